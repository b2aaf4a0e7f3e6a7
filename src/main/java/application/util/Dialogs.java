/*
 * Static helpers that let macro code open the application's dialogs: message boxes, color, font,
 * print, file open and save, new-document and text-input dialogs. Most methods build a dialog from
 * the platform's dialog classes, show it, and turn the outcome into a plain return value such as a
 * path string, an int status, a Color or entered text. Access to the running application goes
 * through one AppSystem cached in a static field and filled on first use. showOfficeDialog maps
 * macro-facing ids onto internal action ids and runs them through the action manager, raising
 * MacroRunException when an id is unknown or its action is disabled. The nested MacroInputDialog
 * collects one line of text for showInputDialog.
 */
package application.util;

import application.Application;
import application.exceptions.MacroRunException;
import application.workbooks.workbook.documents.document.WpSelection;
import application.workbooks.workbook.print.Print;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.worksheets.worksheet.ActiveRange;

import app.dialogs.color.ColorDialog;
import app.ui.font.FontDialog;
import app.ui.DocumentInfo;
import app.file.chooser.open.FileTypeFilter;
import app.file.chooser.open.OpenFileDialog;
import app.file.chooser.save.SaveFileDialog;
import app.format.font.FontProperties;
import app.print.setup.PrintInformation;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.TextLabel;

import emo.file.io.newbook.NewDialog;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * 对话框工具方法
 * 
 */
public class Dialogs {

	/**
	 * Shared by every method in the class; set on the first getMainControl call and never reset
	 * afterwards.
	 */
	private static AppSystem mainControl;

	/**
	 * Only the first call's argument reaches AppSystem.getInstance; later calls return the cached
	 * instance whatever they pass, so callers here pass null.
	 */
	private static AppSystem getMainControl(Object c) {
		if (mainControl == null) {
			mainControl = AppSystem.getInstance(c);
		}
		return mainControl;
	}

	/**
	 * @param mf
	 *            父窗口
	 * @param message
	 *            内容
	 * @param flag
	 *            消息标志位
	 * @param title
	 *            标题
	 * @return result
	 */
	public static int showMessageDialog(Frame mf, String message, int flag,
			String title) {
		// Frame-parented forms use showPlainMessageInFrame; the overloads without a parent pass
		// null as the frame, and the int result is whatever MessageDialog returns.
		return MessageDialog.showPlainMessageInFrame(mf, message, flag, title);
	}

	public static int showMessageDialog(String message, int flag, String title) {
		return MessageDialog.showPlainMessageInFrame(null, message, flag, title);
	}

	public static int showMessageDialog(String message) {
		// Same call with a fixed default flag and no title.
		return MessageDialog.showPlainMessageInFrame(null, message, 524289, null);
	}

	public static int showMessageDialog(String message, int flag) {
		return MessageDialog.showPlainMessageInFrame(null, message, flag, null);
	}

	public static int showMessageDialog(Dialog d, String message, int flag,
			String title) {
		// Dialog-parented forms go through showMessageInDialog, whose argument order puts the
		// title before the flag, unlike the frame variant above.
		return MessageDialog.showMessageInDialog(d, message, title, flag);
	}

	public static int showMessageDialog(Dialog d, String message, int flag) {
		return MessageDialog.showMessageInDialog(d, message, null, flag);
	}

	public static int showMessageDialog(Dialog d, String message) {
		// Overloads that take no flag pass 1.
		return MessageDialog.showMessageInDialog(d, message, null, 1);
	}

	public static int showMessageDialog(Dialog d, String message, String title) {
		return MessageDialog.showMessageInDialog(d, message, title, 1);
	}

	/**
	 * @param msg
	 *            错误消息
	 * @return 对话框返回整型
	 */
	public static int showErrorDialogWidhNo(String msg) {
		// The int result comes straight from MessageDialog.showErrorCode.
		return MessageDialog.showErrorCode(msg);
	}

