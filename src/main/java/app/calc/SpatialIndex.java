/*
 * Maps cell regions to subscribed listeners across levels of nested power-of-two tiles, from level
 * 1 tiles of 2^18 rows by 2^12 columns down to level 10 tiles of 32 rows by 4 columns. Each region
 * is stored at the finest level whose single tile holds it, or in one root GridCell when not even
 * a level 1 tile does. Queries visit the root and every created level, because subscriptions
 * touching a point or range may sit at any level.
 */
package app.calc;

import java.util.ArrayList;
import app.paste.CellRange;
import emo.sheet.Cell2;

/**
 * 订阅空间索引。
 */
public class SpatialIndex {

    /**
     * Both arrays strictly decrease, so every tile at one level splits evenly into tiles of the
     * next; rows are the x axis and columns the y axis.
     */
    static final int[] xShifts = new int[]{20, 18, 16, 14, 12, 10, 9, 8, 7, 6, 5};
    static final int[] yShifts = new int[]{14, 12, 10, 9, 8, 7, 6, 5, 4, 3, 2};

    private GridCell root; // 根层数据表
    private GridLevel[] levels; // 层数据表

    /**
     * When enabled is true the subscription is added; when false the matching one is removed and
     * flag plays no part.
     */
    public void add(CellRange region, Cell2 key, CellListener listener, int flag, boolean enabled) {
        if(enabled) {
            this.addToLevel(region, key, listener, flag);
        } else {
            this.removeFromLevel(region, key, listener, flag);
        }
    }

    private void addToLevel(CellRange region, Cell2 key, CellListener listener, int flag) {
        Subscription sub = new Subscription(region, key, listener, flag);
        int x1 = region.getStartRow();
        int x2 = region.getEndRow();
        int y1 = region.getStartColumn();
        int y2 = region.getEndColumn();

        int level = 0;
        // Searches from the finest level toward the coarsest and stops at the first where start
        // and end share a tile. Example: rows 0-40, columns 0-3 cross row tiles at level 10 (40 >>
        // 5 is 1) but fit at level 9 (40 >> 6 and 3 >> 3 are both 0).
        for(level = xShifts.length - 1; level > 0; --level) {
            int xShift = xShifts[level];
            int yShift = yShifts[level];
            if(x1 >> xShift == x2 >> xShift && y1 >> yShift == y2 >> yShift) {
                break;
            }
        }

        if(level == 0) {
            if(this.root == null) {
                this.root = new GridCell(xShifts[0], yShifts[0]);
            }

            this.root.insert(region, sub);
        } else {
            if(this.levels == null) {
                this.levels = new GridLevel[xShifts.length];
            }

            GridLevel grid = this.levels[level];
            if(grid == null) {
                grid = new GridLevel(level);
                this.levels[level] = grid;
            }

            grid.insert(region, sub);
        }
    }

    private void removeFromLevel(CellRange region, Cell2 key, CellListener listener, int flag) {
        int x1 = region.getStartRow();
        int x2 = region.getEndRow();
        int y1 = region.getStartColumn();
        int y2 = region.getEndColumn();

        int level;
        // Repeats addToLevel's choice of level, so removal searches where insertion stored the
        // region.
        for(level = xShifts.length - 1; level > 0; --level) {
            int xShift = xShifts[level];
            int yShift = yShifts[level];
            if(x1 >> xShift == x2 >> xShift && y1 >> yShift == y2 >> yShift) {
                break;
            }
        }

        if(level == 0) {
            if(this.root == null) {
                return;
            }

            this.root.remove(region, key, listener);
        } else {
            if(this.levels == null) {
                return;
            }

            GridLevel grid = this.levels[level];
            if(grid != null) {
                grid.remove(region, key, listener);
            }
        }
    }

    /**
     * Appends matches from the root and every level to result without clearing it first.
     */
    public void collect(CellRange region, ArrayList result) {
        if(this.root != null) {
            this.root.collect(region, result);
        }

        if(this.levels != null) {
            for(int level = 1; level < xShifts.length; ++level) {
                GridLevel grid = this.levels[level];
                if(grid != null) {
                    grid.collect(region, result);
                }
            }

        }
    }

    public void collectAt(int x, int y, ArrayList result) {
        if(this.root != null) {
            this.root.collectAt(x, y, result);
        }

        if(this.levels != null) {
            for(int level = 1; level < xShifts.length; ++level) {
                GridLevel grid = this.levels[level];
                if(grid != null) {
                    grid.collectAt(x, y, result);
                }
            }

        }
    }

    public boolean contains(CellRange range) {
        if(this.root != null && this.root.contains(range)) {
            return true;
        } else if(this.levels == null) {
            return false;
        } else {
            int x1 = range.getStartRow();
            int x2 = range.getEndRow();
            int y1 = range.getStartColumn();
            int y2 = range.getEndColumn();

            for(int level = 1; level < xShifts.length; ++level) {
                GridLevel grid = this.levels[level];
                if(grid != null) {
                    int xShift = xShifts[level];
                    int yShift = yShifts[level];
                    // Levels run from coarse to fine, so once the range crosses a tile edge here
                    // it crosses one at every finer level, where each subscription lies inside a
                    // single tile and cannot contain the range.
                    if (x1 >> xShift != x2 >> xShift || y1 >> yShift != y2 >> yShift) {
                        return false;
                    }
                    if (grid.contains(range)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
