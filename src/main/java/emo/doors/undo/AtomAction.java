package emo.doors.undo;

/**
 * An undo step of a paste or insert made of smaller steps; undone and redone as a whole.
 */
public class AtomAction extends CompoundEdit {

    public AtomAction() {
    }
}
