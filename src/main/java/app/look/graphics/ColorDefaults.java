package app.look.graphics;

import java.awt.Color;

/**
 * The colours the colour menus start from: automatic text (foreground) and fill (background).
 */
public final class ColorDefaults {

    public static Color defaultForeground = Color.black;

    public static Color defaultBackground = Color.white;

    private ColorDefaults() {
    }
}
