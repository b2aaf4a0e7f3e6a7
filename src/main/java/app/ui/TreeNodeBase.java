package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the program's own trees (TreeListBase): the tree data of DefaultMutableTreeNode, plus
 * the node's place in the laid-out tree (left, top, width, height, level) and its state flags.
 */
public class TreeNodeBase extends DefaultMutableTreeNode {
	/** State bits of the node (expanded, selected, ...) as the tree uses them. */
	public int flags;
	/** Place and size in the laid-out tree; left, width and height are kept as chars (unsigned 16 bits). */
	public char left;
	public int top;
	public char width;
	public char height;
	public int level;
	/** The state of the node as its tree's owner keeps it (bits the owner defines). */
	public int state;
	public byte mode;
	public int style;

	public TreeNodeBase(Object userObject) {
		super(userObject);
	}

	/** A positive value sets these bits of flags, a negative one is an AND mask clearing bits. */
	public void addFlag(int f) {
		flags = f >= 0 ? flags | f : flags & f;
	}

	public void addFlags(int f) {
		addFlag(f);
	}

	/** Sets (positive) or clears (negative AND mask) bits of flags, e.g. -65 shows a hidden node (bit 0x40). */
	public void setState(int f) {
		addFlag(f);
	}

	public boolean hasFlag(int bits) {
		return (flags & bits) != 0;
	}

	public boolean hasState(int bits) {
		return (flags & bits) != 0;
	}

	public int getFlags() {
		return flags;
	}

	public boolean isExpanded() {
		return (flags & 2) != 0;
	}

	/** The tree showing the node: the user object of the root where the tree put itself there. */
	public Object getOwner() {
		Object root = getRoot();
		Object owner = root instanceof TreeNodeBase ? ((TreeNodeBase) root).getUserObject() : null;
		return owner instanceof TreeListBase ? owner : null;
	}

	/** Tells the tree that the node changed (action flags as TreeListBase.refreshNode takes them). */
	public void fireChange(int actionFlags) {
		Object owner = getOwner();
		if (owner instanceof TreeListBase) {
			((TreeListBase) owner).refreshNode(this, actionFlags);
		}
	}

	public boolean isSelected() {
		Object owner = getOwner();
		return owner instanceof TreeListBase && ((TreeListBase) owner).selected == this;
	}

	public boolean isFocused() {
		Object owner = getOwner();
		return isSelected() && ((TreeListBase) owner).hasFocus();
	}

	private int depthLimit = -1;

	/** The levels of children shown under this node (negative: no limit). */
	public void setDepthLimit(int depthLimit) {
		this.depthLimit = depthLimit;
	}

	public int getDepthLimit() {
		return depthLimit;
	}
}
