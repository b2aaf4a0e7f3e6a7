package app.system;

/**
 * The two process-wide switches of the application (AppSystem.setPrimarySwitch /
 * setSecondarySwitch): kept here and given back to whoever reads them.
 */
public final class SystemSwitches {

	private static volatile boolean primary;
	private static volatile boolean secondary;

	private SystemSwitches() {
	}

	public static void setPrimary(boolean flag) {
		primary = flag;
	}

	public static boolean isPrimary() {
		return primary;
	}

	public static void setSecondary(boolean flag) {
		secondary = flag;
	}

	public static boolean isSecondary() {
		return secondary;
	}
}
