/*
 * Forwards each applied Edit option to GroupManager.recordStep as a single step. The step is named
 * after the method, and the option's values follow in parameter order, autoboxed from int or
 * boolean. The methods keep no state and need no particular call order.
 */
package app.style2.options.notify;

import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of the Edit options tab: each applied option becomes one recorded step
 * while recording is on (GroupManager).
 */
public final class OptionNotifier {

    /**
     * Static methods only; the private constructor keeps instances from being made.
     */
    private OptionNotifier() {
    }

    /**
     * Both values go into one step, limit first and then mode, so the two are recorded together.
     */
    public static void notifyUndoLimit(int limit, int mode) {
        GroupManager.recordStep("notifyUndoLimit", limit, mode);
    }

    public static void notifyTypingReplacesSelection(boolean on) {
        GroupManager.recordStep("notifyTypingReplacesSelection", on);
    }

    /**
     * The int is recorded as given, with no range check here; the same holds for every int option
     * below.
     */
    public static void notifyTextPictureMode(int value) {
        GroupManager.recordStep("notifyTextPictureMode", value);
    }

    public static void notifyTextDragDrop(boolean on) {
        GroupManager.recordStep("notifyTextDragDrop", on);
    }

    public static void notifySingleClickOpen(boolean on) {
        GroupManager.recordStep("notifySingleClickOpen", on);
    }

    public static void notifySheetPictureMode(int value) {
        GroupManager.recordStep("notifySheetPictureMode", value);
    }

    public static void notifyMoveDirection(int value) {
        GroupManager.recordStep("notifyMoveDirection", value);
    }

    public static void notifyMoveAfterEnter(boolean on) {
        GroupManager.recordStep("notifyMoveAfterEnter", on);
    }

    public static void notifyInsKeyPaste(boolean on) {
        GroupManager.recordStep("notifyInsKeyPaste", on);
    }

    /**
     * The decimal places are recorded even when on is false, so the step always carries two
     * values.
     */
    public static void notifyFixedDecimal(boolean on, int places) {
        GroupManager.recordStep("notifyFixedDecimal", on, places);
    }

    public static void notifyExtendListFormat(boolean on) {
        GroupManager.recordStep("notifyExtendListFormat", on);
    }

    public static void notifyEditInCell(boolean on) {
        GroupManager.recordStep("notifyEditInCell", on);
    }

    public static void notifyCellDragDrop(boolean on) {
        GroupManager.recordStep("notifyCellDragDrop", on);
    }

    /**
     * Like the other int options, the direction value is passed on unchecked.
     */
    public static void notifyBatchInsertDirection(int value) {
        GroupManager.recordStep("notifyBatchInsertDirection", value);
    }

    public static void notifyAutoPercentEntry(boolean on) {
        GroupManager.recordStep("notifyAutoPercentEntry", on);
    }

    public static void notifyAlertBeforeOverwrite(boolean on) {
        GroupManager.recordStep("notifyAlertBeforeOverwrite", on);
    }
}
