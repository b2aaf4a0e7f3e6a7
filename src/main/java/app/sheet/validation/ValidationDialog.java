/*
 * Modal dialog that edits one data validation rule through three tab panels and writes it to every
 * selected range of the active sheet. loadValidation takes the existing rule of the given range or
 * a fresh one, initComponents builds the tabs and buttons, and actionPerformed routes the OK,
 * clear-all and apply-to-all controls. On OK each panel validates, then saveValidation copies
 * panel values into the rule, evaluates the minimum and maximum, and applies the rule as one
 * undoable edit. extraAction records the open tab and drops references. The selected tab and the
 * dialog size are static, so they carry over to the next dialog.
 */
package app.sheet.validation;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.door.check.ValidationRange;
import app.door.check.ValidationRule;
import app.autofill.FormatPainter;
import app.doors.undo.SelectionSnapshot;
import app.find.RangeReferenceHelper;
import app.formula2.FormulaEvaluator;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;
import app.ui.ThemeManager;
import app.sheet.util.EmbedHelper;
import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import emo.sheet.Cell2;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class ValidationDialog extends KeyNavDialog implements ActionListener {
    /**
     * Rule being edited; replaced by a clone for each range in saveValidation, and by a fresh rule
     * on clear-all.
     */
    ValidationRule validation;
    /**
     * Top-left of the range the rule came from, or -1 and -1 for a new rule; passed to matches
     * when comparing against an empty rule.
     */
    int ruleRow;
    int ruleCol;
    /**
     * Cell the dialog was opened for.
     */
    int anchorRow;
    int anchorCol;
    private Sheet sheet;
    private SheetView document;
    /**
     * Workbook's active cell at open time; plain minimum and maximum values are evaluated here,
     * and formulas are translated relative to it.
     */
    int activeRow;
    int activeCol;
    /**
     * Selection at open time, restored when apply-to-all is unchecked.
     */
    private Vector oldCells;
    private PushButton clearButton;
    private ValidityPanel settingsPanel;
    private ValidationMessagePanel inputPanel;
    private ValidationAlertPanel alertPanel;
    private TabbedPane tabs;
    /**
     * Shared across instances: the last selected tab and the size value that init returns.
     */
    private static int lastTab = 0;
    private static int savedSize = 0;
    /**
     * Latest value from applyFormulaValue: first the evaluated formula, then the translated value
     * or its plain number.
     */
    Object lastResult;

    /**
     * The selection and active cell are captured before the rule loads, so apply-to-all can later
     * return to them.
     */
    public ValidationDialog(Frame owner, SheetView document, ValidationRange range, int row, int col, Sheet sheet) {
        super(owner, true);
        this.setTitle("\u6570\u636e\u6709\u6548\u6027");
        this.oldCells = sheet.getSelectedRanges();
        this.document = document;
        this.modeFlags = 8;
        this.activeRow = document.getWorkbook().getActiveRow();
        this.activeCol = document.getWorkbook().getActiveColumn();
        this.loadValidation(range, row, col, sheet);
        this.initComponents();
    }

    private void loadValidation(ValidationRange range, int row, int col, Sheet sheet) {
        if (range != null) {
            this.validation = range.getValidation();
            this.ruleRow = range.getTop();
            this.ruleCol = range.getLeft();
        } else {
            this.validation = new ValidationRule(sheet.getWorkbook());
            this.ruleRow = -1;
            this.ruleCol = -1;
        }

        this.sheet = sheet;
        this.anchorRow = row;
        this.anchorCol = col;
    }

    private void initComponents() {
        this.tabs = new TabbedPane();
        this.tabs.setBounds(0, 0, 387, 257);
        this.settingsPanel = new ValidityPanel(this.document.getWorkbook());
        this.settingsPanel.setOpaque(false);
        this.inputPanel = new ValidationMessagePanel();
        this.inputPanel.setOpaque(false);
        this.alertPanel = new ValidationAlertPanel();
        this.alertPanel.setOpaque(false);
        this.tabs.add("\u8bbe\u7f6e", this.settingsPanel);
        this.tabs.add("\u8f93\u5165\u4fe1\u606f", this.inputPanel);
        this.tabs.add("\u51fa\u9519\u8b66\u544a", this.alertPanel);
        this.contentPanel.add(this.tabs);
        // The clear button's width is its label width plus 20, with 74 as the minimum: a 60-pixel
        // label gives 80, a 40-pixel label gives 74.
        int width = this.getFontMetrics(ThemeManager.defaultFont).stringWidth("\u5168\u90e8\u6e05\u9664(R)");
        width = Math.max(width + 20, 74);
        this.clearButton = new PushButton("\u5168\u90e8\u6e05\u9664(R)", 'R', this.contentPanel, 0, 264, width, this);
        this.clearButton.addActionListener(this);
        this.defaultButton = new PushButton("\u786e\u5b9a");
        this.altButton = new PushButton("\u53d6\u6d88");
        this.defaultButton.added(this.contentPanel, 232, 264, this);
        this.defaultButton.addActionListener(this);
        this.altButton.added(this.contentPanel, 313, 264, this);
        // init receives and returns the shared size value, so the next dialog opens with it.
        savedSize = this.init(savedSize, 387, 286);
        this.tabs.setSelectedIndex(lastTab);
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this.defaultButton) {
            // Checks stop at the first failing panel; the dialog stays open unless all three pass
            // and the rule is saved.
            if (!this.settingsPanel.validateInput() || !this.inputPanel.validateInput() || !this.alertPanel.validateInput() || !this.saveValidation()) {
                return;
            }

            this.close();
            DataValidator.hideHint(this.document);
        } else if (source == this.clearButton) {
            // Each panel is reset only if its controls exist, and the rule is replaced so no
            // earlier setting survives.
            if (this.settingsPanel.typeCombo != null) {
                this.settingsPanel.reset();
            }

            if (this.inputPanel.enableCheckBox != null) {
                this.inputPanel.resetDefaults();
            }

            if (this.alertPanel.enableCheckBox != null) {
                this.alertPanel.resetDefaults();
            }

            this.validation = new ValidationRule(this.sheet.getWorkbook());
            this.clearButton.requestFocus();
        } else if (source == this.settingsPanel.applyAllBox) {
            if (this.settingsPanel.applyAllBox.isSelected()) {
                this.applyValidationRange();
            } else {
                this.restoreOldCells();
            }
        }

    }

    /**
     * Uses the rule at the active cell as the reference and selects each validation range whose
     * rule matches it, reading FormatPainter.matchRow and matchCol right after the lookup. Each
     * range becomes an inclusive CellRange: top 2, left 1, height 3 and width 2 give rows 2..4 and
     * columns 1..2. Nothing changes when the lookup returns null.
     */
    private void applyValidationRange() {
        ValidationRule current;
        if ((current = FormatPainter.getFormatAt(this.sheet, this.activeRow, this.activeCol, false)) == null) {
            return;
        }
        Vector selection = new Vector();
        Vector ranges = this.sheet.getValidationRanges();
        int size = ranges.size();
        int matchRow = FormatPainter.matchRow;
        int matchCol = FormatPainter.matchCol;

        for(int index = 0; index < size; ++index) {
            ValidationRange range = (ValidationRange)ranges.elementAt(index);
            ValidationRule rule = range.getValidation();
            if (current.matches(rule, matchRow, matchCol, range.getTop(), range.getLeft(), false)) {
                int top = range.getTop();
                int left = range.getLeft();
                selection.addElement(new CellRange(top, left, top + range.getHeight() - 1, left + range.getWidth() - 1));
            }
        }

        this.document.setSelectedRanges(selection);
        this.document.getSheet().setActiveCell(this.activeRow, this.activeCol);
    }

    /**
     * Copies oldCells in reverse order into a new vector, so the stored vector itself is not
     * handed to the document.
     */
    private void restoreOldCells() {
        Vector selection = new Vector();

        for(int index = this.oldCells.size() - 1; index >= 0; --index) {
            selection.addElement(this.oldCells.elementAt(index));
        }

        this.document.setSelectedRanges(selection);
        this.document.getSheet().setActiveCell(this.activeRow, this.activeCol);
    }

    /**
     * Returns false, leaving the dialog open, on a locked workbook, a failed evaluation or a
     * rejected formula.
     */
    private boolean saveValidation() {
        IWorkbook workbook = this.document.getWorkbook();
        if (workbook.isLocked()) {
            MessageDialog.showErrorCode("w11392");
            return false;
        }
        Sheet activeSheet = workbook.getActiveSheet();
        boolean minIsFormula = false;
        boolean maxIsFormula = false;
        String minText = "";
        String maxText = "";
        if (this.settingsPanel.typeCombo != null) {
            this.readSettingsFromUi();
            minText = this.settingsPanel.getMinField().getText();
            // Text starting with '=' is kept as a formula and evaluated for each range later;
            // anything else, including empty text, is handled now at the active cell.
            if (minText.length() == 0 || minText.charAt(0) != '=') {
                try {
                    Object minValue;
                    // For allow type 3 the minimum is stored as trimmed text with no evaluation.
                    if (this.validation.getAllow() == 3) {
                        this.validation.setMinimum(minText.trim());
                    } else {
                        FormulaEvaluator evaluator = FormulaEvaluator.instance;
                        if ((minValue = FormulaEvaluator.computeRecalc(minText, activeSheet, this.activeRow, this.activeCol)) == null) {
                            return false;
                        }

                        // A hidden field stores null rather than the evaluated value; the maximum
                        // below does the same.
                        this.validation.setMinimum(this.settingsPanel.getMinField().isVisible() ? minValue : null);
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                minIsFormula = true;
            }

            maxText = this.settingsPanel.getMaxField().getText();
            if (maxText.length() == 0 || maxText.charAt(0) != '=') {
                try {
                    Object maxValue;
                    FormulaEvaluator evaluator = FormulaEvaluator.instance;
                    // Unlike the minimum, a null maximum result is stored rather than rejected.
                    maxValue = FormulaEvaluator.computeRecalc(maxText, activeSheet, this.activeRow, this.activeCol);
                    this.validation.setMaximum(this.settingsPanel.getMaxField().isVisible() ? maxValue : null);
                } catch (Exception e) {
                    return false;
                }
            } else {
                maxIsFormula = true;
            }
        }

        if (this.inputPanel.enableCheckBox != null) {
            this.readInputPanel();
        }

        if (this.alertPanel.enableCheckBox != null) {
            this.readAlertPanel();
        }

        Vector ranges = activeSheet.getSelectedRanges();
        // The group edit resets the editing state after undo and redo; its first inner edit is a
        // snapshot built from the sheet's validation ranges before any change.
        CompoundEdit edit = new RefreshingAction(this.document, workbook, activeSheet, ((Cell2)activeSheet).keepSelection, false);
        IWorkbook sheetBook = activeSheet.getWorkbook();
        boolean notifying = sheetBook.isNotifying();
        // Notifications stay off during the loop and are restored in finally, even on an early
        // return.
        sheetBook.setNotifying(false);

        try {
            edit.addEdit(new SelectionSnapshot(activeSheet, activeSheet.getValidationRanges(), 0));
            ValidationRule emptyRule = new ValidationRule(workbook);

            for(int index = 0; index < ranges.size(); ++index) {
                CellRange range = (CellRange)ranges.elementAt(index);
                int startRow = range.getStartRow();
                int startCol = range.getStartColumn();
                int endRow = range.getEndRow();
                int endCol = range.getEndColumn();
                // A rule that matches an empty one removes validation from the range instead of
                // storing it; sizes count both ends, so rows 3..5 give a height of 3.
                if (this.validation.matches(emptyRule, this.ruleRow, this.ruleCol, 0, 0, false)) {
                    activeSheet.removeValidation(startRow, startCol, endRow - startRow + 1, endCol - startCol + 1, false);
                } else {
                    // Each range gets its own clone, so formula bounds set for one range are not
                    // written into the rule object stored on an earlier range.
                    this.validation = (ValidationRule)this.validation.clone();
                    // Formula bounds are applied only when the type combo is not at index 0; a
                    // formula that fails for any range stops the whole save.
                    if (this.settingsPanel.typeCombo != null && this.settingsPanel.typeCombo.getSelectedIndex() != 0 && (minIsFormula && !this.applyFormulaValue(minText, activeSheet, startRow, startCol, this.activeRow, this.activeCol, true) || maxIsFormula && !this.applyFormulaValue(maxText, activeSheet, startRow, startCol, this.activeRow, this.activeCol, false))) {
                        return false;
                    }

                    ((Cell2)activeSheet).setValidation(startRow, startCol, endRow - startRow + 1, endCol - startCol + 1, this.validation, false);
                }

                // A hint is shown for each range at its top-left cell, with the apply-to-all
                // state, or false when that box is absent.
                DataValidator.showHintAt(workbook.getActiveSheet(), startRow, startCol, this.settingsPanel.applyAllBox == null ? false : this.settingsPanel.applyAllBox.isSelected(), this.validation);
            }
        } finally {
            sheetBook.setNotifying(notifying);
        }

        // The finished edit is registered for undo under a label, the workbook is marked modified,
        // and the editing state is reset once directly.
        edit.end();
        EmbedHelper.embedInto(edit, workbook, "\u8bbe\u7f6e\u5355\u5143\u683c\u6709\u6548\u6027");
        workbook.markModified();
        DataValidator.resetEditState(this.document, workbook, activeSheet, ((Cell2)activeSheet).keepSelection, false);
        this.document.repaint();
        return true;
    }

    private void readSettingsFromUi() {
        this.validation.setAllow(this.settingsPanel.typeCombo.getSelectedIndex());
        this.validation.setDataType(this.settingsPanel.operatorCombo.getSelectedIndex());
        this.validation.setIgnoreBlank(this.settingsPanel.ignoreBlankBox.isSelected());
        this.validation.setDropDown(this.settingsPanel.dropdownBox.isSelected());
    }

    /**
     * Evaluates the formula at the range's top-left cell and rejects a null result, a result that
     * is not a FormulaValue, or an error text, showing a message; *VALUE! is accepted only for
     * allow type 3. The result is then translated by the offset from the active cell and checked
     * for errors again. For example, active cell (2,3) and range start (5,3) give a shift of 3
     * rows and 0 columns.
     */
    private boolean applyFormulaValue(String formula, Sheet targetSheet, int row, int col, int baseRow, int baseCol, boolean minimum) {
        this.lastResult = RangeReferenceHelper.evaluate(targetSheet, row, col, formula);
        String text = this.lastResult == null ? null : this.lastResult.toString();
        if (this.lastResult == null || !(this.lastResult instanceof FormulaValue) || text.equals("*REF!") || text.equals("*NUM!") || text.equals("*NAME?") || text.equals("*NULL!") || text.equals("*N/A") || text.equals("*DIV/0!") || text.equals("*VALUE!") && this.validation.getAllow() != 3) {
            MessageDialog.showTitledMessageInDialog(this, "w50015", formula);
            this.settingsPanel.getMinField().editor.requestFocus();
            return false;
        }

        int rowOffset = row - baseRow;
        int colOffset = col - baseCol;
        this.lastResult = FormatPainter.translateFormula(targetSheet, (FormulaValue)this.lastResult, baseRow, baseCol, rowOffset, colOffset);
        text = this.lastResult.toString();
        if (!text.equals("*REF!") && !text.equals("*NUM!") && !text.equals("*NAME?") && !text.equals("*NULL!") && !text.equals("*N/A") && !text.equals("*DIV/0!") && (!text.equals("*VALUE!") || this.validation.getAllow() == 3)) {
            Object value = ((FormulaValue)this.lastResult).getValue();
            // A plain numeric formula is stored as its number.
            if (formula.length() > 1 && formula.charAt(0) == '=' && value instanceof Number) {
                double computed = 0.0D;
                computed = FormulaEvaluator.evaluateInSheet(targetSheet.getOwner().getSystem(), formula.substring(1));
                // The number replaces the translated formula only if evaluating the text directly
                // gives the same value; otherwise the translated formula is stored.
                if (computed == ((Number)value).doubleValue()) {
                    this.lastResult = value;
                }
            }

            if (minimum) {
                this.validation.setMinimum(this.lastResult);
            } else {
                this.validation.setMaximum(this.lastResult);
            }

            return true;
        } else {
            this.settingsPanel.showError("w10117", this.settingsPanel.getMinField());
            return false;
        }
    }

    private void readInputPanel() {
        this.validation.setShowMessage(this.inputPanel.enableCheckBox.isSelected());
        this.validation.setTitle(this.inputPanel.titleField.getText());
        this.validation.setMessage(this.inputPanel.contentArea.getText());
    }

    private void readAlertPanel() {
        this.validation.setShowErrorAlert(this.alertPanel.enableCheckBox.isSelected());
        this.validation.setAlertStyle(this.alertPanel.styleCombo.getSelectedIndex());
        this.validation.setAlertTitle(this.alertPanel.titleField.getText());
        this.validation.setAlertMessage(this.alertPanel.messageArea.getText());
    }

    /**
     * Runs the matching panel's own validation for the given component; a failure returns false
     * before the base check runs.
     */
    @Override
    protected boolean checkListeners(Component component) {
        if (component != null) {
            if (component == this.settingsPanel) {
                if (!this.settingsPanel.validateInput()) {
                    return false;
                }
            } else if (component == this.inputPanel) {
                if (!this.inputPanel.validateInput()) {
                    return false;
                }
            } else if (component == this.alertPanel && !this.alertPanel.validateInput()) {
                return false;
            }
        }

        return super.checkListeners(component);
    }

    /**
     * Saves the current tab for the next dialog and nulls the references, so the closed dialog
     * holds no sheet, rule or panels.
     */
    @Override
    protected void extraAction() {
        lastTab = this.tabs.getSelectedIndex();
        this.validation = null;
        this.document = null;
        this.sheet = null;
        this.oldCells = null;
        this.clearButton = null;
        this.settingsPanel = null;
        this.inputPanel = null;
        this.alertPanel = null;
        this.tabs = null;
    }
}
