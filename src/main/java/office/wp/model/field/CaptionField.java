package office.wp.model.field;

import java.util.List;

import app.base.text.model.CalcContext;

/**
 * The caption fields of a text document (part 12): the labels in a span.
 */
public class CaptionField extends SpanEntries {

    public CaptionField(CalcContext context) {
        super(context);
    }

    /** The names of the entries whose offset lies in [start, end]. */
    public List<String> getLabels(long start, long end) {
        return namesIn(start, end);
    }
}
