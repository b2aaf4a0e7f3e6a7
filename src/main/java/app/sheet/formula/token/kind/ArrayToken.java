/*
 * Holds an array constant as a formula token with code 16 and a fixed grid of values.
 */
package app.sheet.formula.token.kind;

import app.formula2.operand.Operand;

/**
 * Formula token (code 16): an array constant of rowCount x colCount values.
 */
public class ArrayToken extends Operand {
    public int rowCount;
    public int colCount;
    private final Object[][] values;

    public ArrayToken(int rowCount, int colCount) {
        this.code = 16;
        this.rowCount = rowCount;
        this.colCount = colCount;
        // The grid is sized once here. Changing rowCount or colCount later does not resize it, and
        // cells that were never set read as null.
        this.values = new Object[rowCount][colCount];
    }

    public Object getValue(int row, int col) {
        return values[row][col];
    }

    public void setValue(int row, int col, Object value) {
        values[row][col] = value;
    }
}
