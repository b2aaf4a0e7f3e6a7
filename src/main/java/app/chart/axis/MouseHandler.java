package app.chart.axis;

import app.solid.image.style.BorderStyle;

/**
 * The model of the legend format dialog (LegendFormatDialog casts its model to this): the legend's
 * position (1 bottom, 2 corner, 3 top, 4 right, 5 left as the dialog numbers them) and its font.
 */
public class MouseHandler extends AxisSettingsSource {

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

    /** The legend's font attributes (as getFontAttributes, plain ones when none were set). */
    public BorderStyle getFontStyle() {
        BorderStyle s = getFontAttributes();
        return s != null ? s : new BorderStyle();
    }
}
