/*
 * When run, moves focus within the window to the dialog's row count field.
 */
package app.stats.analysis;

final class FocusRowCount implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusRowCount(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		owner.rowCountField.requestFocusInWindow();
	}

}
