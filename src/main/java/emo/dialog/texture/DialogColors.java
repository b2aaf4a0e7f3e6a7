package emo.dialog.texture;

import java.awt.Color;

/**
 * Colours of the fill dialog's swatches.
 */
public final class DialogColors {

    /** The light end of the sample gradients. */
    public static final Color LIGHT = new Color(240, 240, 240);

    private DialogColors() {
    }
}
