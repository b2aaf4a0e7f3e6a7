package app.door.check.edits;

import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.ISolidObject;

/**
 * Undo step of moving the anchor cell (comment point) of a drawn object. Made before the move:
 * it keeps the row and column; undo puts them back, redo the new ones.
 */
public class CommentPointCommand extends CellCommand {

	private final ISolidObject object;

	private final int oldRow;

	private final int oldColumn;

	private int newRow;

	private int newColumn;

	public CommentPointCommand(ISolidObject object) {
		this.object = object;
		this.oldRow = object.getCommentRow();
		this.oldColumn = object.getCommentColumn();
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		newRow = object.getCommentRow();
		newColumn = object.getCommentColumn();
		object.setCommentRow(oldRow);
		object.setCommentColumn(oldColumn);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		object.setCommentRow(newRow);
		object.setCommentColumn(newColumn);
		return true;
	}
}
