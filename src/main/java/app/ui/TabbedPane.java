package app.ui;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane of the dialogs.
 */
public class TabbedPane extends JTabbedPane {

    public TabbedPane() {
        super();
    }

    private boolean compact;

    /** Compact tabs: the tab row takes one line and scrolls (the New dialog's tabs). */
    public void setCompact(boolean compact) {
        this.compact = compact;
        setTabLayoutPolicy(compact ? SCROLL_TAB_LAYOUT : WRAP_TAB_LAYOUT);
    }

    public boolean isCompact() {
        return compact;
    }

    /** Drops all tabs (after their pages were disposed). */
    public void reset() {
        removeAll();
    }
}
