package app.stats.analysis;

final class FocusA1Panel implements Runnable {

	final VarianceAnalysisDialog owner;

	FocusA1Panel(VarianceAnalysisDialog owner) {
		this.owner = owner;
	}

	/**
	 * Focuses the primaryInput container (the input range) itself, as FocusTitlePanel.
	 */
	public void run() {
		owner.primaryInput.requestFocusInWindow();
	}

}
