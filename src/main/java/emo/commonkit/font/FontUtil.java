package emo.commonkit.font;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

/**
 * Static helpers that make the fonts and font metrics of the program: a font is described by an
 * Asian and a Latin face name, a style and a size.
 */
public class FontUtil {
    private static final HashMap metricsCache = new HashMap();

    private FontUtil() {
    }

    /**
     * The font for the given faces: asianName (with its fallback asianAlt) for Asian text and
     * latinName (with latinAlt) for Latin text.
     */
    public static EmoFont describeFont(String asianName, String asianAlt, String latinName, String latinAlt, int style, int size) {
        String asian = asianName != null ? asianName : asianAlt;
        String latin = latinName != null ? latinName : latinAlt;
        return new EmoFont(asian, latin, style, size);
    }

    /** Same as describeFont. */
    /** The font of that name, style and (fractional) point size. */
    public static Font createFont(String name, int style, float size) {
        return new Font(name, style, 1).deriveFont(size);
    }

    public static EmoFont createFont(String asianName, String asianAlt, String latinName, String latinAlt, int style, int size) {
        return describeFont(asianName, asianAlt, latinName, latinAlt, style, size);
    }

    /**
     * The cell font of its faces: latinFont (else latinFallback, else base) for Latin text and
     * asianFont (else the fallback face name) for Asian text, in base's style at the Latin size;
     * flags become the font's fontFlags.
     */
    public static EmoFont combineFonts(Font base, String fallbackName, int flags, Font asianFont, Font latinFont, Font latinFallback) {
        Font latin = latinFont != null ? latinFont : latinFallback != null ? latinFallback : base;
        String asianName = asianFont != null ? asianFont.getName() : fallbackName != null ? fallbackName : latin.getName();
        int style = base != null ? base.getStyle() : latin.getStyle();
        EmoFont font = new EmoFont(asianName, latin.getName(), style, Math.round(latin.getSize2D()));
        font.fontFlags = flags;
        return font;
    }

    /** The font at scale times its size (faces and flags kept). */
    public static EmoFont scaleFont(EmoFont font, float scale) {
        EmoFont scaled = new EmoFont(font.getAsianName(), font.getLatinName(), font.getStyle(), Math.round(font.getSize2D() * scale));
        scaled.fontFlags = font.fontFlags;
        return scaled;
    }

    /** The metrics descriptor of font. */
    public static FontDescriptor toDescriptor(Font font) {
        return new FontDescriptor(font);
    }

    /** The font name in style at a (possibly fractional) size. */
    public static Font getFont(String name, int style, float size) {
        return new Font(name, style, 1).deriveFont(style, size);
    }

    /** font turned by transform; kind is the kind of transform (0: as given). */
    public static Font transformFont(Font font, byte kind, AffineTransform transform) {
        return transform != null ? font.deriveFont(transform) : font;
    }

    /** The metrics of a scaled font: those of the font at its (already scaled) size. */
    public static ChartFont getScaledFontMetrics(ScaledFont font) {
        return getFontMetrics(font);
    }

    /** The metrics of font, shared per font. */
    public static ChartFont getFontMetrics(Font font) {
        synchronized (metricsCache) {
            ChartFont m = (ChartFont) metricsCache.get(font);
            if (m == null) {
                m = new ChartFont(font);
                metricsCache.put(font, m);
            }
            return m;
        }
    }

    private static Font defaultFont;

    /** The font dialogs measure their texts with (null: the look and feel's label font). */
    public static void setDefaultFont(Font font) {
        defaultFont = font;
    }

    /** The font set by setDefaultFont, else the look and feel's label font (Dialog 12 where none). */
    public static Font getDefaultFont() {
        if (defaultFont != null) {
            return defaultFont;
        }
        Font f = javax.swing.UIManager.getFont("Label.font");
        return f != null ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    /**
     * The font of a font index of a document (its font table, settings or book as source).
     * Stand-in: the font tables of documents are not in this tree; the default font at 10 points.
     */
    public static EmoFont getFont(int fontIndex, Object source) {
        Font base = getDefaultFont();
        String name = base != null ? base.getName() : Font.DIALOG;
        return new EmoFont(name, Font.PLAIN, 10);
    }
}
