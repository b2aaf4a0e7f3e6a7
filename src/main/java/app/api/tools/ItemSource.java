package app.api.tools;

/**
 * A list of items of the automation API (app.ui.bridge.ItemList).
 */
public interface ItemSource {
}
