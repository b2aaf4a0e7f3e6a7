package emo.system.link.bridge;

/**
 * Switches of the link bridge (references between books) while sheets move between books:
 * suspended while the moved sheets are added to the target book (their links are not updated
 * one by one), locked while they are removed from the source book.
 */
public final class LinkState {

	private static volatile boolean suspended;

	private static volatile boolean locked;

	private LinkState() {
	}

	public static void setSuspended(boolean on) {
		suspended = on;
	}

	public static boolean isSuspended() {
		return suspended;
	}

	public static void setLocked(boolean on) {
		locked = on;
	}

	public static boolean isLocked() {
		return locked;
	}
}
