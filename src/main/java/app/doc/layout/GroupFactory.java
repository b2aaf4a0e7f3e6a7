package app.doc.layout;

/**
 * Puts several top nodes of an equation into one line.
 */
final class GroupFactory {

	private GroupFactory() {
	}

	static Node2 combine(Node2[] nodes) {
		return new Child(nodes);
	}
}
