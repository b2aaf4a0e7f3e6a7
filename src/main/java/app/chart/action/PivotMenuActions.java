/*
 * Routes numbered editor commands to spreadsheet tools such as filling, filtering, outline
 * grouping, duplicate removal, list objects, web queries and pivot tables. handleMouse is the main
 * switch: it reads the workbook of the active document and either acts directly or hands off to a
 * private helper or a dialog. List objects are found through the workbook's "LIST" named object,
 * and pivot tables through DoorHitUtil.findTableAt at the active cell. Pivot edits usually change
 * the ControlBlock model, then call layoutOn and the observer's refresh. runMenuAction is a
 * smaller switch over the same AutoFilter actions, and tryImportWebAction lets a web query at the
 * cell take three of them first.
 */
package app.chart.action;

import sheet.outline.OutlineManager;
import app.table.dbsync.TableDbUpdater;
import app.database.sync.ExportController;
import app.allocation.DataToolDriver;
import app.allocation.AllocationDialog;
import app.chart.dialog.allocation.DataAllocationDialog;
import app.allocation.MultiColumnMergeDialog;
import app.allocation.TableOperationDialog;
import app.consolidate.ArrayFormulas;
import app.dataimport.ui.AutoFilter;
import app.dataimport.ui.DoorSession;
import app.dataimport.ui.ExternalDataDialog;
import app.dataimport.ui.WebImportDialog;
import app.dataimport.ui.DataSourceDialog;
import sheet.dedupe.DuplicateRemover;
import app.export.wizard.ExportWizardDialog;
import app.filter.AutoFillTool;
import app.filter.FilterController;
import app.dialog.list.CreateListDialog;
import app.dialog.list.ListResizeDialog;
import app.scheme.SchemeManager;
import app.subtotal.SubtotalAction;
import app.sheet.validation.DataValidator;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.autofill.AutoFillManager;
import app.autofill.AutoFiller;
import app.autofill.FormatPainter;
import app.formula.eval.BorderPainter;
import app.formula.eval.DoorHitUtil;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.dataimport.web.WebQueryHolder;
import app.chart.engine.webquery.WebQueryLookup;
import app.editor2.SheetView;
import app.sheetformat.DataValidationAction;
import app.editor.EditorContext;
import app.editor.FilterInfo;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.ui.MenuButton;
import app.sheet.util.EmbedHelper;
import app.paste.CellRange;
import emo.ebeans.data.HandlerNode;
import emo.ss.dialog.pivot.CalcFieldDialog;
import emo.ss.dialog.pivot.PivotFieldDialog;
import emo.ss.dialog.pivot.PivotRowColumnFieldDialog;
import emo.ss.dialog.pivot.PivotGroupDialog;
import emo.ss.dialog.pivot.PivotGuideOneDialog;
import emo.ss.dialog.pivot.PivotGuideThreeDialog;
import emo.ss.dialog.pivot.PivotInfoDialog;
import emo.ss.dialog.pivot.PivotLayoutDialog;
import emo.ss.dialog.pivot.PivotOptionsDialog;
import emo.ss.dialog.pivot.PivotSortDialog;
import emo.ss.dialog.pivot.PivotSortTopDialog;
import app.system.MessageDialog;

import java.util.Vector;

/**
 * All work goes through the inherited context field, which supplies the frame, the current page
 * (always cast to SheetView here), the door manager, tool states and the action router.
 */
public class PivotMenuActions extends HandlerNode {
    /**
     * Opens the column-merge dialog for command 231 only when a fresh DataToolDriver reports
     * canMergeColumns; otherwise the command does nothing, with no message.
     */
    private void showAnalysisDialog(IWorkbook workbook) {
        DataToolDriver check = new DataToolDriver(workbook);
        if (check.canMergeColumns()) {
            new MultiColumnMergeDialog(this.context.getFrame(), check).show();
        }
    }

    private void applyDuOption() {
        // The undo manager is committed only when the view reports that the change was applied, so
        // a refused change leaves no undo step. Focus goes back to the frame in both outcomes.
        // This method serves command 246.
        if (((SheetView) this.context.getCurrentPage()).canApplyDuOption()) {
            EmbedHelper.resolveUndoManager(this.context).commit();
        }
        this.context.getFrame().requestFocus();
    }

    private void applyNOption() {
        // Same pattern as applyDuOption, gated on canApplyNOption; serves command 247.
        if (((SheetView) this.context.getCurrentPage()).canApplyNOption()) {
            EmbedHelper.resolveUndoManager(this.context).commit();
        }
        this.context.getFrame().requestFocus();
    }

    private void applyOOption() {
        // Same commit-on-success pattern, gated on canApplyOOption; serves command 248.
        if (((SheetView) this.context.getCurrentPage()).canApplyOOption()) {
            EmbedHelper.resolveUndoManager(this.context).commit();
        }
        this.context.getFrame().requestFocus();
    }

    private void applyPOption() {
        // Same commit-on-success pattern, gated on canApplyPOption; serves command 250.
        if (((SheetView) this.context.getCurrentPage()).canApplyPOption()) {
            EmbedHelper.resolveUndoManager(this.context).commit();
        }
        this.context.getFrame().requestFocus();
    }

    private void applyQOption() {
        // Same commit-on-success pattern, gated on canApplyQOption; serves command 423.
        if (((SheetView) this.context.getCurrentPage()).canApplyQOption()) {
            EmbedHelper.resolveUndoManager(this.context).commit();
        }
        this.context.getFrame().requestFocus();
    }

    private void applyROption() {
        // Same commit-on-success pattern, gated on canApplyROption; serves command 424.
        if (((SheetView) this.context.getCurrentPage()).canApplyROption()) {
            EmbedHelper.resolveUndoManager(this.context).commit();
        }
        this.context.getFrame().requestFocus();
    }

    /**
     * Unlike the other apply methods, this one checks no result and commits no undo step here; it
     * only runs the view's runSOption and restores focus. It serves command 249.
     */
    private void applySOption() {
        ((SheetView) this.context.getCurrentPage()).runSOption();
        this.context.getFrame().requestFocus();
    }

