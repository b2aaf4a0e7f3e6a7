package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.desktop.MainFrame;
import app.dialog2.ActivateWindowDialog;
import app.dialog2.RenameDialog;
import app.dialog2.SideBySideCompareDialog;
import app.dialog2.UnhideWindowDialog;
import app.dialog3.AppDialog;
import app.dialog3.RecoveryCache;
import app.docinfo.RecentFilesDialog;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.macro.desktop.AppContext;
import app.savedialog.SaveAsDialog;
import app.ui.NumberSpinner;
import app.ui.SearchableList;
import app.zoom.ZoomDialog;
import emo.doors.AppDocument;
import emo.system.options.OptionsDialog;
import emo.system.options.SaveOptionsPanel;

/** The main window's own jobs: windows, recent files, auto-recover, versions, zoom, help and Exit. */
public class MainWindowTest {

    private static DocumentWindow frameOf(AppSystem app, AppDocument doc) {
        return app.getDocumentState().getFrames(doc, -1, null)[0];
    }

    /**
     * Job 2: the window list's "more windows" item (its listener is the desktop manager, FrameDesktopManager.actionPerformed)
     * opens the activate dialog; OK activates the chosen window.
     */
    @Test
    public void activateWindow() throws Exception {
        AppSystem app = Program.start();
        AppDocument first = Program.newDocument(app, 2);
        AppDocument second = Program.newDocument(app, 2);
        javax.swing.SwingUtilities.invokeLater(() -> app.getDocumentState().actionPerformed(null));
        ActivateWindowDialog dialog = Program.window(ActivateWindowDialog.class);
        onEdt(() -> {
            SearchableList list = Program.all(dialog, SearchableList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (frameOf(app, first).getTitleText().equals(list.getModel().getElementAt(i))) {
                    list.setSelectedIndex(i);
                }
            }
        });
        Program.ok(dialog);
        Thread.sleep(300);
        onEdt(() -> assertSame(first, app.getDoorManager().getActiveDocument()));
        Program.close(app, second);
        Program.close(app, first);
    }

