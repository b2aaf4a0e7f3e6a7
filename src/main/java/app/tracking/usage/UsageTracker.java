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

    /** Records the use state (1: a tool in use, 0: ended) as a step. */
    public void setUseState(int state) {
        GroupManager.recordStep("useState", state);
    }
}
