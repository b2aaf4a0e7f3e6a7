package app.core.command.base;

/**
 * The owner of the options dialog: the dialog hands it a command with its data after the
 * options were applied (command 37: the options changed, refresh the views) and gets back the
 * command's result.
 */
public interface CommandHandler {

	Object handleCommand(Object data, int command, int flag);

	/** The same as handleCommand (the merge dialogs hand their result over by this name). */
	default Object handle(Object data, int command, int flag) {
		return handleCommand(data, command, flag);
	}
}