    /**
     * Serves command 425, where enabled is value == 1. The active sheet and a fixed true are
     * passed to DataValidator.resetEditState along with the view and workbook.
     */
    private void applyAndFocus(IWorkbook workbook, boolean enabled) {
        DataValidator.resetEditState((SheetView) this.context.getCurrentPage(), workbook,
                workbook.getActiveSheet(), enabled, true);
        this.context.getFrame().requestFocus();
    }

    /**
     * Command 233: the table-operation dialog opens, modal flag true, only when the DataToolDriver
     * allows canOperateTable.
     */
    private void showSecondaryDialog(IWorkbook workbook) {
        DataToolDriver check = new DataToolDriver(workbook);
        if (check.canOperateTable()) {
            new TableOperationDialog(this.context.getFrame(), true, check).show();
        }
    }

    /**
     * Command 235: the allocation dialog opens only when canAllocate holds for a fresh
     * DataToolDriver.
     */
    private void showTertiaryDialog(IWorkbook workbook) {
        DataToolDriver check = new DataToolDriver(workbook);
        if (check.canAllocate()) {
            new AllocationDialog(this.context.getFrame(), check).show();
        }
    }

    /**
     * Runs the AutoFilter actions 0 to 5, which match handleMouse commands 255, 256, 257, 376, 377
     * and 378 but without the web query check. The session at the active cell and the sheet's
     * filter are looked up before the switch, even for actions that do not use them. Values
     * outside 0 to 5 do nothing.
     */
    public void runMenuAction(int action) {
        IWorkbook workbook = this.context.getDoorManager().getActiveDocument().getWorkbook();
        DoorSession session = AutoFilter.findItemAtCell(workbook, workbook.getActiveSheet());
        AutoFilter filter = AutoFilter.getFilter(workbook, workbook.getActiveSheet());
        switch (action) {
            case 0:
                AutoFilter.showDialog(workbook, this.context.getFrame());
                return;
            case 1:
                session.showEditDialog(workbook, this.context.getFrame());
                return;
            case 2:
                session.showEditor(this.context.getFrame());
                return;
            case 3:
                // Applies the session found at the active cell through the sheet filter with
                // argument 1, as command 376 does.
                filter.applyItem(session, 1);
                return;
            case 4:
                filter.clearCurrent();
                return;
            case 5:
                AutoFilter.applyAll(workbook);
                return;
            default:
                return;
        }
    }

    /**
     * Commands 580 and 581 call this with enabled true and false. With no pivot at the active cell
     * nothing happens. Otherwise the loop walks the selected ranges from last to first. Once every
     * range has been checked and found inside the pivot bounds, the sort dialog opens. The first
     * range that lies outside ends the loop and the method returns without a dialog. Example: with
     * two ranges both inside, indices 1 and 0 pass, size reaches 0 and the dialog opens.
     */
    private void removeDoorsFromPivot(IWorkbook workbook, boolean enabled) {
        Sheet sheet = workbook.getActiveSheet();
        EditorContext editor = DoorHitUtil.findTableAt(sheet, sheet.getActiveRow(), sheet.getActiveColumn());
        if (editor != null) {
            CellRange bounds = DoorHitUtil.getTableBounds(editor);
            Vector ranges = sheet.getSelectedRanges();
            int size = ranges.size();
            do {
                if (size-- <= 0) {
                    DoorHitUtil.showSortDialog(sheet, enabled);
                    return;
                }
            } while (bounds.includes((CellRange) ranges.get(size)));
        }
    }

    /**
     * Shared by commands 252, 253 and 254, which pass only value, so all three behave the same.
     * Inside a pivot, sub-commands 0 and 1 set the item state of the active cell to true or false.
     * Other sub-commands first check whether every selected range lies inside the pivot: if so,
     * only 3 does anything (ungroup), and the rest return. Without a pivot, or with a selection
     * reaching outside it, sub-commands 0 to 6 go to OutlineManager instead.
     */
    private void handlePivotCommand(IWorkbook workbook, int subCommand) {
        Sheet sheet = workbook.getActiveSheet();
        int row = sheet.getActiveRow();
        int col = sheet.getActiveColumn();
        EditorContext editor = DoorHitUtil.findTableAt(sheet, row, col);
        if (editor != null) {
            if (subCommand == 0) {
                DoorHitUtil.setItemsState(sheet, row, col, true);
                return;
            } else if (subCommand == 1) {
                DoorHitUtil.setItemsState(sheet, row, col, false);
                return;
            } else {
                CellRange bounds = DoorHitUtil.getTableBounds(editor);
                boolean allInside = true;
                Vector ranges = sheet.getSelectedRanges();
                int size = ranges.size();
                // Scans from the last range down and stops at the first range not inside the pivot
                // bounds.
                while (size-- > 0) {
                    if (!bounds.includes((CellRange) ranges.get(size))) {
                        allInside = false;
                        break;
                    }
                }
                if (allInside) {
                    if (subCommand == 3) {
                        DoorHitUtil.ungroupItems(editor, sheet);
                        return;
                    }
                    return;
                }
            }
        }
        // Outline fallback. Example: sub-command 3 with one selected range partly outside the
        // pivot skips the ungroup and opens the column group dialog here.
        if (subCommand == 0) {
            OutlineManager.groupSelected(workbook, sheet);
        } else if (subCommand == 1) {
            OutlineManager.expandOrCollapseSelection(workbook, sheet);
        } else if (subCommand == 2) {
            OutlineManager.showRowGroupDialog(this.context.getFrame(), workbook);
        } else if (subCommand == 3) {
            OutlineManager.showColumnGroupDialog(this.context.getFrame(), workbook);
        } else if (subCommand == 4) {
            OutlineManager.applyGroupCommand(workbook, sheet);
        } else if (subCommand == 5) {
            OutlineManager.refreshGroupOutline(workbook, sheet);
        } else if (subCommand == 6) {
            OutlineManager.showGroupSettings(this.context.getFrame(), workbook);
        }
    }

