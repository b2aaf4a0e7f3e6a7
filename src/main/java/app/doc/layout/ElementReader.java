package app.doc.layout;

import app.doc.io.StreamReader;
import app.system.AppSystem;

import java.io.IOException;

/**
 * Reads one node of an equation: a type code, then the node's own data (EquationNode.read). Code 0 is a
 * line, 1 a styled box, 3 an array, 6 a poly box, 12 a group, 18 a container, 19 data; -1 (or
 * another code) is no node. The codes are the nodes' getType values.
 */
final class ElementReader {

	private ElementReader() {
	}

	static EquationNode readElement(AppSystem sys, StreamReader reader) throws IOException {
		int type = reader.readInt();
		EquationNode node;
		switch (type) {
		case 0:
			node = new Child();
			break;
		case 1:
			node = new StyledElement();
			break;
		case 3:
			node = new ArrayElement();
			break;
		case 6:
			node = new PolyElement();
			break;
		case 12:
			node = new GroupElement();
			break;
		case 18:
			node = new ContainerElement();
			break;
		case 19:
			node = new DataElement();
			break;
		default:
			return null;
		}
		return node.read(sys, reader);
	}

	/** A text style: its index, font name and flags. */
	static StyleRef readRef(StreamReader reader) throws IOException {
		short index = reader.readShort();
		Object font = reader.readObject();
		int flags = reader.readInt();
		return new StyleRef(index, font == null ? null : font.toString(), flags);
	}
}
