package app.sheet.embed;

import app.editor.IWorkbook;

/**
 * Embeds the selected cells as a picture (ChartMenuHandler). STAND-IN: the picture engine is not
 * in this tree; the request is counted per book (getCount) and nothing is drawn.
 */
public class CellEmbedding {
    private static final java.util.Map<IWorkbook, Integer> COUNTS = new java.util.WeakHashMap<>();

    public static void apply(IWorkbook book) {
        if (book != null) COUNTS.merge(book, 1, Integer::sum);
    }

    public static int getCount(IWorkbook book) {
        return COUNTS.getOrDefault(book, 0);
    }
}
