/*
 * Undo edit over a layout element that must be an emo.ss1.Sheet; the cast in the constructor
 * throws otherwise. After a successful undo or redo, it refreshes the book at the sheet's index.
 * die drops both references, so undo or redo after die cannot reach the book.
 */
package app.autofill;

import app.editor.LayoutElement;
import app.editor.IWorkbook;

import emo.doors.undo.UndoEdit;

class SizeAction extends UndoEdit {
    LayoutElement cell;
    IWorkbook book;

    SizeAction(LayoutElement cell) {
        this.cell = cell;
        this.book = ((emo.ss1.Sheet) cell).getBook();
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        } else {
            this.book.refresh(((emo.ss1.Sheet) this.cell).getIndex());
            return true;
        }
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        } else {
            this.book.refresh(((emo.ss1.Sheet) this.cell).getIndex());
            return true;
        }
    }

    @Override
    public void die() {
        this.cell = null;
        this.book = null;
    }
}
