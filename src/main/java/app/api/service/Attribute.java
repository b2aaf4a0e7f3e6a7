package app.api.service;

/**
 * One attribute entry (app.ui.bridge.SubMenuItem).
 */
public interface Attribute {
}
