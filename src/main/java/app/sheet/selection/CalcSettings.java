package app.sheet.selection;

import app.editor2.SheetView;

/**
 * The selection model of a sheet view (SheetView.getCalcSettings): where its selection stands.
 */
public class CalcSettings {

    private final SheetView view;

    public CalcSettings(SheetView view) {
        this.view = view;
    }

    /** The row of the active cell. */
    public int getRow() {
        return view.getActiveRow();
    }

    /** The column of the active cell. */
    public int getColumn() {
        return view.getActiveColumn();
    }
}
