package app.api.automation;

/**
 * Automation handle of one document window (app.ui.bridge.ObjectHandle).
 */
public interface ObjectHandleBase {
}
