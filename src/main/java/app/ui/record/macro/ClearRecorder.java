package app.ui.record.macro;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hook: comments of cells were cleared.
 */
public final class ClearRecorder {

	private ClearRecorder() {
	}

	public static void recordClear(AppSystem app) {
		GroupManager.recordStep("clearComments");
	}
}
