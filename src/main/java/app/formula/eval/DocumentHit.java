package app.formula.eval;

import app.editor.EditorContext;
import app.paste.CellRange;
import app.sheet.model.ControlBlock;
import emo.doors.undo.CellCommand;
import emo.sheet.Cell2;
import emo.ss1.Sheet;

/**
 * The undo step of a pivot table on a sheet. Made with (table, sheet) it records that the table
 * left the sheet: undo puts it back, redo takes it off again. Made with (table, block, sheet, row,
 * column) it records the table's layout block and origin before a change: undo and redo swap
 * them with the ones the table has then, and lay the table out again. Made with (table, column,
 * row) it records a move of the table by those offsets: undo moves it back, redo moves it again.
 */
public class DocumentHit extends CellCommand {

    private final EditorContext table;

    private final Sheet sheet;

    /** True for the step of a table that left the sheet. */
    private final boolean removal;

    private ControlBlock block;

    private int row;

    private int column;

    /** True for the step of a moved table (row and column hold the offsets). */
    private boolean moved;

    public DocumentHit(EditorContext table, Sheet sheet) {
        this.table = table;
        this.sheet = sheet;
        this.removal = true;
    }

    /** The step of a table moved by column columns and row rows (EditorContext.createCommand). */
    public DocumentHit(EditorContext table, int column, int row) {
        this.table = table;
        this.sheet = table.getSelection();
        this.removal = false;
        this.moved = true;
        this.row = row;
        this.column = column;
    }

    public DocumentHit(EditorContext table, ControlBlock block, Sheet sheet, int row, int column) {
        this.table = table;
        this.sheet = sheet;
        this.removal = false;
        this.block = block;
        this.row = row;
        this.column = column;
    }

    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        if (moved) {
            table.createCommand(-column, -row, false);
        } else if (removal) {
            if (sheet instanceof Cell2) {
                ((Cell2) sheet).addEditor(table);
            }
        } else {
            swapState();
        }
        return true;
    }

    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        if (moved) {
            table.createCommand(column, row, false);
        } else if (removal) {
            if (sheet instanceof Cell2) {
                EditorContext[] tables = ((Cell2) sheet).getEditors();
                if (tables != null) {
                    int kept = 0;
                    EditorContext[] rest = new EditorContext[tables.length];
                    for (int k = 0; k < tables.length; k++) {
                        if (tables[k] != table) {
                            rest[kept++] = tables[k];
                        }
                    }
                    EditorContext[] remaining = new EditorContext[kept];
                    System.arraycopy(rest, 0, remaining, 0, kept);
                    ((Cell2) sheet).setEditors(remaining);
                }
            }
        } else {
            swapState();
        }
        return true;
    }

    /** Gives the table the kept block and origin, and keeps the ones it had. */
    private void swapState() {
        if (!(table instanceof BorderPainter)) {
            return;
        }
        BorderPainter painter = (BorderPainter) table;
        ControlBlock current = painter.getModel();
        CellRange origin = painter.getDocument();
        int currentRow = origin.getStartRow();
        int currentColumn = origin.getStartCol();
        origin.set(row, column, row, column);
        painter.setModel(block);
        block = current;
        row = currentRow;
        column = currentColumn;
        painter.layoutOn(null, null);
    }
}
