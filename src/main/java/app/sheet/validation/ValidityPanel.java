/*
 * Builds the conditions section of a data-validation dialog. A type combo picks the kind of rule,
 * an operator combo picks the comparison, and one or two formula fields hold the bounds, with
 * checkboxes for ignoring blanks, showing a dropdown and applying changes to matching cells.
 * Changing either combo fires itemStateChanged, which reruns updateLayout to show, hide and
 * relabel the fields. validateInput dispatches on the type index to a validator that resolves each
 * field into the shared cellValue and cellText fields, checks kind, range and order, then writes a
 * normalized form back into the fields. validateValues runs similar checks on supplied strings and
 * only shows warnings. initComponents must run first, since it creates every control and sets
 * owner.
 */
package app.sheet.validation;

import app.autofill.FormatPainter;
import app.door.check.ValidationRule;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.find.RangeReferenceHelper;
import app.formula.CellFormulaEngine;
import app.formula.ColumnNames;
import app.formula2.FormulaEvaluator;
import app.util.RangeParser;
import app.sheet.util.format.DateFormatter;
import b.g.format.Formatter;
import b.g.format.NumberParser;
import app.sheet.util.format.TimeFormatter;
import app.solid.image.RangeArea;
import app.ui.BasePanel;
import app.ui.AutoCompleteComboBox;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.PopupMode;
import app.ui.GroupTitleLabel;
import emo.doors.event.DoorEvent;
import emo.doors.value.ErrorValue;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to both combos itself, so every selection change in either one goes through
 * itemStateChanged and rebuilds the field layout.
 */
public class ValidityPanel extends BasePanel implements ItemListener {

    /**
     * Same text as the error literals that checkResult, checkEvaluated and the formula and
     * sequence validators compare display text against.
     */
    static final String VALUE_ERROR = "*VALUE!";

    static final String NAME_ERROR = "*NAME?";

    /**
     * Upper bound for date serials, matching the 2958466 literal that validateDate and
     * validateDateRange check against; MIN_SERIAL mirrors their lower bound of 2.
     */
    static final float MAX_DATE_SERIAL = 2958466.0F;

    static final float MIN_SERIAL = 2.0F;

    /**
     * Time values must be at least zero and strictly below this, as enforced by the [0, 1) checks
     * in validateTime and validateTimeRange.
     */
    static final float MAX_TIME_FRACTION = 1.0F;

    static final float ZERO_VALUE = 0.0F;

    /**
     * Tolerance equal to the 1.0E-12 literals used to decide whether a value has a fractional
     * part.
     */
    static final double EPSILON = 1.0E-12;

    /**
     * Formatter behind formatDateTime; the time formatter below backs formatTime, and both are
     * kept per panel rather than shared.
     */
    DateFormatter dateFormat = new DateFormatter();

    TimeFormatter timeFormat = new TimeFormatter();

    /**
     * Workbook whose active sheet supplies the anchor cell, the options for fixed decimals and the
     * targets for formula evaluation.
     */
    private IWorkbook context;

    /**
     * Active row and column captured once at construction; every formula in this panel is resolved
     * and rendered relative to this cell, even if the selection later moves.
     */
    private int startRow;

    private int startColumn;

    /**
     * Scratch result of the latest resolveInput, evaluateInput or parseFormula call; each call
     * overwrites it, so validators copy the minimum's result into locals before resolving the
     * maximum.
     */
    private Object cellValue;

    /**
     * Display text paired with cellValue, set by checkResult, checkEvaluated or a format call; it
     * is read right after being set and is also overwritten by the next resolution.
     */
    private String cellText;

    private MnemonicLabel minLabel;

    private MnemonicLabel maxLabel;

    private GroupTitleLabel titleBar;

    protected AutoCompleteComboBox typeCombo;

    protected AutoCompleteComboBox operatorCombo;

    protected FormulaField minField;

    protected FormulaField maxField;

    protected IconCheckBox ignoreBlankBox;

    protected IconCheckBox dropdownBox;

    protected IconCheckBox applyAllBox;

    /**
     * Dialog that hosts the panel, used as the parent of every warning and as the source of the
     * rule being edited; it stays null until initControls runs.
     */
    private ValidationDialog owner;

    /**
     * Only records the workbook and the active cell here; the controls are created later by
     * initComponents, so no control may be touched before that call.
     */
    public ValidityPanel(IWorkbook context) {
        super(null);
        this.context = context;
        startRow = context.getSheet().getActiveRow();
        startColumn = context.getSheet().getActiveCol();
    }

    /**
     * Entry point called by the dialog framework; the cast means this panel only works inside a
     * ValidationDialog.
     */
    @Override
    public void initComponents(KeyNavDialog dialog) {
        initControls((ValidationDialog) dialog);
    }

    /**
     * Builds the controls, then loads the dialog's current rule into them. updateLayout(0, 0) runs
     * first so all controls start hidden or disabled; setting the combo indices then fires
     * itemStateChanged, which lays the fields out for the loaded type and operator. setCellText
     * must follow the combo setup because it formats numbers by the selected type index.
     */
    private void initControls(ValidationDialog dialog) {
        owner = dialog;

        // Title spans the same 387-pixel width that the checkbox placement below uses as the
        // panel's right edge.
        titleBar = new GroupTitleLabel(" \u6709\u6548\u6027\u6761\u4ef6", 387);
        titleBar.added(this, 5, 5);

        typeCombo = new AutoCompleteComboBox(
                new String[]{"\u4efb\u4f55\u503c", "\u6574\u6570", "\u5c0f\u6570", "\u5e8f\u5217", "\u65e5\u671f",
                        "\u65f6\u95f4", "\u6587\u672c\u957f\u5ea6", "\u81ea\u5b9a\u4e49"}, 148);
        typeCombo.attachWithAction(this, 15, 23,
                new MnemonicLabel("\u5141\u8bb8(A):", 'A'), -1, dialog);
        typeCombo.addItemListener(this);

        operatorCombo = new AutoCompleteComboBox(
                new String[]{"\u4ecb\u4e8e", "\u672a\u4ecb\u4e8e", "\u7b49\u4e8e", "\u4e0d\u7b49\u4e8e",
                        "\u5927\u4e8e", "\u5c0f\u4e8e", "\u5927\u4e8e\u7b49\u4e8e", "\u5c0f\u4e8e\u7b49\u4e8e"}, 148);
        operatorCombo.attachWithAction(this, 15, 69,
                new MnemonicLabel("\u6570\u636e(D):", 'D'), -1, dialog);
        operatorCombo.addItemListener(this);

        // The minimum field starts with empty text while the maximum starts with null; both share
        // the same width and the same third argument.
        minField = new FormulaField("", 222, 4115);

        minLabel = new MnemonicLabel("\u6700\u5c0f\u503c(M):", 'M');
        minField.bindTo(this, 15, 115, minLabel, -1, dialog);

        maxField = new FormulaField(null, 222, 4115);
        maxLabel = new MnemonicLabel("\u6700\u5927\u503c(X):", 'X');
        maxField.bindTo(this, 15, 161, maxLabel, -1, dialog);

        // Sizes the checkbox column to the wider of its two labels plus 20, never less than 74,
        // then right-aligns it 8 pixels inside the 387 width; a label of width 100 gives w = 120
        // and x = 387 - 120 - 8 = 259.
        FontMetrics fm = getFontMetrics(PopupMode.DEFAULT_FONT);
        int w = Math.max(fm.stringWidth(" \u5ffd\u7565\u7a7a\u5355\u5143\u683c(B) "),
                fm.stringWidth(" \u63d0\u4f9b\u4e0b\u62c9\u7bad\u5934(N) ")) + 20;
        w = Math.max(w, 74);

        ignoreBlankBox = new IconCheckBox(" \u5ffd\u7565\u7a7a\u5355\u5143\u683c(B) ", true, 'B', dialog);
        ignoreBlankBox.showAt(this, 387 - w - 8, 46);
        dropdownBox = new IconCheckBox(" \u63d0\u4f9b\u4e0b\u62c9\u7bad\u5934(N) ", true, 'N', dialog);
        dropdownBox.showAt(this, 387 - w - 8, 69);

        applyAllBox = new IconCheckBox(
                " \u5bf9\u6709\u540c\u6837\u8bbe\u7f6e\u7684\u6240\u6709\u5176\u4ed6\u5355\u5143\u683c\u5e94\u7528\u8fd9\u4e9b\u66f4\u6539(P)",
                false, 'P', dialog);
        applyAllBox.showAt(this, 15, 207);
        applyAllBox.addActionListener(dialog);

        updateLayout(0, 0);

        // Disabled here and re-enabled at the end of this method only when ValidationRule.matches
        // reports the rule does not match at the dialog's rule cell.
        applyAllBox.setEnabled(false);
        typeCombo.setSelectedIndex(dialog.validation.getAllow());
        operatorCombo.setSelectedIndex(dialog.validation.getDataType());

        // Both bounds use the same range-type flag, so a numeric formula result in either field is
        // shown through formatNumber for allow types 1, 4 and 6.
        setCellText(dialog, isRangeType(dialog.validation), minField, dialog.validation.getMinimum());
        setCellText(dialog, isRangeType(dialog.validation), maxField, dialog.validation.getMaximum());

        ignoreBlankBox.setSelected(dialog.validation.isIgnoreBlank());
        dropdownBox.setSelected(dialog.validation.isDropDown());
        this.applyAllBox.setEnabled(!new ValidationRule(context)
                .matches(dialog.validation, 0, 0, dialog.ruleRow, dialog.ruleCol, false) && this.applyAllBox != null);
    }

