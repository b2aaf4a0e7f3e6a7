package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.base.text.model.CalcContext;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.mailmerge.MailMergeController;
import app.merge.ui.MailMergeDialog;
import app.merge.ui.MergeDialog;
import app.ui.FormulaField;
import app.ui.SubMenu;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

/** Jobs 31 (mail merge fields, merge to a new document, envelopes) and 34 (equation dialogs). */
public class MergeEquationsTest {

    /**
     * Job 31: the mail merge bar's Insert Merge Field list names the data source's fields; the one picked goes into
     * the text, shown by its result; updating the merged fields then leaves no edit open.
     */
    @Test
    public void mergeFieldIsInserted() throws Exception {
        AppSystem app = Program.start();
        AppDocument[] docs = textWithMergeField(app);
        onEdt(() -> {
            assertTrue(text(app), text(app).contains("MergeField \"name\"") && text(app).contains("<name>"));
            // the view shows the field's result, not its code
            TextDocumentView view = AppLookup.getActiveView(app);
            int code = view.getText().indexOf("MergeField");
            assertEquals(view.modelToView(code - 1, true).x, view.modelToView(view.getText().indexOf("<name>"), true).x);
            ((MailMergeController) view.getContext().getHandler(7)).updateMergedFields(AppLookup.getActiveEditor(app));
            assertFalse(AppLookup.getActiveEditor(app).isEditing());
        });
        Program.close(app, docs[1]);
        Program.close(app, docs[0]);
    }

    /**
     * Job 31: Merge to New Document, all records: a new document holds the main text once per record, its field
     * showing the record's value, and its editor has ended the merge's edit.
     */
    @Test
    public void mergeToNewDocument() throws Exception {
        AppSystem app = Program.start();
        AppDocument[] docs = textWithMergeField(app);
        MergeDialog dialog = Program.open(app, 473, MergeDialog.class);
        Program.ok(dialog);
        AppDocument[] merged = new AppDocument[1];
        onEdt(() -> {
            merged[0] = app.getDoorManager().getActiveDocument();
            assertNotSame(docs[1], merged[0]);
            String text = text(app);
            assertTrue(text, text.contains("Ann") && text.contains("Bob") && text.indexOf("Ann") < text.indexOf("Bob"));
            assertFalse(AppLookup.getActiveView(app).isEditing());
        });
        Program.close(app, merged[0]);
        Program.close(app, docs[1]);
        Program.close(app, docs[0]);
    }

    /**
     * A spreadsheet with the column name/Ann/Bob and a text document taking it as its merge data
     * source (471), with the field "name" put in from the Insert Merge Field list (the bar's drop-down,
     * built as the menu builds it); gives {the spreadsheet, the text document}.
     */
    private static AppDocument[] textWithMergeField(AppSystem app) throws Exception {
        Sheet sheet = Program.newSheet(app);
        Program.typeColumn((SheetView) app.getCurrentPage(), "name", "Ann", "Bob");
        AppDocument source = app.getDoorManager().getActiveDocument();
        AppDocument doc = Program.newDocument(app, 2);
        MailMergeDialog dialog = Program.open(app, 471, MailMergeDialog.class);
        onEdt(() -> Program.all(dialog, FormulaField.class).get(0).setText(sheet.getName() + "!$A$1:$A$3"));
        Program.ok(dialog);
        onEdt(() -> {
            SubMenu menu = new SubMenu();
            app.systemConfig.getAppInfo(1, null, 4165, -1, 8359, menu);
            menu.getItemAt(0).doClick();
        });
        return new AppDocument[] {source, doc};
    }

    /** The text of the active text document. */
    private static String text(AppSystem app) {
        CalcContext context = AppLookup.getActiveView(app).getContext();
        return context.getText(0, context.getLength(0));
    }
}
