package app.writer.layout;

import app.editor.toolstate.TextDocumentView;
import emo.file.print.DocumentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the watermark dialog's settings to the document of a text view. The watermark (mode and
 * the dialog's values) is kept with the document's page settings (emo.file.print.DocumentInfo of
 * the window's kind); the view is repainted.
 */
public final class DocumentWatermark {

	private DocumentWatermark() {
	}

	public static void applyWatermark(TextDocumentView view, List values, int mode) {
		if (view == null) {
			return;
		}
		pageSettings(view).setWatermark(new Object[] { Integer.valueOf(mode), new ArrayList(values) });
		view.repaint();
	}

	/** The watermark of the view's document: {mode, values}, or null when it has none. */
	public static Object[] getWatermark(TextDocumentView view) {
		return view == null ? null : pageSettings(view).getWatermark();
	}

	/** Removes the watermark of the view's document. */
	public static void clearWatermark(TextDocumentView view) {
		if (view != null) {
			pageSettings(view).setWatermark(null);
			view.repaint();
		}
	}

	private static DocumentInfo pageSettings(TextDocumentView view) {
		return DocumentInfo.create(view.getDocument() == null ? null : view.getDocument().getDocument(), null,
				view.getSystem() == null ? 0 : view.getSystem().viewMode);
	}
}
