package app.spreadsheet.tools;

import app.editor.content.ContentSource;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;

/**
 * The text of the comment of a cell.
 */
public final class CommentText {

    private CommentText() {
    }

    /** The text of the comment on the cell (row, col) of the sheet; null when the cell has none. */
    public static String getText(Sheet sheet, int row, int col) {
        ISolidObject comment = sheet == null ? null : sheet.getObjectAt(row, col);
        if (comment == null) {
            return null;
        }
        Object content = comment.getDataByPointer();
        return content instanceof ContentSource ? ((ContentSource) content).getText() : "";
    }
}
