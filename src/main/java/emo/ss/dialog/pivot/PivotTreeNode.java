package emo.ss.dialog.pivot;

import app.ui.TreeNodeBase;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of the pivot field drop-down: a label with a check mark (selected: shown). */
public class PivotTreeNode extends TreeNodeBase {
    private static final long serialVersionUID = 1L;

    private boolean selected;

    public PivotTreeNode(Object label) {
        super(label);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Adds one node per label under the root, in order. */
    public static void addChildren(DefaultMutableTreeNode root, String[] labels) {
        if (root == null || labels == null) {
            return;
        }
        for (String label : labels) {
            root.add(new PivotTreeNode(label));
        }
    }
}
