/*
 * Edits how a chart series is split into a second plot, with a mode-dependent input row, size and
 * gap spinners, and an embedded wizard preview. The split mode combo (position, value, percent)
 * decides what sits in the row at y 50. Position shows a count spinner, value shows a threshold
 * text field, and percent reuses the same spinner with percent limits. Spinner changes and leaving
 * the threshold field write the model at once and rebuild the preview chart. validateAndApply does
 * a final check and write, and release detaches the listeners.
 */
package app.chart.axis;

import app.sheet.util.CellAttributeUtil;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import emo.chart.dialog.wizard.ChartContainer;
import emo.chart.dialog.wizard.MultiLineTextPanel;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SeriesSplitPanel extends BasePanel implements ActionListener, ChangeListener, FocusListener{

	private AutoCompleteComboBox modeCombo;
	private NumberSpinner valueSpinner;
	private MnemonicLabel seriesLabel;
	private MnemonicLabel valueLabel;
	private NumberSpinner sizeSpinner;
	private NumberSpinner gapSpinner;
	private InputField thresholdField;
	private MnemonicLabel valueUnitLabel;
	private MnemonicLabel percentLabel;
	private AxisSettingsSource model;
	private MultiLineTextPanel wizardPanel; // 行内向导
	private ChartContainer wizard; // 向导
	private KeyNavDialog owner;

	public SeriesSplitPanel(KeyNavDialog owner, AxisSettingsSource model, ChartContainer wizard) {
		setLayout(null);
		setBorder(null);
		this.wizard = wizard;
		wizardPanel = new MultiLineTextPanel();
		wizardPanel.add(wizard);
		// 设置此向导面板的尺寸和坐标
		ComponentUtil2.addPreferred(wizardPanel, this, 10, 116, 356, 155);
		this.owner = owner;
		this.model = model;

		buildControls();
	}

	private void buildControls() {
		// 分割系列(P)

		int width = ((ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont)).stringWidth("分割系列(P):") + 10;
		// The entry order must match split modes 0, 1 and 2, because the selected index is stored
		// as the mode and drives every mode switch.
		Object[] fenge = {
				"位置",
				"数值",
				"百分比值"
		};
		modeCombo = new AutoCompleteComboBox(fenge, 90);
		modeCombo.setSelectedIndex(model.getSplitMode());
		modeCombo.addActionListener(this);
		modeCombo.attachWithAction(this, 10, 20, new MnemonicLabel("分割系列(P):", 'p'), width, owner);

		// 第二绘图区包含最后(E)
		seriesLabel = new MnemonicLabel("第二绘图区包含最后(E):", 'E');
		// One spinner serves two modes: a count from 0 to 32000 in steps of 1 for mode 0, and a
		// percent from 0 to 100 in steps of 5 for mode 2.
		valueSpinner = new NumberSpinner(model.getSplitValue(), 1.0, 50, 0, null, this);
		valueSpinner.setLimit(0.0, 32000.0, true, false, 0.0);
		valueSpinner.enableCheck();
		valueSpinner.setCheckVisible(true);

		// 第二绘图区的尺寸(I)
		sizeSpinner = new NumberSpinner(model.getSecondSize(), 5.0, 50, 0, null, this);
		sizeSpinner.setLimit(5.0, 200.0, true, false, 0.0);
		sizeSpinner.enableCheck();
		sizeSpinner.addWithLabel(this, 10, 80, new MnemonicLabel("第二绘图区的尺寸(I):", 'I'), 150, owner);
		sizeSpinner.setCheckVisible(true);

		// 分类间距(G)
		gapSpinner = new NumberSpinner(model.getSecondGap(), 5.0, 50, 2, "", this);
		gapSpinner.setLimit(0.0, 200.0, true, false, 0.0);
		gapSpinner.enableCheck();
		gapSpinner.setIntegerOnly(true);
		gapSpinner.addWithLabel(this, 250, 80, new MnemonicLabel("分类间距(G):", 'G'), 80, owner);
		gapSpinner.setCheckVisible(true);

		// 第二绘图区包含数据的值小于(E)
		valueLabel = new MnemonicLabel("第二绘图区包含数据的值小于(E):", 'E');
		thresholdField = new InputField(NumberSpinner.formatDouble(15, model.getThreshold()), 40);
		thresholdField.addFocusListener(this);
		percentLabel = new MnemonicLabel("%");
		valueUnitLabel = new MnemonicLabel("值");

		// Only the current mode's row is added. valueLabel is shared by the threshold field and
		// the percent spinner, and only one of them is shown at a time.
		if (model.getSplitMode() == 0) {
			valueSpinner.addWithLabel(this, 10, 50, seriesLabel, 170, owner);
			valueUnitLabel.layoutIn(this, 210, 50);
		} else if (model.getSplitMode() == 1){
			thresholdField.addWithLabel(this, 10, 50, valueLabel, 190, owner);
		} else {
			valueSpinner.setLimit(0.0, 100.0, true, true, 0.0);
			valueSpinner.setIncrement(5.0);
			valueSpinner.setValue(model.getSplitPercent());
			valueSpinner.addWithLabel(this, 10, 50, valueLabel, 190, owner);
			percentLabel.layoutIn(this, 250, 50);
		}
	}

	/**
	 * In mode 1 the text must parse, and NaN or a positive value below 1e-309 or at or above 1e308
	 * is rejected. For example, "1e308" shows error w10061, puts focus back in the field and
	 * returns false, while "5", 0 and negative values are stored. In other modes the spinner value
	 * is cut to an int (12.7 becomes 12) and stored before its error code is checked. Size and gap
	 * are stored only when nothing failed.
	 */
	protected boolean validateAndApply() {
		if (modeCombo.getSelectedIndex() == 1) {
			try {
				double thre = thresholdField.parseNumber(thresholdField.getText(), 15);
				if (Double.isNaN(thre) || (thre > 0 && ((1e-309 > thre || thre >= 1e308))) ) {
					MessageDialog.showErrorCode("w10061");
					thresholdField.requestFocus();
					return false;
				 } else {
					 model.setThreshold(thre);
				 }
			} catch (NumberFormatException e) {
				MessageDialog.showErrorCode("w10061");
				thresholdField.requestFocus();
				return false;
			}
		} else {
			if (modeCombo.getSelectedIndex() == 2) {
				model.setSplitPercent((int) valueSpinner.getValue());
			} else {
				model.setSplitValue((int) valueSpinner.getValue());
			}
			if (valueSpinner.getErrorCode() != 0)
				return false;
		}
		model.setSecondSize((int) sizeSpinner.getValue());
		model.setSecondGap((int) gapSpinner.getValue());
		return true;
	}

	protected MultiLineTextPanel getWizardPanel() {
		return wizardPanel;
	}

	/**
	 * A mode change removes the other modes' components and rebuilds the row with limits and value
	 * read from the model. It then stores the mode, rebuilds the preview chart and revalidates so
	 * the swapped components show.
	 */
	public void actionPerformed(ActionEvent action) {
		if (action.getSource() == modeCombo) {
			if (modeCombo.getSelectedIndex() == 0){
				remove(thresholdField);
				remove(valueLabel);
				remove(percentLabel);
				if (valueSpinner == null) {
					valueSpinner = new NumberSpinner(model.getSplitValue(), 1.0, 50, 0, null, this);
				}
				valueSpinner.setIncrement(1.0);
				valueSpinner.setLimit(0.0, 32000.0, true, false, 0.0);
				valueSpinner.setValue(model.getSplitValue());
				valueSpinner.addWithLabel(this, 10, 50, seriesLabel, 170, owner);
				valueUnitLabel.layoutIn(this, 210, 50);
			}else if(modeCombo.getSelectedIndex() == 1){
				// Mode 1 disposes the spinner entirely, which is why modes 0 and 2 re-create it
				// when it is null.
				if(valueSpinner != null) {
					valueSpinner.removeChangeListener(this);
					remove(valueSpinner);
					valueSpinner.dispose();
					valueSpinner = null;
				}
				remove(seriesLabel);
				remove(valueUnitLabel);
				remove(percentLabel);
				thresholdField.addWithLabel(this, 10, 50, valueLabel, 190, owner);
			}else{
				remove(thresholdField);
				remove(seriesLabel);
				remove(valueUnitLabel);
				if (valueSpinner == null) {
					valueSpinner = new NumberSpinner(model.getSplitValue(), 1.0, 50, 0, null, this);
				}
				valueSpinner.setIncrement(5.0);
				valueSpinner.setLimit(0.0, 100.0, true, false, 0.0);
				valueSpinner.setValue( model.getSplitPercent() );
				valueSpinner.addWithLabel(this, 10, 50, valueLabel, 190, owner);
				percentLabel.layoutIn(this, 250, 50);
			}
			model.setSplitMode(modeCombo.getSelectedIndex());
			CellAttributeUtil.refreshChart(wizard.getChart().book, wizard.getChart().chartId, true);
			wizard.getChart().rebuild();
			wizardPanel.repaint();
			revalidate();
			repaint();
		}
	}

	/**
	 * Changes are ignored when the model's host cannot find the chart for its selection, or when
	 * the spinner reports an error. In mode 1 a value-spinner change stores nothing but still
	 * rebuilds the preview.
	 */
	public void stateChanged(ChangeEvent change) {
		// 假如配置的图表不存在时 对应的值改变不进行改变了
		if (model.host.findChart(model.selection) == null) {
			return;
		}
		Object obj = change.getSource();
		if (obj == valueSpinner) {
			if (valueSpinner.getErrorCode() != 0)
				return;
			if (modeCombo.getSelectedIndex() == 2)
				model.setSplitPercent((int) valueSpinner.getValue());
			else if (modeCombo.getSelectedIndex() == 0)
				model.setSplitValue((int) valueSpinner.getValue());
		} else if (obj == sizeSpinner) {
			if (sizeSpinner.getErrorCode() != 0)
				return;
			model.setSecondSize((int) sizeSpinner.getValue());
		} else if (obj == gapSpinner) {
			if (gapSpinner.getErrorCode() != 0)
				return;
			model.setSecondGap((int) gapSpinner.getValue());
		}

		CellAttributeUtil.refreshChart(wizard.getChart().book, wizard.getChart().chartId, true);
		wizard.getChart().rebuild();
		wizardPanel.repaint();
	}

	public void focusGained(FocusEvent event) {
	}

	/**
	 * Uses the same range check as validateAndApply, but bad or unparsable text is dropped
	 * silently with no error dialog. The preview is rebuilt only when the wizard's chart is still
	 * found in its book.
	 */
	public void focusLost(FocusEvent event) {

		if (event.getSource() == thresholdField) {
			try {
				double thre = thresholdField.parseNumber(thresholdField.getText(), 15);
				if (Double.isNaN(thre) || (thre > 0 && ((1e-309 > thre || thre >= 1e308))) )  return;
				model.setThreshold(thre);
				// 假如配置的图表不存在时 对应的值改变不进行改变了
				if (wizard.getChart().book.findChart(wizard.getChart().chartId) != null) {
					CellAttributeUtil.refreshChart(wizard.getChart().book, wizard.getChart().chartId, true);
					wizard.getChart().rebuild();
					wizardPanel.repaint();
				}
			} catch (NumberFormatException e){
				return;
			}
		}
	}

	/**
	 * Removes this panel as listener from the combo, spinners and field, disposes the field,
	 * clears the labels' targets and nulls the fields.
	 */
	public void release() {
		if (modeCombo != null) {
			modeCombo.removeActionListener(this);
			modeCombo = null;
		}
		if (valueSpinner != null) {
			valueSpinner.removeChangeListener(this);
			valueSpinner = null;
		}
		if (seriesLabel != null) {
			seriesLabel.setLabelFor(null);
			seriesLabel = null;
		}
		if (valueLabel != null) {
			valueLabel.setLabelFor(null);
			valueLabel = null;
		}
		if (sizeSpinner != null) {
			sizeSpinner.removeChangeListener(this);
			sizeSpinner = null;
		}
		if (gapSpinner != null) {
			gapSpinner.removeChangeListener(this);
			gapSpinner = null;
		}
		if (thresholdField != null) {
			thresholdField.removeFocusListener(this);
			thresholdField.dispose();
			thresholdField = null;
		}
		if (valueUnitLabel != null) {
			valueUnitLabel.setLabelFor(null);
			valueUnitLabel = null;
		}
		if (percentLabel != null) {
			percentLabel.setLabelFor(null);
			percentLabel = null;
		}
		if (wizardPanel != null) {
			wizardPanel.releaseLines();
			wizardPanel = null;
		}
		wizard = null;
		model = null;
		owner = null;
	}
}
