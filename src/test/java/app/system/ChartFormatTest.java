package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;


import org.junit.Test;

import app.chart.axis.CachedStyle;
import app.chart.axis.ChartAreaAttributes;
import app.chart.axis.ChartAreaFormatDialog;
import app.chart.axis.GridFormatDialog;
import app.chart.axis.HeaderStyle;
import app.chart.axis.LegendFormatDialog;
import app.chart.format.dialog.PlotAreaDialog;
import app.chart.wizard.text.ChartWizardText;
import app.font.dialog.FontFormatPanel;
import app.editor2.SheetView;
import app.sheet.cellvalue.ChartContent;
import app.ui.ColorChooserButton;
import emo.chart.control.ChartControl;
import emo.chart.dialog.wizard.ChartWizardDialog;
import emo.chart.dialog.wizard.LimitedTextField;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;

/** Job 18: the chart wizard's chart sheet and chart-in-cell finishes, and chart format dialogs. */
public class ChartFormatTest {

    /**
     * Insert > Chart, step 4 "as a new sheet" named 图表1, Finish: the book shows the new chart sheet with
     * the chart; Format plot area (chart command 792, part 1) there: border "none", OK; its chart keeps it.
     */
    @Test
    public void chartWizardMakesChartSheet() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        ChartWizardDialog wizard = locationStep(app);
        Program.click(wizard, "作为新的工作表");
        onEdt(() -> Program.all(wizard, LimitedTextField.class).get(0).setText("图表1"));
        Program.click(wizard, "完成(F)");
        Program.closed(wizard);
        ChartControl[] chart = new ChartControl[1];
        onEdt(() -> {
            Sheet chartSheet = sheet.getWorkbook().getActiveSheet();
            assertEquals("图表1", chartSheet.getName());
            assertTrue(chartSheet.isChartSheet());
            chart[0] = ((ChartContent) sheet.getWorkbook().getChartData(chartSheet.getIndex())).getChart();
        });
        Program.chartCommand(app, 1);
        PlotAreaDialog dialog = Program.window(PlotAreaDialog.class);
        Program.click(dialog, "无(N)");
        Program.ok(dialog);
        onEdt(() -> assertEquals(1, new HeaderStyle(chart[0].book, chart[0].chartId).getBorderMode()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Insert > Chart, step 4 "in a cell of the sheet" (the active cell offered), Finish: the chart is the cell's object,
     * and the cell shows it on screen (its plot area's frame and axis labels).
     */
    @Test
    public void chartWizardPutsChartInCell() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        ChartWizardDialog wizard = locationStep(app);
        Program.click(wizard, "作为工作表单元格中的对象");
        Program.click(wizard, "完成(F)");
        Program.closed(wizard);
        onEdt(() -> assertTrue(sheet.getWorkbook().getCellObject(sheet.getId(), sheet.getActiveRow(), sheet.getActiveColumn())
                instanceof ChartContent));
        onEdt(() -> ((SheetView) app.getCurrentPage()).paintImmediately(((SheetView) app.getCurrentPage()).getVisibleRect()));
        assertTrue(Program.darkPixelsOnScreen(app, sheet.getActiveRow(), sheet.getActiveColumn()) > 100);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A chart on the sheet selected, Format chart area (chart command 792, part 0): border "none", round
     * corners and the yellow of the area's colours, OK: the chart keeps them and is painted yellow.
     */
    @Test
    public void chartAreaFormatAppliesToChart() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = selectedChart(app);
        Program.chartCommand(app, 0);
        ChartAreaFormatDialog dialog = Program.window(ChartAreaFormatDialog.class);
        Program.click(dialog, "无(N)");
        Program.click(dialog, "圆角(R)");
        onEdt(() -> {
            for (javax.swing.JButton swatch : Program.all(dialog, javax.swing.JButton.class)) {
                if (java.awt.Color.yellow.equals(swatch.getBackground())) {
                    swatch.doClick();
                    break;
                }
            }
        });
        Program.ok(dialog);
        onEdt(() -> {
            ChartAreaAttributes area = new ChartAreaAttributes(control.book, control.chartId);
            assertEquals(1, area.getBorderMode());
            assertTrue(area.isRoundCorners());
            assertEquals(java.awt.Color.yellow.getRGB(), painted(control).getRGB(1, 1));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A chart of columns selected, Format > Chart > Chart type (chart command 797, item 1), 折线图, OK: the
     * chart is a line chart and is painted as one (a line's few pixels of the series colour, not bars).
     */
    @Test
    public void chartTypeDialogMakesLineChart() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = selectedChart(app);
        int[] columns = new int[1];
        onEdt(() -> columns[0] = seriesPixels(painted(control)));
        javax.swing.SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(797)).perform(-1, -1, null, null, 1, 0));
        ChartWizardDialog dialog = Program.window(ChartWizardDialog.class);
        onEdt(() -> {
            javax.swing.JList<?> types = Program.all(dialog, javax.swing.JList.class).get(0);
            assertEquals("折线图", String.valueOf(types.getModel().getElementAt(2)));
            types.setSelectedIndex(2);
        });
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(2, control.getChartType());
            int line = seriesPixels(painted(control));
            assertTrue(columns[0] + " pixels of columns, " + line + " of the line", line > 0 && line * 5 < columns[0]);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Format > 图表 > 图例格式... (chart command 792, part 2) on a chart whose legend is at the right: the yellow
     * of its 图案 tab's area colours, its 图例显示位置 tab, 底部, OK: the chart's legend is painted yellow below the
     * plot area, not at its right; opened again and 取消, it stays yellow.
     */
    @Test
    public void legendFormatMovesLegend() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = selectedChart(app);
        onEdt(() -> assertTrue(seriesPixels(painted(control).getSubimage(control.getWidth() - 60, 0, 60, control.getHeight())) > 0));
        Program.chartCommand(app, 2);
        LegendFormatDialog dialog = Program.window(LegendFormatDialog.class);
        onEdt(() -> Program.all(dialog, javax.swing.JButton.class).stream()
                .filter(swatch -> java.awt.Color.yellow.equals(swatch.getBackground())).findFirst().get().doClick());
        Program.click(dialog, ChartWizardText.legendLabels[3].trim());
        Program.ok(dialog);
        onEdt(() -> {
            java.awt.image.BufferedImage image = painted(control);
            assertEquals(0, seriesPixels(image.getSubimage(image.getWidth() - 60, 0, 60, image.getHeight())));
            assertTrue(seriesPixels(image.getSubimage(0, image.getHeight() - 20, image.getWidth(), 20)) > 0);
            assertTrue(pixels(image.getSubimage(0, image.getHeight() - 20, image.getWidth(), 20), 0xffff00) > 0);
        });
        Program.chartCommand(app, 2);
        LegendFormatDialog again = Program.window(LegendFormatDialog.class);
        onEdt(() -> again.altButton.doClick());
        Program.closed(again);
        onEdt(() -> assertTrue(pixels(painted(control), 0xffff00) > 0));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Format > 图表 > 图例格式..., its 字体 tab, 加粗 chosen in 字形, OK: the legend's name is painted in the bold
     * font (more dark pixels at the right, where the legend is).
     */
    @Test
    public void legendFontIsDrawn() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = selectedChart(app);
        int[] plain = new int[1];
        onEdt(() -> plain[0] = darkPixels(painted(control)));
        Program.chartCommand(app, 2);
        LegendFormatDialog dialog = Program.window(LegendFormatDialog.class);
        onEdt(() -> {
            javax.swing.JTabbedPane tabs = Program.all(dialog, javax.swing.JTabbedPane.class).get(0);
            tabs.setSelectedIndex(tabs.indexOfTab("字体"));
            for (javax.swing.JList list : Program.all(dialog, javax.swing.JList.class)) {
                if ("加粗".equals(list.getModel().getSize() > 1 ? String.valueOf(list.getModel().getElementAt(1)) : null)) {
                    list.setSelectedIndex(1); // as a click on 加粗 does
                }
            }
        });
        Program.ok(dialog);
        onEdt(() -> {
            int bold = darkPixels(painted(control));
            assertTrue(plain[0] + " dark pixels of the plain legend, " + bold + " of the bold one", bold > plain[0]);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Format > 图表 > 图例格式..., its 字体 tab, 字号 20 and 字体颜色 red, OK: the legend's name is painted red and
     * taller than the plain one; opened again, the tab shows 20 and red, and 取消 leaves the legend as it is.
     */
    @Test
    public void legendFontSizeAndColourAreDrawn() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = selectedChart(app);
        int[] plain = new int[1];
        onEdt(() -> plain[0] = legendRows(painted(control), 0x000000));
        Program.chartCommand(app, 2);
        LegendFormatDialog dialog = Program.window(LegendFormatDialog.class);
        onEdt(() -> {
            javax.swing.JTabbedPane tabs = Program.all(dialog, javax.swing.JTabbedPane.class).get(0);
            tabs.setSelectedIndex(tabs.indexOfTab("字体"));
            FontFormatPanel font = Program.all(dialog, FontFormatPanel.class).get(0);
            Program.field(font, "字号").setText("20");
            ColorChooserButton colour = Program.all(font, ColorChooserButton.class).get(0);
            colour.setColor(java.awt.Color.red); // as a click on red in its palette
            for (java.awt.event.ActionListener l : colour.getActionListeners()) {
                l.actionPerformed(new java.awt.event.ActionEvent(colour, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        Program.ok(dialog);
        int[] red = new int[1];
        onEdt(() -> {
            red[0] = legendRows(painted(control), 0xff0000);
            assertTrue(plain[0] + " rows of the plain legend's text, " + red[0] + " of the red one", red[0] > plain[0] + 3);
        });
        Program.chartCommand(app, 2);
        LegendFormatDialog again = Program.window(LegendFormatDialog.class);
        onEdt(() -> {
            FontFormatPanel font = Program.all(again, FontFormatPanel.class).get(0);
            assertEquals("20", Program.field(font, "字号").getText());
            assertEquals(java.awt.Color.red, Program.all(font, ColorChooserButton.class).get(0).getDisplayColor());
            again.altButton.doClick();
        });
        Program.closed(again);
        onEdt(() -> assertEquals(red[0], legendRows(painted(control), 0xff0000)));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The rows of the legend's area (the chart's right 60 pixels) that hold pixels of the colour: the height its text takes. */
    private static int legendRows(java.awt.image.BufferedImage image, int rgb) {
        return pixels(image.getSubimage(image.getWidth() - 60, 0, 60, image.getHeight()), rgb) == 0 ? 0
                : (int) java.util.stream.IntStream.range(0, image.getHeight())
                        .filter(y -> pixels(image.getSubimage(image.getWidth() - 60, y, 60, 1), rgb) > 0).count();
    }

    /** The black pixels at the right of the chart, where its legend's text is. */
    private static int darkPixels(java.awt.image.BufferedImage image) {
        int count = 0;
        for (int x = image.getWidth() - 60; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                count += (image.getRGB(x, y) & 0xffffff) == 0 ? 1 : 0;
            }
        }
        return count;
    }

    /** The chart as its painter draws it. */
    private static java.awt.image.BufferedImage painted(ChartControl control) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(control.getWidth(), control.getHeight(), 1);
        control.paint(image.getGraphics());
        return image;
    }

    /** The pixels of the first series' colour. */
    private static int seriesPixels(java.awt.image.BufferedImage image) {
        return pixels(image, 0x4f81bd);
    }

    /** The pixels of the colour. */
    private static int pixels(java.awt.image.BufferedImage image, int rgb) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                count += (image.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
            }
        }
        return count;
    }

    /** The chart's category gridlines selected, Format gridlines (chart command 792, part 4): a custom line, OK. */
    @Test
    public void gridlineFormatAppliesToChart() throws Exception {
        AppSystem app = Program.start();
        ChartControl control = selectedChart(app);
        onEdt(() -> control.setSelectedPart(11)); // as a click on the category gridlines selects them
        Program.chartCommand(app, 4);
        GridFormatDialog dialog = Program.window(GridFormatDialog.class);
        Program.click(dialog, "自定义");
        Program.ok(dialog);
        onEdt(() -> assertEquals(2, new CachedStyle(control.book, control.chartId, 0, true).getMode()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Three numbers typed on the active sheet, Insert > Chart, Next to the wizard's step 4 (where the chart goes). */
    private static ChartWizardDialog locationStep(AppSystem app) throws Exception {
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "1", "2", "3"));
        ChartWizardDialog wizard = Program.open(app, 120, ChartWizardDialog.class);
        for (int i = 0; i < 3; i++) {
            Program.click(wizard, "下一步");
        }
        return wizard;
    }

    /** A new sheet with a chart of three numbers put on it by the chart wizard, the chart selected (as a click selects it). */
    private static ChartControl selectedChart(AppSystem app) throws Exception {
        Sheet sheet = Program.newSheet(app);
        ChartWizardDialog wizard = locationStep(app);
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
}
