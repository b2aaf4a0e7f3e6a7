package emo.ss1.edits;

import emo.doors.undo.SwapEdit;
import emo.ss1.Sheet;

/**
 * Undo step of a change of the sheet's direction (right-to-left view): made before the change,
 * it keeps the direction the sheet had; undo puts it back, redo sets the direction it was
 * changed to.
 */
public class DirectionEdit extends SwapEdit {

    private final Sheet sheet;

    /** The direction to put back on the next undo or redo. */
    private boolean other;

    public DirectionEdit(Sheet sheet) {
        this.sheet = sheet;
        this.other = sheet != null && sheet.isRightToLeft();
    }

    @Override
    protected void swap() {
        if (this.sheet != null) {
            boolean current = this.sheet.isRightToLeft();
            this.sheet.setRightToLeft(this.other);
            this.other = current;
        }
    }
}
