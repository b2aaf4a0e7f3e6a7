/*
 * Shows a print dialog for the active workbook where the user picks a printer, page range, copies,
 * print content, scaling and an optional print style; on OK or Preview those choices are copied
 * into the PrintSettings that DocumentPrintJob holds for printIndex. Construction builds the
 * panels, fills them in loadPrinterList and applyCurrentPrinter, and only then sets isReady, which
 * every event handler checks first. Per-printer driver data is kept as byte arrays in a table
 * keyed by printer name and stored back onto the settings. applyNativeData takes edited driver
 * data and also rewrites the active sheet's page setup. extraAction stores the settings and
 * detaches the listeners.
 */
package emo.file.print;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.headerfooter.ApplyStyleDialog;
import app.headerfooter.StyleManageDialog;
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

import emo.doors.AppDocument;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;
import emo.system.options.OptionsDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as its own listener for action, item and radio-group events; each handler returns at once
 * while isReady is false, so events fired while controls are filled during construction are
 * ignored.
 */
public class SheetPrintDialog extends KeyNavDialog implements ActionListener, ItemListener, SelectionListener {
    /**
     * Static so the key returned by init is kept across instances: each constructor passes the
     * previous key in and stores the new one.
     */
    private static int windowKey;
    private Frame parentFrame;
    private DocumentPrintJob printManager;
    private AppSystem appContext;
    private String presetFileName;
    private PrintSettings printParams;
    /**
     * True when the settings still carry their default name; itemStateChanged flags printParams as
     * printer-changed only when this is false.
     */
    private boolean isNewJob;
    private int printIndex;
    /**
     * Printer the settings held when the list was loaded; compared case-insensitively with the
     * combo selection to decide when the cancel button is relabelled and whether printParams is
     * flagged as changed.
     */
    private String originalPrinter = "";
    private String currentPrinter = "";
    /**
     * When false the copies spinner is disabled and shows the count from printParams, and
     * driver-reported copy counts are never written into it.
     */
    private boolean isCopyAdjustable;
    private boolean isReady;
    private int printerCount;
    /**
     * Sorted by PrintUtil.sortNames before use; selectedPrinterIndex indexes this sorted array,
     * which is also the combo's item order.
     */
    private String[] printerNames;
    private int selectedPrinterIndex;
    /**
     * Set when driver data reports a duplex value above 1; while true the manual-duplex box is
     * unchecked and disabled.
     */
    private boolean isDuplexOn;
    /**
     * Result of PrintUtil.parsePageRange from the last OK or Preview with page numbers chosen;
     * null until then, and saved into printParams even when all pages are chosen.
     */
    private Vector pageSelection;
    /**
     * Parallel arrays: paperNames[i] labels paperSizes[i] (width, then height). Paper-scale combo
     * item i + 1 shows paperNames[i] because item 0 is the no-scaling entry.
     */
    private String[] paperNames;
    private double[][] paperSizes;
    /**
     * Once true the cancel button already reads 关闭, so it is not relabelled again.
     */
    private boolean isCloseLabelSet;
    private BasePanel printerPanel;
    private AutoCompleteComboBox printerCombo;
    private MnemonicLabel nameLabel;
    private MnemonicLabel statusLabel;
    private MnemonicLabel modelLabel;
    private MnemonicLabel portLabel;
    private MnemonicLabel commentLabel;
    private MnemonicLabel statusValueLabel;
    private MnemonicLabel modelValueLabel;
    private MnemonicLabel portValueLabel;
    private MnemonicLabel commentValueLabel;
    private PushButton propertiesButton;
    private IconCheckBox manualDuplexCheck;
    private IconCheckBox printToFileCheck;
    private BasePanel rangePanel;
    private RadioIconButton allPagesRadio;
    private RadioIconButton pageNumberRadio;
    private InputField pageNumberField;
    private RadioGroup rangeGroup;
    private BasePanel copiesPanel;
    private MnemonicLabel copiesLabel;
    private NumberSpinner copiesSpinner;
    private IconCheckBox collateCheck;
    private MnemonicLabel collateIcon;
    private BasePanel contentPanel9;
    private RadioIconButton selectionRadio;
    private RadioIconButton workbookRadio;
    private RadioIconButton tableRadio;
    private BasePanel scalePanel;
    private MnemonicLabel pagesPerSheetLabel;
    private AutoCompleteComboBox pagesPerSheetCombo;
    private MnemonicLabel paperScaleLabel;
    private AutoCompleteComboBox paperScaleCombo;
    private IconCheckBox styleCheck;
    private AutoCompleteComboBox styleCombo;
    private PushButton previewButton;
    private PushButton optionsButton;
    /**
     * Driver property bytes keyed by printer name; it is the table taken from printParams and is
     * written back with setPropertiesTable after each change.
     */
    private Hashtable printProperties;
    /**
     * Four strings from PrintUtil.getPaperInfo for the selected printer; elements 0 to 3 fill the
     * model, port, comment and status value labels in that order.
     */
    private String[] currentPrinterSettings;
    /**
     * Keyed by printer name; a non-null entry means getPaperInfo has already been called for that
     * printer, and the four tables below hold its elements 0 to 3 for reuse.
     */
    private Hashtable settingsCache;
    private Hashtable settingsCopiesCache;
    private Hashtable settingsPaperCache;
    private Hashtable settingsOrientationCache;
    private Hashtable settingsDuplexCache;
    /**
     * In economy mode these three labels title the A, B and C margin-plan rows; the driver-info
     * panel does not use them.
     */
    private MnemonicLabel cellCountLabel;
    private MnemonicLabel widthLabel;
    private MnemonicLabel heightLabel;
    private RadioIconButton marginRadioA;
    private RadioIconButton marginRadioB;
    private RadioIconButton marginRadioC;
    /**
     * Created only in economy mode; savePrintOptions reads its index only under the same
     * condition.
     */
    private RadioGroup marginGroup;

    /**
     * Opens with no preset style name, so loadSheetStyles leaves the style combo disabled and the
     * style box unchecked.
     */
    public SheetPrintDialog(AppSystem app, Frame frame, DocumentPrintJob printManager, int index) {
        this(app, frame, printManager, index, null);
    }

    /**
     * Order matters: initialize creates every control and registers listeners, loadPrinterList
     * then fills them while isReady is false, and init sizes the window to 570 by 368 and returns
     * the key kept in windowKey.
     */
    public SheetPrintDialog(AppSystem app, Frame frame, DocumentPrintJob printManager, int index, String presetName) {
        super(frame, true);
        this.parentFrame = frame;
        this.printManager = printManager;
        this.appContext = app;
        this.printIndex = index;
        this.presetFileName = presetName;
        this.setTitle("打印");
        this.initialize();
        this.loadPrinterList();
        this.windowKey = this.init(windowKey, 570, 368);
    }

    /**
     * initState must run first because the panel builders read printParams, for instance its
     * manual-duplex flag. Economy mode gets the margin-plan panel, otherwise the driver-info
     * panel; the later builders place their panels at fixed offsets below and beside it.
     */
    private void initialize() {
        this.initState();
        if (this.printManager.isEconomyMode()) {
            this.buildFullPrinterPanel();
        } else {
            this.buildSimplePrinterPanel();
        }

        this.buildRangePanel();
        this.buildCopiesPanel();
        this.buildContentPanel();
        this.buildScalePanel();
        this.registerListeners();
    }

