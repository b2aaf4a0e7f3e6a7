/*
 * Shows a dialog that lists bookmark names from a shared list and lets the user add, delete or
 * jump to a bookmark through a CommandHandler. The list passed in carries two Long positions at
 * indexes 0 and 1, the current bookmark at index 2 and the entries from index 3. loadBookmarks
 * sorts those entries by position and splits their names into an all-names model and a state-zero
 * model; showSorted or showUnsorted then copy one of these into the cached model that the list
 * shows. Typing in the name field drives onInputChanged, which checks the name and enables
 * buttons. List selection, the sort radios and the hidden check box update the field, the view and
 * the stored preferences.
 */
package app.bookmark.ui;

import app.command.CommandHandler;
import app.event.Dismissible;
import app.page.PageUtil;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.DocumentChange;
import app.editor.toolstate.TextDocumentView;
import app.sheet.util.StringUtil;
import app.solid.image.PlatformInfo;
import app.table.selection.TypeCodes;
import app.text.cell.IndexContainer;
import app.text.cell.TextCell;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SearchableList;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import app.system.AppSystem;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BookmarkDialog extends KeyNavDialog implements ActionListener,
		SelectionListener, ListSelectionListener, Dismissible, KeyListener {
	/**
	 * Name last taken from the list or from the current bookmark. valueChanged compares against it
	 * to skip repeated selection events, and locate restores the field to it.
	 */
	private String selectedName;
	/**
	 * Set true by both show methods; while it is true, valueChanged enables the add button.
	 */
	private boolean selectionEnabled = true;
	private CommandHandler host;
	/**
	 * Shared with the caller. loadBookmarks reorders its entries in place, and delete removes
	 * entries from it.
	 */
	private List bookmarks;
	/**
	 * Static, so the height returned by init is fed back to the next dialog opened in the same
	 * run.
	 */
	private static int savedHeight;
	private InputField nameField;
	private PushButton addButton;
	private PushButton deleteButton;
	private PushButton locateButton;
	private IconCheckBox hiddenCheckBox;
	private RadioGroup sortGroup;
	private RadioIconButton locationRadio, nameRadio;
	/**
	 * allNames holds every entry name in position order and normalNames only the names with state
	 * 0. sortedNames and unsortedNames are caches built from one of these, and displayedNames
	 * points at whichever cache the list currently shows.
	 */
	private DefaultListModel normalNames, allNames, sortedNames, unsortedNames,
			displayedNames;
	private SearchableList nameList;
	/**
	 * Trimmed field text from the previous onInputChanged call, so text that has not changed skips
	 * the name check.
	 */
	private String lastInput = "";
	/**
	 * Looked up only when a command handler is given. While it is null, the add path closes
	 * without changes and the view updates are skipped.
	 */
	private AppSystem bookContext;

	/**
	 * Opens with no bookmark list and no handler, so loadBookmarks leaves every action button
	 * disabled.
	 */
	public BookmarkDialog(Frame parentFrame, boolean modalDialog) {
		super(parentFrame, modalDialog);
		setTitle("书签");

		buildLayout();
		show();
	}

	/**
	 * bookmarks and host must be set before buildLayout, which fetches bookContext only when host
	 * is non-null. The sort order shown comes from the stored PlatformInfo setting.
	 */
	public BookmarkDialog(Frame parentFrame, boolean modalDialog,
			List bookmarkList, CommandHandler commandHandler, int sortMode) {
		super(parentFrame, modalDialog);
		setTitle("书签");
		bookmarks = bookmarkList;
		host = commandHandler;
		buildLayout();
		show();
	}

	private void buildLayout() {
		if (host != null) {
			bookContext = AppSystem.getInstance(getOwner());
		}
		// The width is 244. The field and list use it, and the three action buttons are laid out
		// leftwards from its right edge.
		int w = Math.max(244, 236);
		int innerGap = 18;
		int codepointpartialGap = 22;
		nameField = new InputField("", w);
		nameField.setMaxLength(40);
		nameField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel(
				"书签名(B):", 'B'), -1, this);
		displayedNames = new DefaultListModel();
		int yPos = 40;
		nameList = new BookmarkNameList(this, displayedNames, w, 112, true);
		nameList.addWithMenu(contentPanel, 0, yPos, null, 0, this);
		yPos += 112;

		MnemonicLabel desLabel = new MnemonicLabel("排序按:");
		desLabel.layoutIn(contentPanel, 0, yPos);
		FontMetrics metrics = getFontMetrics(ThemeManager.defaultFont);
		int xPos = 8 + metrics.stringWidth("排序按:");
		int gap = 28;
		int i = metrics.stringWidth("名称(N)");
		nameRadio = new RadioIconButton("名称(N)", true, 'N');
		nameRadio.placeIn(contentPanel, xPos, yPos);
		locationRadio = new RadioIconButton("位置(L)", false, 'L');
		locationRadio.placeIn(contentPanel, xPos + gap + i, yPos);

		yPos += 20;

		String visibleLabel = ("隐藏书签(H)");

		hiddenCheckBox = new IconCheckBox(visibleLabel, false, 'H');
		hiddenCheckBox.showAt(contentPanel, 0, yPos);

		RadioIconButton[] b = { nameRadio, locationRadio };
		sortGroup = new RadioGroup(b, this, this);
		sortGroup.setStyle(1);

		yPos += codepointpartialGap + 1;
		int buttonGap = 7;
		// Buttons are 74 wide with a gap of 7: locate sits at x 170, delete at 170 - 81 = 89, and
		// add at 89 - 81 = 8.
		int vpos = w - 74;
		locateButton = new PushButton("定位(G)", 'G', contentPanel, vpos,
				yPos, this);
		vpos -= 74 + buttonGap;
		deleteButton = new PushButton("删除(D)", 'D', contentPanel, vpos,
				yPos, this);
		vpos -= 74 + buttonGap;
		addButton = new PushButton("添加(A)", 'A', contentPanel, vpos, yPos,
				this);

		yPos += codepointpartialGap;
		new GroupTitleLabel("", w).added(contentPanel, 0, yPos);
		yPos += innerGap;
		altButton = new PushButton("取消", contentPanel, locateButton.getX(),
				yPos, this);
		yPos += codepointpartialGap;
		// The value init returns is kept in the static field for the next dialog.
		savedHeight = this.init(savedHeight, w, yPos);
		// loadBookmarks needs sortGroup, hiddenCheckBox and the buttons created above.
		loadBookmarks();
		nameField.setNextFocusableComponent(nameRadio);
		addListeners();
		nameField.requestFocus();
		setButton(locateButton, altButton);

	}

	private void loadBookmarks() {
		// The stored sort mode and hidden flag set the radio and the check box before any names
		// are built.
		int sortMode = PlatformInfo.getSortMode();
		sortGroup.selectIndex(sortMode);
		boolean hiddenVisible = PlatformInfo.isShowHidden();
		hiddenCheckBox.setSelected(hiddenVisible);
		// More than three items means at least one entry follows the two positions and the current
		// bookmark. Otherwise all three buttons stay disabled.
		if (bookmarks != null && bookmarks.size() > 3) {

			// index 2 holds the current bookmark, entries start at index 3
			Object firstItem = bookmarks.get(2);
			PlatformInfo p0 = null;
			if (firstItem != null) {
				p0 = (PlatformInfo) firstItem;
			}
			int num = bookmarks.size();
			// Exchange sort of the entries by ascending position, with ties broken by ascending
			// name. Both items are reread on each pass. Example: (9,x),(4,b),(4,a) becomes
			// (4,b),(9,x),(4,a), then (4,a),(9,x),(4,b), and finally (4,a),(4,b),(9,x).
			for (int i = 3; i < num; i++) {
				for (int j = i; j < num; j++) {
					PlatformInfo info2 = (PlatformInfo) bookmarks.get(i);
					PlatformInfo info1 = (PlatformInfo) bookmarks.get(j);
					if (info1.getPosition() < info2.getPosition()) {
						bookmarks.set(i, info1);
						bookmarks.set(j, info2);
					} else if (info1.getPosition() == info2.getPosition()) {
						if (StringUtil.compare(info1.getName(), info2.getName(), false) < 0) {
							bookmarks.set(i, info1);
							bookmarks.set(j, info2);
						}
					}
				}
			}

			normalNames = new DefaultListModel();
			allNames = new DefaultListModel();
			int counter = 0;
			// allNames keeps this position order, which is the order the unsorted view shows.
			for (int i = 3; i < num; i++) {
				PlatformInfo info = (PlatformInfo) bookmarks.get(i);
				allNames.add(counter++, info.getName());

				// Only entries with state 0 are listed while the hidden box is clear.
				if (info.getState() == 0) {
					normalNames.addElement(info.getName());
				}
			}

			sortedNames = new DefaultListModel();
			unsortedNames = new DefaultListModel();
			// Mode 0 is the name radio and shows names sorted by name; any other mode shows
			// position order.
			if (sortMode == 0) {
				showSorted();
			} else {
				showUnsorted();
			}

			// The current bookmark is preselected and its name put in the field if its state is 0
			// or hidden names are shown. The method then returns with the buttons left enabled.
			// Otherwise the buttons are disabled until input or a selection enables them.
			if (p0 != null) {
				if (p0.getState() == 0
						|| (p0.getState() != 0 && hiddenVisible)) {
					selectedName = p0.getName();
					nameList.setSelectedValue(selectedName, true);
					nameField.setText(selectedName);
					nameField.selectAll();
					return;
				}
			}
			addButton.setEnabled(false);
			deleteButton.setEnabled(false);
			locateButton.setEnabled(false);
		} else {
			addButton.setEnabled(false);
			deleteButton.setEnabled(false);
			locateButton.setEnabled(false);
		}
	}

	/**
	 * The radio group already got this object as its listener when it was built; the check box and
	 * the buttons are wired here.
	 */
	private void addListeners() {
		nameField.addTextListener(this);
		nameField.addKeyListener(this);
		nameList.addListSelectionListener(this);
		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
		locateButton.addActionListener(this);
		hiddenCheckBox.addActionListener(this);
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == addButton) {
			String name = nameField.getText().trim();
			int length = name.length();
			// An empty trimmed name, a missing list or a missing bookContext closes the dialog
			// with no change.
			if (length < 1) {
				close();
				return;
			}
			if (bookmarks == null || bookContext == null) {
				close();
				return;
			}
			Vector addedSection = new Vector();
			// The new entry spans the two Long positions at indexes 0 and 1 and has state 0.
			addedSection.add(new PlatformInfo(name, ((Long) bookmarks
					.get(0)).longValue(),
					((Long) bookmarks.get(1))
							.longValue(), 0));

			TextDocumentView dv = AppLookup.getView(AppSystem.getInstance(getOwner()));
			IndexContainer iy = (IndexContainer) dv.getDocument()
					.getContainer(0);
			// A name starting with '_' is never sent to the handler. If it exactly matches a shown
			// name, the existing cell in the document's container 0 gets its start and end
			// rewritten to the new positions. Any other name goes to the handler with codes 12 and
			// 3.
			if (name.charAt(0) == '_') {
				int size = displayedNames.getSize();
				for (int i = 0; i < size; i++) {
					String old = (String) displayedNames.get(i);
					if (name.equals(old)) {
						TextCell cell = iy.find(name);
						cell.writeStartPos(
								(Long) bookmarks
										.get(0), dv
										.getDocument());
						cell.writeEndPos((Long) bookmarks
								.get(1), dv.getDocument());
						break;
					}
				}

			} else {
				host.applyProperty(addedSection, 12, 3);
			}
			close();

		} else if (source == deleteButton) {
			// With nothing selected, the field text picks the first shown name that matches it
			// ignoring case. If none matches, the trimmed text itself is the name to delete.
			int selectedIndex = nameList.getSelectedIndex();
			if (selectedIndex == -1) {
				String text = nameField.getText();
				int size = displayedNames.getSize();
				for (int i = 0; i < size; i++) {
					String old = (String) displayedNames.get(i);
					if (text.equalsIgnoreCase(old)) {
						selectedIndex = i;
						break;
					}
				}
			}
			String selectedValue = null;
			if (selectedIndex == -1) {
				if (nameField.getText().trim() == null) {
					return;
				}
				selectedValue = nameField.getText().trim();
			} else {
				selectedValue = (String) displayedNames.get(selectedIndex);
			}

			int size = bookmarks.size();
			Vector b = new Vector();
			// Only the first entry whose name matches exactly is removed. It is dropped from every
			// cached model and from the shared list, then passed to the handler with codes 12 and
			// 4, so neither cache needs rebuilding.
			for (int i = 3; i < size; i++) {
				PlatformInfo info = (PlatformInfo) bookmarks.get(i);
				if (info.getName().equals(selectedValue)) {
					sortedNames.removeElement(selectedValue);
					unsortedNames.removeElement(selectedValue);
					if (info.getState() == 0) {
						normalNames.removeElement(selectedValue);
					}
					allNames.removeElement(selectedValue);
					bookmarks.remove(i);
					b.add(info);
					host.applyProperty(b, 12, 4);
					b.removeAllElements();
					b = null;
					break;
				}
			}

			// After a delete, the field and the selection are cleared and all action buttons are
			// disabled; the next name typed re-enables them through onInputChanged.
			addButton.setEnabled(false);
			deleteButton.setEnabled(false);
			locateButton.setEnabled(false);
			nameField.setText("");
			nameList.setSelectedIndex(-1);
			altButton.setText("关闭");
			setButton(altButton, null);
			nameField.grabFocus();

		} else if (source == locateButton) {
			// Uses the same lookup as delete, ignoring case on the field text, but the entry stays
			// in the list; it is sent to the handler with codes 12 and 2.
			int selectedIndex = nameList.getSelectedIndex();
			if (selectedIndex == -1 && nameField.getText().trim() == null) {
				return;
			}
			int containedIndex = selectedIndex;
			String selectRuleVal = null;
			if (containedIndex == -1) {
				selectRuleVal = nameField.getText().trim();
				int size = displayedNames.size();
				for (int i = 0; i < size; i++) {
					String name = (String) displayedNames.get(i);
					if (name.equalsIgnoreCase(selectRuleVal)) {
						containedIndex = i;
						break;
					}
				}
				selectRuleVal = null;
			}
			int size = 0;
			String selectedValue = null;
			if (containedIndex == -1) {
				if (nameField.getText().trim() == null) {
					return;
				}
				selectedValue = nameField.getText().trim();
			} else {
				selectedValue = (String) displayedNames.get(containedIndex);
			}

			size = bookmarks.size();
			Vector b = new Vector();
			for (int i = 3; i < size; i++) {
				PlatformInfo info = (PlatformInfo) bookmarks.get(i);
				if (info.getName().equals(selectedValue)) {
					b.add(info);
					host.applyProperty(b, 12, 2);
					b.removeAllElements();
					b = null;
					break;
				}
			}
			// If the match came from the field text, the list now selects it; otherwise the field
			// goes back to selectedName.
			if (selectedIndex != containedIndex) {
				nameList.setSelectedIndex(containedIndex);
			} else {
				nameField.setText(selectedName);
			}

			nameField.requestFocus();
			nameField.selectAll();
			setButton(altButton, null);
			addButton.setEnabled(false);
			altButton.setText("关闭");

		} else if (source == hiddenCheckBox) {
			// A rebuild is needed only when some entry has a nonzero state. Clearing both caches
			// makes the show method recompute from normalNames or allNames, and the prior
			// selection is then restored if it is still shown.
			if (allNames != null && allNames.size() > 0
					&& normalNames.size() != allNames.size()) {
				Object old = nameList.getSelectedValue();
				sortedNames.removeAllElements();
				unsortedNames.removeAllElements();
				if (sortGroup.getSelectedIndex() == 0) {
					showSorted();
				} else {
					showUnsorted();
				}
				selectedName = (String) old;
				nameList.setSelectedValue(old, true);
			}
			// The choice is stored and, when a view context exists, also applied to the document
			// view.
			PlatformInfo.setShowHidden(hiddenCheckBox.isSelected());

			if (bookContext != null) {
				PageUtil.setShowHidden(AppLookup.getView(AppSystem.getInstance(getOwner())),
						hiddenCheckBox.isSelected());
			}
			nameField.grabFocus();
			altButton.setText("关闭");
		}
	}

	/**
	 * Radio group callback: index 0 shows names sorted, and 1 shows position order. With an empty
	 * list nothing is redrawn, but the mode is still stored and pushed to the view.
	 */
	public void selected(RadioGroup g, int index) {
		int rSize = displayedNames.getSize();
		if (rSize > 0) {
			if (index == 0) {
				showSorted();
			} else {
				showUnsorted();
			}
		}
		PlatformInfo.setSortMode(sortGroup.getSelectedIndex());

		if (bookContext != null) {
			PageUtil.setSortMode(AppLookup.getView(AppSystem.getInstance(getOwner())), sortGroup.getSelectedIndex());
		}
		altButton.setText("关闭");
	}

	/**
	 * Finds the first shown name equal to the trimmed input and the first equal ignoring case. For
	 * example, input "mark" with "Mark" shown gives only the case-insensitive match.
	 */
	public void onInputChanged(DocumentChange event) {
		String inputName = nameField.getText().trim();
		int exactIndex = -1, similarIndex = -1;
		int size = displayedNames.getSize();
		for (int i = 0; i < size; i++) {
			if (exactIndex == -1) {
				if (inputName.equals(displayedNames.get(i))) {
					exactIndex = i;
				}
			}
			if (similarIndex == -1) {
				if (inputName.equalsIgnoreCase((String) displayedNames.get(i))) {
					similarIndex = i;
				}
			}
			if (exactIndex != -1 && similarIndex != -1) {
				break;
			}
		}

		// Unchanged input skips the name check. Only a '_' name with an exact match gets delete
		// and locate re-enabled, since such names fail the check below.
		if (inputName.equals(lastInput)) {
			if (inputName.length() > 0 && inputName.charAt(0) == '_') {
				if (exactIndex != -1) {
					deleteButton.setEnabled(true);
					locateButton.setEnabled(true);
				}
			}
			return;
		}
		lastInput = inputName;
		// An exact match enables all three buttons without any name check.
		if (exactIndex != -1) {
			setButton(locateButton, altButton);
			setButtonsEnabled(true, true, true);
			return;
		} else {

			char ch;
			size = lastInput.length();
			if (size > 0) {
				ch = lastInput.charAt(0);
			} else {
				// An empty input takes '9' so that it falls into the digit case, and every button
				// is disabled.
				ch = '9';
			}
			// names must not start with a digit or '_' and must not contain special characters
			if (size != 0 && (size > 0 && (ch < '0' || ch > '9')) && ch != '_') {
				// Example: "my mark" fails on the space and disables every button, while "Mark1"
				// passes.
				for (int i = 0; i < size; i++) {
					ch = lastInput.charAt(i);
					if (ch == '-' || ch == '=' || ch == '!' || ch == '@'
							|| ch == '#' || ch == '$' || ch == '%' || ch == '^'
							|| ch == '&' || ch == '*' || ch == '(' || ch == ')'
							|| ch == ' ' ||
							ch == '+' || ch == '|' || ch == '\\' || ch == '~'
							|| ch == '`' || ch == '{' || ch == '}' || ch == '['
							|| ch == ']' || ch == ';' || ch == ':'
							|| ch == '\'' || ch == '"' || ch == ',' || ch == '<'
							|| ch == '>' || ch == '.' || ch == '/' || ch == '?') {
						deleteButton.setEnabled(false);
						locateButton.setEnabled(false);

						addButton.setEnabled(false);
						setButton(locateButton, altButton);
						return;
					}
				}
				// A valid name that differs only in case from a shown name enables all three
				// buttons.
				if (similarIndex != -1) {
					deleteButton.setEnabled(true);
					locateButton.setEnabled(true);
					addButton.setEnabled(true);
					return;
				} else {
					// A new valid name enables only add. The selected entry is removed and put
					// back at its own index, which leaves the contents unchanged while the model
					// reports a removal and an insertion there.
					int nSelectedDocumentIndex = nameList.getSelectedIndex();
					if (nSelectedDocumentIndex >= 0) {
						String selectedValue = (String) nameList
								.getSelectedValue();
						displayedNames.remove(nSelectedDocumentIndex);
						displayedNames.add(nSelectedDocumentIndex,
								selectedValue);
					}
					addButton.setEnabled(true);
					setButton(addButton, altButton);

					deleteButton.setEnabled(false);
					locateButton.setEnabled(false);
					return;
				}
			} else {
				// Names that are empty or start with a digit or '_' disable every button.
				deleteButton.setEnabled(false);
				addButton.setEnabled(false);
				locateButton.setEnabled(false);
				int nSelectedDocumentIndex = nameList.getSelectedIndex();
				if (nSelectedDocumentIndex >= 0) {
					String selectedValue = (String) nameList.getSelectedValue();
					displayedNames.remove(nSelectedDocumentIndex);
					displayedNames.add(nSelectedDocumentIndex, selectedValue);
				}
			}
		}
		setButton(locateButton, altButton);
	}

	private void setButtonsEnabled(boolean add, boolean delete, boolean location) {
		addButton.setEnabled(add);
		deleteButton.setEnabled(delete);
		locateButton.setEnabled(location);
	}

	/**
	 * Skips adjusting events, an empty selection and a reselected name. Because the show methods
	 * set selectedName before calling setSelectedValue, their reselection does not rewrite the
	 * field.
	 */
	public void valueChanged(ListSelectionEvent event) {
		if (event.getValueIsAdjusting()) {
			return;
		}
		if (nameList.getSelectedIndex() <= -1) {
			return;
		}
		String selectedValue = (String) nameList.getSelectedValue();
		if (selectedValue == null || selectedValue.equals(selectedName)) {
			return;
		}
		selectedName = selectedValue;
		nameField.setText(selectedName);
		nameField.selectAll();
		deleteButton.setEnabled(true);
		// Locate is enabled only when the type code at the view's selection start equals the one
		// at the bookmark cell's start. With no view or no matching cell, the locate button keeps
		// its state.
		TextDocumentView dv = null;
		if (bookContext == null)
			dv = null;
		else
			dv = AppLookup.getView(AppSystem.getInstance(getOwner()));
		if (dv != null) {
			int selectionCode = TypeCodes.getType(dv.getDocument(), dv.getSelectionStart());
			IndexContainer iy = (IndexContainer) dv.getDocument()
					.getContainer(0);
			TextCell cell = iy.find(selectedValue);
			if (cell != null) {
				int cellPosCode = TypeCodes.getType(dv.getDocument(), cell
						.readStartPos(dv.getDocument()));
				if (selectionCode == cellPosCode) {
					locateButton.setEnabled(true);
				} else {
					locateButton.setEnabled(false);
				}
			}
		}

		if (selectionEnabled) {
			addButton.setEnabled(true);
			setButton(locateButton, altButton);
		}
	}

	/**
	 * Copies the names in position order into the cache only when the cache is empty, taking them
	 * from normalNames or allNames according to the hidden box. It then shows the cache and
	 * reselects the prior value.
	 */
	private void showUnsorted() {
		Object old = nameList.getSelectedValue();
		if (unsortedNames == null || unsortedNames.size() == 0) {

			if (unsortedNames == null) {
				unsortedNames = new DefaultListModel();
			}
			DefaultListModel list;
			if (hiddenCheckBox.isSelected() == false) {
				list = normalNames;
			} else {
				list = allNames;
			}
			int size = list.size();
			int counter = 0;
			for (int i = 0; i < size; i++) {
				unsortedNames.add(counter++, list.get(i));
			}
		}
		nameList.setModel(unsortedNames);
		displayedNames = unsortedNames;
		selectedName = (String) old;
		nameList.setSelectedValue(old, true);
		selectionEnabled = true;
	}

	/**
	 * Works like showUnsorted, but the copy is exchange-sorted with StringUtil.compare; for
	 * example c, a, b becomes a, b, c.
	 */
	private void showSorted() {
		Object old = nameList.getSelectedValue();
		if (sortedNames == null || sortedNames.size() == 0) {
			if (sortedNames == null) {
				sortedNames = new DefaultListModel();
			}
			DefaultListModel list;
			if (hiddenCheckBox.isSelected() == false) {
				list = normalNames;
			} else {
				list = allNames;
			}
			int size = list.size();
			int counter = 0;
			for (int i = 0; i < size; i++) {
				sortedNames.add(counter++, list.get(i));
			}

			for (int i = 0; i < size; i++) {
				for (int j = i; j < size; j++) {
					String val1 = (String) sortedNames.get(i);
					String val2 = (String) sortedNames.get(j);
					if (StringUtil.compare(val2, val1, false) < 0) {
						sortedNames.setElementAt(sortedNames.get(j), i);
						sortedNames.setElementAt(val1, j);
					}
				}
			}
		}

		nameList.setModel(sortedNames);
		displayedNames = sortedNames;
		selectedName = (String) old;
		nameList.setSelectedValue(old, true);
		selectionEnabled = true;
	}

	public void keyTyped(KeyEvent event) {
	}

	public void keyPressed(KeyEvent event) {
	}

	/**
	 * Up and Down released outside the list move its selection by one, clamped to the ends. With 5
	 * names, Down at 4 stays at 4; with no selection, Down gives 0 and Up stays at -1; with an
	 * empty list, Down stays at -1.
	 */
	public void keyReleased(KeyEvent event) {

		int keyCode = event.getKeyCode();
		if ((keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP)
				&& nameList.hasFocus() == false) {
			int selectedIndex = nameList.getSelectedIndex();
			int nextIndex = -1;
			if (keyCode == KeyEvent.VK_DOWN) {
				int maxIndex = nameList.getModel().getSize() - 1;
				nextIndex = selectedIndex;
				if (selectedIndex != maxIndex) {
					nextIndex++;
				}
			} else {
				nextIndex = selectedIndex;
				if (selectedIndex > 0) {
					nextIndex--;
				}
			}
			nameList.setSelectedIndex(nextIndex);
		}
	}

	/**
	 * Removes the listeners and releases the list models.
	 */
	@Override
	protected void extraAction() {
		addButton.removeActionListener(this);
		deleteButton.removeActionListener(this);
		locateButton.removeActionListener(this);
		sortGroup.removeSelectionListener(this);
		if (nameField != null) {
			nameField.removeTextListener(this);
			nameField.removeKeyListener(this);
		}
		if (nameList != null) {
			nameList.removeListSelectionListener(this);
		}

		// The fields are nulled only after the listeners are detached, since the handlers
		// dereference them.
		locateButton = null;
		addButton = null;
		nameField = null;
		locationRadio = null;
		nameRadio = null;
		sortGroup = null;
		if (sortedNames != null) {
			sortedNames.removeAllElements();
			sortedNames = null;
		}
		if (unsortedNames != null) {
			unsortedNames.removeAllElements();
			unsortedNames = null;
		}
		displayedNames = null;
		if (normalNames != null) {
			normalNames.removeAllElements();
			normalNames = null;
		}
		if (allNames != null) {
			allNames.removeAllElements();
			allNames = null;
		}
		bookContext = null;
		bookmarks = null;
		nameList = null;
	}

	/**
	 * Standalone launch with no list or handler. Theme defaults are installed first so the dialog
	 * is built with them, and all action buttons open disabled.
	 */
	public static void main(String args[]) {

		ThemeManager.installDefaults(-1);
		new BookmarkDialog(null, false).show();

	}
}
