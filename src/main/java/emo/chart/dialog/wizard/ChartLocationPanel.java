/*
 * Builds the wizard page where the user picks one of three radio options. Each option has its own
 * input: a free text field (option 0), a combo of the model's item names (option 1) and a formula
 * field (option 2). The constructor lays out a preview area and the controls at fixed pixel
 * positions and seeds them from the dialog's model. It then calls refreshState to disable options
 * the model rules out. Editing a field or picking in the combo selects the matching radio;
 * validateInput checks the formula option, and the protected getters hand the chosen values to the
 * dialog.
 */
package emo.chart.dialog.wizard;

import app.base.text.model.CalcContext;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.chart.wizard.text.ChartWizardText;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.sheet.util.SheetUtil;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.doors.event.DoorEvent;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChartLocationPanel extends BasePanel implements ActionListener, SelectionListener, DocumentChangeListener {
	private MultiLineTextPanel previewPanel;
	private GroupTitleLabel valueLabel;
	private RadioIconButton checkS;
	private RadioIconButton checkO;
	private RadioIconButton checkC;
	private RadioGroup radioGroup;
	private LimitedTextField nameField;
	private FormulaField valueField;
	private AutoCompleteComboBox sourceCombo;
	/**
	 * Item names taken once from the model; the combo, containsName and refreshState all read this
	 * same array, and an empty array disables option 1.
	 */
	private String[] itemNames;
	private ChartWizardDialog wizardDialog;

	public ChartLocationPanel(KeyNavDialog owner) {
		setLayout(null);
		setBorder(null);
		
		wizardDialog = (ChartWizardDialog) owner;

		ChartFont chartFont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		// The input column starts right of the widest of the three radio labels: with a widest
		// label of 100 px, righ1 = 16 + 130 = 146 and the input width righ2 = 356 - 146 + 10 =
		// 220.
		int width1 = chartFont.stringWidth(ChartWizardText.chartLocationLabels[2]);
		int width2 = chartFont.stringWidth(ChartWizardText.chartLocationLabels[3]);
		int width3 = chartFont.stringWidth(ChartWizardText.chartLocationLabels[4]);
		int width4 = width3 >= width2 ? width3 : width2;
		int width5 = width4 >= width1 ? width4 : width1;
		int righ1 = 16 + (width5 + 30);
		int righ2 = 356 - righ1 + 10;

		// The preview area is 155 px high, starting 8 px from the top.
		int height = 1 * 140 + 15;
		int top = 8;
		int left = 10;
		int width = 356;
		previewPanel = new MultiLineTextPanel();
		ComponentUtil2.addPreferred(previewPanel, this, left, top, width, height);

		
		// Rows: the group title sits at 169 and the radios at 195, 221 and 247; the inputs reuse
		// these rows so each one sits beside its radio (name 195, combo 221, formula 247).
		int ordinal = 169;
		int labelOrdinal = ordinal;
		valueLabel = new GroupTitleLabel(ChartWizardText.chartLocationLabels[1], 356);
		valueLabel.added(this, left, labelOrdinal);

		ordinal += 26;
		
		left = 16;
		checkS = new RadioIconButton(ChartWizardText.chartLocationLabels[2], false, 'S');
		checkS.placeIn(this, left, ordinal);
		
		
		
		checkS.addActionListener(this);

		ordinal += 26;
		checkO = new RadioIconButton(ChartWizardText.chartLocationLabels[3], true, 'O');
		checkO.placeIn(this, left, ordinal);
		checkO.addActionListener(this);

		ordinal += 26;
		checkC = new RadioIconButton(ChartWizardText.chartLocationLabels[4], false, 'C');
		checkC.placeIn(this, left, ordinal);
		checkC.addActionListener(this);

		ordinal = 195;
		
		left = righ1;
		width = righ2;
		nameField = new LimitedTextField("", width, 32);
		nameField.added(this, left, ordinal);

		ordinal = 247;
		int flags = 4104;
		valueField = new FormulaField(wizardDialog.getModel().getSeriesNameReference(), width, flags);
		valueField.bindTo(this, left, ordinal, new MnemonicLabel(), 0, wizardDialog);


		// With references disabled, option 2 and its field are switched off and no listener is
		// attached to the formula document, so editing it can never select option 2.
		if (wizardDialog.getModel().isReferenceDisabled()) {
			checkC.setEnabled(false);
			valueField.setEnabled(false);
			valueField.editor.setEnabled(false);
		} else {
			valueField.editor.getTextDocument().addChangeListener(this);
		}

		ordinal = 221;
		itemNames = wizardDialog.getModel().getItemNames();
		sourceCombo = new AutoCompleteComboBox(itemNames, width);

		sourceCombo.attachWithAction(this, left, ordinal, null, 0, wizardDialog);
		// Only in data mode 1 with source mode 0 does the combo start on the current sheet's name.
		if ((wizardDialog.getModel().getDataMode() == 1)
				&& (wizardDialog.getModel().sourceMode == 0)) {
			sourceCombo.setSelectedItem(wizardDialog.getModel().sheet.getName());
		}

		// The listener is added only after the initial combo selection, so that selection does not
		// pass through actionPerformed.
		sourceCombo.addActionListener(this);

		radioGroup = new RadioGroup(new RadioIconButton[] { checkS, checkO, checkC },
				wizardDialog, this);
		// The name field is seeded only in source mode 0; otherwise it starts empty.
		if (wizardDialog.getModel().sourceMode == 0) {
			nameField.setText(wizardDialog.getModel().getSeriesName());
		}
		
		// The model's data mode is used directly as the radio index 0 to 2.
		radioGroup.selectIndex(wizardDialog.getModel().getDataMode());

		// Attached after setText, so seeding the name does not force option 0 over the data mode
		// just selected.
		nameField.getTextDocument().addChangeListener(this);

		refreshState();
	}

	/**
	 * Applies the model's restrictions; it only ever disables controls and never re-enables them,
	 * so each matching condition adds to the ones before it.
	 */
	protected void refreshState() {
		if (wizardDialog.getModel().hasNoData())
			previewPanel.removeAll();

		// A selected object that its owner no longer contains leaves only option 0 and the name
		// field usable.
		if (wizardDialog.getModel().selectedObject != null && !wizardDialog.getModel().selectedObject.getOwner().contains(wizardDialog.getModel().selectedObject)) {
			checkC.setEnabled(false);
			checkO.setEnabled(false);
			sourceCombo.setEnabled(false);
			valueField.setEnabled(false);
			valueField.editor.setEnabled(false);
		}

		// Any source mode other than 0 disables the name and formula inputs and options 0 and 2.
		if (wizardDialog.getModel().sourceMode != 0) {
			checkS.setEnabled(false);
			checkC.setEnabled(false);
			nameField.setEnabled(false);
			valueField.setEnabled(false);
			valueField.editor.setEnabled(false);
		}

		if (itemNames.length == 0) {
			sourceCombo.setEnabled(false);
			checkO.setEnabled(false);
		}
	}

	/**
	 * A combo pick selects option 1; a radio click moves keyboard focus on to the next component
	 * in the focus order.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae == null)
			return;
		Object obj = ae.getSource();

		if (obj == sourceCombo) {
			radioGroup.selectIndex(1);
		} else if (obj == checkS) {
			checkS.transferFocus();
		} else if (obj == checkO) {
			checkO.transferFocus();
		} else if (obj == checkC) {
			checkC.transferFocus();
		}
	}

	/**
	 * Selection changes need no handling here; getSelection reads the group when the dialog asks.
	 */
	public void selected(RadioGroup panel, int index) {
	}

	/**
	 * Both inserts and removals select the radio of the edited field, so typing into an input also
	 * picks its option.
	 */
	public void insertUpdate(DocumentChangeEvent updateEvent) {
		CalcContext ctx = updateEvent.getDocument();

		if (ctx == nameField.getTextDocument()) {
			radioGroup.selectIndex(0);
		} else if (ctx == valueField.editor.getTextDocument()) {
			radioGroup.selectIndex(2);
		}
	}

	public void removeUpdate(DocumentChangeEvent updateEvent) {
		CalcContext ctx = updateEvent.getDocument();

		if (ctx == nameField.getTextDocument()) {
			radioGroup.selectIndex(0);
		} else if (ctx == valueField.editor.getTextDocument()) {
			radioGroup.selectIndex(2);
		}
	}

	public void changedUpdate(DocumentChangeEvent updateEvent) {
	}

	/**
	 * Only option 2 is checked; options 0 and 1 always pass. The formula must evaluate to non-null
	 * and carry no error kind. In data mode 0 outside page type 4 it must not start on the model's
	 * own sheet, and it must pass WizardTextHelper.isValidSource. The first failure focuses the
	 * field, reports the problem and returns false.
	 */
	protected boolean validateInput() {
		if (radioGroup.getSelectedIndex() == 2) {
			Object doorObj = valueField.evaluate();
			if (doorObj == null) {
				valueField.editor.requestFocus();
				MessageDialog.showErrorCode("w10112");
				return false;
			}

			// A nonzero error kind is reported by the field itself instead of through an error
			// code.
			int i = valueField.getErrorKind();
			if (i != 0) {
				valueField.showError(i);
				return false;
			}

			// Results that are not DoorEvent skip the same-sheet test but still face the
			// isValidSource check.
			if (doorObj instanceof DoorEvent) {
				DoorEvent evt = (DoorEvent) doorObj;

				if (evt.getStartSheet() == wizardDialog.getModel()
						.sheet.getSheetIndex()) {
					if (wizardDialog.getModel()
							.getDataMode() == 0
							&& wizardDialog.getModel().pageType != 4) {
						valueField.editor.selectAll();
						valueField.editor.requestFocus();
						MessageDialog.showErrorCode("w10111");
						return false;
					}
				}
			}

			if (!WizardTextHelper.isValidSource(wizardDialog.getModel().sheet,
										valueField.getText())) {
				valueField.editor.selectAll();
				valueField.editor.requestFocus();
				MessageDialog.showErrorCode("w10111");
				return false;
			}

		}
		return true;
	}

	protected BasePanel getPreviewPanel() {
		return previewPanel;
	}

	// ====================================================================
	// Implementation of properties
	// ====================================================================

	protected int getSelection() {
		return radioGroup.getSelectedIndex();
	}

	protected String getNameText() {
		return nameField.getText();
	}

	protected String getComboText() {
		return (String) sourceCombo.getSelectedItem();
	}

	/**
	 * Evaluates the formula again on every call and casts the result; a null evaluation is
	 * returned as null.
	 */
	protected DoorEvent getValueItem() {
		return (DoorEvent) valueField.evaluate();
	}

	protected void syncComboFromName() {
		sourceCombo.setSelectedItem(nameField.getText());
	}

	/**
	 * Linear search comparing with SheetUtil.equalsIgnoreWidth; an empty name list always gives
	 * false.
	 */
	protected boolean containsName(String str) {
		int length = itemNames.length;
		for (int i = 0; i < length; i++) {
			if (SheetUtil.equalsIgnoreWidth(str, itemNames[i]))
				return true;
		}
		return false;
	}

	/**
	 * Focuses the input that belongs to the selected option and selects its text for options 0 and
	 * 2; any other index, including -1 for no selection, focuses the combo.
	 */
	protected void focusFirstInvalid() {
		int index = radioGroup.getSelectedIndex();
		if (index == 0) {
			nameField.selectAll();
			nameField.requestFocus();
		} else if (index == 2) {
			valueField.editor.selectAll();
			valueField.editor.requestFocus();
		} else {
			sourceCombo.requestFocus();
		}
	}

	// ====================================================================
	// Release
	// ====================================================================

	public void release() {
		if (previewPanel != null) {
			remove(previewPanel);
			previewPanel = null;
		}
		if (sourceCombo != null) {
			remove(sourceCombo);
			sourceCombo.removeActionListener(this);
			sourceCombo = null;
		}
		if (checkC != null) {
			remove(checkC);
			checkC = null;
		}
		if (checkO != null) {
			remove(checkO);
			checkO = null;
		}
		if (checkS != null) {
			remove(checkS);
			checkS = null;
		}
		if (valueField != null) {
			remove(valueField);
			valueField.refresh();
			valueField = null;
		}
		if (valueLabel != null) {
			remove(valueLabel);
			valueLabel = null;
		}
		if (nameField != null) {
			remove(nameField);
			nameField.getTextDocument().removeChangeListener(this);
			nameField.dispose();
			nameField = null;
		}
		if (itemNames != null) {
			int length = itemNames.length;
			for (int i = 0; i < length; i++)
				itemNames[i] = null;
			itemNames = null;
		}
		radioGroup = null;
		wizardDialog = null;
	}

	public void updateStructure(DocumentChangeEvent updateEvent) {
	}
}
