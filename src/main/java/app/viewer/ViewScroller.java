package app.viewer;

import java.awt.Container;

import javax.swing.JScrollPane;

/**
 * Keeps the scroll bars around a PDF view in step with the view's size and position: update()
 * lays the enclosing scroll pane out again and redraws it.
 */
public class ViewScroller {

	private PdfDocumentView view;

	public ViewScroller(PdfDocumentView view) {
		this.view = view;
	}

	/** Brings the scroll bars up to date with the view. */
	public void update() {
		if (view == null) {
			return;
		}
		Container parent = view.getParent();
		while (parent != null && !(parent instanceof JScrollPane)) {
			parent = parent.getParent();
		}
		if (parent != null) {
			parent.revalidate();
			parent.repaint();
		} else {
			view.revalidate();
		}
	}

	public void dispose() {
		view = null;
	}
}