	/**
	 * 根据传入ID在产品中查询对应操作
	 * 
	 * @param actionId
	 *            操作ID
	 */
	public static void showOfficeDialog(int actionId) {
		// Ids not listed below, such as 110 or 170, fall through to default and raise
		// MacroRunException. Most cases go through actionPerform, so for 101 the code calls
		// isEnabled(1), throws if it is false, and otherwise runs performAction(1).
		switch (actionId) {
		case 101:
			actionPerform(1);
			break;
		case 102:
			actionPerform(9);
			break;
		case 103:
			// Unlike the other cases, no isEnabled check is made here; the action is fetched by id
			// and fired directly with a null event.
			getMainControl(null).getActionManager().getAction(-2147483634)
					.actionPerformed(null);
			break;
		case 104:
			actionPerform(15);
			break;
		case 105:
			actionPerform(0);
			break;
		case 106:
			actionPerform(16);
			break;
		case 107:
			actionPerform(6);
			break;
		case 108:
			actionPerform(7);
			break;
		case 109:
			actionPerform(2);
			break;
		case 121:
			actionPerform(51);
			break;
		case 122:
			actionPerform(52);
			break;
		case 123:
			actionPerform(53);
			break;
		case 124:
			actionPerform(42);
			break;
		case 141:
			actionPerform(85);
			break;
		case 142:
			actionPerform(83);
			break;
		case 161:
			// Cases 161 and 169 need a second argument, so they repeat the enablement guard inline
			// and then call performActionWith instead of actionPerform.
			if(!getMainControl(null).getActionManager().isEnabled(571)) {
				throw new MacroRunException("当前状态下不能弹出此对话框");
			}
			getMainControl(null).getActionManager().performActionWith(571, 169);
			break;
		case 162:
			actionPerform(136);
			break;
		case 163:
			actionPerform(92);
			break;
		case 164:
			actionPerform(93);
			break;
		case 165:
			actionPerform(94);
			break;
		case 166:
			actionPerform(95);
			break;
		case 167:
			actionPerform(100);
			break;
		case 168:
			actionPerform(101);
			break;
		case 169:
			if(!getMainControl(null).getActionManager().isEnabled(110)) {
				throw new MacroRunException("当前状态下不能弹出此对话框");
			}
			getMainControl(null).getActionManager().performActionWith(110, 140);
			break;
		case 173:
			actionPerform(122);
			break;
		case 174:
			actionPerform(124);
			break;
		case 175:
			actionPerform(125);
			break;
		case 181:
			actionPerform(137);
			break;
		case 182:
			actionPerform(138);
			break;
		case 183:
			actionPerform(141);
			break;
		case 184:
			actionPerform(142);
			break;
		case 185:
			actionPerform(139);
			break;
		case 186:
			actionPerform(140);
			break;
		case 191:
			actionPerform(169);
			break;
		case 193:
			actionPerform(190);
			break;
		case 199:
			actionPerform(173);
			break;
		case 200:
			actionPerform(174);
			break;
		case 202:
			actionPerform(163);
			break;
		case 203:
			actionPerform(167);
			break;
		default:{
			// Reached for any id missing from the table above.
			throw new MacroRunException("输入内容已超出范围");
		}
		}

	}

	/**
	 * 对应的颜色对话框
	 * 
	 * @param mf
	 *            父窗口
	 */
	public static Color showColorDialog(Frame mf) {
		ColorDialog dialog = new ColorDialog(AppSystem.mainInstance);
		// The color returned is the one produced by the static showInFrame, which is given the
		// main instance, the parent frame, the title and white as the starting color.
		return ColorDialog.showInFrame(AppSystem.mainInstance, mf, "颜色",
				Color.white);
	}

	/**
	 * 对应的模式颜色对话框
	 * 
	 * @param dialog
	 *            父对话框
	 * @return 选择的颜色对象
	 */
	public static Color showColorDialog(Dialog dialog) {
		ColorDialog dialog0 = new ColorDialog(
				AppSystem.mainInstance);
		// Same as the frame form, but the chooser is parented to a dialog.
		return ColorDialog.showInDialog(AppSystem.mainInstance, dialog, "颜色",
				Color.white);
	}

