/*
 * Finds duplicate records in one sheet range, and either removes them or lists them on a new sheet
 * with a count for each group. execute settles a single selected area and adjusts it for merged
 * cells and neighbouring data. It then guesses whether the first row is a header, builds the
 * column titles and flags, and opens RemoveDuplicatesDialog with this instance. removeDuplicates
 * splits the records into groups one flagged column at a time through groupDuplicates, which
 * reorders a shared array of record head rows so that equal values sit together and collects one
 * head row per group. The surviving rows are then either packed to the top of the range by
 * buildPreview as one undoable edit, or written out by writeResultTable. The range, header flag,
 * step size and column arrays are instance state shared by both phases, while the record height
 * repeatPeriod is static.
 */
package sheet.dedupe;

import app.solid.image.CellStyle;
import app.solid.image.IntList;
import app.solid.image.SolidPictureContent;
import app.formula.shared.SharedFormula;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.drawing.objects.ClickContext;
import app.formula.FormulaTokens;
import app.calc.Recalc;
import sheet.outline.OutlineManager;
import app.door.check.DoorCheck;
import app.formula.eval.DoorHitUtil;
import app.paste.ClipPasteHelper;
import app.actions.PictureInsertHelper;
import app.doors.shift.LinkOps;
import app.find.RangeReferenceHelper;
import app.ui.MenuDataFactory;
import app.editor2.SheetView;
import app.sheet.util.CellPool;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.sheet.util.StringUtil;
import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.doors.value.ErrorValue;
import emo.sheet.AttributeTable;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.SheetDbUtil;
import emo.ss1.cellops.StyleOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Runs the remove-duplicates command on the active sheet's single selection. It settles the data
 * range, works out whether the first row is a header, and hands this instance to
 * RemoveDuplicatesDialog. removeDuplicates then either compacts the range to one row per group or
 * lists the duplicated groups on a new sheet.
 */
public class DuplicateRemover implements ColumnInfo {
    final int MODE_SINGLE = 1;
    final int MODE_ROW = 2;
    final int MODE_COLUMN = 3;
    final int MODE_RANGE = 4;
    final int MODE_ALL = 5;
    /**
     * One entry per compared column, parallel to columnIndexes; removeDuplicates compares only
     * columns whose entry is 1, and initCellTitles starts every entry at 1.
     */
    private int[] columnFlags;
    /**
     * Set by checkEmptyCells and read through hasEmptyCell.
     */
    private boolean emptyCellFound;
    /**
     * Row height of one record, as found from merged cells by resolveRange and clipRange;
     * processSelection and applyReverse move the range start by this amount when the header row is
     * dropped or restored, and it is set to 0 when the header lies just above the range.
     */
    private int stepSize = 1;
    /**
     * Passed to groupDuplicates as its last argument, so it decides whether empty cells form a
     * group of their own (true) or are set aside with the relocated rows (false); it also decides
     * which count in the result message takes the trailing blank rows.
     */
    public boolean hasHeader;
    /**
     * The range being worked on; several methods replace it or move its start row in place, so
     * later steps always see the latest bounds.
     */
    public CellRange currentRange;
    /**
     * True when the range is exactly one record high, in which case the first row is never treated
     * as a header.
     */
    private boolean alignedToStep;
    /**
     * True when the first row is taken as a header and kept out of currentRange; writeResultTable
     * then uses the header texts as column titles.
     */
    private boolean reversed;
    /**
     * Header text of each compared column, read from the first row by initCellTitles.
     */
    private String[] cellTexts;
    /**
     * Fallback titles built from column numbers or letters by initColumnLabels.
     */
    private String[] columnLabels;
    /**
     * Sheet column of each compared column; a merged cell spanning several columns gives one
     * entry, for its first column.
     */
    private int[] columnIndexes;
    /**
     * Rows per record, set by detectRepeatPeriod from the merged cells of the range and read by
     * checkRepeatCells and removeDuplicates; because it is static, all instances share it.
     */
    private static int repeatPeriod = 1;

    public DuplicateRemover() {
    }

    /**
     * Runs the whole command at construction, whereas the no-argument constructor leaves all state
     * at its defaults, to be filled through the setters.
     */
    public DuplicateRemover(IWorkbook workbook, ClickContext context) {
        this.execute(workbook, context);
    }

    private void execute(IWorkbook workbook, ClickContext context) {
        Sheet sheet = workbook.getActiveSheet();
        ClipPasteHelper.cancelCut(workbook.getBinder().getMainControl());
        if (sheet != null) {
            Vector selection = sheet.getSelectedRanges();
            if (selection == null || selection.size() == 0) {
                return;
            }
            if (selection.size() > 1) {
                MessageDialog.showErrorCode("w10011");
                return;
            }
            // stepSize starts at 1 for each run; resolveRange and processSelection may change it
            // afterwards.
            this.stepSize = 1;
            // A single cell, or a selection that is exactly one merged region, takes the path that
            // builds the range from that cell; anything larger is handled as an explicit area.
            if (this.isSingleBlock(sheet, selection)) {
                this.applySingleArea(sheet, selection, context);
            } else {
                this.applyMultiArea(sheet, selection, context);
            }
        }
    }

    /**
     * True when the selection is one cell or matches a merged range exactly. Merged ranges are
     * scanned from the last one down, and the first one with the same top-left corner decides, so
     * if its far corner differs the answer is false.
     */
    private boolean isSingleBlock(Sheet sheet, Vector selection) {
        CellRange range = (CellRange)selection.get(0);
        if (range.getStartRow() == range.getEndRow() && range.getStartColumn() == range.getEndColumn()) {
            return true;
        }
        Vector mergeRanges = sheet.getMergedRanges();
        if (mergeRanges == null || mergeRanges.size() == 0) {
            return false;
        }
        int size = mergeRanges.size();
        do {
            // size is decremented as it is tested, so the loop reads indexes size-1 down to 0 and
            // returns false once none is left.
            if (size-- <= 0) {
                return false;
            }
            CellRange cellRange = (CellRange)mergeRanges.get(size);
            if (cellRange.getStartRow() != range.getStartRow() || cellRange.getStartColumn() != range.getStartColumn()) continue;
            if (cellRange.getEndRow() != range.getEndRow() || cellRange.getEndColumn() != range.getEndColumn()) break;
            return true;
        } while (true);
        return false;
    }

    /**
     * After processing, the selection vector is emptied and refilled with the original area, which
     * replaces the currentRange selection that processSelection set.
     */
    private void applySingleArea(Sheet sheet, Vector selection, ClickContext context) {
        CellRange range = (CellRange)selection.get(0);
        this.applySingleCell(sheet, range, context);
        selection.removeAllElements();
        selection.add(range);
        sheet.setSelectedRanges(selection, true);
    }

    /**
     * Builds the range from one cell. A one-cell region with no value shows an error. Otherwise
     * SheetDbUtil.trimRange derives the data range from the merge region and the cell,
     * resolveRange aligns it with merged cells, and processSelection continues.
     */
    private void applySingleCell(Sheet sheet, CellRange range, ClickContext context) {
        Object originalValue = null;
        int row = range.getStartRow();
        int col = range.getStartColumn();
        CellRange mergeRegion = CellArrayUtil.getMergeRegion(sheet, row, col);
        // Only a one-cell region is checked for a value; a larger merged region never reads
        // originalValue and always goes on.
        if (mergeRegion.getRowCount() == 1 && mergeRegion.getColumnCount() == 1 && (originalValue = sheet.getValueAt(mergeRegion.getStartRow(), mergeRegion.getStartColumn())) == null || "".equals(originalValue)) {
            MessageDialog.showErrorCode("w10377");
            return;
        }
        this.currentRange = SheetDbUtil.trimRange(sheet, mergeRegion, row, col);
        this.currentRange = this.resolveRange(sheet, this.currentRange);
        this.processSelection(sheet, context);
    }

