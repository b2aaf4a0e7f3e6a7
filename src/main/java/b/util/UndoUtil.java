package b.util;

import app.editor.Workbook2;
import emo.doors.undo.CellCommand;

/**
 * Posts a finished undo step of a book to the undo manager under a name (shown in the undo list).
 */
public final class UndoUtil {
	private UndoUtil() {
	}

	public static void postEdit(CellCommand edit, Workbook2 book, String name) {
		if (edit == null || book == null) {
			return;
		}
		edit.setName(name);
		book.getUndoManager().addCommand(edit);
	}
}