	/**
	 * 对应的字体对话框
	 * 
	 * @param mf
	 *            父窗口
	 * @return 选择的字体类
	 */
	public static FontAttribute showFontDialog(Frame mf) {

		boolean withOverLine = true;
		FontProperties fp = new FontProperties(withOverLine);
		// The attributes below are read from the current font properties returned here.
		fp = FontProperties.getCurrent();
		boolean showTab = true;
		int viewMode = getMainControl(mf).getViewMode();
		FontDialog dialog = new FontDialog(mf,
				showTab, fp, viewMode, null, null, true);
		FontAttribute fontAttr = new FontAttribute();
		// Boolean properties are stored as ints where 2 means on, so each flag is set by comparing
		// against 2.
		fontAttr.setAllCaps(fp.getAllCaps() == 2);
		fontAttr.setAsianFontFamily(fp.getAsianFontFamily());
		fontAttr.setBold(fp.getStyle() == 2 || fp.getStyle() == 3);
		fontAttr.setDoubleStrikeThrough(fp.getDoubleStrikeThrough() == 2);
		fontAttr.setCharacterPosition(fp.getPosition());
		fontAttr.setCharacterScale(fp.getScale());
		fontAttr.setCharacterSpacing(fp.getSpacing());
		fontAttr.setEmboss(fp.getEmboss() == 2);
		fontAttr.setEngrave(fp.getEngrave() == 2);
		fontAttr.setFontFamily(fp.getFontFamily());
		fontAttr.setFontForegroundColor(fp.getForegroundColor());
		fontAttr.setFontSize(fp.getSize());
		fontAttr.setFontShadow(fp.getShadow() == 2);
		fontAttr.setHidden(fp.getHidden() == 2);
		fontAttr.setUnderlineColor(fp.getUnderlineColor());
		fontAttr.setUnderlineType(fp.getUnderlineType());
		fontAttr.setItalic(fp.getStyle() == 1 || fp.getStyle() == 3);
		fontAttr.setSmallCaps(fp.getSmallCaps() == 2);
		fontAttr.setStrikeThrough(fp.getStrikeThrough() == 2);
		fontAttr.setSubscript(fp.getSubscript() == 2);
		fontAttr.setKerning(fp.getKerning());
		fontAttr.setSnapToGrid(fp.getSnapToGrid() == 2);
		// Spacing and position were already set above; these later calls overwrite them, so the
		// getCharacterSpacing and getCharacterPosition values are the ones kept.
		fontAttr.setCharacterSpacing(fp.getCharacterSpacing());
		fontAttr.setCharacterPosition(fp.getCharacterPosition());
		// viewMode 0 applies the attributes to the active sheet range and 1 to the word-processing
		// selection; any other mode applies nothing but still returns the attributes.
		if (viewMode == 0)
			ActiveRange.setFontAttribute(fontAttr);
		else if (viewMode == 1)
			WpSelection.setFontAttribute(fontAttr);

		return fontAttr;
	}

	public static String showSaveDialog(Frame mf, String defaultName,
			String defaultPath, String typeInfo) {
		// The defaultName argument is used as the window title; a null or empty value leaves the
		// dialog's own title. The result is the chosen path, or "" when no file was selected.
		SaveFileDialog fc = new SaveFileDialog(getMainControl(null),
				mf, defaultPath, -1);
		if (defaultName == null || defaultName.equals(""))
			;
		else
			fc.setTitle(defaultName);
		// A single filter labelled with a fixed caption is built from typeInfo and preselected.
		FileTypeFilter filterHead = new FileTypeFilter(typeInfo, "常用文件");
		fc.addFilter(filterHead);
		fc.setSelectedFilter(filterHead);
		fc.show();
		File file = fc.getSelectedFile();
		if (file == null)
			return "";
		return file.getPath();
	}

	public static String showSaveDialog(Frame mf, String defaultName,
			String defaultPath, String[] typeInfo) {
		// Same flow as the single-type form, with the filter built from an array of types.
		SaveFileDialog fc = new SaveFileDialog(getMainControl(null),
				mf, defaultPath, -1);
		if (defaultName == null || defaultName.equals(""))
			;
		else
			fc.setTitle(defaultName);
		FileTypeFilter filterHead = new FileTypeFilter(typeInfo, "常用文件");
		fc.addFilter(filterHead);
		fc.setSelectedFilter(filterHead);
		fc.show();
		File file = fc.getSelectedFile();
		if (file == null)
			return "";
		return file.getPath();
	}

	public static String showSaveDialog(Frame mf, String defaultTitle,
			String defaultPath, String[] types, String defaultName) {
		// Here defaultName goes into the constructor as the proposed file name, and the title
		// comes from defaultTitle.
		SaveFileDialog fc = new SaveFileDialog(getMainControl(null),
				mf, defaultPath, -1,
				defaultName, null);
		if (defaultTitle == null || defaultTitle.equals(""))
			;
		else
			fc.setTitle(defaultTitle);
		// With null types no filter is added and the dialog keeps its own filter setup.
		if (types != null) {
			FileTypeFilter filterHead = new FileTypeFilter(types, "常用文件");
			fc.addFilter(filterHead);
			fc.setSelectedFilter(filterHead);
		}
		fc.show();
		// Prefers getSelectedPath, then falls back to the selected File, then to "", so this
		// overload never returns null.
		String file = fc.getSelectedPath();
		if (file == null) {
			File file0 = fc.getSelectedFile();
			if (file0 == null)
				file = "";
			else
				file = file0.getPath();
		}
		return file;
	}

