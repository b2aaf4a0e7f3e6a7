/*
 * Linked node holding a key, a region and an enabled flag; the no-argument form starts with no
 * key, a new CellRange and enabled set to true.
 */
package app.calc;

import app.paste.CellRange;
import emo.sheet.Cell2;

/**
 * 订阅桶节点。
 */
class Bucket {

    Bucket next;
    Cell2 key;
    CellRange region;
    boolean enabled;

    Bucket() {
        this.next = null;
        this.key = null;
        this.region = new CellRange();
        this.enabled = true;
    }

    Bucket(Bucket next, Cell2 key, CellRange region, boolean enabled) {
        this.next = next;
        this.key = key;
        this.region = region;
        this.enabled = enabled;
    }
}
