package app.base.doors;

/**
 * Stand-in for what DoorEntry asks of a DoorHeader (getName); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DoorHeader {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public String getName() {
        Object v = values.get("Name");
        return v == null ? null : String.valueOf(v);
    }

}
