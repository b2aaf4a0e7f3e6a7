/*
 * Models one line of an equation box: read fills the node array from a count followed by that many
 * ElementReader elements, layout places the nodes at consecutive offsets, and toModel turns them
 * into a line command with one segment slot per node. Offsets only mean something after layout;
 * before it, start is 0 and length is 1.
 */
package app.doc.layout;

import app.doc.io.StreamReader;
import app.core.content.ContentData;
import app.doors.build.DoorCommand;
import app.doors.build.DoorSegment;
import app.system.AppSystem;
import emo.doors.ChangeLog;

import java.io.IOException;

/**
 * A line (slot) of an equation box: the nodes written one after another in it (type 0). An empty
 * line still takes one offset.
 */
public class Child extends BaseElement {

	private EquationNode[] nodes = new EquationNode[0];

	public Child() {
	}

	public Child(EquationNode[] nodes) {
		this.nodes = nodes == null ? new EquationNode[0] : nodes;
	}

	private int start;
	private int length = 1;

	@Override
	public int layout(EquationNode parent, int offset) {
		this.parent = parent;
		depth = parent.getDepth();
		start = offset;
		int used = 0;
		for (EquationNode n : nodes) {
			if (n != null) {
				used += n.layout(this, offset + used);
			}
		}
		// A line whose nodes take no offsets, whether empty or all null, still takes one: nodes
		// using 0 give length 1 and an end of start + 1.
		length = Math.max(used, 1);
		return length;
	}

	@Override
	public int getType() {
		return 0;
	}

	public EquationNode[] getNodes() {
		return nodes;
	}

	@Override
	public EquationNode getChild(int index) {
		return nodes[index];
	}

	@Override
	public int findChildAt(int offset) {
		for (int i = 0; i < nodes.length; i++) {
			// End offsets are exclusive, so an offset on the boundary between two laid-out nodes
			// belongs to the following node.
			if (nodes[i] != null && nodes[i].getStartOffset() <= offset && nodes[i].getEndOffset() > offset) {
				return i;
			}
		}
		return -1;
	}

	public int getStartOffset() {
		return start;
	}

	public int getEndOffset() {
		return start + length;
	}

	public int getLength() {
		return length;
	}

	@Override
	public boolean isEmpty() {
		return nodes.length == 0;
	}

	public EquationNode read(AppSystem sys, StreamReader reader) throws IOException {
		EquationNode[] read = new EquationNode[reader.readInt()];
		for (int i = 0; i < read.length; i++) {
			read[i] = ElementReader.readElement(sys, reader);
		}
		nodes = read;
		return this;
	}

	@Override
	public ContentData toModel(ChangeLog log) {
		DoorCommand line = new DoorCommand(log, 0);
		DoorSegment[] segments = new DoorSegment[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				ContentData c = nodes[i].toModel(log);
				// Other model types leave a null slot, so segment indices keep matching node
				// indices.
				segments[i] = c instanceof DoorSegment ? (DoorSegment) c : null;
			}
		}
		line.setSegments(segments);
		return line;
	}
}
