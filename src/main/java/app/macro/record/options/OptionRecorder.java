/*
 * Forwards each applied language or Asian typography option to GroupManager.recordStep as one
 * step: a fixed name followed by the new value or values, unchecked and in parameter order. The
 * class keeps no state and is used only through its static methods.
 */
package app.macro.record.options;

import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of the language and Asian typography option tabs: each applied option
 * becomes one recorded step while recording is on (GroupManager).
 */
public final class OptionRecorder {

    private OptionRecorder() {
    }

    public static void recordCursorMovement(int mode) {
        GroupManager.recordStep("cursorMovement", mode);
    }

    public static void recordViewDirection(int direction) {
        GroupManager.recordStep("viewDirection", direction);
    }

    public static void recordRightToLeftSheet(boolean on) {
        GroupManager.recordStep("rightToLeftSheet", on);
    }

    public static void recordSyllableBreak(boolean on) {
        GroupManager.recordStep("syllableBreak", on);
    }

    public static void recordStretchMode(boolean on) {
        GroupManager.recordStep("stretchMode", on);
    }

    public static void recordDigitStyle(int style) {
        GroupManager.recordStep("digitStyle", style);
    }

    public static void recordDefaultLanguage(int language) {
        GroupManager.recordStep("defaultLanguage", language);
    }

    public static void recordCustomLineBreak(boolean custom) {
        GroupManager.recordStep("customLineBreak", custom);
    }

    /**
     * The on/off setting and whether it becomes the default are recorded together in one step, the
     * setting first.
     */
    public static void recordKerning(boolean on, boolean asDefault) {
        GroupManager.recordStep("kerning", on, asDefault);
    }

    /**
     * Recorded like kerning: the setting first, then the default flag.
     */
    public static void recordCompression(boolean on, boolean asDefault) {
        GroupManager.recordStep("compression", on, asDefault);
    }
}
