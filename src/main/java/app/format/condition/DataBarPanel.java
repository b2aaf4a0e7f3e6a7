/*
 * Builds the data-bar page of a conditional format dialog. The constructor lays out several groups
 * of controls: paired type and value controls for the minimum and maximum, fill, border and
 * direction controls, a negative-value and axis button, and a small preview. applyCell loads a
 * type-2 rule into the controls or resets them to defaults. canApply validates whichever value
 * fields are enabled, and buildCell assembles a new BarElement from the controls plus formatStyle.
 * formatStyle is created only in applyCell, so applyCell must run before the axis button or
 * buildCell is used. Item and action events keep the value fields and the preview in step with the
 * selections.
 */
package app.format.condition;

import app.dialog.DocSettings;
import emo.ss1.Sheet;
import app.link.area.BarElement;
import app.link.area.CellFormatRule;
import app.link.area.RuleFactory;
import app.solid.image.CellStyle;
import app.system.MessageDialog;
import app.formula2.FormulaEvaluator;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.ColorChooserButton;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import emo.doors.value.ErrorValue;
import app.layout.page.PageLayouts;
import emo.dialog.texture.ColorGradientPaint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class DataBarPanel extends FormatPanelBase implements ActionListener, ItemListener {
   private Color defaultColor;
   private IconCheckBox showBarsOnly;
   private AutoCompleteComboBox minTypeCombo;
   private FormulaField minValueField;
   private AutoCompleteComboBox maxTypeCombo;
   private FormulaField maxValueField;
   private AutoCompleteComboBox fillCombo;
   private ColorChooserButton fillColorButton;
   private AutoCompleteComboBox borderCombo;
   private ColorChooserButton borderColorButton;
   private AutoCompleteComboBox directionCombo;
   private PushButton axisButton;
   /**
    * Rule last loaded by applyCell, or null when the page was reset. The axis button reseeds
    * formatStyle from it.
    */
   private BarElement currentRule;
   private ChartPanel previewPanel;
   /**
    * Bounds given to the gradient paint when the fill is a gradient.
    */
   private Rectangle previewRect;
   /**
    * Created on the first preview update and reset on each later one, rather than rebuilt.
    */
   private CellStyle previewStyle;
   /**
    * Holds the negative-value and axis settings. Keys 768, 769 and 770 hold the negative fill,
    * negative border and axis colours. Flags 1 and 2 say whether negatives reuse the fill and the
    * border. Number 256 is the axis position and 257 the border combo index.
    */
   private DocSettings formatStyle;

   public DataBarPanel(FormatRuleDialog owner, Sheet sheet, int type, AutoCompleteComboBox styleCombo) {
      super(owner, sheet, type);
      this.defaultColor = PageLayouts.dataBarColor;
      int x = 10;
      int y = 6;
      new MnemonicLabel("基于各自值设置所有单元格的格式:").layoutIn(this, x, y);
      y += 25;
      MnemonicLabel styleLabel = new MnemonicLabel("格式样式(O):", 'O');
      int styleLabelWidth = ComponentUtil2.measureAndTruncate("格式样式(O):", ThemeManager.defaultFont, 0, 0) + 10;
      styleCombo.attachWithAction(this, x, y, styleLabel, styleLabelWidth, owner);
      // The checkbox sits right of the style label and its 138-pixel combo, with a 5-pixel gap.
      int checkBoxX = x + (styleLabelWidth + 138 + 5);
      this.showBarsOnly = new IconCheckBox("仅显示数据条(B)", false, 'B', owner, this);
      this.showBarsOnly.showAt(this, checkBoxX, y);
      y += 25;
      // The wider of the two label texts sets one label column, so the type and value rows line
      // up.
      int labelWidth = Math.max(ComponentUtil2.measureAndTruncate("类型(T):", ThemeManager.defaultFont, 0, 0), ComponentUtil2.measureAndTruncate("值(V):", ThemeManager.defaultFont, 0, 0));
      MnemonicLabel minLabel = new MnemonicLabel("最小值");
      int headerX = 10 + labelWidth;
      minLabel.layoutIn(this, headerX, y);
      MnemonicLabel maxLabel = new MnemonicLabel("最大值");
      // The maximum header is shifted by 148, which is one 138-pixel combo plus a 10-pixel gap.
      headerX += 148;
      maxLabel.layoutIn(this, headerX, y);
      int typeX = 10;
      y += 22;
      this.minTypeCombo = new AutoCompleteComboBox(new String[]{"最低值", "数字", "百分比", "公式", "百分点值", "自动"}, 138);
      this.minTypeCombo.attachWithAction(this, typeX, y, new MnemonicLabel("类型(T):", 'T'), labelWidth, owner);
      // The maximum column repeats that offset but has no label of its own, hence attachAt.
      int maxTypeX = typeX + (labelWidth + 138 + 10);
      this.minTypeCombo.addItemListener(this);
      this.maxTypeCombo = new AutoCompleteComboBox(new String[]{"最高值", "数字", "百分比", "公式", "百分点值", "自动"}, 138);
      this.maxTypeCombo.attachAt(this, maxTypeX, y);
      this.maxTypeCombo.addItemListener(this);
      int valueX = 10;
      y += 25;
      this.minValueField = new FormulaField("(最低值)", 138, 4112);
      // Both value fields start disabled, because type index 0 (and index 5) takes no value; see
      // updateMinValue.
      this.minValueField.setEnabled(false);
      this.minValueField.bindTo(this, valueX, y, new MnemonicLabel("值(V):", 'V'), labelWidth, owner);
      int maxValueX = valueX + (labelWidth + 138 + 10);
      this.maxValueField = new FormulaField("(最高值)", 138, 4112);
      this.maxValueField.setEnabled(false);
      this.maxValueField.bindTo(this, maxValueX, y, null, 0, owner);
      int appearanceX = 10;
      y += 30;
      new MnemonicLabel("条形图外观:").layoutIn(this, appearanceX, y);
      y += 25;
      this.fillCombo = new AutoCompleteComboBox(new String[]{"实心填充", "渐变填充"}, 88);
      this.fillCombo.attachWithAction(this, appearanceX, y, new MnemonicLabel("填充(F)", 'F'), -1, owner);
      this.fillCombo.addItemListener(this);
      appearanceX += 93;
      this.fillColorButton = new ColorChooserButton(69, 0);
      this.fillColorButton.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
      this.fillColorButton.setColor(this.defaultColor);
      this.fillColorButton.attach(this, appearanceX, y, new MnemonicLabel("颜色(C)", 'C'), -1, owner);
      this.fillColorButton.addActionListener(this);
      appearanceX += 79;
      this.borderCombo = new AutoCompleteComboBox(new String[]{"无边框", "实心边框"}, 88);
      this.borderCombo.attachWithAction(this, appearanceX, y, new MnemonicLabel("边框(R)", 'R'), -1, owner);
      this.borderCombo.addItemListener(this);
      appearanceX += 93;
      this.borderColorButton = new ColorChooserButton(69, 0);
      this.borderColorButton.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'L');
      this.borderColorButton.setColor(Color.black);
      this.borderColorButton.attach(this, appearanceX, y, new MnemonicLabel("颜色(L)", 'L'), -1, owner);
      this.borderColorButton.addActionListener(this);
      // Border index 0 is selected at start, so the border colour button starts disabled, just as
      // itemStateChanged leaves it for index 0.
      this.borderColorButton.setEnabled(false);
      this.borderColorButton.getItem().setActive(true);
      int buttonX = 10;
      y += 50;
      this.axisButton = new PushButton("负值和坐标轴(N)...", 'N');
      this.axisButton.added(this, buttonX, y, ComponentUtil2.measureAndTruncate("负值和坐标轴(N)...", ThemeManager.defaultFont, 0, 0) + 10, owner);
      this.axisButton.addActionListener(this);
      // The panel width covers two 138-pixel columns, a 10-pixel gap and a 10-pixel right margin
      // past the label column. The direction combo and the preview are right-aligned against this
      // width.
      int panelWidth = 10 + labelWidth + 296;
      int directionLabelWidth = ComponentUtil2.measureAndTruncate("条形图方向(D):", ThemeManager.defaultFont, 0, 0) + 10;
      int directionX = panelWidth - directionLabelWidth - 88 - 10;
      this.directionCombo = new AutoCompleteComboBox(new String[]{"上下文", "从左到右", "从右到左"}, 88);
      this.directionCombo.attachWithAction(this, directionX, y, new MnemonicLabel("条形图方向(D):", 'D'), directionLabelWidth, owner);
      this.directionCombo.addItemListener(this);
      int previewLabelWidth = ComponentUtil2.measureAndTruncate("预览:", ThemeManager.defaultFont, 0, 0) + 10;
      int previewX = panelWidth - previewLabelWidth - 80 - 10;
      y += 30;
      new MnemonicLabel("预览:").layoutIn(this, previewX, y);
      int previewPanelX = previewX + previewLabelWidth;
      this.previewPanel = new ChartPanel(sheet, "", 2);
      ComponentUtil2.addPreferred(this.previewPanel, this, previewPanelX, y, 80, 20);
      this.previewRect = new Rectangle(5, 5, 70, 10);
      // The first preview reflects the combos' initial index 0: a solid fill, no border and the
      // sheet's own direction.
      this.updatePreview();
      y += 26;
      this.setPreferredSize(new Dimension(panelWidth, y));
   }

   @Override
   protected void applyCell(CellFormatRule rule, int index, Sheet sheet, int baseRow, int baseColumn, int row, int column) {
      // Created once and reused on later loads. Its settings are overwritten by applyRuleStyle,
      // not by recreating the object.
      if (this.formatStyle == null) {
         this.formatStyle = new DocSettings(2, 0, 3);
      }

      if (rule != null && rule.getRuleType() == 2) {
         this.currentRule = (BarElement)rule;
         // Bar-only mode 0 means the checkbox is ticked; buildCell writes the same inverse
         // mapping.
         this.showBarsOnly.setSelected(this.currentRule.getBarOnlyMode() == 0);
         // The stored minimum type is mapped to a combo index. Type 0 becomes index 0 when the
         // value code is 38 and index 1 otherwise. Types 1, 8, 9 and 40 become indexes 3, 2, 4 and
         // 5. Any other type leaves the selection as it was.
         switch(this.currentRule.getMinType()) {
         case 0:
            if (this.currentRule.getValueCode() == 38) {
               this.minTypeCombo.setSelectedIndex(0);
               break;
            }

            this.minTypeCombo.setSelectedIndex(1);
            break;
         case 1:
            this.minTypeCombo.setSelectedIndex(3);
            break;
         case 8:
            this.minTypeCombo.setSelectedIndex(2);
            break;
         case 9:
            this.minTypeCombo.setSelectedIndex(4);
            break;
         case 40:
            this.minTypeCombo.setSelectedIndex(5);
            break;
         default:
            break;
         }

         // The value text is written after the type selection, since any selection event handled
         // by itemStateChanged resets the field to its type's default text. A null value keeps
         // that default.
         Object minValue = this.currentRule.getFirstValue();
         if (minValue != null) {
            this.minValueField.setText(ConditionDialogContext.formatValue(minValue, baseRow, baseColumn, sheet, row, column));
         }

         switch(this.currentRule.getMaxType()) {
         case 0:
            // Same mapping as for the minimum, except that value code 39 marks index 0.
            if (this.currentRule.getMaxValueCode() == 39) {
               this.maxTypeCombo.setSelectedIndex(0);
               break;
            }

            this.maxTypeCombo.setSelectedIndex(1);
            break;
         case 1:
            this.maxTypeCombo.setSelectedIndex(3);
            break;
         case 8:
            this.maxTypeCombo.setSelectedIndex(2);
            break;
         case 9:
            this.maxTypeCombo.setSelectedIndex(4);
            break;
         case 40:
            this.maxTypeCombo.setSelectedIndex(5);
            break;
         default:
            break;
         }

         Object maxValue = this.currentRule.getSecondValue();
         if (maxValue != null) {
            this.maxValueField.setText(ConditionDialogContext.formatValue(maxValue, baseRow, baseColumn, sheet, row, column));
         }

         this.fillCombo.setSelectedIndex(this.currentRule.getFillType());
         fillColorButton.setColor(this.currentRule.getFillColor());
         borderCombo.setSelectedIndex(this.currentRule.getBorderType());
         borderColorButton.setColor(this.currentRule.getBorderColor());
         directionCombo.setSelectedIndex(this.currentRule.getDirection());
         // This runs after the colour buttons are set, because a rule that reuses the fill or
         // border for negatives copies the button colours into formatStyle.
         this.applyRuleStyle(this.currentRule);
         this.updatePreview();
      } else {
         // No type-2 rule: both bounds fall back to index 5, a solid fill in the default colour,
         // no border and index 0 for direction.
         this.currentRule = null;
         this.showBarsOnly.setSelected(false);
         this.minTypeCombo.setSelectedIndex(5);
         this.minValueField.setText("(自动)");
         this.maxTypeCombo.setSelectedIndex(5);
         this.maxValueField.setText("(自动)");
         this.fillCombo.setSelectedIndex(0);
         fillColorButton.setColor(this.defaultColor);
         borderCombo.setSelectedIndex(0);
         borderColorButton.setColor(Color.black);
         directionCombo.setSelectedIndex(0);
         this.updatePreview();
      }

   }

   @Override
   protected boolean canApply() {
      // Each bound passes when its field is disabled or its text validates for the selected type.
      // The minimum is checked first, so any message about the maximum appears only once the
      // minimum passes.
      return !this.minValueField.isEnabled() || this.minValueField.isEnabled() && this.validateValueField(this.minValueField, minTypeCombo.getSelectedIndex()) ? !this.maxValueField.isEnabled() || this.maxValueField.isEnabled() && this.validateValueField(this.maxValueField, maxTypeCombo.getSelectedIndex()) : false;
   }

   private boolean validateValueField(FormulaField field, int typeIndex) {
      String text = field.getText();
      if (text != null && text.trim().length() != 0) {
         Object value = FormulaEvaluator.computeValue(text, this.context, this.context.getActiveRow(), this.context.getActiveColumn(), 2);
         if (value != null) {
            // a percentile bound must be a plain number
            if (typeIndex == 4 && !(value instanceof Number)) {
               MessageDialog.showErrorCode("w11604");
               return false;
            } else {
               if (value instanceof ErrorValue) {
                  MessageDialog.showErrorCode("w10286");
                  return false;
               } else if (value instanceof String && value.equals("'".concat(text))) {
                  // An evaluation result equal to the text with an apostrophe in front makes the
                  // field show that prefixed text, which buildCell then passes on.
                  field.setText("'".concat(text));
               }

               return true;
            }
         } else {
            // A null evaluation returns focus to this field and rejects without a message.
            field.editor.requestFocus();
            return false;
         }
      } else {
         MessageDialog.showErrorCode("w10286");
         return false;
      }
   }

   @Override
   protected void refreshLayout(int index) {
   }

   @Override
   protected CellFormatRule buildCell() {
      // Type code 2 is the same one applyCell accepts, so the result is cast to BarElement.
      BarElement rule = (BarElement)RuleFactory.createRule(this.context, 2);
      boolean barsOnly = this.showBarsOnly.isSelected();
      int barOnlyMode = 0;
      // Unticked maps to mode 1 and ticked stays 0, the reverse of what applyCell reads.
      if (!barsOnly) {
         barOnlyMode = 1;
      }

      int fillType = this.fillCombo.getSelectedIndex();
      Color fillColor = this.fillColorButton.getColor();
      int borderType = this.borderCombo.getSelectedIndex();
      Color borderColor = this.borderColorButton.getColor();
      int direction = this.directionCombo.getSelectedIndex();
      rule.setAppearance(barOnlyMode, fillType, fillColor, borderType, borderColor, direction, null, true, null, true, 0, null);
      // The raw combo index is passed, along with the field text. For a disabled field, that text
      // is its placeholder.
      rule.setMinimum(this.minTypeCombo.getSelectedIndex(), this.minValueField.getText());
      rule.setMaximum(this.maxTypeCombo.getSelectedIndex(), this.maxValueField.getText());
      // Reads the negative and axis keys from formatStyle. That object exists only once applyCell
      // has run.
      rule.setNegativeAndAxis((Color)this.formatStyle.getValue(768), this.formatStyle.getFlag(1), (Color)this.formatStyle.getValue(769), this.formatStyle.getFlag(2), this.formatStyle.getNumber(256), (Color)this.formatStyle.getValue(770));
      return rule;
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.axisButton) {
         NegativeChartDialog dialog = new NegativeChartDialog(this.owner, true);
         // Each press reseeds formatStyle from the loaded rule, or from defaults when none is
         // loaded. The dialog therefore opens from those settings, not from edits made in an
         // earlier opening.
         this.applyRuleStyle(this.currentRule);
         dialog.applySettings(this.formatStyle);
         dialog.show();
      }

      // Runs for every action source, including both colour buttons, so a new colour reaches the
      // preview.
      this.updatePreview();
   }

   private void applyRuleStyle(BarElement rule) {
      if (rule == null) {
         // Defaults without a rule: negatives use a red fill and the current border button colour,
         // and the axis is black at position 0.
         this.formatStyle.setFlag(1, false);
         this.formatStyle.setFlag(2, true);
         this.formatStyle.setValue(768, Color.red);
         this.formatStyle.setValue(769, this.borderColorButton.getColor());
         this.formatStyle.setValue(770, Color.black);
         this.formatStyle.setNumber(256, 0);
      } else {
         boolean sameFill = rule.isSameNegativeFill();
         this.formatStyle.setFlag(1, sameFill);
         boolean sameBorder = rule.isSameNegativeBorder();
         this.formatStyle.setFlag(2, sameBorder);
         Color color;
         if (sameFill) {
            // When negatives reuse the fill, the current fill button colour is stored instead of
            // the rule's negative colour.
            this.formatStyle.setValue(768, this.fillColorButton.getColor());
         } else {
            color = rule.getNegativeFillColor();
            // A missing negative fill colour falls back to red; missing border and axis colours
            // fall back to black below.
            this.formatStyle.setValue(768, color == null ? Color.red : color);
         }

         if (sameBorder) {
            this.formatStyle.setValue(769, this.borderColorButton.getColor());
         } else {
            color = rule.getNegativeBorderColor();
            this.formatStyle.setValue(769, color == null ? Color.black : color);
         }

         color = rule.getAxisColor();
         this.formatStyle.setValue(770, color == null ? Color.black : color);
         this.formatStyle.setNumber(256, rule.getAxisPosition());
      }

      // The border combo index is stored in every case, with or without a rule.
      this.formatStyle.setNumber(257, this.borderCombo.getSelectedIndex());
   }

   private void updatePreview() {
      // 1 draws the bar right to left and 0 left to right. Indexes 1 and 2 force the direction.
      int rightToLeft;
      int directionIndex = directionCombo.getSelectedIndex();
      // index 0 follows the sheet's own direction
      if (directionIndex == 0) {
         if (this.context.isRightToLeft()) {
            rightToLeft = 1;
         } else {
            rightToLeft = 0;
         }
      } else if (directionIndex == 1) {
         rightToLeft = 0;
      } else {
         rightToLeft = 1;
      }

      if (this.fillCombo.getSelectedIndex() == 0) {
         // Border index 0 passes a null border colour, so the preview bar has no outline.
         this.previewPanel.setOutlinedFill(this.fillColorButton.getColor(), this.borderCombo.getSelectedIndex() == 0 ? null : this.borderColorButton.getColor(), rightToLeft, false);
      } else {
         // The gradient runs from the fill colour to white, with the colours swapped when the bar
         // is drawn right to left.
         ColorGradientPaint gradient = new ColorGradientPaint(1, 0, this.previewRect, new float[]{0.01F}, rightToLeft == 1 ? new Color[]{Color.white, this.fillColorButton.getColor()} : new Color[]{this.fillColorButton.getColor(), Color.white});
         this.previewPanel.setOutlinedFill(gradient, this.borderCombo.getSelectedIndex() == 0 ? null : this.borderColorButton.getColor(), rightToLeft, false);
      }

      if (this.previewStyle == null) {
         // Created on first use; later calls reset it, so a border from an earlier state does not
         // stay once the border combo returns to index 0.
         this.previewStyle = new CellStyle(this.context.getWorkbook().getStyleTable());
      } else {
         this.previewStyle.reset();
      }

      // Only border index 1 draws all four borders, each solid, 1.0 wide and in the border
      // button's colour.
      if (this.borderCombo.getSelectedIndex() == 1) {
         Color borderColor = this.borderColorButton.getColor();
         this.previewStyle.firstBorderShown = true;
         this.previewStyle.firstBorderType = 0;
         this.previewStyle.firstBorderWidth = 1.0F;
         this.previewStyle.firstBorderColor = borderColor;
         this.previewStyle.secondBorderShown = true;
         this.previewStyle.secondBorderType = 0;
         this.previewStyle.secondBorderWidth = 1.0F;
         this.previewStyle.secondBorderColor = borderColor;
         this.previewStyle.thirdBorderShown = true;
         this.previewStyle.thirdBorderType = 0;
         this.previewStyle.thirdBorderWidth = 1.0F;
         this.previewStyle.thirdBorderColor = borderColor;
         this.previewStyle.fourthBorderShown = true;
         this.previewStyle.fourthBorderType = 0;
         this.previewStyle.fourthBorderWidth = 1.0F;
         this.previewStyle.fourthBorderColor = borderColor;
      }

      this.previewPanel.setChartModel(this.previewStyle);
   }

   public void itemStateChanged(ItemEvent event) {
      Object source = event.getSource();
      // State change 1 is ItemEvent.SELECTED. Deselection events are ignored, so each combo change
      // is handled once.
      if (event.getStateChange() == 1) {
         if (source == this.minTypeCombo) {
            this.updateMinValue();
         } else if (source == this.maxTypeCombo) {
            this.updateMaxValue();
         } else if (source == this.borderCombo) {
            if (this.borderCombo.getSelectedIndex() == 0) {
               this.borderColorButton.setEnabled(false);
               // Index 0 means no border, so the colour button is disabled again.
               this.borderColorButton.getItem().setActive(true);
            } else {
               this.borderColorButton.setEnabled(true);
            }

            this.updatePreview();
         } else if (source == this.fillCombo || source == this.directionCombo) {
            this.updatePreview();
         }
      }

   }

   private void updateMinValue() {
      // Each type sets a default value text. Index 0 and index 5 show a placeholder and disable
      // the field. Indexes 1 and 2 give "0", index 3 is left empty for a formula, and index 4
      // gives "10".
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
         break;
      case 5:
         this.minValueField.setText("(自动)");
         if (this.minValueField.isEnabled()) {
            this.minValueField.setEnabled(false);
         }
      }

   }

   private void updateMaxValue() {
      // The maximum defaults differ from the minimum: index 1 gives "0", index 2 gives "100" and
      // index 4 gives "90". Indexes 0 and 5 disable the field as before.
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
         break;
      case 5:
         this.maxValueField.setText("(自动)");
         if (this.maxValueField.isEnabled()) {
            this.maxValueField.setEnabled(false);
         }
      }

   }

   @Override
   public void release() {
      // The parent releases its resources first, then this panel drops its references to controls
      // and the loaded rule.
      super.release();
      this.showBarsOnly = null;
      this.minTypeCombo = null;
      this.minValueField = null;
      this.maxTypeCombo = null;
      this.maxValueField = null;
      this.fillCombo = null;
      this.fillColorButton = null;
      this.borderCombo = null;
      this.borderColorButton = null;
      this.directionCombo = null;
      this.axisButton = null;
      this.currentRule = null;
      this.previewPanel = null;
   }
}