	/**
	 * 另存为对话框
	 * 
	 * @param mf
	 *            父容器
	 * @return 路径
	 */
	public static String showSaveDialog(Frame mf) {
		// Offers a single preselected filter for the eio type and returns the chosen path or "".
		SaveFileDialog fc = new SaveFileDialog(getMainControl(null),
				mf, -1);
		FileTypeFilter filterHead = new FileTypeFilter("eio", "Nimbus Suite 文件");
		fc.addFilter(filterHead);
		fc.setSelectedFilter(filterHead);
		fc.show();
		File file = fc.getSelectedFile();
		if (file == null)
			return "";
		return file.getPath();
	}

	public static String showSaveDialog(Frame parent, Object defaultTitle,
			String pathName, String fileName, String defType) {
		// Title, folder, file name and default type are all handed to the constructor; no filter
		// is added here.
		SaveFileDialog fc = new SaveFileDialog(getMainControl(null),
				parent, defaultTitle, pathName,
				fileName, defType);
		fc.show();
		File file = fc.getSelectedFile();
		if (file == null)
			return "";
		return file.getPath();
	}

	/**
	 * Delegates to the Frame form with a null parent.
	 */
	public static String showSaveDialog() {
		return showSaveDialog(null);
	}

	public static String showOpenDialog(Frame mf, String defaultTitle,
			String defaultPath, String fileTypes) {
		OpenFileDialog fs = new OpenFileDialog(getMainControl(null),
				mf, 0);
		if (defaultTitle == null || defaultTitle.equals(""))
			;
		else
			fs.setTitle(defaultTitle);
		// defaultPath fills the filter's first slot and fileTypes its label, the same (extension,
		// label) order the two-string filters use elsewhere in this class.
		FileTypeFilter filterHead = new FileTypeFilter(defaultPath, fileTypes);
		fs.addFilter(filterHead);
		fs.setSelectedFilter(filterHead);
		fs.show();
		File file = fs.getSelectedFile();
		if (file == null)
			return "";
		return file.getPath();
	}

	public static String[] showOpenDialog(Frame mf, String defaultTitle,
			String defaultPath, String fileTypes, boolean flag) {

		// The multi-selection setting is static and outlives this call; it is set from flag
		// each time.
		OpenFileDialog.setMultiSelection(flag);
		OpenFileDialog fs = new OpenFileDialog(getMainControl(null),
				mf, 0);
		if (defaultTitle == null || defaultTitle.equals(""))
			;
		else
			fs.setTitle(defaultTitle);
		FileTypeFilter filterHead = new FileTypeFilter(defaultPath, fileTypes);
		fs.addFilter(filterHead);
		fs.setSelectedFilter(filterHead);
		fs.show();
		// Returns null rather than an empty array when nothing was selected; otherwise each entry
		// is the absolute path of a selected file, in the order the dialog reports them.
		File[] files = fs.getSelectedFiles();
		String[] filePaths = null;
		if (files == null) {
			return filePaths;
		}
		filePaths = new String[files.length];
		File ff;
		for (int i = 0; i < files.length; i++) {
			ff = files[i];
			filePaths[i] = ff.getAbsolutePath();
		}

		return filePaths;
	}

	public static String showOpenDialog(JDialog mf, String defaultTitle,
			String defaultPath, String fileTypes) {
		// Same as the Frame form, but parented to a JDialog.
		OpenFileDialog fs = new OpenFileDialog(getMainControl(null), mf,
				0);
		if (defaultTitle == null || defaultTitle.equals(""))
			;
		else
			fs.setTitle(defaultTitle);
		FileTypeFilter filterHead = new FileTypeFilter(defaultPath, fileTypes);
		fs.addFilter(filterHead);
		fs.setSelectedFilter(filterHead);
		fs.show();
		File file = fs.getSelectedFile();
		if (file == null)
			return "";
		return file.getPath();
	}

