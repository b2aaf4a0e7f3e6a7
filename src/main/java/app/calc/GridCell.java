/*
 * Stores the subscriptions that belong to one grid tile in lists ordered by
 * DrawUtil.compareSubscriptions, so scans can stop early. Up to sixteen sit in a flat list. The
 * seventeenth triggers a redistribution: each entry whose rows stay in one of sixteen row
 * sub-strips goes there, otherwise each whose columns stay in one of four column sub-strips goes
 * there, and the rest stay flat. Each subscription lives in exactly one list, so insert, remove,
 * contains and both collect methods check the flat list first and then the strips the region or
 * point maps to.
 */
package app.calc;

import java.util.ArrayList;
import app.paste.CellRange;
import emo.sheet.Cell2;

/**
 * 网格单元。
 */
class GridCell {

    /**
     * Kept sorted by insertSorted; once strips exist it is never redistributed again and may grow
     * past sixteen.
     */
    private ArrayList entries;
    private int xShift;
    private int yShift;
    /**
     * Created on first use; only slots 0 to 3 are reachable because column indices are masked with
     * 3.
     */
    private ArrayList[] yBuckets;
    private ArrayList[] xBuckets;
    private static final int BUCKET_COUNT = 16;

    GridCell() {
        this.entries = new ArrayList(17);
    }

    GridCell(int shiftX, int shiftY) {
        this.entries = new ArrayList(17);
        // The tile spans 2^shiftX rows, so shifting by shiftX - 4 and masking with 15 picks one of
        // 16 row strips; columns use shiftY - 2 and mask 3 for 4 strips. Example: with shiftX 5,
        // rows 0-1 map to strip 0 and rows 30-31 to strip 15.
        this.xShift = shiftX - 4;
        this.yShift = shiftY - 2;
    }

    /**
     * Adds each subscription whose region contains the cell, and stops at the first entry that
     * DrawUtil.comparePoint ranks after the point, relying on the sorted order for the rest.
     */
    private void collectPoint(int x, int y, ArrayList subs, ArrayList out) {
        int cnt = subs.size();
        if(cnt == 0) {
            return;
        }

        for(int idx = 0; idx < cnt; ++idx) {
            Subscription sub = (Subscription)subs.get(idx);
            if(sub.region.containsCell(x, y)) {
                out.add(sub);
            } else if(DrawUtil.comparePoint(x, y, sub.region) < 0) {
                break;
            }
        }
    }

    /**
     * Same scan as collectPoint, testing intersection and stopping on DrawUtil.compareRange.
     */
    private void collectRegion(CellRange range, ArrayList subs, ArrayList out) {
        int cnt = subs.size();
        if(cnt == 0) {
            return;
        }

        for(int idx = 0; idx < cnt; ++idx) {
            Subscription sub = (Subscription)subs.get(idx);
            if(range.intersects(sub.region)) {
                out.add(sub);
            } else if(DrawUtil.compareRange(range, sub.region) < 0) {
                break;
            }
        }
    }

    /**
     * A point touches exactly one row strip and one column strip; the masked index assumes the
     * point lies inside this tile.
     */
    private void collectBuckets(int x, int y, ArrayList out) {
        if(this.xBuckets != null || this.yBuckets != null) {
            int idx = x >> this.xShift & 15;
            ArrayList subs;
            if(this.xBuckets != null) {
                subs = this.xBuckets[idx];
                if(subs != null) {
                    this.collectPoint(x, y, subs, out);
                }
            }

            idx = y >> this.yShift & 3;
            if(this.yBuckets != null) {
                subs = this.yBuckets[idx];
                if(subs != null) {
                    this.collectPoint(x, y, subs, out);
                }
            }

        }
    }

