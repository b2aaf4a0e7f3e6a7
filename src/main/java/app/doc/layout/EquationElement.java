package app.doc.layout;

import app.core.content.ContentData;
import emo.doors.ChangeLog;

/**
 * Base of the nodes of an equation layout tree: keeps the parent, the depth and the level the
 * enclosing line gives it; a leaf unless a subclass holds children.
 */
public abstract class EquationElement implements EquationNode {

	/** The node this one is placed under (set by layout). */
	public EquationNode parent;

	/** The depth of the parent (the root is 0). */
	public int depth;

	/** The nesting level the enclosing box gives this node. */
	public int level;

	public int layout(EquationNode parent, int offset) {
		this.parent = parent;
		this.depth = parent.getDepth();
		return 0;
	}

	public int getDepth() {
		return depth + 1;
	}

	public MarkerList getMarkers() {
		return parent == null ? null : parent.getMarkers();
	}

	public Parent asParent() {
		return parent == null ? null : parent.asParent();
	}

	public boolean isLeaf() {
		return true;
	}

	public boolean isEmpty() {
		return true;
	}

	public int findChildAt(int offset) {
		return -1;
	}

	public EquationNode getChild(int index) {
		return null;
	}

	public abstract ContentData toModel(ChangeLog log);
}
