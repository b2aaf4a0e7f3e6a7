package app.style.window.doc;

import app.editor.IWorkbook;
import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Hooks that the sheet move and copy commands (emo.ss1.SheetOps) call when they are done: each
 * tells the macro recorder (GroupManager) the step, which keeps it while recording is on.
 */
public final class SheetCopyMoveRecorder {

    private SheetCopyMoveRecorder() {
    }

    /** The selected sheets were copied to a new book. */
    public static void notifyUpdated(AppSystem system) {
        GroupManager.recordStep("copySheetsToNewBook");
    }

    /** The selected sheets were moved to a new book. */
    public static void notifyRenamed(AppSystem system) {
        GroupManager.recordStep("moveSheetsToNewBook");
    }

    /** The selected sheets of the book were moved before the sheet named (edit step sequence). */
    public static void notifyMoved(IWorkbook book, int sequence, String sheetName) {
        GroupManager.recordStep("moveSheets", book == null ? null : book.getName(), sheetName);
    }

    /** The selected sheets of the book were copied before the sheet named. */
    public static void notifyCopied(IWorkbook book, int sequence, String sheetName) {
        GroupManager.recordStep("copySheets", book == null ? null : book.getName(), sheetName);
    }
}