    /**
     * Visits every strip from the range's first strip to its last, in both directions; for
     * example, with xShift 1, rows 4-9 visit row strips 2 to 4.
     */
    private void collectRegionBuckets(CellRange range, ArrayList out) {
        if(this.xBuckets != null || this.yBuckets != null) {
            int x1 = range.getStartRow();
            int x2 = range.getEndRow();
            int y1 = range.getStartColumn();
            int y2 = range.getEndColumn();
            int idx1 = x1 >> this.xShift & 15;
            int idx2 = x2 >> this.xShift & 15;
            ArrayList subs;
            int index;
            if(this.xBuckets != null) {
                for(index = idx1; index <= idx2; ++index) {
                    subs = this.xBuckets[index];
                    if(subs != null) {
                        this.collectRegion(range, subs, out);
                    }
                }
            }

            idx1 = y1 >> this.yShift & 3;
            idx2 = y2 >> this.yShift & 3;
            if(this.yBuckets != null) {
                for(index = idx1; index <= idx2; ++index) {
                    subs = this.yBuckets[index];
                    if(subs != null) {
                        this.collectRegion(range, subs, out);
                    }
                }
            }

        }
    }

    public void collect(CellRange region, ArrayList result) {
        this.collectRegion(region, this.entries, result);
        this.collectRegionBuckets(region, result);
    }

    public void collectAt(int x, int y, ArrayList result) {
        this.collectPoint(x, y, this.entries, result);
        this.collectBuckets(x, y, result);
    }

