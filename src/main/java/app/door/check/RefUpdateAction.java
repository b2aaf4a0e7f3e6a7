/*
 * Undoable edit over a set of saved formula cells owned by a BaseButton. Undo sets the owner's
 * forward or backward flag and refreshes the owner, then writes back copies of the saved inserted
 * and updated cells, recalculates the deleted cells as they stand and sets the sheet marks. Redo
 * clears the flag, refreshes the owner in the stored direction and clears the marks without
 * touching any cell.
 */
package app.door.check;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.calc.DrawUtil;
import app.calc.Recalc;
import emo.doors.AppDocument;
import emo.doors.undo.UndoEdit;
import emo.ss1.attr.ObjectValue;

class RefUpdateAction extends UndoEdit {

    private boolean forward;
    private PendingCellChange[] inserts;
    private PendingCellChange[] updates;
    private PendingCellChange[] deletes;
    final BaseButton owner;

    /**
     * The arrays are copied, so later changes to the caller's arrays do not reach this edit.
     * insertions and deletions may be null; updateList must not be.
     */
    RefUpdateAction(BaseButton button, boolean forward, PendingCellChange[] insertions, PendingCellChange[] updateList, PendingCellChange[] deletions) {
	super();
        this.owner = button;
        this.forward = forward;
        if (insertions != null) {
            this.inserts = (PendingCellChange[])insertions.clone();
        }
        if (deletions != null) {
            this.deletes = (PendingCellChange[])deletions.clone();
        }
        this.updates = (PendingCellChange[])updateList.clone();
    }

    @Override
    public boolean undo() {
        super.undo();
        if (forward) {
            owner.forwardFlag = true;
        } else {
            owner.backwardFlag = true;
        }
        owner.refresh(true, owner.target);
        applyChanges(updates, true);
        applyChanges(inserts, true);
        applyChanges(deletes, false);
        for (int i=owner.sheetIds.length-1; i>=0; i--) {
            DrawUtil.updateSheetMark(owner.workbook.getOwner().getSystem(), owner.workbook.getName(), owner.sheetIds[i], true);
        }
        return true;
    }

    @Override
    public boolean redo() {
        super.redo();
        if (forward) {
            owner.forwardFlag = false;
        } else {
            owner.backwardFlag = false;
        }
        owner.refresh(forward, owner.target);
        for (int i=owner.sheetIds.length-1; i>=0; i--) {
            DrawUtil.updateSheetMark(owner.workbook.getOwner().getSystem(), owner.workbook.getName(), owner.sheetIds[i], false);
        }
        return true;
    }

    // restores saved cell values (or reuses the current ones) and recalculates them
    private void applyChanges(PendingCellChange[] changes, boolean restore) {
        // Entries whose document, workbook or sheet no longer exists are skipped.
        if (changes == null) return;
        for (int i=changes.length-1; i>=0; --i) {
            PendingCellChange change = changes[i];
            String sn = change.sheetName;
            AppDocument doc = owner.workbook.getOwner().getSystem().getDoorManager().getDocument(sn);
            if (doc == null) continue;
            IWorkbook wb = doc.getWorkbook();
            if (wb == null) continue;
            int rowIndex = change.gridIndex;
            Sheet sheet = wb.getSheet(rowIndex);
            if (sheet == null) continue;
            int r = change.row;
            int c = change.column;
            FormulaValue value;
            if (restore) {
                // A clone is written, so the saved value stays unchanged and a later undo can
                // restore it again.
                value = (ObjectValue)((ObjectValue)change.cellValue).clone();
                sheet.setCell(r, c, value, 32);
            } else {
                value = (FormulaValue)sheet.getCell(r, c);
            }
            Recalc.applyFormulaCell(sheet, r, c, value);
        }
    }
}
