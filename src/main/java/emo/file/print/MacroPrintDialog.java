/*
 * Runs the modal print dialog for one DocumentPrintJob. It reads the job's PrintSettings for the
 * given print type, lists the system printers, and shows model, port, comment and status for the
 * chosen printer. It also gathers range, copies, collate and content choices, then writes them
 * back into the settings before starting the print. The constructor builds every control before
 * populatePrinters fills them, and the ready flag keeps the listeners quiet until that fill is
 * done. Per-printer driver property bytes sit in a table inside the settings. The properties
 * button and restoreFromData move those bytes to and from PrinterPropertiesDialog, and only when
 * ThemeManager.osType is 0.
 */
package emo.file.print;

import app.dnd2.OfficeContext;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

import emo.doors.AppDocument;
import emo.enative.ENativeMethods;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

public class MacroPrintDialog extends KeyNavDialog implements ActionListener, ItemListener, SelectionListener {
    /**
     * True only for print type 4. It selects the three-button range group, where the page-range
     * button is index 2 instead of 3, and the paper-size handling in applyCopiesAndPaper and
     * restoreFromData.
     */
    private boolean simplified;
    /**
     * Static, so the key returned by init is handed to the next dialog's init call rather than
     * restarting from zero for each new dialog.
     */
    private static int savedWindowKey;
    private Frame parentFrame;
    private DocumentPrintJob printSession;
    private AppSystem appContext;
    private PrintSettings printSettings;
    /**
     * Copied from isDefaultName in loadData; while true, switching printers does not mark the
     * settings as modified.
     */
    private boolean locked;
    private int printType;
    private String initialPrinter = "";
    private String currentPrinter = "";
    /**
     * False until populatePrinters finishes. Filling the combos fires item events, and every
     * listener method returns early while this is false.
     */
    private boolean ready;
    private int printerCount;
    private String[] printerNames;
    /**
     * Position of currentPrinter in the sorted printerNames, used to key the info caches; it is
     * only updated when osType is 0.
     */
    private int selectedIndex;
    /**
     * Result of PrintUtil.parsePageRange, set only when the page-range button is selected at OK
     * time; saveSettings stores it as is, so it may be null.
     */
    private Vector pageRanges;
    /**
     * Set once the user changes printer or returns from the properties dialog; the cancel button
     * is relabelled at the same points.
     */
    private boolean propertiesChanged;
    private BasePanel printerGroup;
    private MnemonicLabel nameLabel;
    private AutoCompleteComboBox printerCombo;
    private MnemonicLabel commentLabel;
    private MnemonicLabel modelLabel;
    private MnemonicLabel portLabel;
    private MnemonicLabel statusLabel;
    private MnemonicLabel commentText;
    private MnemonicLabel modelText;
    private MnemonicLabel portText;
    private MnemonicLabel statusText;
    private PushButton propertiesButton;
    private BasePanel rangePanel;
    private RadioIconButton allRadio;
    private RadioIconButton currentPageRadio;
    private RadioIconButton selectionRadio;
    private RadioIconButton pageRangeRadio;
    private InputField pageRangeField;
    private RadioGroup rangeGroup;
    private BasePanel copiesPanel;
    private MnemonicLabel copiesLabel;
    private NumberSpinner copiesSpinner;
    private IconCheckBox collateCheck;
    private MnemonicLabel collateIcon;
    private MnemonicLabel contentLabel;
    private AutoCompleteComboBox contentCombo;
    private MnemonicLabel printTypeLabel;
    private AutoCompleteComboBox printTypeCombo;
    /**
     * Printer name to driver property bytes, taken from and written back to the settings via
     * getPropertiesTable and setPropertiesTable.
     */
    private Hashtable propertyCache;
    /**
     * Four entries in the order model, port, comment, status, matching the texts they fill and the
     * four caches below.
     */
    private String[] printerInfo;
    private Hashtable infoByPrinter;
    private Hashtable modelCache;
    private Hashtable portCache;
    private Hashtable commentCache;
    private Hashtable statusCache;

    /**
     * Builds all controls first and then fills the printer list, because populatePrinters selects
     * items in printerCombo and writes into the copies spinner.
     */
    public MacroPrintDialog(Frame frame, DocumentPrintJob _printSession, int _printType) {
        super(frame, true);
        this.parentFrame = frame;
        this.printSession = _printSession;
        this.appContext = _printSession.getAppSystem();
        this.printType = _printType;
        // print type 4 uses the reduced range options (module / selection / pages)
        if (_printType == 4) {
            this.simplified = true;
        }
        setTitle("\u6253\u5370");
        buildComponents();
        populatePrinters();
        if (this.simplified) {
            // Both branches size the dialog at 560 by 300, which fits the panels laid out at y 0,
            // 130, 246 and 274.
            savedWindowKey = init(savedWindowKey, 560, 300);
        } else {
            savedWindowKey = init(savedWindowKey, 560, 300);
        }
    }

