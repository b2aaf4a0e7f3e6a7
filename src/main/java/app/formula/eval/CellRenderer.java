package app.formula.eval;

import app.editor.Command2;
import app.editor.StateQuery;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterSet;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * One axis (rows or columns) of a pivot table: the fields placed on it, the data fields, the
 * item matrix of the source, and the state grid of the header cells laid out from them.
 * Stand-in for the axis layout engine: it keeps what it is built with and what is set, and
 * lays out one header level per field with no item nodes (getRoot() is null until a root is
 * set), so painting writes nothing of its own. As a Command2 it gives its state grid (getTable)
 * and leaf count; it runs no commands of its own.
 */
public class CellRenderer implements Command2 {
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

    /** Number of header levels: one per field on the axis. */
    public int getDepth() {
        return fields.size();
    }

    public int getWidth() {
        return fields.size();
    }

    public int getHeaderSize() {
        return fields.size();
    }

    /** Number of leaf entries of the item tree. */
    public int getLeafCount() {
        return root == null ? 0 : states.length;
    }

    /** True when the data fields are shown on this axis (more than one data field). */
    public boolean hasDataFields() {
        return dataFields.size() > 1;
    }

    public boolean isMultiData() {
        return dataFields.size() > 1;
    }

    public boolean isMultiTotal() {
        return dataFields.size() > 1;
    }

    /** Level of the data-field entries on the axis, or -1 when they are not on it. */
    public int getDataLevel() {
        return hasDataFields() ? fields.size() - 1 : -1;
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
     * columns of a column axis. Read from the state grid (rows by columns as laid out; a state's
     * height is its item key); -1 when there is no such item.
     */
    public int z(int row, int col, boolean before) {
        Object here = row >= 0 && row < states.length && states[row] != null && col >= 0 && col < states[row].length
                ? states[row][col] : null;
        if (!(here instanceof StateQuery)) {
            return -1;
        }
        int key = ((StateQuery) here).getHeight();
        int step = before ? -1 : 1;
        for (int r = rowAxis ? row + step : row, c = rowAxis ? col : col + step;
                r >= 0 && r < states.length && states[r] != null && c >= 0 && c < states[r].length;
                r += rowAxis ? step : 0, c += rowAxis ? 0 : step) {
            StateQuery next = states[r][c];
            if (next != null && next.getHeight() != key) {
                return next.getHeight();
            }
        }
        return -1;
    }

    /** Writes the header labels at row/col of the sheet. Nothing to write without item nodes. */
    public void paint(Sheet sheet, int row, int col, boolean compact, ControlBlock block) {
    }

    /** Sets the outline (grouping) of the rows from first to last. Nothing without item nodes. */
    public void paintOutline(Sheet sheet, int firstRow, int lastRow) {
    }

    /** Writes the grand total corner label; false when this axis does not write it. */
    public boolean paintCorner(Sheet sheet, int row, int col) {
        return false;
    }

    // ---- Command2 ----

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
