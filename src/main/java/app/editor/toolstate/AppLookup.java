package app.editor.toolstate;

/**
 * Static look-ups of the application's active view, document and shared helpers.
 */
public class AppLookup {
}
