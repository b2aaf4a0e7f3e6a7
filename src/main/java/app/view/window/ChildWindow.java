package app.view.window;

import javax.swing.JFrame;

/**
 * A document page shown in a window of its own (a child window of the application): the page
 * shown and the document's name (the window's title) are kept and given back. Media played in
 * such a window are shown inside it rather than in a pooled player window.
 */
public class ChildWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	private int page;
	private String docName;

	public ChildWindow() {
	}

	public ChildWindow(String docName) {
		setDocName(docName);
	}

	/** The index of the page shown (0 the first). */
	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	/** The name of the document shown; it is the window's title. */
	public void setDocName(String docName) {
		this.docName = docName;
		setTitle(docName == null ? "" : docName);
	}

	public String getDocName() {
		return docName;
	}
}
