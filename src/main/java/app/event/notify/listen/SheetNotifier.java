package app.event.notify.listen;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of sheet (tab) commands: sheets selected, a hidden sheet shown.
 */
public final class SheetNotifier {

	private SheetNotifier() {
	}

	/** The sheets at the indexes were selected. */
	public static void recordSelection(AppSystem system, int[] indexes) {
		GroupManager.recordStep("selectSheets", (Object) (indexes == null ? null : indexes.clone()));
	}

	/** The hidden sheet of the name was shown. */
	public static void recordUnhide(AppSystem system, String name) {
		GroupManager.recordStep("unhideSheet", name);
	}
}
