package app.office.sheet.pivot.layout;

import app.editor.CellObject;
import app.editor.EditorContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.formula.CellFormulaEngine;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.office.sheet.pivot.model.PivotSource;
import app.solid.image.CellStyle;
import app.sheet.util.CellPool;
import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.value.ErrorValue;
import java.util.Vector;

// Builds pivot-style output tables: walks the row and column trees, fills leaf values,
// writes subtotals, cells and page field labels into the sheet, and finds index ranges
// in the index matrix.
public class BaseLabels implements Disposable, EditorContext {
    /**
     * Shared {first, last} scratch range. findRange returns it and the walks overwrite it, so read
     * it before the next call.
     */
    private int[] cursor = new int[2];
    private int[][] cachedValues;
    private ControlBlock model;
    private PivotSource dataSource;
    private CellRenderer cellRenderer;
    private CellRange bounds;
    private CellRange bodyArea;
    private Sheet sheet;
    private int[][] indexMatrix;
    private int currentIndex;
    /**
     * -1 means no formula index, and lookups then aggregate source data.
     */
    private int bestIndex = -1;
    /**
     * Aggregation override for the current block; -1 means the group default.
     */
    private int pendingIndex = -1;
    /**
     * Output row and column offsets inside the body area during a walk.
     */
    private int cellCounter;
    private int columnCounter;
    public static Vector allPivotViews = new Vector<>();
    private static final char SPACE = ' ';

