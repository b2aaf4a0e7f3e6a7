package b.util;

import app.editor.IWorkbook;
import emo.doors.undo.CellCommand;

/**
 * Posts a finished undo step of a book to the undo manager under a name (shown in the undo list).
 */
public final class UndoUtil {
	private UndoUtil() {
	}

	public static void postEdit(CellCommand edit, IWorkbook book, String name) {
		if (edit == null || book == null) {
			return;
		}
		edit.setName(name);
		book.getUndoManager().addCommand(edit);
	}
}
