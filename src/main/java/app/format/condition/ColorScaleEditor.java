/*
 * Builds the conditional-format panel for two- and three-colour scales: a style combo, a minimum
 * and a maximum column (plus a middle column for type 1) each holding a type combo, a value field
 * and a colour button, and a gradient preview below them. applyCell loads a stored rule (or
 * defaults) into the controls, the item and action listeners keep the value fields and the preview
 * in step with user edits, canApply validates the enabled value fields, and buildCell turns the
 * controls back into a rule. refreshLayout adds or removes the middle column and then replays
 * applyCell with the saved position, so applyCell must have stored that position first. release
 * drops every control reference, so it must be the last call.
 */
package app.format.condition;

import emo.doors.value.ErrorValue;
import emo.ss1.Sheet;
import app.formula2.FormulaEvaluator;
import app.link.area.CellFormatRule;
import app.link.area.RefElement;
import app.link.area.RuleFactory;
import app.ui.AutoCompleteComboBox;
import app.ui.ColorChooserButton;
import app.ui.FormulaField;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.layout.page.PageLayouts;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to its own colour buttons (to redraw the preview) and type combos (to reset value
 * fields); the constructor's ruleType decides whether the middle column exists from the start.
 */
public class ColorScaleEditor extends FormatPanelBase implements ActionListener, ItemListener {

   private AutoCompleteComboBox styleCombo;
   private AutoCompleteComboBox minTypeCombo;
   private FormulaField minValueField;
   private ColorChooserButton minColorButton;
   private MnemonicLabel midLabel;
   private AutoCompleteComboBox midTypeCombo;
   private FormulaField midValueField;
   private ColorChooserButton midColorButton;
   /**
    * X of the middle column and Y of the column header row, computed once in the constructor and
    * reused by refreshLayout to place the middle controls in the same spot.
    */
   private int labelX;
   private int baseY;
   private AutoCompleteComboBox maxTypeCombo;
   private FormulaField maxValueField;
   private ColorChooserButton maxColorButton;
   /**
    * Preview pane filled with a gradient whose area is previewBounds, an inset rectangle inside
    * the pane.
    */
   private ChartPanel previewPane;
   private Rectangle previewBounds;
   /**
    * Defaults: scale* are used for three-colour ends, plain* for two-colour ends, midDefaultColor
    * for the middle.
    */
   private Color scaleColorStart = PageLayouts.SCALE_START_COLOR;
   private Color plainColorStart = PageLayouts.PLAIN_START_COLOR;
   private Color plainColorEnd = PageLayouts.PLAIN_END_COLOR;
   private Color midDefaultColor = PageLayouts.MID_DEFAULT_COLOR;
   private Color scaleColorEnd = PageLayouts.SCALE_END_COLOR;
   /**
    * Last rule loaded by applyCell, or null; refreshLayout passes it back to applyCell.
    */
   private RefElement currentRule;
   /**
    * Cell position and modifiers saved by applyCell so refreshLayout can re-run it with the same
    * arguments.
    */
   private int rowIndex;
   private int colIndex;
   private int rowOffset;
   private int colOffset;

