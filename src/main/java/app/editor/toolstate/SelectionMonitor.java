package app.editor.toolstate;

/**
 * Watches the selection of a text view (TextDocumentView.setSelectionMonitor): told of each change,
 * it keeps the range it tracks and a row waiting to be repainted (-1: none).
 */
public abstract class SelectionMonitor {

    protected TextDocumentView view;

    /** The tracked range {start, end}, or null. */
    protected long[] currentRange;

    /** A row (position) to repaint once, -1 for none. */
    protected long pendingRow = -1L;

    public abstract void selectionChanged(DocumentChange change);

    public TextDocumentView getView() {
        return view;
    }

    public long[] getCurrentRange() {
        return currentRange;
    }

    public void setPendingRow(long row) {
        pendingRow = row;
    }
}
