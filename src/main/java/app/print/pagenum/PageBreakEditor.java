/*
 * Lets the user drag page breaks and print-area edges in page break preview. hitTest looks for a
 * boundary within three pixels of the pointer. It stores a column index in rowBreak and a row
 * index in colBreak, and sets flags when the boundary is an edge of the print area. handleMouse
 * then drives the gesture: a press snapshots those positions, drag events move them to the nearest
 * cell edge, and release posts an undo action and applies the move through RenderCacheHolder.
 * paintBreaks draws automatic, manual and print-area boundaries, and during a drag the pending
 * position in dotted gray.
 */
package app.print.pagenum;

import emo.ss1.Sheet;
import app.editor2.SheetView;
import app.editor2.SheetLayout;
import app.doors.undo.PageSettingsAction;
import app.paste.CellRange;
import app.ui.layout3.ScrollLayout;
import app.autofill.RenderCacheHolder;
import app.sheet.util.EmbedHelper;

import emo.doors.Disposable;
import app.ui.DocumentInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.Vector;

/**
 * 分页符编辑器
 * 支持拖拽调整分页符位置
 */
public class PageBreakEditor implements Disposable {
    private SheetView view;
    /**
     * rowHandle is set by findColBreak when the hit column is the print area's end column, and
     * rowDrag (next field) when it is the start column; hitTest clears both before each search.
     */
    private boolean rowHandle;
    private boolean rowDrag;
    /**
     * True from a press until its release. While it is set, hitTest returns true without
     * recomputing, so the hit flags and positions stay fixed for the whole drag.
     */
    private boolean dragging;
    /**
     * Holds a row index: it is placed with getRowY and moved with getRowAt. The value is -1 when
     * no row boundary is under the pointer.
     */
    private int colBreak;
    /**
     * Holds a column index: it is placed with getColumnX and moved with getColumnAt. The value is
     * -1 when no column boundary is under the pointer.
     */
    private int rowBreak;
    /**
     * origColBreak and origRowBreak record the positions at press time. On release they are
     * compared with the current positions to decide whether anything moved, and they are passed as
     * the source position of the move.
     */
    private int origColBreak;
    /**
     * colDrag marks the print area's start row and colHandle its end row; findHorizontalBreak sets
     * them.
     */
    private boolean colHandle;
    private boolean colDrag;
    /**
     * Created from the workbook on the first release that gets past the lock check. After that it
     * is rebound to the active sheet on each release and by setLayout.
     */
    private RenderCacheHolder pageBreaks;
    private int origRowBreak;
    /**
     * Pixels on either side of a boundary that still count as a hit; a boundary drawn at y=120 is
     * hit for any y from 117 to 123.
     */
    private static final int HIT_TOLERANCE = 3;
    private static final Cursor ROW_CURSOR;
    private static final Cursor COL_CURSOR;
    private static final Cursor DIAG_CURSOR;
    private static final Cursor ANTI_DIAG_CURSOR;
    /**
     * Automatic breaks are drawn with this stroke: 2 px wide, butt caps, round joins, 9 px dashes
     * with 3 px gaps.
     */
    private static final BasicStroke DASHED_STROKE = new BasicStroke(2.0f, 0, 1, 10.0f, new float[]{9.0f, 3.0f}, 0.8f);
    private static final BasicStroke BOLD_STROKE = new BasicStroke(3.0f);
    /**
     * Used for the gray preview of a boundary being dragged.
     */
    private static final BasicStroke DOTTED_STROKE = new BasicStroke(4.0f, 0, 1, 10.0f, new float[]{0.2f, 0.2f}, 0.8f);

    static {
        // AWT predefined cursor types: 11 is E_RESIZE for a column boundary, 9 is S_RESIZE for a
        // row boundary, and 7 (NE_RESIZE) and 5 (SE_RESIZE) are used when a column and a row
        // boundary are held together.
        ROW_CURSOR = Cursor.getPredefinedCursor(11);
        COL_CURSOR = Cursor.getPredefinedCursor(9);
        DIAG_CURSOR = Cursor.getPredefinedCursor(7);
        ANTI_DIAG_CURSOR = Cursor.getPredefinedCursor(5);
    }

    public PageBreakEditor(SheetView sheetView) {
        this.view = sheetView;
        this.colBreak = -1;
        this.rowBreak = -1;
        this.origColBreak = -1;
        this.origRowBreak = -1;
        this.dragging = false;
    }

