package app.frame.editor.commands;

/**
 * Commands on the text frames of a text document (the text frame dialog's Delete).
 * STAND-IN: the text frame layout engine is not in this tree, so a text document has no text
 * frame object to remove; deleteFrame repaints the document view and reports whether it had one.
 */
public final class FrameCommands {

	private FrameCommands() {
	}

	/** Removes the selected text frame of the document view (see the class comment); false: none removed. */
	public static boolean deleteFrame(Object documentView) {
		if (documentView instanceof java.awt.Component) {
			((java.awt.Component) documentView).repaint();
		}
		return false;
	}
}