    /** Job 2: Window > Hide hides the active window; Window > Unhide lists it and OK shows it again. */
    @Test
    public void unhideWindow() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        DocumentWindow[] frame = new DocumentWindow[1];
        onEdt(() -> frame[0] = frameOf(app, doc));
        Program.command(app, 275);
        Thread.sleep(500);
        onEdt(() -> assertTrue(frame[0].isIcon()));
        UnhideWindowDialog dialog = Program.open(app, 276, UnhideWindowDialog.class);
        Program.ok(dialog);
        onEdt(() -> assertFalse(frame[0].isIcon()));
        Program.close(app, doc);
    }

    /** Job 2: Window > Compare side by side with three windows asks for the other window and pairs the two; again, it unpairs them. */
    @Test
    public void compareSideBySide() throws Exception {
        AppSystem app = Program.start();
        AppDocument a = Program.newDocument(app, 2);
        AppDocument b = Program.newDocument(app, 2);
        AppDocument c = Program.newDocument(app, 2);
        SideBySideCompareDialog dialog = Program.open(app, 686, SideBySideCompareDialog.class);
        Program.ok(dialog);
        onEdt(() -> {
            DocumentWindow[] pair = app.getDocumentState().getGroupFrames(-1);
            assertNotNull(pair);
            assertSame(frameOf(app, c), pair[0]);
        });
        Program.command(app, 686);
        // compared no more, the windows are maximized again as they were
        onEdt(() -> assertTrue(frameOf(app, c).isMaximum()));
        Program.close(app, c);
        Program.close(app, b);
        Program.close(app, a);
    }

    /** Job 2: two spreadsheets compared side by side scroll together: the wheel in the active one scrolls the other as far. */
    @Test
    public void sideBySideSheetsScrollTogether() throws Exception {
        AppSystem app = Program.start();
        AppDocument a = Program.newSheet(app).getDocument();
        SheetView first = (SheetView) app.getCurrentPage();
        AppDocument b = Program.newSheet(app).getDocument();
        SheetView second = (SheetView) app.getCurrentPage();
        Program.command(app, 686);
        // with more sheet windows open, the dialog asks for the other one: the first sheet's
        for (int i = 0; i < 30 && app.getDocumentState().getGroupFrames(-1) == null; i++) {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof SideBySideCompareDialog && window.isShowing()) {
                    Thread.sleep(300);
                    onEdt(() -> {
                        SearchableList list = Program.all(window, SearchableList.class).get(0);
                        for (int k = 0; k < list.getModel().getSize(); k++) {
                            if (frameOf(app, a).getTitleText().equals(list.getModel().getElementAt(k))) {
                                list.setSelectedIndex(k);
                            }
                        }
                    });
                    Program.ok((SideBySideCompareDialog) window);
                }
            }
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertNotNull(app.getDocumentState().getGroupFrames(-1));
            SheetView active = (SheetView) app.getCurrentPage();
            SheetView other = active == first ? second : first;
            active.dispatchEvent(new java.awt.event.MouseWheelEvent(active, java.awt.event.MouseEvent.MOUSE_WHEEL,
                    System.currentTimeMillis(), 0, 100, 100, 0, false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 5));
            assertEquals(15, active.getFirstRow(0));
            assertEquals(15, other.getFirstRow(0));
        });
        Program.command(app, 686);
        Program.close(app, b);
        Program.close(app, a);
    }

    /** Job 2: Rename gives the active window's document item a new name, shown in the window's title. */
    @Test
    public void renameWindow() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        RenameDialog dialog = Program.open(app, 42, RenameDialog.class);
        onEdt(() -> Program.field(dialog, "重命名").setText("Plan"));
        Program.ok(dialog);
        onEdt(() -> assertEquals("Plan", frameOf(app, doc).params[2]));
        Program.close(app, doc);
    }

    /**
     * Job 1: a document opened from its file is listed in the recent files (the File menu's list and the
     * recent files dialog, File > 最近使用文件记录管理...); choosing it in the menu's list opens it again, and the
     * dialog's 全选 and 删除记录 take it off the list (反选 between unticks 全选 too).
     */
    @Test
    public void recentFileListedAndOpened() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("recent").toFile(), "recent.eio");
        onEdt(() -> {
            assertEquals(1, app.fileHandler.saveToPath(file.getPath(), doc.getPath(), "", 0, 0));
            assertEquals(0, app.getDocumentState().closeDocument(doc, false, false));
            // File > Open of the saved file
            app.fileHandler.open(file.getPath(), 0, 1, null);
            assertEquals(0, app.getDocumentState().closeDocument(app.getDoorManager().getActiveDocument(), false, false));
        });
        MenuBarTest.clickPath(app, "\u6587\u4ef6/\u6700\u8fd1\u4f7f\u7528\u6587\u4ef6\u8bb0\u5f55\u7ba1\u7406...");
        RecentFilesDialog dialog = Program.window(RecentFilesDialog.class);
        onEdt(() -> {
            javax.swing.JTable table = Program.all(dialog, javax.swing.JTable.class).get(0);
            assertEquals(file.getPath(), table.getModel().getValueAt(0, 3));
        });
        Program.click(dialog, "取消");
        Program.closed(dialog);
        onEdt(() -> {
            java.util.List<?> items = (java.util.List<?>) app.getTextManager().createItemComponents(0);
            // the item's action (the item is disabled while Open (1) is: see notes)
            app.getTextManager().actionPerformed(new java.awt.event.ActionEvent(items.get(0), 1001, null));
        });
        AppDocument[] opened = new AppDocument[1];
        onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
        assertEquals(file.getPath(), opened[0].getFilePath());
        Program.close(app, opened[0]);
        // 全选 and 删除记录 take the file off the list
        MenuBarTest.clickPath(app, "\u6587\u4ef6/\u6700\u8fd1\u4f7f\u7528\u6587\u4ef6\u8bb0\u5f55\u7ba1\u7406...");
        RecentFilesDialog again = Program.window(RecentFilesDialog.class);
        Program.click(again, "全选");
        Program.click(again, "反选"); // none is ticked now, nor is 全选
        onEdt(() -> assertFalse(Program.button(again, "全选").isSelected()));
        Program.click(again, "全选");
        Program.click(again, "删除记录");
        onEdt(() -> assertEquals(0, Program.all(again, javax.swing.JTable.class).get(0).getRowCount()));
        Program.click(again, "取消");
        Program.closed(again);
        onEdt(() -> {
            String[] names = app.getTextManager().collectFileNames(true);
            assertFalse(names != null && java.util.Arrays.asList(names).contains(file.getPath()));
        });
    }

    /**
     * Job 1: the auto-save interval set in Tools > Options (file tab) is kept and times the auto-save timer,
     * whose tick writes a recovery copy of a changed document and lists it for the auto-recover dialog.
     */
    @Test
    public void autoRecoverCopyIsSaved() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        OptionsDialog dialog = Program.open(app, 190, OptionsDialog.class);
        onEdt(() -> {
            Program.all(dialog, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(8);
            SaveOptionsPanel panel = Program.all(dialog, SaveOptionsPanel.class).get(0);
            Program.all(panel, NumberSpinner.class).get(0).setValue(1);
            // the dialog opens next time on the tab it was closed on: back to the first one
            Program.all(dialog, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(0);
        });
        Program.ok(dialog);
        javax.swing.Timer timer = app.getDoorManager().autoSaveTimer;
        onEdt(() -> {
            assertEquals(1, app.getLayoutHelper().getAutoSaveInterval(app.getDoorManager()));
            assertTrue(timer.isRunning());
            assertEquals(60 * 1000, timer.getDelay());
            Program.type((SheetView) app.getCurrentPage(), "7");
            // the timer's tick
            for (java.awt.event.ActionListener l : timer.getActionListeners()) {
                l.actionPerformed(new java.awt.event.ActionEvent(timer, 0, null));
            }
        });
        java.io.File list = new java.io.File(RecoveryCache.getConfigDir(), "recovery.txt");
        java.io.File copy = null;
        for (String line : java.nio.file.Files.readAllLines(list.toPath())) {
            if (line.endsWith(".eio") && new java.io.File(line).isFile()) {
                copy = new java.io.File(line);
            }
        }
        assertNotNull(copy);
        AppDocument doc = sheet.getDocument();
        Program.close(app, doc);
        // the default interval again for the tests that follow
        onEdt(() -> app.getLayoutHelper().setAutoSaveInterval(app.getDoorManager(), 10));
    }

    /** Job 4: File > Versions saves a version of the document with the note typed for it, and lists it. */
    @Test
    public void versionIsSavedWithNote() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        AppDialog versions = Program.open(app, 8, AppDialog.class);
        FilesTest.saveVersion(versions, "first draft");
        onEdt(() -> {
            javax.swing.JList<?> list = Program.all(versions, javax.swing.JList.class).get(0);
            assertEquals(1, list.getModel().getSize());
            assertTrue(String.valueOf(list.getModel().getElementAt(0)).endsWith("first draft"));
        });
        Program.click(versions, "关闭");
        Program.closed(versions);
        Program.close(app, doc);
    }

    /**
     * Job 1: File > Exit tells the binder's exit listener (the macro editor's window keeps its bounds) and closes
     * the documents: a changed one is to be saved first; cancelling its Save As stops the exit (so the test goes
     * no further than the point before the program ends with System.exit).
     */
    @Test
    public void exitClosesDocuments() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> {
            Program.type((SheetView) app.getCurrentPage(), "7");
            AppContext.getMainFrame(app);
            MainFrame.savedBounds = null;
        });
        // only a changed document stops Exit before it ends the program
        onEdt(() -> assertTrue(doc.getFlag(1) != 0));
        Program.command(app, 17);
        // "save the changes?": Yes saves
        MessageDialog prompt = Program.window(MessageDialog.class);
        Program.click(prompt, "是(Y)");
        SaveAsDialog saveAs = Program.window(SaveAsDialog.class);
        Program.click(saveAs, "取消");
        Program.closed(saveAs);
        onEdt(() -> {
            assertNotNull(MainFrame.savedBounds);
            assertTrue(app.getDoorManager().getAllDocs().contains(doc));
            assertTrue(app.getHostFrame().isDisplayable());
        });
        Program.close(app, doc);
        onEdt(() -> AppContext.getMainFrame(app).dispose());
    }

    /** Job 6: View > Zoom in a text document: the percentage chosen in the zoom dialog becomes the view's zoom. */
    @Test
    public void textZoomReachesView() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        ZoomDialog dialog = Program.open(app, 85, ZoomDialog.class);
        onEdt(() -> Program.field(dialog, "百分比").setText("150"));
        Program.ok(dialog);
        onEdt(() -> assertEquals(1.5F, AppLookup.getActiveView(app).getZoom(), 0.001F));
        Program.close(app, doc);
    }

    /** Job 6: View > Zoom in a text document, 页面宽度 chosen: the dialog opened again shows 页面宽度 chosen. */
    @Test
    public void textZoomKeepsPageWidth() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        ZoomDialog dialog = Program.open(app, 85, ZoomDialog.class);
        Program.click(dialog, "页面宽度");
        Program.ok(dialog);
        ZoomDialog again = Program.open(app, 85, ZoomDialog.class);
        onEdt(() -> assertTrue(Program.button(again, "页面宽度").isSelected()));
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, doc);
    }

    /** Job 6: View > Zoom in a spreadsheet: the percentage chosen reaches the sheet's view. */
    @Test
    public void sheetZoomReachesView() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        ZoomDialog dialog = Program.open(app, 85, ZoomDialog.class);
        onEdt(() -> Program.field(dialog, "百分比").setText("150"));
        Program.ok(dialog);
        onEdt(() -> assertEquals(1.5F, ((SheetView) app.getCurrentPage()).getZoom(), 0.001F));
        Program.close(app, doc);
    }

    /** Job 7: Help > Contents: this install has no help system, and the program says so. */
    @Test
    public void helpNotInstalled() throws Exception {
        AppSystem app = Program.start();
        MessageDialog message = Program.open(app, 279, MessageDialog.class);
        onEdt(() -> assertTrue(Program.all(message, javax.swing.text.JTextComponent.class).stream()
                .anyMatch(t -> t.getText().contains("没有安装帮助系统"))));
        Program.ok(message);
    }

    /** The task pane's 导航面板 (pane 0, chosen in the pane's title menu) lists the open documents in its tree. */
    @Test
    public void navigationPaneListsDocuments() throws Exception {
        AppSystem app = Program.start();
        AppDocument sheet = Program.newDocument(app, 1);
        AppDocument slides = Program.newDocument(app, 3);
        onEdt(() -> app.getSessionState().showPanel(0, true));
        onEdt(() -> {
            DocumentTreePanel pane = (DocumentTreePanel) app.getSessionState().getPanelInfo(0);
            java.util.List<Object> listed = new java.util.ArrayList<>();
            for (int i = 0; i < pane.getRoot().getChildCount(); i++) {
                listed.add(((app.ui.TreeNodeBase) pane.getRoot().getChildAt(i)).getUserObject());
            }
            assertTrue(listed.contains(sheet) && listed.contains(slides) && pane.getComponent().isShowing());
            app.getSessionState().showPanel(-1, false);
        });
        Program.close(app, slides);
        Program.close(app, sheet);
    }

    /** The task pane's title panel, told nobody is signed in, shows its 登录 link and no user name. */
    @Test
    public void taskPaneSignedOut() throws Exception {
        AppSystem app = Program.start();
        AppDocument sheet = Program.newDocument(app, 1);
        onEdt(() -> app.getSessionState().showPanel(0, true));
        onEdt(() -> {
            SplitToolbarPanel panel = Program.all(app.getHostFrame(), SplitToolbarPanel.class).get(0);
            panel.setLoggedIn(false);
            assertEquals("登录", Program.all(panel, app.ui.grid.LinkButton.class).get(0).getText());
            assertFalse(Program.all(panel, app.ui.MnemonicLabel.class).get(0).isVisible());
            app.getSessionState().showPanel(-1, false);
        });
        Program.close(app, sheet);
    }

    /** Whether the menu bar shows the menu of the title (the bar is built again after a switch: waits for it). */
    private static boolean menuShows(AppSystem app, String title) throws Exception {
        boolean[] shows = new boolean[1];
        for (int i = 0; i < 30 && !shows[0]; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                for (app.ui.ToolbarButton button : Program.all(app.getHostFrame(), app.ui.ToolbarButton.class)) {
                    shows[0] |= button.isShowing() && button.getParent() instanceof emo.ebeans.data.ComponentGroupPanel
                            && title.equals(button.getText());
                }
            });
        }
        return shows[0];
    }

    /**
     * The floating switcher of the applications: 文字处理 clicked with the mouse, a spreadsheet active, shows that
     * document as a text document (its text window, the text menus: 表格 for 数据) and leaves the keys with it;
     * 电子表格 activates its sheet window again, the keys with the sheet. Each button shows its whole label.
     */
    @Test
    public void switcherShowsDocumentAsText() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        DocumentWindow[] sheetWindow = new DocumentWindow[1];
        onEdt(() -> sheetWindow[0] = app.getDocumentState().getActiveFrame());
        clickSwitcher(app, 1);
        onEdt(() -> {
            DocumentWindow text = app.getDocumentState().getActiveFrame();
            assertTrue(text.document == doc && text.mode == 1 && text.isShowing());
            assertSame(text.getHandler().queryValue(2, null), java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        });
        assertTrue(menuShows(app, "表格(A)") && !menuShows(app, "数据(D)"));
        clickSwitcher(app, 0);
        onEdt(() -> {
            assertSame(sheetWindow[0], app.getDocumentState().getActiveFrame());
            assertTrue(javax.swing.SwingUtilities.isDescendingFrom(java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(), sheetWindow[0]));
        });
        assertTrue(menuShows(app, "数据(D)"));
        Program.close(app, doc);
    }

    /**
     * Job 1: a cell of the sheet clicked, 文件 > 新建... a text document: the keys go to the new document's text view
     * without a click, and typed keys show in its text; a dialog closed (格式 > 字体..., 取消) gives them back to it.
     */
    @Test
    public void newTextDocumentTakesKeys() throws Exception {
        AppSystem app = Program.start();
        java.awt.Point[] at = new java.awt.Point[1];
        onEdt(() -> {
            at[0] = ((SheetView) app.getCurrentPage()).getLocationOnScreen();
            at[0].translate(150, 60);
        });
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove(at[0].x, at[0].y);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        MenuBarTest.clickPath(app, "文件/新建...");
        emo.file.io.newbook.NewDialog dialog = Program.window(emo.file.io.newbook.NewDialog.class);
        onEdt(() -> {
            Program.all(dialog, emo.file.io.newbook.IconListPanel.class).get(0).selectItem(2);
            dialog.defaultButton.doClick();
        });
        Program.closed(dialog);
        Object[] owner = new Object[1];
        for (int i = 0; i < 50 && (owner[0] == null || owner[0] != AppLookup.getActiveView(app)); i++) {
            Thread.sleep(100);
            onEdt(() -> owner[0] = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        }
        assertSame(AppLookup.getActiveView(app), owner[0]);
        for (int key : new int[] {java.awt.event.KeyEvent.VK_A, java.awt.event.KeyEvent.VK_B}) {
            robot.keyPress(key);
            robot.keyRelease(key);
        }
        robot.delay(500);
        onEdt(() -> assertTrue(AppLookup.getActiveView(app).getText().startsWith("ab")));
        // a dialog closed gives them back: 格式 > 字体... and 取消, then c
        MenuBarTest.clickPath(app, "格式/字体...");
        app.font.dialog.FormatDialog font = Program.window(app.font.dialog.FormatDialog.class);
        Program.click(font, "取消");
        Program.closed(font);
        robot.delay(500);
        robot.keyPress(java.awt.event.KeyEvent.VK_C);
        robot.keyRelease(java.awt.event.KeyEvent.VK_C);
        robot.delay(500);
        onEdt(() -> assertTrue(AppLookup.getActiveView(app).getText().startsWith("abc")));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Clicks the switcher's button of the index with the mouse, its label whole on screen, and waits for the keys to settle. */
    private static void clickSwitcher(AppSystem app, int index) throws Exception {
        java.awt.Point[] at = new java.awt.Point[1];
        onEdt(() -> {
            app.ui.IconCheckBox button = Program.all(app.sheetManager, app.ui.IconCheckBox.class).get(index);
            assertTrue(button.getWidth() >= button.getPreferredSize().width);
            at[0] = button.getLocationOnScreen();
            at[0].translate(button.getWidth() / 2, button.getHeight() / 2);
        });
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove(at[0].x, at[0].y);
        robot.delay(40);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(1000);
        onEdt(() -> { });
    }
}
