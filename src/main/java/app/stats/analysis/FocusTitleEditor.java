/*
 * When run, requests focus on the editor inside the dialog's primary input field.
 */
package app.stats.analysis;

final class FocusTitleEditor implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusTitleEditor(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		owner.primaryInput.editor.requestFocus();
	}

}
