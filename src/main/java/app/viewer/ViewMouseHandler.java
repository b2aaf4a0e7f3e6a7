package app.viewer;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handling of a PDF view. In mode 1 (the hand tool, set when the view starts) dragging
 * moves the page under the mouse; in mode 0 the mouse does nothing.
 */
public class ViewMouseHandler extends MouseAdapter {

	private PdfDocumentView view;
	private byte mode;
	private Point lastPoint;

	public ViewMouseHandler(PdfDocumentView view) {
		this.view = view;
	}

	public void setMode(byte mode) {
		this.mode = mode;
		if (view != null) {
			view.setCursor(mode == 1 ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
		}
	}

	public byte getMode() {
		return mode;
	}

	public void mousePressed(MouseEvent e) {
		// screen coordinates, because the view itself moves while it is dragged
		lastPoint = e.getLocationOnScreen();
		if (view != null) {
			// a click on the page gives it the keys (the page keys turn its pages)
			view.requestFocusInWindow();
			view.getSelection().setActive(true);
			view.repaint();
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (view == null || mode != 1 || lastPoint == null) {
			return;
		}
		Point p = e.getLocationOnScreen();
		view.scrollBy(lastPoint.x - p.x, lastPoint.y - p.y);
		lastPoint = p;
	}

	public void mouseReleased(MouseEvent e) {
		lastPoint = null;
		if (view != null && view.getSelection() != null) {
			view.getSelection().setActive(false);
			view.repaint();
		}
	}

	public void dispose() {
		view = null;
		lastPoint = null;
	}
}
