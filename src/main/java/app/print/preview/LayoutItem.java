package app.print.preview;

/** Where a sheet view lays out its pages from: the page the view starts at (0 the first). */
public class LayoutItem {

    private int start;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
