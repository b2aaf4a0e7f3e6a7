/*
 * Places and shows a paste popup beside the bounding box of a set of hint ranges on the active
 * sheet view. Callers supply the ranges with setHints and the sheet with setSheet, and unpause
 * with setPaused(false). updatePosition then checks the view, tool state, clipboard and sheet
 * before computing the box and anchoring the popup just past its bottom-right corner, clamped to
 * the visible area. reset hides and destroys the popup and pauses again, so the next update builds
 * a new one. Cursor, row, column, mode and key state are stored here for callers to set and read.
 */
package emo.sheet;

import app.editor.sheet.PasteTipHandler;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.find.PastePopup;
import app.editor2.SheetView;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class TipController implements PasteTipHandler {

    /**
     * -1 means unset; reset and an empty clipboard restore it. updatePosition never reads row or
     * col.
     */
    private int row = -1;
    private int col = -1;
    /**
     * Must be set before updatePosition reaches the bounding loop, since size() is called without
     * a null check.
     */
    private Vector hints;
    private PastePopup popup;
    private Sheet sheet;
    private int mode;
    private CompoundEdit cursor;
    /**
     * Starts true, so updatePosition and setPopupShown do nothing until setPaused(false).
     */
    private boolean paused = true;
    private byte state;

    @Override
    public void updatePosition(SheetView view) {
        if (this.paused || view == null) {
            return;
        }
        AppSystem system = view.getSystem();
        if (view != system.getCurrentPage() || !system.getLayoutHelper().isReady()) {
            return;
        }
        if (!(system.getToolStates().isEnabled(24))) {
            return;
        }
        if (!view.isShowing() || !view.isActive()) {
            if (this.popup != null) {
                this.popup.setVisible(false);
            }
            return;
        }
        // Editing calls reset, which pauses, so later updates stay idle until the caller unpauses
        // again.
        if (view.isEditing()) {
            if (this.popup != null) {
                this.popup.setVisible(false);
            }
            this.reset();
            return;
        }
        ClipItem clip = system.getClipboard().getClip(system);
        // An empty clipboard hides the popup and clears the cursor and position, but keeps the
        // popup object and the paused flag.
        if (clip == null || clip.getData() == null) {
            if (this.popup != null && this.popup.isVisible()) {
                this.popup.setSheet(view);
                this.popup.setVisible(false);
            }
            this.cursor = null;
            this.row = -1;
            this.col = -1;
            return;
        }
        Sheet sheet = view.getSheet();
        // Only the sheet given via setSheet gets a popup; any other sheet, or a locked one, hides
        // it.
        if (sheet == null || sheet.isLocked() || sheet != this.sheet) {
            if (this.popup != null && this.popup.isVisible()) {
                this.popup.setSheet(view);
                this.popup.setVisible(false);
            }
            return;
        }
        if (this.popup == null) {
            this.popup = new PastePopup(view, this);
        } else {
            this.popup.setSheet(view);
        }
        // Start bounds begin at the largest indexes and end bounds at 0, so each range can only
        // widen the box. Example: (2,3)-(5,4) and (7,1)-(8,2) give rows 2..8 and columns 1..4.
        int startRow = 1048575;
        int startCol = 16383;
        int endRow = 0;
        int endCol = 0;
        int size = hints.size();
        for (int i = size; --i >= 0; ) {
            CellRange range = (CellRange) hints.elementAt(i);
            if (range.getStartRow() < startRow) {
                startRow = range.getStartRow();
            }
            if (range.getStartCol() < startCol) {
                startCol = range.getStartCol();
            }
            if (range.getEndRow() > endRow) {
                endRow = range.getEndRow();
            }
            if (range.getEndCol() > endCol) {
                endCol = range.getEndCol();
            }
        }
        int popupWidth = this.popup.getWidth();
        int popupHeight = this.popup.getHeight();
        int pane = view.getActivePaneIndex();
        int startCol0 = view.getFirstColumn(pane);
        int startRow0 = view.getFirstRow(pane);
        int endCol0 = view.getLastColumn(pane);
        int endRow0 = view.getLastRow(pane);
        // Hide when the box lies wholly past the pane's visible end, or wholly before its visible
        // start.
        if (endCol0 < startCol || endRow0 < startRow) {
            this.popup.setVisible(false);
            return;
        } else if (endRow < startRow0 || endCol < startCol0) {
            this.popup.setVisible(false);
            return;
        }
        boolean isMaxRow = false;
        boolean isMaxCol = false;
        int lastRow = endRow;
        int lastCol = endCol;
        // 范围到达最后一行或最后一列时，定位到其前一个单元格
        if (lastRow >= 1048575 && lastCol >= 16383) {
            isMaxRow = true;
            isMaxCol = true;
            lastRow = 1048574;
            lastCol = 16382;
        } else if (lastRow >= 1048575) {
            isMaxRow = true;
            lastRow = 1048574;
        } else if (lastCol >= 16383) {
            isMaxCol = true;
            lastCol = 16382;
        }
        // Anchors at the cell diagonally after the box. When the box is at an edge, the edge cell
        // is used and shifted by its own width or height to reach the same spot.
        Rectangle rect = view.getCellBounds(lastRow + 1, lastCol + 1);
        if (isMaxCol) {
            rect.x += rect.width;
        }
        if (isMaxRow) {
            rect.y += rect.height;
        }
        // When overflowing both bottom and right, the popup is pinned to the view's bottom-right.
        // At the last row or column it is instead moved above or left of the anchor, whichever of
        // the two positions is smaller.
        if (rect.y + popupHeight > view.getViewY() + view.getViewHeight()
                && rect.x + popupWidth >= view.getViewX() + view.getViewWidth()) {
            if (isMaxRow) {
                rect.y = Math.min(rect.y - rect.height - 6, view.getViewY() + view.getViewHeight() - popupHeight);
            } else {
                rect.y = view.getViewY() + view.getViewHeight() - popupHeight;
            }
            if (isMaxCol) {
                // Moves left past the box's column width, plus 6 pixels, plus 1.5 popup widths; a
                // 40-pixel popup adds 60.
                rect.x = Math.min(rect.x - view.getColumnsWidth(startCol, endCol) - 6 - this.popup.getWidth() * 3 / 2, view.getViewX() + view.getViewWidth() - popupWidth);
            } else {
                rect.x = view.getViewX() + view.getViewWidth() - popupWidth;
            }
        } else {
            if (rect.y + popupHeight > view.getViewY() + view.getViewHeight()) {
                if (isMaxRow) {
                    rect.y = Math.min(rect.y - rect.height - 6, view.getViewY() + view.getViewHeight() - popupHeight);
                } else {
                    rect.y = view.getViewY() + view.getViewHeight() - popupHeight;
                }
            }
            if (rect.x + popupWidth >= view.getViewX() + view.getViewWidth() ) {
                if (isMaxCol) {
                    rect.x = Math.min(rect.x - 6 - this.popup.getWidth() * 3 / 2, view.getViewX() + view.getViewWidth() - popupWidth);
                } else {
                    rect.x = view.getViewX() + view.getViewWidth() - popupWidth;
                }
            }
        }
        // Mirrors x for right-to-left layout.
        if (view.isRightToLeft()) {
            rect.x = view.getWidth() - rect.x - rect.width - popupWidth - 3;
        }
        // Converts to screen coordinates with a 3-pixel offset from the cell corner.
        Point origin = view.getLocationOnScreen();
        int x = rect.x + origin.x + 3;
        int y = rect.y + origin.y + 3;
        Rectangle visibleRect = view.getVisibleRect();
        // Placement continues only when the anchor's top-left lies within the visible rectangle;
        // otherwise the popup is hidden.
        if (rect.x <= visibleRect.x + visibleRect.width && rect.y <= visibleRect.y + visibleRect.height) {
            visibleRect.x += origin.x;
            visibleRect.y += origin.y;
            if (x + popupWidth > visibleRect.x + visibleRect.width) {
                x = visibleRect.x + visibleRect.width - popupWidth;
            }
            int minY = view.getHeaderHeight() + visibleRect.y;
            // If the popup would sit above the header band, it moves to the right of the anchor
            // cell and drops to at least the header bottom.
            if (y < minY) {
                x = rect.x + rect.width + origin.x + 5;
                y = Math.max(rect.y, minY);
            }
            if (y + popupHeight > visibleRect.y + visibleRect.height) {
                y = visibleRect.y + visibleRect.height - popupHeight;
            }
            if (x < visibleRect.x) {
                x = visibleRect.x;
            }
            // Non-positive screen coordinates hide the popup, and so does a hidden row or column
            // at the adjusted corner.
            if (x <= 0 || y <= 0) {
                this.popup.setVisible(false);
            } else if (sheet.isRowHidden(lastRow) || sheet.isColumnHidden(lastCol)) {
                this.popup.setVisible(false);
            } else {
                this.popup.showAt(x, y, visibleRect);
            }
        } else {
            this.popup.setVisible(false);
        }
    }

    @Override
    public void setPopupShown(boolean show) {
        // Toggles only while unpaused and only when the stored sheet is its workbook's active
        // sheet.
        if (this.popup == null || this.paused) {
            return;
        }
        if (this.sheet == null || this.sheet.getWorkbook() == null
                || this.sheet != this.sheet.getWorkbook().getActiveSheet()) {
            return;
        }
        this.popup.setVisible(show);
    }

    @Override
    public void setCursor(CompoundEdit e) {
        this.cursor = e;
    }

    @Override
    public CompoundEdit getCursor() {
        return this.cursor;
    }

    /**
     * Destroys the popup rather than just hiding it, and pauses, so updatePosition stays idle
     * until unpaused.
     */
    public void reset() {
        this.cursor = null;
        if (this.popup != null) {
            this.popup.setVisible(false);
            this.popup.destroy();
            this.popup = null;
        }
        this.paused = true;
        this.row = -1;
        this.col = -1;
    }

    @Override
    public int getRow() {
        return this.row;
    }

    @Override
    public void setRow(int r) {
        this.row = r;
    }

    @Override
    public int getCol() {
        return col;
    }

    @Override
    public void setCol(int c) {
        this.col = c;
    }

    @Override
    public void setHints(Vector v) {
        // 记录提示范围集合，显示浮窗时使用
        this.hints = v;
    }

    /** The pasted ranges the tip stands beside. */
    public Vector getHints() {
        return this.hints;
    }

    @Override
    public void onSelectionChanged(int[] ranges) {}

    @Override
    public void onContextChanged(IWorkbook workbook) {}

    @Override
    public void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void updateKeyState(int hintType, int ruleType) {
        // Sets state 1 only for the listed hintType and ruleType pairs, because && binds tighter
        // than ||. Example: (1413, 5) gives 1, while (1413, 6) gives 0.
        if (hintType == 1413 && ruleType == 5 || hintType == 1414 && ruleType == 6
        || hintType == 1415 && ruleType == 7  || hintType == 1416 && ruleType == 8
        || hintType == 1417 && ruleType == 9 || hintType == 1409 && ruleType == 1
        || hintType == 1410 && ruleType == 1) {
            this.state = 1;
        } else {
            this.state = 0;
        }
    }

    @Override
    public byte getState() {
        return this.state;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Stored for callers only; nothing in this class reads mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }
}
