/*
 * Describes a rectangle of cells on one sheet, together with the state that area carries as the
 * source or target of a copy, cut or paste. The constructors record the start row, start column
 * and the row and column counts, and scan the cells to set flags (span cells, chart content,
 * array-formula parts) that the check methods read later. Before a paste, the cells and the row
 * and column attributes can be snapshotted into arrays, so getCell, getAttrIndexAt and the row and
 * column getters read the snapshot instead of the live sheet. When a document is passed to these
 * getters, they read that document's sheet at sheetIndex instead. The check methods return a
 * message key, or "CORRECT" when every requested test passes, and toClipboardText turns the cells
 * into tab- and newline-separated text.
 */
package app.paste;

import app.base.CellRecord;
import app.solid.image.CellStyle;
import app.editor.FormulaValue;
import app.door.check.DoorCheck;
import app.door.check.LayoutUtils;
import app.editor.ClipAssistant;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.eval.DoorHitUtil;
import app.formula.shared.SharedFormula;
import app.sheet.cellvalue.ChartContent;
import app.sheet.util.CellPool;

import emo.doors.AttrStore;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorRange;
import emo.doors.undo.CellCommand;
import emo.doors.value.ErrorValue;

import emo.sheet.ExtAttrCell;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cells.CellIterator;

import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * 描述单元格选区
 */
public class CellRange implements Cloneable, Serializable, CellRecord, ClipAssistant {
	private static final long serialVersionUID = 1L;

	/* 表名称 */
	public String sheetName;
	/* 索引号 */
	public int sheetIndex;
	/* 起始行列号 */
	public int startRow = -1, startCol = -1;
	/* 选区行列长度 */
	public int rowCount = -1, colCount = -1;
	/* 选区可见的行列长度 */
	int visibleRowCount = -1, visibleColCount = -1;
	int[] rowIndexes;
	/**
	 * serialize appends these after their count, each cast to a char; while this is null,
	 * serialize writes only the header.
	 */
	private int[] cellValues;
	/**
	 * Set only by the grid constructor, to the number of blocks in the grid (rows times columns of
	 * blocks); it sizes ranges and clipItems.
	 */
	private int cellCount;
	/**
	 * Set when a scanned cell holds part of an array formula; checkMove then scans the moved
	 * cells, and checkPaste refuses outright when CHECK_VALUE is requested.
	 */
	private boolean hasSpecialValue;
	/**
	 * True when the book held more than one sheet at the time the range was built.
	 */
	private boolean multiSheet;
	/**
	 * Set by a cell whose value is a ChartContent; read by isSingleCell and by checkFlag code 4.
	 */
	private boolean hasFormulaCells;
	/**
	 * Set by an ExtAttrCell at a position where LayoutUtils reports a value.
	 */
	private boolean hasSpanCells;
	/* 操作的是文档的第几个工作表 */
	int sourceIndex = -1;
	// 操作是第几个，result中的位置
	int targetIndex = -1;
	/**
	 * Only read and written through setDirty and isDirty.
	 */
	private boolean dirty;
	/* 该文件对应的元素 */
	private transient CellRecord[] children;
	/* 拖动操作标记是否被改变， 或者是筛选操作，标记是否有隐藏的行或列 */
	private boolean flagged;
	/* 首次绑定文档时，得整个区域进行拷贝，再赋给文档，这样区域中的任何操作不影响文档 */
	private transient ExtendedAttribute[][] cellGrid;
	/* 被绑定到的文档 */
	private transient AppDocument binder;
	/* 不规则选区 */
	private Vector selections;
	/* book */
	private transient IWorkbook book;
	/* sheet */
	private transient Sheet sheet;
	/**
	 * When this is true, onBinderChanged only points book, sheetName and sheet at the old document
	 * and returns without copying any cells.
	 */
	private transient boolean reusedFromCache;

	/**
	 * Reported by isFullSpan and isFullRange.
	 */
	protected boolean fullSpan;
	/**
	 * One DoorRange per block: initRange stores one block, and the grid constructor stores one per
	 * grid cell in row-major order.
	 */
	protected DoorRange[] ranges;
	/**
	 * Parallel to ranges in the grid constructor, with one clip built for each block.
	 */
	protected ClipItem[] clipItems;

	/**
	 * rowAttrs, colAttrs and defaultAttr are filled by loadAttributes and used as the fallback
	 * chain in getAttrIndexAt while a snapshot exists.
	 */
	private int[] rowAttrs;
	private int[] colAttrs;
	private int defaultAttr;

	/**
	 * Row and column values snapshotted by loadAttributes; the getters return 0 for an index past
	 * the end.
	 */
	private int[] rowValues, colValues;
	/**
	 * Row and column flags snapshotted by loadAttributes; the getters return false for an index
	 * past the end.
	 */
	private boolean[] rowFlags, colFlags;

	// 选区的高度
	private int heightValue;

	// 是否内有自己维护的格式集合
	private boolean ownsFormat;
	/* 选区是否是矩形选区 */
	private boolean rectangular;
	/* 一个矩形选区里的范围数组 */
	private DoorRange[][] rangeGrid;
	/**
	 * Cached result of computeCellSpans; once built, it is returned for every later item as well.
	 */
	private ArrayList cellSpans;

	// 常量值
	/* 图形是否与单元格区域相交 */
	private static final byte CHECK_INTERSECT = 1 << 0;
	/* 文档的保护可操作性 */
	private static final byte CHECK_SHEET = 1 << 1;
	/* 合并单元格检测 */
	private static final byte CHECK_MERGE = 1 << 4;
	/* 值检测 */
	private static final byte CHECK_VALUE = 1 << 5;

	/**
	 * Leaves every position and count at -1 with no book or sheet, so isEmpty is true.
	 */
	public CellRange() {

	}

	/**
	 * sheet must not be null, because its index is read before the null test on ownsFormat; no
	 * area is set.
	 */
	public CellRange(IWorkbook book, Sheet sheet) {
		// sheetName receives the book's name, not the sheet's name.
		this.sheetName = book.getName();
		this.sheetIndex = sheet.getIndex();
		this.book = book;
		this.sheet = sheet;
		this.ownsFormat = sheet != null ? sheet.hasDefaultStyle() : false;
	}

	/**
	 * Passes excludeHiddens as true; the end row and end column are inclusive.
	 */
	public CellRange(IWorkbook book, Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
		initRange(book, sheet, startRow, startCol, endRow, endCol, true);
	}

	/** A detached area of rows startRow..endRow and columns startCol..endCol, with no book or sheet. */
	public CellRange(int startRow, int startCol, int endRow, int endCol) {
		this.startRow = startRow;
		this.startCol = startCol;
		this.rowCount = endRow - startRow + 1;
		this.colCount = endCol - startCol + 1;
	}

