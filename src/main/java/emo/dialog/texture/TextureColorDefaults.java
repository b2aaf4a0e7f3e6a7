package emo.dialog.texture;

import java.awt.Color;

/**
 * Defaults of the texture dialog's colour choosers.
 */
public final class TextureColorDefaults {

    /** The colour a chooser shows when no colour is given. */
    public static final Color defaultColor = Color.black;

    /** The background colour a chooser shows when no colour is given. */
    public static final Color defaultBackground = Color.white;

    private TextureColorDefaults() {
    }
}
