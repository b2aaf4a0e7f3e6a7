/*
 * Modal dialog that edits line-numbering values held in a DocSettings object under the integer
 * keys 271 to 274 and the double key 525. The constructor builds the controls, loads the current
 * values into them and then shows the dialog, so loadSettings relies on buildControls having
 * created every control first. Each listener callback sets the shared changed flag. OK runs
 * validateSpacing and then, only if something was touched, saveSettings. The spacing field holds
 * either the text 自动 or a length in the user's display unit, converted to and from the internal
 * unit through LengthUnits.
 */
package app.headerfooter;

import app.dialog.DocSettings;
import app.sheet.util.BooleanConverter;
import app.sheet.util.LengthUnits;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog for configuring line numbering settings. This dialog allows users to
 * enable or disable line numbers, set the starting number, the distance from
 * the text and the numbering interval, and select the numbering style.
 */
public class LineNumberDialog extends KeyNavDialog
		implements ActionListener, ChangeListener, KeyListener, SelectionListener {

	/**
	 * Fixed content size in pixels handed to init; the OK and Cancel buttons at y 174 are placed
	 * inside this height.
	 */
	final int WIDTH = 216;
	final int HEIGHT = 196;

	private IconCheckBox addLineNumberBox;
	private NumberSpinner startNumberField;
	private NumberSpinner spacingField;
	private NumberSpinner gapField;

	private RadioIconButton perPageBox;
	private RadioIconButton perSectionBox;
	private RadioIconButton continuousBox;
	private RadioGroup styleGroup;
	/**
	 * True from a key press or typed character in the spacing text until the key is released, so
	 * stateChanged leaves the text alone while the user is typing.
	 */
	private boolean editingKey;
	/**
	 * Static so the value returned by init is kept between openings of the dialog; each
	 * construction passes the previous value back in.
	 */
	private static int savedState;
	private DocSettings settings;
	/**
	 * Display unit code from the layout helper; it selects the unit name shown beside the spacing
	 * field and the conversion used on load and save.
	 */
	private int unitCode;
	/**
	 * Value the spacing spinner jumps to when stepped up from zero or less: 0.1 for unit codes 0
	 * and 1, otherwise 1.
	 */
	private double defaultSpacing = 0.1;
	private float spacingUnit;
	/**
	 * Set by every control event; OK writes the settings only when this is true.
	 */
	private boolean changed;

	public LineNumberDialog(PrintSetupDialog parent, DocSettings settings) {
		super(parent, true);
		this.settings = settings;

		setTitle("行号");
		buildControls();
		loadSettings();
		show();
	}

	private void buildControls() {
		unitCode = AppSystem.getInstance(this).getLayoutHelper().getUnitCode();
		// The spacing maximum is a fixed internal length converted to the current display unit and
		// rounded; validateSpacing checks against the same bound.
		spacingUnit = (float) BooleanConverter.roundTo(
				LengthUnits.toDisplayUnit(1584.0F, unitCode), 2.0);

		if (unitCode == 0 || unitCode == 1) {
			defaultSpacing = 0.1;
		} else {
			defaultSpacing = 1;
		}

		addLineNumberBox = new IconCheckBox("添加行号(L)", false, 'L', this);
		addLineNumberBox.showAt(contentPanel, 0, 0);

		int x = 8;
		int y = 20;

		// Whole-number spinner (0 decimals) for the start number, limited to 1 through 32767.
		startNumberField = new NumberSpinner(1.0, 1.0, 90, 0, "", this);
		startNumberField.setLimit(1.0, 32767.0, true, false, 1.0);
		startNumberField.refreshValue();
		startNumberField.enableCheck();
		startNumberField.addWithLabel(contentPanel, x, y,
				new MnemonicLabel("起始编号(A):", 'A'), 110, this);

		y += 23;
		// Two decimals; the minimum of -1 lets a downward step go below zero, and stateChanged
		// shows any value at or below zero as 自动.
		spacingField = new NumberSpinner(0.0, defaultSpacing, 90, 2,
				LengthUnits.getUnitName(unitCode), this);
		spacingField.getTextField().setText("自动");
		spacingField.setMaximum(spacingUnit);
		spacingField.setMinimum(-1.0);
		spacingField.addWithLabel(contentPanel, x, y,
				new MnemonicLabel("距正文(T):", 'T'), 110, this);

		y += 23;
		// Interval spinner, whole numbers from 1 to 100.
		gapField = new NumberSpinner(1.0, 1.0, 90, 0, "", this);
		gapField.setLimit(1.0, 100.0, true, false, 1.0);
		gapField.refreshValue();
		gapField.enableCheck();
		gapField.addWithLabel(contentPanel, x, y, new MnemonicLabel("行号间隔(B):", 'B'), 110,
				this);

		y += 20;
		GroupTitleLabel label = new GroupTitleLabel("编号样式", WIDTH);
		label.added(contentPanel, 0, y);

		y += 20;
		perPageBox = new RadioIconButton("每页重新编号(P)", false, 'P');
		perPageBox.placeIn(contentPanel, x, y);

		y += 20;
		perSectionBox = new RadioIconButton("每节重新编号(S)", false, 'S');
		perSectionBox.placeIn(contentPanel, x, y);

		y += 20;
		continuousBox = new RadioIconButton("连续编号(C)", false, 'C');
		continuousBox.placeIn(contentPanel, x, y);

		// The array order fixes the index stored under key 274: 0 per page, 1 per section, 2
		// continuous.
		styleGroup = new RadioGroup(
				new RadioIconButton[] { perPageBox, perSectionBox, continuousBox },
				this, this);

		defaultButton = new PushButton("确定", contentPanel, 61, 174, this);
		altButton = new PushButton("取消", contentPanel, 142, 174, this);
		// init receives the state saved by the previous opening and returns the value to keep for
		// the next one.
		savedState = init(savedState, WIDTH, HEIGHT);

		// These listeners are removed again in extraAction.
		defaultButton.addActionListener(this);
		addLineNumberBox.addActionListener(this);
		spacingField.getTextField().addKeyListener(this);
	}

	private void loadSettings() {
		// Key 271 is three-way: 2 ticks the box, 1 switches it into its third state, and any other
		// value leaves it clear.
		addLineNumberBox
				.setSelected(settings.getInt(271) == 2);

		if (settings.getInt(271) == 1) {
			addLineNumberBox.setTriState(true);
			addLineNumberBox.setState(1);
		}

		// Fields are filled from the settings only when the box is ticked; otherwise they are
		// disabled and emptied, and setControlsEnabled refills empty ones with defaults.
		if (addLineNumberBox.isSelected()) {
			startNumberField
					.setValue(settings.getInt(272));
			// A stored spacing of zero or less is shown as the text 自动 instead of a number.
			if (settings.getDouble(525) <= 0.0) {
				spacingField.getTextField().setText("自动");
				spacingField.getTextField().setDisplayMode(0);
			} else {
				spacingField.setValue(LengthUnits.toDisplayUnit(
						(float) settings.getDouble(525), unitCode));
			}

			gapField.setValue(settings.getInt(273));
			styleGroup.setSelectedIndex(settings.getInt(274));
		} else {
			startNumberField.setEnabled(false);
			startNumberField.getTextField().setText("");
			spacingField.setEnabled(false);
			spacingField.getTextField().setText("");
			gapField.setEnabled(false);
			gapField.getTextField().setText("");
			styleGroup.setEnabled(false);
			styleGroup.selectIndex(-1);
		}
	}

	/**
	 * Writes every field back, storing the tick-box state from getState under key 271 and
	 * converting the spacing from display units back to internal units.
	 */
	private void saveSettings() {
		settings.setBoolean(4, true);
		settings.setInt(271, addLineNumberBox.getState());
		settings.setInt(272, (int) startNumberField.getValue());
		settings.setDouble(525, LengthUnits
				.toInternalUnit((float) spacingField.getValue(true), unitCode));
		settings.setInt(273, (int) gapField.getValue());
		settings.setInt(274, styleGroup.getSelectedIndex());
	}

	/**
	 * Runs when the tick box is toggled. On enabling, each field left empty gets a default (start
	 * 1, spacing 自动, interval 1, first numbering style); on disabling, the current values stay but
	 * are greyed out.
	 */
	private void setControlsEnabled(boolean enabled) {
		startNumberField.setEnabled(enabled);

		if (enabled && startNumberField.getTextField().getText().equals("")) {
			startNumberField.setValue(1.0);
		}

		spacingField.setEnabled(enabled);

		if (enabled && spacingField.getTextField().getText().equals("")) {
			spacingField.getTextField().setText("自动");
		}

		gapField.setEnabled(enabled);

		if (enabled && gapField.getTextField().getText().equals("")) {
			gapField.setValue(1.0);
		}

		styleGroup.setEnabled(enabled);

		if (enabled && styleGroup.getSelectedIndex() < 0) {
			styleGroup.selectIndex(0);
		}
	}

	/**
	 * Returns true when OK must stop. Unparseable text shows w10216 and refocuses the field;
	 * out-of-range values are handled by isOutOfRange. 自动 writes 0.0 to key 525 at
	 * once, even if changed is false.
	 */
	private boolean validateSpacing() {
		// For example, typing abc makes getValue(true) yield NaN and blocks OK, while empty text
		// passes without writing anything.
		String val = spacingField.getTextField().getText().trim();

		if (!val.equals("自动") && val.length() != 0) {
			if (String.valueOf(spacingField.getValue(true)).trim().equals("NaN")) {
				MessageDialog.showMessage(this, "w10216");
				spacingField.requestFocus();
				spacingField.getTextField().selectAll();
				return true;
			}

			if (LengthUnits.isOutOfRange(this, spacingUnit, 0.0F, spacingField,
					LengthUnits.getUnitName(unitCode), true))
				return true;

		} else if (val.length() != 0) {
			settings.setDouble(525, 0.0);
		}

		return false;
	}

	/**
	 * ActionListener
	 * 响应按钮事件
	 */
	public void actionPerformed(ActionEvent e) {
		// While validateSpacing reports a problem, OK returns without closing so the user can
		// correct the field.
		Object src = e.getSource();

		if (src == defaultButton) {
			if (validateSpacing())
				return;

			if (changed) {
				saveSettings();
			}

			close();
		} else if (src == addLineNumberBox) {
			// Toggling the tick box counts as a change even when no field is then edited.
			changed = true;
			setControlsEnabled(addLineNumberBox.isSelected());
		}
	}

	/**
	 * ChangeListener
	 * 距正文数值变化事件
	 */
	public void stateChanged(ChangeEvent e) {
		Object src = e.getSource();
		// Every change event, whatever its source, marks the dialog changed; only the spacing
		// field is then normalised.
		changed = true;

		if (src == spacingField) {
			float val = (float) spacingField.getValue(true);

			// A partly typed value is left as it is, so it is not replaced by 自动 in the middle of
			// entry.
			if (editingKey)
				return;

			// A value at or below zero becomes defaultSpacing after an up step (for example 0.1
			// for unit codes 0 and 1), and becomes the text 自动 after a down step.
			if (val <= 0) {
				if (spacingField.isUp()) {
					spacingField.setValue(defaultSpacing);
				} else {
					spacingField.getTextField().setText("自动");
					spacingField.getTextField().setDisplayMode(0);
				}
			}
		}
	}

	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();

		// Arrow, Enter and Alt do not count as typing, so spinner stepping still reaches the
		// normalisation in stateChanged.
		if (code == KeyEvent.VK_DOWN || code == KeyEvent.VK_UP
				|| code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ALT)
			return;

		editingKey = true;
		changed = true;
	}

	public void keyTyped(KeyEvent e) {
		char ch = e.getKeyChar();

		if (ch == '(' || ch == '&' || ch == '\n' || ch == KeyEvent.VK_ALT)
			return;

		editingKey = true;
		changed = true;
	}

	public void keyReleased(KeyEvent e) {
		// Every release ends the typing state and marks the dialog changed, even for keys that
		// keyPressed ignored.
		editingKey = false;
		changed = true;
	}

	public void selected(RadioGroup group, int index) {
		if (group == styleGroup) {
			changed = true;
		}
	}

	@Override
	protected void extraAction() {
		// Detaches the listeners from buildControls and the spacing change listener, then drops
		// the control references.
		defaultButton.removeActionListener(this);
		addLineNumberBox.removeActionListener(this);
		spacingField.getTextField().removeKeyListener(this);
		spacingField.removeChangeListener(this);

		addLineNumberBox = null;
		startNumberField = null;
		spacingField = null;
		gapField = null;
		continuousBox = null;
		perSectionBox = null;
		perPageBox = null;
		styleGroup = null;
	}
}
