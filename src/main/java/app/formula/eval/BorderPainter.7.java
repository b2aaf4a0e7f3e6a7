package app.formula.eval;

import app.editor.CellObject;
import app.editor.EditorContext;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.editor.StyleTable;
import app.editor.Workbook2;
import app.sheet.model.ControlBlock;
import app.sheet.model.DataField;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterSet;
import app.sheet.util.ColorUtil;
import app.solid.image.CellStyle;
import app.solid.image.IntList;

import app.paste.CellRange;
import emo.doors.Disposable;

import java.awt.Color;
import java.util.Vector;

/**
 * Paints fill, border and alignment styles onto the sheet cells covered by a table, working from
 * the state grid supplied by cellRenderer and the field list in model.
 */
public class BorderPainter implements Disposable, EditorContext {
    private ControlBlock model;
    private FilterSet cellRect;
    private ProtectSettingsDialog cellRenderer;
    private CellRange cellRange;
    private CellRange colHeader;
    private CellRange bounds;
    private CellRange bodyArea;
    private int packedOffset;
    private static int nextId = 1;
    int extent;
    private static final char SPACE_CHAR = 0x20;
    private static IntList sharedStyle;
    /**
     * Draws one horizontal line of cells per entry in lineTypes. Entry i lands on row topRow + i,
     * and its value picks one of the three styles built for mode.
     */
    private void drawBorderLines(Sheet sheet, int mode, int baseCol, int baseRow, int[] lineTypes) {
        // Returning here, before createBorderStyles, keeps a null or empty request from adding any
        // styles to the workbook's style table.
        if (lineTypes == null || lineTypes.length == 0) {
            return;
        }
        Workbook2 wb = sheet.getWorkbook();
        int[] styles = createBorderStyles(wb, mode);
        int rightCol = baseCol + bodyArea.getEndRow();
        int topRow = baseRow + bodyArea.getStartColumn();
        int leftCol = baseCol + bodyArea.getStartRow();
        // Lines are drawn from last to first. With topRow 5 and three entries, the rows painted
        // are 7, 6, then 5.
        for (int i = lineTypes.length; --i >= 0;) {
            int row = i + topRow;
            // line types above 2 fall back to the first style
            fillCells(sheet, leftCol, row, rightCol, row, styles[lineTypes[i] > 2 ? 0 : lineTypes[i]]);
        }
    }
    /**
     * Sets one style id on every cell in the rectangle. An id of -1 marks a slot that
     * createBorderStyles left unfilled, and it draws nothing.
     */
    private void fillCells(Sheet sheet, int startCol, int startRow, int endCol, int endRow, int styleId) {
        if (styleId == -1) {
            return;
        }
        // clamp to the sheet's row and column limits
        if (startCol<=1048575 && startRow<=16383 && startCol>=0 && startRow >= 0) {
            if (endCol>1048575) {
                endCol = 1048575;
            }
            if (endRow>16383) {
                endRow = 16383;
            }
            for (int colIndex = endCol; colIndex >=startCol; colIndex--) {
                for (int rowIndex = endRow; rowIndex >=startRow; rowIndex--) {
                    sheet.setCellStyle(colIndex, rowIndex, styleId, 0);
                }
            }
        }
    }