	public static String showOpenDialog(Frame mf, String defaultTitle,
			String[] true_type) {

		OpenFileDialog fs = new OpenFileDialog(getMainControl(null),
				mf, 0);
		if (defaultTitle == null || defaultTitle.equals(""))
			;
		else
			fs.setTitle(defaultTitle);
		// All extensions in true_type share one filter under a fixed label, which is preselected.
		FileTypeFilter filterHead = new FileTypeFilter(true_type,
				"常用文件");
		fs.addFilter(filterHead);
		fs.setSelectedFilter(filterHead);
		fs.show();
		File file = fs.getSelectedFile();
		if (file == null)
			return "";
		return file.getPath();
	}

	public static String showOpenDialog(Frame parent, Object defaultTitle,
			String pathName, String fileName, String defType) {

		// The array size matches the sixteen filters added below exactly, so adding a filter means
		// enlarging the array first or an ArrayIndexOutOfBoundsException follows.
		FileTypeFilter[] filter = new FileTypeFilter[16];
		int filterCount = 0;
		filter[filterCount++] = new FileTypeFilter(new String[] {
				"eio", "doc", "xls", "ppt", "html", "htm", "rtf", "txt" },
				"常用文件");
		filter[filterCount++] = new FileTypeFilter("eio",
				"Nimbus Suite 文件");
		filter[filterCount++] = new FileTypeFilter("doc",
				"Microsoft Word 文件");

		filter[filterCount++] = new FileTypeFilter("xls",
				"Microsoft Excel 文件");

		filter[filterCount++] = new FileTypeFilter("ppt",
				"Microsoft PowerPoint 文件");
		filter[filterCount++] = new FileTypeFilter("uof",
				"中文办公软件标准格式");

		filter[filterCount++] = new FileTypeFilter(new String[] { "txt", "csv" },
				"文本文件");

		filter[filterCount++] = new FileTypeFilter("rtf",
				"RTF 格式");

		filter[filterCount++] = new FileTypeFilter("eit",
				"Nimbus Suite 模板文件");

		filter[filterCount++] = new FileTypeFilter("dot",
				"Microsoft Word 模板文件");

		filter[filterCount++] = new FileTypeFilter("xlt",
				"Microsoft Excel 模板文件");

		filter[filterCount++] = new FileTypeFilter("pot",
				"Microsoft PowerPoint 模板文件");

		filter[filterCount++] = new FileTypeFilter(
				new String[] { "html", "htm" }, "网页文件");

		filter[filterCount++] = new FileTypeFilter("dbf",
				"DBF 4（dBase IV）");

		filter[filterCount++] = new FileTypeFilter("db",
				"Paradox 文件");

		filter[filterCount++] = new FileTypeFilter("eiw",
				"Nimbus Suite 工作区文件");

		OpenFileDialog fc = new OpenFileDialog(getMainControl(null),
				parent, filter, defaultTitle,
				pathName, fileName, defType);
		fc.show();
		File file = fc.getSelectedFile();
		// When no File is reported, the first entry of getSelectedPaths is used; with neither
		// available the result is "".
		if (file == null) {
			ArrayList list = fc.getSelectedPaths();
			if (list != null && list.size() > 0)
				return (String) list.get(0);
			return "";
		}
		return file.getPath();
	}

	public static String showOpenDialog() {
		return showOpenDialog(null, false);
	}

	public static String showOpenDialog(Frame mf, boolean flag) {
		// Sized for exactly the twelve filters added below.
		FileTypeFilter[] filter = new FileTypeFilter[12];
		int filterCount = 0;
		filter[filterCount++] = new FileTypeFilter(new String[] {
				"eio", "doc", "xls", "ppt", "html", "htm", "rtf", "txt" },
				"常用文件");
		filter[filterCount++] = new FileTypeFilter("eio",
				"Nimbus Suite 文件");
		filter[filterCount++] = new FileTypeFilter("doc",
				"Microsoft Word 文件");
		filter[filterCount++] = new FileTypeFilter("xls",
				"Microsoft Excel 文件");
		filter[filterCount++] = new FileTypeFilter("ppt",
				"Microsoft PowerPoint 文件");
		filter[filterCount++] = new FileTypeFilter(new String[] { "txt", "csv" },
				"文本文件");
		filter[filterCount++] = new FileTypeFilter("rtf",
				"RTF 格式");
		filter[filterCount++] = new FileTypeFilter("eit",
				"Nimbus Suite 模板文件");
		filter[filterCount++] = new FileTypeFilter(
				new String[] { "html", "htm" }, "网页文件");
		filter[filterCount++] = new FileTypeFilter("dbf",
				"DBF 4（dBase IV）");
		filter[filterCount++] = new FileTypeFilter("db",
				"Paradox 文件");

		filter[filterCount++] = new FileTypeFilter("eiw",
				"Nimbus Suite 工作区文件");

		// Multi-selection is a static setting, so turning it on here also affects later dialogs
		// until another call changes it; flag goes to the constructor.
		OpenFileDialog.setMultiSelection(true);
		OpenFileDialog fc = new OpenFileDialog(getMainControl(null),
				mf, filter, flag);
		// The result is read from the constructed dialog, giving its path or "".
		File file = fc.getSelectedFile();
		if (file == null)
			return "";
		return file.getPath();
	}

