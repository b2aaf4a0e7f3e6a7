package app.text.cell;

import app.base.text.model.CalcContext;
import app.office.common.undo.UndoAction;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

/**
 * An undo/redo action that removes a cell from its container by its text or
 * puts it back at its former start position, then refreshes the view.
 */
public class CellEditUndo extends UndoAction {
    private IndexContainer element;
    private TextCell cell;
    /**
     * Captured once at construction. Every undo reinserts the cell at this offset, whatever the
     * cell reads later.
     */
    private long oldStart;
    private boolean flag;

    /**
     * Constructs the action and remembers the cell's current start position.
     *
     * @param element  the container holding the cell
     * @param cell     the cell
     * @param modified {@code true} if redo removes the cell and undo puts it
     *                 back, {@code false} for the reverse
     */
    public CellEditUndo(IndexContainer element, TextCell cell, boolean modified) {
        this.element = element;
        this.cell = cell;
        this.oldStart = cell.readStartPos(element.getContext());
        this.flag = modified;
    }

    /**
     * Redoes the action.
     *
     * @return {@code true} always
     */
    @Override
    public boolean redo() {
        apply(this.flag);
        return true;
    }

    /**
     * Undoes the action.
     *
     * @return {@code true} always
     */
    @Override
    public boolean undo() {
        apply(!this.flag);
        return true;
    }

    /**
     * Removes or re-inserts the cell and refreshes the view.
     *
     * @param isRedo {@code true} to remove the cell, {@code false} to put it back
     */
    private void apply(boolean isRedo) {
        CalcContext ctx = this.element.getContext();
        if (isRedo) {
            // Removal goes by the cell's text, not by the cell object.
            this.element.removeCell(this.cell.getText());
        } else {
            this.element.addCell(ctx, this.oldStart, this.cell);
            // Only reinsertion refreshes the container. Both paths refresh the view when one is
            // found.
            this.element.refresh();
        }

        TextDocumentView app = AppLookup.getInstance().getView(ctx);
        if (app != null) {
            app.refresh();
        }
    }

    /**
     * Releases the held references.
     */
    @Override
    public void dispose() {
        // After dispose, undo or redo throws NullPointerException.
        this.element = null;
        this.cell = null;
    }

}
