/*
 * Wraps the application's dialogs behind one set of calls that macros can use: message, error,
 * colour, font, save, open, print, input, new-document and template-save dialogs. Most methods
 * build a dialog from the cached AppSystem, show it, and turn the result into a plain value. Save
 * and open dialogs return a path or an empty string, colour and font dialogs return the chosen
 * value, and input dialogs return text or null. showOfficeDialog maps public dialog codes to
 * internal command ids and runs them through the tool-state checks in actionPerform.
 * MacroInputDialog is the modal text prompt behind every showInputDialog overload.
 */
package application;

import application.exceptions.MacroRunException;
import application.workbooks.workbook.documents.document.WpSelection;
import application.workbooks.workbook.print.Print;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.worksheets.worksheet.ActiveRange;

import app.library.SaveTemplateDialog;
import app.solid.image.style.BorderStyle;
import ui.colorchooser.ColorChooser;
import app.font.dialog.FormatDialog;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.savedialog.SaveAsDialog;
import app.print.info.BasePrintInformation;
import app.ui.DocumentInfo;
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
import javax.swing.JOptionPane;

/**
 *
 * 对话框方法类
 *
 */
public class EDialogs extends OfficeBaseImpl {

	/**
	 * AppSystem taken from the application once, at construction. Every dialog except the font
	 * dialog uses it for tool states, owner frames and view mode.
	 */
	private AppSystem mainControl;

	/**
	 * The AppSystem is read once here, so a later change to what app.getMainControl() returns is
	 * not seen by this object.
	 */
	public EDialogs(IApplication app) {
		super(app, app);
		this.mainControl = app.getMainControl();
	}

	/**
	 * Looks up the AppSystem for a given shell component instead of using the cached field. Only
	 * showFontDialog uses this, to read the view mode that belongs to its frame.
	 */
	private AppSystem getMainControl(Object shellComponent) {
		return AppSystem.getInstance(shellComponent);
	}

	/**
	 * 准备显示一个信息对话框。
	 */
	public int showMessageDialog(Frame shellComponent, String title, int type, String msg) {
		// The Frame overloads go through showPlainMessageInFrame with the arguments in (owner,
		// title, type, msg) order. The overloads below that take no owner pass null.
		return MessageDialog.showPlainMessageInFrame(shellComponent, title, type, msg);
	}

	/**
	 * 准备显示一个信息对话框。
	 */
	public int showMessageDialog(String title, int type, String msg) {
		return MessageDialog.showPlainMessageInFrame(null, title, type, msg);
	}

	/**
	 * 准备显示一个信息对话框。
	 */
	public int showMessageDialog(String title) {
		// Passes a fixed type code and no message text, so the title is the only text shown.
		return MessageDialog.showPlainMessageInFrame(null, title, 524289, null);
	}

	/**
	 * 准备显示一个信息对话框。
	 */
	public int showMessageDialog(String title, int type) {
		return MessageDialog.showPlainMessageInFrame(null, title, type, null);
	}

	/**
	 * 准备显示一个信息对话框。
	 */
	public int showMessageDialog(Dialog Owner, String title, int type, String msg) {
		// The Dialog-owner overloads call showMessageInDialog, which takes the message before the
		// type. This is the reverse of the frame variant.
		return MessageDialog.showMessageInDialog(Owner, title, msg, type);
	}

	/**
	 * 准备显示一个信息对话框。
	 */
	public int showMessageDialog(Dialog Owner, String title, int type) {
		return MessageDialog.showMessageInDialog(Owner, title, null, type);
	}

