package app.vba.api;

import app.view.item.MenuControl;

/**
 * The controls of a command bar (app.ui.bridge.MenuCollection).
 */
public interface ControlList {
    Control[] getItems();

    Control getItemAt(int index);

    Control findItem(int type);

    int count();

    Control addItem(int pos, int ident, int type, String label, boolean strict);

    /** The items of this list that are menu controls. */
    MenuControl[] getChildren();
}
