/*
 * Holds one pasted cell's value and style together with how many rows and columns it covers; both
 * spans start at 1, so a fresh cell covers only itself, and every field is stored and returned as
 * given, without checks.
 */
package app.paste;

import app.solid.image.CellStyle;

/**
 * One cell of a pasted block, as kept to clear or restore it.
 */
public class PasteCell {

    /**
     * Spans count this cell too: a row span of 3 covers its own row and the two below.
     */
    private int rowSpan = 1;
    private int columnSpan = 1;

    public PasteCell() {
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    private CellStyle format;

    private Object value;

    public void setFormat(CellStyle format) {
        this.format = format;
    }

    public CellStyle getFormat() {
        return format;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