    protected void buildComponents() {
        // Must come first: it loads printSettings and creates the caches that populatePrinters
        // relies on.
        loadData();
        buildPrinterSection();
        buildRangeSection();
        buildCopiesSection();
        buildContentSection();
        buildButtons();
        // Listeners are attached here, before populatePrinters runs, so the ready flag is what
        // stops the initial combo fill from being treated as user input.
        addListeners();
    }

    private void loadData() {
        this.printSettings = this.printSession.getSettings(this.printType);
        this.currentPrinter = this.printSettings.getPrinterName();
        // Read before populatePrinters can replace the printer name, so it reflects the stored
        // settings.
        this.locked = this.printSettings.isDefaultName();
        this.infoByPrinter = new Hashtable();
        this.printerInfo = new String[4];
        this.modelCache = new Hashtable();
        this.portCache = new Hashtable();
        this.commentCache = new Hashtable();
        this.statusCache = new Hashtable();
    }

    /**
     * Lays out the printer group at the top of the content panel: name combo and properties button
     * on the first row, then four label and text pairs 20 pixels apart from y 44 to y 104.
     */
    protected void buildPrinterSection() {
        if (this.simplified) {
            this.printerGroup = new BasePanel("\u6253\u5370\u673a", 560, 130);
            this.printerCombo = new AutoCompleteComboBox(330);
        } else {
            this.printerGroup = new BasePanel("\u6253\u5370\u673a", 560, 130);
            this.printerCombo = new AutoCompleteComboBox(330);
        }
        this.nameLabel = new MnemonicLabel("\u540d\u79f0(N):", 'N');
        this.statusLabel = new MnemonicLabel("\u72b6\u6001:");
        this.modelLabel = new MnemonicLabel("\u578b\u53f7:");
        this.portLabel = new MnemonicLabel("\u7aef\u53e3:");
        this.commentLabel = new MnemonicLabel("\u6ce8\u91ca:");
        this.statusText = new MnemonicLabel("");
        this.modelText = new MnemonicLabel("");
        this.portText = new MnemonicLabel("");
        this.commentText = new MnemonicLabel("");
        this.propertiesButton = new PushButton("\u5c5e\u6027(P)...", 'P');
        if (this.simplified) {
            this.propertiesButton.added(this.printerGroup, 418, 18, 80, this);
        } else {
            this.propertiesButton.added(this.printerGroup, 418, 18, 80, this);
        }
        this.printerCombo.attachWithAction(this.printerGroup, 72, 18, this.nameLabel, 0, this);
        ComponentUtil2.addPreferred(this.nameLabel, this.printerGroup, 12, 18, 60, 20);
        ComponentUtil2.addPreferred(this.commentLabel, this.printerGroup, 12, 44, 60, 20);
        if (this.simplified) {
            ComponentUtil2.addPreferred(this.commentText, this.printerGroup, 72, 44, 330, 20);
        } else {
            ComponentUtil2.addPreferred(this.commentText, this.printerGroup, 72, 44, 330, 20);
        }
        ComponentUtil2.addPreferred(this.modelLabel, this.printerGroup, 12, 64, 60, 20);
        if (this.simplified) {
            ComponentUtil2.addPreferred(this.modelText, this.printerGroup, 72, 64, 330, 20);
        } else {
            ComponentUtil2.addPreferred(this.modelText, this.printerGroup, 72, 64, 330, 20);
        }
        ComponentUtil2.addPreferred(this.portLabel, this.printerGroup, 12, 84, 60, 20);
        if (this.simplified) {
            ComponentUtil2.addPreferred(this.portText, this.printerGroup, 72, 84, 330, 20);
        } else {
            ComponentUtil2.addPreferred(this.portText, this.printerGroup, 72, 84, 330, 20);
        }
        ComponentUtil2.addPreferred(this.statusLabel, this.printerGroup, 12, 104, 60, 20);
        if (this.simplified) {
            ComponentUtil2.addPreferred(this.statusText, this.printerGroup, 72, 104, 330, 20);
        } else {
            ComponentUtil2.addPreferred(this.statusText, this.printerGroup, 72, 104, 330, 20);
        }
        // The group is 130 high, which is why the range and copies panels start at y 130.
        this.printerGroup.added(this.contentPanel, 0, 0);
    }

