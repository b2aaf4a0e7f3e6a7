package app.find2;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;

/**
 * Positions of a text document for the region selector: what kind of part a position lies in and
 * where the header/footer (coordinate) and note (file) parts lie.
 * The plain-text model of this tree has one part, the body (kind 0), and no headers or notes.
 */
public final class FindUtils {

	private FindUtils() {
	}

	/** 0: the body (the only part of the plain-text model). */
	public static int getObjectType(CalcContext model, long position) {
		return 0;
	}

	public static long getCaretPosition(TextDocumentView view) {
		return view == null ? 0 : view.getSelectionStart();
	}

	/** Start of the header/footer (coordinates true) or notes part: the body's end (the part is empty). */
	public static long getRangeStart(CalcContext model, boolean coordinates) {
		return model == null ? 0 : model.getCellCount(0);
	}

	public static long getRangeEnd(CalcContext model, boolean coordinates) {
		return getRangeStart(model, coordinates);
	}
}
