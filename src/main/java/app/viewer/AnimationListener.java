package app.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer step of the scroll animation of a PDF view (DocumentView2.startScrollAnimation): each
 * tick scrolls the view by a step that grows with DocumentView2.scrollSpeed, down when the flag
 * is set and up otherwise; the speed runs down by 0.1 each tick and the timer stops at 0.
 */
class AnimationListener implements ActionListener {

	/** Pixels per tick at a speed of 1. */
	private static final int STEP = 100;

	private final DocumentView2 owner;
	private final DocumentView2 view;
	private final boolean down;

	AnimationListener(DocumentView2 owner, DocumentView2 view, boolean down) {
		this.owner = owner;
		this.view = view;
		this.down = down;
	}

	public void actionPerformed(ActionEvent e) {
		float speed = DocumentView2.scrollSpeed;
		if (speed <= 0.0F || view.getParent() == null) {
			stop(e);
			return;
		}
		int dy = (int) (STEP * speed);
		view.scrollBy(0, down ? dy : -dy);
		DocumentView2.scrollSpeed = speed - 0.1F;
		if (DocumentView2.scrollSpeed <= 0.0F) {
			stop(e);
		}
	}

	private void stop(ActionEvent e) {
		DocumentView2.scrollSpeed = 0.0F;
		if (e.getSource() instanceof Timer) {
			((Timer) e.getSource()).stop();
		}
	}
}
