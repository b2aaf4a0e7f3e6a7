package app.dnd2;

/**
 * Stand-in for what SecurityDialog, DocumentHelper2, ToolbarStateController, DocumentModel and
 * others ask of an App (getDialogs); the original is lost and these members are written from those
 * calls.
 */
public class App {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.dnd2.Dialogs getDialogs() {
        Object v = values.get("Dialogs");
        if (!(v instanceof app.dnd2.Dialogs)) {
            v = new app.dnd2.Dialogs();
            values.put("Dialogs", v);
        }
        return (app.dnd2.Dialogs) v;
    }

}
