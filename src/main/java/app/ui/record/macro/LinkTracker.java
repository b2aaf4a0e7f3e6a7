package app.ui.record.macro;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hook: a chart was moved (cut and pasted) to a cell of a sheet.
 */
public final class LinkTracker {

	private LinkTracker() {
	}

	public static void chartMoved(AppSystem app, String sheetName, int row, int col) {
		GroupManager.recordStep("moveChart", sheetName, row, col);
	}
}
