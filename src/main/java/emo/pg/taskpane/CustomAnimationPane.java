package emo.pg.taskpane;

import app.common.fonts.FontRegistry;
import app.common.prefs.FeatureFlags;
import app.event.model.SelectionListener;
import app.collab.DocumentModel;
import app.present.model.anim.AnimationEffectList;
import app.present.model.anim.AnimationEffectListModel;
import app.present.model.anim.Slide;
import app.present.model.event.AnimationOwner;
import app.present.view.AppContext2;
import app.dnd2.PaneMediator;
import app.ui.scroll.FocusTabbedPane;
import app.resource.present.text.AnimationTexts;
import app.ui.BasePanel;
import app.ui.ColorPalette;
import app.ui.IconCheckBox;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.SubMenu;
import app.ui.TextLabel2;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import app.ui.grid.TitledIconButton;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;
import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Task pane for the current slide's animation effects. Each construction registers the pane with
 * the document model and rebuilds the static lookup tables below, so every instance shares the
 * latest copies.
 */
public final class CustomAnimationPane extends JPanel implements ActionListener
	, FocusListener, CellProvider, PanelItem, KeyListener, SelectionListener, AnimationOwner, ShapeChangeListener {
    private SelectionList list;
    private JScrollPane pane;
	private ColumnInfo animationComp;
	private ImageIcon mouseIcon;
	private ImageIcon timeIcon;
	private TitledIconButton addMenu;		//添加效果菜单
	private DeferredDisableButton delButton; // 删除动画效果按钮
	private SubMenu enterMenu;				// 动画添加效果 - 进入菜单
	private SubMenu stressMenu;				// 动画添加效果 - 强调菜单
	private SubMenu exitMenu;				// 动画添加效果 - 退出菜单
	private SubMenu pathMenu;				// 动画添加效果 - 动作路径菜单
	private TextLabel2 title;				// 动画修改标题
	private MnemonicLabel start;				// 动画开始Label
	private CollapsibleList startCombo;		// 开始的下拉框
	private ComboRenderer comboRenderer;
	private MnemonicLabel attribute;			// 动画属性Label
	private CollapsibleList attributeCombo;	// 动画属性下拉框
	private MnemonicLabel speed;				// 动画速度Label
	private CollapsibleList speedCombo;		// 动画速度的下拉框
	private IconCheckBox autoCheck;			// 自动预览动画复选框
	private TextLabel2 downTitle;			// 底部显示内容Label
	private DeferredDisableButton play;				// 播放按钮
	private DeferredDisableButton show;				// 播放幻灯片按钮
	private MnemonicLabel sort;				// 重新排序Label
	private DeferredDisableButton upButton;			// 上移动画按钮
	private DeferredDisableButton downButton;			// 下移动画按钮
	private BasePanel panel;					// 上移、下移按钮和Label的容器
	private int minimumH;
	private boolean click;
	private boolean previous;
	private boolean previousStart;			// 记录上一次的开始方式
	private Vector enter;					// 存储动画 - 进入子菜单
	private Vector stress;					// 存储动画 - 强调子菜单
	private Vector exit;					// 存储动画 - 退出子菜单
	private Vector path;					// 存储动画 - 动作路径子菜单
	private MenuButton enterOtherItem;			// 动画 - 更多进入动画菜单项
	private MenuButton stressOtherItem;			// 动画 - 更多强调动画菜单项
	private MenuButton exitOtherItem;			// 动画 - 更多退出动画菜单项
	private MenuButton pathOtherItem;			// 动画 - 更多动画路径菜单项
	private SubMenu customMenu;			// 动画菜单 - 自定义子菜单
	private MenuButton lineItem;				// 添加线条
	private MenuButton curveItem;				// 添加曲线
	private MenuButton freeItem;
	private MenuButton freecurveItem;
	private DocumentModel model;
    private AnimationEffectListModel animationList;
	private static int[] enterIconConst;
	private static int[] stressIconConst;
	private static int[] exitIconConst;
	private static int[] pathIconConst;
	private static int[] mediaIconConst;
	private ISolidObject[] solidObject;
	private java.util.Vector listVector;
	private AnimationEffectList item;
	private int number;
	public static ImageIcon[][] menuIcon;
    public static char[][] mnemonic;
    public static int[][] enterState;
    public static int[][] stressState;
    public static int[][] exitState;
    private static int[][] stressAttrIndex;
    public String[] stressAttrTitle;
    private MenuButton[] menuItem;
    private boolean[] select;
    private MenuButton[] stressMenuItem;
    private boolean[] stressSelect;
    private int animationType = -1;
    private int effectIndex = -1;
    public int isSelected;
    private boolean isAttributeEnable;
    private boolean isSpeedEnable;
    private int speedCount;
    public AppContext2 view;
    private int[] selectState;
    private MenuButton pathU;
    private MenuButton pathL;
    private MenuButton pathE;
    private MenuButton pathR;
    private boolean isLock;
    private boolean isEdit;
    private int[][] springList;
    public String[] fontNames;
    private ColorPalette colorPanel;
    private MenuButton moreMenu;
    private ColorCombo colorCombo;
    private Color[] colors;
    private int colorIndex = -1;
    private boolean isColorShow;
    private Color color;
    private boolean[] fontStyle = new boolean[3];
    private MenuButton[] fontMenu = new MenuButton[3];
    public int value;
    private PaneMediator mediator;
	private MenuButton[] enterMenus;
    private MenuButton[] stressMenus;
    private MenuButton[] exitMenus;
    public boolean isObjectEdit;
    private boolean notEditPath;
    public int speedDisable;
    public int speedState;
    private java.util.ArrayList triggerTipList;
    private java.util.ArrayList tipList;
    private AppSystem mainControl;
    private int smartartType;
    private Vector aniPath;
    private int aType;
    private AnimationEffectListModel alist;
    private int row;
    private int[] selected;
    private ISolidObject[] objs;
    private java.util.Vector paths;
    private boolean reviewing;
    private Hashtable groupIndexs;
	/**
	 * Passes selectTab as true, so this form also switches the task tabs to index 1.
	 */
	public CustomAnimationPane(AppSystem mainControl) {
		this(mainControl, true);
	}
	/**
	 * When selectTab is set, the task tabs move to index 1. This only happens when a view exists,
	 * its view type is below 4 and it has a main frame.
	 */
	public CustomAnimationPane(AppSystem mainControl, boolean selectTab) {
		// Null layout manager: the panel itself gives the added children no size or position.
		super(null);
		this.mainControl = mainControl;
		view = (AppContext2) mainControl.getActionRouterState();
		if (selectTab && view != null && view.getViewType() < 4
				&& view.getMainFrame() != null) {
			FocusTabbedPane tabPane = view.getMainFrame().getTaskTabs();
			if (tabPane != null && tabPane.getSelectedIndex() != 1)
				tabPane.setSelectedIndex(1);
		}		
		// These three calls must come before any component is built. addMenu reads enterMenu
		// through pathMenu, and ComboRenderer reads mouseIcon and timeIcon, from their fields as
		// they stand at that point.
		initAttrData();
		initIcon();
		initMenuItem();
		// These lists must exist before initAnimationList runs below, because their contents are
		// read back right after it.
		listVector = new java.util.Vector();
		triggerTipList = new java.util.ArrayList();
		tipList = new java.util.ArrayList();
		addMenu = new TitledIconButton("添加效果", IconLoader.getIcon(1710));
        add(addMenu);
        addMenu.setMenuItems(new Component[] { enterMenu, stressMenu, exitMenu, pathMenu });
		addMenu.addPaneListener(this);
		
		delButton = new DeferredDisableButton("删除", null, IconLoader.getIcon(1709));
		add(this.delButton);
		this.delButton.addActionListener(this);
	
		this.title = new TextLabel2("修改:");
		add(this.title);
		this.start = new MnemonicLabel("开始:");
		add(this.start);
		this.startCombo = new CollapsibleList(AnimationTexts.START_ITEMS);
		add(this.startCombo);
		this.comboRenderer = new ComboRenderer(this.startCombo.getWidth(), 18, this.mouseIcon, this.timeIcon);
		this.startCombo.setCellRenderer(this.comboRenderer);

		this.startCombo.addPaneListener(this);
	
		this.attribute = new MnemonicLabel("属性:");
		add(this.attribute);
		this.attribute.setEnabled(false);
		this.attributeCombo = new CollapsibleList(null);
		this.attributeCombo.setHideContents(true);
		this.attributeCombo.addPaneListener(this);
		this.attributeCombo.addFocusListener(this);
		add(this.attributeCombo);
	
		this.speed = new MnemonicLabel("速度:");
		add(this.speed);
		this.speedCombo = new CollapsibleList(AnimationTexts.SPEED_ITEMS);
		add(this.speedCombo);
		this.speedCombo.addActionListener(this);
	
		this.autoCheck = new IconCheckBox("自动预览", FeatureFlags.getAutoPreview(), '\0');
		this.autoCheck.addActionListener(this);
		add(this.autoCheck);
	
		this.downTitle = new TextLabel2(null);
		add(this.downTitle);
		this.play = new DeferredDisableButton("播放", null, IconLoader.getIcon(1584));
		add(this.play);
		this.play.addActionListener(this);
		this.show = new DeferredDisableButton("放映幻灯片", "从当前幻灯片开始放映(Alt + F9)", IconLoader.getIcon(2513));
		add(this.show);
		this.show.addActionListener(this);
	
		this.panel = new BasePanel();
		this.panel.setLayout(new FlowLayout());
		this.upButton = new DeferredDisableButton(null, null, IconLoader.getIcon(1713));
		this.panel.add(this.upButton);
		this.upButton.addActionListener(this);
		this.sort = new MnemonicLabel("重新排序");
		this.panel.add(this.sort);
		this.downButton = new DeferredDisableButton(null, null, IconLoader.getIcon(1716));
		this.panel.add(this.downButton);
		this.downButton.addActionListener(this);
		add(this.panel);
	
		list = new SelectionList(this, "选中幻灯片的某个元素，然后单击“添加效果”添加动画。", 18, 0);
        list.setOwner(this);
        list.addKeyListener(this);
		pane = list.getScrollPane();
		add(pane);
		// With no view there is no model to read. The else branch disables every control, and
		// model, mediator and animationList stay null.
		if (view != null) {
			model = view.getDocumentModel();
			model.addAnimationOwner(this);
			model.addStateChangeListener(this);
			model.addShapeChangeListener(this);
			mediator = model.getMediator();
			solidObject = mediator.getSelectedObjects();
			// ii stays 0 when there is no current slide, so the list is shown empty.
			int ii = 0;
			Slide slide = model.getCurrentSlide();
			if (slide != null) {
				animationList = slide.getAnimationList();
				item = animationList.getEffectList();
				ii = item.getEffectCount();
			}
			if (ii == 0) {
				list.setItems(null, 0, null, null);
			} else if (model.getViewMode() != 3) {
				initAnimationList(ii);
				int i = listVector.size();
				Object[] items = new Object[i];
				for (int j = 0; j < i; j++) {
					items[j] = listVector.get(j);
				}
				int itipList = tipList.size();
				Object[] itemTipList = new Object[itipList];
				for (int k = 0; k < itipList; k++) {
					itemTipList[k] = tipList.get(k);
				}
				// Tips are passed only when there is exactly one tip per item. On a count mismatch
				// null is passed, so a tip never lands on the wrong row.
				list.setItems(null, i, items,
						(i == itipList ? itemTipList : null));
			} else {
				list.setItems(null, 0, null, null);
			}
			setSelectedState();
			setPlayButtonState(ii);
			if (model.getMediator().getView() != null)
				((Component) model.getMediator().getView()).repaint();
		} else {
			addMenu.setEnabled(false);
			setPaneState(false);
			clearList();
			list.setEnabled(false);
			play.setEnabled(false);
			autoCheck.setEnabled(false);
			show.setEnabled(false);
		}
	}

	/**
	 * 静态菜单项、下拉框列表等初始化数据
	 */
	private void initAttrData(){
		// Two slots.
		selectState = new int[2];
		fontNames = FontRegistry.getFontNames();
		// Static tables are assigned through this on each construction, which replaces the arrays
		// seen by every other instance.
		this.mnemonic = new char[][] { { 'H', 'V' }, { 'B', 'L', 'R', 'T' }, { 'B', 'L', 'R', 'T', 'E', 'I', 'O', 'P' }, { 'I', 'O' }, { 'L', 'E', 'R', 'I' }, { '1', '2', '3', '4', '8' }, { 'H', 'O', 'V', 'E' }, { 'A', 'D' }, { 'A', 'B', 'L', 'R', 'T' },  { 'I', 'C', 'I', 'O', 'B', 'U' }, {'U', 'L','E','R'}, { 'A', 'U' },{ 'O', 'C', 'U', 'I', 'B', 'I' }, 
				{ 'T', 'S', 'L', 'E', 'H', 'V', 'B' }, { 'T', 'S', 'L', 'E' }, { 'B', 'I', 'U' }, { '2', '5', '7', '1' }, { 'Q', 'H', 'F', 'T', 'C', 'O' } };
		// stressAttrIndex and stressAttrTitle run parallel to stressState, each with 31 rows
		// indexed by the same stress effect number. An empty index row always pairs with an empty
		// title, e.g. rows 9 to 12. Adding a stress effect needs a row in all three.
		this.stressAttrIndex = new int[][] { { 2, 6 }, {5}, {5}, { 2 }, { 0 } , {5}, { 0 }, { 1 }, { 2, 4 }, new int[0],  new int[0], new int[0], new int[0],{5},{5},new int[0],  new int[0], {5},new int[0], new int[0], new int[0], {5}, {5},{5}, { 0 }, new int[0], { 5 }, new int[0], new int[0], new int[0], { 5 } };
		this.stressAttrTitle = new String[] { "尺寸:", AnimationTexts.STRESS_EFFECT1_ITEMS[0], AnimationTexts.STRESS_EFFECT2_ITEMS[0], AnimationTexts.STRESS_EFFECT3_ITEMS[0], AnimationTexts.STRESS_EFFECT4_ITEMS[0], AnimationTexts.STRESS_EFFECT5_ITEMS[0],AnimationTexts.STRESS_EFFECT6_ITEMS[0], AnimationTexts.STRESS_EFFECT7_ITEMS[0], AnimationTexts.STRESS_EFFECT7_ITEMS[0], "", "", "", "", AnimationTexts.STRESS_COMMON_ITEMS[0], AnimationTexts.STRESS_COMMON_ITEMS[0], "", "", AnimationTexts.STRESS_COMMON_ITEMS[0], "", "", "",AnimationTexts.STRESS_COMMON_ITEMS[0], AnimationTexts.STRESS_COMMON_ITEMS[0], AnimationTexts.STRESS_COMMON_ITEMS[0], AnimationTexts.STRESS_COMMON_ITEMS[0],"", AnimationTexts.STRESS_COMMON_ITEMS[0],"", "", "", AnimationTexts.STRESS_COMMON_ITEMS[0] };
		
		// 52 rows of 6 columns, the same length as exitState. When column 0 is -1, columns 0 to 4
		// are all -1 and only column 5 may be set. Rows 2 and 16 are -1 throughout.
		this.enterState = new int[][] { { 0, -1, 0, -1, 0, 4 }, { 0, 1, 1, -1, 0, 4 }, { -1, -1, -1, -1, -1, -1 }, { 0, 0, 2, -1, 0, 4 }, { 0,
				-1, 3, -1, 0, 4 }, { 0, 1, 1, -1, 0, 0 }, { 0, -1, 4, -1, 0, 4 }, { 0, -1, 3, -1, 0, 2 }, { 0, -1, 5, -1, 3, 2 }, { 0, -1, 6, -1, 0, 4 }, { 0, -1, 7, -1, 0, 4 }, { 0, 1, 1, -1, 0, 4 }, { -1, -1, -1, -1, -1, 3 },
		 { -1, -1, -1, -1, -1, 2 }, { 0, -1, 3, -1, 0, 2 }, { 0, -1, 0, -1, 0, 4 }, 
		 { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, 4 }, { 0, -1, 3, -1, 0, 2 }, { -1, -1, -1, -1, -1, 2 }, { -1, -1, -1, -1, -1, 2 },
		 { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 3 }, { -1, -1, -1, -1, -1, 3 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 3 }, 
		 { -1, -1, -1, -1, -1, 3 },{ 0, 2, 8, -1, 0, 4 }, { -1, -1, -1, -1, -1, 3 }, { 0, -1, 9, -1, 0, 4 }, { -1, -1, -1, -1, -1, 3 } ,{ -1, -1, -1, -1, -1, 3 },
		  { -1, -1, -1, -1, -1, 0 }, { -1, -1, -1, -1, -1, 3 }, { -1, -1, -1, -1, -1, 3 }, { -1, -1, -1, -1, -1, 2 }, { -1, -1, -1, -1, -1, 2 },
		  { -1, -1, -1, -1, -1, 3 },{ -1, -1, -1, -1, -1, 3 }, { -1, -1, -1, -1, -1, 3 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 3 }, 
		  { -1, -1, -1, -1, -1, 3 }, { -1, -1, -1, -1, -1, 3 }, { -1, -1, -1, -1, -1, 3 }, { -1, -1, -1, -1, -1, 3 }, 
		  { -1, -1, -1, -1, -1, 2 },  { -1, -1, -1, -1, -1, 4 },{ 0, -1, 0, -1, 0, 0 }, { -1, -1, -1, -1, -1, 4 } ,{ -1, -1, -1, -1, -1, 0 }
		  };
		// Column 4 holds the row's own index wherever stressAttrIndex has entries for that row
		// (e.g. row 13 holds 13). It is -1 wherever that row is empty, as in rows 9 to 12 and 25.
		this.stressState = new int[][] { { 0, -1, 13, 3, 0, 2 }, { 1, -1, -1, -1, 1, 2 }, { 1, -1, -1, -1, 2, 2 }, { 0, -1, 14, -1, 3, 2 }, { 2, -1,
				-1, -1, 4, 6 }, { 1, -1, -1, -1, 5, 2 }, { 0, 4, 15, -1, 6, 6 }, { 0, -1, 16, -1, 7, 6 }, { 0, -1, 17, 3, 8, 2 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 4 }, 
		{ 1, -1, -1, -1, 13, 3 }, { 1, -1, -1, -1, 14, 1 }, 
		{ -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 4 }, { 1, -1, -1, -1, 17, 4 }, { -1, -1, -1, -1, -1, 2 }, { -1, -1, -1, -1, -1, 4 },
		{ -1, -1, -1, -1, -1, 4 }, { 1, -1, -1, -1, 21, 4 }, { 1, -1, -1, -1, 22, 4 }, { 1, -1, -1, -1, 23, 3 }, { 1, -1, -1, -1, 24, 4 }, { -1, -1, -1, -1, -1, 4 }, 
		{ 1, -1, -1, -1, 26, 2 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 6 }, { -1, -1, -1, -1, -1, 3 }, { 1, -1, -1, -1, 30, 4 } };
		
		// 退出效果大多复用进入效果的状态数据
		this.exitState = new int[52][];
		// Rows are shared references, not copies, so writing into exitState[i][j] also changes the
		// matching enterState row. This is why enterState must be fully built first.
		this.exitState[0] = enterState[0];
		this.exitState[1] = enterState[1];
		// Own rows exist only at 2, 4, 9, 10 and 29. Every other row points into enterState.
		this.exitState[2] = new int[] { 0, 5, 2, -1, 0, 4 };
		this.exitState[3] = enterState[4];
		this.exitState[4] = new int[] { 0, 6, 1, -1, 0, 0 };
		this.exitState[5] = enterState[6];
		this.exitState[6] = enterState[7];
		this.exitState[7] = enterState[8];
		this.exitState[8] = enterState[9];
		this.exitState[9] = new int[] { 0, -1, 11, -1, 0, 4 };
		this.exitState[10] = new int[] { 0, 6, 1, -1, 0, 4 };
		this.exitState[11] = enterState[12];
		this.exitState[12] = enterState[13];
		this.exitState[13] = enterState[14];
		this.exitState[14] = enterState[15];
		this.exitState[15] = enterState[16];
		this.exitState[16] = enterState[17];
		// Row 17 takes enterState[2], a row that is -1 throughout.
		this.exitState[17] = enterState[2];
		this.exitState[18] = enterState[18];
		this.exitState[19] = enterState[19];
		this.exitState[20] = enterState[20];
		this.exitState[21] = enterState[21];
		this.exitState[22] = enterState[22];
		// Rows 23 to 27 are shifted against enterState. Row 23 takes enterState[27], and rows 24
		// to 27 take enterState[23] to [26].
		this.exitState[23] = enterState[27];
		this.exitState[24] = enterState[23];
		this.exitState[25] = enterState[24];
		this.exitState[26] = enterState[25];
		this.exitState[27] = enterState[26];
		this.exitState[28] = enterState[28];
		this.exitState[29] = new int[] { 0, -1, 12, -1, 0, 4 };
		this.exitState[30] = enterState[30];
		this.exitState[31] = enterState[31];
		this.exitState[32] = enterState[32];
		this.exitState[33] = enterState[33];
		this.exitState[34] = enterState[34];
		this.exitState[35] = enterState[35];
		this.exitState[36] = enterState[36];
		this.exitState[37] = enterState[37];
		this.exitState[38] = enterState[38];
		this.exitState[39] = enterState[39];
		this.exitState[40] = enterState[40];
		this.exitState[41] = enterState[41];
		this.exitState[42] = enterState[42];
		this.exitState[43] = enterState[43];
		this.exitState[44] = enterState[44];
		this.exitState[45] = enterState[45];
		// Rows 46 to 48 rotate against enterState, taking 47, 48 and 46 in that order.
		this.exitState[46] = enterState[47];
		this.exitState[47] = enterState[48];
		this.exitState[48] = enterState[46];
		this.exitState[49] = enterState[49];
		this.exitState[50] = enterState[50];
		this.exitState[51] = enterState[51];
	}
}
