/*
 * Groups undoable edits so that after each undo or redo of the group, the sheet's editing state is
 * reset through DataValidator with the document, workbook, sheet and flags captured at
 * construction.
 */
package app.sheet.validation;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import emo.doors.undo.CompoundEdit;

class RefreshingAction extends CompoundEdit {
    private SheetView document;
    private IWorkbook workbook;
    private Sheet sheet;
    private boolean keepSelection;
    private boolean forceRefresh;

    RefreshingAction(SheetView document, IWorkbook workbook, Sheet sheet, boolean keepSelection, boolean forceRefresh) {
        this.document = document;
        this.workbook = workbook;
        this.sheet = sheet;
        this.keepSelection = keepSelection;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public boolean undo() {
        // The inner edits run first so the reset sees the restored state; the inner result is
        // passed through unchanged.
        boolean result = super.undo();
        DataValidator.resetEditState(this.document, this.workbook, this.sheet, this.keepSelection, this.forceRefresh);
        return result;
    }

    @Override
    public boolean redo() {
        boolean result = super.redo();
        DataValidator.resetEditState(this.document, this.workbook, this.sheet, this.keepSelection, this.forceRefresh);
        return result;
    }
}
