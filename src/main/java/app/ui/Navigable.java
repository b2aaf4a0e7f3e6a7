package app.ui;

/**
 * Marks a component that handles its own arrow and Enter keys inside a KeyNavDialog.
 */
public interface Navigable {
}
