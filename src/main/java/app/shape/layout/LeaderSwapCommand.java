/*
 * Undoable step that exchanges a target shape's id list and a source shape's leader with held
 * values. Node type 3 on the source selects the assist list, and any other type selects the
 * employee list; this choice is fixed at construction. Each apply or revert swaps the live and
 * held values, so repeated calls alternate between the two states.
 */
package app.shape.layout;

import emo.doors.edit.ApplyRevertStep;
import emo.interfaces.graphics.ISolidObject;

public class LeaderSwapCommand extends ApplyRevertStep {

	ISolidObject target, source;
	int[] savedIds;
	int savedLeader;
	boolean sourceIsAssist;

	public LeaderSwapCommand(ISolidObject targetShape, ISolidObject sourceShape) {
		target = targetShape;
		source = sourceShape;
		sourceIsAssist = source.getNodeType() == 3;
		savedIds = sourceIsAssist ? targetShape.getAssist() : targetShape.getEmployeeIds();
		savedLeader = source.getLeader();
	}

	public void release() {
		super.release();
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
		int[] targetSavedIds = sourceIsAssist ? target.getAssist() : target
				.getEmployeeIds();
		int sourceSavedLeader = source.getLeader();
		if (sourceIsAssist) {
			target.setAssist(savedIds);
		} else {
			target.setEmployee(savedIds);
		}
		source.setLeader(savedLeader);
		savedIds = targetSavedIds;
		savedLeader = sourceSavedLeader;
		return true;
	}

}
