package app.util.value;

/**
 * A holder that a cell keeps in place of its plain value, so that the value can be replaced
 * without replacing the cell's object.
 */
public class ValueWrapper {

    private Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The wrapped value (the same as getValue). */
    public Object getInner() {
        return value;
    }

    public Object getTarget() {
        return value;
    }

    public Object getWrapped() {
        return value;
    }

    public String toString() {
        return value == null ? "" : value.toString();
    }
}
