/*
 * Modal print dialog that collects a printer, page range, copies, content and scaling choices,
 * writes them into a PrintSettings and hands that to DocumentPrintJob for printing. The
 * constructor builds every panel first and then runs loadPrinters, which fills the combos and sets
 * ready; itemStateChanged, selected and actionPerformed ignore events until then. Per-printer
 * strings from PrintUtil.getPaperInfo and paper info from the print job are cached in Hashtables
 * keyed by printer name. Native property bytes live in the settings' properties table, also keyed
 * by printer name. Enabling rules for manual duplex, range, content and scale controls are
 * recomputed from several handlers that share the duplex flag and the combo indices.
 */
package emo.file.print;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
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

import app.base.text.model.CalcContext;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.merge.ui.EnvelopeDialog;

import emo.enative.ENativeMethods;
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

public class PrintDialog extends KeyNavDialog implements ActionListener, ItemListener, SelectionListener {
	private Frame owner;
	private PrintSettings printSetting;
	private DocumentPrintJob printContext;
	private AppSystem host;
	private boolean usesDefaultName;
	private String currentName = "";
	private String selectedName = "";
	private boolean copiesEditable;
	/**
	 * Set false at the start of loadPrinters and true only after fillCombos finishes, so filling
	 * and preselecting the combos does not run handler logic; it stays false when no printer is
	 * found.
	 */
	private boolean ready;
	private int printerCount;
	private String[] printerNames;
	/**
	 * True only when the selected printer's property data reports a duplex value above 1; while
	 * true, manual duplex is forced off and disabled.
	 */
	private boolean duplex;
	/**
	 * Parsed page ranges, set only when OK is pressed with the page number option chosen;
	 * otherwise it stays null and is saved as null.
	 */
	private Vector pageSpec = null;
	/**
	 * Once true, the cancel button text becomes "关闭". A printer change, an accepted options dialog
	 * or applied printer data sets it, and nothing clears it.
	 */
	private boolean settingsChanged;
	private BasePanel mainPanel;
	private AutoCompleteComboBox printerCombo;
	private MnemonicLabel nameField;
	private MnemonicLabel statusLabel;
	private MnemonicLabel modelLabel;
	private MnemonicLabel portLabel;
	private MnemonicLabel commentLabel;
	private MnemonicLabel nameValue;
	private MnemonicLabel modelValue;
	private MnemonicLabel portValue;
	private MnemonicLabel commentValue;
	private PushButton propertiesButton;
	private IconCheckBox manualDuplexCheck;
	private IconCheckBox printToFileCheck;
	private IconCheckBox reverseCheck;
	private IconCheckBox envelopeCheck;
	private IconCheckBox paperIcon;
	private BasePanel rangePanel;
	private RadioIconButton allPagesCheck;
	private RadioIconButton currentPageCheck;
	private RadioIconButton selectionCheck;
	private RadioIconButton pageNumberCheck;
	private InputField pageNumberField;
	private RadioGroup rangeGroup;
	private BasePanel copiesPanel;
	private MnemonicLabel copiesLabel;
	private NumberSpinner copiesField;
	private IconCheckBox collateCheck;
	private MnemonicLabel collateIcon;
	private MnemonicLabel contentLabel;
	private AutoCompleteComboBox contentCombo;
	private MnemonicLabel printLabel;
	private AutoCompleteComboBox printCombo;
	private BasePanel scalePanel;
	private MnemonicLabel pagesPerSheetLabel;
	private AutoCompleteComboBox pagesPerSheetCombo;
	private MnemonicLabel paperScaleLabel;
	private AutoCompleteComboBox paperScaleCombo;
	private PushButton optionsButton;
	private Hashtable propertyData;
	/**
	 * Four strings for the selected printer, shown in order as model, port, comment and the value
	 * beside the status label; on a cache hit they are copied into this array in place.
	 */
	private String[] settingsStrings;
	/**
	 * Holds the whole array per printer name and serves as the "already fetched" marker; the four
	 * tables below hold each element separately for copying back.
	 */
	private Hashtable cachedSettings;
	private Hashtable cachedFirst;
	private Hashtable cachedSecond;
	private Hashtable cachedThird;
	private Hashtable cachedFourth;
	/**
	 * Three ints per printer: element 1 equal to 1 selects the reversed index map, elements 1 and
	 * 2 pick the icon list from EnvelopeDialog.getPaperOrder, and element 0 (0..5) picks the icon
	 * within it.
	 */
	private int[] paperInfo;
	private Hashtable paperInfoCache;
	/**
	 * Position of selectedName in the sorted printerNames; it keeps its previous value, initially
	 * 0, when no name matches.
	 */
	private int selectedIndex;
	private MnemonicLabel planA;
	private MnemonicLabel planB;
	private MnemonicLabel planC;
	private RadioIconButton marginA;
	private RadioIconButton marginB;
	private RadioIconButton marginC;
	private RadioGroup marginGroup;
	/**
	 * Settings slot used by getSettings, storeSettings and PrinterPropertiesDialog; it is the
	 * constructor's third argument.
	 */
	private int settingsIndex;

	/**
	 * paperNames and paperSizes are parallel; paperScaleCombo puts "无缩放" at index 0, so combo
	 * index i maps to paperSizes[i - 1].
	 */
	private String[] paperNames;
	private double[][] paperSizes;

	/**
	 * Static, so the value returned by init is passed to the next dialog's init and carries over
	 * between instances.
	 */
	private static int resultCode;

	/**
	 * The third argument is stored as settingsIndex. initUi must precede loadPrinters because
	 * loadPrinters fills controls that initUi creates.
	 */
	public PrintDialog(Frame owner, DocumentPrintJob printContext, int paperInfo) {
		super(owner, true);
		this.owner = owner;
		this.printContext = printContext;
		this.settingsIndex = paperInfo;
		host = printContext.getAppSystem();
		setTitle("打印");
		initUi();
		loadPrinters();
		resultCode = init(resultCode, 560, 350);

	}

	/**
	 * Economy mode gets the panel with margin plans; otherwise the panel with printer details.
	 * bindListeners runs last because it touches controls from every panel, including paperIcon.
	 */
	private void initUi() {
		initState();
		if (printContext.isEconomyMode()) {
			buildPrinterPanel();
		} else {
			buildFormPanel();
		}
		buildRangePanel();
		buildCopiesPanel();
		buildContentPanel();
		buildScalePanel();
		bindListeners();
	}