    /**
     * Walks the row tree level by level. cellCounter is the output row in the body area and also
     * the position in table[level], so each branch must advance it by exactly the rows it writes.
     * Past the last row field, one data row is built from the column tree. out becomes nested
     * vectors mirroring the tree, which sumInto reads back for total rows.
     */
    private void collectRows(CellRenderer tree, CellRenderer rowTree, int level, int from, int to, int rowStart, int rowEnd, boolean withSubtotal, Vector out) {
        StateQuery[][] table = tree.getTable();
        if (table == null) {
            return;
        }
        int startValue = rowStart;
        int endValue = rowEnd;
        Vector fields = model.getSecondaryItems();
        if (level >= fields.size()) {
            columnCounter = 0;
            Object[] values = new Object[bodyArea.getColumnCount()];
            Vector leaf = new Vector<>();
            fillLeafValues(rowTree, 0, 0, rowTree.getRowCount(), rowStart, rowEnd, values, leaf);
            out.add(values);
            cursor[0] = startValue;
            cursor[1] = endValue;
            if (withSubtotal) {
                writeSubtotal(rowTree, -1, values, leaf);
            }
            this.cellCounter++;
            return;
        }
        CellObject item = (CellObject) fields.get(level);
        FilterColumn column = item instanceof FilterColumn ? (FilterColumn) item : null;
        int length = table.length;
        // lastLevel is 1 on the deepest level, or on the level above it when the tree depth is one
        // less than the table height.
        int lastLevel = level != length - 1 && (level != length - 2 || tree.getDepth() != length - 1) ? 0 : 1;
        int filtered = column == null ? 0 : column.isFiltered() && level != length - 1 ? 1 : 0;
        boolean visible = column == null ? true : lastLevel != 0 ? true : column.isVisible();
        // single marks a hidden, locked field. With exactly one selected item, its total goes on
        // the row reserved before its children, not after them.
        int single = !visible && column.isLocked() && column.getSelection().length <= 1 && (model.getOrCreateGroup().getCount() <= 1 || !tree.isExpanded()) ? 1 : 0;
        int[] selection = column != null && lastLevel == 0 ? column.getSelection() : null;
        int fieldIndex = 0;
        if (column != null) {
            fieldIndex = column.getFieldIndex();
        }
        StateQuery[] row = table[level];
        int index = from;
        while (index < to) {
            StateQuery cell = row[index];
            if (cell == null) {
                index++;
                continue;
            }
            Vector children = new Vector<>();
            out.add(children);
            if (cell.isVisible()) {
                currentIndex = cell.getHeight();
                collectRows(tree, rowTree, level + 1, index, cell.getRight() + index, rowStart, rowEnd, withSubtotal, children);
                // The recursion advanced cellCounter, so the scan resumes after the rows it wrote.
                index = this.cellCounter;
                continue;
            }
            int savedBest = bestIndex;
            int spanStart;
            int spanEnd;
            if (cell.isFixed()) {
                cursor[0] = startValue;
                cursor[1] = endValue;
                rowStart = startValue;
                rowEnd = endValue;
                spanStart = startValue;
                spanEnd = endValue;
                trackMinIndex(cell.getBottom());
            } else {
                int moved = moveMatching(indexMatrix, fieldIndex, rowStart, rowEnd, cell.getHeight());
                // When no rows match this item, an empty block with range 0..-1 is emitted so the
                // row still gets its values.
                if (moved == 0) {
                    emitBlock(cell.getLeft(), rowTree, withSubtotal, 0, -1, level, children);
                    this.cellCounter++;
                    index = this.cellCounter;
                    continue;
                }
                spanStart = rowStart;
                spanEnd = rowStart + moved - 1;
                cursor[0] = spanStart;
                cursor[1] = spanEnd;
                rowStart += moved;
            }
            if (lastLevel == 0 && !((PivotCell) cell).merged) {
                // When expanded, one block is written per data item; currentIndex selects that
                // item's format and aggregation.
                if (tree.isExpanded() && tree.getDepth() > level) {
                    if (!visible) {
                        this.cellCounter++;
                    }
                    int size = model.getItemList().size();
                    for (int rowIndex = 0; rowIndex < size; rowIndex++) {
                        currentIndex = rowIndex;
                        emitBlock(cell.getLeft(), rowTree, withSubtotal, spanStart, spanEnd, level, children);
                        this.cellCounter++;
                    }
                } else {
                    columnCounter = 0;
                    emitBlock(cell.getLeft(), rowTree, withSubtotal, spanStart, spanEnd, level, children);
                    this.cellCounter++;
                }
                if (filtered != 0) {
                    this.cellCounter++;
                }
                // bestIndex may be changed below, so it is restored and every sibling starts from
                // the same value.
                bestIndex = savedBest;
                index = this.cellCounter;
                continue;
            }
            int savedCounter = this.cellCounter;
            if (!visible) {
                this.cellCounter++;
            }
            collectRows(tree, rowTree, level + 1, index, cell.getRight() + index, spanStart, spanEnd, withSubtotal, children);
            // Children may have moved the shared cursor, so it is reset to this call's range
            // before totals are written.
            cursor[0] = startValue;
            cursor[1] = endValue;
            if (single == 0 && selection != null && selection.length != 0) {
                // Total rows repeat once per data item when expanded. A depthLeft below zero means
                // no deeper levels, so there is one row.
                int repeat = tree.isExpanded() ? model.getItemList().size() : 1;
                int depthLeft = tree.getDepth() - level - 1;
                if (depthLeft < 0) {
                    repeat = 1;
                }
                Object[] values = new Object[bodyArea.getColumnCount()];
                for (int rep = 0; rep < repeat; rep++) {
                    int rowNo = this.cellCounter + bodyArea.getStartRow() + bounds.getStartRow();
                    // Stops at the sheet row limit or past the body area.
                    if (rowNo > 1048575 || this.cellCounter > bodyArea.getEndRow()) {
                        break;
                    }
                    sumInto(children, values, depthLeft, rep);
                    int column2 = bodyArea.getColumnCount();
                    // Columns go right to left, and each slot is cleared after writing so the next
                    // repetition sums from empty.
                    while (column2-- > 0) {
                        int colNo = bodyArea.getStartColumn() + bounds.getStartColumn() + column2;
                        if (colNo > 16383) {
                            continue;
                        }
                        writeCell(rowNo, colNo, values[column2]);
                        values[column2] = null;
                    }
                    this.cellCounter++;
                }
            } else if (!visible && single != 0 && selection != null && selection.length == 1) {
                // The total goes on the row reserved by the earlier cellCounter increment. The
                // counter is put back afterwards so rows already written are not reused.
                int restoredCounter = this.cellCounter;
                this.cellCounter = savedCounter;
                int rowNo = this.cellCounter + bodyArea.getStartRow() + bounds.getStartRow();
                if (rowNo > 1048575 || this.cellCounter > bodyArea.getEndRow()) {
                    return;
                }
                Object[] values = new Object[bodyArea.getColumnCount()];
                sumInto(children, values, 1, 0);
                int column2 = bodyArea.getColumnCount();
                while (column2-- > 0) {
                    int colNo = bodyArea.getStartColumn() + bounds.getStartColumn() + column2;
                    if (colNo > 16383) {
                        continue;
                    }
                    writeCell(rowNo, colNo, values[column2]);
                    values[column2] = null;
                }
                this.cellCounter = restoredCounter;
            }
            if (filtered != 0) {
                this.cellCounter++;
            }
            index = this.cellCounter;
            bestIndex = savedBest;
        }
    }

