package app.editor;

/**
 * Marks the objects that open a format dialog and take its result back (the format session,
 * find and replace, the pivot field dialogs). The dialogs reach them through their own types.
 */
public interface PersistenceHandler {
}
