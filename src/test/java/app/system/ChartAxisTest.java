package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static app.system.Program.onEdt;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;


import org.junit.Test;

import app.chart.axis.ValueAxisScalePanel;
import app.chart.axis.AxisPanel;
import app.chart.axis.BorderStylePanel;
import app.chart.axis.ChartCellSettings;
import app.chart.axis.ChartElementProps;
import app.chart.axis.AxisFormatDialog;
import app.chart.axis.ChartTextFormatDialog;
import app.chart.axis.ObjectStyle;
import app.chart.axis.SeriesFormatDialog;
import app.ui.ColorChooserButton;
import app.ui.InputField;
import app.ui.TabbedPane;
import emo.chart.control.AxisGrid;
import emo.chart.control.ChartControl;

/** Job 18: the axis and title format dialogs and the series colours write to the chart. */
public class ChartAxisTest {

    /** The axis dialog's number tab, which it makes by name (DialogFactory), compiled with the test. */
    static final Class<?> NUMBER_TAB = emo.ss.dialog.format.l.class;

    /** A chart's value axis selected, Format axis (chart command 792, part 3): no line, maximum 10 (刻度), OK. */
    @Test
    public void axisFormatAppliesToAxis() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = Program.selectedChart(app);
        onEdt(() -> control.setSelectedPart(5)); // as a click on the value axis selects it
        Program.chartCommand(app, 3);
        AxisFormatDialog dialog = Program.window(AxisFormatDialog.class);
        Program.click(dialog, "无(N)"); // 图案: no axis line
        onEdt(() -> {
            Program.all(dialog, TabbedPane.class).get(0).setSelectedIndex(2); // 刻度
            Program.button(dialog, "最大值(X):").doClick(); // the automatic maximum off
            Program.all(Program.all(dialog, ValueAxisScalePanel.class).get(0), InputField.class).get(1).setText("10");
        });
        Program.click(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            ChartElementProps axis = new ChartElementProps(control.book, control.chartId, 1, control.getPlot().getValueAxis(0));
            assertEquals(1, axis.getMode());
            assertFalse(axis.isAutoMaximum());
            assertEquals(10.0, axis.getAxisMax(), 0.0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Format axis on a chart's time-scale (date) category axis, 刻度: 5 typed over 最大值's date unchecks its auto box; OK makes 5 the maximum. */
    @Test
    public void maximumTypedOnTimeAxisApplies() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = Program.selectedChart(app);
        ChartElementProps[] axis = new ChartElementProps[1];
        SwingUtilities.invokeLater(() -> { // as ChartDialogs.openSeriesFormatDialog opens it for a date axis
            AxisGrid grid = control.getPlot().getCategoryAxis(0);
            axis[0] = new ChartElementProps(control.book, control.chartId, 0, grid);
            new AxisFormatDialog(app, app.getFrame(), axis[0], false, false, null, 0, true, grid, true).show();
        });
        AxisFormatDialog dialog = Program.window(AxisFormatDialog.class);
        onEdt(() -> {
            Program.all(dialog, TabbedPane.class).get(0).setSelectedIndex(2); // 刻度
            InputField maximum = Program.all(Program.all(dialog, AxisPanel.class).get(0), InputField.class).get(1);
            maximum.selectAll();
            long time = System.currentTimeMillis();
            maximum.dispatchEvent(new KeyEvent(maximum, KeyEvent.KEY_PRESSED, time, 0, KeyEvent.VK_5, '5'));
            maximum.dispatchEvent(new KeyEvent(maximum, KeyEvent.KEY_TYPED, time, 0, KeyEvent.VK_UNDEFINED, '5'));
            maximum.dispatchEvent(new KeyEvent(maximum, KeyEvent.KEY_RELEASED, time, 0, KeyEvent.VK_5, '5'));
        });
        Program.ok(dialog);
        assertFalse(axis[0].isAutoMaximum());
        assertEquals(5.0, axis[0].getAxisMax(), 0.0);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The chart's title selected, Format chart title (chart command 792, part 6): border "none", OK. */
    @Test
    public void titleFormatAppliesToTitle() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = Program.selectedChart(app);
        onEdt(() -> control.setSelectedPart(7)); // as a click on the chart title selects it
        Program.chartCommand(app, 6);
        ChartTextFormatDialog dialog = Program.window(ChartTextFormatDialog.class);
        Program.click(dialog, "无(N)");
        Program.ok(dialog);
        onEdt(() -> assertEquals(1, new ChartCellSettings(control.book, control.chartId, 0, true, false).getBorderMode()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A chart's first series selected, Format data series (chart command 792, part 5): border colour red, OK. */
    @Test
    public void seriesBorderColourAppliesToSeriesLine() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = Program.selectedChart(app);
        onEdt(() -> control.setSelectedIndex(1 << 16)); // as a click on the first series selects it
        Program.chartCommand(app, 5);
        SeriesFormatDialog dialog = Program.window(SeriesFormatDialog.class);
        onEdt(() -> { // red picked from the border colour's palette
            ColorChooserButton colour = Program.all(Program.all(dialog, BorderStylePanel.class).get(0), ColorChooserButton.class).get(0);
            colour.setColor(Color.red);
            for (ActionListener l : colour.getActionListeners()) {
                l.actionPerformed(new ActionEvent(colour, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        Program.ok(dialog);
        onEdt(() -> {
            ObjectStyle series = new ObjectStyle(control.book, control.chartId, 0);
            series.load();
            assertEquals(Color.red, series.getColor());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
