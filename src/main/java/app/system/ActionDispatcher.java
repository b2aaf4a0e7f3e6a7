package app.system;

import app.editor.DocumentWindow;
import app.editor2.SheetView;
import app.text.fonts.labels.FormatNames;
import app.ui.MenuButton;
import app.ui.SubMenu;
import emo.ebeans.data.MenuItemData;

import java.awt.Color;
import java.awt.Component;

/**
 * Shows the popup menus of the main window by menu id (the sheet's, the formula field's and the
 * status bar's): their items are the menu bar's items of their commands (MenuItemData.resolveValue
 * over the application's MenuHandler). Also keeps the slide show's shared pointer state (blank
 * screen, pen colour, tool mode) that EditorActions sets.
 */
public class ActionDispatcher {

	/** true while the slide show screen is blanked (white or black). */
	public static boolean blankScreen;
	/** The pen colour last chosen in the slide show. */
	public static Color swatchColor;
	/** The pointer tool of the slide show (3: pen). */
	public static int toolMode;
	/** Set when the pen of the slide show draws straight lines (the menu's extended pen option). */
	public static boolean extendMode;

	private static SubMenu pendingMenu;

	private final AppSystem app;

	public ActionDispatcher(AppSystem app) {
		this.app = app;
	}

	/** The state the popup menu is shown in, as a header or sheet caller gives it (kept for the menu). */
	private boolean editing;
	/** 128: the document is only viewed. */
	private int stateMask;
	private boolean hasData;
	private boolean multiple;
	private boolean full;

	public ActionDispatcher(AppSystem app, boolean editing, int stateMask, boolean hasData, boolean multiple, boolean full) {
		this(app);
		this.editing = editing;
		this.stateMask = stateMask;
		this.hasData = hasData;
		this.multiple = multiple;
		this.full = full;
	}

	/** The book and sheet whose tab the menu is shown for (the sheet tab bar's popup). */
	private app.editor.IWorkbook book;
	private emo.ss1.Sheet sheet;

	public ActionDispatcher(AppSystem app, app.editor.IWorkbook book, emo.ss1.Sheet sheet) {
		this(app);
		this.book = book;
		this.sheet = sheet;
	}

	public app.editor.IWorkbook getBook() {
		return book;
	}

	public emo.ss1.Sheet getSheet() {
		return sheet;
	}

	/** Whether the menu is shown for a document that is only viewed (state bit 128). */
	public boolean isViewOnly() {
		return (stateMask & 128) != 0;
	}

	/** Shows the popup menu of the menu id at x, y over the anchor (showPopup). */
	public void show(int id, Component anchor, int x, int y) {
		showPopup(id, anchor, x, y);
	}

	/** The popup menu shown by showPopup while it is open, else null. */
	public static SubMenu getPendingMenu() {
		SubMenu menu = pendingMenu;
		if (menu != null && !menu.getPopup().isVisible()) {
			pendingMenu = menu = null;
		}
		return menu;
	}

	/**
	 * Menu data of a menu id the application does not answer. No extra menu data is registered
	 * in this program, so there is none (null).
	 */
	public static Object getMenuActionData(int id) {
		return null;
	}

	/** Fills the menu of command id with the list of the open windows (the window menu). */
	public static void fillMenu(AppSystem app, SubMenu menu, int commandId) {
		Component[] items = app.documentState.buildWindowMenu(0);
		if (items != null) {
			menu.addItems(items);
		}
	}

	/**
	 * The sheet's popup menus by menu id, as command ids (-1 a separator): 0 the cells' (the corner
	 * shows it too), 1 the row numbers', 2 the column letters', -2 the sheet tabs' (their scroll
	 * buttons show it too), 14 the formula field's (the clipboard commands take the field's text
	 * while it has the focus: ClipPasteHelper).
	 */
	private static int[] getSheetMenu(int id) {
		switch (id) {
			case 14:
				return new int[] {21, 20, 22};
			case 0:
				return new int[] {21, 20, 22, 24, -1, 86, 41, 340, -1, 114, -1, 141, -1, 136};
			case 1:
				return new int[] {21, 20, 22, 24, -1, 706, 41, 340, -1, 141, 146};
			case 2:
				return new int[] {21, 20, 22, 24, -1, 707, 41, 340, -1, 141, 145};
			case -2:
				return new int[] {43, 42, 45};
			default:
				return null;
		}
	}

	/**
	 * The menu bar's item of the command (its text, action and state, built as the menu bar builds
	 * its items), "" when the menu bar holds none for this application.
	 */
	private Object getMenuBarItem(int command) {
		for (int entry = 0; entry < 4096; entry++) {
			Object data = app.systemConfig.getMenuData(entry, 16386);
			if (data instanceof MenuItemData && ((MenuItemData) data).actionId == command && (((MenuItemData) data).flags & 8) == 0) {
				return MenuItemData.resolveValue(Integer.valueOf(entry), app.systemConfig, 0, 16386, 0);
			}
		}
		return "";
	}

	/**
	 * The status bar's menu (13): the quick statistics it shows for a selection (the slots of
	 * FormatNames.labels), each checked while it is shown (the window's getMenuIndex mask); a click
	 * switches it (setCommandState). None where the current page is no sheet.
	 */
	private Object[] getStatisticsItems() {
		if (!(app.getCurrentPage() instanceof SheetView)) {
			return null;
		}
		SheetView view = (SheetView) app.getCurrentPage();
		DocumentWindow window = view.getWindow();
		int shown = window.getMenuIndex(app);
		String[] labels = FormatNames.labels;
		Object[] items = new Object[labels.length];
		for (int i = 0; i < labels.length; i++) {
			final int slot = i;
			MenuButton item = MenuButton.createWithOptions(labels[i], null, '\0', (shown & 1 << i) != 0);
			item.addActionListener(e -> window.setCommandState(view, slot));
			items[i] = item;
		}
		return items;
	}

	/**
	 * Shows the popup menu of the menu id at x, y over the anchor: a sheet's menu holds the menu
	 * bar's items of its commands (a command the menu bar lacks is left out), the status bar's its
	 * statistics. Other ids (a frame's 6, the window bar's 19 and 20, the drop menus 66 and 68) have
	 * no menu of their own: the menu data's entries of those numbers are menu bar items, so none shows.
	 */
	public void showPopup(int id, Component anchor, int x, int y) {
		int[] commands = getSheetMenu(id);
		Object items = null;
		if (commands != null) {
			Object[] list = new Object[commands.length];
			for (int i = 0; i < commands.length; i++) {
				list[i] = commands[i] < 0 ? null : getMenuBarItem(commands[i]);
			}
			items = list;
		} else if (id == 13) {
			items = getStatisticsItems();
		}
		SubMenu menu = new SubMenu("", 1024, 0, 4);
		if (items instanceof Component) {
			menu.add((Component) items);
		} else if (items instanceof Object[]) {
			menu.addItems((Object[]) items);
		}
		if (menu.getItemCount() == 0) {
			return;
		}
		pendingMenu = menu;
		menu.getPopup().showAt(anchor, x, y);
	}

	// The popup menu id at (x, y) of the component (the drop menu of a shape drag: 66)
	public void dispatch(int id, javax.swing.JComponent anchor, int x, int y) {
		show(id, anchor, x, y);
	}
}