    /**
     * True for allow values 1, 4 and 6 and false for every other value; setCellText uses this to
     * decide how to show a formula that translated to a plain number.
     */
    private boolean isRangeType(ValidationRule rule) {
        int allow = rule.getAllow();
        if (allow != 1 && allow != 4 && allow != 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Converts a stored bound into field text. A formula is shifted from the rule's anchor to the
     * active cell first: with ruleRow 2 and activeRow 5 it moves 3 rows down. The result is
     * written back as formula text, a formatted number or plain text. A plain number is formatted
     * by the selected type, as a date for index 4 and a time for index 5. A null value leaves the
     * field empty.
     */
    private void setCellText(ValidationDialog dialog, boolean isRangeType, FormulaField field, Object value) {
        String str = "";
        if (value != null) {
            Sheet sheet = context.getSheet();
            if (value instanceof FormulaValue) {
                // The offsets are active minus rule position, so relative references in the stored
                // formula point at the same neighbours of the active cell as they did of the rule
                // cell.
                Object o = FormatPainter.translateFormula(sheet, (FormulaValue) value,
                        dialog.ruleRow, dialog.ruleCol, dialog.activeRow - dialog.ruleRow, dialog.activeCol - dialog.ruleCol);
                if (o instanceof FormulaValue) {
                    str = ColumnNames.toText((FormulaValue) o, sheet, dialog.activeRow, dialog.activeCol);
                } else if (isRangeType && o instanceof Number) {
                    str = formatNumber(((Number) o).doubleValue());
                } else {
                    str = o.toString();
                }
            } else if (value instanceof Number) {
                // Depends on typeCombo already holding the loaded allow value; before it is set,
                // index 0 falls to the default and the number is shown with toString.
                switch (typeCombo.getSelectedIndex()) {
                    case 1:
                    case 2:
                    case 6:
                    case 7:
                        str = formatNumber(((Number) value).doubleValue());
                        break;
                    case 4:
                        str = formatDateTime(((Number) value).doubleValue());
                        break;
                    case 5:
                        str = formatTime(((Number) value).doubleValue());
                        break;
                    default:
                        str = value.toString();
                        break;
                }
            } else {
                str = value.toString();
            }
        }
        field.setText(str);
    }

    /**
     * Either combo's selection change lands here; the layout is rebuilt from both current indices,
     * so the order in which the two combos change does not matter.
     */
    public void itemStateChanged(ItemEvent e) {
        updateLayout(typeCombo.getSelectedIndex(), operatorCombo.getSelectedIndex());
    }

    /**
     * Restores defaults: index 0 on both combos, which through itemStateChanged hides the fields,
     * both checkboxes ticked and both fields emptied.
     */
    protected void reset() {
        operatorCombo.setSelectedIndex(0);
        typeCombo.setSelectedIndex(0);
        ignoreBlankBox.setSelected(true);
        dropdownBox.setSelected(true);
        if (minField != null)
            minField.setText("");
        if (maxField != null)
            maxField.setText("");
    }

    /**
     * Dispatches on the type index to the matching validator; index 0, any unknown index and a
     * missing type combo all accept without checks. Each validator shows its own warning and moves
     * focus before returning false.
     */
    protected boolean validateInput() {
        if (typeCombo != null)
            switch (typeCombo.getSelectedIndex()) {
                case 1:
                    return validateInteger();
                case 2:
                    return validateDecimal();
                case 3:
                    return validateSequence();
                case 4:
                    return validateDate();
                case 5:
                    return validateTime();
                case 6:
                    return validateTextLength();
                case 7:
                    return validateFormula();
                default:
                    return true;
            }
        return true;
    }

    /**
     * Custom-formula check. It rejects an empty field, and rejects a reference spanning more than
     * one row or column. Bare TRUE or FALSE is turned into a formula. Text not starting with '='
     * (code 61) is accepted as typed. A formula is evaluated and rejected if its display text is
     * the VALUE or NAME error, otherwise rewritten in canonical form.
     */
    private boolean validateFormula() {
        String text = minField.getText();
        if (text != null && text.length() != 0) {
            String formula = text;
            if (formula.charAt(0) == '=') {
                formula = formula.substring(1);
            }
            RangeArea area = RangeParser.parse(formula, context.getSheet(),
                    context.getSelectedRow(), context.getSelectedCol());
            // A one-cell area such as A1 has firstCol == lastCol and firstRow == lastRow and
            // passes; A1:B1 fails on the column test.
            if (area != null && (area.firstCol < area.lastCol || area.firstRow < area.lastRow)) {
                return showError("w10110", minField);
            }
            if (text.equalsIgnoreCase("TRUE") || text.equalsIgnoreCase("FALSE")) {
                // Prefixing '=' sends TRUE and FALSE through formula evaluation below instead of
                // the early accept for non-formula text.
                text = '=' + text;
            }
            if (text.indexOf(61) != 0) {
                return true;
            }
            if (!resolveInput(context, text, false))
                return false;
            cellText = cellValue.toString();
            if (cellText.equals("*VALUE!")) {
                return showError("w10110", minField);
            }
            if (cellText.equals("*NAME?")) {
                return showError("w10024", minField);
            }
            return applyFieldText(context, minField, cellValue, cellText);
        }
        return showError("w10096", minField);
    }

    /**
     * Text-length check. Each bound is resolved, checked by checkResult and parsed as a float,
     * then must be a whole number from 0 to 65536. With both fields shown the minimum must not
     * exceed the maximum. The minimum's value and text are saved before the maximum overwrites the
     * shared fields, so both fields can be rewritten at the end.
     */
    private boolean validateTextLength() {
        int selected = operatorCombo.getSelectedIndex();
        String min = minField.getText();
        // showErrorByIndex always returns false after its warning, so an empty minimum always
        // stops validation with a message chosen by the operator.
        if (min.length() == 0 && !showErrorByIndex("w10092", "w10100", "w10102", "w10101", minField, selected)) {
            return false;
        }
        boolean resolved = resolveInput(context, min, false);
        if (!resolved)
            return false;
        if (!checkResult(context, minField))
            return false;
        // A null cellValue parses the empty string; a failed parse yields NaN, caught by the
        // self-comparison on the next line since NaN is the only value not equal to itself.
        float v = (float) NumberParser.parseNumber(cellValue == null ? "" : cellText);
        if (v != v)
            return showErrorByType(selected, "w10126", "w10036", "w10022");
        cellText = formatNumber(v);
        // Rejects fractions: 3.5 rounds to 4.0, a difference of 0.5 above the tolerance; 3.0
        // passes.
        if (Math.abs(v - Math.rint(v)) > 1.0E-12D)
            return showError("w10034", minField);
        if (v < 0.0F)
            return showError("w10035", minField);
        if (v > 65536.0F)
            return showError("w10037", minField);

        // When the maximum field is hidden, v2 stays equal to v, so the range and order checks
        // below repeat on the minimum and always pass the order test.
        float v2 = v;
        Object o = cellValue;
        String s = cellText;

        if (maxField.isVisible()) {
            String max = maxField.getText();
            if (max.length() == 0)
                return showError("w10092", maxField);
            if (!resolveInput(context, max, true))
                return false;
            if (!checkResult(context, maxField))
                return false;
            v2 = (float) NumberParser.parseNumber(cellValue == null ? "" : cellText);
            if (v2 != v2)
                return showError("w10022", maxField);
            cellText = formatNumber(v2);
        }

        if (Math.abs(v2 - Math.rint(v2)) > 1.0E-12D)
            return showError("w10034", maxField);
        if (v2 < 0.0F)
            return showError("w10035", maxField);
        if (v2 > 65536.0F)
            return showError("w10037", maxField);
        if (v > v2)
            return showError("w10023", maxField);

        // The minimum is rewritten from the saved o and s, because cellValue and cellText now hold
        // the maximum's result.
        applyFieldText(context, minField, o, s);

        return applyFieldText(context, maxField, cellValue, cellText);
    }

    /**
     * Time check. Each bound is evaluated as a cell value and must lie in [0, 1). For two bounds
     * the start must not be after the end. Only the bounds actually checked are rewritten, as
     * formatted times or canonical formula text.
     */
    private boolean validateTime() {
        double v = 0.0D;
        double v2 = 0.0D;
        int selected = operatorCombo.getSelectedIndex();
        String time1 = minField.getText();
        if (time1.length() == 0 && !showErrorByIndex("w10095", "w10099", "w10105", "w10106", minField, selected))
            return false;
        if (!resolveInput(context, time1, false))
            return false;
        if (!checkResult(context, minField))
            return false;
        // Evaluates the display text rather than the raw input, so whatever checkResult produced,
        // including a formula's result, is what gets range-checked.
        v = FormulaEvaluator.evaluateInCellFull(cellValue == null ? "" : cellText, context.getSheet());
        if (Double.isNaN(v))
            return showErrorByType(selected, "w10124", "w10031", "w10032");
        // 0.5 passes while 1.0 and any negative value fail, so full days or dates cannot be
        // entered as a time.
        if (v < 0.0D || v >= 1.0D)
            return showErrorByType(selected, "w10124", "w10031", "w10032");
        cellText = formatTime(v);
        Object value2 = cellValue;
        String value1 = cellText;

        if (maxField.isVisible()) {
            String time2 = maxField.getText();
            if (time2.length() == 0)
                return showError("w10095", maxField);
            if (!resolveInput(context, time2, true))
                return false;
            if (!checkResult(context, maxField))
                return false;
            v2 = FormulaEvaluator.evaluateInCellFull(cellValue == null ? "" : cellText,
                    context.getSheet());
            if (Double.isNaN(v2))
                return showError("w10032", maxField);
        } else {
            v2 = v;
        }
        if (maxField.isVisible()) {
            if (v2 < 0.0D || v2 >= 1.0D)
                return showError("w10032", maxField);
        } else {
            // With a single bound only the minimum is rewritten and the order check is skipped.
            applyFieldText(context, minField, value2, value1);
            return true;
        }
        if (v > v2)
            return showError("w10033", maxField);
        cellText = formatTime(v2);
        applyFieldText(context, maxField, cellValue, cellText);
        return true;
    }

    /**
     * Date check. Each bound is evaluated as a serial number and must lie between 2 and 2958466. A
     * bound that stays a formula after the check below skips its range test. The start must not be
     * after the end only when both bounds are plain values.
     */
    private boolean validateDate() {
        double v = 0.0D;
        double v2 = 0.0D;
        int selected = operatorCombo.getSelectedIndex();
        String min = minField.getText();
        if (min.length() == 0 && !showErrorByIndex("w10094", "w10098", "w10103", "w10104", minField, selected)) {
            return false;
        }
        if (!resolveInput(context, min, false)) {
            return false;
        }
        if (!checkResult(context, minField)) {
            return false;
        }
        // A leading '=' whose body evaluates to a number is treated as a plain value; otherwise
        // the minimum is kept as a formula, its range test is skipped and v stays 0.
        boolean isFormula = min.charAt(0) == '=';
        if (isFormula) {
            String f = min.substring(1);
            if (!Double.isNaN(FormulaEvaluator.evaluateInSheet(context.getApplicationHost().getAppSystem(), f))) {
                min = f;
                isFormula = false;
            }
        }
        if (!isFormula) {
            v = FormulaEvaluator.evaluateInCellFull(cellValue == null ? "" : cellText, context
                    .getSheet());
            if (Double.isNaN(v))
                return showErrorByType(selected, "w10123", "w10028", "w10029");
            if (v < 2.0D || v > 2958466.0D) {
                return showErrorByType(selected, "w10123", "w10028", "w10029");
            }
        }
        // Called even when the minimum stayed a formula; the rewritten text then comes from
        // cellValue through applyFieldText rather than from this string.
        cellText = formatDateTime(v);

        double value = v;
        Object value2 = cellValue;
        String cellTextValue = cellText;

        if (maxField.isVisible()) {
            String max = maxField.getText();
            if (max.length() == 0)
                return showError("w10094", maxField);

            if (!resolveInput(context, max, false)) {
                return false;
            }
            if (!checkResult(context, maxField)) {
                return false;
            }

            // Same formula test for the maximum; if its body does not evaluate to a number,
            // isFormula stays true and the order comparison below is skipped.
            isFormula = max.charAt(0) == '=';
            if (isFormula) {
                String ff = max.substring(1);
                v2 = FormulaEvaluator.evaluateInSheet(context.getApplicationHost().getAppSystem(), ff);
                if (!Double.isNaN(v2)) {
                    max = ff;
                    isFormula = false;
                }
            }
            if (!isFormula) {
                v2 = FormulaEvaluator.evaluateInCellFull(cellValue == null ? "" : cellText,
                        context.getSheet());
                if (Double.isNaN(v2))
                    return showError("w10029", maxField);
                if (v2 < 2.0D || v2 > 2958466.0D) {
                    return showError("w10029", maxField);
                }
            } else {
                isFormula = true;
            }
            cellText = formatDateTime(v2);
        } else {
            v2 = -1.0D;
        }
        // The minimum field is rewritten here only on this branch; when both bounds are plain
        // values, only the maximum is rewritten after the order check.
        if (isFormula || !maxField.isVisible()) {
            applyFieldText(context, minField, value2, cellTextValue);
            return true;
        } else {
            if (value > v2)
                return showError("w10030", maxField);
            cellText = formatDateTime(v2);
            applyFieldText(context, maxField, cellValue, cellText);
            return true;
        }
    }

    /**
     * List-source check. An empty field fails, text not starting with '=' is accepted as a literal
     * list, and a formula must resolve through parseFormula to a one-row or one-column reference,
     * after which the field shows it in canonical form.
     */
    private boolean validateSequence() {
        String list = minField.getText();
        if (list == null || list.length() == 0)
            return showError("w10093", minField);
        if (list.indexOf(61) != 0)
            return true;
        cellValue = parseFormula(list, startRow, startColumn);
        if (cellValue != null) {
            minField.setText(ColumnNames.toText((FormulaValue) cellValue, context.getSheet(),
                    startRow, startColumn));
            return true;
        }
        return false;
    }

    /**
     * Compiles and evaluates a list-source formula at the given cell. On every failure it warns
     * and returns null, since showError always returns false and both branches of each conditional
     * yield null. It rejects a bare "=", a formula that does not compile or give a range, and a
     * range whose text names something other than its sheet. It also rejects a range spanning
     * several rows and several columns.
     */
    private Object parseFormula(String str, int row, int col) {
        if (str.length() <= 1)
            return !showError("w10038", minField) ? null : null;
        if (context == null)
            return null;
        Sheet sheet = context.getSheet();
        FormulaValue v = FormulaEvaluator.instance.compileFormula(str, sheet, row, col);
        if (v == null)
            return !showError("w10038", minField) ? null : null;
        RangeArea ra = CellFormulaEngine.rangeOf(v, sheet, row, col);

        if (ra == null)
            return !showError("w10038", minField) ? null : null;
        // A range whose text is empty, or equal to its sheet name, passes; any other text refers
        // elsewhere and is refused.
        if (ra.text != null && ra.text.length() > 0 && !ra.text.equals(ra.sheetName))
            return !showError("w10038", minField) ? null : null;
        int left = ra.firstCol;
        int top = ra.firstRow;
        int right = ra.lastCol;
        int bottom = ra.lastRow;

        // Bounds of -1 are skipped; A1:A5 passes since left == right, while A1:B5 fails on both
        // tests.
        if (top != -1 && bottom != -1 && left != -1 && right != -1 && top != bottom && left != right) {
            return !showError("w10038", minField) ? null : null;
        }

        if (context == null)
            return null;
        cellValue = RangeReferenceHelper.evaluate(context.getSheet(), row, col, str);

        if (cellValue == null)
            return !showError("w10038", minField) ? null : null;
        String cellValueString = cellValue.toString();
        // For a formula holding an error, its display text is compared instead of the formula's
        // toString, so the VALUE and NAME error checks below see the error itself.
        if (cellValue instanceof FormulaValue) {
            Object value = ((FormulaValue) cellValue).getValue();
            if (value instanceof ErrorValue)
                cellValueString = ((ErrorValue) value).getDisplayText();
        }
        if (right - left != 0 && bottom - top != 0 && !cellValueString.equals("*VALUE!")
                && bottom != -1 && right != -1) {
            if (cellValueString.equals("*NAME?"))
                return !showError("w10024", minField) ? null : null;
            return !showError("w10038", minField) ? null : null;
        }
        return cellValue;
    }

    /**
     * Decimal check. Each bound is resolved, checked by checkResult and parsed as a number, with
     * no integer or range limits. With two bounds the minimum must not exceed the maximum. Both
     * fields are then rewritten, the minimum from its saved value and text.
     */
    private boolean validateDecimal() {
        int selected = operatorCombo.getSelectedIndex();
        String min = minField.getText();
        if (min.length() == 0 && !showErrorByIndex("w10092", "w10097", "w10102", "w10101",
                minField, selected)) {
            return false;
        }
        if (!resolveInput(context, min, false)) {
            return false;
        }
        if (!checkResult(context, minField)) {
            return false;
        }

        double v = NumberParser.parseNumber(cellValue == null ? "" : cellText);
        if (v != v) {
            return showErrorByType(selected, "w10125", "w10036", "w10022");
        }

        double v2 = v;
        Object o = cellValue;
        String s = cellText;

        if (maxField.isVisible()) {
            String max = maxField.getText();
            if (max.length() == 0)
                return showError("w10092", maxField);
            if (!resolveInput(context, max, true))
                return false;
            if (!checkResult(context, maxField))
                return false;
            v2 = NumberParser.parseNumber(cellValue == null ? "" : cellText);
            if (v2 != v2)
                return showError("w10022", maxField);
        }

        if (v > v2)
            return showError("w10023", maxField);

        applyFieldText(context, minField, o, s);

        return applyFieldText(context, maxField, cellValue, cellText);
    }

    /**
     * Chooses one of four message keys by operator group: 0 and 1 give str0, 2 and 3 give str1, 4
     * and 6 give str2, and 5, 7 or any other index give str3. It always returns false.
     */
    private boolean showErrorByIndex(String str0, String str1, String str2, String str3,
                                     FormulaField field, int index) {
        switch (index) {
            case 0:
            case 1:
                return showError(str0, field);
            case 2:
            case 3:
                return showError(str1, field);
            case 4:
            case 6:
                return showError(str2, field);
        }
        return showError(str3, field);
    }

    /**
     * Shortens a whole-valued double's text: 3.0 becomes "3" because the digits after the last dot
     * are all zeros, 2.5 stays "2.5", and scientific forms such as 1.0E20 are returned unchanged.
     */
    public static String formatNumber(double value) {
        String str = String.valueOf(value);
        if (str.indexOf("E") < 0 && str.indexOf("e") < 0) {
            int count = str.lastIndexOf(".");
            if (count > 0 && isZeroString(str.substring(count + 1)))
                str = str.substring(0, count);
        }
        return str;
    }

    /**
     * Null or empty input counts as all zeros, so a string ending in a dot would also lose the
     * dot.
     */
    private static boolean isZeroString(String str) {
        int len;
        if (str == null || (len = str.length()) <= 0)
            return true;
        char[] digit = str.toCharArray();
        for (int i = 0; i < len; i++)
            if (digit[i] != '0')
                return false;
        return true;
    }

    /**
     * Integer check. It follows validateDecimal but also rejects any bound with a fractional part,
     * and rewrites each bound as formatted number text.
     */
    private boolean validateInteger() {
        int selected = operatorCombo.getSelectedIndex();
        String min = minField.getText();
        if (min.length() == 0
                && !showErrorByIndex("w10092", "w10097", "w10102", "w10101", minField, selected)) {
            return false;
        }
        if (!resolveInput(context, min, false)) {
            return false;
        }
        if (!checkResult(context, minField)) {
            return false;
        }

        double v = NumberParser.parseNumber(cellValue == null ? "" : cellText);
        if (v != v)
            return showErrorByType(selected, "w10125", "w10036", "w10022");
        cellText = formatNumber(v);

        // Only values strictly inside the long range are tested, since casting a larger double to
        // long saturates. For 3.5 the cast gives 3, leaving 0.5, above the tolerance.
        if (v > -9.223372036854776E18D && v < 9.223372036854776E18D) {
            double verr = v - (long) v;
            if (Math.abs(verr) > 1.0E-12D)
                return showError("w10026", minField);
        }

        double v2 = v;
        Object o = cellValue;
        String s = cellText;

        if (maxField.isVisible()) {
            String max = maxField.getText();
            if (max.length() == 0)
                return showError("w10092", maxField);
            if (!resolveInput(context, max, true))
                return false;
            if (!checkResult(context, maxField))
                return false;
            v2 = NumberParser.parseNumber(cellValue == null ? "" : cellText);
            if (v2 != v2)
                return showError("w10022", maxField);
            cellText = formatNumber(v2);
        }

        // Only the upper limit guards the maximum's fraction test; negative values are still
        // tested through the long cast.
        if (v2 < 9.223372036854776E18D) {
            double verr2 = v2 - (long) v2;
            if (Math.abs(verr2) > 1.0E-12D)
                return showError("w10026", maxField);
        }

        if (v > v2)
            return showError("w10023", maxField);

        applyFieldText(context, minField, o, s);

        return applyFieldText(context, maxField, cellValue, cellText);
    }

    /**
     * Picks a message by operator group and always focuses the minimum field: 2 and 3 give str0,
     * 0, 1, 4 and 6 give str1, and anything else gives str2. It returns false.
     */
    private boolean showErrorByType(int operator, String str0, String str1, String str2) {
        if (operator == 2 || operator == 3)
            return showError(str0, minField);
        if (operator == 0 || operator == 1 || operator == 4 || operator == 6)
            return showError(str1, minField);
        return showError(str2, minField);
    }

    /**
     * Shows the warning for the key with the dialog as parent, then moves focus to the field's
     * editor so the user lands on the bad input. Returning false lets callers write return
     * showError(...).
     */
    protected boolean showError(String key, FormulaField field) {
        MessageDialog.showWarning(owner, key);
        field.editor.requestFocus();
        return false;
    }

    /**
     * Sets visibility and enablement by type, then lets the type's label method decide per
     * operator whether the maximum field stays shown. Types 0, 3 and 7 disable the operator combo,
     * and only type 3 shows the dropdown checkbox.
     */
    private void updateLayout(int type, int operator) {
        switch (type) {
            case 0:
                // Type 0 hides both fields and disables the operator and ignore-blank controls, so
                // no bound is entered.
                setControlStates(false, false, false, false, false);
                break;
            case 1:
                setControlStates(true, true, true, true, false);
                setIntegerLabels(operator);
                break;
            case 2:
                setControlStates(true, true, true, true, false);
                setDecimalLabels(operator);
                break;
            case 3:
                setControlStates(false, true, false, true, true);
                setSequenceLabels();
                break;
            case 4:
                setControlStates(true, true, true, true, false);
                setDateLabels(operator);
                break;
            case 5:
                setControlStates(true, true, true, true, false);
                setTimeLabels(operator);
                break;
            case 6:
                setControlStates(true, true, true, true, false);
                setTextLengthLabels(operator);
                break;
            case 7:
                setControlStates(false, true, false, true, false);
                setFormulaLabels();
                break;
            default:
                break;
        }
    }

    /**
     * Operators 0 and 1 show two labelled fields; 2 and 3 show one value field; 4 and 6 show only
     * the minimum label; 5 and 7 reuse the minimum field under the maximum label. An unknown
     * operator leaves labels and visibility as setControlStates left them.
     */
    private void setIntegerLabels(int operator) {
        switch (operator) {
            case 0:
            case 1:
                setFieldLabels("\u6700\u5c0f\u503c(M):", 'M', true, "\u6700\u5927\u503c(X):", 'X', true);
                break;
            case 2:
            case 3:
                setFieldLabels("\u6570\u503c(V):", 'V', true, null, '\0', false);
                break;
            case 4:
            case 6:
                setFieldLabels("\u6700\u5c0f\u503c(M):", 'M', true, null, '\0', false);
                break;
            case 5:
            case 7:
                setFieldLabels("\u6700\u5927\u503c(X):", 'X', true, null, '\0', false);
                break;
            default:
                break;
        }
        // Leaves list mode, which only setSequenceLabels turns on, so switching away from the
        // sequence type restores normal formula entry.
        minField.setListMode(false);
    }

    /**
     * Decimal bounds use the same labels and field pattern as integer bounds.
     */
    private void setDecimalLabels(int operator) {
        setIntegerLabels(operator);
    }

    private void setSequenceLabels() {
        setFieldLabels("\u6570\u636e\u6e90(S):", 'S', true, null, '\0', false);
        minField.setListMode(true);
    }

    /**
     * Same operator pattern as setIntegerLabels, with start and end labels; operators 5 and 7 show
     * the end label on the minimum field, which validateDate still reads as its single bound.
     */
    private void setDateLabels(int operator) {
        switch (operator) {
            case 0:
            case 1:
                setFieldLabels("\u8d77\u59cb\u65e5\u671f(S):", 'S', true, "\u7ec8\u6b62\u65e5\u671f(N):", 'N', true);
                break;
            case 2:
            case 3:
                setFieldLabels("\u65e5\u671f(T):", 'T', true, null, '\0', false);
                break;
            case 4:
            case 6:
                setFieldLabels("\u8d77\u59cb\u65e5\u671f(S):", 'S', true, null, '\0', false);
                break;
            case 5:
            case 7:
                setFieldLabels("\u7ec8\u6b62\u65e5\u671f(N):", 'N', true, null, '\0', false);
                break;
            default:
                break;
        }
        minField.setListMode(false);
    }

    /**
     * Same operator pattern as setDateLabels, with time labels in place of date labels.
     */
    private void setTimeLabels(int operator) {
        switch (operator) {
            case 0:
            case 1:
                setFieldLabels("\u8d77\u59cb\u65f6\u95f4(S):", 'S', true, "\u7ec8\u6b62\u65f6\u95f4(N):", 'N', true);
                break;
            case 2:
            case 3:
                setFieldLabels("\u65f6\u95f4(T):", 'T', true, null, '\0', false);
                break;
            case 4:
            case 6:
                setFieldLabels("\u8d77\u59cb\u65f6\u95f4(S):", 'S', true, null, '\0', false);
                break;
            case 5:
            case 7:
                setFieldLabels("\u7ec8\u6b62\u65f6\u95f4(N):", 'N', true, null, '\0', false);
                break;
            default:
                break;
        }
        minField.setListMode(false);
    }

    /**
     * Same operator pattern as setIntegerLabels except that operators 2 and 3 use a length label.
     */
    private void setTextLengthLabels(int operator) {
        switch (operator) {
            case 0:
            case 1:
                setFieldLabels("\u6700\u5c0f\u503c(M):", 'M', true, "\u6700\u5927\u503c(X):", 'X', true);
                break;
            case 2:
            case 3:
                setFieldLabels("\u957f\u5ea6(L):", 'L', true, null, '\0', false);
                break;
            case 4:
            case 6:
                setFieldLabels("\u6700\u5c0f\u503c(M):", 'M', true, null, '\0', false);
                break;
            case 5:
            case 7:
                setFieldLabels("\u6700\u5927\u503c(X):", 'X', true, null, '\0', false);
                break;
            default:
                break;
        }
        minField.setListMode(false);
    }

    private void setFormulaLabels() {
        setFieldLabels("\u516c\u5f0f(F):", 'F', true, null, '\0', false);
        minField.setListMode(false);
    }

    /**
     * Visibility of the maximum field set here is only a default; setFieldLabels, called next by
     * updateLayout for every type except 0, overrides it.
     */
    private void setControlStates(boolean operatorEnabled, boolean minVisible, boolean maxVisible,
                                  boolean ignoreBlankEnabled, boolean dropdownVisible) {
        operatorCombo.setEnabled(operatorEnabled);
        minField.setVisible(minVisible);
        maxField.setVisible(maxVisible);
        ignoreBlankBox.setEnabled(ignoreBlankEnabled);
        dropdownBox.setVisible(dropdownVisible);
    }

    /**
     * Rebinds each label to its field so the mnemonic key focuses the right editor. Hiding the
     * maximum field here is what the validators see later through maxField.isVisible().
     */
    private void setFieldLabels(String minText, char minMnemonic, boolean minVisible,
                                String maxText, char maxMnemonic, boolean maxVisible) {
        minLabel.setText(minText);
        minLabel.setDisplayedMnemonic(minMnemonic);
        minField.setItem(minLabel);
        minField.setVisible(minVisible);
        maxLabel.setText(maxText);
        maxLabel.setDisplayedMnemonic(maxMnemonic);
        maxField.setVisible(maxVisible);
        maxField.setItem(maxLabel);
    }

    /**
     * A FormulaValue is rendered as canonical formula text relative to the start cell; anything
     * else is shown as the given text. It always returns true, so callers can end with return
     * applyFieldText(...).
     */
    private boolean applyFieldText(IWorkbook ctx, FormulaField field, Object value, String text) {
        if (value instanceof FormulaValue) {
            field.setText(ColumnNames.toText((FormulaValue) value, ctx.getSheet(), startRow, startColumn));
        } else {
            field.setText(text);
        }
        return true;
    }

    /**
     * Evaluates the input at the start cell through computeSilent and stores the result in
     * cellValue; a null context or a null result returns false. Fixed-decimal scaling is applied
     * only when the text has no '.' (code 46), so "5" may be scaled while "5.0" never is.
     */
    private boolean resolveInput(IWorkbook ctx, String text, boolean isMax) {
        boolean hasDecimalPoint = text == null ? false : text.indexOf(46) > -1;
        if (ctx == null) {
            return false;
        }
        if ((cellValue = FormulaEvaluator.instance.computeSilent(text, ctx.getSheet(), startRow, startColumn)) == null) {
            return false;
        }
        // Only reached with a non-null cellValue, so it does not move focus on that path.
        if (cellValue == null && text != null) {
            if (isMax) {
                maxField.editor.requestFocus();
            } else {
                minField.editor.requestFocus();
            }
            return false;
        }
        if (!hasDecimalPoint) {
            cellValue = applyFixedDecimal(ctx.getApplicationHost().getAppSystem(), cellValue, true);
        }
        return true;
    }

    // Scales the value by the fixed decimal places option when it is turned on.
    protected static Object applyFixedDecimal(AppSystem system, Object value, boolean deep) {
        int places;
        if (system.getOptions().isFixedDecimal() && (places = system.getOptions().getFixedDecimalPlaces()) != 0) {
            value = scaleValue(value, places, deep);
        }
        return value;
    }

    /**
     * Numbers are scaled and formulas unwrapped only when deep is set; any other value comes back
     * unchanged.
     */
    private static Object scaleValue(Object value, int places, boolean deep) {
        if (value instanceof Number) {
            return scaleNumber(((Number) value).doubleValue(), places);
        }
        if (value instanceof FormulaValue) {
            return deep ? scaleValue(((FormulaValue) value).getValue(), places, deep) : value;
        }
        return value;
    }

    /**
     * Multiplies by ten to the given places: 5 with places 2 gives 500.0, and negative places
     * divide, so 5 with -1 gives 0.5.
     */
    private static Object scaleNumber(double value, int places) {
        return Double.valueOf(value * powerOfTen(places));
    }

    private static double powerOfTen(int places) {
        return Math.pow(10.0, places);
    }

    /**
     * Fills cellText from cellValue. Plain numbers use the General format and other non-formula
     * values use toString; both are accepted. A formula is recalculated at the sheet's active cell
     * and its display text is used. It is rejected if the field's linked object reports a link, or
     * if the text is the VALUE or NAME error.
     */
    private boolean checkResult(IWorkbook ctx, FormulaField field) {
        if (!(cellValue instanceof FormulaValue)) {
            if (cellValue instanceof Number) {
                cellText = Formatter.formatText(((Number) cellValue).doubleValue(), "General");
            } else {
                cellText = cellValue.toString();
            }
            return true;
        }
        Sheet sheet = ctx.getSheet();
        // Recalculation uses the sheet's current active cell, while resolveInput evaluated at the
        // start cell captured in the constructor.
        CellFormulaEngine.recalc((FormulaValue) cellValue, sheet, sheet.getActiveRow(), sheet.getActiveCol());
        cellText = ((FormulaValue) cellValue).getDisplayText();
        DoorEvent linked = (DoorEvent) field.getLinkedObject();
        // Any link fails validation; the book comparison only chooses between the two warning
        // keys.
        if (linked != null && linked.isLinked()) {
            return linked.getBookIndex(sheet.getApplicationHost().getAppSystem()) == ctx.getBookIndex()
                    ? showError("w10125", field) : showError("w10122", field);
        }
        if (cellText.equals("*VALUE!")) {
            return showError("w10125", field);
        }
        if (cellText.equals("*NAME?")) {
            return showError("w10024", field);
        }
        return true;
    }

    /**
     * Message-only validation of supplied strings by the same type indices as validateInput.
     * Unlike those validators, these use evaluateInput with no fixed-decimal scaling and no
     * linked-object check, and never rewrite field text. Types 0 and unknown accept.
     */
    protected boolean validateValues(IWorkbook ctx, int type, int operator, String min, String max) {
        switch (type) {
            case 1:
                return validateIntegerRange(ctx, operator, min, max);
            case 2:
                return validateDecimalRange(ctx, operator, min, max);
            case 3:
                return validateSequenceValue(ctx, min);
            case 4:
                return validateDateRange(ctx, operator, min, max);
            case 5:
                return validateTimeRange(ctx, operator, min, max);
            case 6:
                return validateTextLengthRange(ctx, operator, min, max);
            case 7:
                return validateFormulaValue(ctx, min);
            default:
                return true;
        }
    }

    /**
     * Same as showError but without moving focus; it always returns false.
     */
    private boolean showMessage(String key) {
        MessageDialog.showWarning(owner, key);
        return false;
    }

    /**
     * Mirrors validateFormula without the range-shape and TRUE/FALSE handling: text without a
     * leading '=' is accepted, and a formula is rejected only on VALUE or NAME errors.
     */
    private boolean validateFormulaValue(IWorkbook ctx, String text) {
        if (text != null && text.length() != 0) {
            if (text.indexOf(61) != 0)
                return true;
            if (!evaluateInput(ctx, text))
                return false;
            cellText = cellValue.toString();
            if (cellText.equals("*VALUE!"))
                return showMessage("w10110");
            if (cellText.equals("*NAME?"))
                return showMessage("w10024");
            return true;
        }
        return showMessage("w10096");
    }

    /**
     * Text-length bounds parsed with Float.parseFloat, where a parse failure raises
     * NumberFormatException instead of NaN. Each bound must be a whole number from 0 to 65536, and
     * only operators 0 and 1 read the maximum string. Otherwise the minimum is checked twice
     * against itself.
     */
    private boolean validateTextLengthRange(IWorkbook ctx, int operator, String min, String max) {
        if (min.length() == 0 && !showErrorByIndexOnly("w10092", "w10100", "w10102", "w10101", operator))
            return false;
        if (evaluateInput(ctx, min) && checkEvaluated()) {
            float minValue;
            try {
                minValue = Float.parseFloat(cellValue == null ? "" : cellText);
            } catch (NumberFormatException e) {
                return showErrorByTypeOnly(operator, "w10126", "w10036", "w10022");
            }
            cellText = formatNumber(minValue);
            if (Math.abs(minValue - Math.rint(minValue)) > 1.0E-12D)
                return showMessage("w10034");
            if (minValue < 0.0F)
                return showMessage("w10035");
            if (minValue > 65536.0F)
                return showMessage("w10037");
            float maxValue;
            if (operator != 0 && operator != 1) {
                maxValue = minValue;
            } else {
                if (max.length() == 0)
                    return showMessage("w10092");
                if (!evaluateInput(ctx, max) || !checkEvaluated())
                    return false;
                try {
                    maxValue = Float.parseFloat(cellValue == null ? "" : cellText);
                } catch (NumberFormatException e) {
                    return showError("w10022", maxField);
                }
                cellText = formatNumber(maxValue);
            }
            if (Math.abs(maxValue - Math.rint(maxValue)) > 1.0E-12D)
                return showMessage("w10034");
            if (maxValue < 0.0F)
                return showMessage("w10035");
            if (maxValue > 65536.0F)
                return showMessage("w10037");
            if (minValue > maxValue)
                return showMessage("w10023");
            return true;
        }
        return false;
    }

    /**
     * Time bounds must lie in [0, 1), and with operators 0 and 1 the start must not exceed the
     * end. A bad minimum reports w10031 regardless of operator, unlike the parse-failure path.
     */
    private boolean validateTimeRange(IWorkbook ctx, int operator, String min, String max) {
        if (min.length() == 0 && !showErrorByIndexOnly("w10095", "w10099", "w10105", "w10106", operator))
            return false;
        if (evaluateInput(ctx, min) && checkEvaluated()) {
            float minValue;
            try {
                minValue = Float.parseFloat(cellValue == null ? "" : cellText);
            } catch (NumberFormatException e) {
                return showErrorByTypeOnly(operator, "w10124", "w10031", "w10032");
            }
            // The negated comparisons also reject NaN, since every comparison with NaN is false:
            // 0.25 passes, while 1.0 and -0.1 fail.
            if (!(minValue < 0.0F) && !(minValue >= 1.0F)) {
                cellText = formatTime(minValue);
                float maxValue;
                if (operator != 0 && operator != 1) {
                    maxValue = minValue;
                } else {
                    if (max.length() == 0)
                        return showMessage("w10095");
                    if (!evaluateInput(ctx, max) || !checkEvaluated())
                        return false;
                    try {
                        maxValue = Float.parseFloat(cellValue == null ? "" : cellText);
                    } catch (NumberFormatException e) {
                        return showMessage("w10032");
                    }
                }
                if (!(maxValue < 0.0F) && !(maxValue >= 1.0F)) {
                    if (minValue > maxValue)
                        return showMessage("w10033");
                    cellText = formatTime(maxValue);
                    return true;
                }
                return showMessage("w10032");
            }
            return showMessage("w10031");
        }
        return false;
    }

    /**
     * Date bounds must lie between 2 and 2958466, and with operators 0 and 1 the end is also
     * parsed, range-checked and compared. Single-bound operators return after the minimum alone.
     */
    private boolean validateDateRange(IWorkbook ctx, int operator, String min, String max) {
        if (min.length() == 0 && !showErrorByIndexOnly("w10094", "w10098", "w10103", "w10104", operator))
            return false;
        if (evaluateInput(ctx, min) && checkEvaluated()) {
            float minValue;
            try {
                minValue = Float.parseFloat(cellValue == null ? "" : cellText);
            } catch (NumberFormatException e) {
                return showErrorByTypeOnly(operator, "w10123", "w10028", "w10029");
            }
            if (!(minValue < 2.0F) && !(minValue > 2958466.0F)) {
                cellText = formatDateTime(minValue);
                if (operator == 0 || operator == 1) {
                    if (max.length() == 0)
                        return showMessage("w10094");
                    if (!evaluateInput(ctx, max) || !checkEvaluated())
                        return false;
                    float maxValue;
                    try {
                        maxValue = Float.parseFloat(cellValue == null ? "" : cellText);
                    } catch (NumberFormatException e) {
                        return showMessage("w10029");
                    }
                    cellText = formatDateTime(maxValue);
                    if (maxValue < 2.0F || maxValue > 2958466.0F)
                        return showMessage("w10029");
                    if (minValue > maxValue)
                        return showMessage("w10030");
                    cellText = formatDateTime(maxValue);
                }
                return true;
            }
            return showErrorByTypeOnly(operator, "w10123", "w10028", "w10029");
        }
        return false;
    }

    /**
     * Literal lists without a leading '=' are accepted; a formula must resolve through
     * parseSequence, and its result is kept in cellValue.
     */
    private boolean validateSequenceValue(IWorkbook ctx, String text) {
        if (text != null && text.length() != 0) {
            if (text.indexOf(61) != 0)
                return true;
            if ((cellValue = parseSequence(ctx, text, startRow, startColumn)) != null)
                return true;
            return false;
        }
        return showMessage("w10093");
    }

    /**
     * Parses the text after the leading '=' as a range. It proceeds only when the range's start
     * and end books are both not found among the open books; otherwise it warns w10122. It then
     * rejects ranges spanning several rows and columns, evaluates the full text at the given cell
     * and returns the result or null.
     */
    private Object parseSequence(IWorkbook ctx, String text, int row, int col) {
        String body = text.substring(1);
        if (body.length() == 0) {
            MessageDialog.showWarningWithText(owner, "w50015", text);
            return null;
        }
        RangeArea area;
        if ((area = RangeParser.parse(body, ctx.getSheet(), row, col)) == null) {
            MessageDialog.showWarningWithText(owner, "w50015", text);
            return null;
        }
        if (area.indexOfStartBook(ctx.getApplicationHost().getAppSystem().getOpenBooks()) == -1
                && area.indexOfEndBook(ctx.getApplicationHost().getAppSystem().getOpenBooks()) == -1) {
            int left = area.firstCol;
            int top = area.firstRow;
            int right = area.lastCol;
            int bottom = area.lastRow;
            if (top != -1 && bottom != -1 && left != -1 && right != -1 && top != bottom && left != right) {
                showMessage("w10038");
                return null;
            }
            if (ctx == null)
                return null;
            if ((cellValue = RangeReferenceHelper.evaluate(ctx.getSheet(), row, col, text)) == null) {
                MessageDialog.showWarningWithText(owner, "w50015", text);
                return null;
            }
            String cellValueString = cellValue.toString();
            if (cellValue instanceof FormulaValue) {
                Object value = ((FormulaValue) cellValue).getValue();
                if (value instanceof ErrorValue)
                    cellValueString = ((ErrorValue) value).getDisplayText();
            }
            // After the earlier two-dimensional rejection this mainly catches a VALUE-free result
            // with both spans non-zero, warning about a NAME error specifically.
            if (right - left != 0 && bottom - top != 0 && !cellValueString.equals("*VALUE!")
                    && bottom != -1 && right != -1) {
                if (cellValueString.equals("*NAME?")) {
                    showMessage("w10024");
                    return null;
                }
                MessageDialog.showWarningWithText(owner, "w50015", text);
                return null;
            }
            return cellValue;
        }
        showMessage("w10122");
        return null;
    }

    /**
     * Decimal bounds with no integer or range limits; only operators 0 and 1 read the maximum, and
     * the minimum must not exceed it.
     */
    private boolean validateDecimalRange(IWorkbook ctx, int operator, String min, String max) {
        if (min.length() == 0 && !showErrorByIndexOnly("w10092", "w10097", "w10102", "w10101", operator))
            return false;
        if (evaluateInput(ctx, min) && checkEvaluated()) {
            double minValue = NumberParser.parseNumber(cellValue == null ? "" : cellText);
            if (minValue != minValue)
                return showErrorByTypeOnly(operator, "w10125", "w10036", "w10022");
            double maxValue;
            if (operator != 0 && operator != 1) {
                maxValue = minValue;
            } else {
                if (max.length() == 0)
                    return showMessage("w10092");
                if (!evaluateInput(ctx, max) || !checkEvaluated())
                    return false;
                maxValue = NumberParser.parseNumber(cellValue == null ? "" : cellText);
                if (maxValue != maxValue)
                    return showMessage("w10022");
            }
            if (minValue > maxValue)
                return showMessage("w10023");
            return true;
        }
        return false;
    }

    /**
     * Message-only counterpart of showErrorByIndex with the same operator groups; it always
     * returns false.
     */
    private boolean showErrorByIndexOnly(String str0, String str1, String str2, String str3,
                                         int operator) {
        switch (operator) {
            case 0:
            case 1:
                return showMessage(str0);
            case 2:
            case 3:
                return showMessage(str1);
            case 4:
            case 6:
                return showMessage(str2);
        }
        return showMessage(str3);
    }

    /**
     * Integer bounds checked through evaluateInput. The fraction test uses the long cast below
     * Long.MAX_VALUE, and only operators 0 and 1 read and check the maximum. A fractional minimum
     * warns through showError, so it also moves focus to the minimum field.
     */
    private boolean validateIntegerRange(IWorkbook context, int operatorIndex, String min, String max) {
        boolean result = false;
        if (min.length() == 0) {
            result = showErrorByIndexOnly("w10092", "w10097", "w10102", "w10101", operatorIndex);
            if (!result)
                return false;
        }
        result = evaluateInput(context, min);
        if (!result)
            return false;
        result = checkEvaluated();
        if (!result)
            return false;
        double v = NumberParser.parseNumber(cellValue == null ? "" : cellText);
        if (v != v)
            return showErrorByTypeOnly(operatorIndex, "w10125", "w10036", "w10022");
        cellText = formatNumber(v);

        if (v < 9.223372036854776E18D) {
            double verr = v - (long) v;
            if (Math.abs(verr) > 1.0E-12D)
                return showError("w10026", minField);
        }

        double v2 = v;
        if (operatorIndex == 0 || operatorIndex == 1) {
            if (max.length() == 0)
                return showMessage("w10092");
            result = evaluateInput(context, max);
            if (!result)
                return false;
            result = checkEvaluated();
            if (!result)
                return false;
            v2 = NumberParser.parseNumber(cellValue == null ? "" : cellText);
            if (v2 != v2)
                return showMessage("w10022");
            cellText = formatNumber(v2);
        }
        if (v2 < 9.223372036854776E18D) {
            double verr2 = v2 - (long) v2;
            if (Math.abs(verr2) > 1.0E-12D)
                return showMessage("w10026");
        }
        if (v > v2)
            return showMessage("w10023");
        return true;
    }

    /**
     * Message-only counterpart of showErrorByType with the same operator groups; it always returns
     * false.
     */
    private boolean showErrorByTypeOnly(int operator, String str0, String str1, String str2) {
        if (operator == 2 || operator == 3)
            return showMessage(str0);
        if (operator == 0 || operator == 1 || operator == 4 || operator == 6)
            return showMessage(str1);
        return showMessage(str2);
    }

    /**
     * Evaluates the text as a reference or value at the start cell; a null result returns false
     * with no warning, leaving the message to the caller or to the helper.
     */
    private boolean evaluateInput(IWorkbook context, String min) {
        if (context == null)
            return false;
        cellValue = RangeReferenceHelper.evaluate(context.getSheet(), startRow, startColumn, min);
        if (cellValue == null)
            return false;
        return true;
    }

    /**
     * Uses toString rather than a formula's display text, so an error is caught only when toString
     * yields the error literal itself.
     */
    private boolean checkEvaluated() {
        cellText = cellValue.toString();
        if (cellText.equals("*VALUE!")) {
            return showMessage("w10125");
        } else if (cellText.equals("*NAME?")) {
            return showMessage("w10024");
        }
        return true;
    }

    /**
     * Whole serials print as a date only; a fraction adds the time, so 45000 uses "yyyy-M-d" while
     * 45000.5 uses "yyyy-M-d h:mm:ss".
     */
    String formatDateTime(double n) {
        String format = "yyyy-M-d";
        if (n != (int) n)
            format = "yyyy-M-d h:mm:ss";
        return dateFormat.format(n, format);
    }

    /**
     * Always uses a 12-hour pattern with seconds and an AM/PM marker, whatever the input's
     * fraction.
     */
    String formatTime(double time) {
        return timeFormat.format(time, "h:mm:ss AM/PM");
    }

    /**
     * Exposes the bound fields to the owning dialog; both are null until initComponents has run.
     */
    public FormulaField getMinField() {
        return minField;
    }

    public FormulaField getMaxField() {
        return maxField;
    }
}
