package b.a3.j.layout;

import app.editor.IWorkbook;

/**
 * A window state of a book loaded from the book's object store (IWorkbook.addObject kind 0):
 * setObjectId then load reads it; setViewId names the window it is for (XSheet.addCellStyle).
 */
public class BookWindowState {
	private final IWorkbook book;
	private int objectId = -1;
	private int viewId;
	private Object state;

	public BookWindowState(IWorkbook book) {
		this.book = book;
	}

	public void setObjectId(int id) {
		this.objectId = id;
	}

	public int getObjectId() {
		return objectId;
	}

	/** Reads the state kept under the object id. */
	public void load() {
		state = book == null || objectId < 0 ? null : book.getObject(0, objectId);
	}

	public Object getState() {
		return state;
	}

	public void setViewId(int id) {
		this.viewId = id;
	}

	public int getViewId() {
		return viewId;
	}
}
