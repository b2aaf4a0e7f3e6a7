package app.present.base.dialog;

import app.ui.NumberSpinner;

/**
 * The spinner of a slide's automatic advance interval (seconds; the text shows mm:ss, see
 * TimeFormat).
 */
public class IntervalSpinner extends NumberSpinner {

	private static final long serialVersionUID = 1L;

	public IntervalSpinner(int value, int step, int width) {
		super(value, step, width);
	}
}
