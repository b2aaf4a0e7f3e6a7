/*
 * Modal dialog with one pattern tab for a legend item's marker or fill. It picks the panel from
 * the chart type and subtype held by the source. OK only sets the confirmed flag and closes; this
 * class copies no values itself.
 */
package app.chart.axis;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 图例项标记对话框
 * 用于设置图例项的图案或标记样式
 */
public class LegendItemMarkerDialog extends KeyNavDialog implements ActionListener {
    boolean confirmed;
    private BorderStylePanel patternPanel;
    private TickLinePanel markerPanel;
    private TabbedPane tabPane;
    private static int lastPosition;
    /**
     * Source is cast to TextAttributes in the constructor; a source of another type throws
     * ClassCastException.
     */
    private TextAttributes chartItem;

    public LegendItemMarkerDialog(Frame frame, AxisSettingsSource source) {
        // Defaults are no auto mode, no forced marker panel and the extra flag off.
        this(frame, source, false, false, false);
    }

    public LegendItemMarkerDialog(Frame frame, AxisSettingsSource source, boolean useMarkerPanel) {
        this(frame, source, false, useMarkerPanel, false);
    }

    public LegendItemMarkerDialog(Frame frame, AxisSettingsSource source, boolean isAuto, boolean useMarkerPanel, boolean extraFlag) {
        super(frame, true);
        this.chartItem = (TextAttributes) source;
        this.initLayout(isAuto, useMarkerPanel, extraFlag);
    }

    public void initLayout(boolean isAuto, boolean useMarkerPanel, boolean extraFlag) {
        int chartType = this.chartItem.getChartType();
        int subType = this.chartItem.getSubType();
        this.setTitle("图例项标示格式");
        this.tabPane = new TabbedPane();
        if (useMarkerPanel) {
            this.markerPanel = new TickLinePanel(this, this.chartItem, 2);
            this.tabPane.add("图案", this.markerPanel);
        } else if (chartType != 2 && (chartType != 7 || subType != 1 && subType != 0) && chartType != 4 && (chartType != 9 || subType != 0 && subType != 1)) {
            // isAuto picks border panel mode 0 instead of 1.
            this.patternPanel = new BorderStylePanel(this.chartItem, this, isAuto ? 0 : 1);
            this.tabPane.add("图案", this.patternPanel);
        } else {
            this.markerPanel = new TickLinePanel(this, this.chartItem, 3, false, extraFlag);
            this.tabPane.add("图案", this.markerPanel);
        }

        // The size is fixed here with no display-mode adjustment; the buttons sit at 398, 8 below
        // the tab area.
        this.tabPane.setBounds(0, 0, 400, 390);
        this.contentPanel.add(this.tabPane);
        this.defaultButton = new PushButton("确定", this.contentPanel, 245, 398, this);
        this.defaultButton.addActionListener(this);
        this.altButton = new PushButton("取消", this.contentPanel, 326, this.defaultButton.getY(), this);
        lastPosition = this.init(lastPosition, 400, this.defaultButton.getY() + 22);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(this.defaultButton)) {
            this.confirmed = true;
            this.close();
        }
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    @Override
    public void extraAction() {
        if (this.markerPanel != null) {
            this.markerPanel.dispose();
        }
    }
}