    /**
     * Handles a selection of several cells. The area is copied into currentRange and used as it
     * is, unless data touches it and no ClickContext was given, in which case the user is asked
     * whether to extend it.
     */
    private void applyMultiArea(Sheet sheet, Vector selection, ClickContext context) {
        boolean allEmpty = true;
        CellRange range = (CellRange)selection.get(0);
        int row1 = range.getStartRow();
        int col1 = range.getStartColumn();
        int row2 = range.getEndRow();
        int col2 = range.getEndColumn();
        this.currentRange = (CellRange)range.clone();
        // A ClickContext skips the neighbour test. Either way, at least one row of the area must
        // hold a value in columns col1..col2, or an error is shown.
        if (context != null || !this.hasNeighborAboveOrBelow(sheet, row1, col1, row2, col2) && !this.hasNeighborAround(sheet, row1, col1, row2, col2)) {
            for (int r = row1; r < row2 + 1; ++r) {
                if (this.isColumnEmpty(sheet, r, col1, col2)) continue;
                allEmpty = false;
                break;
            }
            if (allEmpty) {
                MessageDialog.showErrorCode("w10377");
                return;
            }
        } else {
            // data continues beyond the selection: ask whether to extend it
            int mode = MenuDataFactory.askExtendSelection(sheet.getBinder().getMainControl().getFrame(), false);
            // 0 cancels the command, 1 replaces the range with the surrounding data region, and
            // any other answer keeps the selection as it is.
            switch (mode) {
                case 0: {
                    return;
                }
                case 1: {
                    // The computed region is trimmed relative to its own top-left cell and then
                    // aligned with merged cells, the same steps that applySingleCell uses.
                    this.currentRange = CellArrayUtil.computeMergeRegion(sheet, row1, col1, row2, col2);
                    int baseRow = this.currentRange.getStartRow();
                    int baseCol = this.currentRange.getStartColumn();
                    this.currentRange = SheetDbUtil.trimRange(sheet, this.currentRange, baseRow, baseCol);
                    this.currentRange = this.resolveRange(sheet, this.currentRange);
                }
            }
        }
        this.processSelection(sheet, context);
        // Restores the user's original area as the selection, replacing the currentRange selection
        // set by processSelection.
        selection.removeAllElements();
        selection.add(range);
        sheet.setSelectedRanges(selection, true);
    }

    /**
     * Checks a range before the dialog opens. processSelection passes the end row and end column
     * as the last two arguments, so rows - destRow + 1 and cols - destCol + 1 are the height and
     * width; for example, rows 4..9 give 6. Every check after the first shows its own error before
     * returning false, and the outline check looks at currentRange rather than at the arguments.
     */
    public boolean canDedupRange(Sheet sheet, int destRow, int destCol, int rows, int cols) {
        if (DoorCheck.isBlockedRect(sheet, destRow, destCol, rows, cols)) {
            return false;
        }
        if (DoorHitUtil.sheetIntersects(sheet, destRow, destCol, rows, cols)) {
            MessageDialog.showErrorCode("w10941");
            return false;
        }
        if (OutlineManager.isInGroupRange(sheet, this.currentRange)) {
            MessageDialog.showErrorCode("w11271");
            return false;
        }
        if (sheet.getWorkbook().isRangeLocked(sheet, destRow, destCol, rows - destRow + 1, cols - destCol + 1)) {
            MessageDialog.showErrorCode("w11392");
            return false;
        }
        return true;
    }

    /**
     * Decides the header row, selects the resulting range and opens the dialog. A ClickContext
     * replaces currentRange and forces a one-row header; otherwise the header is guessed by
     * comparing the first row with the next. row0..col1 keep the bounds from before any header
     * shift and are used for the titles and the empty-cell scan.
     */
    private void processSelection(Sheet sheet, ClickContext context) {
        if (context != null) {
            this.currentRange = context.getRange();
        }
        int row0 = this.currentRange.getStartRow();
        int col0 = this.currentRange.getStartColumn();
        int row1 = this.currentRange.getEndRow();
        int col1 = this.currentRange.getEndColumn();
        if (!this.canDedupRange(sheet, row0, col0, row1, col1)) {
            return;
        }
        int rows = this.currentRange.getRowCount();
        if (context == null) {
            // A negative layout result means the first row differs from the next in number format
            // or value kind, so it is taken as a header.
            this.reversed = this.checkDuplicateLayout(sheet, row0, col0, row1, col1) < 0;
            // If the first row looks like data, the row just above the range is tested; when that
            // row is a header it already lies outside the range, so stepSize 0 keeps the start row
            // where it is.
            if (!this.reversed && row0 > 0) {
                this.reversed = this.checkDuplicateLayout(sheet, row0 - 1, col0, row1, col1) < 0;
                if (this.reversed) {
                    this.stepSize = 0;
                }
            }
            // Example: a range of 2 rows made of 2-row merged cells is one record, so
            // alignedToStep is true and no header is cut off.
            this.alignedToStep = rows == this.stepSize;
            if (!this.alignedToStep && this.reversed) {
                // Dropping the header moves the start down by one record height, for example from
                // row 3 to row 5 when stepSize is 2.
                this.currentRange.setStartRow(this.currentRange.getStartRow() + this.stepSize);
            } else if (this.alignedToStep) {
                this.reversed = false;
            }
        } else {
            this.reversed = true;
            this.stepSize = 1;
            this.alignedToStep = false;
            this.currentRange.setStartRow(this.currentRange.getStartRow() + this.stepSize);
        }
        Vector<CellRange> ranges = new Vector<CellRange>();
        ranges.add(this.currentRange);
        sheet.setSelectedRanges(ranges, true);
        int destRow = this.currentRange.getStartRow();
        int destCol = this.currentRange.getStartColumn();
        int destColEnd = this.currentRange.getEndColumn();
        if (this.hasConflict(sheet, destRow, destCol, this.currentRange.getRowCount(), this.currentRange.getColumnCount())) {
            return;
        }
        // Titles are read from row0, the original first row, because after a header shift
        // currentRange no longer contains it.
        this.initCellTitles(sheet, row0, destCol, destColEnd);
        this.initColumnLabels(sheet, row0, destCol, destColEnd);
        IntList colList = new IntList();
        // Every column of the range goes into the empty-cell scan, including those inside merged
        // spans that the title arrays skip.
        for (int i = destCol; i <= destColEnd; ++i) {
            colList.add(i);
        }
        // The scan starts at destRow, after any header shift, so an empty header cell is not
        // counted.
        this.checkEmptyCells(sheet, colList, destRow, row1);
        // The dialog receives this instance, so the range, texts, labels and flags it works with
        // are the ones set above.
        new RemoveDuplicatesDialog(sheet.getBinder().getMainControl().getFrame(), (SheetView)sheet.getBinder().getMainControl().getCurrentPage(), this).show();
    }

