package app.cells.undo;

import emo.doors.undo.SwapEdit;
import emo.interfaces.graphics.ISolidObject;

/**
 * Undo step of a comment moved to another cell. Made before the move: it keeps the cell the
 * comment belonged to; undo puts the comment back there and keeps the new cell, which redo
 * puts back.
 */
public class CommentMoveRecord extends SwapEdit {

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

    @Override
    protected void swap() {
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
}
