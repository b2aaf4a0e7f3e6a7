package app.system;

/**
 * Stand-in for what AppSystem asks of a Docs (findNode); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Docs {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.system.DocNode findNode(emo.doors.AppDocument a0) {
        Object v = values.get("findNode");
        return v instanceof app.system.DocNode ? (app.system.DocNode) v : null;
    }

}
