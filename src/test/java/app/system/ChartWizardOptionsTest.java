package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import app.editor2.SheetView;
import emo.chart.dialog.wizard.ChartWizardDialog;
import emo.interfaces.graphics.ISolidObject;

/** The chart wizard's options step (job 18) for a column chart of two series, and the chart it puts on the sheet. */
public class ChartWizardOptionsTest {

    /**
     * Step 3 offers every tab of a column chart and takes an axis title; after Finish the chart shows
     * on the screen at once, with its value axis title.
     */
    @Test
    public void columnChartOfTwoSeries() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"1", "4"}, {"2", "5"}, {"3", "6"}}));
        ChartWizardDialog wizard = Program.open(app, 120, ChartWizardDialog.class);
        Program.click(wizard, "下一步");
        Program.click(wizard, "下一步");
        Thread.sleep(200);
        List<JTextComponent> fields = new java.util.ArrayList<>();
        onEdt(() -> {
            JTabbedPane tabs = Program.all(wizard, JTabbedPane.class).get(0);
            assertEquals(6, tabs.getTabCount());
            assertEquals("坐标轴", tabs.getTitleAt(1));
            // the titles page: chart title, category (X) axis, value (Y) axis
            fields.addAll(Program.all(wizard, JTextComponent.class).subList(0, 3));
        });
        // the value (Y) axis title typed: the page takes it after a pause in the typing (its timer)
        onEdt(() -> {
            JTextComponent value = fields.get(2);
            assertTrue("the category axis title is disabled", fields.get(1).isEnabled());
            assertTrue("the value axis title is disabled", value.isEnabled());
            value.setText("Units");
            value.dispatchEvent(new KeyEvent(value, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_S, 's'));
        });
        Thread.sleep(2500);
        Program.click(wizard, "完成(F)");
        Program.closed(wizard);
        Thread.sleep(500);
        Rectangle[] at = new Rectangle[1];
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            ISolidObject chart = ((app.comment.CellExtension) sheet.getShapeLayer()).getCurrentObjects()[0];
            Point origin = view.getShapeView().getLocationOnScreen();
            at[0] = new Rectangle(origin.x + (int) chart.getX(), origin.y + (int) chart.getY(), (int) chart.getWidth(),
                    (int) chart.getHeight());
        });
        BufferedImage screen = new java.awt.Robot().createScreenCapture(at[0]);
        int red = 0, title = 0;
        for (int x = 0; x < screen.getWidth(); x++) {
            for (int y = 0; y < screen.getHeight(); y++) {
                int rgb = screen.getRGB(x, y);
                // the second series' columns are red; the value axis title is dark text left of the axis labels
                red += (rgb >> 16 & 0xff) - (rgb & 0xff) > 60 ? 1 : 0;
                title += x > 3 && x < 20 && y > 3 && y < screen.getHeight() - 3 && (rgb & 0xffffff) < 0x404040 ? 1 : 0;
            }
        }
        assertTrue("the chart does not show on the screen", red > 100);
        assertTrue("no value axis title", title > 10);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