    /**
     * Compares the records of currentRange by the flagged columns. With isSourceWorkbook true it
     * packs the head row of every group, plus the rows set aside by groupDuplicates, to the top of
     * the range; with false it lists each duplicated group once on a new sheet with its count of
     * extra records. Work stops early when merged cells or hidden rows do not fit the record
     * layout, or when there are no duplicates.
     */
    public void removeDuplicates(Sheet targetWorkbook, boolean isSourceWorkbook) {
        int i;
        int startRow = this.currentRange.getStartRow();
        int startCol = this.currentRange.getStartColumn();
        int endRow = this.currentRange.getEndRow();
        int endCol = this.currentRange.getEndColumn();
        // Rows past the last data row in the range's columns are not compared; currentRow is
        // capped at endRow, and endRow - currentRow is added to one of the counts in the message.
        int currentRow = targetWorkbook.getLastDataRow(startCol, endCol);
        if (currentRow > endRow) {
            currentRow = endRow;
        }
        // checkRepeatCells reads repeatPeriod, so detectRepeatPeriod sets it for this range first.
        if (this.detectRepeatPeriod(targetWorkbook, startRow, startCol, currentRow, endCol)) {
            return;
        }
        if (this.checkRepeatCells(targetWorkbook, startRow, startCol, currentRow, endCol)) {
            return;
        }
        int insertPointer = 0;
        // Each record contributes its first row. Example: startRow 5, currentRow 10 and
        // repeatPeriod 2 give 6 / 2 = 3 entries, namely 5, 7 and 9.
        int[] rowHeadList = new int[(currentRow - startRow + 1) / repeatPeriod];
        ArrayList<Integer> dupRows = new ArrayList<Integer>();
        ArrayList<Integer> relocateRows = new ArrayList<Integer>();
        for (i = startRow; i < currentRow + 1; i += repeatPeriod) {
            rowHeadList[insertPointer] = i;
            ++insertPointer;
        }
        i = this.columnFlags.length;
        // groupStartMarker stays true until the first flagged column has been grouped over the
        // whole list; segmentStart and segmentEnd start out covering that whole span.
        boolean groupStartMarker = true;
        int segmentStart = 0;
        int segmentEnd = rowHeadList.length - 1;
        // A single record forms its own group, so no comparison is needed.
        if (rowHeadList.length == 1) {
            dupRows.add(rowHeadList[0]);
        } else {
            for (int ci = 0; ci < i; ++ci) {
                boolean segmentStartMarker;
                // Columns whose flag is not 1 are skipped.
                if (this.columnFlags[ci] != 1) continue;
                if (!groupStartMarker) {
                    // refine each group found by the previous columns
                    segmentStartMarker = true;
                    // In rowHeadList, as reordered by the previous column, each row found in
                    // dupRows opens a group and the next group head closes it at j - 1; j is
                    // stepped back so that head is seen again and opens the next segment.
                    for (int j = 0; j < rowHeadList.length; ++j) {
                        if (dupRows.contains(rowHeadList[j])) {
                            if (segmentStartMarker) {
                                segmentStartMarker = false;
                                segmentStart = j;
                            } else {
                                segmentEnd = j - 1;
                                --j;
                                // A segment of one record cannot hold duplicates, so it is not
                                // split further.
                                if (segmentEnd - segmentStart + 1 < 2) {
                                    if (!dupRows.contains(rowHeadList[segmentStart])) {
                                        dupRows.add(segmentStart);
                                    }
                                } else {
                                    this.groupDuplicates(targetWorkbook, this.columnIndexes[ci], segmentStart, segmentEnd, rowHeadList, dupRows, relocateRows, this.hasHeader);
                                }
                                segmentStartMarker = true;
                            }
                        }
                        // A relocated row also ends the open segment, because groupDuplicates
                        // placed such rows after the grouped ones.
                        if (!segmentStartMarker && relocateRows.contains(rowHeadList[j])) {
                            segmentEnd = j - 1;
                            if (segmentEnd - segmentStart + 1 < 2) {
                                if (!dupRows.contains(rowHeadList[segmentStart])) {
                                    dupRows.add(segmentStart);
                                }
                            } else {
                                this.groupDuplicates(targetWorkbook, this.columnIndexes[ci], segmentStart, segmentEnd, rowHeadList, dupRows, relocateRows, this.hasHeader);
                            }
                            segmentStartMarker = true;
                        }
                    }
                    // A segment still open after the loop runs to the last record.
                    if (segmentStartMarker) continue;
                    segmentEnd = rowHeadList.length - 1;
                    if (segmentEnd - segmentStart + 1 < 2) {
                        if (dupRows.contains(rowHeadList[segmentStart])) continue;
                        dupRows.add(segmentStart);
                        continue;
                    }
                    this.groupDuplicates(targetWorkbook, this.columnIndexes[ci], segmentStart, segmentEnd, rowHeadList, dupRows, relocateRows, this.hasHeader);
                    continue;
                }
                // The first flagged column groups the whole list; later columns only split the
                // groups it found.
                this.groupDuplicates(targetWorkbook, this.columnIndexes[ci], segmentStart, segmentEnd, rowHeadList, dupRows, relocateRows, this.hasHeader);
                groupStartMarker = false;
            }
        }
        // When empties are not grouped, groupDuplicates sets their head entries to null so that
        // list positions stay stable during the loops; those entries are dropped here.
        while (dupRows.remove(null)) {
        }
        // Relocated rows are not counted as group heads.
        for (int j = relocateRows.size() - 1; j >= 0; --j) {
            for (int k = 0; k < dupRows.size(); ++k) {
                if (!relocateRows.get(j).equals(dupRows.get(k))) continue;
                dupRows.remove(k);
            }
        }
        int recordNumber = dupRows.size();
        int deleteRecordNumber = relocateRows.size();
        // mergedRows lists every row that survives, one head per group followed by the relocated
        // rows, sorted into sheet order for buildPreview.
        if (isSourceWorkbook) {
            int[] mergedRows = new int[recordNumber + deleteRecordNumber];
            for (int i2 = recordNumber - 1; i2 >= 0; --i2) {
                mergedRows[i2] = (Integer)dupRows.get(i2);
            }
            if (deleteRecordNumber > 0) {
                for (int i2 = recordNumber; i2 < recordNumber + deleteRecordNumber; ++i2) {
                    mergedRows[i2] = (Integer)relocateRows.get(i2 - recordNumber);
                }
            }
            Arrays.sort(mergedRows);
            // Keeping as many rows as there are records means no record is a duplicate, so nothing
            // is changed.
            if (mergedRows.length == rowHeadList.length) {
                MessageDialog.showErrorCode("c11237");
                return;
            }
            // repeatPeriod is passed so that each kept record starts repeatPeriod rows below the
            // previous one.
            CellCommand fc = this.buildPreview(targetWorkbook, mergedRows, this.currentRange, this.repeatPeriod);
            // The single edit is wrapped in a CompoundEdit and handed to EmbedHelper.embedInto
            // under a fixed label.
            CompoundEdit ce = new CompoundEdit();
            ce.addEdit(fc);
            ce.end();
            EmbedHelper.embedInto(ce, targetWorkbook.getWorkbook(), "\u5220\u9664\u91cd\u590d\u9879");
            if (endRow == currentRow) {
                // The first number is the records not kept and the second the records kept; for
                // example, 10 records with 6 kept shows 4 and 6.
                MessageDialog.showCheckMessage("c11236", Integer.toString(rowHeadList.length - mergedRows.length), Integer.toString(mergedRows.length), true);
                return;
            }
            if (endRow > currentRow) {
                // Blank rows below currentRow count as not kept when hasHeader is set and as kept
                // otherwise; with 3 such rows the example above shows 7 and 6, or 4 and 9.
                if (this.hasHeader) {
                    MessageDialog.showCheckMessage("c11236", Integer.toString(endRow - currentRow + rowHeadList.length - mergedRows.length), Integer.toString(mergedRows.length), true);
                    return;
                }
                MessageDialog.showCheckMessage("c11236", Integer.toString(rowHeadList.length - mergedRows.length), Integer.toString(mergedRows.length + (endRow - currentRow)), true);
                return;
            }
        } else {
            // When every record is a group head or a relocated row, no group has two or more
            // records, so nothing is listed.
            if (recordNumber + deleteRecordNumber == rowHeadList.length) {
                MessageDialog.showErrorCode("w11246");
                return;
            }
            // Group heads are copied in their order in rowHeadList, where the grouping left each
            // head directly before its duplicates.
            int[] duplicateHeadList = new int[recordNumber];
            int index = 0;
            for (int i2 = 0; i2 < rowHeadList.length; ++i2) {
                if (!dupRows.contains(rowHeadList[i2])) continue;
                duplicateHeadList[index++] = rowHeadList[i2];
            }
            for (int i2 = 0; i2 < recordNumber; ++i2) {
                dupRows.set(i2, duplicateHeadList[i2]);
            }
            // number of further rows that repeat each group head
            int[] spaceCountList = new int[recordNumber];
            boolean sameLineRecord = true;
            index = 0;
            // Counts the records after each head up to the next head or relocated row. Example:
            // heads at positions 0 and 2 of four entries give 2 - 0 - 1 = 1 and, for the last
            // segment left open, 4 - 2 - 1 = 1.
            for (int i2 = 0; i2 < rowHeadList.length; ++i2) {
                if (dupRows.contains(rowHeadList[i2])) {
                    if (sameLineRecord) {
                        sameLineRecord = false;
                        segmentStart = i2;
                    } else {
                        spaceCountList[index++] = i2 - segmentStart - 1;
                        // i2 is stepped back so the closing head is visited again and opens its
                        // own segment.
                        --i2;
                        sameLineRecord = true;
                    }
                }
                if (sameLineRecord || !relocateRows.contains(rowHeadList[i2])) continue;
                spaceCountList[index++] = i2 - segmentStart - 1;
                sameLineRecord = true;
            }
            if (!sameLineRecord) {
                spaceCountList[index] = rowHeadList.length - segmentStart - 1;
            }
            IntList effectList = new IntList();
            dupRows.clear();
            // Heads with no further record are unique and are left out; dupRows and effectList
            // stay parallel.
            for (int i2 = 0; i2 < recordNumber; ++i2) {
                int lineNumber = spaceCountList[i2];
                if (lineNumber <= 0) continue;
                effectList.append(lineNumber);
                dupRows.add(duplicateHeadList[i2]);
            }
            recordNumber = effectList.size();
            // Puts the listed groups into sheet row order before writing.
            this.sortRows(dupRows, effectList, 0, recordNumber - 1);
            this.writeResultTable(targetWorkbook, dupRows, recordNumber, startCol, endCol, effectList);
        }
    }

