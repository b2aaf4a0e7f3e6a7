/*
 * A save dialog that collects a file name and a save type, then reports the chosen name to its
 * caller. The save-type combo box is filled with FileFilter entries picked by the active
 * document's view mode, and each selection rewrites the extension in the name field. On OK the
 * typed name gets the selected type's extension if missing, is checked for forbidden characters,
 * then goes to the INameChecker with an overwrite prompt; only if all pass does isProcessed become
 * true and the dialog close. Callers read getName and isProcessed afterwards, and must call
 * setNameChecker before OK is pressed, since isExists calls the checker directly.
 */
package application.util;

import application.IApplication;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import app.dialog4.FileFilter;
import app.dialog4.FileUtils;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * 保存对话框
 */
public class SimpleSaveDialog extends KeyNavDialog implements ActionListener {
	/**
	 * 按钮的长度
	 */
	public static final int BUTTON_W = 84;

	/**
	 * 标签的长度
	 */
	public static final int LABEL_W = 110;
	/**
	 * 输入文本
	 */
	protected InputField fileNameField;

	/**
	 * 下拉框
	 */
	protected AutoCompleteComboBox openTypeCB;

	/**
	 * 默认过滤
	 */
	protected FileFilter defaultFilter;

	/**
	 * 文件名标签
	 */
	protected MnemonicLabel fileNameLabel;

	/**
	 * 保存类型标签
	 */
	protected MnemonicLabel openTypeLabel;
	/**
	 * 文件名称
	 */
	protected String name;

	/**
	 * 所属应用
	 */
	private IApplication app;

	/**
	 * 用于记录该对话框是否做过处理。
	 * 为false则为取消
	 */
	protected boolean isProcessed;
	
	/**
	 * File扩展名
	 */
	private static String[] extentions = { "eio", "htm", "html", "xls", "txt",
			"emc", "tst", "csv", "pdf", "frm", "java", "eit", "doc", "ppt",
			"eiw", "jpg", "gif", "png", "bmp", "tiff", "rtf", "xml", "prn",
			"uof", "dot", "xlt", "pot", "ees", "ect", "dbf" };

	/**
	 * 判断文件名是否存在的包装类
	 */
	INameChecker checker;
	
	/**
	 * 设置文件名检查器
	 * 
	 * @param checker
	 *            INameChecker 实现的接口
	 */
	public void setNameChecker(INameChecker checker) {
		this.checker = checker;
	}

	/**
	 * 构造函数
	 * 
	 * @param parent
	 *            父窗口
	 * @param modal
	 *            模式
	 * @param title
	 *            标题
	 * @param name
	 *            默认文件名
	 */
	public SimpleSaveDialog(Frame parent, boolean modal, String title,
			String name) {
		super(parent, modal);
		this.name = name;
		// name must be assigned before init, because init puts it in the name field and
		// setFilterType rewrites it through resetName.
		init(title);
	}

	/**
	 * 构造函数
	 * 
	 * @param parent
	 *            父窗口
	 * @param modal
	 *            模式
	 * @param title
	 *            标题
	 * @param name
	 *            默认文件名
	 */
	public SimpleSaveDialog(Frame parent, IApplication app, boolean modal,
			String title, String name) {
		super(parent, modal);
		// app is assigned before init so that setFilterType, through getMainControl, already asks
		// this application for its main control.
		this.app = app;
		this.name = name;
		init(title);
	}

	/**
	 * 构造函数
	 * 
	 * @param parent
	 *            父窗口
	 * @param modal
	 *            模式
	 * @param title
	 *            标题
	 * @param name
	 *            默认文件名称
	 */
	public SimpleSaveDialog(Dialog parent, boolean modal, String title,
			String name) {
		// app stays null here, so getMainControl falls back to AppSystem.getInstance(this).
		super(parent, modal);
		this.name = name;
		init(title);
	}

