package emo.equ.navigation;

import app.system.AppSystem;

/**
 * The shortcut keys (accelerator chars) assigned to the materials of the material libraries, per
 * application: a key is kept for a library (named by its buffer's text), an item index and a
 * group.
 */
public class MaterialShortcutKeys {

    private static final java.util.Map<AppSystem, MaterialShortcutKeys> INSTANCES =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AppSystem, MaterialShortcutKeys>());

    private final java.util.Map<String, Integer> keys = new java.util.HashMap<String, Integer>();

    public static MaterialShortcutKeys getInstance(AppSystem app) {
        synchronized (INSTANCES) {
            MaterialShortcutKeys d = INSTANCES.get(app);
            if (d == null) {
                d = new MaterialShortcutKeys();
                INSTANCES.put(app, d);
            }
            return d;
        }
    }

    private static String key(CharSequence library, int index, int group) {
        return (library == null ? "" : library.toString()) + "\u0000" + index + "\u0000" + group;
    }

    /** The key of the item, 0 when it has none. */
    public synchronized int getAccelerator(StringBuffer library, int index, int group) {
        Integer k = keys.get(key(library, index, group));
        return k == null ? 0 : k.intValue();
    }

    /** Gives the item the key (taking it from whatever item had it); oldKey is the item's key before. */
    public synchronized void setAccelerator(StringBuffer library, char[] path, int index, int group, int key, int oldKey) {
        keys.values().removeIf(v -> v.intValue() == key);
        if (key > 0) {
            keys.put(key(library, index, group), Integer.valueOf(key));
        } else {
            keys.remove(key(library, index, group));
        }
    }

    /** The item was removed: its key goes, the keys of the items after it move up one. */
    public synchronized void removeAccelerator(StringBuffer library, int index) {
        String prefix = (library == null ? "" : library.toString()) + "\u0000";
        java.util.Map<String, Integer> moved = new java.util.HashMap<String, Integer>();
        java.util.Iterator<java.util.Map.Entry<String, Integer>> it = keys.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<String, Integer> e = it.next();
            if (!e.getKey().startsWith(prefix)) {
                continue;
            }
            String[] parts = e.getKey().substring(prefix.length()).split("\u0000");
            int i = Integer.parseInt(parts[0]);
            if (i >= index) {
                it.remove();
                if (i > index) {
                    moved.put(prefix + (i - 1) + "\u0000" + parts[1], e.getValue());
                }
            }
        }
        keys.putAll(moved);
    }

    /** Gives the target item the key of the source item. */
    public synchronized void copyAccelerator(StringBuffer source, int sourceIndex, StringBuffer target, char[] path,
            int targetIndex, Object extra) {
        Integer k = keys.get(key(source, sourceIndex, 0));
        if (k != null) {
            keys.put(key(target, targetIndex, 0), k);
        }
    }
}
