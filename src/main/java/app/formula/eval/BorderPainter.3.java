package app.formula.eval;

import app.editor.EditorContext;
import app.core.editor.FilterDatum;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.editor.Workbook2;
import app.solid.image.IntList;
import app.editor2.SheetView;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.sheet.model.FilterSet;
import app.editor2.SheetLayout;
import app.sheet.util.EmbedHelper;

import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.undo.CompoundEdit;
import emo.ss.dialog.pivot.PivotDialog;
import emo.sheet.Cell2;
import emo.ss1.cellops.RowHeightUtil;
import java.util.Vector;

/**
 * Layout state lives in fields shared by the recursive layout methods: cellCounter for the outer
 * axis, cellCounter2 for the inner axis, cursor for the current row range, plus bestIndex,
 * pendingIndex and currentIndex. A layout pass is therefore not reentrant on one instance.
 */
public class BorderPainter implements Disposable, EditorContext {
    private static final char SPACE_CHAR = ' ';
    private Sheet sheet;
    private ControlBlock model;
    private FilterSet cellRect;

    private CellRenderer cellRenderer;
    private CellPainter cellPainter;

    private CellRange cellRange;
    private CellRange headerArea;
    private CellRange bounds;
    private CellRange bodyArea;
    private CellRange footerArea;

    private int cellCounter;
    private int cellCounter2;
    private int currentIndex;
    /**
     * [0] is the first row and [1] the last row of the range being laid out. An empty range is
     * 0..-1.
     */
    private int[] cursor = new int[2];
    private int bestIndex = -1;
    private int pendingIndex = -1;
    private int[][] indexMatrix;
    private int[][] cachedValues;

    public static Vector registry = new Vector<>();

    private PivotHost owner;

    private static IntList sharedStyle;

    private void setCellValue(Sheet sheet, int row, int col, Object value) {
        // Writes beyond row index 1048575 or column index 16383 are dropped without any signal to
        // the caller.
        if ((row > 1048575) || (col > 16383)) {
            return;
        }
        sheet.setValueAt(row, col, value);
    }

    /*
    * @param sheet sheet页
    */
    private void sortSelection(Sheet sheet) {
        // There is nothing to merge when there are no new ranges. Otherwise the new ranges are
        // merged into the existing range list, which is then stored back.
        Vector vR = sheet.getNewRanges();
        if (vR == null || vR.size() == 0) {
            return;
        }
        Vector bc = sheet.getRangeList();
        SheetLayout.unionMergeRanges(vR, bc);
        sheet.setRangeList(bc);
    }

