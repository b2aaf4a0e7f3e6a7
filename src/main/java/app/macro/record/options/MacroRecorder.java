/*
 * Turns each applied Options setting into a single GroupManager.recordStep call. The first
 * argument is a fixed step name and the rest are the new values in parameter order. The class
 * keeps no state and has no instances, so every hook is a static call made as the dialog applies
 * the option. No value is checked, converted or defaulted here: a null string or an out-of-range
 * number goes to recordStep exactly as received. The step names are literal strings, so changing
 * one changes what gets recorded for that option.
 */
package app.macro.record.options;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of the Options dialog: each applied option becomes one recorded step
 * while recording is on (GroupManager).
 */
public final class MacroRecorder {

    /**
     * Private, so the class is used only through its static hooks.
     */
    private MacroRecorder() {
    }

    public static void recordHtmlPixel(AppSystem app, boolean on) {
        GroupManager.recordStep("htmlPixel", on);
    }

    public static void recordCharUnit(AppSystem app, boolean on) {
        GroupManager.recordStep("charUnit", on);
    }

    public static void recordFontPreview(boolean on) {
        GroupManager.recordStep("fontPreview", on);
    }

    public static void recordLoadOnStartup(boolean on) {
        GroupManager.recordStep("loadOnStartup", on);
    }

    public static void recordAutoCanvas(boolean on) {
        GroupManager.recordStep("autoCanvas", on);
    }

    public static void recordRecentFileCount(int count) {
        GroupManager.recordStep("recentFileCount", count);
    }

    /**
     * One step carries both numbers, type first and unit second, so the pair stays together and in
     * that order.
     */
    public static void recordMeasureUnit(int type, int unit) {
        GroupManager.recordStep("measureUnit", type, unit);
    }

    public static void recordStartupType(int type) {
        GroupManager.recordStep("startupType", type);
    }

    public static void recordMenuFontName(String name) {
        GroupManager.recordStep("menuFontName", name);
    }

    public static void recordMenuFontSize(int size) {
        GroupManager.recordStep("menuFontSize", size);
    }

    public static void recordMaxMediaSize(int size) {
        GroupManager.recordStep("maxMediaSize", size);
    }

    public static void recordSheetCount(int count) {
        GroupManager.recordStep("sheetCount", count);
    }

    public static void recordWesternFontName(String name) {
        GroupManager.recordStep("westernFontName", name);
    }

    public static void recordStandardFontSize(int size) {
        GroupManager.recordStep("standardFontSize", size);
    }

    public static void recordChineseFontName(String name) {
        GroupManager.recordStep("chineseFontName", name);
    }

    public static void recordUserName(String name) {
        GroupManager.recordStep("userName", name);
    }

    public static void recordUserInitials(String initials) {
        GroupManager.recordStep("userInitials", initials);
    }

    public static void recordMailAddress(String address) {
        GroupManager.recordStep("mailAddress", address);
    }

    public static void recordRecalcMode(int mode) {
        GroupManager.recordStep("recalcMode", mode);
    }

    public static void recordDate1904(boolean on) {
        GroupManager.recordStep("date1904", on);
    }

    public static void recordRecalcBeforeSave(boolean on) {
        GroupManager.recordStep("recalcBeforeSave", on);
    }

    public static void recordShowChartName(boolean on) {
        GroupManager.recordStep("showChartName", on);
    }

    public static void recordShowChartValue(boolean on) {
        GroupManager.recordStep("showChartValue", on);
    }

    /**
     * All three chart settings go into one step in the order drawMode, visibleOnly, resize, rather
     * than one step per value.
     */
    public static void recordChartOptions(int drawMode, boolean visibleOnly, boolean resize) {
        GroupManager.recordStep("chartOptions", drawMode, visibleOnly, resize);
    }

    /**
     * The step carries only its name, since this hook records an action that takes no value.
     */
    public static void recordRecalcAll() {
        GroupManager.recordStep("recalcAll");
    }

    /**
     * Works like recordRecalcAll but under its own step name, so the two recalculations stay
     * distinguishable in what is recorded.
     */
    public static void recordRecalcActiveSheet() {
        GroupManager.recordStep("recalcActiveSheet");
    }

    public static void recordR1C1(AppSystem app, boolean on) {
        GroupManager.recordStep("r1C1", on);
    }

    public static void recordAutoUpgrade(boolean on) {
        GroupManager.recordStep("autoUpgrade", on);
    }

    public static void recordUpgradeFrequency(int frequency) {
        GroupManager.recordStep("upgradeFrequency", frequency);
    }

    public static void recordPrecisionAsDisplayed(boolean on) {
        GroupManager.recordStep("precisionAsDisplayed", on);
    }
}
