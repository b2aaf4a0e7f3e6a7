package app.system;

/**
 * Something commands are sent to and states are queried from (an edit controller, a task pane).
 */
public interface CommandTarget {
	boolean isReady();

	void notifyEvent(int event, Object arg);

	Object queryValue(int query, Object arg);
}