    /**
     * In simplified mode the first two buttons carry different captions and there is no
     * current-page button, so currentPageRadio stays null and must only be touched when simplified
     * is false.
     */
    protected void buildRangeSection() {
        if (this.simplified) {
            this.rangePanel = new BasePanel("\u6253\u5370\u8303\u56f4", 284, 110);
            this.allRadio = new RadioIconButton("\u5f53\u524d\u6a21\u5757(M)", true, 'M');
            this.allRadio.placeIn(this.rangePanel, 12, 18);
            this.selectionRadio = new RadioIconButton("\u9009\u5b9a\u533a\u57df(S)", false, 'S');
            this.selectionRadio.placeIn(this.rangePanel, 182, 18);
        } else {
            this.rangePanel = new BasePanel("\u6253\u5370\u8303\u56f4", 284, 110);
            this.allRadio = new RadioIconButton("\u5168\u90e8(A)", true, 'A');
            this.allRadio.placeIn(this.rangePanel, 12, 18);
            this.currentPageRadio = new RadioIconButton("\u5f53\u524d\u9875(C)", false, 'C');
            this.currentPageRadio.placeIn(this.rangePanel, 92, 18);
            this.selectionRadio = new RadioIconButton("\u6240\u9009\u5185\u5bb9(S)", false, 'S');
            this.selectionRadio.placeIn(this.rangePanel, 182, 18);
        }
        // Created in both modes and always the last button in rangeGroup, giving index 2 in
        // simplified mode and 3 otherwise.
        this.pageRangeRadio = new RadioIconButton("\u9875\u7801(G):", false, 'g');
        if (this.simplified) {
            this.pageRangeField = new InputField("", 176);
        } else {
            this.pageRangeField = new InputField("", 176);
        }
        this.pageRangeField.added(this.rangePanel, 92, 44);
        TextLabel pageHint = new TextLabel();
        pageHint.setOpaque(false);
        pageHint.setLineWrap(false);
        pageHint.setFocusable(false);
        pageHint.setBorder(null);
        pageHint.setText("\u8f93\u5165\u9875\u7801\u6216\u9875\u7801\u8303\u56f4\uff0c\u4f8b\u5982: 1,3,5-12\u3002");
        this.pageRangeRadio.placeIn(this.rangePanel, 12, 44);
        if (this.simplified) {
            ComponentUtil2.addPreferred(pageHint, this.rangePanel, 12, 70, 260, 40);
        } else {
            ComponentUtil2.addPreferred(pageHint, this.rangePanel, 12, 70, 260, 40);
        }
        // Button order here defines the indexes that selected and actionPerformed test against.
        if (this.simplified) {
            this.rangeGroup = new RadioGroup(new RadioIconButton[]{this.allRadio, this.selectionRadio, this.pageRangeRadio}, this, this);
        } else {
            this.rangeGroup = new RadioGroup(new RadioIconButton[]{this.allRadio, this.currentPageRadio, this.selectionRadio, this.pageRangeRadio}, this, this);
        }
        this.rangePanel.added(this.contentPanel, 0, 130);
    }

    /**
     * Builds the copies panel to the right of the range panel: a spinner starting at 1, a collate
     * check box that starts checked, and an icon showing the collate state.
     */
    protected void buildCopiesSection() {
        this.collateIcon = new MnemonicLabel();
        this.copiesPanel = new BasePanel("\u526f\u672c", 268, 96);
        this.copiesLabel = new MnemonicLabel("\u526f\u672c\u4efd\u6570(B):", 'B');
        this.copiesSpinner = new NumberSpinner(1, 1, 110);
        this.collateCheck = new IconCheckBox("\u9010\u4efd\u6253\u5370(T)", true, 't', this);
        // Limits copies to 1 through 32767 in steps of 1.
        this.copiesSpinner.setLimit(1.0d, 32767.0d, true, false, 1.0d);
        this.copiesSpinner.enableCheck();
        this.copiesSpinner.addWithLabel(this.copiesPanel, 12, 18, this.copiesLabel, 130, this);
        // Starts with the icon for the checked state, matching the check box default;
        // updateCollateIcon swaps it later.
        this.collateIcon.setIcon(IconLoader.loadIcon(1119));
        ComponentUtil2.addPreferred(this.collateIcon, this.copiesPanel, 6, 44, 130, 40);
        this.collateCheck.showAt(this.copiesPanel, 138, 54);
        if (this.simplified) {
            this.copiesPanel.added(this.contentPanel, 292, 130);
        } else {
            this.copiesPanel.added(this.contentPanel, 292, 130);
        }
        // Focus opens on the copies text field.
        setDefaultFocus(this.copiesSpinner.getTextField());
    }

    /**
     * Places the content combo on the row below both panels, at y 246; its items are added later
     * in applyPrinterSelection.
     */
    protected void buildContentSection() {
        this.contentLabel = new MnemonicLabel("\u6253\u5370\u5185\u5bb9(W):", 'W');
        if (this.simplified) {
            this.contentCombo = new AutoCompleteComboBox(194);
        } else {
            this.contentCombo = new AutoCompleteComboBox(194);
        }
        this.contentCombo.attachWithAction(this.contentPanel, 0, 246, this.contentLabel, 90, this);
    }

