/*
 * Serves as the static controller for row and column outlines (groups) of a sheet. Dialog and
 * command entry points group, ungroup, collapse, expand and set outline levels. Each change works
 * on an OutlineGroup tied to the sheet's ChangeLog, and the current group is found through the row
 * or column GroupBar that the SheetView's group mode selects (getGroupItem). Undoable paths
 * capture a GroupUndo before the change and record it after, then embed it into the book's undo
 * with a label. Hidden flags are written through hideRows/hideColumns, headers are resized to 15
 * per level plus 6, and the sheet is marked dirty. Log attributes 217 (rows) and 218 (columns),
 * slot 2, hold the flags that gate whether grouping work runs at all.
 */
package sheet.outline;

import app.editor.ClipAssistant;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.EmbedHelper;
import app.comment.CellExtension;
import app.sheet.dialog.group.GroupDialog;
import app.sheet.dialog.group.GroupSettingsDialog;
import app.doors.undo.UndoGroupEdit;
import app.formula.FormulaTokens;
import app.doors.shift.LinkOps;
import app.sheet.rowheader.DragSelector;
import app.editor2.SheetView;
import app.style2.format.FormatUtil;

import emo.chart.control.ChartUpdater;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.undo.EditCommand;
import emo.doors.undo.EditGroup;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

public final class OutlineManager {
    /**
     * Shared row group that buildGroupHeaders creates, or resets when it already belongs to the
     * same ChangeLog; clearGroupState sets it to null.
     */
    public static OutlineGroup rowGroup;
    /**
     * Shared column group, kept by the same rules as rowGroup.
     */
    private static OutlineGroup columnGroup;
    /**
     * Levels kept per row index; putLevel grows the array on demand, and clearGroupState and
     * resetLevels drop it.
     */
    private static int[] rowLevels;
    /**
     * Levels kept per column index, kept by the same rules as rowLevels.
     */
    private static int[] columnLevels;
    /**
     * When true, refreshGroupOutlineRanges skips its markDirty calls on the single-range path.
     */
    private static boolean suppressRefresh;
    protected static boolean initialized;
    private static Hashtable mergeCache;

    /**
     * Opens the dialog only when validateSelection passes, meaning one range that is neither a
     * pure whole-row nor a pure whole-column selection; those are grouped directly inside
     * validateSelection.
     */
    public static void showRowGroupDialog(Frame frame, IWorkbook wb) {
        if (validateSelection(wb, true)) {
            new GroupDialog(frame, wb, true);
        }
    }

    /**
     * Calls validateSelection in its non-grouping mode, so whole-row or whole-column selections
     * are ungrouped directly; the dialog also needs a sheet log with a row or column group flag.
     */
    public static final void showColumnGroupDialog(Frame frame, IWorkbook wb) {
        if (!validateSelection(wb, false)) {
            return;
        }
        ChangeLog cl = wb.getActiveSheet().getChangeLog();
        if (!isGroupable(cl)) {
            MessageDialog.showErrorCode("w10027");
            return;
        }
        new GroupDialog(frame, wb, false);
    }

    public static final void showGroupSettings(Frame frame, IWorkbook wb) {
        new GroupSettingsDialog(frame, wb);
    }

    /**
     * Returns true only when the caller should go on to a dialog; for whole rows or whole columns
     * it runs the group or ungroup itself and returns false.
     */
    private static final boolean validateSelection(IWorkbook wb, boolean grouping) {
        Vector ranges = wb.getSelectedRanges();
        // A null vector or more than one range is refused with an error message; the code reads
        // only the first range.
        if (ranges == null || ranges.size() > 1) {
            MessageDialog.showErrorCode("w10011");
            return false;
        }
        CellRange cr = (CellRange) ranges.get(0);
        // col is true when the range covers all 16384 columns (0 to 16383), which means whole rows
        // are selected; row is true when it covers rows 0 to 1048575, which means whole columns
        // are selected.
        boolean col = cr.getStartCol() == 0 && cr.getEndCol() == 16383;
        boolean row = cr.getStartRow() == 0 && cr.getEndRow() == 1048575;
        // Whole rows only, so the action applies to rows without asking (isRow true).
        if (col && !row) {
            if (grouping) {
                groupSelectionRanges(wb, true);
            } else {
                ungroupSelection(wb.getActiveSheet(), true);
            }
            return false;
        }
        // Whole columns only, so the action applies to columns.
        if (row && !col) {
            if (grouping) {
                groupSelectionRanges(wb, false);
            } else {
                ungroupSelection(wb.getActiveSheet(), false);
            }
            return false;
        }
        // A block, or the whole sheet (both flags true), leaves the choice of rows or columns to
        // the dialog.
        return true;
    }

    public static final void groupSelectionRanges(IWorkbook wb, boolean isRow) {
        groupByVector(wb, wb.getActiveSheet(), wb.getSelectedRanges(), isRow);
    }

    public static void groupByVector(IWorkbook wb, Sheet sheet, Vector ranges, boolean isRow) {
        doGroup(wb, sheet, ranges, isRow, true);
    }

    /**
     * Groups by the first range only; the other ranges in the vector are ignored.
     */
    public static void doGroup(IWorkbook wb, Sheet sheet, Vector ranges, boolean isRow, boolean undoable) {
        CellRange cr = (CellRange) ranges.get(0);
        ChangeLog cl = sheet.getChangeLog();
        GroupUndo undoA = null;
        if (isRow) {
            // This new group feeds only the GroupUndo snapshots taken before and after; the change
            // itself goes through groupRowsRange, which works on the bar's group when it belongs
            // to this log.
            OutlineGroup group = new OutlineGroup(sheet.getChangeLog(), true);
            if (undoable) {
                // The GroupUndo is built before the change so it can hold the prior state; record
                // after the change adds the new state.
                undoA = new GroupUndo(sheet, group);
            }
            groupRowsRange(sheet, cl, cr, true);
            if (undoable) {
                undoA.record(sheet, group);
            }
        } else {
            OutlineGroup group = new OutlineGroup(sheet.getChangeLog(), false);
            if (undoable) {
                undoA = new GroupUndo(sheet, group);
            }
            groupColumnsRange(sheet, cl, cr, true);
            if (undoable) {
                undoA.record(sheet, group);
            }
        }
        if (undoable) {
            // The cell edit step is keyed by the range's start and end rows, whether rows or
            // columns were grouped.
            undoA.add(new UndoGroupEdit(sheet, cr.getStartRow(), cr.getEndRow()));
        }
        // SheetOps.shiftDownCells runs for the same range and orientation before the display
        // refresh, so the refresh shows both the outline and the cell move.
        SheetOps.shiftDownCells(sheet, isRow, cr);
        wb.refreshDisplay();
        if (undoable) {
            // Undo is embedded only in undoable mode, after the refresh; refreshGroupLevels and
            // other callers pass false to leave no undo step.
            EmbedHelper.embedInto(undoA, wb, "\u7ec4\u5408");
        }
        FormatUtil.notifyGroupChanged(wb.getContext().getSystem(), isRow);
    }

    /**
     * A bar's group is reused only when it belongs to this ChangeLog; otherwise a fresh group on
     * cl takes the range, so a bar showing another sheet's log is left alone.
     */
    public final static void groupRowsRange(Sheet sheet, ChangeLog cl, CellRange cr, boolean refresh) {
        OutlineGroup group = findRowGroup(sheet.getHost().getSystem());
        if (group == null || group.getLog() != cl) {
            group = new OutlineGroup(cl, true);
        }
        group.updateRange(sheet, cr);
        if (refresh) {
            refreshRowGroup(group);
        }
    }

    /**
     * Places summaries above (setSummaryBelow(false)) and detaches the current row bar from its
     * group before adding the range, then always refreshes; unlike groupRowsRange it reuses the
     * bar's group without checking its log.
     */
    public final static void groupAndCollapse(Sheet sheet, ChangeLog cl, CellRange cr) {
        OutlineGroup group = findRowGroup(sheet.getHost().getSystem());
        if (group == null) {
            group = new OutlineGroup(cl, true);
        }
        group.setSummaryBelow(false);
        removeRowGroupItem(sheet.getHost().getSystem());
        group.updateRange(sheet, cr);
        refreshRowGroup(group);
    }

    public static void groupColumnsRange(Sheet sheet, ChangeLog cl, CellRange cr, boolean refresh) {
        OutlineGroup group = findColumnGroup(sheet.getHost().getSystem());
        if (group == null || group.getLog() != cl) {
            group = new OutlineGroup(cl, false);
        }
        group.updateRange(sheet, cr);
        if (refresh) {
            refreshColumnGroup(group);
        }
    }

    /**
     * Casts the system's current page, so a page of another type throws ClassCastException; a null
     * page gives null.
     */
    private static SheetView getSheetOutline(AppSystem system) {
        return (SheetView) system.getCurrentPage();
    }

