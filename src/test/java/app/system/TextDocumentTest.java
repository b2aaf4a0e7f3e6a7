package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.util.Arrays;

import org.junit.Test;

import app.base.text.model.FormulaDescriptor;
import app.bookmark.ui.BookmarkDialog;
import app.actions.StyleSet;
import app.dialog.font.CharMergeDialog;
import app.ui.breakdialog.SectionBreakDialog;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.find2.FindReplaceDialog;
import app.text.cell.IndexContainer;
import app.text.cell.TextCell;

/** The text document's jobs, each in a new text document made as File > New makes it. */
public class TextDocumentTest {

    /** Job 27: Insert > Bookmark adds a bookmark of the typed name to the document. */
    @Test
    public void bookmarkIsAdded() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        BookmarkDialog dialog = Program.open(app, 100, BookmarkDialog.class);
        onEdt(() -> Program.field(dialog, "书签名").setText("chapter1"));
        Program.click(dialog, "添加");
        Program.closed(dialog);
        onEdt(() -> {
            IndexContainer marks = (IndexContainer) AppLookup.getActiveView(app).getDocument().getComponent(0);
            TextCell[] all = marks.getBookmarks();
            assertTrue(all != null && Arrays.stream(all).anyMatch(m -> "chapter1".equals(m.getName())));
        });
        Program.close(app, doc);
    }

    /** Job 29: Insert > Break puts a page break into the text at the caret. */
    @Test
    public void pageBreakIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        String[] before = new String[1];
        onEdt(() -> {
            // the text typed before the break (at the very start of a section only section breaks are offered)
            AppLookup.getActiveView(app).insertText("Hello", 0, 0, null);
            before[0] = AppLookup.getActiveView(app).getText();
        });
        SectionBreakDialog dialog = Program.open(app, 105, SectionBreakDialog.class);
        Program.click(dialog, "分页符");
        Program.ok(dialog);
        onEdt(() -> {
            String text = AppLookup.getActiveView(app).getText();
            assertEquals(before[0] + "\f\r", text);
            assertEquals(2, AppLookup.getActiveView(app).getPageCount());
        });
        Program.close(app, doc);
    }

    /** Job 25: Format > Combine characters puts the selected characters in the font size chosen in the dialog, shown combined. */
    @Test
    public void charactersAreCombined() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "ABCD");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 4));
        CharMergeDialog dialog = Program.open(app, 144, CharMergeDialog.class);
        onEdt(() -> Program.field(dialog, "字号").setText("20"));
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals("ABCD", AppLookup.getActiveView(app).getText());
            FormulaDescriptor format = AppLookup.getActiveView(app).getContext().getItemAt(1).getDescriptor();
            assertEquals(20f, Float.intBitsToFloat(format.getValue(6, 0)), 0f);
            assertEquals(1, format.getValue(StyleSet.COMBINED, 0));
            // shown combined: "CD" in a second row under "AB", so the characters after "AB" take no width of their own
            TextDocumentView view = AppLookup.getActiveView(app);
            java.awt.Rectangle box = view.modelToView(0, true).union(view.modelToView(2, true));
            assertEquals(box.x + box.width - 1, view.modelToView(4, true).x);
            int half = box.height / 2;
            assertTrue(TextViewTest.darkPixels(view, new java.awt.Rectangle(box.x, box.y, box.width, half)) > 0);
            assertTrue(TextViewTest.darkPixels(view, new java.awt.Rectangle(box.x, box.y + half, box.width, box.height - half)) > 0);
        });
        Program.close(app, doc);
    }

    /** Edit > Find (118, its 查找 tab) with the text typed into 查找内容; gives the dialog. */
    private static FindReplaceDialog find(AppSystem app, String text) throws Exception {
        FindReplaceDialog dialog = findDialog(app, 0);
        onEdt(() -> Program.field(dialog, " 查找内容").setText(text));
        return dialog;
    }

    /** The find dialog as Edit > Find, Replace or Go To (118) opens it on its tab (0, 1, 2). */
    private static FindReplaceDialog findDialog(AppSystem app, int tab) throws Exception {
        javax.swing.SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(118)).perform(-1, -1, null, null, tab, 0));
        return Program.window(FindReplaceDialog.class);
    }

    /** 定位 (the dialog's third tab): the target at the index of its list, the number typed into the field after the label, 定位(T). */
    private static void locate(FindReplaceDialog dialog, int target, String label, String number) throws Exception {
        onEdt(() -> locateTarget(dialog, target, label).setText(number));
        Program.click(dialog, "定位(T)");
    }

    /** 定位 (the dialog's third tab) with the target at the index of its list; gives the field after the label. */
    private static javax.swing.text.JTextComponent locateTarget(FindReplaceDialog dialog, int target, String label) {
        dialog.tabs.setSelectedIndex(2);
        Program.all(dialog, javax.swing.JList.class).get(0).setSelectedIndex(target);
        return Program.field(dialog, label);
    }

    /** Enter pressed and released in the field, as a user's key gives it. */
    private static void enter(javax.swing.text.JTextComponent field) {
        for (int id : new int[] {java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.KEY_RELEASED}) {
            field.dispatchEvent(new java.awt.event.KeyEvent(field, id, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
        }
    }

    /** The text typed into 查找内容 enables 查找下一个, which Enter in the field runs: it selects the word. */
    @Test
    public void typedFindTextRunsFindNext() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "one zebra two");
        FindReplaceDialog dialog = find(app, "zebra");
        onEdt(() -> {
            assertTrue(Program.button(dialog, "查找下一个").isEnabled());
            enter(Program.field(dialog, " 查找内容"));
        });
        onEdt(() -> assertEquals("zebra", AppLookup.getActiveView(app).getSelectedText()));
        Program.click(dialog, "取消");
        Program.close(app, doc);
    }

    /** With nothing selected 查找下一个 looks through the whole document: a word after the caret is found. */
    @Test
    public void defaultSearchFindsWordAfterCaret() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "one zebra two");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        FindReplaceDialog dialog = find(app, "zebra");
        // later: before the fix its "not found" message is modal (this check then runs under it)
        Program.clickLater(dialog, "查找下一个");
        onEdt(() -> assertEquals(4L, AppLookup.getActiveView(app).getSelectionStart()));
        Program.click(dialog, "取消");
        Program.close(app, doc);
    }

    /** The view shows the page of the text found (on page 4), then the page 定位 goes to (page 2), at its top. */
    @Test
    public void foundAndLocatedPagesShown() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "one\ftwo\fthree\fzebra\ffive");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        FindReplaceDialog dialog = find(app, "zebra");
        Program.click(dialog, "查找下一个");
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            int y = view.modelToView(14, true).y;
            assertTrue(y + " in " + view.getHeight(), y >= 0 && y < view.getHeight());
        });
        locate(dialog, 3, "输入页号", "2");
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals(4L, view.getSelectionStart());
            int y = view.modelToView(4, true).y;
            assertTrue(y + " in " + view.getHeight(), y >= 0 && y < view.getHeight() / 2 && view.modelToView(3, true).y < 0);
        });
        Program.click(dialog, "取消");
        Program.close(app, doc);
    }

    /** From the first page (590), the status bar's page box stepping forward (592) three times shows page 4. */
    @Test
    public void pageStepsCountFromPageInView() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "one\ftwo\fthree\ffour\ffive");
        Program.command(app, 590);
        for (int i = 0; i < 3; i++) {
            onEdt(() -> app.getActionRouter().dispatch(4, 592, 0, null, 0, 1));
        }
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            int y = view.modelToView(view.getPageStart(3), true).y;
            assertTrue(y + " in " + view.getHeight(), y >= 0 && y < view.getHeight() / 2);
        });
        Program.close(app, doc);
    }

    /** 替换 > 全部替换 of "cat" by "horse" changes the document itself: 文件 > 另存为... RTF writes the new words. */
    @Test
    public void replaceAllChangesDocument() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "cat one\rcat two\ra cat three and a cat four END");
        FindReplaceDialog dialog = find(app, "");
        onEdt(() -> {
            dialog.tabs.setSelectedIndex(1);
            Program.field(dialog, " 查找内容").setText("cat");
            Program.field(dialog, " 替换内容").setText("horse");
        });
        // later: its message (4 replacements) is modal
        Program.clickLater(dialog, "全部替换");
        javax.swing.JOptionPane shown = Program.message();
        onEdt(() -> javax.swing.SwingUtilities.getWindowAncestor(shown).dispose());
        Program.click(dialog, "关闭");
        java.io.File saved = new java.io.File(java.nio.file.Files.createTempDirectory("replace").toFile(), "replaced.rtf");
        Program.saveAs(app, saved);
        Program.close(app, doc);
        String rtf = new String(java.nio.file.Files.readAllBytes(saved.toPath()), "ISO-8859-1");
        assertTrue(rtf, rtf.contains("a horse three and a horse four END") && !rtf.contains("cat"));
    }

    /** 定位 > 行 with 11 typed puts the caret at the start of line 11 (on page 4) and shows it in the view. */
    @Test
    public void locatedLineShown() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "p1a\rp1b\rp1c\fp2a\rp2b\rp2c\fp3a\rp3b\rp3c\fp4a\rp4b\rp4c\fp5a\fp6a");
        FindReplaceDialog dialog = find(app, "");
        locate(dialog, 1, "输入行号", "11");
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            long at = view.getText().indexOf("p4b");
            assertEquals(at, view.getSelectionStart());
            int y = view.modelToView(at, true).y;
            assertTrue(y + " in " + view.getHeight(), y >= 0 && y < view.getHeight());
        });
        Program.click(dialog, "取消");
        Program.close(app, doc);
    }

    /**
     * "cat" → "horse" where the cats are bold (格式 > 字体..., 字形 加粗): 替换 on the first, then 全部替换 for
     * the second: both horses are bold, in the model and in the view (wider than the plain "horse" before them).
     */
    @Test
    public void replacedWordKeepsFormat() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "horse: a cat and a cat");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(9, 22));
        app.font.dialog.FormatDialog font = Program.open(app, 138, app.font.dialog.FormatDialog.class);
        onEdt(() -> Program.field(font, "字形").setText("加粗"));
        Program.ok(font);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(9, 12));
        FindReplaceDialog dialog = findDialog(app, 1);
        onEdt(() -> {
            Program.field(dialog, " 查找内容").setText("cat");
            Program.field(dialog, " 替换内容").setText("horse");
        });
        Program.click(dialog, "替换");
        // later: its message is modal
        Program.clickLater(dialog, "全部替换");
        javax.swing.JOptionPane shown = Program.message();
        onEdt(() -> javax.swing.SwingUtilities.getWindowAncestor(shown).dispose());
        Program.click(dialog, "关闭");
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals("horse: a horse and a horse", view.getText());
            StyleSet set = new StyleSet(null);
            for (int at : new int[] {9, 21}) {
                assertEquals(java.awt.Font.BOLD, set.getFontStyle(view.getContext().getItemAt(at).getDescriptor()) & java.awt.Font.BOLD);
                assertTrue(view.getTextWidth(at, at + 5, true) > view.getTextWidth(0, 5, true));
            }
            assertEquals(0, set.getFontStyle(view.getContext().getItemAt(0).getDescriptor()) & java.awt.Font.BOLD);
        });
        Program.close(app, doc);
    }

    /** 编辑 > 定位... (118, its 定位 tab), 行, 11 typed and Enter in the field (no click of 定位(T)) puts the caret at the start of line 11. */
    @Test
    public void enterInLineFieldLocates() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "p1a\rp1b\rp1c\fp2a\rp2b\rp2c\fp3a\rp3b\rp3c\fp4a\rp4b\rp4c\fp5a");
        FindReplaceDialog dialog = findDialog(app, 2);
        onEdt(() -> {
            javax.swing.text.JTextComponent field = locateTarget(dialog, 1, "输入行号");
            field.setText("11");
            enter(field);
        });
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            long at = view.getText().indexOf("p4b");
            assertEquals(at, view.getSelectionStart());
            assertTrue(view.modelToView(at, true).y >= 0);
        });
        Program.click(dialog, "取消");
        Program.close(app, doc);
    }
}