    /**
     * Returns three style ids: [0] for the first line, [1] and [2] for the others. Modes outside
     * 10..19 leave all three at -1, so fillCells skips them. Every call adds fresh entries to the
     * style table.
     */
    private int[] createBorderStyles(Workbook2 wb, int mode) {
        int[] styles = {-1, -1, -1};
        CellStyle style = new CellStyle(wb.getDefaultStyle());
        StyleTable table = wb.getStyleTable();
        switch(mode) {
            case 10:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                // The clone keeps the white fill already set. The alignment is cleared below so
                // the bordered style does not carry the alignment of styles[0].
                style = (CellStyle)style.clone();
                style.leftBorderSet = true;
                style.rightBorderSet = true;
                style.leftBorderStyle = 0;
                style.rightBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                style.rightBorderWidth = 0.25F;
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 11:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 3;
                styles[0] = table.addStyle(style);
                style = (CellStyle)style.clone();
                style.leftBorderSet = true;
                style.rightBorderSet = true;
                style.leftBorderStyle = 0;
                style.rightBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                style.rightBorderWidth = 0.25F;
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 12:
                // This mode starts again from the default style. All three ids are then bold, and
                // only styles[0] gets alignment 2.
                style = new CellStyle(wb.getDefaultStyle());
                style.setBold(true);
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = styles[2] = table.addStyle(style);
                style = (CellStyle)style.clone();
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                break;
            case 13:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 3;
                styles[0] = table.addStyle(style);
                style = (CellStyle) style.clone();
                style.leftBorderSet = true;
                style.leftBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 14:
                style.setFillColor(wb, Color.WHITE);
                style.setBold(true);
                style.alignmentSet = true;
                style.alignment = 3;
                styles[0] = table.addStyle(style);
                style = (CellStyle) style.clone();
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                style.rightBorderWidth = 1.5F;
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = table.addStyle(style);
                // styles[2] is built from the default style rather than cloned, so it has no
                // alignment and no right border.
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.setBold(true);
                style.leftBorderSet = true;
                style.leftBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                styles[2] = table.addStyle(style);
                break;
            case 15:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.rightBorderWidth = 0.25F;
                style.leftBorderWidth = 0.25F;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 16:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.rightBorderWidth = 1.5F;
                style.leftBorderWidth = 1.5F;
                styles[1] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                styles[2] = table.addStyle(style);
                break;
            case 17:
            case 19:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.rightBorderWidth = 0.25F;
                style.leftBorderWidth = 0.25F;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 18:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.rightBorderWidth = 1.5F;
                style.leftBorderWidth = 1.5F;
                styles[1] = table.addStyle(style);
                // styles[2] matches styles[1] except for a 1.0 left border.
                style = (CellStyle)style.clone();
                style.leftBorderWidth = 1.0F;
                styles[2] = table.addStyle(style);
                break;
            default:
                break;
        }

        return styles;
    }

