package app.dnd2;

import java.util.EventObject;

/**
 * A change of the presentation context's drag (view) state: the state before and after.
 */
public class DragEvent extends EventObject {

	private final int previousState;
	private final int state;

	public DragEvent(Object source, int previousState, int state) {
		super(source);
		this.previousState = previousState;
		this.state = state;
	}

	public int getPreviousState() {
		return previousState;
	}

	public int getState() {
		return state;
	}
}
