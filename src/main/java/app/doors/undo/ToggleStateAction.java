/*
 * Applies a state to a view's selected handles on construction; each undo and redo replaces the
 * state with 1 minus it, reapplies it to the same handles and sets the view's indicator to 0 or 1.
 */
package app.doors.undo;

import app.editor2.SheetView;
import emo.doors.al.BaseAction;

public class ToggleStateAction extends BaseAction {
	SheetView sheet;
	int[] handles;
	int state;

	public ToggleStateAction(SheetView view, int firstState) {
		sheet = view;
		if (view != null) {
			handles = view.applyState(view.getSelectedHandles(), firstState);
			state = firstState;
		}
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		toggleState();
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		toggleState();
		return true;
	}

	private void toggleState() {
		// 1 - state turns 0 into 1 and 1 into 0.
		state = 1 - state;
		sheet.applyState(handles, state);
		sheet.getViewIndicator().setState(state == 0 ? 0 : 1);
	}

}
