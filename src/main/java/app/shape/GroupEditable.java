package app.shape;

/**
 * Stand-in for what SelectionManager and ShapeCommandHandler ask of a GroupEditable
 * (getEditingChild); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class GroupEditable {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public emo.interfaces.graphics.ISolidObject getEditingChild() {
        Object v = values.get("EditingChild");
        return v instanceof emo.interfaces.graphics.ISolidObject ? (emo.interfaces.graphics.ISolidObject) v : null;
    }

}
