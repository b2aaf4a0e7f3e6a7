package app.view.item;

/**
 * A list control of a command bar (app.ui.bridge.ListMenuItem).
 */
public interface ListControl extends MenuControl {
}
