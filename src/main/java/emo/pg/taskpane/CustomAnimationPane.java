/*
 * Builds and runs the custom-animation task pane for the current slide. The constructor assembles
 * recent-effect submenus, the start, attribute and speed combos, and a SelectionList whose main
 * rows are ItemCellPanel objects in listVector with tooltip pairs in tipList; trigger groups are
 * filled into further list groups by setSpringList. Row keys up to 65535 address the main list,
 * while larger keys hold a 1-based trigger group in the high 16 bits and an index in the low 16.
 * Changes are wrapped in AnimationEdit or CompoundEdit, fired through
 * model.fireUndoableEditUpdate, then pushed to the mediator. refreshList rebinds animationList and
 * item to the current slide before most reads.
 */
package emo.pg.taskpane;

import app.solid.image.font.FontListSource;
import app.event.model.SelectionListener;
import app.collab.DocumentModel;
import app.present.model.anim.AnimationEffectList;
import app.present.model.anim.AnimationEffectListModel;
import app.collab.DocumentModel.Slide;
import app.present.model.event.AnimationOwner;
import app.dnd2.PaneMediator;
import app.ui.scroll.FocusTabbedPane;
import app.resource.present.text.AnimationTexts;
import app.ui.BasePanel;
import app.ui.ColorPalette;
import app.ui.IconCheckBox;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.SubMenu;
import app.ui.GroupTitleLabel;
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
import app.presentation.helper.AnimationHelper;
import app.presentation.model.effect.AnimationEffect;
import app.text.animation.AnimationStrings;
import app.dnd.ChangeEventFactory;
import app.shape.mediator.ShapeFactory;
import java.awt.Dimension;
import app.dnd2.ShapeDragTool;
import app.solid.image.FeatureFlags;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import app.sheet.util.SelectionUtil;
import app.present.collab.slide.SlideRef;
import app.show.edit.AnimationEdit;
import app.ui.IconButton;
import emo.doors.ChangeLog;
import emo.doors.undo.CompoundEdit;
import app.awt.AwtContext;
import app.dnd2.OfficeContext;
import app.dnd2.ToolbarHelper;
import app.res.pg.pane.AnimationPaneStrings;
import app.selection.ObjectSelection;
import app.sheet.util.ColorUtil;
import emo.commonkit.image.ImageUtils;
import app.ui.WindowKeyHandler;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ShapeView;
import ui.colorchooser.ColorChooser;
import java.awt.event.ActionEvent;
import app.collab.ImageIo;
import app.sheet.util.AttrReader;
import app.ui.ErrorLogger;
import emo.doors.AttrStore;
import app.show.select.EffectRegistry;
import emo.doors.CellOps;
import java.util.Enumeration;
import app.collab.text.AnimationNames;
import app.res.text.pg.StringArrays;
import app.sheet.util.BooleanConverter;
import app.drawing.object.DragContext;
import app.dnd.util.SmartArtLookup;
import app.graphics.SolidObjects;
import app.paint.fill.ColorSource;
import app.res.strings.color.ColorStrings;
import app.res.strings.motion.PathStrings;
import app.present.collab.slide.ImageFrame;
import app.event.model.ObjectChangeEvent;
import app.event.model.SelectionEvent;
import app.draw.shape.anim.AnimationStates;
import app.slide.model.PlaceHolderTypes;
import emo.doors.undo.CellCommand;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.List;

