/*
 * Undoable step that places a source shape under a target shape in a leader hierarchy. The
 * constructor captures both shapes' assist and employee id lists. Apply and revert both run
 * swapLeaders, which exchanges the target's lists with the held ones, sets or clears the source's
 * leader, and re-points the cells listed by the source.
 */
package app.shape.layout;

import emo.doors.ChangeLog;
import emo.doors.edit.ApplyRevertStep;
import emo.interfaces.graphics.ISolidObject;

public class LeaderRangeCommand extends ApplyRevertStep {

	ISolidObject target, source;
	int[] savedEmployee, savedAssist;
	int[] sourceEmployee, sourceAssist;

	public LeaderRangeCommand(ISolidObject targetShape, ISolidObject sourceShape) {
		target = targetShape;
		savedAssist = targetShape.getAssist();
		savedEmployee = targetShape.getEmployeeIds();
		source = sourceShape;
		sourceAssist = sourceShape.getAssist();
		sourceEmployee = sourceShape.getEmployeeIds();
	}

	public void release() {
		super.release();
		target = null;
		savedEmployee = savedAssist = null;
		sourceAssist = sourceEmployee = null;
	}

	public boolean revert() {
		if (!super.revert())
			return false;
		swapLeaders(false);
		return true;
	}

	private void swapLeaders(boolean apply) {
		int[] currentAssist = target.getAssist();
		int[] currentEmployee = target.getEmployeeIds();

		// Lists are compared by reference, so an array that is still the same object is not
		// written back and the held copy is left as it is.
		if (currentAssist != savedAssist) {
			target.setAssist(savedAssist);
			savedAssist = currentAssist;
		}
		if (currentEmployee != savedEmployee) {
			target.setEmployee(savedEmployee);
			savedEmployee = currentEmployee;
		}
		// Apply makes the source report to the target's column, and revert sets -1. The source's
		// listed cells get the source's column on apply and the target's column on revert. The
		// source keeps its lists only on apply.
		source.setLeader(apply ? target.getColumnNumber() : -1);
		ChangeLog sheet = target.getCellObjectSheet();
		int leader = apply ? source.getColumnNumber() : target.getColumnNumber();
		if (sourceAssist != null) {
			int len = sourceAssist.length;
			for (int i = 0; i < len; i++) {
				ISolidObject cell = (ISolidObject) sheet.getModelObject(49, sourceAssist[i]);
				if (cell != null)
					cell.setLeader(leader);
			}
			source.setAssist(apply ? sourceAssist : null);
		}
		if (sourceEmployee != null) {
			int len = sourceEmployee.length;
			for (int i = 0; i < len; i++) {
				ISolidObject cell = (ISolidObject) sheet.getModelObject(49, sourceEmployee[i]);
				if (cell != null)
					cell.setLeader(leader);
			}
			source.setEmployee(apply ? sourceEmployee : null);
		}
	}

	public boolean apply() {
		if (!super.apply())
			return false;
		swapLeaders(true);
		return true;
	}

}
