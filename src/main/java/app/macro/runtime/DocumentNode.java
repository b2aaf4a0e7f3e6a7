package app.macro.runtime;

/** The user object of a document's node in the macro project tree: the document (name). */
public class DocumentNode {

	private final emo.doors.Document2 document;

	public DocumentNode(emo.doors.Document2 document) {
		this.document = document;
	}

	public emo.doors.Document2 getDocument() {
		return document;
	}

	@Override
	public String toString() {
		return document == null ? "" : document.getName();
	}
}
