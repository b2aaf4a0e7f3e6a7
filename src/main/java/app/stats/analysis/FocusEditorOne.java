/*
 * When run, requests focus on the editor of the dialog's output range field.
 */
package app.stats.analysis;

final class FocusEditorOne implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusEditorOne(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		owner.outputRangeField.editor.requestFocus();
	}

}
