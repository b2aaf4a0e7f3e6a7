package app.paste;

import app.editor.ClipAssistant;
import app.editor2.SheetView;
import app.system.AppSystem;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Helpers of the cell-block move (PasteHelper.pasteItem / moveShapes).
 */
final class PasteSupport {

    private PasteSupport() {
    }

    /**
     * The cell range whose drawn objects move with the block r1..r2 x c1..c2 of the sheet (by name
     * and index): the block itself.
     */
    static CellRange getObjectRange(AppSystem system, String sheetName, int sheetIndex, int r1, int c1, int r2, int c2) {
        return new CellRange(Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2));
    }

    /**
     * The step that shows the validations of the block of the clip again after the move (their
     * marks are drawn anew now, and on undo and redo).
     */
    static CellCommand createValidationCommand(final Sheet sheet, ClipAssistant clip) {
        if (sheet == null || !(clip instanceof CellRange)) {
            return null;
        }
        final CellRange block = (CellRange) clip;
        final int r1 = block.getStartRow();
        final int c1 = block.getStartCol();
        final int r2 = r1 + Math.max(block.rowCount, 1) - 1;
        final int c2 = c1 + Math.max(block.colCount, 1) - 1;
        sheet.refreshRange(r1, c1, r2, c2, 2L);
        return new CellCommand() {
            @Override
            public boolean undo() {
                if (!super.undo()) {
                    return false;
                }
                sheet.refreshRange(r1, c1, r2, c2, 2L);
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                sheet.refreshRange(r1, c1, r2, c2, 2L);
                return true;
            }
        };
    }

    /** The other sheet view of a drag between views (the view dragged from), or null. */
    static SheetView getOtherView(AppSystem system, Object dragging) {
        return dragging instanceof SheetView ? (SheetView) dragging : null;
    }
}
