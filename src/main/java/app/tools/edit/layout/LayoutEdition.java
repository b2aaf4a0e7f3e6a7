package app.tools.edit.layout;

import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of the presentations' header and footer dialog: a placeholder was switched
 * on (mode, index of its check box) or set shown/hidden on a note item.
 */
public final class LayoutEdition {

    private LayoutEdition() {
    }

    public static void placeholderAdded(int mode, int index) {
        GroupManager.recordStep("placeholderAdded", Integer.valueOf(mode), Integer.valueOf(index));
    }

    public static void setPlaceholderShown(int mode, int index, boolean shown) {
        GroupManager.recordStep("placeholderShown", Integer.valueOf(mode), Integer.valueOf(index), Boolean.valueOf(shown));
    }
}
