/*
 * Records a change that shifts box shapes and stored range records on a set of sheets past a list
 * of blocks, then reverts or replays it through undo and redo. The constructor snapshots each
 * sheet's shapes and range records and computes shifted copies with normalize. It then writes the
 * shifted state and marks each sheet's shapes, so building the action already applies the change.
 * normalize picks an axis by mode and gets the offset from countOverlap, which passes the work to
 * one of four counting methods that also set the shared overflow flag. Undo writes the original
 * snapshots back over the shifted positions; redo repeats the constructor's writes.
 */
package app.doors.undo;

import app.editor.IWorkbook;
import app.sheet.door.Completion;
import app.door.check.DoorCache;
import app.door.check.ObjectState;
import app.door.check.TableRefs;
import app.calc.DrawUtil;
import app.formula2.BoxShape;
import app.paste.CellRange;
import emo.doors.al.BaseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class DoorLayoutAction extends BaseAction {

	/**
	 * True makes rows the shifted axis in every mode: it chooses mode 0 over mode 1, and in mode 2
	 * it chooses the row counting methods.
	 */
	private boolean reversed;
    /**
     * True pushes a range forward by the size of each block at or before it; false pulls it back,
     * because countOverlap negates the count, and a range lying inside a block counts as overflow.
     */
    private boolean direct;
    private boolean vertical;
    /**
     * Only the counting methods set this, and only to true; normalize resets it before each count
     * and reads it right after, so it describes just the range being moved.
     */
    private boolean overflow;
    /**
     * Fixed in the constructor from vertical and reversed, and read by normalize and countOverlap
     * on every shift.
     */
    private int mode;
    private int count;
    /**
     * Passed unchanged to applyCellMapFlags and writeRecords on every push, in the constructor,
     * undo and redo alike.
     */
    private int layoutFlags;
    /**
     * Parallel to indexes, one slot per sheet, null when the sheet had nothing to read: savedLists
     * holds shapes as read and baseLists their shifted copies; activeLists holds range records as
     * read and activeRanges their shifted copies.
     */
    private ArrayList[] activeLists, baseLists, savedLists, activeRanges;
    /**
     * Sheet indexes this action covers; every per-sheet loop walks them from the last one down to
     * the first.
     */
    private int[] indexes;
    private IWorkbook document;
    /**
     * The blocks ranges are moved past, each compared against a range's start row or column.
     */
    private Vector ranges;
    /**
     * May be null; it is told true after each undo and is never called on redo.
     */
    private Completion listener;

    /**
     * Defaults to flags 1 and no listener.
     */
    public DoorLayoutAction(IWorkbook wb, int[] ids, Vector ranges, 
            boolean vertical, boolean direct, boolean reversed) {
        this(wb, ids, ranges, vertical, direct, reversed, 1, null);
    }

    public DoorLayoutAction(IWorkbook wb, int[] ids, Vector ranges, 
            boolean vertical, boolean direct, boolean reversed, int flags, Completion listener) {
        document = wb;
        indexes = ids;
        this.vertical = vertical;
        this.direct = direct;
        this.reversed = reversed;
        // Vector.clone copies the list but not its CellRange elements, so later additions to the
        // caller's Vector do not reach this action, while the block objects themselves are shared.
        this.ranges = (Vector)ranges.clone();
        layoutFlags = flags;
        this.listener = listener;
        // Sizes the four snapshot arrays; ids and ranges must be non-null, as both are
        // dereferenced above.
        count = indexes.length;
        savedLists = new ArrayList[count];
        activeLists = new ArrayList[count];
        baseLists = new ArrayList[count];
        activeRanges = new ArrayList[count];
        // 0 shifts rows, 1 shifts columns, 2 shifts only ranges covered by the changed blocks
        if (vertical) {
            mode = 2;
        } else {
            if (reversed) {
                mode = 0;
            }else {
                mode = 1;
            }
        }
        // snapshot must run first to fill all four arrays; the next two calls are the same steps
        // as applyState(false), so the change is in effect when the constructor returns.
        snapshot();
        restoreLists(baseLists, baseLists);
        pushLists(baseLists, activeRanges, flags);
        // Shapes are marked only after the shifted references and records are written, the order
        // redo keeps too.
        for (int i = count - 1; i >= 0; i--) {
            DrawUtil.setShapeState(document.getOwner().getSystem(), document.getName(), indexes[i], true);
        }
    }

    @Override
    public boolean undo() {
        super.undo();
        applyState(true);
        // Only undo informs the listener, after the original state is back.
        if (listener != null) {
            listener.complete(true);
        }
        return true;
    }

    @Override
    public boolean redo() {
        super.redo();
        applyState(false);
        return true;
    }

    /**
     * Undo runs redo's steps in reverse order: it clears the shape marks first, then writes
     * original reference text and unshifted records; redo writes the shifted state and marks the
     * shapes last.
     */
    private void applyState(boolean undo) {
        if (undo) {
            for (int i = count - 1; i >= 0; i--) {
                DrawUtil.setShapeState(document.getOwner().getSystem(), document.getName(), indexes[i], false);
            }
            // baseLists supplies the positions to write at, since the sheet now holds the shifted
            // rectangles, and savedLists supplies the original reference text.
            restoreLists(baseLists, savedLists);
            pushLists(savedLists, activeLists, layoutFlags);
        } else {
            restoreLists(baseLists, baseLists);
            pushLists(baseLists, activeRanges, layoutFlags);
            for (int i = count - 1; i >= 0; i--) {
                DrawUtil.setShapeState(document.getOwner().getSystem(), document.getName(), indexes[i], true);
            }
        }
    }

    /**
     * For each shape in target, builds reference text from the kind and both reference points of
     * the shape at the same index in source, then writes it over target's start-to-end rectangle.
     * source[i] must hold at least as many shapes as target[i]; in this class both come from one
     * snapshot list, so their sizes match.
     */
    private void restoreLists(ArrayList[] target, ArrayList[] source) {
        String wbId = document.getName();
        for (int i = count - 1; i >= 0; i--) {
            int sheetIndex = indexes[i];
            ArrayList list = target[i];
            if (list != null) {
                ArrayList sources = source[i];
                for (int j = list.size() - 1; j >= 0; j--) {
                    BoxShape saved = (BoxShape)sources.get(j);
                    String refType = TableRefs.buildRefText(saved.getKind(),
                            saved.getRow(), saved.getCol(), saved.getRow2(), saved.getCol2());
                    BoxShape current = (BoxShape)list.get(j);
                    TableRefs.setRefTypes(document.getOwner().getSystem(), wbId, sheetIndex,
                            current.getStartRow(), current.getStartCol(),
                            current.getEndRow(), current.getEndCol(), refType);
                }
            }
        }
    }

    /**
     * Keys each item by its start cell; shape keys also carry the sheet name, record keys only the
     * sheet index. The loop runs backward, so when two items share a start cell the one earlier in
     * the list is put last and wins. An empty list gives an empty map.
     */
    private static HashMap indexByKey(ArrayList list, boolean cells) {
        int n = list.size();
        HashMap map = new HashMap(n);
        for (int i = n - 1; i >= 0; i--) {
            String key;
            Object item = list.get(i);
            if (cells) {
                BoxShape ref = (BoxShape)item;
                key = TableRefs.cellKey(ref.getSheetName(), ref.getSheetIndex(), ref.getStartRow(), ref.getStartCol());
            } else {
                ObjectState attr = (ObjectState)item;
                key = DoorCache.makeKey(attr.getSheetIndex(), attr.getStartRow(), attr.getStartCol());
            }
            map.put(key, item);
        }
        return map;
    }

    /**
     * Writes shapes and range records per sheet, skipping each side whose slot is null, so a sheet
     * with shapes but no records still gets its shapes.
     */
    private void pushLists(ArrayList[] cells, ArrayList[] cache, int flags) {
        String wbId = document.getName();
        for (int i = count - 1; i >= 0; i--) {
            int sheetIndex = indexes[i];
            ArrayList list = cells[i];
            if (list != null) {
                TableRefs.applyCellMapFlags(document.getOwner().getSystem(), wbId, sheetIndex,
                        indexByKey(list, true), flags);
            }
            ArrayList items = cache[i];
            if (items != null) {
                DoorCache.writeRecords(document.getOwner().getSystem(), wbId, sheetIndex,
                        indexByKey(items, false), flags);
            }
        }
    }

    /**
     * Per sheet, reads the shape handles and the range entries. Each handle's first value is an
     * int array read as kind, start row and column, end row and column, then two reference points.
     * Both kinds of data are kept twice: as read, and shifted by expandLists or cloneRanges.
     */
    private void snapshot() {
        String sheetName = document.getName();
        for (int i = count - 1; i >= 0; i--) {
            int sheetIndex = indexes[i];
            int[] handles = (int[])document.getAttribute(sheetIndex, 210, 14);
            if (handles != null) {
                ArrayList items = new ArrayList(3);
                for (int j = 0; j < handles.length; j++) {
                    // Only the first value per handle is read, and its array needs at least nine
                    // entries.
                    int[] ref = (int[])document.getValues(sheetIndex, handles[j])[0];
                    BoxShape shape = new BoxShape();
                    shape.setSheetName(sheetName);
                    shape.setSheetIndex(sheetIndex);
                    shape.setKind(ref[0]);
                    shape.setStartRow(ref[1]);
                    shape.setStartCol(ref[2]);
                    shape.setEndRow(ref[3]);
                    shape.setEndCol(ref[4]);
                    shape.setRow(ref[5]);
                    shape.setCol(ref[6]);
                    shape.setRow2(ref[7]);
                    shape.setCol2(ref[8]);
                    items.add(shape);
                }
                savedLists[i] = items;
                baseLists[i] = expandLists(items);
            } else {
                savedLists[i] = null;
                baseLists[i] = null;
            }

            Object[] entries = document.getValues(sheetIndex, 213);
            // A null or empty array leaves both record slots null, which pushLists then skips.
            if (entries != null && entries.length != 0) {
                ArrayList records = new ArrayList(3);
                // The loop bound is the sheet store's count rather than entries.length, and null
                // slots are skipped, so records can be fewer than that count.
                int limit = document.getSheetStore(sheetIndex).getCount(213);
                for (int j = 0; j < limit; j++) {
                    CellRange range = (CellRange)entries[j];
                    if (range != null) {
                        ObjectState attr = new ObjectState();
                        attr.setSheetName(sheetName);
                        attr.setSheetIndex(sheetIndex);
                        attr.setStartRow(range.getStartRow());
                        attr.setStartCol(range.getStartCol());
                        attr.setEndRow(range.getEndRow());
                        attr.setEndCol(range.getEndCol());
                        records.add(attr);
                    }
                }
                activeLists[i] = records;
                activeRanges[i] = cloneRanges(records);
            } else {
                activeLists[i] = null;
                activeRanges[i] = null;
            }
        }
    }

    /**
     * Returns shifted copies of the shapes. The first reference point is shifted as a one-cell
     * range; for kind 2 the second point is shifted the same way; then the start-to-end rectangle
     * is shifted as a whole. A coordinate that overflows comes back as -1.
     */
    private ArrayList expandLists(ArrayList src) {
        int n = src.size();
        ArrayList dst = new ArrayList(n);
        for (int i = 0; i < n; i++) {
            BoxShape shape = (BoxShape)((BoxShape)src.get(i)).clone();
            int kind = shape.getKind();
            int row = shape.getRow();
            int col = shape.getCol();
            // Only the start of the shifted one-cell range is read back; its end is the same cell
            // and is discarded.
            CellRange cell = new CellRange(row, col, row, col);
            normalize(cell);
            int r0 = cell.getStartRow();
            int c0 = cell.getStartCol();
            shape.setRow(r0);
            shape.setCol(c0);
            // Only kind 2 gets its second reference point shifted; other kinds keep row2 and col2
            // as read.
            if (kind == 2) {
                int row2 = shape.getRow2();
                int col2 = shape.getCol2();
                cell = new CellRange(row2, col2, row2, col2);
                normalize(cell);
                r0 = cell.getStartRow();
                c0 = cell.getStartCol();
                shape.setRow2(r0);
                shape.setCol2(c0);
            }
            int r1 = shape.getStartRow();
            int c1 = shape.getStartCol();
            int r2 = shape.getEndRow();
            int c2 = shape.getEndCol();
            cell = new CellRange(r1, c1, r2, c2);
            normalize(cell);
            shape.setStartRow(cell.getStartRow());
            shape.setStartCol(cell.getStartCol());
            shape.setEndRow(cell.getEndRow());
            shape.setEndCol(cell.getEndCol());
            dst.add(shape);
        }
        return dst;
    }

    /**
     * The rectangle step of expandLists, applied to range records.
     */
    private ArrayList cloneRanges(ArrayList src) {
        int n = src.size();
        ArrayList dst = new ArrayList(n);
        for (int i = 0; i < n; i++) {
            ObjectState attr = (ObjectState)((ObjectState)src.get(i)).clone();
            int r0 = attr.getStartRow();
            int c0 = attr.getStartCol();
            int r1 = attr.getEndRow();
            int c1 = attr.getEndCol();
            CellRange range = new CellRange(r0, c0, r1, c1);
            normalize(range);
            attr.setStartRow(range.getStartRow());
            attr.setStartCol(range.getStartCol());
            attr.setEndRow(range.getEndRow());
            attr.setEndCol(range.getEndCol());
            dst.add(attr);
        }
        return dst;
    }

    // Shifts the range past the changed blocks; a range swallowed by a removed block becomes -1.
    private void normalize(CellRange range) {
        int row0 = range.getStartRow();
        int col0 = range.getStartCol();
        int row1 = range.getEndRow();
        int col1 = range.getEndCol();
        // Any negative start row or column returns the range unchanged, so a -1 marker stays -1.
        if (row0 < 0 || col0 < 0) {
            return;
        }
        // Reset here because the counting methods only ever set it to true.
        overflow = false;
        switch (mode) {
            case 0: {
                // A range spanning rows 0 through 1048575, the bound the overflow checks use, is
                // not moved.
                if (row0 == 0 && row1 == 1048575) {
                    return;
                }
                // The offset is counted from the start row only and the end row moves by the same
                // amount, so the range keeps its height. Example, direct with one block over rows
                // 2..4 and a range over rows 7..9: the block starts at or before 7 and adds 3,
                // giving 10..12.
                int d = countOverlap(range, true);
                if (!overflow) {
                    range.setStartRow(row0 + d);
                    range.setEndRow(row1 + d);
                } else {
                    range.setStartRow(-1);
                    range.setEndRow(-1);
                }
                return;
            }
            case 1: {
                // A range spanning columns 0 through 16383, the column bound the overflow checks
                // use, is not moved.
                if (col0 == 0 && col1 == 16383) {
                    return;
                }
                int d = countOverlap(range, true);
                if (!overflow) {
                    range.setStartCol(col0 + d);
                    range.setEndCol(col1 + d);
                } else {
                    range.setStartCol(-1);
                    range.setEndCol(-1);
                }
                return;
            }
            case 2: {
                // Unlike modes 0 and 1, the count runs before the full-span test, and an overflow
                // sets the rows to -1 whichever axis is being shifted.
                int d = countOverlap(range, true);
                if (overflow) {
                    range.setStartRow(-1);
                    range.setEndRow(-1);
                } else if (reversed) {
                    if (row0 == 0 && row1 == 1048575) {
                        return;
                    }
                    range.setStartRow(row0 + d);
                    range.setEndRow(row1 + d);
                } else {
                    if (col0 == 0 && col1 == 16383) {
                        return;
                    }
                    range.setStartCol(col0 + d);
                    range.setEndCol(col1 + d);
                }
            }
        }
    }

    /**
     * Chooses the counting method for the shifted axis by mode and reversed, then negates the
     * count when not direct, so ranges move back. Example: a count of 3 in a non-direct action
     * returns -3.
     */
    private int countOverlap(CellRange range, boolean start) {
        int amount = 0;
        switch (mode) {
            case 2: {
                if (reversed) {
                    amount = countVerticalRanges(range, start);
                    break;
                }
                amount = countHorizontalRanges(range, start);
                break;
            }
            case 0: {
                amount = countVertical(range, start);
                break;
            }
            case 1: {
                amount = countHorizontal(range, start);
            }
        }
        if (!direct) {
            amount = -amount;
        }
        return amount;
    }

    /**
     * Adds up how far a row coordinate moves across all blocks; a block starting after the
     * coordinate never counts.
     */
    private int countVertical(CellRange range, boolean start) {
        int coord = start ? range.getStartRow() : range.getEndRow();
        int n = ranges.size();
        int delta = 0;
        // Each block starting at or before the coordinate adds its full height; overflow is set if
        // the moved coordinate passes 1048575, as coordinate 1048574 with a two-row block above it
        // does.
        if (direct) {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartRow()) continue;
                delta += other.getEndRow() - other.getStartRow() + 1;
            }
            if (coord + delta > 1048575) {
                overflow = true;
            }
        } else if (start) {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartRow()) continue;
                if (range.getEndRow() <= other.getEndRow()) {
                    overflow = true;
                    continue;
                }
                if (coord > other.getEndRow()) {
                    delta += other.getEndRow() - other.getStartRow() + 1;
                    continue;
                }
                delta += coord - other.getStartRow();
            }
        } else {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartRow()) continue;
                if (coord > other.getEndRow()) {
                    delta += other.getEndRow() - other.getStartRow() + 1;
                    continue;
                }
                delta += coord - other.getStartRow() + 1;
            }
        }
        return delta;
    }

    /**
     * Column twin of countVertical, with 16383 as the overflow bound.
     */
    private int countHorizontal(CellRange range, boolean start) {
        int coord = start ? range.getStartCol() : range.getEndCol();
        int n = ranges.size();
        int delta = 0;
        if (direct) {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartCol()) continue;
                delta += other.getEndCol() - other.getStartCol() + 1;
            }
            if (coord + delta > 16383) {
                overflow = true;
            }
        } else if (start) {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartCol()) continue;
                if (range.getEndCol() <= other.getEndCol()) {
                    overflow = true;
                    continue;
                }
                if (coord > other.getEndCol()) {
                    delta += other.getEndCol() - other.getStartCol() + 1;
                    continue;
                }
                delta += coord - other.getStartCol();
            }
        } else {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartCol()) continue;
                if (coord > other.getEndCol()) {
                    delta += other.getEndCol() - other.getStartCol() + 1;
                    continue;
                }
                delta += coord - other.getStartCol() + 1;
            }
        }
        return delta;
    }

    /**
     * Counts as countVertical does, but a block takes part only when its columns cover the range's
     * columns: a range over columns 2..3 counts against a block over 0..5 but not one over 3..5.
     */
    private int countVerticalRanges(CellRange range, boolean start) {
        int coord = start ? range.getStartRow() : range.getEndRow();
        int n = ranges.size();
        int delta = 0;
        if (direct) {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartRow() || range.getStartCol() < other.getStartCol()
                                || range.getEndCol() > other.getEndCol()) continue;
                delta += other.getEndRow() - other.getStartRow() + 1;
            }
            if (coord + delta > 1048575) {
                overflow = true;
            }
        } else if (start) {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartRow() || range.getStartCol() < other.getStartCol()
                                || range.getEndCol() > other.getEndCol()) continue;
                if (range.getEndRow() <= other.getEndRow()) {
                    overflow = true;
                    continue;
                }
                if (coord > other.getEndRow()) {
                    delta += other.getEndRow() - other.getStartRow() + 1;
                    continue;
                }
                delta += coord - other.getStartRow();
            }
        } else {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartRow() || range.getStartCol() < other.getStartCol()
                                || range.getEndCol() > other.getEndCol()) continue;
                if (coord > other.getEndRow()) {
                    delta += other.getEndRow() - other.getStartRow() + 1;
                    continue;
                }
                delta += coord - other.getStartRow() + 1;
            }
        }
        return delta;
    }

    /**
     * Counts as countHorizontal does, limited to blocks whose rows cover the range's rows.
     */
    private int countHorizontalRanges(CellRange range, boolean start) {
        int coord = start ? range.getStartCol() : range.getEndCol();
        int n = ranges.size();
        int delta = 0;
        if (direct) {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartCol() || range.getStartRow() < other.getStartRow()
                                || range.getEndRow() > other.getEndRow()) continue;
                delta += other.getEndCol() - other.getStartCol() + 1;
            }
            if (coord + delta > 16383) {
                overflow = true;
            }
        } else if (start) {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartCol() || range.getStartRow() < other.getStartRow()
                                || range.getEndRow() > other.getEndRow()) continue;
                if (range.getEndCol() <= other.getEndCol()) {
                    overflow = true;
                    continue;
                }
                if (coord > other.getEndCol()) {
                    delta += other.getEndCol() - other.getStartCol() + 1;
                    continue;
                }
                delta += coord - other.getStartCol();
            }
        } else {
            for (int i = 0; i < n; i++) {
                CellRange other = (CellRange)ranges.elementAt(i);
                if (coord < other.getStartCol() || range.getStartRow() < other.getStartRow()
                                || range.getEndRow() > other.getEndRow()) continue;
                if (coord > other.getEndCol()) {
                    delta += other.getEndCol() - other.getStartCol() + 1;
                    continue;
                }
                delta += coord - other.getStartCol() + 1;
            }
        }
        return delta;
    }
}