	// 读取打印设置并初始化缓存
	private void initState() {
		printSetting = printContext.getSettings(settingsIndex);

		TextDocumentView view = AppLookup.viewOf(host);
		// When the view's print handler fixes the content, the saved content index is forced to 2
		// before any control exists; applyDefaultDuplex later selects the same index in
		// printCombo.
		if (view.getPrintHandler().isContentFixed()) {
			printSetting.setContentIndex((byte) 2);
		}
		usesDefaultName = printSetting.isDefaultName();
		// Both start at the saved name. currentName stays as the reference for spotting a printer
		// change, while selectedName follows the combo.
		currentName = selectedName = printSetting.getPrinterName();
		copiesEditable = printSetting.isCopiesEditable();
		cachedSettings = new Hashtable();
		settingsStrings = new String[4];
		cachedFirst = new Hashtable();
		cachedSecond = new Hashtable();
		cachedThird = new Hashtable();
		cachedFourth = new Hashtable();
		paperInfoCache = new Hashtable();
		paperInfo = new int[3];
	}

	// 打印机面板（含省纸边距方案）
	private void buildPrinterPanel() {
		mainPanel = new BasePanel("打印机", 560, 130);
		printerCombo = new AutoCompleteComboBox(330);
		nameField = new MnemonicLabel("名称(N):", 'N');
		planA = new MnemonicLabel("A 计划:");
		planB = new MnemonicLabel("B 计划:");
		planC = new MnemonicLabel("C 计划:");
		marginA = new RadioIconButton("边距改成 2 厘米，约节省纸张 12%", true, 'A');
		marginB = new RadioIconButton("边距改成 1.5 厘米，约节省纸张 18%", false, 'B');
		marginC = new RadioIconButton("边距改成 1 厘米，约节省纸张 23%", false, 'C');
		propertiesButton = new PushButton("属性(P)...", 'P');
		propertiesButton.added(mainPanel, 442, 18, 80, this);
		manualDuplexCheck = new IconCheckBox("手动双面打印(X)", printSetting.isManualDuplex(), 'X', this);
		manualDuplexCheck.showAt(mainPanel, 418, 44);
		printToFileCheck = new IconCheckBox("打印到文件(L)", false, 'l', this);
		printToFileCheck.showAt(mainPanel, 418, 64);
		reverseCheck = new IconCheckBox("反片打印(M)", false, 'm', this);
		reverseCheck.showAt(mainPanel, 418, 84);
		envelopeCheck = new IconCheckBox("信封选项(V)", false, 'V', this);
		envelopeCheck.showAt(mainPanel, 418, 104);
		// The caches were just created in initState, so on first build this branch fetches. When
		// osType is not 0 nothing is fetched and settingsStrings keeps the four nulls from
		// initState.
		if (cachedSettings.get(currentName) == null) {
			if (ThemeManager.osType == 0) {
				// 取打印设置
				settingsStrings = PrintUtil.getPaperInfo(currentName);
				cachedSettings.put(currentName, settingsStrings);
				cachedFirst.put(currentName, settingsStrings[0]);
				cachedSecond.put(currentName, settingsStrings[1]);
				cachedThird.put(currentName, settingsStrings[2]);
				cachedFourth.put(currentName, settingsStrings[3]);
			}
		} else {
			settingsStrings[0] = (String) cachedFirst.get(currentName);
			settingsStrings[1] = (String) cachedSecond.get(currentName);
			settingsStrings[2] = (String) cachedThird.get(currentName);
			settingsStrings[3] = (String) cachedFourth.get(currentName);
		}
		// 纸张信息按打印机名缓存
		Object settingPaperInfo = paperInfoCache.get(currentName);
		// Paper info is computed once per printer name from the print job and the printer strings,
		// then reused from the cache.
		if (settingPaperInfo == null) {
			paperInfo = printContext.getPaperInfo(currentName, settingsStrings);
			paperInfoCache.put(currentName, paperInfo);
		} else {
			paperInfo = (int[]) settingPaperInfo;
		}

		// Index map for the icon list, reversed in halves when paperInfo[1] is 1. For example,
		// paperInfo[0] = 0 picks icon 2 and paperInfo[0] = 3 picks icon 5; paperInfo[0] must stay
		// within 0..5.
		int[] paperInfor = new int[] { 0, 1, 2, 3, 4, 5 };
		if (paperInfo[1] == 1) {
			paperInfor = new int[] { 2, 1, 0, 5, 4, 3 };
		}
		paperIcon = new IconCheckBox(IconLoader
				.getIcon(EnvelopeDialog.getPaperOrder(paperInfo[1], paperInfo[2])[paperInfor[paperInfo[0]]]), null, 30, 36);
		paperIcon.showAt(mainPanel, 514, 84);
		// The combo is placed with nameField as its label and this dialog as its action target.
		printerCombo.attachWithAction(mainPanel, 72, 18, nameField, 0, this);
		ComponentUtil2.addPreferred(nameField, mainPanel, 12, 18, 60, 20);
		ComponentUtil2.addPreferred(planA, mainPanel, 12, 50, 60, 20);
		marginA.placeIn(mainPanel, 72, 50);
		ComponentUtil2.addPreferred(planB, mainPanel, 12, 70, 60, 20);
		marginB.placeIn(mainPanel, 72, 70);
		ComponentUtil2.addPreferred(planC, mainPanel, 12, 90, 330, 20);
		marginC.placeIn(mainPanel, 72, 90);
		// This dialog is the group's selection listener, but selected() acts only on rangeGroup;
		// the margin choice is read in saveSettings, where indices 0, 1 and 2 map to plans A, B
		// and C.
		marginGroup = new RadioGroup(new RadioIconButton[] { marginA, marginB, marginC }, this, this);
		// The printer panel takes the top of the content area; the range and copies panels below
		// start at y = 130.
		mainPanel.added(contentPanel, 0, 0);
	}

