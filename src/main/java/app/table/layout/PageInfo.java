package app.table.layout;

import java.awt.Point;

/** A place on a page of a view (page index and point), e.g. the point a zoom step keeps in view. */
public class PageInfo {
    private int page;
    private Point point;

    public PageInfo() {
    }

    public PageInfo(int page, Point point) {
        this.page = page;
        this.point = point;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /** x of the place in the view (0 without a point); a page's place is its top-left corner. */
    public double getLeft() {
        return point == null ? 0 : point.x;
    }

    public double getTop() {
        return point == null ? 0 : point.y;
    }

    /** The page's offset in the view: its top-left corner. */
    public double getOffsetX() {
        return getLeft();
    }

    public double getOffsetY() {
        return getTop();
    }
}