    /*
    * @param sheet sheet页
    * @param compoundEdit 撤消单元
    * */
    private void autoFitColumns(Sheet sheet, CompoundEdit compoundEdit) {
        int col0 = bounds.getStartColumn();
        int row0 = bounds.getStartRow();
        // The padding scales with zoom and is truncated; for example, zoom 1.5 gives 24 and zoom
        // 0.9 gives 14.
        final int PADDING = (int) (16 * sheet.getZoom());
        if (model.getSecondaryItems().size() > 0) {
            fitRangeWidth(sheet, col0 + cellRange.getStartColumn(), row0, col0 + cellRange.getStartColumn(), row0 + cellRange.getEndRow(), compoundEdit, PADDING);
            if (model.getSecondaryItems().size() > 1) {
                int offsetCol = col0 + cellRange.getStartColumn() + 1;
                int offsetRow = row0;
                StateQuery[][] states = cellRenderer.getStateMatrix();
                if (states != null) {
                    // the last row of the state matrix is left out
                    int ns = states.length - 1;
                    while (ns-- > 0) {
                        int i = 0;
                        int row = offsetRow + ns;
                        StateQuery[] sx = states[ns];
                        int size = sx.length;
                        while (size-- > 0) {
                            // Null and selectable entries do not contribute to the height.
                            if (sx[size] == null || sx[size].isSelectable())
                                continue;
                            int col = offsetCol + size;
                            i = Math.max(i, RowHeightUtil.getMaxColumnWidth(sheet, col, col, row));
                        }
                        // As in the checks below, a row is only raised here, never lowered.
                        if (sheet.getRowHeight(row) < i) {
                            sheet.setRowHeight(row, i, false);
                        }
                    }
                }
            }
        }
        if (model.getTertiaryItems().size() > 0 || model.getOrCreateGroup().getCount() > 0) {
            int offsetCol = col0;
            int offsetRow = row0 + bodyArea.getStartRow();
            fitRangeWidth(sheet, offsetCol, offsetRow, offsetCol + bodyArea.getEndColumn(), row0 + bodyArea.getEndRow(), compoundEdit, PADDING);
        }
        // Each cachedValues entry gives a column offset at [1] and a row offset at [2]. Both that
        // row and the row beneath it are fitted, and the lower one gets PADDING added.
        if (cachedValues != null && cachedValues.length > 0) {
            int ns = cachedValues.length;
            while (ns-- > 0) {
                int offsetCol = col0 + cachedValues[ns][1];
                int offsetRow1 = cachedValues[ns][2] + row0;
                int newWidth = RowHeightUtil.getMaxColumnWidth(sheet, offsetCol, offsetCol, offsetRow1);
                if (newWidth > sheet.getRowHeight(offsetRow1)) {
                    // With an undo unit, the edit returned by setRowHeight is recorded; without
                    // one, the height is applied directly.
                    if (compoundEdit != null)
                        compoundEdit.addEdit(sheet.setRowHeight(offsetRow1, newWidth, false));
                    else
                        sheet.applyRowHeight(offsetRow1, newWidth, false, 1);
                }
                int offsetRow2 = cachedValues[ns][2] + row0 + 1;
                int newWidth1 = RowHeightUtil.getMaxColumnWidth(sheet, offsetCol, offsetCol, offsetRow2);
                newWidth1 += PADDING;
                if (newWidth1 > sheet.getRowHeight(offsetRow2)) {
                    if (compoundEdit != null)
                        compoundEdit.addEdit(sheet.setRowHeight(offsetRow2, newWidth1, false));
                    else
                        sheet.applyRowHeight(offsetRow2, newWidth1, false, 1);
                }
            }
        }
        // Fits the last row of cellRange across the full body width, then the top row of bounds
        // using its first column only.
        int colID = col0;
        int rowID = row0 + cellRange.getEndRow();
        int newWidth = RowHeightUtil.getMaxColumnWidth(sheet, colID, colID + bodyArea.getEndColumn(), rowID);
        if (newWidth > sheet.getRowHeight(rowID)) {
            if (compoundEdit != null)
                compoundEdit.addEdit(sheet.setRowHeight(rowID, newWidth, false));
            else
                sheet.applyRowHeight(rowID, newWidth, false, 1);
        }
        colID = col0;
        rowID = row0;
        newWidth = RowHeightUtil.getMaxColumnWidth(sheet, colID, colID, rowID);
        if (newWidth > sheet.getRowHeight(rowID)) {
            if (compoundEdit != null)
                compoundEdit.addEdit(sheet.setRowHeight(rowID, newWidth, false));
            else
                sheet.applyRowHeight(rowID, newWidth, false, 1);
        }
        // Column widths are fitted last, after all row heights, over the whole body width.
        if (compoundEdit != null)
            compoundEdit.addEdit(sheet.fitColumnWidths(col0, col0 + bodyArea.getEndColumn()));
        else
            sheet.applyColumnWidths(col0, col0 + bodyArea.getEndColumn(), 1);
    }

