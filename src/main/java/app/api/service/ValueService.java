package app.api.service;

/**
 * Value service (app.ui.bridge.ResetItem).
 */
public interface ValueService {
}
