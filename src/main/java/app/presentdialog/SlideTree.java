package app.presentdialog;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * The tree of the slide finder: the presentations of the chosen file (one node each) under the
 * file's node.
 */
class SlideTree extends JTree {

	private static final long serialVersionUID = 1L;

	SlideTree(TreeNode root) {
		super(root);
	}
}
