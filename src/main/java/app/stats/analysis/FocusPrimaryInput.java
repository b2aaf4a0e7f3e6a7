/*
 * When run, moves focus within the window to the dialog's row count field.
 */
package app.stats.analysis;

final class FocusPrimaryInput implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusPrimaryInput(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		owner.rowCountField.requestFocusInWindow();
	}

}
