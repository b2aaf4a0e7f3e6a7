/*
 * When run, moves focus within the window to the dialog's row count field, like the other row
 * count focus tasks.
 */
package app.stats.analysis;

final class FocusRowCountAlternate implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusRowCountAlternate(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		owner.rowCountField.requestFocusInWindow();
	}

}