    /**
     * Reads the settings for printIndex and creates empty per-printer caches; currentPrinter set
     * here is recomputed by loadPrinterList.
     */
    private void initState() {
        this.printParams = this.printManager.getSettings(this.printIndex);
        this.isNewJob = this.printParams.isDefaultName();
        this.currentPrinter = this.printParams.getPrinterName();
        this.isCopyAdjustable = this.printParams.isCopiesEditable();
        this.printProperties = new Hashtable();
        this.currentPrinterSettings = new String[4];
        this.settingsCache = new Hashtable();
        this.settingsCopiesCache = new Hashtable();
        this.settingsPaperCache = new Hashtable();
        this.settingsOrientationCache = new Hashtable();
        this.settingsDuplexCache = new Hashtable();
    }

    /**
     * Economy layout: the printer combo plus three margin-plan radios, with no driver-info value
     * labels created, which is why the code that writes those labels first checks that economy
     * mode is off.
     */
    private void buildFullPrinterPanel() {
        this.printerPanel = new BasePanel("打印机", 570, 130);
        this.printerCombo = new AutoCompleteComboBox(340);
        this.nameLabel = new MnemonicLabel("名称(N):", 'N');
        this.statusLabel = new MnemonicLabel("状态:");
        this.modelLabel = new MnemonicLabel("型号:");
        this.portLabel = new MnemonicLabel("端口:");
        this.commentLabel = new MnemonicLabel("注释:");
        this.cellCountLabel = new MnemonicLabel("A 计划:");
        this.widthLabel = new MnemonicLabel("B 计划:");
        this.heightLabel = new MnemonicLabel("C 计划:");
        this.marginRadioA = new RadioIconButton("边距改成 2 厘米，约节省纸张 12%", true, 'A');
        this.marginRadioB = new RadioIconButton("边距改成 1.5 厘米，约节省纸张 18%", false, 'B');
        this.marginRadioC = new RadioIconButton("边距改成 1 厘米，约节省纸张 23%", false, 'C');
        this.propertiesButton = new PushButton("属性(P)...", 'P');
        this.propertiesButton.added(this.printerPanel, 428, 18, 80, this);
        this.printToFileCheck = new IconCheckBox("打印到文件(L)", false, 'l', this);
        this.printToFileCheck.showAt(this.printerPanel, 420, 84);
        this.manualDuplexCheck = new IconCheckBox("手动双面打印(X)", this.printParams.isManualDuplex(), 'X', this);
        this.manualDuplexCheck.showAt(this.printerPanel, 420, 104);
        this.printerCombo.attachWithAction(this.printerPanel, 72, 18, this.nameLabel, 0, this);
        ComponentUtil2.addPreferred(this.nameLabel, this.printerPanel, 12, 18, 60, 20);
        ComponentUtil2.addPreferred(this.cellCountLabel, this.printerPanel, 12, 50, 60, 20);
        this.marginRadioA.placeIn(this.printerPanel, 72, 50);
        ComponentUtil2.addPreferred(this.widthLabel, this.printerPanel, 12, 70, 60, 20);
        this.marginRadioB.placeIn(this.printerPanel, 72, 70);
        ComponentUtil2.addPreferred(this.heightLabel, this.printerPanel, 12, 90, 330, 20);
        this.marginRadioC.placeIn(this.printerPanel, 72, 90);
        // Group index 0, 1 and 2 maps to margin plans A, B and C in savePrintOptions.
        this.marginGroup = new RadioGroup(new RadioIconButton[]{this.marginRadioA, this.marginRadioB, this.marginRadioC}, this, this);
        this.printerPanel.added(this.contentPanel, 0, 0);
    }

    /**
     * Driver-info layout: the four value labels start empty and are filled from
     * currentPrinterSettings only when ThemeManager.osType is 0; the rows sit 20 pixels apart from
     * y 44 to 104.
     */
    private void buildSimplePrinterPanel() {
        this.printerPanel = new BasePanel("打印机", 570, 130);
        this.printerCombo = new AutoCompleteComboBox(340);
        this.nameLabel = new MnemonicLabel("名称(N):", 'N');
        this.statusLabel = new MnemonicLabel("状态:");
        this.modelLabel = new MnemonicLabel("型号:");
        this.portLabel = new MnemonicLabel("端口:");
        this.commentLabel = new MnemonicLabel("注释:");
        this.statusValueLabel = new MnemonicLabel("");
        this.modelValueLabel = new MnemonicLabel("");
        this.portValueLabel = new MnemonicLabel("");
        this.commentValueLabel = new MnemonicLabel("");
        this.propertiesButton = new PushButton("属性(P)...", 'P');
        this.propertiesButton.added(this.printerPanel, 428, 18, 80, this);
        this.printToFileCheck = new IconCheckBox("打印到文件(L)", false, 'l', this);
        this.printToFileCheck.showAt(this.printerPanel, 420, 84);
        this.manualDuplexCheck = new IconCheckBox("手动双面打印(X)", this.printParams.isManualDuplex(), 'X', this);
        this.manualDuplexCheck.showAt(this.printerPanel, 420, 104);
        this.printerCombo.attachWithAction(this.printerPanel, 72, 18, this.nameLabel, 0, this);
        ComponentUtil2.addPreferred(this.nameLabel, this.printerPanel, 12, 18, 60, 20);
        ComponentUtil2.addPreferred(this.commentLabel, this.printerPanel, 12, 44, 60, 20);
        ComponentUtil2.addPreferred(this.commentValueLabel, this.printerPanel, 72, 44, 340, 20);
        ComponentUtil2.addPreferred(this.modelLabel, this.printerPanel, 12, 64, 60, 20);
        ComponentUtil2.addPreferred(this.modelValueLabel, this.printerPanel, 72, 64, 340, 20);
        ComponentUtil2.addPreferred(this.portLabel, this.printerPanel, 12, 84, 60, 20);
        ComponentUtil2.addPreferred(this.portValueLabel, this.printerPanel, 72, 84, 340, 20);
        ComponentUtil2.addPreferred(this.statusLabel, this.printerPanel, 12, 104, 60, 20);
        ComponentUtil2.addPreferred(this.statusValueLabel, this.printerPanel, 72, 104, 340, 20);
        this.printerPanel.added(this.contentPanel, 0, 0);
    }

    /**
     * Group index 0 is all pages and 1 is page numbers; selected, actionPerformed and
     * disableRangeControls rely on this order.
     */
    private void buildRangePanel() {
        this.rangePanel = new BasePanel("打印范围", 294, 110);
        this.allPagesRadio = new RadioIconButton("全部(A)", true, 'A');
        this.allPagesRadio.placeIn(this.rangePanel, 12, 18);
        this.pageNumberRadio = new RadioIconButton("页码(G):", false, 'g');
        this.pageNumberField = new InputField("", 186);
        this.pageNumberField.added(this.rangePanel, 92, 44);
        // A read-only, unfocusable, borderless text component, so the example reads as plain
        // wrapped text and keyboard focus skips it.
        TextLabel hint = new TextLabel();
        hint.setOpaque(false);
        hint.setEditable(false);
        hint.setFocusable(false);
        hint.setBorder(null);
        hint.setText("输入页码或页码范围，例如: 1,3,5-12。");
        this.pageNumberRadio.placeIn(this.rangePanel, 12, 44);
        ComponentUtil2.addPreferred(hint, this.rangePanel, 12, 70, 270, 40);
        this.rangeGroup = new RadioGroup(new RadioIconButton[]{this.allPagesRadio, this.pageNumberRadio}, this, this);
        this.rangePanel.added(this.contentPanel, 0, 130);
    }