    /**
     * Adds the print type combo and the OK and cancel buttons; both branches use the same
     * positions, the early return only skips the duplicate.
     */
    protected void buildButtons() {
        this.printTypeLabel = new MnemonicLabel("\u6253\u5370(R):", 'R');
        this.printTypeCombo = new AutoCompleteComboBox(200);
        if (this.simplified) {
            this.printTypeCombo.attachWithAction(this.contentPanel, 300, 246, this.printTypeLabel, 60, this);
            this.defaultButton = new PushButton("\u786e\u5b9a", this.contentPanel, 404, 274, this);
            this.altButton = new PushButton("\u53d6\u6d88", this.contentPanel, 486, 274, this);
            return;
        }
        this.printTypeCombo.attachWithAction(this.contentPanel, 300, 246, this.printTypeLabel, 60, this);
        this.defaultButton = new PushButton("\u786e\u5b9a", this.contentPanel, 404, 274, this);
        this.altButton = new PushButton("\u53d6\u6d88", this.contentPanel, 486, 274, this);
    }

    /**
     * Chooses the printer to show, fills the combo, and when osType is 0 loads printer details and
     * the driver copy count. If the system reports no printers it shows a message and returns with
     * ready still false, so every listener stays inert.
     */
    private void populatePrinters() {
        this.ready = false;
        this.currentPrinter = this.printSettings.getPrinterName();
        this.initialPrinter = this.currentPrinter;
        String def = PrintManager.getDefaultPrinterName();
        String[] pNames = PrintManager.getPrinterNames();
        if (pNames == null || pNames.length <= 0) {
            MessageDialog.showMessage(this.appContext.getHostFrame(), "w10016");
            return;
        }
        // When the name is not a default name, the system default printer is used whatever was
        // stored.
        if (!this.printSettings.isDefaultName() && !this.currentPrinter.equals(def)) {
            this.currentPrinter = def;
        }
        this.printerCount = pNames.length;
        this.printerNames = new String[this.printerCount];
        this.printerNames = pNames;
        // An empty or null stored name also falls back to the default.
        if (this.currentPrinter == null || this.currentPrinter.equals("")) {
            this.currentPrinter = def;
        }
        // Accepts currentPrinter if it equals the default or any listed name. Example: names B and
        // C, default B, current A: no match is found, so current becomes B.
        boolean flg = false;
        int i = 0;
        while (true) {
            if (i >= this.printerCount) {
                break;
            } else if (!this.currentPrinter.equals(def) && !this.currentPrinter.equals(this.printerNames[i])) {
                i++;
            } else {
                flg = true;
                break;
            }
        }
        if (!flg) {
            this.currentPrinter = def;
        }
        // Sorting happens only after validation, so selectedIndex must be searched again in the
        // sorted list below.
        this.printerNames = PrintUtil.sortNames(this.printerNames, false, false);
        for (int i2 = 0; i2 < this.printerCount; i2++) {
            this.printerCombo.addItem(this.printerNames[i2]);
        }
        this.printerCombo.setSelectedItem(this.currentPrinter);
        // The printer detail texts and driver data are only read when ThemeManager.osType is 0.
        if (ThemeManager.osType == 0) {
            int i3 = 0;
            while (true) {
                if (i3 >= this.printerCount) {
                    break;
                } else if (this.printerNames[i3].equals(this.currentPrinter)) {
                    this.selectedIndex = i3;
                    break;
                } else {
                    i3++;
                }
            }
            // The first look at a printer calls getPaperInfo and fills all four caches; later
            // looks read the cached values back into printerInfo.
            if (this.infoByPrinter.get(this.printerNames[this.selectedIndex]) == null) {
                this.printerInfo = PrintUtil.getPaperInfo(this.printerNames[this.selectedIndex]);
                this.infoByPrinter.put(this.printerNames[this.selectedIndex], this.printerInfo);
                this.modelCache.put(this.printerNames[this.selectedIndex], this.printerInfo[0]);
                this.portCache.put(this.printerNames[this.selectedIndex], this.printerInfo[1]);
                this.commentCache.put(this.printerNames[this.selectedIndex], this.printerInfo[2]);
                this.statusCache.put(this.printerNames[this.selectedIndex], this.printerInfo[3]);
            } else {
                this.printerInfo[0] = (String) this.modelCache.get(this.printerNames[this.selectedIndex]);
                this.printerInfo[1] = (String) this.portCache.get(this.printerNames[this.selectedIndex]);
                this.printerInfo[2] = (String) this.commentCache.get(this.printerNames[this.selectedIndex]);
                this.printerInfo[3] = (String) this.statusCache.get(this.printerNames[this.selectedIndex]);
            }
            this.modelText.setText(this.printerInfo[0]);
            this.portText.setText(this.printerInfo[1].toString());
            this.commentText.setText(this.printerInfo[2].toString());
            this.statusText.setText(this.printerInfo[3].toString());
            // Seeds the copies field from the driver data, or 1 when no data exists for this
            // printer.
            byte[] data = getPrinterData();
            int dmCopies = 1;
            if (data != null) {
                dmCopies = ENativeMethods.getCopiesFromData(data);
            }
            this.copiesSpinner.getTextField().setText(String.valueOf(dmCopies));
        }
        // Runs even when osType is not 0, so the status label, the job's printer and the two
        // option combos are always set up.
        applyPrinterSelection();
        this.ready = true;
    }

