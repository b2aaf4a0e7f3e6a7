package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import org.junit.Test;

import app.autocorrect.AutoCompletePanel;
import app.autocorrect.AutoCorrectDialog;
import app.bookmark.ui.BookmarkDialog;
import app.dialog.autotext.AutoTextDialog;
import app.dialog.pagenumber.CaptionEditDialog;
import app.editor.summary.AutoSummaryDialog;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.index.dialog.IndexDialog;
import app.table.dialog.InsertRowDialog;
import app.table.dialog.SplitCellDialog;
import app.text.dialog.footnote.FootnoteDialog;
import app.text.table.RowSet;
import app.tools.common.TextTableLookups;
import app.ui.breakdialog.SectionBreakDialog;
import office.wp.dialog.index.CrossReferenceDialog;

/** The text document's references, page layout, table and AutoCorrect parts, each in a new text document. */
public class TextPartsTest {

    /** Job 27: Insert > Footnote puts the note's reference mark, numbered and raised, at the caret. */
    @Test
    public void footnoteIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello");
        FootnoteDialog dialog = Program.open(app, 116, FootnoteDialog.class);
        Program.click(dialog, "插入");
        Program.closed(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            // the document model's text (one text: what the view put in)
            assertEquals("Hello1", ((app.table.selection.DocumentModel) view.getDocument()).getText());
            assertEquals(1, view.getContext().getStyleSet().getScript(view.getContext().getItemAt(5).getDescriptor()));
        });
        Program.close(app, doc);
    }

    /**
     * View > 查看脚注 (487) in a text with a footnote and an endnote, then text typed before them: FootnoteViewDialog's
     * choice of the endnotes selects the endnote's mark where it is now.
     */
    @Test
    public void endnotesAreViewed() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello");
        for (String kind : new String[] {"脚注", "尾注"}) {
            FootnoteDialog dialog = Program.open(app, 116, FootnoteDialog.class);
            Program.click(dialog, kind);
            Program.click(dialog, "插入");
            Program.closed(dialog);
        }
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            view.setSelection(0, 0);
            for (char c : "Hi ".toCharArray()) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(view,
                        new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        app.dialog.footnote.FootnoteViewDialog choice = Program.open(app, 487, app.dialog.footnote.FootnoteViewDialog.class);
        Program.click(choice, "查看尾注区");
        Program.ok(choice);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals("Hi Hello1i", view.getText());
            assertEquals(9, view.getSelectionStart());
            assertEquals(10, view.getSelectionEnd());
        });
        Program.close(app, doc);
    }

    /** Job 29: Insert > Break, a continuous section break puts a section mark that starts the new section on the same page. */
    @Test
    public void sectionBreakIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello");
        SectionBreakDialog dialog = Program.open(app, 105, SectionBreakDialog.class);
        Program.click(dialog, "连续");
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals("Hello\f", view.getContext().getTextRange(0, 100));
            assertEquals(1, view.getContext().getStyleSet().getSectionIndex(view.getContext().getItemAt(5).getDescriptor()));
        });
        Program.close(app, doc);
    }

    /** Job 28: Table > Split Cells splits the cell at the caret into the columns typed in its dialog. */
    @Test
    public void cellIsSplit() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        SplitCellDialog dialog = Program.open(app, 206, SplitCellDialog.class);
        onEdt(() -> Program.field(dialog, "列数").setText("3"));
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertEquals(4, table.getRow(0).getCellCount());
            assertEquals(2, table.getRow(1).getCellCount());
            assertEquals(6, view.getContext().getTextRange(0, 100).length());
            // the second row's first cell moved on by the two marks put in
            assertEquals(4, table.getRow(1).getCell(0).getStartRow());
            // the table ends after its last cell in the text, though the new cells came last
            assertEquals(6, table.getEnd());
        });
        Program.close(app, doc);
    }

    /** Job 32: Tools > AutoCorrect, a replacement added there corrects the word when it is typed. */
    @Test
    public void typedWordIsCorrected() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        AutoCorrectDialog dialog = Program.open(app, 169, AutoCorrectDialog.class);
        onEdt(() -> {
            Program.field(dialog, "替换(R)").setText("teh");
            Program.field(dialog, "替换为(W)").setText("the");
        });
        Program.click(dialog, "添加");
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            for (char c : "teh cat".toCharArray()) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(view,
                        new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
            assertEquals("the cat", view.getContext().getTextRange(0, 100));
        });
        Program.close(app, doc);
    }

    /** Job 32: Insert > AutoText > New makes an AutoText entry of the selected text under the name typed. */
    @Test
    public void autoTextEntryIsMade() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Best regards");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 12));
        AutoTextDialog dialog = Program.open(app, 96, AutoTextDialog.class);
        onEdt(() -> {
            assertEquals("Best regards", Program.field(dialog, "请命名").getText());
            Program.field(dialog, "请命名").setText("br");
        });
        Program.ok(dialog);
        onEdt(() -> assertEquals("Best regards", AutoCompletePanel.getEntries().get("br")));
        Program.close(app, doc);
    }

    /** Job 27: Insert > Cross Reference puts the text of the bookmark chosen in its dialog at the caret. */
    @Test
    public void crossReferenceIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Chapter one. See ");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 11));
        BookmarkDialog marks = Program.open(app, 100, BookmarkDialog.class);
        onEdt(() -> Program.field(marks, "书签名").setText("chapter1"));
        Program.click(marks, "添加");
        Program.closed(marks);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(17, 17));
        CrossReferenceDialog dialog = Program.open(app, 119, CrossReferenceDialog.class);
        Program.click(dialog, "插入(I)");
        Program.closed(dialog);
        onEdt(() -> assertEquals("Chapter one. See Chapter one", AppLookup.getActiveView(app).getContext().getTextRange(0, 100)));
        Program.close(app, doc);
    }

    /** Job 27: Insert > Reference > Mark Index Entry (command 119, item 3) puts the entry's hidden XE field after the selection. */
    @Test
    public void indexEntryIsMarked() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Apple pie");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 5));
        // the menu item of the command's third entry, as the menu runs it
        javax.swing.SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(119)).perform(-1, -1, null, null, 3, 0));
        IndexDialog dialog = Program.window(IndexDialog.class);
        Program.click(dialog, "标记(M)");
        Program.click(dialog, "关闭");
        Program.closed(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals("Apple{ XE \"Apple\" } pie", view.getContext().getTextRange(0, 100));
            assertTrue(view.getContext().getStyleSet().isHidden(view.getContext().getItemAt(5).getDescriptor()));
        });
        Program.close(app, doc);
    }

    /** Job 32: Tools > AutoSummarize, summary at the top: the first quarter of the sentences goes before the text, in the view too. */
    @Test
    public void summaryIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "One. Two. Three. Four.");
        AutoSummaryDialog dialog = Program.open(app, 163, AutoSummaryDialog.class);
        onEdt(() -> Program.all(dialog, javax.swing.AbstractButton.class).stream()
                .filter(b -> b.getClass().getSimpleName().equals("DirectionButton")).findFirst().get().doClick());
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals("One.\nOne. Two. Three. Four.", AppLookup.getActiveView(app).getContext().getTextRange(0, 100));
            // the view shows what the model holds
            assertEquals("One.\nOne. Two. Three. Four.", AppLookup.getActiveView(app).getText());
        });
        Program.close(app, doc);
    }

    /** Job 27: Insert > Caption puts the label, its number and the text typed in a paragraph below the selection. */
    @Test
    public void captionIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Results");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 7));
        CaptionEditDialog dialog = Program.open(app, 117, CaptionEditDialog.class);
        onEdt(() -> {
            javax.swing.text.JTextComponent caption = Program.field(dialog, "题注(C)");
            assertEquals("表 1", caption.getText());
            // a '%' typed after the label and number stays in the field
            caption.setCaretPosition(3);
            caption.dispatchEvent(new KeyEvent(caption, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '%'));
            assertEquals("表 1%", caption.getText());
            caption.setText("表 1: sales");
        });
        Program.ok(dialog);
        onEdt(() -> assertEquals("Results\n表 1: sales", AppLookup.getActiveView(app).getContext().getTextRange(0, 100)));
        Program.close(app, doc);
    }

    /** Job 27: Insert > Caption, 新建标签, a label typed and 确定 puts the new label in front of the caption. */
    @Test
    public void captionLabelIsAdded() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Results");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 7));
        CaptionEditDialog dialog = Program.open(app, 117, CaptionEditDialog.class);
        Program.clickLater(dialog, "新建标签");
        app.dialog.pagenumber.LabelDialog label = Program.window(app.dialog.pagenumber.LabelDialog.class);
        onEdt(() -> Program.field(label, "标签(L)").setText("Figure"));
        Program.ok(label);
        Program.window(CaptionEditDialog.class);
        onEdt(() -> assertEquals("Figure 1", Program.field(dialog, "题注(C)").getText()));
        Program.ok(dialog);
        Program.close(app, doc);
    }

    /** Job 28: Table > Insert > Rows puts the number of rows typed in its dialog below the caret's row. */
    @Test
    public void rowsAreInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        InsertRowDialog dialog = Program.open(app, 194, InsertRowDialog.class);
        onEdt(() -> Program.field(dialog, "行数").setText("3"));
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertEquals(5, table.getRowCount());
            assertEquals(10, view.getContext().getTextRange(0, 100).length());
            // the table's last row (the second before) follows the three new ones
            assertEquals(8, table.getRow(4).getCell(0).getStartRow());
        });
        Program.close(app, doc);
    }
}
