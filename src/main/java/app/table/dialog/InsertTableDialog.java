/*
 * Builds a dialog that gathers a row count, a column count, a fit mode with an optional fixed
 * column width, and a table style, then packs them into an InsertTableSettings. The constructors
 * lay out the controls, fill them from saved or supplied settings, attach listeners and show the
 * dialog. In text mode, loadSettings and later changes to the separator, the delimiter or the
 * column count ask the callback for derived column and row counts. Confirming runs validateInput,
 * then saveSettings, then closes the dialog and passes the settings to the callback. getResult and
 * isConfirmed report the outcome afterwards.
 */
package app.table.dialog;

import app.core.command.handler.CommandHandler;
import app.event.Dismissible;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.doc.util.TableDialogState;
import emo.file.print.UnitConverter;
import app.editor.toolstate.DocumentChange;
import app.table.dialog.InsertTableSettings;
import app.table.style.StyleChooserDialog;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.sheet.util.BooleanConverter;
import app.sheet.util.LengthUnits;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mode 0 inserts an empty table. Mode 1, set only by the constructor that takes an InsertTableSettings,
 * converts text to a table. In mode 1 the separator radios and delimiter field exist and rows are
 * derived from the text. In mode 0 those fields stay null, so every use of them must be guarded by
 * mode.
 */
public class InsertTableDialog extends KeyNavDialog implements ActionListener, ChangeListener, Dismissible, SelectionListener, KeyListener, DocumentChangeListener, Runnable {
    /**
     * Matches the height passed to init; both buttons sit at y 238 inside it.
     */
    private final int dialogHeight = 260;
    /**
     * Computed in buildControls from measured label widths. It sets the init width, the group
     * title widths and every right-aligned x position.
     */
    private int dialogWidth;
    private CommandHandler callback;
    private NumberSpinner columnSpinner;
    private NumberSpinner rowSpinner;
    private NumberSpinner widthSpinner;
    private RadioIconButton fixedWidthCheck;
    private RadioIconButton fitContentCheck;
    private RadioIconButton fitWindowCheck;
    private RadioGroup autoFitGroup;
    private MnemonicLabel styleLabel;
    private PushButton autoFormatButton;
    private IconCheckBox rememberSizeCheck;
    /**
     * Filled from the settings or through setStyleIds. Only element 0 picks the name shown in
     * styleLabel.
     */
    private int[] styleIds;
    private InsertTableSettings styleSetting;
    /**
     * Comes from the layout helper and indexes widthSteps, decimalPlaces and the unit conversions.
     * It must stay between 0 and 4 because those arrays have five entries.
     */
    private int unitIndex;
    /**
     * Limits in display units, converted from 1584 and 18 and rounded to two places. stateChanged
     * snaps the width to minWidth, and validateInput uses maxWidth as the outer bound.
     */
    private float maxWidth;
    private float minWidth;
    /**
     * Zero means no fixed width. saveSettings converts a positive value back out of display units
     * before storing it.
     */
    private float widthValue;
    /**
     * Set once a confirm has passed, so a second press of the default button returns before
     * running validation and the callback again.
     */
    private boolean okPressed;
    /**
     * True while the user is editing the width field by keyboard. It stops stateChanged from
     * snapping or replacing a value that is only half typed.
     */
    private boolean typing;
    private boolean confirmed;
    /**
     * Output of validateInput; actionPerformed stops the confirm when it is true.
     */
    private boolean hasError;
    private int mode;
    private static int dialogHandle = 0;
    /**
     * Last character of the delimiter saved earlier, or "*" when none is saved. saveSettings
     * compares the current delimiter with it before storing.
     */
    private String lastSeparator;
    /**
     * Spinner step and number of decimals for each unit index, read together when widthSpinner is
     * built.
     */
    private double[] widthSteps = new double[]{0.05, 0.1, 1.0, 1.0, 1.0};
    private int[] decimalPlaces = new int[]{2, 2, 1, 2, 2};
    private RadioGroup separatorGroup;
    private RadioIconButton paraMarkCheck;
    private RadioIconButton tabCheck;
    private RadioIconButton commaCheck;
    private RadioIconButton otherCheck;
    private RadioIconButton spaceCheck;
    private InputField delimiterField;
    private AppSystem context;
    /**
     * Set only by the titled constructor. On confirm it receives the row and column counts from
     * the saved settings.
     */
    private app.model.GridSize size;

    /**
     * Mode 0 with no callback, so the caller reads the outcome through getResult.
     */
    public InsertTableDialog(AppSystem context, Frame owner, boolean modal) {
        super(owner, modal);
        this.context = context;
        this.mode = 0;
        this.setTitle("\u63d2\u5165\u8868\u683c");
        this.initDialog();
    }

