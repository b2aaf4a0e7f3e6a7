/*
 * Inserts subtotal rows into a sheet range grouped by one column. prepareRange trims and checks
 * the selection and builds the column labels. insertSubtotals then uses the chosen options to find
 * where the grouping value changes and inserts rows there. It fills each inserted row with a label
 * and =SUBTOTAL formulas over its group, then adds outline groups, page-break rows and,
 * optionally, a copy of the result grid. Instance fields carry the range, the per-group labels and
 * start rows, and flags between these steps, so a locateLabels method must run before insertRows,
 * which shifts the recorded rows; static fields keep the last options for the next dialog.
 */
package app.subtotal;

import app.autofill.RenderCacheHolder;
import app.calc.Recalc;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.find.RangeReferenceHelper;
import app.formula.CellFormulaEngine;
import app.formula.FormulaTokens;
import app.formula.shared.SharedFormula;
import app.formula2.FormulaEvaluator;
import app.paste.ClipPasteHelper;
import app.sheet.cellvalue.ChartContent;
import app.sheet.util.CellPool;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import b.g.format.CellFormatter;
import b.g.format.Formatter;
import b.g.format.StringUtil;
import app.solid.image.CellStyle;
import app.solid.image.SolidPictureContent;
import app.style2.format.FormatUtil;
import emo.doors.ChangeLog;
import app.paste.CellRange;
import emo.doors.DocumentUnits;
import emo.doors.DoorsObject;
import emo.doors.event.DoorEvent;
import emo.doors.value.ErrorValue;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.SheetServices;
import app.system.AppSystem;
import app.system.MessageDialog;
import sheet.outline.OutlineGroup;
import sheet.outline.OutlineManager;

import java.awt.Frame;
import java.util.Vector;

/**
 * One instance serves one subtotal run; most fields are written by prepareRange or insertSubtotals
 * and read by the private helpers that follow them.
 */
public class SubtotalAction {

    /**
     * Options used by insertSubtotals; configureOptions builds a fresh one from the static
     * defaults and the header labels, and getOptions creates an empty one on demand.
     */
    private SubtotalOptions options;
    /**
     * Workbook view used for the current page, sheet lookup and context; set by showDialog and
     * again by insertSubtotals.
     */
    private IWorkbook sheetView;
    private Sheet sheetData;
    /**
     * Range being subtotaled, header row included; insertRows grows its last row by the inserted
     * count and expandRange moves it right by one column when it inserts a label column.
     */
    public CellRange range;
    /**
     * Helper from RenderCacheHolder.forWorkbook that receives row selections and page-break rows;
     * created lazily when insertSubtotals or refresh runs without prepareRange.
     */
    private RenderCacheHolder outlineHelper;
    /**
     * Last column index relative to the range's first column, that is the column count minus one;
     * it caps the remembered grouping offset.
     */
    private int dataSpan;
    /**
     * Label text per insertion row, parallel to the array a locateLabels method returns; the
     * grand-total entry, when present, is last.
     */
    private String[] labels;
    /**
     * Group start row per insertion row, used as the far end of each SUBTOTAL range; insertRows
     * shifts these to their positions after insertion.
     */
    private int[] labelRows;
    /**
     * Selection as it was before trimming, compared with the final range to decide whether the
     * page selection must be replaced.
     */
    protected CellRange originalRange;
    /**
     * Style used by cellText for cells without one, created on first need.
     */
    private CellStyle defaultStyle;
    /**
     * True after expandRange inserted a column before the range; later steps move columns back by
     * one for the selection and the result copy.
     */
    private boolean columnInserted;
    /**
     * Target of the copied result grid; set by confirmTarget or, when still null, resolved in
     * writeResultGrid.
     */
    private CellRange resultRange;
    private Sheet resultSheet;
    /**
     * Set by areRowsEmpty whenever it returns true; makes insertSubtotals only mark dirty flags
     * instead of building outline groups.
     */
    private boolean insertionSkipped;
    /**
     * Cleared in prepareRange when the last selected row has a value or a missing or hidden cell;
     * while true the range keeps that row as its last.
     */
    private boolean canPlaceBelow = true;

    /**
     * These static fields hold the last options used and are shared by every instance, so the next
     * configureOptions starts from them.
     */
    private static boolean groupByRows = true;
    private static int groupColumn;
    private static int functionType;
    private static int[] subtotalColumns;
    private static boolean pageBreaksEnabled;
    private static boolean summaryAboveData = true;
    /**
     * Set once a locateLabels method appended a grand-total row; insertRows clears it when the
     * sheet lacks room for all rows.
     */
    private boolean hasGrandTotal;
    /**
     * Set by locateLabelsAbove when the far end of its scan was a marked row that nextBoundary
     * stepped past; it changes where the grand-total formula is evaluated.
     */
    private boolean hasLeadingGap;
    /**
     * Set when the last row read by the top-down scan of locateLabelsAbove had no label text.
     */
    private boolean trailingBlank;
    /**
     * Layout-helper state read in prepareRange and passed to Formatter.format whenever cellText
     * renders a value.
     */
    private boolean isFiltered;

    /**
     * Opens the dialog only when prepareRange accepted the selection; the dialog gets this
     * instance to work on.
     */
    public void showDialog(Frame parent, IWorkbook view) {
        sheetView = view;
        if (prepareRange(view)) {
            new SubtotalDialog(parent, view, this);
        }
    }

    /**
     * Returns false after a message when several ranges are selected, when the trimmed range has a
     * single row, or when the user cancels a header prompt; on success range, options and related
     * fields are set.
     */
    boolean prepareRange(IWorkbook view) {
        sheetData = view.getActiveSheet();
        Vector selected = view.getActiveSheet().getSelectedRanges();
        if (selected.size() > 1) {
            MessageDialog.showErrorCode("w10196");
            return false;
        }
        // Works on clones so the sheet's own selection object stays untouched until the final
        // range is known.
        CellRange sel = (CellRange) ((CellRange) selected.get(0)).clone();
        originalRange = (CellRange) sel.clone();
        int startRow = sel.getFirstRow();
        int endRow = sel.getLastRow();
        int startCol = sel.getFirstCol();
        int endCol = sel.getLastCol();
        // A one-cell selection counts as merged from the start, so it is replaced by its merge
        // region instead of being trimmed.
        boolean merged = ((startRow != endRow) || (startCol != endCol)) ? false : true;
        if (!merged) {
            // A larger selection counts as merged only when both corners are valid cells inside
            // the same merged range.
            boolean inBounds = false;
            if (sheetData.isValidCell(startRow, startCol) && sheetData.isValidCell(endRow, endCol)) {
                inBounds = true;
            }
            if (inBounds) {
                Vector mergeRanges = sheetData.getMergedRanges();
                int mergeCount = 0;
                if (mergeRanges != null) {
                    mergeCount = mergeRanges.size();
                }
                for (int i = 0; i < mergeCount; i++) {
                    CellRange merge = (CellRange) mergeRanges.get(i);
                    if (merge.contains(startRow, startCol) && merge.contains(endRow, endCol)) {
                        merged = true;
                        break;
                    }
                }
            }
        }
        // A merged selection becomes the merge region at its last cell; any other is shrunk to the
        // bounding box of its non-null cells.
        if (merged) {
            sel = CellArrayUtil.getMergeRegion(sheetData, endRow, endCol);
        } else {
            adjustRange(sheetData, sel);
        }
        // A one-row range leaves nothing to group, and adjustRange collapses a range without data
        // to one row, so both cases stop here.
        if (sel.getRowCount() == 1) {
            MessageDialog.showErrorCode("w10204");
            return false;
        }
        // When the top row does not differ from the next, the user is asked: if the row above does
        // differ, answer 0 takes that row in as header and answer 2 cancels; otherwise answer 2
        // cancels and any other answer goes on.
        if (!isHeaderRow(sheetData, sel)) {
            if (hasContentAbove(sheetData, sel)) {
                int opt = MessageDialog.showErrorCode("c60229");
                if (opt == 0) {
                    sel.setFirstRow(sel.getFirstRow() - 1);
                } else if (opt == 2) {
                    return false;
                }
            } else {
                if (MessageDialog.showErrorCode("w20228") == 2) {
                    return false;
                }
            }
        }
        // The first row is a header only if it holds a cell other than embedded content
        boolean hasLabels = false;
        for (int col = sel.getFirstCol(); col <= sel.getLastCol(); col = col + 1) {
            Object val = sheetData.getValueAt(sel.getFirstRow(), col);
            // A null cell resets the flag without stopping, so later columns are still examined.
            if (val == null) {
                hasLabels = false;
            } else {
                // Formula cells are judged by their result.
                if (val instanceof FormulaValue) {
                    val = ((FormulaValue) val).getValue();
                }
                if ((!(val instanceof SolidPictureContent))
                        && (!(val instanceof app.solid.image.FormulaValue))
                        && (!(val instanceof MacroComponent))
                        && (!(val instanceof ChartContent))) {
                    hasLabels = true;
                    break;
                } else hasLabels = false;
            }
        }
        // Without such a cell the first row is left out of the range.
        if (!hasLabels) {
            sel.setFirstRow(sel.getFirstRow() + 1);
        }
        // The body sees columns endCol down to startCol of the last row. An occupied, missing or
        // hidden cell clears canPlaceBelow.
        for (int col = endCol; col >= startCol; col--) {
            if ((sheetData.getValueAt(endRow, col) != null)
                    || (sheetData.getCellInfo(endRow, col) == null)
                    || (!sheetData.getCellInfo(endRow, col).visible)) {
                canPlaceBelow = false;
                break;
            }
        }
        // Restores the selection's original last row, which adjustRange may have trimmed, when no
        // cell in that row cleared canPlaceBelow.
        if (canPlaceBelow) {
            sel.setLastRow(endRow);
        }
        range = sel;
        // The page selection is replaced only when the final range differs from what the user
        // selected.
        if (!originalRange.sameAs(range)) {
            selected.clear();
            selected.add(range);
            SheetView page = (SheetView) view.getContext().getSystem().getCurrentPage();
            page.setSelection(selected);
        }
        outlineHelper = RenderCacheHolder.forWorkbook(view);
        isFiltered = view.getContext().getSystem().getLayoutHelper().isActive(view.getContext());
        dataSpan = range.getLastCol() - range.getFirstCol();
        configureOptions();
        return true;
    }

