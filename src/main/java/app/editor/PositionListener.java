package app.editor;

public interface PositionListener {
    /**
     * Receives a move as dx and dy deltas.
     */
    void onMove(int dx, int dy);

    /** The active cell moved to (row, column): a move from the origin. */
    default void positionChanged(int row, int column) {
        onMove(column, row);
    }
}
