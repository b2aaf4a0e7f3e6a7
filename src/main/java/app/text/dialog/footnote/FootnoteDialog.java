/*
 * Builds and runs the footnote/endnote settings dialog. It seeds note type, positions, number
 * format, custom mark, start number, numbering mode and apply scope from an optional options list.
 * On Insert or Apply it writes the chosen values into a list and passes that list to a
 * CommandHandler. Two int arrays hold the footnote and endnote values, and the note-type radios
 * swap which array feeds the shared format, start and numbering controls, while saveSettings
 * copies control values back into the active one. A listening flag mutes combo events during
 * programmatic changes, and the dirty and ready flags decide when Apply becomes enabled.
 */
package app.text.dialog.footnote;

import app.format.number.NumberFormatter;
import b.g.format.NumberParser;
import app.sheet.util.LengthUnits;
import app.model.note.NoteTypes;
import app.dialog.symbol.SymbolDialog;
import app.command.CommandHandler;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioIconButton;
import app.ui.NumberSpinner;
import app.ui.InputField;
import app.ui.GroupTitleLabel;
import app.ui.PushButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ThemeManager;

import emo.commonkit.font.FontUtil;
import emo.commonkit.font.FontMapper;
import app.system.MessageDialog;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own Runnable so that UI work posted through SwingUtilities.invokeLater runs in
 * run(), with pendingAction choosing the work.
 */
public class FootnoteDialog extends KeyNavDialog implements ActionListener, SelectionListener, Runnable, DocumentChangeListener, ChangeListener, FocusListener {
    /**
     * Numbering mode labels are continuous, restart each section and restart each page. The
     * per-page entry at index 2 is only offered while footnotes are selected, so the combo starts
     * from the two-entry list.
     */
    final String[] numberingModes;
    final String[] numberingModesNoPage;
    /**
     * Shared across instances: it is handed to init and replaced with its result each time a
     * dialog is built, so the next dialog starts from it.
     */
    private static int lastState;
    private int dialogWidth;
    private GroupTitleLabel positionPanel;
    private GroupTitleLabel formatPanel;
    private GroupTitleLabel applyPanel;
    private PushButton applyButton;
    /**
     * Footnote values are held as {format code, start number, numbering-mode index}, and
     * endnoteSettings has the same layout. When options are supplied, both fields are the arrays
     * taken from that list, and saveSettings writes into them in place.
     */
    int[] footnoteSettings;
    int[] endnoteSettings;
    private PushButton convertButton;
    private RadioIconButton footnoteCheck;
    private RadioIconButton endnoteCheck;
    private RadioGroup noteTypeGroup;
    private AutoCompleteComboBox positionCombo;
    private AutoCompleteComboBox endPositionCombo;
    private AutoCompleteComboBox applyScopeCombo;
    private InputField markField;
    private PushButton symbolButton;
    private AutoCompleteComboBox formatCombo;
    private DefaultComboBoxModel formatModel;
    private AutoCompleteComboBox numberingCombo;
    private NumberSpinner startSpinner;
    private int scopeType;
    private Object[] scopeNames;
    private int[] scopeValues;
    /**
     * 0 while footnotes are the active type and 1 for endnotes; it is set from options and by
     * selected().
     */
    private int mode;
    /**
     * Read from options. A value of 1 disables the footnote radio when the dialog opens on
     * endnotes, and 2 disables the endnote radio when it opens on footnotes.
     */
    private int lockState;
    /**
     * 1 while the custom mark field holds text or after a symbol insert, and 0 when the field is
     * empty. collectSettings sends the mark font only when it is 1.
     */
    private int markState;
    /**
     * Chooses what run() does: 0 focuses the endnote radio, 1 focuses the mark field, 2 places the
     * mark caret, 3 restores Apply's enabled state, and -1 does nothing.
     */
    private int pendingAction;
    private int caretPos;
    /**
     * The input list read by buildControls and loadScopeOptions, and later the output list filled
     * by collectSettings and handed to noteHost. The two layouts use different indices.
     */
    private List options;
    private CommandHandler noteHost;
    /**
     * When false, the next combo or spinner change only sets it back to true instead of enabling
     * Apply, so one programmatic change is not taken as a user edit.
     */
    private boolean ready;
    private boolean savedApplyEnabled;
    private Frame parentFrame;
    /**
     * Cleared around programmatic selection changes so that actionPerformed ignores the combo
     * events they cause. Without this, a numbering-combo change would reset the start number to 1
     * and mark the dialog dirty.
     */
    private boolean listening;
    private int convertMode;
    /**
     * False only right after a symbol is inserted into the mark; updateMarkState sets it true
     * again on any later edit. The Convert button reads it to decide whether to pass -1.
     */
    private boolean markPristine;
    private boolean restoreCaret;
    /**
     * The mark-field selection is captured when the field loses focus, so a symbol chosen after
     * clicking the Symbol button replaces exactly that range.
     */
    private int selStart;
    private int selEnd;
    /**
     * Set once any setting differs from its loaded value and never cleared. Combo changes enable
     * Apply only while it is true.
     */
    private boolean dirty;
    /**
     * Position indices loaded from options. A combo change marks the dialog dirty only when its
     * selection differs from these; initialNumberingIndex is compared with the end-position combo.
     */
    private int initialPosIndex;
    private int initialNumberingIndex;
    /**
     * Number format code of the active note type; maxValueFor turns it into the start spinner's
     * maximum.
     */
    private byte numberCode;
    /**
     * Static flag that is reset on each build and set when a symbol is put into the mark field, so
     * it stays readable after the dialog closes.
     */
    public static boolean symbolInserted;

