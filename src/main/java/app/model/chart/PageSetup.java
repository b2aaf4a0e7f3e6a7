package app.model.chart;

/**
 * The settings of the data point labels of an axis: shown or not, offset (angle), zoom and the
 * start/end alignment scales (app.drawing.style.ViewSettings is the implementation).
 */
public interface PageSetup {

    boolean isVisible();

    int getOffset();

    int getZoom();

    int getScaleX();

    int getScaleY();
}
