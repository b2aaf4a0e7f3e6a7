package app.ui.splitter;

import app.editor.IWorkbook;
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
 * The tabs of the book's shown sheets are drawn from the first shown tab on, the active one
 * white (the others in their tab colour); a press on a tab shows its sheet, a double click on
 * the active tab edits its name in place (Enter takes it, Escape leaves it). The sheet commands
 * of the tabs (insert, rename, hide, the list of sheets) act through it.
 */
public class SheetTabBar extends JPanel implements ActionListener, app.editor.LayoutHandler {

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

	/** The scroll buttons left of the tabs: to the first tab, back, forward, to the last tab. */
	private final SpinButton[] spinButtons;

	/** The divider between the tabs and the columns' scroll bar. */
	private final SplitterHandle splitter = new SplitterHandle();

	public SheetTabBar(SheetView view) {
		super(null);
		this.view = view;
		setName("SheetTab");
		enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
		// their styles draw the arrows: 11 |<, 3 <, 2 >, 10 >| (2 and 3 scroll while held, 10 and 11 send actions)
		spinButtons = new SpinButton[] {new SpinButton(this, 11), new SpinButton(this, 3), new SpinButton(this, 2), new SpinButton(this, 10)};
		for (SpinButton button : spinButtons) {
			add(button);
		}
		add(splitter);
	}

	/** The width the scroll buttons take at the left. */
	private int getButtonsWidth() {
		return spinButtons.length * getHeight();
	}

	/** The x where the tabs end and the divider starts (the tabs' share of the width). */
	private int getDividerX() {
		if (!scrollVisible) {
			return getWidth();
		}
		return tabsVisible ? getButtonsWidth() + (int) ((getWidth() - getButtonsWidth()) * dividerRatio) : 0;
	}

	/** The scroll buttons at the left, the tabs, the divider and the columns' scroll bar (the view adds it) at the right. */
	@Override
	public void doLayout() {
		int h = getHeight();
		for (int i = 0; i < spinButtons.length; i++) {
			spinButtons[i].setVisible(tabsVisible);
			spinButtons[i].setBounds(i * h, 0, h, h);
		}
		int divider = getDividerX();
		splitter.setVisible(tabsVisible && scrollVisible);
		splitter.setBounds(divider, 0, 5, h);
		for (java.awt.Component c : getComponents()) {
			if (c instanceof javax.swing.JScrollBar) {
				c.setVisible(scrollVisible);
				c.setBounds(divider + (tabsVisible ? 5 : 0), 0, Math.max(0, getWidth() - divider - (tabsVisible ? 5 : 0)), h);
			}
		}
	}

	/** The sheets whose tabs show (those not hidden), in the book's order. */
	private java.util.List<Sheet> getShownSheets() {
		java.util.List<Sheet> shown = new java.util.ArrayList<Sheet>();
		IWorkbook book = getWorkbook();
		for (int i = 0; book != null && i < book.getSheetCount(); i++) {
			if (getSheet(i) != null && !getSheet(i).isHidden()) {
				shown.add(getSheet(i));
			}
		}
		return shown;
	}

	/** The bounds of the tabs from the first shown one on, by sheet; a tab as wide as its name and a margin. */
	public java.util.Map<Sheet, java.awt.Rectangle> getTabBounds() {
		java.util.Map<Sheet, java.awt.Rectangle> tabs = new java.util.LinkedHashMap<Sheet, java.awt.Rectangle>();
		java.awt.FontMetrics metrics = getFontMetrics(getFont());
		java.util.List<Sheet> shown = getShownSheets();
		int x = getButtonsWidth() + 2;
		for (int i = Math.min(firstTab, Math.max(0, shown.size() - 1)); i < shown.size(); i++) {
			int width = metrics.stringWidth(shown.get(i).getName()) + 16;
			tabs.put(shown.get(i), new java.awt.Rectangle(x, 0, width, getHeight() - 1));
			x += width;
		}
		return tabs;
	}

