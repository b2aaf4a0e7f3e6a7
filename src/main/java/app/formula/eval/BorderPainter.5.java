package app.formula.eval;

import app.editor.EditorContext;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterSet;
import app.solid.image.CellStyle;
import app.solid.image.IntList;
import app.sheet.util.ColorUtil;
import app.paste.CellRange;
import emo.doors.Disposable;
import emo.ss1.cellops.StyleOps;

import java.awt.Color;
import java.util.Vector;

/**
 * Paints border, fill and font styles for a table laid out from an anchor cell on a sheet, and
 * collects the ranges to merge.
 */
public class BorderPainter implements Disposable, EditorContext {
    private ControlBlock model;
    private FilterSet filterSet;
    private CellRenderer cellRenderer;
    private CellRenderer cellGrid;
    private CellRange cellRange;
    private CellRange colHeader;
    private CellRange bounds;
    private CellRange bodyArea;
    private static final char SPACE_CHAR = ' ';
    private static IntList sharedStyle;

    private void drawBorderSegment(Sheet sheet, int fromRow, int fromCol, int toRow, int toCol, CellStyle border) {
        // A null style draws nothing, which callers rely on to skip a segment.
        if (border == null) {
            return;
        }
        // A start past the last row index 1048575 or the last column index 16383 draws nothing. An
        // end past them is clamped, so a segment that starts inside the grid is cut at its edge.
        if (fromRow > 1048575 || fromCol > 16383) {
            return;
        }
        if (toRow > 1048575) {
            toRow = 1048575;
        }
        if (toCol > 16383) {
            toCol = 16383;
        }
        StyleOps.applyStyleToRange(sheet.getExtendedAttribute(), sheet, fromRow, fromCol,
                toRow, toCol, border, 1024);
    }

    private void paintBorder(Sheet sheet) {
        int mode = this.model.getLevel();
        // Levels 0..9 take the compact cell-border path. Levels 10..19 and -1 always get styled
        // borders, and levels below -1 or above 20 only when cells are merged. Level 20 paints
        // nothing.
        if(mode >= 0 && mode < 10) {
            this.model.compact = true;
            this.paintCellBorders(sheet, mode);
        } else if((mode > 9 && mode < 20) || mode == -1 || ((mode < -1 || mode > 20) && this.model.isMergeCells())) {
            this.paintBorderStyle(sheet, mode);
        }
    }

    /**
     * Paints styled borders for levels -1 and 10..19, and for other levels when cells are merged.
     * Every position is an offset from the bounds anchor.
     */
    private void paintBorderStyle(Sheet sheet, int borderStyle) {
        // Compute anchor position
        int anchorCol = this.bounds.getColumn();
        int anchorRow = this.bounds.getRow();

        // Merged ranges collected while painting
        Vector filterList = sheet.getMergedRanges();
        boolean deep = this.model.isMergeCells();
        // A fresh list is created only when merging; without merging, a missing list stays null.
        if (deep && filterList == null) {
            filterList = new Vector();
        }

        // Grid borders return the column spans that the line drawing reads, and the grid, marker
        // and summary steps all append to the same merged-range list.
        this.paintTopBorders(sheet, borderStyle, anchorRow, anchorCol);

        int[] gridBounds = this.paintGridBorders(sheet, borderStyle,
                anchorRow, anchorCol, deep, filterList);

        this.paintMarkerBorders(sheet, borderStyle,
                anchorRow, anchorCol, deep, filterList);

        // The summary spans one row per item when grouped and one row otherwise. With the summary
        // hidden it spans none.
        int itemCount;
        if (this.cellRenderer.isGrouped()) {
            itemCount = this.model.getItemList().size();
        } else {
            itemCount = 1;
        }

        if (!this.model.isSummaryShown()) {
            itemCount = 0;
        }

        this.drawBorderLines(sheet, borderStyle, anchorRow,
                anchorCol, gridBounds);

        boolean hasHeaderData = this.drawTableGrid(sheet,
                borderStyle, anchorRow, anchorCol,
                itemCount, deep, filterList);

        // Shifts the base up by itemCount - 1 so the summary block ends on the range's last row.
        // With 3 items, the rows run from endRow - 2 to endRow relative to the anchor.
        int borderBottom = anchorRow - (itemCount - 1);
        if (this.model.isSummaryShown()) {
            this.paintVerticalBorders(sheet, borderStyle,
                    borderBottom, anchorCol, itemCount,
                    hasHeaderData, filterList);
        } else {
            // Single line along the last body row
            CellStyle bottomLine = new CellStyle(sheet);
            bottomLine.bottomBorderSet = true;
            bottomLine.bottomBorderType = 0;
            bottomLine.bottomBorderWidth = 0.25f;

            // bounds.getRow() is the anchor row, so this is the body's last row.
            int fromRow = this.bounds.getRow()
                    + this.bodyArea.getEndRow();
            int fromCol = anchorCol;
            int toCol = anchorCol + this.bodyArea.getEndColumn();
            this.drawBorderSegment(sheet, fromRow, fromCol,
                    fromRow, toCol, bottomLine);
        }

        // Written back only when it holds ranges; a null or empty list leaves the sheet's merged
        // ranges as they were.
        if (filterList != null && filterList.size() > 0) {
            sheet.setMergedRanges(filterList);
        }
    }