    /**
     * Styles the header cell, the column under it and every span of the state grid. Returns
     * whether row grouping stayed on. Ranges drawn as one block are appended to outList. Needs at
     * least rowTotal + 1 entries in both the state grid and model's field list.
     */
    private boolean drawTableGrid(Sheet sheet, int mode, int originCol, int originRow, int footerRows, boolean groupRows, Vector outList) {
        StateQuery[][] states = cellRenderer.getStateGrid();
        // Without a state grid, only the empty-table border is drawn, and grouping is reported
        // off.
        if (states == null) {
            drawEmptyBorder(sheet, originCol, originRow);
            return false;
        }
        Workbook2 wb = sheet.getWorkbook();
        int startCol = originCol + cellRange.getStartRow();
        CellStyle lvl0 = new CellStyle(sheet);
        // Mode 15 overrides this below and turns styling off.
        lvl0.setStyled(mode != -1);
        if (mode == 14) {
            lvl0.topBorderSet = true;
            lvl0.bottomBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.bottomBorderStyle = 0;
            lvl0.bottomBorderWidth = 1.5F;
            lvl0.topBorderWidth = 0.25F;
            lvl0.topBorderColor = Color.WHITE;
        } else if (mode == 15) {
            lvl0.topBorderSet = true;
            lvl0.leftBorderSet = true;
            lvl0.bottomBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.leftBorderStyle = 0;
            lvl0.bottomBorderStyle = 0;
            lvl0.topBorderWidth = 0.25F;
            lvl0.leftBorderWidth = 0.25F;
            lvl0.bottomBorderWidth = 0.25F;
            lvl0.topBorderColor = Color.WHITE;
            lvl0.leftBorderColor = Color.GRAY;
            lvl0.setStyled(false);
        } else if (mode == 16) {
            lvl0.topBorderSet = true;
            lvl0.rightBorderSet = true;
            lvl0.leftBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.rightBorderStyle = 0;
            lvl0.leftBorderStyle = 0;
            lvl0.topBorderWidth = 0.25F;
            lvl0.rightBorderWidth = 0.25F;
            lvl0.leftBorderWidth = 1.5F;
            lvl0.fontColorSet = true;
            lvl0.fontColor = Color.WHITE;
            lvl0.setFillColor(wb, Color.BLACK);
        } else if (mode == 17) {
            lvl0.topBorderSet = true;
            lvl0.bottomBorderSet = true;
            lvl0.rightBorderSet = true;
            lvl0.leftBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.bottomBorderStyle = 0;
            lvl0.rightBorderStyle = 0;
            lvl0.leftBorderStyle = 0;
            lvl0.topBorderWidth = 0.25F;
            lvl0.bottomBorderWidth = 0.25F;
            lvl0.rightBorderWidth = 0.25F;
            lvl0.leftBorderWidth = 0.25F;
            Color c = ColorUtil.ACCENT;
            lvl0.topBorderColor = c;
            lvl0.bottomBorderColor = c;
            lvl0.rightBorderColor = c;
            lvl0.leftBorderColor = c;
            lvl0.fontColorSet = true;
            lvl0.fontColor = ColorUtil.ACCENT;
        } else if (mode >= -1 && mode < 21) {
            lvl0.topBorderSet = true;
            lvl0.bottomBorderSet = true;
            lvl0.rightBorderSet = true;
            lvl0.leftBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.bottomBorderStyle = 0;
            lvl0.rightBorderStyle = 0;
            lvl0.leftBorderStyle = 0;
            lvl0.topBorderWidth = 0.25F;
            lvl0.bottomBorderWidth = 0.25F;
            lvl0.rightBorderWidth = 0.25F;
            lvl0.leftBorderWidth = 0.25F;
        } else {
            lvl0.reset();
        }

        lvl0.alignmentSet = true;
        lvl0.alignment = 1;
        // The header cell is drawn before the changes below. The left-border removal (modes 15 and
        // 16) and the white fill (modes 14 and 15) apply only to the cells under it.
        drawRangeCells(sheet, startCol, originRow, lvl0);
        if (mode == 15 || mode == 16) {
            lvl0.leftBorderSet = false;
            lvl0.leftBorderStyle = -1;
            lvl0.leftBorderWidth = 0.0F;
        }

        if (mode == 14 || mode == 15) {
            lvl0.setFillColor(wb, Color.WHITE);
        }
        drawBorderSegment(sheet, startCol, originRow + 1, startCol, originRow + cellRange.getEndColumn(), lvl0);
        // Data columns start one to the right of the header column.
        startCol++;
        int columnTotal = cellRange.getRowCount() - footerRows - 1;
        // This is the index of the last grid row. A column count of 5 gives rows 0..4 and rowTotal
        // 4.
        int rowTotal = cellRange.getColumnCount() - 1;
        int rowLevel = 0;
        Object previous = null;
        boolean collapsed = false;
        Vector cellObjects = model.getFields();
        int countCellObjects = cellObjects.size();
        // One hidden FilterColumn anywhere in the field list marks the table collapsed and turns
        // grouping off. The first one found is enough.
        while(--countCellObjects >= 0) {
            CellObject cellObject = (CellObject)cellObjects.elementAt(countCellObjects);
            if (cellObject instanceof FilterColumn && !((FilterColumn)cellObject).isVisible()) {
                collapsed = true;
                groupRows = false;
                break;

            }
        }

        // A single field, or two fields when the renderer reports multiple data fields, never uses
        // grouping.
        if (cellObjects.size() == 1) {
            groupRows = false;
        }else if (cellObjects.size() == 2 && cellRenderer.isMultiData()) {
            groupRows = false;
        }
        int secondRow = originRow + this.colHeader.getEndColumn();
        // Built on first use only. That happens when a filtered column is missing its cell.
        int[] borderIds = (int[])null;
        // -1 means the include style has not been added to the style table yet. It is built at
        // most once per call.
        int includeStyle = -1;
        StateQuery[] rowObjects = (StateQuery[])null;
        Object count_filter = null;
        CellStyle[] cellStyles = createStyles(wb, sheet, mode, collapsed, groupRows, rowTotal);
        Object lastFilter = null;
        for(int row = 0; row <= rowTotal; ++row) {
            int sheetRow = originRow + row;
            StateQuery[] states1 = states[row];
            // The last row is tested first, so a one-row grid (rowTotal 0) gets level 3. With
            // rowTotal 4 the levels are 0, 1, 2, 1, 3. cellStyles is indexed by level plus 0, 3,
            // 6, 9 or 12, and at 15, so it needs 16 entries.
            if (row == rowTotal) {
                rowLevel = 3;
            } else if (row == 0) {
                rowLevel = 0;
            } else if (row % 2 == 1) {
                rowLevel = 1;
            } else if (row % 2 == 0) {
                rowLevel = 2;
            }

            int numStates = states1.length;
            CellObject cellObject = (CellObject) cellObjects.elementAt(row);
            boolean isCollapsedColumn = false;
            boolean firstColumn = false;
            boolean isFiltered = false;
            int filterCount = 0;
            if (cellObject instanceof FilterColumn) {
                if (!((FilterColumn)cellObject).isVisible()) {
                    isCollapsedColumn = true;
                }

                isFiltered = ((FilterColumn)cellObject).isFiltered();
                filterCount = ((FilterColumn)cellObject).getSelection().length;
                if (cellRenderer.isMultiData()) {
                    // Fields ahead of the data position repeat once per data field. For example, 3
                    // selected items with 2 data fields count as 6.
                    if (cellRenderer.getDataIndex() > row) {
                        filterCount *= model.getDataFields().getCount();
                    }
                }
            } else if (cellObject instanceof DataField) {
                firstColumn = true;
            }

            boolean rowMerged = false;
            boolean isFirstStripe = false;
            int currentDataCol = startCol;
            // the column index advances by the width of each drawn span
            for(int col = 0; col < numStates;) {
                StateQuery stateQuery = states1[col];
                if (stateQuery == null) {
                    ++col;
                    continue;
                }

                int offset = stateQuery.getRight();
                // This is how far the current span reaches before its filter items. The loop below
                // advances col by it for DataField rows.
                int filterOffset = offset - filterCount;
                int currentCell = startCol + col;
                ExtendedAttribute attribute;
                // A filtered column whose cell in this row is absent, and whose header cell at
                // secondRow is empty, gets its edges drawn with the border ids.
                if (isFiltered && sheet.getCell(currentCell + filterOffset, sheetRow) == null) {
                    attribute = sheet.getCell(currentCell + filterOffset, secondRow);
                    if (attribute == null || attribute.getCellValue() == null) {
                        if (borderIds == null) {
                            borderIds = this.buildStateIndices(wb, sheet, mode, groupRows);
                        }

                        if (mode != -1 && !isFiltered) {
                            this.drawColumnEdges(sheet, currentCell + filterOffset, originRow, secondRow, rowTotal, mode, groupRows, outList, borderIds);
                        } else {
                            // The vertical span runs from this row to the last grid row, so it is
                            // rowTotal - row cells long.
                            this.drawColumnEdges(sheet, currentCell + filterOffset, sheetRow, secondRow, rowTotal - row, mode, groupRows, outList, borderIds);
                        }
                    }
                }

                if (firstColumn) {
                    if (rowLevel == 3) {
                        drawBorderSegment(sheet, currentCell, sheetRow, currentCell + filterOffset - 1, sheetRow, cellStyles[15]);
                    } else if (sheet.getCell(currentCell, originRow + rowTotal) == null) {
                        drawBorderSegment(sheet, currentCell, sheetRow, currentCell, originRow + rowTotal - 1, cellStyles[rowLevel]);
                        drawBorderSegment(sheet, currentCell, originRow + rowTotal, currentCell, originRow + rowTotal, cellStyles[rowLevel + 12]);
                    } else {
                        drawBorderSegment(sheet, currentCell, sheetRow, currentCell + filterOffset - 1, sheetRow, cellStyles[rowLevel]);
                    }

                    // A state in the header row for this column restarts the walk back over empty
                    // cells.
                    if (states[0][col] != null) {
                        isFirstStripe = false;
                    }

                    if (isFirstStripe) {
                        col += filterOffset;
                        continue;
                    }

                    // walk back over the empty cells above this one
                    int targetRow;
                    // Stops at the first cell above that holds a value, or at originRow. With
                    // sheetRow = originRow + 4, empty cells at +3 and +2, and a value at +1,
                    // targetRow ends at originRow + 1.
                    for(targetRow = sheetRow - 1; targetRow >= originRow; --targetRow) {
                        if (targetRow == originRow) {
                            break;
                        }

                        attribute = sheet.getCell(currentCell, targetRow);
                        if (attribute != null && attribute.getCellValue() != null) {
                            break;
                        }
                    }

                    // Only when at least one empty row lies between targetRow and this row.
                    // Otherwise later spans in this row skip the walk.
                    if (targetRow < sheetRow - 1) {
                        // Maps the distance from originRow onto the stripe levels: 0 stays 0, odd
                        // gives 1, other even gives 2. A distance of 3 gives 1 and 4 gives 2.
                        int stripeStyleIndex = targetRow - originRow;
                        if (stripeStyleIndex % 2 == 1) {
                            stripeStyleIndex = 1;
                        } else if (stripeStyleIndex != 0 && stripeStyleIndex % 2 == 0) {
                            stripeStyleIndex = 2;
                        }

                        ExtendedAttribute nextAttr = sheet.getCell(currentCell + 1, sheetRow);
                        // If the next cell to the right holds a value, the gap keeps its stripe
                        // style. The rows below the body, down to secondRow, get a copy with the
                        // side borders turned off.
                        if (nextAttr != null && nextAttr.getCellValue() != null) {
                            drawBorderSegment(sheet, currentCell, targetRow, currentCell, sheetRow - 1, cellStyles[stripeStyleIndex]);
                            CellStyle unborderedStyle = (CellStyle)cellStyles[stripeStyleIndex].clone();
                            unborderedStyle.rightBorderSet = false;
                            unborderedStyle.leftBorderSet = false;
                            unborderedStyle.rightBorderStyle = 0;
                            unborderedStyle.leftBorderStyle = 0;
                            unborderedStyle.rightBorderWidth = -1.0F;
                            unborderedStyle.leftBorderWidth = -1.0F;
                            drawBorderSegment(sheet, currentCell, originRow + rowTotal + 1, currentCell, secondRow, unborderedStyle);
                        } else {
                            // Otherwise the top of the gap uses the stripe + 6 style, and the rest
                            // of the gap and the rows below the body use stripe + 9.
                            drawBorderSegment(sheet, currentCell, targetRow, currentCell, targetRow, cellStyles[stripeStyleIndex + 6]);
                            drawBorderSegment(sheet, currentCell, targetRow + 1, currentCell, sheetRow - 1, cellStyles[stripeStyleIndex + 9]);
                            drawBorderSegment(sheet, currentCell, originRow + rowTotal + 1, currentCell, secondRow, cellStyles[stripeStyleIndex + 9]);
                        }
                    } else {
                        isFirstStripe = true;
                    }

                    col += filterOffset;
                    continue;
                }

                int adjacentCount;
                // Only before any span in this row has been styled. Passing row == rowTotal as the
                // filled flag makes the last row count cells that hold values; other rows count
                // absent cells.
                if (isCollapsedColumn && !rowMerged) {
                    drawBorderSegment(sheet, currentCell, sheetRow, currentCell, originRow + rowTotal, cellStyles[rowLevel]);
                    adjacentCount = countAdjacentCells(sheet, currentCell + 1, sheetRow, filterOffset, row == rowTotal, true);
                    if (adjacentCount > 0) {
                        drawBorderSegment(sheet, currentCell + 1, sheetRow, currentCell + 1 + adjacentCount, sheetRow, cellStyles[rowLevel + 3]);
                        col += adjacentCount;
                        continue;
                    }
                    ++col;
                } else {
                    // Only non-selectable states are cast here. Line 534 casts every state that
                    // reaches it, so those must all be PivotCell.
                    if (!stateQuery.isSelectable() && ((PivotCell)stateQuery).subtotal) {
                        adjacentCount = countAdjacentCells(sheet, currentCell, sheetRow, filterOffset, row == rowTotal, true);
                        // When grouping, the subtotal and its neighbours form one range, and that
                        // range is also reported in outList.
                        if (groupRows && row != rowTotal && adjacentCount > 0) {
                            drawBorderSegment(sheet, currentCell, sheetRow, currentCell + adjacentCount, sheetRow, cellStyles[rowLevel]);
                            col += adjacentCount;
                            outList.addElement(new CellRange(currentCell, sheetRow, currentCell + adjacentCount, sheetRow));
                        } else if (row != rowTotal) {
                            this.drawRangeCells(sheet, currentCell, sheetRow, cellStyles[rowLevel]);
                            // The first cell is already drawn, so the neighbour span starts one
                            // cell to the right.
                            ++currentCell;
                            if (adjacentCount > 0) {
                                col += adjacentCount;
                                // When the neighbours fill the whole span, the last one is
                                // dropped. With filterOffset 3 and 3 neighbours, only the cells at
                                // +1 and +2 get the level + 3 style.
                                if (adjacentCount == filterOffset && adjacentCount != 1) {
                                    --adjacentCount;
                                }

                                this.drawBorderSegment(sheet, currentCell, sheetRow, currentCell + adjacentCount - 1, sheetRow, cellStyles[rowLevel + 3]);
                            } else {
                                ++col;
                            }
                        } else if (adjacentCount > 0) {
                            this.drawBorderSegment(sheet, currentCell, sheetRow, currentCell + adjacentCount - 1, sheetRow, cellStyles[15]);
                            col += adjacentCount;
                        } else {
                            this.drawRangeCells(sheet, currentCell, sheetRow, cellStyles[15]);
                            ++col;
                        }

                        rowMerged = true;
                        continue;
                    }

                    // When grouping, this cell's column from here to the last grid row is drawn as
                    // one range and reported in outList. The header band from colHeader's start
                    // down to secondRow is drawn too.
                    if (groupRows && rowTotal > 0) {
                        this.drawBorderSegment(sheet, currentCell, sheetRow, currentCell, originRow + rowTotal, cellStyles[rowLevel + 6]);
                        outList.addElement(new CellRange(currentCell, sheetRow, currentCell, originRow + rowTotal));
                        this.drawBorderSegment(sheet, currentCell, this.colHeader.getStartColumn() + originRow, currentCell, secondRow, cellStyles[rowLevel + 9]);
                    } else {
                        this.drawRangeCells(sheet, currentCell, sheetRow, cellStyles[rowLevel + 6]);
                        if (((PivotCell)stateQuery).subtotal) {
                            this.drawBorderSegment(sheet, currentCell, sheetRow + 1, currentCell, secondRow, cellStyles[rowLevel + 9]);
                            this.drawRangeCells(sheet, currentCell, originRow + rowTotal, cellStyles[rowLevel + 12]);
                        } else {
                            // White fill in every mode. A top border is added for mode 14, and top
                            // and bottom borders for modes 13 and 15.
                            if (includeStyle == -1) {
                                CellStyle includeStyleTemp = new CellStyle(sheet);
                                includeStyleTemp.setFillColor(wb, Color.WHITE);
                                if (mode != 15 && mode != 13) {
                                    if (mode == 14) {
                                        includeStyleTemp.topBorderSet = true;
                                        includeStyleTemp.topBorderStyle = 0;
                                        includeStyleTemp.bottomBorderWidth = (float) 1.0;
                                    }
                                } else {
                                    includeStyleTemp.topBorderSet = true;
                                    includeStyleTemp.bottomBorderSet = true;
                                    includeStyleTemp.topBorderStyle = 0;
                                    includeStyleTemp.bottomBorderStyle = 0;
                                    includeStyleTemp.bottomBorderWidth = (float) 1.0;
                                    includeStyleTemp.bottomBorderWidth = (float) 1.0;
                                }

                                includeStyle = wb.getStyleTable().addStyle(includeStyleTemp);
                            }

                            this.fillCells(sheet, currentCell, sheetRow + 1, currentCell, originRow + rowTotal, includeStyle);
                            this.drawBorderSegment(sheet, currentCell, originRow + rowTotal + 1, currentCell, secondRow, cellStyles[rowLevel + 9]);
                        }
                    }

                    ++col;
                    rowMerged = true;
                }
            }
        }

        return groupRows;
    }