    /*
    * @param sheet sheet页
    * @param startCol 开始列
    * @param startRow 开始行
    * @param endCol 结束列
    * @param endRow 结束行
    * @param compoundEdit 撤消单元
    * @param PADDING 空白
    *
    * */
    private void fitRangeWidth(Sheet sheet, int startCol, int startRow, int endCol, int endRow, CompoundEdit compoundEdit, final int PADDING) {
        // Non-empty cells in the first column count with PADDING added; the other columns count
        // without it. For example, a first column of 40 with PADDING 16 and other columns of 50
        // gives 56.
        int allMaxWidth = 0;
        for (int i = startRow; i <= endRow; ++i) {
            if (sheet.getCell(startCol, i) != null) {
                allMaxWidth = Math.max(RowHeightUtil.getMaxColumnWidth(sheet, startCol, startCol, i) + PADDING, allMaxWidth);
            }
            if (endCol >= startCol + 1)
                allMaxWidth = Math.max(RowHeightUtil.getMaxColumnWidth(sheet, startCol + 1, endCol, i), allMaxWidth);
        }
        // Every row in the range gets the same value, even if it is lower than the row's current
        // height. An empty range (startRow > endRow) changes nothing.
        for (int i = startRow; i <= endRow; ++i) {
            if (compoundEdit != null)
                compoundEdit.addEdit(sheet.setRowHeight(i, allMaxWidth, false));
            else
                sheet.applyRowHeight(i, allMaxWidth, false, 1);
        }
    }

    public void refresh() {
        this.refreshViews(false);
    }

    /**
     * Reloads the shared filter set once, then lays out again every painter on any sheet whose
     * model uses a filter set with the same id. hiddenFlag selects doLayout instead of layoutOn.
     */
    private void refreshViews(boolean hiddenFlag) {
        Workbook2 parent = sheet.getWorkbook();
        FilterSet filterSet = model.getModel();
        filterSet.reload(parent);
        BorderPainter border = null;
        Vector cells = parent.getSheets();
        SheetView view = (SheetView) parent.getApplication().getMainControl().getActiveView();
        for (int i = cells.size(); i-- > 0; ) {
            Cell2 cell = (Cell2) cells.get(i);
            EditorContext[] ts = cell.getPivotTables();
            if (ts == null)
                continue;
            for (int j = ts.length; j-- > 0; ) {
                border = (BorderPainter) ts[j];
                if (border.getModel().getModel().id == filterSet.id) {
                    if (hiddenFlag)
                        border.doLayout(null, null, null, true);
                    else {
                        border.layoutOn(null, null);
                        // Only the non-hidden path binds the active view.
                        border.cellPainter.setView(view);
                    }
                    if (border.owner != null)
                        border.owner.resume();
                }
            }
        }

        // The dialog and the undo manager are updated after all painters have been laid out again,
        // so both see the new layout.
        PivotDialog d = PivotDragOverlay.findDialog(view);
        if (d != null) {
            d.updateFields();
            d.updateLayout();
        }
        EmbedHelper.resolveUndoManager(parent.getApplication().getMainControl()).update(parent.getCurrentSheet());
    }

    public static void refreshSheet(Workbook2 parent) {
        // Repaint is turned off for the whole pass, and the previous setting is restored in
        // finally, even if a layout throws.
        boolean old = parent.isRepaintEnabled();
        try {
            parent.setRepaintEnabled(false);
            Vector cells = parent.getSheets();
            Vector panes = new Vector();
            for (int i = cells.size(); i-- > 0; ) {
                Cell2 cell = (Cell2) cells.get(i);
                EditorContext[] ts = cell.getPivotTables();
                if (ts == null)
                    continue;
                for (int j = ts.length; j-- > 0; ) {
                    // Null entries are skipped here, so the later casts only see non-null panes.
                    if (ts[j] == null)
                        continue;
                    panes.add(ts[j]);
                }
            }

            Vector models = new Vector();
            for (int i = panes.size(); i-- > 0; ) {
                BorderPainter border = (BorderPainter) (EditorContext) panes.get(i);
                FilterSet set = border.getModel().getModel();
                // Each distinct FilterSet is reloaded once, on the first pane found from the end
                // that uses it. If that reload returns false, only that pane is dropped from the
                // layout pass.
                if (models.indexOf(set) < 0) {
                    models.add(set);
                    if (!set.reload(parent)) {
                        panes.remove(i);
                    }
                }
            }

            for (int i = panes.size(); i-- > 0; ) {
                EditorContext pane = (EditorContext) panes.get(i);
                BorderPainter border = (BorderPainter) pane;
                border.layoutOn(null, null);
                if (border.owner != null)
                    border.owner.resume();
                // Unlike refreshViews, this clears the view binding.
                border.cellPainter.setView(null);
            }
            PivotDialog d = PivotDragOverlay.findDialog((SheetView) parent.getApplication().getMainControl().getActiveView());
            // The dialog is refreshed only when it is visible.
            if (d != null && d.isVisible()) {
                d.updateFields();
                d.updateLayout();
            }
            EmbedHelper.resolveUndoManager(parent.getApplication().getMainControl()).update(parent.getCurrentSheet());

        } finally {
            parent.setRepaintEnabled(old);
        }
    }

