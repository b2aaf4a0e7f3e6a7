package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import application.AppParameters;
import application.ApplicationFactory;
import application.Workbooks;
import application.workbooks.Workbook;
import application.workbooks.workbook.worksheets.Worksheet;
import emo.doors.AppDocument;
import emo.ss1.Sheet;
import vba.word.Application;
import vba.word.Document;

/** Job 43: a macro's object model (application.*, vba.word.*) works on the program's documents. */
public class AutomationApiTest {

    /** Workbooks.add makes a spreadsheet the main window shows; a range value set through the API is in its sheet; close closes it. */
    @Test
    public void workbookRangeValueLandsInSheet() throws Exception {
        AppSystem app = Program.start();
        Workbooks books = ApplicationFactory.createInstance(AppParameters.getInstance()).getWorkbooks();
        Workbook[] book = new Workbook[1];
        AppDocument[] doc = new AppDocument[1];
        int[] count = new int[1];
        onEdt(() -> {
            count[0] = books.getCount();
            book[0] = books.addWorkbook(0);
            doc[0] = app.getDoorManager().getActiveDocument();
            assertSame(doc[0], book[0].getBinder());
            assertSame(doc[0], app.getWindowManager().getActiveFrame().getDocument());
            assertEquals(count[0] + 1, books.getCount());
            Worksheet sheet = book[0].getWorksheets().getActiveWorksheet();
            sheet.getRange(1, 2, 2, 2).setValue("42");
            Sheet model = (Sheet) doc[0].getWorkbook().getSheet(0);
            assertEquals("42", String.valueOf(Program.valueOf(model, 1, 2)));
            assertEquals("42", String.valueOf(Program.valueOf(model, 2, 2)));
            assertEquals("42", String.valueOf(sheet.getRange(2, 2, 2, 2).getValue()));
            // closed through the API without saving: the program's document is gone
            book[0].close(false);
            assertEquals(count[0], books.getCount());
        });
    }

    /** The word object model the program's automation object makes puts text into the active text document's model. */
    @Test
    public void wordRangeTextLandsInTextModel() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        onEdt(() -> {
            Application word = Application.getInstance(app);
            assertSame(word, ApplicationFactory.createInstance(AppParameters.getInstance()).getWindows().getApplication());
            Document active = word.getDocuments().getActiveDocument();
            assertSame(doc, active.getModel());
            active.getContent().setText("Hello macro");
            assertEquals("Hello macro", AppLookup.getActiveView(app).getDocument().getTextRange(0, Long.MAX_VALUE));
            assertEquals("Hello macro", AppLookup.getActiveView(app).getText());
            assertEquals("macro", active.range(6, 11).getText());
            // Visible = False hides the main window, Visible = True shows it again
            word.setVisible(false);
            assertFalse(app.getHostFrame().isVisible());
            word.setVisible(true);
            assertTrue(app.getHostFrame().isVisible());
        });
        Program.close(app, doc);
    }

    /**
     * The worksheets' model of a workbook: copySheets of its first sheet makes a new workbook of one sheet, the book
     * keeping its sheets; moveSheets of its second sheet to that workbook takes that sheet, not another, out of the book.
     */
    @Test
    public void copySheetsKeepsTheOriginals() throws Exception {
        AppSystem app = Program.start();
        Workbooks books = ApplicationFactory.createInstance(AppParameters.getInstance()).getWorkbooks();
        AppDocument[] docs = new AppDocument[2];
        onEdt(() -> {
            Workbook book = books.addWorkbook(0);
            docs[0] = app.getDoorManager().getActiveDocument();
            Sheet first = (Sheet) docs[0].getWorkbook().getSheet(0);
            int count = docs[0].getWorkbook().getSheetCount();
            book.getWorksheets().getMWorksheets().copySheets(new String[] {first.getName()});
            docs[1] = app.getDoorManager().getActiveDocument();
            assertTrue(docs[1] != docs[0]);
            assertEquals(1, docs[1].getWorkbook().getSheetCount());
            assertEquals(count, docs[0].getWorkbook().getSheetCount());
            assertSame(first, docs[0].getWorkbook().getSheet(0));
            // moveSheets of the second sheet to the new workbook: that sheet leaves the book, the first stays
            Sheet second = (Sheet) docs[0].getWorkbook().getSheet(1);
            book.getWorksheets().getMWorksheets().moveSheets(new String[] {second.getName()}, docs[1].getName(), null);
            assertEquals(count - 1, docs[0].getWorkbook().getSheetCount());
            assertSame(first, docs[0].getWorkbook().getSheet(0));
            assertEquals(2, docs[1].getWorkbook().getSheetCount());
        });
        Program.close(app, docs[1]);
        Program.close(app, docs[0]);
    }
}
