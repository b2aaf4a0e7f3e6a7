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
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public long getEnd(app.base.text.model.CalcContext a0) {
        return r4c_longOf(r4cValues.get("End" + "," + a0));
    }
    public long getStart(app.base.text.model.CalcContext a0) {
        return r4c_longOf(r4cValues.get("Start" + "," + a0));
    }
    private static long r4c_longOf(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }
    // R4C-END
}
