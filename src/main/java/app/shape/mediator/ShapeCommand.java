package app.shape.mediator;

import emo.doors.undo.ChangeLog;
import emo.interfaces.graphics.ISolidObject;
import shape.ops.BaseShapeMediator;

/**
 * The undo entry of a command on drawn objects: the steps it made, and the objects selected
 * before and after it, which undo and redo select again.
 */
public class ShapeCommand extends ChangeLog {

	private final BaseShapeMediator mediator;

	private final ISolidObject[] before;

	private final ISolidObject[] after;

	/** select false leaves the selection alone on undo and redo. */
	private final boolean select;

	public ShapeCommand(BaseShapeMediator mediator, ISolidObject[] before, ISolidObject[] after) {
		this(mediator, before, after, true);
	}

	public ShapeCommand(BaseShapeMediator mediator, ISolidObject[] before, ISolidObject[] after, boolean select) {
		this.mediator = mediator;
		this.before = before;
		this.after = after;
		this.select = select;
	}

	public ISolidObject[] getObjectsBefore() {
		return before;
	}

	public ISolidObject[] getObjectsAfter() {
		return after;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (select && mediator != null) {
			mediator.setSelectedObjects(before);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (select && mediator != null) {
			mediator.setSelectedObjects(after);
		}
		return true;
	}
}
