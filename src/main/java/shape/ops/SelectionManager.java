package shape.ops;

/**
 * Stand-in for what BaseShapeMediator asks of a SelectionManager (getEditableGroup); the original is lost
 * and these members are written from those calls.
 */
public class SelectionManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.shape.GroupEditable getEditableGroup() {
        Object v = values.get("EditableGroup");
        if (!(v instanceof app.shape.GroupEditable)) {
            v = new app.shape.GroupEditable();
            values.put("EditableGroup", v);
        }
        return (app.shape.GroupEditable) v;
    }

}
