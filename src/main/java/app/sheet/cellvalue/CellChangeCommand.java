package app.sheet.cellvalue;

import app.calc.DrawUtil;
import app.system.AppSystem;
import emo.doors.undo.CellCommand;

import java.util.Vector;

/**
 * The undo step of cells inserted or deleted on sheets of the book named (Spreadsheet): when it is
 * undone or redone the sheets' references changed back or again, and they are drawn anew.
 */
public class CellChangeCommand extends CellCommand {
    private final AppSystem system;
    private final String book;
    private final int[] sheets;

    public CellChangeCommand(AppSystem system, String book, int[] sheets, Vector ranges, boolean whole,
            boolean insert, boolean horizontal) {
        this.system = system;
        this.book = book;
        this.sheets = sheets;
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        mark(true);
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        mark(false);
        return true;
    }

    private void mark(boolean undo) {
        for (int i = 0; i < sheets.length; i++) {
            DrawUtil.updateSheetMark(system, book, sheets[i], undo);
        }
    }
}