    /**
     * Adds every number of the leaf rows under vector into values, slot by slot. depth 0 descends
     * only into child index; any other depth descends into all children. A slot keeps its first
     * Number unchanged and becomes a double once a second one is added. A slot holding a
     * non-number is left as is.
     */
    private void sumInto(Vector vector, Object[] values, int depth, int index) {
        int size = vector.size();
        if (size == 0) {
            return;
        }
        if (vector.get(0) instanceof Object[]) {
            Object[] source = (Object[]) vector.get(0);
            int length = source.length;
            while (length-- > 0) {
                if (source[length] instanceof Number) {
                    if (values[length] == null) {
                        values[length] = source[length];
                        continue;
                    }
                    if (values[length] instanceof Number) {
                        values[length] = ((Number) values[length]).doubleValue() + ((Number) source[length]).doubleValue();
                    }
                }
            }
            return;
        }
        if (depth == 0) {
            sumInto((Vector) (Vector) vector.get(index), values, depth - 1, index);
            return;
        }
        for (int i3 = 0; i3 < size; i3++) {
            sumInto((Vector) (Vector) vector.get(i3), values, depth - 1, index);
        }
    }

    /**
     * Sums the numbers under a nested vector. At depth 1 only child index counts; other depths,
     * negative ones included, take every child. The first non-number met is returned unchanged,
     * and null comes back when no number is found. E.g. {{1,2},{3,null}} at depth -1 gives 6.0.
     */
    private Object sumNested(Vector vector, int depth, int index) {
        if (vector == null || vector.size() == 0) {
            return null;
        }
        int size = vector.size();
        double sum = 0.0;
        int found = 0;
        if (vector.get(0) instanceof Vector) {
            if (depth == 1) {
                return sumNested((Vector) (Vector) vector.get(index), depth - 1, index);
            }
            for (int i4 = 0; i4 < size; i4++) {
                Vector child = (Vector) (Vector) vector.get(i4);
                if (child != null) {
                    Object value = sumNested(child, depth - 1, index);
                    if (value != null) {
                        if (!(value instanceof Number)) {
                            return value;
                        }
                        sum += ((Number) value).doubleValue();
                        found = 1;
                    }
                }
            }
            if (found != 0) {
                return sum;
            }
            return null;
        }
        for (int i4 = 0; i4 < vector.size(); i4++) {
            Object value = vector.get(i4);
            if (value != null) {
                if (!(value instanceof Number)) {
                    return value;
                }
                sum += ((Number) value).doubleValue();
                found = 1;
            }
        }
        if (found != 0) {
            return sum;
        }
        return null;
    }

