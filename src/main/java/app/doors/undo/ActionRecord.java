package app.doors.undo;

import emo.doors.undo.CompoundEdit;

/**
 * The undo step of a sheet action that also records the selection before and after it, so
 * undo and redo can restore the selection the user had.
 */
public class ActionRecord extends CompoundEdit {

    public ActionRecord() {
    }
}
