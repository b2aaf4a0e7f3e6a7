/*
 * Two-page tab pane of the chart wizard, with a series-name page and a series-data page, that
 * moves the dialog model's ChartContainer into the preview area of whichever page is shown. A tab
 * change goes through stateChanged to updateSelection, which validates the page being left and
 * either switches with showPage or puts the selection back. The static lastIndex remembers the
 * page across instances, so a new pane opens where the last one was left. autoSelect stops a
 * selection reset made by the code itself from being validated again, and pendingFocus defers the
 * name editor's focus until the next mouse event.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.ui.KeyNavDialog;
import app.ui.PopupMode;
import app.ui.TabbedPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartSettingsTabs extends TabbedPane implements ChangeListener
{
	/**
	 * Shared by all instances: the page last shown, which the constructor selects and shows.
	 */
	private static int lastIndex = 0;
	private int currentIndex;
	/**
	 * Page area that currently holds chartView; dispose removes the chart from it.
	 */
	private MultiLineTextPanel currentContainer;
	private ChartContainer chartView;
	private ChartWizardDialog dialog;
	private SeriesNamePanel dataPanel;
	private SeriesDataPanel optionsPanel;
	/**
	 * Cleared only while updateSelection resets the selection itself, so the nested stateChanged
	 * skips validation.
	 */
	private boolean autoSelect = true;
	/**
	 * Result of the latest validation of the page being left; a switch happens only when it is
	 * true.
	 */
	private boolean selectionValid;
	/**
	 * Set when page 0 is chosen; the next mouse event then selects and focuses the name editor
	 * once and clears it.
	 */
	private boolean pendingFocus;

	public ChartSettingsTabs(KeyNavDialog parentDialog)
	{
		super();
		setPreferredSize(new Dimension(WizardConstants.pageWidth,
		                               WizardConstants.pageWidthWide));
		setFont(PopupMode.defaultFont);
		dialog = (ChartWizardDialog) parentDialog;
		dataPanel = new SeriesNamePanel(dialog);
		dataPanel.setOpaque(false);
		optionsPanel = new SeriesDataPanel(dialog);
		optionsPanel.setOpaque(false);
		chartView = dialog.getModel().getChartContainer();
		add(ChartWizardText.dataRangeLabels[0], dataPanel);
		add(ChartWizardText.seriesLabels[0], optionsPanel);
		setSelectedIndex(lastIndex);
		showPage(lastIndex);
		currentIndex = lastIndex;
		addChangeListener(this);
	}

	public void stateChanged(ChangeEvent e)
	{
		// When the sheet is ready, the full validating path runs. While it is loading the page is only
		// redrawn, and currentIndex is not updated.
		transferFocusUpCycle();
		if (!dialog.getModel().sheet.isLoading())
			updateSelection();
		else
			{
				if (getSelectedComponent() instanceof SeriesDataPanel)
					showPage(1);
				else if (getSelectedComponent() instanceof SeriesNamePanel)
					showPage(0);
			}
	}

	/**
	 * Runs after the default mouse handling, so the deferred focus lands after the tab click is
	 * processed; off page 0 the name panel's edit focus is cleared instead.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
		if (currentIndex == 0)
			{
				if (pendingFocus)
					{
						dataPanel.getNameField().editor.selectAll();
						dataPanel.getNameField().editor.requestFocus();
						pendingFocus = false;
					}
			}
		else dataPanel.clearEditFocus();
	}

	/**
	 * Validates the page given by currentIndex, meaning the page being left, not the tab just
	 * clicked, and stores the result in selectionValid.
	 */
	protected boolean isSelectionValid()
	{
		selectionValid = true;
		if (currentIndex == 0)
			selectionValid = dataPanel.syncEditedName();
		else selectionValid = optionsPanel.commitPending();
		return selectionValid;
	}

	protected Component getInputField()
	{
		return dataPanel.getNameField().editor;
	}

	protected SeriesNamePanel getDataPanel()
	{
		return dataPanel;
	}

	/**
	 * With several series, page 0 is always accepted, while page 1 is accepted only if the edited
	 * name syncs; otherwise the selection returns to 0, which fires stateChanged again and, unless
	 * the sheet is loading, takes the page-0 branch.
	 */
	protected void updateSelection()
	{
		if (getSelectedIndex() == 0)
			pendingFocus = true;
		if (dialog.getModel().isMultiSeries())
			if (getSelectedIndex() == 0)
				{
					showPage(0);
					currentIndex = 0;
					lastIndex = 0;
					dataPanel.getNameField().editor.selectAll();
					dataPanel.getNameField().editor.requestFocus();
					return;
				}
			else if (dataPanel.syncEditedName())
				{
					showPage(1);
					currentIndex = 1;
					lastIndex = 1;
					dialog.requestFocus();
					requestFocus();
					return;
				}
			else
				{
					setSelectedIndex(0);
					return;
				}
		// Single series: when the page being left fails validation, the selection goes back to
		// currentIndex with autoSelect off; selectionValid is already false, so the nested call
		// shows nothing.
		if (autoSelect)
			if (currentIndex == 0)
				if (!dataPanel.syncEditedName())
					{
						selectionValid = false;
						autoSelect = false;
						setSelectedIndex(currentIndex);
						autoSelect = true;
					}
				else selectionValid = true;
			else if (!optionsPanel.commitPending())
				{
					selectionValid = false;
					autoSelect = false;
					setSelectedIndex(currentIndex);
					autoSelect = true;
				}
			else selectionValid = true;
		autoSelect = true;
		// Example: leaving page 0 for page 1 with a name that syncs shows page 1 and sets both
		// currentIndex and lastIndex to 1.
		if (selectionValid)
			{
				int selectedIndex = getSelectedIndex();
				showPage(selectedIndex);
				currentIndex = selectedIndex; 
				lastIndex = selectedIndex;
				if (selectedIndex == 0)
					{
						dataPanel.getNameField().editor.selectAll();
						dataPanel.getNameField().editor.requestFocus();
					}
				else
					{
						dialog.requestFocus();
						requestFocus();
						dialog.requestFocus();
						requestFocus();
					}
			}
	}

	/**
	 * Reloads the page's controls, takes its preview area and sizes chartView to it. The model
	 * chart is installed and chartView added there only when model state is 0. It leaves
	 * currentIndex to the callers, and any index other than 0 or 1 does nothing.
	 */
	private void showPage(int index)
	{
		switch (index)
		{
			case 0 :
			    dataPanel.updateFromModel();
			    currentContainer = dataPanel.getPreview();
			    dataPanel.refreshSeriesPreview();
			    chartView.setSize(currentContainer.getWidth(),
			                      currentContainer.getHeight());
			    if (dialog.getModel().state == 0)
			    	{
			    chartView.setChart(dialog.getModel().chart);
			    currentContainer.add(chartView);
			    	}
			    dataPanel.setVisible(true);
			    break;
			case 1 :
			    optionsPanel.loadRow(0);
			    optionsPanel.selectRow(0);
			    currentContainer = optionsPanel.getValueList();
			    optionsPanel.refreshValueList();
			    chartView.setSize(currentContainer.getWidth(),
			                      currentContainer.getHeight());
			    if (dialog.getModel().state == 0)
			    	{
			    chartView.setChart(dialog.getModel().chart);
			    currentContainer.add(chartView);
			    	}
			    break;
		}
	}

	/**
	 * The listener goes first, so the selection changes caused by removeAll reach no handler;
	 * chartView, obtained from the dialog model, is only detached, not released.
	 */
	public void dispose()
	{
		removeChangeListener(this);
		if (chartView != null && currentContainer != null)
			currentContainer.remove(chartView);
		if (dataPanel != null)
			{
				dataPanel.release();
				dataPanel = null;
			}
		if (optionsPanel != null)
			{
				optionsPanel.release();
				optionsPanel = null;
			}
		removeAll();
		currentContainer = null;
		chartView = null;
		dialog = null;
	}
}
