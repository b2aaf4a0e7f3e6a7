package app.writer.edit.command;

/**
 * The names commands of a text document are sent under to the other members of an online
 * meeting.
 */
public final class CommandKeys {

	private CommandKeys() {
	}

	/** Set or change the watermark. */
	public static final String watermark = "watermark";
}
