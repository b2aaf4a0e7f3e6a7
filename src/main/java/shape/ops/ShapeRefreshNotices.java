package shape.ops;

import app.ui.format.sync.StyleEvents;

/**
 * Refresh notices of the shape commands (ShapeUtils): after objects were turned or sized, the
 * views that show them (and the selection's format) are asked to lay them out and paint again.
 * The notices go to the listeners of StyleEvents, as the other format-sync notices do; with no
 * listener they are dropped.
 */
final class ShapeRefreshNotices {

	private ShapeRefreshNotices() {
	}

	/** The objects changed; relayout true asks for their layout again, not only a repaint. */
	static void refreshObjects(Object[] objects, boolean relayout) {
		StyleEvents.notify(null, relayout ? "objectsLaidOut" : "objectsChanged", objects);
	}

	/** The views should paint again (all: every view; else the one given, in the area given). */
	static void refreshView(boolean all, Object view, Object area, boolean now) {
		StyleEvents.notify(view, all ? "allViewsRefresh" : "viewRefresh", area);
	}
}
