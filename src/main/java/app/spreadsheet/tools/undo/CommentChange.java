package app.spreadsheet.tools.undo;

import app.comment.CellExtension;
import emo.doors.undo.Change;
import emo.ss1.Sheet;

/**
 * The undo step of a drawn object (comment, control, shape) put back on a sheet or taken off it.
 * Kind 0 a control put back, 2 another object put back, 1 an object taken off. index is where
 * the object was in the sheet's object list, column its column number (its key).
 */
public class CommentChange extends Change {

	private final int kind;

	private final int flag;

	private final Sheet sheet;

	private final int index;

	private final int column;

	public CommentChange(int kind, int flag, Sheet sheet, int index, int column) {
		this.kind = kind;
		this.flag = flag;
		this.sheet = sheet;
		this.index = index;
		this.column = column;
	}

	public int getKind() {
		return kind;
	}

	public int getFlag() {
		return flag;
	}

	private CellExtension layer() {
		Object ext = sheet == null ? null : sheet.getExtension();
		return ext instanceof CellExtension ? (CellExtension) ext : null;
	}

	private void take(boolean putBack) {
		CellExtension layer = layer();
		if (layer == null) {
			return;
		}
		if (putBack) {
			layer.restoreObject(column);
		} else {
			layer.removeObjectAt(layer.indexOf(layer.getObjectByColumn(column)));
		}
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		take(kind == 1);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		take(kind != 1);
		return true;
	}
}
