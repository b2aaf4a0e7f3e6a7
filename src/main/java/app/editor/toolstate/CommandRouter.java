package app.editor.toolstate;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class CommandRouter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.editor.toolstate.Handler getHandler() {
        Object v = values.get("Handler");
        if (!(v instanceof app.editor.toolstate.Handler)) {
            v = new app.editor.toolstate.Handler();
            values.put("Handler", v);
        }
        return (app.editor.toolstate.Handler) v;
    }

    public emo.text.input.KeyHandler getKeyHandler() {
        Object v = values.get("KeyHandler");
        return v instanceof emo.text.input.KeyHandler ? (emo.text.input.KeyHandler) v : null;
    }

}
