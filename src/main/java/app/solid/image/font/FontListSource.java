package app.solid.image.font;

import app.text.fonts.FontTables;

import java.awt.GraphicsEnvironment;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Vector;

/**
 * The font sizes offered in the font size boxes, as text, and the font names offered in the font
 * boxes (the families installed on this machine), with the character tests the font dialogs use.
 */
public final class FontListSource {

    private FontListSource() {
    }

    /** The text of the font size as the size boxes show it: 12.0 as "12" and 10.5 as "10.5". */
    public static String formatSize(float size) {
        return new DecimalFormat("0.##").format(size);
    }

    /** The installed font families, read once. */
    private static Vector<String> fonts;

    /** The font family names of this machine, as the font boxes list them. */
    public static synchronized Vector<String> getFonts() {
        if (fonts == null) {
            fonts = new Vector<String>(Arrays.asList(
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        }
        return fonts;
    }

    /** Drops the families read, so the next getFonts reads them again. */
    public static synchronized void refreshFonts() {
        fonts = null;
    }

    /** The font family names of this machine as a new array. */
    public static String[] getFontNames() {
        return getFonts().toArray(new String[0]);
    }

    /** True for a character of the Latin scripts (basic Latin up to Latin Extended-B). */
    public static boolean isLatinChar(char c) {
        return c <= '\u024f';
    }

    /** True for a Han (Chinese) character. */
    public static boolean isChineseChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /** True for an ASCII digit 0-9. */
    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /** True when the text is one of the sizes the size lists offer (a size name or a listed number). */
    public static boolean isStandardSizeName(String text) {
        if (text == null) {
            return false;
        }
        for (String name : FontTables.fontSizeNames) {
            if (name.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** The size rounded to one decimal place, as the size fields keep it. */
    public static float normalize(float size) {
        return Math.round(size * 10f) / 10f;
    }

    /** The size (points) last entered in a font size box, shared by the boxes; -1 for an entry that was no size. */
    public static float currentSize = 12F;

    /** True when the font attributes hold mixed (not given) values, see BorderStyleUtil.isMixed. */
    public static boolean isPartial(app.solid.image.style.BorderStyle style) {
        return app.solid.image.style.BorderStyleUtil.isMixed(style);
    }

    /** A spacing in points as the font model keeps it: whole points. */
    public static int toInternal(float points) {
        return Math.round(points);
    }

    /** The font size list with the typed size added (sorted by value) when it is a number not in it. */
    public static synchronized String[] buildSizeList(String typed) {
        java.util.TreeMap<Float, String> sizes = new java.util.TreeMap<>();
        for (String s : new String[]{"5", "5.5", "6.5", "7.5", "8", "9", "10", "10.5", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"}) {
            sizes.put(Float.valueOf(s), s);
        }
        if (typed != null) {
            try {
                sizes.putIfAbsent(Float.valueOf(typed.trim()), typed.trim());
            } catch (NumberFormatException notNumber) {
                // a name such as 五号 is not added
            }
        }
        return sizes.values().toArray(new String[0]);
    }
}
