/*
 * Undo edit that refills one cell range on a list of sheets through Recalc.fillRange, acting only
 * on alternate undo and redo calls.
 */
package app.door.check;

import app.calc.Recalc;
import app.editor.IWorkbook;

class ToggleCommand
extends emo.doors.undo.BaseEdit {
    private IWorkbook sheet;
    private int[] indexes;
    private int startRow;
    private int startCol;
    private int endRow;
    private int endCol;
    private boolean toggled;

    ToggleCommand(IWorkbook book, int[] sheetIndexes, int startRow, int startCol, int endRow, int endCol) {
        this.sheet = book;
        this.indexes = sheetIndexes;
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
    }

    // Only every second call refills the range.
    private void toggle() {
        // toggled starts false, so the first undo or redo does nothing and the next one refills;
        // e.g. undo then redo refills once, on the redo.
        this.toggled = !this.toggled;
        if (this.toggled) {
            return;
        }
        int n = this.indexes.length;
        // Sheets are filled from the last listed index to the first.
        while (n-- > 0) {
            Recalc.fillRange(this.sheet, this.sheet.getSheet(this.indexes[n]), this.startRow, this.startCol, this.endRow, this.endCol);
        }
    }

    @Override
    public boolean redo() {
        super.redo();
        this.toggle();
        return true;
    }

    @Override
    public boolean undo() {
        super.undo();
        this.toggle();
        return true;
    }
}
