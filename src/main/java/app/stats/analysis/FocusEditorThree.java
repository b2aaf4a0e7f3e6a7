/*
 * When run, requests focus on the editor of the dialog's output range field.
 */
package app.stats.analysis;

final class FocusEditorThree implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusEditorThree(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		owner.outputRangeField.editor.requestFocus();
	}

}
