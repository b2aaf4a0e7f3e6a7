package app.editor.command;

import app.ui.MenuButton;

/**
 * A handler the menus and tool bars run commands through (the file commands of
 * emo.system.action.DocumentFileHandler). The two entry points are those of the handler chain
 * (emo.ebeans.data.HandlerNode): dispatch runs a command, query asks for a value.
 */
public interface CommandHandler {

	/** Runs the command eventId; true when it was handled. */
	boolean dispatch(int eventId, int eventType, int modifiers, MenuButton info, int args, int param);

	/** Asks for the value of eventId; null when nobody answers. */
	Object query(int eventId, int eventType, int modifiers, Object requestInfo);

	/** The view the handler's dialogs work on (DropCapDialog reads its document's unit); none by default. */
	default app.editor.toolstate.TextDocumentView getView() {
		return null;
	}

	/** Applies a dialog's result value for dialog id / modId; null when not handled (the default). */
	default Object execute(Object value, int id, int modId) {
		return null;
	}
}