    /**
     * Builds a dialog without an options list. The scope offers this section or the whole
     * document, the settings keep their defaults, and noteHost stays null, so Insert and Apply
     * call no handler.
     */
    public FootnoteDialog(Frame frame, boolean modal) {
        super(frame, modal);
        this.numberingModes = new String[]{"连续编号", "每节重新编号", "每页重新编号"};
        this.numberingModesNoPage = new String[]{"连续编号", "每节重新编号"};
        this.footnoteSettings = new int[]{0, 4, 0};
        this.endnoteSettings = new int[]{4, 8, 0};
        this.pendingAction = -1;
        this.ready = true;
        this.listening = true;
        this.markPristine = true;
        this.initialNumberingIndex = 1;
        this.setTitle("脚注和尾注");
        this.buildDialog();
    }

    /**
     * options carries the initial state and later receives the result, and host receives that list
     * on Insert or Apply. The last argument is not read.
     */
    public FootnoteDialog(Frame frame, boolean modal, List options, CommandHandler host, int unused) {
        super(frame, modal);
        this.numberingModes = new String[]{"连续编号", "每节重新编号", "每页重新编号"};
        this.numberingModesNoPage = new String[]{"连续编号", "每节重新编号"};
        this.footnoteSettings = new int[]{0, 4, 0};
        this.endnoteSettings = new int[]{4, 8, 0};
        this.pendingAction = -1;
        this.ready = true;
        this.listening = true;
        this.markPristine = true;
        this.initialNumberingIndex = 1;
        this.setTitle("脚注和尾注");
        this.parentFrame = frame;
        this.options = options;
        this.noteHost = host;
        this.buildDialog();
    }

    /**
     * Scope options must be loaded first because buildControls builds the apply-scope combo from
     * scopeNames. show() comes last, so a modal dialog's constructor returns only after the dialog
     * is closed.
     */
    private void buildDialog() {
        this.loadScopeOptions();
        this.buildControls();
        this.show();
    }

    private void buildControls() {
        int margin = 8;
        FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);
        // Widths follow the rendered labels. Labels get the widest text plus 8 px but never less
        // than a radio label plus 28 px, buttons are at least 74 px, and a combo spans one button,
        // an 8 px gap and a 60 px field. Example: a widest label of 90 px and radio text of 50 px
        // give labelWidth 98, buttonWidth 74, comboWidth 142 and dialogWidth max(8+98+142, 236) =
        // 248.
        int checkWidth = 28 + Math.max(metrics.stringWidth("脚注(F):"), metrics.stringWidth("尾注(E):"));
        int labelWidth = Math.max(Math.max(Math.max(metrics.stringWidth("编号格式(N):"), metrics.stringWidth("自定义标记(U):")), Math.max(Math.max(metrics.stringWidth("起始编号(S):"), metrics.stringWidth("编号方式(M):")), metrics.stringWidth("将更改应用于(P):"))) + 8, checkWidth);
        int fieldWidth = 60;
        int buttonWidth = Math.max(Math.max(metrics.stringWidth("符号(Y)..."), metrics.stringWidth("转换(C)...")) + 8, 74);
        int comboWidth = buttonWidth + 8 + fieldWidth + 0;
        this.dialogWidth = Math.max(margin + labelWidth + comboWidth, 236);
        this.positionPanel = new GroupTitleLabel("位置", this.dialogWidth);
        this.positionPanel.added(this.contentPanel, 0, 0);
        this.footnoteCheck = new RadioIconButton("脚注(F):", true, 'F');
        this.footnoteCheck.placeIn(this.contentPanel, margin, this.positionPanel.getY() + 20);
        String[] positions = new String[]{"页面底端", "文字下方"};
        this.positionCombo = new AutoCompleteComboBox(positions, comboWidth);
        this.positionCombo.attachWithAction(this.contentPanel, margin + labelWidth, this.footnoteCheck.getY(), null, labelWidth, this);
        this.positionCombo.addActionListener(this);
        this.endnoteCheck = new RadioIconButton("尾注(E):", false, 'E');
        this.endnoteCheck.placeIn(this.contentPanel, margin, this.footnoteCheck.getY() + 20 + 3);
        // Grouping the two radios routes changes to selected(), which swaps the shared controls
        // between the two settings arrays.
        this.noteTypeGroup = new RadioGroup(new RadioIconButton[]{this.footnoteCheck, this.endnoteCheck}, this, this);
        String[] endPositions = new String[]{"节的结尾", "文档结尾"};
        this.endPositionCombo = new AutoCompleteComboBox(endPositions, comboWidth);
        this.endPositionCombo.attachWithAction(this.contentPanel, margin + labelWidth, this.endnoteCheck.getY(), null, labelWidth, this);
        this.endPositionCombo.addActionListener(this);
        this.convertButton = new PushButton("转换(C)...", 'c');
        this.convertButton.added(this.contentPanel, this.dialogWidth - 74, this.endnoteCheck.getY() + 20 + 3, buttonWidth, this);
        this.convertButton.addActionListener(this);
        this.formatPanel = new GroupTitleLabel("格式", this.dialogWidth);
        this.formatPanel.added(this.contentPanel, 0, this.convertButton.getY() + 22);
        this.formatModel = new DefaultComboBoxModel();

