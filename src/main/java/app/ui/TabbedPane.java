package app.ui;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane of the dialogs.
 */
public class TabbedPane extends JTabbedPane {

    public TabbedPane() {
        super();
        addChangeListener(e -> buildSelected());
    }

    /** The pages are built when they first show: the selected one once the pane is in its dialog. */
    @Override
    public void addNotify() {
        super.addNotify();
        buildSelected();
    }

    /** Builds the selected page (a BasePanel still without components) for its dialog the first time it shows. */
    private void buildSelected() {
        java.awt.Component page = getSelectedComponent();
        KeyNavDialog dialog = (KeyNavDialog) javax.swing.SwingUtilities.getAncestorOfClass(KeyNavDialog.class, this);
        if (page instanceof BasePanel && dialog != null && ((BasePanel) page).getComponentCount() == 0
                && ((BasePanel) page).getClientProperty("built") == null) {
            ((BasePanel) page).putClientProperty("built", Boolean.TRUE);
            ((BasePanel) page).initComponents(dialog);
            page.revalidate();
            page.repaint();
        }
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

    private boolean option;

    /** A look option of the dialog's tabs (AutoCorrectDialog sets it); kept for the pane's owner. */
    public void setOption(boolean option) {
        this.option = option;
    }

    public boolean isOption() {
        return option;
    }

    /** Drops all tabs (after their pages were disposed). */
    public void reset() {
        removeAll();
    }
}