	// 打印机面板（含状态、型号、端口、注释）
	private void buildFormPanel() {
		// Same printer row, buttons and paper icon as the economy panel, plus detail labels whose
		// values stay empty until loadPrinters fills them on osType 0.
		mainPanel = new BasePanel("打印机", 560, 130);
		printerCombo = new AutoCompleteComboBox(330);
		nameField = new MnemonicLabel("名称(N):", 'N');
		statusLabel = new MnemonicLabel("状态:");
		modelLabel = new MnemonicLabel("型号:");
		portLabel = new MnemonicLabel("端口:");
		commentLabel = new MnemonicLabel("注释:");

		nameValue = new MnemonicLabel("");
		modelValue = new MnemonicLabel("");
		portValue = new MnemonicLabel("");
		commentValue = new MnemonicLabel("");
		propertiesButton = new PushButton("属性(P)...", 'P');
		propertiesButton.added(mainPanel, 442, 18, 80, this);
		manualDuplexCheck = new IconCheckBox("手动双面打印(X)", printSetting.isManualDuplex(), 'X', this);
		manualDuplexCheck.showAt(mainPanel, 418, 44);
		printToFileCheck = new IconCheckBox("打印到文件(L)", false, 'l', this);
		printToFileCheck.showAt(mainPanel, 418, 64);
		reverseCheck = new IconCheckBox("反片打印(M)", false, 'm', this);
		reverseCheck.showAt(mainPanel, 418, 84);
		envelopeCheck = new IconCheckBox("信封选项(V)", false, 'V', this);
		envelopeCheck.showAt(mainPanel, 418, 104);
		if (cachedSettings.get(currentName) == null) {
			if (ThemeManager.osType == 0) {
				// 取打印设置
				settingsStrings = PrintUtil.getPaperInfo(currentName);
				cachedSettings.put(currentName, settingsStrings);
				cachedFirst.put(currentName, settingsStrings[0]);
				cachedSecond.put(currentName, settingsStrings[1]);
				cachedThird.put(currentName, settingsStrings[2]);
				cachedFourth.put(currentName, settingsStrings[3]);
			}
		} else {
			settingsStrings[0] = (String) cachedFirst.get(currentName);
			settingsStrings[1] = (String) cachedSecond.get(currentName);
			settingsStrings[2] = (String) cachedThird.get(currentName);
			settingsStrings[3] = (String) cachedFourth.get(currentName);
		}
		// 纸张信息按打印机名缓存
		Object settingPaperInfo = paperInfoCache.get(currentName);
		if (settingPaperInfo == null) {
			paperInfo = printContext.getPaperInfo(currentName, settingsStrings);
			paperInfoCache.put(currentName, paperInfo);
		} else {
			paperInfo = (int[]) settingPaperInfo;
		}
		int[] paperInfor = new int[] { 0, 1, 2, 3, 4, 5 };
		if (paperInfo[1] == 1) {
			paperInfor = new int[] { 2, 1, 0, 5, 4, 3 };
		}
		paperIcon = new IconCheckBox(IconLoader
				.getIcon(EnvelopeDialog.getPaperOrder(paperInfo[1], paperInfo[2])[paperInfor[paperInfo[0]]]), null, 30, 36);
		paperIcon.showAt(mainPanel, 514, 84);
		printerCombo.attachWithAction(mainPanel, 72, 18, nameField, 0, this);
		ComponentUtil2.addPreferred(nameField, mainPanel, 12, 18, 60, 20);
		ComponentUtil2.addPreferred(commentLabel, mainPanel, 12, 44, 60, 20);
		ComponentUtil2.addPreferred(commentValue, mainPanel, 72, 44, 330, 20);
		ComponentUtil2.addPreferred(modelLabel, mainPanel, 12, 64, 60, 20);
		ComponentUtil2.addPreferred(modelValue, mainPanel, 72, 64, 330, 20);
		ComponentUtil2.addPreferred(portLabel, mainPanel, 12, 84, 60, 20);
		ComponentUtil2.addPreferred(portValue, mainPanel, 72, 84, 330, 20);
		ComponentUtil2.addPreferred(statusLabel, mainPanel, 12, 104, 60, 20);
		// The status label is paired with nameValue, which receives settingsStrings[3].
		ComponentUtil2.addPreferred(nameValue, mainPanel, 72, 104, 330, 20);
		mainPanel.added(contentPanel, 0, 0);
	}

	private void buildRangePanel() {
		// The group order fixes indices 0 to 3 as all, current page, selection and page number;
		// selected(), actionPerformed and disableRange rely on index 3 and index 0.
		rangePanel = new BasePanel("打印范围", 284, 110);
		allPagesCheck = new RadioIconButton("全部(A)", true, 'A');
		allPagesCheck.placeIn(rangePanel, 12, 18);
		currentPageCheck = new RadioIconButton("当前页(C)", false, 'C');
		currentPageCheck.placeIn(rangePanel, 92, 18);
		selectionCheck = new RadioIconButton("所选内容(S)", false, 'S');
		selectionCheck.placeIn(rangePanel, 190, 18);
		pageNumberCheck = new RadioIconButton("页码(G):", false, 'g');
		pageNumberField = new InputField("", 176);
		pageNumberField.added(rangePanel, 92, 44);
		// Read-only, non-focusable text area used as a static hint below the page number field.
		TextLabel hintLabel = new TextLabel();
		hintLabel.setOpaque(false);
		hintLabel.setEditable(false);
		hintLabel.setFocusable(false);
		hintLabel.setBorder(null);
		hintLabel.setText("输入页码或页码范围，例如: 1,3,5-12。");
		pageNumberCheck.placeIn(rangePanel, 12, 44);
		ComponentUtil2.addPreferred(hintLabel, rangePanel, 12, 70, 260, 40);
		rangeGroup = new RadioGroup(
				new RadioIconButton[] { allPagesCheck, currentPageCheck, selectionCheck, pageNumberCheck }, this, this);
		rangePanel.added(contentPanel, 0, 130);
	}

	private void buildCopiesPanel() {
		collateIcon = new MnemonicLabel();
		copiesPanel = new BasePanel("副本", 268, 96);
		copiesLabel = new MnemonicLabel("副本份数(B):", 'B');
		// Starts at 1 and is limited to the range 1 .. Short.MAX_VALUE (32767) with step 1.
		copiesField = new NumberSpinner(1, 1, 110);
		collateCheck = new IconCheckBox("逐份打印(T)", true, 't', this);
		copiesField.setLimit(1.0d, Short.MAX_VALUE, true, false, 1.0);
		copiesField.enableCheck();
		copiesField.addWithLabel(copiesPanel, 12, 18, copiesLabel, 130, this);
		// Initial icon matches the collate box starting checked; updateCollateIcon swaps it when
		// the box changes.
		collateIcon.setIcon(IconLoader.getIcon(1119));
		ComponentUtil2.addPreferred(collateIcon, copiesPanel, 6, 44, 130, 40);
		collateCheck.showAt(copiesPanel, 138, 54);
		copiesPanel.added(contentPanel, 292, 130);
		setDefaultFocus(copiesField.getTextField());
	}

	private void buildContentPanel() {
		// printCombo is filled from PrintOptions.contentNames and contentCombo from printTypeNames
		// in fillCombos; each label is attached to the combo listed next to it.
		printLabel = new MnemonicLabel("打印内容(W):", 'W');
		printCombo = new AutoCompleteComboBox(196);
		printCombo.attachWithAction(contentPanel, 0, 246, printLabel, 88, this);
		contentLabel = new MnemonicLabel("打印(R):", 'r');
		contentCombo = new AutoCompleteComboBox(196);
		contentCombo.attachWithAction(contentPanel, 0, 272, contentLabel, 88, this);
	}

