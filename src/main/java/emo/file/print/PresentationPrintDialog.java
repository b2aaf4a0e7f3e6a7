/*
 * Builds and runs the modal print dialog for a presentation. It reads the stored print settings
 * and printer data, fills the printer, range, copies, content, layout, color and style controls
 * from them, and keeps those controls consistent as the user changes them. On OK or Preview it
 * writes the choices back into the same settings object before printing or opening a preview. The
 * constructor creates every control from printSettings first, then initPrinterList fills the lists
 * and sets initialized. Until that flag is true, the item, selection and action handlers ignore
 * events, so filling the lists during setup does not trigger them. Per-printer property bytes live
 * in a table inside printSettings and supply copies, duplex, color, resolution and paper size
 * through native helpers.
 */
package emo.file.print;

import app.collab.DocumentModel;
import app.dragdrop.CellRangeInfo;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.headerfooter.ApplyStyleDialog;
import app.headerfooter.StyleManageDialog;
import app.awt.AwtContext;
import app.print.preview.PrintPreviewHelper;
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
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.enative.ENativeMethods;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.DocumentWindow;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 打印对话框
 */
public class PresentationPrintDialog extends KeyNavDialog implements ActionListener, ItemListener, SelectionListener {
    //--------- 属性和数据 ---------
    private static int dialogId = 0;
    /**
     * Frame the dialog is modal over; it is also passed to printManager.print and used as owner of
     * the properties error message.
     */
    private Frame parentFrame;
    private PrintManager printManager;
    private AppSystem context;
    /**
     * Settings object obtained from printManager for the printer info chosen in loadSettings. Each
     * control takes its start value from it, saveSettings writes the choices back into the same
     * object, and that object is what print receives.
     */
    private PrintSettings printSettings;
    /**
     * Read once in loadSettings. When it is false and the printer differs from previousPrinter,
     * saveSettings switches the settings to defaults.
     */
    private boolean useDefaultSettings; //标识参数是否为默认参数
    private int documentId;
    private String presetName; //预先选择的打印样式名
    /**
     * Printer name held by the settings when the list was filled; saveSettings compares it with
     * printerName, ignoring case, to detect a printer change.
     */
    private String previousPrinter = ""; //上一次使用的打印机
    /**
     * Name of the printer now selected. It is the key for the per-printer info tables and for the
     * properties table kept in printSettings.
     */
    private String printerName = ""; //当前选择的打印机
    /**
     * Cleared whenever the settings are verified. When false, applyPrinterSettings resets color,
     * order and range, and the copies shown come from the printer data rather than the saved
     * count.
     */
    private boolean restoring; //恢复上次的设置
    private boolean colorCapable; //是否支持彩色打印
    /**
     * Read from the action router's model; when false, the selected-slides option is disabled.
     */
    private boolean canPrintDirect; //是否可打印选定幻灯片
    /**
     * Filled only when OK or Preview is pressed with the slide range option on; saveSettings
     * passes its current value to setPageRanges.
     */
    private Vector rangeList; //打印范围列表
    //存储按钮状态
    private boolean lastFrameEnabled;
    /**
     * Model giving color support, hidden-slide support and the custom show names; in preview mode
     * it comes from the preview helper instead of the action router.
     */
    private DocumentModel printerInfo;
    /**
     * False until initPrinterList finishes. If no printer is found, that method returns early and
     * the flag stays false, so the three event handlers keep ignoring events.
     */
    private boolean initialized; //标识面板初始化是否已完成
    private int printerCount; //打印机数量
    /**
     * Sorted in initPrinterList; selectedIndex refers to positions in this sorted array, and
     * printerCount is its length.
     */
    private String[] printerNames; //打印机名称列表
    /**
     * When no listed name matches printerName, this keeps its earlier value, which is 0 on first
     * use.
     */
    private int selectedIndex; //当前打印机索引
    /**
     * Set from the printer data when its duplex value is above 1; while true, the manual duplex
     * option is unchecked and disabled.
     */
    private boolean duplexEnabled; //如果启动双面打印，值为true，否则为false
    //--------- 组件 ---------
    //打印机组件
    private BasePanel mainPanel;
    private AutoCompleteComboBox printerCombo; //打印机下拉列表
    /**
     * The value labels are filled from printerSettingsValues: slot 0 goes to modelValue, 1 to
     * portValue, 2 to statusValue and 3 to commentValue.
     */
    private MnemonicLabel nameLabel, statusLabel, modelLabel,
            portLabel, commentLabel, commentValue,
            modelValue, portValue, statusValue;
    private PushButton propertiesButton; //属性按钮
    private IconCheckBox manualDuplexCheck; //手动双面打印
    private IconCheckBox printToFileCheck; //打印到文件
    //打印范围组件
    private BasePanel rangePanel;
    private RadioIconButton allPagesRadio; //全部页面
    private RadioIconButton currentSlideRadio; //当前幻灯片
    private RadioIconButton selectedSlideRadio; //选定幻灯片
    private RadioIconButton customOverlayCheck; //自定义放映
    private AutoCompleteComboBox overlayCombo; //自定义选项列表
    private RadioIconButton slideRangeRadio; //幻灯片范围
    private InputField rangeField; //范围输入框
    /**
     * The button order fixes the indexes used by the range handlers: 0 all, 1 current slide, 2
     * selected slides, 3 custom show, 4 slide range.
     */
    private RadioGroup rangeGroup; //范围设置
    /**
     * Set true on any printer list event after setup and when printer properties are loaded.
     */
    private boolean changed;
    //打印份数组件
    private BasePanel copiesPanel;
    private MnemonicLabel copiesLabel;
    private NumberSpinner copiesSpinner; //份数设置
    private IconCheckBox collateCheck; //逐份打印
    private MnemonicLabel collateIcon;
    //打印内容组件
    private MnemonicLabel contentLabel; //打印内容标签
    private AutoCompleteComboBox contentCombo;
    //打印版式组件
    private BasePanel layoutPanel;
    private MnemonicLabel pagesPerSheetLabel; //每页的幻灯片数提示标签
    private AutoCompleteComboBox pagesPerSheetCombo;
    private MnemonicLabel orderLabel; //幻灯片顺序提示标签
    private RadioIconButton horizontalRadio;
    private RadioIconButton verticalRadio;
    private MnemonicLabel previewIcon;
    /**
     * Index 0 is horizontal and 1 is vertical; getPaperIndex reads it to pick the layout preview
     * icon.
     */
    private RadioGroup orderGroup; //设置版式顺序
    //打印选项组件
    private IconCheckBox frameCheck; //幻灯片加框
    private IconCheckBox hideHiddenSlidesCheck; //打印隐藏幻灯片
    private IconCheckBox fitPaperCheck; //根据纸张调整大小
    private IconCheckBox styleCheck; //样式
    private AutoCompleteComboBox styleCombo;
    //其他组件
    private PushButton previewButton; //预览按钮
    //属性
    private Hashtable propertiesCache;
    //打印机信息缓存
    private String[] printerSettingsValues;
    /**
     * Per-printer info caches keyed by printer name. A null entry in settingsByPrinter means
     * PrintUtil.getPaperInfo has not yet been called for that printer, and the four tables below
     * keep its model, port, status and comment strings. Each printer is therefore queried once per
     * dialog.
     */
    private Hashtable settingsByPrinter;
    private Hashtable modelCache;
    private Hashtable portCache;
    private Hashtable statusCache;
    private Hashtable commentCache;
    private MnemonicLabel colorLabel;
    private AutoCompleteComboBox colorCombo;

    /**
     * Same as the other constructor with no preset style, so fillStyleList preselects the style
     * stored in the settings.
     */
    public PresentationPrintDialog(Frame frame, PrintManager printManager,
                        int documentId) {
        this(frame, printManager, documentId, null);
    }

    /**
     * A non-null presetName overrides the stored style choice and turns the style option on in
     * fillStyleList.
     */
    public PresentationPrintDialog(Frame frame, PrintManager printManager,
                        int documentId, String presetName) {
        super(frame, true);
        this.parentFrame = frame;
        this.printManager = printManager;
        this.context = printManager.getContext();
        this.documentId = documentId;
        this.presetName = presetName;

        setTitle("\u6253\u5370");
        // Controls must exist before initPrinterList fills their lists and selections.
        // loadSettings runs first inside initComponents because each create method reads
        // printSettings.
        initComponents();
        initPrinterList();

        // init receives the previous id and the size 590 by 413; its result is stored in the
        // static field shared by all instances of this dialog.
        dialogId = init(dialogId, 590, 413);
    }