	/**
	 * 准备显示一个信息对话框。
	 */
	public int showMessageDialog(Dialog Owner, String title) {
		// With no type given, the Dialog-owner overloads fall back to
		// JOptionPane.INFORMATION_MESSAGE.
		return MessageDialog.showMessageInDialog(Owner, title, null, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * 准备显示一个信息对话框。
	 */
	public int showMessageDialog(Dialog Owner, String title, String msg) {
		return MessageDialog.showMessageInDialog(Owner, title, msg, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * 准备显示一个错误对话框。
	 */
	public int showErrorDialogWidhNo(String msg) {
		// Returns whatever code showErrorCode reports for the message.
		int j = MessageDialog.showErrorCode(msg);
		return j;
	}
	
	/**
	 * show a office predefined dialog box according to the input value
	 */
	public void showOfficeDialog(int type) {
		// Each public code is turned into an internal command id and run through actionPerform, so
		// a disabled command throws MacroRunException. For example, code 101 runs command 1. The
		// numbering is only a lookup table, and codes 8, 119 and 569 map to the same number.
		switch (type) {
		case 8:
			actionPerform(8);
			break;

		case 101:
			actionPerform(1);
			break;

		case 102:
			actionPerform(9);
			break;

		case 103:
			// Code 103 calls the action object directly with a null event. It skips the enabled
			// check, so it never throws the "cannot show" exception.
			mainControl.getToolStates().getAction(-2147483634).actionPerformed(null);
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

		case 119:
			actionPerform(119);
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
			// Codes 161 and 169 do their own enabled check and then use the two-argument
			// performAction. actionPerform only covers the single-id form.
			if (mainControl.getToolStates().isEnabled(571)) {
				mainControl.getToolStates().performAction(571, 169);
			} else {
				throw new MacroRunException("当前状态下不能弹出此对话框");
			}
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
			if (mainControl.getToolStates().isEnabled(110)) {
				mainControl.getToolStates().performAction(110, 140);
			} else {
				throw new MacroRunException("当前状态下不能弹出此对话框");
			}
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
		case 204:
			actionPerform(73);
			break;
		case 202:
			actionPerform(163);
			break;
		case 203:
			actionPerform(167);
			break;
			case 569 :
				actionPerform(569);
				break;
				
		default:
			// Any code not listed above is out of range and throws, so a new dialog code needs its
			// own case here.
			throw new MacroRunException("输入内容已超出范围");

		}
	}

	/**
	 * 准备显示一个选择颜色的对话框。
	 */
	public java.awt.Color showColorDialog(Frame frame) {

		// A ColorChooser is built with the view mode before the static showDialog call. The dialog
		// opens with white selected and the method returns whatever showDialog yields.
		new ColorChooser(this.mainControl.viewMode);
		java.awt.Color color = ColorChooser.showDialog(this.mainControl.viewMode,
				frame, "颜色", Color.white);
		return color;

	}

	/**
	 * 准备显示一个选择颜色的对话框。
	 */
	public java.awt.Color showColorDialog(Dialog frame) {

		new ColorChooser(this.mainControl.viewMode);
		java.awt.Color color = ColorChooser.showDialog(this.mainControl.viewMode,
				frame, "颜色", Color.white);
		return color;
	}

	/**
	 * 准备显示一个字体设置的对话框。
	 */
	public FontAttribute showFontDialog(Frame frame) {

		BorderStyle bs ;
		bs = new BorderStyle(true);
		bs = BorderStyle.getInstance();

		// The view mode comes from the frame's own AppSystem. It picks the FormatDialog mode and
		// decides where the font is applied below.
		int viewMode = this.getMainControl(frame).getViewMode();

		// 对话框关闭后，所选的字体属性保存在 bs 中
		new FormatDialog(frame, true, bs, viewMode, null,
				null, true);

		FontAttribute fa = new FontAttribute();

		final FontAttribute font = fa;
		// BorderStyle stores on/off flags as ints, and only the value 2 counts as on. Any other
		// value maps to false.
		font.setAllCaps(bs.getAllCaps() == 2);
		font.setAsianFontFamily(bs.getAsianFontName());
		// The font style code combines two flags: 2 or 3 sets bold and 1 or 3 sets italic. For
		// example, style 3 gives bold italic and style 0 gives neither.
		font.setBold(bs.getFontStyle() == 2 || bs.getFontStyle() == 3);
		font.setDoubleStrikeThrough(bs.getDoubleStrikethrough() == 2);
		font.setCharacterPosition(bs.getPosition());
		font.setCharacterScale(bs.getScale());
		font.setCharacterSpacing(bs.getSpacing());
		font.setEmboss(bs.getEmboss() == 2);
		font.setEngrave(bs.getEngrave() == 2);
		font.setFontFamily(bs.getLatinFontName());
		font.setFontForegroundColor(bs.getFontColor());
		font.setFontSize(bs.getFontSize());
		font.setFontShadow(bs.getShadow() == 2);
		font.setHidden(bs.getHidden() == 2);
		font.setUnderlineColor(bs.getUnderlineColor());
		font.setUnderlineType(bs.getUnderlineStyle());
		font.setItalic(bs.getFontStyle() == 1 || bs.getFontStyle() == 3);
		font.setSmallCaps(bs.getSmallCaps() == 2);
		font.setStrikeThrough(bs.getStrikethrough() == 2);
		font.setSubscript(bs.getSubscript() == 2);
		font.setKerning(bs.getKerning());
		font.setSnapToGrid(bs.getSnapToGrid() == 2);
		font.setCharacterSpacing(bs.getSpacing());
		font.setCharacterPosition(bs.getPosition());

		// View mode 0 applies the font to the active cell range and 1 applies it to the text
		// selection. For any other mode the attributes are only returned.
		if (viewMode == 0) {
			ActiveRange.setFontAttribute(font);
		} else if (viewMode == 1) {
			WpSelection.setFontAttribute(font);
		}

		return font;
	}

	/**
	 * 准备显示一个保存文档的对话框。
	 */
	public String showSaveDialog(Frame parent, String dialogTitle,
			String defaultFileName, String defaultExtension) {
		// Only the default file name and a fixed -1 go to the constructor. The title and filter
		// are set afterwards.
		SaveAsDialog savedialog = new SaveAsDialog(mainControl, parent, defaultFileName,
				-1);
		// A null or empty title keeps the dialog's default title.
		if (dialogTitle != null && !dialogTitle.equals("")) {
			savedialog.setTitle(dialogTitle);

		}
		FileFilter commonFileFilter = new FileFilter(defaultExtension, "常用文件");
		savedialog.addFileType(commonFileFilter);
		savedialog.selectFileType(commonFileFilter);

		savedialog.show();
		File saveFile = savedialog.getSelectedFile();
		// A cancelled dialog has no selected file, and callers then get "" rather than null.
		if (saveFile == null) {
			return "";
		}
		return saveFile.getPath();
	}

	/**
	 * 准备显示一个保存文档的对话框。
	 */
	public String showSaveDialog(Frame parent, String dialogTitle,
			String defaultFileName, String[] defaultExtensions) {
		SaveAsDialog savedialog = new SaveAsDialog(mainControl, parent, defaultFileName,
				-1);
		if (dialogTitle != null && !dialogTitle.equals("")) {
			savedialog.setTitle(dialogTitle);
		}

		// All the given extensions are grouped under one filter, which is also preselected.
		FileFilter commonFileFilter = new FileFilter(defaultExtensions, "常用文件");
		savedialog.addFileType(commonFileFilter);
		savedialog.selectFileType(commonFileFilter);

		savedialog.show();
		File saveFile = savedialog.getSelectedFile();
		if (saveFile == null) {
			return "";
		}
		return saveFile.getPath();

	}

	public String showSaveDialog(Frame parent, String dialogTitle,
			String defaultFileName, String[] saveFileMode,
			String showFileFilter, String showFileFilterDesc) {
		// This overload passes the filter and its description straight to the constructor instead
		// of calling addFileType.
		SaveAsDialog savedialog = new SaveAsDialog(mainControl, parent, defaultFileName,
				-1, showFileFilter, showFileFilterDesc);
		if (dialogTitle != null && !dialogTitle.equals("")) {
			savedialog.setTitle(dialogTitle);
		}

		savedialog.show();
		// A path reported directly by the dialog wins. Only when it is null does the method fall
		// back to the selected file, and then to "".
		String path=savedialog.getSelectedPath();
		if(path==null){
			File saveFile = savedialog.getSelectedFile();
			if (saveFile == null) {
				return "";
			}
			path= saveFile.getPath();
		}
		return path;
 
	}

	/**
	 * 准备显示一个保存文档的对话框。
	 */
	public String showSaveDialog(Frame parent) {
		SaveAsDialog savedialog = new SaveAsDialog(mainControl, parent, -1);
		// The parameterless showSaveDialog comes here with a null parent and gets this single
		// preselected filter.
		FileFilter eioFileFilter = new FileFilter("eio", "ExampleSuite 文件");
		savedialog.addFileType(eioFileFilter);
		savedialog.selectFileType(eioFileFilter);

		savedialog.show();
		File saveFile = savedialog.getSelectedFile();
		if (saveFile == null) {
			return "";
		}
		return saveFile.getPath();
	}

	/**
	 * 准备显示一个保存文档的对话框。
	 */
	public String showSaveDialog(Frame parent, Object id,
			String dialogTitle, String defaultFileName, String defaultExtension) {
		// Title, default name and extension all go to this constructor, so nothing is configured
		// after construction.
		SaveAsDialog savedialog = new SaveAsDialog(mainControl, parent, id,
				dialogTitle, defaultFileName, defaultExtension);
		savedialog.show();
		File saveFile = savedialog.getSelectedFile();
		if (saveFile == null) {
			return "";
		}
		return saveFile.getPath();
	}

	/**
	 * 准备显示一个保存文档的对话框。
	 */
	public String showSaveDialog() {
		return showSaveDialog((Frame) null);
	}

	/**
	 * 准备显示一个打开文档的对话框。并返回打开的文档路径。
	 */
	public String showOpenDialog(Frame parent, String dialogTitle,
			String defaultExtension, String filterDesc) {

		// Single-file open. It returns getPath() of the choice, or "" on cancel.
		FileChooser da = new FileChooser(mainControl, parent, 0);
		if (dialogTitle != null && !dialogTitle.equals("")) {
			da.setTitle(dialogTitle);
		}
		FileFilter commonFileFilter = new FileFilter(defaultExtension, filterDesc);
		da.addFileType(commonFileFilter);
		da.selectFileType(commonFileFilter);
		da.show();

		File da_file = da.getSelectedFile();
		if (da_file == null) {
			return "";
		}
		return da_file.getPath();
	}

	/**
	 * 打开文档，可多选文件
	 **/
	public String[] showOpenDialog(Frame parent, String dialogTitle,
			String defaultExtension, String filterDesc, boolean isMultiFile) {
		// The multi-selection flag is static on FileChooser. It is set from isMultiFile on every
		// call, so the mode left by an earlier call does not apply.
		FileChooser.setMultiSelection(isMultiFile);
		FileChooser da = new FileChooser(mainControl, parent, 0);
		if (dialogTitle != null && !dialogTitle.equals("")) {
			da.setTitle(dialogTitle);
		}
		FileFilter commonFileFilter = new FileFilter(defaultExtension, filterDesc);
		da.addFileType(commonFileFilter);
		da.selectFileType(commonFileFilter);
		da.show();

		// A cancel returns null, not an empty array. Paths are absolute here, while the
		// single-file overloads use getPath().
		File[] da_files = da.getSelectedFiles();
		if (da_files == null) {
			return null;
		}
		String[] filePaths = new String[da_files.length];
		for (int i = 0; i < da_files.length; i++) {
			filePaths[i] = da_files[i].getAbsolutePath();
		}

		return filePaths;

	}

	/**
	 * 准备显示一个打开文档的对话框。并返回打开的文档路径。
	 */
	public String showOpenDialog(JDialog dialog, String dialogTitle,
			String defaultExtension, String filterDesc) {
		// Same flow as the Frame version, but the chooser is owned by a JDialog.
		FileChooser da = new FileChooser(mainControl, dialog, 0);
		if (dialogTitle != null && !dialogTitle.equals("")) {
			da.setTitle(dialogTitle);
		}
		FileFilter commonFileFilter = new FileFilter(defaultExtension, filterDesc);
		da.addFileType(commonFileFilter);
		da.selectFileType(commonFileFilter);
		da.show();

		File da_file = da.getSelectedFile();
		if (da_file == null) {
			return "";
		}
		return da_file.getPath();
	}

	/**
	 * 准备显示一个打开文档的对话框。并返回打开的文档路径。
	 */
	public String showOpenDialog(Frame parent, String dialogTitle,
			String[] defaultExtensions) {

		FileChooser da = new FileChooser(mainControl, parent, 0);
		if (dialogTitle != null && !dialogTitle.equals("")) {
			da.setTitle(dialogTitle);
		}
		FileFilter commonFileFilter = new FileFilter(defaultExtensions, "常用文件");
		da.addFileType(commonFileFilter);
		da.selectFileType(commonFileFilter);
		da.show();

		File da_file = da.getSelectedFile();
		if (da_file == null) {
			return "";
		}
		return da_file.getPath();

	}

	/**
	 * 准备显示一个打开文档的对话框。并返回打开的文档路径。
	 */
	public String showOpenDialog(Frame parent, Object id,
			String dialogTitle, String defaultFileName, String defaultExtension) {
		// The array length must equal the number of filters added below, which is 16. Adding a
		// filter without growing the array throws ArrayIndexOutOfBoundsException.
		FileFilter[] filterFileFormats = new FileFilter[16];
		int xh = 0;
		filterFileFormats[xh++] = new FileFilter(new String[] { "eio", "doc",
				"xls", "ppt", "html", "htm", "rtf", "txt" }, "常用文件");
		filterFileFormats[xh++] = new FileFilter("eio", "ExampleSuite 文件");
		filterFileFormats[xh++] = new FileFilter("doc", "Microsoft Word 文件");
		filterFileFormats[xh++] = new FileFilter("xls", "Microsoft Excel 文件");
		filterFileFormats[xh++] = new FileFilter("ppt",
				"Microsoft PowerPoint 文件");
		filterFileFormats[xh++] = new FileFilter("uof", "中文办公软件标准格式");
		filterFileFormats[xh++] = new FileFilter(new String[] { "txt", "csv" },
				"文本文件");
		filterFileFormats[xh++] = new FileFilter("rtf", "RTF 格式");
		filterFileFormats[xh++] = new FileFilter("eit", "ExampleSuite 模板文件");
		filterFileFormats[xh++] = new FileFilter("dot", "Microsoft Word 模板文件");
		filterFileFormats[xh++] = new FileFilter("xlt", "Microsoft Excel 模板文件");
		filterFileFormats[xh++] = new FileFilter("pot",
				"Microsoft PowerPoint 模板文件");
		filterFileFormats[xh++] = new FileFilter(new String[] { "html", "htm" },
				"网页文件");
		filterFileFormats[xh++] = new FileFilter("dbf", "DBF 4（dBase IV）");
		filterFileFormats[xh++] = new FileFilter("db", "Paradox 文件");
		filterFileFormats[xh++] = new FileFilter("eiw", "ExampleSuite 工作区文件");

		FileChooser da = new FileChooser(mainControl, parent,
				filterFileFormats, id, dialogTitle, defaultFileName,
				defaultExtension);
		da.show();
		File da_file = da.getSelectedFile();
		if (da_file == null) {
			// When no single File is set, the first entry of getSelectedPaths is returned. If the
			// list is empty or null, the method returns "".
			ArrayList selectFiles = da.getSelectedPaths();
			if (selectFiles != null && selectFiles.size() > 0) {
				return (String) selectFiles.get(0);
			}
			return "";
		}
		return da_file.getPath();
	}

	/**
	 * 准备显示一个打开文档的对话框。并返回打开的文档路径。
	 */
	public String showOpenDialog() {
		// The default open dialog shows no network-file button.
		return this.showOpenDialog((Frame) null, false);
	}

	public String showOpenDialog(Frame parent, boolean showNetFileDialogButton) {
		// Sized for exactly the 12 filters added below. This list has no entries for uof or the
		// dot, xlt and pot templates.
		FileFilter[] filterFileFormats = new FileFilter[12];
		int xh = 0;
		filterFileFormats[xh++] = new FileFilter(new String[] { "eio", "doc",
				"xls", "ppt", "html", "htm", "rtf", "txt" }, "常用文件");
		filterFileFormats[xh++] = new FileFilter("eio", "ExampleSuite 文件");
		filterFileFormats[xh++] = new FileFilter("doc", "Microsoft Word 文件");
		filterFileFormats[xh++] = new FileFilter("xls", "Microsoft Excel 文件");
		filterFileFormats[xh++] = new FileFilter("ppt",
				"Microsoft PowerPoint 文件");
		filterFileFormats[xh++] = new FileFilter(new String[] { "txt", "csv" },
				"文本文件");
		filterFileFormats[xh++] = new FileFilter("rtf", "RTF 格式");
		filterFileFormats[xh++] = new FileFilter("eit", "ExampleSuite 模板文件");
		filterFileFormats[xh++] = new FileFilter(new String[] { "html", "htm" },
				"网页文件");
		filterFileFormats[xh++] = new FileFilter("dbf", "DBF 4（dBase IV）");
		filterFileFormats[xh++] = new FileFilter("db", "Paradox 文件");
		filterFileFormats[xh++] = new FileFilter("eiw", "ExampleSuite 工作区文件");

		// The static multi-selection flag stays true after this call, so later choosers that do
		// not set it themselves inherit multi-selection.
		FileChooser.setMultiSelection(true);

		FileChooser da = new FileChooser(mainControl, parent, filterFileFormats,
				showNetFileDialogButton);
		// The selection is read as soon as the constructor returns, with no separate show() call
		// here.
		File da_file = da.getSelectedFile();
		if (da_file == null) {
			return "";
		}

		return da_file.getPath();

	}

	/**
	 * 打开文档，且整体单选。打开指定类型的文件，
	 * specifiedFileTypes 指定需要显示的文件后缀，如ppt，那么只显示指定类型的文件。
	 */
	public String showOpenDialog(Frame parent, String dialogTitle,
			String filterDesc, String[] specifiedFileTypes) {

		// Single selection is forced here because the flag is shared across all FileChooser
		// instances.
		FileChooser.setMultiSelection(false);

		FileChooser da = new FileChooser(mainControl, parent, 2);
		if (dialogTitle != null && !dialogTitle.equals("")) {
			da.setTitle(dialogTitle);
		}

		FileFilter commonFileFilter = new FileFilter(specifiedFileTypes,
				filterDesc);
		da.addFileType(commonFileFilter);
		da.selectFileType(commonFileFilter);
		da.show();

		File da_file = da.getSelectedFile();
		if (da_file == null) {
			// Unlike the other single-file overloads, cancel returns null, and a chosen file is
			// returned as an absolute path.
			return null;
		}
		return da_file.getAbsolutePath();
	}

	/**
	 * 准备显示一个打印文档的对话框。
	 */
	public int showPrintDialog(Frame parent, Print print) {

		BasePrintInformation printInfo = print.getMPrintInformation();
		// The product type is passed so the print information can show the dialog that fits the
		// product. The return value is the result code it stores.
		printInfo.showDialog(parent, print.getProductType());
		return printInfo.getResult();
	}

	/**
	 * 准备显示一个字符串输入对话框。
	 */
	public String showInputDialog(Frame parent, String title, String label) {
		return initInput(parent, title, label);
	}

	/**
	 * 准备显示一个字符串输入对话框。
	 */
	public String showInputDialog(Dialog parent, String title, String label) {
		return initInput(parent, title, label);
	}

	/**
	 * 准备显示一个字符串输入对话框。
	 */
	public String showInputDialog(String title, String label) {
		// With no parent given, the dialog is owned by the main frame.
		return initInput(this.mainControl.getFrame(),
				title, label);
	}

	/**
	 * 准备显示一个字符串输入对话框。
	 */
	public String showInputDialog(String label) {
		// Only the prompt is supplied, and the title is a fixed string.
		return initInput(this.mainControl.getFrame(), "ExampleSuite",
				label);
	}

	/**
	 * 设置是否弹出错误指示对话框。
	 *
	 * @param showMode
	 */
	public void setShowErrorDialog(boolean showMode) {
		// The public flag means "show", while MessageDialog stores "suppressed", so the value is
		// inverted.
		MessageDialog.setSuppressed(!showMode);
	}

	/**
	 * 显示新建文档窗口
	 *
	 * @param parent -
	 *            父窗口
	 * @param isTopWindow -
	 *            是否总是放在最上面
	 * @param templateReturnValue -
	 *            填充模板后的返回值
	 */
	public void newDialog(Frame parent, boolean isTopWindow,
			int[] templateReturnValue) {
		// templateReturnValue goes to NewDialog unchanged. This method returns nothing, so any
		// result must come back through that array.
		NewDialog newDialog = new NewDialog(mainControl, parent, isTopWindow,
				templateReturnValue);
		newDialog.show();
	}

	/**
	 * 显示新建文档窗口
	 *
	 * @param parent -
	 *            父窗口
	 * @param isTopWindow -
	 *            是否总是放在最上面
	 */
	public String showNewDialog(Frame parent, boolean isTopWindow) {
		// Same as newDialog(parent, isTopWindow). It returns the chosen file path.
		return newDialog(parent, isTopWindow);
	}

	/**
	 * 显示新建文档窗口
	 *
	 * @param parent -
	 *            父窗口
	 * @param isTopWindow -
	 *            是否总是放在最上面
	 */
	public String newDialog(Frame parent, boolean isTopWindow) {
		NewDialog newDialog = new NewDialog(mainControl, parent, isTopWindow,
				true);
		// Waits one second before reading the path. An interruption is swallowed and the path is
		// read at once.
		try {
			Thread.sleep(1000);
		} catch (Exception e) {

		}
		return newDialog.getFilePath();
	}

	/**
	 * Runs a command only if the tool states report it enabled. Otherwise it throws
	 * MacroRunException instead of failing silently.
	 */
	private void actionPerform(int cmdId) {
		if (mainControl.getToolStates().isEnabled(cmdId))
			mainControl.getToolStates().performAction(cmdId);
		else {
			throw new MacroRunException("当前状态下不能弹出此对话框");
		}
	}

	/**
	 * The second argument becomes the dialog title and the third the prompt text. Returns null if
	 * the user cancels.
	 */
	private String initInput(Frame frame, String label, String vlaue) {
		MacroInputDialog maindi = new MacroInputDialog(frame, true, label,
				vlaue);

		maindi.show();
		return maindi.getText();
	}

	/**
	 * Dialog-owned twin of the Frame version, with the same title and prompt order.
	 */
	private String initInput(Dialog dlg, String label, String vlaue) {
		MacroInputDialog maindi = new MacroInputDialog(dlg, true, label,
				vlaue);

		maindi.show();
		return maindi.getText();
	}

	/**
	 * 弹出文本模板保存对话框
	 */
	public void saveDocTemplateDialog(Frame frame, boolean isFromTemplate) {

		SaveTemplateDialog saveTemplateDlg = null;
		// Any exception from building or showing the template dialog is swallowed, so callers get
		// no signal that it failed.
		try {
			saveTemplateDlg = new SaveTemplateDialog(frame, mainControl,
					isFromTemplate);
			saveTemplateDlg.show();
			saveTemplateDlg.dispose();

			// Cleared so the catch block does not dispose a second time once the dialog has closed
			// normally.
			saveTemplateDlg = null;
		} catch (Exception e) {

			if (saveTemplateDlg != null)
				saveTemplateDlg.dispose();
		}

	}

	/*
	 *
	 * 宏运行时弹出的输入对话框类
	 *
	 */
	public class MacroInputDialog extends KeyNavDialog implements ActionListener {

		/**
		 * Prompt text area. It is laid out at a fixed width of 240 so its height can be measured.
		 */
		private TextLabel addressArea;
		private InputField textField;
		/**
		 * Result of the dialog. It stays null until OK is pressed and is reset to null on Cancel.
		 */
		private String text;

		public MacroInputDialog(Frame owner2, boolean modal,
				String title, String lable) {
			super(owner2, modal);
			init(title, lable);
		}

		/**
		 * Same as the four-argument constructor, but the input field starts with the given value.
		 */
		public MacroInputDialog(Frame Owner2, boolean modal,
				String title, String lable, String vlaue) {
			super(Owner2, modal);
			init(title, lable);
			textField.setText(vlaue);
		}

		public MacroInputDialog(Dialog Owner2, boolean modal,
				String title, String lable) {
			super(Owner2, modal);
			init(title, lable);
		}

		/**
		 * Uses absolute positioning (null layout). Every component is placed by hand from the
		 * measured prompt height.
		 */
		private void init(String title, String lable) {
			getContentPane().setLayout(null);
			setTitle(title);
			addressArea = new TextLabel(lable, 240, 20, false);
			addressArea.setLineWrap(true);
			addressArea.setLineWrap(true);
			addressArea.setOpaque(false);
			addressArea.setBorder(null);
			addressArea.setEditable(false);
			// 按 240 宽度排版，求出提示文本所需的高度
			DocumentInfo info = addressArea.getTextView().getLayoutInfo();
			info.layout(240, 1);
			// Laid-out height of the prompt in pixels. It sets the label height and, after
			// adjustment, the dialog height.
			int taW = (int) info.getLayoutHeight();
			contentPanel.add(addressArea);
			addressArea.setBounds(5, 5, 240, taW);

			textField = new InputField("", 240);
			// A short prompt still gets a 70-pixel dialog body. For example, a prompt 30 high
			// gives taW 70 and places the field at y=30, while one 80 high gives taW 90 and the
			// field at y=50.
			if (taW < 60)
				taW = 70;
			else
				taW = taW + 10;
			textField.added(contentPanel, 5, taW - 40);
			// OK and Cancel sit in a column at x=260, to the right of the 240-wide prompt and
			// field.
			defaultButton = new PushButton("确定", contentPanel,
					260, 5, this);
			altButton = new PushButton("取消", contentPanel, 260,
					30, this);

			// Passes width 340 and the computed height to the inherited init.
			this.init(0, 340, taW);

			defaultButton.addActionListener(this);

			altButton.addActionListener(this);

			textField.requestFocus();
		}

		/**
		 * OK stores the field text and closes the dialog, Cancel clears the text, and both paths
		 * then dispose.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();

			if (source == defaultButton) {
				text = textField.getText();
				this.close();
			} else if (source == altButton) {
				text = null;
			}
			this.dispose();
		}

		/**
		 * Drops the references to the child components after the window is released. getText still
		 * works afterwards because text is kept.
		 */
		@Override
		public void dispose() {
			super.dispose();
			addressArea = null;
			textField = null;
		}

		/**
		 * Returns the text stored by OK, or null after Cancel or any other way of closing.
		 */
		public String getText() {
			return text;
		}
	}
}