    /**
     * Announces the printer, tells the job which printer is chosen, and fills the content and
     * print type combos from PrintOptions. It then enables or disables options by mode.
     */
    private void applyPrinterSelection() {
        sendPrinterInfo(this.currentPrinter);
        this.printSession.selectPrinter(this.currentPrinter);
        int nbScopes = PrintOptions.contentNames.length;
        for (int i = 0; i < nbScopes; i++) {
            this.contentCombo.addItem(PrintOptions.contentNames[i]);
        }
        int nbPageCounts = PrintOptions.printTypeNames.length;
        for (int i2 = 0; i2 < nbPageCounts; i2++) {
            this.printTypeCombo.addItem(PrintOptions.printTypeNames[i2]);
        }
        // In full mode the content choice is always off, the current-page button is always off,
        // and selection is allowed only when the text view reports a text selection.
        if (!this.simplified) {
            this.contentLabel.setEnabled(false);
            this.contentCombo.setEnabled(false);
            TextDocumentView ws = AppLookup.viewOf(this.appContext);
            if (ws != null) {
                this.selectionRadio.setEnabled(ws.hasTextSelection());
            }
            this.currentPageRadio.setEnabled(false);
        }
        // In simplified mode the content combo is usable only when direct printing is supported;
        // otherwise it is locked to its first entry.
        if (this.simplified && !OfficeContext.supportsDirectPrint()) {
            this.contentCombo.setSelectedIndex(0);
            this.contentLabel.setEnabled(false);
            this.contentCombo.setEnabled(false);
        }
        // The properties path depends on native driver data, so the button is disabled unless
        // osType is 0.
        if (ThemeManager.osType != 0) {
            this.propertiesButton.setEnabled(false);
        }
    }

    private void addListeners() {
        this.printerCombo.addItemListener(this);
        this.propertiesButton.addActionListener(this);
        this.collateCheck.addItemListener(this);
        this.pageRangeField.addTextListener(this);
        this.defaultButton.addActionListener(this);
    }