	@Override
	protected void paintComponent(java.awt.Graphics g) {
		g.setColor(app.ui.ThemeManager.controlColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (!tabsVisible) {
			return;
		}
		java.awt.FontMetrics metrics = g.getFontMetrics();
		Sheet active = view.getSheet();
		// the tabs show between the scroll buttons and the divider
		java.awt.Shape clip = g.getClip();
		g.clipRect(getButtonsWidth(), 0, getDividerX() - getButtonsWidth(), getHeight());
		for (java.util.Map.Entry<Sheet, java.awt.Rectangle> tab : getTabBounds().entrySet()) {
			java.awt.Rectangle r = tab.getValue();
			java.awt.Color color = tab.getKey().getTabColor();
			boolean grouped = java.util.Arrays.stream(getWorkbook().getSelectedIndexes()).anyMatch(i -> i == tab.getKey().getIndex());
			g.setColor(tab.getKey() == active || grouped ? java.awt.Color.white : color != null ? color : app.ui.ThemeManager.controlColor);
			g.fillRect(r.x, r.y, r.width, r.height);
			g.setColor(java.awt.Color.gray);
			g.drawRect(r.x, r.y, r.width, r.height);
			g.setColor(java.awt.Color.black);
			g.drawString(tab.getKey().getName(), r.x + 8, r.y + (r.height + metrics.getAscent() - metrics.getDescent()) / 2);
		}
		g.setClip(clip);
	}

	/**
	 * A press on a tab shows its sheet; a double click on the active tab starts editing its name; a
	 * right press on a tab shows its sheet and the tabs' menu.
	 */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		if (e.getID() == MouseEvent.MOUSE_PRESSED && app.ui.ComponentUtil2.isPrimaryPress(e) && stopEditing()) {
			for (java.util.Map.Entry<Sheet, java.awt.Rectangle> tab : getTabBounds().entrySet()) {
				if (tab.getValue().contains(e.getPoint()) && e.getX() < getDividerX()) {
					if (tab.getKey() != view.getSheet()) {
						view.selectSheet(tab.getKey().getIndex());
					}
					activeIndex = tab.getKey().getIndex();
					new app.system.ActionDispatcher(view.getMainControl(), getWorkbook(), tab.getKey()).show(-2, this, e.getX(), e.getY());
				}
			}
		}
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		for (java.util.Map.Entry<Sheet, java.awt.Rectangle> tab : getTabBounds().entrySet()) {
			if (tab.getValue().contains(e.getPoint()) && e.getX() < getDividerX()) {
				if (e.getID() == MouseEvent.MOUSE_PRESSED && e.isControlDown() && tab.getKey() != view.getSheet() && stopEditing()) {
					// Ctrl+press groups the tab's sheet with the selected ones (Fill > Across Worksheets needs two)
					int[] grouped = getWorkbook().getSelectedIndexes();
					if (!java.util.Arrays.stream(grouped).anyMatch(i -> i == tab.getKey().getIndex())) {
						grouped = java.util.Arrays.copyOf(grouped, grouped.length + 1);
						grouped[grouped.length - 1] = tab.getKey().getIndex();
						getWorkbook().setSelectedSheets(grouped);
					}
					repaint();
					view.getMainControl().refreshState();
				} else if (e.getID() == MouseEvent.MOUSE_PRESSED && tab.getKey() != view.getSheet() && stopEditing()) {
					view.selectSheet(tab.getKey().getIndex());
				} else if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2) {
					startRename();
				}
			}
		}
	}

	/** Inserts a new sheet before the active one and shows it. */
	public void insertSheet() {
		addItem(null);
	}

	/** Edits the name of the active sheet in its tab. */
	public void startRename() {
		Sheet sheet = view.getSheet();
		java.awt.Rectangle r = sheet == null ? null : getTabBounds().get(sheet);
		if (r == null || nameEditor != null) {
			return;
		}
		activeIndex = sheet.getIndex();
		nameEditor = new JTextField(sheet.getName());
		nameEditor.setBounds(r);
		nameEditor.addActionListener(e -> stopEditing());
		nameEditor.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent e) {
				if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
					close();
				}
			}
		});
		add(nameEditor);
		nameEditor.selectAll();
		nameEditor.requestFocusInWindow();
		repaint();
	}

	/** Leaves the edit of a sheet name without taking it. */
	public void close() {
		if (nameEditor != null) {
			remove(nameEditor);
			nameEditor = null;
			repaint();
			view.requestFocusInWindow();
		}
	}

	/** Ends what the bar edits (a sheet name) without taking it. */
	public void resetState() {
		close();
	}

	/** Hides the active sheet (unless it is the only one shown) and shows the next one. */
	public void hideSheet() {
		java.util.List<Sheet> shown = getShownSheets();
		Sheet sheet = view.getSheet();
		if (shown.size() < 2 || sheet == null) {
			return;
		}
		int at = shown.indexOf(sheet);
		view.setVisibility(new int[] {sheet.getIndex()}, 0);
		view.selectSheet(shown.get(at + 1 < shown.size() ? at + 1 : at - 1).getIndex());
	}

	/** Shows the sheet of that name (an item of the list of sheets). */
	public void selectSheet(String name) {
		IWorkbook book = getWorkbook();
		Sheet sheet = book == null || name == null ? null : book.getSheet(name);
		if (sheet != null) {
			view.selectSheet(sheet.getIndex());
		}
	}

	/** A menu item of the tabs' menus, named by its text: the sheet of that name is shown. */
	public void runCommand(String command) {
		selectSheet(command);
	}

	/** The active sheet's tab loses its colour. */
	public void clearFormat() {
		if (view.getSheet() != null) {
			view.getSheet().setTabColor(null);
			repaint();
		}
	}

	// ---- the tabs as the view gives them to the sheet commands (SheetView.invoke(27))

	/** Whether a tab's name is being edited. */
	public boolean isActive() {
		return nameEditor != null;
	}

	/** The selection of the tabs: the book's selected sheets (by position), the first of them shown. */
	private final app.editor.SelectionHolder tabs = new app.editor.SelectionHolder() {
		private final javax.swing.event.EventListenerList listeners = new javax.swing.event.EventListenerList();

		public void bind(app.editor.ValueChangeListener binding) {
			listeners.add(app.editor.ValueChangeListener.class, binding);
		}

		public void setSelection(int[] indices) {
			if (indices.length > 0 && getSheet(indices[0]) != null) {
				int[] old = getSelection();
				view.selectSheet(indices[0]);
				getWorkbook().setSelectedSheets(indices);
				for (app.editor.ValueChangeListener l : listeners.getListeners(app.editor.ValueChangeListener.class)) {
					l.valueChanged(new app.editor.ValueChangeEvent(this, old.length > 0 ? old[0] : -1, indices[0]));
				}
			}
		}

		public int[] getSelection() {
			return getWorkbook().getSelectedIndexes();
		}

		/** The tabs show the book's sheets, whatever their count: they are drawn again. */
		public void setCount(int all) {
			repaint();
		}
	};

	public app.editor.SelectionHolder getHolder() {
		return tabs;
	}

	/** Shows the sheet at the position (the first tab with 0). */
	public void setPriority(int index) {
		tabs.setSelected(index);
	}

	/** Selects the sheets of the ids (the first of them shown). */
	public void setOrder(int[] order) {
		int[] indexes = new int[order.length];
		for (int i = 0; i < order.length; i++) {
			Sheet sheet = getWorkbook().getSheetById(order[i]);
			indexes[i] = sheet == null ? -1 : sheet.getIndex();
		}
		tabs.setSelection(indexes);
	}

	/** A blank sheet (Insert Worksheet with no template, NewDialog) goes in before the active one and shows. */
	public void clear() {
		addItem(null);
	}

	/** A new sheet is inserted before the sheet (the active one when null) and shown. */
	public void addItem(Sheet item) {
		IWorkbook book = getWorkbook();
		Sheet sheet = book == null ? null : item == null ? book.insertSheet() : book.insertSheet(item);
		if (sheet != null) {
			view.selectSheet(sheet.getIndex());
		}
	}

	/** The sheet's tab goes (the sheet was taken out of the book): the tabs are drawn again. */
	public void removeItem(Sheet item) {
		repaint();
	}

	/** Shows or hides the sheet's tab (the sheet itself). */
	public void setItemVisible(Sheet item, boolean visible) {
		item.setHidden(!visible);
		repaint();
	}

	/** The first tab shows first. */
	public void scrollToFirst() {
		firstTab = 0;
		repaint();
	}

	/** The last tab shows first. */
	public void scrollToLast() {
		firstTab = Math.max(0, getShownSheets().size() - 1);
		repaint();
	}

	public IWorkbook getWorkbook() {
		return view != null ? view.getWorkbook() : null;
	}

	public Sheet getSheet(int index) {
		IWorkbook book = getWorkbook();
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
		// a name the book refuses (taken, or not a valid sheet name) keeps the edit open
		if (sheet != null && !name.trim().equals(sheet.getName()) && !getWorkbook().renameSheet(sheet, name.trim())) {
			return false;
		}
		close();
		return true;
	}

	/** Moves the first shown tab one step in the scroll direction (1 forward: the > button, 2 back: the < button). */
	public void scrollTabs() {
		if (scrollDirection == 2 && firstTab > 0) {
			firstTab--;
		} else if (scrollDirection == 1 && firstTab < getShownSheets().size() - 1) {
			firstTab++;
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
		int width = getWidth() - getButtonsWidth();
		if (width <= 0) {
			return;
		}
		int x = SwingUtilities.convertPoint(e.getComponent(), e.getX(), e.getY(), this).x;
		setDividerRatio((double) (x - getButtonsWidth()) / width);
	}

	public boolean isTabsVisible() {
		return tabsVisible;
	}

	public void setTabsVisible(boolean visible) {
		if (tabsVisible != visible) {
			tabsVisible = visible;
			revalidate();
		}
		repaint();
	}

	public boolean isScrollVisible() {
		return scrollVisible;
	}

	public void setScrollVisible(boolean visible) {
		if (scrollVisible != visible) {
			scrollVisible = visible;
			revalidate();
		}
		repaint();
	}

	/** The |< and >| buttons show the first or the last tab first; a tick of the scroll timer scrolls the tabs. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == spinButtons[0]) {
			scrollToFirst();
		} else if (e.getSource() == spinButtons[3]) {
			scrollToLast();
		} else {
			scrollTabs();
		}
	}
}
