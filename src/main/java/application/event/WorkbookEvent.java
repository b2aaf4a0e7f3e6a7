/*
 * Describes a workbook notification: the workbook, which is also the EventObject source, an int
 * type, and an optional object that a listener can set as a return parameter. Unlike the other
 * event classes, the type can be changed after construction through setType. The type values mix
 * single bits, ORed bit combinations and negative numbers, so several share bits with others and
 * some share the whole value.
 */
package application.event;

import application.workbooks.Workbook;

import java.util.EventObject;

public class WorkbookEvent extends EventObject {
	private int type;
	private Workbook book;
	private Object object;
	public static final int NONE = 0;
	// 工作簿被激活
	public static final int ACTIVATE = 1;
	// 工作簿被去激活
	public static final int DEACTIVATE = 1 << 1;
	// 工作簿在关闭之前
	public static final int BEFORE_CLOSE = 1 << 2;
	// 工作簿在打印之前
	public static final int BEFORE_PRINT = 1 << 3;
	// 工作簿在保存之前
	public static final int BEFORE_SAVE = 1 << 4;
	// 工作簿在保存之后
	public static final int AFTER_SAVE = 1 << 9;
	// 在新的PPT程序创建时触发
	public static final int NEW_PRESENTATION = 1 << 3;
	/**
	 * NEW_PRESENTATION, NEW_PG and BEFORE_PRINT all equal 1 << 3 = 8.
	 */
	public static final int NEW_PG = 1 << 3;
	// 在新的SS程序创建时触发
	public static final int NEW_SPREADSHEET = 1 << 1 | 1 << 2;
	/**
	 * Equals 2 | 4 = 6, the bits of DEACTIVATE and BEFORE_CLOSE combined.
	 */
	public static final int NEW_SHEET = 1 << 1 | 1 << 2;
	// 在新的WP程序创建时触发
	public static final int NEW_WORDPROCESSOR = 1 | 1 << 1 | 1 << 2;
	/**
	 * Equals 1 | 2 | 4 = 7.
	 */
	public static final int NEW_WORD = 1 | 1 << 1 | 1 << 2;
	// 打开工作簿之后发生
	public static final int OPEN = 1 << 10;
	public static final int AFTER_OPEN = 1 << 10;
	// 关闭文字处理文档前触发
	public static final int BEFORE_CLOSE_WORDPROCESSOR = -1;
	// 关闭电子表格工作簿前触发
	public static final int BEFORE_CLOSE_SPREADSHEET = -2;
	// 关闭PPT前触发
	public static final int BEFORE_CLOSE_PRESENTATION = -3;
	// 激活电子表格工作簿时触发
	public static final int ACTIVATE_SPREADSHEET = 1 << 13;
	// 取消激活电子表格工作簿是触发
	public static final int DEACTIVATE_SPREADSHEET = 1 << 14;
	// 激活文字处理文档时触发
	public static final int ACTIVATE_WORDPROCESSOR = 1 << 15;
	// 取消激活文字处理文档时触发
	public static final int DEACTIVATE_WORDPROCESSOR = 1 << 16;
	// 激活文稿文档时触发
	public static final int ACTIVATE_PRESENTATION = 1 << 17;
	// 取消激活文稿文档时触发
	public static final int DEACTIVATE_PRESENTATION = 1 << 18;
	// 打开电子表格程序之后触发
	public static final int AFTER_OPEN_SPREADSHEET = 1 << 19;
	// 打开WP文档程序之后触发
	public static final int AFTER_OPEN_WORDPROCESSOR = 1 << 20;
	// 打开PPT程序之后触发
	public static final int AFTER_OPEN_PRESENTATION = 1 << 21;
	// 定时保存成功之后发生事件
	public static final int AFTER_TIMING_SAVE = 1 << 4 | 1 | 1 << 1 | 1 << 2;
	// 定时保存失败删除定时保存文档之后发生的事件
	public static final int AFTER_TIMING_SAVEFILE_DELETED = 1 << 4 | 1 << 3;

	/**
	 * 16 | 8 | 1 = 25; for comparison, AFTER_TIMING_SAVE above is 16 | 1 | 2 | 4 = 23 and
	 * AFTER_TIMING_SAVEFILE_DELETED is 16 | 8 = 24.
	 */
	public static final int AFTER_CLOSE = 1 << 4 | 1 << 3 | 1;
	
	/**
	 * 16 | 8 | 2 = 26.
	 */
	public static final int RECOVER_SAVE = 1 << 4 | 1 << 3 | 1 << 1;


	public WorkbookEvent(Workbook workbook, int type) {
		// A null workbook makes EventObject throw IllegalArgumentException, so book is never null
		// afterwards.
		super(workbook);
		this.book = workbook;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 得到事件源产生的客户区工作簿对象
	 */
	public Workbook getWorkbook() {
		return book;
	}

	/**
	 * 得到返回参数
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * 设置返回参数
	 * @param object 返回参数
	 */
	public void setObject(Object object) {
		// Stored as is and returned by getObject; starts null.
		this.object = object;
	}

}