    /**
     * Handles commands 647 to 650. It does nothing when the active cell has no pivot, and shows an
     * error message when the sheet is protected, so no pivot dialog opens on a protected sheet.
     */
    private void handlePivotDialog(IWorkbook workbook, int command) {
        Sheet sheet = workbook.getActiveSheet();
        EditorContext editor = DoorHitUtil.findTableAt(sheet, sheet.getActiveRow(), sheet.getActiveColumn());
        if (editor == null) {
            return;
        }
        if (sheet.isProtected()) {
            MessageDialog.showErrorCode("w11276");
            return;
        }
        switch (command) {
            case 647:
                // The calculated-field dialog is the only one here that also gets the current
                // SheetView.
                new CalcFieldDialog(this.context.getFrame(), (SheetView) this.context.getCurrentPage(), editor).show();
                return;
            case 648:
                new PivotGroupDialog(this.context.getFrame(), editor).show();
                return;
            case 649:
                new PivotInfoDialog(this.context.getFrame(), editor).show();
                return;
            case 650:
                ((BorderPainter) editor).getOwner2().openPivotTable(editor);
                return;
            default:
                return;
        }
    }

    /**
     * Public entry that also serves command 595. A null current page skips everything, including
     * the pivot-mode change. The layout is reset before the scroll bars are refreshed and the view
     * is repainted.
     */
    public void refreshView(boolean enabled) {
        SheetView view = (SheetView) this.context.getCurrentPage();
        if (view != null) {
            this.context.getLayoutManager().setPivotMode(this.context, enabled);
            view.resetLayout();
            view.refreshScrollBars();
            view.repaint();
        }
    }

