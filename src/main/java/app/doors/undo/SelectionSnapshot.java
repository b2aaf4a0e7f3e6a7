package app.doors.undo;

import emo.doors.undo.SwapEdit;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * An undo step that keeps a list of a sheet as it was: kind 0 the validation ranges, kind 1 the
 * conditional format regions. Undo puts the kept list back on the sheet and keeps the list the
 * sheet had, so redo can put that one back.
 */
public class SelectionSnapshot extends SwapEdit {

    public static final int VALIDATIONS = 0;
    public static final int CONDITIONAL_REGIONS = 1;

    private Sheet sheet;
    private Vector other;
    private final int kind;

    public SelectionSnapshot(Sheet sheet, Vector saved, int kind) {
        this.sheet = sheet;
        this.other = saved;
        this.kind = kind;
    }

    @Override
    protected void swap() {
        if (sheet == null) {
            return;
        }
        Vector current;
        if (kind == VALIDATIONS) {
            current = sheet.getValidationRanges();
            sheet.setValidations(other);
        } else {
            current = sheet.getConditionalRegions();
            sheet.setConditionalRegions(other);
        }
        other = current;
    }

    @Override
    public void dispose() {
        sheet = null;
        other = null;
        super.dispose();
    }
}
