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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public int getNodeType() {
        return r4j_intOf(r4jValues.get("NodeType"));
    }
    public int getType() {
        return r4j_intOf(r4jValues.get("Type"));
    }
    private static int r4j_intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    // R4J-END
}
