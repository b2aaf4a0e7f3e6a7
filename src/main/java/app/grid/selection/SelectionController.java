/*
 * Splits a sheet view into panes around a cell, and handles selection, cursor moves and
 * formula-reference highlights. updateSelection reads the layout's split mode and then takes one
 * of three paths: it collapses the view back to pane 0, rebuilds panes 1–3 from an existing split,
 * or creates a new split at the cell or at the view's centre. It then stores the pane index, split
 * mode and split cell, notifies the workbook and repaints. Helpers find the first unhidden row and
 * column and the rows and columns at the view's edges and centre. configureRange copies the
 * current pane's selections and cursor into each pane it sets up. The selection and cursor methods
 * work through the held view, which dispose drops.
 */
package app.grid.selection;

import emo.ss1.Sheet;
import app.editor2.SheetView;
import app.paste.CellRange;
import app.ui.layout3.ScrollLayout;

import emo.doors.Disposable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Vector;

public class SelectionController implements Disposable {
    /**
     * The view that every pane, selection and repaint call goes through; dispose sets it to null,
     * and the methods that check for null then do nothing.
     */
    private SheetView sheet;

    /** The ranges marked while a formula is edited (the references it has), in the order marked. */
    private final Vector highlights = new Vector();

    /** A drag selection is under way. */
    private boolean selecting;

    public SelectionController(SheetView sheetView) {
        this.sheet = sheetView;
    }

    /**
     * Passes the active row as x and the active column as y, which is how updateSelection reads
     * them.
     */
    public void refreshSelection() {
        Sheet workbookSheet = this.sheet.getSheet();
        this.updateSelection(workbookSheet.getActiveRow(), workbookSheet.getActiveColumn());
    }

    // Advances from the range's first row while the sheet flags the row, up to the last row.
    private int findEmptyRow(ScrollLayout layout, Sheet sheet) {
        CellRange activeUpperRange = (CellRange)layout.getRange(0);
        int emptyRow = activeUpperRange.getStartRow();

        // For example, a start row of 4 with rows 4 and 5 hidden returns 6; at the cap the
        // returned row can still be hidden.
        while(sheet.isRowHidden(emptyRow) && emptyRow < 1048575) {
            ++emptyRow;
        }

        return emptyRow;
    }

    // Advances from the range's first column while the sheet flags the column, up to the last column.
    private int findEmptyColumn(ScrollLayout layout, Sheet sheet) {
        CellRange activeUpperRange = (CellRange)layout.getRange(0);
        int emptyColumn = activeUpperRange.getStartColumn();

        while(sheet.isColumnHidden(emptyColumn) && emptyColumn < 16383) {
            ++emptyColumn;
        }

        return emptyColumn;
    }

    /**
     * Returns the row at pixel top + height, the far edge of the pane; updateSelection treats a
     * target row beyond it as outside the view.
     */
    private int getRightEdge(ScrollLayout layout) {
        int fixPaneRight = layout.getHeight();
        int scrollPaneRight = layout.getTop();
        return this.sheet.getRowAt(0, scrollPaneRight + fixPaneRight, true);
    }

    /**
     * Returns the column at pixel left + width; target columns past it count as outside the view.
     */
    private int getBottomEdge(ScrollLayout layout) {
        int fixPaneBottom = layout.getWidth();
        int scrollPaneBottom = layout.getLeft();
        return this.sheet.getColumnAt(0, scrollPaneBottom + fixPaneBottom, true);
    }

    /**
     * Integer halving: a top of 100 and height of 301 looks up the row at pixel 250.
     */
    private int getCenterX(ScrollLayout layout) {
        int fixPaneRight = layout.getHeight();
        int scrollPaneRight = layout.getTop();
        return this.sheet.getRowAt(0, scrollPaneRight + fixPaneRight / 2, true);
    }

    private int getCenterY(ScrollLayout layout) {
        int fixPaneBottom = layout.getWidth();
        int scrollPaneBottom = layout.getLeft();
        return this.sheet.getColumnAt(0, scrollPaneBottom + fixPaneBottom / 2, true);
    }

