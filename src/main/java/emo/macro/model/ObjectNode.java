package emo.macro.model;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** A node of the macro project tree: its user object is a document, module, class or file. */
public class ObjectNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private String name;

	public ObjectNode(String name, Object userObject) {
		super(userObject);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The path from the root of the tree to this node. */
	public TreePath getPath2() {
		return new TreePath(getPath());
	}

	@Override
	public String toString() {
		return name;
	}

	/** Adds an item (a child node named so). */
	public ObjectNode addItem(String itemName) {
		ObjectNode n = new ObjectNode(itemName, itemName);
		add(n);
		return n;
	}

	/** The child named so, or null. */
	public ObjectNode getChild(String childName) {
		for (int i = 0; i < getChildCount(); i++) {
			ObjectNode n = (ObjectNode) getChildAt(i);
			if (childName != null && childName.equals(n.getName())) {
				return n;
			}
		}
		return null;
	}
    // Members that CommandDispatcher and MacroFormMenu call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /**
     * The kind of the node, from its user object: 260 a jar (ArchiveNode), 261 a document
     * (DocumentNode), 262 a class file, 263 another file (FileObject); 0 anything else.
     */
    public int getNodeType() {
        Object o = getUserObject();
        if (o instanceof app.editor.jar.ArchiveNode) {
            return 260;
        }
        if (o instanceof app.macro.runtime.DocumentNode) {
            return 261;
        }
        if (o instanceof emo.macro.model.FileObject) {
            String n = ((emo.macro.model.FileObject) o).getName();
            return n != null && n.endsWith(".class") ? 262 : 263;
        }
        return 0;
    }
    public int getType() {
        return getNodeType();
    }
    // (end of the stand-in members)
}