    /**
     * Recursive in-place sort of dupRows[min..max] by row number that swaps effectList entries in
     * step, so each count stays with its head row. The left scan swaps the pivot with the first
     * larger element to its left and the right scan with the first smaller one to its right, the
     * pivot index following each swap until the scans meet; then both sides are sorted.
     */
    private void sortRows(ArrayList dupRows, IntList effectList, int min, int max) {
        if (min >= max) {
            return;
        }
        int dpivot = min;
        int upivot = max;
        int pivotIndex = (dpivot + upivot) / 2;
        int tmp = 0;
        while (dpivot < upivot) {
            while (dpivot < pivotIndex) {
                if ((Integer)dupRows.get(dpivot) > (Integer)dupRows.get(pivotIndex)) {
                    tmp = (Integer)dupRows.get(dpivot);
                    dupRows.set(dpivot, (Integer)dupRows.get(pivotIndex));
                    dupRows.set(pivotIndex, tmp);
                    tmp = effectList.get(dpivot);
                    effectList.set(dpivot, effectList.get(pivotIndex));
                    effectList.set(pivotIndex, tmp);
                    pivotIndex = dpivot;
                    break;
                }
                if (dupRows.get(dpivot) == dupRows.get(pivotIndex) && effectList.get(dpivot) > effectList.get(pivotIndex)) {
                    tmp = effectList.get(dpivot);
                    effectList.set(dpivot, effectList.get(pivotIndex));
                    effectList.set(pivotIndex, tmp);
                    pivotIndex = dpivot;
                    break;
                }
                ++dpivot;
            }
            while (pivotIndex < upivot) {
                if ((Integer)dupRows.get(pivotIndex) > (Integer)dupRows.get(upivot)) {
                    tmp = (Integer)dupRows.get(upivot);
                    dupRows.set(upivot, (Integer)dupRows.get(pivotIndex));
                    dupRows.set(pivotIndex, tmp);
                    tmp = effectList.get(upivot);
                    effectList.set(upivot, effectList.get(pivotIndex));
                    effectList.set(pivotIndex, tmp);
                    pivotIndex = upivot;
                    break;
                }
                if (dupRows.get(upivot) == dupRows.get(pivotIndex) && effectList.get(pivotIndex) > effectList.get(upivot)) {
                    tmp = effectList.get(upivot);
                    effectList.set(upivot, effectList.get(pivotIndex));
                    effectList.set(pivotIndex, tmp);
                    pivotIndex = upivot;
                    break;
                }
                --upivot;
            }
        }
        this.sortRows(dupRows, effectList, min, pivotIndex - 1);
        this.sortRows(dupRows, effectList, pivotIndex + 1, max);
    }

    /**
     * Builds the list sheet: a title row, one row per duplicated group copied from its head row,
     * and a last column holding the count from effectList. The new sheet is inserted at the source
     * sheet's index and then renamed. A workbook with a protected structure shows an error and no
     * sheet is inserted.
     */
    private void writeResultTable(Sheet sheet, ArrayList dupRows, int size, int startCol, int endCol, IntList effectList) {
        boolean renamed;
        Sheet newSheet;
        int j;
        IWorkbook targetWorkbook = sheet.getWorkbook();
        if (targetWorkbook.isStructureProtected()) {
            MessageDialog.showErrorCode("w11414");
            return;
        }
        int sheetIndex = targetWorkbook.indexOfSheet(sheet);
        newSheet = targetWorkbook.insertSheet(sheetIndex);
        targetWorkbook.setSheetFlags(new int[]{targetWorkbook.indexOfSheet(sheet)}, 0x100000L);
        // j is the number of title columns, so the count column sits at index j.
        int j2 = j = this.cellTexts.length;
        for (int i = j2 - 1; i >= 0; --i) {
            // Header texts are used when the first row was taken as a header, and column labels
            // otherwise.
            String columnTitle = this.reversed ? this.cellTexts[i] : this.columnLabels[i];
            newSheet.setValueAt(0, i, columnTitle);
        }
        newSheet.setValueAt(0, j, "\u8ba1\u6570");
        CellStyle cellStyle = new CellStyle(targetWorkbook.getBinder());
        cellStyle.hasHorizontalAlign = true;
        cellStyle.horizontalAlign = 1;
        // The count cells of rows 1..size get the alignment first; the font style is then added to
        // the same style object for row 0, so the title row gets both settings.
        StyleOps.applyStyleToRange(newSheet.getWorkbook(), newSheet, 1, j, size, j, cellStyle, 0);
        cellStyle.hasFontStyle = true;
        cellStyle.fontStyle = 2;
        StyleOps.applyStyleToRange(newSheet.getWorkbook(), newSheet, 0, 0, 0, j, cellStyle, 0);
        // The style is reset to text format only and registered once in the source sheet's
        // attribute table, so every text cell below can merge with the same index.
        cellStyle.clearFlags();
        cellStyle.hasFontStyle = false;
        cellStyle.fontStyle = 0;
        cellStyle.textFormat = true;
        cellStyle.hasTextFormat = true;
        AttributeTable at = (AttributeTable)sheet.getAttributeTable();
        int attrIndex = at.addStyle(cellStyle);
        // Rows are written from the last group up; row i + 1 of the new sheet holds group i
        // because row 0 is the title row.
        for (int i = size - 1; i >= 0; --i) {
            int column;
            for (column = j - 1; column >= 0; --column) {
                int row = (Integer)dupRows.get(i);
                int col = this.columnIndexes[column];
                Object cellValue = this.copyCell(row, col, sheet, newSheet);
                int cellAttrIndex = -1;
                // Numbers keep the source number format and texts keep their text attributes, plus
                // the text-format style when the source cell is text-formatted; other values get
                // no attribute (-1).
                if (cellValue instanceof Number) {
                    cellAttrIndex = at.mergeAttribute(-1, sheet.getNumberFormatIndex(row, col), (short)1);
                } else if (cellValue instanceof String) {
                    CellStyle tmp = sheet.getCellStyle(row, col);
                    if (tmp != null && tmp.textFormat) {
                        cellAttrIndex = at.mergeAttribute(attrIndex, sheet.getTextAttrIndex(row, col), (short)128);
                    } else {
                        cellAttrIndex = at.mergeAttribute(-1, sheet.getTextAttrIndex(row, col), (short)128);
                    }
                }
                // A shared formula is written as its text rather than as a live formula.
                if (cellValue instanceof SharedFormula) {
                    newSheet.setCell(i + 1, column, CellPool.getCachedCell(SheetUtil.getCellText((SharedFormula)cellValue)));
                    continue;
                }
                newSheet.setCell(i + 1, column, CellPool.getCachedAttrCell(cellValue, cellAttrIndex));
            }
            column = effectList.get(i);
            newSheet.setValueAt(i + 1, j, ColorUtil.toNumber(column));
        }
        // Thin borders are drawn over the whole table, including the title row and the count
        // column.
        cellStyle.beginBorders();
        cellStyle.hasBorder = true;
        cellStyle.borderType = 0;
        cellStyle.borderWidth = 0.5f;
        cellStyle.borderColor = null;
        StyleOps.applyStyleToRange(newSheet.getWorkbook(), newSheet, 0, 0, size, j, cellStyle, 0);
        cellStyle.endBorders();
        // try the plain sheet name first, then numbered variants until one is accepted
        int sheetCount = targetWorkbook.getSheetCount();
        // At most sheetCount names are tried: the plain name first, then with a suffix counting
        // from (2); the loop stops at the first rename that succeeds.
        for (int i = 0; i < sheetCount; ++i) {
            renamed = i == 0 ? targetWorkbook.renameSheet(newSheet, "\u91cd\u590d\u9879\u5217\u8868") : targetWorkbook.renameSheet(newSheet, "\u91cd\u590d\u9879\u5217\u8868(".concat(i + 1 + ")"));
            if (!renamed) continue;
            break;
        }
    }

    /**
     * Returns a copy of a source cell value for the new sheet. A formula gives its result, a
     * shared formula is cloned against the new sheet's id, other values are deep-copied, and links
     * become null. Picture content also gets the picture cell format on the new sheet, as an
     * attribute only when the picture mode option is 1.
     */
    private Object copyCell(int row, int col, Sheet sheet, Sheet newSheet) {
        Object cellValue;
        Object value = sheet.getValueAt(row, col);
        if (value instanceof FormulaValue) {
            value = ((FormulaValue)value).getResult();
        }
        if (value instanceof SharedFormula) {
            cellValue = ((SharedFormula)value).clone(sheet.getSheetId(), -1, newSheet.getSheetId(), -1, 0);
        } else {
            cellValue = SheetUtil.deepCopy(value);
        }
        if (cellValue instanceof SolidPictureContent) {
            int pictureMode = newSheet.getBinder().getMainControl().getOptions().getPictureMode();
            boolean justAttr = pictureMode == 1;
            PictureInsertHelper.applyPictureCellFormat(newSheet, row, col, justAttr);
        }
        if (cellValue instanceof LinkValue) {
            cellValue = null;
        }
        return cellValue;
    }

