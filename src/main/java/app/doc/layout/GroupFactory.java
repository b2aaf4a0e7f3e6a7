package app.doc.layout;

/**
 * Puts several top nodes of an equation into one line.
 */
final class GroupFactory {

	private GroupFactory() {
	}

	static EquationNode combine(EquationNode[] nodes) {
		return new Child(nodes);
	}
}
