package app.solid.image.font;

import java.text.DecimalFormat;

/**
 * The font sizes offered in the font size boxes, as text.
 */
public final class FontListSource {

    private FontListSource() {
    }

    /** The text of the font size as the size boxes show it: 12.0 as "12" and 10.5 as "10.5". */
    public static String formatSize(float size) {
        return new DecimalFormat("0.##").format(size);
    }
}
