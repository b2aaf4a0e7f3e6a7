/*
 * Builds a tabbed preferences dialog over AppSystem's options and creates each tab's panel only
 * the first time that tab is shown. When a tab is built, its starting values are copied into saved
 * fields. Switching tabs goes through stateChanged, which validates the tab being left before
 * building the one being entered. The OK button runs applyAndClose: it validates, hides the
 * dialog, applies every built tab by comparing its widgets with the saved values, records macro
 * steps while recording is on, saves the options and closes. The type argument decides which
 * panels exist and which tabs are enabled, and the static selectedIndex carries the last shown tab
 * over to the next opening.
 */
package emo.system.options;

import app.core.command.base.CommandHandler;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.model.CellValidator;
import app.dialog.fontreplace.FontReplaceDialog;
import app.macro.record.options.MacroRecorder;
import app.solid.image.font.FontListSource;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.TabbedPane;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.sheet.util.CellAttributeUtil;
import app.ui.LayoutItem;
import app.sheet.util.LengthUnits;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontMapper;
import emo.commonkit.font.FontUtil;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One instance listens to the tab pane, the spinners, the buttons, the recent-count text field and
 * the recalc radio group, and each handler branches on the event source's identity.
 */
public class OptionsDialog extends KeyNavDialog implements ChangeListener, ActionListener, KeyListener, SelectionListener
{
    /**
     * Static and rewritten from 460 by every buildUi before any tab is built, because the general
     * and recalc layouts place their right-hand columns from it.
     */
    protected static int dialogWidth = 460;
    /**
     * Base height of the tab pane when its tabs fit in two rows; buildUi adds 20 px for each
     * further row.
     */
    protected static int dialogHeight = 487;
    /**
     * Left indent used for controls inside every tab.
     */
    int label_gap = 16;
    /**
     * Set in buildUi: group titles are dialogWidth - 8 wide, and the tab pane is dialogWidth + 16
     * wide.
     */
    int title_width;
    int panel_width;

    /**
     * These constants are tab positions in the order buildTabs adds the tabs, with the Chinese
     * layout tab added last at 14; the literals 2, 5, 8, 9 and 11 used elsewhere refer to the same
     * positions.
     */
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;
    public static final int TAB_INDEX_4 = 4;
    public static final int TAB_INDEX_5 = 5;
    public static final int TAB_INDEX_6 = 6;
    public static final int TAB_INDEX_7 = 7;
    public static final int TAB_INDEX_8 = 8;
    public static final int TAB_INDEX_9 = 9;
    public static final int TAB_INDEX_10 = 10;
    public static final int TAB_INDEX_11 = 11;
    public static final int TAB_INDEX_12 = 12;
    public static final int TAB_INDEX_13 = 13;
    public static final int TAB_INDEX_14 = 14;
    CommandHandler commandHandler = null;
    AppSystem appSystem;
    /**
     * readonly is true when the access info holds a lock and disables the custom list, chart and
     * recalc tabs; readMode comes from a feature check and disables the view tab.
     */
    boolean readonly = false, readMode = false;
    /**
     * Passed into init and replaced by its result in buildUi; being static, the value carries over
     * to the next dialog.
     */
    private static int initState;
    /**
     * Set only when the upgrade dialog is opened; applyAndClose then copies UpgradeDialog's static
     * values into the options.
     */
    private boolean autoCheck;
    boolean readonlyWP = false;
    /** Set once UpgradeDialog has read the host's upgrade settings for this dialog. */
    boolean dirty;
    /**
     * Decides which panels exist: 0 builds the custom list panel and the sheet font fields, 1 to 3
     * build the annotation panel, and -1 leaves most panels null with their tabs disabled.
     */
    private int type;

    private BasePanel				generalPanel;// 常规
    private BasePanel				userInfoPanel;// 用户信息
    private ViewOptionsPanel		viewPanel;// 视图
    private CellOptionsPanel		editPanel;// 编辑
    private PrintOptionsPanel		printPanel;// 打印
    private BasePanel				customListPanel;// 自定义列表
    private BasePanel				recalcPanel;//重运算
    private BasePanel				chartPanel;//图表
    private SaveOptionsPanel        filePanel;// 文件
    private SecurityOptionsPanel	securityPanel;// 安全性
    private TableOptionsPanel		compatPanel;//兼容性
    private BasePanel				revisePanel;// 修订
    private SpellCheckOptionsPanel  spellPanel;// 拼写
    private TabbedPane				tabbedPane;
    private TextSpacingPanel		chinesePanel;//中文
    private GeneralOptionsPanel		internationalPanel;

