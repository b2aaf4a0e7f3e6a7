package app.macro.ide.tree;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** The navigator (project tree) of the macro editor window: selects paths of the model's tree. */
public class TreeNavigator {

	private final JTree tree;

	public TreeNavigator(JTree tree) {
		this.tree = tree;
	}

	/** Selects the row above the selected one in the project tree. */
	public void stepUp() {
		int row = tree.getMinSelectionRow();
		if (row > 0) {
			tree.setSelectionRow(row - 1);
		}
	}

	/** Selects the row below the selected one in the project tree. */
	public void stepDown() {
		int row = tree.getMaxSelectionRow();
		if (row + 1 < tree.getRowCount()) {
			tree.setSelectionRow(row + 1);
		}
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
