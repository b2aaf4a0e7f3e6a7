package app.editor.toolstate.session;

import app.editor.toolstate.TextDocumentView;

/**
 * The style look-up session of a view, installed on its text model (CalcContext.setStyleLookup)
 * before the text of selected text boxes is restyled (StylePanel.writeSelected): it names the view
 * whose styles the text takes.
 */
public class ToolSession {

	private final TextDocumentView view;

	private ToolSession(TextDocumentView view) {
		this.view = view;
	}

	/** A session for the view. */
	public static ToolSession open(TextDocumentView view) {
		return new ToolSession(view);
	}

	public TextDocumentView getView() {
		return view;
	}
}
