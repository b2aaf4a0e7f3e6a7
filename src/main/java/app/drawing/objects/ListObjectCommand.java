package app.drawing.objects;

import emo.doors.undo.CellCommand;

/**
 * The undo step of adding (added true) or removing (false) a list object of a sheet: undo puts
 * the list back as it was when the step was made (removes it again for an added one), redo does
 * the change again. It is recorded before the change, while the object still holds its name,
 * range and filter.
 */
public class ListObjectCommand extends CellCommand {

	private final DrawObjectList list;

	private final ClickContext object;

	private final boolean added;

	private final app.editor.FilterInfo filterInfo;

	public ListObjectCommand(DrawObjectList list, ClickContext object, boolean added) {
		this.list = list;
		this.object = object;
		this.added = added;
		this.filterInfo = object.getFilterInfo();
	}

	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		apply(!this.added);
		return true;
	}

	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		apply(this.added);
		return true;
	}

	/** Puts the list object in (add true) or takes it out of its sheet's lists. */
	private void apply(boolean add) {
		if (this.list == null) {
			return;
		}
		if (add) {
			this.object.setValid(true);
			this.object.setOwner(this.list);
			this.object.setFilterInfo(this.filterInfo);
			this.object.setFormula(null, null);
			this.list.addObject(this.object, false);
		} else {
			this.list.removeObject(this.object);
		}
	}
}