	/**
	 * 界面初始化方法
	 * 
	 * @param title
	 *            标题
	 */
	private void init(String title) {
		this.setTitle(title);
		fileNameLabel = new MnemonicLabel("文件名(N):", 'n');
		fileNameLabel.setPreferredSize(new Dimension(LABEL_W, 20));
		// The field starts with the default name; setFilterType below replaces its text once a
		// filter is selected.
		fileNameField = new InputField(name, 280);
		openTypeLabel = new MnemonicLabel("保存类型(T):", 't');
		openTypeLabel.setPreferredSize(new Dimension(LABEL_W, 20));
		openTypeCB = new AutoCompleteComboBox(280);
		openTypeCB.bindTarget(this);
		openTypeCB.setAutoCompleteEnabled(true);
		openTypeCB.setItem(openTypeLabel);
		openTypeCB.addActionListener(this);
		openTypeLabel.layoutIn(contentPanel, 0, 30);
		// Labels sit at x 0 and inputs at x 80, on rows y 5 and y 30; the buttons sit at x 370 on
		// the same rows.
		fileNameField.addWithLabel(contentPanel, 0, 5, fileNameLabel, 80, this);
		openTypeCB.attachAt(contentPanel, 80, 30);
		defaultButton = new PushButton("确定", contentPanel, 370, 5, this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, 370, 30, this);
		altButton.addActionListener(this);
		// This must follow creation of the field and combo box, because it fills the combo box and
		// writes the name with the selected extension into the field.
		setFilterType(0);
		init(0, 450, 60);
		// Starting false means any close other than a successful OK reads as a cancel.
		isProcessed = false;

	}

	/**
	 * 获取系统控制接口
	 * 
	 * @return 系统接口
	 */
	private AppSystem getMainControl() {
		if (app != null) {
			return app.getMainControl();
		}
		return AppSystem.getInstance(this);
	}

