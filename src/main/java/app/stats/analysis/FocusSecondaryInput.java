/*
 * When run, moves focus within the window to the dialog's row count field.
 */
package app.stats.analysis;

final class FocusSecondaryInput implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusSecondaryInput(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		owner.rowCountField.requestFocusInWindow();
	}

}
