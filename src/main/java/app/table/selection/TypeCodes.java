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
}