    /**
     * Styles the marker column beside the header when the header and grid widths differ, or there
     * is no grid, and the header is shown. Otherwise it draws just the body's right edge.
     */
    private void paintMarkerBorders(Sheet sheet, int borderStyle,
                                    int anchorRow, int anchorCol, boolean deepBorder,
                                    Vector filterList) {
        if (borderStyle > 20) {
            return;
        }

        StateQuery[][] gridData = this.cellGrid.getCells();

        int step = this.colHeader.getColumnCount();
        // The offset is the header column count minus the grid column count, or 1 when there is no
        // grid; a 5-column header over a 3-column grid gives 2. A non-null grid must have at least
        // one row.
        int markerOffset = gridData == null ? 1
                : step - gridData[0].length;

        if (markerOffset != 0 && this.model.isHeaderShown()) {
            int markerRow = anchorRow + this.colHeader.getStartRow();
            int markerCol = anchorCol + this.colHeader.getEndColumn();

            CellStyle markerStyle = new CellStyle(sheet);
            markerStyle.topBorderSet = true;
            markerStyle.topBorderType = 0;
            markerStyle.topBorderWidth = 0.25f;
            markerStyle.topBorderColor = Color.WHITE;

            ExtendedAttribute cellAttr = sheet.getExtendedAttribute();

            if (borderStyle == 10 || borderStyle == -1) {
                markerStyle.bottomBorderSet = true;
                markerStyle.leftBorderSet = true;
                markerStyle.rightBorderSet = true;
                markerStyle.bottomBorderType = 0;
                markerStyle.leftBorderType = 0;
                markerStyle.rightBorderType = 0;
                markerStyle.bottomBorderWidth = 0.25f;
                markerStyle.leftBorderWidth = 0.25f;
                markerStyle.rightBorderWidth = 0.25f;
                if (borderStyle == 10 && gridData == null) {
                    markerStyle.setBackground(cellAttr,
                            Color.BLACK);
                }
            } else if (borderStyle == 15) {
                markerStyle.setBackground(cellAttr,
                        ColorUtil.ACCENT_LIGHT);
                markerStyle.topBorderSet = false;
                markerStyle.topBorderType = -1;
                markerStyle.topBorderWidth = 0.0f;
                markerStyle.topBorderColor = Color.WHITE;
            }

            // Draw single marker cell
            if (markerCol - anchorCol <= 2) {
                // Narrow layouts paint only the marker column itself. Wider ones also cover
                // markerOffset columns to its left, offset + 1 cells in total.
                this.drawBorderSegment(sheet, markerRow,
                        markerCol, markerRow, markerCol,
                        markerStyle);
            } else {
                this.drawBorderSegment(sheet, markerRow,
                        markerCol - markerOffset, markerRow,
                        markerCol, markerStyle);
            }

            // Only the first marker row keeps the white top edge; later rows use the default
            // color.
            markerStyle.topBorderColor = null;

            int markerRegion = this.colHeader.getRowCount();
            markerStyle.leftBorderSet = true;
            markerStyle.rightBorderSet = true;
            markerStyle.leftBorderType = 0;
            markerStyle.rightBorderType = 0;
            markerStyle.leftBorderWidth = 0.25f;
            markerStyle.rightBorderWidth = 0.25f;

            // From here on, styling applies to the header rows below the first one.
            markerRow++;
            markerStyle.alignmentSet = true;
            markerStyle.alignment = 2;

            markerStyle.setBold(true);

            switch (borderStyle) {
                case -1:
                    markerStyle.alignmentSet = false;
                    markerStyle.alignment = 0;
                    markerStyle.setBold(false);
                    break;
                case 10:
                    markerStyle.setBackground(cellAttr,
                            Color.BLACK);
                    markerStyle.fontColorSet = true;
                    markerStyle.fontColor = Color.WHITE;
                    break;
                case 11:
                    markerStyle.alignment = 3;
                    markerStyle.setBackground(cellAttr,
                            ColorUtil.HEADER_FILL);
                    markerStyle.fontColorSet = true;
                    markerStyle.fontColor = ColorUtil.HEADER_TEXT;
                    break;
                case 12:
                    markerStyle.topBorderColor = null;
                    break;
                case 13:
                    markerStyle.alignment = 3;
                    break;
                case 14:
                case 17:
                case 18:
                    markerStyle.alignment = 1;
                    markerStyle.rotationSet = true;
                    markerStyle.rotation = 90;
                    if (borderStyle == 14) {
                        markerStyle.leftBorderColor = Color.WHITE;
                        markerStyle.rightBorderWidth = 1.5f;
                        markerStyle.topBorderWidth = 1.5f;
                        markerStyle.fontSizeSet = true;
                        markerStyle.fontSize = 16.0f;
                        if (gridData == null) {
                            markerStyle.fontColorSet = true;
                            markerStyle.fontColor = Color.WHITE;
                            markerStyle.setBackground(cellAttr,
                                    Color.BLACK);
                        }
                        break;
                    } else if (borderStyle == 17) {
                        markerStyle.bottomBorderSet = true;
                        markerStyle.bottomBorderType = 0;
                        markerStyle.bottomBorderWidth = 0.25f;
                        markerStyle.fontSizeSet = true;
                        markerStyle.fontSize = 16.0f;
                        break;
                    }
                    markerStyle.rightBorderWidth = 1.5f;
                    markerStyle.topBorderWidth = 1.5f;
                    break;
                case 15:
                    markerStyle.leftBorderSet = false;
                    markerStyle.leftBorderType = -1;
                    markerStyle.leftBorderWidth = 0.0f;
                    markerStyle.bottomBorderColor = ColorUtil.ACCENT_BORDER;
                    markerStyle.topBorderColor = markerStyle.bottomBorderColor;
                    markerStyle.setBackground(cellAttr,
                            ColorUtil.ACCENT_FILL);
                    markerStyle.fontColorSet = true;
                    markerStyle.fontColor = ColorUtil.ACCENT_LIGHT;
                    break;
                case 16:
                    markerStyle.alignment = 2;
                    markerStyle.leftBorderColor = Color.WHITE;
                    markerStyle.rightBorderWidth = 1.5f;
                    markerStyle.topBorderWidth = 1.5f;
                    break;
                case 19:
                    markerStyle.setBackground(cellAttr,
                            Color.BLACK);
                    markerStyle.fontColorSet = true;
                    markerStyle.fontColor = Color.YELLOW;
                    break;
                // Any style without a case, including those below -1, drops every marker setting
                // made so far, borders included.
                default:
                    markerStyle.reset();
            }

            // The merged block needs at least four header rows. After subtracting two, it spans
            // markerRow to markerRow + markerRegion; six header rows give a merge over markerRow
            // to markerRow + 4.
            if (deepBorder && markerRegion - 2 > 1) {
                markerStyle.setMerged(true);
                markerStyle.alignmentSet = true;
                markerStyle.alignment = 2;
                if (borderStyle >= -1 && borderStyle < 20) {
                    markerStyle.bottomBorderSet = true;
                    markerStyle.bottomBorderType = 0;
                    markerStyle.bottomBorderWidth = 0.25f;
                }
                markerRegion += -2;

                if (markerRegion > 0 || markerOffset - 1 > 0) {
                    this.drawBorderSegment(sheet, markerRow,
                            markerCol - markerOffset,
                            markerRow + markerRegion,
                            markerCol, markerStyle);
                }

                if (markerRegion > 0) {
                    for (int i = 0; i < markerOffset; i++) {
                        filterList.addElement(
                                new CellRange(markerRow, markerCol + i,
                                        markerRow + markerRegion, markerCol + i));
                    }
                }

                // Styles below -1 reach this method only when cells are merged, and they stop here
                // once the merged block is drawn. Styles above 20 already returned at entry.
                if (borderStyle < -1 || borderStyle > 20) {
                    return;
                }

                // Zeroing the region skips both later body segments, which need more than three
                // and more than two rows.
                markerRow += markerRegion;
                markerRegion = 0;
            } else {
                if (markerRegion < 3) {
                    markerStyle.bottomBorderSet = true;
                    markerStyle.bottomBorderType = 0;
                    markerStyle.bottomBorderWidth = 0.25f;
                }

                if (markerRegion > 1) {
                    // The post-increment draws one row and then moves markerRow past it.
                    this.drawBorderSegment(sheet, markerRow,
                            markerCol - markerOffset, markerRow++,
                            markerCol, markerStyle);
                }
            }

            markerStyle.reset();

            if (this.model.isSummaryShown()) {
                markerStyle.leftBorderSet = true;
                markerStyle.rightBorderSet = true;
                markerStyle.topBorderSet = true;
                markerStyle.leftBorderType = 0;
                markerStyle.rightBorderType = 0;
                markerStyle.topBorderType = 0;
                markerStyle.leftBorderWidth = 0.25f;

                if (borderStyle != 14
                        && borderStyle != 16
                        && borderStyle != 18) {
                    markerStyle.rightBorderWidth = 0.25f;
                    markerStyle.topBorderWidth = 0.25f;
                } else {
                    markerStyle.rightBorderWidth = 1.5f;
                    markerStyle.topBorderWidth = 1.5f;
                }
            } else {
                markerStyle.leftBorderSet = true;
                markerStyle.rightBorderSet = true;
                markerStyle.leftBorderType = 0;
                markerStyle.rightBorderType = 0;
                markerStyle.leftBorderWidth = 0.25f;
                if (borderStyle != 14
                        && borderStyle != 16
                        && borderStyle != 18) {
                    markerStyle.rightBorderWidth = 0.25f;
                } else {
                    markerStyle.rightBorderWidth = 1.5f;
                }
            }

            markerStyle.leftBorderColor = Color.WHITE;

            if (markerRegion - 3 > 0) {
                // toRow is computed and stored back into markerRow before the call, while fromRow
                // keeps the old value, so the next step restyles the last row of this run. With
                // markerRegion 5 and markerRow r, rows r to r + 2 are drawn and markerRow becomes
                // r + 2.
                this.drawBorderSegment(sheet, markerRow, markerCol,
                        markerRow = markerRow + markerRegion - 3,
                        markerCol, markerStyle);
            }

            // Style 14 gets no bottom edge on the closing row.
            markerStyle.bottomBorderSet = borderStyle != 14;
            markerStyle.bottomBorderType = 0;
            markerStyle.bottomBorderWidth = 0.25f;

            if (markerRegion > 2) {
                // The post-increment passes the current row as toRow and then advances, so exactly
                // one row gets the closing bottom edge. In the example above, row r + 2 is redrawn
                // and markerRow ends at r + 3.
                this.drawBorderSegment(sheet, markerRow,
                        markerCol, markerRow++, markerCol,
                        markerStyle);
            }

            markerStyle.leftBorderSet = false;
            markerStyle.bottomBorderSet = false;
            markerStyle.leftBorderType = -1;
            markerStyle.bottomBorderType = -1;
            markerStyle.leftBorderWidth = 0.0f;
            markerStyle.bottomBorderWidth = 0.0f;

            markerStyle.setBackground(cellAttr,
                    Color.WHITE);

            switch (borderStyle) {
                case -1:
                    markerStyle.setBackground(cellAttr, null);
                    break;
                case 10:
                case 16:
                case 19:
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 2;
                    break;
                case 12:
                    markerStyle.setItalic(true);
                    markerStyle.topBorderWidth = 0.25f;
                    break;
                case 13:
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 3;
                    break;
                case 14:
                    markerStyle.setItalic(true);
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 1;
                    break;
                case 15:
                    markerStyle.bottomBorderColor = ColorUtil.ACCENT_BORDER;
                    markerStyle.topBorderColor = markerStyle.bottomBorderColor;
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 2;
                    break;
                case 17:
                case 18:
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 1;
                    break;
            }

            this.bodyArea.getRowCount();
            // The remaining rows down to the body's last row take the body style, over the same
            // columns as the marker.
            this.drawBorderSegment(sheet, markerRow,
                    markerCol - markerOffset,
                    this.bodyArea.getEndRow() + anchorRow, markerCol, markerStyle);
        } else {
            // Without a marker offset, or with the header hidden, only a thin right edge is drawn
            // along the body's last column.
            CellStyle edgeLine = new CellStyle(sheet);
            edgeLine.rightBorderSet = true;
            edgeLine.rightBorderType = 0;
            edgeLine.rightBorderWidth = 0.25f;

            int fromRow = anchorRow;
            int edgeCol = anchorCol + this.bodyArea.getEndColumn();
            int toRow = anchorRow + this.bodyArea.getEndRow();
            this.drawBorderSegment(sheet, fromRow, edgeCol,
                    toRow, edgeCol, edgeLine);
        }
    }

