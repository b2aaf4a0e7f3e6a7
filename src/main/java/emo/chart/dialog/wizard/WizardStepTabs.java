/*
 * Tab pane of chart option panels whose set of tabs is rebuilt from the model. With several series
 * only the fourth panel is shown; with layoutMode 1 the row index picks the set; otherwise axis,
 * series and data-table queries on the chart document drop or add panels. The static lastPanelName
 * keeps the selected panel's class name across instances and rebuilds, so a new pane or
 * restoreSelection returns to the same panel. showSelectedPanel refreshes that panel and moves the
 * shared chartView into its preview area. While the first panel is locked, a tab change is shown
 * through a 5 ms Swing timer, and updating silences stateChanged during rebuilds.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.ui.KeyNavDialog;
import app.ui.PopupMode;
import app.ui.TabbedPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WizardStepTabs extends TabbedPane
    implements ChangeListener, ActionListener
{
	/**
	 * True while rebuildTabs removes and re-adds tabs, so stateChanged ignores the selection
	 * events this causes.
	 */
	boolean updating;
	/**
	 * Class names of the six panels, compared with lastPanelName to find the panel it refers to.
	 */
	private String firstPanelName;
	private String secondPanelName;
	private String thirdPanelName;
	private String fourthPanelName;
	private String fifthPanelName;
	private String sixthPanelName;
	private MultiLineTextPanel contentArea;
	private ChartContainer chartView;
	/**
	 * Shared by all instances; null only before the first constructor run.
	 */
	private static String lastPanelName;
	private ChartDataPanel firstPanel;
	private AxisOptionsPanel secondPanel;
	private DataRangePanel thirdPanel;
	private LegendOptionsPanel fourthPanel;
	private DataLabelOptionsPanel fifthPanel;
	private ShowOptionsPanel sixthPanel;
	private ChartWizardDialog dialog;
	/**
	 * Created on the first deferred change, reused after that, and dropped by stopRefresh.
	 */
	private Timer refreshTimer;

	/**
	 * Swing timers repeat by default, so stopping after the refresh makes each start produce one
	 * refresh.
	 */
	public void actionPerformed(ActionEvent e)
	{
		showSelectedPanel();
		if (refreshTimer != null)
			refreshTimer.stop();
	}

	public WizardStepTabs(KeyNavDialog parentDialog)
	{
		super();
		setPreferredSize(new Dimension(WizardConstants.pageWidth,
		                               WizardConstants.pageHeight));
		setFont(PopupMode.defaultFont);
		dialog = (ChartWizardDialog) parentDialog;
		firstPanel = new ChartDataPanel(dialog);
		secondPanel = new AxisOptionsPanel(dialog);
		thirdPanel = new DataRangePanel(dialog);
		fourthPanel = new LegendOptionsPanel(dialog);
		fifthPanel = new DataLabelOptionsPanel(dialog);
		sixthPanel = new ShowOptionsPanel(dialog);
		firstPanel.setOpaque(false);
		secondPanel.setOpaque(false);
		thirdPanel.setOpaque(false);
		fourthPanel.setOpaque(false);
		fifthPanel.setOpaque(false);
		sixthPanel.setOpaque(false);
		chartView = dialog.getModel().getChartContainer();
		chartView.setOpaque(false);
		// Tabs are built before the listener is attached, so the initial adds trigger no panel
		// display.
		rebuildTabs();
		addChangeListener(this);
		firstPanelName = firstPanel.getClass().getName();
		secondPanelName = secondPanel.getClass().getName();
		thirdPanelName = thirdPanel.getClass().getName();
		fourthPanelName = fourthPanel.getClass().getName();
		fifthPanelName = fifthPanel.getClass().getName();
		sixthPanelName = sixthPanel.getClass().getName();
		// found stays true when no tab's class matches the remembered name, for example when it
		// names the sixth panel but the data table tab was left out; the first tab is then chosen.
		// Since the listener is already attached, setSelectedComponent here also fires
		// stateChanged.
		boolean found = true;
		String last = lastPanelName == null ? "" : lastPanelName;
		Component[] components = getComponents();
		for (int i = 0, len = components.length; i < len; i++)
			if (last.equals(components[i].getClass().getName()))
				{
					found = false;
					setSelectedComponent(components[i]);
					lastPanelName = components[i].getClass().getName();
					break;
				}
		if (found)
			{
				setSelectedIndex(0);
				lastPanelName = getSelectedComponent().getClass().getName();
			}
		showSelectedPanel();
	}

	/**
	 * Ignores events during rebuilds and when no tab is selected.
	 */
	public void stateChanged(ChangeEvent e)
	{
		if (updating)
			return;
		if (((TabbedPane) e.getSource()).getSelectedIndex() < 0)
			return;
		lastPanelName = getSelectedComponent().getClass().getName();
		// firstPanel is locked whenever the first panel is shown, so leaving it goes through the
		// timer and the display happens 5 ms later; otherwise it happens at once.
		if (firstPanel.isLocked())
			{
				if (refreshTimer == null)
					refreshTimer = new Timer(5, this);
				refreshTimer.start();
			}
		else showSelectedPanel();
	}

	/**
	 * Rebuilds the tabs for the current model, maps the remembered class name back to a panel and
	 * reselects it. If that panel is not among the rebuilt tabs, the first tab is chosen and
	 * remembered instead.
	 */
	protected void restoreSelection()
	{
		rebuildTabs();
		if (lastPanelName == null)
			return;
		JPanel panelToShow = null;
		if (lastPanelName.equals(firstPanelName))
			panelToShow = firstPanel;
		else if (lastPanelName.equals(secondPanelName))
			panelToShow = secondPanel;
		else if (lastPanelName.equals(thirdPanelName))
			panelToShow = thirdPanel;
		else if (lastPanelName.equals(fourthPanelName))
			panelToShow = fourthPanel;
		else if (lastPanelName.equals(fifthPanelName))
			panelToShow = fifthPanel;
		else if (lastPanelName.equals(sixthPanelName))
			panelToShow = sixthPanel;
		if (indexOfComponent(panelToShow) < 0)
			{
				setSelectedIndex(0);
				lastPanelName = getSelectedComponent().getClass().getName();
			}
		else setSelectedComponent(panelToShow);
		showSelectedPanel();
		requestFocus();
	}

	/**
	 * Commits the first panel's edit only when it is the selected tab.
	 */
	protected void refreshFirstPanel()
	{
		if (getSelectedComponent() == firstPanel)
			{
				firstPanel.commitEdit();
			}
	}

	/**
	 * Dispatches on lastPanelName, not on the selected index. Each branch refreshes its panel,
	 * installs the model chart in chartView, sizes it to the panel's preview area and adds it
	 * there. Only the first-panel branch locks the first panel; all others unlock it. A name
	 * matching no panel only revalidates and repaints.
	 */
	protected void showSelectedPanel()
	{
		if (lastPanelName == null)
			return;
		if (lastPanelName.equals(firstPanelName))
			{
				firstPanel.setLocked(true);
				firstPanel.updateAxisLabels();
				firstPanel.loadFromModel();
				contentArea = firstPanel.getChartView();
				// Emptying the area leaves chartView as its only child, so this MultiLineTextPanel
				// draws no text behind the chart.
				contentArea.removeAll();
				chartView.setChart(dialog.getModel().chart);
				chartView.setSize(contentArea.getWidth(),
				                  contentArea.getHeight());
				contentArea.add(chartView);
				firstPanel.repaint();
			}
		else if (lastPanelName.equals(secondPanelName))
			{
				firstPanel.setLocked(false);
				secondPanel.refreshControls();
				contentArea = secondPanel.getPreview();
				contentArea.removeAll();
				chartView.setChart(dialog.getModel().chart);
				chartView.setSize(contentArea.getWidth(),
				                  contentArea.getHeight());
				contentArea.add(chartView);
				secondPanel.repaint();
			}
		else if (lastPanelName.equals(thirdPanelName))
			{
				firstPanel.setLocked(false);
				thirdPanel.updateControls();
				contentArea = thirdPanel.getDataPanel();
				contentArea.removeAll();
				chartView.setChart(dialog.getModel().chart);
				chartView.setSize(contentArea.getWidth(),
				                  contentArea.getHeight());
				contentArea.add(chartView);
				thirdPanel.repaint();
			}
		else if (lastPanelName.equals(fifthPanelName))
			{
				firstPanel.setLocked(false);
				fifthPanel.updateControls();
				fifthPanel.clearUnavailableSelection();
				contentArea = fifthPanel.getPreview();
				contentArea.removeAll();
				chartView.setChart(dialog.getModel().chart);
				chartView.setSize(contentArea.getWidth(),
				                  contentArea.getHeight());
				contentArea.add(chartView);
				fifthPanel.repaint();
			}
		else if (lastPanelName.equals(sixthPanelName))
			{
				firstPanel.setLocked(false);
				sixthPanel.loadOptions();
				contentArea = sixthPanel.getPreview();
				contentArea.removeAll();
				chartView.setChart(dialog.getModel().chart);
				chartView.setSize(contentArea.getWidth(),
				                  contentArea.getHeight());
				contentArea.add(chartView);
				sixthPanel.repaint();
			}
		else if (lastPanelName.equals(fourthPanelName))
			{
				firstPanel.setLocked(false);
				fourthPanel.refreshState();
				contentArea = fourthPanel.getPreviewPanel();
				contentArea.removeAll();
				chartView.setChart(dialog.getModel().chart);
				chartView.setSize(contentArea.getWidth(),
				                  contentArea.getHeight());
				contentArea.add(chartView);
				fourthPanel.repaint();
			}
		revalidate();
		repaint();
	}

	/**
	 * Builds the tab set from the model with updating raised. With layoutMode 1, row 3 or 6 gives
	 * three tabs (title, legend, data labels), row 4, 7 or 8 gives five without the data table,
	 * and any other row gives all six.
	 */
	private void rebuildTabs()
	{
		boolean isMultiSeries = dialog.getModel().isMultiSeries();
		updating = true;
		removeAll();
		if (isMultiSeries)
			add(ChartWizardText.legendLabels[0], fourthPanel);
		else if (dialog.getModel().layoutMode == 1)
			{
				switch (dialog.getModel().getRowIndex())
				{
					case 3 :
					case 6 :
					    add(ChartWizardText.titleLabels[0],
					        firstPanel);
					    add(ChartWizardText.legendLabels[0],
					        fourthPanel);
					    add(ChartWizardText.dataLabelOptions[0],
					        fifthPanel);
					    break;
					case 4 :
					case 7 :
					case 8 :
						add(ChartWizardText.titleLabels[0],
						    firstPanel);
						add(ChartWizardText.axisLabels[0],
						    secondPanel);
						add(ChartWizardText.gridlineLabels[0],
						    thirdPanel);
						add(ChartWizardText.legendLabels[0],
						    fourthPanel);
						add(ChartWizardText.dataLabelOptions[0],
						    fifthPanel);
						break;
					default :
						add(ChartWizardText.titleLabels[0],
						    firstPanel);
						add(ChartWizardText.axisLabels[0],
						    secondPanel);
						add(ChartWizardText.gridlineLabels[0],
						    thirdPanel);
						add(ChartWizardText.legendLabels[0],
						    fourthPanel);
						add(ChartWizardText.dataLabelOptions[0],
						    fifthPanel);
						add(ChartWizardText.dataTableLabels[0],
						    sixthPanel);
						break;
				}
			}
		else
			{
				add(ChartWizardText.titleLabels[0], firstPanel);
				add(ChartWizardText.axisLabels[0], secondPanel);
				// The type is the upper 16 bits of the cell flags, e.g. 0x00060001 >> 16 = 6; the
				// axis tab is removed only when both the first axis found with true and the one
				// found with false have type 3 or 6.
				int[] leftRange = DataAccess.findAxes(dialog.getModel().chartDoc,
				                                      dialog.getModel().objectHandle, true,
				                                      false, false);
				if (leftRange != null)
					{
						int xAxisType =
						    CellAttributeUtil.getTypeFlags(dialog.getModel().chartDoc,
						                                   dialog.getModel().objectHandle, leftRange[0]) >> 16;
						int[] rightRange = DataAccess.findAxes(
						                                       dialog.getModel().chartDoc,
						                                       dialog.getModel().objectHandle, false,
						                                       false, false);
						if (rightRange != null)
							{
								int yAxisType =
								    CellAttributeUtil.getTypeFlags(
								                                   dialog.getModel().chartDoc,
								                                   dialog.getModel().objectHandle, rightRange[0]) >> 16;
								if ((xAxisType == 3 || xAxisType == 6) &&
								    (yAxisType == 3 || yAxisType == 6))
									remove(secondPanel);
							}
					}
				// showGridlines true leaves out the third panel; it is set only when the first
				// series has attribute 655360 equal to 1 and type 3 or 6.
				boolean showGridlines = false;
				int[] dataRange = DataAccess.findSeries(dialog.getModel().chartDoc,
				                                        dialog.getModel().objectHandle, 0);
				if (dataRange != null)
					{
						int axisType =
						    CellAttributeUtil.getTypeFlags(dialog.getModel().chartDoc,
						                                   dialog.getModel().objectHandle, dataRange[0]) >> 16;
						boolean hasGridlines =
						    CellAttributeUtil.getSeriesAttr(dialog.getModel().chartDoc,
						                                  dialog.getModel().objectHandle,
						                                  655360, dataRange[0], -180) == 1;
						if (hasGridlines && (axisType == 3 || axisType == 6))
							showGridlines = true;
					}
				if (!showGridlines)
					add(ChartWizardText.gridlineLabels[0], thirdPanel);
				add(ChartWizardText.legendLabels[0], fourthPanel);
				add(ChartWizardText.dataLabelOptions[0], fifthPanel);
				// The sixth panel is added only when the chart document reports data-table
				// support.
				if (DataAccess.supportsDataTable(dialog.getModel().chartDoc,
				                                 dialog.getModel().objectHandle))
					add(ChartWizardText.dataTableLabels[0], sixthPanel);
			}
		updating = false;
	}

	/**
	 * Maps 0 to 5 to fixed panels whether or not they are current tabs; other values do nothing
	 * and any exception is ignored.
	 */
	public void selectTab(int tabIndex)
	{
		try
		{
			switch (tabIndex)
			{
				case 0 :
				    setSelectedComponent(firstPanel);
				    break;
				case 1 :
				    setSelectedComponent(secondPanel);
				    break;
				case 2 :
				    setSelectedComponent(thirdPanel);
				    break;
				case 3 :
				    setSelectedComponent(fourthPanel);
				    break;
				case 4 :
				    setSelectedComponent(fifthPanel);
				    break;
				case 5 :
				    setSelectedComponent(sixthPanel);
				    break;
			}
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Stops and drops the deferral timer, so the next deferred change builds a new one, and stops
	 * the first panel's own delay timer.
	 */
	public void stopRefresh()
	{
		if (refreshTimer != null)
			{
				refreshTimer.stop();
				refreshTimer = null;
			}
		firstPanel.stopDelayTimer();
	}

	/**
	 * The listener goes first, so removing tabs triggers no panel display; chartView, from the
	 * dialog model, is only detached. Each panel is removed and released with its own method, and
	 * all fields are nulled, so no other method should be called afterwards.
	 */
	public void releaseResources()
	{
		removeChangeListener(this);
		if (chartView != null && contentArea != null)
			contentArea.remove(chartView);
		if (firstPanel != null)
			{
				remove(firstPanel);
				firstPanel.releaseComponents();
				firstPanel = null;
			}
		if (secondPanel != null)
			{
				remove(secondPanel);
				secondPanel.dispose();
				secondPanel = null;
			}
		if (thirdPanel != null)
			{
				remove(thirdPanel);
				thirdPanel.release();
				thirdPanel = null;
			}
		if (fourthPanel != null)
			{
				remove(fourthPanel);
				fourthPanel.release();
				fourthPanel = null;
			}
		if (fifthPanel != null)
			{
				remove(fifthPanel);
				fifthPanel.release();
				fifthPanel = null;
			}
		if (sixthPanel != null)
			{
				remove(sixthPanel);
				sixthPanel.release();
				sixthPanel = null;
			}
		refreshTimer = null;
		contentArea = null;
		chartView = null;
		dialog = null;
	}
}
