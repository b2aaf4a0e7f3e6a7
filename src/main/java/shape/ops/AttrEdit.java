package shape.ops;

import emo.doors.AttrStore;
import emo.doors.undo.UndoableEdit;
import emo.interfaces.graphics.ISolidObject;

/**
 * Undo step of a format change of one drawn object: made before the change, it keeps the
 * object's attribute sets (fill, line, line extras, text, shadow, 3-D libs of its store). Undo
 * puts those back, redo the ones the object had when it was undone. kind tells what the change
 * was about (2: the chart's own attributes, ShapeUtils.collectNumberFormats); it is kept only.
 */
class AttrEdit extends UndoableEdit {
	private ISolidObject object;
	private final AttrStore store;
	private final int kind;
	private int[] before;
	private int[] after;

	AttrEdit(AttrStore store, ISolidObject object, int kind) {
		this.store = store;
		this.object = object;
		this.kind = kind;
		this.before = capture();
	}

	private int[] capture() {
		return object == null ? null : new int[] { object.getFillAttLib(), object.getLineAttLib(),
				object.getLineOtherLib(), object.getTextAttLib(), object.getShadowAttLib(), object.getThreeDAttLib() };
	}

	private void restore(int[] libs) {
		if (object == null || libs == null) {
			return;
		}
		object.setFillAttLib(libs[0]);
		object.setLineAttLib(libs[1]);
		object.setLineOtherLib(libs[2]);
		object.setTextAttLib(libs[3]);
		object.setShadowAttLib(libs[4]);
		object.setThreeDAttLib(libs[5]);
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		after = capture();
		restore(before);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		restore(after);
		return true;
	}

	int getKind() {
		return kind;
	}

	@Override
	public void dispose() {
		object = null;
		before = null;
		after = null;
	}
}
