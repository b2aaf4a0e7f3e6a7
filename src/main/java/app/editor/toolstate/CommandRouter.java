package app.editor.toolstate;

/**
 * Partly a stand-in for what FileTypeItem and MainFrame ask of a CommandRouter (getHandler and
 * getKeyHandler); the original is lost. getHandler does its work; the other members keep the
 * values set on them and give them back, and their actions change nothing.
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
