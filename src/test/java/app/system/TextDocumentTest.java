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
import app.editor.toolstate.DocumentView2;
import app.text.cell.IndexContainer;
import app.text.cell.TextCell;

/** The text document's jobs, each in a new text document made as File > New makes it. */
public class TextDocumentTest {

    /** Job 27: Insert > Bookmark adds a bookmark of the typed name to the document. */
    @Test
    public void bookmarkIsAdded() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 doc = Program.newDocument(app, 2);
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
        emo.doors.Document2 doc = Program.newDocument(app, 2);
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
        emo.doors.Document2 doc = Program.textDocument(app, "ABCD");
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
            DocumentView2 view = AppLookup.getActiveView(app);
            java.awt.Rectangle box = view.modelToView(0, true).union(view.modelToView(2, true));
            assertEquals(box.x + box.width - 1, view.modelToView(4, true).x);
            int half = box.height / 2;
            assertTrue(TextViewTest.darkPixels(view, new java.awt.Rectangle(box.x, box.y, box.width, half)) > 0);
            assertTrue(TextViewTest.darkPixels(view, new java.awt.Rectangle(box.x, box.y + half, box.width, box.height - half)) > 0);
        });
        Program.close(app, doc);
    }
}
