/*
 * Lets the user reorder the series in the group that contains one series, the one given as
 * currentValue. loadOrder reads that series' attribute 16242 as a group index, fetches the ordered
 * series ids for the group, and builds a parallel array of their cell texts for the list. The Up
 * and Down buttons swap the attribute 16244 values of two neighbouring series. The handler then
 * reloads the order, reselects the moved entry, and refreshes and rebuilds the chart shown in the
 * preview container. valueChanged keeps the buttons enabled only where a move in that direction is
 * possible.
 */
package app.chart.axis;

import app.sheet.cellvalue.CellValues;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;

import emo.chart.dialog.wizard.ChartContainer;
import emo.chart.dialog.wizard.MultiLineTextPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SeriesOrderPanel extends BasePanel implements
		ListSelectionListener, ActionListener {

	private SearchableList seriesList;

	private PushButton upButton;

	private PushButton downButton;

	private KeyNavDialog owner;

	private DefaultComboBoxModel listModel;

	private MultiLineTextPanel container;

	private ChartContainer wizardPage;

	/**
	 * Parallel to labels: list row i shows labels[i], which is the cell text of series id
	 * orderIds[i]. Both are replaced together by loadOrder.
	 */
	private int[] orderIds;

	private String[] labels;

	/**
	 * Series id the panel was opened for; it chooses the group through attribute 16242 and is the
	 * entry selected first.
	 */
	int currentValue;

	private AxisSettingsSource chartInfo;

	int selectedIndex;

	public SeriesOrderPanel(KeyNavDialog window, int currentValue,
			AxisSettingsSource chartInfo, ChartContainer wizardPage) {

		setLayout(null);
		setBorder(null);
		this.owner = window;

		this.currentValue = currentValue;
		this.chartInfo = chartInfo;
		this.wizardPage = wizardPage;

		container = new MultiLineTextPanel();

		container.add(wizardPage);
		// Places the chart preview container below the list, at (10,116) with size 356x155.
		ComponentUtil2.addPreferred(container, this, 10, 116, 356,
				155);

		buildControls();
	}

	private void buildControls() {
		// Must run before the list model is created, because the model is built from the labels
		// array that loadOrder fills.
		loadOrder();
		MnemonicLabel label = new MnemonicLabel("系列次序(S):", 'S');
		listModel = new DefaultComboBoxModel(labels);
		seriesList = new SearchableList(listModel, 150, 55, true);
		seriesList.addWithMenu(this, 11, 16, label,
				-1, owner);

		seriesList.addListSelectionListener(this);

		upButton = new PushButton("上移(U)", 'U', this, 170, 11 + 25, 0,
				owner);

		upButton.addActionListener(this);

		int top = 16 + upButton.getHeight() + 20 + 8;
		downButton = new PushButton("下移(D)", 'D', this, 170, top, 0, owner);

		downButton.addActionListener(this);

		// 当仅有1条系列的时候
		if (labels.length == 1) {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}

		// 当所选择的系列为系列次序的最顶上
		if (selectedIndex == 0)
			upButton.setEnabled(false);

		// -1 when currentValue is not among the loaded ids.
		selectedIndex = findSelectedIndex();

		seriesList.setSelectedIndex(selectedIndex);
		seriesList.ensureIndexIsVisible(selectedIndex);
	}

	/**
	 * Example: a group shows [A,B,C] with attribute 16244 values 0,1,2. With B selected, Up gives
	 * B the value 0 and A the value 1; after reloading, the list reads [B,A,C] and index 0 is
	 * selected.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object cb = ae.getSource();
		selectedIndex = seriesList.getSelectedIndex();
		// With nothing selected the click does nothing, and the chart is not refreshed.
		if (selectedIndex < 0)
			return;
		// Any source other than upButton is handled as Down.
		boolean isUp = cb.equals(upButton);
		if (isUp) {
			// Relies on valueChanged having disabled Up at index 0 and Down at the last index, so
			// selectedIndex-1 and selectedIndex+1 stay within orderIds.
			int orderIndex1 = CellAttributeUtil.getAttribute( chartInfo.doc,
							 chartInfo.chartId,
							655360,
							orderIds[selectedIndex - 1],
							16244);
			int orderIndex2 = CellAttributeUtil.getAttribute( chartInfo.doc,
							 chartInfo.chartId,
							655360,
							orderIds[selectedIndex],
							16244);
			CellAttributeUtil.setAttribute( chartInfo.doc,
							chartInfo.chartId,
							655360,
							orderIds[selectedIndex],
							16244, orderIndex1);
			CellAttributeUtil.setAttribute( chartInfo.doc,
						chartInfo.chartId,
						655360,
						orderIds[selectedIndex - 1],
						16244, orderIndex2);
		} else {
			int orderIndex1 = CellAttributeUtil.getAttribute(chartInfo.doc,
											 chartInfo.chartId,
											 655360,
											 orderIds[selectedIndex],
											 16244);
			int orderIndex2 = CellAttributeUtil.getAttribute( chartInfo.doc,
										  chartInfo.chartId,
										  655360,
										  orderIds[selectedIndex + 1],
										  16244);
			CellAttributeUtil.setAttribute( chartInfo.doc,
							chartInfo.chartId,
							655360,
							orderIds[selectedIndex],
							16244, orderIndex2);
			CellAttributeUtil.setAttribute( chartInfo.doc,
					chartInfo.chartId,
					655360,
					orderIds[selectedIndex + 1],
					16244, orderIndex1);
		}
		// The swap changes the order returned for the group, so ids and labels are read again
		// before the list is refilled and the moved entry is reselected.
		loadOrder();
		seriesList.setListData(labels);
		seriesList.setSelectedIndex(isUp ? selectedIndex - 1
				: selectedIndex + 1);
		seriesList.ensureIndexIsVisible(isUp ? selectedIndex - 1
				: selectedIndex + 1);

		// Applies the new order to the wizard's chart and rebuilds it, so the repainted preview
		// shows the series in their new order.
		CellAttributeUtil.refresh(wizardPage.getChart().book,
				wizardPage.getChart().chartId, true);
		wizardPage.getChart().rebuild();

		container.repaint();
	}

	/**
	 * Recomputes button states from the new selection position. With a single series both buttons
	 * stay disabled.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		container.repaint();
		// 当有多条系列时
		if (labels.length > 1) {
			int selectedIndex = seriesList.getSelectedIndex();
			if (selectedIndex == 0) {
				upButton.setEnabled(false);
				downButton.setEnabled(true);
			} else if (selectedIndex == orderIds.length - 1) {
				downButton.setEnabled(false);
				upButton.setEnabled(true);
			} else {
				upButton.setEnabled(true);
				downButton.setEnabled(true);
			}
		} else {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}
		// Focus goes back to the list after each selection change, including changes made by the
		// button handler.
		seriesList.requestFocus();
	}

	private void loadOrder() {

		// Attribute 16242 of the current series gives the group index that getSeriesOrder expects.
		int index = CellAttributeUtil.getAttribute( chartInfo.doc, chartInfo.chartId,
				655360, currentValue, 16242);
		orderIds = DataAccess.getSeriesOrder( chartInfo.doc,
		 	   chartInfo.chartId, index);
		int length = orderIds.length;
		labels = new String[length];
		for (int i = 0; i < length; i++) {
			labels[i] = CellValues.getCellText( chartInfo.doc, chartInfo.chartId,
					orderIds[i]);
		}
	}

	/**
	 * Reloads the order and reselects currentValue; if that id is no longer present, the previous
	 * selectedIndex is reused.
	 */
	protected void refresh() {
		loadOrder();
		seriesList.setListData(labels);
		int n = labels.length;
		if (n == 1) {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}

		for (int i = 0; i < n; i++) {
			if (currentValue == orderIds[i]) {
				selectedIndex = i;
				break;
			}
		}
		seriesList.setSelectedIndex(selectedIndex);
	}

	/**
	 * Linear search over orderIds; returns the first position holding currentValue, or -1 when it
	 * is absent.
	 */
	public int findSelectedIndex() {
		int seriesCount = orderIds.length;
		for (int i = 0; i < seriesCount; i++) {
			if (orderIds[i] == currentValue)
				return i;
		}
		return -1;
	}

	protected MultiLineTextPanel getContainer() {
        return container;
    }

	/**
	 * Detaches this panel from the buttons and the list, and releases the preview container's
	 * lines. It then drops its references and nulls the label entries.
	 */
	public void dispose() {
		if (upButton != null) {
			upButton.removeActionListener(this);
			upButton = null;
		}

		if (downButton != null) {
			downButton.removeActionListener(this);
			downButton = null;
		}

		if (container != null) {
			container.releaseLines();
			container = null;
		}

		if (seriesList != null) {
			seriesList.setCellRenderer(null);
			seriesList.removeListSelectionListener(this);
			seriesList = null;
		}

		if (listModel != null) {
			listModel = null;
		}

		wizardPage = null;
		chartInfo = null;
		if (labels != null) {
			int iLen = labels.length;
			for (int i = 0; i < iLen; i++) {
				if (labels[i] != null) {
					labels[i] = null;
				}
			}
		}
		owner = null;
	}
}