        int index;
        // Combo indices follow the order of NoteTypes.NUMBER_FORMATS, which indexToCode and
        // codeToIndex rely on to convert between a selection and a format code.
        for(index = 0; index < NoteTypes.NUMBER_FORMATS.length; ++index) {
            this.formatModel.addElement(NumberFormatter.getFormatName(NoteTypes.NUMBER_FORMATS[index]));
        }

        this.formatCombo = new AutoCompleteComboBox(this.formatModel, comboWidth);
        MnemonicLabel formatLabel = new MnemonicLabel("编号格式(N):", 'n');
        this.formatCombo.attachWithAction(this.contentPanel, margin, this.formatPanel.getY() + 20, formatLabel, labelWidth, this);
        this.formatCombo.addActionListener(this);
        Font font = null;

        if (font != null) {
            this.formatCombo.setFont(font);
        }

        this.symbolButton = new PushButton("符号(Y)...", 'y', this.contentPanel, this.dialogWidth - 74, this.formatCombo.getY() + 20 + 3, buttonWidth, this);
        this.symbolButton.addActionListener(this);
        this.markField = new InputField("", fieldWidth);
        // The custom mark is limited to 10 characters. Its document listener drives
        // updateMarkState, and its focus listener records the selection for symbol insertion.
        this.markField.setMaxLength(10);
        this.markField.addWithLabel(this.contentPanel, margin, this.symbolButton.getY(), new MnemonicLabel("自定义标记(U):", 'u'), labelWidth, this);
        this.markField.getTextDocument().addDocumentChangeListener(this);
        this.markField.addFocusListener(this);
        this.startSpinner = new NumberSpinner(1, 1, fieldWidth);
        this.startSpinner.setIntegerOnly(true);
        this.startSpinner.addWithLabel(this.contentPanel, margin, this.markField.getY() + 20 + 3, new MnemonicLabel("起始编号(S):", 's'), labelWidth, this);
        this.startSpinner.setIncrement(1.0);
        // Spinner changes go to stateChanged, which the listening flag does not mute.
        this.startSpinner.addChangeListener(this);
        // The combo starts with the two modes that have no per-page entry; the footnote path below
        // adds that entry.
        this.numberingCombo = new AutoCompleteComboBox(this.numberingModesNoPage, comboWidth);
        this.numberingCombo.attachWithAction(this.contentPanel, margin, this.startSpinner.getY() + 20 + 3, new MnemonicLabel("编号方式(M):", 'm'), labelWidth, this);
        this.numberingCombo.addActionListener(this);
        this.applyPanel = new GroupTitleLabel("应用更改", this.dialogWidth);
        this.applyPanel.added(this.contentPanel, 0, this.numberingCombo.getY() + 20 + 6);
        this.applyScopeCombo = new AutoCompleteComboBox(this.scopeNames, comboWidth);
        MnemonicLabel scopeLabel = new MnemonicLabel("将更改应用于(P):", 'p');
        this.applyScopeCombo.attachWithAction(this.contentPanel, margin, this.applyPanel.getY() + 20, scopeLabel, labelWidth, this);
        // collectSettings maps the selected index through scopeValues to get the scope code it
        // sends.
        this.applyScopeCombo.setSelectedIndex(0);
        this.applyScopeCombo.addActionListener(this);
        GroupTitleLabel separator = new GroupTitleLabel("", this.dialogWidth - margin);
        separator.added(this.contentPanel, margin, this.applyScopeCombo.getY() + 20);
        int buttonY = separator.getY() + 20 + 8;
        // The buttons sit 28 px below the separator and are 22 px tall, which sets the dialog
        // height.
        int dialogHeight = buttonY + 22;
        this.applyButton = new PushButton("应用(A)", 'a');
        this.applyButton.added(this.contentPanel, this.dialogWidth - 74, buttonY, this);
        this.applyButton.addActionListener(this);
        this.altButton = new PushButton("取消");
        this.altButton.added(this.contentPanel, this.dialogWidth - 74 - 74 - 7, buttonY, this);
        this.defaultButton = new PushButton("插入(I)", 'i');
        this.defaultButton.added(this.contentPanel, this.dialogWidth - 74 - 74 - 7 - 74 - 7, buttonY, this);
        this.defaultButton.addActionListener(this);
        lastState = this.init(lastState, this.dialogWidth, dialogHeight);
        // The options layout read here is: 0 note kind (null keeps mode 0), 1 lock state, 2
        // footnote position index, 3 end position index, 4 and 5 the settings arrays, 7 whether
        // Convert is enabled, 8 convert mode, and 9 and 10 the optional mark text and font name.
        // Entry 6 is read by loadScopeOptions.
        if (this.options != null) {
            Integer noteKind = (Integer)this.options.get(0);
            if (noteKind != null) {
                this.mode = noteKind;
            }

            this.lockState = (Integer)this.options.get(1);
            // Muted so that these selections are not treated as edits and the loaded indices stay
            // the baseline for dirty checks.
            this.listening = false;
            this.initialPosIndex = (Integer)this.options.get(2);
            this.initialNumberingIndex = (Integer)this.options.get(3);
            this.positionCombo.setSelectedIndex(this.initialPosIndex);
            this.endPositionCombo.setSelectedIndex(this.initialNumberingIndex);
            this.listening = true;
            this.footnoteSettings = (int[])this.options.get(4);
            this.endnoteSettings = (int[])this.options.get(5);
            // endnotes offer no per-page numbering
            if (this.endnoteSettings[2] >= 2) {
                // Index -1 leaves the numbering combo with no selection when the endnote values
                // are shown.
                this.endnoteSettings[2] = -1;
            }

            // Opening on endnotes disables the footnote position and loads the endnote array into
            // the shared controls; the numbering combo keeps only two modes.
            if (this.mode == 1) {
                this.positionCombo.setEnabled(false);
                this.footnoteCheck.setSelected(false);
                this.noteTypeGroup.selectIndex(1);
                if (this.lockState == 1) {
                    this.footnoteCheck.setEnabled(false);
                }

                this.listening = false;
                // The stored value is a format code, not a combo index. codeToIndex returns -1 for
                // a code missing from NUMBER_FORMATS, which leaves the format combo unselected.
                this.numberCode = (byte)this.endnoteSettings[0];
                this.formatCombo.setSelectedIndex(codeToIndex(this.numberCode));
                this.startSpinner.setValue(this.endnoteSettings[1]);
                this.startSpinner.setLimit(1.0, this.maxValueFor(this.numberCode), true, false, 1.0);
                this.numberingCombo.setSelectedIndex(this.endnoteSettings[2]);
                this.listening = true;
            } else {
                // Opening on footnotes appends the per-page mode so that a stored mode of 2 can be
                // selected. A stored index beyond the item count gives no selection.
                this.noteTypeGroup.selectIndex(0);
                this.endnoteCheck.setSelected(false);
                if (this.lockState == 2) {
                    this.endnoteCheck.setEnabled(false);
                }

                this.listening = false;
                this.endPositionCombo.setEnabled(false);
                this.numberCode = (byte)this.footnoteSettings[0];
                this.formatCombo.setSelectedIndex(codeToIndex(this.numberCode));
                this.startSpinner.setValue(this.footnoteSettings[1]);
                this.startSpinner.setLimit(1.0, this.maxValueFor(this.numberCode), true, false, 1.0);
                this.numberingCombo.addItem(this.numberingModes[2]);
                if (this.footnoteSettings[2] < this.numberingCombo.getItemCount()) {
                    this.numberingCombo.setSelectedIndex(this.footnoteSettings[2]);
                } else {
                    this.numberingCombo.setSelectedIndex(-1);
                }

                this.listening = true;
            }

            this.convertButton.setEnabled((Integer)this.options.get(7) == 1);
        }

