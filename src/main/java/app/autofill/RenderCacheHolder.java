package app.autofill;

import emo.ss1.Sheet;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The cached page layout of a sheet (where its pages break at the present zoom). invalidate
 * drops it, so it is worked out again the next time it is asked for.
 */
public class RenderCacheHolder {

	private static final Map<Sheet, RenderCacheHolder> HOLDERS = new WeakHashMap<Sheet, RenderCacheHolder>();

	/** The cached layout, or null when it must be worked out again. */
	private Object layout;

	private RenderCacheHolder() {
	}

	/** The holder of the sheet; made on first use. */
	public static synchronized RenderCacheHolder of(Sheet sheet) {
		RenderCacheHolder h = HOLDERS.get(sheet);
		if (h == null) {
			h = new RenderCacheHolder();
			HOLDERS.put(sheet, h);
		}
		return h;
	}

	public Object getLayout() {
		return layout;
	}

	public void setLayout(Object layout) {
		this.layout = layout;
	}

	/** Drops the cached layout. */
	public void invalidate() {
		layout = null;
	}
}
