package app.core.command.handler;

import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;

/**
 * The owner of the format dialogs of a document window (auto format, text direction): the dialog
 * reads the window and view it works on and hands its result back with execute (the dialog's
 * command id and modifier id).
 */
public interface CommandHandler {

	/** The application window the handler works for. */
	AppSystem getDocument();

	/** The view the dialog works on; null when there is none. */
	TextDocumentView getView();

	/** Applies a dialog's result value for command id / modId; the result, or null. */
	Object execute(Object value, int id, int modId);

	/** The application window (the dialogs' name for getDocument). */
	default AppSystem getApplication() {
		return getDocument();
	}

	/** The application window (the dialogs' name for getDocument). */
	default AppSystem getSystem() {
		return getDocument();
	}

	/** Hands a dialog's result back (the grid dialog's name for execute). */
	default Object onDialogResult(Object value, int id, int modId) {
		return execute(value, id, modId);
	}

	/** A note view choice of the footnote dialog: passed on as the dialog's result (id -1). */
	default Object handleNoteChoice(Object value, int id, int modId) {
		return execute(value, id, modId);
	}

	/** The application window (the zoom dialog's name for getDocument). */
	default AppSystem getContext() {
		return getDocument();
	}

	/** Hands a dialog's command back (the zoom dialog's name for execute). */
	default Object dispatch(Object value, int id, int modId) {
		return execute(value, id, modId);
	}

	/** Runs, edits or makes the macro ("project!module.macro"): handed to execute as the value of the command. */
	default Object assignMacro(String macroKey, int command, int mode) {
		return execute(macroKey, command, mode);
	}
}
