package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;

import org.junit.Test;

import app.chart.ui.font.CellFontDialog;
import app.editor2.SheetView;
import app.stats.analysis.VarianceAnalysisDialog;
import app.stats.analysis.VarianceDialog;
import emo.ss.dialog.format.FormatCellsDialog;
import emo.ss1.Sheet;

/** The text a cell shows (jobs 8, 9, 19): its value as its number format gives it, on the screen and in the formula bar. */
public class CellTextTest {

    /** Format > Cells, number page, "yyyy-m-d" on 45000: the cell shows 2023-3-15, and so does the formula bar. */
    @Test
    public void numberFormatShows() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "45000"));
        FormatCellsDialog dialog = Program.open(app, 141, FormatCellsDialog.class);
        onEdt(() -> Program.all(dialog, JTextField.class).get(1).setText("yyyy-m-d"));
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(inkWidth(view, "2023-3-15"), inkWidth(view, 0, 0), 1);
            // back on A1 the bar shows the date too (typing it gives 45000 again)
            Program.key(view, KeyEvent.VK_DOWN, 0);
            Program.key(view, KeyEvent.VK_UP, 0);
            assertEquals("2023-3-15", view.getInputBar().formulaField.getText());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * '123 typed in A1 is a number stored as text: back on A1 its smart tag shows beside it; the tag's
     * button, then 转换为数字 in its menu: A1 holds the number 123 and the tag is gone.
     */
    @Test
    public void numberAsTextConverted() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "'123"));
        onEdt(() -> {
            assertEquals("123", String.valueOf(Program.valueOf(sheet, 0, 0)));
            javax.swing.AbstractButton button = Program.button(tag(), ""); // the tag's button (an icon, no text)
            Program.mouse(button, java.awt.event.MouseEvent.MOUSE_ENTERED, 2, 2, 0); // the pointer on it shows its tip
            button.doClick();
        });
        onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                for (javax.swing.AbstractButton item : Program.all(w, javax.swing.AbstractButton.class)) {
                    if (item.isShowing() && String.valueOf(item.getText()).startsWith("转换为数字")) {
                        item.doClick();
                    }
                }
            }
        });
        onEdt(() -> {
            assertEquals(123.0, ((Number) Program.valueOf(sheet, 0, 0)).doubleValue(), 0);
            assertTrue(tag() == null);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The window of the smart tag (FormulaEditButton) that shows, null when none. */
    private static java.awt.Window tag() {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isShowing() && !Program.all(w, app.sheet.validation.FormulaEditButton.class).isEmpty()) {
                return w;
            }
        }
        return null;
    }

    /** A format command after Format > Cells keeps the number format: 5 in 0.00, then bold (Format > Font), shows 5.00. */
    @Test
    public void numberFormatStaysAfterBold() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "5"));
        FormatCellsDialog dialog = Program.open(app, 141, FormatCellsDialog.class);
        onEdt(() -> Program.all(dialog, JTextField.class).get(1).setText("0.00"));
        Program.ok(dialog);
        CellFontDialog font = Program.open(app, 138, CellFontDialog.class);
        onEdt(() -> Program.all(font, app.ui.SearchableList.class).get(0).setSelectedIndex(1));
        Program.ok(font);
        onEdt(() -> {
            assertTrue(sheet.getStyleAt(0, 0).bold);
            assertEquals(inkWidth(view, "5.00"), inkWidth(view, 0, 0), 1);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Correlation (data analysis) writes decimals: r of a column with itself (1.0) shows as 1, as
     * General gives it, and every row of the table keeps its height.
     */
    @Test
    public void correlationShowsGeneral() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeTable(view, new String[][] {{"1", "3"}, {"2", "1"}, {"3", "5"}}));
        VarianceDialog picker = Program.open(app, 659, VarianceDialog.class);
        onEdt(() -> Program.all(picker, app.ui.SearchableList.class).get(0).setSelectedIndex(3));
        Program.clickLater(picker, "确定");
        VarianceAnalysisDialog dialog = Program.window(VarianceAnalysisDialog.class);
        Program.click(dialog, "输出区域");
        onEdt(() -> Program.all(dialog, app.ui.FormulaField.class).get(1).setText("D1"));
        Program.clickLater(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            assertEquals(1.0, Program.valueOf(sheet, 1, 4));
            assertEquals(inkWidth(view, "1"), inkWidth(view, 1, 4), 1);
            for (int row = 0; row < 3; row++) {
                assertTrue("row " + (row + 1) + " has no height", view.getCellRect(row, 4).height > 0);
            }
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The width of the dark pixels (the text) in the cell as the view paints it. */
    private static int inkWidth(SheetView view, int row, int col) {
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        Rectangle cell = view.getCellRect(row, col);
        return inkWidth(image, new Rectangle(cell.x + 3, cell.y + 3, cell.width - 6, cell.height - 6));
    }

    /** The width of the dark pixels of the text drawn in the view's font. */
    private static int inkWidth(SheetView view, String text) {
        BufferedImage image = new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 40);
        g.setColor(Color.black);
        g.setFont(view.getFont());
        g.drawString(text, 5, 30);
        g.dispose();
        return inkWidth(image, new Rectangle(0, 0, 300, 40));
    }

    private static int inkWidth(BufferedImage image, Rectangle area) {
        int left = Integer.MAX_VALUE, right = -1;
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = area.y; y < area.y + area.height; y++) {
                if ((image.getRGB(x, y) & 0xff) < 100) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        return right < 0 ? 0 : right - left + 1;
    }
}
