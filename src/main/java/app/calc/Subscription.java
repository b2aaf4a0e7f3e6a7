/*
 * Pairs a region with a singly linked list of ListenerNodes, one node per key and listener
 * registered on exactly that region. New nodes are pushed at the head. Removal unlinks the first
 * node whose key is the same instance and whose listener matches either by identity or, for known
 * listener types, by equal bounds or by an equal shape and range.
 */
package app.calc;

import app.formula2.BoxShape;
import app.door.check.ObjectState;
import app.paste.CellRange;
import emo.sheet.Cell2;

/**
 * 订阅节点。
 */
public class Subscription {

    CellRange region;
    ListenerNode head;

    Subscription(CellRange region, Cell2 key, CellListener listener, int flag) {
        this.region = region;
        this.head = new ListenerNode(null, key, listener, flag);
    }

    Subscription(CellRange region, ListenerNode head) {
        this.region = region;
        this.head = head;
    }

    void add(ListenerNode node) {
        ListenerNode off = this.head;

        // 高16位为零时检查重复注册，否则只清除高位
        if(node.flags >> 16 == 0) {
            for(; off != null; off = off.next) {
                if(node.key == off.key) {
                    if(node.listener == off.listener) {
                        DrawUtil.reportDuplicate();
                        return;
                    }
                }
            }
        } else {
            node.flags &= 65535;
        }

        // Pushing overwrites node.next, so any chain the node carried is dropped.
        node.next = this.head;
        this.head = node;
    }

    /**
     * Only the first match is removed; head becomes null once the last node goes, which GridCell
     * uses to discard the subscription.
     */
    void remove(Cell2 key, CellListener listener) {
        ListenerNode pre = null;
        for(ListenerNode off = this.head; off != null; off = off.next) {
            Cell2 offKey = off.key;
            CellListener listener1 = off.listener;
            if(offKey == key && this.sameKey(listener, listener1)) {
                if(this.head == off) {
                    this.head = this.head.next;
                } else {
                    pre.next = off.next;
                }
                break;
            }
            pre = off;
        }
    }

    /**
     * ObjectState and BoxShape listeners match when left, top, right and bottom are all equal;
     * RegionListeners match on the same shape instance and the same range; mixed types never
     * match.
     */
    private boolean sameKey(CellListener key1, CellListener key2) {
        if(key1 == key2) {
            return true;
        }
        if(key1 instanceof ObjectState && key2 instanceof ObjectState) {
            ObjectState x = (ObjectState)key1;
            ObjectState y = (ObjectState)key2;
            if(x.getLeft() == y.getLeft()) {
                if(x.getTop() == y.getTop()) {
                    if(x.getRight() == y.getRight()) {
                        if(x.getBottom() == y.getBottom()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else if(key1 instanceof BoxShape && key2 instanceof BoxShape) {
            BoxShape x = (BoxShape)key1;
            BoxShape y = (BoxShape)key2;
            if(x.getLeft() == y.getLeft()) {
                if(x.getTop() == y.getTop()) {
                    if(x.getRight() == y.getRight()) {
                        if(x.getBottom() == y.getBottom()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else if(key1 instanceof RegionListener && key2 instanceof RegionListener) {
            RegionListener x = (RegionListener)key1;
            RegionListener y = (RegionListener)key2;
            if(x.shape == y.shape) {
                if(x.region.sameRange(y.region)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    void iterate() {
        for(ListenerNode off = this.head; off != null; off = off.next) {
            CellListener listener = off.listener;
        }
    }

    @Override
    public String toString() {
        // Returns null rather than text when no region is set.
        return this.region == null ? null : this.region.toString();
    }
}