    /**
     * Reads the selections and cursor of the layout's current pane and writes them into pane
     * fromIndex; Vector.clone is shallow, so the panes get separate lists but share the CellRange
     * objects.
     */
    private void copySelectionState(ScrollLayout layout, int fromIndex) {
        int toIndex = layout.getPaneIndex();
        Vector fromSelections = layout.getSelections(toIndex);
        int horizontalFlag = layout.getCursorRow(toIndex);
        int verticalFlag = layout.getCursorColumn(toIndex);
        layout.setSelections(fromIndex, (Vector)fromSelections.clone());
        layout.setCursor(fromIndex, horizontalFlag, verticalFlag);
    }

    /**
     * A negative fromRow or fromColumn means the scroll position is derived from the offset of the
     * cell just before the origin, so the pane starts scrolled to its origin.
     */
    private void configureRange(ScrollLayout layout, int fromIndex, int toRow, int toColumn, int fromRow, int fromColumn) {
        layout.resetPane(fromIndex);
        layout.setOrigin(fromIndex, toRow, toColumn);
        if (fromRow < 0) {
            fromRow = this.sheet.getColumnOffset(0, toColumn - 1);
        }
        if (fromColumn < 0) {
            fromColumn = this.sheet.getRowOffset(0, toRow - 1);
        }
        layout.setScrollPosition(fromIndex, fromRow, fromColumn);
        this.copySelectionState(layout, fromIndex);
    }

    /**
     * Moves the low pair of split bits into the pair that updateSelection tests: 1 becomes 4, 2
     * becomes 8, and 3 becomes 12.
     */
    private int encodeFlags(int flags) {
        return flags << 2;
    }

