/*
 * Edits the chart title and up to three axis titles for a chart wizard dialog, keeping four text
 * fields and the dialog's chart model in step. The constructor reads the model's titles, lays out
 * a preview panel above four label-and-field rows, and calls updateAxisLabels, which relabels and
 * enables the rows from the chart's dimensionality, type and axes. Key, focus and timer events all
 * record which field is active in activeField and end in commitEdit, which writes that one field
 * into the model and repaints the preview. In 3D charts the third and fourth rows carry the series
 * and value axis titles; otherwise they carry the value and secondary value axis titles.
 * releaseComponents tears everything down and must be the last call.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.input.key.KeyCombo;
import app.sheet.cellvalue.DataAccess;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Timer;

public class ChartDataPanel extends BasePanel implements ActionListener, FocusListener, KeyListener {
   // Field being edited: 0 title, 1 category axis, 2 value/series axis, 4 secondary/value axis
   int activeField;
   private MultiLineTextPanel chartView;
   private GroupTitleLabel captionLabel;
   private MnemonicLabel titleLabel;
   private MnemonicLabel categoryLabel;
   private MnemonicLabel valueLabel;
   private MnemonicLabel secondValueLabel;
   private WizardTextField titleField;
   private WizardTextField categoryField;
   private WizardTextField valueField;
   private WizardTextField secondValueField;
   /**
    * Cached copies of the four fields' text; keyReleased compares each against its field to set
    * textChanged, and commitEdit refreshes them.
    */
   private String titleText;
   private String categoryText;
   private String valueText;
   private String secondValueText;
   /**
    * Owning wizard dialog, whose model is read and written by every method; releaseComponents sets
    * it to null.
    */
   ChartWizardDialog dialog;
   /**
    * Created lazily on the first key release with this panel as listener, so its firing runs
    * actionPerformed and then commitEdit, which stops it again.
    */
   Timer delayTimer;
   private boolean locked;
   /**
    * Set by keyReleased when the text differs from the cached value, and cleared by keyPressed,
    * commitEdit and unlocking.
    */
   private boolean textChanged;

   public ChartDataPanel(KeyNavDialog owner) {
      this.setLayout(null);
      this.setBorder(null);
      // The owner must be a ChartWizardDialog, or this cast throws ClassCastException.
      this.dialog = (ChartWizardDialog)owner;
      this.titleText = this.dialog.getModel().getChartTitle();
      this.categoryText = this.dialog.getModel().getCategoryAxisTitle();
      // Which titles feed the third and fourth rows depends on whether the chart is 3D;
      // updateAxisLabels and commitEdit use the same split.
      if (DataAccess.isThreeDimensional(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex)) {
         this.valueText = this.dialog.getModel().getSeriesAxisTitle();
         this.secondValueText = this.dialog.getModel().getValueAxisTitle();
      } else {
         this.valueText = this.dialog.getModel().getValueAxisTitle();
         this.secondValueText = this.dialog.getModel().getSecondaryValueAxisTitle();
      }

      ChartFont font = (ChartFont)FontUtil.getFontMetrics(ThemeManager.defaultFont);
      String titleCaption = ChartWizardText.titleLabels[1];
      String categoryCaption = ChartWizardText.titleLabels[2];
      String valueCaption = ChartWizardText.titleLabels[3];
      String secondValueCaption = ChartWizardText.titleLabels[5];
      int categoryWidth = font.stringWidth(categoryCaption) + 4;
      int valueWidth = font.stringWidth(valueCaption) + 4;
      int titleWidth = font.stringWidth(titleCaption) + 4;
      int secondValueWidth = font.stringWidth(secondValueCaption) + 4;
      // The label column is as wide as the widest of the four captions plus 4 pixels of padding,
      // and the fields take the rest of the 356-pixel row. For example, if the widest caption
      // measures 96 pixels, labelWidth is 100 and each field is 256 wide.
      int axisWidth = categoryWidth >= valueWidth ? categoryWidth : valueWidth;
      int otherWidth = titleWidth >= secondValueWidth ? titleWidth : secondValueWidth;
      int labelWidth = axisWidth >= otherWidth ? axisWidth : otherWidth;
      int fieldWidth = 356 - labelWidth;
      this.chartView = new MultiLineTextPanel();
      // The preview fills the top of the panel (y 8 to 163); the group title sits at y 163 and the
      // rows follow every 26 pixels from y 189.
      ComponentUtil2.addPreferred(this.chartView, this, 10, 8, 356, 155);
      this.captionLabel = new GroupTitleLabel("", 356);
      this.captionLabel.added(this, 10, 163);
      this.titleLabel = new MnemonicLabel(titleCaption, 'T');
      this.titleField = new WizardTextField(null, fieldWidth);
      this.titleField.setInputMode(-2);
      this.titleField.setText(this.titleText);
      // Binds the up and down arrow keys (AWT key codes 38 and 40) on each field, the same way for
      // all four rows.
      this.titleField.registerKey("UP", new KeyCombo(0, 38), 0);
      this.titleField.registerKey("DOWN", new KeyCombo(0, 40), 0);
      this.titleField.addWithLabel(this, 10, 189, this.titleLabel, labelWidth, this.dialog);
      this.titleField.addFocusListener(this);
      this.titleField.addKeyListener(this);
      this.categoryLabel = new MnemonicLabel(categoryCaption, 'C');
      this.categoryField = new WizardTextField(null, fieldWidth);
      this.categoryField.setInputMode(-2);
      this.categoryField.setText(this.categoryText);
      this.categoryField.addWithLabel(this, 10, 215, this.categoryLabel, labelWidth, this.dialog);
      this.categoryField.registerKey("UP", new KeyCombo(0, 38), 0);
      this.categoryField.registerKey("DOWN", new KeyCombo(0, 40), 0);
      this.categoryField.addFocusListener(this);
      this.categoryField.addKeyListener(this);
      this.valueLabel = new MnemonicLabel(valueCaption, 'V');
      this.valueField = new WizardTextField(null, fieldWidth);
      this.valueField.setInputMode(-2);
      this.valueField.setText(this.valueText);
      this.valueField.addWithLabel(this, 10, 241, this.valueLabel, labelWidth, this.dialog);
      this.valueField.registerKey("UP", new KeyCombo(0, 38), 0);
      this.valueField.registerKey("DOWN", new KeyCombo(0, 40), 0);
      this.valueField.addFocusListener(this);
      this.valueField.addKeyListener(this);
      this.secondValueLabel = new MnemonicLabel(secondValueCaption, 'e');
      this.secondValueField = new WizardTextField(null, fieldWidth);
      this.secondValueField.setInputMode(-2);
      this.secondValueField.setText(this.secondValueText);
      this.secondValueField.addWithLabel(this, 10, 267, this.secondValueLabel, labelWidth, this.dialog);
      this.secondValueField.registerKey("UP", new KeyCombo(0, 38), 0);
      this.secondValueField.registerKey("DOWN", new KeyCombo(0, 40), 0);
      this.secondValueField.addFocusListener(this);
      this.secondValueField.addKeyListener(this);
      // The fourth row starts disabled; updateAxisLabels below re-enables it unless the model is
      // read-only, so a read-only model leaves it off.
      this.secondValueLabel.setEnabled(false);
      this.secondValueField.setEnabled(false);
      this.activeField = 0;
      this.updateAxisLabels();
   }

   /**
    * Relabels the third and fourth rows and sets which rows are enabled. It does nothing for a
    * read-only model, so the rows keep their earlier state there. It first enables the rows, then
    * switches off the ones the chart cannot use.
    */
   protected void updateAxisLabels() {
      if (!this.dialog.getModel().isReadOnly()) {
         this.categoryField.setEnabled(true);
         this.categoryLabel.setEnabled(true);
         this.secondValueField.setEnabled(true);
         this.secondValueLabel.setEnabled(true);
         // In the 3D branch, later checks only ever disable rows, except for the third row, whose
         // final state is set at the end of the branch.
         if (DataAccess.isThreeDimensional(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex)) {
            // 3D chart: the third and fourth rows hold series and value axis titles
            this.valueLabel.setText(ChartWizardText.titleLabels[6]);
            this.valueLabel.setMnemonic('S');
            this.secondValueLabel.setText(ChartWizardText.titleLabels[7]);
            this.secondValueLabel.setMnemonic('V');
            this.valueField.setLabel(this.valueLabel);
            this.secondValueField.setLabel(this.secondValueLabel);
            this.secondValueLabel.setEnabled(true);
            this.secondValueField.setEnabled(true);
            this.valueField.setText(this.dialog.getModel().getSeriesAxisTitle());
            this.secondValueField.setText(this.dialog.getModel().getValueAxisTitle());
            // For chart types 3 and 6 all three axis rows are disabled, leaving only the title.
            if (this.dialog.getModel().getChartType() == 3 || this.dialog.getModel().getChartType() == 6) {
               this.categoryLabel.setEnabled(false);
               this.categoryField.setEnabled(false);
               this.valueLabel.setEnabled(false);
               this.valueField.setEnabled(false);
               this.secondValueLabel.setEnabled(false);
               this.secondValueField.setEnabled(false);
            }

            if (!this.dialog.getModel().hasCategoryAxis()) {
               this.categoryField.setEnabled(false);
               this.categoryLabel.setEnabled(false);
            }

            if (!this.dialog.getModel().hasValueAxis()) {
               this.secondValueField.setEnabled(false);
               this.secondValueLabel.setEnabled(false);
            }

            // Assigned last, this decides the third row's state regardless of the chart-type check
            // above: it is on only when the series axis flags are zero and the model has a series
            // axis.
            int seriesAxisFlags = DataAccess.seriesAxisFlags(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex);
            this.valueField.setEnabled(seriesAxisFlags == 0 && this.dialog.getModel().hasSeriesAxis());
            this.valueLabel.setEnabled(seriesAxisFlags == 0 && this.dialog.getModel().hasSeriesAxis());
         } else {
            this.valueLabel.setText(ChartWizardText.titleLabels[3]);
            this.valueLabel.setMnemonic('V');
            this.secondValueLabel.setText(ChartWizardText.titleLabels[5]);
            this.secondValueLabel.setMnemonic('E');
            // The category row caption becomes a fixed literal with mnemonic 'A' in two cases: a
            // non-combination chart with axisMode 1 and chart type 4 or 8, or a combination chart
            // whose first series has type code 4.
            if (!DataAccess.isCombinationChart(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex)) {
               if (this.dialog.getModel().axisMode == 1 && (this.dialog.getModel().getChartType() == 4 || this.dialog.getModel().getChartType() == 8)) {
                  this.categoryLabel.setText("数值 (X) 轴(A):");
                  this.categoryLabel.setMnemonic('A');
               } else {
                  this.categoryLabel.setText(ChartWizardText.titleLabels[2]);
                  this.categoryLabel.setMnemonic('C');
               }
            } else {
               // Assumes a combination chart has at least one series; an empty array would make
               // the index below throw ArrayIndexOutOfBoundsException.
               int[] seriesIndexes = DataAccess.getSeriesIndexes(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex, true, false, false);
               int firstSeries = seriesIndexes[0];
               int seriesType = DataAccess.getSeriesChartType(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex, firstSeries);
               // The series chart type code is read from the upper 16 bits, so a value of 0x40002
               // shifts down to 4 and selects the literal caption.
               if (seriesType >> 16 == 4) {
                  this.categoryLabel.setText("数值 (X) 轴(A):");
                  this.categoryLabel.setMnemonic('A');
               } else {
                  this.categoryLabel.setText(ChartWizardText.titleLabels[2]);
                  this.categoryLabel.setMnemonic('C');
               }
            }

            this.valueField.setLabel(this.valueLabel);
            this.secondValueField.setLabel(this.secondValueLabel);
            int primaryAxis = WizardTextHelper.getAxisType(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex, true, this.dialog.getModel().getChartType(), this.dialog.getModel().getChartSubType());
            // An axis counts as usable only when its type is non-zero and neither a non-axis nor a
            // hidden-axis type. The primary axis drives the category and value rows, and the
            // secondary axis drives the fourth row.
            boolean primaryEnabled = primaryAxis != 0 && !DataAccess.isNonAxisType(primaryAxis) && !DataAccess.isHiddenAxisType(primaryAxis);
            int secondaryAxis = WizardTextHelper.getAxisType(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex, false, this.dialog.getModel().getChartType(), this.dialog.getModel().getChartSubType());
            boolean secondaryEnabled = secondaryAxis != 0 && !DataAccess.isNonAxisType(secondaryAxis) && !DataAccess.isHiddenAxisType(secondaryAxis);
            this.categoryLabel.setEnabled(primaryEnabled);
            this.categoryField.setEnabled(primaryEnabled);
            this.valueLabel.setEnabled(primaryEnabled);
            this.valueField.setEnabled(primaryEnabled);
            this.secondValueField.setEnabled(secondaryEnabled);
            this.secondValueLabel.setEnabled(secondaryEnabled);
            this.valueField.setText(this.dialog.getModel().getValueAxisTitle());
            this.secondValueField.setText(this.dialog.getModel().getSecondaryValueAxisTitle());
         }

      }
   }

   /**
    * Reached when delayTimer fires, so text typed and then left alone is committed without the
    * field losing focus.
    */
   public void actionPerformed(ActionEvent event) {
      this.commitEdit();
   }

   public void focusGained(FocusEvent event) {
   }

   /**
    * Leaving a field stops any pending timer, marks that field active and commits it at once. A
    * null event is ignored.
    */
   public void focusLost(FocusEvent event) {
      if (event != null) {
         Object source = event.getSource();
         if (this.delayTimer != null) {
            this.delayTimer.stop();
         }

         if (source == this.titleField) {
            this.activeField = 0;
         }

         if (source == this.categoryField) {
            this.activeField = 1;
         }

         if (source == this.valueField) {
            this.activeField = 2;
         }

         if (source == this.secondValueField) {
            this.activeField = 4;
         }

         this.commitEdit();
      }
   }

   /**
    * Caches the field's current text, marks the field active, and starts the shared delay timer so
    * the edit is committed when it fires. textChanged is set when both texts are non-null and
    * differ, or when both are null.
    */
   public void keyReleased(KeyEvent event) {
      Object source = event.getSource();
      if (source == this.titleField) {
         if (this.titleText != null && this.titleField.getText() != null && !this.titleText.equals(this.titleField.getText()) || this.titleText == null && this.titleField.getText() == null) {
            this.textChanged = true;
         }

         this.titleText = this.titleField.getText();
         this.activeField = 0;
      } else if (source == this.categoryField) {
         if (this.categoryText != null && this.categoryField.getText() != null && !this.categoryText.equals(this.categoryField.getText()) || this.categoryText == null && this.categoryField.getText() == null) {
            this.textChanged = true;
         }

         this.categoryText = this.categoryField.getText();
         this.activeField = 1;
      } else if (source == this.valueField) {
         if (this.valueText != null && this.valueField.getText() != null && !this.valueText.equals(this.valueField.getText()) || this.valueText == null && this.valueField.getText() == null) {
            this.textChanged = true;
         }

         this.valueText = this.valueField.getText();
         this.activeField = 2;
      } else if (source == this.secondValueField) {
         if (this.secondValueText != null && this.secondValueField.getText() != null && !this.secondValueText.equals(this.secondValueField.getText()) || this.secondValueText == null && this.secondValueField.getText() == null) {
            this.textChanged = true;
         }

         this.secondValueText = this.secondValueField.getText();
         this.activeField = 4;
      }

      // Commit the typed text after a short pause
      if (this.delayTimer == null) {
         this.delayTimer = new Timer(2000, this);
      }

      this.delayTimer.start();
   }

   /**
    * Each key press marks its field active and clears textChanged, so the flag reflects only the
    * key press and release pair that follows.
    */
   public void keyPressed(KeyEvent event) {
      Object source = event.getSource();
      if (source == this.titleField) {
         this.activeField = 0;
      } else if (source == this.categoryField) {
         this.activeField = 1;
      } else if (source == this.valueField) {
         this.activeField = 2;
      } else if (source == this.secondValueField) {
         this.activeField = 4;
      }

      this.textChanged = false;
   }

   public void keyTyped(KeyEvent event) {
   }

   protected MultiLineTextPanel getChartView() {
      return this.chartView;
   }

   /**
    * Copies only the active field into the model, then repaints the preview, stops the timer and
    * clears textChanged. Code 3 and unknown codes write nothing but still repaint.
    */
   protected void commitEdit() {
      // Read on every commit rather than cached, so the row-to-title mapping follows the model's
      // current dimensionality.
      boolean threeDimensional = DataAccess.isThreeDimensional(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex);
      switch(this.activeField) {
      case 0:
         if (this.titleField != null) {
            this.titleText = this.titleField.getText();
            this.dialog.getModel().setChartTitle(this.titleText, false);
         }
         break;
      case 1:
         // Unlike cases 0 and 4, cases 1 and 2 do not check for a null field, so commitEdit must
         // not run after releaseComponents.
         this.categoryText = this.categoryField.getText();
         this.dialog.getModel().setCategoryAxisTitle(this.categoryText);
         break;
      case 2:
         this.valueText = this.valueField.getText();
         if (threeDimensional) {
            this.dialog.getModel().setSeriesAxisTitle(this.valueText);
         } else {
            this.dialog.getModel().setValueAxisTitle(this.valueText);
         }
         break;
      case 3:
      default:
         break;
      case 4:
         if (this.secondValueField != null) {
            this.secondValueText = this.secondValueField.getText();
            if (threeDimensional) {
               this.dialog.getModel().setValueAxisTitle(this.secondValueText);
            } else {
               this.dialog.getModel().setSecondaryValueAxisTitle(this.secondValueText);
            }
         }
      }

      this.chartView.repaint();
      if (this.delayTimer != null) {
         this.delayTimer.stop();
      }

      this.textChanged = false;
   }

   /**
    * Refills the fields from the model without touching the cached texts or activeField. Null
    * titles are shown as empty text in the non-3D paths, and in the non-3D case the fourth field
    * is filled only when it is enabled.
    */
   public void loadFromModel() {
      if (this.dialog.getModel().getChartTitle() == null) {
         this.titleField.setText("");
      } else {
         this.titleField.setText(this.dialog.getModel().getChartTitle());
      }

      if (this.dialog.getModel().getCategoryAxisTitle() == null) {
         this.categoryField.setText("");
      } else {
         this.categoryField.setText(this.dialog.getModel().getCategoryAxisTitle());
      }

      if (DataAccess.isThreeDimensional(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex)) {
         this.valueField.setText(this.dialog.getModel().getSeriesAxisTitle());
      } else if (this.dialog.getModel().getValueAxisTitle() == null) {
         this.valueField.setText("");
      } else {
         this.valueField.setText(this.dialog.getModel().getValueAxisTitle());
      }

      if (DataAccess.isThreeDimensional(this.dialog.getModel().chartSource, this.dialog.getModel().chartIndex)) {
         this.secondValueField.setText(this.dialog.getModel().getValueAxisTitle());
      } else if (this.dialog.getModel().getSecondaryValueAxisTitle() != null && this.secondValueField.isEnabled()) {
         this.secondValueField.setText(this.dialog.getModel().getSecondaryValueAxisTitle());
      } else {
         this.secondValueField.setText("");
      }

   }

   public void setLocked(boolean locked) {
      this.locked = locked;
      // Unlocking always clears textChanged (setLocked(false) gives false), while locking leaves
      // the flag as it was.
      this.textChanged = locked ? this.textChanged : locked;
   }

   public boolean isLocked() {
      return this.locked;
   }

   /**
    * Setting the timer to null makes the next keyReleased build a fresh one.
    */
   public void stopDelayTimer() {
      if (this.delayTimer != null) {
         this.delayTimer.stop();
         this.delayTimer = null;
      }

   }

   /**
    * Removes every child, detaches this panel's listeners before each field is disposed, stops the
    * timer and drops the dialog reference. It must be the last call, because afterwards
    * commitEdit, updateAxisLabels and loadFromModel would dereference null fields.
    */
   public void releaseComponents() {
      if (this.chartView != null) {
         this.remove(this.chartView);
         this.chartView = null;
      }

      if (this.captionLabel != null) {
         this.remove(this.captionLabel);
         this.captionLabel = null;
      }

      if (this.titleLabel != null) {
         this.remove(this.titleLabel);
         this.titleLabel = null;
      }

      if (this.categoryLabel != null) {
         this.remove(this.categoryLabel);
         this.categoryLabel = null;
      }

      if (this.valueLabel != null) {
         this.remove(this.valueLabel);
         this.valueLabel = null;
      }

      if (this.secondValueLabel != null) {
         this.remove(this.secondValueLabel);
         this.secondValueLabel = null;
      }

      if (this.titleField != null) {
         this.remove(this.titleField);
         this.titleField.removeFocusListener(this);
         this.titleField.removeKeyListener(this);
         this.titleField.dispose();
         this.titleField = null;
      }

      if (this.categoryField != null) {
         this.remove(this.categoryField);
         this.categoryField.removeFocusListener(this);
         this.categoryField.removeKeyListener(this);
         this.categoryField.dispose();
         this.categoryField = null;
      }

      if (this.valueField != null) {
         this.remove(this.valueField);
         this.valueField.removeFocusListener(this);
         this.valueField.removeKeyListener(this);
         this.valueField.dispose();
         this.valueField = null;
      }

      if (this.secondValueField != null) {
         this.remove(this.secondValueField);
         this.secondValueField.removeFocusListener(this);
         this.secondValueField.removeKeyListener(this);
         this.secondValueField.dispose();
         this.secondValueField = null;
      }

      this.stopDelayTimer();
      this.dialog = null;
   }
}
