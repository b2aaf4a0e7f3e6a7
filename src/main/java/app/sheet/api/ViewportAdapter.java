/*
 * Scrolls a sheet's selection through its view's selection controller. The constructor binds only
 * when the sheet has a view showing the given index; otherwise both fields stay null and only
 * dispose can be called without a NullPointerException.
 */
package app.sheet.api;

import emo.ss1.Sheet;
import app.grid.selection.SelectionController;
import app.editor2.SheetView;

import emo.doors.Disposable;
import emo.interfaces.ss.ma.MViewport;

public class ViewportAdapter implements MViewport, Disposable {
    private Sheet worksheet;
    private SelectionController scroller;

    public ViewportAdapter(Sheet sheet, int index) {
        SheetView sv = sheet.getView();
        if (sv == null) return;
        if (sv.getSheetIndex() != index) return;

        this.scroller = sv.getSelectionController();
        this.worksheet = sheet;
    }

    @Override public void scrollBy(int dx, int dy) {
        this.scroller.updateSelection(dx, dy);
    }

    @Override public boolean isProtected() {
        // True when bit 0x4 or 0x8 of the sheet's freeze flags is set.
        return ((this.worksheet.getFreezeFlags() & 0xC) != 0);
    }

    @Override public void scrollRight(int velocity) {
        this.scroller.updateSelection(velocity, 0);
    }

    @Override public void scrollDown(int velocity) {
        this.scroller.updateSelection(0, velocity);
    }

    @Override public void flushScroll() {
        // Refreshes only when isProtected holds; otherwise does nothing.
        if (isProtected()) this.scroller.refreshSelection();
    }

    @Override public void dispose() {
        // After this, every other method throws NullPointerException.
        this.worksheet = null;
        this.scroller = null;
    }
}
