/*
 * A Runnable whose run requests focus in its window for the owner dialog's rowCountField.
 */
package app.stats.analysis;

final class FocusA3Panel implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusA3Panel(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	/**
	 * Focuses the row count field.
	 */
	public void run() {
		owner.rowCountField.requestFocusInWindow();
	}

}
