package emo.equ.navigation;

import app.system.AppSystem;

/**
 * The shortcut keys assigned to the items of the equation palettes, per application: a key
 * (accelerator char, AcceleratorTable.toShortcutCode) gives the name of the item it is assigned
 * to. Keys the dialogs must keep for themselves (Esc, Enter, Tab) cannot be assigned.
 */
public class CommandKeyMap {

    private static final java.util.Map<AppSystem, CommandKeyMap> MAPS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<AppSystem, CommandKeyMap>());

    private final java.util.Map<Integer, String> assigned = new java.util.HashMap<Integer, String>();

    public static CommandKeyMap getInstance(AppSystem app) {
        synchronized (MAPS) {
            CommandKeyMap map = MAPS.get(app);
            if (map == null) {
                map = new CommandKeyMap();
                MAPS.put(app, map);
            }
            return map;
        }
    }

    /**
     * What the key is assigned to in the group: the item's name, "" when it is free, null when it
     * cannot be assigned.
     */
    public synchronized String getAssignedCommand(int code, int group) {
        int key = code & 0xff;
        if (key == 9 || key == 10 || key == 27) {
            return null;
        }
        String name = assigned.get(Integer.valueOf((group << 16) | (code & 0xffff)));
        return name == null ? "" : name;
    }

    /** Assigns the key to the item of the group (null frees it). */
    public synchronized void assign(int code, int group, String name) {
        Integer key = Integer.valueOf((group << 16) | (code & 0xffff));
        if (name == null) {
            assigned.remove(key);
        } else {
            assigned.put(key, name);
        }
    }
}