	private void buildScalePanel() {
		scalePanel = new BasePanel("缩放", 268, 76);
		pagesPerSheetLabel = new MnemonicLabel("每页的版数(H):", 'H');
		pagesPerSheetCombo = new AutoCompleteComboBox(130);
		pagesPerSheetCombo.attachWithAction(scalePanel, 12, 18, pagesPerSheetLabel, 118, this);
		paperScaleLabel = new MnemonicLabel("按纸张大小缩放(Z):", 'Z');
		paperScaleCombo = new AutoCompleteComboBox(130);
		paperScaleCombo.attachWithAction(scalePanel, 12, 44, paperScaleLabel, 118, this);
		scalePanel.added(contentPanel, 292, 240);
		optionsButton = new PushButton("选项(O)...", 'O');
		optionsButton.added(contentPanel, 0, 324, 80, this);
		// defaultButton and altButton are inherited from KeyNavDialog; OK triggers the print path
		// in actionPerformed and altButton's text changes to "关闭" after settings change.
		defaultButton = new PushButton("确定", contentPanel, 404, 324, this);
		altButton = new PushButton("取消", contentPanel, 486, 324, this);
	}

	private void loadPrinters() {
		ready = false;
		String defaultPrinter = PrintManager.getDefaultPrinterName();
		String[] printers = PrintManager.getPrinterNames();
		// With no printers, a message is shown and the method returns with ready still false, so
		// the dialog's handlers stay inert and the combos stay empty.
		if ((printers == null) || (printers.length <= 0)) {
			MessageDialog.showMessage(host.getMainFrame(), "w10016");
		} else {
			// If the saved setting does not use the default name and differs from the system
			// default, the selection is replaced by the system default printer.
			if (!printSetting.isDefaultName() && !selectedName.equals(defaultPrinter)) {
				selectedName = defaultPrinter;
			}
			printerCount = printers.length;
			printerNames = new String[printerCount];
			printerNames = printers;
			if ((selectedName == null) || (selectedName.equals(""))) {
				selectedName = defaultPrinter;
			}
			boolean valid = false;
			// The selection passes if it equals the default printer or any listed name; a
			// selection equal to the default passes on the first pass whatever the list holds.
			for (int i = 0; i < printerCount; i++) {
				if ((selectedName.equals(defaultPrinter)) || (selectedName.equals(printerNames[i]))) {
					valid = true;
					break;
				}
			}
			if (!valid) {
				selectedName = defaultPrinter;
			}
			// Names are sorted before they are added, and selectedIndex below is computed against
			// this sorted order.
			printerNames = PrintUtil.sortNames(printerNames, false, false);
			for (int i = 0; i < printerCount; i++) {
				printerCombo.addItem(printerNames[i]);
			}
			// Runs while ready is false, so the resulting item event is ignored.
			printerCombo.setSelectedItem(selectedName);
			if (ThemeManager.osType == 0) {
				for (int i = 0; i < printerCount; i++) {
					if (printerNames[i].equals(selectedName)) {
						selectedIndex = i;
						break;
					}
				}

				if (cachedSettings.get(printerNames[selectedIndex]) == null) {
					settingsStrings = PrintUtil.getPaperInfo(printerNames[selectedIndex]);
					cachedSettings.put(printerNames[selectedIndex], (Object) settingsStrings);
					cachedFirst.put(printerNames[selectedIndex], settingsStrings[0]);
					cachedSecond.put(printerNames[selectedIndex], settingsStrings[1]);
					cachedThird.put(printerNames[selectedIndex], settingsStrings[2]);
					cachedFourth.put(printerNames[selectedIndex], settingsStrings[3]);
				} else {
					settingsStrings[0] = (String) cachedFirst.get(printerNames[selectedIndex]);
					settingsStrings[1] = (String) cachedSecond.get(printerNames[selectedIndex]);
					settingsStrings[2] = (String) cachedThird.get(printerNames[selectedIndex]);
					settingsStrings[3] = (String) cachedFourth.get(printerNames[selectedIndex]);
				}
				// Only the form panel has value labels; the economy panel never creates them.
				if (!printContext.isEconomyMode()) {
					modelValue.setText(settingsStrings[0]);
					portValue.setText(settingsStrings[1].toString());
					commentValue.setText(settingsStrings[2].toString());
					nameValue.setText(settingsStrings[3].toString());
				}
				// Copies default to 1, are replaced by the copies in the native property data, and
				// are replaced again by the saved copies when copies are not editable. For
				// example, data 3, not editable and saved 2 shows a disabled field with 2.
				int copies = 1;
				byte[] data = loadPropertyData();
				if (data != null) {
					copies = ENativeMethods.getCopiesFromData(data);
				}

				if (!copiesEditable) {
					copies = printSetting.getCopies();
					copiesField.setEnabled(false);
				}
				copiesField.getTextField().setText(String.valueOf(copies));
			}
			fillCombos();
			ready = true;
		}
	}

	private void fillCombos() {
		// The printer is logged and selected in the print job before loadPaperSizes, the same
		// order used on a printer change in itemStateChanged.
		logPrinter(selectedName);
		printContext.selectPrinter(selectedName);

		for (int i = 0, size = PrintOptions.contentNames.length; i < size; i++) {
			printCombo.addItem(PrintOptions.contentNames[i]);
		}
		for (int i = 0, size = PrintOptions.printTypeNames.length; i < size; i++) {
			contentCombo.addItem(PrintOptions.printTypeNames[i]);
		}

		for (int i = 0, size = PrintOptions.pagesPerSheet.length; i < size; i++) {
			pagesPerSheetCombo.addItem(PrintOptions.pagesPerSheet[i]);
		}
		// Index 0 means no scaling; saveSettings stores width and height 0 for it.
		paperScaleCombo.addItem("无缩放");
		loadPaperSizes();
		for (int i = 0, size = paperNames.length; i < size; i++) {
			paperScaleCombo.addItem(paperNames[i]);
		}
		// Property data is only read on osType 0, so the properties button is disabled elsewhere.
		if (ThemeManager.osType != 0)
			propertiesButton.setEnabled(false);
		// The order matters. onContentChanged calls updateManualDuplexEnabled before checkDuplex
		// sets duplex, so the later updateManualDuplexEnabled call is the one that reflects the
		// printer's duplex support.
		applyDefaultDuplex();
		onContentChanged();
		checkDuplex();
		updateManualDuplex();
		updateManualDuplexEnabled();
		updateSelectionState();
		disableScaleIfLocked();
		updateEnvelopeIcon();
		applyLockedFields();
		// Runs last so economy mode disables the range controls that updateRangeState may have
		// just enabled.
		if (printContext.isEconomyMode()) {
			disableRange();
		}
	}

