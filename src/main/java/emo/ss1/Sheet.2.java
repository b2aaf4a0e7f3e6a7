package emo.ss1;

import app.link.area.EmbeddedObject;
import app.autofill.DefinedNameManager;
import app.engine.book.undo.NameListEdit;
import app.actions.ViewOptions;
import app.engine.doc.options.BookOptions;
import app.comment.CellExtension;
import app.format.CellStyle;
import app.model.sheet.EmbeddedContent;
import app.sheet.model.FilterItem;
import app.editor.StyleTable;
import app.editor.Workbook2;
import app.model.sheet.Worksheet;
import app.model.validation.CellValidator;
import app.util.CommonUtil;
import app.sheet.util.EmbedHelper;
import app.util.format.FormatCatalog;
import app.view.base.layout.Highlighter;

import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.Document2;
import emo.doors.DoorsDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.ss1.cellops.SheetOps;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

public class Sheet extends SheetModelBase implements Disposable, Workbook2 {

	private Document2 document;

	public StyleTable model;

	private Vector cellList = new Vector<>(0, 1);

	private Worksheet activeCell;

	private ViewOptions[] formatRuns;

	public CellStyle formatParam;

	private int activeIndex;

	/*
	 * 名称与编码值成对存放：偶数位为格式名称，奇数位为编码值
	 */
	private Vector formatNames;

	private Vector filterItems;

	private Vector auxiliaryList;

	/**
	 * 新规一个唯一的名称
	 * 
	 * @param name
	 *            原名称
	 * 
	 * @return 唯一的名称
	 * 
	 */
	public String uniqueName(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		int length = name.length();
		int end = findSuffixStart(name);
		String fore = null, back = null;
		// A name ending in a non-digit gets a number appended. For "Sheet" with existing "Sheet3",
		// the result is "Sheet4". With no such entries it is "Sheet1". A name ending in digits is
		// returned unchanged unless an entry has exactly that name.
		if (end + 1 == length) {
			back = name;
		} else {
			back = name.substring(0, end);
			fore = name.substring(end);
		}
		int number = 1;
		int size = cellList.size();
		for (int pos = 0; pos < size; pos++) {
			String cell = ((Worksheet) cellList.get(pos)).getName();
			if (fore == null) {
				int suffix = findSuffixStart(cell) + 1;
				// Names with no trailing digits, such as "Sheet" itself, are skipped and do not
				// raise the number.
				if (suffix < cell.length()) {
					String suf = cell.substring(0, suffix);
					if (back.equals(suf)) {
						try {
							suffix = Integer.parseInt(cell.substring(suffix));
						} catch (NumberFormatException ex) {

						}
						if (suffix >= number) {
							number = suffix + 1;
						}
					}
				}
			} else {
				if (name.equals(cell)) {
					return new StringBuilder(String.valueOf(name))
							.append("(").append(fore).append(")").toString();
				}
			}
		}
		return fore == null ? new StringBuilder(String.valueOf(back))
				.append(Integer.toString(number)).toString() : name;
	}

	private int findSuffixStart(String name) {
		// Returns the index of the last non-digit character. It also returns 0 when every
		// character is a digit, so that case looks the same as a name whose only non-digit is the
		// first character.
		for (int i = name.length() - 1; i >= 0; i--) {
			if (!Character.isDigit(name.charAt(i))) {
				return i;
			}
		}
		return 0;
	}

	public boolean hasFilterValue(int index, String text) {
		// A missing text or an empty filter list never matches.
		if (text == null) {
			return false;
		}
		if (filterItems == null || filterItems.size() == 0) {
			return false;
		}
		text = text.trim();
		for (int i = filterItems.size(); i-- > 0;) {
			FilterItem item = (FilterItem) filterItems.get(i);
			String name = item.getName();
			if ((name.equalsIgnoreCase(text) && !item.isLocal())
					|| (name.equalsIgnoreCase(text) && item.getSheetId() == index)) {
				return true;
			}
		}
		return false;
	}

	public CellCommand createSizeEditor(Worksheet currSheet, float value,
			int type) {
		return currSheet.createSizeEdit(value, type, 260);
	}

