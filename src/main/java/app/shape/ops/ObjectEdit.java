package app.shape.ops;

import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of a change of drawing objects of a mediator (the objects before and after);
 * the single changes are added to it as a compound.
 */
public class ObjectEdit extends CompoundEdit {

	private final IShapeMediator mediator;
	private final ISolidObject[] before;
	private final ISolidObject[] after;

	public ObjectEdit(IShapeMediator mediator, ISolidObject[] before, ISolidObject[] after) {
		this.mediator = mediator;
		this.before = before;
		this.after = after;
	}

	public IShapeMediator getMediator() {
		return mediator;
	}

	public ISolidObject[] getBefore() {
		return before;
	}

	public ISolidObject[] getAfter() {
		return after;
	}
}
