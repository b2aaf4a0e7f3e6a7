package app.api.style;

/**
 * View settings of the style API (app.drawing.style.ViewSettings); the chart's name for them is
 * app.model.chart.PageSetup.
 */
public interface IViewSettings extends app.model.chart.PageSetup {

    void setOffset(int offset);

    void setVisible(boolean visible);

    void setZoom(int zoom);

    void setScaleX(int scaleX);

    void setScaleY(int scaleY);

    void reset();
}
