package uof.uof_app;

import app.system.AppSystem;

import java.awt.Component;
import java.awt.Frame;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menus and toolbars of the office's window as an embedding page changes them: menus of the
 * menu bar (barIndex) and their items (menuIndex; -1: the whole menu) hidden or shown, commands
 * (menuID: the command's id) disabled or enabled, toolbars locked (the user cannot show or hide
 * them), and the zoom of the active view.
 */
public class GUI {

	private final AppBase base;

	private final Set<Integer> lockedToolbars = new HashSet<Integer>();

	GUI(AppBase base) {
		this.base = base;
	}

	private AppSystem system() {
		AppSystem system = base.getSystem();
		if (system == null) {
			throw new IllegalStateException("the office has not started");
		}
		return system;
	}

	private JMenuBar menuBar() {
		Frame frame = system().getHostFrame();
		return frame instanceof JFrame ? ((JFrame) frame).getJMenuBar() : null;
	}

	/** The menu barIndex of the menu bar, or its item menuIndex (menuIndex -1: the menu itself). */
	private Component menuComponent(int barIndex, int menuIndex) {
		JMenu menu = menuBar().getMenu(barIndex);
		return menuIndex < 0 ? menu : menu.getMenuComponent(menuIndex);
	}

	public void hide(int barIndex, int menuIndex) {
		menuComponent(barIndex, menuIndex).setVisible(false);
	}

	public void unhide(int barIndex, int menuIndex) {
		menuComponent(barIndex, menuIndex).setVisible(true);
	}

	public void hideAll() {
		JMenuBar bar = menuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			bar.getMenu(i).setVisible(false);
		}
	}

	public void unhideAll() {
		JMenuBar bar = menuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			bar.getMenu(i).setVisible(true);
		}
	}

	/** True when a menu item of the command is hidden (or its menu is). */
	public boolean isHidden(int menuID) {
		Action action = system().systemConfig.getAction(menuID);
		JMenuBar bar = menuBar();
		for (int i = 0; bar != null && action != null && i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; menu != null && j < menu.getItemCount(); j++) {
				JMenuItem item = menu.getItem(j);
				if (item != null && item.getAction() == action && (!item.isVisible() || !menu.isVisible())) {
					return true;
				}
			}
		}
		return false;
	}

	public void lockToolbar(int toolbarIndex) {
		system().editorManager.setAvailable(toolbarIndex, false);
		lockedToolbars.add(Integer.valueOf(toolbarIndex));
	}

	public void unlockToolbar(int toolbarIndex) {
		system().editorManager.setAvailable(toolbarIndex, true);
		lockedToolbars.remove(Integer.valueOf(toolbarIndex));
	}

	/** True while some toolbar is locked. */
	public boolean isLockedToolbar() {
		return !lockedToolbars.isEmpty();
	}

	/** Shows or hides the toolbar (as the macro interface's setToolbarVisible: 100 is the first bar). */
	public void setToolbarVisible(int index, boolean visible) {
		app.system.BarManager bar = system().editorManager;
		if (bar.canCreate(index) && bar.hasItem(index)) {
			bar.activateItem(index == 100 ? 0 : index, visible);
		}
	}

	public void disable(int menuID) {
		system().systemConfig.getAction(menuID).setEnabled(false);
	}

	public void enable(int menuID) {
		system().systemConfig.getAction(menuID).setEnabled(true);
	}

	public boolean isEnabled(int menuID) {
		Action action = system().systemConfig.getAction(menuID);
		return action != null && action.isEnabled();
	}

	/** Zooms the active view in by a tenth (up to 400%). */
	public void zoomIn() {
		zoom(1.1f);
	}

	/** Zooms the active view out by a tenth (down to 10%). */
	public void zoomOut() {
		zoom(1 / 1.1f);
	}

	private void zoom(float factor) {
		Object page = system().getCurrentPage();
		if (page instanceof app.editor2.SheetView) {
			app.editor2.SheetView view = (app.editor2.SheetView) page;
			view.setZoom(Math.max(0.1f, Math.min(4f, view.getZoom() * factor)));
		} else if (page instanceof app.editor.toolstate.TextDocumentView) {
			app.editor.toolstate.TextDocumentView view = (app.editor.toolstate.TextDocumentView) page;
			view.setZoom(Math.max(0.1f, Math.min(4f, view.getZoom() * factor)));
		}
	}
}