    /**
     * Every command listed below returns true even when a guard makes it do nothing; only unlisted
     * commands return false, leaving them to other handlers. The meaning of option, value, flag
     * and button depends on the command: value often picks a sub-mode, flag a toggle, and button
     * property 7 a text typed by the user.
     */
    @Override
    public boolean handleMouse(int command, int option, MenuButton button, int value, int flag) {
        IWorkbook workbook = this.context.getDoorManager().getActiveDocument().getWorkbook();
        switch (command) {
            case 223:
                // Command 223 fills cells. If a list object covers the first selected range, it
                // becomes the fill target for the length of this fill only.
                DrawObjectList drawList = (DrawObjectList) workbook.getNamedObject("LIST");
                Vector ranges = workbook.getActiveSheet().getSelectedRanges();
                ClickContext click = null;
                SheetView view = (SheetView) this.context.getCurrentPage();
                if (!(drawList == null || ranges == null)) {
                    // Only the first selected range is used to find the list object, even when
                    // several ranges are selected.
                    CellRange range = (CellRange) ranges.elementAt(0);
                    click = drawList.findObjectAt(workbook.getActiveSheet(), range.getStartRow(), range.getStartCol(),
                            range.getEndRow(), range.getEndCol());
                }
                if (click != null) {
                    AutoFillManager.setListTarget(click);
                }
                // These three option codes take the single-fill path; any other option fills in a
                // direction, with value == 1 passed as the direction flag.
                if (option == 298 || option == 8478 || option == 8260) {
                    AutoFillManager.fillOnce(view);
                } else {
                    AutoFillManager.fillWithDirection(view, value == 1);
                }
                // The list target is cleared after the fill so later fills on plain cells are not
                // tied to this list.
                if (click != null) {
                    AutoFillManager.setListTarget(null);
                }
                return true;
            case 224:
                // Command 224: if the first selected range sits in a list object with filter info,
                // only that list's filter is reset. Otherwise the sheet filter is applied.
                DrawObjectList drawList2 = (DrawObjectList) workbook.getNamedObject("LIST");
                Vector ranges2 = workbook.getActiveSheet().getSelectedRanges();
                if (!(drawList2 == null || ranges2 == null)) {
                    CellRange range2 = (CellRange) ranges2.elementAt(0);
                    ClickContext click2 = drawList2.findObjectAt(workbook.getActiveSheet(), range2.getStartRow(),
                            range2.getStartCol(), range2.getEndRow(), range2.getEndCol());
                    if (click2 != null && click2.getFilterInfo() != null) {
                        click2.resetFilter();
                        return true;
                    }
                }
                Sheet filterSheet = workbook.getActiveSheet();
                FilterInfo filterInfo2 = filterSheet.getFilterInfo();
                FilterController handler2 = null;
                // A sheet FilterInfo without a controller gets a new one stored on it, so later
                // filter commands reuse it. With no FilterInfo a temporary controller is used and
                // not kept.
                if (filterInfo2 != null) {
                    FilterController handler3 = filterInfo2.getFilterController();
                    if (handler3 == null) {
                        handler3 = new FilterController();
                        filterInfo2.setFilterController(handler3);
                    }
                    handler2 = handler3;
                }
                if (handler2 == null) {
                    handler2 = new FilterController();
                }
                handler2.applyFilter(filterSheet, null);
                return true;
            case 225:
                Sheet sheet = workbook.getActiveSheet();
                // Command 225 refreshes filter items. A filter on a list object at the first
                // selected range takes priority over the sheet filter.
                DrawObjectList drawList3 = (DrawObjectList) workbook.getNamedObject("LIST");
                Vector ranges3 = workbook.getActiveSheet().getSelectedRanges();
                FilterController handler = null;
                FilterInfo filterInfo = null;
                // The created flag becomes true only when a controller is newly made for a list
                // filter, and it is passed to refreshItems.
                boolean created = false;
                if (!(drawList3 == null || ranges3 == null)) {
                    CellRange range3 = (CellRange) ranges3.elementAt(0);
                    ClickContext click3 = drawList3.findObjectAt(workbook.getActiveSheet(), range3.getStartRow(),
                            range3.getStartCol(), range3.getEndRow(), range3.getEndCol());
                    if (click3 != null && click3.getFilterInfo() != null) {
                        filterInfo = click3.getFilterInfo();
                        handler = filterInfo.getFilterController();
                        if (handler == null) {
                            handler = new FilterController();
                            click3.getFilterInfo().setFilterController(handler);
                            // A new list-filter controller is bound to its filter range before the
                            // items are refreshed.
                            handler.setFilterRange(click3.getFilterInfo());
                            created = true;
                        }
                    }
                }
                // Without a list filter, the sheet's filter info controller, made when missing,
                // is bound to its range. Failing that, the handler of the sheet's active filter is used.
                if (handler == null) {
                    filterInfo = sheet.getFilterInfo();
                    if (filterInfo != null) {
                        if (filterInfo.getFilterController() == null) {
                            handler = new FilterController();
                            filterInfo.setFilterController(handler);
                        } else {
                            handler = filterInfo.getFilterController();
                            filterInfo.setFilterController(handler);
                        }
                        // The controller is bound to the sheet filter's range every time, whether
                        // it was new or already existed.
                        handler.setFilterRange(filterInfo);
                    } else if (sheet.getFilterInfo() != null) {
                        handler = sheet.getFilterInfo().getFilterController();
                    }
                }
                if (handler != null) {
                    handler.refreshItems(sheet, filterInfo, created);
                } else {
                    // With no filter controller at all, a throwaway controller recomputes row
                    // visibility, then every view of the workbook is refreshed.
                    new FilterController().updateRowVisibility(sheet);
                    workbook.getViewManager().refreshAll();
                }
                return true;
            case 226:
                new AutoFillTool().showFillDialog(this.context.getFrame(), workbook);
                return true;
            case 227:
                DrawObjectList dlist = (DrawObjectList) workbook.getNamedObject("LIST");
                ClickContext clk = dlist != null ? dlist.findObjectAtCursor(workbook) : null;
                // The AutoFiller is built and not kept. clk is null when no list object sits at
                // the cursor.
                new AutoFiller(this.context.getFrame(), (SheetView) this.context.getCurrentPage(), clk);
                return true;
            case 228:
                new SubtotalAction().showDialog(this.context.getFrame(), workbook);
                return true;
            case 229:
                new FormatPainter(this.context.getFrame()).applyFormat((SheetView) this.context.getCurrentPage());
                return true;
            case 230:
                // The allocation dialog is only constructed here and gets fixed flags true and
                // false with two null arguments; no show call is made in this class.
                new DataAllocationDialog(workbook, this.context.getFrame(), true, false, null, null);
                return true;
            case 231:
                showAnalysisDialog(workbook);
                return true;
            case 232:
                DataSourceDialog.showDataSourceDialog(workbook, this.context.getFrame(), true, 0);
                return true;
            case 233:
                showSecondaryDialog(workbook);
                return true;
            case 234:
                new SchemeManager(this.context.getFrame(), workbook).show();
                return true;
            case 235:
                showTertiaryDialog(workbook);
                return true;
            case 236:
                // The array-formula dialog gets the workbook of the current view, not the one read
                // at the top of handleMouse.
                ArrayFormulas.showArrayDialog(this.context.getFrame(), true, ((SheetView) this.context.getCurrentPage()).getWorkbook());
                return true;
            case 246:
                applyDuOption();
                return true;
            case 247:
                applyNOption();
                return true;
            case 248:
                applyOOption();
                return true;
            case 249:
                applySOption();
                return true;
            case 250:
                applyPOption();
                return true;
            case 251:
                // The toggle flag is mirrored into tool state 14 and into the router state of
                // command 251. Command 595 sets the same pair and also refreshes the view.
                this.context.getToolStates().setSelected(14, flag != 0);
                this.context.getActionRouter().setCommandState(251, flag != 0);
                return true;
            case 252:
                // The command id is not passed on, so 252, 253 and 254 differ only by what value
                // carries.
                handlePivotCommand(workbook, value);
                return true;
            case 253:
                handlePivotCommand(workbook, value);
                return true;
            case 254:
                handlePivotCommand(workbook, value);
                return true;
            case 255:
                AutoFilter.showDialog(workbook, this.context.getFrame());
                return true;
            case 256:
                // A web query at the cell gets command 256 first; only when none handles it does
                // the AutoFilter session at the cell open its edit dialog.
                if (!tryImportWebAction(256)) {
                    AutoFilter.findItemAtCell(workbook, workbook.getActiveSheet()).showEditDialog(workbook, this.context.getFrame());
                }
                return true;
            case 257:
                // Same web query first rule for 257, with the session editor as fallback.
                if (!tryImportWebAction(257)) {
                    AutoFilter.findItemAtCell(workbook, workbook.getActiveSheet()).showEditor(this.context.getFrame());
                }
                return true;
            case 376:
                // For 376 the fallback applies the session at the cell through the sheet filter
                // with argument 1, as runMenuAction case 3 does.
                if (!tryImportWebAction(376)) {
                    AutoFilter.getFilter(workbook, workbook.getActiveSheet()).applyItem(AutoFilter.findItemAtCell(workbook, workbook.getActiveSheet()), 1);
                }
                return true;
            case 377:
                AutoFilter.getFilter(workbook, workbook.getActiveSheet()).clearCurrent();
                return true;
            case 378:
                AutoFilter.applyAll(workbook);
                return true;
            case 423:
                applyQOption();
                return true;
            case 424:
                applyROption();
                return true;
            case 425:
                applyAndFocus(workbook, value == 1);
                return true;
            case 530:
                // Command 530 opens the data validation dialog with the context itself, not the
                // workbook.
                new DataValidationAction().showDialog(this.context, this.context.getFrame());
                return true;
            case 531:
                // Command 531 picks a guide dialog by whether the active cell is inside a pivot.
                // Outside a pivot the first guide opens; inside, the third guide opens with that
                // pivot as a BorderPainter. clk2 is null when no list object is at the cursor.
                Sheet sheet2 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                EditorContext pivot = DoorHitUtil.findTableAt(sheet2, sheet2.getActiveRow(), sheet2.getActiveColumn());
                DrawObjectList dlist2 = (DrawObjectList) sheet2.getWorkbook().getNamedObject("LIST");
                ClickContext clk2 = dlist2 != null ? dlist2.findObjectAtCursor(sheet2.getWorkbook()) : null;
                if (pivot == null) {
                    new PivotGuideOneDialog(this.context.getFrame(), (SheetView) this.context.getCurrentPage(), clk2).setVisible(true);
                } else {
                    new PivotGuideThreeDialog(this.context.getFrame(), (BorderPainter) pivot, (SheetView) this.context.getCurrentPage(), clk2).setVisible(true);
                }
                return true;
            case 532:
                Sheet sheet3 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                EditorContext pivot2 = DoorHitUtil.findTableAt(sheet3, sheet3.getActiveRow(), sheet3.getActiveColumn());
                // Command 532 refreshes only the pivot at the active cell; outside a pivot it does
                // nothing.
                if (pivot2 != null) {
                    pivot2.refresh();
                }
                return true;
            case 533:
                Sheet sheet4 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                // Command 533 leaves all handling at the active cell to DoorHitUtil.removeAt.
                DoorHitUtil.removeAt(sheet4, sheet4.getActiveRow(), sheet4.getActiveColumn());
                return true;
            case 534:
                Sheet sheet5 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                // Commands 534 to 537 share moveAt and differ only in the last argument, 0 to 3 in
                // order.
                DoorHitUtil.moveAt(sheet5, sheet5.getActiveRow(), sheet5.getActiveColumn(), 0);
                return true;
            case 535:
                Sheet sheet6 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                DoorHitUtil.moveAt(sheet6, sheet6.getActiveRow(), sheet6.getActiveColumn(), 1);
                return true;
            case 536:
                Sheet sheet7 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                DoorHitUtil.moveAt(sheet7, sheet7.getActiveRow(), sheet7.getActiveColumn(), 2);
                return true;
            case 537:
                Sheet sheet8 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                DoorHitUtil.moveAt(sheet8, sheet8.getActiveRow(), sheet8.getActiveColumn(), 3);
                return true;
            case 538:
                Sheet sheet9 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                int row = sheet9.getActiveRow();
                int col = sheet9.getActiveColumn();
                EditorContext pivot3 = DoorHitUtil.findTableAt(sheet9, sheet9.getActiveRow(), sheet9.getActiveColumn());
                // Command 538. The hit test packs the active cell's position in the pivot into one
                // long, and the three helpers unpack the item index, area type and part type from
                // it. value == 1 means rename the hit item to displayName (button property 7). Any
                // other value opens the matching dialog.
                long doorCell = DoorHitUtil.hitTestSheet(sheet9, row, col);
                int doorItemIdx = DoorHitUtil.getIndex(doorCell);
                int doorAreaType = DoorHitUtil.getAreaType(doorCell);
                int doorCellType = DoorHitUtil.getPartType(doorCell);
                ControlBlock model = ((BorderPainter) pivot3).getModel();
                FilterColumn cItem1 = model.findItemById(doorItemIdx);
                String displayName = (String) button.queryProperty(7);
                switch (doorAreaType) {
                    case 1:
                        // Area 1: a rename needs both value 1 and an existing item. Otherwise the
                        // field dialog opens with the item looked up again by id.
                        if (value != 1 || cItem1 == null) {
                            new PivotFieldDialog(this.context.getFrame(), model.findItemById(doorItemIdx), model, pivot3).setVisible(true);
                            return true;
                        }
                        cItem1.setCustomName(displayName);
                        ((BorderPainter) pivot3).layoutOn(model, null);
                        ((BorderPainter) pivot3).getObserver().refresh(null);
                        return true;
                    case 2:
                        // Area 2 splits by part type. Types 1, 3, 5, 7, 8 and 13 address a field,
                        // which is renamed or edited in the row/column field dialog. Types 2, 4, 6
                        // and 9 address a group item, which is renamed or sorted. Any other part
                        // type falls through to the final return with no action.
                        if (!(doorCellType == 3 || doorCellType == 1 || doorCellType == 5 || doorCellType == 7)
                                && !(doorCellType == 8 || doorCellType == 7 || doorCellType == 13)) {
                            if (doorCellType == 2 || doorCellType == 4 || doorCellType == 6 || doorCellType == 9) {
                                if (value == 1) {
                                    // Group items are renamed by index in the group, which is
                                    // created on demand, rather than through a FilterColumn.
                                    model.getOrCreateGroup().setItemName(doorItemIdx, displayName);
                                    ((BorderPainter) pivot3).layoutOn(model, null);
                                    ((BorderPainter) pivot3).getObserver().refresh(null);
                                    return true;
                                }
                                new PivotSortDialog(this.context.getFrame(), doorItemIdx, model, pivot3).setVisible(true);
                                return true;
                            }
                        } else if (value == 1 && cItem1 != null) {
                            cItem1.setCustomName(displayName);
                            ((BorderPainter) pivot3).layoutOn(model, null);
                            ((BorderPainter) pivot3).getObserver().refresh(null);
                            return true;
                        } else {
                            // The last argument is true unless the hit field is the last of the
                            // pivot's items. Area 3 passes false in the same place.
                            Vector vector2 = pivot3.getItems();
                            new PivotRowColumnFieldDialog(this.context.getFrame(), cItem1, model, pivot3,
                                    vector2.lastElement() != cItem1).setVisible(true);
                            return true;
                        }
                        break;
                    case 3:
                        // Area 3 uses the same part-type split as area 2; its only difference is
                        // the fixed false given to the row/column field dialog.
                        if (!(doorCellType == 3 || doorCellType == 1 || doorCellType == 5 || doorCellType == 7)
                                && !(doorCellType == 8 || doorCellType == 7 || doorCellType == 13)) {
                            if (doorCellType == 2 || doorCellType == 4 || doorCellType == 6 || doorCellType == 9) {
                                if (value == 1) {
                                    model.getOrCreateGroup().setItemName(doorItemIdx, displayName);
                                    ((BorderPainter) pivot3).layoutOn(model, null);
                                    ((BorderPainter) pivot3).getObserver().refresh(null);
                                    return true;
                                }
                                new PivotSortDialog(this.context.getFrame(), doorItemIdx, model, pivot3).setVisible(true);
                                return true;
                            }
                        } else if (value == 1 && cItem1 != null) {
                            cItem1.setCustomName(displayName);
                            ((BorderPainter) pivot3).layoutOn(model, null);
                            ((BorderPainter) pivot3).getObserver().refresh(null);
                            return true;
                        } else {
                            new PivotRowColumnFieldDialog(this.context.getFrame(), model.findItemById(doorItemIdx), model, pivot3,
                                    false).setVisible(true);
                            return true;
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                        // Areas 4, 5 and 6 always address group items: value 1 renames, any other
                        // value opens the sort dialog.
                        if (value == 1) {
                            model.getOrCreateGroup().setItemName(doorItemIdx, displayName);
                            ((BorderPainter) pivot3).layoutOn(model, null);
                            ((BorderPainter) pivot3).getObserver().refresh(null);
                            return true;
                        }
                        new PivotSortDialog(this.context.getFrame(), doorItemIdx, model, pivot3).setVisible(true);
                        return true;
                }
                return true;
            case 539:
                Sheet sheet10 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                int row2 = sheet10.getActiveRow();
                int col2 = sheet10.getActiveColumn();
                EditorContext pivot4 = DoorHitUtil.findTableAt(sheet10, row2, col2);
                // Command 539 toggles the selection of a field at the active cell. The low four
                // bits of dropTarget's code give the kind, and only kinds 2 and 3 go on. Example:
                // a code of 0x23 gives 0x23 & 15 = 3 and passes, while the full code is still used
                // to look up the item.
                int cellType = DoorHitUtil.dropTarget(pivot4, row2, col2, 2);
                int doorDesc1 = cellType & 15;
                if (doorDesc1 == 2 || doorDesc1 == 3) {
                    Object file1 = ((BorderPainter) pivot4).getModel().getItemByRef(cellType);
                    if (file1 instanceof FilterColumn) {
                        // The copy is taken before the selection is changed, so it holds the state
                        // to put back if the new layout fails.
                        ControlBlock pivotModel = ((BorderPainter) pivot4).getModel().copy();
                        // With extended selection, value 0 clears the selection to an empty array,
                        // 1 resets it, and other values leave it unchanged. Without it, flag 0
                        // clears and any other flag resets.
                        if (this.context.extendedSelection) {
                            if (value == 0) {
                                ((FilterColumn) file1).setSelection(new int[0]);
                            } else if (value == 1) {
                                ((FilterColumn) file1).resetSelection();
                            }
                        } else if (flag == 0) {
                            ((FilterColumn) file1).setSelection(new int[0]);
                        } else {
                            ((FilterColumn) file1).resetSelection();
                        }
                        // restore the previous model when the new layout could not be applied
                        if (!((BorderPainter) pivot4).layoutOn(((BorderPainter) pivot4).getModel(), null)) {
                            ((BorderPainter) pivot4).setModel(pivotModel);
                            return true;
                        }
                    }
                }
                return true;
            case 540:
                Sheet sheet11 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                int row3 = sheet11.getActiveRow();
                int col3 = sheet11.getActiveColumn();
                // Command 540 opens the top-N sort dialog only when the hit lies in area 2 or 3
                // and carries an item index of 0 or more.
                long type1 = DoorHitUtil.hitTestSheet(sheet11, row3, col3);
                int type1Type = DoorHitUtil.getAreaType(type1);
                if (type1Type == 2 || type1Type == 3) {
                    int type1Idx = DoorHitUtil.getIndex(type1);
                    if (type1Idx >= 0) {
                        EditorContext pivot5 = DoorHitUtil.findTableAt(sheet11, row3, col3);
                        new PivotSortTopDialog(this.context.getFrame(), ((BorderPainter) pivot5).getModel().findItemById(type1Idx), pivot5).setVisible(true);
                        return true;
                    }
                }
                return true;
            case 541:
                // Command 541 sets pivot layout flags. value 1 stores button property 7 as the
                // label with no new layout. Values 2 to 5 set the flag pairs (one, zero) to
                // (false, false), (true, true), (true, false) and (false, true), then lay out
                // again and refresh. Any other value opens the layout dialog.
                Sheet sheet12 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                EditorContext pivot6 = DoorHitUtil.findTableAt(sheet12, sheet12.getActiveRow(), sheet12.getActiveColumn());
                ControlBlock pivotModel2 = ((BorderPainter) pivot6).getModel();
                switch (value) {
                    case 1:
                        pivotModel2.setLabel((String) button.queryProperty(7));
                        return true;
                    case 2:
                        pivotModel2.setFlagOne(false);
                        pivotModel2.setFlagZero(false);
                        ((BorderPainter) pivot6).layoutOn(pivotModel2, null);
                        ((BorderPainter) pivot6).getObserver().refresh(null);
                        return true;
                    case 3:
                        pivotModel2.setFlagOne(true);
                        pivotModel2.setFlagZero(true);
                        ((BorderPainter) pivot6).layoutOn(pivotModel2, null);
                        ((BorderPainter) pivot6).getObserver().refresh(null);
                        return true;
                    case 4:
                        pivotModel2.setFlagOne(true);
                        pivotModel2.setFlagZero(false);
                        ((BorderPainter) pivot6).layoutOn(pivotModel2, null);
                        ((BorderPainter) pivot6).getObserver().refresh(null);
                        return true;
                    case 5:
                        pivotModel2.setFlagOne(false);
                        pivotModel2.setFlagZero(true);
                        ((BorderPainter) pivot6).layoutOn(pivotModel2, null);
                        ((BorderPainter) pivot6).getObserver().refresh(null);
                        return true;
                    default:
                        new PivotLayoutDialog(this.context.getFrame(), ((BorderPainter) pivot6).getModel(), pivot6).setVisible(true);
                        return true;
                }
            case 542:
                Sheet sheet13 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                // Command 542 opens the options dialog only when the table at the active cell is a
                // BorderPainter, so a null table or another kind opens nothing.
                EditorContext table13 = DoorHitUtil.findTableAt(sheet13, sheet13.getActiveRow(), sheet13.getActiveColumn());
                // The options dialog edits a copy of the pivot's model (as the layout dialog above)
                if (table13 instanceof BorderPainter) {
                    new PivotOptionsDialog(this.context.getFrame(), ((BorderPainter) table13).getModel(), table13).setVisible(true);
                }
                return true;
            case 543:
                // Command 543 takes the view's selected row and column, not the sheet's active
                // cell, and passes flag == 1 as the panel state.
                SheetView wb2 = (SheetView) this.context.getCurrentPage();
                DoorHitUtil.toggleFilterPanel(wb2, DoorHitUtil.findTableAt(wb2.getActiveSheet(), wb2.getSelectedRow(),
                        wb2.getSelectedColumn()), flag == 1);
                return true;
            case 544:
                // Command 544 refreshes through a static BorderPainter call on the current view's
                // workbook.
                BorderPainter.refreshSheet(((SheetView) this.context.getCurrentPage()).getWorkbook());
                return true;
            case 579:
                // Command 579 removes duplicates in the list object at the first selected range
                // when there is one. Otherwise a remover with a null list works on the workbook.
                // The remover is only constructed here.
                DrawObjectList dlist3 = (DrawObjectList) workbook.getNamedObject("LIST");
                Vector ranges4 = workbook.getActiveSheet().getSelectedRanges();
                boolean handle = false;
                if (!(dlist3 == null || ranges4 == null)) {
                    CellRange range4 = (CellRange) ranges4.elementAt(0);
                    ClickContext clk3 = dlist3.findObjectAt(workbook.getActiveSheet(), range4.getStartRow(),
                            range4.getStartCol(), range4.getEndRow(), range4.getEndCol());
                    if (clk3 != null) {
                        new DuplicateRemover(workbook, clk3);
                        handle = true;
                    }
                }
                if (!handle) {
                    new DuplicateRemover(workbook, null);
                }
                return true;
            case 580:
                // Commands 580 and 581 differ only in the flag given to the sort dialog.
                removeDoorsFromPivot(workbook, true);
                return true;
            case 581:
                removeDoorsFromPivot(workbook, false);
                return true;
            case 582:
                Sheet sheet14 = workbook.getActiveSheet();
                EditorContext pivot7 = DoorHitUtil.findTableAt(sheet14, sheet14.getActiveRow(), sheet14.getActiveColumn());
                // Command 582 ungroups pivot items at the active cell, and outside a pivot it does
                // nothing.
                if (pivot7 != null) {
                    DoorHitUtil.ungroupItems(pivot7, sheet14);
                    return true;
                }
                return true;
            case 588:
                // Command 588 invalidates part of the pivot at the active cell. Example: a pivot
                // starting at row 5, column 2 with the active cell at row 7, column 4 is
                // hit-tested at offsets 2 and 2.
                Sheet sheet15 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                int row4 = sheet15.getActiveRow();
                int col4 = sheet15.getActiveColumn();
                EditorContext pivot8 = DoorHitUtil.findTableAt(sheet15, row4, col4);
                if (pivot8 == null) {
                    return true;
                }
                CellRange doorBounds = pivot8.getDocument();
                // hit code is computed relative to the pivot's top-left cell
                long doorPos = DoorHitUtil.hitTest(pivot8, row4 - doorBounds.getStartRow(), col4 - doorBounds.getStartCol());
                int doorTag = DoorHitUtil.getAreaType(doorPos);
                // Only areas 2 and 3 are handled. Area 2 uses the item list and third argument 3,
                // and area 3 the entry list and 2. A group hit invalidates by the group's position
                // in that list, and other hits by the packed index.
                if (doorTag == 2 || doorTag == 3) {
                    int selectorType = DoorHitUtil.getPartType(doorPos);
                    if (selectorType == 2 || selectorType == 2) {
                        Vector groupData = doorTag == 2 ? pivot8.getItems() : pivot8.getEntries();
                        pivot8.invalidate(doorTag, groupData.indexOf(((BorderPainter) pivot8).getModel().getOrCreateGroup()), doorTag == 2 ? 3 : 2, -1);
                        return true;
                    }
                    pivot8.invalidate(0, DoorHitUtil.getIndex(doorPos), doorTag == 2 ? 3 : 2, -1);
                }
                return true;
            case 595:
                // The two command states and tool state 14 are all set to the toggle before the
                // view is rebuilt with the new pivot mode.
                this.context.getActionRouter().setCommandState(251, flag != 0);
                this.context.getToolStates().setSelected(14, flag != 0);
                this.context.getActionRouter().setCommandState(595, flag != 0);
                refreshView(flag != 0);
                return true;
            case 647:
            case 648:
            case 649:
            case 650:
                // Commands 647 to 650 share one handler, which runs the pivot and protection
                // checks before any dialog opens.
                handlePivotDialog(workbook, command);
                return true;
            case 695:
                new CreateListDialog(this.context, this.context.getFrame()).show();
                return true;
            case 696:
                return true;
            case 697:
                // The list-object commands 697 to 703 each find the list at the cursor and do
                // nothing when there is none.
                DrawObjectList dlist4 = (DrawObjectList) workbook.getNamedObject("LIST");
                ClickContext clk4 = dlist4 != null ? dlist4.findObjectAtCursor(workbook) : null;
                if (clk4 != null) {
                    new ListResizeDialog(this.context, this.context.getFrame(), clk4).show();
                }
                return true;
            case 698:
                DrawObjectList dlist5 = (DrawObjectList) workbook.getNamedObject("LIST");
                ClickContext clk5 = dlist5 != null ? dlist5.findObjectAtCursor(workbook) : null;
                if (clk5 != null) {
                    // Command 698 publishes settings built from the list for the flag as the item
                    // state of 698.
                    this.context.getToolStates().setItemState(698, 0, -1, clk5.buildSettings(flag != 0));
                }
                return true;
            case 699:
                DrawObjectList dlist6 = (DrawObjectList) workbook.getNamedObject("LIST");
                ClickContext clk6 = dlist6 != null ? dlist6.findObjectAtCursor(workbook) : null;
                if (clk6 != null) {
                    clk6.refreshOutline();
                }
                return true;
            case 700:
                IWorkbook book = this.context.getDoorManager().getActiveDocument().getWorkbook();
                DrawObjectList dlist7 = (DrawObjectList) book.getNamedObject("LIST");
                ClickContext clk7 = dlist7 != null ? dlist7.findObjectAtCursor(book) : null;
                if (clk7 != null) {
                    // The typed name (button property 7) is checked against the list. A valid name
                    // sends command 114 with the button and marks the document dirty; an invalid
                    // one sends 114 with null.
                    if (clk7.isNameValid((String) button.queryProperty(7))) {
                        button.dispatchCommand(114, button);
                        this.context.dirtyTracker.setDirty(true);
                    } else {
                        button.dispatchCommand(114, null);
                    }
                }
                return true;
            case 701:
                IWorkbook book2 = this.context.getDoorManager().getActiveDocument().getWorkbook();
                DrawObjectList dlist8 = (DrawObjectList) book2.getNamedObject("LIST");
                ClickContext clk8 = dlist8 != null ? dlist8.findObjectAtCursor(book2) : null;
                if (clk8 != null) {
                    // Command 701 sets the list's expanded state to the flag.
                    clk8.setExpanded(flag != 0);
                }
                return true;
            case 702:
                IWorkbook book3 = this.context.getDoorManager().getActiveDocument().getWorkbook();
                DrawObjectList dlist9 = (DrawObjectList) book3.getNamedObject("LIST");
                ClickContext clk9 = dlist9 != null ? dlist9.findObjectAtCursor(book3) : null;
                if (clk9 != null) {
                    // Command 702 publishes format settings built from the list for the flag as
                    // the item state of 702.
                    this.context.getToolStates().setItemState(702, 0, -1, clk9.buildFormatSettings(flag != 0));
                }
                return true;
            case 703:
                IWorkbook book4 = this.context.getDoorManager().getActiveDocument().getWorkbook();
                DrawObjectList dlist10 = (DrawObjectList) book4.getNamedObject("LIST");
                ClickContext clk10 = dlist10 != null ? dlist10.findObjectAtCursor(book4) : null;
                if (clk10 != null) {
                    // Unlike 579, command 703 removes duplicates only when a list is at the cursor
                    // and never falls back to the workbook.
                    new DuplicateRemover(book4, clk10);
                }
                return true;
            case 704:
                Sheet sheet16 = ((SheetView) this.context.getCurrentPage()).getActiveSheet();
                EditorContext pivot9 = DoorHitUtil.findTableAt(sheet16, sheet16.getActiveRow(), sheet16.getActiveColumn());
                DrawObjectList dlist11 = (DrawObjectList) sheet16.getWorkbook().getNamedObject("LIST");
                ClickContext clk11 = dlist11 != null ? dlist11.findObjectAtCursor(sheet16.getWorkbook()) : null;
                // Command 704 opens the first guide only for a list at the cursor outside any
                // pivot; in every other case it does nothing.
                if (clk11 != null && pivot9 == null) {
                    new PivotGuideOneDialog(this.context.getFrame(), (SheetView) this.context.getCurrentPage(), clk11).setVisible(true);
                }
                return true;
            case 757:
                // Command 757 opens the AutoFilter panel with the whole context.
                AutoFilter.openPanel(workbook, this.context);
                return true;
            case 761:
                // The export wizard gets a new ExportController for this workbook each time.
                new ExportWizardDialog(this.context.getFrame(), true, new ExportController(workbook)).show();
                return true;
            case 766:
                DoorSession d = AutoFilter.findItemAtCell(workbook, workbook.getActiveSheet());
                // Command 766 writes back to the table only when a session exists at the active
                // cell and its updater reports canUpdate.
                if (d != null) {
                    TableDbUpdater updater = TableDbUpdater.create(d);
                    if (updater.canUpdate()) {
                        updater.updateTable();
                    }
                }
                return true;
            case 767:
                new WebImportDialog(this.context.getFrame(), workbook, "").show();
                return true;
            default:
                return false;
        }
    }

    // Returns true when a web query at the active cell handled the command.
    boolean tryImportWebAction(int command) {
        // The web query store is the "IMPORTWEB" named object, searched at the workbook's
        // getDbStart and getColStart position. A missing store or holder returns false, so the
        // caller runs its AutoFilter fallback.
        IWorkbook wbCur = this.context.getDoorManager().getActiveDocument().getWorkbook();
        WebQueryLookup store = (WebQueryLookup) wbCur.getNamedObject("IMPORTWEB");
        WebQueryHolder page = store == null ? null : store.findHolder(wbCur, wbCur.getDbStart(), wbCur.getColStart());
        if (page == null) {
            return false;
        }
        switch (command) {
            case 256:
                // For 256 the holder applies itself to the editor context.
                page.applyToContext(this.context);
                break;
            case 257:
                // For 257 the external data dialog edits the holder's query data, in the mode
                // given by byte 2, with name input disabled. The session is released once show
                // returns.
                ExternalDataDialog dlg = new ExternalDataDialog(this.context.getFrame(), wbCur, page.getQueryData(), (byte) 2);
                dlg.setNameInputEnabled(false);
                dlg.show();
                page.releaseSession();
                break;
            case 376:
                // For 376 the holder refreshes its data with true and no extra argument.
                page.refreshData(true, null);
                break;
        }
        // Any command reaching here counts as handled once a holder exists, including commands
        // outside the three cases.
        return true;
    }
}
