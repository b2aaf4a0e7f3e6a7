package app.doc.attr;

/**
 * The paragraph attributes of a preview text (a style list row): its alignment (0 left).
 * First-commit name; kept and given back.
 */
public class MouseOpenListener {

	private short alignment;

	public void setAlignment(short alignment) {
		this.alignment = alignment;
	}

	public short getAlignment() {
		return alignment;
	}
}
