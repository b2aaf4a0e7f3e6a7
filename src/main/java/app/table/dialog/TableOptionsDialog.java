/*
 * Edits a table's default cell margins, cell spacing and auto-fit option. loadFromDocument reads
 * the table properties, zoom and cell format from the passed Vector and the unit setup from the
 * callback's layout helper. It converts stored values into the display unit and derives the upper
 * limits, and buildLayout then creates spinners from those values. On OK, readInputs copies the
 * spinner values and validateInputs checks them against the limits. applyChanges then records, in
 * a TableOptionChanges passed to the callback, only the values that differ from the loaded ones,
 * converted back from the display unit. Pixel mode skips every unit conversion.
 */
package app.table.dialog;

import app.core.command.handler.CommandHandler;
import app.base.model.table.TableProperties;
import emo.file.print.UnitConverter;
import app.sheet.util.BooleanConverter;
import app.sheet.util.LengthUnits;
import app.table.format.CellFormat;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class TableOptionsDialog extends KeyNavDialog implements ActionListener {

	private NumberSpinner bottomSpinner, leftSpinner, rightSpinner;
	private IconCheckBox allowSpacing, autoFitCheck;
	private NumberSpinner spacingSpinner;
	private NumberSpinner topSpinner;
	
	/**
	 * Decimal places per unit index; pixel mode uses entry 2. This array and stepValues both have
	 * five entries, so unitIndex must be 0 to 4.
	 */
	private int[] decimalPlaces = {2, 2, 1, 2, 2};
	private int unitIndex;
	private TableOptionChanges result;
	/**
	 * Result of the last range check; true stops OK.
	 */
	private boolean invalid;
	private boolean autoFitChecked;
	private boolean autoFit;
	private static int savedBounds4;
	private int zoom;
	private Vector vector;
	private float initialTop;
	private float initialBottom;
	private float initialLeft;
	private float initialRight;
	private String unitLabel;
	private int totalWidth;
	private int spinnerWidth;
	/**
	 * 0 when the stored spacing is 0 (spacing off), 2 otherwise; applyChanges compares it with the
	 * check box state.
	 */
	private int spacingMode;
	private float spacing;
	private CellFormat cellFormat;
	private boolean hasNoFormat;
	private float maxHeight;
	private float maxWidth;

	private boolean pixelMode;
	private CommandHandler callback;
	private double[] stepValues = {0.01, 0.05, 0.5, 1, 1};
	private float topValue;
	private float bottomValue;
	private float leftValue;
	private float rightValue;
	private float spacingValue;
	private float spacingLimit;
	private boolean disableAutoFit;
	/**
	 * Width left for the right margin after the left one; validation recomputes it.
	 */
	private float remainingWidth;

	public TableOptionsDialog(KeyNavDialog parent, boolean modal, Vector data, CommandHandler handler) {
		super(parent, modal);
		this.setTitle("表格选项");
		
		vector = data;
		callback = handler;
		// Runs before buildLayout, which needs the initial values, limits and unit, and after
		// callback is set, since it reads the layout helper through it.
		loadFromDocument();
		this.buildLayout();
	}

	private void buildLayout() {
		if (pixelMode) {
			unitLabel = LengthUnits.getPixelUnitName();
		} else {
			unitLabel = LengthUnits.getUnitName(unitIndex);
		}
		ChartFont chartFont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		spinnerWidth = 85;
		int leftLabelWidth = 8 + chartFont.stringWidth("下(B):");
		int rightLabelWidth = 8 + chartFont.stringWidth("右(R):");
		// The width fits the widest of three things: two label-and-spinner columns, the spacing
		// check box with its spinner, or the auto-fit check box text.
		totalWidth = leftLabelWidth + rightLabelWidth + 2 * (spinnerWidth + 8);
		int spacingTextWidth = 28 + chartFont.stringWidth("允许调整单元格间距(S)");
		totalWidth = Math.max(totalWidth, spacingTextWidth + spinnerWidth + 16);
		int autoFitTextWidth = 28 + chartFont.stringWidth("自动重调尺寸以适应内容(Z)");
		totalWidth = Math.max(totalWidth, autoFitTextWidth);
		int offset = 0;
		new GroupTitleLabel("默认单元格边距", totalWidth).added(contentPanel, 0, offset);
		// 第1行
		if (pixelMode) {
			topSpinner = new NumberSpinner(initialTop, 1.0D, spinnerWidth, decimalPlaces[2], unitLabel, null);
			leftSpinner = new NumberSpinner(initialLeft, 1.0D, spinnerWidth, decimalPlaces[2], unitLabel, null);
			bottomSpinner = new NumberSpinner(initialBottom, 1.0D, spinnerWidth, decimalPlaces[2], unitLabel, null);
			rightSpinner = new NumberSpinner(initialRight, 1.0D, spinnerWidth, decimalPlaces[2], unitLabel, null);
		} else {
			topSpinner = new NumberSpinner(initialTop, this.stepValues[unitIndex], spinnerWidth, decimalPlaces[unitIndex],
					unitLabel, null);
			leftSpinner = new NumberSpinner(initialLeft, this.stepValues[unitIndex], spinnerWidth,
					decimalPlaces[unitIndex], unitLabel, null);
			bottomSpinner = new NumberSpinner(initialBottom, this.stepValues[unitIndex], spinnerWidth,
					decimalPlaces[unitIndex], unitLabel, null);
			rightSpinner = new NumberSpinner(initialRight, this.stepValues[unitIndex], spinnerWidth,
					decimalPlaces[unitIndex], unitLabel, null);
		}
		topSpinner.setLimit(0.0D, this.maxHeight, true, false, 0.0D);
		topSpinner.addWithLabel(contentPanel, 8, 20, new MnemonicLabel("上(T):", 'T'), leftLabelWidth, this);
		leftSpinner.setLimit(0.0D, this.maxWidth, true, false, 0.0D);
		// The right column's x is chosen so the spinner ends at totalWidth.
		leftSpinner.addWithLabel(contentPanel, this.totalWidth - rightLabelWidth - spinnerWidth, 20, new MnemonicLabel("左(L):", 'L'), rightLabelWidth,
				this);
		// 第2行
		offset = 43;
		bottomSpinner.setLimit(0.0D, this.maxHeight, true, false, 0.0D);
		bottomSpinner.addWithLabel(contentPanel, 8, offset, new MnemonicLabel("下(B):", 'B'), leftLabelWidth, this);
		rightSpinner.setLimit(0.0D, this.maxWidth, true, false, 0.0D);
		rightSpinner.addWithLabel(contentPanel, this.totalWidth - rightLabelWidth - spinnerWidth, offset, new MnemonicLabel("右(R):", 'R'),
				rightLabelWidth, this);
		offset += 26;
		new GroupTitleLabel("默认单元格间距", totalWidth).added(contentPanel, 0, offset);
		offset += 20;
		allowSpacing = new IconCheckBox("允许调整单元格间距(S)", false, 's', this);
		allowSpacing.showAt(contentPanel, 8, offset);
		allowSpacing.addActionListener(this);
		if (pixelMode) {
			spacingSpinner = new NumberSpinner(spacing == -1.0F ? 0.0F : spacing, 1.0d, spinnerWidth,
					decimalPlaces[2], unitLabel, null);
		} else {
			spacingSpinner = new NumberSpinner(spacing == -1.0F ? 0.0F : spacing, this.stepValues[unitIndex],
					spinnerWidth, decimalPlaces[unitIndex], unitLabel, null);
		}
		// Spacing may be at most half of the table width limit.
		spacingSpinner.setLimit(0.0D, this.spacingLimit, true, false, 0.0D);
		spacingSpinner.added(contentPanel, this.totalWidth - spinnerWidth, offset);
		offset += 26;
		new GroupTitleLabel("选项", totalWidth).added(contentPanel, 0, offset);
		offset += 20;
		autoFitCheck = new IconCheckBox("自动重调尺寸以适应内容(Z)", true, 'z', this);
		autoFitCheck.showAt(contentPanel, 8, offset);
		// Auto-fit can be changed only when the cell format has no style, and never when the
		// layout mode disables it.
		autoFitCheck.setEnabled(hasNoFormat);
		if (disableAutoFit) {
			autoFitCheck.setSelected(false);
			autoFitCheck.setEnabled(false);
		}
		// These steps add 50 pixels for the auto-fit row and the button row; the buttons sit 22
		// pixels above the final offset, which is also the dialog height.
		offset += 8;
		offset += 22;
		offset += 20;
		defaultButton = new PushButton("确定", contentPanel, totalWidth - 148 - 7, offset - 22, this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, totalWidth - 74,
				offset - 22, this);
		savedBounds4 = init(savedBounds4, totalWidth, offset);
		// Initial states are applied after init, and the spacing spinner is editable only in state
		// 2.
		allowSpacing.setState(this.spacingMode);
		spacingSpinner.setEnabled(this.spacingMode == 2);
		autoFitCheck.setState(this.autoFit && !disableAutoFit ? 2 : 0);
	}

	private void validateInputs() {
		// Each check returns true when the spinner is out of range. Validation stops at the first
		// failure, in this order: top, bottom, spacing, left, right.
		invalid = LengthUnits.checkRange(this, maxHeight, 0.0F, this.topSpinner, unitLabel, true);
		if (invalid) {
			return;
		}
		invalid = LengthUnits.checkRange(this, maxHeight, 0.0F, this.bottomSpinner, unitLabel, true);
		if (invalid) {
			return;
		}
		if (allowSpacing.getState() == 2) {
			invalid = LengthUnits.checkRange(this, this.spacingLimit, 0.0F, spacingSpinner, unitLabel, true);
			if (invalid) {
				return;
			}
		}
		// Example: a width limit of 21.14 with spacing 1 leaves 19.14 for the left margin; a left
		// margin of 5 then allows at most 14.14 on the right.
		float usable = maxWidth;
		if (allowSpacing.getState() == 2) {
			// 开启单元行间距选项时，单元格实际可用宽度=最大可用宽度-2*单元格间距
			// The reduced width goes into a local, so maxWidth keeps the loaded maximum.
			usable = (float) (usable - 2 * spacingSpinner.getValue());
			usable = usable < 0 ? 0 : usable;
		}
		invalid = LengthUnits.checkRange(this, usable, 0.0F, this.leftSpinner, unitLabel, true);
		if (invalid) {
			return;
		}
		remainingWidth = (float) (usable - leftSpinner.getValue());
		invalid = LengthUnits.checkRange(this, remainingWidth, 0.0F, this.rightSpinner, unitLabel, true);
		if (invalid) {
			return;
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == this.defaultButton) {
			this.result = new TableOptionChanges();
			this.readInputs();
			this.validateInputs();
			// An invalid entry leaves the dialog open; result is rebuilt on the next OK.
			if (this.invalid) {
				return;
			}
			this.applyChanges();
			this.close();
			// The dialog closes before the callback receives the changes.
			callback.execute(this.result, 66, 0);
		}
		if (source == allowSpacing) {
			boolean enabled = allowSpacing.getState() == 2;
			spacingSpinner.setEnabled(enabled);
			// Turning spacing on with a zero value fills in 1.5 converted from unit index 3, then
			// into the current display unit unless in pixel mode.
			if (enabled && spacingSpinner.getValue() == 0.0d) {
				// 启用时，默认值为预设
				float rvalue = UnitConverter.fromDisplayUnit(1.5f, 3);
				double value = rvalue;
				if (!pixelMode) {
					value = UnitConverter.toDisplayUnit(rvalue, this.unitIndex);
				}
				spacingSpinner.setValue(value);
			}
		}
	}

	private void loadFromDocument() {
		// 文档设置
		pixelMode = callback.getSystem().getLayoutHelper().isPixelMode();
		unitIndex = callback.getSystem().getLayoutHelper().getUnitIndex();

		// Vector entries: 0 is the table properties, 1 the zoom as an Integer, 2 the cell format.
		TableProperties docGeoSettings = (TableProperties) vector.get(0);
		zoom = (Integer) vector.get(1);
		cellFormat = (CellFormat) vector.get(2);
		hasNoFormat = cellFormat.getStyle() == null;
		initialLeft = docGeoSettings.getLeftMargin();
		if (!pixelMode) {
			// Outside pixel mode, margins are converted to the display unit and rounded, so
			// applyChanges compares values in the same unit as the spinners.
			initialLeft = (float) BooleanConverter.roundTo(UnitConverter.toDisplayUnit(initialLeft, unitIndex), 2.0D);
		}
		initialRight = docGeoSettings.getRightMargin();
		if (!pixelMode) {
			initialRight = (float) BooleanConverter.roundTo(UnitConverter.toDisplayUnit(initialRight, unitIndex), 2.0D);
		}
		initialTop = docGeoSettings.getTopMargin();
		if (!pixelMode) {
			initialTop = (float) BooleanConverter.roundTo(UnitConverter.toDisplayUnit(initialTop, unitIndex), 2.0D);
		}
		initialBottom = docGeoSettings.getBottomMargin();
		if (!pixelMode) {
			initialBottom = (float) BooleanConverter.roundTo(UnitConverter.toDisplayUnit(initialBottom, unitIndex), 2.0D);
		}
		spacing = docGeoSettings.getCellSpacing();
		autoFit = docGeoSettings.isAutoFit();
		// 单元格间距： 0：无法修改; 2：可以修改
		spacingMode = spacing == 0.0F ? 0 : 2;
		// 单元格间距的默认为:0
		spacing = spacing == -1.0F ? 0.0F : spacing;
		if (!pixelMode) {
			spacing = (float) BooleanConverter.roundTo(UnitConverter.toDisplayUnit(spacing, unitIndex), 2.0D);
		}
		if (pixelMode) {
			maxHeight = 2112;
		} else {
			// Unit index 3 uses 1584 as is, and other units convert it from points; pixel mode
			// uses 2112.
			if (unitIndex == 3) {
				maxHeight = 1584;
			} else {
				maxHeight = (float) BooleanConverter
						.roundTo(LengthUnits.pointsToUnit(1584.0f, unitIndex), 2.0D);
			}
		}

		if (pixelMode) {
			// The width limit shrinks as zoom grows and is rounded to hundredths: zoom 100 gives
			// 2114 / 100 = 21.14 in pixel mode.
			maxWidth = Math.round(2114.0F / zoom * 100f) / (float) 100;
		} else {
			maxWidth = Math.round(UnitConverter.toDisplayUnit(2114.0F / zoom, this.unitIndex) * 100f) / (float) 100;
		}
		remainingWidth = maxWidth;
		if (pixelMode) {
			// Half of the width limit, to hundredths: 21.14 gives 10.57.
			spacingLimit = Math.round(maxWidth * 0.5f * 100f) / (float) 100;
		} else {
			spacingLimit = Math.round(maxWidth * 0.5f * 100f) / (float) 100;
		}
		// Layout modes 1 and 2 turn auto-fit off and lock it.
		disableAutoFit = (docGeoSettings.getLayoutMode() == 1) || (docGeoSettings.getLayoutMode() == 2);
	}

	private void readInputs() {
		this.leftValue = (float) this.leftSpinner.getValue();
		this.rightValue = (float) this.rightSpinner.getValue();
		this.bottomValue = (float) this.bottomSpinner.getValue();
		this.topValue = (float) this.topSpinner.getValue();
		// Spacing counts as 0 when its check box isn't in state 2.
		this.spacingValue = this.allowSpacing.getState() == 2 ? (float) this.spacingSpinner.getValue() : 0.0F;
		this.autoFitChecked = this.autoFitCheck.getState() == 2;
	}

	private void applyChanges() {
		// A margin is reported only when it moved by at least 0.01 in display units. For example,
		// 0.19 to 0.25 counts, while 0.19 to 0.195 does not. A reported value is converted back
		// from the display unit unless in pixel mode.
		if ((double) Math.abs(this.leftValue - this.initialLeft) >= 0.01D) {
			if (!pixelMode) {
				this.leftValue = UnitConverter.fromDisplayUnit(this.leftValue, this.unitIndex);
			}
			this.result.setLeft(this.leftValue);
			this.result.setLeftChanged(true);
		}

		if ((double) Math.abs(this.rightValue - this.initialRight) >= 0.01D) {
			if (!pixelMode) {
				this.rightValue = UnitConverter.fromDisplayUnit(this.rightValue, this.unitIndex);
			}
			this.result.setRight(this.rightValue);
			this.result.setRightChanged(true);
		}

		if ((double) Math.abs(this.bottomValue - this.initialBottom) >= 0.01D) {
			if (!pixelMode) {
				this.bottomValue = UnitConverter.fromDisplayUnit(this.bottomValue, this.unitIndex);
			}
			this.result.setBottom(this.bottomValue);
			this.result.setBottomChanged(true);
		}

		if ((double) Math.abs(this.topValue - this.initialTop) >= 0.01D) {
			if (!pixelMode) {
				this.topValue = UnitConverter.fromDisplayUnit(this.topValue, this.unitIndex);
			}
			this.result.setTop(this.topValue);
			this.result.setTopChanged(true);
		}

		// Spacing is also reported when only the check box state changed, so switching it off
		// sends 0.
		if ((double) Math.abs(this.spacingValue - this.spacing) >= 0.01D || this.spacingMode != this.allowSpacing.getState()) {
			if (!pixelMode) {
				this.spacingValue = UnitConverter.fromDisplayUnit(this.spacingValue, this.unitIndex);
			}
			// 选项修改为可修改时，如果设置单元间距为0，对应原生参数为：-1.0F
			boolean zeroSpacing = this.allowSpacing.getState() == 2 && this.spacingValue == 0.0F;
			this.result.setSpacing(zeroSpacing ? -1.0F : this.spacingValue);
			this.result.setSpacingChanged(true);
		}

		// Auto-fit is reported only when it differs from the loaded setting.
		if (this.autoFitChecked != this.autoFit) {
			this.result.setAutoFit(this.autoFitChecked);
			this.result.setAutoFitChanged(true);
		}
	}

	@Override
	protected void extraAction() {
		// Removes both listeners added in buildLayout and drops the references to the controls.
		defaultButton.removeActionListener(this);
		defaultButton = null;
		altButton = null;
		allowSpacing.removeActionListener(this);
		allowSpacing = null;
		autoFitCheck = null;
		leftSpinner = null;
		rightSpinner = null;
		topSpinner = null;
		bottomSpinner = null;
		spacingSpinner = null;
	}
}
