package app.doc.layout;

/**
 * A node that holds other nodes and resolves the colours its children name.
 */
public interface Parent {

	/** The colour id a child's colour id stands for. */
	short resolveColor(short id);
}
