package app.sheet.util;

import java.awt.Color;

/**
 * Turns the colour values kept in the attribute tables (RGB ints) back into colours.
 */
public final class ColorPalette {

    private ColorPalette() {
    }

    /** The (opaque) colour of a stored RGB value; the alpha byte is not kept. */
    public static Color toColor(int rgb) {
        return new Color(rgb);
    }
}
