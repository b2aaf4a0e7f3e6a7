package emo.macro.model;

/**
 * Stand-in for what MacroTreeController and LeadSelectionPath ask of a SelectionModel2
 * (setSelectionPath and getLeadSelectionPath); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class SelectionModel2 {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setSelectionPath(javax.swing.tree.TreePath a0) {
        values.put("SelectionPath", a0);
    }

    // Members its callers use that the class lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The lead selection: the path last set by setSelectionPath; null while none is set. */
    public emo.macro.model.LeadSelectionPath getLeadSelectionPath() {
        Object v = values.get("SelectionPath");
        return v instanceof javax.swing.tree.TreePath ? new emo.macro.model.LeadSelectionPath((javax.swing.tree.TreePath) v) : null;
    }
    // (end of the stand-in members)
}
