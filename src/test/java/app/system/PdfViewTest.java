package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.pdf.ui.frame.PdfViewerFrame;
import app.viewer.ViewUtils;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

/** Job 44: PDF viewing, through File > Open of a PDF the program itself exported. */
public class PdfViewTest {

    /** Opening a .pdf from the main window shows its pages in the viewer window (rendered through ICEpdf). */
    @Test
    public void openPdfShowsViewer() throws Exception {
        AppSystem app = Program.start();
        PdfViewerFrame viewer = openExported(app, "Hello");
        onEdt(() -> {
            assertEquals(1, viewer.getView().getPageCount());
            assertEquals("\u7b2c 1 \u9875 / \u5171 1 \u9875", ViewUtils.getStatusText(viewer.getView()));
            assertEquals("hello.pdf", viewer.getTitle());
        });
        // the page image ICEpdf renders in the background shows the text's ink on the white page
        int[] ink = { 0 };
        for (int i = 0; i < 50 && ink[0] == 0; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                BufferedImage image = new BufferedImage(viewer.getView().getWidth(), viewer.getView().getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setClip(0, 0, image.getWidth(), image.getHeight());
                viewer.getView().paint(g);
                g.dispose();
                for (int x = 100; x < 200; x++) {
                    for (int y = 40; y < 80; y++) {
                        ink[0] += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
                    }
                }
            });
        }
        assertTrue(ink[0] > 0);
        onEdt(() -> viewer.dispose());
    }

    /**
     * In the viewer, the keys turn pages (through the focus owner, as a user presses them): Page Down as the viewer opens
     * goes to page 2 and the status (and the window's status bar) follows; after the keys went to the status bar's slider, a
     * click on the page gives them back (Page Down to page 3). Pages scrolled with the scroll bar show the page in view in the
     * status bar.
     */
    @Test
    public void pageDownKeyTurnsPage() throws Exception {
        AppSystem app = Program.start();
        PdfViewerFrame viewer = openExported(app, String.join("\n", java.util.Collections.nCopies(110, "line")));
        java.awt.Robot robot = new java.awt.Robot();
        press(robot, viewer, KeyEvent.VK_PAGE_DOWN);
        shows(viewer, "\u7b2c 2 \u9875 / \u5171 3 \u9875");
        onEdt(() -> {
            assertEquals("\u7b2c 2 \u9875 / \u5171 3 \u9875", viewer.getView().getStatusText());
            assertEquals(viewer.getView().getViewUI().getRenderer().getPage(1).getPageY(), viewer.getView().getVisibleRect().y, 1f);
            // the window's status bar shows the page
            assertEquals("\u7b2c 2 \u9875       \u5171 3 \u9875 ", pageShown(viewer));
        });
        // the keys on the slider (as Tab gives them), then a click on the page
        onEdt(() -> Program.all(viewer, javax.swing.JSlider.class).get(0).requestFocusInWindow());
        java.awt.Point[] at = new java.awt.Point[1];
        onEdt(() -> {
            at[0] = viewer.getView().getLocationOnScreen();
            java.awt.Rectangle shown = viewer.getView().getVisibleRect();
            at[0].translate(shown.x + shown.width / 2, shown.y + shown.height / 2);
        });
        robot.mouseMove(at[0].x, at[0].y);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        press(robot, viewer, KeyEvent.VK_PAGE_DOWN);
        shows(viewer, "\u7b2c 3 \u9875 / \u5171 3 \u9875");
        // the scroll bar dragged to the middle of page 1: the status bar shows page 1, and Page Down goes on to page 2
        onEdt(() -> ((javax.swing.JScrollPane) javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, viewer.getView()))
                .getVerticalScrollBar().setValue((int) viewer.getView().getViewUI().getRenderer().getPage(0).getPageY() + 100));
        for (int i = 0; i < 50 && !pageShown(viewer).startsWith("\u7b2c 1 "); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertEquals("\u7b2c 1 \u9875       \u5171 3 \u9875 ", pageShown(viewer)));
        press(robot, viewer, KeyEvent.VK_PAGE_DOWN);
        shows(viewer, "\u7b2c 2 \u9875 / \u5171 3 \u9875");
        onEdt(() -> viewer.dispose());
    }

    /**
     * 文件 > 打开... of a PDF, a few times: once the open dialog has closed (and given the keys back where no window had
     * them), the viewer has the keys, and Page Down turns its page.
     */
    @Test
    public void openDialogLeavesKeysWithViewer() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, String.join("\n", java.util.Collections.nCopies(110, "line")));
        File pdf = Program.exportPdf(app);
        Program.close(app, doc);
        java.awt.Robot robot = new java.awt.Robot();
        for (int i = 0; i < 4; i++) {
            Program.command(app, 1);
            app.dialog4.FileChooserDialog open = Program.openDialog();
            onEdt(() -> Program.field(open, "文件名").setText(pdf.getPath()));
            Program.click(open, "打开");
            PdfViewerFrame viewer = Program.window(PdfViewerFrame.class);
            robot.waitForIdle();
            onEdt(() -> assertTrue(viewer.isFocused()));
            press(robot, viewer, KeyEvent.VK_PAGE_DOWN);
            shows(viewer, "\u7b2c 2 \u9875 / \u5171 3 \u9875");
            onEdt(() -> viewer.dispose());
        }
    }

    /**
     * The status bar's slider and the percent beside it show the zoom of the pages: after the viewer's 适合页面, after the
     * slider zooms (at 50 the view is at half size) and after the viewer's 1:1.
     */
    @Test
    public void zoomShownFollowsZoom() throws Exception {
        AppSystem app = Program.start();
        PdfViewerFrame viewer = openExported(app, "Hello");
        ZoomSlider slider = Program.all(viewer, ZoomSlider.class).get(0);
        ItemButton percent = Program.all(viewer, ItemButton.class).get(0);
        Program.click(viewer, "\u9002\u5408\u9875\u9762");
        onEdt(() -> { });
        onEdt(() -> {
            int zoom = Math.round(viewer.getView().getZoom() * 100);
            assertTrue(zoom != 100);
            assertEquals(zoom, slider.getValue());
            assertEquals(zoom + "%", percent.getText());
        });
        onEdt(() -> slider.setValue(50, true));
        onEdt(() -> {
            assertEquals(0.5f, viewer.getView().getZoom(), 0.01f);
            assertEquals("50%", percent.getText());
        });
        Program.click(viewer, "1:1");
        onEdt(() -> { });
        onEdt(() -> {
            assertEquals(1f, viewer.getView().getZoom(), 0.01f);
            assertEquals(100, slider.getValue());
            assertEquals("100%", percent.getText());
            viewer.dispose();
        });
    }

    /** Presses the key as a user does, once the viewer window has the keys: it goes to the focus owner, wherever that is. */
    /** The viewer of the PDF exported from a text document of the text, opened through the File commands' handler. */
    private static PdfViewerFrame openExported(AppSystem app, String text) throws Exception {
        emo.doors.AppDocument doc = Program.textDocument(app, text);
        File pdf = Program.exportPdf(app);
        Program.close(app, doc);
        onEdt(() -> assertTrue(app.fileHandler.open(pdf.getPath(), 0, 1, null)));
        return Program.window(PdfViewerFrame.class);
    }

    private static void press(java.awt.Robot robot, PdfViewerFrame viewer, int key) throws Exception {
        for (int i = 0; i < 50 && !viewer.isFocused(); i++) {
            Thread.sleep(100);
        }
        robot.keyPress(key);
        robot.keyRelease(key);
        robot.waitForIdle();
        onEdt(() -> { });
    }

    /** Waits until the viewer's status text is the text (the key has come through), then checks it. */
    private static void shows(PdfViewerFrame viewer, String status) throws Exception {
        for (int i = 0; i < 50 && !status.equals(viewer.getView().getStatusText()); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertEquals(status, viewer.getView().getStatusText()));
    }

    /** The page the window's status bar shows. */
    private static String pageShown(PdfViewerFrame viewer) throws Exception {
        java.lang.reflect.Field text = app.page.PageStatusBar.class.getDeclaredField("pageText");
        text.setAccessible(true);
        return (String) text.get(Program.all(viewer, app.page.PageStatusBar.class).get(0));
    }
}
