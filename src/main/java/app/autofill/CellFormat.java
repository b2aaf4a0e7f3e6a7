package app.autofill;

import app.editor.IWorkbook;
import emo.doors.ChangeLog;
import emo.doors.Releasable;
import emo.interfaces.ss.ma.FormatSource;

public class CellFormat implements FormatSource, Releasable {

	public int backColor;

	public int foreColor;

	public int pattern;

	public int alignment;
	
	private int topLine;

	private int bottomLine;

	private int leftLine;

	private int rightLine;

	/**
	 * Bits 0–2 set mean the top, bottom and left borders are hidden. Bit 3 marks merged, bits 4
	 * and 5 mark diagonal up and down, and bit 6 is written by setGridHidden.
	 */
	private byte flags;

	private int cacheId;

	public CellFormat() {
	}

	public CellFormat(int backColor, int foreColor, int pattern, int alignment, 
			int topLine, int bottomLine, int leftLine, int rightLine, byte flags)
	{
		super();
		this.backColor = backColor;
		this.foreColor = foreColor;
		this.pattern = pattern;
		this.alignment = alignment;
		this.topLine = topLine;
		this.bottomLine = bottomLine;
		this.leftLine = leftLine;
		this.rightLine = rightLine;
		this.flags = flags;
	}

	public int[] toBorderArray() {
		// Visibility bits are returned as stored, where 1 means hidden. For example, flags 0b0101
		// gives {topLine, 1, bottomLine, 0, leftLine, 1, 0}.
		return new int[] {topLine, flags&1, bottomLine, (flags>>1)&1, leftLine, (flags>>2)&1, (flags>>3)&1 };
	}

	public int[] toDiagonalArray() {
		// The last element is flags >> 5, which also carries bit 6 and the sign. For example,
		// flags 0x20 gives 1 and 0x60 gives 3.
		return new int[] {rightLine, (flags>>4)&1, flags>>5};
	}

	public void setTopLine(int n) {
		topLine = n;
	}

	public int getTopLine() {
		return topLine;
	}
	
	public void setTopLineVisible(boolean b) {
		setFlag(0, !b);
	}

	public boolean isTopLineVisible() {
		if (((flags) & 1) == 0)
			return true;
		return false;
	}

	public void setBottomLine(int n) {
		bottomLine = n;
	}

	public int getBottomLine() {
		return bottomLine;
	}
	
	public void setBottomLineVisible(boolean b) {
		setFlag(1, !b);
	}

	public boolean isBottomLineVisible() {
		if (((flags >> 1) & 1) == 0)
			return true;
		return false;
	}

	public void setLeftLine(int n) {
		this.leftLine = n;
	}

	public int getLeftLine() {
		return leftLine;
	}

	public void setLeftLineVisible(boolean b) {
		setFlag(2, !b);
	}

	public boolean isLeftLineVisible() {
		if (((flags >> 2) & 1) == 0)
			return true;
		return false;
	}

	public void setRightLine(int n) {
		this.rightLine = n;
	}

	public int getRightLine() {
		return rightLine;
	}

	public void setDiagonalUp(boolean b) {
		setFlag(4, b);
	}

	public boolean isDiagonalUp() {
		if (((flags >> 4) & 1) == 1)
			return true;
		return false;
	}

	public void setDiagonalDown(boolean b) {
		setFlag(5, b);
	}

	public boolean isDiagonalDown() {
		if (((flags >> 5) & 1) == 1)
			return true;
		return false;
	}

	public void setGridHidden(boolean b) {
		setFlag(6, !b);
	}

	public boolean isGridHidden() {
		if (((flags >> 6) & 1) == 1)
			return true;
		return false;
	}

	/** Whether the first row of the range is a header row (bit 3, element 6 of toBorderArray; as setMerged). */
	public void setHasHeader(boolean b) {
		setFlag(3, b);
	}

	public boolean hasHeader() {
		return ((flags >> 3) & 1) != 0;
	}

	public void setMerged(boolean b) {
		setFlag(3, b);
	}

	public boolean isMerged() {
		if (((flags >> 3) & 1) != 0)
			return true;
		return false;
	}

	private void setFlag(int bit, boolean b) {
		if (b)
			flags |= 1 << bit;
		else
			flags &= ~(1 << bit);
	}

	/** The record of a sort the next sort dialog starts from: the three keys (fields 0 to 2), the custom order and the flags. */
	public Object[] toRecord() {
		return new Object[] {topLine, bottomLine, leftLine, rightLine, flags};
	}

	// 保存到缓存对象中
	public int store(IWorkbook bookView, int sheetId) {
		// A cacheId of 0 means nothing has been stored yet: the whole record is written (toRecord);
		// later stores update rightLine and flags, in fields 3 and 4.
		if (cacheId == 0) {
			cacheId = bookView.allocateProperty(sheetId, toRecord());
		} else {
			bookView.setAttributeField(sheetId, cacheId, 3, rightLine);
			bookView.setAttributeField(sheetId, cacheId, 4, flags);
		}
		return cacheId;
	}

	// 清除缓存对象
	public void clearCache(ChangeLog pool) {
		flags = 0;
		pool.setRecordField(cacheId, 3, null);
		pool.setRecordField(cacheId, 4, null);
	}

	// 从pool中加载数据
	public CellFormat(ChangeLog pool, int id) {
		// Restores only rightLine and flags. Fields 3 and 4 must be non-null, so a record emptied
		// by clearCache can't be loaded.
		cacheId = id;
		Object[] data = pool.readRecord(id);
		rightLine = (Integer) data[3];
		flags = (Byte) data[4];
	}

	public static CellFormat load(ChangeLog pool, int id) {
		return new CellFormat(pool, id);
	}

	/**
	 * Reads back the record that toRecord gave (fields 3 and 4, and the keys of fields 0 to 2 unless a
	 * sort without the dialog cleared them), or null when there is none.
	 */
	public static CellFormat load(IWorkbook bookView, int sheetId, int id) {
		Object[] data = bookView.getStoredRow(sheetId, id);
		if (data == null || data.length < 5 || !(data[3] instanceof Integer) || !(data[4] instanceof Byte)) {
			return null;
		}
		CellFormat format = new CellFormat();
		format.cacheId = id;
		format.topLine = data[0] instanceof Integer ? (Integer) data[0] : 0;
		format.bottomLine = data[1] instanceof Integer ? (Integer) data[1] : 0;
		format.leftLine = data[2] instanceof Integer ? (Integer) data[2] : 0;
		format.rightLine = (Integer) data[3];
		format.flags = (Byte) data[4];
		return format;
	}

	@Override
	public Object clone() {
		try {
			// A shallow copy shares cacheId, so store on either object updates the same record.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
