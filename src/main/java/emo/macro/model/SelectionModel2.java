package emo.macro.model;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class SelectionModel2 {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setSelectionPath(javax.swing.tree.TreePath a0) {
        values.put("SelectionPath", a0);
    }

    // R4J-BEGIN: members callers use that the class lacked
    /** The lead selection: the path last set by setSelectionPath; null while none is set. */
    public emo.macro.model.LeadSelectionPath getLeadSelectionPath() {
        Object v = values.get("SelectionPath");
        return v instanceof javax.swing.tree.TreePath ? new emo.macro.model.LeadSelectionPath((javax.swing.tree.TreePath) v) : null;
    }
    // R4J-END
}
