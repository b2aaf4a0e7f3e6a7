/*
 * When run, moves focus within the window to the dialog's primary input component itself.
 */
package app.stats.analysis;

final class FocusTitlePanel implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusTitlePanel(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		owner.primaryInput.requestFocusInWindow();
	}

}
