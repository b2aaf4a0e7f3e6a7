package app.formula.eval;

import app.editor.CellObject;
import app.base.editor.RangeEntity;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.calc.Recalc;
import app.office.sheet.RangeGuard;
import app.autofill.DefinedNameManager;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterSet;
import app.sheet.model.Series;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import app.solid.image.IntList;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.undo.CompoundEdit;
import emo.ss.dialog.pivot.PivotDialog;
import emo.sheet.Cell2;
import app.ui.ChartView;
import emo.ss1.tool.ImpTool;
import app.system.MessageDialog;
import java.util.Vector;

public class BorderPainter implements Disposable, RangeEntity {
    private int[] indexSpan = new int[2];
    private int[][] pageFieldCells;
    private ControlBlock pivotTable;
    private FilterSet filterSet;
    private CellRenderer rowAxis;
    private CellRenderer columnAxis;
    private CellRange rowArea;
    private CellRange columnArea;
    private CellRange pageArea;
    private CellRange origin;
    private CellRange dataArea;
    private PivotRefresher refresher;
    private Sheet sheet;
    private int[][] itemMatrix;
    private int valueIndex;
    private int groupIndex = -1;
    private int rowOffset;
    private int stamp;
    private PivotHost refreshThread;
    private static int nextId = 1;
    boolean pending = false;
    private static final char SPACE = ' ';
    private static IntList rowIndexes;
    private static IntList columnIndexes;
    private static IntList dataIndexes;

