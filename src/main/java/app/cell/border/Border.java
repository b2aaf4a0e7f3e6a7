package app.cell.border;

/**
 * A border end of a print-page edge (app.table.layout.TableLayout.setRange / lookupPoint,
 * app.editor.PointGrid). The layout only keeps it and gives it back; no member of it is called.
 */
public class Border {
}
