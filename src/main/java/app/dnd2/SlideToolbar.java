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
}