    public void updateSelection(int x, int y) {
        int targetRange = 0;
        Sheet sheet = this.sheet.getSheet();
        ScrollLayout layout = this.sheet.getScrollLayout();
        int srcFixed = layout.getSplitMode();
        int flags;
        // A split marked in bits 4 or 8 is removed: pane 0 takes over the current selection, panes
        // 1–3 are cleared and the split cell becomes (0, 0).
        if ((srcFixed & 12) != 0) {
            x = 0;
            y = 0;
            targetRange = 0;
            this.copySelectionState(layout, 0);
            flags = 0;
            layout.clearPane(1);
            layout.clearPane(2);
            layout.clearPane(3);
        } else if ((srcFixed & 3) != 0) {
            targetRange = layout.getPaneIndex();
            flags = this.encodeFlags(srcFixed);
            x = 0;
            y = 0;
            if ((flags & 4) != 0) {
                x = this.sheet.getRowAt(0, layout.getSplitY() - 1, true) + 1;
            }

            if ((flags & 8) != 0) {
                y = this.sheet.getColumnAt(0, layout.getSplitX() - 1, true) + 1;
            }

            CellRange activeUpperRange = (CellRange)layout.getRange(0);
            int lowestRow = activeUpperRange.getScrollX();
            int rightestColumn = activeUpperRange.getScrollY();
            int newY = this.findEmptyRow(layout, sheet);
            int newX = this.findEmptyColumn(layout, sheet);
            // Pane 1 starts at the first unhidden row and the split column, pane 2 at the split
            // row and the first unhidden column, and pane 3 at the split cell.
            layout.setScrollPosition(1, this.sheet.getColumnOffset(0, y - 1), rightestColumn);
            layout.setOrigin(1, newY, y);
            layout.setScrollPosition(2, lowestRow, this.sheet.getRowOffset(0, x - 1));
            layout.setOrigin(2, x, newX);
            layout.setScrollPosition(3, this.sheet.getColumnOffset(0, y - 1), this.sheet.getRowOffset(0, x - 1));
            layout.setOrigin(3, x, y);
        } else {
            int tempX = x;
            int tempY = y;
            CellRange activeUpperRange = (CellRange)layout.getRange(0);
            int lowestRow = activeUpperRange.getScrollX();
            int rightestColumn = activeUpperRange.getScrollY();
            int newY = this.findEmptyRow(layout, sheet);
            int newX = this.findEmptyColumn(layout, sheet);
            int fixRight = this.getRightEdge(layout);
            int fixBottom = this.getBottomEdge(layout);
            // The split moves to the view's centre if an object is selected, the cell is the
            // top-left visible cell, the cell lies above or left of it, or it lies beyond the far
            // edges.
            if (this.sheet.isObjectSelected() || (tempX == newY && tempY == newX) || (tempX < newY || tempY < newX) || (tempX > fixRight || tempY > fixBottom)) {
                x = this.getCenterX(layout);
                y = this.getCenterY(layout);
                this.configureRange(layout, 1, newY, y, -1, rightestColumn);
                this.configureRange(layout, 2, x, newX, lowestRow, -1);
                this.configureRange(layout, 3, x, y, -1, -1);
                // The cell's quadrant around the centre split picks the active pane: for example,
                // with the split at (20, 8), the cell (25, 3) is below and left of it, so pane 2
                // becomes active.
                if (tempX < x && tempY < y) {
                    targetRange = 0;
                } else if (tempX < x && tempY >= y) {
                    targetRange = 1;
                } else if (tempX >= x && tempY < y) {
                    targetRange = 2;
                } else {
                    targetRange = 3;
                }

                flags = 12;
            } else {
                int rangeIndex = 0;
                // Here the cell is at or past the first visible row and column but not on both: on
                // the first row it gets only a column split (pane 1, x = 0, mode 8), and on the
                // first column only a row split (pane 2, y = 0, mode 4).
                if (tempX == newY) {
                    rangeIndex = 1;
                    x = 0;
                    this.configureRange(layout, rangeIndex, newY, y, -1, rightestColumn);
                    flags = 8;
                } else if (tempY == newX) {
                    rangeIndex = 2;
                    y = 0;
                    this.configureRange(layout, rangeIndex, x, newX, lowestRow, -1);
                    flags = 4;
                } else {
                    this.configureRange(layout, 1, newY, y, -1, rightestColumn);
                    this.configureRange(layout, 2, x, newX, lowestRow, -1);
                    this.configureRange(layout, 3, x, y, -1, -1);
                    flags = 12;
                    rangeIndex = 3;
                }

                targetRange = rangeIndex;
            }
        }

        // The split cell is stored as (column, row); the workbook is told the sheet changed before
        // the view repaints.
        layout.setPaneIndex(targetRange);
        layout.setSplitMode(flags);
        layout.setSplitCell(y, x);
        sheet.getWorkbook().fireSheetChanged(sheet, this.sheet.getSheetIndex(), 549755813888L);
        this.sheet.repaint();
    }

    public void paintGridLines(Graphics g) {
        // In right-to-left views the header lines are drawn under the view's mirroring transform,
        // and the saved transform is put back afterwards.
        boolean transked = this.sheet.isRightToLeft();
        Graphics2D g2 = (Graphics2D)g;
        AffineTransform ftr = g2.getTransform();
        if (transked) {
            g2.transform(this.sheet.getRtlTransform());
        }

        ScrollLayout layout = this.sheet.getScrollLayout();
        int leftLineWidth = this.sheet.getRowHeaderWidth();
        int topLineWidth = this.sheet.getColumnHeaderHeight();
        // One pixel is subtracted so that each line lies on the header's last pixel; a header 0 or
        // 1 pixel wide draws no line.
        --leftLineWidth;
        --topLineWidth;
        g.setColor(Color.black);
        if (leftLineWidth > 0) {
            g.drawLine(leftLineWidth, 0, leftLineWidth, layout.getTop() + layout.getHeight());
        }

        if (topLineWidth > 0) {
            g.drawLine(0, topLineWidth, layout.getLeft() + layout.getWidth(), topLineWidth);
        }

        if (transked) {
            g2.setTransform(ftr);
        }

    }

    public void dispose() {
        this.sheet = null;
    }

