package app.system;

/**
 * The listener type of the binder (the main window's document set) the recent-files panel
 * implements (its exit listener is an emo.system.binder.BinderListener).
 */
public final class ConfigHost {

	private ConfigHost() {
	}

	/**
	 * Told when documents of the binder change: state 0 a document was added, 1 removed, 2 its
	 * cached data is stale.
	 */
	public interface DocumentListener extends emo.system.events.Listener {

		void updateItems(int state, Object document);

		/** The application's events reach the listener as document updates. */
		default void onEvent(int id, Object source) {
			updateItems(id, source);
		}
	}
}
