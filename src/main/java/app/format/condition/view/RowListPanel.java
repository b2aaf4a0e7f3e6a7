/*
 * Shows a scrollable list of conditional-format rule rows for a sheet, one RuleRowPanel per
 * FormatRange, each row 30 pixels tall and 589 pixels wide. populate calls resolveRows, which
 * collects rows from the StatsSink, caches them per sheet in itemRows and sorts them highest
 * priority first. For the shown sheet, rows_display holds the panels in the same order as the
 * cached vector, so index i in one list matches index i in the other. The edit methods change both
 * lists together and park removed rows in addedRows, and saveRows hands everything back to the
 * StatsSink. Selection changes call the owning FormatRuleDialog through ownerRef, while the key,
 * mouse and Scrollable code all find row positions through rowBounds and rowAt.
 */
package app.format.condition.view;

import app.format.condition.StatsSink;
import app.link.area.CellFormatRule;
import app.actions.ConditionalFormats;
import emo.ss1.Sheet;
import app.ui.BasePanel;
import app.ui.WindowKeyHandler;
import app.ui.MnemonicLabel;
import app.ui.SelectionHandler;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ValueHolder;
import app.sheet.util.SheetUtil;

import app.paste.CellRange;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class RowListPanel extends BasePanel implements ValueHolder, Scrollable {
	private JScrollPane scrollPane;
	/**
	 * Set once siblings have been merged into the owner sheet's cache; resolveRows reads it to
	 * choose between merging again and filtering.
	 */
	protected boolean merging;
	/**
	 * The first sheet given to populate; later calls compare against it to pick a resolveRows
	 * branch, and refreshRowText compares against it to pick the formula text form.
	 */
	protected Sheet currentOwner;
	/**
	 * Sheet whose rows are on display; the key used by selection, edits and saves to reach its
	 * vector in itemRows.
	 */
	private Sheet currentItem;

	/**
	 * Sheet to Vector of FormatRange, kept sorted by descending priority.
	 */
	private HashMap itemRows = new HashMap();
	/**
	 * Sheet to Vector of FormatRange rows removed by removeSelectedRow, each with state -1;
	 * mergeRows drops fresh rows that match these, and collectRows appends them to the saved
	 * snapshot.
	 */
	private HashMap addedRows = new HashMap();

	private Vector rows_display = new Vector();
	private StatsSink source;
	private int mnemonic;
	/**
	 * Index into rows_display, or -1 when nothing has been selected yet.
	 */
	private int selectedRow = -1;
	private MnemonicLabel label;
	private String title;
	/**
	 * Bounds of the row that was selected just before the latest press or click; a double click
	 * opens the editor only when it lands inside these bounds.
	 */
	private Rectangle clickBounds;
	/**
	 * Highest rule priority of currentItem; addItem increments it so a new rule sorts to the top.
	 */
	private int version;
	/**
	 * Weak reference to the dialog, returned by ComponentUtil2.registerRef; selectRow and the row
	 * constructors dereference it, so it must be bound before rows exist.
	 */
	private WeakReference ownerRef;

	public RowListPanel(FormatRuleDialog dialog, StatsSink source, int width, int height) {
		// Binding comes first so ownerRef is available when populate later builds rows.
		bindOwner(dialog);
		this.source = source;
		enableEvents(133172L);
		this.setFont(ThemeManager.defaultFont);
		this.scrollPane = ComponentUtil2.createScrollPane(this, 2);
		// The header is given the same 589-pixel width that rowBounds gives every row.
		RuleHeaderPanel header = new RuleHeaderPanel(this);
		header.setPreferredSize(new Dimension(589, 20));
		scrollPane.setColumnHeaderView(header);
		scrollPane.setPreferredSize(new Dimension(width, height));
		UIDefaults uidefaults = UIManager.getLookAndFeelDefaults();
		scrollPane.setBorder(new javax.swing.plaf.basic.BasicBorders.FieldBorder(
				uidefaults.getColor("TextField.shadow"),
				uidefaults.getColor("TextField.darkShadow"),
				uidefaults.getColor("TextField.light"),
				uidefaults.getColor("TextField.highlight")));
		this.setOpaque(true);
		this.setBackground(ThemeManager.frameBackgroundColor);
	}

	protected void populate(Sheet item, boolean showSiblings) {
		// A null sheet leaves the current rows and selection untouched.
		if (item == null) {
			return;
		}

		int numRules;
		Vector listData = resolveRows(item, showSiblings);
		// Both the panel list and the child components are cleared, so no stale panel survives the
		// rebuild.
		rows_display.removeAllElements();
		this.removeAll();

		if (listData != null && (numRules = listData.size()) > 0) {
			FormatRuleDialog dialog = (FormatRuleDialog) ownerRef.get();

			for (int i = 0; i < numRules; ++i) {
				RuleRowPanel rowPanel = new RuleRowPanel(dialog, item, this, (FormatRange) listData.get(i));
				rows_display.add(rowPanel);
				// Rows are absolutely positioned: row i sits at y = 30 * i, so the third row
				// starts at y 60.
				Rectangle bounds = rowBounds(i);
				this.add(rowPanel);
				rowPanel.setBounds(bounds);
			}

			if (numRules > 0) {
				this.selectRow(0);
			} else {
				this.selectRow(-1);
			}
		}

		// The preferred height is 30 per row, which sizes the scroll range; with no rows it
		// becomes 0.
		this.setPreferredSize(new Dimension(this.getWidth(), 30 * rows_display.size()));
		this.revalidate();
		this.repaint();
	}

	/**
	 * Picks the row source by comparing item with currentOwner and the merging flag. The first
	 * call caches the collected rows. A later call for the same sheet with showSiblings set merges
	 * once. A call for that sheet with showSiblings cleared after merging filters the cache
	 * without storing the result. Any other call reuses the cache or collects afresh. It also
	 * records currentItem and reads version.
	 */
	private Vector resolveRows(Sheet item, boolean showSiblings) {
		Vector listData;

		if (currentOwner == null) {
			// First time: collect and cache rows for this owner sheet
			currentOwner = item;
			listData = source.collectValues(item, showSiblings);
			sortRows(listData);
			itemRows.put(item, listData);
		} else if (currentOwner == item && showSiblings && !merging) {
			// Merging siblings for current sheet
			merging = true;
			listData = mergeRows(item, showSiblings);
			sortRows(listData);
			itemRows.put(item, listData);
		} else if (currentOwner == item && !showSiblings && merging) {
			// De-merging: filter cached rows to only those intersecting item
			listData = filterRows(item);
		} else {
			// Normal look-up: use cache or fallback to fresh collect
			listData = (Vector) itemRows.get(item);
			if (listData == null) {
				listData = source.collectValues(item, showSiblings);
				sortRows(listData);
				itemRows.put(item, listData);
			}
		}

		currentItem = item;
		// Read after the rows are resolved, so addItem numbers a new rule above every existing
		// priority.
		version = ConditionalFormats.getMaxPriority(item);
		return listData;
	}

	// Merges freshly collected rows with the cached ones, matching rows by their rule.
	private Vector mergeRows(Sheet item, boolean showSiblings) {
		Vector result = source.collectValues(item, showSiblings);
		// collectValues may return null; the counts guard every loop until a vector is needed.
		int freshCount = result == null ? 0 : result.size();

		Vector cached = (Vector) itemRows.get(item);
		int cachedCount = cached == null ? 0 : cached.size();

		Vector removals = (Vector) addedRows.get(item);
		int removalCount = removals == null ? 0 : removals.size();

		// Drop fresh rows whose rule was removed in this panel
		if (removalCount > 0 && freshCount > 0) {
			// Each removed row strikes at most one fresh row, the first whose format is equal.
			for (int i = 0; i < removalCount; i++) {
				FormatRange stale = (FormatRange) removals.get(i);
				for (FormatRange candidate : (Vector<FormatRange>) result) {
					if (candidate.getFormat().equals(stale.getFormat())) {
						result.removeElement(candidate);
						break;
					}
				}
			}
		}

		// Recounted because the removals above shrink the fresh vector.
		freshCount = result == null ? 0 : result.size();

		// Cached entries replace matching fresh ones; the rest are appended
		for (int i = 0; i < cachedCount; ++i) {
			FormatRange cachedEntry = (FormatRange) cached.get(i);
			boolean exists = false;

			for (int j = 0; j < freshCount; ++j) {
				FormatRange entry = (FormatRange) result.get(j);
				if (entry.getFormat().equals(cachedEntry.getFormat())) {
					exists = true;
					result.setElementAt(cachedEntry, j);
					break;
				}
			}

			if (!exists) {
				// Reached when collectValues returned null but the cache still has rows.
				if (result == null) {
					result = new Vector();
				}
				result.addElement(cachedEntry);
			}
		}

		return result;
	}

	// Return only cached rows whose ranges intersect item.getRanges().
	private Vector filterRows(Sheet item) {
		Vector matched = new Vector();
		Vector cached = (Vector) itemRows.get(item);
		int count = cached == null ? 0 : cached.size();

		// A missing or empty cache is returned as it is, which is null or empty.
		if (count == 0) {
			return cached;
		}

		Vector targetRanges = item.getRanges();

		// A row is added on its first overlapping range only; the break on overlap stops scanning
		// its other ranges, so no row is added twice.
		for (FormatRange row : (Vector<FormatRange>) cached) {
			for (CellRange rule : (Vector<CellRange>) row.getRanges()) {
				boolean overlaps = false;
				for (CellRange target : (Vector<CellRange>) targetRanges) {
					if (rule.intersects(target)) {
						matched.add(row);
						overlaps = true;
						break;
					}
				}
				if (overlaps) {
					break;
				}
			}
		}

		return matched;
	}

	/**
	 * Insertion-style sort: each element moves left past neighbours with strictly lower priority,
	 * which gives descending order and keeps equal priorities in their original order. For
	 * example, [1, 3, 2] becomes [3, 1, 2] and then [3, 2, 1].
	 */
	private void sortRows(Vector items) {
		int count;
		if (items != null && (count = items.size()) > 0) {
			for (int i = 0; i < count; ++i) {
				for (int j = i; j > 0; --j) {
					FormatRange row1 = (FormatRange) items.get(j - 1);
					FormatRange row2 = (FormatRange) items.get(j);
					int p1 = row1.getFormat().getPriority();
					int p2 = row2.getFormat().getPriority();
					if (p1 < p2) {
						swapRows(items, j, j - 1);
					}
				}
			}
		}
	}

	private void swapRows(Vector items, int i, int j) {
		FormatRange rule_i = (FormatRange) items.get(i);
		FormatRange rule_j = (FormatRange) items.get(j);
		items.setElementAt(rule_j, i);
		items.setElementAt(rule_i, j);
	}

	/**
	 * With isNew the rule is inserted at the top as a new row for currentItem; otherwise it
	 * replaces the rule of the selected row, so selectedRow must then be valid.
	 */
	public void addItem(CellFormatRule rule, boolean isNew) {
		if (isNew) {
			int numBefore = rows_display == null ? 0 : rows_display.size();

			// Push all existing rows down one slot
			for (int i = 0; i < numBefore; ++i) {
				RuleRowPanel row = (RuleRowPanel) rows_display.get(i);
				row.setBounds(rowBounds(i + 1));
			}

			// One above the previous maximum, so the new rule keeps the highest-first order at
			// index 0.
			rule.setPriority(++version);
			FormatRuleDialog dialog = (FormatRuleDialog) ownerRef.get();
			// The new range takes a copy of currentItem's range vector and state 1.
			FormatRange range = new FormatRange(new Vector(currentItem.getRanges()), rule, 1);
			RuleRowPanel newRow = new RuleRowPanel(dialog, currentItem, this, range);
			Rectangle bounds = rowBounds(0);
			add(newRow);
			newRow.setBounds(bounds);

			Vector existing = (Vector) itemRows.get(currentItem);
			if (existing == null) {
				existing = new Vector();
				itemRows.put(currentItem, existing);
			}

			// Inserting at index 0 in both vectors keeps the model and the panels parallel.
			if (numBefore > 0) {
				existing.insertElementAt(range, 0);
				rows_display.insertElementAt(newRow, 0);
			} else {
				existing.addElement(range);
				rows_display.add(newRow);
			}

			this.selectRow(0);
			this.scrollToRow(0);
			this.setPreferredSize(new Dimension(this.getWidth(), 30 * rows_display.size()));
			this.revalidate();
			this.repaint();
		} else {
			((RuleRowPanel) rows_display.get(selectedRow)).setRule(rule);
		}
	}

	protected void saveRows() {
		// The snapshot covers every cached sheet, not only currentItem.
		HashMap snapshot = collectRows();
		source.fillTable(currentItem, snapshot);
	}

	/**
	 * For each cached sheet, the SheetUtil.deepCopy of its live rows is followed by its removed
	 * rows, so the sink also receives the deletions marked with state -1; sheets with neither are
	 * left out.
	 */
	private HashMap collectRows() {
		HashMap collected = new HashMap();
		Set sheets = itemRows.keySet();

		for (Sheet sheetKey : (Set<Sheet>) sheets) {
			Vector rows = (Vector) itemRows.get(sheetKey);
			Vector permanent = new Vector();

			if (rows != null) {
				permanent.addAll((Vector) SheetUtil.deepCopy(rows));
			}

			Vector deleted = (Vector) addedRows.get(sheetKey);
			if (deleted != null) {
				permanent.addAll(deleted);
			}

			if (permanent.size() > 0) {
				collected.put(sheetKey, permanent);
			}
		}

		return collected;
	}

	public FormatRange getSelectedItem() {
		Vector rows = (Vector) itemRows.get(currentItem);
		// Returns null when the sheet has no cache or the index is outside the cached vector.
		return (rows == null || selectedRow < 0 || selectedRow >= rows.size()) ? null : (FormatRange) rows.get(selectedRow);
	}

	public void removeSelectedRow() {
		if (rows_display == null) {
			return;
		}

		int numRules = rows_display.size();
		if (numRules <= 0 || selectedRow < 0 || selectedRow >= numRules) {
			return;
		}

		Vector rows = (Vector) itemRows.get(currentItem);
		Vector removals = (Vector) addedRows.get(currentItem);

		if (removals == null) {
			removals = new Vector();
			addedRows.put(currentItem, removals);
		}

		// The removed row is marked with state -1 and kept in addedRows, so later merges and saves
		// still know about it.
		FormatRange removed = (FormatRange) rows.get(selectedRow);
		removed.setState(-1);
		removals.add(removed);

		rows.removeElementAt(selectedRow);
		this.remove((Component) rows_display.get(selectedRow));
		rows_display.remove(selectedRow);

		// Selection moves to the previous row or stays at 0. Removing row 2 of 4 selects row 1,
		// and removing row 0 selects the row that moves into slot 0.
		int newSelection = selectedRow > 0 ? selectedRow - 1 : selectedRow;
		selectRow(newSelection);
		scrollToRow(newSelection);
		numRules = numRules - 1;

		// Panels from the new selection downward are laid out again to close the 30-pixel gap;
		// panels above it already have the right bounds.
		for (int i = newSelection; i < numRules; ++i) {
			Rectangle bounds = rowBounds(i);
			((RuleRowPanel) rows_display.get(i)).setBounds(bounds);
		}

		this.setPreferredSize(new Dimension(this.getWidth(), 30 * rows_display.size()));
		this.revalidate();
		this.repaint();
	}

	public void moveSelectedRow(boolean toUp) {
		if (rows_display == null) {
			return;
		}

		int numRules = rows_display.size();
		if (numRules <= 1 || selectedRow < 0 || selectedRow >= numRules) {
			return;
		}

		int targetRow = -1;

		if (toUp && selectedRow > 0) {
			targetRow = selectedRow - 1;
		} else if (!toUp && selectedRow < numRules - 1) {
			targetRow = selectedRow + 1;
		}

		// Moving up from the first row or down from the last row does nothing.
		if (targetRow < 0) {
			return;
		}

		// Focus is switched off for every row while panels swap places and is switched back on
		// after the move completes.
		for (RuleRowPanel row : (Vector<RuleRowPanel>) rows_display) {
			row.setFocusable(false);
		}

		Vector rows = (Vector) itemRows.get(currentItem);
		if (rows == null) {
			return;
		}

		Rectangle targetBounds = rowBounds(targetRow);
		Rectangle selectedBounds = rowBounds(selectedRow);

		RuleRowPanel targetPanel = (RuleRowPanel) rows_display.get(targetRow);
		RuleRowPanel selectedPanel = (RuleRowPanel) rows_display.get(selectedRow);

		targetPanel.setBounds(selectedBounds);
		selectedPanel.setBounds(targetBounds);

		rows_display.setElementAt(selectedPanel, targetRow);
		rows_display.setElementAt(targetPanel, selectedRow);

		// Swap priorities
		FormatRange targetRange = (FormatRange) rows.get(targetRow);
		int priority = targetRange.getFormat().getPriority();
		FormatRange selectedRange = (FormatRange) rows.get(selectedRow);
		int priority2 = selectedRange.getFormat().getPriority();

		selectedRange.getFormat().setPriority(priority);
		targetRange.getFormat().setPriority(priority2);
		rows.setElementAt(selectedRange, targetRow);
		rows.setElementAt(targetRange, selectedRow);

		selectRow(targetRow);
		scrollToRow(targetRow);
		this.revalidate();
		this.repaint();

		for (RuleRowPanel row : (Vector<RuleRowPanel>) rows_display) {
			row.setFocusable(true);
		}
	}

	/**
	 * Stores the label and its mnemonic, then binds again so the mnemonic is registered with the
	 * owner.
	 */
	public void setItem(MnemonicLabel item) {
		if (item != null) {
			mnemonic = item.getDisplayedMnemonic();
			label = item;

			if (ownerRef != null) {
				bindOwner(ownerRef);
			}
		}
	}

	public MnemonicLabel getItem() {
		return label;
	}

	public void setText2(String value) {
		title = value;
	}

	public String getText2() {
		return title;
	}

	@Override
	public void refresh() {
		title = null;
		ownerRef = null;

		if (label != null) {
			label.assignLabelFor(null);
			label = null;
		}

		if (scrollPane != null) {
			scrollPane.setViewportView(null);
			scrollPane = null;
		}

		if (ui != null) {
			ui.uninstallUI(this);
			ui = null;
		}

		Object[] listeners = listenerList.getListenerList();
		// Walks the listener array from the end, and the update clause clears each slot.
		for (int i = listeners.length; i-- > 0; listeners[i] = null) {
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}

	/**
	 * A null value notifies ComponentUtil2 and clears ownerRef; any other value is registered
	 * together with the current mnemonic.
	 */
	public void bindOwner(Object value) {
		if (value == null) {
			ComponentUtil2.notifyReferent(this, ownerRef);
			ownerRef = null;
		} else {
			ownerRef = ComponentUtil2.registerRef(value, this, mnemonic);
		}

		// The label is tied to this panel only when it has a mnemonic.
		if (label != null && mnemonic != 0) {
			label.assignLabelFor(this);
		}
	}

	@Override
	public void added(Container container, int x, int y) {
		// The scroll pane, not this panel alone, is what gets placed in the container.
		ComponentUtil2.layoutPair(this, scrollPane, container, x, y, null, 0);
	}

	public void addWithLabel(Container parent, int x, int y, MnemonicLabel label, int paletteKind, SelectionHandler bridge) {
		ComponentUtil2.layoutPair(this, scrollPane, parent, x, y, label, paletteKind);

		if (bridge != null) {
			bindOwner(bridge);
		}
	}

	@Override
	public Color getForeground() {
		return ThemeManager.windowTextColor;
	}

	@Override
	public Color getBackground() {
		// A disabled panel uses the control color instead of the frame color.
		return isEnabled() ? ThemeManager.frameBackgroundColor : ThemeManager.controlColor;
	}

	public Color getHeaderColor() {
		return ThemeManager.selectionTextColor;
	}

	public Color getGridColor() {
		return ThemeManager.selectionBackgroundColor;
	}

	public void setScrollBarAsNeeded() {
		if (scrollPane instanceof JScrollPane) {
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
	}

	/**
	 * Returns -1 for any key other than Page Up or Page Down, so the caller keeps processing the
	 * key. Page Down probes a point one parent height minus 6 below the current row. Page Up
	 * probes one parent height minus a row minus 6 above it. With a 120-pixel parent, row 0 probes
	 * y 114, which is row 3, and row 5 probes y 66, which is row 2.
	 */
	private int pageSelection(int keyCode, int currentIndex) {
		if (rows_display != null && rows_display.size() != 0) {
			Rectangle targetBounds = null;

			if (keyCode == KeyEvent.VK_PAGE_DOWN) {
				targetBounds = rowBounds(currentIndex);
				if (targetBounds != null) {
					targetBounds.y += getParent().getHeight() - 6;
				}
			} else if (keyCode == KeyEvent.VK_PAGE_UP) {
				targetBounds = rowBounds(currentIndex);
				if (targetBounds != null) {
					targetBounds.y -= getParent().getHeight() - targetBounds.height - 6;
				}
			} else {
				return -1;
			}

			int newIndex = rowAt(targetBounds.getLocation());
			int maxIndex = rows_display.size() - 1;

			// A probe past either end clamps to the last row going down or to the first row going
			// up.
			if (newIndex == -1) {
				newIndex = keyCode == KeyEvent.VK_PAGE_DOWN ? maxIndex : 0;
			}

			if (newIndex > maxIndex) {
				newIndex = maxIndex;
			}

			if (newIndex != currentIndex) {
				selectRow(newIndex);
				scrollToRow(newIndex);
			}

			return newIndex;
		} else {
			return -1;
		}
	}

	/**
	 * With no selection the result is 0, and with a single row it stays 0. Otherwise direction is
	 * added without clamping, so row 0 going up gives -1 and the caller must range-check.
	 */
	private int nextIndex(int direction) {
		int newIndex = selectedRow;
		int numRules = rows_display.size();

		if (newIndex == -1) {
			if (numRules > 0) {
				newIndex = 0;
			}
		} else if (numRules == 1) {
			newIndex = 0;
		} else {
			newIndex += direction;
		}

		return newIndex;
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		if (rows_display == null || rows_display.size() == 0) {
			super.processKeyEvent(e);
			return;
		}

		int id = e.getID();
		int modifiers = e.getModifiers();
		int keyCode = e.getKeyCode();

		// Strip Shift and Ctrl from every key but Tab
		if (keyCode != KeyEvent.VK_TAB && (modifiers & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) != 0) {
			e = new KeyEvent(this, id, e.getWhen(), modifiers & ~(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK), keyCode, (char) keyCode);
		}

		// Page keys that were handled are consumed here and go no further.
		if (id == KeyEvent.KEY_PRESSED && pageSelection(keyCode, this.getSelectedIndex()) >= 0) {
			e.consume();
			return;
		}

		if (id == KeyEvent.KEY_PRESSED) {
			if (keyCode == KeyEvent.VK_DOWN) {
				int index = nextIndex(1);
				if (index >= 0 && index < rows_display.size()) {
					selectRow(index);
					scrollToRow(index);
				}
			} else if (keyCode == KeyEvent.VK_UP) {
				int index = nextIndex(-1);
				if (index >= 0 && index < rows_display.size()) {
					selectRow(index);
					scrollToRow(index);
				}
			}
		}

		if (id == KeyEvent.KEY_PRESSED && this.getSelectedIndex() < 0) {
			keyCode = this.getSelectedIndex();
			if (keyCode >= 0) {
				if (keyCode >= rows_display.size()) {
					keyCode = rows_display.size() - 1;
				}
				selectRow(keyCode);
				scrollToRow(keyCode);
			}
		}

		// Arrow and paging keys are kept from the superclass after being handled here.
		if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_PAGE_DOWN || keyCode == KeyEvent.VK_PAGE_UP) {
			return;
		}

		super.processKeyEvent(e);
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		Vector rows = (Vector) itemRows.get(currentItem);

		// Runs only when ComponentUtil2.isPrimaryPress is false, the window does not block the
		// mouse, and the shown sheet has cached rows.
		if (!ComponentUtil2.isPrimaryPress(e)
				&& !WindowKeyHandler.isMouseBlocked(this, e, 0)
				&& rows != null) {

			if (ownerRef != null
					&& e.getID() == MouseEvent.MOUSE_CLICKED
					&& e.getClickCount() == 2
					&& clickBounds != null
					&& clickBounds.contains(e.getX(), e.getY())
					&& this.isEnabled()) {
				int last = rows_display.size() - 1;
				Rectangle lastBounds;

				// The double click must also fall above the bottom of the last row, so clicks in
				// the empty space below the list never open the editor.
				if (last >= 0 && (lastBounds = rowBounds(last)) != null
						&& lastBounds.y + lastBounds.height > e.getY()) {
					((FormatRuleDialog) ownerRef.get()).getEditButton().doClick(1);
				}
			}

			if (e.getID() == MouseEvent.MOUSE_CLICKED || e.getID() == MouseEvent.MOUSE_PRESSED) {
				// Recorded before the selection changes, so it holds the row picked by the
				// previous click; the second click of a double click is then tested against the
				// row the first click selected.
				clickBounds = rowBounds(this.getSelectedIndex());
				// A click below the rows gives -1, which selectRow ignores apart from updating the
				// buttons.
				selectRow(rowAt(e.getPoint()));

				if (e.getID() == MouseEvent.MOUSE_PRESSED) {
					requestFocusInWindow();
				}
			}

			if (clickBounds != null && e.getID() == MouseEvent.MOUSE_PRESSED) {
				scrollToRow(this.getSelectedIndex());
			}
		}
	}

	@Override
	protected void processMouseWheelEvent(MouseWheelEvent e) {
		// Wheel events are passed to the scroll pane so that the list scrolls.
		scrollPane.dispatchEvent(e);
	}

	public void scrollToRow(int row) {
		Rectangle r = rowBounds(row);
		if (r != null) {
			scrollRectToVisible(r);
		}
	}

	/**
	 * Linear scan over the fixed row rectangles. A point below the last row, or with x outside 0
	 * to 588, gives -1; for example, (10, 65) gives row 2.
	 */
	public int rowAt(Point p) {
		int row = -1;
		int startY = 0;
		int rowHeight = 30;
		int startX = 0;
		int sx = 589;
		Rectangle rs = new Rectangle(startX, startY, sx, rowHeight);

		for (int i = 0; i < rows_display.size(); i++) {
			if (rs.contains(p)) {
				row = i;
				break;
			}
			rs.y += rowHeight;
		}

		return row;
	}

	/**
	 * Pure arithmetic with no range check: -1 gives y -30, and an index past the end gives bounds
	 * below the last row.
	 */
	public Rectangle rowBounds(int row) {
		int x = 0;
		int rowHeight = 30;
		int y = rowHeight * row;
		int width = 589;
		return new Rectangle(x, y, width, rowHeight);
	}

	@Override
	protected void processFocusEvent(FocusEvent e) {
		repaint();
	}

	public void selectRow(int index) {
		int numRules = rows_display.size();
		// An out-of-range index leaves the selection as it is, but the dialog buttons are still
		// enabled below.
		if (numRules > 0 && index >= 0 && index < numRules) {
			selectedRow = index;

			// Exactly one panel is marked as selected and all the others are cleared.
			for (int i = 0; i < rows_display.size(); i++) {
				if (i == index) {
					((RuleRowPanel) rows_display.get(i)).setSelectedState(true);
				} else {
					((RuleRowPanel) rows_display.get(i)).setSelectedState(false);
				}
			}
		}

		((FormatRuleDialog) ownerRef.get()).setButtonStates(true);
	}

	protected void refreshSelection() {
		// Disables the dialog buttons only while the dialog is still reachable.
		if (ownerRef != null && ownerRef.get() != null) {
			((FormatRuleDialog) ownerRef.get()).setButtonStates(false);
		}
	}

	protected void selectRowFor(RuleRowPanel row) {
		// Matches by identity, so only a panel held in rows_display can be selected this way.
		for (int i = 0; i < rows_display.size(); i++) {
			if (rows_display.get(i) == row) {
				selectedRow = i;
				selectRow(i);
				break;
			}
		}
	}

	protected void refreshRowText(RuleRowPanel row) {
		for (int i = 0; i < rows_display.size(); i++) {
			if (rows_display.get(i) == row) {
				Vector rows = (Vector) itemRows.get(currentItem);
				Vector ranges = row.getRangesFromInput();

				// When the row's input yields ranges they replace the model's ranges. Otherwise
				// the text is rebuilt from the model: without a sheet name on the owner sheet, and
				// with currentItem's name on any other sheet.
				if (ranges != null) {
					// Ranges read from the row: store them in the backing model
					((FormatRange) rows.get(i)).setRanges(ranges);
				} else {
					// No ranges: restore the row's text from the backing model
					FormatRange tempRange = (FormatRange) rows.get(i);
					String rangeText = (currentItem == currentOwner) ? tempRange.toFormulaString(null) : tempRange.toFormulaString(currentItem.getName());
					((RuleRowPanel) rows_display.get(i)).setInputText(rangeText);
				}

				break;
			}
		}
	}

	public int getRowCount() {
		return rows_display == null ? 0 : rows_display.size();
	}

	public int getSelectedIndex() {
		return selectedRow;
	}

	/**
	 * Draws a two-pixel vertical separator, light gray and then the toolbar color one pixel to the
	 * right, and restores the caller's color.
	 */
	final void drawSeparator(Graphics g, int x, int sY, int eY) {
		Color saved = g.getColor();

		g.setColor(Color.lightGray);
		g.drawLine(x, sY, x, eY);

		x++;
		g.setColor(ThemeManager.toolbarColor);
		g.drawLine(x, sY, x, eY);

		g.setColor(saved);
	}

	/**
	 * Height is 30 per row; a panel not yet laid out reports width 256. Because height is fixed at
	 * 30, the fallback branch only ever changes the width.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		int numRows = getRowCount();
		int width = getWidth();
		int height = 30;

		if (width > 0 && height > 0) {
			return new Dimension(width, numRows * height);
		} else {
			width = (width > 0) ? width : 256;
			height = (height > 0) ? height : 16;
			return new Dimension(width, numRows * height);
		}
	}

	/**
	 * Scrolling down returns the distance to the bottom of the partly hidden top row; at visible y
	 * 45 that row spans 30 to 60, giving 15. Scrolling up returns a full row when the top row is
	 * aligned, 0 at row 0, or else the hidden part; at y 45 that is 15.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		int newFirstVisibleRow = rowAt(visibleRect.getLocation());

		if (newFirstVisibleRow == -1) {
			return 0;
		} else if (direction > 0) {
			Rectangle topRowBounds = rowBounds(newFirstVisibleRow);
			return (topRowBounds == null) ? 0 : topRowBounds.height - (visibleRect.y - topRowBounds.y);
		} else {
			Rectangle topRowBounds = rowBounds(newFirstVisibleRow);

			if (topRowBounds.y == visibleRect.y) {
				if (newFirstVisibleRow == 0) {
					return 0;
				}

				Point pt = topRowBounds.getLocation();
				--pt.y;
				newFirstVisibleRow = rowAt(pt);
				Rectangle prevRowBounds = rowBounds(newFirstVisibleRow);

				if (prevRowBounds != null && prevRowBounds.y < topRowBounds.y) {
					return prevRowBounds.height;
				}

				return 0;
			}

			return visibleRect.y - topRowBounds.y;
		}
	}

	/**
	 * Scrolling down makes the row under the bottom edge the new top row. With visible y 0 and
	 * height 100, the probe at y 99 finds row 3 at y 90, giving 90. An aligned edge advances one
	 * full row, and a probe past the end keeps the full height.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		int amount = visibleRect.height;

		if (direction > 0) {
			int first = rowAt(new Point(visibleRect.x, visibleRect.y + visibleRect.height - 1));

			if (first != -1) {
				Rectangle firstRowBounds = rowBounds(first);

				if (firstRowBounds != null) {
					int newFirstVisibleRow = first;
					amount = firstRowBounds.y - visibleRect.y;

					if (amount == 0 && newFirstVisibleRow < getRowCount() - 1) {
						amount = firstRowBounds.height;
					}
				}
			}
		} else {
			// Scrolling up starts one viewport above and steps down until the old top row would
			// stay fully visible. With y 150 and height 100, the probe finds row 1, the loop stops
			// at row 3 at y 90, and the amount is 60.
			int last = rowAt(new Point(visibleRect.x, visibleRect.y - visibleRect.height));
			int firstVisible = findVisibleRow();

			if (last != -1) {
				if (firstVisible == -1) {
					firstVisible = rowAt(visibleRect.getLocation());
				}

				Rectangle newFirstRowBounds = rowBounds(last);
				Rectangle firstRowBounds = rowBounds(firstVisible);

				if (newFirstRowBounds != null && firstRowBounds != null) {
					while (newFirstRowBounds.y + visibleRect.height < firstRowBounds.y + firstRowBounds.height
							&& newFirstRowBounds.y < firstRowBounds.y) {
						newFirstRowBounds = rowBounds(++last);
					}

					int newFirstVisibleRow = last;
					amount = visibleRect.y - newFirstRowBounds.y;

					if (amount <= 0 && newFirstRowBounds.y > 0) {
						newFirstVisibleRow--;
						newFirstRowBounds = rowBounds(newFirstVisibleRow);

						if (newFirstRowBounds != null) {
							amount = visibleRect.y - newFirstRowBounds.y;
						}
					}
				}
			}
		}

		return amount;
	}

	/**
	 * Returns the first row that actually overlaps the visible area, probing the top-left corner
	 * for left-to-right layouts and the top-right corner otherwise. A probe to the right of x 588
	 * finds no row.
	 */
	public int findVisibleRow() {
		Rectangle r = getVisibleRect();
		int first;

		if (getComponentOrientation().isLeftToRight()) {
			first = rowAt(r.getLocation());
		} else {
			first = rowAt(new Point(r.x + r.width - 1, r.y));
		}

		if (first != -1) {
			Rectangle firstRowBounds = rowBounds(first);

			if (firstRowBounds != null) {
				// Intersects firstRowBounds in place; an empty result means the row is not really
				// visible.
				SwingUtilities.computeIntersection(r.x, r.y, r.width, r.height, firstRowBounds);

				if (firstRowBounds.width == 0 || firstRowBounds.height == 0) {
					first = -1;
				}
			}
		}

		return first;
	}

	public boolean getScrollableTracksViewportWidth() {
		// The panel width follows the viewport, while rows keep their fixed 589-pixel bounds.
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		// An empty list, or one shorter than the viewport, is stretched to fill it; a longer list
		// keeps its own height and scrolls.
		if (getRowCount() <= 0) {
			return true;
		} else if (getParent() instanceof JViewport) {
			JViewport jViewport = (JViewport) getParent();
			return jViewport.getHeight() > getPreferredSize().height;
		} else {
			return false;
		}
	}
}
