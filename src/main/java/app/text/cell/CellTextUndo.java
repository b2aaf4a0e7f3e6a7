package app.text.cell;

import app.office.common.undo.UndoAction;

/**
 * An undo/redo action for changing a cell's text content.
 * Restores the old text when undone and re-applies the new text when redone.
 */
public class CellTextUndo extends UndoAction {
    private TextCell cell;
    private String newText;
    private String oldText;

    /**
     * Constructs an undo for a text change on a cell.
     *
     * @param cell    the cell whose text changed
     * @param newText the new text value
     * @param oldText the old text value to restore
     */
    public CellTextUndo(TextCell cell, String newText, String oldText) {
        this.cell = cell;
        this.newText = newText;
        this.oldText = oldText;
    }

    /**
     * Applies the new text (redo).
     *
     * @return {@code true} always
     */
    @Override
    public boolean redo() {
        // Only the cell's text field changes; the document content and the view are left as they
        // are.
        this.cell.setText(this.newText);
        return true;
    }

    /**
     * Restores the old text (undo).
     *
     * @return {@code true} always
     */
    @Override
    public boolean undo() {
        this.cell.setText(this.oldText);
        return true;
    }

    /**
     * Releases the held reference.
     */
    @Override
    public void dispose() {
        // After dispose, undo or redo throws NullPointerException.
        this.cell = null;
    }
}