   public ColorScaleEditor(FormatRuleDialog owner, Sheet context, int ruleType, AutoCompleteComboBox combo) {
      super(owner, context, ruleType);
      // Layout is absolute: y advances about 25 pixels per row and the three columns sit 148
      // pixels apart (138-wide controls plus a 10-pixel gap).
      int yPos = 6;
      int xPos = 10 + 0;
      MnemonicLabel lab = new MnemonicLabel("基于各自值设置所有单元格的格式:");
      lab.layoutIn(this, xPos, yPos);
      yPos += 25;
      MnemonicLabel styleLab = new MnemonicLabel("格式样式(O):", 'O');
      // labelW here is only the style label's width plus 10, used as the style combo's label
      // offset; it is recomputed below for the column labels.
      int labelW = ComponentUtil2.measureAndTruncate("格式样式(O):", ThemeManager.defaultFont, 0, 0);
      int yBase = labelW + 10;
      this.styleCombo = combo;
      this.styleCombo.attachWithAction(this, xPos, yPos, styleLab, yBase, owner);
      yPos += 25;
      labelW = ComponentUtil2.measureAndTruncate("类型(T):", ThemeManager.defaultFont, 0, 0);
      int w2 = ComponentUtil2.measureAndTruncate("值(V):", ThemeManager.defaultFont, 0, 0);
      labelW = Math.max(labelW, w2);
      w2 = ComponentUtil2.measureAndTruncate("颜色(C):", ThemeManager.defaultFont, 0, 0);
      // Column label width is the widest of the three row labels plus 10, so all rows line up;
      // e.g. widths 40, 35 and 42 give labelW 52 and a minimum column at x 62.
      labelW = Math.max(labelW, w2) + 10;
      int xPos2 = xPos + labelW;
      MnemonicLabel minLab = new MnemonicLabel("最小值");
      minLab.layoutIn(this, xPos2, yPos);
      xPos2 += 148;
      // With labelW 52 the minimum column starts at 62, the middle at 210 and the maximum at 358.
      this.labelX = xPos2;
      this.baseY = yPos;
      if (ruleType == 1) {
         this.midLabel = new MnemonicLabel("中间值");
         this.midTypeCombo = new AutoCompleteComboBox(new String[]{"数字", "百分比", "公式", "百分点值"}, 138);
         this.midValueField = new FormulaField("50", 138, 4112);
         this.midColorButton = new ColorChooserButton(138, 0);
         this.midColorButton.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
         this.midColorButton.setColor(this.midDefaultColor);
         this.midLabel.layoutIn(this, this.labelX, this.baseY);
         // Middle controls are offset 22, 47 and 72 below the header, matching the minimum and
         // maximum rows, which advance 22, 25 and 25 below it.
         this.midTypeCombo.attachAt(this, this.labelX, this.baseY + 20 + 2);
         this.midTypeCombo.addItemListener(this);
         this.midValueField.bindTo(this, this.labelX, this.baseY + 40 + 7, null, 0, owner);
         this.midColorButton.attach(this, this.labelX, this.baseY + 60 + 12, null, 0, owner);
         this.midColorButton.addActionListener(this);
      }

      MnemonicLabel l2 = new MnemonicLabel("最大值");
      xPos2 += 148;
      l2.layoutIn(this, xPos2, yPos);
      xPos2 = 10;
      // Rows now move back to x 10 so each row starts with its label; the maximum control is then
      // placed two columns (296) past the minimum column.
      yPos += 22;
      this.minTypeCombo = new AutoCompleteComboBox(new String[]{"最低值", "数字", "百分比", "公式", "百分点值"}, 138);
      this.minTypeCombo.attachWithAction(this, xPos2, yPos, new MnemonicLabel("类型(T):", 'T'), labelW, owner);
      xPos2 = xPos2 + labelW + 296;
      this.minTypeCombo.addItemListener(this);
      this.maxTypeCombo = new AutoCompleteComboBox(new String[]{"最高值", "数字", "百分比", "公式", "百分点值"}, 138);
      this.maxTypeCombo.attachAt(this, xPos2, yPos);
      this.maxTypeCombo.addItemListener(this);
      xPos2 = 10;
      yPos += 25;
      this.minValueField = new FormulaField("(最低值)", 138, 4112);
      // With the lowest-value type selected the field only shows a placeholder and stays disabled,
      // which also makes canApply skip it.
      this.minValueField.setEnabled(false);
      this.minValueField.bindTo(this, xPos2, yPos, new MnemonicLabel("值(V):", 'V'), labelW, owner);
      xPos2 = xPos2 + labelW + 296;
      this.maxValueField = new FormulaField("(最高值)", 138, 4112);
      this.maxValueField.setEnabled(false);
      this.maxValueField.bindTo(this, xPos2, yPos, null, 0, owner);
      xPos2 = 10;
      yPos += 25;
      this.minColorButton = new ColorChooserButton(138, 0);
      this.minColorButton.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
      this.minColorButton.setColor(ruleType == 1 ? this.scaleColorStart : this.plainColorStart);
      this.minColorButton.attach(this, xPos2, yPos, new MnemonicLabel("颜色(C):", 'C'), labelW, owner);
      this.minColorButton.addActionListener(this);
      xPos2 = xPos2 + labelW + 296;
      this.maxColorButton = new ColorChooserButton(138, 0);
      this.maxColorButton.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
      this.maxColorButton.setColor(ruleType == 1 ? this.scaleColorEnd : this.plainColorEnd);
      this.maxColorButton.attach(this, xPos2, yPos, null, 0, owner);
      this.maxColorButton.addActionListener(this);
      // Width covers the labels plus three 148-pixel columns; with labelW 52 this is 506.
      int panelW = 10 + labelW + 444;
      xPos2 = xPos + 0;
      yPos += 25;
      w2 = ComponentUtil2.measureAndTruncate("预览:", ThemeManager.defaultFont, 0, 0) + 5;
      yBase = 30;
      MnemonicLabel previewLabel = new MnemonicLabel("预览:");
      // Centres the 20-pixel label in the 30-pixel preview row, i.e. 5 pixels down.
      previewLabel.layoutIn(this, xPos2, yPos + (yBase - 20) / 2);
      this.previewPane = new ChartPanel(context, "", 2);
      // Preview spans from after its label to 10 pixels before the panel edge; e.g. panel 506,
      // label width 30 gives 506 - 10 - 30 - 10 = 456.
      int previewW = panelW - xPos - w2 - 10;
      ComponentUtil2.addPreferred(this.previewPane, this, xPos2 + w2, yPos, previewW, yBase);
      // Inset by 5 on each side, so a 456 by 30 pane gets a 446 by 20 gradient area.
      this.previewBounds = new Rectangle(5, 5, previewW - 5 * 2, yBase - 5 * 2);
      this.updatePreview();
      yPos += 30 + 10;
      this.setPreferredSize(new Dimension(panelW, yPos));
   }

