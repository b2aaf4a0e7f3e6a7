package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.Test;

import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.ui.splitter.SheetTabBar;
import emo.file.io.newbook.NewDialog;
import emo.ss1.Sheet;

/** The sheet tabs under the cells: switch to a sheet, insert one, rename one in its tab. */
public class SheetTabsTest {

    @Test
    public void switchInsertRename() throws Exception {
        AppSystem app = Program.start();
        Sheet first = Program.newSheet(app);
        IWorkbook book = first.getWorkbook();
        SheetView view = (SheetView) app.getCurrentPage();
        SheetTabBar tabs = view.getTabBar();
        // a click on the second tab shows the second sheet
        onEdt(() -> {
            Rectangle second = tabs.getTabBounds().get(book.getSheet(1));
            Program.mouse(tabs, MouseEvent.MOUSE_PRESSED, second.x + 5, second.y + 5, 1);
            assertEquals(book.getSheet(1), view.getSheet());
        });
        // Insert > Worksheet (43) with a blank sheet: a new sheet with its tab, shown
        int count = book.getSheetCount();
        Program.command(app, 43);
        NewDialog insert = Program.window(NewDialog.class);
        onEdt(() -> insert.defaultButton.doClick());
        Program.closed(insert);
        onEdt(() -> {
            assertEquals(count + 1, book.getSheetCount());
            assertNotNull(tabs.getTabBounds().get(view.getSheet()));
            assertTrue(view.getSheet() != first && view.getSheet() != book.getSheet(count));
        });
        // a double click on the active tab edits its name; Enter renames the sheet
        onEdt(() -> {
            Rectangle active = tabs.getTabBounds().get(view.getSheet());
            Program.mouse(tabs, MouseEvent.MOUSE_CLICKED, active.x + 5, active.y + 5, 2);
            tabs.nameEditor.setText("Data");
            tabs.nameEditor.postActionEvent();
            assertEquals("Data", view.getSheet().getName());
            assertEquals(view.getSheet(), book.getSheet("Data"));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Edit > Move or Copy Sheet (45), moved to the end (no copy): the book's order and the tabs follow; the moved sheet stays shown and typed into. */
    @Test
    public void moveSheetToEnd() throws Exception {
        AppSystem app = Program.start();
        Sheet first = Program.newSheet(app);
        IWorkbook book = first.getWorkbook();
        app.find.MoveSheetDialog dialog = Program.open(app, 45, app.find.MoveSheetDialog.class);
        onEdt(() -> {
            javax.swing.JList targets = Program.all(dialog, javax.swing.JList.class).get(0);
            targets.setSelectedIndex(targets.getModel().getSize() - 1);
        });
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(first, book.getSheet(book.getSheetCount() - 1));
            SheetTabBar tabs = ((SheetView) app.getCurrentPage()).getTabBar();
            assertTrue(tabs.getTabBounds().get(first).x > tabs.getTabBounds().get(book.getSheet(0)).x);
            Program.type((SheetView) app.getCurrentPage(), "y");
            assertEquals("y", String.valueOf(first.getCellValue(0, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The divider between the tabs and the scroll bar, dragged 100 pixels to the left: it stays under the mouse. */
    @Test
    public void dividerFollowsMouse() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetTabBar tabs = ((SheetView) app.getCurrentPage()).getTabBar();
        java.awt.Component divider = tabs.getComponent(4);
        int[] to = new int[1];
        onEdt(() -> {
            to[0] = divider.getX() - 100;
            Program.mouse(divider, MouseEvent.MOUSE_DRAGGED, -100, 2, 0);
        });
        onEdt(() -> {
            tabs.validate();
            assertEquals(to[0], divider.getX(), 1);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
