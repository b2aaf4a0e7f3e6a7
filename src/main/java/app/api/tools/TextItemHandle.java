package app.api.tools;

import app.view.item.MenuControl;

/**
 * Automation handle of one item of an item group (app.ui.bridge.GroupItemHandle).
 */
public interface TextItemHandle extends MenuControl {
    void setTooltip(String text);
}
