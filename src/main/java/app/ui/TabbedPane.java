package app.ui;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane of the dialogs.
 */
public class TabbedPane extends JTabbedPane {

    public TabbedPane() {
        super();
    }

    /** Drops all tabs (after their pages were disposed). */
    public void reset() {
        removeAll();
    }
}
