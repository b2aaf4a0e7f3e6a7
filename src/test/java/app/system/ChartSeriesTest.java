package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;


import org.junit.Test;

import app.chart.axis.ObjectStyle;
import app.chart.axis.SeriesFormatDialog;
import emo.chart.control.ChartControl;

/** Job 18: the series / data labels format dialog and the axis format dialog write to the chart. */
public class ChartSeriesTest {

    /**
     * A chart's first series selected, Format data series (chart command 792, part 5): border "none" and
     * the value labels, OK: the series keeps them, and the dialog opened again shows them.
     */
    @Test
    public void seriesFormatAppliesToSeries() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = Program.selectedChart(app);
        onEdt(() -> control.setSelectedIndex(1 << 16)); // as a click on the first series selects it
        Program.chartCommand(app, 5);
        SeriesFormatDialog dialog = Program.window(SeriesFormatDialog.class);
        Program.click(dialog, "无(N)");
        Program.click(dialog, "数值(V)");
        Program.click(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            ObjectStyle series = new ObjectStyle(control.book, control.chartId, 0);
            series.load();
            assertEquals(1, series.getBorderMode());
            assertEquals(4, series.getLabelFlags() & 4);
        });
        onEdt(() -> control.setSelectedIndex(1 << 16)); // the chart drawn again: the series clicked again
        Program.chartCommand(app, 5);
        SeriesFormatDialog again = Program.window(SeriesFormatDialog.class);
        onEdt(() -> {
            assertTrue(Program.button(again, "无(N)").isSelected());
            assertTrue(Program.button(again, "数值(V)").isSelected());
        });
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
