/*
 * Builds the wizard page with a check box (sortBox) that sets legend visibility and five radio
 * buttons that pick its position, above a preview panel. The model stores positions 1 to 5, which
 * map to radio indices 0 to 4. refreshState loads the model into the controls. Check box actions
 * and radio picks both end in applyChoice, which writes position and visibility back to the model
 * and repaints the preview.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.ComponentUtil2;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 该面板用于设定图例属性
 */
public class LegendOptionsPanel extends BasePanel
		implements ActionListener, SelectionListener {
	private MultiLineTextPanel previewPanel;
	private GroupTitleLabel firstCombo;
	private GroupTitleLabel secondCombo;
	private IconCheckBox sortBox;
	private RadioIconButton radioOne;
	private RadioIconButton radioTwo;
	private RadioIconButton radioThree;
	private RadioIconButton radioFour;
	private RadioIconButton radioFive;
	private RadioGroup radioGroup;
	private ChartWizardDialog wizardDialog;

	public LegendOptionsPanel(KeyNavDialog owner) {
		setLayout(null);
		setBorder(null);
		wizardDialog = (ChartWizardDialog) owner;

		ChartFont chartFont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);

		final int TOP = 8;
		final int LEFT = 10;
		final int WIDTH = 356;
		int top = TOP;
		int left = LEFT;
		int width = WIDTH;
		int height = 1 * 140 + 15;
		previewPanel = new MultiLineTextPanel();
		ComponentUtil2.addPreferred(previewPanel, this, left, top, width, height);

		// The group title right below the preview is built with empty text and only marks the
		// section.
		top += height;
		secondCombo = new GroupTitleLabel("", WIDTH);
		secondCombo.added(this, left, top);
		height = 20;
		top += height + 4;

		sortBox = new IconCheckBox(ChartWizardText.legendLabels[2], false, 'S', wizardDialog, this);
		sortBox.showAt(this, left, top);
		height = 20;
		top += height + 8;

		firstCombo = new GroupTitleLabel(ChartWizardText.legendLabels[1], WIDTH);
		firstCombo.added(this, left, top);
		top += 20 + 4;

		// The radios run left to right, each one starting a label width plus 24 px after the
		// previous one: a 40 px label moves the next radio 64 px to the right.
		left = LEFT + 6;
		radioOne = new RadioIconButton(ChartWizardText.legendLabels[3], false,
				'm');
		width = chartFont.stringWidth(ChartWizardText.legendLabels[3]) + 6 + 18;
		radioOne.placeIn(this, left, top);
		left += width;
		radioTwo = new RadioIconButton(ChartWizardText.legendLabels[4], false,
				'o');
		width = chartFont.stringWidth(ChartWizardText.legendLabels[4]) + 6 + 18;
		radioTwo.placeIn(this, left, top);
		left += width;
		radioThree = new RadioIconButton(ChartWizardText.legendLabels[5], false,
				'T');
		width = chartFont.stringWidth(ChartWizardText.legendLabels[5]) + 6 + 18;
		radioThree.placeIn(this, left, top);
		left += width;
		radioFour = new RadioIconButton(ChartWizardText.legendLabels[6], false,
				'R');
		width = chartFont.stringWidth(ChartWizardText.legendLabels[6]) + 6 + 18;
		radioFour.placeIn(this, left, top);
		left += width;
		radioFive = new RadioIconButton(ChartWizardText.legendLabels[7], false,
				'e');
		radioFive.placeIn(this, left, top);

		radioGroup = new RadioGroup(
				new RadioIconButton[] { radioOne, radioTwo, radioThree,
						radioFour, radioFive },
				wizardDialog, this);

		refreshState();
	}

	/**
	 * Radios are enabled only while the legend is visible. A positive position selects index
	 * position - 1; zero or below keeps the group's current selection and only clears radioFour.
	 */
	public void refreshState() {
		sortBox.setSelected(wizardDialog.getModel().isLegendVisible());
		int position = wizardDialog.getModel().getLegendPosition();

		setRadiosEnabled(sortBox.isSelected());

		if (position > 0) {
			radioGroup.selectIndex(position - 1);
		}

		if (position <= 0) {
			radioFour.setSelected(false);
		}
	}

	/**
	 * Re-syncs the radios' enabled state with the check box on any action, then saves the choice.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae == null)
			return;

		setRadiosEnabled(sortBox.isSelected());
		applyChoice();
	}

	public void selected(RadioGroup group, int index) {
		applyChoice();
	}

	protected MultiLineTextPanel getPreviewPanel() {
		return previewPanel;
	}

	private void setRadiosEnabled(boolean flag) {
		radioOne.setEnabled(flag);
		radioTwo.setEnabled(flag);
		radioThree.setEnabled(flag);
		radioFour.setEnabled(flag);
		radioFive.setEnabled(flag);
	}

	/**
	 * While the legend is hidden the stored position is not written, so checking the box again
	 * restores the earlier position; radio index 2, for example, is written as position 3.
	 */
	private void applyChoice() {
		int choice;
		if (sortBox.isSelected()) {
			if (radioGroup.getSelectedIndex() < 0) {
				// position used when no radio button is selected
				choice = 4;
			} else {
				choice = radioGroup.getSelectedIndex() + 1;
			}
			wizardDialog.getModel().setLegendPosition(choice);
		}
		wizardDialog.getModel().setLegendVisible(sortBox.isSelected());
		previewPanel.repaint();
	}

	// ====================================================================
	// Release
	// ====================================================================

	public void release() {
		if (previewPanel != null) {
			remove(previewPanel);
			previewPanel = null;
		}
		if (firstCombo != null) {
			remove(firstCombo);
			firstCombo = null;
		}
		if (secondCombo != null) {
			remove(secondCombo);
			secondCombo = null;
		}
		if (sortBox != null) {
			remove(sortBox);
			sortBox = null;
		}
		if (radioOne != null) {
			remove(radioOne);
			radioOne = null;
		}
		if (radioTwo != null) {
			remove(radioTwo);
			radioTwo = null;
		}
		if (radioThree != null) {
			remove(radioThree);
			radioThree = null;
		}
		if (radioFour != null) {
			remove(radioFour);
			radioFour = null;
		}
		if (radioFive != null) {
			remove(radioFive);
			radioFive = null;
		}
		radioGroup = null;
		wizardDialog = null;
	}
}
