package emo.system.options;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.layout.style.CellText;
import app.solid.image.CellStyle;
import app.tracking.usage.UsageTracker;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.sheet.util.ColorUtil;
import app.util.RangeUtil;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.paste.CellRange;
import emo.doors.settings.DocumentSettings;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for the custom lists page of the options dialog. List box indexes are: 0 for "新列表",
 * 1..builtinCount for built-in lists, then the user lists in customEntries order, so user list k
 * sits at index k + builtinCount + 1.
 */
public class CustomListDialog extends BasePanel implements
		ActionListener, ListSelectionListener, MouseListener {

	boolean initialized; // flag whether resources were allocated
	/**
	 * An imported range is cut to at most this many rows and columns.
	 */
	private static int MAX_ROW_SPAN = 254;
	private static int MAX_COL_SPAN = 256;
	private static int baseRow;
	// member fields
	private AppSystem app; // application system
	private KeyNavDialog owner; // parent Dialog
	private PushButton addButton; // add/replace button
	private PushButton deleteButton; // delete button
	private SearchableList listBox; // list box
	private TextLabel itemText; // textEntry
	private TextLabel hintArea; // help message
	private PushButton importButton; // import button
	private DefaultListModel listModel; // list box model
	protected FormulaField rangeInput; // range field
	private Vector customEntries; // value of each custom list, comma separated

	/**
	 * Static because the static collectCellValue sets it; it is reset for each processed range.
	 */
	private static boolean hasInvalidCell;
	/**
	 * Stays set across all ranges of one import, so the invalid-cell warning shows at most once
	 * per import.
	 */
	private static boolean warned;

	private String currentText = ""; // model text entry
	private boolean listenerActive = true; // listener enabled?
	private int builtinCount; // number of built-in lists

	private IWorkbook dataSource; // current Workbook instance
	private int sheetId;

	// constructor
	public CustomListDialog(KeyNavDialog owner) {
		this.owner = owner;
		// The owner must be an OptionsDialog, or this cast throws.
		app = ((OptionsDialog) owner).appSystem;
		app.getLayoutHelper();
		sheetId = DocumentSettings.getCountBase();

		// the base row of the named-entry table, as DocumentSettings reads and writes it
		baseRow = app.getLayoutHelper().schemaVersion();
		dataSource = app.getDoorManager().getDocument().getWorkbook();
		builtinCount = UiDefaults.dateNames.length;

		hasInvalidCell = false;
		warned = false;
	}

	// load user defined custom lists
	protected void loadCustomLists() {
		// Storage layout: row baseRow, column 1 holds the total list count, built-in lists
		// included. List i uses row baseRow + i + 1, with its item count in column 1 and items
		// from column 2. A null count cell means there are no user lists.
		customEntries = new Vector();
		int actCount = 0;
		Object v = app.getDoorManager().getValue(sheetId, baseRow, 1);
		if (v != null) {
			actCount = (Integer) v;
		}
		if (actCount > builtinCount) { // are there user defined lists?
			StringBuffer tmpBuffer = new StringBuffer();

			for (int i = builtinCount; i < actCount; i++) {
				int num = (Integer) app.getDoorManager().getValue(sheetId,
						(i + 1) + baseRow, 1);
				tmpBuffer.delete(0, tmpBuffer.length());
				// Items are joined with ", ". For example, count 3 with A, B, C gives "A, B, C",
				// and count 0 gives "".
				for (int j = 0; j < num - 1; j++) {
					tmpBuffer
							.append((String) app.getDoorManager().getValue(
									sheetId, (i + 1) + baseRow, j + 2));
					tmpBuffer.append(", ");
				}
				if (num > 0)
					tmpBuffer.append((String) app.getDoorManager().getValue(
							sheetId, (i + 1) + baseRow, num + 1));
				customEntries.add(tmpBuffer.toString());
			}
		}
	}

	// store custom lists
	protected void saveCustomLists() {
		// Writes the same layout that loadCustomLists reads, starting at the first row after the
		// built-in lists. Each entry is split on commas and trimmed, so the stored items are the
		// comma-separated pieces.
		int cSize = customEntries.size();

		app.getDoorManager().setValue(sheetId, baseRow, 1,
				ColorUtil.toInteger(builtinCount + cSize));
		for (int i = 0; i < cSize; i++) {
			Vector temp = splitEntries((String) customEntries.elementAt(i));
			int num = temp.size();
			app.getDoorManager().setValue(sheetId, i + 1 + baseRow
					+ builtinCount, 1, ColorUtil.toInteger(num));
			for (int j = 0; j < num; j++) {
				app.getDoorManager().setValue(sheetId, i + 1 + baseRow
						+ builtinCount, j + 2, temp.elementAt(j).toString());
			}
		}
	}

	/** Reads the stored lists and builds the tab's controls (the list box shows the lists). */
	public void initUI() {
		loadCustomLists();
		buildUI();
	}

	/** Shows the items of the selected list. */
	public void initData() {
		showSelectedEntry();
	}

	/** Stores the lists (when save is true). */
	public void applyOptions(boolean save) {
		if (save) {
			saveCustomLists();
		}
	}

	// initialize UI components
	protected void buildUI() {
		setLayout(null);

		int btnWidth = 80;
		// create add button
		addButton = new PushButton("添加(A)", 'A', this,
				OptionsDialog.dialogWidth - btnWidth, 20, btnWidth,
				owner);
		// create delete button
		deleteButton = new PushButton("删除(D)", 'D', this,
				OptionsDialog.dialogWidth - btnWidth, addButton
						.getY()
						+ 22 + 7, btnWidth, owner);
		deleteButton.setEnabled(false);

		// create list model
		listModel = new DefaultListModel();
		// customEntries must already be loaded, because populateList reads it.
		populateList();

		int labelHOffset = 8; // offset in the x-direction
		// Two equal columns share the width left of the buttons, with 8-pixel gaps.
		int w = (OptionsDialog.dialogWidth - btnWidth - labelHOffset - 8 - 8) / 2;
		int fontHeight = ((ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont)).getHeight();
		// The height fits 12 text lines and is never less than 170 pixels.
		int h = Math.max(12 * fontHeight + 3, 170);

		// create list box
		listBox = new SearchableList(listModel, w, h, true);

		// add list box with its label to this panel
		listBox.addWithMenu(this, labelHOffset, 0, new MnemonicLabel(
				"自定义列表(C):", 'C'), -1, owner);

		// create item field
		itemText = new TextLabel("", w, h, true);
		itemText.setLineWrap(true);
		itemText.setLineWrap(true);
		itemText.addWithLabel(this, labelHOffset * 2 + w, 0,
				new MnemonicLabel("列表项(L):", 'L'), -1, owner);

		// create import button
		importButton = new PushButton("导入(P)",
				'P', this, OptionsDialog.dialogWidth - btnWidth, 260,
				btnWidth, owner);

		// create help message
		hintArea = new TextLabel("按 Enter 键分隔列表项", this, labelHOffset * 2 + w,
				h + 20 + 3, w, 40);

		String names = RangeUtil.format((Vector) dataSource.getSheet()
				.getSelectionRanges().clone(), app.getLayoutHelper().getLocale());
		rangeInput = new FormulaField(names, w, 65);
		rangeInput.bindTo(this, labelHOffset, 260,
				new MnemonicLabel("从单元格导入列表(I):", 'I'),
				w + labelHOffset, owner);

		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
		importButton.addActionListener(this);
		listBox.addListSelectionListener(this);
		listBox.addMouseListener(this);

		// Set after the listeners are registered, so valueChanged shows the empty "new list"
		// state.
		listBox.setSelectedIndex(0);

		initialized = true;
	}

	// action event handler
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		if (src == addButton) {
			commitEntry(true);
		} else if (src == deleteButton) {
			deleteSelected();
		} else if (src == importButton) {
			importRange();
		}
	}

	// list selection event handler
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting() && listenerActive) {
			showSelectedEntry();
		}
	}

	// MouseListener implementation
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Refreshes even when the clicked entry is already selected, where no selection event fires.
	 */
	public void mousePressed(MouseEvent e) {
		showSelectedEntry();
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	// text shown in the list box for an entry
	private String toDisplayText(String orig) {
		// Displayed text equals stored text. Built-in detection and duplicate checks depend on
		// this.
		return orig;
	}

	// populate list box with values of custom lists
	private void populateList() {
		// add new entry label
		listModel.addElement("新列表");

		// add built-in lists
		for (int i = 0; i < builtinCount; i++) {
			// The order new-list, built-in, user must match the index arithmetic used elsewhere.
			listModel.addElement(toDisplayText(UiDefaults.dateNames[i]));
		}

		// add user defined lists
		int cSize = customEntries.size();
		if (cSize > 0) {
			for (int i = 0; i < cSize; i++) {
				listModel
						.addElement(toDisplayText((String) customEntries
								.elementAt(i)));
			}
		}

	}

	// import data from specified range and add to list
	private void importRange() {
		// create CRange instance if possible
		String txtRange = rangeInput.getText().trim();
		if (txtRange.length() < 1) { // no range?
			rangeInput.editor.requestFocus();
			return;
		}
		CellRange[] cRange = RangeUtil.parseRanges(dataSource, txtRange, app
				.getLayoutHelper().getLocale());
		if (cRange == null) {
			MessageDialog.showMessage(owner, "w10592");
			return;
		}

		// 1 means one list per column and 0 one list per row. Only the first range spanning
		// several rows and several columns asks the user. Cancelling aborts the whole import.
		int decision = 1;
		// check if we need additional dialog for decision which way
		for (int i = 0, len = cRange.length; i < len; i++) {
			if ((cRange[i].getStartCol() > -1) && (cRange[i].getStartRow() > -1)
					&& (cRange[i].getColSpan() > 1)
					&& (cRange[i].getRowSpan() > 1)) {
				ImportListDialog impDlg = new ImportListDialog(owner, true);
				decision = impDlg.getSelectedIndex();
				if (decision == -1) { // user cancelled decision dialog
					return;
				} else { // user pressed OK, so we have a decision
					break; // exit "for" loop
				}
			}
		}

		// set static member variables to initial values
		warned = false;

		int listSizeBefore = listModel.size();
		// loop over specified ranges
		for (int n = 0, num = cRange.length; n < num; n++) {
			int sCol = cRange[n].getStartCol();
			int sRow = cRange[n].getStartRow();
			int eCol = cRange[n].getEndCol();
			int eRow = cRange[n].getEndRow();

			processRange(sRow, eRow, sCol, eCol, decision);
		}
		// set static member variables to allow for new file imports
		hasInvalidCell = false;
		warned = false;

		// if new entries were actually added, select the last one
		int listSizeAfter = listModel.size();
		if (listSizeAfter > listSizeBefore) {
			// The index of the last user list.
			int newIndex = customEntries.size() + builtinCount;
			listBox.requestFocus();
			listBox.setSelectedIndex(newIndex);
			listBox.ensureIndexIsVisible(newIndex);

			deleteButton.setEnabled(true);
			owner.altButton.setText("关闭");
			if (app.isBusy()) {
				UsageTracker.instance.recordEntry(decision == 0, txtRange);
			}
		}
	}

	// process range
	private void processRange(int sRow, int eRow, int sCol, int eCol,
			int decide) {

		// For example, sRow 10 and eRow 1000 become eRow 263.
		eRow = Math.min(eRow, sRow + MAX_ROW_SPAN - 1);
		eCol = Math.min(eCol, sCol + MAX_COL_SPAN - 1);

		// reset invalid cell flag
		hasInvalidCell = false;

		Sheet sheet = dataSource.getSheet();

		Vector dataStack = new Vector();
		Object data = null;
		CellStyle attr = null;

		// A single cell lands here with one value, and addCombinedEntry ignores it.
		if (sRow == eRow) { // row style list
			Vector validData = new Vector();
			int tmpCol = sCol;
			while (tmpCol <= eCol) {
				data = sheet.getCell(sRow, tmpCol);
				if (data != null) {
					attr = sheet.getCellStyle(sRow, tmpCol, 1048576);
					validData = collectCellValue(data, attr, validData);
				}
				tmpCol++;
			}
			addCombinedEntry(validData);
			// store settings for future sessions
			saveCustomLists();
		} else {

			if (sCol == eCol) { // column style list
				Vector validData = new Vector();
				int tmpRow = sRow;
				while (tmpRow <= eRow) {
					data = sheet.getCell(tmpRow, sCol);
					if (data != null) {
						attr = sheet.getCellStyle(tmpRow, sCol, 1048576);
						validData = collectCellValue(data, attr, validData);
					}
					tmpRow++;
				}
				addCombinedEntry(validData);
			} else {
				// Any other decision value adds nothing but still saves.
				switch (decide) {
				case 1: // multiple col style lists
					int tmpCol = sCol;
					while (tmpCol <= eCol) {
						Vector validData = new Vector();
						int tmpRow = sRow;
						while (tmpRow <= eRow) {
							data = sheet.getCell(tmpRow, tmpCol);
							if (data != null) {
								attr = sheet.getCellStyle(tmpRow, tmpCol,
										1048576);
								validData = collectCellValue(data, attr, validData);
							}
							tmpRow++;
						}
						addCombinedEntry(validData);
						tmpCol++;
					}
					break;
				case 0: // multiple row style lists
					int tmpRow = sRow;
					while (tmpRow <= eRow) {
						Vector validData = new Vector();
						tmpCol = sCol;
						while (tmpCol <= eCol) {
							data = sheet.getCell(tmpRow, tmpCol);
							if (data != null) {
								attr = sheet.getCellStyle(tmpRow, tmpCol,
										1048576);
								validData = collectCellValue(data, attr, validData);
							}
							tmpCol++;
						}
						addCombinedEntry(validData);
						tmpRow++;
					}
					break;
				default:
					break;
				}
			}
			// store settings for future sessions
			saveCustomLists();
		}

		// addCombinedEntry warns only when an entry is actually added. This covers ranges that
		// added nothing.
		if (hasInvalidCell && !warned) {
			warned = true;
			MessageDialog.showMessage(owner, "w10592");
		}
	}

	// validate if cell type is text or string and add entry content
	private static Vector collectCellValue(Object value, CellStyle attr, Vector validData) {
		if (value instanceof CellText) { // text cell
			validData.add(((CellText) value).getText());
		} else if (value instanceof Number) {
			if (attr != null && attr.hasTextFormat && b.g.format.CellTypeResolver.getFormatType(attr.formatCode) == 9) {
				validData.add(value.toString());
			} else {
				hasInvalidCell = true; // numbers are no list items
			}
		} else if (value instanceof String) {
			validData.add((String) value);
		} else {
			hasInvalidCell = true; // no text, string, or number
		}

		return validData;
	}

	// add combined entry to list
	private void addCombinedEntry(Vector validData) {
		String combinedEntry;

		// A list needs at least two items. Duplicates are compared case-insensitively against user
		// lists only.
		if (validData.size() >= 2) { // lists must consist of two items
			combinedEntry = joinValues(validData);
			int cSize = customEntries.size();

			// check if there are identical entries
			for (int i = 0; i < cSize; i++) {
				if (((String) customEntries.elementAt(i))
						.equalsIgnoreCase(combinedEntry)) {
					return;
				}
			}
			// Both collections grow together so that their indexes stay aligned.
			customEntries.add(combinedEntry);
			listModel.addElement(combinedEntry);

			if (hasInvalidCell && !warned) {
				warned = true;
				MessageDialog.showMessage(owner, "w10592");
			}
		}
	}

	// join value entries with commas in between
	private String joinValues(Vector validData) {
		// validData must not be empty. For example, [Mon, Tue, Wed] gives "Mon, Tue, Wed".
		StringBuffer combined = new StringBuffer();
		int num = validData.size();
		--num;
		for (int i = 0; i < num; i++) {
			combined.append(validData.elementAt(i));
			combined.append(", ");
		}
		combined.append(validData.elementAt(num));

		return combined.toString();
	}

	// split value entries by separator character
	private Vector splitEntries(String value) {
		StringTokenizer tok = new StringTokenizer(value, ",");
		Vector splittedEntries = new Vector();

		while (tok.hasMoreTokens()) {
			splittedEntries.add(tok.nextToken().trim());
		}
		return splittedEntries;
	}

	// show selected list items in model text
	private void showSelectedEntry() {
		int index = listBox.getSelectedIndex();
		if (index < 0)
			return; // bail out if no valid index found

		String s = (String) listModel.getElementAt(index);
		if (!s.equals("新列表")) {
			// Shows one item per line in the text area, the reverse of normalizeText.
			StringTokenizer tok = new StringTokenizer(s, ",");
			String s1 = "";
			while (tok.hasMoreTokens()) {
				s1 = s1.concat(tok.nextToken().trim()).concat("\n");
			}
			itemText.setText(s1);
			itemText.setCaretPosition(0);

			boolean isBuiltin = false;
			// A built-in list is recognized by matching its exact text.
			for (int i = 0; i < builtinCount; i++) {
				if (s.equals(UiDefaults.dateNames[i])) {
					isBuiltin = true;
					break;
				}
			}
			if (isBuiltin) { // built-in entry selected, prohibit editing
				addButton.setEnabled(false);
				deleteButton.setEnabled(false);
				itemText.setEnabled(false);
			} else {
				addButton.setEnabled(true);
				deleteButton.setEnabled(true);
				itemText.setEnabled(true);
			}
			listBox.requestFocus();
		} else { // "new list" selected, activate btnAdd
			addButton.setEnabled(true);
			deleteButton.setEnabled(false);
			itemText.setEnabled(true);
			itemText.setText("");
			itemText.requestFocus();
		}
	}

	// delete selected item from list if permission is given
	private void deleteSelected() {
		// check permission to delete custom list
		int selectedIndex = listBox.getSelectedIndex();
		// Answer 0 confirms the deletion. The delete button is enabled only for user lists, so the
		// index maps to customEntries.
		int answer = MessageDialog.showMessage(owner, "w20144");
		if (answer == 0) {
			customEntries.removeElementAt(selectedIndex - builtinCount - 1);
			// prevent ListSel.Changed from executing
			listenerActive = false;
			listModel.removeElementAt(selectedIndex);
			listenerActive = true;

			deleteButton.setEnabled(false);

			listBox.setSelectedIndex(0);
			listBox.ensureIndexIsVisible(0);

			// write updated custom list to doc instance
			saveCustomLists();
			if (app.isBusy()) {
				UsageTracker.instance.recordRemove(selectedIndex);
			}
			// update button label
			owner.altButton.setText("关闭");
			itemText.setText("");
			itemText.requestFocus();
		}
	}

	// add or replace list item
	protected void commitEntry(boolean setIndex) {
		// check existence of list selection
		currentText = itemText.getText().trim();
		// Empty text only returns to the new-list entry.
		if (currentText.length() == 0) {
			if (setIndex) {
				listBox.setSelectedIndex(0);
				listBox.ensureIndexIsVisible(0);
				itemText.requestFocus();
			}
			return;
		}

		// format text field entries
		String s = normalizeText(currentText);

		int selIndex = listBox.getSelectedIndex();
		if (selIndex == 0) { // "new list" entry selected
		} else {
			// built-in entry selected, or edit mode is active?
			if (selIndex <= builtinCount
					|| (!setIndex && s.equals(listBox.getSelectedValue()
							.toString()))) {
				return;
			}

			// remove the entry being replaced
			customEntries.removeElementAt(selIndex - builtinCount - 1);
			listModel.removeElementAt(selIndex);
			saveCustomLists();

			if (app.isBusy()) {
				UsageTracker.instance.recordRemove(selIndex);
			}
		}

		// check for duplicate entries in list model
		int len = listModel.size();
		// The check is case-insensitive and covers every model entry, the built-in lists included.
		for (int i = 0; i < len; i++) {
			if (((String) listModel.elementAt(i)).equalsIgnoreCase(s)) {
				if (setIndex) {
					listBox.setSelectedIndex(0);
					listBox.ensureIndexIsVisible(0);
					itemText.setText("");
					itemText.requestFocus();
				}
				return;
			}
		}
		// add completely new entry to list
		customEntries.add(s);
		listModel.addElement(s);
		// write updated custom lists
		saveCustomLists();
		if (app.isBusy()) {
			UsageTracker.instance.recordAdd(splitEntries(s));
		}

		if (setIndex) {
			// update button label
			owner.altButton.setText("关闭");
			// The newly added entry is the last one.
			int index = customEntries.size() + builtinCount;
			listBox.setSelectedIndex(index);
			listBox.ensureIndexIsVisible(index);
		}
	}

	// format text entries: split at CR, LF, comma or full width comma
	// and join the items with ", "
	private String normalizeText(String s) {

		char[] tmp = s.toCharArray();

		int tmpSize = tmp.length;
		int lastindex = 0;
		// This always yields ", ".
		String separator = ",".equals(",") ? ", " : ",";

		StringBuffer normalizedText = new StringBuffer();

		for (int i = 0; i < tmpSize; i++) {
			// Runs of separators produce no empty items. For example, "a\r\nb,,c" gives "a, b, c".
			if (tmp[i] == '\n' || tmp[i] == '\r' || tmp[i] == ',' || tmp[i] == '，') {
				if ((i - lastindex) > 0) {
					if (lastindex != 0)
						normalizedText.append(separator);
					normalizedText.append(String.valueOf(tmp, lastindex,
							i - lastindex).trim());
				}
				// store current index and go on
				lastindex = i + 1;
			}
		}
		// if there is still one item left over, add that one as well
		if ((tmpSize - lastindex) > 0) {
			if (lastindex != 0)
				normalizedText.append(separator);
			normalizedText.append(String.valueOf(tmp, lastindex, tmpSize
					- lastindex).trim());
		}
		// return formatted text
		return normalizedText.toString();
	}

	/** Free allocated resources */
	@Override
	public void dispose() {
		// The listeners were only added if buildUI ran. The fields are cleared in either case.
		if (initialized) {
			addButton.removeActionListener(this);
			deleteButton.removeActionListener(this);
			importButton.removeActionListener(this);
			listBox.removeListSelectionListener(this);
			listBox.removeMouseListener(this);

			itemText.release(false);
			hintArea.release(false);
		}

		itemText = null;
		hintArea = null;
		owner = null;
		addButton = null;
		deleteButton = null;
		listBox = null;
		listModel = null;
		rangeInput = null;
		importButton = null;
		customEntries = null;
	}
}
