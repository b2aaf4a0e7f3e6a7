package app.sheet.formula.ref;

/**
 * A reference of a formula, as an object: one cell of the formula's own sheet. The subclasses are
 * areas, cells and areas of given sheets, areas across sheets and references into other books.
 * The absolute flags tell which coordinates stay when the formula is copied; shifted marks a
 * reference taken after rows or columns were inserted.
 */
public class CellReference {
    public int row;
    public int col;
    public boolean rowAbsolute;
    public boolean colAbsolute;
    public boolean shifted;

    public CellReference(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return col;
    }

    /** 1 for a single cell, 2 for an area. */
    public int getDimension() {
        return 1;
    }
}
