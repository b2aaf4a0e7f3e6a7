/*
 * Drives the running program through its own commands to check macro recording and the macro
 * editor's code window. One test records Bold through Record Macro (188) on a sheet. Another
 * starts a recording from a selected shape's Assign Macro dialog (553). A third types code for two
 * macros made by create. Each test starts the program, does its Swing work on the event thread
 * through onEdt, waits for dialogs with Program.window and Program.closed, and closes its document
 * at the end; create is shared with MacroEditorTest.
 */
package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;

import org.junit.Test;

import app.actions.CellFormatActions;
import app.desktop.MainFrame;
import app.dnd2.OfficeContext;
import app.editor2.SheetView;
import app.macro.desktop.AppContext;
import app.macro.dialog.MacroAssignDialog;
import app.macro.dialog.MacroChooserDialog;
import app.macro.dialog.RecordDialog;
import app.shape.impl.ShapeObject;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;
import emo.macro.model.MacroEntry;

/** Job 40: recording a macro from the main window, and the code window's edits kept with each macro. */
public class MacroRecordTest {

    /** Record Macro (188) with a name, Bold on the sheet, 188 again: the recorded step is the macro's code. */
    @Test
    public void recordMacro() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        AppDocument doc = app.getDoorManager().getActiveDocument();
        SheetView view = (SheetView) app.getCurrentPage();
        RecordDialog record = Program.open(app, 188, RecordDialog.class);
        onEdt(() -> {
            javax.swing.text.JTextComponent name = Program.field(record, "宏名");
            // Checked before the name is replaced: the field must be wider than the text it opens
            // with, so a name in it can be read whole.
            assertTrue("the name field is " + name.getWidth() + " wide",
                    name.getWidth() > name.getFontMetrics(name.getFont()).stringWidth(name.getText()));
            name.setText("Bold8");
        });
        Program.ok(record);
        // The view was taken before the dialog opened; Bold is applied to it directly while
        // recording is on, so it becomes the one recorded step.
        onEdt(() -> new CellFormatActions(view).setBold(true));
        // The same command a second time stops the recording, which is why the program must no
        // longer be busy below.
        Program.command(app, 188);
        onEdt(() -> {
            assertFalse(app.isBusy());
            MacroEntry module = AppContext.getDocumentModel().findMacro(doc, "RecordMacros");
            assertEquals("bold(true)", module.getCode("Bold8"));
        });
        Program.close(app, doc);
    }

    /** Assign Macro of a shape (553) 录制 with a new name starts recording that macro; 188 stops it and keeps it. */
    @Test
    public void recordFromAssignDialog() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> {
            // A rectangle is put on the current slide and made the selection, so the assign dialog
            // has a shape to act on.
            app.collab.DocumentModel model = ((OfficeContext) app.getActionRouterState()).getDocumentModel();
            ShapeObject rect = new ShapeObject(model.getCurrentSlide().getChangeLog(), 1, 1, null, null);
            rect.setBounds(100, 100, 200, 100);
            model.getCurrentSlide().addObject(rect);
            model.getMediator().setSelectedObjects(new ISolidObject[] {rect});
        });
        MacroAssignDialog assign = Program.open(app, 553, MacroAssignDialog.class);
        onEdt(() -> {
            javax.swing.text.JTextComponent field = Program.field(assign, "宏名称");
            field.setText("Rec8");
            // After setText, a key release is sent to the field as typing would send one, so the
            // dialog's key handling sees the new name.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_8, '8'));
        });
        // Clicked later because 录制 opens the modal RecordDialog, which would block a direct click
        // until it closed.
        Program.clickLater(assign, "录制");
        Program.ok(Program.window(RecordDialog.class));
        Program.closed(assign);
        // Recording is under way once the assign dialog has closed; command 188 below ends it.
        onEdt(() -> assertTrue(app.isBusy()));
        Program.command(app, 188);
        onEdt(() -> {
            assertFalse(app.isBusy());
            assertTrue(AppContext.getDocumentModel().findMacro(doc, "RecordMacros").getParams().contains("Rec8"));
        });
        Program.close(app, doc);
    }

    /** Two macros created from the Macros dialog (187): what is typed in the code window at each goes to that macro. */
    @Test
    public void codeEditsKeptPerMacro() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        JEditorPane code = create(app, "First8");
        onEdt(() -> code.replaceSelection("call1()"));
        // The second create moves the same pane to the new macro, so the next typed text belongs
        // to Second8.
        create(app, "Second8");
        onEdt(() -> code.replaceSelection("call2()"));
        MainFrame editor = Program.window(MainFrame.class);
        onEdt(() -> {
            MacroEntry module = AppContext.getDocumentModel().findMacro(doc, "RecordMacros");
            assertEquals("call1()", module.getCode("First8"));
            assertEquals("call2()", module.getCode("Second8"));
            // The pane holds the whole module, so it shows both macros' code, First8's then
            // Second8's, joined by a newline.
            assertEquals("call1()\ncall2()", code.getText());
            editor.dispose();
        });
        Program.close(app, doc);
    }

    /** Tools > Macros, a new name, Create: the macro editor's code window of the module, at the new macro. */
    static JEditorPane create(AppSystem app, String name) throws Exception {
        MacroChooserDialog macros = Program.open(app, 187, MacroChooserDialog.class);
        onEdt(() -> {
            javax.swing.text.JTextComponent field = Program.field(macros, "宏名称");
            field.setText(name);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_O, 'o'));
        });
        Program.click(macros, "创建");
        Program.closed(macros);
        // Waits for the macro editor's window to show before the module is looked up in the active
        // document.
        Program.window(MainFrame.class);
        return AppContext.getDocumentModel().findMacro(app.getDoorManager().getActiveDocument(), "RecordMacros").getHolder().getPane();
    }
}
