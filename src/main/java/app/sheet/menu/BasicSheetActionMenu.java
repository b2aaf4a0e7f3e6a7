/*
 * A sheet action menu that can be given an application context at construction and takes no
 * command through its own hook.
 */
package app.sheet.menu;

import app.ui.MenuButton;

import app.system.AppSystem;

public class BasicSheetActionMenu extends SheetActionMenu {
	public BasicSheetActionMenu() {
	}

	public BasicSheetActionMenu(AppSystem s) {
		context = s;
	}

	@Override
	public boolean handleAction(int eventId, int kind, MenuButton button, int value, int data) {
		return false;
	}
}
