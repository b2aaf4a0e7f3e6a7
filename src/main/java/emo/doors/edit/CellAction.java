package emo.doors.edit;

import emo.doors.undo.UndoableEdit;

/**
 * Base of the undo steps that copy or restore cell ranges; undo, redo and dispose as in
 * UndoableEdit.
 */
public class CellAction extends UndoableEdit {

    public CellAction() {
    }
}
