/*
 * Edits one conditional-format rule of format type 4: a rule-type combo picks cell value, specific
 * text, date occurring, blanks, no blanks, errors or no errors, and each choice rebuilds a second
 * row holding a condition combo and zero, one or two criteria fields. applyCriteria stores the
 * rule and cell position and fills that row from the rule, and actionPerformed rebuilds or
 * reshapes the row as the user changes either combo. supportsCondition checks the typed criteria,
 * and prepareCondition then writes the chosen type, operator and formulas back into a rule, with
 * buildFormula generating the text, date, blank and error formulas. The updating flag is held
 * while controls are rebuilt so that selection changes made in code are ignored by the listener.
 */
package app.format.condition;

import app.editor.FormulaValue;
import app.formula2.FormulaEvaluator;
import app.link.area.CellFormatRule;
import app.sheet.util.SheetUtil;
import emo.doors.value.ErrorValue;
import app.ui.AutoCompleteComboBox;
import app.ui.FormulaField;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.paste.CellRange;
import app.system.MessageDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class ConditionPanel extends ConditionPanelBase implements ActionListener {
    private AutoCompleteComboBox ruleTypeBox;
    private AutoCompleteComboBox conditionBox;
    /**
     * First criteria field; showNumberConditions and showTextConditions create a new one each
     * time, and other types remove it from the panel.
     */
    private FormulaField criteriaBox;
    /**
     * Second criteria field for the two range operators; once created it stays referenced even
     * after removal, so updateCriteriaBox can re-attach it with its earlier text.
     */
    private FormulaField criteriaBox2;
    private MnemonicLabel toLabel;
    private MnemonicLabel hintLabel;
    /**
     * Rule being edited, set by applyCriteria; when null, every control starts empty or at its
     * first entry.
     */
    private CellFormatRule cellRule;
    private ConditionDialogContext owner;
    /**
     * Cell the rule is edited for; a negative row or column makes buildFormula use the top-left
     * corner of the selection instead.
     */
    private int cellRow;
    private int cellCol;
    /**
     * Passed through to formatValue together with the cell position when stored formulas are
     * turned back into text.
     */
    private int limitRow;
    private int limitCol;
    /**
     * True while a show method rebuilds controls; actionPerformed ignores every event meanwhile.
     */
    private boolean updating;

    /**
     * Only the hint label and the rule-type combo are built here; the condition row is added later
     * by showConditions. The preferred height is the y reached after these two rows, 6 + 25 + 35 =
     * 66.
     */
    public ConditionPanel(ConditionDialogContext docWindow) {
        this.owner = docWindow;

        int x = 10;
        int y = 6;

        int labelWidth = 98;
        this.hintLabel = new MnemonicLabel("只为满足以下条件的单元格设置格式(O):", 'O');
        this.hintLabel.layoutIn(this, x, y);

        y += 25;

        String[] ruleTypeItems = new String[]{"单元格值", "特定文本", "发生日期", "空值", "无空值", "错误", "无错误"};
        this.ruleTypeBox = new AutoCompleteComboBox(ruleTypeItems, labelWidth);
        this.ruleTypeBox.setItem(this.hintLabel);
        this.ruleTypeBox.attachWithAction(this, x, y, null, -1, docWindow.host);
        this.ruleTypeBox.getAccessibleContext().setAccessibleName("Cell Value Box");
        // The panel listens to its own combos and tells them apart in actionPerformed by the event
        // source.
        this.ruleTypeBox.addActionListener(this);

        y += 35;

        this.setPreferredSize(new Dimension(556, y));
    }

    /**
     * Reshapes the cell-value criteria after the operator changes: the first field is narrowed to
     * 150 for the two range operators and widened to 330 otherwise, and the second field is shown,
     * re-attached or created. It only changes the bounds and visibility of toLabel and the first
     * field, so both must already be on the panel from showNumberConditions.
     */
    private void updateCriteriaBox() {
        int selected = this.conditionBox.getSelectedIndex();
        // 216 is the x that showNumberConditions gives the first criteria field (10 + 103 + 103).
        int baseX = 216;
        // "between" and "not between" need a second criteria field
        if (selected == 0 || selected == 1) {
            ComponentUtil2.setPreferredBounds(this.criteriaBox, this, baseX, this.criteriaBox.getY(), 150, 20);
            this.criteriaBox.setVisible(true);
            this.toLabel.setVisible(true);
            // A second field still attached to the panel only needs to be shown again.
            if (this.criteriaBox2 != null && this.criteriaBox2.getParent() == this) {
                this.criteriaBox2.setVisible(true);
            } else {
                if (this.criteriaBox2 == null) {
                    // A newly created second field is seeded from the stored rule's second formula
                    // only when the rule has format type 4; otherwise it starts empty.
                    String text = "";
                    if (this.cellRule != null) {
                        if (this.cellRule.getFormatType() == 4) {
                            Object value = this.cellRule.getFormula2();
                            if (value != null) {
                                text = ConditionDialogContext.formatValue(value, this.cellRow, this.cellCol, this.owner.document, this.limitRow, this.limitCol);
                            }
                        }
                    }
                    this.criteriaBox2 = new FormulaField(text, 150, 4112);
                    this.criteriaBox2.setCellReferenceMode(true);
                    this.criteriaBox2.getAccessibleContext().setAccessibleName("Criteria Box");
                } else {
                    // A detached second field keeps its earlier text and is bound to the panel
                    // again below.
                    this.criteriaBox2.setVisible(true);
                }
                // 216 + 180 = 396, the same x showNumberConditions uses for the second field (216
                // + 155 + 25); y 31 is the condition row.
                baseX += 180;
                this.criteriaBox2.bindTo(this, baseX, 31, null, -1, this.owner.host);

                this.revalidate();
                this.repaint();
            }
        } else {
            // Single-value operators use one wide field; the label and second field stay hidden
            // from the hideCriteria call that precedes this in actionPerformed.
            ComponentUtil2.setPreferredBounds(this.criteriaBox, this, baseX, this.criteriaBox.getY(), 330, 20);
            this.criteriaBox.setVisible(true);
        }
    }

    /**
     * Hides the criteria controls without removing them, so updateCriteriaBox can then show only
     * what the new operator needs. toLabel and criteriaBox must be non-null, which holds once
     * showNumberConditions has run.
     */
    private void hideCriteria() {
        this.toLabel.setVisible(false);
        this.criteriaBox.setVisible(false);
        if (this.criteriaBox2 != null) {
            this.criteriaBox2.setVisible(false);
        }
    }

    // Maps the rule type combo index to the stored rule type (type 1 is not offered)
    private int toRuleType(int selectedIndex) {
        // Example: index 1 (specific text) gives rule type 2 and index 6 gives 7; an index of -1
        // from an empty selection, or any other index, gives -1, which the callers treat as no
        // type.
        switch (selectedIndex) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                return -1;
        }
    }

    private int fromRuleType(int ruleType) {
        // Inverse of toRuleType, used to select the combo entry for a stored rule; rule type 1 and
        // unknown types give -1.
        switch (ruleType) {
            case 0:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            default:
                return -1;
        }
    }

    // Text operators start at 22, date operators at 26
    private int toOperand(int ruleType, int conditionIndex) {
        // Example: text condition 2 gives 24 and date condition 3 gives 29, the cases buildFormula
        // switches on; cell-value operands are the condition index itself, so 0 and 1 are the
        // two-field range operators. Rule type 4 yields 3 and types 5 to 7 yield -1; buildFormula
        // ignores the operand for those types and prepareCondition stores no operator for them.
        switch (ruleType) {
            case 0:
                return conditionIndex;
            case 2:
                return 22 + conditionIndex;
            case 3:
                return 26 + conditionIndex;
            case 4:
                return 3;
            default:
                return -1;
        }
    }

    private int fromOperand(int ruleType, int operand) {
        // Turns a stored operator back into a condition-combo index, e.g. 24 on a text rule gives
        // 2; types without a condition combo give -1.
        switch (ruleType) {
            case 0:
                return operand;
            case 2:
                return operand - 22;
            case 3:
                return operand - 26;
            default:
                return -1;
        }
    }

    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        // Events are ignored while updating is set, because the show methods call setSelectedIndex
        // on a combo whose listener is this panel. A rule-type change rebuilds the whole row; a
        // condition change matters only for cell-value rules, where it switches between one and
        // two criteria fields.
        if (this.updating) {
            return;
        }
        int selectedRuleType = toRuleType(this.ruleTypeBox.getSelectedIndex());
        if (source == this.ruleTypeBox) {
            if (selectedRuleType != -1) {
                this.showConditions(selectedRuleType);
            }
        } else if (selectedRuleType == 0 && source == this.conditionBox) {
            // Everything is hidden first so that updateCriteriaBox only has to show what the new
            // operator uses.
            this.hideCriteria();
            this.updateCriteriaBox();
            this.revalidate();
            this.repaint();
        }
    }

    @Override
    protected void applyCriteria(CellFormatRule rule, int applyType, int row, int col, int maxRow, int maxCol) {
        // Stores the rule being edited (null for a new one) and the cell position later used to
        // format stored formulas and to build new ones. When the rule's format type equals
        // applyType, only its rule type is selected in the combo and showConditions is not called
        // here; every other case shows the cell-value controls.
        this.cellRule = rule;
        this.cellRow = row;
        this.cellCol = col;
        this.limitRow = maxRow;
        this.limitCol = maxCol;

        if (this.cellRule != null) {
            if (this.cellRule.getFormatType() == applyType) {
                this.ruleTypeBox.setSelectedIndex(this.fromRuleType(this.cellRule.getRuleType()));
            } else {
                this.showConditions(0);
            }
        } else {
            this.showConditions(0);
        }
    }

    @Override
    protected boolean supportsCondition() {
        // No attached, visible first field means the current type takes no typed criteria (dates,
        // blanks, errors), so there is nothing to check.
        if (this.criteriaBox == null || !this.criteriaBox.isVisible() || this.criteriaBox.getParent() != this) {
            return true;
        }
        if (this.criteriaBox2 == null) {
            return this.validateCriteria(this.criteriaBox);
        }
        // The second field is checked only when visible, since it can stay referenced but hidden
        // for single-value operators.
        if (!this.validateCriteria(this.criteriaBox) || this.criteriaBox2.isVisible() && !this.validateCriteria(this.criteriaBox2)) {
            return false;
        }
        if (this.criteriaBox2.isVisible()) {
            String text1 = this.criteriaBox.getText();
            boolean containsText1 = false;
            if (text1 != null && text1.length() != 0) {
                containsText1 = true;
            }
            String text2 = this.criteriaBox2.getText();
            boolean containsText2 = false;
            if (text2 != null && text2.length() != 0) {
                containsText2 = true;
            }
            // Focus goes to the empty field: to the second one when the first has text, otherwise
            // to the first.
            if (!containsText1 || !containsText2) {
                MessageDialog.showErrorCode("w10286");
                if (containsText1) {
                    this.criteriaBox2.editor.requestFocus();
                } else {
                    this.criteriaBox.editor.requestFocus();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects blank text with message w10286, then evaluates the text against the document's
     * active cell. A null result only focuses the field, with no message; an error result passes
     * only when the text starts with '@'. If the result equals the text with a leading apostrophe,
     * e.g. abc evaluating to 'abc, the field is rewritten to 'abc, which prepareCondition then
     * reads.
     */
    private boolean validateCriteria(FormulaField criteriaBox) {
        String text = criteriaBox.getText();
        if (text == null || text.trim().length() == 0) {
            MessageDialog.showErrorCode("w10286");
            return false;
        }
        Object value = FormulaEvaluator.computeValue(text, this.owner.document, this.owner.document.getActiveRow(), this.owner.document.getActiveColumn(), 2);
        if (value == null) {
            criteriaBox.editor.requestFocus();
            return false;
        }
        if (value instanceof ErrorValue) {
            if (text.startsWith("@")) {
                return true;
            }
            MessageDialog.showErrorCode("w10286");
            return false;
        }
        if (value instanceof String && value.equals("'".concat(text))) {
            criteriaBox.setText("'".concat(text));
        }
        return true;
    }

    /**
     * Returns true only for error content: a FormulaValue whose value is an ErrorValue, or a
     * non-empty string that ErrorValue.parse accepts. Null, empty strings and all other objects
     * give false.
     */
    public static boolean isTextOrValue(Object value) {
        if (value instanceof FormulaValue) {
            if (((FormulaValue)value).getValue() instanceof ErrorValue) {
                return true;
            }
        }
        if (value instanceof String) {
            String text = (String)value;
            if (text != null && text.length() != 0) {
                if (ErrorValue.parse(text) != null) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public CellFormatRule prepareCondition(CellFormatRule rule) {
        // Fills the given rule in place and returns it, reading the controls as they stand:
        // criteriaBox must exist for cell-value and text types, and criteriaBox2 for operators 0
        // and 1.
        int selectedRuleType = this.toRuleType(this.ruleTypeBox.getSelectedIndex());
        rule.setFormatType(4);
        rule.setRuleType(selectedRuleType);
        // Without a condition combo the index is -1; types 4 to 7 do not depend on it.
        int conditionIndex = this.conditionBox == null ? -1 : this.conditionBox.getSelectedIndex();
        int operand = this.toOperand(selectedRuleType, conditionIndex);
        switch (selectedRuleType) {
            case 0:
                rule.setOperator(operand);
                // Cell-value criteria are stored as typed, apart from stripFormulaQuotes, so ="10"
                // is stored as 10.
                rule.setFormula1(stripFormulaQuotes(this.criteriaBox.getText()));
                if (operand == 0 || operand == 1) {
                    rule.setFormula2(stripFormulaQuotes(this.criteriaBox2.getText()));
                }
                break;
            case 2:
                rule.setOperator(operand);
                String value = this.criteriaBox.getText();
                // The raw text is kept beside the generated formula; showNumberConditions and
                // showTextConditions read it back as the first criteria text.
                rule.setText(value);
                rule.setFormula1(this.buildFormula(selectedRuleType, operand, value));
                break;
            case 3:
                rule.setOperator(operand);
                rule.setFormula1(this.buildFormula(selectedRuleType, operand, null));
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                rule.setFormula1(this.buildFormula(selectedRuleType, operand, null));
                break;
        }
        return rule;
    }

    /**
     * Rule type 1 and -1 reach the default branch and leave the panel untouched, without
     * revalidating.
     */
    protected void showConditions(int ruleType) {
        switch (ruleType) {
            case 0:
                this.showNumberConditions(ruleType);
                break;
            case 2:
                this.showTextConditions(ruleType);
                break;
            case 3:
                this.showDateConditions(ruleType);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                this.showBlankConditions(ruleType);
                break;
            default:
                return;
        }
        this.revalidate();
        this.repaint();
    }

    /**
     * Rebuilds the cell-value row on y 31: condition combo at x 113, first field at 216, label at
     * 371 and, for range operators, the second field at 396. Initial values come from the stored
     * rule only when it has format type 4. The operator is restored only when the stored rule type
     * equals ruleType, but a non-empty stored text is used as the first value even when it came
     * from a text rule, and the second formula is used whatever the type.
     */
    private void showNumberConditions(int ruleType) {
        this.updating = true;
        this.clearCriteria(0);
        int selectedCondition = 0;
        String leftValue = "";
        String rightValue = "";
        if (this.cellRule != null && this.cellRule.getFormatType() == 4) {
            int currentRuleType = this.cellRule.getRuleType();
            selectedCondition = ruleType == currentRuleType ? this.fromOperand(this.cellRule.getRuleType(), this.cellRule.getOperator()) : 0;
            if (this.cellRule.getText() != null && this.cellRule.getText().length() != 0) {
                leftValue = this.cellRule.getText();
            } else if (currentRuleType == ruleType) {
                Object value = this.cellRule.getFormula1();
                if (value != null) {
                    leftValue = ConditionDialogContext.formatValue(value, this.cellRow, this.cellCol, this.owner.document, this.limitRow, this.limitCol);
                }
            }
            Object rightObj = this.cellRule.getFormula2();
            if (rightObj != null) {
                rightValue = ConditionDialogContext.formatValue(rightObj, this.cellRow, this.cellCol, this.owner.document, this.limitRow, this.limitCol);
            }
        }
        int x = 10;
        int y = 31;
        String[] options = new String[]{"介于", "未介于", "等于", "不等于", "大于", "小于", "大于或等于", "小于或等于"};
        this.conditionBox = new AutoCompleteComboBox(options, 98);
        x += 103;
        this.conditionBox.attachWithAction(this, x, y, null, -1, this.owner.host);
        this.conditionBox.getAccessibleContext().setAccessibleName("Condition Box");
        this.conditionBox.addActionListener(this);

        x += 103;
        this.conditionBox.setSelectedIndex(selectedCondition);

        // Range operators (0 and 1) get a 150-wide first field to leave room for the label and the
        // second field; all others get 330.
        int width = selectedCondition > 1 ? 330 : 150;
        this.criteriaBox = new FormulaField(leftValue, width, 4112);
        this.criteriaBox.setCellReferenceMode(true);
        this.criteriaBox.getAccessibleContext().setAccessibleName("Criteria Box");
        this.criteriaBox.bindTo(this, x, y, null, 0, this.owner.host);
        x += 155;
        this.toLabel = new MnemonicLabel("到");
        this.toLabel.layoutIn(this, x, y);
        x += 25;

        // For other operators no second field is created here; updateCriteriaBox creates or
        // re-attaches one if the user later picks a range operator.
        if (selectedCondition <= 1) {
            this.criteriaBox2 = new FormulaField(rightValue, 150, 4112);
            this.criteriaBox2.setCellReferenceMode(true);
            this.criteriaBox2.getAccessibleContext().setAccessibleName("Criteria Box");
            this.criteriaBox2.bindTo(this, x, y, null, -1, this.owner.host);
        }

        // Cleared only after the setSelectedIndex call above, so any action event from that
        // selection is ignored.
        this.updating = false;
    }

    /**
     * Builds the text row with one 330-wide field. Its initial text is the stored first formula,
     * formatted, when the stored rule is a cell-value rule, and otherwise the stored raw text,
     * which prepareCondition saves for text rules.
     */
    private void showTextConditions(int ruleType) {
        this.updating = true;
        this.clearCriteria(0);

        int selectedCondition = 0;
        String leftValue = "";
        if (this.cellRule != null) {
            if (this.cellRule.getFormatType() == 4) {
                // operand here holds the stored rule type, not an operator.
                int operand = this.cellRule.getRuleType();
                selectedCondition = ruleType == operand ? this.fromOperand(this.cellRule.getRuleType(), this.cellRule.getOperator()) : 0;

                if (operand == 0) {
                    Object value = this.cellRule.getFormula1();
                    if (value != null) {
                        leftValue = ConditionDialogContext.formatValue(value, this.cellRow, this.cellCol, this.owner.document, this.limitRow, this.limitCol);
                    }
                } else {
                    leftValue = this.cellRule.getText();
                }
            }
        }

        int x = 10;
        int y = 31;

        String[] options = new String[]{"包含", "不包含", "始于", "止于"};
        x += 103;
        this.conditionBox = new AutoCompleteComboBox(options, 98);
        this.conditionBox.attachWithAction(this, x, y, null, -1, this.owner.host);
        this.conditionBox.getAccessibleContext().setAccessibleName("Condition Box");
        this.conditionBox.addActionListener(this);

        x += 103;
        this.conditionBox.setSelectedIndex(selectedCondition);
        this.criteriaBox = new FormulaField(leftValue, 330, 4112);
        this.criteriaBox.setCellReferenceMode(true);
        this.criteriaBox.getAccessibleContext().setAccessibleName("Criteria Box");
        this.criteriaBox.bindTo(this, x, y, null, 0, this.owner.host);
        this.updating = false;
    }

    /**
     * Date rules only need the period combo; its ten entries become operands 26 to 35 in
     * buildFormula.
     */
    private void showDateConditions(int ruleType) {
        this.updating = true;
        this.clearCriteria(0);
        int selectedCondition = 0;
        if (this.cellRule != null) {
            if (this.cellRule.getFormatType() == 4) {
                int operand = this.cellRule.getRuleType();
                selectedCondition = ruleType == operand ? this.fromOperand(this.cellRule.getRuleType(), this.cellRule.getOperator()) : 0;
            }
        }
        int x = 10;
        int y = 31;
        String[] options = new String[]{"昨天", "今天", "明天", "最近7天", "上周", "本周", "下周", "上月", "本月", "下月"};
        x += 103;
        this.conditionBox = new AutoCompleteComboBox(options, 98);
        this.conditionBox.attachWithAction(this, x, y, null, -1, this.owner.host);
        this.conditionBox.getAccessibleContext().setAccessibleName("Condition Box");
        this.conditionBox.addActionListener(this);

        x += 103;
        this.conditionBox.setSelectedIndex(selectedCondition);
        this.updating = false;
    }

    /**
     * Blank and error types take no condition or criteria, so the row is only cleared.
     */
    private void showBlankConditions(int ruleType) {
        this.updating = true;
        this.clearCriteria(0);
        this.updating = false;
    }

    // 0 removes all condition controls, 1 only the second criteria field and its label
    private void clearCriteria(int clearCondition) {
        // Removed fields are also hidden because supportsCondition and updateCriteriaBox test
        // visibility and parent; the instances stay referenced for reuse.
        if (clearCondition == 0) {
            if (this.conditionBox != null && this.conditionBox.getParent() == this) {
                this.remove(this.conditionBox);
            }
            if (this.criteriaBox != null && this.criteriaBox.getParent() == this) {
                this.remove(this.criteriaBox);
                this.criteriaBox.setVisible(false);
            }
            if (this.criteriaBox2 != null && this.criteriaBox2.getParent() == this) {
                this.remove(this.criteriaBox2);
                this.criteriaBox2.setVisible(false);
            }
            if (this.toLabel != null && this.toLabel.getParent() == this) {
                this.remove(this.toLabel);
            }
        } else if (clearCondition == 1) {
            if (this.criteriaBox2 != null && this.criteriaBox2.getParent() == this) {
                this.remove(this.criteriaBox2);
                this.criteriaBox2.setVisible(false);
            }
            if (this.toLabel != null && this.toLabel.getParent() == this) {
                this.remove(this.toLabel);
            }
        }
    }

    /**
     * Unwraps a formula that is only a quoted string: ="10" (length 5) gives 10. Text of length 3
     * or less, such as ="", null, and any other text are returned unchanged.
     */
    private String stripFormulaQuotes(String text) {
        if (text != null && text.length() > 3 && text.charAt(0) == '=' && text.charAt(1) == '\"' && text.charAt(text.length() - 1) == '\"') {
            return text.substring(2, text.length() - 1);
        }
        return text;
    }

    // Builds the rule formula relative to the top-left cell of the target ranges
    private String buildFormula(int ruleType, int operand, String value) {
        // Starting high lets the loop keep the smallest start row and the smallest start column;
        // with no selected ranges these starting values are used as they are.
        int targetRow = 1048575;
        int targetCol = 16383;

        // The corner is taken across all selected ranges, row and column separately: ranges
        // starting at row 4, column 1 and at row 1, column 3 give row 1, column 1, which may lie
        // in neither range.
        if (this.cellRow < 0 || this.cellCol < 0) {
            Vector ranges = this.owner.document.getSelectedRanges();
            for (Object rangeObj : ranges) {
                CellRange range = (CellRange)rangeObj;
                if (range.getStartRow() < targetRow) {
                    targetRow = range.getStartRow();
                }
                if (range.getStartColumn() < targetCol) {
                    targetCol = range.getStartColumn();
                }
            }
        } else {
            targetRow = this.cellRow;
            targetCol = this.cellCol;
        }

        // Every generated formula refers to this single cell.
        String cellName = SheetUtil.formatRangeRef(targetRow, targetCol, targetRow, targetCol);

        switch (ruleType) {
            case 2:
                // Text starting with + or = is used as an expression without that sign, text
                // starting with - is used as is, and anything else becomes a string literal with
                // quotes doubled: ab"c becomes "ab""c". value must be non-null here.
                if (value.startsWith("+") || value.startsWith("=")) {
                    value = value.substring(1);
                } else if (!value.startsWith("-")) {
                    value = "\"" + value.replace("\"", "\"\"") + "\"";
                }

                switch (operand) {
                    // Contains: SEARCH finding value in the cell gives no error, which counts as a
                    // match; 23 is the negation.
                    case 22:
                        return new StringBuffer("=NOT(ISERROR(SEARCH(")
                            .append(value)
                            .append(",")
                            .append(cellName)
                            .append(")))")
                            .toString();
                    case 23:
                        return new StringBuffer("=ISERROR(SEARCH(")
                            .append(value)
                            .append(",")
                            .append(cellName)
                            .append("))")
                            .toString();
                    // Begins with: compares the first LEN(value) characters of the cell with
                    // value; 25 does the same from the right for ends with.
                    case 24:
                        return new StringBuffer("=LEFT(")
                            .append(cellName)
                            .append(",LEN(")
                            .append(value)
                            .append("))=")
                            .append(value)
                            .toString();
                    case 25:
                        return new StringBuffer("=RIGHT(")
                            .append(cellName)
                            .append(",LEN(")
                            .append(value)
                            .append("))=")
                            .append(value)
                            .toString();
                    default:
                        break;
                }
                // An unknown text operand falls through to return the quoted value itself.
                break;
            case 3:
                switch (operand) {
                    // FLOOR(cell,1) drops the time of day, so 26, 27 and 28 compare whole days
                    // with yesterday, today and tomorrow.
                    case 26:
                        return new StringBuffer("=FLOOR(")
                            .append(cellName)
                            .append(",1)=TODAY()-1")
                            .toString();
                    case 27:
                        return new StringBuffer("=FLOOR(")
                            .append(cellName)
                            .append(",1)=TODAY()")
                            .toString();
                    case 28:
                        return new StringBuffer("=FLOOR(")
                            .append(cellName)
                            .append(",1)=TODAY()+1")
                            .toString();
                    case 29:
                        // Last 7 days: today minus the date is at most 6, and the date is not
                        // after today.
                        return new StringBuffer("=AND(TODAY()-FLOOR(")
                            .append(cellName)
                            .append(",1)<=6,FLOOR(")
                            .append(cellName)
                            .append(",1)<=TODAY())")
                            .toString();
                    // The week cases measure against WEEKDAY(TODAY()); e.g. for 31 with WEEKDAY 4,
                    // dates from 3 days before to 3 days after today match.
                    case 30:
                        return new StringBuffer("=AND(TODAY()-ROUNDDOWN(")
                            .append(cellName)
                            .append(",0)>=(WEEKDAY(TODAY())),TODAY()-ROUNDDOWN(")
                            .append(cellName)
                            .append(",0)<(WEEKDAY(TODAY())+7))")
                            .toString();
                    case 31:
                        return new StringBuffer("=AND(TODAY()-ROUNDDOWN(")
                            .append(cellName)
                            .append(",0)<=WEEKDAY(TODAY())-1,ROUNDDOWN(")
                            .append(cellName)
                            .append(",0)-TODAY()<=7-WEEKDAY(TODAY()))")
                            .toString();
                    case 32:
                        return new StringBuffer("=AND(ROUNDDOWN(")
                            .append(cellName)
                            .append(",0)-TODAY()>(7-WEEKDAY(TODAY())),ROUNDDOWN(")
                            .append(cellName)
                            .append(",0)-TODAY()<(15-WEEKDAY(TODAY())))")
                            .toString();
                    case 33:
                        // Month cases compare month and year with EDATE(TODAY(), -1 or +1) or
                        // TODAY(), so the year rolls over: last month in January is December of
                        // the year before.
                        return new StringBuffer("=AND(MONTH(")
                            .append(cellName)
                            .append(")=MONTH(EDATE(TODAY(),0-1)),YEAR(")
                            .append(cellName)
                            .append(")=YEAR(EDATE(TODAY(),0-1)))")
                            .toString();
                    case 34:
                        return new StringBuffer("=AND(MONTH(")
                            .append(cellName)
                            .append(")=MONTH(TODAY()),YEAR(")
                            .append(cellName)
                            .append(")=YEAR(TODAY()))")
                            .toString();
                    case 35:
                        return new StringBuffer("=AND(MONTH(")
                            .append(cellName)
                            .append(")=MONTH(EDATE(TODAY(),0+1)),YEAR(")
                            .append(cellName)
                            .append(")=YEAR(EDATE(TODAY(),0+1)))")
                            .toString();
                    default:
                        break;
                }
                // An unknown date operand returns value, which is null for date rules.
                break;
            case 4:
                // Blanks: the trimmed cell has length 0, so cells holding only spaces count as
                // blank; 5 is the opposite test.
                return new StringBuffer("=LEN(TRIM(")
                    .append(cellName)
                    .append("))=0")
                    .toString();
            case 5:
                return new StringBuffer("=LEN(TRIM(")
                    .append(cellName)
                    .append("))>0")
                    .toString();
            case 6:
                // Errors and no errors both test the cell with ISERROR, one negated.
                return new StringBuffer("=ISERROR(")
                    .append(cellName)
                    .append(")")
                    .toString();
            case 7:
                return new StringBuffer("=NOT(ISERROR(")
                    .append(cellName)
                    .append("))")
                    .toString();
        }

        // Reached only for unknown operands or a rule type outside 2 to 7.
        return value;
    }
}