	/**
	 * Builds one range from a grid of blocks curRanges[row][col], which needs at least one row and
	 * one column of blocks. The start is the top-left block's start. rowCount sums the heights of
	 * the first column of blocks, and colCount sums the widths of the first row. For example,
	 * blocks 3 and 2 rows high give rowCount 5.
	 */
	public CellRange(final AppSystem as, IWorkbook book, Sheet sheet, DoorRange[][] curRanges,
			boolean fromCopy) {
		this.sheetName = book.getName();
		this.sheetIndex = sheet.getIndex();
		this.book = book;
		this.sheet = sheet;
		this.multiSheet = book.getSheetList().size() > 1;
		this.ownsFormat = sheet != null ? sheet.hasDefaultStyle() : false;
		this.rangeGrid = curRanges;
		// A grid of 2 by 3 blocks gives cellCount 6.
		this.cellCount = curRanges.length * curRanges[0].length;
		this.rectangular = true;
		ranges = new DoorRange[cellCount];
		clipItems = new ClipItem[cellCount];

		int rowSize = curRanges.length;
		int colSize = curRanges[0].length;

		startRow = curRanges[0][0].getStartRow();
		startCol = curRanges[0][0].getStartCol();

		rowCount = 0;
		colCount = 0;
		for (int i = 0; i < rowSize; i++)
			rowCount += curRanges[i][0].getRowCount();
		for (int j = 0; j < colSize; j++)
			colCount += curRanges[0][j].getColCount();

		// The visible counts equal the totals here, with no clipping to the sheet limits as
		// recomputeVisible does.
		this.visibleRowCount = rowCount;
		this.visibleColCount = colCount;

		if (sheet != null) {
			int rangeCount = 0;
			for (int i = 0; i < rowSize; i++) {
				for (int j = 0; j < colSize; j++) {
					DoorRange range = curRanges[i][j];
					int sr = range.getStartRow();
					int sc = range.getStartCol();
					int er = range.getEndRow();
					int ec = range.getEndCol();
					// Each block is copied into a fresh DoorRange, so the stored ranges are
					// separate objects from the caller's.
					ranges[rangeCount] = new DoorRange(sr, sc, er, ec);
					// fromCopy is passed through to each block's clip, and the clip is built with
					// the system of the sheet's document.
					clipItems[rangeCount++] = ClipPasteHelper.buildAssistantClip(sheet.getDocument().getSystem(), book,
							sheet, sr, sc, range.getRowCount(), range.getColCount(), fromCopy);

					// 是否有跨单元格内容
					ExtendedAttribute cell = null;
					// Scans each block from the bottom-right corner to the top-left. The flags
					// only ever turn true, so the order does not change the result.
					for (int m = er; m >= sr; m--) {
						for (int k = ec; k >= sc; k--) {
							cell = sheet.getCell(m, k);
							if (cell != null) {
								if (cell instanceof ExtAttrCell && LayoutUtils.hasValueAt(sheet, m, k))
									hasSpanCells = true;

								// A ChartContent cell sets hasFormulaCells and an array formula's
								// cell (part of an array, which no paste may split) sets
								// hasSpecialValue. One matching cell anywhere in any block is enough.
								if (cell.getCellValue() instanceof ChartContent)
									hasFormulaCells = true;
								else if (isArrayPart(cell.getCellValue())) {
									hasSpecialValue = true;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Snapshots every cell of the full rowCount by colCount area, not only the visible part, after
	 * the attributes. It returns without any change when there is no sheet or the sheet has no
	 * document.
	 */
	private void refreshCellGrid() {
		if (sheet == null || sheet.getDocument() == null) {
			return;
		}
		loadAttributes(null);
		// The sheet's own change log is both the source and the target of each clone, so the
		// copies stay tied to the same sheet.
		ChangeLog log = sheet.getChangeLog();
		this.cellGrid = new ExtendedAttribute[rowCount][colCount];
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				ExtendedAttribute cell = storedCell(sheet, startRow + r, startCol + c);
				// Pooled cells are shared holders of a value and a style, so they are stored as
				// they are. Other ExtAttrCells are cloned, so later edits to the sheet do not
				// reach the snapshot.
				if (cell instanceof ExtAttrCell && !CellPool.isPooled(cell)) {
					cellGrid[r][c] = (ExtendedAttribute) cell.clone(log, -1, log, -1, 0, false);
				} else
					cellGrid[r][c] = cell;
				// Formula values are rebound to the sheet's document through withDocument before
				// they are stored.
				if (cellGrid[r][c] != null && cellGrid[r][c].getCellValue() instanceof FormulaValue)
					cellGrid[r][c] = cellGrid[r][c].setCellValue(
							((FormulaValue) cellGrid[r][c].getCellValue()).withDocument(sheet.getDocument()));
			}
		}
	}

	/**
	 * Snapshots the attribute, value and flag of each row and column of the area. When dstBook is
	 * given, it also writes the default, row and column attributes, translated by
	 * AttrStore.transfer from this book's store to the destination store, into the sheet at the
	 * same sheetIndex of dstBook's book. That sheet must therefore exist.
	 */
	private void loadAttributes(AppDocument dstBook) {
		if (sheet == null || sheet.getDocument() == null)
			return;
		rowAttrs = new int[rowCount];
		colAttrs = new int[colCount];
		// The cast unboxes the result, so getDefaultAttr must return a non-null Integer.
		defaultAttr = (Integer) sheet.getDefaultAttr();
		IWorkbook sourceBook = null;
		Sheet copy = null;
		if (dstBook != null) {
			sourceBook = dstBook.getBook();
			copy = sourceBook.getSheet(sheetIndex);
			copy.setDefaultAttr(AttrStore.transfer(book.getAttrStore(), sourceBook.getAttrStore(), 268435484,
					defaultAttr, 0));
		}
		rowValues = new int[rowCount];
		colValues = new int[colCount];
		rowFlags = new boolean[rowCount];
		colFlags = new boolean[colCount];

		// Each row is read first and then, when copying, written to the same absolute row of the
		// destination sheet; the columns below follow the same steps.
		for (int r = 0; r < rowCount; r++) {
			rowAttrs[r] = sheet.getRowAttr(startRow + r);
			if (dstBook != null)
				copy.setRowAttr(startRow + r,
						AttrStore.transfer(book.getAttrStore(), sourceBook.getAttrStore(), 268435484, rowAttrs[r], 0),
						0);
			rowValues[r] = sheet.getRowValue(startRow + r);
			rowFlags[r] = sheet.isRowFlagged(startRow + r);
		}
		for (int c = 0; c < colCount; c++) {
			colAttrs[c] = sheet.getColAttr(startCol + c);
			if (dstBook != null)
				copy.setColAttr(startCol + c,
						AttrStore.transfer(book.getAttrStore(), sourceBook.getAttrStore(), 268435484, colAttrs[c], 0),
						0);
			colValues[c] = sheet.getColValue(startCol + c);
			colFlags[c] = sheet.isColFlagged(startCol + c);
		}
	}

	/**
	 * With a document, it pastes everything into that document and then points book, sheet and
	 * sheetName at it, so later reads go to the copy. Without one, and when there is no snapshot
	 * yet, it snapshots the visible part. Those cells are not cloned, unlike in refreshCellGrid,
	 * so the snapshot holds the sheet's own cell objects.
	 */
	@Override
	public void bind(AppDocument doc) {
		if (doc != null) {
			ClipPaster.pasteAll(this, doc);

			this.book = doc.getBook();
			sheet = book.getSheet(sheetIndex);
			sheetName = book.getName();

		} else if (cellGrid == null) {
			loadAttributes(null);

			// This grid is sized by the visible counts, while refreshCellGrid uses the full
			// counts; getCell's bounds check covers both sizes.
			cellGrid = new ExtendedAttribute[visibleRowCount][visibleColCount];
			for (int r = 0; r < visibleRowCount; r++) {
				for (int c = 0; c < visibleColCount; c++) {
					cellGrid[r][c] = sheet.getCell(startRow + r, startCol + c);
				}
			}
		}
	}

	@Override
	public void unbind(AppDocument doc) {
		// Like bind, this pastes the area into the given document, and it does nothing for null.
		if (doc != null) {
			ClipPaster.pasteAll(this, doc);
		}
	}

	/**
	 * Drops the snapshot when there is no sheet or the range is detached. Otherwise it acts only
	 * when the sheet's document is newDoc, and it takes the sheet at sheetIndex in oldDoc.
	 * Snapshot cells are cloned from the current sheet's log into that sheet's log and the
	 * attributes are transferred into oldDoc; without a snapshot, bind(oldDoc) pastes everything.
	 * In every case except the early return, book, sheetName and sheet then point at oldDoc.
	 */
	public void onBinderChanged(AppDocument oldDoc, AppDocument newDoc) {
		if (sheet == null || isDetached()) {
			cellGrid = null;
		} else if (sheet.getDocument() == newDoc) {
			final Sheet newSheet = (Sheet) oldDoc.getSheet(sheetIndex);
			if (this.reusedFromCache) {
				this.book = oldDoc.getBook();
				sheetName = book.getName();
				sheet = newSheet;
				return;
			}
			if (cellGrid != null) {
				for (int r = 0; r < visibleRowCount; r++) {
					for (int c = 0; c < visibleColCount; c++) {
						if (cellGrid[r][c] != null)
							cellGrid[r][c] = (ExtendedAttribute) cellGrid[r][c].clone(sheet.getChangeLog(), -1, newSheet.getChangeLog(), -1, 0, true);
					}
				}
				loadAttributes(oldDoc);
			} else {
				// bind also points book and sheet at oldDoc; the lines below set them again in
				// both branches.
				bind(oldDoc);
			}
			this.book = oldDoc.getBook();
			sheetName = book.getName();
			sheet = newSheet;
		}

	}

	public String getSheetName() {
		return sheetName;
	}

	public int getSheetIndex() {
		return sheetIndex;
	}

	public void setSourceIndex(int sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public void setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getStartCol() {
		return startCol;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColCount() {
		return colCount;
	}

	public int getVisibleColCount() {
		return visibleColCount;
	}

	public int getVisibleRowCount() {
		return visibleRowCount;
	}

	public int getCellCount() {
		return cellCount;
	}

	/**
	 * Detached means a source index was given but no start row was ever set.
	 */
	public boolean isDetached() {
		return sourceIndex != -1 && startRow == -1;
	}

	/**
	 * Compares only the counts against 1048576 rows and 16384 columns; the start is not checked,
	 * unlike isRowSpanFull and isColSpanFull.
	 */
	public boolean isWholeSheet() {
		return rowCount == 1048576 && colCount == 16384;
	}

	public boolean hasFormulaCells() {
		return hasFormulaCells;
	}

	public boolean hasSpanCells() {
		return hasSpanCells;
	}

	/**
	 * 当前单元格选区是否只有一个格式公式单元
	 */
	public boolean isSingleCell() {
		// True only when a ChartContent cell was found during the scan and the area is a single
		// cell.
		return hasFormulaCells && rowCount == 1 && colCount == 1 ? true : false;
	}

	public Sheet getSheet() {
		return sheet;
	}

	/** Puts the range on the sheet (its rows and columns stay). */
	public void setSheet(Sheet sheet) {
		// sheetIndex, sheetName and the scanned flags keep the values they had for the previous
		// sheet.
		this.sheet = sheet;
	}

    public IWorkbook getBook() {
        return book;
    }

    /*
    * 记录有proxy的单元格
    * */
    @Override
    public DoorRange[] getRanges() {
        return ranges;
    }

    public boolean hasCellGrid() {
		return cellGrid != null ? true : false;
	}

	/**
	 * Takes the snapshot of the range's cells now, so that reading them (getCell) is not disturbed
	 * by writes into an overlapping block. doc is not used.
	 */
	public void cacheContent(AppDocument doc) {
		refreshCellGrid();
	}

	/** Sets the snapshot of the range's cells (null drops it; it is taken again when needed). */
	public void setSnapshot(ExtendedAttribute[][] grid) {
		this.cellGrid = grid;
	}

	// 场景命令检查
	public String check(final byte flag) {
		return checkRange(flag, true);
	}

	// 检查单元格选区
	protected String checkRange(final byte flag, final boolean edit) {

		// 检测行列相交
		if ((flag & CHECK_INTERSECT) > 0 && SheetRangeUtil.isAreaFree(sheet, startRow, startCol, rowCount, colCount)) {
			return "w10008";
		}
		// 检测工作表的保护状态
		if ((flag & CHECK_SHEET) > 0) {
			DoorCheck.clearConflicts();
			// The ends are inclusive (start + count - 1). The wall-range test uses the edit
			// argument, and the door-removal test then runs over the same rectangle.
			if (!DoorCheck.checkWallRange(this.book.getDocument().getSystem(), sheetName, sheetIndex, startRow,
					startCol, startRow + rowCount - 1, startCol + colCount - 1, edit)) {
				DoorCheck.setValid(false);
				return "w10013";
			}
			if (!DoorCheck.checkDoorRemove(this.book.getDocument().getSystem(), sheetName, sheetIndex, startRow,
					startCol, startRow + rowCount - 1, startCol + colCount - 1)) {
				DoorCheck.setValid(false);
				return "w10203";
			}
			DoorCheck.setValid(true);
		}
		// 检测合并单元格
		if ((flag & CHECK_MERGE) > 0 && book != null
				&& book.hasMergeConflict(sheet, startRow, startCol, rowCount, colCount)) {
			return "w11392";
		}
		
		return "CORRECT";
	}

	// 检测从目标区域移动到当前区域的可能性时使用的，检测其中需要空区域的，在被移动区域寻找差值，单独检查
	public String checkMove(final CellRange target, final byte flag) {

		Rectangle curRectangle = new Rectangle(startRow, startCol, rowCount, colCount);
		Rectangle targeRectangle = new Rectangle(target.startRow, target.startCol, target.rowCount, target.colCount);
		Rectangle[] difs = SwingUtilities.computeDifference(curRectangle, targeRectangle);
		if (difs.length == 0) {
			difs = new Rectangle[] { curRectangle };
		}

		// 检测行列相交
		if ((flag & CHECK_INTERSECT) > 0 && SheetRangeUtil.isRangeFree(sheet, startRow, startCol, rowCount, colCount))
			return "w10008";
		// 检测工作表下的保护，区域是否可编辑
		if ((flag & CHECK_SHEET) > 0) {
			DoorCheck.clearConflicts();
			// Because x holds rows, x + width - 1 is the last row and y + height - 1 is the last
			// column of each piece.
			for (int i = 0; i < difs.length; i++) {
				if (!DoorCheck.checkDoorRange(book.getDocument().getSystem(), sheetName, sheetIndex, difs[i].x,
						difs[i].y, difs[i].x + difs[i].width - 1, difs[i].y + difs[i].height - 1)) {
					DoorCheck.setValid(false);
					return "w10013";
				} else if (!DoorCheck.checkDoorRemove(book.getDocument().getSystem(), sheetName, sheetIndex,
						difs[i].x, difs[i].y, difs[i].x + difs[i].width - 1, difs[i].y + difs[i].height - 1)) {
					DoorCheck.setValid(false);
					return "w10203";
				}
			}
			DoorCheck.setValid(true);
		}

		// 检测组合状态 有组合的拖动时，直接返回
		if (!DoorHitUtil.canMoveRange(target.sheet, sheet, target.startRow, target.startCol, startRow, startCol,
				rowCount, colCount, false)) {
			return "w10941";
		}

		// 检测合并状态
		if ((flag & CHECK_MERGE) > 0 && (book.hasMergeConflict(sheet, startRow, startCol, rowCount, colCount)
				|| book.hasMergeConflict(sheet, target.startRow, target.startCol, target.rowCount,
						target.colCount))) {
			return "w11392";
		}

		// 检测单元格内的值是否可编辑，原单元格是否含有非工作表格式值
		if ((flag & CHECK_VALUE) > 0 && hasSpecialValue) {
			// This scan runs only when an array part was seen while the range was built. It looks
			// at each cell of each uncovered piece, with i walking rows over the width and j
			// walking columns over the height, and stops at the first array part.
			Object val = null;
			Rectangle rt = null;
			for (int k = 0, len = difs.length; k < len; k++) {
				rt = difs[k];
				int sr = rt.x;
				int sc = rt.y;

				for (int i = rt.width - 1; i >= 0; i--) {
					for (int j = rt.height - 1; j >= 0; j--) {

						val = sheet.getValue(sr + i, sc + j);
						if (isArrayPart(val)) {
							return "w10505";
						}
					}
				}
			}
		}

		return "CORRECT";
	}

	public DoorRange toDoorRange() {
		// The ends are inclusive: a start of 2 with a count of 3 gives an end of 4.
		return new DoorRange(startRow, startCol, startRow + rowCount - 1, startCol + colCount - 1);
	}

	public String serialize() {
		// Writes the encoded sheet index, then the start row, start column, row count and column
		// count, each cast to a char. A cast to char keeps only the low 16 bits of an int.
		StringBuffer buffer = new StringBuffer();
		buffer.append(CellOps.encodeIndex(sheetIndex));
		buffer.append((char) startRow);
		buffer.append((char) startCol);
		buffer.append((char) rowCount);
		buffer.append((char) colCount);

		if (this.cellValues != null) {
			int len = cellValues.length;
			buffer.append((char) len);
			for (int i = 0; i < len; i++) {
				buffer.append((char) cellValues[i]);
			}
		}
		return new String(buffer);
	}

	/**
	 * When multiCellSupport is false and the given range is one cell, only the start corners are
	 * compared, so a one-cell range at (2,3) matches any area starting at (2,3). In every other
	 * case the start and both counts must match.
	 */
	public boolean matchesRange(DoorRange range, boolean multiCellSupport) {
		if (multiCellSupport || range.getRowCount() != 1 || range.getColCount() != 1) {
			if (startRow == range.getStartRow() && startCol == range.getStartCol() && rowCount == range.getRowCount()
					&& colCount == range.getColCount()) {
				return true;
			} else {
				return false;
			}
		} else {
			if (startRow == range.getStartRow() && startCol == range.getStartCol()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/** True for a cell value of an array formula (kind 2): a move or paste may not change a part of an array. */
	private static boolean isArrayPart(Object value) {
		return value instanceof FormulaValue && ((FormulaValue) value).getKind() == 2;
	}

	/*
	 * 选区粘贴的检查
	 */
	public String checkPaste(final byte flag) {

		// 检测行列相交
		if ((flag & CHECK_INTERSECT) > 0 && SheetRangeUtil.isRangeFree(sheet, startRow, startCol, rowCount, colCount))
			return "w10008";
		// 检测工作表下的保护，区域是否可编辑
		if ((flag & CHECK_SHEET) > 0) {
			DoorCheck.clearConflicts();
			if (!DoorCheck.checkDoorRange(book.getDocument().getSystem(), sheetName, sheetIndex, startRow, startCol,
					startRow + rowCount - 1, startCol + colCount - 1)) {
				DoorCheck.setValid(false);
				return "w10013";
			} else if (!DoorCheck.checkDoorRemove(book.getDocument().getSystem(), sheetName, sheetIndex, startRow,
					startCol, startRow + rowCount - 1, startCol + colCount - 1)) {
				DoorCheck.setValid(false);
				return "w10203";
			}
			DoorCheck.setValid(true);
		}

		// 检测合并状态
		if ((flag & CHECK_MERGE) > 0) {
			// For these two flag values the merge test uses SheetOps.checkLocked over the
			// inclusive rectangle instead of the workbook's merge-conflict test.
			if (flag != -72 && flag != -71) {
				if (sheet.getWorkbook().hasMergeConflict(sheet, startRow, startCol, rowCount,
						colCount))
					return "w11392";
			} else {
				if (SheetOps.checkLocked(sheet, startRow, startCol, startRow + rowCount - 1,
						startCol + colCount - 1, 4, false, false))
					return "w11392";
			}
		}

		// 检测单元格内的值是否可编辑，原单元格是否含有非工作表格式值
		if ((flag & CHECK_VALUE) > 0 && hasSpecialValue) {
			// Unlike checkMove, this does not scan the cells: the flag set while the range was
			// built is enough to refuse.
			return "w10505";
		}

		// 检测是否有网格区域
		if ((flag & CHECK_SHEET) > 0) {
			// The dialog-suppression setting is saved, forced on during the grid test, and
			// restored on both exits, so the global setting is the same afterwards.
			boolean tag = MessageDialog.isSuppressed();
			MessageDialog.setSuppressed(true);
			if (!DoorHitUtil.checkRange(sheet, startRow, startCol, startRow + rowCount - 1,
					startCol + colCount - 1)) {
				MessageDialog.setSuppressed(tag);
				return "w10941";
			}
			MessageDialog.setSuppressed(tag);
		}
		return "CORRECT";
	}

	/*
	 * 是否交叉
	 */
	public boolean overlaps(CellRange rangeToCheck) {
		// Ranges with a different sheetName (which holds the book name) or a different sheetIndex
		// never overlap, and neither does a range with a null name.
		if (rangeToCheck.sheetName == null || !rangeToCheck.sheetName.equals(this.sheetName)
				|| rangeToCheck.sheetIndex != this.sheetIndex)
			return false;

		// Uses inclusive edges: rows 0..2 and 2..4 overlap at row 2, while rows 0..2 and 3..5 do
		// not.
		if (startRow + rowCount - 1 >= rangeToCheck.startRow
				&& rangeToCheck.startRow + rangeToCheck.rowCount - 1 >= startRow
				&& startCol + colCount - 1 >= rangeToCheck.startCol
				&& rangeToCheck.startCol + rangeToCheck.colCount - 1 >= startCol) {
			return true;
		}

		return false;
	}

	/*
	 * 实际显示的行列长度，不超过表总行列长度
	 */
	private void recomputeVisible() {
		// Clips the visible counts to the sheet limit minus the start, caps them at the counts,
		// and raises them to at least 1. For example, a row limit of 100, a start of 95 and
		// rowCount 10 give 5.
		this.visibleRowCount = (sheet == null) ? rowCount : (sheet.getRowLimit() - startRow);
		this.visibleColCount = (sheet == null) ? colCount : (sheet.getColLimit() - startCol);

		this.visibleRowCount = (visibleRowCount > rowCount) ? rowCount : visibleRowCount;
		this.visibleColCount = (visibleColCount > colCount) ? colCount : visibleColCount;
		this.visibleRowCount = (visibleRowCount < 1) ? 1 : visibleRowCount;
		this.visibleColCount = (visibleColCount < 1) ? 1 : visibleColCount;

		// If any visible row has an attribute other than -1, the visible column count goes back to
		// the full colCount, unless the area already spans all 16384 columns. The loop below does
		// the same for columns and rows, using the column count as it stands after this step.
		if (sheet != null && colCount != 16384) {
			for (int i = visibleRowCount - 1; i >= 0; i--) {
				if (sheet.getRowAttr(startRow + i) != -1) {
					visibleColCount = colCount;
				}
			}
		}

		if (sheet != null && rowCount != 1048576) {
			for (int i = visibleColCount - 1; i >= 0; i--) {
				if (sheet.getColAttr(startCol + i) != -1) {
					visibleRowCount = rowCount;
				}
			}
		}
	}

	public boolean isSelectionRect() {
		// Fills the selection cache first. The result is true only when exactly one sheet
		// selection lies inside the area and it has the same rectangle.
		this.getSelections();

		if (sheet == null || sheet.getDocument() == null || selections == null || selections.size() != 1)
			return false;

		DoorRange range = (DoorRange) selections.get(0);
		int sr = range.getStartRow();
		int sc = range.getStartCol();
		int er = range.getEndRow();
		int ec = range.getEndCol();

		return (startRow == sr && startCol == sc && rowCount + startRow - 1 == er && colCount + startCol - 1 == ec);
	}

	public boolean isSingleSelection() {
		// True for a single matching selection, or for a one-cell area whatever the selections
		// are.
		return isSelectionRect() || (rowCount == 1 && colCount == 1);
	}

	/*
	 * 起始单元格的值是否不是数字、布尔、字符串、共享公式或错误值
	 */
	public boolean isPlainCell() {
		// Looks only at the start cell of a single selection. A formula's computed value is taken
		// instead of the formula. An empty start cell (null) also gives true, because null matches
		// none of the listed types.
		if (isSingleSelection() && sheet != null) {
			Object obj = sheet.getValue(startRow, startCol);
			if (obj instanceof FormulaValue) {
				obj = ((FormulaValue) obj).getValue();
			}
			return !(obj instanceof Number) && !(obj instanceof Boolean) && !(obj instanceof String)
					&& !(obj instanceof SharedFormula) && !(obj instanceof ErrorValue);
		}
		return false;
	}

	@Override
	public void setChildren(CellRecord[] children) {
		this.children = children;
	}

	@Override
	public CellRecord[] getChildren() {
		return children;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public AppDocument getBinder(AppSystem as) {
		// The document is created once, on the first call, and later calls return it whatever
		// system they pass.
		if (this.binder == null) {
			binder = as.getDoorManager().createDocument();
		}

		return binder;
	}

	public boolean isRectangular() {
		return rectangular;
	}

	public void setRectangular(boolean rectangular) {
		this.rectangular = rectangular;
	}

	protected boolean isMultiSheet() {
		return multiSheet;
	}

	public boolean isFullSpan() {
		return fullSpan;
	}

	@Override
	public ExtendedAttribute getCell(AppDocument docInfo, int row, int col) {
		if (docInfo != null) {
			Sheet curSheet = (Sheet) docInfo.getSheet(this.sheetIndex);
			return getCellFrom(curSheet, row, col);
		}

		else if (cellGrid != null) {
			// Returns null past the snapshot's size; the width is taken from its first row, and
			// negative indexes are not checked.
			if (row >= cellGrid.length || col >= cellGrid[0].length) {
				return null;
			}
			return cellGrid[row][col];
		}

		return getCellFrom(sheet, row, col);
	}

	private ExtendedAttribute getCellFrom(Sheet curSheet, int row, int col) {
		// Adds the start of the area to the relative position. ExtAttrCells that are not pooled
		// are cloned, so changes made by the caller do not reach the sheet, and their formula
		// values are rebound to the sheet's document. Pooled and plain cells are returned as they
		// are.
		ExtendedAttribute cell = (curSheet == null) ? null : storedCell(curSheet, row + startRow, col + startCol);
		if (cell instanceof ExtAttrCell && !CellPool.isPooled(cell)) {
			ChangeLog log = curSheet.getChangeLog();
			cell = (ExtendedAttribute) cell.clone(log, -1, log, -1, 0, false);
			if (cell != null && cell.getCellValue() instanceof FormulaValue)
				cell = cell.setCellValue(((FormulaValue) cell.getCellValue()).withDocument(curSheet.getDocument()));
		}

		return cell;
	}

	/**
	 * The sheet's cell object at row, col; a cell that holds only a value or a style (the sheet keeps a cell's
	 * style index beside it) is given as a pooled cell of them.
	 */
	private static ExtendedAttribute storedCell(Sheet sheet, int row, int col) {
		ExtendedAttribute cell = sheet.getCell(row, col);
		// A cell that has a value or a style index but no cell object is handed out as a pooled
		// cell of the two.
		if (cell == null && (sheet.getCellValue(row, col) != null || sheet.getCellAttrId(row, col) != -1)) {
			cell = CellPool.getCachedAttrCell(sheet.getCellValue(row, col), sheet.getCellAttrId(row, col));
		}
		return cell;
	}

	@Override
	public CellStyle getCellStyle(AppDocument document, int row, int col) {
		// Uses the style table of the given document's book when it has one. Otherwise it falls
		// back to the style table of this range's own sheet, and returns null when neither is
		// available.
		if (document != null) {
			Sheet curSheet = (Sheet) document.getSheet(this.sheetIndex);
			if(curSheet != null) {
				IWorkbook curBook = curSheet.getWorkbook();
				if (curBook != null && curBook.getStyleTable() != null) {
					int index = getAttrIndexAt(document, row, col);
					return curBook.getStyleTable().getStyle(index);
				}
			}
			
		}
		if (sheet != null && sheet.getBook() != null && sheet.getBook().getStyleTable() != null) {
			final int index = getAttrIndexAt(null, row, col);
			return sheet.getBook().getStyleTable().getStyle(index);
		}

		return null;
	}

	@Override
	public int getAttrIndexAt(AppDocument document, int row, int col) {
		// Resolves cell, then row, then column, then the sheet default, taking the first index
		// that is not -1. For example, a cell at -1 in a row with attribute 7 gives 7. With a
		// document it returns that sheet's chain directly; otherwise the result becomes -1
		// whenever this range has no sheet.
		if (document != null) {
			Sheet curSheet = (Sheet) document.getSheet(this.sheetIndex);
			return getAttrIndexFrom(curSheet, row, col);
		}

		int result = -1;
		// While a snapshot exists, the chain reads the snapshot arrays instead of the live sheet.
		if (cellGrid != null) {
			if (row >= cellGrid.length || col >= cellGrid[0].length)
				return -1;
			result = (cellGrid[row][col] == null) ? -1 : cellGrid[row][col].getAttrIndex();
			if (result == -1)
				result = (rowAttrs == null) ? -1 : rowAttrs[row];
			if (result == -1)
				result = (colAttrs == null) ? -1 : colAttrs[col];
			if (result == -1)
				result = defaultAttr;

		} else
			result = getAttrIndexFrom(sheet, row, col);

		return (result == -1 || sheet == null) ? -1 : result;
	}

	/**
	 * Runs the same chain on the live sheet at the absolute position, and gives -1 when there is
	 * no sheet.
	 */
	private int getAttrIndexFrom(Sheet curSheet, int row, int col) {
		int result = -1;
		if (curSheet == null)
			return result;
		result = curSheet.getCellAttr(row + startRow, col + startCol);
		if (result == -1)
			result = curSheet.getRowAttr(row + startRow);
		if (result == -1)
			result = curSheet.getColAttr(col + startCol);
		if (result == -1)
			result = (Integer) curSheet.getDefaultAttr();
		return result;
	}

	@Override
	public int getRowValue(int index) {
		// Uses the snapshot once loadAttributes has run; before that it reads the sheet, and it
		// gives 0 when there is no sheet.
		if (rowValues != null) {
			if (index >= rowValues.length) {
				return 0;
			}
			return rowValues[index];
		}

		return (sheet == null) ? 0 : sheet.getRowValue(startRow + index);
	}

	@Override
	public int getColValue(int index) {
		if (colValues != null) {
			if (index >= colValues.length) {
				return 0;
			}
			return colValues[index];
		}
		return (sheet == null) ? 0 : sheet.getColValue(startCol + index);
	}

	@Override
	public boolean isRowFlagged(int index) {
		if (rowFlags != null) {
			if (index >= rowFlags.length) {
				return false;
			}
			return rowFlags[index];
		}
		return (sheet == null) ? false : sheet.isRowFlagged(startRow + index);
	}

	@Override
	public boolean isColFlagged(int index) {
		if (colFlags != null) {
			if (index >= colFlags.length) {
				return false;
			}
			return colFlags[index];
		}
		return (sheet == null) ? false : sheet.isColFlagged(startCol + index);

	}

	public Vector getSelections() {
		// Built once, from the sheet's ranges that lie wholly inside this area, each cloned. Later
		// calls return the same Vector, so selection changes made after the first call are not
		// seen.
		if (selections == null) {
			Vector vector = (sheet != null) ? sheet.getRangeList() : null;
			int len = 0;
			if (vector != null)
				len = vector.size();

			selections = new Vector();
			for (int i = 0; i < len; i++) {
				DoorRange range = (DoorRange) vector.elementAt(i);
				int sr = range.getStartRow();
				int sc = range.getStartCol();
				int er = range.getEndRow();
				int ec = range.getEndCol();
				if (sr >= startRow && er <= startRow + rowCount - 1 && sc >= startCol
						&& ec <= startCol + colCount - 1) {
					selections.add(range.clone());
				}
			}
		}
		return selections;
	}

	public Vector getRelativeSelections() {
		// Shifts each selection so that it is relative to the area's top-left corner, in reverse
		// order. For example, an area starting at (10,2) with a selection at rows 12..13, columns
		// 2..4 gives (2,0)-(3,2). With no selections, the cached empty Vector itself is returned.
		this.getSelections();
		if (selections.size() > 0) {
			Vector ret = new Vector();
			for (int i = selections.size() - 1; i >= 0; i--) {
				DoorRange range = (DoorRange) selections.get(i);
				int sr = range.getStartRow() - startRow;
				int sc = range.getStartCol() - startCol;
				int er = range.getEndRow() - startRow;
				int ec = range.getEndCol() - startCol;
				ret.add(new DoorRange(sr, sc, er, ec));
			}
			return ret;
		}
		return selections;
	}

	public boolean hasSelections() {
		this.getSelections();
		if (selections != null && selections.size() > 0) {
			return true;
		}

		return false;
	}

	public int getDefaultAttr() {
		return defaultAttr;
	}

	@Override
	public ArrayList getCellSpans(ClipItem item) {

		if (cellSpans == null) {
			// Null when a source index is set, or when there is neither a sheet view nor a
			// snapshot. Once computed, the list is cached.
			if (sourceIndex != -1 || (sheet == null || ((Sheet) sheet).getView() == null) && cellGrid == null) {
				return null;
			}

			cellSpans = this.computeCellSpans(item);
		}
		return cellSpans;
	}

	/*
	 * 计算每行的列序列，合并且自动换行的单元格跳过其所跨的列
	 */
	private ArrayList computeCellSpans(final ClipItem item) {

		ArrayList spanCols = new ArrayList();

		// The layout comes from the item's assistant, which must be a CellRange, not from this
		// range.
		final CellRange assistant = (CellRange) item.getAssistant();

		int sr = 0;
		int sc = 0;
		int rcount = 0;
		int ccount = 0;

		if (assistant.isRectangular()) {

			// The extent runs from the first block's start to the last block's end, with columns
			// capped at 63. For example, blocks at rows 0..4 and 5..9 give rcount 10.
			DoorRange[] ranges = assistant.getRanges();
			sr = ranges[0].getStartRow();
			sc = ranges[0].getStartCol();
			int er = ranges[ranges.length - 1].getEndRow();
			int ec = ranges[ranges.length - 1].getEndCol();
			rcount = er - sr + 1;
			ccount = ec - sc + 1;

			ccount = Math.min(63, ccount);

		} else {
			sr = 0;
			sc = 0;

			// A count under 10 is used as it is; otherwise the visible count is used, raised to at
			// least 10, with columns capped at 63. For example, rowCount 50 with 3 visible rows
			// gives rcount 10.
			int row = assistant.getVisibleRowCount();
			int col = Math.min(63, assistant.getVisibleColCount());

			if (assistant.getRowCount() < 10) {
				rcount = assistant.getRowCount();
			} else {
				rcount = Math.max(10, row);
			}

			if (assistant.getColCount() < 10) {
				ccount = assistant.getColCount();
			} else {
				ccount = Math.max(10, col);
			}
		}

		// 计算合并的单元格
		int len = 0;
		Vector ranges = assistant.getRelativeSelections();
		if (ranges != null) {
			len = ranges.size();
		}
		// The loops run over relative indexes from 0, the same frame as getRelativeSelections.
		sr = 0;
		sc = 0;
		int er = sr + rcount - 1;
		int ec = sc + ccount - 1;
		ArrayList colItem = null;
		ExtendedAttribute cell = null;
		CellStyle style = null;
		AppDocument doc = item.getDataBinder();
		for (int i = sr; i <= er; i++) {
			colItem = new ArrayList();

			spanCols.add(colItem);

			// Collects, for each row, the list of column indexes to lay out. A non-empty wrap-text
			// cell inside a selection range adds its own column and skips the rest of that range's
			// width. For example, a range over columns 2..4 starting at column 2 adds 2, moves j
			// to 4, and the loop's increment then goes on at 5.
			columns: for (int j = sc; j <= ec; j++) {

				cell = assistant.getCell(doc, i, j);
				if (cell != null) {

					style = assistant.getCellStyle(doc, i, j);
					if (style != null && style.wrapText) { // 设置了自动换行

						for (int k = 0; k < len; k++) {
							DoorRange cellRange = (DoorRange) ranges.get(k);
							if (cellRange.contains(i, j)) {

								colItem.add(j);

								j += cellRange.getEndCol() - cellRange.getStartCol();
								continue columns;
							}
						}
					}
				}
				colItem.add(j);
			}
		}
		return spanCols;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	protected boolean isDirty() {
		return this.dirty;
	}

	public int[] getColAttrs() {
		return this.colAttrs;
	}

	public int[] getRowAttrs() {
		return this.rowAttrs;
	}

	public int getHeightValue() {
		return this.heightValue;
	}

	protected void setHeightValue(int heightValue) {
		this.heightValue = heightValue;
	}

	public boolean isOwnsFormat() {
		return this.ownsFormat;
	}

	protected DoorRange[][] getRangeGrid() {
		return this.rangeGrid;
	}

	@Override
	public void onPaste(ClipItem item) {

	}

	/**
	 * Cells are joined with tabs and rows with '\n', with no trailing separator. Booleans are
	 * upper-cased and strings are taken as they are. In the formatted text of other values, '\n'
	 * becomes '\r' so it does not start a new row. Any exception gives "".
	 */
	public String toClipboardText(ClipItem item) {

		try {
			if (item.getAssistant() == null || !(item.getAssistant() instanceof CellRange))
				return "";
			CellRange assistant = (CellRange) item.getAssistant();
			if (assistant.visibleRowCount <= 0 || assistant.visibleColCount <= 0)
				return "";
			StringBuffer buffer = new StringBuffer();
			Sheet highestSheet = assistant.getSheet();
			IWorkbook wbook = assistant.getBook();

			// When the assistant's book has no document and the source type is not -1, the text is
			// read from the book of the item's data binder, and is "" when there is none.
			if (wbook.getDocument() == null && item.getSourceObjectType() != -1) {
				if (item.getDataBinder() != null) {
					wbook = item.getDataBinder().getBook();
					if (wbook != null)
						highestSheet = wbook.getSheet(assistant.getSheetIndex());
					else
						return "";
				} else
					return "";
			}

			int rowcount = 0, colcount = 0, sRow = 0, sCol = 0;
			int eRow = 0, eCol = 0;
			// Snapshot path: reads the visible counts of relative cells through getCell with the
			// data binder, and formats them at their absolute positions.
			if (assistant.hasCellGrid()) {

				rowcount = assistant.getVisibleRowCount();
				colcount = assistant.getVisibleColCount();
				sRow = assistant.getStartRow();
				sCol = assistant.getStartCol();
				for (int i = 0; i < rowcount; i++) {
					for (int j = 0; j < colcount; j++) {
						ExtendedAttribute cell2 = assistant.getCell(item.getDataBinder(), i, j);
						if (cell2 == null || cell2.getCellValue() == null) {
							if (j != colcount - 1)
								buffer.append('\t');
							continue;
						}
						Object curValue = cell2.getCellValue();
						if (curValue instanceof Boolean) {
							buffer.append(curValue.toString().toUpperCase());
						} else if (curValue instanceof String) {
							buffer.append(curValue);
						} else {
							StringBuffer formatStringValue = SheetRangeUtil.formatCellText(curValue, false, i + sRow, j + sCol,
									highestSheet, wbook, false, false);
							for (int k = formatStringValue.length() - 1; k >= 0; k--) {
								char tem = formatStringValue.charAt(k);
								if (tem == '\n') {
									formatStringValue.setCharAt(k, '\r');
								}
							}
							buffer.append(formatStringValue);
						}
						if (j != colcount - 1)
							buffer.append('\t');
					}
					if (i != rowcount - 1) {
						buffer.append('\n');
					}
				}
				return buffer.toString();
			}

			if (wbook.getAttrStore() == null)
				return "";
			// The view mode and the sheet's show-formulas setting are passed on to formatCellText.
			boolean isHuman = wbook == null ? false : (wbook.getDocument() != null && wbook.getDocument().getViewMode() == 1);
			boolean showColor = highestSheet == null ? false : highestSheet.isShowFormulas();

			// Rectangular path: reads each block from the live sheet, clipped to the sheet limits.
			// A newline follows every row except the last row of the last block, so the blocks
			// stack vertically.
			if (assistant.isRectangular()) {
				DoorRange[] ranges = assistant.getRanges();
				int lastRow = highestSheet.getRowLimit() - 1;
				int lastCol = highestSheet.getColLimit() - 1;
				int len = ranges.length;
				DoorRange range = null;
				for (int i = 0; i < len; i++) {

					range = ranges[i];
					sRow = range.getStartRow();
					sCol = range.getStartCol();
					int nSRow = sRow;
					int nSCol = sCol;
					eRow = range.getEndRow();
					eCol = range.getEndCol();
					eRow = eRow > lastRow ? lastRow : eRow;
					eCol = eCol > lastCol ? lastCol : eCol;
					for (int m = nSRow; m <= eRow; m++) {
						for (int n = nSCol; n <= eCol; n++) {
							ExtendedAttribute cell2 = (ExtendedAttribute) highestSheet.getCellAt(m, n);
							if (cell2 == null || cell2.getCellValue() == null) {
								if (n != eCol)
									buffer.append('\t');
								continue;
							}
							Object curValue = cell2.getCellValue();
							if (curValue instanceof Boolean) {
								buffer.append(curValue.toString().toUpperCase());
							} else if (curValue instanceof String) {
								buffer.append(curValue);
							} else {
								boolean isSpan = highestSheet.isMergedCell(m, n);
								StringBuffer formatStringValue = SheetRangeUtil.formatCellText(curValue, showColor, m, n,
										highestSheet, wbook, isHuman, isSpan);
								for (int k = formatStringValue.length() - 1; k >= 0; k--) {
									char tem = formatStringValue.charAt(k);
									if (tem == '\n') {
										formatStringValue.setCharAt(k, '\r');
									}
								}
								buffer.append(formatStringValue);
							}
							if (n != eCol)
								buffer.append('\t');
						}
						if (i != len - 1 || m != eRow)
							buffer.append('\n');
					}
				}
				return new String(buffer);
			}
			// Otherwise the bounds start at the sheet's used start and extents, and each matching
			// root record narrows them. The bounds are not reset between records, so each record
			// is intersected with all the ones before it.
			int[] curPureBound = highestSheet == null ? null : highestSheet.getUsedStart();
			int startRow = curPureBound == null ? 0 : curPureBound[0];
			int startCol = curPureBound == null ? 0 : curPureBound[1];
			int endRow = highestSheet == null ? 1048575 : highestSheet.getRowExtent(0, 16383) - 1;
			int endCol = highestSheet == null ? 16383 : highestSheet.getColExtent(0, 1048575) - 1;

			int[][][] rangeInfo = item.getRoots();
			int menuId = 0;
			for (int i = 0; i < rangeInfo.length; i++) {
				int[][] cellRanges = rangeInfo[i];
				for (int j = 0; j < cellRanges.length; j++) {
					int[] cellRange = cellRanges[j];
					// The record fields used are entry 1 (compared below), entry 2 (source index),
					// then the start row, start column, end row and end column in entries 3 to 6.
					menuId = cellRange[1];
					sRow = cellRange[3];
					sCol = cellRange[4];
					eRow = cellRange[5];
					eCol = cellRange[6];
					if (menuId != 983040 || item.getSourceObjectType() == -1)
						continue;
					startRow = Math.max(startRow, sRow);
					startCol = Math.max(startCol, sCol);
					endRow = Math.min(endRow, eRow);
					endCol = Math.min(endCol, eCol);
					// 跨工作簿的，把工作簿设置为原来工作簿对应的索引号，在这个工作簿中取得需要的区域
					int sourseIndex = cellRange[2];
					// Cells are read from the change log of that source index in the item's data
					// binder.
					ChangeLog log = item.getDataBinder().getChangeLog(sourseIndex);
					for (int i1 = startRow; i1 <= endRow; i1++) {
						for (int j1 = startCol; j1 <= endCol; j1++) {
							ExtendedAttribute cell2 = (ExtendedAttribute) log.getCellAt(i1, j1);
							if (cell2 == null || cell2.getCellValue() == null) {
								if (j1 != endCol)
									buffer.append('\t');
								continue;
							}
							Object curValue = cell2.getCellValue();
							if (curValue instanceof Boolean) {
								buffer.append(curValue.toString().toUpperCase());
							} else if (curValue instanceof String) {
								buffer.append(curValue);
							} else {
								boolean isSpan = highestSheet.isMergedCell(i1, j1);
								StringBuffer formatStringValue = SheetRangeUtil.formatCellText(curValue, showColor, i1, j1,
										highestSheet, wbook, isHuman, isSpan);
								for (int k = formatStringValue.length() - 1; k >= 0; k--) {
									char tem = formatStringValue.charAt(k);
									if (tem == '\n') {
										formatStringValue.setCharAt(k, '\r');
									}
								}
								buffer.append(formatStringValue);
							}
							if (j1 != endCol)
								buffer.append('\t');
						}
						if (i1 != endRow) {
							buffer.append('\n');
						}

					}
				}
			}
			return buffer.toString();
		}

		catch (Exception e) {
			return "";
		}
	}

	@Override
	public void dispatch(int reason, Object... param) {
		// Parameters are positional: 0 runs the binder event, 1 pastes unless the range is
		// detached, and 2 handles a binder change from param[0] to param[1]. Other reasons do
		// nothing.
		switch (reason) {
		case 0:
			onBinderEvent((AppDocument) param[0], (ClipItem) param[1], (AppSystem) param[2]);
			break;
		case 1:
			if (!isDetached())
				onPaste((ClipItem) param[1]);
			break;
		case 2:
			onBinderChanged((AppDocument) param[0], (AppDocument) param[1]);
			break;
		default:
			break;
		}
	}

	private void onBinderEvent(AppDocument newBinder, ClipItem item, AppSystem system) {
		// Fills the item only when a binder is given and the item came from the system clipboard.
		if (newBinder == null) {
			return;
		}

		if (item.isFromSystem()) {
			ClipPaster.fillClipItem(system, item);
		}

	}

	/**
	 * 进行特定选区的初始化工作 
	 */
	protected void initRange(final IWorkbook book, final Sheet sheet, final int startRow, final int startCol,
			final int endRow, final int endCol, final boolean excludeHiddens) {
		this.book = book;
		this.sheet = sheet;
		this.startRow = startRow;
		this.startCol = startCol;
		this.rowCount = endRow - startRow + 1;
		this.colCount = endCol - startCol + 1;
		
		this.multiSheet = book != null ? book.getSheetList().size() > 1 : false;
		this.ownsFormat = sheet != null ? sheet.hasDefaultStyle() : false;
		
		// Must run after the start, the counts and the sheet are set, because it reads all of
		// them.
		this.recomputeVisible();

		if (book != null) {
			this.sheetName = book.getName();
		}

		if (sheet != null) {
			this.sheetIndex = sheet.getIndex();
		}

		// One block covering the full rectangle, whatever the visible clipping.
		this.ranges = new DoorRange[] { new DoorRange(startRow, startCol, endRow, endCol) };
		if (sheet != null) {

			// Only the visible part is scanned, and the flags are set by the same tests as in the
			// grid constructor.
			CellIterator it = sheet.cellIterator(this.startRow, startCol, this.startRow + this.visibleRowCount - 1,
					startCol + this.visibleColCount - 1);
			while (it.hasNext()) {
				ExtendedAttribute cell = (ExtendedAttribute) it.next();
				if (cell instanceof ExtAttrCell && LayoutUtils.hasValueAt(sheet, it.getRow(), it.getColumn())) {
					hasSpanCells = true;
				}
				if (cell.getCellValue() instanceof ChartContent)
					hasFormulaCells = true;
				else if (isArrayPart(cell.getCellValue()))
					hasSpecialValue = true;
			}
		}
	}

	@Override
	public boolean checkFlag(int flag) {
		// Codes 0 and 15 both report isDetached; unknown codes give false.
		switch (flag) {
		case 0:
			return isDetached();
		case 1:
			return isSingleSelection();
		case 2:
			return isPlainCell();
		case 3:
			return isSingleCell();
		case 4:
			return hasFormulaCells();
		case 5:
			return isOwnsFormat();
		case 6:
			return isRectangular();
		case 15:
			return isDetached();
		}

		return false;
	}

	@Override
	public Object query(int code, Object... param) {
		switch (code) {
		case 0:
			return getStartRow();
		case 1:
			return getStartCol();
		case 2:
			return getRowCount();
		case 3:
			return getColCount();
		case 4:
			return this.getCellSpans((ClipItem) param[0]);
		case 6:
			return this.getBook();
		case 7:
			return this.getCell(null, (Integer) param[0], (Integer) param[1]);
		case 9:
			return this.getAttrIndexAt(null, (Integer) param[0], (Integer) param[1]);
		case 10:
			return this.getDefaultAttr();
		case 11:
			return this.getSheet();
		case 12:
			return this.getRelativeSelections();
		case 13:
			return this.getRowValue((Integer) param[0]);
		case 14:
			return this.getColValue((Integer) param[0]);
		case 15:
			return this.getRanges();
		case 16:
			return this.getVisibleRowCount();
		case 17:
			return this.getVisibleColCount();
		case 28:
			return this.toClipboardText((ClipItem) param[0]);
		}

		return null;
	}

	@Override
	public int getKind() {
		return 0;
	}

	@Override
	public CellCommand createHandler(ClipItem item, byte type) {
		// Builds the paste command through PasteHelper with this range as the target.
		return PasteHelper.pasteItem(item, this, type);
	}

	// ---- Range as a rectangle of rows and columns (start..end inclusive), the form that the
	// sheet, formula and table code reads. The end is kept as startRow + rowCount - 1 and
	// startCol + colCount - 1, so each setter moves one edge and keeps the other.

	public CellRange(CellRange other) {
		// Copies only the rectangle, the names, the book and the sheet. The flags, the snapshot
		// and the blocks are left at their defaults.
		this(other.getStartRow(), other.getStartCol(), other.getEndRow(), other.getEndCol());
		this.sheetName = other.sheetName;
		this.sheetIndex = other.sheetIndex;
		this.book = other.book;
		this.sheet = other.sheet;
	}

	public int getEndRow() {
		// Inclusive last row: a start of 3 with a count of 2 gives 4.
		return startRow + rowCount - 1;
	}

	public int getEndCol() {
		return startCol + colCount - 1;
	}

	public int getStartColumn() {
		return startCol;
	}

	public int getEndColumn() {
		return getEndCol();
	}

	public int getColumnCount() {
		return colCount;
	}

	public int getFirstRow() {
		return startRow;
	}

	public int getLastRow() {
		return getEndRow();
	}

	public int getFirstColumn() {
		return startCol;
	}

	public int getLastColumn() {
		return getEndCol();
	}

	public int getFirstCol() {
		return startCol;
	}

	public int getLastCol() {
		return getEndCol();
	}

	public int firstRow() {
		return startRow;
	}

	public int lastRow() {
		return getEndRow();
	}

	public int firstColumn() {
		return startCol;
	}

	public int lastColumn() {
		return getEndCol();
	}

	public int getTop() {
		return startRow;
	}

	public int getBottom() {
		return getEndRow();
	}

	public int getLeft() {
		return startCol;
	}

	public int getRight() {
		return getEndCol();
	}

	public int getRow() {
		return startRow;
	}

	public int getColumn() {
		return startCol;
	}

	public int getX() {
		return startCol;
	}

	public int getY() {
		return startRow;
	}

	public int getStartX() {
		return startCol;
	}

	public int getStartY() {
		return startRow;
	}

	public int getEndX() {
		return getEndCol();
	}

	public int getEndY() {
		return getEndRow();
	}

	public int getWidth() {
		return colCount;
	}

	public int getHeight() {
		return rowCount;
	}

	public void setStartRow(int row) {
		// Keeps the end: a start of 2 with a count of 5 (end 6), moved to start 4, gives a count
		// of 3.
		int end = getEndRow();
		this.startRow = row;
		this.rowCount = end - row + 1;
	}

	public void setEndRow(int row) {
		// The start stays, and only the count changes.
		this.rowCount = row - startRow + 1;
	}

	public void setStartCol(int col) {
		int end = getEndCol();
		this.startCol = col;
		this.colCount = end - col + 1;
	}

	public void setEndCol(int col) {
		this.colCount = col - startCol + 1;
	}

	public void setStartColumn(int col) {
		setStartCol(col);
	}

	public void setEndColumn(int col) {
		setEndCol(col);
	}

	public void setTop(int row) {
		setStartRow(row);
	}

	public void setBottom(int row) {
		setEndRow(row);
	}

	public void setLeft(int col) {
		setStartCol(col);
	}

	public void setRight(int col) {
		setEndCol(col);
	}

	public void setX(int col) {
		setStartCol(col);
	}

	public void setY(int row) {
		setStartRow(row);
	}

	/**
	 * The range as an absolute reference on the sheet, with the sheet name in front:
	 * "Sheet1!$A$1:$C$5" (a single cell "Sheet1!$B$2").
	 */
	public String toAddress(Sheet sheet) {
		// an empty range (no criteria or extract range given) has no address
		if (this.rowCount <= 0 || this.colCount <= 0) {
			return "";
		}
		// The name comes from the sheet argument, which may differ from this range's sheet; a null
		// sheet gives no prefix.
		String prefix = sheet == null ? "" : app.formula.ColumnNames.quoteSheetName(sheet.getName()) + "!";
		// Passes the start column, the start row, the width and the height, in that order.
		return prefix + app.sheet.util.SheetUtil.formatReference(0, 0, getStartCol(), getStartRow(),
				getEndCol() - getStartCol() + 1, getEndRow() - getStartRow() + 1, true, false);
	}

	public void set(int startRow, int startCol, int endRow, int endCol) {
		// Ends are inclusive, and book, sheet and the scanned flags are not touched.
		this.startRow = startRow;
		this.startCol = startCol;
		this.rowCount = endRow - startRow + 1;
		this.colCount = endCol - startCol + 1;
	}

	public boolean intersects(int startRow, int startCol, int endRow, int endCol) {
		// Inclusive edges: touching at a single row or column counts as intersecting.
		return startRow <= getEndRow() && endRow >= this.startRow && startCol <= getEndCol() && endCol >= this.startCol;
	}

	public boolean intersects(CellRange other) {
		return other != null && intersects(other.getStartRow(), other.getStartCol(), other.getEndRow(), other.getEndCol());
	}

	/** Whether the cell lies inside the rectangle of this range. */
	public boolean contains(int row, int col) {
		return row >= getStartRow() && row <= getEndRow() && col >= getStartCol() && col <= getEndCol();
	}

	/** Whether this range lies wholly inside the given rectangle. */
	public boolean isInside(int startRow, int startCol, int endRow, int endCol) {
		return getStartRow() >= startRow && getEndRow() <= endRow && getStartCol() >= startCol && getEndCol() <= endCol;
	}

	/** The range both this range and the other cover, or null when they do not overlap. */
	public CellRange intersect(CellRange other) {
		if (!intersects(other)) {
			return null;
		}
		// The result keeps this range's book and sheet, not the other's.
		CellRange result = new CellRange(this);
		result.set(Math.max(startRow, other.getStartRow()), Math.max(startCol, other.getStartCol()),
				Math.min(getEndRow(), other.getEndRow()), Math.min(getEndCol(), other.getEndCol()));
		return result;
	}

	/** The smallest range holding this range and the other (this range when other is null). */
	public CellRange union(CellRange other) {
		if (other == null) {
			return new CellRange(this);
		}
		CellRange result = new CellRange(this);
		result.set(Math.min(startRow, other.getStartRow()), Math.min(startCol, other.getStartCol()),
				Math.max(getEndRow(), other.getEndRow()), Math.max(getEndCol(), other.getEndCol()));
		return result;
	}

	/**
	 * Takes the rectangle into this range when both together are still a rectangle (one holds the
	 * other, or they share their rows or columns and overlap or touch); tells whether it did.
	 */
	public boolean merge(int startRow, int startCol, int endRow, int endCol) {
		// For example, rows 0..4, columns 0..2 merged with rows 5..7, columns 0..2 share their
		// columns and touch, giving rows 0..7. Rows 6..7 would leave a gap and give false. A
		// rectangle already inside returns true without any change.
		int sr = getStartRow(), sc = getStartCol(), er = getEndRow(), ec = getEndCol();
		boolean sameCols = startCol == sc && endCol == ec;
		boolean sameRows = startRow == sr && endRow == er;
		if (startRow >= sr && endRow <= er && startCol >= sc && endCol <= ec) {
			return true;
		}
		if (startRow <= sr && endRow >= er && startCol <= sc && endCol >= ec
				|| sameCols && startRow <= er + 1 && endRow >= sr - 1
				|| sameRows && startCol <= ec + 1 && endCol >= sc - 1) {
			set(Math.min(sr, startRow), Math.min(sc, startCol), Math.max(er, endRow), Math.max(ec, endCol));
			return true;
		}
		return false;
	}

	public boolean contains(CellRange other) {
		return other != null && other.getStartRow() >= startRow && other.getEndRow() <= getEndRow()
				&& other.getStartCol() >= startCol && other.getEndCol() <= getEndCol();
	}

	// ---- ClipAssistant: the area as source or target of a copy, cut or paste ----

	/* 剪切标记 */
	private boolean cut;
	/* 选区是数组公式的一部分 */
	private boolean arrayRange;

	public IWorkbook getWorkbook() {
		return book;
	}

	/** The name of the book the area belongs to (kept in sheetName). */
	public String getBookName() {
		return sheetName;
	}

	public String getName() {
		return sheetName;
	}

	public int getSheetId() {
		return sheetIndex;
	}

	public Sheet getSourceSheet() {
		return sheet;
	}

	public Sheet getSheetRef() {
		return sheet;
	}

	public String checkRange(byte flag) {
		// The same as check: edit is always true.
		return checkRange(flag, true);
	}

	public String validate(byte flag) {
		return check(flag);
	}

	public String validateTarget(byte flag) {
		return checkPaste(flag);
	}

	/** True when the area is made of more than one block. */
	public boolean isMultiArea() {
		return ranges != null && ranges.length > 1;
	}

	public boolean isMultiRange() {
		return isMultiArea();
	}

	public int getAreaCount() {
		// Never less than 1, even when no blocks are stored.
		return ranges == null || ranges.length == 0 ? 1 : ranges.length;
	}

	public int getRangeCount() {
		return getAreaCount();
	}

	public int getRowSpan() {
		return rowCount;
	}

	public int getColumnSpan() {
		return colCount;
	}

	public boolean isEmpty() {
		return rowCount <= 0 || colCount <= 0;
	}

	/**
	 * Moves the edges: left and right by dLeft and dRight columns, top and bottom by dTop and
	 * dBottom rows (shift(2, 0, 2, 0) moves the range 2 columns right).
	 */
	public void shift(int dLeft, int dTop, int dRight, int dBottom) {
		// For example, shift(0, -1, 0, 1) grows the range by one row at the top and one at the
		// bottom: startRow - 1 and rowCount + 2.
		startCol += dLeft;
		colCount += dRight - dLeft;
		startRow += dTop;
		rowCount += dBottom - dTop;
	}

	public void setCut(boolean cut) {
		this.cut = cut;
	}

	/**
	 * Sets the range that is cleared after the paste: this range (a cut) or none (null: the clip
	 * is no longer a cut).
	 */
	public void setCutRange(CellRange range) {
		// Only records whether a range was given; the range itself is not stored.
		setCut(range != null);
	}

	public boolean isCut() {
		return cut;
	}

	public void setArrayRange(boolean arrayRange) {
		this.arrayRange = arrayRange;
	}

	public boolean isArrayRange() {
		return arrayRange;
	}

	/** Sets the document the area is bound to, without copying its cells. */
	public void setDataBinder(AppDocument doc) {
		this.binder = doc;
	}

	public AppDocument getDataBinder() {
		return binder;
	}

	/** A copy of this area (the same book, sheet and cells). */
	@Override
	public Object clone() {
		try {
			// Object.clone is shallow, so arrays, Vectors, the snapshot and the transient fields
			// are shared with the copy.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public int getRowStart() {
		return startRow;
	}

	/** The last row; moving the start keeps it. */
	public int getRowEnd() {
		return startRow + rowCount - 1;
	}

	public int getColStart() {
		return startCol;
	}

	public int getColEnd() {
		return startCol + colCount - 1;
	}

	/** Moves the first row, keeping the last row. */
	public void setRowStart(int row) {
		int end = getRowEnd();
		startRow = row;
		rowCount = end - row + 1;
	}

	public void setRowEnd(int row) {
		rowCount = row - startRow + 1;
	}

	/** Moves the first column, keeping the last column. */
	public void setColStart(int col) {
		int end = getColEnd();
		startCol = col;
		colCount = end - col + 1;
	}

	public void setColEnd(int col) {
		colCount = col - startCol + 1;
	}

	/** True when the area spans every row (0..1048575). */
	public boolean isRowSpanFull() {
		// Also needs the start at 0, unlike isWholeSheet.
		return startRow == 0 && rowCount == 1048576;
	}

	/** True when the area spans every column (0..16383). */
	public boolean isColSpanFull() {
		return startCol == 0 && colCount == 16384;
	}

	// Other names callers use for the corners of the rectangle.
	public int getTopRow() {
		return startRow;
	}

	public int getBottomRow() {
		return getEndRow();
	}

	public int getLeftColumn() {
		return startCol;
	}

	public int getRightColumn() {
		return getEndCol();
	}

	public int getLeftCol() {
		return startCol;
	}

	public int getRightCol() {
		return getEndCol();
	}

	public int getMinRow() {
		return startRow;
	}

	public int getMaxRow() {
		return getEndRow();
	}

	public int getMinCol() {
		return startCol;
	}

	public int getMaxCol() {
		return getEndCol();
	}

	public int getColSpan() {
		return colCount;
	}

	/** The cell the range is anchored at (its top-left cell). */
	public int getAnchorRow() {
		return startRow;
	}

	public int getAnchorColumn() {
		return startCol;
	}

	public boolean containsCell(int row, int col) {
		return contains(row, col);
	}

	public boolean containsRange(CellRange other) {
		return contains(other);
	}

	public boolean covers(CellRange other) {
		return contains(other);
	}

	public boolean includes(CellRange other) {
		return contains(other);
	}

	/** Same rectangle (sheet not compared). */
	public boolean sameRange(CellRange other) {
		return other != null && other.startRow == startRow && other.startCol == startCol
				&& other.rowCount == rowCount && other.colCount == colCount;
	}

	public boolean sameAs(CellRange other) {
		return sameRange(other);
	}

	/* 持久的剪贴区域（粘贴后不删除） */
	private boolean persistent;
	/* 不允许粘贴链接 */
	private boolean noLink;

	/** The name of the book, used as its id while the book is open. */
	public String getBookId() {
		return sheetName;
	}

	public IWorkbook getBookModel() {
		return book;
	}

	public int sheetIndex() {
		return sheetIndex;
	}

	/** Position of the area's book among the open documents, -1 when it is not open. */
	public int bookIndex() {
		// Looks up the book's document in the door manager's list, giving -1 when any link on the
		// way is missing.
		emo.doors.AppDocument doc = book == null ? null : book.getDocument();
		if (doc == null || doc.getSystem() == null || doc.getSystem().getDoorManager() == null) {
			return -1;
		}
		Vector docs = doc.getSystem().getDoorManager().getDocuments();
		return docs == null ? -1 : docs.indexOf(doc);
	}

	public Vector getMergedRanges() {
		return sheet == null ? null : sheet.getMergedRanges();
	}

	public String getFilePath() {
		return book == null ? null : book.getFilePath();
	}

	public DoorRange[] getSourceRanges() {
		return ranges;
	}

	public boolean isFullRange() {
		return isFullSpan();
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setNoLink(boolean noLink) {
		this.noLink = noLink;
	}

	public boolean isNoLink() {
		return noLink;
	}

	/** The blocks of the area as ranges of the same book and sheet, in their grid. */
	public CellRange[][] getAreas() {
		if (rangeGrid == null) {
			// Without a grid, the result holds this range itself, not a copy. With one, each block
			// becomes a new range through the six-argument constructor, which scans that block's
			// cells again.
			return new CellRange[][] {{this}};
		}
		CellRange[][] out = new CellRange[rangeGrid.length][];
		for (int i = 0; i < rangeGrid.length; i++) {
			out[i] = new CellRange[rangeGrid[i].length];
			for (int j = 0; j < rangeGrid[i].length; j++) {
				DoorRange d = rangeGrid[i][j];
				out[i][j] = new CellRange(book, sheet, d.startRow, d.startCol, d.endRow, d.endCol);
			}
		}
		return out;
	}

	/** The blocks of the area as ranges (see getAreas). */
	public CellRange[][] getSubRanges() {
		return getAreas();
	}

	/** Checks a paste of the source range into this range (the move of source to here). */
	public String checkPaste(CellRange source, byte flag) {
		// With a source, the check runs on the source as a move into this range; without one, it
		// is a plain paste check of this range.
		return source == null ? checkPaste(flag) : source.checkMove(this, flag);
	}

	public String checkTarget(CellRange source, byte flag) {
		return checkPaste(source, flag);
	}

	/** True when the other range covers the same cells of the same sheet. */
	public boolean matches(CellRange other) {
		// Compares sheetIndex but not sheetName, unlike overlaps.
		return other != null && other.sheetIndex == sheetIndex && other.startRow == startRow
				&& other.startCol == startCol && other.rowCount == rowCount && other.colCount == colCount;
	}

	/** The range as recorded text (see serialize). */
	public String describe() {
		return serialize();
	}

	/** The recorded text of the range as bytes. */
	public byte[] getBytes(ChangeLog log, int index) {
		// Converts the text from serialize to bytes through ByteUtil.
		return emo.doors.model.ByteUtil.stringToBytes(serialize());
	}

	/** The area as one range (itself). */
	@Override
	public CellRange getRange() {
		return this;
	}

	/** The sheet the area lies in, as the target of a paste. */
	public Sheet getTarget() {
		return sheet;
	}

	public boolean isCopy() {
		return !cut;
	}

	public boolean isCutMode() {
		return cut;
	}

	// ---- As a pane of a split sheet view (ScrollLayout.getRanges()): the cells the pane shows,
	// its index, how far it is scrolled, and whether it is a frozen pane.
	private int paneIndex;
	/**
	 * The pane fields are only set and read through their accessors.
	 */
	private int scrollX;
	private int scrollY;
	private boolean fixed;

	public int getPaneIndex() {
		return paneIndex;
	}

	public void setPaneIndex(int paneIndex) {
		this.paneIndex = paneIndex;
	}

	/** Horizontal scroll offset of the pane in pixels. */
	public int getScrollX() {
		return scrollX;
	}

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	/** Vertical scroll offset of the pane in pixels. */
	public int getScrollY() {
		return scrollY;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	/** Whether the pane is frozen (does not scroll). */
	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	// ---- state asked by the paste (app.paste.ClipPasteHelper) ----

	private boolean pasted;

	private boolean hasChart;

	private transient CellRecord[] textNodes;

	private transient app.text.control.CellSource[][] cellSources;

	/** The area keeps its own data when it is bound to a document of copied cells. */
	@Override
	public boolean hasOwnData() {
		// True once a binder is set, whether through getBinder or setDataBinder.
		return this.binder != null;
	}

	@Override
	public void setPasted(boolean pasted) {
		this.pasted = pasted;
	}

	public boolean isPasted() {
		return this.pasted;
	}

	@Override
	public void setHasChart(boolean hasChart) {
		this.hasChart = hasChart;
	}

	public boolean hasChart() {
		return this.hasChart;
	}

	/** True when the sheet of the area has drawn objects (their text nodes may be collected). */
	@Override
	public boolean hasTextObjects() {
		Sheet s = this.getSheet();
		// Requires the sheet's extension to be a CellExtension that reports objects.
		return s != null && s.getExtension() instanceof app.comment.CellExtension
				&& ((app.comment.CellExtension) s.getExtension()).hasObjects();
	}

	@Override
	public AppDocument getDataBinder(AppDocument doc) {
		// Prefers this range's own binder and falls back to the given document.
		return this.binder != null ? this.binder : doc;
	}

	@Override
	public void setTextNodes(CellRecord[] nodes) {
		this.textNodes = nodes;
	}

	public CellRecord[] getTextNodes() {
		return this.textNodes;
	}

	@Override
	public app.text.control.CellSource[][] getCellSources() {
		return this.cellSources;
	}

	public void setCellSources(app.text.control.CellSource[][] cellSources) {
		this.cellSources = cellSources;
	}

	/** The paste format of the view the area was copied from (kept for the paste). */
	private transient Object pasteFormat;

	public void bindPasteFormat(Object format) {
		this.pasteFormat = format;
	}

	public Object getPasteFormat() {
		return this.pasteFormat;
	}

	// Range comparisons and the store type of a range (app.link.area.CellRegion)

	/** True when the range has exactly these first and last rows and columns. */
	public boolean equalsRange(int startRow, int startColumn, int endRow, int endColumn) {
		return this.getStartRow() == startRow && this.getStartColumn() == startColumn
				&& this.getEndRow() == endRow && this.getEndColumn() == endColumn;
	}

	/** True when the other range covers the same cells (names and other data aside). */
	public boolean isSameRange(CellRange other) {
		return other != null && this.equalsRange(other.getStartRow(), other.getStartColumn(), other.getEndRow(), other.getEndColumn());
	}

	/** The type code the document store keeps the range under; a plain range has none (0). */
	public int getDoorsObjectType() {
		return this.getInternalType();
	}

	/** The range's own type code (0 for a plain range; kinds of ranges give theirs). */
	public int getInternalType() {
		return 0;
	}

	/** Whether the block (first and last rows and columns) lies wholly inside this range. */
	public boolean contains(int startRow, int startCol, int endRow, int endCol) {
		// Inclusive edges on every side.
		return startRow >= getStartRow() && endRow <= getEndRow() && startCol >= getStartCol() && endCol <= getEndCol();
	}

	/** The second kind code of the range (a plain range has none: 0, as getKind). */
	public int getSubKind() {
		return 0;
	}
    // Stand-in members: column edges under the names SubtotalAction uses
    public void setFirstCol(int col) {
        // Keeps the last column, as setStartCol does.
        setStartCol(col);
    }
    public void setLastCol(int col) {
        setEndCol(col);
    }
    // (end of the stand-in members)

	// Grows the range to cover the rectangle firstRow..lastRow x firstCol..lastCol (an unset range becomes it)
	public void include(int firstRow, int firstCol, int lastRow, int lastCol) {
		// A range that is unset (negative start or non-positive count) is replaced by the
		// rectangle. Otherwise it grows to cover both: rows 2..4 including rows 6..7 gives rows
		// 2..7.
		if (startRow < 0 || startCol < 0 || rowCount <= 0 || colCount <= 0) {
			startRow = firstRow;
			startCol = firstCol;
			rowCount = lastRow - firstRow + 1;
			colCount = lastCol - firstCol + 1;
			return;
		}
		int endR = Math.max(startRow + rowCount - 1, lastRow);
		int endC = Math.max(startCol + colCount - 1, lastCol);
		startRow = Math.min(startRow, firstRow);
		startCol = Math.min(startCol, firstCol);
		rowCount = endR - startRow + 1;
		colCount = endC - startCol + 1;
	}
	public void setFirstColumn(int a0) {
		setStartCol(a0);
	}

	public void setFirstRow(int a0) {
		setStartRow(a0);
	}

	public void setLastColumn(int a0) {
		setEndCol(a0);
	}

	public void setLastRow(int a0) {
		setEndRow(a0);
	}
}
