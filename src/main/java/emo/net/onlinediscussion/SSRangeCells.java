/*
 * Persistable record of a rectangular cell range in one sheet of a named workbook, located by book
 * name, sheet id, top-left row and column, and size. The cell objects are looked up live through
 * the door manager and are transient. They are rebuilt on construction and after the owning change
 * log is opened, and dropped on clone. getBytes writes the base bytes, the book name and six ints
 * in a fixed order.
 */
package emo.net.onlinediscussion;

import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.system.AppSystem;
import app.sheet.util.SheetUtil;

import emo.doors.BaseDoorsObject;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.model.ByteWriter;
import emo.doors.model.ByteUtil;
import app.ui.ColumnInfo;

/**
 * 记录工作表中一个单元格区域的BaseLabels
 */
public class SSRangeCells extends BaseDoorsObject {
	private String bookName;

	private int sheetID;

	//row, col对应的是起始行和列的索引
	private int row, col;

	private int rows, cols;

	private boolean empty;
	
	/**
	 * Indexed [i][j] relative to (row, col). Entries stay null when the book, workbook or sheet
	 * cannot be found.
	 */
	private transient ExtendedAttribute[][] cells;
	
	private transient AppSystem mainControl;

	public SSRangeCells() {
	}
	
	public SSRangeCells(AppSystem mainControl) {
		this.mainControl = mainControl;
	}

	/*
	 * Params:
	 * mainControl - 主控制器
	 * bookName - 文件名字
	 * sheetID - 工作表ID
	 * row - 行索引
	 * col - 列索引
	 * rows - 行数
	 * cols - 列数
	 */
	public SSRangeCells(AppSystem mainControl, String bookName, int sheetID, int row, int col, 
			int rows, int cols, boolean empty) {
		this.mainControl = mainControl;
		this.bookName = bookName;
		this.sheetID = sheetID;
		this.row = row;
		this.col = col;
		this.rows = rows;
		this.cols = cols;
		this.empty = empty;
		
		initCells();
	}
	
	/**
	 * The array is allocated at rows x cols before any lookup, so it is non-null even when the
	 * lookup stops early. With row 5, col 2 and a 2x3 size it holds sheet cells (5..6, 2..4).
	 */
	private void initCells() {
		cells = new ExtendedAttribute[rows][cols];
		AppDocument binder = mainControl.getDoorManager().getBinder(bookName);
		if (binder == null) return;
		IWorkbook workbook = binder.getWorkbook();
		if (workbook == null) return;
		Sheet sheet = workbook.getSheet(sheetID);
		if (sheet == null) return;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				cells[i][j] = sheet.getCell(i + row, j + col);
			}
		}
	}

	/**
	 * Returns null when the top-left cell is absent. Otherwise it reads the text of (row, col)
	 * from the sheet again instead of from the cached cell.
	 */
	String getText() {
		if (cells[0][0] == null) {
			return null;
		}
		return SheetUtil.getCellString(mainControl.getDoorManager().getBinder(bookName).getWorkbook().getSheet(sheetID), 
				row, col);
	}
	
	/**
	 * Moving the origin does not refill cells. They keep the old range until initCells runs again,
	 * for example through adjustAfterOpen.
	 */
	public void setRowID(int row) {
		this.row = row;
	}
	
	public void setColID(int col) {
		this.col = col;
	}
	
	public int getSheetID() {
		return sheetID;
	}

	public ExtendedAttribute[][] getSrcCells() {
		return cells;
	}
	
	public int getDoorsObjectType(){
		return 4718592;
	}
	
	@Override
	public int getAttrType() {
		return -1;
	}

	@Override
	public void adjustAfterOpen(ChangeLog sheet, int offset, int length) {
		// The book name is taken from the owning document, so the later lookup uses its current
		// file name.
		AppDocument binder = sheet.getOwner();
		if (binder != null) {
			bookName = binder.getFileName();
		}
		
		initCells();
	}
	
	@Override
	public DoorsObject clone(ChangeLog src,int srcIndex,
			ChangeLog dst, int dstIndex, int newIndex) {
		SSRangeCells cell = (SSRangeCells) super.clone(src, srcIndex, dst, dstIndex, newIndex);
		// The copy drops the cached cells. getSrcCells on the clone returns null until the cells
		// are initialised again.
		cell.cells = null;
		return cell;
	}
	
	@Override
	public byte[] getBytes(ChangeLog sheet, int index) {
		// The save is bracketed by adjustBeforeSave and adjustAfterSave. After the base bytes and
		// the book name (skipped if null), six 4-byte ints follow: sheetID, row, col, rows, cols
		// and empty as 1 or 0. Each int goes into the four bytes just reserved.
		adjustBeforeSave(sheet, -1, -1);
		
		ByteWriter writer = new ByteWriter();
		byte[] baseBytes = super.getBytes(sheet, index);
		if (baseBytes != null) {
			writer.writeBytes(baseBytes);
		}
		if (bookName != null) {
			writer.writeBytes(ByteUtil.stringToBytes(bookName));
		}
		writer.reserve(4);
		ColumnInfo.writeInt(writer.buffer, writer.count - 4, sheetID);
		writer.reserve(4);
		ColumnInfo.writeInt(writer.buffer, writer.count - 4, row);
		writer.reserve(4);
		ColumnInfo.writeInt(writer.buffer, writer.count - 4, col);
		writer.reserve(4);
		ColumnInfo.writeInt(writer.buffer, writer.count - 4, rows);
		writer.reserve(4);
		ColumnInfo.writeInt(writer.buffer, writer.count - 4, cols);
		writer.reserve(4);
		ColumnInfo.writeInt(writer.buffer, writer.count - 4, empty ? 1 : 0);

		adjustAfterSave(sheet, -1, -1);
		return writer.toBytes();
	}

	@Override
	public int getInternalType() {
		return 4718592;
	}
}