    /**
     * The create methods depend on printSettings from loadSettings, and addListeners comes last
     * because it registers on controls made by the steps before it. Listeners exist before the
     * lists are filled, but the handlers do nothing until initialized is set.
     */
    private void initComponents() {
        loadSettings();//初始设置
        createMainControls();//主面板控件创建
        createRangeControls();//打印范围控件创建
        createCopyControls();//打印份数
        createContentControls();//打印内容
        createOptionControls();//打印选项
        addListeners(); //增加事件监听
    }

    private void loadSettings() {
        //打印机参数
        if (!AwtContext.previewMode) {
            // Outside preview mode the printer model comes from the action router state; in
            // preview mode it comes from the preview helper. printSettings is then taken from
            // printManager for that model.
            printerInfo = (DocumentModel) context.getActionRouterState()
                    .queryValue(46, null);
            printSettings = printManager.getSettings(printerInfo);
        } else {
            printerInfo = PrintPreviewHelper.getCurrentSettings();
            printSettings = printManager.getSettings(PrintPreviewHelper.getCurrentSettings());
        }
        useDefaultSettings = printSettings.isDefaultSettings();
        colorCapable = printerInfo.isColorSupported(); //打印机是否支持彩色

        // canPrintSelection is asked of the action router's model in both modes, even when
        // printerInfo came from the preview helper.
        canPrintDirect = ((DocumentModel) context.getActionRouterState()
                .queryValue(46, null))
                .canPrintSelection(); //根据当前流程状态来设置相应的打印范围

        restoring = printSettings.shouldRestore(); //是否需要还原上次打印设置
        // Verified settings never count as a restore. The reset paths in applyPrinterSettings and
        // updateContentOptions then run, while the verified values are applied separately.
        if (printSettings.isVerified()) { //是否已经过重验证
            restoring = false;
        }
        printerName = printSettings.getPrinterName();
        // Fresh per-dialog caches, filled on demand as printers are selected.
        settingsByPrinter = new Hashtable();
        // Four slots, in the order model, port, status and comment, matching the tables created
        // beside it.
        printerSettingsValues = new String[4];
        modelCache = new Hashtable();
        portCache = new Hashtable();
        statusCache = new Hashtable();
        commentCache = new Hashtable();
    }

    /**
     * Lays out the printer panel with absolute positions given as x, y, width and height. The
     * panel is 130 high and sits at the top of the content panel. The name list and four info rows
     * are on the left, and the properties button and two checks are on the right.
     */
    private void createMainControls() {
        mainPanel = new BasePanel("\u6253\u5370\u673A", //打印机
                590, 130);
        printerCombo = new AutoCompleteComboBox(360);
        nameLabel = new MnemonicLabel("\u540D\u79F0(N):", //名称（N）
                'N');
        statusLabel = new MnemonicLabel("\u72B6\u6001:"); //状态
        modelLabel = new MnemonicLabel("\u578B\u53F7:"); //型号
        portLabel = new MnemonicLabel("\u7AEF\u53E3:"); //端口
        commentLabel = new MnemonicLabel("\u6CE8\u91CA:"); //注释
        commentValue = new MnemonicLabel("");
        modelValue = new MnemonicLabel("");
        portValue = new MnemonicLabel("");
        statusValue = new MnemonicLabel("");
        propertiesButton = new PushButton("\u5C5E\u6027(P)...", 'P');
        propertiesButton.added(mainPanel, 448, 18, 80, this);
        printToFileCheck = new IconCheckBox("\u6253\u5370\u5230\u6587\u4EF6(L)", //打印到文件（L）
                printSettings.isPrintToFile(), 'l', this);
        printToFileCheck.showAt(mainPanel, 448, 84);
        manualDuplexCheck = new IconCheckBox("\u624B\u52A8\u53CC\u9762\u6253\u5370(X)", //手动双面打印（X）
                printSettings.isManualDuplex(), 'X', this);
        manualDuplexCheck.showAt(mainPanel, 448, 104);

        // attachWithAction binds the printer list to its mnemonic label and gives this dialog as
        // the action target.
        printerCombo.attachWithAction(mainPanel, 72, 18, nameLabel, 0, this);
        ComponentUtil2.addPreferred(nameLabel, mainPanel, 12, 18, 60, 20);
        ComponentUtil2.addPreferred(commentLabel, mainPanel, 12, 44, 60, 20);
        ComponentUtil2.addPreferred(statusValue, mainPanel, 72, 44, 360, 20);
        ComponentUtil2.addPreferred(modelLabel, mainPanel, 12, 64, 60, 20);
        ComponentUtil2.addPreferred(modelValue, mainPanel, 72, 64, 360, 20);
        ComponentUtil2.addPreferred(portLabel, mainPanel, 12, 84, 60, 20);
        ComponentUtil2.addPreferred(portValue, mainPanel, 72, 84, 360, 20);
        ComponentUtil2.addPreferred(statusLabel, mainPanel, 12, 104, 60, 20);
        ComponentUtil2.addPreferred(commentValue, mainPanel, 72, 104, 360, 20);

        mainPanel.added(contentPanel, 0, 0);
    }

    /**
     * The range panel sits on the left below the printer panel, with a custom show list beside its
     * option and a text field beside the slide range option.
     */
    private void createRangeControls() {
        rangePanel = new BasePanel("\u6253\u5370\u8303\u56F4", //打印范围
                314, 136);

        allPagesRadio = new RadioIconButton("\u5168\u90E8(A)", //全部(A)
                printSettings.isPrintAll(), 'A');
        allPagesRadio.placeIn(rangePanel, 12, 18);

        currentSlideRadio = new RadioIconButton("\u5F53\u524D\u5E7B\u706F\u7247(C)", //当前幻灯片(C)
                printSettings.isCurrentSlide(), 'C');

        currentSlideRadio.placeIn(rangePanel, 102, 18);

        selectedSlideRadio = new RadioIconButton("\u9009\u5B9A\u5E7B\u706F\u7247(S)", //选定幻灯片(S)
                printSettings.isSelectedSlides(), 'S');

        selectedSlideRadio.placeIn(rangePanel, 208, 18);

        customOverlayCheck = new RadioIconButton("\u81EA\u5B9A\u4E49\u653E\u6620(O):", //自定义放映(O):
                printSettings.isCustomShow(), 'O');

        customOverlayCheck.placeIn(rangePanel, 12, 44);
        overlayCombo = new AutoCompleteComboBox(176);
        overlayCombo.attachAt(rangePanel, 122, 44);
        slideRangeRadio = new RadioIconButton("\u5E7B\u706F\u7247(I):", //幻灯片(I):
                printSettings.isSlideRange(), 'I');
        // The field starts with the stored range text, in the form the hint below describes, such
        // as 1,3,5-12.
        rangeField = new InputField(printSettings.getSlideRangeText(), 196);
        rangeField.added(rangePanel, 102, 70);
        TextLabel hintLabel = new TextLabel();
        // When none of the four specific range flags is stored, All is forced on so one button
        // always starts checked; a fresh settings object therefore opens on All.
        if (!(printSettings.isCurrentSlide() || printSettings.isSelectedSlides() ||
                printSettings.isCustomShow() || printSettings.isSlideRange())) {
            allPagesRadio.setSelected(true);
        }
        hintLabel.setOpaque(false);
        hintLabel.setEditable(false);
        hintLabel.setFocusable(false);
        hintLabel.setBorder(null);
        hintLabel.setText("\u8F93\u5165\u5E7B\u706F\u7247\u5E8F\u53F7\u6216\u8303\u56F4\uFF0C\u4F8B\u5982: 1,3,5-12\u3002"); //输入幻灯片序号或范围，例如: 1,3,5-12。

        slideRangeRadio.placeIn(rangePanel, 12, 70);
        ComponentUtil2.addPreferred(hintLabel, rangePanel, 12, 96, 290, 40);

        // The group reports changes to this dialog, so they arrive in selected with the index
        // order listed at the field.
        rangeGroup = new RadioGroup(new RadioIconButton[]{allPagesRadio,
                currentSlideRadio, selectedSlideRadio, customOverlayCheck, slideRangeRadio}, this, this);
        rangePanel.added(contentPanel, 0, 130);
    }

