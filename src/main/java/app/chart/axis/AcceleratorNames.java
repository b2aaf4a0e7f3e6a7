package app.chart.axis;

/**
 * The display unit labels of a value axis by display unit index (0: none), as the axis format
 * writes the unit label text.
 */
public interface AcceleratorNames {

    String[] names = {"", "\u767e", "\u5343", "\u4e07", "\u5341\u4e07", "\u767e\u4e07", "\u5343\u4e07", "\u4ebf",
        "\u5341\u4ebf", "\u5343\u4ebf", "\u5146"};
    // Members that PageController calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default app.model.page.PageCursorView getCursorSpan(app.editor.toolstate.TextDocumentView a0) {
        return null;
    }
    default long getFirst() {
        return 0L;
    }
    default app.model.page.PageRulerView getRuler() {
        return null;
    }
    default long getSecond() {
        return 0L;
    }
    // (end of the stand-in members)
}
