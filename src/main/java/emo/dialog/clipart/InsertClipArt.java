/*
 * A clip gallery dialog that lists picture and sound categories, opens one to show its clips as a
 * grid of 100-pixel buttons five to a row, and either inserts the selected clip into the document
 * or hands it back as a picture bullet. Category renames, hidden built-in categories, renamed
 * built-in clips and references to outside files are kept as 'key*value*digit' records in a change
 * log. modifyDoorsRecord writes these records and initShowingVector replays them into the category
 * vectors, clip-name maps and reference vectors, from which the category buttons and initCButton's
 * clip buttons are built. A null currentCate means the category list is showing; otherwise cButton
 * holds the open category's clips, each carrying its file path as its tooltip. Selection follows
 * keyboard focus, because the navigation keys only request focus and focusGained moves the
 * selection border and scrolls the row into view, while insertion is routed by the document's view
 * mode.
 */
package emo.dialog.clipart;

import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.res.gallery.clipart.ClipDefaults;
import app.res.gallery.clipart.BuiltinClipGallery;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sketch.ctx.ShapeDragHandler;
import app.sketch.ctx.SketchServices;
import app.style.text.page.PageHelper;
import app.style.text.page.InsertedClips;
import app.ui.PushButton;
import app.ui.FocusUtil;
import app.ui.KeyNavDialog;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.PopupMenuPanel;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import app.sheet.util.ColorUtil;
import app.sheet.util.DialogUtil;
import app.sheet.util.EmbedHelper;
import app.media.MediaInserter;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.IShapeMediator;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.IconLoader;
import app.system.MessageDialog;
import app.system.SystemPaths;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.BorderUIResource;

public class InsertClipArt extends KeyNavDialog implements ChangeListener, ActionListener, MouseListener, FocusListener {
	/** 对话框ID */
	private static int id;
	/** 插入的目标 */
	private Object pane;
	/**
	 * Document set by init; its context supplies the view mode that picks the insertion path, the
	 * mediator and, for the workbook path, the active workbook.
	 */
	private AppDocument binder;
	/**
	 * Change log taken from the document configuration; category and clip records live under key 2
	 * for pictures and key 10001 for sounds, starting at record 1. Both constructors set it before
	 * any button is built, because initShowingVector reads it.
	 */
	private ChangeLog sysSheet;
	/**
	 * Root prefix put before the gallery's picture and sound directories and before tooltips that
	 * start with the built-in prefix; when deleting, a path under this prefix counts as a gallery
	 * file.
	 */
	public static String INSTALL_PATH = SystemPaths.getRootPath();
	/**
	 * Bullet chosen by pgInsertBullet, read back through getInsertBulletFilePath; it stays null if
	 * no clip was selected.
	 */
	private String picturePath;
	/**
	 * Set together with picturePath: true unless the path equals one of the built-in bullet
	 * picture names.
	 */
	private boolean isExternal;
	/**
	 * Position of the category button last opened, set by setSelectedCateIndex; updatePanel
	 * reselects it when the category list is rebuilt without isModify, and focusLost sends focus
	 * back to it.
	 */
	private int indexSelect;
	/**
	 * -1 means no preselected bullet; the bullet constructor sets -2 so that the first non-empty
	 * clip layout runs initBulletPic once; a value of 0 or more is the clip index updatePanel
	 * selects when it is in range.
	 */
	private int initBulletIdx = -1;
	/**
	 * Bullet path or name given to the bullet constructor, which initBulletPic matches against the
	 * clips.
	 */
	private String initPicturePath;
	private boolean initIsExternal;

	/**
	 * Toolbar buttons that go back to the category list, import files into the open category, and
	 * delete the selected category or clip; updatePanel enables and disables them to suit the
	 * view.
	 */
	PushButton importClipItem, homeCateItem, deleteItem;
	/**
	 * Line above the grid that shows how many categories or clips are listed and, inside a
	 * category, its name.
	 */
	private MnemonicLabel tipLabel;

	TabbedPane tab;

	/**
	 * One panel per tab; the sound panel exists only in the two-tab insert mode, and the shared
	 * scroll pane and tip label are moved between the two.
	 */
	private JPanel picturePanel, soundPanel, toolPanel;
	/** 内容滚动面板 */
	private JScrollPane scrollPane;
	/**
	 * Vertical bar of the shared scroll pane, stepping one 105-pixel row per unit and two rows per
	 * block.
	 */
	private JScrollBar scrollBar;
	/** 场景的视口区域 */
	private JViewport viewPort;
	/** 内容面板 */
	private JPanel contentPanel;
	/**
	 * Category buttons of the picture tab, built lazily from pCateVector; sButton below holds
	 * those of the sound tab.
	 */
	private Vector pButton = new Vector();
	private Vector sButton = new Vector();
	/**
	 * Clip buttons of the open category, rebuilt by initCButton and extended by imports; it is
	 * empty while the category list shows, which is how the key navigation methods tell the two
	 * views apart.
	 */
	private Vector cButton = new Vector();
	/**
	 * Buttons made by copy, move or reference imports in this dialog, pictures here and sounds in
	 * isButton; importFromFile appends the newest ones to cButton, and removeButton drops them by
	 * tooltip path.
	 */
	private Vector ipButton = new Vector();
	private Vector isButton = new Vector();
	/**
	 * Category button that currently wears selectBorder; adjustCateBorder gives the previous one
	 * back its bottom border.
	 */
	PushButton currentButton;
	/**
	 * Clip button that currently wears selectBorder and is marked selected, which is the state
	 * getInsertFilePath looks for.
	 */
	PushButton contentButton;
	private ImageIcon defaultIcon;
	/**
	 * Four-pixel line border in the text color that marks the selected button; the key navigation
	 * methods find the selection by comparing each button's border with this instance.
	 */
	private LineBorder selectBorder;
	/** 图片底部的底线 */
	private EmptyBorder bottomBorder, noBorder;
	/** 缺省的边框 */
	private Border normalBorder;
	/** 文本颜色 */
	private Color textColor = ColorUtil.rgb(0, 0, 128);
	/** 类别和内容的右键菜单 */
	private ToolbarButton cateMenu, contentMenu;
	/**
	 * Popup items: rename and delete for categories; insert, rename and delete for clips.
	 * actionPerformed dispatches on which one fired.
	 */
	private MenuButton renameItem,
	cateDelItem, contentDelItem, insertMenuItem, renameClipItem;
	/**
	 * Display name of the open category, or null while the category list is shown; many methods
	 * branch on it.
	 */
	String currentCate;
	private MnemonicLabel label1, label2;
	/**
	 * Overwritten from the document's view mode before each insert and in checkKey, so the
	 * constructor argument only holds until then.
	 */
	private int applicationIndex;
	/**
	 * When pgCloseFlag is set, a presentation insert applies the bullet and closes the dialog;
	 * insertFlag records that this happened and keeps the tab and the clip list alive through
	 * extraAction.
	 */
	private boolean pgCloseFlag, insertFlag;
	/** 用于存储临时生成文件的路径，最后删除用 */
	private Vector pngVector = new Vector();
	/**
	 * True for the bullet constructor: a single picture tab, OK returns a bullet through
	 * pgInsertBullet, and sound imports, the back button and backspace are all disabled.
	 */
	boolean bulletFlag;
	/**
	 * Package-visible flag set to true before the clip list is rebuilt or replaced, on cancel and
	 * when the window closes; this file only sets it and never clears it.
	 */
	boolean isStoppingGetIcon;

	/**
	 * Picture categories as 'directory*display' strings: index 0 is the new-category entry with an
	 * empty directory, index 1 the favorites entry, then one entry per built-in category, then
	 * user categories. A built-in category whose display part is '-' is hidden.
	 */
	private Vector pCateVector = new Vector();
	/** 内置剪辑的重命名记录：文件名 -> 显示名 */
	private HashMap pClipMap = new HashMap();
	/** 引用的外部剪辑，格式为 路径*类别 */
	private Vector pRefVector = new Vector();
	/**
	 * Sound counterparts of pCateVector, pClipMap and pRefVector, filled from the records under
	 * key 10001.
	 */
	private Vector sCateVector = new Vector();
	private HashMap sClipMap = new HashMap();
	private Vector sRefVector = new Vector();

	/**
	 * Display labels for the fixed category entries; entry i from 2 on belongs to
	 * BuiltinClipGallery.categoryNames[i - 2] and uses pictureIcons[i], and modifyDoorsRecord
	 * compares a rename against it to spot a return to the default label.
	 */
	String[] pcate = { "新类别", "收藏夹", "运动", "动物", "电器", "边框", "建筑",
			"项目符号", "商务", "按钮", "通讯", "娱乐", "环境", "节日", "旗帜", "历史",
			"爱好", "工业", "植物", "科技", "季节", "形状", "办公文具", "交通标志", "交通", };
	/**
	 * Sound-tab labels, used the same way with soundIcons and the sound records.
	 */
	String[] scate = { "新类别", "收藏夹", "运动", "动物", "电器", "边框", "建筑",
			"项目符号", "商务", "按钮", "通讯", "娱乐", "环境", "节日", "旗帜", "历史",
			"爱好", "工业", "植物", "科技", "季节", "形状", "办公文具", "交通标志", "交通", };
	/** 全局常量，代表声音类型的数组 */
	String[] mediaType = { "wav", "mid", };

	/**
	 * 从剪辑库中插入图片或声音
	 *
	 * @param p 插入的目标
	 * @param binder 文档
	 * @param frmSketch 初始选中的分页
	 */

	public InsertClipArt(Frame father, Object p, AppDocument binder,
			int frmSketch, int application, boolean closePage) {
		// Insert mode: both tabs, an insert button and a cancel button; frmSketch picks the tab
		// shown first.
		super(father, true);
		this.setTitle("从剪辑库中插入");
		// Must come before initComponent, since building the picture category buttons replays the
		// change log through sysSheet.
		sysSheet = binder.getContext().getConfig().ensureChangeLog(1);
		initComponent();
		this.setFocusTraversalPolicy(new ClipArtFocusPolicy(this));
		// Runs after the components exist because it disables the back button, focuses the first
		// category and selects the starting tab.
		init(p, binder, application, false, closePage, frmSketch);
	}

	/**
	 * 选择图片项目符号
	 *
	 * @param p 插入的目标
	 * @param binder 文档
	 */

	public InsertClipArt(Dialog father, Object p, AppDocument binder,
			boolean closePage, int application, boolean initIsExternal,
			String initPicturePath) {
		// Bullet mode: only the picture tab, opened straight onto the bullet category; closePage
		// is handed to the base class as its second argument.
		super(father, closePage);
		this.setTitle("图片项目符号");
		sysSheet = binder.getContext().getConfig().ensureChangeLog(1);
		// These fields and initBulletIdx below must be set before initBulletComp, whose layout of
		// the bullet category reads them to preselect the caller's current bullet.
		this.initIsExternal = initIsExternal;
		this.initPicturePath = initPicturePath;
		initBulletIdx = -2;

		initBulletComp();
		this.setFocusTraversalPolicy(new ClipArtFocusPolicy(this));
		// Bullet mode always starts on tab 0 and passes false as pgCloseFlag.
		init(p, binder, application, true, false, 0);
	}

	/**
	 * Built-in bullets are matched by name, assuming their buttons come first in the same order as
	 * BuiltinClipGallery.bulletPictures. External ones are matched by tooltip path from that count onward.
	 */
	private void initBulletPic(Vector buttons) {
		// 内部图片按名称查找位置，外部图片按路径查找
		String[] ps = BuiltinClipGallery.bulletPictures;
		// Runs once, from the first non-empty clip layout; when nothing matches, initBulletIdx
		// stays -1 and the first clip is selected.
		int size = ps.length;
		if (!initIsExternal) {
			// Built-in case: the index in bulletPictures is used as the button index, so a match
			// at bulletPictures[3] selects the fourth clip.
			for (int i = 0; i < size; i++) {
				if (initPicturePath.equals(ps[i])) {
					initBulletIdx = i;
					return;
				}
			}
		} else {
			int len = buttons.size();
			// External case: the scan skips the first size buttons and compares each tooltip,
			// which holds a full path.
			for (int j = size; j < len; j++) {
				PushButton b = (PushButton) buttons.get(j);
				if (initPicturePath.equals(b.getToolTipText())) {
					initBulletIdx = j;
					break;
				}
			}
		}
	}

	/**
	 * Builds the insert-mode layout; initTab must come before initScrollPane because the scroll
	 * pane is placed on the picture tab and its height depends on the selected tab.
	 */
	private void initComponent() {
		// 初始化相同组件
		initSameComp();
		// The insert and cancel buttons sit at fixed positions along the dialog's bottom edge.
		defaultButton = new PushButton("插入(I)", super.contentPanel, 389, 405, this);
		defaultButton.addActionListener(this);

		altButton = new PushButton("取消", super.contentPanel, 470, 405, this);
		altButton.addActionListener(this);

		// Stays disabled until updatePanel lays out a category that has clips.
		defaultButton.setEnabled(false);
		defaultButton.setMnemonic('I');
		initTab(false);
		initScrollPane(false);

	}

	/**
	 * Bullet-mode counterpart of initComponent with a single tab; unlike it, the two buttons are
	 * also passed to setButton.
	 */
	private void initBulletComp() {
		// 初始化相同组件
		initSameComp();
		defaultButton = new PushButton("确定", super.contentPanel, 389, 405, this);
		defaultButton.addActionListener(this);

		altButton = new PushButton("取消", super.contentPanel, 470, 405, this);
		altButton.addActionListener(this);
		setButton(defaultButton, altButton);

		initTab(true);
		// With single set, this opens the bullet category as soon as the grid exists.
		initScrollPane(true);
	}

	private void init(Object p, AppDocument binder, int application,
			boolean render, boolean pgCloseFlag, int frmSketch) {
		this.pane = p;
		this.binder = binder;
		this.bulletFlag = render;
		this.applicationIndex = application;
		// The back button starts disabled because the dialog opens on the category list.
		if (homeCateItem != null)
			homeCateItem.setEnabled(false);
		// Focuses the first category button, which through focusGained also draws its selection
		// border.
		if (pButton.size() > 0)
			((PushButton) pButton.get(0)).requestFocusInWindow();
		tab.setSelectedIndex(frmSketch);
		this.pgCloseFlag = pgCloseFlag;
		id = init(id, 544, 430);
	}

	private void initSameComp() {
		// Borders shared by all buttons: selectBorder marks the selection, normalBorder outlines
		// clips, bottomBorder pads category buttons and noBorder is used on the toolbar buttons.
		selectBorder = new LineBorder(textColor, 4);
		normalBorder = BorderUIResource.getBlackLineBorderUIResource();

		bottomBorder = new EmptyBorder(0, 0, 4, 0);
		noBorder = new EmptyBorder(0, 0, 0, 0);
		// Two message labels that updatePanel shows in place of the grid when a category has no
		// clips.
		label1 = new MnemonicLabel(
				"无法找到与您要求相匹配的剪辑。");
		label1.setForeground(textColor);
		label1.setBounds(97, 112, 350, 50);

		label2 = new MnemonicLabel(
				"请尝试使用其他媒体标签或关键字。");
		label2.setForeground(textColor);
		label2.setBounds(97, 134, 350, 50);

		defaultIcon = IconLoader.loadIcon(1010);
		// Menus and toolbar are built here, before the tabs, in both constructors.
		initRightKeyMenu();
		initToolPanel();
		// 注册快捷键
		registerKey();
	}

