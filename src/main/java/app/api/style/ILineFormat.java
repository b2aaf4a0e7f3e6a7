package app.api.style;

/**
 * A line format of the style API (app.drawing.style.LineFormat); the chart's name for it is
 * app.model.chart.ChartStyle.
 */
public interface ILineFormat extends app.model.chart.ChartStyle {

    void setTransparency(int transparency);

    void setLineWidth(int width);

    void setColorRgb(int r, int g, int b);

    void setColor(java.awt.Color color);

    void setLineStyle(int style);

    void reset();

    void clearColor();
}
