/*
 * Library tree with an empty context menu, built with 0 where the editable tree passes 1.
 * reloadNode only selects the given node with -1.
 */
package app.library;

import app.ui.TreeNodeBase;

import app.system.AppSystem;

public class ReadOnlyLibraryTree extends TreeDragController {
    public ReadOnlyLibraryTree(AppSystem app, TreeNodeBase treeRoot) {
        super(app, treeRoot, 0);
    }

    @Override
    protected void showContextMenu(TreeNodeBase node, int startX, int startY, int orientation) {
    }

    public void reloadNode(TreeNodeBase node) {
        super.setSelected(node, -1);
    }
}