	/**
	 * 初始化界面标签面板
	 * @param single	指示是否单个分页
	 */

	private void initTab(boolean single) {
		// Null layout: children of these panels are placed by explicit bounds.
		picturePanel = new JPanel(null);
		tab = new TabbedPane();
		ImageIcon image = IconLoader.loadIcon(1020);
		tab.addTab("   图片   ", image, picturePanel);
		// The sound tab is added only in insert mode, so in bullet mode soundPanel stays null.
		if (!single) {
			soundPanel = new JPanel(null);
			ImageIcon soundImage = IconLoader.loadIcon(1035);
			tab.addTab("   声音  ", soundImage, soundPanel);
		}
		tab.setBounds(0, 32, 544, 368);
		tab.addChangeListener(this);
		super.contentPanel.add(tab);
	}

	/**
	 * 初始化界面滚动面板
	 * @param single	指示是否单个分页
	 */

	private void initScrollPane(boolean single) {
		contentPanel = new JPanel(null);
		contentPanel.setBackground(ThemeManager.frameBackgroundColor);
		// Rows needed for five buttons per row, counted for the selected tab; the height is 100
		// pixels per row plus a 5-pixel gap between rows.
		int m = getRowCount(5);
		contentPanel.setPreferredSize(new Dimension(544, 100 * m + 5 * (m - 1)));
		scrollPane = new JScrollPane(contentPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		viewPort = scrollPane.getViewport();
		viewPort.setBackground(ThemeManager.frameBackgroundColor);
		scrollBar = scrollPane.getVerticalScrollBar();
		// One unit scrolls exactly one row of 100-pixel buttons plus its 5-pixel gap, the same
		// step adjustCateUI uses.
		scrollBar.setUnitIncrement(105);

		scrollBar.setBlockIncrement(105 * 2);
		scrollBar.setMinimum(0);
		scrollBar.setMaximum(1255);

		// 318 pixels tall, the same height getVisiblePosition treats as the visible window.
		scrollPane.setBounds(0, 20, 541, 318);
		scrollPane.setActionMap(null);
		picturePanel.add(scrollPane);
		// Builds the picture category buttons, which also replays the picture records from the
		// change log.
		initPicButton();
		int v = pButton.size();
		tipLabel = new MnemonicLabel(" 类别 1-" + v);
		tipLabel.setBounds(10, 0, 524, 20);
		picturePanel.add(tipLabel);
		// Lays out the categories five per row; currentCate is still null here, so updatePanel
		// treats this as the category list.
		updatePanel(pButton, 5, false);

		// Bullet mode opens the bullet category directly and shows the clip count in its own
		// format.
		if (single) {
			dealCateAction(0, "项目符号");
			int n = cButton.size();
			tipLabel.setText(" 剪辑 1 - " + n);
		}
	}

	/**
	 * Popup menus are filled once here; mouseClicked and checkKey add the same items again before
	 * each show.
	 */
	private void initRightKeyMenu() {
		Font font = ThemeManager.currentFont;
		cateMenu = new ToolbarButton();
		renameItem = new MenuButton("重命名(R)...", 'R');
		renameItem.setFont(font);
		renameItem.addActionListener(this);
		cateDelItem = new MenuButton("删除(D)", 'D');
		cateDelItem.setFont(font);
		cateDelItem.addActionListener(this);
		cateMenu.add(renameItem);
		cateMenu.add(cateDelItem);

		contentMenu = new ToolbarButton();
		contentDelItem = new MenuButton("删除(D)", 'D');
		contentDelItem.setFont(font);
		contentDelItem.addActionListener(this);
		insertMenuItem = new MenuButton("插入(I)", 'I');
		insertMenuItem.setFont(font);
		insertMenuItem.addActionListener(this);
		renameClipItem = new MenuButton("重命名(R)...", 'R');
		renameClipItem.setFont(font);
		renameClipItem.addActionListener(this);
		contentMenu.add(insertMenuItem);
		contentMenu.add(renameClipItem);
		contentMenu.add(contentDelItem);
	}

	/**
	 * 初始化按钮面板
	 */

	private void initToolPanel() {
		// Toolbar across the top 32 pixels, laid out by hand from left to right.
		toolPanel = new JPanel();
		toolPanel.setOpaque(false);
		toolPanel.setLayout(null);
		toolPanel.setBounds(0, 0, 544, 32);
		JSeparator separator = new JSeparator(JSeparator.VERTICAL);
		JSeparator separator2 = new JSeparator(JSeparator.VERTICAL);

		ImageIcon dI = IconLoader.loadIcon(1077);
		deleteItem = new PushButton("删除(D)", 'D');
		deleteItem.setBorder(noBorder);
		deleteItem.setToolTipText("删除当前选中对象");
		deleteItem.setFont(ThemeManager.defaultFont);
		deleteItem.setIcon(dI);
		deleteItem.addActionListener(this);

		ImageIcon importI = IconLoader.loadIcon(1021);
		importClipItem = new PushButton("导入剪辑(M)...", 'M');
		importClipItem.setBorder(noBorder);
		importClipItem.setToolTipText("将外部的剪辑导入到当前类别的剪辑库中");
		importClipItem.setFont(ThemeManager.defaultFont);
		importClipItem.setIcon(importI);
		importClipItem.addActionListener(this);

		ImageIcon homeI = IconLoader.loadIcon(1134);
		homeCateItem = new PushButton("向上一级(U)", 'U');
		homeCateItem.setBorder(noBorder);
		homeCateItem.setToolTipText("所有类别");
		homeCateItem.setFont(ThemeManager.defaultFont);
		homeCateItem.setIcon(homeI);
		homeCateItem.addActionListener(this);
		homeCateItem.addFocusListener(this);

		FontMetrics fm = homeCateItem.getFontMetrics(homeCateItem.getFont());
		// Each toolbar button is its label width plus 30 pixels, followed by 10 pixels, a 3-pixel
		// separator and 10 more. With a 60-pixel label the back button spans 0 to 90, the
		// separator sits at 100 and the import button starts at 113.
		int whome = fm.stringWidth("向上一级(U)") + 22 + 8;
		int lastX = 0;
		homeCateItem.added(toolPanel, 0, 0, whome, this);
		lastX = lastX + whome + 10;
		ComponentUtil2.addPreferred(separator, toolPanel, lastX, 0, 3, 24);

		int wimport = fm.stringWidth("导入剪辑(M)...") + 22 + 8;
		lastX = lastX + 13;
		importClipItem.added(toolPanel, lastX, 0, wimport, this);
		lastX = lastX + wimport + 10;
		ComponentUtil2.addPreferred(separator2, toolPanel, lastX, 0, 3, 24);

		int wdelete = fm.stringWidth("删除(D)") + 8 + 22;
		lastX = lastX + 13;
		deleteItem.added(toolPanel, lastX, 0, wdelete, this);

		toolPanel.add(homeCateItem);
		toolPanel.add(separator);
		toolPanel.add(importClipItem);
		toolPanel.add(separator2);
		toolPanel.add(deleteItem);
		super.contentPanel.add(toolPanel);

	}

	private void registerKey() {
		// Navigation keys registered with the base dialog; the modifier 1 on F10 equals
		// InputEvent.SHIFT_MASK, matching the Shift+F10 menu handling in checkKey.
		registerKey(KeyEvent.VK_HOME, 0, false);
		registerKey(KeyEvent.VK_END, 0, false);
		registerKey(KeyEvent.VK_PAGE_UP, 0, false);
		registerKey(KeyEvent.VK_PAGE_DOWN, 0, false);
		registerKey(KeyEvent.VK_F10, 1, false);
		registerKey(KeyEvent.VK_BACK_SPACE, 0, false);
	}

	/**
	 * 获得按钮分页面板的行数
	 */

	private int getRowCount(int width) {
		// Counts the category entries of the selected tab, hidden ones included.
		int l = 0;
		if (tab.getSelectedIndex() == 0) {
			l = pCateVector.size();

		} else {
			l = sCateVector.size();
		}
		// n is l / width, raised by one when n is not a multiple of width; for 12 entries and
		// width 5 that is 2, then 3.
		int n = l / width;
		if (n % width != 0) {
			n += 1;
		}
		return n;
	}

	private void initPicButton() {
		// Replays the picture records first so that pCateVector is current.
		this.initShowingVector(0);
		int length = pCateVector.size();
		for (int i = 0; i < length; i++) {
			String str = pCateVector.get(i).toString();
			int j = str.indexOf("*");
			// Entries below pcate.length are the fixed ones, each with its own icon, and are
			// skipped when hidden with '-'; later entries are user categories and get the default
			// icon.
			if (i < pcate.length) {
				if (!str.substring(j + 1, str.length()).equals("-")) {
					ImageIcon icon = IconLoader.loadIcon(BuiltinClipGallery.pictureIcons[i], true);
					PushButton cb = getNewButton(str.substring(j + 1, str.length()), icon);
					// The help property carries the tab title, the same value set on every button
					// of the picture tab.
					cb.putClientProperty("help", "   图片   ");
					pButton.add(cb);
				}
			} else {
				PushButton cb = getNewButton(str.substring(j + 1, str
						.length()), defaultIcon);
				cb.putClientProperty("help", "   图片   ");
				pButton.add(cb);
			}

		}

	}

	private void initSouButton() {
		// Sound counterpart of initPicButton, run lazily the first time the sound tab is shown or
		// a sound import needs a category.
		this.initShowingVector(1);
		int length = sCateVector.size();
		for (int i = 0; i < length; i++) {
			String str = sCateVector.get(i).toString();
			int j = str.indexOf("*");

			if (i < scate.length) {

				if (!str.substring(j + 1, str.length()).equals("-")) {
					ImageIcon icon = IconLoader.loadIcon(BuiltinClipGallery.soundIcons[i], true);
					PushButton cb = getNewButton(str.substring(j + 1, str.length()), icon);
					cb.putClientProperty("help", "   声音  ");
					sButton.add(cb);
				}
			} else {
				PushButton cb = getNewButton(str
						.substring(j + 1, str.length()), defaultIcon);
				cb.putClientProperty("help", "   声音  ");
				sButton.add(cb);
			}

		}

	}

	/**
	 * 初始化CButton
	 * @param objType
	 *            图片或声音
	 * @param strCategory
	 *            类别
	 */

	private void initCButton(int objType, String strCategory) {
		String str = "";
		int type = 0, length;
		Vector tmpVector = (objType == 0) ? pCateVector : sCateVector;
		length = tmpVector.size();
		// Starts at 1 to skip the new-category entry; stops at the entry whose display part equals
		// strCategory and keeps that entry's directory part in str.
		int i = 1;
		while (i < length) {
			str = tmpVector.get(i).toString();
			if (str.substring(str.indexOf("*") + 1, str.length()).equals(
					strCategory)) {
				str = str.substring(0, str.indexOf("*"));
				// A built-in directory sets type 1 and turns i into its index in categoryItems,
				// since entries from 2 on map to categoryNames[i - 2]; a match at vector index 5
				// gives i = 3.
				if (isComponentChild(BuiltinClipGallery.categoryNames, str)) {
					type = 1;
					i = i - 2;
				}
				break;
			}
			i++;
		}

		// Full directory of the category, that is INSTALL_PATH, then pictureDir or soundDir, then
		// the directory name; list returns null when it is missing or not a directory.
		String s = (objType == 0) ? INSTALL_PATH.concat(BuiltinClipGallery.pictureDir
				.concat(str)) : INSTALL_PATH.concat(BuiltinClipGallery.soundDir.concat(str));
		String[] strArray = new File(s).list();
		Vector vectorItems = new Vector();

		// A built-in picture category lists its fixed items first, each as 'file*name', with a
		// rename from pClipMap taking priority over the default name; then come references to this
		// category, then any other picture files found in the directory.
		if (objType == 0 && type == 1) {
			// 内置类别的图片
			for (int j = 0; j < BuiltinClipGallery.categoryItems[i].length; j++)
				if (pClipMap.get(BuiltinClipGallery.categoryItems[i][j]) != null)
					vectorItems.add(j, BuiltinClipGallery.categoryItems[i][j].concat("*"
							.concat((String) pClipMap
									.get(BuiltinClipGallery.categoryItems[i][j]))));
				else
					vectorItems.add(j, BuiltinClipGallery.categoryItems[i][j].concat("*"
							.concat(ClipDefaults.names[i][j])));

			// References are kept when their category part equals the open category's display
			// name.
			int vl = pRefVector.size();
			for (int n = 0; n < vl; n++) {
				String strr = (String) pRefVector.get(n);
				if (strr.substring(strr.indexOf("*") + 1, strr.length())
						.equals(strCategory)) {
					vectorItems.add(strr);
				}
			}

			// Files already listed as built-in items are not added a second time.
			if (strArray != null) {
				for (int m = 0; m < strArray.length; m++)
					if (checkPicture(strArray[m])) {
						if (!isComponentChild(BuiltinClipGallery.categoryItems[i], strArray[m])) {
							vectorItems.add(strArray[m].concat("*".concat(strArray[m])));
						}
					}
			}
		} else if (strArray != null) {
			// Every other case, which includes all sound categories, is listed only when the
			// directory exists: references first, then matching picture or sound files from the
			// directory, each as 'file*file'.
			if (objType == 0) {

				int vl = pRefVector.size();
				for (int n = 0; n < vl; n++) {
					String strr = (String) pRefVector.get(n);
					if (strr.substring(strr.indexOf("*") + 1, strr.length())
							.equals(strCategory)) {
						vectorItems.add(strr);
					}
				}

				for (int j = 0; j < strArray.length; j++)
					if (checkPicture(strArray[j])) {
						vectorItems.add(strArray[j].concat("*".concat(strArray[j])));
					}

			} else {
				int vl = sRefVector.size();

				for (int n = 0; n < vl; n++) {
					String strr = (String) sRefVector.get(n);
					if (strr.substring(strr.indexOf("*") + 1, strr.length())
							.equals(strCategory)) {
						vectorItems.add(strr);
					}
				}

				for (int j = 0; j < strArray.length; j++)
					if (checkMedia(strArray[j])) {
						vectorItems.add(strArray[j].concat("*".concat(strArray[j])));

					}
			}

		}
		// Maps display name to path for pictures and is handed to the icon loader; two clips with
		// the same display name share one key, and the later path is kept.
		HashMap hashMap = new HashMap();
		try {
			int n = vectorItems.size();
			for (int j = 0; j < n; j++) {
				str = vectorItems.get(j).toString();
				// 带路径的是引用的外部剪辑，否则位于类别目录下
				int k = str.indexOf("*");
				String fp = str.substring(0, k);
				String realStr, trueCate;
				// A key with no separator is a file in the category directory: the name after '*'
				// loses its extension, and the path is the directory plus the file name.
				if (fp.indexOf(File.separator) == -1) {
					realStr = str.substring(k + 1, str.length());
					if (realStr.lastIndexOf('.') != -1) {
						realStr = realStr.substring(0, realStr.lastIndexOf('.'));
					}
					trueCate = s.concat(File.separator.concat(fp));
				} else {
					// A reference keeps its full path; the name is cut after the path's last
					// separator, so 'C:\clips\sun.png*Pets' gives 'sun.png*Pets' and then 'sun'
					// once everything from the last dot is dropped.
					realStr = str.substring(fp.lastIndexOf(File.separator) + 1, str
							.length());
					if (realStr.lastIndexOf('.') != -1) {
						realStr = realStr.substring(0, realStr.lastIndexOf('.'));
					}
					trueCate = fp;
				}
				// An entry whose file no longer exists gets no button, so a moved or deleted file
				// simply drops out of the grid.
				File tmp = new File(trueCate);
				if (tmp.exists()) {
					PushButton cb = null;
					// Picture buttons start without an icon and wait for the loader; every sound
					// button gets the same fixed icon.
					if (objType == 0) {
						hashMap.put(realStr, trueCate);
						cb = getNewButton(realStr, null);
					} else {
						ImageIcon itemIcon = IconLoader.loadIcon(1036);
						cb = getNewButton(realStr, itemIcon);
					}
					cb.setBorder(normalBorder);
					// The tooltip holds the full path; inserting, deleting and renaming all read
					// the path from it.
					cb.setToolTipText(trueCate);
					cb.setFlat(false);
					if (objType == 1)
						cb.putClientProperty("help", "   声音  ");
					else
						cb.putClientProperty("help", "   图片   ");
					cButton.add(cb);
				}
			}
			// The loader thread is given the live cButton vector and the name-to-path map.
			if (cButton.size() > 0) {
				IconLoaderThread t2 = new IconLoaderThread(this, cButton, hashMap);
				t2.start();
			}
			vectorItems = null;
			hashMap = null;
		} catch (Exception e) {
			// Any exception while building the buttons ends with message w10418; buttons already
			// added stay in cButton, and no loader is started.
			MessageDialog.showMessage(this, "w10418");
		}
	}

	/**
	 * 重置面板
	 */

	private void updatePanel(Vector vector, int width, boolean isModify) {

		// Clears the grid before the new set is laid out; the same contentPanel serves both
		// categories and clips.
		contentPanel.removeAll();
		contentPanel.updateUI();
		int length = vector.size();
		// Buttons go in full rows of width, then a last partial row: 12 buttons at width 5 give
		// multNum 2 and mod 2, a preferred height of 3 * 105 = 315, and the twelfth button at x
		// 105, y 210.
		int multNum = length / width;
		int mod = length % width;
		int buttonWidth = 100;
		int reduceWidth = 0;

		// The preferred height counts one extra row when there is a partial row, so the scroll
		// pane can reach it.
		if (mod == 0) {
			contentPanel.setPreferredSize(new Dimension(544 - reduceWidth,
					100 * multNum + 5 * multNum));
		} else {
			contentPanel.setPreferredSize(new Dimension(544 - reduceWidth,
					100 * (multNum + 1) + 5 * (multNum + 1)));
		}
		int m = 0;

		for (int i = 0; i < multNum; i++) {
			for (int j = 0; j < width; j++) {
				ComponentUtil2.addPreferred(((PushButton) vector.get(m)), contentPanel, j
						* buttonWidth + j * 5, i * buttonWidth + i * 5,
						buttonWidth, buttonWidth);

				m++;
			}
		}

		for (int j = 0; j < mod; j++) {
			ComponentUtil2.addPreferred(((PushButton) vector.get(m)), contentPanel, j
					* buttonWidth + j * 5, multNum * buttonWidth + multNum * 5,
					buttonWidth, buttonWidth);
			m = m + 1;
		}
		// Defaults for a non-empty category; the branches below narrow them.
		homeCateItem.setEnabled(!bulletFlag);
		importClipItem.setEnabled(true);
		defaultButton.setEnabled(true);
		// 类别视图中不能返回上一级，也不能导入或插入；
		// 剪辑为空时显示提示，并且插入和删除按钮不可用
		if (currentCate == null) {
			// Category list: back, import and insert are off, and the category at indexSelect gets
			// the border and is scrolled into view; the first category is used instead when
			// isModify is set or the index is out of range.
			tipLabel.setText(" 类别 1-" + m);
			homeCateItem.setEnabled(false);
			homeCateItem.setBorder(noBorder);
			homeCateItem.setOpaque(false);
			importClipItem.setEnabled(false);
			defaultButton.setEnabled(false);
			if (m > 0) {
				Object o = vector.get(0);
				if (!isModify && indexSelect < vector.size())
					o = vector.get(indexSelect);
				adjustCateBorder(o);
				adjustCateUI(o, 0);
				String str = ((PushButton) o).getText();
				// The new-category and favorites entries cannot be deleted.
				if (str.equals("新类别") || str.equals("收藏夹"))
					deleteItem.setEnabled(false);
				else
					deleteItem.setEnabled(true);
				((PushButton) o).requestFocus();
			}

		} else {
			// Opening a category resets the cursor to the default.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			if (m > 0) {
				tipLabel.setText(" 剪辑 1-" + m + " 在 " + currentCate);
				// Looks up the caller's bullet only on the first non-empty clip layout; resetting
				// to -1 beforehand prevents a second lookup.
				if (initBulletIdx == -2) {
					initBulletIdx = -1;
					initBulletPic(vector);
				}
				// Selects the preselected bullet when its index lies within the m clips, otherwise
				// the first clip.
				Object o = vector
						.get(initBulletIdx >= 0 && initBulletIdx < m ? initBulletIdx
								: 0);
				adjustContentBorder(o);
				adjustContentUI(o, 1);
				deleteItem.setEnabled(true);
				((PushButton) o).requestFocus();
			} else {
				// Empty category: the grid is replaced by the two message labels, and insert and
				// delete are disabled.
				tipLabel.setText("类别的标签中没有找到剪辑 " + currentCate
						+ " 类别 ");
				defaultButton.setEnabled(false);
				deleteItem.setEnabled(false);
				contentPanel.removeAll();
				contentPanel.add(label1);
				contentPanel.add(label2);
			}
		}
	}