    /**
     * Packs the rows in removeRows, which are the rows to keep in ascending order, to the top of
     * fillRange, placing record i at the start row plus i * spaceNumber, and clears the rest. The
     * whole range is recorded first so the returned edit can undo the change. Formulas are
     * re-pointed by the distance each row moves, and links, recalculation and repaint follow.
     */
    private CellCommand buildPreview(Sheet sheet, int[] removeRows, CellRange fillRange, int spaceNumber) {
        int targetRow;
        int pictureMode;
        CompoundEdit compoundEdit = new CompoundEdit();
        compoundEdit.addEdit(new CellChangeRecord(sheet, fillRange.getStartRow(), fillRange.getStartColumn(), fillRange.getEndRow(), fillRange.getEndColumn()));
        int drec = fillRange.getColumnCount();
        int r0 = fillRange.getStartRow();
        int c0 = fillRange.getStartColumn();
        int c1 = fillRange.getEndColumn();
        int srec = removeRows.length;
        ExtendedAttribute[][] eas = new ExtendedAttribute[srec][drec];
        // take the kept rows out of the sheet, moving their formulas to the rows they end up in
        for (int i = removeRows.length; i-- > 0; ) {
            int i2;
            int sourceRow = removeRows[i];
            int delta = r0 + i * spaceNumber - sourceRow;
            int rowAttr = sheet.getRowAttrIndex(sourceRow);
            for (int targetCol = c0; targetCol <= c1; ++targetCol) {
                i2 = targetCol - c0;
                eas[i][i2] = sheet.getCell(sourceRow, targetCol);
                // A value with no cell object of its own is read with the cell's attribute.
                if (eas[i][i2] == null && sheet.getValueAt(sourceRow, targetCol) != null) {
                    eas[i][i2] = CellPool.getCachedAttrCell(sheet.getValueAt(sourceRow, targetCol), sheet.getCellAttrId(sourceRow, targetCol));
                }
                if (eas[i][i2] != null) {
                    int rf;
                    Object element = eas[i][i2].getCellValue();
                    if (element instanceof FormulaValue) {
                        FormulaValue _fv = (FormulaValue)element;
                        rf = 0;
                        // delta shifts the copied formula's references by the same number of rows
                        // that the cell moves.
                        element = FormulaTokens.adjustCopiedFormulaWith((emo.ss1.Workbook) sheet.getWorkbook(), (emo.ss1.Workbook) sheet.getWorkbook(), _fv, sheet, sheet, sourceRow, targetCol, delta, rf, true, false);
                        eas[i][i2] = eas[i][i2].setCellValue(element);
                    }
                    sheet.setCell(sourceRow, targetCol, null);
                }
                // When the source row carries a row format, an empty cell becomes one holding just
                // that attribute and a cell without an attribute of its own takes it, so the
                // format moves with the row.
                if (rowAttr == -1) continue;
                if (eas[i][i2] == null) {
                    eas[i][i2] = CellPool.getCachedAttrCell(null, rowAttr);
                    continue;
                }
                if (eas[i][i2].getAttrIndex() != -1) continue;
                eas[i][i2] = CellPool.getCachedAttrCell(eas[i][i2].getCellValue(), rowAttr);
            }
        }
        // Rows below the packed block are cleared and the block itself is reset before the saved
        // cells are written back; each call adds its own edit to the compound.
        compoundEdit.addEdit(sheet.clearRange(fillRange.getStartRow() + spaceNumber * srec, fillRange.getStartColumn(), fillRange.getEndRow(), fillRange.getEndColumn(), 16));
        compoundEdit.addEdit(sheet.resetRange(fillRange.getStartRow(), fillRange.getStartColumn(), fillRange.getStartRow() + spaceNumber * srec - 1, fillRange.getEndColumn(), 4));
        for (int i = 0; i < srec; ++i) {
            for (targetRow = c0; targetRow <= c1; ++targetRow) {
                int srcCol = targetRow - c0;
                int srcRow = r0 + i * spaceNumber;
                ExtendedAttribute d = eas[i][srcCol];
                // A picture cell gets the picture cell format at its new place before it is set.
                if (d != null && d.getCellValue() instanceof SolidPictureContent) {
                    pictureMode = sheet.getBinder().getMainControl().getOptions().getPictureMode();
                    boolean justAttr = pictureMode == 1;
                    PictureInsertHelper.applyPictureCellFormat(sheet, srcRow, targetRow, justAttr);
                }
                sheet.setCell(srcRow, targetRow, d);
            }
        }
        LinkOps.refreshLinksInRect(fillRange.getStartRow(), fillRange.getStartColumn(), fillRange.getEndRow(), fillRange.getEndColumn(), sheet);
        Recalc.fillRange(sheet.getWorkbook(), sheet, fillRange.getStartRow(), fillRange.getStartColumn(), fillRange.getEndRow(), fillRange.getEndColumn());
        compoundEdit.end();
        sheet.repaintAll();
        return compoundEdit;
    }

    /**
     * Groups rows rowHeadList[start..end] by their value in column n and adds the first row of
     * each group to duplicateHeadList. Rows are laid out by kind (numbers, texts with shared
     * formulas as text, booleans, errors, then empties when isSourceWorkbook is true), sorted by
     * display text, and written back so equal values are adjacent. Cells of other kinds go to
     * emptyRowList and after the grouped rows; with the flag false, empty cells join them.
     */
    private void groupDuplicates(Sheet sheet, int n, int start, int end, int[] rowHeadList, ArrayList duplicateHeadList, ArrayList emptyRowList, boolean isSourceWorkbook) {
        int row;
        ArrayList<Object> numberValueList = new ArrayList<Object>();
        ArrayList<Object> textValueList = new ArrayList<Object>();
        ArrayList<Object> booleanValueList = new ArrayList<Object>();
        ArrayList<Object> errorValueList = new ArrayList<Object>();
        int[] numberRowList = new int[end - start + 1];
        int[] textRowList = new int[end - start + 1];
        int[] booleanRowList = new int[end - start + 1];
        int[] errorRowList = new int[end - start + 1];
        int[] emptyRowList2 = new int[end - start + 1];
        Object key2 = null;
        String[] character = new String[end - start + 1];
        int numberValueCount = 0;
        int textValueCount = 0;
        int booleanValueCount = 0;
        int errorValueCount = 0;
        int emptyRowCount = 0;
        int otherRowCount = 0;
        // Each row goes into the list for its value kind, with its row number at the same position
        // in the matching row array.
        int i = start;
        while (i < end + 1) {
            row = rowHeadList[i];
            Object value = this.unwrapValue(sheet.getValueAt(row, n));
            if (value instanceof Number) {
                this.addValue(value, numberValueList, row, numberRowList, numberValueCount);
                ++numberValueCount;
            } else if (value instanceof String) {
                this.addValue(value, textValueList, row, textRowList, textValueCount);
                ++textValueCount;
            } else if (value instanceof SharedFormula) {
                key2 = SheetUtil.valueToString(sheet.getWorkbook(), value, sheet.getCellStyle(row, n));
                this.addValue(key2, textValueList, row, textRowList, textValueCount);
                ++textValueCount;
            } else if (value instanceof Boolean) {
                key2 = SheetUtil.valueToString(sheet.getWorkbook(), value, sheet.getCellStyle(row, n));
                this.addValue(key2, booleanValueList, row, booleanRowList, booleanValueCount);
                ++booleanValueCount;
            } else if (value instanceof ErrorValue) {
                key2 = SheetUtil.valueToString(sheet.getWorkbook(), value, sheet.getCellStyle(row, n));
                this.addValue(key2, errorValueList, row, errorRowList, errorValueCount);
                ++errorValueCount;
            } else if (value == null) {
                emptyRowList2[emptyRowCount] = row;
                ++emptyRowCount;
            } else if (!emptyRowList.contains(row)) {
                emptyRowList.add(row);
                ++otherRowCount;
            }
            ++i;
        }
        // key holds the values being compared; empties are included, as null, only when they form
        // a group of their own.
        Object[] key = isSourceWorkbook ? new Object[numberValueCount + textValueCount + booleanValueCount + errorValueCount + emptyRowCount] : new Object[numberValueCount + textValueCount + booleanValueCount + errorValueCount];
        // lay the rows out by value type: numbers, texts, booleans, errors, then empties
        int i2 = 0;
        i = 0;
        while (i < numberValueCount) {
            character[i + i2] = SheetUtil.valueToString(sheet.getWorkbook(), numberValueList.get(i), sheet.getCellStyle(numberRowList[i], n));
            key[i + i2] = numberValueList.get(i);
            ++i;
        }
        // Rows are written back into rowHeadList by kind, from start onward in the order above; i2
        // ends as the number of rows that take part in the grouping.
        System.arraycopy(numberRowList, 0, rowHeadList, start, numberValueCount);
        i2 += numberValueCount;
        i = 0;
        while (i < textValueCount) {
            character[i + i2] = textValueList.get(i).toString();
            key[i + i2] = textValueList.get(i);
            ++i;
        }
        System.arraycopy(textRowList, 0, rowHeadList, start + i2, textValueCount);
        i2 += textValueCount;
        i = 0;
        while (i < booleanValueCount) {
            character[i + i2] = SheetUtil.valueToString(sheet.getWorkbook(), booleanValueList.get(i), sheet.getCellStyle(booleanRowList[i], n));
            key[i + i2] = booleanValueList.get(i);
            ++i;
        }
        System.arraycopy(booleanRowList, 0, rowHeadList, start + i2, booleanValueCount);
        i2 += booleanValueCount;
        i = 0;
        while (i < errorValueCount) {
            character[i + i2] = SheetUtil.valueToString(sheet.getWorkbook(), errorValueList.get(i), sheet.getCellStyle(errorRowList[i], n));
            key[i + i2] = errorValueList.get(i);
            ++i;
        }
        System.arraycopy(errorRowList, 0, rowHeadList, start + i2, errorValueCount);
        i2 += errorValueCount;
        if (isSourceWorkbook) {
            i = 0;
            while (i < emptyRowCount) {
                character[i + i2] = "";
                key[i + i2] = null;
                ++i;
            }
            System.arraycopy(emptyRowList2, 0, rowHeadList, start + i2, emptyRowCount);
            i2 += emptyRowCount;
        }
        int[] actualRowList = new int[i2];
        System.arraycopy(rowHeadList, start, actualRowList, 0, i2);
        collect: {
            if (i2 == 1) {
                if (!duplicateHeadList.contains(actualRowList[0])) {
                    duplicateHeadList.add(actualRowList[0]);
                }
            } else if (i2 > 1) {
                // Sorts by display text, then by value, then by row number, so equal values are
                // adjacent and each run starts with its lowest row.
                this.sortByText(character, actualRowList, 0, i2 - 1, key);
                // after sorting, the first row of every run of equal values is a group head
                int prev = 0;
                int next = 0;
                // Example: texts a, a, b give heads at positions 0 and 2; texts a, b, b give
                // position 0 at the first difference and position 1 after the loop ends.
                do {
                    if (prev >= i2 - 1) {
                        break collect;
                    }
                    ++next;
                    if (this.compareRows(character[prev], character[next], key[prev], key[next]) != 0) {
                        if (!duplicateHeadList.contains(actualRowList[prev])) {
                            duplicateHeadList.add(actualRowList[prev]);
                        }
                        if (next == i2 - 1 && !duplicateHeadList.contains(actualRowList[next])) {
                            duplicateHeadList.add(actualRowList[next]);
                            break collect;
                        }
                        prev = next;
                    }
                } while (next != i2 - 1);
                if (!duplicateHeadList.contains(actualRowList[prev])) {
                    duplicateHeadList.add(actualRowList[prev]);
                }
            }
        }
        // With empties not grouped, their head entries are set to null rather than removed so list
        // positions stay valid, and the rows are added once to emptyRowList.
        if (!isSourceWorkbook && emptyRowCount > 0) {
            i = 0;
            while (i < emptyRowCount) {
                int j = duplicateHeadList.indexOf(emptyRowList2[i]);
                if (j >= 0) {
                    duplicateHeadList.set(j, null);
                }
                if (!emptyRowList.contains(emptyRowList2[i])) {
                    emptyRowList.add(emptyRowList2[i]);
                }
                ++i;
            }
            i = 0;
            while (i < emptyRowCount) {
                rowHeadList[i + start + i2] = emptyRowList2[i];
                ++i;
            }
        }
        // The tail of emptyRowList, otherRowCount entries long, plus emptyRowCount more when
        // empties are not grouped, is copied in after the grouped rows.
        if (isSourceWorkbook) {
            int emptyRowIndexMax = emptyRowList.size();
            for (i = 0; i < otherRowCount; ++i) {
                rowHeadList[start + i2 + i] = (Integer)emptyRowList.get(emptyRowIndexMax - otherRowCount + i);
            }
        } else {
            int emptyRowIndexMax = emptyRowList.size();
            for (i = 0; i < otherRowCount + emptyRowCount; ++i) {
                rowHeadList[start + i2 + i] = (Integer)emptyRowList.get(emptyRowIndexMax - otherRowCount - emptyRowCount + i);
            }
        }
        // The sorted order is copied back to the front of the span, so the caller sees each
        // group's rows together with the head first.
        System.arraycopy(actualRowList, 0, rowHeadList, start, i2);
    }

