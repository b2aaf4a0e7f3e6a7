package emo.commonkit.font;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import app.doors.shape.FormatState;

/**
 * The metrics of a font as the text drawing of the widgets (ComponentUtil2) uses them: the
 * advances of narrow (Latin), wide (Asian) and combined characters and the line height.
 * Stand-in: every advance is the AWT advance of the character in the font.
 */
public class FontDescriptor {
    protected final Font font;
    /** The measuring font. */
    public final ChartFont chartFont;

    public FontDescriptor(Font font) {
        this.font = font;
        this.chartFont = new ChartFont(font);
        if (font instanceof EmoFont) {
            EmoFont emo = (EmoFont) font;
            this.latin = new FaceMetrics(new Font(emo.getLatinName(), font.getStyle(), 1).deriveFont(font.getSize2D()));
            this.asian = new FaceMetrics(new Font(emo.getAsianName(), font.getStyle(), 1).deriveFont(font.getSize2D()));
        } else {
            this.latin = new FaceMetrics(font);
            this.asian = this.latin;
        }
    }

    /** The metrics of the Latin face and of the Asian face (both the font itself when it is no EmoFont). */
    public final FaceMetrics latin;
    public final FaceMetrics asian;

    /** Line heights of one face of the font. */
    public static class FaceMetrics {
        private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
        private final Font face;

        public FaceMetrics(Font face) {
            this.face = face;
        }

        /** Ascent + descent + leading of the face. */
        public float getNormalHeight(FormatState state) {
            java.awt.font.LineMetrics metrics = face.getLineMetrics("Ag", FRC);
            return metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
        }

        /** The full height of the face's glyphs (its max bounds), at least the normal height. */
        public float getSpecialHeight(FormatState state) {
            return (float) Math.max(getNormalHeight(state), face.getMaxCharBounds(FRC).getHeight());
        }
    }

    public Font getFont() {
        return font;
    }

    /** The line height in whole pixels (ascent + descent + leading, rounded up). */
    public int getHeight() {
        return (int) Math.ceil(chartFont.getAscent(null) + chartFont.getDescent(null) + chartFont.getLeading(null));
    }

    public int getHeight(FormatState state) {
        return getHeight();
    }

    /** The height of a line in the format state (ascent + descent + leading). */
    public float lineHeight(FormatState state) {
        return chartFont.getAscent(state) + chartFont.getDescent(state) + chartFont.getLeading(state);
    }

    public int stringWidth(String s) {
        return s == null ? 0 : chartFont.stringWidth(s);
    }

    public float charWidth(char c) {
        return chartFont.charAdvance(c);
    }

    /** Advance of c in the format state; frc and mode (drawing bits) do not change it here. */
    public float charWidth(char c, FormatState state, FontRenderContext frc, int mode) {
        return chartFont.charAdvance(c);
    }

    public float charsWidth(char[] text, int off, int len, FormatState state, FontRenderContext frc, int mode) {
        return (float) font.getStringBounds(text, off, off + len, FontMapper.getRenderContext()).getWidth();
    }

    /** Advance of a narrow (Latin) character; rtl and mode (drawing bits) do not change it here. */
    public float narrowAdvance(char c, FormatState state, boolean rtl, int mode) {
        return chartFont.charAdvance(c);
    }

    /** Advance of a wide (Asian) character. */
    public float wideAdvance(char c, FormatState state, boolean rtl, int mode) {
        return chartFont.charAdvance(c);
    }

    /** Advance of a character that combines with the one before it. */
    public float combinedAdvance(char c, FormatState state, boolean rtl, int mode) {
        return FontMapper.isZeroWidth(c) ? 0.0F : chartFont.charAdvance(c);
    }
}
