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
}
