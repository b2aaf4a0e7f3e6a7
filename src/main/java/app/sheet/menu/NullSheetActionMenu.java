/*
 * A sheet action menu whose command hook reports every command as not handled.
 */
package app.sheet.menu;

import app.ui.MenuButton;

public class NullSheetActionMenu extends SheetActionMenu {
  @Override
  public boolean handleAction(int eventId, int kind, MenuButton button, int value, int data) {
    return false;
  }
}