	public Object getCellValue(int curFocusid, int cellid, int type) {
		Worksheet item = getItemById(curFocusid);
		if (item != null) {
			return item.getValue(cellid, type);
		}
		return null;
	}

	public int getCellDimension(Worksheet currSheet, int column, int type) {
		return currSheet != null ? currSheet.getDimension(column, type) : 0;
	}

	public int getCellOffset(Worksheet currSheet, int column, int type) {
		return currSheet != null ? currSheet.getOffset(column, type) : 0;
	}

	public int selectedIndex = -1;

	public int activeColumn = -1;

	public int activeRow = -1;

	/**
	 * @return 当前设置的值
	 */
	public int getActiveRow() {
		return activeRow;
	}

	/**
	 * @return 当前设置的值
	 */
	public int getActiveColumn() {
		return activeColumn;
	}

	public void setTextColor(Color color) {
		// The updating state is turned off for the batch and restored in finally, so an exception
		// cannot leave it changed.
		boolean h = isUpdating();
		setUpdating(false);
		try {
			Worksheet[] itemInCurrentType = getSelectedCells();
			int n = itemInCurrentType != null ? itemInCurrentType.length : 0;
			for (int i = 0; i < n; i++) {
				itemInCurrentType[i].setColor(color, activeIndex);
				itemInCurrentType[i].markChanged(0x1000000L);
			}
		} finally {
			setUpdating(h);
		}
	}

	public Color getTextColor() {
		boolean b = false;
		Worksheet[] itemInCurrentType = getSelectedCells();
		int n = itemInCurrentType != null ? itemInCurrentType.length : 0;
		for (int i = 0; i < n; i++) {
			// Color.white marks a mixed selection. It is returned once a cell without the
			// attribute follows one that has it. Otherwise the current item's color is used.
			if (itemInCurrentType[i].hasAttribute(activeIndex)) {
				b = true;
			} else if (b) {
				return Color.white;
			}
		}
		Worksheet currSheet = getCurrentItem();
		return currSheet != null ? currSheet.getColor(activeIndex) : null;
	}

