package app.show.util;

import app.system.AppSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The fonts of a presentation for the replace fonts dialog: the fonts it uses (sources) and the
 * fonts a source can be replaced with (targets: the installed font families). Stand-in: the slide
 * text model is not in this tree, so the fonts used are kept per application here (the default
 * font until a replacement changes them); save keeps this object's state for the next FontConfig.
 */
public class FontConfig {

	private static final Map<AppSystem, Vector<String>> SAVED = new HashMap<AppSystem, Vector<String>>();

	private final AppSystem application;
	private final Vector<String> sources;
	private String currentSource;

	public FontConfig(AppSystem application) {
		this.application = application;
		synchronized (SAVED) {
			Vector<String> saved = SAVED.get(application);
			sources = saved != null ? new Vector<String>(saved) : new Vector<String>();
		}
		if (sources.isEmpty()) {
			sources.add("\u5b8b\u4f53");
		}
		currentSource = sources.get(0);
	}

	/** The fonts the presentation uses. */
	public Vector getSourceItems() {
		return new Vector<String>(sources);
	}

	/** The fonts a source can be replaced with (the installed font families). */
	public Vector getTargetItems() {
		Vector<String> v = new Vector<String>();
		for (String name : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
			v.add(name);
		}
		for (String name : sources) {
			if (!v.contains(name)) {
				v.add(name);
			}
		}
		return v;
	}

	/** The source list the dialog shows. */
	public Vector listSources() {
		return getSourceItems();
	}

	/** The source font selected first (the last one replaced into, else the first used). */
	public String getCurrentSource() {
		return currentSource;
	}

	/** Replaces the source font with the target in the fonts used. */
	public void replaceFont(String source, String target) {
		int i = sources.indexOf(source);
		if (i < 0 || target == null) {
			return;
		}
		if (sources.contains(target)) {
			sources.remove(i);
		} else {
			sources.set(i, target);
		}
		currentSource = target;
	}

	/** Keeps the fonts used for the next FontConfig of this application. */
	public void save() {
		synchronized (SAVED) {
			SAVED.put(application, new Vector<String>(sources));
		}
	}

	/** The fonts the source can be replaced with: the targets other than the source itself. */
	public Vector getTargetsFor(String source) {
		Vector v = getTargetItems();
		v.remove(source);
		return v;
	}
}
