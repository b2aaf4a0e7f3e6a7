package app.formula.eval;

import app.editor.EditorContext;
import app.editor2.SheetView;

/**
 * Keeps the sheet view a pivot table is shown in, and repaints that view when the table
 * has been laid out again. Stand-in for the drop-down buttons of the field headers: none are
 * drawn, so the pointer is never over one and no mouse event is taken.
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

    /** True when the point of the view is over a drop-down button of a field header. */
    public boolean isCursorOver(SheetView view, int x, int y) {
        return false;
    }

    /** Handles a mouse event on a drop-down button; true when the event was taken. */
    public boolean handleMouse(SheetView view, java.awt.event.MouseEvent e, int x, int y) {
        return false;
    }
}
