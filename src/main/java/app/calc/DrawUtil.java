package app.calc;

import app.paste.CellRange;
import app.system.ErrorLog;

/**
 * The dependency store of the recalculation (which formula cells listen to which ranges) and the
 * ordering helpers of its subscription lists. Subscriptions are kept sorted by the start cell
 * of their region (row, then column), so a scan can stop at the first region that starts after
 * the point or range looked for.
 */
public class DrawUtil {

    /** Negative when the cell row/col comes before the start of the region (so no later one holds it). */
    public static int comparePoint(int row, int col, CellRange region) {
        if (row < region.getStartRow() || (row == region.getStartRow() && col < region.getStartCol())) {
            return -1;
        }
        return row > region.getEndRow() ? 1 : 0;
    }

    /** Negative when the range ends above the start of the region (so no later one meets it). */
    public static int compareRange(CellRange range, CellRange region) {
        if (range.getEndRow() < region.getStartRow()) {
            return -1;
        }
        return range.getStartRow() > region.getEndRow() ? 1 : 0;
    }

    /** Order of two subscriptions: by the start row, then the start column of their regions. */
    public static int compareSubscriptions(Subscription a, Subscription b) {
        int d = a.region.getStartRow() - b.region.getStartRow();
        return d != 0 ? d : a.region.getStartCol() - b.region.getStartCol();
    }

    /** Notes a listener registered twice for the same range. */
    public static void reportDuplicate() {
        ErrorLog.logText("DrawUtil: listener registered twice for the same range");
    }
}
