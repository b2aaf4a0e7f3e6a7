package ui.colorchooser;

import javax.swing.plaf.ComponentUI;

/**
 * Base of the look of a ColorChooser (as javax.swing.plaf.ColorChooserUI is for JColorChooser).
 */
public abstract class ChooserUI extends ComponentUI {

    public ChooserUI() {
        super();
    }
}
