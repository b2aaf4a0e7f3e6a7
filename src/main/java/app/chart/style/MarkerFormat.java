package app.chart.style;

import java.awt.Color;

/**
 * The marker of a line series or point: style, size, line and fill colours.
 */
public class MarkerFormat {

    public int style;

    public int size = 5;

    public Color lineColor;

    public Color fillColor;
}
