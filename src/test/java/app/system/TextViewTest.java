package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.actions.StyleSet;
import app.dialog.autotext.AutoTextDialog;
import app.table.cellops.DeleteCellDialog;
import app.ui.breakdialog.SectionBreakDialog;
import app.text.table.RowSet;
import app.tools.common.TextTableLookups;

/** The text view of a text document (its page layout stand-in) and the text jobs read from it as it shows them. */
public class TextViewTest {

    /** Types the text into the view as the keyboard does (Enter as its key). */
    static void type(TextDocumentView view, String text) {
        for (char c : text.toCharArray()) {
            if (c == '\n') {
                view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, c));
            } else {
                view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        }
    }

    /** The dark pixels the view paints in the area (view pixels). */
    static int darkPixels(TextDocumentView view, Rectangle area) {
        return pixels(view, area, c -> c.getRed() + c.getGreen() + c.getBlue() < 200);
    }

    /** The pixels of the colour kind the view paints in the area (view pixels). */
    static int pixels(TextDocumentView view, Rectangle area, java.util.function.Predicate<java.awt.Color> kind) {
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        int dark = 0;
        for (int x = Math.max(0, area.x); x < Math.min(image.getWidth(), area.x + area.width); x++) {
            for (int y = Math.max(0, area.y); y < Math.min(image.getHeight(), area.y + area.height); y++) {
                dark += kind.test(new java.awt.Color(image.getRGB(x, y))) ? 1 : 0;
            }
        }
        return dark;
    }

    /** Typed text is painted on the page, line under line (a paragraph mark starts a new line), where the caret goes on. */
    @Test
    public void typedTextIsPainted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            type(view, "Hello page\nSecond");
            assertEquals("Hello page\rSecond", view.getText());
            Rectangle first = view.modelToView(0, true).union(view.modelToView(10, false));
            Rectangle second = view.modelToView(11, true).union(view.modelToView(17, false));
            assertTrue("the second paragraph is not under the first", second.y >= first.y + first.height);
            assertTrue("no text painted on the first line", darkPixels(view, first) > 20);
            assertTrue("no text painted on the second line", darkPixels(view, second) > 10);
        });
        Program.close(app, doc);
    }

    /** Job 28: Table > Delete Cells with the caret in an empty cell takes that cell out. */
    @Test
    public void emptyCellIsDeleted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(1, 1));
        DeleteCellDialog dialog = Program.open(app, 200, DeleteCellDialog.class);
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertEquals(1, table.getRow(0).getCellCount());
            assertEquals(3, view.getText().length());
        });
        Program.close(app, doc);
    }

    /** Job 29: Insert > Break, a next-page section break: its mark is in the text and the text after it starts the second page. */
    @Test
    public void sectionBreakStartsPage() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "OneTwo");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(3, 3));
        SectionBreakDialog dialog = Program.open(app, 105, SectionBreakDialog.class);
        Program.click(dialog, "下一页(N)");
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals("One\fTwo", view.getContext().getTextRange(0, 100));
            assertEquals(2, view.getPageCount());
            assertEquals(1, view.getPageOf(5));
            assertTrue(view.modelToView(4, true).y > view.modelToView(0, true).y + view.getPageSize().height / 2);
        });
        Program.close(app, doc);
    }

    /** Job 26: the bullets command (310, kind 2, as its toolbar button sends it) puts the selected paragraphs in a list, shown with a bullet each. */
    @Test
    public void bulletsAreApplied() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Apples\rPears\rPlums");
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            view.setSelection(2, 9);
            app.getActionRouter().postCommand(10, 310, 2, null, 2, 1);
            assertEquals(2, view.getContext().getItemAt(1).getDescriptor().getValue(StyleSet.LIST_KIND, 0));
            assertEquals(2, view.getContext().getItemAt(8).getDescriptor().getValue(StyleSet.LIST_KIND, 0));
            assertEquals(0, view.getContext().getItemAt(15).getDescriptor().getValue(StyleSet.LIST_KIND, 0));
            // the bullet before the first paragraph; the third is not moved in
            Rectangle first = view.modelToView(0, true);
            assertTrue(darkPixels(view, new Rectangle(first.x - 30, first.y, 28, first.height)) > 0);
            assertTrue(view.modelToView(13, true).x < first.x);
        });
        Program.close(app, doc);
    }

    /** Job 32: an AutoText entry made with Insert > AutoText > New goes into the text when its name is typed and F3 pressed. */
    @Test
    public void autoTextIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Kind regards");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 12));
        AutoTextDialog dialog = Program.open(app, 96, AutoTextDialog.class);
        onEdt(() -> Program.field(dialog, "请命名").setText("kr"));
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            view.setSelection(12, 12);
            type(view, "\nkr");
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED));
            assertEquals("Kind regards\rKind regards", view.getText());
            assertEquals(view.getText(), view.getContext().getTextRange(0, 100));
        });
        Program.close(app, doc);
    }
}
