/*
 * Holds one fixed cell of an allocation: its zero-based row and column, its fixed amount and an
 * address string rebuilt whenever the position changes. comparePosition orders entries by column
 * and then row, which the dialog uses to keep its list in order and to spot duplicates.
 */
package app.allocation;

import app.formula.ColumnNames;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;

import b.g.format.Formatter;

/**
 * 固定值工具类: 包含某一被固定的单元格信息.
 */
public class CellEntry implements Cloneable {
    private int row;
    private int column;
    private double amount;
    private String address;

    public CellEntry(int r0, int c0, double nm) {
        row = r0;
        column = c0;

        amount = nm;
        address = formatAddress(row, column);
    }

    @Override
    public Object clone() {
        // All fields are primitives or an immutable String, so the shallow copy is independent of
        // the original.
        try {
            return (CellEntry) super.clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return address;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public double getAmount() {
        return amount;
    }

    public String getAddress() {
        return address;
    }

    protected String formatAmount() { //格式化固定值
        // The dialog measures this text when sizing list rows.
        return Formatter
                      .formatValue(0, ColorUtil.toNumber(amount), 0,
                "General", Formatter.getDefaultFormat(), SheetUtil.getFormatContext(), 1000, false).getText();
    }

    protected void setPosition(int r, int c) {
        row = r;
        column = c;
        address = formatAddress(row, column);
    }

    protected void setAmount(double amount) {
        this.amount = amount;
    }

    protected boolean isAmountZero() { //小数位全为0则返回true
        // Checks the digits after the decimal point in the double's text: 3.0 gives true, 3.25
        // gives false.
        String str = String.valueOf(amount);
        int v = str.indexOf('.');
        for (int i = v + 1; i < str.length(); i++) {
            if (str.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    //先按列、再按行比较位置，相同返回0
    protected int comparePosition(Object value) {
        int r, c;
        r = ((CellEntry) value).getRow();
        c = ((CellEntry) value).getColumn();
        // Example: column 1 row 9 sorts before column 2 row 0; within one column the rows decide.
        if (column < c) {
            return -1;
        }
        else if (column > c) {
            return 1;
        }
        else if (row < r) {
            return -1;
        }
        else if (row > r) {
            return 1;
        }
        return 0;
    }

    private static String formatAddress(int row, int col) {
        // Rows are stored from 0 but shown from 1, so row 0, column 2 becomes R1C3 in R1C1 style.
        row++;

        StringBuilder sb = new StringBuilder();

        if (EmbedHelper.isEnabled()) {
            // R1C1 reference style
            String r = "R";
            String c = "C";
            sb.append(r);
            sb.append(row);
            sb.append(c);
            sb.append(col + 1);
            return sb.toString();
        }

        String colText = ColumnNames.toColumnName(col);
        sb.append(colText);
        sb.append(row);
        return sb.toString();
    }
}
