package app.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTabbedPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.customize.CustomizeItemList;
import app.customize.MenuTreeView;
import app.dialog.customize.CustomizeDialog;
import app.ui.InlineEditor;
import app.ui.MenuButton;
import app.ui.TreeNodeBase;
import emo.ebeans.data.MenuItemData;

/** Job 45: 工具 > 自定义... changes the main window's menus, tool bars and keys. */
public class CustomizeTest {

    /** 菜单: an item renamed in the tree shows under its new name in the main window's menu. */
    @Test
    public void renamedMenuItemShowsInMenu() throws Exception {
        AppSystem app = Program.start();
        CustomizeDialog dialog = openPage(app, 0);
        MenuTreeView tree = Program.all(page(dialog), MenuTreeView.class).get(0);
        TreeNodeBase file = (TreeNodeBase) tree.getRoot().getChildAt(0);
        clickNode(tree, file);
        press(KeyEvent.VK_RIGHT);
        clickNode(tree, child(file, 4));
        Program.click(page(dialog), "重命名");
        onEdt(() -> {
            InlineEditor editor = Program.all(tree, InlineEditor.class).get(0);
            editor.setText("存盘");
            editor.postActionEvent();
        });
        Program.ok(dialog);
        MenuBarTest.clickPath(app, "文件");
        boolean[] shown = new boolean[2];
        onEdt(() -> {
            shown[0] = showing("存盘");
            shown[1] = showing("保存");
        });
        press(KeyEvent.VK_ESCAPE);
        assertTrue(shown[0]);
        assertFalse(shown[1]);
    }

    /** 工具栏: a button deleted from a bar stays after 取消 and is gone from the bar after 确定. */
    @Test
    public void deletedToolBarButtonLeavesBar() throws Exception {
        AppSystem app = Program.start();
        for (String button : new String[] { "取消", "确定" }) {
            CustomizeDialog dialog = openPage(app, 1);
            MenuTreeView tree = Program.all(page(dialog), MenuTreeView.class).get(0);
            TreeNodeBase standard = (TreeNodeBase) tree.getRoot().getChildAt(0);
            clickNode(tree, standard);
            press(KeyEvent.VK_RIGHT);
            clickNode(tree, child(standard, 14));
            Program.click(page(dialog), "删除");
            Program.click(dialog, button);
            Program.closed(dialog);
            // the bars are laid out again by a timer after the commit
            boolean[] shown = new boolean[1];
            for (int i = 0; i < 30 && (i == 0 || shown[0] != button.equals("取消")); i++) {
                Thread.sleep(100);
                onEdt(() -> shown[0] = showing("Print"));
            }
            assertTrue(button, shown[0] == button.equals("取消"));
        }
    }

