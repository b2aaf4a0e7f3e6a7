/*
 * Handles page setup, print, margin, scale and paper-size commands for the active text view. Most
 * paths follow one pattern: an ItemUtil loads page settings into a DocSettings object, the
 * settings are changed by key, the page key 257 is resolved, and everything is applied at once
 * through the view's applySettings. When print preview is open, some states also go through
 * PrintCommandHandler. In that case the sheet's print settings are saved first and restored
 * afterwards so the preview can be refreshed. handleMouse dispatches the menu commands,
 * handleCommand covers pasting formats, and handleQuery positions the caret at the centre of the
 * visible area.
 */
package app.command;

import app.sheetformat.SheetPrintPreview;
import app.sheetformat.PageStyleDialog;
import app.chart.action.PrintCommandHandler;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.command.CommandHandler;
import b.core.model.action.ViewController;
import app.dialog.DocSettings;
import app.shape.model.ApplicationInfoProvider;
import app.dragdrop.CellRangeInfo;
import app.dragdrop.DropValidator;
import app.dragdrop.ItemUtil;
import app.ui.MenuButton;
import app.sheet.util.DialogFactory;
import app.sheet.util.LengthUnits;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import emo.file.print.PrintDialog;
import emo.file.print.PrintSettings;
import emo.system.action.DocumentFileHandler;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * 页面格式和打印相关的菜单和工具条命令管理器。
 */
public class FormatActionHandler extends DocumentFileHandler implements CommandHandler {

    /**
     * 将光标定位到可视区域中心附近的位置。
     */
    private void selectAtCenter() {
        TextDocumentView docView = AppLookup.getActiveView(context);
        if (docView == null)
            return;

        // Any running selection is ended first, so that the caret move below does not stretch a
        // selection.
        if (docView.isSelecting()) docView.getActions().setSelecting(docView, false);
        // The target point is the centre of the visible rectangle. For example, x=100, width=400,
        // y=0 and height=300 give the point (300, 150).
        Rectangle b = docView.getVisibleRect();
        // 依次尝试三种定位方式，-1 表示未找到
        long caret = docView.findPosition(0L, b.x + b.width / 2, b.y + b.height / 2);
        // Each fallback runs only while the previous lookup has returned -1, so the first lookup
        // that succeeds wins.
        if (caret == -1) caret = docView.findPosition(3458764513820540928L, b.x + b.width / 2, b.y + b.height / 2);
        if (caret == -1) caret = docView.findPosition(4611686018427387904L, b.x + b.width / 2, b.y + b.height / 2);
        // When an object is selected, menu item 662 is disabled and event -5 is posted.
        if (AppLookup.hasObjectSelection(docView)) {
            context.getMenuState().setEnabled(662, false);
            context.getMenuState().post(-5);
        }
        ViewController dv = AppLookup.getViewController(docView);
        // The caret is set, shown and repainted only when the view has a view controller.
        if (dv != null) {
            dv.setCaret(caret);
            docView.setCaretVisible(true);
            docView.refresh();
        }
    }

    /**
     * 打印命令。
     */
    public void printSelection() {
        TextDocumentView docView = AppLookup.getActiveView(context);
        if (docView == null || !docView.isEnabled())
            return;

        // In preview, the print dialog is built from the active sheet's print range and shown only
        // when the view controller is present. Otherwise the ItemUtil print dialog is shown.
        if (AppLookup.isPreviewOpen(context)) {
            IWorkbook doc = context.getDoorManager().getActiveDocument().getWorkbook();
            CellRangeInfo dv = (CellRangeInfo) AppLookup.getViewController(docView);
            if (dv != null) {
                int[] range = dv.getPrintRange(doc.getActiveSheet(), null);
                ((PrintDialog) DialogFactory.create("b.a3.c.o.h", doc, range)).show(context.getMainFrame(), false);
            }
        } else {
            AppLookup.prepareDialog(docView);
            ItemUtil ic = new ItemUtil(docView, this);
            ic.showDialog(context.getMainFrame());
        }
    }

