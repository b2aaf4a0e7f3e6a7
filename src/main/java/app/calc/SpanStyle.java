/*
 * Describes a spanned cell style of kind 4 tied to one workbook. It keeps a row count and a column
 * count next to the row, column and index values that BaseStyle stores. The span accessors report
 * these counts, and equality needs the same workbook instance plus matching counts and positions.
 */
package app.calc;

import app.editor.IWorkbook;

public class SpanStyle
        extends BaseStyle {
    int rowSpan;
    int colSpan;
    IWorkbook document;

    /**
     * Passes the four position values to BaseStyle and keeps rowCount and colCount as the span;
     * the longer constructor also forwards the four flags.
     */
    public SpanStyle(IWorkbook workbook2, int rowCount, int colCount, int row, int col, int rowIndex, int colIndex) {
        super(row, col, rowIndex, colIndex);
        this.document = workbook2;
        this.rowSpan = rowCount;
        this.colSpan = colCount;
    }

    SpanStyle(IWorkbook workbook2, int rowCount, int colCount, int row, int col, int rowIndex, int colIndex, boolean wrapped, boolean locked, boolean hidden, boolean printable) {
        super(row, col, rowIndex, colIndex, wrapped, locked, hidden, printable);
        this.document = workbook2;
        this.rowSpan = rowCount;
        this.colSpan = colCount;
    }

    @Override
    int getRow() {
        return this.row;
    }

    @Override
    int getCol() {
        return this.col;
    }

    @Override
    int getRowIndex() {
        return this.rowIndex;
    }

    @Override
    int getColIndex() {
        return this.colIndex;
    }

    @Override
    public int getKind() {
        return 4;
    }

    /**
     * Returns the row count given at construction; getSpanEnd likewise returns the column count.
     */
    @Override
    int getSpanStart() {
        return this.rowSpan;
    }

    @Override
    int getSpanEnd() {
        return this.colSpan;
    }

    @Override
    IWorkbook getDocument() {
        return this.document;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SpanStyle) {
            SpanStyle spanStyle = (SpanStyle)obj;
            return this.document == spanStyle.document && this.rowSpan == spanStyle.rowSpan && this.colSpan == spanStyle.colSpan && this.row == spanStyle.row && this.col == spanStyle.col && this.rowIndex == spanStyle.rowIndex && this.colIndex == spanStyle.colIndex;
        }
        return false;
    }

    /**
     * Packs 4 bits of each count and 6 bits each of row, rowIndex, col and colIndex into 32 bits.
     * Counts 1 and 2 with row 3, col 1 and zero indexes give 302776384, and a row count of 8 or
     * more sets the sign bit.
     */
    @Override
    public int hashCode() {
        return (this.rowSpan & 15) << 28 | (this.colSpan & 15) << 24 | (this.row & 63) << 18 | (this.rowIndex & 63) << 12 | (this.col & 63) << 6 | this.colIndex & 63;
    }
}
