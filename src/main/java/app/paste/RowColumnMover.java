package app.paste;

import app.editor.ClipAssistant;
import app.system.AppSystem;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Row heights after a block that is not whole lines was moved (PasteHelper.moveContents): the
 * rows of the target block (and, with fitSource, of the source block) are fitted to their new
 * contents. The caller does not keep the undo step.
 */
final class RowColumnMover {

    private RowColumnMover() {
    }

    static CellCommand move(AppSystem system, ClipAssistant source, ClipAssistant target, boolean fitSource, boolean keepCustom) {
        if (!(target instanceof CellRange)) {
            return null;
        }
        CellRange dst = (CellRange) target;
        Sheet to = target.getSheet();
        CellCommand step = null;
        if (to != null && !keepCustom) {
            step = to.adjustRowHeights(dst.startRow, dst.startRow + Math.max(dst.rowCount, 1) - 1);
        }
        if (fitSource && source instanceof CellRange && source.getSheet() != null) {
            CellRange src = (CellRange) source;
            source.getSheet().adjustRowHeights(src.startRow, src.startRow + Math.max(src.rowCount, 1) - 1);
        }
        return step;
    }
}
