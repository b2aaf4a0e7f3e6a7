package app.doc.label;

import app.base.text.caret.TextCaret;
import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;

/**
 * The editing host of a text view as the region selector (app.lock.EditSelector) uses it: the
 * view's document and caret.
 */
public class TextViewHost {

	private final TextDocumentView view;

	public TextViewHost(TextDocumentView view) {
		this.view = view;
	}

	public TextDocumentView getView() {
		return view;
	}

	public CalcContext getModel() {
		return view.getContext();
	}

	public TextCaret getCaret() {
		return view.getCaret();
	}

	/** Takes away what an earlier selection run left (the caret shows again). */
	public void resetState() {
		if (view.getCaret() != null) {
			view.getCaret().setVisible(true);
		}
	}

	/** Selects the range of the view's document. */
	public void select(long start, long end) {
		view.setSelection(start, end);
	}
}
