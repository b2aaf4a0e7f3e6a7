/*
 * Carries one application-level notification: an int type from the constants below, the workbook
 * involved, and, depending on the constructor, either a worksheet plus cell address or a document.
 * The source given to EventObject is either a Swing Container or the AppSystem. Listeners read the
 * payload through the getters and may set a cancel flag, which the event only stores. Fields that
 * a constructor does not set stay null, and the flag starts false.
 */
package application.event;

import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.worksheets.Worksheet;

import app.system.AppSystem;

import java.awt.Container;
import java.util.EventObject;

public class ApplicationEvent extends EventObject {
	/**
	 * Holds one of the constants below, but the constructors do not check it, so any int is
	 * accepted.
	 */
	private int type;
	private Workbook workbook;
	private boolean isCancel;
	private String address;
	private Worksheet worksheet;
	private Document doc;
	// -1 关闭应用程序前发生
	public static final int BEFORE_EXIT = -1;
	// 0 打开工作簿之后发生
	public static final int AFTER_OPEN_WORKBOOK = 0;
	// 1 关闭工作簿之前发生
	public static final int BEFORE_CLOSE_WORKBOOK = 1;
	// 2 在创建新工作簿后发生
	public static final int AFTER_NEW_WORKBOOK = 2;
	// 3 电子表格程序被激活时发生
	public static final int SPREADSHEET_ACTIVATED = 3;
	/**
	 * Alias of SPREADSHEET_ACTIVATED with the same value 3, so a comparison against either name
	 * matches the same events.
	 */
	public static final int SPREADSHEET_ACTIVED = 3;
	// 4 文字处理软件被激活时发生
	public static final int WORDPROCESSOR_ACTIVATED = 4;
	/**
	 * Alias of WORDPROCESSOR_ACTIVATED, value 4.
	 */
	public static final int WORDPROCESSOR_ACTIVED = 4;

	// 5 PPT被激活时发生
	public static final int PRESENTATION_ACTIVATED = 5;
	/**
	 * Alias of PRESENTATION_ACTIVATED, value 5.
	 */
	public static final int PRESENTATION_ACTIVED = 5;
	// 6 开始打印工作簿之前发生
	public static final int BEFORE_PRINT_WORKBOOK = 6;
	// 7 保存工作簿之前发生
	public static final int BEFORE_SAVE_WORKBOOK = 7;
	// 8 工作簿激活事件
	public static final int WORKBOOK_ACTIVATE = 8;
	// 9 工作簿取消激活事件
	public static final int WORKBOOK_DEACTIVATE = 9;
	// 10 Spreadsheet 程序取消被激活时发生
	public static final int SPREADSHEET_DEACTIVATED = 10;
	// 11 Word 程序取消被激活时发生
	public static final int WORDPROCESSOR_DEACTIVATED = 11;
	// 12 PresentationProgram 程序取消被激活时发生
	public static final int PRESENTATION_DEACTIVATED = 12;
	// 13 打印工作簿之后发生
	public static final int AFTER_PRINT_WORKBOOK = 13;
	//14 出错程序恢复保存时触发
	public static final int RECOVER_SAVE = 14;
	//15 窗口显示，隐藏操作后触发
	public static final int AFTER_WINDOW_HIDE_UNHIDE = 15;
	//16 表格选择单元格改变
	public static final int WORKSHSEET_SELECTION_CHANGE = 16;
	//17 表格单元格内容改变
	public static final int WORKSHSEET_VALUE_CHANGED = 17;
	//18 表格单元格双击事件
	public static final int WORKSHSEET_BEFORE_DOUBLE_CLICK = 18;
	//19 表格单元格右击事件
	public static final int WORKSHSEET_BEFORE_RIGHT_CLICK = 19;
	//20 文档域双击事件
	public static final int DOCUMENT_BEFORE_DOUBLE_CLICK = 20;
	//21 文档域右击事件
	public static final int DOCUMENT_BEFORE_RIGHT_CLICK = 21;
	// 254 保存树
	public static final int SAVETREE = 0xfe;
	// 255 读取树
	public static final int LOADTREE = 0xff;
	// 3840 保存模板
	public static final int SAVE_TEMPLATE = 0xf00;
	// 3841 读取模板
	public static final int LOAD_TEMPLATE = 0xf01;
	// 3842 删除模板事件
	public static final int DEL_TEMPLATE = 0xf02;
	// 3843 读取模板数据与定制数据
	public static final int LOAD_CUSTOM_META = 0xf03;
	// 3844 读取固定基础数据
	public static final int LOAD_FIXED_BASE = 0xf04;

	public ApplicationEvent(Container component, Workbook workbook, int type) {
		// EventObject throws IllegalArgumentException for a null source, so component must not be
		// null.
		super(component);
		this.workbook = workbook;
		this.type = type;
	}

	public ApplicationEvent(AppSystem appSystem, Workbook workbook, int type) {
		super(appSystem);
		this.workbook = workbook;
		this.type = type;
	}

	/**
	 * Takes type first, unlike the first two constructors, and fills worksheet and address while
	 * doc stays null.
	 */
	public ApplicationEvent(int type, AppSystem appSystem, Workbook workbook, Worksheet worksheet, String address) {
		super(appSystem);
		this.workbook = workbook;
		this.type = type;
		this.worksheet = worksheet;
		this.address = address;
	}

	/**
	 * Also takes type first; fills doc while worksheet and address stay null.
	 */
	public ApplicationEvent(int type, AppSystem appSystem, Workbook workbook, Document document) {
		super(appSystem);
		this.workbook = workbook;
		this.type = type;
		this.doc = document;
	}

	public int getType() {
		return type;
	}

	public String getAddress() {
		// Null unless the worksheet-and-address constructor was used.
		return this.address;
	}

	public Worksheet getWorksheet() {
		return this.worksheet;
	}

	/**
	 * 
	 * @return 文档
	 */
	public Document getDocument() {
		// Null unless the document constructor was used.
		return doc;
	}
	/**
	 * 
	 * @return return Workbook.
	 */
	public Workbook getWorkbook() {
		return workbook;
	}
	/**
	 * set cancel flag
	 * @param isCancel cancel flag
	 */
	public void setCancel(boolean isCancel){
		// Only records the flag; nothing in this class acts on it.
		this.isCancel = isCancel;
	}
	/**
	 * 
	 * @return return cancel flag
	 */
	public boolean isCancel(){
		return this.isCancel;
	}

}
