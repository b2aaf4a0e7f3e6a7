/*
 * Shows a tabbed dialog for choosing a blank document or a template, then either creates a new
 * document from it or inserts its content into an existing document. Each constructor builds the
 * components, adds pages filtered by AppSystem.modeCache, sets the shared static mode in sortIndex
 * and the title, lists the folder with getFolder and shows the dialog. Browsing state lives in
 * path, name, isDirectory, changeIcon and tabIndex: getPath derives the folder from the selected
 * page, getFile and getFileName list it, and getFolder rebuilds the big-icon, small-icon or detail
 * view on that page. preview resolves the selected item through getPreview and starts a
 * PreviewLoader thread on a cached preview image. OK either opens the selected subfolder, or calls
 * insertTemp (modes 1 and 2) or createNewFile.
 */
package emo.file.io.newbook;

import app.editor.CommandReceiver;
import app.editor.LayoutHandler;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.docinfo.PropertiesDialog;
import app.dialog3.FileCopier;
import app.sheet.util.DialogFactory;
import app.resource.bundle.names.TemplateNames;
import app.text.style.group.GroupManager;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.TabbedPane;
import app.ui.ThemeManager;
import emo.doors.CellOps;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.DocumentUnits;
import app.system.AppSystem;
import app.system.AppTable;
import app.system.DocumentWindow;
import app.system.IconLoader;
import app.system.MessageDialog;
import app.system.SystemPaths;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NewDialog extends KeyNavDialog
	implements
		ChangeListener,
		SelectionListener,
		ActionListener {

	/**
	 * Application controller used for folder paths, the busy flag, the active document and opening
	 * documents.
	 */
	AppSystem mainControl;
	/**
	 * Set to -1 whenever the preview is cleared or the dialog is torn down; otherwise it holds the
	 * id of the most recently started preview loader thread.
	 */
	transient long threadId = -1L;
	/** 选项卡索引 */
	int tabIndex;
	/**
	 * Static, so it is shared by every instance; each constructor overwrites it, and
	 * okActionPerformed, actionPerformed and sortIndex() read it to choose between creating and
	 * inserting.
	 */
	static int sortIndex; // 0:新建；1：插入工作表或新建指定类型文档；2:自定义标题；3:信封样式

	/**
	 * Only the insert constructor sets this; the other constructors leave it at 0, so insertTemp
	 * treats their blank items as spreadsheets unless it is -1.
	 */
	int type;
	int iconIndex;
	/**
	 * True while the listing shows category folders rather than template files; tab changes and
	 * the up-level button set it back to true.
	 */
	boolean isDirectory = true;
	boolean isLetter;
	/**
	 * Set once getPath has appended the selected folder name; while it is set, getPath returns the
	 * cached folderName instead of rebuilding the path.
	 */
	boolean changeIcon;
	/**
	 * True only while tabIndex is 0; getFolder updates it after each rebuild.
	 */
	static boolean sortFlag = true;
	IconCheckBox upLevel; // 向上一级
	MnemonicLabel label;
	/**
	 * Name of the currently selected item, refreshed by getIconName and appended to path when a
	 * folder is opened.
	 */
	String name;
	/**
	 * Static copy of the last dialog title; insertTemp and sortIndex() compare it with the
	 * insert-sheet title.
	 */
	static String title;

	private PushButton link;
	private BasePanel gPanel;
	/**
	 * Full path of the opened template folder, cached by getPath the first time file mode is
	 * entered.
	 */
	private String folderName;
	private String iconName = "";
	/**
	 * defaultPanel, ssPanel, wpPanel and pgPanel are the tab pages; basementPanel is the page that
	 * received the last rebuilt view.
	 */
	private BasePanel defaultPanel, ssPanel, wpPanel, pgPanel, basementPanel;
	/**
	 * One slot per page beyond the first three; a slot holds a panel only where AppTable.resolve
	 * returned null for that index, and the array is allocated on the first such slot.
	 */
	private BasePanel[] pluginPanels;

	/**
	 * Each icon view is released before getFolder replaces it.
	 */
	private TemplateIconView bigIconPanel, smallIconPanel;
	private NewDialogDetailPanel detailPanel;
	/**
	 * Set first to the current folder and then to the full path of the selected template by
	 * getPreview; insertTemp and createNewFile use it as the source file.
	 */
	public String previewPath;
	private TabbedPane tab;
	private RadioGroup group;
	/**
	 * View mode from the radio group, as getFolder reads it: 0 builds big icons, 1 the detail
	 * table, 2 small icons.
	 */
	private int selection;
	/**
	 * Static; passed to init and replaced by its result each time a dialog is opened.
	 */
	private static int id;
	/**
	 * Table model of the last detail view; it is kept after switching to an icon view.
	 */
	private NewDialogTableModel model;
	/**
	 * Target document for inserts; null when a standalone document is created.
	 */
	private AppDocument binder;
	private Sheet sheet;
	/**
	 * Static name of the last selected item, exposed through getPGStudioInfo and setPGStudioInfo.
	 */
	private static String studioName;

	/**
	 * Copier used by the current create or insert operation.
	 */
	private FileCopier mainSave;

	private BasePanel genPreview;

	private IconCheckBox large, list, detail; // 图标模式，列表，详细资料
	private RadioIconButton button1, button2;

	/**
	 * When true the preview panel is shorter and the file/template radio pair is shown; only the
	 * first and third constructors set it, before initComponents reads it.
	 */
	boolean isTemplate;

	private boolean isForMacro;
	/**
	 * Result for macro callers: the selected template path if that file exists, else null.
	 */
	private String tempPath;
	/**
	 * Current folder being listed; opening a folder appends to it and the up-level button strips
	 * its last segment.
	 */
	String path; // 路径
	public static boolean wpTemplate; // 是否打开文字处理的模板
	private Frame parent;
	private NewDialogKeyListener listener;
	private AppDocument activeBinder;
	/**
	 * Office template extensions that getPreview tries, in this order, when no .eit file matches.
	 */
	final String[] MS_FORMAT = { ".dot", ".xlt", ".pot" };
	/**
	 * Cache from a template file to its preview image file, created on the first successful
	 * lookup.
	 */
	private Hashtable hash;
	// 新建空白文档
	public NewDialog(AppSystem ms, Frame frame, boolean isModal) {
		super(frame, isModal);
		parent = frame;
		this.mainControl = ms;
		isTemplate = true;
		initComponents();
		setTitle("新建");
		title = "新建";
		// The plain page always comes first; with modeCache at -1, addTab(-1) adds every
		// application page plus the extension pages, otherwise only the active mode's page.
		addTab(3);
		addTab(AppSystem.modeCache);
		tab.addChangeListener(this);
		// With a specific mode active, stateChanged is called directly so path and tabIndex are
		// computed for the selected page before getFolder runs.
		if (AppSystem.modeCache >= 0 )
			stateChanged(null);
		FileCopier.resetState(true);
		sortIndex = 0;
		getFolder();
		id = init(id, 580, 330);
		wpTemplate = false;
		// With isModal true, show blocks until the dialog closes, so the constructor returns only
		// after the choice has been handled.
		show();
	}

	// 从部分模板创建文档，供宏使用
	public NewDialog(AppSystem ms, Frame frame, boolean isModal,
		boolean isForMacro) {
		super(frame, isModal);
		// Set before initComponents so that createNewFile later only records tempPath instead of
		// creating a document; isTemplate stays false here, so no file/template radios appear.
		this.isForMacro = isForMacro;
		parent = frame;
		this.mainControl = ms;
		initComponents();
		setTitle("新建");
		title = "新建";
		// Word processing, spreadsheet and presentation pages in that order; addTab drops each one
		// unless modeCache is negative or equal to it.
		addTab(1);
		addTab(0);
		addTab(2);
		tab.addChangeListener(this);
		stateChanged(null);
		FileCopier.resetState(true);
		sortIndex = 0;
		getFolder();
		id = init(id, 580, 330);
		wpTemplate = false;
		show();
	}

	// 新建部分类型文档
	public NewDialog(AppSystem ms, Frame frame, boolean isModal, int[] type) {
		super(frame, isModal);
		parent = frame;
		this.mainControl = ms;
		isTemplate = true;
		initComponents();
		setTitle("新建");
		title = "新建";
		if (type != null) {
			for (int i = 0; i < type.length; i++) {
				// Requested kinds are shifted down by one, with 0 meaning the plain page; for
				// example {0, 2} adds the plain page and then the word processing page (index 1).
				// A null array adds only the plain page.
				addTab(type[i] == 0 ? 3 : type[i] - 1);
			}
		} else
			addTab(3);

		tab.addChangeListener(this);
		FileCopier.resetState(true);
		sortIndex = 0;
		getFolder();
		id = init(id, 580, 330);
		wpTemplate = false;
		show();
	}

	// 插入工作表或新建文字处理或简报文档
	public NewDialog(AppSystem ms, Frame frame, boolean isModal, String title,
		int type, AppDocument binder, Sheet sheet) {
		super(frame, isModal);
		this.type = type;
		parent = frame;
		this.mainControl = ms;
		this.binder = binder;
		this.sheet = sheet;
		String lTitle;
		// The title argument is ignored here; the shown title comes from whether a sheet is being
		// inserted and from the document kind.
		if (sheet != null) {
			lTitle = "插入工作表";
		} else {
			switch (type) {
			case 0:
				lTitle = "新建工作表";
				break;
			case 1:
				lTitle = "新建文字处理文档";
				break;
			case 2:
				lTitle = "新建简报制作文档";
				break;
			default:
				// Negative kinds skip the lookup and fall back to the plain title.
				Object resolve = (type <0)?null:AppTable.resolve(binder, type,
					1, false);
				lTitle = resolve == null ? "新建" : "新建" + resolve + "文档";
				break;
			}
		}
		initComponents();
		setTitle(lTitle);
		NewDialog.title = lTitle;
		addTab(3);
		// A type of -1 makes addTab use modeCache, which adds all application pages when no mode
		// is active.
		addTab(type);
		FileCopier.resetState(true);
		// Mode 1 routes OK to insertTemp.
		sortIndex = 1;
		wpTemplate = false;
		getFolder();
		tab.addChangeListener(this);
		id = init(id, 580, 330);
		show();
	}

	// 新建信封信笺类型的文档
	public NewDialog(AppSystem ms, Frame frame, boolean isModal, String title,
		AppDocument binder, boolean isLetter) {
		super(frame, isModal);
		parent = frame;
		this.mainControl = ms;
		initComponents();
		setTitle(title);
		NewDialog.title = title;
		this.isLetter = isLetter;
		this.binder = binder;
		// Letter mode shows a single page, reusing ssPanel under the letter label; getPath then
		// points at the letter folder in file mode.
		tab.addTab("信封信笺", ssPanel);
		sortIndex = 3;
		// Preset because this constructor never calls stateChanged, which is where getPath would
		// otherwise compute it.
		tabIndex = 2;
		tab.addChangeListener(this);
		wpTemplate = true;
		getFolder();
		preview();
		id = init(id, 580, 330);
		show();
	}

	// 使用指定标题新建文档
	public NewDialog(AppSystem appSys, Frame frame, boolean model, String title) {
		super(frame, model);
		parent = frame;
		this.mainControl = appSys;
		initComponents();
		setTitle(title);
		NewDialog.title = title;
		addTab(3);
		addTab(0);
		tab.addChangeListener(this);
		FileCopier.resetState(true);
		// Mode 2 routes OK to insertTemp unless letter mode is on.
		sortIndex = 2;
		wpTemplate = false;
		getFolder();
		id = init(id, 580, 330);
		show();
	}

	private void initComponents() {
		contentPanel.setPreferredSize(new Dimension(580, 330));
		this.listener = new NewDialogKeyListener(this);
		tab = new TabbedPane();
		tab.addKeyListener(this.listener);
		defaultPanel = new BasePanel();
		defaultPanel.setOpaque(false);
		ssPanel = new BasePanel();
		ssPanel.setOpaque(false);

		wpPanel = new BasePanel();
		wpPanel.setOpaque(false);

		pgPanel = new BasePanel();
		pgPanel.setOpaque(false);

		// Number of pages beyond the three built-in ones; binder decides the flags passed to the
		// lookup, so only the insert constructor, which sets binder first, gets the other value.
		int tabCount = mainControl.getPageOffset() - 3;
		for (int i = 0; i < tabCount; i++) {
			if (AppTable.resolve(null, (i + 0x4000) << 16,
				binder == null ? 0x213 : 0x113, null) == null) {
				if (pluginPanels == null) {
					pluginPanels = new BasePanel[tabCount];
				}
				pluginPanels[i] = new BasePanel();
			}
		}

		tab.setCompact(true);
		tab.setBounds(0, 0, 578, 298);
		contentPanel.add(tab);

		defaultButton = new PushButton("确定", contentPanel, 423, 308, this);
		defaultButton.addActionListener(this);
		defaultButton.addKeyListener(this.listener);
		altButton = new PushButton("取消", contentPanel, 504, 308, this);
		altButton.addKeyListener(this.listener);

		// The preview height reads isTemplate, so constructors that want the radio pair must set
		// it before calling this method.
		genPreview = new BasePanel("预览", 222, isTemplate ? 201 : 231);
		label = new MnemonicLabel("无法预览");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setPreferredSize(new Dimension(209, isTemplate ? 178 : 208));
		label.layoutIn(genPreview, 6, 17);

		ImageIcon biggers = IconLoader.load(1100);
		large = new IconCheckBox(biggers, "大图标");
		large.setOpaque(false);
		large.setMnemonic('1');

		ImageIcon lists = IconLoader.load(1080);
		detail = new IconCheckBox(lists, "详细资料");
		detail.setOpaque(false);
		detail.setMnemonic('3');

		ImageIcon small = IconLoader.load(1104);
		list = new IconCheckBox(small, "列表");
		list.setOpaque(false);
		list.setMnemonic('2');

		// Radio order is large, list, detail, and selection changes are delivered to selected().
		group = new RadioGroup(new IconCheckBox[] { large, list, detail }, this,
			this);
		group.selectIndex(0);
		group.setDefaultIndex(1);

		ImageIcon upp = IconLoader.load(1134);
		upLevel = new IconCheckBox(upp, "向上一级");
		upLevel.addActionListener(this);
		upLevel.setOpaque(false);
		// Captured at construction so insertTemp can later group the new content with the document
		// that was active when the dialog opened.
		activeBinder = mainControl.getDocumentState().activeDocument;
	}

	/**
	 * @param index
	 *            选项卡标志.
	 */
	private void addTab(int index) {
		int state = AppSystem.modeCache;
		if (index == -1)
			index = state;
		if (index == 3)
			tab.addTab("普通", defaultPanel);
		else {
			if (state >= 0 && index != state)
				return;
			switch (index) {
				case -1 :
					tab.addTab("电子表格", ssPanel);
					tab.addTab("文字处理", wpPanel);
					tab.addTab("简报制作", pgPanel);
					int length = pluginPanels != null ? pluginPanels.length : 0;
					for (int i = 0; i < length; i++) {
						if (pluginPanels[i] != null)
							addTab((i + 0x4000) << 16);
					}
					break;
				case 0 :
					tab.addTab("电子表格", ssPanel);
					break;
				case 1 :
					tab.addTab("文字处理", wpPanel);
					break;
				case 2 :
					tab.addTab("简报制作", pgPanel);
					break;
				default :
					int id = (index >> 16) - 0x4000;
					if (id >= 0 && pluginPanels != null
						&& id < pluginPanels.length) {
						BasePanel tmpPanel = pluginPanels[id];
						if (tmpPanel != null) {
							Object resolve = AppTable.resolve(null, index, 1,
								false);
							tab.addTab((String) resolve, tmpPanel);
						}
					}
					break;
			}
		}
	}
	/** 获取应用程序分类 */
	public int getAppIndex() {
		if (name == null || name.length() == 0
			|| TemplateNames.defaultNames[0].equals(name))
			return 0;
		else if (TemplateNames.wordNames[0].equals(name))
			return 1;
		else if (TemplateNames.sheetNames[0].equals(name)
			|| TemplateNames.workbookNames[0].equals(name)
			|| TemplateNames.tableNames[0].equals(name))
			return 2;
		else if (TemplateNames.presentationNames[0].equals(name))
			return 3;
		else if (TemplateNames.defaultNames[0].equals(name))
			return 0;
		else if (TemplateNames.formNames[0].equals(name))
			return 4;
		else
			return -1;

	}

	/**
	 * Rebuilds the view for a new mode and reselects the same item: folder listings search
	 * getFileName for the name (falling back to the first entry), file listings select by name,
	 * and the detail table by the name's row index. An empty listing returns before preview runs.
	 */
	public void selected(RadioGroup radioGroup, int index) {
		String temp;
		// Read before selection changes, because getIconName picks the panel to query from the
		// current mode.
		iconName = getIconName();
		selection = index;
		gPanel.repaint();
		temp = iconName;
		getFolder();
		gPanel.requestFocus();
		if (gPanel instanceof TemplateIconView) {
			int sel = 0;
			if (isDirectory) {
				String[] f = getFileName();
				if (f == null || f.length == 0)
					return;
				for (int i = 0; i < f.length; i++) {
					if (f[i].equals(temp)) {
						sel = i;
						break;
					}
				}
				((TemplateIconView) gPanel).selectIndex(sel);
			} else {
				((TemplateIconView) gPanel).selectName(temp);
			}
			iconName = temp;
		} else {
			((NewDialogDetailPanel) gPanel).table.changeSelection(detailPanel.indexOf(iconName), 0,
				false, false);
		}
		preview();
	}

	/**
	 * On an application page while browsing folders, OK first checks permission for the page's
	 * kind (tabIndex - 1: 0 spreadsheet, 1 word, 2 presentation) and shows a platform-specific
	 * message if refused; extension pages match no case and return without a message. If allowed,
	 * the selected folder is opened and relisted.
	 */
	public void okActionPerformed(ActionEvent arg0) {
		if (tab.getSelectedComponent() != defaultPanel && isDirectory
			&& !isLetter) {
			boolean open = DocumentUnits.checkAllowed(2, tabIndex - 1,
				getIconName());
			if (!open) {
				switch (tabIndex - 1) {
					case 0 :
						if (ThemeManager.osType == 1) {
							MessageDialog.showErrorCode("w11545");
						} else {
							MessageDialog.showErrorCode("w10600");
						}
						break;
					case 1 :
						if (ThemeManager.osType == 1) {
							MessageDialog.showErrorCode("w11548");
						} else {
							MessageDialog.showErrorCode("w10607");
						}
						break;
					case 2 :
						if (ThemeManager.osType == 1) {
							MessageDialog.showErrorCode("w11547");
						} else {
							MessageDialog.showErrorCode("w10603");
						}
						break;
				}
				return;
			}
			isDirectory = isDirectory();
			getFolder();
			preview();
		} else if (sortIndex == 1 || sortIndex == 2 && !isLetter) {
			insertTemp();
		} else {
			createNewFile();
		}
	}

	/**
	 * 判断选中项是否包含子文件夹.
	 */
	public boolean isDirectory() {
		if (path != null) {
			if (name != null)
				// 拼接选中项的路径
				path = path.concat(File.separator + name.trim());
			File[] fileArray = new File(path).listFiles();
			if (fileArray == null) {
				return false;
			}
			for (int j = 0; j < fileArray.length; j++) {
				// 其中的某个对象是文件夹，即是文件夹图标
				if (fileArray[j].isDirectory()) {
					return true;
				}
			}
		}
		return false;
	}

	void insertTemp() {
		// The dialog closes before any document work, so the early returns below leave nothing on
		// screen.
		close();
		mainSave = null;

		name = getIconName();
		studioName = name;
		FileCopier.setCurrentPath(previewPath);
		// The chart item on the plain page, in mode 2 or when inserting a sheet, opens the chart
		// wizard instead of a template, using the active document and its active sheet when none
		// were given.
		if (tab.getSelectedComponent() == defaultPanel
			&& (name.equals("图表"))
			&& ((sortIndex == 2) || (sortIndex == 1 && title.equals("插入工作表")))) {
			if (binder == null)
				binder = mainControl.getDocumentState().activeDocument;
			if (sheet == null && binder != null)
				sheet = binder.getWorkbook().getActiveSheet();
			if (binder != null && sheet != null)
				mainControl.getViewManager().setDocument(binder, sheet);
			if (binder != null && binder.getWorkbook().isChartDisabled()) {
				MessageDialog.showErrorCode("w10454");
				return;
			}
			DialogFactory.create("emo.chart.dialog.wizard.ChartWizardBuilder", mainControl, parent, true, true);
		} else {
			File f = null;
			if (previewPath != null)
				f = new File(previewPath);

			// Only an explicit -1 kind is inferred from the blank item names; otherwise the kind
			// from the constructor stands.
			if (type == -1) {
				if (name.equals("空白电子表格文档")) {
					type = 0;
				}
				else if (name.equals("空白文字处理文档")) {
					type = 1;
				} else if (name.equals("空白简报制作文档")) {
					type = 2;
				} else if(name.equals("空白表单处理文档")){
					type = 3;
				}
			}
			boolean isSkipCheck = false;
			// A known kind is checked once here, and the content-based checks on the opened
			// template are then skipped.
			if (type != -1) {
				if (!FileCopier.checkTypeAllowed(binder, type))
					return;
				isSkipCheck = true;
			}

			boolean isNormal = false;
			// A word processing insert with no template file falls back to Normal.eit in the data
			// folder, then to the System/Normal file under directory 7; isNormal later selects
			// showDocument over bindFile.
			if (f == null || !f.exists()) {
				if (type == 1) {
					previewPath = mainControl.getDoorManager().getDataPath()
						+ File.separator + "Normal.eit";
					f = new File(previewPath);
					if (!f.exists()) {
						previewPath = SystemPaths.getDirectory(7) + File.separator + "System" + File.separator
						 + "Normal";
						f = new File(previewPath);
					}
					isNormal = true;
				}
			}
			if (binder != null) {
				mainSave = binder.getCopier();
				boolean flag = true;
				if (f == null || !f.exists()) {
					flag = false;
				}
				// Office templates are imported straight into the target and the method returns;
				// import exceptions are only printed.
				if (flag || isMSTemplate(previewPath)) {
					if (isMSTemplate(previewPath)) {
						try {
							mainControl.fileHandler.importFileInto(f, binder);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					int index = 0;
					// Loading stays true while the template opens and is reset before each return
					// that follows.
					mainSave.loading = true;
					AppDocument doc = FileCopier.openDocument(mainControl,
						previewPath, false);
					// Without a prior kind check, a template with sheets is checked against kind 1
					// and one whose workbook has sheets against kind 0; either refusal releases
					// the temporary document.
					if (!isSkipCheck && doc.getSheets().size() > 0) {
						if (!FileCopier.checkTypeAllowed(binder, 1)) {
							mainSave.loading = false;
							doc.release();
							return;
						}
					}
					IWorkbook book = doc.getWorkbook();
					if (!isSkipCheck && book != null && book.getSheets().size() > 0) {
						if (!FileCopier.checkTypeAllowed(binder, 0)) {
							mainSave.loading = false;
							doc.release();
							return;
						}
						index = 1;
					}
					mainControl.getDoorManager();
					index = DocumentManager.openInto(doc, binder, -1, -1, true,
						null, true);
					mainSave.loading = false;
					doc.release();
					mainControl.getDoorManager().refresh();

					if (CellOps.getStatus(index) == 1) {
						binder.setOption(64, binder.getEntry(index));
					}
					// The busy flag is cleared around showDocument and restored afterwards, so the
					// new content is shown while the application was busy.
					boolean isBusy = mainControl.isBusy();
					if (isNormal) {
						if (isBusy)
							mainControl.setBusy(false);
						mainControl.getDoorManager().showDocument(binder, index);
						if (isBusy)
							mainControl.setBusy(true);
						GroupManager.bindDocuments(binder, activeBinder, 1);

					} else {
						GroupManager.bindFile(mainControl, previewPath);
					}
				} else {
					// With no template file, a spreadsheet insert into a document that already has
					// a frame adds the sheet through that frame's layout handler and returns
					// instead of opening a new window.
					if (type == 0) {
						DocumentWindow[] docWindow = mainControl
							.getDocumentState().getFrames(binder, 0, binder);
						DocumentWindow viewer;
						if (docWindow.length > 0) {
							viewer = docWindow[0];
							viewer.actionPerformed(null);
							CommandReceiver cmder = (CommandReceiver) viewer.query(3, null);
							if (cmder != null) {
								LayoutHandler sheets = (LayoutHandler) cmder
									.invoke(27, null);
								sheets.addItem(sheet);
							}
							return;
						}
					}
					boolean isBusy = mainControl.isBusy();
					if (isBusy)
						mainControl.setBusy(false);
					mainControl.sessionState.setTemplateType(type);
					mainControl.getViewManager().openWindow(binder, null,
						type, 0, false);
					if (type == 0)
						binder.setOption(32, null);
					if (isBusy)
						mainControl.setBusy(true);
					GroupManager.bindDocuments(binder, activeBinder, type);
				}
				// Reached only after a successful insert into a target, not on any of the early
				// returns.
				binder.setModified(true);
			} else if (f != null && f.length() >= 10248) {
				mainControl.getDoorManager().openFile(previewPath);
			} else {
				LayoutHandler sheets = (LayoutHandler) mainControl
					.getCurrentPage().invoke(27, null);
				sheets.clear();
			}
		}
	}

	/**
	 * Macro callers only get tempPath set; no document is created for them.
	 */
	void createNewFile() {
		close();
		if (isForMacro) {
			File file = null;
			if (previewPath != null)
				file = new File(previewPath);
			if (previewPath != null && file.exists())
				tempPath = previewPath;
			else
				tempPath = null;
			return;
		}
		mainSave = new FileCopier(mainControl);
		// Shadows the static mode field: here it holds the application index from getAppIndex, not
		// the dialog mode.
		int sortIndex = getAppIndex();
		// "新建空白文件夹"代码
		File pathFolder = new File(SystemPaths.getDirectory(7) + File.separator + "Templates");
		if (!pathFolder.exists() && !pathFolder.isDirectory()) {
			pathFolder.mkdirs();
		}
		File templateFile = null;
		// Application index 1 uses template kind 1, 2 uses kind 0, 3 uses kind 2, and anything
		// else kind -1; isTemplate() passes the file/template radio choice.
		if (sortIndex == 1) {
			templateFile = FileCopier.getTemplateFile(mainControl,
				1, isTemplate());
		} else if (sortIndex == 2) {
			templateFile = FileCopier.getTemplateFile(mainControl,
				0, isTemplate());
		} else if (sortIndex == 3) {
			templateFile = FileCopier.getTemplateFile(mainControl,
				2, isTemplate());
		} else {
			templateFile = FileCopier.getTemplateFile(mainControl, -1,
				isTemplate());
		}
		boolean isBusy = mainControl.isBusy();
		// On the plain page with a known application, a template file over 20 bytes is opened
		// directly; otherwise a document of the matching kind is built, with the busy flag cleared
		// around the creation and restored afterwards.
		if (tab.getSelectedComponent() == defaultPanel && sortIndex >= 0) {
			if (templateFile.length() > 20) {
				if (isBusy && sortIndex == 1) {
					mainControl.setBusy(false);
				}
				binder = mainSave.openFromTemplate(templateFile, 0, "");
				if (isBusy && sortIndex == 1) {
					mainControl.setBusy(true);
					GroupManager.setCreateMode(1);
				}
			} else {
				// Index 0 builds a new document; index 4 (form) falls to the last branch and uses
				// kind 3.
				if (sortIndex == 0) {
					binder = mainSave.newDocument(templateFile);
				} else if (sortIndex == 1) { // 文字处理
					if (isBusy) {
						GroupManager.setCreateMode(1);
						mainControl.setBusy(false);
						NewDialog.wpTemplate = true;
					}
					// Word processing documents are created with the current path pointing at
					// Normal.eit in the data folder.
					FileCopier
						.setCurrentPath(mainControl.getDoorManager().getDataPath()
							+ File.separator + "Normal.eit");
					binder = mainSave.createFromTemplate(templateFile, 1);
					if (isBusy) {
						mainControl.setBusy(true);
					}
				} else if (sortIndex == 2) {
					if (isBusy) {
						GroupManager.setCreateMode(0);
						mainControl.setBusy(false);
					}
					binder = mainSave.createFromTemplate(templateFile, 0);
					if (isBusy) {
						mainControl.setBusy(true);
					}
				} else if (sortIndex == 3) {
					if (isBusy) {
						GroupManager.setCreateMode(2);
						mainControl.setBusy(false);
						
					}
					binder = mainSave.createFromTemplate(templateFile, 2); 
					if (isBusy) {
						mainControl.setBusy(true);
					}
				} else {
					if (isBusy) {
						GroupManager.setCreateMode(3);
						mainControl.setBusy(false);
					}
					binder = mainSave.createFromTemplate(templateFile, 3);
					if (isBusy) {
						mainControl.setBusy(true);
					}
				}
			}
		} else {
			// File.length() returns 0 for a missing file, so a missing previewPath takes the
			// small-file branch below.
			File file = new File(previewPath);
			// Files of 1024 bytes or less that are not Office templates are opened from the kind -1
			// template with their content (blank where neither has any); larger ones are copied over it first and then opened.
			if (file.length() <= 1024 && !isMSTemplate(previewPath)) {
				if (templateFile.length() > 20 || file.isFile()) {
					binder = mainSave.openFromTemplate(templateFile, 0,
						previewPath);
				} else
					binder = mainSave.createFromTemplate(templateFile, 0);
			} else {
				if (isBusy) {
					GroupManager.prepareCopy(previewPath);
				}
				if (isBusy) {
					mainControl.setBusy(false);
				}
				// The kind -1 template file is fetched again and overwritten with the selected
				// file before it is opened.
				templateFile = FileCopier.getTemplateFile(mainControl, -1, isTemplate());
				FileCopier.copyFile(file, templateFile, 0, -1L);
				binder = mainSave.openFromTemplate(templateFile, 0, previewPath);
				if (isBusy) {
					mainControl.setBusy(true);
				}
			}
		}
		// The chosen path is remembered for later calls, and binding event 247 is dispatched with
		// the new document.
		FileCopier.setCurrentPath(previewPath);
		mainControl.dispatchBindings(247, binder, null);
	}

	/**
	 * 用于宏，获得新建文档的路径
	 * @return 返回新建的文档路路径
	 */
	public String getFilePath() {
		if (isForMacro)
			return tempPath;
		return null;
	}

	// 刷新当前选项卡的文件列表
	void getFolder() {
		if ((!isDirectory && tabIndex != 0)
			|| (path != null && !path.equals(getPath()))) {
			upLevel.setEnabled(true);
		} else
			upLevel.setEnabled(false);
		upLevel.setSelected(false);

		// A null listing is passed to the view constructors as is.
		String[] folders = getFileName();
		if (selection == 0) {
			if (bigIconPanel != null) {
				bigIconPanel.release();
			}
			bigIconPanel = new BigIconView(this, "空白集成文件", folders);
			bigIconPanel.addKeyListener(listener);
			bigIconPanel.setHandler(this);
			gPanel = bigIconPanel;
		} else if (selection == 2) {
			if (smallIconPanel != null) {
				smallIconPanel.release();
			}
			smallIconPanel = new SmallIconView(this, "空白集成文件", folders);
			smallIconPanel.addKeyListener(listener);
			smallIconPanel.setHandler(this);
			gPanel = smallIconPanel;
		} else if (selection == 1) {
			detailPanel = new NewDialogDetailPanel(this, folders, getFile());
			detailPanel.table.addKeyListener(listener);
			model = detailPanel.getModel();
			gPanel = detailPanel;
		}
		
		// The selected page is emptied and rebuilt each time, so only the current view and
		// controls remain on it.
		BasePanel panel = (BasePanel) tab.getSelectedComponent();
		basementPanel = panel;
		panel.removeAll();
		remove(panel, gPanel);
		addOthers(large, list, detail, upLevel, genPreview, gPanel, panel);
		if (tabIndex != 0)
			sortFlag = false;
		else
			sortFlag = true;
	}
	
	/**
	 * Lays out the page at fixed pixel positions: the view at (5, 8), the three mode toggles at x
	 * 351, 381 and 411, up-level at 450 (hidden in letter mode), the preview at (349, 36), and the
	 * file/template radios at y 242 when isTemplate is set. The radios are created once and reused
	 * on later rebuilds.
	 */
	private void addOthers(IconCheckBox large, IconCheckBox list, IconCheckBox detail,
		IconCheckBox upLevel, BasePanel preview, BasePanel gPanel,
		BasePanel basementPanel) {
		basementPanel.setPreferredSize(new Dimension(578, 298));

		if (gPanel instanceof TemplateIconView) {
			((TemplateIconView) gPanel).attachTo(basementPanel, 5, 8, this);
		} else {
			gPanel.setPreferredSize(new Dimension(340, 257));
			gPanel.added(basementPanel, 5, 8);
		}
		if (!isDirectory)
			gPanel.requestFocus();

		large.setPreferredSize(new Dimension(22, 22));
		large.showAt(basementPanel, 351, 8);
		list.setPreferredSize(new Dimension(22, 22));
		list.showAt(basementPanel, 381, 8);
		detail.setPreferredSize(new Dimension(22, 22));
		detail.showAt(basementPanel, 411, 8);
		upLevel.setPreferredSize(new Dimension(22, 22));
		if (!isLetter) {
			upLevel.showAt(basementPanel, 450, 8);
		}
		preview.setPreferredSize(new Dimension(222, isTemplate ? 201 : 231));
		preview.added(basementPanel, 349, 36);
		if (isTemplate) {
			if (button1 == null) {
				button1 = new RadioIconButton("文件(D)", true, 'D');
				button2 = new RadioIconButton("模板(T)", false, 'T');
				new RadioGroup(new RadioIconButton[] { button1, button2 },
					this, null);
			}
			button1.setPreferredSize(new Dimension(111, 22));
			button1.placeIn(basementPanel, 349, 242);
			button2.setPreferredSize(new Dimension(111, 22));
			button2.placeIn(basementPanel, 460, 242);
		}
		// model keeps the last detail view's table, so this reads that table even while an icon
		// view is showing; OK stays enabled when no detail view has been built.
		if (model != null && model.getRowCount() == 0) {
			defaultButton.setEnabled(false);
		} else
			defaultButton.setEnabled(true);
		basementPanel.revalidate();
		repaint();
	}
	// 选项卡改变事件
	public void stateChanged(ChangeEvent evt) {
		if (link != null)
			link.setVisible(false);
		changeIcon = false;
		isDirectory = true;
		path = getPath();
		getFolder();
		preview();
	}

	/**
	 * 删除某面板中的某某个组件集.
	 *
	 * @param basementPanel
	 *            父元素
	 * @param gPanel
	 *            子元素
	 */
	private static void remove(BasePanel basementPanel, Component gPanel) {
		if (gPanel == null)
			return;
		if (gPanel instanceof TemplateIconView)
			gPanel = ((TemplateIconView) gPanel).content;
		basementPanel.remove(gPanel);
	}

	/**
	 * Returns 0 when neither view kind is present.
	 */
	private int getIconIndex() {
		int index = 0;
		if (gPanel instanceof TemplateIconView) {
			index = ((TemplateIconView) gPanel).getSelectedIndex();
		} else if (gPanel instanceof BasePanel) {
			index = (detailPanel).getSelectedIndex();
		}
		return index;
	}
	/**
	 * Updates iconIndex, name and studioName as well; an icon view in mode 1 leaves name
	 * unchanged, and the detail view reads column 0 of the selected row.
	 */
	String getIconName() {
		iconIndex = getIconIndex();
		if (gPanel instanceof TemplateIconView) {
			if (selection == 0 && bigIconPanel != null) {
				name = bigIconPanel.getItemName(iconIndex);
			} else if (selection == 2 && smallIconPanel != null) {
				name = smallIconPanel.getItemName(iconIndex);
			}
		} else {
			name = (String) model.getValueAt(iconIndex, 0);
		}
		studioName = name;
		return name;
	}

	/**
	 * Letter mode always returns the letter folder under dir path 1 in file mode. The plain page
	 * is index 0 and uses the default layout path in file mode; built-in pages 1 to 3 map to dir
	 * indexes 0 to 2. Extension slot i gives index i + 4, so slot 0 becomes dirIndex (0 + 0x4000)
	 * << 16 and tabIndex that value plus 1. An unknown page leaves tabIndex at -1.
	 */
	private String getPath() {
		int index;
		String path = "";
		if (isLetter) {
			NewDialog.wpTemplate = true;
			isDirectory = false;
			path = mainControl.getDoorManager().getDirPath(1)
				+ File.separator + "信封信笺";
			return path;
		}
		Component comp = tab.getSelectedComponent();
		index = -1;
		if (comp == defaultPanel) {
			index = 0;
			isDirectory = false;
			path = mainControl.getLayoutHelper().getDefaultPath();
		} else if (comp == ssPanel)
			index = 1;
		else if (comp == wpPanel)
			index = 2;
		else if (comp == pgPanel)
			index = 3;
		else if (pluginPanels != null) {
			for (int i = 0; i < pluginPanels.length; i++) {
				if (comp == pluginPanels[i]) {
					index = i + 4;
					break;
				}
			}
		}
		if (index > 0) {
			int dirIndex = index - 1;
			if (dirIndex >= 3) {
				dirIndex = (dirIndex - 3 + 0x4000) << 16;
				index = dirIndex + 1;
			}
			path = mainControl.getDoorManager().getDirPath(dirIndex);
			// The selected folder name is appended only the first time file mode is reached; later
			// calls return the cached folderName.
			if (!isDirectory&&!changeIcon) {
				changeIcon = true;
				path += File.separator+name.trim();
				folderName = path;
			}
		}
		tabIndex = index;
		if (changeIcon)
			path = folderName;
		return path;
	}

	/**
	 * In folder mode only subdirectories are kept; in file mode, or in letter mode, non-hidden
	 * .eit and Office template files are kept as well. Returns null when the folder cannot be
	 * listed.
	 */
	private File[] getFile() {
		String path;
		if (this.path != null) {
			path = this.path;
		} else
			path = getPath();
		File[] files = (new File(path)).listFiles();
		if (files == null)
			return null;
		Vector v = new Vector<Object>();
		for (int i = 0; i < files.length; i++) {
			if (isDirectory && files[i].isDirectory()) {
				v.add(files[i]);
			} else if (!files[i].isHidden() && (!isDirectory || isLetter)
				&& (files[i].getName().endsWith(".eit") || isMSTemplate(files[i]
					.getName())))
				v.add(files[i]);
		}
		int size = v.size();
		File[] temp = new File[size];
		for (int i = 0; i < size; i++) {
			temp[i] = (File) v.elementAt(i);
		}
		if (temp == null) {
			return null;
		}
		return temp;
	}

	/**
	 * Regular files lose their last extension ("report.eit" becomes "report"), while directory
	 * names are kept whole; the loop fills the array from the end.
	 */
	private String[] getFileName() {
		File[] files = getFile();
		if (files == null)
			return null;
		String fileNames[] = new String[files.length];
		int length = files.length;
		while (length-- > 0) {
			fileNames[length] = files[length].getName();
			if (fileNames[length] == null || !files[length].isFile()) {
			} else if (fileNames[length].lastIndexOf('.') != -1)
				fileNames[length] = fileNames[length].substring(0,
					fileNames[length].lastIndexOf('.'));
		}
		return fileNames;
	}
	/** 用于选项卡切换时，预览的切换 */
	protected void preview() {
		if (tab == null)
			return;
		File imageFile = null;
		iconName = getIconName();
		if (iconName == null) {
			defaultButton.setEnabled(false);
		} else if (!defaultButton.isEnabled()) {
			defaultButton.setEnabled(true);
		}
		Component comp = tab.getSelectedComponent();
		// Known applications on the plain page have no image, but getPreview still runs so
		// previewPath points at the selected template.
		if ((comp == defaultPanel) && (getAppIndex() >= 0)) {
			setNoPreview();
			getPreview();
			return;
		}
		if (isDirectory && comp != defaultPanel && !isLetter) {
			setNoPreview();
			return;
		}
		label.setText("");
		imageFile = getPreview();
		// Only non-null images are cached, so a failed lookup is retried on the next preview.
		File temp = null;
		if (imageFile != null) {
			if (hash!=null){
				temp = (File) hash.get(imageFile);
			}
			if (temp == null) {
				temp = FileCopier.getPreviewImage(mainControl, imageFile);
				if (temp != null) {
					if (hash==null){
						hash = new Hashtable();
					}
					hash.put(imageFile, temp);
				}
			}
		}
		if (temp == null) {
			setNoPreview();
		} else
			loadImage(imageFile, temp.getPath(), tabIndex);
	}
	/**
	 * 设置预览窗口不可预览的状态.
	 */
	final void setNoPreview() {
		threadId = -1L;
		if (label != null) {
			label.setIcon(null);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setText("无法预览");
		}
	}

	/**
	 * 加载预览窗口图标.
	 *
	 * @param file
	 *            文件对象
	 * @param previewFile
	 *            预览图片路径
	 * @param tabIx
	 *            预览窗口所处标签索引
	 */
	private void loadImage(File file, String previewFile, int tabIx) {
		threadId = -1L;
		Thread t = new PreviewLoader(this, previewFile);
		threadId = t.getId();
		t.start();
	}
	/**
	 * 获取预览窗口文件指针.
	 */
	private File getPreview() {
		if (path != null)
			previewPath = path;
		else
			previewPath = getPath();
		if (iconName == null)
			return null;
		String tempstr = previewPath.concat(File.separator).concat(
			iconName.concat(".eit"));
		File test = new File(tempstr);
		if (!test.exists()) {
			for (int i = 0; i < MS_FORMAT.length; i++) {
				String msPath = previewPath.concat(File.separator).concat(
					iconName.concat(MS_FORMAT[i]));
				test = new File(msPath);
				if (test.exists()) {
					previewPath = msPath;
					return test;
				}
			}
		}
		previewPath = tempstr;
		return new File(tempstr);
	}
	/**
	 * 获取新建文档的名字.
	 *
	 * @return 不带扩展名的新建文档名字
	 */
	public static String getPGStudioInfo() {
		if (studioName == null) {
			return "";
		}
		if (studioName.lastIndexOf(".") == -1) {
			return studioName;
		}
		return studioName.substring(0, studioName.lastIndexOf("."));
	}
	/**
	 * 设置新建文档的名字.
	 *
	 * @param path
	 *            — 新建文档的名字
	 */
	public static void setPGStudioInfo(String path) {
		studioName = path;
	}
	/**
	 * 动作事件处理.
	 *
	 * @param evt
	 *            动作事件
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == upLevel && upLevel.isEnabled()) {
			isDirectory = true;
			changeIcon = false;
			path = path.substring(0, path.lastIndexOf(File.separator));
			preview();
			getFolder();
			return;
		}
		if (evt.getSource() == defaultButton) {
			okActionPerformed(evt);
			return;
		}
		// While browsing folders, other events only refresh the preview.
		if (isDirectory && !isLetter) {
			preview();
			return;
		}
		Object obj = evt.getSource();
		int index = 0;
		// Only menu buttons carry an action: 1 creates in mode 0 and inserts in every other mode,
		// 2 deletes the template after confirmation and removes it from the view, 3 opens its
		// properties; any other source just refreshes the preview.
		if (obj instanceof MenuButton) {
			index = ((MenuButton) obj).groupIndex;
		}
		if (index == 1) {
			if (sortIndex == 0) {
				createNewFile();
			} else
				insertTemp();
		} else if (index == 2) {
			if (MessageDialog.showTitledMessageIn(this, "w50047",
				iconName, "") == 0) {
				if (!new File(previewPath).delete()) {
					MessageDialog.showTitledMessageIn(this, "e10048",
						previewPath, "");
					return;
				}
				if (gPanel instanceof TemplateIconView) {
					((TemplateIconView) gPanel).removeAt(iconIndex);
				} else {
					model.removeRow(iconIndex);
				}
			}
		} else if (index == 3) {
			new PropertiesDialog(mainControl, this, true, previewPath).show();
		}
		preview();
	}
	/**
	 * Non-zero only on the plain page: 3 when type is -1, otherwise 4 for mode 0 and 1 for modes 1
	 * and 2, replaced by 2 when the title is the insert-sheet title.
	 */
	int sortIndex() {
		int i = 0;
		if (tabIndex == 0) {
			if (type == -1) {
				return 3;
			}
			if (sortIndex == 0)
				i = 4;
			else if (sortIndex == 1 || sortIndex == 2)
				i = 1;
			if (title.equals("插入工作表"))
				i = 2;
		}
		return i;
	}

	@Override
	protected void extraAction() {
		tab = null;
		threadId = -1L;
	}
	/**
	 * @param image
	 *            加载的原始图标
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @return 自定义大小的图标
	 */
	public static ImageIcon customIcon(Image image, int width, int height) {
		ImageIcon preImageIcon;
		try {
			preImageIcon = new ImageIcon(image);
		} catch (Exception e) {
			MessageDialog.showErrorCode("w10418");
			preImageIcon = null;
		}
		if (preImageIcon == null) {
			return null;
		}
		int preImageIconW = preImageIcon.getIconWidth();
		int preImageIconH = preImageIcon.getIconHeight();
		if (preImageIconW <= width && preImageIconH <= height) {
			return preImageIcon;
		}
		int targetW = preImageIconW, targetH = preImageIconH;
		double rate = (double) preImageIconW / preImageIconH;
		if ((preImageIconW > width) && (preImageIconH < height)) {
			targetW = width;
			targetH = (int) (targetW / rate);
		} else if ((preImageIconW < width) && (preImageIconH > height)) {
			targetH = height;
			targetW = (int) (targetH * rate);
		} else if (preImageIconW >= width && preImageIconH >= height) {
			double ratio = (double) preImageIconW / width;
			double tempRatio = (double) preImageIconH / height;
			double resultRatio = Math.max(ratio, tempRatio);
			targetW = (int) (preImageIconW / (resultRatio + 0.1));
			targetH = (int) (preImageIconH / (resultRatio + 0.1));
		}
		// Final clamp so neither side exceeds the limits after the integer truncation.
		targetW = targetW > width ? width : targetW;
		targetH = targetH > height ? height : targetH;
		Image tempImage = image.getScaledInstance(targetW, targetH,
			Image.SCALE_SMOOTH);
		try {
			preImageIcon.setImage(tempImage);
		} catch (Exception e) {
			MessageDialog.showErrorCode("w10418");
			return null;
		}
		return preImageIcon;
	}

	/*
	 * 判断是否是Office模板文件
	 * @param path 文件路径
	 * @return 是否是Office模板
	 */
	static boolean isMSTemplate(String path) {
		// Case-sensitive suffix test; a null path is not a template.
		if (path != null
			&& (path.endsWith(".dot") || path.endsWith(".xlt") || path
				.endsWith(".pot")))
			return true;
		return false;
	}

	/**
	 * 是否默认选择“模板”
	 * 
	 * @return true: 选择模板
	 */
	public boolean isTemplate() {
		// button2 exists only after addOthers has run with isTemplate set, and it reflects the
		// template radio choice.
		if (isTemplate)
		return button2.isSelected();
		else
			return false;
	}

}
