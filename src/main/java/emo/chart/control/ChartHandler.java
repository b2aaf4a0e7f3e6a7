package emo.chart.control;

import app.render.cell.CellPainter;
import app.system.AppSystem;

/** The painter of a cell holding a chart (ChartContent), cached once per kind by SheetLayoutUtils. */
public class ChartHandler extends CellPainter {

    public ChartHandler(AppSystem system) {
        super(system);
    }
}