	/**
	 * 新增加一个分类
	 */

	private void addNewCategory(int dtType, String strNewCate) {
		// A new category's directory key equals its display name; the record is written first, and
		// the button appears only if that succeeds.
		Vector valItem = (dtType == 0) ? pButton : sButton;
		if (modifyDoorsRecord(dtType, 2, strNewCate.concat("*".concat(strNewCate)), -1)) {
			PushButton newBtn = getNewButton(strNewCate, defaultIcon);
			valItem.add(newBtn);
			updatePanel(valItem, 5, false);
			newBtn.requestFocus();
		} else {
			// Fails, for instance, when a record with the same key already exists.
			MessageDialog.showMessage(this, "w10418");
		}

	}

	/**
	 * 删除类别
	 *
	 */

	private void deleteCategory(MenuButton mItem) {
		// The menu item's parent is the popup panel; the invoker's sub-component is the category
		// button the menu was opened on. Nothing happens if the item is not in a panel.
		PopupMenuPanel pMenuPanel = (PopupMenuPanel) mItem.getParent();
		if (pMenuPanel == null)
			return;

		ToolbarButton actionBtn = (ToolbarButton) pMenuPanel.getInvoker();
		deleteCategory((PushButton) actionBtn.getSubComponent());
	}

	private void deleteCategory(PushButton actionBtn) {
		String str = actionBtn.getText();
		// Asks for confirmation naming the category; result 2 cancels.
		int result = MessageDialog.showTitledMessageIn(this, "w20464", str, "");
		if (result == 2)
			return;

		int type = tab.getSelectedIndex();
		Vector t = (type == 0) ? pButton : sButton;
		Vector vCate = (type == 0) ? pCateVector : sCateVector;

		int length = vCate.size();
		// Rebuilds 'directory*display' for the record; if no entry matches, the plain name is
		// passed on and modifyDoorsRecord rejects it for lacking a '*'.
		String category = str;
		for (int i = 0; i < length; i++) {
			String item = vCate.get(i).toString();
			if (item.substring(item.indexOf("*") + 1,
					item.length()).equals(str)) {
				category = item.substring(0, item.indexOf("*")).concat("*".concat(str));
				break;
			}
		}
		// A built-in category gets a hide record, while a user category's record is removed; only
		// on success is its button dropped.
		if (modifyDoorsRecord(type, 1, category, -1)) {
			for (int i = 0; i < t.size(); i++)
				if (actionBtn == t.get(i)) {
					t.remove(actionBtn);
					break;
				}
			// isModify true makes updatePanel select the first category instead of the old
			// indexSelect.
			updatePanel(t, 5, true);
		}

	}

	/**
	 * 重命名类别名称
	 */

	private void renameCategory(MenuButton mItem) {
		PopupMenuPanel pMenuPanel = (PopupMenuPanel) mItem.getParent();
		if (pMenuPanel == null)
			return;
		ToolbarButton actionBtn = (ToolbarButton) pMenuPanel.getInvoker();
		PushButton menuBtn = (PushButton) actionBtn
				.getSubComponent();
		String oldCate = menuBtn.getText();
		// The dialog is prefilled with the current name.
		NewCategoryDialog dialog = new NewCategoryDialog(this, true,
				true, "重命名类别", oldCate);

		dialog.show();
		if (dialog.isConfirmed()) {
			String newCate = dialog.getInputText();
			// An unchanged name needs no record.
			if (oldCate != null && oldCate.equals(newCate))
				return;
			int type = tab.getSelectedIndex();
			Vector vCate = (type == 0) ? pCateVector : sCateVector;
			String category = "";
			int length = vCate.size();
			for (int i = 0; i < length; i++) {
				category = vCate.get(i).toString();
				if (category.substring(category.indexOf("*") + 1,
						category.length()).equals(oldCate)) {
					// The record keeps the directory key and takes the new display name, so
					// renaming 'Trip' stored as 'dir1*Trip' to 'Travel' gives 'dir1*Travel'. If no
					// entry matches, newCate stays the bare name and the record call returns
					// false.
					newCate = category.substring(0, category.indexOf("*")).concat("*".concat(newCate));
					break;
				}
			}
			if (modifyDoorsRecord(type, 0, newCate, -1)) {
				// The button text is taken from after the '*', which is the new display name.
				menuBtn.setText( newCate.substring( newCate.indexOf("*") + 1, newCate.length()));
				menuBtn.requestFocus();
				menuBtn.repaint();
			}
		}
	}

	/**
	 * 按下类别按钮，如果在分类按钮上按下回车，则要进行相应的动作
	 * @param tagNum 图片插入面板中标签的序号
	 * @param command 当前对象的文本
	 */

	private void dealCateAction(int tagNum, String command) {
		// Hides the category popup before acting on the chosen entry.
		cateMenu.setVisible(false);
		if (command.equals("新类别") || command.equals("新类别")) {
			// The new-category entry opens a naming dialog and leaves the view on the category
			// list.
			currentCate = null;
			NewCategoryDialog dialog = new NewCategoryDialog(this, true, true);
			dialog.show();
			if (dialog.isConfirmed()) {
				addNewCategory(tagNum, dialog.getInputText());
			}

		} else {
			// Any other entry opens that category: its index is remembered, the old clip buttons
			// are dropped, and the grid is refilled with the category's clips.
			currentCate = command;
			setSelectedCateIndex(currentCate);
			isStoppingGetIcon = true;
			cButton.removeAllElements();
			initCButton(tagNum, command);
			updatePanel(cButton, 5, false);
		}
	}

	/**
	 * 若源对象是类别按钮则进入该类别
	 * @param tagNum 图片插入面板中标签的序号
	 * @param source 当前对象
	 * @return 是类别按钮时返回1，否则返回-1
	 */

	private int getCateActionIndex(int tagNum, Object source) {
		// error becomes true when source is one of the current tab's category buttons, whose text
		// then becomes currentCate.
		boolean error = false;

		if (tagNum == 0) {
			PushButton cb;
			int length = pButton.size();
			for (int i = 0; i < length; i++) {
				cb = (PushButton) pButton.get(i);
				if (source == cb) {
					currentCate = cb.getText();
					error = true;
					break;
				}
			}
		} else if (tagNum == 1) {
			PushButton cb;
			int len = sButton.size();
			for (int i = 0; i < len; i++) {
				cb = (PushButton) sButton.get(i);
				if (source == cb) {
					currentCate = cb.getText();
					error = true;
					break;
				}
			}
		}

		if (error) {
			dealCateAction(tagNum, currentCate);
			return 1;
		}
		return -1;
	}

	/**
	 * 源对象是否为当前分页的类别按钮
	 */

