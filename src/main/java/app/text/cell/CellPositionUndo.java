package app.text.cell;

import app.office.common.undo.UndoAction;

/**
 * An undo/redo action for changing a cell's start and end positions.
 */
public class CellPositionUndo extends UndoAction {
    private TextCell cell;
    /**
     * These are context indices as held by TextCell, not document offsets.
     */
    private int newStartPos;
    private int oldStartPos;
    private int newEndPos;
    private int oldEndPos;

    /**
     * Constructs an undo for moving or resizing a cell's position range.
     *
     * @param cell      the cell whose position changed
     * @param newStart  the new start position
     * @param oldStart  the old start position
     * @param newEnd    the new end position
     * @param oldEnd    the old end position
     */
    public CellPositionUndo(TextCell cell, int newStart, int oldStart, int newEnd, int oldEnd) {
        this.cell = cell;
        this.newStartPos = newStart;
        this.oldStartPos = oldStart;
        this.newEndPos = newEnd;
        this.oldEndPos = oldEnd;
    }

    /**
     * Applies the new positions (redo).
     *
     * @return {@code true} always
     */
    @Override
    public boolean redo() {
        // Only the stored indices change; no document text is edited and no view is refreshed.
        this.cell.setStartPos(this.newStartPos);
        this.cell.setEndPos(this.newEndPos);
        return true;
    }

    /**
     * Restores the old positions (undo).
     *
     * @return {@code true} always
     */
    @Override
    public boolean undo() {
        this.cell.setStartPos(this.oldStartPos);
        this.cell.setEndPos(this.oldEndPos);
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