    /**
     * Copies panel on the right at the same height as the range panel: a number spinner, an icon
     * showing the collate state, and the collate check.
     */
    private void createCopyControls() {
        //打印份数
        collateIcon = new MnemonicLabel();
        copiesPanel = new BasePanel("\u526F\u672C", 268, 96);  //副本
        copiesLabel = new MnemonicLabel(
                "\u526F\u672C\u4EFD\u6570(B):", 'B');    //副本份数(B):
        copiesSpinner = new NumberSpinner(1, 1, 110);
        collateCheck = new IconCheckBox("\u9010\u4EFD\u6253\u5370(T)", //逐份打印(T)
                printSettings.isCollate(), 't', this);
        // Copies are bounded to 1 through 32767.
        copiesSpinner.setLimit(1, 32767, true, false, 1);

        //设置初始值
        copiesSpinner.enableCheck();
        copiesSpinner.addWithLabel(copiesPanel, 12, 18,
                copiesLabel, 130, this);
        if (printSettings.isCollate()) { //逐份打印
            // Icon 1119 goes with collated output and 1120 with uncollated; updateCollateIcon uses
            // the same pairing when the check changes.
            collateIcon.setIcon(IconLoader.getIcon(1119));
        } else {
            collateIcon.setIcon(IconLoader.getIcon(1120));
        }
        ComponentUtil2.addPreferred(collateIcon, copiesPanel, 6, 44, 130, 40);
        collateCheck.showAt(copiesPanel, 138, 54);
        copiesPanel.added(contentPanel, 322, 130);
        // Keyboard focus starts in the copies text field.
        setDefaultFocus(copiesSpinner.getTextField());
    }

    private void createContentControls() {
        //打印内容
        contentLabel = new MnemonicLabel(
                "\u6253\u5370\u5185\u5BB9(W):", 'W'); //打印内容(W):
        // The content list sits under the range panel, and its items are added later in
        // applyPrinterSettings. The layout panel below it takes the second content option name as
        // its title; that is the option whose index 1 enables the panel in updateContentOptions.
        contentCombo = new AutoCompleteComboBox(226);
        contentCombo.attachWithAction(contentPanel, 0, 272, contentLabel, 88, this);

        //打印版式
        layoutPanel = new BasePanel(
                PrintOptions.optionNames[1],
                314, 87);
        pagesPerSheetLabel = new MnemonicLabel(
                "\u6BCF\u9875\u5E7B\u706F\u7247\u6570(R):", 'R'); //每页幻灯片数(R):
        pagesPerSheetCombo = new AutoCompleteComboBox(80);
        pagesPerSheetCombo.attachWithAction(layoutPanel, 12, 18,
                pagesPerSheetLabel, 108, this);

        orderLabel = new MnemonicLabel("\u987A\u5E8F:"); //顺序
        orderLabel.layoutIn(layoutPanel, 12, 44);
        horizontalRadio = new RadioIconButton(
                "\u6C34\u5E73(Z)", //水平(Z)
                printSettings.isHorizontalOrder(), 'Z');
        horizontalRadio.placeIn(layoutPanel, 58, 44);
        verticalRadio = new RadioIconButton(
                "\u5782\u76F4(V)",//垂直(V)
                printSettings.isVerticalOrder(), 'V');
        verticalRadio.placeIn(layoutPanel, 136, 44);
        // The order group reports to this dialog, so a change re-runs updateLayoutOptions through
        // selected.
        orderGroup = new RadioGroup(new RadioIconButton[]{
                horizontalRadio, verticalRadio}, this, this);
        previewIcon = new MnemonicLabel();
        // The first preview icon follows the stored slides-per-page name; updateLayoutOptions
        // replaces it whenever the layout choices change.
        previewIcon.setIcon(IconLoader.getIcon(getPaperIconIndex()));
        ComponentUtil2.addPreferred(previewIcon, layoutPanel, 233, getIconSize(), 65, 65);
        layoutPanel.added(contentPanel, 0, 292);
    }

    /**
     * Maps the stored slides-per-page name through getPaperIndex. orderGroup must already exist,
     * as it does when createContentControls calls this.
     */
    private int getPaperIconIndex() {
        return getPaperIndex(printSettings.getSlidesPerPageName());
    }

    /**
     * Returns 16 whether or not the printer supports color; callers pass it as the y position of
     * the preview icon in the layout panel.
     */
    private int getIconSize() {
        if (!colorCapable) {
            return 16;
        }
        return 16;
    }

    private void createOptionControls() {
        //打印选项
        boolean frameChecked = printSettings.isFrameSlides();
        // Verified settings override the stored frame, hidden-slide and fit-to-paper states, while
        // the style state always comes from the stored value.
        boolean hideHiddenChecked = printSettings.isPrintHidden();
        boolean fitPaperChecked = printSettings.isFitToPaper();
        boolean styleChecked = printSettings.isUseStyle();
        if (printSettings.isVerified()) {
            frameChecked = printSettings.getVerifiedFrame();
            hideHiddenChecked = printSettings.getVerifiedPrintHidden();
            fitPaperChecked = printSettings.getVerifiedFitToPaper();
        }
        frameCheck = new IconCheckBox("\u5E7B\u706F\u7247\u52A0\u6846(M)", //幻灯片加框
                frameChecked, 'M', this);
        // The option checks, color list and style controls stack down the right column in 26 pixel
        // steps from y 232.
        frameCheck.showAt(contentPanel, 322, 232);
        hideHiddenSlidesCheck = new IconCheckBox("\u6253\u5370\u9690\u85CF\u5E7B\u706F\u7247(H)", //打印隐藏幻灯片
                hideHiddenChecked, 'H', this);
        hideHiddenSlidesCheck.showAt(contentPanel, 322, 258);
        fitPaperCheck = new IconCheckBox("\u6839\u636E\u7EB8\u5F20\u8C03\u6574\u5927\u5C0F(F)", //根据纸张调整大小
                fitPaperChecked, 'F', this);
        fitPaperCheck.showAt(contentPanel, 322, 284);

        colorLabel = new MnemonicLabel("\u989C\u8272/\u7070\u5EA6(G):", 'G');  //颜色/灰度(G):
        colorCombo = new AutoCompleteComboBox(160);
        colorCombo.attachWithAction(contentPanel, 322, 310, colorLabel,
                108, this);

        styleCheck = new IconCheckBox("\u6253\u5370\u6837\u5F0F(Y):", //打印样式(Y):
                styleChecked, 'Y', this, this);
        styleCheck.showAt(contentPanel, 322, 336);
        styleCombo = new AutoCompleteComboBox(160);
        styleCombo.attachAt(contentPanel, 430, 336);
        previewButton = new PushButton("\u9884\u89C8(E)", 'E');  //预览(E)
        // Preview, OK and Cancel run along the bottom edge at y 387.
        previewButton.added(contentPanel, 0, 387, 70, this);
        // The OK button starts printing in actionPerformed. The Cancel button's label changes to
        // Close once the printer or its properties change.
        defaultButton = new PushButton("\u786E\u5B9A", contentPanel, 434, 387,
                this);
        altButton = new PushButton("\u53D6\u6D88", contentPanel, 516, 387, this);
    }