	public static String showOpenDialog(Frame mf, String defaultPath,
			String defaultTitle, String[] true_type) {
		// Multi-selection is switched off for this and later dialogs. Note the argument roles
		// here: defaultPath becomes the window title and defaultTitle the filter label.
		OpenFileDialog.setMultiSelection(false);
		OpenFileDialog fs = new OpenFileDialog(getMainControl(null),
				mf, 2);
		if (defaultPath == null || defaultPath.equals(""))
			;
		else
			fs.setTitle(defaultPath);
		FileTypeFilter filterHead = new FileTypeFilter(true_type,
				defaultTitle);
		fs.addFilter(filterHead);
		fs.setSelectedFilter(filterHead);
		fs.show();
		File file = fs.getSelectedFile();
		// Unlike most open overloads, this one returns null rather than "" when nothing is chosen,
		// and an absolute path otherwise.
		if (file == null)
			return null;
		else
			return file.getAbsolutePath();
	}

	/**
	 * 打印对话框
	 * 
	 * @param parent
	 *            父窗口
	 * @param print
	 *            打印类
	 * @return 返回状态码
	 */
	public static int showPrintDialog(Frame parent, Print print) {
		// When option 2 is forbidden, printing is refused with MacroRunException before any dialog
		// is built.
		if (Application.getOptions().hasForbidden(2))
			throw new MacroRunException("禁止打印");

		PrintInformation printInfo = print.getMPrintInformation();
		printInfo.showDialog(parent, print.getProductType());
		// The status is read from the same PrintInformation after showDialog returns.
		return printInfo.getResult();
	}

	/**
	 * 对应传入参数的输入对话框
	 * 
	 * @param parent
	 *            父窗口
	 * @param prompt
	 *            输入的标题
	 * @param title
	 *            输入的提示
	 * @return 输入内容
	 */
	public static String showInputDialog(Frame parent, String prompt,
			String title) {
		// The prompt argument becomes the input dialog's window title and title becomes its
		// wrapped label, because initInput passes them into MacroInputDialog's (title, prompt)
		// slots in that order.
		return initInput(parent, prompt, title);
	}

	public static String showInputDialog(Dialog parent, String prompt,
			String title) {
		return initInput(parent, prompt, title);
	}

	public static String showInputDialog(String prompt, String title) {
		// Without an explicit parent, the application's main frame is used.
		return initInput(getMainControl(null).getMainFrame(), prompt, title);
	}

	public static String showInputDialog(String title) {

		// The window title is a fixed application name and the argument is shown as the label
		// text.
		return initInput(getMainControl(null).getMainFrame(),
				"Nimbus Suite", title);
	}

	/**
	 * 对应调用此方法后、以后不提示对话框
	 * 
	 * @param flag
	 *            输入true开，false为关
	 */
	public static void setShowErrorDialog(boolean flag) {
		// The flag is inverted: true lets error dialogs show, false suppresses them.
		MessageDialog.setSuppressed(!flag);
	}

	public static void newDialog(Frame parent, boolean flag, int[] types) {
		// Shows the new-file dialog for the given types and returns nothing.
		NewDialog nd = new NewDialog(
				getMainControl(null), parent, flag, types);
		nd.show();
	}

	public static String showNewDialog(Frame mf, boolean internal) {
		// Delegates to newDialog with the same arguments.
		return newDialog(mf, internal);
	}