    /**
     * A subscription in a strip keeps its rows (or columns) inside that strip, so it can only
     * contain the range if the range also fits in one strip; other strips are skipped.
     */
    private boolean containsInBuckets(CellRange range) {
        if(this.xBuckets == null && this.yBuckets == null) {
            return false;
        } else {
            int x1 = range.getStartRow();
            int x2 = range.getEndRow();
            int y1 = range.getStartColumn();
            int y2 = range.getEndColumn();
            int idx1 = x1 >> this.xShift & 15;
            int idx2 = x2 >> this.xShift & 15;
            ArrayList subs;
            if(idx1 == idx2 && this.xBuckets != null) {
                subs = this.xBuckets[idx1];
                if(subs != null && this.containsIn(range, subs)) {
                    return true;
                }
            }

            idx1 = y1 >> this.yShift & 3;
            idx2 = y2 >> this.yShift & 3;
            if(idx1 == idx2 && this.yBuckets != null) {
                subs = this.yBuckets[idx1];
                if(subs != null && this.containsIn(range, subs)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns true on the first region that wholly contains the range, and false early once
     * DrawUtil.compareRange places the range before the current entry.
     */
    private boolean containsIn(CellRange region, ArrayList subs) {
        int len = subs.size();
        if(len == 0) {
            return false;
        } else {
            for(int i = 0; i < len; ++i) {
                Subscription sub = (Subscription)subs.get(i);
                if(sub.region.containsRange(region)) {
                    return true;
                }

                if(DrawUtil.compareRange(region, sub.region) < 0) {
                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Prefers a row strip when the first and last rows share one, then a column strip when the
     * columns do; a same-range subscription is merged, otherwise the new one is inserted in order.
     * Returns false without changing anything when the range crosses both kinds of strip.
     */
    private boolean insertInBuckets(CellRange range, Subscription sub) {
        int x0 = range.getStartRow();
        int x1 = range.getEndRow();
        int y0 = range.getStartColumn();
        int y1 = range.getEndColumn();
        int index = x0 >> this.xShift & 15;
        ArrayList subs;
        if(index == (x1 >> this.xShift & 15)) {
            if(this.xBuckets == null) {
                this.xBuckets = new ArrayList[16];
            }

            subs = this.xBuckets[index];
            if(subs == null) {
                subs = new ArrayList(16);
                this.xBuckets[index] = subs;
            }

            if(this.tryMerge(range, sub, subs)) {
                return true;
            }

            this.insertSorted(subs, sub);
            return true;
        } else {
            index = y0 >> this.yShift & 3;
            if(index == (y1 >> this.yShift & 3)) {
                if(this.yBuckets == null) {
                    this.yBuckets = new ArrayList[16];
                }

                subs = this.yBuckets[index];
                if(subs == null) {
                    subs = new ArrayList(16);
                    this.yBuckets[index] = subs;
                }

                if(this.tryMerge(range, sub, subs)) {
                    return true;
                }

                this.insertSorted(subs, sub);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Clears the upper 16 bits of the head node's flags, then scans from the end and inserts after
     * the last entry that sorts no later, so entries that compare equal keep their arrival order;
     * if every entry sorts later, the new one goes first.
     */
    private void insertSorted(ArrayList entries, Subscription sub) {
        int xFlags = sub.head.flags;
        if(xFlags >> 16 != 0) {
            sub.head.flags = xFlags & '\uffff';
        }

        for(int i = entries.size() - 1; i >= 0; --i) {
            Subscription sub2 = (Subscription)entries.get(i);
            if(DrawUtil.compareSubscriptions(sub, sub2) >= 0) {
                entries.add(i + 1, sub);
                return;
            }
        }

        entries.add(0, sub);
    }

    /**
     * On an exact range match, hands the new subscription's head node to the existing one through
     * Subscription.add and discards the new Subscription object; it returns true even when add
     * refuses a duplicate.
     */
    private boolean tryMerge(CellRange range, Subscription sub, ArrayList subs) {
        int len = subs.size();

        for(int i = 0; i < len; ++i) {
            Subscription sub2 = (Subscription)subs.get(i);
            if(range.sameRange(sub2.region)) {
                sub2.add(sub.head);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false only when this call triggered the redistribution into strips; every other
     * path, merges included, returns true.
     */
    public boolean insert(CellRange region, Subscription sub) {
        int len = this.entries.size();
        if(this.tryMerge(region, sub, this.entries)) {
            return true;
        } else {
            boolean inBuckets = this.xBuckets != null || this.yBuckets != null;
            if(!inBuckets) {
                if(len < 16) {
                    this.insertSorted(this.entries, sub);
                    return true;
                }

                // 条目已满，把全部条目重新分配到行列桶中
                this.entries.add(sub);
                // The len + 1 slots hold the sixteen old entries plus the new one; each is placed
                // again through insertInBuckets, which also merges equal ranges, and falls back to
                // the flat list otherwise.
                Subscription[] subs = (Subscription[])this.entries.toArray(new Subscription[len + 1]);
                this.entries.clear();

                for(int i = 0; i <= len; ++i) {
                    sub = subs[i];
                    if(!this.insertInBuckets(sub.region, sub)) {
                        this.insertSorted(this.entries, sub);
                    }
                }

                return false;
            } else {
                if(this.insertInBuckets(region, sub)) {
                    return true;
                }

                this.insertSorted(this.entries, sub);
            }

            return true;
        }
    }

    /**
     * Applies the same placement rule as insertInBuckets: when the rows share a strip, only that
     * row strip is searched and the column strips are never tried.
     */
    private boolean removeFromBuckets(CellRange range, Cell2 key, CellListener listener) {
        if(this.xBuckets == null && this.yBuckets == null) {
            return false;
        } else {
            int x1 = range.getStartRow();
            int x2 = range.getEndRow();
            int y1 = range.getStartColumn();
            int y2 = range.getEndColumn();
            int num = x1 >> this.xShift & 15;
            ArrayList subs;
            if(num == (x2 >> this.xShift & 15)) {
                if(this.xBuckets != null) {
                    subs = this.xBuckets[num];
                    if(subs != null && this.removeFrom(range, key, listener, subs)) {
                        return true;
                    }
                }

                return false;
            } else {
                num = y1 >> this.yShift & 3;
                if(num == (y2 >> this.yShift & 3) && this.yBuckets != null) {
                    subs = this.yBuckets[num];
                    if(subs != null && this.removeFrom(range, key, listener, subs)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * Finds the subscription with exactly this range, unlinks the matching listener node, and
     * drops the subscription once its node list is empty. Returns true as soon as the range is
     * found, whether or not any node matched.
     */
    private boolean removeFrom(CellRange range, Cell2 key, CellListener listener, ArrayList subs) {
        int len = subs.size();

        for(int i = 0; i < len; ++i) {
            Subscription sub = (Subscription)subs.get(i);
            if(range.sameRange(sub.region)) {
                sub.remove(key, listener);
                if(sub.head == null) {
                    subs.remove(i);
                }

                return true;
            }

            if(DrawUtil.compareRange(range, sub.region) < 0) {
                return false;
            }
        }

        return false;
    }

    public boolean remove(CellRange region, Cell2 key, CellListener listener) {
        if(this.removeFrom(region, key, listener, this.entries)) {
            return true;
        } else {
            return this.removeFromBuckets(region, key, listener);
        }
    }

    public boolean contains(CellRange range) {
        if(this.containsIn(range, this.entries)) {
            return true;
        } else {
            return this.containsInBuckets(range);
        }
    }
}
