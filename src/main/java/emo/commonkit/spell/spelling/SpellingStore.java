package emo.commonkit.spell.spelling;

import java.util.Vector;

/**
 * The words the user chose to ignore in this session ("ignore all" of the spelling check);
 * clearing them makes the next check ("re-check document") report them again.
 */
public final class SpellingStore {

	private static final Vector entries = new Vector();

	private SpellingStore() {
	}

	public static Vector getEntries() {
		return entries;
	}
}
