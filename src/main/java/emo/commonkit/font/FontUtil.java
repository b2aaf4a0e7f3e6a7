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
    public static EmoFont createFont(String asianName, String asianAlt, String latinName, String latinAlt, int style, int size) {
        return describeFont(asianName, asianAlt, latinName, latinAlt, style, size);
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
}
