package app.tools.cell;

import app.doors.shape.ShapeStyle;
import app.editor.toolstate.TextDocumentView;
import app.format.condition.view.FormatRange;

/**
 * The style of the text table the caret of a view is in, as the table style dialog starts from.
 * The text tables here keep no style of their own: a copy of the default shape style, and no
 * format range.
 */
public final class CellStyleHelper {

	private CellStyleHelper() {
	}

	public static ShapeStyle getShapeStyle(TextDocumentView view) {
		return (ShapeStyle) ShapeStyle.DEFAULT.clone();
	}

	/** The format range of the table selection; none is kept for the text tables here (null). */
	public static FormatRange getRange(TextDocumentView view) {
		return null;
	}
}
