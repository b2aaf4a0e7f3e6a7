package app.layout.item;

/**
 * One entry of a text table's layout: the cell range (an app.ref.RangeRef) that a stretch of the
 * table's text belongs to.
 */
public class LayoutEntry {

    private Object range;

    public LayoutEntry() {
    }

    public LayoutEntry(Object range) {
        this.range = range;
    }

    /** The range the entry covers, or null. */
    public Object getRange() {
        return range;
    }

    public void setRange(Object range) {
        this.range = range;
    }

    /** An entry without a range stands for nothing to refresh. */
    public boolean isEmpty() {
        return range == null;
    }
}
