package app.shape.mediator;

/**
 * An action waiting for the user's next step (for example a delete that waits for a
 * confirmation): while one is pending, Delete and Escape finish it instead of acting on the
 * selection.
 */
public final class PendingAction {

	private static Runnable pending;

	private PendingAction() {
	}

	/** Sets the action that waits (null: none). */
	public static synchronized void setPending(Runnable action) {
		pending = action;
	}

	public static synchronized boolean isPending() {
		return pending != null;
	}

	/** Ends the pending action: it is run when perform is true, else dropped. */
	public static void finish(boolean perform) {
		Runnable action;
		synchronized (PendingAction.class) {
			action = pending;
			pending = null;
		}
		if (perform && action != null) {
			action.run();
		}
	}
}
