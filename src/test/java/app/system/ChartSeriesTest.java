package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.chart.axis.ObjectStyle;
import app.chart.axis.SeriesFormatDialog;
import app.editor2.SheetView;
import app.sheet.cellvalue.ChartContent;
import emo.chart.control.ChartControl;
import emo.chart.dialog.wizard.ChartWizardDialog;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;

/** Job 18: the series / data labels format dialog and the axis format dialog write to the chart. */
public class ChartSeriesTest {

    /**
     * A chart's first series selected, Format data series (chart command 792, part 5): border "none" and
     * the value labels, OK: the series keeps them, and the dialog opened again shows them.
     */
    @Test
    public void seriesFormatAppliesToSeries() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = selectedChart(app);
        onEdt(() -> control.setSelectedIndex(1 << 16)); // as a click on the first series selects it
        chartCommand(app, 5);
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
        chartCommand(app, 5);
        SeriesFormatDialog again = Program.window(SeriesFormatDialog.class);
        onEdt(() -> {
            assertTrue(Program.button(again, "无(N)").isSelected());
            assertTrue(Program.button(again, "数值(V)").isSelected());
        });
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A new sheet with a chart of three numbers put on it by the chart wizard, the chart selected (as a click selects it). */
    private static ChartControl selectedChart(AppSystem app) throws Exception {
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "1", "2", "3"));
        Program.command(app, 120);
        ChartWizardDialog wizard = Program.window(ChartWizardDialog.class);
        Program.click(wizard, "完成(F)");
        Program.closed(wizard);
        ChartControl[] chart = new ChartControl[1];
        onEdt(() -> {
            ISolidObject object = ((app.comment.CellExtension) sheet.getShapeLayer()).getCurrentObjects()[0];
            ((SheetView) app.getCurrentPage()).getEditorView().select(object, false);
            chart[0] = ((ChartContent) object.getDataByPointer()).getChart();
        });
        return chart[0];
    }

    /** The chart menu's item of command 792 for the part (its group index), as the menu button passes it. */
    private static void chartCommand(AppSystem app, int part) {
        SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(792)).perform(-1, -1, null, null, part, 0));
    }
}
