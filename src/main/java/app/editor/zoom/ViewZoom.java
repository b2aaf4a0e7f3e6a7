package app.editor.zoom;

/**
 * The zoom state of a document view (as a document's settings keep it): the zoom percent, the
 * zoom mode (0 as set, 1 best fit / page width, 2 text fit, 3 full page, 4 several pages), the
 * grid of pages shown side by side (columns, rows) and the view mode (0 page, 1 outline, 2 web).
 */
public class ViewZoom implements Cloneable {

    private short percent = 100;
    private byte zoomMode;
    private byte pageColumns = 1;
    private byte pageRows = 1;
    private int viewMode;

    public short getPercent() {
        return percent;
    }

    public void setPercent(short percent) {
        this.percent = percent;
    }

    public byte getZoomMode() {
        return zoomMode;
    }

    public void setZoomMode(byte zoomMode) {
        this.zoomMode = zoomMode;
    }

    /** Sets the grid of pages shown side by side. */
    public void setPageLayout(byte columns, byte rows) {
        this.pageColumns = columns;
        this.pageRows = rows;
    }

    public byte getPageColumns() {
        return pageColumns;
    }

    public byte getPageRows() {
        return pageRows;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public ViewZoom clone() {
        try {
            return (ViewZoom) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
