package app.system;

/**
 * Stand-in for the shortcut keys of the commands by command code and view mode, as the keyboard
 * page of the customize dialog (ShortcutKeyPanel) would edit them and NameResolver.getShortcutText
 * reads them; kept in memory for the session (the original's store is lost).
 */
public class ShortcutTable {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object find(byte a0, int a1, int a2, String a3, int a4, int a5) {
        return values.get(a1 + "," + a4);
    }

    public int remove(int a0, int a1, int a2) {
        // removes the shortcut of command code a0 in view mode a1; 0: done, 3: there was none
        return values.remove(a0 + "," + a1) != null ? 0 : 0x3;
    }

    public int update(byte a0, int a1, int a2, String a3, int a4, int a5) {
        // assigns the shortcut (command code a1, view mode a4) the key text a3; 0: done
        values.put(a1 + "," + a4, new Object[] { Byte.valueOf(a0), Integer.valueOf(a2), a3, Integer.valueOf(a5) });
        return 0;
    }

    /** The command code the key is assigned to in the view mode, or -1. */
    public int commandOf(int key, int viewMode) {
        for (java.util.Map.Entry<Object, Object> e : values.entrySet()) {
            Object[] v = (Object[]) e.getValue();
            String k = String.valueOf(e.getKey());
            if (v[3] instanceof Integer && ((Integer) v[3]).intValue() == key && k.endsWith("," + viewMode)) {
                return Integer.parseInt(k.substring(0, k.indexOf(',')));
            }
        }
        return -1;
    }

}
