/*
 * Indexes one level's subscriptions by tile, each tile 2^shiftX rows by 2^shiftY columns.
 * SpatialIndex sends a region here only when the region fits in one tile, so it is stored in the
 * GridCell of its start cell. Each row tile keeps a sparse array of column tiles that begins at
 * the lowest column tile used and grows at either end as cells are added; removal never shrinks
 * it. Lookups shift rows and columns into tile coordinates and delegate to the GridCells.
 */
package app.calc;

import java.util.ArrayList;
import app.paste.CellRange;
import emo.sheet.Cell2;

/**
 * 网格层。
 */
class GridLevel {

    /**
     * Slot i of cells[x] is column tile offsets[x] + i; unused slots are null.
     */
    private GridCell[][] cells;
    private int[] offsets;
    private int shiftX;
    private int shiftY;

    GridLevel() {
    }

    GridLevel(int level) {
        this.shiftX = SpatialIndex.xShifts[level];
        this.shiftY = SpatialIndex.yShifts[level];
        // Minus binds tighter than shift, so this is one slot per row tile across 2^20 rows: for
        // example, 32768 slots at level 10, where shiftX is 5.
        int count = 1 << SpatialIndex.xShifts[0] - this.shiftX;
        this.cells = new GridCell[count][];
        this.offsets = new int[count];
    }

    public void insert(CellRange region, Subscription sub) {
        int x = region.getStartRow();
        int y = region.getStartColumn();
        this.insertAt(x >> this.shiftX, y >> this.shiftY, region, sub);
    }

    public void remove(CellRange region, Cell2 key, CellListener listener) {
        int x = region.getStartRow();
        int y = region.getStartColumn();
        this.removeAt(x >> this.shiftX, y >> this.shiftY, region, key, listener);
    }

    /**
     * For each row tile the region spans, visits only the column tiles that are both stored and
     * overlapped; for example, offset 3 with four cells and region tiles 5-9 visits tiles 5 and 6.
     */
    public void collect(CellRange region, ArrayList sub) {
        int x1 = region.getStartRow();
        int y1 = region.getStartColumn();
        int x2 = region.getEndRow();
        int y2 = region.getEndColumn();
        x1 >>= this.shiftX;
        x2 >>= this.shiftX;
        y1 >>= this.shiftY;
        y2 >>= this.shiftY;

        for(int x = x1; x <= x2; ++x) {
            if(this.cells[x] != null) {
                int off = this.offsets[x];
                int last = off + this.cells[x].length - 1;
                int from = Math.max(off, y1);
                int to = Math.min(last, y2);

                for(int y = from; y <= to; ++y) {
                    GridCell cell = this.cellAt(x, y);
                    if(cell != null) {
                        cell.collect(region, sub);
                    }
                }
            }
        }
    }

    public void collectAt(int x, int y, ArrayList sub) {
        GridCell cell = this.cellAt(x >> this.shiftX, y >> this.shiftY);
        if(cell != null) {
            cell.collectAt(x, y, sub);
        }
    }

    public boolean contains(CellRange region) {
        int x = region.getStartRow();
        int y = region.getStartColumn();
        GridCell cell = this.cellAt(x >> this.shiftX, y >> this.shiftY);
        return cell == null ? false : cell.contains(region);
    }

    /**
     * Copies the cells to the end of the larger array when atFront is set, otherwise to its start;
     * when size is not larger, returns source itself.
     */
    private GridCell[] grow(GridCell[] source, int size, boolean atFront) {
        int length = source.length;
        if(size > length) {
            GridCell[] grown = new GridCell[size];
            if(atFront) {
                System.arraycopy(source, 0, grown, size - length, length);
            } else {
                System.arraycopy(source, 0, grown, 0, length);
            }

            return grown;
        } else {
            return source;
        }
    }

    private void insertAt(int x, int y, CellRange region, Subscription sub) {
        assert x >= 0 && x < this.cells.length;

        assert y >= 0;

        GridCell[] cell = this.cells[x];
        GridCell cell2;
        if(cell == null) {
            GridCell[] cell1 = new GridCell[1];
            cell2 = new GridCell(this.shiftX, this.shiftY);
            cell1[0] = cell2;
            this.cells[x] = cell1;
            this.offsets[x] = y;
        } else {
            GridCell[] grid;
            int len = cell.length;
            int index = y - this.offsets[x];
            // The column tile lies left of the stored span, so the array grows at the front and
            // the new cell becomes slot 0 and the new offset. Example: offset 5, two cells, y 3
            // gives index -2, a four-slot array with the old cells at 2-3 and offset 3.
            if(index < 0) {
                grid = this.grow(cell, len - index, true);
                System.arraycopy(cell, 0, grid, -index, len);
                cell2 = new GridCell(this.shiftX, this.shiftY);
                grid[0] = cell2;
                this.cells[x] = grid;
                this.offsets[x] = y;
            } else if(index >= len) {
                grid = this.grow(cell, index + 1, false);
                cell2 = new GridCell(this.shiftX, this.shiftY);
                grid[index] = cell2;
                this.cells[x] = grid;
            } else {
                cell2 = cell[index];
                if(cell2 == null) {
                    cell2 = new GridCell(this.shiftX, this.shiftY);
                    cell[index] = cell2;
                }
            }
        }

        cell2.insert(region, sub);
    }

    private void removeAt(int x, int y, CellRange region, Cell2 key, CellListener listener) {
        assert x >= 0 && x < this.cells.length;

        assert y >= 0;

        GridCell[] cell = this.cells[x];
        if(cell != null) {
            int len = cell.length;
            int index = y - this.offsets[x];
            if(index >= 0) {
                if(index < len) {
                    GridCell cell2 = cell[index];
                    if(cell2 != null) {
                        cell2.remove(region, key, listener);
                    }

                }
            }
        }
    }

    /**
     * Returns null for any column tile outside the stored span, so callers skip their own bounds
     * checks in y.
     */
    private GridCell cellAt(int x, int y) {
        GridCell[] cell = this.cells[x];
        if(cell == null) {
            return null;
        } else {
            int off = y - this.offsets[x];
            return off >= 0 && off < cell.length ? cell[off] : null;
        }
    }
}