    /**
     * styles needs at least four ids: [0] top, [1] middle, [2] end of span, [3] bottom.
     */
    private void drawColumnEdges(Sheet sheet, int col, int top, int bottom, int span, int mode, boolean merged, Vector list, int[] styles) {
        // A merged run is one block from top to top + span, and it is reported in list.
        if (merged && span > 0) {
            fillCells(sheet, col, top, col, top + span, styles[0]);
            list.addElement(new CellRange(col, top, col, top + span));
        } else {
            // When span is 0, the cell at top gets styles[0] and then styles[2], so styles[2] is
            // what stays.
            fillCells(sheet, col, top, col, top, styles[0]);
            fillCells(sheet, col, top + 1, col, top + span - 1, styles[1]);
            fillCells(sheet, col, top + span, col, top + span, styles[2]);
        }

        // The cells between the span and bottom get styles[1], and bottom itself gets styles[3].
        fillCells(sheet, col, top + span + 1, col, bottom - 1, styles[1]);
        fillCells(sheet, col, bottom, col, bottom, styles[3]);
    }

    /**
     * One style object is changed between the three draws. Each draw uses the borders set at that
     * moment: sides only across the row, sides plus bottom on the right cell, then no fill and no
     * left border on the cell before the start.
     */
    private void drawEmptyBorder(Sheet sheet, int col, int row) {
        CellStyle style = new CellStyle(sheet);
        style.setFillColor(sheet.getWorkbook(), Color.WHITE);
        style.rightBorderSet = true;
        style.leftBorderSet = true;
        style.rightBorderStyle = 0;
        style.leftBorderStyle = 0;
        style.rightBorderWidth = 0.25F;
        style.leftBorderWidth = 0.25F;
        int right = col + cellRange.getEndRow();
        drawBorderSegment(sheet, cellRange.getStartRow() + col, row, right - 1, row, style);
        style.bottomBorderSet = true;
        style.bottomBorderStyle = 0;
        style.bottomBorderWidth = 0.25F;
        drawBorderSegment(sheet, right, row, right, row, style);
        style.setFillColor(sheet.getWorkbook(), null);
        style.leftBorderSet = false;
        style.leftBorderStyle = -1;
        style.leftBorderWidth = 0.0F;
        this.drawRangeCells(sheet, cellRange.getStartRow() + col - 1, row, style);
    }

