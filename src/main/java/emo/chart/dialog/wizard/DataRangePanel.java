/*
 * Builds the wizard page of gridline check boxes in three titled groups below a preview panel,
 * with each pair of boxes placed at x=16 and x=176. Each box writes its state to one model flag
 * through setFlagValue and repaints the preview. updateControls adapts the page to the chart: for
 * a row-oriented source it keeps the third group and relabels the second. It disables and clears
 * the first group when the chart has an item of type 7, and the second group when a row-oriented
 * source has a nonzero layout status.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.sheet.cellvalue.DataAccess;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class DataRangePanel extends JPanel implements ActionListener {
	private MultiLineTextPanel dataPanel;
	private GroupTitleLabel axisLabel;

	private GroupTitleLabel sourceLabel;
	private GroupTitleLabel lineLabel;

	private IconCheckBox optionMBox;
	private IconCheckBox optionIBox;
	private IconCheckBox optionOBox;
	private IconCheckBox optionGBox;
	private IconCheckBox optionABox;
	private IconCheckBox optionRBox;

	private ChartWizardDialog wizardDialog;

	public DataRangePanel(KeyNavDialog owner) {
		setLayout(null);
		setBorder(null);
		
		wizardDialog = (ChartWizardDialog) owner;

		final int TOP = 8;
		final int WIDTH = 356;
		int top = TOP;

		dataPanel = new MultiLineTextPanel();
		top = TOP;
		int width = WIDTH;
		int height = 1 * 140 + 15;
		// The preview is 155 px high; below it, titles and box rows alternate every 23 px (title
		// 166, boxes 189, title 212, boxes 235, title 258, boxes 281).
		ComponentUtil2.addPreferred(dataPanel, this, 10, top, width, height);

		top += height + 3;
		axisLabel = new GroupTitleLabel(ChartWizardText.gridlineLabels[1], width);
		axisLabel.added(this, 10, top);

		top += 23;
		height = 20;
		optionMBox = new IconCheckBox(ChartWizardText.gridlineLabels[2], wizardDialog.getModel()
				.isXMajorGridlines(), 'M', wizardDialog, this);
		optionMBox.showAt(this, 16, top);

		optionIBox = new IconCheckBox(ChartWizardText.gridlineLabels[3], wizardDialog.getModel()
				.isXMinorGridlines(), 'I', wizardDialog, this);
		optionIBox.showAt(this, 176, top);

		top += height + 3;
		sourceLabel = new GroupTitleLabel(ChartWizardText.gridlineLabels[4], width);
		sourceLabel.added(this, 10, top);

		top += 23;
		optionOBox = new IconCheckBox(ChartWizardText.gridlineLabels[5], wizardDialog.getModel()
				.isYMajorGridlines(), 'o', wizardDialog, this);
		optionOBox.showAt(this, 16, top);

		optionGBox = new IconCheckBox(ChartWizardText.gridlineLabels[6], wizardDialog.getModel()
				.isYMinorGridlines(), 'G', wizardDialog, this);
		optionGBox.showAt(this, 176, top);

		top += height + 3;
		// The third group is created for every chart; updateControls keeps it on the panel only
		// for row-oriented sources and removes it otherwise.
		lineLabel = new GroupTitleLabel(ChartWizardText.gridlineLabels[10], width);
		lineLabel.added(this, 10, top);

		top += 23;
		optionABox = new IconCheckBox(ChartWizardText.gridlineLabels[8], wizardDialog.getModel()
				.isYMajorGridlines(), 'A', wizardDialog, this);
		optionABox.showAt(this, 16, top);

		optionRBox = new IconCheckBox(ChartWizardText.gridlineLabels[9], wizardDialog.getModel()
				.isYMinorGridlines(), 'R', wizardDialog, this);
		optionRBox.showAt(this, 176, top);

		updateControls();
	}

	/**
	 * Maps the clicked box to a flag index. First-group boxes write flags 0 and 1, second-group
	 * boxes write 4 and 5 for a row-oriented source and 2 and 3 otherwise, and third-group boxes
	 * always write 2 and 3. The tests are separate ifs, but one source matches at most one box.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae == null)
			return;
		Object obj = ae.getSource();
		if (obj == optionMBox) {
			wizardDialog.getModel().setFlagValue(0,
					optionMBox.isSelected());
			dataPanel.repaint();
		}
		// Orientation is queried again on each click, so the flag chosen follows the chart's
		// current source.
		if (obj == optionOBox) {
			if (DataAccess.isRowOrientedSource(wizardDialog.getModel().chartDoc,
												wizardDialog.getModel().objectHandle)) 
			{
				wizardDialog.getModel().setFlagValue(4,
											optionOBox.isSelected());

			} else {
				wizardDialog.getModel().setFlagValue(2,
											optionOBox.isSelected());
			}

			dataPanel.repaint();
		}
		if (obj == optionIBox) {
			wizardDialog.getModel().setFlagValue(1,
											optionIBox.isSelected());
			dataPanel.repaint();
		}
		if (obj == optionGBox) {
			if (DataAccess.isRowOrientedSource(wizardDialog.getModel().chartDoc,
												wizardDialog.getModel().objectHandle)) 
			{
				wizardDialog.getModel().setFlagValue(5,
											optionGBox.isSelected());
			} else {
				wizardDialog.getModel().setFlagValue(3,
											optionGBox.isSelected());
			}
			dataPanel.repaint();
		}
		if (obj == optionABox) {
			wizardDialog.getModel().setFlagValue(2,
											optionABox.isSelected());
			dataPanel.repaint();
		}
		if (obj == optionRBox) {
			wizardDialog.getModel().setFlagValue(3,
											optionRBox.isSelected());
			dataPanel.repaint();
		}
	}

	/**
	 * Sets both the enabled state and the selection of every box from the model, so after each
	 * call the boxes mirror the model's gridline settings.
	 */
	protected void updateControls() {
		if (DataAccess.isRowOrientedSource(wizardDialog.getModel().chartDoc,
												wizardDialog.getModel().objectHandle)) 
		{
			add(optionABox);
			add(lineLabel);
			add(optionRBox);
			sourceLabel.setText(ChartWizardText.gridlineLabels[7]);
			optionABox.setSelected(wizardDialog.getModel().isYMajorGridlines());
			optionRBox.setSelected(wizardDialog.getModel().isYMinorGridlines());

			// A nonzero layout status disables and clears the second group; otherwise it is
			// enabled and shows the model's Z gridline settings.
			if (DataAccess.getLayoutStatus(wizardDialog.getModel().chartDoc,
												wizardDialog.getModel().objectHandle) 
					!= 0) 
			{
				optionOBox.setEnabled(false);
				optionOBox.setSelected(false);
				optionGBox.setEnabled(false);
				optionGBox.setSelected(false);
			} else {
				optionOBox.setEnabled(true);
				optionGBox.setEnabled(true);
				optionOBox.setSelected(wizardDialog.getModel().isZMajorGridlines());
				optionGBox.setSelected(wizardDialog.getModel().isZMinorGridlines());
			}
		} else {
			// For other sources the third group is removed and the second group's title and Y
			// gridline settings are restored.
			remove(optionABox);
			remove(lineLabel);
			remove(optionRBox);
			sourceLabel.setText(ChartWizardText.gridlineLabels[4]);
			optionOBox.setEnabled(true);
			optionGBox.setEnabled(true);
			optionOBox.setSelected(wizardDialog.getModel().isYMajorGridlines());
			optionGBox.setSelected(wizardDialog.getModel().isYMinorGridlines());

	         // Subtype 1 with style 8 always gets the fixed axis title. Otherwise the fixed title
	         // is used only when every selected item's code has 4 in its upper 16 bits, so an
	         // empty array also gives the fixed title. A null array leaves the title unchanged.
	         if (wizardDialog.getModel().chartSubtype == 1 && 
	                 wizardDialog.getModel().getChartStyle() == 8)
	        {
	            axisLabel.setText("\u6570\u503c (X) \u8f74");
	        } else {
	        	boolean isXYType = true;
				int[] seriesIds = DataAccess.getSelectedItemIndices(wizardDialog.getModel().chartDoc,
												wizardDialog.getModel().objectHandle, true);
				if (seriesIds != null) {
				    for (int i = 0; i < seriesIds.length; i++) {
							if ((DataAccess.getItemCode(wizardDialog.getModel().chartDoc,
									wizardDialog.getModel().objectHandle, seriesIds[i]) >> 16) != 4)
							{
					        	isXYType = false;
					        	break;
							}
					}
				    
					if (isXYType) {
						axisLabel.setText("\u6570\u503c (X) \u8f74");
					} else {
						axisLabel.setText(ChartWizardText.gridlineLabels[1]);
					}
				}
			}
		}

		// A chart containing an item of type 7 gets its first-group boxes disabled and cleared.
		if (DataAccess.findItemOfType(wizardDialog.getModel().chartDoc,
				wizardDialog.getModel().objectHandle,
				7) >= 0)
		{
			optionMBox.setEnabled(false);
			optionMBox.setSelected(false);
			optionIBox.setEnabled(false);
			optionIBox.setSelected(false);
		} else {
			optionMBox.setEnabled(true);
			optionIBox.setEnabled(true);
			optionMBox.setSelected(wizardDialog.getModel().isXMajorGridlines());
			optionIBox.setSelected(wizardDialog.getModel().isXMinorGridlines());
		}
	}

	protected MultiLineTextPanel getDataPanel() {
		return dataPanel;
	}

	// ====================================================================
	// Release
	// ====================================================================

	public void release() {
		if (dataPanel != null) {
			remove(dataPanel);
			dataPanel = null;
		}
		if (axisLabel != null) {
			remove(axisLabel);
			axisLabel = null;
		}
		if (sourceLabel != null) {
			remove(sourceLabel);
			sourceLabel = null;
		}
		if (optionMBox != null) {
			remove(optionMBox);
			optionMBox = null;
		}
		if (optionOBox != null) {
			remove(optionOBox);
			optionOBox = null;
		}
		if (optionGBox != null) {
			remove(optionGBox);
			optionGBox = null;
		}
		if (optionIBox != null) {
			remove(optionIBox);
			optionIBox = null;
		}
		wizardDialog = null;
	}
}
