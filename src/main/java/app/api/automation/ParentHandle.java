package app.api.automation;

/**
 * Automation wrapper of one document window (app.ui.bridge.DataWrapper).
 */
public interface ParentHandle {
}
