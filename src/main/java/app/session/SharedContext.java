package app.session;

import app.system.AppSystem;
import emo.ss1.Sheet;

/**
 * The cell a function dialog works on when the program runs as a toolbar (no sheet view of its
 * own): the sheet, row and column given when the context is made, and the result the dialog
 * stores back. Making a context makes it the current one; release ends it.
 */
public class SharedContext {

    private static SharedContext current;

    private final Sheet sheet;

    private final int row;

    private final int column;

    private Object result;

    public SharedContext(Sheet sheet, int row, int column) {
        this.sheet = sheet;
        this.row = row;
        this.column = column;
        current = this;
    }

    /** The current context, or null when none is open. */
    public static synchronized SharedContext current() {
        return current;
    }

    /** Ends the current context of the application. */
    public static synchronized void release(AppSystem system) {
        current = null;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /** Keeps the value the dialog computed for the cell. */
    public void store(Object value) {
        this.result = value;
    }
}