    public void invalidate(int ntype, int index, int alignment, int newpos) {
        // ntype 0 with alignment 0 returns before any lookup.
        if (ntype == 0 && alignment == 0)
            return;
        FilterDatum item = null;
        // ntype selects the source list: 1 primary, 2 secondary, 3 tertiary, 4 the group, and any
        // other value the item array.
        switch (ntype) {
            case 1:
                item = (FilterDatum) model.getPrimaryItems().get(index);
                break;
            case 2:
                item = (FilterDatum) model.getSecondaryItems().get(index);
                break;
            case 3:
                item = (FilterDatum) model.getTertiaryItems().get(index);
                break;
            case 4:
                item = model.getOrCreateGroup().getItem(index);
                break;
            default:
                item = model.getItemArray()[index];
                break;
        }
        // A null item ends the call. A hidden FilterColumn is ignored unless alignment is 0 or 4.
        if (item == null || (item instanceof FilterColumn && ((FilterColumn) item).isHidden() && alignment != 4 && alignment != 0))
            return;
        // The move is applied to a copy and layout runs from that copy; the current model is not
        // touched here.
        ControlBlock cc = model.copy();
        cc.moveItem(ntype, index, alignment, newpos);
        layoutOn(cc, sheet);
    }

    // Moves the columns whose value in the given row equals category to the front of the range
    // and returns how many were moved.
    private int moveMatching(int[][] indexMatrix, int colIndex, int startRow, int endRow, int category) {
        // Example: with rows[2..5] = {7,3,7,1}, startRow 2, endRow 5 and category 7, indices 2 and
        // 3 end up holding 7 and 2 is returned. Matching entries keep their relative order; the
        // others are not guaranteed to.
        int[] rows = indexMatrix[colIndex];
        int count = startRow;
        for (int i = count; i <= endRow; ++i) {
            if (rows[i] == category) {
                swapColumns(indexMatrix, i, count++);
            }
        }
        return count - startRow;
    }

    /**
     * Swaps positions col1 and col2 in every non-null row of the matrix, so all rows stay aligned
     * with each other after a partition on any one of them.
     */
    private void swapColumns(int[][] indexMatrix, int col1, int col2) {
        if (col1 == col2) return;
        int length = indexMatrix.length;
        while (length-- > 0) {
            int[] elem = indexMatrix[length];
            if (elem == null)
                continue;
            int temp = elem[col1];
            elem[col1] = elem[col2];
            elem[col2] = temp;
        }
    }

    /**
     * Counts the unchecked items that come before the first item whose getCount equals id. If no
     * item matches, all unchecked items are counted.
     */
    private int countVisibleItems(FilterItem[] items, int id) {
        int count = 0;
        for (int i = 0; i < items.length; ++i) {
            if (items[i].getCount() == id) break;
            if (!items[i].isChecked())
                count++;
        }
        return count;
    }

