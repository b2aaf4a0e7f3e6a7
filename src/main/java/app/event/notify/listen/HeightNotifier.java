package app.event.notify.listen;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hook: the row height of the selection was set.
 */
public final class HeightNotifier {

	private HeightNotifier() {
	}

	public static void record(AppSystem system, int height) {
		GroupManager.recordStep("rowHeight", Integer.valueOf(height));
	}
}
