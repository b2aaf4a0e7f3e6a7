package emo.commonkit.font;

import java.awt.Font;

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
    }

    public Font getFont() {
        return font;
    }

    /** The line height in whole pixels (ascent + descent + leading, rounded up). */
    public int getHeight() {
        return (int) Math.ceil(chartFont.getAscent(null) + chartFont.getDescent(null) + chartFont.getLeading(null));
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