    /**
     * The spinner accepts 1 to 32767 in steps of 1 and takes initial focus. Icon 1119 matches the
     * collate box starting checked; updateCollateIcon switches between 1119 and 1120 later.
     */
    private void buildCopiesPanel() {
        this.collateIcon = new MnemonicLabel();
        this.copiesPanel = new BasePanel("副本", 268, 96);
        this.copiesLabel = new MnemonicLabel("副本份数(B):", 'B');
        this.copiesSpinner = new NumberSpinner(1, 1, 110);
        this.collateCheck = new IconCheckBox("逐份打印(T)", true, 't', this);
        this.copiesSpinner.setLimit(1.0D, 32767.0D, true, false, 1.0D);
        this.copiesSpinner.enableCheck();
        this.copiesSpinner.addWithLabel(this.copiesPanel, 12, 18, this.copiesLabel, 130, this);
        this.collateIcon.setIcon(IconLoader.getIcon(1119));
        ComponentUtil2.addPreferred(this.collateIcon, this.copiesPanel, 6, 44, 130, 40);
        this.collateCheck.showAt(this.copiesPanel, 138, 54);
        this.copiesPanel.added(this.contentPanel, 302, 130);
        this.setDefaultFocus(this.copiesSpinner.getTextField());
    }

    /**
     * Selected sheets is the default choice. The group is not kept because savePrintOptions reads
     * the three radios directly, and applyCurrentPrinter may disable the selection radio.
     */
    private void buildContentPanel() {
        this.contentPanel9 = new BasePanel("打印内容", 294, 76);
        this.selectionRadio = new RadioIconButton("选定区域(S)", false, 'S');
        this.selectionRadio.placeIn(this.contentPanel9, 12, 18);
        this.workbookRadio = new RadioIconButton("整个工作簿(R)", false, 'R');
        this.workbookRadio.placeIn(this.contentPanel9, 156, 18);
        this.tableRadio = new RadioIconButton("选定工作表(V)", true, 'V');
        this.tableRadio.placeIn(this.contentPanel9, 12, 38);
        new RadioGroup(new RadioIconButton[]{this.selectionRadio, this.workbookRadio, this.tableRadio}, this, this);
        this.contentPanel9.added(this.contentPanel, 0, 246);
    }

    /**
     * Besides the two scale combos, this lays out the style row and the bottom button row. The
     * combos stay empty until applyCurrentPrinter fills them.
     */
    private void buildScalePanel() {
        this.scalePanel = new BasePanel("缩放", 268, 76);
        this.pagesPerSheetLabel = new MnemonicLabel("每页的版数(H):", 'H');
        this.pagesPerSheetCombo = new AutoCompleteComboBox(130);
        this.pagesPerSheetCombo.attachWithAction(this.scalePanel, 12, 18, this.pagesPerSheetLabel, 118, this);
        this.paperScaleLabel = new MnemonicLabel("按纸张大小缩放(Z):", 'Z');
        this.paperScaleCombo = new AutoCompleteComboBox(130);
        this.paperScaleCombo.attachWithAction(this.scalePanel, 12, 44, this.paperScaleLabel, 118, this);
        this.scalePanel.added(this.contentPanel, 302, 226);
        this.styleCheck = new IconCheckBox("打印样式(Y):", false, 'Y', this, this);
        this.styleCheck.showAt(this.contentPanel, 302, 308);
        this.styleCombo = new AutoCompleteComboBox(160);
        this.styleCombo.attachAt(this.contentPanel, 410, 308);
        this.previewButton = new PushButton("预览(E)", 'E');
        this.previewButton.added(this.contentPanel, 0, 342, 70, this);
        this.optionsButton = new PushButton("选项(O)...", 'O');
        this.optionsButton.added(this.contentPanel, 78, 342, 80, this);
        // defaultButton and altButton are inherited; actionPerformed treats defaultButton as OK,
        // and altButton's text switches to 关闭 once settings change.
        this.defaultButton = new PushButton("确定", this.contentPanel, 414, 342, this);
        this.altButton = new PushButton("取消", this.contentPanel, 496, 342, this);
    }