    /** The presentation's insert table: the dialog with the given title over the main system (the grid size keeps its rows/columns). */
    public InsertTableDialog(Frame owner, boolean modal, String title, app.model.GridSize size) {
        super(owner, modal);
        // The callback stays null here. The mode 0 paths never call it, and actionPerformed checks
        // it for null before use.
        this.context = app.dnd2.OfficeContext.getAppSystem();
        this.mode = 0;
        this.size = size;
        this.setTitle(title);
        this.initDialog();
    }

    public InsertTableDialog(AppSystem context, Frame owner, boolean modal, CommandHandler callback) {
        super(owner, modal);
        this.context = context;
        this.mode = 0;
        this.setTitle("\u63d2\u5165\u8868\u683c");
        this.callback = callback;
        this.initDialog();
    }

    /**
     * The supplied settings take the place of the loaded defaults, because loadSettings only loads
     * when styleSetting is null.
     */
    public InsertTableDialog(AppSystem context, Frame owner, boolean modal, CommandHandler callback, InsertTableSettings styleSetting) {
        super(owner, modal);
        this.context = context;
        this.mode = 1;
        this.setTitle("\u6587\u672c\u8f6c\u6362\u6210\u8868\u683c");
        this.styleSetting = styleSetting;
        this.callback = callback;
        this.initDialog();
    }

    private void initDialog() {
        // unitIndex and the width limits must be known before buildControls, which builds
        // widthSpinner from them.
        this.unitIndex = this.context.getLayoutHelper().getUnitIndex();
        this.minWidth = (float) BooleanConverter.round(LengthUnits.toUnit(18.0F, this.unitIndex), 2.0);
        this.maxWidth = (float) BooleanConverter.round(LengthUnits.toUnit(1584.0F, this.unitIndex), 2.0);
        this.buildControls();
        this.defaultButton = new PushButton("\u786e\u5b9a");
        // Buttons are right-aligned: OK at dialogWidth minus 155 and Cancel at dialogWidth minus
        // 74, both at y 238. They must exist before bindListeners, which attaches to
        // defaultButton.
        this.defaultButton.added(this.contentPanel, this.dialogWidth - 148 - 7, 238, this);
        this.altButton = new PushButton("\u53d6\u6d88");
        this.altButton.added(this.contentPanel, this.dialogWidth - 74, 238);
        // loadSettings runs before bindListeners, so setting the column value here does not reach
        // stateChanged through the column spinner's change listener.
        this.loadSettings();
        this.bindListeners();
        dialogHandle = this.init(dialogHandle, this.dialogWidth, 260);
        this.show();
    }