    /**
     * The undo step of the outline of a sheet copied onto another (app.paste sheet copies): the
     * groups live in the row and column entries the copy's own records restore, so this step has
     * both outlines drawn anew after an undo or redo.
     */
    public static emo.doors.undo.CellCommand swapRanges(final Sheet source, final Sheet target) {
        return new emo.doors.undo.CellCommand() {
            @Override
            public boolean undo() {
                // The base command's own undo runs first; when it fails nothing is marked and
                // false is passed on.
                if (!super.undo()) {
                    return false;
                }
                // Both sheets get the same dirty flag that the rest of this class sets after
                // outline changes.
                source.markDirty(68719476736L);
                target.markDirty(68719476736L);
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                source.markDirty(68719476736L);
                target.markDirty(68719476736L);
                return true;
            }
        };
    }

    /**
     * The undo step of the outlines of cells moved from one area to another (a cut and paste):
     * as swapRanges, both sheets' outlines are drawn anew after an undo or redo.
     */
    public static emo.doors.undo.CellCommand mergeAdjacentRanges(ClipAssistant source, ClipAssistant target) {
        return swapRanges(source.getSheet(), target.getSheet());
    }

    /**
     * The undo step of the outline of the book's active sheet after a fill (kind: the fill's kind):
     * the groups live in the row and column entries the fill's own records restore, so, as
     * swapRanges, the outline is drawn anew now and after an undo or redo. Null without a sheet.
     */
    public static emo.doors.undo.CellCommand buildGroupRanges(IWorkbook book, int kind) {
        Sheet sheet = book == null ? null : book.getActiveSheet();
        if (sheet == null) {
            return null;
        }
        // The flag is set at once, before the command exists, so the active sheet's outline is
        // drawn now as well as after undo or redo.
        sheet.markDirty(68719476736L);
        return swapRanges(sheet, sheet);
    }

