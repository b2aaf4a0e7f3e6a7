package app.model.chart;

import java.awt.Color;

/**
 * The line format of a chart part (legend, axis lines) as the chart's axis model hands it out:
 * transparency, width, style and colour (app.drawing.style.LineFormat is the implementation).
 */
public interface ChartStyle {

    int getTransparency();

    int getLineWidth();

    int getLineStyle();

    Color getColor();
}
