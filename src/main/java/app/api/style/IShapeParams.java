/*
 * Declares size, position, margin, page and display settings of a shape on top of what
 * AxisSettings declares. Scale, width, height and position are doubles, while margins, row height,
 * column width and page count are ints.
 */
package app.api.style;

/**
 * Shape parameters of the style API (app.drawing.style.ShapeParams); the chart's name for them is
 * app.model.chart.AxisSettings.
 */
public interface IShapeParams extends app.model.chart.AxisSettings {

    void setScale(double scale);

    void setWidth(double width);

    void setShowRuler(boolean show);

    void setColumnWidth(int width);

    void setPositionX(double x);

    void setPositionY(double y);

    void setHeight(double height);

    void setTopMargin(int margin);

    void setPageCount(int count);

    /**
     * Within this interface, only the grid and footer switches and the row height can be read
     * back; the other values are write-only here.
     */
    boolean isShowGrid();

    void setShowGrid(boolean show);

    void setHidden(boolean hidden);

    void setShowHeader(boolean show);

    void setLocked(boolean locked);

    boolean isShowFooter();

    void setShowFooter(boolean show);

    void setLeftMargin(int margin);

    int getRowHeight();

    void setRowHeight(int height);

    void setEditable(boolean editable);

    void setPrintable(boolean printable);

    void setSelected(boolean selected);

    void setDirty(boolean dirty);
}
