/*
 * Locates pivot tables placed on a sheet and turns a cell inside one into a packed long hit code.
 * Those codes drive renaming, hiding, grouping, removing and reordering of fields and items, the
 * drag-and-drop target logic, and the checks and undoable edits around inserting, deleting, moving
 * or copying cells near tables. Sheet coordinates become table-relative by subtracting the origin
 * from getDocument(); rows above the origin are negative and belong to the page area. Most model
 * edits work on a copy of the table's ControlBlock that layoutOn applies, while structural changes
 * return CompoundEdit records. dropTarget and axisDropTarget leave a marker rectangle in static
 * fields that showDropMarker reads when its top is negative, so a drop computation must come
 * before that draw. Pivot caches are held both in the workbook's cache vector and in the id array
 * under workbook entry (0, 11, 6), and the cache methods at the end keep the two in step.
 */
package app.formula.eval;

import app.calc.Recalc;
import app.dataimport.ui.QueryDefinition;
import app.editor.CellObject;
import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.formula.shared.SharedFormula;
import app.sheet.model.ControlBlock;
import app.sheet.model.DataTable;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.sheet.model.FilterSet;
import app.sheet.model.Series;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.solid.image.IntList;
import app.solid.image.RangeArea;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.event.DoorEvent;
import emo.doors.value.ErrorValue;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.sheet.Cell2;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.cellops.SheetOps;
import emo.ss.dialog.pivot.GroupDialog;
import emo.ss.dialog.pivot.PivotDialog;
import emo.ss.dialog.pivot.PivotItemsDialog;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Hit testing and editing helpers for pivot tables placed on sheets.
 * A hit code packs the area type (bits 34-36), the part type (bits 25-29),
 * the index (bits 16-24), the sub index (bits 0-15) and an extra value (bits 30-33).
 */
public class DoorHitUtil {
    /**
     * Shift and mask pairs for the five fields of a hit code. getAreaType, getPartType, getIndex,
     * getSubIndex and getExtra spell the same values as literals, so editing a constant here does
     * not change how codes are decoded.
     */
    public static final int TYPE_SHIFT = 34;
    public static final int TYPE_MASK = 7;

    public static final int EXTRA_SHIFT = 30;
    public static final int EXTRA_MASK = 15;

    public static final int PART_SHIFT = 25;
    public static final int PART_MASK = 31;

    public static final int INDEX_SHIFT = 16;
    public static final int INDEX_MASK = 511;

    public static final int SUB_MASK = 65535;
    public static final int SUB_SHIFT = 0;

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;

    /**
     * View that showDropMarker last drew a marker on. showDropMarker with a null view, or
     * updateDragStatus with null text, makes the b0 call on it and sets this back to null.
     */
    private static SheetView cachedSheet;
    /**
     * Status text last shown by updateDragStatus. It is compared by reference, so an equal string
     * in a different object still counts as a change and rewrites the status bar.
     */
    private static String lastCursorText;
    /**
     * Marker rectangle left by dropTarget and axisDropTarget for showDropMarker, in absolute sheet
     * coordinates. rangeTop and rangeBottom receive column numbers and rangeLeft and rangeRight
     * receive row numbers. rangeRight or rangeBottom is set to -1 when the result carries bit 0x20
     * and the axis already has fields.
     */
    private static int rangeTop;
    private static int rangeLeft;
    private static int rangeBottom;
    private static int rangeRight;
    /**
     * Shared hot spot that createCursor moves to (3, 1) or (16, 16) before each cursor is built.
     */
    private static Point hotSpot = new Point(16, 16);

    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;

    public static final int SCOPE_0 = 0;
    public static final int SCOPE_1 = 1;

    /**
     * Handler created by installQueryHandler for the first view passed to it and kept until
     * disposeQueryHandler drops it.
     */
    private static PivotDropMarkerHandler queryHandler;

