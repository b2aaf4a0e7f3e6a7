package emo.ss1;

import emo.sheet.SheetModelBase;
import app.editor.WorkbookLinkManager;
import app.editor.IWorkbook;
import app.dnd2.OfficeContext;
import app.calc.DrawUtil;
import app.calc.Recalc;
import app.sheetformat.SheetPrintPreview;
import app.door.check.CellReferenceFinder;
import app.autofill.DefinedNameManager;
import app.editor.FormulaValue;
import app.paste.CellRange;
import app.paste.ClipPasteHelper;
import app.ui.layout3.ScrollLayout;
import app.view.dialog.ViewManagerDialog;
import app.chart.wizard.text.ChartWizardText;
import app.edit.values.CellValueCommand;
import app.dialog3.RangeCodec;
import app.style.book.link.StyleNames;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import emo.doors.CellOps;
import emo.doors.Disposable;
import emo.doors.AppDocument;
import emo.doors.SparseArray;
import emo.file.print.PrintSetup;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.cellops.SheetEdits;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import app.editor2.ObjectStateHandler;
import app.comment.CellExtension;
import app.solid.image.IntList;
import app.solid.image.NameEntry;
import emo.ss1.Sheet;
import emo.sheet.Cell2;
import app.ui.sheet.listener.ColumnChangeNotifier;
import app.ui.sheet.listener.RowChangeNotifier;
import emo.doors.DoorsDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.ss1.cellops.SheetRules;
import app.door.check.DoorCheck;
import app.link.area.EmbeddedObject;
import app.formula.eval.DoorHitUtil;
import app.actions.SheetRefCache;
import app.events.SheetListener;
import app.editor.StyleTable;
import app.dialog3.FileCopier;
import app.style2.format.FormatUtil;
import emo.doors.ChangeLog;
import emo.doors.DocumentUnits;
import emo.doors.value.ErrorValue;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.RowHeightUtil;
import app.solid.image.CellStyle;
import office.sheet.grid.area.GridArea;

import java.util.Arrays;
import java.util.Vector;

public abstract class Workbook extends SheetModelBase implements Disposable, IWorkbook {
	// members declared in the Sheet section of the book (emo.ss1.Sheet)
	public abstract int getCurrentIndex2();

	public abstract void startEditing();

	public abstract boolean hasPageIndex();

	public abstract int[] getSelectedCellIndexes();

	public abstract void fireEvent(Sheet[] sheets, CellRange[] ranges, int action, CompoundEdit edit);

	public abstract int nextFreeWidgetId();

	public abstract void removeProperty(int sheet, int row);

	public abstract void setCurrentIndex(int index);

	protected abstract void storeItemIds();

	public abstract int getZoom();

	public abstract boolean setRangeFlag(Sheet sheet, int row, int col, int rowCount, int colCount, boolean flag);

	protected abstract boolean allCellsLoaded();

	public abstract void setEditing(boolean editing);

	protected abstract void cleanupSheet();

	protected abstract void notifyListeners(Sheet[] sheets, int kind, CompoundEdit edit);

	protected AppDocument document;
	/** 工作表容器 */
	protected Vector cellList = new Vector(0, 1);

	protected SparseArray cells;
	/** 图表工作表容器 */
	protected Vector chartSheets;

	protected Sheet activeCell;

	protected GridArea[] formatRuns;

	public int markIndex = -1;
	/** 工作表默认名字已用的编号，第0位为最近分配的编号 */
	protected int[] rowIds;
	/** 图表工作表默认名字已用的编号，第0位为最近分配的编号 */
	protected int[] colIds;

	private WorkbookLinkManager accessor;

	protected FileCopier commandLog;

	protected int anchorIndex;

	protected int activeIndex;

	/** 得到下一个图表工作表的默认名字 */
	public String nextChartName() {
		return ChartWizardText.chartLocationLabels[5] + nextFreeNumber(colIds)[0];
	}

	/** 给新建的工作表取默认名字 */
	private void nameNewSheet(Sheet sheet) {
		if (sheet.isChartSheet()) {
			colIds = nextFreeNumber(colIds);
			sheet.setName(ChartWizardText.chartLocationLabels[5] + colIds[0]);
		} else {
			rowIds = nextFreeNumber(rowIds);
			sheet.setName("\u5de5\u4f5c\u8868" + rowIds[0]);
		}
	}

	/**
	 * 分配下一个未用的编号，返回新数组：第0位为分配到的编号，其余为升序的已用编号
	 */
	private int[] nextFreeNumber(int[] used) {
		if (used == null) {
			int[] ret = new int[2];
			ret[1] = 1;
			ret[0] = 1;
			return ret;
		}
		int num = used[0] + 1;
		int length = used.length;
		for (int pos = 1; pos < length; pos++) {
			if (used[pos] == num) {
				num++;
			} else if (used[pos] > num) {
				int[] ret = new int[length + 1];
				System.arraycopy(used, 1, ret, 1, pos - 1);
				ret[pos] = num;
				ret[0] = num;
				System.arraycopy(used, pos, ret, pos + 1, length - pos);
				return ret;
			}
		}
		int[] ret = new int[length + 1];
		System.arraycopy(used, 1, ret, 1, length - 1);
		ret[length] = num;
		ret[0] = num;
		return ret;
	}

	///////////////////////////////// 以下是Sheet的增删改方法/////////////////////
	/** 修改sheet对象的名称 */
	public boolean renameSheet(Sheet sheet, String name) {
		if (sheet == null || name == null) {
			return false;
		}
		if (!SheetUtil.isValidNameString(name)) {
			return false;
		}
		Sheet tempSheet = null;
		for (int pos = 0, size = cellList.size(); pos < size; pos++) {
			tempSheet = (Sheet) this.cellList.get(pos);
			if (sheet != tempSheet
					&& SheetUtil.equalsIgnoreWidth(name, tempSheet.getName())) {
				return false;
			}
		}
		if (applyRename(sheet, name)) {
			document.getAppSystem().getSessionState().refreshSelection(document, null);
			return true;
		}
		return false;
	}

	/** 执行对sheet的名称修改操作 */
	protected boolean applyRename(Sheet sheet, String name) {
		try {
			StyleNames.renameSheet(document.getAppSystem(),
					sheet.getName(), name);
		} catch (Exception e) {
		}
		if (!name.equals(sheet.getName())) {
			SheetOps.renameLinks(this, sheet
					.getName(), name);
			sheet.setName(name);
			registerNumber(sheet);
		}
		startEditing();
		try {
			OfficeContext.notifyRenamed(document, sheet);
		} catch (Exception e) {
		}
		fireRangeChanged(2, getCurrentIndex2());
		return true;
	}

	/** 从后往前登记容器中工作表名字的编号 */
	protected void refreshNames(Vector vector) {
		if (vector == null) {
			return;
		}
		for (int pos = vector.size() - 1; pos >= 0; --pos) {
			registerNumber((Sheet) vector.get(pos));
		}
	}

	/** 登记工作表名字中默认名字的编号 */
	private void registerNumber(Sheet sheet) {
		String name = sheet.getName();
		if (name == null) {
			return;
		}
		name = SheetUtil.toHalfWidth(name);
		name = name.toLowerCase();
		boolean isChart = false;
		if (name.startsWith(ChartWizardText.chartLocationLabels[5]
				.toLowerCase())) {
			try {
				Integer count = Integer.valueOf(name
						.substring(ChartWizardText.chartLocationLabels[5]
								.length()));
				isChart = (count != null);
			} catch (Exception e) {
			}
		}
		if (isChart) {
			colIds = addNumberFromName(
					ChartWizardText.chartLocationLabels[5].toLowerCase(),
					name, colIds);
		} else {
			rowIds = addNumberFromName("\u5de5\u4f5c\u8868".toLowerCase(), name,
					rowIds);
		}
	}

