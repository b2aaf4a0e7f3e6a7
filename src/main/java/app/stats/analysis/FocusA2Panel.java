/*
 * A Runnable whose run asks the owner dialog's alphaField to take focus in its window.
 */
package app.stats.analysis;

final class FocusA2Panel implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusA2Panel(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	/**
	 * Focuses the alpha (confidence) field.
	 */
	public void run() {
		owner.alphaField.requestFocusInWindow();
	}

}
