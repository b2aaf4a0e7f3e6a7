package app.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer step of the scroll animation of a PDF view (PdfDocumentView.startScrollAnimation): each
 * tick scrolls the view by a step that grows with PdfDocumentView.scrollSpeed, down when the flag
 * is set and up otherwise; the speed runs down by 0.1 each tick and the timer stops at 0.
 */
class AnimationListener implements ActionListener {

	/** Pixels per tick at a speed of 1. */
	private static final int STEP = 100;

	private final PdfDocumentView owner;
	private final PdfDocumentView view;
	private final boolean down;

	AnimationListener(PdfDocumentView owner, PdfDocumentView view, boolean down) {
		this.owner = owner;
		this.view = view;
		this.down = down;
	}

	public void actionPerformed(ActionEvent e) {
		float speed = PdfDocumentView.scrollSpeed;
		if (speed <= 0.0F || view.getParent() == null) {
			stop(e);
			return;
		}
		int dy = (int) (STEP * speed);
		view.scrollBy(0, down ? dy : -dy);
		PdfDocumentView.scrollSpeed = speed - 0.1F;
		if (PdfDocumentView.scrollSpeed <= 0.0F) {
			stop(e);
		}
	}

	private void stop(ActionEvent e) {
		PdfDocumentView.scrollSpeed = 0.0F;
		if (e.getSource() instanceof Timer) {
			((Timer) e.getSource()).stop();
		}
	}
}
