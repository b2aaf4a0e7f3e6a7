package app.dnd2;

import app.system.AppSystem;

/**
 * Helpers of the presentation tool bars (ToolbarState).
 */
public final class ToolbarSupport {

    private ToolbarSupport() {
    }

    /** True when a drawing tool button is still chosen in the window, so the bars must reset it. */
    public static boolean needsReset(AppSystem system) {
        return system != null && system.getAutoShapeManager() != null
                && system.getAutoShapeManager().selectButton != 0;
    }
}
