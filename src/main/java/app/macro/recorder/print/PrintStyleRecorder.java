package app.macro.recorder.print;

import app.system.AppSystem;
import app.text.style.group.GroupManager;
import emo.file.print.PrintSettings;

/**
 * Macro recorder hooks of the print styles (StyleManageDialog, ApplyStyleDialog): each change
 * becomes one recorded step while recording is on (GroupManager).
 */
public final class PrintStyleRecorder {

	private PrintStyleRecorder() {
	}

	public static void recordAdd(AppSystem app, String name, int targetType) {
		GroupManager.recordStep("addPrintStyle", name, targetType);
	}

	public static void recordRename(AppSystem app, String oldName, String newName, int targetType) {
		GroupManager.recordStep("renamePrintStyle", oldName, newName, targetType);
	}

	public static void recordDelete(AppSystem app, String name, int targetType) {
		GroupManager.recordStep("deletePrintStyle", name, targetType);
	}

	/** The style applied to the selected sheets/documents (selection as the dialog's list gives it). */
	public static void recordApply(AppSystem app, Object selection, PrintSettings style, int targetType) {
		Object sel = selection instanceof Object[] ? java.util.Arrays.asList((Object[]) selection) : selection;
		GroupManager.recordStep("applyPrintStyle", String.valueOf(sel), targetType);
	}
}
