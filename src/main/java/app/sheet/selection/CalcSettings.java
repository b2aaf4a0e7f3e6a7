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
    /** Removes every range selected in the view. */
    public void clearSelection() {
        view.clearSelection();
    }

    /**
     * Adds the whole row (axis 0) or column (axis 1) to the selection, the cursor on its first
     * cell (the row and column headers); with repaint the view redraws.
     */
    public void selectLine(int index, int axis, boolean repaint) {
        app.grid.selection.SelectionController selection = view.getSelectionController();
        selection.startRange(axis == 0 ? index : 0, axis == 0 ? 0 : index);
        extendLine(index, axis, repaint);
    }

    /** Stretches the rows (axis 0) or columns selected last from where they started to index. */
    public void extendLine(int index, int axis, boolean repaint) {
        view.getSelectionController().extendRange(axis == 0 ? index : 1048575, axis == 0 ? 16383 : index);
        if (repaint) {
            view.repaint();
        }
    }

    /** Bit 1: the row header marks the selected rows, bit 2: the column header the columns; both while the view has a selection. */
    public int getHeaderHighlight() {
        return view.hasSelection() ? 3 : 0;
    }
    // Members that ColumnHeaderHandler, RowHeader, SheetView and CellEventHandler call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Whether the last key given to processKey was used (consumed) by the view. */
    private boolean keyHandled;
    /** Adds the cell (row a0, column a1) to the view's selection and makes it the active cell (a2: the pane, one selection for all). */
    public void addCell(int a0, int a1, int a2) {
        java.util.Vector ranges = new java.util.Vector(view.getSelection());
        ranges.addElement(new app.paste.CellRange(a0, a1, a0, a1));
        view.setSelection(ranges);
        moveTo(a0, a1);
    }
    public app.paste.CellRange createRange(int a0, int a1, int a2, int a3) {
        return new app.paste.CellRange(a0, a1, a2, a3);
    }
    /** Extends the selection from the active cell to (row a0, column a1) (a2: the pane); gives the range. */
    public Object extendTo(int a0, int a1, int a2) {
        app.paste.CellRange r = new app.paste.CellRange(Math.min(getRow(), a0), Math.min(getColumn(), a1),
                Math.max(getRow(), a0), Math.max(getColumn(), a1));
        view.selectRange(r);
        // the formula bar's name box and the headers follow the selection
        moveTo(getRow(), getColumn());
        return r;
    }
    /** Ends a selection gesture: the selection made stays (the format painter's formats go on it); gives the selected ranges. */
    public Object finishSelection() {
        view.getWorkbook().applyFormatPaint();
        return view.getSelection();
    }
    /** The selected ranges. */
    public app.paste.CellRange[] getRanges() {
        java.util.List<app.paste.CellRange> ranges = new java.util.ArrayList<>();
        for (Object r : view.getSelection()) {
            if (r instanceof app.paste.CellRange) {
                ranges.add((app.paste.CellRange) r);
            }
        }
        return ranges.toArray(new app.paste.CellRange[0]);
    }
    /** The kind of the selection (0 cells, 1 whole rows or columns, 2 the whole sheet). */
    public int getSelectionFlags() {
        return view.getSelectionType();
    }
    public boolean isKeyHandled() {
        return keyHandled;
    }
    /** Hands the key to the view as if typed there; gives whether it was used. */
    public Object processKey(java.awt.event.KeyEvent a0) {
        view.processKeyEvent(a0);
        keyHandled = a0 != null && a0.isConsumed();
        return Boolean.valueOf(keyHandled);
    }
    /** Selects the range, its first cell the active one (a1: the pane, one selection for all). */
    public void select(app.paste.CellRange a0, int a1) {
        view.selectRange(a0);
        moveTo(a0.getStartRow(), a0.getStartColumn());
    }

    /** The cell becomes the active one; the formula bar follows it. */
    private void moveTo(int row, int col) {
        view.getSheet().setActiveCell(row, col);
        view.refreshSelection(view.getIndex(), row, col);
    }
    // (end of the stand-in members)
}
