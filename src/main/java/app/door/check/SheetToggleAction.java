/*
 * Undo edit that calls owner.workbookChanged(sheet) only when active flips back to false. active
 * starts false, so an undo sets it and notifies nothing, and the next redo clears it and notifies.
 */
package app.door.check;

import app.editor.IWorkbook;
import emo.doors.undo.UndoEdit;

class SheetToggleAction extends UndoEdit {

    private IWorkbook sheet;
    private boolean active;
    final BaseButton owner;

    SheetToggleAction(BaseButton button, IWorkbook sheet) {
	super();
        this.owner = button;
        this.sheet = sheet;
    }

    private void flipAndNotify() {
        active = !active;
        if (active) return;
        owner.workbookChanged(sheet);
    }

    @Override
    public boolean undo() {
        super.undo();
        this.flipAndNotify();
        return true;
    }

    @Override
    public boolean redo() {
        super.redo();
        this.flipAndNotify();
        return true;
    }
}
