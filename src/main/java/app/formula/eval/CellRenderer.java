package app.formula.eval;

import app.editor.CommandReceiver;
import app.editor.StateQuery;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.editor.CellObject;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.sheet.model.Series;
import app.sheet.model.FilterSet;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * One axis (rows or columns) of a pivot table: the fields placed on it, the data fields, the
 * item matrix of the source, and the state grid of the header cells laid out from them: one
 * row per field, one slot per position along the axis, a PivotCell where an entry starts (see
 * PivotCell). The positions are taken as BorderPainter's layout walks them: an item takes those
 * of its children (a leaf one), on the row axis one more for a header row of its own and one for
 * a filter button, and one per subtotal (times the data fields when they lie below it). As a
 * CommandReceiver it gives its state grid (getTable) and leaf count; it runs no commands of its own.
 */
public class CellRenderer implements CommandReceiver {
    private final Object owner;
    private final boolean rowAxis;
    private final Vector fields;
    private final Vector dataFields;
    private final int[][] itemMatrix;
    private final FilterSet filterSet;
    private final ControlBlock block;
    private Object root;
    private StateQuery[][] states = new StateQuery[0][];
    private int dataIndex = -1;

    public CellRenderer(Object owner, boolean rowAxis, Vector fields, Vector dataFields, int[][] itemMatrix,
            FilterSet filterSet, ControlBlock block) {
        this.owner = owner;
        this.rowAxis = rowAxis;
        this.fields = fields != null ? fields : new Vector();
        this.dataFields = dataFields != null ? dataFields : new Vector();
        this.itemMatrix = itemMatrix;
        this.filterSet = filterSet;
        this.block = block;
        int levels = this.fields.size();
        if (levels > 0) {
            Vector[] placed = new Vector[levels];
            for (int i = 0; i < levels; i++) {
                placed[i] = new Vector();
            }
            int[] records = new int[itemMatrix == null || itemMatrix.length == 0 ? 0 : itemMatrix[0].length];
            for (int i = 0; i < records.length; i++) {
                records[i] = i;
            }
            int count = build(0, records, 0, placed);
            states = new StateQuery[levels][count];
            for (int level = 0; level < levels; level++) {
                for (int i = 0; i < placed[level].size(); i++) {
                    Object[] entry = (Object[]) placed[level].get(i);
                    states[level][(Integer) entry[0]] = (PivotCell) entry[1];
                }
            }
            root = new PivotCell(-1, 0);
            ((PivotCell) root).span = count;
        }
    }

    /**
     * Lays the entries of the level out from position on, for the records (columns of the item
     * matrix) given, into placed (position and entry); gives the number of positions they take.
     */
    private int build(int level, int[] records, int position, Vector[] placed) {
        if (level >= fields.size()) {
            return 1;
        }
        int start = position;
        Object field = fields.get(level);
        if (!(field instanceof FilterColumn)) {
            // the data fields: one entry each, over all the records
            for (int d = 0; d < dataFields.size(); d++) {
                PivotCell cell = new PivotCell(-1, d);
                cell.visible = true;
                placed[level].add(new Object[] {position, cell});
                cell.span = build(level + 1, records, position, placed);
                position += cell.span;
            }
            return position - start;
        }
        FilterColumn column = (FilterColumn) field;
        int last = fields.size() - 1;
        boolean bottom = level == last || (level == last - 1 && getDataLevel() == last);
        int fieldIndex = column.getFieldIndex();
        FilterItem[] items = column.getItems();
        int[] keys = itemMatrix == null || fieldIndex < 0 || fieldIndex >= itemMatrix.length ? null : itemMatrix[fieldIndex];
        boolean header = rowAxis && !bottom && !column.isVisible();
        boolean unfolded = header && column.isLocked() && column.getSelection().length <= 1
                && (dataFields.size() <= 1 || !hasDataFields());
        int[] subtotals = bottom || unfolded ? new int[0] : column.getSelection();
        int perSubtotal = hasDataFields() && getDataLevel() > level ? dataFields.size() : 1;
        boolean popup = rowAxis && column.isFiltered() && level != last;
        for (int i = 0; items != null && keys != null && i < items.length; i++) {
            int key = items[i].getKey();
            int n = 0;
            int[] match = new int[records.length];
            for (int r = 0; r < records.length; r++) {
                if (keys[records[r]] == key) {
                    match[n++] = records[r];
                }
            }
            if (n == 0) {
                continue;
            }
            PivotCell cell = new PivotCell(fieldIndex, key);
            cell.editable = true;
            placed[level].add(new Object[] {position, cell});
            int span = header ? 1 : 0;
            span += build(level + 1, java.util.Arrays.copyOf(match, n), position + span, placed);
            for (int j = 0; j < subtotals.length; j++) {
                for (int k = 0; k < perSubtotal; k++) {
                    PivotCell total = new PivotCell(fieldIndex, key);
                    total.selectable = true;
                    total.subtotal = true;
                    total.top = j;
                    placed[level].add(new Object[] {position + span++, total});
                }
            }
            cell.span = span + (popup ? 1 : 0);
            position += cell.span;
        }
        return position - start;
    }

    public boolean isRowAxis() {
        return rowAxis;
    }

    /** The root node of the item tree; null when the axis has no items. */
    public Object getRoot() {
        return root;
    }

    public void setRoot(Object root) {
        this.root = root;
    }

    public boolean isEmpty() {
        return fields.isEmpty();
    }

    /** Number of positions along the axis (rows of a row axis, columns of a column axis). */
    public int getDepth() {
        return states.length == 0 ? 0 : states[0].length;
    }

    public int getWidth() {
        return getDepth();
    }

