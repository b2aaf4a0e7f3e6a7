package app.sheet.embed;

import app.editor.Workbook2;

/**
 * Embeds the selected cells as a picture (ChartMenuHandler). STAND-IN: the picture engine is not
 * in this tree; the request is counted per book (getCount) and nothing is drawn.
 */
public class CellEmbedding {
    private static final java.util.Map<Workbook2, Integer> COUNTS = new java.util.WeakHashMap<>();

    public static void apply(Workbook2 book) {
        if (book != null) COUNTS.merge(book, 1, Integer::sum);
    }

    public static int getCount(Workbook2 book) {
        return COUNTS.getOrDefault(book, 0);
    }
}
