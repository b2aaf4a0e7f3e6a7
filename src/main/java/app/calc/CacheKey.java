/*
 * Composite key over source, region, target, listener and kind. Two keys are equal when they hold
 * the same source, target and listener instances and equal kinds, and their regions pass
 * CellRange.sameRange rather than an identity test.
 */
package app.calc;

import app.paste.CellRange;
import emo.sheet.Cell2;

/**
 * 缓存键。
 */
class CacheKey {

    Cell2 source; // 源对象
    CellRange region; // 区域范围
    Cell2 target; // 目标对象
    CellListener listener; // 单元格注册
    int kind;

    CacheKey(Cell2 source, CellRange region, Cell2 target, CellListener listener, int kind) {
        this.source = source;
        this.region = region;
        this.target = target;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public boolean equals(Object key) {
        if(this == key) {
            return true;
        } else {
            if(key instanceof CacheKey) {
                CacheKey key2 = (CacheKey)key;
                if(this.source == key2.source
                        && this.target == key2.target
                        && this.listener == key2.listener
                        && this.kind == key2.kind) {
                    // The region is compared last, only after the identity and int tests have
                    // passed.
                    if(this.region.sameRange(key2.region)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
