package emo.macro.model;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class DocumentHistory {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean canRedo() {
        return boolOf(values.get("canRedo"));
    }

    public boolean canUndo() {
        return boolOf(values.get("canUndo"));
    }

    public void redo() {
        values.put("redo", Boolean.TRUE);
    }

    public void undo() {
        values.put("undo", Boolean.TRUE);
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
