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
		editor.selectRange(range[2], range[3]);
	}
}
