package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import app.editor2.SheetView;
import app.paste.CellRange;
import emo.ss1.Sheet;

/** The row numbers and column letters of the sheet view: a row selected through its number, a column widened at its border. */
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

    /** Scrolled to row 1000000 (seven digits), the row numbers' column widens so they fit. */
    @Test
    public void rowNumbersWidenForLongNumbers() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        int[] width = new int[1];
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            width[0] = view.getRowHeaderWidth();
            view.scrollTo(0, 999999, 0);
        });
        // painted and laid out again, as the repaint and revalidate the row numbers ask for do
        for (int i = 0; i < 3; i++) {
            onEdt(() -> {
                SheetView view = (SheetView) app.getCurrentPage();
                BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
                view.paint(image.getGraphics());
                view.doLayout();
            });
        }
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            assertTrue(view.getRowHeaderWidth() > width[0]);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * On a sheet protected with no protection options (0), a click on the row number 5 selects row 5, and one on
     * the column letter C selects column C.
     */
    @Test
    public void headersSelectOnProtectedSheet() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            sheet.setProtectionFlags(0);
            sheet.setProtected(true);
        });
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            int x = view.getRowHeaderWidth() / 2, y = view.getRowY(4) + view.getRowHeight(4) / 2;
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, x, y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, x, y, 1);
            CellRange row = (CellRange) sheet.getSelectedRanges().lastElement();
            assertEquals(4, row.getStartRow());
            assertEquals(16383, row.getEndColumn());
            x = (view.getColumnX(2) + view.getColumnX(3)) / 2;
            y = view.getColumnHeaderHeight() / 2;
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, x, y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, x, y, 1);
            CellRange column = (CellRange) sheet.getSelectedRanges().lastElement();
            assertEquals(2, column.getStartColumn());
            assertEquals(1048575, column.getEndRow());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
