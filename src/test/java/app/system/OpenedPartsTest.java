package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.text.table.RowSet;
import app.tools.common.TextTableLookups;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/** Dialogs, panes and pop-ups that nothing opened, reached from where their jobs belong. */
public class OpenedPartsTest {

    /** Ctrl+F6 in the main window shows the window picker on the window after the active one; letting Ctrl go activates it. */
    @Test
    public void ctrlF6SwitchesWindows() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument sheet = Program.newSheet(app).getDocument();
        emo.doors.AppDocument text = Program.textDocument(app, "Hello");
        Component view = (Component) app.getCurrentPage();
        // a focus change closes the picker as a click does; the picker is read in the event that shows it
        java.awt.Window[] picker = new java.awt.Window[1];
        String[] shown = new String[1];
        onEdt(() -> {
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED));
            // the window holding the picker: the applications' switcher (FloatingToolBar) is a showing JWindow too
            picker[0] = java.util.Arrays.stream(java.awt.Window.getWindows())
                    .filter(w -> w.isShowing() && !Program.all(w, QuickSheetPicker.class).isEmpty()).findFirst().get();
            shown[0] = Program.all(picker[0], app.ui.MnemonicLabel.class).stream().map(l -> l.getText())
                    .filter(t -> t != null && t.trim().length() > 0).findFirst().get().trim();
        });
        onEdt(() -> view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED)));
        onEdt(() -> {
            assertTrue(app.getDoorManager().getActiveDocument() != text);
            assertTrue(shown[0].startsWith(app.getDocumentState().activeFrame.getTitleText()));
            assertTrue(!picker[0].isShowing());
        });
        Program.close(app, text);
        Program.close(app, sheet);
    }

    /** Table > 插入表格 is the table-size grid: the cell clicked (3 columns, 2 rows) gives a table of that size. */
    @Test
    public void tableSizeGrid() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        MenuBarTest.clickPath(app, "\u8868\u683c");
        emo.system.toolbar.TableSizePicker[] grid = new emo.system.toolbar.TableSizePicker[1];
        java.awt.Point[] at = new java.awt.Point[1];
        onEdt(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window.isShowing()) {
                    Program.all(window, emo.system.toolbar.TableSizePicker.class).forEach(g -> grid[0] = g);
                }
            }
            at[0] = grid[0].getLocationOnScreen();
            at[0].translate(2 + 2 * 19 + 9, 22 + 19 + 9);
        });
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove(at[0].x - 5, at[0].y);
        robot.delay(60);
        robot.mouseMove(at[0].x, at[0].y);
        robot.delay(60);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 0; i < 50 && TextTableLookups.findSheet(0, AppLookup.getActiveView(app).getDocument()) == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertEquals(2, table.getRowCount());
            assertEquals(3, table.getRow(0).getCellCount());
        });
        Program.close(app, doc);
    }

    /** Format > 样式 shows the style list pane; a click on 标题 1 gives the caret's paragraph that style's font. */
    @Test
    public void styleListPane() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello\nWorld");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(2, 2));
        MenuBarTest.clickPath(app, "\u683c\u5f0f/\u6837\u5f0f");
        onEdt(() -> {
            app.style.StyleListPanel pane = (app.style.StyleListPanel) app.getSessionState().getPanelInfo(257);
            assertTrue(pane.isShowing());
            app.ui.TextLabel heading = Program.all(pane, app.ui.TextLabel.class).get(1);
            assertTrue(heading.getText().startsWith("\u6807\u9898 1"));
            heading.dispatchEvent(new java.awt.event.MouseEvent(heading, java.awt.event.MouseEvent.MOUSE_RELEASED,
                    System.currentTimeMillis(), 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
            app.actions.StyleSet keys = new app.actions.StyleSet(null);
            assertEquals(22f, keys.getFontSize(AppLookup.getActiveView(app).getContext().getItemAt(0).getDescriptor()), 0f);
            assertEquals(1, keys.getFontStyle(AppLookup.getActiveView(app).getContext().getItemAt(4).getDescriptor()));
            assertTrue(keys.getFontSize(AppLookup.getActiveView(app).getContext().getItemAt(7).getDescriptor()) != 22f);
            app.getSessionState().showPanel(-1, false);
        });
        Program.close(app, doc);
    }

    /** View > 视图缩放 at 150%: the status bar's zoom button beside the slider shows 150% and the slider moves there. */
    @Test
    public void statusBarZoom() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newSheet(app).getDocument();
        app.zoom.ZoomDialog dialog = Program.open(app, 85, app.zoom.ZoomDialog.class);
        onEdt(() -> Program.field(dialog, "\u767e\u5206\u6bd4").setText("150"));
        Program.ok(dialog);
        onEdt(() -> {
            ItemButton percent = Program.all(app.getHostFrame(), ItemButton.class).stream().filter(b -> b.isShowing()).findFirst().get();
            assertEquals("150%", percent.getText());
            assertEquals(150, ((ZoomSlider) percent.getParent()).getValue());
        });
        Program.close(app, doc);
    }

    /** Format > 调整宽度 with "Hello World" selected: 4 (cm) typed and OK draws the text 4 cm wide. */
    @Test
    public void fitTextWidth() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello World");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 11));
        MenuBarTest.clickPath(app, "\u683c\u5f0f/\u8c03\u6574\u5bbd\u5ea6...");
        app.paste.dialog.ColumnWidthDialog dialog = Program.window(app.paste.dialog.ColumnWidthDialog.class);
        onEdt(() -> Program.all(dialog, javax.swing.JTextField.class).get(0).setText("4"));
        Program.ok(dialog);
        onEdt(() -> assertEquals(4 / 2.54f * 72, AppLookup.getActiveView(app).getTextWidth(0, 11, false), 3f));
        Program.close(app, doc);
    }

    /**
     * Insert > 声音 with a 40 KB sound over the 10 K media are kept up to: the default size dialog asks; 100
     * typed and OK sets that size (Tools > Options shows it) and the sound is kept with the document.
     */
    @Test
    public void mediaSizeAsked() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        java.io.File sound = java.io.File.createTempFile("tone", ".wav");
        java.nio.file.Files.write(sound.toPath(), new byte[40000]);
        onEdt(() -> app.getOptions().setMaxMediaSize(10));
        Program.command(app, 133);
        javax.swing.JFileChooser chooser = Program.fileChooser();
        Thread.sleep(300);
        onEdt(() -> {
            chooser.setSelectedFile(sound);
            chooser.approveSelection();
        });
        app.dialog3.EmbeddedFileSizeDialog dialog = Program.window(app.dialog3.EmbeddedFileSizeDialog.class);
        onEdt(() -> Program.all(dialog, javax.swing.JTextField.class).get(0).setText("100"));
        Program.ok(dialog);
        for (int i = 0; i < 30 && sheet.getCellAt(0, 0) == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals(100, app.getOptions().getMaxMediaSize());
            assertEquals(40000, ((app.media.CloneableValue) sheet.getCellAt(0, 0)).getCachedData().length);
        });
        Program.close(app, sheet.getDocument());
    }

    /** File > 发送 asks the format to send in; PDF with 不用再提示我 is kept, and the next 发送 asks no more. */
    @Test
    public void sendFormatKept() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newSheet(app).getDocument();
        MenuBarTest.clickPath(app, "\u6587\u4ef6/\u53d1\u9001...");
        app.dialog.ExportFormatDialog dialog = Program.window(app.dialog.ExportFormatDialog.class);
        Program.click(dialog, "Adobe PDF");
        Program.click(dialog, "\u4e0d\u7528\u518d\u63d0\u793a\u6211");
        Program.ok(dialog);
        // the copy is sent to no mail program (the machine has none): the message says so
        Program.ok(Program.window(MessageDialog.class));
        onEdt(() -> assertEquals(3, app.getLayoutHelper().getSendFormat()));
        MenuBarTest.clickPath(app, "\u6587\u4ef6/\u53d1\u9001...");
        Program.ok(Program.window(MessageDialog.class));
        onEdt(() -> assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows())
                .noneMatch(w -> w instanceof app.dialog.ExportFormatDialog && w.isShowing())));
        Program.close(app, doc);
    }

    /** In a saved text document, 文件名称 typed and F3 (the AutoText key) is the built-in header and footer entry: the file's name. */
    @Test
    public void headerFooterAutoText() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "\u6587\u4ef6\u540d\u79f0");
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("hf").toFile(), "report.eio");
        Program.saveAs(app, file);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            view.setSelection(4, 4);
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED));
            assertEquals("report.eio", view.getText());
        });
        Program.close(app, doc);
    }

    /** The PDF viewer's 下一页 goes to page 2 and 适合页面 fits the page (the viewer's command handlers). */
    @Test
    public void pdfViewerPagesAndZoom() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, String.join("\n", java.util.Collections.nCopies(80, "line")));
        java.io.File pdf = Program.exportPdf(app);
        Program.close(app, doc);
        onEdt(() -> assertTrue(app.fileHandler.open(pdf.getPath(), 0, 1, null)));
        app.pdf.ui.frame.PdfViewerFrame viewer = Program.window(app.pdf.ui.frame.PdfViewerFrame.class);
        Program.click(viewer, "\u4e0b\u4e00\u9875");
        onEdt(() -> {
            assertEquals("\u7b2c 2 \u9875 / \u5171 2 \u9875", viewer.getView().getStatusText());
            assertEquals(viewer.getView().getViewUI().getRenderer().getPage(1).getPageY(), viewer.getView().getVisibleRect().y, 1f);
        });
        Program.click(viewer, "\u9002\u5408\u9875\u9762");
        onEdt(() -> {
            assertEquals(0, viewer.getView().getZoomController().getPageSet().getZoomState().getFitMode());
            viewer.dispose();
        });
    }

    /** In a presentation of 8 slides, the slide strip's thumb dragged tips the slide at the strip's top and its title, until let go. */
    @Test
    public void slideStripThumbTip() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> ((app.dnd2.OfficeContext) app.getActionRouterState()).getDocumentModel().getSlide(0).setTitle("Plan"));
        for (int i = 0; i < 7; i++) {
            Program.command(app, 477);
        }
        Thread.sleep(500);
        String[][] shown = new String[2][];
        onEdt(() -> {
            app.ui.scroll.DocumentScrollBarUI.Bar bar = Program.all(app.getHostFrame(), app.ui.scroll.DocumentScrollBarUI.Bar.class)
                    .stream().filter(b -> b.isShowing()).findFirst().get();
            Program.mouse(bar, java.awt.event.MouseEvent.MOUSE_PRESSED, 5, bar.getWidth() + 4, 1);
            Program.mouse(bar, java.awt.event.MouseEvent.MOUSE_DRAGGED, 5, bar.getWidth() + 4, 1);
            shown[0] = tipTexts();
            Program.mouse(bar, java.awt.event.MouseEvent.MOUSE_DRAGGED, 5, bar.getHeight(), 1);
            shown[1] = tipTexts();
            Program.mouse(bar, java.awt.event.MouseEvent.MOUSE_RELEASED, 5, bar.getHeight(), 1);
            assertEquals(0, tipTexts().length);
        });
        assertEquals("\u5e7b\u706f\u7247 1 / 8 Plan", String.join(" ", shown[0]));
        assertTrue(shown[1][0], shown[1][0].matches("\u5e7b\u706f\u7247 [2-8] / 8"));
        Program.close(app, doc);
    }

    /** A press on the slide strip's down arrow (a ScrollArrowButton) scrolls the strip down. */
    @Test
    public void slideStripArrowScrolls() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        for (int i = 0; i < 7; i++) {
            Program.command(app, 477);
        }
        Thread.sleep(500);
        onEdt(() -> {
            app.ui.scroll.DocumentScrollBarUI.Bar bar = Program.all(app.getHostFrame(), app.ui.scroll.DocumentScrollBarUI.Bar.class)
                    .stream().filter(b -> b.isShowing()).findFirst().get();
            app.ui.ScrollArrowButton down = Program.all(bar, app.ui.ScrollArrowButton.class).get(0);
            Program.mouse(down, java.awt.event.MouseEvent.MOUSE_PRESSED, 5, 5, 1);
            Program.mouse(down, java.awt.event.MouseEvent.MOUSE_RELEASED, 5, 5, 1);
            assertTrue(bar.getValue() > 0);
        });
        Program.close(app, doc);
    }

    /** The title and detail line of the scroll bar tip window showing, or none. */
    private static String[] tipTexts() {
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            if (window.isShowing() && window.getClass().getName().equals("app.ui.scroll.TooltipWindow")) {
                return Program.all(window, app.ui.MnemonicLabel.class).stream().map(l -> l.getText()).toArray(String[]::new);
            }
        }
        return new String[0];
    }
}
