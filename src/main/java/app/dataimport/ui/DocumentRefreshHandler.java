/*
 * Runs the superclass undo or redo first, then hides the validation hint on the context's current
 * page, cast to SheetView, and returns true whatever the superclass reported.
 */
package app.dataimport.ui;

import app.sheet.validation.DataValidator;
import app.editor2.SheetView;
import emo.doors.undo.CompoundEdit;
import app.system.AppSystem;

// Undoable edit that hides the data validation hint of the current page.
class DocumentRefreshHandler extends CompoundEdit {

    AppSystem context;

    public DocumentRefreshHandler(AppSystem context) {
        this.context = context;
    }

    @Override
    public boolean undo() {
        super.undo();
        applyToDocument();
        return true;
    }

    @Override
    public boolean redo() {
        super.redo();
        applyToDocument();
        return true;
    }

    private void applyToDocument() {
        DataValidator.hideHint((SheetView) context.getCurrentPage());
    }
}
