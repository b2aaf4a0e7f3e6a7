package emo.doors.undo;

import app.editor.FilterInfo;
import emo.ss1.Sheet;

/**
 * An undo step of a sheet edit. Made with a sheet and the auto filter the sheet had before the
 * edit, undo puts that filter back and redo puts the edited one back.
 */
public class EditCommand extends UndoableEdit {

    private Sheet sheet;
    /** The filter that undo or redo puts on the sheet next. */
    private FilterInfo other;

    public EditCommand() {
    }

    public EditCommand(Sheet sheet, FilterInfo before) {
        this.sheet = sheet;
        this.other = before;
    }

    private void swapFilter() {
        if (sheet != null) {
            FilterInfo current = sheet.getFilterInfo();
            sheet.setFilterInfo(other);
            other = current;
        }
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        swapFilter();
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        swapFilter();
        return true;
    }

    @Override
    public void dispose() {
        sheet = null;
        other = null;
        super.dispose();
    }
}
