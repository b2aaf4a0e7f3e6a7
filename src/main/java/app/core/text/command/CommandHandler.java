package app.core.text.command;

/**
 * The owner of the text dialogs (character merge, statistics): the dialog hands its result back
 * with execute (the dialog's command id and modifier id, e.g. 45/0 applies, 45/4 previews).
 */
public interface CommandHandler {

	/** Applies a dialog's result value for command id / modId; the result, or null. */
	Object execute(Object value, int id, int modId);

    /** The application the handler works for (null where it keeps none). */
    default app.system.AppSystem getAppSystem() {
        return null;
    }
}
