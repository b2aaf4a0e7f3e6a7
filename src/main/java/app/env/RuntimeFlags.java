package app.env;

/**
 * Flags of the run: enabled is set where the program runs with the print preview engine of the
 * text document (not in this program: false).
 */
public final class RuntimeFlags {

	public static boolean enabled;

	private RuntimeFlags() {
	}
}
