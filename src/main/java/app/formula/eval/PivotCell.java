package app.formula.eval;

import app.editor.StateQuery;

/**
 * A header entry of a pivot table axis (CellRenderer's state grid, one row per level): the field
 * it belongs to (getWidth; -1 for the data fields), its item key (getHeight; the data field's
 * index for a data entry), the positions it spans along the axis (getRight), the summary function
 * its values take (getLeft; -1 the data field's own), the formula of a calculated item (getBottom)
 * and, for a subtotal entry, the index of its function in the field's subtotals (getTop).
 * Flags: a data entry is visible, an item entry editable, a subtotal entry selectable, a
 * calculated item fixed.
 */
public class PivotCell implements StateQuery {
    public int field;
    public int key;
    public int span = 1;
    public int function = -1;
    public int formula;
    public int top;
    /** The item's children are shown. */
    public boolean expanded = true;
    /** The cell heads a subtotal. */
    public boolean subtotal;
    public boolean fixed;
    public boolean selectable;
    public boolean visible;
    public boolean editable;

    public PivotCell() {
    }

    public PivotCell(int field, int key) {
        this.field = field;
        this.key = key;
    }

    public int getWidth() {
        return field;
    }

    public int getHeight() {
        return key;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return formula;
    }

    public int getLeft() {
        return function;
    }

    public int getRight() {
        return span;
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
