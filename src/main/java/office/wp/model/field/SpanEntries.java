package office.wp.model.field;

import java.util.ArrayList;
import java.util.List;

import app.base.text.model.CalcContext;

/**
 * Named entries of a text document kept by their offset (the caption and cross-reference fields).
 */
abstract class SpanEntries {

    protected final CalcContext context;
    private final List<Object[]> entries = new ArrayList<Object[]>();

    SpanEntries(CalcContext context) {
        this.context = context;
    }

    /** Keeps the entry at the offset. */
    public void add(long offset, String name) {
        entries.add(new Object[] {Long.valueOf(offset), name});
    }

    /** The names of the entries whose offset lies in [start, end]. */
    protected List<String> namesIn(long start, long end) {
        List<String> names = new ArrayList<String>();
        for (Object[] e : entries) {
            long at = ((Long) e[0]).longValue();
            if (at >= start && at <= end) {
                names.add((String) e[1]);
            }
        }
        return names;
    }
}
