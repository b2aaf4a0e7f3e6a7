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
}