	/**
	 * Resets the range to "all" with an empty page field and locks the whole range group; used for
	 * economy mode.
	 */
	private void disableRange() {
		rangePanel.setEnabled(false);
		pageNumberField.setText("");
		rangeGroup.selectIndex(0);
		rangeGroup.setEnabled(false);
		pageNumberField.setEnabled(false);
	}

	/**
	 * Only ever disables the selection option; it does not enable it when a selection exists.
	 */
	private void updateSelectionState() {
		if (!AppLookup.viewOf(host).hasTextSelection())
			selectionCheck.setEnabled(false);
	}

	private void disableScaleIfLocked() {
		// A scale lock resets contentCombo to index 0 and disables all scale controls;
		// updateManualDuplex and updateContentState check the same lock so they do not re-enable
		// them.
		if (AppLookup.viewOf(host).getPrintHandler().isScaleLocked()) {
			contentCombo.setSelectedIndex(0);
			contentCombo.setEnabled(false);
			contentLabel.setEnabled(false);
			scalePanel.setEnabled(false);
			pagesPerSheetLabel.setEnabled(false);
			pagesPerSheetCombo.setEnabled(false);
			paperScaleLabel.setEnabled(false);
			paperScaleCombo.setEnabled(false);
		}
	}

	/**
	 * The page number field gets a text listener; altButton is not bound here.
	 */
	private void bindListeners() {
		printerCombo.addItemListener(this);
		propertiesButton.addActionListener(this);
		manualDuplexCheck.addItemListener(this);
		envelopeCheck.addItemListener(this);
		collateCheck.addItemListener(this);
		printCombo.addItemListener(this);
		contentCombo.addItemListener(this);
		pagesPerSheetCombo.addItemListener(this);
		pageNumberField.addTextListener(this);
		paperIcon.addActionListener(this);
		optionsButton.addActionListener(this);
		defaultButton.addActionListener(this);
	}

	/**
	 * Selects printCombo index 2 when the print handler fixes content, matching the index forced
	 * into the settings in initState.
	 */
	private void applyDefaultDuplex() {
		TextDocumentView view = AppLookup.viewOf(host);
		if (view.getPrintHandler().isContentFixed())
			printCombo.setSelectedIndex(2);
	}

	/**
	 * duplex is true only on osType 0 with property data whose duplex value exceeds 1. A value of
	 * 1 or missing data gives false.
	 */
	private void checkDuplex() {
		if (ThemeManager.osType == 0) {
			byte[] data = loadPropertyData();
			if ((data != null) && (ENativeMethods.getDuplexFromData(data) > 1)) {
				duplex = true;
				return;
			}
		}
		duplex = false;
	}

	// 选项状态变更事件
	public void itemStateChanged(ItemEvent event) {
		if (!ready)
			return;
		Object source = (Object) event.getSource();
		// A printer change refreshes the scale list, the detail labels, the paper icon and the
		// applied property data for the new name.
		if (source == printerCombo) {
			if (printerCount > 0) {
				String newName = (String) printerCombo.getSelectedItem();// 新选定项，稍后将此值付至打印机集合的选定项，以作对比
				// The first change away from the original printer marks settings changed; name
				// comparisons ignore case.
				if ((!settingsChanged) && (!currentName.equalsIgnoreCase(newName))) {
					settingsChanged = true;
					altButton.setText("关闭");
				}
				// Reselecting the current printer returns here, so caches, icon and property data
				// are not refreshed.
				if (newName.equalsIgnoreCase(selectedName))
					return;
				selectedName = newName;
				printContext.setPrinterChanged(true);
				logPrinter(selectedName);
				// The scale list is rebuilt in this order (clear, "无缩放", then paper names from
				// loadPaperSizes) so index 0 stays "no scaling" and index i maps to paperSizes[i -
				// 1].
				paperScaleCombo.removeAllItems();
				paperScaleCombo.addItem("无缩放");
				printContext.selectPrinter(selectedName);
				loadPaperSizes();
				if (ThemeManager.osType == 0) {
					for (int i = 0; i < printerCount; i++) {
						if (selectedName.equals(printerNames[i])) {
							selectedIndex = i;
							break;
						}
					}

					if (cachedSettings.get(printerNames[selectedIndex]) == null) {
						settingsStrings = PrintUtil.getPaperInfo(printerNames[selectedIndex]);
						cachedSettings.put(printerNames[selectedIndex], (Object) settingsStrings);
						cachedFirst.put(printerNames[selectedIndex], settingsStrings[0]);
						cachedSecond.put(printerNames[selectedIndex], settingsStrings[1]);
						cachedThird.put(printerNames[selectedIndex], settingsStrings[2]);
						cachedFourth.put(printerNames[selectedIndex], settingsStrings[3]);
					} else {
						settingsStrings[0] = (String) cachedFirst.get(printerNames[selectedIndex]);
						settingsStrings[1] = (String) cachedSecond.get(printerNames[selectedIndex]);
						settingsStrings[2] = (String) cachedThird.get(printerNames[selectedIndex]);
						settingsStrings[3] = (String) cachedFourth.get(printerNames[selectedIndex]);
					}

					if (!printContext.isEconomyMode()) {
						modelValue.setText(settingsStrings[0]);
						portValue.setText(settingsStrings[1]);
						commentValue.setText(settingsStrings[2]);
						nameValue.setText(settingsStrings[3]);
					}
				}
				for (int i = 0, size = paperNames.length; i < size; i++) {
					paperScaleCombo.addItem(paperNames[i]);
				}
				Object settingPaperInfo = paperInfoCache.get(selectedName);
				if (settingPaperInfo == null) {
					paperInfo = printContext.getPaperInfo(selectedName, settingsStrings);
					paperInfoCache.put(selectedName, paperInfo);
				} else {
					paperInfo = (int[]) settingPaperInfo;
				}
				// 动态改变打印机模版的图片
				int[] paperInfor = new int[] { 0, 1, 2, 3, 4, 5 };
				if (paperInfo[1] == 1) {
					paperInfor = new int[] { 2, 1, 0, 5, 4, 3 };
				}
				paperIcon.setIcon(IconLoader
						.getIcon(EnvelopeDialog.getPaperOrder(paperInfo[1], paperInfo[2])[paperInfor[paperInfo[0]]]));
				// The settings are flagged as printer-changed only when they do not use the
				// default name and the new printer differs from the original.
				if (!usesDefaultName && !currentName.equalsIgnoreCase(selectedName)) {
					printSetting.setPrinterChanged(true);
				}
				if (ThemeManager.osType == 0) {
					// Applies the new printer's property data to copies, duplex, scale, color and
					// DPI through applyPrinterData.
					byte[] data = loadPropertyData();
					if (data != null) {
						// 应用属性内的数据
						applyPrinterData(data);
					}
				}
			}
		} else if (source == manualDuplexCheck) {
			// The remaining sources each recompute only the controls that depend on them.
			updateManualDuplex();
		} else if (source == collateCheck) {
			updateCollateIcon();
		} else if (source == printCombo) {
			onContentChanged();
		} else if (source == contentCombo) {
			onPrintSelected();
		} else if (source == pagesPerSheetCombo) {
			onPagesPerSheetChanged();
		} else if (source == envelopeCheck) {
			updateEnvelopeIcon();
		}
	}

