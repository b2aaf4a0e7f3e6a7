package app.clip.table;

import app.base.text.model.CalcContext;
import app.text.table.RowSet;

/**
 * Turns the cut parts of a text table back into plain paragraphs (ClipOperations.applyClipOperation:
 * the selected cells, a whole table, the cells of paragraph ranges). STAND-IN: the word
 * processor's table engine is not in the tree (its tables are stand-ins that keep no text of
 * their own), so the text is left as it is.
 */
public final class TableEditor {

    private TableEditor() {
    }

    /** The cells from bounds[0] to bounds[1]. */
    public static void convertSelection(CalcContext context, long[] bounds) {
    }

    /** The whole table. */
    public static void convertItem(RowSet table) {
    }

    /** The cells of the ranges (pairs of start, end); keepWidth: the table keeps its width. */
    public static void convertParagraphs(CalcContext context, long[] ranges, boolean keepWidth) {
    }
}
