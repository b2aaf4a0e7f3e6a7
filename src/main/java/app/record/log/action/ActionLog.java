package app.record.log.action;

import java.util.Vector;

import app.editor.IWorkbook;
import app.text.style.group.GroupManager;

/**
 * Records actions on cell ranges (a sort, a fill) as steps of the macro recorder
 * (GroupManager.recordStep): the action code, the sheets, the areas and the packed settings.
 */
public final class ActionLog {

	private ActionLog() {
	}

	public static void applyFormulaTokensDummy(IWorkbook book, String action, int[] sheetIds, Vector areas, String settings,
			Object extra) {
		if (!GroupManager.isRecording()) {
			return;
		}
		StringBuilder sheets = new StringBuilder();
		for (int i = 0; sheetIds != null && i < sheetIds.length; i++) {
			if (i > 0) {
				sheets.append(',');
			}
			sheets.append(sheetIds[i]);
		}
		GroupManager.recordStep(action, sheets.toString(), areas == null ? "" : areas.toString(), settings == null ? "" : settings);
	}
}