    /**
     * Handles printer combo changes and the collate check box. Printer changes update the job,
     * labels and cached details, then load driver values for the new printer.
     */
    @Override // java.awt.event.ItemListener
    public void itemStateChanged(ItemEvent evt) {
        if (!this.ready) {
            return;
        }
        Object src = evt.getSource();
        if (src == this.printerCombo) {
            if (this.printerCount > 0) {
                String s = (String) this.printerCombo.getSelectedItem();
                if (!this.propertiesChanged && !this.initialPrinter.equalsIgnoreCase(s)) {
                }
                // Any printer combo event after setup counts as a change, even reselecting the
                // same printer, so the cancel button is relabelled before the same-name check.
                this.propertiesChanged = true;
                this.altButton.setText("\u5173\u95ed");
                // The comparison ignores case, so a selection differing only in case is treated as
                // the same printer.
                if (s.equalsIgnoreCase(this.currentPrinter)) {
                    return;
                }
                this.currentPrinter = s;
                this.printSession.setPrinterChanged(true);
                sendPrinterInfo(this.currentPrinter);
                this.printSession.selectPrinter(this.currentPrinter);
                // Settings are marked modified only when the name is not a default name and the
                // new printer differs from the one the dialog opened with.
                if (!this.locked && !this.initialPrinter.equalsIgnoreCase(this.currentPrinter)) {
                    this.printSettings.setModified(true);
                }
                if (ThemeManager.osType == 0) {
                    int i = 0;
                    while (true) {
                        if (i >= this.printerCount) {
                            break;
                        } else if (this.currentPrinter.equals(this.printerNames[i])) {
                            this.selectedIndex = i;
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (this.infoByPrinter.get(this.printerNames[this.selectedIndex]) == null) {
                        this.printerInfo = PrintUtil.getPaperInfo(this.printerNames[this.selectedIndex]);
                        this.infoByPrinter.put(this.printerNames[this.selectedIndex], this.printerInfo);
                        this.modelCache.put(this.printerNames[this.selectedIndex], this.printerInfo[0]);
                        this.portCache.put(this.printerNames[this.selectedIndex], this.printerInfo[1]);
                        this.commentCache.put(this.printerNames[this.selectedIndex], this.printerInfo[2]);
                        this.statusCache.put(this.printerNames[this.selectedIndex], this.printerInfo[3]);
                    } else {
                        this.printerInfo[0] = (String) this.modelCache.get(this.printerNames[this.selectedIndex]);
                        this.printerInfo[1] = (String) this.portCache.get(this.printerNames[this.selectedIndex]);
                        this.printerInfo[2] = (String) this.commentCache.get(this.printerNames[this.selectedIndex]);
                        this.printerInfo[3] = (String) this.statusCache.get(this.printerNames[this.selectedIndex]);
                    }
                    this.modelText.setText(this.printerInfo[0]);
                    this.portText.setText(this.printerInfo[1]);
                    this.commentText.setText(this.printerInfo[2]);
                    this.statusText.setText(this.printerInfo[3]);
                    // Driver data for the new printer updates copies, scale, colour and DPI
                    // through loadFromData; with no data the previous values stay.
                    byte[] data = getPrinterData();
                    if (data != null) {
                        loadFromData(data);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Keeps the collate icon matching the check box state.
        if (src == this.collateCheck) {
            updateCollateIcon();
        }
    }

    private void updateCollateIcon() {
        if (!this.collateCheck.isSelected()) {
            this.collateIcon.setIcon(IconLoader.loadIcon(1120));
        } else {
            this.collateIcon.setIcon(IconLoader.loadIcon(1119));
        }
    }

    /**
     * When the page-range button is chosen, enables and focuses the page field; any other choice
     * clears it. Index 2 is that button in simplified mode, index 3 otherwise.
     */
    @Override // app.ui.SelectionListener
    public void selected(RadioGroup rGroup, int sIndex) {
        if (!this.ready) {
            return;
        }
        if (rGroup == this.rangeGroup) {
            if (this.simplified) {
                if (sIndex != 2) {
                    this.pageRangeField.setText("");
                    return;
                }
                this.pageRangeField.setEnabled(true);
                this.pageRangeField.requestFocus();
                return;
            } else if (sIndex != 3) {
                this.pageRangeField.setText("");
                return;
            } else {
                this.pageRangeField.setEnabled(true);
                this.pageRangeField.requestFocus();
                return;
            }
        }
    }

    /**
     * Shows the printer name in parentheses on tool state label 14 under the key special, for
     * example "(Office)" for a printer named Office; it does nothing without an app context.
     */
    private void sendPrinterInfo(String printer) {
        if (this.appContext != null) {
            this.appContext.getToolStates().setLabel(14, "special", new StringBuilder().append("(").append(printer).append(")").toString());
        }
    }

    /**
     * Handles three sources: the page field, the OK button and the properties button; events
     * before setup finishes are ignored.
     */
    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent evt) {
        if (!this.ready) {
            return;
        }
        Object src = evt.getSource();
        // Typing a non-blank page list switches the range group to the page-range button if it was
        // not already selected.
        if (src == this.pageRangeField) {
            if (this.simplified) {
                if (this.rangeGroup.getSelectedIndex() != 2 && this.pageRangeField.getText().trim().length() > 0) {
                    this.rangeGroup.selectIndex(2);
                    return;
                }
                return;
            } else if (this.rangeGroup.getSelectedIndex() != 3 && this.pageRangeField.getText().trim().length() > 0) {
                this.rangeGroup.selectIndex(3);
                return;
            } else {
                return;
            }
        }
        // OK path: checkListeners must pass, a chosen page range must parse, and only then are
        // settings saved, the dialog closed and the job started.
        if (src == this.defaultButton) {
            if (!checkListeners(null)) {
                return;
            }
            // A page list that parsePageRange rejects returns null; the dialog then stays open
            // with the field focused and its text selected for correction.
            if (this.pageRangeRadio.isSelected()) {
                this.pageRanges = PrintUtil.parsePageRange(false, this.pageRangeField.getText());
                if (this.pageRanges == null) {
                    MessageDialog.showMessage(this, "w10018");
                    this.pageRangeField.grabFocus();
                    this.pageRangeField.selectAll();
                    return;
                }
            }
            // Saving must come before close, because close may run extraAction, which stores the
            // settings into the job.
            saveSettings();
            close();
            this.printSession.setPrintStatus(0);
            // The job receives a clone, so later changes to this dialog's settings object do not
            // reach the running job.
            this.printSession.print(this.parentFrame, (PrintSettings) this.printSettings.clone());
            return;
        }
        if (src == this.propertiesButton) {
            if (!checkListeners(null)) {
                return;
            }
            // Without driver data for the current printer the properties dialog cannot open, and a
            // message is shown.
            byte[] data = getPrinterData();
            if (data == null) {
                MessageDialog.showMessage(this.parentFrame, "w10986");
                return;
            }
            // The current copies value, and for print type 4 the document paper size, are written
            // into the bytes before they go to the properties dialog.
            byte[] newData = applyCopiesAndPaper(data);
            // The properties button stays disabled while the PrinterPropertiesDialog is open.
            // restoreFromData turns it back on.
            setPropertiesEnabled(false);
            PrinterPropertiesDialog printAttr = new PrinterPropertiesDialog(this.printType);
            printAttr.setOwner(this);
            printAttr.setPrinterName(this.currentPrinter);
            printAttr.setData(newData);
            printAttr.open();
        }
    }

    /**
     * Returns the driver property bytes for currentPrinter: first from the settings' table,
     * otherwise the native defaults for that printer. Whatever is found is put back into the table
     * and the table set on the settings, so later calls hit the table. Returns null when neither
     * source has data.
     */
    private byte[] getPrinterData() {
        this.propertyCache = this.printSettings.getPropertiesTable();
        byte[] data = null;
        if (this.propertyCache != null && !this.propertyCache.isEmpty()) {
            data = (byte[]) this.propertyCache.get(this.currentPrinter);
        }
        if (data == null) {
            data = ENativeMethods.getDefaultPropertiesData(this.currentPrinter);
        }
        if (data != null) {
            if (this.propertyCache == null) {
                this.propertyCache = new Hashtable();
            }
            this.propertyCache.put(this.currentPrinter, data);
            this.printSettings.setPropertiesTable(this.propertyCache);
            return data;
        }
        return data;
    }

    /**
     * Writes the copies field into the driver bytes in place and returns the same array. It only
     * writes when osType is 0; otherwise the bytes come back unchanged.
     */
    public byte[] applyCopiesAndPaper(byte[] data) {
        byte[] newData = data;
        if (ThemeManager.osType == 0) {
            // Integer.valueOf throws NumberFormatException if the copies field text is not a whole
            // number.
            ENativeMethods.setCopiesToData(newData, Integer.valueOf(this.copiesSpinner.getTextField().getText()));
            // For print type 4 the paper size comes from the active document, or from a newly
            // created one when none is active.
            if (this.printType == 4) {
                AppDocument doc = this.appContext.getDoorManager().getActiveDocument();
                if (doc == null) {
                    doc = this.appContext.getDoorManager().createDocument();
                }
                DocumentInfo info = DocumentInfo.create(doc, null, 4);
                // Width and height go through UnitConverter with unit 1 and are multiplied by 100
                // before truncation to int; a converted width of 210.0 becomes 21000.
                // restoreFromData divides by 100 on the way back.
                ENativeMethods.setPaperSizeToData(data, info.getPaperIndex(), (int) (UnitConverter.toDisplayUnit((float) info.getWidth(), 1) * 100.0d), (int) (UnitConverter.toDisplayUnit((float) info.getHeight(), 1) * 100.0d));
            }
            return newData;
        }
        return newData;
    }

    /**
     * Applies driver values to the dialog and settings after a printer switch. It works only while
     * the dialog is visible and osType is 0, and stores the bytes as the printer's entry.
     */
    private void loadFromData(byte[] data) {
        if (!isVisible() || ThemeManager.osType != 0) {
            return;
        }
        if (this.propertyCache == null) {
            this.propertyCache = new Hashtable();
        }
        int nCopy = ENativeMethods.getCopiesFromData(data);
        // Zero or negative copies, scale and colour values from the data are ignored, so earlier
        // values stay in force.
        if (nCopy > 0) {
            this.copiesSpinner.getTextField().setText(String.valueOf(nCopy));
        }
        int nScale = ENativeMethods.getScaleFromData(data);
        if (nScale > 0) {
            this.printSettings.setScale(nScale);
        }
        byte nColor = ENativeMethods.getColorFromData(data);
        if (nColor > 0) {
            this.printSettings.setColor(nColor);
        }
        int[] dpi = ENativeMethods.getDPIFromData(data);
        // DPI is taken only when both axes are at least 120; 600 by 600 is applied, 96 by 96 is
        // not.
        if (dpi != null && dpi[0] >= 120 && dpi[1] >= 120) {
            this.printSettings.setDpi(dpi);
        }
        // Caching under currentPrinter means the next getPrinterData call for this printer returns
        // these bytes instead of native defaults.
        this.propertyCache.put(this.currentPrinter, data);
        this.printSettings.setPropertiesTable(this.propertyCache);
    }

    /**
     * Takes back driver bytes edited in the properties dialog. It re-enables the properties
     * button, marks the dialog changed, updates copies, scale, colour and DPI, and in simplified
     * mode also the document's paper. Nothing happens unless the dialog is visible and osType is
     * 0.
     */
    public void restoreFromData(byte[] data) {
        if (!isVisible() || ThemeManager.osType != 0) {
            return;
        }
        setPropertiesEnabled(true);
        this.propertiesChanged = true;
        this.altButton.setText("\u5173\u95ed");
        if (this.propertyCache == null) {
            this.propertyCache = new Hashtable();
        }
        int nCopy = ENativeMethods.getCopiesFromData(data);
        if (nCopy > 0) {
            this.copiesSpinner.getTextField().setText(String.valueOf(nCopy));
        }
        // Paper index, orientation and size from the data go into the active document's
        // DocumentInfo, followed by a refresh of that document.
        if (this.simplified) {
            DocumentInfo info = DocumentInfo.create(this.appContext.getDoorManager().getActiveDocument(), null, 4);
            int nPaperIndex = ENativeMethods.getPaperIndexFromData(data);
            if (nPaperIndex > 0) {
                info.setPaperIndex(nPaperIndex);
            }
            int nOrientation = ENativeMethods.getOrientationFromData(data);
            // Orientation 1 sets portrait and 0 sets landscape; other values leave the orientation
            // as it was.
            if (nOrientation == 1) {
                info.setLandscape(false);
            } else if (nOrientation == 0) {
                info.setLandscape(true);
            }
            int[] paperSize = ENativeMethods.getPaperSizeFromData(data);
            if (paperSize != null && paperSize[0] > 0 && paperSize[1] > 0) {
                // The sizes are in hundredths: 21000 by 29700 becomes 210.0 by 297.0 before
                // conversion with unit 1.
                double cx = paperSize[0] / 100.0d;
                double cy = paperSize[1] / 100.0d;
                double width = UnitConverter.fromDisplayUnit((float) cx, 1);
                double height = UnitConverter.fromDisplayUnit((float) cy, 1);
                // For landscape the converted width and height are swapped, so a 210 by 297 sheet
                // is stored as 297 wide and 210 high.
                if (nOrientation == 0) {
                    info.setWidth(height);
                    info.setHeight(width);
                } else {
                    info.setWidth(width);
                    info.setHeight(height);
                }
            }
            // Calls getActiveDocument without a null check, unlike applyCopiesAndPaper.
            this.appContext.getDoorManager().getActiveDocument().refresh();
        }
        int nScale = ENativeMethods.getScaleFromData(data);
        if (nScale > 0) {
            this.printSettings.setScale(nScale);
        }
        byte nColor = ENativeMethods.getColorFromData(data);
        if (nColor > 0) {
            this.printSettings.setColor(nColor);
        }
        int[] dpi = ENativeMethods.getDPIFromData(data);
        if (dpi != null && dpi[0] >= 120 && dpi[1] >= 120) {
            this.printSettings.setDpi(dpi);
        }
        this.propertyCache.put(this.currentPrinter, data);
        this.printSettings.setPropertiesTable(this.propertyCache);
    }

    /**
     * Public so that the properties dialog flow can switch the button off while it is open and
     * back on when done.
     */
    public void setPropertiesEnabled(boolean enabled) {
        this.propertiesButton.setEnabled(enabled);
    }

    /**
     * Copies each control's state into printSettings and marks them applied. The current-page flag
     * is only written in full mode, because that button is not built in simplified mode.
     */
    private void saveSettings() {
        this.printSettings.setPrinterName(this.currentPrinter);
        this.printSettings.setPrintAll(this.allRadio.isSelected());
        if (!this.simplified) {
            this.printSettings.setCurrentSlide(this.currentPageRadio.isSelected());
        }
        this.printSettings.setSelectedSlides(this.selectionRadio.isSelected());
        this.printSettings.setSlideRange(this.pageRangeRadio.isSelected());
        this.printSettings.setPageRange(this.pageRangeField.getText());
        this.printSettings.setPageRanges(this.pageRanges);
        this.printSettings.setCollate(this.collateCheck.isSelected());
        // The spinner value is cast to int, dropping any fraction.
        this.printSettings.setCopies((int) this.copiesSpinner.getValue());
        Object item = this.contentCombo.getSelectedItem();
        if (item != null && item instanceof String) {
            this.printSettings.setContentName((String) item);
        }
        // Both combo indexes are stored as bytes, and -1 is stored when nothing is selected.
        this.printSettings.setContentIndex((byte) this.contentCombo.getSelectedIndex());
        Object pt = this.printTypeCombo.getSelectedItem();
        if (pt != null && pt instanceof String) {
            this.printSettings.setPrintContentName((String) pt);
        }
        this.printSettings.setPrintContentIndex((byte) this.printTypeCombo.getSelectedIndex());
        this.printSettings.setApplied(true);
    }

    /**
     * KeyNavDialog hook: stores the printer name and settings into the job under this print type,
     * then detaches the listeners that addListeners attached.
     */
    @Override // app.ui.KeyNavDialog
    protected void extraAction() {
        this.printSettings.setPrinterName(this.currentPrinter);
        this.printSession.storeSettings(this.printType, this.printSettings);
        this.printerCombo.removeItemListener(this);
        this.propertiesButton.removeActionListener(this);
        this.collateCheck.removeItemListener(this);
        this.pageRangeField.removeActionListener(this);
    }
}
