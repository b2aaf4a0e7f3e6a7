package emo.doors.undo;

import java.util.Vector;

/**
 * A step made of other steps: undo undoes them in reverse order, redo redoes them in order.
 * Steps are added while the compound is open; end (also reached as finish, close, commit and
 * t) closes it, after which it takes no more steps.
 */
public class CompoundEdit extends UndoStep {

    /** The steps in the order they were made. */
    protected Vector<CellCommand> edits = new Vector<CellCommand>();
    /** True until end is called. */
    private boolean inProgress = true;

    public CompoundEdit() {
    }

    @Override
    public boolean addEdit(CellCommand edit) {
        if (!inProgress || edit == null) {
            return false;
        }
        edits.addElement(edit);
        return true;
    }

    public boolean add(CellCommand edit) {
        return addEdit(edit);
    }

    public boolean addCommand(CellCommand edit) {
        return addEdit(edit);
    }

    /** Closes the compound; no more steps are taken. */
    public void end() {
        inProgress = false;
    }

    /** Ends the compound and takes back the steps it holds. */
    @Override
    public void abort() {
        end();
        super.abort();
    }

    public void finish() {
        end();
    }

    public void close() {
        end();
    }

    public boolean commit() {
        end();
        return true;
    }

    /** Same as end. */
    public void t() {
        end();
    }

    public void beginEdit() {
        inProgress = true;
    }

    public void commitEdit() {
    }

    public void endEdit() {
        end();
    }

    /** Redoes the steps, as after a first run. */
    public boolean execute() {
        return redo();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    @Override
    public boolean isEmpty() {
        return edits.isEmpty();
    }

    /** Drops all steps, letting go of what they hold. */
    public void clear() {
        for (int i = edits.size() - 1; i >= 0; i--) {
            edits.elementAt(i).dispose();
        }
        edits.removeAllElements();
    }

    public int size() {
        return edits.size();
    }

    public CellCommand lastEdit() {
        return edits.isEmpty() ? null : edits.lastElement();
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        for (int i = edits.size() - 1; i >= 0; i--) {
            edits.elementAt(i).undo();
        }
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        for (int i = 0; i < edits.size(); i++) {
            edits.elementAt(i).redo();
        }
        return true;
    }

    @Override
    public boolean isSignificant() {
        for (int i = 0; i < edits.size(); i++) {
            if (edits.elementAt(i).isSignificant()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        for (int i = edits.size() - 1; i >= 0; i--) {
            edits.elementAt(i).dispose();
        }
        edits.removeAllElements();
        super.dispose();
    }
}