    /**
     * Returns true when the target area may not be written: locked cells, no edit permission,
     * or overlapping objects the user refused to cover.
     */
    private boolean isAreaBlocked(Sheet target, CellRange start, CellRange area, int[][] cells) {
        if (target == null || start == null || area == null) {
            return false;
        }
        // Lock checks apply only while this status bit is clear.
        final boolean unlocked = (target.getStatus() & 0x1000) == 0;
        if (target.isProtected() && unlocked) {
            MessageDialog.show("w10441");
            return true;
        }
        int startRow = start.getStartRow();
        int startColumn = start.getStartColumn();
        // The area is relative to start. For example, start row 5 with area end row 10 checks up
        // to sheet row 15.
        int endRow = area.getEndRow() + startRow;
        int endColumn = area.getEndColumn() + startColumn;
        if (unlocked && target.hasLockedCells(startRow, startColumn, endRow, endColumn, false)) {
            MessageDialog.show("w10441");
            return true;
        }
        String bookName = target.getBook().getName();
        if (!RangeGuard.checkResize(this.sheet.getControl().getMainFrame(), bookName, target.getId(), startRow, startColumn, endRow, endColumn)) {
            return true;
        }
        boolean overlaps = ImpTool.hasOverlappingObject(target, startRow, startColumn, endRow, endColumn);
        // Any answer other than 0 is treated as a refusal to cover the objects.
        if (overlaps && MessageDialog.show("q50438") != 0) {
            return true;
        }
        if (cells == null) {
            return false;
        }
        // Each page-field cell entry holds relative row [1] and column [2], and covers that column
        // and the next one.
        for (int i = cells.length; i-- > 0; ) {
            int row = cells[i][1] + startRow;
            int column = cells[i][2] + startColumn;
            if (unlocked && target.hasLockedCells(row, column, row, column + 1, false)) {
                MessageDialog.show("w10441");
                return true;
            }
            if (!RangeGuard.checkResize(this.sheet.getControl().getMainFrame(), bookName, target.getId(), row, column, row, column + 1)) {
                return true;
            }
            // The overlap question is asked at most once. After one overlap is accepted, later
            // cells are not checked for objects.
            if (!overlaps) {
                overlaps = ImpTool.hasOverlappingObject(target, row, column, row, column + 1);
                if (overlaps && MessageDialog.show("q50438") != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean overlapsOtherTable(Sheet target, CellRange start, CellRange area, int[][] cells) {
        if (target == null || start == null || area == null) {
            return false;
        }
        int startRow = start.getStartRow();
        int startColumn = start.getStartColumn();
        int endRow = area.getEndRow() + startRow;
        int endColumn = area.getEndColumn() + startColumn;
        RangeEntity[] entities = ((Cell2) target).getRangeEntities();
        if (entities == null) {
            return false;
        }
        for (int i = entities.length; i-- > 0; ) {
            RangeEntity entity = entities[i];
            // The table itself is skipped, so re-laying out over its own cells is not reported as
            // a conflict.
            if (entity != null && entity != this) {
                if (DataSource.overlaps(entity, startRow, startColumn, endRow, endColumn)) {
                    return true;
                }
                if (cells != null) {
                    for (int j = cells.length; j-- > 0; ) {
                        if (DataSource.overlaps(entity, startRow + cells[j][1], startColumn + cells[j][2], startRow + cells[j][1], startColumn + cells[j][2] + 1)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean prepareLayout(ControlBlock controlBlock, Sheet sheet, CellRange tableRef, boolean skipChecks) {
        if (filterSet == null || sheet == null) {
            return false;
        }
        // The table's current area on its current sheet must also be writable, not only the new
        // target.
        if (!skipChecks && isAreaBlocked(this.sheet, origin, dataArea, pageFieldCells)) {
            return false;
        }
        Vector pageFields = controlBlock.getPageFields();
        Vector rowFields = controlBlock.getRowFields();
        Vector columnFields = controlBlock.getColumnFields();
        Vector values = controlBlock.getDataFields();
        FilterSet filters = controlBlock.getFilterSet();
        // Hidden items are removed before the renderers are built, so the computed sizes count
        // visible items only.
        int[][] items = filters.getItemMatrix();
        // 去除隐藏项
        items = excludeHidden(controlBlock, pageFields, items);
        items = excludeHiddenIf(controlBlock, rowFields, items, false);
        items = excludeHiddenIf(controlBlock, columnFields, items, false);
        CellRenderer cellRenderer = new CellRenderer(sheet.getControl().getMainFrame(), true, rowFields, values, items, filters, controlBlock);
        CellRenderer cellRenderer2 = new CellRenderer(sheet.getControl().getMainFrame(), false, columnFields, values, items, filters, controlBlock);
        CellRange sizeRange = new CellRange();
        CellRange rect = new CellRange();
        CellRange rect2 = new CellRange();
        CellRange pageRect = new CellRange();
        if (tableRef == null) {
            tableRef = origin == null ? new CellRange(0, 0, 0, 0) : new CellRange(origin);
        }
        // Without row fields or values, the row area is a fixed placeholder in column 0 that ends
        // at relative row 13.
        if (rowFields.size() <= 0 && values.size() <= 0) {
            sizeRange.setStartColumn(0);
            sizeRange.setEndColumn(0);
            sizeRange.setStartRow(columnFields.size() > 0 ? columnFields.size() + 1 : 1);
            sizeRange.setEndRow(13);
        } else {
            int columnCount = columnFields.size();
            // With row fields, the row labels share the last column-header row; without them they
            // start one row lower.
            int firstRow = rowFields.size() > 0 ? columnCount : columnCount + 1;
            if (!controlBlock.compact && columnFields.size() == 0 && values.size() <= 1) {
                firstRow = Math.max(1, firstRow);
            } else if (controlBlock.compact && columnCount == 1 && columnFields.get(0) instanceof Series) {
                firstRow = (rowFields.size() == 0) ? 1 : 0;
            }
            sizeRange.setStartRow(firstRow);
            int depth = 0;
            if (rowFields.size() > 0) {
                depth = cellRenderer.getDepth();
                // Grand-total rows are added only for several row fields, or a single
                // FilterColumn.
                if (rowFields.size() != 1 || rowFields.get(0) instanceof FilterColumn) {
                    if (controlBlock.showsGrandTotalRow()) {
                        depth += cellRenderer.hasDataFields() ? values.size() : 1;
                    }
                }
            } else {
                depth = cellRenderer.hasDataFields() ? values.size() : 0;
            }
            sizeRange.setEndRow(firstRow + depth);
            sizeRange.setStartColumn(0);
            sizeRange.setEndColumn(rowFields.size() > 0 ? rowFields.size() - 1 : 0);
        }
        if (columnFields.size() <= 0 && values.size() <= 0) {
            rect.setStartRow(0);
            rect.setEndRow(0);
            int firstColumn = rowFields.size() > 0 ? rowFields.size() : 1;
            rect.setStartColumn(firstColumn);
            rect.setEndColumn(firstColumn + 5);
        } else {
            rect.setStartRow(0);
            int lastRow = columnFields.size();
            if (!controlBlock.compact && columnFields.size() == 0 && values.size() <= 1) {
                lastRow = Math.max((rowFields.size() > 0 ? 1 : 0), lastRow);
            } else if (controlBlock.compact && lastRow == 1 && columnFields.get(0) instanceof Series) {
                lastRow = 0;
            }
            rect.setEndRow(lastRow);
            int firstColumn = rowFields.size() > 0 ? rowFields.size() : 1;
            rect.setStartColumn(firstColumn);
            int depth = 0;
            if (columnFields.size() > 0) {
                depth = cellRenderer2.getDepth();
                if ((controlBlock.showsGrandTotalColumn() || columnFields.size() > 1) && controlBlock.showsGrandTotalColumn()) {
                    if (cellRenderer2.hasDataFields()) {
                        if (columnFields.size() > 1 || depth == 0) {
                            depth += values.size();
                        }
                    } else {
                        depth += 1;
                    }
                } else if (columnFields.size() == 1 && cellRenderer2.hasDataFields() && controlBlock.compact) {
                    depth += values.size();
                }
                if (depth < columnFields.size()) {
                    depth = columnFields.size();
                }
            } else {
                depth = cellRenderer2.hasDataFields() ? values.size() : 0;
            }
            // Depth is a column count and the end column is inclusive. For example, first column 2
            // with depth 3 ends at column 4.
            if (depth > 0) {
                depth--;
            }
            rect.setEndColumn(firstColumn + depth);
        }
        // The body runs from below the column headers to the last row-label row, and from after
        // the row-label columns to the last column-header column.
        rect2.setStartRow(rect.getEndRow() + 1);
        rect2.setEndRow(sizeRange.getEndRow());
        rect2.setStartColumn(sizeRange.getEndColumn() + 1);
        rect2.setEndColumn(rect.getEndColumn());
        pageRect.setStartColumn(0);
        // End row -2 keeps row -1 free, so one blank row always sits between the page fields and
        // the table.
        pageRect.setEndRow(-2);
        int size = pageFields.size();
        if (size != 0) {
            int perLine = controlBlock.getPageWrap();
            if (perLine == 0) {
                perLine = size;
            }
            if (controlBlock.isPageOrderDown()) {
                if (size > perLine) {
                    int lines = size / perLine;
                    if (size % perLine != 0) {
                        lines++;
                    }
                    // Page fields take three columns each. Filled downward, size 5 with perLine 2
                    // gives 3 lines, so the end column is 7 and the start row is -3.
                    pageRect.setEndColumn(3 * lines - 2);
                    pageRect.setStartRow(-(perLine + 1));
                } else {
                    pageRect.setStartRow(-(size + 1));
                    pageRect.setEndColumn(1);
                }
            } else if (size > perLine) {
                int lines = size / perLine;
                if (size % perLine != 0) {
                    lines++;
                }
                pageRect.setEndColumn(3 * perLine - 2);
                pageRect.setStartRow(-(lines + 1));
            } else {
                pageRect.setStartRow(-1);
                pageRect.setEndColumn(3 * size - 2);
            }
            // Page rows are negative offsets above the table, so the table is pushed down until
            // the page area starts at row 0 or below. For example, page start -4 at table row 1
            // moves the table to row 4.
            if (pageRect.getStartRow() + tableRef.getStartRow() < 0) {
                tableRef.setStartRow(-pageRect.getStartRow());
            }
        } else {
            pageRect.setStartRow(-2);
            // A new table without page fields is placed at row 2.
            if (origin == null) {
                tableRef.setStartRow(2);
            }
        }
        // The page area is widened to at least the table body's width.
        if (pageRect.getEndColumn() < rect2.getEndColumn()) {
            pageRect.setEndColumn(rect2.getEndColumn());
        }
        boolean fits = true;
        int startRow = tableRef.getStartRow();
        int startColumn = tableRef.getStartColumn();
        // 1048575 and 16383 are the last row and column indices. Every area is clipped, and the
        // user may still accept a clipped layout.
        if (!clipToSheet(sizeRange, startRow, startColumn, 1048575, 16383)) {
            fits = false;
        }
        if (!clipToSheet(rect, startRow, startColumn, 1048575, 16383)) {
            fits = false;
        }
        if (!clipToSheet(rect2, startRow, startColumn, 1048575, 16383)) {
            fits = false;
        }
        if (!clipToSheet(pageRect, startRow, startColumn, 1048575, 16383)) {
            fits = false;
        }
        // skipChecks suppresses this prompt as well.
        if (!skipChecks && !fits && MessageDialog.show("w50944") != 0) {
            return false;
        }
        int[][] cells = buildIndexMatrix(pageFields, controlBlock, tableRef);
        if (!skipChecks && isAreaBlocked(sheet, tableRef, rect2, cells)) {
            return false;
        }
        if (!skipChecks && hasListBox(sheet, tableRef, rect2, pageRect)) {
            MessageDialog.show("w11434");
            return false;
        }
        if (!skipChecks && overlapsOtherTable(sheet, tableRef, rect2, cells)) {
            MessageDialog.show("w10942");
            return false;
        }
        if (!skipChecks && overlapsOccupied(sheet, tableRef, rect2, cells)) {
            boolean ok = MessageDialog.show("w20009") == 0;
            if (!ok) {
                return false;
            }
        }
        // Fields are assigned only after every check has passed, so any false return leaves the
        // current layout untouched.
        this.sheet = sheet;
        itemMatrix = items;
        origin = tableRef;
        rowArea = sizeRange;
        columnArea = rect;
        dataArea = rect2;
        pageArea = pageRect;
        rowAxis = cellRenderer;
        columnAxis = cellRenderer2;
        pivotTable = controlBlock;
        filterSet = controlBlock.getFilterSet();
        pageFieldCells = cells;
        return true;
    }

    /**
     * Clips the range so that, shifted by the given offsets, it stays inside the sheet.
     * Returns false when clipping was needed.
     */
    public boolean clipToSheet(CellRange rectangle, int rowOffset, int columnOffset, int maxRow, int maxColumn) {
        // A null range counts as fitting.
        if (rectangle == null) {
            return true;
        }
        boolean result = true;
        if (rectangle.getEndRow() + rowOffset > maxRow) {
            result = false;
            rectangle.setEndRow(maxRow - rowOffset);
        }
        // Only the end is clipped. The start is pulled back to the end so the range never inverts.
        // For example, end row 10 at offset 1048570 becomes 5, and start is capped at 5.
        if (rectangle.getStartRow() > rectangle.getEndRow()) {
            rectangle.setStartRow(rectangle.getEndRow());
        }
        if (rectangle.getEndColumn() + columnOffset > maxColumn) {
            result = false;
            rectangle.setEndColumn(maxColumn - columnOffset);
        }
        if (rectangle.getStartColumn() > rectangle.getEndColumn()) {
            rectangle.setStartColumn(rectangle.getEndColumn());
        }
        return result;
    }

    public boolean layoutAt(ControlBlock controlBlock, Sheet sheet, CellRange tableRef) {
        return layout(controlBlock, sheet, tableRef, false);
    }

    private boolean layout(ControlBlock controlBlock, Sheet sourceSheet, CellRange tableRef, boolean noUndo) {
        if (sourceSheet == null) {
            sourceSheet = this.sheet;
        }
        int startRow = (origin == null) ? 0 : origin.getStartRow();
        int startColumn = (origin == null) ? 0 : origin.getStartColumn();
        Workbook2 book = sourceSheet.getBook();
        boolean oldAutoCalc = book.isAutoCalc();
        // Automatic calculation stays off during layout. The finally block restores it, including
        // on the early return.
        book.setAutoCalc(false);
        try {
            // These are saved before prepareLayout overwrites them, because the old area must
            // still be moved and undone afterwards.
            CellRange oldDataArea = dataArea;
            CellRange oldPageArea = pageArea;
            int[][] oldCells = pageFieldCells;
            ControlBlock oldTable = pivotTable;
            Sheet sheet = this.sheet;
            CompoundEdit cedit = null;
            if (!noUndo) {
                cedit = new CompoundEdit();
                // The undo entry captures the old table and origin before prepareLayout replaces
                // them.
                cedit.addEdit(new ColorCombo(this, oldTable, sheet, startRow, startColumn));
            }
            // A null control block means re-laying out the current table, and all placement checks
            // and prompts are skipped.
            boolean ok = prepareLayout((controlBlock == null) ? oldTable : controlBlock, sourceSheet, tableRef, controlBlock == null);
            if (!ok) {
                return false;
            }
            if (controlBlock != null && !controlBlock.hasPrintTitles() && oldTable.hasPrintTitles()) {
                DefinedNameManager.setPrintTitles(sourceSheet.getBook(), sourceSheet, new String[]{"", ""});
            }
            // The first page-field cell, relative to the origin, is where the recalculated range
            // starts.
            int cellRow = (pageFieldCells == null) ? 0 : pageFieldCells[0][1];
            int cellColumn = (pageFieldCells == null) ? 0 : pageFieldCells[0][2];
            int newRow = origin.getStartRow();
            int newColumn = origin.getStartColumn();
            if (tableRef == null) {
                tableRef = origin;
            }
            if (!noUndo) {
                cedit.addEdit(buildMoveAction(sourceSheet, tableRef.getStartRow(), tableRef.getStartColumn(), dataArea, pageArea, pageFieldCells));
                cedit.addEdit(new ChartView(sourceSheet));
                // Edits are recorded as the new placement, then the chart state, then the old
                // placement.
                cedit.addEdit(buildMoveAction(sheet, startRow, startColumn, oldDataArea, oldPageArea, oldCells));
            } else {
                buildMoveAction(sourceSheet, tableRef.getStartRow(), tableRef.getStartColumn(), dataArea, pageArea, pageFieldCells);
                buildMoveAction(sheet, startRow, startColumn, oldDataArea, oldPageArea, oldCells);
            }
            // Moving to another book gives the table a filter set copied for that book, and the
            // stamp is reset.
            if (sourceSheet.getBook() != sheet.getBook()) {
                filterSet = filterSet.copyFor(sheet.getBook());
                controlBlock.setFilterSet(filterSet);
                stamp = 0;
            } else if (sourceSheet != sheet) {
                addItem(sheet);
                stamp = 0;
            }
            ((Cell2) sourceSheet).addRangeEntity(this);
            PivotDialog tablePane = PivotDragOverlay.findDialog((SheetView) book.getControl().getMainFrame().getActiveView());
            if (tablePane != null) {
                tablePane.refreshFields();
                tablePane.refreshLayout();
            }
            paintLayout(sourceSheet, itemMatrix);
            paintBorder(sourceSheet);
            Recalc.fillRange(book, sourceSheet, cellRow + newRow, cellColumn + newColumn, dataArea.getEndRow() + newRow, dataArea.getEndColumn() + newColumn);
            autoFitColumns(sourceSheet, cedit);
            // The active cell is moved to the table origin only when it lies outside the table on
            // the active sheet.
            if (sourceSheet == book.getActiveSheet() && !DataSource.contains(this, sourceSheet.getActiveRow(), sourceSheet.getActiveColumn())) {
                Vector ran = new Vector();
                ran.add(new CellRange(newRow, newColumn, newRow, newColumn));
                sourceSheet.setActiveCell(newRow, newColumn);
                sourceSheet.setSelection(ran, false);
            }
            // The old control block is released only when it was replaced on the same sheet.
            if (sheet == sourceSheet && oldTable != controlBlock) {
                oldTable.release(sheet);
            }
            boolean updatedAutoRefresh = pivotTable.isAutoRefresh();
            boolean oldAutoRefresh = oldTable.isAutoRefresh();
            // The refresh thread is started or retimed only when auto-refresh is newly on or its
            // interval changed. It is stopped when auto-refresh is turned off.
            if (updatedAutoRefresh) {
                int interval = pivotTable.getRefreshInterval();
                int oldInterval = oldTable.getRefreshInterval();
                boolean changed = !oldAutoRefresh || oldInterval != interval;
                if (changed) {
                    if (refreshThread == null) {
                        refreshThread = new PivotHost(this);
                        refreshThread.start();
                    } else {
                        refreshThread.setInterval(interval);
                        if (!refreshThread.isAlive()) {
                            refreshThread.start();
                        }
                    }
                }
            } else if (oldAutoRefresh && refreshThread != null) {
                refreshThread.stop();
            }
            // While the book is loading, listeners are not updated and no undo edit is posted.
            if (!book.isLoading()) {
                updateListeners(sourceSheet);
                if (!noUndo) {
                    StringBuffer callBack = new StringBuffer();
                    callBack.append((char) tableRef.getStartRow());
                    callBack.append((char) tableRef.getStartColumn());
                    callBack.append((char) (this.stamp >>> 16));
                    callBack.append((char) this.stamp);
                    Vector pivotList = new Vector();
                    pivotList.add(Integer.valueOf(sourceSheet.getId()));
                    cedit.end();
                    EmbedHelper.postEdit(cedit, book, "数据透视表");
                }
            }
            sourceSheet.getControl().getMainFrame().actionManager.update(43, -9);
            SheetView currentSV = (SheetView) sourceSheet.getControl().getMainFrame().getActiveView();
            if (currentSV != null) {
                refresher.attach(currentSV);
            }
        }
        finally {
            book.setAutoCalc(oldAutoCalc);
        }
        return true;
    }

    public boolean layoutOn(ControlBlock controlBlock, Sheet sourceSheet) {
        return layoutAt(controlBlock, sourceSheet, null);
    }

    /**
     * 渲染数据透视表到表中
     * @param sheet         当前表
     * @param indexMatrix   索引矩阵
     */
    private void paintLayout(Sheet sheet, int[][] indexMatrix) {
        // Any answer other than 0 to the size prompt aborts painting. Otherwise painting runs and
        // writes are capped at the sheet limits below.
        if (dataArea.getEndRow() + origin.getStartRow() > 1048575 || dataArea.getEndColumn() + origin.getStartColumn() > 16383) {
            boolean exceed = MessageDialog.show("w50944") != 0;
            if (exceed) {
                return;
            }
        }
        paintFieldHeaders(sheet, pivotTable.getPageFields(), origin);
        rowAxis.paint(sheet, rowArea.getStartRow() + origin.getStartRow(), rowArea.getStartColumn() + origin.getStartColumn(), false, pivotTable);
        columnAxis.paint(sheet, columnArea.getStartRow() + origin.getStartRow(), columnArea.getStartColumn() + origin.getStartColumn(), pivotTable.compact, pivotTable);
        Vector rowFields = pivotTable.getRowFields();
        int rowFieldCount = rowFields.size();
        boolean remove = false;
        // Only the first collapsed FilterColumn, searched from the last field, triggers the
        // unhide.
        for (int i = rowFieldCount; --i >= 0; ) {
            CellObject cellObject = (CellObject) rowFields.get(i);
            if (cellObject instanceof FilterColumn && ((FilterColumn) cellObject).isCollapsed()) {
                remove = true;
                int first = origin.getStartRow() + dataArea.getStartRow();
                int last = origin.getStartRow() + dataArea.getEndRow();
                Vector hiddenRows = sheet.getHiddenRows();
                if (hiddenRows != null) {
                    // rows inside the data area are no longer hidden
                    for (int j = hiddenRows.size(); j-- > 0; ) {
                        int row = (Integer) hiddenRows.get(j);
                        if (row >= first && row <= last) {
                            hiddenRows.remove(j);
                        }
                    }
                    sheet.setHiddenRows(hiddenRows);
                }
                break;
            }
        }
        rowAxis.paintOutline(sheet, rowArea.getStartRow() + origin.getStartRow(), dataArea.getEndRow() + origin.getStartRow());
        int columnFieldCount = pivotTable.getColumnFields().size();
        Series series = pivotTable.getDataSeries();
        int valueCount = series.getCount();
        boolean columnTotal = (pivotTable.showsGrandTotalColumn() && (columnFieldCount > 0 || valueCount > 0))
                || (columnFieldCount == 0 && valueCount > 0);
        boolean rowTotal = (pivotTable.showsGrandTotalRow() && (rowFieldCount > 0 || valueCount > 0))
                || (rowFieldCount == 0 && valueCount > 0);
        // A single Series row field gets no row total.
        if (rowFieldCount == 1 && rowFields.get(0) instanceof Series) {
            rowTotal = false;
        }
        int totalColumn = 0;
        if (pivotTable.compact && columnAxis.hasDataFields() && columnFieldCount == 1) {
            columnTotal = true;
            int row = columnArea.getStartRow() + origin.getStartRow();
            if (row <= 1048575) {
                // In compact form, value names fill the last valueCount columns of the column
                // area. For example, end column 6, origin column 2 and 3 values start at column 6.
                totalColumn = columnArea.getEndColumn() + origin.getStartColumn() - valueCount + 1;
                Series names = pivotTable.getDataSeries();
                CellStyle attr = new CellStyle(sheet);
                attr.alignSet = true;
                attr.alignment = 3;
                int attrMask = 1024;
                // Writing stops at the last sheet column.
                for (int k = 0; k < valueCount && totalColumn + k <= 16383; k++) {
                    sheet.setValue(row, totalColumn + k, names.getName(k));
                    sheet.setStyle(row, totalColumn + k, attr, attrMask);
                }
            }
        } else if (columnTotal) {
            if (columnAxis.hasDataFields() && columnFieldCount == 1) {
                columnTotal = false;
            } else {
                totalColumn = columnArea.getStartColumn() + origin.getStartColumn() + columnAxis.getDepth();
                if (columnAxis.hasDataFields()) {
                    Series names = pivotTable.getDataSeries();
                    int row = columnArea.firstRow() + origin.firstRow() + 1;
                    int column = columnArea.lastColumn() + origin.firstColumn() - valueCount + 1;
                    for (int k = 0; k < valueCount; k++) {
                        setCellValue(sheet, row, column + k, names.getName(k));
                    }
                } else {
                    int row = columnArea.firstRow() + 1;
                    if (row > columnArea.lastRow()) {
                        row = columnArea.lastRow();
                    }
                    setCellValue(sheet, row + origin.firstRow(), totalColumn, (columnFieldCount > 0) ? "总计" : "汇总");
                }
            }
        }
        int totalRow = 0;
        if (rowTotal) {
            totalRow = rowArea.firstRow() + origin.firstRow() + rowAxis.getDepth();
            if (rowAxis.hasDataFields()) {
                Series names = pivotTable.getDataSeries();
                int column = rowArea.firstColumn() + origin.firstColumn();
                for (int k = 0; k < valueCount; k++) {
                    setCellValue(sheet, totalRow + k + 1, column, names.getName(k).concat("汇总"));
                }
            } else {
                totalRow += rowFieldCount > 0 ? 1 : 0;
                setCellValue(sheet, totalRow, rowArea.firstColumn() + origin.firstColumn(), (rowFieldCount > 0) ? "总计" : "汇总");
            }
        }
        // An empty index matrix returns here, so print titles, the refresher and the hidden-row
        // refresh below are not run.
        if (indexMatrix == null || indexMatrix.length == 0 || indexMatrix[0].length == 0) {
            if (valueCount == 1 && rowArea.getStartRow() != 0) {
                sheet.setValue(origin.firstRow(), origin.firstColumn(), series.getName(0));
            }
            sheet.addChangeFlags(16777216L);
            return;
        }
        // The column axis paints the corner only when the row axis did not.
        if (columnTotal && rowTotal && valueCount > 0
                && !rowAxis.paintCorner(sheet, dataArea.lastRow() + origin.firstRow(), totalColumn)) {
            columnAxis.paintCorner(sheet, totalRow, dataArea.lastColumn() + origin.firstColumn());
        }
        if (valueCount > 0) {
            if (valueCount == 1 && rowArea.getStartRow() != 0) {
                setCellValue(sheet, origin.firstRow(), origin.firstColumn(), series.getName(0));
            }
            // rowOffset, valueIndex and groupIndex are traversal state shared with the walkers
            // below, so they must be reset before each pass.
            if (rowAxis.getRoot() != null || columnAxis.getRoot() != null) {
                this.rowOffset = 0;
                this.valueIndex = 0;
                this.groupIndex = -1;
                if (filterSet.isBuffered()) {
                    Vector collected = new Vector();
                    collectRows(rowAxis, columnAxis, 0, 0, rowAxis.getDepth(), 0, indexMatrix[0].length - 1, columnTotal, collected);
                    if (rowTotal) {
                        if (!rowAxis.hasDataFields()) {
                            // Without data fields on the row axis, there is a single total row.
                            valueCount = 1;
                        }
                        Object[] values = new Object[dataArea.getColumnCount()];
                        for (int i = 0; i < valueCount; i++) {
                            int row = this.rowOffset + dataArea.getStartRow() + origin.getStartRow();
                            // Rows stop at the sheet end or past the body's last row.
                            if (row > 1048575 || this.rowOffset > dataArea.getEndRow()) {
                                break;
                            } else {
                                if (collected.size() != 0) {
                                    sumInto(collected, values, rowAxis.getLeafCount(), i);
                                    for (int index = 0; index < dataArea.getColumnCount(); index++) {
                                        int column = dataArea.getStartColumn() + origin.getStartColumn() + index;
                                        if (column > 16383) {
                                            break;
                                        } else {
                                            writeCell(row, column, values[index]);
                                            // The array is reused for every total row, so each
                                            // slot is cleared once written.
                                            values[index] = null;
                                        }
                                    }
                                } else {
                                    this.indexSpan[0] = 0;
                                    this.indexSpan[1] = indexMatrix[0].length - 1;
                                    this.valueIndex = i;
                                    emitBlock(-1, columnAxis, columnTotal, 0, indexMatrix[0].length - 1, 0, collected);
                                }
                            }
                            this.rowOffset++;
                        }
                    }
                } else {
                    layoutLevel(rowAxis, columnAxis, 0, 0, rowAxis.getDepth(), 0, indexMatrix[0].length - 1, columnTotal);
                    if (rowTotal) {
                        if (rowAxis.hasDataFields()) {
                            int count = series.getCount();
                            for (int i = 0; i < count; i++) {
                                this.indexSpan[0] = 0;
                                this.indexSpan[1] = indexMatrix[0].length - 1;
                                this.valueIndex = i;
                                layoutChild(-1, columnAxis, columnTotal, 0, indexMatrix[0].length - 1, 0);
                                this.rowOffset++;
                            }
                        } else {
                            this.indexSpan[0] = 0;
                            this.indexSpan[1] = indexMatrix[0].length - 1;
                            layoutChild(-1, columnAxis, columnTotal, 0, indexMatrix[0].length - 1, 0);
                        }
                    }
                }
            }
        }
        if (pivotTable.hasPrintTitles()) {
            int originRow = origin.getStartRow();
            int originColumn = origin.getStartColumn();
            // Print titles repeat the row-label columns on every row, and the rows from the page
            // area (or column headers) down to just above the body.
            String titleColumns = SheetUtil.formatRange(rowArea.firstColumn() + originColumn, 0, rowArea.getColumnCount(), 1048575);
            int firstRow = (pivotTable.getPageFields().size() > 0) ? pageArea.firstRow() : columnArea.firstRow();
            String titleRows = SheetUtil.formatRange(0, firstRow + originRow, 16383, dataArea.firstRow() - firstRow);
            DefinedNameManager.setPrintTitles(sheet.getBook(), sheet, new String[]{titleRows, titleColumns});
        }
        // The refresher is created on the first full paint and kept afterwards.
        if (refresher == null) {
            refresher = new PivotRefresher(this);
        }
        // The hidden rows are set again so the unhide done above takes effect.
        if (remove) {
            sheet.setHiddenRows(sheet.getHiddenRows());
            sheet.setRowsChanged(true);
        }
        sortSelection(sheet);
        sheet.addChangeFlags(16777216L);
    }

}
