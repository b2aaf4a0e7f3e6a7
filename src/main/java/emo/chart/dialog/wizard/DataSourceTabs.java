/*
 * Tab pane for picking a chart type, with a template tab added unless model mode is 5. When
 * templates exist, each tab change swaps the model's objectHandle and altHandle and refreshes the
 * model. It then loads a template or reapplies the chosen type, may reapply the source formula,
 * and rebinds the shared preview chart to the new handle so it rebuilds. Finally it sets the
 * dialog buttons and moves focus to the next button.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.sheet.util.CellAttributeUtil;
import app.ui.KeyNavDialog;
import app.ui.PopupMode;
import app.ui.TabbedPane;
import emo.chart.control.ChartControl;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataSourceTabs extends TabbedPane implements ChangeListener
{
	private ChartTypePanel sourcePanel;
	private TemplatePanel templatePanel;
	private ChartWizardDialog dialog;

	public DataSourceTabs(KeyNavDialog parentDialog)
	{
		setPreferredSize(new Dimension(WizardConstants.dialogWidth,
		                               WizardConstants.dialogHeight));
		setFont(PopupMode.defaultFont);
		dialog = (ChartWizardDialog) parentDialog;
		sourcePanel = new ChartTypePanel(dialog);
		sourcePanel.setOpaque(false);
		templatePanel = new TemplatePanel(dialog);
		templatePanel.setOpaque(false);
		add(ChartWizardText.chartTypeLabels[0], sourcePanel);
		// Index 1 exists only when this tab is added.
		if (dialog.getModel().mode != 5)
			add("图表模板", templatePanel);
		addChangeListener(this);
	}

	protected ChartTypePanel getSourcePanel()
	{
		return sourcePanel;
	}

	protected TemplatePanel getTemplatePanel()
	{
		return templatePanel;
	}

	protected Component getSourceComponent()
	{
		return sourcePanel.getTypeList();
	}

	/**
	 * Releases only sourcePanel and drops the dialog reference.
	 */
	public void dispose()
	{
		if (sourcePanel != null)
			{
				sourcePanel.dispose();
				sourcePanel = null;
			}
		dialog = null;
	}

	public void stateChanged(ChangeEvent e)
	{
		if (templatePanel.hasTemplates())
			{
				// Read before the handle swap so it can be compared with the row index after it.
				int oldChartRow = dialog.getModel().getRowIndex();
				int oldChartHandle = dialog.getModel().objectHandle;
				// Each change swaps the two handles, so switching tabs back restores the earlier
				// objectHandle.
				dialog.getModel().objectHandle = dialog.getModel().altHandle;
				dialog.getModel().altHandle = oldChartHandle;
				dialog.getModel().refresh();
				if (getSelectedIndex() == 1)
					{
						// Index -1 means no template chosen yet, so the first one is loaded.
						if (templatePanel.getSelectedIndex() == -1)
							templatePanel.loadTemplate(0);
						else templatePanel.loadTemplate(templatePanel.getSelectedIndex());
					}
				else if (dialog.getModel().mode == 4 && getSelectedIndex() == 0)
					dialog.getModel().setPosition(getSourcePanel().getChartType(),
					                              getSourcePanel().getSubType(),
					                              !dialog.getModel().getFormulaText().equals(""));
				int newChartRow = dialog.getModel().getRowIndex();
				// Reapplies the formula only for dialog type 4 when the row index changed to or
				// from 8 or 4, passing 1 if row-oriented, else 2; for example old 4 to new 2
				// reapplies it, while old 2 to new 3 does not.
				if (dialog.getDailogType() == 4)
					if (newChartRow != oldChartRow)
						if (newChartRow == 8 || newChartRow == 4 ||
							oldChartRow == 8 || oldChartRow == 4)
							{
								String source = dialog.getModel().getFormulaText();
								if (!source.equals(""))
									dialog.getModel().setFormula(source,
									                             dialog.getModel().isRowOriented() ?
									1 : 2, true);
							}
				dialog.getModel().refresh();
				// The current preview chart is pointed at the new handle, its cached cell state
				// reset, and flagged so data, format and layout are recomputed.
				ChartControl oldChart = dialog.getModel().getChartContainer().getChart();
				oldChart.setSource(dialog.getModel().chartDoc,
				                   dialog.getModel().objectHandle);
				CellAttributeUtil.reset(oldChart.changeLog,
				                        oldChart.cellIndex, true);
				oldChart.rebuild();
				oldChart.setDataChanged(true);
				oldChart.setFormatChanged(true);
				oldChart.updateLayout();
				oldChart.setUpdated(true);
			}
		// On the template tab the buttons are disabled; otherwise the dialog's own enable state is
		// reapplied.
		if (getSelectedIndex() == 1)
			dialog.setButtonEnable(false);
		else dialog.setButtonEnable(dialog.getButtonEnable());
		if (dialog.next != null)
			dialog.next.requestFocus();
	}
}
