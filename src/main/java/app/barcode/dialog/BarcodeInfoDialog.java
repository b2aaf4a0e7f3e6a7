/*
 * Shows a form of fourteen official-document barcode fields, pre-filled from a BarcodeDataSource,
 * and sends the edited values back to the parent dialog. The constructor calls initialize, which
 * calls buildControls, and only then is the dialog shown. On OK, collectFieldValues copies the
 * widgets into the data source, validateFields and checkFieldValue check the stored strings,
 * saveHistory and writeHistoryLists update and persist the static history lists, and the parent
 * receives the data source. Document listeners on four combo-box editors strip '^' and '|'
 * characters through a deferred run callback.
 */
package app.barcode.dialog;

import app.dialog.field.BarcodeDataSource;
import app.dialog.field.DateField;
import app.dialog.field.FieldItem;
import app.dialog.field.FieldItemList;
import app.editor.toolstate.AppLookup;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Acts as the action, radio-selection, document-change and window listener for its own widgets,
 * and as the Runnable for deferred text fixes.
 */
public class BarcodeInfoDialog extends KeyNavDialog
        implements ActionListener, SelectionListener,
                   DocumentChangeListener, Runnable, WindowListener {
    /**
     * Each index of these arrays matches a combo-box index: actionPerformed switches on the
     * secrecy index, and fieldNames (below) is indexed by the same slot numbers 0–13 that
     * collectFieldValues and checkFieldValue use.
     */
    String[] secrecyLevelNames = {"无", "秘密", "机密", "绝密"};
    String[] urgencyNames = {"无", "急件", "特急"};
    String[] telegramPriorityNames = {"无", "平急", "加急", "特急", "特提"};
    String[] publishLevelNames = {"省军级", "市地师级", "县团级", "公开发布", "特定范围"};
    // 公文字段标签
    String[] fieldNames = {"条码版本标识", "条码编号", "发文单位", "文种或刊名",
                        "文号或期号", "主送单位", "文件标题", "秘密等级",
                        "紧急程度", "成文日期", "发布层次", "条码制作单位", "条码制作日期", "自定义字段"};

    private AppSystem appSystem;
    private KeyNavDialog parentDialog;
    private BarcodeDataSource dataSource;
    /**
     * Static, so every instance passes the previous value into init and stores the value it
     * returns.
     */
    private static int dialogIndex;
    /**
     * Running vertical layout cursor; after buildControls it holds the full content height that
     * initialize passes to init.
     */
    private int yPos;
    private BasePanel basePanel;
    private RadioIconButton documentRadio;
    private RadioIconButton telegramRadio;
    private RadioGroup dispatchTypeGroup;
    // UI文本框
    private SymbolFreeTextField versionTextfield; //条码版本信息
    private SymbolFreeTextField docTypeField; //文种
    private SymbolFreeTextField docNumberField; //文号
    private SymbolFreeTextField secrecyPeriodField; //保密期限
    private SymbolFreeTextField producerField; //制作单位
    // UI可编辑组合框
    private AutoCompleteComboBox barcodeNumberComboB; //条码编号
    private AutoCompleteComboBox issuerComboBox; //发文单位
    private AutoCompleteComboBox recipientComboBox; //主送单位
    private AutoCompleteComboBox secrecyComboBox; //秘密等级
    private AutoCompleteComboBox telegramUrgencyComboBox; //电报紧急程度
    private AutoCompleteComboBox documentUrgencyComboBox; //公文紧急程度
    private AutoCompleteComboBox publishLevelComboBox; //发布层次
    private TextLabel titleField; //文件标题
    private TextLabel customField;
    /**
     * These three history lists are static and shared by all instances of this dialog; they are
     * merged with stored values on open and stored back on OK.
     */
    public static Vector barcodeNumberHistory = new Vector();
    public static Vector issuerHistory = new Vector();

    public static Vector recipientHistory = new Vector();
    /**
     * Set from the data source just before each submit; checkFieldValue skips the duplicate-number
     * prompt when the editor text still equals it.
     */
    public String barcodeNumber;
    private String secrecyLevel;
    private String secrecyPeriod;
    /**
     * 0 = document (公文), 1 = telegram (电报); set by splitDispatchType and used to pick the radio
     * button and the urgency combo box to enable.
     */
    private int dispatchType;
    private String urgencyValue;
    private DateField issueDateField;
    private DateField barcodeDateField;
    private PushButton defaultsButton;
    /**
     * Cleaned text waiting for run() to write back into an editor; it is filled by insertUpdate.
     */
    private String pendingText;
    /**
     * Which editor run() writes pendingText into: 0 barcode number, 1 issuer, 2 recipient, 3
     * publish level, -1 nothing pending.
     */
    private int pendingTarget = -1;

    /**
     * keyNavDialog must be a BarcodeInfoParent, otherwise the cast throws ClassCastException. The
     * dialog is built and shown from the constructor.
     */
    public BarcodeInfoDialog(Frame frame, KeyNavDialog keyNavDialog, boolean modal,
                             BarcodeDataSource ds) {
        super(frame, modal);
        this.parentDialog = keyNavDialog;
        // The cast must succeed before initialize runs, because buildControls reads stored history
        // through appSystem.
        this.appSystem = ((BarcodeInfoParent)keyNavDialog).getAppSystem();
        this.dataSource = ds;
        setTitle("公文二维条码信息");
        initialize();
    }

    private void initialize() {
        buildControls();
        // init receives the yPos left by buildControls as the layout height, so the controls must
        // be built first.
        dialogIndex = init(dialogIndex, 400, yPos);
        modeFlags |= 4;
        registerOpen();
        // For a modal dialog this call returns only after the dialog is closed, so the constructor
        // returns late too.
        show();
    }

    /**
     * Lays out one row per field with a fixed step of 23 pixels. Required rows get a "*" label at
     * x=4, and every field starts at x=16 plus the widest label width, so the columns line up.
     * Initial values come from fieldValues[0..13] in slot order.
     */
    private void buildControls() {
        int xPos = 4;
        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);

        // w3 sizes the label column of the right-hand secrecy-period field, so it only needs the
        // two short labels.
        int w1 = fm.stringWidth("条码编号(N):");
        int w2 = fm.stringWidth("保密期限(E):");

        int w3 = Math.max(w1, w2);
        // w1 is reset and becomes the widest of all row labels; every left-column field is placed
        // at 16 + w1.
        w1 = fm.stringWidth("条码版本标识(V):");
        w1 = Math.max(w1, fm.stringWidth("发文单位(S):"));
        w1 = Math.max(w1, fm.stringWidth("文种或刊名(C):"));
        w1 = Math.max(w1, fm.stringWidth("文号或期号(M):"));
        w1 = Math.max(w1, fm.stringWidth("主送单位(I):"));
        w1 = Math.max(w1, fm.stringWidth("文件标题(H):"));
        w1 = Math.max(w1, fm.stringWidth("秘密等级(R):"));
        w1 = Math.max(w1, fm.stringWidth("紧急程度:"));
        w1 = Math.max(w1, fm.stringWidth("成文日期(F):"));
        w1 = Math.max(w1, fm.stringWidth("发布层次(P):"));
        w1 = Math.max(w1, fm.stringWidth("条码制作单位(A):"));
        w1 = Math.max(w1, fm.stringWidth("条码制作日期(T):"));

        w1 = Math.max(w1, fm.stringWidth("自定义字段(U):"));
        // The fixed indices below assume this array has at least 14 entries.
        String[] fieldValues = dataSource.getFieldValues();

        basePanel = new BasePanel("公文字段表(带 * 字段为必填项)", 400, 403, null);
        basePanel.added(contentPanel, 0, 0);

        // Leaves room for the panel's title line before the first row.
        yPos += 20;

        versionTextfield = new SymbolFreeTextField(fieldValues[0], 80);
        MnemonicLabel versionLabel = new MnemonicLabel("条码版本标识(V):", 'v');
        MnemonicLabel requiredLabel = new MnemonicLabel("*");
        requiredLabel.layoutIn(basePanel, xPos, yPos);
        versionTextfield.addWithLabel(basePanel, 16, yPos, versionLabel, w1, this);
        versionTextfield.setEditable(false);

        yPos += 23;

        // Stored entries are appended after those already in memory, then the current value is
        // moved to the front, so it becomes the first suggestion.
        loadBarcodeHistory();
        pushHistory(barcodeNumberHistory, fieldValues[1], 20);

        barcodeNumberComboB = new AutoCompleteComboBox(barcodeNumberHistory, 280);
        barcodeNumberComboB.setEditable(true);
        requiredLabel = new MnemonicLabel("*");
        requiredLabel.layoutIn(basePanel, xPos, yPos);
        MnemonicLabel barcodeNumberLabel = new MnemonicLabel("条码编号(N):", 'n');
        barcodeNumberComboB.attachWithAction(basePanel, 16, yPos, barcodeNumberLabel, w1, this);
        // Selecting the incoming value puts it in the editor even when it was only just added to
        // the history.
        barcodeNumberComboB.setSelectedItem(fieldValues[1]);
        InputField barcodeNumberInput = (InputField)barcodeNumberComboB.getEditor();
        barcodeNumberInput.setColumns(20);

        yPos += 23;

        loadIssuerHistory();
        pushHistory(issuerHistory, fieldValues[2], 5);

        issuerComboBox = new AutoCompleteComboBox(issuerHistory, 280);
        issuerComboBox.setEditable(true);
        MnemonicLabel issuerLabel = new MnemonicLabel("发文单位(S):", 's');
        requiredLabel = new MnemonicLabel("*");
        requiredLabel.layoutIn(basePanel, xPos, yPos);
        issuerComboBox.attachWithAction(basePanel, 16, yPos, issuerLabel, w1, this);
        issuerComboBox.setSelectedItem(fieldValues[2]);
        InputField issuerInput = (InputField)issuerComboBox.getEditor();
        issuerInput.setColumns(40);

        yPos += 23;

        docTypeField = new SymbolFreeTextField(fieldValues[3], 280);
        MnemonicLabel docTypeLabel = new MnemonicLabel("文种或刊名(C):", 'c');
        docTypeField.addWithLabel(basePanel, 16, yPos, docTypeLabel, w1, this);
        docTypeField.setColumns(30);

        yPos += 23;

        docNumberField = new SymbolFreeTextField(fieldValues[4], 280);
        MnemonicLabel docNumberLabel = new MnemonicLabel("文号或期号(M):", 'm');
        requiredLabel = new MnemonicLabel("*");
        requiredLabel.layoutIn(basePanel, xPos, yPos);
        docNumberField.addWithLabel(basePanel, 16, yPos, docNumberLabel, w1, this);
        docNumberField.setColumns(30);

        yPos += 23;

        loadRecipientHistory();
        pushHistory(recipientHistory, fieldValues[5], 5);

        recipientComboBox = new AutoCompleteComboBox(recipientHistory, 280);
        recipientComboBox.setEditable(true);
        MnemonicLabel recipientLabel = new MnemonicLabel("主送单位(I):", 'i');
        recipientComboBox.attachWithAction(basePanel, 16, yPos, recipientLabel, w1, this);
        recipientComboBox.setSelectedItem(fieldValues[5]);
        InputField recipientInput = (InputField)recipientComboBox.getEditor();
        recipientInput.setColumns(40);

        yPos += 23;

        // The title field is a taller multi-line area (48 pixels), so the next row is placed 51
        // pixels lower instead of 23.
        titleField = new SymbolFreeTextItem(fieldValues[6], 280, 48, true);
        MnemonicLabel titleLabel = new MnemonicLabel("文件标题(H):", 'h');
        titleField.addWithLabel(basePanel, 16, yPos, titleLabel, w1, this);
        titleField.setColumns(150);
        //  保密等级  -  保密期限
        splitSecrecyLevel(fieldValues[7]);
        // fieldValues[7] holds level and period as one string, for example "秘密十年"; it is split
        // first so each part can go into its own widget.
        yPos += 51;
        secrecyComboBox = new AutoCompleteComboBox(secrecyLevelNames, 80);
        MnemonicLabel secrecyLabel = new MnemonicLabel("秘密等级(R):", 'r');
        requiredLabel = new MnemonicLabel("*");
        requiredLabel.layoutIn(basePanel, xPos, yPos);
        secrecyComboBox.attachWithAction(basePanel, 16, yPos, secrecyLabel, w1, this);
        secrecyComboBox.setSelectedItem(secrecyLevel);

        secrecyPeriodField = new SymbolFreeTextField(secrecyPeriod, 100);
        // Right-aligned: 400 panel width minus the label width, the 100-pixel field and an 8-pixel
        // margin.
        secrecyPeriodField.addWithLabel(basePanel, 400 - w3 - 100 - 8, yPos,
                            new MnemonicLabel("保密期限(E):", 'e'), w3, this);

        // With no secrecy level a period is meaningless, so the field starts disabled, just as
        // actionPerformed does for index 0.
        if (secrecyLevel.equals("无")) {
            secrecyPeriodField.setEnabled(false);
        }
        secrecyPeriodField.setColumns(12);
        //  电报类别  -  紧急程度
        splitDispatchType(fieldValues[8]);
        // fieldValues[8] joins the dispatch kind and its urgency, for example "电报特急";
        // splitDispatchType sets dispatchType and urgencyValue from it.
        yPos += 23;

        MnemonicLabel urgencyLabel = new MnemonicLabel("紧急程度:");
        requiredLabel = new MnemonicLabel("*");
        requiredLabel.layoutIn(basePanel, xPos, yPos);
        urgencyLabel.layoutIn(basePanel, 16, yPos);

        // Each kind has its own urgency list because the telegram priorities differ from the
        // document ones; only the list of the selected kind stays enabled.
        documentRadio = new RadioIconButton("公文(D)", true, 'D');
        documentRadio.placeIn(basePanel, 16 + w1, yPos);
        documentUrgencyComboBox = new AutoCompleteComboBox(urgencyNames, 60);
        documentUrgencyComboBox.attachAt(basePanel, 40 + w1 + fm.stringWidth("公文(D)") + 6, yPos);
        documentUrgencyComboBox.setSelectedIndex(0);
        telegramRadio = new RadioIconButton("电报(G)", false, 'G');
        telegramRadio.placeIn(basePanel, 400 - w3 - 8 - 60, yPos);
        telegramUrgencyComboBox = new AutoCompleteComboBox(telegramPriorityNames, 60);
        telegramUrgencyComboBox.attachAt(basePanel, 332, yPos);
        telegramUrgencyComboBox.setSelectedIndex(0);
        telegramUrgencyComboBox.setEnabled(false);

        // The group reports changes to selected(), which moves the enabled state between the two
        // urgency boxes.
        dispatchTypeGroup = new RadioGroup(new RadioIconButton[] {documentRadio, telegramRadio}, this, this);
        dispatchTypeGroup.selectIndex(dispatchType);
        documentUrgencyComboBox.setEnabled(dispatchType == 0);
        telegramUrgencyComboBox.setEnabled(dispatchType == 1);
        if (dispatchType == 0) {
            // urgencyValue must be one of urgencyNames here, or one of telegramPriorityNames in
            // the else branch, for the selection to match an entry.
            documentUrgencyComboBox.setSelectedItem(urgencyValue);
        } else {
            telegramUrgencyComboBox.setSelectedItem(urgencyValue);
        }

        yPos += 23;

        issueDateField = new DateField(true);
        ComponentUtil2.addPreferred(issueDateField, basePanel, 16 + w1, yPos, 150, 20);
        requiredLabel = new MnemonicLabel("*");
        requiredLabel.layoutIn(basePanel, xPos, yPos);
        MnemonicLabel issueDateLabel = new MnemonicLabel("成文日期(F):", 'f');
        issueDateLabel.layoutIn(basePanel, 16, yPos);
        issueDateLabel.assignLabelFor(issueDateField);
        issueDateField.setEditable(true);
        onItemAdded(issueDateField, 102);
        // The date text is set first, then the matching item is looked up and made the only entry
        // of the item list. collectFieldValues reads the date back as item 0 of that list.
        issueDateField.setText(fieldValues[9]);
        FieldItem item = issueDateField.findItem(fieldValues[9]);
        FieldItem[] newItems = new FieldItem[] {item};
        issueDateField.setItemList(new FieldItemList(newItems));

        yPos += 23;

        publishLevelComboBox = new AutoCompleteComboBox(publishLevelNames, 150);
        publishLevelComboBox.setEditable(true);
        MnemonicLabel publishLevelLabel = new MnemonicLabel("发布层次(P):", 'p');
        publishLevelComboBox.attachWithAction(basePanel, 16, yPos, publishLevelLabel, w1, this);
        ((InputField)publishLevelComboBox.getEditor()).setText(fieldValues[10]);
        ((InputField)publishLevelComboBox.getEditor()).setColumns(8);
        // Both the editor text and the selection are set because the value may not be one of the
        // predefined publishLevelNames.
        publishLevelComboBox.setSelectedItem(fieldValues[10]);

        yPos += 23;

        producerField = new SymbolFreeTextField(fieldValues[11], 280);
        requiredLabel = new MnemonicLabel("*");
        requiredLabel.layoutIn(basePanel, xPos, yPos);
        MnemonicLabel producerLabel = new MnemonicLabel("条码制作单位(A):", 'a');
        producerField.addWithLabel(basePanel, 16, yPos, producerLabel, w1, this);
        producerField.setColumns(20);

        yPos += 23;

        barcodeDateField = new DateField(true);
        ComponentUtil2.addPreferred(barcodeDateField, basePanel, 16 + w1, yPos, 150, 20);
        requiredLabel = new MnemonicLabel("*");
        requiredLabel.layoutIn(basePanel, xPos, yPos);
        MnemonicLabel barcodeDateLabel = new MnemonicLabel("条码制作日期(T):", 't');
        barcodeDateLabel.layoutIn(basePanel, 16, yPos);
        barcodeDateLabel.assignLabelFor(barcodeDateField);
        barcodeDateField.setEditable(true);
        onItemAdded(barcodeDateField, 116);
        barcodeDateField.setText(fieldValues[12]);
        item = barcodeDateField.findItem(fieldValues[12]);
        newItems = new FieldItem[] {item};
        barcodeDateField.setItemList(new FieldItemList(newItems));

        yPos += 23;

        customField = new SymbolFreeTextItem(fieldValues[13], 280, 48, true);
        MnemonicLabel customLabel = new MnemonicLabel("自定义字段(U):", 'u');
        customField.addWithLabel(basePanel, 16, yPos, customLabel, w1, this);
        customField.setColumns(110);

        // Leaves room for the two-line custom field before the button row.
        yPos += 63;

        // OK and Cancel are stored in the inherited defaultButton and altButton, which
        // actionPerformed tells apart by reference.
        defaultsButton = new PushButton("默认(L)...", 'l', contentPanel, 2, yPos,
                                          fm.stringWidth("默认(L)...") +
                                          16, this);
        defaultButton = new PushButton("确定", contentPanel, 245, yPos, this);
        altButton = new PushButton("取消", contentPanel, 323, yPos, this);

        yPos += 30;

        // Listeners are attached only after every widget exists, so no event can reach a field
        // that is still null.
        addListeners();
    }

    /**
     * Splits the combined level+period string. A one-character string or "无" becomes the level
     * with an empty period. Otherwise the first two characters are the level, because each of the
     * three level names is two characters long and the fallback is also 2. Example: "绝密三十年" gives
     * level "绝密" and period "三十年".
     */
    private void splitSecrecyLevel(String levelString) {
        int secrecyEnd = 2;
        int len = levelString.length();
        if (len == 1 || levelString.equals("无")) {
            secrecyLevel = levelString;
            secrecyPeriod = "";
        } else {
            if (levelString.indexOf("秘密") != -1) {
                secrecyEnd = "秘密".length();
            } else if (levelString.indexOf("机密") != -1) {
                secrecyEnd = "机密".length();
            } else if (levelString.indexOf("绝密") != -1) {
                secrecyEnd = "绝密".length();
            }
            secrecyLevel = levelString.substring(0, secrecyEnd);
            secrecyPeriod = levelString.substring(secrecyEnd, len);
        }
    }

    /**
     * 40 is the char code of '(', so index is the position of the bracket in the radio label,
     * which is 2 here. The leading two characters of typeValue decide the kind: "公文急件" gives 0
     * with urgency "急件", and anything else gives 1. The rest of the string after the two
     * characters is the urgency.
     */
    private void splitDispatchType(String typeValue) {
        int index;
        int len = typeValue.length();
        index = "公文(D)".indexOf(40);
        if (index == -1) {
            index = 2;
        }
        dispatchType = typeValue.substring(0, index).equals("公文(D)".substring(0, index))
                        ? 0 : 1;
        if (dispatchType == 0) {
            urgencyValue = typeValue.substring(index, len);
        } else {
            // Recomputed for the telegram label; it also yields 2, so the urgency is the same
            // suffix as in the document branch.
            index = "电报(G)".indexOf(40);
            if (index == -1) {
                index = 2;
            }
            urgencyValue = typeValue.substring(index, len);
        }
    }

    /**
     * OK and Cancel are registered here besides any listener passed at construction. The four
     * combo editors get document listeners so insertUpdate can clean pasted text.
     */
    private void addListeners() {
        addWindowListener(this);
        defaultsButton.addActionListener(this);
        secrecyComboBox.addActionListener(this);
        altButton.addActionListener(this);
        defaultButton.addActionListener(this);
        ((InputField)barcodeNumberComboB.getEditor()).getTextDocument().addDocumentChangeListener(this);
        ((InputField)issuerComboBox.getEditor()).getTextDocument().addDocumentChangeListener(this);
        ((InputField)recipientComboBox.getEditor()).getTextDocument().addDocumentChangeListener(this);
        ((InputField)publishLevelComboBox.getEditor()).getTextDocument().addDocumentChangeListener(this);
    }

    /**
     * Handles the secrecy combo box and the two submit buttons; Cancel is not matched here.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Picking a level sets a default period (index 1 "一年", 2 "二十年", 3 "三十年"). Index 0 ("无")
        // clears and disables the field. This replaces any period the user typed earlier.
        if (source == secrecyComboBox) {
            int index = secrecyComboBox.getSelectedIndex();
            if (index == 0) {
                secrecyPeriodField.setEnabled(false);
                secrecyPeriodField.setText("");
            } else if (index == 1) {
                secrecyPeriodField.setEnabled(true);
                secrecyPeriodField.setText("一年");
            } else if (index == 2) {
                secrecyPeriodField.setEnabled(true);
                secrecyPeriodField.setText("二十年");
            } else {
                secrecyPeriodField.setEnabled(true);
                secrecyPeriodField.setText("三十年");
            }
            return;
        }
        // The defaults button runs the same collect-and-validate steps as OK. It then asks through
        // a message dialog, and only on answer 0 stores the field labels as defaults; the dialog
        // stays open.
        if (source == defaultsButton) {
            barcodeNumber = dataSource.getBarcodeNumber();
            collectFieldValues();
            // validateFields returns true when a check failed, so the negation means "all fields
            // valid".
            if (!validateFields()) {
                saveHistory();
                if (MessageDialog.showErrorCode("q50994") == 0) {
                    writeFieldValues();
                }
            }
        } else if (source == defaultButton) {
            // OK path, in order: record the history, hand the filled data source to the parent,
            // persist the histories, close, and show the parent again.
            barcodeNumber = dataSource.getBarcodeNumber();
            collectFieldValues();
            if (!validateFields()) {
                saveHistory();
                ((BarcodeInfoParent)parentDialog).applyBarcodeData(dataSource);
                writeHistoryLists();
                close();
                parentDialog.setVisible(true);
            }
        }
    }

    /**
     * Records the submitted values in the static history lists. Any list still over its cap (20,
     * 5, 5) is cut to its first entries, and the field is replaced by a new Vector.
     */
    private void saveHistory() {
        int length;
        // Each value is read back from the data source, so collectFieldValues must have run first.
        pushHistory(barcodeNumberHistory, dataSource.getBarcodeNumber(), 20);
        length = barcodeNumberHistory.size();
        if (length > 20) {
            barcodeNumberHistory = new Vector(barcodeNumberHistory.subList(0, 20));
        }
        pushHistory(issuerHistory, dataSource.getIssuer(), 5);
        length = issuerHistory.size();
        if (length > 5) {
            issuerHistory = new Vector(issuerHistory.subList(0, 5));
        }
        pushHistory(recipientHistory, dataSource.getRecipient(), 5);
        length = recipientHistory.size();
        if (length > 5) {
            recipientHistory = new Vector(recipientHistory.subList(0, 5));
        }
    }

    /**
     * 201 is WindowEvent.WINDOW_CLOSING, so closing from the window frame also brings the parent
     * dialog back.
     */
    @Override
    protected void processWindowEvent(WindowEvent windowEvent) {
        super.processWindowEvent(windowEvent);
        if (windowEvent.getID() == 201) {
            parentDialog.setVisible(true);
        }
    }


    /**
     * Keeps exactly one urgency combo box enabled, the one for the chosen dispatch kind.
     */
    public void selected(RadioGroup radioGroup, int index) {
        if (radioGroup.equals(dispatchTypeGroup)) {
            documentUrgencyComboBox.setEnabled(index == 0);
            telegramUrgencyComboBox.setEnabled(index == 1);
        }
    }

    /**
     * Returns true on failure, the reverse of checkFieldValue. Each field from index 1 is checked
     * in turn; slot 0 is skipped because the pre-increment runs before the first test. On the
     * first failing field, focus moves to it and the method stops. If all pass, the byte lengths
     * of every slot, 0 included, are summed and must not exceed 500.
     */
    private boolean validateFields() {
        String[] fieldValues = dataSource.getAllFieldValues();
        int num = 0, len = fieldValues.length;
        int i = 0;
        while (true) {
            ++i;
            if (i < len) {
                if (checkFieldValue(fieldValues[i], i)) {
                    continue;
                }
                // 非法字段 焦点定位到对应的字段
                focusField(i);
                return true;
            } else {
                break;
            }
        }

        for (int aLen = 0; aLen < len; aLen++) {
            // On UTF-8 the string is encoded as ISO-8859-1, which gives one byte per char, so this
            // counts characters. On other default encodings it counts the bytes of the platform
            // encoding.
            if (System.getProperties().getProperty("file.encoding").equals("UTF-8")) {
                String temp = fieldValues[aLen];
                try {
                    num += temp.getBytes("ISO-8859-1").length;
                } catch (UnsupportedEncodingException unsupportedEncodingException) {}
            } else {
                num += fieldValues[aLen].getBytes().length;
            }
        }
        // 超出最大长度
        if (num > 500) {
            // The 500 limit applies to all fields together, apart from the per-field limits in
            // checkFieldValue.
            MessageDialog.showErrorCode("w10968");
            return true;
        }
        return false;
    }

    /**
     * Slots 8, 9 and 12 (dispatch/urgency and the two dates) have no case, so focus stays where it
     * is; checkFieldValue never fails for them anyway. Slot 7 focuses the period field because
     * only the period is free text.
     */
    private void focusField(int index) {
        switch (index) {
            case 1:
                InputField barcodeInput =
                    (InputField)barcodeNumberComboB.getEditor();
                barcodeInput.requestFocus();
                return;
            case 2:
                ((InputField)issuerComboBox.getEditor()).requestFocus();
                return;
            case 3:
                docTypeField.requestFocus();
                return;
            case 4:
                docNumberField.requestFocus();
                return;
            case 5:
                ((InputField)recipientComboBox.getEditor()).requestFocusInWindow();
                return;
            case 6:
                titleField.requestFocus();
                return;
            case 7:
                secrecyPeriodField.requestFocus();
                return;
            case 10:
                ((InputField)publishLevelComboBox.getEditor()).requestFocus();
                return;
            case 11:
                producerField.requestFocus();
                return;
            case 13:
                customField.requestFocus();
                return;
        }
    }

    /**
     * Copies every widget into data-source slots 1 to 13 in the same order as fieldNames. Slot 0,
     * the read-only version, is not written. For the editable combo boxes the editor text is
     * taken, so typed values not in the list are kept.
     */
    private void collectFieldValues() {
        InputField editor;
        String typeName = "", urgency = "", text = null;
        // 条码编号
        editor = (InputField)barcodeNumberComboB.getEditor();
        // Editor text is used instead of getSelectedItem, which may still hold the previous entry
        // while the user types.
        text = editor.getText();
        dataSource.setFieldValue(1, text);
        // 发文单位
        editor = (InputField)issuerComboBox.getEditor();
        text = editor.getText();
        dataSource.setFieldValue(2, text);
        // 文种
        dataSource.setFieldValue(3, docTypeField.getText());
        // 文号
        dataSource.setFieldValue(4, docNumberField.getText());
        // 主送单位
        editor = (InputField)recipientComboBox.getEditor();
        text = editor.getText();
        dataSource.setFieldValue(5, text);
        // 文件标题
        dataSource.setFieldValue(6, titleField.getText());
        // 秘密等级 保密期限
        text = (String)secrecyComboBox.getSelectedItem();
        // Rebuilds the combined form that splitSecrecyLevel parses, for example "机密" + "二十年"
        // becomes "机密二十年".
        dataSource.setFieldValue(7, text.concat(secrecyPeriodField.getText()));
        // 电报或公文信息
        if (dispatchTypeGroup.getSelectedIndex() == 0) {
            // The same '(' search as in splitDispatchType, so the stored prefix is "公文" or "电报"
            // without the mnemonic. Example: document with "特急" is stored as "公文特急".
            int index = "公文(D)".indexOf(40);
            if (index == -1) {
                index = 2;
            }
            typeName = "公文(D)".substring(0, index);
            urgency = (String)documentUrgencyComboBox.getSelectedItem();
        } else {
            int index = "电报(G)".indexOf(40);
            if (index == -1) {
                index = 2;
            }
            typeName = "电报(G)".substring(0, index);
            urgency = (String)telegramUrgencyComboBox.getSelectedItem();
        }
        dataSource.setFieldValue(8, typeName.concat(urgency));
        // 成文日期
        FieldItem fieldItem = issueDateField.getItemList().getItem(0);
        // The date comes from the item list set up in buildControls, not from the field's text.
        text = fieldItem.getValue();
        dataSource.setFieldValue(9, text);
        // 发布层次
        editor = (InputField)publishLevelComboBox.getEditor();
        text = editor.getText();
        dataSource.setFieldValue(10, text);
        // 条码制作单位
        dataSource.setFieldValue(11, producerField.getText());
        // 条码制作日期
        fieldItem = barcodeDateField.getItemList().getItem(0);
        text = fieldItem.getValue();
        dataSource.setFieldValue(12, text);
        // 自定义字段
        dataSource.setFieldValue(13, customField.getText());
    }

    /**
     * Moves item to the front of the list, keeping at most maxSize entries. A matching entry is
     * searched from the end and removed. Then, if the list is still at or over the cap, one entry
     * is dropped from the end. Example with max 3: ["A","B","C"] plus "B" gives ["B","A","C"];
     * plus "D" gives ["D","A","B"].
     */
    private void pushHistory(Vector historyVector, String item, int maxSize) {
        int size = historyVector.size();
        if (size != 0) {
            int i = size - 1;
            while (i > -1) {
                if (item.equals((String)historyVector.get(i))) {
                    historyVector.removeElementAt(i);
                    break;
                }
                --i;
            }
        }

        // Only one entry is removed per call, so a longer loaded list can stay over the cap;
        // saveHistory trims such lists afterwards.
        if ((size = historyVector.size()) >= maxSize) {
            historyVector.remove(size - 1);
        }

        historyVector.add(0, item);
    }

    // 检测该字段是否合法
    private boolean checkFieldValue(Object item, int index) {
        // Returns false after showing a message when the value breaks its slot's rule; true means
        // accepted. Lengths are counted as in validateFields: characters on UTF-8, platform bytes
        // otherwise.
        int length = 0;

        // A null value counts as length 0, so required slots report it as empty and optional slots
        // accept it.
        if (item == null) {
            length = 0;
        } else if (System.getProperties().getProperty("file.encoding").equals("UTF-8")) {
            try {
                length = ((String)item).getBytes("ISO-8859-1").length;
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            length = ((String)item).getBytes().length;
        }
        // 文种，主送单位，文件标题，自定义字段，可以是空的
        if (index == 3 || index == 5 || index == 6 || index == 13) {
            // Optional slots accept an empty value before any other check.
            if (length == 0) {
                return true;
            }
        }
        // 检测重复性
        if (index == 1 && barcodeNumberHistory.contains(item)
                && !((InputField)barcodeNumberComboB.getEditor()).getText().equals(barcodeNumber)) {
            // A barcode number already in the history that differs from the current one prompts
            // the user. Answer 0 accepts it and skips the length checks below; any other answer
            // fails the field.
            if (MessageDialog.showMessageWithFlags(this, "w51401", 2097152) == 0) {
                return true;
            } else {
                return false;
            }
        }

        // Per-slot limits (min–max): 1 barcode number 8–20, 2 issuer 2–40, 3 type ≤30, 4 number
        // 1–30, 5 recipient ≤40, 6 title ≤150, 7 secrecy ≤16, 10 publish level ≤8, 11 producer
        // 2–20, 13 custom ≤110. Slots 0, 8, 9 and 12 always pass.
        switch (index) {
            case 0:
                return true;
            // An empty required value gets the message naming the field from fieldNames; a
            // non-empty value that is too short gets the minimum-length message.
            case 1:
                if (length > 20) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(20),
                            "");
                    return false;
                }
                if (length < 8) {
                    if (length == 0) {
                        MessageDialog.showTitledMessage("w10971",
                                fieldNames[index],
                                "");
                        return false;
                    } else {
                        MessageDialog.showTitledMessageIn(this, "w10970",
                                String.valueOf(8), "");
                        return false;
                    }
                }
                return true;
            case 2:
                if (length > 40) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(40),
                            "");
                    return false;
                }
                if (length < 2) {
                    if (length == 0) {
                        MessageDialog.showTitledMessage("w10971",
                                fieldNames[index],
                                "");
                        return false;
                    } else {
                        MessageDialog.showTitledMessageIn(this, "w10970",
                                String.valueOf(2), "");
                        return false;
                    }
                }
                return true;
            case 3:
                if (length > 30) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(30),
                            "");
                    return false;
                } else
                    return true;
            case 4:
                if (length > 30) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(30),
                            "");
                    return false;
                }
                if (length < 1) {
                    if (length == 0) {
                        MessageDialog.showTitledMessage("w10971",
                                fieldNames[index],
                                "");
                        return false;
                    } else {
                        MessageDialog.showTitledMessageIn(this, "w10970",
                                String.valueOf(1), "");
                        return false;
                    }
                }
                return true;
            case 5:
                if (length > 40) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(40),
                            "");
                    return false;
                } else
                    return true;
            case 6:
                if (length > 150) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(150),
                            "");
                    return false;
                } else
                    return true;
            // The limit covers the combined level and period, for example "秘密" (2) plus up to 14
            // period characters.
            case 7:
                if (length > 16) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(12),
                            "");
                    return false;
                } else
                    return true;
            // Dispatch/urgency and the dates come from fixed lists and date fields, so they are
            // not length-checked.
            case 8:
                    return true;
            case 9:
                    return true;
            case 10:
                if (length > 8) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(8),
                            "");
                    return false;
                } else
                    return true;
            case 11:
                if (length > 20) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(20),
                            "");
                    return false;
                }
                if (length < 2) {
                    if (length == 0) {
                        MessageDialog.showTitledMessage("w10971",
                                fieldNames[index],
                                "");
                        return false;
                    } else {
                        MessageDialog.showTitledMessageIn(this, "w10970",
                                String.valueOf(2), "");
                        return false;
                    }
                }
                return true;
            case 12:
                    return true;
            case 13:
                if (length > 110) {
                    MessageDialog.showTitledMessageIn(this, "w10969",
                            String.valueOf(110),
                            "");
                    return false;
                } else
                    return true;
        }
        return true;
    }

    /**
     * Releases the dialog's listeners and widget references. The four document listeners are
     * removed only while their combo box is still set, and each combo box is nulled afterwards.
     */
    @Override
    protected void extraAction() {
        defaultsButton.removeActionListener(this);
        removeWindowListener(this);
        dispatchTypeGroup = null;
        basePanel = null;
        telegramRadio = null;
        documentRadio = null;
        dispatchTypeGroup = null;
        producerField = null;
        secrecyPeriodField = null;
        docNumberField = null;
        docTypeField = null;
        versionTextfield = null;
        if (barcodeNumberComboB != null) {
            ((InputField)barcodeNumberComboB.getEditor()).getTextDocument().removeDocumentChangeListener(this);
            barcodeNumberComboB = null;
        }
        if (issuerComboBox != null) {
            ((InputField)issuerComboBox.getEditor()).getTextDocument().removeDocumentChangeListener(this);
            issuerComboBox = null;
        }
        if (recipientComboBox != null) {
            ((InputField)recipientComboBox.getEditor()).getTextDocument().removeDocumentChangeListener(this);
            recipientComboBox = null;
        }
        if (publishLevelComboBox != null) {
            ((InputField)publishLevelComboBox.getEditor()).getTextDocument().removeDocumentChangeListener(this);
            publishLevelComboBox = null;
        }
        telegramUrgencyComboBox = null;
        documentUrgencyComboBox = null;
        secrecyComboBox = null;
        customField = null;
        titleField = null;
        barcodeDateField = null;
        issueDateField = null;
        defaultsButton = null;
    }

    /**
     * Stores the data source's fourteen field labels under keys 1 to 14 of the same (0, 82) group
     * that holds the histories in keys 15 to 17.
     */
    private void writeFieldValues() {
        appSystem.getDoorManager().storeValue(0, 82, 1, dataSource.getFieldLabel(0));
        appSystem.getDoorManager().storeValue(0, 82, 2, dataSource.getFieldLabel(1));
        appSystem.getDoorManager().storeValue(0, 82, 3, dataSource.getFieldLabel(2));
        appSystem.getDoorManager().storeValue(0, 82, 4, dataSource.getFieldLabel(3));
        appSystem.getDoorManager().storeValue(0, 82, 5, dataSource.getFieldLabel(4));
        appSystem.getDoorManager().storeValue(0, 82, 6, dataSource.getFieldLabel(5));
        appSystem.getDoorManager().storeValue(0, 82, 7, dataSource.getFieldLabel(6));
        appSystem.getDoorManager().storeValue(0, 82, 8, dataSource.getFieldLabel(7));
        appSystem.getDoorManager().storeValue(0, 82, 9, dataSource.getFieldLabel(8));
        appSystem.getDoorManager().storeValue(0, 82, 10, dataSource.getFieldLabel(9));
        appSystem.getDoorManager().storeValue(0, 82, 11, dataSource.getFieldLabel(10));
        appSystem.getDoorManager().storeValue(0, 82, 12, dataSource.getFieldLabel(11));
        appSystem.getDoorManager().storeValue(0, 82, 13, dataSource.getFieldLabel(12));
        appSystem.getDoorManager().storeValue(0, 82, 14, dataSource.getFieldLabel(13));
    }


    /**
     * The keys written here are the ones the load methods read: 15 issuer, 16 recipient, 17
     * barcode number.
     */
    private void writeHistoryLists() {
        appSystem.getDoorManager().storeValue(0, 82, 15, issuerHistory);
        appSystem.getDoorManager().storeValue(0, 82, 16, recipientHistory);
        appSystem.getDoorManager().storeValue(0, 82, 17, barcodeNumberHistory);
    }

    // 发文单位历史记录(最大保存条数为5)
    private void loadIssuerHistory() {
        // Appends stored entries in their stored order and skips any already in memory. No cap is
        // applied here; pushHistory and saveHistory trim later.
        Object obj = appSystem.getDoorManager().loadValue(0, 82, 15);
        if (obj != null) {
            Vector v = (Vector)obj;
            int i = 0, size = v.size();
            while (i < size) {
                String item = (String)v.get(i);
                if (!issuerHistory.contains(item)) {
                    issuerHistory.addElement((String)v.get(i));
                }
                ++i;
            }
        }
    }

    // 主送单位历史记录(最大保存条数为5)
    private void loadRecipientHistory() {
        Object obj = appSystem.getDoorManager().loadValue(0, 82, 16);
        if (obj != null) {
            Vector v = (Vector)obj;
            int i = 0, size = v.size();
            while (i < size) {
                String item = (String)v.get(i);
                if (!recipientHistory.contains(item)) {
                    recipientHistory.addElement((String)v.get(i));
                }
                ++i;
            }
        }
    }

    // 条码编号历史记录(最大保存条数为20)
    private void loadBarcodeHistory() {
        Object obj = appSystem.getDoorManager().loadValue(0, 82, 17);
        if (obj != null) {
            Vector v = (Vector)obj;
            int i = 0, size = v.size();
            while (i < size) {
                String item = (String)v.get(i);
                if (!barcodeNumberHistory.contains(item)) {
                    barcodeNumberHistory.addElement((String)v.get(i));
                }
                ++i;
            }
        }
    }

    /**
     * When an edit leaves a '^' in one of the four editors, the editor text is cleaned of every
     * '^' and '|' and the change is deferred to run(). Text without '^' is left as it is, even if
     * it contains '|'. Example: "A^B|C" becomes "ABC".
     */
    public void insertUpdate(DocumentChangeEvent documentChangeEvent) {
        // 条码编号
        if (documentChangeEvent.getDocument() == ((InputField)barcodeNumberComboB.getEditor()).getTextDocument()) {
            pendingText = ((InputField)barcodeNumberComboB.getEditor()).getText();
            // Returning here also skips invokeLater, so text without '^' schedules no rewrite.
            if (pendingText.indexOf("^", 0) == -1) {
                return;
            }
            // The character class matches both '|' and '^'.
            pendingText = pendingText.replaceAll("[\\|^]", "");
            pendingTarget = 0;
        }
        // 发文单位
        if (documentChangeEvent.getDocument() == ((InputField)issuerComboBox.getEditor()).getTextDocument()) {
            pendingText = ((InputField)issuerComboBox.getEditor()).getText();
            if (pendingText.indexOf("^", 0) == -1) {
                return;
            }
            pendingText = pendingText.replaceAll("[\\|^]", "");
            pendingTarget = 1;
        } else
        // 主送单位
        if (documentChangeEvent.getDocument() == ((InputField)recipientComboBox.getEditor()).getTextDocument()) {
            pendingText = ((InputField)recipientComboBox.getEditor()).getText();
            if (pendingText.indexOf("^", 0) == -1) {
                return;
            }
            pendingText = pendingText.replaceAll("[\\|^]", "");
            pendingTarget = 2;
        } else
        // 发布层次
        if (documentChangeEvent.getDocument() == ((InputField)publishLevelComboBox.getEditor()).getTextDocument()) {
            pendingText = ((InputField)publishLevelComboBox.getEditor()).getText();
            if (pendingText.indexOf("^", 0) == -1) {
                return;
            }
            pendingText = pendingText.replaceAll("[\\|^]", "");
            pendingTarget = 3;
        }
        // The rewrite is deferred so it happens after the current change notification has
        // finished; run() then writes into the editor selected by pendingTarget.
        SwingUtilities.invokeLater(this);
    }


    /**
     * Deleting text cannot add a '^', so removals need no cleanup.
     */
    public void removeUpdate(DocumentChangeEvent documentChangeEvent) {
    }


    public void changedUpdate(DocumentChangeEvent documentChangeEvent) {
    }

    public void updateStructure(DocumentChangeEvent documentChangeEvent) {
    }

    /**
     * Writes the cleaned text into the target editor and clears the target. The setText call fires
     * insertUpdate again, but the text no longer contains '^', so no second run is scheduled.
     */
    public void run() {
        if (pendingTarget == 0) {
            ((InputField)barcodeNumberComboB.getEditor()).setText(pendingText);
        }
        // This chain is separate from the barcode check, but pendingTarget holds a single value,
        // so at most one editor is written.
        if (pendingTarget == 1) {
            ((InputField)issuerComboBox.getEditor()).setText(pendingText);
        } else if (pendingTarget == 2) {
            ((InputField)recipientComboBox.getEditor()).setText(pendingText);
        } else if (pendingTarget == 3) {
            ((InputField)publishLevelComboBox.getEditor()).setText(pendingText);
        }
        pendingTarget = -1;
    }


    public void windowOpened(WindowEvent windowEvent) {
    }


    public void windowClosing(WindowEvent windowEvent) {
    }


    public void windowClosed(WindowEvent windowEvent) {
    }


    public void windowIconified(WindowEvent windowEvent) {
    }


    public void windowDeiconified(WindowEvent windowEvent) {
    }

    /**
     * Only activation from another window updates the parent's state, and only when the parent is
     * a BarcodeInfoParent; it then gets the default view from AppLookup.
     */
    public void windowActivated(WindowEvent windowEvent) {
        if ((windowEvent.getOppositeWindow() != null) &&
                (parentDialog instanceof BarcodeInfoParent)) {
            ((BarcodeInfoParent)parentDialog).setState(AppLookup.defaultView(appSystem));
        }
    }

    public void windowDeactivated(WindowEvent windowEvent) {
    }
}
