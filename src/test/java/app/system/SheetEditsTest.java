package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.editor2.SheetView;

/** Edits in a new spreadsheet as the screen shows them (issue 36, jobs 8, 9): undo of typed cells. */
public class SheetEditsTest {

    /** A typed cell enables Edit > Undo; Undo empties the cell on the screen, Redo puts the value back. */
    @Test
    public void typedCellUndoRedo() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.type(view, "42"));
        assertTrue(enabled(app, 18, true));
        Program.command(app, 18);
        assertTrue(enabled(app, 19, true));
        onEdt(() -> assertNull(Program.valueOf(sheet, 0, 0)));
        assertEquals(0, Program.darkPixelsOnScreen(app, 0, 0));
        Program.command(app, 19);
        assertTrue(enabled(app, 19, false));
        onEdt(() -> assertEquals(42.0, ((Number) Program.valueOf(sheet, 0, 0)).doubleValue(), 0));
        assertTrue(Program.darkPixelsOnScreen(app, 0, 0) > 0);
        Program.close(app, sheet.getDocument());
    }

    /** Whether the command's menu item comes to the state within three seconds (the states follow on a timer). */
    private static boolean enabled(AppSystem app, int command, boolean state) throws Exception {
        boolean[] now = new boolean[1];
        for (int i = 0; i < 10; i++) {
            onEdt(() -> now[0] = app.systemConfig.getAction(command).isEnabled());
            if (now[0] == state) {
                return true;
            }
            Thread.sleep(300);
        }
        return false;
    }
}