    /**
     * AWT ids 501, 502, 503 and 506 are press, release, move and drag; every event, handled or
     * not, returns true.
     */
    public boolean handleMouse(MouseEvent e, int x, int y) {
        switch (e.getID()) {
            case 501:
                onPress();
                break;
            case 502:
                onRelease(x, y);
                break;
            case 503:
                onHover();
                break;
            case 506:
                onMouseMoved(x, y);
                break;
        }
        return true;
    }

    private void updateCursor() {
        // While the edit status is locked the cursor is left as it is.
        if (!this.view.getAppSystem().getEditStatus().locked) {
            // Two print-area edges at matching corners (both start edges, or both end edges) get
            // SE_RESIZE; one start edge with one end edge gets NE_RESIZE.
            if ((this.colDrag && this.rowDrag) || (this.colHandle && this.rowHandle)) {
                this.view.setCursor(ANTI_DIAG_CURSOR);
            } else if ((this.colDrag && this.rowHandle) || (this.colHandle && this.rowDrag)) {
                this.view.setCursor(DIAG_CURSOR);
            } else if (this.rowBreak != -1) {
                this.view.setCursor(ROW_CURSOR);
            } else if (this.colBreak != -1) {
                this.view.setCursor(COL_CURSOR);
            } else {
                this.view.setCursor(SheetLayout.defaultCursor);
            }
        }
    }

    private void onHover() {
        updateCursor();
    }

    /**
     * Does no hit test of its own and relies on the last hitTest having set rowBreak and colBreak.
     * Setting dragging freezes that state until release.
     */
    private void onPress() {
        if (!this.view.getAppSystem().getEditStatus().locked) {
            this.origRowBreak = this.rowBreak;
            this.origColBreak = this.colBreak;
            this.dragging = true;
            repaintView();
        }
    }

    /**
     * Runs for drag events and moves each held boundary to the cell edge nearest the pointer, then
     * scrolls and repaints. It does nothing while the edit status is locked.
     */
    private void onMouseMoved(int x, int y) {
        if (this.view.getAppSystem().getEditStatus().locked) {
            return;
        }
        Sheet sheet = this.view.getActiveSheet();
        // startCol and endCol receive the print area's rows and bound colBreak, a row index.
        // startRow and endRow receive its columns and bound rowBreak.
        int startCol = sheet.getPrintStartRow();
        int endCol = sheet.getPrintEndRow();
        int startRow = sheet.getPrintStartColumn();
        int endRow = sheet.getPrintEndColumn();
        int area = SheetLayout.getPaneAt(this.view, false, x, y);
        if (this.rowBreak != -1) {
            int row = this.view.getColumnAt(area, x, true);
            if (row != -1) {
                // Rounds to the nearer column edge. For a column 5 starting at x=200 with width
                // 64, x=240 is past 232, so the break goes to 6.
                if (x > this.view.getColumnX(area, row, true) + (this.view.getColumnWidth(row) / 2)) {
                    row++;
                }
                // Only plain breaks are clamped to the print area; dragged edges may pass it. A
                // clamp returns at once, skipping the row update, the scroll and the repaint for
                // this event.
                if (row < startRow && !this.rowDrag && !this.rowHandle) {
                    this.rowBreak = startRow;
                    return;
                } else if (row > endRow && !this.rowDrag && !this.rowHandle) {
                    this.rowBreak = endRow;
                    return;
                } else {
                    this.rowBreak = row;
                }
            }
        }
        if (this.colBreak != -1) {
            int col = this.view.getRowAt(area, y, true);
            if (col != -1) {
                // Same midpoint rounding as for columns, applied along y with row heights.
                if (y > this.view.getRowY(area, col, true) + (this.view.getRowHeight(col) / 2)) {
                    col++;
                }
                if (col < startCol && !this.colDrag && !this.colHandle) {
                    this.colBreak = startCol;
                    return;
                } else if (col > endCol && !this.colDrag && !this.colHandle) {
                    this.colBreak = endCol;
                    return;
                } else {
                    this.colBreak = col;
                }
            }
        }
        // Scrolls so that the cell under the pointer stays in view, passing the row at y and then
        // the column at x.
        int col2 = this.view.getRowAt(area, y, true);
        int row2 = this.view.getColumnAt(area, x, true);
        this.view.scrollToCell(area, col2, row2);
        repaintView();
    }

