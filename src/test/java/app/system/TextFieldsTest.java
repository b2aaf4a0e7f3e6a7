package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import org.junit.Test;

import java.awt.event.KeyEvent;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.table.cellops.DeleteCellDialog;
import app.table.cellops.InsertCellDialog;
import app.text.table.RowSet;
import app.tools.common.TextTableLookups;
import office.wp.dialog.region.RegionDialog;

/** The text document's fields and table cells, each in a new text document. */
public class TextFieldsTest {

    /** Job 29: Insert > Field, the page number field puts the caret's page number (the page after a section break: 2). */
    @Test
    public void pageNumberFieldIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "A\f");
        RegionDialog dialog = Program.open(app, 101, RegionDialog.class);
        onEdt(() -> assertEquals("PAGE", Program.field(dialog, "域代码").getText()));
        Program.ok(dialog);
        onEdt(() -> assertEquals("A\f2", AppLookup.getActiveView(app).getContext().getTextRange(0, 100)));
        Program.close(app, doc);
    }

    /** Job 28: Table > Insert Cells, the active cell moving right, puts an empty cell in its place. */
    @Test
    public void cellIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        InsertCellDialog dialog = Program.open(app, 196, InsertCellDialog.class);
        Program.click(dialog, "活动单元格右移");
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertEquals(3, table.getRow(0).getCellCount());
            assertEquals(2, table.getRow(0).getCell(2).getRange().getStartCol());
            assertEquals(5, view.getContext().getTextRange(0, 100).length());
        });
        Program.close(app, doc);
    }

    /** Job 28: Table > Insert Cells, whole column, then whole row: each row gets an empty cell, then a row of empty cells is added. */
    @Test
    public void columnAndRowAreInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        InsertCellDialog column = Program.open(app, 196, InsertCellDialog.class);
        Program.click(column, "整列插入");
        Program.ok(column);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertEquals(3, table.getRow(0).getCellCount());
            assertEquals(3, table.getRow(1).getCellCount());
            assertEquals(6, view.getContext().getTextRange(0, 100).length());
            view.setSelection(0, 0);
        });
        InsertCellDialog row = Program.open(app, 196, InsertCellDialog.class);
        Program.click(row, "整行插入");
        Program.ok(row);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertEquals(3, table.getRowCount());
            assertEquals(3, table.getRow(1).getCellCount());
            assertEquals(9, view.getContext().getTextRange(0, 100).length());
        });
        Program.close(app, doc);
    }

    /** Job 28: Table > Delete Cells, the cells on the right moving left, takes the caret's cell and its mark out. */
    @Test
    public void cellIsDeleted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        // (a caret on an empty cell is refused: the handler shows w11022)
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 2));
        DeleteCellDialog dialog = Program.open(app, 200, DeleteCellDialog.class);
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertEquals(1, table.getRow(0).getCellCount());
            assertEquals(0, table.getRow(0).getCell(0).getRange().getStartCol());
            assertEquals(3, view.getContext().getTextRange(0, 100).length());
            // the second row's first cell moved back by the deleted cell's mark
            assertEquals(1, table.getRow(1).getCell(0).getStartRow());
        });
        Program.close(app, doc);
    }

    /** Job 29: in a new text document, which has no author, 作者 typed and F3 (the AutoText key) gives the author's entry with no "null". */
    @Test
    public void authorAutoTextWithoutAuthor() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "\u4f5c\u8005");
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            view.setSelection(2, 2);
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED));
            assertEquals("\u4f5c\u8005:   ", view.getText());
        });
        Program.close(app, doc);
    }
}
