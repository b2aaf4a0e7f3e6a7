/*
 * Lets the user format the values in the selected range that are either duplicates or unique. A
 * two-item combo maps its index onto value code 36 or 37. applyCriteria selects the item from an
 * existing rule of the expected type, or item 0 otherwise. prepareCondition writes type 7, value
 * mode 0 and the chosen code into the rule.
 */
package app.format.condition;

import app.link.area.CellFormatRule;
import app.ui.AutoCompleteComboBox;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Dimension;

public class DuplicatePanel extends ConditionPanelBase {
   private AutoCompleteComboBox duplicateCombo;

   public DuplicatePanel(ConditionDialogContext window) {
      int x = 10;
      int y = 6;
      MnemonicLabel label = new MnemonicLabel("全部设置格式(O):", 'O');
      label.layoutIn(this, x, y);
      y += 25;
      String[] items = new String[]{"重复", "唯一"};
      this.duplicateCombo = new AutoCompleteComboBox(items, 69);
      // The label above is linked to the combo through setItem instead of being passed to
      // attachWithAction, which receives null.
      this.duplicateCombo.setItem(label);
      this.duplicateCombo.attachWithAction(this, x, y, null, -1, window.owner);
      this.duplicateCombo.setText2("Condition Box");
      x += 69;
      x += 5;
      new MnemonicLabel("选定范围中的数值").layoutIn(this, x, y);
      y += 35;
      // Same preferred width as CriteriaPanel, so both condition panels are equally wide.
      int width = ComponentUtil2.measureAndTruncate("预览:", ThemeManager.defaultFont, 0, 0) + 20 + 200 + 74 + 20;
      this.setPreferredSize(new Dimension(width, y));
   }

   @Override
   protected void applyCriteria(CellFormatRule rule, int type, int baseRow, int baseColumn, int row, int column) {
      if (rule != null) {
         // Only a rule whose type equals the one passed in has its value code read. For example,
         // code 37 selects index 1.
         if (rule.getRuleType() == type) {
            this.duplicateCombo.setSelectedIndex(this.toIndex(rule.getValueCode()));
         } else {
            this.duplicateCombo.setSelectedIndex(0);
         }
      } else {
         this.duplicateCombo.setSelectedIndex(0);
      }

   }

   @Override
   protected boolean supportsCondition() {
      // Any combo selection yields a valid code, so there is nothing to reject.
      return true;
   }

   @Override
   public CellFormatRule prepareCondition(CellFormatRule rule) {
      rule.setRuleType(7);
      rule.setValueMode(0);
      rule.setValueCode(this.getSelectedValue());
      return rule;
   }

   // combo indexes map onto value codes starting at 36
   private int getSelectedValue() {
      return this.duplicateCombo.getSelectedIndex() + 36;
   }

   private int toIndex(int valueCode) {
      return valueCode - 36;
   }
}
