package app.system;

/**
 * The listener types of the binder (the main window's document set): what the window's exit
 * listener and the recent-files panel implement.
 */
public final class ConfigHost {

	private ConfigHost() {
	}

	/** An event of the binder; its source is the key of the window's AppSystem. */
	public static class BinderEvent extends java.util.EventObject {

		public BinderEvent(Object source) {
			super(source);
		}
	}

	/** Told of the binder's steps: open, save, print, close and exit of the window. */
	public interface BinderListener extends java.util.EventListener {

		boolean beforeCloseBinder(BinderEvent e);

		void beforeExit(BinderEvent e);

		void windowActivate(BinderEvent e);

		void windowDeactivate(BinderEvent e);

		void windowResize(BinderEvent e);

		boolean afterPrintWorkbook(BinderEvent e);

		void afterBinderReveredSave(BinderEvent e);

		void afterCreateBinder(BinderEvent e);

		void afterOpenBinder(BinderEvent e);

		boolean beforePrintWorkbook(BinderEvent e);

		boolean beforeSaveWorkbook(BinderEvent e);

		void delTemplate(BinderEvent e);

		void loadCustomMeta(BinderEvent e);

		void loadFixedBase(BinderEvent e);

		void loadTemplate(BinderEvent e);

		void loadTree(BinderEvent e);

		void saveTemplate(BinderEvent e);

		void saveTree(BinderEvent e);

		void workbookActivate(BinderEvent e);

		void workbookDeactivate(BinderEvent e);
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
