/*
 * Couples two sheet views in paired document windows so that the second follows the first's zoom,
 * visibility and scroll position. One shared instance is created on first use. attach finds the
 * other window's view and registers the linker with both, and setLinked(true) records the scroll
 * difference that moveBy then keeps. first drives, and swap exchanges the roles.
 */
package app.editor2;

import app.ui.layout3.ScrollLayout;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.DocumentWindow;

public class SelectionLinker {
    /**
     * Row and column difference between the top-left cells of the first and second views, first
     * minus second, taken when linking is turned on.
     */
    private int offsetX;
    private int offsetY;
    private boolean linked;
    private SheetView first;
    private SheetView second;
    private static SelectionLinker instance;

    public static SelectionLinker getInstance() {
        if (instance == null) {
            instance = new SelectionLinker();
        }
        return instance;
    }

    private SelectionLinker() {
    }

    /**
     * isCompatible must run first because it stores the partner view in second; on failure neither
     * view is touched.
     */
    public boolean attach(SheetView sheetView) {
        if (this.isCompatible(sheetView.getAppSystem())) {
            this.first = sheetView;
            this.first.setLinker(this);
            this.second.setLinker(this);
            return true;
        }
        return false;
    }

    public void detach() {
        this.first.setLinker(null);
        this.second.setLinker(null);
        this.second = null;
        this.first = null;
    }

    private boolean isCompatible(AppSystem appSystem) {
        CommandTarget commandTarget = this.findPair(appSystem);
        if (commandTarget != null && commandTarget instanceof EditTaskController) {
            this.second = (SheetView)((EditTaskController)commandTarget).getSession();
            if (this.second != null) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Needs windows 0 and 1 of group 0 to exist. If the current window is windows[0], windows[1]
     * is chosen; if it is windows[1], windows[0] is chosen; a current window matching neither also
     * gets windows[1].
     */
    private CommandTarget findPair(AppSystem appSystem) {
        DocumentWindow current = appSystem.getSystemConfig();
        DocumentWindow[] windows = appSystem.getDocumentState().getGroupFrames(0);
        if (windows != null && windows[0] != null && windows[1] != null) {
            // the handler of the window that is not the current one
            DocumentWindow pair = current != windows[0] && current == windows[1] ? windows[0] : windows[1];
            return pair.getHandler();
        }
        return null;
    }

    public void swap(SheetView sheetView) {
        if (this.second == sheetView) {
            SheetView previousFirst = this.first;
            this.first = this.second;
            this.second = previousFirst;
            // Negating keeps both offsets as first minus second after the roles change.
            this.offsetX = -this.offsetX;
            this.offsetY = -this.offsetY;
        }
    }

    public boolean isFirst(SheetView sheetView) {
        if (sheetView == this.first) {
            return true;
        }
        return false;
    }

    public void syncSize() {
        float zoom = this.first.getZoom();
        if (zoom != this.second.getZoom()) {
            this.second.setZoom(zoom);
        }
    }

    public void syncVisible() {
        boolean visible = this.first.isVisible();
        if (visible != this.second.isVisible()) {
            this.second.setVisibility(new int[]{this.second.getActiveSheet().getIndex()}, visible ? 1 : 0);
        }
    }

    /**
     * Scrolls the second view to the first's top-left cell moved by the deltas and clamped to rows
     * 0..1048575 and columns 0..16383, then reduced by the offsets and clamped again. Example: top
     * row 100, rowDelta 5 and offsetX 40 give row 65 in the second view.
     */
    public void moveBy(int rowDelta, int colDelta) {
        if (!this.linked) {
            return;
        }
        if (rowDelta == 0 && colDelta == 0) {
            return;
        }
        ScrollLayout scrollLayout = this.first.getScrollLayout();
        int row = scrollLayout.getRange(0).getFirstRow() + rowDelta;
        int col = scrollLayout.getRange(0).getFirstColumn() + colDelta;
        int clampedRow = row > 1048575 ? 1048575 : (row < 0 ? 0 : row);
        int clampedCol = col > 16383 ? 16383 : (col < 0 ? 0 : col);
        int targetRow = clampedRow - this.offsetX;
        int targetCol = clampedCol - this.offsetY;
        int secondRow = targetRow > 1048575 ? 1048575 : (targetRow < 0 ? 0 : targetRow);
        int secondCol = targetCol > 16383 ? 16383 : (targetCol < 0 ? 0 : targetCol);
        this.second.scrollTo(0, secondRow, secondCol);
    }

    /**
     * Offsets are recomputed only when linking is turned on, and turning it off keeps the old
     * values; both views must already be set.
     */
    public void setLinked(boolean linked) {
        this.linked = linked;
        ScrollLayout firstLayout = this.first.getScrollLayout();
        ScrollLayout secondLayout = this.second.getScrollLayout();
        if (this.linked) {
            int firstX = firstLayout.getRange(0).getFirstRow();
            int firstY = firstLayout.getRange(0).getFirstColumn();
            int secondX = secondLayout.getRange(0).getFirstRow();
            int secondY = secondLayout.getRange(0).getFirstColumn();
            this.offsetX = firstX - secondX;
            this.offsetY = firstY - secondY;
        }
    }

    public boolean isLinked() {
        return this.linked;
    }
}
