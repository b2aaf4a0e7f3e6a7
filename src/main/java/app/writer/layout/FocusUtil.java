package app.writer.layout;

import app.editor.toolstate.DocumentView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the watermark dialog's settings again to the document that already has a watermark of
 * the mode. The watermark (mode and the dialog's values) is kept with the document view under
 * WATERMARK_KEY; the view is repainted.
 */
public final class FocusUtil {

	/** The client property of a document view holding its watermark: {mode, values}. */
	public static final String WATERMARK_KEY = "watermark";

	private FocusUtil() {
	}

	public static void applyWatermark(DocumentView2 view, List values, int mode) {
		if (view == null) {
			return;
		}
		view.putClientProperty(WATERMARK_KEY, new Object[] { Integer.valueOf(mode), new ArrayList(values) });
		view.repaint();
	}

	/** The watermark of the view: {mode, values}, or null when it has none. */
	public static Object[] getWatermark(DocumentView2 view) {
		Object w = view == null ? null : view.getClientProperty(WATERMARK_KEY);
		return w instanceof Object[] ? (Object[]) w : null;
	}
}
