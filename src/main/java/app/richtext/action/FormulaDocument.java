package app.richtext.action;

import app.richtext.editor.LayoutEditor;

/**
 * Selection actions on the text of a drawn object's editor.
 */
public final class FormulaDocument {

	private FormulaDocument() {
	}

	/**
	 * Selects a range of the editor's text. The range is given as {kind, level, start, end} (as
	 * the text copier takes it); the flag asks for the caret to be shown, which the editor does
	 * when it is painted.
	 */
	public static void selectRange(LayoutEditor editor, long[] range, boolean showCaret) {
		if (editor == null || range == null || range.length < 4) {
			return;
		}
		long end = range[3];
		// An object's document holds its own text only: a range never set (0..0) is all of it.
		if (range[2] == 0L && end == 0L && editor.getDocument() instanceof app.richtext.attr.TextDocument) {
			end = ((app.richtext.attr.TextDocument) editor.getDocument()).length();
		}
		editor.selectRange(range[2], end);
	}
}
