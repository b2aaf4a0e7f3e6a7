/*
 * Holds one pasted cell's value, style and hyperlink, along with its row and column offsets and
 * its spans, which default to 1 by 1. Setting the value also recomputes itemCount and columnCount
 * from it. A SharedFormula counts as one item in one column. A Vector sums its parts, and any
 * other value leaves both counts as they were.
 */
package app.paste;

import app.formula.shared.SharedFormula;
import app.solid.image.CellStyle;
import app.util.link.HyperlinkRecord;

import java.util.Vector;

public class CellContentSnapshot {
    private Object value;
    private CellStyle format;
    private HyperlinkRecord extendedAttr;
    private int itemCount;
    private int columnCount;
    private int rowOffset;
    private int colOffset;

    protected int getItemCount() {
        return this.itemCount;
    }

    protected void setItemCount(int n) {
        this.itemCount = n;
    }

    protected void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    protected int getColumnCount() {
        return this.columnCount;
    }

    protected void setValue(Object value) {
        this.value = value;
        this.updateCounts(value);
    }

    protected Object getValue() {
        return this.value;
    }

    protected void setFormat(CellStyle format) {
        this.format = format;
    }

    protected CellStyle getFormat() {
        return this.format;
    }

    protected void setExtendedAttr(HyperlinkRecord extAttr) {
        this.extendedAttr = extAttr;
    }

    protected HyperlinkRecord getExtendedAttr() {
        return this.extendedAttr;
    }

    /**
     * In a Vector, each SharedFormula adds one item, and each CellContentSnapshot[][] adds its row
     * count and raises columnCount to at least the length of its first row. For example,
     * [SharedFormula, a 3x4 array, a 2x6 array] gives itemCount 6 and columnCount 6. Each array
     * must have at least one row, since bb[0] is read.
     */
    private void updateCounts(Object value) {
        if (value instanceof SharedFormula) {
            this.itemCount = 1;
            this.columnCount = 1;
        } else if (value instanceof Vector) {
            int i;
            this.itemCount = 0;
            this.columnCount = 0;
            Vector vec = (Vector)value;
            int size = vec.size();
            for (i = 0; i < size; ++i) {
                Object obj = vec.get(i);
                if (obj instanceof SharedFormula) {
                    ++this.itemCount;
                    continue;
                }
                if (!(obj instanceof CellContentSnapshot[][])) continue;
                CellContentSnapshot[][] bb = (CellContentSnapshot[][])obj;
                this.itemCount += bb.length;
                int max_len = bb[0].length;
                this.columnCount = this.columnCount > max_len ? this.columnCount : max_len;
            }
        }
    }

    protected void setRowOffset(int offset) {
        this.rowOffset = offset;
    }

    protected int getRowOffset() {
        return this.rowOffset;
    }

    protected void setColOffset(int offset) {
        this.colOffset = offset;
    }

    protected int getColOffset() {
        return this.colOffset;
    }

    private int rowSpan = 1;

    private int columnSpan = 1;

    protected void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    protected int getRowSpan() {
        return this.rowSpan;
    }

    protected void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    protected int getColumnSpan() {
        return this.columnSpan;
    }
}
