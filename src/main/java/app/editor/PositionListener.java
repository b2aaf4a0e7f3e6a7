package app.editor;

public interface PositionListener {
    /**
     * Receives a move as dx and dy deltas.
     */
    void onMove(int dx, int dy);
}
