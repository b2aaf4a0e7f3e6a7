package app.doors.undo;

import app.autofill.DefinedNameManager;
import app.editor.FilterItem;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step queued when the cells of a sheet that refer to a defined name were brought up to date
 * after the name changed (code 32 plus the operation: 32 cells, 33 columns, 34 rows). The update
 * only re-registers the formulas that use the name, so undo and redo run it again for the sheet.
 */
public class ColumnUndoAction extends CellCommand {

    private Sheet sheet;
    private final int code;
    private final String nameText;
    private FilterItem item;

    public ColumnUndoAction(Sheet sheet, int code, String nameText, FilterItem item) {
        this.sheet = sheet;
        this.code = code;
        this.nameText = nameText;
        this.item = item;
    }

    public int getCode() {
        return code;
    }

    public String getNameText() {
        return nameText;
    }

    public FilterItem getItem() {
        return item;
    }

    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        refresh();
        return true;
    }

    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        refresh();
        return true;
    }

    private void refresh() {
        if (sheet != null) {
            DefinedNameManager.updateCellRefs(sheet, nameText, code - 32);
        }
    }

    public void die() {
        super.die();
        sheet = null;
        item = null;
    }
}
