package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.editor2.SheetView;
import emo.ss1.Sheet;
import emo.ss1.attr.ObjectValue;

/** The spreadsheet's jobs, each in a new spreadsheet made as File > New makes it. */
public class SpreadsheetTest {

    /** The computed value of a cell (a formula cell holds it in its formula value). */
    private static Object valueOf(Sheet sheet, int row, int col) {
        Object value = sheet.getCellValue(row, col);
        return value instanceof ObjectValue ? ((ObjectValue) value).getRawValue() : value;
    }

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
        assertEquals(7L, valueOf(sheet, 0, 0));
        assertEquals(14L, valueOf(sheet, 1, 0));
        assertEquals(21L, valueOf(sheet, 2, 0));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
