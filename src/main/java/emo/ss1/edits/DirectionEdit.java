package emo.ss1.edits;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step of a change of the sheet's direction (right-to-left view): made before the change,
 * it keeps the direction the sheet had; undo puts it back, redo sets the direction it was
 * changed to.
 */
public class DirectionEdit extends CellCommand {

    private final Sheet sheet;

    private final boolean before;

    private boolean after;

    public DirectionEdit(Sheet sheet) {
        this.sheet = sheet;
        this.before = sheet != null && sheet.isRightToLeft();
        this.after = !this.before;
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        if (this.sheet != null) {
            this.after = this.sheet.isRightToLeft();
            this.sheet.setRightToLeft(this.before);
        }
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        if (this.sheet != null) {
            this.sheet.setRightToLeft(this.after);
        }
        return true;
    }
}
