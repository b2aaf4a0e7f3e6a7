package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import java.awt.event.MouseEvent;

import org.junit.Test;

import app.editor2.SheetView;
import app.paste.CellRange;
import emo.ss1.Sheet;

/** The row numbers and column letters of the sheet view (issue 36): a row selected through its number, a column widened at its border. */
public class SheetHeadersTest {

    /** A click on the row number 5 selects the whole row 5 and makes its first cell active. */
    @Test
    public void rowNumberSelectsRow() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            int x = view.getRowHeaderWidth() / 2, y = view.getRowY(4) + view.getRowHeight(4) / 2;
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, x, y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, x, y, 1);
            CellRange row = (CellRange) sheet.getSelectedRanges().lastElement();
            assertEquals(4, row.getStartRow());
            assertEquals(4, row.getEndRow());
            assertEquals(0, row.getStartColumn());
            assertEquals(16383, row.getEndColumn());
            assertEquals(4, sheet.getActiveRow());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Dragging the border right of column B's letter 40 pixels to the right makes column B 40 pixels wider. */
    @Test
    public void columnBorderDragWidens() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            int width = sheet.getColumnWidth(1);
            int x = view.getColumnX(2) - 1, y = view.getColumnHeaderHeight() / 2;
            Program.mouse(view, MouseEvent.MOUSE_MOVED, x, y, 0);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, x, y, 1);
            Program.mouse(view, MouseEvent.MOUSE_DRAGGED, x + 20, y, 0);
            Program.mouse(view, MouseEvent.MOUSE_DRAGGED, x + 40, y, 0);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, x + 40, y, 1);
            assertEquals(width + 40, sheet.getColumnWidth(1));
            assertEquals(width, sheet.getColumnWidth(2));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
