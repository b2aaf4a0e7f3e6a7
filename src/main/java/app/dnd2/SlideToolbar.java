package app.dnd2;

import javax.swing.JComboBox;

/**
 * The toolbar of a presentation view as the co-editing code reaches it: its view mode box.
 */
public class SlideToolbar {

    private final JComboBox modeCombo = new JComboBox();

    public JComboBox getModeCombo() {
        return modeCombo;
    }

    /** Whether the tool bar is shown (the View menu's tool bar switch). */
    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
        modeCombo.setVisible(visible);
    }

    public boolean isVisible() {
        return visible;
    }
    // Member callers use that the class lacked (was a generated stand-in)
    /** Refreshes the tool bar item a0: the only item kept here is the view mode box, shown anew. */
    public void update(int a0) {
        modeCombo.repaint();
    }
}
