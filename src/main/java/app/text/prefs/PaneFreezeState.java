package app.text.prefs;

/**
 * Switches of the text tables that every view shares: whether the panes are frozen (set by the
 * freeze command before each view applies it).
 */
public final class PaneFreezeState {

	private static boolean frozen;

	private PaneFreezeState() {
	}

	public static void setFrozen(boolean on) {
		frozen = on;
	}

	public static boolean isFrozen() {
		return frozen;
	}
}
