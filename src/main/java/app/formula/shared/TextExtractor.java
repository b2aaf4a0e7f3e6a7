package app.formula.shared;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.core.layout.style.CellText;
import emo.doors.ChangeLog;

/**
 * Makes the pieces of the rich text of a cell: paragraph row starts and the group of rows
 * (a SharedFormula holding its rows in a log of its own, see TableOps).
 */
public final class TextExtractor {

    private TextExtractor() {
    }

    /**
     * The title part of a document name: without the folders before it and without its
     * extension ("docs/Report.eio" gives "Report"); null for null.
     */
    public static String extractText(String name) {
        if (name == null) {
            return null;
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String title = name.substring(slash + 1);
        int dot = title.lastIndexOf('.');
        return dot > 0 ? title.substring(0, dot) : title;
    }

    /** The start of a paragraph row spanning start..end of the text, with the given attributes. */
    public static CellText createRowStart(CalcContext context, FormulaDescriptor style, long start, long end) {
        TextRoot row = new TextRoot(-1, null, null, start);
        row.setEndOffset(end);
        row.setStyle(style);
        return row;
    }

    /**
     * A group of the given kind holding the rows (each row: its start, then its runs), with the
     * attributes of the whole; it spans as many characters as its runs hold.
     */
    public static SharedFormula createGroup(int kind, CalcContext context, FormulaDescriptor style, CellText[][] rows) {
        ChangeLog log = new ChangeLog(context == null ? null : context.getMainLog(), kind);
        log.setType(kind);
        long length = 0L;
        for (int r = 0; r < rows.length; r++) {
            for (int i = 0; i < rows[r].length; i++) {
                log.putEntry(r, i, rows[r][i]);
                if (i > 0 && rows[r][i] != null) {
                    length += rows[r][i].getLength(context);
                }
            }
        }
        SharedFormula group = new SharedFormula(log, 0, rows.length - 1);
        group.setOffsets(0L, length);
        group.setStyle(style);
        return group;
    }
}
