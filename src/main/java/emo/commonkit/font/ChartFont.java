package emo.commonkit.font;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.LineMetrics;

import app.doors.shape.FormatState;

/**
 * The metrics of a font (FontUtil.getFontMetrics): the AWT FontMetrics plus the float ascent,
 * descent and leading for a text format. Stand-in built on the AWT line metrics of the font.
 */
public class ChartFont extends FontMetrics {
    private final LineMetrics metrics;

    public ChartFont(Font font) {
        super(font);
        this.metrics = font.getLineMetrics("Xg\u4e2d", FontMapper.getRenderContext());
    }

    /** The ascent; state (the text format, may be null) does not change it here. */
    public float getAscent(FormatState state) {
        return metrics.getAscent();
    }

    public float getDescent(FormatState state) {
        return metrics.getDescent();
    }

    public float getLeading(FormatState state) {
        return metrics.getLeading();
    }

    /** The height of a line (ascent + descent + leading) in the format state. */
    public float getLineHeight(FormatState state) {
        return getAscent(state) + getDescent(state) + getLeading(state);
    }

    @Override
    public int getAscent() {
        return Math.round(metrics.getAscent());
    }

    @Override
    public int getDescent() {
        return Math.round(metrics.getDescent());
    }

    @Override
    public int getLeading() {
        return Math.round(metrics.getLeading());
    }

    @Override
    public int charWidth(char c) {
        return Math.round(charAdvance(c));
    }

    @Override
    public int stringWidth(String s) {
        return (int) Math.ceil(font.getStringBounds(s, FontMapper.getRenderContext()).getWidth());
    }

    /** The advance of c. */
    public float charAdvance(char c) {
        return (float) font.getStringBounds(String.valueOf(c), FontMapper.getRenderContext()).getWidth();
    }
}
