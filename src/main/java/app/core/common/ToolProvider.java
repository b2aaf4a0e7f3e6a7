package app.core.common;

/**
 * The help and equation tool of an application (AppSystem.getHelpProvider makes it by class name).
 */
public interface ToolProvider {

	/** Ends the edit of the selected equation of the application, keeping what was typed. */
	void endEdit(app.system.AppSystem app);

	/** Drops the edit of the selected equation of the application. */
	void abortEdit(app.system.AppSystem app);

	/** Pastes the clip into the equation being edited: types are the clip's kinds wanted, -1 any. */
	void confirmEdit(app.system.AppSystem app, int types);

	/** True while an equation is being edited (the tool's editor has the keys). */
	boolean isActive();

	/** Puts the tool back in its first state: an edit going on is dropped. */
	default void clearState(app.system.AppSystem app) {
		if (isActive()) {
			abortEdit(app);
		}
	}

	/** Inserts the text in the font into what the provider edits; a provider without text input ignores it. */
	default void insert(String text, String fontName) {
	}

	/** Shows the tool's help topic; a provider without help topics shows nothing. */
	default void showHelp(app.system.AppSystem app, int topic) {
	}
}
