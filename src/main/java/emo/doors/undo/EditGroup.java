package emo.doors.undo;

/**
 * A group of undo steps made by one command, undone and redone together (see CompoundEdit).
 */
public class EditGroup extends CompoundEdit {

	public EditGroup() {
	}
}
