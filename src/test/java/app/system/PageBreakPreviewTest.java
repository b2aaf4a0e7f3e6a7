package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.editor2.SheetView;
import emo.file.print.PrintPreviewWindow;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** 视图 > 分页预览 of a spreadsheet: the page breaks shown, one moved by dragging it (PageBreakEditor). */
public class PageBreakPreviewTest {

    /**
     * A sheet used from A1 to R60 breaks automatically before column J (the page's printable width);
     * in the preview that break dragged to column H's left edge becomes a manual break before H, which
     * the print pages follow; 视图 > 普通 returns to the normal view.
     */
    @Test
    public void dragMovesPageBreak() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.type(view, "1");
            for (int i = 0; i < 58; i++) {
                Program.key(view, KeyEvent.VK_DOWN, 0);
            }
            for (int i = 0; i < 17; i++) {
                Program.key(view, KeyEvent.VK_RIGHT, 0);
            }
            Program.type(view, "2");
            Program.key(view, KeyEvent.VK_HOME, KeyEvent.CTRL_DOWN_MASK);
        });
        MenuBarTest.clickPath(app, "视图/分页预览");
        // the preview paints the breaks, the automatic ones worked out from the page setup as it paints
        for (int i = 0; i < 50 && !sheet.getAutoColumnBreaks().contains(9); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertTrue(view.isPageBreakPreview());
            int from = view.getColumnX(0, 9, true);
            int to = view.getColumnX(0, 7, true) + 5;
            int y = view.getRowY(0, 3, true) + 8;
            Program.mouse(view, MouseEvent.MOUSE_MOVED, from, y, 0);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, from, y, 1);
            Program.mouse(view, MouseEvent.MOUSE_DRAGGED, (from + to) / 2, y, 0);
            Program.mouse(view, MouseEvent.MOUSE_DRAGGED, to, y, 0);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, to, y, 1);
            assertTrue(sheet.getManualColumnBreaks().contains(7));
        });
        // the print preview's pages: columns A-G, H-P (the page's width) and Q-R, each over rows 1-52 and 53-60
        MenuBarTest.clickPath(app, "文件/打印预览");
        PrintPreviewWindow preview = Program.window(PrintPreviewWindow.class);
        onEdt(() -> assertEquals(6, preview.getPageCount()));
        Program.click(preview, "关闭(C)");
        Program.closed(preview);
        MenuBarTest.clickPath(app, "视图/普通");
        onEdt(() -> assertTrue(!view.isPageBreakPreview()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
