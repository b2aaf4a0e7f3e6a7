package app.editor.toolstate.session;

import app.editor.toolstate.DocumentView2;

/**
 * The style look-up session of a view, installed on its text model (CalcContext.setStyleLookup)
 * before the text of selected text boxes is restyled (StylePanel.writeSelected): it names the view
 * whose styles the text takes.
 */
public class ToolSession {

	private final DocumentView2 view;

	private ToolSession(DocumentView2 view) {
		this.view = view;
	}

	/** A session for the view. */
	public static ToolSession open(DocumentView2 view) {
		return new ToolSession(view);
	}

	public DocumentView2 getView() {
		return view;
	}
}
