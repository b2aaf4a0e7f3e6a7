package app.macro.ide.tree;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** The navigator (project tree) of the macro editor window: selects paths of the model's tree. */
public class TreeNavigator {

	private final JTree tree;

	public TreeNavigator(JTree tree) {
		this.tree = tree;
	}

	public JTree getTree() {
		return tree;
	}

	public void setSelectionPaths(TreePath[] paths) {
		if (tree != null) {
			tree.setSelectionPaths(paths);
		}
	}
}