	/**
	 * 把名字中前缀后面的数字按升序存入数组
	 * 
	 * @param str
	 *            前缀
	 * @param name
	 *            名字
	 * @param array
	 *            已用编号数组
	 * @return 新的编号数组
	 */
	private int[] addNumberFromName(String str, String name, int[] array) {
		int prefix = str.length();
		Integer suffix = null;
		try {
			if (name.startsWith(str)) {
				suffix = Integer.valueOf(name.substring(prefix));
				if (suffix != null) {
					int num = suffix.intValue();
					if (num <= 0) {
						return array;
					}
					if (array == null) {
						array = new int[2];
						array[0] = 0;
						array[1] = num;
					} else {
						// 把number按照从低到高插入到数组中
						int length = array.length;
						boolean isExist = false;
						for (int pos = 1; pos < length; pos++) {
							if (num == array[pos]) {
								isExist = true;
								break;
							} else if (num < array[pos]) {
								isExist = true;
								int[] ret = new int[length + 1];
								System.arraycopy(array, 0, ret, 0, pos);
								ret[pos] = num;
								System
										.arraycopy(array, pos, ret, pos + 1,
												length - pos);
								array = ret;
								break;
							}
						}
						if (!isExist) {
							int[] ret = new int[length + 1];
							System.arraycopy(array, 0, ret, 0, length);
							ret[length] = num;
							array = ret;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return array;
	}

	/**
	 * 重新计算并重绘所有工作表
	 */
	protected void refreshSheetViews() {
		if (cellList == null && chartSheets == null)
			return;
		boolean redraw = false;
		if (hasPageIndex()) {
			redraw = isFlagTwo();
		} else if (getStyleSheet().getViewMode() < 3
				|| getStyleSheet().isSplitView()) {
			redraw = true;
		} else {
			redraw = getZoom() != 1 && isFlagTwo();
		}
		Vector allSheets = new Vector();
		if (cellList != null) {
			allSheets.addAll(cellList);
		}

		if (chartSheets != null) {
			allSheets.addAll(chartSheets);
		}
		Sheet[] array = (Sheet[]) allSheets.toArray(new Sheet[allSheets
				.size()]);
		Recalc.recalcCells(this, array, true);
		if (redraw) {
			DrawUtil.redrawList(this, allSheets);
		} else {
			DrawUtil.redrawListFlagged(this, allSheets, false, true);
		}
	}

	/**
	 * 重绘给定的工作表
	 */
	protected void refreshChangedViews(Vector sheets, boolean viewport) {
		if (sheets == null) {
			return;
		}
		DrawUtil.redrawListFlagged(this, sheets, viewport, true);
	}

	public boolean editCell(Sheet sheet, int row, int col) {
		if (setRangeFlag(sheet, row, col, row, col, true)) {
			return false;
		}
		SheetEdits.refreshCellObject(this,
				sheet, row, col,
				sheet.getCellValue(row, col),
				1);
		Recalc.fillRange(this, sheet, row, col, row, col);
		sheet.markDirty(16777218L);
		return true;
	}

	/** 通过id得到对应的Sheet名字 */
	public String getSheetName(int id) {
		Sheet sheet = getItemById(id);
		return sheet != null ? sheet.getName() : null;
	}

	/** 应用工作表的名字，每行为id字符加名字 */
	public void applyNames(Object names) {
		String text;
		if (names instanceof String && (text = (String) names).length() > 0) {
			int lt;
			for (String str = text; str.length() > 0; str = str.substring(
					lt + 1, str.length())) {
				lt = str.indexOf("\n");
				if (lt <= 0) {
					return;
				}
				String line = str.substring(0, lt);
				Sheet sheet = getItemById(line.charAt(0));
				if (sheet != null) {
					sheet.setName(line.substring(1, lt));
				}

			}
		}
	}

	/** 在当前工作表处插入与选中个数相同的工作表 */
	public Sheet copySelection() {
		if (!SheetEdits.hasRoomForCells(this)) {
			MessageDialog.showErrorCode("w10714");
			return null;
		}
		return activeCell != null ? insertSheets(activeCell.getId(), getSelectedIndexes()) : null;
	}

	//////////////////////////// 以下是Sheet的添加方法////////////////////////
	/** 添加一个新的Sheet对象 */
	public void addSheet(Sheet sheet) {
		if (isStructureProtected()) {
			MessageDialog.showErrorCode("w11414");
			return;
		}
		if (cellList.size() > 65536) {
			MessageDialog.showErrorCode("w10714");
			return;
		}
		addSheetAt(sheet);
	}

	/** 在指定的位置添加一个新的工作表 */
	protected void addSheetAt(Sheet sheet) {
		int[] ids = sheet == null ? new int[] { -1 } : new int[] { indexOfItemId(sheet
				.getId()) };
		insertSheets(sheet == null ? -1 : sheet.getId(), ids);
	}

	/**
	 * 插入多个Sheet对象
	 * 
	 * @param id
	 *            插入位置处工作表的id，-1表示追加到最后
	 * @param ids
	 *            长度为插入的个数
	 * @return 插入的第一个工作表
	 */
	public Sheet insertSheets(int id, int[] ids) {
		if (isStructureProtected()) {
			MessageDialog.showErrorCode("w11414");
			return null;
		}

		String record = String.valueOf('2')
				+ '\0' + CellOps.encodeIndex(id);
		boolean terminal = isSheetReady();
		int nextIndex = nextFreeShapeId();
		AppSystem app = document.getAppSystem();
		Sheet result = null;
		// 插入一个空白的Sheet对象
		if (id == -1) {
			result = createSheetItem(id, terminal ? ids[0] : nextIndex,
					(byte) 0);
			SheetOps.collectCellLinks(this, false, false);
			SheetOps.refreshLinkListeners(app);
			moveActiveCell(getCurrentIndex2(), result);
			updateAfterChange(this, 2097152L);
			fireRangeChanged(3, getCurrentIndex2());
			app.getSessionState().notifySheetAdded(document, result);
			app.getSessionState().refreshSelection(document, null);
			try {
				OfficeContext.notifyAdded(document, new Sheet[] { result });
			} catch (Exception e) {
			}
			startEditing();
			record += CellOps.encodeIndex(terminal ? ids[0] : nextIndex);
			RangeCodec.recordChange(this, record, null);
			RangeCodec.recordRange(this, record, getColumnIds(), getCurrentVector(), null, null);
			return result;
		}

		int pos = indexOfItemId(id);
		nextIndex += ids.length;
		Sheet[] cells = new Sheet[ids.length];
		for (int i = 0; i < ids.length; i++) {
			if (terminal) {
				nextIndex = ids[i];
			} else {
				nextIndex--;
			}
			record += CellOps.encodeIndex(nextIndex);
			cells[i] = createSheetItem(pos++, nextIndex, (byte) 0);
			if (result == null) {
				result = cells[i];
			}
		}
		SheetOps.collectCellLinks(this, false, false);
		SheetOps.refreshLinkListeners(app);
		moveActiveCell(getCurrentIndex2(), result);
		updateAfterChange(this, 2097152L);
		app.getSessionState().refreshSelection(document, null);
		try {
			OfficeContext.notifyAdded(document, cells);
		} catch (Exception e) {
		}
		startEditing();
		RangeCodec.recordChange(this, record, null);
		RangeCodec.recordChangeWithAttr(this, record, null,
				getDocument().getTrackedItem());
		return result;
	}

	public Sheet[] insertSheetRange(int pos, int count) {
		if (count <= 0) {
			return null;
		}
		int id = getItemIdAt(pos);
		String str = String.valueOf('2') + '\0';
		str += CellOps.encodeIndex(id);
		int sheetId = nextFreeShapeId() + count;

		Sheet[] sheets = new Sheet[count];
		// 循环每个需要添加的对象Sheet
		for (int index = 0; index < count; index++) {
			sheetId--;
			str += CellOps.encodeIndex(sheetId);

			int insert = pos;
			if (pos != -1) {
				pos++;
			} else {
				insert = pos;
			}
			sheets[index] = createSheetItem(insert, sheetId, (byte) 0);
		}
		moveActiveCell(getCurrentIndex2(), sheets[0]);
		updateAfterChange(this, 2097152L);
		SheetOps.collectCellLinks(this, false, false);
		SheetOps.refreshLinkListeners(document.getAppSystem());
		document.getAppSystem().getSessionState().refreshSelection(getDocument(), null);
		try {
			OfficeContext.notifyAdded(document, sheets);
		} catch (Exception e) {
		}
		startEditing();
		RangeCodec.recordChange(this, str, null);
		RangeCodec.recordChangeWithAttr(this, str, null,
				getDocument().getTrackedItem());
		return sheets;
	}

	public Sheet appendDefaultSheet() {
		return appendSheet();
	}

	/** 追加表 */
	public Sheet appendSheet() {
		return insertSheet(-1);
	}

	public Sheet insertSheet(int id) {
		return createSheet(id, (byte) 0);
	}

	public Sheet insertSheetOfType(byte varType) {
		return createSheet(-1, varType);
	}

	public Sheet createSheet(int id, byte varType) {
		Sheet sheet = createSheetItem(id, nextFreeShapeId(), varType);
		SheetOps.collectCellLinks(this, false, false);
		SheetOps.refreshLinkListeners(document.getAppSystem());
		fireRangeChanged(3, getCurrentIndex2());
		document.getAppSystem().getSessionState().refreshSelection(getDocument(), null);
		// 关联撤销操作
		String record = String.valueOf('2')
				+ '\0'
				+ CellOps.encodeIndex(-1)
				+ CellOps.encodeIndex(sheet.getId());
		RangeCodec.recordChange(this, record, null);
		RangeCodec.recordChangeWithAttr(this, record, null,
				getDocument().getTrackedItem());
		try {
			OfficeContext.notifyAdded(document, new Sheet[] { sheet });
		} catch (Exception e) {
		}
		return sheet;
	}

	/** 复制Sheet */
	public Sheet duplicateSheet(Sheet sheet) {
		if (isStructureProtected()) {
			MessageDialog.showErrorCode("w11414");
			return null;
		}
		if (cellList.size() > 65536) {
			return null;
		}

		Sheet copySheet = createSheetItem(indexOfItem(sheet),
				nextFreeShapeId(), (byte) 1);
		ScrollLayout[] all = (ScrollLayout[]) copySheet.getScrollLayouts();
		for (int i = 0; i < all.length; i++) {
			all[i].setFrozen(false);
			all[i].setClipped(false);
		}
		copySheet.setHidden(false);
		SheetOps.collectCellLinks(this, false, false);
		SheetOps.refreshLinkListeners(document.getAppSystem());
		try {
			OfficeContext.notifyAdded(document, new Sheet[] { copySheet });
		} catch (Exception e) {
		}
		String record = String.valueOf('2')
				+ '\u0001' + CellOps.encodeIndex(sheet.getId())
				+ CellOps.encodeIndex(copySheet.getId()); // 关联撤销操作
		RangeCodec.recordChange(this, record, null);
		RangeCodec.recordChangeWithAttr(this, record, null,
				getDocument().getTrackedItem());
		return copySheet;
	}

	/**
	 * 创建Sheet对象
	 * 
	 * @param id
	 *            在容器中插入的位置，-1表示追加到最后
	 * @param flag
	 *            sheet的唯一标识
	 * @param varType
	 *            Sheet的类型
	 * @return 新建的工作表，已满时为null
	 */
	public Sheet createSheetItem(int id, int flag, byte varType) {
		if (cellList.size() > 65536) {
			return null;
		}
		Sheet sheet = new Cell2(this, flag);
		sheet.setSheetType(varType);
		nameNewSheet(sheet);
		if (id == -1) {
			cellList.add(sheet);
		} else {
			cellList.insertElementAt(sheet, id);
		}
		if (formatRuns != null && !isSheetReady()) {
			int count = formatRuns.length;
			for (int pos = 0; pos < count; pos++) {
				if (SheetUtil.getLimitCode(formatRuns[pos].getStyleIndex()) == 0) {
					sheet.setStyleIndex(formatRuns[pos].getAttrIndex());
				}
			}
		}
		SheetEdits.shiftSheetIndexes(this, formatRuns, cellList, id,
				activeIndex, 0);
		SheetPrintPreview.insertPageBreak(id != -1 ? id : cellList.size() - 1, this);
		document.fireItemEvent(32, sheet);
		return sheet;
	}

	/**
	 * 把选中的工作表移动到指定位置
	 * 
	 * @param index
	 *            目标位置
	 */
	public void selectTab(int index) {
		if (isStructureProtected()) {
			MessageDialog.showErrorCode("w11414");
			return;
		}
		AppSystem appSystem = document.getAppSystem();
		appSystem.setEnabled(false);
		int sheetID = getCurrentItem().getId();
		startEditing();
		if (getStyleSheet() != null) {
			int[] ids = getSelectedIndexes();
			formatPosition(sheetID, index, ids);
			String record = "" + CellOps.encodeIndex(sheetID) + (char) index;
			RangeCodec.recordRows(this,
					String.valueOf('4'), ids, null, record,
					null);
			RangeCodec.recordRowsFull(this, String
					.valueOf('4'), ids, null, record,
					null);
		}
		String tabName = getTitle2();
		String source = (index == cellList.size()) ? null : ((Sheet) cellList
				.get(index)).getName();
		StyleNames.updateTabName(this, tabName, source);
		appSystem.setEnabled(true);
	}

	/**
	 * 移动工作表
	 * 
	 * @param formatID
	 *            作为当前工作表的id
	 * @param index
	 *            目标位置
	 * @param ids
	 *            要移动的sheet数组
	 * @return 撤销操作时的code
	 */
	public String formatPosition(int formatID, int index, int[] ids) {
		String record = "" + (char) index;
		Sheet formatSheet = getItemById(formatID);
		moveActiveCell(getCurrentIndex2(), formatSheet);
		record += moveSheets(index, ids);
		return record;
	}

	/**
	 * 把多个sheet对象移动到目标位置
	 * 
	 * @param mvtDestID
	 *            目标位置
	 * @param ids
	 *            要移动的sheet数组
	 * @return 撤销操作时的code
	 */
	public String moveSheets(int mvtDestID, int[] ids) {
		String record = "";
		Vector insertSheet = new Vector();// 待移动的Sheet数组
		int mvtDestSrc = mvtDestID;
		Arrays.sort(ids);
		int insertResult = 0;
		boolean hasFound = false;
		for (int i = ids.length; i-- > 0;) {
			int id = ids[i];
			if (id > mvtDestID) {
				hasFound = true;
			}
			record += (char) id;
			Sheet sheet = (Sheet) getItemOfType((byte) 0, id);
			insertSheet.add(0, sheet);// 保证原有顺序
			if (id < mvtDestSrc) {
				insertResult++;
			}
		}

		Vector tempVec = (Vector) cellList.clone();
		cellList.removeAll(insertSheet);
		int index = mvtDestSrc - insertResult;
		if (index >= cellList.size()) {
			cellList.addAll(insertSheet);
		} else {
			cellList.addAll(index, insertSheet);
		}
		for (int i = ids.length; --i >= 0;) {
			int at = indexOfItem((Sheet) insertSheet.elementAt(i));
			SheetPrintPreview.copyRowRange(ids[i], at, this);
		}
		Object[] ranges = SheetOps.collectCellLinks(
				this, hasFound, true);
		SheetOps.refreshLinkListeners(document.getAppSystem());
		CellReferenceFinder.refreshLinkedSheets(this, ranges);
		Recalc.recalcSheet(this);

		int id = indexOfItem((Sheet) insertSheet.elementAt(0));
		SheetEdits.shiftSheetIndexes(
				this, this.formatRuns, tempVec, id, activeIndex, 2);
		updateAfterChange(this, 2097152L);
		startEditing();
		document.getAppSystem().getSessionState().refreshSelection(document, null);
		ClipPasteHelper.cancelCutAndReset(document.getAppSystem());
		return record;
	}

	/////////////////////////////// 以下是Sheet的删除方法////////////////////////////
	public boolean prepareDelete() {
		if (cellList.size() == getSelectedIndexes().length) {
			if (document.getAppSystem().getViewManager().checkCanClose(document,
					document, true) != 0) {
				return false;
			}
		} else if (allCellsLoaded()) {
			MessageDialog.showErrorCode("w10149");
			return false;
		}
		int[] indexes = getSelectedCellIndexes();
		// 有非空的工作表时需要确认
		for (int pos = indexes.length; --pos >= 0;) {
			Sheet sheet = getItemById(indexes[pos]);
			if (!sheet.isLocked()) {
				ISolidObject[] objects = ((CellExtension) sheet.getExtension())
						.getCurrentObjects();
				if ((objects == null || objects.length == 0)
						&& sheet.getFirstRow() < 0 && sheet.getFirstCol() < 0)
					continue;
			}
			if (MessageDialog.showErrorCode("w20176") != 0) {
				return false;
			}
			break;
		}
		setEditing(true);
		return moveSheetsTo(getCurrentItem().getId(), indexes);
	}

	public void deleteSheet(int index) {
		deleteSheetAt(index, true);
	}

	public void deleteSheetAt(int index, boolean force) {
		Sheet sheet = getItemById(index);
		if (sheet != null) {
			byte code = SheetUtil.getLimitCode(index);
			if (code == 20) {
				if (cells != null)
					cells.removeAt(index);
				sheet.dispose();
				sheet = null;
			} else if (code == 10) {
				if (chartSheets != null) {
					EmbedHelper.resolveUndoManager(getDocument().getAppSystem()).removeEntry(getTitle2(), index);
					removeGridArea(index);
					if (force) {
						if (index == anchorIndex) {
							if (formatRuns.length - 1 >= 0) {
								activeIndex = formatRuns[formatRuns.length - 1]
										.getAttrIndex();
							} else {
								activeIndex = 0;
							}
						} else {
							activeIndex = anchorIndex;
						}
					}
					SheetEdits.shiftSheetIndexes(this, formatRuns, null, indexOfItem(sheet), index, 1);
					Vector v = new Vector();
					v.add(sheet);
					refreshChangedViews(v, false);

					chartSheets.remove(sheet);
				}
			}

		}
	}

	/** 删除给定的工作表并记录撤销信息 */
	public boolean moveSheetsTo(int objId, int[] ids) {
		AppSystem appSystem = document.getAppSystem();
		appSystem.setEnabled(false);
		if (!deleteSheetsByIndex(ids)) {
			appSystem.setEnabled(true);
			return false;
		}
		String encodedIds = String.valueOf(CellOps.encodeIndex(objId));
		// 相关撤销操作
		RangeCodec.recordDelete(this, String
				.valueOf('5'), ids, null,
				encodedIds);
		RangeCodec.recordRowsFull(this, String
				.valueOf('5'), ids, null,
				encodedIds, null);
		appSystem.setEnabled(true);

		StyleNames.refreshStyles(appSystem);
		return true;
	}

	public int deleteSheets(Sheet[] sheets) {
		if (sheets == null) {
			return 0;
		}
		if (getColumnCount() == sheets.length) {
			return getDocument().getAppSystem().getViewManager().checkCanClose(document, document, false);
		}
		if (allSheetsSelected(sheets)) {
			MessageDialog.showErrorCode("w10149");
			return 0;
		}
		return 0;
	}

	/**
	 * 判断除isPinned的工作表外，是否所有工作表都在给定数组中
	 */
	private boolean allSheetsSelected(Sheet[] sheets) {
		int sheetCount = cellList.size();
		for (int i = 0; i < sheetCount; i++) {
			Sheet sheet = (Sheet) cellList.get(i);
			if (sheet.isHidden()) {
				continue;
			}
			boolean needDelete = true;
			for (int j = sheets.length - 1; j >= 0; j--) {
				if (sheet == sheets[j]) {
					needDelete = false;
					break;
				}
			}
			if (needDelete) {
				return false;
			}
		}
		return true;
	}

	public void deleteSheetArray(Sheet[] sheets) {
		if (sheets == null) {
			return;
		}
		int length = sheets.length;
		int[] ids = new int[length];
		for (int i = 0; i < length; i++) {
			ids[i] = sheets[i].getId();
		}
		deleteSheetsByIndex(ids);
	}

	/**
	 * 根据Sheet的id进行删除操作
	 * 
	 * @param ids
	 *            需要删除的Sheet的id数组
	 */
	public boolean deleteSheetsByIndex(int[] ids) {
		int length = ids != null ? ids.length : 0;
		if (length <= 0) {
			return false;
		}
		Sheet[] sheets = new Sheet[length];
		for (int i = 0; i < length; i++) {
			sheets[i] = getItemById(ids[i]);
			if (!sheets[i].canDelete()) {
				return false;
			}
		}
		if (cellList.size() == length) {
			Vector vector = cellList;
			DrawUtil.removeListEntries(this, vector);
			Recalc.onSelect(document.getAppSystem(), this);
			cleanupSheet();
			return false;
		}
		boolean enabled = isEnabled();
		setUpdating(false);
		try {
			int index = removeSheets(sheets);
			if (index == -1) {
				return false;
			}
			if (index >= cellList.size()) {
				index = 0;
			}
			if (SheetUtil.getLimitCode(getCurrentIndex2()) != 0) {
				setCurrentIndex(0);
			}
			moveActiveCell(getCurrentIndex2(), (Sheet) this.cellList.get(index));
			int id = getCurrentId();
			if (SheetUtil.getLimitCode(id) != 0) {
				id = ((Sheet) cellList.get(0)).getId();
			}
			replaceGridAreaIndexes(ids, id);
			updateAfterChange(this, 2097152L);
			document.getAppSystem().getSessionState()
					.refreshSelection(getDocument(), null);
			EmbedHelper.repaintComponents(document
					.getAppSystem());
			fireRangeChanged(4, getCurrentIndex2());
		} finally {
			setUpdating(enabled);
		}
		this.disposeAll(sheets);
		return true;
	}

	/** 从容器中删除Sheets，返回最后删除的工作表原来的位置 */
	protected int removeSheets(Sheet[] sheets) {
		try {
			OfficeContext.notifyRemoved(document, sheets);
		} catch (Exception e) {
		}
		notifyListeners(sheets, 3, null);
		Vector vector = new Vector();
		int length = sheets.length;
		int[] sheetIndexes = new int[length];
		for (int i = 0; i < length; i++) {
			sheetIndexes[i] = sheets[i].getId();
			vector.add(sheets[i]);
		}
		DrawUtil.removeListEntries(this, vector);
		AppSystem appSystem = getDocument().getAppSystem();
		if (!hasPageIndex()) {
			CellReferenceFinder.refreshDependents(
					this, sheetIndexes);
			ClipPasteHelper.cancelCutAndReset(appSystem);
			ClipPasteHelper.handleCancel(appSystem);
			if (!appSystem.sessionState.isFlagSet(4)) {
				ClipItem item = appSystem.getClipboard().getClip(appSystem);
				if ((item != null) && (item.getAssistant() instanceof CellRange)) {
					final CellRange clip = (CellRange) item.getAssistant();
					if (!clip.isDetached() && !clip.hasCellGrid()) {
						appSystem.getClipboard().deleteClip(appSystem, 0);
					}
				}
			}
			appSystem.getClipboard().deleteSheetUpdate(document);
			DefinedNameManager instance = DefinedNameManager.findFor(this);
			if (instance != null) {
				instance.removeSheets(sheets);
			}
			(new CellValueCommand(appSystem, getTitle2(), sheetIndexes)).execute();
			if (EmbedHelper.resolveUndoManager(getDocument().getAppSystem()) != null) {
				for (int i = 0; i < length; i++) {
					EmbedHelper.resolveUndoManager(appSystem)
							.removeIndexed(getTitle2(),
									sheetIndexes[i]);
				}
			}

		}
		int idx = 0;
		String[] nameArray = new String[length];
		for (int i = 0; i < length; i++) {
			if ((idx = SheetEdits.indexOfSheet(cellList, sheets[i])) != -1) {
				SheetEdits.shiftSheetIndexes(this, this.formatRuns, this.cellList,
						idx, activeIndex, 1);
				SheetPrintPreview.setRowSpan(
						idx, this);
				ViewManagerDialog.clearViewData(this, sheets[i]
						.getId());
				Object printIndexOb = getProperty(sheets[i].getId(), 201, 42);
				if (printIndexOb instanceof Integer) {
					emo.file.print.DocumentInfo.releaseSlot(document, (Integer) printIndexOb, 0);
				}
				SheetEdits.refreshCells(this, sheets[i], 0, 0,
						1048575,
						16383);
				cellList.remove(sheets[i]);
				nameArray[i] = sheets[i].getName();
			}
		}
		SheetOps.refreshLinks(this, nameArray);
		SheetOps.refreshLinkListeners(appSystem);
		Recalc.recalcSheet(this);

		return idx;
	}
    public int lastIndex = -1;

    protected void disposeAll(Sheet[] arrSheet) {
        if (arrSheet == null) return;
        // Disposes from last to first and clears each slot, so the array holds no references
        // afterwards. A null array is ignored.
        for (int i = arrSheet.length - 1; i >= 0; i--) {
            arrSheet[i].dispose();
            arrSheet[i] = null;
        }
    }

    public void selectIndex(int index) {
        this.fireSelection(index);
    }

    public void fireSelection(int index) {
        String tmpTitle = null;
        // An index of -1 means no selection, and a null title is then passed on.
        if (index != -1) {
            Sheet sel = this.getItemInCurrentType(index);
            tmpTitle = sel != null ? sel.getName() : null;
        }
        // The workbook is passed both as the source and as the target of the rename.
        SheetOps.renameLinkedRange(this, this, tmpTitle);
    }

    public Object[] addRows(
            int destinationIndex,
            Sheet[] sheets,
            int templateStartId,
            boolean recordUndo) {
        // -1 means append after the last existing row item.
        if (destinationIndex == -1) {
            destinationIndex = this.chartSheets == null ? 0 : this.chartSheets.size();
        }
        Sheet added = null;
        IntList remapList = new IntList();
        boolean cloneAllFromTemplate = this.isSheetReady();
        // When the sheet is ready, ids count up from the caller's templateStartId. Otherwise they
        // start from the next free widget id.
        int currentCandidateId = cloneAllFromTemplate ? templateStartId : this.nextFreeWidgetId();
        boolean hasInsertedAny = false;
        // Iterates backwards while always inserting at the same index, so the copies end up in the
        // input order. New ids, though, are handed out in reverse: with three sheets and a start
        // id of 7, sheets[2] gets 7, sheets[1] gets 8 and sheets[0] gets 9.
        for (int i = sheets.length - 1; i >= 0; --i) {
            Sheet s = sheets[i];
            remapList.add(s.getId());
            remapList.add(currentCandidateId);
            added = (Sheet) s.copyFor(this, currentCandidateId);
            // Every copy is named from a fixed prefix followed by its new id, whatever its
            // original name was.
            added.setName("\u5de5\u4f5c\u8868" + currentCandidateId);
            added.setSheetType((byte) 10);
            if (this.chartSheets == null) this.chartSheets = new Vector();
            hasInsertedAny = true;
            this.chartSheets.add(destinationIndex, added);
            ++currentCandidateId;
        }
        if (hasInsertedAny) {
            if (recordUndo) {
                SheetOps.detachLinks(this);
            }
            // Links are gathered again only if something was inserted. When recordUndo is set,
            // existing links are detached first.
            SheetOps.collectCellLinks(this, false, false);
        }
        this.updateAfterChange(this, 2097152L);
        this.startEditing();
        // The first element is the last copy created, which is the copy of sheets[0]. It is null
        // when sheets is empty. The second element holds flat (old id, new id) pairs in creation
        // order. Note that updateAfterChange and startEditing run even when nothing was inserted.
        return new Object[]{added, remapList.toArray()};
    }

    public Object[] addColumns(
            int destinationIndex,
            Sheet[] sheets,
            int templateStartId,
            boolean recordUndo) {
        if (destinationIndex == -1) {
            destinationIndex = this.cellList == null ? 0 : this.cellList.size();
        }
        Sheet added = null;
        IntList remapList = new IntList();
        boolean cloneAllFromTemplate = this.isSheetReady();
        int currentCandidateId = cloneAllFromTemplate ? templateStartId : this.nextFreeShapeId();
        boolean hasInsertedAny = false;
        // Same reverse walk as addRows: input order is kept in cellList, while ids count up from
        // the last sheet to the first.
        for (int i = sheets.length - 1; i >= 0; --i) {
            Sheet s = sheets[i];
            remapList.add(s.getId());
            remapList.add(currentCandidateId);
            // Unlike addRows, the copy keeps its own name, made unique by adoptItem and
            // registered, rather than being renamed from its id.
            added = this.adoptItem((Sheet) s.copyFor(this, currentCandidateId));
            if (this.cellList == null) this.cellList = new Vector();
            hasInsertedAny = true;
            this.cellList.add(destinationIndex, added);
            ++currentCandidateId;
        }
        if (hasInsertedAny) {
            if (recordUndo) {
                SheetOps.detachLinks(this);
            }
            SheetOps.collectCellLinks(this, false, false);
        }
        this.updateAfterChange(this, 2097152L);
        this.startEditing();
        return new Object[]{added, remapList.toArray()};
    }

    public void applyToSelected(Vector cells) {
        this.applyToSelectedWith(cells, false);
    }

    public void applyToSelectedWith(Vector cells, boolean cacheValuesOnly) {
        int[] selIndexes = this.getSelectedIndexes();
        for (int i = 0; i < selIndexes.length; ++i) {
            Sheet s = this.getItemInCurrentType(selIndexes[i]);
            // Selected indexes that do not resolve to an item in the current type are skipped.
            if (s == null) continue;
            s.setSelection(cells, cacheValuesOnly);
        }
    }

    public Vector getCurrentVector() {
        Sheet curItem = this.getCurrentItem();
        return curItem != null ? curItem.getSelectedRanges() : null;
    }

    public int[] getColumnIds() {
        int size = this.cellList.size();
        int[] inds = new int[size];
        for (int i = 0; i < size; ++i) {
            Sheet os = (Sheet) this.cellList.get(i);
            inds[i] = os.getId();
        }
        return inds;
    }

    public int indexOfColumn(String name) {
        if (name == null || name.length() == 0) {
            return -1;
        }
        int index = this.cellList.size();
        // Searches from the end, so when several names match under equalsIgnoreWidth, the highest
        // index is returned.
        while (index-- > 0) {
            Sheet col = (Sheet) this.cellList.get(index);
            String tmpt = col.getName();
            if (!SheetUtil.equalsIgnoreWidth(name, tmpt)) continue;
            return index;
        }
        return -1;
    }

    public Sheet getItemAt(int columnIndex) {
        GridArea top = this.findGridAreaByIndex(columnIndex);
        return top != null ? this.getItemById(top.getSheetId()) : null;
    }

    public Sheet getCurrentItem() {
        // Recomputed on every call and cached in activeCell. When nothing is found at the current
        // index, the first column is used. The result is null only when there are no columns at
        // all.
        this.activeCell = this.getItemAt(this.getCurrentIndex2());
        if (this.activeCell == null && this.cellList != null && this.cellList.size() > 0) {
            this.activeCell = (Sheet) this.cellList.get(0);
        }
        return this.activeCell;
    }

    public Sheet findRowByName(String name) {
        return this.findByName(this.chartSheets, name);
    }

    public Sheet findColumnByName(String name) {
        return this.findByName(this.cellList, name);
    }

    private Sheet findByName(Vector items, String name) {
        if (items == null || name == null || name.length() == 0) {
            return null;
        }
        int index = items.size();
        // Searches from the end, so among names that match under equalsIgnoreWidth the last one
        // wins. A null list, or a null or empty name, gives null.
        while (index-- > 0) {
            Sheet col = (Sheet) items.get(index);
            String tmpt = col.getName();
            if (!SheetUtil.equalsIgnoreWidth(name, tmpt)) continue;
            return col;
        }
        return null;
    }

    public Vector getColumns() {
        // Returns the live list, not a copy.
        return this.cellList;
    }

    public Vector getCellList() {
        // Returns a fresh Vector on each call, so changes to it do not reach the sparse array. It
        // is null while no type 20 items exist.
        if (this.cells != null) {
            Object[] sss = this.cells.toArray();
            Vector result = new Vector(sss.length);
            for (int i = 0; i < sss.length; ++i) {
                result.add((Sheet) sss[i]);
            }
            return result;
        }
        return null;
    }

    public Vector getRows() {
        return this.chartSheets;
    }

    public Sheet adoptItem(Sheet item) {
        String oldName = item.getName();
        String newName = this.document.getMainControl().getViewManager().uniqueName(this.getDocument(), 0, oldName, item);
        // This is a reference comparison, so setName is skipped only when the name manager hands
        // back the very same string object.
        if (oldName != newName) {
            item.setName(newName);
        }
        // Registered only after the final name has been set.
        this.registerNumber(item);
        return item;
    }

    public int getColumnIdByName(String colName) {
        Sheet ss = this.findColumnByName(colName);
        // Returns -100 when no column matches, not -1.
        return ss == null ? -100 : ss.getId();
    }

    // Type 0 items are kept in cellList, type 10 in chartSheets and type 20 in cells.
    public Sheet getItemById(int id) {
        byte itemType = SheetUtil.getLimitCode(id);
        if (itemType == 0) {
            return this.findById(this.cellList, id);
        }
        if (itemType == 20) {
            if (this.cells != null) {
                Sheet cls = (Sheet) this.cells.get(id);
                return cls;
            }
        } else if (itemType == 10) {
            return this.findById(this.chartSheets, id);
        }
        return null;
    }

    private Sheet findById(Vector vect, int id) {
        if (vect == null) {
            return null;
        }
        int index = vect.size();
        while (index-- > 0) {
            Sheet os = (Sheet) vect.get(index);
            // Null entries are skipped, and searching from the end means the last matching entry
            // wins on duplicate ids.
            if (os == null || os.getId() != id) continue;
            return os;
        }
        return null;
    }

    public int indexOfItemId(int id) {
        byte itemType = SheetUtil.getLimitCode(id);
        if (itemType == 0) {
            return this.findIndexById(this.cellList, id);
        }
        if (itemType == 10) {
            return this.findIndexById(this.chartSheets, id);
        }
        // Type 20 items live in the sparse array, which has no order, so they never have an index
        // and always give -1.
        return -1;
    }

    private int findIndexById(Vector vect, int id) {
        if (vect != null) {
            int index = vect.size();
            while (index-- > 0) {
                Sheet ss = (Sheet) vect.get(index);
                // Unlike findById, this does not skip null entries.
                if (ss.getId() != id) continue;
                return index;
            }
        }
        return -1;
    }

    public int indexOfItem(Sheet item) {
        if (item == null) {
            return -1;
        }
        if (item.isWorksheet()) {
            return this.indexOfItemIn(this.cellList, item);
        }
        if (item.isChartSheet()) {
            return this.indexOfItemIn(this.chartSheets, item);
        }
        return -1;
    }

    private int indexOfItemIn(Vector items, Sheet item) {
        if (items != null) {
            int i = items.size();
            while (i-- > 0) {
                if (items.get(i) != item) continue;
                return i;
            }
        }
        return -1;
    }

    public int getItemIdAt(int index) {
        int id = -1;
        Sheet cur = this.getCurrentItem();
        if (this.getCurrentItem() == null) {
            return id;
        }
        // The index is resolved in the list of the current item's type, not a fixed one. With no
        // current item, the result is -1.
        byte itemType = SheetUtil.getLimitCode(cur.getId());
        return this.getItemIdOfType(itemType, index);
    }

    public int getItemIdOfType(byte type, int index) {
        Sheet item = this.getItemOfType(type, index);
        return item != null ? item.getId() : -1;
    }

    public Sheet getItemInCurrentType(int index) {
        Sheet cur = this.getCurrentItem();
        if (cur != null) {
            byte itemType = SheetUtil.getLimitCode(cur.getId());
            return this.getItemOfType(itemType, index);
        }
        return null;
    }

    /**
     * Only types 0 and 10 have ordered lists. Any other type, or an index out of range, gives
     * null.
     */
    public Sheet getItemOfType(byte type, int index) {
        if (type == 0) {
            return this.getItemInList(this.cellList, index);
        }
        if (type == 10) {
            return this.getItemInList(this.chartSheets, index);
        }
        return null;
    }

    private Sheet getItemInList(Vector res, int index) {
        // Rejects a null list and any index outside [0, size) instead of throwing.
        return res != null && index >= 0 && index < res.size() ? (Sheet) res.get(index) : null;
    }

    public int[] toIdArray(Sheet[] items) {
        if (items == null) {
            return null;
        }
        int size = items.length;
        int[] arr = new int[size];
        for (int i = 0; i < size; ++i) {
            arr[i] = items[i].getId();
        }
        return arr;
    }

    public int[] getIdRange(int selectedId, int itemId) {
        // Non-positive ids give an empty array.
        if (selectedId <= 0 || itemId <= 0) {
            return new int[0];
        }
        int index1 = this.indexOfItemId(selectedId);
        int index2 = this.indexOfItemId(itemId);
        // The order of the two ids does not matter. If selectedId sits at index 5 and itemId at
        // index 2, ids at indexes 2 through 5 are returned, four in all.
        if (index1 > index2) {
            int tmp = index1;
            index1 = index2;
            index2 = tmp;
        }
        int[] result = new int[index2 - index1 + 1];
        int rs = 0;
        int i = index1;
        while (i <= index2) {
            // Ids are read from the list matching the current item's type. A position outside that
            // list yields -1.
            result[rs] = this.getItemIdAt(i);
            ++i;
            ++rs;
        }
        return result;
    }

    public int getColumnCount() {
        return this.cellList != null ? this.cellList.size() : 0;
    }

    public NameEntry[] getColumnInfos() {
        int size = this.cellList.size();
        NameEntry[] entries = new NameEntry[size];
        for (int i = 0; i < size; ++i) {
            Sheet ss = (Sheet) this.cellList.get(i);
            entries[i] = new NameEntry(ss.getId(), ss.getName());
            entries[i].setVisible(!ss.isHidden());
            entries[i].setTabColor(ss.getTabColor());
            entries[i].setOptions(ss.getProtectionOptions());
        }
        return entries;
    }

    public String getTitle2() {
        return this.document != null ? this.document.getTitle() : null;
    }

    public boolean isLocked() {
        // The document must be a DoorsDocument, or the cast throws.
        return ((DoorsDocument) this.document).locked;
    }

    public CellCommand applyCellsWithHeight(
            Vector list, int height, boolean isAll) {
        StringBuilder para = new StringBuilder();
        para.append((char) height);
        char ch = (char) 6;
        para.append(isAll ? "1" : "0");
        RangeCodec.recordBefore(this, String.valueOf(ch), toIdArray(getSelectedCells()),
                list, para.toString(), null);
        // Before-state is recorded first, then the change is applied with modi 261.
        return applyCellsOp(getSelectedCells(), list, height, isAll, 261);
    }

    public CellCommand applyCellsOp(Sheet[] items, Vector list, int height, boolean isAll, int modi) {
        if (items == null) {
            return null;
        }
        final boolean updating = isUpdating();
        // Updating is switched off for the whole batch. It is restored in finally, so an exception
        // from a sheet cannot leave it off.
        this.setUpdating(false);
        try {

            CompoundEdit acts = null;
            // Bit 4 of modi decides whether an undoable compound edit is built. 261 (256 + 4 + 1)
            // has it set, so calls from applyCellsWithHeight always produce one.
            if ((modi & 4) != 0) {
                acts = new CompoundEdit();
            }
            String exIds = "";
            for (int i = 0; i < items.length; ++i) {
                Sheet item = items[i];
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                // Each id is packed into a single char, so only its low 16 bits survive. The
                // resulting string holds one char per sheet, in items order.
                exIds += (char) item.getId();
                // Converts the height from screen units into the sheet's own units, e.g. height 30
                // at zoom 1.5 with scales 1.0 and 2.0 gives round(30 / (1.5 * 1.0)) = 20. The
                // smaller of the two scales is used.
                CellCommand commEdit = item.setRowHeight(list, Math.round(height / (item.getZoomFactor() * Math.min(item.getScaleX(), item.getScaleY()))), isAll, modi);
                if (acts != null) {
                    acts.addEdit(commEdit);
                }
                commEdit = ((CellExtension) item.getExtension()).getCommentManager().finishRangeEdit(list, true);
                if (acts != null) {
                    acts.addEdit(commEdit);
                }
            }
            if (acts != null) {
                acts.end();
            }
            if ((modi & 4) != 0) {
                EmbedHelper.embedTextCells(this.document.getMainControl(), acts, "\u8bbe\u7f6e\u884c\u9ad8", this.document.getTitle(), exIds);
            }
            this.startEditing();
            RowChangeNotifier.heightChanged(this.getDocument().getMainControl(), list, height);
            return acts;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setRowHeight(int checkInsertRow, int height, boolean isAll) {
        this.buildRowHeightOp(this.getSelectedIndexes(), checkInsertRow, height, isAll, 0);
    }

    private CellCommand buildRowHeightOp(
            int[] indexes,
            int checkInsertRow,
            int height,
            boolean isAll,
            int modi) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = new CompoundEdit();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                comp.addEdit(item.setRowHeightFrom(checkInsertRow, Math.round(height / (item.getZoomFactor() * Math.min(item.getScaleX(), item.getScaleY()))), isAll, modi));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishEdit());
            }
            comp.end();
            this.startEditing();
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setRowHidden(Vector list, boolean isHiddel) {
        // A null list is replaced by the current selection inside the argument itself. This way
        // the same list reaches hideItems and recordAfter.
        RangeCodec.recordBefore(this, String.valueOf('\b'), toIdArray(getSelectedCells()),
                list != null ? list : (list = this.getCurrentVector()), null, isHiddel);
        CellCommand comp = this.hideItems(getSelectedCells(), list, isHiddel, 4);
        EmbedHelper.embedInto(comp, this, isHiddel ? "\u8bbe\u7f6e\u884c\u9690\u85cf" : "\u53d6\u6d88\u884c\u9690\u85cf");
        // The after-snapshot is taken once the change has been embedded, pairing with the
        // before-snapshot taken above.
        RangeCodec.recordAfter(this, String.valueOf('\b'), toIdArray(getSelectedCells()),
                list, null, isHiddel);
    }

    public CellCommand hideItem(Sheet item, Vector nodes, boolean isHidden) {
        Sheet[] cols = new Sheet[]{item};
        return this.hideItems(cols, nodes, isHidden, 260);
    }

    public CellCommand hideItems(
            Sheet[] item,
            Vector vect,
            boolean isHidden,
            int modi) {
        if (item == null || vect == null) {
            return null;
        }
        if (isHidden && !SheetRules.canPasteObjects(item, vect, true)) {
            return null;
        }
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = null;
            if ((modi & 4) != 0) {
                comp = new CompoundEdit();
                // When an undo record is wanted, 0x100 is also set in modi before it is passed to
                // each sheet. hideItem's 260 (0x104) already carries both bits.
                modi |= 0x100;
            }
            String exIds = "";
            for (int i = 0; i < item.length; ++i) {
                Sheet ss = item[i];
                // The id is appended before the skip check, so a sheet skipped while unhiding
                // still appears in exIds.
                exIds += (char) ss.getId();
                // Unhiding only touches sheets for which ObjectStateHandler.hasNoData is true.
                // Hiding touches every sheet, but only after canPasteObjects has accepted the
                // whole batch.
                if (!isHidden && !ObjectStateHandler.hasNoData(this, ss)) continue;
                ((CellExtension) ss.getExtension()).getCommentManager().beginEdit(null);
                CellCommand commEdit = ss.setRowsHidden(vect, isHidden, modi);
                if (comp != null) {
                    comp.addEdit(commEdit);
                }
                // Without bit 4 in modi, no compound edit exists, and the comment manager's edit
                // for this sheet is not finished here.
                if (comp == null) continue;
                comp.addEdit(((CellExtension) ss.getExtension()).getCommentManager().finishEdit());
            }
            if (comp != null) {
                comp.end();
            }
            this.startEditing();
            RowChangeNotifier.hiddenChanged(this.document.getMainControl(), isHidden);
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public CellCommand applyRowOp(Vector list, boolean flag) {
        return this.applyRowOpWithFlag(list, flag, false);
    }

    public CellCommand applyRowOpWithFlag(Vector csl, boolean code, boolean ungroup) {
        if (csl == null) {
            return null;
        }
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            RangeCodec.recordBefore(this, String.valueOf('\b'), this.getSelectedCellIndexes(), csl, null, code);
            CompoundEdit comp = new CompoundEdit();
            int[] indexes = this.getSelectedIndexes();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                // With both code and ungroup false, sheets for which hasNoData is false are left
                // untouched.
                if (!code && !ungroup && !ObjectStateHandler.hasNoData(this, item)) continue;
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                comp.addEdit(item.applyRowsHidden(csl, code));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishRangeEdit(csl, true));
            }
            comp.end();
            this.startEditing();
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setColumnHidden(Vector list, boolean isHidden) {
        if (list == null) {
            list = this.getCurrentVector();
        }
        RangeCodec.recordBefore(this, String.valueOf('\t'), toIdArray(getSelectedCells()),
                list, null, isHidden);
        CellCommand comp = this.hideColumns(getSelectedCells(), list, isHidden, 4);
        EmbedHelper.embedInto(comp, this, isHidden ? "\u8bbe\u7f6e\u5217\u9690\u85cf" : "\u53d6\u6d88\u5217\u9690\u85cf");
        RangeCodec.recordAfter(this, String.valueOf('\t'), toIdArray(getSelectedCells()),
                list, null, isHidden);
    }

    public CellCommand hideColumns(
            Sheet[] items,
            Vector clazz,
            boolean bool,
            int modi) {
        if (items == null || clazz == null) {
            return null;
        }
        // Hiding is refused for the whole batch when canPasteObjects rejects it. Unhiding skips
        // this check.
        if (bool && !SheetRules.canPasteObjects(items, clazz, false)) {
            return null;
        }
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            // The undo record is built only when bit 4 of modi is set. Otherwise the sheets change
            // without one and null is returned.
            CompoundEdit comp = (modi & 4) != 0 ? new CompoundEdit() : null;
            String exIds = "";
            for (int i = 0; i < items.length; ++i) {
                Sheet item = items[i];
                exIds += (char) item.getId();
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                CellCommand commEdit = item.setColumnsHidden(clazz, bool, modi);
                if (comp != null) {
                    comp.addEdit(commEdit);
                }
                commEdit = ((CellExtension) item.getExtension()).getCommentManager().finishEdit();
                if (comp == null) continue;
                comp.addEdit(commEdit);
            }
            if (comp != null) {
                comp.end();
            }
            this.startEditing();
            ColumnChangeNotifier.hiddenChanged(this.document.getMainControl(), bool);
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public CellCommand applyColumnOp(Vector csl, boolean code) {
        if (csl == null) {
            return null;
        }
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            // Unlike setColumnHidden, this records by selected cell indexes rather than by sheet
            // ids.
            RangeCodec.recordBefore(this, String.valueOf('\t'), this.getSelectedCellIndexes(), csl, null, code);
            CompoundEdit comp = new CompoundEdit();
            int[] indexes = this.getSelectedIndexes();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                comp.addEdit(item.applyColumnsHidden(csl, code));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishRangeEdit(csl, false));
            }
            comp.end();
            this.startEditing();
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public CellCommand applyColumnWidthOp(Vector list, int width, boolean flag) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = new CompoundEdit();
            int[] indexes = this.getSelectedIndexes();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                comp.addEdit(item.setColumnWidth(list, Math.round(width / (item.getZoomFactor() * Math.min(item.getScaleX(), item.getScaleY()))), flag, 261));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishRangeEdit(list, false));
            }
            comp.end();
            this.startEditing();
            ColumnChangeNotifier.widthChanged(this.document.getMainControl(), list, width);
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setColumnWidth(int checkkey, int width, boolean isShift) {
        this.buildColumnWidthOp(this.getSelectedIndexes(), checkkey, width, isShift);
    }

    private CellCommand buildColumnWidthOp(int[] indexes, int checkkey, int width, boolean flag) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = new CompoundEdit();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                // 260 is 256 + 4, so each sheet receives bit 4.
                comp.addEdit(item.setColumnWidthFrom(checkkey, Math.round(width / (item.getZoomFactor() * Math.min(item.getScaleX(), item.getScaleY()))), flag, 260));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishEdit());
            }
            // Editing is restarted before the compound edit is ended here, the reverse of the
            // other batch methods.
            this.startEditing();
            comp.end();
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setRowHeightsFor(Vector indexes) {
        this.applyRowHeights(indexes, true);
    }

    public void applyRowHeights(Vector indexes, boolean redo) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            // The range record is written only when redo is true, and before any sheet has
            // applied its heights.
            if (redo) {
                RangeCodec.recordBefore(this, String.valueOf('_'), this.getSelectedCellIndexes(), indexes, null, null);
            }
            CompoundEdit edits = new CompoundEdit();
            int[] selIndexes = this.getSelectedIndexes();
            for (int i = 0; i < selIndexes.length; ++i) {
                edits.addEdit(this.getItemInCurrentType(selIndexes[i]).setRowHeights(indexes));
            }
            edits.end();
            EmbedHelper.embedInto(edits, this, "\u8bbe\u7f6e\u884c\u9ad8");
            RowChangeNotifier.heightsChanged(this.document.getMainControl());
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setColumnWidthsFor(Vector v) {
        RangeCodec.recordBefore(this, String.valueOf('a'), this.toIdArray(this.getSelectedCells()), v, null, null);
        // 5 is 4 + 1, so bit 4 is set and the width change is embedded as a single undoable step.
        this.applyColumnWidths(v, 5);
    }

    public void applyColumnWidths(Vector list, int modi) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = new CompoundEdit();
            int[] indexes = this.getSelectedIndexes();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                comp.addEdit(item.setColumnWidths(list, modi));
            }
            comp.end();
            // Only callers that pass bit 4 in modi get the change embedded.
            if ((modi & 4) != 0) {
                EmbedHelper.embedInto(comp, this, "\u8bbe\u7f6e\u5217\u5bbd");
            }
            ColumnChangeNotifier.widthsChanged(this.document.getMainControl());
        } finally {
            this.setUpdating(updating);
        }
    }

    protected boolean isSpanValid(int node, int top) {
        if (top >= 201 && top < 101 || node == 0) {
            return true;
        }
        return false;
    }

    public int getCurrentId() {
        Sheet curItem = this.getCurrentItem();
        return curItem != null ? curItem.getId() : -1;
    }

    public int getCurrentIndex() {
        return this.indexOfItem(this.getCurrentItem());
    }

    public String[] getVisibleColumnNames() {
        int index = 0;
        int size = this.cellList.size();
        int i = 0;
        // First pass counts visible columns so the result array is sized exactly. The second pass
        // fills it in list order.
        while (i < size) {
            if (!((Sheet) this.cellList.get(i)).isHidden()) {
                ++index;
            }
            ++i;
        }
        String[] result = new String[index];
        index = 0;
        int k = 0;
        while (k < size) {
            if (!((Sheet) this.cellList.get(k)).isHidden()) {
                result[index++] = ((Sheet) this.cellList.get(k)).getName();
            }
            ++k;
        }
        return result;
    }

    public String[] getColumnNames() {
        String[] result = new String[this.cellList.size()];
        int k = 0;
        while (k < result.length) {
            result[k] = ((Sheet) this.cellList.get(k)).getName();
            ++k;
        }
        return result;
    }

    public String[] getHiddenColumnNames() {
        int index = 0;
        int size = this.cellList.size();
        int i = 0;
        // Same two-pass scheme as getVisibleColumnNames, keeping only hidden columns.
        while (i < size) {
            if (((Sheet) this.cellList.get(i)).isHidden()) {
                ++index;
            }
            ++i;
        }
        String[] result = new String[index];
        index = 0;
        int k = 0;
        while (k < size) {
            if (((Sheet) this.cellList.get(k)).isHidden()) {
                result[index++] = ((Sheet) this.cellList.get(k)).getName();
            }
            ++k;
        }
        return result;
    }
    private ChangeLog attributes2;
    public StyleTable model;
    public CellStyle formatParam;
    private CellStyle contextMenu;
    /**
     * Both stay -1 until the scroll position is first computed.
     */
    public int activeColumn = -1;
    public int activeRow = -1;
    private short flags;
    private SheetRefCache cellOps;
    private app.editor.CellEditor cellEditor;

    public void clearCells(Sheet[] sheetArray, Vector vector) {
        // Logging is switched on and the updating state is suspended for the whole clear. The
        // finally block puts both back, so early returns and exceptions leave no stale state.
        AppSystem.setLogging(true);
        boolean bl = isUpdating();
        setUpdating(false);
        try {
            CompoundEdit compoundEdit = new CompoundEdit();
            // The checks short-circuit in this order. canAdjustRanges receives compoundEdit and
            // may add edits to it, so the edit is ended even on this early return.
            if (sheetArray == null || vector == null || !emo.ss1.cellops.SheetOps.canChangeRanges(this, sheetArray, vector) || !emo.ss1.cellops.SheetOps.checkRegionSplit(this, sheetArray, vector, compoundEdit)) {
                compoundEdit.end();
                return;
            }
            // The notifyBefore and notifyAfter calls use the same operation character and the same
            // sheet ids, so they bracket the change as one operation.
            RangeCodec.notifyBefore(this, String.valueOf('\u0014'), this.toIdArray(sheetArray), vector, null, null);
            // Passing 4 sets the bit that makes the collector build and return a compound edit.
            // Without that bit the sheets are still cleared, but null comes back.
            CellCommand cellCommand = this.collectClearResult(sheetArray, vector, 4);
            compoundEdit.addEdit(cellCommand);
            compoundEdit.end();
            EmbedHelper.embedInto(compoundEdit, this, "\u6e05\u9664\u5355\u5143\u683c");
            this.getCurrentItem().invalidate(32768L);
            ClipPasteHelper.cancelCut(this.document.getApplication());
            RangeCodec.notifyAfter(this, String.valueOf('\u0014'), this.toIdArray(sheetArray), vector, null);
            FormatUtil.onClearCells(this.document.getApplication());
        }
        finally {
            this.setUpdating(bl);
            AppSystem.setLogging(false);
        }
    }

    public CellCommand collectClearResult(Sheet[] sheetArray, Vector vector, int n) {
        // The undo container exists only when bit 4 of n is set. For example, n = 5 builds one and
        // n = 1 does not, yet every sheet is still cleared.
        CompoundEdit compoundEdit = (n & 4) != 0 ? new CompoundEdit() : null;
        CellCommand cellCommand = DoorCheck.createConflictView(this, 0);
        if (compoundEdit != null && cellCommand != null) {
            compoundEdit.addEdit(cellCommand);
        }
        int n2 = sheetArray.length;
        // Sheets are visited from the last array slot back to the first.
        while (n2-- > 0) {
            CellCommand cellCommand2 = sheetArray[n2].clearCells(vector, n);
            // Sheets that return no command add nothing. The conflict view above is added only
            // when it is non-null too.
            if (compoundEdit == null || cellCommand2 == null) continue;
            compoundEdit.addEdit(cellCommand2);
        }
        if (compoundEdit != null) {
            compoundEdit.end();
        }
        return compoundEdit;
    }

    public void clearFormats() {
        AppSystem.setLogging(true);
        boolean bl = isUpdating();
        setUpdating(false);
        try {
            Sheet sheet;
            Sheet[] sheetArray = this.getSelectedCells();
            Vector vector = this.getCurrentVector();
            // A true result from validateRanges ends the command before any edit or notification
            // is made.
            if (sheetArray == null || vector == null || emo.ss1.cellops.SheetOps.checkProtection(this, sheetArray, vector, 4, true, false)) {
                return;
            }
            CompoundEdit compoundEdit = new CompoundEdit();
            if (!emo.ss1.cellops.SheetOps.checkRegionSplit(this, sheetArray, vector, compoundEdit)) {
                compoundEdit.end();
                return;
            }
            RangeCodec.notifyBefore(this, String.valueOf('\u0016'), this.toIdArray(sheetArray), vector, null, null);
            CellCommand cellCommand = this.collectFormatClearResult(sheetArray, vector, 4);
            compoundEdit.addEdit(cellCommand);
            compoundEdit.end();
            EmbedHelper.embedInto(compoundEdit, this, "\u6e05\u9664\u5355\u5143\u683c\u683c\u5f0f");
            sheet = this.getCurrentItem();
            if (sheet != null) {
                sheet.invalidate(32768L);
            }
            SheetOps.refreshLinkListeners(this.document.getApplication());
            ClipPasteHelper.cancelCut(this.document.getApplication());
            this.startEditing();
            RangeCodec.notifyAfter(this, String.valueOf('\u0016'), this.toIdArray(sheetArray), vector, null);
            FormatUtil.onClearFormats(this.document.getApplication());
        }
        finally {
            this.setUpdating(bl);
            AppSystem.setLogging(false);
        }
    }

    public CellCommand collectFormatClearResult(Sheet[] sheetArray, Vector vector, int n) {
        CompoundEdit compoundEdit = (n & 4) != 0 ? new CompoundEdit() : null;
        int n2 = sheetArray.length;
        while (n2-- > 0) {
            CellCommand cellCommand = sheetArray[n2].clearFormats(vector, n);
            // Unlike the cell-clear collector, every sheet's result is added here, with no null
            // check.
            if (compoundEdit == null) continue;
            compoundEdit.addEdit(cellCommand);
        }
        if (compoundEdit != null) {
            compoundEdit.end();
        }
        return compoundEdit;
    }

    public void clearContents() {
        AppSystem.setLogging(true);
        boolean bl = isUpdating();
        setUpdating(false);
        try {
            Sheet sheet;
            ClipPasteHelper.cancelCut(this.document.getApplication());
            Sheet[] sheetArray = this.getSelectedCells();
            Vector vector = this.getCurrentVector();
            if (sheetArray == null || vector == null) {
                return;
            }
            // When the move target is empty, only selection recalculation and a repaint happen. No
            // undo entry is recorded and no notification is sent.
            if (emo.ss1.cellops.SheetOps.areRangesEmpty(sheetArray, vector)) {
                Recalc.onSelect(this.document.getApplication(), this);
                sheet = this.getCurrentItem();
                if (sheet != null) {
                    sheet.invalidate(16777216L);
                }
                return;
            }
            if (!emo.ss1.cellops.SheetOps.canChangeRanges(this, sheetArray, vector)) {
                return;
            }
            RangeCodec.notifyBefore(this, String.valueOf('\u0015'), this.toIdArray(sheetArray), vector, null, null);
            CompoundEdit compoundEdit = new CompoundEdit();
            CellCommand cellCommand = this.collectContentClearResult(sheetArray, vector, 4);
            compoundEdit.addEdit(cellCommand);
            // The ranges are copied into an array and passed to fireEvent before end(). This lets
            // anything the event adds land in the same compound edit.
            CellRange[] cellRangeArray = new CellRange[vector.size()];
            vector.toArray(cellRangeArray);
            this.fireEvent(sheetArray, cellRangeArray, 10, compoundEdit);
            compoundEdit.end();
            this.getCurrentItem().invalidate(16384L);
            EmbedHelper.embedInto(compoundEdit, this, "\u6e05\u9664\u5355\u5143\u683c\u5185\u5bb9");
            this.startEditing();
            RangeCodec.notifyAfter(this, String.valueOf('\u0015'), this.toIdArray(sheetArray), vector, null);
            FormatUtil.onClearContents(this.document.getApplication());
        }
        finally {
            this.setUpdating(bl);
            AppSystem.setLogging(false);
        }
    }

    public CellCommand collectContentClearResult(Sheet[] sheetArray, Vector vector, int n) {
        CompoundEdit compoundEdit = (n & 4) != 0 ? new CompoundEdit() : null;
        CellCommand cellCommand = DoorCheck.createConflictView(this, 0);
        if (compoundEdit != null) {
            compoundEdit.addEdit(cellCommand);
        }
        int n2 = sheetArray.length;
        while (n2-- > 0) {
            CellCommand cellCommand2 = sheetArray[n2].clearContents(vector, n);
            if (compoundEdit == null) continue;
            compoundEdit.addEdit(cellCommand2);
        }
        // Door regions are collected after every sheet has been cleared. They are added last and
        // end the edit.
        CellCommand cellCommand3 = DoorHitUtil.createRefreshRecord(sheetArray, vector);
        if (compoundEdit != null) {
            compoundEdit.addEdit(cellCommand3);
            compoundEdit.end();
        }
        return compoundEdit;
    }

    public void clearRange(int n, int n2, int n3, int n4) {
        AppSystem.setLogging(true);
        boolean bl = isUpdating();
        this.setUpdating(false);
        try {
            Vector<CellRange> vector = new Vector<CellRange>();
            // Sizes are turned into an inclusive end corner. A start of (2, 3) with sizes 4 and 2
            // gives an end of (5, 4).
            vector.add(new CellRange(n, n2, n + n3 - 1, n2 + n4 - 1));
            if (!emo.ss1.cellops.SheetOps.canChangeSelection(this, vector)) {
                return;
            }
            // Notifications here carry the selected cell indexes rather than ids derived from a
            // sheet array.
            RangeCodec.notifyBefore(this, String.valueOf('\u0015'), this.getSelectedCellIndexes(), vector, null, null);
            CompoundEdit compoundEdit = new CompoundEdit();
            compoundEdit.addEdit(DoorCheck.createConflictView(this, 0));
            CellCommand cellCommand = emo.ss1.cellops.SheetOps.buildClearEdit(this.getSelectedCells(), vector);
            compoundEdit.addEdit(cellCommand);
            compoundEdit.end();
            EmbedHelper.embedInto(compoundEdit, this, "\u6e05\u9664\u5355\u5143\u683c\u5185\u5bb9");
            ClipPasteHelper.cancelCut(this.document.getApplication());
            RangeCodec.notifyAfter(this, String.valueOf('\u0015'), this.getSelectedCellIndexes(), vector, null);
            FormatUtil.onClearContents(this.document.getApplication());
        }
        finally {
            this.setUpdating(bl);
            AppSystem.setLogging(false);
        }
    }

    public void removeHyperlink() {
        CompoundEdit compoundEdit = new CompoundEdit();
        // Only the first range of the current vector is used. An empty vector makes elementAt
        // throw, so a selection must exist.
        CellRange cellRange = (CellRange)this.getCurrentVector().elementAt(0);
        // 5 has bit 4 set, so the sheet returns a command that can be added to the undo edit.
        CellCommand cellCommand = this.getCurrentItem().removeHyperlinks(cellRange.getStartRow(), cellRange.getStartColumn(), cellRange.getEndRow(), cellRange.getEndColumn(), 5);
        compoundEdit.addEdit(cellCommand);
        compoundEdit.end();
        EmbedHelper.embedInto(compoundEdit, this, "\u5220\u9664\u8d85\u94fe\u63a5");
    }

    public boolean mergeCells(Vector vector, boolean bl) {
        return this.mergeCellBlocks(this.getSelectedCells(), vector, bl);
    }

    public boolean mergeCellBlocks(Sheet[] sheetArray, Vector vector, boolean bl) {
        AppSystem.setLogging(true);
        boolean bl2 = isUpdating();
        this.setUpdating(false);
        try {
            // A refused check returns false before anything is notified or changed.
            if (!emo.ss1.cellops.SheetOps.canEditRanges(sheetArray, vector)) {
                return false;
            }
            RangeCodec.notifyBefore(this, String.valueOf('('), this.toIdArray(sheetArray), vector, bl ? "1" : "0", null);
            // The cell editor is deactivated before merging so it does not hold cells that are
            // about to change.
            if (this.cellEditor != null) {
                this.cellEditor.close(this.document.getApplication());
            }
            CellCommand cellCommand2 = this.collectMergeResult(sheetArray, vector, bl, 4);
            EmbedHelper.embedInto(cellCommand2, this, "\u5408\u5e76\u5355\u5143\u683c");
            ClipPasteHelper.cancelCut(this.document.getApplication());
            RangeCodec.notifyAfter(this, String.valueOf('('), this.toIdArray(sheetArray), vector, bl ? "1" : "0");
            FormatUtil.onMergeCells(this.document.getApplication(), bl);
        }
        finally {
            this.setUpdating(bl2);
            AppSystem.setLogging(false);
        }
        // The result is true whenever the check passed, even if no range actually merged.
        return true;
    }

    public CellCommand collectMergeResult(Sheet[] sheetArray, Vector vector, boolean bl, int n) {
        if (sheetArray == null) {
            return null;
        }
        CompoundEdit compoundEdit = (n & 4) != 0 ? new CompoundEdit() : null;
        CellCommand cellCommand = DoorCheck.createConflictView(this, 0);
        if (compoundEdit != null) {
            compoundEdit.addEdit(cellCommand);
        }
        int n2 = vector.size();
        int n3 = sheetArray.length;
        // Every range is merged on every sheet, with sheets taken last to first. 2 sheets and 3
        // ranges give 6 merge calls.
        while (--n3 >= 0) {
            for (int i = 0; i < n2; ++i) {
                CellRange cellRange = (CellRange)vector.elementAt(i);
                int n4 = cellRange.getStartRow();
                int n5 = cellRange.getStartColumn();
                int n6 = cellRange.getEndRow();
                int n7 = cellRange.getEndColumn();
                CellCommand cellCommand2 = sheetArray[n3].merge(n4, n5, n6, n7, bl, false, n);
                if (compoundEdit == null) continue;
                compoundEdit.addEdit(cellCommand2);
            }
        }
        if (compoundEdit != null) {
            compoundEdit.end();
        }
        return compoundEdit;
    }

    /**
     * This method changes only the logging state. The updating state is left as it is.
     */
    public boolean mergeRange(int n, int n2, int n3, int n4) {
        AppSystem.setLogging(true);
        try {
            if (!emo.ss1.cellops.SheetOps.canEditSelection(this, n, n2, n + n3 - 1, n2 + n4 - 1)) {
                return false;
            }
            RangeCodec.notifyBefore(this, String.valueOf(')'), this.getSelectedCellIndexes(), this.getCurrentVector(), null, null);
            CellCommand cellCommand = RangeEditor.buildEditAll(this.getSelectedCells(), n, n2, n + n3 - 1, n2 + n4 - 1, 4);
            ClipPasteHelper.cancelCut(this.document.getApplication());
            EmbedHelper.embedInto(cellCommand, this, "\u5408\u5e76\u5355\u5143\u683c");
            RangeCodec.notifyAfter(this, String.valueOf(')'), this.getSelectedCellIndexes(), this.getCurrentVector(), null);
            FormatUtil.onMergeRange(this.document.getApplication());
        }
        finally {
            AppSystem.setLogging(false);
        }
        return true;
    }

    public boolean unmergeCells(Vector vector, boolean bl) {
        AppSystem.setLogging(true);
        boolean bl2 = isUpdating();
        this.setUpdating(false);
        try {
            String string;
            Sheet[] sheetArray = this.getSelectedCells();
            if (sheetArray == null) {
                return false;
            }
            // One sheet-id character is appended per sheet per range, so with 2 ranges each id
            // appears twice. The id is cast to char, which keeps only its low 16 bits.
            string = "";
            CompoundEdit compoundEdit = new CompoundEdit();
            RangeCodec.notifyBefore(this, String.valueOf('*'), this.toIdArray(sheetArray), this.getCurrentVector(), null, null);
            for (int i = 0; i < sheetArray.length; ++i) {
                Sheet sheet = sheetArray[i];
                int n2 = vector.size();
                for (int j = 0; j < n2; ++j) {
                    CellRange cellRange = (CellRange)vector.elementAt(j);
                    int n4 = cellRange.getStartRow();
                    int n5 = cellRange.getStartColumn();
                    int n6 = cellRange.getEndRow();
                    int n7 = cellRange.getEndColumn();
                    CellCommand cellCommand = sheet.unmerge(n4, n5, n6, n7, bl);
                    compoundEdit.addEdit(cellCommand);
                    // Recalculation runs for each range right after that range is unmerged on that
                    // sheet.
                    Recalc.fillRange(this, sheet, n4, n5, n6, n7);
                    string = String.valueOf(string) + (char)sheet.getId();
                }
            }
            compoundEdit.end();
            // If no sheet unmerged anything, false is returned with no undo entry and no
            // after-notification.
            if (compoundEdit.isEmpty()) {
                return false;
            }
            EmbedHelper.embedTextCells(this.document.getApplication(), compoundEdit, "\u53d6\u6d88\u5355\u5143\u683c\u5408\u5e76", this.document.getKey(), string);
            ClipPasteHelper.cancelCut(this.document.getApplication());
            RangeCodec.notifyAfter(this, String.valueOf('*'), this.toIdArray(sheetArray), this.getCurrentVector(), null);
            FormatUtil.onUnmergeCells(this.document.getApplication());
            return true;
        }
        finally {
            this.setUpdating(bl2);
            AppSystem.setLogging(false);
        }
    }

    /**
     * The compound edit is built and ended here, but it is not embedded as an undo step. That is
     * left to the caller.
     */
    protected CellCommand collectCellResult(Sheet[] sheetArray, Vector vector, boolean bl) {
        if (sheetArray == null) {
            return null;
        }
        String string = "";
        RangeCodec.notifyBefore(this, String.valueOf('*'), this.toIdArray(sheetArray), vector, null, null);
        CompoundEdit compoundEdit = new CompoundEdit();
        for (int i = 0; i < sheetArray.length; ++i) {
            Sheet sheet = sheetArray[i];
            int n = vector.size();
            for (int j = 0; j < n; ++j) {
                CellRange cellRange = (CellRange)vector.elementAt(j);
                CellCommand cellCommand = sheet.unmerge(cellRange.getStartRow(), cellRange.getStartColumn(), cellRange.getEndRow(), cellRange.getEndColumn(), bl);
                compoundEdit.addEdit(cellCommand);
                string = String.valueOf(string) + (char)sheet.getId();
            }
        }
        compoundEdit.end();
        ClipPasteHelper.cancelCut(this.document.getApplication());
        RangeCodec.notifyAfter(this, String.valueOf('*'), this.toIdArray(sheetArray), vector, null);
        FormatUtil.onUnmergeCells(this.document.getApplication());
        return compoundEdit;
    }

    public int getRangeOpFlag() {
        return 16384;
    }

    public int getFormatOpFlag() {
        return 1048576;
    }

    public int getFrozenRows() {
        return this.getCurrentItem().getFrozenRowCount();
    }

    public int getFrozenColumns() {
        return this.getCurrentItem().getFrozenColumnCount();
    }

    /**
     * Returns the grid area with the given id, creating and registering it
     * with the sheets when it does not exist yet.
     */
    public GridArea addGridArea(int n) {
        int n2;
        int n3;
        int n4 = 0;
        // The limit code picks how the new area is bound: 0 means all sheets, 10 means the
        // matching chart sheet, and any other code binds the area's own id.
        byte by = SheetUtil.getLimitCode(n);
        if (this.formatRuns != null) {
            GridArea[] gridAreaArray = this.formatRuns;
            n4 = gridAreaArray.length;
            for (n3 = 0; n3 < n4; ++n3) {
                // An existing area with this id becomes active and is returned as is. With code 0
                // it is first re-registered on every sheet.
                if (n != gridAreaArray[n3].getId()) continue;
                this.activeIndex = n;
                if (by == 0) {
                    n2 = this.cellList.size();
                    while (n2-- > 0) {
                        ((Sheet) this.cellList.get(n2)).addGridArea(n);
                    }
                }
                return gridAreaArray[n3];
            }
            // Not found: the array grows by one, and the new area takes the slot at the old
            // length.
            this.formatRuns = new GridArea[n4 + 1];
            System.arraycopy(gridAreaArray, 0, this.formatRuns, 0, n4);
            if (by == 0) {
                Sheet sheet = this.getItemAt(n);
                // With code 0 the area binds to the sheet with id n, or to the current sheet if
                // there is none. Ids of 465537 or more fall back to the first listed sheet.
                n3 = sheet == null ? this.getCurrentId() : sheet.getId();
                if (n3 >= 465537) {
                    Sheet sheet2 = this.cellList != null ? (Sheet) this.cellList.get(0) : null;
                    if (sheet2 != null) {
                        n3 = sheet2.getId();
                    }
                }
            } else {
                n3 = n;
            }
        } else {
            this.formatRuns = new GridArea[1];
            // The very first area binds to sheet id 1 under code 0, and otherwise to its own id.
            n3 = by == 0 ? 1 : n;
        }
        this.formatRuns[n4] = new GridArea(this);
        this.formatRuns[n4].setId(n);
        this.formatRuns[n4].setSheetId(n3);
        this.formatRuns[n4].setSheetIndexes(new int[]{this.indexOfItemId(n3)});
        this.formatRuns[n4].setScale(0.618);
        // Code 0 registers the area on every sheet. Code 10 registers it only on the chart sheet
        // whose id equals n, and the search stops at the first match.
        if (by == 0) {
            n2 = this.cellList.size();
            while (n2-- > 0) {
                ((Sheet) this.cellList.get(n2)).addGridArea(n);
            }
        } else if (by == 10 && this.chartSheets != null) {
            n2 = this.chartSheets.size();
            do {
                if (n2-- <= 0) break;
                Sheet sheet = (Sheet) this.chartSheets.get(n2);
                if (sheet.getId() != n) continue;
                sheet.addGridArea(n);
                break;
            } while (true);
        }
        // The new area becomes current, and the id list is stored after the array is final.
        this.setCurrentIndex(n);
        this.storeItemIds();
        return this.formatRuns[n4];
    }

    public void removeGridArea(int n) {
        if (this.formatRuns == null) return;
        int n2 = this.formatRuns.length;
        if (n2 == 0) {
            return;
        }
        for (int i = 0; i < n2; ++i) {
            if (this.formatRuns[i].getId() != n) continue;
            // The area's property is released through its handle before the area is dropped from
            // the array.
            this.removeProperty(0, this.formatRuns[i].getHandle());
            // The array shrinks around slot i. Length 5 with i = 2 copies slots 0–1 and 3–4 into a
            // 4-slot array.
            GridArea[] gridAreaArray = new GridArea[n2 - 1];
            System.arraycopy(this.formatRuns, 0, gridAreaArray, 0, i);
            System.arraycopy(this.formatRuns, i + 1, gridAreaArray, i, n2 - i - 1);
            this.formatRuns = gridAreaArray;
            if (this.cellList == null) break;
            int n3 = this.cellList.size();
            while (n3-- > 0) {
                ((Sheet) this.cellList.get(n3)).removeGridArea(n);
            }
            // Only the first area with this id is removed.
            break;
        }
    }

    protected void replaceGridAreaIndexes(int[] nArray, int n) {
        if (this.formatRuns == null) {
            return;
        }
        int n2 = this.formatRuns.length - 1;
        // Every area whose sheet id appears in nArray is rebound to sheet n.
        while (n2 >= 0) {
            int n3 = this.formatRuns[n2].getSheetId();
            int n4 = nArray.length - 1;
            while (n4 >= 0) {
                if (n3 == nArray[n4]) {
                    this.formatRuns[n2].setSheetId(n);
                    break;
                }
                --n4;
            }
            --n2;
        }
    }

    public void renameGridArea(int n, int n2) {
        int n3;
        if (this.formatRuns == null) {
            return;
        }
        int n4 = this.formatRuns.length;
        for (n3 = 0; n3 < n4; ++n3) {
            if (this.formatRuns[n3].getId() != n) continue;
            this.formatRuns[n3].setId(n2);
            if (this.activeIndex == n) {
                this.setCurrentIndex(n2);
            }
            break;
        }
        // Sheet layouts are renamed even when no area matched. Only the first matching layout per
        // sheet is changed.
        n3 = this.cellList.size();
        while (n3-- > 0) {
            ScrollLayout[] scrollLayoutArray = (ScrollLayout[]) ((Sheet) this.cellList.get(n3)).getScrollLayouts();
            for (int i = 0; i < scrollLayoutArray.length; ++i) {
                if (scrollLayoutArray[i].getViewId() != n) continue;
                scrollLayoutArray[i].setViewId(n2);
                break;
            }
        }
    }

    public GridArea[] refreshGridAreas(Sheet sheet) {
        // The readiness check runs only when areas exist and the sheet id is below 100000.
        if (this.formatRuns != null && sheet.getId() < 100000) {
            this.isGridReady();
        }
        return this.formatRuns;
    }

    public GridArea[] getGridAreas() {
        return this.formatRuns;
    }

    /**
     * Not ready if any slot is empty. Also not ready if property (0, 1, 8) exists and a sheet with
     * a positive id has no layout for the active area.
     */
    private boolean isGridReady() {
        int n = this.formatRuns.length;
        while (n-- > 0) {
            if (this.formatRuns[n] != null) continue;
            return false;
        }
        int n2 = this.cellList.size();
        while (n2-- > 0) {
            Sheet sheet = (Sheet) this.cellList.get(n2);
            if (sheet == null || sheet.getId() <= 0 || this.getProperty(0, 1, 8) == null || sheet.hasScrollLayout(this.activeIndex)) continue;
            return false;
        }
        return true;
    }

    protected GridArea findActiveGridArea() {
        int n;
        GridArea gridArea;
        if (this.formatRuns == null) {
            return null;
        }
        GridArea[] gridAreaArray = this.formatRuns;
        int n2 = gridAreaArray.length;
        for (n = 0; n < n2; ++n) {
            if (this.formatRuns[n].getId() != this.activeIndex) continue;
            gridArea = gridAreaArray[n];
            return gridArea;
        }
        return null;
    }

    public void replaceGridArea(GridArea gridArea) {
        // formatRuns must be non-null here. A replacement keeps the old area's handle, so the
        // registered property stays attached.
        int n = this.formatRuns.length - 1;
        while (n >= 0) {
            if (this.formatRuns[n].getId() == gridArea.getId()) {
                gridArea.setHandle(this.formatRuns[n].getHandle());
                this.formatRuns[n] = gridArea;
                return;
            }
            --n;
        }
        // With no matching id, nothing is stored and only the current sheet is repainted.
        Sheet sheet = this.getCurrentItem();
        if (sheet != null) {
            sheet.invalidate(150994944L);
        }
    }

    /** Finds a grid area by id; -1 stands for the active one. */
    public GridArea findGridAreaByIndex(int n) {
        if (n == -1) {
            n = this.activeIndex;
        }
        if (this.formatRuns != null) {
            int n2 = this.formatRuns.length;
            for (int i = 0; i < n2; ++i) {
                // Empty slots are skipped, so a partly filled array can still be searched.
                if (this.formatRuns[i] == null || this.formatRuns[i].getId() != n) continue;
                return this.formatRuns[i];
            }
            return null;
        }
        return null;
    }

    public void setActiveGridScale(double d) {
        GridArea gridArea = this.findActiveGridArea();
        if (gridArea != null) {
            gridArea.setScale(d);
        }
    }

    public FileCopier getStyleSheet() {
        // the book's file settings are those of its document's file copier
        if (this.commandLog == null && this.document != null) {
            this.commandLog = this.document.getCopier();
        }
        return this.commandLog;
    }

    public StyleTable getCalcEngine2() {
        return this.model;
    }

    protected void ensureCellOps() {
        SheetOps.refreshLinkListeners(this.document.getApplication());
        // Stores below version 39 convert their legacy references only if some kind-16 entry
        // exists. Without one, the method returns and nothing is rebuilt.
        if (this.getStyleSheet().getVersion(0) < 39) {
            if (SheetUtil.countOfKind(this.attributes2, 16) <= 0) {
                return;
            }
            this.cellOps = new SheetRefCache(this);
            this.cellOps.convertLegacyRefs();
        }
        // A rebuild needs at least two entries in subtable 600007.
        if (SheetUtil.entryCount(this.getSubtable(600007)) < 2) {
            return;
        }
        if (this.cellOps == null) {
            this.cellOps = new SheetRefCache(this);
        }
        this.cellOps.rebuild();
    }

    public Object invokeCellOp(int n, int n2, int n3) {
        // A missing cache raises error 13 before any lookup.
        if (this.cellOps == null) {
            ErrorValue.raise(13);
        }
        return this.cellOps.lookup(n, n2, n3);
    }

    public SheetListener getCellOps() {
        return this.cellOps;
    }

    /**
     * The cache is created lazily on first demand, and the same instance is reused afterwards.
     */
    public SheetListener getOrCreateCellOps() {
        if (this.cellOps == null) {
            this.cellOps = new SheetRefCache(this);
        }
        return this.cellOps;
    }

    public int queryCellInfo(String string, String string2, String string3, String string4) {
        if (this.cellOps == null) {
            this.cellOps = new SheetRefCache(this);
        }
        return this.cellOps.register(this.document.getApplication(), string, string2, string3, string4);
    }

    public String[] getCellInfoArray(int n) {
        if (this.cellOps == null) {
            // Without a cache this always returns four entries, so callers can index it without a
            // null check.
            return new String[]{"", "", "", ""};
        }
        return this.cellOps.getInfo(n);
    }

    public boolean canApplyCellOp(IWorkbook workbook, Sheet sheet) {
        return this.cellOps != null ? this.cellOps.canApply(workbook, sheet) : false;
    }

    public void applyCellOpAt(IWorkbook workbook, boolean bl) {
        if (this.cellOps != null) {
            this.cellOps.apply(workbook, bl);
        }
    }

    public void finishCellOps() {
        if (this.cellOps != null) {
            this.cellOps.flush();
            this.cellOps.reset();
        }
    }

    public Object[][] fetchCellTable(int n, int n2, int n3, int n4, int n5) {
        if (this.cellOps == null) {
            return null;
        }
        return this.cellOps.getTable(n, n2, n3, n4, n5);
    }

    public int findCellOpIndex(int n, int n2) {
        if (this.cellOps == null) {
            return -1;
        }
        return this.cellOps.indexOf(n, n2);
    }

    public void applyCellOpValue(int n, int n2, int n3, int n4, int n5) {
        if (this.cellOps != null) {
            this.cellOps.setValue(n, n2, n3, n4, n5);
        }
    }

    public void applyCellOpRange(int n, int n2, int n3, int n4, int n5) {
        if (this.cellOps != null) {
            this.cellOps.setRange(n, n2, n3, n4, n5);
        }
    }

    public int attachCellOp(IWorkbook workbook, int n) {
        if (this.cellOps == null) {
            this.cellOps = new SheetRefCache(this);
        }
        // The other workbook's cache is cast to SheetRefCache, so it must be one. Here it may be
        // null.
        return this.cellOps.attach((SheetRefCache) workbook.getCellOps(), n);
    }

    public Object[] getCellOpInfo(int n) {
        return this.cellOps != null ? this.cellOps.getEntry(n) : null;
    }

    public boolean isCellOpEmpty() {
        if (this.cellOps == null) {
            return true;
        }
        return this.cellOps.isEmpty();
    }

    public int lookupName(String string) {
        return this.lookupNameInScope(this, null, string);
    }

    /** Resolves a defined name, if any, before looking up its index. */
    public int lookupNameInScope(IWorkbook workbook, Sheet sheet, String string) {
        DefinedNameManager definedNameManager = DefinedNameManager.findFor(workbook != null ? workbook : this);
        EmbeddedObject embeddedObject = definedNameManager != null ? definedNameManager.findName(sheet, string) : null;
        // A defined name is replaced by its formula text before the index lookup. The model must
        // be a DoorState.
        return this.model.getIndex(embeddedObject != null ? embeddedObject.getFormulaText() : string);
    }

    public String getFunctionName(int n) {
        return this.model != null ? this.model.getName(n) : null;
    }

    protected void updateScrollPosition() {
        // activeColumn holds the default width. activeRow holds that width scaled by the document
        // unit and aligned to 8.
        this.activeColumn = RowHeightUtil.getDefaultWidth(this.formatParam);
        this.activeRow = this.alignToEight((int) (this.activeColumn * DocumentUnits.scale));
    }

    protected int alignToEight(int n) {
        // Rounds to the nearest multiple of 8, with a remainder of 4 rounding up: 11 → 8, 12 → 16,
        // 13 → 16. For negative input the remainder is negative too, so −5 goes to 0.
        int n2 = n % 8;
        return n2 > 3 ? n + (8 - n2) : n - n2;
    }

    public CellStyle getContextMenu() {
        // One instance is created on first use and kept for the workbook's lifetime.
        if (this.contextMenu == null) {
            this.contextMenu = new CellStyle(this);
        }
        return this.contextMenu;
    }

    public boolean isSheetReady() {
        // Without a document this reports false. isSheetEditable has no such guard and needs a
        // document.
        return this.document != null ? this.document.isReady() : false;
    }

    public boolean isSheetEditable() {
        return this.document.isEditable();
    }

    public void setFlagOne(boolean bl) {
        if (bl) {
            this.flags = (short) (this.flags | 1);
        } else {
            this.flags = (short) (this.flags & 0xFE);
        }
    }

    public boolean isFlagOne() {
        if ((this.flags & 1) != 0) {
            return true;
        }
        return false;
    }

    public void setFlagTwo(boolean bl) {
        if (bl) {
            this.flags = (short) (this.flags | 2);
        } else {
            this.flags = (short) (this.flags & 0xFD);
        }
    }

    public boolean isFlagTwo() {
        if ((this.flags & 2) != 0) {
            return true;
        }
        return false;
    }

    public void setFlagFour(boolean bl) {
        if (bl) {
            this.flags = (short) (this.flags | 4);
        } else {
            // This mask clears only bit 2. The short cast keeps the low 16 bits of the result.
            this.flags = (short) (this.flags & 0xFFFFFFFB);
        }
    }

    public boolean isFlagFour() {
        if ((this.flags & 4) != 0) {
            return true;
        }
        return false;
    }

    // ---- Reference table of the formulas: the other books and sheets that 3D references and
    // external names point through. Entry i is {directory, file name, first sheet name, last sheet
    // name, int[] {first row, first column, last row, last column} or null}.
    private Vector refTable;

    /** The index of the entry for the book and sheets, adding it when there is none. */
    public int addRef(String directory, String fileName, String firstSheet, String lastSheet) {
        if (refTable == null) {
            refTable = new Vector();
        }
        if (java.util.Objects.equals(directory, getDirectory()) && java.util.Objects.equals(fileName, getFileName())) {
            // this book's own file: kept as its own sheets are, so that a new name of the book does not make it another book
            directory = "";
            fileName = "";
        }
        for (int i = 0; i < refTable.size(); i++) {
            Object[] entry = (Object[]) refTable.get(i);
            if (java.util.Objects.equals(entry[0], directory) && java.util.Objects.equals(entry[1], fileName)
                    && java.util.Objects.equals(entry[2], firstSheet) && java.util.Objects.equals(entry[3], lastSheet)) {
                return i;
            }
        }
        refTable.add(new Object[] {directory, fileName, firstSheet, lastSheet, null});
        return refTable.size() - 1;
    }

    /** Whether an entry names another book's file that is neither open nor on disk (its links cannot be updated). */
    public boolean hasLostRefs() {
        for (int i = 0; refTable != null && i < refTable.size(); i++) {
            if (isLostRef(i)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the entry names another book's file that is neither open nor on disk. */
    private boolean isLostRef(int index) {
        Object[] entry = refEntry(index);
        return entry != null && entry[1] != null && !"".equals(entry[1]) && getRefInfo(index)[0] == null
                && !new java.io.File((entry[0] == null ? "" : (String) entry[0]) + entry[1]).isFile();
    }

    /** Whether the formula reads cells of a book whose links cannot be updated (see hasLostRefs). */
    public boolean readsLostRefs(FormulaValue formula) {
        app.formula2.operand.Operand[] tokens = formula.getTokens();
        for (int i = 0; tokens != null && i < tokens.length; i++) {
            if (isLostRef(refIndexOf(tokens[i]))) {
                return true;
            }
        }
        return false;
    }

    /** The entry of the reference table a reference of another sheet or book names; -1 for other tokens. */
    public static int refIndexOf(app.formula2.operand.Operand token) {
        return token instanceof app.sheet.formula.token.kind.Cell3DToken ? ((app.sheet.formula.token.kind.Cell3DToken) token).refIndex
                : token instanceof app.sheet.formula.token.kind.Area3DToken ? ((app.sheet.formula.token.kind.Area3DToken) token).refIndex : -1;
    }

    /** The entry of the reference table, or null for an index that has none. */
    private Object[] refEntry(int index) {
        if (refTable == null || index < 0 || index >= refTable.size()) {
            return null;
        }
        return (Object[]) refTable.get(index);
    }

    /**
     * What the entry points to, as the formulas read it: {the open book of its file (this one for
     * its own file or no file name; null when that book is not open), int[] {index of the first sheet, of the last
     * sheet} (-1 for a sheet that book has not)}. Null for an index that has no entry.
     */
    public Object[] getRefInfo(int index) {
        Object[] entry = refEntry(index);
        if (entry == null) {
            return null;
        }
        Workbook book = null;
        if (entry[1] == null || "".equals(entry[1])
                || java.util.Objects.equals(entry[0], getDirectory()) && java.util.Objects.equals(entry[1], getFileName())) {
            book = this;
        } else if (getDocument() != null) {
            Vector docs = getDocument().getSystem().getDoorManager().getDocuments();
            for (int i = 0; docs != null && i < docs.size() && book == null; i++) {
                Object other = ((AppDocument) docs.get(i)).getWorkbook();
                if (other instanceof Workbook && java.util.Objects.equals(entry[0], ((Workbook) other).getDirectory())
                        && java.util.Objects.equals(entry[1], ((Workbook) other).getFileName())) {
                    book = (Workbook) other;
                }
            }
        }
        int[] sheets = {-1, -1};
        if (book != null) {
            sheets[0] = entry[2] == null ? -1 : book.getSheetIndex((String) entry[2]);
            sheets[1] = entry[3] == null ? sheets[0] : book.getSheetIndex((String) entry[3]);
        }
        return new Object[] {book, sheets};
    }

    /** Directory, file name, first and last sheet name of the entry, or null. */
    public String[] getRefParts(int index) {
        Object[] entry = refEntry(index);
        if (entry == null) {
            return null;
        }
        return new String[] {(String) entry[0], (String) entry[1], (String) entry[2], (String) entry[3]};
    }

    /** Adds the entry index of the other book's table to this book's table; gives the new index. */
    public int copyRef(Workbook source, int index) {
        String[] parts = source.getRefParts(index);
        if (parts == null) {
            return -1;
        }
        int copy = addRef(parts[0], parts[1], parts[2], parts[3]);
        Object[] bounds = source.refEntry(index);
        if (bounds[4] != null) {
            refEntry(copy)[4] = ((int[]) bounds[4]).clone();
        }
        return copy;
    }

    /** Keeps the cells last referred to through the entry. */
    public void setRefBounds(int index, int firstRow, int firstCol, int lastRow, int lastCol) {
        Object[] entry = refEntry(index);
        if (entry != null) {
            entry[4] = new int[] {firstRow, firstCol, lastRow, lastCol};
        }
    }

    /** Directory of the book's file; empty when the book has no file. */
    public String getDirectory() {
        // (getFileName is the file's name alone)
        return getFolderPath();
    }

    /** The formula the defined name stands for on the sheet (or the book), or null. */
    public FormulaValue getNameFormula(Sheet sheet, String name) {
        DefinedNameManager names = DefinedNameManager.findFor(this);
        EmbeddedObject found = names != null ? names.findName(sheet, name) : null;
        if (found == null) {
            return null;
        }
        // the name's own text is its formula text; what it refers to is its context
        return found.getContext();
    }

    /** Whether changes of the book are tracked (set from the document settings). */
    private boolean trackChanges;

    public boolean isTrackChanges() {
        return trackChanges;
    }

    public void setTrackChanges(boolean on) {
        trackChanges = on;
    }

    public int getTrackChangesState() {
        return trackChanges ? 1 : 0;
    }

    /** Values the book keeps by name (IWorkbook.getBookValues); made on first use. */
    private transient emo.doors.KeyedValues bookValues;

    public emo.doors.KeyedValues getBookValues() {
        if (bookValues == null) {
            bookValues = new emo.doors.KeyedValues();
        }
        return bookValues;
    }

    // Style of the book's comments; null means the default comment font.
    private app.solid.image.CellStyle noteStyle;

    public app.solid.image.CellStyle getNoteStyle() {
        return noteStyle;
    }

    public void setNoteStyle(app.solid.image.CellStyle noteStyle) {
        this.noteStyle = noteStyle;
    }

    // Chart contents of the chart sheets by sheet index.
    private final java.util.Map<Integer, app.core.chart.ContentHolder> chartHolders = new java.util.HashMap<>();

    /** Id of the window showing the book now: that of the active grid area (addGridArea makes it so). */
    public int getViewId() {
        return this.activeIndex;
    }

    public app.core.chart.ContentHolder getChartHolder(int sheetIndex) {
        return chartHolders.get(sheetIndex);
    }

    public void setChartHolder(int sheetIndex, app.core.chart.ContentHolder holder) {
        if (holder == null)
            chartHolders.remove(sheetIndex);
        else
            chartHolders.put(sheetIndex, holder);
    }

    /**
     * Makes the sheet the active sheet of the window with the index (the sheet its grid area
     * names); for the active window it is also the book's active sheet.
     */
    public void moveActiveCell(int index, Sheet sheet) {
        if (sheet == null) {
            return;
        }
        GridArea area = this.findGridAreaByIndex(index);
        if (area != null) {
            area.setActiveSheetId(sheet.getId());
        }
        if (index == this.activeIndex) {
            this.activeCell = sheet;
        }
    }

    /**
     * The last check before sheets of this book are copied (SheetOps.checkCopyTarget; 2 refuses):
     * a sheet that is no longer one of this book's (closed or removed meanwhile) refuses the copy,
     * otherwise 0.
     */
    public int confirmCopy(Sheet[] sheets) {
        if (sheets == null) {
            return 2;
        }
        for (int i = 0; i < sheets.length; ++i) {
            if (sheets[i] == null || this.indexOfSheet(sheets[i]) < 0) {
                return 2;
            }
        }
        return 0;
    }

    /** The rows the book has marked (set with setMarkedRows), or null when none are marked. */
    private Vector markedRows;

    public Vector getMarkedRows() {
        return this.markedRows;
    }

    public void setMarkedRows(Vector markedRows) {
        this.markedRows = markedRows;
    }

    // Precision as displayed: numbers typed into cells are rounded to the shown digits (off by default).
    private boolean roundingEnabled;

    public boolean isRoundingEnabled() {
        return this.roundingEnabled;
    }

    public void setRoundingEnabled(boolean roundingEnabled) {
        this.roundingEnabled = roundingEnabled;
    }

    /** The name the book's edits are recorded under (its document name). */
    public String getDisplayName() {
        return getDocumentName();
    }

    /** The indexes of the selected sheets (getSelectedIndexes). */
    public int[] getSelectionIndexes() {
        return getSelectedIndexes();
    }
}
