/*
 * A Runnable whose run asks the owner dialog's rowCountField to take focus through
 * requestFocusInWindow.
 */
package app.stats.analysis;

final class FocusA3Alternate implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusA3Alternate(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	/**
	 * Same target as FocusA3Panel.
	 */
	public void run() {
		owner.rowCountField.requestFocusInWindow();
	}

}
