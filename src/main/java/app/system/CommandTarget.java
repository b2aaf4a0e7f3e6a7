package app.system;

/**
 * Something commands are sent to and states are queried from (an edit controller, a task pane).
 */
public interface CommandTarget {
	boolean isReady();

	void notifyEvent(int event, Object arg);

	Object queryValue(int query, Object arg);
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    default Object query(int a0, app.system.CommandTarget a1) {
        return null;
    }
    // R4C-END
}
