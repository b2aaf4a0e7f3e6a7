package app.system;

/**
 * Stand-in for a DocHost, which no other class of the tree names (getAttrStore); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DocHost {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public emo.doors.AttrStore getAttrStore() {
        Object v = values.get("AttrStore");
        return v instanceof emo.doors.AttrStore ? (emo.doors.AttrStore) v : null;
    }

}
