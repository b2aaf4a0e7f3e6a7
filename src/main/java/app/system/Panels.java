package app.system;

/**
 * Stand-in for what AppSystem asks of a Panels (getPanel and getPanelKey); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