    /**
     * Picks the printer to show and fills the printer combo. When osType is 0 it also fills the
     * driver info and copy count, then it calls applyCurrentPrinter. With no printers installed it
     * only shows message w10016 and leaves isReady false, so the dialog ignores every later event
     * and the other combos stay empty.
     */
    private void loadPrinterList() {
        this.isReady = false;
        this.originalPrinter = this.currentPrinter = this.printParams.getPrinterName();
        String defaultName = PrintManager.getDefaultPrinterName();
        String[] printers = PrintManager.getPrinterNames();
        if (printers != null && printers.length > 0) {
            // A named settings object whose printer is not the system default is switched to the
            // default: settings holding P1 with default P2 end up on P2.
            if (!this.printParams.isDefaultName() && !this.currentPrinter.equals(defaultName)) {
                this.currentPrinter = defaultName;
            }

            this.printerCount = printers.length;
            this.printerNames = new String[this.printerCount];
            this.printerNames = printers;
            // A null or empty printer name also falls back to the default.
            if (this.currentPrinter == null || this.currentPrinter.equals("")) {
                this.currentPrinter = defaultName;
            }

            int found = 0;

            // The first test does not depend on j, so a current printer equal to the default is
            // accepted on the first pass; any other name must appear in the list, or the default
            // is used.
            for(int j = 0; j < this.printerCount; ++j) {
                if (this.currentPrinter.equals(defaultName) || this.currentPrinter.equals(this.printerNames[j])) {
                    found = 1;
                    break;
                }
            }

            if (found == 0) {
                this.currentPrinter = defaultName;
            }

            // Sorting comes after the check above, so the index search below runs over the same
            // sorted order the combo shows.
            this.printerNames = PrintUtil.sortNames(this.printerNames, false, false);

            for(int j = 0; j < this.printerCount; ++j) {
                this.printerCombo.addItem(this.printerNames[j]);
            }

            // isReady is still false here, so any item event this fires is ignored.
            this.printerCombo.setSelectedItem(this.currentPrinter);
            if (ThemeManager.osType == 0) {
                // If no name matches, selectedPrinterIndex keeps its initial 0 and the first
                // sorted printer's info is shown.
                for(int j = 0; j < this.printerCount; ++j) {
                    if (this.printerNames[j].equals(this.currentPrinter)) {
                        this.selectedPrinterIndex = j;
                        break;
                    }
                }

                // The first visit calls getPaperInfo and caches the array and its four elements;
                // later visits copy the cached elements back into currentPrinterSettings.
                if (this.settingsCache.get(this.printerNames[this.selectedPrinterIndex]) == null) {
                    this.currentPrinterSettings = PrintUtil.getPaperInfo(this.printerNames[this.selectedPrinterIndex]);
                    this.settingsCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings);
                    this.settingsCopiesCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings[0]);
                    this.settingsPaperCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings[1]);
                    this.settingsOrientationCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings[2]);
                    this.settingsDuplexCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings[3]);
                } else {
                    this.currentPrinterSettings[0] = (String)this.settingsCopiesCache.get(this.printerNames[this.selectedPrinterIndex]);
                    this.currentPrinterSettings[1] = (String)this.settingsPaperCache.get(this.printerNames[this.selectedPrinterIndex]);
                    this.currentPrinterSettings[2] = (String)this.settingsOrientationCache.get(this.printerNames[this.selectedPrinterIndex]);
                    this.currentPrinterSettings[3] = (String)this.settingsDuplexCache.get(this.printerNames[this.selectedPrinterIndex]);
                }

                // The value labels exist only in the non-economy panel, so they are written only
                // then.
                if (!this.printManager.isEconomyMode()) {
                    this.modelValueLabel.setText(this.currentPrinterSettings[0]);
                    this.portValueLabel.setText(this.currentPrinterSettings[1].toString());
                    this.commentValueLabel.setText(this.currentPrinterSettings[2].toString());
                    this.statusValueLabel.setText(this.currentPrinterSettings[3].toString());
                }

                // Copies default to 1 when there is no driver data for the printer; otherwise the
                // count stored in that data is shown.
                byte[] data = this.loadPrinterProperties();
                int copies = 1;
                if (data != null) {
                    copies = ENativeMethods.getCopiesFromData(data);
                }

                // A non-editable copy count overrides the driver value and locks the spinner.
                if (!this.isCopyAdjustable) {
                    copies = this.printParams.getCopies();
                    this.copiesSpinner.setEnabled(false);
                }

                this.copiesSpinner.getTextField().setText(String.valueOf(copies));
            }

            this.applyCurrentPrinter();
            this.isReady = true;
        } else {
            MessageDialog.showMessage(this.appContext.getMainFrame(), "w10016");
        }

    }

    /**
     * Finishes setup for the chosen printer. It publishes the printer to the tool label and print
     * manager, restricts the content choices, fills the scale combos and style list, and derives
     * the duplex state. The three duplex calls must stay in this order, because
     * updateManualDuplexCheck reads the isDuplexOn value that updateDuplexState sets.
     */
    private void applyCurrentPrinter() {
        this.setSpecialPrinter(this.currentPrinter);
        this.printManager.selectPrinter(this.currentPrinter);
        int found = 0;
        // Any locked sheet in the active workbook disables the selected-region choice; a selection
        // of one or more shapes does the same below.
        Sheet[] sheets = (Sheet[]) this.appContext.getDoorManager().getActiveDocument().getWorkbook().getSheets().toArray(new Sheet[0]);
        if (sheets != null) {
            int length = sheets.length;
            if (length > 0) {
                for(int j = 0; j < length; ++j) {
                    if (sheets[j].isLocked()) {
                        found = 1;
                        break;
                    }
                }
            }
        }

        if (found != 0) {
            this.selectionRadio.setEnabled(false);
        }

        ISolidObject[] selectedObjects = this.appContext.getShapeMediator().getSelectedObjects();
        if (selectedObjects != null && selectedObjects.length > 0) {
            this.selectionRadio.setEnabled(false);
        }

        // The properties button works on native driver data, which this class only reads when
        // osType is 0.
        if (ThemeManager.osType != 0) {
            this.propertiesButton.setEnabled(false);
        }

        int length = PrintOptions.pagesPerSheet.length;

        int j;
        for(j = 0; j < length; ++j) {
            this.pagesPerSheetCombo.addItem(PrintOptions.pagesPerSheet[j]);
        }

        // Item 0 is the no-scaling entry, so paper-scale item i maps to paperNames[i - 1].
        this.paperScaleCombo.addItem("无缩放");
        this.loadPaperSizes();
        length = this.paperNames.length;

        for(j = 0; j < length; ++j) {
            this.paperScaleCombo.addItem(this.paperNames[j]);
        }

        this.loadSheetStyles();
        this.updateDuplexState();
        this.updateManualDuplexState();
        this.updateManualDuplexCheck();
        // Economy mode forces printing of all pages.
        if (this.printManager.isEconomyMode()) {
            this.disableRangeControls();
        }

    }

    /**
     * Listeners are registered before loadPrinterList fills the controls, which is why every
     * handler checks isReady. bind ties the page-number field to actionPerformed, which tests that
     * field as an event source.
     */
    private void registerListeners() {
        this.printerCombo.addItemListener(this);
        this.propertiesButton.addActionListener(this);
        this.manualDuplexCheck.addItemListener(this);
        this.collateCheck.addItemListener(this);
        this.styleCheck.addItemListener(this);
        this.pageNumberField.bind(this);
        this.pagesPerSheetCombo.addItemListener(this);
        this.previewButton.addActionListener(this);
        this.optionsButton.addActionListener(this);
        this.defaultButton.addActionListener(this);
    }

    /**
     * Builds paperNames and paperSizes. When osType is 0 the native driver list comes first, and
     * each built-in size is appended only if no native entry lies within the tolerance on both
     * width and height. The arrays are sized for the worst case and then trimmed: 5 native entries
     * with 3 built-ins matched gives arrays of 15, trimmed to 12. Otherwise only the ten built-in
     * sizes are used.
     */
    private void loadPaperSizes() {
        String[] names = (String[])null;
        // Entry order must match DocumentInfo.standardPaperSizes row by row, since row indexes
        // both arrays in the loop below.
        String[] newPaperNames = new String[]{"A3(29.7x42 厘米)", "A4(21x29.7 厘米)", "A5(14.8x21 厘米)", "B4(25x35.4 厘米)", "B5(18.2x25.7 厘米)", "信函(8 1/2x11 英寸)", "8 开(260x368 毫米)", "16 开(184x260 毫米)", "32 开(130x184 毫米)", "大 32 开(140x203 毫米)"};
        int length = newPaperNames.length;
        if (ThemeManager.osType == 0) {
            int total = DocumentInfo.nativePaperNames.length + length;
            this.paperNames = new String[total];
            int count = DocumentInfo.nativePaperNames.length;
            System.arraycopy(DocumentInfo.nativePaperNames, 0, this.paperNames, 0, count);
            this.paperSizes = new double[total][2];
            // arraycopy on a two-dimensional array copies row references, so these rows are the
            // same arrays as those in DocumentInfo.nativePaperSizes.
            System.arraycopy(DocumentInfo.nativePaperSizes, 0, this.paperSizes, 0, count);
            int nativeCount = DocumentInfo.nativePaperNames.length;
            // Both dimensions must differ by less than 0.1, converted by UnitConverter.toUnits,
            // for a built-in size to count as already present.
            double tolerance = UnitConverter.toUnits(0.1);

            // Append the built-in sizes whose dimensions the native list does not already offer.
            for(int row = 0; row < length; ++row) {
                int matched = 0;

                for(int col = 0; col < nativeCount; ++col) {
                    if (Math.abs(DocumentInfo.standardPaperSizes[row][0] - DocumentInfo.nativePaperSizes[col][0]) < tolerance && Math.abs(DocumentInfo.standardPaperSizes[row][1] - DocumentInfo.nativePaperSizes[col][1]) < tolerance) {
                        matched = 1;
                        break;
                    }
                }

                if (matched == 0) {
                    this.paperNames[count] = newPaperNames[row];
                    this.paperSizes[count][0] = DocumentInfo.standardPaperSizes[row][0];
                    this.paperSizes[count][1] = DocumentInfo.standardPaperSizes[row][1];
                    ++count;
                }
            }

            // Trimming to the filled count makes paperNames.length equal the number of real
            // entries that the combo loops walk.
            double[][] trimmedSizes = new double[count][2];
            System.arraycopy(this.paperSizes, 0, trimmedSizes, 0, count);
            String[] trimmedNames = new String[count];
            System.arraycopy(this.paperNames, 0, trimmedNames, 0, count);
            this.paperNames = trimmedNames;
            this.paperSizes = trimmedSizes;
        } else {
            this.paperNames = newPaperNames;
            this.paperSizes = new double[length][2];
            // As above, these rows are shared with DocumentInfo.standardPaperSizes rather than
            // duplicated.
            System.arraycopy(DocumentInfo.standardPaperSizes, 0, this.paperSizes, 0, length);
        }

    }

    /**
     * Fills the style combo from PrintSettings.listStyles, whose element 0 holds the name array.
     * With a preset name, the matching entry is selected (the last match if names repeat, index 0
     * if none match) and the box is checked. Without a preset the combo is filled but disabled,
     * and with no styles both controls are disabled.
     */
    private void loadSheetStyles() {
        String[] styleNames = (String[])null;
        Object[] styleData = PrintSettings.listStyles(this.appContext.getDoorManager().getActiveDocument(), this.printIndex);
        if (styleData != null) {
            styleNames = (String[])styleData[0];
        }

        if (styleNames != null && styleNames.length > 0) {
            int selectedIndex = 0;
            int length = styleNames.length;

            int j;
            for(j = 0; j < length; ++j) {
                if (styleNames[j] != null && styleNames[j].equals(this.presetFileName)) {
                    selectedIndex = j;
                }

                this.styleCombo.addItem(styleNames[j]);
            }

            if (this.presetFileName == null) {
                this.styleCombo.setEnabled(false);
            } else {
                this.styleCombo.setSelectedIndex(selectedIndex);
                // isReady is still false, so the item event from this call does not reach
                // updateStyleSelection; the combo stays enabled because this path never disabled
                // it.
                this.styleCheck.setSelected(true);
            }
        } else {
            this.styleCheck.setEnabled(false);
            this.styleCombo.setEnabled(false);
        }

    }

    /**
     * Only driver data read when osType is 0 can turn duplex on: a duplex value of 2 or more sets
     * isDuplexOn, while 1 or missing data clears it. loadPrinterProperties also stores the current
     * printer's data into printParams.
     */
    private void updateDuplexState() {
        if (ThemeManager.osType == 0) {
            byte[] data = this.loadPrinterProperties();
            if (data != null && ENativeMethods.getDuplexFromData(data) > 1) {
                this.isDuplexOn = true;
                return;
            }
        }

        this.isDuplexOn = false;
    }

    /**
     * Handles combo and check-box changes after construction. A printer change swaps in that
     * printer's cached or freshly read info, applies its driver data, rebuilds the paper-scale
     * list and marks the change on the settings and the print manager.
     */
    public void itemStateChanged(ItemEvent event) {
        if (this.isReady) {
            Object source = event.getSource();
            if (source == this.printerCombo) {
                if (this.printerCount > 0) {
                    String selectedItem = (String)this.printerCombo.getSelectedItem();
                    // Only the first change away from the original printer relabels the cancel
                    // button; switching back does not restore the old text.
                    if (!this.isCloseLabelSet && !this.originalPrinter.equalsIgnoreCase(selectedItem)) {
                        this.isCloseLabelSet = true;
                        this.altButton.setText("关闭");
                    }

                    // A repeated event for the printer that is already current stops here, so its
                    // driver info is not reloaded.
                    if (selectedItem.equalsIgnoreCase(this.currentPrinter)) {
                        return;
                    }

                    this.currentPrinter = selectedItem;
                    if (ThemeManager.osType == 0) {
                        int i;
                        // Same lookup and caching as in loadPrinterList; an unmatched name leaves
                        // selectedPrinterIndex at its previous value.
                        for(i = 0; i < this.printerCount; ++i) {
                            if (selectedItem.equals(this.printerNames[i])) {
                                this.selectedPrinterIndex = i;
                                break;
                            }
                        }

                        if (this.settingsCache.get(this.printerNames[this.selectedPrinterIndex]) == null) {
                            this.currentPrinterSettings = PrintUtil.getPaperInfo(this.printerNames[this.selectedPrinterIndex]);
                            this.settingsCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings);
                            this.settingsCopiesCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings[0]);
                            this.settingsPaperCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings[1]);
                            this.settingsOrientationCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings[2]);
                            this.settingsDuplexCache.put(this.printerNames[this.selectedPrinterIndex], this.currentPrinterSettings[3]);
                        } else {
                            this.currentPrinterSettings[0] = (String)this.settingsCopiesCache.get(this.printerNames[this.selectedPrinterIndex]);
                            this.currentPrinterSettings[1] = (String)this.settingsPaperCache.get(this.printerNames[this.selectedPrinterIndex]);
                            this.currentPrinterSettings[2] = (String)this.settingsOrientationCache.get(this.printerNames[this.selectedPrinterIndex]);
                            this.currentPrinterSettings[3] = (String)this.settingsDuplexCache.get(this.printerNames[this.selectedPrinterIndex]);
                        }

                        if (!this.printManager.isEconomyMode()) {
                            this.modelValueLabel.setText(this.currentPrinterSettings[0]);
                            this.portValueLabel.setText(this.currentPrinterSettings[1]);
                            this.commentValueLabel.setText(this.currentPrinterSettings[2]);
                            this.statusValueLabel.setText(this.currentPrinterSettings[3]);
                        }

                        // setPropertiesData applies copies, duplex, scale, colour and DPI from the
                        // new printer's data without touching the sheet's page setup.
                        byte[] data = this.loadPrinterProperties();
                        if (data != null) {
                            this.setPropertiesData(data);
                        }
                    }

                    // paperNames is not recomputed for the new printer, so the list is rebuilt
                    // from the same entries with the no-scaling item first.
                    int length = this.paperNames.length;
                    this.paperScaleCombo.removeAllItems();
                    this.paperScaleCombo.addItem("无缩放");

                    for(int i = 0; i < length; ++i) {
                        this.paperScaleCombo.addItem(this.paperNames[i]);
                    }

                    // Settings with their own name are flagged only when the printer really
                    // differs from the one they started with; the print manager is flagged on
                    // every change.
                    if (!this.isNewJob && !this.originalPrinter.equalsIgnoreCase(this.currentPrinter)) {
                        this.printParams.setPrinterChanged(true);
                    }

                    this.printManager.setPrinterChanged(true);
                    this.setSpecialPrinter(this.currentPrinter);
                    this.printManager.selectPrinter(this.currentPrinter);
                    return;
                }
            } else if (source == this.manualDuplexCheck) {
                this.updateManualDuplexState();
            } else if (source == this.styleCheck) {
                this.updateStyleSelection();
            } else if (source == this.collateCheck) {
                this.updateCollateIcon();
            } else if (source == this.pagesPerSheetCombo) {
                this.updatePageScaleState();
            }

        }
    }

    /**
     * A duplexing printer unchecks and disables manual duplex. Otherwise the box is re-enabled and
     * cleared only if it was disabled, so a choice made while it was enabled is kept.
     */
    private void updateManualDuplexCheck() {
        if (this.isDuplexOn) {
            this.manualDuplexCheck.setSelected(false);
            this.manualDuplexCheck.setEnabled(false);
        } else if (!this.manualDuplexCheck.isEnabled()) {
            this.manualDuplexCheck.setEnabled(true);
            this.manualDuplexCheck.setSelected(false);
        }

    }

    /**
     * Economy mode clears the page text, selects all pages and disables the range controls, so
     * savePrintOptions always records all pages there.
     */
    private void disableRangeControls() {
        this.rangePanel.setEnabled(false);
        this.pageNumberField.setText("");
        this.rangeGroup.selectIndex(0);
        this.rangeGroup.setEnabled(false);
        this.pageNumberField.setEnabled(false);
    }

    /**
     * Preview is enabled only when action 13 is enabled, manual duplex is off and economy mode is
     * off. Manual duplex also disables the scale controls, and savePrintOptions skips disabled
     * combos, so the earlier scale values in printParams remain.
     */
    private void updateManualDuplexState() {
        if (this.appContext.getActionManager().isEnabled(13) && !this.manualDuplexCheck.isSelected()) {
            if (!this.printManager.isEconomyMode()) {
                this.previewButton.setEnabled(true);
            } else {
                this.previewButton.setEnabled(false);
            }
        } else {
            this.previewButton.setEnabled(false);
        }

        if (this.manualDuplexCheck.isSelected()) {
            this.scalePanel.setEnabled(false);
            this.pagesPerSheetLabel.setEnabled(false);
            this.pagesPerSheetCombo.setEnabled(false);
            this.paperScaleLabel.setEnabled(false);
            this.paperScaleCombo.setEnabled(false);
        } else {
            this.scalePanel.setEnabled(true);
            this.pagesPerSheetLabel.setEnabled(true);
            this.pagesPerSheetCombo.setEnabled(true);
            this.paperScaleLabel.setEnabled(true);
            this.paperScaleCombo.setEnabled(true);
        }

    }

    private void updateStyleSelection() {
        if (this.styleCheck.isSelected()) {
            this.styleCombo.setEnabled(true);
            this.styleCombo.requestFocus();
        } else {
            this.styleCombo.setEnabled(false);
        }

    }

    private void updateCollateIcon() {
        if (!this.collateCheck.isSelected()) {
            this.collateIcon.setIcon(IconLoader.getIcon(1120));
        } else {
            this.collateIcon.setIcon(IconLoader.getIcon(1119));
        }

    }

    private void updatePageScaleState() {
        this.updatePageCountState();
    }

    /**
     * Any pages-per-sheet entry past the first disables collation; the box keeps its checked
     * state, and that state is still saved.
     */
    private void updatePageCountState() {
        if (this.pagesPerSheetCombo.getSelectedIndex() > 0) {
            this.collateCheck.setEnabled(false);
        } else {
            this.collateCheck.setEnabled(true);
        }

    }

    /**
     * Acts on the range group only. Choosing all pages clears the page text, and choosing page
     * numbers enables the field and moves focus there. The other groups need no immediate action
     * because their radios are read on save.
     */
    public void selected(RadioGroup group, int index) {
        if (this.isReady) {
            if (group == this.rangeGroup) {
                if (index == 0) {
                    this.pageNumberField.setText("");
                } else {
                    this.pageNumberField.setEnabled(true);
                    this.pageNumberField.requestFocus();
                }
            }

        }
    }

    /**
     * Sets the special label of tool state 14 to the printer name in parentheses, for example P1
     * becomes (P1).
     */
    private void setSpecialPrinter(String name) {
        this.appContext.getToolStates().setLabel(14, "special", "(".concat(name).concat(")"));
    }

    /**
     * Ignores everything until isReady is true. OK and Preview share the same checks: the
     * inherited checkListeners must pass, and a page-number range must parse before the options
     * are saved.
     */
    public void actionPerformed(ActionEvent event) {
        if (this.isReady) {
            Object source = event.getSource();
            if (source == this.pageNumberField) {
                // Pressing enter in the page field with text in it switches the range choice to
                // page numbers.
                if (this.rangeGroup.getSelectedIndex() != 1 && this.pageNumberField.getText().trim().length() > 0) {
                    this.rangeGroup.selectIndex(1);
                }
            } else if (source == this.defaultButton) {
                if (!this.checkListeners(null)) {
                    return;
                }

                if (this.pageNumberRadio.isSelected()) {
                    // parsePageRange receives the manual-duplex flag as well as the text. A null
                    // result means the text was rejected, so the user is warned and the text is
                    // selected for retyping.
                    this.pageSelection = PrintUtil.parsePageRange(this.manualDuplexCheck.isSelected(), this.pageNumberField.getText());
                    if (this.pageSelection == null) {
                        MessageDialog.showMessage(this, "w10018");
                        this.pageNumberField.grabFocus();
                        this.pageNumberField.selectAll();
                        return;
                    }
                }

                // Options are saved before closing and printing, so print receives the updated
                // printParams; the print status is reset to 0 just before.
                this.savePrintOptions();
                this.close();
                this.printManager.setPrintStatus(0);
                this.printManager.print(this.parentFrame, this.printParams);
            } else if (source == this.previewButton) {
                if (!this.checkListeners(null)) {
                    return;
                }

                if (this.pageNumberRadio.isSelected()) {
                    this.pageSelection = PrintUtil.parsePageRange(this.manualDuplexCheck.isSelected(), this.pageNumberField.getText());
                    if (this.pageSelection == null) {
                        MessageDialog.showMessage(this, "w10018");
                        this.pageNumberField.grabFocus();
                        this.pageNumberField.selectAll();
                        return;
                    }
                }

                this.savePrintOptions();
                IWorkbook workbook = this.appContext.getDoorManager().getActiveDocument().getWorkbook();
                // The preview opens in the current view mode, then action 574 runs with 1 when
                // that mode is 0 and 0 otherwise.
                new PrintSession(this.appContext, this.appContext.viewMode).showPreview();
                this.appContext.getActionManager().performActionWith(574, this.appContext.viewMode == 0 ? 1 : 0);
                this.close();
            } else if (source == this.optionsButton) {
                OptionsDialog optionsDialog = new OptionsDialog(this.appContext, this, true, 1);
                // Only an accepted options dialog relabels the cancel button.
                if (optionsDialog.isOK() && !this.isCloseLabelSet) {
                    this.isCloseLabelSet = true;
                    this.altButton.setText("关闭");
                }
            } else if (source == this.propertiesButton) {
                if (!this.checkListeners(null)) {
                    return;
                }

                // Without driver data for the current printer the properties dialog cannot open,
                // and message w10986 is shown instead.
                byte[] data = this.loadPrinterProperties();
                if (data == null) {
                    MessageDialog.showMessage(this.parentFrame, "w10986");
                    return;
                }

                byte[] adjusted = this.fillPropertiesData(data);
                // The button stays disabled while the properties dialog is open; applyNativeData
                // turns it back on.
                this.setPropertiesEnabled(false);
                PrinterPropertiesDialog borders = new PrinterPropertiesDialog(this.printIndex);
                borders.setOwner(this);
                borders.setPrinterName(this.currentPrinter);
                borders.setData(adjusted);
                borders.open();
            }

        }
    }

    /**
     * Returns the driver bytes for currentPrinter, taken from the entry in the printParams table
     * or, failing that, from the driver defaults in ENativeMethods. A non-null result is put back
     * under the printer name and the table is stored on printParams, and a new table is created if
     * there was none. Returns null when neither source has data.
     */
    private byte[] loadPrinterProperties() {
        this.printProperties = this.printParams.getPropertiesTable();
        byte[] data = (byte[])null;
        if (this.printProperties != null && !this.printProperties.isEmpty()) {
            data = (byte[])this.printProperties.get(this.currentPrinter);
        }

        if (data == null) {
            data = ENativeMethods.getDefaultPropertiesData(this.currentPrinter);
        }

        if (data != null) {
            if (this.printProperties == null) {
                this.printProperties = new Hashtable();
            }

            this.printProperties.put(this.currentPrinter, data);
            this.printParams.setPropertiesTable(this.printProperties);
        }

        return data;
    }

    /**
     * When osType is 0, writes the spinner's copy count and the active sheet's paper kind, size,
     * orientation and zoom into the given array and returns that same reference, so the entry kept
     * in printProperties holds the same array. Otherwise the data is returned unchanged.
     */
    public byte[] fillPropertiesData(byte[] data) {
        byte[] result = data;
        if (ThemeManager.osType == 0) {
            // Integer.valueOf throws NumberFormatException if the spinner text is not an integer.
            ENativeMethods.setCopiesToData(result, Integer.valueOf(this.copiesSpinner.getTextField().getText()));
            PageSetup info = this.appContext.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet().getPageSetup();
            // Sizes are written as hundredths of the UnitConverter.fromUnits result, truncated:
            // 21.0 becomes 2100.
            ENativeMethods.setPaperSizeToData(data, info.getPaperKind(), (int)(UnitConverter.fromUnits(info.getPageWidth()) * 100.0D), (int)(UnitConverter.fromUnits(info.getPageHeight()) * 100.0D));
            // Landscape is written as 0 and portrait as 1; applyNativeData reads the same codes.
            ENativeMethods.setOrientationToData(data, info.isLandscape() ? 0 : 1);
            ENativeMethods.setScaleToData(data, info.getZoom());
            return result;
        } else {
            return result;
        }
    }

    /**
     * Applies driver data after a printer switch, and only while the dialog is visible and osType
     * is 0. Copies are shown only when editable and positive, and a duplex value above 1 sets
     * isDuplexOn. Scale, colour and DPI reach printParams only when valid. Unlike applyNativeData,
     * it leaves the page setup alone.
     */
    private void setPropertiesData(byte[] data) {
        if (this.isVisible() && ThemeManager.osType == 0) {
            if (this.printProperties == null) {
                this.printProperties = new Hashtable();
            }

            int copies = ENativeMethods.getCopiesFromData(data);
            if (this.isCopyAdjustable && copies > 0) {
                this.copiesSpinner.getTextField().setText(String.valueOf(copies));
            }

            int duplex = ENativeMethods.getDuplexFromData(data);
            if (duplex > 1) {
                this.isDuplexOn = true;
            } else {
                this.isDuplexOn = false;
            }

            this.updateManualDuplexState();
            this.updateManualDuplexCheck();
            int scale = ENativeMethods.getScaleFromData(data);
            if (scale > 0) {
                this.printParams.setScale(scale);
            }

            byte color = ENativeMethods.getColorFromData(data);
            if (color > 0) {
                this.printParams.setColor(color);
            }

            int[] dpi = ENativeMethods.getDPIFromData(data);
            // Both DPI values must be at least 120: 300 by 300 is kept, 96 by 96 is ignored.
            if (dpi != null && dpi[0] >= 120 && dpi[1] >= 120) {
                this.printParams.setDpi(dpi);
            }

            this.printProperties.put(this.currentPrinter, data);
            this.printParams.setPropertiesTable(this.printProperties);
        }

    }

    /**
     * Applies edited driver data to both the dialog and the active sheet's page setup: paper kind,
     * orientation with margins, paper size and zoom, plus copies, colour, DPI and duplex state. It
     * also re-enables the properties button and relabels cancel. It does nothing unless the dialog
     * is visible and osType is 0.
     */
    public void applyNativeData(byte[] data) {
        if (this.isVisible() && ThemeManager.osType == 0) {
            this.setPropertiesEnabled(true);
            this.isCloseLabelSet = true;
            this.altButton.setText("关闭");
            if (this.printProperties == null) {
                this.printProperties = new Hashtable();
            }

            int copies = ENativeMethods.getCopiesFromData(data);
            if (this.isCopyAdjustable && copies > 0) {
                this.copiesSpinner.getTextField().setText(String.valueOf(copies));
            }

            IWorkbook workbook = this.appContext.getDoorManager().getActiveDocument().getWorkbook();
            PageSetup info = workbook.getActiveSheet().getPageSetup();
            int paperIdx = ENativeMethods.getPaperIndexFromData(data);
            // A paper index of 0 or less leaves the current paper kind in place.
            if (paperIdx > 0) {
                info.setPaperKind(paperIdx);
            }

            boolean landscape = info.isLandscape();
            double dimA = info.getTopMargin();
            double dimB = info.getBottomMargin();
            double dimC = info.getLeftMargin();
            double dimD = info.getRightMargin();
            int orientation = ENativeMethods.getOrientationFromData(data);
            // Rotate the margins when the driver reports a different orientation.
            if (landscape && orientation == 1) {
                // Landscape to portrait: top takes the old right, bottom the old left, left the
                // old top and right the old bottom, so margins 1, 2, 3, 4 (top, bottom, left,
                // right) become 4, 3, 1, 2.
                info.setPageDirection(0);
                info.setTopMargin(dimD);
                info.setBottomMargin(dimC);
                info.setLeftMargin(dimA);
                info.setRightMargin(dimB);
            } else if (!landscape && orientation == 0) {
                // Portrait to landscape is the inverse: 1, 2, 3, 4 become 3, 4, 2, 1, and rotating
                // back with the branch above restores 1, 2, 3, 4.
                info.setPageDirection(1);
                info.setTopMargin(dimC);
                info.setBottomMargin(dimD);
                info.setLeftMargin(dimB);
                info.setRightMargin(dimA);
            }

            int[] paperSize = ENativeMethods.getPaperSizeFromData(data);
            // Paper size arrives in hundredths, and both sides must be positive. With orientation
            // 0 (landscape) width and height are swapped, so 2100 by 2970 sets a width from 29.7
            // and a height from 21.
            if (paperSize != null && paperSize[0] > 0 && paperSize[1] > 0) {
                double w = UnitConverter.toUnits((double)paperSize[0] / 100.0D);
                double h = UnitConverter.toUnits((double)paperSize[1] / 100.0D);
                if (orientation == 0) {
                    info.setPaperWidth(h);
                    info.setPaperHeight(w);
                } else {
                    info.setPaperWidth(w);
                    info.setPaperHeight(h);
                }
            }

            int scale = ENativeMethods.getScaleFromData(data);
            if (scale > 0) {
                // A positive scale goes to both the page setup's zoom and printParams; 0 or less
                // leaves both alone.
                info.setZoom(scale);
                this.printParams.setScale(scale);
            }
            byte color = ENativeMethods.getColorFromData(data);
            if (color > 0) {
                this.printParams.setColor(color);
            }

            int[] dpi = ENativeMethods.getDPIFromData(data);
            if (dpi != null && dpi[0] >= 120 && dpi[1] >= 120) {
                this.printParams.setDpi(dpi);
            }

            int duplex = ENativeMethods.getDuplexFromData(data);
            if (duplex > 1) {
                this.isDuplexOn = true;
            } else {
                this.isDuplexOn = false;
            }

            this.updateManualDuplexState();
            this.updateManualDuplexCheck();
            // Runs after the page-setup edits so that the custom-paper flag and the change notice
            // reflect them.
            this.updatePaperOrientation(info, workbook, workbook.getActiveSheet());
            this.printProperties.put(this.currentPrinter, data);
            this.printParams.setPropertiesTable(this.printProperties);
        }

    }

    /**
     * A non-empty paper name marks the sheet as using custom paper. An attached sheet is told of
     * the change through fireEvent; a detached one is only marked dirty.
     */
    private void updatePaperOrientation(PageSetup info, IWorkbook workbook, Sheet sheet) {
        String paperName = info.getPaperName();
        if (paperName != null && paperName.length() > 0) {
            sheet.setCustomPaper(true);
        } else {
            sheet.setCustomPaper(false);
        }

        if (!sheet.isDetached()) {
            sheet.fireEvent(536870912L);
        } else {
            sheet.setDirty(true);
        }

    }

    /**
     * Applies the chosen style to the active document only when the style combo is enabled and has
     * a selection. A disabled combo applies nothing, as when no preset was given and the box was
     * never checked.
     */
    private void applyPrintStyle() {
        AppDocument document = this.appContext.getDoorManager().getActiveDocument();
        String selectedItem = (String)this.styleCombo.getSelectedItem();
        if (this.styleCombo.isEnabled() && selectedItem != null) {
            ApplyStyleDialog.applyStyles(document, PrintSettings.getStyle(document, selectedItem, this.printIndex), StyleManageDialog.getStyleNamesFor(document, this.printIndex), this.printIndex);
        }

    }

    /**
     * Called with false before the properties dialog opens and with true from applyNativeData.
     */
    public void setPropertiesEnabled(boolean enabled) {
        this.propertiesButton.setEnabled(enabled);
    }

    /**
     * Copies every control's state into printParams and marks the settings applied. The style is
     * applied to the document first. Disabled combos, such as the scale combos under manual
     * duplex, leave their earlier values in printParams.
     */
    private void savePrintOptions() {
        this.applyPrintStyle();
        this.printParams.setPrinterName(this.currentPrinter);
        // Economy mode maps margin-group index 0, 1 and 2 to plans A, B and C; every other case
        // uses the normal margins.
        if (this.printManager.isEconomyMode()) {
            int marginIndex = this.marginGroup.getSelectedIndex();
            if (marginIndex == 0) {
                this.printParams.setMarginPlan(PrintSetupConstants.MARGIN_PLAN_A);
            } else if (marginIndex == 1) {
                this.printParams.setMarginPlan(PrintSetupConstants.MARGIN_PLAN_B);
            } else if (marginIndex == 2) {
                this.printParams.setMarginPlan(PrintSetupConstants.MARGIN_PLAN_C);
            }
        } else {
            this.printParams.setMarginPlan(PrintSetupConstants.MARGIN_NORMAL);
        }

        this.printParams.setPrintToFile(this.printToFileCheck.isSelected());
        this.printParams.setManualDuplex(this.manualDuplexCheck.isSelected());
        this.printParams.setPrintAll(this.allPagesRadio.isSelected());
        this.printParams.setSlideRange(this.pageNumberRadio.isSelected());
        this.printParams.setPageRange(this.pageNumberField.getText());
        // pageSelection is saved even when all pages are chosen; it then holds the last parsed
        // range or null.
        this.printParams.setPageRanges(this.pageSelection);
        this.printParams.setCollate(this.collateCheck.isSelected());
        this.printParams.setCopies((int)this.copiesSpinner.getValue());
        this.printParams.setSelectedSlides(this.selectionRadio.isSelected());
        this.printParams.setWholeWorkbook(this.workbookRadio.isSelected());
        this.printParams.setPrintSelectedSheets(this.tableRadio.isSelected());
        this.printParams.setUseStyle(this.styleCheck.isSelected());
        Object selectedItem = this.styleCombo.getSelectedItem();
        if (selectedItem != null && selectedItem instanceof String) {
            this.printParams.setStyleName((String)selectedItem);
        }

        if (this.pagesPerSheetCombo.isEnabled()) {
            selectedItem = this.pagesPerSheetCombo.getSelectedItem();
            if (selectedItem != null && selectedItem instanceof String) {
                this.printParams.setSlidesPerPageName((String)selectedItem);
            }

            // The index is cast to byte, so only values up to 127 survive unchanged.
            this.printParams.setSlidesPerPageIndex((byte)this.pagesPerSheetCombo.getSelectedIndex());
        }

        if (this.paperScaleCombo.isEnabled()) {
            selectedItem = this.paperScaleCombo.getSelectedItem();
            if (selectedItem != null && selectedItem instanceof String) {
                this.printParams.setScaleName((String)selectedItem);
                int index = this.paperScaleCombo.getSelectedIndex();
                // Index 0 is the "no scaling" entry.
                if (index == 0) {
                    this.printParams.setScaleWidth(0.0D);
                    this.printParams.setScaleHeight(0.0D);
                } else {
                    // Item index 3 reads paperSizes[2], the third paper in the list, because the
                    // combo is offset by one.
                    this.printParams.setScaleWidth(this.paperSizes[index - 1][0]);
                    this.printParams.setScaleHeight(this.paperSizes[index - 1][1]);
                }
            }
        }

        // setApplied runs last, after all values are in place.
        this.printParams.setApplied(true);
    }

    /**
     * Stores printParams back into the print manager under printIndex with the current printer,
     * then removes this dialog as a listener from the combos, check boxes, page field and buttons
     * it was added to in registerListeners.
     */
    @Override
    protected void extraAction() {
        this.printParams.setPrinterName(this.currentPrinter);
        this.printManager.storeSettings(this.printIndex, this.printParams);
        this.printerCombo.removeItemListener(this);
        this.propertiesButton.removeActionListener(this);
        this.manualDuplexCheck.removeItemListener(this);
        this.collateCheck.removeItemListener(this);
        this.styleCheck.removeItemListener(this);
        this.pageNumberField.removeActionListener(this);
        this.pagesPerSheetCombo.removeItemListener(this);
        this.previewButton.removeActionListener(this);
        this.optionsButton.removeActionListener(this);
    }
}
