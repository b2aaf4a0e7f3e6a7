package app.core.common;

/**
 * The help and equation tool of an application (AppSystem.getHelpProvider makes it by class name).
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

    /** (R4A) Applies the font (style name, parent style name) to the edited text; a provider without text ignores it. */
    default void applyFont(String styleName, String parentName) {
    }
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    default void applyCharFormat(app.system.AppSystem a0, int a1, boolean a2) {
    }
    default void applyText(String a0) {
    }
    default boolean canInsertEquation() {
        return false;
    }
    default Object dispatchHelp(emo.interfaces.graphics.IShapeMediator a0, int a1, int a2, boolean a3) {
        return null;
    }
    default emo.doors.Document2 getDocument() {
        return null;
    }
    default void insertObjects(office.model.clip.InsertedObject[] a0) {
    }
    default void openHelpFor(emo.interfaces.graphics.IShapeMediator a0) {
    }
    default office.model.clip.InsertedObject[] pasteClip(emo.system.link.ClipItem a0, emo.doors.ChangeLog a1) {
        return null;
    }
    default void setBold(app.system.AppSystem a0, boolean a1) {
    }
    default void setFontColor(app.system.AppSystem a0, java.awt.Color a1) {
    }
    default void setFontName(app.system.AppSystem a0, String a1) {
    }
    default void setFontSize(app.system.AppSystem a0, float a1) {
    }
    default void setItalic(app.system.AppSystem a0, boolean a1) {
    }
    default void setUnderline(app.system.AppSystem a0, boolean a1) {
    }
    default void setUnderlineColor(app.system.AppSystem a0, java.awt.Color a1) {
    }
    default void setUnderlineStyle(app.system.AppSystem a0, int a1, java.awt.Color a2) {
    }
    default void setUnderlineType(app.system.AppSystem a0, int a1) {
    }
    default void showTopic(int a0) {
    }
    // R4C-END
}
