package app.writer.layout;

import app.editor.toolstate.TextDocumentView;

/**
 * The page layout of a text document view. STAND-IN: the text layout engine is not in this tree,
 * so no page is laid out and getPageInfo gives null (callers use A4 figures then).
 */
public final class LayoutUtil {

	private LayoutUtil() {
	}

	/** The page holding the text position, or null when the document is not laid out in pages. */
	public static PageInfo getPageInfo(TextDocumentView view, long position) {
		return null;
	}
}
