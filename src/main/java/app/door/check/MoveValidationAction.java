/*
 * Undoable edit that replays a range move or a whole-sheet move on the workbook's
 * revision-tracking data. undo and redo first defer to UndoEdit and stop when it reports false.
 * They then record the action id in log 0 and call RevisionTracker to carry edited cells from the
 * target back to the source, or forward again. shiftEditedCells is used within one book and
 * moveEditedCells across books. Both depend on the ActionContext kept from construction, which
 * dispose clears.
 */
package app.door.check;

import app.editor.ActionContext;
import app.editor.IWorkbook;

import emo.doors.undo.UndoEdit;

public class MoveValidationAction extends UndoEdit {

    private IWorkbook sheet;
    private ActionContext context;

    public MoveValidationAction(IWorkbook sheet, ActionContext context) {
        super();
        this.sheet = sheet;
        this.context = context;
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        // This flag is raised around the move calls and lowered before darkenRanges and
        // refreshRecords run.
        RevisionTracker.useStoredState = true;
        sheet.getLog(0).putEntry(20, context.getActionId(), null);
        String actionTxt = context.getActionName();
        // Action names are matched as exact strings; any other name skips the cell move and only
        // updates the log and the display.
        if (actionTxt.equals("移动范围")) {
            int srcWb = context.getSourceBook();
            int desWb = context.getTargetBook();
            app.paste.CellRange start = context.getSourceRange(); // 源范围
            app.paste.CellRange end = context.getTargetRange(); // 目标范围
            int startLeft = start.getLeft();
            int startTop = start.getTop();
            int right = start.getRight();
            int bottom = start.getBottom();
            // The block size comes from the source range, e.g. columns 2..5 give width 4.
            int width = right - startLeft + 1;
            int height = bottom - startTop + 1;
            int endLeft = end.getLeft();
            int endTop = end.getTop();
            // A target book of -1, or one equal to the source, means the move stayed in one book,
            // which getSheetIndex identifies; cells go from the target's top-left back to the
            // source's top-left.
            if (desWb == -1 || srcWb == desWb) {
                RevisionTracker.shiftEditedCells(
                        sheet, context.getSheetIndex(), endTop, endLeft, height, width, startTop, startLeft);
            } else {
                RevisionTracker.moveEditedCells(
                        sheet, srcWb, desWb, endTop, endLeft, height, width, startTop, startLeft);
            }
        } else if (actionTxt.equals("移动电子表格文档")) {
            int srcWb = context.getSourceBook();
            // A whole-sheet move passes the full 1048576 x 16384 grid from (0,0) to (0,0) within
            // the same book.
            RevisionTracker.moveEditedCells(sheet, srcWb, srcWb, 0, 0, 1048576,
                    16384, 0, 0);
        }

        RevisionTracker.useStoredState = false;

        RevisionTracker.darkenRanges(sheet, context);
        RevisionTracker.refreshRecords(sheet);

        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        // Unlike undo, the log entry carries the context itself.
        sheet.getLog(0).putEntry(20, context.getActionId(), context);
        String actionTxt = context.getActionName();
        if (actionTxt.equals("移动范围")) {
            int srcWb = context.getSourceBook();
            int desWb = context.getTargetBook();
            app.paste.CellRange start = context.getSourceRange(); // 源范围
            app.paste.CellRange end = context.getTargetRange(); // 目标范围
            int left = end.getLeft();
            int top = end.getTop();
            int right = end.getRight();
            int bottom = end.getBottom();
            // Redo sizes the block from the target range and moves it from the source top-left to
            // the target top-left; the cross-book call swaps the book arguments compared with
            // undo.
            int width = right - left + 1;
            int height = bottom - top + 1;
            int endLeft = start.getLeft();
            int endTop = start.getTop();
            if (desWb == -1 || srcWb == desWb) {
                RevisionTracker.shiftEditedCells(
                        sheet, context.getSheetIndex(), endTop, endLeft, height, width, top, left);
            } else {
                RevisionTracker.moveEditedCells(
                        sheet, desWb, srcWb, endTop, endLeft, height, width, top, left);
            }
        } else if (actionTxt.equals("移动电子表格文档")) {
            int desWb = context.getTargetBook();
            RevisionTracker.moveEditedCells(sheet, desWb, desWb, 0, 0, 1048576,
                    16384, 0, 0);
        }

        // Highlighting is reapplied only when RevisionTracker.isEffective accepts the context.
        if (RevisionTracker.isEffective(context, sheet)) {
            RevisionTracker.highlightRanges(sheet, context);
        }
        return true;
    }

    @Override
    public void dispose() {
        context = null;
    }

}
