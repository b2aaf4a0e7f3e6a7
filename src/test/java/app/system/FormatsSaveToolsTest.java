package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.savedialog.SaveAsDialog;

/**
 * Job 44 (UOF text documents, Office 2003 XML), job 5 (the Save As dialog's tools) and a text saved and opened
 * in the other types of the dialogs' lists, from the main window.
 */
public class FormatsSaveToolsTest {

    /** Job 44: File > Save As writes a text document as UOF, and opening the file gives its text back. */
    @Test
    public void uofTextSaveAndOpen() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello\nWorld");
        File target = new File(Files.createTempDirectory("uoft").toFile(), "text.uof");
        Program.saveAs(app, target);
        String xml = new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("vnd.uof.text") && xml.contains(">Hello<") && xml.contains(">World<"));
        Program.close(app, doc);
        onEdt(() -> assertTrue(app.fileHandler.open(target.getPath(), 0, 1, null)));
        onEdt(() -> assertEquals("Hello\nWorld", AppLookup.getActiveView(app).getText()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 5: the Save As dialog's Tools > 重命名 edits the selected entry's name in the list and renames it on disk. */
    @Test
    public void renameInSaveAs() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        File folder = Files.createTempDirectory("rename").toFile();
        assertTrue(new File(folder, "old").mkdir());
        SaveAsDialog save = Program.open(app, 6, SaveAsDialog.class);
        onEdt(() -> Program.field(save, "文件名").setText(folder.getPath()));
        Program.click(save, save.defaultButton.getText());
        onEdt(() -> {
            save.fileView.selectByName("old");
            save.toolBar.renameAction.actionPerformed(null);
            ((javax.swing.text.JTextComponent) save.fileView.getTable().getEditorComponent()).setText("new");
            save.fileView.getTable().getCellEditor().stopCellEditing();
        });
        assertTrue(new File(folder, "new").isDirectory() && !new File(folder, "old").exists());
        Program.click(save, "取消");
        Program.closed(save);
        Program.close(app, doc);
    }

    /** Job 44: File > Open of a Word 2003 XML document gives a text document with its paragraphs' text. */
    @Test
    public void wordXmlOpens() throws Exception {
        AppSystem app = Program.start();
        File file = new File(Files.createTempDirectory("wordxml").toFile(), "text.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?><?mso-application progid=\"Word.Document\"?>"
                + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>"
                + "<w:p><w:r><w:t>Hello</w:t></w:r></w:p><w:p><w:r><w:t>Wor</w:t></w:r><w:r><w:t>ld</w:t></w:r></w:p>"
                + "</w:body></w:wordDocument>").getBytes(StandardCharsets.UTF_8));
        onEdt(() -> assertTrue(app.fileHandler.open(file.getPath(), 0, 1, null)));
        onEdt(() -> assertEquals("Hello\nWorld", AppLookup.getActiveView(app).getText()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 44: File > Open of an XML Spreadsheet 2003 file gives its sheet's values. */
    @Test
    public void spreadsheetXmlOpens() throws Exception {
        AppSystem app = Program.start();
        File file = new File(Files.createTempDirectory("sheetxml").toFile(), "book.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?><?mso-application progid=\"Excel.Sheet\"?>"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">"
                + "<Worksheet ss:Name=\"Data\"><Table><Row><Cell><Data ss:Type=\"String\">hello</Data></Cell></Row>"
                + "<Row><Cell ss:Index=\"2\"><Data ss:Type=\"Number\">42</Data></Cell></Row></Table></Worksheet></Workbook>").getBytes(StandardCharsets.UTF_8));
        onEdt(() -> assertTrue(app.fileHandler.open(file.getPath(), 0, 1, null)));
        emo.doors.AppDocument opened = app.getDoorManager().getActiveDocument();
        onEdt(() -> {
            emo.ss1.Sheet sheet = opened.getWorkbook().getSheet(0);
            assertEquals("Data", sheet.getName());
            assertEquals("hello", sheet.getCellValue(0, 0));
            assertEquals(42.0, ((Number) sheet.getCellValue(1, 1)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }

    /** Job 44: File > Open of a Word XML package (flat "package" XML) gives its main part's text. */
    @Test
    public void wordPackageXmlOpens() throws Exception {
        AppSystem app = Program.start();
        File file = new File(Files.createTempDirectory("pkgxml").toFile(), "text.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\"?><?mso-application progid=\"Word.Document\"?>"
                + "<pkg:package xmlns:pkg=\"http://schemas.microsoft.com/office/2006/xmlPackage\"><pkg:part pkg:name=\"/word/document.xml\"><pkg:xmlData>"
                + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body><w:p><w:r><w:t>Hello</w:t></w:r></w:p>"
                + "</w:body></w:document></pkg:xmlData></pkg:part></pkg:package>").getBytes(StandardCharsets.UTF_8));
        onEdt(() -> assertTrue(app.fileHandler.open(file.getPath(), 0, 1, null)));
        onEdt(() -> assertEquals("Hello", AppLookup.getActiveView(app).getText()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 5: the Save As dialog's Tools > 保存选项 opens the options dialog at its file (save) page. */
    @Test
    public void saveOptionsFromSaveAs() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        SaveAsDialog save = Program.open(app, 6, SaveAsDialog.class);
        javax.swing.SwingUtilities.invokeLater(() -> save.toolBar.saveOptionsAction.actionPerformed(null));
        emo.system.options.OptionsDialog options = Program.window(emo.system.options.OptionsDialog.class);
        onEdt(() -> {
            app.ui.TabbedPane tabs = Program.all(options, app.ui.TabbedPane.class).get(0);
            assertEquals("文件", tabs.getTitleAt(tabs.getSelectedIndex()));
            assertTrue(tabs.getSelectedComponent() instanceof emo.system.options.SaveOptionsPanel);
            // back to the first page (the dialog remembers the page for its next opening)
            tabs.setSelectedIndex(0);
        });
        Program.click(options, "取消");
        Program.closed(options);
        Program.click(save, "取消");
        Program.closed(save);
        Program.close(app, doc);
    }

    /** The three paragraphs of a text, typed as a user types them. */
    private static final String PARAGRAPHS = "First paragraph Gamma 31\nSecond paragraph Delta 42\n第三段 中文 Epsilon";

    /**
     * Save As of a text as Adobe PDF, RTF, web page and PNG writes its paragraphs (the PNG: a picture a page, as it prints);
     * the PDF's text read back by the extractor.
     */
    @Test
    public void textSavedInOtherTypes() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, PARAGRAPHS);
        File folder = Files.createTempDirectory("textas").toFile();
        for (String name : new String[] {"text.pdf", "text.rtf", "text.htm", "text.png"}) {
            Program.saveAs(app, new File(folder, name));
        }
        // the README's extractor gives the PDF's paragraphs back, the Chinese too
        String extracted = Program.extracted(new File(folder, "text.pdf"), "Epsilon");
        assertTrue(extracted, extracted.contains("Second paragraph Delta 42") && extracted.contains("第三段 中文 Epsilon"));
        javax.swing.text.Document rtf = new javax.swing.text.DefaultStyledDocument();
        try (java.io.InputStream in = new java.io.FileInputStream(new File(folder, "text.rtf"))) {
            new javax.swing.text.rtf.RTFEditorKit().read(in, rtf, 0);
        }
        assertEquals(PARAGRAPHS, rtf.getText(0, rtf.getLength()).trim());
        String html = new String(Files.readAllBytes(new File(folder, "text.htm").toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<p>Second paragraph Delta 42</p>") && html.contains("<p>第三段 中文 Epsilon</p>"));
        java.awt.image.BufferedImage page = javax.imageio.ImageIO.read(new File(folder, "text/1.png"));
        int dark = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                dark += (page.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        assertTrue(page.getWidth() + "x" + page.getHeight() + " " + dark, page.getHeight() > page.getWidth() && dark > 100);
        Program.close(app, doc);
    }

    /** 文件 > 打开... of a Word 97-2003 document, an .rtf and an .htm gives their paragraphs as text. */
    @Test
    public void wordRtfAndWebPageOpen() throws Exception {
        AppSystem app = Program.start();
        File folder = Files.createTempDirectory("textopen").toFile();
        // the least Word 97 document: its FIB (its table stream 1Table, the text's length, the places of the
        // document properties and of the piece table in 1Table) and its text, one piece of 8-bit characters at 1024
        String text = "First paragraph Gamma 31\rSecond\r";
        java.nio.ByteBuffer word = java.nio.ByteBuffer.allocate(1024 + text.length()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        word.putShort(0, (short) 0xA5EC).putShort(2, (short) 0xC1).putShort(10, (short) 0x0200).putShort(32, (short) 14)
                .putShort(62, (short) 22).putShort(152, (short) 93).putInt(76, text.length())
                .putInt(158 + 8 * 31, 500).putInt(154 + 8 * 33, 500).putInt(158 + 8 * 33, 21).position(1024);
        word.put(text.getBytes(StandardCharsets.ISO_8859_1));
        java.nio.ByteBuffer table = java.nio.ByteBuffer.allocate(521).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        table.position(500);
        table.put((byte) 2).putInt(16).putInt(0).putInt(text.length()).putShort((short) 0).putInt(0x40000000 | 2048).putShort((short) 0);
        try (org.apache.poi.poifs.filesystem.POIFSFileSystem fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem();
                java.io.OutputStream out = new java.io.FileOutputStream(new File(folder, "text.doc"))) {
            fs.createDocument(new java.io.ByteArrayInputStream(word.array()), "WordDocument");
            fs.createDocument(new java.io.ByteArrayInputStream(table.array()), "1Table");
            fs.writeFilesystem(out);
        }
        Files.write(new File(folder, "text.rtf").toPath(), "{\\rtf1\\ansi First paragraph Gamma 31\\par Second\\par}".getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(folder, "text.htm").toPath(), "<html>\n<head>\n<title>text</title>\n</head>\n<body>\n<p>First paragraph Gamma 31</p>\n<p>Second</p>\n</body>\n</html>\n".getBytes(StandardCharsets.UTF_8));
        for (String name : new String[] {"text.doc", "text.rtf", "text.htm"}) {
            openThroughMenu(app, new File(folder, name));
            onEdt(() -> assertEquals(name, "First paragraph Gamma 31\nSecond", AppLookup.getActiveView(app).getText()));
            Program.close(app, app.getDoorManager().getActiveDocument());
        }
    }

    /** 纯文本 ends each paragraph with CR LF; 文件 > 打开... of the file gives the paragraphs back, titled with the file's name. */
    @Test
    public void plainTextSavedAndOpened() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, PARAGRAPHS);
        File target = new File(Files.createTempDirectory("plain").toFile(), "plain.txt");
        saveAsType(app, "纯文本", target);
        Program.close(app, doc);
        assertTrue(new String(Files.readAllBytes(target.toPath()), StandardCharsets.ISO_8859_1).startsWith("First paragraph Gamma 31\r\nSecond paragraph Delta 42\r\n"));
        openThroughMenu(app, target);
        Program.ok(Program.window(app.encoding.EncodingDialog.class));
        onEdt(() -> {
            assertEquals(PARAGRAPHS, AppLookup.getActiveView(app).getText());
            assertTrue(app.getDocumentState().activeFrame.getTitle(), app.getDocumentState().activeFrame.getTitle().startsWith("plain.txt - "));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A sheet saved as Unicode 文本 (UTF-16, its byte-order mark first), 文件 > 打开... as text: the mark is not in the text. */
    @Test
    public void unicodeTextOpensWithoutMark() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        onEdt(() -> Program.typeColumn((app.editor2.SheetView) app.getCurrentPage(), "Alpha", "12"));
        File target = new File(Files.createTempDirectory("unicode").toFile(), "unicode.txt");
        saveAsType(app, "Unicode 文本", target);
        Program.written(target);
        Program.close(app, doc);
        byte[] bytes = Files.readAllBytes(target.toPath());
        assertTrue(bytes.length > 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff);
        openThroughMenu(app, target);
        Program.ok(Program.window(app.encoding.EncodingDialog.class));
        onEdt(() -> assertEquals("Alpha\n12", AppLookup.getActiveView(app).getText()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Save As of a text as Word 97-2003 (.doc, RTF within: the stand-in's) and through the 全部 Microsoft Office
     * 格式 entry writes it; 文件 > 打开... of each file gives its paragraphs back.
     */
    @Test
    public void wordSavedAndOpened() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, PARAGRAPHS);
        File folder = Files.createTempDirectory("word").toFile();
        Program.saveAs(app, new File(folder, "text.doc"));
        saveAsType(app, "全部 Microsoft Office 格式", new File(folder, "all"));
        Program.written(new File(folder, "all.doc"));
        Program.close(app, doc);
        for (String name : new String[] {"text.doc", "all.doc"}) {
            openThroughMenu(app, new File(folder, name));
            onEdt(() -> assertEquals(name, PARAGRAPHS, AppLookup.getActiveView(app).getText()));
            Program.close(app, app.getDoorManager().getActiveDocument());
        }
    }

    /** 文件 > 另存为... (6) of the active document into the file, the type (保存类型) chosen by its label. */
    private static void saveAsType(AppSystem app, String type, File target) throws Exception {
        SaveAsDialog save = Program.open(app, 6, SaveAsDialog.class);
        onEdt(() -> {
            for (javax.swing.JComboBox<?> box : Program.all(save, javax.swing.JComboBox.class)) {
                for (int i = 0; i < box.getItemCount(); i++) {
                    if (type.equals(String.valueOf(box.getItemAt(i)))) {
                        box.setSelectedIndex(i);
                    }
                }
            }
        });
        Program.saveIn(save, target);
    }

    /** 文件 > 打开... (1) of the file, its path typed into 文件名. */
    private static void openThroughMenu(AppSystem app, File file) throws Exception {
        Program.command(app, 1);
        app.dialog4.FileChooserDialog open = Program.openDialog();
        onEdt(() -> Program.field(open, "文件名").setText(file.getPath()));
        Program.clickLater(open, "打开");
        Program.closed(open);
    }
}
