package app.editor.edit;

/**
 * Whether a panel window of the macro editor is open (PanelWindow): the state the window sizes
 * with, the listener that reopens panels and whether one is open now.
 */
class PanelWindowState {

    /** The sizing state a panel window starts with (KeyNavDialog.init: -1 lets it take the size given). */
    static final int DEFAULT_LAYOUT = -1;

    /** The listener of the macro editor's panels. */
    static final PanelWindowState listener = new PanelWindowState();

    /** True while a panel window is open. */
    static boolean active;

    private boolean enabled = true;

    /** Whether the panels may be opened in a window again. */
    void setActive(boolean on) {
        this.enabled = on;
    }

    boolean isActive() {
        return enabled;
    }
}
