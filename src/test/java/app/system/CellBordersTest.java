/*
 * Tests that drive Format > Cells and AutoFormat through their dialogs on a freshly started
 * program, then read back the cell style or the painted pixels. openPage opens the Format Cells
 * dialog by command and switches its tab pane to the named page. Each test changes a control on
 * the Swing event thread, confirms with Program.ok, and checks the result on the event thread
 * again. The pixel checks count a pixel as dark when its blue byte is under 100.
 */
package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.format.dialog.AutoFormatDialog;
import app.solid.image.CellStyle;
import emo.ss.dialog.format.FormatCellsDialog;
import emo.ss1.Sheet;

/** Job 9: the border and pattern pages of Format > Cells in a spreadsheet, and auto format (a text document's). */
public class CellBordersTest {

    /** Format > Cells (command 141) on the page of the title: the dialog. */
    private static FormatCellsDialog openPage(AppSystem app, String title) throws Exception {
        // Program.open returns the dialog already showing, so the tab switch below runs on a live
        // component tree.
        FormatCellsDialog dialog = Program.open(app, 141, FormatCellsDialog.class);
        onEdt(() -> {
            JTabbedPane pages = Program.all(dialog, JTabbedPane.class).get(0);
            // indexOfTab gives -1 for an unknown title, and setSelectedIndex rejects -1 with an
            // exception.
            pages.setSelectedIndex(pages.indexOfTab(title));
        });
        return dialog;
    }

    /** Border page: the line style chosen for the top side goes on the cell. */
    @Test
    public void cellBorder() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        FormatCellsDialog dialog = openPage(app, "边框");
        // The line-style combo is found as the first combo whose first item is 无. On the border
        // page that first match is the top side.
        onEdt(() -> Program.all(dialog, JComboBox.class).stream().filter(c -> "无".equals(c.getItemAt(0)))
                .findFirst().get().setSelectedItem("双线"));
        Program.ok(dialog);
        onEdt(() -> {
            CellStyle style = Program.activeStyle(app, sheet);
            assertTrue(style.topBorderSet);
            // Style code 6 is the value this double line is stored as.
            assertEquals(6, style.topBorderStyle);
        });
    }

    /** 居中 on the alignment page and a 双线 bottom border: the text is painted in the middle of its cell, the border as two lines. */
    @Test
    public void centredTextAndDoubleBorderPainted() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.type(view, "abc");
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        FormatCellsDialog dialog = openPage(app, "\u5bf9\u9f50");
        onEdt(() -> {
            Program.all(dialog, JComboBox.class).stream().filter(c -> "\u5e38\u89c4".equals(c.getItemAt(0))).findFirst().get().setSelectedIndex(2);
            JTabbedPane pages = Program.all(dialog, JTabbedPane.class).get(0);
            pages.setSelectedIndex(pages.indexOfTab("\u8fb9\u6846"));
            // skip(1) passes over the first combo starting with 无, which cellBorder uses for the
            // top side, so the second one (the bottom side, per the method's doc) gets the style.
            Program.all(dialog, JComboBox.class).stream().filter(c -> "\u65e0".equals(c.getItemAt(0))).skip(1).findFirst().get().setSelectedItem("\u53cc\u7ebf");
        });
        Program.ok(dialog);
        onEdt(() -> {
            // The cursor moves to B1 before the view is painted into the image below.
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();
            Rectangle cell = view.getCellRect(0, 0);
            // The bounds start inverted (left at the right edge, right at the left edge), so the
            // first dark pixel sets both.
            int left = cell.x + cell.width, right = cell.x;
            for (int x = cell.x + 1; x < cell.x + cell.width; x++) {
                // The scan stops 3 px above the cell's bottom so the border lines are not counted
                // as text.
                for (int y = cell.y + 1; y < cell.y + cell.height - 3; y++) {
                    if ((image.getRGB(x, y) & 0xff) < 100) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                    }
                }
            }
            // The text is centred when its left and right margins differ by at most 3 px. For
            // example, with cell.x 0, width 80 and ink from 30 to 49, the margins are 30 and 31, a
            // difference of 1, so the check passes.
            assertTrue(left + ".." + right + " in " + cell, left > cell.x + 10 && Math.abs(left - cell.x - (cell.x + cell.width - right)) <= 3);
            int mid = cell.x + cell.width / 2, bottom = cell.y + cell.height;
            // A double line shows as dark at bottom and bottom-2 with a light gap at bottom-1.
            assertTrue((image.getRGB(mid, bottom) & 0xff) < 100 && (image.getRGB(mid, bottom - 2) & 0xff) < 100
                    && (image.getRGB(mid, bottom - 1) & 0xff) > 150);
        });
    }

    /** Pattern page: the shading colour clicked goes on the cell. */
    @Test
    public void cellFill() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        FormatCellsDialog dialog = openPage(app, "图案");
        onEdt(() -> Program.all(dialog, JButton.class).stream().filter(b -> Color.red.equals(b.getBackground()))
                .findFirst().get().doClick());
        Program.ok(dialog);
        onEdt(() -> assertEquals(Color.red, Program.activeStyle(app, sheet).fillColor));
    }

    /** Format > AutoFormat (command 150) on text typed key by key (held in short runs): it takes the AutoFormat options. */
    @Test
    public void autoFormat() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        onEdt(() -> TextViewTest.type(AppLookup.getActiveView(app), "\"hi\" -- 1/2 and 3/4"));
        AutoFormatDialog dialog = Program.open(app, 150, AutoFormatDialog.class);
        Program.ok(dialog);
        // The expected text has curly quotes, an em dash, and the one-half and three-quarters
        // characters in place of the typed ASCII.
        onEdt(() -> assertEquals("\u201chi\u201d \u2014 \u00bd and \u00be", AppLookup.getActiveView(app).getText()));
        Program.close(app, doc);
    }
}
