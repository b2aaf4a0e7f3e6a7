package app.sheet.formula.ref;

/**
 * A reference of a formula, as an object: a rectangle of cells in another book, through the entry
 * refIndex of the book's reference table.
 */
public class ExternalReference extends AreaReference {
    public int refIndex;

    public ExternalReference(int refIndex, int firstRow, int firstCol, int lastRow, int lastCol) {
        super(firstRow, firstCol, lastRow, lastCol);
        this.refIndex = refIndex;
    }

    public int getRefIndex() {
        return refIndex;
    }
}
