package office.wp.model.field;

import java.util.List;

import app.base.text.model.CalcContext;

/**
 * The cross-reference fields of a text document (part 13): the references in a span.
 */
public class CrossRefField extends SpanEntries {

    public CrossRefField(CalcContext context) {
        super(context);
    }

    /** The names of the entries whose offset lies in [start, end]. */
    public List<String> getReferences(long start, long end) {
        return namesIn(start, end);
    }
}
