package app.layout;

/**
 * Stand-in for what ShapeCommandHandler asks of a ViewLocator (getCurrentView); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ViewLocator {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.editor.toolstate.TextDocumentView getCurrentView(app.system.AppSystem a0) {
        Object v = STATIC_VALUES.get("CurrentView" + "," + a0);
        return v instanceof app.editor.toolstate.TextDocumentView ? (app.editor.toolstate.TextDocumentView) v : null;
    }

}
