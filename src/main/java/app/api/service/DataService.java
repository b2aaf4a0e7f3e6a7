package app.api.service;

/**
 * Data service of the automation API (app.ui.bridge.DataAdapter).
 */
public interface DataService {
}
