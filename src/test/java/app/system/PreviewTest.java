package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.ui.CommandAction;
import emo.file.print.PrintPreviewWindow;

/** Print preview and going to a page (job 6). */
public class PreviewTest {

    /** File > Print Preview (command 14 with the preview option): pages of a spreadsheet, zoom, close. */
    @Test
    public void sheetPreviewShowsPages() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            sheet.setCellValue(0, 0, "a");
            sheet.setCellValue(200, 0, "b");
        });
        preview(app);
        PrintPreviewWindow window = Program.window(PrintPreviewWindow.class);
        onEdt(() -> {
            assertTrue(window.getPageCount() > 1);
            assertFalse(app.getHostFrame().isEnabled());
            Program.all(window, JComboBox.class).get(0).setSelectedItem("150%");
            assertEquals(1.5F, window.getZoom(), 0.001F);
        });
        Program.click(window, "关闭(C)");
        Program.closed(window);
        onEdt(() -> assertTrue(app.getHostFrame().isEnabled() && app.isEnabled()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Text document: the preview shows a page per page break. */
    @Test
    public void textPreviewShowsPages() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "one\ftwo\fthree");
        preview(app);
        PrintPreviewWindow window = Program.window(PrintPreviewWindow.class);
        onEdt(() -> assertEquals(3, window.getPageCount()));
        Program.click(window, "关闭(C)");
        Program.closed(window);
        onEdt(() -> assertTrue(app.getHostFrame().isEnabled() && app.isEnabled()));
        Program.close(app, doc);
    }

    /**
     * Text document of two paragraphs with the header 第 1 页 (File > Page Setup, 页眉/页脚): its preview page shows the header above
     * the margin and each paragraph on a line of its own (rows of text on the page: three), at 50 % too.
     */
    @Test
    public void textPreviewShowsLinesAndHeader() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "one\rtwo");
        app.headerfooter.PrintSetupDialog setup = Program.open(app, 802, app.headerfooter.PrintSetupDialog.class);
        onEdt(() -> {
            Program.all(setup, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(3);
            Program.all(Program.all(setup, app.headerfooter.HeaderFooterPanel.class).get(0), app.ui.AutoCompleteComboBox.class).get(0).setSelectedIndex(1);
        });
        Program.ok(setup);
        preview(app);
        PrintPreviewWindow window = Program.window(PrintPreviewWindow.class);
        // at 50 % the lines' font is halved as their step is: they stay apart
        onEdt(() -> Program.all(window, javax.swing.JComboBox.class).get(0).setSelectedItem("50%"));
        onEdt(() -> {
            java.awt.image.BufferedImage image = firstPage(window);
            int rows = 0;
            for (int y = 0, was = 0, dark = 0; y < image.getHeight(); y++, was = dark, dark = 0) {
                for (int x = 0; x < image.getWidth(); x++) {
                    dark += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
                }
                rows += dark > 0 && was == 0 ? 1 : 0;
            }
            assertEquals(3, rows);
        });
        Program.click(window, "关闭(C)");
        Program.closed(window);
        Program.close(app, doc);
    }

    /** Last page (command 594) in a text document puts the caret at the start of the last page. */
    @Test
    public void goToLastPageMovesCaret() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "one\ftwo\fthree");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        Program.command(app, 594);
        Thread.sleep(500);
        onEdt(() -> assertEquals(8L, AppLookup.getActiveView(app).getSelectionStart()));
        Program.close(app, doc);
    }

    /** The first page of the preview window as it paints it (on the event thread). */
    static java.awt.image.BufferedImage firstPage(PrintPreviewWindow window) {
        javax.swing.JPanel page = Program.all(window, javax.swing.JPanel.class).stream()
                .filter(p -> p.getClass().getSimpleName().equals("PagePane")).findFirst().get();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(page.getWidth(), page.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        page.paint(g);
        g.dispose();
        return image;
    }

    /** The preview option of command 14, as the preview button gives it. */
    static void preview(AppSystem app) {
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(14)).perform(-1, -1, null, null, 1, 0));
    }
}
