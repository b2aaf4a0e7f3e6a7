/*
 * Checks three things about the chart wizard: that it puts a chart on the sheet, how it splits a
 * typed range into series, and that the active document and the count of open documents stay
 * unchanged when a chart template exists. Each test follows the same path: start the app, make a
 * new sheet, type or copy data, open the wizard with command 120, click 完成(F), and wait for the
 * dialog to close. The sheet and chart are then checked inside onEdt, and the test closes the
 * active document.
 */
package app.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;

import org.junit.Test;

import app.dialog3.FileCopier;
import app.editor2.SheetView;
import app.sheet.cellvalue.DataAccess;
import app.sheet.cellvalue.ChartContent;
import emo.chart.control.ChartControl;
import emo.chart.dialog.wizard.ChartWizardDialog;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;

/** Job 18: Insert > Chart puts a chart of the selected range on the sheet. */
public class ChartTest {

    @Test
    public void chartWizardInsertsChart() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        // The cells are typed before command 120 opens the wizard, because the wizard charts the
        // sheet's range as it stands at that point.
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "1", "2", "3"));
        ChartWizardDialog dialog = Program.open(app, 120, ChartWizardDialog.class);
        Program.click(dialog, "完成(F)");
        Program.closed(dialog);
        onEdt(() -> {
            ISolidObject[] objects = ((app.comment.CellExtension) sheet.getShapeLayer()).getCurrentObjects();
            assertNotNull("no object on the sheet", objects);
            // Exactly one object is expected, and its data must be a ChartContent. A second
            // object, or an object of another kind, fails the test.
            assertTrue("no chart object on the sheet", objects.length == 1 && objects[0].getDataByPointer() instanceof ChartContent);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A range whose first row names the series over their numbers: Finish charts each column as a series. */
    @Test
    public void headerRowNamesEachColumnsSeries() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        // The header row holds text and the three rows below hold numbers. So Finish should give
        // two series: {1,2,3} from the East column and {4,5,6} from the West column.
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"East", "West"}, {"1", "4"}, {"2", "5"}, {"3", "6"}}));
        ChartWizardDialog dialog = Program.open(app, 120, ChartWizardDialog.class);
        Program.click(dialog, "完成(F)");
        Program.closed(dialog);
        onEdt(() -> {
            ISolidObject object = ((app.comment.CellExtension) sheet.getShapeLayer()).getCurrentObjects()[0];
            ChartControl chart = ((ChartContent) object.getDataByPointer()).getChart();
            assertEquals("series of the chart", 2, chart.getSeriesCount());
            // A delta of 0 makes the comparison exact.
            assertArrayEquals(new double[] {1, 2, 3}, chart.getSeriesValues(0), 0);
            assertArrayEquals(new double[] {4, 5, 6}, chart.getSeriesValues(1), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A chart template kept in the templates folder: Insert > Chart, Finish: the open documents and the active one stay as they were. */
    @Test
    public void wizardLeavesTemplatesClosed() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        // mkdirs creates the templates folder if it is missing, so that writeFile has somewhere to
        // write test.ect.
        File template = new File(DataAccess.getTemplateFolder(), "test.ect");
        template.getParentFile().mkdirs();
        AppDocument doc = app.getDoorManager().getActiveDocument();
        // The document count and the active document are taken before the wizard runs. The checks
        // after Finish compare against these values.
        int open = app.getDoorManager().getDocuments().size();
        try {
            onEdt(() -> assertTrue(FileCopier.writeFile(doc, template.getPath())));
            ChartWizardDialog dialog = Program.open(app, 120, ChartWizardDialog.class);
            Program.click(dialog, "完成(F)");
            Program.closed(dialog);
            onEdt(() -> {
                assertEquals("open documents", open, app.getDoorManager().getDocuments().size());
                assertSame(doc, app.getDoorManager().getActiveDocument());
            });
        } finally {
            // The template is deleted in finally, so it is removed even when an assertion fails.
            template.delete();
        }
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
