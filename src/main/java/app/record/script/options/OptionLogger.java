/*
 * Turns each Save-tab option into one macro recorder step by calling GroupManager.recordStep with
 * the method's own name as the step name, followed by the option's value: a path and type, an int,
 * or a boolean. The methods hold no state and can be called in any order, and whether a call
 * records anything is left to GroupManager.
 */
package app.record.script.options;

import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of the Save options tab: each applied option becomes one recorded step
 * while recording is on (GroupManager).
 */
public final class OptionLogger {

    private OptionLogger() {
    }

    /**
     * This is the only hook that passes two values: the path first, then the type.
     */
    public static void logFilePath(String path, int type) {
        GroupManager.recordStep("logFilePath", path, type);
    }

    public static void logSendType(int value) {
        GroupManager.recordStep("logSendType", value);
    }

    public static void logSaveType(int value) {
        GroupManager.recordStep("logSaveType", value);
    }

    public static void logProperties(boolean on) {
        GroupManager.recordStep("logProperties", on);
    }

    public static void logOpenXls(boolean on) {
        GroupManager.recordStep("logOpenXls", on);
    }

    public static void logMacro(boolean on) {
        GroupManager.recordStep("logMacro", on);
    }

    public static void logKeepFormat(boolean on) {
        GroupManager.recordStep("logKeepFormat", on);
    }

    public static void logCompress(boolean on) {
        GroupManager.recordStep("logCompress", on);
    }

    public static void logClosePrompt(boolean on) {
        GroupManager.recordStep("logClosePrompt", on);
    }

    public static void logBackup(boolean on) {
        GroupManager.recordStep("logBackup", on);
    }
}
