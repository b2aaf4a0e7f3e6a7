package app.solid.image.font;

import app.solid.image.style.BorderStyle;
import app.text.fonts.FontTables;

import java.text.DecimalFormat;

/**
 * The font sizes offered in the font size boxes, as text.
 */
public final class FontListSource {

    private FontListSource() {
    }

    /**
     * The text of the font size as the size boxes show it: its name (e.g. 五号) when named sizes
     * are on and the table has the size, else the number, 12.0 as "12" and 10.5 as "10.5".
     */
    public static String formatSize(float size) {
        if (BorderStyle.namedSizes) {
            for (int i = 0; i < FontTables.fontSizePoints.length; i++) {
                if (size == FontTables.fontSizePoints[i]) {
                    return FontTables.fontSizeNames[i];
                }
            }
        }
        return new DecimalFormat("0.##").format(size);
    }
}
