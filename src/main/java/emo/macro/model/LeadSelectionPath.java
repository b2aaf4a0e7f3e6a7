package emo.macro.model;

/**
 * Stand-in for what SelectionModel2 asks of a LeadSelectionPath (getLastPathComponent); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class LeadSelectionPath {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** The tree path it stands for (set by SelectionModel2.getLeadSelectionPath). */
    private javax.swing.tree.TreePath path;

    public LeadSelectionPath() {
    }

    public LeadSelectionPath(javax.swing.tree.TreePath path) {
        this.path = path;
    }

    public Object getLastPathComponent() {
        if (path != null) {
            return path.getLastPathComponent();
        }
        return values.get("LastPathComponent");
    }

}
