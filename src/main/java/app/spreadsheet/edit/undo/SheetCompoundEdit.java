package app.spreadsheet.edit.undo;

import emo.doors.undo.CompoundEdit;

import java.util.Vector;

/**
 * The compound undo step of inserting copied or cut cells: besides its steps it keeps the cell
 * areas (clip ranges) that were on the clipboard before the insert, so undo can give them back.
 */
public class SheetCompoundEdit extends CompoundEdit {

	private Vector attachedItems;

	public SheetCompoundEdit() {
	}

	/** Keeps the clip areas of before the insert. */
	public void attachItems(Vector items) {
		this.attachedItems = items;
	}

	/** The clip areas kept by attachItems, or null. */
	public Vector getAttachedItems() {
		return this.attachedItems;
	}
}
