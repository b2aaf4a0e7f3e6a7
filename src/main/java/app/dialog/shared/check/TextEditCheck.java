package app.dialog.shared.check;

/**
 * Checks before a command changes a text document.
 */
public final class TextEditCheck {

	private TextEditCheck() {
	}

	/**
	 * Whether the text at the offset may be changed by the kind of change (1: replacing the whole
	 * text). This tree keeps no protected ranges of text documents, so every offset may be changed.
	 */
	public static boolean isEditable(long offset, int kind) {
		return offset >= 0;
	}
}
