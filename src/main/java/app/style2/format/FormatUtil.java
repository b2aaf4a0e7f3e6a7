package app.style2.format;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Hooks that the sheet commands call after they changed the sheet: each tells the macro
 * recorder (GroupManager) the step, which keeps it while recording is on.
 */
public final class FormatUtil {

	private FormatUtil() {
	}

	/** Rows (isRow) or columns were grouped. */
	public static void notifyGroupChanged(AppSystem system, boolean isRow) {
		GroupManager.recordStep(isRow ? "groupRows" : "groupColumns");
	}

	/** Rows (isRow) or columns were ungrouped. */
	public static void notifyGroupStateChanged(AppSystem system, boolean isRow) {
		GroupManager.recordStep(isRow ? "ungroupRows" : "ungroupColumns");
	}

	/** The outline of the selection was cleared. */
	public static void notifyLayoutChanged(AppSystem system) {
		GroupManager.recordStep("clearOutline");
	}

	/** The detail of the selected groups was hidden. */
	public static void notifyRangeChanged(AppSystem system) {
		GroupManager.recordStep("hideDetail");
	}

	/** The detail of the selected groups was shown. */
	public static void notifyRangeExpanded(AppSystem system) {
		GroupManager.recordStep("showDetail");
	}
}