    /**
     * Fills one output row from the column tree into values, advancing columnCounter once per
     * written column, and returns early once the row is full. The same values also go into out,
     * nested like the tree, for subtotals.
     */
    private void fillLeafValues(CellRenderer tree, int level, int from, int to, int rowStart, int rowEnd, Object[] values, Vector out) {
        StateQuery[][] table = tree.getTable();
        if (this.columnCounter >= values.length) {
            return;
        }
        if (table == null) {
            // With no column tree there is a single value, and columnCounter is left as is.
            values[this.columnCounter] = computeCell(this.cellCounter, this.columnCounter, rowStart, rowEnd, from, to);
            out.add(values[this.columnCounter]);
            return;
        }
        int length = table.length;
        if (level >= length) {
            values[this.columnCounter] = computeCell(this.cellCounter, this.columnCounter, rowStart, rowEnd, from, to);
            out.add(values[this.columnCounter]);
            this.columnCounter++;
            return;
        }
        int lastLevel = level != length - 1 && (level != length - 2 || tree.getDepth() != length - 1) ? 0 : 1;
        CellObject item = (CellObject) model.getTertiaryItems().get(level);
        int fieldIndex = 0;
        int span = 0;
        if (item instanceof FilterColumn) {
            fieldIndex = ((FilterColumn) item).getFieldIndex();
            // span counts the subtotal columns after this field's items: the selected items, times
            // the data item count when deeper levels exist. E.g. two selected and three items give
            // 6. These columns are cut from the child range and filled by writeSubtotal.
            if (lastLevel == 0) {
                int[] selection = ((FilterColumn) item).getSelection();
                if (selection != null) {
                    span = selection.length;
                    if (tree.getDepth() > level) {
                        span *= model.getItemList().size();
                    }
                }
            }
        }
        StateQuery[] row = table[level];
        int localRowStart = rowStart;
        int localRowEnd = rowEnd;
        int index = from;
        while (index < to) {
            StateQuery cell = row[index];
            if (cell == null) {
                index++;
                this.columnCounter++;
                continue;
            }
            Vector child = new Vector<>();
            out.add(child);
            if (cell.isVisible()) {
                currentIndex = cell.getHeight();
                fillLeafValues(tree, level + 1, index, cell.getRight() + index, rowStart, rowEnd, values, child);
                index = this.columnCounter;
                continue;
            }
            int savedBest = bestIndex;
            int spanStart;
            int spanEnd;
            if (cell.isFixed()) {
                cursor[0] = localRowStart;
                cursor[1] = localRowEnd;
                spanStart = localRowStart;
                spanEnd = localRowEnd;
                trackMinIndex(cell.getBottom());
            } else {
                int moved = moveMatching(indexMatrix, fieldIndex, rowStart, rowEnd, cell.getHeight());
                spanStart = rowStart;
                spanEnd = rowStart + moved - 1;
                rowStart += moved;
                cursor[0] = spanStart;
                cursor[1] = spanEnd;
                // An empty match still descends with the empty range spanStart..spanStart-1. If
                // nothing was written, one value for the empty range 0..-1 keeps this column from
                // being skipped.
                if (moved == 0) {
                    fillLeafValues(tree, level + 1, index, cell.getRight() + index - span, spanStart, spanEnd, values, child);
                    if (index == this.columnCounter) {
                        if (this.columnCounter >= values.length) {
                            return;
                        }
                        values[this.columnCounter] = computeCell(this.cellCounter, this.columnCounter, 0, -1, from, to);
                        child.add(values[this.columnCounter]);
                        this.columnCounter++;
                    }
                    index = this.columnCounter;
                    continue;
                }
            }
            if (lastLevel == 0 && !((PivotCell) cell).merged) {
                if (tree.isExpanded() && tree.getDepth() > level) {
                    int repeat = model.getOrCreateGroup().getCount();
                    for (int rep = 0; rep < repeat; rep++) {
                        currentIndex = rep;
                        if (this.columnCounter >= values.length) {
                            return;
                        }
                        values[this.columnCounter] = computeCell(this.cellCounter, this.columnCounter, spanStart, spanEnd, from, to);
                        child.add(values[this.columnCounter]);
                        this.columnCounter++;
                    }
                } else {
                    if (this.columnCounter >= values.length) {
                        return;
                    }
                    values[this.columnCounter] = computeCell(this.cellCounter, this.columnCounter, spanStart, spanEnd, from, to);
                    child.add(values[this.columnCounter]);
                    this.columnCounter++;
                }
                index = this.columnCounter;
                bestIndex = savedBest;
                continue;
            }
            fillLeafValues(tree, level + 1, index, cell.getRight() + index - span, spanStart, spanEnd, values, child);
            int savedPending = this.pendingIndex;
            if (span > 0) {
                writeSubtotal(tree, level, values, child);
            }
            this.pendingIndex = savedPending;
            index = this.columnCounter;
            bestIndex = savedBest;
        }
    }

    /**
     * Writes one data row for the given range. pending replaces the group's default aggregation
     * for this row, and -1 restores the default afterwards. The shared cursor is saved and
     * restored because filling the row overwrites it.
     */
    private void emitBlock(int pending, CellRenderer tree, boolean withSubtotal, int rowFrom, int rowTo, int level, Vector out) {
        this.columnCounter = 0;
        this.pendingIndex = pending;
        int savedStart = cursor[0];
        int savedEnd = cursor[1];
        Object[] values = new Object[bodyArea.getColumnCount()];
        Vector leaf = new Vector<>();
        fillLeafValues(tree, 0, 0, tree.getRowCount(), rowFrom, rowTo, values, leaf);
        cursor[0] = rowFrom;
        cursor[1] = rowFrom;
        if (withSubtotal) {
            writeSubtotal(tree, 0, values, leaf);
        }
        out.add(values);
        cursor[0] = savedStart;
        cursor[1] = savedEnd;
        this.pendingIndex = -1;
    }

