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

    /**
     * Brings the group (rich text of a cell) at offset of the context up to date after it was
     * put into a cell. Stand-in for the text layout: the context keeps no layout, so the update
     * is only the context's update bracket.
     */
    public static void updateFormula(CalcContext context, SharedFormula group, long offset) {
        if (context == null || group == null) {
            return;
        }
        context.beginUpdate();
        context.endUpdate();
    }

    /**
     * Converts the characters start..end of data in place between the two Chinese scripts (the
     * simplified/traditional conversion of rich text): toSimplified true gives simplified
     * characters, false traditional ones. A character whose counterpart is not one character
     * stays as it is.
     */
    public static void setCharFlags(int start, int end, boolean toSimplified, char[] data) {
        if (data == null) {
            return;
        }
        int from = Math.max(0, start);
        int to = Math.min(end, data.length);
        if (from >= to) {
            return;
        }
        app.convert.ConverterTable table = app.convert.ConverterTable.forDirection(!toSimplified);
        String converted = table.convert(new String(data, from, to - from));
        if (converted != null && converted.length() == to - from) {
            converted.getChars(0, converted.length(), data, from);
            return;
        }
        for (int i = from; i < to; i++) {
            String one = table.convert(String.valueOf(data[i]));
            if (one != null && one.length() == 1) {
                data[i] = one.charAt(0);
            }
        }
    }

    /** The kind of a layout position (its bits above bit 60; 0 for plain text). */
    public static long kindOf(long position) {
        return position & 0xF000000000000000L;
    }
    // Members that PageController and RangeItem call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    public static long offsetOf(app.table.selection.DocumentModel a0, long a1) {
        return keptLongOf(KEPT_STATIC_VALUES.get("offsetOf"));
    }
    /** The start of the text area (story) holding the position: its kind bits with offset 0. */
    public static long startOf(app.base.text.model.CalcContext a0, long a1) {
        return kindOf(a1);
    }
    /** The text from the start to the end offset (CalcContext.getTextRange, clipped to the text). */
    public static String textOf(app.base.text.model.CalcContext a0, long a1, long a2) {
        return a0 == null ? null : a0.getTextRange(a1, a2);
    }
    private static long keptLongOf(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }
    // (end of the stand-in members)
}
