package emo.file.print;

import emo.doors.Document2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The print state slots of a document: a sheet keeps the number of its slot in its property
 * (201, 42); when sheets are copied to another book (emo.ss1.SheetOps) the slot is copied to a
 * free slot of the target document. STAND-IN: a slot is a map of print settings kept in memory
 * by document and kind; the print engine that fills it is not part of this tree.
 */
public final class DocumentInfo {

    private static final Map<Document2, Map<Integer, List<Map<Object, Object>>>> SLOTS =
            new WeakHashMap<Document2, Map<Integer, List<Map<Object, Object>>>>();

    private DocumentInfo() {
    }

    private static List<Map<Object, Object>> slots(Document2 document, int kind) {
        return SLOTS.computeIfAbsent(document, d -> new HashMap<Integer, List<Map<Object, Object>>>())
                .computeIfAbsent(kind, k -> new ArrayList<Map<Object, Object>>());
    }

    /** The number of a new, empty slot of the kind in the document. */
    public static synchronized int findFreeSlot(Document2 document, int kind) {
        List<Map<Object, Object>> list = slots(document, kind);
        list.add(new HashMap<Object, Object>());
        return list.size() - 1;
    }

    /** The slot of the kind with the number (made empty on first use). */
    public static synchronized Map<Object, Object> slotAt(Document2 document, int id, int kind) {
        List<Map<Object, Object>> list = slots(document, kind);
        while (list.size() <= id) {
            list.add(new HashMap<Object, Object>());
        }
        return list.get(Math.max(0, id));
    }

    /** The sheet holding the slot was removed: its settings are dropped (the number stays taken). */
    public static synchronized void releaseSlot(Document2 document, int id, int kind) {
        List<Map<Object, Object>> list = slots(document, kind);
        if (id >= 0 && id < list.size()) {
            list.get(id).clear();
        }
    }

    /** Copies the settings of one slot into another (the target's own settings are replaced). */
    public static synchronized void copyState(Map<Object, Object> from, Map<Object, Object> to) {
        if (from == null || to == null || from == to) {
            return;
        }
        to.clear();
        to.putAll(from);
    }
}
