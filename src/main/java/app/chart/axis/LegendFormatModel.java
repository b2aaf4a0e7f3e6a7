package app.chart.axis;

import app.solid.image.style.BorderStyle;

/**
 * The model of the legend format dialog (LegendFormatDialog casts its model to this; the legend's
 * editor ShapeAttributes is one): the legend's position (1 bottom, 2 corner, 3 top, 4 right, 5 left
 * as the dialog numbers them; getPosition and setPosition 0-based, as the chart's legend keeps it),
 * the font's scale mode (the editor's colour mode) and its font.
 */
public abstract class LegendFormatModel extends ChartElementAttributes {

    private int legendPosition = 4;

    public int getLegendPosition() {
        return legendPosition;
    }

    public void setLegendPosition(int position) {
        if (position != legendPosition) {
            changed = true;
        }
        legendPosition = position;
    }

    /** The legend's position as loaded from the chart (0-based, no change marked). */
    @Override
    public int getPosition() {
        return legendPosition - 1;
    }

    @Override
    public void setPosition(int position) {
        legendPosition = position + 1;
    }

    @Override
    public int getAutoScale() {
        return colorMode;
    }

    @Override
    public void setAutoScale(int mode) {
        colorMode = mode;
    }

    /** The legend's font attributes (as getFontAttributes, plain ones when none were set). */
    public BorderStyle getFontStyle() {
        BorderStyle s = getFontAttributes();
        return s != null ? s : new BorderStyle();
    }
}
