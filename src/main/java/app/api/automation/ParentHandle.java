package app.api.automation;

/**
 * Automation handle of the window that owns another window handle.
 */
public interface ParentHandle {
}
