package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.linkdialog.PasteSpecialDialog;

/** Menu commands that failed at run time in a new document of their application. */
public class CommandSweepFaultsTest {

    /** Edit > Paste Special (24) in a new text document (no file yet) opens the paste special dialog. */
    @Test
    public void pasteSpecialInNewText() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        PasteSpecialDialog dialog = Program.open(app, 24, PasteSpecialDialog.class);
        Program.click(dialog, "取消");
        Program.closed(dialog);
        Program.close(app, doc);
    }

    /** Clear Formats (768, the conditional formats of the selection) in a sheet that has none leaves it without any. */
    @Test
    public void clearConditionalFormatsWithoutAny() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            app.systemConfig.getAction(768).actionPerformed(null);
            assertTrue(sheet.getConditionalRegions() == null || sheet.getConditionalRegions().isEmpty());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Move or Copy Sheet (45) while a text document is open too lists the spreadsheet documents only. */
    @Test
    public void moveSheetWithTextOpen() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument text = Program.newDocument(app, 2);
        emo.doors.AppDocument book = Program.newDocument(app, 1);
        app.find.MoveSheetDialog dialog = Program.open(app, 45, app.find.MoveSheetDialog.class);
        onEdt(() -> {
            javax.swing.JComboBox<?> documents = Program.all(dialog, javax.swing.JComboBox.class).get(0);
            for (int i = 0; i < documents.getItemCount(); i++) {
                assertTrue(!text.getName().equals(documents.getItemAt(i)));
            }
        });
        Program.click(dialog, "取消");
        Program.closed(dialog);
        Program.close(app, book);
        Program.close(app, text);
    }

    /** The slide view's table-drawing state (291) off in a presentation shows its toolbar item (37) unselected. */
    @Test
    public void tableDrawStateInPresentation() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> {
            app.getToolStates().setSelected(37, true);
            app.systemConfig.getAction(291).actionPerformed(null);
            assertTrue(!app.getToolStates().isChecked(37));
        });
        Program.close(app, doc);
    }
}
