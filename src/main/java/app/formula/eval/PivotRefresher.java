package app.formula.eval;

import app.editor.EditorContext;
import app.editor2.SheetView;

/**
 * Keeps the sheet view a pivot table is shown in, and repaints that view when the table
 * has been laid out again.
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
}