	private void loadPaperSizes() {
		// On osType 0 the list starts with DocumentInfo's papers and appends built-in sizes that
		// are not already present; elsewhere only the ten built-in names are used.
		int i = 0, j = 0, k = 0;
		paperNames = (String[]) null;
		String[] paperNames1 = { "A3(29.7x42 厘米)", "A4(21x29.7 厘米)", "A5(14.8x21 厘米)",
				"B4(25x35.4 厘米)", "B5(18.2x25.7 厘米)", "信函(8 1/2x11 英寸)",
				"8 开(260x368 毫米)", "16 开(184x260 毫米)", "32 开(130x184 毫米)",
				"大 32 开(140x203 毫米)" };
		int extLen = paperNames1.length;
		if (ThemeManager.osType == 0) {
			i = DocumentInfo.paperNames.length + extLen;
			paperNames = new String[i];
			j = DocumentInfo.paperNames.length;
			System.arraycopy(DocumentInfo.paperNames, 0, paperNames, 0, j);
			paperSizes = new double[i][2];
			System.arraycopy(DocumentInfo.paperSizes, 0, paperSizes, 0, j);
			k = DocumentInfo.paperNames.length;
			// Two sizes count as the same paper when both width and height differ by less than
			// UnitConverter.toUnits(0.1); the comparison is orientation-sensitive.
			double val = UnitConverter.toUnits(0.1D);
			// 只追加打印机未提供的常用纸张
			for (int ext = 0; ext < extLen; ext++) {
				boolean bool = false;
				for (int known = 0; known < k; known++) {
					if ((Math.abs(DocumentInfo.standardSizes[ext][0] - DocumentInfo.paperSizes[known][0]) < val)
							&& (Math.abs(DocumentInfo.standardSizes[ext][1] - DocumentInfo.paperSizes[known][1]) < val)) {
						bool = true;
						break;
					}
				}
				if (!bool) {
					paperNames[j] = paperNames1[ext];
					paperSizes[j][0] = DocumentInfo.standardSizes[ext][0];
					paperSizes[j][1] = DocumentInfo.standardSizes[ext][1];
					j++;
				}
			}
			// Trims both arrays to the j filled entries. For example, 5 printer papers plus 3 new
			// built-in ones gives j = 8, shrinking the arrays from 15 to 8.
			double[][] arrayOfDouble = new double[j][2];
			System.arraycopy(paperSizes, 0, arrayOfDouble, 0, j);
			String[] arrayOfString = new String[j];
			System.arraycopy(paperNames, 0, arrayOfString, 0, j);
			paperNames = arrayOfString;
			paperSizes = arrayOfDouble;
		} else {
			// Uses the ten built-in names with the first ten standard sizes.
			paperNames = paperNames1;
			paperSizes = new double[extLen][2];
			System.arraycopy(DocumentInfo.standardSizes, 0, paperSizes, 0, extLen);
		}
	}

	/**
	 * The paper icon is clickable only while the envelope option is checked; clicking it opens
	 * EnvelopeDialog in actionPerformed.
	 */
	private void updateEnvelopeIcon() {
		paperIcon.setEnabled(envelopeCheck.isSelected());
	}

	private void applyLockedFields() {
		// A range lock disables current page, selection and the content combo; updateRangeState
		// calls this again after re-enabling so the lock holds.
		if (AppLookup.viewOf(host).getPrintHandler().isRangeLocked()) {
			currentPageCheck.setEnabled(false);
			selectionCheck.setEnabled(false);
			printLabel.setEnabled(false);
			printCombo.setEnabled(false);
		}
	}

	// 手动双面打印时禁用缩放
	private void updateManualDuplex() {
		if (manualDuplexCheck.isSelected()) {
			scalePanel.setEnabled(false);
			pagesPerSheetLabel.setEnabled(false);
			pagesPerSheetCombo.setEnabled(false);
			paperScaleLabel.setEnabled(false);
			paperScaleCombo.setEnabled(false);
		} else {
			// Scale controls come back only when the print handler has no scale lock.
			if (!AppLookup.viewOf(host).getPrintHandler().isScaleLocked()) {
				scalePanel.setEnabled(true);
				pagesPerSheetLabel.setEnabled(true);
				pagesPerSheetCombo.setEnabled(true);
				paperScaleLabel.setEnabled(true);
				paperScaleCombo.setEnabled(true);
			}
		}
	}

	/**
	 * Keeps the copies icon in step with the collate box.
	 */
	private void updateCollateIcon() {
		if (!collateCheck.isSelected())
			collateIcon.setIcon(IconLoader.getIcon(1120));
		else
			collateIcon.setIcon(IconLoader.getIcon(1119));
	}

	// 打印内容状态变更
	private void onContentChanged() {
		// Content changes affect manual duplex, the range controls and the print-type combo, in
		// that order.
		updateManualDuplexEnabled();
		updateRangeState();
		updateContentState();
	}

	private void onPrintSelected() {
		updateManualDuplexEnabled();
	}

	private void onPagesPerSheetChanged() {
		updateCollateEnabled();
	}

	// 更新手动双面打印开放状态
	private void updateManualDuplexEnabled() {
		boolean pageSelection = currentPageCheck.isSelected() || selectionCheck.isSelected() ;
		if (duplex || pageSelection
				|| (printCombo.getSelectedIndex() == 1) || (contentCombo.getSelectedIndex() > 0)) {
			manualDuplexCheck.setSelected(false);
			manualDuplexCheck.setEnabled(false);
		} else {
			if (!manualDuplexCheck.isEnabled()) {
				manualDuplexCheck.setEnabled(true);
				manualDuplexCheck.setSelected(false);
			}
		}
	}

	// 更新页码范围
	private void updateRangeState() {
		// printCombo index 1 resets the range to "all" and disables it, the same index that
		// disables contentCombo and manual duplex.
		if (printCombo.getSelectedIndex() == 1) {
			rangePanel.setEnabled(false);
			pageNumberField.setText("");
			rangeGroup.selectIndex(0);
			rangeGroup.setEnabled(false);
			pageNumberField.setEnabled(false);
		} else if (printContext.isEconomyMode()) {
			disableRange();
		} else {
			rangeGroup.setEnabled(true);
			updateSelectionState();
			rangePanel.setEnabled(true);
			pageNumberField.setEnabled(true);
			applyLockedFields();
		}
	}

