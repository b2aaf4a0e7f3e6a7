package app.editor;

import emo.ss1.Sheet;

/**
 * The selected sheets of a book: sheets are taken out of the selection (deselect). Also keeps the
 * chart data set for sheet indexes of a book (IWorkbook.getChartData/setChartData).
 */
public class SheetSelection {

    private final IWorkbook book;

    public SheetSelection(IWorkbook book) {
        this.book = book;
    }

    /** Takes the sheets out of the book's selection. */
    public void deselect(Sheet[] sheets) {
        if (book == null || sheets == null) {
            return;
        }
        int[] selected = book.getSelectedIndexes();
        if (selected == null) {
            return;
        }
        java.util.List<Integer> keep = new java.util.ArrayList<Integer>();
        for (int index : selected) {
            boolean drop = false;
            for (Sheet s : sheets) {
                drop |= s != null && s.getIndex() == index;
            }
            if (!drop) {
                keep.add(Integer.valueOf(index));
            }
        }
        int[] out = new int[keep.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = keep.get(i).intValue();
        }
        book.setSelectedIndexes(out);
    }

    private static final java.util.Map<IWorkbook, java.util.Map<Integer, Object>> CHART_DATA =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<IWorkbook, java.util.Map<Integer, Object>>());

    static java.util.Map<Integer, Object> chartData(IWorkbook book) {
        synchronized (CHART_DATA) {
            java.util.Map<Integer, Object> m = CHART_DATA.get(book);
            if (m == null) {
                m = new java.util.HashMap<Integer, Object>();
                CHART_DATA.put(book, m);
            }
            return m;
        }
    }
}
