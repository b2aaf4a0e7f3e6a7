package app.editor;

import java.util.EventObject;

/**
 * A change of a model's value: two numbers that the source gives with it (the old value and the
 * change source of a cell value model, the first and last changed row of a sheet model).
 */
public class ValueChangeEvent extends EventObject {

    private final int first;
    private final int second;

    public ValueChangeEvent(Object source, int first, int second) {
        super(source);
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