    /*
     * 动态填充打印机列表
     */
    private void initPrinterList() {
        // Cleared so the item events raised while the lists below are filled are ignored.
        initialized = false;

        previousPrinter = printerName = printSettings.getPrinterName();
        String defaultName = PrintManager.getDefaultPrinterName(); //获得默认打印机名称
        String[] names = PrintManager.getPrinterNames(); //获得打印机列表
        // With no printers, a warning is shown and the method returns before any list is filled
        // and before initialized is set.
        if (names == null || names.length <= 0) {
            MessageDialog.showMessage(context.getHostFrame(), "w10016");
            return;
        }

        // The stored printer is kept only when the settings are defaults or the name already
        // equals the system default. For example, non-default settings naming a printer other than
        // the default switch to the default.
        if (!(printSettings.isDefaultSettings() || printerName.equals(defaultName))) {  //如果以前没用过或已经不存在了，则用默认的打印机
            printerName = defaultName;
        }

        //填充名称
        printerCount = names.length;
        printerNames = new String[printerCount];
        printerNames = names;
        // An empty or null stored name also falls back to the default.
        if (printerName == null || printerName.equals("")) {
            printerName = defaultName;
        }
        boolean printerFound = false;
        // A match counts when the name equals the default, even if the default is absent from the
        // list, or equals any listed name. A stored name that is no longer installed falls back to
        // the default.
        for (int i = 0; i < printerCount; i++) {
            if (printerName.equals(defaultName) ||
                    printerName.equals(printerNames[i])) {
                printerFound = true;
                break;
            }
        }
        if (!printerFound) {
            printerName = defaultName;
        }
        // Sorting runs after the search and before the list is filled, so selectedIndex below is a
        // position in the sorted array.
        printerNames =
                PrintUtil.sortNames(printerNames, false, false);
        for (int i = 0; i < printerCount; i++) {
            printerCombo.addItem(printerNames[i]);
        }
        printerCombo.setSelectedItem(printerName);

        // Printer info and copies are read only on OS type 0; elsewhere the info labels stay empty
        // and the spinner keeps its start value.
        if (ThemeManager.osType == 0) {
            for (int i = 0; i < printerCount; i++) {
                if (printerNames[i].equals(printerName)) {
                    selectedIndex = i;
                    break;
                }
            }
            // The first visit to a printer calls PrintUtil.getPaperInfo and stores the four
            // strings; later visits rebuild the slots from the tables.
            if (settingsByPrinter.get(printerNames[selectedIndex]) == null) {
                printerSettingsValues =
                        PrintUtil.getPaperInfo(printerNames[selectedIndex]);
                settingsByPrinter.put(printerNames[selectedIndex],
                        printerSettingsValues);
                modelCache.put(printerNames[selectedIndex],
                        printerSettingsValues[0]);
                portCache.put(printerNames[selectedIndex],
                        printerSettingsValues[1]);
                statusCache.put(printerNames[selectedIndex],
                        printerSettingsValues[2]);
                commentCache.put(printerNames[selectedIndex],
                        printerSettingsValues[3]);
            } else {
                printerSettingsValues[0] =
                        (String) modelCache.get(printerNames[selectedIndex]);
                printerSettingsValues[1] =
                        (String) portCache.get(printerNames[selectedIndex]);
                printerSettingsValues[2] =
                        (String) statusCache.get(printerNames[selectedIndex]);
                printerSettingsValues[3] =
                        (String) commentCache.get(printerNames[selectedIndex]);
            }
            modelValue.setText(printerSettingsValues[0]);
            portValue.setText(printerSettingsValues[1].toString());
            statusValue.setText(printerSettingsValues[2].toString());
            commentValue.setText(printerSettingsValues[3].toString());
            //读取属性数据，设置一些参数
            byte[] data = getPrinterProperties();
            // Copies start at 1 and are replaced by the count in the printer data when there is
            // data; a restore overrides both with the saved count. For example, data holding 2
            // while restoring with 5 saved shows 5.
            int copies = 1;
            if (data != null) {
                copies = ENativeMethods.getCopiesFromData(data);
            }

            if (restoring) {
                copies = printSettings.getCopies();
            }
            copiesSpinner.getTextField().setText(String.valueOf(copies));
        }

        // Fills the remaining lists and adjusts the dependent controls for the chosen printer, so
        // it must follow the selection logic above, which settles printerName.
        applyPrinterSettings(); //按当前选择的打印机纠正以相关参数的范围

        // Records in the settings that the dialog has been shown.
        printSettings.setDialogShown(true);

        // From here on, the handlers react to user changes.
        initialized = true;
    }

    private void applyPrinterSettings() {

        // The printer name is published in the tool state label and set as printManager's current
        // printer before the lists are filled.
        setSpecialPrinter(printerName);
        printManager.setCurrentPrinter(printerName);

        //填充打印内容列表
        int len = PrintOptions.optionNames.length;
        // The content, sheet and color lists are only appended to, without clearing; this method
        // is called only from initPrinterList, once per dialog.
        for (int i = 0; i < len; i++) {
            contentCombo.addItem(PrintOptions.optionNames[i]);
        }
        byte index = printSettings.getContentIndex();
        // A verified layout value maps to a content index: 1, 2 or 3 give 1, 4 gives 2, 5 gives 3,
        // and any other value is used as the index itself. For example, verified layout 4 selects
        // content index 2.
        if (printSettings.isVerified()) {
            byte button = printSettings.getVerifiedLayout();
            if (button == 1 ||
                    button == 2 ||
                    button == 3) {
                index = 1;
            } else if (button == 4) {
                index = 2;
            } else if (button == 5) {
                index = 3;
            } else {
                index = printSettings.getVerifiedLayout();
            }
        }
        contentCombo.setSelectedIndex(index);

        //填充版式列表
        len = PrintOptions.sheetNames.length;
        for (int i = 0; i < len; i++) {
            pagesPerSheetCombo.addItem(PrintOptions.sheetNames[i]);
        }
        index = printSettings.getSlidesPerPageIndex();
        // The same verified value picks the slides-per-page index: 1 gives 0, 2 gives 1, 3 gives
        // 3, and other values keep the stored index. Verified layout 3 therefore means content 1
        // with sheet index 3.
        if (printSettings.isVerified()) {
            byte button = printSettings.getVerifiedLayout();
            if (button == 1) {
                index = 0;
            } else if (button == 2) {
                index = 1;
            } else if (button == 3) {
                index = 3;
            }
        }
        pagesPerSheetCombo.setSelectedIndex(index);

        //填充颜色列表
        len = PrintOptions.colorNames.length;
        for (int i = 0; i < len; i++) {
            colorCombo.addItem(PrintOptions.colorNames[i]);
        }

        // Without a restore, the color index follows the printer's color type: type 1 gives index
        // 1 and anything else gives 0. Verified settings then override it with their own index.
        if (!restoring) {
            if (printSettings.getPrinterColorType() == 1) {
                printSettings.setColorIndex((byte) 1);
            } else {
                printSettings.setColorIndex((byte) 0);
            }
        }
        index = printSettings.getColorIndex();
        if (printSettings.isVerified()) {
            index = printSettings.getVerifiedColorIndex();
        }
        colorCombo.setSelectedIndex(index);

        // Without a restore, the order starts horizontal and the range starts on All;
        // selectRangeOption clears the range text and moves focus to the All button.
        if (!restoring) {
            orderGroup.selectIndex(0);
            rangeGroup.selectIndex(0);
            selectRangeOption(rangeGroup, 0);
        }

        // If the selection cannot be printed directly, a stored selected-slides choice falls back
        // to All and that option is disabled.
        if (!canPrintDirect) {
            if (printSettings.isSelectedSlides()) {
                rangeGroup.selectIndex(0);
            }
            selectedSlideRadio.setEnabled(false);
        }

        // Each fill method disables its own option when it finds no entries.
        fillStyleList(); //填写样式列表
        fillPaperTrays(); //填充自定义放映列表

        updateContentOptions(true); //更新一些选项的可用性
        updateLayoutOptions(); //更新一些选项的可用性
        updateOverlayCheck(); //不支持时禁用打印隐藏幻灯片
        // The properties button is usable only on OS type 0, the only case in which the printer
        // data is read elsewhere in the dialog.
        if (ThemeManager.osType != 0) {
            propertiesButton.setEnabled(false);
        }

        // checkDuplex must run before updateManualDuplex, which reads duplexEnabled.
        checkDuplex(); //检查是否为双面打印

        updatePreviewButton();
        updateManualDuplex();
    }

    /**
     * 给各个组件增加事件监听
     */
    private void addListeners() {
        // The radio groups received this dialog when they were built, so they are not registered
        // here; the range field reports through a text listener.
        printerCombo.addItemListener(this);
        propertiesButton.addActionListener(this);
        manualDuplexCheck.addItemListener(this);
        collateCheck.addItemListener(this);
        styleCheck.addItemListener(this);
        contentCombo.addItemListener(this);
        pagesPerSheetCombo.addItemListener(this);
        rangeField.addTextListener(this);
        previewButton.addActionListener(this);
        defaultButton.addActionListener(this);
    }

    /**
     * Index 4 enables and focuses the range field. Index 3 clears the range text, then enables and
     * focuses the custom show list. Any other index clears the text, disables the list and focuses
     * that index's button.
     */
    private void selectRangeOption(RadioGroup group, int index) {
        if (index == 4) {
            overlayCombo.setEnabled(false);
            rangeField.setEnabled(true);
            rangeField.requestFocus();
        } else {
            rangeField.setText("");
            if (index == 3) {
                overlayCombo.setEnabled(true);
                overlayCombo.requestFocus();
            } else {
                overlayCombo.setEnabled(false);
                group.buttons[index].requestFocus();
            }
        }
    }