    private void buildControls() {
        ChartFont chartFont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        int autoFormatWidth = 16 + chartFont.stringWidth("\u81ea\u52a8\u5957\u7528\u683c\u5f0f(A)...");
        // Left column plus the auto-format column. For example, with a caption width of 60, a
        // widest fit label of 120 and an auto-format width of 126, the result is max(2*60+48,
        // 120+36) + 126 = 294.
        int baseWidth = Math.max(2 * chartFont.stringWidth("\u8868\u683c\u6837\u5f0f:") + 48, Math.max(Math.max(chartFont.stringWidth("\u56fa\u5b9a\u5217\u5bbd(W):"), chartFont.stringWidth("\u6839\u636e\u5185\u5bb9\u8c03\u6574\u8868\u683c(F)")), chartFont.stringWidth("\u6839\u636e\u7a97\u53e3\u8c03\u6574\u8868\u683c(D)")) + 20 + 16) + autoFormatWidth;
        int paraColumnWidth = 0;
        int delimiterColumnWidth = 0;
        if (this.mode == 0) {
            // Widened if the remember-size check box label needs more room than baseWidth.
            this.dialogWidth = Math.max(baseWidth, chartFont.stringWidth("\u4e3a\u65b0\u8868\u683c\u8bb0\u5fc6\u6b64\u5c3a\u5bf8(S)") + 20 + 8);
        } else {
            paraColumnWidth = 28 + Math.max(chartFont.stringWidth("\u6bb5\u843d\u6807\u8bb0(P)"), chartFont.stringWidth("\u5236\u8868\u7b26(T)"));
            delimiterColumnWidth = 28 + Math.max(chartFont.stringWidth("\u9017\u53f7(M)"), chartFont.stringWidth("\u5176\u4ed6\u5b57\u7b26(O):"));
            // The three separator columns must fit side by side: the paragraph/tab column, the
            // comma/other column, and the space label plus 20.
            this.dialogWidth = Math.max(baseWidth, paraColumnWidth + delimiterColumnWidth + 16 + chartFont.stringWidth("\u7a7a\u683c(S)") + 20);
        }

        GroupTitleLabel sizeLabel = new GroupTitleLabel("\u8868\u683c\u5c3a\u5bf8", this.dialogWidth);
        sizeLabel.added(this.contentPanel, 0, 0);
        int rowY = 20;
        this.columnSpinner = new NumberSpinner(5, 1, autoFormatWidth);
        this.columnSpinner.setLimit(1.0, 63.0, true, false, 1.0);
        this.columnSpinner.enableCheck();
        // The spinner's right edge lines up with the auto-format button, whose width it shares.
        this.columnSpinner.addWithLabel(this.contentPanel, 8, rowY, new MnemonicLabel("\u5217\u6570(C):", 'c'), this.dialogWidth - 8 - autoFormatWidth, this);
        rowY += 23;
        this.rowSpinner = new NumberSpinner(2, 1, autoFormatWidth);
        this.rowSpinner.setLimit(1.0, 32767.0, true, false, 1.0);
        this.rowSpinner.enableCheck();
        this.rowSpinner.addWithLabel(this.contentPanel, 8, rowY, new MnemonicLabel("\u884c\u6570(R):", 'r'), this.dialogWidth - 8 - autoFormatWidth, this);
        // In text mode the row count is derived from the text through the callback, so the user
        // cannot edit it.
        this.rowSpinner.setEnabled(this.mode == 0);
        rowY += 20;
        GroupTitleLabel autoAdjustLabel = new GroupTitleLabel("\u201c\u81ea\u52a8\u8c03\u6574\u201d\u64cd\u4f5c", this.dialogWidth);
        autoAdjustLabel.added(this.contentPanel, 0, rowY);
        rowY += 20;
        this.widthSpinner = new NumberSpinner(1.0, this.widthSteps[this.unitIndex], autoFormatWidth, this.decimalPlaces[this.unitIndex], LengthUnits.getUnitName(this.unitIndex), this);
        this.widthSpinner.setMaximum(this.maxWidth);
        // The minimum is -1 rather than minWidth, so a value at or below minWidth can reach
        // stateChanged, which then replaces it.
        this.widthSpinner.setMinimum(-1.0);
        this.widthSpinner.addWithLabel(this.contentPanel, this.dialogWidth - autoFormatWidth, rowY, (MnemonicLabel)null, 0, this);
        this.fixedWidthCheck = new RadioIconButton("\u56fa\u5b9a\u5217\u5bbd(W):", true, 'w');
        this.fixedWidthCheck.placeIn(this.contentPanel, 8, rowY);
        rowY += 20;
        this.fitContentCheck = new RadioIconButton("\u6839\u636e\u5185\u5bb9\u8c03\u6574\u8868\u683c(F)", false, 'f');
        this.fitContentCheck.placeIn(this.contentPanel, 8, rowY);
        rowY += 20;
        this.fitWindowCheck = new RadioIconButton("\u6839\u636e\u7a97\u53e3\u8c03\u6574\u8868\u683c(D)", false, 'D');
        this.fitWindowCheck.placeIn(this.contentPanel, 8, rowY);
        // Selected index 0, 1 and 2 follow this array order. The index is stored as the fit mode
        // in InsertTableSettings and restored in loadSettings, so reordering it changes the meaning of
        // saved settings.
        this.autoFitGroup = new RadioGroup(new RadioIconButton[]{this.fixedWidthCheck, this.fitContentCheck, this.fitWindowCheck}, this, this);
        rowY += 23;
        MnemonicLabel styleCaption = new MnemonicLabel("\u8868\u683c\u6837\u5f0f:");
        styleCaption.layoutIn(this.contentPanel, 0, rowY);
        this.autoFormatButton = new PushButton("\u81ea\u52a8\u5957\u7528\u683c\u5f0f(A)...", 'A', this.contentPanel, this.dialogWidth - autoFormatWidth, rowY, autoFormatWidth, this);
        this.styleLabel = new MnemonicLabel("(\u65e0)");
        this.styleLabel.layoutIn(this.contentPanel, styleCaption.getWidth() + 8, styleCaption.getY());
        // Fills the gap between the caption and the auto-format button, keeping 32 pixels of
        // spacing.
        this.styleLabel.setSize(this.dialogWidth - styleCaption.getWidth() - 32 - this.autoFormatButton.getWidth(), 20);
        if (this.mode == 0) {
            this.rememberSizeCheck = new IconCheckBox("\u4e3a\u65b0\u8868\u683c\u8bb0\u5fc6\u6b64\u5c3a\u5bf8(S)", false, 'S', this, this);
            // Only mode 0 creates this check box, so rememberSizeCheck is null in text mode.
            this.rememberSizeCheck.showAt(this.contentPanel, 0, 210);
        } else {
            rowY += 22;
            GroupTitleLabel separatorLabel = new GroupTitleLabel("\u6587\u5b57\u5206\u9694\u4f4d\u7f6e", this.dialogWidth);
            separatorLabel.added(this.contentPanel, 0, rowY);
            rowY += 20;
            this.paraMarkCheck = new RadioIconButton("\u6bb5\u843d\u6807\u8bb0(P)", true, 'P');
            this.tabCheck = new RadioIconButton("\u5236\u8868\u7b26(T)", false, 'T');
            this.commaCheck = new RadioIconButton("\u9017\u53f7(M)", false, 'M');
            this.otherCheck = new RadioIconButton("\u5176\u4ed6\u5b57\u7b26(O):", false, 'O');
            this.spaceCheck = new RadioIconButton("\u7a7a\u683c(S)", false, 'S');
            int secondColumnX = 8 + paraColumnWidth;
            int thirdColumnX = secondColumnX + delimiterColumnWidth;
            this.paraMarkCheck.placeIn(this.contentPanel, 8, rowY);
            this.commaCheck.placeIn(this.contentPanel, secondColumnX, rowY);
            this.spaceCheck.placeIn(this.contentPanel, thirdColumnX, rowY);
            rowY += 22;
            this.tabCheck.placeIn(this.contentPanel, 8, rowY);
            this.otherCheck.placeIn(this.contentPanel, secondColumnX, rowY);
            // Index order 0 to 4 is what the separator switches and setSeparatorType depend on: 0
            // is a newline, 1 a tab, 2 a comma, 3 the last character of delimiterField, and 4 a
            // space.
            this.separatorGroup = new RadioGroup(new RadioIconButton[]{this.paraMarkCheck, this.tabCheck, this.commaCheck, this.otherCheck, this.spaceCheck}, this, this);
            this.delimiterField = new InputField("*", this.spaceCheck.getWidth());
            // Holds at most one character, and every reader takes its last character.
            this.delimiterField.setMaxLength(1);
            this.delimiterField.added(this.contentPanel, thirdColumnX, rowY);
            // Choosing "other" moves focus to the field; the arrow-key listeners on comma and
            // space do the same in keyPressed.
            this.otherCheck.addActionListener(this);
            this.commaCheck.addKeyListener(this);
            this.spaceCheck.addKeyListener(this);
        }

    }