    /**
     * Builds the column labels offered for choosing columns: the text of the range's first-row
     * cell, or columnLabel when that text is empty or the cell holds embedded content.
     */
    private void configureOptions() {
        int rowIndex = range.getFirstRow();
        int colIndex = range.getFirstCol();
        int count = range.getColumnCount();
        String[] labels = new String[count];
        for (int j = 0; j < count; j++) {
            Object val = sheetData.getValueAt(rowIndex, colIndex + j);
            if (val instanceof FormulaValue) {
                val = ((FormulaValue) val).getValue();
            }
            if ((val instanceof SolidPictureContent)
                    || (val instanceof app.solid.image.FormulaValue)
                    || (val instanceof ChartContent)
                    || (val instanceof MacroComponent)) {
                labels[j] = columnLabel(colIndex + j);
            } else {
                String text = SheetUtil.getCellString(sheetData, rowIndex, colIndex + j);
                if (text.length() > 0) {
                    labels[j] = text;
                } else {
                    labels[j] = columnLabel(colIndex + j);
                }
            }
        }
        // Number duplicate labels so they can be told apart
        int[] dupCount = new int[count];
        // For each label the nearest earlier equal one, ignoring case, is found; the first of a
        // chain gets 1 and each later one its predecessor's number plus 1. For A, a, A this gives
        // 1, 2, 3 and the labels (1) A, (2) a, (3) A; unique labels stay unnumbered.
        for (int j = 0; j < count; j++) {
            dupCount[j] = 0;
            int k = j - 1;
            while (k >= 0) {
                if (labels[j].equalsIgnoreCase(labels[k])) {
                    if (dupCount[k] == 0) {
                        dupCount[k] = 1;
                        dupCount[j] = 2;
                    } else {
                        dupCount[j] = dupCount[k] + 1;
                    }
                    break;
                }
                k--;
            }
        }
        for (int j = 0; j < count; j++) {
            if (dupCount[j] != 0) {
                labels[j] = "(" + dupCount[j] + ") " + labels[j];
            }
        }
        options = new SubtotalOptions();
        options.setOffset(groupColumn);
        // A remembered offset beyond the range's last column is pulled back to the last column, so
        // the index stays valid for this range.
        if (dataSpan <= options.getOffset()) {
            options.setOffset(dataSpan);
        }
        options.setLabels(labels);
        options.setFunction(functionType);
        options.setColumns(subtotalColumns);
        options.setGroupByRows(groupByRows);
        options.setPageBreaks(pageBreaksEnabled);
        options.setSummaryAbove(summaryAboveData);
        options.setCount(count);
    }

    /**
     * Returns the options from configureOptions or insertSubtotals, or an empty SubtotalOptions
     * when neither has run.
     */
    SubtotalOptions getOptions() {
        if (options == null) {
            options = new SubtotalOptions();
        }
        return options;
    }

    /**
     * Shrinks range in place to the bounding box of its non-null cells, with the scan clamped to
     * the sheet's row and column counts and empty rows skipped in the row scans. Example: A1:F20
     * with data only in B3:D9 becomes B3:D9. The column scans use the original row bounds.
     */
    public void adjustRange(Sheet sheet, CellRange range) {
        int firstRow = range.getFirstRow();
        int firstCol = range.getFirstCol();
        int lastRow = Math.min(range.getLastRow(), sheet.getRowCount() - 1);
        int lastCol = Math.min(range.getLastCol(), sheet.getColumnCount() - 1);
        boolean hasData = false;
        for (int row = firstRow; row <= lastRow; row++) {
            if (sheet.getRowCellCount(row) <= 0) continue;
            for (int col = firstCol; col <= lastCol; col++) {
                if (sheet.getValueAt(row, col) != null) {
                    range.setFirstRow(row);
                    hasData = true;
                    break;
                }
            }
            if (hasData) break;
        }
        // No data at all: the range is cut to its first row, which prepareRange then rejects.
        if (!hasData) {
            range.setLastRow(firstRow);
            return;
        }
        for (int col = firstCol; col <= lastCol; col++) {
            boolean found = false;
            for (int row = firstRow; row <= lastRow; row++) {
                if (sheet.getValueAt(row, col) != null) {
                    range.setFirstCol(col);
                    found = true;
                    break;
                }
            }
            if (found) break;
        }
        for (int row = lastRow; row >= firstRow; row--) {
            if (sheet.getRowCellCount(row) <= 0) continue;
            boolean found = false;
            for (int col = lastCol; col >= firstCol; col--) {
                if (sheet.getValueAt(row, col) != null) {
                    range.setLastRow(row);
                    found = true;
                    break;
                }
            }
            if (found) break;
        }
        for (int col = lastCol; col >= firstCol; col--) {
            boolean found = false;
            for (int row = lastRow; row >= firstRow; row--) {
                if (sheet.getValueAt(row, col) != null) {
                    range.setLastCol(col);
                    found = true;
                    break;
                }
            }
            if (found) break;
        }
    }

    /**
     * Applies the header test to the row just above the range; row 0 has nothing above it.
     */
    private boolean hasContentAbove(Sheet sheet, CellRange range) {
        int topRow = range.getFirstRow();
        if (topRow == 0) {
            return false;
        }
        return rowsDiffer(sheet, topRow - 1, range.getFirstCol(), range.getLastCol());
    }

    /**
     * Treats the range's first row as a header when rowsDiffer finds it unlike the row below.
     */
    private boolean isHeaderRow(Sheet sheet, CellRange range) {
        return rowsDiffer(sheet, range.getFirstRow(), range.getFirstCol(), range.getLastCol());
    }

