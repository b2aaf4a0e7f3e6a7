package app.system;

/**
 * The program's run mode, read by the views that behave differently in a viewer.
 */
public class Application {

	/** True when the program runs as a viewer only (documents are shown, not edited). */
	public static boolean viewerMode;
}