    public int getHeaderSize() {
        return fields.size();
    }

    /** Number of leaf entries of the item tree. */
    public int getLeafCount() {
        return root == null ? 0 : getDepth();
    }

    /** True when the data fields are shown on this axis (their group, a Series, is one of its fields). */
    public boolean hasDataFields() {
        return getDataLevel() >= 0;
    }

    public boolean isMultiData() {
        return hasDataFields();
    }

    public boolean isMultiTotal() {
        return hasDataFields();
    }

    /** Level of the data-field entries on the axis, or -1 when they are not on it. */
    public int getDataLevel() {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i) instanceof Series) {
                return i;
            }
        }
        return -1;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int index) {
        this.dataIndex = index;
    }

    public boolean isGrouped() {
        return false;
    }

    public StateQuery[][] getStateMatrix() {
        return getCells();
    }

    public StateQuery[][] getStateGrid() {
        return getCells();
    }

    /** The laid-out grid, or null when the axis has none (BorderPainter paints the bare header then). */
    public StateQuery[][] getCells() {
        return states.length == 0 ? null : states;
    }

    public void setStates(StateQuery[][] states) {
        this.states = states != null ? states : new StateQuery[0][];
    }

    /** Adds the states of the header cells in the given row (or column) to the list. */
    public void collectStates(Vector list, int index) {
        if (index >= 0 && index < states.length && states[index] != null) {
            for (int i = 0; i < states[index].length; i++) {
                if (states[index][i] != null) {
                    list.add(states[index][i]);
                }
            }
        }
    }

    /** The state of the header cell at level/index, or null. */
    public Object getAt(int level, int index, int flags) {
        if (level < 0 || level >= states.length || states[level] == null || index < 0 || index >= states[level].length) {
            return null;
        }
        return states[level][index];
    }

    /** Start and end index of the entry at level/index; null when there is none. */
    public int[] getRange(int level, int index, int flags) {
        return getAt(level, index, flags) == null ? null : new int[] {index, index};
    }

    /** The entries of the candidates that lie under the header cell at x/y. */
    public Vector findMatching(int x, int y, Vector candidates) {
        Vector result = new Vector();
        if (getAt(x, y, 0) != null && candidates != null) {
            result.addAll(candidates);
        }
        return result;
    }

    /** The ids of the entry at index (its range), also added to result; null when there is none. */
    public int[] collectRange(int index, Vector result, int x, int y) {
        int[] range = getRange(x, y, index);
        if (range != null && result != null) {
            result.add(range);
        }
        return range;
    }

    /**
     * The key of the item beside the header item at row/col (the one before it when before is
     * true, else the one after it) along the axis: down the rows of a row axis, across the
     * columns of a column axis. Read from the state grid (levels by positions; a state's
     * height is its item key); -1 when there is no such item.
     */
    public int z(int row, int col, boolean before) {
        // a row axis has its levels across the columns and its positions down the rows
        int level = rowAxis ? col : row;
        int pos = rowAxis ? row : col;
        Object here = level >= 0 && level < states.length && states[level] != null && pos >= 0 && pos < states[level].length
                ? states[level][pos] : null;
        if (!(here instanceof StateQuery)) {
            return -1;
        }
        int key = ((StateQuery) here).getHeight();
        int step = before ? -1 : 1;
        for (int r = level, c = pos + step;
                r >= 0 && r < states.length && states[r] != null && c >= 0 && c < states[r].length;
                c += step) {
            StateQuery next = states[r][c];
            if (next != null && next.getHeight() != key) {
                return next.getHeight();
            }
        }
        return -1;
    }

    /**
     * Writes the header labels with their first row/col at row/col of the sheet: the field names
     * in the first row (across a row axis, one column per field; along a column axis), then each
     * entry's label at its level and position (a subtotal's as "item 汇总", a data entry's as the
     * data field's name).
     */
    public void paint(Sheet sheet, int row, int col, boolean compact, ControlBlock block) {
        for (int level = 0; level < states.length; level++) {
            Object field = fields.get(level);
            setLabel(sheet, row, col + level, field instanceof CellObject ? ((CellObject) field).getDisplayName() : null);
            for (int i = 0; i < states[level].length; i++) {
                PivotCell cell = (PivotCell) states[level][i];
                if (cell == null) {
                    continue;
                }
                Object label = cell.visible ? block.getOrCreateGroup().nameAt(cell.key)
                        : block.getCellDisplayValue(cell.field, cell.key, false);
                if (cell.subtotal) {
                    label = String.valueOf(label).concat(" \u6c47\u603b");
                }
                setLabel(sheet, rowAxis ? row + 1 + i : row + 1 + level, rowAxis ? col + level : col + i, label);
            }
        }
    }

    private static void setLabel(Sheet sheet, int row, int col, Object label) {
        if (label != null && row <= 1048575 && col <= 16383) {
            sheet.setValueAt(row, col, label);
        }
    }

    /** Sets the outline (grouping) of the rows from first to last: the rows of a pivot table get no outline. */
    public void paintOutline(Sheet sheet, int firstRow, int lastRow) {
    }

    /** Writes the grand total corner label; false when this axis does not write it. */
    public boolean paintCorner(Sheet sheet, int row, int col) {
        return false;
    }

    // ---- CommandReceiver ----

    public StateQuery[][] getTable() {
        return states;
    }

    public int getCount() {
        return getLeafCount();
    }

    public Object invoke(int action, Object argument) {
        return null;
    }

    public boolean toggleFlag(boolean flag) {
        return flag;
    }

    public void dispatch(int action) {
    }

    public void execute(AppSystem system) {
    }

    public void run(CommandTarget target) {
    }
}
