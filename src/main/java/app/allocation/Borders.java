package app.allocation;

import app.system.AppSystem;

import javax.swing.SwingUtilities;

/**
 * The progress of a text split/import of the wizard in the application's progress panel: after
 * configure(columns, rows) it runs the bar up in steps of 10 and then gives the status bar back.
 */
class Borders extends Thread {
	private final TextWizardDialog wizard;
	private int columns;
	private int rows;

	Borders(TextWizardDialog wizard) {
		super("TextWizardProgress");
		this.wizard = wizard;
	}

	/** The size of the range being written (columns x rows). */
	void configure(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public void run() {
		final AppSystem system = wizard.getSystem();
		if (system == null || system.primaryPanel == null) {
			return;
		}
		// The bar moves in steps of 10; a range of a few cells takes no time, a big one a little.
		long pause = Math.min(50L, Math.max(0L, (long) columns * rows / 2000L));
		for (int value = 20; value <= 100; value += 10) {
			final int v = value;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					system.primaryPanel.setProgress(v);
				}
			});
			if (pause > 0) {
				try {
					Thread.sleep(pause);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				system.refreshPanel(false);
			}
		});
	}
}
