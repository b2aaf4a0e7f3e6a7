package app.edit.selection;

import app.text.control.CellSource;

/**
 * STAND-IN for the text engine's copied table cell (the rich-text engine is not in the tree): the
 * text piece of one cell of a copied sheet range (ClipOperations, RangeClipAssistant). It keeps the
 * offsets it is given and gives them back, as CellSource does.
 */
public class SheetCellSource extends CellSource {

    public SheetCellSource() {
    }

    public SheetCellSource(long startOffset, long endOffset) {
        super(startOffset, endOffset);
    }

    private boolean selected;
    private emo.doors.AppDocument document;
    /** The row of the cell in the change log it is stored in; -1 while it is not stored. */
    private int index = -1;

    /** Whether the cell was selected when the range was copied. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The document the cell's text belongs to. */
    public emo.doors.AppDocument getDocument() {
        return document;
    }

    public void setDocument(emo.doors.AppDocument document) {
        this.document = document;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