    /**
     * Walks the outer-axis state matrix level by level. startCol..endCol is the half-open span at
     * this level, and startRow..endRow are the rows not yet claimed by earlier siblings.
     */
    private void layoutLevel(CellRenderer srcRenderer, CellRenderer dstRenderer, int level, int startCol, int endCol, int startRow, int endRow, boolean canMerge) {
        StateQuery[][] matrix = srcRenderer.getStateMatrix();
        if (matrix == null) {
            return;
        }
        final int offsetRow = startRow;
        final int offsetEndRow = endRow;
        Vector fields = model.getSecondaryItems();
        // Past the last outer field, the inner axis is laid out across the whole width for this
        // leaf. cursor is then reset to this call's row range, and cellCounter moves to the next
        // outer column.
        if (level >= fields.size()) {
            cellCounter2 = 0;
            layoutGroups(dstRenderer, 0, 0, dstRenderer.getWidth(), startRow, endRow);
            cursor[0] = offsetRow;
            cursor[1] = offsetEndRow;
            if (canMerge) {
                layoutLeaf(dstRenderer, startRow, endRow, level - 1);
            }
            cellCounter++;
            return;
        }
        FilterDatum field = (FilterDatum) fields.get(level);
        FilterColumn filter = field instanceof FilterColumn ? (FilterColumn) field : null;
        int numLevels = matrix.length;
        // The bottom level is the last matrix row, or the row before it when the data level is the
        // last row.
        boolean bottomLvl = level == numLevels - 1 || (level == numLevels - 2 && srcRenderer.getDataLevel() == numLevels - 1);
        boolean hasPopup = filter == null ? false : filter.isFiltered() && level != numLevels - 1;
        // The header counts as hidden when there is no filter or at the bottom level; otherwise
        // the value comes from filter.isVisible().
        boolean hideHeader = filter == null ? true : bottomLvl ? true : filter.isVisible();
        // Unfolded requires a shown, locked header with at most one selected entry, and either at
        // most one group entry or no data fields. In that case the single selection is laid out
        // before the children instead of after them.
        boolean unfolded = !hideHeader && filter.isLocked() && filter.getSelection().length <= 1 && (model.getOrCreateGroup().getCount() <= 1 || !srcRenderer.hasDataFields());
        int[] selection = filter == null ? null : (bottomLvl ? null : filter.getSelection());
        int fitIdx = filter == null ? 0 : filter.getFieldIndex();
        StateQuery[] nodes = matrix[level];
        for (int i = startCol; i < endCol; ) {
            StateQuery state = nodes[i];
            if (state == null) {
                i++;
                continue;
            }
            if (state.isVisible()) {
                currentIndex = state.getHeight();
                layoutLevel(srcRenderer, dstRenderer, level + 1, i, i + state.getRight(), startRow, endRow, canMerge);
                // If the node began at cellCounter, one more column is consumed before continuing;
                // otherwise the scan resumes at cellCounter.
                i = (i == cellCounter ? ++cellCounter : cellCounter);
                continue;
            }
            // bestIndex is saved before each node and restored after it, so changes made while
            // handling this node, including by trackMinIndex, do not carry over to its siblings.
            int lastOffset = bestIndex;
            int rangeStart;
            int rangeEnd;
            // A fixed node takes the whole original row range and also resets startRow and endRow.
            // Siblings after a fixed node therefore partition from the original start again.
            if (state.isFixed()) {
                cursor[0] = offsetRow;
                cursor[1] = offsetEndRow;
                startRow = offsetRow;
                endRow = offsetEndRow;
                rangeStart = offsetRow;
                rangeEnd = offsetEndRow;
                trackMinIndex(state.getBottom());
            } else {
                // Partitions the rows in [startRow, endRow] so those whose fitIdx entry equals the
                // node's height value come first. startRow then moves past the k matched rows, so
                // later siblings only see what is left.
                int k = moveMatching(indexMatrix, fitIdx, startRow, endRow, state.getHeight());
                if (k == 0) {
                    // When no rows match, the child is still laid out with the empty row range
                    // 0..-1, so the column keeps its slot.
                    layoutChild(state.getLeft(), dstRenderer, canMerge, 0, -1, level);
                    cellCounter++;
                    i = cellCounter;
                    continue;
                }
                rangeStart = startRow;
                rangeEnd = startRow + k - 1;
                cursor[0] = rangeStart;
                cursor[1] = rangeEnd;
                startRow += k;
            }
            // A node that is not expanded gets layoutChild calls instead of recursion into deeper
            // levels. It gets one call per item list entry when data fields sit below this level,
            // otherwise one call. The cast assumes every such state is a PivotCell.
            if (!bottomLvl && !((PivotCell) state).expanded) {
                if (srcRenderer.hasDataFields() && srcRenderer.getDataLevel() > level) {
                    if (!hideHeader) {
                        ++cellCounter;
                    }
                    int size = model.getItemList().size();
                    for (int j = 0; j < size; ++j) {
                        currentIndex = j;
                        layoutChild(state.getLeft(), dstRenderer, canMerge, rangeStart, rangeEnd, level);
                        ++cellCounter;
                    }
                } else {
                    cellCounter2 = 0;
                    layoutChild(state.getLeft(), dstRenderer, canMerge, rangeStart, rangeEnd, level);
                    ++cellCounter;
                }
                // A filtered level that is not the last one takes one extra column.
                if (hasPopup) ++cellCounter;
                bestIndex = lastOffset;
                i = cellCounter;
                continue;
            }
            if (!hideHeader) {
                if (unfolded && selection != null && selection.length == 1) {
                    layoutChild(selection[0], dstRenderer, canMerge, rangeStart, rangeEnd, level);
                }
                ++cellCounter;
            }
            layoutLevel(srcRenderer, dstRenderer, level + 1, i, i + state.getRight(), rangeStart, rangeEnd, canMerge);
            cursor[0] = offsetRow;
            cursor[1] = offsetEndRow;
            // Selections are laid out after the children and stop once cellCounter reaches endCol.
            if (!unfolded && selection != null) {
                for (int j = 0; j < selection.length; ++j) {
                    if (cellCounter >= endCol) break;
                    if (srcRenderer.getDataLevel() > level) {
                        int size = model.getItemList().size();
                        for (int k = 0; k < size; ++k) {
                            currentIndex = k;
                            layoutChild(selection[j], dstRenderer, canMerge, rangeStart, rangeEnd, level);
                            ++cellCounter;
                        }
                    } else {
                        layoutChild(selection[j], dstRenderer, canMerge, rangeStart, rangeEnd, level);
                        ++cellCounter;
                    }
                }
            }
            if (hasPopup) ++cellCounter;
            i = cellCounter;
            bestIndex = lastOffset;
        }
    }

