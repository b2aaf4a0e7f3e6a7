package vba.word;

import vba.office.OfficeBaseImpl;

/**
 * One open document in the automation object model, over the program's document (an
 * emo.doors.AppDocument). It has its own selection and bookmarks collection (the bookmarks are kept
 * by this object: STAND-IN for the text model's bookmark table, which is not in the tree).
 */
public class Document extends OfficeBaseImpl {

	private final Object model;
	private Selection selection;
	private Bookmarks bookmarks;

	public Document(Object application, Object parent, Object model) {
		super(application, parent);
		this.model = model;
	}

	/** The program's document this object stands for. */
	public Object getModel() {
		return model;
	}

	public String getName() {
		if (model instanceof emo.doors.AppDocument) {
			Object name = ((emo.doors.AppDocument) model).getName();
			return name == null ? "" : name.toString();
		}
		return model == null ? "" : model.toString();
	}

	public Selection getSelection() {
		if (selection == null) {
			selection = new Selection(getApplication(), this);
		}
		return selection;
	}

	public Bookmarks getBookmarks() {
		if (bookmarks == null) {
			bookmarks = new Bookmarks(getApplication(), this);
		}
		return bookmarks;
	}

	public Range range(int start, int end) {
		return new Range(getApplication(), this, start, end);
	}

	/** The whole text of the document (the main story) as a range. */
	public Range getContent() {
		app.base.text.model.CalcContext text = getTextModel();
		return range(0, text == null ? 0 : text.getTextRange(0, Long.MAX_VALUE).length());
	}

	/**
	 * The text model of the document: the text document of its content log (type 1, as the text
	 * window shows it); null for a document without text.
	 */
	app.base.text.model.CalcContext getTextModel() {
		emo.doors.ChangeLog content = model instanceof emo.doors.AppDocument ? ((emo.doors.AppDocument) model).findLogByType(1) : null;
		return content == null ? null : app.editor.toolstate.AppLookup.getInstance().createContext(content);
	}
}