    /**
     * Paints the summary block: itemCount rows that end on the range's last row, first across the
     * range columns and then across the trailing header columns.
     */
    private void paintVerticalBorders(Sheet sheet, int borderStyle,
                                      int anchorRow, int anchorCol, int itemCount,
                                      boolean hasHeaderData, Vector filterList) {
        CellStyle border = new CellStyle(sheet);
        border.leftBorderSet = true;
        border.bottomBorderSet = true;
        border.topBorderSet = true;
        border.leftBorderType = 0;
        border.bottomBorderType = 0;
        border.topBorderType = 0;
        border.leftBorderWidth = 0.25f;
        border.bottomBorderWidth = 0.25f;
        border.topBorderWidth = 0.25f;

        if (borderStyle == -1) {
            border.setBold(false);
        } else {
            border.setBold(true);
        }

        switch (borderStyle) {
            case 10:
                border.setBackground(sheet.getExtendedAttribute(),
                        Color.WHITE);
                break;
            case 11:
                border.fontColorSet = true;
                border.fontColor = ColorUtil.SECONDARY_TEXT;
                border.leftBorderSet = false;
                border.leftBorderType = -1;
                border.leftBorderWidth = 0.0f;
                border.bottomBorderWidth = 2.0f;
                border.setBackground(sheet.getExtendedAttribute(),
                        Color.LIGHT_GRAY);
                break;
            case 12:
                border.leftBorderWidth = 1.5f;
                border.bottomBorderWidth = 1.5f;
                break;
            case 13:
                border.bottomBorderWidth = 2.0f;
                border.setBackground(sheet.getExtendedAttribute(),
                        ColorUtil.rgb(255, 255, 204));
                break;
            case 14:
                border.leftBorderWidth = 2.0f;
                break;
            case 15:
                border.fontSizeSet = true;
                border.fontSize = 14.0f;
                border.rightBorderColor = ColorUtil.ACCENT_BORDER;
                border.leftBorderColor = border.rightBorderColor;
                border.leftBorderWidth = 2.0f;
                break;
            case 16:
                border.leftBorderWidth = 1.5f;
                border.bottomBorderWidth = 1.5f;
                border.topBorderWidth = 1.5f;
                border.setBackground(sheet.getExtendedAttribute(),
                        Color.LIGHT_GRAY);
                break;
            case 17:
                border.fontSizeSet = true;
                border.fontSize = 14.0f;
                border.leftBorderWidth = 2.0f;
                break;
            case 18:
                border.setBackground(sheet.getExtendedAttribute(),
                        Color.LIGHT_GRAY);
                break;
            case 19:
                border.fontColorSet = true;
                border.fontColor = Color.YELLOW;
                border.setBackground(sheet.getExtendedAttribute(),
                        Color.BLACK);
                break;
            case 21:
                border.reset();
                break;
        }

        // Copied after the per-style settings but before merging and the top-edge changes. The
        // trailing header columns therefore get the base style with only the top edge removed.
        CellStyle cachedBorder = (CellStyle) border.clone();
        int curCol = anchorCol + this.cellRange.getStartColumn();
        int curRow = anchorRow + this.cellRange.getEndRow();
        int nextCol = this.cellRange.getColumnCount();

        // Each item row is merged across all range columns on its own, so itemCount rows give
        // itemCount merged ranges.
        if (hasHeaderData && nextCol - 1 > 0) {
            border.setMerged(true);
            border.alignmentSet = true;
            border.alignment = 2;
            this.drawBorderSegment(sheet, curRow, curCol,
                    curRow + itemCount - 1, curCol + nextCol - 1,
                    border);

            for (int i = 0; i < itemCount; i++) {
                filterList.addElement(
                        new CellRange(curRow + i, curCol,
                                curRow + i, curCol + nextCol - 1));
            }
            // Leaves curCol on the last column of the range, not past it.
            curCol += nextCol - 1;
        } else {
            if (nextCol > 1) {
                // The post-increment draws just the first column, then steps right.
                this.drawBorderSegment(sheet, curRow, curCol,
                        curRow + itemCount - 1, curCol++, border);

                // After the first column these styles keep a white top edge; the others lose the
                // top edge and the bold.
                if (borderStyle == -1 || borderStyle == 10
                        || borderStyle == 12 || borderStyle == 14
                        || borderStyle == 15) {
                    border.topBorderColor = Color.WHITE;
                } else {
                    border.topBorderSet = false;
                    border.topBorderType = -1;
                    border.topBorderWidth = 0.0f;
                    border.setBold(false);
                }

                // The middle run starts after the first column, and the compound assignment moves
                // curCol to the last column. With nextCol 5 starting at c: column c is drawn
                // first, c + 1 to c + 4 here, then c + 4 again below with the right edge, and
                // curCol ends at c + 5.
                nextCol += -2;
                this.drawBorderSegment(sheet, curRow, curCol,
                        curRow + itemCount - 1, curCol += nextCol,
                        border);
            }

            // Style 11 gets no right edge. The other styles start at width 1.0, with heavier or
            // lighter widths for some.
            if (borderStyle != 11) {
                border.rightBorderSet = true;
                border.rightBorderType = 0;
                border.rightBorderWidth = 1.0f;

                if (borderStyle == 14 || borderStyle == 12) {
                    border.rightBorderWidth = 2.0f;
                } else if (borderStyle == 16 || borderStyle == 18) {
                    border.rightBorderWidth = 1.5f;
                } else if (borderStyle == -1) {
                    border.rightBorderWidth = 0.25f;
                }
            }

            this.drawBorderSegment(sheet, curRow, curCol,
                    curRow + itemCount - 1, curCol++, border);
        }

        int headerCount = this.colHeader.getColumnCount();
        cachedBorder.topBorderSet = false;
        cachedBorder.topBorderType = -1;
        cachedBorder.topBorderWidth = 0.0f;

        // Header columns beyond the range are painted only when the header has any.
        if (headerCount > 0) {
            this.drawBorderSegment(sheet, curRow,
                    curCol, curRow + itemCount - 1,
                    anchorCol + this.cellRange.getEndColumn() + headerCount,
                    cachedBorder);
        }
    }