	// 更新打印内容的状态
	private void updateContentState() {
		// printCombo index 1 forces contentCombo to index 0 and disables it; otherwise it is
		// re-enabled only without a scale lock.
		if (printCombo.getSelectedIndex() == 1) {
			contentCombo.setSelectedIndex(0);
			contentCombo.setEnabled(false);
			contentLabel.setEnabled(false);
		} else {
			if (!AppLookup.viewOf(host).getPrintHandler().isScaleLocked()) {
				contentCombo.setEnabled(true);
				contentLabel.setEnabled(true);
			}
		}
	}

	// 更新逐份打印是否开放
	private void updateCollateEnabled() {
		// Collate is available only at pagesPerSheet index 0; disabling keeps the box's checked
		// state.
		if (pagesPerSheetCombo.getSelectedIndex() > 0)
			collateCheck.setEnabled(false);
		else
			collateCheck.setEnabled(true);
	}

	// radio选项监听事件
	public void selected(RadioGroup group, int index) {
		if (!ready)
			return;
		if (group == rangeGroup) {
			// Leaving the page number option clears the field; choosing it (index 3) enables and
			// focuses the field.
			if (index != 3) {
				pageNumberField.setText("");
				updateManualDuplexEnabled();
			} else {
				pageNumberField.setEnabled(true);
				pageNumberField.requestFocus();
				updateManualDuplexEnabled();
			}
		}
	}

	private void logPrinter(String name) {
		// Puts the name in parentheses, so a name N is shown as "(N)", into tool state label 14
		// under "special".
		host.getToolStates().setLabel(14, "special", "(".concat(name).concat(")"));
	}

	// 按钮单击事件
	public void actionPerformed(ActionEvent event) {
		if (!ready)
			return;
		Object source = event.getSource();
		// Entering non-blank text in the page field and triggering its action selects the page
		// number option.
		if (source == pageNumberField) {
			if ((rangeGroup.getSelectedIndex() != 3) && (pageNumberField.getText().trim().length() > 0))
				rangeGroup.selectIndex(3);
		} else if (source == defaultButton) {
			if (!validateInput(null))
				return;
			CalcContext info = AppLookup.viewOf(host).getCalcContext();
			// With an enabled row limit, copies may not exceed rowCount minus rowOffset. For
			// example, 10 rows with offset 4 allow 6; entering 7 shows a message with "6" and
			// keeps the dialog open.
			if ((info.hasRowLimit()) && (info.isRowLimitEnabled())) {
				int unoffsetRowCount = info.getRowCount() - info.getRowOffset();
				if ((int) copiesField.getValue() > unoffsetRowCount) {
					MessageDialog.showTitledMessageIn(this, "w11029", String.valueOf(unoffsetRowCount), "");
					copiesField.requestFocus();
					return;
				}
			}

			if (pageNumberCheck.isSelected()) {
				// The manual duplex flag is passed to the parser; a null result shows a message,
				// selects the field text and keeps the dialog open.
				pageSpec = PrintUtil.parsePageRange(manualDuplexCheck.isSelected(),
						pageNumberField.getText());
				if (pageSpec == null) {
					MessageDialog.showMessage(this, "w10018");
					pageNumberField.grabFocus();
					pageNumberField.selectAll();
					return;
				}
			}
			// Settings are saved before closing, and print receives that same printSetting after
			// the print status is reset to 0.
			saveSettings();
			close();
			printContext.setPrintStatus(0);
			printContext.print(owner, printSetting);
		} else if (source == optionsButton) {
			// Only an options dialog confirmed with OK marks settings as changed.
			OptionsDialog optionsDialog = new OptionsDialog(host, this, true, 1);
			if (optionsDialog.isOK()) {
				if (!settingsChanged) {
					settingsChanged = true;
					altButton.setText("关闭");
				}
			}
		} else if (source == paperIcon) {
			// EnvelopeDialog edits printSetting, so paper info is recomputed without using the
			// cache and stored again; the icon is then unchecked so it acts like a button.
			new EnvelopeDialog(owner, true, printSetting);
			if (cachedSettings.get(selectedName) == null) {
				if (ThemeManager.osType == 0) {
					// 取打印设置
					settingsStrings = PrintUtil.getPaperInfo(selectedName);
					cachedSettings.put(selectedName, (Object) settingsStrings);
					cachedFirst.put(selectedName, settingsStrings[0]);
					cachedSecond.put(selectedName, settingsStrings[1]);
					cachedThird.put(selectedName, settingsStrings[2]);
					cachedFourth.put(selectedName, settingsStrings[3]);
				}
			} else {
				settingsStrings[0] = (String) cachedFirst.get(selectedName);
				settingsStrings[1] = (String) cachedSecond.get(selectedName);
				settingsStrings[2] = (String) cachedThird.get(selectedName);
				settingsStrings[3] = (String) cachedFourth.get(selectedName);
			}
			paperInfo = printContext.getPaperInfo(selectedName, settingsStrings);
			paperInfoCache.put(selectedName, paperInfo);
			int[] orders = new int[] { 0, 1, 2, 3, 4, 5 };
			if (paperInfo[1] == 1) {
				orders = new int[] { 2, 1, 0, 5, 4, 3 };
			}
			paperIcon.setIcon(IconLoader
					.getIcon(EnvelopeDialog.getPaperOrder(paperInfo[1], paperInfo[2])[orders[paperInfo[0]]]));
			paperIcon.setSelected(false);
		} else if (source == propertiesButton) {
			if (!validateInput(null))
				return;
			byte[] data = loadPropertyData();
			if (data != null) {
				// The local host is the property bytes with the current copies written in, not the
				// AppSystem field. The properties button stays disabled until applyPrinterData
				// re-enables it.
				byte[] host = applyCopiesToData(data);
				setPropertiesEnabled(false);
				PrinterPropertiesDialog hd = new PrinterPropertiesDialog(settingsIndex);
				hd.setOwner(this);
				hd.setPrinterName(selectedName);
				hd.setData(host);
				hd.open();
			} else
				MessageDialog.showMessage(this.owner, "w10986");
		}
	}

	/**
	 * Looks up bytes for selectedName in the settings' properties table, falling back to the
	 * native defaults; any bytes found are stored back so later calls hit the table. It returns
	 * null, leaving the table untouched, only when both lookups fail.
	 */
	private byte[] loadPropertyData() {
		propertyData = printSetting.getPropertiesTable();
		byte[] data = (byte[]) null;
		if ((propertyData != null) && (!propertyData.isEmpty())) {
			data = (byte[]) propertyData.get(selectedName);
		}
		if (data == null) {
			data = ENativeMethods.getDefaultPropertiesData(selectedName);
		}
		if (data != null) {
			if (propertyData == null) {
				propertyData = new Hashtable();
			}
			propertyData.put(selectedName, data);
			printSetting.setPropertiesTable(propertyData);
		}
		return data;
	}

