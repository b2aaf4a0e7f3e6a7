package app.allocation;

import app.system.AppSystem;

import javax.swing.SwingUtilities;

/**
 * The progress of a text split/import of the wizard in the application's progress panel:
 * configure(columns, rows) marks the application busy (the wizard writes the text while it is),
 * the thread runs the bar up in steps of 10, then clears the busy mark and gives the status bar
 * back on the event thread (after the wizard's write, which runs in the same event).
 */
class TextWizardProgress extends Thread {
	private final TextWizardDialog wizard;
	private int columns;
	private int rows;

	TextWizardProgress(TextWizardDialog wizard) {
		super("TextWizardProgress");
		this.wizard = wizard;
	}

	/** The size of the range being written (columns x rows). */
	void configure(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		AppSystem system = wizard.getSystem();
		if (system != null) {
			system.setBusy(true);
		}
	}

	public void run() {
		final AppSystem system = wizard.getSystem();
		if (system == null) {
			return;
		}
		if (system.primaryPanel == null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					system.setBusy(false);
				}
			});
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
				system.setBusy(false);
				system.refreshPanel(false);
			}
		});
	}
}
