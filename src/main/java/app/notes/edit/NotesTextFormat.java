package app.notes.edit;

import app.system.AppSystem;

import java.awt.Color;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Character format of the notes text being edited (edit mode 2 of a slide pane): font name, size
 * and colour set from the format bar.
 * STAND-IN: the notes editor is not in this tree; the format is kept per application.
 */
public final class NotesTextFormat {

	private static final Map<AppSystem, Object[]> FORMATS = new WeakHashMap<AppSystem, Object[]>();

	private NotesTextFormat() {
	}

	private static synchronized Object[] formatOf(AppSystem system) {
		Object[] f = FORMATS.get(system);
		if (f == null) {
			f = new Object[3];
			FORMATS.put(system, f);
		}
		return f;
	}

	public static void setFontName(AppSystem system, String name) {
		formatOf(system)[0] = name;
	}

	public static void setFontSize(AppSystem system, float size) {
		formatOf(system)[1] = Float.valueOf(size);
	}

	public static void setFontColor(AppSystem system, Color color) {
		formatOf(system)[2] = color;
	}

	/** The format kept: {font name, size, colour}, entries null when unset. */
	public static Object[] getFormat(AppSystem system) {
		return formatOf(system).clone();
	}
}