    /**
     * Styles the area above and left of the table: the gap column, the top row up to the header,
     * and the range's own cells.
     */
    private void paintTopBorders(Sheet sheet, int borderStyle,
                                 int anchorRow, int anchorCol) {
        // Nothing is painted for styles outside -1..20, or when the range starts in row 0 or the
        // header starts in column 0.
        if (borderStyle < -1 || borderStyle > 20
                || this.cellRange.getStartRow() < 1
                || this.colHeader.getStartColumn() < 1) {
            return;
        }

        CellStyle border = new CellStyle(sheet);

        // True only when the range starts at row 2 or later, that is, when at least one row lies
        // between the anchor row and the range.
        if (anchorRow + 1 < anchorRow + this.cellRange.getStartRow()) {
            if (borderStyle == 15
                    || borderStyle == 12
                    || borderStyle == -1) {
                border.topBorderSet = true;
                border.topBorderType = 0;
                border.topBorderWidth = 0.25f;
                if (borderStyle == 15) {
                    border.topBorderColor = Color.GRAY;
                }
            }

            border.leftBorderSet = true;
            border.leftBorderType = 0;
            border.leftBorderWidth = 0.25f;
            border.leftBorderColor = Color.WHITE;

            this.drawBorderSegment(sheet, anchorRow + 1, anchorCol,
                    anchorRow + this.cellRange.getStartRow() - 1,
                    anchorCol, border);
            // Reset so the top-row segment does not inherit the left edge.
            border.reset();
        }

        border.topBorderSet = true;
        border.topBorderType = 0;
        border.topBorderWidth = 0.25f;
        border.topBorderColor = Color.WHITE;

        if (borderStyle == 15 || borderStyle == -1) {
            border.leftBorderSet = true;
            border.leftBorderType = 0;
            border.leftBorderWidth = 0.25f;
        }

        if (borderStyle == 15) {
            border.leftBorderColor = Color.GRAY;
        }

        this.drawBorderSegment(sheet, anchorRow, anchorCol + 1,
                anchorRow, anchorCol + this.colHeader.getStartColumn() - 1,
                border);

        if (anchorRow + 1 < anchorRow + this.cellRange.getStartRow()) {
            border.reset();
            border.setBackground(sheet.getExtendedAttribute(),
                    Color.WHITE);
            // Fills the gap rows above the range with white. The fill starts one column right of
            // the anchor and spans as many columns as the range has.
            this.drawBorderSegment(sheet, anchorRow + 1,
                    anchorCol + 1,
                    anchorRow + this.cellRange.getStartRow() - 1,
                    anchorCol + this.cellRange.getColumnCount(), border);
        }

        // Styles 19 and 17 stop before the range cells are styled.
        if (borderStyle == 19 || borderStyle == 17) {
            return;
        }

        border.reset();

        if (borderStyle != 15 && borderStyle != -1) {
            border.setBold(true);
            if (borderStyle == 12) {
                border.topBorderSet = true;
                border.topBorderType = 0;
                border.topBorderWidth = 0.25f;
            }
        } else {
            border.leftBorderSet = true;
            border.topBorderSet = true;
            border.leftBorderType = 0;
            border.topBorderType = 0;
            border.leftBorderWidth = 0.25f;
            border.topBorderWidth = 0.25f;
            if (borderStyle == 15) {
                border.topBorderColor = Color.GRAY;
            }
        }

        this.drawRangeCells(sheet, anchorRow, anchorCol,
                border);
    }

