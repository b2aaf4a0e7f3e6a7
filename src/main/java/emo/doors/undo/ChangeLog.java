package emo.doors.undo;

import java.util.Vector;

/**
 * A change made of other changes (undo steps): undo undoes them in reverse order, redo redoes
 * them in order. Steps are added until end is called. Not the data table emo.doors.ChangeLog.
 */
public class ChangeLog extends Change {

	/** The steps in the order they were made. */
	protected final Vector<CellCommand> steps = new Vector<CellCommand>();

	private boolean open = true;

	public ChangeLog() {
	}

	/** Adds a step while the log is open; null is ignored. */
	public boolean add(CellCommand step) {
		if (!open || step == null) {
			return false;
		}
		steps.add(step);
		return true;
	}

	@Override
	public boolean addEdit(CellCommand step) {
		return add(step);
	}

	/** Closes the log; no more steps are taken. */
	public void end() {
		open = false;
	}

	public boolean isEmpty() {
		return steps.isEmpty();
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		for (int i = steps.size() - 1; i >= 0; i--) {
			steps.get(i).undo();
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		for (int i = 0; i < steps.size(); i++) {
			steps.get(i).redo();
		}
		return true;
	}
}