    /**
     * 执行打印及页面设置的子命令。
     */
    public void applyMenuAction(int editId, int state, int menuIndex, MenuButton node) {
        // State 0 means print. It returns at once, so none of the page-setting code below runs.
        if (state == 0) {
            printSelection();
            return;
        }

        // 打印预览下修改页面设置后需要刷新预览
        boolean pageSetting = false;
        Sheet activeSelectedSheet = null;
        PrintSettings printInfo = null;
        IWorkbook doc = null;

        PageStyleDialog _pageStyleDialog = null;
        TextDocumentView docView = AppLookup.getActiveView(context);
        if (docView == null || !docView.isEnabled())
            return;

        if (AppLookup.isPreviewOpen(context)) {
            // In preview, state 6 is handled entirely by PrintCommandHandler, and the local page
            // setup dialog never opens.
            if (state == 6) {
                PrintCommandHandler.applyPageOption(context, state, menuIndex, node);
                return;
            }
            // For orientation (13, 14) and paper sizes (1000 and up) in preview, flag 9 is set and
            // the sheet's current print settings are captured. They are restored after the new
            // settings are applied, so the order of these steps matters.
            if ((state == 13) || (state == 14) || (state >= 1000)) {

                pageSetting = true;
                docView.getContext().setFlag(9, true);
                PrintCommandHandler.applyPageOption(context, state, menuIndex, node);
                doc = context.getDoorManager().getActiveDocument().getWorkbook();
                activeSelectedSheet = doc.getActiveSheet();
                printInfo = activeSelectedSheet.getPrintSettings();
                _pageStyleDialog = new PageStyleDialog(doc, new int[] {doc.getActiveSheet().getSheetIndex()});
            }
        }

        ItemUtil itemUtil = new ItemUtil(docView, null);
        // Loads settings for all pages, unlike handleMouse, which loads only the current page.
        itemUtil.loadAllPages();
        DocSettings fmtSettings = itemUtil.getSettings();
        Vector operations = new Vector();
        switch (state) {
            case 5:
            case 6:
                // States 5 and 6 open the page setup with the flags false, true, and state 7 uses
                // true, false.
                itemUtil.showPageSetup(context.getMainFrame(), false, true);
                break;
            case 7:
                itemUtil.showPageSetup(context.getMainFrame(), true, false);
                break;
            case 13:
                // state-13 maps state 13 to 0 and state 14 to 1 for key 285. The values at 512 and
                // 513 are swapped only when key 285 actually changes. For example, if 285 is 0,
                // state 14 sets it to 1 and swaps the pair, and a second state 14 leaves
                // everything as it is.
                fmtSettings.setModified(2, true);
                if (fmtSettings.getInt(285) != state - 13) {
                    fmtSettings.setInt(285, state - 13);

                    // 交换 512 与 513 两项的值
                    double h = fmtSettings.getDouble(513);
                    fmtSettings.setDouble(513, fmtSettings.getDouble(512));
                    fmtSettings.setDouble(512, h);
                }

                // The two menu items 13 and 14 of menu 9 are checked as a pair, so exactly one
                // stays checked.
                context.getMenuState().setChecked(9, 13, true);
                context.getMenuState().setChecked(9, 14, false);
                break;
            case 14:
                fmtSettings.setModified(2, true);
                if (fmtSettings.getInt(285) != state - 13) {
                    fmtSettings.setInt(285, state - 13);

                    // 交换 512 与 513 两项的值
                    double w = fmtSettings.getDouble(513);
                    fmtSettings.setDouble(513, fmtSettings.getDouble(512));
                    fmtSettings.setDouble(512, w);
                }

                context.getMenuState().setChecked(9, 13, false);
                context.getMenuState().setChecked(9, 14, true);
                break;
            default:
                // The offset is removed here, so state 1003 picks row 3 of the paper-size table.
                // States below 1000 that are not listed change nothing here.
                if (state >= 1000) setDimension(fmtSettings, itemUtil, state - 1000);
                break;
        }
        // Every path through the switch resolves key 257 and applies the settings as a single
        // operation.
        fmtSettings.setInt(257, itemUtil.resolvePage(fmtSettings.getInt(257)));
        operations.add(fmtSettings);
        docView.getActions().applySettings(docView, operations);

        // pageSetting is true only in the preview branch above, so _pageStyleDialog, the sheet and
        // printInfo are set whenever this block runs.
        if (pageSetting) {
            docView.getContext().setFlag(9, false);
            _pageStyleDialog.restore(activeSelectedSheet, printInfo);
            SheetPrintPreview.refreshPreviewState(doc);
        }
    }

