package app.text.cell;

import app.base.text.model.CalcContext;
import app.office.common.undo.UndoAction;

/**
 * An undo/redo action for a cell in a container.
 * <ul>
 * <li>When undone, the cell is put back into the container at its start position.</li>
 * <li>When redone, the cell is removed from the container by its text.</li>
 * </ul>
 */
public class CellFocusUndo extends UndoAction {
    private IndexContainer element;
    private TextCell cell;
    private CalcContext context;

    /**
     * Constructs the action.
     *
     * @param context the calculation context
     * @param element the container holding the cell
     * @param cell    the cell
     */
    public CellFocusUndo(CalcContext context, IndexContainer element, TextCell cell) {
        this.context = context;
        this.element = element;
        this.cell = cell;
    }

    /**
     * Puts the cell back into the container (undo).
     *
     * @return {@code true} always
     */
    @Override
    public boolean undo() {
        CalcContext ctx = this.element.getContext();

        // The start is read at undo time through the container's context, so reinsertion uses the
        // cell's current stored position.
        long start = this.cell.readStartPos(ctx);
        this.element.addCell(ctx, start, this.cell);
        return true;
    }

    /**
     * Removes the cell from the container (redo).
     *
     * @return {@code true} always
     */
    @Override
    public boolean redo() {
        // Removal goes by the cell's text, not by the cell object. Neither path refreshes the
        // view.
        this.element.removeCell(this.cell.getText());
        return true;
    }

    /**
     * Releases the held references.
     */
    @Override
    public void dispose() {
        // After dispose, undo or redo throws NullPointerException.
        this.cell = null;
        this.element = null;
    }

}
