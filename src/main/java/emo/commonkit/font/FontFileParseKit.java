package emo.commonkit.font;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Vector;

/**
 * Looks at the fonts installed on the system: the family names and which of them can draw Asian
 * (CJK), Arabic or only symbol characters. Stand-in: asks the AWT fonts instead of parsing the
 * font files.
 */
public class FontFileParseKit {
    private static Vector allNames;

    private FontFileParseKit() {
    }

    /** The family names of all installed fonts. */
    public static synchronized Vector getAllFontName() {
        if (allNames == null) {
            allNames = new Vector();
            String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            for (int i = 0; i < names.length; i++) {
                allNames.add(names[i]);
            }
        }
        return allNames;
    }

    /** The installed fonts that can draw Chinese characters. */
    public static Vector getAsianName() {
        Vector result = new Vector();
        Vector all = getAllFontName();
        for (int i = 0; i < all.size(); i++) {
            String name = (String) all.get(i);
            if (isCJKFont(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /** The installed fonts that cannot draw Chinese characters. */
    public static Vector getLatinName() {
        Vector result = new Vector();
        Vector all = getAllFontName();
        for (int i = 0; i < all.size(); i++) {
            String name = (String) all.get(i);
            if (!isCJKFont(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /** Whether the font name in style has a glyph for c. */
    public static boolean canDisplay(String name, int style, char c) {
        if (name == null) {
            return false;
        }
        return new Font(name, style, 12).canDisplay(c);
    }

    /** Whether the font can draw Chinese text. */
    public static boolean isCJKFont(String name) {
        return canDisplay(name, Font.PLAIN, '\u4e2d');
    }

    /**
     * Whether rows in the font take its special (full glyph) height rather than its normal line
     * height: fonts that draw Asian text. Stand-in: decided by the glyphs, not by the font file.
     */
    public static boolean isAddSpecialHeightFont(String name) {
        return isCJKFont(name);
    }

    /** Whether the font draws only symbols (it has no glyph for 'A'). */
    public static boolean isSymbolFont(String name) {
        return name != null && !canDisplay(name, Font.PLAIN, 'A');
    }

    /** Whether the font can draw Arabic text. */
    public static boolean isArabicFont(String name) {
        return canDisplay(name, Font.PLAIN, '\u0627');
    }

    /** The installed fonts that can draw Arabic text. */
    public static Vector getArabicName() {
        Vector result = new Vector();
        Vector all = getAllFontName();
        for (int i = 0; i < all.size(); i++) {
            String name = (String) all.get(i);
            if (isArabicFont(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /** Whether the font draws both Asian and Latin text. */
    public static boolean isAsianLatinFont(String name) {
        return isCJKFont(name) && canDisplay(name, Font.PLAIN, 'A');
    }

    /** The family the name stands for (a logical or localized name gives the physical family). */
    public static String getRealFamily(String name) {
        return name == null ? null : new Font(name, Font.PLAIN, 12).getFamily();
    }

    /**
     * The ten PANOSE classification bytes of the font. Java gives no access to a font's OS/2
     * table, so they are all 0 ("any"), which matches every font when fonts are compared.
     */
    public static byte[] getPanose(String name, int style) {
        return new byte[10];
    }
}
