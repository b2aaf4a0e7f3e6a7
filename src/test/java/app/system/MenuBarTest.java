/*
 * Clicks every menu item in ITEMS with the real mouse through java.awt.Robot, once each in a
 * spreadsheet, a text document and a presentation, and adds a few items that need a set-up of
 * their own. For each item, runItem calls clickPath, which finds and clicks one MenuButton per
 * path segment. runItem then polls until a window of the named class is showing or the Check
 * returns true, and afterwards closes every other showing window. Items run one after another, and
 * each must start from a closed menu with no leftover dialogs, which the cleanup at the end of
 * runItem provides. Failures go into one list so that a single assertion can report them all.
 */
package app.system;

import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;


import org.junit.Test;

import app.dnd2.OfficeContext;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.ui.MenuSelectionHandler;
import app.ui.PopupMenuPanel;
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
        /**
         * runItem calls this up to 50 times, 100 ms apart, until it returns true, so a check that
         * clicks something itself must remember that it has done so, as the recent-file and window
         * checks do with one-element arrays.
         */
        boolean done(AppSystem app) throws Exception;
    }

    /**
     * The cast holds only while the active document is a spreadsheet, which is the case while the
     * kind 0 items run.
     */
    private static emo.ss1.Sheet sheet(AppSystem app) {
        return (emo.ss1.Sheet) app.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
    }

    /**
     * Meaningful only while a presentation is active, as it is during the kind 2 items.
     */
    private static OfficeContext slides(AppSystem app) {
        return (OfficeContext) app.getActionRouterState();
    }

    /**
     * The items of each kind of document (0 spreadsheet, 1 text document, 2 presentation): the menu
     * path, then the window class it opens or what it does.
     */
    private static final Object[][] ITEMS = {
        {0, "数据/排序...", "app.core.dialog.sort.AutoFillDialog"},
        {0, "数据/筛选/高级筛选...", "app.filter.AdvancedFilterDialog"},
        {0, "数据/数据有效性...", "app.sheet.validation.ValidationDialog"},
        {0, "数据/分类汇总...", "app.subtotal.SubtotalDialog"},
        {0, "数据/模拟运算表...", "app.allocation.TableOperationDialog"},
        {0, "数据/方案管理器...", "app.scheme.SchemeManager"},
        {0, "数据/合并计算...", "app.consolidate.ConsolidateDialog"},
        {0, "数据/规划求解...", "app.constraint.SolverDialog"},
        {0, "数据/数据分析...", "app.stats.analysis.VarianceDialog"},
        {0, "数据/多列合并...", "app.allocation.MultiColumnMergeDialog"},
        {0, "数据/数据透视表和图表报告...", "emo.ss.dialog.pivot.PivotGuideOneDialog"},
        {0, "数据/导入外部数据/新建数据库查询...", "app.dataimport.ui.DataSourceDialog2"},
        {0, "数据/导入外部数据/新建 Web 查询...", "app.dataimport.ui.WebImportDialog"},
        {0, "数据/导出...", "app.export.wizard.ExportWizardDialog"},
        {0, "数据/筛选/自动筛选", (Check) app -> sheet(app).getFilterInfo() != null},
        {0, "文件/新建...", "emo.file.io.newbook.NewDialog"},
        {0, "文件/打开...", (Check) app -> Program.fileChooser() != null},
        {0, "文件/另存为...", "app.savedialog.SaveAsDialog"},
        {0, "文件/保存到 Web...", "app.webupload.SaveToWebDialog"},
        {0, "文件/输出为 Adobe PDF 文件...", "app.encoding.ui.PdfOptionsDialog"},
        {0, "文件/页面设置...", "app.headerfooter.PrintSetupDialog"},
        {0, "文件/打印预览", "emo.file.print.PrintPreviewWindow"},
        {0, "文件/属性...", "app.docinfo.PropertiesDialog"},
        {0, "编辑/复制", (Check) app -> true},
        {0, "编辑/选择性粘贴...", "app.find.PasteSpecialDialog"},
        {0, "编辑/填充/序列...", "app.find.DataSeriesDialog"},
        {0, "编辑/删除...", "app.table.cellops.DeleteCellDialog"},
        {0, "编辑/移动或复制工作表...", "app.find.MoveSheetDialog"},
        {0, "编辑/查找...", "app.find.FindReplaceDialog"},
        {0, "编辑/替换...", "app.find.FindReplaceDialog"},
        {0, "编辑/定位...", "app.find.FindReplaceDialog"},
        {0, "编辑/特殊定位...", "app.find.SpecialCellDialog"},
        {0, "视图/视图缩放...", "app.zoom.ZoomDialog"},
        {0, "视图/自定义视图...", "app.view.dialog.ViewManagerDialog"},
        {0, "插入/单元格...", "app.table.cellops.InsertCellDialog"},
        {0, "插入/图表...", "emo.chart.dialog.wizard.ChartWizardDialog"},
        {0, "插入/名称/定义...", "app.cell.naming.NameDialog"},
        {0, "插入/图片/剪贴画...", "emo.dialog.clipart.InsertClipArt"},
        {0, "插入/图片/艺术字...", "emo.graphics.wordart.WordArtTextDialog"},
        {0, "格式/单元格...", "emo.ss.dialog.format.FormatCellsDialog"},
        {0, "格式/行/行高...", "emo.ss.dialog.format.ValueInputDialog"},
        {0, "格式/列/列宽...", "emo.ss.dialog.format.ValueInputDialog"},
        {0, "格式/工作表/重命名...", "app.dialog2.RenameDialog"},
        {0, "格式/字体...", "app.chart.ui.font.CellFontDialog"},
        {0, "格式/条件格式...", "app.format.condition.FormatRuleDialog"},
        {0, "格式/填充效果...", "emo.dialog.texture.TextureDialog"},
        {0, "格式/压缩图片...", "app.barcode.dialog.CompressImageDialog"},
        {0, "工具/自动更正...", "app.autocorrect.AutoCorrectDialog"},
        {0, "工具/修订/高亮显示修订...", "app.highlight.HighlightRevisionDialog"},
        {0, "工具/保护/保护工作表...", "app.lock.ProtectDialog"},
        {0, "工具/保护/保护工作簿...", "app.dialog.protect.ProtectWorkbookDialog"},
        {0, "工具/保护/允许用户编辑区域...", "app.dialog.protect.RangeEditDialog"},
        {0, "工具/共享工作簿...", "app.dialog.protect.ShareWorkbookDialog"},
        {0, "工具/宏/宏...", "app.macro.dialog.MacroChooserDialog"},
        {0, "工具/宏/录制新宏...", "app.macro.dialog.RecordDialog"},
        {0, "工具/宏/宏编辑器...", "app.desktop.MainFrame"},
        {0, "工具/宏/安全性...", "app.dialog.macrosecurity.MacroSecurityDialog"},
        {0, "工具/安全控制...", "b.l.security.SecurityDialog"},
        {0, "工具/数字签名...", "app.cert.SignDialog"},
        {0, "工具/会议室...", "emo.net.onlinediscussion.ChatWindow"},
        {0, "工具/选项...", "emo.system.options.OptionsDialog"},
        {0, "插入/工作表...", "emo.file.io.newbook.NewDialog"},
        {0, "窗口/并排比较...", (Check) app -> showing("app.dialog2.SideBySideCompareDialog") || app.getDocumentState().getGroupFrames(-1) != null},
        {0, "窗口/并排比较...", (Check) app -> showing("app.dialog2.SideBySideCompareDialog") || app.getDocumentState().getGroupFrames(-1) == null},
        {0, "窗口/重排窗口...", "app.dialog2.ArrangeWindowsDialog"},
        {0, "帮助/帮助主题", "app.system.MessageDialog"},
        {0, "帮助/升级为正式版...", "emo.product.install.ActivationDialog"},
        {0, "帮助/关于示例Office...", "app.dialog.AboutDialog"},
        {1, "编辑/选择性粘贴...", "app.linkdialog.PasteSpecialDialog"},
        {1, "编辑/查找...", "app.find2.FindReplaceDialog"},
        {1, "编辑/定位...", "app.find2.FindReplaceDialog"},
        {1, "视图/视图选项...", "app.ruler.ViewOptionsDialog"},
        {1, "格式/文字方向...", "app.text.direction.TextDirectionDialog"},
        {1, "插入/分隔符...", "app.ui.breakdialog.SectionBreakDialog"},
        {1, "插入/编号...", "app.pagenum.ui.SerialNumberDialog"},
        {1, "插入/域...", "office.wp.dialog.region.RegionDialog"},
        {1, "插入/公文域...", "app.domain.FieldDomainDialog"},
        {1, "插入/书签...", "app.bookmark.ui.BookmarkDialog"},
        {1, "插入/引用/脚注和尾注...", "app.text.dialog.footnote.FootnoteDialog"},
        {1, "插入/引用/题注...", "app.dialog.pagenumber.CaptionEditDialog"},
        {1, "插入/引用/交叉引用...", "office.wp.dialog.index.CrossReferenceDialog"},
        {1, "插入/引用/标记索引项...", "app.index.dialog.IndexDialog"},
        {1, "插入/条码...", "app.barcode.dialog.BarCodeDialog"},
        {1, "格式/字体...", "app.font.dialog.FormatDialog"},
        {1, "格式/合并字符...", "app.dialog.font.CharMergeDialog"},
        {1, "格式/首字下沉...", "app.dropcap.ui.DropCapDialog"},
        {1, "格式/更改大小写...", "app.dialog.casechange.CaseChangeDialog"},
        {1, "格式/自动套用格式...", "app.format.dialog.AutoFormatDialog"},
        {1, "格式/水印...", "app.watermark.WatermarkDialog"},
        {1, "工具/创建“自动文集”...", "app.dialog.autotext.AutoTextDialog"},
        {1, "工具/字数统计...", "app.dialog.stats.StatsDialog"},
        {1, "工具/修订/接受或拒绝修订...", "app.highlight.RevisionAcceptDialog"},
        {1, "工具/保护/版式保护...", "app.protect.dialog.DocumentProtectDialog"},
        {1, "工具/邮件合并/邮件合并...", "app.merge.ui.MailMergeDialog"},
        {1, "工具/邮件合并/合并设置...", "app.merge.ui.MergeSettingsDialog"},
        {1, "工具/邮件合并/合并到新文档...", "app.merge.ui.MergeDialog"},
        {1, "工具/邮件合并/信封选项...", "app.merge.ui.EnvelopeDialog"},
        {1, "工具/印章...", "app.sign.ui.SignSelectDialog"},
        {1, "表格/插入表格...", "app.table.dialog.InsertTableDialog"},
        {1, "表格/表格自动套用格式...", "app.table.style.StyleChooserDialog"},
        {1, "窗口/重命名...", "app.dialog2.RenameDialog"},
        {2, "视图/网格线和参考线...", "app.headerfooter2.GridSettingsDialog"},
        {2, "幻灯片放映/设置放映方式...", "app.slideshow.dialog.SlideShowSettingsDialog"},
        {2, "插入/新幻灯片", (Check) app -> slides(app).getDocumentModel().getSlideCount() == 2},
        {2, "视图/幻灯片母版", (Check) app -> slides(app).isMasterView() && slides(app).getViewMode() == 5},
        {2, "插入/幻灯片搜索器...", "app.presentdialog.SlideFinderDialog"},
        {2, "格式/配色方案", (Check) app -> app.taskPanes.getPane(514) instanceof emo.pg.taskpane.SchemePanel},
    };

    /**
     * The documents are opened in a fixed order, and each one is the active document while its
     * items run; each is closed before the next kind starts, so the menu bar belongs to the
     * intended document.
     */
    @Test
    public void eachJobItemOpensItsDialog() throws Exception {
        AppSystem app = Program.start();
        // Failures are collected instead of thrown, so one broken item does not hide the others.
        List<String> failures = new ArrayList<>();
        // a spreadsheet with a list of two columns selected
        Program.newSheet(app);
        // Runs on the event thread because it types into the Swing sheet view: a header row and
        // two data rows.
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"a", "b"}, {"1", "2"}, {"3", "4"}}));
        runAll(app, 0, failures);
        Program.close(app, app.getDoorManager().getActiveDocument());
        // a chart selected on a sheet: its parts' formats
        Program.selectedChart(app);
        // These two items are not in ITEMS because they need a selected chart, which the typed
        // table does not have.
        runItem(app, "格式/图表/绘图区格式...", "app.chart.format.dialog.PlotAreaDialog", failures);
        runItem(app, "格式/图表/图表类型...", "emo.chart.dialog.wizard.ChartWizardDialog", failures);
        Program.close(app, app.getDoorManager().getActiveDocument());
        // a text document saved and opened again is listed among the recent files of the File menu;
        // chosen there, it opens again
        emo.doors.AppDocument saved = Program.textDocument(app, "Text");
        // A fresh temporary directory keeps the name recent.eio unique, so the check below can
        // match it in the menu and compare the full path.
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("menus").toFile(), "recent.eio");
        // Save, close, reopen and close all run in one event-thread task; after the second close
        // no document with this path is active, so the check can detect the reopen by the active
        // path.
        onEdt(() -> {
            app.fileHandler.saveToPath(file.getPath(), saved.getPath(), "", 0, 0);
            app.getDocumentState().closeDocument(saved, false, false);
            app.fileHandler.open(file.getPath(), 0, 1, null);
            app.getDocumentState().closeDocument(app.getDoorManager().getActiveDocument(), false, false);
        });
        // The flag stays true once the click has happened; on later polls the popup is gone and
        // clickListed returns null, but the |= keeps the earlier result.
        boolean[] clicked = new boolean[1];
        // The path is just the File menu: opening it is the click, and the Check clicks the listed
        // file and then waits until the active document's path equals the saved file.
        runItem(app, "文件", (Check) app2 -> (clicked[0] |= clickListed(app2, "recent.eio") != null)
                && file.getPath().equals(app2.getDoorManager().getActiveDocument().getFilePath()), failures);
        // the text document with its text selected
        emo.doors.AppDocument text = app.getDoorManager().getActiveDocument();
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 4));
        // The kind 1 items run on the reopened document, which is the active one.
        runAll(app, 1, failures);
        Program.close(app, text);
        // a hidden window may be shown again
        emo.doors.AppDocument hidden = Program.newDocument(app, 2);
        // Hiding comes first because the unhide item is checked next and needs a hidden window.
        runItem(app, "窗口/隐藏", (Check) app2 -> app2.getDocumentState().getFrames(hidden, -1, null)[0].isIcon(), failures);
        runItem(app, "窗口/取消隐藏...", "app.dialog2.UnhideWindowDialog", failures);
        Program.close(app, hidden);
        emo.doors.AppDocument other = Program.newDocument(app, 2);
        // The show document is created last, so it is the active document when the kind 2 items
        // run; for example, the new-slide check expects the count to go to 2.
        emo.doors.AppDocument show = Program.newDocument(app, 3);
        runAll(app, 2, failures);
        // the open windows are listed in the Window menu: choosing the first activates its window
        String[] chosen = new String[1];
        // The short-circuit clicks the listed window only once; the check then passes when the
        // active frame's title is contained in the clicked label.
        runItem(app, "窗口", (Check) app2 -> (chosen[0] != null || (chosen[0] = clickListed(app2, "1 ")) != null)
                && app2.getDocumentState().activeFrame != null && chosen[0].contains(app2.getDocumentState().activeFrame.getTitleText()), failures);
        Program.close(app, show);
        Program.close(app, other);
        // Each failure is on its own line of the message.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Runs the entries of one kind in table order; repeated paths, such as the two side-by-side
     * compare entries, run twice in a row.
     */
    private static void runAll(AppSystem app, int kind, List<String> failures) throws Exception {
        for (Object[] item : ITEMS) {
            if ((Integer) item[0] == kind) {
                runItem(app, (String) item[1], item[2], failures);
            }
        }
    }

    /** Clicks the item and waits for what it does; then closes the windows it opened (Cancel where they have one). */
    private static void runItem(AppSystem app, String path, Object result, List<String> failures) throws Exception {
        // Only AssertionError is caught and recorded; any other exception from a click or a Check
        // ends the whole test.
        try {
            // Each try is one full clickPath; there are up to eleven tries (i from 0 to 10), 1 s
            // apart, so an item that stays disabled fails after about 10 s.
            for (int i = 0; ; i++) {
                try {
                    clickPath(app, path);
                    break;
                } catch (AssertionError e) {
                    // the commands' states follow a change a moment later, as a user sees them
                    onEdt(MenuSelectionHandler::clearSelection);
                    // Any other message, such as "no item ... of ...", is rethrown at once without
                    // waiting.
                    if (i == 10 || !e.getMessage().endsWith("is disabled") && !e.getMessage().endsWith("is not showing")) {
                        throw e;
                    }
                    Thread.sleep(1000);
                }
            }
            // Polls for up to 5 s. A class name matches any showing window of exactly that class,
            // even one opened earlier, and a Check is simply asked again.
            boolean done = false;
            for (int i = 0; i < 50 && !done; i++) {
                if (result instanceof String) {
                    for (Window window : Window.getWindows()) {
                        done |= window.isShowing() && window.getClass().getName().equals(result);
                    }
                } else {
                    done = ((Check) result).done(app);
                }
                if (!done) {
                    Thread.sleep(100);
                }
            }
            if (!done) {
                // The message names the path, plus either the class that did not show or that the
                // action was not seen.
                failures.add(path + ": " + (result instanceof String ? result + " did not show" : "did not do its action"));
            }
        } catch (AssertionError e) {
            // The assertion's message already names the path or the button.
            failures.add(e.getMessage());
        }
        // Cleanup runs whether or not the item passed, so the next item starts from the bar with
        // no extra windows.
        onEdt(MenuSelectionHandler::clearSelection);
        for (Window window : Window.getWindows()) {
            // the applications' switcher (FloatingToolBar) shows from the start: no item opened it
            if (window.isShowing() && window != app.getHostFrame() && window != app.sheetManager) {
                // The first button in component order whose text starts with 取消 or 关闭, or is
                // exactly Cancel, is used.
                AbstractButton cancel = null;
                for (AbstractButton button : Program.all(window, AbstractButton.class)) {
                    String text = button.getText();
                    if (cancel == null && text != null && (text.startsWith("取消") || text.startsWith("关闭") || text.equals("Cancel"))) {
                        cancel = button;
                    }
                }
                if (cancel != null) {
                    // invokeLater returns at once, so the test thread is not held by whatever the
                    // click runs; it then waits up to 2 s for the window to hide.
                    SwingUtilities.invokeLater(cancel::doClick);
                    for (int i = 0; i < 20 && window.isShowing(); i++) {
                        Thread.sleep(100);
                    }
                }
                // Windows that have no cancel button, or that are still up after it, are disposed
                // on the event thread.
                if (window.isShowing()) {
                    onEdt(window::dispose);
                }
            }
        }
    }

    /**
     * Compares the exact class name, so a subclass of the named dialog does not count.
     */
    private static boolean showing(String type) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window.getClass().getName().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the item of the open popup whose text holds the given text (a listed file or window); gives its text, null where there is none. */
    private static String clickListed(AppSystem app, String text) throws Exception {
        // The search runs on the event thread; the click happens after returning from it, because
        // click moves the Robot and waits on the event queue itself.
        MenuButton[] found = new MenuButton[1];
        onEdt(() -> {
            List<MenuButton> buttons = new ArrayList<>();
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    collect(window, buttons);
                }
            }
            for (MenuButton button : buttons) {
                String label = button.getText();
                // a window's item starts with its number ("1 "), a recent file's holds its path
                if (found[0] == null && label != null && (label.startsWith(text) || !text.endsWith(" ") && label.contains(text))
                        && button.getParent() instanceof PopupMenuPanel) {
                    found[0] = button;
                }
            }
        });
        if (found[0] == null) {
            return null;
        }
        // The click returns false if the button stopped showing after it was found, which gives
        // the "is not showing" message.
        assertTrue(found[0] + " is not showing", click(found[0]));
        return found[0].getText();
    }

    /** Clicks the menu of the bar, then each item of the path in the popup the click before showed. */
    static void clickPath(AppSystem app, String path) throws Exception {
        // For example, "数据/筛选/高级筛选..." becomes three clicks: the bar's 数据, then 筛选 in its popup,
        // then 高级筛选... in the submenu.
        String[] names = path.split("/");
        for (int k = 0; k < names.length; k++) {
            String name = names[k];
            MenuButton[] found = new MenuButton[1];
            boolean clicked = false;
            // the bar is built again after a window switch: a button found may be gone at the click
            for (int i = 0; i < 50 && !clicked; i++) {
                found[0] = null;
                onEdt(() -> found[0] = find(app, name, null));
                if (found[0] != null) {
                    // A disabled button fails at once, without the remaining tries; runItem
                    // decides whether to try the whole path again.
                    assertTrue(path + " is disabled", found[0].isEnabled());
                    clicked = click(found[0]);
                }
                if (!clicked) {
                    Thread.sleep(100);
                }
            }
            // The message starts with "no item", so runItem does not retry it.
            assertTrue("no item " + name + " of " + path, clicked);
        }
    }

    /** Clicks the middle of the button with the mouse, as a user does; false where it no longer shows. */
    private static boolean click(Component button) throws Exception {
        // The screen position is read on the event thread; the Robot is then driven from the test
        // thread.
        java.awt.Point[] at = new java.awt.Point[1];
        onEdt(() -> {
            if (button.isShowing()) {
                at[0] = button.getLocationOnScreen();
                at[0].translate(button.getWidth() / 2, button.getHeight() / 2);
            }
        });
        if (at[0] == null) {
            return false;
        }
        java.awt.Robot robot = new java.awt.Robot();
        // Moving one pixel to the left first gives the button a real mouse motion onto it before
        // the press.
        robot.mouseMove(at[0].x - 1, at[0].y);
        robot.delay(40);
        robot.mouseMove(at[0].x, at[0].y);
        robot.delay(40);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        // the click has reached the window once the queue has run past it (Robot.waitForIdle waits up
        // to 10 s while the program's timers keep posting events)
        robot.delay(100);
        // Queued after the click, this empty task returns only once the events posted before it
        // have run.
        onEdt(() -> { });
        return true;
    }

    /** The showing menu button of the bar (a menu) or of an open popup whose text is the name (the menu's without its "(X)"). */
    private static MenuButton find(AppSystem app, String name, MenuButton none) {
        // Scans every showing window. A popup item must equal the name exactly, while a bar
        // button, a ToolbarButton inside a ComponentGroupPanel, also matches when its text is the
        // name followed by "(". The first match in window order wins, and the second argument is
        // returned when nothing matches.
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

    /**
     * A depth-first walk of the whole component tree that keeps only MenuButtons that are showing,
     * so buttons of hidden popups are skipped.
     */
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
