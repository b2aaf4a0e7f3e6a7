package app.core.view.control;

import app.ui.MenuButton;

/**
 * The command handler of a document view (app.command.DocumentActions): the view tells it when it
 * is activated, deactivated or closed and when its tool bar and status need a refresh; commands
 * reach it through the entry points of the handler chain (emo.ebeans.data.HandlerNode).
 */
public interface CommandHandler {

	void onActivate();

	void onDeactivate();

	void onClose();

	void refreshToolbar();

	void updateStatus();

	/** Runs the command eventId; true when it was handled. */
	boolean dispatch(int eventId, int eventType, int modifiers, MenuButton info, int args, int param);

	/** Asks for the value of eventId; null when nobody answers. */
	Object query(int eventId, int eventType, int modifiers, Object requestInfo);
}
