package app.dataimport.ui;

import emo.doors.undo.CellCommand;
import java.util.Vector;

/**
 * The undo step of a change to the imported ranges of a filter: it keeps the ranges the filter had
 * when the step was made; undo puts them back, redo the ranges the filter had at undo.
 */
class CommandManager extends CellCommand {

    private final AutoFilter filter;

    private Vector before;

    private Vector after;

    CommandManager(AutoFilter filter) {
        this.filter = filter;
        this.before = filter.items == null ? null : new Vector(filter.items);
    }

    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        after = filter.items == null ? null : new Vector(filter.items);
        filter.items = before == null ? null : new Vector(before);
        return true;
    }

    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        filter.items = after == null ? null : new Vector(after);
        return true;
    }
}
