/*
 * Turns each applied View option into one macro step: every record method passes a fixed step name
 * and its arguments, boxed, to GroupManager.recordStep. Callers share the single instance in
 * recorder. LayoutItem is separate: it asks the app's action router to refresh with 0x80, and does
 * nothing when the app or its router is null.
 */
package app.style2;

import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of the View options tab (ViewOptionsRecorder.recorder): each applied view option
 * becomes one recorded step while recording is on (GroupManager).
 */
public class ViewOptionsRecorder {

    /** The recorder the View options tab reports its changes to. */
    public static final ViewOptionsRecorder recorder = new ViewOptionsRecorder();

    /**
     * Protected, so further instances come only from this package or from subclasses, which can
     * override a record method.
     */
    protected ViewOptionsRecorder() {
    }

    public void recordAllMarks(boolean on) {
        GroupManager.recordStep("allMarks", on);
    }

    public void recordBookmarks(boolean on) {
        GroupManager.recordStep("bookmarks", on);
    }

    public void recordCommentMode(int mode) {
        GroupManager.recordStep("commentMode", mode);
    }

    public void recordEndWithBlackSlide(boolean on) {
        GroupManager.recordStep("endWithBlackSlide", on);
    }

    public void recordFormulas(boolean on) {
        GroupManager.recordStep("formulas", on);
    }

    /**
     * A null colour is passed on unchanged.
     */
    public void recordGridColor(java.awt.Color color) {
        GroupManager.recordStep("gridColor", color);
    }

    public void recordGridLines(boolean on) {
        GroupManager.recordStep("gridLines", on);
    }

    public void recordHeaders(boolean on) {
        GroupManager.recordStep("headers", on);
    }

    public void recordHiddenText(boolean on) {
        GroupManager.recordStep("hiddenText", on);
    }

    public void recordHorizontalScrollBar(boolean on, int mode) {
        // Records two values in the order on, then mode. recordRuler, recordStatusBar and
        // recordVerticalScrollBar use the same order.
        GroupManager.recordStep("horizontalScrollBar", on, mode);
    }

    public void recordIconInCell(boolean on) {
        GroupManager.recordStep("iconInCell", on);
    }

    public void recordPageBreaks(boolean on) {
        GroupManager.recordStep("pageBreaks", on);
    }

    public void recordParagraphMarks(boolean on) {
        GroupManager.recordStep("paragraphMarks", on);
    }

    /**
     * Records the index as given. No range is checked here.
     */
    public void recordPasteHighlight(int index) {
        GroupManager.recordStep("pasteHighlight", index);
    }

    public void recordPopupMenuButton(boolean on) {
        GroupManager.recordStep("popupMenuButton", on);
    }

    public void recordRightClickMenu(boolean on) {
        GroupManager.recordStep("rightClickMenu", on);
    }

    public void recordRuler(boolean on, int mode) {
        GroupManager.recordStep("ruler", on, mode);
    }

    public void recordSheetTabs(boolean on) {
        GroupManager.recordStep("sheetTabs", on);
    }

    public void recordShowObjects(boolean on) {
        GroupManager.recordStep("showObjects", on);
    }

    public void recordSlideLayoutPane(boolean on) {
        GroupManager.recordStep("slideLayoutPane", on);
    }

    public void recordSpaceMarks(boolean on) {
        GroupManager.recordStep("spaceMarks", on);
    }

    public void recordStatusBar(boolean on, int mode) {
        GroupManager.recordStep("statusBar", on, mode);
    }

    public void recordTabMarks(boolean on) {
        GroupManager.recordStep("tabMarks", on);
    }

    public void recordTaskPanel(boolean on) {
        GroupManager.recordStep("taskPanel", on);
    }

    public void recordTextBoundaries(boolean on) {
        GroupManager.recordStep("textBoundaries", on);
    }

    public void recordVerticalScrollBar(boolean on, int mode) {
        GroupManager.recordStep("verticalScrollBar", on, mode);
    }

    public void recordWrapToWindow(boolean on) {
        GroupManager.recordStep("wrapToWindow", on);
    }

    public void recordZeroValues(boolean on) {
        GroupManager.recordStep("zeroValues", on);
    }

    /** What shows the document's properties (window title, bars): refreshed after they change. */
    public static final class LayoutItem {
        /**
         * Private, so refresh is reached only statically.
         */
        private LayoutItem() {
        }

        /** Asks the main window to refresh its title and bars (as after a save under a new name). */
        public static void refresh(app.system.AppSystem app) {
            // Checks the router before using it, so a missing router skips the refresh without an
            // exception.
            if (app != null && app.getActionRouter() != null) {
                app.getActionRouter().refresh(0x80);
            }
        }
    }
}
