package app.model.chart;

/**
 * The settings of an axis as flags and sizes (app.drawing.style.ShapeParams is the
 * implementation).
 */
public interface AxisSettings {

    boolean isHidden();

    boolean isShowHeader();

    boolean isCollapsed();

    boolean isLocked();

    boolean isPrintable();

    boolean isShowRuler();

    boolean isEditable();

    boolean isSelected();

    boolean isDirty();

    double getPositionX();

    double getPositionY();

    double getWidth();

    double getHeight();

    double getScale();

    int getColumnWidth();

    int getLeftMargin();

    int getPageCount();

    int getTopMargin();
}
