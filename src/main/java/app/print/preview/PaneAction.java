package app.print.preview;

/**
 * An action a pane runs (a tool the mouse works with, or the print preview's page action), kept
 * in a slot of the pane's action table (PaneActionTable). Its type tells which action it is (10 the
 * text box tool, 21 the preview action); dispose lets it go when another takes its place.
 */
public class PaneAction {

    private final int type;
    private boolean disposed;

    public PaneAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
