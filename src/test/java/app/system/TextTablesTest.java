package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;

import javax.swing.JList;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.pagenum.ui.SerialNumberDialog;
import app.table.dialog.InsertTableDialog;
import app.text.table.RowSet;
import app.tools.common.TextTableLookups;

/** The text document's table and numbering jobs, each in a new text document made as File > New makes it. */
public class TextTablesTest {

    /** Job 28: Table > Insert Table puts a table of the size typed in its dialog into the text. */
    @Test
    public void tableIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        InsertTableDialog dialog = Program.open(app, 191, InsertTableDialog.class);
        onEdt(() -> {
            Program.field(dialog, "列数").setText("3");
            Program.field(dialog, "行数").setText("4");
        });
        Program.ok(dialog);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertNotNull("no table at the start of the text", table);
            assertEquals(4, table.getRowCount());
            assertEquals(3, table.getRow(0).getCellCount());
            assertEquals(12, view.getText().length());
        });
        Program.close(app, doc);
    }

    /** Job 28: in a table, typing, Tab and typing again fill the first two cells (Tab does not leave the view). */
    @Test
    public void tabGoesToTheNextCell() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.documentWithTable(app);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            view.setSelection(0, 0);
            // each key as the keyboard gives it: pressed, typed, released (a focus traversal key is taken when pressed)
            for (char c : "cr\tkg".toCharArray()) {
                int code = c == '\t' ? KeyEvent.VK_TAB : KeyEvent.getExtendedKeyCodeForChar(c);
                for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED}) {
                    view.dispatchEvent(new KeyEvent(view, id, System.currentTimeMillis(), 0, id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : code, c));
                }
            }
        });
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            RowSet table = TextTableLookups.findSheet(0, view.getDocument());
            assertEquals("cr\nkg\n", view.getText().substring(0, (int) table.getRow(0).getCell(1).getEndRow()));
        });
        Program.close(app, doc);
    }

    /** Job 26: Insert > Numbering writes the selected number in the numbering format picked in its dialog. */
    @Test
    public void numberingIsApplied() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "12");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 2));
        SerialNumberDialog dialog = Program.open(app, 92, SerialNumberDialog.class);
        onEdt(() -> {
            assertEquals("12", Program.field(dialog, "编号(N)").getText());
            // I, II, III, ...
            Program.all(dialog, JList.class).get(0).setSelectedIndex(5);
        });
        Program.ok(dialog);
        onEdt(() -> assertEquals("XII", AppLookup.getActiveView(app).getText()));
        Program.close(app, doc);
    }

    /** Job 28: a table inserted at the text's start, before a table, moves that table's cells on past its own marks. */
    @Test
    public void tableInsertedBeforeTable() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Intro");
        for (String rows : new String[] {"2", "1"}) {
            InsertTableDialog dialog = Program.open(app, 191, InsertTableDialog.class);
            onEdt(() -> {
                Program.field(dialog, "列数").setText(rows);
                Program.field(dialog, "行数").setText(rows);
            });
            Program.ok(dialog);
            onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 0));
        }
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals("\nIntro\n\n\n\n", view.getText());
            RowSet later = TextTableLookups.findSheet(6, view.getDocument());
            assertEquals(2, later.getRowCount());
            assertEquals(6, later.getRow(0).getCell(0).getStartRow());
            assertEquals(1, TextTableLookups.findSheet(0, view.getDocument()).getRowCount());
        });
        Program.close(app, doc);
    }
}
