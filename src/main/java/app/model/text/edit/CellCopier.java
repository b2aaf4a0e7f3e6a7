package app.model.text.edit;

import app.editor.CellContent;
import app.richtext.attr.TextDocument;
import app.richtext.editor.LayoutEditor;
import emo.doors.undo.CellCommand;

/**
 * Cuts and deletes text of a drawn object's editor as undoable steps. Ranges are given as
 * {kind, level, start, end}.
 */
public class CellCopier {

	/**
	 * Deletes the range from the editor's document; gives the undo step (it puts the text back),
	 * or an empty step when the document holds no text.
	 */
	public CellCommand deleteRange(final LayoutEditor editor, long[] range, boolean keepSelection) {
		CellContent document = editor == null ? null : editor.getDocument();
		if (!(document instanceof TextDocument) || range == null || range.length < 4) {
			return new CellCommand();
		}
		final TextDocument text = (TextDocument) document;
		final long start = Math.min(range[2], range[3]);
		// The document holds one object's text only: a range never set (0..0) is all of it.
		final long end = range[2] == 0L && range[3] == 0L ? text.length() : Math.max(range[2], range[3]);
		final String removed = text.remove(start, end);
		if (!keepSelection) {
			editor.selectRange(start, start);
		}
		return new CellCommand() {
			@Override
			public boolean undo() {
				if (!super.undo()) {
					return false;
				}
				text.insertString(start, removed, null);
				return true;
			}

			@Override
			public boolean redo() {
				if (!super.redo()) {
					return false;
				}
				text.remove(start, start + removed.length());
				return true;
			}
		};
	}
}
