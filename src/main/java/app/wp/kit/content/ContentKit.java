package app.wp.kit.content;

/**
 * Stand-in for what ShapeCommandHandler asks of a ContentKit (getProperties and getTitles); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ContentKit {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object getProperties(Object a0) {
        return STATIC_VALUES.get("Properties" + "," + a0);
    }

    public static java.util.List getTitles(app.editor.toolstate.TextDocumentView a0) {
        Object v = STATIC_VALUES.get("Titles" + "," + a0);
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

}
