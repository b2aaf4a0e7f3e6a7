package app.editor;

/**
 * Marks the objects that open a format dialog and take its result back (the format session,
 * find and replace, the pivot field dialogs). The dialogs reach them through their own types.
 */
public interface PersistenceHandler {

	/** The attributes the format dialog opens with. */
	app.solid.image.FormatAttributes createState(app.system.AppSystem system);

	/** Takes back the attributes the user chose (OK of the format dialog). */
	void restoreState(app.system.AppSystem system, app.solid.image.FormatAttributes attributes);

	/** Called when the dialog has finished; nothing to do unless the handler keeps dialog state. */
	default void afterRestore(app.solid.image.FormatAttributes attributes) {
	}
}
