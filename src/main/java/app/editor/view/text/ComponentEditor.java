package app.editor.view.text;

/** The tree of a user form's components in the macro editor; its context menu expands or collapses it. */
public class ComponentEditor extends javax.swing.JTree {

    /** Expands every row (rows added by expanding are expanded as well). */
    public void expandAll() {
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    /** Collapses every row below the root, deepest first. */
    public void collapseAll() {
        for (int row = getRowCount() - 1; row > 0; row--) {
            collapseRow(row);
        }
    }
}
