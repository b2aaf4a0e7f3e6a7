package app.api.service;

/**
 * The attribute entries of the menu data (app.ui.bridge.AttrCache).
 */
public interface CacheService {
}