    /**
     * Tests a sheet cell against one table. Below the origin, the box from the origin to the data
     * area's bottom-right corner counts as the table. Above the origin (negative relative rows),
     * only page-field cells count. Example: origin (10, 2) and data area ending at (20, 5): sheet
     * cell (12, 4) becomes (2, 2), which lies in the box, so the result is true. A null table
     * gives false.
     */
    public static boolean containsCell(EditorContext table, int row, int col) {
        if (table == null) {
            return false;
        } else {
            CellRange origin = table.getDocument();
            int relRow = row - origin.getStartRow();
            int relCol = col - origin.getStartCol();
            CellRange pageArea = table.getCurrent();
            // The page area starts at a negative relative row, so rows above its first row are
            // outside the table whatever the column.
            if (pageArea.getStartRow() > relRow) {
                return false;
            } else if (relCol < 0) {
                return false;
            } else {
                CellRange dataArea = table.getDefault();
                // Only the data area's end row and end column are used, because the row, column
                // and data areas all lie between the origin and that corner.
                if (relRow >= 0 && relRow <= dataArea.getEndRow() && relCol <= dataArea.getEndCol()) {
                    return true;
                } else {
                    // Inside the page area's rectangle, only the cells that page fields occupy
                    // count. Each field takes its label column and the next column.
                    if (relRow < 0 && pageArea.containsCell(relRow, relCol)) {
                        int[][] pageFields = table.getMatrix();
                        if (pageFields == null) {
                            return false;
                        }

                        // Each matrix entry holds a field id at [0], a relative row at [1] and the
                        // label column at [2]. getPageFieldAt and hitPageArea read the same
                        // layout.
                        for (int k = pageFields.length; k-- > 0; ) {
                            if (pageFields[k][1] == relRow && (pageFields[k][2] == relCol || pageFields[k][2] + 1 == relCol)) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
            }
        }
    }

    /**
     * Builds the table's bounding box in sheet coordinates. The page area joins only when the
     * table has primary (page) items; otherwise the union starts from the single cell (0, 0). It
     * is then joined with the row area (getPage) and the column area (getRoot) and shifted by the
     * origin. Example: page rows -3..-2 cols 0..1, row area rows 2..9 col 0, column area rows 0..1
     * cols 1..4 and origin (5, 3) give rows -3..9 cols 0..4, shifted to rows 2..14 cols 3..7.
     */
    public static CellRange getTableBounds(EditorContext table) {
        CellRange bounds = null;
        if (((BorderPainter) table).getPrimaryItems().size() > 0) {
            bounds = table.getCurrent();
        }

        if (bounds == null) {
            bounds = new CellRange(0, 0, 0, 0);
        }

        CellRange union = bounds.union(table.getPage()).union(table.getRoot());
        CellRange origin = table.getDocument();
        int originRow = origin.getStartRow();
        int originCol = origin.getStartCol();
        CellRange result = new CellRange(union);
        result.set(result.getStartRow() + originRow, result.getStartCol() + originCol, result.getEndRow() + originRow, result.getEndCol() + originCol);
        return result;
    }

    /**
     * Returns the first table, in the order getEditors lists them, whose cells include (row, col),
     * or null when the sheet has none or none matches.
     */
    public static EditorContext findTableAt(Sheet sheet, int row, int col) {
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        if (tables != null && tables.length != 0) {
            for (int k = 0; k < tables.length; ++k) {
                if (containsCell(tables[k], row, col)) {
                    return tables[k];
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Hit-tests the active cell, asks the table for the item ids covered by the selection, and
     * passes them with the field index from the code to updateSharedModel. The cache is reloaded
     * only when that call reports a change. The selection snapshot goes to the undo manager in
     * both cases. A null id list returns before anything changes.
     */
    public static void ungroupItems(EditorContext table, Sheet sheet) {
        int row = sheet.getActiveRow();
        int col = sheet.getActiveColumn();
        CellRange origin = table.getDocument();
        long code = hitTest(table, row - origin.getStartRow(), col - origin.getStartCol());
        int[] selected = table.resolveIds(code, sheet.getSelectedRanges());
        if (selected == null) {
            return;
        }

        // Gathers every table in the workbook built on the same cache. A single table that is not
        // ready blocks the change, because the shared model would be altered under it.
        Vector sharing = FilterSet.collectViews(sheet.getWorkbook(), ((BorderPainter) table).getModel().getModel());

        for (int k = sharing.size(); k-- > 0; ) {
            if (!((EditorContext) sharing.get(k)).isReady()) {
                return;
            }
        }

        int index = getIndex(code);
        if (((BorderPainter) table).getModel().updateSharedModel(sheet, index, selected)) {
            ((BorderPainter) table).getModel().getModel().reload(sheet.getWorkbook());
        }

        EmbedHelper.resolveUndoManager(sheet.getDocument().getSystem()).record(sheet.getWorkbook().getSelectionSnapshot());
    }

    /**
     * Groups items of a row or column field at the active cell. Only area types 2 and 3 are
     * handled, and only parts 1, 3 and 5, which are the field header and item cells that
     * setItemsState and removeAt also treat as field or item hits. Manual grouping joins the
     * selected items directly. Otherwise a GroupDialog opens to set up numeric or date ranges.
     */
    public static void groupItems(Sheet sheet, boolean flag) {
        int row = sheet.getActiveRow();
        int col = sheet.getActiveColumn();
        BorderPainter table = (BorderPainter) findTableAt(sheet, row, col);
        if (table == null) {
            return;
        }

        CellRange origin = table.getDocument();
        long code = hitTest(table, row - origin.getStartRow(), col - origin.getStartCol());
        int area = getAreaType(code);
        if (area != 2 && area != 3) {
            return;
        }

        int part = getPartType(code);
        if (part != 1 && part != 3 && part != 5) {
            MessageDialog.showErrorCode("w11103");
            return;
        }

        Vector sharing = FilterSet.collectViews(sheet.getWorkbook(), table.getModel().getModel());

        for (int k = sharing.size(); k-- > 0; ) {
            if (!((EditorContext) sharing.get(k)).isReady()) {
                return;
            }
        }

        int[] selected = table.resolveIds(code, sheet.getSelectedRanges());
        int index = getIndex(code);
        ControlBlock block = table.getModel();
        FilterColumn column = block.findItemById(index);
        // Manual grouping runs when the field has no stored ranges and either the selection
        // resolves to other than exactly one id or column.C() is false. A single selected item in
        // a field that passes C() falls through to the range dialog.
        if ((selected != null && selected.length != 1 || !column.C()) && block.getModel().A(index) == null) {
            if (selected == null) {
                MessageDialog.showErrorCode("w11103");
                return;
            }

            // Sorting brings equal ids together so that the loop below can drop repeats by
            // comparing neighbours. Example: [5, 3, 3] sorts to [3, 3, 5]; at k = 0 the pair
            // matches, the tail shifts left and length falls to 2; the next pass compares 3 and 5
            // and stops, leaving two distinct ids.
            Arrays.sort(selected);
            int length = selected.length;
            int k = 0;

            // drop duplicate ids from the sorted selection
            while (k < length - 1) {
                if (selected[k] == selected[k + 1]) {
                    System.arraycopy(selected, k + 1, selected, k, length - k - 1);
                    --length;
                    continue;
                }
                ++k;
            }

            // When repeats were dropped, the array is cut to the shorter length so that later code
            // sees only the distinct ids.
            if (length != selected.length) {
                int[] unique = new int[length];
                System.arraycopy(selected, 0, unique, 0, length);
                selected = unique;
            }

            // A group needs at least two distinct items; one selected item repeated is refused
            // with the same message as an empty selection.
            if (selected.length < 2) {
                MessageDialog.showErrorCode("w11103");
                return;
            }

            // The grouped ids are written to the model, the cache is reloaded so the new group
            // item exists, and then the table is laid out again with its current model (null
            // arguments) before the undo snapshot is taken.
            block.setItemValue(sheet.getWorkbook(), index, selected, flag);
            block.getModel().reload(sheet.getWorkbook());
            table.layoutOn(null, null);
            EmbedHelper.resolveUndoManager(sheet.getDocument().getSystem()).record(sheet.getWorkbook().getSelectionSnapshot());
            return;
        }

        int dataType = column.getDataType();
        // Stored grouping ranges of the column's source field. A four-value array marks date
        // grouping; with no ranges, date grouping is chosen from the field's data type, and merged
        // fields are refused.
        double[] ranges = block.getModel().A(column.getFieldIndex());
        boolean dateGrouping;
        if (ranges == null) {
            if (block.getModel().isMerged(index)) {
                MessageDialog.showErrorCode("w11103");
                return;
            }

            // Type 11 defers to the cell format's type; the resolved types 4 and 5 open the dialog
            // in date mode.
            if (dataType == 11) {
                dataType = column.getFormatType();
            }

            dateGrouping = dataType == 4 || dataType == 5;
        } else {
            dateGrouping = ranges.length == 4;
        }

        new GroupDialog(sheet.getDocument().getSystem().getMainFrame(), sheet, table, column, dateGrouping).show();
    }

    /**
     * Sets the checked state of items at (row, col) to flag. A field header (part 1) changes every
     * item of the field; item parts 3, 5 and 13 change only the items selected on the sheet,
     * matched by key. Each path works on a copy of the model and applies it with layoutOn.
     * handleLastField may take over for the innermost field of an axis and end the call.
     */
    public static void setItemsState(Sheet sheet, int row, int col, boolean flag) {
        long code = hitTestSheet(sheet, row, col);
        // Zero means the cell is in no table or hit nothing, so there is nothing to change.
        if (code == 0L) {
            return;
        }

        BorderPainter table = (BorderPainter) findTableAt(sheet, row, col);
        int area = getAreaType(code);
        int target = -1;
        getIndex(code);
        if (area != 2 && area != 3) {
            if (area == 4 && !flag) {
                table.isInside(row - table.getDocument().getStartRow(), col - table.getDocument().getStartCol());
            }
        } else {
            int index = getIndex(code);
            int part = getPartType(code);
            ControlBlock block = table.getModel().copy();
            switch (part) {
                case 1: {
                    FilterColumn column = block.findItemById(index);
                    if (handleLastField(area, part, block, table, column, row, col, flag)) {
                        return;
                    }

                    // The items are the copy's own, so changing them does not touch the live model
                    // until layoutOn installs the copy.
                    FilterItem[] items = column.getItems();

                    for (int k = 0; k < items.length; ++k) {
                        items[k].setChecked(flag);
                    }

                    table.layoutOn(block, null);
                    break;
                }
                case 3:
                case 5:
                case 13: {
                    // The ids come from the sheet's selected ranges interpreted through this hit
                    // code; with no usable selection the user is told and nothing changes.
                    int[] selected = table.resolveIds(code, sheet.getSelectedRanges());
                    if (selected == null) {
                        MessageDialog.showErrorCode("w10936");
                        return;
                    }

                    ControlBlock copy = table.getModel().copy();
                    FilterColumn column = copy.findItemById(index);
                    FilterItem[] items = column.getItems();
                    if (handleLastField(area, part, copy, table, column, row, col, flag)) {
                        return;
                    }

                    int k = items.length;

                    // For each item, the inner loop looks for its key among the selected ids.
                    // Selected ids that match no item are ignored.
                    while (k-- > 0) {
                        int s = selected.length;

                        while (s-- > 0) {
                            if (items[k].getKey() == selected[s]) {
                                items[k].setChecked(flag);
                                break;
                            }
                        }
                    }

                    table.layoutOn(copy, null);
                    break;
                }
                case 9:
                case 10:
                    table.isInside(row - table.getDocument().getStartRow(), col - table.getDocument().getStartCol());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only when the column is the last field of its axis, or the second to last with a Series
     * after it. Example: row fields [A, B, Series] and column B give position 1 = size - 2 with a
     * Series last, so it qualifies. A true result tells the caller the request was handled here
     * (by a dialog or by doing nothing), so it must not change the items itself.
     */
    private static boolean handleLastField(int area, int part, ControlBlock block, EditorContext table, FilterColumn column, int row, int col, boolean flag) {
        Vector fields;
        if (area == 2) {
            fields = block.getSecondaryItems();
        } else {
            fields = block.getTertiaryItems();
        }

        int position = fields.indexOf(column);
        if (position == fields.size() - 1 || position == fields.size() - 2 && fields.get(fields.size() - 1) instanceof Series) {
            CellRange origin = table.getDocument();
            int relRow = row - origin.getStartRow();
            int relCol = col - origin.getStartCol();
            // On the field header, checking all items is left to the caller. Unchecking opens a
            // PivotItemsDialog offering the fields that are not on this axis, unless there are
            // none.
            if (part == 1) {
                if (flag) {
                    return false;
                }

                FilterColumn[] all = block.getItemArray();
                FilterColumn[] candidates = new FilterColumn[all.length];
                int count = 0;
                Vector current = area == 2 ? block.getSecondaryItems() : block.getTertiaryItems();

                // Candidates are collected into a full-length array and then cut to count, because
                // the number of fields off the axis is known only after the scan.
                for (int k = 0; k < all.length; ++k) {
                    if (!current.contains(all[k])) {
                        candidates[count++] = all[k];
                    }
                }

                if (count == 0) {
                    return false;
                }

                FilterColumn[] available = new FilterColumn[count];
                System.arraycopy(candidates, 0, available, 0, count);
                new PivotItemsDialog(table.getSelection().getDocument().getSystem().getMainFrame(), table, available, null, area).setVisible(true);
                return true;
            }

            // On an item cell, the object at the cell decides. A non-empty FilterColumn array
            // means the cell belongs to an expandable entry; unchecking opens the dialog with that
            // entry's state (kind 8), and checking is treated as done without change.
            Object hit;
            if (area == 2) {
                hit = table.getElement(relRow, relCol, false);
            } else {
                hit = table.getAttribute(relRow, relCol, false);
            }

            if (hit instanceof FilterColumn[] && ((FilterColumn[]) hit).length > 0) {
                if (!flag) {
                    StateQuery state;
                    if (area == 2) {
                        state = (StateQuery) table.getEntry(relRow, relCol, 8);
                    } else {
                        state = (StateQuery) table.getLayer(relRow, relCol, 8);
                    }

                    new PivotItemsDialog(table.getSelection().getDocument().getSystem().getMainFrame(), table, (FilterColumn[]) hit, state, area).setVisible(true);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Removes what the cell at (row, col) points at. Page fields and whole row or column fields go
     * through invalidate with their position on the axis. Item hits are hidden by marking them
     * excluded. Subtotal, total and grand-total hits switch those features off on a model copy.
     * Data-field hits go through invalidate on area 4. A zero code shows a message and changes
     * nothing.
     */
    public static void removeAt(Sheet sheet, int row, int col) {
        BorderPainter table = (BorderPainter) findTableAt(sheet, row, col);
        CellRange origin = table.getDocument();
        long code = hitTest(table, row - origin.getStartRow(), col - origin.getStartCol());
        if (code == 0L) {
            MessageDialog.showErrorCode("w11134");
            return;
        }

        int area = getAreaType(code);
        int target = -1;
        switch (area) {
            case 1: {
                // The code carries the field index, but invalidate expects the position in the
                // page-field list, so the list is searched from the end and index is replaced on a
                // match.
                int index = getIndex(code);
                Vector fields = table.getPrimaryItems();
                int k = fields.size();
                while (k-- > 0) {
                    if (((FilterColumn) fields.get(k)).getFieldIndex() == index) {
                        index = k;
                        break;
                    }
                }

                // The same call moveAt uses for reordering; here the target kind is 0 and the
                // target position -1.
                table.invalidate(area, index, 0, -1);
                break;
            }
            case 2:
            case 3: {
                int index = getIndex(code);
                int part = getPartType(code);
                switch (part) {
                    case 1:
                    case 2: {
                        Vector fields = area == 2 ? table.getItems() : table.getEntries();
                        int k = fields.size();
                        while (k-- > 0) {
                            CellObject field = (CellObject) fields.get(k);
                            // For part 2 (the data pseudo-field) the first test already succeeds,
                            // so index becomes size - 1, the last entry of the axis list.
                            if (field instanceof FilterColumn && ((FilterColumn) field).getFieldIndex() == index || part == 2) {
                                index = k;
                                break;
                            }
                        }

                        table.invalidate(area, index, 0, -1);
                        break;
                    }
                    case 3:
                    case 5:
                    case 13: {
                        ControlBlock block = table.getModel().copy();
                        int[] selected = table.resolveIds(code, sheet.getSelectedRanges());
                        FilterColumn column = block.findItemById(index);
                        if (selected == null) {
                            MessageDialog.showTitledMessage("w10932", column.getDisplayName(), "");
                            return;
                        }

                        // Selected items are marked excluded and visible counts the items left
                        // unexcluded, including ones hidden before. Example: three items, one
                        // already excluded and the other two selected, gives visible 0.
                        FilterItem[] items = column.getItems();
                        int visible = items.length;
                        int k = items.length;

                        while (k-- > 0) {
                            int s = selected.length;

                            while (s-- > 0) {
                                if (items[k].getKey() == selected[s]) {
                                    items[k].setExcluded(true);
                                    break;
                                }
                            }

                            if (items[k].isExcluded()) {
                                --visible;
                            }
                        }

                        // Hiding every item of a field is refused and the copy is dropped, so the
                        // table keeps its last visible item.
                        if (visible == 0) {
                            MessageDialog.showTitledMessage("w10932", column.getDisplayName(), "");
                            return;
                        }

                        table.layoutOn(block, null);
                        break;
                    }
                    case 4:
                    case 6:
                        table.invalidate(4, index, 0, -1);
                        break;
                    case 7:
                    case 8: {
                        ControlBlock block = table.getModel().copy();
                        // Parts 7 and 8 address the field by array position in getItemArray, not
                        // by id, and carry the chosen subtotal in the extra bits. That subtotal is
                        // removed from the selection. Example: [1, 3, 5] with extra 3 leaves [1,
                        // 5]; a one-entry selection becomes empty.
                        FilterColumn column = block.getItemArray()[index];
                        int[] subtotals = column.getSelection();
                        int extra = getExtra(code);
                        if (subtotals.length > 1) {
                            int[] remaining = new int[subtotals.length - 1];
                            int count = 0;

                            for (int k = 0; k < subtotals.length; ++k) {
                                if (subtotals[k] != extra) {
                                    remaining[count++] = subtotals[k];
                                }
                            }

                            column.setSelection(remaining);
                        } else {
                            column.setSelection(new int[0]);
                        }

                        table.layoutOn(block, null);
                        break;
                    }
                    case 9:
                    case 10: {
                        ControlBlock block = table.getModel().copy();
                        // Parts 9 and 10 turn off the grand total of the axis that was hit: flag
                        // zero for the row area (2), flag one for the column area.
                        if (area == 2) {
                            block.setFlagZero(false);
                        } else {
                            block.setFlagOne(false);
                        }

                        table.layoutOn(block, null);
                        break;
                    }
                    case 12: {
                        ControlBlock block = table.getModel().copy();
                        block.getItemArray()[index].setShowTotals(false);
                        table.layoutOn(block, null);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Data-area, corner and data-caption hits all remove the data field at the code's
            // index, the same way parts 4 and 6 do.
            case 4:
            case 5:
            case 6:
                table.invalidate(4, getIndex(code), 0, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the field or item at (row, col) in the given direction: 0 to the front, 1 one step
     * back, 2 one step forward, 3 to the end. Fields are moved through invalidate with their kind
     * (1 page, 2 row, 3 column, 4 data) and position. Items are reordered within their field on a
     * model copy by moveItem. A cell outside any table does nothing.
     */
    public static void moveAt(Sheet sheet, int row, int col, int direction) {
        BorderPainter table = (BorderPainter) findTableAt(sheet, row, col);
        if (table != null) {
            Object pending = null;
            CellRange origin = table.getDocument();
            int relRow = row - origin.getStartRow();
            int relCol = col - origin.getStartCol();
            long code = hitTest(table, relRow, relCol);
            int part = getPartType(code);
            int area = getAreaType(code);
            int index = -1;
            int kind = -1;
            switch (area) {
                case 1: {
                    // A page field is found by matching either of its two cells. With no page
                    // fields the method returns, so nothing is moved.
                    int[][] pageFields = table.getMatrix();
                    if (pageFields != null && pageFields.length != 0) {
                        for (int k = pageFields.length - 1; k >= 0; --k) {
                            if (relRow == pageFields[k][1] && (relCol == pageFields[k][2] || relCol == pageFields[k][2] + 1)) {
                                index = k;
                                kind = 1;
                                break;
                            }
                        }
                        break;
                    }
                    return;
                }
                case 2: {
                    // Part 4 marks a data-field label, which moves within the data field list
                    // (kind 4) whatever axis shows it.
                    if (part == 4) {
                        kind = 4;
                        index = getIndex(code);
                        break;
                    }

                    Object hit = table.getElement(relRow, relCol, true);
                    if (hit instanceof CellObject) {
                        kind = 2;
                        index = table.getItems().indexOf(hit);
                        break;
                    }

                    // Items of a field that is sorted (sort mode not 0) keep their order from the
                    // sort, so moving them by hand is refused with a message.
                    if (hit instanceof FilterItem) {
                        FilterColumn column = (FilterColumn) table.locateObject(relRow, relCol);
                        if (column.getSortMode() != 0) {
                            MessageDialog.showErrorCode("w10938");
                            return;
                        }

                        ControlBlock block = table.getModel().copy();
                        FilterColumn copy = block.findItemById(column.getFieldIndex());
                        CellRange rowArea = table.getPage();
                        // Item positions are passed relative to the row area's body, so one is
                        // taken off for the header row. The column-area branch below does the same
                        // with getRoot.
                        moveItem(copy, table.getState(), (FilterItem) hit, direction, relRow - rowArea.getStartRow() - 1, relCol - rowArea.getStartCol());
                        table.layoutOn(block, sheet);
                        return;
                    }
                    break;
                }
                case 3: {
                    if (part == 4) {
                        kind = 4;
                        index = getIndex(code);
                        break;
                    }

                    Object hit = table.getAttribute(relRow, relCol, true);
                    if (hit instanceof CellObject) {
                        kind = 3;
                        index = table.getEntries().indexOf(hit);
                        break;
                    }

                    if (hit instanceof FilterItem) {
                        FilterColumn column = (FilterColumn) table.getShapeAt(relRow, relCol);
                        if (column.getSortMode() != 0) {
                            MessageDialog.showErrorCode("w10938");
                            return;
                        }

                        ControlBlock block = table.getModel().copy();
                        FilterColumn copy = block.findItemById(column.getFieldIndex());
                        CellRange columnArea = table.getRoot();
                        moveItem(copy, table.getSettings(), (FilterItem) hit, direction, relRow - columnArea.getStartRow() - 1, relCol - columnArea.getStartCol());
                        table.layoutOn(block, sheet);
                        return;
                    }
                    break;
                }
                default:
                    break;
            }

            // Direction 1 at position 0 does nothing. Direction 2 passes index + 1 unchecked.
            // Example: position 2 with direction 1 targets 1; direction 3 passes -1, the end
            // position used for "last".
            if (index >= 0) {
                switch (direction) {
                    case 0:
                        table.invalidate(kind, index, kind, 0);
                        break;
                    case 1:
                        if (index > 0) {
                            table.invalidate(kind, index, kind, index - 1);
                        }
                        break;
                    case 2:
                        table.invalidate(kind, index, kind, index + 1);
                        break;
                    case 3:
                        table.invalidate(kind, index, kind, -1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reorders the field's item array in place, using array positions found by key. Directions 1
     * and 2 swap the item with its neighbour, whose key renderer.z gives for the cell (true for
     * the earlier one, false for the later one); if that key matches no item, nothing changes.
     * Directions 0 and 3 shift the items between and put the moved one at an end.
     */
    private static void moveItem(FilterColumn column, CellRenderer renderer, FilterItem item, int direction, int row, int col) {
        FilterItem[] items = column.getItems();
        switch (direction) {
            case 0:
                if (items[0] != item) {
                    // Shifts the items in front of the moved one right by one slot, overwriting
                    // its old slot. Example: [a, b, c, d] moving c (position 2) becomes [a, a, b,
                    // d], then [c, a, b, d].
                    System.arraycopy(items, 0, items, 1, indexOfItem(items, item.getKey()));
                    items[0] = item;
                }
                break;
            case 1:
                if (items[0] != item) {
                    int from = indexOfItem(items, item.getKey());
                    int to = indexOfItem(items, renderer.z(row, col, true));
                    if (to == -1) {
                        return;
                    }

                    items[from] = items[to];
                    items[to] = item;
                }
                break;
            case 2:
                if (items[items.length - 1] != item) {
                    int from = indexOfItem(items, item.getKey());
                    int to = indexOfItem(items, renderer.z(row, col, false));
                    if (to == -1) {
                        return;
                    }

                    items[from] = items[to];
                    items[to] = item;
                }
                break;
            case 3:
                if (items[items.length - 1] != item) {
                    int from = indexOfItem(items, item.getKey());
                    // Shifts the items after the moved one left by one slot. Example: [a, b, c, d]
                    // moving b becomes [a, c, d, d], then [a, c, d, b].
                    System.arraycopy(items, from + 1, items, from, items.length - from - 1);
                    items[items.length - 1] = item;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans from the end and returns the position of the last item with this key, or -1 when no
     * item has it.
     */
    private static int indexOfItem(FilterItem[] items, int id) {
        for (int k = items.length; k-- > 0; ) {
            if (items[k].getKey() == id) {
                return k;
            }
        }

        return -1;
    }

    /**
     * False as soon as any range touches a table area on any of the sheets, with an optional
     * message. Empty sheet or range lists give true.
     */
    public static boolean isFreeOfTables(Sheet[] sheets, Vector ranges, boolean showMessage) {
        int count = ranges.size();

        for (int s = sheets.length; s-- > 0; ) {
            for (int r = count; r-- > 0; ) {
                CellRange range = (CellRange) ranges.get(r);
                if (sheetIntersects(sheets[s], range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol())) {
                    if (showMessage) {
                        MessageDialog.showErrorCode("w10941");
                    }

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks the block on each sheet currently selected in the workbook.
     */
    public static boolean selectedSheetsIntersect(IWorkbook workbook, int startRow, int startCol, int endRow, int endCol) {
        int[] selected = workbook.getSelectedSheetIds();

        for (int k = selected.length - 1; k >= 0; --k) {
            if (sheetIntersects(workbook.getSheetById(selected[k]), startRow, startCol, endRow, endCol)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any table on the sheet has an area touching the block; a sheet with no tables
     * gives false.
     */
    public static boolean sheetIntersects(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        if (tables != null && tables.length != 0) {
            for (int k = tables.length - 1; k >= 0; --k) {
                if (tableIntersects(tables[k], startRow, startCol, endRow, endCol)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Tests the table's areas one by one rather than its bounding box. A block touching only empty
     * cells inside the box, such as unused columns of the page area, does not count. The corner
     * test covers the block between the row and column areas.
     */
    public static boolean tableIntersects(EditorContext table, int startRow, int startCol, int endRow, int endCol) {
        return pageFieldsIntersect(table, startRow, startCol, endRow, endCol) || rowAreaIntersects(table, startRow, startCol, endRow, endCol) || columnAreaIntersects(table, startRow, startCol, endRow, endCol) || dataAreaIntersects(table, startRow, startCol, endRow, endCol) || cornerIntersects(table, startRow, startCol, endRow, endCol);
    }

    /**
     * Decides whether inserting cells would cut a table. For whole rows or columns, validateRange
     * checks the block from the start to the last sheet row (1048575) or column (16383), since all
     * of it shifts. For partial inserts, each table's box is tested: an insert position strictly
     * inside it is refused. Example: a table on rows 5..12 allows an insert at row 5 or row 13 but
     * refuses rows 6..12.
     */
    public static boolean checkInsert(boolean whole, boolean rows, Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        if (tables != null && tables.length != 0) {
            if (whole) {
                if (rows) {
                    return validateRange(sheet, startRow, startCol, 1048575, endCol, true);
                } else {
                    return validateRange(sheet, startRow, startCol, endRow, 16383, true);
                }
            } else {
                for (int k = tables.length - 1; k >= 0; --k) {
                    BorderPainter table = (BorderPainter) tables[k];
                    CellRange origin = table.getDocument();
                    int originRow = origin.getStartRow();
                    int originCol = origin.getStartCol();
                    int top = originRow;
                    // The box reaches up to the page area only when the table has page fields; its
                    // bottom-right corner is the data area's end.
                    if (table.getPrimaryItems().size() > 0) {
                        top += table.getCurrent().getStartRow();
                    }

                    int left = originCol;
                    int bottom = table.getDefault().getEndRow() + originRow;
                    int right = table.getDefault().getEndCol() + originCol;
                    if (rows) {
                        if (startRow > top && startRow <= bottom) {
                            MessageDialog.showErrorCode("w10941");
                            return false;
                        }
                    } else if (startCol > left && startCol <= right) {
                        MessageDialog.showErrorCode("w10941");
                        return false;
                    }
                }

                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Refuses a delete that cuts a table, checking first the deleted block and then the block
     * whose cells move to fill the gap. For whole rows or columns this reaches to the last row
     * (1048575) or last column (16383) within the deleted band. Partial deletes check everything
     * from the start cell to the sheet's last row and column.
     */
    public static boolean checkDelete(boolean whole, boolean rows, Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        if (tables != null && tables.length != 0) {
            if (!validateRange(sheet, startRow, startCol, endRow, endCol, true)) {
                return false;
            }

            if (whole) {
                if (rows) {
                    if (!validateRange(sheet, startRow, startCol, 1048575, endCol, true)) {
                        return false;
                    }
                } else if (!validateRange(sheet, startRow, startCol, endRow, 16383, true)) {
                    return false;
                }
            } else if (rows) {
                if (!validateRange(sheet, startRow, startCol, 1048575, 16383, true)) {
                    return false;
                }
            } else if (!validateRange(sheet, startRow, startCol, 1048575, 16383, true)) {
                return false;
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * Checks every range on every sheet through checkRange, which shows its own message, and stops
     * at the first refusal. A null sheet array is accepted.
     */
    public static boolean checkRanges(Sheet[] sheets, Vector ranges) {
        if (sheets == null) {
            return true;
        } else {
            int sheetCount = sheets.length;
            int rangeCount = ranges.size();

            for (int s = 0; s < sheetCount; ++s) {
                Sheet sheet = sheets[s];

                for (int r = 0; r < rangeCount; ++r) {
                    CellRange range = (CellRange) ranges.elementAt(r);
                    if (!checkRange(sheet, range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol())) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    public static boolean checkRange(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        return validateRange(sheet, startRow, startCol, endRow, endCol, true);
    }

    /**
     * Allows a block unless it cuts through a table (kind 3). A block that covers a whole table
     * (kind 2) is refused only in a shared workbook. Messages are shown when showMessage is set.
     * Sheets without tables accept any block.
     */
    public static boolean validateRange(Sheet sheet, int startRow, int startCol, int endRow, int endCol, boolean showMessage) {
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        if (tables != null && tables.length != 0) {
            for (int k = tables.length - 1; k >= 0; --k) {
                int overlap = overlapKind(tables[k], startRow, startCol, endRow, endCol);
                if (overlap == 3) {
                    if (showMessage) {
                        MessageDialog.showErrorCode("w10941");
                    }

                    return false;
                }

                if (overlap == 2 && sheet.getWorkbook().isShared()) {
                    if (showMessage) {
                        MessageDialog.showErrorCode("w11126");
                    }

                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    // 1: no overlap, 2: range covers the whole table, 3: range cuts through the table
    private static int overlapKind(EditorContext table, int startRow, int startCol, int endRow, int endCol) {
        if (table == null) {
            return 1;
        } else {
            // Containment is tested on the full bounding box before the area test. A block that
            // holds the whole table is kind 2, while one that only touches empty cells of the box
            // stays kind 1.
            CellRange bounds = getTableBounds(table);
            int top = bounds.getStartRow();
            int left = bounds.getStartCol();
            int bottom = bounds.getEndRow();
            int right = bounds.getEndCol();
            if (bounds.intersects(startRow, startCol, endRow, endCol)) {
                if (top >= startRow && bottom <= endRow && left >= startCol && right <= endCol) {
                    return 2;
                }

                if (tableIntersects(table, startRow, startCol, endRow, endCol)) {
                    return 3;
                }
            }

            return 1;
        }
    }

    /**
     * The undo step that has every sheet whose tables meet one of the ranges drawn anew: now, and
     * after an undo or redo of the steps before it (cells pasted into a table's areas).
     */
    public static CellCommand createRefreshRecord(Sheet[] sheets, Vector ranges) {
        // At most one refresh edit is added per sheet; the break stops the range loop once a range
        // has met a table there.
        CompoundEdit edit = new CompoundEdit();

        for (int s = 0; s < sheets.length; s++) {
            for (int r = ranges.size(); r-- > 0; ) {
                CellRange range = (CellRange) ranges.get(r);
                if (sheetIntersects(sheets[s], range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol())) {
                    edit.addEdit(app.calc.DrawUtil.createRefreshEdit(sheets[s], true));
                    break;
                }
            }
        }

        edit.t();
        return edit;
    }

    /**
     * Builds one compound edit that removes the tables lying wholly inside any of the ranges,
     * visiting only the ranges SheetOps keeps for each sheet. Sheets with no tables are skipped.
     */
    public static CellCommand removeTablesIn(Sheet[] sheets, Vector ranges) {
        CompoundEdit edit = new CompoundEdit();
        int s = sheets.length;

        while (s-- > 0) {
            Sheet sheet = sheets[s];
            if (((Cell2) sheet).getEditors() != null) {
                Vector sheetRanges = SheetOps.visibleRangeVector(sheets[s], ranges);
                int r = sheetRanges.size();

                while (r-- > 0) {
                    CellRange range = (CellRange) sheetRanges.get(r);
                    edit.addEdit(removeTablesInRange(sheet, range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol()));
                }
            }
        }

        edit.t();
        return edit;
    }

    /**
     * Removes the tables whose box lies wholly inside the block. Each removal is recorded as a
     * DocumentHit before its slot is nulled, so the record is built from the live table. The slots
     * are nulled in the array getEditors returned, and the remaining tables are then installed as
     * a new compacted array. Returns null when no table is removed.
     */
    public static CellCommand removeTablesInRange(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        if (tables != null && tables.length != 0) {
            CompoundEdit edit = new CompoundEdit();
            int removed = 0;

            for (int k = tables.length - 1; k >= 0; --k) {
                CellRange origin = tables[k].getDocument();
                int originRow = origin.getStartRow();
                int originCol = origin.getStartCol();
                int left = originCol;
                int top;
                // The box matches checkInsert's: the top reaches into the page area only when
                // there are page fields, and the bottom-right comes from the data area.
                if (((BorderPainter) tables[k]).getPrimaryItems().size() == 0) {
                    top = originRow;
                } else {
                    top = originRow + tables[k].getCurrent().getStartRow();
                }

                int bottom = tables[k].getDefault().getEndRow() + originRow;
                int right = tables[k].getDefault().getEndCol() + originCol;
                if (new CellRange(top, left, bottom, right).intersects(startRow, startCol, endRow, endCol) && top >= startRow && bottom <= endRow && left >= startCol && right <= endCol) {
                    edit.addEdit(new DocumentHit(tables[k], sheet));
                    tables[k] = null;
                    ++removed;
                }
            }

            edit.t();
            if (removed > 0) {
                EditorContext[] remaining = new EditorContext[tables.length - removed];
                int count = 0;

                for (int k = 0; k < tables.length; ++k) {
                    if (tables[k] != null) {
                        remaining[count++] = tables[k];
                    }
                }

                ((Cell2) sheet).setEditors(remaining);
                // If the active cell of the active sheet is no longer in a table, the field list
                // dialog of the current page is hidden, since it would refer to a removed table.
                if (sheet == sheet.getWorkbook().getActiveSheet() && findTableAt(sheet, sheet.getActiveRow(), sheet.getActiveColumn()) == null) {
                    PivotDialog dialog = PivotDragOverlay.findDialog((SheetView) sheet.getDocument().getSystem().getCurrentPage());
                    if (dialog != null) {
                        dialog.setVisible(false);
                    }
                }

                return edit;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Shifts tables after rows or columns are inserted or deleted. Modes 0 and 2 move tables
     * sideways by colCount; modes 1 and 3 move them down or up by rowCount; deleting negates the
     * offset. Mode 1 widens the band to every column and mode 0 to every row, the whole-row and
     * whole-column cases. Each affected table's createCommand result is added to the edit before
     * the shift call with the same offsets. Returns null when the sheet has no tables.
     */
    public static CellCommand shiftTables(Sheet sheet, int startRow, int startCol, int rowCount, int colCount, boolean insert, int mode) {
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        if (tables != null && tables.length != 0) {
            if (mode == 1) {
                startCol = 0;
                colCount = 16383;
            } else if (mode == 0) {
                startRow = 0;
                rowCount = 1048575;
            }

            CompoundEdit edit = new CompoundEdit();

            for (int k = tables.length - 1; k >= 0; --k) {
                BorderPainter table = (BorderPainter) tables[k];
                if (isAffected(getTableBounds(table), startRow, startCol, rowCount, colCount, mode == 1 || mode == 3)) {
                    if (insert) {
                        switch (mode) {
                            case 0:
                            case 2:
                                edit.addEdit(tables[k].createCommand(0, colCount, true));
                                table.aY().g(0, colCount);
                                break;
                            case 1:
                            case 3:
                                edit.addEdit(tables[k].createCommand(rowCount, 0, true));
                                table.aY().g(rowCount, 0);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (mode) {
                            case 0:
                            case 2:
                                edit.addEdit(tables[k].createCommand(0, -colCount, true));
                                table.aY().g(0, -colCount);
                                break;
                            case 1:
                            case 3:
                                edit.addEdit(tables[k].createCommand(-rowCount, 0, true));
                                table.aY().g(-rowCount, 0);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            edit.t();
            return edit;
        } else {
            return null;
        }
    }

    /**
     * A table shifts when it ends at or after the start cell and its extent across the shift lies
     * inside the band: its columns for row shifts (byRows), otherwise its rows. Example: inserting
     * 2 rows at row 10 across columns 3..6 shifts a table on rows 12..20 and columns 4..5, but not
     * one on columns 2..5.
     */
    private static boolean isAffected(CellRange bounds, int startRow, int startCol, int rowCount, int colCount, boolean byRows) {
        if (bounds.getEndRow() >= startRow && bounds.getEndCol() >= startCol) {
            int endRow = startRow + rowCount - 1;
            int endCol = startCol + colCount - 1;
            if (byRows) {
                if (bounds.getStartCol() >= startCol && bounds.getEndCol() <= endCol) {
                    return true;
                }
                return false;
            }

            if (bounds.getStartRow() >= startRow && bounds.getEndRow() <= endRow) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Matches the cell against both cells of each page field and returns the field by the id
     * stored in the entry; null when none matches or there are no page fields.
     */
    public static FilterColumn getPageFieldAt(EditorContext table, int row, int col) {
        int[][] pageFields = table.getMatrix();
        if (pageFields != null && pageFields.length != 0) {
            CellRange origin = table.getDocument();
            int relRow = row - origin.getStartRow();
            int relCol = col - origin.getStartCol();

            for (int k = pageFields.length - 1; k >= 0; --k) {
                if (relRow == pageFields[k][1] && (relCol == pageFields[k][2] || relCol == pageFields[k][2] + 1)) {
                    return ((BorderPainter) table).getModel().findItemById(pageFields[k][0]);
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public static boolean inPageArea(EditorContext table, int row, int col) {
        CellRange area = getPageAreaBounds(table);
        return area == null ? false : area.containsCell(row, col);
    }

    /**
     * Each page field covers its label cell and the cell to its right, at absolute positions.
     * Example: origin (5, 2) and entry row -2, column 0 give cells (3, 2) and (3, 3), so a block
     * must include row 3 and reach column 2 or 3.
     */
    public static boolean pageFieldsIntersect(EditorContext table, int startRow, int startCol, int endRow, int endCol) {
        int[][] pageFields = table.getMatrix();
        if (pageFields != null && pageFields.length != 0) {
            CellRange origin = table.getDocument();

            for (int k = pageFields.length - 1; k >= 0; --k) {
                if (startRow <= pageFields[k][1] + origin.getStartRow() && endRow >= pageFields[k][1] + origin.getStartRow() && startCol <= pageFields[k][2] + 1 + origin.getStartCol() && endCol >= pageFields[k][2] + origin.getStartCol()) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * The area tests in this group give false when the table lacks that area (null bounds).
     */
    public static boolean rowAreaIntersects(EditorContext table, int startRow, int startCol, int endRow, int endCol) {
        CellRange area = getRowAreaBounds(table);
        return area == null ? false : area.intersects(startRow, startCol, endRow, endCol);
    }

    public static boolean columnAreaIntersects(EditorContext table, int startRow, int startCol, int endRow, int endCol) {
        CellRange area = getColumnAreaBounds(table);
        return area == null ? false : area.intersects(startRow, startCol, endRow, endCol);
    }

    public static boolean dataAreaIntersects(EditorContext table, int startRow, int startCol, int endRow, int endCol) {
        CellRange area = getDataAreaBounds(table);
        return area == null ? false : area.intersects(startRow, startCol, endRow, endCol);
    }

    public static boolean cornerIntersects(EditorContext table, int startRow, int startCol, int endRow, int endCol) {
        CellRange area = getCornerBounds(table);
        return area == null ? false : area.intersects(startRow, startCol, endRow, endCol);
    }

    public static int[] getOrigin(EditorContext table) {
        CellRange origin = table.getDocument();
        return new int[]{origin.getStartRow(), origin.getStartCol()};
    }

    /**
     * The row area (getPage) in sheet coordinates. A new CellRange is built from the area and
     * shifted, so the table's own range is not moved. Null when there is no row area.
     */
    public static CellRange getRowAreaBounds(EditorContext table) {
        CellRange origin = table.getDocument();
        CellRange area = table.getPage();
        if (area == null) {
            return null;
        } else {
            CellRange result = new CellRange(area);
            int originRow = origin.getStartRow();
            int originCol = origin.getStartCol();
            result.set(result.getStartRow() + originRow, result.getStartCol() + originCol, result.getEndRow() + originRow, result.getEndCol() + originCol);
            return result;
        }
    }

    public static CellRange getColumnAreaBounds(EditorContext table) {
        CellRange origin = table.getDocument();
        CellRange area = table.getRoot();
        if (area == null) {
            return null;
        } else {
            CellRange result = new CellRange(area);
            int originRow = origin.getStartRow();
            int originCol = origin.getStartCol();
            result.set(result.getStartRow() + originRow, result.getStartCol() + originCol, result.getEndRow() + originRow, result.getEndCol() + originCol);
            return result;
        }
    }

    public static CellRange getDataAreaBounds(EditorContext table) {
        CellRange origin = table.getDocument();
        CellRange area = table.getDefault();
        if (area == null) {
            return null;
        } else {
            CellRange result = new CellRange(area);
            int originRow = origin.getStartRow();
            int originCol = origin.getStartCol();
            result.set(result.getStartRow() + originRow, result.getStartCol() + originCol, result.getEndRow() + originRow, result.getEndCol() + originCol);
            return result;
        }
    }

    /**
     * The corner block runs from the column area's first row down to the row area's first row,
     * across the row area's columns. Example: column area starting at row 0 and row area at rows
     * 3..9, columns 0..1 give rows 0..3, columns 0..1 before the origin shift.
     */
    public static CellRange getCornerBounds(EditorContext table) {
        CellRange origin = table.getDocument();
        CellRange rowArea = table.getPage();
        CellRange columnArea = table.getRoot();
        if (rowArea != null && columnArea != null) {
            CellRange result = new CellRange(columnArea.getStartRow(), rowArea.getStartCol(), rowArea.getStartRow(), rowArea.getEndCol());
            int originRow = origin.getStartRow();
            int originCol = origin.getStartCol();
            result.set(result.getStartRow() + originRow, result.getStartCol() + originCol, result.getEndRow() + originRow, result.getEndCol() + originCol);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Null when the page area is missing or starts at relative row 0, which means there are no
     * page rows above the origin.
     */
    public static CellRange getPageAreaBounds(EditorContext table) {
        CellRange origin = table.getDocument();
        CellRange area = table.getCurrent();
        if (area != null && area.getStartRow() != 0) {
            CellRange result = new CellRange(area);
            int originRow = origin.getStartRow();
            int originCol = origin.getStartCol();
            result.set(result.getStartRow() + originRow, result.getStartCol() + originCol, result.getEndRow() + originRow, result.getEndCol() + originCol);
            return result;
        } else {
            return null;
        }
    }

    // Computes the drop target of a dragged field and stores the marker range in the range fields.
    public static int dropTarget(EditorContext table, int row, int col, int flags) {
        // The result packs an area type in the low bits (1 page, 2 row, 3 column, 4 data, 5
        // corner) and a position from bit 8 up, plus flag bits 0x10, 0x20 and 0x40; 0 means no
        // target. Flag 8 asks for a drop position and marker; without it only the cell's role is
        // reported. The high 16 bits of flags describe the drag: the low nibble is the source area
        // type and bits 8..15 the dragged field's position.
        CellRange origin = table.getDocument();
        int originRow = origin.getStartRow();
        int originCol = origin.getStartCol();
        int relRow = row - originRow;
        int relCol = col - originCol;
        // Negative relative rows can only be page-area cells; outside its columns there is no
        // target.
        if (relRow < 0) {
            CellRange pageArea = table.getCurrent();
            if (relCol >= 0 && relCol <= pageArea.getEndCol()) {
                int pageRow = relRow - pageArea.getStartRow();
                // inside is false above the first page row and below the last, which the drop code
                // uses to place the position before or after the lines.
                boolean inside = pageRow >= 0 && relRow <= pageArea.getEndRow();
                if ((flags & 8) == 0) {
                    if (!inside) {
                        return 0;
                    }

                    if ((flags & 6) == 0) {
                        return 1;
                    }
                }

                ControlBlock block = ((BorderPainter) table).getModel();
                int size = block.getPrimaryItems().size();
                boolean horizontal = block.isFlagSeven();
                // Page fields are laid out in lines of three sheet columns (label, value, gap)
                // with perLine fields per line. A kind of 1 swaps the orientation and removes the
                // limit per line.
                int perLine = block.getKind();
                if (perLine == 1) {
                    horizontal = !horizontal;
                    perLine = 0;
                }

                int result = 0;
                int dragInfo = flags >> 16;
                int line = relCol / 3;
                if ((flags & 8) == 0) {
                    int index;
                    if (horizontal) {
                        index = pageRow + line * perLine;
                    } else {
                        index = perLine * pageRow + line;
                    }

                    int slot = relCol % 3;
                    if (index < size && slot != 2) {
                        if (slot == 0) {
                            result = 16;
                        }
                    } else {
                        // A gap column or a position past the last field is no target unless flag
                        // 1 accepts it; then the index is -1, so the result (1 | -1 << 8) is
                        // negative.
                        if ((flags & 1) == 0) {
                            return 0;
                        }

                        index = -1;
                    }

                    return result | 1 | index << 8;
                }

                if ((dragInfo & 0x40) != 0) {
                    return 0;
                }

                int index;
                // With no page fields the marker spans the whole page area and the drop goes to
                // position 0.
                if (size == 0) {
                    result = 32;
                    index = 0;
                    rangeTop = originCol;
                    rangeBottom = pageArea.getEndCol() + originCol;
                    rangeLeft = pageArea.getStartRow() + originRow;
                    rangeRight = pageArea.getEndRow() + originRow;
                } else {
                    // dragType is 0 when the dragged field comes from the page area itself. Then
                    // the position is kept within the existing fields; otherwise it may be one
                    // past the end, which means appending.
                    int dragType = (dragInfo & 0xf) - 1;
                    if (horizontal) {
                        // Columns beyond the last used group of lines are not a drop position.
                        // Example: size 5, perLine 2 gives (5 - 1) / 2 * 3 + 2 = 8, so relCol 8
                        // and beyond return 0.
                        if (size > 0 && perLine > 0 && relCol >= (size - 1) / perLine * 3 + 2) {
                            return 0;
                        }

                        if (inside) {
                            index = pageRow + line * perLine;
                        } else if (pageRow > 0) {
                            index = size;
                        } else {
                            // Above the page rows the drop goes before the current line's first
                            // field, which can be -1 before clamping.
                            index = line * perLine - 1;
                        }

                        if (dragType != 0) {
                            if ((flags & 0x200) != 0) {
                                ++index;
                            }

                            if (index < 0) {
                                index = 0;
                            } else if (index > size) {
                                index = size;
                            }
                        }
                    } else {
                        if (size > 0 && perLine > 0 && relCol >= perLine * 3 - 1) {
                            return 0;
                        }

                        if (inside) {
                            index = pageRow * perLine + line;
                        } else if (pageRow < 0) {
                            index = line;
                        } else {
                            index = size;
                        }

                        if (dragType != 0) {
                            int slot = relCol % 3;
                            // In the vertical layout, a gap column or a value column with flag
                            // 0x100 drops after the field at the cell.
                            if (slot == 2 || (slot == 1 & (flags & 0x100) != 0)) {
                                ++index;
                            }

                            if (index < 0) {
                                index = 0;
                            } else if (index > size) {
                                index = size;
                            }
                        }
                    }

                    int target;
                    if (dragType != 0) {
                        result |= 0x20;
                        target = index;
                    } else {
                        // Reordering within the page area stays within 0..size-1. Example: the
                        // dragged field at 1 dropped on position 3 gives target 4 with 0x20 set;
                        // dropped on 1, no 0x20 is set and the marker stays on the field itself.
                        if (index < 0) {
                            index = 0;
                        } else if (index >= size) {
                            index = size - 1;
                        }

                        target = index;
                        int current = (char) dragInfo >> 8;
                        if (current != index) {
                            if (current < index) {
                                ++target;
                            }

                            result |= 0x20;
                        }
                    }

                    // Horizontal layout: rangeTop and rangeBottom take the two columns of the
                    // target's group (or the whole area without a line limit) and rangeLeft the
                    // target's row. Vertical layout: the target's label column and row. When 0x20
                    // is set, rangeRight or rangeBottom is -1.
                    if (horizontal) {
                        int column = target;
                        if (perLine == 0) {
                            rangeTop = originCol;
                            rangeBottom = pageArea.getEndCol() + originCol;
                        } else {
                            rangeTop = target / perLine * 3 + originCol;
                            rangeBottom = rangeTop + 1;
                            column = target % perLine;
                        }

                        rangeLeft = column + pageArea.getStartRow() + originRow;
                        rangeRight = (result & 0x20) == 0 ? rangeLeft : -1;
                    } else {
                        rangeTop = (perLine == 0 ? target : target % perLine) * 3 + originCol;
                        rangeBottom = (result & 0x20) == 0 ? rangeTop + 1 : -1;
                        rangeLeft = rangeRight = (perLine == 0 ? 0 : target / perLine) + pageArea.getStartRow() + originRow;
                    }
                }

                return result | 1 | index << 8;
            }

            return 0;
        }

        CellRange rowArea = table.getPage();
        if (rowArea != null && rowArea.containsCell(relRow, relCol)) {
            // Flags 2 or 8 ask for field-level detail; without them the whole row area reports
            // just 2.
            if ((flags & 0xa) != 0) {
                int index = relCol - rowArea.getStartCol();
                int result = 2;
                // The header row gives 18 (area 2 with 0x10). With flag 4, a column beyond the row
                // fields also gets 0x40.
                if (relRow == rowArea.getStartRow()) {
                    result = 18;
                    if ((flags & 4) != 0 && index >= ((BorderPainter) table).getModel().getSecondaryItems().size()) {
                        result |= 0x40;
                    }
                } else {
                    Object item;
                    // With flag 0x10, a body cell under the data pseudo-field (a Series) reports
                    // the data item at the cell: 0x32 with its position among the footer items.
                    // getItemByRef reads refs packed like these results, area type in the low bits
                    // and position from bit 8.
                    if ((flags & 0x10) != 0 && ((BorderPainter) table).getModel().getItemByRef(2 | index << 8) instanceof Series
                            && (item = table.getElement(relRow, relCol, false)) != null) {
                        int position = ((BorderPainter) table).getFooterItems().indexOf(item);
                        if (position >= 0) {
                            return 0x32 | position << 8;
                        }
                    }
                }

                if ((flags & 8) != 0) {
                    return axisDropTarget(rowArea, ((BorderPainter) table).getModel().getSecondaryItems().size(), index, flags, originRow, originCol, result);
                }

                return result | index << 8;
            }

            return 2;
        }

        CellRange columnArea = table.getRoot();
        if (columnArea != null && columnArea.containsCell(relRow, relCol)) {
            if ((flags & 0xa) != 0) {
                // Column-area positions count field rows below the header row, so the header row
                // gives -1 and falls back to the column offset with 0x10.
                int index = relRow - columnArea.getStartRow() - 1;
                ControlBlock block = ((BorderPainter) table).getModel();
                int result = 0;
                if (index < 0) {
                    index = relCol - columnArea.getStartCol();
                    result = 16;
                    if ((flags & 4) != 0) {
                        Object item = table.getAttribute(relRow, relCol, false);
                        if (item == null) {
                            result |= 0x40;
                        } else if (block.getItemByRef(3 | index << 8) != item) {
                            return 0x16 | index << 8;
                        }
                    }
                } else {
                    Object item;
                    if ((flags & 0x10) != 0 && block.getItemByRef(3 | index << 8) instanceof Series
                            && (item = table.getAttribute(relRow, relCol, false)) != null) {
                        int position = ((BorderPainter) table).getFooterItems().indexOf(item);
                        if (position >= 0) {
                            return 0x33 | position << 8;
                        }
                    }
                }

                if ((flags & 8) != 0) {
                    return axisDropTarget(columnArea, block.getTertiaryItems().size(), index, flags, originRow, originCol, result);
                }

                return result | index << 8 | 3;
            }

            return 3;
        }

        CellRange dataArea = table.getDefault();
        int result;
        if (dataArea.containsCell(relRow, relCol)) {
            if ((flags & 8) == 0) {
                return 4;
            }

            result = 4;
        } else {
            // Outside the data area, only the corner block between the column area's first row and
            // the row area's first row, across the row area's columns, can be a target.
            if (rowArea == null || columnArea == null || relRow < columnArea.getStartRow() || relRow >= rowArea.getStartRow() || relCol < rowArea.getStartCol() || relCol > rowArea.getEndCol()) {
                return 0;
            }

            ControlBlock block = ((BorderPainter) table).getModel();
            if ((flags & 8) == 0) {
                // Without flag 8 the corner reports 5. With flags 2 or 4, its top-left cell
                // reports 21 (5 with 0x10) when the item list holds one entry.
                if ((flags & 6) != 0 && relRow == columnArea.getStartRow() && relCol == rowArea.getStartCol() && block.getItemList().size() == 1) {
                    return 21;
                }

                return 5;
            }

            if (block.getItemList().size() > 1 || relRow != columnArea.getStartRow() || relCol != rowArea.getStartCol()) {
                // Splits the corner along a diagonal so that cells nearer the column area drop
                // there and the rest drop on the row area. Example: row area starting at row 4 and
                // column area at column 2: cell (2, 1) gives (4 - 2) - (2 - 1) = 1, the column
                // axis; cell (3, 0) gives 1 - 2 = -1, the row axis. A zero takes the column axis
                // only with flag 0x400.
                int diagonal = rowArea.getStartRow() - relRow - (columnArea.getStartCol() - relCol);
                if (diagonal >= 0 && (diagonal != 0 || (flags & 0x400) != 0)) {
                    int index = relRow - columnArea.getStartRow() - 1;
                    // Above the first column field row the drop goes to position 0, and 0x200 is
                    // cleared so axisDropTarget does not move it one further.
                    if (index < 0) {
                        index = 0;
                        flags &= ~0x200;
                    }

                    return axisDropTarget(columnArea, block.getTertiaryItems().size(), index, flags, originRow, originCol, 0);
                }

                return axisDropTarget(rowArea, block.getSecondaryItems().size(), relCol - rowArea.getStartCol(), flags, originRow, originCol, 2);
            }

            result = 5;
        }

        // Data-area and corner drops mark the whole data area. 0x20 is added unless bit 0x40 of
        // the drag info is set.
        rangeTop = dataArea.getStartCol() + originCol;
        rangeBottom = dataArea.getEndCol() + originCol;
        rangeLeft = dataArea.getStartRow() + originRow;
        rangeRight = dataArea.getEndRow() + originRow;
        if ((flags >> 16 & 0x40) == 0) {
            return result | 0x20;
        }

        return result;
    }

    /**
     * Drop position and marker for a row (result low nibble 2) or column axis holding count
     * fields. A field coming from another area may drop at any position up to count and always
     * gets 0x20. A field reordered on its own axis keeps its position within range and gets 0x20
     * only when it really moves. Example: column axis starting at row 5, count 3, dragged field at
     * 0 dropped on 2 gives target 3, and the marker row is 5 + origin row + 3 + 1.
     */
    private static int axisDropTarget(CellRange area, int count, int index, int flags, int originRow, int originCol, int result) {
        int startRow = area.getStartRow();
        int dragInfo = flags >> 16;
        if ((result & 0xf) == 2) {
            int target;
            // A row-axis drop from elsewhere goes after the field at the cell when flag 0x100 is
            // set; an empty axis takes position 0.
            if ((dragInfo & 0xf) != 2) {
                if (count == 0) {
                    index = 0;
                } else if ((flags & 0x100) != 0) {
                    ++index;
                }

                target = index;
                result |= 0x20;
            } else {
                target = index;
                if ((char) dragInfo >> 8 != index) {
                    if ((char) dragInfo >> 8 < index) {
                        ++target;
                    }

                    result |= 0x20;
                }
            }

            // The row-axis marker is a vertical line: every row of the area, at the column of the
            // target.
            rangeLeft = startRow + originRow;
            rangeRight = area.getEndRow() + originRow;
            rangeTop = area.getStartCol() + target + originCol;
            rangeBottom = count != 0 && (result & 0x20) != 0 ? -1 : rangeTop;
            return result | index << 8;
        }

        // offset 1 skips the column area's header row. A one-row area has no separate header, so
        // offset is 0 and flag 0x200 alone decides "after".
        int offset = 1;
        int target;
        if ((dragInfo & 0xf) != 3) {
            if (count == 0) {
                index = 0;
            } else if (startRow == area.getEndRow()) {
                offset = 0;
                if ((flags & 0x200) != 0) {
                    ++index;
                }
            } else if (result != 0 && (flags & 0x100) != 0 || result == 0 && (flags & 0x200) != 0) {
                ++index;
            }

            if (index > count) {
                index = count;
            }

            target = index;
            result |= 0x20;
        } else {
            // Reordering on its own axis keeps the position on an existing field, so the most a
            // drop can reach is one past the last field after the increment below.
            if (index >= count) {
                index = count - 1;
            }

            target = index;
            if ((char) dragInfo >> 8 != index) {
                if ((char) dragInfo >> 8 < index) {
                    ++target;
                }

                result |= 0x20;
            }
        }

        rangeTop = area.getStartCol() + originCol;
        rangeBottom = area.getEndCol() + originCol;
        // An empty axis marks the whole column area; otherwise the marker is the single row before
        // the target field row.
        if (count == 0) {
            rangeLeft = startRow + originRow;
            rangeRight = area.getEndRow() + originRow;
        } else {
            rangeLeft = startRow + originRow + target + offset;
            rangeRight = (result & 0x20) == 0 ? rangeLeft : -1;
        }

        return result | 3 | index << 8;
    }

    /**
     * Decides whether a typed value may go into (row, col) on the selected sheets. The first table
     * holding the cell decides: a shared workbook or several selected sheets refuse. Field and
     * item labels (parts 1 to 4) and page field cells (14, 15) are editable. Other cells are
     * refused, except the corner code hitTest gives when the table has one data item. Cells in no
     * table are allowed.
     */
    public static boolean canEditCell(IWorkbook workbook, int row, int col) {
        int[] selected = workbook.getSelectedSheetIds();
        if (selected == null) {
            return true;
        } else {
            for (int s = selected.length - 1; s >= 0; --s) {
                EditorContext[] tables = ((Cell2) workbook.getSheetById(selected[s])).getEditors();
                if (tables != null && tables.length != 0) {
                    for (int k = tables.length - 1; k >= 0; --k) {
                        EditorContext table = tables[k];
                        if (containsCell(table, row, col)) {
                            if (workbook.isShared()) {
                                MessageDialog.showErrorCode("w11126");
                                return false;
                            }

                            if (selected.length > 1) {
                                MessageDialog.showErrorCode("w11096");
                                return false;
                            }

                            CellRange origin = table.getDocument();
                            long code = hitTest(table, row - origin.getStartRow(), col - origin.getStartCol());
                            int part = getPartType(code);
                            if (part != 1 && part != 2 && part != 3 && part != 4 && part != 14 && part != 15) {
                                if (getAreaType(code) == 5 && ((BorderPainter) table).getFooterItems().size() == 1) {
                                    return true;
                                } else {
                                    MessageDialog.showErrorCode("w10941");
                                    return false;
                                }
                            }

                            return true;
                        }
                    }
                }
            }

            return true;
        }
    }

    /**
     * Converts the pixel to a cell through the view and tests it against each table on the sheet.
     */
    public static boolean hasTableAtPixel(Sheet sheet, SheetView view, int x, int y) {
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        if (tables != null && tables.length != 0) {
            int count = tables.length;
            int row = view.getRowAt(y);
            int col = view.getColAt(x);

            for (int k = 0; k < count; ++k) {
                if (containsCell(tables[k], row, col)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Syncs the field list dialog with the visibility preference in EmbedHelper.ready and tool
     * state 543. Nothing happens when the preference already matches and the dialog's visibility
     * agrees with it. When shown, the dialog opens only if the active cell is in the given table;
     * it is created and registered on first use, else hidden.
     */
    public static void setFieldListVisible(SheetView view, EditorContext table, boolean visible) {
        if (view != null) {
            PivotDialog dialog = PivotDragOverlay.findDialog(view);
            if (EmbedHelper.ready != visible || dialog == null || dialog.isVisible() != EmbedHelper.ready) {
                if (EmbedHelper.ready && !visible && dialog != null) {
                    dialog.setVisible(false);
                }

                EmbedHelper.ready = visible;
                view.getAppSystem().getToolStates().setState(543, EmbedHelper.ready ? 1 : 0);
                if (EmbedHelper.ready) {
                    if (table != null && containsCell(table, view.getActiveRow(), view.getActiveColumn())) {
                        if (dialog == null) {
                            dialog = new PivotDialog(view, view.getAppSystem().getMainFrame(), table);
                            PivotDragOverlay.addDialog(dialog);
                        }

                        dialog.setTable(table);
                        dialog.setVisible(true);
                    } else if (dialog != null) {
                        dialog.setVisible(false);
                    }
                }

                view.repaint();
            }
        }
    }

    public static Cursor getPlainCursor() {
        return createCursor(1410, false);
    }

    public static Cursor getMoveCursor() {
        return createCursor(3045, false);
    }

    public static Cursor getCopyCursor() {
        return createCursor(3046, false);
    }

    public static Cursor getDenyCursor() {
        return createCursor(1054, false);
    }

    /**
     * The hot spot is the icon's centre (16, 16) or near its top-left corner (3, 1). Any exception
     * while loading or building leaves the default cursor as the result.
     */
    public static final Cursor createCursor(int iconId, boolean cornerHotSpot) {
        Cursor cursor = Cursor.getDefaultCursor();
        try {
            if (cornerHotSpot) {
                hotSpot.setLocation(3, 1);
            } else {
                hotSpot.setLocation(16, 16);
            }

            cursor = Toolkit.getDefaultToolkit().createCustomCursor(IconLoader.g(iconId, false), hotSpot, "");
        } catch (Exception e) {
        }

        return cursor;
    }

    /**
     * Installs the handler once; later calls, even for another view, keep the first handler until
     * disposeQueryHandler.
     */
    public static void installQueryHandler(SheetView view) {
        if (queryHandler == null) {
            queryHandler = new PivotDropMarkerHandler(view);
            view.d0().D().o(queryHandler);
        }
    }

    public static void disposeQueryHandler() {
        if (queryHandler != null) {
            queryHandler.dispose();
            queryHandler = null;
        }
    }

    /**
     * A negative top draws the marker stored by the last dropTarget call. Note the order passed to
     * aW: style, left, top, right, bottom, so stored values go as rangeLeft, rangeTop, rangeRight,
     * rangeBottom. A null view makes the b0 call on the last view drawn on and forgets it.
     */
    public static void showDropMarker(SheetView view, int top, int left, int bottom, int right, int style) {
        if (view != null) {
            if (top < 0) {
                top = rangeTop;
                left = rangeLeft;
                right = rangeRight;
                bottom = rangeBottom;
            }

            view.d0().aW(style, left, top, right, bottom);
            cachedSheet = view;
        } else if (cachedSheet != null) {
            cachedSheet.d0().b0();
            cachedSheet = null;
        }
    }

    /**
     * Kinds 1 to 6 pick drag cursors with the corner hot spot; any other kind returns null. The
     * status bar changes only when the text object differs from the last one. Null text shows the
     * default status text and also ends the drop marker on the remembered view.
     */
    public static Cursor updateDragStatus(AppSystem system, String text, int kind) {
        Cursor cursor = null;
        switch (kind) {
            case 1:
                cursor = createCursor(4045, true);
                break;
            case 2:
                cursor = createCursor(4044, true);
                break;
            case 3:
                cursor = createCursor(4043, true);
                break;
            case 4:
                cursor = createCursor(4042, true);
                break;
            case 5:
                cursor = createCursor(4047, true);
                break;
            case 6:
                cursor = createCursor(4046, true);
                break;
            default:
                break;
        }

        if (text != lastCursorText) {
            lastCursorText = text;
            system.getStatusBar().setTitle(text != null ? text : "就绪");
            if (text == null && cachedSheet != null) {
                cachedSheet.d0().b0();
                cachedSheet = null;
            }
        }

        return cursor;
    }

    /**
     * Zero when no table holds the cell; otherwise the cell is made table-relative before hitTest.
     */
    public static long hitTestSheet(Sheet sheet, int row, int col) {
        EditorContext table = findTableAt(sheet, row, col);
        if (table == null) {
            return 0L;
        } else {
            CellRange origin = table.getDocument();
            return hitTest(table, row - origin.getStartRow(), col - origin.getStartCol());
        }
    }

    /**
     * Areas are tried in a fixed order: negative rows go to the page area, then row area, column
     * area and data area. A cell above and left of the data area gets a fixed corner code only
     * when the table has exactly one data (footer) item. Zero means no part was hit, and removeAt
     * and setItemsState treat it as nothing to do.
     */
    public static long hitTest(EditorContext table, int row, int col) {
        if (row < 0) {
            return hitPageArea(table, row, col, table.getMatrix());
        }

        CellRange rowArea = table.getPage();
        if (rowArea.containsCell(row, col)) {
            return hitRowArea(table, rowArea, row, col);
        }

        CellRange columnArea = table.getRoot();
        if (columnArea.containsCell(row, col)) {
            return hitColumnArea(table, columnArea, row, col);
        }

        CellRange dataArea = table.getDefault();
        if (dataArea.containsCell(row, col)) {
            return hitDataArea(table, dataArea, row, col);
        }

        if (row < dataArea.getStartRow() && col < dataArea.getStartCol()) {
            return ((BorderPainter) table).getFooterItems().size() == 1 ? 86469771264L : 0L;
        }

        return 0L;
    }

    /**
     * Row-area codes have area type 2 (0x800000000L is 2 << 34). With no row fields a fixed code
     * is returned. The header row reports field kind 1 with its field index, or kind 2 for the
     * data pseudo-field. Body cells are read from the state table, indexed [field column][row
     * offset].
     */
    private static long hitRowArea(EditorContext table, CellRange area, int row, int col) {
        long part = 0L;
        long index = 0L;
        long sub = 0L;
        long extra = 0L;
        Vector fields = ((BorderPainter) table).getModel().getSecondaryItems();
        if (fields.size() == 0) {
            return 34728837120L;
        }

        if (row == area.getStartRow()) {
            long kind;
            if (fields.get(col) instanceof FilterColumn) {
                kind = 1L;
                index = ((FilterColumn) fields.get(col)).getFieldIndex();
            } else {
                kind = 2L;
            }

            return 0x800000000L | kind << 25 | (index & 0x1ffL) << 16;
        }

        StateQuery[][] cells = table.getState().getTable();
        int offset = row - area.getStartRow() - 1;
        // Rows past the state table are the rows under the axis where data-item lines are drawn;
        // they are handled after this block.
        if (cells != null && offset < cells[0].length) {
            // An empty cell first looks along its row from the last column. If the row has no cell
            // at all the hit is part 12. If the nearest cell found is a fixed (data-field) cell,
            // the row offset is moved up by its height.
            if (cells[col][offset] == null) {
                boolean empty = true;
                int k = cells.length;
                while (k-- > 0) {
                    if (cells[k][offset] == null) {
                        continue;
                    }

                    if (cells[k][offset].isFixed()) {
                        offset -= cells[k][offset].getHeight();
                    }

                    empty = false;
                    break;
                }

                if (empty) {
                    return 0x800000000L | 12L << 25;
                }
            }

            StateQuery cell = cells[col][offset];
            if (cell != null) {
                // Part 4 is a data-field label (index is the data item); part 7 a subtotal cell
                // with field, item and subtotal number in index, sub and extra; part 3 an item
                // label. Example: width 2, height 5, top 1 packs as 2 << 16 | 5 | 1 << 30, which
                // getIndex, getSubIndex and getExtra read back as 2, 5 and 1.
                if (cell.isFixed()) {
                    part = 4L;
                    index = cell.getHeight();
                } else if (cell.isSelectable()) {
                    part = 7L;
                    index = cell.getWidth();
                    sub = cell.getHeight();
                    extra = cell.getTop();
                } else if (cell.isVisible() || cell.isEditable()) {
                    part = 3L;
                    index = cell.getWidth();
                    sub = cell.getHeight();
                }

                return 0x800000000L | part << 25 | (index & 0x1ffL) << 16 | (sub & 0xffffL) << 0 | (extra & 0xfL) << 30;
            }

            // An empty cell with content to its left belongs to that outer item, which spans the
            // row: part 8 for a subtotal, part 13 for an item. With nothing to the left, the
            // search moves up the same column: part 5 for an item above, part 6 for a data label,
            // or 0 when the column is empty above.
            int up = col;
            StateQuery above;
            do {
                if (up-- <= 0) {
                    StateQuery before;
                    do {
                        if (offset-- <= 0) {
                            return 0L;
                        }
                    } while ((before = cells[col][offset]) == null);

                    if (!before.isVisible() && !before.isEditable()) {
                        if (before.isFixed()) {
                            part = 6L;
                            index = before.getHeight();
                        }
                    } else {
                        part = 5L;
                        index = before.getWidth();
                        sub = before.getHeight();
                    }

                    return 0x800000000L | part << 25 | (index & 0x1ffL) << 16 | sub << 0 & 0xffffL;
                }

                above = cells[up][offset];
            } while (above == null);

            if (above.isSelectable()) {
                part = 8L;
                index = above.getWidth();
                sub = above.getHeight();
                extra = above.getTop();
            } else if (above.isVisible() || above.isEditable()) {
                part = 13L;
                index = above.getWidth();
                sub = above.getHeight();
            }

            return 0x800000000L | part << 25 | (index & 0x1ffL) << 16 | (sub & 0xffffL) << 0 | (extra & 0xfL) << 30;
        }

        // Data-item lines are counted from the area's bottom. Example: 3 data items, area ending
        // at row 20, row 19 gives 3 - 1 - 1 = 1.
        if (((BorderPainter) table).getFooterItems().size() <= 0) {
            return 34695282688L;
        }

        return 0x800000000L | 9L << 25 | (((BorderPainter) table).getModel().getOrCreateGroup().size() - (area.getEndRow() - row) - 1 & 0x1ffL) << 16;
    }

    /**
     * Column-area codes have area type 3 (0xc00000000L is 3 << 34), the row-area logic turned on
     * its side. The settings table is indexed [field row][column offset]; line is the field row
     * below the header at table row 0, and offset the column within the area.
     */
    private static long hitColumnArea(EditorContext table, CellRange area, int row, int col) {
        long part = 0L;
        int index = 0;
        int sub = 0;
        Vector fields = ((BorderPainter) table).getModel().getTertiaryItems();
        if (fields.size() == 0) {
            return 51908706304L;
        }

        // A compact layout whose only column field is the data pseudo-field shows data captions
        // instead of item labels.
        if (fields.size() == 1 && fields.get(0) instanceof Series && ((BorderPainter) table).getModel().compact) {
            return hitDataCaption(table, area, col);
        }

        int offset = col - area.getStartCol();
        if (row == 0) {
            // Header columns past the last column field hit nothing.
            if (offset >= fields.size()) {
                return 0L;
            }

            long kind;
            if (fields.get(offset) instanceof FilterColumn) {
                kind = 1L;
                index = ((FilterColumn) fields.get(offset)).getFieldIndex();
            } else {
                kind = 2L;
            }

            return 0xc00000000L | kind << 25 | (index & 0x1ff) << 16;
        }

        StateQuery[][] cells = table.getSettings().getTable();
        int line = row - 1;
        if (cells != null && line < cells.length && offset < cells[0].length) {
            StateQuery cell = cells[line][offset];
            if (cell != null) {
                if (cell.isFixed()) {
                    part = 4L;
                    index = cell.getHeight();
                } else if (cell.isSelectable()) {
                    part = 7L;
                    index = cell.getWidth();
                    sub = cell.getHeight();
                } else if (cell.isVisible() || cell.isEditable()) {
                    part = 3L;
                    index = cell.getWidth();
                    sub = cell.getHeight();
                }

                return 0xc00000000L | part << 25 | (index & 0x1ff) << 16 | sub << 0 & 0xffff;
            }

            // Before looking above an empty cell, the column offset may move left by the height of
            // a fixed cell found lower in the same column.
            int k = cells.length;
            while (k-- > 0) {
                if (cells[k][offset] == null) {
                    continue;
                }

                if (cells[k][offset].isFixed()) {
                    offset -= cells[k][offset].getHeight();
                }

                break;
            }

            // The nearest filled cell above gives part 8 when selectable (with its extra bits),
            // else part 13. With nothing above, the search moves left along the row: part 5 for a
            // visible or editable item, part 6 for a data label, 0 when nothing is found.
            int up = line;
            StateQuery above;
            do {
                if (up-- <= 0) {
                    StateQuery before;
                    do {
                        if (offset-- <= 0) {
                            return 0L;
                        }
                    } while ((before = cells[line][offset]) == null);

                    if (!before.isVisible() && !before.isEditable()) {
                        if (before.isFixed()) {
                            part = 6L;
                            index = before.getHeight();
                        }
                    } else {
                        part = 5L;
                        index = before.getWidth();
                        sub = before.getHeight();
                    }

                    return 0xc00000000L | part << 25 | (index & 0x1ff) << 16 | sub << 0 & 0xffff;
                }
            } while ((above = cells[up][offset]) == null);

            int extra = 0;
            long kind;
            int fieldIndex;
            int itemIndex;
            if (above.isSelectable()) {
                kind = 8L;
                fieldIndex = above.getWidth();
                itemIndex = above.getHeight();
                extra = above.getTop();
            } else {
                kind = 13L;
                fieldIndex = above.getWidth();
                itemIndex = above.getHeight();
            }

            return 0xc00000000L | kind << 25 | (fieldIndex & 0x1ff) << 16 | (itemIndex & 0xffff) << 0 | (extra & 0xfL) << 30;
        }

        if (((BorderPainter) table).getFooterItems().size() <= 0) {
            return 51875151872L;
        }

        long kind = 9L;
        // Data items are counted from the area's right end. A negative position is stored as 511,
        // which getIndex turns into -1. Example: 2 data items, area ending at column 10, column 7
        // gives 2 - 3 - 1 = -2, so 511.
        int position = ((BorderPainter) table).getModel().getOrCreateGroup().size() - (area.getEndCol() - col) - 1;
        int masked;
        if (position < 0) {
            masked = 511;
        } else {
            masked = position & 0x1ff;
        }

        return 0xc00000000L | kind << 25 | masked << 16;
    }

    /**
     * Area type 6 (0x1800000000L is 6 << 34); the index is the data item under the column, or 0
     * past the last one.
     */
    private static long hitDataCaption(EditorContext table, CellRange area, int col) {
        int offset = col - area.getStartCol();
        if (offset < ((BorderPainter) table).getModel().getOrCreateGroup().size()) {
            return 0x1800000000L | offset << 16;
        }

        return 0L;
    }

    /**
     * Data-area codes have area type 4 (0x1000000000L is 4 << 34); fixed codes cover zero or one
     * data item. Otherwise the axis holding the data pseudo-field decides which table and offset
     * are read: the row offset for row fields, the column offset for column fields.
     */
    private static long hitDataArea(EditorContext table, CellRange area, int row, int col) {
        Series data = ((BorderPainter) table).getModel().getOrCreateGroup();
        if (data.size() == 0) {
            return 69088575488L;
        }

        if (data.size() == 1) {
            return 68719476736L;
        }

        int itemIndex = 0;
        boolean inRowFields = false;
        int position = ((BorderPainter) table).getModel().getSecondaryItems().indexOf(data);
        StateQuery[][] cells;
        int offset;
        if (position >= 0) {
            inRowFields = true;
            cells = table.getState().getTable();
            offset = row - area.getStartRow();
        } else {
            position = ((BorderPainter) table).getModel().getTertiaryItems().indexOf(data);
            cells = table.getSettings().getTable();
            offset = col - area.getStartCol();
        }

        // If the innermost filled cell at this offset is selectable, the hit is part 8 (0x10000000
        // is 8 << 25) with its getLeft value as index. Otherwise the nearest cell at or before the
        // offset in the pseudo-field's own position gives part 0 with its data item index.
        if (cells != null && cells[0].length > offset) {
            int k = cells.length;
            while (k-- > 0) {
                if (cells[k][offset] == null) {
                    continue;
                }

                if (cells[k][offset].isSelectable()) {
                    return 0x1010000000L | cells[k][offset].getLeft() << 16;
                }

                break;
            }

            for (; offset >= 0; offset--) {
                if (cells[position][offset] != null) {
                    return 0x1000000000L | cells[position][offset].getHeight() << 16;
                }
            }

            return 0L;
        }

        // Beyond the table, part 16 (0x20000000 is 16 << 25) counts data items from the far end
        // along the axis that holds them.
        return 0x1020000000L | (data.size() - (inRowFields ? area.getEndRow() - row : area.getEndCol() - col) - 1 & 0x1ff) << 16;
    }

    /**
     * Page codes have area type 1 (0x400000000L is 1 << 34): part 14 for a field's label cell and
     * 15 for its value cell, with the field index of the matched field. The scan runs from the end
     * and keeps overwriting, so the lowest matching entry decides. No match gives 0.
     */
    private static long hitPageArea(EditorContext table, int row, int col, int[][] pageFields) {
        if (pageFields == null) {
            return 0L;
        } else {
            int index = -1;
            int part = 0;

            for (int k = pageFields.length; k-- > 0; ) {
                if (pageFields[k][1] == row) {
                    if (pageFields[k][2] == col) {
                        index = ((BorderPainter) table).getModel().findItemById(pageFields[k][0]).getFieldIndex();
                        part = 14;
                        continue;
                    }

                    if (pageFields[k][2] + 1 == col) {
                        index = ((BorderPainter) table).getModel().findItemById(pageFields[k][0]).getFieldIndex();
                        part = 15;
                    }
                }
            }

            if (index < 0) {
                return 0L;
            } else {
                return 0x400000000L | part << 25 | (index & 0x1ff) << 16;
            }
        }
    }

    /**
     * The area type has no missing value; 0 comes only from an empty code.
     */
    public static int getAreaType(long code) {
        return (int) (code >>> 34 & 7L);
    }

    public static int getPartType(long code) {
        return (int) (code >>> 25 & 0x1fL);
    }

    /**
     * The all-ones value of the field (511) decodes to -1, the value hitColumnArea stores for a
     * position before the first data item.
     */
    public static int getIndex(long code) {
        int value = (int) (code >>> 16 & 0x1ffL);
        return value >= 511 ? -1 : value;
    }

    /**
     * 65535, the all-ones sub index, decodes to -1.
     */
    public static int getSubIndex(long code) {
        int value = (int) (code >>> 0 & 0xffffL);
        return value >= 65535 ? -1 : value;
    }

    /**
     * 15, the all-ones extra value, decodes to -1.
     */
    public static int getExtra(long code) {
        int value = (int) (code >>> 30 & 0xfL);
        return value >= 15 ? -1 : value;
    }

    /**
     * Parts 2, 4, 6 and 9 are the data pseudo-field, data labels and data-item lines, as
     * hitRowArea and hitColumnArea assign them.
     */
    public static boolean isDataPart(long code) {
        int part = (int) (code >>> 25 & 0x1fL);
        return part == 2 || part == 4 || part == 6 || part == 9;
    }

    /**
     * Applies text typed into a table cell: 1 when accepted or unchanged, -1 when refused, 0 when
     * no table or part handles it. Shared formulas are turned into their cell text, and only
     * strings and numbers go on. Text is cut to 255 characters, a trailing carriage return is
     * dropped, and empty text is refused. Text equal to the formatted current value, ignoring
     * case, returns 1 without changes. The part from hitTest then picks a rename of a field, an
     * item or a data label, or a page-field selection.
     */
    public static int editCellValue(Sheet sheet, int row, int col, Object value) {
        EditorContext table = findTableAt(sheet, row, col);
        if (table == null) {
            return 0;
        } else if (value == null) {
            MessageDialog.showErrorCode("w11097");
        }

        if (value instanceof SharedFormula) {
            value = SheetUtil.getCellText((SharedFormula) value);
        }

        if (!(value instanceof String) && !(value instanceof Number)) {
            MessageDialog.showErrorCode("w11100");
            return -1;
        } else {
            String text = value.toString();
            if (text.length() > 255) {
                text = text.substring(0, 255);
            }

            if (text.length() > 0 && text.charAt(text.length() - 1) == '\r') {
                text = text.substring(0, text.length() - 1);
            }

            if (text.length() == 0) {
                MessageDialog.showErrorCode("w11097");
                return -1;
            } else {
                String current = SheetView.formatCellText(sheet.getWorkbook(), sheet, row, col, sheet.getValueAt(row, col), sheet.getCellStyle(row, col), false);
                if (current != null && current.equalsIgnoreCase(text)) {
                    return 1;
                } else {
                    CellRange origin = table.getDocument();
                    long code = hitTest(table, row - origin.getStartRow(), col - origin.getStartCol());
                    int part = getPartType(code);
                    switch (part) {
                        case 0:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            return -1;
                        case 1:
                        case 2:
                        // Field names: part 2 is the data pseudo-field, so the index is forced to
                        // -1 and the data group's name is compared. renameField may swap fields
                        // rather than rename, and layoutOn applies the copy.
                        case 14: {
                            ControlBlock block = ((BorderPainter) table).getModel().copy();
                            int index = part == 2 ? -1 : getIndex(code);
                            if (index < 0) {
                                if (block.getOrCreateGroup().getDisplayName().equalsIgnoreCase(text)) {
                                    return 1;
                                }
                            } else if (block.findItemById(index).getDisplayName().equalsIgnoreCase(text)) {
                                return 1;
                            }

                            if (renameField(block, index, getAreaType(code), text)) {
                                if (((BorderPainter) table).layoutOn(block, sheet)) {
                                    return 1;
                                }

                                return -1;
                            }

                            return -1;
                        }
                        case 3:
                        // Part 3 names an item by field index and item key (sub index). Part 4
                        // names a data item by its index, with field -1. A plain rename (outcome
                        // 2) goes through applyItemRename and skips a full layout.
                        case 4: {
                            int fieldIndex;
                            int itemIndex;
                            if (part == 3) {
                                fieldIndex = getIndex(code);
                                itemIndex = getSubIndex(code);
                            } else {
                                fieldIndex = -1;
                                itemIndex = getIndex(code);
                            }

                            ControlBlock block = ((BorderPainter) table).getModel().copy();
                            int outcome = renameItem(block, fieldIndex, itemIndex, text);
                            if (outcome == 1) {
                                if (((BorderPainter) table).layoutOn(block, sheet)) {
                                    return 1;
                                }

                                return -1;
                            }

                            if (outcome == 2) {
                                applyItemRename(sheet, row, col, text, table, block, getAreaType(code));
                                return 1;
                            }

                            if (outcome == 3) {
                                return 1;
                            }

                            return -1;
                        }
                        // Page field value: picks the item whose value matches the text, ignoring
                        // case. The index passed on counts only unexcluded items before the match.
                        // Example: items [a excluded, b, c] and text "c" give visibleIndex 1. With
                        // no match, the user may confirm renaming the current value; with nothing
                        // selected, the field list dialog opens.
                        case 15: {
                            int index = getIndex(code);
                            ControlBlock block = ((BorderPainter) table).getModel().copy();
                            FilterColumn column = block.findItemById(index);
                            int selectedItem = column.getSelectedIndex();
                            FilterItem[] items = column.getItems();
                            int visibleIndex = 0;
                            int count = items.length;

                            for (int k = 0; k < count; ++k) {
                                if (text.equalsIgnoreCase(block.getCellValue(index, items[k].getKey()).toString())) {
                                    column.setSelectedIndex(visibleIndex);
                                    if (((BorderPainter) table).layoutOn(block, sheet)) {
                                        return 1;
                                    }

                                    return -1;
                                }

                                if (!items[k].isExcluded()) {
                                    ++visibleIndex;
                                }
                            }

                            if (selectedItem != -1) {
                                if (MessageDialog.confirm("w21101", block.getCellValue(index, items[selectedItem].getKey()).toString(), text, true) == 0) {
                                    block.setCellValue(index, items[selectedItem].getKey(), text);
                                    if (((BorderPainter) table).layoutOn(block, sheet)) {
                                        return 1;
                                    }
                                }

                                return -1;
                            }

                            MessageDialog.showTitledMessage("w11102", text, "");
                            PivotDialog dialog = PivotDragOverlay.findDialog((SheetView) sheet.getDocument().getSystem().getCurrentPage());
                            if (dialog == null) {
                                dialog = new PivotDialog((SheetView) table.getSelection().getDocument().getSystem().getCurrentPage(), table.getSelection().getDocument().getSystem().getMainFrame(), table);
                                dialog.show();
                                PivotDragOverlay.addDialog(dialog);
                            }

                            dialog.setVisible(true);
                            return -1;
                        }
                        // Part 17 renames data item 0 unless the text equals a field's display
                        // name, which is refused with a message. A failed layout here returns 0.
                        case 17: {
                            ControlBlock block = ((BorderPainter) table).getModel().copy();
                            FilterColumn[] columns = block.getItemArray();
                            int k = columns.length;

                            do {
                                if (k-- <= 0) {
                                    block.getOrCreateGroup().setLabel(0, text);
                                    if (((BorderPainter) table).layoutOn(block, sheet)) {
                                        return 1;
                                    }

                                    return 0;
                                }
                            } while (!columns[k].getDisplayName().equalsIgnoreCase(text));

                            MessageDialog.showErrorCode("w10965");
                            return -1;
                        }
                        default:
                            break;
                    }

                    return 0;
                }
            }
        }
    }

    /**
     * Applies a renamed item without a full layout. The old model and origin are recorded in a
     * DocumentHit for undo and the copy is installed. The cells of the axis area (row area for 2,
     * else column area) are recorded in a CellChangeRecord before the renderer paints them with
     * the new labels. The edit is embedded into the workbook's undo, and formulas over that block
     * are refreshed by Recalc.fillRange.
     */
    private static void applyItemRename(Sheet sheet, int row, int col, Object value, EditorContext table, ControlBlock block, int area) {
        CellRange origin = table.getDocument();
        CompoundEdit edit = new CompoundEdit();
        edit.addEdit(new DocumentHit(table, ((BorderPainter) table).getModel(), sheet, origin.getStartRow(), origin.getStartCol()));
        ((BorderPainter) table).setModel(block);
        CellRange fieldArea;
        int startRow;
        int startCol;
        CellRenderer renderer;
        if (area == 2) {
            fieldArea = table.getPage();
            startRow = fieldArea.getStartRow() + origin.getStartRow();
            startCol = fieldArea.getStartCol() + origin.getStartCol();
            renderer = (CellRenderer) table.getState();
        } else {
            fieldArea = table.getRoot();
            startRow = fieldArea.getStartRow() + origin.getStartRow();
            startCol = fieldArea.getStartCol() + origin.getStartCol();
            renderer = (CellRenderer) table.getSettings();
        }

        edit.addEdit(new CellChangeRecord(sheet, startRow, startCol, startRow + fieldArea.getRowCount() - 1, startCol + fieldArea.getColCount() - 1));
        renderer.paint(sheet, startRow, startCol, block.compact, block);
        int tableId = table.indexOf2(sheet);
        StringBuffer buffer = new StringBuffer();
        buffer.append((char) origin.getStartRow());
        buffer.append((char) origin.getStartCol());
        buffer.append((char) (tableId >>> 16));
        buffer.append((char) tableId);
        new Vector<>().add(Integer.valueOf(sheet.getId()));
        edit.t();
        EmbedHelper.embedInto(edit, sheet.getWorkbook(), "数据透视表");
        Recalc.fillRange(sheet.getWorkbook(), sheet, startRow, startCol, startRow + fieldArea.getRowCount() - 1, startCol + fieldArea.getColCount() - 1);
    }

    // 0: no field, 1: items swapped, 2: item renamed, 3: unchanged
    private static int renameItem(ControlBlock block, int fieldIndex, int itemIndex, String text) {
        if (text.length() > 255) {
            text = text.substring(0, 255);
        }

        if (fieldIndex == -1) {
            Series data = block.getOrCreateGroup();
            int count = data.size();

            for (int k = 0; k < count; ++k) {
                if (text.equalsIgnoreCase(data.nameAt(k))) {
                    if (k == itemIndex) {
                        return 3;
                    }

                    data.swap(itemIndex, k);
                    return 1;
                }
            }

            data.setLabel(itemIndex, text);
            return 2;
        }

        FilterColumn column = block.findItemById(fieldIndex);
        if (column == null) {
            return 0;
        }

        FilterItem[] items = column.getItems();
        if (text.equalsIgnoreCase(block.getCellValue(fieldIndex, itemIndex).toString())) {
            return 3;
        }

        int k = items.length;
        do {
            if (k-- <= 0) {
                block.setCellValue(fieldIndex, itemIndex, text);
                return 2;
            }
        } while (!text.equalsIgnoreCase(block.getCellValue(fieldIndex, items[k].getKey()).toString()));

        FilterItem match = items[k];
        // itemIndex arrives as a key and is turned into the item's array position here before the
        // swap.
        int s = items.length;
        while (s-- > 0) {
            if (items[s].getKey() == itemIndex) {
                itemIndex = s;
                break;
            }
        }

        if (items[k].isExcluded()) {
            items[k].setExcluded(true);
        }

        items[k] = items[itemIndex];
        items[itemIndex] = match;
        return 1;
    }

    /**
     * Gives a field, or the data pseudo-field when fieldIndex is -1, a new display name. Its own
     * current name returns false. A name no other field uses is set after checking it against the
     * data item names. A name another field uses (or the data group's, with more than one data
     * item) swaps the two fields instead. Example: row fields [A, B] and renaming B to "A" give
     * [B, A] and true.
     */
    private static boolean renameField(ControlBlock block, int fieldIndex, int area, String text) {
        FilterColumn[] columns = block.getItemArray();
        Object existing = null;
        int k = columns.length;

        while (k-- > 0) {
            if (!columns[k].getDisplayName().equalsIgnoreCase(text)) {
                continue;
            }

            if (columns[k].getFieldIndex() == fieldIndex) {
                return false;
            }

            existing = columns[k];
            break;
        }

        Series data = block.getOrCreateGroup();
        int dataCount = data.size();
        if (dataCount > 1 && data.getDisplayName().equalsIgnoreCase(text)) {
            existing = data;
        }

        if (existing == null) {
            if (dataCount > 0) {
                String[] names = data.getValues();
                int n = names.length;

                while (n-- > 0) {
                    if (text.equalsIgnoreCase(names[n])) {
                        MessageDialog.showErrorCode("w10965");
                        return false;
                    }
                }
            }

            if (fieldIndex == -1) {
                data.setTitle(text);
            } else {
                block.findItemById(fieldIndex).setCustomName(text);
            }

            return true;
        }

        // Finds where the clashing field sits: 2 row, 3 column, 1 page, else -1 with position -1.
        int existingArea = -1;
        int unusedIndex = -1;
        int position;
        if ((position = block.getSecondaryItems().indexOf(existing)) < 0) {
            if ((position = block.getTertiaryItems().indexOf(existing)) < 0) {
                if ((position = block.getPrimaryItems().indexOf(existing)) >= 0) {
                    existingArea = 1;
                }
            } else {
                existingArea = 3;
            }
        } else {
            existingArea = 2;
        }

        Object renamed;
        if (fieldIndex == -1) {
            renamed = block.getOrCreateGroup();
        } else {
            renamed = block.findItemById(fieldIndex);
        }

        Vector fields = null;
        switch (area) {
            case 1:
                fields = block.getPrimaryItems();
                break;
            case 2:
                fields = block.getSecondaryItems();
                break;
            case 3:
                fields = block.getTertiaryItems();
                break;
            default:
                break;
        }

        if (fields != null) {
            int renamedPosition = fields.indexOf(renamed);
            // Fields on different axes are exchanged through moveItem. When the clashing field
            // sits on no axis, its field index stands in as its position.
            if (existingArea != area) {
                if (position < 0) {
                    position = ((FilterColumn) existing).getFieldIndex();
                }

                block.moveItem(existingArea, position, area, renamedPosition);
            } else {
                fields.set(position, renamed);
                fields.set(renamedPosition, existing);
            }
        }

        return true;
    }

    /**
     * The shapes of the book's sheets are stored into the document before it closes
     * (Sheet.prepareSheet). STAND-IN: the in-memory store keeps every shape with its sheet, so
     * nothing is left to write.
     */
    public static void storeShapes(Sheet book) {
    }

    /**
     * Drops caches that no table uses. The ids stored under entry (0, 11, 6) are copied, and each
     * id a table uses is listed once and set to -1 in the copy; the -1 also keeps a cache shared
     * by several tables from being listed twice. The stored list is rewritten when its length
     * changes. Each id left over is removed from the cache vector along with the workbook entries
     * its record names under keys 2, 5 (through QueryDefinition) and 11, and then its own entry.
     */
    public static void purgeUnusedCaches(IWorkbook workbook) {
        Object value = workbook.getEntry(0, 11, 6);
        if (!(value instanceof int[])) {
            return;
        }

        int[] ids = ((int[]) value).clone();
        Vector sheets = workbook.getSheets();
        Vector caches = ((Sheet) workbook).getPivotCaches();
        IntList used = new IntList();
        int s = sheets.size();

        while (s-- > 0) {
            EditorContext[] tables = ((Cell2) sheets.get(s)).getEditors();
            if (tables == null) {
                continue;
            }

            int t = tables.length;
            while (t-- > 0) {
                if (tables[t] != null) {
                    int cacheId = ((BorderPainter) tables[t]).getModel().getModel().id;
                    int k = ids.length;

                    while (k-- > 0) {
                        if (ids[k] == cacheId) {
                            used.add(cacheId);
                            ids[k] = -1;
                        }
                    }
                }
            }
        }

        if (used.size() != ids.length) {
            workbook.setAttribute(0, 11, 6, used.toArray());
        }

        int k = ids.length;
        while (k-- > 0) {
            if (ids[k] > 0) {
                int c = caches.size();
                while (c-- > 0) {
                    if (((FilterSet) caches.get(c)).id == ids[k]) {
                        caches.remove(c);
                        break;
                    }
                }

                Object first = workbook.getEntry(0, ids[k], 2);
                if (first instanceof Integer) {
                    workbook.removeEntry(0, (Integer) first);
                }

                Object query = workbook.getEntry(0, ids[k], 5);
                if (query instanceof Integer) {
                    QueryDefinition.removeStored(workbook, 0, (Integer) query);
                }

                Object extra = workbook.getEntry(0, ids[k], 11);
                if (extra instanceof Integer) {
                    int id = (Integer) extra;
                    if (id > 0) {
                        workbook.removeEntry(0, id);
                    }
                }

                Object second = workbook.getEntry(0, ids[k], 2);
                if (second instanceof Integer) {
                    int id = (Integer) second;
                    if (id > 0) {
                        workbook.removeEntry(0, id);
                    }
                }

                workbook.removeEntry(0, ids[k]);
            }
        }
    }

    /**
     * Finds the cache with this id, loading the stored list first if needed. An id in the stored
     * list but not in memory is built and added to the vector. An unknown id is built and
     * registered; if building throws, null is returned.
     */
    public static FilterSet getCache(IWorkbook workbook, int id) {
        Vector caches = loadCaches(workbook);
        int k;
        if (caches == null) {
            caches = new Vector<>();
            ((Sheet) workbook).setPivotCaches(caches);
        } else {
            k = caches.size();

            while (k-- > 0) {
                FilterSet cache = (FilterSet) caches.get(k);
                if (cache.getId() == id) {
                    return cache;
                }
            }
        }

        Object value = workbook.getEntry(0, 11, 6);
        if (value instanceof int[]) {
            int[] ids = (int[]) value;
            k = ids.length;

            while (k-- > 0) {
                if (ids[k] == id) {
                    FilterSet cache = new FilterSet(ids[k], workbook);
                    caches.add(cache);
                    return cache;
                }
            }
        }

        try {
            FilterSet cache = new FilterSet(id, workbook);
            registerCache(workbook, cache);
            return cache;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A cache with a known id replaces the loaded one with that id. Otherwise its id, taken from
     * cache.H(workbook) when the id is 0, is appended to the stored id list and the cache is added
     * to the vector. An id already in the stored list returns before the vector is changed.
     */
    public static void registerCache(IWorkbook workbook, FilterSet cache) {
        Vector caches = ((Sheet) workbook).getPivotCaches();
        if (caches == null) {
            caches = new Vector<>();
            ((Sheet) workbook).setPivotCaches(caches);
        }

        int id = cache.getId();
        if (id != 0) {
            int k = caches.size();

            while (k-- > 0) {
                FilterSet existing = (FilterSet) caches.get(k);
                if (existing.id == id) {
                    caches.set(k, cache);
                    return;
                }
            }
        } else {
            id = cache.H(workbook);
        }

        Object value = workbook.getEntry(0, 11, 6);
        int[] ids;
        if (value instanceof int[]) {
            int[] current = (int[]) value;
            int k = current.length;

            while (k-- > 0) {
                if (current[k] == id) {
                    return;
                }
            }

            ids = new int[current.length + 1];
            System.arraycopy(current, 0, ids, 0, current.length);
            ids[current.length] = id;
        } else {
            ids = new int[]{id};
        }

        workbook.setAttribute(0, 11, 6, ids);
        caches.add(cache);
    }

    /**
     * Builds the cache vector lazily from the stored ids, skipping ids of 0 or less and any cache
     * whose construction throws. It stays null when no ids are stored.
     */
    private static Vector loadCaches(IWorkbook workbook) {
        Vector caches = ((Sheet) workbook).getPivotCaches();
        if (caches == null) {
            Object value = workbook.getEntry(0, 11, 6);
            if (value instanceof int[]) {
                int[] ids = (int[]) value;
                if (ids.length > 0) {
                    caches = new Vector<>();
                    int k = ids.length;

                    while (k-- > 0) {
                        if (ids[k] > 0) {
                            try {
                                caches.add(new FilterSet(ids[k], workbook));
                            } catch (Exception e) {
                            }
                        }
                    }

                    ((Sheet) workbook).setPivotCaches(caches);
                }
            }
        }

        return caches;
    }

    // pairs holds (old sheet index, new sheet index) entries
    public static void remapSources(int[] pairs, IWorkbook workbook) {
        Vector seen = new Vector<>();
        int length = pairs.length;

        // Odd entries are the new sheet indexes, so tables are read from where their sheets now
        // sit. Sources shared by several tables (a copied table shares its original's) are
        // remapped only once.
        for (int p = 1; p < length; p += 2) {
            EditorContext[] tables = ((Cell2) workbook.getSheetById(pairs[p])).getEditors();
            if (tables != null) {
                for (int k = tables.length; k-- > 0; ) {
                    FilterSet cache = ((BorderPainter) tables[k]).getModel().getModel();
                    Object source = cache.dataSource;
                    if (!seen.contains(source)) {
                        seen.add(source);
                        if (source instanceof DoorEvent) {
                            remapSource(workbook.getDocument().getSystem(), (DoorEvent) source, pairs);
                        } else if (source instanceof DataTable) {
                            DoorEvent[] sources = ((DataTable) source).getCells();
                            if (sources != null) {
                                int s = sources.length;

                                while (s-- > 0) {
                                    remapSource(workbook.getDocument().getSystem(), sources[s], pairs);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The first pair whose old index matches wins, and the source gets that pair's new index.
     * Example: pairs [0, 2, 2, 0] move a source from sheet 2 to sheet 0. Sources on sheets not
     * listed keep their index.
     */
    private static void remapSource(AppSystem system, DoorEvent source, int[] pairs) {
        int sheetIndex = source.getSheetIndex(system);

        for (int p = 0; p < pairs.length; p += 2) {
            if (sheetIndex == pairs[p]) {
                source.setSheetIndex(pairs[p + 1]);
                return;
            }
        }
    }

    /**
     * Checks a cut or copy of rowCount by colCount cells without messages. A copy checks only the
     * destination; a move between sheets checks both blocks. A move on one sheet checks the
     * source, then refuses when the destination cuts a table that the source does not wholly
     * cover, since covered tables travel with the cells. Example: moving a block that holds a
     * whole table onto part of that same table is allowed.
     */
    public static boolean canMoveRange(Sheet fromSheet, Sheet toSheet, int fromRow, int fromCol, int toRow, int toCol, int rowCount, int colCount, boolean copy) {
        int fromEndRow = fromRow + rowCount - 1;
        int fromEndCol = fromCol + colCount - 1;
        int toEndRow = toRow + rowCount - 1;
        int toEndCol = toCol + colCount - 1;
        if (copy) {
            return validateRange(toSheet, toRow, toCol, toEndRow, toEndCol, false);
        } else if (fromSheet != toSheet) {
            return validateRange(toSheet, toRow, toCol, toEndRow, toEndCol, false) && validateRange(fromSheet, fromRow, fromCol, fromEndRow, fromEndCol, false);
        } else {
            EditorContext[] tables = ((Cell2) fromSheet).getEditors();
            if (tables != null && tables.length != 0) {
                if (!validateRange(fromSheet, fromRow, fromCol, fromEndRow, fromEndCol, false)) {
                    return false;
                } else {
                    int k = tables.length;

                    do {
                        if (k-- <= 0) {
                            return true;
                        }
                    } while (overlapKind(tables[k], toRow, toCol, toEndRow, toEndCol) != 3 || overlapKind(tables[k], fromRow, fromCol, fromEndRow, fromEndCol) == 2);

                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Moves or copies the tables inside the source block into the destination, returning one
     * compound edit. Chart sheets and shared workbooks are skipped with null, as is the case of
     * neither sheet having tables. On one sheet, tables wholly in the destination parts the source
     * does not overlap are removed first. Only tables wholly inside the source block are moved.
     */
    public static CompoundEdit moveTables(Sheet fromSheet, Sheet toSheet, int fromRow, int fromCol, int toRow, int toCol, int rowCount, int colCount, boolean copy) {
        if (!toSheet.isChartSheet() && !toSheet.getWorkbook().isShared()) {
            EditorContext[] tables = ((Cell2) fromSheet).getEditors();
            if (tables == null && ((Cell2) toSheet).getEditors() == null) {
                return null;
            } else {
                CompoundEdit edit = new CompoundEdit();
                if (fromSheet == toSheet) {
                    // Rectangle x and y carry row and column here, and width and height carry the
                    // counts, so the pieces computeDifference returns are turned back into row and
                    // column ranges. Example: source rows 0..9 and destination rows 5..14 on the
                    // same columns leave rows 10..14 to clear. With no pieces the whole
                    // destination is cleared.
                    Rectangle source = new Rectangle(fromRow, fromCol, rowCount, colCount);
                    Rectangle[] uncovered = SwingUtilities.computeDifference(new Rectangle(toRow, toCol, rowCount, colCount), source);
                    if (uncovered.length != 0) {
                        int k = uncovered.length;

                        while (k-- > 0) {
                            edit.addEdit(removeTablesInRange(toSheet, (int) uncovered[k].getX(), (int) uncovered[k].getY(), (int) uncovered[k].getMaxX() - 1, (int) uncovered[k].getMaxY() - 1));
                        }
                    } else {
                        edit.addEdit(removeTablesInRange(toSheet, toRow, toCol, toRow + rowCount - 1, toCol + colCount - 1));
                    }
                }

                if (tables != null) {
                    int k = tables.length;

                    while (k-- > 0) {
                        if (tables[k] == null) {
                            continue;
                        }

                        CellRange bounds = getTableBounds(tables[k]);
                        if (bounds.getStartRow() >= fromRow && bounds.getStartCol() >= fromCol && bounds.getEndRow() < fromRow + rowCount && bounds.getEndCol() < fromCol + colCount) {
                            moveTable(tables[k], fromSheet, toSheet, toRow - fromRow, toCol - fromCol, copy, edit);
                        }
                    }
                }

                edit.t();
                return edit;
            }
        } else {
            return null;
        }
    }

    /**
     * A move on one sheet records createCommand as the undo entry and then updates the table in
     * place. Otherwise a copy is made for the target sheet and shifted without its own record; its
     * addition is recorded and it is added to that sheet. For a move, the source table's removal
     * is recorded and the sheet keeps every other non-null table.
     */
    private static void moveTable(EditorContext table, Sheet fromSheet, Sheet toSheet, int rowOffset, int colOffset, boolean copy, CompoundEdit edit) {
        if (!copy && fromSheet == toSheet) {
            edit.addEdit(table.createCommand(rowOffset, colOffset, true));
            ((BorderPainter) table).aY().b(null);
        } else {
            EditorContext moved = table.withItem(toSheet);
            moved.createCommand(rowOffset, colOffset, false);
            CellRange origin = moved.getDocument();
            edit.addEdit(new DocumentHit(moved, ((BorderPainter) moved).getModel(), toSheet, origin.getStartRow(), origin.getStartCol()));
            ((Cell2) toSheet).addEditor(moved);
            if (!copy) {
                edit.addEdit(new DocumentHit(table, fromSheet));
                Vector remaining = new Vector<>();
                EditorContext[] tables = ((Cell2) fromSheet).getEditors();

                for (int k = tables.length; k-- > 0; ) {
                    if (tables[k] != null && tables[k] != table) {
                        remaining.add(tables[k]);
                    }
                }

                ((Cell2) fromSheet).setEditors((EditorContext[]) remaining.toArray(new EditorContext[remaining.size()]));
            }
        }
    }

    /**
     * Replaces all tables of the target sheet with copies of the source sheet's. When an edit is
     * given, each added copy and each replaced table is recorded. Null slots stay null in the copy
     * array, and a source sheet without tables leaves the target with none.
     */
    public static void copyTables(Sheet fromSheet, Sheet toSheet, CompoundEdit edit) {
        if (!toSheet.isChartSheet()) {
            EditorContext[] tables = ((Cell2) fromSheet).getEditors();
            EditorContext[] copies = null;
            if (tables != null) {
                copies = new EditorContext[tables.length];

                for (int k = tables.length; k-- > 0; ) {
                    if (tables[k] != null) {
                        copies[k] = tables[k].withItem(toSheet);
                        CellRange origin = copies[k].getDocument();
                        if (edit != null) {
                            edit.addEdit(new DocumentHit(copies[k], ((BorderPainter) copies[k]).getModel(), toSheet, origin.getStartRow(), origin.getStartCol()));
                        }
                    }
                }
            }

            EditorContext[] replaced = ((Cell2) toSheet).getEditors();
            if (replaced != null) {
                for (int k = replaced.length; k-- > 0; ) {
                    if (replaced[k] != null && edit != null) {
                        edit.addEdit(new DocumentHit(replaced[k], toSheet));
                    }
                }
            }

            ((Cell2) toSheet).setEditors(copies);
        }
    }

    /**
     * Returns details of a data cell: the data item name, the table origin, then pairs of field
     * display name and item value for the row and column items above and beside the cell.
     * Data-field (fixed) states are skipped. Null when the cell is in no table, not in the data
     * area, the table has no data items, or the code is part 12.
     */
    public static Vector getDataCellInfo(Sheet sheet, int row, int col) {
        EditorContext table = findTableAt(sheet, row, col);
        if (table == null) {
            return null;
        } else {
            CellRange origin = table.getDocument();
            int relRow = row - origin.getStartRow();
            int relCol = col - origin.getStartCol();
            long code = hitTest(table, relRow, relCol);
            if (getAreaType(code) != 4) {
                return null;
            } else {
                Series data = ((BorderPainter) table).getModel().getOrCreateGroup();
                if (data.size() == 0) {
                    return null;
                } else if (getPartType(code) == 12) {
                    return null;
                } else {
                    String dataName = data.nameAt(getIndex(code));
                    Vector states = new Vector<>();
                    ((CellRenderer) table.getState()).collectStates(states, relRow - table.getPage().getStartRow() - 1);
                    ((CellRenderer) table.getSettings()).collectStates(states, relCol - table.getRoot().getStartCol());
                    Vector info = new Vector<>();
                    info.add(dataName);
                    info.add(origin);
                    ControlBlock block = ((BorderPainter) table).getModel();
                    int count = states.size();

                    for (int k = 0; k < count; ++k) {
                        if (!((StateQuery) states.get(k)).isFixed()) {
                            StateQuery state = (StateQuery) states.get(k);
                            int fieldIndex = state.getWidth();
                            info.add(block.findItemById(fieldIndex).getDisplayName());
                            info.add(block.getCellValue(fieldIndex, state.getHeight()));
                        }
                    }

                    return info;
                }
            }
        }
    }

    /**
     * Looks up a value the way a formula function would. Two arguments (a range then a string) use
     * the single table the range touches. An even count of two or more with a range second passes
     * every argument to lookupByValues. Any other form, or no single table, gives
     * ErrorValue.forCode(13).
     */
    public static Object getPivotData(Sheet sheet, Vector args) {
        int size = args.size();
        if (size >= 2 && (size & 1) == 0) {
            Object first = args.get(0);
            Object second = args.get(1);
            if (first instanceof RangeArea) {
                if (size == 2 && second instanceof String) {
                    EditorContext table = findSingleTable((RangeArea) first, sheet);
                    if (table != null) {
                        return table.lookup((String) second);
                    }
                }

                return ErrorValue.forCode(13);
            } else if (!(second instanceof RangeArea)) {
                return ErrorValue.forCode(13);
            } else {
                EditorContext table = findSingleTable((RangeArea) second, sheet);
                if (table == null) {
                    return ErrorValue.forCode(13);
                } else {
                    return ((BorderPainter) table).lookupByValues(args);
                }
            }
        } else {
            return ErrorValue.forCode(13);
        }
    }

    /**
     * Null unless exactly one table on the resolved sheet touches the range. Reversed rows or
     * columns are widened to at least the first row or column by Math.max.
     */
    private static EditorContext findSingleTable(RangeArea range, Sheet sheet) {
        Sheet target = resolveSheet(range, sheet);
        if (target == null) {
            return null;
        } else {
            EditorContext[] tables = ((Cell2) target).getEditors();
            if (tables != null && tables.length != 0) {
                EditorContext found = null;
                int startRow = range.firstRow;
                int endRow = Math.max(startRow, range.lastRow);
                int startCol = range.firstCol;
                int endCol = Math.max(startCol, range.lastCol);
                int k = tables.length;

                while (k-- > 0) {
                    if (tableIntersects(tables[k], startRow, startCol, endRow, endCol)) {
                        if (found != null) {
                            return null;
                        }

                        found = tables[k];
                    }
                }

                return found;
            } else {
                return null;
            }
        }
    }

    /**
     * A range without a sheet refers to the calling sheet. A book name looks up that open document
     * and gives null when it is not open; otherwise the sheet comes from the calling workbook.
     */
    private static Sheet resolveSheet(RangeArea range, Sheet sheet) {
        DocumentManager manager = sheet.getDocument().getSystem().getDoorManager();
        if (range.getFirstSheetId(manager) == -1) {
            return sheet;
        } else {
            String bookName = range.getBookName(sheet);
            if (bookName != null && bookName.length() != 0) {
                AppDocument document = sheet.getDocument().getSystem().getDoorManager().findDocument(bookName);
                if (document == null) {
                    return null;
                } else {
                    return document.getWorkbook().getSheetById(range.getFirstSheetId(manager));
                }
            } else {
                return sheet.getWorkbook().getSheetById(range.getFirstSheetId(manager));
            }
        }
    }

    /**
     * Lists tables whose getOwner range lies wholly inside the block, skipping null slots; the
     * vector is empty rather than null when none match.
     */
    public static Vector getTablesInRange(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        Vector found = new Vector<>();
        if (tables != null && tables.length != 0) {
            int k = tables.length;

            while (--k >= 0) {
                EditorContext table = tables[k];
                if (table == null) {
                    continue;
                }

                CellRange bounds = table.getOwner();
                if (bounds.getStartRow() >= startRow && bounds.getStartCol() >= startCol && bounds.getEndRow() <= endRow && bounds.getEndCol() <= endCol) {
                    found.addElement(table);
                }
            }

            return found;
        } else {
            return found;
        }
    }

    // Pivot commands of PivotMenuActions. STAND-IN: the sort dialog and the field list panel
    // are not in this tree; the request is kept (getLastRequest).
    private static Object[] lastRequest;

    public static void showSortDialog(emo.ss1.Sheet sheet, boolean enabled) {
        lastRequest = new Object[]{"sort", sheet, enabled};
    }

    public static void toggleFilterPanel(app.editor2.SheetView view, app.editor.EditorContext table, boolean show) {
        lastRequest = new Object[]{"filterPanel", table, show};
    }

    public static Object[] getLastRequest() {
        return lastRequest;
    }

    /** True when the block cuts a table of the sheet (validateRange, no message). */
    public static boolean cutsArray(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        // Sheets that are not Cell2 are not checked. A block covering a whole table in a shared
        // workbook also gives true, because validateRange refuses that case too.
        return sheet instanceof Cell2 && !validateRange(sheet, startRow, startCol, endRow, endCol, false);
    }
}
