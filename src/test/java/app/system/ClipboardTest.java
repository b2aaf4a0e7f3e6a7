package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

import app.editor2.SheetView;
import app.find.PasteSpecialDialog;
import emo.ss1.Sheet;

/** The spreadsheet's fill and clipboard jobs (14, 16), each in a new spreadsheet made as File > New makes it. */
public class ClipboardTest {

    /** Job 16: Edit > Copy on A1, then Edit > Paste on C1 and Edit > Paste Special (all) on D1 put A1's text there. */
    @Test
    public void copyAndPaste() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "abc");
            Program.key(view, KeyEvent.VK_UP, 0);
        });
        Program.command(app, 20);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.key(view, KeyEvent.VK_RIGHT, 0);
        });
        Program.command(app, 22);
        onEdt(() -> {
            assertEquals("abc", String.valueOf(Program.valueOf(sheet, 0, 2)));
            assertEquals("abc", String.valueOf(Program.valueOf(sheet, 0, 0)));
            Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_RIGHT, 0);
        });
        PasteSpecialDialog dialog = Program.open(app, 24, PasteSpecialDialog.class);
        Program.ok(dialog);
        onEdt(() -> assertEquals("abc", String.valueOf(Program.valueOf(sheet, 0, 3))));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 14: Edit > Fill > Down copies A1 into the cells selected below it. */
    @Test
    public void fillDown() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "7");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
            Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
        });
        Program.command(app, 28);
        onEdt(() -> {
            assertEquals("7", String.valueOf(Program.valueOf(sheet, 1, 0)));
            assertEquals("7", String.valueOf(Program.valueOf(sheet, 2, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