        // Apply starts disabled and only later edits enable it, so nothing is reapplied until
        // something changes.
        this.applyButton.setEnabled(false);
        if (this.options != null) {
            this.convertMode = (Integer)this.options.get(8);
            // Mark text and font are taken only when the list has entries 9 and 10 and both are
            // non-null. The font is created plain at 12 pt from the stored name.
            if (this.options.size() > 9 && this.options.get(9) != null && this.options.get(10) != null) {
                String markText = (String)this.options.get(9);
                Font markFont = FontUtil.createFont((String)this.options.get(10), 0, 12.0F);
                this.markField.setText(markText);
                this.markField.setFont(markFont);
            }
        }

        symbolInserted = false;
    }

    /**
     * Copies the shared controls into the footnote or endnote array and sets dirty when any
     * element changes; it never clears dirty. The start number is raised to at least 1, so a
     * spinner value of 0 is stored as 1. A missing format selection is stored as code -1, and a
     * missing numbering selection as -1.
     */
    private void saveSettings(boolean footnote) {
        byte code = indexToCode((byte)this.formatCombo.getSelectedIndex());
        int start = Math.max((int)this.startSpinner.getValue(), 1);
        int numbering = this.numberingCombo.getSelectedIndex();
        int[] settings;
        if (footnote) {
            settings = this.footnoteSettings;
            if (settings[0] != code) {
                settings[0] = code;
                this.dirty = true;
            }

            if (settings[1] != start) {
                settings[1] = start;
                this.dirty = true;
            }

            if (settings[2] != numbering) {
                settings[2] = numbering;
                this.dirty = true;
            }
        } else {
            settings = this.endnoteSettings;
            if (settings[0] != code) {
                settings[0] = code;
                this.dirty = true;
            }

            if (settings[1] != start) {
                settings[1] = start;
                this.dirty = true;
            }

            if (settings[2] != numbering) {
                settings[2] = numbering;
                this.dirty = true;
            }
        }

    }

    /**
     * Builds the apply-scope labels and the parallel codes that collectSettings sends: 0 this
     * section, 1 whole document, 2 selected text, 3 selected sections. Options entry 6 picks one
     * of five fixed sets; for example, type 4 gives selected text, selected sections and whole
     * document with codes 2, 3 and 1.
     */
    private void loadScopeOptions() {
        if (this.options == null) {
            this.scopeNames = new Object[]{"本节", "整篇文档"};
            this.scopeValues = new int[]{0, 1};
        } else {
            this.scopeType = (Integer)this.options.get(6);
            switch(this.scopeType) {
            case 0:
                this.scopeNames = new Object[]{"整篇文档"};
                this.scopeValues = new int[]{1};
                break;
            case 1:
                this.scopeNames = new Object[]{"本节", "整篇文档"};
                this.scopeValues = new int[]{0, 1};
                break;
            case 2:
                this.scopeNames = new Object[]{"所选文字", "整篇文档"};
                this.scopeValues = new int[]{2, 1};
                break;
            case 3:
                this.scopeNames = new Object[]{"所选节", "整篇文档"};
                this.scopeValues = new int[]{3, 1};
                break;
            case 4:
                this.scopeNames = new Object[]{"所选文字", "所选节", "整篇文档"};
                this.scopeValues = new int[]{2, 3, 1};
            }
        }

    }

    /**
     * Does the work chosen by pendingAction and is posted through invokeLater so it runs after the
     * current event has been handled. pendingAction is not reset here, so calling run() again
     * repeats the same action.
     */
    public void run() {
        if (this.pendingAction == 0) {
            if (this.endnoteCheck.isSelected()) {
                this.endnoteCheck.requestFocus();
            }
        } else if (this.pendingAction == 1) {
            this.markField.requestFocus();
        } else if (this.pendingAction == 2) {
            this.markField.select(this.caretPos, this.caretPos);
        } else if (this.pendingAction == 3) {
            this.applyButton.setEnabled(this.savedApplyEnabled);
        }

    }

    /**
     * Switching note type saves Apply's enabled state and loads the other settings array into the
     * shared controls with listening muted. It then restores Apply, so the swap itself does not
     * look like an edit. ready is false during the swap, so a spinner event caused by setValue
     * does not enable Apply. The per-page mode is added for footnotes and removed for endnotes.
     */
    public void selected(RadioGroup group, int index) {
        if (group == this.noteTypeGroup) {
            this.savedApplyEnabled = this.applyButton.isEnabled();
            this.ready = false;
            if (index == 0) {
                this.mode = 0;
                this.positionCombo.setEnabled(true);
                this.endPositionCombo.setEnabled(false);
                this.listening = false;
                this.numberCode = (byte)this.footnoteSettings[0];
                this.formatCombo.setSelectedIndex(codeToIndex(this.numberCode));
                this.numberingCombo.addItem(this.numberingModes[2]);
                this.numberingCombo.setSelectedIndex(this.footnoteSettings[2]);
                this.startSpinner.setValue(this.footnoteSettings[1]);
            } else {
                this.mode = 1;
                this.endPositionCombo.setEnabled(true);
                this.positionCombo.setEnabled(false);
                this.listening = false;
                this.numberCode = (byte)this.endnoteSettings[0];
                this.formatCombo.setSelectedIndex(codeToIndex(this.numberCode));
                this.numberingCombo.removeItem(this.numberingModes[2]);
                this.numberingCombo.setSelectedIndex(this.endnoteSettings[2]);
                this.startSpinner.setValue(this.endnoteSettings[1]);
            }

            // The new type's format code sets the upper bound for the start number.
            this.startSpinner.setMaximum(this.maxValueFor(this.numberCode));
            this.listening = true;
            // Recorded so that a later run() would restore the same Apply state; the state is also
            // restored directly below.
            this.pendingAction = 3;
            this.ready = true;
            this.applyButton.setEnabled(this.savedApplyEnabled);
        }

    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this.convertButton) {
            NoteConvertDialog convertDialog;
            // A non-blank mark that came from a symbol insert passes -1, which opens the convert
            // dialog with every choice disabled. Otherwise the stored convert mode picks the
            // preset.
            if (this.markField.getText().trim().length() >= 1 && !this.markPristine) {
                convertDialog = new NoteConvertDialog(this, true, -1, this.noteHost);
            } else {
                convertDialog = new NoteConvertDialog(this, true, this.convertMode, this.noteHost);
            }

            // The convert dialog is modal, so its result is known here. Confirming it relabels the
            // Cancel button as Close.
            if (convertDialog.isConfirmed()) {
                this.altButton.setText("关闭");
            }

            this.defaultButton.requestFocus();
        } else if (source == this.defaultButton) {
            // A custom mark is required while markState is 1. If it is missing, the message is
            // shown and focus returns to the mark field.
            if (markState == 1 && markField.getText().length() < 1) {
                MessageDialog.showMessage(this, "c10541");
                this.markField.requestFocus();
            } else {
                // validateInput returns true when it rejects the start number, so Insert goes
                // ahead only on false. The dialog closes first, then the active type is saved, the
                // output list is built, and the list is sent to the handler with 19 and 5.
                if (!validateInput()) {
                    this.close();
                    this.saveSettings(this.footnoteCheck.isSelected());
                    this.collectSettings();
                    if (this.noteHost != null) {
                        this.noteHost.applyProperty(this.options, 19, 5);
                    }
                }

            }
        } else {
            int length;
            String symbols;
            // Chosen symbols replace the mark selection recorded on focus loss. Example: text "ab"
            // with selection 1..1 and symbol "*" becomes "a*b", and the caret is later placed at
            // 2.
            if (source == this.symbolButton) {
                SymbolDialog symbolDialog = new SymbolDialog(this.parentFrame, true);
                if (symbolDialog.isConfirmed()) {
                    symbols = symbolDialog.getSymbols();
                    if (symbols.length() > 0) {
                        if (this.markState == 0) {
                            this.markState = 1;
                        }

                        String text = this.markField.getText();
                        String fontName = symbolDialog.getSymbolFontName();
                        Font symbolFont = FontUtil.createFont(fontName, 0, 12.0F);
                        if (FontMapper.isSymbolFontName(fontName)) {
                            // shift symbol-font characters into the U+F000 range
                            char[] chars = symbols.toCharArray();
                            // Example: a symbol-font character 0x41 becomes 0xF041.
                            length = chars.length;
                            char[] shifted = new char[length];

                            for(int i = 0; i < length; ++i) {
                                shifted[i] = (char)(chars[i] + 61440);
                            }

                            symbols = new String(shifted);
                        }

                        symbols = text.substring(0, this.selStart).concat(symbols).concat(text.substring(this.selEnd));
                        this.markField.setText(symbols);
                        this.markField.setFont(symbolFont);
                        symbolInserted = true;
                        // Set after setText so that, if the text change reaches updateMarkState
                        // and sets it to true, the inserted symbol still counts as non-pristine.
                        this.markPristine = false;
                        // caretPos is one past the start of the insertion. restoreCaret makes
                        // focusGained post run() with action 2 to place the caret there.
                        this.caretPos = this.selStart + 1;
                        this.restoreCaret = true;
                        this.markField.requestFocus();
                    }
                }
            } else {
                if (source == this.applyButton) {
                    // Apply validates, builds the output list and sends it with 19 and 6. The
                    // dialog closes only when a handler exists.
                    if (!this.validateInput()) {
                        this.collectSettings();
                        if (this.noteHost != null) {
                            this.noteHost.applyProperty(this.options, 19, 6);
                            this.close();
                        }
                    }
                } else if ((source == this.formatCombo || source == this.numberingCombo || source == this.endPositionCombo || source == this.positionCombo || source == this.applyScopeCombo) && this.listening) {
                    // Combo edits count only while listening, and any numbering-mode change
                    // restarts the numbering at 1.
                    if (source == this.numberingCombo) {
                        this.startSpinner.setValue(1.0);
                    }

                    // Position combos do not feed the settings arrays, so they mark the dialog
                    // dirty by comparing with the loaded indices.
                    if (!this.dirty) {
                        if (source == this.positionCombo) {
                            if (this.initialPosIndex != this.positionCombo.getSelectedIndex()) {
                                this.dirty = true;
                            }
                        } else if (source == this.endPositionCombo && this.initialNumberingIndex != this.endPositionCombo.getSelectedIndex()) {
                            this.dirty = true;
                        }
                    }

                    this.saveSettings(this.footnoteCheck.isSelected());
                    // Apply is enabled only for a real edit. When ready was false, the event is
                    // used up by setting ready back to true.
                    if (this.ready && !this.applyButton.isEnabled() && this.dirty) {
                        this.applyButton.setEnabled(true);
                    } else {
                        this.ready = true;
                    }

                    // A new format can change the allowed range; for example, code 9 caps the
                    // start number at 116.
                    if (source == this.formatCombo) {
                        this.numberCode = indexToCode((byte)this.formatCombo.getSelectedIndex());
                        this.startSpinner.setMaximum(this.maxValueFor(this.numberCode));
                    }
                }
            }

        }
    }

    /**
     * Returns true when the start number is rejected, after a message is shown. It is rejected
     * when empty, when it contains a decimal point, or when it lies outside 1 to the format's
     * maximum, and callers act only on false.
     */
    private boolean validateInput() {
        String text = this.startSpinner.getTextField().getText().trim();
        if (text.length() < 1) {
            MessageDialog.showErrorCode("w10326");
            return true;
        } else {
            return this.checkRange(text, 1, this.maxValueFor(this.numberCode));
        }
    }

    /**
     * Upper bound for the start number by format code. For example, codes 1, 2, 10, 11 and 16
     * allow 32767, codes 28 to 30 allow 10, and any unlisted code allows 16383.
     */
    private int maxValueFor(byte code) {
        switch(code) {
        case 0:
        case 14:
        case 34:
        case 35:
        case 38:
        case 39:
            return 16383;
        case 1:
        case 2:
        case 10:
        case 11:
        case 16:
            return 32767;
        case 3:
        case 4:
            return 1014;
        case 9:
            return 116;
        case 28:
        case 29:
        case 30:
            return 10;
        case 31:
            return 12;
        default:
            return 16383;
        }
    }

    /**
     * Normalizes the text, parses it, and rejects values outside min..max or text containing '.'
     * (character 46). A rejection shows the range message, selects and focuses the spinner text,
     * and returns true. Example: with format code 31, "13" is rejected because the maximum is 12.
     */
    private boolean checkRange(String text, int min, int max) {
        text = LengthUnits.normalize(text);
        int value = NumberParser.parseInt(text);
        if (value < min || value > max || text.indexOf(46) > -1) {
            MessageDialog.showTitledMessage("w10569", LengthUnits.rangeText(min, max), "");
            this.startSpinner.getTextField().selectAll();
            this.startSpinner.getTextField().requestFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills the list handed to noteHost: 0 note kind, 1 position index, 2 end position index, 3
     * and 4 the settings arrays, 5 mark text or null, 6 mark font name or null, 7 scope code.
     * List.add with an index inserts, so these entries take positions 0 to 7 and any entries
     * already in the list move behind them.
     */
    private void collectSettings() {
        if (this.options == null) {
            this.options = new Vector(9);
        }

        this.options.add(0, new Integer(this.mode == 1 ? 1 : 0));
        this.options.add(1, new Integer(this.positionCombo.getSelectedIndex()));
        this.options.add(2, new Integer(this.endPositionCombo.getSelectedIndex()));
        this.options.add(3, this.footnoteSettings);
        this.options.add(4, this.endnoteSettings);
        // An enabled format combo means numbered marks, so null is sent; otherwise the mark text
        // is sent.
        if (this.formatCombo.isEnabled()) {
            this.options.add(5, null);
        } else {
            this.options.add(5, this.markField.getText());
        }

        if (this.markState == 1) {
            this.options.add(6, this.markField.getFont().getFontName());
        } else {
            this.options.add(6, null);
        }

        // The combo index is mapped through scopeValues; for example, index 0 in the
        // selected-text/document set sends code 2.
        this.options.add(7, new Integer(this.scopeValues[this.applyScopeCombo.getSelectedIndex()]));
    }

    /**
     * NoteConvertDialog calls this after a conversion to preset the next convert dialog.
     */
    protected void setConvertMode(int convertMode) {
        this.convertMode = convertMode;
    }

    /**
     * Any text in the mark switches to custom marks: the format and start controls are disabled
     * and markState becomes 1. Clearing the text restores them, and every call resets
     * markPristine.
     */
    private void updateMarkState() {
        this.markPristine = true;
        if (this.markField.getText().length() == 0) {
            this.formatCombo.setEnabled(true);
            this.startSpinner.setEnabled(true);
            this.markState = 0;
        } else {
            this.markState = 1;
            this.formatCombo.setEnabled(false);
            this.startSpinner.setEnabled(false);
        }

    }

    /**
     * Each document event, whatever its kind, re-evaluates the mark state.
     */
    public void updateStructure(DocumentChangeEvent event) {
        this.updateMarkState();
    }

    public void changedUpdate(DocumentChangeEvent event) {
        this.updateMarkState();
    }

    public void insertUpdate(DocumentChangeEvent event) {
        this.updateMarkState();
    }

    public void removeUpdate(DocumentChangeEvent event) {
        this.updateMarkState();
    }

    /**
     * Spinner edits save the settings and enable Apply without a dirty check. When ready is false,
     * one event is used up instead.
     */
    public void stateChanged(ChangeEvent event) {
        if (event.getSource() == this.startSpinner) {
            this.saveSettings(this.footnoteCheck.isSelected());
            if (this.ready) {
                this.applyButton.setEnabled(true);
            } else {
                this.ready = true;
            }
        }

    }

    /**
     * Runs the dialog without options. The theme is installed first because the controls read its
     * default font while they are laid out.
     */
    public static void main(String[] args) {
        ThemeManager.installDefaults(-1);
        new FootnoteDialog(null, false);
    }

    /**
     * Maps a combo index to its NUMBER_FORMATS code. -1 (no selection) passes through, and an
     * index past the table gives code 0.
     */
    private static byte indexToCode(byte index) {
        if (index == -1) {
            return index;
        } else {
            byte position = index;
            int count = NoteTypes.NUMBER_FORMATS.length;
            return position >= 0 && position < count ? NoteTypes.NUMBER_FORMATS[position] : 0;
        }
    }

    /**
     * Searches the table linearly to map a code back to a combo index, and returns -1 when the
     * code is not found.
     */
    private static byte codeToIndex(byte code) {
        int count = NoteTypes.NUMBER_FORMATS.length;

        for(int i = 0; i < count; ++i) {
            if (NoteTypes.NUMBER_FORMATS[i] == code) {
                return (byte)i;
            }
        }

        return -1;
    }

    @Override
    protected void extraAction() {
        // Detaches the action, selection, document and focus listeners registered in
        // buildControls, then drops the control references.
        this.defaultButton.removeActionListener(this);
        this.applyButton.removeActionListener(this);
        this.convertButton.removeActionListener(this);
        this.noteTypeGroup.removeSelectionListener(this);
        this.symbolButton.removeActionListener(this);
        this.applyScopeCombo.removeActionListener(this);
        this.formatCombo.removeActionListener(this);
        this.numberingCombo.removeActionListener(this);
        this.endPositionCombo.removeActionListener(this);
        this.positionCombo.removeActionListener(this);
        this.markField.getTextDocument().removeDocumentChangeListener(this);
        this.markField.removeFocusListener(this);
        this.formatCombo = null;
        this.applyScopeCombo = null;
        this.endPositionCombo = null;
        this.positionCombo = null;
        this.noteTypeGroup = null;
        this.endnoteCheck = null;
        this.footnoteCheck = null;
        this.applyButton = null;
        this.convertButton = null;
        this.symbolButton = null;
        this.numberingCombo = null;
        this.startSpinner = null;
        this.markField = null;
        this.parentFrame = null;
    }

    public void focusGained(FocusEvent event) {
        // Acts only after a symbol insert. Caret placement is deferred through invokeLater so it
        // runs after the focus change has been handled.
        if (event.getSource() == this.markField && this.restoreCaret) {
            this.pendingAction = 2;
            SwingUtilities.invokeLater(this);
            this.restoreCaret = false;
        }

    }

    public void focusLost(FocusEvent event) {
        // Records the selection as focus leaves the field, which happens when the Symbol button is
        // clicked.
        if (event.getSource() == this.markField) {
            this.selStart = (int)this.markField.getSelectionStart();
            this.selEnd = (int)this.markField.getSelectionEnd();
        }

    }
}