    private void onRelease(int x, int y) {
        if (this.view.getAppSystem().getEditStatus().locked) {
            return;
        }
        // An undo action is posted only when something moved. Its label says "set print area" when
        // a print-area edge was held and "move page break" otherwise. It is posted before
        // pageBreaks applies the change.
        if (!(this.origRowBreak == this.rowBreak && this.origColBreak == this.colBreak)) {
            if (this.rowDrag || this.rowHandle || this.colDrag || this.colHandle) {
                EmbedHelper.postEdit(new PageSettingsAction(this.view.getWorkbook(), true), this.view.getWorkbook(), "设置打印区域");
            } else {
                EmbedHelper.postEdit(new PageSettingsAction(this.view.getWorkbook(), true), this.view.getWorkbook(), "移动分页符");
            }
            this.view.getWorkbook().markModified();
        }
        // The sheet is rebound on each release so the move goes to the sheet active now.
        if (this.pageBreaks == null) {
            this.pageBreaks = RenderCacheHolder.forWorkbook(this.view.getWorkbook());
        } else {
            this.pageBreaks.setSheet(this.view.getActiveSheet());
        }
        if (this.origRowBreak != this.rowBreak) {
            // rowDrag is passed so the holder can tell the start column (true) from the end column
            // (false).
            if (this.rowDrag || this.rowHandle) {
                this.pageBreaks.movePrintAreaColumn(this.origRowBreak, this.rowBreak, this.rowDrag);
            } else {
                this.pageBreaks.moveColumnBreak(this.origRowBreak, this.rowBreak);
            }
        }
        if (this.origColBreak != this.colBreak) {
            if (this.colDrag || this.colHandle) {
                this.pageBreaks.movePrintAreaRow(this.origColBreak, this.colBreak, this.colDrag);
            } else {
                this.pageBreaks.moveRowBreak(this.origColBreak, this.colBreak);
            }
        }
        // dragging must be cleared before hitTest, or hitTest would return true without
        // recomputing. After this the cursor matches whatever boundary lies under the pointer at
        // its final position.
        this.dragging = false;
        if (hitTest(x, y)) {
            updateCursor();
        } else {
            this.view.setCursor(SheetLayout.defaultCursor);
        }
        if (this.view.needsRelayout()) {
            this.view.relayout();
        }
        repaintView();
    }

    public void repaintView() {
        this.view.repaint();
    }

    /**
     * Has no effect until the first release has created the holder.
     */
    public void setLayout(Sheet sheet) {
        if (this.pageBreaks != null) {
            this.pageBreaks.setSheet(sheet);
        }
    }

