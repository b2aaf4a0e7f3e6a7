package app.ui.splitter;

import app.editor.Workbook2;
import app.editor2.SheetView;
import emo.ss1.Sheet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The bar under a sheet view with the sheet tabs, their scroll buttons (SpinButton) and the
 * divider (SplitterHandle) between the tabs and the horizontal scroll bar.
 * <p>
 * Stand-in for the tab bar: it keeps the state its parts and the sheet layout set and read
 * (the active and first shown tab, the scroll direction, the divider ratio, the name being
 * edited); the tabs themselves are not drawn.
 */
public class SheetTabBar extends JPanel implements ActionListener {

	/** The sheet view the tabs belong to. */
	public SheetView view;

	/** The field in which a sheet name is being edited, or null. */
	public JTextField nameEditor;

	/** The index of the active tab. */
	public int activeIndex;

	/** The direction the tabs scroll in while a scroll button is held: 0 none, 1 back, 2 forward. */
	public int scrollDirection;

	/** Repeats the scroll while a scroll button is held. */
	public Timer scrollTimer;

	private int firstTab;

	private double dividerRatio = 0.618;

	private boolean tabsVisible = true;

	private boolean scrollVisible = true;

	public SheetTabBar(SheetView view) {
		super(null);
		this.view = view;
		setName("SheetTab");
	}

	public Workbook2 getWorkbook() {
		return view != null ? view.getWorkbook() : null;
	}

	public Sheet getSheet(int index) {
		Workbook2 book = getWorkbook();
		return book != null ? book.getSheet(index) : null;
	}

	/**
	 * Ends the edit of a sheet name: a non-empty name is given to the active sheet. Gives false
	 * (the edit goes on) for an empty name.
	 */
	public boolean stopEditing() {
		if (nameEditor == null) {
			return true;
		}
		String name = nameEditor.getText();
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		Sheet sheet = getSheet(activeIndex);
		if (sheet != null) {
			sheet.setName(name.trim());
		}
		remove(nameEditor);
		nameEditor = null;
		repaint();
		return true;
	}

	/** Moves the first shown tab one step in the scroll direction. */
	public void scrollTabs() {
		if (scrollDirection == 1 && firstTab > 0) {
			firstTab--;
		} else if (scrollDirection == 2) {
			Workbook2 book = getWorkbook();
			int count = book != null ? book.getSheetCount() : 0;
			if (firstTab < count - 1) {
				firstTab++;
			}
		}
		repaint();
	}

	public int getFirstTab() {
		return firstTab;
	}

	/** The share of the bar's width the tabs take; the scroll bar has the rest. */
	public double getDividerRatio() {
		return dividerRatio;
	}

	public void setDividerRatio(double ratio) {
		dividerRatio = Math.max(0, Math.min(1, ratio));
		revalidate();
		repaint();
	}

	/** Moves the divider to the place the mouse is dragged to. */
	public void dragDivider(MouseEvent e) {
		int width = getWidth();
		if (width <= 0) {
			return;
		}
		int x = SwingUtilities.convertPoint(e.getComponent(), e.getX(), e.getY(), this).x;
		setDividerRatio((double) x / width);
	}

	public boolean isTabsVisible() {
		return tabsVisible;
	}

	public void setTabsVisible(boolean visible) {
		tabsVisible = visible;
		repaint();
	}

	public boolean isScrollVisible() {
		return scrollVisible;
	}

	public void setScrollVisible(boolean visible) {
		scrollVisible = visible;
		repaint();
	}

	/** A tick of the scroll timer (or a scroll button's action) scrolls the tabs. */
	public void actionPerformed(ActionEvent e) {
		scrollTabs();
	}
}
