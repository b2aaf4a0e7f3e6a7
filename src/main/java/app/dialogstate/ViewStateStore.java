package app.dialogstate;

import java.util.HashMap;
import java.util.Map;

import app.dialog4.ViewState;

/**
 * The view states of the file dialogs kept for this session (not saved), by file type index:
 * a dialog closed without restoring its state leaves it here, the next one of that type takes
 * it back.
 */
public final class ViewStateStore {
	public static final ViewStateStore instance = new ViewStateStore();

	private final Map<Integer, ViewState> states = new HashMap<Integer, ViewState>();

	private ViewStateStore() {
	}

	public synchronized void save(ViewState state, int typeIndex) {
		states.put(typeIndex, state);
	}

	/** The state saved for the type index, or null. */
	public synchronized ViewState get(int typeIndex) {
		return states.get(typeIndex);
	}
}