    private void bindListeners() {
        this.defaultButton.addActionListener(this);
        this.columnSpinner.addChangeListener(this);
        if (this.mode == 0) {
            // Guarded by mode because rememberSizeCheck exists only in mode 0.
            this.rememberSizeCheck.addActionListener(this);
        }

        this.autoFormatButton.addActionListener(this);
        this.columnSpinner.getTextField().addTextListener(this);
        this.rowSpinner.getTextField().addTextListener(this);
        this.widthSpinner.getTextField().addKeyListener(this);
        if (this.mode == 1) {
            // delimiterField is null in mode 0, so the document listener is attached only in text
            // mode.
            this.delimiterField.addDocumentChangeListener(this);
        }

    }

    private int maxStringWidth(String[] strings, FontMetrics metrics) {
        int max = 0;

        for(int i = 0; i < strings.length; ++i) {
            int tmp = metrics.stringWidth(strings[i]);
            max = max > tmp ? max : tmp;
        }

        return max;
    }

    public void selected(RadioGroup radioGroup, int selected) {
        if (radioGroup == this.autoFitGroup) {
            // Only the fixed-width choice at index 0 can take a width value.
            this.widthSpinner.setEnabled(selected == 0);
        } else if (radioGroup == this.separatorGroup && this.mode == 1) {
            char delimiter = '\n';
            // Maps the selection to a separator character. For example, index 2 gives ',' and
            // index 3 with the field holding "*" gives '*'. Index 0 or no group keeps the newline.
            switch(this.separatorGroup == null ? 0 : this.separatorGroup.getSelectedIndex()) {
                case 1:
                    delimiter = '\t';
                    break;
                case 2:
                    delimiter = ',';
                    break;
                case 3:
                    String text = this.delimiterField.getText();
                    if (text.length() > 0) {
                        delimiter = text.charAt(text.length() - 1);
                    }
                    break;
                case 4:
                    delimiter = ' ';
            }

            // Column count that the chosen separator yields
            Integer columnCount = (Integer)this.callback.execute(String.valueOf(delimiter), 36, 39);
            this.columnSpinner.setValue((double)columnCount);
            // Rows are computed after the column spinner has the new count, so the row query uses
            // it.
            this.syncRowsFromSeparator();
        }

    }