   /**
    * Rebuilds the gradient from the current button colours; the middle colour is included only
    * while the middle controls are actually on this panel, not merely created.
    */
   private void updatePreview() {
      float[] fractions;
      Color[] colors;
      if (this.midColorButton != null && this.midColorButton.getParent() == this) {
         fractions = new float[]{0.5F, 0.5F};
         colors = new Color[]{this.minColorButton.getColor(), this.midColorButton.getColor(), this.maxColorButton.getColor()};
      } else {
         fractions = new float[]{1.0F};
         colors = new Color[]{this.minColorButton.getColor(), this.maxColorButton.getColor()};
      }

      emo.dialog.texture.ColorGradientPaint paint = new emo.dialog.texture.ColorGradientPaint(1, 0, this.previewBounds, fractions, colors);
      this.previewPane.setFillPaint(paint, false);
   }

   @Override
   public void applyCell(CellFormatRule r, int type, Sheet context, int row, int col, int rowMod, int colMod) {
      this.context = context;
      this.rowIndex = row;
      this.colIndex = col;
      this.rowOffset = rowMod;
      this.colOffset = colMod;
      // Only rule types 0 and 1 are loaded; any other rule, or null, falls through to the default
      // colours and clears currentRule.
      if (r != null && (r.getRuleType() == 0 || r.getRuleType() == 1)) {
         this.currentRule = (RefElement)r;
         // When true, the stored two-colour defaults are replaced by the three-colour defaults
         // instead of being shown as they are.
         boolean noScale = this.isPlainColors(this.currentRule, type);
         // Maps the stored minimum type to a combo index; type 0 splits into lowest value or
         // number by the min code, and a type not listed leaves the previous selection. The type
         // is selected before the value text is set, so any default written by the type-change
         // handler is then replaced by the stored value.
         switch(this.currentRule.getMinType()) {
            case 0:
               if (this.currentRule.getMinCode() == 38) {
                  this.minTypeCombo.setSelectedIndex(0);
               } else {
                  this.minTypeCombo.setSelectedIndex(1);
               }
               break;
            case 1:
               this.minTypeCombo.setSelectedIndex(3);
               break;
            case 8:
               this.minTypeCombo.setSelectedIndex(2);
               break;
            case 9:
               this.minTypeCombo.setSelectedIndex(4);
         }

         Object v = this.currentRule.getMinValue();
         if (v != null) {
            this.minValueField.setText(formatText(v, row, col, context, rowMod, colMod));
         }

         Color c = noScale ? this.scaleColorStart : this.currentRule.getMinColor();
         this.minColorButton.setColor(c);
         // The middle column is only filled for type 1; a two-colour rule shown as three-colour
         // gets index 3 with value 50 and the default middle colour.
         if (type == 1) {
            if (this.currentRule.hasMidpoint()) {
               // Middle combo has no lowest-value entry, so its indices are one less than the
               // minimum and maximum combos for the same kind of type.
               switch(this.currentRule.getMidType()) {
                  case 0:
                     this.midTypeCombo.setSelectedIndex(0);
                     break;
                  case 1:
                     this.midTypeCombo.setSelectedIndex(2);
                     break;
                  case 8:
                     this.midTypeCombo.setSelectedIndex(1);
                     break;
                  case 9:
                     this.midTypeCombo.setSelectedIndex(3);
               }

               v = this.currentRule.getMidValue();
               if (v != null) {
                  this.midValueField.setText(formatText(v, row, col, context, rowMod, colMod));
               }

               this.midColorButton.setColor(this.currentRule.getMidColor());
            } else {
               this.midTypeCombo.setSelectedIndex(3);
               this.midValueField.setText("50");
               this.midColorButton.setColor(this.midDefaultColor);
            }
         }

         // Same mapping as the minimum, with max code 39 choosing highest value over number.
         switch(this.currentRule.getMaxType()) {
            case 0:
               if (this.currentRule.getMaxCode() == 39) {
                  this.maxTypeCombo.setSelectedIndex(0);
               } else {
                  this.maxTypeCombo.setSelectedIndex(1);
               }
               break;
            case 1:
               this.maxTypeCombo.setSelectedIndex(3);
               break;
            case 8:
               this.maxTypeCombo.setSelectedIndex(2);
               break;
            case 9:
               this.maxTypeCombo.setSelectedIndex(4);
         }

         v = this.currentRule.getMaxValue();
         if (v != null) {
            this.maxValueField.setText(formatText(v, row, col, context, rowMod, colMod));
         }

         c = noScale ? this.scaleColorEnd : this.currentRule.getMaxColor();
         this.maxColorButton.setColor(c);
         this.updatePreview();
      } else {
         this.currentRule = null;
         // Without a rule only colours and the middle column are reset; the minimum and maximum
         // types and values keep what the controls last held. With type 1 the middle controls must
         // already exist.
         this.minColorButton.setColor(type == 1 ? this.scaleColorStart : this.plainColorStart);
         if (type == 1) {
            this.midTypeCombo.setSelectedIndex(3);
            this.midValueField.setText("50");
            this.midColorButton.setColor(this.midDefaultColor);
            this.maxColorButton.setColor(this.scaleColorEnd);
         }

         this.maxColorButton.setColor(type == 1 ? this.scaleColorEnd : this.plainColorEnd);
         this.updatePreview();
      }

   }

