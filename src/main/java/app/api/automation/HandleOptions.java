package app.api.automation;

/**
 * The document windows of the window manager (app.ui.bridge.ItemList), as a window handle gives them.
 */
public interface HandleOptions {
}