    /**
     * Writes subtotal values at columnCounter on the current output row. When expanded below level
     * there is one value per group entry; otherwise there is one value over all children. Stops at
     * the body width or the column limit.
     */
    private void writeSubtotal(CellRenderer tree, int level, Object[] values, Vector children) {
        int row = this.cellCounter + bodyArea.getStartRow() + bounds.getStartRow();
        if (tree.isExpanded() && tree.getDepth() > level) {
            for (int i3 = 0; i3 < model.getOrCreateGroup().getCount(); i3++) {
                if (this.columnCounter >= values.length) {
                    return;
                }
                values[this.columnCounter] = sumNested(children, tree.getDepth() - level, i3);
                int col = bodyArea.getStartColumn() + bounds.getStartColumn() + this.columnCounter;
                if (col > 16383) {
                    return;
                }
                writeCell(row, col, values[this.columnCounter]);
                this.columnCounter++;
            }
            return;
        }
        if (this.columnCounter >= values.length) {
            return;
        }
        values[this.columnCounter] = sumNested(children, -1, 0);
        int col = bodyArea.getStartColumn() + bounds.getStartColumn() + this.columnCounter;
        if (col > 16383) {
            return;
        }
        writeCell(row, col, values[this.columnCounter]);
        this.columnCounter++;
    }

    /**
     * rowBase and colBase are offsets in the body area. Cells out of bounds return null and are
     * not written.
     */
    private Object computeCell(int rowBase, int colBase, int rowStart, int rowEnd, int colStart, int colEnd) {
        int row = rowBase + bodyArea.getStartRow() + bounds.getStartRow();
        int col = colBase + bodyArea.getStartColumn() + bounds.getStartColumn();
        if (row > 1048575 || col > 16383 || rowBase > bodyArea.getEndRow() || colBase > bodyArea.getEndColumn()) {
            return null;
        }
        Object value = lookupValue(indexMatrix, rowStart, rowEnd);
        writeCell(row, col, value);
        return value;
    }

    /**
     * Null becomes the empty text if one is set, else 0. Error values become the error text if one
     * is set. An empty string writes nothing, leaving the cell as it was.
     */
    private void writeCell(int row, int col, Object value) {
        if (value == null) {
            if (model.isEmptyTextSet()) {
                value = model.getEmptyText();
            } else {
                value = Long.valueOf(0L);
            }
        } else if (value instanceof ErrorValue && model.isErrorTextSet()) {
            value = model.getErrorText();
        }
        if (value == null || (value instanceof String) && ((String) value).length() == 0) {
            return;
        }
        // The number format comes from the group entry for currentIndex, so currentIndex must be
        // set before each write.
        int formatId = model.getOrCreateGroup().getFormatId(currentIndex);
        if (formatId > 0) {
            CellStyle style = new CellStyle(sheet);
            style.setContent(sheet.getCellAt(row, col));
            style.enabled = true;
            style.formatId = formatId;
            style.formatParam = model.getOrCreateGroup().getFormatParam(currentIndex);
            sheet.setStyleAt(row, col, style, 0);
        }
        sheet.setValueAt(row, col, value);
    }

    private Object lookupValue(int[][] matrix, int from, int to) {
        // allPivotViews is static, shared by all instances and cleared on every lookup.
        // aggregateField appends the gathered values to it.
        allPivotViews.removeAllElements();
        if (bestIndex >= 0) {
            FormulaValue formula = dataSource.getFormulaValue(bestIndex, false);
            if (formula == null) {
                return null;
            }
            return CellFormulaEngine.evaluate(formula, sheet, this.cellCounter, this.columnCounter, this);
        }
        // A pendingIndex of -1 means the group's default aggregation for currentIndex.
        return aggregateField(matrix, from, to, ((FilterColumn) model.getItemList().get(currentIndex)).getFieldIndex(), pendingIndex == -1 ? model.getOrCreateGroup().getDefaultIndex(currentIndex) : pendingIndex, false, allPivotViews);
    }