    /**
     * Finds the column and row boundaries within HIT_TOLERANCE of (x, y) in the pane under the
     * point and returns true if either exists. It returns false during cell editing, and true
     * unchanged during a drag.
     */
    public boolean hitTest(int x, int y) {
        if (this.view.getEditState().isEditing()) {
            return false;
        }
        if (this.dragging) {
            return true;
        }
        this.rowHandle = false;
        this.rowDrag = false;
        this.colHandle = false;
        this.colDrag = false;
        this.colBreak = -1;
        this.rowBreak = -1;
        Sheet sheet = this.view.getActiveSheet();
        ScrollLayout layout = (ScrollLayout) sheet.getScrollLayout(this.view.getViewIndex());
        int area = SheetLayout.getPaneAt(this.view, false, x, y);
        // The visible window of the pane runs from the scroll range's start row and column to the
        // last visible row and column.
        CellRange visibleRange = (CellRange) layout.getRange(area);
        int top = visibleRange.getStartRow();
        int bottom = this.view.getLastVisibleRow(area);
        int left = visibleRange.getStartColumn();
        int right = this.view.getLastVisibleColumn(area);
        int selStartRow = sheet.getPrintStartRow();
        int selEndRow = sheet.getPrintEndRow();
        int selStartCol = sheet.getPrintStartColumn();
        int selEndCol = sheet.getPrintEndColumn();
        // Searches only when the print area overlaps the visible window; otherwise both positions
        // stay -1.
        if (selStartRow <= bottom && selEndRow >= top && selStartCol <= right && selEndCol >= left) {
            int startRow = Math.max(top, selStartRow);
            // The +1 takes in the boundary below the last visible row, which is the top of row
            // bottom+1, so that line can be hit too.
            int endRow = Math.min(bottom + 1, selEndRow);
            int startCol = Math.max(left, selStartCol);
            int endCol = Math.min(right + 1, selEndCol);
            // Print-area edges and manual breaks are tried before automatic breaks, so the first
            // two win where boundaries coincide.
            this.rowBreak = findColBreak(sheet, area, x, y, startRow, endRow, startCol, endCol, selStartCol, selEndCol);
            if (this.rowBreak == -1) {
                this.rowBreak = findRowBreak(sheet, area, x, y, startRow, endRow, startCol, endCol);
            }
            this.colBreak = findHorizontalBreak(sheet, area, x, y, startRow, endRow, startCol, endCol, selStartRow, selEndRow);
            if (this.colBreak == -1) {
                this.colBreak = findVerticalBreak(sheet, area, x, y, startRow, endRow, startCol, endCol);
            }
            if (this.colBreak != -1 || this.rowBreak != -1) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Finds an automatic row break within tolerance of y. The pointer must lie horizontally within
     * the clipped print columns, give or take the tolerance. A negative print start row returns
     * -1, as in each of the four searches.
     */
    private int findVerticalBreak(Sheet sheet, int area, int x, int y, int startRow, int endRow, int startCol, int endCol) {
        if (sheet.getPrintStartRow() < 0) {
            return -1;
        }
        int startX = this.view.getColumnX(area, startCol, true);
        int endX = this.view.getColumnX(area, endCol, true);
        if (x < startX - HIT_TOLERANCE || x > endX + HIT_TOLERANCE) {
            return -1;
        }
        Vector breaks = sheet.getAutoRowBreaks();
        if (breaks == null) {
            return -1;
        }
        int size = breaks.size();
        for (int i = 0; i < size; i++) {
            int row = ((Integer) breaks.get(i)).intValue();
            // Stops at the first break beyond endRow, which assumes the list is in ascending
            // order.
            if (row >= startRow) {
                if (row > endRow) {
                    return -1;
                }
                int boundaryY = this.view.getRowY(area, row, true);
                if (y >= boundaryY - HIT_TOLERANCE && y <= boundaryY + HIT_TOLERANCE) {
                    return row;
                }
            }
        }
        return -1;
    }

    /**
     * Checks the print area's start and end rows, then manual row breaks. The flag it sets tells
     * which edge was hit.
     */
    private int findHorizontalBreak(Sheet sheet, int area, int x, int y, int startRow, int endRow, int startCol, int endCol, int selStartRow, int selEndRow) {
        if (sheet.getPrintStartRow() < 0) {
            return -1;
        }
        int startX = this.view.getColumnX(area, startCol, true);
        int endX = this.view.getColumnX(area, endCol, true);
        if (x < startX - HIT_TOLERANCE || x > endX + HIT_TOLERANCE) {
            return -1;
        }
        // The start edge is tested first, so if both edges fall within tolerance of y the start
        // edge wins.
        if (selStartRow >= startRow && selStartRow <= endRow) {
            int boundaryY = this.view.getRowY(area, selStartRow, true);
            if (y >= boundaryY - HIT_TOLERANCE && y <= boundaryY + HIT_TOLERANCE) {
                this.colDrag = true;
                return selStartRow;
            }
        }
        if (selEndRow >= startRow && selEndRow <= endRow) {
            int boundaryY2 = this.view.getRowY(area, selEndRow, true);
            if (y >= boundaryY2 - HIT_TOLERANCE && y <= boundaryY2 + HIT_TOLERANCE) {
                this.colHandle = true;
                return selEndRow;
            }
        }
        // When fit-to-page fixes the number of pages tall, manual row breaks cannot be hit,
        // matching paintBreaks, which does not draw them.
        if (sheet.getPageSetup().isFitToPage() && sheet.getPageSetup().getFitPagesTall() != -1) {
            return -1;
        }
        Vector breaks = sheet.getManualRowBreaks();
        if (breaks == null) {
            return -1;
        }
        int size = breaks.size();
        for (int i = 0; i < size; i++) {
            int row = ((Integer) breaks.get(i)).intValue();
            if (row >= startRow) {
                if (row > endRow) {
                    return -1;
                }
                int boundaryY3 = this.view.getRowY(area, row, true);
                if (y >= boundaryY3 - HIT_TOLERANCE && y <= boundaryY3 + HIT_TOLERANCE) {
                    return row;
                }
            }
        }
        return -1;
    }

    /**
     * Same as findVerticalBreak along the other axis: automatic column breaks checked against x,
     * with y bounded by the clipped print rows.
     */
    private int findRowBreak(Sheet sheet, int area, int x, int y, int startRow, int endRow, int startCol, int endCol) {
        if (sheet.getPrintStartRow() < 0) {
            return -1;
        }
        int startY = this.view.getRowY(area, startRow, true);
        int endY = this.view.getRowY(area, endRow, true);
        if (y < startY - HIT_TOLERANCE || y > endY + HIT_TOLERANCE) {
            return -1;
        }
        Vector breaks = sheet.getAutoColumnBreaks();
        if (breaks == null) {
            return -1;
        }
        int size = breaks.size();
        for (int i = 0; i < size; i++) {
            int col = ((Integer) breaks.get(i)).intValue();
            if (col >= startCol) {
                if (col > endCol) {
                    return -1;
                }
                int boundaryX = this.view.getColumnX(area, col, true);
                if (x >= boundaryX - HIT_TOLERANCE && x <= boundaryX + HIT_TOLERANCE) {
                    return col;
                }
            }
        }
        return -1;
    }

    /**
     * Checks the print area's start and end columns (setting rowDrag or rowHandle), then manual
     * column breaks unless fit-to-page fixes the pages wide.
     */
    private int findColBreak(Sheet sheet, int area, int x, int y, int startRow, int endRow, int startCol, int endCol, int selStartCol, int selEndCol) {
        if (sheet.getPrintStartRow() < 0) {
            return -1;
        }
        int startY = this.view.getRowY(area, startRow, true);
        int endY = this.view.getRowY(area, endRow, true);
        if (y < startY - HIT_TOLERANCE || y > endY + HIT_TOLERANCE) {
            return -1;
        }
        if (selStartCol >= startCol && selStartCol <= endCol) {
            int boundaryX = this.view.getColumnX(area, selStartCol, true);
            if (x >= boundaryX - HIT_TOLERANCE && x <= boundaryX + HIT_TOLERANCE) {
                this.rowDrag = true;
                return selStartCol;
            }
        }
        if (selEndCol >= startCol && selEndCol <= endCol) {
            int boundaryX2 = this.view.getColumnX(area, selEndCol, true);
            if (x >= boundaryX2 - HIT_TOLERANCE && x <= boundaryX2 + HIT_TOLERANCE) {
                this.rowHandle = true;
                return selEndCol;
            }
        }
        if (sheet.getPageSetup().isFitToPage() && sheet.getPageSetup().getFitPagesWide() != -1) {
            return -1;
        }
        Vector breaks = sheet.getManualColumnBreaks();
        if (breaks == null) {
            return -1;
        }
        int size = breaks.size();
        for (int i = 0; i < size; i++) {
            int col = ((Integer) breaks.get(i)).intValue();
            if (col >= startCol) {
                if (col > endCol) {
                    return -1;
                }
                int boundaryX3 = this.view.getColumnX(area, col, true);
                if (x >= boundaryX3 - HIT_TOLERANCE && x <= boundaryX3 + HIT_TOLERANCE) {
                    return col;
                }
            }
        }
        return -1;
    }

    /**
     * Index of the first element not less than startIndex; the list must be sorted. For [10, 20,
     * 30] and 15, binarySearch returns -2, which gives index 1 (the 20); for 20 it returns 1
     * directly.
     */
    private static int lowerBound(Vector breaks, int startIndex) {
        int index = Collections.binarySearch(breaks, Integer.valueOf(startIndex));
        if (index < 0) {
            index = -(index + 1);
        }
        return index;
    }

    /**
     * Paints only in page break preview. bounds holds the first and last visible row, then the
     * first and last visible column.
     */
    public void paintBreaks(Graphics g, SheetView sheetView, int[] bounds, int area) {
        Sheet sheet = sheetView.getActiveSheet();
        if (!sheet.isPageBreakPreview(sheetView.getViewIndex())) {
            return;
        }
        int selStartRow = sheet.getPrintStartRow();
        int selEndRow = sheet.getPrintEndRow();
        int selStartCol = sheet.getPrintStartColumn();
        int selEndCol = sheet.getPrintEndColumn();
        if (selStartRow <= bounds[1] && selEndRow >= bounds[0] && selStartCol <= bounds[3] && selEndCol >= bounds[2]) {
            int startRow = Math.max(bounds[0], selStartRow);
            int endRow = Math.min(bounds[1] + 1, selEndRow);
            int startCol = Math.max(bounds[2], selStartCol);
            int endCol = Math.min(bounds[3] + 1, selEndCol);
            // Pixel box of the clipped print area as left, top, right-1 and bottom-1; the break
            // lines span it.
            int[] pixelBounds = {sheetView.getColumnX(area, startCol, false), sheetView.getRowY(area, startRow, false), sheetView.getColumnX(area, endCol, false) - 1, sheetView.getRowY(area, endRow, false) - 1};
            Color origColor = g.getColor();
            Graphics2D g2d = (Graphics2D) g;
            boolean hasTransform = sheetView.isTransformed();
            AffineTransform origTransform = null;
            if (hasTransform) {
                origTransform = g2d.getTransform();
                g2d.transform(sheetView.getViewTransform());
            }
            Stroke origStroke = g2d.getStroke();
            Shape origClip = g2d.getClip();
            // rowAuto holds manual column breaks and rowUser manual row breaks; fit-to-page may
            // set either to null below.
            Vector rowAuto = sheet.getManualColumnBreaks();
            Vector rowUser = sheet.getManualRowBreaks();
            emo.file.print.PageSetup docInfo = sheetView.getActiveSheet().getPageSetup();
            boolean autofit = docInfo.isFitToPage();
            if (autofit && docInfo.getFitPagesTall() != -1) {
                rowUser = null;
            }
            if (autofit && docInfo.getFitPagesWide() != -1) {
                rowAuto = null;
            }
            // Automatic column breaks are drawn dashed, starting at the first break at or past
            // startCol. A break is skipped when it is the one being dragged or when it lies on a
            // print-area edge, which is drawn bold later.
            Vector rowBreaks = sheet.getAutoColumnBreaks();
            if (rowBreaks != null) {
                g2d.setStroke(DASHED_STROKE);
                g2d.setColor(Color.blue);
                int size = rowBreaks.size();
                for (int i = lowerBound(rowBreaks, startCol); i < size; i++) {
                    int col = ((Integer) rowBreaks.get(i)).intValue();
                    if (col > endCol) {
                        break;
                    }
                    if ((!this.dragging || col != this.rowBreak) && col != selStartCol && col != selEndCol) {
                        int boundaryX = sheetView.getColumnX(area, col, false);
                        // Lines sit one pixel left of the column's x, and row lines one pixel
                        // above the row's y.
                        g2d.drawLine(boundaryX - 1, pixelBounds[1], boundaryX - 1, pixelBounds[3]);
                    }
                }
            }
            if (rowAuto != null) {
                g2d.setStroke(BOLD_STROKE);
                g2d.setColor(Color.blue);
                int size2 = rowAuto.size();
                // Manual lists are scanned from index 0; the startCol and startRow checks replace
                // the lowerBound skip used for the automatic lists.
                for (int i2 = 0; i2 < size2; i2++) {
                    int col2 = ((Integer) rowAuto.get(i2)).intValue();
                    if (col2 > endCol) {
                        break;
                    }
                    if ((!this.dragging || col2 != this.rowBreak) && col2 >= startCol) {
                        int boundaryX2 = sheetView.getColumnX(area, col2, false);
                        g2d.drawLine(boundaryX2 - 1, pixelBounds[1], boundaryX2 - 1, pixelBounds[3]);
                    }
                }
            }
            Vector colBreaks = sheet.getAutoRowBreaks();
            if (colBreaks != null) {
                g2d.setStroke(DASHED_STROKE);
                g2d.setColor(Color.blue);
                int size3 = colBreaks.size();
                for (int i3 = lowerBound(colBreaks, startRow); i3 < size3; i3++) {
                    int row = ((Integer) colBreaks.get(i3)).intValue();
                    if (row > endRow) {
                        break;
                    }
                    if ((!this.dragging || row != this.colBreak) && row != selStartRow && row != selEndRow) {
                        int boundaryY = sheetView.getRowY(area, row, false);
                        g2d.drawLine(pixelBounds[0], boundaryY - 1, pixelBounds[2], boundaryY - 1);
                    }
                }
            }
            if (rowUser != null) {
                g2d.setStroke(BOLD_STROKE);
                g2d.setColor(Color.blue);
                int size4 = rowUser.size();
                for (int i4 = 0; i4 < size4; i4++) {
                    int row2 = ((Integer) rowUser.get(i4)).intValue();
                    if (row2 > endRow) {
                        break;
                    }
                    if ((!this.dragging || row2 != this.colBreak) && row2 >= startRow) {
                        int boundaryY2 = sheetView.getRowY(area, row2, false);
                        g2d.drawLine(pixelBounds[0], boundaryY2 - 1, pixelBounds[2], boundaryY2 - 1);
                    }
                }
            }
            // Print-area edges are drawn bold and blue, except an edge currently being dragged.
            g2d.setStroke(BOLD_STROKE);
            g2d.setColor(Color.blue);
            if (selStartCol <= endCol && selStartCol >= startCol && (!this.dragging || selStartCol != this.rowBreak)) {
                int boundaryX3 = sheetView.getColumnX(area, selStartCol, false);
                g2d.drawLine(boundaryX3 - 1, pixelBounds[1], boundaryX3 - 1, pixelBounds[3]);
            }
            if (selEndCol <= endCol && selEndCol >= startCol && (!this.dragging || selEndCol != this.rowBreak)) {
                int boundaryX4 = sheetView.getColumnX(area, selEndCol, false);
                g2d.drawLine(boundaryX4 - 1, pixelBounds[1], boundaryX4 - 1, pixelBounds[3]);
            }
            if (selStartRow <= endRow && selStartRow >= startRow && (!this.dragging || selStartRow != this.colBreak)) {
                int boundaryY3 = sheetView.getRowY(area, selStartRow, false);
                g2d.drawLine(pixelBounds[0], boundaryY3 - 1, pixelBounds[2], boundaryY3 - 1);
            }
            if (selEndRow <= endRow && selEndRow >= startRow && (!this.dragging || selEndRow != this.colBreak)) {
                int boundaryY4 = sheetView.getRowY(area, selEndRow, false);
                g2d.drawLine(pixelBounds[0], boundaryY4 - 1, pixelBounds[2], boundaryY4 - 1);
            }
            if (this.dragging) {
                g2d.setStroke(DOTTED_STROKE);
                g2d.setColor(Color.gray);
                // For a print-area edge drag, the dotted preview is the print area with the held
                // edges moved to their new positions. For a plain break it is a single line at the
                // new position.
                if (this.colDrag || this.colHandle || this.rowDrag || this.rowHandle) {
                    if (this.colDrag) {
                        pixelBounds[1] = sheetView.getRowY(area, this.colBreak, false);
                    } else if (this.colHandle) {
                        pixelBounds[3] = sheetView.getRowY(area, this.colBreak, false) - 1;
                    }
                    if (this.rowDrag) {
                        pixelBounds[0] = sheetView.getColumnX(area, this.rowBreak, false);
                    } else if (this.rowHandle) {
                        pixelBounds[2] = sheetView.getColumnX(area, this.rowBreak, false) - 1;
                    }
                    g2d.drawRect(pixelBounds[0], pixelBounds[1], pixelBounds[2] - pixelBounds[0], pixelBounds[3] - pixelBounds[1]);
                } else if (this.dragging && this.rowBreak != -1) {
                    int boundaryX5 = sheetView.getColumnX(area, this.rowBreak, false);
                    g2d.drawLine(boundaryX5 - 1, pixelBounds[1], boundaryX5 - 1, pixelBounds[3]);
                } else if (this.dragging && this.colBreak != -1) {
                    int boundaryY5 = sheetView.getRowY(area, this.colBreak, false);
                    g2d.drawLine(pixelBounds[0], boundaryY5 - 1, pixelBounds[2], boundaryY5 - 1);
                }
            }
            // Restores the stroke, colour, clip and transform saved above, so later painting on
            // the same Graphics starts from its earlier state.
            g2d.setStroke(origStroke);
            g2d.setColor(origColor);
            g2d.setClip(origClip);
            if (hasTransform) {
                g2d.setTransform(origTransform);
            }
        }
    }

    @Override
    public void dispose() {
        // Drops the references to the view and the cache holder.
        this.view = null;
        this.pageBreaks = null;
    }
}
