package office.wp.model.field;

import java.util.ArrayList;
import java.util.List;

import app.base.text.model.CalcContext;

/**
 * The cross-reference fields of a text document (part 13): the references in a span.
 * Entries are kept by their offset.
 */
public class CrossRefField {

    private final CalcContext context;
    private final List<Object[]> entries = new ArrayList<Object[]>();

    public CrossRefField(CalcContext context) {
        this.context = context;
    }

    /** Keeps the entry at the offset. */
    public void add(long offset, String name) {
        entries.add(new Object[] {Long.valueOf(offset), name});
    }

    /** The names of the entries whose offset lies in [start, end]. */
    public List<String> getReferences(long start, long end) {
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
