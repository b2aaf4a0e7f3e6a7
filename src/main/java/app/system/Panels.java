package app.system;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Panels {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.ui.grid.PanelItem getPanel(int a0) {
        Object v = values.get("Panel" + "," + a0);
        return v instanceof app.ui.grid.PanelItem ? (app.ui.grid.PanelItem) v : null;
    }

    public Object getPanelKey(int a0) {
        return values.get("PanelKey" + "," + a0);
    }

}
