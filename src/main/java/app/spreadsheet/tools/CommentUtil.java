package app.spreadsheet.tools;

import app.comment.CellExtension;
import app.editor.IWorkbook;
import emo.doors.undo.Change;
import emo.doors.undo.ChangeLog;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The cell comments of sheets: a cell has a comment when its attribute 32716 holds the id of a
 * comment object of the sheet's drawn-object layer (CellExtension).
 */
public final class CommentUtil {

	/** The cell attribute that holds the id of the cell's comment object. */
	public static final int COMMENT_ID = 32716;

	private CommentUtil() {
	}

	private static CellExtension layer(Sheet sheet) {
		Object ext = sheet == null ? null : sheet.getExtension();
		return ext instanceof CellExtension ? (CellExtension) ext : null;
	}

	/** The undo step of a cell's comment id set or cleared. */
	private static final class CellIdChange extends Change {

		private final Sheet sheet;

		private final int row;

		private final int col;

		private int other;

		CellIdChange(Sheet sheet, int row, int col, int before) {
			this.sheet = sheet;
			this.row = row;
			this.col = col;
			this.other = before;
		}

		private void swap() {
			int now = sheet.getExtAttrIndex(row, col, COMMENT_ID);
			sheet.setCellAttribute(row, col, COMMENT_ID, other);
			other = now;
		}

		@Override
		public boolean undo() {
			if (!super.undo()) {
				return false;
			}
			swap();
			return true;
		}

		@Override
		public boolean redo() {
			if (!super.redo()) {
				return false;
			}
			swap();
			return true;
		}
	}

	/** Gives the cell (row, col) of the sheet at sheetIndex the comment with the id; gives the undo step. */
	public static Change addComment(IWorkbook book, int sheetIndex, int row, int col, int id) {
		Sheet sheet = book.getSheet(sheetIndex);
		int before = sheet.getExtAttrIndex(row, col, COMMENT_ID);
		sheet.setCellAttribute(row, col, COMMENT_ID, id);
		return new CellIdChange(sheet, row, col, before);
	}

	/**
	 * Takes the comments of the cells r1..r2, c1..c2 off the sheet (mode as for
	 * CellExtension.removeObject); gives one undo step for all.
	 */
	public static Change removeComments(Sheet sheet, int r1, int c1, int r2, int c2, int mode) {
		ChangeLog log = new ChangeLog();
		CellExtension layer = layer(sheet);
		Vector comments = layer == null ? null : layer.getComments();
		for (int i = comments == null ? -1 : comments.size() - 1; i >= 0; i--) {
			ISolidObject o = (ISolidObject) comments.get(i);
			int r = o.getCommentRow();
			int c = o.getCommentColumn();
			if (r >= r1 && r <= r2 && c >= c1 && c <= c2) {
				int before = sheet.getExtAttrIndex(r, c, COMMENT_ID);
				sheet.setCellAttribute(r, c, COMMENT_ID, -1);
				log.add(new CellIdChange(sheet, r, c, before));
				comments.remove(i);
				log.add(layer.removeObject(o, mode));
			}
		}
		log.end();
		return log;
	}

	public static boolean hasComments(Sheet sheet) {
		CellExtension layer = layer(sheet);
		return layer != null && layer.hasComments();
	}

	public static boolean hasComment(Sheet sheet, int row, int col) {
		return getCommentIndex(sheet, row, col) != -1;
	}

	/** The index of the cell's comment (its column number, the id its cell keeps), or -1. */
	public static int getCommentIndex(Sheet sheet, int row, int col) {
		CellExtension layer = layer(sheet);
		Vector comments = layer == null ? null : layer.getComments();
		for (int i = 0; comments != null && i < comments.size(); i++) {
			ISolidObject o = (ISolidObject) comments.get(i);
			if (o.getCommentRow() == row && o.getCommentColumn() == col) {
				return o.getColumnNumber();
			}
		}
		return -1;
	}

	/** The comment of the index (its column number, as getCommentIndex gives it), or null. */
	public static ISolidObject getCommentObject(IWorkbook book, Sheet sheet, int index) {
		CellExtension layer = layer(sheet);
		return layer == null || index < 0 ? null : layer.getObjectByColumn(index);
	}
}
