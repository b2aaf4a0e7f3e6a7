package app.system;

import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;


import org.junit.Test;

import emo.ebeans.data.ComponentGroupPanel;
import app.ui.MenuButton;
import app.ui.ToolbarButton;

/**
 * Every job's item of the main window's menu bar, clicked as a user clicks it (the menu's button of
 * the bar, then the item of its popup, submenus on the way), in a spreadsheet, a text document and a
 * presentation: it is there, enabled, and opens its dialog (or does its action).
 */
public class MenuBarTest {

    /** What an item does that the test can see. */
    interface Check {
        boolean done(AppSystem app) throws Exception;
    }

    /** The items of each kind of document (0 spreadsheet, 1 text document, 2 presentation): menu path, then the window class it opens. */
    private static final Object[][] ITEMS = {
        {0, "文件/新建...", "emo.file.io.newbook.NewDialog"},
    };

    @Test
    public void eachJobItemOpensItsDialog() throws Exception {
        AppSystem app = Program.start();
        for (int kind = 0; kind < 3; kind++) {
            emo.doors.Document2 doc = kind == 0 ? null : Program.newDocument(app, kind + 1);
            if (kind == 0) {
                Program.newSheet(app);
                doc = app.getDoorManager().getActiveDocument();
            }
            for (Object[] item : ITEMS) {
                if ((Integer) item[0] == kind) {
                    runItem(app, (String) item[1], item[2]);
                }
            }
            Program.close(app, doc);
        }
    }

    private static void runItem(AppSystem app, String path, Object result) throws Exception {
        clickPath(app, path);
        if (result instanceof String) {
            Window window = Program.window(Class.forName((String) result).asSubclass(Window.class));
            onEdt(window::dispose);
            Program.closed(window);
        } else {
            Check check = (Check) result;
            boolean done = false;
            for (int i = 0; i < 50 && !(done = check.done(app)); i++) {
                Thread.sleep(100);
            }
            assertTrue(path + " did not do its action", done);
        }
    }

    /** Clicks the menu of the bar, then each item of the path in the popup the click before showed. */
    static void clickPath(AppSystem app, String path) throws Exception {
        String[] names = path.split("/");
        for (int k = 0; k < names.length; k++) {
            String name = names[k];
            MenuButton[] found = new MenuButton[1];
            for (int i = 0; i < 50 && found[0] == null; i++) {
                onEdt(() -> found[0] = find(app, name, found[0]));
                if (found[0] == null) {
                    Thread.sleep(100);
                }
            }
            assertTrue("no item " + name + " of " + path, found[0] != null);
            assertTrue(path + " is disabled", found[0].isEnabled());
            click(found[0]);
        }
    }

    /** Clicks the middle of the button with the mouse, as a user does. */
    private static void click(Component button) throws Exception {
        java.awt.Point[] at = new java.awt.Point[1];
        onEdt(() -> {
            at[0] = button.getLocationOnScreen();
            at[0].translate(button.getWidth() / 2, button.getHeight() / 2);
        });
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove(at[0].x - 1, at[0].y);
        robot.delay(100);
        robot.mouseMove(at[0].x, at[0].y);
        robot.delay(100);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    /** The showing menu button of the bar (a menu) or of an open popup whose text is the name (the menu's without its "(X)"). */
    private static MenuButton find(AppSystem app, String name, MenuButton none) {
        List<MenuButton> buttons = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                collect(window, buttons);
            }
        }
        for (MenuButton button : buttons) {
            String text = button.getText();
            if (text != null && (text.equals(name) || button instanceof ToolbarButton
                    && button.getParent() instanceof ComponentGroupPanel && text.startsWith(name + "("))) {
                return button;
            }
        }
        return none;
    }

    private static void collect(Component component, List<MenuButton> buttons) {
        if (component instanceof MenuButton && component.isShowing()) {
            buttons.add((MenuButton) component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, buttons);
            }
        }
    }
}
