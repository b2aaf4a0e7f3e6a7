/*
 * Lets the user enter a formula that a cell's value must satisfy for a conditional format.
 * applyCriteria loads the first value of an existing type-8 rule into the formula field.
 * supportsCondition evaluates the typed text at the context's active cell and rejects three cases:
 * empty text, an error result, or a lone area reference spanning more than one cell.
 * prepareCondition then writes the text back into the rule as type 8 with value mode 1. The
 * ConditionDialogContext kept from the constructor supplies both the evaluation context and the
 * dialog owner.
 */
package app.format.condition;

import app.formula2.FormulaEvaluator;
import app.link.area.CellFormatRule;
import app.system.MessageDialog;
import app.ui.FormulaField;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.sheet.formula.token.kind.AreaToken;
import app.formula2.operand.Operand;
import emo.doors.value.ErrorValue;
import emo.ss1.attr.ObjectValue;

import java.awt.Dimension;

public class CriteriaPanel extends ConditionPanelBase {
   private ConditionDialogContext docWindow;
   private FormulaField criteriaField;

   public CriteriaPanel(ConditionDialogContext window) {
      this.docWindow = window;
      int x = 10;
      int y = 6;
      // Width is the measured label text plus fixed padding. After the extra 20 added below, it
      // matches the preferred width DuplicatePanel computes from the same text.
      int width = ComponentUtil2.measureAndTruncate("预览:", ThemeManager.defaultFont, 0, 0) + 20 + 200 + 74;
      this.criteriaField = new FormulaField("", width, 4112);
      this.criteriaField.setEditable(true);
      this.criteriaField.setText2("Criteria Box");
      MnemonicLabel label = new MnemonicLabel("为符合此公式的值设置格式(O):", 'O');
      this.criteriaField.bindTo(this, x, y, label, -1, window.owner);
      width += 20;
      // Preferred height ends at 6 + 60 = 66; the field's own label is placed by bindTo.
      y += 60;
      this.setPreferredSize(new Dimension(width, y));
   }

   @Override
   protected void applyCriteria(CellFormatRule rule, int type, int baseRow, int baseColumn, int row, int column) {
      // Rules of any other type, or a null rule, leave the field's current text untouched.
      if (rule != null && rule.getRuleType() == 8) {
         Object formula = rule.getFirstValue();
         if (formula != null) {
            // The stored value is converted to text for the cell at row/column, using the rule's
            // base row and column.
            String text = ConditionDialogContext.formatValue(formula, baseRow, baseColumn, this.docWindow.context, row, column);
            this.criteriaField.setText(text);
         }
      }

   }

   @Override
   protected boolean supportsCondition() {
      String text = this.criteriaField.getText();
      if (text != null && text.trim().length() != 0) {
         // A null result sends focus back to the editor and rejects the input without showing a
         // message.
         Object value = FormulaEvaluator.computeValue(text, this.docWindow.context, this.docWindow.context.getActiveRow(), this.docWindow.context.getActiveColumn(), 2);
         if (value != null) {
            if (value instanceof ObjectValue) {
               Operand[] operands = ((ObjectValue)value).getStyles();
               // a lone area reference must point at a single cell
               if (operands != null && operands.length == 1 && operands[0] instanceof AreaToken) {
                  AreaToken area = (AreaToken)operands[0];
                  if (area.firstRow != area.lastRow || area.firstCol != area.lastCol) {
                     MessageDialog.showErrorCode("w11616");
                     return false;
                  }
               }
            } else {
               if (value instanceof ErrorValue) {
                  MessageDialog.showErrorCode("w10286");
                  return false;
               }

               // If evaluation returns the text with an apostrophe in front, the field is
               // rewritten to that prefixed form, which prepareCondition then stores.
               if (value instanceof String && value.equals("'".concat(text))) {
                  this.criteriaField.setText("'".concat(text));
               }
            }

            return true;
         } else {
            this.criteriaField.editor.requestFocus();
            return false;
         }
      } else {
         MessageDialog.showErrorCode("w10286");
         return false;
      }
   }

   @Override
   public CellFormatRule prepareCondition(CellFormatRule rule) {
      rule.setRuleType(8);
      rule.setValueMode(1);
      // The field text is stored as the rule's first value after any ="..." wrapper has been
      // removed.
      rule.setFirstValue(this.stripQuotes(this.criteriaField.getText()));
      return rule;
   }

   // turns ="text" into text
   private String stripQuotes(String text) {
      // Only text longer than three characters that starts with =" and ends with " is changed. For
      // example, ="abc" (6 characters) becomes abc, while ="" (3 characters) is returned
      // unchanged.
      if (text != null && text.length() > 3 && text.charAt(0) == '=' && text.charAt(1) == '"' && text.charAt(text.length() - 1) == '"') {
         text = text.substring(2, text.length() - 1);
      }

      return text;
   }
}
