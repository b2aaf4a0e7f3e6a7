package app.system;

/**
 * Something commands are sent to and states are queried from (an edit controller, a task pane).
 */
public interface CommandTarget {
	boolean isReady();

	void notifyEvent(int event, Object arg);

	Object queryValue(int query, Object arg);
    /** Queries the target (same as queryValue). */
    default Object query(int a0, app.system.CommandTarget a1) {
        return queryValue(a0, a1);
    }
}
