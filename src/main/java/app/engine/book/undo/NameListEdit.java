package app.engine.book.undo;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Undo step of a change of a book's defined names (Sheet.replaceNames): it keeps the name list
 * the book had before; undo puts it back and keeps the changed list for redo. kind tells what
 * kind of change it was (2: the names were replaced).
 */
public class NameListEdit extends CellCommand {

    private final Sheet book;

    private final Vector before;

    private Vector after;

    private final int kind;

    public NameListEdit(Sheet book, Vector before, int kind) {
        this.book = book;
        this.before = before;
        this.kind = kind;
    }

    public int getKind() {
        return this.kind;
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        if (this.book != null) {
            this.after = this.book.getNameList() == null ? null : new Vector(this.book.getNameList());
            this.book.setFilterItems(this.before == null ? null : new Vector(this.before));
        }
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        if (this.book != null) {
            this.book.setFilterItems(this.after == null ? null : new Vector(this.after));
        }
        return true;
    }
}
