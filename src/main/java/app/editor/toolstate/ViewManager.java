package app.editor.toolstate;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ViewManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getLayerOf(Object a0, int a1, boolean a2) {
        return values.get("LayerOf" + "," + a0 + "," + a1 + "," + a2);
    }

    public void setVisibleState(Object a0, boolean a1) {
        values.put("VisibleState" + "," + a0, a1);
    }

}
