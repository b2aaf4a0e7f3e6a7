package app.system;

import app.editor.IWorkbook;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The sheet view and outline settings the view and data menus set: how objects are displayed
 * (0 all, 1 placeholders, 2 none / design mode), the outline's summary direction and whether the
 * summary rows and details are shown, and which books have their selected sheets grouped.
 * Stand-in: the settings are kept and given back; the sheet views read them when they repaint.
 */
public class SheetActions {

    private int objectDisplay;
    private int groupDirection;
    private boolean showDetail = true;
    private boolean showSummary = true;
    private final Map<IWorkbook, Boolean> grouped = new WeakHashMap<>();

    public void setObjectDisplay(int mode) {
        this.objectDisplay = mode;
    }

    public int getObjectDisplay() {
        return objectDisplay;
    }

    /** The direction summaries stand in (0 below/right, 1 above, 2 left) for the window's active sheet. */
    public void setGroupDirection(AppSystem system, int direction) {
        this.groupDirection = direction;
        if (system != null) {
            system.refreshView();
        }
    }

    public int getGroupDirection() {
        return groupDirection;
    }

    public void setShowDetail(AppSystem system, boolean show) {
        this.showDetail = show;
        if (system != null) {
            system.refreshView();
        }
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowSummary(AppSystem system, boolean show) {
        this.showSummary = show;
        if (system != null) {
            system.refreshView();
        }
    }

    public boolean isShowSummary() {
        return showSummary;
    }

    /** Groups the selected sheets of the book (edits then go to all of them). */
    public void group(IWorkbook book) {
        if (book != null) {
            grouped.put(book, Boolean.TRUE);
        }
    }

    public void ungroup(IWorkbook book) {
        if (book != null) {
            grouped.remove(book);
        }
    }

    public boolean isGrouped(IWorkbook book) {
        return book != null && grouped.containsKey(book);
    }
}
