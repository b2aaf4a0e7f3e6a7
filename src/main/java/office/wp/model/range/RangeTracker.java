package office.wp.model.range;

import java.util.ArrayList;
import java.util.List;

import app.base.text.model.CalcContext;

/**
 * The tracked text ranges of a text document (part 3), each {start, end}.
 */
public class RangeTracker {

    private final CalcContext context;
    private final List<long[]> ranges = new ArrayList<long[]>();

    public RangeTracker(CalcContext context) {
        this.context = context;
    }

    public void add(long start, long end) {
        ranges.add(new long[] {Math.min(start, end), Math.max(start, end)});
    }

    public void remove(long start, long end) {
        for (int i = ranges.size() - 1; i >= 0; i--) {
            long[] r = ranges.get(i);
            if (r[0] == Math.min(start, end) && r[1] == Math.max(start, end)) {
                ranges.remove(i);
            }
        }
    }

    /** True when the offset lies in a tracked range. */
    public boolean contains(long offset) {
        for (long[] r : ranges) {
            if (offset >= r[0] && offset < r[1]) {
                return true;
            }
        }
        return false;
    }
}
