package app.api.automation;

/**
 * Automation collection of the window handles (app.ui.bridge.HandleFactory).
 */
public interface HandleFactoryBase {
}
