package app.dnd2;

/**
 * Stand-in for what OfficeContext asks of a TextPane (getPaneView); the original is lost and these
 * members are written from those calls.
 */
public class TextPane {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.dnd2.PaneView getPaneView() {
        Object v = values.get("PaneView");
        if (!(v instanceof app.dnd2.PaneView)) {
            v = new app.dnd2.PaneView();
            values.put("PaneView", v);
        }
        return (app.dnd2.PaneView) v;
    }

}