	private boolean isCateButton(Object source) {
		boolean flag = false;

		// Focus events can arrive before initTab has created the tab; they are treated as not
		// coming from a category button.
		if (this.tab == null)
			return false;

		int pos = tab.getSelectedIndex();
		if (pos == 0) {
			int pLength = pButton.size();
			for (int i = 0; i < pLength; i++) {
				if (source == pButton.get(i)) {
					flag = true;
					break;
				}
			}
		} else if (pos == 1) {
			int pLength = sButton.size();
			for (int i = 0; i < pLength; i++) {
				if (source == sButton.get(i)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 设置当前类别按钮的索引
	 *
	 * @param strCapt
	 *            类别名称
	 */

	private void setSelectedCateIndex(String strCapt) {
		// Leaves indexSelect unchanged when no button has that text; an empty list, or a tab other
		// than 0 or 1, resets it to 0.
		int i = 0;
		int curIndex = tab.getSelectedIndex();
		if (curIndex == 0) {
			PushButton cb;
			int pCount = pButton.size();
			if (pCount == 0)
				indexSelect = 0;
			for (; i < pCount; i++) {
				cb = (PushButton) pButton.get(i);
				if (strCapt.equals(cb.getText())) {
					indexSelect = i;
					break;
				}
			}
		} else if (curIndex == 1) {
			PushButton cb;
			int sCount = sButton.size();
			if (sCount == 0)
				indexSelect = 0;
			for (; i < sCount; i++) {
				cb = (PushButton) sButton.get(i);
				if (strCapt.equals(cb.getText())) {
					indexSelect = i;
					break;
				}
			}
		} else
			indexSelect = 0;
	}


	/**
	 * 判断类别向量pCateVector、sCateVector或cButton中
	 * 是否有与input元素相同的元素
	 *
	 * @param strInput
	 * @param objType
	 * @param isCateVector
	 * @return boolean
	 */
	protected boolean isCateOrContentExist(String strInput, int objType,
			boolean isCateVector) {
		// Category entries are compared by their display part and clip buttons by their text, both
		// case-sensitively, whereas existNameInContentButton ignores case.
		Vector v = isCateVector ? ((objType == 0) ? pCateVector : sCateVector)
				: cButton;
		if (v == null || strInput == null)
			return false;
		int vl = v.size();
		if (isCateVector) {
			for (int i = 0; i < vl; i++) {
				String str = v.get(i).toString();
				if (strInput.equals(str
						.substring(str.indexOf("*") + 1, str.length())))
					return true;
			}
			return false;
		} else {
			for (int i = 0; i < vl; i++) {
				if (strInput.equals(((PushButton) v.get(i)).getText()))
					return true;
			}
			return false;
		}
	}

	/**
	 * 从文件系统中导入图片或声音
	 */
	private void importFromFile() {
		// The sound tab needs the multimedia plugin; without it nothing is imported.
		AppSystem appSystem = AppSystem.getInstance(this);
		int objType = tab.getSelectedIndex();
		if (objType == 1 && !appSystem.checkMultimediaPlugin())
			return;
		FileChooser.setSkipPreview(true);
		FileChooser fc = new FileChooser(appSystem, this, 6);
		FileFilter	filter1 = new FileFilter(new String[] { "jpg", "jpeg", "wmf",
						"gif", "bmp", "png", "emf", }, "所有图片");
		fc.addFilter(filter1);
		FileFilter	filter2 = new FileFilter(new String[] { "wav", "mid", }, "所有声音文件");
		// Sound files can be chosen only in insert mode.
		if (!bulletFlag)
			fc.addFilter(filter2);
		fc.setMessage("将剪辑加入到剪辑库中");
		fc.setApproveText("导入(O)");
		fc.setApproveMnemonic("导入(O)", 'O');
		// 设置FileFilter
		if (objType == 0) {
			fc.setDefaultFilter(filter1);
		} else if (objType == 1){
			if(!bulletFlag)
				fc.setDefaultFilter(filter2);
		}
		fc.show();
		File file[] = fc.getSelectedFiles();
		File tmpFile = null;
		int vSize = 0;
		// A cancelled or empty selection closes the chooser and imports nothing.
		if (file == null || (vSize = file.length) == 0) {
			fc.closeChooser();
			return;
		}
		// More than 45 files prompts first; an answer of 0 aborts the import.
		if (vSize > 45) {
			int tmp = MessageDialog.showTitledMessageIn(this, "c51055", "45", "");
			if (tmp == 0) {
				fc.closeChooser();
				return;
			}
		}

		boolean firstImport = true;
		int importedCount = 0;
		int importOption = 0;
		String str = null;
		HashMap imgPathMap = new HashMap();

		for (int i = 0; i < vSize; i++) {
			tmpFile = file[i];

			// Directories and null entries are skipped silently.
			if (tmpFile == null || !tmpFile.isFile())
				continue;
			str = tmpFile.getName();

			// The type comes from the file's own extension, so it can differ from the tab that was
			// active.
			int vtype = getFileType(str);
			if (vtype == -1) {
				MessageDialog.showTitledMessageIn(this, "w10177", str, " ");
				continue;
			}
			// The name without its extension becomes the clip's display name and must not clash,
			// ignoring case, with a clip already shown; a clash skips only that file.
			str = str.substring(0, str.lastIndexOf('.'));
			if (existNameInContentButton(str)) {
				MessageDialog.showTitledMessageInDialog(this, "e11139", str);
				continue;
			}
			// 第一次导入时选择导入方式，用户取消则不做任何操作
			if (firstImport) {
				// The option dialog is told whether the first file lies on a network path; the
				// option chosen then applies to every later file.
				ClipOptionDialog dialog = new ClipOptionDialog(this, true, isNetFile(tmpFile));
				dialog.show();
				if (!dialog.isConfirmed()) {
					fc.closeChooser();
					return;
				}
				importOption = dialog.getSelectedOption();

				firstImport = false;
			}
			// 0：复制，1：移动，2：引用
			if (importOption == 0) {
				if (copyToGallery(tmpFile, vtype)) {
					// For copies and references the loader is pointed at the source file, which
					// stays where it was.
					imgPathMap.put(file[i].getName().substring(0,
							file[i].getName().lastIndexOf('.')), file[i].getPath());
					importedCount++;
				}
			} else if (importOption == 1) {
				if (moveToGallery(tmpFile, vtype)) {
					// After a move the source is gone, so the loader gets the gallery path from
					// the tooltip of the button the copy just appended.
					PushButton cb = (vtype == 0) ? (PushButton) ipButton
							.get(ipButton.size() - 1) : (PushButton) isButton
							.get(isButton.size() - 1);
					imgPathMap.put(file[i].getName().substring(0,
							file[i].getName().lastIndexOf('.')), cb.getToolTipText());
					importedCount++;
				}
			} else if (importOption == 2) {
				if (referenceFile(tmpFile, vtype)) {
					imgPathMap.put(file[i].getName().substring(0,
							file[i].getName().lastIndexOf('.')), file[i].getPath());
					importedCount++;
				}
			}
		}
		isStoppingGetIcon = true;
		int size = 0;
		// Uses the tab index captured before the loop; the last importedCount buttons of the
		// imported list are the ones made in this run, so with 7 buttons of which 3 are new,
		// indexes 4 to 6 join the open category.
		if (objType == 0) {
			if ((size = ipButton.size()) <= 0 || importedCount == 0) {
				fc.closeChooser();
				return;
			}
			for (int j = size - importedCount; j < size; j++) {
				cButton.add(ipButton.get(j));
			}
		} else{
			if ((size = isButton.size()) <= 0 || importedCount == 0) {
				fc.closeChooser();
				return;
			}
			for (int j = size - importedCount; j < size; j++) {
				cButton.add(isButton.get(j));
			}
		}
		// A new loader runs over the whole clip list, with a map that covers only the new files.
		if (cButton.size() > 0) {
			IconLoaderThread t3 = new IconLoaderThread(this, cButton,
					imgPathMap);
			t3.start();
		}
		// Lays out the grid again so the new clips appear after the existing ones.
		updatePanel(cButton, 5, false);
		repaint();
		fc.closeChooser();
		fc=null;
		file=null;
	}

	/**
	 * 复制文件到剪辑库
	 *
	 * @param tmpFile
	 * 			文件
	 * @param objectType
	 * 			文件类型
	 * @return boolean
	 */

	private boolean copyToGallery(File tmpFile, int objectType) {
		File targetFile = null;
		String vStr = tmpFile.getName();
		// Nothing can be copied outside a real category: the category list and the new-category
		// entry both return false.
		if (this.currentCate == null || this.currentCate.equals("新类别")) {
			return false;
		}
		String cate = this.currentCate;
		// Resolves the display name to its directory key in the vector for the file's type; a
		// category name from one tab may be absent from the other tab's list.
		Vector vector = (objectType == 0) ? pCateVector : sCateVector;
		int length = vector.size();
		boolean exist = false;
		for (int i = 0; i < length; i++) {
			String scate = vector.get(i).toString();
			int pos = scate.indexOf("*");
			if (cate.equals(scate.substring(pos + 1, scate.length()))) {
				cate = scate.substring(0, pos);
				exist = true;
				break;
			}
		}
		// When it is missing, a user category of that name is recorded for this type, with the
		// sound buttons built first if they never were, and gets a button; cate then keeps the
		// display name, which becomes the directory.
		if (!exist) {
			if (objectType == 1 && sButton.size() == 0)
				initSouButton();
			if (modifyDoorsRecord(objectType, 2, this.currentCate.concat("*".concat(this.currentCate)), -1)) {
				PushButton newBtn = getNewButton(this.currentCate, defaultIcon);
				(objectType == 0 ? pButton : sButton).add(newBtn);
			}
		}
		StringBuffer strbfPath = new StringBuffer();
		if (objectType == 0) {
			// Creates the category directory when needed; mkdir creates only the last level.
			File dirFile = new File( strbfPath.append(INSTALL_PATH).append(BuiltinClipGallery.pictureDir).append(cate).toString());

			if (!dirFile.exists())
				dirFile.mkdir();
			strbfPath.delete(0, strbfPath.length());
			targetFile = new File( strbfPath.append(INSTALL_PATH).append(BuiltinClipGallery.pictureDir)
							.append(cate).append(BuiltinClipGallery.pathSeparator).append(vStr).toString());

			// An existing target asks whether to overwrite; any answer other than 0 keeps it, and
			// copying a file onto itself is refused.
			if (targetFile.exists()) {
				int resu = MessageDialog.showTitledMessageIn(this, "w50550", vStr, "");
				if (resu != 0) {
					return false;
				} else {
					if (tmpFile.equals(targetFile)) {
						return false;
					}
				}
			}
		} else if (objectType == 1) {
			File dirFile = new File( strbfPath.append(INSTALL_PATH).append(BuiltinClipGallery.soundDir).append(cate).toString());
			if (!dirFile.exists())
				dirFile.mkdir();
			strbfPath.delete(0, strbfPath.length());
			targetFile = new File( strbfPath.append(INSTALL_PATH).append(BuiltinClipGallery.soundDir)
							.append(cate).append(BuiltinClipGallery.pathSeparator).append(vStr) .toString());

			if (targetFile.exists()) {
				int resu = MessageDialog.showTitledMessageIn(this, "w50550", vStr, "");
				if (resu != 0) {
					return false;

				} else {
					if (tmpFile.equals(targetFile)) {
						return false;
					}
				}
			}
		}
		boolean success = false;
		// 复制剪辑
		try (FileInputStream	in = new FileInputStream(tmpFile);
				FileOutputStream	out = new FileOutputStream(targetFile)) {
			byte b[] = new byte[1024];
			// Copies in 1 KB blocks until read returns -1; both streams close when the try block
			// is left.
			int length_ = in.read(b);
			while (length_ != -1) {
				out.write(b, 0, length_);
				length_ = in.read(b);
			}
			success = true;
		} catch (FileNotFoundException err) {
			MessageDialog.showMessage(this, "e11119");
		}catch (IOException e) {
			// A failed write deletes the partial target; a file that cannot be opened only shows a
			// message.
			targetFile.delete();
			MessageDialog.showMessage(this, "w10259");
		}
		// On success the tab switches to the file's type before the button is made.
		if (success) {
			tab.setSelectedIndex(objectType);
			vStr = vStr.substring(0, vStr.lastIndexOf('.'));
			PushButton cb = null;
			if (objectType == 0) {
				cb = getNewButton(vStr, null);
			} else {
				ImageIcon itemIcon = IconLoader.loadIcon(1036);
				cb = getNewButton(vStr, itemIcon);
			}
			cb.setBorder(normalBorder);
			// The new button is registered only in ipButton or isButton; importFromFile adds it to
			// cButton after its loop.
			cb.setToolTipText(targetFile.getPath());
			cb.setFlat(false);
			if (objectType == 0)
				ipButton.add(cb);
			else if (objectType == 1)
				isButton.add(cb);
			return true;
		} else
			return false;
	}

	/**
	 * 将File转移到剪辑库
	 *
	 * @param f
	 * 			文件
	 * @param objectType
	 * 			类型
	 * @return boolean
	 */

	private boolean moveToGallery(File f, int objectType) {
		// A move is a copy followed by deleting the source; success is decided by the copy alone.
		if (copyToGallery(f, objectType)) {
			f.delete();
			return true;
		} else
			return false;
	}

	/**
	 * 增加导入的文件的引用
	 *
	 * @param rs
	 * @param objectTypeFile
	 * 			类型
	 * @return boolean
	 */
	private boolean referenceFile(File rs, int objectTypeFile) {
		// Refuses outside a real category, as copyToGallery does.
		if (this.currentCate == null || this.currentCate.equals("新类别"))
			return false;
		String str = rs.getPath();
		String fname = rs.getName();

		Vector vCate = (objectTypeFile == 0) ? pCateVector : sCateVector;
		String trueCate = this.currentCate;
		int length = vCate.size();

		// Resolves the directory key of the open category; the record itself stores the display
		// name.
		for (int i = 0; i < length; i++) {
			String cateS = vCate.get(i).toString();
			int j = cateS.indexOf("*");
			if (trueCate
					.equals(cateS.substring(j + 1, cateS.length()))) {
				trueCate = cateS.substring(0, j);
				break;
			}
		}

		// Records the reference as 'path*display' with action 4; a reference already stored for
		// the same category returns false and adds no button.
		if (modifyDoorsRecord(objectTypeFile, 4, str.concat("*".concat(this.currentCate)), -1)) {
			String ctt = (objectTypeFile == 0) ? BuiltinClipGallery.pictureDir : BuiltinClipGallery.soundDir;
			StringBuffer strbfPath = new StringBuffer();
			// The category directory is created even though the file stays outside, because
			// initCButton lists references for categories other than built-in picture ones only
			// when that directory exists.
			File dirFile = new File( strbfPath.append(INSTALL_PATH).append(ctt).append(trueCate).toString());
			if (!dirFile.exists())
				dirFile.mkdir();
			strbfPath.delete(0, strbfPath.length());

			fname = fname.substring(0, fname.lastIndexOf('.'));
			PushButton cb = null;
			if (objectTypeFile == 0)
			{
				cb = getNewButton(fname, null);
			}else{
				ImageIcon itemIcon = IconLoader.loadIcon(1036);
				cb = getNewButton(fname, itemIcon);
			}
			cb.setBorder(normalBorder);
			// The tooltip is the outside path, which deleteElement later uses to find the
			// reference record.
			cb.setToolTipText(str);
			cb.setFlat(false);
			if (objectTypeFile == 0) {
				tab.setSelectedIndex(objectTypeFile);
				ipButton.add(cb);
			} else if (objectTypeFile == 1) {
				tab.setSelectedIndex(objectTypeFile);
				isButton.add(cb);
			}
			return true;
		}

		return false;
	}

	/**
	 * 删除元素
	 *
	 */
	private void deleteElement(MenuButton item) {
		// Resolves the clicked clip from the popup the same way deleteCategory resolves a
		// category.
		PopupMenuPanel	pMenuPanel = (PopupMenuPanel) item.getParent();
		if (pMenuPanel == null)
			return;
		deleteElement((PushButton) ((ToolbarButton) pMenuPanel
				.getInvoker()).getSubComponent());
	}

	private void deleteElement(PushButton menuBtn) {
		// Result 2 cancels.
		int buttonFirm = MessageDialog.showMessage(this, "w20465");
		if (buttonFirm == 2) {
			return;
		}

		StringBuffer strbfPath = new StringBuffer(menuBtn.getToolTipText());
		String truePath = strbfPath.toString();
		// A tooltip that begins with the built-in prefix is relative and gets INSTALL_PATH put in
		// front; truePath keeps the text as shown, for matching buttons and records.
		if (strbfPath.substring(0, 9).equals(BuiltinClipGallery.builtinPrefix)) {
			strbfPath = strbfPath.insert(0, INSTALL_PATH);
		}
		int typet = tab.getSelectedIndex();

		// A file under INSTALL_PATH is deleted from disk, and its button is removed only if the
		// deletion succeeds.
		if (strbfPath.toString().startsWith(INSTALL_PATH)) {
			File f = new File(strbfPath.toString());
			if (f.delete()) {
				removeButton(typet, truePath, menuBtn);
			} else {
				MessageDialog.showTitledMessageIn(this, "e10048", f
						.getName(), "");
				return;
			}
		} else {
			// 引用的外部剪辑只删除引用记录，否则删除文件
			File rs = new File(strbfPath.toString());

			// Outside files: a matching reference record is removed and the file itself is left
			// alone.
			Vector ret = (typet == 0) ? pRefVector : sRefVector;
			int length = ret.size();
			for (int i = 0; i < length; i++) {
				String s = ret.get(i).toString();
				if (s.substring(0, s.indexOf("*")).equals(truePath)
						&& modifyDoorsRecord(typet, 5, s, -1)) {
					removeButton(typet, truePath, menuBtn);
					if (cButton.size() <= 0)
						altButton.requestFocus();
					return;
				}
			}

			// An outside path with no reference record is deleted from disk.
			if (!rs.delete()) {
				MessageDialog.showTitledMessageIn(this, "e10048", rs .getName(), "");
				return;
			}
			removeButton(typet, truePath, menuBtn);
		}
		// Once the last clip is gone, focus moves to the cancel or close button.
		if (cButton.size() <= 0)
			altButton.requestFocus();
	}

	/**
	 * 重命名剪辑
	 *
	 */
	private void renameClip(MenuButton item) {
		PopupMenuPanel	pMenuPanel = (PopupMenuPanel) item.getParent();
		if (pMenuPanel == null)
			return;
		PushButton menuBtn = (PushButton) ((ToolbarButton) pMenuPanel
				.getInvoker()).getSubComponent();

		String cate = menuBtn.getText();
		// The tooltip path decides whether the clip is a built-in item or an ordinary file.
		String path = menuBtn.getToolTipText();

		NewCategoryDialog dialog = new NewCategoryDialog(this, true,
				"重命名剪辑", "输入新名称(N):", cate);

		dialog.show();
		if (dialog.isConfirmed()) {
			String newCate = dialog.getInputText();
			if (newCate.equals(cate))
				return;
			// ftype keeps the extension with its dot, for example '.png', so the renamed file
			// keeps its type.
			String ftype = path.substring(path.lastIndexOf('.'), path.length());
			File file = new File(path);
			if (file == null)
				return;
			// The parent directory's name is checked against the built-in category names.
			String fileParentName = file.getParentFile().getName();
			if (fileParentName == null)
				return;
			boolean exist = false;
			int k = 0;
			while (k < BuiltinClipGallery.categoryNames.length) {
				// 内置剪辑只记录新名称
				if (BuiltinClipGallery.categoryNames[k++].equals(fileParentName)) {
					exist = true;
					break;
				}
			}
			// The k++ in the test has moved past the match, so this steps back: a match at index 2
			// leaves k at 2.
			k--;
			// A built-in item is never renamed on disk; only a clip-name record 'file*newName' is
			// written for category k.
			if (exist && isComponentChild(BuiltinClipGallery.categoryItems[k], file.getName())) {
				if (modifyDoorsRecord(tab.getSelectedIndex(), 3,
						file.getName().concat("*".concat(newCate)), k)) {
					menuBtn.setText(newCate);
				}
				return;
			}

			// Other clips are renamed in place to the new name plus the old extension, so
			// dir/sun.png becomes dir/moon.png; a failed rename ends the method with nothing
			// changed.
			if (file.exists()) {
				String p = file.getParentFile().getPath();
				String ps = p.concat(File.separator.concat(newCate.concat(ftype)));
				try {
					if (!file.renameTo(new File(ps)))
						return;
				} catch (Exception e) {
					return;
				}
				int type = tab.getSelectedIndex();
				// A reference to the old path is replaced by one for the new path with the same
				// category suffix.
				Vector ret = (type == 0) ? pRefVector : sRefVector;
				int length = ret.size();
				for (int i = 0; i < length; i++) {
					String s = ret.get(i).toString();
					if (s.substring(0, s.indexOf("*")).equals(
							file.getPath())) {
						modifyDoorsRecord(type, 5, s, -1);
						modifyDoorsRecord(type, 4, ps.concat(s.substring(s
								.indexOf("*"), s.length())), -1);
					}
				}
				menuBtn.setText(newCate);
				// The tooltip takes the new path so that later deletes and inserts find the file.
				menuBtn.setToolTipText(ps);
			}
		}

	}

	/**
	 * 在文档中插入图片/或声音
	 * @param source 当前对象
	 * @param binder 工程文件
	 * @param button 确定按钮是否获得焦点
	 */

	private void insertInApp(Object source, AppDocument binder,
			boolean button) {
		// The view mode picks the target: 0 the workbook path, 1 and 3 the text path, 2 the
		// presentation path, and SketchServices.getAppId() the sketch path.
		applicationIndex = binder.getContext().viewMode;
		if (applicationIndex == 0) {
			insertToSS((CommandReceiver) source, binder.getWorkbook());

		} else if (applicationIndex == 1
				|| applicationIndex == 3) {
			insertToWP();
		} else if (applicationIndex == 2) {
			insertToPG();
		} else if (applicationIndex == SketchServices.getAppId()) {
			insertToSketch();
		}
		// 插入后取消按钮变为关闭按钮
		altButton.setText("关闭");
		// Every caller passes true, so focus is left where it is.
		if (!button)
			requestFocusInWindow();
	}

	/** 在绘制文档中插入图片 */
	private void insertToSketch() {
		// Only pictures are inserted here; with the sound tab selected nothing happens.
		String filepath = getInsertFilePath();
		if (filepath == null) {
			return;
		}
		int type = tab.getSelectedIndex();
		if (type == 0) {
			hasInsert();
			// The paste command comes from the sketch drag handler and is registered as one
			// undoable edit; without a handler nothing is inserted.
			ShapeDragHandler handler = SketchServices.getDragHandler(binder.getContext());
			if (handler != null) {
				CellCommand cc = handler.createPasteItem(binder.getContext(), filepath);
				binder.getContext().getMediator().fireUndoableEditUpdate(
						cc, "插入图片");
			}
		}
	}

	/**
	 * 插入到SS中
	 *
	 */
	private void insertToSS(CommandReceiver command,
			IWorkbook workbook) {

		// Insert mode from the document settings: modes 0 and 1 replace at the active cell, while
		// mode 2 and above do not.
		int mode = workbook.getDocument().getContext()
				.getSettings().getInsertMode();
		Sheet sheet = workbook.getActiveSheet();
		int row = sheet.getActiveRow();
		int col = sheet.getActiveCol();

		// In modes 0 and 1, an active cell inside a solid overlap cancels the insert before any
		// clip is looked up.
		if ((mode == 0 || mode == 1)
				&& SheetOps.hasSolidOverlapWithFlag(sheet, row, col, row, col,
						true))
			return;

		String filepath = getInsertFilePath();
		if (filepath == null) {
			return;
		}

		int type = tab.getSelectedIndex();
		if (type == 0) {
			if (mode == 2) {
				hasInsert();
			}
			boolean replace = mode >= 2 ? false : true;

			// When the receiving component has focus, replacing is on and the active cell already
			// holds an object, the insert is skipped.
			if (((JComponent) command).hasFocus() && replace && sheet.getOverlapChecker().hasObjectAt(sheet, row, col))
				return;

			// Builds the insert command for the active row and column and fires it through the
			// sheet's undo manager.
			CellCommand cc = sheet.getOverlapChecker()
					.createInsertCommand(command, filepath, sheet, row,
							col, replace, true);
			sheet.getUndoManager().fireUndoableEditUpdate(cc, "插入图片");
		} else if (type == 1) {
			// Sounds go in through MediaInserter only when the context allows inserts.
			if (workbook.getDocument().getContext()
					.isInsertAllowed())
				MediaInserter.insertFile(filepath, sheet, row, col);
		}
	}

	/**
	 * 插入到WP中
	 *
	 */
	private void insertToWP() {
		IShapeMediator mediator = binder.getContext().getMediator();
		String filepath = getInsertFilePath();
		if (filepath == null) {
			return;
		}

		int type = tab.getSelectedIndex();
		// Pictures go through the mediator and are then recorded for the document with
		// InsertedClips; tab index 1 or 2 inserts media instead.
		if (type == 0) {
			mediator.insertPicture(getInsertFilePath());
			InsertedClips.addPictureRef(mediator.getWord(), filepath);
		} else if (type == 1 || type == 2) {
			mediator.insertMedia(filepath, "插入声音");
			InsertedClips.addMediaRef(mediator.getWord(), filepath);
		}
	}

	/** 插入到演示文稿中 */
	private void insertToPG() {
		String filepath = getInsertFilePath();
		if (filepath == null) {
			return;
		}

		// 只插入项目符号图片，然后关闭对话框
		if (pgCloseFlag) {
			// Bullet-only presentation case: sets insertFlag before closing so that extraAction
			// keeps the tab and the clip list.
			insertFlag = true;
			DialogUtil.applyBullet(filepath);
			close();
			return;
		}
		int type = tab.getSelectedIndex();
		if (type == 0) { // 插入图片
			hasInsert();
			// queryValue 48 on the target yields the insert command for the path, and queryValue
			// 18 the mediator that registers it as an undoable edit.
			CellCommand cc = (CellCommand) ((CommandTarget) pane).queryValue(48, filepath);
			// The built-in prefix is expanded with the root path only after the command is made,
			// and the expanded path goes to PageHelper.addPicture.
			if (filepath.substring(0, 9).equals(BuiltinClipGallery.builtinPrefix)) {
				filepath = SystemPaths.getRootPath() + filepath;
			}
			((IShapeMediator) ((CommandTarget) pane).queryValue(18, null)).fireUndoableEditUpdate(cc,"插入图片");
			PageHelper.addPicture(filepath);
		} else if (type == 1 || type == 2) {
			// Sounds are passed as an array of this dialog, the path and TRUE through queryValue
			// 258, then recorded with PageHelper.addMedia.
			Object[] re = { this, filepath, Boolean.TRUE };
			((CommandTarget) pane).queryValue(258, re);
			PageHelper.addMedia(filepath, true, false);
		}
	}

	/**
	 * 插入项目符号
	 *
	 */
	private void pgInsertBullet() {
		// Stores the chosen path and whether it is outside BuiltinClipGallery.bulletPictures, for the
		// caller to read after the dialog closes.
		picturePath = getInsertFilePath();
		if (picturePath == null) {
			return ;
		}

		// A path that equals none of the built-in bullet picture names counts as external.
		isExternal = isExternalFile(picturePath);
		// Closes at once; a null path returns earlier and leaves the dialog open.
		close();
	}

	/**
	 * 返回所有类别
	 *
	 */

	private void homeCateAction(boolean isModification) {
		// Returns to the category list, dropping the open category and its clip buttons.
		this.currentCate = null;
		isStoppingGetIcon = true;
		cButton.clear();

		int type = tab.getSelectedIndex();

		if (type == 0) {
			// The tab's panel is emptied and rebuilt; adding the shared tip label and scroll pane
			// moves them onto this panel, since a Swing component has only one parent.
			picturePanel.removeAll();
			picturePanel.updateUI();
			// Category buttons are built only the first time a tab is used.
			if (pButton.size() == 0) {
				initPicButton();
			}
			int pe = pButton.size();
			tipLabel.setText(" 类别 1-" + pe);
			tipLabel.setBounds(10, 0, 544 - 0, 20);
			picturePanel.add(tipLabel);
			// Clears leftover selection borders; updatePanel then selects one.
			clearBorder(pButton, 0);
			picturePanel.add(scrollPane);
			updatePanel(pButton, 5, isModification);

		} else if (type == 1) {
			soundPanel.removeAll();
			soundPanel.updateUI();
			if (sButton.size() == 0) {
				initSouButton();
			}
			int sh = sButton.size();
			tipLabel.setText(" 类别 1-" + sh);
			soundPanel.add(tipLabel);
			clearBorder(sButton, 0);
			soundPanel.add(scrollPane);
			updatePanel(sButton, 5, isModification);
		}
	}

	/**
	 * 源对象是否在内容面板中
	 *
	 * @param source
	 *            源对象
	 * @return boolean 结果
	 */
	private boolean isContentButton(Object source) {
		// Identity check against the open category's clip buttons.
		if (cButton == null)
			return false;
		int length = cButton.size();
		boolean exist = false;
		for (int i = 0; i < length; i++) {
			if (source == cButton.get(i)) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * 指定的名称是否存在与内容ActionButton相同的文本
	 *
	 * @param name
	 *            指定的名称
	 * @return boolean
	 */
	private boolean existNameInContentButton(String name) {
		PushButton cb;
		if (cButton == null || name == null)
			return false;
		int length = cButton.size();
		boolean exist = false;
		for (int i = 0; i < length; i++) {
			cb = (PushButton) cButton.get(i);
			// The comparison ignores case, so an existing clip 'Sun' blocks importing 'sun.png'.
			if (name.equalsIgnoreCase(cb.getText())) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * 删除图片或声音剪辑的按钮
	 *
	 * @param typet
	 *            图片或声音
	 * @param cmds
	 *            剪辑的路径
	 */

	private void removeButton( int typet, String cmds, PushButton menuBtn) {
		// Removes the button from the open category and, matched by tooltip path, from the
		// imported lists, then lays out the grid again.
		cButton.remove(menuBtn);
		if (typet == 0) {
			int length = ipButton.size();
			for (int i = 0; i < length; i++) {
				if (cmds.equals(((PushButton) ipButton.get(i))
						.getToolTipText())) {
					ipButton.remove(i);
					break;
				}
			}
		} else if (typet == 1) {
			int length = isButton.size();
			for (int i = 0; i < length; i++) {
				if (cmds.equals(((PushButton) isButton.get(i))
						.getToolTipText())) {
					isButton.remove(i);
					break;
				}
			}
		}
		updatePanel(cButton, 5, false);
	}

	/**
	 * 获得内容ActionButton的索引
	 *
	 * @param source
	 *            对象
	 * @return int 索引
	 */
	private int getContentActionIndex(Object source) {
		PushButton cb;
		int length = cButton.size();
		// Returns the clip's position, or -1 when it is not in cButton or the list is empty.
		if (length == 0)
			return -1;
		int result = -1;
		for (int i = 0; i < length; i++) {
			cb = (PushButton) cButton.get(i);
			if (source == cb) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * 获取一个新的ActionButton
	 *
	 * @param text
	 *            按钮的文本
	 * @param image
	 *            图片
	 * @return 按钮
	 */
	private PushButton getNewButton(String text, ImageIcon image) {
		int gap = 0;
		PushButton cb;
		// Buttons without an image are used for pictures, whose icon the loader supplies later.
		if (image == null) {
			cb = new PushButton(text);
		} else {
			cb = new PushButton(text, image);
		}
		// Every button reports mouse, action and focus events to this dialog; focus is what drives
		// selection.
		cb.bind(this);
		cb.setForeground(textColor);
		cb.setVerticalTextPosition(AbstractButton.BOTTOM);
		cb.setHorizontalTextPosition(AbstractButton.CENTER);
		cb.setVerticalAlignment(SwingConstants.BOTTOM);
		cb.setHorizontalAlignment(SwingConstants.CENTER);
		// Centers the icon and label in the 100-pixel cell: with a 16-pixel font height and a
		// 48-pixel icon the gap is (100 - 16 - 48 - 8) / 2 = 14; a gap of zero or less keeps the
		// default.
		if (image != null) {
			gap = cb.getFontMetrics(cb.getFont()).getHeight();
			gap = 100 - gap - image.getIconHeight() -8;
			if (((gap = gap / 2) > 0))
				cb.setIconTextGap(gap);
		}
		// Starts with the category-style border; clip buttons get normalBorder afterwards.
		cb.setBorder(bottomBorder);
		cb.setFocusPainted(false);
		cb.addMouseListener(this);
		cb.addActionListener(this);
		cb.addFocusListener(this);
		return cb;
	}

	/**
	 * 清除对象上的边框，或显示缺省的边框
	 * @param v		向量
	 * @param objectType		类型
	 */

	private void clearBorder(Vector v, int objectType) {
		int length = v.size();
		// Type 0 restores the category style and type 1 the clip style, and both unselect every
		// button.
		if (objectType == 0) {
			for (int i = 0; i < length; i++) {
				Object source_ = v.get(i);
				((PushButton) source_).setBorder(bottomBorder);
				((PushButton) source_).setSelected(false);
			}
		} else if (objectType == 1) {
			for (int i = 0; i < length; i++) {
				Object source_ = v.get(i);
				((PushButton) source_).setBorder(normalBorder);
				((PushButton) source_).setSelected(false);
			}
		}
	}

	/**
	 * 调整选中分类按钮的边框颜色(Selected Edge Line)
	 * @param source 要调整的对象
	 */

	private void adjustCateBorder(Object source) {
		// Toolbar buttons never take the category selection.
		if (source == homeCateItem || source == importClipItem
				|| source == deleteItem)
			return;
		PushButton cb = (PushButton) source;
		// Only one category button wears selectBorder at a time.
		if (currentButton != null && currentButton != cb) {
			currentButton.setBorder(bottomBorder);
		}
		currentButton = cb;
		cb.setBorder(selectBorder);
		String str = cb.getText();
		if (str.equals("新类别") || str.equals("收藏夹"))
			deleteItem.setEnabled(false);
		else
			deleteItem.setEnabled(true);
	}

	/**
	 * 调整选中内容按钮的边框颜色(Selected Edge Line)
	 * @param source 要调整的对象
	 */

	private void adjustContentBorder(Object source) {
		if (source == homeCateItem || source == importClipItem
				|| source == deleteItem)
			return;

		// Also sets the selected state that getInsertFilePath reads.
		PushButton cb = (PushButton) source;
		if (contentButton != null && contentButton != cb) {
			contentButton.setBorder(normalBorder);
			contentButton.setSelected(false);
		}
		contentButton = cb;
		cb.setBorder(selectBorder);
		cb.setSelected(true);
		// In bullet mode focus jumps to OK after each selection, which is why the arrow-key
		// methods do not stop on the OK button in that mode.
		if(bulletFlag)
			defaultButton.requestFocus();
	}

	/**
	 * 调整类别按钮面板滚动UI(最上排或最下排)
	 * @param source 当前对象
	 * @param tagIndex 标签的下标
	 */

	private void adjustCateUI(Object source, int tagIndex) {
		int posy = 0;
		Point point = null;
		// Scrolls one 105-pixel row at a time until getVisiblePosition reports the button's row as
		// visible; scrolling up stops at 0.
		while ((posy = getVisiblePosition(source, tagIndex)) != 0) {
			if (posy == 1) {
				point = viewPort.getViewPosition();
				// Here y holds the horizontal position and x the vertical one.
				int y = point.x;
				int x = point.y - 100 - 5;
				if (x >= 0)
					x = point.y - 100 - 5;
				else
					x = 0;
				point.setLocation(y, x);
				viewPort.setViewPosition(point);
			} else if (posy == 2) {
				point = viewPort.getViewPosition();
				int x = point.x;
				int y = point.y + 100 + 5;
				point.setLocation(x, y);
				viewPort.setViewPosition(point);
			}
		}
	}

	/**
	 * 调整内容按钮面板滚动UI(最上排或最下排)
	 * @param source 当前对象
	 * @param tagIndex 标签的下标
	 */

	private void adjustContentUI(Object source, int tagIndex) {
		int posy = 0;
		Point point = null;
		// Same row-by-row scrolling for clip buttons, whose index comes from cButton.
		while ((posy = getVisiblePosition(source, tagIndex)) != 0) {
			if (posy == 1) {
				point = viewPort.getViewPosition();
				int y = point.x;
				int x = point.y - 100 - 5;
				if (x >= 0)
					x = point.y - 100 - 5;
				else
					x = 0;
				point.setLocation(y, x);
				viewPort.setViewPosition(point);
			} else if (posy == 2) {
				point = viewPort.getViewPosition();
				int x = point.x;
				int y = point.y + 100 + 5;
				point.setLocation(x, y);
				viewPort.setViewPosition(point);
			}
		}
	}

	/**
	 * 获得按钮的可见程度
	 * @param source 按钮
	 * @param type 图片面板的标签索引
	 * @return 0：可见，1：需向上滚动，2：需向下滚动
	 */

	private int getVisiblePosition(Object source, int type) {
		int rh = 0;
		int rl = 0;
		// exist starts as the tab index and becomes the button's position in its list when the
		// button is found.
		Point p = viewPort.getViewPosition();
		int exist = tab.getSelectedIndex();
		if (type == 0) {
			if (exist == 0) {
				int length = pButton.size();
				for (int i = 0; i < length; i++) {
					if (source == pButton.get(i)) {
						exist = i;
						break;
					}
				}
			} else if (exist == 1) {
				int length = sButton.size();
				for (int i = 0; i < length; i++) {
					if (source == sButton.get(i)) {
						exist = i;
						break;
					}
				}
			}
		}
		if (type == 1) {
			int length = cButton.size();
			for (int i = 0; i < length; i++) {
				if (source == cButton.get(i)) {
					exist = i;
					break;
				}
			}
		}
		// Top of the button's row at 105 pixels per row of five: index 15 is row 3, at y 315.
		int tempY = (exist / 5) * 100 + (exist / 5) * 5;
		// The visible band is the 318-pixel window starting at the viewport's top.
		rh = p.y + 318;
		rl = p.y;
		if (tempY >= rl && tempY <= rh && tempY + 100 >= rl
				&& tempY + 100 <= rh)
			return 0;
		// Index 15 with the view at 0: 315 - 100 is not above 0, but 315 + 100 exceeds 318, so 2
		// is returned and one 105-pixel scroll brings the row into view.
		if (tempY - 100 < rl) {
			return 1;
		} else if (tempY + 100 > rh) {
			return 2;
		} else {
			return 0;
		}

	}

	/**
	 * 初始化ShowingVector
	 *
	 */
	private void initShowingVector(int objectType) {
		String sc = "";
		String sn = "";
		String st = "";
		int record = 1;
		int arr = 1;
		int ssys = 2;
		Vector showVector;
		Vector refVector;
		HashMap hashMap;
		String[] cs;
		// Picture records live under key 2 and sound records under 10001, both starting at record
		// 1.
		if (objectType == 0) {
			showVector = pCateVector;
			refVector = pRefVector;
			hashMap = pClipMap;
			cs = pcate;
			ssys = 2;
			record = 1;
		} else {
			showVector = sCateVector;
			refVector = sRefVector;
			hashMap = sClipMap;
			cs = scate;
			ssys = 10001;
			record = 1;
		}
		// Starts from the fixed entries every time, so replaying all records produces the current
		// state.
		showVector.clear();
		refVector.clear();
		hashMap.clear();

		for (int i = 0; i < cs.length; i++)
			if (i == 0)
				showVector.add(i, "*".concat(cs[i]));
			else if (i == 1)
				showVector.add(i, "Favorites".concat("*".concat(cs[i])));
			else
				showVector.add(i, BuiltinClipGallery.categoryNames[i - 2].concat("*".concat(cs[i])));

		// Records are read in order until readEntry returns null; each has the form 'key*value*d',
		// where d is the action digit.
		Object obj = sysSheet.readEntry(ssys, record);
		for (; obj != null; obj = sysSheet.readEntry(ssys, ++record)) {
			sn = obj.toString();
			// Empty records are skipped without ending the scan.
			if ("".equals(sn)) {
				continue;
			}
			sc = sn.substring(0, sn.indexOf("*"));
			st = sn.substring(sn.indexOf("*") + 1, sn.length());
			// The value ends at the next '*', so 'Foo*Bar*0' gives key Foo, value Bar and digit 0.
			st = st.substring(0, st.indexOf("*"));
			// The last character is parsed as the digit: 0 renames the entry with that key, 1
			// hides it with '-', 2 appends a user category, 3 stores a clip name and 4 a
			// reference; any other digit is ignored.
			arr = Integer.parseInt(sn.substring(sn.length() - 1, sn.length()).toString());
			if (arr == 0) {
				for (int j = 0; j < showVector.size(); j++) {
					String m = ((String) showVector.get(j)).toString();
					int k = m.indexOf("*");
					if (sc.equals(m.substring(0, k))) {
						showVector.set(j, m.substring(0, k).concat("*".concat(st)));
						break;
					}
				}

			} else if (arr == 1) {
				// Hiding keeps the entry in place, so later entries keep their positions and
				// built-in icons.
				for (int j = 0; j < showVector.size(); j++) {
					String m = ((String) showVector.get(j)).toString();
					if (sc.equals(m.substring(0, m.indexOf("*")))) {
						showVector.set(j, sc.concat("*".concat("-")));
						break;
					}
				}

			} else if (arr == 2)
				showVector.add(sc.concat("*".concat(st)));
			else if (arr == 3)
				hashMap.put(sc, st);
			else if (arr == 4)
				refVector.add(sc.concat("*".concat(st)));
		}

	}

	/**
	 * 对各种动作操作进行判别，然后更新记录
	 * @param objectType
	 *            类型，图片或声音
	 * @param action_ 0：重命名类别，1：删除类别，2：增加类别，
	 *            3：重命名内置剪辑，4：增加引用，5：删除引用
	 * @param cmd_ 格式为 键*值
	 * @param ca 内置类别的索引
	 * @return 是否成功
	 */

	private boolean modifyDoorsRecord(int objectType, int action_, String cmd_, int ca) {
		// Rejects a type other than 0 or 1, an action outside 0 to 5, or a command that lacks a
		// '*' with text on both sides.
		if (objectType < 0 || objectType > 1 || action_ < 0 || action_ > 5 || cmd_ == null
				|| cmd_.indexOf("*") == -1 || cmd_.indexOf("*") == 0
				|| cmd_.indexOf("*") == cmd_.length() - 1)
			return false;
		// Key before the first '*' and value after it; for references the key is a path.
		String category = cmd_.substring(0, cmd_.indexOf("*"));
		String newCate = cmd_.substring(cmd_.indexOf("*") + 1, cmd_.length());
		int sys = 0;
		int record = 0;
		String[] cstr;
		// Picture and sound records use separate keys and label arrays but the same record layout.
		if (objectType == 0) {
			sys = 2;
			record = 1;
			cstr = pcate;
		} else {
			sys = 10001;
			record = 1;
			cstr = scate;
		}

		try {
			// Scans from record 1 until the key matches or readEntry returns null; uo ends on the
			// matching record or on the first index with no record, where a new record goes.
			int uo = record;
			boolean exist = false;
			String st = "";
			String cont = "";
			String stored = "";
			for (Object obj = sysSheet.readEntry(sys, uo); obj != null; obj = sysSheet
					.readEntry(sys, ++uo)) {
				st = obj.toString();
				cont = st.substring(0, st.indexOf("*"));
				// stored is the text between the first and last '*', the value part of the record.
				stored = st.substring(st.indexOf("*") + 1, st.lastIndexOf("*"));
				if (cont.equals(category)) {
					exist = true;
					break;
				}
			}
			if (action_ == 0) {
				// For a built-in category, cstr[index + 2] is its default label, because labels
				// run two entries ahead of categoryNames; any other rename writes a '*0' record at
				// uo.
				if (isComponentChild(BuiltinClipGallery.categoryNames, category))
				{
					// Renaming a built-in category back to its own default name drops its record
					// rather than storing a rename.
					if (exist && newCate.equals(cstr[emo.fc.uof.ArrayUtil.indexOf(BuiltinClipGallery.categoryNames, category) + 2])) {
						sysSheet.removeEntry(sys, uo, 1, 1);
					} else {
						sysSheet.writeEntry(sys, uo, cmd_.concat("*0"));
					}
				} else{
					// A user category keeps action 2 under its new display name, overwriting its
					// own record at uo.
					sysSheet.writeEntry(sys, uo, cmd_.concat("*2"));
				}
			} else if (action_ == 1) {
				// Deleting a built-in category writes a hide record; a user category's record is
				// removed.
				if (isComponentChild(BuiltinClipGallery.categoryNames, category)) {
					sysSheet.writeEntry(sys, uo, cmd_.concat("*1"));
				} else{
					sysSheet.removeEntry(sys, uo, 1, 1);
				}
			} else if (action_ == 2) {
				// Adding fails for a key that already exists, which is how duplicate new category
				// names are refused.
				if (exist) {
					return false;
				}
				sysSheet.writeEntry(sys, uo, cmd_.concat("*2"));
			} else if (action_ == 3) {
				// Renaming a built-in clip back to its own default name in category ca removes
				// the rename record. Otherwise the new name is stored.
				if (exist && newCate.equals(ClipDefaults.names[ca][emo.fc.uof.ArrayUtil.indexOf(BuiltinClipGallery.categoryItems[ca], category)])) {
					sysSheet.removeEntry(sys, uo, 1, 1);
				}else{
					// ca must be the built-in category index, as renameClip passes it.
					sysSheet.writeEntry(sys, uo, cmd_.concat("*3"));
				}
			} else if (action_ == 4) {
				// A reference is stored when new, or rewritten when its category changes; the same
				// category again returns false.
				if (!exist) {
					sysSheet.writeEntry(sys, uo, cmd_.concat("*4"));
				} else {
					if (stored.equals(newCate))
						return false;
					sysSheet.writeEntry(sys, uo, cmd_.concat("*4"));
				}
			} else if (action_ == 5) {
				// Removing a reference fails when no record has that path.
				if (!exist)
					return false;
				sysSheet.removeEntry(sys, uo, 1, 1);
			}
			// Each successful change replays the records so that the vectors and maps reflect it
			// at once; any exception returns false.
			initShowingVector(objectType);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 数组中是否有与指定字符串相同的元素
	 * @param componentCates
	 *            字符串数组
	 * @param rini
	 *            要查找的字符串
	 * @return boolean
	 */
	private boolean isComponentChild(String[] componentCates, String rini) {
		// Exact, case-sensitive match, scanning from the last element.
		int i = componentCates.length;
		while (--i >= 0) {
			if (componentCates[i].equals(rini)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否是支持的图片类型
	 * @param str
	 *            文件名
	 * @return boolean
	 */
	private boolean checkPicture(String str) {
		// Case-insensitive suffix match against EmbedHelper.imageExtensions after trimming.
		str = str.trim().toLowerCase();
		int i = 0;
		while (i < EmbedHelper.imageExtensions.length) {
			if (str.endsWith(EmbedHelper.imageExtensions[i++]))
				return true;
		}
		return false;
	}

	/**
	 * 是否是支持的声音类型
	 * @param str
	 * 	文件名
	 * @return boolean
	 */
	private boolean checkMedia(String str) {
		// Suffix match on 'wav' or 'mid' without a dot, ignoring case.
		str = str.trim().toLowerCase();
		int i = 0;
		while (i < mediaType.length) {
			if (str.endsWith(mediaType[i++]))
				return true;
		}
		return false;
	}

	/**
	 * 是不是网络文件
	 * @param file
	 * 		文件
	 */
	private boolean isNetFile(File file) {
		// A path that starts with two forward slashes or two separators counts as a network path.
		String path = file.getAbsolutePath();
		if (path.startsWith("//")
				|| path.startsWith(File.separator + File.separator))
			return true;
		return false;
	}

	/**
	 * 获得文件类型，为图片类型或声音类型
	 *
	 * @param name
	 *            文件名
	 * @return int 类型
	 */
	private int getFileType(String name) {
		// Returns 0 for the listed picture extensions, 1 for .wav and .mid, and -1 otherwise,
		// which importFromFile reports before skipping the file.
		name = name.toLowerCase();
		// 图片格式
		if (name.endsWith(".jpg") || name.endsWith(".gif")
				|| name.endsWith(".jpeg") || name.endsWith(".wmf")
				|| name.endsWith(".cgm") || name.endsWith(".bmp")
				|| name.endsWith(".png") || name.endsWith(".emf")) {
			return 0;
		}
		// 声音格式
		if (name.endsWith(".wav") || name.endsWith(".mid")) {
			return 1;
		}
		return -1;
	}

	/** 设置插入标记，当前不做任何处理 */
	private void hasInsert() {
	}

	/**
	 * 返回是否为外部的项目符号（包括原来的）
	 * @param curPath
	 *            原来的项目符号路径或名字
	 * @return boolean
	 */


	private boolean isExternalFile(String curPath) {
		// Exact match against the built-in bullet picture names.
		String[] ps = BuiltinClipGallery.bulletPictures;
		for (String s : ps) {
			if (curPath.equals(s)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Lets the caller read the tab after the dialog closes; extraAction keeps the tab only when
	 * insertFlag is set.
	 */
	public int getTabSelectIndex() {
		return tab.getSelectedIndex();
	}

	/**
	 * Returns the tooltip path of the first selected clip on tab 0 or 1, or null when none is
	 * selected, including in the category list, where cButton is empty.
	 */
	public String getInsertFilePath() {
		String filepath = null;
		int length = cButton.size();

		int type = tab.getSelectedIndex();
		if (type == 0) {
			for (int i = 0; i < length; i++) {
				PushButton cb = (PushButton) cButton.get(i);
				if(cb.isSelected()) {
					return cb.getToolTipText();
				}
			}
		} else if (type == 1) {// 声音
			for (int i = 0; i < length; i++) {
				PushButton cb = (PushButton) cButton.get(i);
				if (cb.isSelected()) {
					return cb.getToolTipText();
				}
			}
		}
		return filepath;
	}

	/**
	 * 返回插入的项目符号路径
	 *@return String
	 */

	public String getInsertBulletFilePath() {
		// Valid after OK in bullet mode; null if no clip was selected.
		return picturePath;
	}

	/**
	 * 返回插入的项目符号路径是否为外部的
	 *
	 * @return boolean
	 */

	public boolean isBulletFileExternal() {
		return isExternal;
	}

	/**
	 * True only after the bullet-only presentation insert has closed the dialog.
	 */
	public boolean getInsertFlag() {
		return insertFlag;
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		// Popup items and toolbar buttons are handled first; anything else is a category or clip
		// button firing its own action.
		Object source = e.getSource();
		if (source == renameItem) {
			renameCategory(renameItem);
		} else if (source == renameClipItem) {
			renameClip(renameClipItem);
		} else if (source == cateDelItem) {
			deleteCategory(cateDelItem);
		} else if (source == contentDelItem) {
			deleteElement(contentDelItem);
		} else if (source == deleteItem) { // 类别视图中删除选中的类别，否则删除选中的剪辑
			// In the category list the selected category is deleted unless it is one of the two
			// fixed entries; inside a category the selected clip is deleted.
			if (currentCate == null && currentButton != null) {
				String catec = currentButton.getText();
				if (catec.equals("新类别") || catec.equals("收藏夹"))
					;
				else {
					deleteCategory(currentButton);
				}
			} else if (currentCate != null && contentButton != null) {
				deleteElement(contentButton);
			}
		} else if (source == defaultButton || source == insertMenuItem) {
			// In bullet mode the OK button returns the chosen bullet; otherwise it inserts the
			// selected clip or, in the category list, opens the selected category.
			if (source == defaultButton && bulletFlag) {
				pgInsertBullet();
			} else {
				if (currentCate != null)
					insertInApp(pane, binder, true);
				else {
					dealCateAction(tab.getSelectedIndex(), currentButton.getText());
				}
			}
		} else if (source == importClipItem) { // 导入剪辑
			importFromFile();
		} else if (source == homeCateItem) {
			homeCateAction(false);
		} else if (source == altButton) {
			// Cancel only sets the stop flag here.
			isStoppingGetIcon = true;
		}
		else {
			int flag = e.getModifiers();

			// An action whose modifiers include the left-button mask ends here; mouse
			// double-clicks are handled in mouseClicked instead.
			if ((flag & InputEvent.BUTTON1_MASK) != 0)
				return;

			// Inside a category the selected clip is inserted first; then a category button opens
			// its category, and a clip button becomes the selection.
			if (currentCate != null) {
				insertInApp(pane, binder, true);
			}

			int cate = getCateActionIndex(tab.getSelectedIndex(), source);
			if (cate == -1) {
				int action = getContentActionIndex(source);
				adjustContentBorder(source);
			} else{
				((PushButton) source).getModel().setRollover(false);
			}
		}
	}

	/**
	 * Tab switch: in the category list the new tab's categories are shown; inside a category, the
	 * category with the same display name is opened on the new tab.
	 */
	public void stateChanged(ChangeEvent e) {
		if (this.currentCate == null) {
			homeCateAction(true);
		} else {
			int type = tab.getSelectedIndex();
			cButton.removeAllElements();
			String s = this.currentCate;
			if (type == 0) {
				// Reads the tab's records if they were never read, since initCButton resolves the
				// category from that vector.
				if (pCateVector.size() == 0)
					this.initShowingVector(type);
				isStoppingGetIcon = true;
				initCButton(type, s);
				updatePanel(cButton, 5, true);
				// Removing and re-adding moves the shared tip label and scroll pane onto the panel
				// now visible.
				picturePanel.remove(tipLabel);
				picturePanel.add(tipLabel);
				picturePanel.add(scrollPane);
			} else if (type == 1) {
				if (sCateVector.size() == 0)
					this.initShowingVector(type);
				isStoppingGetIcon = true;
				initCButton(type, s);
				updatePanel(cButton, 5, true);
				soundPanel.remove(tipLabel);
				soundPanel.add(tipLabel);
				soundPanel.add(scrollPane);
			}
		}
	}

	/**
	 * Invoked when the mouse button has been clicked (pressed and released) on
	 * a component.
	 */
	public void mouseClicked(MouseEvent evt) {
		// Every source is cast to a button, since only buttons made by getNewButton register this
		// listener.
		Object source = evt.getSource();
		boolean isContent = isContentButton(source);
		String text = ((PushButton) source).getText();
		int flag = evt.getModifiers();
		// Left double-click: a category opens, or a clip is selected and then inserted or, in
		// bullet mode, returned as the bullet.
		if (evt.getClickCount() >= 2 && (flag & InputEvent.BUTTON1_MASK) != 0) { // 左键双击
			if (isContent == false) {
				int act = getCateActionIndex(tab.getSelectedIndex(), source);
				if (act == -1) {
					int action = getContentActionIndex(source);
					adjustContentBorder(source);
				} else
					((PushButton) source).getModel().setRollover(
							false);
				isContent = isContentButton(source);
			}
			if (isContent && bulletFlag) {
				pgInsertBullet();
				close();
			} else if (isContent) {
				if (currentCate != null)
					insertInApp(pane, binder, true);
				else
					dealCateAction(tab.getSelectedIndex(), currentButton.getText());
			}
		} else if ((flag & InputEvent.BUTTON3_MASK) != 0
				&& !(text.equals("新类别") || text.equals("收藏夹"))) { // 右键显示菜单
			// A right-click on any button except the two fixed entries selects it and opens the
			// matching popup at the pointer; the insert item is disabled in bullet mode.
			if (isCateButton(source)) {
				adjustCateBorder(source);
				((PushButton) source).requestFocus();
				cateMenu.add(renameItem);
				cateMenu.add(cateDelItem);
				cateMenu.showAt((PushButton) source, evt.getX(), evt.getY());
				cateMenu.setVisible(true);
			} else if (isContent) {
				adjustContentBorder(source);
				((PushButton) source).requestFocus();
				if (bulletFlag)
					insertMenuItem.setEnabled(false);
				else
					insertMenuItem.setEnabled(true);
				contentMenu.add(insertMenuItem);
				contentMenu.add(renameClipItem);
				contentMenu.add(contentDelItem);
				contentMenu.showAt((PushButton) source, evt.getX(), evt.getY());
				contentMenu.setVisible(true);
			}
		} else if (text.equals("新类别") || text.equals("收藏夹")) {
			// Any other click on the new-category or favorites entry only selects it.
			adjustCateBorder(source);
			((PushButton) source).requestFocus();
		}
	}

	/**
	 * Invoked when a mouse button has been pressed on a component.
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Invoked when a mouse button has been released on a component.
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Invoked when the mouse enters a component.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Invoked when the mouse exits a component.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Invoked when a component gains the keyboard focus.
	 */
	public void focusGained(FocusEvent e) {
		// Gaining focus is what selects a button: its border is set and its row is scrolled into
		// view.
		FocusUtil.focusChanged();
		Object source= e.getSource();
		if (isCateButton(source)) {
			adjustCateBorder(source);
			adjustCateUI(source, 0);
		}
		if (isContentButton(source)) {
			adjustContentBorder(source);
			adjustContentUI(source, 1);
		}
	}

	/**
	 * Invoked when a component loses the keyboard focus.
	 */
	public void focusLost(FocusEvent e) {
		// When the back button loses focus, focus goes to the remembered picture category, or to
		// the first one when indexSelect is out of range.
		if (e.getSource() == homeCateItem) {
			if (indexSelect < pButton.size() && indexSelect >= 0)
				((PushButton) pButton.get(indexSelect)).requestFocus();
			else
				((PushButton) pButton.get(0)).requestFocus();
		}
	}

    @Override
    protected void processWindowEvent(WindowEvent e) {
    	// Closing the window sets the stop flag before the normal handling runs.
    	if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			isStoppingGetIcon = true;
    	}
		super.processWindowEvent(e);
    }
    /**
     * 检测KeyEvent
     *
     * @param e KeyEvent key event
     * @return boolean
     */
    @Override
    public boolean checkKey(KeyEvent e) {
    	Component source = (Component) e.getSource();
    	// For a button, walks up the parents to see whether it sits inside the scroll pane; source
    	// ends as that scroll pane or null.
    	if(source instanceof PushButton) {
    		while(source != null)
    		{
    			if(source instanceof JScrollPane)
    				break;

    			source = source.getParent();
    		}
    	}
    	boolean ctrlKeyPressed = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
    	boolean shiftKeyPressed = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
		int keyCode = e.getKeyCode();
		// Ctrl+Tab from outside the grid in insert mode is left to the base class.
		if (!(source instanceof JScrollPane) && ctrlKeyPressed && keyCode == KeyEvent.VK_TAB
				&& !bulletFlag && keyCode != KeyEvent.VK_BACK_SPACE) {
			return super.checkKey(e);
		}

		int id = e.getID();
		// Refreshes the view mode before handling keys.
		applicationIndex = binder.getContext().viewMode;
		// Only key presses without Alt are handled; each navigation key hides any popup and then
		// moves focus, which selects the target.
		if (id == KeyEvent.KEY_PRESSED && (e.getModifiers() & InputEvent.ALT_MASK) == 0) {
			if (keyCode == KeyEvent.VK_UP) {
				hideMenu();
				upKeyAction();
				return true;
			} else if (keyCode == KeyEvent.VK_DOWN) {
				hideMenu();
				downKeyAction();
				return true;
			} else if (keyCode == KeyEvent.VK_RIGHT) {
				hideMenu();
				rightKeyAction();
				return true;
			} else if (keyCode == KeyEvent.VK_LEFT) {
				hideMenu();
				leftKeyAction();
				return true;
			} else if (keyCode == KeyEvent.VK_ESCAPE) {
				// Escape closes an open popup first, and the dialog only when no popup shows.
				if (cateMenu.isShowing()) {
					cateMenu.setVisible(false);
				} else if (contentMenu.isShowing()) {
					contentMenu.setVisible(false);
				} else
					close();
				return true;
			} else if (keyCode == KeyEvent.VK_HOME) {
				hideMenu();
				homeKeyAction();
				return true;
			} else if (keyCode == KeyEvent.VK_END) {
				hideMenu();
				endKeyAction();
				return true;
			} else if (keyCode == KeyEvent.VK_PAGE_UP) {
				hideMenu();
				pageUpKeyAction();
				return true;
			} else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
				hideMenu();
				pageDownKeyAction();
				return true;
			}else if (keyCode == KeyEvent.VK_TAB) {
				// Tab and Shift+Tab move through the focus order directly.
				if (shiftKeyPressed)
					FocusManager.getCurrentManager().focusPreviousComponent(getFocusOwner());
				else
					FocusManager.getCurrentManager().focusNextComponent(getFocusOwner());
				return true;
			} else if (!bulletFlag)
				if (keyCode == KeyEvent.VK_BACK_SPACE) {
					// Backspace returns from a category to the list; in the list it is consumed
					// and does nothing.
					hideMenu();
					if (currentCate != null)
						homeCateAction(false);
					return true;
				} else if (keyCode == KeyEvent.VK_F1) {
					return super.checkKey(e);
				}
				else if (keyCode == KeyEvent.VK_F10 && e.isShiftDown()) {
					// Shift+F10 opens the popup for the focused button at offset 50,50; the fixed
					// entries get none, and the key is consumed whenever a button had focus.
					Component focusOwner = this.getFocusOwner();
					if (focusOwner instanceof PushButton) {
						String s = ((PushButton) focusOwner).getText();
						if (s.equals("新类别") || s.equals("收藏夹"));
						else if (isCateButton(focusOwner)) {
							adjustCateBorder(focusOwner);
							cateMenu.add(renameItem);
							cateMenu.add(cateDelItem);
							cateMenu.setVisible(true);
							((PushButton) focusOwner).requestFocus();
							cateMenu.showAt((PushButton) focusOwner, 50, 50);
						} else if (isContentButton(focusOwner)) {
							adjustContentBorder(focusOwner);
							contentMenu.add(insertMenuItem);
							contentMenu.add(renameClipItem);
							contentMenu.add(contentDelItem);
							contentMenu.setVisible(true);
							((PushButton) focusOwner).requestFocus();
							contentMenu.showAt((PushButton) focusOwner, 50, 50);
							if (bulletFlag)
								insertMenuItem.setEnabled(false);
							else
								insertMenuItem.setEnabled(true);
						}
						return true;
					}
				}
		} else if (id == KeyEvent.KEY_PRESSED && (e.getModifiers() & InputEvent.ALT_MASK) != 0)
			hideMenu();
		return super.checkKey(e);
	}

    private void upKeyAction() {
		// Arrow keys do nothing while a dialog or toolbar button has focus, except the OK button
		// in bullet mode, where focus lands after each clip selection.
		if ((!bulletFlag && defaultButton.hasFocus()) || altButton.hasFocus() || importClipItem.hasFocus() || homeCateItem.hasFocus() || deleteItem.hasFocus()) {
			return;
		}

		PushButton cb;
		// The selected button is found by its selectBorder; up moves one row of five back, clamped
		// at 0, so 7 goes to 2 and 3 to 0, and with nothing selected the first button gets focus.
		int length = cButton.size();
		int i = 0;
		boolean exist = false;
		if (length != 0) {
			for (; i < length; i++) {
				cb = (PushButton) cButton.get(i);
				if (cb.getBorder().equals(selectBorder)) {
					exist = true;
					break;
				}
			}
			if (exist) {
				int actualIndex = i - 5 > 0 ? i - 5 : 0;
				((PushButton) cButton.get(actualIndex))
						.requestFocus();
			} else if (length > 0) {
				((PushButton) cButton.get(0)).requestFocus();
			}
		} else {
			// Category list: the same rules applied to the current tab's category buttons.
			int indexs = tab.getSelectedIndex();
			if (indexs == 0) {
				int pLength = pButton.size();
				for (; i < pLength; i++) {
					cb = (PushButton) pButton.get(i);
					if (cb.getBorder().equals(selectBorder)) {
						exist = true;
						break;
					}
				}

				if (exist) {
					int actualIndex = i - 5 > 0 ? i - 5 : 0;
					((PushButton) pButton.get(actualIndex))
							.requestFocus();
				} else if (pLength > 0) {
					((PushButton) pButton.get(0)).requestFocus();
				}
			} else if (indexs == 1) {
				int sLength = sButton.size();
				for (; i < sLength; i++) {
					cb = (PushButton) sButton.get(i);
					if (cb.getBorder().equals(selectBorder)) {
						exist = true;
						break;
					}
				}

				if (exist) {
					int actualIndex = i - 5 > 0 ? i - 5 : 0;
					((PushButton) sButton.get(actualIndex))
							.requestFocus();
				} else if (sLength > 0) {
					((PushButton) sButton.get(0)).requestFocus();
				}
			}
		}
	}

	private void downKeyAction() {
		PushButton cb;
		int i = 0;
		boolean exist = false;

		if ((!bulletFlag && defaultButton.hasFocus()) || altButton.hasFocus() || importClipItem.hasFocus() || homeCateItem.hasFocus() || deleteItem.hasFocus()) {
			return;
		}

		int length = cButton.size();

		if (length != 0) {
			for (; i < length; i++) {
				cb = (PushButton) cButton.get(i);
				if (cb.getBorder().equals(selectBorder)) {
					exist = true;
					break;
				}

			}
			if (exist) {
				// Down moves five ahead, clamped at the last button: with 12 buttons, 8 goes to 11
				// and 2 goes to 7.
				int actualIndex = i + 5 < length - 1 ? i + 5 : length - 1;
				((PushButton) cButton.get(actualIndex))
						.requestFocus();
			} else if (length > 0) {
				((PushButton) cButton.get(0)).requestFocus();
			}

		} else {
			int indext = tab.getSelectedIndex();
			if (indext == 0) {
				int p = pButton.size();
				for (; i < p; i++) {
					cb = (PushButton) pButton.get(i);
					if (cb.getBorder().equals(selectBorder)) {
						exist = true;
						break;
					}
				}

				if (exist) {
					int actualIndex = i + 5 < p - 1 ? i + 5 : p - 1;
					((PushButton) pButton.get(actualIndex))
							.requestFocus();
				} else if (p > 0) {
					((PushButton) pButton.get(0)).requestFocus();
				}
			} else if (indext == 1) {
				int s = sButton.size();
				for (; i < s; i++) {
					cb = (PushButton) sButton.get(i);
					if (cb.getBorder().equals(selectBorder)) {
						exist = true;
						break;
					}
				}
				if (exist) {
					int actualIndex = i + 5 < s - 1 ? i + 5 : s - 1;
					((PushButton) sButton.get(actualIndex))
							.requestFocus();
				} else if (s > 0) {
					((PushButton) sButton.get(0)).requestFocus();
				}
			}
		}
	}

	private void rightKeyAction() {
		PushButton cb;
		int i = 0;
		boolean exist = false;

		if ((!bulletFlag && defaultButton.hasFocus()) || altButton.hasFocus() || importClipItem.hasFocus() || homeCateItem.hasFocus() || deleteItem.hasFocus()) {
			return;
		}

		int length = cButton.size();
		if (length != 0) {

			// Right moves one ahead and stays on the last button when already there.
			for (; i < length; i++) {
				cb = (PushButton) cButton.get(i);
				if (cb.getBorder().equals(selectBorder)) {
					exist = true;
					if (i + 1 < length) {
						((PushButton) cButton.get(i + 1)).requestFocus();
					}
					break;
				}
			}
			if (!exist && length > 0) {
				((PushButton) cButton.get(0)).requestFocus();
			}
		} else {
			int indext = tab.getSelectedIndex();
			if (indext == 0) {
				int p = pButton.size();
				for (; i < p; i++) {
					cb = (PushButton) pButton.get(i);
					if (cb.getBorder().equals(selectBorder)) {
						exist = true;
						if (i + 1 < p) {
							((PushButton) pButton.get(i + 1))
									.requestFocus();
						}
						break;
					}
				}
				if (!exist && p > 0) {
					((PushButton) pButton.get(0)).requestFocus();
				}
			} else if (indext == 1) {
				int s = sButton.size();
				for (; i < s; i++) {
					cb = (PushButton) sButton.get(i);
					if (cb.getBorder().equals(selectBorder)) {
						exist = true;
						if (i + 1 < s) {
							((PushButton) sButton.get(i + 1))
									.requestFocus();
						}

						break;
					}
				}
				if (!exist && s > 0) {
					((PushButton) sButton.get(0)).requestFocus();
				}
			}
		}
	}

	/**
	 * Left mirrors rightKeyAction: one back, staying on the first button.
	 */
	private void leftKeyAction() {
		PushButton cb;
		int i = 0;
		boolean exist = false;

		if ((!bulletFlag && defaultButton.hasFocus()) || altButton.hasFocus() || importClipItem.hasFocus() || homeCateItem.hasFocus() || deleteItem.hasFocus()) {
			return;
		}

		int length = cButton.size();
		if (length != 0) {
			for (; i < length; i++) {
				cb = (PushButton) cButton.get(i);
				if (cb.getBorder().equals(selectBorder)) {
					exist = true;
					if (i - 1 >= 0)
						((PushButton) cButton.get(i - 1)).requestFocus();
					break;
				}
			}
			if (!exist && length > 0) {
				((PushButton) cButton.get(0)).requestFocus();
			}
		} else {
			int indext = tab.getSelectedIndex();
			if (indext == 0) {
				int p = pButton.size();
				for (; i < p; i++) {
					cb = (PushButton) pButton.get(i);
					if (cb.getBorder().equals(selectBorder)) {
						exist = true;
						if (i - 1 >= 0) {
							((PushButton) pButton.get(i - 1))
									.requestFocus();
						}

						break;
					}
				}
				if (!exist && p > 0) {
					((PushButton) pButton.get(0)).requestFocus();
				}
			} else if (indext == 1) {
				int s = sButton.size();
				for (; i < s; i++) {
					cb = (PushButton) sButton.get(i);
					if (cb.getBorder().equals(selectBorder)) {
						exist = true;
						if (i - 1 >= 0) {
							((PushButton) sButton.get(i - 1))
									.requestFocus();
						}

						break;
					}
				}
				if (!exist && s > 0) {
					((PushButton) sButton.get(0)).requestFocus();
				}
			}
		}
	}

	/**
	 * Home focuses the first clip, or in the category list the first category of the current tab.
	 */
	private void homeKeyAction() {
		PushButton cb = null;
		if (cButton.size() == 0) {
			if (tab.getSelectedIndex() == 0 && pButton.size() > 0) {
				cb = (PushButton) pButton.get(0);
			} else if (tab.getSelectedIndex() == 1 && sButton.size() > 0) {
				cb = (PushButton) sButton.get(0);
			}

		} else {
			cb = (PushButton) cButton.get(0);
		}
		if (cb != null)
			cb.requestFocus();
	}

	/**
	 * End focuses the last clip or category in the same way.
	 */
	private void endKeyAction() {
		int length = 0;
		PushButton cb = null;
		if ((length = cButton.size()) == 0) {
			int i = 0;
			i = tab.getSelectedIndex();
			if (i == 0 && (length = pButton.size()) > 0) {
				cb = (PushButton) pButton.get(length - 1);
			} else if (i == 1 && (length = sButton.size()) > 0) {
				cb = (PushButton) sButton.get(length - 1);
			}
		} else {
			cb = (PushButton) cButton.get(length - 1);
		}

		if (cb != null)
			cb.requestFocus();
	}

	private void pageUpKeyAction() {
		PushButton cb;
		int i = 0;
		boolean exist = false;

		int length = cButton.size();
		int j = 0;
		if (length != 0) {
			for (; j < length; j++) {
				cb = (PushButton) cButton.get(j);
				if (cb.getBorder().equals(selectBorder)) {
					i = j;
					exist = true;
					break;
				}
			}
			if (exist) {
				// Page up jumps ten buttons, two rows, back, clamped at 0.
				int actualIndex = i - 10 > 0 ? i - 10 : 0;
				((PushButton) cButton.get(actualIndex))
						.requestFocus();
			} else if (length > 0) {
				((PushButton) cButton.get(0)).requestFocus();
			}
		} else {
			int indext = tab.getSelectedIndex();
			if (indext == 0) {
				int p = pButton.size();
				if (p > 0) {
					for (; j < p; j++) {
						cb = (PushButton) pButton.get(j);
						if (cb.getBorder().equals(selectBorder)) {
							i = j;
							exist = true;
							break;
						}
					}

					if (exist) {
						int actualIndex = i - 10 > 0 ? i - 10 : 0;
						((PushButton) pButton.get(actualIndex))
								.requestFocus();
					} else if (p > 0) {
						((PushButton) pButton.get(0)).requestFocus();
					}
				}
			} else if (indext == 1) {
				int s = sButton.size();
				if (s > 0) {
					for (; j < s; j++) {
						cb = (PushButton) sButton.get(j);
						if (cb.getBorder().equals(selectBorder)) {
							i = j;
							exist = true;
							break;
						}
					}
					if (exist) {
						int actualIndex = i - 10 > 0 ? i - 10 : 0;
						((PushButton) sButton.get(actualIndex))
								.requestFocus();
					} else if (s > 0) {
						((PushButton) sButton.get(0)).requestFocus();
					}
				}
			}
		}
	}

	private void pageDownKeyAction() {
		PushButton cb;
		int i = 0;
		boolean exist = false;

		int length = cButton.size();
		int j = 0;
		if (length != 0) {
			while (j < length) {
				cb = (PushButton) cButton.get(j);
				if (cb.getBorder().equals(selectBorder)) {
					i = j;
					exist = true;
					break;
				}
				j++;
			}
			if (exist) {
				// Page down jumps ten ahead, clamped at the last button: with 8 buttons, 3 goes to
				// 7.
				int actualIndex = i + 10 < length - 1 ? i + 10 : length - 1;
				((PushButton) cButton.get(actualIndex))
						.requestFocus();
			} else if (length > 0) {
				((PushButton) cButton.get(0)).requestFocus();
			}
		} else {
			int indext = tab.getSelectedIndex();
			if (indext == 0) {
				int p = pButton.size();

				if (p > 0) {
					for (; j < p; j++) {
						cb = (PushButton) pButton.get(j);
						if (cb.getBorder().equals(selectBorder)) {
							i = j;
							exist = true;
							break;
						}
					}
					if (exist) {
						int actualIndex = i + 10 < p - 1 ? i + 10 : p - 1;
						((PushButton) pButton.get(actualIndex))
								.requestFocus();
					} else if (p > 0) {
						((PushButton) pButton.get(0)).requestFocus();
					}
				}

			} else if (indext == 1) {
				int s = sButton.size();
				if (s > 0) {
					for (; j < s; j++) {
						cb = (PushButton) sButton.get(j);
						if (cb.getBorder().equals(selectBorder)) {
							i = j;
							exist = true;
							break;
						}
					}
					if (exist) {
						int actualIndex = i + 10 < s - 1 ? i + 10 : s - 1;
						((PushButton) sButton.get(actualIndex))
								.requestFocus();
					} else if (s > 0) {
						((PushButton) sButton.get(0)).requestFocus();
					}
				}
			}
		}
	}

/**
 * 隐藏右键菜单
 *
 */
	private void hideMenu() {
		// Hides whichever popup shows, checking the category menu first.
		if (cateMenu != null && cateMenu.isShowing()) {
			cateMenu.setVisible(false);
		} else if (contentMenu != null && contentMenu.isShowing()) {
			contentMenu.setVisible(false);
		}
	}

	@Override
	public void close() {
		super.close();
	}

	/** 释放对象 */
	@Override
	protected void extraAction() {
		// Releases listeners, components and lists; a NullPointerException from any step ends the
		// cleanup quietly.
		try {
			renameItem.removeActionListener(this);
			cateDelItem.removeActionListener(this);
			contentDelItem.removeActionListener(this);
			insertMenuItem.removeActionListener(this);
			defaultButton.removeActionListener(this);
			altButton.removeActionListener(this);
			importClipItem.removeActionListener(this);
			homeCateItem.removeActionListener(this);
			homeCateItem.removeFocusListener(this);
			tab.removeChangeListener(this);

			// When insertFlag is set the tab and cButton survive, so getTabSelectIndex and
			// getInsertFilePath still work for the caller.
			if(!insertFlag) {
				tab.setAutoscrolls(false);
				tab = null;
			}
			scrollPane.removeAll();
			scrollPane.setAutoscrolls(false);
			scrollPane = null;
			setButton(null, null);

			picturePanel.removeAll();
			soundPanel.removeAll();
			toolPanel.removeAll();
			contentPanel.removeAll();

			pButton.removeAllElements();
			sButton.removeAllElements();
			if(!insertFlag)
				cButton.removeAllElements();
			ipButton.removeAllElements();
			isButton.removeAllElements();
			this.removeAll();

			pane = null;
			picturePanel = null;
			soundPanel = null;
			toolPanel = null;
			contentPanel = null;

			scrollBar = null;
			viewPort = null;

			pButton = null;
			sButton = null;
			if(!insertFlag)
				cButton = null;
			ipButton = null;
			isButton = null;
			defaultIcon = null;
			selectBorder = null;
			bottomBorder = null;
			noBorder = null;
			normalBorder = null;
			textColor = null;
			sysSheet = null;
			binder = null;
			importClipItem = null;
			homeCateItem = null;
			label1 = null;
			label2 = null;
			tipLabel = null;

			// Temporary files listed in pngVector are deleted before the list is emptied.
			delTempFile();// 删除临时生成的文件
			pngVector.removeAllElements();// 删除临时生成文件的路径

			pCateVector.removeAllElements();
			pRefVector.removeAllElements();
			sCateVector.removeAllElements();
			sRefVector.removeAllElements();

			pngVector = null;
			pCateVector = null;
			pRefVector = null;
			pClipMap = null;
			sCateVector = null;
			sRefVector = null;
			sClipMap = null;
			pcate = null;
			scate = null;
			mediaType = null;
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 删除临时文件
	 *
	 */
	private void delTempFile() {
		// Deletes each listed file that still exists; missing ones are skipped.
		int length = pngVector.size();
		if (length == 0)
			return;
		for (int i = 0; i < length; i++) {
			String temp = (String) pngVector.get(i);
			File delFile = new File(temp);
			if (delFile.exists())
				delFile.delete();
		}
	}

}
