package app.dnd2;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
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
