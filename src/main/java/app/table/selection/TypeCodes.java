package app.table.selection;

import app.base.text.model.CalcContext;

/**
 * Maps text positions of a rich-text document to the rows (paragraphs) and segment types of its
 * logs. Segment type 23 is a root cell of the log; 0 is the body.
 * <p>
 * Stand-in for the rich-text engine's position tables: rows are counted from the line breaks of
 * a {@link DocumentModel}'s text, and its text is one body segment.
 */
public final class TypeCodes {

    /** Segment type of the body text. */
    public static final int BODY = 0;

    private TypeCodes() {
    }

    /** The row (paragraph) of the document that holds the position. */
    public static int getRow(CalcContext model, long position) {
        if (!(model instanceof DocumentModel))
            return 0;
        String text = ((DocumentModel) model).getText();
        int end = (int) Math.max(0L, Math.min(position, text.length()));
        int row = 0;
        for (int i = 0; i < end; i++) {
            if (text.charAt(i) == '\n')
                row++;
        }
        return row;
    }

    /** The segment type (log table) of the text at the position. */
    public static int getType(CalcContext model, long position) {
        return BODY;
    }

    /** Offset where the segment holding the position starts. */
    public static long getSegmentStart(CalcContext model, long position) {
        return model instanceof DocumentModel ? ((DocumentModel) model).getSegmentStart(position) : 0L;
    }

    /** The logs that took over other logs (MacroRunner's page copy): old log -> new log. */
    private static final java.util.Map<emo.doors.ChangeLog, emo.doors.ChangeLog> successors =
            new java.util.WeakHashMap<emo.doors.ChangeLog, emo.doors.ChangeLog>();

    /** Records that the content of log from is now in log to. */
    public static void registerPair(emo.doors.ChangeLog from, emo.doors.ChangeLog to) {
        successors.put(from, to);
    }

    /** The log that took over the log, or null. */
    public static emo.doors.ChangeLog getSuccessor(emo.doors.ChangeLog from) {
        return successors.get(from);
    }

    /** A new text object of the kind (14: a text box's text) in the main log of the text context. */
    public static Object createFormula(int kind, CalcContext context) {
        return new app.formula.shared.SharedFormula(context == null ? null : context.getMainLog(), 0, 0);
    }

    /** The paragraph the header of the paragraph's section starts with (the document keeps no header apart: the paragraph itself). */
    public static app.core.layout.style.CellText getHeaderParagraph(CalcContext model, app.core.layout.style.CellText paragraph) {
        return paragraph;
    }

    /** The paragraph the footer of the paragraph's section starts with (as getHeaderParagraph). */
    public static app.core.layout.style.CellText getFooterParagraph(CalcContext model, app.core.layout.style.CellText paragraph) {
        return paragraph;
    }

    /** The paragraph the first page header of the section starts with (as getHeaderParagraph). */
    public static app.core.layout.style.CellText getFirstPageParagraph(CalcContext model, app.core.layout.style.CellText paragraph) {
        return paragraph;
    }

    /** Takes the attribute keys off the text from start to end (kind: the attribute sets concerned). */
    public static void clearAttributes(CalcContext model, int[] keys, long start, long end, int kind) {
        for (long offset = start; offset < end; ) {
            app.core.layout.style.CellText run = model.getItemAt(offset);
            if (run == null) {
                break;
            }
            app.base.text.model.FormulaDescriptor attrs = run.getStyle();
            if (attrs != null) {
                for (int key : keys) {
                    attrs.removeValue(Math.abs(key));
                }
            }
            long next = run.getEndOffset(model);
            offset = next > offset ? next : offset + 1;
        }
    }

    /** Whether the document restricts its header and note parts (none in this model). */
    public static boolean isRestricted(CalcContext model) {
        return false;
    }

    /** A new text object of the kind in the text context (createFormula). */
    public static app.formula.shared.SharedFormula create(int kind, CalcContext context) {
        return (app.formula.shared.SharedFormula) createFormula(kind, context);
    }

	/** The text of the model from start to end (null when the stretch is empty). */
	public static app.formula.shared.TextSnippet extractText(app.base.text.model.CalcContext calc, long start, long end) {
		if (calc == null || end <= start) {
			return null;
		}
		return new app.formula.shared.TextSnippet(calc.getTextRange(start, end), start);
	}
    // Members that PageController and FindReplaceDialog call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /**
     * The body (story) of the text model holding the offset. The plain-text model has no separate
     * bodies (getType gives BODY for every position), so there is no Body object: null.
     */
    public static app.macro.runtime.Body getBody(app.base.text.model.CalcContext a0, long a1) {
        return null;
    }
    /** The area type of a text position: its top four bits (see AppLookup.getArea). */
    public static long typeOf(long a0) {
        return app.editor.toolstate.AppLookup.getArea(a0);
    }
    // (end of the stand-in members)

    /** The text of the model from start to end (end included), null when the span is empty. */
    public static app.formula.shared.TextSnippet textAt(CalcContext model, long start, long end) {
        if (model == null || end < start) {
            return null;
        }
        return new app.formula.shared.TextSnippet(model.getText(start, end - start + 1), start);
    }
}
