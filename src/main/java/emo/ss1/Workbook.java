package emo.ss1;

import app.base.editor.Borders;
import app.base.editor.Sheet;
import app.editor.Workbook2;
import app.bridge.desktop.AppContext2;
import app.calc.DrawUtil;
import app.calc.Recalc;
import app.synevik.PrintPreview2;
import app.door.check.CellReferenceFinder;
import app.autofill.DefinedNameManager;
import app.paste.CellRange;
import app.paste.ClipPasteHelper;
import app.calc.grid.style.CellStyle;
import app.ui.layout3.ScrollLayout;
import app.view.dialog.ViewManagerDialog;
import app.chart.wizard.text.ChartWizardText;
import app.edit.values.CellValueCommand;
import app.history.edit.range.PaneSettings;
import app.dialog3.RangeCodec;
import app.style.book.link.StyleNames;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import emo.doors.CellOps;
import emo.doors.Disposable;
import emo.doors.Document2;
import emo.doors.SparseArray;
import emo.file.print.PrintSetup;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.cellops.SheetEdits;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import java.util.Arrays;
import java.util.Vector;

public class Workbook extends SheetModelBase implements Disposable, Workbook2 {
	private Document2 document;
	/** 工作表容器 */
	private Vector cellList = new Vector(0, 1);

	private SparseArray cells;
	/** 图表工作表容器 */
	private Vector chartSheets;

	private Sheet activeCell;

	private CellStyle[] formatRuns;

	public int markIndex = -1;
	/** 工作表默认名字已用的编号，第0位为最近分配的编号 */
	private int[] rowIds;
	/** 图表工作表默认名字已用的编号，第0位为最近分配的编号 */
	private int[] colIds;

	private Borders accessor;

	private PaneSettings commandLog;

	private int anchorIndex;

	private int activeIndex;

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
	private boolean applyRename(Sheet sheet, String name) {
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
			AppContext2.notifyRenamed(document, sheet);
		} catch (Exception e) {
		}
		fireRangeChanged(2, getCurrentIndex2());
		return true;
	}

	/** 从后往前登记容器中工作表名字的编号 */
	private void refreshNames(Vector vector) {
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
				Integer count = ColorUtil.parseInteger(name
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
				suffix = ColorUtil.parseInteger(name.substring(prefix));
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
	private void refreshSheetViews() {
		if (cellList == null && chartSheets == null)
			return;
		boolean redraw = false;
		if (hasPageIndex()) {
			redraw = isFlagTwo();
		} else if (commandLog.getViewMode() < 3
				|| commandLog.isSplitView()) {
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
	private void refreshChangedViews(Vector sheets, boolean viewport) {
		if (sheets == null) {
			return;
		}
		DrawUtil.redrawChanged(this, sheets, viewport);
	}

	public boolean editCell(Sheet sheet, int row, int col) {
		if (setRangeFlag(sheet, row, col, row, col, true)) {
			return false;
		}
		SheetEdits.refreshCellObject(this,
				sheet, row, col,
				sheet.getCellValueAt(row, col),
				1);
		Recalc.fillRange(this, sheet, row, col, row, col);
		sheet.setDirtyFlags(16777218L);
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
		if (isTextFormatted()) {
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
	private void addSheetAt(Sheet sheet) {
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
		if (isTextFormatted()) {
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
				AppContext2.notifyAdded(document, new Sheet[] { result });
			} catch (Exception e) {
			}
			startEditing();
			record += String.valueOf(nextIndex - 1);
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
			AppContext2.notifyAdded(document, cells);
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
			AppContext2.notifyAdded(document, sheets);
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
			AppContext2.notifyAdded(document, new Sheet[] { sheet });
		} catch (Exception e) {
		}
		return sheet;
	}

	/** 复制Sheet */
	public Sheet duplicateSheet(Sheet sheet) {
		if (isTextFormatted()) {
			MessageDialog.showErrorCode("w11414");
			return null;
		}
		if (cellList.size() > 65536) {
			return null;
		}

		Sheet copySheet = createSheetItem(indexOfItem(sheet),
				nextFreeShapeId(), (byte) 1);
		ScrollLayout[] all = (ScrollLayout[]) copySheet.getChildren();
		for (int i = 0; i < all.length; i++) {
			all[i].setFrozen(false);
			all[i].setClipped(false);
		}
		copySheet.setVisible(true);
		SheetOps.collectCellLinks(this, false, false);
		SheetOps.refreshLinkListeners(document.getAppSystem());
		try {
			AppContext2.notifyAdded(document, new Sheet[] { copySheet });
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
		sheet.setType(varType);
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
					sheet.applyStyleIndex(formatRuns[pos].getAttrIndex());
				}
			}
		}
		SheetEdits.shiftSheetIndexes(this, formatRuns, cellList, id,
				activeIndex, 0);
		PrintPreview2.insertPageBreak(id != -1 ? id : cellList.size() - 1, this);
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
		if (isTextFormatted()) {
			MessageDialog.showErrorCode("w11414");
			return;
		}
		AppSystem appSystem = document.getAppSystem();
		appSystem.setEnabled(false);
		int sheetID = getCurrentItem().getId();
		startEditing();
		if (commandLog != null) {
			int[] ids = getSelectedIndexes();
			formatPosition(sheetID, index, ids);
			String record = CellOps.encodeIndex(sheetID) + (char) index;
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
			PrintPreview2.copyRowRange(ids[i], at, this);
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
			if (document.getAppSystem().getSessionState().checkState(document,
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
				ISolidObject[] objects = sheet.getObjectSet().getAllObjects(
						false);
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
			return false;
		}
		String encodedIds = CellOps.encodeIndex(objId);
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
			return getDocument().getAppSystem().getSessionState().checkState(document, document, false);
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
			if (sheet.isPinned()) {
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
	private int removeSheets(Sheet[] sheets) {
		try {
			AppContext2.notifyRemoved(document, sheets);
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
			document.getSheetRegistry().unregister(sheets);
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
				PrintPreview2.setRowSpan(
						idx, this);
				ViewManagerDialog.clearViewData(this, sheets[i]
						.getId());
				Object printIndexOb = getProperty(sheets[i].getId(), 201, 42);
				if (printIndexOb instanceof Integer) {
					PrintSetup.releasePrinter(document, (Integer) printIndexOb);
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
}
