package app.sheet.formula.ref;

/**
 * A reference of a formula, as an object: a rectangle of cells of the formula's own sheet, from
 * (row, col) to (lastRow, lastCol).
 */
public class AreaReference extends CellReference {
    public int lastRow;
    public int lastCol;
    public boolean lastRowAbsolute;
    public boolean lastColAbsolute;

    public AreaReference(int firstRow, int firstCol, int lastRow, int lastCol) {
        super(firstRow, firstCol);
        this.lastRow = lastRow;
        this.lastCol = lastCol;
    }

    public int getLastRow() {
        return lastRow;
    }

    public int getLastColumn() {
        return lastCol;
    }

    @Override
    public int getDimension() {
        return 2;
    }
}
