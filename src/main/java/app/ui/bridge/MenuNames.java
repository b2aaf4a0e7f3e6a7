/*
 * Constant tables that map menu and toolbar names to numeric ids. Each name is a two-element array
 * with the English name at index 0 and the Chinese name at index 1. Three table pairs are matched
 * by position: primaryMenus with primaryIds (11 entries), secondaryMenus with secondaryIds (31
 * entries), and cellSheetMenus with cellIds (2 entries). TextItem.getName scans the first two id
 * arrays for an item's baseFlags and takes index 0 of the name at the same position. Adding or
 * reordering a name therefore requires the same change in its id array, or lookups return the
 * wrong label.
 */
package app.ui.bridge;

public interface MenuNames {
	/**
	 * Only index 0 is read by TextItem.getName; index 1 holds the Chinese name.
	 */
	final static String[] fileMenu = { "file", "文件" };
	final static String[] editMenu = { "edit", "编辑" };
	final static String[] viewMenu = { "view", "视图" };
	final static String[] insertMenu = { "insert", "插入" };
	final static String[] toolMenu = { "tool", "工具" };
	final static String[] slideMenu = { "slide", "幻灯片" };
	/**
	 * formatMenu and formattingToolbar share the same Chinese name but live in different tables.
	 */
	final static String[] formatMenu = { "format", "格式" };
	final static String[] windowMenu = { "window", "窗体" };
	final static String[] helpMenu = { "help", "帮助" };
	final static String[] tableMenu = { "table", "表格" };
	final static String[] dataMenu = { "data", "数据" };

	final static String[] menuBar = { "menu bar", "菜单" };
	final static String[] standardToolbar = { "standard", "标准" };
	final static String[] formattingToolbar = { "formatting", "格式" };
	final static String[] tablesAndBorders = { "Tables and Borders", "表格和边框" };
	final static String[] chartToolbar = { "chart", "图表" };
	final static String[] windowList = { "window list", "窗口列表" };
	final static String[] outlining = { "outlining", "大纲" };
	final static String[] symbolToolbar = { "Symbol", "符号" };
	final static String[] functionPicture = { "function picture", "函数图像" };
	final static String[] macroEditor = { "macro editor", "宏编辑器" };
	final static String[] drawingToolbar = { "drawing", "绘图" };
	final static String[] drawingCanvas = { "drawing canvas", "绘图画布" };
	final static String[] scientistEdit = { "scientist edit", "科教编辑" };
	final static String[] controlToolbox = { "control toolbox", "控件工具箱" };
	final static String[] extendedFormatting = { "extended formatting", "扩展格式" };
	final static String[] onlineMeeting = { "onlinemeeting", "联机协作" };
	final static String[] listToolbar = { "list", "列表" };
	final static String[] fullScreen = { "full screen", "全屏" };
	final static String[] settings3d = { "3d settings", "三维设置" };
	final static String[] reviewing = { "reviewing", "审阅" };
	final static String[] penmark = { "penmark", "手写批注" };
	final static String[] stopRecording = { "stop recording", "停止宏录制" };
	final static String[] pictureToolbar = { "picture", "图片" };
	final static String[] textBox = { "text box", "文本框" };
	final static String[] fontEffect = { "font effect", "文字效果" };
	final static String[] wordArt = { "wordart", "艺术字" };
	final static String[] shadowSettings = { "shadow settings", "阴影设置" };
	final static String[] mailMerge = { "mail merge", "邮件合并" };
	final static String[] autoText = { "autotext", "自动文集" };
	final static String[] autoShape = { "autoshape", "自选图形" };
	final static String[] fileSwitch = { "file switch", "文件切换" };
	final static String[] cell = { "cell", "单元格" };
	final static String[] sheetTab = { "sheet tab", "工作表" };

	/**
	 * Order must match primaryIds element by element.
	 */
	final static String[][] primaryMenus = { fileMenu, editMenu, viewMenu, insertMenu, toolMenu, slideMenu, formatMenu,
			windowMenu, helpMenu, tableMenu, dataMenu };
	/**
	 * Order must match secondaryIds element by element.
	 */
	final static String[][] secondaryMenus = { menuBar, standardToolbar, formattingToolbar, tablesAndBorders,
			chartToolbar, windowList, outlining, symbolToolbar, functionPicture, macroEditor, drawingToolbar,
			drawingCanvas, scientistEdit, controlToolbox, extendedFormatting, onlineMeeting, listToolbar, fullScreen,
			settings3d, reviewing, penmark, stopRecording, pictureToolbar, textBox, fontEffect, wordArt, shadowSettings,
			mailMerge, autoText, autoShape, fileSwitch };
	final static String[][] cellSheetMenus = { cell, sheetTab };

	// ids parallel to the name tables above
	final static int[] primaryIds = { 0, 20, 53, 104, 216, 332, 171, 351, 358, 260, 297 };
	/**
	 * Id 53 appears twice, at windowList and onlineMeeting. Because TextItem.getName scans without
	 * stopping, id 53 resolves to "onlinemeeting". Id 0 appears at the start of all three id
	 * arrays.
	 */
	final static int[] secondaryIds = new int[] { 0, 1, 2, 37, 3, 53, 23, 31, 45, 11, 6, 41, 38, 5, 20, 24, 53, 18, 17,
			10, 42, 15, 9, 28, 40, 13, 16, 26, 29, 30, 48 };
	final static int[] cellIds = new int[] { 0, 8 };
}
