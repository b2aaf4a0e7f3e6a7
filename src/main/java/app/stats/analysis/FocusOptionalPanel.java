/*
 * When run, moves focus to the dialog's row count field, and does nothing when that field is null.
 */
package app.stats.analysis;

final class FocusOptionalPanel implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusOptionalPanel(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.rowCountField != null)
			owner.rowCountField.requestFocusInWindow();
	}

}
