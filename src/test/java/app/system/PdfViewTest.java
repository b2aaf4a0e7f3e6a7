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
        emo.doors.Document2 doc = Program.textDocument(app, "Hello");
        File pdf = Program.exportPdf(app);
        Program.close(app, doc);
        onEdt(() -> assertTrue(app.fileHandler.open(pdf.getPath(), 0, 1, null)));
        PdfViewerFrame viewer = Program.window(PdfViewerFrame.class);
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

    /** In the viewer, Page Down pressed on the page view (inside the scroll and split panes) goes to page 2 and the status (and the window's status bar) follows; the status bar's slider zooms. */
    @Test
    public void pageDownKeyTurnsPage() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.textDocument(app, String.join("\n", java.util.Collections.nCopies(80, "line")));
        File pdf = Program.exportPdf(app);
        Program.close(app, doc);
        onEdt(() -> assertTrue(app.fileHandler.open(pdf.getPath(), 0, 1, null)));
        PdfViewerFrame viewer = Program.window(PdfViewerFrame.class);
        onEdt(() -> {
            viewer.getView().requestFocusInWindow();
            viewer.getView().dispatchEvent(new KeyEvent(viewer.getView(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED));
            assertEquals("\u7b2c 2 \u9875 / \u5171 2 \u9875", viewer.getView().getStatusText());
            assertEquals(viewer.getView().getViewUI().getRenderer().getPage(1).getPageY(), viewer.getView().getVisibleRect().y, 1f);
        });
        // the window's status bar shows the page
        onEdt(() -> {
            java.lang.reflect.Field text = app.page.PageStatusBar.class.getDeclaredField("pageText");
            text.setAccessible(true);
            assertEquals("\u7b2c 2 \u9875       \u5171 2 \u9875 ", text.get(Program.all(viewer, app.page.PageStatusBar.class).get(0)));
        });
        // the status bar's slider zooms the pages: at 50 the view is at half size
        onEdt(() -> Program.all(viewer, app.system.ZoomSlider.class).get(0).setValue(50, true));
        onEdt(() -> assertEquals(0.5f, viewer.getView().getZoom(), 0.01f));
        onEdt(() -> viewer.dispose());
    }
}