    /**
     * Returns true when row looks unlike row + 1: every inner cell of row, first and last columns
     * excepted, must be non-null, and some column must hold values in both rows, the lower one not
     * an empty string, whose classes or attribute indexes differ. A two-column range has no inner
     * cell, so only the comparison runs; pairs with a null side never count.
     */
    private boolean rowsDiffer(Sheet sheet, int row, int firstCol, int lastCol) {
        for (int col = firstCol + 1; col < lastCol; col = col + 1) {
            if (sheet.getValueAt(row, col) == null) {
                return false;
            }
        }
        int nextRow = row + 1;
        for (int col = firstCol; col <= lastCol; col = col + 1) {
            Object current = sheet.getValueAt(row, col);
            Object next = sheet.getValueAt(nextRow, col);
            if (current != null && next != null && !"".equals(next)) {
                if (!current.getClass().equals(next.getClass())) {
                    return true;
                }
                int attrIndex = sheet.getAttrIndex(row, col);
                int nextAttr = sheet.getAttrIndex(nextRow, col);
                if (attrIndex != nextAttr) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the insertion with the view, sheet and range recorded by prepareRange.
     */
    void applyOptions(SubtotalOptions options) {
        insertSubtotals(options, sheetView, sheetData, range);
    }

    /**
     * Performs the whole insertion. An early return keeps whatever earlier steps changed, still
     * restores updating and busy state and invalidates the undo manager in the finally block, and
     * skips the trailing FormatUtil call.
     */
    public void insertSubtotals(SubtotalOptions options, IWorkbook view, Sheet sheet, CellRange range) {
        AppSystem system = view.getContext().getSystem();
        boolean busyFlag = system.isBusy();
        sheetView = view;
        sheetData = sheet;
        this.range = range;
        // Busy state is switched off for the run and switched back on in the finally block.
        if (busyFlag) {
            system.setBusy(false);
        }
        if (outlineHelper == null) {
            outlineHelper = RenderCacheHolder.forWorkbook(view);
        }
        // Marked rows are read before anything changes; when grouping by rows they are removed
        // first.
        int[] arrayRows = FormulaTokens.findMarkedRows(sheet, range);
        this.options = options;
        boolean refreshFlag = view.isUpdating();
        // Updating is turned off during the edit and restored to its prior value in the finally
        // block.
        view.setUpdating(false);
        try {
            // Stores the chosen options in the static fields so the next dialog starts from them.
            subtotalColumns = options.getColumns();
            groupColumn = options.getOffset();
            functionType = options.getFunction();
            pageBreaksEnabled = options.isPageBreaks();
            summaryAboveData = options.isSummaryAbove();
            groupByRows = options.isGroupByRows();
            EmbedHelper.resolveUndoManager(view.getContext().getSystem()).invalidate(view.getViewId(), sheet.getIndex());
            groupByRows = options.isGroupByRows();
            int arrayRowCount = arrayRows.length;
            // When grouping by rows, the marked rows go to outlineHelper and are then removed
            // through confirmRows; the range's end moves up by their count, and a failed removal
            // ends the run.
            if ((groupByRows) && (arrayRowCount > 0)) {
                outlineHelper.applyRowSelection(null, arrayRows);
                if (!confirmRows(sheet, arrayRows)) {
                    return;
                }
                range.setLastRow(range.getLastRow() - arrayRowCount);
            }
            int[] columns = options.getColumns();
            int offset = options.getOffset();
            columnInserted = false;
            // Column that will hold the labels; -1 means no free column could be found or
            // inserted.
            int column = expandRange(sheet, range, columns, offset);
            if (column == -1) {
                return;
            }
            int firstCol = range.getFirstCol();
            summaryAboveData = options.isSummaryAbove();
            int[] insertRows;
            // locateLabelsBelow handles grouping by rows and any case without marked rows;
            // otherwise locateLabelsAbove scans while stepping over them. Both also fill labels,
            // labelRows and hasGrandTotal.
            if ((groupByRows) || (arrayRowCount <= 0)) {
                insertRows = locateLabelsBelow(sheet, firstCol + offset, range, summaryAboveData);
            } else {
                insertRows = locateLabelsAbove(sheet, firstCol + offset, range, arrayRows, summaryAboveData);
            }
            int rowCount = insertRows.length;
            // No group boundary where a row may be inserted, so there is nothing to do.
            if (rowCount == 0) {
                return;
            }
            // Positions of the inserted rows after insertion; labelRows has been shifted to match.
            int[] rowIndexes = insertRows(sheet, insertRows, rowCount, summaryAboveData);
            int insertedRows = rowIndexes.length;
            for (int k = 0; k < insertedRows; k++) {
                // Each inserted row is filled across every column before labels and formulas go
                // in.
                sheet.fillCells(rowIndexes[k], 0, 1, DocumentUnits.MAX_COLUMNS);
            }
            // Suffix added after each group label: a space and the function's text from
            // functionLabel.
            String suffix = " ".concat(functionLabel());
            StyleTable styleTable = view.getStyleTable();
            int wrapLevel;
            // At embed level 1, evaluateFormula also hands each result to
            // CellFormulaEngine.applyFormulaValue.
            if (EmbedHelper.getEmbedLevel() == 1) {
                wrapLevel = 1;
            } else {
                wrapLevel = 0;
            }
            for (int m = 0; m < insertedRows; m++) {
                // Label cell style: a fresh style, or a copy of the existing one whose state 0 or
                // 2 is raised by one; wrapping follows whether the label has a line break.
                CellStyle style = new CellStyle(view.getContext());
                style.fresh = true;
                style.state = 1;
                style.wrapText = labels[m].indexOf('\n') != -1;
                CellStyle existing = sheet.getCellStyle(rowIndexes[m], column);
                if (existing == null) {
                    style.wrapTextAlt = labels[m].indexOf('\n') != -1 ? 1 : 0;
                } else {
                    style.copyFrom(existing);
                    if ((style.state == 0) || (style.state == 2)) {
                        style.state++;
                    }
                }
                // Boolean-like labels are set to upper case before the suffix is added.
                if ("false".equalsIgnoreCase(labels[m])) {
                    labels[m] = "FALSE";
                } else if ("true".equalsIgnoreCase(labels[m])) {
                    labels[m] = "TRUE";
                }
                sheet.setCell(rowIndexes[m], column, CellPool.getCachedAttrCell(labels[m].concat(suffix), styleTable.getStyleIndex(style)));
            }
            // The grand-total row keeps its plain total label, without the function suffix.
            if (hasGrandTotal) {
                sheet.setCellValueAt(rowIndexes[insertedRows - 1], column, labels[insertedRows - 1], 1);
            }
            int columnSpan = range.getColumnCount();
            // mapFunctionCode turns the option index into the SUBTOTAL function number; for every
            // code except 9, 1, 4 and 5 each result cell's number format is reset to General.
            int functionCode = mapFunctionCode(options.getFunction());
            boolean applyFormat = ((functionCode == 3)
                    || (functionCode == 6)
                    || (functionCode == 2)
                    || (functionCode == 7)
                    || (functionCode == 8)
                    || (functionCode == 10)
                    || (functionCode == 11));
            // Common prefix such as =SUBTOTAL(9, with the locale's argument separator; the range
            // reference and closing parenthesis come from formatRowRef or formatColumnRef.
            String formulaName = "=SUBTOTAL(".concat(String.valueOf(functionCode)).concat(String.valueOf(StringUtil.getArgSeparator()));
            // With summaryAboveData true each inserted row follows its group, and its formula
            // covers the group's start row down to the row just above it. Example: start row 4 and
            // subtotal row 9 cover rows 4 to 8, R[-5]C:R[-1]C in R1C1 style.
            if (summaryAboveData) {
                // The grand-total entry, when present, is last and is handled separately below.
                int limit = hasGrandTotal ? insertedRows - 1 : insertedRows;
                for (int m = 0; m < limit; m++) {
                    int srcRow = labelRows[m];
                    int targetRow = rowIndexes[m];
                    for (int c = 0; c < columnSpan; c++) {
                        // Only columns chosen in options get a formula; -1 marks a column that was
                        // not chosen.
                        if (columns[c] != -1) {
                            int targetCol = firstCol + c;
                            Object value = evaluateFormula(sheet, targetRow, targetCol, formulaName.concat(formatRowRef(srcRow, targetRow, targetCol)), ((1 & wrapLevel) != 0));
                            sheet.setCellValueAt(targetRow, targetCol, value, 1);
                            if (applyFormat) {
                                clearNumberFormat(sheet, targetRow, targetCol);
                            }
                        }
                    }
                }
                // The grand total is normally evaluated one row above its own row, so its range
                // ends two rows above it. It is evaluated at its own row when the last two
                // inserted rows are more than one apart or a single inserted row sits at the
                // range's last row. With a leading gap, several rows and a labelled last row, it
                // is evaluated at the previous inserted row. The value is always written to the
                // grand-total row.
                if (hasGrandTotal) {
                    int srcRow = labelRows[insertedRows - 1];
                    int startRow = rowIndexes[insertedRows - 1] - 1;
                    int targetRow = startRow + 1;
                    if ((!hasLeadingGap) || (insertedRows <= 1) || (trailingBlank)) {
                        if (((insertedRows == 1) && (rowIndexes[0] == range.getLastRow()))
                                || ((insertedRows > 1) && (rowIndexes[insertedRows - 1] - rowIndexes[insertedRows - 2] > 1))) {
                            startRow = rowIndexes[insertedRows - 1];
                            targetRow = startRow;
                        }
                    } else {
                        startRow = rowIndexes[insertedRows - 2];
                    }
                    for (int c = 0; c < columnSpan; c++) {
                        if (columns[c] != -1) {
                            int targetCol = firstCol + c;
                            Object value = evaluateFormula(sheet, startRow, targetCol, formulaName.concat(formatRowRef(srcRow, startRow, targetCol)), ((1 & wrapLevel) != 0));
                            sheet.setCellValueAt(targetRow, targetCol, value, 1);
                            if (applyFormat) {
                                clearNumberFormat(sheet, targetRow, targetCol);
                            }
                        }
                    }
                }
            } else {
                // With summaryAboveData false each inserted row precedes its group, and formulas
                // reach from the row below it to the group's recorded row plus one; this loop
                // covers all but the last non-total group.
                int limit = hasGrandTotal ? insertedRows - 1 : insertedRows;
                for (int m = 0; m < limit - 1; m++) {
                    int srcRow = labelRows[m];
                    int targetRow = rowIndexes[m];
                    for (int c = 0; c < columnSpan; c++) {
                        if (columns[c] != -1) {
                            int targetCol = firstCol + c;
                            // Example: subtotal row 2 with start row 5 covers rows 3 to 6, written
                            // R[4]C:R[1]C in R1C1 style.
                            Object value = evaluateFormula(sheet, targetRow, targetCol, formulaName.concat(formatColumnRef(targetRow + 1, srcRow + 1, targetCol)), ((1 & wrapLevel) != 0));
                            sheet.setCellValueAt(targetRow, targetCol, value, 1);
                            if (applyFormat) {
                                clearNumberFormat(sheet, targetRow, targetCol);
                            }
                        }
                    }
                }
                // The last group's formula is evaluated at the row before the first unmarked row
                // after its subtotal row, with marked rows looked up afresh since rows have moved;
                // the value goes to the subtotal row.
                if (limit >= 1) {
                    int srcRow = labelRows[limit - 1];
                    int targetRow = rowIndexes[limit - 1];
                    insertRows = FormulaTokens.findMarkedRows(sheet, range);
                    int startRow = nextBoundary(targetRow + 1, insertRows, insertRows.length, true) - 1;
                    for (int c = 0; c < columnSpan; c++) {
                        if (columns[c] != -1) {
                            int targetCol = firstCol + c;
                            Object value = evaluateFormula(sheet, startRow, targetCol, formulaName.concat(formatColumnRef(startRow + 1, srcRow + 1, targetCol)), ((1 & wrapLevel) != 0));
                            sheet.setCellValueAt(targetRow, targetCol, value, 1);
                            if (applyFormat) {
                                clearNumberFormat(sheet, targetRow, targetCol);
                            }
                        }
                    }
                }
                // The grand total reaches from the row below it, except that it starts at the
                // range's second row when one row was inserted at that row or the last two
                // inserted rows are more than one apart.
                if (hasGrandTotal) {
                    int srcRow = labelRows[insertedRows - 1];
                    int targetRow = rowIndexes[insertedRows - 1];
                    int startRow = targetRow + 1;
                    if (((insertedRows == 1) && (rowIndexes[0] == range.getFirstRow() + 1))
                            || ((insertedRows > 1) && (rowIndexes[insertedRows - 2] - rowIndexes[insertedRows - 1] > 1))) {
                        startRow = range.getFirstRow() + 1;
                    }
                    for (int c = 0; c < columnSpan; c++) {
                        if (columns[c] != -1) {
                            int targetCol = firstCol + c;
                            Object value = evaluateFormula(sheet, startRow, targetCol, formulaName.concat(formatColumnRef(startRow + 1, srcRow + 1, targetCol)), ((1 & wrapLevel) != 0));
                            sheet.setCellValueAt(targetRow, targetCol, value, 1);
                            if (applyFormat) {
                                clearNumberFormat(sheet, targetRow, targetCol);
                            }
                        }
                    }
                }
            }
            // Bounds taken before the column shift below; of these only the first column follows
            // that shift when Recalc.fillRange uses them.
            int rangeFirstRow = range.getFirstRow();
            int rangeFirstCol = range.getFirstCol();
            int lastRow = range.getLastRow();
            int lastCol = range.getLastCol();
            // With an inserted label column the range moves one column left again for the
            // selection and the later steps.
            if (columnInserted) {
                range.setLastCol(range.getLastCol() - 1);
                range.setFirstCol(range.getFirstCol() - 1);
                rangeFirstCol = rangeFirstCol - 1;
            }
            SheetView zoomWindow = (SheetView) view.getContext().getSystem().getCurrentPage();
            zoomWindow.setSelection(range);
            // Any true result from areRowsEmpty during the scan means no outline groups are built,
            // only dirty flags set.
            if (insertionSkipped) {
                sheet.markDirtyFlags(68719476736L);
            } else {
                applyGrouping(zoomWindow, sheet, range, rowIndexes);
            }
            // Page-break rows come from applyRowLayout when that option is on.
            if (options.isPageBreaks()) applyRowLayout(rowIndexes);
            Recalc.fillRange(view, sheet, rangeFirstRow, rangeFirstCol, lastRow, lastCol);
            // When shouldRecalc is set, the header row and every inserted row are copied, over the
            // label column and each chosen column, to the target from confirmTarget or
            // writeResultGrid.
            if (options.shouldRecalc()) {
                int[] rows = new int[insertedRows + 1];
                rows[0] = range.getFirstRow();
                System.arraycopy(rowIndexes, 0, rows, 1, insertedRows);
                int colCount = columns.length;
                int[] colIndexes = new int[colCount + 1];
                int validCols = 1;
                colIndexes[0] = column;
                for (int n = 0; n < colCount; n = n + 1) {
                    if (columns[n] != -1) {
                        colIndexes[validCols++] = firstCol + n;
                    }
                }
                int[] sortedCols = new int[validCols];
                System.arraycopy(colIndexes, 0, sortedCols, 0, validCols);
                // Move the label column to its place among the subtotal columns
                for (int n = 1; n < validCols - 1; n = n + 1) {
                    // colIndexes holds the label column first and the chosen columns in ascending
                    // order; the loop moves the label column into the first gap it fits. Example:
                    // label 2 with columns 1, 4, 5 gives 2, 1, 4, 5 and then 1, 2, 4, 5.
                    if ((sortedCols[0] > sortedCols[n]) && (sortedCols[0] < sortedCols[n + 1])) {
                        int temp = sortedCols[0];
                        for (int t = 0; t < n; t = t + 1) {
                            sortedCols[t] = sortedCols[t + 1];
                        }
                        sortedCols[n] = temp;
                        break;
                    }
                }
                // A label column right of every chosen column moves to the end; one left of all of
                // them stays first.
                if (sortedCols[0] > sortedCols[validCols - 1]) {
                    int temp = sortedCols[0];
                    for (int t = 0; t < validCols - 1; t = t + 1) {
                        sortedCols[t] = sortedCols[t + 1];
                    }
                    sortedCols[validCols - 1] = temp;
                }
                writeResultGrid(sheet, rows, sortedCols);
            }
            sheet.markDirtyFlags(16777216L);
        } finally {
            view.setUpdating(refreshFlag);
            if (busyFlag) {
                system.setBusy(true);
            }
            EmbedHelper.resolveUndoManager(view.getContext().getSystem()).invalidate(view.getViewId(), sheet.getIndex());
        }
        // Runs only when the try block finished without an early return; the formatted result
        // range is passed only when shouldRecalc is set.
        FormatUtil.applyFormat(view.getContext().getSystem(), options, options.shouldRecalc()
                ? RangeReferenceHelper.formatRangeRef(resultSheet, resultRange, resultSheet.getTopOffset(), resultSheet.getLeftOffset(), false, false)
                : null);
    }

    /**
     * Resets a result cell's style to the General format when it carries a number format id above
     * 0; cells without a style or with id 0 are left alone.
     */
    private void clearNumberFormat(Sheet sheet, int targetRow, int targetCol) {
        CellStyle style = sheet.getCellStyle(targetRow, targetCol);
        if ((style != null) && (style.numberFormatId > 0)) {
            style.numberFormatId = 0;
            style.formatCode = "General";
            sheet.setCellStyle(targetRow, targetCol, style, 1);
        }
    }

    /**
     * Chooses the label column: the grouping column when it is not chosen, else the nearest
     * unchosen column to its left, else a new column inserted before the range. Example: offset 2,
     * with column 1 unchosen and column 2 chosen, returns the first column plus 1. Returns -1 when
     * the insert is not allowed.
     */
    private int expandRange(Sheet sheet, CellRange range, int[] columns, int index) {
        if (this.range == null) {
            this.range = range;
        }
        int firstCol = this.range.getFirstCol();
        int column = firstCol + index;
        if (columns[index] == -1) {
            return column;
        }
        for (int k = index - 1; k >= 0; k--) {
            if (columns[k] == -1) {
                return firstCol + k;
            }
        }
        // No free column for the labels: insert one before the range
        CellRange probeRange = new CellRange(0, firstCol, 1048575, firstCol);
        Vector rangeList = new Vector();
        rangeList.add(probeRange);
        IWorkbook docView = sheet.getWorkbook();
        boolean canApply = SheetOps.checkInsertType(docView, 0, rangeList);
        if (canApply) {
            docView.insertColumns(new Sheet[] {sheet}, rangeList, false, false, false);
            // The range moves right one column to stay on its data, and the new empty column at
            // the old first column takes the labels.
            this.range.setLastCol(range.getLastCol() + 1);
            this.range.setFirstCol(range.getFirstCol() + 1);
            columnInserted = true;
            return firstCol;
        }
        return -1;
    }

    /**
     * Steps from row forwards or backwards until it reaches a row not among the first length
     * entries of rows. Example: with rows 5, 6 and 9, forward from 5 gives 7 and backward from 6
     * gives 4; an unlisted row comes back unchanged.
     */
    private int nextBoundary(int row, int[] rows, int length, boolean forward) {
        int candidate = row;
        boolean match;
        if (forward) {
            do {
                match = false;
                for (int k = 0; k < length; k++) {
                    if (candidate == rows[k]) {
                        candidate++;
                        match = true;
                        break;
                    }
                }
            } while (match);
        } else {
            do {
                match = false;
                for (int k = 0; k < length; k++) {
                    if (candidate == rows[k]) {
                        candidate = candidate - 1;
                        match = true;
                        break;
                    }
                }
            } while (match);
        }
        return candidate;
    }

    /**
     * Finds where subtotal rows go while stepping over the marked skipRows. It walks the label
     * column top down when reverse is true and bottom up otherwise, recording an insertion row
     * where the text changes, ignoring case, or turns empty. Each candidate is first offered to
     * SheetOps.checkInsertType as a whole-row range, and a refusal stops the scan and drops the
     * grand total. Results go to labels and labelRows, and the insertion rows are returned.
     */
    private int[] locateLabelsAbove(Sheet sheet, int column, CellRange range, int[] skipRows, boolean reverse) {
        IWorkbook docView = sheet.getWorkbook();
        Vector rangeList = new Vector(1);
        CellRange probeRange = new CellRange(0, 0, 0, 0);
        rangeList.add(probeRange);
        int skipCount = skipRows.length;
        int firstRow = range.getFirstRow();
        int lastRow = range.getLastRow();
        // Room for one entry per row plus the last group and the grand total.
        int maxLabels = (lastRow - firstRow) + 3;
        int[] rows = new int[maxLabels];
        String[] labelList = new String[maxLabels];
        int[] startRowList = new int[maxLabels];
        int labelCount = 0;
        int columnType = sheet.getColumnType(column);
        boolean valid;
        int current;
        int nextRow;
        String currentLabel;
        if (reverse) {
            current = nextBoundary(firstRow + 1, skipRows, skipCount, true);
            // The first group starts at the first unmarked data row; the header row is excluded.
            labelList[labelCount] = cellText(sheet, current, column, columnType);
            startRowList[labelCount] = current;
            valid = true;
            String label = null;
            nextRow = nextBoundary(lastRow, skipRows, skipCount, false);
            hasLeadingGap = nextRow != lastRow;
            for (int r = current; r <= nextRow; r++) {
                label = cellText(sheet, r, column, columnType);
                if ((labelList[labelCount] != null) || (label != null)) {
                    if ((labelList[labelCount] == null) && (label != null)) {
                        labelList[labelCount] = label;
                        startRowList[labelCount] = r;
                    } else if ((labelList[labelCount] != null) && (label == null)) {
                        // A group whose rows all pass areRowsEmpty gets no subtotal row; the scan
                        // jumps past marked rows and starts again with no label.
                        if (areRowsEmpty(sheet, startRowList[labelCount], r - 1)) {
                            r = nextBoundary(r, skipRows, skipCount, true);
                            labelList[labelCount] = label;
                            continue;
                        }
                        // Probes a whole-row range, columns 0 to 16383, at the candidate row; the
                        // scan stops at the first refusal.
                        probeRange.set(r, 0, r, 16383);
                        valid = SheetOps.checkInsertType(docView, 1, rangeList);
                        if (!valid) {
                            break;
                        }
                        rows[labelCount++] = r;
                        labelList[labelCount] = label;
                    } else {
                        // A changed label ends the group at r; the next group's label and start
                        // come from the first unmarked row at or after r.
                        if (!labelList[labelCount].equalsIgnoreCase(label)) {
                            if (areRowsEmpty(sheet, startRowList[labelCount], r - 1)) {
                                current = nextBoundary(r, skipRows, skipCount, true);
                                if (current == r) {
                                    labelList[labelCount] = label;
                                } else {
                                    labelList[labelCount] = cellText(sheet, current, column, columnType);
                                }
                                r = current;
                                startRowList[labelCount] = r;
                            } else {
                                probeRange.set(r, 0, r, 16383);
                                valid = SheetOps.checkInsertType(docView, 1, rangeList);
                                if (!valid) {
                                    break;
                                }
                                rows[labelCount++] = r;
                                current = nextBoundary(r, skipRows, skipCount, true);
                                if (current == r) {
                                    labelList[labelCount] = label;
                                } else {
                                    labelList[labelCount] = cellText(sheet, current, column, columnType);
                                }
                                r = current;
                                startRowList[labelCount] = r;
                            }
                        }
                    }
                }
            }
            // After the scan, a last group with a label gets a row after nextRow unless its rows
            // pass areRowsEmpty; then a grand-total row at lastRow + 1 spans from the first data
            // row.
            if (valid) {
                trailingBlank = label == null;
                if ((!trailingBlank) && (!areRowsEmpty(sheet, startRowList[labelCount] + 1, nextRow))) {
                    probeRange.set(nextRow + 1, 0, nextRow + 1, 16383);
                    valid = SheetOps.checkInsertType(docView, 1, rangeList);
                    if (valid) {
                        rows[labelCount++] = nextRow + 1;
                        labelList[labelCount] = label;
                    }
                }
                probeRange.set(lastRow + 1, 0, lastRow + 1, 16383);
                if ((valid) && (SheetOps.checkInsertType(docView, 1, rangeList))) {
                    rows[labelCount] = lastRow + 1;
                    startRowList[labelCount] = firstRow + 1;
                    labelList[labelCount++] = totalLabel();
                    hasGrandTotal = true;
                }
            }
        } else {
            // Bottom-up branch: at a boundary found at row r the insertion row is r + 1, the top
            // of the group just passed, so the subtotal row lands above its group.
            current = nextBoundary(lastRow, skipRows, skipCount, false);
            labelList[labelCount] = cellText(sheet, current, column, columnType);
            startRowList[labelCount] = current;
            valid = true;
            currentLabel = null;
            nextRow = nextBoundary(firstRow + 1, skipRows, skipCount, true);
            hasLeadingGap = nextRow != firstRow + 1;
            for (int r = current; r >= nextRow; r = r - 1) {
                currentLabel = cellText(sheet, r, column, columnType);
                if ((labelList[labelCount] != null) || (currentLabel != null)) {
                    if ((labelList[labelCount] == null) && (currentLabel != null)) {
                        labelList[labelCount] = currentLabel;
                        startRowList[labelCount] = r;
                    } else if ((labelList[labelCount] != null) && (currentLabel == null)) {
                        if (areRowsEmpty(sheet, startRowList[labelCount], r + 1)) {
                            r = nextBoundary(r, skipRows, skipCount, false);
                            labelList[labelCount] = currentLabel;
                            continue;
                        }
                        probeRange.set(++r, 0, r, 16383);
                        valid = SheetOps.checkInsertType(docView, 1, rangeList);
                        if (!valid) {
                            break;
                        }
                        rows[labelCount++] = r;
                        r = nextBoundary(r - 1, skipRows, skipCount, false) + 1;
                        labelList[labelCount] = currentLabel;
                    } else {
                        if (!labelList[labelCount].equalsIgnoreCase(currentLabel)) {
                            if (areRowsEmpty(sheet, startRowList[labelCount], r + 1)) {
                                current = nextBoundary(r, skipRows, skipCount, false);
                                if (current == r) {
                                    labelList[labelCount] = currentLabel;
                                } else {
                                    labelList[labelCount] = cellText(sheet, current, column, columnType);
                                }
                                r = current;
                                continue;
                            }
                            probeRange.set(++r, 0, r, 16383);
                            valid = SheetOps.checkInsertType(docView, 1, rangeList);
                            if (!valid) {
                                break;
                            }
                            rows[labelCount++] = r;
                            current = nextBoundary(r - 1, skipRows, skipCount, false);
                            if (current == r - 1) {
                                labelList[labelCount] = currentLabel;
                            } else {
                                labelList[labelCount] = cellText(sheet, current, column, columnType);
                            }
                            r = current + 1;
                            startRowList[labelCount] = r - 1;
                        }
                    }
                }
            }
            // The top group gets a row at firstRow + 1 unless its rows pass areRowsEmpty, and the
            // grand total goes there too unless a leading gap was stepped over and the last label
            // was non-null.
            if (valid) {
                if ((currentLabel != null) && (!areRowsEmpty(sheet, startRowList[labelCount], firstRow + 1))) {
                    probeRange.set(firstRow + 1, 0, firstRow + 1, 16383);
                    valid = SheetOps.checkInsertType(docView, 1, rangeList);
                    if (valid) {
                        rows[labelCount++] = firstRow + 1;
                        labelList[labelCount] = currentLabel;
                    }
                }
                probeRange.set(firstRow + 1, 0, firstRow + 1, 16383);
                if ((valid) && ((!hasLeadingGap) || (currentLabel == null))) {
                    if (SheetOps.checkInsertType(docView, 1, rangeList)) {
                        startRowList[labelCount] = lastRow;
                        rows[labelCount] = firstRow + 1;
                        labelList[labelCount++] = totalLabel();
                        hasGrandTotal = true;
                    }
                }
            }
        }
        int[] result = new int[labelCount];
        System.arraycopy(rows, 0, result, 0, labelCount);
        labels = new String[labelCount];
        System.arraycopy(labelList, 0, labels, 0, labelCount);
        labelRows = new int[labelCount];
        System.arraycopy(startRowList, 0, labelRows, 0, labelCount);
        return result;
    }

    /**
     * Same search as locateLabelsAbove without marked rows. With reverse true it walks down from
     * firstRow + 1 and puts a row at each label change, so the subtotal follows its group, then
     * adds a last-group row and a grand total at lastRow + 1. Otherwise it walks up from lastRow,
     * inserts at r + 1 and puts the grand total at firstRow + 1. Both end with labels and
     * labelRows set.
     */
    private int[] locateLabelsBelow(Sheet sheet, int column, CellRange range, boolean reverse) {
        IWorkbook docView = sheet.getWorkbook();
        Vector rangeList = new Vector(1);
        CellRange probeRange = new CellRange(0, 0, 0, 0);
        rangeList.add(probeRange);
        int firstRow = range.getFirstRow();
        int lastRow = range.getLastRow();
        int maxLabels = (lastRow - firstRow) + 3;
        int[] rows = new int[maxLabels];
        String[] labelList = new String[maxLabels];
        int[] startRowList = new int[maxLabels];
        int labelCount = 0;
        int columnType = sheet.getColumnType(column);
        boolean valid = true;
        String label = null;
        // Example with header row 0 and labels A, A, B, B in rows 1 to 4, where areRowsEmpty is
        // false: the change at row 3 records row 3, group B gets row 5 and the grand total also
        // row 5, giving insertion rows 3, 5, 5 with start rows 1, 3, 1.
        if (reverse) {
            labelList[labelCount] = cellText(sheet, firstRow + 1, column, columnType);
            startRowList[labelCount] = firstRow + 1;
            for (int r = firstRow + 1; r <= lastRow; r++) {
                label = cellText(sheet, r, column, columnType);
                if (labelList[labelCount] == null) {
                    labelList[labelCount] = label != null ? label : "";
                } else {
                    // In this top-down walk blank cells and labels equal ignoring case only extend
                    // the current group.
                    if ((label == null) || (label.length() == 0) || (labelList[labelCount].equalsIgnoreCase(label))) {
                        continue;
                    }
                    // A group whose rows pass areRowsEmpty is replaced by the new label without a
                    // subtotal row.
                    if (areRowsEmpty(sheet, startRowList[labelCount], r - 1)) {
                        labelList[labelCount] = label;
                        startRowList[labelCount] = r;
                        continue;
                    }
                    probeRange.set(r, 0, r, 16383);
                    valid = SheetOps.checkInsertType(docView, 1, rangeList);
                    if (!valid) {
                        break;
                    }
                    rows[labelCount++] = r;
                    labelList[labelCount] = label;
                    startRowList[labelCount] = r;
                }
            }
            if (valid) {
                if ((label != null) && (!areRowsEmpty(sheet, startRowList[labelCount] + 1, lastRow))) {
                    probeRange.set(lastRow + 1, 0, lastRow + 1, 16383);
                    valid = SheetOps.checkInsertType(docView, 1, rangeList);
                    if (valid) {
                        rows[labelCount++] = lastRow + 1;
                        labelList[labelCount] = label;
                    }
                }
                probeRange.set(lastRow + 1, 0, lastRow + 1, 16383);
                if ((valid) && (SheetOps.checkInsertType(docView, 1, rangeList))) {
                    rows[labelCount] = lastRow + 1;
                    startRowList[labelCount] = firstRow + 1;
                    labelList[labelCount++] = totalLabel();
                    hasGrandTotal = true;
                }
            }
        } else {
            // Bottom-up walk: a null label ends a group just as a different label does, and the
            // insertion row is r + 1, so the subtotal row lands above the group below it.
            labelList[labelCount] = cellText(sheet, lastRow, column, columnType);
            startRowList[labelCount] = lastRow;
            for (int r = lastRow; r > firstRow; r--) {
                label = cellText(sheet, r, column, columnType);
                if ((labelList[labelCount] == null) && (label == null)) {
                    continue;
                }
                if ((labelList[labelCount] == null) && (label != null)) {
                    labelList[labelCount] = label;
                    startRowList[labelCount] = r;
                } else if ((labelList[labelCount] != null) && (label == null)) {
                    if (areRowsEmpty(sheet, startRowList[labelCount], r + 1)) {
                        labelList[labelCount] = label;
                        continue;
                    }
                    r++;
                    probeRange.set(r, 0, r, 16383);
                    valid = SheetOps.checkInsertType(docView, 1, rangeList);
                    if (!valid) {
                        break;
                    }
                    rows[labelCount++] = r;
                    labelList[labelCount] = label;
                } else if (!labelList[labelCount].equalsIgnoreCase(label)) {
                    if (areRowsEmpty(sheet, startRowList[labelCount], r + 1)) {
                        labelList[labelCount] = label;
                        startRowList[labelCount] = r;
                        continue;
                    }
                    r++;
                    probeRange.set(r, 0, r, 16383);
                    valid = SheetOps.checkInsertType(docView, 1, rangeList);
                    if (!valid) {
                        break;
                    }
                    rows[labelCount++] = r;
                    labelList[labelCount] = label;
                    startRowList[labelCount] = r - 1;
                }
            }
            if (valid) {
                if ((label != null) && (!areRowsEmpty(sheet, startRowList[labelCount], firstRow + 1))) {
                    probeRange.set(firstRow + 1, 0, firstRow + 1, 16383);
                    valid = SheetOps.checkInsertType(docView, 1, rangeList);
                    if (valid) {
                        rows[labelCount++] = firstRow + 1;
                        labelList[labelCount] = label;
                    }
                }
                probeRange.set(firstRow + 1, 0, firstRow + 1, 16383);
                if ((valid) && (SheetOps.checkInsertType(docView, 1, rangeList))) {
                    startRowList[labelCount] = lastRow;
                    rows[labelCount] = firstRow + 1;
                    labelList[labelCount++] = totalLabel();
                    hasGrandTotal = true;
                }
            }
        }
        int[] insertRows = new int[labelCount];
        System.arraycopy(rows, 0, insertRows, 0, labelCount);
        labels = new String[labelCount];
        System.arraycopy(labelList, 0, labels, 0, labelCount);
        labelRows = new int[labelCount];
        System.arraycopy(startRowList, 0, labelRows, 0, labelCount);
        return insertRows;
    }

    /**
     * Returns true only when SheetOps.isCellInMerge holds for every row between the two bounds,
     * inclusive and in either order; a true result also sets insertionSkipped.
     */
    private boolean areRowsEmpty(Sheet sheet, int from, int to) {
        int start = from;
        int end = to;
        if (from > to) {
            start = to;
            end = from;
        }
        for (int r = start; r <= end; r++) {
            if (!SheetOps.isCellInMerge(sheet, r)) {
                return false;
            }
        }
        insertionSkipped = true;
        return true;
    }

    /**
     * Converts a 0-based column index to letters: below 26 one letter, so 0 gives A and 25 gives
     * Z; otherwise two letters from index / 26 and index % 26, so 26 gives AA, 27 gives AB and 52
     * gives BA.
     */
    private String toColumnLetter(int columnIndex) {
        String label = null;
        if (columnIndex < 26) {
            char c = (char) (columnIndex + 65);
            label = String.valueOf(c);
        } else {
            char c1 = (char) ((columnIndex / 26) + 64);
            char c2 = (char) ((columnIndex % 26) + 65);
            label = new String(new char[]{c1, c2});
        }
        return label;
    }

    /**
     * Fallback label for a column without header text: a fixed prefix in parentheses with the
     * 1-based column number in R1C1 style or its letters otherwise, so index 2 shows 3 or C.
     */
    private String columnLabel(int index) {
        boolean useNumeric = sheetView.getContext().getSystem()
                .getLayoutHelper().isR1C1Style();
        return "(".concat("按列").concat(" ")
                .concat(useNumeric ? String.valueOf(index + 1) : toColumnLetter(index))
                .concat(")");
    }

    /**
     * Range text for a subtotal placed below its data, from startRow to endRow - 1 in column,
     * closed with a parenthesis; in R1C1 form it is relative to endRow, so start 4 and end 9 give
     * R[-5]C:R[-1]C, otherwise SheetUtil.formatRangeRef renders each end cell.
     */
    private String formatRowRef(int startRow, int endRow, int column) {
        String startRef;
        String endRef;
        if (EmbedHelper.enabled) {
            startRef = "R[-"
                    .concat(String.valueOf(endRow - startRow))
                    .concat("]C");
            endRef = "R[-1]C";
        } else {
            startRef = SheetUtil.formatRangeRef(startRow, column, startRow, column);
            endRef = SheetUtil.formatRangeRef(endRow - 1, column, endRow - 1, column);
        }
        return startRef.concat(":").concat(endRef).concat(")");
    }

    /**
     * Range text for a subtotal placed above its data, covering topRow to bottomRow; the R1C1 form
     * is relative to the row just above topRow, so topRow 3 and bottomRow 6 give R[4]C:R[1]C.
     */
    private String formatColumnRef(int topRow, int bottomRow, int column) {
        String topRef;
        String bottomRef;
        if (EmbedHelper.enabled) {
            topRef = "R["
                    .concat(String.valueOf((bottomRow - topRow) + 1))
                    .concat("]C");
            bottomRef = "R[1]C";
        } else {
            topRef = SheetUtil.formatRangeRef(topRow, column, topRow, column);
            bottomRef = SheetUtil.formatRangeRef(bottomRow, column, bottomRow, column);
        }
        return topRef.concat(":").concat(bottomRef).concat(")");
    }

    /**
     * Computes the formula's value as if placed at row and col; the caller writes it with
     * setCellValueAt. An empty expression or any exception yields null, which then becomes the
     * cell value. With sourceWrapped the result is cast to FormulaValue and passed to
     * applyFormulaValue.
     */
    private Object evaluateFormula(Sheet sheet, int row, int col, String expression, boolean sourceWrapped) {
        if (expression.length() == 0) {
            return null;
        }
        Object result = null;
        try {
            FormulaEvaluator formula = FormulaEvaluator.instance;
            result = FormulaEvaluator.computeSilent(expression, sheet, row, col);
            if (sourceWrapped) {
                CellFormulaEngine.applyFormulaValue((FormulaValue) result, sheet, row, col);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Maps the function index to the SUBTOTAL number: 0 to 9, 1 to 3, 2 to 1, 3 through 5 to 4
     * through 6, 6 to 2, 7 and 8 unchanged, and 9 and 10 to 10 and 11; any other index gives 0.
     */
    private int mapFunctionCode(int option) {
        int code = 0;
        switch (option) {
            case 0:
                code = 9;
                break;
            case 1:
                code = 3;
                break;
            case 2:
                code = 1;
                break;
            case 3:
            case 4:
            case 5:
                code = option + 1;
                break;
            case 6:
                code = 2;
                break;
            case 7:
            case 8:
                code = option;
                break;
            case 9:
            case 10:
                code = option + 1;
                break;
        }
        return code;
    }

    /**
     * Returns trimmed display text used to compare group labels, or null for empty cells and for
     * embedded pictures, charts, macros or links, directly or as a formula result. Strings are
     * trimmed as stored and shared formulas use their cell text. Other values go through
     * Formatter.format with the cell's style, and a number, string, boolean or error whose
     * formatted text is empty falls back to toString.
     */
    private String cellText(Sheet sheet, int row, int column, int columnType) {
        Object cell = sheet.getValueAt(row, column);
        if (cell == null) {
            return null;
        }
        if (cell instanceof String) {
            return ((String) cell).trim();
        }
        if ((cell instanceof app.solid.image.FormulaValue)
                || (cell instanceof SolidPictureContent)
                || (cell instanceof ChartContent)
                || (cell instanceof MacroComponent)) {
            return null;
        }
        if (cell instanceof FormulaValue) {
            Object value = ((FormulaValue) cell).getValue();
            if ((value instanceof app.solid.image.FormulaValue)
                    || (value instanceof SolidPictureContent)
                    || (value instanceof ChartContent)
                    || (value instanceof MacroComponent)
                    || (value instanceof LinkValue)) {
                return null;
            }
        } else if (cell instanceof SharedFormula) {
            return SheetUtil.getCellText((SharedFormula) cell).trim();
        }
        CellStyle style = sheet.getCellStyle(row, column);
        if (style == null) {
            if (defaultStyle == null) {
                defaultStyle = new CellStyle(sheet);
            }
            style = defaultStyle;
        } else {
            style = (CellStyle) style.clone();
        }
        String text = Formatter.format(valueType(cell), cell,
                style.numberFormatId, style.formatCode,
                CellFormatter.getCellFont(sheet, style),
                CellFormatter.getCellFormatStyle(style),
                columnType, isFiltered)
                .toText();
        if (((text == null) || (text.length() == 0))
                && ((cell instanceof Number) || (cell instanceof String)
                || (cell instanceof Boolean) || (cell instanceof ErrorValue))) {
            text = cell.toString();
        }
        return text.trim();
    }

    /**
     * Deletes each listed row across columns 0 to 16383 in one removeCells call and marks the
     * active sheet's dirty flags whatever the outcome; success means removeCells returned
     * non-null.
     */
    private boolean commitRows(IWorkbook docView, int[] rows) {
        int count = rows.length;
        Vector rangeList = new Vector(count);
        for (int k = 0; k < count; k++) {
            rangeList.add(new CellRange(rows[k], 0, rows[k], 16383));
        }
        boolean ok = docView.removeCells(false, true, rangeList) != null;
        docView.getActiveSheet().markDirtyFlags(68719476736L);
        return ok;
    }

    /**
     * Inserts whole rows at the positions in the order the locate step produced, returns where
     * each inserted row ends up, moves labelRows to match and grows the range by the inserted
     * count.
     */
    private int[] insertRows(Sheet sheet, int[] rows, int count, boolean above) {
        IWorkbook docView = sheet.getWorkbook();
        int rowCount = count;
        boolean updating = docView.isUpdating();
        docView.setUpdating(false);
        try {
            int current = sheet.getUsedRowCount();
            // Too many rows for the sheet: after a message the grand total is dropped and the
            // count is cut to the remaining room.
            if (current + rowCount > DocumentUnits.MAX_ROWS) {
                MessageDialog.showErrorCode("w10004");
                hasGrandTotal = false;
                rowCount = DocumentUnits.MAX_ROWS - current + 1;
            }
            Vector rangeList = new Vector(rowCount);
            // When the last two positions are equal, as with the last group and the grand total at
            // the same row, one two-row range is inserted there instead.
            boolean extraRow = (rowCount > 1) && (rows[rowCount - 1] == rows[rowCount - 2]);
            int limit = extraRow ? rowCount - 2 : rowCount;
            for (int k = 0; k < limit; k++) {
                rangeList.add(new CellRange(rows[k], 0, rows[k], DocumentUnits.MAX_COLUMNS));
            }
            if (extraRow) {
                rangeList.add(new CellRange(rows[limit], 0, rows[limit] + 1, DocumentUnits.MAX_COLUMNS));
            }
            sheet.shiftRangesCommand(rangeList, false, true, true);
            // An extra single-row shift at the last position runs only in the two-row case when
            // the two positions before the end are adjacent with the larger one first.
            if ((extraRow) && (rowCount >= 3)
                    && (rows[rowCount - 2] + 1 == rows[rowCount - 3])) {
                rangeList.clear();
                rangeList.add(new CellRange(rows[rowCount - 1], 0, rows[rowCount - 1], DocumentUnits.MAX_COLUMNS));
                sheet.shiftRangesCommand(rangeList, false, true, true);
            }
            // Shift the recorded rows by the rows inserted before them
            int[] insertedRows = new int[rowCount];
            int offset;
            int index;
            // Ascending positions: each earlier insertion pushes a row down by one, so entry k
            // moves by k. Example: positions 3, 5, 5 become 3, 6, 7, and start rows 1, 3, 1 become
            // 1, 4, 1, with the grand total's start staying at the top.
            if (above) {
                for (int k = 0; k < rowCount; k++) {
                    insertedRows[k] = rows[k] + k;
                }
                offset = hasGrandTotal ? 2 : 1;
                index = rowCount - offset;
                for (int k = index; k > 0; k--) {
                    labelRows[k] += k;
                }
            } else {
                offset = rowCount - 1;
                for (int k = 0; k < rowCount; k++) {
                    insertedRows[k] = rows[k] + offset - k;
                }
                for (int k = 0; k < rowCount; k++) {
                    labelRows[k] = labelRows[k] + offset - k;
                }
                if (hasGrandTotal) {
                    labelRows[offset] = labelRows[offset] + offset;
                }
            }
            range.setLastRow(range.getLastRow() + rowCount);
            return insertedRows;
        } finally {
            docView.setUpdating(updating);
        }
    }

    /**
     * Builds outline groups for the inserted rows: groupingRows gives the spans, OutlineGroup
     * applies the direction, and OutlineManager refreshes the levels, after updating group state
     * when grouping by rows. Null arguments or no spans do nothing.
     */
    private void applyGrouping(SheetView view, Sheet sheet, CellRange range, int[] rows) {
        if ((view == null) || (sheet == null) || (range == null)) {
            return;
        }
        boolean above = options.isSummaryAbove();
        Vector groups = groupingRows(rows, above);
        if ((groups == null) || (groups.size() == 0)) {
            return;
        }
        OutlineGroup group = new OutlineGroup(sheet.getWorkbook().getChangeLog(sheet.getIndex()), true);
        group.apply(above);
        if (options.isGroupByRows()) {
            OutlineManager.updateGroupState(view, sheet, above);
        }
        OutlineManager.refreshGroupLevels(view, sheet, groups);
    }

    /**
     * Returns one {first, last} row pair per inserted row. When summaryAbove is true the span runs
     * from the group start to the row above the subtotal row, so start 4 and row 6 give 4 to 5;
     * otherwise it runs from the row below the subtotal row to labelRows[k] + 1.
     */
    private Vector groupingRows(int[] rows, boolean above) {
        Vector result = new Vector();
        int count = rows.length;
        if (above) {
            for (int k = 0; k < count; k++) {
                int[] entry = new int[2];
                entry[0] = labelRows[k];
                entry[1] = rows[k] - 1;
                result.add(entry);
            }
        } else {
            for (int k = 0; k < count; k++) {
                int[] entry = new int[2];
                entry[0] = rows[k] + 1;
                entry[1] = labelRows[k] + 1;
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Removes the marked rows before a new insertion while the formula parser is flagged,
     * read-only is cleared and busy state is lifted; the range is regrouped first and recalculated
     * after, and updating is restored in the finally block.
     */
    private boolean confirmRows(Sheet sheet, int[] rows) {
        IWorkbook docView = sheet.getWorkbook();
        CellFormulaEngine engine = SheetServices.getFormulaParser(docView.getContext().getSystem());
        boolean updating = docView.isUpdating();
        docView.setUpdating(false);
        try {
            boolean previous = engine.isFlagged();
            engine.setFlagged(true);
            FormatUtil.clearReadOnly(docView.getContext().getSystem());
            boolean hadBusy = docView.getContext().getSystem().isBusy();
            if (hadBusy) {
                docView.getContext().getSystem().setBusy(false);
            }
            OutlineManager.applyGroupRange((SheetView) docView.getContext().getSystem().getCurrentPage(), sheetData, range);
            boolean success = commitRows(docView, rows);
            engine.setFlagged(previous);
            Recalc.fillRange(docView, sheet, range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
            if (hadBusy) {
                docView.getContext().getSystem().setBusy(true);
            }
            return success;
        } finally {
            docView.setUpdating(updating);
        }
    }

    /**
     * Calls refresh with the view, sheet and range recorded earlier.
     */
    void refreshSubtotals() {
        refresh(sheetView, sheetData, range);
    }

    /**
     * Removes the rows FormulaTokens.findMarkedRows reports for range, after passing them to
     * outlineHelper, selecting the range and regrouping it. Then it recalculates the range,
     * invalidates the undo manager and repaints, in the same frame of flag, busy and updating
     * handling as confirmRows.
     */
    public void refresh(IWorkbook docView, Sheet sheet, CellRange range) {
        CellFormulaEngine engine = SheetServices.getFormulaParser(docView.getContext().getSystem());
        boolean updating = docView.isUpdating();
        docView.setUpdating(false);
        try {
            boolean previous = engine.isFlagged();
            engine.setFlagged(true);
            FormatUtil.clearReadOnly(docView.getContext().getSystem());
            boolean hadBusy = docView.getContext().getSystem().isBusy();
            if (hadBusy) {
                docView.getContext().getSystem().setBusy(false);
            }
            int[] rows = FormulaTokens.findMarkedRows(sheet, range);
            if (outlineHelper == null) {
                outlineHelper = RenderCacheHolder.forWorkbook(docView);
            }
            outlineHelper.applyRowSelection(null, rows);
            SheetView zoomWindow = (SheetView) docView.getContext().getSystem().getCurrentPage();
            zoomWindow.setSelection(range);
            OutlineManager.applyGroupRange(zoomWindow, sheet, range);
            commitRows(docView, rows);
            engine.setFlagged(previous);
            Recalc.fillRange(sheet.getWorkbook(), sheet, range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
            EmbedHelper.resolveUndoManager(zoomWindow.getSystem()).invalidate(docView.getViewId(), sheet.getIndex());
            zoomWindow.repaint();
            if (hadBusy) {
                docView.getContext().getSystem().setBusy(true);
            }
        } finally {
            docView.setUpdating(updating);
        }
    }

    /**
     * Passes row positions and the marked rows to outlineHelper.applyRowSelection when page breaks
     * are enabled; a single inserted row passes nothing. When summaryAbove is true the positions
     * are the rows after each subtotal row, grand total excluded, so rows 3, 6, 7 give 4 and 7.
     * Otherwise they are the non-total rows in reverse order, the first replaced by 0 when there
     * is a grand total.
     */
    private void applyRowLayout(int[] rows) {
        int total = rows.length;
        if (total == 1) {
            return;
        }
        int[] breaks = new int[total];
        int end;
        if (options.isSummaryAbove()) {
            end = hasGrandTotal ? total - 1 : total;
            for (int i = 0; i < end; i = i + 1) {
                breaks[i] = rows[i] + 1;
            }
            if (hasGrandTotal) {
                if (end == total) {
                    breaks[total - 1]++;
                }
                end = breaks.length - 1;
            }
        } else {
            int source = hasGrandTotal ? total - 2 : total - 1;
            for (int i = 0; i < (hasGrandTotal ? total - 1 : total); i = i + 1) {
                breaks[i] = rows[source];
                source--;
            }
            end = hasGrandTotal ? breaks.length - 1 : breaks.length;
            if (hasGrandTotal) breaks[0] = 0;
        }
        int[] trimmed = new int[end];
        System.arraycopy(breaks, 0, trimmed, 0, end);
        breaks = trimmed;
        int[] arrayRows = FormulaTokens.findMarkedRows(sheetData, range);
        outlineHelper.applyRowSelection(breaks, arrayRows);
    }

    /**
     * Text appended after each group label for the chosen function index; null for an index
     * outside 0 to 10.
     */
    private String functionLabel() {
        switch (options.getFunction()) {
            case 0:
                return "求和";
            case 1:
                return "计数";
            case 2:
                return "平均值";
            case 3:
                return "最大值";
            case 4:
                return "最小值";
            case 5:
                return "乘积";
            case 6:
                return "计数值";
            case 7:
                return "标准偏差";
            case 8:
                return "总体标准偏差";
            case 9:
                return "方差";
            case 10:
                return "总体方差";
        }
        return null;
    }

    /**
     * Label for the grand-total row per function index; indexes 0 and 6 share the same text, and
     * an index outside 0 to 10 gives null.
     */
    private String totalLabel() {
        switch (options.getFunction()) {
            case 0:
                return "总计";
            case 1:
                return "总计数";
            case 2:
                return "总计平均值";
            case 3:
                return "总计最大值";
            case 4:
                return "总计最小值";
            case 5:
                return "总计乘积";
            case 6:
                return "总计";
            case 7:
                return "总计标准偏差";
            case 8:
                return "总计总体标准偏差";
            case 9:
                return "总计方差";
            case 10:
                return "总计总体方差";
        }
        return null;
    }

    /**
     * Type code passed to Formatter.format: 0 for Double, 1 for Long, 2 for String, and 3 for null
     * and everything else.
     */
    private int valueType(Object value) {
        if (value == null) {
            return 3;
        }
        if (value instanceof Double) {
            return 0;
        }
        if (value instanceof Long) {
            return 1;
        }
        if (value instanceof String) {
            return 2;
        }
        return 3;
    }

    /**
     * Checks a target chosen for the copied result grid and records it for writeResultGrid: the
     * event text must be empty, the grid sized by countLabels must end at row index 1048575 and
     * column index 16383 or less, must not overlap the source on the same sheet, and occupied
     * cells need consent.
     */
    public boolean confirmTarget(SubtotalOptions options, DoorEvent event) {
        if (!event.getText().equals("")) {
            MessageDialog.showErrorCode("w10810");
            return false;
        }
        int[] dimensions = countLabels(options);
        int sheetIndex = event.getSheetIndex(sheetView.getContext().getSystem());
        Sheet sheet = sheetView.getSheet(sheetIndex);
        int startRow = event.getRow();
        int startCol = event.getCol();
        int endRow = startRow + dimensions[0] - 1;
        int endCol = startCol + dimensions[1] - 1;
        if ((endRow > 1048575) || (endCol > 16383)) {
            MessageDialog.showErrorCode("w10005");
            return false;
        }
        CellRange target = new CellRange(startRow, startCol, endRow, endCol);
        CellRange source = (CellRange) range.clone();
        // When the grouping column is itself chosen, the source is widened by one column on the
        // right before the overlap test.
        if (options.getColumns()[options.getOffset()] != -1) {
            source.setLastCol(source.getLastCol() + 1);
        }
        if ((sheetIndex == sheetData.getIndex()) && (target.overlaps(source))) {
            MessageDialog.showErrorCode("w10811");
            return false;
        }
        // Ask once before overwriting existing cells in the target area
        search:
        for (int r = startRow; r <= endRow; r++) {
            for (int c = startCol; c <= endCol; c++) {
                if (sheet.getValueAt(r, c) == null) {
                    continue;
                }
                // Answer 0 accepts every occupied cell at once; any other answer cancels.
                if (MessageDialog.showErrorCode("w20009") == 0) {
                    break search;
                }
                return false;
            }
        }
        app.editor.ClipAssistant assistant = ClipPasteHelper.createAssistant(sheetView
                        .getContext().getSystem(), sheetView.getName(), sheetIndex,
                startRow, startCol, dimensions[0], dimensions[1]);
        // The clip assistant's check must return CORRECT; any other result, null included, is
        // shown as a message code.
        String result = assistant.checkRange((byte) -1);
        if ((result == null) || (!result.equals("CORRECT"))) {
            MessageDialog.showErrorCode(result);
            return false;
        }
        resultSheet = sheet;
        resultRange = target;
        return true;
    }

    /**
     * Estimates the result grid size as {rows, columns}. Columns are one for labels, one per
     * chosen column and one more when the grouping column is chosen. Rows count label changes,
     * ignoring case, plus 3 for header, last group and grand total, or plus 2 when the last text
     * is null, since that group was already counted. Example: A, A, B, B gives 1 + 3 = 4.
     */
    private int[] countLabels(SubtotalOptions options) {
        Sheet sheet = sheetView.getActiveSheet();
        int column = options.getOffset();
        int[] columns = options.getColumns();
        int columnSpan = 1;
        for (int index : columns) {
            if (index != -1) {
                columnSpan += 1;
            }
        }
        if (columns[column] != -1) {
            columnSpan++;
        }
        int rowCount = 0;
        int startCol = range.getFirstCol() + column;
        int startRow = range.getFirstRow() + 1;
        // endRow is one past the range's last row, so the loops stop at the last data row.
        int endRow = (startRow + range.getRowCount()) - 1;
        int[] dataRows = FormulaTokens.findMarkedRows(sheet, range);
        int columnType = sheet.getColumnType(startCol);
        boolean hasBreaks = dataRows.length != 0;
        if (!hasBreaks) {
            String lastValue = cellText(sheet, startRow, startCol, columnType);
            for (int r = startRow + 1; r < endRow; r++) {
                String text = cellText(sheet, r, startCol, columnType);
                if ((lastValue == null) && (text == null)) continue;
                if ((lastValue == null) && (text != null)) {
                    lastValue = text;
                    continue;
                }
                if ((lastValue != null) && (text == null)) {
                    rowCount++;
                    lastValue = null;
                    continue;
                }
                if (!lastValue.equalsIgnoreCase(text)) {
                    rowCount++;
                    lastValue = text;
                }
            }
            if (lastValue == null) {
                rowCount += 2;
            } else {
                rowCount += 3;
            }
        } else {
            int first = nextBoundary(startRow, dataRows, dataRows.length, true);
            String lastValue = cellText(sheet, first, startCol, columnType);
            for (int r = first + 1; r < endRow; r++) {
                String text = cellText(sheet, r, startCol, columnType);
                boolean adjusted = false;
                if ((lastValue == null) && (text != null)) {
                    lastValue = text;
                    adjusted = true;
                } else if ((lastValue != null) && (text == null)) {
                    rowCount++;
                    lastValue = null;
                    adjusted = true;
                } else {
                    if ((lastValue == null) && (text == null)) continue;
                    if (!lastValue.equalsIgnoreCase(text)) {
                        rowCount++;
                        lastValue = text;
                        adjusted = true;
                    }
                }
                if (!adjusted) continue;
                int next = nextBoundary(r, dataRows, dataRows.length, true);
                if (next == r) continue;
                r = next;
                lastValue = cellText(sheet, r, startCol, columnType);
            }
            if (lastValue == null) {
                rowCount += 2;
            } else {
                rowCount += 3;
            }
        }
        return new int[]{rowCount, columnSpan};
    }

    /**
     * Copies the cell at each listed row and column of the source into a block on the result
     * sheet, row by row, resizing the target first and refreshing its rows afterwards.
     */
    private void writeResultGrid(Sheet sourceSheet, int[] rows, int[] cols) {
        int rowCount = rows.length;
        int colCount = cols.length;
        if (resultSheet == null) {
            resultSheet = sourceSheet;
        }
        // Without a target from confirmTarget, the first entry of options.getLabels() is read as
        // reference text, a leading = removed, and resolved through the frame manager; an empty or
        // bare = entry writes nothing.
        if (resultRange == null) {
            String[] labels = options.getLabels();
            if ((labels[0] == null) || (labels[0].length() <= 0)) {
                return;
            }
            if (labels[0].charAt(0) == '=') {
                if (labels[0].length() < 2) {
                    return;
                }
                labels[0] = labels[0].substring(1, labels[0].length());
            }
            AppSystem system = sheetView.getContext().getSystem();
            DoorEvent event = (DoorEvent) system.getFrameManager().queryEvent(38, labels[0]);
            int sheetIndex = event.getSheetIndex(system);
            resultSheet = sheetView.getSheet(sheetIndex);
            resultRange = new CellRange(event.getRow(), event.getCol(), event.getEndRow(), event.getEndCol());
        }
        boolean sameSheet = sourceSheet.getIndex() == resultSheet.getIndex();
        int startRow;
        // On the same sheet a target whose top lies past this bound moves down by rowCount - 1,
        // the number of inserted rows, since rows holds the header plus each inserted row.
        if (sameSheet && (resultRange.getFirstRow() > range.getLastRow() - rowCount - 2)) {
            startRow = resultRange.getFirstRow() + rowCount - 1;
        } else {
            startRow = resultRange.getFirstRow();
        }
        int startCol = resultRange.getFirstCol();
        // On the same sheet a target at or right of the range's first column moves right by one
        // when a label column was inserted.
        if (sameSheet && columnInserted && (resultRange.getFirstCol() >= range.getFirstCol())) {
            startCol = startCol + 1;
        }
        int row = startRow;
        resultSheet.resizeRange(startRow, startCol, (startRow + rowCount) - 1, (startCol + colCount) - 1, 0);
        for (int r = 0; r < rowCount; r++) {
            int col = startCol;
            for (int c = 0; c < colCount; c++) {
                ExtendedAttribute attr = sourceSheet.getCellAttrs(rows[r], cols[c]);
                // A source cell without attributes clears the target cell.
                if (attr == null) {
                    resultSheet.setCellExt(row, col, null, 1);
                    col++;
                    continue;
                }
                Object value = attr.getCellValue();
                ChangeLog owner = null;
                // Embedded content inside a formula is unwrapped, and its owning change log is
                // kept for cloning it into the result sheet.
                if (value instanceof FormulaValue) {
                    value = ((FormulaValue) value).getValue();
                    if ((value instanceof SolidPictureContent)) {
                        owner = ((SolidPictureContent) value).getSheet();
                    }
                    else if ((value instanceof MacroComponent)) {
                        owner = ((MacroComponent) value).getParent().getChangeLog();
                    }
                    else if ((value instanceof ChartContent)) {
                        owner = ((ChartContent) value).getChangeLog();
                    }
                }
                // Pictures, macros and charts are always cloned for the result sheet, shared
                // formulas only when the sheets differ; link values are written as 0.
                if (((value instanceof SolidPictureContent))
                        || ((value instanceof MacroComponent))
                        || ((value instanceof ChartContent))
                        || (((sourceSheet != resultSheet))
                        && ((value instanceof SharedFormula)))) {
                    value = ((DoorsObject) value).clone(owner == null ? sourceSheet.getSheetRef() : owner, -1, resultSheet.getSheetRef(), -1, 0);
                } else if ((value instanceof LinkValue)) {
                    value = Long.valueOf(0L);
                }
                // The copy keeps the source cell's style, and macros are registered with the
                // result sheet's macro registry before the cell is set.
                attr = CellPool.getCachedAttrCell(value, sourceSheet.getCellStyleAt(rows[r], cols[c]));
                if ((attr.getCellValue() instanceof MacroComponent)) {
                    resultSheet.getMacroRegistry().insertMacro(resultSheet, row, col, (MacroComponent) attr.getCellValue());
                }
                resultSheet.setCellExt(row, col, attr, 1);
                col++;
            }
            row++;
        }
        resultSheet.refreshRows(startRow, row, true);
    }
}
