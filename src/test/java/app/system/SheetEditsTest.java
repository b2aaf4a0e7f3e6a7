package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.chart.ui.font.CellFontDialog;
import app.editor2.SheetView;
import app.ui.CommandAction;
import app.ui.PopupMenuPanel;
import app.ui.SearchableList;

/** Edits in a new spreadsheet as the screen shows them (jobs 8, 9): undo of typed cells (also by Ctrl+Z), cell fonts, column AutoFit, a popup menu at the screen's bottom. */
public class SheetEditsTest {

    /** A typed cell enables Edit > Undo; Undo empties the cell on the screen, Redo puts the value back. */
    @Test
    public void typedCellUndoRedo() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.type(view, "42"));
        assertTrue(enabled(app, 18, true));
        Program.command(app, 18);
        assertTrue(enabled(app, 19, true));
        onEdt(() -> assertNull(Program.valueOf(sheet, 0, 0)));
        assertEquals(0, Program.darkPixelsOnScreen(app, 0, 0));
        Program.command(app, 19);
        assertTrue(enabled(app, 19, false));
        onEdt(() -> assertEquals(42.0, ((Number) Program.valueOf(sheet, 0, 0)).doubleValue(), 0));
        assertTrue(Program.darkPixelsOnScreen(app, 0, 0) > 0);
        Program.close(app, sheet.getDocument());
    }

    /** Ctrl+Z pressed in the sheet view undoes the typed cell; Ctrl+C, then Ctrl+V one cell right copies a cell (the menu items' keys). */
    @Test
    public void typedCellUndoneByKeys() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.type(view, "42"));
        assertTrue(enabled(app, 18, true));
        onEdt(() -> Program.key(view, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        assertTrue(enabled(app, 19, true));
        onEdt(() -> assertNull(Program.valueOf(sheet, 0, 0)));
        assertEquals(0, Program.darkPixelsOnScreen(app, 0, 0));
        onEdt(() -> {
            Program.type(view, "7");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
        });
        assertTrue(enabled(app, 22, true));
        onEdt(() -> Program.key(view, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
        onEdt(() -> assertEquals(7.0, ((Number) Program.valueOf(sheet, 1, 1)).doubleValue(), 0));
        Program.close(app, sheet.getDocument());
    }

    /** Format > Font, bold italic in size 20: the cell's text is painted in that font (more ink than the plain text). */
    @Test
    public void cellFontPainted() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "Wide"));
        int[] plain = new int[1];
        onEdt(() -> plain[0] = ink(view, 0, 0));
        CellFontDialog font = Program.open(app, 138, CellFontDialog.class);
        onEdt(() -> {
            java.util.List<SearchableList> lists = Program.all(font, SearchableList.class);
            lists.get(0).setSelectedIndex(3);
            lists.get(1).setSelectedValue("20", true);
        });
        Program.ok(font);
        onEdt(() -> {
            assertEquals(20f, sheet.getStyleAt(0, 0).fontSize, 0);
            assertTrue(ink(view, 0, 0) + " after " + plain[0], ink(view, 0, 0) > plain[0] * 3 / 2);
        });
        Program.close(app, sheet.getDocument());
    }

    /** Format > Column > AutoFit (145 with 2) widens column A to its long text, which then shows whole in the cell. */
    @Test
    public void columnAutoFit() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        String text = "a text longer than the column";
        onEdt(() -> Program.typeColumn(view, text));
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(145)).perform(-1, -1, null, null, 2, 0));
        Thread.sleep(500);
        onEdt(() -> assertTrue(view.getCellRect(0, 0).width > view.getFontMetrics(view.getFont()).stringWidth(text)));
        Program.close(app, sheet.getDocument());
    }

    /** The cells' menu shown near the screen's bottom edge opens upward: it is wholly on the screen. */
    @Test
    public void popupMenuOpensUpward() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Rectangle a1 = view.getCellBounds(0, 0);
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK,
                    a1.x + 5, a1.y + 5, 1, true, MouseEvent.BUTTON3));
            PopupMenuPanel popup = ActionDispatcher.getPendingMenu().getPopup();
            popup.setVisible(false);
            Rectangle screen = view.getGraphicsConfiguration().getBounds();
            popup.showAt(view, 5, screen.y + screen.height - 10 - view.getLocationOnScreen().y);
            assertTrue(popup.getLocationOnScreen().y + popup.getHeight() <= screen.y + screen.height);
            popup.setVisible(false);
        });
        Program.close(app, sheet.getDocument());
    }

    /** =SUM(A1:A3 then Enter and 否 to keeping it as text: the cell is still edited with the typed text and has the keys; ")" and Enter enter the sum. */
    @Test
    public void badFormulaNoKeepsEditing() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        // the user types into the view that has the keys: after the question the frame gives them back to it
        onEdt(view::requestFocus);
        for (int i = 0; i < 50 && !view.isFocusOwner(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            Program.type(view, "2");
            Program.type(view, "3");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
        });
        SwingUtilities.invokeLater(() -> Program.type(view, "=SUM(A1:A3"));
        MessageDialog ask = Program.window(MessageDialog.class);
        Program.click(ask, "否(N)");
        Program.closed(ask);
        for (int i = 0; i < 50 && !view.isFocusOwner(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            // the keys go to the view, which hands them to the cell's editor
            assertTrue(view.isFocusOwner());
            assertTrue(view.isEditing());
            assertEquals("=SUM(A1:A3", String.valueOf(((emo.text.input.CellEditorComponent) view.getCellEditorComponent()).getValue()));
            assertNull(Program.valueOf(sheet, 0, 1));
            Program.type(view, ")");
            assertEquals(5.0, ((Number) Program.valueOf(sheet, 0, 1)).doubleValue(), 0);
        });
        Program.close(app, sheet.getDocument());
    }

    /** The dark pixels inside the cell as the view paints it. */
    private static int ink(SheetView view, int row, int col) {
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        Rectangle cell = view.getCellRect(row, col);
        int dark = 0;
        for (int x = cell.x + 3; x < cell.x + cell.width - 3; x++) {
            for (int y = cell.y + 3; y < cell.y + cell.height - 3; y++) {
                dark += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
            }
        }
        return dark;
    }

    /** Whether the command's menu item comes to the state within three seconds (the states follow on a timer). */
    private static boolean enabled(AppSystem app, int command, boolean state) throws Exception {
        boolean[] now = new boolean[1];
        for (int i = 0; i < 10; i++) {
            onEdt(() -> now[0] = app.systemConfig.getAction(command).isEnabled());
            if (now[0] == state) {
                return true;
            }
            Thread.sleep(300);
        }
        return false;
    }
}
