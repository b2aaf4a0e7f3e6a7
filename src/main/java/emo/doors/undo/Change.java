package emo.doors.undo;

/**
 * One undoable change of the drawn objects of a document (add, remove, move, format); see
 * CellCommand for undo, redo and dispose.
 */
public class Change extends UndoableEdit {

	public Change() {
	}
}