    /**
     * Uses the same pivot-following sort as sortRows over texts[start..end], carrying spaceTmp and
     * id along with it. Texts compare through StringUtil.compare; on equal text the values decide
     * and then the row numbers, so ties end up in ascending row order.
     */
    private void sortByText(String[] texts, int[] spaceTmp, int start, int end, Object[] id) {
        Object tmp;
        int row;
        int col;
        if (start >= end) {
            return;
        }
        int dpivot = start;
        int upivot = end;
        int pivot = (dpivot + upivot) / 2;
        String stmp = null;
        int tmp2 = 0;
        while (dpivot < upivot) {
            while (dpivot < pivot) {
                col = StringUtil.compare(texts[dpivot], texts[pivot], false);
                // Equal texts need no swap of their own, so only the row and value entries move.
                if (col == 0) {
                    row = this.compareValues(id[dpivot], id[pivot]);
                    if (row == 1 || row == 0 && spaceTmp[dpivot] > spaceTmp[pivot]) {
                        tmp2 = spaceTmp[dpivot];
                        spaceTmp[dpivot] = spaceTmp[pivot];
                        spaceTmp[pivot] = tmp2;
                        tmp = id[dpivot];
                        id[dpivot] = id[pivot];
                        id[pivot] = tmp;
                        pivot = dpivot;
                        break;
                    }
                } else if (col == 1) {
                    tmp2 = spaceTmp[dpivot];
                    spaceTmp[dpivot] = spaceTmp[pivot];
                    spaceTmp[pivot] = tmp2;
                    tmp = id[dpivot];
                    id[dpivot] = id[pivot];
                    id[pivot] = tmp;
                    stmp = texts[dpivot];
                    texts[dpivot] = texts[pivot];
                    texts[pivot] = stmp;
                    pivot = dpivot;
                    break;
                }
                ++dpivot;
            }
            while (pivot < upivot) {
                col = StringUtil.compare(texts[pivot], texts[upivot], false);
                if (col == 0) {
                    row = this.compareValues(id[pivot], id[upivot]);
                    if (row == 1 || row == 0 && spaceTmp[pivot] > spaceTmp[upivot]) {
                        tmp2 = spaceTmp[upivot];
                        spaceTmp[upivot] = spaceTmp[pivot];
                        spaceTmp[pivot] = tmp2;
                        tmp = id[upivot];
                        id[upivot] = id[pivot];
                        id[pivot] = tmp;
                        pivot = upivot;
                        break;
                    }
                } else if (col == 1) {
                    tmp2 = spaceTmp[upivot];
                    spaceTmp[upivot] = spaceTmp[pivot];
                    spaceTmp[pivot] = tmp2;
                    tmp = id[upivot];
                    id[upivot] = id[pivot];
                    id[pivot] = tmp;
                    stmp = texts[upivot];
                    texts[upivot] = texts[pivot];
                    texts[pivot] = stmp;
                    pivot = upivot;
                    break;
                }
                --upivot;
            }
        }
        this.sortByText(texts, spaceTmp, start, pivot - 1, id);
        this.sortByText(texts, spaceTmp, pivot + 1, end, id);
    }

    // empty values sort after all others
    private int compareRows(String text1, String text2, Object id1, Object id2) {
        boolean type1 = id1 == null;
        if (type1 && id2 == null) {
            return 0;
        }
        if (type1 || id2 == null) {
            return type1 ? 1 : -1;
        }
        // With equal display text, a text value still counts as equal to a number, boolean or
        // error, so such cells fall into one group; other pairs of kinds order by typeRank.
        int result = StringUtil.compare(text1, text2, false);
        if (result == 0) {
            int id1Type = this.typeRank(id1);
            int id2Type = this.typeRank(id2);
            if (id1Type == id2Type) {
                return this.compareSameType(id1, id2, id1Type);
            }
            if (id1Type == 2 && (id2Type == 1 || id2Type == 3 || id2Type == 4) || id2Type == 2 && (id1Type == 1 || id1Type == 3 || id1Type == 4)) {
                return 0;
            }
            if (id1Type > id2Type) {
                return 1;
            }
            return -1;
        }
        if (result == 1) {
            return 1;
        }
        return -1;
    }

    /**
     * Works like compareRows without the text comparison; sortByText calls it only after finding
     * the texts equal.
     */
    private int compareValues(Object id1, Object id2) {
        boolean type1 = id1 == null;
        if (type1 && id2 == null) {
            return 0;
        }
        if (type1 || id2 == null) {
            return type1 ? 1 : -1;
        }
        int id1Type = this.typeRank(id1);
        int id2Type = this.typeRank(id2);
        if (id1Type == id2Type) {
            return this.compareSameType(id1, id2, id1Type);
        }
        if (id1Type == 2 && (id2Type == 1 || id2Type == 3 || id2Type == 4) || id2Type == 2 && (id1Type == 1 || id1Type == 3 || id1Type == 4)) {
            return 0;
        }
        if (id1Type > id2Type) {
            return 1;
        }
        return -1;
    }

