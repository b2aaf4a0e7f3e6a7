/*
 * Modal dialog for formatting a chart series or data point, whose set of tabs depends on the chart
 * type and subtype, on whether a series or a point is edited, and on whether all are selected. One
 * ChartContainer preview is shared by the tabs: it is moved into the container of whichever
 * preview-bearing tab is shown, first at construction and then in stateChanged. Leaving an options
 * tab or pressing OK validates that tab and keeps the user on it while the input is invalid. The
 * static lastTabIndex and savedLayout carry the last confirmed tab and the window layout across
 * instances, and extraAction releases every tab and the preview.
 */
package app.chart.axis;

import app.chart.wizard.text.ChartWizardText;
import app.sheet.util.CellAttributeUtil;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;
import emo.chart.control.ChartControl;
import emo.chart.dialog.wizard.ChartContainer;
import emo.chart.dialog.wizard.MultiLineTextPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SeriesFormatDialog extends KeyNavDialog implements ActionListener, ChangeListener {

    private SeriesOrderPanel seriesOrderTab;

    private SeriesAxisPanel axisTab;

    private SeriesSplitPanel secondaryOptionsTab;

    private TabbedPane tabs;

    /**
     * Static, so a new dialog opens on the tab last confirmed with OK; reset to 0 when this dialog
     * has fewer tabs.
     */
    private static int lastTabIndex = 0;

    /**
     * Passed to init and replaced by its result, so every instance reuses the last layout.
     */
    private static int savedLayout = 0;

    private TickLinePanel patternTab;

    private BorderStylePanel markerPatternTab;

    private DataLabelPanel dataLabelTab;

    private SpacingSettingsPanel optionsTab;

    /**
     * Set only after OK passes validation; a cancelled dialog leaves it false.
     */
    private boolean confirmed;

    private AxisSettingsSource options;

    private ChartContainer previewPanel;

    public SeriesFormatDialog(AxisSettingsSource options, int seriesIndex, boolean isSeries, Frame owner, boolean allSelected) {
        super(owner, true);
        // The preview gets its own ChartControl over the same chart model and book, switched to
        // preview mode.
        ChartControl chartControl = new ChartControl(options.chartModel, options.chartBook);
        chartControl.setPreview(true);
        previewPanel = new ChartContainer(chartControl);
        previewPanel.setOpaque(false);
        this.options = options;
        setTitle(isSeries ? "设置数据系列格式" : "设置数据点格式");
        tabs = new TabbedPane();
        boolean useAxisPanel = false;
        int axisType = this.options.getChartType();
        int subType = this.options.getChartSubType();
        // Chart types 2 and 4, type 7 unless subtype 2, and type 9 with subtype 0 or 1 use
        // TickLinePanel for the pattern tab; every other case uses BorderStylePanel, with mode 0
        // when all are selected and 1 otherwise.
        if (axisType == 2 || axisType == 4 || (axisType == 7 && subType != 2) || (axisType == 9 && (subType == 0 || subType == 1))) useAxisPanel = true;
        if (useAxisPanel) {
            patternTab = new TickLinePanel(this, this.options, 3, false, isSeries);
            patternTab.setOpaque(false);
            tabs.add("图案", patternTab);
        } else {
            markerPatternTab = new BorderStylePanel(this.options, this, allSelected ? 0 : 1);
            markerPatternTab.setOpaque(false);
            tabs.add("图案", markerPatternTab);
        }
        dataLabelTab = new DataLabelPanel(this, this.options);
        tabs.add("数据标志", dataLabelTab);
        // The series-order tab appears only when a series is edited and the chart type is not 3.
        if (isSeries && axisType != 3) {
            seriesOrderTab = new SeriesOrderPanel(this, seriesIndex, this.options, previewPanel);
            seriesOrderTab.setOpaque(false);
            tabs.add("系列次序", seriesOrderTab);
        }
        // This tab and secondaryOptionsTab share a title but exclude each other: type 3 with
        // subtype 2 or 5 gets only the second, other type 3 subtypes only this one, so at most one
        // of them exists.
        if (axisType == 0 || axisType == 1 ||
            axisType == 6 || axisType == 12 || axisType == 11 || axisType == 10 ||
            (axisType == 3 && (subType != 2 && subType != 5))) {
            this.optionsTab = new SpacingSettingsPanel(this, this.options, previewPanel);
            this.optionsTab.setOpaque(false);
            tabs.add("选项", this.optionsTab);
        }

        // The axis tab appears only for one series, not all, and not for chart type 8.
        if (!allSelected && isSeries && axisType != 8) {
            axisTab = new SeriesAxisPanel(this, this.options, previewPanel);
            tabs.add(ChartWizardText.axisLabels[0], axisTab);
        }
        if (axisType == 3 && (subType == 2 || subType == 5)) {
            secondaryOptionsTab = new SeriesSplitPanel(this, this.options, previewPanel);
            secondaryOptionsTab.setOpaque(false);
            tabs.add("选项", secondaryOptionsTab);
        }
        // The number of tabs differs between chart types, so a stored index can be out of range.
        if (lastTabIndex >= tabs.getTabCount()) lastTabIndex = 0;
        tabs.setBounds(0, 0, 400, 390);
        tabs.setSelectedIndex(lastTabIndex);
        // The shared preview lives in whichever tab is shown first
        if (tabs.getSelectedComponent() == optionsTab) {
            optionsTab.getContainer().removeAll();
            optionsTab.getContainer().add(previewPanel);
        } else if (tabs.getSelectedComponent() == secondaryOptionsTab) {
            secondaryOptionsTab.getWizardPanel().removeAll();
            secondaryOptionsTab.getWizardPanel().add(previewPanel);
        } else if (tabs.getSelectedComponent() == seriesOrderTab) {
            seriesOrderTab.getContainer().removeAll();
            seriesOrderTab.getContainer().add(previewPanel);
        } else if (tabs.getSelectedComponent() == axisTab) {
            axisTab.getWizardPanel().removeAll();
            axisTab.getWizardPanel().add(previewPanel);
        }
        // Attached after the first selection, so setSelectedIndex above does not run stateChanged.
        tabs.addChangeListener(this);
        contentPanel.add(tabs);
        defaultButton = new PushButton("确定", contentPanel, 245, 398, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, 326, defaultButton.getY(), this);
        // The window height is the buttons' y plus 22.
        savedLayout = init(savedLayout, 400, defaultButton.getY() + 22);
    }

    /**
     * Only events from the OK button are handled here.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(defaultButton)) {
            // If either options tab rejects its input the dialog stays open and neither confirmed
            // nor lastTabIndex changes.
            if ((optionsTab != null && !optionsTab.applyValues())
                    || (secondaryOptionsTab != null && !secondaryOptionsTab.validateAndApply())) return;
            lastTabIndex = tabs.getSelectedIndex();
            confirmed = true;
            close();
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Read this before extraAction, which clears dataLabelTab.
     */
    public int getValueFlags() {
        return dataLabelTab.getValueFlags();
    }

    /**
     * The event source replaces the tabs field.
     */
    public void stateChanged(ChangeEvent e) {
        tabs = (TabbedPane) e.getSource();
        // Leaving an options tab with invalid input switches back to it
        if ((optionsTab != null && tabs.getSelectedComponent() != optionsTab)
                || (secondaryOptionsTab != null && tabs.getSelectedComponent() != secondaryOptionsTab)) {
            // Switching back fires stateChanged again; then the options tab is selected and the
            // other options tab does not exist, so the else branch moves the preview into it.
            if (optionsTab != null && !optionsTab.applyValues()) {
                tabs.setSelectedComponent(optionsTab);
            } else if (secondaryOptionsTab != null && !secondaryOptionsTab.validateAndApply()) {
                tabs.setSelectedComponent(secondaryOptionsTab);
            } else {
                // The series-order tab is refreshed every time it is shown, before the preview is
                // put into it.
                if (tabs.getSelectedComponent() == seriesOrderTab) {
                    seriesOrderTab.refresh();
                    MultiLineTextPanel temp1 = seriesOrderTab.getContainer();
                    temp1.removeAll();
                    temp1.add(previewPanel);
                } else if (tabs.getSelectedComponent() == axisTab) {
                    MultiLineTextPanel temp2 = axisTab.getWizardPanel();
                    temp2.removeAll();
                    temp2.add(previewPanel);
                }
            }
        } else {
            if (tabs.getSelectedComponent() == optionsTab) {
                MultiLineTextPanel temp1 = optionsTab.getContainer();
                temp1.removeAll();
                temp1.add(previewPanel);
            } else if (tabs.getSelectedComponent() == secondaryOptionsTab) {
                MultiLineTextPanel temp1 = secondaryOptionsTab.getWizardPanel();
                temp1.removeAll();
                temp1.add(previewPanel);
            } else if (tabs.getSelectedComponent() == seriesOrderTab) {
                seriesOrderTab.refresh();
                MultiLineTextPanel temp1 = seriesOrderTab.getContainer();
                temp1.removeAll();
                temp1.add(previewPanel);
            } else if (tabs.getSelectedComponent() == axisTab) {
                MultiLineTextPanel temp2 = axisTab.getWizardPanel();
                temp2.removeAll();
                temp2.add(previewPanel);
            }
        }
        // After the preview moves, cell attributes are reapplied to the preview chart's document
        // and the chart is repainted.
        CellAttributeUtil.applyAttributes(previewPanel.getChart().document, previewPanel.getChart().chartId, true);
        previewPanel.getChart().repaint();
    }

    @Override
    public void extraAction() {
        if (patternTab != null) {
            patternTab.dispose();
            patternTab = null;
        }
        if (seriesOrderTab != null) {
            seriesOrderTab.dispose();
            seriesOrderTab = null;
        }
        if (axisTab != null) {
            axisTab.dispose();
            axisTab = null;
        }
        if (secondaryOptionsTab != null) {
            secondaryOptionsTab.release();
            secondaryOptionsTab = null;
        }
        if (markerPatternTab != null) {
            markerPatternTab.release();
            markerPatternTab = null;
        }
        if (dataLabelTab != null) {
            dataLabelTab.release();
            dataLabelTab = null;
        }
        if (optionsTab != null) {
            optionsTab.dispose();
            optionsTab = null;
        }
        tabs = null;
        options = null;
        if (previewPanel != null) {
            previewPanel.releaseChart();
            previewPanel = null;
        }
    }

    public ChartControl getPreviewChart() {
        return previewPanel.getChart();
    }
}
