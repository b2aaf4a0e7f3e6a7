/*
 * Shows a modal dialog for placing a linked area: where it sits horizontally and vertically, what
 * each position is measured from, and its four distances from the text, with lengths in the host's
 * current unit. The constructor builds the controls, loads them from a shared settings object, and
 * shows the dialog. The combo and spinner listeners mark which fields the user touched by setting
 * bits in that object's change flags. On OK, those bits decide whether anything is written back.
 * If so, the edited values are converted to stored units, copied into the settings, and passed to
 * the owner's controller.
 */
package app.linkdialog;

import app.sheet.util.BooleanConverter;
import app.sheet.util.MathUtil;
import app.sheet.util.LengthUnits;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.PopupMode;
import app.ui.GroupTitleLabel;

import app.system.AppSystem;
import app.solid.image.ProtectSettingsDialog;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LinkedAreaPositionDialog extends KeyNavDialog implements ActionListener, ChangeListener {
	private static final long serialVersionUID = 1L;
	private Object settings;
	private LinkedAreaFormatDialog owner;
	/**
	 * Static, so the value returned by init carries over to the next dialog opened.
	 */
	private static int result;
	private AppSystem host;
	private boolean metric;
	private int unitType;
	private String unitSuffix;
	/**
	 * Both limits start in stored units. buildControls converts them to display units, rounded to
	 * two decimals, when the layout is not metric, so they can bound the parsed position text.
	 */
	private float minValue = -2111.0F; 
	private float maxValue = 2112.0F;
	private float hPosition; 
	private float vPosition; 
	private AutoCompleteComboBox posCombo; 
	private AutoCompleteComboBox relToCombo; 
	private AutoCompleteComboBox vPosCombo; 
	private AutoCompleteComboBox vRelToCombo; 
	private NumberSpinner[] spinners;
	/**
	 * Last values pushed into the four distance spinners, in display units; index order is top,
	 * bottom, left, right.
	 */
	private float[] spinValues = new float[4];
	private double[] spinSteps = { 0.05, 0.1, 1.0, 3.6, 0.3 }; 
	private String[] hPositionNames = { "左侧", "居中", "右侧" };
	private String[] vPositionNames = { "顶端", "居中", "底端" };
	private String[] hRelToNames = { "页边距", "页面", "栏" };
	private String[] vRelToNames = { "页边距", "页面", "段落" };
	private String[] spinLabels = { "上(T):", "下(B):", "左(L):", "右(R):" };
	private char[] spinMnemonics = { 'T', 'B', 'L', 'R' };

	public LinkedAreaPositionDialog(AppSystem appSystem, LinkedAreaFormatDialog owner, boolean flag, Object settingsObj) {
		super(owner, flag);
		this.settings = settingsObj;
		this.owner = owner;
		this.host = appSystem;
		setTitle("链接区域定位");

		buildControls();

		int okWidth = 250;
		int okHeight = 243;
		// Controls must exist before applySettings writes into them, so buildControls runs first.
		result = init(result, okWidth, okHeight);

		applySettings();
		show();
	}

	private void buildControls() {
		int x = 0;
		int y = 0; 
		this.metric = host.getLayoutHelper().isMetric();
		this.unitType = host.getLayoutHelper().getUnitType();
		this.unitSuffix = this.metric ? LengthUnits.getDefaultUnitName() : 
			LengthUnits.getUnitName(this.unitType);
		// Math.round(x * 100) / 100 keeps two decimals, e.g. 2.345 becomes 234.5, rounds to 235,
		// and gives 2.35.
		this.maxValue = this.metric ? this.maxValue : Math
				.round(MathUtil.toDisplayUnit(this.unitType, this.maxValue) * 100.0F) / 100.0F;
		this.minValue = this.metric ? this.minValue : Math
				.round(MathUtil.toDisplayUnit(this.unitType, this.minValue) * 100.0F) / 100.0F;

		new GroupTitleLabel("水平", 250).added(contentPanel, 0, y);
		y += 20;
		this.posCombo = new AutoCompleteComboBox(this.hPositionNames, 90);
		this.posCombo.setEditable(true);
		// The position combos are editable so a custom length can be typed in place of a preset
		// name; the relative-to combos are not.
		this.posCombo.attachWithAction(contentPanel, x, y, new MnemonicLabel(
				"位置(S):", 'S'), -1, this);
		x = 160;
		this.relToCombo = new AutoCompleteComboBox(this.hRelToNames, 90);
		this.relToCombo.attachWithAction(contentPanel, x, y, new MnemonicLabel(
				"相对于(V):", 'V'), -1, this);

		x = 0;
		y += 46;
		new GroupTitleLabel("垂直", 250).added(contentPanel, 0, y);

		x = 0;
		y += 20;
		this.vPosCombo = new AutoCompleteComboBox(this.vPositionNames, 90);
		this.vPosCombo.setEditable(true);
		this.vPosCombo.attachWithAction(contentPanel, x, y, new MnemonicLabel(
				"位置(I):", 'I'), -1, this);
		x = 160;
		this.vRelToCombo = new AutoCompleteComboBox(this.vRelToNames, 90);
		this.vRelToCombo.attachWithAction(contentPanel, x, y, new MnemonicLabel(
				"相对于(E):", 'E'), -1, this);

		x = 0;
		y += 46;
		new GroupTitleLabel("距正文", 250).added(contentPanel, 0, y);
		y += 26;

		int w = 80;
		ChartFont font = ((ChartFont) FontUtil
				.getFontMetrics(PopupMode.dialogFont));
		int sW = 0;
		for (int i = 0; i < 4; i++) {
			// Label column width is the widest of the four labels plus two pixels, so all spinner
			// fields line up.
			sW = Math.max(sW, font.stringWidth(this.spinLabels[i]) + 2);
		}

		double limit;
		if (this.metric) {
			// Upper bound for every distance spinner: 1584 stored units scaled and rounded in
			// metric mode, otherwise converted to the display unit with one decimal for unit type
			// 2 and two decimals for the rest.
			limit = (int) (1584.0F * LengthUnits.unitScale + 0.5D);
		} else {
			limit = BooleanConverter.round(
					LengthUnits.convertUnit(1584.0F, this.unitType),
					this.unitType == 2 ? 1 : 2);
		}

		this.spinners = new NumberSpinner[4];
		// Spinner i goes to x = 125 * (i / 2) and y + 23 * (i % 2), so top and bottom stack at x 0
		// and left and right at x 125. Outside metric mode the step comes from
		// spinSteps[unitType], so unitType must index that five-entry array.
		for (int i = 0; i < 4; i++) {
			if (this.metric) {
				this.spinners[i] = new NumberSpinner(
						1.0D, this.spinSteps[2], w, 2, 
						LengthUnits.getDefaultUnitName(), this);
			} else {
				this.spinners[i] = new NumberSpinner(
						1.0D, this.spinSteps[this.unitType], w, 2, 
						LengthUnits.getUnitName(this.unitType), this);
			}
			this.spinners[i].setLimit(0.0D, limit, true, false, 0.0D);
			this.spinners[i].enableCheck();
			// two columns of two spinners each
			this.spinners[i].addWithLabel(contentPanel, 
					125 * (i / 2), 
					y + 23 * (i % 2), new MnemonicLabel(
							this.spinLabels[i], this.spinMnemonics[i]), sW, this);
		}

		int okX = 94;
		int buttonY = 220;
		this.defaultButton = new PushButton("确定", contentPanel, okX,
				buttonY, this);
		this.defaultButton.addActionListener(this);

		this.altButton = new PushButton("取消", contentPanel, 176, buttonY,
				this);
		this.altButton.addActionListener(this);

		for (NumberSpinner spinner : this.spinners) {
			spinner.addChangeListener(this);
		}
		this.posCombo.addActionListener(this);
		this.relToCombo.addActionListener(this);
		this.vPosCombo.addActionListener(this);
		this.vRelToCombo.addActionListener(this);
	}

	private void applySettings() {
		// Assumes the settings object is a ProtectSettingsDialog; any other type fails this cast.
		ProtectSettingsDialog state = (ProtectSettingsDialog) this.settings;

		// an index of -1 marks a custom position value
		if (state.hAlignIndex == -1) {
			setHPosition(state.hOffset);
		} else {
			this.posCombo.setSelectedIndex(state.hAlignIndex);
		}

		if (state.vAlignIndex == -1) {
			setVPosition(state.vOffset);
		} else {
			this.vPosCombo.setSelectedIndex(state.vAlignIndex);
		}

		this.relToCombo.setSelectedIndex(state.hRelativeIndex);
		this.vRelToCombo.setSelectedIndex(state.vRelativeIndex);

		setSpinValue(state.topDistance, 0);
		setSpinValue(state.bottomDistance, 1);
		setSpinValue(state.leftDistance, 2);
		setSpinValue(state.rightDistance, 3);

		// clear bits 0xaf of the change flags
		state.changeFlags &= -176;
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source == this.defaultButton) {
			ProtectSettingsDialog state = (ProtectSettingsDialog) this.settings;
			// nothing changed in this dialog
			if ((state.changeFlags & 0x1FF80) == 0) {
				close();
				return;
			}

			// A preset is recognised by its exact name in the editor text, not by the selected
			// index, because a typed value also leaves a selection.
			if ((this.posCombo.editorField.getText().equals("左侧"))
					|| (this.posCombo.editorField.getText().equals("居中"))
					|| (this.posCombo.editorField.getText().equals("右侧"))) {
				state.hAlignIndex = ((byte) this.posCombo.getSelectedIndex());
			} else {
				double parsed = LengthUnits.parseValue(this.host, this,
						this.posCombo.editorField, this.minValue, this.maxValue);
				// A NaN or infinite parse rejects the entry and keeps the dialog open. Horizontal
				// fields may already be stored when the vertical entry is the one rejected.
				if ((Double.isNaN(parsed)) || (Double.isInfinite(parsed))) {
					this.posCombo.editorField.requestFocus();
					return;
				}
				// The typed value is in display units and is converted back to stored units,
				// rounded to two decimals.
				float parsed2F = this.metric ? (float) parsed : Math
						.round(MathUtil.fromDisplayUnit(this.unitType, (float) parsed) * 100.0F) / 100.0F;
				state.hOffset = parsed2F;
				state.hAlignIndex = -1;
			}

			state.hRelativeIndex = ((byte) this.relToCombo.getSelectedIndex());

			if ((this.vPosCombo.editorField.getText().equals("顶端"))
					|| (this.vPosCombo.editorField.getText().equals("居中"))
					|| (this.vPosCombo.editorField.getText().equals("底端"))) {
				state.vAlignIndex = ((byte) this.vPosCombo.getSelectedIndex());
			} else {
				double parsed = LengthUnits.parseValue(this.host, this,
						this.vPosCombo.editorField, this.minValue, this.maxValue);
				if ((Double.isNaN(parsed)) || (Double.isInfinite(parsed))) {
					this.vPosCombo.editorField.requestFocus();
					return;
				}
				float parsed2F = this.metric ? (float) parsed : Math
						.round(MathUtil.fromDisplayUnit(this.unitType, (float) parsed) * 100.0F) / 100.0F;
				state.vOffset = parsed2F;
				state.vAlignIndex = -1;
			}

			state.vRelativeIndex = ((byte) this.vRelToCombo.getSelectedIndex());

			state.topDistance = readSpinValue(0);
			state.bottomDistance = readSpinValue(1);
			state.leftDistance = readSpinValue(2);
			state.rightDistance = readSpinValue(3);

			// A custom offset is reported to the owner as alignment 3, past the three preset
			// indices.
			this.owner.setHorizontalAlign(state.hAlignIndex == -1 ? 3
					: state.hAlignIndex);
			state.modified = true;

			this.owner.controller.execute(this.settings, 60, 0);

			close();
		} else if (source == this.vPosCombo) {
			ProtectSettingsDialog state = (ProtectSettingsDialog) this.settings;
			state.changeFlags |= 4096;
			// Choosing a preset vertical position while the third relative-to entry is selected
			// switches that combo back to its first entry.
			if (((this.vPosCombo.editorField.getText().equals("顶端"))
					|| (this.vPosCombo.editorField.getText().equals("居中"))
					|| (this.vPosCombo.editorField.getText().equals("底端")))
					&& (this.vRelToCombo.getSelectedIndex() == 2)) {
				this.vRelToCombo.setSelectedIndex(0);
			}
		} else if (source == this.vRelToCombo) {
			ProtectSettingsDialog state = (ProtectSettingsDialog) this.settings;
			state.changeFlags |= 256;
			// Selecting the third relative-to entry reloads the stored vertical offset as a custom
			// number in the position field.
			if (this.vRelToCombo.getSelectedIndex() == 2)
				setVPosition(((ProtectSettingsDialog) this.settings).vOffset);
		} else if (source == this.posCombo) {
			ProtectSettingsDialog state = (ProtectSettingsDialog) this.settings;
			state.changeFlags |= 2048;
		} else if (source == this.relToCombo) {
			ProtectSettingsDialog state = (ProtectSettingsDialog) this.settings;
			state.changeFlags |= 128;
		}
	}

	public void stateChanged(ChangeEvent event) {
		Object source = event.getSource();
		// Each spinner maps to its own flag bit, 8192 to 65536 by index, so OK can tell that a
		// distance was edited.
		for (int i = 0; i < this.spinners.length; i++)
			if ((this.spinners[i] != null) && (this.spinners[i] == source))
				switch (i) {
				case 0:
					((ProtectSettingsDialog) this.settings).changeFlags |= 8192;
					break;
				case 1:
					((ProtectSettingsDialog) this.settings).changeFlags |= 16384;
					break;
				case 2:
					((ProtectSettingsDialog) this.settings).changeFlags |= 32768;
					break;
				case 3:
					((ProtectSettingsDialog) this.settings).changeFlags |= 65536;
				}
	}

	public void setHPosition(float pos) {
		if (this.metric) {
			// Metric values become whole numbers by adding 0.5 and truncating, e.g. 12.6 becomes
			// 13 and is shown as 13 followed by the unit suffix.
			this.hPosition = ((int) (pos + 0.5F));
			this.posCombo.editorField.setText(new StringBuilder(
					String.valueOf((int) this.hPosition)).append(
					this.unitSuffix).toString());
		} else {
			// The stored value stays unconverted in hPosition; only the text shows the two-decimal
			// display value.
			this.hPosition = pos;
			this.posCombo.editorField.setText(new StringBuilder(
					String.valueOf(NumberSpinner.format(2, 
							Math.round(MathUtil.toDisplayUnit(this.unitType, pos) * 100.0F) / 100.0F)))
					.append(this.unitSuffix).toString());
		}
	}

	public void setVPosition(float pos) {
		if (this.metric) {
			this.vPosition = ((int) (pos + 0.5F));
			this.vPosCombo.editorField.setText(new StringBuilder(
					String.valueOf((int) this.vPosition)).append(
					this.unitSuffix).toString());
		} else {
			this.vPosition = pos;
			this.vPosCombo.editorField.setText(new StringBuilder(
					String.valueOf(NumberSpinner.format(2, 
							Math.round(MathUtil.toDisplayUnit(this.unitType, pos) * 100.0F) / 100.0F)))
					.append(this.unitSuffix).toString());
		}
	}

	public void setSpinValue(float value, int index) {
		if (this.metric) {
			// Same rounding as the position setters: whole numbers in metric mode, two-decimal
			// display units otherwise.
			this.spinValues[index] = ((int) (value + 0.5F));
			this.spinners[index].setValue((int) this.spinValues[index]);
		} else {
			this.spinValues[index] = (Math
					.round(MathUtil.toDisplayUnit(this.unitType, value) * 100.0F) / 100.0F);
			this.spinners[index].setValue(this.spinValues[index]);
		}
	}

	public float readSpinValue(int index) {
		// an empty field yields -1
		if (this.spinners[index].getTextField().getText().trim().length() < 1) {
			return -1.0F;
		}
		float value = (float) this.spinners[index].getValue(true);
		float result;
		// Zero is returned as is, skipping the unit conversion.
		if (value == 0.0F) {
			result = 0.0F;
		} else {
			// Metric values are used as read; others are converted from display to stored units
			// and rounded to two decimals.
			result = this.metric ? value 
					: Math.round(MathUtil.fromDisplayUnit(this.unitType, value) * 100.0F) / 100.0F;
		}
		return result;
	}
	
	@Override
	protected void extraAction() {
		// Listeners are removed before the fields are set to null, since the removal calls need
		// the controls; afterwards the dialog no longer holds its owner, combos or spinners.
		this.spinners[0].removeChangeListener(this);
		this.spinners[1].removeChangeListener(this);
		this.spinners[2].removeChangeListener(this);
		this.spinners[3].removeChangeListener(this);
		this.posCombo.removeActionListener(this);
		this.relToCombo.removeActionListener(this);
		this.vPosCombo.removeActionListener(this);
		this.vRelToCombo.removeActionListener(this);
		this.owner = null;
		this.posCombo = null;
		this.relToCombo = null;
		this.vPosCombo = null;
		this.vRelToCombo = null;
		this.spinners[0] = null;
		this.spinners[1] = null;
		this.spinners[2] = null;
		this.spinners[3] = null;
	}
}
