package app.api.automation;

/**
 * Automation handle of the view state of a window (app.ui.bridge.StateToggler).
 */
public interface SubHandle {
}