    /**
     * The column is looked up by the id as given, and a merged field then reads data through its
     * base id. A hidden column evaluates a formula, with null becoming 0. Unless skipped, a page
     * value wins over the data. Otherwise matrix[fieldId][from..to] gives source rows, skipping
     * -1, and from > to gives an empty list.
     */
    private Object aggregateField(int[][] matrix, int from, int to, int fieldId, int mode, boolean skipPage, Vector values) {
        FilterColumn column = model.findItemById(fieldId);
        if (column == null) {
            return null;
        }
        if (dataSource.isMerged(fieldId)) {
            fieldId = dataSource.getMergeBase(fieldId);
        }
        if (column.isHidden()) {
            FormulaValue formula = dataSource.getFormulaValue(column.getAnchor(), true);
            if (formula == null) {
                return null;
            }
            Object value = CellFormulaEngine.evaluate(formula, sheet, this.cellCounter, this.columnCounter, this);
            if (value == null) {
                value = Long.valueOf(0L);
            }
            return value;
        }
        if (!skipPage) {
            Object value = lookupPageValue();
            if (value != null) {
                return value;
            }
        }
        for (int i5 = from; i5 <= to; i5++) {
            int i6 = matrix[fieldId][i5];
            if (i6 != -1) {
                Object value = dataSource.getCellValue(fieldId, i6);
                if (value != null && value != "") {
                    values.add(value);
                }
            }
        }
        return aggregate(mode, values, 0, values.size());
    }

    private Object lookupPageValue() {
        if (bestIndex >= 0) {
            FormulaValue formula = dataSource.getFormulaValue(bestIndex, false);
            if (formula == null) {
                return null;
            }
            Object value = CellFormulaEngine.evaluate(formula, sheet, this.cellCounter, this.columnCounter, this);
            if (value != null && value != "") {
                return value;
            }
        }
        return null;
    }

