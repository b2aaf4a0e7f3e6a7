package app.api.tools;

/**
 * Marker type of the menu items of the automation bridge (SimpleItem); it declares no members.
 */
public interface BridgeMenuItem {
}
