package app.editor2;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class DrawingPane {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object cyclePage() {
        return values.get("cyclePage");
    }

    public Object dispatchEvent(java.awt.event.KeyEvent a0) {
        return values.get("dispatchEvent");
    }

    public app.editor2.EscapeHandler getEscapeHandler() {
        Object v = values.get("EscapeHandler");
        if (!(v instanceof app.editor2.EscapeHandler)) {
            v = new app.editor2.EscapeHandler();
            values.put("EscapeHandler", v);
        }
        return (app.editor2.EscapeHandler) v;
    }

    public app.event.model.SelectionModel getSelectionModel() {
        Object v = values.get("SelectionModel");
        return v instanceof app.event.model.SelectionModel ? (app.event.model.SelectionModel) v : null;
    }

}
