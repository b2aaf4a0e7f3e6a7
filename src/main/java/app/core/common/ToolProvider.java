package app.core.common;

/**
 * The help and equation tool of an application (AppSystem.getHelpProvider makes it by class name:
 * app.system.EquationEditor).
 */
public interface ToolProvider extends app.core.content.IWorkBean, app.editor.core.FormulaEditor {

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

    // Forms the callers use (implemented by app.system.EquationEditor, the tool AppSystem.getHelpProvider makes).
    void applyCharFormat(app.system.AppSystem a0, int a1, boolean a2);
    void applyText(String a0);
    boolean canInsertEquation();
    Object dispatchHelp(emo.interfaces.graphics.IShapeMediator a0, int a1, int a2, boolean a3);
    emo.doors.AppDocument getDocument();
    void insertObjects(office.model.clip.InsertedObject[] a0);
    void openHelpFor(emo.interfaces.graphics.IShapeMediator a0);
    office.model.clip.InsertedObject[] pasteClip(emo.system.link.ClipItem a0, emo.doors.ChangeLog a1);
    void setBold(app.system.AppSystem a0, boolean a1);
    void setFontColor(app.system.AppSystem a0, java.awt.Color a1);
    void setFontName(app.system.AppSystem a0, String a1);
    void setFontSize(app.system.AppSystem a0, float a1);
    void setItalic(app.system.AppSystem a0, boolean a1);
    void setUnderline(app.system.AppSystem a0, boolean a1);
    void setUnderlineColor(app.system.AppSystem a0, java.awt.Color a1);
    void setUnderlineStyle(app.system.AppSystem a0, int a1, java.awt.Color a2);
    void setUnderlineType(app.system.AppSystem a0, int a1);
    void showTopic(int a0);
}