	/**
	 * On osType 0 the copies field text is written into data in place and the same array is
	 * returned. Integer.valueOf throws NumberFormatException on non-numeric text; actionPerformed
	 * calls validateInput first.
	 */
	public byte[] applyCopiesToData(byte[] data) {
		byte[] result = data;

		if (ThemeManager.osType == 0) {
			ENativeMethods.setCopiesToData(result, Integer.valueOf(copiesField.getTextField().getText()));
			return result;
		}
		return result;
	}

	/*
	 * data 优先采用 COPIES 的值， 如果 COPIES <= 0 采用 field 的值。
	 */
	public void applyPrinterData(byte[] data) {
        // Does nothing while the dialog is hidden or when osType is not 0.
        if ((!isVisible()) || (ThemeManager.osType != 0))
            return;
        // Re-enables the properties button that actionPerformed disabled before opening the
        // properties dialog.
        setPropertiesEnabled(true);
        settingsChanged = true;
        altButton.setText("关闭");
        if (propertyData == null) {
            propertyData = new Hashtable();
        }
        int copies = ENativeMethods.getCopiesFromData(data);
        // A copies value of 0 or less, or non-editable copies, keeps the field as it is.
        if ((copiesEditable) && (copies > 0)) {
            copiesField.getTextField().setText(String.valueOf(copies));
        }
        if (ENativeMethods.getDuplexFromData(data) > 1)
            duplex = true;
        else
            duplex = false;
        updateManualDuplex();
        updateManualDuplexEnabled();
        // Scale and color overwrite the settings only when positive, so zero or negative values
        // keep the earlier ones.
        int scale = ENativeMethods.getScaleFromData(data);
        if (scale > 0) {
            printSetting.setScale(scale);
        }
        byte color = ENativeMethods.getColorFromData(data);
        if (color > 0) {
            printSetting.setColor(color);
        }
        int[] dpi = ENativeMethods.getDPIFromData(data);
        // DPI is kept only when both values are at least 120. For example, {96, 96} is ignored and
        // {300, 300} is stored.
        if ((dpi != null) && (dpi[0] >= 120) && (dpi[1] >= 120)) {
            printSetting.setDpi(dpi);
        }
        propertyData.put(selectedName, data);
        printSetting.setPropertiesTable(propertyData);

    }

	public void setPropertiesEnabled(boolean enabled) {
		propertiesButton.setEnabled(enabled);
	}

	// 打印面板信息的备份
	private void saveSettings() {
		printSetting.setPrinterName(selectedName);
		if (printContext.isEconomyMode()) {
			// Margin group indices 0, 1 and 2 map to plans A, B and C; any other index leaves the
			// plan unchanged.
			int index = marginGroup.getSelectedIndex();
			if (index == 0)
				printSetting.setMarginPlan(PrintSetupConstants.MARGIN_PLAN_A);
			else if (index == 1)
				printSetting.setMarginPlan(PrintSetupConstants.MARGIN_PLAN_B);
			else if (index == 2)
				printSetting.setMarginPlan(PrintSetupConstants.MARGIN_PLAN_C);
		} else
			printSetting.setMarginPlan(PrintSetupConstants.MARGIN_NORMAL);
		printSetting.setManualDuplex(manualDuplexCheck.isSelected());
		printSetting.setPrintToFile(printToFileCheck.isSelected());
		printSetting.setReverse(reverseCheck.isSelected());
		printSetting.setEnvelope(envelopeCheck.isSelected());
		printSetting.setPrintAll(allPagesCheck.isSelected());
		printSetting.setCurrentSlide(currentPageCheck.isSelected());
		printSetting.setSelectedSlides(selectionCheck.isSelected());
		printSetting.setSlideRange(pageNumberCheck.isSelected());
		printSetting.setPageRange(pageNumberField.getText());
		// pageSpec is null unless OK parsed a page number range.
		printSetting.setPageRanges(pageSpec);
		printSetting.setCollate(collateCheck.isSelected());
		printSetting.setCopies((int) copiesField.getValue());
		Object o = printCombo.getSelectedItem();
		if ((o != null) && (o instanceof String))
			printSetting.setContentName((String) o);
		printSetting.setContentIndex((byte) printCombo.getSelectedIndex());
		o = (Object) contentCombo.getSelectedItem();
		if ((o != null) && (o instanceof String))
			printSetting.setPrintContentName((String) o);
		printSetting.setPrintContentIndex((byte) contentCombo.getSelectedIndex());
		o = pagesPerSheetCombo.getSelectedItem();
		if ((o != null) && (o instanceof String))
			printSetting.setSlidesPerPageName((String) o);
		printSetting.setSlidesPerPageIndex((byte) pagesPerSheetCombo.getSelectedIndex());
		o = paperScaleCombo.getSelectedItem();
		if ((o != null) && (o instanceof String)) {
			printSetting.setScaleName((String) o);
			// Index 0 stores width and height 0 for no scaling. Index i stores paperSizes[i - 1],
			// so index 2 uses paperSizes[1].
			int index = paperScaleCombo.getSelectedIndex();
			if (index == 0) {
				printSetting.setScaleWidth(0.0);
				printSetting.setScaleHeight(0.0);
			} else {
				printSetting.setScaleWidth(paperSizes[index - 1][0]);
				printSetting.setScaleHeight(paperSizes[index - 1][1]);
			}
		}
		printSetting.setApplied(true);
	}

	@Override
	protected void extraAction() {
		printSetting.setPrinterName(selectedName);
		printContext.storeSettings(settingsIndex, printSetting);
		printerCombo.removeItemListener(this);
		propertiesButton.removeActionListener(this);
		manualDuplexCheck.removeItemListener(this);
		envelopeCheck.removeItemListener(this);
		collateCheck.removeItemListener(this);
		pageNumberField.removeActionListener(this);
		printCombo.removeItemListener(this);
		contentCombo.removeItemListener(this);
		pagesPerSheetCombo.removeItemListener(this);
		paperIcon.removeActionListener(this);
		optionsButton.removeActionListener(this);
	}


	/** Shows the dialog over the frame (packed first when asked), as PageStyleDialog.showDialog. */
	public void show(Frame parent, boolean pack) {
		if (pack) {
			pack();
		}
		// Placement runs after pack so the final size is used when positioning against the parent.
		setLocationRelativeTo(parent);
		// Calls the inherited no-argument show, not this two-argument overload.
		show();
	}
}