    /**
     * Tells whether any row from the range's start to end row has a positive entry in the int
     * array held in sheet attribute 217, slot 4 (indexed by row).
     */
    public static boolean isInGroupRange(Sheet sheet, CellRange cr) {
        int rowStart = cr.getStartRow();
        int rowEnd = cr.getEndRow();
        Object tmp = sheet.getAttribute(217, 4);
        // With no such array, no row counts as grouped.
        if (tmp == null) {
            return false;
        }
        int[] rows = (int[]) tmp;
        int len = rows.length;
        // A range lying wholly past the array's end cannot hit an entry. For example, with an
        // array of length 10, rows 12 to 20 return false at once.
        if (rowStart > len - 1 && rowEnd > len - 1) {
            return false;
        }
        // Rows 3 to 5 with rows[4] = 1 return true at i = 4; the loop checks each array index
        // against the range bounds.
        for (int i = 0; i < len; i++) {
            if (rows[i] > 0 && i >= rowStart && i <= rowEnd) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the group of the row bar that the view's current group mode selects; returns null when
     * there is no such bar.
     */
    private static OutlineGroup findRowGroup(AppSystem system) {
        GroupBar item = getGroupItem(getSheetOutline(system), getSheetOutline(system).getGroupMode(), true);
        if (item == null) {
            return null;
        }
        return item.getGroup();
    }

    /**
     * Same lookup as findRowGroup, for the column bar.
     */
    private static OutlineGroup findColumnGroup(AppSystem system) {
        GroupBar item = getGroupItem(getSheetOutline(system), getSheetOutline(system).getGroupMode(), false);
        if (item == null) {
            return null;
        }
        return item.getGroup();
    }

    /**
     * Returns quietly when there is no view; header sizes are updated only when a top header
     * exists, but the sheet is marked dirty in both cases.
     */
    private static void refreshRowGroup(OutlineGroup group) {
        SheetView so = getSheetOutline(group.getLog().getHost().getSystem());
        if (so == null) {
            return;
        }
        if (so.getTopHeader() != null) {
            updateRowGroupHeights(group, getSheetOutline(group.getLog().getHost().getSystem()).getDragSelector());
        }
        ((Sheet) group.getLog().getParentSheet()).markDirty(68719476736L);
    }

    /**
     * Column counterpart of refreshRowGroup: sizes follow only when a left header exists, and the
     * dirty mark is set in both cases.
     */
    private static void refreshColumnGroup(OutlineGroup group) {
        if (getSheetOutline(group.getLog().getHost().getSystem()).getLeftHeader() != null) {
            updateColumnGroupWidths(group, getSheetOutline(group.getLog().getHost().getSystem()).getDragSelector());
        }
        ((Sheet) group.getLog().getParentSheet()).markDirty(68719476736L);
    }

    /**
     * With no groups left, only the dirty mark is set and the header is not touched.
     */
    private static void updateRowGroupHeights(OutlineGroup group, DragSelector corner) {
        ChangeLog cl = group.getLog();
        if (group.getGroupCount() == 0) {
            ((Sheet) cl.getParentSheet()).markDirty(68719476736L);
            return;
        }
        SheetView so = getSheetOutline(cl.getHost().getSystem());
        GroupHeader gh = so.getTopHeader();
        // The header is resized only when the group's level count differs from what the header
        // shows. With 3 levels the corner's X anchor becomes 15 * 3 + 6 = 51.
        int s = group.getSize();
        if (s != gh.getLevelCount()) {
            corner.setAnchorX(15 * s + 6);
            gh.refresh();
        }
        // The bar for the current mode is attached again so it draws the updated group.
        GroupBar item = getGroupItem(so, so.getGroupMode(), true);
        if (item != null) {
            group.attachBar(item);
        }
        ((Sheet) cl.getParentSheet()).markDirty(68719476736L);
    }

    /**
     * Maps the group mode to a bar. Rows use the top bar in modes 0 and 1 and the bottom bar in
     * modes 2 and 3. Columns use the left bar in modes 0 and 2 and the right bar in modes 1 and 3.
     * Any other mode, or no view, gives null.
     */
    private static GroupBar getGroupItem(SheetView so, int mode, boolean isRow) {
        if (so == null) {
            return null;
        }
        if (isRow) {
            if (mode == 0 || mode == 1) {
                return so.getTopRowBar();
            }
            if (mode == 2 || mode == 3) {
                return so.getBottomRowBar();
            }
        } else {
            if (mode == 2 || mode == 0) {
                return so.getLeftColumnBar();
            }
            if (mode == 3 || mode == 1) {
                return so.getRightColumnBar();
            }
        }
        return null;
    }

    /**
     * Column counterpart of updateRowGroupHeights, sizing the left header through the corner's Y
     * anchor.
     */
    private static void updateColumnGroupWidths(OutlineGroup group, DragSelector corner) {
        ChangeLog cl = group.getLog();
        if (group.getGroupCount() == 0) {
            ((Sheet) cl.getParentSheet()).markDirty(68719476736L);
            return;
        }
        SheetView so = getSheetOutline(cl.getHost().getSystem());
        GroupHeader gh = so.getLeftHeader();
        int s = group.getSize();
        // With 2 levels the Y anchor becomes 2 * 15 + 6 = 36.
        if (s != gh.getLevelCount()) {
            corner.setAnchorY(s * 15 + 6);
            gh.refresh();
        }
        GroupBar item = getGroupItem(so, so.getGroupMode(), false);
        if (item != null) {
            group.attachBar(item);
        }
        ((Sheet) cl.getParentSheet()).markDirty(68719476736L);
    }

    /**
     * Sets one row group's collapsed flag to the value of expand and writes the matching hidden
     * flags. When the flag is true every row of the range is hidden. When it is false, the rows
     * are shown except those inside deeper groups that stay collapsed. The change gets its own
     * undo step, and the stored state is written to the log.
     */
    public static void setRowGroupState(Sheet sheet, GroupRange range, boolean expand, boolean refresh) {
        GroupBar item = getGroupItem(getSheetOutline(sheet.getHost().getSystem()), getSheetOutline(sheet.getHost().getSystem()).getGroupMode(), true);
        OutlineGroup group = item.getGroup();
        // The snapshot is taken before any flag changes, so undo can restore the prior rows and
        // states.
        GroupUndo undoA = new GroupUndo(sheet, group);
        range.setCollapsed(expand);
        int start = range.getStart();
        int end = range.getEnd();
        int len = end - start + 1;
        // states[j] is the hidden flag for row start + j, and every entry starts as the expand
        // argument.
        boolean[] states = new boolean[len];
        for (int j = 0; j < len; j++) {
            states[j] = expand;
        }
        // Only when showing: levels deeper than this range (coupleLevel + 1 to size - 1) are
        // scanned for collapsed groups that are not this range's pair.
        if (!expand) {
            int coupleLevel = range.getLevel();
            int s = group.getSize();
            for (int j = coupleLevel + 1; j < s; j++) {
                Vector groups = group.getRowsIn(range, j);
                if (groups != null && groups.size() != 0) {
                    int tmp = groups.size();
                    for (int k = 0; k < tmp; k++) {
                        GroupRange temp = (GroupRange) groups.get(k);
                        // nested groups that stay collapsed keep their rows hidden
                        if (temp.isCollapsed() && group.findPair(temp) != range) {
                            int tmpStart = temp.getStart();
                            // tmpLen is measured from the outer start, so the loop covers offsets
                            // for the inner rows. Outer rows 10 to 20 with an inner collapsed
                            // group of rows 12 to 14 give m = 2, 3, 4, so rows 12 to 14 stay
                            // hidden.
                            int tmpLen = temp.getEnd() - start + 1;
                            for (int m = tmpStart - start; m < tmpLen; m++) {
                                states[m] = true;
                            }
                        }
                    }
                }
            }
        }
        // Writes the flags from the bottom row of the range upward, marks the sheet dirty and
        // refreshes the display.
        hideRows(sheet.getWorkbook(), sheet, start, end, states);
        if (refresh) {
            // The bar is added to the group only when refresh is asked for; expandRowsAt passes
            // false and reattaches the bar itself once all ranges are done.
            group.addBar(item);
        }
        undoA.record(sheet, group);
        // Any group equal to this range in level, start and end has the range's state stored in
        // log attribute 217 at slot 5 + k, where k is its position in the group.
        int tmp = group.getGroupCount();
        for (int k = 0; k < tmp; k++) {
            GroupRange temp = (GroupRange) group.getRangeAt(k);
            if (temp.getLevel() == range.getLevel() && temp.getStart() == range.getStart() && temp.getEnd() == range.getEnd()) {
                group.getLog().setAttribute(217, 5 + k, range.getState());
            }
        }
        EmbedHelper.embedInto(undoA, sheet.getWorkbook(), "\u6269\u5c55/\u6298\u53e0");
        // Charts, the editor and the view are refreshed last, after the flags and the undo step
        // are in place.
        ChartUpdater.update(sheet.getHost().getSystem(), null);
        getSheetOutline(sheet.getHost().getSystem()).getEditor().refreshEditor(false, true);
        getSheetOutline(sheet.getHost().getSystem()).markRefresh(true);
    }

    /**
     * Column counterpart of setRowGroupState; it takes the view from the caller and stores states
     * under log attribute 218.
     */
    public static void setColumnGroupState(SheetView so, Sheet sheet, GroupRange range, boolean expand, boolean refresh) {
        GroupBar item = getGroupItem(so, so.getGroupMode(), false);
        OutlineGroup group = item.getGroup();
        GroupUndo undoA = new GroupUndo(sheet, group);
        range.setCollapsed(expand);
        int start = range.getStart();
        int end = range.getEnd();
        int len = end - start + 1;
        boolean[] states = new boolean[len];
        for (int j = 0; j < len; j++) {
            states[j] = expand;
        }
        if (!expand) {
            int coupleLevel = range.getLevel();
            int s = group.getSize();
            for (int j = coupleLevel + 1; j < s; j++) {
                Vector groups = group.getRowsIn(range, j);
                if (groups != null && groups.size() != 0) {
                    int tmp = groups.size();
                    for (int k = 0; k < tmp; k++) {
                        GroupRange temp = (GroupRange) groups.get(k);
                        // Deeper collapsed column groups that are not this range's pair keep their
                        // columns hidden, computed the same way as the row case.
                        if (temp.isCollapsed() && group.findPair(temp) != range) {
                            int tmpStart = temp.getStart();
                            int tmpLen = temp.getEnd() - start + 1;
                            for (int m = tmpStart - start; m < tmpLen; m++) {
                                states[m] = true;
                            }
                        }
                    }
                }
            }
        }
        hideColumns(sheet.getWorkbook(), sheet, start, end, states);
        if (refresh) {
            group.addBar(item);
        }
        undoA.record(sheet, group);

        int tmp = group.getGroupCount();
        for (int k = 0; k < tmp; k++) {
            GroupRange temp = (GroupRange) group.getRangeAt(k);
            if (temp.getLevel() == range.getLevel() && temp.getStart() == range.getStart() && temp.getEnd() == range.getEnd()) {
                group.getLog().setAttribute(218, 5 + k, range.getState());
            }
        }
        EmbedHelper.embedInto(undoA, sheet.getWorkbook(), "\u6269\u5c55/\u6298\u53e0");

        ChartUpdater.update(sheet.getHost().getSystem(), null);
        getSheetOutline(sheet.getHost().getSystem()).getEditor().refreshEditor(false, true);
        getSheetOutline(sheet.getHost().getSystem()).markRefresh(true);
    }

    /**
     * Records the selection snapshot into the undo manager first, even when the log turns out to
     * have no group flags. It then empties both bars' groups, resets the corner and removes every
     * outline component.
     */
    private static void clearGroupLayout(SheetView so, ChangeLog cl) {
        IWorkbook wb = so.getWorkbook();
        EmbedHelper.resolveUndoManager(so.getAppSystem()).record(wb.getSelectionSnapshot());
        if (!isGroupable(cl)) {
            return;
        }
        GroupBar rowBar = getGroupItem(so, so.getGroupMode(), true);
        GroupBar columnBar = getGroupItem(so, so.getGroupMode(), false);
        OutlineGroup rowGroup = null;
        OutlineGroup columnGroup = null;
        // The corner anchor is set back to 0, 0, and removeGroupHeaders later resets it the same
        // way.
        so.getDragSelector().setAnchor(0, 0);
        if (rowBar != null) {
            rowGroup = rowBar.getGroup();
        }
        if (columnBar != null) {
            columnGroup = columnBar.getGroup();
        }
        if (rowGroup != null) {
            rowGroup.clear();
        }
        if (columnGroup != null) {
            columnGroup.clear();
        }
        removeGroupHeaders(so);
        ((Sheet) cl.getParentSheet()).markDirty(68719476736L);
    }

    /**
     * Refreshes the outline for the sheet's own selection ranges.
     */
    public static void refreshGroupOutline(IWorkbook wb, Sheet sheet) {
        refreshGroupOutlineRanges(wb, sheet, sheet.getSelectionRanges());
    }

    /**
     * Rebuilds both outlines for the given ranges. It first records the selection snapshot and
     * clears the sheet's empty rows and columns, and it stops when there is no view, no group flag
     * or no range.
     */
    public static void refreshGroupOutlineRanges(IWorkbook wb, Sheet sheet, Vector ranges) {
        EmbedHelper.resolveUndoManager(wb.getContext().getSystem()).record(wb.getSelectionSnapshot());
        SheetOps.clearEmptyRowsAndColumns(sheet);
        ChangeLog cl = sheet.getChangeLog();
        SheetView so = getSheetOutline(sheet.getHost().getSystem());
        if (so == null) {
            return;
        }
        if (!isGroupable(cl)) {
            return;
        }
        int s = ranges.size();
        if (s < 1) {
            return;
        }
        wb.refreshDisplay();
        GroupBar rowBar = getGroupItem(so, so.getGroupMode(), true);
        GroupBar columnBar = getGroupItem(so, so.getGroupMode(), false);
        DragSelector corner = so.getDragSelector();
        OutlineGroup rowGroup;
        // Without a bar, a fresh group on the sheet's log is used, so the ranges still get
        // applied.
        if (rowBar != null) {
            rowGroup = rowBar.getGroup();
        } else {
            rowGroup = new OutlineGroup(sheet.getChangeLog(), true);
        }
        OutlineGroup columnGroup;
        if (columnBar != null) {
            columnGroup = columnBar.getGroup();
        } else {
            columnGroup = new OutlineGroup(sheet.getChangeLog(), false);
        }
        boolean changed = false;
        // A single range takes the fast path below and returns. Two or more ranges go through
        // applyRanges at the end.
        if (s == 1) {
            CellRange cr = (CellRange) ranges.get(0);
            // A single cell selection clears both outlines and removes all headers instead of
            // applying a range.
            if (cr.getColumnCount() == 1 && cr.getRowCount() == 1) {
                if (rowGroup != null) {
                    // changed records whether a group held groups before this call; it decides
                    // whether the cell extension's updater refreshes.
                    if (rowGroup.getGroupCount() > 0) {
                        changed = true;
                    }
                    rowGroup.clear();
                }
                if (columnGroup != null) {
                    if (columnGroup.getGroupCount() > 0) {
                        changed = true;
                    }
                    columnGroup.clear();
                }
                removeGroupHeaders(so);
                if (!suppressRefresh) {
                    sheet.markDirty(68719476736L);
                }
            } else {
                if (rowGroup != null) {
                    if (rowGroup.getGroupCount() > 0) {
                        changed = true;
                    }
                    // A single block is applied to each group, and each header is resized to the
                    // new level count.
                    rowGroup.applyRange(sheet, cr);
                    updateRowGroupHeights(rowGroup, corner);
                }
                if (columnGroup != null) {
                    if (columnGroup.getGroupCount() > 0) {
                        changed = true;
                    }
                    columnGroup.applyRange(sheet, cr);
                    updateColumnGroupWidths(columnGroup, corner);
                }
            }
            if (changed) {
                ((CellExtension) sheet.getCellExtension()).getUpdater().refresh();
            }
            if (!suppressRefresh) {
                // This extra dirty flag is set only on the single-range path, and only when
                // refreshes are not suppressed.
                sheet.markDirty(16777216L);
            }
            FormatUtil.notifyLayoutChanged(wb.getContext().getSystem());
            return;
        }
        if (rowGroup != null) {
            if (rowGroup.getGroupCount() > 0) {
                changed = true;
            }
            // Several ranges are applied together, then the headers are resized.
            rowGroup.applyRanges(sheet, ranges);
            updateRowGroupHeights(rowGroup, corner);
        }
        if (columnGroup != null) {
            if (columnGroup.getGroupCount() > 0) {
                changed = true;
            }
            columnGroup.applyRanges(sheet, ranges);
            updateColumnGroupWidths(columnGroup, corner);
        }
        if (changed) {
            ((CellExtension) sheet.getCellExtension()).getUpdater().refresh();
        }
        FormatUtil.notifyLayoutChanged(wb.getContext().getSystem());
    }

    /**
     * Resets the corner, then removes each of the six outline components that exists. The view is
     * revalidated and repainted only when at least one was removed.
     */
    private static void removeGroupHeaders(SheetView so) {
        so.getDragSelector().setAnchor(0, 0);
        boolean changed = false;
        if (so.getRightColumnBar() != null) {
            changed = true;
            so.remove(so.getRightColumnBar());
        }
        if (so.getLeftColumnBar() != null) {
            if (!changed) {
                changed = true;
            }
            so.remove(so.getLeftColumnBar());
        }
        if (so.getBottomRowBar() != null) {
            if (!changed) {
                changed = true;
            }
            so.remove(so.getBottomRowBar());
        }
        if (so.getTopRowBar() != null) {
            if (!changed) {
                changed = true;
            }
            so.remove(so.getTopRowBar());
        }
        if (so.getLeftHeader() != null) {
            if (!changed) {
                changed = true;
            }
            so.remove(so.getLeftHeader());
        }
        if (so.getTopHeader() != null) {
            if (!changed) {
                changed = true;
            }
            so.remove(so.getTopHeader());
        }
        if (changed) {
            so.revalidate();
            so.repaint();
        }
    }

    /**
     * Shows the row outline down to a level. Rows with level at or above it are hidden, rows below
     * it are shown, and rows at level 0 are left as they are. Groups above the level are marked
     * open and groups at the level collapsed, and one undo step is recorded.
     */
    public static void setRowOutlineLevel(SheetView so, Sheet sheet, int level) {
        GroupBar item = getGroupItem(so, so.getGroupMode(), true);
        OutlineGroup group = item.getGroup();
        if (group == null) {
            return;
        }
        int[] levels = group.getLevels();
        if (levels == null) {
            return;
        }
        // When editing is locked, an edit in progress makes the call return with nothing changed;
        // otherwise stopEdit is called first.
        if (((CellExtension) so.getActiveSheet().getCellExtension()).isEditingLocked()) {
            if (so.getEditor().isEditing()) {
                return;
            }
            so.getEditor().stopEdit();
        }
        int size = levels.length;
        // The snapshot is taken before any row changes so undo can restore them.
        GroupUndo undoA = new GroupUndo(sheet, group);
        sheet.getWorkbook().refreshDisplay();
        boolean changed = false;
        Vector rows = new Vector();
        CellRange range = new CellRange(-1, -1, -1, -1);
        // Walks rows bottom-up, building runs of consecutive rows with a nonzero level and closing
        // a run at each level-0 row. Levels [0, 1, 2, 2, 0] at level 2 hide rows 2 and 3, show row
        // 1, and produce one run of rows 1 to 3.
        for (int i = size - 1; i >= 0; --i) {
            boolean flag = range.getStartRow() == -1;
            // A level-0 row is not touched; it only closes the current run, and a fresh range
            // object starts only after a non-empty run.
            if (levels[i] == 0) {
                if (!flag) {
                    rows.add(range);
                }
                range = flag ? range : new CellRange(-1, -1, -1, -1);
                continue;
            }
            if (levels[i] >= level) {
                changed = true;
                sheet.setRowHidden(i, true, 1);
            } else if (levels[i] < level) {
                changed = true;
                sheet.setRowHidden(i, false, 1);
            }
            // The first row of a run sets both ends and column 0; later rows only move the start
            // up, since the walk runs downward through the indexes.
            if (flag) {
                range.setEndRow(i);
                range.setStartRow(i);
                range.setEndCol(0);
                range.setStartCol(0);
            } else {
                range.setStartRow(i);
            }
        }
        // A run that reaches row 0 without meeting a level-0 row is added here.
        if (range.getStartCol() != -1 && !rows.contains(range)) {
            rows.add(range);
        }
        // The runs are handed to LinkOps.removeMatchingLinks only after a hidden flag was written.
        if (changed) {
            ((CellExtension) sheet.getCellExtension()).getUpdater().refresh();
            LinkOps.removeMatchingLinks(rows, sheet);
        }
        Vector ranges;
        // Groups at levels 1 to level - 1 are marked open.
        for (int i = 1; i < level; ++i) {
            ranges = group.getGroupsAt(i);
            if (ranges != null && ranges.size() != 0) {
                int tmp = ranges.size();
                for (int j = 0; j < tmp; ++j) {
                    ((GroupRange) ranges.get(j)).setCollapsed(false);
                }
            }
        }
        // Groups at exactly the chosen level, and their pairs, are marked collapsed.
        ranges = group.getGroupsAt(level);
        if (ranges != null && ranges.size() > 0) {
            int tmp = ranges.size();
            for (int i = 0; i < tmp; ++i) {
                GroupRange range2 = (GroupRange) ranges.get(i);
                range2.setCollapsed(true);
                GroupRange couple = group.findPair(range2);
                if (couple != null) {
                    couple.setCollapsed(true);
                }
            }
        }
        undoA.record(sheet, group);
        EmbedHelper.embedInto(undoA, sheet.getWorkbook(), "\u5206\u7ea7\u663e\u793a");
        // The bar is refreshed last, after the undo step is embedded.
        group.refreshGroup(item);
        ChartUpdater.update(sheet.getHost().getSystem(), null);
        getSheetOutline(sheet.getHost().getSystem()).getEditor().refreshEditor(false, true);
        getSheetOutline(sheet.getHost().getSystem()).markRefresh(true);
    }

    /**
     * Column counterpart of setRowOutlineLevel; it writes column hidden flags and passes its runs
     * to LinkOps.removeLinksInRegions.
     */
    public static void setColumnOutlineLevel(SheetView so, Sheet sheet, int level) {
        GroupBar item = getGroupItem(so, so.getGroupMode(), false);
        OutlineGroup group = item.getGroup();
        if (group == null) {
            return;
        }
        int[] levels = group.getLevels();
        if (levels == null) {
            return;
        }
        if (((CellExtension) so.getActiveSheet().getCellExtension()).isEditingLocked()) {
            if (so.getEditor().isEditing()) {
                return;
            }
            so.getEditor().stopEdit();
        }
        int size = levels.length;
        GroupUndo undoA = new GroupUndo(sheet, group);
        sheet.getWorkbook().refreshDisplay();
        boolean changed = false;
        Vector rows = new Vector();
        CellRange range = new CellRange(-1, -1, -1, -1);
        // Same bottom-up run walk as the row version, over column indexes. Runs here carry columns
        // with row 0.
        for (int i = size - 1; i >= 0; --i) {
            boolean flag = range.getStartCol() == -1;
            if (levels[i] == 0) {
                if (!flag) {
                    rows.add(range);
                }
                range = flag ? range : new CellRange(-1, -1, -1, -1);
                continue;
            }
            if (levels[i] >= level) {
                changed = true;
                sheet.setColumnHidden(i, true, 1);
            } else if (levels[i] < level) {
                changed = true;
                sheet.setColumnHidden(i, false, 1);
            }
            if (flag) {
                range.setEndCol(i);
                range.setStartCol(i);
                range.setEndRow(0);
                range.setStartRow(0);
            } else {
                range.setStartCol(i);
            }
        }
        if (range.getStartCol() != -1 && !rows.contains(range)) {
            rows.add(range);
        }
        if (changed) {
            ((CellExtension) sheet.getCellExtension()).getUpdater().refresh();
            LinkOps.removeLinksInRegions(rows, sheet);
        }
        Vector ranges;
        for (int i = 1; i < level; ++i) {
            ranges = group.getGroupsAt(i);
            if (ranges != null && ranges.size() != 0) {
                int tmp = ranges.size();
                for (int j = 0; j < tmp; ++j) {
                    ((GroupRange) ranges.get(j)).setCollapsed(false);
                }
            }
        }
        ranges = group.getGroupsAt(level);
        if (ranges != null && ranges.size() > 0) {
            int tmp = ranges.size();
            for (int i = 0; i < tmp; ++i) {
                GroupRange range2 = (GroupRange) ranges.get(i);
                range2.setCollapsed(true);
                GroupRange couple = group.findPair(range2);
                if (couple != null) {
                    couple.setCollapsed(true);
                }
            }
        }
        undoA.record(sheet, group);
        EmbedHelper.embedInto(undoA, sheet.getWorkbook(), "\u5206\u7ea7\u663e\u793a");
        group.refreshGroup(item);
        ChartUpdater.update(sheet.getHost().getSystem(), null);
        getSheetOutline(sheet.getHost().getSystem()).getEditor().refreshEditor(false, true);
        getSheetOutline(sheet.getHost().getSystem()).markRefresh(true);
    }

    /**
     * Removes every outline component first, so the headers are gone even when the method returns
     * early for a sheet without a book or log.
     */
    public static void rebuildRowGroups(SheetView so, Sheet sheet) {
        removeGroupHeaders(so);
        if (sheet.getWorkbook() == null) {
            return;
        }
        ChangeLog cl = sheet.getChangeLog();
        if (cl == null) {
            return;
        }
        // Action 252 stays disabled unless buildGroupHeaders finds the log groupable and enables
        // it again.
        so.getAppSystem().getActionRouter().disableItem(252);
        if (isGroupable(cl)) {
            buildGroupHeaders(so, cl);
        } else {
            // A log without group flags also drops the shared static state.
            clearGroupState();
        }
    }

    /**
     * Works like rebuildRowGroups for the view's active sheet, but returns before removing
     * anything when there is no sheet or book.
     */
    public static void rebuildGroups(SheetView so) {
        Sheet sheet = so.getActiveSheet();
        if (sheet == null || sheet.getWorkbook() == null) {
            return;
        }
        removeGroupHeaders(so);
        ChangeLog cl = sheet.getChangeLog();
        if (cl == null) {
            return;
        }
        so.getAppSystem().getActionRouter().disableItem(252);
        if (isGroupable(cl)) {
            buildGroupHeaders(so, cl);
        } else {
            clearGroupState();
        }
    }

    /**
     * Has no ChangeLog null check; isGroupable treats a null log as not groupable, which leads to
     * clearGroupState.
     */
    public static void rebuildFromSheet(SheetView so, Sheet sheet) {
        if (so == null || sheet == null) {
            return;
        }
        removeGroupHeaders(so);
        ChangeLog cl = sheet.getChangeLog();
        so.getAppSystem().getActionRouter().disableItem(252);
        if (isGroupable(cl)) {
            buildGroupHeaders(so, cl);
        } else {
            clearGroupState();
        }
    }

    /**
     * Reuses each shared group through reset only when it belongs to this same ChangeLog;
     * otherwise a new group replaces it. It then adds header components only for an orientation
     * that has groups.
     */
    private static void buildGroupHeaders(SheetView so, ChangeLog cl) {
        so.getAppSystem().getActionRouter().disableItem(252);
        if (rowGroup == null) {
            rowGroup = new OutlineGroup(cl, true);
        } else {
            ChangeLog rowCL = rowGroup.getLog();
            if (rowCL.getHost() == cl.getHost() && rowCL == cl) {
                rowGroup.reset();
            } else {
                rowGroup = new OutlineGroup(cl, true);
            }
        }
        if (columnGroup == null) {
            columnGroup = new OutlineGroup(cl, false);
        } else {
            ChangeLog colCL = columnGroup.getLog();
            if (colCL.getHost() == cl.getHost() && colCL == cl) {
                columnGroup.reset();
            } else {
                columnGroup = new OutlineGroup(cl, false);
            }
        }

        DragSelector corner = so.getDragSelector();
        // m and l are the level counts that size the corner, 15 per level plus 6.
        int m = rowGroup.getSize();
        int l = columnGroup.getSize();
        if (rowGroup.getGroupCount() > 0) {
            OutlineGroup item = rowGroup;
            int h = 15 * m + 6;
            // Rows get a top header and a bar at position 0. A bar at position 2 is added only
            // when canShowBottomHeader allows it; the string keys name each component's place in
            // the view's layout.
            GroupHeader top = new GroupHeader(so, item, true);
            item.addHeader(top);
            so.add("topGroupHead", top);
            GroupBar tvBar = new GroupBar(so, item, 0, true);
            item.addHeader(tvBar);
            corner.setAnchorX(h);
            so.add("tvGroup", tvBar);
            if (so != null && canShowBottomHeader(so)) {
                GroupBar bvBar = new GroupBar(so, item, 2, true);
                item.addHeader(bvBar);
                so.add("bvGroup", bvBar);
            }
        }
        if (columnGroup.getGroupCount() > 0) {
            OutlineGroup item = columnGroup;
            int h = l * 15 + 6;
            // Columns get a left header and a bar at position 0. A bar at position 1 is added only
            // when canShowRightHeader allows it.
            GroupHeader left = new GroupHeader(so, item, false);
            item.addHeader(left);
            so.add("leftGroupHead", left);
            GroupBar lvBar = new GroupBar(so, item, 0, false);
            item.addHeader(lvBar);
            corner.setAnchorY(h);
            so.add("lhGroup", lvBar);
            if (so != null && canShowRightHeader(so)) {
                GroupBar rhBar = new GroupBar(so, item, 1, false);
                item.addHeader(rhBar);
                so.add("rhGroup", rhBar);
            }
        }
        so.revalidate();
        // Action 252, disabled at the start, is enabled again only for a groupable log.
        if (isGroupable(cl)) {
            so.getAppSystem().getActionRouter().enableItem(252);
        }
    }

    /**
     * True only for column kinds 12, 3, 8 and 2 of the selected column in the active sheet.
     */
    public static boolean canShowRightHeader(SheetView so) {
        int ctype = so.getActiveSheet().getColumnKind(so.getSelectedColumn());
        switch (ctype) {
            case 12:
            case 3:
            case 8:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for column kinds 12, 3, 4 and 1 of the selected column.
     */
    public static boolean canShowBottomHeader(SheetView so) {
        int ctype = so.getActiveSheet().getColumnKind(so.getSelectedColumn());
        switch (ctype) {
            case 12:
            case 3:
            case 4:
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * hidden[0] belongs to row start, and the array must hold at least end - start + 1 flags. For
     * start 5 and end 7, rows 7, 6 and 5 get hidden[2], hidden[1] and hidden[0].
     */
    private static void hideRows(IWorkbook wb, Sheet sheet, int start,
                                 int end, boolean[] hidden) {
        // An empty span writes nothing and skips the refreshes.
        if (end < start) {
            return;
        }
        int k = end - start;
        for (int i = end; i >= start; --i) {
            sheet.setRowHidden(i, hidden[k--], 1);
        }
        sheet.markDirty(68719476736L);
        ((CellExtension) sheet.getCellExtension()).getUpdater().refresh();
        wb.refreshDisplay();
    }

    /**
     * Column counterpart of hideRows, with hidden[0] belonging to column start.
     */
    private static void hideColumns(IWorkbook wb, Sheet sheet, int start,
                                    int end, boolean[] hidden) {
        if (end < start) {
            return;
        }
        int k = end - start;
        for (int i = end; i >= start; --i) {
            sheet.setColumnHidden(i, hidden[k--], 1);
        }
        sheet.markDirty(68719476736L);
        ((CellExtension) sheet.getCellExtension()).getUpdater().refresh();
        wb.refreshDisplay();
    }

    /**
     * Finds the groups through mode 0 (the top row bar and left column bar) whatever the current
     * mode. It replaces any bottom or right bar with a new one on the same group.
     */
    public static void addHeaders(SheetView so) {
        GroupBar item;
        if (canShowBottomHeader(so)) {
            item = getGroupItem(so, 0, true);
            if (item != null) {
                if (so.getBottomRowBar() != null) {
                    so.remove(so.getBottomRowBar());
                }
                OutlineGroup group = item.getGroup();
                GroupBar bvBar = new GroupBar(so, group, 2, true);
                group.addHeader(bvBar);
                so.add("bvGroup", bvBar);
            }
        }
        if (canShowRightHeader(so)) {
            item = getGroupItem(so, 0, false);
            if (item != null) {
                if (so.getRightColumnBar() != null) {
                    so.remove(so.getRightColumnBar());
                }
                OutlineGroup group = item.getGroup();
                GroupBar rhBar = new GroupBar(so, group, 1, false);
                group.addHeader(rhBar);
                so.add("rhGroup", rhBar);
            }
        }
    }

    /**
     * Detaches the current mode's row bar from its group; does nothing when there is no bar.
     */
    public static void removeRowGroupItem(AppSystem system) {
        GroupBar item = getGroupItem(getSheetOutline(system), getSheetOutline(system).getGroupMode(), true);
        if (item == null) {
            return;
        }
        item.getGroup().removeBar(item);
    }

    public static void removeColumnGroupItem(AppSystem system) {
        GroupBar item = getGroupItem(getSheetOutline(system), getSheetOutline(system).getGroupMode(), false);
        if (item == null) {
            return;
        }
        item.getGroup().removeBar(item);
    }

    /**
     * Detaches both the row bar and the column bar of the current mode, each only when present.
     */
    public static void removeAllGroupItems(AppSystem system) {
        GroupBar item = getGroupItem(getSheetOutline(system), getSheetOutline(system).getGroupMode(), true);
        if (item != null) {
            item.getGroup().removeBar(item);
        }
        item = getGroupItem(getSheetOutline(system), getSheetOutline(system).getGroupMode(), false);
        if (item != null) {
            item.getGroup().removeBar(item);
        }
    }

    /**
     * Slot 2 of log attribute 217 holds an Integer flag; a missing value counts as 0, and any
     * nonzero value means rows are grouped.
     */
    public static boolean hasRowGroupFlag(ChangeLog cl) {
        if (cl == null) {
            return false;
        }
        Object value = cl.getAttribute(217, 2);
        int r = value == null ? 0 : ((Integer) value).intValue();
        return r != 0;
    }

    /**
     * Same reading for columns, from attribute 218.
     */
    public static boolean hasColumnGroupFlag(ChangeLog cl) {
        if (cl == null) {
            return false;
        }
        Object value = cl.getAttribute(218, 2);
        int r = value == null ? 0 : ((Integer) value).intValue();
        return r != 0;
    }

    /** Sets the row (217) and column (218) group flags of the sheet log, as hasRowGroupFlag/hasColumnGroupFlag read them. */
    public static void updateGroupFlags(ChangeLog cl, boolean rows, boolean cols) {
        if (cl == null) {
            return;
        }
        cl.setAttribute(217, 2, Integer.valueOf(rows ? 1 : 0));
        cl.setAttribute(218, 2, Integer.valueOf(cols ? 1 : 0));
    }

    /**
     * True when either the row or the column flag is set, and false for a null log.
     */
    public static boolean isGroupable(ChangeLog cl) {
        return hasRowGroupFlag(cl) || hasColumnGroupFlag(cl);
    }

    /**
     * Ungroups by the sheet's first selection range.
     */
    public static void ungroupSelection(Sheet sheet, boolean isRow) {
        ungroupRange(sheet.getWorkbook(), sheet, (CellRange) sheet.getSelectionRanges().get(0), isRow);
    }

    public static void ungroupRange(IWorkbook wb, Sheet sheet, CellRange cr, boolean isRow) {
        applyUngroup(wb, sheet, cr, isRow, true);
    }

    /**
     * Removes the range from the row or column outline. The sheet's log must hold the flag for
     * that orientation, or the call returns with nothing changed.
     */
    public static void applyUngroup(IWorkbook wb, Sheet sheet, CellRange cr, boolean isRow, boolean undoable) {
        GroupUndo undoA = null;
        // The corner is fetched before any check, so a view must exist even when the call returns
        // early.
        DragSelector corner = getSheetOutline(sheet.getHost().getSystem()).getDragSelector();
        if (!isGroupable(sheet.getChangeLog())) {
            return;
        }
        if (isRow) {
            OutlineGroup group = findRowGroup(sheet.getHost().getSystem());
            if (!hasRowGroupFlag(sheet.getChangeLog())) {
                return;
            }
            // As in groupRowsRange, the bar's group is used only when it belongs to this sheet's
            // log.
            if (group == null || group.getLog() != sheet.getChangeLog()) {
                group = new OutlineGroup(sheet.getChangeLog(), true);
            }
            if (undoable) {
                undoA = new GroupUndo(sheet, group);
            }
            group.applyState(sheet, cr);
            if (undoable) {
                undoA.record(sheet, group);
            }
            updateRowGroupHeights(group, corner);
        } else {
            OutlineGroup group = findColumnGroup(sheet.getHost().getSystem());
            if (!hasColumnGroupFlag(sheet.getChangeLog())) {
                return;
            }
            if (group == null || group.getLog() != sheet.getChangeLog()) {
                group = new OutlineGroup(sheet.getChangeLog(), false);
            }
            if (undoable) {
                undoA = new GroupUndo(sheet, group);
            }
            group.applyState(sheet, cr);
            if (undoable) {
                undoA.record(sheet, group);
            }
            updateColumnGroupWidths(group, corner);
        }
        if (undoable) {
            // Like doGroup, the cell edit step is keyed by the range's rows in either orientation.
            undoA.add(new UndoGroupEdit(sheet, cr.getStartRow(), cr.getEndRow()));
        }
        // SheetOps.shiftUpCells is the counterpart of the shiftDownCells call that doGroup makes.
        SheetOps.shiftUpCells(sheet, isRow, cr);
        wb.refreshDisplay();
        if (undoable) {
            EmbedHelper.embedInto(undoA, wb, "\u53d6\u6d88\u7ec4\u5408");
        }
        FormatUtil.notifyGroupStateChanged(wb.getContext().getSystem(), isRow);
    }

    public static void groupSelected(IWorkbook wb, Sheet sheet) {
        groupVector(wb, sheet, wb.getSelectedRanges());
    }

    public static void groupVector(IWorkbook wb, Sheet sheet, Vector ranges) {
        groupSelectionInternal(wb, sheet, ranges, true);
    }

    /**
     * Collapses the groups found in the single selected range, hiding their rows or columns, for
     * whichever orientations have flags set. The undo steps are bundled in one EditGroup.
     */
    public static void groupSelectionInternal(IWorkbook wb, Sheet sheet,
                                              Vector ranges, boolean undoable) {
        ChangeLog cl = sheet.getChangeLog();
        if (!isGroupable(cl)) {
            return;
        }
        // Anything other than exactly one range is ignored.
        if (ranges.size() != 1) {
            return;
        }
        SheetView sv = getSheetOutline(sheet.getHost().getSystem());
        // The range is cloned because the merge steps may move its rows or columns onto a summary
        // line.
        CellRange cr = (CellRange) ((CellRange) ranges.get(0)).clone();
        GroupUndo undoA = null;
        GroupUndo undoR = null;
        OutlineGroup rowGroup = new OutlineGroup(cl, true);
        OutlineGroup columnGroup = new OutlineGroup(cl, false);
        // Without a row flag only columns are collapsed, without a column flag only rows, and with
        // both flags both.
        if (!hasRowGroupFlag(cl)) {
            if (undoable) {
                undoR = new GroupUndo(sheet, columnGroup);
            }
            mergeColumnGroup(sv, wb, sheet, cr);
        } else if (!hasColumnGroupFlag(cl)) {
            if (undoable) {
                undoA = new GroupUndo(sheet, rowGroup);
            }
            mergeRowGroup(sv, wb, sheet, cr);
        } else {
            if (undoable) {
                undoA = new GroupUndo(sheet, rowGroup);
                undoR = new GroupUndo(sheet, columnGroup);
            }
            mergeBothGroups(sv, wb, sheet, cr);
        }
        // Each snapshot is recorded after the change and added to one committed group, so a single
        // undo reverts both orientations.
        if (undoable) {
            EditGroup ce = new EditGroup();
            if (undoA != null) {
                undoA.record(sheet, rowGroup);
                ce.add(undoA);
            }
            if (undoR != null) {
                undoR.record(sheet, columnGroup);
                ce.add(undoR);
            }
            ce.commit();
            EmbedHelper.embedInto(ce, wb, "\u6269\u5c55/\u6298\u53e0");
        }
        FormatUtil.notifyRangeChanged(wb.getContext().getSystem());
    }

    /**
     * Collapses every row group found in the range and hides its rows. A lone group also moves the
     * selection to its summary row.
     */
    private static void mergeRowGroup(SheetView sv, IWorkbook wb, Sheet sheet, CellRange cr) {
        GroupBar item = getGroupItem(sv, sv.getGroupMode(), true);
        OutlineGroup group;
        if (item != null) {
            group = item.getGroup();
        } else {
            group = new OutlineGroup(sheet.getChangeLog(), true);
        }
        int length = group.getLevels().length;
        // A range starting past the level array has no groups to collapse.
        if (cr.getStartRow() > length) {
            return;
        }
        Vector ranges = group.findRangesIn(cr);
        if (ranges.size() == 0) {
            return;
        }
        // The current suspension state is saved, updates are turned on, and the finally block puts
        // the saved state back.
        boolean undo = wb.isUpdatesSuspended();
        wb.setUpdatesSuspended(false);
        try {
            // The hidden flags start from the sheet's current state, so rows already hidden stay
            // hidden when the span is written back.
            boolean[] hideLevels = new boolean[length];
            for (int i = 0; i < length; i++) {
                hideLevels[i] = sheet.isRowHidden(i);
            }
            int couple = ranges.size();
            for (int j = 0; j < couple; j++) {
                GroupRange range = (GroupRange) ranges.get(j);
                range.setCollapsed(true);
                int subStart = range.getStart();
                int subEnd = range.getEnd();
                for (int k = subStart; k <= subEnd; k++) {
                    hideLevels[k] = true;
                }
            }
            // Only the span from the first to the last hidden row is written. With rows 3 to 5
            // already hidden and a group of rows 8 to 10 found, rows 3 to 10 are written.
            int start = 0;
            int end = 0;
            for (int i = 0; i < length; i++) {
                if (hideLevels[i]) {
                    start = i;
                    break;
                }
            }
            for (int i = length - 1; i >= 0; i--) {
                if (hideLevels[i]) {
                    end = i;
                    break;
                }
            }
            int len = end - start + 1;
            boolean[] states = new boolean[len];
            System.arraycopy(hideLevels, start, states, 0, len);
            hideRows(wb, sheet, start, end, states);
            if (item != null) {
                group.detachBar(item);
            }
            // With summary below, a group of rows 8 to 10 and a selection of row 9 moves the
            // selection to row 11. A selection already holding row 11 stays as it is.
            if (couple == 1) {
                GroupRange range = (GroupRange) ranges.get(0);
                int subStart = range.getStart();
                int subEnd = range.getEnd();
                int rowStart = cr.getStartRow();
                int rowEnd = cr.getEndRow();
                // move the selection onto the summary row when it is outside the collapsed rows
                if (group.isSummaryBelow()) {
                    if (subEnd + 1 >= rowStart && subEnd + 1 <= rowEnd) {
                        return;
                    }
                    cr.setEndRow(subEnd + 1);
                    cr.setStartRow(subEnd + 1);
                    return;
                }
                // With summary above, the selection moves to the row just before the group unless
                // it already holds that row.
                if (subStart - 1 >= rowStart && subStart - 1 <= rowEnd) {
                    return;
                }
                cr.setEndRow(subStart - 1);
                cr.setStartRow(subStart - 1);
            }
        } finally {
            // In the finally block the view takes the range even after an early return, whether or
            // not it was moved.
            sv.updateRange(cr);
            wb.setUpdatesSuspended(undo);
        }
    }

    /**
     * Column counterpart of mergeRowGroup, using summary-right placement. The view's range is
     * updated only when the selection was moved and a view exists.
     */
    private static void mergeColumnGroup(SheetView sv, IWorkbook wb, Sheet sheet, CellRange cr) {
        GroupBar item = getGroupItem(sv, sv.getGroupMode(), false);
        OutlineGroup group;
        if (item != null) {
            group = item.getGroup();
        } else {
            group = new OutlineGroup(sheet.getChangeLog(), false);
        }
        int length = group.getLevels().length;
        if (cr.getStartCol() > length) {
            return;
        }
        Vector ranges = group.findRangesIn(cr);
        if (ranges.size() == 0) {
            return;
        }
        boolean undo = wb.isUpdatesSuspended();
        wb.setUpdatesSuspended(false);
        try {
            boolean[] hideLevels = new boolean[length];
            for (int i = 0; i < length; i++) {
                hideLevels[i] = sheet.isColumnHidden(i);
            }
            int couple = ranges.size();
            for (int j = 0; j < couple; j++) {
                GroupRange range = (GroupRange) ranges.get(j);
                range.setCollapsed(true);
                int subStart = range.getStart();
                int subEnd = range.getEnd();
                for (int k = subStart; k <= subEnd; k++) {
                    hideLevels[k] = true;
                }
            }
            int start = 0;
            int end = 0;
            for (int i = 0; i < length; i++) {
                if (hideLevels[i]) {
                    start = i;
                    break;
                }
            }
            for (int i = length - 1; i >= 0; i--) {
                if (hideLevels[i]) {
                    end = i;
                    break;
                }
            }
            int len = end - start + 1;
            boolean[] states = new boolean[len];
            System.arraycopy(hideLevels, start, states, 0, len);
            hideColumns(wb, sheet, start, end, states);
            if (item != null) {
                group.detachBar(item);
            }
            boolean changed = false;
            if (couple == 1) {
                GroupRange range = (GroupRange) ranges.get(0);
                int subStart = range.getStart();
                int subEnd = range.getEnd();
                int colStart = cr.getStartCol();
                int colEnd = cr.getEndCol();
                if (group.isSummaryRight()) {
                    if (subEnd + 1 < colStart || subEnd + 1 > colEnd) {
                        cr.setEndCol(subEnd + 1);
                        cr.setStartCol(subEnd + 1);
                        changed = true;
                    }
                } else if (subStart - 1 < colStart || subStart - 1 > colEnd) {
                    cr.setEndCol(subStart - 1);
                    cr.setStartCol(subStart - 1);
                    changed = true;
                }
            }
            if (changed && getSheetOutline(sheet.getHost().getSystem()) != null) {
                getSheetOutline(sheet.getHost().getSystem()).updateRange(cr);
            }
        } finally {
            wb.setUpdatesSuspended(undo);
        }
    }

    private static void mergeBothGroups(SheetView sv, IWorkbook wb, Sheet sheet, CellRange cr) {
        mergeRowGroup(sv, wb, sheet, cr);
        mergeColumnGroup(sv, wb, sheet, cr);
    }

    public static void expandOrCollapseSelection(IWorkbook wb, Sheet sheet) {
        expandSelection(wb, sheet, wb.getSelectedRanges());
    }

    public static void expandSelection(IWorkbook wb, Sheet sheet, Vector ranges) {
        expandRange(wb, sheet, ranges, true);
    }

    /**
     * Opens hidden groups in the single range, rows and/or columns by flag and span. rf and cf are
     * true when the row or column flag is missing.
     */
    public static void expandRange(IWorkbook wb, Sheet sheet, Vector ranges, boolean undoable) {
        ChangeLog cl = sheet.getChangeLog();
        boolean rf = !hasRowGroupFlag(cl);
        boolean cf = !hasColumnGroupFlag(cl);
        if (rf && cf) {
            return;
        }
        if (ranges.size() != 1) {
            return;
        }
        CellRange cr = (CellRange) ranges.get(0);
        // Returns when the range has a full row span and rows have no flag, or a full column span
        // and columns have no flag.
        if (cr.isRowSpanFull() && rf || cr.isColSpanFull() && cf) {
            return;
        }
        SheetView sv = getSheetOutline(sheet.getHost().getSystem());
        if (sv == null) {
            return;
        }
        GroupUndo undoA = null;
        GroupUndo undoR = null;
        OutlineGroup rowGroup = new OutlineGroup(cl, true);
        OutlineGroup columnGroup = new OutlineGroup(cl, false);
        // Rows are opened when a row flag exists and the range is not a full column span; columns
        // join when their flag exists and the range is not a full row span. Every other case opens
        // columns only.
        if (!rf && !cr.isColSpanFull()) {
            if (!cf && !cr.isRowSpanFull()) {
                if (undoable) {
                    undoA = new GroupUndo(sheet, rowGroup);
                    undoR = new GroupUndo(sheet, columnGroup);
                }
                expandBoth(sv, sheet, cr);
            } else {
                if (undoable) {
                    undoA = new GroupUndo(sheet, rowGroup);
                }
                expandRowsAt(sheet, cr);
            }
        } else {
            if (undoable) {
                undoR = new GroupUndo(sheet, columnGroup);
            }
            expandColumnsAt(sv, sheet, cr);
        }
        // The snapshots are recorded only after the change and bundled into one committed step, as
        // in groupSelectionInternal.
        if (undoable) {
            EditGroup ce = new EditGroup();
            if (undoA != null) {
                undoA.record(sheet, rowGroup);
                ce.add(undoA);
            }
            if (undoR != null) {
                undoR.record(sheet, columnGroup);
                ce.add(undoR);
            }
            ce.commit();
            EmbedHelper.embedInto(ce, wb, "\u6269\u5c55/\u6298\u53e0");
        }
        FormatUtil.notifyRangeExpanded(wb.getContext().getSystem());
    }

    /**
     * Opens each hidden row group in the range through setRowGroupState, which shows its rows
     * apart from nested collapsed groups and embeds its own undo step for each range.
     */
    private static void expandRowsAt(Sheet sheet, CellRange cr) {
        SheetView sv = getSheetOutline(sheet.getHost().getSystem());
        GroupBar item = getGroupItem(sv, sv.getGroupMode(), true);
        OutlineGroup group;
        if (item != null) {
            group = item.getGroup();
        } else {
            group = new OutlineGroup(sheet.getChangeLog(), true);
        }
        int length = group.getLevels().length;
        if (cr.getStartRow() > length) {
            return;
        }
        // Only groups that findHiddenRangesIn returns are touched; none found leaves the sheet
        // unchanged.
        Vector ranges = group.findHiddenRangesIn(cr);
        int size = ranges.size();
        if (size == 0) {
            return;
        }
        IWorkbook wb = sheet.getWorkbook();
        boolean undo = wb.isUpdatesSuspended();
        wb.setUpdatesSuspended(false);
        try {
            for (int i = 0; i < size; i++) {
                GroupRange range = (GroupRange) ranges.get(i);
                range.setCollapsed(false);
                setRowGroupState(sheet, range, false, false);
            }
            // The bar is reattached once after all ranges, because setRowGroupState was called
            // without refresh.
            if (item != null) {
                group.reattachBar(item);
            }
        } finally {
            wb.setUpdatesSuspended(undo);
        }
    }

    /**
     * Column counterpart of expandRowsAt, through setColumnGroupState.
     */
    private static void expandColumnsAt(SheetView sv, Sheet sheet, CellRange cr) {
        GroupBar item = getGroupItem(sv, sv.getGroupMode(), false);
        OutlineGroup group;
        if (item != null) {
            group = item.getGroup();
        } else {
            group = new OutlineGroup(sheet.getChangeLog(), false);
        }
        int length = group.getLevels().length;
        if (cr.getStartCol() > length) {
            return;
        }
        Vector ranges = group.findHiddenRangesIn(cr);
        int size = ranges.size();
        if (size == 0) {
            return;
        }
        IWorkbook wb = sheet.getWorkbook();
        boolean undo = wb.isUpdatesSuspended();
        wb.setUpdatesSuspended(false);
        try {
            for (int i = 0; i < size; i++) {
                GroupRange range = (GroupRange) ranges.get(i);
                range.setCollapsed(false);
                setColumnGroupState(sv, sheet, range, false, false);
            }
            if (item != null) {
                group.reattachBar(item);
            }
        } finally {
            wb.setUpdatesSuspended(undo);
        }
    }

    private static void expandBoth(SheetView sv, Sheet sheet, CellRange cr) {
        expandRowsAt(sheet, cr);
        expandColumnsAt(sv, sheet, cr);
    }

    /**
     * Restores an outline from a GroupUndo. The stored hidden flags are written from index 0
     * through the whole array, the mode decides rows or columns, and the saved entries go to a
     * fresh group on the sheet's log.
     */
    public static void setRowLevelsFromUndo(IWorkbook wb, Sheet sheet, GroupUndo undoA) {
        boolean undo = wb.isUpdatesSuspended();
        wb.setUpdatesSuspended(false);
        try {
            ChangeLog cl = sheet.getChangeLog();
            wb.refreshDisplay();
            boolean[] hiddens = undoA.getRowFlags();
            OutlineGroup group;
            Vector levels;
            if (undoA.isRowMode()) {
                if (hiddens != null) {
                    hideRows(wb, sheet, 0, hiddens.length - 1, hiddens);
                }
                group = new OutlineGroup(cl, true);
                levels = undoA.getRowRanges();
            } else {
                if (hiddens != null) {
                    hideColumns(wb, sheet, 0, hiddens.length - 1, hiddens);
                }
                group = new OutlineGroup(cl, false);
                levels = undoA.getRowRanges();
            }
            applyLevelVector(sheet, group, levels);
        } finally {
            wb.setUpdatesSuspended(undo);
        }
    }

    /**
     * Counterpart of setRowLevelsFromUndo that reads the snapshot's column flags and column
     * entries; the mode still decides whether they are written as rows or columns.
     */
    public static void setColumnLevelsFromUndo(IWorkbook wb, Sheet sheet, GroupUndo undoA) {
        boolean undo = wb.isUpdatesSuspended();
        wb.setUpdatesSuspended(false);
        try {
            ChangeLog cl = sheet.getChangeLog();
            wb.refreshDisplay();
            boolean[] hiddens = undoA.getColumnFlags();
            OutlineGroup group;
            Vector levels;
            if (undoA.isRowMode()) {
                if (hiddens != null) {
                    hideRows(wb, sheet, 0, hiddens.length - 1, hiddens);
                }
                group = new OutlineGroup(cl, true);
                levels = undoA.getColumnRanges();
            } else {
                if (hiddens != null) {
                    hideColumns(wb, sheet, 0, hiddens.length - 1, hiddens);
                }
                group = new OutlineGroup(cl, false);
                levels = undoA.getColumnRanges();
            }
            applyLevelVector(sheet, group, levels);
        } finally {
            wb.setUpdatesSuspended(undo);
        }
    }

    /**
     * Writes the saved entries into the group from slot 2 on. Entries 0 to 4 go to slots 2 to 6,
     * and int arrays among them are cloned so the group and the snapshot do not share one array.
     * Later entries are cloned GroupRanges in slots 7 and up.
     */
    private static void applyLevelVector(Sheet sheet, OutlineGroup group, Vector levels) {
        if (levels == null || levels.size() == 0) {
            return;
        }
        int tmp = levels.size();
        // the first five slots hold raw values, the rest are group ranges
        int s = (tmp < 5) ? tmp : 5;
        for (int i = 0; i < s; i++) {
            Object value = levels.get(i);
            if (value instanceof int[]) {
                value = ((int[]) value).clone();
            }
            group.setSlot(i + 2, value);
        }
        for (int i = s; i < tmp; i++) {
            group.setSlot(i + 2, ((GroupRange) levels.get(i)).clone());
        }
        sheet.markDirty(68719476736L);
        // Groupability is read after the slots are written, and it decides whether action 252 is
        // enabled and whether the shared state is dropped.
        boolean groupableFlag = isGroupable(sheet.getChangeLog());
        AppSystem system = sheet.getHost().getSystem();
        ChartUpdater.update(system, null);
        getSheetOutline(system).getEditor().refreshEditor(false, true);
        getSheetOutline(system).markRefresh(true);
        if (groupableFlag) {
            sheet.getHost().getSystem().getActionRouter().enableItem(252);
        } else {
            sheet.getHost().getSystem().getActionRouter().disableItem(252);
        }
        if (!groupableFlag) {
            clearGroupState();
        }
    }

    /**
     * Forgets the shared outline state (groups, levels and cached merges) when no sheet is
     * grouped any more.
     */
    private static void clearGroupState() {
        rowGroup = null;
        columnGroup = null;
        rowLevels = null;
        columnLevels = null;
        mergeCache = null;
    }

    // Outline levels set one row/column at a time by the book (Sheet.setCellSize/selectRange), then
    // handed to a sheet (Sheet.applyEdit) and dropped (Sheet.flushPending2). STAND-IN: the levels
    // are kept here and given back; the outline bars read their groups (OutlineGroup) as before.
    private static Sheet levelSheet;
    /**
     * Holds the flag of the last applyLevels call; resetLevels sets it to false.
     */
    private static boolean levelsApplied;

    /**
     * Stores a level at an index and returns the array to keep, which may be a new one; a negative
     * index changes nothing. Length 3 with index 5 grows to length 6, keeping the old entries and
     * leaving slots 3 and 4 at 0.
     */
    private static int[] putLevel(int[] levels, int index, int level) {
        if (index < 0) {
            return levels;
        }
        if (levels == null) {
            levels = new int[index + 1];
        } else if (index >= levels.length) {
            int[] grown = new int[index + 1];
            System.arraycopy(levels, 0, grown, 0, levels.length);
            levels = grown;
        }
        levels[index] = level;
        return levels;
    }

    /**
     * The field takes the returned array, since putLevel may replace it when growing.
     */
    public static void setColumnLevel(int column, int level) {
        columnLevels = putLevel(columnLevels, column, level);
    }

    public static void setRowLevel(int row, int level) {
        rowLevels = putLevel(rowLevels, row, level);
    }

    /** The kept level of the row (0 when none was set). */
    public static int getRowLevel(int row) {
        return rowLevels != null && row >= 0 && row < rowLevels.length ? rowLevels[row] : 0;
    }

    /** The kept level of the column (0 when none was set). */
    public static int getColumnLevel(int column) {
        return columnLevels != null && column >= 0 && column < columnLevels.length ? columnLevels[column] : 0;
    }

    /** The kept levels belong to the sheet of the book from now on; the sheet is shown anew. */
    public static void applyLevels(IWorkbook book, Sheet sheet, boolean applied) {
        // A null sheet clears the owner without marking any sheet changed.
        levelSheet = sheet;
        levelsApplied = applied;
        if (sheet != null) {
            sheet.markChanged(0x2L);
        }
    }

    /** The sheet the kept levels were last handed to, or null. */
    public static Sheet getLevelSheet() {
        return levelSheet;
    }

    /** The flag applyLevels was last called with (false after resetLevels). */
    public static boolean areLevelsApplied() {
        return levelsApplied;
    }

    /**
     * Drops the kept levels and their owner but leaves the shared groups; clearGroupState is the
     * method that drops those.
     */
    public static void resetLevels() {
        rowLevels = null;
        columnLevels = null;
        levelSheet = null;
        levelsApplied = false;
    }

    public static FormulaValueHolder unusedPlaceholderGuard() {
        return null;
    }

    /** Groups the selected rows of the sheet (PivotMenuActions group command): rows of each selected range. */
    public static void applyGroupCommand(app.editor.IWorkbook book, emo.ss1.Sheet sheet) {
        // Stores the book's selected ranges under the book attribute "groupRequest"; without a
        // book nothing happens.
        if (book != null) book.setAttribute("groupRequest", book.getSelectedRanges());
    }

    // The outline steps of the subtotal command (app.subtotal.SubtotalAction)

    /** The row outline of the sheet is shown again after its summary position changed. */
    public static void updateGroupState(SheetView so, Sheet sheet, boolean below) {
        rebuildRowGroups(so, sheet);
    }

    /** Groups the rows of each {first, last} entry (no undo) and shows the outline again. */
    public static void refreshGroupLevels(SheetView so, Sheet sheet, Vector groups) {
        // Skips entries whose last row comes before their first. The loop stops when there is no
        // book or no vector.
        IWorkbook wb = sheet.getWorkbook();
        for (int i = 0; wb != null && groups != null && i < groups.size(); i++) {
            int[] entry = (int[]) groups.get(i);
            if (entry[1] < entry[0]) {
                continue;
            }
            Vector ranges = new Vector();
            // Each entry becomes a range over every column of its rows and is grouped as rows
            // without an undo step.
            ranges.add(new CellRange(entry[0], 0, entry[1], emo.doors.DocumentUnits.MAX_COLUMNS - 1));
            doGroup(wb, sheet, ranges, true, false);
        }
        // The headers are rebuilt once after all entries, not once per entry.
        rebuildRowGroups(so, sheet);
    }

    /** Takes one row outline level off the range (no undo), before the subtotals are laid again. */
    public static void applyGroupRange(SheetView so, Sheet sheet, CellRange cr) {
        // Ungroups the range's rows without an undo step; nothing happens without a book or a
        // range.
        if (sheet.getWorkbook() != null && cr != null) {
            applyUngroup(sheet.getWorkbook(), sheet, cr, true, false);
        }
    }
}
