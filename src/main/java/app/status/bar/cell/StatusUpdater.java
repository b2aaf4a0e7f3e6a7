package app.status.bar.cell;

import app.system.AppSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Status-bar items of the sheet: keeps the value last set for each item (updateItem) and, per
 * system, whether invalid data are circled (setCircleInvalidState). Readers get them back.
 */
public class StatusUpdater {

    private static final Map<Integer, Integer> items = new HashMap<>();
    private static final Map<AppSystem, Boolean> circleInvalid = new WeakHashMap<>();

    private StatusUpdater() {
    }

    /** Sets the value of the status item (e.g. 18, the cell's validation tip: 0 = cleared). */
    public static synchronized void updateItem(int item, int value) {
        items.put(item, value);
    }

    /** The value last set for the item, or -1 when none was set. */
    public static synchronized int getItem(int item) {
        Integer v = items.get(item);
        return v == null ? -1 : v;
    }

    public static synchronized void setCircleInvalidState(AppSystem system, boolean circled) {
        circleInvalid.put(system, circled);
    }

    public static synchronized boolean isCircleInvalid(AppSystem system) {
        return Boolean.TRUE.equals(circleInvalid.get(system));
    }
    // Members that EditActions calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    // Hooks after a delete / select-all: the items kept here (validation tip, circle state) do not
    // depend on the selection, so there is nothing to update; they give no result (null).
    public static Object afterDelete() {
        return null;
    }
    public static Object afterSelectAll() {
        return null;
    }
    // (end of the stand-in members)
}