    private IconCheckBox			r1c1Check, charUnitsCheck, htmlPixelCheck, recentFilesCheck, previewFontCheck,
            loadOfficeCheck, autoCanvasCheck;
    private MnemonicLabel			kbLabel, recentUnitLabel, sheetUnitLabel;
    private NumberSpinner			sheetCountSpinner, recentCountSpinner, mediaSizeSpinner;
    private AutoCompleteComboBox	unitCombo, startupTypeCombo, menuFontCombo, westernFontCombo, chineseFontCombo, smallSizeCombo, sizeCombo, rightClickCombo;
    private PushButton			onlineUpgradeButton;
    /**
     * Values read when the general tab is built; the apply methods write an option only when the
     * widget now differs from these.
     */
    private boolean					r1c1Enabled, charUnitsEnabled, htmlPixelEnabled, autoCanvasEnabled,
            loadOfficeEnabled, recentFilesEnabled, previewFontEnabled;
    /**
     * recentCountValue is the count last shown in the recent-files spinner, 0 when the field is
     * blank, and it is used to refill the field when the check box is ticked again.
     */
    private int						unitIndex, startupTypeIndex, sheetCount, recentCount, recentCountValue, mediaSizeValue,
            chineseFontSize, menuFontSize, rightClickIndex;
    private String					userName, abbreviation, mailAddress, westernFontName, chineseFontName, menuFontName;
    /**
     * Gates actionPerformed's handling of the recent-files check box; stateChanged and keyReleased
     * clear it around their own setSelected calls so that the box does not refill or blank the
     * spinner being edited.
     */
    private boolean recentSyncEnabled = true;
    /**
     * True while the user types in the spinner's text field; stateChanged then stores the typed
     * number without clamping it or syncing the check box.
     */
    private boolean	keyEdited;
    /**
     * fontSizeNames and fontSizeValues are parallel, so a size combo index maps straight to a
     * point size; smallFontSizeNames is the first twelve entries, so the same index also works for
     * smallSizeCombo (index 4 is "11" and 11).
     */
    private String[] fontSizeNames = new String[]
            { "6", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" };
    private String[]					smallFontSizeNames = new String[]
            { "6", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24" };
    private int[]						fontSizeValues = new int[]
            {6, 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};
    /**
     * Comma-separated labels of changed font settings built during applyGeneral; if it is not
     * empty at the end, a message lists them and fonts are refreshed.
     */
    private String						changedItems;

    private GroupTitleLabel					settingsTitle;// 设置标题
    private MnemonicLabel				emptyCellLabel;// 空单元格
    private RadioIconButton				drawNoneCheck, drawZeroCheck, drawInterpolateCheck;
    private IconCheckBox				drawVisibleOnlyCheck, chartResizeCheck, showNameCheck, showValueCheck;
    private RadioGroup					drawModeGroup;
    /**
     * Filled by loadChartData; emptyCellMode stays -1 when no chart is found, which greys the
     * drawing options. dataSourceType is 1 for a selected chart object, 2 for the active cell's
     * object and 3 for the chart sheet itself, and it is passed on to applyChartOptions.
     */
    private int							savedDrawMode, dataSourceType, emptyCellMode = -1;
    private boolean						savedVisibleOnly, savedChartResize, savedShowName, savedShowValue;
    /**
     * Becomes true only on the chart-sheet path when no chart object is selected; it alone enables
     * the resize check box.
     */
    private boolean						chartResizeAllowed;
    private CellValidator				chartObject;

    private RadioIconButton				autoRecalcCheck, manualRecalcCheck, excludeRecalcCheck;
    private IconCheckBox				autoRecalcOnSaveCheck;
    private PushButton				recalcAllButton, recalcCurrentButton;
    private IconCheckBox				precisionCheck, date1904Check;
    private RadioGroup					recalcModeGroup;
    private boolean						savedPrecision, savedDate1904, savedRecalcOnSave;
    private int							recalcMode;

    private GroupTitleLabel					userInfoTitle;
    private InputField					userNameField, abbreviationField;
    private TextLabel					mailAddressField;
    /**
     * Reset to true before each validation and set to false by validateTab or validateSpinner when
     * the tab's input is rejected; the tab switch and OK both stop when it ends up false.
     */
    private boolean						validationOk;
    /**
     * Static, so the last shown tab is reopened next time; a constructor index above -1 overrides
     * it, and buildTabs falls back to 0 when it names a disabled tab.
     */
    private static int selectedIndex; // 记录切换的选项卡索引
    /**
     * Kept false while validation code moves the tab pane back to the rejected tab, so the change
     * event that this move fires does not validate a second time.
     */
    private boolean flag = true;

    /**
     * Read only in the enabling test for the Chinese layout tab.
     */
    private int editionType;
    private AppDocument document = null;
    private AutoCompleteComboBox        documentCombo;
    /** Opened from another dialog (the paragraph dialog's options button): over that dialog's frame, no handler. */
    public OptionsDialog(AppSystem appSystem, java.awt.Dialog owner, boolean mode, int type)
    {
        // getFrameForComponent finds the Frame above the given dialog; the null handler means OK
        // notifies nobody, and -1 keeps the remembered tab.
        this(appSystem, javax.swing.JOptionPane.getFrameForComponent(owner), mode, type, null, -1);
    }

    public OptionsDialog(AppSystem appSystem, Frame parent, boolean mode, int type, CommandHandler commandHandler, int index)
    {
        super( parent, mode );
        this.appSystem = appSystem;
        // Any lock in the access info makes the dialog read-only for the tabs that test readonly.
        this.readonly = appSystem.getAccessInfo().lock != null;
        this.readMode  = appSystem.getFeatures().isDisabled(662);
        // The document active at opening; the recalc, chart, custom list and compatibility code
        // all act on this document, not on whatever is active later.
        document = appSystem.getDoorManager().getActiveDocument();
        setTitle("选项");
        this.type = type;
        this.commandHandler = commandHandler;
        // Only a real index replaces the remembered static tab; -1 reopens the tab that was shown
        // last time.
        if(index > -1){
            selectedIndex = index;
        }
        // buildUi ends with show(), so every field it reads must be set before this call.
        buildUi();
    }

    private void buildUi()
    {
        ChartFont font = (ChartFont)FontUtil.getFontMetrics(ThemeManager.defaultFont);
        //计算对话框大小
        dialogWidth = 460;
        // The width is widened in turn for the texts of tabs 0, 1, 2 and 9 in the default font, so
        // long labels grow the dialog rather than being clipped.
        dialogWidth = OptionsDialogWidths.fitWidth(dialogWidth, font, 0);
        dialogWidth = OptionsDialogWidths.fitWidth(dialogWidth, font, 1);
        dialogWidth = OptionsDialogWidths.fitWidth(dialogWidth, font, 2);
        dialogWidth = OptionsDialogWidths.fitWidth(dialogWidth, font, 9);

        title_width = dialogWidth - 8;
        panel_width = dialogWidth + 16;

        tabbedPane = new TabbedPane();
        // The bounds are set before the tabs are added so that the row count read below is
        // computed at the final width.
        tabbedPane.setBounds(0, 0, panel_width, dialogHeight);
        buildTabs();

        //选项卡多于两行时重新计算高度
        int delta_y = 20 * (tabbedPane.getTabRunCount() - 2);
        int tabbedPane_height = dialogHeight + delta_y;
        tabbedPane.setBounds(0, 0, panel_width, tabbedPane_height);
        contentPanel.add(tabbedPane);

        // Example: dialogWidth 460 gives panel_width 476, OK at x 321 and Cancel 81 px further at
        // 402, both 8 px below the tab pane.
        int defaultButton_x = panel_width - 148 - 7;
        int defaultButton_y = tabbedPane_height + 8;
        defaultButton = new PushButton("确定", contentPanel, defaultButton_x, defaultButton_y, this);
        altButton = new PushButton("取消", contentPanel, defaultButton_x + 7 + 74, defaultButton.getY(), this);

        // The value passed to init as the bottom edge lies 22 px below the button row.
        int y = defaultButton.getY() + 22;
        initState = init(initState, panel_width, y);
        defaultButton.addActionListener(this);
        show();
    }

    /** 构建选项卡  */
    private void buildTabs(){
        // The general panel exists for every type; the others depend on type below.
        generalPanel =				new BasePanel(null);// 常规
        if (type == 0){
            customListPanel =		new CustomListDialog(this);// 自定义列表
            revisePanel		=		new BasePanel(null);// 修订
        }
        else if (type == 1 || type == 2 || type == 3){
            customListPanel =		new BasePanel(null);// 自定义列表
            revisePanel		=		new AnnotationOptionsPanel(appSystem, this, type);// 修订
        }
        filePanel	=				new SaveOptionsPanel(appSystem, this);// 文件
        userInfoPanel =				new BasePanel(null);// 用户信息
        internationalPanel =		new GeneralOptionsPanel(appSystem, this, type);// 国际
        // For type -1 these stay null; they are still added as tabs but disabled below, and every
        // later use checks them for null.
        if (type != -1){
            viewPanel			=	new ViewOptionsPanel(appSystem, this, type);// 视图
            editPanel			=	new CellOptionsPanel(appSystem, this, type);// 编辑
            printPanel			=	new PrintOptionsPanel(appSystem, this, type);// 打印
            recalcPanel			=	new BasePanel(null);// 重运算
            chartPanel			=	new BasePanel(null);// 图表
            securityPanel		=	new SecurityOptionsPanel(appSystem, this, type, null);// 安全性
            compatPanel			=	new TableOptionsPanel(appSystem, this, type);// 兼容性
            spellPanel			=	new SpellCheckOptionsPanel( this, type);// 拼写
        }

        tabbedPane.addTab("常规", generalPanel);// 常规
        tabbedPane.addTab("视图", viewPanel);// 视图
        tabbedPane.addTab("编辑", editPanel);// 编辑
        tabbedPane.addTab("打印", printPanel);// 打印
        tabbedPane.addTab("国际", internationalPanel);// 国际
        tabbedPane.addTab("自定义列表", customListPanel);// 自定义列表
        tabbedPane.addTab("图表", chartPanel);// 图表
        tabbedPane.addTab("重运算", recalcPanel);//重运算
        tabbedPane.addTab("文件", filePanel);// 文件
        tabbedPane.addTab("修订", revisePanel);// 修订
        tabbedPane.addTab("用户信息", userInfoPanel);// 用户信息
        tabbedPane.addTab("安全性", securityPanel);// 安全性
        tabbedPane.addTab("兼容性", compatPanel);// 兼容性
        tabbedPane.addTab("拼写", spellPanel);// 拼写
        //Tab页 可用性
        tabbedPane.setEnabledAt(TAB_INDEX_1, appSystem.getViewMode() == 0 && type != -1 && !readMode);
        tabbedPane.setEnabledAt(TAB_INDEX_2, type != -1);// 编辑
        tabbedPane.setEnabledAt(TAB_INDEX_3, type != -1);// 打印
        // Custom list, chart and recalc are spreadsheet-side tabs: only type 0 without a lock
        // enables them, and only type 0 builds a CustomListDialog for tab 5.
        tabbedPane.setEnabledAt(TAB_INDEX_5, type == 0 && !readonly);// 自定义列表
        tabbedPane.setEnabledAt(TAB_INDEX_6, type == 0 && !readonly);// 图表
        tabbedPane.setEnabledAt(TAB_INDEX_7, type == 0 && !readonly);// 重运算
        tabbedPane.setEnabledAt(TAB_INDEX_9, type == 1);// 修订
        tabbedPane.setEnabledAt(TAB_INDEX_11, type != -1);// 安全性
        tabbedPane.setEnabledAt(TAB_INDEX_12, type != -1);// 兼容性
        tabbedPane.setEnabledAt(TAB_INDEX_13, type != -1);// 拼写

        // Added after the others so that it sits at index 14; enabled for type 2, or for type 1
        // when editionType is not 1.
        chinesePanel =    new TextSpacingPanel(appSystem, this, type);// 中文
        tabbedPane.addTab("中文版式", chinesePanel);// 中文
        tabbedPane.setEnabledAt(TAB_INDEX_14, type == 1 && editionType != 1 || type == 2);// 中文
        // For type 2 the spell tab's state is replaced by the command target's answer to query 41,
        // and the tab is enabled only when that answer is Boolean.TRUE.
        if(type == 2){
            boolean b = appSystem.getActionRouter().getCommandTarget() != null && Boolean.TRUE.equals(appSystem.getActionRouter().getCommandTarget().queryValue(41, null));
            tabbedPane.setEnabledAt(TAB_INDEX_13, b);// 拼写
        }

        // The remembered tab may be disabled under this type or lock; the general tab, which this
        // method never disables, is used instead.
        if(!tabbedPane.isEnabledAt(selectedIndex)){
            selectedIndex = 0;
        }
        tabbedPane.setSelectedIndex(selectedIndex);
        // 初始化第一项卡
        initTab(selectedIndex);

        // Registered after the initial selection so that building the dialog does not run the
        // tab-switch validation.
        tabbedPane.addChangeListener(this);
    }
    public void stateChanged(ChangeEvent changeevent)
    {
        Object obj = changeevent.getSource();
        if(obj == tabbedPane)
        {
            // At this point selectedIndex still names the tab being left, so that tab is the one
            // validated; the file tab's pending edits are committed first so that its verify sees
            // them.
            validationOk = true;
            if(flag){
                if(selectedIndex == 8)
                {
                    ((SaveOptionsPanel)filePanel).commitEdits();
                }
                validateTab(document, selectedIndex);
            }
            flag = true;
            // On failure the validation code has already moved the pane back, and selectedIndex
            // stays on the rejected tab.
            if(validationOk)
            {
                int i = tabbedPane.getSelectedIndex();
                selectedIndex = i;
                initTab(i);
            }
        }
        else if(obj == recentCountSpinner)
        {
            int i = (int)recentCountSpinner.getValue(true);
            // Only arrow-driven changes are clamped and synced; typed numbers go to the else
            // branch and are range-checked when the tab is left.
            if(keyEdited == false)
            {
                // 当编辑“最近使用文件列表”时
                boolean flag = recentCountSpinner.isUp();
                // A positive count ticks the list check box and is capped at 9; stepping to 12
                // would show 9.
                if(i > 0)
                {
                    if(recentFilesCheck.isSelected() == false){
                        recentFilesCheck.setSelected(true);
                        recentSyncEnabled = true;
                    }
                    if(i >= 9)
                    {
                        recentCountSpinner.setValue(9.0);
                        recentCountValue = 9;
                    }
                    else
                    {
                        recentCountValue = i;
                    }
                }
                else if(flag)
                {
                    recentSyncEnabled = false;
                    recentFilesCheck.setSelected(true);
                    recentSyncEnabled = true;
                    recentCountSpinner.setValue(1.0);
                    recentCountValue = 1;
                }
                else
                {
                    if(recentFilesCheck.isSelected() && recentCountValue == 0){
                        recentSyncEnabled = true; // 当点最近使用文件列表时，值“0”全部删除，没有选中项，则 SYNC = true
                    }
                    recentCountSpinner.getTextField().setText("");
                    recentFilesCheck.setSelected(false);
                    recentCountValue = 0;
                }
            }
            else
            {
                recentCountValue = i;
            }
        }
    }

    /** 初始化所选择选项卡 */
    private void initTab(int index)
    {
        // Each branch builds its panel only while it has no children, so revisiting a tab keeps
        // its edits; applyAndClose uses the same child-count test to apply only tabs that were
        // built.
        if(index == TAB_INDEX_0)
        {
            if(generalPanel.getComponentCount() == 0)
            {
                // Build must come first because it creates the widgets that initGeneralData fills
                // and updateGeneralEnabled enables.
                buildGeneralTab();
                initGeneralData();
                updateGeneralEnabled();
            }
        }
        else if(index == TAB_INDEX_1)
        {
            if(viewPanel.getComponentCount() == 0){
                viewPanel.initUI();
            }
        }
        else if(index == TAB_INDEX_2)
        {
            if(editPanel.getComponentCount() == 0){
                editPanel.initUI();
            }
        }
        else if(index == TAB_INDEX_3)
        {
            if(printPanel.getComponentCount() == 0){
                printPanel.initUI();
            }
        }
        else if(index == TAB_INDEX_5)
        {
            if(customListPanel.getComponentCount() == 0)
            {
                ((CustomListDialog)customListPanel).initUI();
                ((CustomListDialog)customListPanel).initData();
            }
        }
        else if(index == TAB_INDEX_6){
            if(chartPanel.getComponentCount() == 0){
                buildChartTab();
            }
        }
        else if(index == TAB_INDEX_7){
            if(recalcPanel.getComponentCount() == 0){
                buildRecalcTab();
            }
        }
        else if(index == TAB_INDEX_8){
            if(filePanel.getComponentCount() == 0){
                filePanel.initUI();
            }
        }
        else if(index == TAB_INDEX_9){
            if(revisePanel.getComponentCount() == 0){
                ((AnnotationOptionsPanel)revisePanel).initUI();
            }
        }
        else if(index == TAB_INDEX_10){
            if(userInfoPanel.getComponentCount() == 0){
                buildUserInfoTab();
            }
        }
        else if(index == TAB_INDEX_11)
        {
            if(securityPanel.getComponentCount() == 0){
                securityPanel.initUI();
            }
        }
        else if(index == TAB_INDEX_12){
            if(compatPanel.getComponentCount() == 0){
                compatPanel.initUI();
            }
        }
        else if(index == TAB_INDEX_13){
            if(spellPanel.getComponentCount() == 0){
                spellPanel.initUI();
            }
        }
        else if(index == TAB_INDEX_14)
        {
            if(chinesePanel.getComponentCount() == 0){
                chinesePanel.initUI();
            }
        }
        else if(index == TAB_INDEX_4)
        {
            if(internationalPanel.getComponentCount() == 0){
                internationalPanel.initUI();
            }
        }
    }

    /** 常规--初始化数据 */
    private void initGeneralData(){
        initCommonData();
        // Type 0 loads the sheet fonts and the R1C1 flag; types 1 to 3 blank the three font
        // combos, which updateGeneralEnabled also disables, and only type 0 reaches
        // applySheetGeneral.
        if (type == 0){
            initSheetData();
        }
        else if(type == 1 || type == 2 || type == 3){
            clearSheetFonts();
        }

        // Runs only when documentCombo exists; the selection comes from the stored document kind.
        if (documentCombo != null){
            int i = appSystem.getOptions().getDocumentKind();
            documentCombo.setSelectedIndex(i);
        }
    }

    /** 常规--读取通用设置 */
    private void initCommonData(){
        sheetCount = appSystem.getOptions().getSheetCount();
        sheetCountSpinner.setValue(sheetCount);

        recentFilesEnabled = appSystem.getOptions().isRecentFilesShown();
        recentFilesCheck.setSelected(recentFilesEnabled);

        previewFontEnabled = appSystem.getOptions().isFontPreview();
        previewFontCheck.setSelected(previewFontEnabled);

        recentCount = appSystem.getOptions().getRecentFileCount();

        rightClickIndex = appSystem.getOptions().getRightClickType();

        // A count is shown only for 1 to 9 while the list is on; anything else shows a blank field
        // and stores 0 as the last shown count.
        if(recentFilesCheck.isSelected() && recentCount > 0 && recentCount < 10)
        {
            recentCountSpinner.setValue(recentCount);
            recentCountValue = recentCount;
        }
        else
        {
            recentCountSpinner.getTextField().setText("");
            recentCountValue = 0;
        }


        unitIndex = appSystem.getOptions().getMeasureUnit();
        unitCombo.setSelectedIndex(unitIndex);

        if (rightClickCombo != null){
            rightClickCombo.setSelectedIndex(rightClickIndex);
        }

        startupTypeIndex = appSystem.getOptions().getStartupType();
        startupTypeCombo.setSelectedIndex(startupTypeIndex);

        menuFontName = appSystem.getOptions().getMenuFontName();
        menuFontCombo.setSelectedItem(menuFontName);
        // Read back from the combo so that applyCommon compares the combo's own selected text and
        // not the stored name, which the combo may not hold.
        menuFontName = menuFontCombo.getSelectedItem().toString();

        // The stored size is divided by the font scale; a stored 24 with scale 2 shows "12", and
        // applyCommon compares the chosen size against this divided value.
        menuFontSize = appSystem.getOptions().getMenuFontSize() / appSystem.getOptions().getFontScale();
        smallSizeCombo.setSelectedItem(String.valueOf(menuFontSize));

        mediaSizeValue = appSystem.getOptions().getMaxMediaSize();
        mediaSizeSpinner.setValue(mediaSizeValue);
    }

    /** 常规--读取电子表格的字体及 R1C1 设置 */
    private void initSheetData(){
        westernFontName = appSystem.getOptions().getWesternFontName();// 西文字体
        westernFontCombo.setSelectedItem(westernFontName);
        // Read back from the combo for the same reason as the menu font, so applySheetGeneral
        // compares like with like.
        westernFontName = westernFontCombo.getSelectedItem().toString();

        // Divided by the font scale as for the menu font; applySheetGeneral compares the chosen
        // list value against this result.
        chineseFontSize = appSystem.getOptions().getStandardFontSize() / appSystem.getOptions().getFontScale();// 标准字体大小
        sizeCombo.setSelectedItem(String.valueOf(chineseFontSize));

        chineseFontName = appSystem.getOptions().getChineseFontName();
        chineseFontCombo.setSelectedItem(chineseFontName);
        chineseFontName = chineseFontCombo.getSelectedItem().toString();

        r1c1Enabled = appSystem.getOptions().isR1C1();
        r1c1Check.setSelected(r1c1Enabled);
    }


    /** 清空标准字体的选择 */
    private void clearSheetFonts(){
        // With index -1, applySheetGeneral's selected-index checks skip these combos even if it
        // were run.
        westernFontCombo.setSelectedIndex(-1);
        sizeCombo.setSelectedIndex(-1);
        chineseFontCombo.setSelectedIndex(-1);
    }

    /** 常规--构建界面 */
    private void buildGeneralTab()
    {
        // Read before the check boxes are created so that they start with the stored values.
        autoCanvasEnabled = appSystem.getOptions().isAutoCanvas();// 获取自动创建绘图画布标志
        charUnitsEnabled = appSystem.getOptions().isCharUnit(appSystem);// 获取当前字符单位标志
        htmlPixelEnabled = appSystem.getOptions().isHtmlPixel();//获取HTML显示像素标志

        ChartFont font = (ChartFont)FontUtil.getFontMetrics(ThemeManager.defaultFont);
        // Width of the widest left-column label plus 8, shared by every combo row so that all
        // combos line up.
        int label_width_1 = Math.max(Math.max(font.stringWidth("度量单位(M):"),
                font.stringWidth("启动时新建文档类型(P):")),
                Math.max(font.stringWidth("用户标准西文字体(A):"),
                        Math.max(font.stringWidth("用户标准中文字体(N):"),
                                font.stringWidth("系统右键新建类型(W):"))));
        label_width_1 += 8;

        // The second column starts at mid-width unless its labels need more room.
        int label_x_2 = dialogWidth / 2;
        int label_width_2 = Math.max(Math.max(font.stringWidth("R1C1 引用格式(Y)"),
                font.stringWidth("最近使用文件列表(F):")) + 20,
                Math.max(font.stringWidth("保存多媒体文件最大为(K):"),
                        font.stringWidth("新电子表格文档的工作表数目(H):")));
        int preview_width = 20 + font.stringWidth("在字体列表中预览字体(V)");

        // Example: dialogWidth 460, label_width_2 200 and preview_width 170 take the last branch:
        // max(224, 230) = 230, capped by 460 - 230, so the column sits at x 230.
        int label_widthy = 0;
        if(label_width_2 > label_x_2){
            label_widthy = label_width_2 + label_gap + 8;
        }
        else if (preview_width > label_x_2){
            label_widthy = dialogWidth - preview_width;
        }
        else{
            int temp =  Math.max(preview_width, label_x_2);
            label_widthy = Math.min(Math.max(label_width_2 + 24, label_x_2),
                    dialogWidth - temp);
        }

        int runningY = 0;
        settingsTitle = new GroupTitleLabel("设置", title_width);
        settingsTitle.added(generalPanel, 8, runningY);
        runningY += 20;

        r1c1Check = new IconCheckBox("R1C1 引用格式(Y)", false, 'y', this);
        r1c1Check.showAt(generalPanel, label_gap, runningY);

        previewFontCheck = new IconCheckBox("在字体列表中预览字体(V)", true, 'V', this);
        previewFontCheck.showAt(generalPanel, label_widthy, r1c1Check.getY());

        runningY += 20;
        recentFilesCheck = new IconCheckBox("最近使用文件列表(F):", true, 'F', this);
        recentFilesCheck.showAt(generalPanel, label_gap, runningY);

        // The range -1 to 9 lets the down arrow pass below 1, which stateChanged turns into a
        // blank field with the list off.
        recentCountSpinner = new NumberSpinner(4, 1, 60);
        recentCountSpinner.setMaximum(9.0);
        recentCountSpinner.setMinimum(-1.0);
        recentCountSpinner.addWithLabel(generalPanel, label_widthy, runningY, null, 0, this);

        // Unit labels sit just right of the 60 px wide spinners in the second column.
        int unit_x = 8 + label_widthy + 60;
        recentUnitLabel = new MnemonicLabel("个(E)", 'e');
        recentUnitLabel.layoutIn(generalPanel, unit_x, runningY);
        recentUnitLabel.setLabelFor(recentCountSpinner);

        runningY += 23;
        mediaSizeSpinner = new NumberSpinner(100, 1, 60);
        // The limits 0 to 50000 in steps of 100 match the range validateTab enforces for this
        // spinner.
        mediaSizeSpinner.setLimit(0.0, 50000.0, true, false, 100.0);
        mediaSizeSpinner.addWithLabel(generalPanel, label_gap, runningY, new MnemonicLabel("保存多媒体文件最大为(K):", 'K'), label_widthy - label_gap, this);

        kbLabel = new MnemonicLabel("千字节");
        kbLabel.layoutIn(generalPanel, unit_x, runningY);

        runningY += 23;
        sheetCountSpinner = new NumberSpinner(3, 1, 60);
        // The limits 1 to 255 match the range validateTab enforces for the sheet count.
        sheetCountSpinner.setLimit(1.0D, 255D, true, false, 1.0D);
        sheetCountSpinner.addWithLabel(generalPanel, label_gap, runningY, new MnemonicLabel("新电子表格文档的工作表数目(H):", 'h'), label_widthy - label_gap, this);

        sheetUnitLabel = new MnemonicLabel("个");
        sheetUnitLabel.layoutIn(generalPanel, unit_x, runningY);

        runningY += 23;
        // Created only when osType is not 1, and applyCommon tests the same condition before
        // reading it; the box is created disabled.
        if(ThemeManager.osType != 1){
            loadOfficeEnabled = appSystem.getOptions().isLoadOnStartup();
            loadOfficeCheck = new IconCheckBox("系统启动时载入Nimbus(R)", loadOfficeEnabled, 'R', this);
            loadOfficeCheck.showAt(generalPanel, label_gap, runningY);
            if(AppSystem.modeCache == -1){
            }
            loadOfficeCheck.setEnabled(false);
            runningY += 20;
        }

        // Shows the stored value only for type 1; other types start unticked, updateGeneralEnabled
        // disables the box, and applyCommon ignores it while disabled.
        boolean flag1 = (type == 1) ? autoCanvasEnabled : false;
        autoCanvasCheck = new IconCheckBox("插入“自选图形”时自动创建绘图画布(C)", flag1, 'C', this);
        autoCanvasCheck.showAt(generalPanel, label_gap, runningY);

        runningY += 23;
        unitCombo = new AutoCompleteComboBox(LengthUnits.unitNames, 129);
        unitCombo.attachWithAction(generalPanel, label_gap, runningY, new MnemonicLabel("度量单位(M):", 'M'), label_width_1, this);

        runningY += 20;
        htmlPixelCheck = new IconCheckBox("为 HTML 功能显示像素(X)", htmlPixelEnabled, 'X', this);
        htmlPixelCheck.showAt(generalPanel, label_gap + label_width_1, runningY);

        runningY += 20;
        charUnitsCheck = new IconCheckBox("使用字符单位(H)", charUnitsEnabled, 'H', this);
        charUnitsCheck.showAt(generalPanel, label_gap + label_width_1, runningY);

        runningY += 23;
        int w1 = font.stringWidth("无");
        int w2 = font.stringWidth("电子表格");
        int w3 = font.stringWidth("文字处理");
        int w4 = font.stringWidth("简报制作");
        // Combo width is the widest start type name plus 20, at least 140; the menu and standard
        // font combos reuse this width.
        int w = Math.max(Math.max(w1, w2), Math.max(w3, w4)) + 20;
        String[] menuNames = {"无", "电子表格", "文字处理", "简报制作"};
        int x =  Math.max(w, 140);

        startupTypeCombo = new AutoCompleteComboBox( menuNames, x);
        startupTypeCombo.attachWithAction(generalPanel, label_gap, runningY, new MnemonicLabel("启动时新建文档类型(P):", 'P'), label_width_1, this);

        runningY += 23;
        runningY += 3;

        int third_s_width = font.stringWidth("字号(S):") + 20;
        // The size combos form a third column at x 320 or further right if the start combo reaches
        // past it.
        int third_w_1 = Math.max(startupTypeCombo.getX() + x + 20, 320);
        // Created only when osType is 0; initCommonData and applyCommon check it for null.
        if (ThemeManager.osType == 0){
            String[] menuNames_1 = {"集成文件", "电子表格", "文字处理", "简报制作"};
            rightClickCombo = new AutoCompleteComboBox(menuNames_1, x);
            rightClickCombo.attachWithAction(generalPanel, label_gap, runningY, new MnemonicLabel("系统右键新建类型(W):", 'W'), label_width_1, this);

            runningY += 23;
            // Disabled when modeCache is not -1, as startupTypeCombo is further down.
            if(AppSystem.modeCache != -1){
                rightClickCombo.setEnabled(false);
            }
        }

        Vector fontStrings = appSystem.getOptions().getMenuFontList();
        menuFontCombo = new AutoCompleteComboBox(fontStrings, x);
        menuFontCombo.setMaximumRowCount(6);
        menuFontCombo.attachWithAction(generalPanel, label_gap, runningY, new MnemonicLabel("菜单字体(T):", 't'), label_width_1, this);

        smallSizeCombo = new AutoCompleteComboBox( smallFontSizeNames, 40);
        smallSizeCombo.setMaximumRowCount(6);
        smallSizeCombo.attachWithAction(generalPanel, third_w_1, runningY, new MnemonicLabel("字号(Z):", 'z'), third_s_width, this);
        runningY += 23;

        String[] supportFontList = FontListSource.getFontNames();
        westernFontCombo = new AutoCompleteComboBox(supportFontList, x);
        westernFontCombo.setMaximumRowCount(6);
        westernFontCombo.attachWithAction(generalPanel, label_gap, runningY, new MnemonicLabel("用户标准西文字体(A):", 'a'), label_width_1, this);

        sizeCombo = new AutoCompleteComboBox( fontSizeNames, 40);
        sizeCombo.setMaximumRowCount(6);
        // The standard size combo is offset 11 px so that it sits between the western and Chinese
        // font rows it serves.
        sizeCombo.attachWithAction(generalPanel, third_w_1, runningY + 11, new MnemonicLabel("字号(S):", 'S'), third_s_width, this);
        sizeCombo.putClientProperty("help.count", "2");
        runningY += 23;

        chineseFontCombo = new AutoCompleteComboBox(supportFontList, x);
        chineseFontCombo.setMaximumRowCount(6);
        chineseFontCombo.attachWithAction(generalPanel, label_gap, runningY, new MnemonicLabel("用户标准中文字体(N):", 'N'), label_width_1, this);

        runningY += 32;

        // The upgrade button exists only when modeCache is -1 and starts hidden; actionPerformed
        // matches it by identity.
        if(AppSystem.modeCache != -1){
            startupTypeCombo.setEnabled(false);
        }
        else{
            int w_1 = Math.max(74, 16 + font.stringWidth("在线升级选项(U)..."));
            int x_1 = sizeCombo.getX() - (w_1 - 40);
            onlineUpgradeButton = new PushButton("在线升级选项(U)...", 'U');
            onlineUpgradeButton.added(generalPanel, x_1, runningY, w_1, this);
            onlineUpgradeButton.setVisible(false);
        }

        recentFilesCheck.addActionListener(this);
        recentCountSpinner.addChangeListener(this);
        mediaSizeSpinner.addChangeListener(this);
        // The key listener drives keyEdited, which separates typed values from arrow steps in
        // stateChanged.
        recentCountSpinner.getTextField().addKeyListener(this);
    }

    private void updateGeneralEnabled()
    {
        // Sheet count, R1C1 and the standard fonts are editable only for type 0.
        boolean flag = (type == 0);
        r1c1Check.setEnabled(flag);
        sheetCountSpinner.setEnabled(flag);
        sheetUnitLabel.setEnabled(flag);
        westernFontCombo.setEnabled(flag);
        sizeCombo.setEnabled(flag);
        chineseFontCombo.setEnabled(flag);

        flag = (type == 1);
        boolean flag1 = (type == 3);
        autoCanvasCheck.setEnabled(flag);

        if(charUnitsCheck != null){
            // Character units are enabled for types 1 and 3, the same types whose branch in
            // applyGeneral writes them.
            charUnitsCheck.setEnabled(flag || flag1);
        }

        htmlPixelCheck.setEnabled(flag);
    }

    /** 常规--应用更改 */
    private void applyGeneral()
    {
        // The recording state is read once and passed down, so each changed setting adds a macro
        // step only while a macro is being recorded.
        boolean flag = appSystem.isRecording();
        changedItems = "";
        applyCommon(flag);
        if(type == 0){
            applySheetGeneral(flag);
        }
        else if(type == 1 || type == 3){
            // HTML pixels and character units are written only for types 1 and 3, and only when
            // they differ from the values read at build time.
            boolean pixelEnabled = htmlPixelCheck.isSelected();
            if(htmlPixelEnabled != pixelEnabled){
                appSystem.getOptions().setHtmlPixel(pixelEnabled);
                if(flag){
                    MacroRecorder.recordHtmlPixel(appSystem, pixelEnabled);
                }
            }

            if(charUnitsCheck != null){
                boolean unitsEnabled = charUnitsCheck.isSelected();
                if(charUnitsEnabled != unitsEnabled){
                    appSystem.getOptions().setCharUnit(unitsEnabled);
                    if(flag){
                        MacroRecorder.recordCharUnit(appSystem, unitsEnabled);
                    }
                }
            }
        }

        // Font changes collected in changedItems are listed in one message, after which fonts are
        // refreshed.
        if(changedItems.length() > 0){
            MessageDialog.showTitledMessageIn( this, "w10486", changedItems, "");
            appSystem.refreshFonts();
        }
        if (documentCombo != null){
            appSystem.getOptions().setDocumentKind(this.documentCombo.getSelectedIndex());
        }
    }

    /**
     * 常规--应用通用设置
     * @param flag
     */
    private void applyCommon(boolean flag)
    {
        boolean recentFilesChecked  = recentFilesCheck.isSelected();
        if(recentFilesEnabled != recentFilesChecked){
            appSystem.getOptions().setRecentFilesShown(recentFilesChecked);
        }
        boolean previewFontChecked = previewFontCheck.isSelected();
        if(previewFontEnabled != previewFontChecked){
            appSystem.getOptions().setFontPreview(previewFontChecked);
            if(flag){
                MacroRecorder.recordFontPreview(previewFontChecked);
            }
        }

        if(ThemeManager.osType != 1){
            boolean loadOfficeChecked = loadOfficeCheck.isSelected();
            if(loadOfficeEnabled != loadOfficeChecked){
                appSystem.getOptions().setLoadOnStartup(loadOfficeChecked);
                if(flag){
                    MacroRecorder.recordLoadOnStartup(loadOfficeChecked);
                }
            }
        }

        boolean autoCanvasChecked = autoCanvasCheck.isSelected();
        // A disabled box is skipped, so types other than 1 leave the stored auto-canvas setting
        // untouched.
        if(autoCanvasEnabled != autoCanvasChecked && autoCanvasCheck.isEnabled()){
            appSystem.getOptions().setAutoCanvas(autoCanvasChecked);
            if(flag){
                MacroRecorder.recordAutoCanvas(autoCanvasChecked);
            }
        }

        int recentCountSpinVal = (int)recentCountSpinner.getValue();
        if(recentCount != recentCountSpinVal){
            appSystem.getOptions().setRecentFileCount(recentCountSpinVal);
            if(flag){
                MacroRecorder.recordRecentFileCount(recentCountSpinVal);
            }
        }

        int unitsComboSelectedIndex = unitCombo.getSelectedIndex();
        // Index -1 (no selection) is skipped rather than written.
        if(unitsComboSelectedIndex > -1 && unitIndex != unitsComboSelectedIndex){
            appSystem.getOptions().setMeasureUnit(appSystem, type, unitsComboSelectedIndex);
            if(flag){
                MacroRecorder.recordMeasureUnit(type, unitsComboSelectedIndex);
            }
        }

        int startTypeComboSelectedIndex = startupTypeCombo.getSelectedIndex();
        if(startTypeComboSelectedIndex > -1 && startupTypeIndex != startTypeComboSelectedIndex){
            appSystem.getOptions().setStartupType(startTypeComboSelectedIndex);
            if(flag){
                MacroRecorder.recordStartupType(startTypeComboSelectedIndex);
            }
        }

        String fontSizeComboSelectedItem = "";
        boolean fontSizeFlag = false;
        if(menuFontCombo.getSelectedIndex() > -1){
            fontSizeComboSelectedItem = menuFontCombo.getSelectedItem().toString();
            // The assignment inside the test sets fontSizeFlag exactly when the name differs; the
            // size test below works the same way, so either change adds "菜单字体" once.
            if(!menuFontName.equals(fontSizeComboSelectedItem) && (fontSizeFlag = true) == true){
                appSystem.getOptions().setMenuFontName(fontSizeComboSelectedItem);
                if(flag){
                    MacroRecorder.recordMenuFontName(fontSizeComboSelectedItem);
                }
            }
        }
        int fontSizeValueSmallSizeCombo = 0;
        if(smallSizeCombo.getSelectedIndex() > -1){
            // The small-size index is used directly on fontSizeValues, which is valid because both
            // lists share their first twelve entries.
            fontSizeValueSmallSizeCombo = fontSizeValues[smallSizeCombo.getSelectedIndex()];
            if(menuFontSize != fontSizeValueSmallSizeCombo && (fontSizeFlag = true) == true){
                appSystem.getOptions().setMenuFontSize(fontSizeValueSmallSizeCombo);
                if(flag){
                    MacroRecorder.recordMenuFontSize(fontSizeValueSmallSizeCombo);
                }
            }
        }
        if(fontSizeFlag){
            if(changedItems.length() > 0){
                changedItems = changedItems.concat(",");
            }
            changedItems = changedItems.concat("菜单字体");
        }
        int mediaSizeSpinnVal = (int)mediaSizeSpinner.getValue();
        if(mediaSizeValue != mediaSizeSpinnVal){
            appSystem.getOptions().setMaxMediaSize(mediaSizeSpinnVal);
            if(flag){
                MacroRecorder.recordMaxMediaSize(mediaSizeSpinnVal);
            }
        }

        if (rightClickCombo != null){
            int rightClickComboSelectedIndex = this.rightClickCombo.getSelectedIndex();
            // The right-click type is written whenever the index differs from the stored one,
            // including -1.
            if(rightClickIndex != rightClickComboSelectedIndex){
                appSystem.getOptions().setRightClickType(rightClickComboSelectedIndex);
                appSystem.isRecording();
            }
        }
    }

    /** 常规选项卡数据交互 */
    private void applySheetGeneral(boolean flag){
        int sheetCountSpinnVal = (int)sheetCountSpinner.getValue();
        if(sheetCount != sheetCountSpinnVal){
            appSystem.getOptions().setSheetCount(sheetCountSpinnVal);
            if(flag){
                MacroRecorder.recordSheetCount(sheetCountSpinnVal);
            }
        }

        String fontSizeComboSelectedItem = "";
        // fontSizeFlag is 0 for no change, 1 once a font name changed and 2 when only the size
        // changed. Example: same western font and size 10 to 12 gives 2 and appends "用户标准字型大小"; if
        // the Chinese font also changed, the flag becomes 1 and only the Chinese label is added.
        int fontSizeFlag = 0;
        if(westernFontCombo.getSelectedIndex() > -1){
            fontSizeComboSelectedItem = westernFontCombo.getSelectedItem().toString();
            if(!westernFontName.equals(fontSizeComboSelectedItem)){
                fontSizeFlag = 1;
                appSystem.getOptions().setWesternFontName(fontSizeComboSelectedItem);
                if(flag){
                    MacroRecorder.recordWesternFontName(fontSizeComboSelectedItem);
                }
            }
        }
        int fontSizeValueSmallSizeCombo = 0;
        if(sizeCombo.getSelectedIndex() > -1){
            fontSizeValueSmallSizeCombo = fontSizeValues[sizeCombo.getSelectedIndex()];
            if(chineseFontSize != fontSizeValueSmallSizeCombo){
                if(fontSizeFlag == 0){
                    fontSizeFlag = 2;
                }
                appSystem.getOptions().setStandardFontSize(fontSizeValueSmallSizeCombo);
                if(flag){
                    MacroRecorder.recordStandardFontSize(fontSizeValueSmallSizeCombo);
                }
            }
        }
        if(fontSizeFlag == 1){
            if(changedItems.length() > 0){
                changedItems = changedItems.concat(",");
            }
            changedItems = changedItems.concat("用户标准西文字体");
        }
        if(chineseFontCombo.getSelectedIndex() > -1){
            fontSizeComboSelectedItem = chineseFontCombo.getSelectedItem().toString();
            if(!chineseFontName.equals(fontSizeComboSelectedItem)){
                fontSizeFlag = 1;
                appSystem.getOptions().setChineseFontName(fontSizeComboSelectedItem);
                if(flag){
                    MacroRecorder.recordChineseFontName(fontSizeComboSelectedItem);
                }

                if(changedItems.length() > 0){
                    changedItems = changedItems.concat(",");
                }

                changedItems = changedItems.concat("用户标准中文字体");
            }
        }
        if(fontSizeFlag == 2){
            if(changedItems.length() > 0){
                changedItems = changedItems.concat(",");
            }
            changedItems = changedItems.concat("用户标准字型大小");
        }
    }

    private void buildUserInfoTab()
    {
        // Stored values are kept so that applyUserInfo writes only the fields that changed.
        userName = appSystem.getOptions().getUserName();
        abbreviation = appSystem.getOptions().getUserInitials();
        mailAddress = appSystem.getOptions().getMailAddress();
        userInfoTitle = new GroupTitleLabel("用户信息", title_width);
        userInfoTitle.added(userInfoPanel, 8, 0);

        userNameField = new InputField(userName, 250);
        userNameField.addWithLabel(userInfoPanel, label_gap, userInfoTitle.getY() + 20, new MnemonicLabel("用户名(U):", 'U'), -1, this);
        // Both text fields cap input at 50 characters.
        userNameField.setMaxLength(50);

        abbreviationField = new InputField(abbreviation, 74);
        abbreviationField.addWithLabel(userInfoPanel, label_gap, userNameField.getY() + 20 + 3, new MnemonicLabel("缩写(I):", 'I'), -1, this);
        abbreviationField.setMaxLength(50);

        mailAddressField = new TextLabel(mailAddress, 250, 65, false);
        mailAddressField.setLineWrap(true);
        mailAddressField.setLineWrap(true);
        mailAddressField.addWithLabel(userInfoPanel, label_gap, abbreviationField.getY() + 20 + 3, new MnemonicLabel("通讯地址(D):", 'd'), -1, this);
    }

    private void applyUserInfo()
    {
        boolean flag = appSystem.isRecording();
        // The user name is compared after trimming, while initials and address are compared as
        // typed.
        String userNameFieldTrim = userNameField.getText().trim();
        if(!userName.equals(userNameFieldTrim))
        {
            // The setter's return value, not the typed text, is what the macro step records.
            String regStudentName = appSystem.getOptions().setUserName(appSystem, userNameFieldTrim);
            if(flag){
                MacroRecorder.recordUserName(regStudentName);
            }
        }
        String abbreviationFieldTxt = abbreviationField.getText();
        if(!abbreviation.equals(abbreviationFieldTxt))
        {
            appSystem.getOptions().setUserInitials(abbreviationFieldTxt);
            if(flag){
                MacroRecorder.recordUserInitials(abbreviationFieldTxt);
            }
        }
        String mailAddressFieldTxt = mailAddressField.getText();
        if(!mailAddress.equals(mailAddressFieldTxt))
        {
            appSystem.getOptions().setMailAddress(mailAddressFieldTxt);
            if(flag){
                MacroRecorder.recordMailAddress(mailAddressFieldTxt);
            }
        }
    }

    /**重运算 */
    private void buildRecalcTab(){
        // Without a document both sheet flags stay false and their boxes start unticked.
        if(document != null){
            savedPrecision = appSystem.getOptions().isPrecisionAsDisplayed(document);
            savedDate1904 = appSystem.getOptions().isDate1904(document);
        }

        ChartFont font = (ChartFont)FontUtil.getFontMetrics(ThemeManager.defaultFont);
        recalcMode = appSystem.getOptions().getRecalcMode();
        savedRecalcOnSave = appSystem.getOptions().isRecalcBeforeSave();
        GroupTitleLabel calculateTitle = new GroupTitleLabel("重运算", title_width);
        calculateTitle.added(recalcPanel, 8, 0);

        int x = label_gap - 3;
        // The radio order fixes the group indices: 0 auto, 1 manual, 2 auto except tables;
        // recalcMode selects one, and only 1 enables recalc-before-save, here and in selected.
        autoRecalcCheck = new RadioIconButton("自动重算(A)", true, 'A');
        autoRecalcCheck.placeIn(recalcPanel, x, 23);

        manualRecalcCheck = new RadioIconButton("手动重算(M)", false, 'M');
        manualRecalcCheck.placeIn(recalcPanel, x, autoRecalcCheck.getY() + 20);

        autoRecalcOnSaveCheck = new IconCheckBox("保存前自动重算(U)", savedRecalcOnSave, 'U', this);
        autoRecalcOnSaveCheck.showAt(recalcPanel, x + 20 , manualRecalcCheck.getY() + 20);

        excludeRecalcCheck = new RadioIconButton("除模拟运算表外自动重算(T)", false, 'T');
        excludeRecalcCheck.placeIn(recalcPanel, x, autoRecalcOnSaveCheck.getY() + 20);

        recalcModeGroup = new RadioGroup(new RadioIconButton[] {autoRecalcCheck, manualRecalcCheck, excludeRecalcCheck}, this, this);

        int width = 28 + Math.max(font.stringWidth("重算所有工作表(F9)(N)"), font.stringWidth("重算当前工作表(S)"));

        // These buttons recalculate at once on click and are not undone by Cancel.
        recalcAllButton = new PushButton("重算所有工作表(F9)(N)", 'N', recalcPanel, label_gap, 120, width, this);
        recalcCurrentButton = new PushButton("重算当前工作表(S)", 'S', recalcPanel, label_gap, 149, width, this);

        GroupTitleLabel documentOptions = new GroupTitleLabel("电子表格选项", title_width);
        documentOptions.added(recalcPanel, 8, 190);

        precisionCheck = new IconCheckBox("精确度以显示值为准(P)", savedPrecision, 'P', this);
        precisionCheck.showAt(recalcPanel, label_gap, 210);

        date1904Check = new IconCheckBox("1904 年日期系统(D)", savedDate1904, 'D', this);
        date1904Check.showAt(recalcPanel, (dialogWidth - label_gap) / 2, precisionCheck.getY());

        recalcModeGroup.selectIndex(recalcMode);
        autoRecalcOnSaveCheck.setEnabled(recalcMode == 1);
        recalcAllButton.addActionListener(this);
        recalcCurrentButton.addActionListener(this);
    }

    /** 重运算--应用更改 */
    private void applyRecalc(){
        // Precision is not handled here; applyAndClose deals with it so that turning it on can be
        // confirmed after the dialog closes.
        int selectedIndex = recalcModeGroup.getSelectedIndex();
        if(recalcMode != selectedIndex){
            appSystem.getOptions().setRecalcMode(appSystem, selectedIndex);
            if(appSystem.isRecording()){
                MacroRecorder.recordRecalcMode(selectedIndex);
            }
        }

        boolean date1904IsSelected = date1904Check.isSelected();
        if(date1904IsSelected != savedDate1904){
            // Without a document the date system is not written, but the macro step is still
            // recorded.
            if(document != null){
                appSystem.getOptions().setDate1904(document, date1904IsSelected);
            }
            if(appSystem.isRecording()){
                MacroRecorder.recordDate1904(date1904IsSelected);
            }
        }

        boolean autoRecalcIsSelected = autoRecalcOnSaveCheck.isSelected();
        if(autoRecalcIsSelected != savedRecalcOnSave){
            appSystem.getOptions().setRecalcBeforeSave(autoRecalcIsSelected);
            if(appSystem.isRecording()){
                MacroRecorder.recordRecalcBeforeSave(autoRecalcIsSelected);
            }
        }
    }

    /** 图表 */
    private void buildChartTab(){
        // Loading first lets the saved chart values become the initial states of the widgets
        // created below.
        loadChartData();

        savedShowName = appSystem.getOptions().isShowChartName();
        savedShowValue = appSystem.getOptions().isShowChartValue();

        ChartFont font = (ChartFont)FontUtil.getFontMetrics(ThemeManager.defaultFont);
        GroupTitleLabel currentChartTitle = new GroupTitleLabel("当前图表", title_width);
        currentChartTitle.added(chartPanel, 8, 0);

        emptyCellLabel = new MnemonicLabel("空单元格的绘制方式为:");
        emptyCellLabel.layoutIn(chartPanel, label_gap, 20);

        // The radios start 33 px past the end of the label text, in their own column.
        int x = label_gap + 33 + font.stringWidth("空单元格的绘制方式为:");
        drawNoneCheck = new RadioIconButton("不绘制(留空距)(D)", true, 'D');
        drawNoneCheck.placeIn(chartPanel, x, emptyCellLabel.getY());

        drawZeroCheck = new RadioIconButton("用零值表示(Z)", false, 'Z');
        drawZeroCheck.placeIn(chartPanel, x, drawNoneCheck.getY() + 20);

        drawInterpolateCheck = new RadioIconButton("以内插值替换(I)", false, 'I');
        drawInterpolateCheck.placeIn(chartPanel, x, drawZeroCheck.getY() + 20);
        drawModeGroup = new RadioGroup(new RadioIconButton[] { drawNoneCheck, drawZeroCheck, drawInterpolateCheck}, this, null);

        drawVisibleOnlyCheck = new IconCheckBox("只绘制可见单元格内的数据(P)", savedVisibleOnly, 'P', this);
        drawVisibleOnlyCheck.showAt(chartPanel, label_gap, drawInterpolateCheck.getY() + 3 + 20);

        chartResizeCheck = new IconCheckBox("随窗口调整图表大小(C)", savedChartResize, 'C', this);
        chartResizeCheck.showAt(chartPanel, label_gap, drawVisibleOnlyCheck.getY() + 20);

        GroupTitleLabel chartInfo = new GroupTitleLabel("图表信息", title_width);
        chartInfo.added(chartPanel, 8, chartResizeCheck.getY() + emptyCellLabel.getY());

        showNameCheck = new IconCheckBox("显示名称(S)", savedShowName, 'S', this);
        showNameCheck.showAt(chartPanel, label_gap, chartResizeCheck.getY() + 20 + 20 + 3);

        showValueCheck = new IconCheckBox("显示值(H)", savedShowValue, 'H', this);
        showValueCheck.showAt(chartPanel, label_gap, showNameCheck.getY() + 20);
        // Selected after the group exists; with no chart, savedDrawMode is 0 and all three radios
        // are disabled below.
        drawModeGroup.selectIndex(savedDrawMode);
        updateChartEnabled(emptyCellMode);
    }

    /** 在电子表格中，得到当前选中的图表对象并读取图表属性 */
    private void loadChartData(){
        // Early returns leave chartObject null and emptyCellMode -1, so the drawing options stay
        // greyed.
        if (document == null || document.getWorkbook() == null){
            return;
        }
        if (appSystem.getCurrentPage() == null){
            return;
        }
        IWorkbook workbook = document.getWorkbook();
        Sheet sheet = workbook.getActiveSheet();
        ChangeLog cache = workbook.getChangeLog(sheet.getIndex());
        CommandReceiver acl = appSystem.getCommand();
        ISolidObject[] objs = null;
        if ( acl != null){
            IShapeMediator adapter = appSystem.getShapeMediator();
            objs = adapter == null ? null : adapter.getSelectedObjects();
        }
        //如果有选中的图表则取选中图表
        if(objs != null && objs.length == 1 && objs[0].getObjectType() == 3){
            chartObject = (CellValidator)objs[0].getDataByPointer();
            dataSourceType = 1;
        }
        else if (sheet.isChartSheet() && (!appSystem.getEditState().lessonEditing))
        {
            chartObject = workbook.getCellValidator(workbook.getActiveSheet().getIndex());
            ISolidObject[] shapeobjs = CellAttributeUtil.findSolidObjects(chartObject.getControl(), chartObject.getCellIndex(), false);
            objs = null;
            boolean isObjectSelect = false;
            if (acl != null && appSystem.getShapeMediator() != null){
                objs = appSystem.getShapeMediator().getSelectedObjects();
                isObjectSelect = appSystem.getShapeMediator().isObjectSelect();
            }
            if (shapeobjs != null && shapeobjs.length == 1 && shapeobjs[0].getObjectType() == 3 && shapeobjs[0].isSelected() && !isObjectSelect){
                chartObject = (CellValidator)shapeobjs[0].getDataByPointer();
                dataSourceType = 1;
            }
            else if (objs != null && objs.length == 1 && objs[0].getObjectType() == 3 && !isObjectSelect){
                chartObject = (CellValidator)objs[0].getDataByPointer();
                dataSourceType = 1;
            }
            else{
                // With nothing selected, the sheet's own chart is used (source 3), and only this
                // path allows the resize option.
                dataSourceType = 3;
                chartResizeAllowed = true;
            }
        }
        else
        {
            // Otherwise the object stored in the active cell is used when it is a CellValidator,
            // with source 2.
            Object data = sheet.getCellObject(sheet.getActiveRow(), sheet.getActiveColumn());
            if(data instanceof CellValidator)
            {
                chartObject = (CellValidator)data;
                dataSourceType = 2;
            }
        }
        // Values are read only when a chart was found and lesson editing is off, through the
        // change log of the active sheet.
        if(chartObject != null && (!appSystem.getEditState().lessonEditing))
        {
            emptyCellMode = chartObject.getChartType(cache);
            savedDrawMode = chartObject.getEmptyCellMode(cache);
            savedVisibleOnly = chartObject.isVisibleCellsOnly(cache);
            savedChartResize = chartObject.isSizeWithWindow(cache);
        }
    }
    /**设置空单元格绘制方式等控件的可用性，mode 为 -1 时灰化绘制方式及可见单元格选项*/
    private void updateChartEnabled(int mode)
    {
        // Mode -1 greys the label and all three radios; otherwise each radio depends on the chart
        // type. Example: mode 5 disables "none" but enables zero and interpolation, while mode 3
        // disables all three.
        if(mode == -1)
        {
            emptyCellLabel.setEnabled(false);
            drawNoneCheck.setEnabled(false);
            drawZeroCheck.setEnabled(false);
            drawInterpolateCheck.setEnabled(false);
        }
        else
        {
            drawNoneCheck.setEnabled(mode != 3 && mode != 5 && mode != 6);
            drawZeroCheck.setEnabled(mode != 3 && mode != 6);
            drawInterpolateCheck.setEnabled(mode == 2 || mode == 4 || mode == 5 || mode == 7 || mode == 9);
        }
        // Visible-cells-only is usable for any found chart; resize follows chartResizeAllowed
        // alone.
        drawVisibleOnlyCheck.setEnabled(mode > -1);
        chartResizeCheck.setEnabled(chartResizeAllowed);
    }
    /** 应用更改 */
    private void applyChart()
    {
        // flag becomes true on any difference; the two show options are stored directly, and then
        // applyChartOptions runs once with all three chart values, even when only a show option
        // changed.
        boolean isReserUI = showNameCheck.isSelected();
        boolean flag = isReserUI ^ savedShowName;
        if(isReserUI != savedShowName){
            appSystem.getOptions().setShowChartName(isReserUI);
        }
        boolean b = showValueCheck.isSelected();
        if(b != savedShowValue)
        {
            flag = true;
            appSystem.getOptions().setShowChartValue(b);
        }

        int selectedIndex = drawModeGroup.getSelectedIndex();
        isReserUI = drawVisibleOnlyCheck.isSelected();
        b = chartResizeCheck.isSelected();
        if(!flag){
            flag = selectedIndex != savedDrawMode || isReserUI != savedVisibleOnly || b != savedChartResize;
        }
        if(flag){
            appSystem.getOptions().applyChartOptions(appSystem, chartObject, dataSourceType, selectedIndex, isReserUI, b);
        }
        // While recording, all five chart values are recorded whether or not they changed.
        if(appSystem.isRecording())
        {
            MacroRecorder.recordShowChartName(showNameCheck.isSelected());
            MacroRecorder.recordShowChartValue(showValueCheck.isSelected());
            MacroRecorder.recordChartOptions(selectedIndex, isReserUI, b);
        }
    }

    public void actionPerformed(ActionEvent actionevent){
        Object obj = actionevent.getSource();
        // OK applies first, and the handler, when one was given, is notified with command 37
        // afterwards.
        if(obj == defaultButton){
            applyAndClose();
            if(commandHandler != null){
                commandHandler.handleCommand(null, 37, 0);
            }
        }
        else if(obj == recentFilesCheck){
            // With syncing on, ticking the box refills the last count, or 9 when it was blank, and
            // focuses the spinner; unticking blanks the field.
            if(recentSyncEnabled){
                if(recentFilesCheck.isSelected()){
                    if(recentCountValue == 0){
                        recentCountValue = 9;
                    }
                    recentCountSpinner.setValue(recentCountValue);
                    recentCountSpinner.getTextField().selectAll();
                    recentCountSpinner.requestFocus();
                }
                else{
                    recentCountSpinner.getTextField().setText("");
                }
            }
        }
        else if(obj == recalcAllButton){
            // Both recalc actions work on the workbook of the document captured when the dialog
            // opened.
            if(document != null){
                appSystem.getOptions().recalcAll(document.getWorkbook());// 重算所有工作表
            }
            if(appSystem.isRecording()){
                MacroRecorder.recordRecalcAll();
            }
        }
        else if(obj == recalcCurrentButton){
            if(document != null){
                appSystem.getOptions().recalcActiveSheet(document.getWorkbook());// 重算当前工作表
            }
            if(appSystem.isRecording()){
                MacroRecorder.recordRecalcActiveSheet();
            }
        }
        else if(obj == onlineUpgradeButton && onlineUpgradeButton != null){
            // Marks that upgrade settings may have changed, so applyAndClose compares
            // UpgradeDialog's values with their defaults.
            autoCheck = true;
            new UpgradeDialog(appSystem, this, true);
        }
        else if(compatPanel != null && obj == compatPanel.fontReplaceButton){
            if(FontMapper.hasMissingFonts(document)){
                new FontReplaceDialog(this, true, FontMapper.getMissingFonts(document), document, commandHandler);
            }
            else{
                MessageDialog.showMessage(this, "w11004");
            }
        }
    }

    /**
     * Validates the current tab, runs the cross-tab checks, applies the file tab, then hides the
     * dialog and applies every built tab; any failure before setVisible returns with the dialog
     * still open on the failing tab.
     */
    protected void applyAndClose(){
        validationOk = true;
        // close() 会清空字段，之后仍需使用
        AppSystem appSystem = this.appSystem;
        validateTab(document, selectedIndex);
        boolean flag = validationOk;
        if(flag == false){
            return;
        }

        if(selectedIndex == 8){
            ((SaveOptionsPanel)filePanel).commitEdits();
        }
        // On the security tab, security is checked before the edit tab; elsewhere the edit tab
        // comes first. Whichever fails is selected so the user sees the bad input.
        if(selectedIndex == 11){
            if(securityPanel != null && securityPanel.getComponentCount() != 0){
                if(!securityPanel.checkInput()){
                    return;
                }
            }
            if(editPanel != null && editPanel.getComponentCount() != 0)
            {
                if(editPanel.needsCheck() && !editPanel.checkInput()){
                    selectedIndex = 2;
                    tabbedPane.setSelectedIndex(selectedIndex);
                    return;
                }
            }
        }
        else{
            if(editPanel != null && editPanel.getComponentCount() != 0 && editPanel.needsCheck()){
                if(!editPanel.checkInput()){
                    if(selectedIndex != 2){
                        selectedIndex = 2;
                        tabbedPane.setSelectedIndex(selectedIndex);
                    }
                    return;
                }
            }
            if(securityPanel != null && securityPanel.getComponentCount() != 0 && !securityPanel.checkInput()){
                selectedIndex = 11;
                tabbedPane.setSelectedIndex(selectedIndex);
                return;
            }
        }
        // The file tab is checked and applied before hiding; on failure its tab is shown and the
        // invalid field focused.
        if(filePanel != null && filePanel.getComponentCount() != 0){
            if(((SaveOptionsPanel)filePanel).checkInput()){
                ((SaveOptionsPanel)filePanel).applyOptions();
            }
            else{
                selectedIndex = 8;
                tabbedPane.setSelectedIndex(selectedIndex);
                ((SaveOptionsPanel)filePanel).focusInvalidField();
                return;
            }
        }

        // From here on, no check can stop the close; each built panel applies its own values.
        setVisible(false);

        if(viewPanel != null && viewPanel.getComponentCount() != 0){
            viewPanel.applyOptions(document.getWorkbook());
        }
        if(editPanel != null && editPanel.getComponentCount() != 0){
            editPanel.applyOptions();
        }
        if(printPanel != null && printPanel.getComponentCount() != 0){
            printPanel.applyOptions();
        }
        if(internationalPanel != null && internationalPanel.getComponentCount() != 0){
            internationalPanel.applyOptions();
        }
        if(customListPanel != null && customListPanel.getComponentCount() != 0){
            ((CustomListDialog)customListPanel).applyOptions(true);
        }
        if(recalcPanel != null && recalcPanel.getComponentCount() != 0){
            applyRecalc();
        }
        if(chartPanel != null && chartPanel.getComponentCount() != 0){
            applyChart();
        }
        if(revisePanel != null && revisePanel.getComponentCount() != 0){
            ((AnnotationOptionsPanel)revisePanel).applyOptions();
        }
        if(userInfoPanel != null && userInfoPanel.getComponentCount() != 0){
            applyUserInfo();
        }
        if(securityPanel != null && securityPanel.getComponentCount() != 0){
            securityPanel.applyOptions();
        }
        if(compatPanel != null && compatPanel.getComponentCount() != 0){
            compatPanel.applyOptions();
        }
        if(spellPanel != null && spellPanel.getComponentCount() != 0){
            spellPanel.applyOptions();
        }
        if(chinesePanel != null && chinesePanel.getComponentCount() != 0){
            chinesePanel.applyOptions();
        }
        // General is applied last, and a changed R1C1 flag is written and recorded after
        // applyGeneral.
        if(generalPanel != null && generalPanel.getComponentCount() != 0)
        {
            applyGeneral();
            boolean flag2 = r1c1Check.isSelected();
            if(r1c1Enabled != flag2){
                appSystem.getOptions().setR1C1(appSystem, flag2);
                MacroRecorder.recordR1C1(appSystem, flag2);
            }
        }
        if(autoCheck)
        {
            boolean flag3 = appSystem.isRecording();
            if(UpgradeDialog.autoUpgrade != UpgradeDialog.defaultAutoUpgrade){
                appSystem.getOptions().setAutoUpgrade(UpgradeDialog.autoUpgrade);
                if(flag3){
                    MacroRecorder.recordAutoUpgrade(UpgradeDialog.autoUpgrade);
                }
            }
            if(UpgradeDialog.frequency != UpgradeDialog.defaultFrequency){
                appSystem.getOptions().setUpgradeFrequency(UpgradeDialog.frequency);
                if(flag3){
                    MacroRecorder.recordUpgradeFrequency(UpgradeDialog.frequency);
                }
            }
        }
        // Turning precision off is written and recorded now; turning it on is deferred until after
        // close and runs only when the confirmation returns 0.
        boolean precisionFlag = false;
        boolean flag1 = false;
        if(recalcPanel != null && recalcPanel.getComponentCount() != 0)
        {
            flag1 = precisionCheck.isSelected();
            if(flag1 != savedPrecision){
                if(flag1){
                    precisionFlag = true;
                }
                else
                {
                    if(document != null){
                        appSystem.getOptions().setPrecisionAsDisplayed(appSystem, flag1, document);
                    }
                    MacroRecorder.recordPrecisionAsDisplayed(flag1);
                }
            }
        }

        // Options are saved before close, which clears fields; the deferred precision step
        // therefore uses the local appSystem.
        appSystem.getOptions().saveOptions();
        close();
        if(precisionFlag && MessageDialog.showErrorCode("w20548") == 0)
        {
            appSystem.getOptions().applyPrecisionAsDisplayed(appSystem, flag1);
            MacroRecorder.recordPrecisionAsDisplayed(flag1);
        }
    }

    public void keyPressed(KeyEvent keyevent)
    {
        int i = keyevent.getKeyCode();
        // The Down, Up, Enter and Alt key codes do not count as editing; any other key marks the
        // spinner value as typed.
        if(i != 40 && i != 38 && i != 10 && i != 18)
        {
            keyEdited = true;
        }
    }

    public void keyTyped(KeyEvent keyevent)
    {
        char c = keyevent.getKeyChar();
        // Typing any character other than these four marks the value as typed.
        if(c != '(' && c != '&' && c != '\n' && c != '\022')
        {
            keyEdited = true;
        }
    }

    public void keyReleased(KeyEvent keyevent)
    {
        // After each key release the check box follows whether the field holds text, with syncing
        // off so the box does not refill the field; keyEdited is cleared so the next arrow step is
        // synced again.
        String s = recentCountSpinner.getTextField().getText().trim();
        keyEdited = false;
        recentSyncEnabled = false;
        recentFilesCheck.setSelected(s.length() > 0);
        recentSyncEnabled = true;
    }

    private void validateTab(AppDocument doc, int i){
        // The general tab checks the recent count (1 to 9, blank allowed, only while the list is
        // on), then the media size, then the sheet count, stopping at the first failure.
        if(i == 0){
            if(recentFilesCheck.isSelected()){
                validateSpinner(recentCountSpinner, 1, 9, true);
                if(!validationOk){
                    return;
                }
            }
            validateSpinner(mediaSizeSpinner, 0, 50000, false);
            if(!validationOk){
                return;
            }
            validateSpinner(sheetCountSpinner, 1, 255, false);
        }
        else if(i == 5 && doc != null){
            // A non-blank custom list range must parse against the workbook; otherwise the tab is
            // rejected and the range field focused.
            if(((CustomListDialog)customListPanel).rangeInput.getText().trim().length() > 0 &&
                    app.util.RangeUtil.parseRanges(doc.getWorkbook(), ((CustomListDialog)customListPanel).rangeInput.getText().trim(), null) == null){
                validationOk = false;
                ((CustomListDialog)customListPanel).rangeInput.requestFocus();
            }
        }
        else if(i == 9){
            // The annotation panel's own check decides; on failure the pane returns to
            // selectedIndex with flag off so no second validation runs.
            if(((AnnotationOptionsPanel)revisePanel).hasInvalidInput()){
                flag = false;
                validationOk = false;
                tabbedPane.setSelectedIndex(selectedIndex);
            }
        }
        else if(i == 8){
            filePanel.verify(true);
        }
    }

    protected void validateSpinner(NumberSpinner numberspinner, int i, int j, boolean allowEmpty)
    {
        String s = numberspinner.getTextField().getText().trim();
        // Text with a decimal point fails, and so does a NaN value unless the field is blank and
        // blanks are allowed. Example: "2.5" in the sheet count fails the first test and "300"
        // fails the 1 to 255 range; a blank allowed field passes both, because comparisons with
        // NaN are false.
        float f = (float)(double)numberspinner.getValue(true);
        if(s.indexOf('.') > -1 || String.valueOf(f).trim().equals("NaN") && (s.length() > 0 || !allowEmpty))
        {
            validationOk = false;
            flag = false;
            // flag is off while the pane is moved back, so the change event this fires does not
            // validate again.
            tabbedPane.setSelectedIndex(selectedIndex);
            flag = true;
            numberspinner.getTextField().selectAll();
            MessageDialog.showMessage(this, "w10085");
            numberspinner.requestFocus();
        }
        else if(f > (float)j || f < (float)i)
        {
            validationOk = false;
            flag = false;
            tabbedPane.setSelectedIndex(selectedIndex);
            flag = true;
            numberspinner.getTextField().selectAll();
            // The range message is built from the same bounds by rangeText.
            MessageDialog.showTitledMessageIn( this, "w10327", LengthUnits.rangeText(i, j), "");
            numberspinner.requestFocus();
        }
    }

    @Override
    protected void extraAction()
    {
        // The tab pane is reset and released last. Listeners and fields are released only for tabs
        // that were built, since the others never created them.
        tabbedPane.setAutoscrolls(false);
        // The general tab's listeners come off before its widgets are dropped, since removing them
        // needs the widget references.
        if(generalPanel != null && generalPanel.getComponentCount() != 0)
        {
            unitCombo.removeActionListener(this);
            startupTypeCombo.removeActionListener(this);
            recentFilesCheck.removeActionListener(this);
            recentCountSpinner.getTextField().removeKeyListener(this);
            recentCountSpinner.removeChangeListener(this);
            sheetCountSpinner.removeChangeListener(this);
            mediaSizeSpinner.removeChangeListener(this);
            if(onlineUpgradeButton != null)
            {
                onlineUpgradeButton.removeActionListener(this);
            }
            r1c1Check = null;
            charUnitsCheck = null;
            htmlPixelCheck = null;
            recentFilesCheck = null;
            recentCountSpinner = null;
            sheetCountSpinner = null;
            previewFontCheck = null;
            loadOfficeCheck = null;
            autoCanvasCheck = null;
            unitCombo = null;
            recentUnitLabel = null;
            kbLabel = null;
            startupTypeCombo = null;
            menuFontCombo = null;
            westernFontCombo = null;
            chineseFontCombo = null;
            smallSizeCombo = null;
            sizeCombo = null;
            mediaSizeSpinner = null;
            onlineUpgradeButton = null;
            generalPanel = null;
        }
        if(recalcPanel != null && recalcPanel.getComponentCount() != 0)
        {
            recalcAllButton.removeActionListener(this);
            recalcCurrentButton.removeActionListener(this);
            autoRecalcCheck = null;
            excludeRecalcCheck = null;
            manualRecalcCheck = null;
            autoRecalcOnSaveCheck = null;
            date1904Check = null;
            recalcModeGroup = null;
            recalcCurrentButton = null;
            recalcAllButton = null;
            recalcPanel = null;
            precisionCheck = null;
        }
        if(chartPanel != null && chartPanel.getComponentCount() != 0)
        {
            settingsTitle = null;
            emptyCellLabel = null;
            drawNoneCheck = null;
            drawZeroCheck = null;
            drawInterpolateCheck = null;
            drawVisibleOnlyCheck = null;
            chartResizeCheck = null;
            showNameCheck = null;
            showValueCheck = null;
            drawModeGroup = null;
        }
        if(userInfoPanel != null && userInfoPanel.getComponentCount() != 0)
        {
            userInfoTitle = null;
            userNameField = null;
            mailAddressField = null;
        }
        // The international panel releases its own resources.
        if(internationalPanel != null && internationalPanel.getComponentCount() != 0){
            internationalPanel.release();
        }
        // appSystem is cleared here, so code running after close must hold its own reference, as
        // applyAndClose does.
        appSystem = null;
        // releaseViews needs tabbedPane, so it runs before the field is cleared.
        releaseViews();
        tabbedPane = null;
    }

    /** Drops the tabs once their panels were released (TabbedPane.reset). */
    private void releaseViews()
    {
        if(tabbedPane != null){
            tabbedPane.removeChangeListener(this);
            tabbedPane.reset();
        }
    }

    public void selected(RadioGroup radiogroup, int i)
    {
        // Only the recalc group acts: recalc-before-save is enabled only for index 1, manual
        // recalculation.
        if(radiogroup == recalcModeGroup){
            autoRecalcOnSaveCheck.setEnabled(i == 1);
        }
    }

    @Override
    protected boolean checkListeners(Component component)
    {
        // While the security tab is shown, invalid security input blocks the base class's handling
        // of the component.
        if(selectedIndex == 11 && !((SecurityOptionsPanel)securityPanel).checkInput()){
            return false;
        }
        else{
            return super.checkListeners(component);
        }
    }
}
