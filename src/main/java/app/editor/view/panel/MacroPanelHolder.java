package app.editor.view.panel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel of the macro editor shown in a window of its own (PanelWindow): it holds one of the
 * editor's panels.
 */
public class MacroPanelHolder extends JPanel {

    public MacroPanelHolder() {
        super(new BorderLayout());
    }
    // Members callers use that the class lacked (were generated stand-ins)
    /**
     * The macro panel's menu asks for another panel beside the one held: no second panel kind is
     * in this program, so the holder only lays itself out anew.
     */
    public void addChild() {
        revalidate();
        repaint();
    }
    /** Removes the panel the holder holds (the menu's "remove"). */
    public void removeChild() {
        removeAll();
        revalidate();
        repaint();
    }
}
