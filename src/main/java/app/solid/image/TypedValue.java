package app.solid.image;

/**
 * A value with the kind it is of (the target of a value slot).
 */
public class TypedValue {

    private final int type;
    private final Object value;

    public TypedValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