    private void layoutGroups(CellRenderer srcRenderer,
                              int level,
                              int startColumn, int endColumn, int startRow, int endRow) {
        StateQuery[][] matrix = srcRenderer.getStateMatrix();
        if (matrix == null) {
            return;
        }
        int numLevels = matrix.length;

        // Past the last level, one cell is computed for the current outer and inner column pair
        // over the row range, and the inner counter moves on.
        if (level >= numLevels) {
            computeCell(cellCounter, cellCounter2, startRow, endRow, startColumn, endColumn);
            cellCounter2++;
            return;
        }

        final boolean parent = level == numLevels - 1 || ((level == numLevels - 2) && srcRenderer.getDataLevel() == numLevels - 1);

        FilterDatum filter = (FilterDatum) model.getTertiaryItems().get(level);
        int groupIndex = 0;
        int count = 0;
        if (filter instanceof FilterColumn) {
            groupIndex = ((FilterColumn) filter).getFieldIndex();
            if (!parent) {
                int[] sel = ((FilterColumn) filter).getSelection();
                if (sel != null) {
                    count = sel.length;
                    // When data fields sit below this level, each selected entry expands to one
                    // column per item list entry; for example, 2 selections and 3 items give 6.
                    if (srcRenderer.getDataLevel() > level) {
                        count *= model.getItemList().size();
                    }
                }
            }
        }

        StateQuery[] states = matrix[level];
        int s;

        final int offsetRow = startRow;
        final int offsetEndRow = endRow;

        final int endCol = endColumn;

        for (int i = startColumn; i < endColumn; ) {
            StateQuery state = states[i];
            // A null state still consumes an inner column index, unlike in layoutLevel, so
            // cellCounter2 keeps tracking the column position.
            if (state == null) {
                i++;
                cellCounter2++;
                continue;
            }

            if (state.isVisible()) {
                currentIndex = state.getHeight();
                layoutGroups(srcRenderer, level + 1, i, i + state.getRight(), startRow, endRow);
                i = cellCounter2;

            } else {
                int lastOffset = bestIndex;
                int rangeStart;
                int rangeEnd;
                if (state.isFixed()) {
                    cursor[0] = offsetRow;
                    cursor[1] = offsetEndRow;
                    rangeStart = offsetRow;
                    rangeEnd = offsetEndRow;
                    trackMinIndex(state.getBottom());

                } else {
                    s = moveMatching(indexMatrix, groupIndex, startRow, endRow, state.getHeight());
                    rangeStart = startRow;
                    rangeEnd = startRow + s - 1;
                    startRow += s;
                    cursor[0] = rangeStart;
                    cursor[1] = rangeEnd;
                    // When no rows match, a cell is still computed with the empty row range 0..-1,
                    // so the column keeps its slot.
                    if (s == 0) {
                        computeCell(cellCounter, cellCounter2, 0, -1, startColumn, endColumn);
                        cellCounter2++;
                        i = cellCounter2;
                        continue;
                    }
                }

                if (!parent && !((PivotCell) state).expanded) {
                    if (srcRenderer.hasDataFields() && srcRenderer.getDataLevel() > level) {
                        int key = model.getOrCreateGroup().getCount();
                        for (int k = 0; k < key; ++k) {
                            currentIndex = k;
                            computeCell(cellCounter, cellCounter2, rangeStart, rangeEnd, startColumn, endColumn);
                            cellCounter2++;
                        }
                    } else {
                        computeCell(cellCounter, cellCounter2, rangeStart, rangeEnd, startColumn, endColumn);
                        cellCounter2++;
                    }

                } else {
                    // The last count columns of the node's span are left out of the recursion. The
                    // loop below fills them while the states there are selectable and stops at the
                    // first null or non-selectable one.
                    layoutGroups(srcRenderer, level + 1, i, i + state.getRight() - count, rangeStart, rangeEnd);
                    // pendingIndex is restored after the loop, so the trailing cells leave the
                    // caller's value in place.
                    int savedPendingIndex = pendingIndex;
                    while (cellCounter2 < endCol) {
                        state = states[cellCounter2];
                        if (state != null && state.isSelectable()) {
                            computeCell(cellCounter, cellCounter2, rangeStart, rangeEnd, startColumn, endColumn);
                            cellCounter2++;
                        } else {
                            break;
                        }
                    }
                    pendingIndex = savedPendingIndex;
                }

                i = cellCounter2;
                bestIndex = lastOffset;
            }
        }
    }

