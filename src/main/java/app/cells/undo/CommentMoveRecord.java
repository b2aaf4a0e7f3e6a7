package app.cells.undo;

import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.ISolidObject;

/**
 * Undo step of a comment moved to another cell. Made before the move: it keeps the cell the
 * comment belonged to; undo puts the comment back there and keeps the new cell, which redo
 * puts back.
 */
public class CommentMoveRecord extends CellCommand {

    private final ISolidObject comment;

    private int row;

    private int column;

    public CommentMoveRecord(ISolidObject comment) {
        this.comment = comment;
        if (comment != null) {
            this.row = comment.getCommentRow();
            this.column = comment.getCommentColumn();
        }
    }

    private void swap() {
        if (comment == null) {
            return;
        }
        int currentRow = comment.getCommentRow();
        int currentColumn = comment.getCommentColumn();
        comment.setCommentRow(row);
        comment.setCommentColumn(column);
        row = currentRow;
        column = currentColumn;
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