   // True when a two-colour rule still uses the default two-colour colours while three colours are shown.
   private boolean isPlainColors(RefElement rule, int type) {
      // Only a two-colour rule displayed in three-colour mode qualifies; both end colours must
      // equal the two-colour defaults.
      if (rule.getRuleType() == 0 && type == 1) {
         Color c1 = rule.getMinColor();
         Color c2 = rule.getMaxColor();
         if (!c1.equals(this.plainColorStart)) {
            return false;
         } else if (!c2.equals(this.plainColorEnd)) {
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   public CellFormatRule buildCell() {
      // Always starts from a type-0 rule and upgrades it to type 1 only when the style combo's
      // second entry is chosen, passing the combo indices straight to the rule setters.
      RefElement abRule = (RefElement)RuleFactory.createRule(this.context, 0);
      abRule.setMin(this.minTypeCombo.getSelectedIndex(), this.minValueField.getText(), this.minColorButton.getColor());
      if (this.styleCombo.getSelectedIndex() == 1) {
         abRule.setMid(this.midTypeCombo.getSelectedIndex(), this.midValueField.getText(), this.midColorButton.getColor());
         abRule.setRuleType(1);
      } else {
         abRule.setRuleType(0);
      }

      abRule.setMax(this.maxTypeCombo.getSelectedIndex(), this.maxValueField.getText(), this.maxColorButton.getColor());
      return abRule;
   }

   @Override
   protected void refreshLayout(int type) {
      // Middle controls are created once and reused; switching back to type 1 re-adds the same
      // objects at the saved position.
      if (type == 1) {
         if (this.midLabel == null) {
            this.midLabel = new MnemonicLabel("中间值");
            this.midTypeCombo = new AutoCompleteComboBox(new String[]{"数字", "百分比", "公式", "百分点值"}, 138);
            this.midValueField = new FormulaField("50", 138, 4112);
            this.midColorButton = new ColorChooserButton(138, 0);
            this.midColorButton.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
         }

         this.midLabel.layoutIn(this, this.labelX, this.baseY);
         this.midTypeCombo.attachAt(this, this.labelX, this.baseY + 20 + 2);
         this.midTypeCombo.addItemListener(this);
         this.midValueField.bindTo(this, this.labelX, this.baseY + 40 + 7, null, 0, this.owner);
         this.midColorButton.attach(this, this.labelX, this.baseY + 60 + 12, null, 0, this.owner);
         this.midColorButton.addActionListener(this);
      } else if (this.midLabel != null && this.midLabel.getParent() == this) {
         this.remove(this.midLabel);
         this.remove(this.midTypeCombo);
         this.remove(this.midValueField);
         this.remove(this.midColorButton);
      }

      // Re-applies the saved rule under the new type so colours and middle defaults match the new
      // layout, then relayouts and repaints.
      this.applyCell(this.currentRule, type, this.context, this.rowIndex, this.colIndex, this.rowOffset, this.colOffset);
      this.revalidate();
      this.repaint();
   }

   @Override
   protected boolean canApply() {
      // A disabled field holds a placeholder, so it is not validated.
      if (this.minValueField.isEnabled() && !this.validateField(this.minValueField, this.minTypeCombo.getSelectedIndex())) {
         return false;
      } else {
         boolean result = true;
         if (this.midValueField != null && this.midValueField.getParent() == this) {
            // Adds 1 to the middle index so it lines up with the minimum and maximum indexing,
            // where 4 is percentile.
            result = this.validateField(this.midValueField, this.midTypeCombo.getSelectedIndex() + 1);
         }

         if (!result) {
            return false;
         } else if (this.maxValueField.isEnabled() && !this.validateField(this.maxValueField, this.maxTypeCombo.getSelectedIndex())) {
            return false;
         } else {
            return true;
         }
      }
   }

   // Type 4 (percentile) needs a numeric result; error results and empty text are rejected.
   private boolean validateField(FormulaField field, int type) {
      String f = field.getText();
      if (f != null && f.trim().length() != 0) {
         // Evaluates the text against the sheet's current cell; an empty or blank field is
         // rejected before evaluation.
         Object v = FormulaEvaluator.computeValue(f, this.context, this.context.getCurrentRow(), this.context.getCurrentCol(), 2);
         if (v != null) {
            // Percentile needs a Number, otherwise code w11604 is shown; other types accept any
            // non-error result, and errors show w10286.
            if (type != 4 || v instanceof Number) {
               if (!(v instanceof ErrorValue)) {
                  // When the evaluator returns the text with a leading apostrophe, the field is
                  // rewritten to that form so it is stored as text.
                  if (v instanceof String && v.equals("'" + f)) {
                     field.setText("'" + f);
                  }

                  return true;
               }

               MessageDialog.showErrorCode("w10286");
            } else {
               MessageDialog.showErrorCode("w11604");
            }

            return false;
         } else {
            // A null result shows no message; it only puts focus back on the field and refuses.
            field.editor.requestFocus();
            return false;
         }
      } else {
         MessageDialog.showErrorCode("w10286");
         return false;
      }
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Only colour buttons send action events here, so any click redraws the preview.
      this.updatePreview();
      this.repaint();
   }

   @Override
   public void itemStateChanged(ItemEvent e) {
      Object src = e.getSource();
      // State 1 is ItemEvent.SELECTED; deselection events are ignored so each change resets a
      // field only once.
      if (e.getStateChange() == 1) {
         if (src == this.minTypeCombo) {
            this.onMinTypeChanged();
         } else if (src == this.midTypeCombo) {
            this.onMidTypeChanged();
         } else if (src == this.maxTypeCombo) {
            this.onMaxTypeChanged();
         }
      }

   }

   private void onMinTypeChanged() {
      // Each type writes its default value: placeholder and disabled for lowest value, 0 for
      // number and percent, empty for formula, 10 for percentile.
      switch(this.minTypeCombo.getSelectedIndex()) {
         case 0:
            this.minValueField.setText("(最低值)");
            if (this.minValueField.isEnabled()) {
               this.minValueField.setEnabled(false);
            }
            break;
         case 1:
         case 2:
            this.minValueField.setText("0");
            if (!this.minValueField.isEnabled()) {
               this.minValueField.setEnabled(true);
            }
            break;
         case 3:
            this.minValueField.setText("");
            if (!this.minValueField.isEnabled()) {
               this.minValueField.setEnabled(true);
            }
            break;
         case 4:
            this.minValueField.setText("10");
            if (!this.minValueField.isEnabled()) {
               this.minValueField.setEnabled(true);
            }
      }

   }

   private void onMidTypeChanged() {
      // The middle field is never disabled, since its combo has no lowest-value entry; index 3
      // (percentile) and index 1 (percent) both default to 50.
      switch(this.midTypeCombo.getSelectedIndex()) {
         case 0:
            this.midValueField.setText("0");
            break;
         case 1:
         case 3:
            this.midValueField.setText("50");
            break;
         case 2:
            this.midValueField.setText("");
      }

   }

   private void onMaxTypeChanged() {
      // Defaults mirror the minimum side at the top end: 0 for number, 100 for percent, empty for
      // formula, 90 for percentile.
      switch(this.maxTypeCombo.getSelectedIndex()) {
         case 0:
            this.maxValueField.setText("(最高值)");
            if (this.maxValueField.isEnabled()) {
               this.maxValueField.setEnabled(false);
            }
            break;
         case 1:
            this.maxValueField.setText("0");
            if (!this.maxValueField.isEnabled()) {
               this.maxValueField.setEnabled(true);
            }
            break;
         case 2:
            this.maxValueField.setText("100");
            if (!this.maxValueField.isEnabled()) {
               this.maxValueField.setEnabled(true);
            }
            break;
         case 3:
            this.maxValueField.setText("");
            if (!this.maxValueField.isEnabled()) {
               this.maxValueField.setEnabled(true);
            }
            break;
         case 4:
            this.maxValueField.setText("90");
            if (!this.maxValueField.isEnabled()) {
               this.maxValueField.setEnabled(true);
            }
      }

   }

   @Override
   public void release() {
      // Drops all control and colour references after the base cleanup; every other method here
      // dereferences them, so none can be called afterwards.
      super.release();
      this.styleCombo = null;
      this.minTypeCombo = null;
      this.minValueField = null;
      this.minColorButton = null;
      this.midLabel = null;
      this.midTypeCombo = null;
      this.midValueField = null;
      this.midColorButton = null;
      this.maxTypeCombo = null;
      this.maxValueField = null;
      this.maxColorButton = null;
      this.previewPane = null;
      this.previewBounds = null;
      this.scaleColorStart = null;
      this.plainColorStart = null;
      this.plainColorEnd = null;
      this.midDefaultColor = null;
      this.scaleColorEnd = null;
      this.currentRule = null;
   }
}
