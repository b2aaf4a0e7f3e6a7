package app.view.item;

import app.vba.api.Control;
import app.vba.api.ControlList;

/**
 * A menu/bar control with its own list of child controls (app.ui.bridge.BaseMenuItem).
 */
public interface MenuControl extends Control {
    ControlList getView();

    int getBaseFlags();

    String getText();
}