    /**
     * Numbers order by their double value; texts, booleans and errors return 0 because their
     * display texts have already been compared.
     */
    private int compareSameType(Object id1, Object id2, int type) {
        switch (type) {
            case 1: {
                if (((Number)id1).doubleValue() > ((Number)id2).doubleValue()) {
                    return 1;
                }
                if (((Number)id1).doubleValue() < ((Number)id2).doubleValue()) {
                    return -1;
                }
                return 0;
            }
            case 3: 
            case 4: 
            case 2: {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Ranks value kinds: number 1, text 2, boolean 3, error 4, and anything else 0.
     */
    private int typeRank(Object id) {
        Object o = id;
        if (o instanceof Number) {
            return 1;
        }
        if (o instanceof String) {
            return 2;
        }
        if (o instanceof Boolean) {
            return 3;
        }
        if (o instanceof ErrorValue) {
            return 4;
        }
        return 0;
    }

    /**
     * Appends value and records its row at the given index; the caller then increments that index.
     */
    private void addValue(Object value, ArrayList valueList, int key, int[] rowList, int rowListRowIndex) {
        valueList.add(value);
        rowList[rowListRowIndex] = key;
    }

    /**
     * Follows nested formula results down to a plain value, which may be null.
     */
    private Object unwrapValue(Object value) {
        if (value instanceof FormulaValue) {
            return this.unwrapValue(((FormulaValue)value).getResult());
        }
        return value;
    }

    // merged cells inside the range must all have the same size and tile it exactly
    private boolean detectRepeatPeriod(Sheet sheet, int col, int srow, int erow, int scol) {
        Vector mergeRanges = sheet.getMergedRanges();
        repeatPeriod = 1;
        if (mergeRanges == null) {
            return false;
        }
        int size = mergeRanges.size();
        if (size == 0) {
            return false;
        }
        int mergeRangeCount = 0;
        int firstMergeRowRepInfo = 0;
        int firstMergeColRepInfo = 0;
        boolean firstRepMerge = true;
        for (int i = 0; i < size; ++i) {
            CellRange refCellRange = (CellRange)mergeRanges.get(i);
            int refCellRangeRow0 = refCellRange.getStartRow();
            int refCellRangecol0 = refCellRange.getStartColumn();
            int refCellRangeRow1 = refCellRange.getEndRow();
            int refCellRangecol1 = refCellRange.getEndColumn();
            int rowSpan = refCellRange.getRowCount();
            int colSpan = refCellRange.getColumnCount();
            if (this.isOutsideRange(col, srow, erow, scol, refCellRangeRow0, refCellRangecol0, refCellRangeRow1, refCellRangecol1)) continue;
            ++mergeRangeCount;
            if (firstRepMerge) {
                firstRepMerge = false;
                firstMergeRowRepInfo = rowSpan;
                firstMergeColRepInfo = colSpan;
                continue;
            }
            if (firstMergeRowRepInfo != rowSpan || firstMergeColRepInfo != colSpan) {
                MessageDialog.showErrorCode("w10324");
                return true;
            }
        }
        if (mergeRangeCount == 0) {
            return false;
        }
        // Example: a 6 by 2 area with 2 by 2 merges passes both remainder checks and needs 12 / 4
        // = 3 merges; any other count is an error.
        int rowDifference = erow - col + 1;
        int colDifference = scol - srow + 1;
        if (rowDifference % firstMergeRowRepInfo != 0 || colDifference % firstMergeColRepInfo != 0) {
            MessageDialog.showErrorCode("w10324");
            return true;
        }
        if (rowDifference * colDifference / (firstMergeRowRepInfo * firstMergeColRepInfo) != mergeRangeCount) {
            MessageDialog.showErrorCode("w10324");
            return true;
        }
        repeatPeriod = firstMergeRowRepInfo;
        return false;
    }

    /**
     * Called with the same arguments as detectRepeatPeriod, so col is the start row and srow the
     * last row. A hidden record head needs the next repeatPeriod - 1 rows hidden as well; for
     * example, with period 3 and row 5 hidden, rows 6 and 7 must be hidden, or an error is shown
     * and true returned.
     */
    private boolean checkRepeatCells(Sheet sheet, int col, int rowIndex, int srow, int def) {
        int length = srow - col + 1;
        boolean[] repeatRowInfo = new boolean[length];
        for (int i = 0; i < length; ++i) {
            repeatRowInfo[i] = sheet.isRowHidden(col + i);
            if (!repeatRowInfo[i] || repeatPeriod <= 1) continue;
            for (int j = col + i + 1; j < col + i + repeatPeriod; ++j) {
                if (sheet.isRowHidden(j)) continue;
                MessageDialog.showErrorCode("w10324");
                return true;
            }
        }
        return false;
    }

    /**
     * True when the two rectangles share no cell; edges are inclusive, so ranges that meet in a
     * single row overlap.
     */
    private boolean isOutsideRange(int row0, int col0, int row1, int col1, int refRow0, int refCol0, int refRow1, int refCol1) {
        if (row0 <= refRow1 && col0 <= refCol1 && row1 >= refRow0 && col1 >= refCol0) {
            return false;
        }
        return true;
    }

    /**
     * Unlike in canDedupRange, rowCount and colCount are sizes here, and they are turned into end
     * coordinates for the intersection test.
     */
    private boolean hasConflict(Sheet sheet, int row, int col, int rowCount, int colCount) {
        IWorkbook workbook = sheet.getWorkbook();
        if (workbook.checkRangeBlocked(sheet, row, col, rowCount, colCount, true)) {
            return true;
        }
        if (DoorHitUtil.sheetIntersects(sheet, row, col, row + rowCount - 1, col + colCount - 1)) {
            MessageDialog.showErrorCode("w10941");
            return true;
        }
        return false;
    }

    /**
     * Resets stepSize and returns the range aligned to the first merged range that clipRange
     * accepts, which may move its start up; when none is accepted, the bounds are clamped. The
     * range object is changed in place and returned.
     */
    private CellRange resolveRange(Sheet sheet, CellRange range) {
        this.stepSize = 1;
        Vector mergeRanges = sheet.getMergedRanges();
        if (mergeRanges != null) {
            int size = mergeRanges.size();
            for (int i = 0; i < size; ++i) {
                CellRange refCellRange = (CellRange)mergeRanges.get(i);
                if (refCellRange == null) continue;
                CellRange r = this.clipRange(refCellRange, range);
                if (r == null) continue;
                return r;
            }
        }
        // clamp to the last row and column of a sheet
        if (range.getStartRow() > 1048575) {
            range.setStartRow(1048575);
        }
        if (range.getEndRow() > 1048575) {
            range.setEndRow(1048575);
        }
        if (range.getStartColumn() > 16383) {
            range.setStartColumn(16383);
        }
        if (range.getEndColumn() > 16383) {
            range.setEndColumn(16383);
        }
        return range;
    }

    /**
     * Looks at a merged range that crosses the first row of src. It raises stepSize to its row
     * count, and if it starts on a different row it moves src's start to its own start row and
     * returns src. Example: src starting at row 4 and a merge over rows 3..4 give start 3 and
     * stepSize 2.
     */
    private CellRange clipRange(CellRange ref, CellRange src) {
        int row = src.getStartRow();
        int col = src.getStartColumn();
        if (ref.intersects(row, col, row, src.getEndColumn())) {
            int refRows = ref.getRowCount();
            if (refRows > this.stepSize) {
                this.stepSize = refRows;
            }
            if (ref.getStartRow() != row) {
                src.setStartRow(ref.getStartRow());
                return src;
            }
        }
        return null;
    }

    /**
     * True when the row just above or just below the area has a value in any of the area's
     * columns.
     */
    private boolean hasNeighborAboveOrBelow(Sheet sheet, int row0, int col0, int row1, int col1) {
        int i;
        int row;
        if (row0 > 0) {
            row = row0 - 1;
            for (i = col0; i <= col1; ++i) {
                if (sheet.getValueAt(row, i) == null) continue;
                return true;
            }
        }
        if (row1 < sheet.getMaxRow()) {
            row = row1 + 1;
            for (i = col0; i <= col1; ++i) {
                if (sheet.getValueAt(row, i) == null) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the columns just left and right of the area over its rows plus one row each way, so
     * corner cells count as neighbours.
     */
    private boolean hasNeighborAround(Sheet sheet, int row0, int col0, int row1, int col1) {
        if (row0 > 0) {
            --row0;
        } else {
            row0 = 0;
        }
        if (row1 < sheet.getMaxRow()) {
            ++row1;
        } else {
            row1 = sheet.getMaxRow();
        }
        if (col0 > 0) {
            col0 = col0 - 1;
            for (int i = row0; i <= row1; ++i) {
                if (sheet.getValueAt(i, col0) == null) continue;
                return true;
            }
        }
        if (col1 < sheet.getMaxColumn()) {
            col1 = col1 + 1;
            for (int i = row0; i <= row1; ++i) {
                if (sheet.getValueAt(i, col1) == null) continue;
                return true;
            }
        }
        return false;
    }

    // returns -1 when the row differs from the following one (looks like a header row)
    private int checkDuplicateLayout(Sheet sheet, int destRow, int start, int end, int scroll) {
        Object valueStep1;
        Object valueStep0;
        int i;
        // processSelection passes the first row, first column, last row and last column as
        // destRow, start, end and scroll, and only tests for a negative result. A single-row area,
        // an empty first row, or a single column whose first cell has a value and whose second has
        // none all give 0.
        if (destRow == end) {
            return 0;
        }
        if (this.isColumnEmpty(sheet, destRow, start, scroll)) {
            return 0;
        }
        if (start == scroll && (valueStep0 = sheet.getValueAt(destRow, start)) != null && (valueStep1 = sheet.getValueAt(destRow + 1, start)) == null) {
            return 0;
        }
        IWorkbook workbook = sheet.getWorkbook();
        boolean pivot = false;
        int tmp = 0;
        for (int i2 = start; i2 <= scroll; ++i2) {
            // Row destRow is compared with the row one record further down, destRow + stepSize,
            // column by column.
            if (sheet.getNumberFormatIndex(destRow, i2) != sheet.getNumberFormatIndex(destRow + this.stepSize, i2)) {
                return -1;
            }
            tmp = StringUtil.getValueKind(sheet.getValueAt(destRow, i2), workbook, sheet, destRow, i2);
            i = StringUtil.getValueKind(sheet.getValueAt(destRow + this.stepSize, i2), workbook, sheet, destRow + this.stepSize, i2);
            // Value kind 7 on either side is ignored for this column.
            if (i == 7 || tmp == 7) continue;
            if (i != tmp) {
                return -1;
            }
            // The row above destRow only decides between 0 and 1, which processSelection does not
            // tell apart.
            if (pivot || destRow <= 0) continue;
            int textAttr = sheet.getTextAttrIndex(destRow - 1, i2);
            if (textAttr == 0) continue;
            pivot = sheet.getTextAttrIndex(destRow - 1, i2) != textAttr;
            if (pivot) continue;
            pivot = SheetDbUtil.getValueType(sheet.getValueAt(destRow - 1, i2), sheet.getCellStyle(destRow - 1, i2)) == SheetDbUtil.getValueType(sheet.getValueAt(destRow, i2), sheet.getCellStyle(destRow, i2));
        }
        return pivot ? 0 : 1;
    }

    /**
     * True when row destCol has no value in columns col1 through row; callers pass a row index
     * first and then a column span.
     */
    private boolean isColumnEmpty(Sheet sheet, int destCol, int col1, int row) {
        for (int i = col1; i <= row; ++i) {
            if (sheet.getValueAt(destCol, i) == null) continue;
            return false;
        }
        return true;
    }

    /**
     * For row name, builds one entry per column of i..i1, with each merged span counted once: the
     * column index, a title from that row's cell, and a compare flag of 1. An empty title cell
     * uses the column number when embedding is enabled and the column letters otherwise.
     */
    public void initCellTitles(Sheet sheet, int name, int i, int i1) {
        IntList effectList = this.collectVisibleRows(sheet, name, i, i1);
        int length = effectList.size();
        boolean embed = EmbedHelper.isEnabled();
        this.cellTexts = new String[length];
        this.columnFlags = new int[length];
        this.columnIndexes = new int[length];
        for (int j = 0; j < length; ++j) {
            this.columnFlags[j] = 1;
        }
        for (int j = 0; j < length; ++j) {
            this.columnIndexes[j] = effectList.get(j);
            this.cellTexts[j] = this.formatCellLabel(sheet, name, effectList.get(j), embed);
        }
    }

    /**
     * Walks columns col0..col of row name, jumping to a merged cell's end column so that a merged
     * span yields only its first column.
     */
    public IntList collectVisibleRows(Sheet sheet, int name, int col0, int col) {
        IntList scrollRanges = new IntList();
        int i = col0;
        while (i < col + 1) {
            scrollRanges.add(i);
            if (sheet.isMergedCell(name, i)) {
                int oSpan = sheet.getMergedRangeAt(name, i).getEndColumn();
                i = oSpan;
            }
            ++i;
        }
        return scrollRanges;
    }

    /**
     * Uses the same column walk as collectVisibleRows and builds a fixed prefix plus the 1-based
     * column number when embedding is enabled, or the column letters otherwise; columnIndexes is
     * rebuilt with the same values.
     */
    public void initColumnLabels(Sheet sheet, int name, int i, int i1) {
        IntList effectList = new IntList();
        int i2 = i;
        while (i2 < i1 + 1) {
            effectList.add(i2);
            if (sheet.isMergedCell(name, i2)) {
                int oSpan = sheet.getMergedRangeAt(name, i2).getEndColumn();
                i2 = oSpan;
            }
            ++i2;
        }
        int length = effectList.size();
        this.columnLabels = new String[length];
        this.columnIndexes = new int[length];
        if (EmbedHelper.isEnabled()) {
            for (int j = 0; j < length; ++j) {
                this.columnIndexes[j] = effectList.get(j);
                this.columnLabels[j] = "\u5217".concat(Integer.toString(effectList.get(j) + 1));
            }
        } else {
            for (int j = 0; j < length; ++j) {
                this.columnIndexes[j] = effectList.get(j);
                this.columnLabels[j] = "\u5217".concat(this.toColumnName(effectList.get(j)));
            }
        }
    }

    /**
     * Sets emptyCellFound when any listed column has a null value, after formula results are
     * unwrapped, in rows startRow..endRow; the scan stops at the first such cell.
     */
    private void checkEmptyCells(Sheet sheet, IntList colList, int startRow, int endRow) {
        int colCount = colList.size();
        for (int c = 0; c < colCount; ++c) {
            for (int r = startRow; r <= endRow; ++r) {
                if (this.unwrapValue(sheet.getValueAt(r, colList.get(c))) != null) continue;
                this.emptyCellFound = true;
                return;
            }
        }
        this.emptyCellFound = false;
    }

    public boolean hasEmptyCell() {
        return this.emptyCellFound;
    }

    /**
     * An empty header cell gives the fixed prefix and the column in parentheses, for example 3 for
     * column index 2 when embedding is enabled; otherwise the cell's formatted text is returned.
     */
    private String formatCellLabel(Sheet sheet, int row, int col, boolean embed) {
        Object value = sheet.getValueAt(row, col);
        if (value == null) {
            String colName = embed ? Integer.toString(col + 1) : this.toColumnName(col);
            return "(\u5217" + colName + ')';
        }
        return DuplicateRemover.formatCell(sheet, row, col);
    }

    private String toColumnName(int index) {
        return RangeReferenceHelper.columnLabel(index);
    }

    /**
     * Formats a cell through the style returned for flag 0x100000 and SheetUtil.valueToString.
     */
    public static String formatCell(Sheet sheet, int row, int col) {
        Object value = sheet.getValueAt(row, col);
        CellStyle cellStyle = sheet.getStyleWithFlags(row, col, 0x100000);
        return DuplicateRemover.formatValue(sheet.getWorkbook(), value, cellStyle);
    }

    public static String formatValue(IWorkbook wb, Object value, CellStyle cellStyle) {
        return SheetUtil.valueToString(wb, value, cellStyle);
    }

    public String[] getCellTexts() {
        return this.cellTexts;
    }

    public String[] getColumnLabels() {
        return this.columnLabels;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    /**
     * Switches header handling: turning it on moves currentRange's start down by stepSize, turning
     * it off moves it back up, and the new range is selected in the view. Nothing happens without
     * a selection controller or when the requested state already matches.
     */
    public void applyReverse(boolean isReversed, SheetView view) {
        if (view == null || view.getSelectionController() == null) {
            return;
        }
        if (isReversed ^ this.reversed) {
            if (isReversed) {
                this.currentRange.setStartRow(this.currentRange.getStartRow() + this.stepSize);
            } else {
                this.currentRange.setStartRow(this.currentRange.getStartRow() - this.stepSize);
            }
            view.getSelectionController().selectRange(this.currentRange, true);
            this.reversed = isReversed;
        }
    }

    /**
     * Changes how groupDuplicates treats empty cells and which count takes the trailing blank
     * rows.
     */
    public void setHasHeader(boolean has) {
        this.hasHeader = has;
    }

    /**
     * Replaces the range that removeDuplicates works on; applyReverse later moves the start of
     * this same object.
     */
    public void setCurrentRange(CellRange range) {
        this.currentRange = range;
    }

    /**
     * Sets only the flag; unlike applyReverse, it does not move currentRange.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Must match columnIndexes in length; removeDuplicates compares only the entries equal to 1.
     */
    public void setColumnFlags(int arry[]) {
        this.columnFlags = arry;
    }

    /**
     * Each entry is the sheet column compared at the same position as in columnFlags.
     */
    public void setColumnIndexes(int arry[]) {
        this.columnIndexes = arry;
    }
}
