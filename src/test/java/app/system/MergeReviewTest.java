package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import app.comment.CommentMediator;
import app.comment.SheetShapeView;
import app.dialog.protect.ProtectSheetDialog;
import app.dialog.protect.RangeEditDialog;
import app.dialog.protect.UnprotectDialog;
import app.editor.content.ContentSource;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.mailmerge.MailMergeController;
import app.merge.ui.MailMergeDialog;
import app.solid.image.RangeArea;
import app.spreadsheet.tools.CommentUtil;
import app.ui.FormulaField;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

/** Jobs 31 (mail merge data source), 22 (unprotect, ranges users may edit) and 24 (comments, revisions). */
public class MergeReviewTest {

    /** Job 31: a spreadsheet file opened as the data source; its cells picked in the mail merge dialog give the fields and records. */
    @Test
    public void mergeDataSource() throws Exception {
        AppSystem app = Program.start();
        File file = new File(Files.createTempDirectory("merge").toFile(), "names.eio");
        Sheet typed = Program.newSheet(app);
        Program.typeColumn((SheetView) app.getCurrentPage(), "name", "Ann", "Bob");
        onEdt(() -> {
            AppDocument book = app.getDoorManager().getActiveDocument();
            assertEquals(1, app.fileHandler.saveToPath(file.getPath(), book.getPath(), "", 0, 0));
            app.getDocumentState().closeDocument(book, false, false);
            app.fileHandler.open(file.getPath(), 0, 1, null);
        });
        AppDocument source = app.getDoorManager().getActiveDocument();
        String sheetName = typed.getName();
        AppDocument doc = Program.newDocument(app, 2);
        MailMergeDialog dialog = Program.open(app, 471, MailMergeDialog.class);
        onEdt(() -> Program.all(dialog, FormulaField.class).get(0).setText(sheetName + "!$A$1:$A$3"));
        Program.ok(dialog);
        onEdt(() -> {
            MailMergeController merge = (MailMergeController) AppLookup.getActiveView(app).getContext().getHandler(7);
            assertEquals(file.getPath(), merge.getRange().getFilePath());
            assertEquals(Arrays.asList("name"), merge.getUniqueNames());
            assertEquals(2, merge.getFieldCount());
        });
        Program.close(app, doc);
        Program.close(app, source);
    }

    /** Job 22: Review > Unprotect sheet on a sheet protected with a password: the password typed lifts the protection. */
    @Test
    public void unprotectSheet() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            sheet.setProtectionPassword("pw");
            sheet.setProtectionFlags(3);
            sheet.setProtected(true);
        });
        UnprotectDialog dialog = Program.open(app, 683, UnprotectDialog.class);
        onEdt(() -> Program.all(dialog, JPasswordField.class).get(0).setText("pw"));
        Program.ok(dialog);
        onEdt(() -> assertFalse(sheet.isProtected()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 22: Review > Allow users to edit ranges, New, cells, OK, Protect sheet: the protected sheet lets those cells be edited. */
    @Test
    public void allowEditRange() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        RangeEditDialog dialog = Program.open(app, 684, RangeEditDialog.class);
        JDialog newRange = newRange(dialog);
        onEdt(() -> Program.all(newRange, JTextComponent.class).get(1).setText("A1:B2"));
        Program.clickLater(newRange, "确定");
        Program.closed(newRange);
        Program.window(RangeEditDialog.class);
        // Protect sheet from the dialog (no password): the range is kept and the sheet protected
        Program.clickLater(dialog, "保护工作表");
        ProtectSheetDialog protect = Program.window(ProtectSheetDialog.class);
        Program.ok(protect);
        onEdt(() -> {
            assertTrue(sheet.isProtected());
            assertEquals(1, sheet.getEditRanges().length);
            RangeArea area = sheet.getEditRanges()[0].getRanges(sheet)[0];
            assertEquals(Arrays.asList(0, 0, 1, 1), Arrays.asList(area.firstRow, area.firstCol, area.lastRow, area.lastCol));
        });
        // the range's cells still take typing
        SwingUtilities.invokeLater(() -> Program.type((SheetView) app.getCurrentPage(), "x"));
        for (int i = 0; i < 30 && sheet.getCellValue(0, 0) == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertEquals("x", sheet.getCellValue(0, 0)));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 22: a range made in Allow users to edit ranges > New with a password, then Protect sheet with its own
     * password: typing into the range asks for the range's password (the cell takes the text once it is given);
     * a locked cell outside, which held a value, still refuses typing.
     */
    @Test
    public void allowEditRangePassword() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.key(view, KeyEvent.VK_DOWN, 0);
            Program.key(view, KeyEvent.VK_DOWN, 0);
            Program.key(view, KeyEvent.VK_DOWN, 0);
            Program.type(view, "5");
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        RangeEditDialog dialog = Program.open(app, 684, RangeEditDialog.class);
        JDialog newRange = newRange(dialog);
        onEdt(() -> {
            Program.all(newRange, JTextComponent.class).get(1).setText("A1:B2");
            Program.all(newRange, JPasswordField.class).get(0).setText("rp");
        });
        Program.clickLater(newRange, "确定");
        Program.closed(newRange);
        Program.window(RangeEditDialog.class);
        Program.clickLater(dialog, "保护工作表");
        ProtectSheetDialog protect = Program.window(ProtectSheetDialog.class);
        onEdt(() -> Program.all(protect, JPasswordField.class).forEach(field -> field.setText("pw")));
        Program.ok(protect);
        // the locked cell A4 (holding 5) refuses typing; Enter then moves down to A5
        SwingUtilities.invokeLater(() -> Program.type(view, "x"));
        Program.click(Program.window(app.system.MessageDialog.class), "确定");
        onEdt(() -> {
            assertEquals(5.0, ((Number) Program.valueOf(sheet, 3, 0)).doubleValue(), 0);
            for (int i = 0; i < 4; i++) {
                Program.key(view, KeyEvent.VK_UP, 0);
            }
        });
        // A1 of the range asks for its password
        SwingUtilities.invokeLater(() -> Program.type(view, "x"));
        app.dialog.protect.CellUnlockDialog unlock = Program.window(app.dialog.protect.CellUnlockDialog.class);
        onEdt(() -> Program.all(unlock, JPasswordField.class).get(0).setText("rp"));
        Program.ok(unlock);
        for (int i = 0; i < 30 && sheet.getCellValue(0, 0) == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertEquals("x", sheet.getCellValue(0, 0)));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Clicks 新建 of the ranges dialog and gives the new range dialog (新区域) once it shows. */
    private static JDialog newRange(RangeEditDialog dialog) throws Exception {
        Program.clickLater(dialog, "新建");
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && "新区域".equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
        }
        throw new AssertionError("新区域 did not show");
    }

    /** Job 24: Insert > Comment on the active cell, then typing: the characters go into the comment's text. */
    @Test
    public void editCommentText() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        Program.command(app, 114);
        onEdt(() -> { });
        onEdt(() -> {
            SheetShapeView shapes = ((SheetView) app.getCurrentPage()).getShapeView();
            for (char c : "ok".toCharArray()) {
                shapes.dispatchEvent(new KeyEvent(shapes, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        onEdt(() -> {
            CommentMediator comments = ((SheetView) app.getCurrentPage()).getCommentMediator();
            ContentSource text = (ContentSource) comments.getObjectAt(CommentUtil.getCommentIndex(sheet, 0, 0)).getDataByPointer();
            assertTrue(text.getTextDocument().getText(), text.getTextDocument().getText().endsWith(":\nok\n"));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
