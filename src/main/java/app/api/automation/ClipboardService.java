package app.api.automation;

/**
 * Automation access to the clipboard (app.ui.bridge.ClipboardHandler).
 */
public interface ClipboardService {
}
