package app.formula.shared;

import app.base.text.model.CalcContext;

/**
 * A paragraph or a run of a text (CalcContext.getParagraphNode / getRunNode): its span, the run at
 * its start and the node after it. A paragraph's end counts its closing mark.
 */
public class SectionNode {

    private final CalcContext context;
    private final long start;
    private final long end;
    private final boolean paragraph;

    public SectionNode(CalcContext context, long start, long end, boolean paragraph) {
        this.context = context;
        this.start = start;
        this.end = end;
        this.paragraph = paragraph;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /** The run holding the node's start, with its attributes. */
    public app.core.layout.style.CellText getRun() {
        return context.getRunAt(start);
    }

    /** The next paragraph (or run) of the text, null after the last one. */
    public SectionNode next() {
        long length = context.getLength(0);
        if (end >= length) {
            return null;
        }
        if (paragraph) {
            String text = context.getText(end, length - end);
            int mark = text.indexOf('\n');
            return new SectionNode(context, end, mark < 0 ? length : end + mark + 1, true);
        }
        return CalcContext.runNode(context, end);
    }
}
