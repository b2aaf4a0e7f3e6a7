/*
 * Record bundling an owner, listener, region and two integers, index and count; it has no methods
 * beyond its constructor.
 */
package app.calc;

import app.paste.CellRange;
import emo.sheet.Cell2;

/**
 * 等待条目。
 */
class PendingEntry {

    Cell2 owner; // 所属对象
    CellListener listener; // 单元格注册
    int index;
    CellRange region; // 区域范围
    int count;

    PendingEntry(Cell2 owner, CellListener listener, int index, CellRange region, int count) {
        this.owner = owner;
        this.listener = listener;
        this.index = index;
        this.region = region;
        this.count = count;
    }
}
