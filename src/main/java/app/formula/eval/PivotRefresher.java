package app.formula.eval;

import app.editor.EditorContext;
import app.editor2.SheetView;

/**
 * Keeps the sheet view a pivot table is shown in, and repaints that view when the table
 * has been laid out again. It draws the drop-down buttons of the field headers (a page field's
 * value cell, a row or column field's header cell: a small arrow at the cell's bottom right), and
 * a press on one opens the field's item list (PivotFilterPopup).
 */
public class PivotRefresher {
    private final EditorContext pivot;
    private SheetView view;

    public PivotRefresher(EditorContext pivot) {
        this.pivot = pivot;
    }

    public EditorContext getPivot() {
        return pivot;
    }

    /** Binds the view; null clears the binding. */
    public void setView(SheetView view) {
        this.view = view;
    }

    public SheetView getView() {
        return view;
    }

    /** Binds the view and repaints it. */
    public void attach(SheetView view) {
        setView(view);
        refresh(view);
    }

    /** Repaints the given view, or the bound view when null is given. */
    public void refresh(SheetView target) {
        SheetView v = target != null ? target : view;
        if (v != null) {
            v.repaint();
        }
    }

    /**
     * The table has been shifted by rows and columns (rows or columns inserted or deleted before
     * it): the buttons move with its header cells. None are drawn here, so the bound view is
     * repainted.
     */
    public void g(int rows, int columns) {
        refresh(null);
    }

    /** The table has been moved on its sheet: repaints the given view, or the bound view when null is given. */
    public void b(SheetView target) {
        refresh(target);
    }

    /** The side of a drop-down button. */
    private static final int BUTTON = 13;

    /**
     * The field whose drop-down is in the cell, by the cell's place in the table (DoorHitUtil.dropTarget:
     * the area, 0x10 on a field's label, its index above): a page field's value cell (page[0] set), a
     * row or column field's header; null where there is none.
     */
    private app.editor.CellObject fieldAt(int row, int col, boolean[] page) {
        int type = DoorHitUtil.containsCell(pivot, row, col) ? DoorHitUtil.dropTarget(pivot, row, col, 22) : 0;
        page[0] = (type & 0xf) == 1;
        Object field = (type & 0x40) == 0 && (page[0] ? (type & 0x10) == 0 : (type & 0xf) == 2 || (type & 0xf) == 3) && (page[0] || (type & 0x10) != 0)
                ? ((BorderPainter) pivot).getModel().getItemByRef(type) : null;
        return field instanceof app.editor.CellObject ? (app.editor.CellObject) field : null;
    }

    /** The button's bounds in the view when the cell holds one, else null. */
    private java.awt.Rectangle buttonAt(SheetView view, int row, int col, boolean[] page) {
        if (fieldAt(row, col, page) == null) {
            return null;
        }
        java.awt.Rectangle cell = view.getCellBounds(row, col);
        return cell.width < BUTTON || cell.height < BUTTON ? null
                : new java.awt.Rectangle(cell.x + cell.width - BUTTON, cell.y + cell.height - BUTTON, BUTTON - 1, BUTTON - 1);
    }

    /** True when the point of the view is over a drop-down button of a field header. */
    public boolean isCursorOver(SheetView view, int x, int y) {
        java.awt.Rectangle button = buttonAt(view, view.getRowAt(y), view.getColAt(x), new boolean[1]);
        return button != null && button.contains(x, y);
    }

    /** Handles a mouse event on a drop-down button (a press opens the field's item list); true when the event was taken. */
    public boolean handleMouse(SheetView view, java.awt.event.MouseEvent e, int x, int y) {
        int row = view.getRowAt(y), col = view.getColAt(x);
        boolean[] page = new boolean[1];
        java.awt.Rectangle button = buttonAt(view, row, col, page);
        if (button == null || !button.contains(x, y)) {
            return false;
        }
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED) {
            app.editor.CellObject field = fieldAt(row, col, page);
            new emo.ss.dialog.pivot.PivotFilterPopup(view, pivot, field, page[0] && field instanceof app.sheet.model.FilterColumn)
                    .showAt(view.getCellBounds(row, col));
        }
        return true;
    }

    /** The pivot tables of the view's sheet. */
    private static EditorContext[] tablesOf(SheetView view) {
        EditorContext[] tables = view.getSheet() instanceof emo.sheet.Cell2 ? ((emo.sheet.Cell2) view.getSheet()).getEditors() : null;
        return tables != null ? tables : new EditorContext[0];
    }

    /** Hands a mouse event over a field's drop-down button to its table's refresher; true when it was taken. */
    public static boolean dispatchButtons(SheetView view, java.awt.event.MouseEvent e) {
        for (EditorContext table : tablesOf(view)) {
            PivotRefresher buttons = ((BorderPainter) table).getObserver();
            if (buttons != null && buttons.handleMouse(view, e, e.getX(), e.getY())) {
                return true;
            }
        }
        return false;
    }

    /** Paints the drop-down buttons of the pivot tables' field headers in the cells the view shows. */
    public static void paintButtons(java.awt.Graphics g, SheetView view, int pane) {
        for (EditorContext table : tablesOf(view)) {
            PivotRefresher buttons = ((BorderPainter) table).getObserver();
            int lastRow = view.getLastVisibleRow(pane), lastCol = view.getLastVisibleColumn(pane);
            for (int row = view.getFirstRow(pane); buttons != null && row <= lastRow; row++) {
                for (int col = view.getFirstColumn(pane); col <= lastCol; col++) {
                    java.awt.Rectangle b = buttons.buttonAt(view, row, col, new boolean[1]);
                    if (b != null) {
                        g.setColor(java.awt.SystemColor.control);
                        g.fillRect(b.x, b.y, b.width, b.height);
                        g.setColor(java.awt.Color.gray);
                        g.drawRect(b.x, b.y, b.width, b.height);
                        g.setColor(java.awt.Color.black);
                        g.fillPolygon(new int[] {b.x + 3, b.x + 10, b.x + 6}, new int[] {b.y + 5, b.y + 5, b.y + 9}, 3);
                    }
                }
            }
        }
    }
}
