package app.api.service;

/**
 * Attribute service (app.ui.bridge.ContainerItem).
 */
public interface AttrService {
}