    /**
     * Fills the custom show list from printerInfo's custom shows. With none, the custom show
     * option and list are disabled, and a stored custom show choice falls back to All.
     */
    private void fillPaperTrays() {
        //填充自定义放映列表
        String[] trays = printerInfo.getCustomShows().getNames();
        if (trays == null || trays.length <= 0) {
            //如果没有自定义放映，相关项禁用
            customOverlayCheck.setEnabled(false);
            overlayCombo.setEnabled(false);
            if (printSettings.isCustomShow()) {
                rangeGroup.selectIndex(0);
            }
            return;
        }
        int len = trays.length;
        for (int i = 0; i < len; i++) {
            overlayCombo.addItem(trays[i]);
        }
        String oldTray = printSettings.getCustomShowName();
        // The stored show is reselected by name; if it no longer exists, the list keeps its
        // default selection.
        for (int i = 0; i < len; i++) {
            if (trays[i] != null && trays[i].equals(oldTray)) {
                overlayCombo.setSelectedIndex(i);
                break;
            }
        }

        //确定自定义放映选项是否被设置为可用/禁用
        if (printSettings.isCustomShow()) {
            // The list is enabled only when custom show is the stored range choice.
            overlayCombo.setEnabled(true);
        } else {
            overlayCombo.setEnabled(false);
        }
    }

