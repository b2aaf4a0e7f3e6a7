package app.events;

import app.editor.LayoutElement;

import java.util.EventObject;

public class CellEvent extends EventObject {
    private Object cell;
    private int index;

    public CellEvent(Object source, Object cell, int index) {
        super(source);
        this.cell = cell;
        this.index = index;
    }

    /**
     * The cell is stored as Object, so this cast throws ClassCastException if the constructor was
     * given a non-LayoutElement value.
     */
    public LayoutElement getCell() {
        return (LayoutElement)cell;
    }

    public int getIndex() {
        return index;
    }
}
