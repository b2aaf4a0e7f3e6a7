package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import javax.swing.JTabbedPane;

import org.junit.Test;

import app.collab.DocumentModel;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.headerfooter.LineNumberDialog;
import app.headerfooter.PrintSetupDialog;
import app.print.pagenum.PageNumberRenderer;
import app.ui.AutoCompleteComboBox;
import emo.file.print.DocumentInfo;
import emo.file.print.SheetPrintDialog;
import emo.file.print.PrintSession;

/** Printing and page layout (jobs 6 and 29), through File > Page Setup. */
public class PrintTest {

    /** Job 6: File > Page Setup, landscape on the page tab and OK give the document (and its view) landscape pages. */
    @Test
    public void pageSetupSetsLandscape() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        int kind = app.viewMode;
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        Program.click(dialog, "横向");
        Program.ok(dialog);
        onEdt(() -> {
            assertTrue(DocumentInfo.create(doc, null, kind).isLandscape());
            // the view lays its pages out on the turned paper
            java.awt.Dimension page = AppLookup.getActiveView(app).getPageSize();
            assertTrue(page.toString(), page.width > page.height);
        });
        Program.close(app, doc);
    }

    /** Job 6: Page Setup of a presentation: the notes' 横向 chosen still shows after a look at another tab. */
    @Test
    public void notesLandscapeIsKept() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        Program.click(dialog, "横向(A)");
        onEdt(() -> Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(3));
        onEdt(() -> Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(0));
        onEdt(() -> assertTrue(Program.button(dialog, "横向(A)").isSelected()));
        Program.click(dialog, "取消");
        Program.close(app, doc);
    }

    /** Job 29: File > Page Setup, Layout, Line Numbers: lines numbered from 5 are added to the document's pages. */
    @Test
    public void lineNumbersAreAdded() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        int kind = app.viewMode;
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(1));
        Program.clickLater(dialog, "行号");
        LineNumberDialog numbers = Program.window(LineNumberDialog.class);
        Program.click(numbers, "添加行号");
        onEdt(() -> Program.field(numbers, "起始编号").setText("5"));
        Program.ok(numbers);
        Program.ok(dialog);
        onEdt(() -> {
            DocumentInfo page = DocumentInfo.create(doc, null, kind);
            assertEquals(2, page.getLineNumbering());
            assertEquals(5, page.getLineStart());
        });
        Program.close(app, doc);
    }

    /**
     * Page Setup of a sheet: a top margin typed into its spin field (no arrow pressed) is kept in the document; "abc"
     * typed first gives the field's message at OK and the dialog stays.
     */
    @Test
    public void typedMarginIsKept() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        int kind = app.viewMode;
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        javax.swing.text.JTextComponent top = Program.field(dialog, "上");
        onEdt(() -> typeKeys(top, "abc"));
        Program.clickLater(dialog, "确定");
        javax.swing.JOptionPane shown = Program.message();
        onEdt(() -> {
            assertEquals("请输入一个数值。", shown.getMessage());
            Program.all(shown, javax.swing.JButton.class).get(0).doClick();
        });
        Thread.sleep(300);
        onEdt(() -> {
            assertTrue(dialog.isShowing());
            typeKeys(top, "5");
            typeKeys(Program.field(dialog, "页眉"), "1");
        });
        Program.ok(dialog);
        // 5 cm in points; the header distance of the sheet's page tab too (it was lost: only the text's 版式 tab gave it)
        onEdt(() -> assertEquals(141.7, DocumentInfo.create(doc, null, kind).getMarginTop(), 0.5));
        // the footer distance left alone is the sheet's default (half an inch), not the paper's edge
        onEdt(() -> assertEquals(36, DocumentInfo.create(doc, null, kind).getHeaderFooter()[3], 0.5));
        PrintSetupDialog again = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> assertEquals("1厘米", Program.field(again, "页眉").getText()));
        Program.click(again, "取消");
        Program.close(app, doc);
    }

    /** Types the text into the field over its selected text, key by key as a user types. */
    private static void typeKeys(javax.swing.text.JTextComponent field, String text) {
        field.selectAll();
        for (char c : text.toCharArray()) {
            field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    java.awt.event.KeyEvent.VK_UNDEFINED, c));
            field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    java.awt.event.KeyEvent.getExtendedKeyCodeForChar(c), c));
        }
    }

    /** Job 29: Page Setup of a sheet, Header/Footer tab: the header chosen is kept in the document. */
    @Test
    public void headerIsKept() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(3));
        onEdt(() -> Program.all(dialog, AutoCompleteComboBox.class).stream().filter(c -> c.getItemCount() == 16)
                .findFirst().get().setSelectedIndex(1));
        Program.ok(dialog);
        onEdt(() -> {
            emo.doors.ChangeLog store = doc.findDocument(265537);
            assertTrue(AppLookup.getInstance().createContext(store).getTextRange(0, 100).startsWith("\t第 1 页"));
        });
        Program.close(app, doc);
    }

    /**
     * Job 6: Page Setup of a sheet, 工作表 tab: 网格线, 先行后列, a typed print area and scale go into the sheet's page setup (what
     * printing reads) and show again when the dialog is reopened.
     */
    @Test
    public void sheetTabSetsSheetsPageSetup() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(4));
        Program.click(dialog, "网格线");
        Program.click(dialog, "先行后列");
        onEdt(() -> typeKeys(Program.field(dialog, "打印区域"), "A1:B3"));
        onEdt(() -> typeKeys(Program.all(dialog.getSheetPanel(), javax.swing.text.JTextComponent.class).get(3), "50"));
        Program.ok(dialog);
        onEdt(() -> {
            assertTrue(!sheet.getPageSetup().isNoGridlines() && sheet.getPageSetup().isOverThenDown());
            assertEquals("A1:B3", sheet.getPageSetup().getPrintArea());
        });
        PrintSetupDialog again = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> {
            Program.all(again, JTabbedPane.class).get(0).setSelectedIndex(4);
            assertTrue(Program.button(again, "网格线").isSelected() && Program.button(again, "先行后列").isSelected());
            assertEquals("A1:B3", Program.field(again, "打印区域").getText());
            assertEquals("50", Program.all(again.getSheetPanel(), javax.swing.text.JTextComponent.class).get(3).getText());
        });
        Program.click(again, "取消");
        Program.close(app, doc);
    }

    /** Job 6: 定义打印样式 (command 10) of a sheet, 新建, a long name and 确定: the list widens to show the whole name. */
    @Test
    public void newPrintStyleIsListed() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        emo.file.print.PrintSettings.addStyle(doc, 0, "样式1");
        app.headerfooter.StyleManageDialog dialog = Program.open(app, 10, app.headerfooter.StyleManageDialog.class);
        Program.clickLater(dialog, "新建");
        javax.swing.JOptionPane ask = Program.message();
        onEdt(() -> {
            Program.all(ask, javax.swing.JTextField.class).get(0).setText("季度销售汇总表的横向打印样式（含页眉页脚）");
            Program.all(ask, javax.swing.JButton.class).get(0).doClick();
        });
        Thread.sleep(300);
        onEdt(() -> {
            javax.swing.JList<Object> list = Program.all(dialog, javax.swing.JList.class).get(0);
            java.awt.Component cell = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(1), 1, true, false);
            assertTrue(list.getWidth() >= cell.getPreferredSize().width);
        });
        Program.click(dialog, "关闭");
        Program.close(app, doc);
    }

    /**
     * Job 6: File > Print in a sheet opens the sheet's print dialog; 2 copies and OK print the sheet on
     * the printer (CUPS's PDF printer where the machine has no other: the PDF comes out in ~/PDF), a double bottom border
     * (Format > Cells, 边框) as the view draws it: two lines.
     */
    @Test
    public void sheetPrintedFromItsDialog() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "Hello"));
        emo.ss.dialog.format.FormatCellsDialog format = Program.open(app, 141, emo.ss.dialog.format.FormatCellsDialog.class);
        onEdt(() -> Program.all(format, javax.swing.JComboBox.class).get(3).setSelectedIndex(7));
        Program.ok(format);
        assertTrue(printedPages(app, doc, SheetPrintDialog.class, dialog -> Program.field(dialog, "副本份数").setText("2")) > 0);
        assertEquals(2, PrintSession.getDocumentSettings(doc).getCopies());
        // the printed page at 288 dots an inch (below the frame the renderer draws round it): rows dark across most of
        // the cell begin twice
        java.awt.image.BufferedImage page = (java.awt.image.BufferedImage) printedPdf(doc).getPageImage(0, org.icepdf.core.util.GraphicsRenderingHints.PRINT, org.icepdf.core.pobjects.Page.BOUNDARY_CROPBOX, 0f, 4f);
        int lines = 0;
        for (int y = 8, was = 0, dark = 0; y < page.getHeight(); y++, was = dark, dark = 0) {
            for (int x = 0; x < page.getWidth(); x++) {
                dark += (page.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
            lines += dark > 150 && was <= 150 ? 1 : 0;
        }
        assertEquals(2, lines);
        Program.close(app, doc);
    }

    /**
     * A sheet of three pages (rows 1 to 120, cut by its page setup as the page break preview shows) printed with 页码 2-3 gives
     * two pages. With the header "路径, Page 1" (a page number field) of Page Setup, 页眉/页脚, they and the pages of a text of
     * two pages (the dialog opened again and confirmed) carry it with the page's number.
     */
    @Test
    public void sheetPagesInRangePrintedWithHeader() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        emo.doors.AppDocument book = app.getDoorManager().getActiveDocument();
        threePages(app, sheet);
        choosePageHeader(app);
        assertEquals(2, printedPages(app, book, SheetPrintDialog.class, dialog -> range(dialog, "页码", "2-3")));
        assertTrue(printedText(book, 0), printedText(book, 0).contains("Page 2"));
        assertTrue(printedText(book, 1), printedText(book, 1).contains("Page 3"));
        Program.close(app, book);
        emo.doors.AppDocument doc = Program.textDocument(app, "one\ftwo");
        choosePageHeader(app);
        // opened again and confirmed, the header keeps its page number field
        PrintSetupDialog again = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> Program.all(again, JTabbedPane.class).get(0).setSelectedIndex(3));
        Program.ok(again);
        assertEquals(2, printedPages(app, doc, emo.file.print.PrintDialog.class, dialog -> { }));
        assertTrue(printedText(doc, 1), printedText(doc, 1).contains("Page 2"));
        Program.close(app, doc);
    }

    /** File > 打印... with 页码 9-9 of a sheet of three pages prints nothing and says so. */
    @Test
    public void emptyRangePrintsNothing() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        threePages(app, sheet);
        java.io.File folder = new java.io.File(System.getProperty("user.home"), "PDF");
        java.io.FileFilter printed = f -> f.getName().startsWith(doc.getDisplayName());
        for (java.io.File old : folder.listFiles(printed) == null ? new java.io.File[0] : folder.listFiles(printed)) {
            old.delete();
        }
        MenuBarTest.clickPath(app, "文件/打印...");
        SheetPrintDialog dialog = Program.window(SheetPrintDialog.class);
        onEdt(() -> range(dialog, "页码", "9-9"));
        Program.clickLater(dialog, "确定");
        app.system.MessageDialog message = Program.window(app.system.MessageDialog.class);
        StringBuilder said = new StringBuilder();
        onEdt(() -> Program.all(message, javax.swing.text.JTextComponent.class).forEach(t -> said.append(t.getText())));
        Program.ok(message);
        assertEquals("没有可以打印或预览的内容。", said.toString());
        Thread.sleep(3000);
        java.io.File[] out = folder.listFiles(printed);
        assertTrue("printed", out == null || out.length == 0);
        Program.close(app, doc);
    }

    /** Fills the sheet's rows 1 to 120: three pages, cut by its page setup as the page break preview shows. */
    private static void threePages(AppSystem app, emo.ss1.Sheet sheet) throws Exception {
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.type(view, "Hello");
            for (int i = 0; i < 118; i++) {
                Program.key(view, java.awt.event.KeyEvent.VK_DOWN, 0);
            }
            Program.type(view, "120");
            PageNumberRenderer.updateAutoBreaks(sheet);
            assertEquals(3, PageNumberRenderer.countPages(sheet));
        });
    }

    /** File > Page Setup, 页眉/页脚: the header "路径, Page 1" of the drop-down, OK. */
    private static void choosePageHeader(AppSystem app) throws Exception {
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> {
            Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(3);
            Program.all(dialog, AutoCompleteComboBox.class).stream().filter(c -> c.getItemCount() >= 16).findFirst().get().setSelectedIndex(10);
        });
        Program.ok(dialog);
    }

    /** The text of the page (from 0) of the document's PDF printed last (~/PDF). */
    static String printedText(emo.doors.AppDocument doc, int page) throws Exception {
        return printedPdf(doc).getPageText(page).toString();
    }

    /** The document's PDF printed last (~/PDF). */
    static org.icepdf.core.pobjects.Document printedPdf(emo.doors.AppDocument doc) throws Exception {
        org.icepdf.core.pobjects.Document pdf = new org.icepdf.core.pobjects.Document();
        pdf.setFile(new java.io.File(System.getProperty("user.home"), "PDF").listFiles(f -> f.getName().startsWith(doc.getDisplayName()))[0].getPath());
        return pdf;
    }

    /** A presentation of three slides printed with 幻灯片 2-3 gives two pages, a slide a page. */
    @Test
    public void slidesInRangePrinted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        MenuBarTest.clickPath(app, "插入/新幻灯片");
        MenuBarTest.clickPath(app, "插入/新幻灯片");
        onEdt(() -> assertEquals(3, DocumentModel.forDocument(doc).getSlideCount()));
        assertEquals(2, printedPages(app, doc, emo.file.print.PresentationPrintDialog.class, dialog -> range(dialog, "幻灯片(I)", "2-3")));
        Program.close(app, doc);
    }

    /** Chooses the range option of the print dialog and types the range into its field (the one beside it). */
    private static void range(java.awt.Window dialog, String option, String range) {
        javax.swing.AbstractButton radio = Program.button(dialog, option);
        radio.doClick();
        Program.all(radio.getParent(), app.ui.InputField.class).stream().filter(f -> f.getY() == radio.getY()).findFirst().get().setText(range);
    }

    /**
     * Opens File > 打印... for the document, makes the choices in its print dialog of the type and OK; gives the pages of
     * the PDF printed (CUPS's PDF printer where the machine has no other: the PDF comes out in ~/PDF).
     */
    static <T extends java.awt.Window> int printedPages(AppSystem app, emo.doors.AppDocument doc, Class<T> type,
            java.util.function.Consumer<T> choices) throws Exception {
        java.io.File folder = new java.io.File(System.getProperty("user.home"), "PDF");
        java.io.FileFilter printed = f -> f.getName().startsWith(doc.getDisplayName()) && f.length() > 0;
        java.io.File[] before = folder.listFiles(printed);
        for (int i = 0; before != null && i < before.length; i++) {
            before[i].delete();
        }
        MenuBarTest.clickPath(app, "文件/打印...");
        T dialog = Program.window(type);
        onEdt(() -> choices.accept(dialog));
        Program.ok(dialog);
        java.io.File[] out = null;
        String pdf = "";
        for (int i = 0; i < 300 && !pdf.contains("%%EOF"); i++) {
            Thread.sleep(100);
            out = folder.listFiles(printed);
            pdf = out == null || out.length != 1 ? "" : new String(java.nio.file.Files.readAllBytes(out[0].toPath()), "ISO-8859-1");
        }
        assertTrue("nothing printed in " + folder, out != null && out.length == 1);
        java.util.regex.Matcher page = java.util.regex.Pattern.compile("/Type\\s*/Page[^s]").matcher(pdf);
        int pages = 0;
        while (page.find()) {
            pages++;
        }
        return pages;
    }

    /** A sheet of three pages printed with 页码 9,2-3 (a page past the last one named first) gives its pages 2 and 3. */
    @Test
    public void rangeNamingAPagePastTheLastPrintsTheOthers() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        emo.doors.AppDocument book = app.getDoorManager().getActiveDocument();
        threePages(app, sheet);
        assertEquals(2, printedPages(app, book, SheetPrintDialog.class, dialog -> range(dialog, "页码", "9,2-3")));
        assertTrue(printedText(book, 1), printedText(book, 1).replace(" ", "").contains("120"));
        Program.close(app, book);
    }
}
