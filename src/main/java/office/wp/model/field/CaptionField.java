package office.wp.model.field;

import java.util.List;

import app.base.text.model.CalcContext;

/**
 * The caption fields of a text document (part 12): the labels in a span.
 */
public class CaptionField extends SpanEntries implements app.document.model.format.CharFormatTable {

    public CaptionField(CalcContext context) {
        super(context);
    }

    /** The names of the entries whose offset lies in [start, end]. */
    public List<String> getLabels(long start, long end) {
        return namesIn(start, end);
    }

    /** Character formats are not kept by the caption fields of this model: none. */
    public app.system.CharFormat findAt(long start, long end) {
        return null;
    }

    public int getIndexValue(app.system.CharFormat format) {
        return -1;
    }
}