	public void setBoldFlag(boolean flag) {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			Worksheet[] itemInCurrentType = getSelectedCells();
			int n = itemInCurrentType != null ? itemInCurrentType.length : 0;
			for (int i = 0; i < n; i++) {
				itemInCurrentType[i].setBold(flag, activeIndex);
				itemInCurrentType[i].markChanged(0x1000000L);
			}
		} finally {
			setUpdating(h);
		}
	}

	public int getBoldFlag() {
		Worksheet[] itemInCurrentType = getSelectedCells();
		if (itemInCurrentType == null) {
			// Tri-state result: 0 when every selected cell has the attribute, 1 when none do or
			// nothing is selected, -1 when they differ.
			return 1;
		}
		boolean b = itemInCurrentType[0] != null ? itemInCurrentType[0]
				.hasAttribute(activeIndex) : false;
		for (int i = 1; i < itemInCurrentType.length; i++) {
			if (b != (itemInCurrentType[i].hasAttribute(activeIndex))) {
				return -1;
			}
		}
		return b ? 0 : 1;
	}

	public String getTitle3() {
		return document.getTitle();
	}

	public String getSubtitle() {
		return document.getSubtitle();
	}

	public Image getImage() {
		Worksheet currSheet = getCurrentItem();
		return currSheet != null ? currSheet.getImage() : null;
	}

	/**
	 * @param visible
	 *            是否显示标志
	 */

	public void setHeaderVisible(boolean visible) {
		setHeaderVisible(visible, -1);
	}

	public void setHeaderVisible(boolean visible, int type) {
		ViewOptions attr = findGridAreaByIndex(type);
		if (attr != null) {
			attr.setHeaderVisible(visible);
		}
		getCurrentItem().markChanged(0x4000000L);
	}

	public void setFooterVisible(boolean visible) {
		setFooterVisible(visible, -1);
	}

	public void setFooterVisible(boolean visible, int type) {
		ViewOptions proxy = findGridAreaByIndex(type);
		if (proxy != null) {
			proxy.setFooterVisible(visible);
		}
		getCurrentItem().markChanged(0x4000000L);
	}

	public boolean isFilterable() {
		return isFilterable(-1);
	}

	public boolean isFilterable(int type) {
		ViewOptions proxy = findGridAreaByIndex(type);
		Worksheet currSheet = getCurrentItem();
		// With no view options or no current item, sorting and filtering are allowed. On a
		// protected sheet, the validator can still forbid them.
		if (proxy == null || currSheet == null) {
			return true;
		}
		boolean v = true;
		if (currSheet.hasProtection()) {
			CellValidator vv = getCell(currSheet.getId());
			if (vv != null) {
				v = !vv.isRestricted(currSheet.getContainer().getEntry(
						currSheet.getId()));
			}
		}
		return proxy.isFilterable() && v;
	}

	public boolean isSortable() {
		return isSortable(-1);
	}

	public boolean isSortable(int type) {
		ViewOptions proxy = findGridAreaByIndex(type);
		Worksheet currSheet = getCurrentItem();
		if (proxy == null || currSheet == null) {
			return true;
		}
		boolean v = true;
		if (currSheet.hasProtection()) {
			CellValidator vv = getCell(currSheet.getId());
			if (vv != null) {
				v = !vv.isRestricted(currSheet.getContainer().getEntry(
						currSheet.getId()));
			}
		}
		return proxy.isSortable() && v;
	}

	/**
	 * 设置锁定
	 * 
	 * @param visible
	 *            boolean
	 */
	public void setLocked(boolean visible) {
		setLocked(visible, -1);
	}

	public void setLocked(boolean visible, int type) {
		ViewOptions proxy = findGridAreaByIndex(type);
		if (proxy != null) {
			proxy.setLocked(visible);
		}
		getCurrentItem().markChanged(0x8000000L);
	}

	/**
	 * 返回编辑状态标识；true为可编辑状态，false为不可编辑
	 * 
	 * @return boolean
	 */
	public boolean isEditable() {
		// Without view options everything is editable. Otherwise the active view decides.
		if (formatRuns == null) {
			return true;
		}
		return isEditable(activeIndex);
	}

	public boolean isEditable(int type) {
		ViewOptions proxy = findGridAreaByIndex(type);
		return proxy == null ? true : proxy.isEditable();
	}

	public void setDisplayFlag(boolean flag) {
		Worksheet[] itemInCurrentType = getSelectedCells();
		if (itemInCurrentType == null) {
			return;
		}
		boolean h = isUpdating();
		setUpdating(false);
		try {
			for (int i = itemInCurrentType.length - 1; i >= 0; i--) {
				itemInCurrentType[i].setDisplayFlag(flag);
				itemInCurrentType[i].markChanged(0x2000000L);
			}
		} finally {
			setUpdating(h);
		}
	}

	public int getDisplayFlag() {
		boolean b = false;
		Worksheet[] itemInCurrentType = getSelectedCells();
		if (itemInCurrentType == null) {
			return 1;
		}
		for (int i = 0; i < itemInCurrentType.length; i++) {
			// Null entries count as unset. Mixed (-1) is reported only when an unset cell follows
			// a set one.
			if (itemInCurrentType[i] != null && itemInCurrentType[i].isDisplayFlagSet()) {
				b = true;
			} else if (b) {
				return -1;
			}
		}
		return b ? 0 : 1;
	}

	public void activateSheet(int id) {
		Worksheet previous = activeCell;
		// Activation states change only when activation succeeded and the active sheet is a
		// different one. The previous sheet gets 2 and the new one gets 1.
		if (trySetActiveSheet(getCurrentViewIndex(), getItemById(id)) && previous != activeCell) {
			if (previous != null) {
				previous.setActivationState(2);
			}
			activeCell.setActivationState(1);
		}
	}

	public void activateSheetAt(int index) {
		activateSheetAt(getCurrentViewIndex(), index);
	}

	public void activateSheetAt(int type, int index) {
		Worksheet sheet = null;
		// If every sheet is hidden, the loop ends on the first sheet, and trySetActiveSheet then
		// handles the hidden case. An empty list leaves sheet null and nothing changes.
		if (index < 0 || index >= cellList.size()) {
			// 索引无效时取最后一张未隐藏的表
			for (int i = cellList.size(); i-- > 0;) {
				sheet = (Worksheet) cellList.get(i);
				if (sheet != null && !sheet.isHidden()) {
					break;
				}
			}
		} else {
			sheet = (Worksheet) cellList.get(index);
		}
		Worksheet previous = activeCell;
		if (sheet != null && trySetActiveSheet(type, sheet) && previous != activeCell) {
			if (previous != null) {
				previous.setActivationState(2);
			}
			activeCell.setActivationState(1);
		}
	}

	private boolean trySetActiveSheet(int type, Worksheet sheet) {
		if (sheet == null || !sheet.canActivate()) {
			return false;
		}
		// Only a hidden sheet starts the walk. A visible sheet, or a hidden one that getSheetIndex
		// reports as -1, is used as given.
		int index = sheet.isHidden() ? getSheetIndex(sheet) : -1;
		int wraps = 0;
		// 跳过隐藏的表；绕回两次仍未找到时，取消第一张表的隐藏并使用它
		while (index >= 0) {
			// The first sheet is unhidden only on the third time the walk reaches the end of the
			// list. Before that, the first non-hidden sheet after the start is taken.
			index++;
			if (index == cellList.size()) {
				index = 0;
				if (wraps == 2) {
					sheet = (Worksheet) cellList.get(0);
					sheet.setHidden(false);
					break;
				}
				wraps++;
			}
			sheet = (Worksheet) cellList.get(index);
			if (!sheet.isHidden()) {
				index = -1;
			}
		}
		// activeCell changes before the view check, so it is updated even when this method returns
		// false. Callers then skip the activation-state calls.
		activeCell = sheet;
		ViewOptions options = findGridAreaByIndex(type);
		// Activation counts as done only when options exist for the view and its code is empty.
		if (options != null && CommonUtil.lengthOf(options.getCode()) == 0) {
			options.setActiveSheetId(sheet.getId());
			return true;
		}
		return false;
	}

	public Vector getNameList() {
		DefinedNameManager manager = (DefinedNameManager) getManager("NAME");
		return manager != null ? manager.getNames() : null;
	}

	public Vector getAuxiliaryList() {
		return auxiliaryList;
	}

	public void setAuxiliaryList(Vector auxiliaryList) {
		this.auxiliaryList = auxiliaryList;
	}

	public byte[] getEmbeddedBytes(Worksheet sheet, String key) {
		DefinedNameManager manager = DefinedNameManager.of(this);
		EmbeddedObject object = manager != null ? manager.findObject(sheet, key) : null;
		return object != null ? object.getBytes() : null;
	}

	public EmbeddedContent getEmbeddedContent(Worksheet sheet, String key) {
		DefinedNameManager manager = DefinedNameManager.of(this);
		EmbeddedObject object = manager != null ? manager.findObject(sheet, key) : null;
		return object != null ? object.getContent() : null;
	}

	public byte[] getEmbeddedBytes(Worksheet sheet, int row, int column, String key, byte kind) {
		DefinedNameManager manager = DefinedNameManager.of(this);
		EmbeddedObject object = manager != null ? manager.findObject(sheet, key) : null;
		return object != null ? object.getBytes() : null;
	}

	public CellCommand replaceNames(Vector names, int type, String title, FilterItem item) {
		CompoundEdit collector = DefinedNameManager.getUndoCollector();
		Vector previous = null;
		// The name list is copied only when an undo collector exists. The copy is taken before any
		// change in this method, so the NameListEdit restores the earlier list.
		if (collector != null) {
			previous = (Vector) CommonUtil.deepCopy(getNameList());
		}
		setFilterItems(names);
		CellCommand command = DefinedNameManager.createNameEdit(document.getContext(), title, item, type);
		if (collector != null) {
			collector.add(new NameListEdit(this, previous, 2));
		}
		notifyChanged();
		return command;
	}

	public void setFilterItems(Vector filterItems) {
		this.filterItems = filterItems;
		// A null list also clears the stored array property.
		setArrayProperty(0, 21, filterItems != null ? filterItems.toArray() : null);
		notifyChanged();
	}

	public boolean refreshNames(boolean flag) {
		Vector names = getNameList();
		int size;
		if (names != null && (size = names.size()) != 0) {
			for (int i = 0; i < size; i++) {
				FilterItem item = (FilterItem) names.get(i);
				if (item != null) {
					String value = DefinedNameManager.resolveName(this,
							getItemById(item.getSheetId()), item.getName(), flag);
					// Stops at the first name that cannot be resolved and skips commit. Names
					// already renamed in this pass stay renamed.
					if (value == null) {
						return false;
					}
					((BookStyleTable) model).renameEntry(item.getName(), value);
					item.setValue(value);
				}
			}
			return ((BookStyleTable) model).commit(flag);
		}
		// A missing or empty name list counts as success without a commit.
		return true;
	}

	public boolean containsStyleName(String name) {
		return ((BookStyleTable) model).contains(name);
	}

	public void putFormat(String name, long value) {
		if (name == null) {
			return;
		}
		int size = formatNames.size();
		int slot = -1;
		// Scans names only, at even positions. The first null slot is remembered for reuse, but a
		// later entry with the same name takes precedence. With neither, the pair is appended.
		for (int i = 0; i < size; i += 2) {
			Object item = formatNames.get(i);
			if (item == null) {
				if (slot == -1) {
					slot = i;
				}
			} else if (name.equals(item)) {
				slot = i;
				break;
			}
		}
		if (slot == -1) {
			formatNames.add(size, name);
			formatNames.add(size + 1, Long.valueOf(value));
		} else {
			formatNames.set(slot, name);
			formatNames.set(slot + 1, value);
		}
	}

	public long getFormat(String name) {
		if (name == null) {
			return -1L;
		}
		int size = formatNames.size();
		for (int i = 0; i < size; i += 2) {
			if (name.equals(formatNames.get(i))) {
				Object value = formatNames.get(i + 1);
				if (value instanceof Long) {
					return (Long) value;
				}
				return -1L;
			}
		}
		return -1L;
	}

	public void removeFormat(String name) {
		if (name == null) {
			return;
		}
		int size = formatNames.size();
		for (int i = 0; i < size; i += 2) {
			if (name.equals(formatNames.get(i))) {
				// The value is removed before its name so index i still points at the name.
				// Removing i first would shift the value into i, and i + 1 would then delete the
				// next pair's name.
				formatNames.remove(i + 1);
				formatNames.remove(i);
				return;
			}
		}
	}

	public void setFormatList(Vector list) {
		// A null or empty list is ignored, so the stored list is never replaced by an empty one.
		if (list != null && list.size() != 0) {
			formatNames = list;
		}
	}

	public Vector getFormatList() {
		return formatNames;
	}

	public Vector getFormatNames() {
		if (formatNames == null) {
			return null;
		}
		Vector names = new Vector<>();
		int size = formatNames.size();
		for (int i = 0; i < size; i += 2) {
			Object item = formatNames.get(i);
			if (item instanceof String) {
				names.add((String) item);
			}
		}
		return names;
	}

	private void initDefaultFormats() {
		if (formatNames != null) {
			return;
		}
		formatNames = new Vector<>();
		long generalMask = 270582939648L;
		formatNames.add("\u5e38\u89c4");
		// selectedIndex is set by initDefaultStyle, so that must run first. While it is still -1,
		// the OR yields -1L, which getFormat also returns for a missing name.
		formatNames.add(Long.valueOf(generalMask | selectedIndex));
		CellStyle style = new CellStyle(document);
		style.numberFormatSet = true;
		style.formatCategory = 6;
		style.formatPattern = FormatCatalog.getPattern(0);
		long styleMask = 4294967296L;
		formatNames.add("\u767e\u5206\u6bd4");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
		style.formatCategory = 3;
		style.formatPattern = FormatCatalog.getPattern(2);
		formatNames.add("\u8d27\u5e01");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
		style.formatCategory = 3;
		style.formatPattern = FormatCatalog.getPattern(3);
		formatNames.add("\u8d27\u5e01[0]");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
		style.formatCategory = 3;
		style.formatPattern = FormatCatalog.getPattern(4);
		formatNames.add("\u5343\u4f4d\u5206\u9694");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
		style.formatCategory = 3;
		style.formatPattern = FormatCatalog.getPattern(5);
		formatNames.add("\u5343\u4f4d\u5206\u9694[0]");
		formatNames.add(Long.valueOf(styleMask | model.addStyle(style)));
	}

	private void publishFormats() {
		if (formatNames == null) {
			return;
		}
		// Works on a clone because names are replaced by String[] pairs here, and the stored list
		// must keep plain String names for the lookups above.
		Vector list = (Vector) formatNames.clone();
		int size = list.size();
		for (int i = 0; i < size; i += 2) {
			Object item = list.get(i);
			if (item instanceof String) {
				String code = null;
				String name = (String) item;
				if (name.equals("\u767e\u5206\u6bd4")) {
					code = "0";
				} else if (name.equals("\u5e38\u89c4")) {
					code = "1";
				} else if (name.equals("\u8d27\u5e01")) {
					code = "2";
				} else if (name.equals("\u8d27\u5e01[0]")) {
					code = "3";
				} else if (name.equals("\u5343\u4f4d\u5206\u9694")) {
					code = "4";
				} else if (name.equals("\u5343\u4f4d\u5206\u9694[0]")) {
					code = "5";
				}
				if (code == null) {
					// Stops at the first name without a built-in code. That entry and all later
					// ones are published unchanged.
					break;
				}
				list.set(i, new String[]{code, name});
			}
		}
		putArrayProperty(0, 18, list.toArray());
	}

	private void initDefaultStyle() {
		formatParam = new CellStyle(this);
		formatParam.fontNameSet = true;
		formatParam.fontSizeSet = true;
		formatParam.colorSet = true;
		formatParam.alignmentSet = true;
		formatParam.wrapSet = true;
		formatParam.protectionSet = true;
		// selectedIndex becomes the style table index of the default style. It is also stored as a
		// property for later reads.
		selectedIndex = model.addStyle(formatParam);
		setProperty(0, 1, 2, selectedIndex);
	}

	public boolean hasPrimaryFlag() {
		int[] options = (int[]) getProperty(0, 1, 11);
		// Without the options array these checks report false.
		if (options != null && (options[0] & BookOptions.PRIMARY_FLAG) != 0) {
			return true;
		}
		return false;
	}

	public boolean hasSecondaryFlag() {
		int[] options = (int[]) getProperty(0, 1, 11);
		if (options != null && (options[0] & BookOptions.SECONDARY_FLAG) != 0) {
			return true;
		}
		return false;
	}

	public boolean hasFlagCount() {
		int[] options = (int[]) getProperty(0, 1, 11);
		if (options != null && options[1] > 0) {
			return true;
		}
		return false;
	}

	public boolean isProtected() {
		return false;
	}

	public boolean isIntersectingRange() {
		// Always false in charting mode or with no current item. Otherwise true when any selected
		// cell overlaps any range in the current vector.
		if (!(((DoorsDocument) document).charting) && getCurrentItem() != null) {
			Vector pagePrinter = getCurrentVector();
			int n1 = pagePrinter != null ? pagePrinter.size() : 0;
			Worksheet[] itemInCurrentType = getSelectedCells();
			int n2 = itemInCurrentType != null ? itemInCurrentType.length : 0;
			for (int i = 0; i < n2; i++) {
				for (int j = 0; j < n1; j++) {
					CellRange array = (CellRange) pagePrinter.get(j);
					if (SheetOps.hasSolidOverlap(itemInCurrentType[i],
							array.getStartRow(), array.getStartColumn(),
							array.getEndRow(), array.getEndColumn())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isRangeHit(Worksheet currSheet, int celltype1, int celltype2,
			int val1, int val2) {
		if (currSheet == null || (((DoorsDocument) document).charting)) {
			return false;
		}
		// End coordinates are inclusive: start + count - 1. Starting at row 3 with 2 rows covers
		// rows 3 to 4.
		return SheetOps.hasSolidOverlap(currSheet, celltype1, celltype2,
				celltype1 + val1 - 1, celltype2 + val2 - 1);
	}

	public boolean setRangeFlag(Worksheet currSheet, int oldDataValue,
			int newDataValue, int width, int height, boolean flag) {
		if (currSheet == null || (((DoorsDocument) document).charting)) {
			return false;
		}
		return currSheet.setRangeFlag(oldDataValue, newDataValue, oldDataValue + width
				- 1, newDataValue + height - 1, flag);
	}

	public int getRangeState(Worksheet currSheet, int oldDataValue,
			int newDataValue, int width, int height) {
		return SheetOps.getFlipState(currSheet, oldDataValue, newDataValue,
				width, height);
	}

	public boolean hasDirtyCell() {
		if (cellList == null) {
			return false;
		}
		for (int i = cellList.size() - 1; i >= 0; i--) {
			if (((Worksheet) cellList.get(i)).isDirty()) {
				return true;
			}
		}
		return false;
	}

	public void applyRowHeights() {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();
			int[] selectIndexes = getSelectedIndexes();
			for (int i = 0; i < selectIndexes.length; i++) {
				Worksheet currSheet = getItemInCurrentType(selectIndexes[i]);
				((CellExtension) currSheet.getExtension()).getTracker().start(null);
				compound.add(getCellEditorSetting(currSheet));
				compound.add(((CellExtension) currSheet.getExtension()).getTracker()
						.finish());
			}

			compound.end();
			EmbedHelper.embedInto(compound, this,
					"\u8bbe\u7f6e\u884c\u9ad8");
			// The view is refreshed only after the whole compound is recorded.
			Highlighter.refreshRowHeights(document.getContext());
		} finally {
			setUpdating(h);
		}
	}

	public CellCommand getCellEditorSetting(Worksheet model2) {
		return model2.fitRowHeights();
	}

	/**
	 * 设置所选区域 的列宽
	 */
	public void applyColumnWidths() {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();
			int[] selectIndexes = getSelectedIndexes();
			for (int i = 0; i < selectIndexes.length; i++) {
				Worksheet currSheet = getItemInCurrentType(selectIndexes[i]);
				((CellExtension) currSheet.getExtension()).getTracker().start(null);
				compound.add(currSheet.fitColumnWidths());
				compound.add(((CellExtension) currSheet.getExtension()).getTracker()
						.finish());
			}
			compound.end();
			EmbedHelper.embedInto(compound, this,
					"\u8bbe\u7f6e\u5217\u5bbd");
			Highlighter.refreshColumnWidths(document.getContext());
		} finally {
			setUpdating(h);
		}
	}

	public void applyColumnWidth(int val) {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();
			int[] selectIndexes = getSelectedIndexes();

			for (int i = 0; i < selectIndexes.length; i++) {
				Worksheet currSheet = getItemInCurrentType(selectIndexes[i]);
				((CellExtension) currSheet.getExtension()).getTracker().start(null);
				compound.add(currSheet.setColumnWidth(val, 4));
				compound.add(((CellExtension) currSheet.getExtension()).getTracker()
						.finish());
			}
			compound.end();
			EmbedHelper.embedInto(compound, this,
					"\u8bbe\u7f6e\u5217\u5bbd");
			Highlighter.refreshColumnWidth(document.getContext(), val);
		} finally {
			setUpdating(h);
		}
	}

	/**
	 * 统一设置的所选列行高数值
	 */
	public void applyRowHeight(int val) {
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();
			int[] selectIndexes = getSelectedIndexes();

			for (int i = 0; i < selectIndexes.length; i++) {
				compound.add(buildRowHeightUndo(getItemInCurrentType(selectIndexes[i]), val));
			}
			compound.end();
			EmbedHelper.embedInto(compound, this,
					"\u8bbe\u7f6e\u884c\u9ad8");
			Highlighter.refreshRowHeight(document.getContext(), val);
		} finally {
			setUpdating(h);
		}
	}

	public CellCommand buildRowHeightUndo(Worksheet cc, int value) {
		// Saves and restores the updating state itself, so it can be called inside the batch
		// methods above without losing their saved state.
		boolean h = isUpdating();
		setUpdating(false);
		try {
			CompoundEdit compound = new CompoundEdit();

			((CellExtension) cc.getExtension()).getTracker().start(null);
			compound.add(cc.setRowHeight(value, 4));
			compound.add(((CellExtension) cc.getExtension()).getTracker()
					.finish());
			compound.end();
			return compound;
		} finally {
			setUpdating(h);
		}
	}
}
