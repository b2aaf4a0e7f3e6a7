package app.api.service;

/**
 * Gives the automation services (app.ui.bridge.LazyServices).
 */
public interface ServiceProvider {
}
