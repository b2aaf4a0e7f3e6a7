/*
 * Reports a worksheet notification whose source is the worksheet itself. The type values are
 * distinct powers of two from 1 to 128, with NONE as 0. An optional value holds either a
 * ShapeQueryHandler that describes a cell block or a String address. getAddress and getRange turn
 * that value into a Range on the same sheet, and listeners may set a cancel flag.
 */
package application.event;

import application.workbooks.Workbook;
import application.workbooks.workbook.worksheets.Worksheet;
import application.workbooks.workbook.worksheets.worksheet.Range;

import emo.doors.ShapeQueryHandler;

import java.util.EventObject;

public class WorksheetEvent extends EventObject {
	private int type;
	private Worksheet sheet;
	private Object value;
	private Workbook book;
	public static final int NONE = 0;
	// 工作表被激活
	public static final int ACTIVATE = 1;
	// 工作表被取消激活
	public static final int DEACTIVATE = 2;
	// 发生在工作表区域（单元格）内容发生更改时
	public static final int VALUE_CHANGED = 4;
	// 工作表中的数值重新计算后发生
	public static final int CALCULATE = 8;
	// 选中的单元格被双击
	public static final int BEFORE_DOUBLE_CLICK = 16;
	// 在用户右键点单元格时发生
	public static final int BEFORE_RIGHT_CLICK = 32;
	// 在用户点击已超链接的区域时发生
	public static final int FOLLOW_HYPER_LINK = 64;
	//当前被选定区域发生改变时发生
	public static final int SELECTION_CHANGE = 128;
	/**
	 * Starts false; set only through setCancel.
	 */
	private boolean isCancel;

	public WorksheetEvent(Worksheet sheet, Workbook book, int type) {
		// EventObject rejects a null source, so sheet is non-null and the getRange calls below
		// never run on a null sheet.
		super(sheet);
		this.book = book;
		this.sheet = sheet;
		this.type = type;
	}

	/**
	 * 
	 * @param book
	 *            工作表的工作簿
	 */
	public WorksheetEvent(Worksheet sheet, Workbook book, Object value, int type) {
		super(sheet);
		this.book = book;
		this.sheet = sheet;
		this.value = value;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Workbook getWorkbook() {
		return book;
	}

	/**
	 * 获取事件导致的客户区参数值
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * 获取事件导致的客户区当前单元格Range地址 value为ShapeQueryHandler格式
	 * 
	 * @return 当前活动单元格地址
	 */
	public String getAddress() {

		// A handler value becomes a Range spanning its start to end row and column on this sheet,
		// and that range's address string is returned.
		if (value != null && value instanceof ShapeQueryHandler) {
			ShapeQueryHandler handler = (ShapeQueryHandler) value;
			int startRow = handler.getStartRow();
			int startCol = handler.getStartColumn();
			int endRow = handler.getEndRow();
			int endCol = handler.getEndColumn();
			final String address = sheet.getRange(startRow, startCol, endRow, endCol).getAddress();
			return address;

		} else if (value instanceof String) {
			String addString = (String) value;
			return addString;
		}
		return null;
	}

	/**
	 * 获取事件导致的客户区当前单元格Range对象 value为ShapeQueryHandler格式
	 * 
	 * @return 当前活动单元格Range对象
	 */
	public Range getRange() {
		// Only a handler value yields a Range; a String value, which getAddress accepts, gives
		// null here.
		if (value != null && value instanceof ShapeQueryHandler) {
			ShapeQueryHandler handler = (ShapeQueryHandler) value;
			int startRow = handler.getStartRow();
			int startCol = handler.getStartColumn();
			int endRow = handler.getEndRow();
			int endCol = handler.getEndColumn();
			return sheet.getRange(startRow, startCol, endRow, endCol);
		}
		return null;
	}

	/**
	 * 本方法可以设置当前事件的执行属性。如果设置为{@code true}，则表示当前已经执行过（或者已经弹出消息框）。如果返回的属性为{@code true}，
	 * 则后面将不再传递执行该事件
	 * 
	 * @param cancel
	 */
	public void setCancel(boolean cancel) {
		this.isCancel = cancel;
	}

	/**
	 * 本方法可以获得当前事件的执行属性。如果返回的属性为{@code true}，则后面将不再传递执行该事件
	 */
	public boolean isCancel() {
		return isCancel;
	}

	/**
	 * Returns the same field as getWorksheet.
	 */
	public Worksheet getWorkSheet() {
		return this.sheet;
	}

	/**本方法可以获得事件所处的工作表对象。
	 */
	public Worksheet getWorksheet(){
		return this.sheet;
	}
}
