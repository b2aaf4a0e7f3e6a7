package app.solid.image;

/**
 * Switches of the presentation's features as set (ToolbarState reads isEnabled for command 0x1c8).
 */
public final class FeatureFlags {

    private static boolean enabled = true;

    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    // ---- the custom animation pane: auto preview and the recently used effects of each menu

    private static boolean autoPreview = true;

    /** The names of the recently used entrance, emphasis, exit and motion path effects (null: none yet). */
    private static String[] recentEnter;

    private static String[] recentStress;

    private static String[] recentExit;

    private static String[] recentPath;

    /** Whether a chosen effect is previewed at once. */
    public static boolean getAutoPreview() {
        return autoPreview;
    }

    public static void setAutoPlay(boolean on) {
        autoPreview = on;
    }

    public static String[] getEnterEffects() {
        return recentEnter;
    }

    public static void setRecentEnter(String[] names) {
        recentEnter = names;
    }

    public static String[] getStressEffects() {
        return recentStress;
    }

    public static void setRecentStress(String[] names) {
        recentStress = names;
    }

    public static String[] getExitEffects() {
        return recentExit;
    }

    public static void setRecentExit(String[] names) {
        recentExit = names;
    }

    public static String[] getPathEffects() {
        return recentPath;
    }

    public static void setRecentPath(String[] names) {
        recentPath = names;
    }
}