    /** Marks the range (a reference of the formula being edited); with repaint the view redraws. */
    public void highlightRange(int startRow, int startCol, int endRow, int endCol, boolean repaint) {
        // Highlights build up in order until clearMarks; the same range added twice is stored
        // twice.
        highlights.addElement(new CellRange(startRow, startCol, endRow, endCol));
        if (repaint && this.sheet != null) {
            this.sheet.repaint();
        }
    }

    /** The ranges marked by highlightRange. */
    public Vector getHighlights() {
        // Returns the live list and not a copy, so a caller that changes it changes this
        // controller's highlights.
        return highlights;
    }

    /** Drops the marked ranges. */
    public void clearMarks() {
        highlights.removeAllElements();
        if (this.sheet != null) {
            this.sheet.repaint();
        }
    }

    /** Drops the marked ranges, when the formula edit ends. */
    public void resetHighlight() {
        clearMarks();
    }

    /** Selects the range in the view; with repaint the view redraws. */
    public void selectRange(CellRange range, boolean repaint) {
        if (this.sheet != null && range != null) {
            this.sheet.selectRange(range);
            if (repaint) {
                this.sheet.repaint();
            }
        }
    }

    /** The ranges selected in the view now (to be put back later), or null without a view. */
    public CellRange[] getSavedSelection() {
        // The result is a new array that shares its CellRange elements; an empty selection gives
        // an empty array, and an element that is not a CellRange makes toArray throw
        // ArrayStoreException.
        if (this.sheet == null || this.sheet.getSelection() == null) {
            return null;
        }
        Vector ranges = this.sheet.getSelection();
        return (CellRange[]) ranges.toArray(new CellRange[ranges.size()]);
    }

    /** Selects the range with the cell cursor on (row, col); with repaint the view redraws. */
    public void setSelectionAt(CellRange range, int row, int col, boolean repaint) {
        // The cursor is moved after the range is selected, so it ends on (row, col); with a null
        // range only the cursor moves.
        this.selectRange(range, repaint);
        this.restoreAnchor(row, col);
    }

    /** Puts the cell cursor back on (row, col). */
    public void restoreAnchor(int row, int col) {
        if (this.sheet != null) {
            this.sheet.moveCursor(row, col);
        }
    }

    public boolean isSelecting() {
        return selecting;
    }

    /** The cell the range started last begins at (startRange). */
    private int anchorRow = -1;
    /**
     * -1 means no range has been started; extendRange checks only anchorRow.
     */
    private int anchorCol = -1;

    /** Starts a new range at the cell, added to the ranges selected in the view; the cursor goes there. */
    public void startRange(int row, int col) {
        if (this.sheet == null || this.sheet.getSheet() == null) {
            return;
        }
        this.anchorRow = row;
        this.anchorCol = col;
        java.util.Vector ranges = new java.util.Vector();
        ranges.add(new CellRange(row, col, row, col));
        this.sheet.getSheet().selectRanges(ranges, true);
        this.sheet.moveCursor(row, col);
    }

    /** Stretches the range started last (startRange) from its first cell to the cell. */
    public void extendRange(int row, int col) {
        if (this.sheet == null || this.sheet.getSheet() == null) {
            return;
        }
        java.util.Vector ranges = this.sheet.getSheet().getSelectedRanges();
        // With no selected ranges or no anchor, the cell starts a new range instead.
        if (ranges == null || ranges.isEmpty() || this.anchorRow < 0) {
            startRange(row, col);
            return;
        }
        // Replaces the last range with the box spanned by the anchor and the cell, in normalised
        // order: anchor (5, 2) and cell (3, 6) give rows 3–5 and columns 2–6. The change is
        // written into the Vector returned by getSelectedRanges, and selectRanges is not called
        // again.
        ranges.set(ranges.size() - 1, new CellRange(Math.min(this.anchorRow, row), Math.min(this.anchorCol, col),
                Math.max(this.anchorRow, row), Math.max(this.anchorCol, col)));
        this.sheet.repaint();
    }

    /**
     * Sets the flag that isSelecting reports; only endSelection clears it.
     */
    public void beginSelection() {
        selecting = true;
    }

    /** Ends a drag selection. */
    public void endSelection() {
        selecting = false;
    }
}
