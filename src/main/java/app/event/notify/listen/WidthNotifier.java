package app.event.notify.listen;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hook: the column width of the selection was set.
 */
public final class WidthNotifier {

	private WidthNotifier() {
	}

	public static void record(AppSystem system, int width) {
		GroupManager.recordStep("columnWidth", Integer.valueOf(width));
	}
}
