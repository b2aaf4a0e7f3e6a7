package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Rectangle;

import org.junit.Test;

import javax.swing.JLabel;

import app.dialog.stats.StatsDialog;
import app.dialog2.ArrangeWindowsDialog;
import app.editor.toolstate.AppLookup;
import emo.doors.AppDocument;

/** The documents' other jobs (windows, word count), run from the main window. */
public class DocumentsTest {

    /** Job 2: Window > Arrange tiles the open documents' windows side by side. */
    @Test
    public void arrangeTilesWindows() throws Exception {
        AppSystem app = Program.start();
        AppDocument first = Program.newDocument(app, 2);
        AppDocument second = Program.newDocument(app, 2);
        // a new window follows the desktop's layout for its first 600 ms (DocumentWindow.resizeTo)
        Thread.sleep(700);
        ArrangeWindowsDialog dialog = Program.open(app, 274, ArrangeWindowsDialog.class);
        Program.ok(dialog);
        onEdt(() -> {
            DocumentWindow a = app.getDocumentState().getFrames(first, -1, null)[0];
            DocumentWindow b = app.getDocumentState().getFrames(second, -1, null)[0];
            Rectangle ra = a.getBounds();
            Rectangle rb = b.getBounds();
            assertFalse(a.isMaximum());
            assertTrue(ra.width > 0 && rb.width > 0);
            assertFalse(ra + " " + rb, ra.intersects(rb));
            // tiled within the desktop that holds the windows
            Rectangle desktop = new Rectangle(a.getParent().getSize());
            assertTrue(ra + " " + desktop, desktop.contains(ra) && desktop.contains(rb));
        });
        Program.close(app, second);
        Program.close(app, first);
    }

    /** Job 32: Tools > Word count shows the count of the words typed into a new text document. */
    @Test
    public void wordCountCountsTypedText() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.textDocument(app, "Hello world 你好");
        StatsDialog dialog = Program.open(app, 167, StatsDialog.class);
        String[] words = new String[1];
        onEdt(() -> {
            java.util.List<JLabel> labels = Program.all(dialog, JLabel.class);
            for (int i = 0; i + 1 < labels.size(); i++) {
                String text = labels.get(i).getText();
                if (text != null && (text.startsWith("字数及") || text.startsWith("单词数"))) {
                    words[0] = labels.get(i + 1).getText();
                }
            }
        });
        Program.click(dialog, "关闭");
        Program.closed(dialog);
        // two English words and two Chinese characters
        assertEquals("4", words[0]);
        Program.close(app, doc);
    }
}
