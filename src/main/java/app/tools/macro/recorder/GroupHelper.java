package app.tools.macro.recorder;

import app.text.style.group.GroupManager;

/** Macro recorder hooks of sheet grouping (the data menu's group and ungroup while recording). */
public final class GroupHelper {

    private GroupHelper() {
    }

    /** The selected sheets were grouped (recorded). */
    public static void enableGroups() {
        GroupManager.recordStep("groupSheets");
    }

    /** The sheets were ungrouped (recorded). */
    public static void disableGroups() {
        GroupManager.recordStep("ungroupSheets");
    }
}
