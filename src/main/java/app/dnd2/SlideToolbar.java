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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public void update(int a0) {
    }
    // R4J-END
}