    /**
     * Binary search for the run of entries equal to value in matrix[field], between low and high
     * inclusive; the row must be sorted ascending there. On a hit the run is widened both ways,
     * e.g. row {1,3,3,3,5} with low 0, high 4 and value 3 gives {1,3}. The result is the shared
     * cursor array, so the next call overwrites it; null means no match.
     */
    private int[] findRange(int[][] matrix, int low, int high, int value, int field) {
        int[] line = matrix[field];
        // A high past the row end is clamped, so callers may pass a larger upper bound.
        if (high >= line.length) {
            high = line.length - 1;
        }
        int lo = low;
        int hi = high;
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            if (line[mid] == value) {
                int first = mid;
                int last = mid;
                for (int j = mid - 1; j >= low; j--) {
                    if (line[j] != value) {
                        first = j + 1;
                        break;
                    }
                    if (j == low) {
                        first = low;
                        break;
                    }
                }
                for (int j = mid + 1; j <= high; j++) {
                    if (line[j] != value) {
                        last = j - 1;
                        break;
                    }
                    if (j == high) {
                        last = high;
                        break;
                    }
                }
                cursor[0] = first;
                cursor[1] = last;
                return cursor;
            }
            if (value > line[mid]) {
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        // The loop can end with lo == hi without testing that slot, so it is checked here.
        if (lo == hi && line[lo] == value) {
            cursor[0] = lo;
            cursor[1] = hi;
            return cursor;
        }
        return null;
    }

    /**
     * Lays out one label slot per page field as {fieldIndex, rowOffset, colOffset}. Offsets are
     * relative to the range start, and rows are negative, i.e. above it. kind is the number of
     * fields per group before wrapping. Each field takes three columns: label, value and one
     * spare.
     */
    private int[][] buildIndexMatrix(Vector fields, ControlBlock control, CellRange range) {
        int size;
        if (fields == null || (size = fields.size()) == 0) {
            return null;
        }
        int kind = control.getKindCode();
        boolean downThenOver = control.isDownThenOver();
        // Down then over, kind 2, five fields: start -3, slots (-3,0) (-2,0) (-3,3) (-2,3) (-3,6).
        // Over then down, kind 2, five fields: start -1-2-1 = -4, slots (-4,0) (-4,3) (-3,0)
        // (-3,3) (-2,0). Either way row -1 stays empty between the labels and the range.
        int start = -2;
        if (downThenOver) {
            if (kind == 0 || size < kind) {
                start = -1 - size;
            } else {
                start = -1 - kind;
            }
        } else if (kind != 0) {
            start = -1 - (size / kind) - (size % kind > 0 ? 1 : 0);
        }
        int shifted = start + range.getStartRow();
        // If the top label row would fall above row 0, the range is moved before any offset is
        // used.
        if (shifted < 0) {
            range.shiftStartRow(range.getStartRow() - shifted);
        }
        int rowCursor = start;
        int colCursor = 0;
        int[][] result = new int[size][3];
        if (kind == 0) {
            int n = 0;
            while (n < size) {
                FilterColumn column = (FilterColumn) fields.get(n);
                result[n][0] = column.getFieldIndex();
                result[n][1] = rowCursor;
                result[n][2] = colCursor;
                // Cursors advance only while another field follows, so the last slot keeps its own
                // position.
                if (++n >= size) {
                    break;
                }
                if (downThenOver) {
                    rowCursor++;
                } else {
                    colCursor += 3;
                }
            }
            return result;
        }
        int n = 0;
        int inGroup = 0;
        while (n < size) {
            FilterColumn column = (FilterColumn) fields.get(n);
            result[n][0] = column.getFieldIndex();
            result[n][1] = rowCursor;
            result[n][2] = colCursor;
            inGroup++;
            if (++n >= size) {
                break;
            }
            if (downThenOver) {
                rowCursor++;
            } else {
                colCursor += 3;
            }
            // After kind fields the layout wraps. Down-then-over jumps back to the start row in
            // the next column group. Over-then-down returns to column 0 one row lower.
            if (inGroup == kind) {
                inGroup = 0;
                if (downThenOver) {
                    rowCursor = start;
                    colCursor += 3;
                } else {
                    colCursor = 0;
                    rowCursor++;
                }
            }
        }
        return result;
    }

    private void paintFieldHeaders(Sheet target, Vector fields, CellRange range) {
        if (fields == null || fields.size() == 0 || cachedValues == null) {
            return;
        }
        // One style is registered, and every label shares it by id.
        CellStyle style = new CellStyle(target);
        style.bordered = true;
        style.boldText = true;
        style.italic = true;
        style.underline = true;
        style.paddingLeft = 0;
        style.paddingRight = 0;
        style.paddingTop = 0;
        style.paddingBottom = 0;
        style.marginLeft = 0.25f;
        style.marginRight = 0.25f;
        style.marginTop = 0.25f;
        style.marginBottom = 0.25f;
        style.setBorderStyle(1);
        int styleId = target.getContext().getStyles().addStyle(style);
        style = null;
        int baseRow = range.getStartRow();
        int baseCol = range.getStartColumn();
        int length = cachedValues.length;
        // Walks backwards. cachedValues rows must line up with fields and use the {field,
        // rowOffset, colOffset} layout of buildIndexMatrix.
        while (--length >= 0) {
            writeSubtotalLabel(target, cachedValues[length][1] + baseRow, cachedValues[length][2] + baseCol, (FilterColumn) fields.get(length), styleId);
        }
    }

    private void writeSubtotalLabel(Sheet target, int row, int col, FilterColumn column, int styleId) {
        if (((row > 1048575 ? 1 : 0) | (col > 16383 ? 1 : 0)) != 0) {
            return;
        }
        // Both cells first get the field name in the shared style; the value cell is overwritten
        // below.
        target.setCellStyle(row, col, CellPool.getCachedAttrCell(column.getDisplayName(), styleId));
        target.setCellStyle(row, col + 1, CellPool.getCachedAttrCell(column.getDisplayName(), styleId));
        FilterItem[] items = column.getItems();
        int length = items.length;
        int selectedIndex = column.getSelectedIndex();
        int fieldIndex = column.getFieldIndex();
        // A single selected item shows its value, with the column's number format when its data
        // type is above 0.
        if (selectedIndex != -1) {
            if (column.getDataType() > 0) {
                CellStyle style = new CellStyle(target);
                style.enabled = true;
                style.formatId = column.getDataType();
                style.formatParam = column.getText();
                target.setStyleAt(row, col + 1, style, 1024);
                style = null;
            }
            target.setValueAt(row, col + 1, model.getFilterValue(fieldIndex, items[selectedIndex].getCount(), false));
            return;
        }
        // Otherwise the first label appears when any item is checked and multiple items are not
        // hidden, and the other label in every remaining case.
        if (!model.hidesMultipleItems()) {
            for (int i5 = 0; i5 < length; i5++) {
                if (items[i5].isChecked()) {
                    target.setValueAt(row, col + 1, "(\u591a\u9879)");
                    return;
                }
            }
        }
        target.setValueAt(row, col + 1, "(\u5168\u90e8)");
    }
}
