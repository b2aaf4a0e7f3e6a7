package app.text.cell;

import app.text.control.CellSource;

/**
 * The text range of a drawn object's text (a comment or text box) inside the sheet's text document;
 * the range belongs to one row of that document.
 * Stand-in for the rich-text engine's range: it keeps the row and offsets it is given.
 */
public class ContentRange extends CellSource {

    private int rowIndex;

    public ContentRange() {
    }

    public ContentRange(int rowIndex, long startOffset, long endOffset) {
        super(startOffset, endOffset);
        this.rowIndex = rowIndex;
    }

    /** The row of the text document (the cell-object sheet) that holds this text. */
    public int getRowIndex(Object document) {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /** The start offset of the range in the text document (see getStartOffset). */
    public long getStart(app.base.text.model.CalcContext document) {
        return getStartOffset(document);
    }

    /** The end offset of the range in the text document (see getEndOffset). */
    public long getEnd(app.base.text.model.CalcContext document) {
        return getEndOffset(document);
    }
}