    /*
     * 填充样式列表
     */
    private void fillStyleList() {
        //填充样式列表
        String[] styleNames = null;
        // Style names are the first element of the array returned by PrintSettings.listStyles for
        // the current document and documentId. No array, or an empty name list, disables both
        // style controls.
        Object[] obj = PrintSettings.listStyles(
                context.getDoorManager().getCurrentDocument(), documentId);
        if (obj != null) {
            styleNames = (String[]) obj[0];
        }
        if (styleNames == null || styleNames.length <= 0) {
            //如果没有样式，样式这一项相关的就禁用
            styleCheck.setEnabled(false);
            styleCombo.setEnabled(false);
            return;
        }
        int len = styleNames.length;
        for (int i = 0; i < len; i++) {
            styleCombo.addItem(styleNames[i]);
        }
        // A preset name takes precedence over the stored style name when choosing the selected
        // entry; with no match, the list keeps its default selection.
        if (presetName == null) {
            String oldStyle = printSettings.getStyleName(); //获得先前设定的打印样式
            for (int i = 0; i < len; i++) {
                if (styleNames[i] != null && styleNames[i].equals(oldStyle)) {
                    styleCombo.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < len; i++) {
                if (styleNames[i] != null && styleNames[i].equals(presetName)) {
                    styleCombo.setSelectedIndex(i);
                    break;
                }
            }
        }
        // With a preset, the style check is forced on and the list enabled; otherwise the list
        // follows the stored use-style flag.
        if (presetName == null) {
            //确定样式选项是否被设置为可用/禁用
            if (printSettings.isUseStyle()) {
                styleCombo.setEnabled(true);
            } else {
                styleCombo.setEnabled(false);
            }
        } else {
            styleCheck.setSelected(true);
            styleCombo.setEnabled(true);
        }
    }

    /*
     * 检查是否为双面打印
     */
    private void checkDuplex() {
        // A duplex value above 1 in the printer data enables duplex. No data, a value of 1 or
        // less, or any OS type other than 0 leaves duplexEnabled false.
        if (ThemeManager.osType == 0) {
            boolean isDuplex = false;
            byte[] data = getPrinterProperties();
            if (data != null &&
                    ENativeMethods.getDuplexFromData(data) > 1) {
                duplexEnabled = true;
                return;
            }
            duplexEnabled = isDuplex;
        } else {
            duplexEnabled = false;
        }
    }

    public void itemStateChanged(ItemEvent event) {
        // Events raised before initPrinterList finishes, or after it returned for lack of
        // printers, are ignored.
        if (!initialized) {
            return;
        }
        Object src = event.getSource();
        if (src == printerCombo) { //打印机选择改变触发的事件
            if (printerCount > 0) {
                // Any printer pick turns Cancel into Close. Picking the current printer again,
                // compared ignoring case, stops there.
                String newPrinter = (String) printerCombo.getSelectedItem();
                if (changed || previousPrinter.equalsIgnoreCase(newPrinter)) {
                    changed = true;
                } else {
                    changed = true;
                }
                altButton.setText("\u5173\u95ED");
                if (newPrinter.equalsIgnoreCase(printerName)) {
                    return;
                }

                // A new printer is marked as changed in printManager and published before its info
                // is shown.
                printerName = newPrinter; //改变打印机
                printManager.setPrinterChanged(true);
                setSpecialPrinter(printerName); //设置作为特殊打印机参数
                printManager.setCurrentPrinter(printerName);

                // Only OS type 0 refreshes the info labels and reads the printer data; elsewhere
                // the handler returns after switching the printer.
                if (ThemeManager.osType == 0) {
                    for (int i = 0; i < printerCount; i++) {
                        if (printerName.equals(printerNames[i])) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    if (settingsByPrinter.get(printerNames[selectedIndex]) == null) {
                        printerSettingsValues = PrintUtil.getPaperInfo(printerNames[selectedIndex]); //打印机配置信息
                        settingsByPrinter.put(printerNames[selectedIndex], printerSettingsValues);
                        modelCache.put(printerNames[selectedIndex], printerSettingsValues[0]); //型号
                        portCache.put(printerNames[selectedIndex], printerSettingsValues[1]); //端口
                        statusCache.put(printerNames[selectedIndex], printerSettingsValues[2]); //状态
                        commentCache.put(printerNames[selectedIndex], printerSettingsValues[3]); //注释
                    } else {
                        printerSettingsValues[0] = (String) modelCache.get(printerNames[selectedIndex]);
                        printerSettingsValues[1] = (String) portCache.get(printerNames[selectedIndex]);
                        printerSettingsValues[2] = (String) statusCache.get(printerNames[selectedIndex]);
                        printerSettingsValues[3] = (String) commentCache.get(printerNames[selectedIndex]);
                    }
                    modelValue.setText(printerSettingsValues[0]);
                    portValue.setText(printerSettingsValues[1]);
                    statusValue.setText(printerSettingsValues[2]);
                    commentValue.setText(printerSettingsValues[3]);
                    // Printer data found for the new printer updates copies, duplex, scale, color
                    // and resolution through readPropertiesFromData.
                    byte[] data = getPrinterProperties();
                    if (data != null) {
                        readPropertiesFromData(data); //从属性数据中读取相关的设置值
                    }
                } else {
                    return;
                }
            }
        } else if (src == manualDuplexCheck) {
            // Checking manual duplex disables preview; unchecking may enable it again.
            updatePreviewButton();
        } else if (src == styleCheck) {
            updateStyleCombo();
        } else if (src == collateCheck) {
            updateCollateIcon();
        } else if (src == contentCombo) {
            // A content change re-runs both availability updates with init false, so the frame
            // check follows the user's earlier choice instead of the start rules.
            updateContentOptions(false);
            updateLayoutOptions();
        } else if (src == pagesPerSheetCombo) {
            updateLayoutOptions();
        }
    }

    private void updateManualDuplex() {
        // Manual duplex is unchecked and disabled when the printer duplexes or the range is
        // current slide, selected slides or custom show (indexes 1 to 3). For All or slide range
        // it is enabled again, unchecked, only if it was disabled.
        int index = rangeGroup.getSelectedIndex();
        if (duplexEnabled || index == 1 || index == 2 || index == 3) {
            manualDuplexCheck.setSelected(false);
            manualDuplexCheck.setEnabled(false);
        } else {
            if (!manualDuplexCheck.isEnabled()) {
                manualDuplexCheck.setEnabled(true);
                manualDuplexCheck.setSelected(false);
            }
        }
    }

    private void updatePreviewButton() {
        // Preview is enabled only when tool state 13 is checked and manual duplex is off.
        boolean previewable = context.getToolStates().isChecked(13)
                && !manualDuplexCheck.isSelected();
        if (previewable) {
            previewButton.setEnabled(true);
        } else {
            previewButton.setEnabled(false);
        }
    }

    private void updateOverlayCheck() {
        // Disables the hidden-slide check only when printerInfo reports no support; nothing here
        // turns it back on.
        if (printerInfo != null && !printerInfo.canPrintHidden()) {
            hideHiddenSlidesCheck.setSelected(false);
            hideHiddenSlidesCheck.setEnabled(false);
        }
    }

    private void updateStyleCombo() {
        // Enabling the list also moves focus to it.
        if (styleCheck.isSelected()) {
            styleCombo.setEnabled(true);
            styleCombo.requestFocus();
        } else {
            styleCombo.setEnabled(false);
        }
    }

    private void updateCollateIcon() {
        if (!collateCheck.isSelected()) {
            collateIcon.setIcon(IconLoader.getIcon(1120));
        } else {
            collateIcon.setIcon(IconLoader.getIcon(1119));
        }
    }

    private void updateContentOptions(boolean init) {
        // Content index 1 enables the whole layout panel and the frame check. During setup without
        // a restore, or on any later change, persistent settings check the frame.
        if (contentCombo.getSelectedIndex() == 1) {
            layoutPanel.setEnabled(true);
            pagesPerSheetCombo.setEnabled(true);
            orderLabel.setEnabled(true);
            horizontalRadio.setEnabled(true);
            verticalRadio.setEnabled(true);

            frameCheck.setEnabled(true);

            if (!init) {
                if (printSettings.isPersistent()) {
                    frameCheck.setSelected(true);
                }
            } else {
                if (!restoring) {
                    if (printSettings.isPersistent()) {
                        frameCheck.setSelected(true);
                    }
                }
            }
        } else if (contentCombo.getSelectedIndex() == 3) {
            layoutPanel.setEnabled(false);
            pagesPerSheetCombo.setEnabled(false);
            orderLabel.setEnabled(false);
            horizontalRadio.setEnabled(false);
            verticalRadio.setEnabled(false);

            frameCheck.setEnabled(true);
            // Content index 3 disables the layout controls. The frame check is enabled, its state
            // saved in lastFrameEnabled, then cleared and disabled, so a later switch to another
            // index can bring it back.
            lastFrameEnabled = frameCheck.isSelected();
            frameCheck.setSelected(false);
            frameCheck.setEnabled(false);
        } else {
            // Other indexes disable the layout controls but keep the frame check usable. For
            // example, with the frame checked, a switch to 3 and then to 0 brings the check back.
            // Switching from 0 to 2 without passing through 3 uses lastFrameEnabled, false by
            // default.
            layoutPanel.setEnabled(false);
            pagesPerSheetCombo.setEnabled(false);
            orderLabel.setEnabled(false);
            horizontalRadio.setEnabled(false);
            verticalRadio.setEnabled(false);
            frameCheck.setEnabled(true);

            if (!init) {
                if (printSettings.isPersistent()) {
                    frameCheck.setSelected(lastFrameEnabled);
                }
            } else {
                if (!restoring) {
                    if (printSettings.isPersistent()) {
                        frameCheck.setSelected(false);
                    }
                }
            }
        }
    }

    private void updateLayoutOptions() {
        // Order radios are usable only with sheet index 2 or more and content index 1. For
        // example, sheet index 1 disables them, and sheet index 3 under content 1 enables them.
        if (pagesPerSheetCombo.getSelectedIndex() < 2) {
            orderLabel.setEnabled(false);
            horizontalRadio.setEnabled(false);
            verticalRadio.setEnabled(false);
        } else if (contentCombo.getSelectedIndex() == 1) {
            orderLabel.setEnabled(true);
            horizontalRadio.setEnabled(true);
            verticalRadio.setEnabled(true);
        } else {
            orderLabel.setEnabled(false);
            horizontalRadio.setEnabled(false);
            verticalRadio.setEnabled(false);
        }
        Object selected = pagesPerSheetCombo.getSelectedItem();
        // Without a String selection, the icon is left as it is.
        if (selected == null || !(selected instanceof String)) {
            return;
        }
        previewIcon.setIcon(IconLoader.getIcon(getPaperIndex((String) selected)));
        int size = getIconSize();
        // The icon is placed again at x 233 and the panel repainted so the new image shows.
        ComponentUtil2.addPreferred(previewIcon, layoutPanel, 233, size, 65, 65);
        layoutPanel.repaint();
    }

    private int getPaperIndex(String name) {
        // Finds the name in sheetNames and turns its position into an icon number from monoIndexes
        // or colorIndexes. Positions 0 and 1 ignore the order, while positions 2 to 4 use two
        // slots each, the first for horizontal and the second for vertical.
        int index = 0;
        int len = PrintOptions.sheetNames.length;
        for (int i = 0; i < len; i++) {
            if (PrintOptions.sheetNames[i].equals(name)) {
                index = i;
                break;
            }
        }
        // An unknown name leaves index 0 and takes slot 0; positions beyond 4 are returned
        // unchanged. For example, position 3 with vertical order on a color printer returns
        // colorIndexes[5], and position 2 horizontal on a mono printer returns monoIndexes[2].
        if (index == 0) {
            if (!colorCapable) {
                index = PrintOptions.monoIndexes[0];
            } else {
                index = PrintOptions.colorIndexes[0];
            }
        } else if (index == 1) {
            if (!colorCapable) {
                index = PrintOptions.monoIndexes[1];
            } else {
                index = PrintOptions.colorIndexes[1];
            }
        } else if (index == 2) {
            if (orderGroup.getSelectedIndex() == 0) {
                if (!colorCapable) {
                    index = PrintOptions.monoIndexes[2];
                } else {
                    index = PrintOptions.colorIndexes[2];
                }
            } else {
                if (!colorCapable) {
                    index = PrintOptions.monoIndexes[3];
                } else {
                    index = PrintOptions.colorIndexes[3];
                }
            }
        } else if (index == 3) {
            if (orderGroup.getSelectedIndex() == 0) {
                if (!colorCapable) {
                    index = PrintOptions.monoIndexes[4];
                } else {
                    index = PrintOptions.colorIndexes[4];
                }
            } else {
                if (!colorCapable) {
                    index = PrintOptions.monoIndexes[5];
                } else {
                    index = PrintOptions.colorIndexes[5];
                }
            }
        } else if (index == 4) {
            if (orderGroup.getSelectedIndex() == 0) {
                if (!colorCapable) {
                    index = PrintOptions.monoIndexes[6];
                } else {
                    index = PrintOptions.colorIndexes[6];
                }
            } else {
                if (!colorCapable) {
                    index = PrintOptions.monoIndexes[7];
                } else {
                    index = PrintOptions.colorIndexes[7];
                }
            }
        }
        return index;
    }

    //SelectionListener的事件
    public void selected(RadioGroup group, int index) {
        if (!initialized) {
            return;
        }
        // Range changes run the same steps as selectRangeOption and then re-check manual duplex,
        // since indexes 1 to 3 disable it. Order changes recompute the preview icon, which depends
        // on the order.
        if (group == rangeGroup) { //"打印范围设置"发生变动
            if (index != 4) {
                rangeField.setText("");
                updateManualDuplex();
                if (index == 3) {
                    overlayCombo.setEnabled(true);
                    overlayCombo.requestFocus();
                } else {
                    overlayCombo.setEnabled(false);
                    group.buttons[index].requestFocus();
                }
            } else {
                overlayCombo.setEnabled(false);
                rangeField.setEnabled(true);
                rangeField.requestFocus();
                updateManualDuplex();
            }
        } else if (group == orderGroup) { //"页面顺序设置"的变动
            updateLayoutOptions();
        }
    }

    private void setSpecialPrinter(String printer) {
        // Sets tool state 14's "special" label to the name in parentheses, for example "(Office)"
        // for a printer named Office.
        AppSystem.getInstance(this).getToolStates().setLabel(
                14, "special", "(".concat(printer).concat(")"));
    }

    public void actionPerformed(ActionEvent event) {
        // Actions before setup finishes are ignored.
        if (!initialized) {
            return;
        }
        Object src = event.getSource();
        // An action from the range field while it holds text switches the range group to slide
        // range, index 4.
        if (src == rangeField) {
            if ((rangeGroup.getSelectedIndex() != 4)
                    && rangeField.getText().trim().length() > 0) {
                rangeGroup.selectIndex(4);
            }
        } else if (src == defaultButton) {
            // OK validates, parses the range when that option is on, saves, closes, then prints. A
            // null parse result shows a warning, selects the field text and keeps the dialog open.
            if (!validateInput(null)) {
                return;
            }
            if (slideRangeRadio.isSelected()) {
                rangeList = PrintUtil.parsePageRange(
                        manualDuplexCheck.isSelected(), rangeField.getText());
                if (rangeList == null) {
                    MessageDialog.showMessage(this, "w10018");
                    rangeField.grabFocus();
                    rangeField.selectAll();
                    return;
                }
            }
            // Settings are saved before close and print, so print receives the updated object.
            saveSettings();
            close();
            printManager.setPrintType(0);
            printManager.print(parentFrame, printSettings);
        } else if (src == previewButton) { //预览按钮
            // Preview repeats OK's validation and range parsing, saves and closes; in view mode 2
            // it then opens a preview window.
            if (!validateInput(null)) {
                return;
            }
            if (slideRangeRadio.isSelected()) {
                rangeList = PrintUtil.parsePageRange(
                        manualDuplexCheck.isSelected(), rangeField.getText());
                if (rangeList == null) {
                    MessageDialog.showMessage(this, "w10018");
                    rangeField.grabFocus();
                    rangeField.selectAll();
                    return;
                }
            }
            saveSettings();
            close();
            if (context.viewMode == 2) {
                AppDocument de = context.getDoorManager().getCurrentDocument();
                CommandTarget handler = context.getActionRouterState();
                DocumentModel info = (DocumentModel) handler
                        .queryValue(46, null);
                // 进行打印预览状态下的执行打印处理
                if (info.isBlocked(de, handler, printSettings)) {
                    // When the model reports the document blocked for these settings, a warning is
                    // shown, tool state 13 is unchecked and no preview opens; the dialog is
                    // already closed at this point.
                    MessageDialog.showMessage(context.getHostFrame(), "w11011");
                    context.getToolStates().setSelected(13, false);
                    return;
                }
                // 假如不能打印时,执行预览
                ChangeLog newCh = de.createChangeLog(15);
                // Opens the document in a new view over a change log of type 15 named "(预览)" at
                // level 1, with the preview flag and router mode set before opening.
                newCh.setName("(" + "\u9884\u89C8" + ")");
                newCh.setLevel(1);
                AppLookup.setPreviewOpen(context, true);
                context.getActionRouter().setMode(2);
                DocumentWindow win = context.getViewManager().openItem(de, newCh, false);

                // The global preview flag is set after the window opens; later loadSettings calls
                // read printer info from the preview helper while it is set.
                AwtContext.previewMode = true;
                TextDocumentView view = AppLookup.getDocumentView(context);
                CellRangeInfo info2 = (CellRangeInfo) AppLookup.lookupHandler(view);
                if (info2 != null) {
                    info2.setActive(true);
                }
                ((DocumentModel) handler.queryValue(46, null))
                        .startPreview(de, win.getHandler(), handler);

                if (view != null) {
                    view.getPane().setState(3);
                }
                if (info2 != null) {
                    info2.setMode(5);
                }
            }
        } else if (src == propertiesButton) {
            // Properties validates and gets the printer data, then writes copies, paper size and
            // scale into it. It disables the button and opens the properties dialog with that
            // data; without data, an error is shown.
            if (!validateInput(null)) {
                return;
            }
            byte[] data = getPrinterProperties();
            if (data != null) {
                byte[] resultData = applyDataToSettings(data);
                // The button stays disabled until setPropertiesEnabled(true), which
                // loadPropertiesFromData calls.
                setPropertiesEnabled(false);
                PrinterPropertiesDialog task = new PrinterPropertiesDialog(documentId);
                task.setOwner(this);
                task.setPrinterName(printerName);
                task.setData(resultData);
                task.open();
            } else {
                MessageDialog.showMessage(parentFrame, "w10986"); //无法获取打印机属性!
            }
        }
    }

    private byte[] getPrinterProperties() {
        // Looks up the current printer's data in the table held by printSettings and falls back to
        // the native default data. Any data found is stored back into the table, which is created
        // if needed. Returns null when neither source has data, leaving the table untouched.
        propertiesCache = printSettings.getPropertiesTable();
        byte[] data = null;
        if (propertiesCache != null && !propertiesCache.isEmpty()) {
            data = (byte[]) propertiesCache.get(printerName);
        }
        if (data == null) {
            data = ENativeMethods.getDefaultPropertiesData(printerName);
        }
        if (data != null) {
            if (propertiesCache == null) {
                propertiesCache = new Hashtable();
            }
            propertiesCache.put(printerName, data);
            printSettings.setPropertiesTable(propertiesCache);
        }
        return data;
    }

    public byte[] applyDataToSettings(byte[] data) {
        // dataCopy refers to the same array as data, so the native writes change the array held in
        // the properties table, and that same array is returned.
        byte[] dataCopy = data;
        if (ThemeManager.osType == 0) {
            // Only OS type 0 writes into the data; elsewhere it is returned unchanged. Copies come
            // from the spinner text through Integer.valueOf, which actionPerformed reaches only
            // after validateInput.
            ENativeMethods.setCopiesToData(dataCopy,
                    Integer.valueOf(copiesSpinner.getTextField().getText()));
            AppDocument book = context.getDoorManager().getCurrentDocument();
            ChangeLog ch = (ChangeLog)
                    context.getActionRouterState().queryValue(15, null);
            DocumentInfo info = DocumentInfo.create(book, ch, 2);
            // Page width and height are converted to float units, scaled by 100 and truncated; for
            // example, 21.004 becomes 2100.
            int width = (int) (UnitConverter.toFloatUnits(info.getWidth()) * 100);
            int height = (int) (UnitConverter.toFloatUnits(info.getHeight()) * 100);
            int type = info.getPaperIndex();
            ENativeMethods.setPaperSizeToData(data, type, width, height);
            // A scale of 0 or less is not written.
            int scale = printSettings.getScale();
            if (scale > 0) {
                ENativeMethods.setScaleToData(data, scale);
            }
        }
        return dataCopy;
    }

    private void readPropertiesFromData(byte[] data) {
        // Runs only while the dialog is visible on OS type 0; it is called when a new printer is
        // picked.
        if (isVisible() && ThemeManager.osType == 0) {
            if (propertiesCache == null) {
                propertiesCache = new Hashtable();
            }
            int copies = ENativeMethods.getCopiesFromData(data); //获取打印机属性中份数的设置
            // A copies count of 0 or less leaves the spinner alone.
            if (copies > 0) {
                copiesSpinner.getTextField().setText(String.valueOf(copies));
            }
            int duplex = ENativeMethods.getDuplexFromData(data);
            if (duplex > 1) {
                duplexEnabled = true;
            } else {
                duplexEnabled = false;
            }
            updatePreviewButton();
            updateManualDuplex();
            int scale = ENativeMethods.getScaleFromData(data);
            if (scale > 0) {
                printSettings.setScale(scale);
            }
            byte color = ENativeMethods.getColorFromData(data);
            // The settings store the color value only when it is above 0. Value 2 selects color
            // list entry 0, and any other value, including 0, selects entry 1.
            if (color > 0) {
                printSettings.setColor(color);
            }
            if (color == 2) {
                if (colorCombo.getSelectedIndex() != 0) {
                    colorCombo.setSelectedIndex(0);
                }
            } else {
                if (colorCombo.getSelectedIndex() != 1) {
                    colorCombo.setSelectedIndex(1);
                }
            }
            int[] sizes = ENativeMethods.getDPIFromData(data);
            // Resolution is stored only when both values are at least 120; for example, {600, 600}
            // is kept and {96, 96} ignored.
            if (sizes != null && sizes[0] >= 120 && sizes[1] >= 120) {
                printSettings.setDpi(sizes);
            }
            // The data is cached under the current printer and the table written back into the
            // settings.
            propertiesCache.put(printerName, data);
            printSettings.setPropertiesTable(propertiesCache);
        }
    }

    public void loadPropertiesFromData(byte[] data) {
        // Takes printer data and re-enables the properties button, marks a change, then updates
        // copies, color, resolution and duplex as readPropertiesFromData does. Unlike that method,
        // a color value of 0 leaves the color list as it is. When the data names a paper, its size
        // and orientation go into the document's page info.
        if (!isVisible() || ThemeManager.osType != 0) {
            return;
        }
        setPropertiesEnabled(true);
        changed = true;
        altButton.setText("\u5173\u95ED");

        if (propertiesCache == null) {
            propertiesCache = new Hashtable();
        }
        int copies = ENativeMethods.getCopiesFromData(data);
        if (copies > 0) {
            copiesSpinner.getTextField().setText(String.valueOf(copies));
        }
        byte color = ENativeMethods.getColorFromData(data);
        if (color > 0) {
            if (color == 2) {
                if (colorCombo.getSelectedIndex() != 0) {
                    colorCombo.setSelectedIndex(0);
                }
            } else {
                if (colorCombo.getSelectedIndex() != 1) {
                    colorCombo.setSelectedIndex(1);
                }
            }
            printSettings.setColor(color);
        }
        int[] sizes = ENativeMethods.getDPIFromData(data);
        if (sizes != null && sizes[0] >= 120 && sizes[1] >= 120) {
            printSettings.setDpi(sizes);
        }
        int duplex = ENativeMethods.getDuplexFromData(data);
        if (duplex > 1) {
            duplexEnabled = true;
        } else {
            duplexEnabled = false;
        }
        updatePreviewButton();
        updateManualDuplex();
        propertiesCache.put(printerName, data);

        int index = ENativeMethods.getPaperIndexFromData(data);
        // A paper index of 0 or less leaves the page info and scale alone.
        if (index > 0) {
            AppDocument book = context.getDoorManager().getCurrentDocument();
            ChangeLog ch = (ChangeLog) context.getActionRouterState().
                    queryValue(15, null);
            DocumentInfo info = DocumentInfo.create(book, ch, 2);
            info.setPaperIndex(index);
            sizes =
                    ENativeMethods.getPaperSizeFromData(data);
            if (sizes != null && sizes[0] > 0 && sizes[1] > 0) {
                int orientation =
                        ENativeMethods.getOrientationFromData(data);
                // Sizes arrive in hundredths: {2100, 2970} becomes 21.0 and 29.7 before
                // fromFloatUnits converts them.
                double width =
                        UnitConverter.fromFloatUnits((double) sizes[0] / 100);
                double height =
                        UnitConverter.fromFloatUnits((double) sizes[1] / 100);
                // Orientation 0 swaps width and height; portrait is set for any orientation other
                // than 1.
                if (orientation == 0) {
                    info.setWidth(height);
                    info.setHeight(width);
                } else {
                    info.setWidth(width);
                    info.setHeight(height);
                }
                info.setPortrait(orientation != 1);
            }
            int scale = ENativeMethods.getScaleFromData(data);
            if (scale > 0) {
                printSettings.setScale(scale);
            }
        }
        // Marks the document modified and stores the settings under documentId.
        context.getDoorManager().getCurrentDocument().markModified();
        printSettings.setPropertiesTable(propertiesCache);
        printManager.storeSettings(documentId, printSettings);
    }

    private void saveStyle() {
        // Applies the selected print style to the document only when the list is enabled and has a
        // selection.
        AppDocument doc = context.getDoorManager().getCurrentDocument();
        String oldStyle = (String) styleCombo.getSelectedItem();
        if (styleCombo.isEnabled() && oldStyle != null) {
            ApplyStyleDialog.applyStyles(doc, PrintSettings.getStyle(doc, oldStyle, documentId),
                    StyleManageDialog.getStyleNamesFor(doc, documentId), documentId);
        }
    }

    public void setPropertiesEnabled(boolean enable) {
        propertiesButton.setEnabled(enable);
    }

    //存储设置
    private void saveSettings() {
        // Writes the dialog state into printSettings. The style is applied first, then each
        // control is copied only when enabled, so disabled controls leave their stored values as
        // they were.
        saveStyle();
        // When the settings were not defaults and the printer changed, compared ignoring case,
        // they are switched to defaults for the new printer.
        if (!useDefaultSettings && !previousPrinter.equalsIgnoreCase(printerName)) {
            printSettings.setUseDefault(true); //这台打印机用默认参数
        }
        printSettings.setPrinterName(printerName); //使用选定的打印机
        if (printToFileCheck.isEnabled()) {
            printSettings.setPrintToFile(printToFileCheck.isSelected());  //存储是否打印到文件
        }
        printSettings.setManualDuplex(manualDuplexCheck.isSelected());  //存储是否双面打印
        if (allPagesRadio.isEnabled()) {
            // An enabled All option also clears the selected-slides flag. The selected-slides
            // radio then sets it again only if enabled, so with direct printing unavailable the
            // flag stays false.
            printSettings.setPrintAll(allPagesRadio.isSelected());   //存储是否选"全部页面"
            printSettings.setSelectedSlides(false);
        }
        if (currentSlideRadio.isEnabled()) {
            printSettings.setCurrentSlide(currentSlideRadio.isSelected()); //存储是否选"当前幻灯片"
        }
        if (selectedSlideRadio.isEnabled()) {
            printSettings.setSelectedSlides(selectedSlideRadio.isSelected());  //存储是否选"选定"
        }
        if (collateCheck.isEnabled()) {
            printSettings.setCollate(collateCheck.isSelected());  //存储是否逐份打印
        }
        if (copiesSpinner.isEnabled()) {
            // The spinner value is cast to int for the copies count.
            printSettings.setCopies((int) copiesSpinner.getValue());  //存储打印的份数
        }
        if (customOverlayCheck.isEnabled()) {
            printSettings.setCustomShow(customOverlayCheck.isSelected()); //存储是否到自定义放映
        }
        if (overlayCombo.isEnabled()) {
            Object str = overlayCombo.getSelectedItem();
            if (str != null && str instanceof String) {
                printSettings.setCustomShowName((String) str);
            }
        }
        if (slideRangeRadio.isEnabled()) {
            // The range text and rangeList are saved with the flag; rangeList is whatever the last
            // OK or Preview parse left, or null if none ran.
            printSettings.setSlideRange(slideRangeRadio.isSelected()); //存储是否到范围
            printSettings.setSlideRangeText(rangeField.getText()); //存储想打范围
            printSettings.setPageRanges(rangeList);
        }
        if (contentCombo.isEnabled()) {
            Object str = contentCombo.getSelectedItem();
            if (str != null && str instanceof String) {
                printSettings.setContentName((String) str);
            }
            // The index is saved with the name as a byte, matching the byte indexes read back in
            // applyPrinterSettings.
            printSettings.setContentIndex((byte) contentCombo.getSelectedIndex()); //存储打印的内容
        }
        if (pagesPerSheetCombo.isEnabled()) {
            Object str = pagesPerSheetCombo.getSelectedItem();
            if (str != null && str instanceof String) {
                printSettings.setSlidesPerPageName((String) str);
            }
            printSettings.setSlidesPerPageIndex((byte) pagesPerSheetCombo.getSelectedIndex()); //存储每页打印的幻灯片数量
        }
        if (horizontalRadio.isEnabled()) {
            printSettings.setHorizontalOrder(horizontalRadio.isSelected()); //存储是否选"水平"
        }
        if (verticalRadio.isEnabled()) {
            printSettings.setVerticalOrder(verticalRadio.isSelected()); //存储是否选"垂直"
        }
        if (frameCheck.isEnabled()) {
            printSettings.setFrameSlides(frameCheck.isSelected()); //存储是否幻灯片加框
        }
        if (hideHiddenSlidesCheck.isEnabled()) {
            printSettings.setPrintHidden(hideHiddenSlidesCheck.isSelected()); //存储是否打印隐藏幻灯片
        }
        if (fitPaperCheck.isEnabled()) {
            printSettings.setFitToPaper(fitPaperCheck.isSelected());  //存储是否根据纸张调整大小
        }
        if (colorCombo.isEnabled()) {
            Object color = colorCombo.getSelectedItem();
            if (color != null && color instanceof String) {
                printSettings.setColorName((String) color);
            }
            printSettings.setColorIndex((byte) colorCombo.getSelectedIndex());
        }
        if (styleCheck.isEnabled()) {
            printSettings.setUseStyle(styleCheck.isSelected()); //存储是否到启用样式
            Object str = styleCombo.getSelectedItem();
            if (str != null && str instanceof String) {
                printSettings.setStyleName((String) str); //使用样式
            }
        }

        //含有预留的打印按钮的版本（打印前会进行重新验证）
        if (printSettings.isVerified()) { //若是经过了验证但未进行打印则不需要进行重新的验证
            // Verified settings are stored at once and marked as not needing verification. Others
            // are marked for verification and stored below only if persistent.
            printSettings.setNeedVerify(false);
            printManager.storeSettings(documentId, printSettings);
        } else {
            printSettings.setNeedVerify(true);
        }

        // Persistent settings are stored again here, so a verified, persistent object is stored
        // twice.
        if (printSettings.isPersistent()) {
            printManager.storeSettings(documentId, printSettings);
        }
    }

    /**
     * Removes the listeners registered in addListeners; overrides the dialog's extra-action hook.
     */
    @Override
    protected void extraAction() {
        printerCombo.removeItemListener(this);
        propertiesButton.removeActionListener(this);
        manualDuplexCheck.removeItemListener(this);
        collateCheck.removeItemListener(this);
        styleCheck.removeItemListener(this);
        contentCombo.removeItemListener(this);
        pagesPerSheetCombo.removeItemListener(this);
        rangeField.removeActionListener(this);
        previewButton.removeActionListener(this);
    }
}
