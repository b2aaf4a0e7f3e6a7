package emo.macro.modules.form;

import javax.swing.JInternalFrame;

/**
 * STAND-IN for the user form window of the macro editor (the form designer is not in this tree):
 * an internal frame with its designer, which keeps whether a control is being dragged.
 */
public class FormFrame extends JInternalFrame {
	private final Designer designer = new Designer();

	public FormFrame(String title) {
		super(title, true, true, true, true);
	}

	public Designer getDesigner() {
		return designer;
	}

	/** The designer of the form: the drag of a control in progress. */
	public static class Designer {
		private boolean dragging;

		public void startDrag() {
			dragging = true;
		}

		public boolean isDragging() {
			return dragging;
		}

		/** Drops the drag in progress (the move/copy menu was dismissed). */
		public void cancelDrag() {
			dragging = false;
		}
	}
}
