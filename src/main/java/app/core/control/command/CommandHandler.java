package app.core.control.command;

import app.system.AppSystem;

/**
 * The handler a text dialog works for (IndexDialog): takes the dialog's commands (applyProperty)
 * and gives the application window it belongs to.
 */
public interface CommandHandler extends app.command.CommandHandler {

	/** The application the handler works in. */
	AppSystem getMainControl();
}
