package app.door.data.allocation;

import app.editor.IWorkbook;
import emo.doors.undo.CellCommand;

import java.util.Vector;

/**
 * Applies edits that were kept pending for a book (a replayed message '^'): an undo step, or a
 * list (Vector or array) of them, is done again in order.
 */
public class AllocationHelper {

    private final IWorkbook book;

    public AllocationHelper(IWorkbook book) {
        this.book = book;
    }

    /** Does the pending edits again; refresh: the book's views are updated afterwards. */
    public void apply(Object pending, boolean refresh) {
        if (pending instanceof CellCommand) {
            ((CellCommand) pending).redo();
        } else if (pending instanceof Vector) {
            Vector edits = (Vector) pending;
            for (int i = 0; i < edits.size(); i++) {
                apply(edits.get(i), false);
            }
        } else if (pending instanceof Object[]) {
            Object[] edits = (Object[]) pending;
            for (int i = 0; i < edits.length; i++) {
                apply(edits[i], false);
            }
        }
        if (refresh && book != null) {
            book.markModified();
            book.refreshView();
        }
    }
}
