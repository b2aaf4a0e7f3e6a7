package app.tracking.usage;

import app.text.style.group.GroupManager;

import java.util.Vector;

/**
 * Macro recorder hooks of the custom lists dialog: each import, removal and addition of a
 * custom list becomes one recorded step while recording is on (GroupManager).
 */
public final class UsageTracker {

    public static final UsageTracker instance = new UsageTracker();

    private UsageTracker() {
    }

    /** A list imported from a cell range (byRows: the range was read row by row). */
    public void recordEntry(boolean byRows, String range) {
        GroupManager.recordStep("customListImport", byRows, range);
    }

    public void recordRemove(int index) {
        GroupManager.recordStep("customListRemove", index);
    }

    public void recordAdd(Vector entries) {
        GroupManager.recordStep("customListAdd", entries);
    }
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public void setUseState(int a0) {
        r4cValues.put("UseState", a0);
    }
    // R4C-END
}