    /**
     * 换算给定的四个值后设置相应的页边距。
     */
    public void setMargins(DocSettings settings, double left, double right, double topmargin, double bottommargin) {
        // Each value is narrowed to float and converted to page units. They are stored at 514 to
        // 517 in the order left, right, top, bottom, and group 2 is marked modified.
        double l = LengthUnits.toPageUnits((float) left);
        double r = LengthUnits.toPageUnits((float) right);
        double t = LengthUnits.toPageUnits((float) topmargin);
        double b = LengthUnits.toPageUnits((float) bottommargin);
        settings.setModified(2, true);
        settings.setDouble(514, l);
        settings.setDouble(515, r);
        settings.setDouble(516, t);
        settings.setDouble(517, b);
    }

    /**
     * 按纸张尺寸表中的某一项设置宽高值，按方向决定取值顺序。
     */
    public void setDimension(DocSettings settings, ItemUtil iu, int state) {
        // Defaults are loaded first so that values not set below start from a known state.
        iu.loadDefaults(settings, -1, 1);//先取默认值。

        double[][] dimenss = iu.getPaperSizes();
        settings.setModified(2, true);
        // The state argument is a row index into the paper-size table, and the caller has already
        // removed the 1000 offset. It must lie within the table's rows.
        settings.setInt(257, iu.resolvePage(state));
        int o = settings.getInt(285);
        // Key 285 sets the column order. For a row {a, b}, a value of 0 stores b at 512 and a at
        // 513. Any other value stores a at 512 and b at 513.
        if (o == 0) {
            settings.setDouble(512, dimenss[state][1]);
            settings.setDouble(513, dimenss[state][0]);
        } else {
            settings.setDouble(512, dimenss[state][0]);
            settings.setDouble(513, dimenss[state][1]);
        }
    }

    @Override
    public void showProperties() {
        TextDocumentView docView = AppLookup.getActiveView(context);
        AppLookup.prepareDialog(docView);
        // Drops are allowed only while the parent's properties dialog runs, and only when the edit
        // state is not zero. They are turned off again right after it returns.
        if (AppLookup.getEditState(docView.getContext()) != 0) {
            DropValidator.setAllowed(true);
        }
        super.showProperties();
        DropValidator.setAllowed(false);

        // The view is refreshed after the dialog closes so that any changed properties are shown.
        docView.getActions().refreshView(docView, 0);
    }

    /**
     * 事件处理方法。
     */
    @Override
    public Object handleCommand(Object eventSource, int editID, int state) {
        TextDocumentView docView = AppLookup.getActiveView(context);

        // Command 42 always returns null and never reaches the parent, even when state is not 0.
        // In that case nothing is pasted.
        if (editID == 42) {
            if (state == 0) {
                docView.getActions().pasteFormat(docView, eventSource);
            }
            return null;
        } else
            return super.handleCommand(eventSource, editID, state);
    }

