package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.ui.MenuButton;
import app.ui.SubMenu;
import emo.ss1.Sheet;

/** The right button's menus of a sheet: the cells', the sheet tabs', the formula field's and the status bar's. */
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
        IWorkbook book = first.getWorkbook();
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

    /** A left click in the formula field shows no menu; the right button's shows cut, copy and paste. */
    @Test
    public void formulaFieldMenu() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> {
            Component field = ((SheetView) app.getCurrentPage()).getInputBar().formulaField;
            Program.mouse(field, MouseEvent.MOUSE_PRESSED, 20, 5, 1);
            Program.mouse(field, MouseEvent.MOUSE_RELEASED, 20, 5, 1);
            assertNull("a left click opened a menu", ActionDispatcher.getPendingMenu());
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 20, 5, 1, true,
                    MouseEvent.BUTTON3));
            assertEquals(3, ActionDispatcher.getPendingMenu().getItemCount());
            for (int command : new int[] {21, 20, 22}) {
                item(app, command);
            }
            ActionDispatcher.getPendingMenu().getPopup().setVisible(false);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * With 12 and 30 selected the status bar shows their figures; its right button's menu has the
     * figures shown checked, and its 计数 item adds the count of numbers.
     */
    @Test
    public void statusBarMenu() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "12", "30"));
        onEdt(() -> {
            JLabel figures = figures(app);
            assertTrue(figures.getText(), figures.getText().contains("求和=42"));
            rightPress(figures, 5, 5);
            List<MenuButton> items = Program.all(ActionDispatcher.getPendingMenu().getPopup(), MenuButton.class);
            assertEquals(6, items.size());
            assertTrue(items.get(0).isSelected()); // 平均值
            assertFalse(items.get(2).isSelected()); // 计数
            items.get(2).doClick();
            assertTrue(figures(app).getText(), figures(app).getText().contains("计数=2"));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The status bar's label of the selection's figures (sum, average...). */
    private static JLabel figures(AppSystem app) {
        for (JLabel label : Program.all(app.getStatusBar().panel, JLabel.class)) {
            if (label.getText() != null && label.getText().contains("=")) {
                return label;
            }
        }
        throw new AssertionError("the status bar shows no figures");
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
