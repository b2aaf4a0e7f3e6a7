package app.shapes;

/**
 * Stand-in for the ShapeProxy (a BaseShapeView and TextView and SelectionView and MarkObject) that
 * PageController names; it has no members of its own and the original is lost.
 */
public class ShapeProxy extends app.dnd.BaseShapeView
        implements app.model.view.TextView, app.model.view.SelectionView, app.model.view.MarkObject {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ShapeProxy(Object a0, Object a1, Object a2, int a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

}
