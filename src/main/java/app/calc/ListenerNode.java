package app.calc;

import emo.sheet.Cell2;

/**
 * 注册节点。
 */
class ListenerNode {
    
    ListenerNode next;
    /**
     * Once the node is added to a Subscription only the low 16 bits are kept; a nonzero high half
     * skips the duplicate check.
     */
    int flags;
    Cell2 key;
    CellListener listener;

    /**
     * 构造一个节点。
     * @param next 下个节点
     * @param key 关键字
     * @param listener 监听接口
     * @param flags 标志值
     */
    ListenerNode(ListenerNode next, Cell2 key, CellListener listener, int flags) {
        this.next = next;
        this.key = key;
        this.listener = listener;
        this.flags = flags;
    }
}
