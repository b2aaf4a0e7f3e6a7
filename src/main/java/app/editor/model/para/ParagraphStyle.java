package app.editor.model.para;

/**
 * The paragraph style of a presentation's outline (PresentationModel.getParagraphStyle): its
 * alignment (0..4 the alignments, 5 and 6 the distributed ones), written back into the record of
 * its container with justSave.
 * STAND-IN: the presentation's binary stream is not in this tree; the container keeps the saved
 * record (the alignment) in memory.
 */
public class ParagraphStyle {

	/** The holder of the style's record (the outline the style belongs to). */
	public static class Container {

		private final Document document = new Document();

		private Object savedRecord;

		public Document getDocument() {
			return document;
		}

		public Object getSavedRecord() {
			return savedRecord;
		}
	}

	/** The document of a container: gives the stream records are written to. */
	public static class Document {

		private final java.util.Vector<Object> stream = new java.util.Vector<Object>();

		public java.util.Vector<Object> getStream() {
			return stream;
		}
	}

	private final Container container = new Container();

	private int alignment = 3;

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public Container getContainer() {
		return container;
	}

	/** The content of the style: its alignment. */
	public Object getContent() {
		return Integer.valueOf(alignment);
	}

	/** Writes the style (its content) back into the container's record in the stream. */
	public void justSave(Object stream, Container owner, Object content, int kind, boolean shared, int mode) {
		if (owner == null) {
			return;
		}
		owner.savedRecord = content;
		if (stream instanceof java.util.Vector) {
			@SuppressWarnings("unchecked")
			java.util.Vector<Object> records = (java.util.Vector<Object>) stream;
			records.addElement(content);
		}
	}
}
