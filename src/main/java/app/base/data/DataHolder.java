package app.base.data;

/**
 * Stand-in for what PageController asks of a DataHolder (getContent); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DataHolder {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getContent() {
        return values.get("Content");
    }

}
