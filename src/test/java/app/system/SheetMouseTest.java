package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.Test;

import app.editor2.SheetView;
import app.paste.CellRange;
import emo.ss1.Sheet;

/** The mouse over the cells: a drag selects a range, the fill handle's drag fills. */
public class SheetMouseTest {

    /** A drag from B2 to D5 selects B2:D5, B2 stays the active cell and the name box shows the range. */
    @Test
    public void dragSelectsRange() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            drag(view, middle(view, 1, 1), middle(view, 4, 3));
            CellRange range = (CellRange) sheet.getSelectedRanges().lastElement();
            assertEquals("B2:D5", view.formatRange(range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn()));
            assertEquals(1, sheet.getActiveRow());
            assertEquals(1, sheet.getActiveColumn());
            assertEquals("B2:D5", view.getInputBar().editorCombo.getText());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** 1 and 2 in A1:A2, selected; their fill handle dragged down to A5 gives 3, 4, 5, and A1:A5 is selected. */
    @Test
    public void fillHandleDragFillsSeries() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeColumn(view, "1", "2");
            Rectangle a2 = view.getCellBounds(1, 0);
            drag(view, new int[] {a2.x + a2.width, a2.y + a2.height}, middle(view, 4, 0));
            assertEquals(3.0, ((Number) sheet.getCellValue(2, 0)).doubleValue(), 0);
            assertEquals(5.0, ((Number) sheet.getCellValue(4, 0)).doubleValue(), 0);
            assertEquals(4, ((CellRange) sheet.getSelectedRanges().lastElement()).getEndRow());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The middle of the cell in the view. */
    static int[] middle(SheetView view, int row, int col) {
        Rectangle cell = view.getCellBounds(row, col);
        return new int[] {cell.x + cell.width / 2, cell.y + cell.height / 2};
    }

    /** A press at from, moves with the button down to to, a release there. */
    static void drag(SheetView view, int[] from, int[] to) {
        Program.mouse(view, MouseEvent.MOUSE_PRESSED, from[0], from[1], 1);
        Program.mouse(view, MouseEvent.MOUSE_DRAGGED, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2, 0);
        Program.mouse(view, MouseEvent.MOUSE_DRAGGED, to[0], to[1], 0);
        Program.mouse(view, MouseEvent.MOUSE_RELEASED, to[0], to[1], 1);
    }
}
