package app.chart.style;

import app.drawing.style.LineFormat;
import app.graphics.font.FontAttributes;
import app.macro.chart.FillSnapshot;

/**
 * The formats of a part of a chart (area, plot, legend, title, series...): fill, line, font and
 * text alignment, kept as they are set (the chart model stand-in keeps no more).
 */
public class PartFormat {

    private FillSnapshot fill = new FillSnapshot();

    private LineFormat line = new LineFormat();

    private FontAttributes font = new FontAttributes();

    private AlignmentFormat alignment = new AlignmentFormat();

    public FillSnapshot getFill() {
        return fill;
    }

    public void setFill(FillSnapshot fill) {
        this.fill = fill;
    }

    /** The fill when it differs from the one given (taken before a change), else null. */
    public FillSnapshot diffFill(FillSnapshot before) {
        return fill == null || fill.equals(before) ? null : fill;
    }

    public LineFormat getLine() {
        return line;
    }

    public void setLine(LineFormat line) {
        this.line = line;
    }

    public FontAttributes getFont() {
        return font;
    }

    public void setFont(FontAttributes font) {
        this.font = font;
    }

    public AlignmentFormat getAlignment() {
        return alignment;
    }

    public void setAlignment(AlignmentFormat alignment) {
        this.alignment = alignment;
    }
}
