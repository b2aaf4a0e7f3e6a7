package app.formula.shared;

import app.solid.image.style.BorderStyle;

/**
 * The text of a drawn text object (a chart title or label held by a ContentSource) as the chart
 * format editors see it: its font attributes. Stand-in: keeps the attributes set (no rich text).
 */
public class ShapeFormula {

    private BorderStyle style;

    public ShapeFormula() {
    }

    public ShapeFormula(BorderStyle style) {
        this.style = style;
    }

    /** The font attributes of the text (a new plain set when none was set). */
    public BorderStyle getStyle() {
        if (style == null) {
            style = new BorderStyle();
        }
        return style;
    }

    public void setStyle(BorderStyle style) {
        this.style = style;
    }
}