    /**
     * 覆盖：菜单和工具条命令的分发.
     */
    @Override
    public boolean handleMouse(int editID, int state, MenuButton node, int menuIndex, int value) {
        TextDocumentView docView = AppLookup.getActiveView(context);
        // Command 2046 is started before the null check. A missing view returns false, so the
        // command counts as not handled.
        if (docView != null && docView.getActions() != null)
            docView.getActions().beginCommand(docView, 2046);
        if (docView == null)
            return false;

        Vector operations = new Vector();
        switch (editID) {
            case 9:
                if (menuIndex == 1) {
                    // A value of 0 turns fitting off and any other value turns it on.
                    docView.getActions().setFitWidth(docView, !(value == 0));
                } else if (menuIndex == 2) {
                    docView.getActions().setFitHeight(docView, !(value == 0));
                } else if (menuIndex == 3 || menuIndex == 4) {
                    double _rScale = ApplicationInfoProvider.computeDefaultValue(context, editID, node, menuIndex,
                            value);
                    String scale = String.valueOf(_rScale);
                    // A NaN scale is caught by its string form and ends the command without
                    // changing anything, while still reporting it as handled.
                    if (scale.trim().equals("NaN")) return true;
                    float rScale = LengthUnits.toScale(context, (float) _rScale);
                    if (menuIndex == 3) {
                        docView.getActions().setScaleWidth(docView, rScale);
                    } else {
                        docView.getActions().setScaleHeight(docView, rScale);
                    }
                } else {
                    // The arguments are moved along here: menuIndex becomes applyMenuAction's
                    // state and value becomes its menuIndex.
                    applyMenuAction(editID, menuIndex, value, node);
                }
                return true;

            case 775: {
                ItemUtil itemUtil = new ItemUtil(docView, null);
                // Only the current page is loaded, so the preset affects that page's settings.
                itemUtil.loadCurrentPage();
                DocSettings ds = itemUtil.getSettings();
                context.getMenuState().setState(editID, menuIndex);
                // Menu indexes 15 to 18 reset group 11 to defaults and then set keys 271 and 274.
                // Index 15 sets only 271 to 0. The others set 271 to 2, with 274 set to 2, 0 or 1.
                // Any other index applies the loaded settings unchanged apart from key 257.
                if (menuIndex == 15) {
                    itemUtil.loadDefaults(ds, -1, 11);
                    ds.setModified(4, true);
                    ds.setInt(271, 0);
                } else if (menuIndex == 16) {
                    itemUtil.loadDefaults(ds, -1, 11);
                    ds.setModified(4, true);
                    ds.setInt(271, 2);
                    ds.setInt(274, 2);
                } else if (menuIndex == 17) {
                    itemUtil.loadDefaults(ds, -1, 11);
                    ds.setModified(4, true);
                    ds.setInt(271, 2);
                    ds.setInt(274, 0);
                } else if (menuIndex == 18) {
                    itemUtil.loadDefaults(ds, -1, 11);
                    ds.setModified(4, true);
                    ds.setInt(271, 2);
                    ds.setInt(274, 1);
                }
                ds.setInt(257, itemUtil.resolvePage(ds.getInt(257)));
                operations.add(ds);
                docView.getActions().applySettings(docView, operations);
                return true;
            }
            case 777: {
                ItemUtil itemUtil = new ItemUtil(docView, null);
                itemUtil.loadCurrentPage();
                DocSettings ds = itemUtil.getSettings();
                context.getMenuState().setState(editID, menuIndex);
                // The presets are in the units LengthUnits.toPageUnits converts from. For example,
                // index 2 puts 1.27 on every side. Index 1 also clears key 269 when it is 1, and
                // index 5 sets 269 to 1 with the same margins as index 1.
                if (menuIndex == 1) {
                    setMargins(ds, 2.54, 2.54, 3.18, 3.18);
                    int headfoot = ds.getInt(269);
                    if (headfoot == 1) {
                        ds.setModified(3, true);
                        ds.setInt(269, 0);
                    }
                } else if (menuIndex == 2) {
                    setMargins(ds, 1.27, 1.27, 1.27, 1.27);
                } else if (menuIndex == 3) {
                    setMargins(ds, 2.54, 2.54, 1.91, 1.91);
                } else if (menuIndex == 4) {
                    setMargins(ds, 2.54, 2.54, 5.08, 5.08);
                } else if (menuIndex == 5) {
                    setMargins(ds, 2.54, 2.54, 3.18, 3.18);
                    ds.setModified(3, true);
                    ds.setInt(269, 1);
                }
                ds.setInt(257, itemUtil.resolvePage(ds.getInt(257)));
                operations.add(ds);
                docView.getActions().applySettings(docView, operations);
                return true;
            }
        }
        // Unlisted ids return false without calling the parent handler.
        return false;
    }

    @Override
    public Object handleQuery(int id, int state, Object data) {
        // Query 13 moves the caret to the centre of the visible area and returns this handler.
        // Every other id returns null.
        switch (id) {
            case 13:
                selectAtCenter();
                return this;
            default:
                return null;
        }
    }
}
