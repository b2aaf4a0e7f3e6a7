package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A progress bar in a panel (export progress dialogs): its range, its value and the painter of its
 * cells (cell length and spacing, as MouseHandler).
 */
public class ProgressPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JProgressBar bar;
	private final Painter painter = new Painter();

	public ProgressPanel(int low, int high) {
		super(new BorderLayout());
		bar = new JProgressBar(low, high);
		add(bar, BorderLayout.CENTER);
	}

	public JProgressBar getProgressBar() {
		return bar;
	}

	/** The painter of the bar's cells. */
	public Object getPainter() {
		return painter;
	}

	/** Shows the value (within the range). */
	public void updateValue(int value) {
		bar.setValue(Math.max(bar.getMinimum(), Math.min(bar.getMaximum(), value)));
	}

	/** The cells of the bar: their length and the space between them (kept; the look and feel draws the bar). */
	public static class Painter implements MouseHandler {
		private int spacing;
		private int step;

		@Override
		public void setSpacing(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void setStep(int step) {
			this.step = step;
		}

		public int getSpacing() {
			return spacing;
		}

		public int getStep() {
			return step;
		}
	}
}
