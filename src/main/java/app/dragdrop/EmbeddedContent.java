package app.dragdrop;

import app.editor.content.ContentSource;
import app.table.selection.DocumentModel;
import emo.doors.ChangeLog;

/**
 * The text content of a drawn object on a sheet (a text box): the rich-text document its text
 * sits in and the position of its text there, the kind of content, and the mode and state it was
 * loaded with.
 * Stand-in like ContentSource: it keeps and gives back what is set and does no text layout.
 */
public class EmbeddedContent extends ContentSource {

	/** The log of the sheet the content belongs to, or null. */
	private ChangeLog log;

	/** The kind of content (14: a text box's text). */
	private int kind;

	/** The mode the content was loaded with (the kind of document it is put into). */
	private int mode;

	/** The state of the content (-1 when it is not laid out yet). */
	private byte state;

	/** The document the text sits in. */
	private DocumentModel document;

	/** The position of the text in its document. */
	private int position;

	public EmbeddedContent() {
	}

	/** Content of the kind for the sheet whose log is given. */
	public EmbeddedContent(ChangeLog log, int kind) {
		this.log = log;
		this.kind = kind;
	}

	public ChangeLog getLog() {
		return log;
	}

	public int getKind() {
		return kind;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	/** The owner of the content's text: the content itself. */
	@Override
	public EmbeddedContent getOwner() {
		return this;
	}

	/** The document the text sits in; a document over the content's log is made on first use. */
	public DocumentModel getDocument() {
		if (document == null) {
			document = new DocumentModel(log, null);
		}
		return document;
	}

	public void setDocument(DocumentModel document) {
		this.document = document;
	}

	/** The position of the content's text in its document. */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
