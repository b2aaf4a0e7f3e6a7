/*
 * Keeps chart-related toolbars and the chart selection helper in step with the active chart.
 * updateToolbar looks up the active chart on every call and refreshes the toolbar for either the
 * selected chart element or the whole chart. It then selects or clears that chart through
 * ChartSelectionHelper. The other methods each delegate a single call.
 */
package app.chart;

import app.text.event.DocumentChangeListener;
import app.sheet.cellvalue.CellValues;

import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;
import emo.chart.control.ChartLayoutHelper;
import emo.chart.control.ChartSelectionHelper;
import emo.doors.AppDocument;
import emo.interfaces.graphics.IToolbarInfo;
import app.system.AppSystem;

/**
 * 图表工具栏处理器
 * 根据当前图表的选中状态更新相关工具栏
 */
public class ChartToolbarHandler {
    private AppSystem appContext;
    /**
     * Last chart found by updateToolbar; it is overwritten on each call and may be null.
     */
    private ChartControl chart;

    public ChartToolbarHandler(AppSystem appContext) {
        this.appContext = appContext;
    }

    public void updateToolbar(IToolbarInfo info) {
        chart = ChartEditHelper.getActiveChart(appContext, false);
        // A missing or disabled chart leaves both the toolbar and the selection untouched.
        if (chart != null && !chart.isDisabled()) {
            if (!info.isInGroup()) {
                // A negative selected index means no element is picked, so the whole chart drives
                // the toolbar.
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    ChartLayoutHelper.updateToolbarForElement(appContext, chart,
                            ChartLayoutHelper.getElement(chart, chart.getSelectedIndex(), chart.getSubSelection()));
                } else {
                    ChartLayoutHelper.updateToolbarForChart(appContext, chart);
                }

                if (this.appContext.getShapeMediator().isObjectSelect() || this.appContext.getActionRouter().editing) {
                    ChartSelectionHelper.getInstance(appContext).clear();
                } else {
                    ChartSelectionHelper.getInstance(appContext).select(chart);
                }

            } else {
                // Inside a group the toolbar is reset with a null chart and any chart selection is
                // dropped.
                ChartLayoutHelper.updateToolbarForChart(appContext, null);
                ChartSelectionHelper.getInstance(appContext).clear();
            }
        }
    }

    public void clearSelection() {
        ChartSelectionHelper.getInstance(this.appContext).clear();
    }

    public boolean canExecute() {
        return ChartEditHelper.isChartActive(appContext);
    }

    public void handleEvent(AppDocument d) {
        CellValues.clearTransientFlags(d);
    }
}
