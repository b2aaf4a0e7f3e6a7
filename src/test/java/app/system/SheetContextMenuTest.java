package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static app.system.Program.onEdt;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

import app.editor.Workbook2;
import app.editor2.SheetView;
import app.ui.MenuButton;
import app.ui.SubMenu;
import emo.ss1.Sheet;

/** The right button's menus of a sheet (issue 36): the cells' menu and the sheet tabs' menu. */
public class SheetContextMenuTest {

    /** A right click on A1 shows the cells' menu; its copy item copies A1, which then pastes into B1. */
    @Test
    public void cellMenuCopies() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "menu");
            Program.key(view, KeyEvent.VK_UP, 0);
            Rectangle a1 = view.getCellBounds(0, 0);
            rightPress(view, a1.x + 5, a1.y + 5);
            item(app, 20).doClick();
            Program.key(view, KeyEvent.VK_RIGHT, 0);
        });
        Program.command(app, 22);
        onEdt(() -> assertEquals("menu", String.valueOf(sheet.getCellValue(0, 1))));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A right click on the second sheet's tab shows that sheet and the tabs' menu with rename and move or copy. */
    @Test
    public void tabMenu() throws Exception {
        AppSystem app = Program.start();
        Sheet first = Program.newSheet(app);
        Workbook2 book = first.getWorkbook();
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Rectangle second = view.getTabBar().getTabBounds().get(book.getSheet(1));
            rightPress(view.getTabBar(), second.x + 5, second.y + 5);
            assertEquals(book.getSheet(1), view.getSheet());
            assertNotNull(item(app, 42));
            assertNotNull(item(app, 45));
            ActionDispatcher.getPendingMenu().getPopup().setVisible(false);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    private static void rightPress(Component target, int x, int y) {
        target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK,
                x, y, 1, true, MouseEvent.BUTTON3));
    }

    /** The item of the open popup menu that runs the command, as the menu bar's item of it does. */
    private static MenuButton item(AppSystem app, int command) {
        SubMenu menu = ActionDispatcher.getPendingMenu();
        assertNotNull(menu);
        for (MenuButton button : Program.all(menu.getPopup(), MenuButton.class)) {
            if (button.getAction() == app.systemConfig.getAction(command)) {
                return button;
            }
        }
        throw new AssertionError("no item of command " + command);
    }
}
