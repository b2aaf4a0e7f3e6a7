package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.dialog.macrosecurity.MacroSecurityDialog;
import emo.doors.AppDocument;

/** The macro dialogs, run from the main window's commands. */
public class MacroTest {

    /** Job 40: Tools > Macro > Security stores the macro security level chosen. */
    @Test
    public void securityLevelIsStored() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        onEdt(() -> app.getLayoutHelper().setMacroSecurityLevel(1));
        MacroSecurityDialog dialog = Program.open(app, 758, MacroSecurityDialog.class);
        Program.click(dialog, "高");
        Program.ok(dialog);
        onEdt(() -> assertEquals(2, app.getLayoutHelper().getMacroSecurityLevel()));
        Program.close(app, doc);
    }
}