    /**
     * Styles the column header and its grid of cells row by row, and returns the per-column spans.
     */
    private int[] paintGridBorders(Sheet sheet, int borderStyle,
                                   int anchorRow, int anchorCol, boolean mergeCells,
                                   Vector filterList) {
        StateQuery[][] gridData = this.cellGrid.getCells();
        CellStyle border = new CellStyle(sheet);
        ExtendedAttribute cellAttr = sheet.getExtendedAttribute();
        // No merging for a single item, or for two items when the grid is grouped
        if (this.model.getItems().size() == 1) {
            mergeCells = false;
        } else if (this.model.getItems().size() == 2
                && this.cellGrid.isGrouped()) {
            mergeCells = false;
        }
        int[] spans;

        // Without a grid, the spans array is all zeros and one shorter than the header's column
        // count, so the header must have at least one column.
        if (gridData == null) {
            spans = new int[this.colHeader.getColumnCount() - 1];
            if (borderStyle >= -1 && borderStyle <= 20) {
                if (borderStyle != -1 && borderStyle != 13) {
                    if (borderStyle == 10
                            || borderStyle == 14
                            || borderStyle == 16
                            || borderStyle == 19) {
                        border.setBackground(cellAttr,
                                Color.BLACK);
                    } else if (borderStyle == 11) {
                        border.setBackground(cellAttr,
                                Color.LIGHT_GRAY);
                    } else if (borderStyle == 15) {
                        border.setBackground(cellAttr,
                                ColorUtil.ACCENT_LIGHT);
                    } else if (borderStyle == 17
                            || borderStyle == 18) {
                        border.setBackground(cellAttr,
                                Color.WHITE);
                    }
                } else {
                    border.topBorderSet = true;
                    border.topBorderType = 0;
                    border.topBorderWidth = 0.25f;
                    border.topBorderColor = Color.WHITE;
                }

                border.leftBorderSet = true;
                border.bottomBorderSet = true;
                border.leftBorderType = 0;
                border.bottomBorderType = 0;
                border.leftBorderWidth = 0.25f;
                border.bottomBorderWidth = 0.25f;

                this.drawBorderSegment(sheet,
                        anchorRow + this.colHeader.getStartRow(),
                        anchorCol
                                + this.colHeader.getStartColumn(),
                        anchorRow + this.colHeader.getEndRow(),
                        anchorCol
                                + this.colHeader.getEndColumn(),
                        border);
            }
        } else {
            border.setBold(borderStyle != -1);
            border.topBorderSet = true;
            border.topBorderType = 0;
            border.topBorderWidth = 0.25f;

            int curCol = anchorCol + this.colHeader.getStartColumn();
            int curRow = anchorRow + this.colHeader.getStartRow();
            int markCol = curCol;

            // These styles give the first header cell its own left edge and start the top row one
            // column further right.
            if (borderStyle == 10 || borderStyle == -1) {
                border.leftBorderSet = true;
                border.leftBorderType = 0;
                border.leftBorderWidth = 0.25f;
                this.drawRangeCells(sheet, curRow, markCol++,
                        border);
                border.topBorderColor = Color.WHITE;
            } else if (borderStyle == 15) {
                border.setBackground(cellAttr,
                        ColorUtil.ACCENT_LIGHT);
                border.topBorderSet = false;
                border.topBorderType = -1;
                border.topBorderWidth = 0.0f;
            } else {
                border.topBorderColor = Color.WHITE;
            }

            int colCount = gridData[0].length;
            int boundCol = colCount + curCol;

            // Out-of-range styles skip the header top row, because a null style draws nothing, but
            // the grid cells are still filled.
            if (borderStyle < -1 || borderStyle > 20) {
                border = null;
            }

            this.drawBorderSegment(sheet, curRow, markCol,
                    curRow, boundCol - 1, border);

            // Grid rows start just below the header's first row.
            int startRow = curRow + 1;
            int rowCount = gridData.length;

            spans = new int[gridData[0].length];

            // The id table is read in groups of five: base 0 for the first grid row, 5 for middle
            // rows and 10 for the last row. Within a group, +1 is an empty cell, +2 the top of a
            // to-the-end cell and +3 the cells below it. Indexes 4 and 9 are also read on the last
            // row, so the table needs at least 11 entries.
            int[] styleIds = this.buildBorderIds(cellAttr,
                    borderStyle, mergeCells, rowCount);
            int regionStart = 0;
            int regionEnd = 0;

            for (int row = 0; row < rowCount; row++) {
                StateQuery[] rowData = gridData[row];
                int idx = 5;

                // For these styles the last-row test comes first, so a grid with a single row
                // takes the last-row ids (base 10). For every other style a single row takes the
                // first-row ids (base 0).
                if (borderStyle == -1 || borderStyle == 16
                        || borderStyle == 14 || borderStyle == 13
                        || borderStyle == 12) {
                    if (row == rowCount - 1) {
                        idx = 10;
                    } else if (row == 0) {
                        idx = 0;
                    }
                } else if (row == 0) {
                    idx = 0;
                } else if (row == rowCount - 1) {
                    idx = 10;
                }

                for (int col = 0; col < colCount; col++) {
                    int drawCol = col + curCol;

                    if (rowData[col] != null) {
                        if (rowData[col].extendsToEnd()) {
                            if (idx == 10) {
                                this.fillCells(sheet, startRow,
                                        drawCol, startRow, drawCol,
                                        styleIds[idx]);
                            } else {
                                // Remembers the 1-based grid row where a to-the-end cell began, so
                                // later rows know the column is already covered. A later such cell
                                // in the same column overwrites it.
                                spans[col] = row + 1;
                                // Fills from this row down to the last grid row. With rowCount 4
                                // and row 1 that is startRow to startRow + 2, recorded as one
                                // merged range.
                                if (mergeCells && rowCount - row - 1 > 0) {
                                    this.fillCells(sheet, startRow,
                                            drawCol, startRow
                                                    + rowCount - row - 1,
                                            drawCol,
                                            styleIds[idx + 2]);
                                    filterList.addElement(
                                            new CellRange(startRow,
                                                    drawCol,
                                                    startRow
                                                            + rowCount - row - 1,
                                                    drawCol));
                                } else {
                                    this.fillCells(sheet, startRow,
                                            drawCol, startRow, drawCol,
                                            styleIds[idx + 2]);

                                    // A value of -2 in the "below" slot leaves the rows under the
                                    // cell unstyled.
                                    if (styleIds[idx + 3] != -2) {
                                        this.fillCells(sheet,
                                                startRow + 1, drawCol,
                                                startRow + rowCount
                                                        - row - 1,
                                                drawCol,
                                                styleIds[idx + 3]);
                                    }
                                }
                            }
                        } else if (idx == 10) {
                            this.fillCells(sheet, startRow, drawCol,
                                    startRow, drawCol, styleIds[idx]);
                        } else if (mergeCells) {
                            int cspan = rowData[col].getSpan();
                            if (cspan > 1) {
                                this.fillCells(sheet, startRow, drawCol,
                                        startRow, drawCol + cspan - 2,
                                        styleIds[idx]);
                                filterList.addElement(
                                        new CellRange(startRow, drawCol,
                                                startRow, drawCol + cspan - 2));
                                // Together with the loop increment, the next column visited is col
                                // + cspan - 1, which matches the cspan - 1 columns just filled. A
                                // span of 3 at column 2 fills columns 2 and 3 and resumes at 4. A
                                // span of 1 or less fills nothing here.
                                col = col - 2 + cspan;
                            }
                        } else {
                            this.fillCells(sheet, startRow, drawCol,
                                    startRow, drawCol, styleIds[idx]);
                        }
                    } else if (spans[col] == 0 && idx != 10) {
                        // Only rows above the last one read idx + 1, so base 10 never reads index
                        // 11. On middle rows, a null cell inside an open span keeps whatever the
                        // span fill gave it.
                        this.fillCells(sheet, startRow, drawCol,
                                startRow, drawCol, styleIds[idx + 1]);
                    } else if (idx == 10) {
                        // On the last row, a column still under a span gets closing id 4 when the
                        // span began on the first row and 9 when it began later. When merging, the
                        // merged range already covers the cell and nothing is drawn.
                        if (spans[col] > 0) {
                            if (spans[col] == 1 && !mergeCells) {
                                this.fillCells(sheet, startRow, drawCol,
                                        startRow, drawCol, styleIds[4]);
                            } else if (spans[col] > 1 && !mergeCells) {
                                this.fillCells(sheet, startRow, drawCol,
                                        startRow, drawCol, styleIds[9]);
                            }
                        } else {
                            this.fillCells(sheet, startRow, drawCol,
                                    startRow, drawCol, styleIds[10]);
                        }
                    }
                }

                startRow++;
            }
        }

        // For each grid column, holds the 1-based row of the last to-the-end cell that began above
        // the last row, or 0 if there is none.
        return spans;
    }

}
