/*
 * Undoable step that exchanges a drag context's auto-layout flag and a shape's format type with
 * values it holds; a null argument leaves that part untouched. The constructor captures the
 * current values. Each apply or revert that the superclass allows swaps the live and held values,
 * so the first call restores the captured state and the next restores what replaced it.
 */
package app.shape.layout;

import app.drawing.object.DragContext;
import emo.doors.edit.ApplyRevertStep;
import emo.interfaces.graphics.ISolidObject;

public class AutoLayoutCommand extends ApplyRevertStep {

	ISolidObject shape;
	boolean savedAutoLayout;
	int savedFormatType;
	private DragContext layoutTarget;

	public AutoLayoutCommand(DragContext dr, ISolidObject s) {
		if (dr != null) {
			layoutTarget = dr;
			savedAutoLayout = dr.isAutoLayout();
		}
		if (s != null) {
			shape = s;
			savedFormatType = s.getFormatType();
		}
	}

	public boolean revert() {
		if (!super.revert())
			return false;
		return swapState();
	}

	public boolean apply() {
		if (!super.apply())
			return false;
		return swapState();
	}

	private boolean swapState() {
		if (layoutTarget != null) {
			boolean tempLay = layoutTarget.isAutoLayout();
			layoutTarget.setAutoLayout(savedAutoLayout);
			savedAutoLayout = tempLay;
		}
		if (shape != null) {
			int temp = shape.getFormatType();
			shape.setFormatType(savedFormatType);
			savedFormatType = temp;
		}
		return true;
	}

	public void release() {
		layoutTarget = null;
		shape = null;
	}

}
