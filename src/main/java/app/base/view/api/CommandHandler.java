package app.base.view.api;

import app.ui.MenuButton;

/**
 * The command handlers of the document viewer (app.viewer.command): execute runs a menu or
 * tool bar command, handleResult takes the answer of a dialog or query the command started.
 */
public interface CommandHandler {

	/** Runs the command; true when it was handled. */
	boolean execute(int commandId, int source, MenuButton menu, int state, int param);

	/** Takes the result of a command; the handler's answer, or null. */
	Object handleResult(Object data, int action, int status);
}
