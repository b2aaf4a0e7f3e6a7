package app.richtext.attr;

import app.editor.CellContent;

/**
 * Upkeep of a drawn object's rich-text document after text was pasted into it.
 * STAND-IN: the rich-text engine (line layout, merging of equal runs) is not in the tree; the
 * document keeps plain text, so there is nothing to lay out or merge.
 */
public final class CellExtensionHelper {

	private CellExtensionHelper() {
	}

	/** Lays the document's text out again (nothing to do for the plain-text stand-in). */
	public static void layout(CellContent document) {
	}

	/** Merges neighbouring runs of equal style (the stand-in keeps no runs). */
	public static void normalize(CellContent document) {
	}
}
