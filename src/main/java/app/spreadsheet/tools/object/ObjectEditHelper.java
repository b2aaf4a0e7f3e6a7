package app.spreadsheet.tools.object;

import java.util.Map;
import java.util.WeakHashMap;

import app.editor2.SheetView;
import app.system.AppSystem;

/**
 * Switching a sheet window between editing cells and editing drawn objects: object mode is kept
 * per application; a cell edit in progress is ended before objects are edited.
 */
public final class ObjectEditHelper {

	private static final Map<AppSystem, Boolean> objectMode = new WeakHashMap<AppSystem, Boolean>();

	private ObjectEditHelper() {
	}

	/** Turns object mode (drawn objects take the keys and the mouse) on or off. */
	public static synchronized void setObjectMode(AppSystem app, boolean on) {
		if (app != null) {
			objectMode.put(app, on);
		}
	}

	public static synchronized boolean isObjectMode(AppSystem app) {
		Boolean on = app == null ? null : objectMode.get(app);
		return on != null && on;
	}

	/** Ends the cell edit of the current sheet view, if one is in progress. */
	public static void cancelCellEdit(AppSystem app) {
		Object page = app == null ? null : app.getCurrentPage();
		if (page instanceof SheetView && ((SheetView) page).isCellEditing()) {
			((SheetView) page).cancelEdit();
		}
	}
}
