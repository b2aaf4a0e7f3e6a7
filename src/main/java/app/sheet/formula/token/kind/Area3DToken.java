package app.sheet.formula.token.kind;

/**
 * Formula token (code 18): a reference to a rectangle of cells of another sheet or book; refIndex
 * is the entry of the book's reference table (book, sheets) it points through.
 */
public class Area3DToken extends AreaToken {
    public int refIndex = -1;

    public Area3DToken(int firstRow, int firstCol, int lastRow, int lastCol, boolean firstRowRelative,
            boolean firstColRelative, boolean lastRowRelative, boolean lastColRelative) {
        super(firstRow, firstCol, lastRow, lastCol, firstRowRelative, firstColRelative, lastRowRelative, lastColRelative);
        this.code = 18;
    }

    public void setRefIndex(int refIndex) {
        this.refIndex = refIndex;
    }

    public int getRefIndex() {
        return refIndex;
    }
}
