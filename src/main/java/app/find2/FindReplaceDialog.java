package app.find2;

import app.base.text.caret.TextCaret;
import app.event.Dismissible;
import app.wp.layout.LineBounds;
import app.common.lang.chars.SpecialCharCommands;
import app.font.dialog.FormatDialog;
import app.formula.shared.DocumentSettings;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.TextChangeEvent;
import app.awt.AwtContext;
import app.solid.image.style.BorderStyle;
import app.format.attr.ParagraphFindFormat;
import app.res.wp.strings.TabSizeDialog;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.IconLabelButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.ScreenBounds;
import app.ui.SearchableList;
import app.ui.TabbedPane;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import app.sheet.util.StringUtil;
import app.sheet.util.LengthUnits;
import app.wp.action.status.WmfDecoder;
import app.wp.dialogs.color.ColorSettingsDialog;
import app.wp.dialogs.font.ParagraphFindFormatDialog;
import app.wp.dialogs.insert.InsertDialog;
import app.wp.dialogs.para.ParaDialog;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.DocUtils;
import app.dragdrop.RangeData;
import app.wp.kit.settings.SettingsUtil;
import app.wp.layout.LayoutUtil;
import app.table.selection.TypeCodes;

import app.system.AppSystem;
import app.system.DropTargetListenerImpl;
import app.system.ErrorLog;
import app.system.IconLoader;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// 查找、替换与定位对话框
public class FindReplaceDialog extends KeyNavDialog
        implements ChangeListener, ListSelectionListener,
        FindFormatCallback,
        FocusListener, ActionListener, Dismissible,
        WindowListener, Runnable {
    private AppSystem appSystem;
    private static int sessionId = 0;

    private static int caseIndex = 0;

    private static int findScopeIndex = 2;
    private static int replaceScopeIndex = 2;

    static boolean fieldIsFind = true;

    private static boolean formatSummaryVisible = false;
    private static boolean findFormatActive = false;
    private static boolean replaceFormatActive = false;
    private static boolean caseSensitive = false;
    private static boolean wholeWord = false;
    private static boolean wildcard = false;
    private static boolean halfWidth = true;

    private static String findBorderText = "";
    private static String findDoorText = "";
    private static String replaceBorderText = "";
    private static String replaceDoorText = "";
    static String findInput = "";
    static String replaceInput = "";
    private static String findStyleText = "";
    private static String replaceStyleText = "";

    private static String advancedLabel = "高级(D)";
    private static char advancedMnemonic = 'D';

    private static BorderStyle findBorderStyle;
    private static BorderStyle replaceBorderStyle;
    private static ParagraphFindFormat findDoorState;
    private static ParagraphFindFormat replaceDoorState;
    private static short[] findColors;
    private static short[] replaceColors;

    private static DocumentSettings findSettingsAlt;
    private static DocumentSettings replaceSettingsAlt;
    private static DocumentSettings findSettings;
    private static DocumentSettings replaceSettings;

    // 查找
    private BasePanel findPanel;
    // 替换
    private BasePanel replacePanel;

    public TabbedPane tabs;

    private AutoCompleteComboBox findCombo;
    private AutoCompleteComboBox replaceCombo;
    private AutoCompleteComboBox caseCombo;

    InputField findField;
    InputField replaceField;

    private MnemonicLabel findLabel;
    private MnemonicLabel replaceLabel;
    private MnemonicLabel scopeLabel;
    private MnemonicLabel optionsLabel;
    private MnemonicLabel optionsValueLabel;
    private MnemonicLabel formatLabel;
    private MnemonicLabel formatValueLabel;

    private MnemonicLabel replaceFormatLabel;
    private MnemonicLabel replaceFormatValueLabel;

    private IconCheckBox highlightCheck;
    private IconCheckBox alsoShowCheck;

    private IconLabelButton advancedToggle;

    // 查找、替换、查找下一个、查找全部
    private PushButton findNextButton, findAllButton;
    protected PushButton replaceButton, replaceAllButton;

    protected TextFindEngine controller;

    private int tabIndex = 0;

    // 查找选项
    private PushButton formatButton;
    private PushButton specialButton;
    private PushButton noLimitButton;
    private IconCheckBox caseSensitiveBox;
    private IconCheckBox wholeWordBox;
    private IconCheckBox wildcardBox;
    private IconCheckBox halfWidthBox;

    // 查找选项 - 搜索、 查找与替换
    private GroupTitleLabel searchOptionsTitle;
    private GroupTitleLabel findTitle;
    private GroupTitleLabel replaceTitle;

    // 定位
    private SearchableList areaList;
    private TextLabel locateHint;
    private MnemonicLabel locateTargetLabel;
    private MnemonicLabel locateValueLabel;
    private MnemonicLabel locateLabel3;
    private MnemonicLabel locateLabel4;
    private MnemonicLabel locateLabel7;
    private MnemonicLabel locateLabel11;

    private PushButton prevButton;
    private PushButton nextButton;

    private static int searchFlag = 2;
    private static int locateIndex = 0;

    private static String findText = "";
    private static String locateText = "";

    private AutoCompleteComboBox pageCombo;
    private AutoCompleteComboBox reviewerCombo;
    private AutoCompleteComboBox domainCombo;
    private AutoCompleteComboBox objectCombo;

    private InputField pageField;
    private InputField reviewerField;
    private InputField domainField;
    private InputField objectField;
    private InputField locateField;

    private MnemonicLabel summaryLabel;

    private ToolbarButton formatMenuSource;
    private ToolbarButton specialMenuSource;
    private MenuButton[] primaryItems;
    private MenuButton[] primaryItemsWide;
    private MenuButton[] secondaryItems;

    private SpecialMenuListener menuHandler;

    private Image iconNormal = IconLoader.getImage(1085);
    private Image iconWide = IconLoader.getImage(1133);
    private Image currentIcon = iconNormal;

    private int panelHeight;
    private int panelWidth = 565;
    private int minButtonWidth = 74;

    private final int buttonRowY = 124;

    private int fieldX = 0;

    private FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);

    // 高级组件
    private AutoCompleteComboBox highlightCombo;
    private boolean highlightAll;
    private int rangeIndex = -1;
    private boolean alsoShow;

    // 查找选项
    private static int searchOptions = 0x820200;

    private boolean suppressEvents = true;

    private static boolean advancedMode = false;
    static long lastX;
    static long lastY;

    // 数据加载
    private Vector pages;
    private Vector reviewers;
    private Vector domains;
    private Vector objects;
    public static Vector findHistory;
    public static Vector replaceHistory;
    private boolean modelsStale = true;
    private boolean showDefault = true;

    public static FindReplaceDialog instance = null;

    protected int locateMode = -1;

    protected byte baseMode = modeNormal;
    // type
    public static byte modeNormal = 0x0;
    public static byte modeAlternate = 0x1;

    public boolean readOnly;
    private boolean restricted;

    private int documentType;

    private boolean wholeWordEnabled;

    private TextDocumentView documentView;

    private int separatorStyle = 1;

    private static TextFindEngine columnInfo;

    public AppSystem getDocument() {
        return appSystem;
    }

    public FindReplaceDialog(TextDocumentView documentView, Frame parent,
                             int p_mode) {
        this(documentView, parent, p_mode, -1);
    }

    public FindReplaceDialog(TextDocumentView documentView, Frame parent,
                             int p_mode, int locateModeIn) {
        this(documentView, parent, p_mode, locateModeIn, true);
    }

    // Creates the dialog and shows it when visible is set
    @SuppressWarnings("unchecked")
    public FindReplaceDialog(TextDocumentView documentView, Frame parent,
                             int p_mode, int locateModeIn, boolean visible) {
        super(parent, false);

        MediaTracker tracker = new MediaTracker(AwtContext.getRootComponent());
        tracker.addImage(iconWide, 0);
        tracker.addImage(iconNormal, 1);

        appSystem = documentView.getSystem();
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
            ErrorLog.log("WP235035", e);
        }

        initLists();

        this.locateMode = locateModeIn;
        this.documentView = documentView;
        this.controller = createController();
        if (p_mode == 2) {
            FindDocumentQueries.prepareLocate(documentView);
        }
        modelsStale = true;

        readOnly = FindDocumentQueries.isReadOnly(documentView);
        if (p_mode < 2 && readOnly) {
            p_mode = 2;
        }

        initTabs(p_mode);

        contentPanel.add(tabs);

        refreshState();

        // 初始化对话框尺寸
        sessionId = init(sessionId, panelWidth + 5, panelHeight + 0);
        setTitle("查找与替换");

        modeFlags |= 4;

        registerOpen();

        DropTargetListenerImpl.installDropTarget(this);

        instance = this;

        if (visible) {
            show();
        }

        if (documentView != null) {
            showLocation(documentView);
        }

    }

    @SuppressWarnings("unchecked")
    private void initLists() {

        columnInfo = null;

        if (findSettingsAlt == null) {
            findSettingsAlt = new DocumentSettings();
        }
        if (replaceSettingsAlt == null) {
            replaceSettingsAlt = new DocumentSettings();
        }
        if (findSettings == null) {
            findSettings = new DocumentSettings();
        }
        if (replaceSettings == null) {
            replaceSettings = new DocumentSettings();
        }

        if (findHistory == null) {
            findHistory = new Vector();
        }

        if (replaceHistory == null) {
            replaceHistory = new Vector();
        }

        if (pages == null) {
            pages = new Vector();
        }
        if (reviewers == null) {
            reviewers = new Vector();
        }
        if (domains == null) {
            domains = new Vector();
        }
        if (objects == null) {
            objects = new Vector();
        }
    }

    protected TextFindEngine createController() {
        baseMode = modeNormal;
        return new TextFindEngine(getDocument(), this);
    }

    private void initTabs(int _tabIndex) {
        // 创建标签
        tabs = new TabbedPane();
        findPanel = new BasePanel();
        replacePanel = new BasePanel();
        tabs.add("查找", findPanel);
        tabs.add("替换", replacePanel);
        if (locateMode == -1) {
            locatePanel = new BasePanel();
            tabs.add("定位", locatePanel);
        }

        // 只读时禁用查找和替换标签
        tabs.setEnabledAt(tabs.indexOfTab("查找"), !readOnly);
        tabs.setEnabledAt(tabs.indexOfTab("替换"), !readOnly);

        tabIndex = _tabIndex;
        TextCaret caret = documentView.getCaret();
        // 设置面板属性
        initPanels(tabIndex);

        if (tabIndex == 0) {
            caret.setLocateMode(false);
            layoutFindTab();
        } else if (tabIndex == 1) {
            caret.setLocateMode(false);
            layoutReplaceTab();
        } else if (tabIndex == 2) {
            caret.setLocateMode(true);
            layoutLocateTab();
        }

        tabs.setSelectedIndex(tabIndex);

        registerListeners();
    }

    private BasePanel locatePanel;

    @SuppressWarnings("unchecked")
    private void initPanels(int thisTabIndex) {

        // 文本信息标签左端位置
        int left1 = 20 + fontMetrics.stringWidth(" 查找内容(N):");
        int left2 = 20 + fontMetrics.stringWidth(" 替换内容(I):");
        int leftEdge = left1 > left2 ? left1 : left2;

        fieldX = leftEdge;

        if (findPanel.getComponentCount() == 0
                && replacePanel.getComponentCount() == 0
                && thisTabIndex != 2) {
            // 查找标签和下拉框，共用
            findCombo = new AutoCompleteComboBox(findHistory,
                    560 - leftEdge - 5);
            findCombo.setEditable(true);

            findField = (InputField) findCombo.getEditor()
                    .getEditorComponent();
            findLabel = new MnemonicLabel(" 查找内容(N):", 'N');
            int n = 15 + fontMetrics.stringWidth("选项:");
            optionsLabel = new MnemonicLabel("选项:");

            optionsLabel.setBounds(leftEdge - n, 28, n, 20);
            optionsValueLabel = new MnemonicLabel("");
            optionsValueLabel.setBounds(leftEdge + 5, 28, 560
                    - leftEdge - 5, 20);

            int m = 15 + fontMetrics.stringWidth("格式:");
            formatLabel = new MnemonicLabel("格式:");
            formatLabel.setBounds(leftEdge - m, 48, m, 20);
            formatValueLabel = new MnemonicLabel("");
            formatValueLabel.setBounds(leftEdge + 5, 48, 560
                    - leftEdge - 5, 20);

            // 查找下一个按钮，共用
            findNextButton = new PushButton(
                    "查找下一个(F)", 'F');

            findNextButton.addActionListener(this);
            findCombo.addActionListener(this);
            findField.addFocusListener(this);
            findField.addTextListener(this);

            advancedToggle = new IconLabelButton(advancedLabel,
                    currentIcon, advancedMnemonic);
            advancedToggle.addActionListener(this);
        }

        if (thisTabIndex == 0 && findPanel.getComponentCount() == 0) {
            // 查找面板
            // 高亮显示和范围相关组件
            highlightCheck = new IconCheckBox("突出显示所有在该范围找到的项目(T):",
                    highlightAll, 'T', this);

            alsoShowCheck = new IconCheckBox("同时显示(A)",
                    alsoShow, 'A', this);

            summaryLabel = new MnemonicLabel();

            int n = 20
                    + fontMetrics.stringWidth("突出显示所有在该范围找到的项目(T):");

            highlightCombo = new AutoCompleteComboBox(
                    controller.getScopeItems(true), n);

            if (advancedMode) {
                currentIcon = iconWide;
            }

            findAllButton = new PushButton(
                    "查找全部(F)", 'F');

            highlightCombo.addActionListener(this);
            highlightCheck.addActionListener(this);
            alsoShowCheck.addActionListener(this);
            findAllButton.addActionListener(this);
        } else if (thisTabIndex == 1 && replacePanel.getComponentCount() == 0) {
            controller.getScopeItems(true);

            replaceCombo = new AutoCompleteComboBox(replaceHistory,
                    560 - leftEdge - 5);
            replaceCombo.setEditable(true);

            replaceField = (InputField) replaceCombo.getEditor()
                    .getEditorComponent();

            replaceLabel = new MnemonicLabel(" 替换内容(I):", 'I');

            replaceFormatLabel = new MnemonicLabel("格式:");
            replaceFormatValueLabel = new MnemonicLabel("");

            int n = 15 + fontMetrics.stringWidth("格式:");
            replaceFormatLabel.setBounds(leftEdge - n, 88, n, 20);

            replaceFormatValueLabel.setBounds(leftEdge + 5, 88,
                    560 - leftEdge - 5, 20);

            // 构造“替换”、 “全部替换”按钮、文本框
            replaceButton = new PushButton(
                    "替换(R)", 'R');
            replaceAllButton = new PushButton(
                    "全部替换(A)", 'A');

            replaceButton.addActionListener(this);
            replaceAllButton.addActionListener(this);

            replaceCombo.addActionListener(this);
            replaceField.addFocusListener(this);

            replaceField.addTextListener(this);

        } else if (thisTabIndex == 2
                && locatePanel.getComponentCount() == 0) {
            // 定位按钮
            locateTargetLabel = new MnemonicLabel(
                    "定位目标(O):", 'O');
            locateValueLabel = new MnemonicLabel(
                    TabSizeDialog.targetLabels[locateIndex], 'E');

            locateLabel3 = new MnemonicLabel(
                    TabSizeDialog.targetLabels[3], 'E');

            locateLabel4 = new MnemonicLabel(
                    TabSizeDialog.targetLabels[4], 'E');

            locateLabel7 = new MnemonicLabel(
                    TabSizeDialog.targetLabels[7], 'E');

            locateLabel11 = new MnemonicLabel(
                    TabSizeDialog.targetLabels[11], 'E');

            areaList = new SearchableList(TabSizeDialog.locationTargets, 185,
                    120, true);

            locateField = new InputField("", 260);
            locateHint = new TextLabel(
                    "输入 + 和 - 可将相关内容移至当前位置。\n例如: +4 将前移四项。",
                    locatePanel, 300, 48, 260, 70);

            pages = FindDocumentQueries.getPages(controller.getView());
            pageCombo = new AutoCompleteComboBox(
                    new DefaultComboBoxModel(pages), 260);
            reviewerCombo = new AutoCompleteComboBox(
                    new DefaultComboBoxModel(reviewers), 260);
            domainCombo = new AutoCompleteComboBox(
                    new DefaultComboBoxModel(domains), 260);
            objectCombo = new AutoCompleteComboBox(
                    new DefaultComboBoxModel(objects), 260);

            // 设置页码、审阅者、域、对象下拉框可编辑
            pageCombo.setEditable(true);
            reviewerCombo.setEditable(true);
            domainCombo.setEditable(true);
            objectCombo.setEditable(true);

            pageField = (InputField) pageCombo.getEditor()
                    .getEditorComponent();
            reviewerField = (InputField) reviewerCombo.getEditor()
                    .getEditorComponent();
            domainField = (InputField) domainCombo.getEditor()
                    .getEditorComponent();
            objectField = (InputField) objectCombo.getEditor()
                    .getEditorComponent();

            // 构造“前一处”、 “下一处”按钮
            prevButton = new PushButton(
                    "前一处(S)", 'S');
            nextButton = new PushButton(
                    "下一处(T)", 'T');

            prevButton.addActionListener(this);
            nextButton.addActionListener(this);

            areaList.addListSelectionListener(this);
            pageField.addTextListener(this);
            reviewerField.addTextListener(this);
            domainField.addTextListener(this);
            objectField.addTextListener(this);
            locateField.addTextListener(this);

            pageCombo.addActionListener(this);
            reviewerCombo.addActionListener(this);
            domainCombo.addActionListener(this);
            objectCombo.addActionListener(this);
        }

        if (altButton == null) {
            altButton = new PushButton("取消");
        }

    }

    private void initOptions() {
        // 查找/替换的格式、特殊等选项
        if (formatButton == null) {
            formatButton = new PushButton(
                    "格式(O)", 'O');
            formatButton.addActionListener(this);
        }
        if (specialButton == null) {
            specialButton = new PushButton(
                    "特殊字符(E)", 'E');
            specialButton.addActionListener(this);
        }
        if (noLimitButton == null) {
            noLimitButton = new PushButton(
                    "不限定格式(G)", 'G');
            noLimitButton.addActionListener(this);
        }
        if (searchOptionsTitle == null) {
            searchOptionsTitle = new GroupTitleLabel("搜索选项", 560);
        }
        if (findTitle == null) {
            findTitle = new GroupTitleLabel("查找", 560);
        }
        if (replaceTitle == null) {
            replaceTitle = new GroupTitleLabel("替换", 560);
        }

        if (caseCombo == null) {
            caseCombo = new AutoCompleteComboBox(TabSizeDialog.caseList, 80);
            caseCombo.addActionListener(this);
        }
        if (scopeLabel == null) {
            scopeLabel = new MnemonicLabel("搜索范围(S):", 'S');
        }
        if (caseSensitiveBox == null) {
            caseSensitiveBox = new IconCheckBox(" 区分大小写(H)",
                    caseSensitive, 'H', this);
            caseSensitiveBox.addActionListener(this);
        }
        if (halfWidthBox == null) {
            halfWidthBox = new IconCheckBox(" 区分全/半角(M)",
                    halfWidth, 'M', this);
            halfWidthBox.addActionListener(this);
        }
        if (wholeWordBox == null) {
            wholeWordBox = new IconCheckBox(" 整个单词匹配(Y)",
                    wholeWord, 'Y', this);
            wholeWordBox.addActionListener(this);
        }
        if (wildcardBox == null) {
            wildcardBox = new IconCheckBox(" 使用通配符(U)",
                    wildcard, 'U', this);
            wildcardBox.addActionListener(this);
        }

        formatButton.setEnabled(locateMode < 1);
        specialButton.setEnabled(locateMode < 1);
    }

    private void registerListeners() {
        addWindowListener(this);
        tabs.addChangeListener(this);
        tabs.addFocusListener(this);
    }

    private int layoutFindPanel(BasePanel thisPanel) {

        thisPanel.setSize(555, 0);

        findCombo.attachWithAction(thisPanel, 5, 8, findLabel, fieldX, this);
        thisPanel.add(optionsLabel);
        thisPanel.add(optionsValueLabel);
        thisPanel.add(formatLabel);
        thisPanel.add(formatValueLabel);

        altButton.added(thisPanel, 486, buttonRowY, this);

        // 查找下一个按钮：
        // 把文字字符串的实际长度和最小按钮宽度进行比较
        // 让按钮的宽度正好容纳文字，又不短于最小宽度
        int no = 20 + fontMetrics.stringWidth("查找下一个(F)");
        no = no > minButtonWidth ? no : minButtonWidth;
        no += 7;

        if (advancedMode) {
            panelHeight = 333;
            // 初始化查找、替换的高级选项
            initOptions();
            layoutOptions(thisPanel);
        } else {
            panelHeight = 182;
        }
        tabs.setBounds(0, 0, panelWidth + 5, panelHeight);
        setPanel(panelWidth + 5, panelHeight, true);

        formatLabel.setVisible(findFormatActive);
        // 概要文字
        updateSummary();
        if (findFormatActive) {
            updateFindSummary();
        }

        return no;
    }

    private void layoutOptions(BasePanel par) {
        // 布置各种控件
        caseSensitiveBox.showAt(par, 10, 195);
        wholeWordBox.showAt(par, 10, 215);
        wildcardBox.showAt(par, 10, 235);
        halfWidthBox.showAt(par, 265, 195);

        int n = 20 + fontMetrics.stringWidth("格式(O)");
        n = n > minButtonWidth ? n : minButtonWidth;
        int w = 10;

        int buttonRow = wildcardBox.getY() + 20;
        int rowY = buttonRow + 20;

        formatButton.added(par, w + 150, rowY, n, this);
        w += n + 7;

        n = 20 + fontMetrics.stringWidth("特殊字符(E)");
        n = n > minButtonWidth ? n : minButtonWidth;
        specialButton.added(par, w + 150, rowY, n, this);
        w += n + 7;

        n = 20 + fontMetrics.stringWidth("不限定格式(G)");
        n = n > minButtonWidth ? n : minButtonWidth;
        noLimitButton.added(par, w + 150, rowY, n, this);

        searchOptionsTitle.added(par, 5, 152);
        caseCombo.attachWithAction(par, 13, 172,scopeLabel,fieldX - 5,this);
        caseCombo.setSelectedIndex(caseIndex);

        if (tabIndex == 0) {
            caseCombo.setEnabled(!highlightAll);
            findTitle.added(par, 5, buttonRow);
        } else if (tabIndex == 1) {
            replaceTitle.added(par, 5, buttonRow);
        }

        caseSensitiveBox.setEnabled(!wildcard);
        halfWidthBox.setEnabled(!wildcard);
        wholeWordBox.setEnabled(!wildcard && wholeWordEnabled);
        noLimitButton.setEnabled(findFormatActive);
    }

    private void layoutFindTab() {
        int no = layoutFindPanel(findPanel);

        int n = 20 + Math.max(
                fontMetrics.stringWidth("查找下一个(F)"),
                fontMetrics.stringWidth("查找全部(F)"));
        n = n > 74 ? n : 74;
        no = no > n + 7 ? no : n + 7;

        findPanel.setSize(contentPanel.getWidth() - 5, 0);

        highlightCheck.showAt(findPanel, 5, 80);
        highlightCombo.attachAt(findPanel, 5, 102);
        alsoShowCheck.showAt(findPanel, 20, buttonRowY);
        highlightCheck.setEnabled(locateMode < 0);

        if (locateMode >= 0) {
            highlightAll = false;
        }

        highlightCombo.setEnabled(highlightAll);
        alsoShowCheck.setEnabled(highlightAll);

        if (!highlightAll) {
            findNextButton.added(findPanel, 486 - no, buttonRowY, n, this);
        } else {
            findAllButton.added(findPanel, 486 - no, buttonRowY, n, this);
        }

        int i = 20 + fontMetrics.stringWidth(advancedLabel);
        int g = (i > minButtonWidth ? i : minButtonWidth);
        summaryLabel.layoutIn(findPanel, 449 - no - g - 7, 98);
        summaryLabel.setBounds(449 - no - g - 7, 98, 280, 20);
        advancedToggle.added(findPanel, 486 - no - g - 7, buttonRowY, g, this);

        // 选择默认按钮
        if (!highlightAll) {
            setButton(findNextButton, altButton);
        } else {
            setButton(findAllButton, altButton);
        }

    }

    private void layoutReplaceTab() {
        // 布置各种控件
        int no = layoutFindPanel(replacePanel);

        int n = 20 + fontMetrics.stringWidth("查找下一个(F)");
        n = n > 74 ? n : 74;

        findNextButton.added(replacePanel, 486 - no, buttonRowY, n, this);

        // 替换标签和下拉框
        replaceCombo.attachWithAction(replacePanel, 5, 66, replaceLabel,fieldX,this);

        replacePanel.add(replaceFormatLabel);
        replacePanel.add(replaceFormatValueLabel);

        n = 20 + fontMetrics.stringWidth("全部替换(A)");
        n = n > 74 ? n : 74;

        no += n + 7;
        replaceAllButton.added(replacePanel, 486 - no, buttonRowY, n, this);

        n = 20 + fontMetrics.stringWidth("替换(R)");
        n = n > 74 ? n : 74;

        no += n + 7;
        replaceButton.added(replacePanel, 486 - no, buttonRowY, n, this);

        n = 20 + fontMetrics.stringWidth(advancedLabel);
        n = n > 74 ? n : 74;

        no += n + 7;
        advancedToggle.added(replacePanel, 486 - no, buttonRowY, n, this);

        replaceField.setText(replaceInput);
        replaceFormatLabel.setVisible(replaceFormatActive);

        if (replaceFormatActive) {
            updateReplaceSummary();
        }

        // 设置默认按钮
        setButton(findNextButton, altButton);
    }

    // 定位标签面板
    private void layoutLocateTab() {
        if (modelsStale) {
            pages = FindDocumentQueries.getPages(controller.getView());
            loadAreaList();
            loadReplaceHistory();
            modelsStale = false;
        }
        panelHeight = 182;
        tabs.setBounds(0, 0, panelWidth + 5, panelHeight);
        setPanel(panelWidth + 5, 182, true);
        areaList.addWithMenu(locatePanel, 10, 6, locateTargetLabel, -1, this);
        areaList.ensureIndexIsVisible(locateIndex);
        areaList.setSelectedIndex(locateIndex);

        int leftEdge = 300;

        int n = 20 + fontMetrics.stringWidth("前一处(S)");
        n = n > 74 ? n : 74;
        int m = 20 + fontMetrics.stringWidth("下一处(T)");
        m = m > 74 ? m : 74;

        prevButton.added(locatePanel, 486 - n - m - 14,buttonRowY, this);
        nextButton.added(locatePanel, 486 - m - 7,buttonRowY, this);
        altButton.added(locatePanel, 486,buttonRowY, this);

        locateField.addWithLabel(locatePanel, leftEdge, 6,locateValueLabel, - 1, this);

        pageCombo.attachWithAction(locatePanel, leftEdge, 6, locateLabel3,
                -1, this);

        reviewerCombo.attachWithAction(locatePanel, leftEdge, 6, locateLabel4,
                -1, this);

        domainCombo.attachWithAction(locatePanel, leftEdge, 6, locateLabel7,
                -1, this);

        objectCombo.attachWithAction(locatePanel, leftEdge, 6, locateLabel11,
                -1, this);

        updateFieldVisibility(locateIndex);

        // 设置默认按钮
        setButton(nextButton, altButton);
    }

    // 菜单按钮
    private ToolbarButton createButtons(String[] menuDefs) {
        ToolbarButton bar = new ToolbarButton(3853);
        int itemCount = menuDefs.length / 2;
        for (int i = 0; i < itemCount; i++) {
            bar.add(MenuButton.createWithListener(menuDefs[2 * i],
                    menuDefs[2 * i + 1].charAt(0), i, this));
        }
        return bar;
    }

    // 弹出式菜单按钮
    private ToolbarButton createButtonGroup(String[] menuDefs,
                                            boolean wildcardMode) {
        ToolbarButton bar = new ToolbarButton( 12045);
        int count = menuDefs.length / 2;
        if (menuHandler == null) {
            menuHandler = new SpecialMenuListener(this);
        }
        if (wildcardMode) {
            if (fieldIsFind) {
                if (primaryItemsWide == null) {
                    primaryItemsWide = new MenuButton[count];
                }
                String[] commands = SpecialCharCommands.wildcardCommands;
                for (int i = 0; i < count; i++) {
                    primaryItemsWide[i] = new MenuButton(
                            menuDefs[2 * i], menuDefs[2 * i + 1].charAt(0));
                    primaryItemsWide[i].setActionCommand(commands[i]);
                    primaryItemsWide[i]
                            .addActionListener(menuHandler);
                    bar.add(primaryItemsWide[i]);
                }
                return bar;
            }
            if (secondaryItems == null) {
                secondaryItems = new MenuButton[count];
            }
            String[] commands = SpecialCharCommands.replaceCommands;
            for (int i = 0; i < count; i++) {
                secondaryItems[i] = new MenuButton(menuDefs[2 * i],
                        menuDefs[2 * i + 1].charAt(0));
                secondaryItems[i].setActionCommand(commands[i]);
                secondaryItems[i].addActionListener(menuHandler);
                bar.add(secondaryItems[i]);
            }
            return bar;
        }
        if (fieldIsFind) {
            if (primaryItems == null) {
                primaryItems = new MenuButton[count];
            }
            String[] commands = SpecialCharCommands.findCommands;
            for (int i = 0; i < count; i++) {
                primaryItems[i] = new MenuButton(menuDefs[2 * i],
                        menuDefs[2 * i + 1].charAt(0));
                primaryItems[i].setActionCommand(commands[i]);
                primaryItems[i].addActionListener(menuHandler);
                bar.add(primaryItems[i]);
            }
            return bar;
        }
        if (secondaryItems == null) {
            secondaryItems = new MenuButton[count];
        }
        String[] commands = SpecialCharCommands.replaceCommands;
        for (int i = 0; i < count; i++) {
            secondaryItems[i] = new MenuButton(menuDefs[2 * i],
                    menuDefs[2 * i + 1].charAt(0));
            secondaryItems[i].setActionCommand(commands[i]);
            secondaryItems[i].addActionListener(menuHandler);
            bar.add(secondaryItems[i]);
        }
        return bar;
    }

    private void refreshState() {
        // Called to set initial settings and selections in open
        documentType = FindDocumentQueries.getDocumentType(controller.getTextModel());

        if (findFormatActive) {
            updateFindSummary();
        } else if (replaceFormatActive) {
            updateReplaceSummary();
        }

        if (controller.getSelectionStart() != controller.getSelectionEnd()) {
            String selText = controller.getSelectedText();
            if (isWordText(selText)) {
                findInput = selText;
            }
            checkSingleChar(findInput);
            if (findField != null) {
                findField.setText(findInput);
            }
            setDefaultMode(0);
        } else {
            checkSingleChar(findInput);
            setDefaultMode(2);
        }

        // 搜索范围选择
        if (caseCombo != null) {
            caseCombo.setSelectedIndex(caseIndex);
        }

        // 设置输入焦点
        focusField();

        updateTabs();
    }

    // Called when the dialog is activated
    protected void refreshDocument() {

        if (controller != null) {
            controller.setView(AppLookup.findView(appSystem));
            final TextCaret caret = documentView.getCaret();

            if (tabIndex == 2) { // Locate tab
                caret.setLocateMode(true);
                reloadModels();
            } else {
                caret.setLocateMode(false);
            }
        }

        readOnly = FindDocumentQueries.isReadOnly(documentView);
        updateTabs();

        Vector list = controller.getScopeItems(true);

        // Update range selection list
        if (highlightCombo != null) {
            highlightCombo.setModel(new DefaultComboBoxModel(list));
        }

        if (replaceButton != null) {
            updateReplaceEnabled();
        }

        if (replaceAllButton != null && replaceAllButton.isEnabled()) {
            updateReplaceAllEnabled();
        }

        if (summaryLabel != null) {
            summaryLabel.setText("");
        }

        if (locateMode > 0) {
            if (formatButton != null && formatButton.isEnabled()) {
                formatButton.setEnabled(false);
            }

            if (specialButton != null && specialButton.isEnabled()) {
                specialButton.setEnabled(false);
            }
        } else {
            if (formatButton != null && !formatButton.isEnabled()) {
                formatButton.setEnabled(true);
            }

            if (specialButton != null && !specialButton.isEnabled()) {
                specialButton.setEnabled(true);
            }
        }
    }

    // 是否可以替换
    protected void updateReplaceEnabled() {
        if (replaceButton == null) {
            return;
        }
        boolean canEditMode = (documentType == 2 || documentType == 6 || documentType == 7)
                && DocUtils.canReplace(documentView, documentType);
        boolean canEditSection = documentType == 2
                && controller.getContentType() == 6;
        boolean workbook = documentType == 2 || documentType == 6
                || documentType == 7;
        boolean enable = (canEditMode || canEditSection || !workbook)
                && (findInput == null || findInput.length() != 0 || findFormatActive);

        replaceButton.setEnabled(enable);
    }

    protected void updateReplaceAllEnabled() {
        // 是否可“全部替换”
        boolean workbook = documentType == 2 || documentType == 6
                || documentType == 7;
        boolean canEditSection = documentType == 2 && controller.getContentType() == 6;
        boolean z = (findInput == null || findInput.length() != 0 || findFormatActive);

        boolean enable = z && (!workbook || canEditSection);

        replaceAllButton.setEnabled(enable);
    }

    private void reloadModels() {
        suppressEvents = false;

        pages = FindDocumentQueries.getPages(controller.getView());
        if (pageCombo != null) {
            pageCombo.setModel(new DefaultComboBoxModel(pages));
        }
        loadReplaceHistory();
        if (reviewerCombo != null) {
            reviewerCombo.setModel(new DefaultComboBoxModel(reviewers));
        }

        suppressEvents = true;
    }

    private void updateTabs() {
        if (readOnly && tabIndex < 2) {
            tabIndex = 2;
            tabs.setSelectedIndex(tabIndex);
        }

        restricted = documentView instanceof BaseStyledPane
                && ((BaseStyledPane) documentView).isRestricted();
        if (restricted && tabIndex == 1) {
            tabIndex = 0;
            tabs.setSelectedIndex(tabIndex);
        }

        if (documentType == 3) {

            if (advancedToggle != null) {
                advancedToggle.setEnabled(false);
            }

            setButtonsEnabled(false);

            if (tabIndex == 0) {
                tabs.setEnabledAt(1, false);

                if (locateMode == -1) {
                    tabs.setEnabledAt(2, false);
                }

            } else if (tabIndex == 1) {
                tabs.setEnabledAt(0, false);

                if (locateMode == -1) {
                    tabs.setEnabledAt(2, false);
                }
            } else if (tabIndex == 2) {
                tabs.setEnabledAt(0, false);
                tabs.setEnabledAt(1, false);

                String[] other = new String[4];
                System.arraycopy(TabSizeDialog.locationTargets, 0, other, 0, 4);

                if (areaList != null) {
                    areaList.setListData(other);

                    if (locateIndex > 3) {
                        locateIndex = 0;
                    }
                    areaList.setSelectedIndex(locateIndex);
                }
            }
        } else {
            if (advancedToggle != null) {
                advancedToggle.setEnabled(true);
            }

            if (findInput.length() == 0 && !findFormatActive) {
                setButtonsEnabled(false);
            } else {
                // If text has been entered in the find field or the find format
                // button has been set,
                // enable buttons

                if (findNextButton != null) {
                    findNextButton.setEnabled(true);
                }

                if (findAllButton != null) {
                    findAllButton.setEnabled(true);
                }

                if (replaceButton != null) {
                    boolean canEditMode = (documentType == 2
                            || documentType == 6 || documentType == 7)
                            && DocUtils
                            .canReplace(documentView, documentType);
                    boolean canEditSection = documentType == 2
                            && controller.getContentType() == 6;
                    boolean workbook = documentType == 2
                            || documentType == 6
                            || documentType == 7;
                    boolean enable = (canEditMode || canEditSection || !workbook);
                    replaceButton.setEnabled(enable);
                }

                if (replaceAllButton != null) {
                    boolean canEditSection = documentType == 2
                            && controller.getContentType() == 6;
                    boolean workbook = documentType == 2
                            || documentType == 6
                            || documentType == 7;
                    boolean enable = !workbook || canEditSection;
                    replaceAllButton.setEnabled(enable);
                }
            }

            if (tabIndex == 0) {
                tabs.setEnabledAt(1, true);

                if (locateMode == -1) {
                    tabs.setEnabledAt(2, true);
                }
            } else if (tabIndex == 1) {
                tabs.setEnabledAt(0, true);

                if (locateMode == -1) {
                    tabs.setEnabledAt(2, true);
                }
            } else if (tabIndex == 2) {
                tabs.setEnabledAt(0, !readOnly);
                tabs.setEnabledAt(1, !readOnly);

                if (areaList != null) {
                    areaList.setListData(TabSizeDialog.locationTargets);
                    areaList.setSelectedIndex(locateIndex);
                }
            }
        }

        if (restricted) {
            tabs.setEnabledAt(1, false);
        }
    }

    // 设置输入焦点
    private void focusField() {
        if (tabIndex == 0) {
            findField.requestFocus();
            findField.selectAll();
        } else if (tabIndex == 1) {
            if (findField.getText().equals("")) {
                findField.requestFocus();
            } else if (!fieldIsFind) {
                replaceField.requestFocus();
                replaceField.selectAll();
            } else {
                findField.requestFocus();
                findField.selectAll();
            }
        } else if (tabIndex == 2) {
            // 定位
            if (locateIndex == 3) {
                pageField.requestFocus();
            } else if (locateIndex == 4) {
                reviewerField.requestFocus();
            } else if (locateIndex == 7) {
                domainField.requestFocus();
            } else if (locateIndex == 11) {
                objectField.requestFocus();
            } else {
                locateField.requestFocus();
            }
        }
    }

    private void updateFieldVisibility(int index) {
        // 根据定位目标，显示下拉框

        boolean showTextField = false;
        boolean page = false;
        boolean rev = false;
        boolean domain = false;
        boolean object = false;
        boolean number = false;
        boolean prev = false;
        boolean hint = false;

        if (index == 3) {
            number = true;
            page = true;
        } else if (index == 4) {
            prev = true;
            rev = true;
            hint = true;
        } else if (index == 7) {
            domain = true;
            prev = true;
            hint = true;
        } else if (index == 11) {
            object = true;
            prev = true;
            hint = true;
        } else {
            locateField.setText(findText);
            prev = true;
            hint = true;
            showTextField = true;
            locateValueLabel.setText(TabSizeDialog.targetLabels[locateIndex]);
        }

        prevButton.setEnabled(prev);

        String text = number ? "定位(T)" : "下一处(T)";
        nextButton.setText(text);
        locateHint.setVisible(hint);
        locateField.setVisible(showTextField);

        if (page) {
            pageCombo.setVisible(true);
            if (pages.isEmpty()) {
                pageField.setText("");
                pageCombo.setSelectedIndex(-1);
            } else {
                pageField.setText((String) pages.elementAt(0));
            }
            reviewerCombo.setVisible(false);
            domainCombo.setVisible(false);
            objectCombo.setVisible(false);
        } else if (rev) {
            reviewerCombo.setVisible(true);
            reviewerField.setText((String) reviewers.elementAt(0));
            pageCombo.setVisible(false);
            domainCombo.setVisible(false);
            objectCombo.setVisible(false);
        } else if (domain) {
            domainCombo.setVisible(true);
            domainField.setText((String) domains.elementAt(0));
            pageCombo.setVisible(false);
            reviewerCombo.setVisible(false);
            objectCombo.setVisible(false);
        } else if (object) {
            objectCombo.setVisible(true);
            if (objects.isEmpty()) {
                loadObjectList();
            }
            objectField.setText((String) objects.elementAt(0));
            pageCombo.setVisible(false);
            reviewerCombo.setVisible(false);
            domainCombo.setVisible(false);

        } else {
            objectCombo.setVisible(false);
            pageCombo.setVisible(false);
            reviewerCombo.setVisible(false);
            domainCombo.setVisible(false);
        }
    }

    private void resetLocateField(int index) {
        // 清除定位文本字段
        if (index != 3 && index != 4 && index != 7 && index != 11) {
            locateField.setText("");
            locateValueLabel.setText(TabSizeDialog.targetLabels[locateIndex]);
        }
    }

    // Enable/disable buttons
    private void setButtonsEnabled(boolean on) {
        if (findNextButton != null) {
            findNextButton.setEnabled(on);
        }
        if (findAllButton != null) {
            findAllButton.setEnabled(on);
        }
        if (replaceButton != null) {
            replaceButton.setEnabled(on);
        }
        if (replaceAllButton != null) {
            replaceAllButton.setEnabled(on);
        }
    }

    final void updateButtons() {
        if (findInput.length() == 0 && !findFormatActive) {
            setButtonsEnabled(false);
        } else {
            // If text has been entered in the find field or the find format
            // button has been set,

            if (findNextButton != null) {
                findNextButton.setEnabled(documentType != 3);
            }

            if (findAllButton != null) {
                findAllButton.setEnabled(documentType != 3);
            }

            if (replaceButton != null) {
                updateReplaceState();
            }

            if (replaceAllButton != null) {
                updateReplaceAllState();
            }
        }

    }

    protected void updateReplaceState() {
        if (replaceButton == null) {
            return;
        }

        replaceButton.setEnabled(documentType == 0

                || documentType == 1 || documentType == 4
                || (documentType == 2 && controller.getNodeType(FindDocumentQueries.getNodeAt(
                controller.getTextModel(), FindDocumentQueries.getCaretNode(documentView))) == 6)

                || ((documentType == 2 || documentType == 6 || documentType == 7) && DocUtils

                .canReplace(documentView, documentType)));
    }

    protected void updateReplaceAllState() {

        replaceAllButton.setEnabled(documentType == 0 || documentType == 1
                || documentType == 4
                || (documentType == 2 && controller.getNodeType(FindDocumentQueries.getNodeAt(
                controller.getTextModel(), FindDocumentQueries.getCaretNode(documentView))) == 6));

    }

    public void loadReplaceHistory() {
        reviewers.removeAllElements();
        reviewers.add("任意审阅者");

        String[] items = FindDocumentQueries
                .getReviewers(controller.getTextModel());

        if (items == null || items.length <= 0) {
            return;
        }

        for (int i = 0, m = items.length; i < m;) {
            reviewers.add(items[i]);
            i++;
        }
    }

    private void loadAreaList() {
        domains.addElement("任意域");

        Vector otherFields = new Vector();
        for (int i = 0; i < InsertDialog.fieldNames.length; i++) {
            if (InsertDialog.fieldNames[i] != null) {
                otherFields.addElement(InsertDialog.fieldNames[i]);
            }
        }

        String[] filedArray = new String[otherFields.size()];
        otherFields.copyInto(filedArray);

        StringUtil.sort(filedArray);
        for (int i = 0; i < filedArray.length; i++) {
            domains.addElement(filedArray[i]);
        }
    }

    private void loadObjectList() {

        if (ThemeManager.osType != 0) {
            objects.addElement("");
            return;
        }

        if (!objects.isEmpty()) {
            return;
        }

        objects.addElement("任意对象");
        String[] items = LengthUnits.getObjectNames();

        if (items != null) {
            int count = items.length;
            int m = count / 2;

            for (int i = 0; i < m; i++) {
                objects.addElement(items[2 * i + 1]);
            }
        }
    }

    // Move text to the front of a history list
    private void addToHistory(Vector v, String str) {
        int size = v.size();

        if (size != 0) {
            for (int i = size - 1; i > -1; i--) {
                if (str.equals((String) v.get(i))) {
                    v.removeElementAt(i);
                    break;
                }
            }
        }

        v.insertElementAt(str, 0);
    }

    // 判断是否为一个完整的单词
    private boolean isWordText(String str) {
        int length = str.length();

        if (length == 1 && str.charAt(0) > '\u000f' && str.charAt(0) != ' '
                && str.charAt(0) != '\u3000') {

            return true;
        }

        for (int i = 0; i < length; i++) {
            if (!Character.isLetterOrDigit(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    private void setCaseFlag(int index) {
        // 设置标志

        if (index == 0) {

            searchOptions &= ~0x30;

        } else if (index == 1) {

            searchOptions &= ~0x30;
            searchOptions |= 0x10;

        } else if (index == 2) {

            searchOptions &= ~0x30;
            searchOptions |= 0x20;

        }

        updateSummary();
    }

    // 显示搜索选项概要
    private void updateSummary() {
        String summary = "";
        formatSummaryVisible = (caseIndex != 2 || caseSensitive || wholeWord
                || wildcard || halfWidth);

        if (formatSummaryVisible) {
            String formatOptions;
            if (wildcard) {
                formatOptions = wildcard ? "使用通配符" : "";
            } else {
                String caseOpt = caseSensitive ? "区分大小写" : "";
                String wholeWordOpt = wholeWord ? "单词匹配" : "";
                String widthOpt = halfWidth ? "区分全/半角" : "";
                if (separatorStyle == 2) {
                    formatOptions = caseOpt + "，" + " " + wholeWordOpt
                            + "，" + " " + widthOpt;
                } else {
                    formatOptions = caseOpt + ", " + wholeWordOpt + ", "
                            + widthOpt;
                }
            }

            String label = TabSizeDialog.caseType[caseIndex];

            if (separatorStyle == 2) {
                label = label + "，" + " " + formatOptions;
            } else {
                label = label + ", " + formatOptions;
            }

            summary = normalizeSpaces(label);
        }

        int no = 15 + fontMetrics.stringWidth("格式:");

        if (formatLabel != null) {
            formatLabel.setBounds(fieldX - no,
                    formatSummaryVisible ? 48 : 28, no, 20);

        }

        if (formatValueLabel != null) {
            formatValueLabel.setBounds(fieldX + 5, formatSummaryVisible ? 48 : 28,
                    560 - fieldX - 5, 20);
        }

        if (optionsLabel != null) {
            optionsLabel.setVisible(formatSummaryVisible);
        }

        if (optionsValueLabel != null) {
            optionsValueLabel.setText(summary);
        }

        if (summaryLabel != null) {
            summaryLabel.setText("");
        }
    }

    private void updateFindSummary() {
        String summary = "";

        findFormatActive = (findScopeIndex != 2 || !findBorderText.equals("")
                || findDoorState != null || findColors != null || !findStyleText

                .equals(""));

        if (!findBorderText.equals("")) {
            searchOptions |= 0x1000;
        } else if (findDoorState != null) {
            searchOptions |= 0x2000;
        } else if (findColors != null) {
            searchOptions |= 0x4000;
        } else if (!findStyleText.equals("")) {
            searchOptions |= 0x8000;
        }

        if (findFormatActive) {
            searchOptions |= 0x400;

            String style = formatStyleLabel(findStyleText);
            String scope = formatHighlightLabel(findScopeIndex);

            String colors = FindDocumentQueries.describeColors(documentView
                            .getEditorModel(), findColors);

            String combined;
            if (separatorStyle == 2) {
                combined = style + "，" + " " + scope + "，" + " " + colors
                        + "，" + " " + findDoorText + "，" + " "
                        + findBorderText;
            } else {
                combined = style + ", " + scope + ", " + colors + ", "
                        + findDoorText + ", " + findBorderText;
            }

            summary = normalizeSpaces(combined);
        } else {
            searchOptions &= ~0x400;
        }

        int no = 15 + fontMetrics.stringWidth("格式:");

        if (formatLabel != null) {
            formatLabel.setBounds(fieldX - no,
                    formatSummaryVisible ? 48 : 28, no, 20);
            formatLabel.setVisible(findFormatActive);
        }

        if (formatValueLabel != null) {
            formatValueLabel.setBounds(fieldX + 5, formatSummaryVisible ? 48 : 28,
                    560 - fieldX - 5, 20);

            formatValueLabel.setText(summary);
        }
    }

    private void updateReplaceSummary() {
        String summary = "";

        replaceFormatActive = (replaceScopeIndex != 2
                || !replaceBorderText.equals("") || replaceDoorState != null
                || replaceColors != null || !replaceStyleText.equals(""));

        if (!replaceBorderText.equals("")) {
            searchOptions |= 0x40000;
        } else if (replaceDoorState != null) {
            searchOptions |= 0x80000;
        } else if (replaceColors != null) {
            searchOptions |= 0x100000;
        } else if (!replaceStyleText.equals("")) {
            searchOptions |= 0x200000;
        }

        if (replaceFormatActive) {
            searchOptions |= 0x800;

            String styleInfo = formatStyleLabel(replaceStyleText);

            String scopeInfo = formatHighlightLabel(replaceScopeIndex);

            String colorInfo = FindDocumentQueries.describeColors(
                    documentView.getEditorModel(), replaceColors);

            String combined;
            if (separatorStyle == 2) {
                combined = styleInfo + "，" + " " + scopeInfo + "，" + " "
                        + colorInfo + "，" + " " + replaceDoorText + "，" + " "
                        + replaceBorderText;
            } else {
                combined = styleInfo + ", " + scopeInfo + ", " + colorInfo
                        + ", " + replaceDoorText + ", " + replaceBorderText;
            }
            summary = normalizeSpaces(combined);
        } else {
            searchOptions &= ~0x800;
        }
        if (replaceFormatValueLabel != null) {
            replaceFormatValueLabel.setText(summary);
        }

        if (replaceFormatLabel != null) {
            replaceFormatLabel.setVisible(replaceFormatActive);
        }
    }

    private String formatStyleLabel(String styleName) {
        if (styleName != null && !styleName.equals("")) {
            return "样式: " + styleName;
        }
        return "";
    }

    private String formatHighlightLabel(int scope) {
        if (scope == 1) {
            return "高亮显示";
        }
        if (scope == 0) {
            return "非高亮显示";
        }
        return "";
    }

    private void openFindDialog() {
        // 查找边框

        if (fieldIsFind) {
            new FormatDialog((Frame) getOwner(), true,
                    findBorderStyle, 3, this, fieldIsFind);
            updateFindSummary();
            findField.requestFocus();
            findField.selectAll();
        } else {
            new FormatDialog((Frame) getOwner(), true,
                    replaceBorderStyle, 3, this, fieldIsFind);
            updateReplaceSummary();
            replaceField.requestFocus();
            replaceField.selectAll();
        }
    }

    private void openSearchDialog() {

        if (fieldIsFind) {
            new ParagraphFindFormatDialog(this, true,
                    findDoorState, 2, 0, this);
            updateFindSummary();
            findField.requestFocus();
            findField.selectAll();
        } else {
            new ParagraphFindFormatDialog(this, true,
                    replaceDoorState, 2, 1,
                    this);
            updateReplaceSummary();
            replaceField.requestFocus();
            replaceField.selectAll();
        }
    }

    private void openStyleDialog() {

        List list = SettingsUtil.getColorSettings(documentView);
        list.set(0, Boolean.FALSE);
        list.set(1, fieldIsFind ? 0 : 1);
        list.set(2, fieldIsFind ? findColors : replaceColors);

        new ColorSettingsDialog(appSystem,
                this, true, list, this);

        if (fieldIsFind) {
            updateFindSummary();
            findField.requestFocus();
            findField.selectAll();
        } else {
            updateReplaceSummary();
            replaceField.requestFocus();
            replaceField.selectAll();
        }
    }

    private void openFormatDialog() {

        new ParaDialog(this, true,
                FindDocumentQueries.getStyles(controller.getTextModel()),
                fieldIsFind ? findStyleText : replaceStyleText,
                fieldIsFind, this);

        if (fieldIsFind) {
            updateFindSummary();
            findField.requestFocus();
            findField.selectAll();
        } else {
            updateReplaceSummary();
            replaceField.requestFocus();
            replaceField.selectAll();
        }
    }

    private void cycleCaseOption() {
        if (fieldIsFind) {
            if (findScopeIndex == 2) {
                findScopeIndex = 1;
                searchOptions &= ~0x30000;
                searchOptions |= 0x10000;
            } else if (findScopeIndex == 1) {
                findScopeIndex = 0;
                searchOptions &= ~0x30000;
            } else if (findScopeIndex == 0) {
                findScopeIndex = 2;
                searchOptions &= ~0x30000;
                searchOptions |= 0x20000;
            }

            updateFindSummary();
            findField.requestFocus();
            findField.selectAll();
        } else {
            if (replaceScopeIndex == 2) {
                replaceScopeIndex = 1;
                searchOptions &= ~0xc00000;
                searchOptions |= 0x400000;
            } else if (replaceScopeIndex == 1) {
                replaceScopeIndex = 0;
                searchOptions &= ~0xc00000;
            } else if (replaceScopeIndex == 0) {
                replaceScopeIndex = 2;
                searchOptions &= ~0xc00000;
                searchOptions |= 0x800000;
            }

            updateReplaceSummary();
            replaceField.requestFocus();
            replaceField.selectAll();
        }
    }

    // 替换
    private void doReplace() {
        if (documentView != null) {
            documentView.getEditorModel().getUpdateControl().setRepaintEnabled(
                    false);
        }
        searchOptions |= 0x20000000;
        addToHistory(findHistory, findInput);
        addToHistory(replaceHistory, replaceInput);

        searchFlag = 0;

        controller.replace(searchOptions, findInput,
                findSettings, findSettingsAlt,
                replaceInput, replaceSettings,
                replaceSettingsAlt);

        if (documentView != null) {
            refreshView(documentView);
            showLocation(documentView);
            WmfDecoder.notifyChange(appSystem);

            documentView.getEditorModel().getUpdateControl().setRepaintEnabled(true);
            documentView.getEditorModel().getUpdateControl().flush();
        }
    }

    private void doReplaceAll() {
        if (documentView != null) {
            documentView.getEditorModel().getUpdateControl().setRepaintEnabled(
                    false);
        }
        searchOptions |= 0x20000000;
        searchFlag = 0;
        addToHistory(findHistory, findInput);
        addToHistory(replaceHistory, replaceInput);
        controller.replaceAll(searchOptions, findInput,
                findSettings, findSettingsAlt,
                replaceInput, replaceSettings,
                replaceSettingsAlt);
        if (documentView != null) {
            refreshView(documentView);
            WmfDecoder.notifyChange(appSystem);

            documentView.getEditorModel().getUpdateControl().setRepaintEnabled(true);
            documentView.getEditorModel().getUpdateControl().flush();
        }

        if (altButton.getText().equals("取消")) {
            altButton.setText("关闭");
        }
    }

    private void showLocation(TextDocumentView p) {
        if (p != null) {
            long textPos = p.getCaretOffset();
            int elementX = 0;
            int elementY = 0;
            Point pt = p.getMousePoint();

            Rectangle rbounds;

            if (pt != null) {
                Point2D.Float point2 = new Point2D.Float(pt.x, pt.y);
                rbounds = p.getViewMapper().boundsAtPoint(textPos, false, point2);
            } else {
                rbounds = p.getViewMapper().boundsAt(textPos, false);
            }

            elementX = rbounds.x;
            elementY = rbounds.y;

            Point screen = new Point(elementX, elementY);
            SwingUtilities.convertPointToScreen(screen, p);

            float zoom = p.getZoom();
            LineBounds strip;

            if (pt != null) {
                strip = LayoutUtil.lineAtPoint(p, textPos, pt.x, pt.y,
                        false, zoom);
            } else {
                strip = LayoutUtil.lineAt(p, textPos, false);
            }

            Rectangle bounds = new Rectangle(this.getBounds());

            if (strip != null
                    && bounds.contains(screen.x, (screen.y + strip.getHeight()
                    * zoom * 3.0f / 4.0f))) {

                if (screen.y > bounds.y) {

                    bounds.y -= bounds.height - (screen.y - bounds.y);
                } else {

                    bounds.y += strip.getHeight() * zoom;
                }

                Rectangle screenBounds = ScreenBounds
                        .getScreenBoundsAt(ScreenBounds
                                .screenIndexOf(this));

                if (bounds.y > 0
                        && bounds.y < screenBounds.height - bounds.height) {

                    this.setLocation(bounds.x, bounds.y);

                } else if (screen.y + (int) (strip.getHeight() * zoom) >= screenBounds.height

                        - bounds.height) {
                    return;
                } else {

                    this.setLocation(bounds.x, screen.y
                            + (int) (strip.getHeight() * zoom));
                }

                this.show();
            }
        }
    }

    private void refreshView(TextDocumentView doc) {

        if (doc != null) {
            doc.resetView();
            doc.setAutoScroll(false);
            doc.repaintView();
        }
    }

    // 查找
    private void doFind() {

        if (tabIndex == 1) {
            searchOptions |= 0x20000000;
        } else {
            searchOptions &= 0xdfffffff;
        }
        searchFlag = 0;
        addToHistory(findHistory, findInput);

        controller.findNext(searchOptions, findInput,
                findSettings, findSettingsAlt);

        if (documentView != null) {
            refreshView(documentView);
            showLocation(documentView);
            WmfDecoder.notifyChange(appSystem);
        }

    }

    // 查找全部
    private void doFindAll() {

        searchOptions &= 0xdfffffff;
        searchFlag = 0;
        addToHistory(findHistory, findInput);

        rangeIndex = readScopeIndex();
        int viewMode = documentView.getViewSettings().getViewMode();

        if (rangeIndex == -1) {
            highlightCombo.setModel(new DefaultComboBoxModel(controller
                    .getScopeItems(false)));
        }

        if (viewMode == 1) {

            setScope(rangeIndex);

            long rangeType = documentView.getCaret().getPosition();

            if (TypeCodes.typeOf(rangeType) == 0L && !alsoShow) {
                highlightCombo.setSelectedIndex(0);
            }

            if (TypeCodes.typeOf(rangeType) == 1152921504606846976L
                    || TypeCodes.typeOf(rangeType) == 2305843009213693952L) {

                if (!alsoShow) {
                    highlightCombo.setSelectedIndex(1);
                }

            } else if (TypeCodes.typeOf(rangeType) == 3458764513820540928L
                    && !alsoShow) {
                highlightCombo.setSelectedIndex(2);

            } else if (TypeCodes.typeOf(rangeType) == 4611686018427387904L
                    && !alsoShow) {
                highlightCombo.setSelectedIndex(3);
            }

        } else {

            long rangeType = documentView.getCaret().getPosition();

            if (TypeCodes.typeOf(rangeType) == 0L && !alsoShow) {
                highlightCombo.setSelectedIndex(0);
            }

            if (TypeCodes.typeOf(rangeType) == 1152921504606846976L
                    || TypeCodes.typeOf(rangeType) == 2305843009213693952L) {

                if (!alsoShow) {
                    highlightCombo.setSelectedIndex(1);
                }
            } else if (TypeCodes.typeOf(rangeType) == 3458764513820540928L
                    && !alsoShow) {
                highlightCombo.setSelectedIndex(2);
            } else if (TypeCodes.typeOf(rangeType) == 4611686018427387904L
                    && !alsoShow) {
                highlightCombo.setSelectedIndex(3);
            }

            setScope(rangeIndex);
        }

        controller.findAll(searchOptions, findInput,
                findSettings, findSettingsAlt);

        summaryLabel
                .setText((controller.getMatchCount() == 0 ? "Nimbus Suite 没有找到与此条件相匹配的项"
                        : "Nimbus Suite 找到".concat(" ").concat(
                        String.valueOf(controller.getMatchCount()).concat(" ")
                                .concat("个与此条件相匹配的项"))));

        if (documentView != null) {
            long offset = documentView.getCaretOffset();
            if (documentView.getCaretBounds(offset, false) != null) {
                documentView.scrollRectToVisible(documentView.getCaretBounds(offset, false));
            }
            refreshView(documentView);
            WmfDecoder.notifyChange(appSystem);
        }

        if (altButton.getText().equals("取消")) {
            altButton.setText("关闭");
        }

    }

    private void setScope(int flag) {
        // 设置全部查找的范围

        if (flag == -1) {
            // 查找范围
            searchOptions &= 0xf1ffffff;
        } else if (flag == 0) {
            searchOptions &= 0xf1ffffff;
            searchOptions |= 0x2000000;
        } else if (flag == 1) {
            searchOptions &= 0xf1ffffff;
            searchOptions |= 0x4000000;
        } else if (flag == 2) {
            searchOptions &= 0xf1ffffff;
            searchOptions |= 0x6000000;
        } else if (flag == 3) {
            searchOptions &= 0xf1ffffff;
            searchOptions |= 0x8000000;
        }
    }

    private void resetOptions() {

        if (fieldIsFind) {
            findFormatActive = false;
            searchOptions &= ~0x400;
            findBorderStyle = null;

            findSettings = new DocumentSettings();

            searchOptions &= ~0x1000;

            findDoorState = null;
            findSettingsAlt = new DocumentSettings();

            searchOptions &= ~0x2000;

            findStyleText = "";

            searchOptions &= ~0x8000;

            findColors = null;

            searchOptions &= ~0x4000;
            findScopeIndex = 2;
            searchOptions &= ~0x30000;
            searchOptions |= 0x20000;
            formatLabel.setVisible(findFormatActive);

            findBorderText = "";

            findDoorText = "";
            formatValueLabel.setText("");

            updateButtons();
        } else {
            replaceFormatActive = false;
            searchOptions &= ~0x800;
            replaceStyleText = "";

            searchOptions &= ~0x200000;
            replaceColors = null;

            searchOptions &= ~0x100000;
            replaceBorderStyle = null;

            replaceSettings = new DocumentSettings();

            searchOptions &= ~0x40000;

            replaceDoorState = null;
            replaceSettingsAlt = new DocumentSettings();

            searchOptions &= ~0x80000;

            replaceScopeIndex = 2;
            searchOptions &= ~0xc00000;
            searchOptions |= 0x800000;

            replaceFormatLabel.setVisible(replaceFormatActive);

            replaceBorderText = "";

            replaceDoorText = "";
            replaceFormatValueLabel.setText("");
        }

        noLimitButton.setEnabled(false);
    }

    // 跳转到指定
    private void readLocateField() {

        // 读取定位字段数据
        if (locateIndex == 4) {
            locateText = reviewerField.getText().trim();

            if (!reviewers.contains(locateText)) {
                findText = locateText;
                locateText = "";
            } else if (locateText.equals("任意审阅者")) {
                locateText = "";
            }

        } else if (locateIndex == 7) {
            locateText = domainField.getText().trim();

            if (!domains.contains(locateText)) {
                return;
            }

            if (locateText.equals("任意域")) {
                locateText = "";
            }

        } else if (locateIndex == 3) {
            locateText = pageField.getText().trim();

            if (!pages.contains(locateText)) {
                return;
            }
            if (locateText == null) {
                locateText = "";
            }
        } else if (locateIndex == 11) {
            locateText = objectField.getText().trim();

            if (!objects.contains(locateText)) {
                return;
            }

            if (locateText.equals("任意对象")) {
                locateText = "";
            }

        } else {
            findText = locateField.getText().trim();
        }
    }

    private void doLocate() {

        readLocateField();
        controller.locateNext(null, locateIndex, locateText,
                findText, this);

        searchFlag = 2;

        // 保持焦点在定位框
        if (nextButton.getText().equals("定位(T)")) {
            if (locateIndex == 3) {
                pageField.requestFocus();
            } else if (locateIndex == 7) {
                domainField.requestFocus();
            } else if (locateIndex == 11) {
                objectField.requestFocus();
            } else {
                locateField.requestFocus();
                locateField.selectAll();
            }
        }
    }

    private void doLocatePrev() {

        readLocateField();
        controller.locatePrevious(null, locateIndex, locateText,
                findText, this);
        searchFlag = 2;
    }

    // 高级
    private void toggleAdvanced() {
        // 在对话框的两种大小之间互换

        if (advancedMode) {
            advancedLabel = "高级(D)";
            currentIcon = iconNormal;
            advancedMnemonic = 'D';
            panelHeight = 182;

        } else {
            advancedLabel = "常规(L)";
            advancedMnemonic = 'L';
            currentIcon = iconWide;

            if (tabIndex == 0) {
                initOptions();
                layoutOptions(findPanel);
            } else if (tabIndex == 1) {
                initOptions();
                layoutOptions(replacePanel);
            }
            panelHeight = 333;
        }

        tabs.setBounds(0, 0, panelWidth + 5, panelHeight);
        setPanel(panelWidth + 5, panelHeight, true);

        advancedMode = !advancedMode;
        advancedToggle.setText(advancedLabel);
        advancedToggle.setIcon(currentIcon);
        advancedToggle.setMnemonic(advancedMnemonic);
    }

    private void toggleWildcard() {
        // 切换通配符模式

        wildcard = wildcardBox.isSelected();

        caseSensitiveBox.setSelected(false);
        wholeWordBox.setSelected(false);
        halfWidthBox.setSelected(false);

        if (wildcard) {
            searchOptions |= 8;
            caseSensitive = wholeWord = halfWidth = false;
            searchOptions &= ~1;
            searchOptions &= ~4;
        } else {
            searchOptions &= ~8;
        }

        caseSensitiveBox.setEnabled(!wildcard);
        wholeWordBox.setEnabled(!wildcard&&wholeWordEnabled);
        halfWidthBox.setEnabled(!wildcard);

        updateSummary();
    }

    // 显示弹出式菜单
    private void showMenu() {

        if (fieldIsFind) {
            if (wildcard) {
                specialMenuSource = createButtonGroup(TabSizeDialog.wildcardMenuItems,
                        wildcard);
                specialMenuSource.showAt(specialButton, 0, 0);
            } else {
                formatMenuSource = createButtonGroup(
                        TabSizeDialog.specialMenuItems, wildcard);
                formatMenuSource.showAt(specialButton, 0, 0);
            }
        } else {
            formatMenuSource = createButtonGroup(TabSizeDialog.replaceMenuItems,
                    wildcard);
            formatMenuSource.showAt(specialButton, 0, 0);
        }
    }

    // State changed
    public void stateChanged(ChangeEvent e) {

        if (!(e.getSource().equals(tabs))) {
            return;
        }

        if (summaryLabel != null) {
            summaryLabel.setText("");
        }

        tabIndex = tabs.getSelectedIndex();

        initPanels(tabIndex);

        if (documentView == null) {
            return;
        }

        TextCaret caret = documentView.getCaret();

        if (tabIndex == 0) {
            caret.setLocateMode(false);
            documentView.repaint(((RangeData) caret).getDirtyBounds());

            caret.setSuspended(false);

            layoutFindTab();

            if (caseCombo != null) {
                caseCombo.setEnabled(!highlightAll);
            }

        } else if (tabIndex == 1) {
            caret.setLocateMode(false);
            documentView.repaint(((RangeData) caret).getDirtyBounds());

            caret.setSuspended(false);

            layoutReplaceTab();

            if (caseCombo != null) {
                caseCombo.setEnabled(true);
            }

            updateButtons();
        } else {
            caret.setLocateMode(true);
            caret.setSuspended(true);

            layoutLocateTab();
        }

        SwingUtilities.invokeLater(this);
    }

    // 定位列表选择
    public void valueChanged(ListSelectionEvent e) {
        if (!(e.getSource().equals(areaList))) {
            return;
        }

        int item = areaList.getSelectedIndex();
        if (item != -1) {
            if (item != locateIndex) {
                if (item == 11) {
                    loadObjectList();
                }

                locateIndex = item;

                updateFieldVisibility(locateIndex);

                resetLocateField(locateIndex);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source.equals(advancedToggle)) {
            toggleAdvanced();
        } else if (source.equals(replaceButton)) {
            doReplace();
        } else if (source.equals(replaceAllButton)) {
            doReplaceAll();
        } else if (source.equals(findNextButton)) {
            doFind();
            updateButtons();
        } else if (source.equals(findAllButton)) {
            doFindAll();
        } else if (source.equals(prevButton)) {
            doLocatePrev();
        } else if (source.equals(nextButton)) {
            doLocate();
        } else if (source.equals(formatButton)) {
            ToolbarButton bar = createButtons(TabSizeDialog.formatMenuItems);
            bar.showAt(formatButton, 0, 0);
        } else if (source.equals(specialButton)) {
            showMenu();
        } else if (source.equals(findCombo)) {
            findInput = (String) findCombo.getSelectedItem();
            if (findInput == null) {
                findInput = "";
            }
            findCombo.editorField.selectAll();
            updateButtons();
        } else if (source.equals(replaceCombo)) {
            replaceInput = (String) replaceCombo.getSelectedItem();
            if (replaceInput == null) {
                replaceInput = "";
            }
            replaceCombo.editorField.selectAll();
        } else if (source.equals(caseCombo)) {
            if (caseCombo.getSelectedIndex() != caseIndex) {
                caseIndex = caseCombo.getSelectedIndex();
                setCaseFlag(caseIndex);
            }
        } else if (source.equals(pageCombo)) {
            prevButton.setEnabled(false);
            nextButton.setText("定位(T)");
            WmfDecoder.notifyChange(appSystem);
            pageCombo.editorField.selectAll();
        } else if (source.equals(reviewerCombo)) {
            prevButton.setEnabled(true);
            nextButton.setText("下一处(T)");
            WmfDecoder.notifyChange(appSystem);
            reviewerCombo.editorField.selectAll();
        } else if (source.equals(domainCombo)) {
            locateText = (String) domainCombo.getSelectedItem();
            prevButton.setEnabled(true);
            nextButton.setText("下一处(T)");
            WmfDecoder.notifyChange(appSystem);
            domainCombo.editorField.selectAll();
            updateLocateButton(locateText);
        } else if (source.equals(objectCombo)) {
            locateText = (String) objectCombo.getSelectedItem();
            prevButton.setEnabled(true);
            nextButton.setText("下一处(T)");
            WmfDecoder.notifyChange(appSystem);
            objectCombo.editorField.selectAll();
            updateLocateButton(locateText);
        } else if (source.equals(caseSensitiveBox)) {
            caseSensitive = caseSensitiveBox.isSelected();
            if (caseSensitive) {
                searchOptions |= 1;
            } else {
                // Default: case insensitive
                searchOptions &= ~1;
            }
            updateSummary();
        } else if (source.equals(halfWidthBox)) {
            halfWidth = halfWidthBox.isSelected();
            if (halfWidth) {
                searchOptions |= 0x200;
            } else {
                searchOptions &= ~0x200;
            }
            updateSummary();
        } else if (source.equals(wholeWordBox)) {
            wholeWord = wholeWordBox.isSelected();
            if (wholeWord) {
                searchOptions |= 4;
            } else {
                searchOptions &= ~4;
            }
            updateSummary();
        } else if (source.equals(wildcardBox)) {
            toggleWildcard();
        } else if (source.equals(noLimitButton)) {
            resetOptions();
        } else if (source instanceof MenuButton) {
            int j = ((MenuButton) source).groupIndex;
            if (j == 0) {
                openFindDialog();
            } else if (j == 1) {
                openSearchDialog();
            } else if (j == 2) {
                openStyleDialog();
            } else if (j == 3) {
                openFormatDialog();
            } else if (j == 4) {
                cycleCaseOption();
            }

            updateButtons();
        } else if (source.equals(highlightCheck)) {
            summaryLabel.setText("");
            highlightAll = highlightCheck.isSelected();
            highlightCombo.setEnabled(highlightAll);
            alsoShowCheck.setEnabled(highlightAll);

            if (caseCombo != null) {
                caseCombo.setEnabled(!highlightAll);
            }
            suppressEvents = false;

            if (highlightAll) {
                findPanel.remove(findNextButton);
            } else {
                findPanel.remove(findAllButton);
            }
            int no = layoutFindPanel(findPanel);

            int n = 20 + Math.max(
                    fontMetrics.stringWidth("查找下一个(F)"), fontMetrics.stringWidth("查找全部(F)"));
            n = n > 74 ? n : 74;

            no = no > n + 7 ? no : n + 7;

            if (!highlightAll) {
                findNextButton.added(findPanel, 486 - no, buttonRowY, n, this);
            } else {
                findAllButton.added(findPanel, 486 - no, buttonRowY, n, this);
            }

            if (!highlightAll) {
                setButton(findNextButton, altButton);
            } else {
                setButton(findAllButton, altButton);
            }

            suppressEvents = true;
            alsoShow = alsoShowCheck.isSelected();
            if (alsoShow) {
                searchOptions |= 0x10000000;
            } else {
                searchOptions &= 0xefffffff;
            }

        } else if (source.equals(alsoShowCheck)) {
            alsoShow = alsoShowCheck.isSelected();

            if (alsoShow) {
                searchOptions |= 0x10000000;
            } else {
                searchOptions &= 0xefffffff;
            }

        } else if (source.equals(highlightCombo)) {
            rangeIndex = readScopeIndex();
        }

    }

    private int readScopeIndex() {
        // 从范围列表读入选择
        String selected = (String) highlightCombo.getSelectedItem();

        if (selected.equals("当前选择范围")) {
            rangeIndex = -1;
        }
        if (selected.equals("主文档")) {
            rangeIndex = 0;
        } else if (selected.equals("页眉和页脚")) {
            rangeIndex = 1;
        } else if (selected.equals("脚注")) {
            rangeIndex = 2;
        } else if (selected.equals("尾注")) {
            rangeIndex = 3;
        }
        return rangeIndex;
    }

    // Focus Gained
    public void focusGained(FocusEvent e) {
        Object source = e.getSource();

        if (source.equals(findField)) {

            fieldIsFind = true;
            if (noLimitButton != null) {
                noLimitButton.setEnabled(findFormatActive);
            }
        } else if (source.equals(replaceField)) {
            fieldIsFind = false;
            if (noLimitButton != null) {
                noLimitButton.setEnabled(replaceFormatActive);
            }
        } else if (source.equals(tabs)) {
            focusField();
            tabs.removeFocusListener(this);
        }
    }

    // Focus Lost
    public void focusLost(FocusEvent e) {
        // 查找和替换的字段位置记下来
        if (fieldIsFind) {
            lastX = findField.getCaretPosition();
            lastY = findField.getCaret().getMark();
        } else {
            lastX = replaceField.getCaretPosition();
            lastY = replaceField.getCaret().getMark();
        }
    }

    private String normalizeText(InputField source) {
        String txt = source.getText();
        if (txt.indexOf(61603) != -1) {
            txt = txt.replaceAll(String.valueOf('\uf0a3'), "0");
            source.setText(txt);
        }
        if (txt.indexOf(61522) != -1) {
            txt = txt.replaceAll(String.valueOf('\uf052'), "1");
            source.setText(txt);
        }
        if (txt.indexOf(61523) != -1) {
            txt = txt.replaceAll(String.valueOf('\uf053'), "0");
            source.setText(txt);
        }

        return txt;
    }

    // Text Changed
    public void onTextChanged(TextChangeEvent e) {
        Object source = e.getSource();

        if (suppressEvents) {
            if (source.equals(findField)) {
                // If the find String has been modified
                if (!normalizeText(findField).equals(findInput)) {
                    findInput = normalizeText(findField);
                    findInput = checkSingleChar(findInput);
                    updateButtons();
                    updateSummary();
                }
            } else if (source.equals(replaceField)) {
                // If the replace String has been modified
                if (!normalizeText(replaceField).equals(replaceInput)) {
                    replaceInput = normalizeText(replaceField);
                }
            } else if (source.equals(locateField)
                    && locateField.isVisible()) {
                // If the locate String has been modified
                findText = locateField.getText().trim();
                if (findText.length() == 0) {
                    prevButton.setEnabled(true);
                    nextButton.setText("下一处(T)");
                } else {
                    prevButton.setEnabled(false);
                    nextButton.setText("定位(T)");
                }
            } else if (source.equals(reviewerField)) {
                updateLocateButton(reviewerField.getText().trim());
            } else if (source.equals(domainField)) {
                updateLocateButton(domainField.getText().trim());
            } else if (source.equals(objectField)) {
                updateLocateButton(objectField.getText().trim());
            }

        }
    }

    public void updateLocateButton(String locateText) {

        int length = locateText.length();

        if (length == 0) {
            prevButton.setEnabled(true);
            nextButton.setText("下一处(T)");
        } else if (length >= 1) {
            char first = locateText.charAt(0);

            if (Character.isDigit(first) || first == '+' || first == '-') {
                prevButton.setEnabled(false);
                nextButton.setText("定位(T)");
            } else {
                prevButton.setEnabled(true);
                nextButton.setText("下一处(T)");
            }
        }
    }

    public static int getLocateIndex() {
        return locateIndex;
    }

    public static void setLocateIndex(int targetIndex) {
        locateIndex = targetIndex;
    }

    public static int getSearchFlag() {
        return searchFlag;
    }

    public static void setSearchFlag(int flag) {
        searchFlag = flag;
    }

    public static String getLocateText() {
        return locateText;
    }

    public static void setLocateText(String text) {
        locateText = text;
    }

    public static String getFindText() {
        return findText;
    }

    public void setMode(int mode) {
        tabIndex = mode;
        tabs.setSelectedIndex(tabIndex);
    }

    public static void openOptions(TextDocumentView doc, int index) {
        if (doc.getSystem().getViewMode() != 1) {
            return;
        }

        if (columnInfo == null) {
            columnInfo = new TextFindEngine(
                    doc.getSystem(), null);
        }

        if (index == 0) {
            searchOptions &= ~0x30;
        } else if (index == 1) {
            searchOptions &= ~0x30;
            searchOptions |= 0x10;
        }

        columnInfo.setView(doc);
        columnInfo.getScopeItems(true);
        columnInfo.setSilent(true);

        if (findSettings == null) {
            findSettings = new DocumentSettings();
        }

        if (findSettingsAlt == null) {
            findSettingsAlt = new DocumentSettings();
        }

        columnInfo.findNext(searchOptions, findInput, findSettings,
                findSettingsAlt);
    }

    private String normalizeSpaces(String s) {
        String formatInfo = s.trim();
        if (separatorStyle == 2) {
            while (formatInfo.startsWith("，")) {
                formatInfo = formatInfo.substring(1).trim();
            }
            while (formatInfo.endsWith("，")) {
                formatInfo = formatInfo.substring(0, formatInfo.length() - 1)
                        .trim();
            }

            int index = formatInfo.indexOf(" ，");
            while (index >= 0) {
                formatInfo = formatInfo.substring(0, index)
                        + formatInfo.substring(index + 2, formatInfo.length());
                index = formatInfo.indexOf(" ，");
            }
        } else {
            while (formatInfo.startsWith(",")) {
                formatInfo = formatInfo.substring(1).trim();
            }
            while (formatInfo.endsWith(",")) {
                formatInfo = formatInfo.substring(0, formatInfo.length() - 1)
                        .trim();
            }

            int index = formatInfo.indexOf(" ,");
            while (index >= 0) {
                formatInfo = formatInfo.substring(0, index)
                        + formatInfo.substring(index + 2, formatInfo.length());
                index = formatInfo.indexOf(" ,");
            }
        }

        return formatInfo;
    }

    private String checkSingleChar(String input) {
        boolean allChars = isAllAlnum(input);

        if (!allChars && !input.equals("")) {
            boolean isSingleChar = true;
            String str = input;
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (!isAsciiAlnum(ch) && isSingleChar) {
                    wholeWord = false;
                    searchOptions = searchOptions & ~4;
                    wholeWordEnabled = false;
                    if (wholeWordBox != null) {
                        wholeWordBox.setSelected(wholeWord);
                        wholeWordBox.setEnabled(false);
                    }
                    isSingleChar = false;
                }

                if (ch == '\n' || ch == '\r') {
                    str = str.substring(0, i);
                    break;
                }
            }

            input = str;
            return input;
        }

        wholeWordEnabled = true;
        if (wholeWordBox != null) {
            wholeWordBox.setEnabled(!wildcard);
        }
        return input;
    }

    private boolean isAllAlnum(String str) {
        int l = str.length();
        for (int i = 0; i < l; i++) {
            if (!isAsciiAlnum(str.charAt(i))) {
                return false;
            }
        }
        return true;

    }

    private boolean isAsciiAlnum(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                || (ch >= '0' && ch <= '9');
    }

    // Overrides KeyNavDialog
    @Override
    protected void extraAction() {

        if (controller != null) {
            if (documentView != null) {
                TextCaret caret = documentView.getCaret();
                if (caret != null) {
                    caret.setLocateMode(false);
                }
            }

            controller.dispose();
            controller = null;
        }

        removeWindowListener(this);

        if (menuHandler != null && primaryItems != null) {
            for (int i = 0; i < primaryItems.length; i++) {
                primaryItems[i]
                        .removeActionListener(menuHandler);
                primaryItems[i] = null;
            }
        }

        if (menuHandler != null && primaryItemsWide != null) {
            for (int i = 0; i < primaryItemsWide.length; i++) {
                primaryItemsWide[i]
                        .removeActionListener(menuHandler);
                primaryItemsWide[i] = null;
            }
        }

        menuHandler = null;
        summaryLabel = null;
        if (tabs != null) {
            tabs.removeFocusListener(this);
            tabs = null;
        }

        findPanel = null;
        replacePanel = null;
        locatePanel = null;
        findCombo = null;
        replaceCombo = null;

        findLabel = null;
        replaceLabel = null;
        optionsLabel = null;
        optionsValueLabel = null;
        formatLabel = null;

        replaceFormatLabel = null;
        formatValueLabel = null;
        replaceFormatValueLabel = null;
        locateTargetLabel = null;
        locateValueLabel = null;
        locateLabel3 = null;
        locateLabel4 = null;
        locateLabel7 = null;
        locateLabel11 = null;

        areaList = null;

        if (locateField != null) {
            locateField.removeTextListener(this);
            locateField = null;
        }

        locateHint = null;

        pageCombo = null;
        reviewerCombo = null;
        domainCombo = null;
        objectCombo = null;

        advancedToggle = null;

        replaceButton = null;
        replaceAllButton = null;
        findNextButton = null;
        findAllButton = null;
        prevButton = null;
        nextButton = null;

        // 查找和替换
        formatButton = null;
        specialButton = null;
        noLimitButton = null;
        searchOptionsTitle = null;
        findTitle = null;
        replaceTitle = null;
        caseCombo = null;
        scopeLabel = null;

        caseSensitiveBox = null;
        wholeWordBox = null;
        halfWidthBox = null;
        wildcardBox = null;

        if (findField != null) {
            findField.removeFocusListener(this);
            findField.removeTextListener(this);
            findField = null;
        }

        if (replaceField != null) {
            replaceField.removeFocusListener(this);
            replaceField.removeTextListener(this);
            replaceField = null;
        }

        if (pageField != null) {
            pageField.removeTextListener(this);
            pageField = null;
        }
        if (reviewerField != null) {
            reviewerField.removeTextListener(this);
            reviewerField = null;
        }

        if (domainField != null) {
            domainField.removeTextListener(this);
            domainField = null;
        }

        if (objectField != null) {
            objectField.removeTextListener(this);
            objectField = null;
        }

        formatMenuSource = null;
        specialMenuSource = null;

        iconWide = null;
        iconNormal = null;
        currentIcon = null;

        alsoShowCheck = null;
        highlightCheck = null;
        highlightCombo = null;

        objects = null;
        domains = null;
        reviewers = null;
        pages = null;

        instance = null;
        appSystem = null;

    }

    // ----------------------------------------- callbacks
    public Object onCallback(Object source, int id, int option) {

        if (id == 1) {
            if (fieldIsFind) {
                findBorderStyle = (BorderStyle) source;
                findBorderText = FindDocumentQueries.describeBorder(
                        controller.getTextModel(), findSettings,
                        findBorderStyle);
                findSettings = FindDocumentQueries.getLastSettings();
            } else {
                replaceBorderStyle = (BorderStyle) source;
                replaceBorderText = FindDocumentQueries.describeBorder(
                        controller.getTextModel(), replaceSettings,
                        replaceBorderStyle);
                replaceSettings = FindDocumentQueries
                        .getLastSettings();
            }
        } else if (id == 2) {
            if (fieldIsFind) {
                findDoorState = (ParagraphFindFormat) source;
                findSettingsAlt = FindDocumentQueries.applyDoorState(
                        controller.getTextModel(), findSettingsAlt,
                        findDoorState);
                findDoorText = FindDocumentQueries.describeDoorState(appSystem,
                        findDoorState);
            } else {
                replaceDoorState = (ParagraphFindFormat) source;
                replaceSettingsAlt = FindDocumentQueries
                        .applyDoorState(controller.getTextModel(),
                                replaceSettingsAlt, replaceDoorState);
                replaceDoorText = FindDocumentQueries.describeDoorState(appSystem,
                        replaceDoorState);
            }
        } else if (id == 9) {
            if (fieldIsFind) {
                findColors = (short[]) ((List) source).get(5);
                findSettingsAlt = FindDocumentQueries.applyColors(
                        controller.getTextModel(), findSettingsAlt,
                        findColors);
            } else {
                replaceColors = (short[]) ((List) source).get(5);
                replaceSettingsAlt = FindDocumentQueries
                        .applyColors(controller.getTextModel(),
                                replaceSettingsAlt, replaceColors);
            }
        } else if (id == 55) {
            if (option == 0) { // 样式
                if (fieldIsFind) {
                    findStyleText = (String) source;
                    findSettingsAlt = FindDocumentQueries
                            .applyStyle(controller.getTextModel(),
                                    findSettingsAlt, findStyleText);
                } else {
                    replaceStyleText = (String) source;
                    replaceSettingsAlt = FindDocumentQueries
                            .applyStyle(controller.getTextModel(),
                                    replaceSettingsAlt, replaceStyleText);
                }
            } else if (option == 10) {

                return SettingsUtil.resolveStyle((String) source,
                        documentView);
            }
        }

        return null;
    }

    public void run() {
        tabIndex = tabs.getSelectedIndex();

        if (tabIndex == 0) {
            findField.requestFocus();
            findField.selectAll();
        } else if (tabIndex == 1) {
            if (findField.getText().equals("")) {
                findField.requestFocus();
            } else {
                replaceField.requestFocus();
                replaceField.selectAll();
            }
        } else {

            if (locateIndex == 3) {
                pageField.requestFocus();
            } else if (locateIndex == 4) {
                reviewerField.requestFocus();
            } else if (locateIndex == 7) {
                domainField.requestFocus();
            } else if (locateIndex == 11) {
                objectField.requestFocus();
            } else {
                locateField.requestFocus();
            }
        }
    }

    private void setDefaultMode(int _caseIndex) {

        if (caseIndex != 1) {
            caseIndex = _caseIndex;
        }

        setCaseFlag(caseIndex);
    }

    public static void closeOptions() {
        if (columnInfo != null) {
            columnInfo.dispose();
            columnInfo = null;
        }
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    // -----get focus
    public void windowActivated(WindowEvent e) {
        if (e.getOppositeWindow() != null) {
            refreshDocument();

            ProgressIndicator.active = null;
        }
    }

    // ---lost focus
    public void windowDeactivated(WindowEvent e) {
    }

    // The special-character menu's listener (SpecialMenuListener) puts its code into the field in use
    void insertSpecial(String code) {
        InputField field = fieldIsFind ? findField : replaceField;
        if (field != null) {
            field.replaceSelection(code);
            field.requestFocus();
        }
    }
}