    /** 工具栏: 另存为 added to Standard (创建) shows its label as the bar's own buttons do (under the icon place); 重新设置 takes it off. */
    @Test
    public void addedToolBarButtonLabelAsOthers() throws Exception {
        AppSystem app = Program.start();
        CustomizeDialog dialog = openPage(app, 1);
        MenuTreeView tree = Program.all(page(dialog), MenuTreeView.class).get(0);
        clickNode(tree, (TreeNodeBase) tree.getRoot().getChildAt(0));
        onEdt(() -> Program.all(page(dialog), CustomizeItemList.class).get(1).setSelectedValue("另存为", false));
        Program.click(page(dialog), "创建");
        Program.ok(dialog);
        MenuButton[] found = new MenuButton[2];
        for (int i = 0; i < 30 && found[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                for (MenuButton button : Program.all(app.getHostFrame(), MenuButton.class)) {
                    if (button.isShowing() && "另存为...".equals(button.getText())) found[0] = button;
                    if (button.isShowing() && "Open".equals(button.getText())) found[1] = button;
                }
            });
        }
        // FlatMenuItemUI's layout of a label under the icon place
        assertTrue(found[0] != null && (found[0].optionFlags & 0x20000000) == (found[1].optionFlags & 0x20000000));
        CustomizeDialog reset = openPage(app, 1);
        Program.clickLater(page(reset), "重新设置");
        MessageDialog done = Program.window(MessageDialog.class);
        Program.click(done, "确定");
        Program.ok(reset);
    }

    /** 键盘: a key assigned to 另存为 is shown beside it and runs it in the main window. */
    @Test
    public void assignedKeyRunsCommand() throws Exception {
        AppSystem app = Program.start();
        CustomizeDialog dialog = openPage(app, 2);
        assignSaveAsKey(dialog);
        Program.ok(dialog);
        MenuBarTest.clickPath(app, "文件");
        boolean[] shown = new boolean[1];
        onEdt(() -> shown[0] = showing("Ctrl+Shift+S"));
        press(KeyEvent.VK_ESCAPE);
        assertTrue(shown[0]);
        press(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_S);
        app.savedialog.SaveAsDialog save = Program.window(app.savedialog.SaveAsDialog.class);
        Program.click(save, "取消");
        Program.closed(save);
    }

    /** 键盘: 确定 keeps the key in the user's settings, where the store reads it at start; 重新设置 and 确定 take it out. */
    @Test
    public void assignedKeyReadAtStart() throws Exception {
        AppSystem app = Program.start();
        for (boolean reset : new boolean[] { false, true }) {
            CustomizeDialog dialog = openPage(app, 2);
            if (reset) {
                Program.clickLater(page(dialog), "重新设置");
                MessageDialog done = Program.window(MessageDialog.class);
                Program.click(done, "确定");
                Program.closed(done);
            } else {
                assignSaveAsKey(dialog);
            }
            Program.ok(dialog);
            boolean[] bound = new boolean[1];
            onEdt(() -> {
                // the application's own store as the start reads it (BarManager.selectNode), its keys in a table of their own
                MenuHandler keys = new MenuHandler(null, null);
                emo.system.BarCustomData.load(app.editorManager, null, null).drawTo(keys, app.viewMode, true);
                int[] found = (int[]) keys.find((byte) 0, 6, -1, null, app.viewMode, 0);
                bound[0] = found != null && java.util.Arrays.stream(found).anyMatch(k -> k == ('S' | 3 << 8));
            });
            assertTrue("read back after " + (reset ? "重新设置" : "指定"), bound[0] != reset);
        }
    }

    /** The settings writer reports a settings file it could not write (its path a folder), so the caller does not take it as saved. */
    @Test
    public void unwrittenSettingsFileReported() throws Exception {
        File folder = Files.createTempDirectory("CustomData").toFile();
        boolean reported = false;
        try {
            new emo.ebeans.data.PackedBuffer(new byte[16]).saveToFile(folder.getPath());
        } catch (Exception e) {
            reported = true;
        }
        folder.delete();
        assertTrue(reported);
    }

    /** The user's settings file of the customizations as the tests found it (null: none). */
    private static byte[] settings;

    @BeforeClass
    public static void keepSettings() throws Exception {
        File file = settingsFile();
        settings = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** Puts the user's settings back as the tests found them. */
    @AfterClass
    public static void restoreSettings() throws Exception {
        if (settings != null) {
            Files.write(settingsFile().toPath(), settings);
        } else {
            settingsFile().delete();
        }
    }

    private static File settingsFile() {
        return new File(app.dialog3.RecoveryCache.getConfigDir(), "CustomData");
    }

    /** In the 键盘 page: chooses 另存为 (command 6) of the 文件 category and assigns it Ctrl+Shift+S (指定). */
    private static void assignSaveAsKey(CustomizeDialog dialog) throws Exception {
        onEdt(() -> {
            CustomizeItemList commands = Program.all(page(dialog), CustomizeItemList.class).get(1);
            for (int i = 0; i < commands.getModel().getSize(); i++) {
                if ("另存为".equals(commands.getModel().getElementAt(i))) {
                    commands.setSelectedIndex(i);
                }
            }
            Program.field(page(dialog), "请按新快捷键").requestFocusInWindow();
        });
        Thread.sleep(300);
        press(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_S);
        Program.click(page(dialog), "指定");
    }

    /** Opens 工具 > 自定义... from the menu and shows its page (0 菜单, 1 工具栏, 2 键盘) as a click on its tab does. */
    private static CustomizeDialog openPage(AppSystem app, int page) throws Exception {
        MenuBarTest.clickPath(app, "工具/自定义...");
        CustomizeDialog dialog = Program.window(CustomizeDialog.class);
        onEdt(() -> Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(page));
        return dialog;
    }

    /** The page the dialog shows. */
    private static java.awt.Container page(CustomizeDialog dialog) {
        return (java.awt.Container) Program.all(dialog, JTabbedPane.class).get(0).getSelectedComponent();
    }

    /** The child of the node whose item runs the command. */
    private static TreeNodeBase child(TreeNodeBase node, int command) throws Exception {
        TreeNodeBase[] found = new TreeNodeBase[1];
        onEdt(() -> {
            for (int i = 0; i < node.getChildCount(); i++) {
                Object item = ((TreeNodeBase) node.getChildAt(i)).getUserObject();
                if (item instanceof MenuItemData && ((MenuItemData) item).actionId == command && found[0] == null) {
                    found[0] = (TreeNodeBase) node.getChildAt(i);
                }
            }
        });
        assertTrue("no item of command " + command, found[0] != null);
        return found[0];
    }

    /** Clicks the node's text in the tree with the mouse. */
    private static void clickNode(MenuTreeView tree, TreeNodeBase node) throws Exception {
        java.awt.Point[] at = new java.awt.Point[1];
        onEdt(() -> {
            long bounds = tree.getNodeBounds(node);
            at[0] = tree.getLocationOnScreen();
            at[0].translate((char) bounds + 5, (char) (bounds >> 16) + (char) (bounds >> 48) / 2);
        });
        Robot robot = new Robot();
        robot.mouseMove(at[0].x, at[0].y);
        robot.delay(40);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(300);
        onEdt(() -> { });
    }

    /** Presses the keys together (as a user holds Ctrl and Shift and presses a letter) and lets them go. */
    private static void press(int... keys) throws Exception {
        Robot robot = new Robot();
        for (int key : keys) {
            robot.keyPress(key);
        }
        for (int i = keys.length; i-- > 0;) {
            robot.keyRelease(keys[i]);
        }
        robot.delay(300);
        onEdt(() -> { });
    }

    /** Whether a showing menu button (a menu item or a tool bar button) has the text or shows it as its key. */
    private static boolean showing(String text) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                for (MenuButton button : Program.all(window, MenuButton.class)) {
                    // a menu item shows its key (its user data) beside its text
                    if (button.isShowing() && (text.equals(button.getText()) || text.equals(button.getUserData()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** 键盘: 指定 and 确定 store no key besides the user's: every key the store reads back at start has a key code. */
    @Test
    public void assignedKeyStoresNoOtherKey() throws Exception {
        AppSystem app = Program.start();
        CustomizeDialog dialog = openPage(app, 2);
        assignSaveAsKey(dialog);
        Program.ok(dialog);
        String[] stray = new String[1];
        onEdt(() -> {
            MenuHandler keys = new MenuHandler(null, null);
            emo.system.BarCustomData.load(app.editorManager, null, null).drawTo(keys, app.viewMode, true);
            for (int i = 0; i + 1 < keys.accelChars.length; i += 2) {
                if ((keys.accelChars[i + 1] & 0xff) == 0) {
                    stray[0] = (int) keys.accelChars[i] + ":" + Integer.toHexString(keys.accelChars[i + 1]);
                }
            }
        });
        assertTrue("command:key " + stray[0], stray[0] == null);
    }
}
