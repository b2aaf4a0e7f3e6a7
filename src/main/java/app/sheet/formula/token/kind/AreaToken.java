/*
 * Holds the corners of a reference to an area on the same sheet, as a formula token with code 4.
 */
package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token (code 4): a reference to a rectangle of cells of the formula's own sheet.
 */
public class AreaToken extends Operand {
    public int firstRow;
    public int lastRow;
    /**
     * Columns are kept as short values. The constructor narrows its int arguments, so a column
     * above 32767 wraps; for example, 40000 becomes -25536.
     */
    public short firstCol;
    public short lastCol;
    public boolean firstRowRelative;
    public boolean firstColRelative;
    public boolean lastRowRelative;
    public boolean lastColRelative;

    /**
     * Leaves every corner at 0 and every flag false, for the caller to fill in.
     */
    public AreaToken() {
        this.code = 4;
    }

    public AreaToken(int firstRow, int firstCol, int lastRow, int lastCol, boolean firstRowRelative,
            boolean firstColRelative, boolean lastRowRelative, boolean lastColRelative) {
        this.code = 4;
        this.firstRow = firstRow;
        this.firstCol = (short) firstCol;
        this.lastRow = lastRow;
        this.lastCol = (short) lastCol;
        this.firstRowRelative = firstRowRelative;
        this.firstColRelative = firstColRelative;
        this.lastRowRelative = lastRowRelative;
        this.lastColRelative = lastColRelative;
    }
}
