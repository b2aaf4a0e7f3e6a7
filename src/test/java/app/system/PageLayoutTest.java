package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.find2.FindReplaceDialog;
import app.sheet.dialog.TablePropertiesDialog;
import app.table.dialog.TableOptionsDialog;
import app.tools.common.TextTableLookups;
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
        emo.doors.AppDocument doc = Program.textDocument(app, "one\ftwo\fthree");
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

    /** View > Go To > Next Page (593), then Previous Page (591): the view shows the page the caret went to. */
    @Test
    public void nextPageScrollsView() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "one\ftwo\fthree");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        Program.command(app, 593);
        // the first line of page 2 in sight, the text of page 1 above the view's top
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            int y = view.modelToView(4, true).y;
            assertTrue(y + " in " + view.getHeight(), y >= 0 && y < view.getHeight() && view.modelToView(3, true).y < 0);
        });
        Program.command(app, 591);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals(0L, view.getSelectionStart());
            assertTrue(view.modelToView(0, true).y >= 0 && view.modelToView(4, true).y >= view.getHeight());
        });
        Program.close(app, doc);
    }

    /** Job 28: Table > Table Properties, Options, automatic fitting off: the table's options take it. */
    @Test
    public void tableOptionsAreApplied() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        TablePropertiesDialog properties = Program.open(app, 218, TablePropertiesDialog.class);
        Program.clickLater(properties, "选项");
        TableOptionsDialog options = Program.window(TableOptionsDialog.class);
        Program.click(options, "自动重调尺寸");
        Program.ok(options);
        Program.ok(properties);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertFalse(TextTableLookups.findSheet(0, view.getDocument()).getTableProperties().isAutoFit());
        });
        Program.close(app, doc);
    }

    /**
     * Job 28: Table > Table Properties, Options: a left margin refused while a wide cell spacing leaves too little width
     * is taken once 允许调整单元格间距 is turned off again.
     */
    @Test
    public void tableOptionsMarginTakenWithSpacingOff() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        TablePropertiesDialog properties = Program.open(app, 218, TablePropertiesDialog.class);
        Program.clickLater(properties, "选项");
        TableOptionsDialog options = Program.window(TableOptionsDialog.class);
        Program.click(options, "允许调整单元格间距");
        // the spinners: top, left, bottom, right, spacing (in cm); the spacing of 0.3 leaves 0.75 - 2 * 0.3 = 0.15 for the margins
        onEdt(() -> {
            Program.all(options, app.ui.NumberSpinner.class).get(4).getTextField().setText("0.3");
            Program.field(options, "左").setText("0.5");
        });
        Program.clickLater(options, "确定");
        javax.swing.JOptionPane shown = Program.message();
        onEdt(() -> SwingUtilities.getWindowAncestor(shown).dispose());
        Program.click(options, "允许调整单元格间距");
        // a refusal would open its message from the click: sent later, so the test goes on
        Program.clickLater(options, "确定");
        Program.closed(options);
        Program.ok(properties);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals(emo.file.print.UnitConverter.fromDisplayUnit(0.5f, 0),
                    TextTableLookups.findSheet(0, view.getDocument()).getTableProperties().getLeftMargin(), 0.5f);
        });
        Program.close(app, doc);
    }

    /**
     * Job 29: the watermark (command 793), a text watermark: the document's pages take it, and its page as the view and the
     * printer paint it (TextDocumentView.paintPage), the print preview's page and the printed page (File > 打印...) show it in
     * their middle; 无水印 takes it away.
     */
    @Test
    public void textWatermarkIsApplied() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        int kind = app.viewMode;
        WatermarkDialog dialog = Program.open(app, 793, WatermarkDialog.class);
        Program.click(dialog, "文字水印");
        Program.ok(dialog);
        onEdt(() -> {
            Object[] watermark = DocumentInfo.create(doc, null, kind).getWatermark();
            assertEquals(2, watermark[0]);
            assertEquals(MenuDataFactory.watermarkTexts[0], ((java.util.List) watermark[1]).get(1));
            assertTrue(marked(page(app, 0), 0, Integer.MAX_VALUE) > 1000);
        });
        PreviewTest.preview(app);
        emo.file.print.PrintPreviewWindow preview = Program.window(emo.file.print.PrintPreviewWindow.class);
        onEdt(() -> assertTrue(marked(PreviewTest.firstPage(preview), 0, Integer.MAX_VALUE) > 1000));
        Program.click(preview, "关闭(C)");
        Program.closed(preview);
        assertEquals(1, PrintTest.printedPages(app, doc, emo.file.print.PrintDialog.class, d -> { }));
        int printed = marked(printedPage(doc, 0), 150, 450);
        assertTrue(printed + " pixels printed", printed > 1000);
        WatermarkDialog again = Program.open(app, 793, WatermarkDialog.class);
        Program.click(again, "无水印");
        Program.ok(again);
        onEdt(() -> assertEquals(0, marked(page(app, 0), 0, Integer.MAX_VALUE)));
        Program.close(app, doc);
    }

    /** Job 29: the watermark, 图片水印 with 缩放 50% picked before the picture is chosen: the picture watermark is at 50 %. */
    @Test
    public void pictureWatermarkTakesScalePickedFirst() throws Exception {
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("watermark").toFile(), "mark.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        int kind = app.viewMode;
        WatermarkDialog dialog = Program.open(app, 793, WatermarkDialog.class);
        Program.click(dialog, "图片水印");
        onEdt(() -> Program.all(dialog, app.ui.AutoCompleteComboBox.class).get(0).setSelectedItem("50%"));
        Program.clickLater(dialog, "选择图片");
        javax.swing.JFileChooser picker = Program.fileChooser();
        onEdt(() -> {
            picker.setSelectedFile(file);
            picker.approveSelection();
        });
        Thread.sleep(500);
        Program.ok(dialog);
        onEdt(() -> {
            java.util.List watermark = (java.util.List) DocumentInfo.create(doc, null, kind).getWatermark()[1];
            assertEquals(50, watermark.get(2));
            assertEquals(false, watermark.get(4));
        });
        Program.close(app, doc);
    }

    /**
     * Job 29: Layout > Line Numbers > Restart Each Section: the document's pages get lines numbered by section, drawn in the
     * left margin of the page as the view and the printer paint it and on the printed page: the line after a page break (no
     * new section) is 11 of a text of ten lines before it, 1 by page; 无 takes the numbers away.
     */
    @Test
    public void lineNumbersBySection() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "1\r2\r3\r4\r5\r6\r7\r8\r9\r10\fnext");
        int kind = app.viewMode;
        // the submenu's entry 18, as the menu runs it (15 无, 17 each page)
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(775)).perform(-1, -1, null, null, 18, 0));
        Thread.sleep(500);
        int[] wide = new int[1];
        onEdt(() -> {
            DocumentInfo page = DocumentInfo.create(doc, null, kind);
            assertEquals(2, page.getLineNumbering());
            assertEquals(1, page.getLineRestart());
            wide[0] = columns(page(app, 1));
        });
        assertEquals(2, PrintTest.printedPages(app, doc, emo.file.print.PrintDialog.class, d -> { }));
        assertTrue(PrintTest.printedText(doc, 1), PrintTest.printedText(doc, 1).contains("11"));
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(775)).perform(-1, -1, null, null, 17, 0));
        Thread.sleep(500);
        onEdt(() -> assertTrue(wide[0] + " columns of 11, " + columns(page(app, 1)) + " of 1", columns(page(app, 1)) > 0 && wide[0] > columns(page(app, 1))));
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(775)).perform(-1, -1, null, null, 15, 0));
        Thread.sleep(500);
        onEdt(() -> assertEquals(0, columns(page(app, 1))));
        Program.close(app, doc);
    }

    /**
     * 格式 > 段落... 取消行号 on the nine paragraphs of the first page: 格式 > 行号 neither numbers their lines nor counts
     * them, the line after the page break is 1 (one digit, where 10 is two).
     */
    @Test
    public void unnumberedParagraphs() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "1\r2\r3\r4\r5\r6\r7\r8\r9\fnext");
        SwingUtilities.invokeLater(() -> ((CommandAction) app.systemConfig.getAction(775)).perform(-1, -1, null, null, 18, 0));
        Thread.sleep(500);
        int[] wide = new int[1];
        onEdt(() -> {
            wide[0] = columns(page(app, 1));
            AppLookup.getActiveView(app).setSelection(0, 16);
        });
        app.options.ParagraphDialog dialog = Program.open(app, 94, app.options.ParagraphDialog.class);
        Program.click(dialog, "取消行号");
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(0, columns(page(app, 0)));
            assertTrue(wide[0] + " columns of 10, " + columns(page(app, 1)) + " of 1", columns(page(app, 1)) > 0 && wide[0] > columns(page(app, 1)));
        });
        Program.close(app, doc);
    }

    /** 文件 > 打印预览 of a long paragraph: its page wraps it as the printed page does, nothing runs into the right margin. */
    @Test
    public void previewWrapsParagraph() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, String.join("", java.util.Collections.nCopies(30, "the layout has to wrap ")));
        PreviewTest.preview(app);
        emo.file.print.PrintPreviewWindow preview = Program.window(emo.file.print.PrintPreviewWindow.class);
        onEdt(() -> {
            java.awt.image.BufferedImage page = PreviewTest.firstPage(preview);
            assertTrue(marked(page, 0, page.getWidth()) > 0);
            assertEquals(0, marked(page, page.getWidth() - 40, page.getWidth()));
        });
        Program.click(preview, "关闭(C)");
        Program.closed(preview);
        Program.close(app, doc);
    }

    /** The page (from 0) of the active text as the view paints it for the printer (TextDocumentView.paintPage). */
    private static java.awt.image.BufferedImage page(AppSystem app, int page) {
        TextDocumentView view = AppLookup.getActiveView(app);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getPageSize().width, view.getPageSize().height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        view.paintPage(g, page);
        g.dispose();
        return image;
    }

    /** The page (from 0) of the document's PDF printed last (~/PDF, PrintTest.printedPages) at 72 dots an inch. */
    private static java.awt.image.BufferedImage printedPage(emo.doors.AppDocument doc, int page) throws Exception {
        return (java.awt.image.BufferedImage) PrintTest.printedPdf(doc).getPageImage(page, org.icepdf.core.util.GraphicsRenderingHints.PRINT,
                org.icepdf.core.pobjects.Page.BOUNDARY_CROPBOX, 0f, 1f);
    }

    /** The pixels not white of the image from x0 to before x1. */
    private static int marked(java.awt.image.BufferedImage image, int x0, int x1) {
        int count = 0;
        for (int x = x0; x < Math.min(x1, image.getWidth()); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                count += (image.getRGB(x, y) & 0xffffff) == 0xffffff ? 0 : 1;
            }
        }
        return count;
    }

    /** The columns of the page's left margin (its first 110 pixels) where something is drawn: the width of the numbers there. */
    private static int columns(java.awt.image.BufferedImage image) {
        int count = 0;
        for (int x = 0; x < 110; x++) {
            count += marked(image, x, x + 1) > 0 ? 1 : 0;
        }
        return count;
    }
}
