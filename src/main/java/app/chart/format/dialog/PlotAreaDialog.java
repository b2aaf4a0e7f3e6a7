package app.chart.format.dialog;

import app.chart.axis.ChartFormatDialog;
import app.chart.axis.HeaderStyle;

import java.awt.Frame;

/**
 * The format dialog of the plot area (and of the walls and floor of a 3-D chart: the part
 * selected): the chart format dialog over the plot's format model.
 */
public class PlotAreaDialog extends ChartFormatDialog {

    private static final long serialVersionUID = 1L;

    public PlotAreaDialog(Frame owner, HeaderStyle model, int part) {
        super(owner, model, part);
    }
}
