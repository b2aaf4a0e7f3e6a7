package app.calc.name.undo;

import app.autofill.DefinedNameManager;
import app.editor.IWorkbook;
import emo.doors.undo.CellCommand;

import java.util.Vector;

/**
 * Undo step of a change to the defined names of a book. It keeps the names as they were when it
 * was made; undo puts them back (keeping the names of that moment for redo). The names are kept in
 * the book's name slot (0, 21) that DefinedNameManager saves and restores.
 */
public class NameEdit extends CellCommand {

    private IWorkbook book;
    private Object[] before;
    private Object[] after;

    /** The names are those the book's name manager holds now (none when it has no manager). */
    public NameEdit(IWorkbook book) {
        this(book, currentNames(book));
    }

    /** names: the names before the change (as DefinedNameManager.getAllNames gave them). */
    public NameEdit(IWorkbook book, Vector names) {
        this.book = book;
        this.before = names == null ? new Object[0] : names.toArray();
        setName("名称");
    }

    private static Vector currentNames(IWorkbook book) {
        DefinedNameManager manager = DefinedNameManager.findFor(book);
        return manager == null ? new Vector() : manager.getAllNames();
    }

    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        after = currentNames(book).toArray();
        apply(before);
        return true;
    }

    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        apply(after);
        return true;
    }

    private void apply(Object[] names) {
        if (book == null) {
            return;
        }
        book.setPropertyArray(0, 21, names == null ? new Object[0] : (Object[]) names.clone());
        // a new manager registers itself as the book's "NAME" property and reads the slot
        new DefinedNameManager(book, true);
    }

    public void die() {
        super.die();
        book = null;
        before = null;
        after = null;
    }
}
