package app.paste.layout;

import app.editor.toolstate.TextDocumentView;
import app.model.text.objects.AnchoredObject;
import app.model.view.geom.Rect;
import app.table.layout.PageInfo;

/**
 * Where the paste popup of a text view goes: the shapes at a position, the page of a position and
 * the bounds of anchored objects.
 * The text layout of this tree is a plain-text stand-in: its text lies on one page at the view's
 * origin and no shapes are laid out in it.
 */
public final class LayoutUtil {

	private LayoutUtil() {
	}

	/** The shape at the position (or at x, y) the popup is to avoid; none in the plain-text layout. */
	public static app.ui.ButtonAction findShapeAt(TextDocumentView view, long position, int x, int y, boolean inline, float scale) {
		return null;
	}

	public static app.ui.ButtonAction getShapeAt(TextDocumentView view, long position, boolean inline) {
		return null;
	}

	/** The page of the position: the only page, at the view's origin. */
	public static PageInfo getPageInfo(TextDocumentView view, long position) {
		return new PageInfo(0, new java.awt.Point(0, 0));
	}

	/** Puts the object's bounds into the rectangle. */
	public static void fillBounds(AnchoredObject object, Rect rect) {
		if (object != null && rect != null) {
			rect.setBounds(object.getX(), object.getY(), object.getWidth(), object.getHeight());
		}
	}
}
