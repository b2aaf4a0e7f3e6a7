package app.door.check;

import app.editor.FormulaValue;

/**
 * One saved cell for RefUpdateAction. cellValue is kept as given and copied only when restored,
 * and gridIndex is passed to IWorkbook.getSheet.
 */
class PendingCellChange {

    String sheetName;
    int gridIndex;
    int row;
    int column;
    FormulaValue cellValue;
    final BaseButton owner;

    PendingCellChange(BaseButton button, String sn, int rowIndex, int r, int c, FormulaValue o) {
        this.owner = button;
	this.cellValue = o;
        this.sheetName = sn;
        this.gridIndex = rowIndex;
        this.row = r;
        this.column = c;
    }
}