    // counts following cells, at most max, that hold a value (filled) or are absent (not filled)
    private int countAdjacentCells(Sheet sheet, int col, int row, int max, boolean filled, boolean horizontal) {
        // Scanning begins one cell past the given position. The result never exceeds max, and it
        // is 0 when max is 0 or less.
        int count = 0;

        int step;
        if (horizontal) {
            if (filled) {
                for(step = 0; step < max; ++step) {
                    col++;
                    ExtendedAttribute cell = sheet.getCell(col, row);
                    if (cell == null || cell.getCellValue() == null) {
                        break;
                    }

                    ++count;
                }
            } else {
                for(step = 0; step < max; ++step) {
                    col++;
                    ExtendedAttribute cell = sheet.getCell(col, row);
                    if (cell != null) {
                        break;
                    }

                    ++count;
                }
            }
        } else if (filled) {
            for(step = 0; step < max; ++step) {
                row++;
                ExtendedAttribute cell = sheet.getCell(col, row);
                if (cell == null || cell.getCellValue() == null) {
                    break;
                }

                ++count;
            }
        } else {
            for(step = 0; step < max; ++step) {
                row++;
                ExtendedAttribute cell = sheet.getCell(col, row);
                if (cell != null) {
                    break;
                }

                ++count;
            }
        }

        return count;
    }
}
