package app.sheet.formula.ref;

import emo.ss1.Sheet;

/**
 * A reference of a formula, as an object: a rectangle of cells of a given sheet.
 */
public class SheetAreaReference extends AreaReference {
    public Sheet sheet;

    public SheetAreaReference(Sheet sheet, int firstRow, int firstCol, int lastRow, int lastCol) {
        super(firstRow, firstCol, lastRow, lastCol);
        this.sheet = sheet;
    }

    public Sheet getSheet() {
        return sheet;
    }
}
