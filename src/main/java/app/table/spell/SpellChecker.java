package app.table.spell;

/**
 * The spelling check of a presentation (command 408).
 * STAND-IN: no spelling dictionary is in this tree; a run checks nothing and finds no word to
 * correct (getFound stays 0).
 */
public class SpellChecker implements Runnable {

	private int runs;

	@Override
	public void run() {
		runs++;
	}

	/** How many times the check ran. */
	public int getRuns() {
		return runs;
	}

	/** The words found wrong by the last run: none are known here. */
	public int getFound() {
		return 0;
	}
}
