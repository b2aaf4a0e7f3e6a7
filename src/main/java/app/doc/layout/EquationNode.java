package app.doc.layout;

import app.doc.io.StreamReader;
import app.core.content.ContentData;
import app.system.AppSystem;
import emo.doors.ChangeLog;

import java.io.IOException;

/**
 * A node of an equation layout tree read from the equation editor's binary form: its place in
 * the text (offsets, markers), its depth, its parent, and its document model (toModel).
 */
public interface EquationNode {

	/** 0 for the root; one more for every enclosing box. */
	int getDepth();

	int getStartOffset();

	int getEndOffset();

	int getLength();

	/** The marker list of the tree (the root's), or null. */
	MarkerList getMarkers();

	/** The nearest enclosing node that resolves styles and colours. */
	Parent asParent();

	/** Places the node at offset under parent; the number of offsets it takes. */
	int layout(EquationNode parent, int offset);

	boolean isLeaf();

	boolean isEmpty();

	/** The element type code (1 styled, 3 array, 6 poly, 12 group, 18 container, 19 data ...). */
	int getType();

	/** The index of the child covering the offset, or -1. */
	int findChildAt(int offset);

	EquationNode getChild(int index);

	/** Reads the node's own data; the node read (this, or null when absent). */
	EquationNode read(AppSystem sys, StreamReader reader) throws IOException;

	/** The document model object of the node. */
	ContentData toModel(ChangeLog log);
}
