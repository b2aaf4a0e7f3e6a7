/*
 * Undoable step that sets a shape's fill attribute to one of two stored values. Apply writes the
 * new value and revert writes the old one, each only after the superclass step allows it. Each
 * change then goes through the mediator's change event so listeners see it.
 */
package app.shape.fill;

import emo.doors.edit.ApplyRevertStep;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

public class FillChangeCommand extends ApplyRevertStep{
	private IShapeMediator mediator;
	private ISolidObject shape;
	private int newFill;
	private int oldFill;
	public FillChangeCommand(IShapeMediator mediator, ISolidObject shape,int newFill,int oldFill) {
		this.mediator = mediator;
		this.shape = shape;
		this.newFill = newFill;
		this.oldFill = oldFill;
	}
	public boolean apply() {
		if (!super.apply()) {
			return false;
		}
		shape.setFillAttLib(newFill);
		mediator.fireChangeEvent(shape);
		return true;
	}

	public boolean revert() {
		if (!super.revert()) {
			return false;
		}
		shape.setFillAttLib(oldFill);
		mediator.fireChangeEvent(shape);
		return true;
	}

	public void release() {
		super.release();
		mediator = null;
		shape = null;
	}

}
