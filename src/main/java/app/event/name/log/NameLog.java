package app.event.name.log;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hook for defined names: a name was removed.
 */
public final class NameLog {

    private NameLog() {
    }

    public static void recordRemoval(AppSystem system, String name) {
        GroupManager.recordStep("deleteName", name);
    }
}