    public void onTableChanged(DocumentChange change) {
        // OK is enabled only when both count fields contain something other than blanks; a field
        // holding "  " disables it.
        this.defaultButton.setEnabled(this.columnSpinner.getTextField().getText().trim().length() > 0 && this.rowSpinner.getTextField().getText().trim().length() > 0);
    }

    private void validateInput() {
        this.hasError = false;
        // Text mode with "other" chosen requires a delimiter character. The check runs before the
        // width checks and returns early.
        if (this.mode != 0 && this.separatorGroup.getSelectedIndex() == 3 && this.delimiterField.getText().equals("")) {
            MessageDialog.showWarning(this, "w10790");
            this.delimiterField.requestFocus();
            this.hasError = true;
            return;
        }

        String widthText = this.widthSpinner.getTextField().getText().trim();
        // Width is checked only for fixed width, and only when the field holds neither the
        // placeholder text nor nothing; otherwise widthValue becomes 0.
        if (this.autoFitGroup.getSelectedIndex() == 0 && !widthText.equals("\u81ea\u52a8") && widthText.length() != 0) {
            // A value that cannot be read comes back as NaN, which is detected through its string
            // form.
            if (String.valueOf(this.widthSpinner.getValue(true)).trim().equals("NaN")) {
                MessageDialog.showWarning(this, "w10216");
                this.widthSpinner.requestFocus();
                this.widthSpinner.getTextField().selectAll();
                this.hasError = true;
            } else if ((float)BooleanConverter.round(LengthUnits.fromUnit(Math.abs((float)this.widthSpinner.getValue(true)), this.unitIndex), 2.0) < 0.05) {
                this.widthValue = 0.0F;
            } else {
                // First bound is 0 to maxWidth. If that passes, the bound is tightened per column.
                this.hasError = LengthUnits.checkRange(this, this.maxWidth, 0.0F, this.widthSpinner, LengthUnits.getUnitName(this.unitIndex), true);
                this.widthValue = (float)this.widthSpinner.getValue(true);
                if (!this.hasError) {
                    int colCount = (int)this.columnSpinner.getValue();
                    float min = (float)BooleanConverter.round(LengthUnits.toUnit(11.8F, this.unitIndex), 2.0);
                    // The upper bound shrinks with the column count; with 4 columns it is a
                    // quarter of 1578.6 converted into display units and rounded to two places.
                    // widthValue is already set, but hasError still blocks the confirm.
                    float max = (float)BooleanConverter.round(LengthUnits.toUnit(1578.6F, this.unitIndex) / colCount, 2.0);
                    this.hasError = LengthUnits.checkRange(this, max, min, this.widthSpinner, LengthUnits.getUnitName(this.unitIndex), true);
                }
            }
        } else {
            this.widthValue = 0.0F;
        }

    }

    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        if (source == this.widthSpinner) {
            float width = (float)this.widthSpinner.getValue(true);
            if (this.typing) {
                // Returns while keys are being typed, so clamping waits until keyReleased clears
                // the flag.
                return;
            }

            // Going up from at or below minWidth snaps the value to minWidth. Going down shows the
            // placeholder text with the caret at 0, which validateInput reads as no fixed width.
            if (width <= this.minWidth) {
                if (this.widthSpinner.isUp()) {
                    this.widthSpinner.setValue(this.minWidth);
                } else {
                    this.widthSpinner.getTextField().setText("\u81ea\u52a8");
                    this.widthSpinner.getTextField().moveCaretTo(0);
                }
            }
        } else if (source == this.columnSpinner && this.mode == 1) {
            // An empty column field is skipped so the row query is not sent without a column
            // count.
            if (this.columnSpinner.getTextField().getText().trim().length() < 1) {
                return;
            }

            this.syncRowsFromSeparator();
        }

    }

    private void syncRowsFromSeparator() {
        if (this.rowSpinner != null && this.columnSpinner != null) {
            char delimiter = '\n';
            // Uses the same index-to-character mapping as selected, loadSettings and the document
            // listeners; these places must stay in step.
            switch(this.separatorGroup == null ? 0 : this.separatorGroup.getSelectedIndex()) {
                case 1:
                    delimiter = '\t';
                    break;
                case 2:
                    delimiter = ',';
                    break;
                case 3:
                    String text = this.delimiterField.getText();
                    if (text.length() > 0) {
                        delimiter = text.charAt(text.length() - 1);
                    }
                    break;
                case 4:
                    delimiter = ' ';
            }

            // The callback gets a vector holding the separator as a string and then an Integer
            // column count.
            Vector<Object> args = new Vector<>();
            args.add(String.valueOf(delimiter));
            String columnText = this.columnSpinner.getTextField().getText();

            try {
                // The typed text is used first. If it does not parse, for example "3a", the
                // spinner's own value is used instead.
                args.add(Integer.valueOf(columnText));
            } catch (Exception e) {
                args.add((int)this.columnSpinner.getValue());
            }

            // Row count for the separator and column count
            Integer rowCount = (Integer)this.callback.execute(args, 36, 40);
            this.rowSpinner.setValue((double)rowCount);
        }

    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == this.defaultButton) {
            // Blocks a repeated confirm after one has already passed.
            if (this.okPressed) {
                return;
            }

            this.validateInput();
            if (this.hasError) {
                return;
            }

            this.confirmed = true;
            // saveSettings replaces styleSetting with a new object, so the size update, the
            // callback and getResult all see the confirmed values.
            this.saveSettings();
            if (this.size != null) {
                this.size.setRows(this.styleSetting.getRows());
                this.size.setColumns(this.styleSetting.getColumns());
            }
            this.okPressed = true;
            this.close();
            if (this.callback != null) {
                // Called after close(), so the callback runs once the dialog has been dismissed.
                this.callback.execute(this.styleSetting, 36, 0);
            }
        } else if (src == this.autoFormatButton) {
            // The chooser receives the same styleIds array that the label is rebuilt from after a
            // confirmed choice.
            StyleChooserDialog autoFormatDialog = new StyleChooserDialog(this.context, this, true, this.styleIds);
            if (autoFormatDialog.isConfirmed()) {
                this.styleLabel.setText(this.getStyleName());
                this.defaultButton.requestFocus();
            }
        } else if (this.otherCheck != null && src == this.otherCheck) {
            // Focus is requested now and again after pending events through run.
            SwingUtilities.invokeLater(this);
            this.delimiterField.requestFocus();
        }

    }

    private String getStyleName() {
        if (this.styleIds != null) {
            // Only the first id counts. A null array or an id outside 0 to 32 falls back to the
            // same name as id 0.
            switch(this.styleIds[0]) {
                case 0:
                    return "\u8868\u683c\u4e3b\u9898";
                case 1:
                    return "\u5f69\u8272\u578b 1";
                case 2:
                    return "\u5f69\u8272\u578b 2";
                case 3:
                    return "\u5f69\u8272\u578b 3";
                case 4:
                    return "\u5178\u96c5\u578b";
                case 5:
                    return "\u53e4\u5178\u578b 1";
                case 6:
                    return "\u53e4\u5178\u578b 2";
                case 7:
                    return "\u53e4\u5178\u578b 3";
                case 8:
                    return "\u53e4\u5178\u578b 4";
                case 9:
                    return "\u7b80\u660e\u578b 1";
                case 10:
                    return "\u7b80\u660e\u578b 2";
                case 11:
                    return "\u7b80\u660e\u578b 3";
                case 12:
                    return "\u5217\u8868\u578b 1";
                case 13:
                    return "\u5217\u8868\u578b 2";
                case 14:
                    return "\u5217\u8868\u578b 3";
                case 15:
                    return "\u5217\u8868\u578b 4";
                case 16:
                    return "\u5217\u8868\u578b 5";
                case 17:
                    return "\u5217\u8868\u578b 6";
                case 18:
                    return "\u5217\u8868\u578b 7";
                case 19:
                    return "\u6d41\u884c\u578b";
                case 20:
                    return "\u666e\u901a\u8868\u683c";
                case 21:
                    return "\u7ad6\u5217\u578b 1";
                case 22:
                    return "\u7ad6\u5217\u578b 2";
                case 23:
                    return "\u7ad6\u5217\u578b 3";
                case 24:
                    return "\u7f51\u683c\u578b 1";
                case 25:
                    return "\u7f51\u683c\u578b 2";
                case 26:
                    return "\u7f51\u683c\u578b 3";
                case 27:
                    return "\u7f51\u683c\u578b 4";
                case 28:
                    return "\u7f51\u683c\u578b 5";
                case 29:
                    return "\u7f51\u683c\u578b 6";
                case 30:
                    return "\u7f51\u683c\u578b 7";
                case 31:
                    return "\u7f51\u683c\u578b 8";
                case 32:
                    return "\u4e13\u4e1a\u578b";
            }
        }

        return "\u8868\u683c\u4e3b\u9898";
    }

    public void setStyleIds(int[] styleIds) {
        this.styleIds = styleIds;
    }

    public void keyPressed(KeyEvent e) {
        Object source = e.getSource();
        if (source == this.widthSpinner.getTextField()) {
            int keyCode = e.getKeyCode();
            // Arrow up/down, Enter and Alt (AWT key codes 40, 38, 10 and 18) are not counted as
            // typing, so stepping with the arrows still reaches stateChanged.
            if (keyCode != 40 && keyCode != 38 && keyCode != 10 && keyCode != 18) {
                this.typing = true;
            }
        } else if (this.mode == 1) {
            int keyCode = e.getKeyCode();
            // Down or right on comma, or up or left on space, schedules focus for delimiterField
            // through run.
            if (source == this.commaCheck && (keyCode == 40 || keyCode == 39) || source == this.spaceCheck && (keyCode == 38 || keyCode == 37)) {
                SwingUtilities.invokeLater(this);
            }
        }

    }

    public void keyTyped(KeyEvent e) {
        if (e.getSource() == this.widthSpinner.getTextField()) {
            char ch = e.getKeyChar();
            if (ch != '(' && ch != '&' && ch != '\n' && ch != '\u0012') {
                this.typing = true;
            }
        }

    }

    public void keyReleased(KeyEvent e) {
        if (e.getSource() == this.widthSpinner.getTextField()) {
            // Releasing any key ends typing mode, so the next change event is checked normally.
            this.typing = false;
        }

    }

    public void insertUpdate(DocumentChangeEvent e) {
        // Any inserted character selects "other" (index 3), then recomputes the column count from
        // that character and the rows from it.
        if (e.getDocument() == this.delimiterField.getDocument()) {
            String text = this.delimiterField.getText();
            if (text.length() > 0) {
                this.separatorGroup.selectIndex(3);
                char delimiter = text.charAt(text.length() - 1);
                Integer columnCount = (Integer)this.callback.execute(String.valueOf(delimiter), 36, 39);
                this.columnSpinner.setValue((double)columnCount);
                this.syncRowsFromSeparator();
            }
        }

    }

    public void removeUpdate(DocumentChangeEvent e) {
        if (e.getDocument() == this.delimiterField.getDocument()) {
            String text = this.delimiterField.getText();
            // Deleting the only character leaves the text empty, so nothing is recomputed until a
            // new character is typed.
            if (text.length() > 0) {
                this.separatorGroup.selectIndex(3);
                char delimiter = text.charAt(text.length() - 1);
                Integer columnCount = (Integer)this.callback.execute(String.valueOf(delimiter), 36, 39);
                this.columnSpinner.setValue((double)columnCount);
                this.syncRowsFromSeparator();
            }
        }

    }

    public void changedUpdate(DocumentChangeEvent e) {
        if (e.getDocument() == this.delimiterField.getDocument()) {
            String text = this.delimiterField.getText();
            if (text.length() > 0) {
                this.separatorGroup.selectIndex(3);
                char delimiter = text.charAt(text.length() - 1);
                Integer columnCount = (Integer)this.callback.execute(String.valueOf(delimiter), 36, 39);
                this.columnSpinner.setValue((double)columnCount);
                this.syncRowsFromSeparator();
            }
        }

    }

    public void updateStructure(DocumentChangeEvent e) {
    }

    private void loadSettings() {
        if (this.styleSetting == null) {
            // Mode 0 constructors reach here with no settings and load the saved defaults from the
            // context.
            this.styleSetting = InsertTableSettings.load(this.context);
        }

        this.rowSpinner.setValue(this.styleSetting.getRows());
        this.columnSpinner.setValue(this.styleSetting.getColumns());
        int fitMode = this.styleSetting.getFitMode();
        if (fitMode == 0) {
            float tableWidth = this.styleSetting.getTableWidth();
            // A width of zero or less means automatic and is shown as the placeholder text; a
            // positive width is converted into display units and rounded to two places.
            if (tableWidth <= 0.0F) {
                this.widthSpinner.getTextField().setText("\u81ea\u52a8");
                this.widthSpinner.getTextField().moveCaretTo(0);
            } else {
                float displayWidth = (float)BooleanConverter.round(UnitConverter.toDisplayUnit(tableWidth, this.unitIndex), 2.0);
                this.widthSpinner.setValue(displayWidth);
            }
        } else {
            this.widthSpinner.getTextField().setText("\u81ea\u52a8");
            this.widthSpinner.getTextField().moveCaretTo(0);
            // Any fit mode other than fixed width disables the width spinner and shows the
            // placeholder text.
            this.widthSpinner.setEnabled(false);
        }

        this.autoFitGroup.selectIndex(fitMode);
        this.styleIds = this.styleSetting.getStyleIds();
        this.styleLabel.setText(this.getStyleName());
        if (this.mode != 0) {
            byte separator = this.styleSetting.getSeparatorType();
            this.separatorGroup.selectIndex(separator);
            this.lastSeparator = this.styleSetting.getLastSeparator(this.context);
            // Only the last character of the saved delimiter is kept, matching the one-character
            // field; with no saved delimiter it defaults to "*".
            if (this.lastSeparator != null && this.lastSeparator.length() >= 1) {
                this.lastSeparator = this.lastSeparator.substring(this.lastSeparator.length() - 1);
            } else {
                this.lastSeparator = "*";
            }

            this.delimiterField.setText(this.lastSeparator);
            char delimiter = '\n';
            switch(this.separatorGroup.getSelectedIndex()) {
                case 1:
                    delimiter = '\t';
                    break;
                case 2:
                    delimiter = ',';
                    break;
                case 3:
                    String text = this.delimiterField.getText();
                    if (text.length() > 0) {
                        delimiter = text.charAt(text.length() - 1);
                    }
                    break;
                case 4:
                    delimiter = ' ';
            }

            // Asks the callback for the column count of the loaded separator, then derives rows
            // from it.
            Integer columnCount = (Integer)this.callback.execute(String.valueOf(delimiter), 36, 39);
            this.columnSpinner.setValue((double)columnCount);
            this.syncRowsFromSeparator();
        }

    }

    private void saveSettings() {
        // A zero widthValue stays zero. A positive one is read again from the spinner and
        // converted out of display units.
        if (this.widthValue > 0.0F) {
            this.widthValue = (float)BooleanConverter.round(UnitConverter.fromDisplayUnit((float)this.widthSpinner.getValue(true), this.unitIndex), 2.0);
        }

        this.styleSetting = new InsertTableSettings((int)this.rowSpinner.getValue(), (int)this.columnSpinner.getValue(), this.autoFitGroup.getSelectedIndex(), this.widthValue, this.styleIds);
        if (this.mode != 0) {
            int separatorIndex = this.separatorGroup.getSelectedIndex();
            // The delimiter text is stored only for "other"; every separator stores its index as
            // the type.
            if (separatorIndex == 3) {
                String delimiter = this.delimiterField.getText();
                if (delimiter != this.lastSeparator) {
                    InsertTableSettings.saveLastSeparator(this.context, delimiter);
                }

                this.styleSetting.setSeparator(delimiter);
            }

            this.styleSetting.setSeparatorType((byte)separatorIndex);
        } else if (this.rememberSizeCheck != null && this.rememberSizeCheck.isSelected()) {
            this.styleSetting.saveAsDefault(this.context);
        }

        this.styleSetting.setTextToTable(this.mode == 1);
    }

    public InsertTableSettings getResult() {
        // Stays null after a cancel or a failed validation, because confirmed is set only after
        // validateInput passes.
        if (this.confirmed) {
            return this.styleSetting;
        }
        return null;
    }

    @Override
    protected void extraAction() {
        // Runs when the dialog closes and drops its control references. Listener methods read
        // these fields and must not run after this point.
        this.autoFormatButton = null;
        if (this.mode == 0) {
            this.rememberSizeCheck = null;
        } else {
            this.separatorGroup = null;
            this.spaceCheck = null;
            this.otherCheck = null;
            this.commaCheck = null;
            this.tabCheck = null;
            this.paraMarkCheck = null;
        }

        this.widthSpinner = null;
        this.rowSpinner = null;
        this.columnSpinner = null;
        this.autoFitGroup = null;
        this.fitContentCheck = null;
        this.fixedWidthCheck = null;
        this.delimiterField = null;
        this.styleLabel = null;
        TableDialogState.refresh(true);
    }

    public void run() {
        // Run later through SwingUtilities.invokeLater, so this focus request comes after the
        // current event has been handled.
        this.delimiterField.requestFocus();
    }
    // Members that ShapeCommandHandler calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    public boolean isConfirmed() {
        // Both flags are set on the same successful confirm path, so either one marks a confirmed
        // dialog.
        return confirmed || okPressed;
    }
    // (end of the stand-in members)
}
