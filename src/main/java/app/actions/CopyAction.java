/*
 * Undoable edit that keeps one cell attribute of a sheet, taken at construction, and swaps it with
 * the cell's current attribute on every successful undo or redo. Repeated undo and redo therefore
 * toggle the cell between the two values.
 */
package app.actions;

import emo.ss1.Sheet;
import app.editor.ExtendedAttribute;
import app.sheet.cellvalue.ChartContent;

import emo.chart.dialog.wizard.WizardSupport;
import emo.doors.undo.UndoEdit;

class CopyAction extends UndoEdit {
    ChartContent content;
    ExtendedAttribute saved;
    Sheet cell;
    int row;
    int col;

    CopyAction(ChartContent content, Sheet cell, int row, int col) {
        this.content = content;
        this.cell = cell;
        this.row = row;
        this.col = col;
        // The snapshot is read once, here. The caller decides whether it is the value before or
        // after the change by when it builds the action.
        this.saved = cell.getCell(row, col);
    }

    public CopyAction(Sheet cell, int row, int col) {
        this(null, cell, row, col);
    }

    @Override
    public void die() {
        this.saved = null;
        this.cell = null;
        super.die();
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        } else {
            this.restoreCopy();
            return true;
        }
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        } else {
            this.restoreCopy();
            return true;
        }
    }

    /**
     * Swap: if the cell holds B and saved holds A, the cell gets A and saved gets B, so the next
     * undo or redo puts B back. The WizardSupport update then runs for the sheet owner's system.
     */
    private void restoreCopy() {
        ExtendedAttribute tmp = this.cell.getCell(this.row, this.col);
        this.cell.setCell(this.row, this.col, this.saved);
        this.saved = tmp;
        WizardSupport.update(this.cell.getOwner().getSystem());
    }
}
