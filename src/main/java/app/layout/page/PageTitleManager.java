package app.layout.page;

import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;

/**
 * Gathers the undo steps of a change of a text view's page titles (the headers and footers
 * the shape format dialog's wrap options lay out again) between beginEdit and endEdit. Steps
 * reach it through addEdit while an edit of that part is open. Stand-in: the page layout engine
 * that would report its steps is missing, so an edit holds only what callers add.
 */
public class PageTitleManager {

    private int part = -1;
    private CompoundEdit edit;

    /** Opens an edit of the part (e.g. 2 the layout of the titles' drawn objects). */
    public void beginEdit(int part) {
        this.part = part;
        this.edit = new CompoundEdit();
    }

    /** Adds a step to the open edit; false when none is open. */
    public boolean addEdit(CellCommand step) {
        return edit != null && step != null && edit.addEdit(step);
    }

    /** Closes the edit of the part; gives its steps (null when no edit of the part is open). */
    public CompoundEdit endEdit(int part) {
        if (edit == null || part != this.part) {
            return null;
        }
        CompoundEdit done = edit;
        done.end();
        edit = null;
        this.part = -1;
        return done;
    }
}
