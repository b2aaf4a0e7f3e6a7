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

	// The position of the content's text in its document: ContentSource.getPosition/setPosition.

	/** The text object the content was made for (the five-argument constructor), or null. */
	private app.formula.shared.SharedFormula formula;

	/** The default attributes the content was made with, or null. */
	private Object defaults;

	/** Content of the kind for the text object, with the default attributes, for the sheet whose log is given. */
	public EmbeddedContent(app.formula.shared.SharedFormula formula, Object owner, Object defaults, ChangeLog log, int kind) {
		this(log, kind);
		this.formula = formula;
		this.defaults = defaults;
	}

	public app.formula.shared.SharedFormula getFormula() {
		return formula;
	}

	public Object getDefaults() {
		return defaults;
	}

	/** Where the text of the content starts in its document (its position). */
	public long getStart() {
		return getPosition();
	}

	/** Where the text of the content ends in its document (position plus the length of the text). */
	public long getEnd() {
		String text = getText();
		return getPosition() + (text == null ? 0 : text.length());
	}

	/** Whether the content holds text. */
	public boolean hasText() {
		String text = getText();
		return text != null && text.length() > 0;
	}

	/** Shows the content again after its text in the model changed. */
	public void refresh(app.base.text.model.CalcContext model) {
		update();
	}

	/**
	 * The parts (codes) of the content's formula, in order. STAND-IN: the formula layout of text
	 * boxes is not in the tree; none are kept (an empty list).
	 */
	public java.util.List<Integer> formulaParts() {
		return new java.util.ArrayList<Integer>();
	}

	/** The text item at the end of the content in its document. */
	public app.core.layout.style.CellText endCell() {
		DocumentModel model = getDocument();
		return model == null ? new app.core.layout.style.CellText(-1, "", null) : model.getCell(Math.max(0L, getEnd() - 1));
	}

	// The text piece (cell) of the content: the first piece of its text, made on first use
	private app.core.layout.style.CellText cell;

	public app.core.layout.style.CellText getCell() {
		if (cell == null) {
			cell = new app.core.layout.style.CellText(-1, "", null);
		}
		return cell;
	}

	public void setCell(app.core.layout.style.CellText cell) {
		this.cell = cell;
	}
	/** The media storage of the content (made on first use). */
	private app.media.storage.StorageNode storage;

	public Object getStorage() {
		if (storage == null) {
			storage = new app.media.storage.StorageNode();
		}
		return storage;
	}
	/** The table styles of the content (a table drawn as an object looks its style up here). */
	private final java.util.List<app.core.format.table.TableStyle> tableStyles = new java.util.ArrayList<>();

	public java.util.List<app.core.format.table.TableStyle> getTableStyles() {
		return tableStyles;
	}

    /** The form binding of the content: no form control is bound to embedded content in this tree, so none. */
    public app.forms.model.Binding getBinding() {
        return null;
    }

    /** The binding the content's value (index) is set through when it has no form binding (made on first use). */
    private app.dragdrop.FallbackBinding fallbackBinding;

    public app.dragdrop.FallbackBinding getFallbackBinding() {
        if (fallbackBinding == null) {
            fallbackBinding = new app.dragdrop.FallbackBinding();
        }
        return fallbackBinding;
    }

    /** Where the selection of the content's text starts: its pane's selection, else the content's start. */
    public long getSelectionStart() {
        app.editor.toolstate.TextDocumentView pane = getDocument() == null ? null : getDocument().getPane();
        return pane == null ? getStart() : pane.getSelectionStart();
    }

    /** Where the selection of the content's text ends: its pane's selection, else the content's end. */
    public long getSelectionEnd() {
        app.editor.toolstate.TextDocumentView pane = getDocument() == null ? null : getDocument().getPane();
        return pane == null ? getEnd() : pane.getSelectionEnd();
    }
}
