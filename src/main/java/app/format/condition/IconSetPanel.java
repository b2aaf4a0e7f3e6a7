/*
 * Edits an icon-set conditional format: a header of style controls, then one row per icon with an
 * icon picker and a condition label, and, on every row but the last, an operator box, a threshold
 * field and a value-type box. applyCell loads the rule being edited and the reference cell.
 * rebuildRows creates or swaps the rows when the icon style box fires. The item and focus
 * listeners rewrite the condition label of the row below whenever a threshold, operator or type
 * changes. canApply checks the thresholds, and buildCell packs the icons, flags and per-row type,
 * operator and value into a new rule.
 */
package app.format.condition;

import emo.doors.value.ErrorValue;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula2.FormulaEvaluator;
import app.link.area.CellFormatRule;
import app.link.area.ExtElement;
import app.link.area.RuleFactory;
import app.layout.page.PageLayouts;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import app.system.MessageDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class IconSetPanel extends FormatPanelBase implements ActionListener, ItemListener, FocusListener {
    /**
     * Set by actionPerformed while rebuildRows runs, so itemStateChanged ignores the selection
     * events raised by the boxes being filled.
     */
    private boolean suppressUpdate;
    private PushButton reverseOrderBox;
    /**
     * Toggled by the reverse button; rebuildRows reads it to pick the icon order, and buildCell
     * stores it as 1 or 0.
     */
    private boolean reversed;
    private IconComboBox iconStyleBox;
    private IconCheckBox showIconOnly;
    /**
     * Y coordinate where the first rule row starts, fixed at the end of the constructor.
     */
    private int contentHeight;
    /**
     * iconSelectors and valueLabels hold one entry per icon; operatorBoxes, valueFields and
     * typeBoxes hold one fewer, because the last row has no threshold of its own. All five stay
     * null until rebuildRows first runs.
     */
    private IconPickerButton[] iconSelectors;
    private MnemonicLabel[] valueLabels;
    private AutoCompleteComboBox[] operatorBoxes;
    private FormulaField[] valueFields;
    private AutoCompleteComboBox[] typeBoxes;
    /**
     * Rule loaded by applyCell, or null when the given rule was not of type 3; only the first
     * rebuildRows call reads icons, types, operators and thresholds from it.
     */
    private ExtElement rule;
    /**
     * Reference position from applyCell: row and column are used when formatting the rule's
     * thresholds, and sheet and mode when evaluating values for the labels.
     */
    private int refRow;
    private int refCol;
    private int refSheet;
    private int refMode;

    public IconSetPanel(FormatRuleDialog owner, Sheet context, int sheet, AutoCompleteComboBox styleCombo) {
        super(owner, context, sheet);

        // Lays out only the header; the rule rows are added later by rebuildRows, starting at
        // contentHeight.
        int x = 10;
        int y = 6;
        new MnemonicLabel("\u57fa\u4e8e\u5404\u81ea\u503c\u8bbe\u7f6e\u6240\u6709\u5355\u5143\u683c\u7684\u683c\u5f0f:").layoutIn(this, x, y);

        y += 25;
        MnemonicLabel styleLabel = new MnemonicLabel("\u683c\u5f0f\u6837\u5f0f(O):", 'O');
        int labelW = ComponentUtil2.measureAndTruncate("\u683c\u5f0f\u6837\u5f0f(O):", ThemeManager.defaultFont, 0, 0) + 10;
        styleCombo.attachWithAction(this, x, y, styleLabel, labelW, owner);

        // Steps past the label plus a 138-pixel box and a 5-pixel gap; 138 is the same number
        // passed to IconComboBox below.
        x += labelW + 138 + 5;
        reverseOrderBox = new PushButton("\u53cd\u8f6c\u56fe\u6807\u6b21\u5e8f(D)", 'D');
        reverseOrderBox.added(this, x, y,
                ComponentUtil2.measureAndTruncate("\u53cd\u8f6c\u56fe\u6807\u6b21\u5e8f(D)", ThemeManager.defaultFont, 0, 0) + 10, owner);
        reverseOrderBox.addActionListener(this);

        x = 10;
        y += 25;
        iconStyleBox = new IconComboBox(138);
        labelW = ComponentUtil2.measureAndTruncate("\u56fe\u6807\u6837\u5f0f(C):", ThemeManager.defaultFont, 0, 0) + 10;
        MnemonicLabel iconLabel = new MnemonicLabel("\u56fe\u6807\u6837\u5f0f(C):", 'C');
        iconStyleBox.attachWithAction(this, x, y, iconLabel, labelW, owner);
        iconStyleBox.addActionListener(this);

        x += labelW + 138 + 5;
        showIconOnly = new IconCheckBox("\u4ec5\u663e\u793a\u56fe\u6807(I)", false, 'I', owner, this);
        showIconOnly.showAt(this, x, y);

        x = 10;
        y += 34;
        new MnemonicLabel("\u6839\u636e\u4ee5\u4e0b\u89c4\u5219\u663e\u793a\u5404\u4e2a\u56fe\u6807:").layoutIn(this, x, y);
        // Rows start 25 pixels below the last header label; with the steps above this is 90 + 25 =
        // 115.
        contentHeight = y + 20 + 5;
    }

    public void itemStateChanged(ItemEvent e) {
        // Reacts only to a new selection, not to the matching deselection, so each change is
        // handled once.
        if (e.getStateChange() != ItemEvent.SELECTED || suppressUpdate) {
            return;
        }
        Object source = e.getSource();
        // Equals the icon count, since there is one operator box fewer than rows.
        int rowCount = operatorBoxes.length + 1;
        for (int i = 0; i < rowCount - 1; i++) {
            // Operator box i sets the threshold that row i + 1 is compared against, so that row's
            // label is rebuilt. Any text that isn't an integer, such as 2.5 or a formula, is shown
            // as the fixed placeholder text instead.
            if (source == operatorBoxes[i]) {
                String valueText = valueFields[i].getText();
                try {
                    Integer.parseInt(valueText);
                } catch (NumberFormatException ex) {
                    valueText = "\u516c\u5f0f";
                }
                String conditionLabel = buildLabel(i + 1, rowCount, operatorBoxes[i].getSelectedIndex(), valueText);
                valueLabels[i + 1].setText(conditionLabel);
                return;
            }
            // The null test is needed because buildRow creates the type box of row i, and selects
            // its index, before it creates the label of row i + 1.
            if (source == typeBoxes[i] && valueLabels[i + 1] != null) {
                String valueText;
                switch (typeBoxes[i].getSelectedIndex()) {
                    case 0:
                        valueText = "0";
                        break;
                    case 1:
                    case 3:
                        // Evenly spaced default, rounded: with 3 rows, row 0 gets 100/3*2 + 0.5,
                        // truncated to 67, and row 1 gets 33.
                        valueText = String.valueOf((int) (100.0f / rowCount * (rowCount - i - 1) + 0.5));
                        break;
                    case 2:
                        valueText = "\u516c\u5f0f";
                        break;
                    default:
                        valueText = "";
                        break;
                }

                // The placeholder goes only into the label; the field itself is cleared so a
                // formula can be typed.
                if ("\u516c\u5f0f".equals(valueText)) {
                    valueFields[i].setText("");
                } else {
                    valueFields[i].setText(valueText);
                }
                String conditionLabel = buildLabel(i + 1, rowCount, operatorBoxes[i].getSelectedIndex(), valueText);
                valueLabels[i + 1].setText(conditionLabel);
            }
        }
    }

    /**
     * Takes the icon table for the chosen style and follows one of three paths. On the first call
     * it allocates the arrays and fills the rows from the edited rule. When the icon count changes
     * it removes the old components and builds fresh rows with default values. When the count is
     * unchanged it only swaps the icons and keeps the thresholds. y is the top of the first row.
     */
    private void rebuildRows(int iconSet, int y) {
        int[] icons = PageLayouts.iconSets[iconSet];
        int i;
        // fromRule: first build, rows are filled from the edited rule;
        // rebuilt: rows were replaced after the icon style changed, so the panel is resized
        boolean fromRule = false;
        boolean rebuilt = false;
        if (iconSelectors == null) {
            iconSelectors = new IconPickerButton[icons.length];
            valueLabels = new MnemonicLabel[icons.length];
            operatorBoxes = new AutoCompleteComboBox[icons.length - 1];
            valueFields = new FormulaField[icons.length - 1];
            typeBoxes = new AutoCompleteComboBox[icons.length - 1];
            fromRule = true;
        } else if (iconSelectors.length != icons.length) {
            for (i = 0; i < iconSelectors.length; i++) {
                // Only components still attached to this panel are removed; the last row has no
                // operator, value or type component to remove.
                if (iconSelectors[i].getParent() == this) {
                    remove(iconSelectors[i]);
                    remove(valueLabels[i]);
                    if (i < iconSelectors.length - 1) {
                        remove(operatorBoxes[i]);
                        remove(valueFields[i]);
                        remove(typeBoxes[i]);
                    }
                }
            }
            iconSelectors = new IconPickerButton[icons.length];
            valueLabels = new MnemonicLabel[icons.length];
            operatorBoxes = new AutoCompleteComboBox[icons.length - 1];
            valueFields = new FormulaField[icons.length - 1];
            typeBoxes = new AutoCompleteComboBox[icons.length - 1];
            rebuilt = true;
        } else {
            for (i = 0; i < icons.length; i++) {
                // Unless reversed, the table is read back to front, so row 0 shows the table's
                // last icon.
                iconSelectors[i].setIconIndex(reversed ? icons[i] : icons[icons.length - i - 1]);
            }
            return;
        }

        // All labels share one width: at least 88 pixels, widened to the longest condition text so
        // that the columns to their right line up.
        int labelWidth = 88;
        int count = icons.length;
        String[] defaults = new String[count];
        String[] conditions = new String[count];
        for (i = 0; i < count; i++) {
            defaults[i] = defaultValueFor(i, count, fromRule);
            // Row i's condition names the threshold of the row above it, so row 0 passes null, and
            // the last row still gets a label even though its own default is null.
            conditions[i] = buildLabel(i, count, operatorIndexFor(i, fromRule), i == 0 ? null : defaults[i - 1]);
            int textWidth = ComponentUtil2.measureAndTruncate(conditions[i], ThemeManager.defaultFont, 0, 0);
            if (textWidth > labelWidth) {
                labelWidth = textWidth;
            }
        }
        int yy = y;
        for (i = 0; i < count; i++) {
            // Only the first build with a loaded rule keeps the rule's own icons; otherwise the
            // icon table order applies.
            int iconIndex = fromRule
                    ? (rule == null ? (reversed ? icons[i] : icons[count - i - 1]) : rule.getIcon(i))
                    : (reversed ? icons[i] : icons[count - i - 1]);
            yy = buildRow(i, iconIndex, count, labelWidth, conditions[i], i == count - 1 ? null : defaults[i], yy, fromRule);
        }

        // Sums the icon column, the label column and the operator, value and type columns with
        // their gaps; with the minimum label width of 88 this is 504.
        int panelWidth = 140 + labelWidth + 138 + 50 + 88;
        // Each row takes 29 pixels, plus 22 for the captions over the first row; with 3 icons and
        // contentHeight 115 this gives 115 + 87 + 22 = 224.
        int panelHeight = y + iconSelectors.length * 29 + 20 + 2;
        setPreferredSize(new Dimension(panelWidth, panelHeight));
        // Only a rebuild that changes the size makes the owner relayout; otherwise a repaint shows
        // the new icons and texts.
        if (rebuilt && (panelWidth != getWidth() || panelHeight != getHeight())) {
            setSize(panelWidth, panelHeight);
            owner.relayout();
        } else {
            repaint();
        }
    }

    /**
     * Creates each component of row i the first time it is needed and reuses it afterwards,
     * setting the icon and the condition text every time. Returns the y of the next row.
     */
    private int buildRow(int i, int iconIndex, int rowCount, int labelWidth, String condition, String defaultValue, int y, boolean fromRule) {
        int x = 10;
        if (iconSelectors[i] == null) {
            iconSelectors[i] = new IconPickerButton(100);
            // Only the first row carries the column captions, so its label and operator box are
            // pushed 22 pixels down to line up with the captioned icon, value and type controls.
            iconSelectors[i].attach(this, x, y, i == 0 ? new MnemonicLabel("\u56fe\u6807(N)", 'N') : null, -1, owner);
            iconSelectors[i].addActionListener(this);
        }
        iconSelectors[i].setIconIndex(iconIndex);

        boolean widthAdjusted = false;
        x += 95 + 10;
        if (valueLabels[i] == null) {
            valueLabels[i] = new MnemonicLabel(condition);
            ComponentUtil2.addPreferred(valueLabels[i], this, x, y + (i == 0 ? 22 : 0), labelWidth, 20);
        } else {
            valueLabels[i].setText(condition);
            // A reused label that changed width moves the controls to its right; without
            // widthAdjusted they would stay at their old positions.
            if (valueLabels[i].getWidth() != labelWidth) {
                widthAdjusted = true;
                valueLabels[i].setSize(labelWidth, 20);
            }
        }

        // The last row shows only a label: it covers whatever remains below the previous
        // threshold.
        if (i < rowCount - 1) {
            x += labelWidth + 5;
            if (operatorBoxes[i] == null) {
                operatorBoxes[i] = new AutoCompleteComboBox(new String[]{">=", ">"}, 50);
                operatorBoxes[i].addItemListener(this);
                operatorBoxes[i].attachAt(this, x, y + (i == 0 ? 22 : 0));
                // The initial selection comes from the rule only on the first build; after a
                // rebuild, index 0 is used.
                operatorBoxes[i].setSelectedIndex(operatorIndexFor(i, fromRule));
            } else if (widthAdjusted) {
                operatorBoxes[i].setLocation(x, y + (i == 0 ? 22 : 0));
            }

            x += 50 + 5;
            if (valueFields[i] == null) {
                valueFields[i] = new FormulaField(defaultValue, 138, 4112);
                valueFields[i].bindTo(this, x, y, i == 0 ? new MnemonicLabel("\u503c(V)", 'V') : null, -1, owner);
                valueFields[i].editor.addFocusListener(this);
            } else if (widthAdjusted) {
                valueFields[i].setLocation(x, y);
            }

            x += 138 + 5;
            if (typeBoxes[i] == null) {
                typeBoxes[i] = new AutoCompleteComboBox(new String[]{"\u6570\u5b57", "\u767e\u5206\u6bd4", "\u516c\u5f0f", "\u767e\u5206\u70b9\u503c"}, 88);
                typeBoxes[i].addItemListener(this);
                typeBoxes[i].attachWithAction(this, x, y, i == 0 ? new MnemonicLabel("\u7c7b\u578b(T)", 'T') : null, -1, owner);
                typeBoxes[i].setSelectedIndex(typeIndexFor(i, fromRule));
            } else if (widthAdjusted) {
                typeBoxes[i].setLocation(x, y);
            }
        }

        x += 88 + 10;
        y += 29;
        if (i == 0) {
            // Extra space taken by the first row's captions.
            y += 22;
        }
        return y;
    }

    /**
     * Row 0 gets the fixed leading text alone. Any other row states that the value is below the
     * given threshold, using < when opIndex is 0 (matching the >= of the box) and <= otherwise. A
     * value that the evaluator turns into a FormulaValue is shown as the placeholder, and every
     * row but the last ends with a fixed connecting suffix.
     */
    private String buildLabel(int row, int rowCount, int opIndex, String defaultValue) {
        String prefix;
        if (row == 0) {
            prefix = "\u5f53\u503c\u662f";
        } else {
            String op = opIndex == 0 ? "< " : "<= ";
            if (FormulaEvaluator.computeRecalc(defaultValue, context, refSheet, refMode) instanceof FormulaValue) {
                defaultValue = "\u516c\u5f0f";
            }
            if (row == rowCount - 1) {
                prefix = "\u5f53 " + op + defaultValue;
            } else {
                prefix = "\u5f53 " + op + defaultValue + " \u4e14";
            }
        }
        return prefix;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == reverseOrderBox) {
            // Swaps icons pairwise from both ends toward the middle and stops at the centre: with
            // 3 icons only 0 and 2 swap; with 4 icons, 0 and 3 swap, then 1 and 2.
            int lastIndex = iconSelectors.length - 1;
            int i = 0;
            while (i <= lastIndex / 2 && lastIndex - i != i) {
                int temp = iconSelectors[lastIndex - i].getIconIndex();
                iconSelectors[lastIndex - i].setIconIndex(iconSelectors[i].getIconIndex());
                iconSelectors[i].setIconIndex(temp);
                ++i;
            }
            // Keeps the new order for later rebuilds and for buildCell.
            reversed = !reversed;
        } else if (source == iconStyleBox && !iconStyleBox.isPopupVisible()) {
            suppressUpdate = true;
            rebuildRows(iconStyleBox.getSelectedIndex(), contentHeight);
            suppressUpdate = false;
        } else if (source instanceof IconPickerButton) {
            // Picking an icon by hand puts the style box into custom mode, which buildCell stores
            // as flag 1.
            iconStyleBox.setCustomMode(true);
        }
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Performs the same label update as an operator change: when a value field's editor loses
     * focus, the label of the row below is rebuilt, with non-integer text shown as the
     * placeholder.
     */
    public void focusLost(FocusEvent e) {
        Object source = e.getSource();
        // Nothing to do before the rows exist or without a sheet context.
        if (valueFields == null || valueFields.length <= 0 || context == null) {
            return;
        }
        for (int i = 0; i < valueFields.length; i++) {
            int rowCount = valueFields.length + 1;
            if (source == valueFields[i].editor) {
                String valueText = valueFields[i].getText();
                try {
                    Integer.parseInt(valueText);
                } catch (NumberFormatException ex) {
                    valueText = "\u516c\u5f0f";
                }
                String conditionLabel = buildLabel(i + 1, rowCount, operatorBoxes[i].getSelectedIndex(), valueText);
                valueLabels[i + 1].setText(conditionLabel);
                return;
            }
        }
    }

    @Override
    protected void applyCell(CellFormatRule cellFormatRule, int panelType, Sheet context, int row, int col, int sheet, int mode) {
        this.refRow = row;
        this.refCol = col;
        this.context = context;
        refSheet = sheet;
        refMode = mode;
        if (cellFormatRule != null && cellFormatRule.getType() == 3) {
            rule = (ExtElement) cellFormatRule;
            // A stored show-value flag of 0 means icons only; buildCell writes the flag the same
            // way.
            showIconOnly.setSelected(rule.getShowValue() == 0);
            iconStyleBox.setSelectedIndex(rule.getIconStyle());
            iconStyleBox.setCustomMode(rule.getCustomMode() == 1);
        } else {
            rule = null;
            showIconOnly.setSelected(false);
            iconStyleBox.setSelectedIndex(3);
        }
    }

    /**
     * Maps a stored value type to a type box index: 0 to 0, 1 to 2, 9 to 3, and 8, any other code,
     * no rule or a later rebuild to 1.
     */
    private int typeIndexFor(int row, boolean fromRule) {
        int type = fromRule ? (rule == null ? -1 : rule.getValueType(row)) : -1;
        switch (type) {
            case -1:
            case 8:
                return 1;
            case 0:
                return 0;
            case 1:
                return 2;
            case 9:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Only the first build reads the rule: operator code 6, or no rule, selects index 0 (>=), and
     * any other code selects index 1 (>); otherwise index 0 is used.
     */
    private int operatorIndexFor(int row, boolean fromRule) {
        if (fromRule) {
            return rule == null || rule.getOperator(row) == 6 ? 0 : 1;
        }
        return 0;
    }

    /**
     * Gives a row's threshold text; the last row never has one. Without a rule or type box it
     * falls back to evenly spaced values: with 4 rows, 75, 50 and 25. A loaded rule's threshold is
     * formatted relative to the reference cell, and an existing type box picks the value the same
     * way itemStateChanged does.
     */
    private String defaultValueFor(int row, int count, boolean fromRule) {
        String defaultValue;
        if (fromRule) {
            if (rule == null) {
                defaultValue = row == count - 1
                        ? null
                        : String.valueOf((int) (100.0f / count * (count - row - 1) + 0.5));
            } else if (row == count - 1) {
                defaultValue = null;
            } else {
                defaultValue = formatText(rule.getThreshold(row), refRow, refCol, context, refSheet, refMode);
            }
        } else if (row == count - 1) {
            defaultValue = null;
        } else if (typeBoxes != null && typeBoxes[row] != null) {
            switch (typeBoxes[row].getSelectedIndex()) {
                case 0:
                    defaultValue = "0";
                    break;
                case 1:
                case 3:
                    defaultValue = String.valueOf((int) (100.0f / count * (count - row - 1) + 0.5));
                    break;
                case 2:
                    defaultValue = "\u516c\u5f0f";
                    break;
                default:
                    defaultValue = "";
                    break;
            }
        } else {
            defaultValue = String.valueOf((int) (100.0f / count * (count - row - 1) + 0.5));
        }
        return defaultValue;
    }

    @Override
    protected CellFormatRule buildCell() {
        ExtElement cellFormatRule = (ExtElement) RuleFactory.create(context, 3);
        cellFormatRule.setIconSet(iconStyleBox.getBaseSelectedIndex(), iconStyleBox.customMode ? 1 : 0, showIconOnly.isSelected() ? 0 : 1, reversed ? 1 : 0);
        int rowCount = iconSelectors.length;
        for (int i = 0; i < rowCount; i++) {
            // The selected box indexes are stored directly; the last row passes -1 for type and
            // operator and a null value.
            cellFormatRule.setRow(
                    i,
                    iconSelectors[i].getIconIndex(),
                    i == rowCount - 1 ? -1 : typeBoxes[i].getSelectedIndex(),
                    i == rowCount - 1 ? -1 : operatorBoxes[i].getSelectedIndex(),
                    i == rowCount - 1 ? null : valueFields[i].getText());
        }
        return cellFormatRule;
    }

    @Override
    protected void refreshLayout(int mode) {
    }

    @Override
    protected boolean canApply() {
        Object[] values = new Object[valueFields.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = checkValue(valueFields[i], typeBoxes[i].getSelectedIndex());
            if (values[i] == null) {
                return false;
            }
        }
        // Thresholds must not rise from one row to the next: 50 followed by 70 is refused. Pairs
        // where either value is not a number are not compared.
        for (int i = 0; i < values.length - 1; i++) {
            if (values[i] instanceof Number && values[i + 1] instanceof Number && ((Number) values[i]).doubleValue() < ((Number) values[i + 1]).doubleValue()) {
                MessageDialog.showErrorCode("w11617");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the evaluated value of the field, or null after reporting the problem. The problem
     * can be blank text, an evaluation that yields null (focus moves back to the field), a
     * non-number for type index 3, or an error value.
     */
    private Object checkValue(FormulaField field, int type) {
        String text = field.getText();
        if (text == null || text.trim().length() == 0) {
            MessageDialog.showErrorCode("w10286");
            return null;
        }
        Object value = FormulaEvaluator.computeValue(text, context, context.getActiveRow(), context.getActiveColumn(), 2);
        if (value == null) {
            field.editor.requestFocus();
            return null;
        }
        // This check comes before the error test, so an error value under type index 3 gets this
        // message instead.
        if (type == 3 && !(value instanceof Number)) {
            MessageDialog.showErrorCode("w11604");
            return null;
        }
        if (value instanceof ErrorValue) {
            MessageDialog.showErrorCode("w10286");
            return null;
        }
        // When the evaluator returns the text with a leading apostrophe, the field is rewritten to
        // match.
        if (value instanceof String && value.equals("'" + text)) {
            field.setText("'" + text);
        }
        return value;
    }
}
