package office.tools.shapes;

import app.editor.IWorkbook;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

/**
 * The index of the sheets a document keeps (Sheet.pruneShapes disposes the loaded items whose id
 * it does not list).
 */
public final class ShapeIndex {

	private ShapeIndex() {
	}

	/** The ids of the sheets of the document's book, or null when the document has no book. */
	public static int[] getShapeIds(AppDocument document) {
		IWorkbook book = document == null ? null : document.getBook();
		if (book == null) {
			return null;
		}
		int count = book.getSheetCount();
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			Sheet sheet = book.getSheet(i);
			ids[i] = sheet == null ? -1 : sheet.getId();
		}
		return ids;
	}
}
