package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.DocumentView2;
import app.find2.FindReplaceDialog;
import app.sheet.dialog.TablePropertiesDialog;
import app.table.dialog.TableOptionsDialog;
import app.tools.common.UnitConverter;
import app.ui.CommandAction;
import app.ui.MenuDataFactory;
import app.watermark.WatermarkDialog;
import emo.file.print.DocumentInfo;

/** Page layout and moving by pages in a text document, each in a new text document. */
public class PageLayoutTest {

    /** Job 6: Edit > Go To, page 2: the caret goes to the start of the second page. */
    @Test
    public void goToPageMovesCaret() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.textDocument(app, "one\ftwo\fthree");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        // the find dialog's third menu entry (go to), as the menu runs it
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(118)).perform(-1, -1, null, null, 2, 0));
        FindReplaceDialog dialog = Program.window(FindReplaceDialog.class);
        onEdt(() -> {
            Program.all(dialog, JList.class).get(0).setSelectedIndex(3);
            Program.field(dialog, "输入页号").setText("2");
        });
        Program.click(dialog, "定位(T)");
        onEdt(() -> assertEquals(4L, AppLookup.getActiveView(app).getSelectionStart()));
        Program.click(dialog, "取消");
        Program.closed(dialog);
        Program.close(app, doc);
    }

    /** Issue 70: View > Go To > Next Page (593), then Previous Page (591): the view shows the page the caret went to. */
    @Test
    public void nextPageScrollsView() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.textDocument(app, "one\ftwo\fthree");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        Program.command(app, 593);
        // the first line of page 2 in sight, the text of page 1 above the view's top
        onEdt(() -> {
            DocumentView2 view = AppLookup.getActiveView(app);
            int y = view.modelToView(4, true).y;
            assertTrue(y + " in " + view.getHeight(), y >= 0 && y < view.getHeight() && view.modelToView(3, true).y < 0);
        });
        Program.command(app, 591);
        onEdt(() -> {
            DocumentView2 view = AppLookup.getActiveView(app);
            assertEquals(0L, view.getSelectionStart());
            assertTrue(view.modelToView(0, true).y >= 0 && view.modelToView(4, true).y >= view.getHeight());
        });
        Program.close(app, doc);
    }

    /** Job 28: Table > Table Properties, Options, automatic fitting off: the table's options take it. */
    @Test
    public void tableOptionsAreApplied() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.documentWithTable(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        TablePropertiesDialog properties = Program.open(app, 218, TablePropertiesDialog.class);
        Program.clickLater(properties, "选项");
        TableOptionsDialog options = Program.window(TableOptionsDialog.class);
        Program.click(options, "自动重调尺寸");
        Program.ok(options);
        Program.ok(properties);
        onEdt(() -> {
            DocumentView2 view = AppLookup.getActiveView(app);
            assertFalse(UnitConverter.findSheet(0, view.getDocument()).getTableProperties().isAutoFit());
        });
        Program.close(app, doc);
    }

    /** Job 29: the watermark (command 793), a text watermark: the document's pages take it. */
    @Test
    public void textWatermarkIsApplied() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.newDocument(app, 2);
        int kind = app.viewMode;
        WatermarkDialog dialog = Program.open(app, 793, WatermarkDialog.class);
        Program.click(dialog, "文字水印");
        Program.ok(dialog);
        onEdt(() -> {
            Object[] watermark = DocumentInfo.create(doc, null, kind).getWatermark();
            assertEquals(2, watermark[0]);
            assertEquals(MenuDataFactory.watermarkTexts[0], ((java.util.List) watermark[1]).get(1));
        });
        Program.close(app, doc);
    }

    /** Job 29: Layout > Line Numbers > Restart Each Section: the document's pages get lines numbered by section. */
    @Test
    public void lineNumbersBySection() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.newDocument(app, 2);
        int kind = app.viewMode;
        // the submenu's entry 18, as the menu runs it
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(775)).perform(-1, -1, null, null, 18, 0));
        Thread.sleep(500);
        onEdt(() -> {
            DocumentInfo page = DocumentInfo.create(doc, null, kind);
            assertEquals(2, page.getLineNumbering());
            assertEquals(1, page.getLineRestart());
        });
        Program.close(app, doc);
    }
}
