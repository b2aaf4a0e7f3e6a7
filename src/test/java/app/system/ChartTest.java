package app.system;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.editor2.SheetView;
import app.sheet.cellvalue.ChartContent;
import emo.chart.dialog.wizard.ChartWizardDialog;
import emo.interfaces.graphics.ISolidObject;

/** Job 18: Insert > Chart puts a chart of the selected range on the sheet. */
public class ChartTest {

    @Test
    public void chartWizardInsertsChart() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "1", "2", "3"));
        ChartWizardDialog dialog = Program.open(app, 120, ChartWizardDialog.class);
        Program.click(dialog, "完成(F)");
        Program.closed(dialog);
        onEdt(() -> {
            ISolidObject[] objects = ((app.comment.CellExtension) sheet.getShapeLayer()).getCurrentObjects();
            assertNotNull("no object on the sheet", objects);
            assertTrue("no chart object on the sheet", objects.length == 1 && objects[0].getDataByPointer() instanceof ChartContent);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
