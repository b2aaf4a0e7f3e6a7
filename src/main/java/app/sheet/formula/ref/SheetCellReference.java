package app.sheet.formula.ref;

import emo.ss1.Sheet;

/**
 * A reference of a formula, as an object: one cell of a given sheet.
 */
public class SheetCellReference extends CellReference {
    public Sheet sheet;

    public SheetCellReference(Sheet sheet, int row, int col) {
        super(row, col);
        this.sheet = sheet;
    }

    public Sheet getSheet() {
        return sheet;
    }
}
