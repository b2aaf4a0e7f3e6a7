/*
 * Single-tab pane holding the chart location panel. attachChart moves the dialog model's
 * ChartContainer into that panel's preview area, and dispose detaches it and releases the panel.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.PopupMode;
import app.ui.TabbedPane;

import java.awt.Dimension;

public class PreviewTabs extends TabbedPane
{
	private BasePanel panel;
	private ChartContainer chartView;
	private ChartLocationPanel settingsPanel;
	private ChartWizardDialog dialog;

	public PreviewTabs(KeyNavDialog parentDialog)
	{
		super();
		setPreferredSize(new Dimension(WizardConstants.previewPageWidth,
		                               WizardConstants.pageHeight));
		setFont(PopupMode.defaultFont);
		dialog = (ChartWizardDialog) parentDialog;
		settingsPanel = new ChartLocationPanel(dialog);
		settingsPanel.setOpaque(false);
		chartView = dialog.getModel().getChartContainer();
		chartView.setOpaque(false);
		add(ChartWizardText.chartLocationLabels[0], settingsPanel);
	}

	/**
	 * First focuses the settings panel's first invalid field. The chart is attached only when
	 * state is 0 or the model has a chart, and the area is emptied first so chartView is its only
	 * child.
	 */
	protected void attachChart()
	{
		settingsPanel.focusFirstInvalid();
		if (dialog.getModel().state != 0 &&
		    !dialog.getModel().hasChart())
			return;
		panel = settingsPanel.getPreviewPanel();
		panel.removeAll();
		panel.add(chartView);
	}

	protected ChartLocationPanel getSettingsPanel()
	{
		return settingsPanel;
	}

	/**
	 * chartView is only detached, since it comes from the dialog model.
	 */
	public void dispose()
	{
		if (chartView != null && panel != null)
			panel.remove(chartView);
		if (settingsPanel != null)
			{
				remove(settingsPanel);
				settingsPanel.release();
				settingsPanel = null;
			}
		panel = null;
		chartView = null;
		dialog = null;
	}
}
