package b.equation.action;

import app.system.AppSystem;

/**
 * Commands on the selected equation of a document.
 */
public final class EquationCommands {

	private static Object copiedFormat;

	private EquationCommands() {
	}

	/** Takes the format of the selected equation for the next paste of formats (the equation engine keeps no format here: its selection). */
	public static void copyFormat(AppSystem system) {
		copiedFormat = system == null || system.getSelectionInfo() == null ? null : Integer.valueOf(system.getSelectionInfo().selectEquation);
	}

	public static Object getCopiedFormat() {
		return copiedFormat;
	}
}