public final class CustomAnimationPane extends JPanel implements ActionListener
	, FocusListener, CellProvider, PanelItem, KeyListener, SelectionListener, AnimationOwner, ShapeChangeListener {
    /**
     * The effect list shown in the pane. Group 0 draws its rows from listVector through
     * getCellRenderer, and groups 1 and up hold trigger rows set by setSpringList. Its selection
     * keys are the row keys that getSelectedAnimation decodes.
     */
    private SelectionList list;
    /**
     * Scroll pane owned by the list. This pane, not the list itself, is what gets added to the
     * panel and positioned by checkLayout.
     */
    private JScrollPane pane;
	/**
	 * Row built most recently by createAnimationComp. Each new effect overwrites it after its row
	 * has been appended to listVector.
	 */
	private ItemCellPanel animationComp;
	/**
	 * Start-type icons: mouseIcon marks start type 0 and timeIcon start type 2, while type 1 rows
	 * carry no icon. Both are read by the start renderer, the row context menu and
	 * setListStartState.
	 */
	private ImageIcon mouseIcon;
	private ImageIcon timeIcon;
	/**
	 * Its items are the four category submenus, and its event id 1 in actionPerformed re-decides
	 * which recent effects may be offered.
	 */
	private TitledIconButton addMenu;		//添加效果菜单
	private DeferredDisableButton delButton; // 删除动画效果按钮
	private SubMenu enterMenu;				// 动画添加效果 - 进入菜单
	private SubMenu stressMenu;				// 动画添加效果 - 强调菜单
	private SubMenu exitMenu;				// 动画添加效果 - 退出菜单
	private SubMenu pathMenu;				// 动画添加效果 - 动作路径菜单
	private GroupTitleLabel title;				// 动画修改标题
	private MnemonicLabel start;				// 动画开始Label
	private CollapsibleList startCombo;		// 开始的下拉框
	private ItemCellRenderer comboRenderer;
	private MnemonicLabel attribute;			// 动画属性Label
	private CollapsibleList attributeCombo;	// 动画属性下拉框
	private MnemonicLabel speed;				// 动画速度Label
	private CollapsibleList speedCombo;		// 动画速度的下拉框
	private IconCheckBox autoCheck;			// 自动预览动画复选框
	private GroupTitleLabel downTitle;			// 底部显示内容Label
	private DeferredDisableButton play;				// 播放按钮
	private DeferredDisableButton show;				// 播放幻灯片按钮
	private MnemonicLabel sort;				// 重新排序Label
	private DeferredDisableButton upButton;			// 上移动画按钮
	private DeferredDisableButton downButton;			// 下移动画按钮
	private BasePanel panel;					// 上移、下移按钮和Label的容器
	/**
	 * Minimum height worked out by the last checkLayout run; getMinHeight returns it after a
	 * measuring pass.
	 */
	private int minimumH;
	/**
	 * Check states for the three start entries of the row context menu. getPopupMenus derives them
	 * from startCombo, and the start-command branch of actionPerformed sets exactly one of them.
	 */
	private boolean click;
	private boolean previous;
	private boolean previousStart;			// 记录上一次的开始方式
	/**
	 * Each entry of these four vectors is an Object[] of {ImageIcon, String effect name, Integer
	 * effect index}, and entry i matches menu position i. Enter, stress and exit keep at most nine
	 * entries; addMenuData persists the names through FeatureFlags.
	 */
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
	/**
	 * Document model of the current view. checkInfo replaces it when another document becomes
	 * active and sets it to null when the pane is detached.
	 */
	private DocumentModel model;
    /**
     * Effect list model of the current slide. refreshList, setListDate, setSpringList and
     * setSlideList rebind it, so it should be re-read rather than relied on across slide changes.
     */
    private AnimationEffectListModel animationList;
	/**
	 * Icon IDs per effect index for entrance, emphasis, exit, motion path and media effects. They
	 * are static yet reassigned by initIcon in every constructor; getImageIcon and the recent-item
	 * lookup in actionPerformed read them.
	 */
	private static int[] enterIconConst;
	private static int[] stressIconConst;
	private static int[] exitIconConst;
	private static int[] pathIconConst;
	private static int[] mediaIconConst;
	/**
	 * Shapes selected on the slide, re-read from the mediator in updatePane and in the create
	 * branch of setListDate, where one or more new effects are made for each of them.
	 */
	private ISolidObject[] solidObject;
	/**
	 * ItemCellPanel rows of the main list in display order, so a row's position here is its
	 * main-list row key. resetList clears and rebuilds it, and createAnimationComp appends to it.
	 */
	private java.util.Vector listVector;
	/**
	 * Effect list behind the main rows. getSelectedAnimation, setSelectedState and other readers
	 * call refreshList first so that it follows the current slide.
	 */
	private AnimationEffectList item;
	/**
	 * Running click-sequence number of the last numbered main row. initAnimationList resets it to
	 * 0, and createAnimationComp continues from it when an effect is appended.
	 */
	private int number;
	/**
	 * Icon rows for attribute menus, chosen by column 1 of enterState, exitState and stressState.
	 * Row 3 also supplies the edit-points and reverse icons of the motion path menu.
	 */
	public static ImageIcon[][] menuIcon;
    /**
     * Mnemonic rows for attribute menus, chosen by column 2 of the state tables. A row must have
     * at least as many characters as the options it is paired with, because setAttributeCombo
     * reads one per option.
     */
    public static char[][] mnemonic;
    /**
     * Per entrance effect index: column 0 is -1 when the effect has no attribute, columns 1 and 2
     * pick rows of menuIcon and mnemonic, column 4 is the default attribute index and column 5 the
     * default speed index, -1 meaning no speed. Example: row {0, 1, 1, -1, 0, 4} uses icon row 1,
     * mnemonic row 1, attribute 0 and speed 4.
     */
    public static int[][] enterState;
    /**
     * Per emphasis effect index: column 0 is the attribute kind (0 option list, 1 color palette, 2
     * font name, -1 none), columns 1 and 2 pick icon and mnemonic rows, column 3 is the separator
     * index for setStressAttriCombo or -1, and column 5 the default speed, -1 for none.
     */
    public static int[][] stressState;
    /**
     * Same layout as enterState, built in initAttrData. Most rows are the very arrays held by
     * enterState, so changing a shared row changes both tables.
     */
    public static int[][] exitState;
    /**
     * Default attribute indices per emphasis effect. A one-entry row is the default option (for
     * effect 6 a fontStyle slot), a two-entry row seeds selectState[0] and selectState[1], and an
     * empty row means no default.
     */
    private static int[][] stressAttrIndex;
    /**
     * Attribute label per emphasis effect index, shown by changeComboState and setSelectedState;
     * rows of effects without attributes hold empty strings.
     */
    public String[] stressAttrTitle;
    /**
     * Radio items of the current attribute menu and their check states, rebuilt by
     * setAttributeCombo; actionPerformed finds the clicked item here and moves the check to it.
     */
    private MenuButton[] menuItem;
    private boolean[] select;
    /**
     * Items of a two-part emphasis attribute menu and their check states, built by
     * setStressAttriCombo; the clicked index is stored into selectState.
     */
    private MenuButton[] stressMenuItem;
    private boolean[] stressSelect;
    /**
     * Type and index of the effect handled last. getAnimationComp, setListDate and several
     * actionPerformed branches write them, and setColorCombo reads them to decide whether the
     * color combo needs refreshing.
     */
    private int animationType = -1;
    private int effectIndex = -1;
    /**
     * Attribute option index shared between methods: setAttributeCombo checks the item at this
     * index, and the attribute branch of actionPerformed reads the chosen index back into it. -1
     * stands for no common value across several rows.
     */
    public int isSelected;
    /**
     * Set by changeComboState and setSelectedState. createAnimationComp and setListDate copy
     * attribute or speed values into an effect only while the matching flag is true.
     */
    private boolean isAttributeEnable;
    private boolean isSpeedEnable;
    /**
     * Number of entries in speedCombo. When it exceeds the plain list length (the code compares
     * with 5 for durations and 7 for emphasis change lists), index 0 is an extra custom-duration
     * entry and stored speeds are the combo index minus one. Example: a list of six with index 3
     * chosen stores speed 2.
     */
    private int speedCount;
    public OfficeContext view;
    /**
     * Two selection slots for two-part emphasis menus: [0] holds the index chosen above the
     * separator, [1] the index chosen below it. Values written into effects are selectState[1] -
     * 4, so slot 1 holding 5 stores 1, and reading back adds 4.
     */
    private int[] selectState;
    private MenuButton pathU;
    private MenuButton pathL;
    private MenuButton pathE;
    private MenuButton pathR;
    /**
     * Lock state of the selected motion path, read when the path menu is built so the lock or
     * unlock item starts checked.
     */
    private boolean isLock;
    /**
     * Toggled by the edit-points item; while it is true, setListDate turns line editing off before
     * changing the selected effects.
     */
    private boolean isEdit;
    /**
     * Trigger table of the current slide, refreshed in setSpringList. Row i's first entry is the
     * shape id whose name titles trigger group i + 1, and delAction passes it when removing a
     * trigger effect.
     */
    private int[][] springList;
    public String[] fontNames;
    /**
     * Color palette group that setStressAttriColorCombo adds to the attribute combo.
     */
    private ColorPalette colorPanel;
    /**
     * Entry that opens the full color chooser; its click is handled near the end of
     * actionPerformed.
     */
    private MenuButton moreMenu;
    /**
     * Renderer that shows and remembers the picked color in the attribute combo. It is created
     * lazily from the slide's color scheme wherever it is first needed.
     */
    private ColorCellRenderer colorCombo;
    /**
     * Colors of the current slide's scheme; scheme color indices 0 to 7 refer to positions in this
     * array.
     */
    private Color[] colors;
    /**
     * Color choice: 0 to 7 selects a scheme color, 64 to 103 a custom color slot resolved as
     * (colorIndex & 63) + 256, and -1 an explicit RGB taken from colorCombo. Example: 70 resolves
     * to slot 6 + 256 = 262.
     */
    private int colorIndex = -1;
    /**
     * True while the attribute combo shows the color palette, so that MenuButton clicks in
     * actionPerformed are read as color choices.
     */
    private boolean isColorShow;
    private Color color;
    /**
     * Bold, italic and underline flags for the font-style emphasis effect; setBold, setItalic and
     * setUnline fold them into value.
     */
    private boolean[] fontStyle = new boolean[3];
    private MenuButton[] fontMenu = new MenuButton[3];
    /**
     * Font style bit mask: 1 bold, 2 italic, 4 underline. Example: bold plus underline gives 5.
     */
    public int value;
    private PaneMediator mediator;
	/**
	 * Numbered recent-effect items of the enter, stress and exit submenus by position, filled by
	 * createMenuItem; the addMenu handler enables or disables them against the allowed effects.
	 */
	private MenuButton[] enterMenus;
    private MenuButton[] stressMenus;
    private MenuButton[] exitMenus;
    /**
     * Set only while handling a list click (event id 3): true if exactly one shape was selected
     * and being edited, then reset to false at the end of that branch.
     */
    public boolean isObjectEdit;
    /**
     * While true the edit-points item of the path menu is disabled; it is set when several path
     * effects, or several rows for one path shape, are selected.
     */
    private boolean notEditPath;
    /**
     * Counters filled by the multi-selection pass of setSelectedState: speedDisable counts pairs
     * whose speed cannot be shared, speedState pairs whose speeds differ.
     */
    public int speedDisable;
    public int speedState;
    /**
     * Tooltip pairs {start tip, effect description} for the trigger group being built;
     * setSpringList clears it for every group.
     */
    private java.util.ArrayList triggerTipList;
    /**
     * Tooltip pairs for main rows, appended in step with listVector. The list is handed tips only
     * when both have the same length.
     */
    private java.util.ArrayList tipList;
    private AppSystem mainControl;
    /**
     * Smart-art layout type of the shape last opened in the option dialog, or set by
     * setSmartartType; getSmartartAllObject uses it to pick the order of parts.
     */
    private int smartartType;
    /**
     * Motion path shapes created while adding effects, collected by addAnimationPath so
     * setListDate can attach them to its undo record and a preview can remove them afterwards.
     */
    private Vector aniPath;
    /**
     * Effect type passed to the last animationPreview; resumeAnimationSet removes temporary paths
     * only when it is 3.
     */
    private int aType;
    /**
     * Animation list and row the slide had before a preview; animationPreview saves them and
     * resumeAnimationSet writes them back.
     */
    private AnimationEffectListModel alist;
    private int row;
    /**
     * List selection saved for a preview and restored by resumeAnimationSet; setSelected also
     * writes it.
     */
    private int[] selected;
    /**
     * Shapes used by the running preview. resumeAnimationSet does nothing while this is null and
     * clears it when done.
     */
    private ISolidObject[] objs;
    /**
     * Motion paths created by the running preview, removed again when it ends.
     */
    private java.util.Vector paths;
    /**
     * True from the moment animationPreview detaches the slide's list until resumeAnimationSet
     * restores it; isPreviewing reports it.
     */
    private boolean reviewing;
    /**
     * Map from "list effect" keys such as "0 2" or "1 0" to flat positions across the main list
     * and the other lists, rebuilt by getInfoIndexs.
     */
    private Hashtable groupIndexs;
	public CustomAnimationPane(AppSystem mainControl) {
		// Selects the slide tab by default.
		this(mainControl, true);
	}
	public CustomAnimationPane(AppSystem mainControl, boolean selectTab) {
		// Null layout: every child is positioned by checkLayout, which doLayout runs.
		super(null);
		this.mainControl = mainControl;
		// A null router state leaves view null, and the pane is then built fully disabled at the
		// end of the constructor.
		view = (OfficeContext) mainControl.getActionRouterState();
		// Only for a view type below 4 that has a main frame, the slide pane's tabbed pane is
		// switched to tab 1 unless it is already there.
		if (selectTab && view != null && view.getViewType() < 4
				&& view.getMainFrame() != null) {
			// The tabbed pane may be null, in which case no tab is changed.
			FocusTabbedPane tabPane = view.getSlidePane().getTabbedPane();
			if (tabPane != null && tabPane.getSelectedIndex() != 1)
				tabPane.setSelectedIndex(1);
		}		
		// These three calls must come before any component is built. addMenu reads enterMenu
		// through pathMenu, and the start list's renderer reads mouseIcon and timeIcon, from their fields as
		// they stand at that point.
		initAttrData();
		initIcon();
		initMenuItem();
		// These collections must exist before initAnimationList runs further down, because it
		// appends rows and tips to them.
		listVector = new java.util.Vector();
		triggerTipList = new java.util.ArrayList();
		tipList = new java.util.ArrayList();
		addMenu = new TitledIconButton("添加效果", IconLoader.getIcon(1710));
        add(addMenu);
        // The four category submenus are added in a fixed order: entrance, emphasis, exit, motion
        // path.
        addMenu.addItems(new Component[] { enterMenu, stressMenu, exitMenu, pathMenu });
		// Click events of the button come back to actionPerformed, where event id 1 recomputes
		// which recent effects may be offered.
		addMenu.setClickListener(this);
		
		delButton = new DeferredDisableButton("删除", null, IconLoader.getIcon(1709));
		// Delete button events lead to delAction through actionPerformed.
		add(this.delButton);
		this.delButton.addActionListener(this);
	
		this.title = new GroupTitleLabel("修改:");
		add(this.title);
		this.start = new MnemonicLabel("开始:");
		add(this.start);
		// The start combo's index is the start type stored in effects, 0, 1 or 2, which also picks
		// the row icon in getAnimationComp.
		this.startCombo = new CollapsibleList(AnimationTexts.START_ITEMS);
		add(this.startCombo);
		// The renderer takes the combo width it has at this moment; actionPerformed resizes it
		// each time the combo reports event id 1.
		this.comboRenderer = new ItemCellRenderer(this.startCombo.getWidth(), 18, this.mouseIcon, this.timeIcon);
		this.startCombo.setCellRenderer(this.comboRenderer);

		// Start and attribute combos report through click listeners whose event ids select
		// branches in actionPerformed; the speed combo uses a plain action listener.
		this.startCombo.setClickListener(this);
	
		this.attribute = new MnemonicLabel("属性:");
		add(this.attribute);
		this.attribute.setEnabled(false);
		// Starts empty; changeComboState and setSelectedState fill it for the effect at hand. The
		// focus listener lets focusGained and focusLost re-resolve the color shown.
		this.attributeCombo = new CollapsibleList(null);
		this.attributeCombo.setHideContents(true);
		this.attributeCombo.setClickListener(this);
		this.attributeCombo.addFocusListener(this);
		add(this.attributeCombo);
	
		this.speed = new MnemonicLabel("速度:");
		add(this.speed);
		// Speed entries start as the plain duration list; changeComboState and setSelectedState
		// may replace it with a list carrying an extra custom-duration entry.
		this.speedCombo = new CollapsibleList(StringArrays.TIME);
		add(this.speedCombo);
		this.speedCombo.addActionListener(this);
	
		// The preview check box starts from the stored FeatureFlags setting; mayAutoPlay reads it
		// whenever an edit may replay the slide.
		this.autoCheck = new IconCheckBox("自动预览", FeatureFlags.getAutoPreview(), '\0');
		this.autoCheck.addActionListener(this);
		add(this.autoCheck);
	
		// Title above the play and show buttons, created without text.
		this.downTitle = new GroupTitleLabel(null);
		add(this.downTitle);
		this.play = new DeferredDisableButton("播放", null, IconLoader.getIcon(1584));
		add(this.play);
		this.play.addActionListener(this);
		this.show = new DeferredDisableButton("放映幻灯片", "从当前幻灯片开始放映(Alt + F9)", IconLoader.getIcon(2513));
		add(this.show);
		this.show.addActionListener(this);
	
		// Flow-layout container for the up button, reorder label and down button; checkLayout
		// places it above the play button.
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
	
		// The message is what the empty list displays; 18 is the row height the renderers also
		// use.
		list = new SelectionList(this, "选中幻灯片的某个元素，然后单击“添加效果”添加动画。", 18, 0);
        // Registering as cell provider makes getCellRenderer and getPopupMenus serve the list's
        // rows.
        list.addCellProvider(this);
        // Key presses on the list reach keyPressed, which adjusts or selects motion paths.
        list.addKeyListener(this);
		pane = list.getScrollPane();
		add(pane);
		// With a view, the pane registers on the model as animation owner and as model,
		// state-change and shape-change listener, then fills the list from the current slide.
		if (view != null) {
			model = view.getDocumentModel();
			model.addAnimationOwner(this);
			model.addModelListener(this);
			model.addStateChangeListener(this);
			model.addShapeChangeListener(this);
			// The mediator is the channel for shape selection and for pushing effect changes to
			// the slide view.
			mediator = model.getMediator();
			solidObject = mediator.getSelectedObjects();
			// Effect count of the current slide's list; it stays 0 when there is no current slide,
			// which leaves the list empty.
			int ii = 0;
			Slide slide = model.getCurrentSlide();
			if (slide != null) {
				// The slide's animation list and its effect list become the pane's working lists.
				animationList = slide.getAnimationList();
				item = animationList.getEffectList();
				ii = item.getEffectCount();
			}
			// No effects, or view mode 3, give an empty list; otherwise rows are built from the
			// effect list and copied into plain arrays for the list.
			if (ii == 0) {
				list.setItems(null, 0, null, null);
			} else if (model.getViewMode() != 3) {
				initAnimationList(ii);
				// initAnimationList may skip or remove effects, so the row count is taken from
				// listVector rather than from ii.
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
				// Tips are handed over only when there is exactly one per row, so no tooltip lands
				// on the wrong row.
				list.setItems(null, i, items,
						(i == itipList ? itemTipList : null));
			} else {
				list.setItems(null, 0, null, null);
			}
			// Selection-dependent controls and the play button are set before the slide view is
			// repainted.
			setSelectedState();
			setPlayButtonState(ii);
			// The mediator's view is repainted only when it exists, so the new state shows on the
			// slide.
			if (model.getMediator().getView() != null)
				((Component) model.getMediator().getView()).repaint();
		} else {
			// Without a view nothing can be edited: every control is disabled and the list
			// emptied.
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
		// Although these tables are static, each constructor reassigns them through this, so every
		// pane instance rebuilds the shared data; selectState is per instance and starts as {0,
		// 0}.
		selectState = new int[2];
		// Font names offered by the font emphasis attribute; the attribute handler stores a chosen
		// font as its position in this array.
		fontNames = FontListSource.getFontNames();
		// Row r is the mnemonic set selected by column 2 of a state table, for example enterState
		// row {0, 1, 1, ...} uses row 1.
		this.mnemonic = new char[][] { { 'H', 'V' }, { 'B', 'L', 'R', 'T' }, { 'B', 'L', 'R', 'T', 'E', 'I', 'O', 'P' }, { 'I', 'O' }, { 'L', 'E', 'R', 'I' }, { '1', '2', '3', '4', '8' }, { 'H', 'O', 'V', 'E' }, { 'A', 'D' }, { 'A', 'B', 'L', 'R', 'T' },  { 'I', 'C', 'I', 'O', 'B', 'U' }, {'U', 'L','E','R'}, { 'A', 'U' },{ 'O', 'C', 'U', 'I', 'B', 'I' }, 
				{ 'T', 'S', 'L', 'E', 'H', 'V', 'B' }, { 'T', 'S', 'L', 'E' }, { 'B', 'I', 'U' }, { '2', '5', '7', '1' }, { 'Q', 'H', 'F', 'T', 'C', 'O' } };
		// Row e belongs to emphasis effect e; see the field comment for how one-entry and
		// two-entry rows are read.
		this.stressAttrIndex = new int[][] { { 2, 6 }, {5}, {5}, { 2 }, { 0 } , {5}, { 0 }, { 1 }, { 2, 4 }, new int[0],  new int[0], new int[0], new int[0],{5},{5},new int[0],  new int[0], {5},new int[0], new int[0], new int[0], {5}, {5},{5}, { 0 }, new int[0], { 5 }, new int[0], new int[0], new int[0], { 5 } };
		this.stressAttrTitle = new String[] { "尺寸:", AnimationTexts.STRESS_EFFECT1_ITEMS[0], AnimationTexts.STRESS_EFFECT2_ITEMS[0], AnimationTexts.STRESS_EFFECT3_ITEMS[0], AnimationTexts.STRESS_EFFECT4_ITEMS[0], AnimationTexts.STRESS_EFFECT5_ITEMS[0],AnimationTexts.STRESS_EFFECT6_ITEMS[0], AnimationTexts.STRESS_EFFECT7_ITEMS[0], AnimationTexts.STRESS_EFFECT7_ITEMS[0], "", "", "", "", AnimationTexts.STRESS_COMMON_ITEMS[0], AnimationTexts.STRESS_COMMON_ITEMS[0], "", "", AnimationTexts.STRESS_COMMON_ITEMS[0], "", "", "",AnimationTexts.STRESS_COMMON_ITEMS[0], AnimationTexts.STRESS_COMMON_ITEMS[0], AnimationTexts.STRESS_COMMON_ITEMS[0], AnimationTexts.STRESS_COMMON_ITEMS[0],"", AnimationTexts.STRESS_COMMON_ITEMS[0],"", "", "", AnimationTexts.STRESS_COMMON_ITEMS[0] };
		
		// Row e belongs to entrance effect e; rows of all -1 except the last column have no
		// attribute but keep a speed, and a last column of -1 means no speed either.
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
		// Row e belongs to emphasis effect e; column 4 is not read by the code in this class.
		this.stressState = new int[][] { { 0, -1, 13, 3, 0, 2 }, { 1, -1, -1, -1, 1, 2 }, { 1, -1, -1, -1, 2, 2 }, { 0, -1, 14, -1, 3, 2 }, { 2, -1,
				-1, -1, 4, 6 }, { 1, -1, -1, -1, 5, 2 }, { 0, 4, 15, -1, 6, 6 }, { 0, -1, 16, -1, 7, 6 }, { 0, -1, 17, 3, 8, 2 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 4 }, 
		{ 1, -1, -1, -1, 13, 3 }, { 1, -1, -1, -1, 14, 1 }, 
		{ -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 4 }, { 1, -1, -1, -1, 17, 4 }, { -1, -1, -1, -1, -1, 2 }, { -1, -1, -1, -1, -1, 4 },
		{ -1, -1, -1, -1, -1, 4 }, { 1, -1, -1, -1, 21, 4 }, { 1, -1, -1, -1, 22, 4 }, { 1, -1, -1, -1, 23, 3 }, { 1, -1, -1, -1, 24, 4 }, { -1, -1, -1, -1, -1, 4 }, 
		{ 1, -1, -1, -1, 26, 2 }, { -1, -1, -1, -1, -1, 4 }, { -1, -1, -1, -1, -1, 6 }, { -1, -1, -1, -1, -1, 3 }, { 1, -1, -1, -1, 30, 4 } };
		
		// 退出效果大多复用进入效果的状态数据
		this.exitState = new int[52][];
		// Rows copied by reference are the same arrays as in enterState, and the index mapping is
		// not one to one: for example exit row 3 reuses entrance row 4 and exit row 17 reuses
		// entrance row 2.
		this.exitState[0] = enterState[0];
		this.exitState[1] = enterState[1];
		// Rows built here exist only in the exit table and differ from any entrance row.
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
		this.exitState[17] = enterState[2];
		this.exitState[18] = enterState[18];
		this.exitState[19] = enterState[19];
		this.exitState[20] = enterState[20];
		this.exitState[21] = enterState[21];
		this.exitState[22] = enterState[22];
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
		this.exitState[46] = enterState[47];
		this.exitState[47] = enterState[48];
		this.exitState[48] = enterState[46];
		this.exitState[49] = enterState[49];
		this.exitState[50] = enterState[50];
		this.exitState[51] = enterState[51];
	}

	/**
	 * Rebuilds main rows for the first size effects of item into listVector and tipList.
	 * Click-started effects (start type 0) are numbered 1, 2, 3 in turn; any other start type
	 * shows 0 on the first row and -1 later. Example: start types 0, 1, 0, 2 give numbers 1, -1,
	 * 2, -1. Null effects are removed from item on the spot.
	 */
	private void initAnimationList(int size) {

		// number tracks the last click-sequence number, while effectNum is the one shown on the
		// current row.
		number = 0;
		// 列表中显示的序号
		int effectNum = -1;
		
		//判断对象基本信息
		/** 点击效果列的部分ISolidObject */
		ISolidObject object = null;
		
		/** 编辑快捷方式的ISolidObject  */
		ISolidObject editObj = null;
		
		// The shape being edited on the view, if any; its own motion path effects at or above its
		// current path type are hidden from the list.
		if (mediator.getView() != null) {
			editObj = mediator.getView().getEditObject();
		}
		
		int editPathType = -1;
		int editObjId = -1;
		
		// An object of type 13 is not treated as an edited shape, so editObjId stays -1 and no
		// effect is hidden.
		if (editObj != null) {
			if (editObj.getObjectType() != 13) {
				editPathType = AnimationHelper.getPathType(editObj);
				editObjId = editObj.getObjectID();
			}
		}
		
		// size may shrink inside the loop when effects are removed or skipped.
		for (int i = 0; i < size; i++) {

			// item can be null when no slide list has been bound; the rows built so far are kept.
			if (item == null) {
				return;
			}
			AnimationEffect tempEffect = item.getEffect(i);
			
			// A null effect is removed from the list itself, and i and size step back so the
			// effect that moved into slot i is read next.
			if (tempEffect == null) {
				
				// 对象列表中有可能有空对象
				item.removeEffect(i);
				
				i--;
				size--;
				effectNum--;
				number = effectNum;
			} else {
			
				// Start type 0 means on click; positive values are the two non-click start types.
				int startType = tempEffect.getStartType();
				
				// The nested conditional reduces to: the first row gets 1, later rows get the
				// previous click number plus 1.
				if (startType == 0) {
					effectNum = (i == 0 ? (startType == 0 ? i + 1 : i) : (i > 0 ? number + 1 : -1));
					number = effectNum;
				} else if (startType > 0) {
					effectNum = (i == 0 ? 0 : -1);
				}

				// Object id of the shape the effect belongs to, compared with the edited shape and
				// with the shape of the previous row.
				int objId = item.getObjectId(i);
				
				// Effects of the shape being edited reuse editObj, and path effects at or above
				// the edited path type are dropped from the numbering and skipped.
				if (objId == editObjId) {
					object = editObj;
					
					int pathLevel = tempEffect.getPathLevel();
					
					// Example: editPathType 1 hides effects with path level 1 or higher but keeps
					// level 0 and non-path effects (level -1).
					if (pathLevel > -1 && editPathType <= pathLevel) {
						i--;
						size--;
						effectNum--;
						number = effectNum;
						continue;
					}
				} else {
					
					//当首个对象不是同一个object时，对象列表中有可能有空对象，这时应该加载正确的对象
					if (object == null || object.getObjectID() != objId) {
						// The shape found for the previous row is reused while consecutive effects
						// name the same object; otherwise it is looked up on the current slide and
						// can come back null.
						if (model.getCurrentSlide() != null) {
							object = model.getCurrentSlide().getShapeById(objId);
						}
					}
				}
	
				// An effect whose shape cannot be found gets no row, and the sequence numbers step
				// back so the next row continues the numbering.
				if (object == null) {
					effectNum--;
					number = effectNum;
				} else {
					// isSelected here means the row label is the text alone: true for path effects
					// and for build type 0 effects whose build is disabled.
					boolean isSelected = true;
					
					if (tempEffect.getPathLevel() > -1 || (tempEffect.getBuildType() == 0 && !tempEffect.isBuildEnabled())) {
						isSelected = true;
					} else {
						isSelected = false;	
					}
					
					// Text of the shape. Null text, or whitespace text starting with CR or LF,
					// makes the label use the object name instead.
					String tipString = animationList.getObjectText(object);
					
					if (tipString != null) {
						if (tipString.trim().length() == 0 && tipString.length() != 0
								&& (tipString.charAt(0) == '\r' || tipString.charAt(0) == '\n')) {
							isSelected = false;
						}
					} else {
						isSelected = false;						
					}
					
					// The object name is fetched only when the label is not text-only; a null name
					// drops the row and takes back its number.
					String groupString = isSelected ? "" : model.getCurrentSlide().getObjectName(object.getObjectID());

					if (isSelected) {
						// Path effects show a path description instead of the shape text.
						int pathLevel = tempEffect.getPathLevel();
						if (pathLevel > -1) {
							tipString = AnimationHelper.getPathDescription(object, pathLevel);
						}
					}

					// Only rows with a usable label are added; their tooltip pair is recorded by
					// getAnimationComp.
					if (groupString != null) {
						listVector.add(getAnimationComp(tempEffect, effectNum,
								groupString, tipString, false));
					} else {
						number--;
					}
				}
			}
		}

	}

	/**
	 * Builds one row panel from an effect and records its tooltip pair, in triggerTipList when
	 * isFirst is true and in tipList otherwise. As a side effect it writes animationType and
	 * effectIndex.
	 */
	private ItemCellPanel getAnimationComp(AnimationEffect effect,
			int effectNum, String groupName, String pictureName, boolean isFirst) {
		
		int effectType = effect.getStartType();
		
		String fullName = null;		//动画部分段落字符串
		ImageIcon startIcon = null;

		// Start type picks the left icon: 0 mouse, 1 none, 2 clock; other values leave it null.
		switch (effectType) {
		case (0):
			startIcon = mouseIcon;
			break;
		case (1):
			startIcon = null;
			break;
		case (2):
			startIcon = timeIcon;
			break;
		}

		// animationType and effectIndex are left holding this effect's values after the call.
		int aniType = effect.getAnimationType();
		animationType = aniType;

		int aniIndex = effect.getEffectIndex();
		effectIndex = aniIndex;

		// Label rules: whitespace text starting with CR or LF shows the group name only; path
		// effects and disabled-build effects show the text alone; anything else shows the group
		// name, " :  " and the text.
		if (pictureName != null) {
			if (pictureName.trim().length() == 0 && pictureName.length() != 0
					&& (pictureName.charAt(0) == '\r' || pictureName.charAt(0) == '\n')) {
				fullName = groupName;
			} else {
				
				if (effect.getPathLevel() > -1 || (effect.getBuildType() == 0 && !effect.isBuildEnabled())) {
					fullName = pictureName;
				} else {
					// Example: group name "A" and text "B" give "A :  B".
					fullName = groupName.concat(" :  ").concat(pictureName);
				}
			}
		} else {
			fullName = groupName;
		}

		// The row is bound to the list so it can size and paint itself like its neighbours.
		ItemCellPanel comp = new ItemCellPanel(list);
		comp.setContent(effectNum, startIcon, getImageIcon(aniType,
				aniIndex), fullName);
		
		// Each tooltip pair is {start tip, effect name + " : " + label}.
		if (isFirst) {
			triggerTipList.add(new String[] {
					getStartTip(effectType),
					AnimationNames.getName(effect)
							.concat(" : ").concat(fullName) });
		} else {
			tipList.add(new String[] {
					getStartTip(effectType),
					AnimationNames.getName(effect)
							.concat(" : ").concat(fullName) });
		}

		// The caller decides where the row goes: listVector for main rows, an array per trigger
		// group in setSpringList.
		return comp;
	}

	
	//添加自定义动画时，更新列表中动画的信息
	private void createAnimationComp(ISolidObject object, boolean isGroup,
			String objectTypeName, int animationType, int effectIndex,
			AnimationEffect effectt, boolean flag) {
		
		// For a new effect this appends its row and tooltip, creates a motion path when the type
		// is 3, copies the combo choices into the effect and, with flag true, adds it to item. For
		// grouped items the label is the given text; otherwise the shape name, then the shape's
		// text.
		String groupString = isGroup ? "" : model.getCurrentSlide().getObjectName(object.getObjectID());
		String fullName = null;		//动画部分段落字符串								

		// For a single shape the caller's text is replaced by the shape's own text.
		objectTypeName = isGroup ? objectTypeName : animationList.getObjectText(object);
		
		// The new row replaces animationComp, which always holds the last appended row.
		animationComp = new ItemCellPanel(list);
		
		ImageIcon startIcon = null;

		int attributeIndex = 0;
		int speedIndex = 0;

		// The start icon and number follow the start combo, not the effect, because the effect has
		// not been set up yet.
		int startIndex = startCombo.indexOfValue((String) startCombo
				.getSelected());

		switch (startIndex) {
		case (0):
			startIcon = mouseIcon;
			break;
		case (1):
			startIcon = null;
			break;
		case (2):
			startIcon = timeIcon;
			break;
		}

		// Same label rules as getAnimationComp, with grouped items showing their text alone.
		if (objectTypeName != null) {
			if (objectTypeName.trim().length() == 0 && objectTypeName.length() != 0
					&& (objectTypeName.charAt(0) == '\r' || objectTypeName
							.charAt(0) == '\n')) {
				fullName = groupString;
			} else {
				if (isGroup) {
					fullName = objectTypeName;
				} else {
					fullName = groupString.concat(" :  ").concat(objectTypeName);
				}
			}
		} else {
			fullName = groupString;
		}

		// Numbering: a click start continues with number + 1; with number 0 a non-click start
		// shows 0; otherwise it shows -1 and number is restored afterwards. Example: number 3 with
		// a non-click start shows -1 and number stays 3.
		int saveNumber = number;

		if (number == 0) {
			number = (startIndex == 0 ? number + 1 : 0);
		} else {
			number = (startIndex == 0 ? number + 1 : -1);
		}
		
		animationComp.setContent(number, startIcon, getImageIcon(animationType,
				effectIndex), fullName);

		// The row is appended, so its main-list key is its position, listVector.size() before this
		// call.
		listVector.add(animationComp);

		tipList.add(new String[] {
				getStartTip(startIndex),
				AnimationNames.getName(effectt)
						.concat(" : ").concat(fullName) });

		// Restoring the saved number keeps the click sequence unchanged by a non-click row.
		if (number == -1) {
			number = saveNumber;
		}

		//刷新幻灯片窗口
		Vector newEffectVector = new Vector();
		// The vectors collect what the mediator must refresh: the new effect, and the shape and
		// path when a path is created.
		Vector insertedObjects = new Vector();
		
		// Motion path: the slide size is cut to a 4:3 box before the path is generated. Example:
		// 1024 x 576 gives w = 576 * 4 / 3 = 768 and h = 576; 600 x 1000 gives h = 600 * 3 / 4 =
		// 450.
		if (animationType == 3) {
			Dimension d = model.getSlideSize();
			int w = (int) d.getWidth();
			int h = (int) d.getHeight();

			if (w >= h) {
				w = (h * 4) / 3;
			} else {
				h = (w * 3) / 4;
			}

			// The path is created in the current slide's change log.
			ISolidObject path = ShapeFactory.createPath(model.getCurrentSlide().getChangeLog(), 
					effectIndex, w, h);

			//设置结束点个数
			if(effectIndex>=17&&effectIndex<=47)
				path.setPathObjectInfo(1);
			else
				path.setPathObjectInfo(9);
			// The path is attached to the shape, its column number stored in the effect, and it is
			// kept in aniPath so the caller can add it to the undo record.
			object.addAnimationPath(path);

			// The column number is how the effect later finds its path shape again through
			// getAnimationPath.
			effectt.setPathColumn(path.getColumnNumber());
				
			addAnimationPath(path);
			mediator.setAnimationPath(object, path, effectt.getPathLevel());
			
			// Listeners are told that both the shape and its new path changed.
			model.fireShapeStateChanged(
					ChangeEventFactory.create(mediator.getView(), new ISolidObject[]{object, path}, false));
			
			insertedObjects.add(object);
			insertedObjects.add(path);
		}

		// Type, index and start type are copied before the attributes, so the attribute branches
		// below work on the final effect kind.
		effectt.setEffect(animationType, effectIndex);
		
		effectt.setStartType(startCombo.indexOfValue(startCombo
				.getSelected()));

		// isAttributeEnable and isSpeedEnable were set by changeComboState for this effect kind.
		if (isAttributeEnable) {
			if (animationType == 1) {
				// Option-list emphasis: index 0 stores size and direction, 3 and 7 size only, 6
				// the font style bits, 8 size and direction mode. Sizes come from getSize and
				// directions from selectState[1] - 4.
				if (stressState[effectIndex][0] == 0) {
					attributeIndex = attributeCombo
							.indexOfValue(attributeCombo.getSelected());
					if (effectIndex == 0) {
						effectt.setAttributeIndex(attributeIndex);
						effectt.setSizeValue(getSize(attributeIndex,
								effectIndex));
						effectt
								.setSpinDirection(selectState[1] - 4);
					} else if (effectIndex == 3 || effectIndex == 7) {
						effectt.setAttributeIndex(attributeIndex);
						effectt.setSizeValue(getSize(attributeIndex,
								effectIndex));
					} else if (effectIndex == 6) {
						setBold(fontStyle[0]);
						setItalic(fontStyle[1]);
						setUnline(fontStyle[2]);

						effectt.setFontStyle(value);
					} else if (effectIndex == 8) {
						effectt.setAttributeIndex(attributeIndex);
						effectt.setSizeValue(getSize(attributeIndex,
								effectIndex));
						effectt
								.setDirectionMode(selectState[1] - 4);
					}
				} else if (stressState[effectIndex][0] == 1) {
					// Color emphasis: a scheme color is stored by index; a custom slot becomes an
					// explicit RGB by asking WindowKeyHandler for slot (colorIndex & 63) + 256; -1
					// takes the RGB shown by colorCombo.
					if (colorIndex >= 0 && colorIndex <= 7) { //standard color
						effectt.setColorIndex(colorIndex);
					} else if (colorIndex >= 64 && colorIndex <= 64 + 39) { //custom color
						effectt.setColorIndex(-1);
						effectt
								.setColorRGB(((Color) WindowKeyHandler.sendToHandler(null, (colorIndex & 63) + 256, null)).getRGB());
					} else if (colorIndex == -1) {
						effectt.setColorIndex(-1);
						if (colorCombo != null) {
							effectt
									.setColorRGB(colorCombo.getColor().getRGB());
						}
					} 
				} else if (stressState[effectIndex][0] == 2) {
					effectt.setAttributeText((String) attributeCombo
							.getSelected());
				}
			} else {
				// Non-emphasis effects store the attribute combo index directly.
				attributeIndex = attributeCombo
						.indexOfValue(attributeCombo.getSelected());
				effectt.setAttribute(attributeIndex);
			}
		}

		// Emphasis effects 4, 6, 7, 28 and 30 use the change list, where the code takes 7 entries
		// as the plain size; others use durations with 5. A longer list means index 0 is a custom
		// duration, so the stored index drops by one.
		if (isSpeedEnable) {
			speedIndex = speedCombo.indexOfValue(speedCombo
					.getSelected());
			if (animationType == 1
					&& (effectIndex == 4 || effectIndex == 6 || effectIndex == 7
							|| effectIndex == 28 || effectIndex == 30)) {
				effectt.setStressSpeed(speedCount == 7 ? speedIndex
						: speedIndex - 1);

				if (speedCount > 7) {
					// Custom entry: the text before the first space is the number of seconds.
					// Example: "0.08 秒" sets the time range to start .. start + 0.08.
					if (speedIndex == 0) {
						String str = (String) speedCombo.getSelected();
						int inde = str.indexOf(" ");

						if (inde != -1) {
							float spData = Float.parseFloat(str.substring(0, inde));
							effectt.setTimeRange(effectt.getStartTime(), effectt.getStartTime() + spData);
						}
					}
				}
			} else {
				effectt.setSpeed(
						speedCount == 5 ? speedIndex : speedIndex - 1);
				if (speedCount > 5) {
					if (speedIndex == 0) {
						String str = (String) speedCombo.getSelected();
						int inde = str.indexOf(" ");

						if (inde != -1) {
							float spData = Float.parseFloat(str.substring(0, inde));
							effectt.setTimeRange(effectt.getStartTime(), effectt.getStartTime() + spData);
						}
					}
				}
			}
		} 

		// With flag false the effect is built but kept out of item; the smart-art branch of
		// setListDate passes false and adds all parts at once with putEffects.
		if (flag) {
			// The effect is filed under its shape's object id, the id the list later reads back
			// with getObjectId.
			item.addEffect(object.getObjectID(), effectt);
		}

		newEffectVector.add(effectt);

		// Only the new effect is pushed to the mediator, followed by the shapes that got a path.
		mediator.updateEffects(model.getCurrentSlide(), newEffectVector, true, false);
		mediator.notifyObjectsChanged(insertedObjects);

	}

	/**
	 * Tooltip text for a start type: only 0 comes from AnimationStrings, 1 and 2 use fixed
	 * strings, and any other value gives an empty string.
	 */
	private String getStartTip(int effectType) {
		switch (effectType) {
		case (0):
			return AnimationStrings.START_TIPS[0];
		case (1):
			return "\u4e0e\u4e0a\u4e00\u52a8\u753b\u540c\u65f6";
		case (2):
			return "\u4e0a\u4e00\u52a8\u753b\u4e4b\u540e";
		}

		return "";
	}

	/**
	 * Creates the temporary path list on first use.
	 */
	public void addAnimationPath(ISolidObject object){
		if(aniPath==null)
			aniPath=new Vector();
		aniPath.add(object);
	}
	
	/**
	 * May return null when no path has been collected since the last clear.
	 */
	public Vector getAnimationPaths(){
		return aniPath;		
	}

	/**
	 * Empties and drops the list, so the next addAnimationPath starts a new one.
	 */
	public void clearTempAnimationPaths(){
		if(aniPath!=null){
			aniPath.clear();
			aniPath=null;
		}			
	}
	
	/**
	 * Builds the four category submenus. Each category reads its recent names from FeatureFlags,
	 * matches them ignoring case against the category's name table and keeps the matches with
	 * their icons; without stored names it falls back to effects 0 to 4. The vectors back the
	 * numbered items, which are followed by a more-effects item.
	 */
	private void initMenuItem() {
		// Nine slots, the most recent entries an enter, stress or exit submenu holds.
		enterMenus = new MenuButton[9];
		stressMenus = new MenuButton[9];
		exitMenus = new MenuButton[9];
		
		String str[];
		int j = 0;
		
		// A null array means no recent list was stored, which selects the fixed defaults.
		str = FeatureFlags.getEnterEffects();
		
		enter = new Vector();
		
		// Stored names that match no table entry are dropped; the entrance menu keeps at most nine
		// matches.
		if (str != null) {
			int strLength = str.length;
			int listLength = AnimationStrings.entranceNames.length;
			int index = -1;
			
			for (int i = 0; i < strLength; i++) {
				for (j = 0; j < listLength; j++) {
					if (str[i] != null) {
						if (str[i].equalsIgnoreCase(AnimationStrings.entranceNames[j])) {
							index = j;
							break;
						}
					}
				}
				
				// index is reset after every name, so a failed match is not mistaken for the
				// previous hit.
				if (index != -1 && enter.size() < 9) {
					enter.add(new Object[] {IconLoader.getIcon(enterIconConst[index]), AnimationStrings.entranceNames[index], Integer.valueOf(index)});
				}
				index = -1;
			}
		} else {
			enter
			.add(new Object[] { IconLoader.getIcon(1721), AnimationStrings.entranceNames[0], Integer.valueOf(0) });
			enter
					.add(new Object[] { IconLoader.getIcon(1722), AnimationStrings.entranceNames[1], Integer.valueOf(1) });
			enter
					.add(new Object[] { IconLoader.getIcon(1723), AnimationStrings.entranceNames[2], Integer.valueOf(2) });
			enter
					.add(new Object[] { IconLoader.getIcon(1724), AnimationStrings.entranceNames[3], Integer.valueOf(3) });
			enter
					.add(new Object[] { IconLoader.getIcon(1725), AnimationStrings.entranceNames[4], Integer.valueOf(4) });
		}
		// Emphasis names go through the same matching against emphasisNames, also capped at nine.
		str = FeatureFlags.getStressEffects();
		
		stress = new Vector();
		
		if (str != null) {
			int strLength = str.length;
			int listLength = AnimationStrings.emphasisNames.length;
			int index = -1;
			
			for (int i = 0; i < strLength; i++) {
				for (j = 0; j < listLength; j++) {
					if (str[i] != null) {
						if (str[i].equalsIgnoreCase(AnimationStrings.emphasisNames[j])) {
							index = j;
							break;
						}
					}
				}
				
				if (index != -1 && stress.size() < 9) {
					stress.add(new Object[] {IconLoader.getIcon(stressIconConst[index]), AnimationStrings.emphasisNames[index], Integer.valueOf(index)});
				}
				index = -1;
			}
		} else {
			stress
			.add(new Object[] { IconLoader.getIcon(1773), AnimationStrings.emphasisNames[0], Integer.valueOf(0) });
			stress
					.add(new Object[] { IconLoader.getIcon(1774), AnimationStrings.emphasisNames[1], Integer.valueOf(1) });
			stress
					.add(new Object[] { IconLoader.getIcon(1775), AnimationStrings.emphasisNames[2], Integer.valueOf(2) });
			stress
					.add(new Object[] { IconLoader.getIcon(1776), AnimationStrings.emphasisNames[3], Integer.valueOf(3) });
			stress
					.add(new Object[] { IconLoader.getIcon(1777), AnimationStrings.emphasisNames[4], Integer.valueOf(4) });
		}
		// Exit names go through the same matching against exitNames, also capped at nine.
		str = FeatureFlags.getExitEffects();
		
		exit = new Vector();
		
		if (str != null) {
			int strLength = str.length;
			int listLength = AnimationStrings.exitNames.length;
			int index = -1;
			
			for (int i = 0; i < strLength; i++) {
				for (j = 0; j < listLength; j++) {
					if (str[i] != null) {
						if (str[i].equalsIgnoreCase(AnimationStrings.exitNames[j])) {
							index = j;
							break;
						}
					}
				}
				
				if (index != -1 && exit.size() < 9) {
					exit.add(new Object[] {IconLoader.getIcon(exitIconConst[index]), AnimationStrings.exitNames[index], Integer.valueOf(index)});
				}
				index = -1;
			}
		} else {
			exit
			.add(new Object[] { IconLoader.getIcon(1804), AnimationStrings.exitNames[0], Integer.valueOf(0) });
			exit
					.add(new Object[] { IconLoader.getIcon(1805), AnimationStrings.exitNames[1], Integer.valueOf(1) });
			exit
					.add(new Object[] { IconLoader.getIcon(1806), AnimationStrings.exitNames[2], Integer.valueOf(2) });
			exit
					.add(new Object[] { IconLoader.getIcon(1807), AnimationStrings.exitNames[3], Integer.valueOf(3) });
			exit
					.add(new Object[] { IconLoader.getIcon(1808), AnimationStrings.exitNames[4], Integer.valueOf(4) });
		}
		// Motion path names are matched against motionNames.
		str = FeatureFlags.getPathEffects();
		
		path = new Vector();
		
		if (str != null) {
			int strLength = str.length;
			int listLength = AnimationStrings.motionNames.length;
			int index = -1;
			
			for (int i = 0; i < strLength; i++) {
				for (j = 0; j < listLength; j++) {
					if (str[i] != null) {
						if (str[i].equalsIgnoreCase(AnimationStrings.motionNames[j])) {
							index = j;
							break;
						}
					}
				}
				
				// Motion paths have no nine-entry cap here.
				if (index != -1) {
					path.add(new Object[] {IconLoader.getIcon(pathIconConst[index]), AnimationStrings.motionNames[index], Integer.valueOf(index)});
				}
				index = -1;
			}
		} else {
			path
			.add(new Object[] { IconLoader.getIcon(1856), AnimationStrings.motionNames[0], Integer.valueOf(0) });
			path
					.add(new Object[] { IconLoader.getIcon(1857), AnimationStrings.motionNames[1], Integer.valueOf(1) });
			path
					.add(new Object[] { IconLoader.getIcon(1858), AnimationStrings.motionNames[2], Integer.valueOf(2) });
			path
					.add(new Object[] { IconLoader.getIcon(1859), AnimationStrings.motionNames[3], Integer.valueOf(3) });
			path
					.add(new Object[] { IconLoader.getIcon(1860), AnimationStrings.motionNames[4], Integer.valueOf(4) });
		}

		// Numbered items come first, then clearPopup is called, then the more item whose group
		// index equals the number of recent entries.
		enterMenu = new SubMenu(AnimationStrings.MENU_NAMES[0], IconLoader.getIcon(1707), 'E');
		
		setIconText(enter, enterMenu);

		enterMenu.clearPopup();

		enterOtherItem = MenuButton.createWithListener(
				AnimationStrings.OTHER_ITEMS[0], 'M', enter.size(),
				this);
		enterMenu.add(enterOtherItem);

		// Emphasis submenu, built like the entrance one.
		stressMenu = new SubMenu(AnimationStrings.MENU_NAMES[1], IconLoader.getIcon(1708), 'M');
		setIconText(stress, stressMenu);

		stressMenu.clearPopup();

		stressOtherItem = MenuButton.createWithListener(
				AnimationStrings.OTHER_ITEMS[0], 'M', stress.size(),
				this);
		stressMenu.add(stressOtherItem);

		// Exit submenu, built like the entrance one.
		exitMenu = new SubMenu(AnimationStrings.MENU_NAMES[2], IconLoader.getIcon(1711), 'X');
		setIconText(exit, exitMenu);

		exitMenu.clearPopup();
		
		exitOtherItem = MenuButton.createWithListener(
				AnimationStrings.OTHER_ITEMS[0], 'M', exit.size(),
				this);
		exitMenu.add(exitOtherItem);

		// The motion path submenu gets its numbered items, then the custom-path submenu, then its
		// more item.
		pathMenu = new SubMenu(
				AnimationStrings.MENU_NAMES[3], IconLoader
						.getIcon(1706), 'P');
		setIconText(path, pathMenu);

		pathMenu.clearPopup();

		// Custom path submenu of four items with group indexes 0 to 3, each with its own icon.
		customMenu = new SubMenu(AnimationStrings.OTHER_ITEMS[1],
				IconLoader.getIcon(1921), 'D');
		lineItem = MenuButton.createWithListener(
				AnimationStrings.CUSTOM_PATH_NAMES[0], 'L', 0, this);
		lineItem.setIcon(IconLoader.getIcon(1463));
		customMenu.add(lineItem);
		curveItem = MenuButton.createWithListener(
				AnimationStrings.CUSTOM_PATH_NAMES[1], 'C',  1, this);
		curveItem.setIcon(IconLoader.getIcon(1466));
		customMenu.add(curveItem);
		freeItem = MenuButton.createWithListener(
				AnimationStrings.CUSTOM_PATH_NAMES[2], 'F', 2, this);
		freeItem.setIcon(IconLoader.getIcon(1467));
		customMenu.add(freeItem);
		freecurveItem = MenuButton.createWithListener(
				AnimationStrings.CUSTOM_PATH_NAMES[3], 'S', 3, this);
		freecurveItem.setIcon(IconLoader.getIcon(1468));
		customMenu.add(freecurveItem);
		pathMenu.add(customMenu);

		// The path more item's group index is one past the recent count, counting the custom
		// submenu.
		pathOtherItem = MenuButton.createWithListener(
				AnimationStrings.OTHER_ITEMS[2], 'M',
				path.size() + 1, this);
		pathMenu.add(pathOtherItem);
	}

	/**
	 * Adds one numbered item per vector entry, numbering from 1. If an entry's icon or name has
	 * the wrong type, the previous entry's value is reused.
	 */
	private void setIconText(Vector vector, SubMenu menu) {
		ImageIcon imageIcon = null;
		String str = "";
		Object objs[] = (Object[]) null;
		int vectorSize = vector.size();

		// Position i in the vector becomes item number i + 1.
		for (int i = 0; i < vectorSize; i++) {
			objs = (Object[]) vector.get(i);
			if (objs[0] instanceof ImageIcon) {
				imageIcon = (ImageIcon) objs[0];
			}
			if (objs[1] instanceof String) {
				str = ((String) objs[1]);
			}
			createMenuItem(menu,  i + 1, imageIcon, str);
		}

	}

	/**
	 * The item label is "N. title" with N as mnemonic and N - 1 as group index, inserted at menu
	 * position N - 1. The ". " in the label is what actionPerformed uses to recognise a
	 * recent-effect click. Example: N 3 gives label "3. " + title, mnemonic '3', group index 2.
	 */
	private void createMenuItem(SubMenu menu, int index, ImageIcon icon, String title) {

		MenuButton menuItem = MenuButton.createWithListener(String
				.valueOf(index).concat(". ").concat(title), (char) (index + '0'), index - 1, 
				this);

		menuItem.setIcon(icon);
		menu.add(menuItem, index - 1);
		
		// Items are also stored by position for the enter, stress and exit menus; those arrays
		// hold nine, so N may not exceed 9 for them.
		if (menu.equals(enterMenu)) {
			enterMenus[index - 1] = menuItem;
		} else if (menu.equals(stressMenu)) {
			stressMenus[index - 1] = menuItem;
		} else if (menu.equals(exitMenu)) {
			exitMenus[index - 1] = menuItem;
		}
	}

    /**
     * 初始化图片资源.
     */
    private void initIcon() {
        // Loads start icons, attribute icon rows and the icon ID tables; rows 5 and 6 list the
        // same icons as rows 0 and 1 in reverse order.
        mouseIcon = IconLoader.getIcon(1705);
        timeIcon = IconLoader.getIcon(1712);
        menuIcon = new ImageIcon[7][];
        menuIcon[0] = new ImageIcon[]{
                IconLoader.getIcon(1713),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1716),
                IconLoader.getIcon(1717),
                IconLoader.getIcon(1718),
                IconLoader.getIcon(1719),
                IconLoader.getIcon(1720)};
        menuIcon[1] = new ImageIcon[]{
                IconLoader.getIcon(1713),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1716)};
        menuIcon[2] = new ImageIcon[]{null,
                IconLoader.getIcon(1713),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1716)};
        // Row 3 has no icons at positions 0 and 1; positions 2 and 3 serve the path edit-points
        // and reverse items.
        menuIcon[3] = new ImageIcon[]{null, null,
                IconLoader.getIcon(551),
                IconLoader.getIcon(1922)
        };
        // Row 4 has three icons, matching menus of three options.
        menuIcon[4] = new ImageIcon[]{
                IconLoader.getIcon(182),
                IconLoader.getIcon(211),
                IconLoader.getIcon(221)
        };
        menuIcon[5] = new ImageIcon[]{
                IconLoader.getIcon(1716),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1713),
                IconLoader.getIcon(1720),
                IconLoader.getIcon(1719),
                IconLoader.getIcon(1718),
                IconLoader.getIcon(1717)};
        menuIcon[6] = new ImageIcon[]{
                IconLoader.getIcon(1716),
                IconLoader.getIcon(1715),
                IconLoader.getIcon(1714),
                IconLoader.getIcon(1713)};
        // Position equals effect index. The final pathIconConst entry is left out of the
        // recent-item lookup in actionPerformed.
        enterIconConst = new int[]{1721, 1722, 1723, 1724, 1725, 1726, 1727, 1728, 1729,
                1730, 1731, 1732, 1733, 1734, 1735, 1736, 1737, 1738, 1739, 1740, 1741, 1742,
                1743, 1744, 1745, 1746, 1747, 1748, 1749, 1750, 1751, 1752, 1753, 1754,
                1755, 1756, 1757, 1758, 1759, 1760, 1761, 1762, 1763, 1764, 1765, 1766,
                1767, 1768, 1769, 1770, 1771, 1772};
        stressIconConst = new int[]{1773, 1774, 1775, 1776, 1777, 1778,
                1779, 1780, 1781, 1782, 1783, 1784, 1785,
                1786, 1787, 1788, 1789, 1790, 1791, 1792,
                1793, 1794, 1795, 1796, 1797, 1798, 1799,
                1800, 1801, 1802, 1803};
        exitIconConst = new int[]{1804, 1805, 1806, 1807, 1808, 1809, 1810, 1811, 1812, 1813, 1814,
                1815, 1816, 1817, 1818, 1819, 1820, 1821, 1822, 1823, 1824, 1825, 1826, 1827,
                1828, 1829, 1830, 1831, 1832, 1833, 1834, 1835, 1836, 1837, 1838, 1839, 1840,
                1841, 1842, 1843, 1844, 1845, 1846, 1847, 1848, 1849, 1850, 1851, 1852, 1853,
                1854, 1855};
        pathIconConst = new int[]{1856, 1857, 1858, 1859, 1860, 1861,
                1862, 1863, 1864, 1865, 1866, 1867, 1868, 1869,
                1870, 1871, 1872, 1873, 1874, 1875, 1876, 1877,
                1878, 1879, 1880, 1881, 1882, 1883, 1884, 1885,
                1886, 1887, 1888, 1889, 1890, 1891, 1892, 1893, 1894, 1895, 1896, 1897,
                1898, 1899, 1900, 1901, 1902, 1903, 1904, 1905, 1906, 1907, 1908, 1909,
                1910, 1911, 1912, 1913, 1914, 1915, 1916, 1917, 1918, 1919, 1921};

        // Media icons: [0] is the face restored by setPlayButton, [2] the face shown while
        // playing.
        mediaIconConst = new int[]{1584, 1582, 1587};

    }

    /**
     * 取得某一类型的某一项的图片.
     *
     * @param type 动画类型.
     * @param item 该动画中某一项的索引.
     * @return 图片.
     */
    public static ImageIcon getImageIcon(final int type, final int item) {
        // Types 0 to 4 choose the table and any other type returns null; an item outside its
        // table's range throws ArrayIndexOutOfBoundsException.
        int iconId = -1;
        switch (type) {
            case 0:
                iconId = enterIconConst[item];
                break;
            case 1:
                iconId = stressIconConst[item];
                break;
            case 2:
                iconId = exitIconConst[item];
                break;
            case 3:
                iconId = pathIconConst[item];
                break;
            case 4:
                iconId = mediaIconConst[item];
                break;
            default:
                break;
        }
        // An icon is loaded only when a table supplied an ID.
        return iconId != -1 ? IconLoader.getIcon(iconId) : null;
    }

    /**
     * 调整播放/预览按钮和列表的位置.
     */
    public void doLayout() {
        // Lays out with the panel's real width and places every child, the list's scroll pane
        // included.
        checkLayout(getWidth(), true);
    }

    /**
     * 返回面板组件本身.
     */
    public JComponent getComponent() {
        // The pane is itself the component the task pane host shows.
        return this;
    }

    /**
     * 得到组件的最小高度.
     *
     * @param w 组件的宽度约束.
     * @return 最小高度.
     */
    public int getMinHeight(int w) {
        // Measuring pass: checkLayout runs without placing the list's scroll pane, though the
        // other children still receive bounds.
        checkLayout(w, false);
        return this.minimumH;
    }

    /**
     * 辅助doLayout进行布局的函数.
     *
     * @param w          约束的宽度.
     * @param isDoLayout 是否在这里面做布局.
     */
    private void checkLayout(int w, boolean isDoLayout) {
        // Works in a box 10 pixels narrower and 6 lower than given; labels take a column at least
        // 60 wide, or label width + 8 when wider.
        w = w - 10;
        int h = this.getHeight() - 6;

        int wid = (this.attribute.getWidth() > 60) ? this.attribute.getWidth() + 8 : 60;
        //添加效果按钮
        ComponentUtil2.setPreferredBounds(this.addMenu, this, 5, 5, this.getFontMetrics(ThemeManager.defaultFont).stringWidth("\u6dfb\u52a0\u6548\u679c") + 8 + 46, 0);
        //删除按钮
        ComponentUtil2.setPreferredBounds(this.delButton, this, (this.addMenu.getWidth() + 8 + this.delButton.getPreferredSize().width) > w ?
                5 :
                (5 + this.addMenu.getWidth() + 8), (this.addMenu.getWidth() + 8 + this.delButton.getPreferredSize().width) > w ?
                (5 + this.addMenu.getHeight() + 6) :
                5, 0, 0);
        // The delete button sits right of the add button, or moves to a second row when the two
        // with an 8-pixel gap do not fit; the title follows 3 pixels below it.
        ComponentUtil2.setPreferredBounds(this.title, this, 5, this.delButton.getY() +
                this.delButton.getHeight() + 3, w, 20);
        ComponentUtil2.setPreferredBounds(this.start, this, 5, this.title.getY() + 20, 0, 20);
        // Below 143 pixels each combo goes under its label at full width, otherwise beside it
        // starting at 5 + wid. Example: width 300 less 10 is 290, so combos go beside their
        // labels, 290 - wid wide.
        if ((68 + 75) > w) {
            ComponentUtil2.setPreferredBounds(this.startCombo, this, 5, this.start.getY() + 20, w, 20);
        } else {
            ComponentUtil2.setPreferredBounds(this.startCombo, this, 5 + wid, this.title.getY() + 20 + 3, w - wid, 20);
        }
        ComponentUtil2.setPreferredBounds(this.attribute, this, 5, this.startCombo.getY() + this.startCombo.getHeight(), 0, 20);
        if ((68 + 75) > w) {
            ComponentUtil2.setPreferredBounds(this.attributeCombo, this, 5, this.attribute.getY() + 20, w, 20);
        } else {
            ComponentUtil2.setPreferredBounds(this.attributeCombo, this, 5 + wid, this.startCombo.getY() + this.startCombo.getHeight() +
                    3, w - wid, 20);
        }
        ComponentUtil2.setPreferredBounds(this.speed, this, 5, this.attributeCombo.getY() + this.attributeCombo.getHeight(), 0, 20);
        if ((68 + 75) > w) {
            ComponentUtil2.setPreferredBounds(this.speedCombo, this, 5, this.speed.getY() + 20, w, 20);
        } else {
            ComponentUtil2.setPreferredBounds(this.speedCombo, this, 5 + wid, this.attributeCombo.getY() + this.attributeCombo.getHeight() +
                    3, w - wid, 20);
        }
        // Bottom-up: check box at h - 20, bottom title at h - 43, play and show at h - 52, with
        // play lifted another 26 pixels when the two do not fit side by side. Example: height 600
        // gives h 594, check box at 574, title at 551, buttons at 542.
        ComponentUtil2.setPreferredBounds(this.autoCheck, this, 5, h - 20, 0, 20);

        ComponentUtil2.setPreferredBounds(this.downTitle, this, 5, h - 60 + 20 - 3, w, 20);

        ComponentUtil2.setPreferredBounds(this.play, this, 5, (this.play.getPreferredSize().width + 8 + this.show.getPreferredSize().width) > w ?
                (h - 60 + 20 - 12 - 20 - 6) :
                h - 60 + 20 - 12, 0, 0);
        ComponentUtil2.setPreferredBounds(this.show, this, (this.play.getPreferredSize().width + 8 + this.show.getPreferredSize().width) > w
                ? 5 :
                (5 + this.play.getWidth() + 8), h - 60 + 20 - 12, 0, 0);

        // The reorder row is placed 15 pixels plus one button height above the play button.
        ComponentUtil2.setPreferredBounds(this.panel, this, 5, this.play.getY() - 12 - 3 - this.upButton.getPreferredSize().height, w, 26);

        // The list fills the space between the speed combo and the bottom block, which is taller
        // when the buttons wrap; minimumH keeps room for at least 120 pixels of list when wrapped
        // and 100 otherwise, plus the bottom block.
        if ((this.play.getPreferredSize().width + 8 + this.show.getPreferredSize().width) > w) {
            if (isDoLayout) {
                ComponentUtil2.setPreferredBounds(this.pane, this, 5, this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3, w, (h - (this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3) - 3) - (44 + 36) - 30);
            }
            minimumH = this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3 + 3 + 120 + 36 + 5;
        } else {
            if (isDoLayout) {
                ComponentUtil2.setPreferredBounds(this.pane, this, 5, this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3, w, (h - (this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3) - 3) - 60 - 24);
            }
            // Example: speed combo ending at 150 without wrapping gives minimumH = 150 + 12 + 100
            // + 30 + 5 = 297.
            minimumH = this.speedCombo.getY() + this.speedCombo.getHeight() + 6 + 3 + 3 + 100 + 30 + 5;
        }
    }

    /**
     * 设置菜单数据.
     *
     * @param iType 动画类型.
     * @param icon  菜单对应的图标.
     * @param title 菜单对应的标题.
     * @param index 菜单对应的索引值.
     */
    public void setStateData(final int iType, ImageIcon icon, String title, final int index, boolean displayTip) {
        // Records the chosen effect in the recent menu of its category, then applies it through
        // setListDate with flag true; displayTip is passed on as setListDate's isUndo argument.
        switch (iType) {
            case 0:
                addMenuData(enter, enterMenu, icon, title, index);
                break;
            case 1:
                addMenuData(stress, stressMenu, icon, title, index);
                break;
            case 2:
                addMenuData(exit, exitMenu, icon, title, index);
                break;
            case 3:
                addMenuData(path, pathMenu, icon, title, index);
                break;
            default:
                break;
        }
        // Types outside 0 to 3 still reach setListDate, only the recent menu is left unchanged.
        this.setListDate(iType, index, title, true, displayTip);
    }

    /**
     * 添加数据到菜单.
     *
     * @param v     点击菜单的存放数据的Vector.
     * @param menu  当前点击的菜单.
     * @param icon  需要添加的菜单对应的图标.
     * @param title 需要添加的菜单对应的标题.
     * @param index 需要添加的菜单对应的索引值.
     */
    private void addMenuData(final Vector v, final SubMenu menu, final ImageIcon icon,
                             final String title, final int index) {
        // A title already in the menu is left alone. A full menu of nine drops its oldest entry,
        // removes the first nine menu items and renumbers; otherwise a new numbered item is
        // appended. Example: with nine entries, entry 1 goes and the new effect becomes item 9.
        if (!isSameMenu(v, title)) {
            if (v.size() >= 9) {
                // The vector and the menu are changed together, so vector position and menu
                // position keep matching.
                v.remove(0);
                v.add(new Object[]{icon, title, Integer.valueOf(index)});
                // Numbered items occupy menu positions 0 to 8, so removing the first nine leaves
                // the items that follow them.
                for (int i = 0; i < 9; i++) {
                    menu.remove(0);
                }
                setIconText(v, menu);
            } else {
                // The new item number is the current size + 1, created before the entry is
                // appended.
                createMenuItem(menu, v.size() + 1, icon, title);
                v.add(new Object[]{icon, title, Integer.valueOf(index)});
            }
            final int size = v.size();
            final String[] arrays = new String[size];
            String str = null;
            for (int i = 0; i < size; i++) {
                final Object[] obj = (Object[]) v.get(i);
                if (obj[1] instanceof String) {
                    str = (String) obj[1];
                    arrays[i] = str;
                }
            }
            // The names are persisted as the category's recent list, picked by which category
            // vector equals v.
            if (v.equals(enter)) {
                FeatureFlags.setRecentEnter(arrays);
            } else if (v.equals(stress)) {
                FeatureFlags.setRecentStress(arrays);
            } else if (v.equals(exit)) {
                FeatureFlags.setRecentExit(arrays);
            } else if (v.equals(path)) {
                FeatureFlags.setRecentPath(arrays);
            }
        }
    }

    /**
     * 判断将要添加的动画是否和菜单中原有的动画相同.
     *
     * @param v     需要判断的某一类型的所有效果向量表,【如：v = enter】表示进入动画效果的所有子效果.
     * @param title 当前点击的菜单列项的标题.
     */
    private boolean isSameMenu(final Vector v, final String title) {
        // Exact, case-sensitive title match, whereas initMenuItem matches stored names ignoring
        // case.
        Object[] obj = null;
        final int size = v.size();
        for (int i = 0; i < size; i++) {
            obj = (Object[]) v.get(i);
            // Position 1 of an entry is its name.
            if (title.equals(obj[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * CellProvider接口的方法。
     */
    public Component getCellRenderer(Component cell, Object value, int mode, boolean selected, boolean focus) {
        // A mode whose high 16 bits are zero is a main-list row and is served from listVector;
        // otherwise the value passed in is used as the cell.
        if (mode >> 16 == 0) {
            return (Component) this.listVector.get(mode);
        }

        // Trigger rows are handed to the list as ItemCellPanel objects by setSpringList, so the
        // value is already the component.
        return (Component) value;
    }

    /**
     * No per-cell tooltip is produced here; the tip arrays passed to setItems serve that purpose.
     */
    public Object getCellToolTip(Component cell, Object value, int position) {
        return null;
    }

    /**
     * Every row offers a context menu.
     */
    public boolean hasPopupMenu(Component cell, Object value, int index) {
        return true;
    }

    public Component[] getPopupMenus(Component cell, Object value, int position) {
        // Builds the row context menu: three start options with one checked to match startCombo, a
        // null entry, then three commands with group indexes 3, 4 and 5. actionPerformed compares
        // the action command with == against the same LIST_COMMANDS elements, so these exact
        // String objects must reach it.
        int itemIndex = -1;
        if (this.startCombo != null) {
            itemIndex = this.startCombo.indexOfValue(this.startCombo.getSelected());
        }
        if (itemIndex == 0) {
            click = true;
        } else {
            click = false;
        }
        if (itemIndex == 1) {
            previous = true;
        } else {
            previous = false;
        }
        if (itemIndex == 2) {
            previousStart = true;
        } else {
            previousStart = false;
        }
        // mouseIcon and timeIcon mark the first and third start options as in the row renderer.
        MenuButton startCombobox1 = MenuButton.createWithOptions(AnimationPaneStrings.LIST_COMMANDS[0], mouseIcon, 'C', click);
        startCombobox1.addActionListener(this);
        MenuButton startCombobox2 = MenuButton.createWithOptions(AnimationPaneStrings.LIST_COMMANDS[1], null, 'W', previous);
        startCombobox2.addActionListener(this);
        MenuButton startCombobox3 = MenuButton.createWithOptions(AnimationPaneStrings.LIST_COMMANDS[2], timeIcon, 'A', previousStart);
        startCombobox3.addActionListener(this);
        MenuButton item1 = MenuButton.createWithListener(AnimationPaneStrings.LIST_COMMANDS[3], 'E', 3, this);
        MenuButton item2 = MenuButton.createWithListener(AnimationPaneStrings.LIST_COMMANDS[4], 'T', 4, this);
        MenuButton item3 = MenuButton.createWithListener(AnimationPaneStrings.LIST_COMMANDS[5], 'R', 5, this);
        // The array order is the order the entries appear in.
        return new Component[]{startCombobox1, startCombobox2, startCombobox3, null, item1, item2, item3};
    }


    /**
     * 组件被移除时,将相关的资源进行释放,防止内存泄露。
     */
    public void willBeRemoved() {
        // Before releasing, the canvas is repainted and, if the shape drag tool is active, its
        // button is reset and the action router refreshed. Listeners are detached from each
        // control before its field is nulled, the component tree is disposed, and the pane leaves
        // the model's model, state-change and animation listener lists.
        if (this.view != null &&
                this.view.getCanvas() != null) {
            this.view.getCanvas().repaint();
        }
        // The drag tool is checked through the mediator's main control, so this step needs the
        // mediator.
        if (this.mediator != null && ShapeDragTool.isMovable(this.mediator.getMainControl())) {
            this.mainControl.getAutoShapeManager().resetButton();
            this.mainControl.getActionRouter().refresh();
        }

        mouseIcon = null;
        timeIcon = null;

        // Each listener is removed while the field is still set, because the field is nulled right
        // after.
        this.addMenu.removeActionListener(this);
        this.addMenu = null;
        this.enterMenu = null;
        this.stressMenu = null;
        this.exitMenu = null;
        this.pathMenu = null;
        this.enterOtherItem = null;
        this.stressOtherItem = null;
        this.exitOtherItem = null;
        this.pathOtherItem = null;
        this.customMenu = null;
        this.lineItem = null;
        this.curveItem = null;
        this.freeItem = null;
        this.freecurveItem = null;
        this.pathU = null;
        this.pathL = null;
        this.pathE = null;
        this.pathR = null;
        this.moreMenu = null;
        this.delButton.removeActionListener(this);
        this.delButton = null;
        this.title = null;
        this.start = null;
        this.startCombo.removeActionListener(this);
        this.startCombo = null;
        this.comboRenderer = null;
        this.attribute = null;
        this.attributeCombo.removeActionListener(this);
        this.attributeCombo.removeFocusListener(this);
        this.attributeCombo = null;
        this.speed = null;
        this.speedCombo.removeActionListener(this);
        this.speedCombo = null;
        this.autoCheck = null;
        this.downTitle = null;
        this.play = null;
        this.show = null;
        this.sort = null;
        this.upButton.removeActionListener(this);
        this.upButton = null;
        this.downButton.removeActionListener(this);
        this.downButton = null;
        this.colorPanel = null;
        this.colorCombo = null;
        this.panel = null;

        if (this.list != null) {
            this.list.removeCellProvider(this);
            this.list.removeAll();
        }

        this.list = null;
        this.pane = null;

        // Row and tip collections are emptied before being dropped.
        if (this.listVector != null) {
            this.listVector.clear();
            this.listVector = null;
        }

        if (this.triggerTipList != null) {
            this.triggerTipList.clear();
            this.triggerTipList = null;
        }

        if (this.tipList != null) {
            this.tipList.clear();
            this.tipList = null;
        }
        // Disposal runs after the list was emptied and before the model detach.
        ComponentUtil2.disposeTree(this);

        // Without a model there are no listeners to remove.
        if (this.model != null) {
            this.model.removeModelListener(this);
            this.model.removeStateChangeListener(this);
            this.model.removeAnimationListener(this);
            this.model = null;
        }

        this.animationList = null;
        this.item = null;
        // Action 787 is disabled when the pane goes and enabled again in hasBeenAdded.
        this.mainControl.getActionManager().setActionEnabled(787, false);
    }

    /**
     * 组件被添加到它的父组件时触发.
     */
    public void hasBeenAdded() {
        // Re-syncs the pane with the active document; checkInfo also calls it for flags 4 and 17.
        this.mainControl.getActionManager().setActionEnabled(787, true);
        boolean isIconfy = false;
        //first time to check if document is not in icon min
        if (this.model != null) {
            // When the selected internal frame is iconified the pane stays disabled, but the
            // preview check box keeps its state.
            final JInternalFrame inFrame = this.mainControl.historyBuffer == null ? null : this.mainControl.historyBuffer.getSelectedFrame();
            if (inFrame != null && inFrame.isIcon()) {
                isIconfy = inFrame.isIcon();
            }
            // The view is re-read only when a model is known.
            this.view = (OfficeContext) this.mainControl.getActionRouterState();
        }
        // Needs a view, a model and a visible frame; otherwise every control is disabled.
        if (this.view != null && this.model != null && !isIconfy) {
            this.model = this.view.getDocumentModel();
            this.list.setEnabled(true);
            this.show.setEnabled(true);
            this.autoCheck.setEnabled(true);
            // While a preview is running the rest is skipped, so the preview's temporary list is
            // not read back into the pane.
            if (this.isPreviewing()) {
                return;
            }

            setSlideList();

            // View states 7 to 9 disable editing; only when a selection exists is it cleared and
            // the controls switched off, and the check box stays usable for states 8 and 9.
            final int viewState = this.view.getViewState();
            if (viewState >= 7
                    && viewState <= 9) {
                if (this.list.getSelection() != null) {
                    this.list.setSelectedIndices(null, this.list.isMultiSelect());
                    if (this.list.isMultiSelect()) {
                        this.addMenu.setText("\u66f4\u6539");
                    } else {
                        this.addMenu.setText("\u6dfb\u52a0\u6548\u679c");
                    }
                    this.clearList();
                    this.list.setEnabled(false);
                    this.play.setEnabled(false);
                    this.autoCheck.setEnabled(viewState == 9 || viewState == 8);
                    this.show.setEnabled(true);

                    this.addMenu.setEnabled(false);
                    this.setPaneState(false);
                }
            } else {
                // Slide type 0 allows no effect editing, but play may still be offered through
                // getPreviewState unless the view state is 5.
                if (this.model.getCurrentSlide() != null &&
                        this.model.getCurrentSlide().getSlideType() == 0) {
                    this.addMenu.setEnabled(false);
                    this.setPaneState(false);

                    this.clearList();
                    this.list.setEnabled(false);
                    if (viewState != 5) {
                        // getPreviewState reports whether the slide has anything to play.
                        this.play.setEnabled(getPreviewState(this.model));
                    } else {
                        this.play.setEnabled(false);
                    }
                } else {
                    // All other slides bring the controls in line with the selected shapes.
                    updatePane();
                }
            }

        } else {
            // Disabled state: no add, no edit, empty list, no play or show.
            this.addMenu.setEnabled(false);
            this.setPaneState(false);
            this.clearList();
            this.list.setEnabled(false);
            this.play.setEnabled(false);
            if (!isIconfy) {
                this.autoCheck.setEnabled(false);
            }
            this.show.setEnabled(false);
        }
    }

    /**
     * 更新动画任务窗格.
     */
    public void updatePane() {
        // With no shape selected the list selection is cleared, the add button text set according
        // to isMultiSelect and the button disabled, and the drag tool reset; otherwise list rows
        // follow the selected shapes through setListSelected.
        solidObject = this.mediator.getSelectedObjects();
        if (this.solidObject == null) {
            this.list.setSelectedIndices(null, this.list.isMultiSelect());
            if (this.list.isMultiSelect()) {
                this.addMenu.setText("\u66f4\u6539");
            } else {
                this.addMenu.setText("\u6dfb\u52a0\u6548\u679c");
            }
            this.addMenu.setEnabled(false);
            // An active drag tool is reset so it does not outlive the selection.
            if (ShapeDragTool.isMovable(this.mediator.getMainControl())) {
                this.mainControl.getAutoShapeManager().resetButton();
                this.mainControl.getActionRouter().refresh();
            }
            this.setPaneState(false);
        } else {
            // 绑定模型属性值.
            this.setListSelected(solidObject);
        }
    }

    /**
     * 响应面板状态通知的checkInfo方法。
     */
    public Object checkInfo(int flag, Object param) {
        // Handles pane notifications and returns null for every flag. Flag 16394 continues into
        // case 0 only when the active router state is an OfficeContext.
        switch (flag) {
            case 16394:
                // another document became active: followed as flag 0 when it is a presentation
                if (!(this.mainControl.getActionRouterState() instanceof OfficeContext)) {
                    break;
                }
            // Case 0 rewires only when the active context differs from view: listeners move from
            // the old model to the new one, mediator and lists are re-read, and the list is
            // refilled or, with no current slide, the pane disabled.
            case 0:
                OfficeContext node = (OfficeContext) this.mainControl.getActionRouterState();
                if (this.view != node) {
                    if (this.model != null) {
                        this.model.removeModelListener(this);
                        this.model.removeStateChangeListener(this);
                        this.model.removeAnimationListener(this);
                    }

                    this.view = node;
                    this.model = this.view.getDocumentModel();
                    this.model.addModelListener(this);
                    this.model.addStateChangeListener(this);
                    this.model.addAnimationListener(this);

                    // The mediator belongs to the model and must follow it.
                    this.mediator = this.model.getMediator();

                    this.list.setEnabled(true);
                    this.show.setEnabled(true);
                    this.autoCheck.setEnabled(true);
                    // The new slide's animation list and current item are bound before
                    // setSlideList reads them.
                    if (this.model.getCurrentSlide() != null) {
                        this.animationList = this.model.getCurrentSlide().getAnimationList();
                        this.item = this.animationList.getCurrentItem();
                        setSlideList();
                    } else {
                        this.addMenu.setEnabled(false);
                        this.setPaneState(false);

                        this.clearList();
                        this.list.setEnabled(false);
                        this.play.setEnabled(false);
                        this.autoCheck.setEnabled(false);
                        this.show.setEnabled(false);
                    }
                }
                break;

            // Flag 1 detaches completely: controls disabled, view cleared and the model's
            // listeners removed.
            case 1:
                this.addMenu.setEnabled(false);
                this.setPaneState(false);
                this.clearList();
                this.list.setEnabled(false);
                this.play.setEnabled(false);
                this.autoCheck.setEnabled(false);
                this.show.setEnabled(false);
                // view is cleared so a later flag 0 always sees a different context and rewires.
                this.view = null;
                if (this.model != null) {
                    this.model.removeModelListener(this);
                    this.model.removeStateChangeListener(this);
                    this.model.removeAnimationListener(this);
                    this.model = null;
                }
                break;
            case 4:
                hasBeenAdded();
                break;
            // Flags 18 and 19 disable the controls but keep the model wiring.
            case 18:
            case 19:
                this.addMenu.setEnabled(false);
                this.setPaneState(false);
                this.clearList();
                this.list.setEnabled(false);
                this.play.setEnabled(false);
                this.autoCheck.setEnabled(false);
                this.show.setEnabled(false);
                break;
            // Flag 17 disables the controls when param is null and otherwise re-syncs as if
            // re-added.
            case 17:
                if (param == null) {
                    this.addMenu.setEnabled(false);
                    this.setPaneState(false);
                    this.clearList();
                    this.list.setEnabled(false);
                    this.play.setEnabled(false);
                    this.show.setEnabled(false);
                } else {
                    hasBeenAdded();
                }
                break;
            default:
                break;
        }
        return null;
    }

	/**
	 * 设置任务泡泡的使用状态
	 * **/
	private void setPaneState(boolean enable){

		// Enables or disables the edit controls. Disabling also resets the title and attribute
		// texts and clears all three combo selections; enabling recomputes the reorder buttons
		// from the list selection.
		delButton.setEnabled(enable);

		if(!enable){

			// Resetting the texts keeps a disabled pane from showing the last edited effect.
			title.setText("\u4fee\u6539\u6548\u679c");
			attribute.setText("\u5c5e\u6027:");
			startCombo.selectIndex(-1);
			attributeCombo.selectIndex(-1);
			attributeCombo.setText("");
			speedCombo.selectIndex(-1);
		}
		// Labels and combos follow the same flag, while the add button is handled by the callers.
		title.setEnabled(enable);
		start.setEnabled(enable);
		startCombo.setEnabled(enable);
		attribute.setEnabled(enable);
		attributeCombo.setEnabled(enable);
		speed.setEnabled(enable);
		speedCombo.setEnabled(enable);

		if(enable){
			//判断动画列表是否连续,如果连续的话，就使"上移"和"下移"生效
			int[] indexs =  list.getSelection();
			// Keys above 65535 are split into the 1-based trigger group (high half) and the index
			// in it (low half); main rows get group 0. Example: 0x20001 becomes group 2, row 1.
			if(indexs!=null && indexs.length>0){

				int len = indexs.length;
				int[] pageIndexs = new int[len];
				int[] rowIndexs = new int[len];

				for(int i=0; i<len; i++){
					if(indexs[i]>65535){

						pageIndexs[i] = indexs[i]/65536;
						rowIndexs[i] = (short)indexs[i];
					}else{
						pageIndexs[i] = 0;
						rowIndexs[i] = indexs[i];
					}
				}

				// getInListIndex turns the pairs into flat positions over all lists and rebuilds
				// groupIndexs, whose size is the total number of positions.
				int[] rowIndexs2 = getInListIndex(pageIndexs, rowIndexs);
				len = rowIndexs2.length;

				// b stays true only if the flat positions are consecutive. Example: positions 3,
				// 4, 5 keep it; 3, 5 clear it and disable both buttons.
				boolean b = true;
				if(len>1){

					for(int i=0; i<len; i++){

						if((i+1)<len){
							if(rowIndexs2[i]!=rowIndexs2[i+1]-1){
								b = false;
								break;
							}
						}
					}
				}

				// Up needs the first raw key to be non-zero, down needs the last flat position to
				// be before the final one, and the reorder label is enabled if either move is
				// possible.
				sort.setEnabled((indexs[0]!=0 || rowIndexs2[len-1]!=groupIndexs.size()-1) && b);
				upButton.setEnabled(indexs[0]!=0 && b);
				downButton.setEnabled(rowIndexs2[len-1]!=groupIndexs.size()-1 && b);

			}

		}else{

			sort.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}

	}



	/**
	 * 根据选中的对象设置列表中的选中项
	 * **/
	private void setListSelected(ISolidObject[] objects){

		// Matches the list selection to the selected shapes, starting from the add-effect text and
		// switching to the change text for a type 20 shape.
		addMenu.setText("\u6dfb\u52a0\u6548\u679c");

		//判断当前选择的对象中是否包括有表格
		boolean isTable = false;
		// A table (type 8), alone or inside a group, blocks animation: the pane and list are
		// disabled and only the play button state is refreshed.
		ISolidObject[] objects2 = SelectionUtil.filterObjects(objects);

		// filterObjects may return null, which counts as no table.
		if(objects2!=null){

			int len = objects2.length;

			for(int i=0; i<len; i++){

				if(objects2[i]!=null){

					if(objects2[i].isGroup()){
						ISolidObject[] childs = objects2[i].getObjects();
						if(childs!=null){
							int childLen = childs.length;
							for(int j=0; j<childLen; j++){
								if(childs[j]!=null){
									if(childs[j].getObjectType()==8){
										isTable = true;
										break;
									}
								}
							}
						}
					}else if(objects2[i].getObjectType()==8){
						isTable = true;
						break;
					}
				}
			}
		}


		// Table found: editing is disabled, but the slide's lists are still rebound for the play
		// button check.
		if(isTable){

			addMenu.setEnabled(false);
			setPaneState(false);
			clearList();
			list.setEnabled(false);

			// The effect list model is rebound here because the lists may belong to another slide.
			animationList = model.getCurrentSlide().getEffectListModel();
			item = animationList.getEffectList();
			setPlayButtonState(item.getCurrentIndex());

		}else{

			// Only the first selected shape decides whether the change text is shown.
			boolean isPath = false;

			if(objects[0]!=null){
				isPath = objects[0].getObjectType()==20;
			}

			if(isPath){
				addMenu.setText("\u66f4\u6539");
			}

			// The mediator returns the list rows of the selected shapes' effects, or null when
			// they have none.
			Vector indexs = mediator.getEffectRows(objects, isPath, animationList);

			if(indexs!=null){

				int len = indexs.size();
				// Several rows for a type 20 shape disable the edit-points item later.
				notEditPath = len>1 && isPath;
				int[] rowIndexs = new int[len];

				for(int i=0; i<len; i++)
					rowIndexs[i] = (Integer)indexs.get(i);

				// Rows are selected without firing list events, and the controls are then set from
				// them.
				list.setSelectedIndices(rowIndexs, false);
				setSelectedState();

			}else{

				list.setSelectedIndices(null, list.isMultiSelect());
				setPaneState(false);

				// No effects: the add button stays enabled unless the first shape's parent is of
				// type 21 and not smart art.
				boolean enable = true;
				if(objects[0]!=null){

					// The parent can be null, which keeps the button enabled.
					ISolidObject obj2 = (ISolidObject)objects[0].getParentObject();

					if(obj2!=null && obj2.getObjectType()==21 && !obj2.isSmartArt())
						enable = false;
				}

				addMenu.setEnabled(enable);
			}
		}

	}

	/**
	 * Turns each selected effect into a custom motion path (type 3, index 64) that uses obj as
	 * path shape. Rows are processed from last to first; every row except the first gets a clone
	 * of obj with column number -1, and the first row gets obj itself. Undo records hold the
	 * states before and after, in one CompoundEdit when several rows are selected.
	 */
	public void changeToPath(ISolidObject obj){

		int[] rowIndexs = list.getSelection();

		if(rowIndexs==null)
			return;

		int len = rowIndexs.length;
		ChangeLog openBook = obj.getCellObjectSheet();
		// A single row is fired as its own edit, several are collected into one compound.
		CompoundEdit ae = len>1 ? new CompoundEdit() : null;
		AnimationEdit ces = null;
		AnimationEffect eff = null;
		int[] indexs = null;
		Vector effList = new Vector();
		Vector objList = new Vector();
		SlideRef sf = model.getCurrentSlide();

		// Walking backwards means the first row, which receives obj itself, is handled last.
		for(int i=len-1; i>=0; i--){

			eff = getSelectedAnimation(rowIndexs[i]);
			ISolidObject obj2 = null;
			ISolidObject obj3 = null;
			short[] states = null;
			int[] indexs2 = null;

			indexs = new int[1];
			indexs[0] = rowIndexs[i];
			// Trigger rows name their shape by target id, main rows by the list's object id.
			if(rowIndexs[i]>65535)
				obj2 = sf.getSolidObject(eff.getTargetId());
			else
				obj2 = eff==null ? null : sf.getSolidObject(item.getObjectId(rowIndexs[i]));

			if(eff!=null){

				int type = eff.getType();
				int subType = eff.getEffectSubType();

				ces = new AnimationEdit(sf, eff, model, 3);
				// States are cloned so the record keeps the values from before setEffect changes
				// them.
				states = (short[])eff.getStates().clone();
				ces.setOldStates(states);
				ces.setEffectChange(type, subType, 3, 64, rowIndexs[i]>65535);

				if(i>0){

					// The clone is made in the same sheet as obj, and column number -1 lets it
					// receive its own column.
					obj3 = (ISolidObject)obj.clone(openBook, openBook, openBook.getSheetId(), false);
					obj3.setColumnNumber(-1);

				}else
					obj3 = obj;

				// An existing path effect first gives up its old path shape, which the record
				// keeps as well.
				if(eff.getType()==3){

					//清除原有的动画路径
					ISolidObject pathSolidObject = getPathSolidObject(rowIndexs[i]);
					obj2.removeAnimationPath(pathSolidObject);
					ces.addPathObject(pathSolidObject);
				}

				// The new path is attached to the owner and also stored in the record for undo.
				obj2.addAnimationPath(obj3);
				ces.addPathObject(obj3);

				// The effect points at the new path's column before its type changes to custom
				// path.
				eff.setPathId(obj3.getColumnNumber());
				eff.setEffect(3, 64);

				//更改自选图形的内部属性
				mediator.applyPathEffect(obj2, obj3, eff.getPathInfo());
				states = (short[])eff.getStates().clone();
				ces.setNewStates(states);

				// With several rows the edit waits in the compound; a single row fires at once.
				if(ae!=null)
					ae.addEdit(ces);
				else
					model.fireUndoableEditUpdate(ces, "\u52a8\u753b\u8bbe\u7f6e");

				// objList holds pairs (owner shape, obj), so objList.get(i * 2) below is the owner
				// of effect i.
				objList.add(obj2);
				objList.add(obj);
				effList.add(eff);
			}
		}

		// Effects and shapes are synced once after the loop, then the compound edit is closed and
		// fired.
		mediator.syncEffects(sf, effList, false, false);

		mediator.syncObjects(objList);

		if(ae!=null){
			ae.end();
			model.fireUndoableEditUpdate(ae, "\u52a8\u753b\u8bbe\u7f6e");
		}

		//更新列表其它项
		resetList(item.getCurrentIndex());

		// Controls are refreshed after the list has been rebuilt from the changed effects.
		setSelectedState();

		// Auto preview plays only the changed effects: the list's play ids are swapped for them,
		// action 6 runs, and the old ids are put back. effList was filled in reverse selection
		// order, so writing at len0 - i restores selection order.
		if(mayAutoPlay()){

			AnimationEffectList ael = sf.getEffectListModel().getEffectList();

			if(ael!=null){

				int[] starts = ael.getPlayObjectIds();
				int[] ends = ael.getPlayEffectIds();

				len = effList.size();
				int[] indexs2 = new int[len];
				int[] types = new int[len];
				int len0 = len-1;
				for(int i=0; i<len; i++){

					// Example: three rows give len0 2, so the first collected effect lands at
					// position 2.
					indexs2[len0-i] = ((ISolidObject)objList.get(i*2)).getObjectID();
					types[len0-i] = ((AnimationEffect)effList.get(i)).getEffectId();
				}

				// The temporary ids stay in place only while action 6 runs.
				ael.setPlayObjectIds(indexs2);
				ael.setPlayEffectIds(types);

				//按临时设置的对象和效果播放
				view.getCommands().runAction(6);

				//还原设置,播放结束
				ael.setPlayObjectIds(starts);
				ael.setPlayEffectIds(ends);
			}
		}
	}

    /**
     * Central handler for the pane's buttons, menu items, combos and list events; several
     * independent if chains run in turn on the same event. Changed effects gather in vecs and
     * changed path shapes in vecs1, which go to the mediator at the end; delta asks for a toolbar
     * refresh.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();
        String command = e.getActionCommand();
        // Event ids come from the pane's own controls, and each source branch reads them in its
        // own way.
        int id = e.getID();
        ObjectSelection os = view.getObjectSelection();
        // A pending object selection in mode 1 is cleared when the event id is 1, and os becomes
        // null so later branches skip it.
        if (os != null)
        {
            if (os.getMode() == 1 && os.isPending())
            {
                if (id == 1)
                {
                    os.clearSelection();
                    os = null;
                }
            }
        }
        boolean delta = false;
        // The show button hands step 3 to the view commands.
        if (obj == show)
        {
            view.getCommands().notifyStep(3);
        }
        else if (obj == play)
        {
            // The play button toggles by its text: from 播放 it switches to the 停止 text and icon,
            // ends any shape text editing and sends step 4; in the other state it only clears a
            // pending object selection.
            if (play.getText().equalsIgnoreCase("播放"))
            {
                play.setText("停止");
                play.setIcon(IconLoader.getIcon(mediaIconConst[2]));
                IShapeMediator shape = view.getShapeMediator();
                if (shape != null)
                {
                    ShapeView shapeView = shape.getView();
                    if (shapeView != null)
                    {
                        if (shapeView.isEditing())
                        {
                            shapeView.stopEdit();
                        }
                    }
                }
                view.getCommands().notifyStep(4);
            }
            else
            {
                if (os != null && os.isPending())
                {
                    os.clearSelection();
                    os = null;
                }
            }
        }
        else if (obj == autoCheck)
        {
            // The check box state is stored in FeatureFlags and mirrored to tool state 756/58.
            boolean isAuto = mayAutoPlay();
            //设置Feature状态
            FeatureFlags.setAutoPlay(isAuto);

            mainControl.getToolStates().setChecked(756, 58, isAuto);
            if (os != null && os.isPending())
            {
                os.clearSelection();
            }
        }
        // vecs gathers changed effects and vecs1 changed path shapes; record is passed to the
        // mediator with them.
        Vector vecs = new Vector();
        Vector vecs1 = new Vector();
        boolean record = false;
        //动画颜色设置
        if (obj instanceof MenuButton)
        {
            // Color palette clicks: MenuButton group index 43 to 50 picks scheme color index - 43;
            // 64 to 103 picks a custom slot resolved as (index & 0x3f) + 256. Example: group index
            // 45 gives scheme color 2; 70 gives slot 262, stored as an explicit RGB with color
            // index -1.
            if (isColorShow)
            {
                AnimationEffect aniEx = null;
                AnimationEdit edit = null;
                int[] idx = list.getSelection();
                if (idx == null)
                {
                    return;
                }
                int len = idx.length;
                // Several rows: one AnimationEdit per changed effect is collected into one
                // CompoundEdit fired once; colorIndex and color keep the last row's values.
                if (len != 1)
                {
                    CompoundEdit cEdit = null;
                    for (int i = 0; i < len; i++)
                    {
                        edit = null;
                        aniEx = getSelectedAnimation(idx[i]);
                        if (aniEx == null)
                        {
                            return;
                        }
                        // Group index identifies which palette cell was clicked.
                        int cIdx = ((MenuButton)obj).groupIndex;
                        if (cIdx >= 43 && cIdx <= 50)
                        {
                            if (cEdit == null)
                            {
                                cEdit = new CompoundEdit();
                            }
                            colorIndex = cIdx - 43;
                            color = colors[colorIndex];
                            // The old value is read before setColorIndex, so the record holds both
                            // sides.
                            edit = new AnimationEdit(aniEx, this.model);
                            edit.record(16120, 1, aniEx.getColorIndex(), colorIndex);
                            cEdit.add(edit);
                            aniEx.setColorIndex(colorIndex);
                        }
                        else if (cIdx >= 64 && cIdx <= 103)
                        {
                            if (cEdit == null)
                            {
                                cEdit = new CompoundEdit();
                            }
                            colorIndex = cIdx;
                            cIdx = (cIdx & 0x3f) + 256;
                            color = (Color)WindowKeyHandler.sendToHandler(null,
                                                                       cIdx, null);
                            edit = new AnimationEdit(aniEx, this.model);
                            edit.record(16120, 1, aniEx.getColorIndex(), -1);
                            edit.record(16121, 1, aniEx.getColorValue(), color.getRGB());
                            cEdit.add(edit);
                            aniEx.setColorIndex(-1);
                            aniEx.setColorValue(color.getRGB());
                        }
                        //设置颜色下拉框
                        if (colorCombo != null)
                        {
                            // The combo shows the picked color as current and default.
                            if (color != null)
                            {
                                colorCombo.setDefaultColor(color);
                                colorCombo.setSelectedColor(color);
                            }
                        }
                        vecs.add(aniEx);
                    }
                    // Nothing is fired when no row took a color.
                    if (cEdit != null)
                    {
                        if (mayAutoPlay())
                        {
                            view.getCommands().notifyStep(6);
                        }
                        model.fireUndoableEditUpdate(cEdit, "动画设置");
                    }
                }
                else
                {
                    // Single row: the edit is fired alone after refreshAnimationScheme; a click
                    // outside both ranges records nothing.
                    aniEx = getSelectedAnimation(idx[0]);
                    if (aniEx == null)
                    {
                        return;
                    }
                    // animationType and effectIndex are updated so later color lookups refer to
                    // this effect.
                    animationType = aniEx.getType();
                    effectIndex = aniEx.getEffectIndex();
                    //判断颜色菜单选中哪一个
                    int cIdx = ((MenuButton)obj).groupIndex;
                    if (cIdx >= 43 && cIdx <= 50)
                    {
                        colorIndex = cIdx - 43;
                        color = colors[colorIndex];
                        edit = new AnimationEdit(aniEx, this.model);
                        edit.record(16120, 1, aniEx.getColorIndex(), colorIndex);
                        aniEx.setColorIndex(colorIndex);
                    }
                    else if (cIdx >= 64 && cIdx <= 103)
                    {
                        colorIndex = cIdx;
                        cIdx = (cIdx & 0x3f) + 256;
                        color = (Color)WindowKeyHandler.sendToHandler(null,
                                                                   cIdx, null);
                        edit = new AnimationEdit(aniEx, this.model);
                        edit.record(16120, 1, aniEx.getColorIndex(), -1);
                        edit.record(16121, 1, aniEx.getColorValue(), color.getRGB());
                        aniEx.setColorIndex(-1);
                        aniEx.setColorValue(color.getRGB());
                    }
                    //设置颜色下拉框
                    if (colorCombo != null)
                    {
                        if (color != null)
                        {
                            colorCombo.setDefaultColor(color);
                            colorCombo.setSelectedColor(color);
                        }
                    }
                    if (edit != null)
                    {
                        // The page mode check runs before the edit is fired.
                        this.refreshAnimationScheme(item, idx[0]);
                        if (mayAutoPlay())
                        {
                            view.getCommands().notifyStep(6);
                        }
                        model.fireUndoableEditUpdate(edit, "动画设置");
                    }
                    // The effect joins vecs whether or not a color was taken.
                    vecs.add(aniEx);
                }
            }
        }
        //进入与强调设置属性
        if (menuItem != null)
        {
            // Attribute radio click: the clicked item becomes the only checked one and the combo
            // selection moves to it.
            int length = menuItem.length;
            int thisIdx = -1;
            for (int i = 0; i < length; i++)
            {
                if (obj == menuItem[i])
                {
                    thisIdx = i;
                    break;
                }
            }
            // A click from any other source leaves the checks as they are.
            if (thisIdx != -1)
            {
                for (int i = 0; i < length; i++)
                {
                    select[i] = (thisIdx == i);
                }
                //设置combobox box
                attributeCombo.selectIndex(thisIdx);
            }
        }
        // Two-part emphasis menus keep one check per part in selectState.
        if (stressMenuItem != null)
        {
            int length = stressMenuItem.length;
            int thisIdx = -1;
            for (int i = 0; i < length; i++)
            {
                if (obj == stressMenuItem[i])
                {
                    thisIdx = i;
                    break;
                }
            }
            if (thisIdx != -1)
            {
                // Indices 0 to 3 belong to the part above the separator and also move the combo
                // selection; higher ones only change selectState[1].
                if (thisIdx <= 3)
                {
                    selectState[0] = thisIdx;
                    //设置combobox box
                    attributeCombo.selectIndex(thisIdx);
                }
                else
                {
                    selectState[1] = thisIdx;
                }
            }
        }
        // Font style items toggle their flag and move the combo to the clicked style; setBold and
        // its siblings fold the flags into value when applied.
        if (fontMenu != null)
        {
            int length = fontMenu.length;
            for (int i = 0; i < length; i++)
            {
                if (obj == fontMenu[i])
                {
                    if (fontStyle[i] == false)
                    {
                        fontStyle[i] = true;
                    }
                    else
                    {
                        fontStyle[i] = false;
                    }
                    attributeCombo.selectIndex(i);
                }
            }
        }
        //下拉或者列表选择条目时处理逻辑
        if (command != null && command.contains(". "))
        {
            // Recent-effect items are recognised by ". " in their command, and the effect name is
            // the text after the first space. The category is found by comparing the item's icon
            // with each table's icons in the order entrance, emphasis, exit, motion path, so it
            // depends on IconLoader returning equal icons for the same ID.
            String efectName = command.substring(command.indexOf(" ") + 1);
            MenuButton item = (MenuButton)obj;
            ImageIcon icon = (ImageIcon)item.getIcon();
            int idx = -1;
            int iIdx = -1;
            //默认进入
            int length = enterIconConst.length;
            // The first table with a matching icon wins, so the search order decides the category.
            for (int i = 0; i < length; i++)
            {
                if (icon.equals(IconLoader.getIcon(enterIconConst[i])))
                {
                    idx = 0;
                    iIdx = i;
                    break;
                }
            }
            // Both values still -1 means no entrance icon matched.
            if (idx == -1 && iIdx == -1)
            {
                //默认强调
                length = stressIconConst.length;
                for (int i = 0; i < length; i++)
                {
                    if (icon.equals(IconLoader.getIcon(stressIconConst[i])))
                    {
                        idx = 1;
                        iIdx = i;
                        break;
                    }
                }
                if (idx == -1 && iIdx == -1)
                {
                    //默认退出
                    length = exitIconConst.length;
                    for (int i = 0; i < length; i++)
                    {
                        if (icon.equals(IconLoader.getIcon(exitIconConst[i])))
                        {
                            idx = 2;
                            iIdx = i;
                            break;
                        }
                    }
                    if (idx == -1 && iIdx == -1)
                    {
                        //默认动作路径，不含最后一项
                        length = pathIconConst.length - 1;
                        for (int i = 0; i < length; i++)
                        {
                            if (icon.equals(IconLoader.getIcon(pathIconConst[i])))
                            {
                                idx = 3;
                                iIdx = i;
                                break;
                            }
                        }
                    }
                }
            }
            // If no icon matches, idx and iIdx stay -1 and are passed on as they are.
            this.setListData(idx, iIdx, efectName);//用于显示动画列表
            delta = true;
        }
        //下拉动画效果处理
        else if (command != null)
        {

            // Context-menu and run-mode commands are matched by identity (==), so only the very
            // String objects from AnimationPaneStrings select a branch. The three start commands
            // also set the check flags and record the start change for undo.
            if (command == AnimationPaneStrings.LIST_COMMANDS[0])
            {
                click = true;
                previous = false;
                previousStart = false;
                startCombo.selectIndex(0);
                this.setListStartState(0, true);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[1])
            {
                click = false;
                previous = true;
                previousStart = false;
                startCombo.selectIndex(1);
                this.setListStartState(1, true);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[2])
            {
                click = false;
                previous = false;
                previousStart = true;
                startCombo.selectIndex(2);
                this.setListStartState(2, true);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[3])
            {
                // Commands 3 and 4 open the option dialog on pages 0 and 1.
                openOptionDialog(0);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[4])
            {
                openOptionDialog(1);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[5])//删除效果
            {
                delAction();
            }
            //动画运行模式
            else if (command == AnimationPaneStrings.RUN_MODES[0])
            {
                // Run modes 0 to 3 re-apply the mediator's current effect list and then set the
                // mode.
                mediator.setCurrentEffectList(mediator.getCurrentEffectList());
                mediator.applyMode(0);
            }
            else if (command == AnimationPaneStrings.RUN_MODES[1])
            {
                mediator.setCurrentEffectList(mediator.getCurrentEffectList());
                mediator.applyMode(1);
            }
            else if (command == AnimationPaneStrings.RUN_MODES[2])
            {
                mediator.setCurrentEffectList(mediator.getCurrentEffectList());
                mediator.applyMode(2);
            }
            else if (command == AnimationPaneStrings.RUN_MODES[3])
            {
                mediator.setCurrentEffectList(mediator.getCurrentEffectList());
                mediator.applyMode(3);
            }
        }

        //下拉动画添加按钮事件
        if (obj == addMenu)
        {
            //关闭当前播放
            if (AwtContext.isReady(mainControl))
            {
                // Any running playback is stopped whenever the add button fires and the AWT
                // context is ready.
                this.mediator.stopAll();
            }
            // For event id 1 all recent items are enabled first; then each category's recent
            // entries whose effect index appears among the rows derived from getHashMenu by
            // adjustPopupMenu are disabled.
            if (id == 1)
            {
                // Slots are null when the category has fewer than nine recent entries.
                int length = enterMenus.length;
                for (int i = 0; i < length; i++)
                {
                    if (enterMenus[i] != null)
                    {
                        enterMenus[i].setEnabled(true);
                    }
                }
                length = stressMenus.length;
                for (int i = 0; i < length; i++)
                {
                    if (stressMenus[i] != null)
                    {
                        stressMenus[i].setEnabled(true);
                    }
                }
                length = exitMenus.length;
                for (int i = 0; i < length; i++)
                {
                    if (exitMenus[i] != null)
                    {
                        exitMenus[i].setEnabled(true);
                    }
                }

                // pair is a recent entry, whose third element is its effect index.
                Object[] pair;
                int cnt = 0;
                int[] items = null;
                //进入不可选择项
                Hashtable hash = getHashMenu(0);
                // items holds flat effect indices, null when the table is empty, in which case
                // nothing is disabled.
                pair = null;
                cnt = enter.size();
                items = adjustPopupMenu(hash, 0);
                if (items != null)
                {
                    length = items.length;
                    for (int i = 0; i < cnt; i++)
                    {
                        pair = (Object[])enter.get(i);
                        if (pair[2] instanceof Integer)
                        {
                            int num = ((Integer)pair[2]).intValue();
                            for (int j = 0; j < length; j++)
                            {
                                if (num == items[j])
                                {
                                    enterMenus[i].setEnabled(false);
                                }
                            }
                        }
                    }
                }
                //强调不可选择项
                hash = getHashMenu(1);
                pair = null;
                cnt = 0;
                cnt = stress.size();
                items = null;
                items = adjustPopupMenu(hash, 1);
                if (items != null)
                {
                    length = items.length;
                    for (int i = 0; i < cnt; i++)
                    {
                        pair = (Object[])stress.get(i);
                        if (pair[2] instanceof Integer)
                        {
                            int num = ((Integer)pair[2]).intValue();
                            for (int j = 0; j < length; j++)
                            {
                                if (num == items[j])
                                {
                                    stressMenus[i].setEnabled(false);
                                }
                            }
                        }
                    }
                }
                //退出不可选择项
                hash = getHashMenu(2);
                pair = null;
                cnt = 0;
                cnt = exit.size();
                items = null;
                items = adjustPopupMenu(hash, 2);
                if (items != null)
                {
                    length = items.length;
                    for (int i = 0; i < cnt; i++)
                    {
                        pair = (Object[])exit.get(i);
                        if (pair[2] instanceof Integer)
                        {
                            int num = ((Integer)pair[2]).intValue();
                            for (int j = 0; j < length; j++)
                            {
                                if (num == items[j])
                                {
                                    exitMenus[i].setEnabled(false);
                                }
                            }
                        }
                    }
                }
            }
        }
        //设置开始位置
        else if (obj == startCombo)
        {
            // A start choice is recorded for undo only for event id 0; other ids apply it without
            // an edit record.
            int start = startCombo.indexOfValue(startCombo.getSelected());
            if (start != -1)
            {
                if (id == 0)
                {
                    this.setListStartState(start, true);//更新动画列表开始位置状态并刷新窗口
                }
                else
                {
                    this.setListStartState(start);//更新动画列表开始位置状态并刷新窗口
                }

            }

            // The renderer is sized 20 pixels narrower than the combo and 18 high; the cells of the
            // open list (event ID 1) fill their background.
            if (id == 1)
            {
                // The renderer is narrowed to the combo width less 20 whenever the combo reports
                // id 1.
                comboRenderer
                        .setCellSize(startCombo.getWidth() - 20,
                                18);
            }
            if (comboRenderer != null)
            {
                // Background fill is off only for event id 1.
                comboRenderer.setFillBackground(1 != id);
            }
        }
        //设置属性框
        else if (obj == attributeCombo)
        {
            //判断属性框是否可选
            if (!attributeCombo.isEnabled())
            {
                // A disabled combo, an empty selection or an unresolvable first row stops the
                // handler here, before vecs reaches the mediator.
                return;
            }
            AnimationEffect aniEx = null;
            AnimationEdit edit = null;
            int start = -1;
            // All rows are changed, but the first one decides the option layout.
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            int len = idx.length;
            // The first selected effect sets animationType and effectIndex for the rest of the
            // branch.
            aniEx = getSelectedAnimation(idx[0]);
            if (aniEx == null)
            {
                return;
            }
            animationType = aniEx.getType();
            effectIndex = aniEx.getEffectIndex();
            //重新构建属性框选项
            if (id == 1)
            {
                // Event id 1 rebuilds the option items for the first selected effect's type from
                // the state tables; for emphasis effects the current values are read back into
                // isSelected and selectState first.
                attributeCombo.removeAll();
                attributeCombo.setHideContents(true);
                attributeCombo.setCellRenderer(null);
                switch (animationType)//判断动画分类
                {
                    case 0:
                    {
                        // Entrance options come from compond_attr with icon and mnemonic rows from
                        // columns 1 and 2.
                        this.setAttributeCombo(attributeCombo, enterState[effectIndex][1],
                                               enterState[effectIndex][2], StringArrays.compond_attr[effectIndex]);
                    }
                    break;
                    case 1:
                    {
                        switch (stressState[effectIndex][0])
                        {
                            case 0:
                            {
                                if (effectIndex == 0)//放大缩小
                                {
                                    // Stored values come back as start value and sub value + 4,
                                    // undoing the - 4 applied when they are written.
                                    isSelected = selectState[0] = aniEx.getStartValue();
                                    selectState[1] = aniEx.getSubValue() + 4;
                                }
                                else if (effectIndex == 3 || effectIndex == 7)
                                {
                                    isSelected = aniEx.getStartValue();
                                }
                                else if (effectIndex == 8)
                                {
                                    isSelected = selectState[0] = aniEx.getStartValue();
                                    selectState[1] = aniEx.getSubValueB() + 4;
                                }
                                if (effectIndex != 6)
                                {
                                    attributeCombo.selectIndex(isSelected);
                                }
                                // Column 3 of -1 means a one-part menu; otherwise the two-part
                                // menu with a separator is built.
                                if (stressState[effectIndex][3] == -1)
                                {
                                    if (effectIndex == 6)//字体初始化下拉复选框
                                    {
                                        this.setFontAttriCombo(attributeCombo, stressState[effectIndex][1],
                                                               stressState[effectIndex][2], StringArrays.POSITIONS[effectIndex]);
                                    }
                                    else
                                    {
                                        this.setAttributeCombo(attributeCombo, stressState[effectIndex][1],
                                                               stressState[effectIndex][2], StringArrays.POSITIONS[effectIndex]);
                                    }

                                }
                                else
                                {
                                    this.setStressAttriCombo(attributeCombo, stressState[effectIndex][2],
                                                             stressState[effectIndex][3], StringArrays.POSITIONS[effectIndex]);

                                }
                            }
                            break;
                            case 1:
                            {
                                // Color kind: isColorShow routes the next MenuButton click to the
                                // color branch; with one row, its color index, or its RGB for -1,
                                // seeds the palette.
                                isColorShow = true;
                                //如果单个动画的话,选中更多出现的颜色
                                if (len == 1)
                                {
                                    colorIndex = aniEx.getColorIndex();
                                    if (aniEx.getColorIndex() == -1)
                                    {
                                        if (colorCombo != null)
                                        {
                                            colorCombo.setSelectedColor(ColorUtil.toColor(aniEx.getColorValue()));
                                        }
                                    }
                                }
                                // The palette replaces the option items.
                                this.setStressAttriColorCombo(attributeCombo);
                            }
                            break;
                            //字体
                            case 2:
                            {
                                // Font kind: the combo shows its contents and lists every font
                                // name.
                                attributeCombo.setHideContents(false);
                                attributeCombo.setItems(fontNames);
                            }
                            break;
                        }
                    }
                    break;
                    case 2:
                    {
                        // Exit options come from compond_exit_attr.
                        this.setAttributeCombo(attributeCombo, exitState[effectIndex][1],
                                               exitState[effectIndex][2], StringArrays.compond_exit_attr[effectIndex]);
                    }
                    break;
                    case 3:
                    {
                        //多动画情况下对它进行管理
                        notEditPath = idx.length > 1;
                        // Several selected path rows disable the edit-points item.
                        setPathAttributeCombo(attributeCombo);
                    }
                    break;
                }
            }
            //属性框选项重新选择
            else if (id == 0)
            {
                // Event id 0 with the color palette only refreshes the shown color and leaves the
                // effects unchanged.
                if (animationType == 1)
                {
                    if (stressState[effectIndex][0] == 1)
                    {
                        isColorShow = false;
                        this.setColorCombo();
                        return;
                    }
                }
            }
            // For every other kind the chosen option index is read from the combo.
            if (animationType != 1 || stressState[effectIndex][0] != 1)
            {
                isSelected = attributeCombo.indexOfValue(attributeCombo
                        .getSelected());
            }

            AnimationEffect aniEx2 = null;
            //属性框改变需要处理逻辑
            //多选逻辑处理
            if (len != 1)
            {
                // Several rows: non-emphasis effects get the option as duration index, recorded
                // only for event id 0 and non-path types; emphasis effects change only for event
                // id 0, per kind. One CompoundEdit collects the records and is fired once if not
                // empty.
                int type = -1;
                CompoundEdit cEdit = new CompoundEdit();
                edit = null;
                start = -1;
                for (int i = 0; i < len; i++)
                {
                    aniEx2 = null;
                    aniEx2 = getSelectedAnimation(idx[i]);
                    if (aniEx2 == null)
                    {
                        return;
                    }
                    // Each row is handled by its own type and index, not the first row's.
                    type = aniEx2.getType();
                    start = aniEx2.getEffectIndex();
                    //非强调动画处理
                    if (type != 1)
                    {
                        // Path rows get no record here.
                        if (id == 0 && animationType != 3)
                        {
                            if (isSelected != aniEx2.getDurationIndex())
                            {
                                edit = new AnimationEdit(aniEx2, this.model);
                                edit.record(1, -1, aniEx2.getDurationIndex(), isSelected);
                                cEdit.add(edit);
                            }
                        }
                        // -1 means no option is chosen, so the effect keeps its value.
                        if (isSelected != -1)//防止选中无属性
                        {
                            aniEx2.setDurationIndex(isSelected);
                        }
                    }
                    else if (id == 0)
                    {
                        switch (stressState[start][0])
                        {
                            case 0:
                            {
                                //放大缩小
                                if (start == 0)
                                {
                                    // Size and direction are compared with the effect first so
                                    // unchanged rows add no record; getSize maps the option, for
                                    // example option 2 of effect 0 gives 1.5.
                                    float size = getSize(isSelected, start);
                                    if (aniEx2.getStartValue() != isSelected || aniEx2
                                            .getScale() != size ||
                                        aniEx2.getSubValue() != (selectState[1] - 4))
                                    {
                                        edit = new AnimationEdit(aniEx2, this.model);
                                        edit.record(16117, 1, aniEx2
                                                .getStartValue(), isSelected);
                                        edit.recordFloat(16118, 3, aniEx2.getScale(),
                                                         size);
                                        edit.record(16119, 1,
                                                    aniEx2.getSubValue(), (selectState[1] - 4));
                                        cEdit.add(edit);

                                        //动画属性处理
                                        if (isSelected != -1)
                                        {
                                            aniEx2.setStartValue(isSelected);
                                            //对动画整体缩放设置
                                            aniEx2.setScale(size);
                                            aniEx2.setSubValue(selectState[1] - 4);
                                        }
                                    }
                                }
                                else if (start == 8)
                                {
                                    // Effect 8 records either the start-value change or, failing
                                    // that, the secondary-value change, but applies all three
                                    // values.
                                    float size = getSize(isSelected, start);
                                    if (aniEx2.getStartValue() != isSelected || aniEx2
                                            .getScale() != size ||
                                        aniEx2.getSubValueB() != (selectState[1] - 4))
                                    {
                                        //方向有改动
                                        if (isSelected != aniEx2.getStartValue())
                                        {
                                            edit = new AnimationEdit(aniEx2, this.model);
                                            edit.record(16117, 1, aniEx2
                                                    .getStartValue(), isSelected);
                                            cEdit.add(edit);
                                        }
                                        //方向没有改动但是大小有改动
                                        else if ((selectState[1] - 4) != aniEx2.getSubValueB())
                                        {
                                            edit = new AnimationEdit(aniEx2, this.model);
                                            edit.record(16125, 1,
                                                        aniEx2
                                                                .getSubValueB(), (selectState[1] - 4));
                                            cEdit.add(edit);
                                        }
                                        //动画属性处理
                                        if (isSelected != -1)
                                        {
                                            aniEx2.setStartValue(
                                                    isSelected);
                                            //对动画整体缩放设置
                                            aniEx2.setScale(size);
                                            aniEx2.setSubValueB(selectState[1] - 4);
                                        }
                                    }
                                }
                                else if (start == 3 || start == 7)
                                {
                                    float size = getSize(isSelected, start);
                                    if (aniEx2.getStartValue() != isSelected || aniEx2
                                            .getScale() != size)
                                    {

                                        edit = new AnimationEdit(aniEx2, this.model);
                                        edit.record(16117, 1, aniEx2
                                                .getStartValue(), isSelected);
                                        edit.recordFloat(16118, 3,
                                                         aniEx2.getScale(), size);
                                        cEdit.add(edit);

                                        if (isSelected != -1)
                                        {
                                            aniEx2.setStartValue(isSelected);
                                            aniEx2.setScale(size);
                                        }
                                    }
                                }
                                //字体样式
                                else if (start == 6)
                                {
                                    //加粗
                                    this.setBold(fontStyle[0]);
                                    //倾斜
                                    this.setItalic(fontStyle[1]);
                                    //下划线
                                    this.setUnline(fontStyle[2]);
                                    // Font styles are compared as one bit mask; value is rebuilt
                                    // from fontStyle just before.
                                    if (aniEx2.getFontStyle() != value)
                                    {
                                        edit = new AnimationEdit(aniEx2, this.model);
                                        edit.record(16122, 1, aniEx2
                                                .getFontStyle(), value);
                                        cEdit.add(edit);
                                        aniEx2.setFontStyle(value);
                                    }
                                }
                            }
                            break;
                            case 2:
                            {
                                // Font kind compares by position in fontNames.
                                String name = (String)attributeCombo.getSelected();
                                // Fonts are stored as positions in fontNames; a name not in the
                                // array gives -1.
                                int num = java.util.Arrays.asList(fontNames).indexOf(name);
                                //获取动画原字体信息
                                int oNum = aniEx2.getSourceKey();
                                //判断字体是否改变
                                if (oNum != num)
                                {
                                    edit = new AnimationEdit(aniEx2, this.model);
                                    edit.record(32755, 1, oNum, num);
                                    cEdit.add(edit);
                                    aniEx2.setSourceKey(num);
                                }
                            }
                            break;
                        }
                    }
                    vecs.add(aniEx2);
                }
                //同步渲染效果
                if (!cEdit.isEmpty())
                {
                    // Every row's page mode is checked before the compound is committed and fired.
                    for (int i = 0; i < len; i++)
                    {
                        this.refreshAnimationScheme(item, idx[i]);
                    }
                    if (mayAutoPlay())
                    {
                        view.getCommands().notifyStep(6);
                    }
                    // The compound is committed before it is fired.
                    cEdit.commit();
                    model.fireUndoableEditUpdate(cEdit, "动画设置");
                }
            }
            //单属性设置
            else
            {
                // Single row, same rules; the non-emphasis duration index is applied even when no
                // record was made.
                edit = null;
                //非强调动画处理
                if (animationType != 1)
                {
                    // Path effects get no duration record.
                    if (id == 0 && animationType != 3)
                    {
                        if (isSelected != aniEx.getDurationIndex())
                        {
                            edit = new AnimationEdit(aniEx, this.model);
                            edit.record(1, -1, aniEx.getDurationIndex(), isSelected);
                        }
                    }
                    aniEx.setDurationIndex(isSelected);
                }
                else if (id == 0)
                {
                    // Emphasis kinds change only for event id 0.
                    switch (stressState[effectIndex][0])
                    {
                        case 0:
                        {
                            //放大缩小索引是0
                            if (effectIndex == 0)
                            {
                                float size = getSize(isSelected, effectIndex);
                                if (aniEx.getStartValue() != isSelected || aniEx.getScale() != size ||
                                    aniEx.getSubValue() != (selectState[1] - 4))
                                {
                                    edit = new AnimationEdit(aniEx, this.model);
                                    edit.record(16117, 1, aniEx
                                            .getStartValue(), isSelected);
                                    edit.recordFloat(16118, 3, aniEx.getScale(), size);
                                    edit.record(16119, 1, aniEx.getSubValue(),
                                                (selectState[1] - 4));

                                    //动画属性处理
                                    aniEx.setStartValue(isSelected);
                                    //对动画整体缩放设置
                                    aniEx.setScale(size);
                                    aniEx.setSubValue(selectState[1] - 4);
                                }
                            }
                            else if (effectIndex == 8)
                            {
                                float size = getSize(isSelected, effectIndex);
                                if (aniEx.getStartValue() != isSelected || aniEx.getScale() != size ||
                                    aniEx.getSubValueB() != (selectState[1] - 4))
                                {
                                    //方向有改动
                                    if (isSelected != aniEx.getStartValue())
                                    {
                                        edit = new AnimationEdit(aniEx, this.model);
                                        edit.record(16117, 1, aniEx
                                                .getStartValue(), isSelected);
                                    }
                                    //方向没有改动但是大小有改动
                                    else if ((selectState[1] - 4) != aniEx.getSubValueB())
                                    {
                                        edit = new AnimationEdit(aniEx, this.model);
                                        edit.record(16125, 1, aniEx
                                                .getSubValueB(), (selectState[1] - 4));
                                    }
                                    //动画属性处理
                                    aniEx.setStartValue(isSelected);
                                    //对动画整体缩放设置
                                    aniEx.setScale(size);
                                    aniEx.setSubValueB(selectState[1] - 4);
                                }
                            }

                            else if (effectIndex == 3 || effectIndex == 7)
                            {
                                float size = getSize(isSelected, effectIndex);
                                if (aniEx.getStartValue() != isSelected || aniEx.getScale() != size)
                                {
                                    edit = new AnimationEdit(aniEx, this.model);
                                    edit.record(16117, 1, aniEx
                                            .getStartValue(), isSelected);
                                    edit.recordFloat(16118, 3, aniEx.getScale(),
                                                     size);

                                    //动画属性处理
                                    aniEx.setStartValue(isSelected);
                                    //对动画整体缩放设置
                                    aniEx.setScale(size);
                                }
                            }
                            //字体样式
                            else if (effectIndex == 6)
                            {
                                //加粗
                                this.setBold(fontStyle[0]);
                                //倾斜
                                this.setItalic(fontStyle[1]);
                                //下划线
                                this.setUnline(fontStyle[2]);
                                // The style mask is compared with the effect before a record is
                                // made.
                                if (aniEx.getFontStyle() != value)
                                {
                                    edit = new AnimationEdit(aniEx, this.model);
                                    edit.record(16122, 1, aniEx
                                            .getFontStyle(), value);
                                    aniEx.setFontStyle(value);
                                }
                            }
                        }
                        break;
                        case 2:
                        {
                            String name = (String)attributeCombo.getSelected();
                            int num = java.util.Arrays.asList(fontNames).indexOf(name);
                            //获取动画原字体信息
                            int oNum = aniEx.getSourceKey();
                            //判断字体是否改变
                            if (oNum != num)
                            {
                                edit = new AnimationEdit(aniEx, this.model);
                                edit.record(32755, 1, oNum, num);
                                aniEx.setSourceKey(num);
                            }
                        }
                        break;
                    }
                }
                //同步渲染效果
                if (edit != null)
                {
                    // Only a recorded change leads to refresh, optional replay (step 6) and
                    // firing.
                    this.refreshAnimationScheme(item, idx[0]);
                    if (mayAutoPlay())
                    {
                        view.getCommands().notifyStep(6);
                    }
                    model.fireUndoableEditUpdate(edit, "动画设置");
                }
                vecs.add(aniEx);
            }

        }
        //下拉速度设置
        else if (obj == speedCombo)
        {
            // Speed changes: emphasis effects 4, 6, 7, 28 and 30 use the change list, whose plain
            // length the code takes as 7; the rest use durations with 5. A longer list shifts
            // indices by one.
            int speed = speedCombo.indexOfValue(speedCombo.getSelected());
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            // An empty selection returns before anything is recorded.
            int len = idx.length;
            AnimationEdit edit = null;
            int type = -1;
            int index = -1;
            AnimationEffect anis = null;
            //多选处理逻辑
            if (len != 1)
            {
                // Several rows: every non-emphasis row adds a record even when the speed is
                // unchanged; timed emphasis rows add one only when it differs.
                CompoundEdit cEdit = new CompoundEdit();
                for (int i = 0; i < len; i++)
                {
                    edit = null;
                    anis = getSelectedAnimation(idx[i]);//动画效果对象
                    if (anis == null)
                    {
                        return;
                    }
                    type = anis.getType();
                    index = anis.getEffectIndex();
                    if (type == 1 && (index == 4 || index == 6 || index == 7
                                      || index == 28 || index == 30))
                    {
                        if (speed != anis.getSpeed())
                        {
                            edit = new AnimationEdit(anis, this.model);
                            edit.record(16140, 0, anis.getSpeed(),
                                        speed);
                            cEdit.add(edit);

                            // Example: a list of eight with index 4 stores 3.
                            anis.setSpeed(speedCount == 7 ? speed
                                          : speed - 1);
                        }
                    }
                    else
                    {
                        edit = new AnimationEdit(anis, this.model);
                        edit.record(3, -1, anis.getSpeed(), speed);
                        cEdit.add(edit);

                        //动画速度设置
                        anis.setSpeed(speedCount == 5 ? speed
                                      : speed - 1);
                    }
                    vecs.add(anis);
                }
                // Each row's page mode is checked, then the compound is fired and the slide may
                // replay.
                if (!cEdit.isEmpty())
                {
                    for (int i = 0; i < len; i++)
                    {
                        this.refreshAnimationScheme(item, idx[i]);
                    }
                    model.fireUndoableEditUpdate(cEdit, "动画设置");
                    if (mayAutoPlay())
                    {
                        view.getCommands().notifyStep(6);
                    }
                }
            }
            //单选处理逻辑
            else
            {
                // Single row: its type and index are written into the fields for later branches.
                anis = getSelectedAnimation(idx[0]);//动画效果对象
                if (anis == null)
                {
                    return;
                }
                animationType = anis.getType();
                effectIndex = anis.getEffectIndex();
                if (animationType == 1 && (effectIndex == 4 || effectIndex == 6 || effectIndex == 7
                                           || effectIndex == 28 || effectIndex == 30))
                {
                    // Single timed emphasis row: two records go into one AnimationEdit, and with
                    // eight entries and index 0 the custom duration sets the time range.
                    if (speed != anis.getSpeed())
                    {
                        int top = anis.getSpeed();
                        int st = speedCount == 7 ? speed : speed - 1;
                        edit = new AnimationEdit(anis, this.model);
                        edit.record(3, -1, top, st);
                        edit.record(16140, 0, anis.getSpeedValue(),
                                    speed);
                        model.fireUndoableEditUpdate(edit, "动画设置");
                        anis.setSpeedValue(speedCount == 7 ? speed
                                           : speed - 1);
                        if (speedCount == 8 && speed == 0)
                        {
                            String spv = (String)speedCombo.getSelected();
                            int blank = spv.indexOf(" ");
                            if (blank != -1)
                            {
                                spv = spv.substring(0, blank);
                                float val = Float.parseFloat(spv);
                                anis.setTimeRange(anis.getTimeStart(),
                                                  anis.getTimeStart() + val);
                            }
                        }

                        this.refreshAnimationScheme(item, idx[0]);
                        if (mayAutoPlay())
                        {
                            view.getCommands().notifyStep(6);
                        }
                    }
                }
                else
                {
                    // Single other row: when the old speed is -1 (custom duration) the old
                    // duration is recorded too and both go into one CompoundEdit. Example: a list
                    // of six with index 3 gives st = 2; with index 0 the text before the space is
                    // the seconds.
                    int top = anis.getSpeed();
                    int st = speedCount == 5 ? speed : speed - 1;
                    CompoundEdit cEdit = null;
                    if (top == -1)
                    {
                        cEdit = new CompoundEdit();
                    }
                    edit = new AnimationEdit(anis, this.model);
                    edit.record(3, -1, top, st);
                    if (cEdit == null)
                    {
                        model.fireUndoableEditUpdate(edit, "动画设置");
                    }
                    else
                    {
                        //记录动画初始时长
                        AnimationEdit timeEdit = new AnimationEdit(anis, this.model);
                        timeEdit.recordFloat(-1, -1, anis.getTimeEnd() - anis.getTimeStart(), 0.0F);
                        cEdit.add(timeEdit);
                        cEdit.add(edit);
                        // The compound is committed before it is fired.
                        cEdit.commit();
                        model.fireUndoableEditUpdate(cEdit, "动画设置");
                    }
                    anis.setSpeed(st);
                    if (speedCount == 6 && speed == 0)
                    {
                        String spv = (String)speedCombo.getSelected();
                        int blank = spv.indexOf(" ");
                        if (blank != -1)
                        {
                            spv = spv.substring(0, blank);
                            float val = Float.parseFloat(spv);
                            anis.setTimeRange(anis.getTimeStart(),
                                              anis.getTimeStart() + val);
                        }
                    }
                    this.refreshAnimationScheme(item, idx[0]);
                    if (mayAutoPlay())
                    {
                        view.getCommands().notifyStep(6);
                    }
                }
                vecs.add(anis);
            }

        }
        //删除动画
        else if (obj == delButton)
        {
            // Before deleting, a pending object selection, or any selection in mode 0, is
            // unlocked; record is passed to the mediator with the changed effects.
            ObjectSelection os2 = view.getObjectSelection();
            if (os2 != null)
            {
                if (os2.isPending() || os.getMode() == 0)
                {
                    os2.setLocked(false);
                }
            }
            record = true;
            delAction();
            delta = true;
        }
        else if (obj == list)
        {
            //式样区选中条目状态
            if (id == 0)
            {
                //设置动作窗格状态与添加动画菜单位于同一方法中
                this.setSelectedState();
            }
            else if (id == 1)//双击事件
            {
                // List event id 1 opens the option dialog on page 0.
                this.openOptionDialog(0);
            }
            //删除事件
            else if (id == 2)
            {
                // List event id 2 deletes the selected effects as the delete button does.
                ObjectSelection os2 = view.getObjectSelection();
                if (os2 != null)
                {
                    if (os2.isPending() || os.getMode() == 0)
                    {
                        os2.setLocked(false);
                    }
                }
                delAction();
                record = true;
            }
            //选中列表条目事件
            else if (id == 3)
            {
                // List event id 3 moves the slide selection to the list: shapes are deselected
                // without firing, then the path shapes of selected path effects are selected; the
                // add button gets the change text and the list selection is re-applied.
                if (this.mediator == null)
                {
                    return;
                }
                //列表不可用时不进行处理
                if (list.isEnabled() && !ImageUtils.isLockedApp(
                        mediator
                                .getMainControl()))
                {
                    // The edited-shape check must happen before deselection ends the editing
                    // state.
                    ISolidObject[] sps = this.mediator.getSelectedObjects();
                    if (sps != null)
                    {
                        //设置接口文档编辑条件，决定动画的播放方式
                        this.isObjectEdit = (sps.length == 1) ? sps[0].isEditing() : false;
                        //清空当前所有选择，重新设置当前列表选中的动画改变选择
                        //false表示不去触发机制
                        this.mediator.deSelectAll(false);
                        this.mediator.selectObject(null, false);
                    }
                    // Only path effects contribute shapes to the new slide selection.
                    int[] indices = list.getSelection();
                    if (indices != null)
                    {
                        int pathC = indices.length;
                        //选中动作路径动画的路径形状
                        for (int i = 0; i < pathC; i++)
                        {
                            AnimationEffect ae = this
                                    .getSelectedAnimation(indices[i]);
                            if (ae != null && ae.getType() == 3)
                            {
                                ISolidObject so = getPathSolidObject(
                                        indices[i]);
                                if (so != null)
                                {
                                    mediator.select(so, false, false);
                                }
                            }
                        }
                    }
                    else
                    {
                        // No list selection leaves nothing to change.
                        addMenu.setEnabled(false);
                        setPaneState(false);
                    }
                    //重新改变一下动画添加文字
                    addMenu.setText("更改");
                    // Re-applying the selection with true lets the list notify again.
                    this.list.setSelectedIndices(indices, true);
                    this.isObjectEdit = false;
                }
            }
        }
        //选择更多动画项目
        //默认进入其他
        if (obj == enterOtherItem)
        {
            // The more-effects dialogs are titled for change or add by the add button's text and
            // receive the allowed effects from getHashMenu; the motion path dialog gets none.
            AnimationPreviewDialog dialog = new AnimationPreviewDialog(this.view.getAppSystem().getHostFrame(), true, addMenu
                    .getText().equalsIgnoreCase("更改") ? "更改进入效果" : "添加进入效果", 0, this, this
                                                                         .getHashMenu(0));
            dialog.show();
        }
        //默认强调其他
        else if (obj == stressOtherItem)
        {
            AnimationPreviewDialog dialog = new AnimationPreviewDialog(this.view.getAppSystem().getHostFrame(), true, addMenu
                    .getText().equalsIgnoreCase("更改") ? "更改强调效果" : "添加强调效果", 1, this, this
                                                                         .getHashMenu(1));
            dialog.show();
        }
        //默认退出其他
        else if (obj == exitOtherItem)
        {
            AnimationPreviewDialog dialog = new AnimationPreviewDialog(this.view.getAppSystem().getHostFrame(), true, addMenu
                    .getText().equalsIgnoreCase("更改") ? "更改退出效果" : "添加退出效果", 2, this, this
                                                                         .getHashMenu(2));
            dialog.show();
        }
        //动作路径其他
        else if (obj == pathOtherItem)
        {
            AnimationPreviewDialog dialog = new AnimationPreviewDialog(this.view.getAppSystem().getHostFrame(), true, addMenu
                    .getText().equalsIgnoreCase("更改") ? "更改动作路径" : "添加动作路径", 3, this, null);
            dialog.show();
        }
        else if (obj == upButton || obj == downButton)
        {
            // Up and down: the selection is grouped per list into one {first, last} block each,
            // using the low 16 bits; navs[0] holds the list numbers. Example: keys 2, 3 give {{0},
            // {2, 3}}. Each list's selection is taken as one contiguous block.
            if (os != null && os.isPending())
            {
                os.clearSelection();
            }
            int[] idx = list.getSelection();//先记下当前选择indices
            if (idx != null)
            {
                int len = idx.length;
                int index = -1;
                ArrayList blockList = new ArrayList();
                ArrayList slideIndexs = new ArrayList();
                int blockCount = 1;
                int[] block = null;
                for (int i = 0; i < len; i++)
                {
                    // The high half is the list number: 0 for main rows, k for trigger group k.
                    int slideIndex = idx[i] / 65536;
                    if (slideIndex != index)
                    {
                        if (blockList.size() < blockCount)
                        {
                            block = new int[2];
                            blockList.add(block);
                            blockCount++;
                        }
                        slideIndexs.add(Integer.valueOf(slideIndex));
                        index = slideIndex;
                        // A new list starts its block at this key; later keys of the same list
                        // only extend block[1].
                        block[0] = block[1] = (short)idx[i];
                    }
                    else
                    {
                        block[1] = (short)idx[i];
                    }
                }
                // Nothing selected in any list means nothing to move.
                int slideCount = slideIndexs.size();
                if (slideCount > 0)
                {
                    int[] newArray0 = new int[slideCount];
                    int[][] newArray = new int[1 + slideCount][];
                    for (int i = 0; i < slideCount; i++)
                    {
                        newArray0[i] = ((Integer)slideIndexs.get(i));
                        newArray[i + 1] = (int[])blockList.get(i);
                    }
                    newArray[0] = newArray0;
                    idx = null;
                    // adjustAnimationSeq returns the new first key or -1.
                    int start = adjustAnimationSeq(newArray, obj == upButton);
                    // The current list is re-read because the move replaced its ids and orders.
                    item = this.animationList.getCurrentList();
                    this.resetList(item.getEffects());//更新动画列表
                    idx = new int[len];
                    //重新设置选中，动画顺序更改时需要重置选中条目
                    if (start != -1)
                    {
                        for (int i = 0; i < len; i++)
                        {
                            idx[i] = start + i;
                        }
                    }
                    // The moved rows are re-selected as start, start + 1 and so on; a failed move
                    // selects zeros.
                    list.setSelectedIndices(idx, list.isMultiSelect());
                }
            }
        }
        //路径解锁
        else if (obj == pathU)
        {
            // Unlock and lock move the combo to option 0 or 1 and let setPathAttribute apply it to
            // each selected path.
            isLock = false;
            attributeCombo.selectIndex(0);
            this.setPathAttribute();
        }
        //路径锁定
        else if (obj == pathL)
        {
            isLock = true;
            attributeCombo.selectIndex(1);
            this.setPathAttribute();
        }
        //编辑路径顶点
        else if (obj == pathE)
        {
            // Edit points: for one row its path shape is selected; line editing then toggles if
            // the first selected shape has no pointer-based path, turning tool 353 off first when
            // line editing starts.
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            if (idx.length == 1)
            {
                ISolidObject so = getPathSolidObject(idx[0]);
                if (so != null)
                {
                    mediator.select(so, true, false);
                }
                vecs1.add(so);
            }
            if (this.mediator != null && this.mediator.getSelectedObjects() != null
                && this.mediator.getSelectedObjects()[0].getAnimationPathByPointer() == null)
            {
                // isEdit mirrors the new line-edit state, which the path menu shows.
                isEdit = !isEdit;
                AppSystem main = this.view.getAppSystem();
                boolean lineEdit = !main.getMediator().getView().isLineEdit();
                if (lineEdit && main.getToolStates().isChecked(353))
                {
                    main.getActionRouter().execute(11, 353, 537, null);
                }
                main.getMediator().getView().setLineEdit(lineEdit);
            }
        }
        //反转路径方向
        else if (obj == pathR)
        {
            // Reverse: each selected row's path flips direction, is synchronized and repainted,
            // and gets its own record, combined into one CompoundEdit for several rows.
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            int len = idx.length;
            CompoundEdit cEdit = len == 1 ? null : new CompoundEdit();
            for (int i = 0; i < len; i++)
            {
                AnimationEffect aniEx = getSelectedAnimation(idx[i]);
                if (aniEx == null)
                {
                    return;
                }
                ISolidObject object;
                // Trigger rows use the effect's object key, main rows the list's key for that row.
                if (idx[i] > 65535)
                {
                    object = model.getCurrentSlide().getSolidObject(aniEx.getObjectKey());
                }
                else
                {
                    object = model.getCurrentSlide().getSolidObject(item.getObjectKey(idx[i]));
                }
                // A missing path is skipped without a record.
                ISolidObject animationPath = object.getAnimationPath(aniEx.getPathIndex());
                if (animationPath != null)
                {
                    animationPath.setPathReverse(!animationPath.isPathReverse());
                    mediator.synchronizeState(animationPath);
                    ((Component)mediator.getView()).repaint();
                    this.refreshAnimationScheme(item, idx[i]);
                    AnimationEdit edit = new AnimationEdit(aniEx, this.model);
                    // The edit marks a path reversal and keeps the path shape.
                    edit.record(1, -2, -1, -1);
                    edit.setPathObject(animationPath);
                    if (cEdit == null)
                    {
                        model.fireUndoableEditUpdate(edit, "动画设置");
                    }
                    else
                    {
                        cEdit.add(edit);
                    }
                    vecs1.add(animationPath);
                }
            }
            // The compound is fired only when some path was reversed.
            if (cEdit != null && !cEdit.isEmpty())
            {
                model.fireUndoableEditUpdate(cEdit, "动画设置");
            }
            if (mayAutoPlay())
            {
                view.getCommands().notifyStep(6);
            }
        }
        //更多颜色
        else if (obj == moreMenu)
        {
            // More colors: the chooser starts from colorCombo's color; cancelling (null color)
            // records nothing, otherwise every selected effect gets color index -1 and the chosen
            // RGB.
            AnimationEdit edit = null;
            isColorShow = false;
            Color color = ColorChooser.showDialog(2, this.view.getAppSystem().getHostFrame(), "颜色", colorCombo.getSelectedColor());
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            int len = idx.length;
            // Several rows share one CompoundEdit.
            if (len != 1)
            {
                CompoundEdit cEdit = new CompoundEdit();
                for (int i = 0; i < len; i++)
                {
                    edit = null;
                    AnimationEffect aniEx = getSelectedAnimation(idx[i]);
                    if (aniEx == null)
                    {
                        return;
                    }
                    if (color != null)
                    {
                        colorCombo.setSelectedColor(color);
                        colorCombo.setDefaultColor(color);
                        colorIndex = -1;
                        edit = new AnimationEdit(aniEx, this.model);
                        edit.record(16120, 1, aniEx.getColorIndex(), -1);
                        edit.record(16121, 1, aniEx.getColorValue(), color.getRGB());
                        cEdit.add(edit);
                        aniEx.setColorIndex(colorIndex);
                        aniEx.setColorValue(color.getRGB());
                    }
                    vecs.add(aniEx);
                }
                // The compound is fired when the last row produced an edit.
                if (edit != null)
                {
                    model.fireUndoableEditUpdate(cEdit, "动画设置");
                    if (mayAutoPlay())
                    {
                        view.getCommands().notifyStep(6);
                    }
                }
            }
            else
            {
                // Single row: its type and index are written into the fields.
                AnimationEffect aniEx = getSelectedAnimation(idx[0]);
                if (aniEx == null)
                {
                    return;
                }
                animationType = aniEx.getType();
                effectIndex = aniEx.getEffectIndex();
                if (color != null)
                {
                    colorCombo.setSelectedColor(color);
                    colorCombo.setDefaultColor(color);
                    colorIndex = -1;
                    edit = new AnimationEdit(aniEx, this.model);
                    edit.record(16120, 1, aniEx.getColorIndex(), -1);
                    edit.record(16121, 1, aniEx.getColorValue(), color.getRGB());
                    aniEx.setColorIndex(colorIndex);
                    aniEx.setColorValue(color.getRGB());
                }
                vecs.add(aniEx);
                if (edit != null)
                {
                    model.fireUndoableEditUpdate(edit, "动画设置");
                    if (mayAutoPlay())
                    {
                        view.getCommands().notifyStep(6);
                    }
                }
            }
        }
        //刷新渲染
        this.mediator.notifyChanged(model, vecs, record, false);
        // Changed effects and path shapes go to the mediator after every branch that did not
        // return early; delta marks additions and deletions for a toolbar refresh.
        this.mediator.setPathSelection(vecs1);
        if (delta)
        {
            ToolbarHelper.refreshState(model, mediator.getSelectedObjects());
        }
    }
	
	/**
	 * Applies the path option chosen in attributeCombo to each selected path shape: option 0
	 * unlocks, 1 locks, 3 reverses, other values only select the shape. Only lock changes are
	 * recorded for undo, and the path shapes become the slide selection.
	 */
	private void setPathAttribute() {
		//动画列表
		int[] interval = list.getSelection();
		if(interval != null) {
			Vector vectors = new Vector();
			int len = interval.length;
			if (len != 1) {
				// Several rows collect their lock records in one CompoundEdit.
				CompoundEdit tmpEdit = new CompoundEdit();
				for(int i=0; i<len; i++) {
					int index = interval[i];
					ISolidObject curObj = this.getPathSolidObject(index);
					if (curObj == null) {
						continue;
					}
					// The option is re-read per row, so every row gets the same mode.
					int modeIndex = attributeCombo.indexOfValue(attributeCombo.getSelected());
					if (modeIndex < 2) {	//锁定状态
						curObj.setPathLock(modeIndex != 0);
						//记录UNDO数据
						AnimationEdit edit = new AnimationEdit(null, this.model);
						edit.setChange(1, -3, -1, -1);
						edit.setTarget(curObj);
						tmpEdit.addEdit(edit);
					} else if (modeIndex == 3) {	//反向
						curObj.setPathReverse(!curObj.isPathReverse());
					}
					vectors.add(curObj);
				}
				// Nothing is fired when no lock was changed.
				if (tmpEdit != null && !tmpEdit.isEmpty()) {
					this.model.fireUndoableEditUpdate(tmpEdit, "动画设置");
				}
			} else {
				int index = interval[0];
				ISolidObject curObj = this.getPathSolidObject(index);
				if (curObj != null) {
					int modeIndex = attributeCombo.indexOfValue(attributeCombo.getSelected());
					if (modeIndex < 2) {	//锁定状态
						curObj.setPathLock(modeIndex != 0);
						//记录UNDO数据
						AnimationEdit edit = new AnimationEdit(null, this.model);
						edit.setChange(1, -3, -1, -1);
						edit.setTarget(curObj);
						this.model.fireUndoableEditUpdate(edit, "动画设置");
					} else if (modeIndex == 3) {	//反向
						curObj.setPathReverse(!curObj.isPathReverse());
					}
					vectors.add(curObj);
				}
			}
			// Rows without a path shape are missing from the new selection.
			this.mediator.setSelectedObjects((ISolidObject[]) vectors.toArray(new ISolidObject[vectors.size()]));
		}
	}

	
	/**
	 * Applies a start type without recording the start change for undo.
	 */
	private void setListStartState(int startState) {
		this.setListStartState(startState, false);
	}
	
	/**
	 * Sets the start type of each selected effect and refreshes its row icon. With hasEditType
	 * changes are recorded, and on slides with more than one object a text or object placeholder
	 * sets the slide's build level to 1. The effect's speed is copied to every other effect of the
	 * same object in the main and trigger lists, recorded in the same CompoundEdit.
	 */
	private void setListStartState(int startState, boolean hasEditType) {
		ImageIcon icon = null;
		switch (startState) {
		case 0:
			icon = this.mouseIcon;
			break;
		case 1:
			icon = null;
			break;
		case 2:
			icon = this.timeIcon;
			break;
		}

		// No selection: nothing changes and nothing is fired.
		int[] interval = list.getSelection();
		if (interval == null)
			return;
		int len = interval.length;
		// All records of this call go into one CompoundEdit.
		CompoundEdit tmpEdit = new CompoundEdit();
		Vector vectors = new Vector();
		if (len != 1) {
			for (int i = 0; i < len; i++) {
				int index = interval[i];
				AnimationEffect effect = this.getSelectedAnimation(index);
				if(hasEditType && effect != null && effect.getEffectType() != startState) {
					AnimationEdit edit = new AnimationEdit(effect, this.model);
					//记录UNDO数据
					edit.setChange(2, -1, effect.getEffectType(), startState);
					tmpEdit.addEdit(edit);
					// Build level 1 is forced only when the slide holds more than one object.
					if(this.model.getCurrentSlide().getObjectCount() > 1) {
						int textId = effect.getObjectId();
						ISolidObject obj = this.model.getCurrentSlide().getShapeById(textId);
						if(obj != null && (PlaceHolderTypes.isTextPlaceholder(obj.getPlaceHolderType()) || PlaceHolderTypes.isObjectPlaceholder(obj.getPlaceHolderType()))) {
							this.model.getCurrentSlide().setBuildLevel(1, -1);
						}
					}
				}
				if (effect != null) {
					int objId = -1;
					// Without item the target id names the shape, otherwise the object id.
					if (this.item == null) {
						objId = effect.getTargetId();
					} else {
						objId = effect.getObjectId();
					}
					// This effect's speed is the value copied to the shape's other effects.
					int speed = effect.getSpeed();
					if(this.item != null){
						int count = this.item.getCount();
						for (int j = 0; j < count; j++) {
							if (this.item.getIdAt(j) == objId) {
								AnimationEffect tmpObj = this.item.getEffectAt(j);
								int preSpeed = tmpObj.getSpeed();
								if(speed != preSpeed) {
									AnimationEdit edit = new AnimationEdit(tmpObj, this.model);
									//对speed的更改,也要记录下记录UNDO数据
			 		 				edit.setChange(16150, 0, preSpeed, speed);
			 		 				tmpEdit.addEdit(edit);
			 		 				tmpObj.setSpeed(speed);
								}
							}
						}
					}
					int[][] dataList = this.animationList.getIds();
					if (dataList != null) {
						for (int j = 0; j < dataList.length; j++) {
							// The last slot of each trigger row is left out, matching the other
							// loops over trigger rows in this class.
							for (int k = 0; k < dataList[j].length - 1; k++) {
								AnimationEffect onEffect = this.animationList.getEffectAt(j, k);
								if (onEffect != null) {
									if (onEffect.getTargetId() == objId) {
										int preSpeed = onEffect.getSpeed();
										if(speed != preSpeed) {
											//记录UNDO数据 对speed的更改
				 		 					AnimationEdit edit = new AnimationEdit(onEffect, this.model);
				 		 					edit.setChange(16150, 0, preSpeed, speed);
				 		 					tmpEdit.addEdit(edit);
				 		 					onEffect.setSpeed(speed);
										}
									}
								}
							}
						}
					}
					// The start type is set after the speed copies.
					effect.setEffectType(startState);
				}
				// Trigger rows are rebuilt by setSpringList; main rows get the new left icon and
				// the whole list is rebuilt.
				if (interval[i] > 0xFFFF) {
					setSpringList();
				} else {
					((ItemCellPanel) listVector.get(interval[i]))
							.setLeftIcon(icon);
					this.resetList(this.item.getCount());
				}
				// The effect is collected for the mediator refresh even when it is null.
				vectors.add(effect);
			}
		} else {
			// Single row: same steps as above without the loop.
			int index = interval[0];
			AnimationEffect effect = this.getSelectedAnimation(index);
			if(effect == null) {
				return;
			}
			if(hasEditType && effect.getEffectType() != startState) {
				AnimationEdit edit = new AnimationEdit(effect, this.model);
				//记录UNDO数据
				edit.setChange(2, -1, effect.getEffectType(), startState);
				tmpEdit.addEdit(edit);
				if(this.model.getCurrentSlide().getObjectCount() > 1) {
					int textId = effect.getObjectId();
					ISolidObject obj = this.model.getCurrentSlide().getShapeById(textId);
					if(obj != null && (PlaceHolderTypes.isTextPlaceholder(obj.getPlaceHolderType()) || PlaceHolderTypes.isObjectPlaceholder(obj.getPlaceHolderType()))) {
						this.model.getCurrentSlide().setBuildLevel(1, -1);
					}
				}
			}
			int objId = -1;
			if (this.item == null) {
				objId = effect.getTargetId();
			} else {
				objId = effect.getObjectId();
			}
			int speed = effect.getSpeed();
			if(this.item != null) {
				int count = this.item.getCount();
				for (int i = 0; i < count; i++) {
					if (this.item.getIdAt(i) == objId) {
						AnimationEffect tmpObj = this.item.getEffectAt(i);
						int preSpeed = tmpObj.getSpeed();
						if(speed != preSpeed) {
							AnimationEdit edit = new AnimationEdit(tmpObj, this.model);
			 		 		//对speed的更改,也要记录下记录UNDO数据
			 		 		edit.setChange(16150, 0, preSpeed, speed);
			 		 		tmpEdit.addEdit(edit);
			 		 		tmpObj.setSpeed(speed);
						}
					}
				}
			}
			int[][] dataList = this.animationList.getIds();
			if (dataList != null) {
				for (int i = 0; i < dataList.length; i++) {
					for (int j = 0; j < dataList[i].length - 1; j++) {
						AnimationEffect onEffect = this.animationList.getEffectAt(i, j);
						if (onEffect != null) {
							if (onEffect.getTargetId() == objId) {
								int preSpeed = onEffect.getSpeed();
								if(speed != preSpeed) {
									AnimationEdit edit = new AnimationEdit(onEffect, this.model);
				 		 					//对speed的更改,也要记录下记录UNDO数据
				 		 					edit.setChange(16150, 0, preSpeed, speed);
				 		 					tmpEdit.addEdit(edit);
				 		 					onEffect.setSpeed(speed);
								}
							}
						}
					}
				}
			}
			// The start type is written after its record and the speed copies.
			effect.setEffectType(startState);
			if (interval[0] > 0xFFFF) {
				setSpringList();
			} else {
				((ItemCellPanel) listVector.get(interval[0])).setLeftIcon(icon);
				this.resetList(this.item.getCount());
			}
		}
		// The mediator refresh runs before the compound is closed and fired, and nothing is fired
		// when no change was recorded.
		this.mediator.refreshAfterChange(this.model.getCurrentSlide(), vectors, false, false);
		if(!tmpEdit.isEmpty()) {
			tmpEdit.end();
			this.model.fireUndoableEditUpdate(tmpEdit, "动画设置");
		}
	}
	
	/**
	 * Applies an effect chosen from a menu with flag true and isUndo false.
	 */
	public void setListData(int index, int startIdx, String effects) {
		this.setListDate(index, startIdx, effects, true, false);
	}

	// Applies the chosen effect to the selected list items, or creates new effects for the selected objects
	public void setListDate(int aType, int effectIndex, String name, boolean flag, boolean isUndo) {
		// Either modifies the selected list effects or creates new effects for the selected
		// shapes. flag false is used by the preview: effects are still built, but undo records,
		// mediator refresh and shape-change events are skipped. The title shows the effect name
		// when one is given.
		SlideRef slide = model.getCurrentSlide();
		if (slide != null) {
			animationList = slide.getAnimationListModel();
			item = animationList.getEffectList();
		}
		// Select mode -1 is set on the mediator before any effect changes.
		mediator.setSelectMode(-1);
		this.animationType = aType;
		this.effectIndex = effectIndex;
		// The add button and edit controls are enabled for the effect being applied.
		addMenu.setEnabled(true);
		setPaneState(true);
		// New effects and paths are created in the current slide's change log.
		ChangeLog log = model.getCurrentSlide().getChangeLog();
		if (name != null) {
			title.setText("\u4fee\u6539:".concat(" ").concat(name));
		}

		// true: new effects are created for the selected objects; false: the selected list items are modified
		boolean createNew = true;
		// New effects are made unless no shape is selected or a type 20 shape is among them; with
		// isUndo a list selection also forces modification.
		ISolidObject[] object1 = mediator.getSelectedObjects();
		if (object1 == null) {
			createNew = false;
		} else if (object1 != null) {
			for (int i = 0; i < object1.length; i++) {
				if (object1[i].getObjectType() == 20) {
					createNew = false;
					break;
				} else {
					createNew = true;
				}
			}
		}

		if (isUndo) {
			if (list.getSelection() != null) {
				createNew = false;
			}
		}
		Vector v = new Vector();
		Vector path = new Vector();
		if (!createNew) {
			// Modifying: line editing is turned off if it was toggled on, and the combos are
			// rebuilt for the new effect before their values are read.
			if (isEdit && view.getShapeMediator() != null
					&& view.getShapeMediator().getView() != null) {
				view.getShapeMediator().getView().setLineEdit(false);
			}
			changeComboState(aType, effectIndex, name);
			int tmpItem[] = list.getSelection();
			// No list selection leaves nothing to modify.
			if (tmpItem == null) {
				return;
			}

			CompoundEdit compound = null;
			int length = tmpItem.length;
			// Several rows share one CompoundEdit from the start; a single row gets one only when
			// extra value changes are recorded.
			if (length > 1) {
				compound = new CompoundEdit();
			}
			AnimationEdit undo = null;

			int obid;
			AnimationEffect oAnimationEffect;
			for (int i = 0; i < length; i++) {
				int ato = 0;
				obid = tmpItem[i];
				// values above 0xffff encode a page number and an index on that page
				if (obid > 0xffff) {
					// Trigger keys: page is the high half minus one and the effect index the low
					// half. Example: 0x10003 gives page 0, effect 3.
					int page = obid / 0x10000 - 1;
					oAnimationEffect = animationList.getEffect(page, (short) obid);
				} else {
					oAnimationEffect = getSelectedAnimation(obid);
				}
				// Old type and index go into the type-change record.
				int oT = oAnimationEffect.getAnimationType();
				int old = oAnimationEffect.getEffectIndex();
				undo = new AnimationEdit(slide, oAnimationEffect, model, 3);
				// Attributes are cloned so the record keeps the values before the change, and
				// paths of path effects are added so undo can restore them.
				undo.setOldAttributes((short[]) oAnimationEffect.getAttributes().clone());
				if (oT == 3) {
					ISolidObject object = null;
					if (obid > 0xffff) {
						object = model.getCurrentSlide().getShapeById(oAnimationEffect.getOwnerObjectId());
					} else {
						object = model.getCurrentSlide().getShapeById(item.getObjectId(obid));
					}
					undo.addPathObject(object.getAnimationPath(oAnimationEffect.getPathIndex()));
				}
				undo.setTypeChange(oT, old, aType, effectIndex, obid > 0xffff ? true : false);
				AnimationEffect effect = null;
				if (obid > 0xffff) {
					int page = obid / 0x10000 - 1;
					effect = animationList.getEffect(page, (short) obid);
				} else {
					effect = item.getEffect(obid);
					((ItemCellPanel) listVector.get(obid)).setRightIcon(getImageIcon(aType, effectIndex));
				}
				if (effect == null) {
					return;
				}
				if (!(effect.getAnimationType() == aType && effect.getEffectIndex() == effectIndex)) {
					ato = effect.getAttributeValue();
					setDefaultTextStyle(effect, aType, effectIndex);
					effect.resetState();
				}
				ISolidObject oBject = null;
				if (obid > 0xffff) {
					oBject = model.getCurrentSlide().getShapeById(effect.getOwnerObjectId());
				} else {
					oBject = model.getCurrentSlide().getShapeById(animationList.getEffectList().getObjectId(obid));
				}
				if (effect.getAnimationType() == 3) {
					oBject.removeAnimationPath(getPathSolidObject(obid));
					path.add(oBject);
				}
				if (aType == 3) {
					Dimension dim = model.getPageSize();
					int pageWidth = (int) dim.getWidth();
					int pageHeight = (int) dim.getHeight();
					if (pageWidth >= pageHeight) {
						pageWidth = pageHeight * 4 / 3;
					} else {
						pageHeight = pageWidth * 3 / 4;
					}
					ISolidObject aPath = ShapeFactory.createPath(log, effectIndex,
							pageWidth, pageHeight);
					if (effectIndex >= 17 && effectIndex <= 47) {
						aPath.setPathObjectInfo(1);
					} else {
						aPath.setPathObjectInfo(9);
					}
					if (undo != null) {
						undo.addPathObject(aPath);
					}

					oBject.addAnimationPath(aPath);

					effect.setPathIndex(aPath.getColumnNumber());
					mediator.attachPath(oBject, aPath, effect.getPathOption());
					path.add(oBject);
					path.add(aPath);
				}
				effect.setEffect(aType, effectIndex);
				if ((aType == 0 || aType == 2) && effectIndex == 32) {
					effect.setAnimateMode(2);
				}
				Object v1 = startCombo.getSelected();
				int v2 = startCombo.indexOfValue(v1);
				if (v2 != -1) {
					effect.setStartMode(v2);
				}
				if (isAttributeEnable) {
					if (aType == 1) {
						if (ato != 0) {
							if (compound == null) {
								compound = new CompoundEdit();
							}

							AnimationEdit u = new AnimationEdit(effect, model);
							u.setValueChange(1, -1, ato, 0);
							compound.addEdit(u);

						}

						switch (stressState[effectIndex][0]) {
						case 0:
							v1 = attributeCombo.getSelected();
							v2 = attributeCombo.indexOfValue(v1);

							if (effectIndex == 0) {
								effect.setSizeIndex(v2);
								float size = getSize(v2, effectIndex);
								effect.setSizeValue(size);
								effect.setDirection(selectState[1] - 4);

							} else if (effectIndex == 3 || effectIndex == 7) {
								effect.setSizeIndex(v2);
								float size = getSize(v2, effectIndex);
								effect.setSizeValue(size);
							} else if (effectIndex == 6) {
								setBold(fontStyle[0]);
								setItalic(fontStyle[1]);
								setUnline(fontStyle[2]);
								effect.setFontStyle(value);
							} else if (effectIndex == 8) {
								effect.setSizeIndex(v2);
								float size = getSize(v2, effectIndex);
								effect.setSizeValue(size);
								effect.setExtraDirection(selectState[1] - 4);

							}
							break;
						case 1:

							if (this.colorIndex >= 0 && this.colorIndex <= 7) {
								effect.setColorIndex(this.colorIndex);
							} else if (this.colorIndex >= 64 && this.colorIndex <= 64 + 39) {

								effect.setColorIndex(-1);
								effect.setColorRGB(((Color) WindowKeyHandler.getColorValue(null, (this.colorIndex & 0x3f) + 256, null))
										.getRGB());
							} else if (this.colorIndex == -1) {
								effect.setColorIndex(-1);
								if (colorCombo != null) {
									effect.setColorRGB(colorCombo.getColor().getRGB());
								}
							}

							break;
						case 2:
							String changeFont = (String) (attributeCombo.getSelected());

							effect.setFontName(changeFont);

							break;
						default:
							break;
						}
					} else {
						v1 = attributeCombo.getSelected();
						v2 = attributeCombo.indexOfValue(v1);
						if (ato != v2) {
							if (compound == null) {
								compound = new CompoundEdit();
							}

							AnimationEdit u = new AnimationEdit(effect, model);
							u.setValueChange(1, -1, ato, v2);
							compound.addEdit(u);

						}
						effect.setAttributeValue(v2);
					}

				}
				if (isSpeedEnable) {
					v1 = speedCombo.getSelected();
					v2 = speedCombo.indexOfValue(v1);
					if (aType == 1
							&& (effectIndex == 4 || effectIndex == 6 || effectIndex == 7 || effectIndex == 28 || effectIndex == 30)) {
						int speed = speedCount == 7 ? v2 : v2 - 1;
						if (speed != effect.getSpeedIndex()) {
							if (compound == null) {
								compound = new CompoundEdit();
							}

							AnimationEdit u = new AnimationEdit(effect, model);
							u.setValueChange(3, -1, effect.getSpeedIndex(), speed);
							compound.addEdit(u);
							if (effect.getSpeedIndex() == -1) {
								AnimationEdit u1 = new AnimationEdit(effect, model);
								u1.setTimeChange(-1, -1, effect.getEndTime() - effect.getStartTime(), (float) 0.0);
								compound.addEdit(u1);
							}
						}
						effect.setSpeedIndex(speed);

						// a custom duration entry starts with the number of seconds
						if (speedCount > 7 && v2 == 0) {
							String name1 = (String) speedCombo.getSelected();
							int end = name1.indexOf(" ");
							if (end != -1) {
								float time = Float.parseFloat(name1.substring(0, end));

								effect.setTime(effect.getStartTime(), effect.getStartTime() + time);
							}
						}
					} else {
						int speed = speedCount == 5 ? v2 : v2 - 1;
						if (speed != effect.getSpeedIndex()) {
							if (compound == null) {
								compound = new CompoundEdit();
							}

							AnimationEdit u = new AnimationEdit(effect, model);
							u.setValueChange(3, -1, effect.getSpeedIndex(), speed);
							compound.addEdit(u);
							if (effect.getSpeedIndex() == -1) {
								AnimationEdit u1 = new AnimationEdit(effect, model);
								u1.setTimeChange(-1, -1, effect.getEndTime() - effect.getStartTime(), (float) 0.0);
								compound.addEdit(u1);
							}
						}
						effect.setSpeedIndex(speed);
						if (speedCount > 5 && v2 == 0) {
							String name1 = (String) speedCombo.getSelected();
							int end = name1.indexOf(" ");
							if (end != -1) {
								float time = Float.parseFloat(name1.substring(0, end));

								effect.setTime(effect.getStartTime(), effect.getStartTime() + time);
							}
						}
					}
				}

				if (obid > 0xffff) {
					setSpringList();
				}

				v.add(effect);
				if (effect != null) {
					undo.setNewAttributes((short[]) (effect.getAttributes().clone()));
				}

				if (compound != null) {
					compound.addEdit(undo);
				}

			}
			resetList(item.getCount());
			refreshAnimationScheme(item, tmpItem[0]);
			if (compound == null) {
				model.fireUndoableEditUpdate(undo, "\u52a8\u753b\u8bbe\u7f6e");
			} else if (compound != null) {
				compound.end();

				model.fireUndoableEditUpdate(compound, "\u52a8\u753b\u8bbe\u7f6e");
			}

			if (flag) {
				mediator.refreshAnimations(model.getCurrentSlide(), v, false, false);
				mediator.repaintObjects(path);
			}
		} else {
			AnimationEdit u = new AnimationEdit(animationList, model, 1);
			u.setOldOrder(animationList.getEffectList().getElementIds(), animationList.getEffectList().getIndexes());

			solidObject = mediator.getSelectedObjects();
			if (solidObject == null) {
				return;
			}
			startCombo.selectIndex(0);

			changeComboState(aType, effectIndex, name);

			animationList = model.getCurrentSlide().getAnimationListModel();
			AnimationEffect effect = null;
			for (int i = 0; i < solidObject.length; i++) {

				int[] ids = mediator.getSelectedParagraphs();
				if (ids != null) {
					if (solidObject != null) {
						if (!PlaceHolderTypes.isObjectPlaceholder(solidObject[i].getPlaceHolderType())) {
							int length = ids.length;
							int itemids[] = new int[length];
							for (int j = 0; j < length; j++) {
								itemids[j] = listVector.size();
								if (j > 0) {
									startCombo.selectIndex(1);
								}
								String text = ErrorLogger.getParagraphText(solidObject[i], ids[j]);
								if (text == null
										|| (text.length() == 1 && solidObject[i].hasContent())) {
									continue;
								}
								if (text != null && text.equals("\r")) {
									continue;
								}
								effect = new AnimationEffect(log);
								effect.setParagraphIndex(ids[j]);
								createAnimationComp(solidObject[i], true, text, aType, effectIndex, effect, true);
								effect.setTextBuild(-1);
								effect.setEffect(aType, effectIndex);
								effect.setElementId(solidObject[i].getObjectID());
								effect.setDuration((float) 10);
								if (!((aType == 0 || aType == 2) && effectIndex == 32)) {
									setDefaultTextStyle(effect, aType, effectIndex);
								} else {
									effect.setAnimateMode(2);
								}
								v.add(effect);
							}

							if (PlaceHolderTypes.isTextPlaceholder(solidObject[i].getPlaceHolderType())
									&& model.getCurrentSlide().getBuildLevel() > 1) {
								model.getCurrentSlide().setBuildLevel(1, -1);
							}
							list.insertItems(itemids, list.getInsertPosition());
						} else {
							int itemids[] = new int[1];
							itemids[0] = listVector.size();
							effect = new AnimationEffect(log);
							effect.setTextBuild(0);
							effect.setParagraphIndex(-1);
							effect.setEffect(aType, effectIndex);
							effect.setElementId(solidObject[i].getObjectID());
							effect.setDuration((float) 10);
							if (!((aType == 0 || aType == 2) && effectIndex == 32)) {
								setDefaultTextStyle(effect, aType, effectIndex);
							} else {
								effect.setTextBuild(0);
								effect.setParagraphIndex(-1);
								effect.setAnimateMode(2);
							}
							createAnimationComp(solidObject[i], false, null, aType, effectIndex, effect, true);
							list.insertItems(itemids, list.getInsertPosition());
							if (model.getCurrentSlide().getBuildLevel() > 1) {
								model.getCurrentSlide().setBuildLevel(1, -1);
							}
							v.add(effect);
						}
					}
				} else {
					ISolidObject object = solidObject[i];
					if (PlaceHolderTypes.isObjectPlaceholder(object.getPlaceHolderType())) {
						int itemids[] = new int[1];
						itemids[0] = listVector.size();
						effect = new AnimationEffect(log);
						effect.setTextBuild(0);
						effect.setParagraphIndex(-1);
						effect.setEffect(aType, effectIndex);
						effect.setElementId(object.getObjectID());
						effect.setDuration((float) 10);
						if (!((aType == 0 || aType == 2) && effectIndex == 32)) {
							setDefaultTextStyle(effect, aType, effectIndex);
						} else {
							effect.setTextBuild(0);
							effect.setParagraphIndex(-1);
							effect.setAnimateMode(2);
						}
						createAnimationComp(object, false, null, aType, effectIndex, effect, true);
						list.insertItems(itemids, list.getInsertPosition());
						if (model.getCurrentSlide().getBuildLevel() > 1) {
							model.getCurrentSlide().setBuildLevel(1, -1);
						}
						v.add(effect);
					} else if (PlaceHolderTypes.isTextPlaceholder(object.getPlaceHolderType())) {
						int itemids[] = new int[1];
						itemids[0] = listVector.size();
						// the placeholder shape itself, when it has a visible fill or line
						if (aType != 2 && !isOnlyWordsAnimation(aType, effectIndex, true)) {
							AttrStore shareAttLib = object.getShareAttLib();
							int fillAttRow = object.getFillAttRow();
							if (AttrReader.hasAttribute(shareAttLib, fillAttRow, object.getFillAttLib())
									|| AttrReader.hasAttribute(shareAttLib, fillAttRow, object.getLineOtherLib())
									|| aType == 1 && (effectIndex == 2 || effectIndex == 1)) {
								effect = new AnimationEffect(log);
								effect.setParagraphIndex(-1);
								createAnimationComp(object, false, null, aType, effectIndex, effect, true);
								effect.setTextBuild(-1);
								effect.setEffect(aType, effectIndex);
								effect.setElementId(object.getObjectID());
								effect.setDuration((float) 10);
								setDefaultTextStyle(effect, aType, effectIndex);
								v.add(effect);
							}
						}
						// one effect per paragraph
						int paraCount = ErrorLogger.getParagraphCount(object);
						if (aType != 1 || effectIndex != 1 && effectIndex != 2) {
							int stamp = (int) System.currentTimeMillis();
							for (int j = 0; j < paraCount; j++) {
								effect = new AnimationEffect(log);
								String objText = animationList.getObjectText(object);
								boolean blank = false;
								if (objText != null) {
									blank = objText.trim().length() == 0
											&& (objText.charAt(0) == '\r' || objText.charAt(0) == '\n');
								}
								String text = ErrorLogger.getParagraphText(object, j);
								if (text != null && (text.length() != 1 || !object.hasContent())) {
									effect.setParagraphGroupId(stamp);
									effect.setParagraphIndex(j);
									effect.setTextBuild(2);
									effect.setEffect(aType, effectIndex);
									effect.setElementId(object.getObjectID());
									effect.setDuration((float) 10);
									if (!((aType == 0 || aType == 2) && effectIndex == 32)) {
										setDefaultTextStyle(effect, aType, effectIndex);
									} else {
										effect.setAnimateMode(2);
									}
									createAnimationComp(object, !blank, ErrorLogger.getParagraphText(solidObject[i], j), aType,
											effectIndex, effect, true);
									if (ErrorLogger.getParagraphLevel(object, j) > 1) {
										effect.setStartMode(1);
									}
									v.add(effect);
								}
							}
						}
						if (aType == 2 && !isOnlyWordsAnimation(aType, effectIndex, true)) {
							AttrStore shareAttLib = object.getShareAttLib();
							int fillAttRow = object.getFillAttRow();
							if (AttrReader.hasAttribute(shareAttLib, fillAttRow, object.getFillAttLib())
									|| AttrReader.hasAttribute(shareAttLib, fillAttRow, object.getLineOtherLib())
									|| aType == 1 && (effectIndex == 2 || effectIndex == 1)) {
								effect = new AnimationEffect(log);
								effect.setParagraphIndex(-1);
								createAnimationComp(object, false, null, aType, effectIndex, effect, true);
								effect.setTextBuild(-1);
								effect.setEffect(aType, effectIndex);
								effect.setElementId(object.getObjectID());
								effect.setDuration((float) 10);
								setDefaultTextStyle(effect, aType, effectIndex);
								v.add(effect);
							}
						}
						if (model.getCurrentSlide().getBuildLevel() > 1) {
							model.getCurrentSlide().setBuildLevel(1, -1);
						}
						list.insertItems(itemids, list.getInsertPosition());
					} else if (object.isSmartArt()) {
						boolean flagSmartart = false;
						if (aType == 1 && (effectIndex == 1 || effectIndex == 2 || effectIndex == 9 || effectIndex == 12
								|| effectIndex == 15 || effectIndex == 19)) {
							flagSmartart = true;
						}
						// also split into parts when a child of the smart art already has an effect
						if (!flagSmartart) {
							if (item != null) {
								int size = item.getCount();
								for (int k = 0; k < size; k++) {
									int effectid = item.getEffect(k).getElementId();
									ISolidObject[] cs = object.getDirectChild();
									if (cs != null) {
										int length = cs.length;
										for (int p = 0; p < length; p++) {
											if (!flagSmartart) {
												flagSmartart = (cs[p].getObjectID() == effectid ? true
														: false);
											}
										}
									}
								}
							}
						}
						if (flagSmartart) {
							int smartart = 0;
							int tatalnum = 0;
							Vector vector = getSmartartAllObject(object);
							smartart = vector.size();
							tatalnum = smartart;
							int itemsids[] = new int[tatalnum];
							int objid[] = new int[tatalnum];
							AnimationEffect[] aeffect = new AnimationEffect[tatalnum];
							int stamp = (int) System.currentTimeMillis();
							for (int j = 0; j < tatalnum; j++) {
								itemsids[j] = listVector.size();
								if (j > 0) {
									startCombo.selectIndex(1);
								}
								ISolidObject object2 = (ISolidObject) vector.get(j);
								effect = new AnimationEffect(log);
								effect.setGroupMode(1);
								effect.setGroupId(stamp);
								effect.setElementId(object2.getObjectID());
								effect.setTextBuild(0);
								effect.setParagraphIndex(-1);
								effect.setEffect(aType, effectIndex);
								effect.setDuration((float) 10);
								setDefaultTextStyle(effect, aType, effectIndex);
								createAnimationComp(object2, false, null, aType, effectIndex, effect, false);
								v.add(effect);
								objid[j] = object2.getObjectID();
								aeffect[j] = effect;
							}
							item.putEffects(objid, aeffect);
							list.insertItems(itemsids, list.getInsertPosition());
						} else {
							int itemids[] = new int[1];
							itemids[0] = listVector.size();
							effect = new AnimationEffect(log);
							effect.setGroupMode(0);
							effect.setTextBuild(0);
							effect.setParagraphIndex(-1);
							effect.setEffect(aType, effectIndex);
							effect.setElementId(object.getObjectID());
							effect.setDuration((float) 10);
							setDefaultTextStyle(effect, aType, effectIndex);
							createAnimationComp(object, false, null, aType, effectIndex, effect, true);
							list.insertItems(itemids, list.getInsertPosition());
							v.add(effect);
						}
					} else if (!object.isPGFreeTable() && animationList.getObjectText(object) != null) {
						int itemids[] = new int[1];
						itemids[0] = listVector.size();
						effect = new AnimationEffect(log);
						effect.setTextBuild(0);
						effect.setParagraphIndex(-1);
						effect.setEffect(aType, effectIndex);
						effect.setElementId(object.getObjectID());
						effect.setDuration((float) 10);
						if (!((aType == 0 || aType == 2) && effectIndex == 32
								&& object.hasContent())) {
							setDefaultTextStyle(effect, aType, effectIndex);
						} else {
							effect.setAnimateMode(2);
						}

						createAnimationComp(object, false, null, aType, effectIndex, effect, true);
						list.insertItems(itemids, list.getInsertPosition());
						v.add(effect);
					} else {
						int itemids[] = new int[1];
						itemids[0] = listVector.size();
						effect = new AnimationEffect(log);
						effect.setTextBuild(-1);
						effect.setParagraphIndex(-1);
						effect.setEffect(aType, effectIndex);
						effect.setElementId(object.getObjectID());
						effect.setDuration((float) 10);
						setDefaultTextStyle(effect, aType, effectIndex);
						createAnimationComp(object, false, null, aType, effectIndex, effect, true);
						list.insertItems(itemids, list.getInsertPosition());
						v.add(effect);
					}
				}
			}
			setList(flag);
			setPlayButtonState(item.getCount());

			delButton.setEnabled(listVector.size() > 0 ? true : false);
			setAnimationImage();

			if (aniPath != null) {
				int size = aniPath.size();
				for (int i = 0; i < size; i++) {
					if (aniPath != null) {
						u.addPathObject((ISolidObject) aniPath.get(i));
					}
				}
				if (flag) {
					aniPath.clear();
					aniPath = null;
				}
			}

			if (flag) {
				u.setNewOrder(animationList.getEffectList().getElementIds(), animationList.getEffectList().getIndexes());
				model.fireUndoableEditUpdate(u, "\u52a8\u753b\u8bbe\u7f6e");
				mediator.refreshAnimations(model.getCurrentSlide(), v, true, false);
				mediator.repaintObjects(path);
			}
		}

		if (flag) {
			model.fireShapeStateChanged(
					ChangeEventFactory.create(mediator.getView(), solidObject, true));
		}
		if (mayAutoPlay() && flag) {
			if (createNew) {
				animationPreview(aType, effectIndex);
			} else {
				// play only the changed effects, then restore the list order
				int ss = v.size();
				if (ss > 0) {
					int[] elementidsNew = new int[ss];
					int[] indexsNew = new int[ss];
					for (int i = 0; i < ss; i++) {
						AnimationEffect effect = (AnimationEffect) v.get(i);
						elementidsNew[i] = effect.getElementId();
						indexsNew[i] = effect.getIndex();
					}
					AnimationEffectList list = model.getCurrentSlide().getAnimationListModel().getEffectList();
					if (list != null) {
						int oidstemp[] = list.getElementIds();
						int inddtemp[] = list.getIndexes();
						list.setElementIds(elementidsNew);
						list.setIndexes(indexsNew);
						view.getCommands().runAction(6);
						list.setElementIds(oidstemp);
						list.setIndexes(inddtemp);
					}
				}

			}
		}
	}

    public Vector getSmartartAllObject(ISolidObject topSolid) {
        Vector m = new Vector();
        if (smartartType == 16 || smartartType == 17 || smartartType == 43 || smartartType == 113 || smartartType == 86) {
            ISolidObject[] objects = topSolid != null ? topSolid.getAssistObjects() : null;
            if (objects != null) {
                for (ISolidObject solidObject : objects) {
                    m.add(solidObject);
                }
            }
            if (topSolid != null) {
                objects = topSolid.getEmployeeObjects();
                if (objects != null) {
                    for (ISolidObject anObject : objects) {
                        m.add(anObject);
                        ISolidObject[] anObjects = anObject.getAssistObjects();
                        if (anObjects != null) {
                            for (ISolidObject object : anObjects) {
                                m.add(object);
                            }
                        }
                    }
                }
            }

        } else if (smartartType == 29) {
            if (topSolid != null) {
                ISolidObject[] objects = topSolid.getEmployeeObjects();
                if (objects != null) {
                    for (ISolidObject o : objects) {
                        m.add(o);
                    }
                }
                ISolidObject[] assistObjects = topSolid.getAssistObjects();
                if (assistObjects != null) {
                    for (ISolidObject object : assistObjects) {
                        m.add(object);
                    }
                }
                if (objects != null) {
                    for (ISolidObject solidObject : objects) {
                        ISolidObject[] so = solidObject.getEmployeeObjects();
                        if (so != null) {
                            for (ISolidObject object : so) {
                                m.add(object);
                            }
                        }

                    }
                    return m;
                }
            }
        } else if (smartartType == 30) {
            if (topSolid != null) {
                ISolidObject[] objects = topSolid.getEmployeeObjects();
                if (objects != null) {

                    for (int count = objects.length - 1; count >= 0; count--) {
                        m.add(objects[count]);
                        ISolidObject[] anObjects = objects[count].getAssistObjects();
                        if (anObjects != null) {
                            for (ISolidObject anObject : anObjects) {
                                m.add(anObject);
                            }
                        }
                    }
                    return m;
                }
            }
        } else {
            if (topSolid != null) {
                ISolidObject[] objects = topSolid.getEmployeeObjects();
                if (objects != null) {
                    for (ISolidObject anObject : objects) {
                        m.add(anObject);
                        ISolidObject[] anObjects = anObject.getAssistObjects();
                        if (anObjects != null) {
                            for (ISolidObject object : anObjects) {
                                m.add(object);
                            }
                        }
                    }
                }
            }
        }

        return m;
    }

    public Vector getSmartartLevelObject(ISolidObject topSolid) {
        Vector m = new Vector();
        ISolidObject[] objects = topSolid.getEmployeeObjects();
        if (objects != null) {
            for (ISolidObject o : objects) {
                m.add(o);
            }
            //判断各级别有不有助理，特别是头结点
            for (ISolidObject solidObject : objects) {
                objects = solidObject.getAssistObjects();
                if (objects != null) {
                    for (ISolidObject solidObject1 : objects) {
                        m.add(solidObject1);
                    }
                }
            }
            return m;
        }

        return m;
    }

    // 设置动画文本字符的播放样式
    private void setDefaultTextStyle(AnimationEffect oe, int groupIndex, int typeIndex) {
        switch (groupIndex) {
            case 0:
                switch (typeIndex) {
                    case 20:
                    case 23:
                    case 33:
                    case 41:
                    case 42:
                    case 43: {
                        oe.setTextStyle(2);
                    }
                    default: {
                        break;
                    }
                }
                break;

            case 1:
                switch (typeIndex) {
                    case 13:
                    case 20:
                    case 21:
                    case 22:
                    case 25:
                    case 27:
                    case 28: {
                        oe.setTextStyle(2);
                    }

                }
                break;

            case 2:
                switch (typeIndex) {
                    case 20:
                    case 24:
                    case 33:
                    case 41:
                    case 42:
                    case 43: {
                        oe.setTextStyle(2);
                    }
                    default: {
                        break;
                    }

                }
                break;
            default:
                //设置默认整个文本作用一个对象
                oe.setTextStyle(0);
                break;
        }
    }

    // 获取动画对象的选择项
    public int[] getSelected() {
        return list.getSelection();
    }

    public void setSelected(final int[] indices) {
        this.selected = indices;
    }

    /**
     * 动画预览
     */
    public void animationPreview(final int types, final int effectIndex) {
        aType = types;
        final SlideRef slide = model.getCurrentSlide();
        if (slide == null) {
            return;
        }

        final ObjectSelection os = this.view.getObjectSelection();
        if (alist == null) {
            alist = slide.getAnimationList();
            row = slide.getAnimationRow();
        }
        if (reviewing) {
            resumeAnimationSet();
            if (os != null) {
                os.setOwner(null);
            }
            alist = slide.getAnimationList();
            row = slide.getAnimationRow();
        }
        //选择图形
        objs = model.getController().getSelectedObjects();
        boolean isMultiChoosed = objs == null || objs[0].getObjectType() == 20;
        selected = null;
        if (isMultiChoosed) {
            selected = list.getSelection();
            if (selected != null) {
                int count = selected.length;
                objs = new ISolidObject[count];
                final AnimationEffectList effects = alist.getEffectList();
                Vector indices = new Vector();
                int shapeId = -1;
                ShapeView ctrl = model.getController().getView();
                for (int i = 0; i < count; i++) {
                    AnimationEffect oe = getSelectedAnimation(selected[i]);
                    if (selected[i] > 65535) {
                        objs[i] = slide.findObject(oe.getShapeId());
                    } else {
                        objs[i] = slide.findObject(effects.getEffectAt(selected[i]));
                    }
                    // 记录第一个形状的ID
                    if (shapeId == -1) {
                        shapeId = objs[i].getObjectID();
                    }
                    // 只有所选动画都属于同一形状时才记录组索引
                    if (shapeId == objs[i].getObjectID() && indices != null) {
                        if (oe.getGroupIndex() > -1) {
                            indices.add(oe.getGroupIndex());
                        }
                    } else {
                        indices = null;
                    }
                    //选择了图形
                    objs[i].setSelected(ctrl, true);
                }
                //选择多个个动画
                if (indices != null) {
                    int len = indices.size();
                    if (len > 0) {
                        int[] ints = new int[len];
                        for (int i = 0; i < len; i++) {
                            ints[i] = (int) indices.get(i);
                        }
                        mediator.selectIndices(ints);
                    }
                }
            }
        }

        reviewing = true;

        // 临时取消该副本的动画列表，并将标记设为全无
        slide.setAnimationList(null);
        slide.setAnimationRow(-1);

        // 设置副本并做预览
        setListDate(types, effectIndex, "", false, false);

        //记录运动路径
        if (paths == null) {
            paths = getAnimationPaths();
        }

        // 取消选择
        if (isMultiChoosed) {
            // 清除选择状态
            final int len = objs == null ? 0 : objs.length;
            ShapeView ctrl = model.getController().getView();
            for (int i = 0; i < len; i++) {
                objs[i].setSelected(ctrl, false);
            }
        }
        // 更新面板上列表框的选择状态
        itemSelectedAction(this.selected);
        // 第一个选择项加粗显示，并设到图层上
        resetList(item.getCurrentIndex());
        // 切换到预览模式
        this.view.setSelectionMode(6);
        //设置副本动画集合的拥有者为面板，以维持副本集合在幻灯片中的状态
        final ObjectSelection newObject = this.view.getObjectSelection();
        if (newObject != null) {
            newObject.setOwner(this);
            // the copy is played on the slide; then the slide gets its own effects back
            if (view.getShapePane() instanceof app.dnd2.SlideEditorPanel) {
                ((app.dnd2.SlideEditorPanel) view.getShapePane()).playEffects((DocumentModel.Slide) slide, () -> {
                    newObject.setOwner(null);
                    resumeAnimationSet(slide);
                });
            }
        } else {
            // 无效图形直接终结预览动画
            resumeAnimationSet();
        }
    }


    /**
     * 恢复副本动画
     */
    public void resumeAnimationSet() {
        resumeAnimationSet(null);
    }

    /**
     * 恢复副本动画
     */
    public void resumeAnimationSet(final SlideRef slide) {
        if (model == null) {
            return;
        }
        final SlideRef sr = slide == null ? model.getCurrentSlide() : slide;
        if (sr == null || objs == null) {
            return;
        }
        // 移除路径动画对应的运动路径，并记录相关数据
        if (aType == 3 && paths != null) {
            ChangeLog cl = sr.getDocument().getChangeLog();
            for (int i = 0, cnt = paths.size(); i < cnt; i++) {
                ISolidObject p = (ISolidObject) paths.get(i);
                if (p != null) {
                    ISolidObject op = (ISolidObject) p.getParentObject();
                    if (op != null) {
                        op.removeAnimationPath(p);
                    }
                    CellOps.writeCell(cl, 26, p.getShapePointer(), cl.nextId());
                    CellOps.writeCell(cl, 49, p.getColumnNumber(), cl.nextId());
                }
            }
        }

        // 清除运动路径临时内存
        clearTempAnimationPaths();
        //写回图形集合，同时清空标记，最后再回到列表画面
        sr.clearAnimationState();
        sr.setAnimationList(alist);
        sr.setAnimationRow(row);

        refreshList();

        // 取消选择
        itemSelectedAction(null);
        // 清除第一个选择项的粗体
        resetList(item.getCurrentIndex());
        // 重新设置选择项
        itemSelectedAction(selected);
        // 恢复列表框选择项的样式
        resetList(item.getCurrentIndex());

        if (addMenu.getText().equalsIgnoreCase("添加效果")) {
            updatePane();
        }

        // 释放资源
        alist = null;
        selected = null;
        objs = null;
        reviewing = false;
        if (paths != null) {
            paths.clear();
            paths = null;
        }
    }

    public float getSize(int index, int group) {
        float size = -1;
        switch (group) {
            case 3:
            case 0: {
                switch (index) {
                    case 0: {
                        size = 0.25F;
                        break;
                    }
                    case 1: {
                        size = 0.5F;
                        break;
                    }
                    case 2: {
                        size = 1.5F;
                        break;
                    }
                    case 3: {
                        size = 4.0F;
                        break;
                    }
                }
                break;
            }
            case 7: {
                switch (index) {
                    case 0: {
                        size = 0.25F;
                        break;
                    }
                    case 1: {
                        size = 0.5F;
                        break;
                    }
                    case 2: {
                        size = 0.75F;
                        break;
                    }
                    case 3: {
                        size = 1;
                        break;
                    }
                }
                break;
            }

            case 8: {
                switch (index) {
                    case 0: {
                        size = 90;
                        break;
                    }
                    case 1: {
                        size = 180;
                        break;
                    }
                    case 2: {
                        size = 360;
                        break;
                    }
                    case 3: {
                        size = 720;
                        break;
                    }
                }
                break;
            }
        }
        return size;
    }

    // 设置值的时候加粗
    public void setBold(boolean bold) {
        value = (value & ~0x1) | (bold == true ? 0x1 : 0);
    }

    // 设置值的时候倾斜
    public void setItalic(boolean italic) {
        value = (value & ~0x2) | (italic == true ? 0x2 : 0);
    }

    // 设置值的时候加下划线
    public void setUnline(boolean unline) {
        value = (value & ~0x4) | (unline == true ? 0x4 : 0);
    }

    // 改变面板右半的几个下拉框的状态
    private void changeComboState(int mode, int effectIndex, String strTitle) {
        // 首先将原下拉胡删除
        attributeCombo.removeAll();
        attributeCombo.setHideContents(true);
        attributeCombo.setCellRenderer(null);
        switch (mode) {
            case 0: {
                boolean isSet = true;
                if (enterState[effectIndex][0] == -1)                 // 没有属性可设定
                {
                    attribute.setText("属性:");
                    attribute.setEnabled(false);
                    attributeCombo.setEnabled(false);
                    isAttributeEnable = false;
                } else {
                    isAttributeEnable = true;
                    attribute.setEnabled(true);
                    if (effectIndex == 8) {
                        attribute.setText(StringArrays.attrTitles[0]);
                    } else if (effectIndex == 29) {
                        attribute.setText("显示比例:");
                    } else {
                        attribute.setText("方向:");
                    }

                    attributeCombo.setEnabled(true);

                    attributeCombo.setItems(StringArrays.compond_attr[effectIndex]);
                    isSelected = enterState[effectIndex][4];
                    setAttributeCombo(attributeCombo, enterState[effectIndex][1], enterState[effectIndex][2], StringArrays.compond_attr[effectIndex]);
                    attributeCombo.selectIndex(enterState[effectIndex][4]);
                }

                if (enterState[effectIndex][5] == -1)                 // 没有速度可设定
                {
                    isSet = false;
                }
                if (isSet == false) {
                    speed.setEnabled(false);
                    speedCombo.setEnabled(false);
                    isSpeedEnable = false;

                } else {
                    isSpeedEnable = true;
                    speed.setEnabled(true);

                    speedCombo.setEnabled(true);

                    if (effectIndex == 32) {
                        speedCombo.setItems(new Object[]{"0.08".concat(" 秒"),
                                StringArrays.TIME[0],
                                StringArrays.TIME[1],
                                StringArrays.TIME[2],
                                StringArrays.TIME[3],
                                StringArrays.TIME[4]});
                        speedCount = 6;
                    } else if (effectIndex == 51) {
                        speedCombo.setItems(new Object[]{"15.0".concat(" 秒"),
                                StringArrays.TIME[0],
                                StringArrays.TIME[1],
                                StringArrays.TIME[2],
                                StringArrays.TIME[3],
                                StringArrays.TIME[4]});
                        speedCount = 6;
                    } else {
                        speedCombo.setItems(StringArrays.TIME);
                        speedCount = StringArrays.TIME.length;
                    }
                    speedCombo.selectIndex(enterState[effectIndex][5]);
                }
                break;
            }

            case 1: {
                boolean isSet = true;
                if (stressState[effectIndex][0] == -1)                 // 没有属性可设定
                {
                    attribute.setText("属性:");
                    attribute.setEnabled(false);
                    attributeCombo.setEnabled(false);
                    isAttributeEnable = false;
                } else {
                    isAttributeEnable = true;
                    attribute.setEnabled(true);
                    attribute.setText(stressAttrTitle[effectIndex]);
                    attributeCombo.setEnabled(true);

                    switch (stressState[effectIndex][0]) {
                        case 0: {
                            // 设置动画属性下拉框的选项
                            attributeCombo.setItems(StringArrays.POSITIONS[effectIndex]);
                            if (stressState[effectIndex][3] == -1)
                            {
                                if (effectIndex == 6) { // 字体须另行处理
                                    // 设置字体样式
                                    fontStyle[stressAttrIndex[effectIndex][0]] = true;
                                    setFontAttriCombo(attributeCombo, stressState[effectIndex][1], stressState[effectIndex][2], StringArrays.POSITIONS[effectIndex]);
                                } else {
                                    isSelected = stressAttrIndex[effectIndex][0];
                                    setAttributeCombo(attributeCombo, stressState[effectIndex][1], stressState[effectIndex][2], StringArrays.POSITIONS[effectIndex]);
                                }
                                attributeCombo.selectIndex(stressAttrIndex[effectIndex][0]);
                            } else {
                                if (stressAttrIndex[effectIndex].length == 2) {
                                    selectState[0] = stressAttrIndex[effectIndex][0];
                                    selectState[1] = stressAttrIndex[effectIndex][1];
                                }
                                setStressAttriCombo(attributeCombo, stressState[effectIndex][2], stressState[effectIndex][3], StringArrays.POSITIONS[effectIndex]);
                            }
                            break;
                        }
                        case 1: {
                            colorIndex = stressAttrIndex[effectIndex][0];
                            setStressAttriColorCombo(attributeCombo);
                            break;
                        }
                        case 2: {
                            attributeCombo.setHideContents(false);
                            attributeCombo.setItems(fontNames);
                            attributeCombo.selectIndex(stressAttrIndex[effectIndex][0]);
                            break;
                        }
                    }
                }

                if (stressState[effectIndex][5] == -1)             // 没有速度可设定也没有停留时间可设定
                {
                    isSet = false;
                }

                if (isSet == false) {
                    speed.setEnabled(false);
                    speedCombo.setEnabled(false);
                    isSpeedEnable = false;
                } else {
                    isSpeedEnable = true;
                    speed.setEnabled(true);
                    speedCombo.setEnabled(true);
                    if ((effectIndex == 4) || (effectIndex == 6) || (effectIndex == 7) || (effectIndex == 28) || (effectIndex == 30)) {
                        speed.setText(StringArrays.SETTING_CHANGE[0]);
                        speedCombo.setItems(StringArrays.SET_CHANGE);
                        speedCount = StringArrays.SET_CHANGE.length;
                    } else {
                        speed.setText("速度:");
                        speedCombo.setItems(StringArrays.TIME);
                        speedCount = StringArrays.TIME.length;
                    }
                    speedCombo.selectIndex(stressState[effectIndex][5]);
                }

                break;
            }

            case 2: {
                boolean isSet = true;
                if (exitState[effectIndex][0] == -1)            // 没有属性可设定者
                {
                    attribute.setText("属性:");
                    attribute.setEnabled(false);
                    attributeCombo.setEnabled(false);
                    isAttributeEnable = false;
                } else {
                    isAttributeEnable = true;
                    attribute.setEnabled(true);
                    if (effectIndex == 7) {
                        attribute.setText(StringArrays.attrTitles[0]);
                    } else if (effectIndex == 29) {
                        attribute.setText("显示比例:");
                    } else {
                        attribute.setText("方向:");
                    }
                    // 将容纳属性字串的下拉框启动
                    attributeCombo.setEnabled(true);

                    // 按动画类型建立属性下拉框的动作参数标签
                    attributeCombo.setItems(StringArrays.compond_exit_attr[effectIndex]);
                    isSelected = exitState[effectIndex][4];
                    setAttributeCombo(attributeCombo, exitState[effectIndex][1], exitState[effectIndex][2], StringArrays.compond_exit_attr[effectIndex]);
                    attributeCombo.selectIndex(exitState[effectIndex][4]);
                }
                if (exitState[effectIndex][5] == -1)
                {
                    isSet = false;
                }

                if (isSet == false) {
                    speed.setEnabled(false);
                    speedCombo.setEnabled(false);
                    isSpeedEnable = false;
                } else {
                    isSpeedEnable = true;
                    speed.setEnabled(true);
                    speedCombo.setEnabled(true);
                    if (effectIndex == 32) {
                        speedCombo.setItems(new Object[]{"0.08".concat(" 秒"),
                                StringArrays.TIME[0],
                                StringArrays.TIME[1],
                                StringArrays.TIME[2],
                                StringArrays.TIME[3],
                                StringArrays.TIME[4]});
                        speedCount = 6;
                    } else if (effectIndex == 51) {
                        speedCombo.setItems(new Object[]{"15.0".concat(" 秒"),
                                StringArrays.TIME[0],
                                StringArrays.TIME[1],
                                StringArrays.TIME[2],
                                StringArrays.TIME[3],
                                StringArrays.TIME[4]});
                        speedCount = 6;
                    } else {
                        speedCombo.setItems(StringArrays.TIME);
                        speedCount = StringArrays.TIME.length;
                    }
                    speedCombo.selectIndex(exitState[effectIndex][5]);
                }
                break;
            }

            case 3: {
                isSpeedEnable = true;

                speedCount = StringArrays.TIME.length;
                speedCombo.setItems(StringArrays.TIME);

                attribute.setText(StringArrays.motionState[0]);
                attributeCombo.setItems(StringArrays.pathLockList);
                attributeCombo.selectIndex(0);
                speedCombo.selectIndex(2);
                break;
            }

            case 4: {
                String animationName = AnimationNames.effectNames[effectIndex];
                title.setText("修改:".concat(" ").concat(animationName));
                attribute.setText("属性:");
                attribute.setEnabled(false);
                attributeCombo.setEnabled(false);
                isAttributeEnable = false;

                speed.setEnabled(false);
                speedCombo.setEnabled(false);
                isSpeedEnable = false;
                break;
            }
        }
    }

    public Hashtable getHashMenu(final int types) {
        ISolidObject[] objs = null;
        boolean isEditAnimation = false;

        if (addMenu.getText().equalsIgnoreCase("添加效果")) {
            isEditAnimation = mediator.getObjectSelection() != null;
            objs = mediator.getSelectedObjects();

            if (isEditAnimation && objs != null && PlaceHolderTypes.isPlaceHolder(objs[0].getPlaceHolderType())) {
                    isEditAnimation = false;
            }
        } else {
            // 动画选择
            final int[] sels = list.getSelection();
            if (sels != null) {
                final int cnt = sels.length;
                objs = new ISolidObject[cnt];
                int existAnimationSelectCount = 0;
                for (int i = 0; i < cnt; i++) {
                    AnimationEffect oe = getSelectedAnimation(sels[i]);
                    if (sels[i] > 65535) {

                        int shapeId = oe.getShapeId();
                        objs[i] = model.getCurrentSlide().findObject(shapeId);
                    } else {
                        objs[i] = model.getCurrentSlide().findObject(item.getEffectAt(sels[i]));
                    }

                    //判断是否是已有的动画集，如果是则需要设置为可编辑
                    if (oe != null && oe.getGroupIndex() > -1) {
                        existAnimationSelectCount++;
                    }
                }
                if (existAnimationSelectCount == cnt) {
                    isEditAnimation = true;
                }
            }
        }

        Hashtable menu = null;
        switch (types) {
            case 0:// 进入动画
                menu = EffectRegistry.buildMenu(isEditAnimation, objs, 0);
                break;
            case 1:// 强调动画
                menu = EffectRegistry.buildMenu(isEditAnimation, objs, 1);
                break;
            case 2:// 退出动画
                menu = EffectRegistry.buildMenu(isEditAnimation, objs, 2);
                break;
            default:
                break;
        }
        return menu;
    }

    private int[] adjustPopupMenu(final Hashtable menu, final int types) {
        int cnt = menu.size(); // 待显示的菜单项
        if (cnt == 0) {
            return null;
        }

        short[][] sizes = null;
        switch (types) {
            case 0:
                sizes = AnimationStates.entranceStates;
                break;
            case 1:
                sizes = AnimationStates.emphasisStates;
                break;
            case 2:
                sizes = AnimationStates.exitStates;
                break;
            default:
                sizes = new short[0][0];
                break;
        }
        // 获取各项动画的效果序号
        final Enumeration enume = menu.keys();
        // 弹出菜单需要的动画效果序号及组索引值
        int[] temps = new int[cnt];
        int[] rows = new int[cnt];

        for (int cursor = 0; enume.hasMoreElements(); ) {
            Object key = enume.nextElement();
            temps[cursor++] = (Integer) menu.get(key);
        }

        for (int i = 0; i < cnt; i++) {
            // 原菜单组索引值与使用新菜单的对应关系
            int gid = temps[i] / 65536;

            // 原动画类型索引值与使用新菜单的对应关系
            int itemID = (short) temps[i] + 1;

            // 取新菜单索引
            int shift = 0;
            for (int j = 0; j < gid; j++) {
                shift += sizes[j].length;
            }

            // 设置新菜单的新动画类型索引号
            rows[i] = shift + itemID - 1;
        }
        return rows;
    }

    private String getAnimationName(int id, int index) {
        return AnimationNames.getName(item.getAnimation(index));
    }

    private AnimationEffect getSelectedAnimation(int index) {
        refreshList();
        AnimationEffect animation = null;
        if (index > 0xffff) {
            // 高16位为分组序号加一，低16位为组内序号
            final int group = index / 0x10000 - 1;
            animation = animationList.getAnimation(group, (short) index);
        } else {
            animation = item.getAnimation(index);
        }
        return animation;
    }

    private ISolidObject getPathSolidObject(int index) {
        final AnimationEffect animation = getSelectedAnimation(index);
        if (animation == null) {
            return null;
        }
        ISolidObject pathObj;
        ISolidObject so = null;
        if (index > 0xffff) {
            so = model.getCurrentSlide().getSolidObject(animation.getObjectId());
        } else {
            so = model.getCurrentSlide().getSolidObject(item.getObjectId(index));
        }
        if (so != null) {
            pathObj = so.getAnimationPath(animation.getPathId());
        } else {
            pathObj = null;
        }
        return pathObj;
    }

    public void setSelectedState() {
        refreshList();
        final int[] indexList = list.getSelection();
        if (indexList == null) {
            addMenu.setEnabled(mediator.getSelectedObjects() != null);
            setPaneState(false);
            mainControl.getToolStates().setSelected(772, false);
            return;
        }
        mainControl.getToolStates().setSelected(772, true);
        addMenu.setEnabled(true);
        setPaneState(true);
        speedDisable = 0;
        speedState = 0;
        int type, subIndex, listSize;
        listSize = indexList.length;
        AnimationEffect animation = null, other = null;
        if (listSize == 1) { // 单选对应选择项
            if (indexList[listSize - 1] < listVector.size()) {
                if (item.getAnimationCount() == 0) {
                    return;
                }
                animation = getSelectedAnimation(indexList[0]);
            } else {
                if (indexList[0] > 0xffff) {
                    try {
                        animation = getSelectedAnimation(indexList[0]);
                    }catch (Exception e) {

                    }
                } else {
                    addMenu.setEnabled(mediator.getSelectedObjects() != null);
                    setPaneState(false);
                    return;
                }
            }
            if (animation == null) {
                return;
            }
            type = animation.getType();
            subIndex = animation.getSubType();
            startCombo.selectIndex(animation.getStartMode());
            attributeCombo.setHideContents(true);
            attributeCombo.setCellRenderer(null);
            speed.setText("速度:");
            switch (type) {
                case 0:
                    title.setText("修改:" + " " + AnimationStrings.entranceNames[subIndex]);
                    if (enterState[subIndex][0] == -1) {
                        attribute.setText("属性:");
                        attribute.setEnabled(false);
                        attributeCombo.setEnabled(false);
                        isAttributeEnable = false;
                    } else {
                        attribute.setEnabled(true);
                        if (subIndex == 8) {
                            attribute.setText(StringArrays.attrTitles[0]);
                        } else if (subIndex == 29) {
                            attribute.setText("显示比例:");
                        } else {
                            attribute.setText("方向:");
                        }
                        attributeCombo.setEnabled(true);
                        attributeCombo.setItems(StringArrays.compond_attr[subIndex]);
                        isSelected = animation.getDirection();
                        setAttributeCombo(attributeCombo,
                                enterState[subIndex][1],
                                enterState[subIndex][2],
                                StringArrays.compond_attr[subIndex]);
                        attributeCombo.selectIndex(isSelected);
                    }
                    if (enterState[subIndex][5] == -1) {
                        speed.setEnabled(false);
                        speedCombo.setEnabled(false);
                    } else {
                        speed.setEnabled(true);
                        speedCombo.setEnabled(true);
                        int speedIndex = animation.getSpeedIndex();
                        if (speedIndex == -1) {
                            float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                            speedCombo.setItems(new Object[]{f + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCombo.selectIndex(0);
                            speedCount = 5 + 1;
                            break;
                        }
                        if (subIndex == 32) {
                            speedCombo.setItems(new Object[]{"0.08" + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCount = 6;
                        } else if (subIndex == 51) {
                            speedCombo.setItems(new Object[]{"15.0" + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCount = 6;
                        }else {
                            speedCombo.setItems(StringArrays.TIME);
                            speedCount = StringArrays.TIME.length;
                        }
                        if (speedCount == 5) {
                            speedCombo.selectIndex(speedIndex);
                        } else {
                            speedCombo.selectIndex(speedIndex + 1);
                        }
                    }
                    break;
                case 1:
                    title.setText("修改:" + " " + AnimationStrings.emphasisNames[subIndex]);
                    if (stressState[subIndex][0] == -1) {
                        attribute.setText("属性:");
                        attribute.setEnabled(false);
                        attributeCombo.setEnabled(false);
                        isAttributeEnable = false;
                    } else {
                        isAttributeEnable = true;
                        attribute.setEnabled(true);
                        attribute.setText(stressAttrTitle[subIndex]);
                        attributeCombo.setEnabled(true);
                        switch (stressState[subIndex][0]) {
                            case 0: // 位置attr
                                attributeCombo.setItems(StringArrays.POSITIONS[subIndex]);
                                if (subIndex == 0) {
                                    isSelected = animation.getAttributeIndex();
                                    selectState[1] = animation.getAmount() + 4;
                                } else if (subIndex == 3 || subIndex == 7) {
                                    isSelected = animation.getAttributeIndex();
                                } else if (subIndex == 6) {
                                    int font = animation.getFontStyle();
                                    fontStyle[0] = (font & 1) != 0;
                                    fontStyle[1] = (font & 2) != 0;
                                    fontStyle[2] = (font & 4) != 0;
                                    if (fontStyle[0]) {
                                        attributeCombo.selectIndex(0);
                                    } else if (fontStyle[1]) {
                                        attributeCombo.selectIndex(1);
                                    } else if (fontStyle[2]) {
                                        attributeCombo.selectIndex(2);
                                    } else {
                                        attributeCombo.setText("示例");
                                    }
                                } else if (subIndex == 8) {
                                    isSelected = animation.getAttributeIndex();
                                    selectState[1] = animation.getSecondaryAmount() + 4;
                                }
                                if (subIndex != 6) {
                                    attributeCombo.selectIndex(isSelected);
                                }

                                break;
                            case 1:
                                colorIndex = animation.getColorIndex();
                                if (colorIndex == -1) {
                                    if (colorCombo != null) {
                                        colorCombo.setSelectedColor(ColorUtil.toColor(animation.getColor()));
                                    } else {
                                        colorCombo = new ColorCellRenderer(
                                                new ColorSource(
                                                        model.getCurrentSlide().getColorScheme()));
                                        colorCombo.setSelectedColor(ColorUtil.toColor(animation.getColor()));
                                    }
                                }
                                setStressAttriColorCombo(attributeCombo);
                                attributeCombo.repaint();
                                break;
                            case 2:

                                attributeCombo.setHideContents(false);
                                attributeCombo.setItems(fontNames);
                                String ff = animation.getFontName();
                                if (ff != null) {
                                    final int l = fontNames.length;
                                    boolean jud = false;
                                    for (int i = 0; i < l; i++) {
                                        if (ff.equalsIgnoreCase(fontNames[i])) {
                                            jud = true;
                                            break;
                                        }
                                    }
                                    if (!jud) {
                                        ff = ThemeManager.defaultFontName;
                                        animation.setFontName(ff);
                                    }
                                } else {
                                    ff = ThemeManager.defaultFontName;
                                    animation.setFontName(ff);
                                }
                                attributeCombo.setSelected2(ff);
                                break;
                        }
                    }
                    if (stressState[subIndex][5] == -1) {
                        speed.setEnabled(false);
                        speedCombo.setEnabled(false);
                        isSpeedEnable = false;
                    } else {
                        isSpeedEnable = true;
                        speed.setEnabled(true);
                        speedCombo.setEnabled(true);
                        if (subIndex == 4 || subIndex == 6 || subIndex == 7 ||
                                subIndex == 28 || subIndex == 30) {
                            speed.setText(StringArrays.SETTING_CHANGE[0]);
                            int speedIndex = animation.getSpeedIndex();
                            if (speedIndex == -1) {
                                float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                                speedCombo.setItems(new Object[]{f + " 秒", StringArrays.SET_CHANGE[0],
                                StringArrays.SET_CHANGE[1], StringArrays.SET_CHANGE[2],
                                StringArrays.SET_CHANGE[3], StringArrays.SET_CHANGE[4],
                                StringArrays.SET_CHANGE[5], StringArrays.SET_CHANGE[6]});
                                speedCombo.selectIndex(0);
                                speedCount = StringArrays.SET_CHANGE.length + 1;
                                break;
                            }
                            speedCombo.setItems(StringArrays.SET_CHANGE);
                            speedCount = StringArrays.SET_CHANGE.length;
                            speedCombo.selectIndex(speedIndex);
                        } else {
                            speed.setText("速度:");
                            int speedIndex = animation.getSpeedIndex();
                            if (speedIndex == -1) {
                                float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                                speedCombo.setItems(new Object[]{f + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                                speedCombo.selectIndex(0);
                                speedCount = 6;
                                break;
                            }
                            speedCombo.setItems(StringArrays.TIME);
                            speedCount = StringArrays.TIME.length;
                            speedCombo.selectIndex(speedIndex);
                        }
                    }
                    break;
                case 2:
                    title.setText("修改:" + " " + AnimationStrings.exitNames[subIndex]);
                    if (exitState[subIndex][0] == -1) {
                        attribute.setText("属性:");
                        attribute.setEnabled(false);
                        attributeCombo.setEnabled(false);
                        isAttributeEnable = false;
                    } else {
                        attribute.setEnabled(true);
                        if (subIndex == 7) {
                            attribute.setText(StringArrays.attrTitles[0]);
                        } else if (subIndex == 29) {
                            attribute.setText("显示比例:");
                        } else {
                            attribute.setText("方向:");
                        }
                        attributeCombo.setEnabled(true);
                        attributeCombo.setItems(StringArrays.compond_exit_attr[subIndex]);
                        isSelected = animation.getDirection();
                        setAttributeCombo(attributeCombo,
                                exitState[subIndex][1],
                                exitState[subIndex][2],
                                StringArrays.compond_exit_attr[subIndex]);
                        attributeCombo.selectIndex(isSelected);
                    }
                    if (exitState[subIndex][5] == -1) {
                        speed.setEnabled(false);
                        speedCombo.setEnabled(false);
                    } else {
                        speed.setEnabled(true);
                        speedCombo.setEnabled(true);
                        int speedIndex = animation.getSpeedIndex();
                        if (speedIndex == -1) {
                            float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                            speedCombo.setItems(new Object[]{f + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCombo.selectIndex(0);
                            speedCount = 6;
                            break;
                        }
                        if (subIndex == 32) {
                            speedCombo.setItems(new Object[]{"0.08" + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCount = 6;
                        } else if (subIndex == 51) {
                            speedCombo.setItems(new Object[]{"15.0" + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCount = 6;
                        }else {
                            speedCombo.setItems(StringArrays.TIME);
                            speedCount = StringArrays.TIME.length;
                        }
						if (speedCount == 5) {
							speedCombo.selectIndex(speedIndex);
						} else {
							speedCombo.selectIndex(speedIndex + 1);
						}
                    }
                    break;
                case 3:
                    if (model.getCurrentSlide() == null) {
                        break;
                    }
                    title.setText("修改:" + " " + AnimationStrings.motionNames[subIndex]);
                    attribute.setText(StringArrays.motionState[0]);
                    attributeCombo.setItems(StringArrays.pathLockList);
                    // 路径锁定
                    ISolidObject so = null;
                    if (indexList[0] > 0xffff) {
                        so = model.getCurrentSlide().getSolidObject(animation.getObjectId());
                    } else {
                        final int rowIndex = indexList[0];
                        final int id = item.getObjectId(rowIndex);
                        so = model.getCurrentSlide().getSolidObject(id);
                    }
                    if (so != null) {
                        if (so.getAnimationPath(animation.getPathId()) == null) {
                            return;
                        }
                        isLock = so.getAnimationPath(animation.getPathId()).isPathLock();
                        attributeCombo.selectIndex(isLock ? 1 : 0);
                    } else {
                        isLock = false;
                        attributeCombo.selectIndex(0);
                    }

                    int speedIndex = animation.getSpeedIndex();
                    if (speedIndex == -1) {
                        float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                        speedCombo.setItems(new Object[]{f + " 秒", StringArrays.TIME[0],
                                StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                        speedCombo.selectIndex(0);
                        speedCount = 6;
                        break;
                    }
                    speedCombo.setItems(StringArrays.TIME);
                    speedCount = StringArrays.TIME.length;
                    if (speedIndex >= speedCount) {
                        animation.setSpeedIndex(speedCount - 1);
                        speedCombo.selectIndex(speedCount - 1);
                    } else {
                        speedCombo.selectIndex(speedIndex);
                    }
                    break;
                case 4:
                    title.setText("修改:" + " " + AnimationNames.effectNames[subIndex]);
                    attribute.setText("属性:");
                    attribute.setEnabled(false);
                    attributeCombo.setEnabled(false);
                    isAttributeEnable = false;

                    speed.setEnabled(false);
                    speedCombo.setEnabled(false);
                    isSpeedEnable = false;
                    break;
            }
        } else if (listSize > 1) { //多选，要实现对应选项的操作
            animation = getSelectedAnimation(indexList[0]);
            String temp_text = "";     //temp_text为首个选中动画效果的名称
            String later_text = "";
            int Text_State = 0,
                    Start_Combo_State = 0,
                    Attribute_Text_State = 0;//标记
            int DisableCount = 0;

            String[] attr_list = null, later_attr_list = null;
            String[] speeds = StringArrays.TIME, later_speeds = StringArrays.TIME;
            for (int i = 1; i < listSize; i++) {
                //文本框
                other = getSelectedAnimation(indexList[i]);

                if (animation == null || other == null) {
                    return;
                }
                type = animation.getType();
                subIndex = animation.getSubType();

                int later_type = other.getType();
                int later_subIndex = other.getSubType();
                int DisableSpeed = 0;// 默认有速度
                int later_DisableSpeed = 0;
                int attrState = 0;
                int later_attrState = 0;
                attr_list = null;
                later_attr_list = null;
                speeds = StringArrays.TIME;
                later_speeds = StringArrays.TIME;
                switch (type) {
                    case 0:
                        temp_text = AnimationStrings.entranceNames[subIndex];
                        attrState = enterState[subIndex][0];
                        if (enterState[subIndex][5] == -1)
                            DisableSpeed = 1;
                        else DisableSpeed = 0;

                        attr_list = StringArrays.compond_attr[subIndex];
                        break;
                    case 1:
                        temp_text = AnimationStrings.emphasisNames[subIndex];
                        attrState = stressState[subIndex][0];
                        if (stressState[subIndex][5] == -1)
                            DisableSpeed = 1;
                        else
                            DisableSpeed = 0;

                        attr_list = StringArrays.POSITIONS[subIndex];
                        if (subIndex == 4 || subIndex == 6 || subIndex == 7 || subIndex == 28 || subIndex == 30) {
                            speeds = StringArrays.SET_CHANGE;
                        }
                        break;
                    case 2:
                        temp_text = AnimationStrings.exitNames[subIndex];
                        attrState = exitState[subIndex][0];
                        if (exitState[subIndex][5] == -1)
                            DisableSpeed = 1;
                        else
                            DisableSpeed = 0;

                        attr_list = StringArrays.compond_exit_attr[subIndex];
                        break;
                    case 3:
                        temp_text = AnimationStrings.motionNames[subIndex];
                        attr_list = StringArrays.pathLockList;
                        break;
                    case 4:
                        temp_text = AnimationNames.effectNames[subIndex];
                        DisableCount = 1;
                        speedDisable = 1;
                        break;
                }

                switch (later_type) {
                    case 0:
                        later_text = AnimationStrings.entranceNames[later_subIndex];
                        later_attrState = enterState[later_subIndex][0];
                        if (enterState[later_subIndex][5] == -1)
                            later_DisableSpeed = 1;
                        else
                            later_DisableSpeed = 0;

                        later_attr_list = StringArrays.compond_attr[later_subIndex];
                        break;
                    case 1:
                        later_text = AnimationStrings.emphasisNames[later_subIndex];
                        later_attrState = stressState[later_subIndex][0];
                        if (stressState[later_subIndex][5] == -1)
                            later_DisableSpeed = 1;
                        else
                            later_DisableSpeed = 0;

                        later_attr_list = StringArrays.POSITIONS[later_subIndex];
                        if (later_subIndex == 4 || later_subIndex == 6 || later_subIndex == 7
                                || later_subIndex == 28 || later_subIndex == 30) {
                            later_speeds = StringArrays.SET_CHANGE;
                        }
                        break;
                    case 2:
                        later_text = AnimationStrings.exitNames[later_subIndex];
                        later_attrState = exitState[later_subIndex][0];
                        if (exitState[later_subIndex][5] == -1)
                            later_DisableSpeed = 1;
                        else
                            later_DisableSpeed = 0;

                        later_attr_list = StringArrays.compond_exit_attr[later_subIndex];
                        break;
                    case 3:
                        later_text = AnimationStrings.motionNames[later_subIndex];
                        later_attr_list = StringArrays.pathLockList;
                        break;
                    case 4:
                        later_text = AnimationNames.effectNames[later_subIndex];
                        DisableCount = 1;
                        speedDisable = 1;
                        break;
                }

                //文本框
                if (temp_text != "" && later_text != "" && !temp_text.equalsIgnoreCase(later_text)) {
                    Text_State += 1;              //记录选择的效果
                }

                //开始
                if (animation.getStartMode() != other.getStartMode()) {
                    Start_Combo_State += 1;       //开始下拉框
                }
                if (attrState != -1 && later_attrState != -1 && attrState == later_attrState) {
                    //属性框
                    switch (attrState) {
                        case 0:
                            if (isAttriEquals(attr_list, later_attr_list)) {
                                if ((type == 0 || type == 2) &&
                                        (later_type == 0 || later_type == 2)) {
                                    if (animation.getDirection() != other.getDirection()) {
                                        Attribute_Text_State += 1;
                                    }
                                } else if (type == 1 && later_type == 1) {// 强调
                                    if ((animation.getSubType() == 0 && other.getSubType() == 0) || (animation.getSubType() == 8 && other.getSubType() == 8)) {
                                        if (animation.getAttributeValue() != other.getAttributeValue()) {
                                            Attribute_Text_State += 1;
                                        }
                                    }
                                } else if (type == 3 && later_type == 3) {// 动作路径
                                    ISolidObject so = (ISolidObject) item.getSlideModel().getObject(49, animation.getPathId());
                                    ISolidObject so_next = (ISolidObject) item.getSlideModel().getObject(49, other.getPathId());
                                    if (so == null || so_next == null) {
                                        continue;
                                    }
                                    boolean temp = so.isPathLock();
                                    boolean temp_next = so_next.isPathLock();
                                    if (temp != temp_next) {
                                        Attribute_Text_State += 1;
                                    }
                                }
                            } else {
                                DisableCount += 1;
                            }
                            break;
                        case 1:
                            int cc = animation.getColorIndex();
                            int otherCC = other.getColorIndex();
                            if (cc != otherCC) {
                                Attribute_Text_State += 1;
                            } else if (cc == -1 && animation.getColor() != other.getColor()) {
                                Attribute_Text_State += 1;
                            }
                            break;
                        case 2:
                            if (animation.getFontName() == null
                                    || other.getFontName() == null) {
                                Attribute_Text_State += 1;
                            } else if (animation.getFontName() != null
                                    && !animation.getFontName()
                                    .equalsIgnoreCase(other.getFontName())) {
                                Attribute_Text_State += 1;
                            }
                            break;
                    }

                } else {
                    DisableCount += 1;
                }


                //速度框
                if (DisableSpeed == 1 || later_DisableSpeed == 1) {
                    speedDisable += 1;
                }
                if (speedDisable == 0) {     	//	速度框

                    if (isAttriEquals(speeds, later_speeds)) {
                        if (type == 1 &&
                                (subIndex == 4 || subIndex == 6 || subIndex == 7 || subIndex == 28 || subIndex == 30)) {
                            if (animation.getSpeedIndex() != other.getSpeedIndex()) {        //速度下拉框
                                speedState += 1;
                            }
                        } else {
                            int indexA = animation.getSpeedIndex();
                            int indexB = other.getSpeedIndex();
                            if (indexA != indexB) {        //速度下拉框
                                speedState += 1;
                            } else if (indexA == -1) {
                                float f1 = animation.getEndTime() - animation.getStartTime();
                                float f2 = other.getEndTime() - other.getStartTime();
                                if((float) BooleanConverter.round(f1, 2) != (float) BooleanConverter.round(f2, 2)) {
                                    speedState += 1;
                                }
                            }
                        }
                    } else {
                        speedDisable += 1;
                    }
                }


            }

            if (Text_State == 0) {     				//文本框
                if (temp_text != "") {
                    title.setText("修改:" + " " + temp_text);
                }
            } else {
                title.setText("修改所选效果");
            }
            if (Start_Combo_State == 0) {  		//	开始下拉框
                startCombo.selectIndex(animation != null ? animation.getStartMode() : -1);
            } else {
                startCombo.selectIndex(-1);
            }

            if (DisableCount > 0) {     		//属性框
                attribute.setText("属性:");
                attribute.setEnabled(false);
                attributeCombo.setEnabled(false);
            } else {
                attribute.setEnabled(true);
                attributeCombo.setEnabled(true);
                attributeCombo.setCellRenderer(null);
                type = animation.getType();
                subIndex = animation.getSubType();
                switch (type) {
                    case 0:

                        if (subIndex == 8) {
                            attribute.setText(StringArrays.attrTitles[0]);
                        } else if (subIndex == 29) {
                            attribute.setText("显示比例:");
                        } else {
                            attribute.setText("方向:");
                        }
                        attributeCombo.setItems(StringArrays.compond_attr[subIndex]);
                        setAttributeCombo(attributeCombo,
                                enterState[subIndex][1],
                                enterState[subIndex][2],
                                StringArrays.compond_attr[subIndex]);
                        // 属性框
                        if (Attribute_Text_State == 0) {
                            isSelected = animation.getDirection();
                            attributeCombo.selectIndex(isSelected);
                        } else {
                            isSelected = -1;
                            attributeCombo.selectIndex(-1);
                        }
                        break;
                    case 1:
                        attribute.setText(stressAttrTitle[subIndex]);
                        switch (stressState[subIndex][0]) {
                            case 0:
                                attributeCombo.setItems(StringArrays.POSITIONS[subIndex]);
                                if (subIndex == 0) {
                                    isSelected = animation.getAttributeIndex();
                                    selectState[1] = animation.getAmount() + 4;
                                } else if (subIndex == 3 || subIndex == 7) {
                                    isSelected = animation.getAttributeIndex();
                                } else if (subIndex == 6) {
                                    int font = animation.getFontStyle();
                                    fontStyle[0] = (font & 1) != 0;
                                    fontStyle[1] = (font & 2) != 0;
                                    fontStyle[2] = (font & 4) != 0;
                                    if (fontStyle[0]) {
                                        if (Attribute_Text_State == 0) {
                                            attributeCombo.selectIndex(0);
                                        } else {
                                            attributeCombo.selectIndex(-1);
                                        }
                                    } else if (fontStyle[1]) {
                                        if (Attribute_Text_State == 0) {
                                            attributeCombo.selectIndex(1);
                                        } else {
                                            attributeCombo.selectIndex(-1);
                                        }
                                    } else if (fontStyle[2]) {
                                        if (Attribute_Text_State == 0) {
                                            attributeCombo.selectIndex(2);
                                        } else {
                                            attributeCombo.selectIndex(-1);
                                        }
                                    } else {
                                        attributeCombo.setText("示例");
                                    }
                                } else if (subIndex == 8) {
                                    isSelected = animation.getAttributeIndex();
                                    selectState[1] = animation.getSecondaryAmount() + 4;
                                }
                                if (subIndex != 6) {
                                    if (Attribute_Text_State == 0) {
                                        attributeCombo.selectIndex(isSelected);
                                    } else {
                                        isSelected = -1;
                                        attributeCombo.selectIndex(-1);
                                    }
                                }
                                break;
                            case 1:
                                if (Attribute_Text_State == 0) {
                                    colorIndex = animation.getColorIndex();
                                    if (colorIndex == -1) {
                                        if (colorCombo != null) {
                                            colorCombo.setSelectedColor(ColorUtil.toColor(animation.getColor()));
                                        } else {
                                            colorCombo = new ColorCellRenderer(new ColorSource(model.getCurrentSlide().getColorScheme()));
                                            colorCombo.setSelectedColor(ColorUtil.toColor(animation.getColor()));
                                        }
                                    }
                                } else {
                                    colorIndex = -1;
                                    if (colorCombo != null) {
                                        colorCombo.setSelectedItem(null);
                                        colorCombo.setSelectedColor(null);
                                    } else {
                                        colorCombo = new ColorCellRenderer(new ColorSource(model.getCurrentSlide().getColorScheme()));
                                        colorCombo.setSelectedItem(null);
                                        colorCombo.setSelectedColor(null);
                                    }
                                }
                                setStressAttriColorCombo(attributeCombo);
                                attributeCombo.repaint();
                                break;
                            case 2:
                                attributeCombo.setHideContents(false);
                                attributeCombo.setItems(fontNames);
                                if (Attribute_Text_State == 0) {
                                    attributeCombo.setSelected2(animation.getFontName());
                                } else {
                                    attributeCombo.selectIndex(-1);
                                }
                                break;
                        }
                        break;
                    case 2:
                        if (subIndex == 7) {
                            attribute.setText(StringArrays.attrTitles[0]);
                        } else if (subIndex == 29) {
                            attribute.setText("显示比例:");
                        } else {
                            attribute.setText("方向:");
                        }
                        attributeCombo.setItems(StringArrays.compond_exit_attr[subIndex]);
                        setAttributeCombo(attributeCombo,
                                exitState[subIndex][1],
                                exitState[subIndex][2],
                                StringArrays.compond_exit_attr[subIndex]);
                        if (Attribute_Text_State == 0) {
                            isSelected = animation.getDirection();
                            attributeCombo.selectIndex(isSelected);
                        } else {
                            isSelected = -1;
                            attributeCombo.selectIndex(-1);
                        }
                        break;
                    case 3:

                        attribute.setText(StringArrays.motionState[0]);
                        attributeCombo.setItems(StringArrays.pathLockList);
                        // 路径锁定
                        ISolidObject so = null;
                        if (indexList[0] > 0xffff) {
                            so = model.getCurrentSlide().getSolidObject(animation.getObjectId());
                        } else {
                            final int rowIndex = indexList[0];
                            int id = item.getObjectId(rowIndex);
                            so = model.getCurrentSlide().getSolidObject(id);
                        }
                        if (so != null) {
                            ISolidObject pathObj = so.getAnimationPath(animation.getPathId());
                            if (pathObj != null) {
                                isLock = pathObj.isPathLock();
                                if (Attribute_Text_State == 0) {
                                    attributeCombo.selectIndex(isLock ? 1 : 0);
                                }else{
                                    attributeCombo.selectIndex(-1);
                                }
                            } else {
                                break;
                            }
                        } else {
                            isLock = false;
                            if (Attribute_Text_State == 0) {
                                attributeCombo.selectIndex(0);
                            } else {
                                attributeCombo.selectIndex(-1);
                            }
                        }
                        notEditPath = true;
                        break;
                }
            }

            if (speedDisable > 0) {				//速度框
            	speed.setText("速度:");
                speed.setEnabled(false);
                speedCombo.setEnabled(false);
            } else {
	            speed.setText("速度:");
                speed.setEnabled(true);
                speedCombo.setEnabled(true);
                type = animation.getType();
                subIndex = animation.getSubType();
                if (type == 1 && (subIndex == 4 || subIndex == 6 ||
                        subIndex == 7 || subIndex == 28 || subIndex == 30)) {
                    int animationIndexA = animation.getSpeedIndex();
                    int animationIndexB = other.getSpeedIndex();
                    if (speedState == 0) {
                        if (animationIndexA == -1 && animationIndexB == -1) {
                            float f = animation.getEndTime() - animation.getStartTime();
                            speedCombo.setItems(new Object[]{(float) BooleanConverter.round(f, 2) + " 秒", StringArrays.SET_CHANGE[0],
                                    StringArrays.SET_CHANGE[1], StringArrays.SET_CHANGE[2], StringArrays.SET_CHANGE[3],
                                    StringArrays.SET_CHANGE[4], StringArrays.SET_CHANGE[5], StringArrays.SET_CHANGE[6]});
                            speedCombo.selectIndex(0);
                            speedCount = StringArrays.SET_CHANGE.length + 1;
                            return;
                        }
                        speedCombo.setItems(StringArrays.SET_CHANGE);
                        speedCount = StringArrays.SET_CHANGE.length;
                        speedCombo.selectIndex(animationIndexA);

                    } else {
                        speedCombo.setItems(StringArrays.SET_CHANGE);
                        speedCount = StringArrays.SET_CHANGE.length;
                        speedCombo.selectIndex(-1);
                    }
                } else {

                    int speedIndexA = animation.getSpeedIndex();
                    int speedIndexB = -1;
                    speedIndexB = other.getSpeedIndex();

                    if (speedState == 0) {
                        if(speedIndexA == -1 && speedIndexB == -1) {
                            float f = animation.getEndTime() - animation.getStartTime();
                            speedCombo.setItems(new Object[]{(float) BooleanConverter.round(f, 2)+ " 秒", StringArrays.TIME[0],
                                    StringArrays.TIME[1],StringArrays.TIME[2],StringArrays.TIME[3],
                                    StringArrays.TIME[4]});
                            speedCombo.selectIndex(0);
                            speedCount = 6;
                            return;
                        }
                        speedCombo.setItems(StringArrays.TIME);
                        speedCount = StringArrays.TIME.length;
                        speedCombo.selectIndex(speedIndexA);
                    } else {
                        speedCombo.setItems(StringArrays.TIME);
                        speedCount = StringArrays.TIME.length;
                        speedCombo.selectIndex(-1);

                    }
                }
            }
        }

    }

    private boolean isAttriEquals(String[] p_CurrentAttri, String[] p_ObjAttri) {
        if ((p_CurrentAttri == null) || (p_ObjAttri == null)) {
            return false;
        }
        int length = p_CurrentAttri.length;
        if (length != p_ObjAttri.length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (!p_CurrentAttri[i].equalsIgnoreCase(p_ObjAttri[i])) {
                return false;
            }
        }
        return true;
    }

    private void setAttributeCombo(CollapsibleList p_list, int p_resIconId, int p_resMnemonicId,
            String[] p_options) {
        p_list.setItems(p_options);

        int length = p_options != null ? p_options.length : 0;
        ImageIcon[] icons = p_resIconId != -1 ? menuIcon[p_resIconId] : null;
        char[] mnemonic1 = p_resMnemonicId != -1 ? mnemonic[p_resMnemonicId] : null;

        menuItem = new MenuButton[length];
        select = new boolean[length];
        for (int i = 0; i < length; i++) {
            select[i] = isSelected == i;
            menuItem[i] = MenuButton.createWithOptions(p_options[i], icons != null ? icons[i] : null,
                    mnemonic1[i], select[i]);
            menuItem[i].addActionListener(this);
            p_list.add(menuItem[i]);
        }
    }

    private void setFontAttriCombo(CollapsibleList p_list, int p_resIconId, int p_resMnemonicId,
            String[] p_options) {
        p_list.setItems(p_options);

        int count = p_options != null ? p_options.length : 0;
        ImageIcon[] icons = p_resIconId != -1 ? menuIcon[p_resIconId] : null;
        char[] mnemonic1 = p_resMnemonicId != -1 ? mnemonic[p_resMnemonicId] : null;

        for (int i = 0; i < count; i++) {
            fontMenu[i] = MenuButton.createWithOptions(p_options[i], icons != null ? icons[i] : null, mnemonic1[i],
                    fontStyle[i]);
            fontMenu[i].addActionListener(this);
            p_list.add(fontMenu[i]);
        }
    }

    private void setStressAttriCombo(CollapsibleList p_list, int p_resMnemonicId, int separateIndex,
            String[] p_options) {
        p_list.setItems(p_options);

        int count = p_options != null ? p_options.length : 0;
        char[] mnemonic1 = p_resMnemonicId != -1 ? mnemonic[p_resMnemonicId] : null;

        stressMenuItem = new MenuButton[count];
        stressSelect = new boolean[count];
        for (int i = 0; i < count; i++) {
            if (i <= separateIndex) {
                stressSelect[i] = i == selectState[0];
                if (stressSelect[i]) {
                    p_list.selectIndex(i);
                }
            } else {
                stressSelect[i] = i == selectState[1];
            }

            stressMenuItem[i] = MenuButton.createWithOptions(p_options[i], null, mnemonic1[i], stressSelect[i]);
            stressMenuItem[i].addActionListener(this);
            p_list.add(stressMenuItem[i]);
            if (i == separateIndex) {
                p_list.addSeparator();
            }
        }
    }

    private void setStressAttriColorCombo(CollapsibleList p_list) {
        if (colorCombo == null) {
            colorCombo = new ColorCellRenderer(new ColorSource(model.getCurrentSlide().getColorScheme()));
        }

        p_list.setCellRenderer(colorCombo);

        moreMenu = MenuButton.createWithListener("\u5176\u4ed6\u989c\u8272(M)...", 'M', 1, this);

        colors = model.getCurrentSlide().getColorScheme().getColors();

        if (colorIndex >= 0 && colorIndex <= 7) {
            color = colors[colorIndex];
        } else if (colorIndex >= 64 && colorIndex <= 103) {
            color = (Color) WindowKeyHandler.sendToHandler(null, (colorIndex & 0x3F) + 256, null);
        } else if (colorIndex == -1) {
            color = colorCombo.getColor();
        }

        if (color != null) {
            colorCombo.setDefaultColor(color);
            colorCombo.setColor(color);
        }

        int selectIndex = colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1;

        colorPanel = ColorPalette.createMenuGroup(p_list, null, null, null, this, color,
                moreMenu, selectIndex != -1 ? 1 : -1);
        colorPanel.addStandardColors(this, 0, colors, ColorStrings.names, selectIndex);
    }

    private void setPathAttributeCombo(CollapsibleList p_list) {
        pathU = MenuButton.createWithOptions(PathStrings.menuLabels[0], null, 'U', !isLock);
        p_list.add(pathU);
        pathU.addActionListener(this);
        pathL = MenuButton.createWithOptions(PathStrings.menuLabels[1], null, 'L', isLock);
        p_list.add(pathL);
        pathL.addActionListener(this);
        p_list.addSeparator();
        pathE = MenuButton.createWithOptions(PathStrings.menuLabels[2], menuIcon[3][2], 'E', isEdit);
        p_list.add(pathE);
        pathE.addActionListener(this);
        pathE.setEnabled(!notEditPath);
        pathR = MenuButton.createFull(PathStrings.menuLabels[3], menuIcon[3][3], null, 82, 0, 0);
        p_list.add(pathR);
        pathR.addActionListener(this);
    }

    public void setPathEdit(boolean p_Edit) {
        isEdit = p_Edit;
    }

    public void delAction() {

        int[] selectItems = list.getSelection();
        if (selectItems != null) {
            int length = selectItems.length;
            CompoundEdit compoundEdit = new CompoundEdit();
            for (int i = length - 1; i >= 0; i--) {
                // Values above 65535 address a trigger group (high half, 1-based) and an effect in it (low half).
                if (selectItems[i] > 65535) {
                    int index0 = selectItems[i] / 65536 - 1;
                    short index1 = (short) selectItems[i];
                    int[][] springList = animationList.getTriggerTable();

                    AnimationEffect effect = animationList.getTriggerEffect(index0, index1);
                    ISolidObject pathObj = null;
                    if (effect.getCategory() == 3) {
                        int targetId = effect.getObjectId();
                        ISolidObject shape = model.getCurrentSlide().getShapeById(targetId);
                        pathObj = shape.getAnimationPath(effect.getPathIndex());
                        shape.removeAnimationPath(effect.getPathIndex());
                        view.getAppSystem().getMediator().getView().setLineEdit(false);
                        ((Component) mediator.getView()).repaint();
                    }
                    CellCommand animationEdit = animationList.removeTriggerEffect(springList[index0][0],
                            index0, index1 + 1);

                    if (pathObj != null) {
                        ((AnimationEdit) animationEdit).setRemovedPath(pathObj);
                    }
                    compoundEdit.addEdit(animationEdit);
                    mediator.refreshAnimation(model.getCurrentSlide(), null, false, true);

                } else {
                    AnimationEdit effect = new AnimationEdit(animationList, model, 2);

                    effect.setBeforeState(animationList.getMainList().getEffectData(),
                            animationList.getMainList().getObjectData());
                    AnimationEffect animation = item.getEffect(selectItems[i]);

                    if (animation == null) {
                        return;
                    }

                    refreshAnimationScheme(item, selectItems[i]);

                    if (animation.getCategory() == 3) {
                        int targetId = item.getObjectId(selectItems[i]);
                        ISolidObject shape = model.getCurrentSlide().getShapeById(targetId);
                        if (shape != null) {
                            effect.setRemovedPath(shape.getAnimationPath(animation.getPathIndex()));
                            shape.removeAnimationPath(animation.getPathIndex());
                            view.getAppSystem().getMediator().getView().setLineEdit(false);
                            ((Component) mediator.getView()).repaint();
                        }
                    }
                    item.removeEffect(selectItems[i]);
                    effect.setAfterState(animationList.getMainList().getEffectData(),
                            animationList.getMainList().getObjectData());
                    compoundEdit.addEdit(effect);
                    mediator.refreshAnimation(model.getCurrentSlide(), null, true, false);
                }
            }
            compoundEdit.end();
            model.fireUndoableEditUpdate(compoundEdit, "\u52a8\u753b\u8bbe\u7f6e");

            resetList(item.getCount());
            int ItemLength = listVector.size();
            if (ItemLength > 0) {
                if (selectItems[length - 1] > ItemLength - 1) {
                    list.setSelectedIndices(new int[] { ItemLength - 1 }, list.isMultiSelect());
                } else {
                    list.setSelectedIndices(list.getSelection(), list.isMultiSelect());
                    setSelectedState();
                }
            } else {
                list.setItems(0, null, ItemLength, null, null);
                list.setSelectedIndices(null, list.isMultiSelect());
                setPaneState(false);
                addMenu.setEnabled(mediator.getSelectedObjects() == null ? false : true);
            }
            setPlayButtonState(item.getCount());
        }
        setAnimationImage();
    }

    public void setAnimationImage() {
        int resource = model.getViewMode();
        if (resource == 5) {
            view.repaint();
        } else if (resource >= 0 && resource < 3 && model.getCurrentIndex() >= 0) {
            view.repaint();
        }
    }

    private void setSlideList() {
        refreshList();

        if (model == null || model.getCurrentSlide() == null) {
            addMenu.setEnabled(false);
            setPaneState(false);
            clearList();
            list.setEnabled(false);
            play.setEnabled(false);
            autoCheck.setEnabled(false);
            show.setEnabled(false);
            return;
        }

        if (list.getSelection() != null) {
            if (animationList != null) {
                resetList(item.getCount());
            }

            setSelectedState();
            return;
        }
        addMenu.setEnabled(false);
        setPaneState(false);
        int type = model.getViewMode();

        if (model.getSlideCount() == 0) {
            show.setEnabled(false);
            if (type != 5) {
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(type == 8);
            } else if (view.isLocked()) {
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(false);
            } else {
                animationList = model.getCurrentSlide().getAnimationModel();
                item = animationList.getMainList();
                int length = item.getCount();
                list.setEnabled(true);
                autoCheck.setEnabled(true);
                resetList(length);
            }
        } else if (type >= 0 && type < 3) {
            if (view.isLocked()) {
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(false);
                show.setEnabled(true);
            } else if (model.getCurrentSlide() != null) {
                animationList = model.getCurrentSlide().getAnimationModel();
                item = animationList.getMainList();

                int length = item.getCount();
                list.setEnabled(true);
                autoCheck.setEnabled(true);
                show.setEnabled(true);
                resetList(length);
            } else {
                addMenu.setEnabled(false);
                setPaneState(false);
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(false);
                show.setEnabled(false);
            }
        } else if (type == 5) {
            if (view.isLocked()) {
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(false);
                show.setEnabled(true);
            } else {
                animationList = model.getCurrentSlide().getAnimationModel();
                item = animationList.getMainList();
                int length = item.getCount();
                list.setEnabled(true);
                autoCheck.setEnabled(true);
                show.setEnabled(true);
                resetList(length);
            }
        } else if (type == 3) {
            clearList();
            list.setEnabled(false);
            show.setEnabled(true);

            if (model.getSelectedSlideCount() > 1) {
                play.setEnabled(false);
                autoCheck.setEnabled(false);
                return;
            }
            if (model.getCurrentSlide() != null) {
                setPlayButtonState(item != null ? item.getCount() : 0);
            } else {
                play.setEnabled(false);
            }
            autoCheck.setEnabled(model.getCurrentSlide() != null);
        } else {
            clearList();
            list.setEnabled(false);
            play.setEnabled(false);
            autoCheck.setEnabled(type == 9 || type == 8);
            show.setEnabled(true);
        }
    }

    public void resetList(int pageIdx) {

        if (model == null || model.getCurrentSlide() == null) {
            addMenu.setEnabled(false);
            setPaneState(false);
            clearList();
            list.setEnabled(false);
            play.setEnabled(false);
            autoCheck.setEnabled(false);
            show.setEnabled(false);
            return;
        }

        clearList();
        listVector.clear();
        tipList.clear();

        initAnimationList(pageIdx);
        this.setList(true);
        setPlayButtonState(pageIdx);

        if (animationList == null || (pageIdx == 0 && animationList.getTriggerCount() == 0)) {
            list.setSelectedIndices(null, list.isMultiSelect());
            setPaneState(false);

            if (mediator.getSelectedObjects() != null) {
                boolean isAnimationPlaceHold = false;

                ISolidObject[] objs = mediator.getSelectedObjects();
                if (objs != null) {
                    objs = SolidObjects.normalize(objs);
                    if (objs != null) {
                        int numObjs = objs.length;
                        for (int i = 0; i < numObjs; i++) {
                            if (objs[i] != null) {
                                if (objs[i].isGroup()) {
                                    ISolidObject[] groupObjs = objs[i].getObjects();
                                    if (groupObjs != null) {
                                        int groupObjSize = groupObjs.length;
                                        for (int j = 0; j < groupObjSize; j++) {
                                            if ((groupObjs[j] != null)
                                                    && (groupObjs[j].getObjectType() == 8)) {
                                                isAnimationPlaceHold = true;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    int objectType = objs[i].getObjectType();
                                    if ((objectType == 8)
                                            || (objectType != 20)
                                            && objs[i].getParentObject() != null) {
                                        isAnimationPlaceHold = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                addMenu.setEnabled(!isAnimationPlaceHold);
            } else {
                addMenu.setEnabled(false);
            }
        }
        setSpringList();
    }

    private void clearList() {
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.getGroupCount(); i++) {
            list.setItems(i, null, 0, null, null);
        }
    }

    private void setPlayButtonState(int pageIdx) {
        AnimationEffectList groupTitleAnimation = null;
        SlideRef slide = null;
        if (model.getCurrentSlide() != null) {
            slide = model.getCurrentSlide();

            int i = slide.getSlideType();
            if (pageIdx == 0) {
                if (i == 4) {
                    groupTitleAnimation = ((ImageFrame) slide).getSource().getAnimationModel().getMainList();
                }
            }
        } else {
            return;
        }

        if (groupTitleAnimation != null && groupTitleAnimation.getCount() > 0 || slide.getEffectCount() > 0) {
            play.setEnabled(true);
        } else {
            boolean isGroup = pageIdx > 0 || slide.getEffectCount() > 0;
            play.setEnabled(isGroup);
        }
    }

    private void setList(boolean proc) {
        if (!proc) {
            return;
        }
        int listLen = listVector.size();

        Object[] listItem = new Object[listLen];
        for (int i = 0; i < listLen; i++) {
            listItem[i] = listVector.get(i);
        }

        int tipLen = tipList.size();
        Object[] tipItem = new Object[tipLen];

        for (int i = 0; i < tipLen; i++) {
            tipItem[i] = tipList.get(i);
        }

        list.setItems(0, null, listLen, listItem, listLen == tipLen ? tipItem : null);
    }

    private void setSpringList() {
        triggerTipList.clear();
        SlideRef slide = model.getCurrentSlide();
        if (slide != null) {
            animationList = slide.getAnimationModel();

            springList = animationList.getTriggerTable();

            int listLength = animationList.getTriggerCount();
            int[] animationNumList = new int[listLength];

            for (int i = 0; i < listLength; i++) {
                String title = "\u89e6\u53d1\u5668:";
                animationNumList[i] = animationList.getTriggerEffectCount(i);
                if (animationNumList[i] == 0) {
                    continue;
                }

                ItemCellPanel[] listItemList = new ItemCellPanel[animationNumList[i]];

                String name = model.getCurrentSlide().getObjectName(springList[i][0]);

                String text;
                String titleText = animationList.getText(model.getCurrentSlide().getShapeById(springList[i][0]));

                if (titleText != null) {
                    if ((titleText.trim().length() == 0) && titleText.length() != 0
                            && (titleText.charAt(0) == '\r' || titleText.charAt(0) == '\n')) {
                        text = name;
                    } else {
                        text = name.concat(" :  ").concat(titleText);
                    }
                } else {
                    text = name;
                }

                if (text == null) {
                    continue;
                }

                title = title.concat(" ").concat(text);
                for (int k = 0; k < animationNumList[i]; k++) {
                    AnimationEffect effect = animationList.getTriggerEffect(i, k);
                    if (effect == null) {
                        continue;
                    }

                    boolean showTextContent = effect.getParagraphIndex() > -1
                            || (effect.getTextMode() == 0) && !effect.isByObject();
                    int targetId = effect.getObjectId();

                    String textContent = animationList.getText(model.getCurrentSlide().getShapeById(targetId));
                    if (textContent != null) {
                        if ((textContent.trim().length() == 0) && textContent.length() != 0
                                && (textContent.charAt(0) == '\r' || textContent.charAt(0) == '\n')) {
                            showTextContent = false;
                        }
                    } else {
                        showTextContent = false;
                    }

                    name = showTextContent ? ""
                            : model.getCurrentSlide().getObjectName(effect.getObjectId());

                    if (name != null) {
                        if (showTextContent) {
                            int levelIndex = effect.getParagraphIndex();
                            if (levelIndex > -1) {
                                textContent = ErrorLogger.getParagraphText(
                                        model.getCurrentSlide().getShapeById(effect.getObjectId()), levelIndex);
                            }
                        }
                        listItemList[k] = getAnimationComp(effect, k + 1, name, textContent, true);
                    }
                }

                int listLen = triggerTipList.size();

                Object[] tipItem = new Object[listLen];
                for (int j = 0; j < listLen; j++) {
                    tipItem[j] = triggerTipList.get(j);
                }
                list.setItems(i + 1, title, animationNumList[i], listItemList,
                        animationNumList[i] == listLen ? tipItem : null);

                triggerTipList.clear();
            }
        }
    }

    public void openPathDialog() {
        openOptionDialog(0);
    }

    public void openOptionDialog(int pageId) {
        int[] selectItems = list.getSelection();
        if (selectItems != null) {
            int length = selectItems.length;
            if (length != 1) {
                AnimationEffect[] selectAnimations = new AnimationEffect[length];
                for (int i = 0; i < length; i++) {
                    selectAnimations[i] = getSelectedAnimation(selectItems[i]);
                }
                AnimationDialog dialog = new AnimationDialog(view.getAppSystem().getFrame(),
                        true, model.getCurrentSlide(), selectAnimations,
                        mediator.getEffectTargets(selectAnimations), pageId, selectItems, this);
                dialog.show();
            } else {
                int index0 = -1;
                if (selectItems[0] > 65535) {
                    index0 = selectItems[0] / 65536 - 1;
                    short animationId = (short) selectItems[0];

                    AnimationEffect effect = animationList.getTriggerEffect(index0, animationId);

                    int shapeId = effect.getObjectId();
                    String selectedText = AnimationNames.getName(effect);

                    ISolidObject shape = model.getCurrentSlide().getShapeById(shapeId);
                    if (shape == null) {
                        return;
                    }
                    String shapeText = animationList.getText(shape);

                    int selectSubEffect = 0;
                    int type = shape.getObjectType();

                    if ((shapeText != null) && !shape.isPGFreeTable() && type != 13) {
                        boolean showTextContent = effect.getTextMode() == -1;
                        selectSubEffect = showTextContent ? 0 : 1;
                    }

                    if (effect.getCategory() == 4) {
                        int soundType = shape.getObjectType();
                        if (soundType == 5) {
                            selectSubEffect = 2;
                            selectedText = selectedText.concat(" ").concat("\u58f0\u97f3");
                        } else if (soundType == 6) {
                            selectSubEffect = 3;
                            selectedText = selectedText.concat(" ").concat("\u5f71\u7247");
                        } else if (soundType == 12) {
                            selectSubEffect = 4;
                            selectedText = selectedText.concat(" ").concat("CD \u4e50\u66f2");
                        }
                    }

                    if (shape.isSmartArt()) {
                        selectSubEffect = 0;
                        if (shape.isSmartArt()) {
                            DragContext context = SmartArtLookup.find(shape);
                            if (context != null) {
                                smartartType = context.getSmartArt_Type();
                            } else {
                                smartartType = shape.getSmartArt_Type();
                            }
                        }
                    }

                    AnimationDialog dialog = new AnimationDialog(model.getCurrentSlide(),
                            shapeId, index0, animationId,
                            view.getAppSystem().getFrame(), true,
                            selectedText, selectSubEffect, pageId,
                            effect.getCategory() == 3, shape.isSmartArt(),
                            this);
                    dialog.show();
                } else {
                    index0 = selectItems[0];
                    AnimationEffect effect = item.getEffect(index0);
                    if (index0 >= item.getCount()) {
                        return;
                    }

                    int shapeId = item.getObjectId(index0);

                    ISolidObject shape = model.getCurrentSlide().getShapeById(shapeId);
                    if (shape == null) {
                        return;
                    }
                    String shapeText = animationList.getText(shape);
                    int type = shape.getObjectType();

                    boolean showTextContent = false;

                    if ((shapeText != null) && !shape.isPGFreeTable() && type != 13) {
                        showTextContent = effect.getTextMode() == -1 ? false : true;
                    }

                    String selectedText = getAnimationName(0, index0);
                    int selectSubEffect = showTextContent ? 1 : 0;

                    if (effect.getCategory() == 4) {
                        int soundType = shape.getObjectType();
                        if (soundType == 5) {
                            selectSubEffect = 2;
                            selectedText = selectedText.concat(" ").concat("\u58f0\u97f3");
                        } else if (soundType == 6) {
                            selectSubEffect = 3;
                            selectedText = selectedText.concat(" ").concat("\u5f71\u7247");
                        } else if (soundType == 12) {
                            selectSubEffect = 4;
                            selectedText = selectedText.concat(" ").concat("CD \u4e50\u66f2");
                        }
                    }
                    if (shape.isSmartArt()) {
                        selectSubEffect = 0;
                        DragContext context = SmartArtLookup.find(shape);
                        if (context != null) {
                            smartartType = context.getSmartArt_Type();
                        } else {
                            smartartType = shape.getSmartArt_Type();
                        }
                    }
                    AnimationDialog dialog = new AnimationDialog(model.getCurrentSlide(), 0,
                            index0, view.getAppSystem().getFrame(), true,
                            selectedText, selectSubEffect, pageId,
                            effect.getCategory() == 3, shape.isSmartArt(), this);
                    dialog.show();
                }
            }
        }
    }

	/**
	 * 根据颜色索引设置颜色下拉框的颜色
	 */
	private void setColorCombo(){
		if(animationType == 1){
			if(stressState[effectIndex][0] == 1){
				if(colorCombo != null){
					if(colorIndex >=0 && colorIndex <= 7){			//根据所存储的颜色索引值，确定颜色值
						color = colors[colorIndex];
					}
					else if(colorIndex >= 64 && colorIndex <= 103){
						color = (Color) WindowKeyHandler.resolveColor(null, (colorIndex & 0x3f) + 0x100, null);
					}
					else if(colorIndex == -1){
						color = colorCombo.getSelectedColor();
					}
					if(color != null){
						colorCombo.setSelectedColor(color);		//设置选择的颜色
					}
				}
			}
		}
	}

	@Override
	public CellCommand refreshComp(int index, boolean modelChange) {
		AnimationEffectList list;
		AnimationEffect effect;
		for (int i=0; i<animationList.getListCount(); i++){
			list = animationList.getList(i);
			for (int j=0; j<list.getEffectCount(); j++){
				effect = list.getEffect(j);
				if ( i>0 && effect.getTriggerType() == 0 && j>0) {
					resetList(item.getEffectCount());
				}
			}
		}
		return null;
	}

	@Override
	public void modelChanged(SelectionEvent se) {
		int kind = se.getKind();
		if (kind == 115) {
			//Update selection
			setSelectedState();
			if(animationList!=null)
			{
		    resetList(item.getEffectCount());
			}
		} else if (kind == 116 || kind == 117 || kind == 118) {
			if(animationList!=null)
			{
		    	resetList(item.getEffectCount());
			}
		} else {
			setSlideList();
		}
	}
	
	@Override
	public void objectChanged(ObjectChangeEvent ce) {
		int kind = ce.getChangeKind();
		if ((kind == 201 
				|| kind == 203) && animationList!=null) {
			resetList(item.getEffectCount());
		}
	}

	@Override
	public void stateChanged(Object obj) {
		
		if(!(obj instanceof ChangeEventFactory))
			return;
		ChangeEventFactory cef = (ChangeEventFactory) obj;
		int t = cef.getType();
		
		if (t != 1000) {
			return;
		}
		if (list == null) {
			return;
		}
		int[] selections = list.getSelection();
		if (selections == null) {
			return;
		}
		int length = selections.length;
		AnimationEffect effect;
		// A single selection is fired as its own edit; several are gathered into one CompoundEdit so
		// one undo reverts them all.
		CompoundEdit ce = length == 1?null:new CompoundEdit();
		for(int i = 0; i < length; i++){
			effect = getSelectedAnimation(selections[i]);
			if (effect == null) {
				return;
			}
			ISolidObject so = null;
			if(selections[i] > 65535){
				int shapeIndex = effect.getShapeIndex();
				SlideRef slideRef = model.getCurrentSlide();
				so = slideRef.getShapeById(shapeIndex);
			}
			else{
				int shapeIndex = item.getShapeIndexAt(selections[i]);
				SlideRef slideRef = model.getCurrentSlide();
				so = slideRef.getShapeById(shapeIndex);
			}

			//获取动画路径
			ISolidObject p = so.getAnimationPath(effect.getPathIndex());
			if(p != null){
				//设置新的动画路径
				AnimationEdit editor = new AnimationEdit(effect, model);
				editor.setRange(1, -2, -1, -1);
				editor.setPath(p);
				if(ce == null){
					model.fireUndoableEditUpdate(editor,"动画设置");
				}
				else{
					ce.add(editor);
				}
			}
		}
		if(ce != null && !ce.isEmpty()) {
		    model.fireUndoableEditUpdate(ce, "动画设置");
		}
		if (mayAutoPlay()) {
			view.getCommands().runAction(6);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		if(e.getSource() == attributeCombo){
			setColorCombo();
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if(e.getSource() == attributeCombo){
			setColorCombo();
		}
		
	}
	
	public boolean mayAutoPlay() {
		return autoCheck.isSelected();
	}
	public void setMayAutoPlay(boolean b) {
		autoCheck.setSelected(b);
	}

	/**
	 * 返回表示是否只支持单词动画
	 */
	public boolean isOnlyWordsAnimation(int list, int value) {
		return isOnlyWordsAnimation(list, value, false);
	}

	public boolean isOnlyWordsAnimation(int list, int value, boolean smartartSlideText) {
		short[][] animateStatus = null;
		
		switch(list){
		case 0:				//进入动画
			if(smartartSlideText) return false;
			animateStatus = AnimationStates.entranceStates;
			break;
		case 1:				//强调动画
			if(smartartSlideText && value != 10 && value != 11)	 return false;
			animateStatus = AnimationStates.emphasisStates;
			break;
		case 2:				//退出动画
			if(smartartSlideText) return false;
			animateStatus = AnimationStates.exitStates;
			break;
		default:
			return false;
		}
		
		for (int i = 0; i < animateStatus.length; i++){
			int totalItem = animateStatus[i].length;			//每行列表中的条目
			int count = i;
			int sum = 0;
			
			while (--count >= 0){
				sum += animateStatus[count].length;				//获取在此动画列表中此行第一个条目的序号
			}
			
			for (int j = 0; j < totalItem; j++){
				if ((animateStatus[i][j] & 0x0001) == 0){
					if (sum + j == value){
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * 多页时，若效果所在形状为占位符，则重新设置页面模式
	 * @param list 动画效果列表
	 * @param index 效果在列表中的索引
	 */
	private void refreshAnimationScheme(AnimationEffectList list, int index) {
		if (index > 65535) {
			return;
		}
		SlideRef slideRef = model.getCurrentSlide();
		int pageCount = slideRef.getPageCount();
		if (pageCount > 1) {
			int shapeIndex = list.getShapeIndexAt(index);
			ISolidObject shape = slideRef.getShapeById(shapeIndex);
			int phType = shape.getPlaceHolderType();
			if (PlaceHolderTypes.isPlaceholderPicture(phType)			//占位符类型
				|| PlaceHolderTypes.isPlaceholderChart(phType) 
				|| phType == 1 
				|| phType == 2 
				|| phType == 3
				|| phType == 10)
			{
				slideRef.setPageMode(1, -1);
			}
		}
	}
	
	/**
	 * 停止文字录入
	 */
	@Override
	public void stopTextEdit() {
		ShapeView view = model.getEditor().getView();
		if(view != null){
			view.stopEdit();
		}
	}

	@Override
	public void itemSelectedAction(int[] na) {
		list.setSelectedIndices(na, list.isMultiSelect());
	}
	
	private void refreshList() {
		if (model != null) {
			SlideRef sr = model.getCurrentSlide();
			if(sr != null) {
				animationList = sr.getEffectListModel();
				item = animationList.getCurrentList();				
			}
		}
	}
	
	/**
	 * 根据选择项，返回对应动画效果在当前显示动画列表中的起始索引
	 * 
	 * @return 动画效果顺序索引的整型数组
	 */
	private int[]	getInListIndex(int[] lis, int[] eis) {
		refreshList();
		
		groupIndexs = getInfoIndexs(animationList, true);

		int length = lis.length;
		int[] ns = new int[length];
		for (int i = 0; i < length; ++i) {
			Integer v = (Integer) groupIndexs.get(lis[i] + " " + eis[i]);
			if (v != null) {
				ns[i] = v.intValue();
			}
		}
		return ns;
	}
	
	private Hashtable getInfoIndexs(AnimationEffectListModel model, boolean isForceUpdate) {
		if (model != null && (isForceUpdate || groupIndexs == null)) {
			groupIndexs = new Hashtable();
			
			int index = 0;
			AnimationEffectList firstList = model.getCurrentList();
			if (firstList != null) {
				int count = firstList.getEffectCount();
				for (int j = 0; j < count; j++) {
					groupIndexs.put("0 " + j, Integer.valueOf(index++));
				}
			}
			
			int[][] lists = model.getLists();
			if(lists != null) {
				for(int i = 0, length1 = lists.length; i < length1; ++i) {
					for(int j = 0, length2 = lists[i].length; j < length2-1; ++j) {
						groupIndexs.put((i+1) + " " + j, Integer.valueOf(index++));
					}
				}
			}
		}
		
		return groupIndexs;
	}
	
	/**
	 * 按拖动信息调整动画顺序
	 * @return 列表索引 * 65536 + 效果索引，无法调整时返回 -1
	 */
	private int adjustAnimationSeq(int[][] navs, boolean up) {
		SlideRef sr = model.getCurrentSlide();
		if (navs == null || navs.length <= 1 || sr == null) {
			return -1;
		}

		CompoundEdit ce = new CompoundEdit();
		
		animationList = sr.getEffectListModel();
		item 		  = animationList.getCurrentList();
		int ec = item.getEffectCount();
		
		int[][] lists = animationList.getLists();	// 原有的其余列表
		int length = navs.length;
		
		
		AnimationEdit ae1 = new AnimationEdit(animationList, model, -1);
		ae1.setOld(animationList.getCurrentList().getIds(), animationList.getCurrentList().getOrders());
		
		AnimationEdit ae2 = null;
		if(lists != null) {
			ae2 = new AnimationEdit(sr, animationList, 7);
			ae2.setOldLists(lists.clone());
		}
		
		// 计算当前拖动的最终目标位置
		int ei = -1, li = -1;
		
		if (up) {	// 向上交换，即元素序号变小
			if (navs[0][0] == 0) {
				li = 0;
				ei = navs[1][0] - 1;
			} else if(navs[0][0] == 1) {
				if(navs[1][0] == 0) {
					li = 0;
					ei = ec;
				} else {
					li = 1;
					ei = navs[1][0] - 1;
				}
			} else {
				if(navs[1][0] == 0) {
					li = navs[0][0] - 1;
					ei = lists[li - 1].length - 1;
				} else {
					li = navs[0][0];
					ei = navs[1][0] - 1;
				}
			}
		} else {	// 向下交换，即元素序号变大
			int last1 = navs[length-1][1];
			if (navs[0][length-2] == 0) {
				if(last1 == ec - 1) {
					if(lists == null) {
						ei = -1;
					} else {
						li = 1;
						ei = 0;
					}
				} else {
					li = 0;
					ei = last1 - navs[1][1] + navs[1][0] + 1;
				}
				
			} else {
				if(last1 < lists[navs[0][length-2] - 1].length - 2) {
					li = navs[0][length-2];
					ei = last1 - navs[length-1][1] + navs[length-1][0] + 1;
				} else if(navs[0][length-2] < lists.length) {
					li = navs[0][length-2] + 1;
					ei = 0;
				}
			}
		}
		if (ei < 0) {
			return -1;
		}

		// 移除所拖动的列表或效果
		int fis = li;	// final li
		List<AnimationEffect> selectedEffects = new ArrayList<AnimationEffect>();	// 暂存选中的效果对象
		Hashtable<Integer, Integer> ht = new Hashtable<Integer, Integer>();
		for(int i = 0; i < length - 1; ++i) {
			int[] arr = navs[i+1];
			int n = arr[1] - arr[0] + 1;	// 拖动长度
			if(navs[0][i] == 0) {	// 即有拖动原始动画列表的情形
				int[] ids = item.getIds();
				int[] oo  = item.getOrders();

				AnimationEffect effect;
				for(int j = arr[0]; j <= arr[1]; ++j) {
					effect = item.getEffect(j);
					if(effect != null) {
						selectedEffects.add(effect);
						
						effect.setOrder(oo[j]);
					}
				}
				
				if(n == ec) {	// 全部移除
					animationList.removeList(0);
					if(fis == 0) {
						fis = 1;
					}
				} else {	// 部分移除
					int[] ni = new int[ec - n];	// 移除后的动画效果列表
					int[] no = new int[ec - n];
					System.arraycopy(ids, 0, ni, 0, arr[0]);
					System.arraycopy(oo, 0, no, 0, arr[0]);
					System.arraycopy(ids, arr[1] + 1, ni, arr[0], ec - arr[1] - 1);
					System.arraycopy(oo, arr[1] + 1, no, arr[0], ec - arr[1] - 1);
					item.setIds(ni);
					item.setOrders(no);
				}
			} else {	// 拖动的是其余列表的效果
				for(int j = arr[0]; j <= arr[1]; ++j) {	// 暂存选中的效果
					selectedEffects.add(animationList.getEffect(navs[0][i] - 1, j));
				}
				
				if(n == lists[navs[0][i] - 1].length - 1) {	// 全部移除
					ht.put(navs[0][i] - 1, navs[0][i] - 1);	// 被移除列表的索引，将在随后做真正移除
					if(fis > navs[0][i] - 1) {	// 最终插入的索引需要在拖动列表以后
						--fis;
					}
				} else {	// 部分移除
					int[] sis = lists[navs[0][i] - 1];
					int[] ri  = new int[sis.length - n];	// 移除后的动画效果列表
					System.arraycopy(sis, 0, ri, 0, arr[0] + 1);
					System.arraycopy(sis, arr[1] + 2, ri, arr[0] + 1, sis.length - arr[1] - 2);
					lists[navs[0][i] - 1] = ri;
				}
			}
		}
		
		// 向指定列表插入拖动的动画效果
		int sn = selectedEffects.size();
		if(li == 0) {	// 插入到首列表
			int length1 = item.getEffectCount();
			int[] ids = item.getIds();
			int[] oo  = item.getOrders();
			int[] ni = new int[length1 + sn];
			int[] no = new int[length1 + sn];
			if(ids != null && length1 > 0) {
				System.arraycopy(ids, 0, ni, 0, ei);
				System.arraycopy(oo, 0, no, 0, ei);
				System.arraycopy(ids, ei, ni, ei + sn, length1 - ei);
				System.arraycopy(oo, ei, no, ei + sn, length1 - ei);
			}
			
			AnimationEffect effect;
			for(int i = ei; i < ei + sn; ++i) {
				effect = selectedEffects.get(i - ei);
				ni[i] = effect.getId();
				no[i] = effect.getOrder();	// 记录原始顺序
			}
			
			item.setIds(ni);
			item.setOrders(no);
			
			// 真正移除空列表
			int n = ht.size();
			if(n > 0) {
				int tlc = lists.length;	// tlc: 动画列表中临时总个数
				int[][] rs = new int[tlc - n][];
				for(int i = 0, j = 0; i < tlc; ++i) {
					if(ht.get(Integer.valueOf(i)) == null) {
						rs[j] = lists[i];
						++j;
					}
				}
				sr.setLists(rs);
			}
		} else {	// 插入到其余列表
			int index = li - 1;
			int[] cs = lists[index];		// 需添加的动画效果列表
			int[] ds = new int[cs.length + sn];	// 插入后的动画效果列表
			System.arraycopy(cs, 0, ds, 0, ei + 1);
			System.arraycopy(cs, ei + 1, ds, ei + 1 + sn, cs.length - ei - 1);

			int i = 0, k = 0;
			for(i = ei + 1; i < ei + sn + 1; ++i) {
				AnimationEffect o = selectedEffects.get(k++);
				ds[i] = o.getOrder();
				o.setSourceId(o.getId());
			}
			
			lists[index] = ds;
			
			// 真正移除空列表
			int n = ht.size();
			if(n > 0) {
				int length1 = lists.length;
				int[][] rs = new int[length1 - n][];
				for(i = 0, k = 0; i < length1; ++i) {
					if(ht.get(Integer.valueOf(i)) == null) {
						rs[k] = lists[i];
						++k;
					}
				}
				lists = rs;
			}
			
			sr.setLists(lists);	// 只更新其余列表
		}
		
		int nin = fis * 65536 + ei;

		ae1.setNew(animationList.getCurrentList().getIds(), animationList.getCurrentList().getOrders());
		ce.add(ae1);
		if (ae2 != null) {
			if(sr.getLists() == null) {
				ae2.setNewLists(null);
			} 
			else {
				ae2.setNewLists(lists.clone());
			}
			ce.add(ae2);
		}

		// Both list edits go into one CompoundEdit so a single undo restores the order.
		ce.close();
		model.fireUndoableEditUpdate(ce, "动画设置");
		
		return nin;
	
	}

	@Override
	public void setPlayButton() {
	
		play.setText("播放");
		play.setIcon(IconLoader.loadIcon(mediaIconConst[0]));
		
		
	}

	/**
	 * 获取所选元素的类型 -- 是否为SmartArt
	 */
	public int getSmartartType() {
		return smartartType;
	}

	/**
	 * 设置所选元素smartart的类型
	 */
	public void setSmartartType(int smartartType) {
		this.smartartType = smartartType;
	}
	@Override
	public void keyTyped(KeyEvent e) { }

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getSource() == list){
			int keyCode = e.getKeyCode();
			int modifiers = e.getModifiers();
			if (modifiers == KeyEvent.CTRL_MASK && (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)) {
				int[] selections = list.getSelection();
				if (selections != null) {
					for (int selection : selections) {
						AnimationEffect effect = getSelectedAnimation(selection);		//表示当前动画效果
						if (effect != null && effect.getType() == 3
								&& effect.isCustomPath()){
					        if (keyCode == KeyEvent.VK_UP) {
					        	effect.setDirection(1);
					        } else {
					        	effect.setDirection(0);
					        }
						}
					}
				}
			}
			else if (keyCode == KeyEvent.VK_HOME || keyCode == KeyEvent.VK_END 
					|| keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN 
					|| keyCode == KeyEvent.VK_PAGE_UP || keyCode == KeyEvent.VK_PAGE_DOWN 
					|| modifiers == KeyEvent.CTRL_MASK && keyCode == KeyEvent.VK_A) {
				int[] selections = list.getSelection();
				if(selections != null) {
					int length = selections.length;
					for(int i = 0; i < length; ++i) {
						AnimationEffect effect = this.getSelectedAnimation(selections[i]);		//表示当前动画效果
						if (effect == null) {
							continue;
						}
						
						if(effect.getType() == 3) {
							// 选择对应效果的动画路径
							ISolidObject p = getPathSolidObject(selections[i]);
							
							if (p != null) {
								mediator.select(p, length<2, false);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) { }
	
	/**
	 * 获取当前是否预览
	 */
	public boolean isPreviewing() {
		return reviewing;
	}
	
	/**
	 * 获取当前文档是否预览效果
	 */
	public static boolean getPreviewState(DocumentModel model) {
		SlideRef slideModel = model.getCurrentSlide();
		if (slideModel != null) {
			if (slideModel.hasFrame()) {
				if (slideModel.getShapeCount() > 0
						|| slideModel.getEffectListModel().getCurrentList().getEffectCount() > 0
						|| ((ImageFrame)slideModel).getSource().getEffectListModel().getCurrentList().getEffectCount() > 0
						|| slideModel.getLayerCount() > 1) {
					return true;
				} else {
					return false;
				}
			} 
			else {
				if (slideModel.getShapeCount() > 0
						|| slideModel.getEffectListModel().getCurrentList().getEffectCount() > 0
						|| slideModel.getLayerCount() > 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		
		return false;
	}
}
