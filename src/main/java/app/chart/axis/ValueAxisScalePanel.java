/*
 * Builds and drives a panel for the scale of a value chart axis. It holds check boxes that mark
 * the minimum, maximum, major unit, minor unit and crossing point as automatic, a text field for
 * each of those values, a display-unit combo with a unit-label flag, and optional reverse-order
 * and cross-at-max boxes. The constructor lays out a set of controls that depends on chart type
 * and axis, then copies values from a shared AxisSettingsSource into them. Toggling boxes and
 * picking a unit write to that source at once, while applyValues later parses, checks and stores
 * the typed numbers, stopping at the first rejected field.
 */
package app.chart.axis;

import app.doors.shape.FormatState;
import app.formula2.FormulaEvaluator;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.SheetUtil;
import b.g.format.Formatter;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import emo.commonkit.font.EmoFont;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class ValueAxisScalePanel extends BasePanel implements ActionListener, KeyListener {
	/**
	 * True between the press and release of Alt or Enter; keyTyped ignores keys while it is set,
	 * so a mnemonic chord such as Alt+N does not clear an auto flag.
	 */
	private boolean shortcutDown;
	private KeyNavDialog owner;
	private MnemonicLabel axisLabel;
	private MnemonicLabel autoLabel;
	private MnemonicLabel unitLabel;
	private MnemonicLabel crossLabel;
	private IconCheckBox minCheck;
	private IconCheckBox maxCheck;
	private IconCheckBox majorCheck;
	private IconCheckBox minorCheck;
	private IconCheckBox crossCheck;
	private IconCheckBox unitFlagCheck;
	private InputField minField;
	private InputField maxField;
	private InputField majorField;
	private InputField minorField;
	private InputField crossField;
	/**
	 * Ten display-unit labels; the combo index picked from this array is what gets stored as the
	 * display unit, and updateFromSettings clamps stored values to 0..9 to stay inside it.
	 */
	public static final String[] unitLabels = new String[] { "无", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "兆" };
	public static final String[] shortUnitLabels = new String[] { "无", "百", "千", "万", "十万", "百万" };
	/**
	 * Multipliers parallel to unitLabels by index, e.g. index 3 gives 10000 and index 9 gives
	 * 10^12.
	 */
	public static final double[] unitFactors = new double[] { 1, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000, 1000000000000L };
	public static final String[] unitNames = new String[] { "None", "Hundreds", "Throusands", "Millions", "Billions", "Trillions" };
	/**
	 * Six factors parallel by index to the six entries of unitNames.
	 */
	public static final double[] shortUnitFactors = new double[] { 1, 100, 1000, 1000000, 1000000000, 1000000000000L };
	public static final int[] precisionX = new int[] { 0, 1, 2, 5, 8, 9, 9, 9, 9, 9 };
	public static final int[] precisionY = new int[] { 0, 1, 2, 3, 5, 3, 5, 5, 4, 5 };
	private AutoCompleteComboBox unitCombo;
	/**
	 * Set through setUnitDisabled; while true, a combo selection keeps the unit-label flag box
	 * disabled whatever unit is picked.
	 */
	private boolean unitDisabled = false;
	private AxisSettingsSource settings;
	/**
	 * Set when keyTyped or a Delete press has already cleared an auto flag, so keyReleased does
	 * not repeat the work; keyReleased resets it after every key.
	 */
	private boolean fieldEdited;
	private IconCheckBox reverseCheck;
	private IconCheckBox crossMaxCheck;

	/**
	 * settings must be assigned first, because buildControls reads the chart, axis id and chart
	 * type from it, and updateFromSettings needs every control built.
	 */
	public ValueAxisScalePanel(KeyNavDialog dialog, AxisSettingsSource source, boolean yAxis) {
		this.settings = source;
		this.buildControls(dialog, yAxis);
		this.updateFromSettings();
	}

	/**
	 * Rows are stacked preY (23) pixels apart, with labels and check boxes at posX and each input
	 * field 138 pixels further right. Controls tied to crossing, reversing and cross-at-max are
	 * only created for some chart types, so crossCheck, crossField, crossLabel, reverseCheck and
	 * crossMaxCheck can stay null and every later use must allow for that.
	 */
	public void buildControls(KeyNavDialog dialog, boolean yAxis) {
		this.owner = dialog;
		this.setBorder(null);
		int preY = 23;
		int posX = 2;
		int posY = 0;
		// The Z-axis test takes precedence over the yAxis flag, both for this title and for the
		// crossing box below.
		if (DataAccess.isZAxis(this.settings.chart, this.settings.axisId)) {
			this.axisLabel = new MnemonicLabel("数值 (Z) 轴刻度");
		} else if (!yAxis) {
			this.axisLabel = new MnemonicLabel("数值 (X) 轴刻度");
		} else {
			this.axisLabel = new MnemonicLabel("数值 (Y) 轴刻度");
		}

		this.axisLabel.layoutIn(this, posX, posY);
		// Each nesting level is indented: the title at x=2, the "auto" caption at 4 and the check
		// boxes at 10.
		posX += 2;
		posY += preY;
		this.autoLabel = new MnemonicLabel("自动设置");
		this.autoLabel.layoutIn(this, posX, posY);
		posX += 6;
		posY += preY;
		this.minCheck = new IconCheckBox("最小值(N):", false, 'N', this.owner, this);
		this.minCheck.showAt(this, posX, posY);
		this.minCheck.addKeyListener(this);
		this.minCheck.addActionListener(this);
		this.minField = new InputField("", 90);
		this.minField.added(this, posX + 130 + 8, posY);
		this.minField.bind(this.owner);
		this.minField.addKeyListener(this);
		posY += preY;
		this.maxCheck = new IconCheckBox("最大值(X):", false, 'X', this.owner, this);
		this.maxCheck.showAt(this, posX, posY);
		this.maxCheck.addKeyListener(this);
		this.maxCheck.addActionListener(this);
		this.maxField = new InputField("", 90);
		this.maxField.added(this, posX + 130 + 8, posY);
		this.maxField.bind(this.owner);
		this.maxField.addKeyListener(this);
		posY += preY;
		this.majorCheck = new IconCheckBox("主要刻度单位(A):", false, 'A', this.owner, this);
		this.majorCheck.showAt(this, posX, posY);
		this.majorCheck.addKeyListener(this);
		this.majorCheck.addActionListener(this);
		this.majorField = new InputField("", 90);
		this.majorField.added(this, posX + 130 + 8, posY);
		this.majorField.bind(this.owner);
		this.majorField.addKeyListener(this);
		posY += preY;
		this.minorCheck = new IconCheckBox("次要刻度单位(I):", false, 'I', this.owner, this);
		this.minorCheck.showAt(this, posX, posY);
		this.minorCheck.addKeyListener(this);
		this.minorCheck.addActionListener(this);
		this.minorField = new InputField("", 90);
		this.minorField.added(this, posX + 130 + 8, posY);
		this.minorField.bind(this.owner);
		this.minorField.addKeyListener(this);
		posY += preY;
		// When yAxis is true and the chart type is 7, none of these branches creates a box, so
		// crossCheck stays null.
		if (DataAccess.isZAxis(this.settings.chart, this.settings.axisId)) {
			this.crossCheck = new IconCheckBox("基底 (XY 平面)", false, 'C', this.owner, this);
		} else if (!yAxis) {
			this.crossCheck = new IconCheckBox("数值 (Y) 轴", false, 'C', this.owner, this);
		} else {
			int dType = this.settings.getChartType();
			if (dType != 4 && dType != 8) {
				if (dType != 7) {
					this.crossCheck = new IconCheckBox("分类 (X) 轴", false, 'C', this.owner, this);
				}
			} else {
				this.crossCheck = new IconCheckBox("数值 (X) 轴", false, 'C', this.owner, this);
			}
		}

		if (this.crossCheck != null) {
			this.crossCheck.showAt(this, posX, posY);
			this.crossCheck.addKeyListener(this);
			this.crossCheck.addActionListener(this);
			// The mnemonic underline is hidden here, although 'C' still focuses the crossing field
			// through keyReleased.
			this.crossCheck.setDisplayedMnemonicIndex(-1);
		}

		// Chart type 7 gets no crossing label or field; this matches the type-7 guards in
		// updateFromSettings, keyReleased and applyValues that skip crossField.
		if (this.settings.getChartType() != 7) {
			posY += preY;
			this.crossLabel = new MnemonicLabel("交叉于(C):", 'C');
			this.crossLabel.layoutIn(this, posX + 20, posY);
			this.crossField = new InputField("", 90);
			this.crossField.added(this, posX + 130 + 8, posY);
			this.crossField.bind(this.owner);
			this.crossField.addKeyListener(this);
		}

		// Two row steps leave a blank row between the crossing controls and the display-unit
		// controls.
		posY += preY + preY;
		this.unitLabel = new MnemonicLabel("显示单位(U):", 'U');
		this.unitLabel.layoutIn(this, posX, posY);
		this.unitCombo = new AutoCompleteComboBox(unitLabels, 100);
		this.unitCombo.attachWithAction(this, posX, posY, this.unitLabel, 80, this.owner);
		this.unitCombo.addActionListener(this);
		posY += preY;
		this.unitFlagCheck = new IconCheckBox("图表中包含显示单位标志(D)", true, 'D', this.owner, this);
		this.unitFlagCheck.showAt(this, posX, posY);
		this.unitFlagCheck.addActionListener(this);
		posY += preY;
		if (this.settings.getChartType() != 7) {
			this.reverseCheck = new IconCheckBox("数值次序反转(R)", false, 'R', this.owner);
			this.reverseCheck.showAt(this, posX, posY);
		}

		posY += preY;
		// Outside types 4 and 8, the caption depends on chart type and subtype, e.g. type 0 with
		// subtype 3 or type 10 gets the base-plane caption, and type 7 gets no box at all; for
		// types 4 and 8 the caption depends only on the yAxis flag.
		if (this.settings.getChartType() != 4 && this.settings.getChartType() != 8) {
			if ((this.settings.getChartType() == 0 || this.settings.getChartType() == 1) && this.settings.getChartSubType() > 2 || this.settings.getChartType() == 10 || this.settings.getChartType() == 12 || this.settings.getChartType() == 11) {
				this.crossMaxCheck = new IconCheckBox("基底 (XY 平面) 交叉于最小值(M)", false, 'M', this.owner);
			} else if (this.settings.getChartType() != 7) {
				this.crossMaxCheck = new IconCheckBox("分类 (X) 轴交叉于最大值(M)", false, 'M', this.owner);
			}
		} else if (yAxis) {
			this.crossMaxCheck = new IconCheckBox("数值 (X) 轴交叉于最大值(M)", false, 'M', this.owner);
		} else {
			this.crossMaxCheck = new IconCheckBox("数值 (Y) 轴交叉于最大值(M)", false, 'M', this.owner);
		}

		if (this.crossMaxCheck != null) {
			this.crossMaxCheck.showAt(this, posX, posY);
		}

		// Registering on the owner dialog lets mnemonic keys released while focus is elsewhere in
		// the dialog reach keyReleased.
		this.owner.addKeyListener(this);
	}

	/**
	 * Copies every auto flag and value from settings into the controls, then sets which unit
	 * controls are enabled. Field text comes from updateField, so it shows the stored numbers and
	 * not what was last typed.
	 */
	public void updateFromSettings() {
		this.minCheck.setSelected(this.settings.isMinAuto());
		this.maxCheck.setSelected(this.settings.isMaxAuto());
		this.majorCheck.setSelected(this.settings.isMajorUnitAuto());
		this.minorCheck.setSelected(this.settings.isMinorUnitAuto());
		if (this.crossCheck != null) {
			this.crossCheck.setSelected(this.settings.isCrossesAtAuto());
		}

		this.unitFlagCheck.setSelected(this.settings.isShowUnitLabel());
		int idx = this.settings.getDisplayUnit();
		// Clamps the stored unit to the combo's range, e.g. 12 becomes 9 and -1 becomes 0, so
		// setSelectedIndex never gets an index outside the ten labels.
		if (idx > 9) {
			idx = 9;
		} else if (idx < 0) {
			idx = 0;
		}

		this.unitCombo.setSelectedIndex(idx);
		this.updateField(0);
		this.updateField(1);
		this.updateField(2);
		this.updateField(3);
		if (this.settings.getChartType() != 7) {
			this.updateField(4);
		}

		int type = this.settings.getChartType();
		int stype = this.settings.getChartSubType();
		// The combo is disabled for type 0, 1 or 2 with subtype 2 or 5, and for type 5 with
		// subtype 2; nothing here enables it again.
		if ((type == 0 || type == 1 || type == 2) && (stype == 2 || stype == 5) || type == 5 && stype == 2) {
			this.unitCombo.setEnabled(false);
		}

		// The unit-label flag only applies when a unit other than index 0 is chosen and the combo
		// can be used.
		if (this.unitCombo.getSelectedIndex() != 0 && this.unitCombo.isEnabled()) {
			this.unitFlagCheck.setEnabled(true);
		} else {
			this.unitFlagCheck.setEnabled(false);
		}

		if (this.reverseCheck != null) {
			this.reverseCheck.setSelected(this.settings.isReverseOrder());
		}

		if (this.crossMaxCheck != null) {
			this.crossMaxCheck.setSelected(this.settings.isCrossAtMax());
		}

	}

	public void reset() {
	}

	/**
	 * Formats one stored setting into its field: 0 is max, 1 min, 2 major unit, 3 minor unit and 4
	 * crossing point. Any other id leaves every field unchanged. Id 4 writes to crossField, so
	 * callers skip it for chart type 7, where that field is never built.
	 */
	public void updateField(int id) {
		String str = null;
		double v = 0.0D;
		EmoFont font = Formatter.getDefaultFont();
		FormatState formatState = SheetUtil.getCleanFormatState();
		switch (id) {
		case 0:
			str = Formatter.formatNumber(0, this.settings.getMax(), "", font, formatState, 5000, false).getDisplayText();
			this.maxField.setText(str);
			break;
		case 1:
			str = Formatter.formatNumber(0, this.settings.getMin(), "", font, formatState, 5000, false).getDisplayText();
			this.minField.setText(str);
			break;
		case 2:
			str = Formatter.formatNumber(0, this.settings.getMajorUnit(), "", font, formatState, 5000, false).getDisplayText();
			this.majorField.setText(str);
			break;
		case 3:
			str = Formatter.formatNumber(0, this.settings.getMinorUnit(), "", font, formatState, 5000, false).getDisplayText();
			this.minorField.setText(str);
			break;
		case 4:
			str = Formatter.formatNumber(0, this.settings.getCrossesAt(), "", font, formatState, 5000, false).getDisplayText();
			this.crossField.setText(str);
		}

	}

	/**
	 * A check box writes its auto flag to settings at once and moves focus to the matching field
	 * so a value can be typed next. The display-unit combo first enables or disables the flag box,
	 * then stores both the flag and the selected index.
	 */
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o instanceof IconCheckBox) {
			if (o.equals(this.minCheck)) {
				this.settings.setMinAuto(this.minCheck.isSelected());
				this.minField.requestFocus();
			} else if (o.equals(this.maxCheck)) {
				this.settings.setMaxAuto(this.maxCheck.isSelected());
				this.maxField.requestFocus();
			} else if (o.equals(this.majorCheck)) {
				this.settings.setMajorUnitAuto(this.majorCheck.isSelected());
				this.majorField.requestFocus();
			} else if (o.equals(this.minorCheck)) {
				this.settings.setMinorUnitAuto(this.minorCheck.isSelected());
				this.minorField.requestFocus();
			} else if (o.equals(this.crossCheck)) {
				this.settings.setCrossesAtAuto(this.crossCheck.isSelected());
				this.crossField.requestFocus();
			} else if (o.equals(this.unitFlagCheck)) {
				this.settings.setShowUnitLabel(this.unitFlagCheck.isSelected());
			}
		} else if (o instanceof AutoCompleteComboBox) {
			if (o.equals(this.unitCombo)) {
				if (!this.unitDisabled) {
					// Index 0 is the first unit entry, for which the unit-label flag is disabled,
					// matching updateFromSettings.
					if (this.unitCombo.getSelectedIndex() == 0) {
						this.unitFlagCheck.setEnabled(false);
					} else {
						this.unitFlagCheck.setEnabled(true);
					}
				} else {
					this.unitFlagCheck.setEnabled(false);
				}
			}

			// These two writes run for any combo-box source, not only after the unitCombo branch
			// above.
			this.settings.setShowUnitLabel(this.unitFlagCheck.isSelected());
			int selIdx = this.unitCombo.getSelectedIndex();
			this.settings.setDisplayUnit(selIdx);
		}

	}

	/**
	 * Runs only when the owner reports ready. A character typed into a value field means a manual
	 * value, so its auto box is unticked and settings updated; typing into the crossing field also
	 * clears the cross-at-max flag in settings and in its box.
	 */
	public void keyTyped(KeyEvent e) {
		if (this.isOwnerReady()) {
			Object o = e.getSource();
			// typing into a field turns off its "auto" check
			if (o instanceof InputField && !this.shortcutDown) {
				if (o.equals(this.minField)) {
					this.minCheck.setSelected(false);
					this.settings.setMinAuto(false);
					this.fieldEdited = true;
				} else if (o.equals(this.maxField)) {
					this.maxCheck.setSelected(false);
					this.settings.setMaxAuto(false);
					this.fieldEdited = true;
				} else if (o.equals(this.majorField)) {
					this.majorCheck.setSelected(false);
					this.settings.setMajorUnitAuto(false);
					this.fieldEdited = true;
				} else if (o.equals(this.minorField)) {
					this.minorCheck.setSelected(false);
					this.settings.setMinorUnitAuto(false);
					this.fieldEdited = true;
				} else if (o.equals(this.crossField)) {
					this.crossCheck.setSelected(false);
					this.settings.setCrossesAtAuto(false);
					this.settings.setCrossAtMax(false);
					this.fieldEdited = true;
					if (this.crossMaxCheck != null) {
						this.crossMaxCheck.setSelected(false);
					}
				}
			}

		}
	}

	/**
	 * Alt and Enter open the shortcut window that keyReleased and keyTyped check. Delete in a
	 * field is handled here because it may produce no typed character, yet it still edits the
	 * value, so it unticks auto the same way. Unlike keyTyped, Delete in the crossing field leaves
	 * cross-at-max alone.
	 */
	public void keyPressed(KeyEvent e) {
		if (this.isOwnerReady()) {
			if (e.getKeyCode() == KeyEvent.VK_ALT || e.getKeyCode() == KeyEvent.VK_ENTER) {
				this.shortcutDown = true;
			}

			if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				Object o = e.getSource();
				if (o instanceof InputField) {
					if (o.equals(this.minField)) {
						this.minCheck.setSelected(false);
						this.settings.setMinAuto(false);
						this.fieldEdited = true;
					} else if (o.equals(this.maxField)) {
						this.maxCheck.setSelected(false);
						this.settings.setMaxAuto(false);
						this.fieldEdited = true;
					} else if (o.equals(this.majorField)) {
						this.majorCheck.setSelected(false);
						this.settings.setMajorUnitAuto(false);
						this.fieldEdited = true;
					} else if (o.equals(this.minorField)) {
						this.minorCheck.setSelected(false);
						this.settings.setMinorUnitAuto(false);
						this.fieldEdited = true;
					} else if (o.equals(this.crossField)) {
						this.crossCheck.setSelected(false);
						this.settings.setCrossesAtAuto(false);
						this.fieldEdited = true;
					}
				}
			}

		}
	}

	public void keyReleased(KeyEvent e) {
		if (this.isOwnerReady()) {
			// mnemonic keys N, X, A, I, C move focus to their fields
			if (e.getKeyCode() == KeyEvent.VK_N && this.shortcutDown) {
				this.minField.requestFocus();
			}

			if (e.getKeyCode() == KeyEvent.VK_X && this.shortcutDown) {
				this.maxField.requestFocus();
			}

			if (e.getKeyCode() == KeyEvent.VK_A && this.shortcutDown) {
				this.majorField.requestFocus();
			}

			if (e.getKeyCode() == KeyEvent.VK_I && this.shortcutDown) {
				this.minorField.requestFocus();
			}

			if (e.getKeyCode() == KeyEvent.VK_C && this.shortcutDown && this.settings.getChartType() != 7) {
				this.crossField.requestFocus();
			}

			Object o = e.getSource();
			if (!(o instanceof InputField)) {
				if (e.getKeyCode() == KeyEvent.VK_N) {
					this.minField.requestFocus();
				}

				if (e.getKeyCode() == KeyEvent.VK_X) {
					this.maxField.requestFocus();
				}

				if (e.getKeyCode() == KeyEvent.VK_A) {
					this.majorField.requestFocus();
				}

				if (e.getKeyCode() == KeyEvent.VK_I) {
					this.minorField.requestFocus();
				}

				if (e.getKeyCode() == KeyEvent.VK_C && this.settings.getChartType() != 7) {
					this.crossField.requestFocus();
				}
			}

			// The shortcut window closes on release, after the focus checks above, so the
			// Alt+letter release still sees shortcutDown set.
			if (e.getKeyCode() == KeyEvent.VK_ALT || e.getKeyCode() == KeyEvent.VK_ENTER) {
				this.shortcutDown = false;
			}

			// Catches a mnemonic letter released inside a field when neither keyTyped nor a Delete
			// press already handled that key, e.g. a lone "N" released while focus is in the max
			// field; the field counts as edited and its auto flag is cleared.
			if (o instanceof InputField && !this.fieldEdited && !e.isActionKey() && e.getKeyCode() != KeyEvent.VK_ALT && e.getKeyCode() != KeyEvent.VK_CONTROL && e.getKeyCode() != KeyEvent.VK_SHIFT && e.getKeyCode() != KeyEvent.VK_ENTER && (e.getKeyCode() == KeyEvent.VK_N || e.getKeyCode() == KeyEvent.VK_X || e.getKeyCode() == KeyEvent.VK_A || e.getKeyCode() == KeyEvent.VK_I || e.getKeyCode() == KeyEvent.VK_C)) {
				if (o.equals(this.minField)) {
					this.minCheck.setSelected(false);
					this.settings.setMinAuto(false);
				} else if (o.equals(this.maxField)) {
					this.maxCheck.setSelected(false);
					this.settings.setMaxAuto(false);
				} else if (o.equals(this.majorField)) {
					this.majorCheck.setSelected(false);
					this.settings.setMajorUnitAuto(false);
				} else if (o.equals(this.minorField)) {
					this.minorCheck.setSelected(false);
					this.settings.setMinorUnitAuto(false);
				} else if (o.equals(this.crossField)) {
					this.crossCheck.setSelected(false);
					this.settings.setCrossesAtAuto(false);
					this.settings.setCrossAtMax(false);
				}
			}

			// Cleared on every release so the next key starts fresh.
			this.fieldEdited = false;
		}
	}

	/**
	 * Key handling only runs when the owner is a ChartView that reports ready; any other owner
	 * disables all three key handlers.
	 */
	private boolean isOwnerReady() {
		return this.owner instanceof ChartView ? ((ChartView) this.owner).isReady() : false;
	}

	/**
	 * The flag box is disabled on every call, even with false; a later combo selection can enable
	 * it again once the flag is false.
	 */
	public void setUnitDisabled(boolean disabled) {
		this.unitDisabled = disabled;
		if (this.unitFlagCheck != null) {
			this.unitFlagCheck.setEnabled(false);
		}

	}

	/**
	 * Parses and stores every value whose auto box is unticked, in the order min, max, major,
	 * minor, crossing. Each text is first evaluated as a formula against the active sheet; a NaN
	 * result falls back to Double.valueOf, whose NumberFormatException shows a message, focuses
	 * the field and returns false. Values are stored one by one, so a rejection leaves earlier
	 * values already written.
	 */
	protected boolean applyValues() {
		double value = 0.0D;
		String valueStr = "";
		if (!this.minCheck.isSelected()) {
			valueStr = this.minField.getText();

			try {
				value = FormulaEvaluator.evaluateInCell(valueStr, this.settings.chart.getDocument().getActiveSheet());
				if (!Double.isNaN(value)) {
					this.settings.setMin(value);
				} else {
					this.settings.setMin(Double.valueOf(valueStr).doubleValue());
				}
			} catch (NumberFormatException e) {
				MessageDialog.showMessage("w10061");
				this.minField.requestFocus();
				return false;
			}
		}

		if (!this.maxCheck.isSelected()) {
			valueStr = this.maxField.getText();

			try {
				value = FormulaEvaluator.evaluateInCell(valueStr, this.settings.chart.getDocument().getActiveSheet());
				if (!Double.isNaN(value)) {
					// Max is compared with the min just stored above, and only when min is manual,
					// e.g. min 10 and max 10 or 5 is rejected, while max 11 is accepted.
					if (value <= this.settings.getMin() && !this.minCheck.isSelected()) {
						MessageDialog.showMessage("w10238");
						this.maxField.requestFocus();
						return false;
					}

					this.settings.setMax(value);
				} else {
					value = Double.valueOf(valueStr).doubleValue();
					if (value <= this.settings.getMin() && !this.minCheck.isSelected()) {
						MessageDialog.showMessage("w10238");
						this.maxField.requestFocus();
						return false;
					}

					this.settings.setMax(value);
				}
			} catch (NumberFormatException e) {
				MessageDialog.showMessage("w10061");
				this.maxField.requestFocus();
				return false;
			}
		}

		valueStr = this.majorField.getText();
		if (!this.majorCheck.isSelected()) {
			try {
				value = FormulaEvaluator.evaluateInCell(valueStr, this.settings.chart.getDocument().getActiveSheet());
				if (!Double.isNaN(value)) {
					// A major unit must be strictly positive; 0 and negatives are rejected.
					if (value <= 0.0D) {
						MessageDialog.showMessage("w10837");
						this.majorField.requestFocus();
						return false;
					}

					this.settings.setMajorUnit(value);
				} else {
					value = Double.valueOf(valueStr).doubleValue();
					if (value <= 0.0D) {
						MessageDialog.showMessage("w10837");
						this.majorField.requestFocus();
						return false;
					}

					this.settings.setMajorUnit(value);
				}
			} catch (NumberFormatException e) {
				MessageDialog.showMessage("w10061");
				this.majorField.requestFocus();
				return false;
			}
		}

		valueStr = this.minorField.getText();
		if (!this.minorCheck.isSelected()) {
			try {
				value = FormulaEvaluator.evaluateInCell(valueStr, this.settings.chart.getDocument().getActiveSheet());
				if (!Double.isNaN(value)) {
					// With a manual major unit, minor may equal it but not exceed it, e.g. major
					// 10 rejects minor 20 and accepts 10. This comparison runs before the
					// positivity check, so which message shows depends on that order.
					if (value > this.settings.getMajorUnit() && !this.majorCheck.isSelected()) {
						MessageDialog.showMessage("w10239");
						this.minorField.requestFocus();
						return false;
					}

					if (value <= 0.0D) {
						MessageDialog.showMessage("w10837");
						this.minorField.requestFocus();
						return false;
					}

					this.settings.setMinorUnit(value);
				} else {
					value = Double.valueOf(valueStr).doubleValue();
					if (value > this.settings.getMajorUnit() && !this.majorCheck.isSelected()) {
						MessageDialog.showMessage("w10239");
						this.minorField.requestFocus();
						return false;
					}

					if (value <= 0.0D) {
						MessageDialog.showMessage("w10837");
						this.minorField.requestFocus();
						return false;
					}

					this.settings.setMinorUnit(value);
				}
			} catch (NumberFormatException e) {
				MessageDialog.showMessage("w10061");
				this.minorField.requestFocus();
				return false;
			}
		}

		if (this.crossCheck != null && !this.crossCheck.isSelected()) {
			valueStr = this.crossField.getText();

			try {
				value = FormulaEvaluator.evaluateInCell(valueStr, this.settings.chart.getDocument().getActiveSheet());
				if (!Double.isNaN(value)) {
					// When cross-at-max is ticked, the typed crossing value is replaced by 0
					// before storing, and the flag is written to settings at the end.
					if (this.crossMaxCheck != null && this.crossMaxCheck.isSelected()) {
						value = 0.0D;
					}

					this.settings.setCrossesAt(value);
				} else {
					value = Double.valueOf(valueStr).doubleValue();
					if (this.crossMaxCheck != null && this.crossMaxCheck.isSelected()) {
						value = 0.0D;
					}

					this.settings.setCrossesAt(value);
				}
			} catch (NumberFormatException e) {
				MessageDialog.showMessage("w10061");
				this.crossField.requestFocus();
				return false;
			}
		}

		// Refreshes the fields from settings so they show formatted stored numbers rather than raw
		// text or formulas; field 4 is skipped for chart type 7, where no crossing field exists.
		this.updateField(1);
		this.updateField(0);
		this.updateField(2);
		this.updateField(3);
		if (this.settings.getChartType() != 7) {
			this.updateField(4);
		}

		// Reverse order and cross-at-max are written only after every numeric field has passed, so
		// a rejected value leaves both unchanged.
		if (this.reverseCheck != null) {
			this.settings.setReverseOrder(this.reverseCheck.isSelected());
		}

		if (this.crossMaxCheck != null) {
			this.settings.setCrossAtMax(this.crossMaxCheck.isSelected());
		}

		return true;
	}
}
