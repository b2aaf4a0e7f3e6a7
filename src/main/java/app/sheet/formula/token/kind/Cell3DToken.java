package app.sheet.formula.token.kind;

/**
 * Formula token (code 17): a reference to one cell of another sheet or book; refIndex is the
 * entry of the book's reference table (book, sheets) it points through.
 */
public class Cell3DToken extends CellToken {
    public int refIndex = -1;

    public Cell3DToken(int row, int col, boolean rowRelative, boolean colRelative) {
        super(row, col, rowRelative, colRelative);
        this.code = 17;
    }

    public void setRefIndex(int refIndex) {
        this.refIndex = refIndex;
    }

    public int getRefIndex() {
        return refIndex;
    }
}
