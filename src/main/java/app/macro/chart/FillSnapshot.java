/*
 * Holds a chart part's fill as a colour, a pattern number and a transparency number. equals and
 * hashCode both use all three fields, so snapshots with the same values are equal and hash alike.
 */
package app.macro.chart;

import java.awt.Color;

/**
 * The fill of a chart part (area, plot, legend, series...) as it is recorded: colour, pattern and
 * transparency.
 */
public class FillSnapshot implements Cloneable {

    private Color color;

    private int pattern;

    private int transparency;

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public FillSnapshot copy() {
        FillSnapshot f = new FillSnapshot();
        // The copy shares the same Color object, which is enough because Color is immutable.
        f.color = color;
        f.pattern = pattern;
        f.transparency = transparency;
        return f;
    }

    public boolean equals(Object o) {
        if (!(o instanceof FillSnapshot)) {
            return false;
        }
        FillSnapshot f = (FillSnapshot) o;
        // Objects.equals lets two null colours count as equal.
        return pattern == f.pattern && transparency == f.transparency && java.util.Objects.equals(color, f.color);
    }

    public int hashCode() {
        return java.util.Objects.hash(color, pattern, transparency);
    }
}
