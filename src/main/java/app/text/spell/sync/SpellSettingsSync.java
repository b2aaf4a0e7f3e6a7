/*
 * Turns each change on the Spelling options tab into one call to the recorder. Every method passes
 * its own name as the action and its arguments, in order, to GroupManager.recordStep, so a stored
 * step reads like the call itself: notifyHideErrors(true, 2) gives the text notifyHideErrors(true,
 * 2). Nothing is kept here, and whether a step is stored depends only on the recorder's recording
 * flag.
 */
package app.text.spell.sync;

import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of the Spelling options tab: each applied option becomes one recorded
 * step while recording is on (GroupManager).
 */
public final class SpellSettingsSync {

    /**
     * Only the static methods are used, so no instance is made.
     */
    private SpellSettingsSync() {
    }

    /**
     * This is the one method without a mode, so its step has a single argument, for example
     * notifySuggestCorrections(false).
     */
    public static void notifySuggestCorrections(boolean on) {
        GroupManager.recordStep("notifySuggestCorrections", on);
    }

    /**
     * The mode is recorded as given, after the flag, with no check of its range.
     */
    public static void notifyIgnoreMixedCaseWords(boolean on, int mode) {
        GroupManager.recordStep("notifyIgnoreMixedCaseWords", on, mode);
    }

    public static void notifyIgnoreInternetAddresses(boolean on, int mode) {
        GroupManager.recordStep("notifyIgnoreInternetAddresses", on, mode);
    }

    public static void notifyIgnoreDigitWords(boolean on, int mode) {
        GroupManager.recordStep("notifyIgnoreDigitWords", on, mode);
    }

    public static void notifyIgnoreCapitalizedWords(boolean on, int mode) {
        GroupManager.recordStep("notifyIgnoreCapitalizedWords", on, mode);
    }

    public static void notifyIgnoreAllCapsWords(boolean on, int mode) {
        GroupManager.recordStep("notifyIgnoreAllCapsWords", on, mode);
    }

    public static void notifyHideErrors(boolean on, int mode) {
        GroupManager.recordStep("notifyHideErrors", on, mode);
    }

    public static void notifyFlagRepeatedWords(boolean on, int mode) {
        GroupManager.recordStep("notifyFlagRepeatedWords", on, mode);
    }

    public static void notifyFlagCompoundWords(boolean on, int mode) {
        GroupManager.recordStep("notifyFlagCompoundWords", on, mode);
    }

    public static void notifyCheckWhileTyping(boolean on, int mode) {
        GroupManager.recordStep("notifyCheckWhileTyping", on, mode);
    }

    public static void notifyCaseSensitive(boolean on, int mode) {
        GroupManager.recordStep("notifyCaseSensitive", on, mode);
    }
}
