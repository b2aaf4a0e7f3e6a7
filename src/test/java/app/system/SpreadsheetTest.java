package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.editor2.SheetView;
import emo.ss1.Sheet;

/** The spreadsheet's jobs, each in a new spreadsheet made as File > New makes it. */
public class SpreadsheetTest {

    /** Job 8: formulas typed into cells are computed, with references and functions. */
    @Test
    public void typedFormulasAreComputed() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "=1+2*3");
            Program.type(view, "=A1*2");
            Program.type(view, "=SUM(A1:A2)");
        });
        assertEquals(7L, Program.valueOf(sheet, 0, 0));
        assertEquals(14L, Program.valueOf(sheet, 1, 0));
        assertEquals(21L, Program.valueOf(sheet, 2, 0));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
