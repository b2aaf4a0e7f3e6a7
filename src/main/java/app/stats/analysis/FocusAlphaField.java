/*
 * When run, moves focus to the dialog's alpha field, except when analysisType is 1 or 5, which
 * leave focus unchanged.
 */
package app.stats.analysis;

final class FocusAlphaField implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusAlphaField(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.analysisType != 1 && owner.analysisType != 5)
			owner.alphaField.requestFocusInWindow();
	}

}
