package app.text.prefs;

/**
 * Switches of the text tables that every view shares: whether the panes are frozen (set by the
 * freeze command before each view applies it).
 */
public final class FeatureFlags {

	private static boolean frozen;

	private FeatureFlags() {
	}

	public static void setFrozen(boolean on) {
		frozen = on;
	}

	public static boolean isFrozen() {
		return frozen;
	}
}