	/**
	 * 处理保存类型下拉框及按钮事件
	 * 
	 * @param e
	 *            事件
	 */
	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();
		// A save-type change reapplies the extension to the text being typed, falling back to the
		// stored name when the field is empty.
		if (object == openTypeCB) {
			Object obj = openTypeCB.getSelectedItem();
			String fileName = fileNameField.getText();
			if (fileName == null || fileName.length() == 0) {
				fileName = name;
			}
			resetName(obj, fileName);
		} else if (object == defaultButton) {
			// name is overwritten before validation, so it keeps the completed text even when the
			// checks below keep the dialog open.
			name = fileNameField.getText();
			name = getFullName(name);
			if (isValidation(name)) {
				// true means the file exists and the overwrite was declined, so the user edits the
				// name instead.
				if (isExists(name)) {
					fileNameField.requestFocus();
					fileNameField.selectAll();
				} else {
					isProcessed = true;
					this.close();
					this.dispose();
				}
			}
		} else if (object == altButton) {
			// After a cancel getName returns null and isProcessed stays false.
			name = null;
			this.dispose();
		}
	}

	/**
	 * 得到完整路径名
	 * 
	 * @param fileName
	 *            文件名
	 * @return 完整路径名
	 */
	private String getFullName(String fileName) {
		String fn = fileName;
		// Picks the first entry in extentions that appears anywhere in the selected filter's
		// description, and appends it unless the name already ends with it. The comparison uses a
		// lowercased copy, so "Report.DOC" under a description containing "doc" stays unchanged,
		// while "report" becomes "report.doc". If no entry matches, the name is returned as typed.
		String str = ((FileFilter) openTypeCB.getSelectedItem()).getDescription();
		fn = fn.toLowerCase();
		for (int i = 0, len = extentions.length; i < len; i++) {
			if (str.indexOf(extentions[i]) < 0)
				continue;
			// Index 1 is "htm", which is also a substring of "html", so one match covers both; a
			// name ending in .htm or .html is kept, and any other name gets ".htm".
			if (i == 1) {
				if (!fn.endsWith(".".concat(extentions[i]))
						&& !fn.endsWith(".".concat(extentions[i + 1])))
					fileName += ".".concat(extentions[i]);
			} else if (!fn.endsWith(".".concat(extentions[i])))
				fileName += ".".concat(extentions[i]);
			break;
		}
		return fileName;
	}

	/**
	 * 文件是否已存在且不覆盖
	 * 
	 * @param fileName
	 *            文件名称
	 * @return 是否存在
	 */
	public boolean isExists(String fileName) {
		// Returns true only when the checker finds the file and the prompt's result is not 0. A
		// result of 0 is taken as accepting the overwrite, which lets OK finish.
		boolean flag = checker.isExists(fileName);
		boolean b = true;
		if (flag) {
			int m = MessageDialog.showTitledMessage("w50041", fileName, "");
			if (m == 0) {
				b = false;
			}
			if (b) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 额外动作
	 */
	@Override
	protected void extraAction() {
		// Drops the component references, so the dialog must handle no further events once this
		// has run.
		fileNameLabel = null;
		fileNameField = null;
		openTypeLabel = null;
		openTypeCB = null;
		defaultButton = null;
		altButton = null;
	}

	/**
	 * 获取文件名称
	 * 
	 * @return String 名称
	 */
	@Override
	public String getName() {
		// Before OK this is the default name from the constructor; after OK it is the completed
		// name, and after a cancel it is null.
		return name;
	}

	/**
	 * 设置过滤类型
	 * 
	 * @param type
	 *            对话框类型
	 */
	public void setFilterType(int type) {
		// Only type 0 adds any filters; every other value leaves the combo box unchanged.
		switch (type) {
		case 0: {
			boolean set = false;
			// The eio filter is always added first and is the fallback selection at the end.
			FileFilter eioFilter = new FileFilter("eio", "永中Office 文件");
			addFileFilter(eioFilter);
			AppDocument doc = this.getMainControl().getDoorManager()
					.getActiveDocument();
			// the format of the document is the extension of its file; a new document is an eio one
			String path = doc.getFilePath();
			// The format is the text after the last dot of the document's path. For example,
			// "report.doc" gives "doc", while a null path or one whose only dot is at index 0
			// gives "eio".
			String fm = path != null && path.lastIndexOf('.') > 0 ? path.substring(path.lastIndexOf('.') + 1) : "eio";
			int controlType = doc.getMainControl().getViewMode();// 视图类型
			if (controlType == 0) {
				// Only filters added through the four-argument helper can match the document's
				// format; for example, a Word-view (1) document at "a.rtf" gets the rtf entry
				// selected.
				set = addFileFilter("xls", "Microsoft Excel 文件", fm, set);
			} else if (controlType == 1) {
				set = addFileFilter("doc", "Microsoft Word 文件", fm, set);
			} else if (controlType == 2) {
				set = addFileFilter("ppt", "Microsoft PowerPoint 文件", fm, set);
			}
			// View mode 3 gets neither the uof and xml entries nor the web-page entry below.
			if (controlType != 3) {
				set = addFileFilter("uof", "中文办公软件标准格式", fm, set);
				set = addFileFilter("xml", "XML 文档", fm, set);
			}
			addFileFilter(new FileFilter("pdf", "Adobe PDF 文件"));
			if (controlType == 1) {
				set = addFileFilter("rtf", "RTF 格式", fm, set);
			}
			FileFilter ft;
			if (controlType != 3) {
				ft = new FileFilter(new String[] { "htm", "html" }, "网页文件");
				addFileFilter(ft);
			}

			ft = new FileFilter("eit", "永中Office 模板文件");
			addFileFilter(ft);
			if (controlType == 0) {
				addFileFilter(new FileFilter("xlt", "Microsoft Excel 模板文件"));
			} else if (controlType == 1) {
				addFileFilter(new FileFilter("dot", "Microsoft Word 模板文件"));
			} else if (controlType == 2) {
				addFileFilter(new FileFilter("pot",
						"Microsoft PowerPoint 模板文件"));
			}

			if (controlType == 0) {
				addFileFilter(new FileFilter("dbf", "DBF 4（dBase IV）"));
			}

			if (controlType == 0) {
				ft = new FileFilter("txt", "文本文件（制表符分隔）");
				ft.setMode(0);
				addFileFilter(ft);
				ft = new FileFilter(new String[] { "txt" }, "Unicode 文本");
				ft.setMode(0);
				addFileFilter(ft);

				ft = new FileFilter("csv", "CSV （逗号分隔）");
				addFileFilter(ft);
			} else if (controlType == 1) {
				ft = new FileFilter("txt", "纯文本");
				addFileFilter(ft);
				ft = new FileFilter("txt", "编码文本");
				addFileFilter(ft);
			}
			// Reached when no matched filter was selected, including when the format is eio,
			// because the eio filter is added without matching.
			if (!set) {
				setOpenFilter(eioFilter);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 添加文件后缀名
	 * 
	 * @param ext
	 *            扩展名
	 * @param des
	 *            说明
	 * @param saveType
	 *            当前文档格式
	 * @param set
	 *            是否已设置选中的过滤
	 * @return 是否已设置选中的过滤
	 */
	private boolean addFileFilter(String ext, String des, String saveType,
			boolean set) {
		FileFilter ft = new FileFilter(ext, des);
		return addFileFilter(ft, saveType, set);
	}

	/**
	 * 添加文件过滤对象，格式与当前文档格式相同时设为选中
	 * 
	 * @param ft
	 *            过滤
	 * @param saveType
	 *            当前文档格式
	 * @param set
	 *            是否已设置选中的过滤
	 * @return 是否已设置选中的过滤
	 */
	private boolean addFileFilter(FileFilter ft, String saveType, boolean set) {
		addFileFilter(ft);
		// The first filter whose extension matches the format, ignoring case, is selected; once
		// set is true, later matches are ignored.
		if ((!set) && saveType.equalsIgnoreCase(ft.getExtension())) {
			setOpenFilter(ft);
			set = true;
		}
		return set;
	}

	/**
	 * 设置当前打开的文件格式类型
	 * 
	 * @param openFilter
	 *            打开过滤
	 */
	public void setOpenFilter(FileFilter openFilter) {
		openTypeCB.setSelectedItem(openFilter);
		// This reapplies the stored name, not the field text, so anything typed is replaced.
		resetName(openTypeCB.getSelectedItem(), name);
	}

	/**
	 * 添加文件过滤对象
	 * 
	 * @param ft
	 *            文件过滤
	 */
	public void addFileFilter(FileFilter ft) {
		openTypeCB.addItem(ft);
	}

	/**
	 * 重置名称
	 * 
	 * @param object
	 *            过滤类型
	 * @param n
	 *            原来名称
	 */
	private void resetName(Object object, String n) {
		String pathName = n;
		// A selection that is not a FileFilter leaves the text as n. Otherwise the last extension
		// is stripped and a new one is chosen: descriptions for the "all Office formats" entries
		// leave the bare name, and "*" adds nothing.
		if (object instanceof FileFilter) {
			FileFilter ft = (FileFilter) object;
			int index = pathName.lastIndexOf(".");
			String desc = ft.getDescription();
			int controlType = this.getMainControl().getViewMode();// 视图类型
			if (index >= 0) {
				pathName = n.substring(0, index);
				if (controlType == 0) {
					if (desc.indexOf("全部 Microsoft Office 格式") != -1
							|| desc.indexOf("全部 Microsoft Office 模板格式") != -1) {
						fileNameField.setText(pathName);
						return;
					} else if (!ft.getExtension().equals("*")) {
						pathName += (".".concat(ft.getExtension()));
					} else {
						pathName = n;
					}
				} else {
					// In non-zero view modes, the suffix from state 15 is added to the default
					// name for foreign formats and removed for the native ones. For example, with
					// name "report" and suffix "v2", choosing a doc filter gives "report_v2.doc",
					// and then choosing the eio filter strips "_v2" to give "report.eio".
					ChangeLog log = (ChangeLog) this.getMainControl()
							.queryState(15, null);
					if (log != null) {
						String ex = log.getSuffix();
						if (ex != null) {
							String nameTmp = name;
							if (desc.indexOf("全部 Microsoft Office 格式") != -1
									|| desc.indexOf("全部 Microsoft Office 模板格式") != -1) {
								if (pathName.equalsIgnoreCase(nameTmp.concat(
										"_").concat(ex))) {
									pathName = pathName.substring(0, pathName
											.lastIndexOf('_'));
								}
								fileNameField.setText(pathName);
								return;
							} else if (desc.indexOf("永中Office 文件") != -1
									|| desc.indexOf("永中Office 模板文件") != -1) {
								if (pathName.equalsIgnoreCase(nameTmp.concat(
										"_").concat(ex))) {
									pathName = pathName.substring(0, pathName
											.lastIndexOf('_'));
								}
								pathName += (".".concat(ft.getExtension()));
							} else if (!ft.getExtension().equals("*")) {
								if (pathName.equalsIgnoreCase(nameTmp)
										&& !pathName.equalsIgnoreCase(ex)) {
									pathName += ("_".concat(ex).concat(".")
											.concat(ft.getExtension()));
								} else {
									pathName += (".".concat(ft.getExtension()));
								}
							}
						}
					} else {
						if (desc.indexOf("全部 Microsoft Office 格式") != -1
								|| desc.indexOf("全部 Microsoft Office 模板格式") != -1) {
							fileNameField.setText(pathName);
							return;
						} else if (!ft.getExtension().equals("*")) {
							pathName += (".".concat(ft.getExtension()));
						}
					}
				}
			} else {
				if (controlType == 0) {
					if (desc.indexOf("全部 Microsoft Office 格式") != -1
							|| desc.indexOf("全部 Microsoft Office 模板格式") != -1) {
						fileNameField.setText(pathName);
						return;
					} else if (!ft.getExtension().equals("*")) {
						pathName += (".".concat(ft.getExtension()));
					}
				} else {
					if (desc.indexOf("全部 Microsoft Office 格式") != -1
							|| desc.indexOf("全部 Microsoft Office 模板格式") != -1) {
						fileNameField.setText(pathName);
						return;
					} else if (desc.indexOf("永中Office 文件") != -1
							|| desc.indexOf("永中Office 模板文件") != -1) {
						pathName += (".".concat(ft.getExtension()));
					} else if (!ft.getExtension().equals("*")) {
						ChangeLog log = (ChangeLog) this.getMainControl()
								.queryState(15, null);
						if (log != null) {
							String ex = log.getSuffix();
							if (ex != null) {
								if (pathName.equalsIgnoreCase(name)
										&& !pathName.equalsIgnoreCase(ex)) {
									pathName += ("_".concat(ex).concat(".")
											.concat(ft.getExtension()));
								} else {
									pathName += (".".concat(ft.getExtension()));
								}
							}
						} else {
							pathName += (".".concat(ft.getExtension()));
						}
					}
				}
			}
		}
		fileNameField.setText(pathName);
	}

	/**
	 * 是否合法化
	 * 
	 * @param filename
	 *            文件路径名称
	 * @return boolean 是否合法
	 */
	private boolean isValidation(String filename) {
		// Shows a message or selects the field text before rejecting, so the user sees which name
		// failed.
		if (!FileUtils.isNameCheckEnabled()) {
			return true;
		}

		if (filename.trim().equals("")) {
			return true;
		}
		// Network and URL forms skip the character checks below.
		if (filename.startsWith("\\\\")
				|| (filename.toLowerCase().startsWith("ftp:\\")
				|| filename.toLowerCase().startsWith("ftp://")
				|| filename.toLowerCase().startsWith("http://"))) {
			return true;
		}
		if (filename.startsWith("\\\\")) {
			return true;
		}
		// Wildcards are rejected without a message; the field text is only selected.
		if (filename.indexOf("*") >= 0) {
			fileNameField.requestFocus();
			fileNameField.selectAll();
			return false;
		}
		if (filename.indexOf("?") >= 0) {
			fileNameField.requestFocus();
			fileNameField.selectAll();
			return false;
		}
		if (filename.indexOf("<") >= 0 || filename.indexOf(">") >= 0
				|| filename.indexOf(File.separator) >= 0
				|| filename.indexOf("|") >= 0 || filename.indexOf("/") >= 0) {
			String value = ThemeManager.osType == 1 ? "/usr/local/filename"
					: "D:\\location\\filename";
			// A drive-root form such as "C:\" (colon at index 1, ending in colon plus separator)
			// gets its own message; other names with path characters get a message showing a
			// sample path, chosen by osType.
			if (filename.endsWith(":".concat(File.separator))
					&& (filename.lastIndexOf(':') == 1)) {
				MessageDialog.showMessage(this, "e40043");
			} else {
				MessageDialog.showCheckMessageInDialog(this, "c10278", filename,
						value, true);
			}
			fileNameField.requestFocus();
			fileNameField.selectAll();
			return false;
		}
		// A lone "." clears the field and is rejected.
		if (filename.equals(".") || filename.equals(File.separator)) {
			fileNameField.setText(null);
			return false;
		}

		return true;
	}


	/**
	 * 对话框是否做过处理
	 * 
	 * @return 为false则为取消
	 */
	public boolean isProcessed() {
		return isProcessed;
	}
}
