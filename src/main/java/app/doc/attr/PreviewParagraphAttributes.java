package app.doc.attr;

/**
 * The paragraph attributes of a preview text (a style list row): its alignment (0 left).
 */
public class PreviewParagraphAttributes {

	private short alignment;

	public void setAlignment(short alignment) {
		this.alignment = alignment;
	}

	public short getAlignment() {
		return alignment;
	}
}