    /**
     * Lays out the full inner axis for one outer entry. cursor is saved first and restored
     * afterwards. pendingIndex holds rowIndex only during the call and is -1 afterwards.
     */
    private void layoutChild(int rowIndex, CellRenderer dstRenderer, boolean canMerge, int startRow, int endRow, int level) {
        cellCounter2 = 0;
        this.pendingIndex = rowIndex;
        int offsetRow = cursor[0];
        // This holds cursor[1], the end row of the range, not a column.
        int offsetCol = cursor[1];

        layoutGroups(dstRenderer, 0, 0, dstRenderer.getWidth(), startRow, endRow);

        cursor[0] = startRow;
        cursor[1] = endRow;
        if (canMerge) {
            layoutLeaf(dstRenderer, startRow, endRow, level);
        }
        cursor[0] = offsetRow;
        cursor[1] = offsetCol;
        this.pendingIndex = -1;
    }

    /**
     * Computes one cell per group entry when data fields exist, otherwise one cell. Each computed
     * cell advances cellCounter2.
     */
    private void layoutLeaf(CellRenderer srcRenderer, int startRow, int endRow, int level) {
        if (srcRenderer.hasDataFields()) {
            int key = model.getOrCreateGroup().getCount();
            for (int k = 0; k < key; ++k) {
                currentIndex = k;
                computeCell(cellCounter, cellCounter2++, startRow, endRow, 0, srcRenderer.getWidth());
            }
        } else {
            computeCell(cellCounter, cellCounter2++, startRow, endRow, 0, srcRenderer.getWidth());
        }
    }

}
