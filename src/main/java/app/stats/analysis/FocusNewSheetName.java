/*
 * When run, moves focus within the window to the dialog's new sheet name field.
 */
package app.stats.analysis;

final class FocusNewSheetName implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusNewSheetName(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		owner.newSheetNameField.requestFocusInWindow();
	}

}
