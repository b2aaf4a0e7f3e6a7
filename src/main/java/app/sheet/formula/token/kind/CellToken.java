package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token (code 3): a reference to one cell of the formula's own sheet. A relative row or
 * column moves when the formula is copied.
 */
public class CellToken extends Operand {
    public int row;
    public short col;
    public boolean rowRelative;
    public boolean colRelative;

    public CellToken() {
        this.code = 3;
    }

    public CellToken(int row, int col, boolean rowRelative, boolean colRelative) {
        this.code = 3;
        this.row = row;
        this.col = (short) col;
        this.rowRelative = rowRelative;
        this.colRelative = colRelative;
    }
}
