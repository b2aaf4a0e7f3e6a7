package emo.macro.modules.form;

/** Checks names of macro modules, classes and forms: a letter first, then letters, digits or '_', at most 255 characters. */
public final class FormNameValidator {

	private FormNameValidator() {
	}

	public static boolean isValid(String name) {
		if (name == null || name.length() == 0 || name.length() > 255) {
			return false;
		}
		if (!Character.isLetter(name.charAt(0))) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				return false;
			}
		}
		return true;
	}

	/** Same as isValid. */
	public static boolean isValidName(String name) {
		return isValid(name);
	}
    // Members that EditCommands calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Whether a form component can be selected on its own: shown, enabled and a container (which Swing components are). */
    public static boolean isSelectable(java.awt.Component a0) {
        return a0 instanceof java.awt.Container && a0.isVisible() && a0.isEnabled();
    }
    // (end of the stand-in members)
}
