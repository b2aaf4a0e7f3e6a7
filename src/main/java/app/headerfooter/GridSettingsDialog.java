/*
 * Edits drawing-grid settings held in a positional List supplied by the caller, writes the edited
 * values back into that same List, and hands it to a CommandHandler. Each full constructor copies
 * the list into fields, builds the controls for the chosen mode, and then optionally shows the
 * dialog. Spinner edits reach the spacing and gap fields through stateChanged, converted to
 * internal units. OK runs validateInputs, then collectSettings and buildSettings write back, and
 * onDialogResult is called with code 49. Mode 3 gives a compact layout with a colour chooser; the
 * other layout adds page-margin, gap and reset controls whose actions are handled only in mode 1.
 */
package app.headerfooter;

import app.sheet.util.LengthUnits;
import app.sheet.util.BooleanConverter;
import app.ui.PushButton;
import app.ui.ColorChooserButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import app.system.MessageDialog;

import app.core.command.handler.CommandHandler;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog is its own ActionListener for buttons and check boxes and its own ChangeListener for
 * spinners, so each handler tells controls apart by comparing the event source with the control
 * fields.
 */
public class GridSettingsDialog extends KeyNavDialog
  implements ActionListener, ChangeListener
{
  final int FIELD_BASE_WIDTH = 35;
  final int ROW_GAP = 20;
  private int dialogWidth;
  /**
   * Positional settings: 0 unit index (Integer), 1 relative-scale flag, 2 a float[] of scaleX,
   * scaleY, marginX, marginY, spacingX, spacingY, originX, originY, 3 align flag, 5 vertical gap,
   * 6 horizontal gap, 7 use-margin flag, 8 show-grid flag, 9 vertical-gap flag, 11 grid Color.
   */
  private List settings;
  private CommandHandler resultListener;
  /**
   * Static, so every instance shares it. It is passed to init and replaced by init's return value,
   * carrying the dialog position from one instance to the next.
   */
  private static int savedPosition;
  private ColorChooserButton colorChooser;
  private IconCheckBox useMarginCheck;
  private IconCheckBox showGridCheck;
  private IconCheckBox verticalGapCheck;
  private IconCheckBox alignCheck;
  private NumberSpinner horizontalSpacing;
  private NumberSpinner verticalSpacing;
  private NumberSpinner originXField;
  private NumberSpinner originYField;
  private NumberSpinner horizontalGapField;
  private NumberSpinner verticalGapField;
  private PushButton defaultButton2;
  /**
   * Selects the step size in stepSizes and the unit used for every display/internal conversion;
   * units 2 and 3 also raise minStep.
   */
  private int unitIndex;
  /**
   * Entries 0 to 4 are indexed by unitIndex for absolute spinners, and entry 5 is the step for
   * relative-scale spinners. For example, unitIndex 2 steps by 1.0 and relative mode steps by 0.5.
   */
  private double[] stepSizes = { 0.1D, 0.1D, 1.0D, 1.0D, 1.0D, 0.5D };
  /**
   * Lower limit for absolute spacing spinners, set in layoutControls: 0.01 by default, 0.1 for
   * unit 2, 0.05 for unit 3.
   */
  private float minStep;
  /**
   * Upper limit for absolute spacing and origin fields: 1584 converted to the display unit and
   * rounded to two decimals.
   */
  private float maxValue;
  private float maxScaleY;
  /**
   * Lower limit for both relative-scale spacing spinners. Their upper limits are maxScaleX and
   * maxScaleY.
   */
  private float minScale = 0.01F;
  private float maxScaleX;
  /**
   * Horizontal spacing in internal units. stateChanged and applyFieldValues keep it current, and
   * buildSettings writes it to values[4].
   */
  private float gridSpacingX;
  private float gridSpacingY;
  private boolean usePageMargin;
  private float originX;
  private float originY;
  private boolean alignToObjects;
  private Color gridColor;
  private boolean showGrid;
  private boolean verticalGapOn;
  /**
   * A value of 0 means the vertical gap is off. It is shown as an empty field and forces
   * verticalGapOn false when writing back.
   */
  private int verticalGapValue;
  private int horizontalGapValue;
  /**
   * When true, spacing spinners show spacing divided by scaleX or scaleY instead of a length in
   * the display unit.
   */
  private boolean relativeScale;
  private float scaleX;
  private float scaleY;
  private int dialogMode;
  /**
   * applyChanges clears this around its silent validation so that range errors raise no message.
   */
  private boolean showErrors = true;
  /**
   * Snapshot of spacing X, spacing Y, origin X and origin Y taken in readSettings. validateInputs
   * restores an entry from it when the matching field is left blank.
   */
  private float[] defaultValues;
  private int[] defaultGaps;

  /**
   * The shorter constructors default to mode 1 and to showing the dialog at once.
   */
  public GridSettingsDialog(KeyNavDialog parent, boolean modal, List settings, CommandHandler listener)
  {
    this(parent, modal, settings, listener, 1);
  }

  public GridSettingsDialog(Frame frame, boolean modal, List settings, CommandHandler listener)
  {
    this(frame, modal, settings, listener, 1);
  }

  public GridSettingsDialog(KeyNavDialog parent, boolean modal, List settings, CommandHandler listener, int mode)
  {
    this(parent, modal, settings, listener, mode, Boolean.valueOf(true));
  }

  public GridSettingsDialog(Frame frame, boolean modal, List settings, CommandHandler listener, int mode)
  {
    this(frame, modal, settings, listener, mode, Boolean.valueOf(true));
  }

  /**
   * readSettings must run before layoutControls, because the layout reads unitIndex, the scales,
   * spacing, origins and flags from the fields it fills.
   */
  public GridSettingsDialog(KeyNavDialog parent, boolean modal, List settings, CommandHandler listener, int mode, Boolean visible)
  {
    super(parent, modal);

    this.settings = settings;

    this.resultListener = listener;

    this.dialogMode = mode;

    setTitle("绘图网格");
    readSettings();

    layoutControls();

    // For a modal dialog, show() blocks until the dialog is hidden, so the constructor returns
    // only after the user has finished.
    if (visible.booleanValue())
    {
      show();
    }

  }

  /**
   * Same sequence as the constructor above, for a Frame owner.
   */
  public GridSettingsDialog(Frame frame, boolean modal, List settings, CommandHandler listener, int mode, Boolean visible)
  {
    super(frame, modal);

    this.settings = settings;

    this.resultListener = listener;

    this.dialogMode = mode;

    setTitle("绘图网格");
    readSettings();

    layoutControls();

    if (visible.booleanValue())
    {
      show();
    }

  }

  /**
   * Builds and positions every control in absolute pixels, choosing the mode-3 layout or the full
   * layout. The row variable is the running y coordinate: it advances 20 after a group title and
   * 23 per control row.
   */
  private void layoutControls()
  {
    MnemonicLabel leftLabel = null;
    MnemonicLabel rightLabel = null;

    // Reset first so that units other than 2 and 3 keep the 0.01 floor.
    this.minStep = 0.01F;
    // Relative limits scale the fixed 1584 by the inverse scale. For example, scaleX 2 gives 1584
    // / 2 = 792.0 after rounding to two decimals.
    if (this.relativeScale) {
      this.maxScaleX = ((float)BooleanConverter.roundTo(1584.0F / this.scaleX, 2.0D));

      this.maxScaleY = ((float)BooleanConverter.roundTo(1584.0F / this.scaleY, 2.0D));
    }

    this.maxValue = ((float)BooleanConverter.roundTo(LengthUnits.toDisplayUnit(1584.0F, this.unitIndex), 2.0D));

    if (this.unitIndex == 2) this.minStep = 0.1F;
    else if (this.unitIndex == 3) this.minStep = 0.05F;

    FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);
    // spinner width: base width plus the width of the unit name
    int fieldWidth = 35 + fontMetrics.stringWidth(LengthUnits.getUnitName(4));
    int labelWidth;
    int rightLabelWidth;
    // The left label column fits its widest label, plus 20 for check-box indentation and 8 for
    // padding. Mode 3 measures the colour label, while the full layout measures the vertical gap
    // label.
    if (this.dialogMode == 3)
    {
      labelWidth = fontMetrics.stringWidth("水平间距(Z):");
      labelWidth = Math.max(labelWidth, fontMetrics.stringWidth("网格颜色(C):"));
      labelWidth = Math.max(labelWidth, fontMetrics.stringWidth("水平起点(O):")) + 20 + 8;

      rightLabelWidth = fontMetrics.stringWidth("垂直起点(R):");
      rightLabelWidth = Math.max(rightLabelWidth, fontMetrics.stringWidth("垂直间距(V):"));
    }
    else
    {
      labelWidth = fontMetrics.stringWidth("水平间距(Z):");
      labelWidth = Math.max(labelWidth, fontMetrics.stringWidth("垂直间隔(T):"));
      labelWidth = Math.max(labelWidth, fontMetrics.stringWidth("水平起点(O):")) + 20 + 8;

      rightLabelWidth = fontMetrics.stringWidth("水平间隔(H):");
      rightLabelWidth = Math.max(rightLabelWidth, fontMetrics.stringWidth("垂直间距(V):"));
    }

    // Both branches end with 8 pixels of padding on the right label column.
    if (this.dialogMode == 1)
    {
      rightLabelWidth = Math.max(rightLabelWidth, fontMetrics.stringWidth("水平间隔(H):")) + 8;
    }
    else
    {
      rightLabelWidth += 8;
    }

    // The width is both label columns plus two fields plus 32 of margins. For example, labels of
    // 100 and 80 with fieldWidth 60 give 100 + 80 + 120 + 32 = 332.
    this.dialogWidth = (labelWidth + rightLabelWidth + 2 * fieldWidth + 32);

    if (this.dialogMode == 3)
    {
      new GroupTitleLabel("显示与对齐", this.dialogWidth).added(this.contentPanel, 0, 0);

      // Rows below the group title start at y 20.
      int row = 20;

      this.showGridCheck = new IconCheckBox("显示网格(G)", this.showGrid, 'G', this);
      this.showGridCheck.showAt(this.contentPanel, 8, row);
      // The right column starts after the left label and field, plus a 16-pixel gap.
      int rightColumn = labelWidth + fieldWidth + 16;
      this.alignCheck = new IconCheckBox("对象与网格对齐(S)", this.alignToObjects, 's', this);
      this.alignCheck.showAt(this.contentPanel, rightColumn, row);

      row += 23;

      new GroupTitleLabel("网格设置", this.dialogWidth).added(this.contentPanel, 0, row);

      row += 20;

      this.originXField = new NumberSpinner(LengthUnits.toDisplayUnit(this.originX, this.unitIndex), this.stepSizes[this.unitIndex], fieldWidth, 2, LengthUnits.getUnitName(this.unitIndex), this);

      leftLabel = new MnemonicLabel("水平起点(O):", 'o');

      // The label gets labelWidth - 20 because labelWidth already includes the 20-pixel check-box
      // indent, which this row does not use.
      this.originXField.addWithLabel(this.contentPanel, 8, row, leftLabel, labelWidth - 20, this);

      // Origins may be anywhere from 0 to maxValue in the display unit.
      this.originXField.setLimit(0.0D, this.maxValue, true, false, 0.0D);

      this.originYField = new NumberSpinner(LengthUnits.toDisplayUnit(this.originY, this.unitIndex), this.stepSizes[this.unitIndex], fieldWidth, 2, LengthUnits.getUnitName(this.unitIndex), this);

      rightLabel = new MnemonicLabel("垂直起点(R):", 'r');
      this.originYField.addWithLabel(this.contentPanel, rightColumn, row, rightLabel, rightLabelWidth, this);

      this.originYField.setLimit(0.0D, this.maxValue, true, false, 0.0D);

      row += 23;
      // Relative spinners show spacing divided by scale. For example, gridSpacingX 20 with scaleX
      // 4 shows 5.0, and stateChanged multiplies by scaleX to get back to 20.
      if (this.relativeScale)
      {
        this.horizontalSpacing = new NumberSpinner(this.gridSpacingX * (1.0F / this.scaleX), this.stepSizes[5], fieldWidth, 2, LengthUnits.getHorizontalScaleName(), this);

        this.horizontalSpacing.setLimit(this.minScale, this.maxScaleX, true, false, this.stepSizes[5]);

        this.verticalSpacing = new NumberSpinner(this.gridSpacingY / this.scaleY, this.stepSizes[5], fieldWidth, 2, LengthUnits.getVerticalScaleName(), this);

        this.verticalSpacing.setLimit(this.minScale, this.maxScaleY, true, false, this.stepSizes[5]);
      }
      else
      {
        // Absolute spinners pass the stored spacing through convertSpacing and then into the
        // display unit, using the unit's own step and the minStep..maxValue range.
        this.horizontalSpacing = new NumberSpinner(LengthUnits.toDisplayUnit(LengthUnits.convertSpacing(this.gridSpacingX), this.unitIndex), this.stepSizes[this.unitIndex], fieldWidth, 2, LengthUnits.getUnitName(this.unitIndex), this);

        this.horizontalSpacing.setLimit(this.minStep, this.maxValue, true, false, this.stepSizes[this.unitIndex]);

        this.verticalSpacing = new NumberSpinner(LengthUnits.toDisplayUnit(LengthUnits.convertSpacing(this.gridSpacingY), this.unitIndex), this.stepSizes[this.unitIndex], fieldWidth, 2, LengthUnits.getUnitName(this.unitIndex), this);

        this.verticalSpacing.setLimit(this.minStep, this.maxValue, true, false, this.stepSizes[this.unitIndex]);
      }

      leftLabel = new MnemonicLabel("水平间距(Z):", 'z');
      this.horizontalSpacing.addWithLabel(this.contentPanel, 8, row, leftLabel, labelWidth - 20, this);

      rightLabel = new MnemonicLabel("垂直间距(V):", 'v');
      this.verticalSpacing.addWithLabel(this.contentPanel, rightColumn, row, rightLabel, rightLabelWidth, this);

      row += 23;

      this.colorChooser = new ColorChooserButton(fieldWidth, 1);
      // Sets the colour the chooser uses as its default, while the current grid colour from
      // settings index 11 is what it starts with.
      this.colorChooser.setDefaultColor(ThemeManager.windowTextColor);
      this.colorChooser.setColor(this.gridColor);

      this.colorChooser.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');

      this.colorChooser.attach(this.contentPanel, 8, row, new MnemonicLabel("网格颜色(C):", 'C'), labelWidth - 20, this);

      // Leaves an 8-pixel gap above the button row.
      row += 8 + 20;

      // OK and Cancel are placed from the right edge, 74 pixels apart.
      this.defaultButton = new PushButton("确定", this.contentPanel, this.dialogWidth - 148 - 14, row, this);

      this.altButton = new PushButton("取消", this.contentPanel, this.dialogWidth - 74 - 8, row, this);

      this.defaultButton.addActionListener(this);
      row += 14 + 8;

      // Sizes the dialog to dialogWidth by the final row height and remembers the position init
      // returns.
      savedPosition = init(savedPosition, this.dialogWidth, row);
    }
    else
    {
      new GroupTitleLabel("对齐绘图网格", this.dialogWidth).added(this.contentPanel, 0, 0);

      int row = 20;

      this.alignCheck = new IconCheckBox("对象与网格对齐(S)", this.alignToObjects, 's', this);

      fontMetrics.stringWidth("对象与网格对齐(S)");

      this.alignCheck.showAt(this.contentPanel, 8, row);
      // Here the right column is right-aligned to the dialog edge instead of following the left
      // column.
      int rightColumn = this.dialogWidth - rightLabelWidth - fieldWidth;

      row += 23;

      new GroupTitleLabel("绘图网格间距", this.dialogWidth).added(this.contentPanel, 0, row);

      row += 20;
      if (this.relativeScale)
      {
        this.horizontalSpacing = new NumberSpinner(this.gridSpacingX * (1.0F / this.scaleX), this.stepSizes[5], fieldWidth, 2, LengthUnits.getHorizontalScaleName(), this);

        this.horizontalSpacing.setLimit(this.minScale, this.maxScaleX, true, false, this.stepSizes[5]);

        this.verticalSpacing = new NumberSpinner(this.gridSpacingY / this.scaleY, this.stepSizes[5], fieldWidth, 2, LengthUnits.getVerticalScaleName(), this);

        this.verticalSpacing.setLimit(this.minScale, this.maxScaleY, true, false, this.stepSizes[5]);
      }
      else
      {
        this.horizontalSpacing = new NumberSpinner(LengthUnits.toDisplayUnit(LengthUnits.convertSpacing(this.gridSpacingX), this.unitIndex), this.stepSizes[this.unitIndex], fieldWidth, 2, LengthUnits.getUnitName(this.unitIndex), this);

        this.horizontalSpacing.setLimit(this.minStep, this.maxValue, true, false, this.stepSizes[this.unitIndex]);

        this.verticalSpacing = new NumberSpinner(LengthUnits.toDisplayUnit(LengthUnits.convertSpacing(this.gridSpacingY), this.unitIndex), this.stepSizes[this.unitIndex], fieldWidth, 2, LengthUnits.getUnitName(this.unitIndex), this);

        this.verticalSpacing.setLimit(this.minStep, this.maxValue, true, false, this.stepSizes[this.unitIndex]);
      }

      leftLabel = new MnemonicLabel("水平间距(Z):", 'z');
      // Spacing rows are not indented, so they get the full labelWidth, whereas origin fields sit
      // 20 pixels in under the margin check box.
      this.horizontalSpacing.addWithLabel(this.contentPanel, 8, row, leftLabel, labelWidth, this);

      rightLabel = new MnemonicLabel("垂直间距(V):", 'v');
      this.verticalSpacing.addWithLabel(this.contentPanel, rightColumn, row, rightLabel, rightLabelWidth, this);

      row += 23;

      new GroupTitleLabel("绘图网格起点", this.dialogWidth).added(this.contentPanel, 0, row);

      row += 20;

      fontMetrics.stringWidth("使用页边距(M)");

      this.useMarginCheck = new IconCheckBox("使用页边距(M)", this.usePageMargin, 'm', this);

      this.useMarginCheck.showAt(this.contentPanel, 8, row);
      // Toggling this enables or disables the origin fields in actionPerformed.
      this.useMarginCheck.addActionListener(this);

      row += 20;

      this.originXField = new NumberSpinner(LengthUnits.toDisplayUnit(this.originX, this.unitIndex), this.stepSizes[this.unitIndex], fieldWidth, 2, LengthUnits.getUnitName(this.unitIndex), this);

      leftLabel = new MnemonicLabel("水平起点(O):", 'o');

      this.originXField.addWithLabel(this.contentPanel, 8 + 20, row, leftLabel, labelWidth - 20, this);

      this.originXField.setLimit(0.0D, this.maxValue, true, false, 0.0D);
      this.originYField = new NumberSpinner(LengthUnits.toDisplayUnit(this.originY, this.unitIndex), this.stepSizes[this.unitIndex], fieldWidth, 2, LengthUnits.getUnitName(this.unitIndex), this);

      rightLabel = new MnemonicLabel("垂直起点(R):", 'r');

      this.originYField.addWithLabel(this.contentPanel, rightColumn, row, rightLabel, rightLabelWidth, this);

      this.originYField.setLimit(0.0D, this.maxValue, true, false, 0.0D);

      row += 23;

      this.showGridCheck = new IconCheckBox("在屏幕上显示绘图网格(L)", this.showGrid, 'L', this);

      int showGridWidth = fontMetrics.stringWidth("在屏幕上显示绘图网格(L)");

      // Placed at x 0 so that the separator drawn after its text can run to the right edge.
      this.showGridCheck.showAt(this.contentPanel, 0, row);
      this.showGridCheck.addActionListener(this);

      // separator line to the right of the check box text
      int separatorX = showGridWidth + 20 + 10;
      new GroupTitleLabel("", this.dialogWidth - separatorX).added(this.contentPanel, separatorX, row);

      row += 23;

      this.verticalGapCheck = new IconCheckBox("垂直间隔(T):", this.verticalGapOn, 'T', this);

      fontMetrics.stringWidth("垂直间隔(T):");

      this.verticalGapCheck.showAt(this.contentPanel, 8, row);
      this.verticalGapCheck.addActionListener(this);

      // An integer spinner with step 1 and no unit label. Its range is 1 to 30, and the empty
      // label only reserves the label space.
      this.verticalGapField = new NumberSpinner(this.verticalGapValue, 1, fieldWidth);
      this.verticalGapField.addWithLabel(this.contentPanel, 8 + 20, row, new MnemonicLabel(""), labelWidth - 20, this);
      this.verticalGapField.addChangeListener(this);
      this.verticalGapField.setLimit(1.0D, 30.0D, true, false, 1.0D);

      // a switched-off vertical gap is shown as an empty field
      this.verticalGapValue = (!this.verticalGapOn ? 0 : this.verticalGapValue);

      // A zero gap shows as a blank field with the check box cleared. The blank field later makes
      // buildSettings store 1 at index 5.
      if (this.verticalGapValue == 0)
      {
        this.verticalGapField.getTextField().setText("");

        this.verticalGapOn = false;
        this.verticalGapCheck.setSelected(this.verticalGapOn);
      }

      // Unlike the vertical gap, the horizontal gap allows 0, with a range of 0 to 30.
      this.horizontalGapField = new NumberSpinner(this.horizontalGapValue, 1, fieldWidth);

      leftLabel = new MnemonicLabel("水平间隔(H):", 'H');

      this.horizontalGapField.addWithLabel(this.contentPanel, rightColumn, row, leftLabel, rightLabelWidth, this);

      this.horizontalGapField.setLimit(0.0D, 30.0D, true, false, 0.0D);
      this.horizontalGapField.addChangeListener(this);

      int rowHeight = Math.max(20, 20);
      row += (rowHeight + 8);

      // OK and Cancel sit at the right edge. The reset button sits at x 0, sized to its text plus
      // 16.
      this.defaultButton = new PushButton("确定", this.contentPanel, this.dialogWidth - 148 - 7, row, this);

      this.altButton = new PushButton("取消", this.contentPanel, this.dialogWidth - 74, row, this);

      this.defaultButton.addActionListener(this);

      int resetWidth = fontMetrics.stringWidth("默认(E)...");
      this.defaultButton2 = new PushButton("默认(E)...", 'e', this.contentPanel, 0, row, resetWidth + 16, this);

      this.defaultButton2.addActionListener(this);

      row += 22;
      savedPosition = init(savedPosition, this.dialogWidth, row);

      // The initial enabled states must match the rules applied in actionPerformed: origins follow
      // the margin check, and the gap controls follow show-grid, with the vertical gap also
      // needing its own check.
      this.originXField.setEnabled(!this.usePageMargin);
      this.originYField.setEnabled(!this.usePageMargin);
      this.verticalGapCheck.setEnabled(this.showGrid);
      this.verticalGapField.setEnabled((this.showGrid) && (this.verticalGapOn));
      this.horizontalGapField.setEnabled(this.showGrid);
    }
  }

  /**
   * Copies the positional settings into fields. Each get is cast directly, so a wrong type at any
   * index throws ClassCastException.
   */
  private void readSettings()
  {
    this.unitIndex = ((Integer)this.settings.get(0)).intValue();

    this.relativeScale = ((Boolean)this.settings.get(1)).booleanValue();

    float[] values = (float[])this.settings.get(2);
    this.scaleX = values[0];
    this.scaleY = values[1];

    float marginX = values[2];
    float marginY = values[3];

    this.gridSpacingX = values[4];
    this.gridSpacingY = values[5];

    this.usePageMargin = ((Boolean)this.settings.get(7)).booleanValue();

    // Mode 3 always uses the stored origin. Other modes take the margins, rounded to two decimals,
    // when the page margin is in use, and otherwise the stored origin.
    if (this.dialogMode == 3)
    {
      this.originX = values[6];
      this.originY = values[7];
    }
    else if (this.usePageMargin)
    {
      this.originX = ((float)BooleanConverter.roundTo(marginX, 2.0D));
      this.originY = ((float)BooleanConverter.roundTo(marginY, 2.0D));
    }
    else {
      this.originX = values[6];
      this.originY = values[7];
    }

    this.showGrid = ((Boolean)this.settings.get(8)).booleanValue();

    this.verticalGapOn = ((Boolean)this.settings.get(9)).booleanValue();

    this.alignToObjects = ((Boolean)this.settings.get(3)).booleanValue();

    this.verticalGapValue = ((Integer)this.settings.get(5)).intValue();

    this.horizontalGapValue = ((Integer)this.settings.get(6)).intValue();

    this.gridColor = ((Color)this.settings.get(11));

    // These snapshots are taken after the origin choice above, so a blank origin field falls back
    // to the margin-derived value when margins are used.
    this.defaultValues = new float[4];
    this.defaultValues[0] = this.gridSpacingX;
    this.defaultValues[1] = this.gridSpacingY;
    this.defaultValues[2] = this.originX;
    this.defaultValues[3] = this.originY;

    this.defaultGaps = new int[2];
    this.defaultGaps[0] = this.verticalGapValue;
    this.defaultGaps[1] = this.horizontalGapValue;
  }

  /**
   * OK applies in every mode. The margin, reset, show-grid and vertical-gap controls are handled
   * only when dialogMode is 1.
   */
  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();

    if (source == this.defaultButton)
    {
      // validateInputs returns true on a bad field; the dialog then stays open after any message.
      if (validateInputs()) return;

      collectSettings(false);
      // The third argument is 0 for a plain OK and 1 for a reset, as in the reset branch below.
      if (this.resultListener != null) this.resultListener.onDialogResult(this.settings, 49, 0);

      close();
    }
    else if (this.dialogMode == 1)
    {
      if (source == this.useMarginCheck)
      {
        this.originXField.setEnabled(!this.useMarginCheck.isSelected());
        this.originYField.setEnabled(!this.useMarginCheck.isSelected());
        this.useMarginCheck.requestFocus();
      }
      else if (source == this.defaultButton2)
      {
        if (validateInputs()) return;

        // Continues only when the message dialog returns 0.
        if (MessageDialog.showMessage(this, "q50773") != 0) return;

        // Passing true makes buildSettings leave settings index 8 unchanged.
        collectSettings(true);

        if (this.resultListener != null) this.resultListener.onDialogResult(this.settings, 49, 1);
        close();
      }
      else if (source == this.showGridCheck)
      {
        this.showGrid = this.showGridCheck.isSelected();
        this.verticalGapCheck.setEnabled(this.showGrid);
        // The vertical gap field needs both show-grid and its own check box.
        this.verticalGapField.setEnabled((this.showGrid) && (this.verticalGapOn));
        this.horizontalGapField.setEnabled(this.showGrid);
        this.showGridCheck.requestFocus();
      }
      else if (source == this.verticalGapCheck)
      {
        this.verticalGapOn = this.verticalGapCheck.isSelected();
        this.verticalGapField.setEnabled(this.verticalGapOn);
        // Turning the gap on while it is 0 sets it to 1, the lowest value its limit allows.
        if ((this.verticalGapValue == 0) && (this.verticalGapOn))
        {
          this.verticalGapField.setValue(1.0D);
          this.verticalGapValue = 1;
        }
      }
    }
  }

  // returns true when a field holds an invalid value
  private boolean validateInputs()
  {
    // Checks fields in order (horizontal spacing, vertical spacing, origin X, origin Y, then the
    // gaps in mode 1) and stops at the first failure. Relative mode uses minScale and the per-axis
    // scale maximum, while absolute mode uses minStep and maxValue.
    float minLimit = this.relativeScale ? this.minScale : this.minStep;
    float maxLimit = this.relativeScale ? this.maxScaleX : this.maxValue;

    // A positive result from checkRange counts as a failure and is passed on to showRangeError to
    // describe it.
    int errorCode = LengthUnits.checkRange(maxLimit, minLimit, this.horizontalSpacing, true);
    if (errorCode > 0)
    {
      if (this.showErrors)
      {
        LengthUnits.showRangeError(this, maxLimit, minLimit, this.horizontalSpacing, this.relativeScale ? LengthUnits.getHorizontalScaleName() : LengthUnits.getUnitName(this.unitIndex), errorCode, false);
      }

      return true;

    }

    // A blank field is allowed. The spacing falls back to the snapshot taken when the dialog
    // opened.
    if (this.horizontalSpacing.getTextField().getText().trim().length() == 0)
    {
      this.gridSpacingX = this.defaultValues[0];
    }

    // The minimum stays the same, but the vertical axis has its own relative maximum.
    maxLimit = this.relativeScale ? this.maxScaleY : this.maxValue;

    errorCode = LengthUnits.checkRange(maxLimit, minLimit, this.verticalSpacing, true);
    if (errorCode > 0)
    {
      if (this.showErrors)
      {
        LengthUnits.showRangeError(this, maxLimit, minLimit, this.verticalSpacing, this.relativeScale ? LengthUnits.getVerticalScaleName() : LengthUnits.getUnitName(this.unitIndex), errorCode, false);
      }

      return true;
    }

    if (this.verticalSpacing.getTextField().getText().trim().length() == 0)
    {
      this.gridSpacingY = this.defaultValues[1];
    }

    // Origins are always absolute lengths, so relative mode does not change their 0..maxValue
    // range.
    errorCode = LengthUnits.checkRange(this.maxValue, 0.0F, this.originXField, true);
    if (errorCode > 0)
    {
      if (this.showErrors)
      {
        LengthUnits.showRangeError(this, this.maxValue, 0.0F, this.originXField, LengthUnits.getUnitName(this.unitIndex), errorCode, false);
      }

      return true;
    }

    if (this.originXField.getTextField().getText().trim().length() == 0)
    {
      this.originX = this.defaultValues[2];
    }

    errorCode = LengthUnits.checkRange(this.maxValue, 0.0F, this.originYField, true);
    if (errorCode > 0)
    {
      if (this.showErrors)
      {
        LengthUnits.showRangeError(this, this.maxValue, 0.0F, this.originYField, LengthUnits.getUnitName(this.unitIndex), errorCode, false);
      }

      return true;
    }

    if (this.originYField.getTextField().getText().trim().length() == 0)
    {
      this.originY = this.defaultValues[3];
    }

    // Gap fields exist only in the full layout and are checked only in mode 1 while enabled. A
    // disabled gap field is never validated.
    if (this.dialogMode == 1)
    {
      if (this.verticalGapField.isEnabled())
      {
        errorCode = LengthUnits.checkRange(30.0F, 0.0F, this.verticalGapField, true);
        if (errorCode > 0)
        {
          if (this.showErrors)
          {
            LengthUnits.showRangeError(this, 30.0F, 0.0F, this.verticalGapField, null, errorCode, true);
          }
          return true;
        }
        if (this.verticalGapField.getTextField().getText().trim().length() == 0)
        {
          this.verticalGapValue = this.defaultGaps[0];
        }

      }

      if (this.horizontalGapField.isEnabled())
      {
        errorCode = LengthUnits.checkRange(30.0F, 0.0F, this.horizontalGapField, true);
        if (errorCode > 0)
        {
          if (this.showErrors)
          {
            LengthUnits.showRangeError(this, 30.0F, 0.0F, this.horizontalGapField, null, errorCode, true);
          }
          return true;
        }
        if (this.horizontalGapField.getTextField().getText().trim().length() == 0)
        {
          this.horizontalGapValue = this.defaultGaps[1];
        }

      }

    }

    return false;
  }

  /**
   * With apply false, this only validates without messages. With apply true, it validates
   * silently, copies the fields into the spacing and origin values, writes back through the mode-3
   * branch, notifies the listener and closes. It returns the validation result either way.
   */
  public boolean applyChanges(boolean apply)
  {
    if (!apply)
    {
      this.showErrors = false;
      boolean invalid = validateInputs();
      this.showErrors = true;
      return invalid;
    }

    this.showErrors = false;
    boolean invalid = validateInputs();
    this.showErrors = true;

    // Must precede buildSettings, which writes gridSpacingX and gridSpacingY into values[4] and
    // values[5].
    applyFieldValues();

    buildSettings(true, 3);

    if (this.resultListener != null) this.resultListener.onDialogResult(this.settings, 49, 0);

    close();
    return invalid;
  }

  /**
   * Silent validation; true means a field is out of range.
   */
  public boolean validateOnly()
  {
    return applyChanges(false);
  }

  /**
   * Removes the listeners this dialog added and drops references to its controls. The margin,
   * reset and gap controls are cleared only in mode 1, since the removal calls need them to exist.
   */
  @Override
  protected void extraAction()
  {
    this.defaultButton.removeActionListener(this);
    if (this.dialogMode == 1) {
      this.useMarginCheck.removeActionListener(this);
      this.defaultButton2.removeActionListener(this);
      this.useMarginCheck = null;
      this.defaultButton2 = null;
      this.verticalGapField = null;
      this.horizontalGapField = null;
    }
    this.alignCheck = null;
    this.showGridCheck = null;
    this.originYField = null;
    this.originXField = null;
    this.verticalSpacing = null;
    this.horizontalSpacing = null;
  }

  /**
   * Writes back using the layout this dialog was built with.
   */
  public List collectSettings(boolean resetToDefault)
  {
    return buildSettings(resetToDefault, this.dialogMode);
  }

  /**
   * Updates the float[] at index 2 in place and sets entries in the same settings list, which is
   * then returned, so the caller's list reflects the edits.
   */
  public List buildSettings(boolean resetToDefault, int mode)
  {
    if (mode == 3)
    {
      float[] values = (float[])this.settings.get(2);

      values[4] = this.gridSpacingX;
      values[5] = this.gridSpacingY;
      // A blank origin field leaves the stored origin unchanged.
      if (this.originXField.getTextField().getText().trim().length() > 0)
      {
        values[6] = LengthUnits.toInternalUnit((float)this.originXField.getValue(), this.unitIndex);
      }

      if (this.originYField.getTextField().getText().trim().length() > 0)
      {
        values[7] = LengthUnits.toInternalUnit((float)this.originYField.getValue(), this.unitIndex);
      }

      this.settings.set(2, values);

      this.settings.set(3, this.alignCheck.isSelected());

      // The compact layout has no gap controls and always stores 1 for both gaps.
      this.settings.set(5, 1);

      this.settings.set(6, 1);

      this.settings.set(8, this.showGridCheck.isSelected());

      this.settings.set(11, this.colorChooser.getColor());
    }
    else
    {
      float[] values = (float[])this.settings.get(2);
      values[4] = this.gridSpacingX;
      values[5] = this.gridSpacingY;

      this.settings.set(7, this.useMarginCheck.isSelected());

      float f1 = 0.0F; float f2 = 0.0F;
      // While the page margin is used, the stored origins stay as they are, because readSettings
      // displayed the margins instead.
      if (!this.useMarginCheck.isSelected())
      {
        if (this.originXField.getTextField().getText().trim().length() > 0)
        {
          values[6] = LengthUnits.toInternalUnit((float)this.originXField.getValue(true), this.unitIndex);
        }

        if (this.originYField.getTextField().getText().trim().length() > 0)
        {
          values[7] = LengthUnits.toInternalUnit((float)this.originYField.getValue(true), this.unitIndex);
        }

      }

      this.settings.set(2, values);

      // A zero gap is stored as switched off.
      if (this.verticalGapValue == 0) this.verticalGapOn = false;
      // On reset, index 8 is not written, yet the drawing pane below still receives the dialog's
      // show-grid state.
      if (!resetToDefault) {
        this.settings.set(8, this.showGrid);
      }
      // This branch dereferences resultListener directly, so it expects a listener to be set.
      this.resultListener.getView().getDrawingPane().setGridVisible(this.showGrid);

      this.settings.set(9, this.verticalGapOn);

      this.settings.set(3, this.alignCheck.isSelected());

      // The real gap is stored only when switched on and non-blank. Otherwise 1 is stored.
      if ((this.verticalGapOn) && (this.verticalGapField.getTextField().getText().trim().length() > 0))
      {
        this.settings.set(5, this.verticalGapValue);
      }
      else {
        this.settings.set(5, 1);
      }

      // A blank horizontal gap leaves index 6 unchanged.
      if (this.horizontalGapField.getTextField().getText().trim().length() > 0)
      {
        this.settings.set(6, this.horizontalGapValue);
      }
    }

    return this.settings;
  }

  /**
   * Keeps the internal values in step with the spinners. Gap changes are tracked only in mode 1.
   * Spacing is converted back to internal units; for example, relative mode with scaleY 4 and a
   * spinner at 2.5 gives 10.0. A blank spinner leaves the previous value.
   */
  public void stateChanged(ChangeEvent event)
  {
    Object source = event.getSource();

    if ((source == this.verticalGapField) && (this.dialogMode == 1))
    {
      this.verticalGapValue = ((int)this.verticalGapField.getValue(true));
    }
    else if ((source == this.horizontalGapField) && (this.dialogMode == 1))
    {
      this.horizontalGapValue = ((int)this.horizontalGapField.getValue(true));
    }
    else if (source == this.horizontalSpacing)
    {
      float f;
      if (this.horizontalSpacing.getTextField().getText().trim().length() > 0)
      {
        f = (float)this.horizontalSpacing.getValue(true);
        if (this.relativeScale)
          this.gridSpacingX = (f * this.scaleX);
        else
          this.gridSpacingX = LengthUnits.toInternalUnit(f, this.unitIndex);
      }
    }
    else if (source == this.verticalSpacing)
    {
      float f;
      if (this.verticalSpacing.getTextField().getText().trim().length() > 0)
      {
        f = (float)this.verticalSpacing.getValue(true);
        if (this.relativeScale)
          this.gridSpacingY = (f * this.scaleY);
        else
          this.gridSpacingY = LengthUnits.toInternalUnit(f, this.unitIndex);
      }
    }
  }

  /**
   * Repeats the conversion from stateChanged for all four fields. It also passes the raw
   * horizontal display value to saveGridSpacing before converting. Blank fields keep their current
   * values.
   */
  public void applyFieldValues() {
    if (this.horizontalSpacing.getTextField().getText().trim().length() > 0)
    {
      float f = (float)this.horizontalSpacing.getValue(true);

      LengthUnits.saveGridSpacing(this.resultListener.getView(), f);

      if (this.relativeScale)
        this.gridSpacingX = (f * this.scaleX);
      else
        this.gridSpacingX = LengthUnits.toInternalUnit(f, this.unitIndex);
    }
    if (this.verticalSpacing.getTextField().getText().trim().length() > 0)
    {
      float f = (float)this.verticalSpacing.getValue(true);

      if (this.relativeScale)
        this.gridSpacingY = (f * this.scaleY);
      else
        this.gridSpacingY = LengthUnits.toInternalUnit(f, this.unitIndex);
    }
    if (this.originXField.getTextField().getText().trim().length() > 0)
    {
      this.originX = LengthUnits.toInternalUnit((float)this.originXField.getValue(true), this.unitIndex);
    }

    if (this.originYField.getTextField().getText().trim().length() > 0)
    {
      this.originY = LengthUnits.toInternalUnit((float)this.originYField.getValue(true), this.unitIndex);
    }
  }

  /**
   * The accessors expose the controls built by layoutControls. Controls belonging to one layout
   * stay null in the other, and extraAction nulls most of them.
   */
  public ColorChooserButton getColorChooser()
  {
    return this.colorChooser;
  }

  public IconCheckBox getUseMarginCheck() {
    return this.useMarginCheck;
  }

  public IconCheckBox getShowGridCheck() {
    return this.showGridCheck;
  }

  public IconCheckBox getVerticalGapCheck() {
    return this.verticalGapCheck;
  }

  public IconCheckBox getAlignCheck() {
    return this.alignCheck;
  }

  public NumberSpinner getHorizontalSpacing() {
    return this.horizontalSpacing;
  }

  public NumberSpinner getVerticalSpacing() {
    return this.verticalSpacing;
  }

  public NumberSpinner getOriginXField() {
    return this.originXField;
  }

  public NumberSpinner getOriginYField() {
    return this.originYField;
  }

  public NumberSpinner getHorizontalGapField() {
    return this.horizontalGapField;
  }

  public NumberSpinner getVerticalGapField() {
    return this.verticalGapField;
  }

  public int getUnitIndex() {
    return this.unitIndex;
  }

  /**
   * Same as the OK path but reports to resultListener without checking it. It returns true both
   * when validation fails and the dialog stays open, and after sending the settings and closing.
   */
  public boolean confirmAndClose()
  {
    if (validateInputs())
    {
      return true;
    }

    collectSettings(false);

    this.resultListener.onDialogResult(this.settings, 49, 0);

    close();
    return true;
  }
}