	public static String newDialog(Frame mf, boolean isShow) {
		// 新建对话框
		NewDialog dialog = new NewDialog(
				getMainControl(null), mf, isShow, true);
		// Waits one second before reading the path; any exception from sleep, including an
		// interrupt, is ignored and the path is read anyway.
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		return dialog.getFilePath();
	}

	/**
	 * Shared guard for most showOfficeDialog cases: a disabled action raises MacroRunException
	 * instead of running.
	 */
	private static void actionPerform(int id) {
		if(!getMainControl(null).getActionManager().isEnabled(id)) {
			throw new MacroRunException("当前状态下不能弹出此对话框");
		}
		getMainControl(null).getActionManager().performAction(id);
	}

	private static String initInput(Frame parent, String prompt, String title) {
		// Opened modal, so show blocks until the dialog closes; getText is then the entered text,
		// or null after Cancel.
		MacroInputDialog dialog = new MacroInputDialog(parent, true, prompt,
				title);
		dialog.show();
		return dialog.getText();
	}

	private static String initInput(Dialog parent, String prompt, String title) {
		MacroInputDialog dialog = new MacroInputDialog(parent, true, prompt,
				title);
		dialog.show();
		return dialog.getText();
	}

	/**
	 * 参数输入对话框
	 */
	public static class MacroInputDialog extends KeyNavDialog implements
			ActionListener {

		/**
		 * Field and label are cleared in dispose; only text survives for getText.
		 */
		private InputField textField;
		private TextLabel addressArea;
		/**
		 * Remains null unless OK was pressed.
		 */
		private String text;

		public MacroInputDialog(Frame parent, boolean modal, String title,
				String prompt) {
			super(parent, modal);
			init(title, prompt);

		}

		public MacroInputDialog(Frame parent, boolean modal, String title,
				String prompt, String inputValue) {
			super(parent, modal);
			init(title, prompt);
			// This form also pre-fills the input field with inputValue.
			textField.setText(inputValue);
		}

		public MacroInputDialog(Dialog parent, boolean modal, String title,
				String prompt) {
			super(parent, modal);
			init(title, prompt);
		}

		private void init(String title, String prompt) {

			// Absolute layout: every component is placed with explicit bounds at a fixed 240-pixel
			// width.
			getContentPane().setLayout(null);
			setTitle(title);
			addressArea = new TextLabel(prompt, 240,
					20, false);

			addressArea.setLineWrap(true);
			addressArea.setLineWrap(true);
			addressArea.setOpaque(false);
			addressArea.setBorder(null);
			addressArea.setFocusable(false);
			// 按固定宽度排版提示文字，以得到其高度
			DocumentInfo txDocInfo = addressArea.getTextView().getLayoutInfo();
			// The prompt is laid out at 240 pixels so its wrapped height can be measured and used
			// to size the label.
			txDocInfo.layout(240, 1);
			int labelHeight = (int) txDocInfo.getContentHeight();

			contentPanel.add(addressArea);
			addressArea.setBounds(5, 5, 240, labelHeight);

			textField = new InputField("", 240);
			// The value becomes the dialog height and places the field 40 above it: a 20-pixel
			// label gives 70, field at y 30; an 80-pixel label gives 90, field at y 50.
			if (labelHeight < 60) {
				labelHeight = 70;
			} else {
				labelHeight = labelHeight + 10;
			}
			textField.added(contentPanel, 5, labelHeight - 40);

			defaultButton = new PushButton("确定", contentPanel,
					260, 5, this);// Ok
			altButton = new PushButton("取消",
					contentPanel, 260, 30, this);// cancel
			// The adjusted height is what the base class receives here, together with 340 and 0.
			init(0, 340, labelHeight);
			defaultButton.addActionListener(this);
			altButton.addActionListener(this);
			textField.requestFocus();
		}

		public void actionPerformed(ActionEvent e) {
			Object obj = e.getSource();
			// OK copies the field's text before closing; Cancel sets text to null. Both paths then
			// call dispose, which drops the field, so the text must be copied first.
			if (obj == defaultButton) {
				text = textField.getText();
				close();
			} else if (obj == altButton) {
				text = null;
			}
			dispose();
		}

		@Override
		public void dispose() {
			// Releases the window, then clears the component references while keeping text, so
			// getText still works after the dialog closes.
			super.dispose();
			addressArea = null;
			textField = null;
		}

		public String getText() {
			return text;
		}
	}
}
