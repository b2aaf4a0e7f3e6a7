package app.formula.eval;

import app.editor.StateQuery;

/**
 * A header cell of a pivot table axis: the rows (top..bottom) and columns (left..right) it spans,
 * whether its item is expanded, and whether it is a subtotal cell.
 */
public class PivotCell implements StateQuery {
    public int top;
    public int bottom;
    public int left;
    public int right;
    /** The item's children are shown. */
    public boolean expanded = true;
    /** The cell heads a subtotal. */
    public boolean subtotal;
    public boolean fixed;
    public boolean selectable = true;
    public boolean visible = true;
    public boolean editable;

    public PivotCell() {
    }

    public PivotCell(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public int getWidth() {
        return right - left + 1;
    }

    public int getHeight() {
        return bottom - top + 1;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public void setTop(int t) {
        this.top = t;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEditable() {
        return editable;
    }
}
