/*
 * Floating paste-options button shown over a sheet view. The panel lives in its own JWindow, owned
 * by the view's window, and clicking its single button builds and opens a menu of paste commands.
 * Location, size and visibility calls go to that window instead of the panel. dispose releases the
 * window, the menu and the references, and leaves window null.
 */
package app.find;

import app.editor.SheetEditor;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.MenuButton;
import app.ui.ToolbarButton;

import app.system.IconLoader;
import app.system.MenuHandler;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class PastePopup extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private SheetView sheet;
	private JWindow window;
	private ToolbarButton menu;
	private PushButton pasteButton;

	public PastePopup(SheetView sheet, SheetEditor editor) {
		super(null);
		this.sheet = sheet;
		window = new JWindow(SwingUtilities.getWindowAncestor(sheet));
		window.add(this);
		// Neither the window nor the button can take focus, so opening the popup does not pull
		// keyboard focus away from the sheet.
		window.setFocusable(false);
		// This class's setSize takes (height, width), so the window becomes 25 wide by 22 high,
		// matching the button bounds below; it needs the window created above.
		this.setSize(22, 25);
		this.pasteButton = new PushButton();
		this.pasteButton.setToolTipText("粘贴选项");
		this.pasteButton.setIcon(IconLoader.getIcon(1142 - 704));
		this.pasteButton.addActionListener(this);
		this.pasteButton.setFocusable(false);
		this.pasteButton.setBounds(0, 0, 25, 22);
		this.add(pasteButton);
	}

	/** The popup of the paste tip (TipController); the tip handler is not kept. */
	public PastePopup(SheetView sheet, app.editor.sheet.PasteTipHandler handler) {
		// The other constructor does not keep its editor argument, so passing null loses nothing.
		this(sheet, (SheetEditor) null);
	}

	/** Same as dispose (the tip handler's name for it). */
	public void destroy() {
		this.dispose();
	}

	public void setSheet(SheetView sheet) {
		this.sheet = sheet;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.pasteButton) {
			this.buildMenu();
		}
	}

	public void setLocation(int x, int y) {
		this.window.setLocation(x, y);
	}

	public Point getLocation() {
		return this.window.getLocation();
	}

	public void setVisible(boolean flg) {
		// Toggles only when the state changes, and does nothing once dispose has cleared the
		// window.
		if (this.window != null && flg != this.window.isVisible()) {
			this.window.setVisible(flg);
		}
	}

	public boolean isVisible() {
		return this.window != null ? this.window.isVisible() : super.isVisible();
	}

	public void showAt(int x, int y, Rectangle bounds) {
		// A locked sheet gets no popup, and neither does a disposed one.
		if (!this.sheet.isLocked() && this.window != null) {
			this.setLocation(x, y);
			this.window.setVisible(true);
		}
	}

	public int getWidth() {
		return window.getWidth();
	}

	public int getHeight() {
		return window.getHeight();
	}

	// Arguments arrive as (height, width); the window is sized accordingly.
	public void setSize(int height, int width) {
		this.window.setSize(width, height);
	}

	private void buildMenu() {
		// A new menu is built on each click, and all eight entries are requested with the same
		// flags in the order listed.
		this.menu = new ToolbarButton(0xf0d);
		int flags = 16385;
		MenuHandler h = this.sheet.getSystem().systemConfig;
		MenuButton menu2 = (MenuButton) h.getMenuDisplayData(1413, flags);
		this.menu.add(menu2);
		menu2 = (MenuButton) h.getMenuDisplayData(1414, flags);
		this.menu.add(menu2);
		menu2 = (MenuButton) h.getMenuDisplayData(1415, flags);
		this.menu.add(menu2);
		menu2 = (MenuButton) h.getMenuDisplayData(1416, flags);
		this.menu.add(menu2);
		menu2 = (MenuButton) h.getMenuDisplayData(1417, flags);
		this.menu.add(menu2);
		menu2 = (MenuButton) h.getMenuDisplayData(-1, flags);
		this.menu.add(menu2);
		menu2 = (MenuButton) h.getMenuDisplayData(1409, flags);
		this.menu.add(menu2);
		menu2 = (MenuButton) h.getMenuDisplayData(1410, flags);
		this.menu.add(menu2);
		// The menu opens at offset (0, 3) relative to the popup window.
		this.menu.showAt(this.window, 0, 3);
	}

	public void dispose() {
		// The button leaves the panel, the panel leaves the window and the window is disposed;
		// then the menu is hidden, detached and its UI uninstalled, and the nulls mark the popup
		// as gone.
		this.remove(this.pasteButton);
		if (this.window != null) {
			this.window.remove(this);
			this.window.dispose();
		}
		this.window = null;
		if (menu != null) {
			menu.setVisible(false);
			Container parent = menu.getParent();
			if (parent != null) {
				parent.remove(menu);
				menu.getUI().uninstallUI(menu);
			}
			menu = null;
		}
		this.pasteButton = null;
		this.sheet = null;
	}
}
