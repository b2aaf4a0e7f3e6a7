/*
 * Panel for the text wrapping of a selected object, with seven wrap-style buttons, four wrap-text
 * options and four distance fields for top, bottom, left and right. The constructor builds the
 * controls, and loadSettings then copies a WrapSettings into them, remembering each shown distance
 * in originalValues. saveSettings later writes the controls back, raising each changed flag when a
 * value differs from what was loaded. The chosen wrap style decides, through updateEnabledState,
 * which other controls are enabled, and distances convert between the internal unit and the user's
 * display unit.
 */
package app.barcode.dialog;

import app.dialog.controls.DirectionButtonUI;
import app.dialog.controls.DirectionButton;
import app.draw.wrap.WrapSelection;
import app.draw.wrap.WrapSettings;
import app.sheet.util.BooleanConverter;
import app.sheet.util.LengthUnits;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import app.system.AppSystem;

import java.awt.FontMetrics;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WrapSettingsPanel extends BasePanel implements SelectionListener, ChangeListener {
   private static final long serialVersionUID = 1L;
   private AdvancedFormatDialog page;
   private WrapSelection selection;
   private WrapSettings settings;
   /**
    * Passed as the spinners' second argument, indexed by unit type outside metric mode and at 2 in
    * metric mode.
    */
   private double[] defaultSpacing = new double[]{0.05D, 0.1D, 1.0D, 3.6D, 0.3D};
   private boolean inMetric;
   private int unitType;
   /**
    * Upper limit for every distance field, in the unit shown.
    */
   private double maxValue;
   /**
    * Distances as displayed at load, indexed top, bottom, left, right, and compared at save time
    * to tell whether the user changed them.
    */
   private float[] originalValues = new float[4];
   private DirectionButton[] wrapButtons;
   private DirectionButtonUI buttonUI;
   private MnemonicLabel[] wrapLabels;
   private RadioGroup wrapGroup;
   private RadioIconButton[] textCheckboxes;
   private RadioGroup textGroup;
   private NumberSpinner[] spacingFields;
   private AppSystem application;

   public WrapSettingsPanel(AppSystem application, AdvancedFormatDialog page, WrapSelection selection, WrapSettings settings) {
      this.page = page;
      this.application = application;
      this.selection = selection;
      this.settings = settings;
      this.buildUI();
      this.loadSettings();
   }

   private void buildUI() {
      this.inMetric = this.application.getLayoutHelper().isMetricUnit();
      this.unitType = this.application.getLayoutHelper().getUnitType();
      // Two decimals, except one for non-metric unit type 2.
      int decimals = 2;
      if (!this.inMetric && this.unitType == 2) {
         decimals = 1;
      }

      // The limit is 1584 converted to the shown unit: rounded to a whole number in metric mode,
      // or otherwise to the same one or two decimals the fields use.
      if (this.inMetric) {
         this.maxValue = (double)((int)(1584.0F * LengthUnits.unitScale + 0.5D));
      } else {
         this.maxValue = LengthUnits.toDisplayUnit(this.unitType, 1584.0F);
         this.maxValue = BooleanConverter.round(this.maxValue, this.unitType == 2 ? 1 : 2);
      }

      FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);
      int titleWidth = this.page.panelWidth - 0 - 24 + 5;
      GroupTitleLabel styleTitle = new GroupTitleLabel("环绕样式", titleWidth);
      styleTitle.added(this, 8, 0);
      // One shared UI instance draws all seven wrap buttons.
      if (this.buttonUI == null) {
         this.buttonUI = new DirectionButtonUI((byte)3);
      }

      this.wrapButtons = new DirectionButton[7];
      this.wrapLabels = new MnemonicLabel[7];

      for(int index = 0; index < 7; ++index) {
         char mnemonic = LayoutLabels.wrapMnemonics[index];
         this.wrapButtons[index] = new DirectionButton(mnemonic, false, index);
         this.wrapButtons[index].setUI(this.buttonUI);
         // Four buttons per row, 95 apart across and 87 apart down, so index 5 sits at (133, 107).
         int x = 38 + index % 4 * 95;
         int y = 20 + index / 4 * 87;
         this.wrapButtons[index].placeBounds(this, x, y, 57, 55, this.page);
         String name = LayoutLabels.wrapNames[index];
         // The tooltip drops the last three characters of the label text.
         this.wrapButtons[index].setTooltipText(name.substring(0, name.length() - 3));
         // Centres the label under the 57-wide button and places it just below the button's 55
         // height.
         x += (57 - metrics.stringWidth(name)) / 2;
         y += 55;
         this.wrapLabels[index] = new MnemonicLabel(name, mnemonic);
         this.wrapLabels[index].layoutIn(this, x, y);
      }

      this.wrapGroup = new RadioGroup(this.wrapButtons, this.page, this);
      int top = 176;
      GroupTitleLabel textTitle = new GroupTitleLabel("环绕文字", titleWidth);
      textTitle.added(this, 8, top);
      top += 20;
      this.textCheckboxes = new RadioIconButton[4];
      int left = 16;

      for(int index = 0; index < 4; ++index) {
         int textWidth = metrics.stringWidth(LayoutLabels.wrapTextNames[index]);
         this.textCheckboxes[index] = new RadioIconButton(LayoutLabels.wrapTextNames[index], index == 0, LayoutLabels.wrapTextMnemonics[index]);
         this.textCheckboxes[index].placeIn(this, left, top);
         // Each option advances by its text width plus 28.
         left += textWidth + 8 + 20;
      }

      this.textGroup = new RadioGroup(this.textCheckboxes, this.page, this);
      int panelWidth = this.page.panelWidth;
      // Subtracting 20 leaves the right edge of the last option's text plus 8; with widths 40, 50,
      // 60 and 30, left goes 16, 84, 162, 250, 308 and then 288.
      left -= 20;
      // the last option moves to a second row when the row is too wide
      if (left > panelWidth) {
         // The later titles and fields move down by this extra row as well.
         top += 20;
         this.textCheckboxes[3].setLocation(16, top);
      }

      top += 20;
      GroupTitleLabel distanceTitle = new GroupTitleLabel("距正文", titleWidth);
      distanceTitle.added(this, 8, top);
      top += 20;
      int fieldWidth = 80;
      this.spacingFields = new NumberSpinner[4];
      int labelWidth = 0;

      for(int index = 0; index < 4; ++index) {
         // Every label gets the widest name's width plus 8, so the fields line up.
         labelWidth = Math.max(labelWidth, metrics.stringWidth(LayoutLabels.distanceNames[index]));
      }

      labelWidth += 8;

      for(int index = 0; index < 4; ++index) {
         if (this.inMetric) {
            // Metric mode uses the default unit name and the spacing entry at index 2; otherwise
            // both follow unitType.
            this.spacingFields[index] = new NumberSpinner(0.0D, this.defaultSpacing[2], fieldWidth, decimals, LengthUnits.getDefaultUnitName(), this);
         } else {
            this.spacingFields[index] = new NumberSpinner(0.0D, this.defaultSpacing[this.unitType], fieldWidth, decimals, LengthUnits.getUnitName(this.unitType), this);
         }

         // Values are limited to the range 0 through maxValue.
         this.spacingFields[index].setLimit(0.0D, this.maxValue, true, false, 0.0D);
         this.spacingFields[index].enableCheck();
         this.spacingFields[index].refresh();
         // Two columns half the panel width apart and two rows 23 apart: index 0 is top-left, 1
         // below it, 2 top-right, and 3 below that.
         this.spacingFields[index].attachWithLabel(this, 16 + index / 2 * (panelWidth / 2), top + index % 2 * 23, new MnemonicLabel(LayoutLabels.distanceNames[index], LayoutLabels.distanceMnemonics[index]), labelWidth, this.page);
      }

   }

   public void loadSettings() {
      // Wrap button 6 is enabled only when a single item is selected and its object type is not
      // 28.
      this.setWrapEnabled(this.selection.getItems().length == 1 && this.selection.getItems()[0].getObjectType() != 28);
      this.wrapGroup.setSelectedIndex(this.settings.getWrapStyle());
      // Enabled states follow the loaded style before the other values are filled in.
      this.updateEnabledState(this.wrapGroup.getSelectedIndex());
      this.textGroup.setSelectedIndex(this.settings.getWrapText());
      // An unset distance shows as an empty field, which saveSettings reads back as unset.
      if (!this.settings.isTopDistanceUnset()) {
         this.setSpacingValue(this.spacingFields[0], this.settings.getTopDistance(), 0);
      } else {
         this.clearSpacingField(0);
      }

      if (!this.settings.isBottomDistanceUnset()) {
         this.setSpacingValue(this.spacingFields[1], this.settings.getBottomDistance(), 1);
      } else {
         this.clearSpacingField(1);
      }

      if (!this.settings.isLeftDistanceUnset()) {
         this.setSpacingValue(this.spacingFields[2], this.settings.getLeftDistance(), 2);
      } else {
         this.clearSpacingField(2);
      }

      if (!this.settings.isRightDistanceUnset()) {
         this.setSpacingValue(this.spacingFields[3], this.settings.getRightDistance(), 3);
      } else {
         this.clearSpacingField(3);
      }

   }

   public void saveSettings() {
      // A group with no selection (-1) leaves the stored value untouched.
      if (this.wrapGroup.getSelectedIndex() != -1) {
         // Changed flags are only ever raised here, so a change found earlier stays set even if
         // the value is later set back.
         this.settings.setWrapStyleChanged(this.settings.isWrapStyleChanged() || this.settings.getWrapStyle() != this.wrapGroup.getSelectedIndex());
         this.settings.setWrapStyle(this.wrapGroup.getSelectedIndex());
      }

      if (this.textGroup.getSelectedIndex() != -1) {
         this.settings.setWrapTextChanged(this.settings.isWrapTextChanged() || this.settings.getWrapText() != this.textGroup.getSelectedIndex());
         this.settings.setWrapText(this.textGroup.getSelectedIndex());
      }

      // An empty field means unset, and it counts as a change only if the distance was set before.
      if (this.spacingFields[0].getTextField().getText().trim().length() == 0) {
         this.settings.setTopDistanceChanged(this.settings.isTopDistanceChanged() || !this.settings.isTopDistanceUnset());
         this.settings.setTopDistanceUnset(true);
      } else {
         // A filled field counts as changed when it differs from the loaded value by 1e-4 or more,
         // and it is stored converted back to the internal unit.
         this.settings.setTopDistanceChanged(this.settings.isTopDistanceChanged() || !this.valuesEqual(this.originalValues[0], (float)this.spacingFields[0].getValue()));
         this.settings.setTopDistanceUnset(false);
         this.settings.setTopDistance(this.readSpacingValue(this.spacingFields[0]));
      }

      if (this.spacingFields[2].getTextField().getText().trim().length() == 0) {
         this.settings.setLeftDistanceChanged(this.settings.isLeftDistanceChanged() || !this.settings.isLeftDistanceUnset());
         this.settings.setLeftDistanceUnset(true);
      } else {
         this.settings.setLeftDistanceChanged(this.settings.isLeftDistanceChanged() || !this.valuesEqual(this.originalValues[2], (float)this.spacingFields[2].getValue()));
         this.settings.setLeftDistanceUnset(false);
         this.settings.setLeftDistance(this.readSpacingValue(this.spacingFields[2]));
      }

      if (this.spacingFields[1].getTextField().getText().trim().length() == 0) {
         this.settings.setBottomDistanceChanged(this.settings.isBottomDistanceChanged() || !this.settings.isBottomDistanceUnset());
         this.settings.setBottomDistanceUnset(true);
      } else {
         this.settings.setBottomDistanceChanged(this.settings.isBottomDistanceChanged() || !this.valuesEqual(this.originalValues[1], (float)this.spacingFields[1].getValue()));
         this.settings.setBottomDistanceUnset(false);
         this.settings.setBottomDistance(this.readSpacingValue(this.spacingFields[1]));
      }

      if (this.spacingFields[3].getTextField().getText().trim().length() == 0) {
         this.settings.setRightDistanceChanged(this.settings.isRightDistanceChanged() || !this.settings.isRightDistanceUnset());
         this.settings.setRightDistanceUnset(true);
      } else {
         this.settings.setRightDistanceChanged(this.settings.isRightDistanceChanged() || !this.valuesEqual(this.originalValues[3], (float)this.spacingFields[3].getValue()));
         this.settings.setRightDistanceUnset(false);
         this.settings.setRightDistance(this.readSpacingValue(this.spacingFields[3]));
      }

   }

   private boolean valuesEqual(float first, float second) {
      // The tolerance absorbs float rounding from the unit conversions.
      return (double)Math.abs(first - second) < 1.0E-4D;
   }

   public void selected(RadioGroup group, int index) {
      // Only wrap-style clicks change enabled states, because the text option is read when saving.
      if (group == this.wrapGroup) {
         this.updateEnabledState(index);
      }

   }

   private void setWrapEnabled(boolean enabled) {
      this.wrapButtons[6].setEnabled(enabled);
   }

   /**
    * Reports the state of wrap button 6 that setWrapEnabled set.
    */
   public boolean isWrapEnabled(int index) {
      return this.wrapButtons[6].isEnabled();
   }

   public void updateEnabledState(int wrapIndex) {
      // Style 0 enables everything; 1 and 2 enable the text options and the left and right
      // distances; 3 enables only the top and bottom distances; 4 to 6, and any other index
      // including -1, disable all.
      switch(wrapIndex) {
      case 0:
         this.textGroup.setEnabled(true);
         for(int index = 0; index < this.spacingFields.length; ++index) {
            this.spacingFields[index].setEnabled(true);
         }
         break;
      case 1:
      case 2:
         this.textGroup.setEnabled(true);
         this.spacingFields[0].setEnabled(false);
         this.spacingFields[1].setEnabled(false);
         this.spacingFields[2].setEnabled(true);
         this.spacingFields[3].setEnabled(true);
         break;
      case 3:
         this.textGroup.setEnabled(false);
         this.spacingFields[0].setEnabled(true);
         this.spacingFields[1].setEnabled(true);
         this.spacingFields[2].setEnabled(false);
         this.spacingFields[3].setEnabled(false);
         break;
      case 4:
      case 5:
      case 6:
         this.textGroup.setEnabled(false);
         for(int index = 0; index < this.spacingFields.length; ++index) {
            this.spacingFields[index].setEnabled(false);
         }
         break;
      default:
         this.textGroup.setEnabled(false);
         for(int index = 0; index < this.spacingFields.length; ++index) {
            this.spacingFields[index].setEnabled(false);
         }
      }

   }

   /**
    * Spinner changes need no immediate handling, because saveSettings reads the fields.
    */
   public void stateChanged(ChangeEvent event) {
   }

   public int getWrapIndex() {
      return this.wrapGroup.getSelectedIndex();
   }

   public void clearSpacingField(int index) {
      // Empty text is how an unset distance is both shown and detected.
      this.spacingFields[index].getTextField().setText("");
   }

   public void setSpacingValue(NumberSpinner field, float value, int index) {
      if (this.inMetric) {
         // Metric values round half up to a whole number, so 12.6 shows as 13.
         this.originalValues[index] = (int)(value + 0.5F);
         field.setValue((int)this.originalValues[index]);
      } else {
         // Other units convert for display and round to two decimals, so 1.23456 becomes 1.23;
         // this rounded value is what saveSettings compares against.
         this.originalValues[index] = Math.round(LengthUnits.toDisplayUnit(this.unitType, value) * 100.0F) / 100.0F;
         field.setValue(this.originalValues[index]);
      }

   }

   public float readSpacingValue(NumberSpinner field) {
      // An empty field returns -1.
      if (field.getTextField().getText().trim().length() < 1) {
         return -1.0F;
      } else {
         float value = (float)field.getValue(true);
         // Zero returns directly, without conversion.
         if (value == 0.0F) {
            return 0.0F;
         } else {
            float result;
            if (this.inMetric) {
               result = value;
            } else {
               // Non-metric values convert back to the internal unit, rounded to two decimals,
               // while metric values are returned as entered.
               result = Math.round(LengthUnits.fromDisplayUnit(this.unitType, value) * 100.0F) / 100.0F;
            }

            return result;
         }
      }
   }
}
