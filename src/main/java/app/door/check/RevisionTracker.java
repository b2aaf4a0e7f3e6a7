/*
 * Keeps a revision log for a workbook. Cell edits, range moves and whole-sheet moves become
 * ActionContext records in column 20 of log 0, where row 0 holds a summary text and rows 1 to 1024
 * hold the records. Many callers also write a record's row into attribute 16249 of the cells it
 * covers. The appenders test a record, add the current user to the author list in column 2 of log
 * 600010, store the record and, when isEffective allows, paint its rows and columns with
 * markColor; refreshRecords repaints every mark after ranges change. Filter settings stored as
 * document attributes under 600010 decide which records are painted, described or listed, and the
 * same log feeds the history sheet, the related-record search and the merge of another workbook's
 * history. The static revisionCount and limitReached fields are shared by all callers: a batch
 * resets them, appends, and reads the count before the next batch starts.
 */
package app.door.check;

import app.calc.Recalc;
import app.formula.ColumnNames;
import b.a3.calc.formula.DateTimeUtil;
import app.formula.FormulaTokens;
import app.dialog.protect.ConflictResolveDialog;
import emo.sheet.Cell2;
import app.link.area.RangeEdit;
import app.paste.ClipPasteHelper;
import app.paste.PasteHelper;
import app.paste.SheetCopier;
import app.door.check.edits.ExtAttrCommand;
import app.sheet.layout.SelectionHelper;
import app.doors.shift.DoorShifter;
import app.editor2.SheetView;
import app.sheet.cellvalue.ChartContent;
import app.editor.ActionContext;
import app.editor.ClipAssistant;
import app.editor.ElementContext;
import app.editor.ExtendedAttribute;
import app.editor.FilterInfo;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.shared.SharedFormula;
import app.solid.image.CellStyle;
import app.link.area.EmbeddedObject;
import app.solid.image.SolidPictureContent;
import app.resource.strings.revision.RevisionChoices;
import app.sheet.util.CellPool;
import app.sheet.util.ColorUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import b.g.format.StringUtil;
import app.media.CloneableValue;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cells.CellIterator;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

/**
 * All members are static, so the counters and flags below are shared by every workbook handled in
 * the process rather than kept per workbook.
 */
public final class RevisionTracker {
    /**
     * Number of records stored since the last reset. appendRecordAny, appendRecordCounted,
     * appendRecordSilent, appendAndRecord and recordChange raise it, while appendRecord does not.
     * moveRangeBetween and exchangeSheets pass it to a Batch edit and then set it back to 0, so
     * the read must come before the reset.
     */
    public static int revisionCount;
    /**
     * Set once an appender finds the log full, so the error dialog appears only once per batch.
     * While it is set, appendRecord, appendRecordAny, appendRecordCounted, appendRecordSilent and
     * appendAndRecord store nothing. editRange, editCells, clearRecords, moveRangeBetween and
     * exchangeSheets set it back to false.
     */
    public static boolean limitReached;
    /**
     * Highest row a record may take in the log column. The appenders test index > 1024, the same
     * figure, so rows 1 to 1024 can hold records and row 0 stays reserved for the summary.
     */
    public static final int MAX_RECORDS = 1024;
    public static long lastStamp;
    /**
     * When true, shiftEditedCells and moveEditedCells reuse the class each record stored on an
     * earlier call instead of classing it again against the moved block.
     */
    static boolean useStoredState;
    /**
     * Colour that highlightRanges paints on the rows and columns of effective records;
     * darkenRanges sets them back to black.
     */
    private static final Color markColor = ColorUtil.getColor(177, 33, 9);

    /**
     * Joins the first three DateTimeUtil fields with hyphens and no zero padding, so single-digit
     * values in positions 1 and 2 stay single digits, for example 3 and 7 give a text ending in
     * -3-7.
     */
    public static String formatDate() {
        int[] fields = DateTimeUtil.getDateTimeFields();
        StringBuffer buffer = new StringBuffer();
        buffer.append(fields[0]).append('-').append(fields[1]).append('-').append(fields[2]);
        return buffer.toString();
    }

    /**
     * Writes field 3, a colon and field 4, padding only field 4 to two digits: fields 9 and 5 give
     * 9:05, and 14 and 30 give 14:30. Each call reads the fields afresh, so formatDate and
     * formatTime called one after the other read the fields separately.
     */
    public static String formatTime() {
        int[] fields = DateTimeUtil.getDateTimeFields();
        StringBuffer buffer = new StringBuffer();
        buffer.append(fields[3]);
        buffer.append(':');
        if (fields[4] < 10) {
            buffer.append('0');
        }

        buffer.append(fields[4]);
        return buffer.toString();
    }

    /**
     * Stores a record that passes the strict needsRecord test and returns its log row. It returns
     * -1 when the record is refused, when a sheet index is 100000 or more, when the log is full,
     * or when limitReached is already set. It is the only appender that leaves revisionCount
     * unchanged. On success the record gets its row number, sits in column 20 of log 0, and the
     * summary in row 0 is rewritten with the current date and time.
     */
    public static int appendRecord(IWorkbook workbook, ActionContext record) {
        if (!isWithinLimit(record)) {
            return -1;
        } else {
            // Syncs the workbook's pending edits before the record is tested and stored, with
            // EmbedHelper.suspended raised for the duration.
            suspendUpdates(workbook);
            if (!limitReached && needsRecord(workbook, record)) {
                // Adds the current default user to the author list unless already present;
                // pickColor and the who filters read that list by slot position.
                registerAuthor(workbook, workbook.getDocument().getSystem().getLayoutHelper().getDefaultUserName());
                ChangeLog log = workbook.getLog(0);
                // The column's row count serves as the next free row. An empty log gives 0, which
                // is bumped to 1 because row 0 holds the summary. With the summary and three
                // records present, the count is 4 and the new record goes to row 4.
                int index = log.getRowCount(20);
                if (index == 0) {
                    ++index;
                }

                // A row past 1024 means the log is full. The dialog shows only on the first
                // refusal; after that limitReached makes every later call return -1 at the test
                // above, before this point is reached.
                if (index > 1024) {
                    if (!limitReached) {
                        MessageDialog.showErrorCode("w10375");
                        limitReached = true;
                    }

                    return -1;
                } else {
                    setPrefix(record);
                    // Rows and columns are painted only when the display flag, the filter scope
                    // and the unresolved state all allow it, the same test refreshRecords uses.
                    if (isEffective(record, workbook)) {
                        highlightRanges(workbook, record);
                    }

                    // The record keeps its own row so findAffected can start scanning just after
                    // it and sortByIndex can order records by it.
                    record.setIndex(index);
                    workbook.setEntry(0, 20, index, record);
                    // row 0 of the record column holds the closing summary line
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\u5386\u53f2\u8bb0\u5f55\u7684\u7ed3\u5c3e\u662f");
                    buffer.append(formatDate());
                    buffer.append("\u7684");
                    buffer.append(formatTime());
                    buffer.append("\u5bf9\u6240\u505a\u66f4\u6539\u8fdb\u884c\u4fdd\u5b58");
                    buffer.append("\u3002");
                    workbook.setEntry(0, 20, 0, buffer.toString());
                    return index;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * Records each cell of the rectangle that starts at (row, column) and spans rowCount by
     * columnCount, comparing the cell's current value with the single oldValue given for all
     * cells. Each stored record's row goes into the cell's attribute 16249. Unlike editCells it
     * leaves revisionCount as it was, so counts from earlier calls keep adding up.
     */
    public static void editRange(Sheet sheet, int row, int column, int rowCount, int columnCount, Object oldValue) {
        // Clearing the flag lets this batch show the full-log dialog again if the log fills.
        limitReached = false;
        IWorkbook workbook = sheet.getWorkbook();

        for (int r = row; r < row + rowCount; ++r) {
            for (int c = column; c < column + columnCount; ++c) {
                // attribute 16249 holds the index of the cell's revision record
                if (!sheet.getWorkbook().getShareInfo().isShared() || sheet.getCellAttribute(r, c, 16249) != Integer.MAX_VALUE) {
                    Object newValue = sheet.getValueAt(r, c);
                    // The value now in the cell is the new side and the caller's oldValue the old
                    // side; needsRecord inside appendRecordCounted drops the cell when both are
                    // equal or both are null.
                    ActionContext record = (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheet.getIndex(), newValue, oldValue, r, c, workbook);
                    int index = appendRecordCounted(workbook, record);
                    // A refused record gives -1, and the cell then keeps whatever record index it
                    // already had.
                    if (index >= 0) {
                        sheet.setCellAttribute(r, c, 16249, index);
                    }
                }
            }
        }

        // The sheet is notified once after the whole block instead of once per cell.
        sheet.notifyChange(274877906944L);
    }

    /**
     * Records the non-null cells the sheet's iterator yields inside the block, each against a null
     * old value, so every such cell counts as newly entered. revisionCount is reset first, so
     * afterwards it holds the number of records this call added.
     */
    public static void editCells(Sheet sheet, int row, int column, int rowCount, int columnCount) {
        Object oldValue = null;
        limitReached = false;
        int sheetIndex = sheet.getIndex();
        revisionCount = 0;
        IWorkbook workbook = sheet.getWorkbook();
        CellIterator cells = sheet.cellIterator(row, column, rowCount, columnCount);

        while (cells.hasNext()) {
            int r = cells.getRow();
            int c = cells.getColumn();
            if (sheet.getWorkbook().getShareInfo().isShared() && sheet.getCellAttribute(r, c, 16249) == Integer.MAX_VALUE) {
                continue;
            }

            Object value = ((ExtendedAttribute) cells.next()).getCellValue();
            // Empty cells produce no record. With a null old value, needsRecord accepts every
            // non-null value on an unlocked sheet unless it is an EmbeddedObject.
            if (value != null) {
                ActionContext record = (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, value, oldValue, r, c, workbook);
                int index = appendRecordCounted(workbook, record);
                if (index >= 0) {
                    sheet.setCellAttribute(r, c, 16249, index);
                }
            }
        }

        sheet.notifyChange(274877906944L);
    }

    /**
     * Same steps as appendRecord, but with the loose canRecord test, so a cell whose value did not
     * change is still stored; it raises revisionCount. undoCells and the cross-workbook branch of
     * moveRangeBetween use it to record every cell of a block.
     */
    public static int appendRecordAny(IWorkbook workbook, ActionContext record) {
        if (!isWithinLimit(record)) {
            return -1;
        } else {
            suspendUpdates(workbook);
            if (!limitReached && canRecord(workbook, record)) {
                registerAuthor(workbook, workbook.getDocument().getSystem().getLayoutHelper().getDefaultUserName());
                ChangeLog log = workbook.getLog(0);
                int index = log.getRowCount(20);
                if (index == 0) {
                    ++index;
                }

                // Same full-log rule as appendRecord: the dialog appears only on the first refusal
                // of a batch.
                if (index > 1024) {
                    if (!limitReached) {
                        MessageDialog.showErrorCode("w10375");
                        limitReached = true;
                    }

                    return -1;
                } else {
                    setPrefix(record);
                    if (isEffective(record, workbook)) {
                        highlightRanges(workbook, record);
                    }

                    record.setIndex(index);
                    workbook.setEntry(0, 20, index, record);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\u5386\u53f2\u8bb0\u5f55\u7684\u7ed3\u5c3e\u662f");
                    buffer.append(formatDate());
                    buffer.append("\u7684");
                    buffer.append(formatTime());
                    buffer.append("\u5bf9\u6240\u505a\u66f4\u6539\u8fdb\u884c\u4fdd\u5b58");
                    buffer.append("\u3002");
                    workbook.setEntry(0, 20, 0, buffer.toString());
                    // The count rises only after the record is stored, so refused records never
                    // raise it.
                    ++revisionCount;
                    return index;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * Same strict needsRecord test and steps as appendRecord, but it raises revisionCount for each
     * stored record. editRange, editCells and the same-workbook branch of moveRangeBetween call
     * it.
     */
    public static int appendRecordCounted(IWorkbook workbook, ActionContext record) {
        if (!isWithinLimit(record)) {
            return -1;
        } else {
            suspendUpdates(workbook);
            if (!limitReached && needsRecord(workbook, record)) {
                registerAuthor(workbook, workbook.getDocument().getSystem().getLayoutHelper().getDefaultUserName());
                ChangeLog log = workbook.getLog(0);
                int index = log.getRowCount(20);
                if (index == 0) {
                    ++index;
                }

                if (index > 1024) {
                    if (!limitReached) {
                        MessageDialog.showErrorCode("w10375");
                        limitReached = true;
                    }

                    return -1;
                } else {
                    setPrefix(record);
                    if (isEffective(record, workbook)) {
                        highlightRanges(workbook, record);
                    }

                    record.setIndex(index);
                    workbook.setEntry(0, 20, index, record);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\u5386\u53f2\u8bb0\u5f55\u7684\u7ed3\u5c3e\u662f");
                    buffer.append(formatDate());
                    buffer.append("\u7684");
                    buffer.append(formatTime());
                    buffer.append("\u5bf9\u6240\u505a\u66f4\u6539\u8fdb\u884c\u4fdd\u5b58");
                    buffer.append("\u3002");
                    workbook.setEntry(0, 20, 0, buffer.toString());
                    ++revisionCount;
                    return index;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * Like appendRecordCounted, except that a full log sets limitReached without showing the error
     * dialog.
     */
    public static int appendRecordSilent(IWorkbook workbook, ActionContext record) {
        if (!isWithinLimit(record)) {
            return -1;
        } else {
            suspendUpdates(workbook);
            if (!limitReached && needsRecord(workbook, record)) {
                registerAuthor(workbook, workbook.getDocument().getSystem().getLayoutHelper().getDefaultUserName());
                ChangeLog log = workbook.getLog(0);
                int index = log.getRowCount(20);
                if (index == 0) {
                    ++index;
                }

                // No dialog here; limitReached still stops the calls that follow in the batch.
                if (index > 1024) {
                    limitReached = true;
                    return -1;
                } else {
                    setPrefix(record);
                    if (isEffective(record, workbook)) {
                        highlightRanges(workbook, record);
                    }

                    record.setIndex(index);
                    workbook.setEntry(0, 20, index, record);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\u5386\u53f2\u8bb0\u5f55\u7684\u7ed3\u5c3e\u662f");
                    buffer.append(formatDate());
                    buffer.append("\u7684");
                    buffer.append(formatTime());
                    buffer.append("\u5bf9\u6240\u505a\u66f4\u6539\u8fdb\u884c\u4fdd\u5b58");
                    buffer.append("\u3002");
                    workbook.setEntry(0, 20, 0, buffer.toString());
                    ++revisionCount;
                    return index;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * Adjusts the cell-edit records of the sheet at sheetIndex after a block moves within that
     * sheet; records of other sheets are left alone. With useStoredState false,
     * each record is classed "1" if a corner of its range lies in the moved block and "2"
     * otherwise, and the class is stored on the record. With useStoredState true, the stored class
     * is used instead, so a second call can repeat the first call's decision.
     */
    public static void shiftEditedCells(IWorkbook workbook, int sheetIndex, int row, int column, int rowCount, int columnCount, int newRow, int newColumn) {
        ChangeLog log = workbook.getLog(0);
        // The block as an inclusive range: a block at row 4, column 1 with 3 rows and 3 columns
        // spans rows 4 to 6 and columns 1 to 3.
        CellRange moved = new CellRange(row, column, row + rowCount - 1, column + columnCount - 1);
        int index = 1;

        // Walks log rows from 1 up to the first empty row. Row 0 holds the summary text and is
        // never read as an ActionContext.
        for (Object entry = log.get(20, index); entry != null; entry = log.get(20, index)) {
            ActionContext record = (ActionContext) entry;
            // Only cell-edit records of this sheet change; range-move and sheet-move records keep
            // their ranges as they are.
            if (record.getType().equals("\u4fee\u8ba2\u5355\u5143\u683c") && record.getSheetIndex() == sheetIndex) {
                CellRange range = record.getRange();
                // "1" marks records inside the moved block, "2" records left in place
                String state = "0";
                if (!useStoredState) {
                    if (overlapsEdge(range, moved)) {
                        state = "1";
                        record.setState("1");
                    } else {
                        state = "2";
                        record.setState("2");
                    }
                } else {
                    state = record.getState();
                }

                // The records changed are those whose range has a corner inside the block. Their
                // new range is always the single start cell, so a record that covered several
                // cells shrinks to one.
                if (range != null && overlapsEdge(range, moved)) {
                    int startRow = range.getStartRow();
                    int startColumn = range.getStartColumn();
                    if (state.equals("1")) {
                        // Shifted by the block's offset: a record at row 5, column 2 in a block at
                        // rows 4 to 6 and columns 1 to 3, moved to row 10, column 1, goes to row 5
                        // + 10 - 4 = 11 and column 2 + 1 - 1 = 2.
                        startRow = startRow + newRow - row;
                        startColumn = startColumn + newColumn - column;
                        record.setRange(new CellRange(startRow, startColumn, startRow, startColumn));
                    } else if (state.equals("2")) {
                        // A record whose stored class is "2" but that now has a corner in the
                        // block stays where it is, narrowed to its start cell.
                        record.setRange(new CellRange(startRow, startColumn, startRow, startColumn));
                    }
                }
            }

            ++index;
        }

        // Every record is repainted so the marked rows and columns follow the changed ranges.
        refreshRecords(workbook);
    }

    /**
     * Same as shiftEditedCells, but for the records of the sheet at keptSheetIndex only (the sheet
     * the block leaves), with full overlap for the move step, and it also reassigns the sheet:
     * records in the block get movedSheetIndex, the others keep keptSheetIndex.
     */
    public static void moveEditedCells(IWorkbook workbook, int movedSheetIndex, int keptSheetIndex, int row, int column, int rowCount, int columnCount, int newRow, int newColumn) {
        ChangeLog log = workbook.getLog(0);
        CellRange moved = new CellRange(row, column, row + rowCount - 1, column + columnCount - 1);
        int index = 1;

        for (Object entry = log.get(20, index); entry != null; entry = log.get(20, index)) {
            ActionContext record = (ActionContext) entry;
            // Only cell-edit records still on the kept sheet are examined, so records already
            // given movedSheetIndex are not handled again.
            if (record.getType().equals("\u4fee\u8ba2\u5355\u5143\u683c") && record.getSheetIndex() == keptSheetIndex) {
                CellRange range = record.getRange();
                String state = "0";
                if (!useStoredState) {
                    if (overlapsEdge(range, moved)) {
                        state = "1";
                        record.setState("1");
                    } else {
                        state = "2";
                        record.setState("2");
                    }
                } else {
                    state = record.getState();
                }

                if (range != null && overlaps(range, moved)) {
                    int startRow = range.getStartRow();
                    int startColumn = range.getStartColumn();
                    if (state.equals("1")) {
                        // Offset as in shiftEditedCells. For the whole-grid calls from
                        // exchangeSheets and swapSheets (block at 0,0 moved to 0,0) the offset is
                        // zero and only the sheet index changes.
                        startRow = startRow + newRow - row;
                        startColumn = startColumn + newColumn - column;
                        record.setRange(new CellRange(startRow, startColumn, startRow, startColumn));
                        // The new sheet index is what carries the record to the other sheet;
                        // highlightRanges, describeCell and isCellCovered use it to decide where
                        // the record applies.
                        record.setSheetIndex(movedSheetIndex);
                    } else if (state.equals("2")) {
                        record.setRange(new CellRange(startRow, startColumn, startRow, startColumn));
                        record.setSheetIndex(keptSheetIndex);
                    }
                }
            }

            ++index;
        }

        refreshRecords(workbook);
    }

    /**
     * Empties the revision log and resets the batch state. Marks are set back to black before the
     * column is cleared, because darkenAll finds the rows and columns only through the records
     * themselves.
     */
    public static void clearRecords(IWorkbook workbook) {
        darkenAll(workbook);
        ChangeLog log = workbook.getLog(0);
        log.clear(20);
        limitReached = false;
        revisionCount = 0;
    }

    /**
     * Exact, case-sensitive match of the record's author with the chosen name, used by
     * matchesScope when a named author is selected.
     */
    private static boolean isAuthor(ActionContext record, String author) {
        return record.getAuthor().equals(author);
    }

    /**
     * True when the two inclusive ranges share at least one cell. The rows count as disjoint when
     * neither range has a start or end row inside the other's rows, the columns likewise, and
     * either disjointness gives false. Rows 0 to 2 and 2 to 5 share row 2, so with columns 0 to 0
     * against 0 to 4 the result is true, but with columns 0 to 0 against 3 to 4 it is false.
     */
    public static boolean overlaps(CellRange first, CellRange second) {
        int startRow = first.getStartRow();
        int startColumn = first.getStartColumn();
        int endRow = first.getEndRow();
        int endColumn = first.getEndColumn();
        int otherStartRow = second.getStartRow();
        int otherStartColumn = second.getStartColumn();
        int otherEndRow = second.getEndRow();
        int otherEndColumn = second.getEndColumn();
        return (startRow < otherStartRow || startRow > otherEndRow) && (endRow < otherStartRow || endRow > otherEndRow) && (otherStartRow < startRow || otherStartRow > endRow) && (otherEndRow < startRow || otherEndRow > endRow) || (startColumn < otherStartColumn || startColumn > otherEndColumn) && (endColumn < otherStartColumn || endColumn > otherEndColumn) && (otherStartColumn < startColumn || otherStartColumn > endColumn) && (otherEndColumn < startColumn || otherEndColumn > endColumn) ? false : true;
    }

    /**
     * True when at least one of first's four corner cells lies inside second. Unlike overlaps it
     * is false when first encloses second: rows and columns 0 to 10 against rows and columns 3 to
     * 4 have no corner inside, though the ranges overlap. With a one-cell first range, as
     * describeCell passes, it means the cell lies inside second.
     */
    private static boolean overlapsEdge(CellRange first, CellRange second) {
        int startRow = first.getStartRow();
        int startColumn = first.getStartColumn();
        int endRow = first.getEndRow();
        int endColumn = first.getEndColumn();
        int otherStartRow = second.getStartRow();
        int otherStartColumn = second.getStartColumn();
        int otherEndRow = second.getEndRow();
        int otherEndColumn = second.getEndColumn();
        return startRow >= otherStartRow && startRow <= otherEndRow && (startColumn >= otherStartColumn && startColumn <= otherEndColumn || endColumn >= otherStartColumn && endColumn <= otherEndColumn) || endRow >= otherStartRow && endRow <= otherEndRow && (startColumn >= otherStartColumn && startColumn <= otherEndColumn || endColumn >= otherStartColumn && endColumn <= otherEndColumn) || startColumn >= otherStartColumn && startColumn <= otherEndColumn && (startRow >= otherStartRow && startRow <= otherEndRow || endRow >= otherStartRow && endRow <= otherEndRow) || endColumn >= otherStartColumn && endColumn <= otherEndColumn && (startRow >= otherStartRow && startRow <= otherEndRow || endRow >= otherStartRow && endRow <= otherEndRow);
    }

    /**
     * Range filter for matchesScope. The sheet index is read from document attribute (600010, 1,
     * 13), 0 when unset. The record passes when its source or target sheet equals that index and
     * its range or target range overlaps any of the given ranges.
     */
    private static boolean matchesRanges(ActionContext record, CellRange[] ranges, IWorkbook workbook) {
        int sheetIndex = 0;
        Object value = workbook.getDocument().getAttribute(600010, 1, 13);
        if (value != null) {
            sheetIndex = (Integer) value;
        }

        if (sheetIndex == record.getSheetIndex() || sheetIndex == record.getTargetSheetIndex()) {
            for (int i = 0; i < ranges.length; ++i) {
                CellRange range = ranges[i];
                CellRange recordRange = record.getRange();
                if (recordRange != null && overlaps(recordRange, range)) {
                    return true;
                }

                recordRange = record.getTargetRange();
                if (recordRange != null && overlaps(recordRange, range)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same range test as matchesRanges without the sheet check; matchesFilter compares the sheet
     * itself before calling it.
     */
    private static boolean intersectsAny(ActionContext record, CellRange[] ranges) {
        for (int i = 0; i < ranges.length; ++i) {
            CellRange range = ranges[i];
            CellRange recordRange = record.getRange();
            if (recordRange != null && overlaps(recordRange, range)) {
                return true;
            }

            recordRange = record.getTargetRange();
            if (recordRange != null && overlaps(recordRange, range)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Selects records for buildHistorySheet: the boolean document attribute (600010, 1, 5), false
     * when unset, must be true and the record must pass matchesScope. Unlike isEffective, resolved
     * records are not excluded.
     */
    private static boolean isActive(IWorkbook workbook, ActionContext record) {
        Object value = workbook.getDocument().getAttribute(600010, 1, 5);
        boolean enabled = false;
        if (value != null) {
            enabled = (Boolean) value;
        }

        return enabled && matchesScope(record, workbook);
    }

    /**
     * Decides whether a record is painted, described and counted as covering cells. Flag attribute
     * (600010, 1, 6) must be true, the record must pass matchesScope, and it must not be resolved.
     * An unset flag makes no record effective.
     */
    public static boolean isEffective(ActionContext record, IWorkbook workbook) {
        Object value = workbook.getDocument().getAttribute(600010, 1, 6);
        boolean enabled = false;
        if (value != null) {
            enabled = (Boolean) value;
        }

        return enabled && matchesScope(record, workbook) && !record.isResolved();
    }

    /**
     * Tests a record against the area from (startRow, startColumn) to (endRow, endColumn) before
     * applying the isEffective rules.
     */
    public static boolean isEffectiveAt(ActionContext record, IWorkbook workbook, int startRow, int startColumn, int endRow, int endColumn) {
        CellRange range = record.getRange();
        CellRange targetRange = record.getTargetRange();
        CellRange area = new CellRange(startRow, startColumn, endRow, endColumn);
        // A record with neither range cannot touch the area.
        if (range == null && targetRange == null) {
            return false;
        } else if (range != null && targetRange != null && !overlaps(range, area) && !overlaps(targetRange, area)) {
            return false;
        } else if (range != null && !overlaps(range, area)) {
            return targetRange != null && overlaps(targetRange, area);
        } else if (targetRange != null && !overlaps(targetRange, area) && range == null) {
            return range != null && overlaps(range, area);
        } else {
            // The remaining cases, where a range overlaps the area, apply the same flag, scope and
            // resolved checks as isEffective.
            Object value = workbook.getDocument().getAttribute(600010, 1, 6);
            boolean enabled = false;
            if (value != null) {
                enabled = (Boolean) value;
            }

            return enabled && matchesScope(record, workbook) && !record.isResolved();
        }
    }

    /**
     * Colour for a record's author. Records of the current default user get the fixed colour (5,
     * 5, 150). Other authors get an entry of the ten-colour table picked by their slot in column 2
     * of log 600010.
     */
    public static Color pickColor(IWorkbook workbook, ActionContext record) {
        ChangeLog authors = workbook.getLog(600010);
        Color[] colors = new Color[]{Color.green, Color.yellow, Color.lightGray, Color.orange, Color.cyan, Color.black, Color.magenta, Color.darkGray, Color.pink, Color.red};
        String userName = workbook.getDocument().getSystem().getLayoutHelper().getDefaultUserName();
        if (record.getAuthor().equals(userName)) {
            return ColorUtil.getColor(5, 5, 150);
        } else {
            // Slots start at 1, so the loop ends on the author's slot, or on the first empty slot
            // when the author is not listed.
            int index = 1;

            for (Object author = authors.get(2, index); author != null && !record.getAuthor().equals(author); author = authors.get(2, index)) {
                ++index;
            }

            // Brings the slot into 0 to 9: slot 3 gives orange, slot 12 becomes 2 and gives
            // lightGray, and slot 10 is the first to reach green at index 0.
            while (index >= 10) {
                index %= 10;
            }

            return colors[index];
        }
    }

    /**
     * Paints with markColor every row and column of the record's range on its sheet, and of its
     * target range on the target sheet. Whole-sheet move records are never painted, and nothing
     * happens when the source sheet does not exist.
     */
    public static void highlightRanges(IWorkbook workbook, ActionContext record) {
        if (!record.getType().equals("\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863")) {
            int sheetIndex = record.getSheetIndex();
            CellRange range = record.getRange();
            CellRange targetRange = record.getTargetRange();
            Sheet sheet = workbook.getSheet(sheetIndex);
            if (sheet != null) {
                if (range != null) {
                    int startRow = range.getStartRow();
                    int startColumn = range.getStartColumn();
                    int endRow = range.getEndRow();
                    int endColumn = range.getEndColumn();
                    // A range over every row (0 to 1048575) leaves its rows unpainted and marks
                    // only its columns, which also spares a walk over all rows; the column check
                    // below does the same for a range over columns 0 to 16383.
                    if (startRow != 0 || endRow != 1048575) {
                        for (int row = startRow; row <= endRow; ++row) {
                            // A colour is set only when it differs, so repainting an already
                            // marked row changes nothing.
                            if (!sheet.getRowColor(row).equals(markColor)) {
                                sheet.setRowColor(row, markColor);
                            }
                        }
                    }

                    if (startColumn != 0 || endColumn != 16383) {
                        for (int column = startColumn; column <= endColumn; ++column) {
                            if (!sheet.getColumnColor(column).equals(markColor)) {
                                sheet.setColumnColor(column, markColor);
                            }
                        }
                    }
                }

                if (targetRange != null) {
                    // Target sheet index -1 means the target range lies on the same sheet as the
                    // source range.
                    if (record.getTargetSheetIndex() != -1) {
                        sheet = workbook.getSheet(record.getTargetSheetIndex());
                    }

                    int startRow = targetRange.getStartRow();
                    int startColumn = targetRange.getStartColumn();
                    int endRow = targetRange.getEndRow();
                    int endColumn = targetRange.getEndColumn();
                    if (startRow != 0 || endRow != 1048575) {
                        for (int row = startRow; row <= endRow; ++row) {
                            if (!sheet.getRowColor(row).equals(markColor)) {
                                sheet.setRowColor(row, markColor);
                            }
                        }
                    }

                    if (startColumn != 0 || endColumn != 16383) {
                        for (int column = startColumn; column <= endColumn; ++column) {
                            if (!sheet.getColumnColor(column).equals(markColor)) {
                                sheet.setColumnColor(column, markColor);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Reverse of highlightRanges: every row and column of the record's ranges goes back to black.
     * There is no full-span skip here, so a range over all rows walks each of them.
     */
    public static void darkenRanges(IWorkbook workbook, ActionContext record) {
        if (!record.getType().equals("\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863")) {
            int sheetIndex = record.getSheetIndex();
            CellRange range = record.getRange();
            CellRange targetRange = record.getTargetRange();
            Sheet sheet = workbook.getSheet(sheetIndex);
            if (sheet != null) {
                if (range != null) {
                    int startRow = range.getStartRow();
                    int startColumn = range.getStartColumn();
                    int endRow = range.getEndRow();
                    int endColumn = range.getEndColumn();

                    int i;
                    for (i = startRow; i <= endRow; ++i) {
                        if (!sheet.getRowColor(i).equals(Color.black)) {
                            sheet.setRowColor(i, Color.black);
                        }
                    }

                    for (i = startColumn; i <= endColumn; ++i) {
                        if (!sheet.getColumnColor(i).equals(Color.black)) {
                            sheet.setColumnColor(i, Color.black);
                        }
                    }
                }

                if (targetRange != null) {
                    if (record.getTargetSheetIndex() != -1) {
                        sheet = workbook.getSheet(record.getTargetSheetIndex());
                    }

                    int startRow = targetRange.getStartRow();
                    int startColumn = targetRange.getStartColumn();
                    int endRow = targetRange.getEndRow();
                    int endColumn = targetRange.getEndColumn();

                    int i;
                    for (i = startRow; i <= endRow; ++i) {
                        if (!sheet.getRowColor(i).equals(Color.black)) {
                            sheet.setRowColor(i, Color.black);
                        }
                    }

                    for (i = startColumn; i <= endColumn; ++i) {
                        if (!sheet.getColumnColor(i).equals(Color.black)) {
                            sheet.setColumnColor(i, Color.black);
                        }
                    }

                }
            }
        }
    }

    /**
     * Repaints the record marks only when SheetOps.isReadOnly reports true for the workbook, the
     * same condition describeCell and isCellCovered require.
     */
    public static void refreshIfActive(IWorkbook workbook) {
        if (SheetOps.isReadOnly(workbook)) {
            refreshRecords(workbook);
        }
    }

    /**
     * Repaints all marks in two passes: every record is darkened first, then only effective
     * records are highlighted. The order matters, because a row shared by an effective and an
     * ineffective record must end up marked whatever the order of the two records in the log.
     */
    public static void refreshRecords(IWorkbook workbook) {
        ChangeLog log = workbook.getLog(0);
        if (log != null) {
            int index = 1;

            for (Object entry = log.get(20, index); entry != null; entry = log.get(20, index)) {
                darkenRanges(workbook, (ActionContext) entry);
                ++index;
            }

            index = 1;

            for (Object entry = log.get(20, index); entry != null; entry = log.get(20, index)) {
                ActionContext record = (ActionContext) entry;
                if (isEffective(record, workbook)) {
                    highlightRanges(workbook, record);
                }

                ++index;
            }

        }
    }

    /**
     * Resets the marks of every record, effective or not, to black; like the other scans here it
     * stops at the first empty log row.
     */
    public static void darkenAll(IWorkbook workbook) {
        ChangeLog log = workbook.getLog(0);
        if (log != null) {
            int index = 1;

            for (Object entry = log.get(20, index); entry != null; entry = log.get(20, index)) {
                darkenRanges(workbook, (ActionContext) entry);
                ++index;
            }

        }
    }

    /**
     * Stores "author,date time:" followed by two spaces as the record's header, with no space
     * after the comma; describeChangeDetail builds the same text and adds a newline.
     */
    private static void setPrefix(ActionContext record) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(record.getAuthor());
        buffer.append(",");
        buffer.append(record.getDate());
        buffer.append(' ');
        buffer.append(record.getTime());
        buffer.append(":  ");
        record.setHeader(buffer.toString());
    }

    /**
     * One-line description of a record in one of three forms: cell edit, range move and
     * whole-sheet move. Any other type gives an empty string. The wording is fixed text from the
     * code joined with the record's address, texts, sheet names and formatted ranges.
     */
    public static String describeChange(IWorkbook workbook, ActionContext record) {
        String text = "";
        StringBuffer buffer = new StringBuffer();
        String type = record.getType();
        // A cell edit shows the address and then the old and the new text, each in quotation
        // marks.
        if (type.equals("\u4fee\u8ba2\u5355\u5143\u683c")) {
            buffer.append("\u4fee\u8ba2\u8fc7\u7684\u5355\u5143\u683c ");
            buffer.append(record.getAddress());
            buffer.append(" \u4ece \u201c");
            buffer.append(record.getOldText());
            buffer.append("\u201d \u4fee\u8ba2\u4e3a \u201c");
            buffer.append(record.getNewText());
            buffer.append("\u201d");
            buffer.append("\u3002");
        } else if (type.equals("\u79fb\u52a8\u8303\u56f4")) {
            int startRow;
            int endRow;
            int startColumn;
            if (record.getRange() != null) {
                startRow = record.getRange().getStartRow();
                endRow = record.getRange().getEndRow();
                startColumn = record.getRange().getStartColumn();
                int endColumn = record.getRange().getEndColumn();
                // A one-cell range takes the single-cell wording, any larger range the multi-cell
                // wording.
                if (startRow == endRow && startColumn == endColumn) {
                    buffer.append("\u79fb\u52a8\u5355\u5143\u683c");
                } else {
                    buffer.append("\u79fb\u52a8\u591a\u4e2a\u5355\u5143\u683c");
                }

                // The source sheet's name is added only for a move between sheets, where the
                // target sheet index is not -1.
                if (record.getTargetSheetIndex() != -1) {
                    String sheetName = workbook.getSheet(record.getSheetIndex()).getName();
                    buffer.append("(");
                    buffer.append(sheetName);
                    buffer.append(")");
                }

                buffer.append(record.formatRange(record.getRange()));
            } else {
                buffer.append("\u79fb\u52a8\u5355\u5143\u683c");
                buffer.append(record.formatRange(record.getRange()));
            }

            // The target part mirrors the source part, naming the target sheet for a move between
            // sheets.
            if (record.getTargetRange() != null) {
                startRow = record.getTargetRange().getStartRow();
                endRow = record.getTargetRange().getEndRow();
                startColumn = record.getTargetRange().getStartColumn();
                int endColumn = record.getTargetRange().getEndColumn();
                if (startRow == endRow && startColumn == endColumn) {
                    buffer.append("\u5230\u5355\u5143\u683c");
                } else {
                    buffer.append(" \u5230\u5355\u5143\u683c");
                }

                if (record.getTargetSheetIndex() != -1) {
                    String sheetName = workbook.getSheet(record.getTargetSheetIndex()).getName();
                    buffer.append("(");
                    buffer.append(sheetName);
                    buffer.append(")");
                }

                buffer.append(record.formatRange(record.getTargetRange()));
            } else {
                buffer.append("\u5230\u5355\u5143\u683c");
                buffer.append(record.formatRange(record.getTargetRange()));
            }

            buffer.append("\u3002");
        } else if (type.equals("\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863")) {
            buffer.append("\u79fb\u52a8\u6574\u4e2a\u7535\u5b50\u8868\u683c\u6587\u6863 ");
            buffer.append("(");
            String sheetName = "";
            int sourceIndex = record.getSheetIndex();
            int targetIndex = record.getTargetSheetIndex();
            if (sourceIndex != -1) {
                buffer.append(workbook.getSheet(sourceIndex).getName());
            }

            buffer.append(")");
            buffer.append(" \u5230\u7535\u5b50\u8868\u683c\u6587\u6863 ");
            buffer.append("(");
            if (targetIndex != -1) {
                buffer.append(workbook.getSheet(targetIndex).getName());
            }

            buffer.append(")");
            buffer.append("\u3002");
        }

        text = text.concat(buffer.toString());
        return text;
    }

    /**
     * Header line ending in a newline, then the description. Unlike describeChange, range moves
     * tell whole columns (rows 0 to 1048575) and whole rows (columns 0 to 16383) apart and name
     * them with formatColumn and formatRow, and sheet names are read only when the sheet exists.
     */
    private static String describeChangeDetail(IWorkbook workbook, ActionContext record) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(record.getAuthor());
        buffer.append(",");
        buffer.append(record.getDate());
        buffer.append(' ');
        buffer.append(record.getTime());
        buffer.append(":  ");
        // mergeRange splits this text at its first newline to separate header from description, so
        // the header must stay on one line.
        buffer.append('\n');
        String header = buffer.toString();
        buffer.setLength(0);
        String type = record.getType();
        CellRange range = record.getRange();
        CellRange targetRange = record.getTargetRange();
        if (type.equals("\u4fee\u8ba2\u5355\u5143\u683c")) {
            buffer.append("\u4fee\u8ba2\u8fc7\u7684\u5355\u5143\u683c ");
            buffer.append(record.getAddress());
            buffer.append(" \u4ece \u201c");
            buffer.append(record.getOldText());
            buffer.append("\u201d \u4fee\u8ba2\u4e3a \u201c");
            buffer.append(record.getNewText());
            buffer.append("\u201d");
            buffer.append("\u3002");
        } else {
            int startRow;
            int endRow;
            int startColumn;
            int endColumn;
            String sheetName;
            if (type.equals("\u79fb\u52a8\u8303\u56f4")) {
                if (range != null) {
                    startRow = range.getStartRow();
                    endRow = range.getEndRow();
                    startColumn = range.getStartColumn();
                    endColumn = range.getEndColumn();
                    // The wording is picked in this order: one cell, then a range over all rows,
                    // then a range over all columns, otherwise several cells.
                    if (startRow == endRow && startColumn == endColumn) {
                        buffer.append("\u79fb\u52a8\u5355\u5143\u683c");
                    } else if (startRow == 0 && endRow == 1048575) {
                        buffer.append(" \u79fb\u52a8\u5217 ");
                    } else if (startColumn == 0 && endColumn == 16383) {
                        buffer.append(" \u79fb\u52a8\u884c ");
                    } else {
                        buffer.append("\u79fb\u52a8\u591a\u4e2a\u5355\u5143\u683c");
                    }

                    if (record.getTargetSheetIndex() != -1 && workbook.getSheet(record.getSheetIndex()) != null) {
                        sheetName = workbook.getSheet(record.getSheetIndex()).getName();
                        buffer.append("(");
                        buffer.append(sheetName);
                        buffer.append(")");
                    }

                    // A range over all rows is named by its column names, one name or first and
                    // last joined by a colon, so columns 2 to 4 give the names of columns 2 and 4.
                    // A range over all columns is named by its start row only; anything else goes
                    // through the record's formatRange.
                    if (startRow == 0 && endRow == 1048575) {
                        if (startColumn == endColumn) {
                            buffer.append(formatColumn(workbook.getDocument().getSystem(), startColumn));
                        } else {
                            buffer.append(formatColumn(workbook.getDocument().getSystem(), startColumn));
                            buffer.append(":");
                            buffer.append(formatColumn(workbook.getDocument().getSystem(), endColumn));
                        }
                    } else if (startColumn == 0 && endColumn == 16383) {
                        buffer.append(formatRow(workbook.getDocument().getSystem(), startRow));
                    } else {
                        buffer.append(record.formatRange(range));
                    }
                } else {
                    buffer.append("\u79fb\u52a8\u5355\u5143\u683c");
                    buffer.append(record.formatRange(range));
                }

                if (targetRange != null) {
                    startRow = targetRange.getStartRow();
                    endRow = targetRange.getEndRow();
                    startColumn = targetRange.getStartColumn();
                    endColumn = targetRange.getEndColumn();
                    if (startRow == endRow && startColumn == endColumn) {
                        buffer.append("\u5230\u5355\u5143\u683c");
                    } else if (startRow == 0 && endRow == 1048575) {
                        buffer.append(" \u5230\u5217 ");
                    } else if (startColumn == 0 && endColumn == 16383) {
                        buffer.append(" \u5230\u884c ");
                    } else {
                        buffer.append(" \u5230\u5355\u5143\u683c");
                    }

                    if (record.getTargetSheetIndex() != -1) {
                        sheetName = workbook.getSheet(record.getTargetSheetIndex()).getName();
                        buffer.append("(");
                        buffer.append(sheetName);
                        buffer.append(")");
                    }

                    if (startRow == 0 && endRow == 1048575) {
                        if (startColumn == endColumn) {
                            buffer.append(formatColumn(workbook.getDocument().getSystem(), startColumn));
                        } else {
                            buffer.append(formatColumn(workbook.getDocument().getSystem(), startColumn));
                            buffer.append(":");
                            buffer.append(formatColumn(workbook.getDocument().getSystem(), endColumn));
                        }
                    } else if (startColumn == 0 && endColumn == 16383) {
                        buffer.append(formatRow(workbook.getDocument().getSystem(), startRow));
                    } else {
                        buffer.append(record.formatRange(targetRange));
                    }
                } else {
                    buffer.append("\u5230\u5355\u5143\u683c");
                    buffer.append(record.formatRange(targetRange));
                }

                buffer.append("\u3002");
            } else if (type.equals("\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863")) {
                buffer.append("\u79fb\u52a8\u6574\u4e2a\u7535\u5b50\u8868\u683c\u6587\u6863 ");
                buffer.append("(");
                sheetName = "";
                int sourceIndex = record.getSheetIndex();
                int targetIndex = record.getTargetSheetIndex();
                if (sourceIndex != -1 && workbook.getSheet(sourceIndex) != null) {
                    buffer.append(workbook.getSheet(sourceIndex).getName());
                }

                buffer.append(")");
                buffer.append(" \u5230\u7535\u5b50\u8868\u683c\u6587\u6863 ");
                buffer.append("(");
                if (targetIndex != -1 && workbook.getSheet(targetIndex) != null) {
                    buffer.append(workbook.getSheet(targetIndex).getName());
                }

                buffer.append(")");
                buffer.append("\u3002");
            }
        }

        String text = header.concat(buffer.toString());
        return text;
    }

    /**
     * Description of the change at one cell, or null. Attribute 16249 gives the record row, so
     * only the record last stamped into the cell is looked at. Null comes back when
     * SheetOps.isReadOnly is false, the index is not valid, the row is empty, the record is
     * resolved, neither of its sheets is this sheet, the cell lies outside the relevant range, or
     * the record is not effective.
     */
    public static String describeCell(Sheet sheet, int row, int column) {
        IWorkbook workbook = sheet.getWorkbook();
        if (!SheetOps.isReadOnly(workbook)) {
            return null;
        } else {
            int sheetIndex = sheet.getIndex();
            ChangeLog log = workbook.getLog(0);
            CellRange cell = new CellRange(row, column, row, column);
            boolean covered = false;
            String text = null;
            int firstUnused = -1;
            int secondUnused = -1;
            int recordIndex = sheet.getCellAttribute(row, column, 16249);
            if (!SheetUtil.isValidIndex(recordIndex)) {
                return null;
            } else {
                ActionContext record = (ActionContext) log.get(20, recordIndex);
                if (record == null) {
                    return null;
                } else {
                    int sourceIndex = record.getSheetIndex();
                    int targetIndex = record.getTargetSheetIndex();
                    if (record.isResolved()) {
                        return null;
                    } else if (sourceIndex != sheetIndex && targetIndex != sheetIndex) {
                        return null;
                    } else {
                        CellRange range = record.getRange();
                        CellRange targetRange = record.getTargetRange();
                        // A record without a target sheet keeps both ranges on one sheet, so the
                        // cell may lie in either of them; otherwise the cell must lie in the range
                        // that belongs to this sheet.
                        if (targetIndex == -1 && (range != null && overlapsEdge(cell, range) || targetRange != null && overlapsEdge(cell, targetRange))) {
                            if (isEffective(record, workbook)) {
                                covered = true;
                            }
                        } else if (sourceIndex == sheetIndex && range != null && overlapsEdge(cell, range) || targetIndex == sheetIndex && targetRange != null && overlapsEdge(cell, targetRange)) {
                            covered = true;
                        }

                        // isEffective is applied once more to every covered cell, so both branches
                        // end under the same rule.
                        if (covered) {
                            covered = false;
                            if (isEffective(record, workbook)) {
                                covered = true;
                            }
                        }

                        if (covered) {
                            text = describeChangeDetail(workbook, record);
                        }

                        return text;
                    }
                }
            }
        }
    }

    /**
     * Filter test with explicit settings, used by hasMatch. whenMode 0 or 1 keeps only unreviewed
     * records, and any other whenMode matches nothing. whoMode 0 keeps every author, 1 everyone
     * except the default user, and a higher value the author in slot whoMode - 1, so whoMode 3
     * selects slot 2. Null ranges keep every record; otherwise the record must be on sheetIndex
     * and intersect one of them.
     */
    public static boolean matchesFilter(IWorkbook workbook, ActionContext record, int sheetIndex, int whenMode, int whoMode, CellRange[] ranges) {
        boolean whenMatches = false;
        boolean whoMatches = false;
        if (whenMode == 0 || whenMode == 1) {
            if (record.isReviewed()) {
                whenMatches = false;
            } else {
                whenMatches = true;
            }
        }

        if (whoMode == 0) {
            whoMatches = true;
        } else if (whoMode == 1) {
            if (record.getAuthor().equals(workbook.getDocument().getSystem().getLayoutHelper().getDefaultUserName())) {
                whoMatches = false;
            } else {
                whoMatches = true;
            }
        } else {
            String author = "";
            Object value = workbook.getEntry(600010, 2, whoMode - 1);
            if (value != null) {
                author = (String) value;
            }

            if (record.getAuthor().equals(author)) {
                whoMatches = true;
            }
        }

        boolean rangeMatches;
        if (ranges == null) {
            rangeMatches = true;
        } else if (ranges != null && record.getSheetIndex() == sheetIndex) {
            rangeMatches = intersectsAny(record, ranges);
        } else {
            rangeMatches = false;
        }

        return rangeMatches && whenMatches && whoMatches;
    }

    /**
     * True when any record passes matchesFilter; the scan stops at the first match or at the first
     * empty log row.
     */
    public static boolean hasMatch(IWorkbook workbook, int sheetIndex, int whenMode, int whoMode, CellRange[] ranges) {
        ChangeLog log = workbook.getLog(0);
        boolean matched = false;
        // An empty row 1 means the log holds no records at all.
        Object entry = log.get(20, 1);
        if (entry == null) {
            return false;
        } else {
            int index = 1;

            for (entry = log.get(20, index); entry != null; entry = log.get(20, index)) {
                matched = matchesFilter(workbook, (ActionContext) entry, sheetIndex, whenMode, whoMode, ranges);
                if (matched) {
                    break;
                }

                ++index;
            }

            return matched;
        }
    }

    /**
     * Cell address text. In R1C1 style the row part comes first, "R" and the 1-based row, then the
     * column name; otherwise the column name is followed by the 1-based row number, so row 4
     * becomes 5.
     */
    public static String formatAddress(AppSystem system, int row, int column) {
        StringBuffer buffer = new StringBuffer();
        if (system.getLayoutHelper().isR1C1Style()) {
            buffer.append(formatRow(system, row));
            buffer.append(formatColumn(system, column));
        } else {
            buffer.append(formatColumn(system, column));
            buffer.append(formatRow(system, row));
        }

        return buffer.toString();
    }

    private static String formatRow(AppSystem system, int row) {
        StringBuffer buffer = new StringBuffer();
        if (system.getLayoutHelper().isR1C1Style()) {
            buffer.append('R');
            buffer.append(row + 1);
        } else {
            buffer.append(row + 1);
        }

        return buffer.toString();
    }

    /**
     * Column name from the active document's workbook, not from a workbook the caller holds; with
     * no active document or workbook it returns an empty string.
     */
    public static String formatColumn(AppSystem system, int column) {
        AppDocument document = system.getDoorManager().getActiveDocument();
        if (document != null) {
            IWorkbook workbook = document.getWorkbook();
            if (workbook != null) {
                return workbook.getColumnName(column);
            }
        }

        return "";
    }

    /**
     * Applies the document's stored filter settings under attribute 600010 to a record: the when
     * setting (8), the who setting (9) and the ranges (10). All three must pass.
     */
    private static boolean matchesScope(ActionContext record, IWorkbook workbook) {
        boolean whenMatches = false;
        int whenMode = -1;
        Object whenValue = workbook.getDocument().getAttribute(600010, 1, 8);
        // An absent or non-Integer value leaves whenMode at -1, which matches no record. Mode 0
        // drops records that are reviewed but not accepted, and mode 1 keeps all.
        if (whenValue instanceof Integer) {
            whenMode = (Integer) whenValue;
        }

        switch (whenMode) {
            case 0:
                if (record.isReviewed() && !record.isAccepted()) {
                    break;
                }
                whenMatches = true;
                break;
            case 1:
                whenMatches = true;
                break;
            default:
                break;
        }

        int whoMode = 0;
        Object whoValue = workbook.getDocument().getAttribute(600010, 1, 9);
        if (whoValue != null) {
            whoMode = (Integer) whoValue;
        }

        // The who setting becomes a choice text: item 0 keeps everyone, item 1 everyone except the
        // default user, and a value above 1 the author in slot whoMode - 1. When that slot is
        // empty the choice stays at item 0 and every author passes.
        String author = RevisionChoices.authorItems[0];
        if (whoMode == 1) {
            author = RevisionChoices.authorItems[1];
        } else {
            Object name;
            if (whoMode > 1 && (name = workbook.getEntry(600010, 2, whoMode - 1)) != null) {
                author = (String) name;
            }
        }

        boolean whoMatches;
        if (author.equals(RevisionChoices.authorItems[0])) {
            whoMatches = true;
        } else if (author.equals(RevisionChoices.authorItems[1])) {
            whoMatches = !record.getAuthor().equals(workbook.getDocument().getSystem().getLayoutHelper().getDefaultUserName());
        } else {
            whoMatches = isAuthor(record, author);
        }

        // No ranges, or an empty array, lets every record pass.
        CellRange[] ranges = (CellRange[]) workbook.getDocument().getAttribute(600010, 1, 10);
        boolean rangeMatches;
        if (ranges != null && ranges.length != 0) {
            rangeMatches = matchesRanges(record, ranges, workbook);
        } else {
            rangeMatches = true;
        }

        return whenMatches && whoMatches && rangeMatches;
    }

    /**
     * Lists every active record in a newly appended sheet, one row each, under a header row, with
     * a filter over the nine columns and the log's summary text below a blank row. When no record
     * is active, the flag attribute (600010, 1, 5) of the active document is switched off and an
     * error message is shown instead.
     */
    public static void buildHistorySheet(IWorkbook workbook) {
        suspendUpdates(workbook);
        ChangeLog log = workbook.getLog(0);
        if (log != null) {
            int index = 1;
            boolean found = false;

            // The check comes first so that no sheet is appended when nothing would be listed.
            for (Object entry = log.get(20, index); entry != null; entry = log.get(20, index)) {
                if (isActive(workbook, (ActionContext) entry)) {
                    found = true;
                    break;
                }

                ++index;
            }

            if (!found) {
                workbook.getDocument().getSystem().getDoorManager().getActiveDocument().setAttribute(600010, 1, 5, false);
                MessageDialog.showErrorCode("w10283");
            } else {
                Sheet sheet = workbook.appendSheet();
                if (sheet != null) {
                    sheet.markChanged("", 2075);
                    sheet.setCell(0, 1, CellPool.getCachedCell("\u65e5\u671f"));
                    sheet.setCell(0, 2, CellPool.getCachedCell("\u65f6\u95f4"));
                    sheet.setCell(0, 3, CellPool.getCachedCell("\u4f5c\u8005"));
                    sheet.setCell(0, 4, CellPool.getCachedCell("\u4fee\u8ba2"));
                    sheet.setCell(0, 5, CellPool.getCachedCell("\u5de5\u4f5c\u8868"));
                    sheet.setCell(0, 6, CellPool.getCachedCell("\u8303\u56f4"));
                    sheet.setCell(0, 7, CellPool.getCachedCell("\u65b0\u503c"));
                    sheet.setCell(0, 8, CellPool.getCachedCell("\u65e7\u503c"));
                    CellStyle style = new CellStyle(workbook.getDocument());
                    style.bold = true;
                    style.fontColor = Color.blue;
                    style.fontSize = 14.0F;
                    style.setWrapText(true);
                    style.centered = true;
                    sheet.setRowStyle(0, style);
                    // Cell (0, 0) carries the style's index in the workbook's style table, so it
                    // matches the bold, blue, centred and wrapped look set on row 0.
                    sheet.setCell(0, 0, CellPool.getCachedAttrCell("\u64cd\u4f5c\n\u7f16\u53f7", workbook.getStyleTable().indexOf(style)));
                    int row = 1;
                    index = 1;
                    String sheetName = "";

                    for (Object entry = log.get(20, index); entry != null; entry = log.get(20, index)) {
                        ActionContext record = (ActionContext) entry;
                        if (isActive(workbook, record)) {
                            // Column 0 holds the record's row number as text, matching the index
                            // users see in the log.
                            sheet.setCell(row, 0, CellPool.getCachedCell(ColorUtil.toText(record.getIndex())));
                            sheet.setCell(row, 1, CellPool.getCachedCell(record.getDate()));
                            sheet.setCell(row, 2, CellPool.getCachedCell(record.getTime()));
                            sheet.setCell(row, 3, CellPool.getCachedCell(record.getAuthor()));
                            sheet.setCell(row, 4, CellPool.getCachedCell(record.getType()));
                            // Column 5 holds the source sheet's name, followed by the separator
                            // and the target sheet's name when the record has a target sheet.
                            int sourceIndex = record.getSheetIndex();
                            int targetIndex = record.getTargetSheetIndex();
                            if (sourceIndex != -1 && workbook.getSheet(sourceIndex) != null) {
                                sheetName = workbook.getSheet(sourceIndex).getName();
                            }

                            if (targetIndex != -1 && workbook.getSheet(targetIndex) != null) {
                                sheetName = new StringBuilder(String.valueOf(sheetName)).append(StringUtil.getSeparator()).toString().concat(workbook.getSheet(targetIndex).getName());
                            }

                            sheet.setCell(row, 5, CellPool.getCachedCell(sheetName));
                            sheet.setCell(row, 6, CellPool.getCachedCell(record.getAddress()));
                            Object value = record.getNewValue();
                            // Column 7 gets a number (Integer, Long or Double) as the value
                            // itself, and other plain values of non-move records as they are.
                            // Range moves, pictures, cloneable values, formulas and null cell-edit
                            // values fall back to the record's new text.
                            if (!isRangeMove(record) && !isShapeObject(value) && (!record.getType().equals("\u4fee\u8ba2\u5355\u5143\u683c") || value != null && !(value instanceof Integer) && !(value instanceof Long) && !(value instanceof Double))) {
                                if (value instanceof FormulaValue) {
                                    int startRow = record.getRange().getStartRow();
                                    int startColumn = record.getRange().getStartColumn();
                                    sheet.setCell(row, 7, CellPool.getCachedCell(ColumnNames.toText((FormulaValue) value, workbook.getSheet(sourceIndex), startRow, startColumn)));
                                } else {
                                    sheet.setCell(row, 7, CellPool.getCachedCell(record.getNewValue()));
                                }
                            } else if (value instanceof Integer || value instanceof Long || value instanceof Double) {
                                sheet.setCell(row, 7, CellPool.getCachedCell(value));
                            } else {
                                sheet.setCell(row, 7, CellPool.getCachedCell(record.getNewText()));
                            }

                            // The old value goes to column 8 by the same rules.
                            value = record.getOldValue();
                            if (!isRangeMove(record) && !isShapeObject(record.getOldValue()) && (!record.getType().equals("\u4fee\u8ba2\u5355\u5143\u683c") || value != null && !(value instanceof Integer) && !(value instanceof Long) && !(value instanceof Double))) {
                                if (value instanceof FormulaValue) {
                                    int startRow = record.getRange().getStartRow();
                                    int startColumn = record.getRange().getStartColumn();
                                    sheet.setCell(row, 8, CellPool.getCachedCell(ColumnNames.toText((FormulaValue) value, workbook.getSheet(sourceIndex), startRow, startColumn)));
                                } else {
                                    sheet.setCell(row, 8, CellPool.getCachedCell(record.getOldValue()));
                                }
                            } else if (value instanceof Integer || value instanceof Long || value instanceof Double) {
                                sheet.setCell(row, 8, CellPool.getCachedCell(value));
                            } else {
                                sheet.setCell(row, 8, CellPool.getCachedCell(record.getOldText()));
                            }

                            ++row;
                        }

                        ++index;
                    }

                    ++index;
                    // Nine columns, 0 to 8, match the header cells written above; each gets a
                    // fresh filter cell and mode 0.
                    int columns = 9;
                    Cell2[] filterCells = new Cell2[columns];
                    int[] filterModes = new int[columns];

                    for (int i = 0; i < columns; ++i) {
                        filterCells[i] = new Cell2();
                        filterModes[i] = 0;
                    }

                    ((Sheet) sheet).setFilterInfo((FilterInfo) DialogFactory.create("b.a3.j.m.b", 0, 0, 0, 8, filterModes, filterCells));
                    // One row is skipped, leaving a blank line between the last record and the
                    // summary text copied from row 0 of the log.
                    ++row;
                    sheet.setContent(row, 0, log.get(20, 0));
                    // Columns 3 to 8 are fitted to their content and then each widened by 16 more
                    // units.
                    sheet.autoFitColumn(3, 0, 8, 1048575, 0);

                    for (int column = 3; column <= 8; ++column) {
                        sheet.setColumnWidth(column, sheet.getColumnWidth(column) + 16, false, 0);
                    }

                    ((SheetView) workbook.getDocument().getSystem().getCurrentPage()).showSheet(sheet.getIndex());
                }
            }
        }
    }

    /**
     * Syncs the workbook's pending edits with EmbedHelper.suspended raised and lowers the flag
     * right after; other methods here repeat these three steps inline.
     */
    public static void suspendUpdates(IWorkbook workbook) {
        EmbedHelper.suspended = true;
        workbook.syncEdits();
        EmbedHelper.suspended = false;
    }

    private static boolean isRangeMove(ActionContext record) {
        return record.getType().equals("\u79fb\u52a8\u8303\u56f4");
    }

    /**
     * Values the history sheet shows as the record's text instead of as the value itself:
     * pictures, cloneable values and formulas.
     */
    private static boolean isShapeObject(Object value) {
        return value instanceof SolidPictureContent || value instanceof CloneableValue || value instanceof FormulaValue;
    }

    /**
     * Loose test used by appendRecordAny. Only a locked sheet, or an EmbeddedObject on a non-move
     * record, is refused; equal values and null pairs pass, so unchanged cells are still recorded.
     */
    public static boolean canRecord(IWorkbook workbook, ActionContext record) {
        Object newValue = record.getNewValue();
        Object oldValue = record.getOldValue();
        String type = record.getType();
        if (workbook != null) {
            Sheet sheet = workbook.getSheet(record.getSheetIndex());
            if (sheet != null && sheet.isLocked()) {
                return false;
            }
        }

        if (!type.equals("\u79fb\u52a8\u8303\u56f4") && !type.equals("\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863")) {
            if (!(oldValue instanceof EmbeddedObject) && !(newValue instanceof EmbeddedObject)) {
                if (oldValue != null && newValue != null) {
                    return true;
                }
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Strict test used by the other appenders. It refuses a locked sheet, a both-null edit, any
     * EmbeddedObject, and an unchanged value. Pairs of cloneable values, pictures or shared
     * formulas are compared by their stored text instead of equals. Both move types are always
     * recorded unless the sheet is locked.
     */
    public static boolean needsRecord(IWorkbook workbook, ActionContext record) {
        Object newValue = record.getNewValue();
        Object oldValue = record.getOldValue();
        String type = record.getType();
        if (workbook != null) {
            Sheet sheet = workbook.getSheet(record.getSheetIndex());
            if (sheet != null && sheet.isLocked()) {
                return false;
            }
        }

        if (!type.equals("\u79fb\u52a8\u8303\u56f4") && !type.equals("\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863")) {
            if (oldValue == null && newValue == null) {
                return false;
            } else if (!(oldValue instanceof EmbeddedObject) && !(newValue instanceof EmbeddedObject)) {
                if (oldValue == null || newValue == null) {
                    return true;
                } else {
                    // Mixed kinds, such as a picture against a string, fall to equals, which then
                    // decides whether anything changed.
                    if ((!(newValue instanceof CloneableValue) || !(oldValue instanceof CloneableValue)) && (!(newValue instanceof SolidPictureContent) || !(oldValue instanceof SolidPictureContent)) && (!(newValue instanceof SharedFormula) || !(oldValue instanceof SharedFormula))) {
                        if (newValue.equals(oldValue)) {
                            return false;
                        }
                    } else if (record.getNewText().equals(record.getOldText())) {
                        return false;
                    }

                    return true;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Adds the author at the first empty slot of column 2 in log 600010, starting at slot 1,
     * unless an equal name is already there. Slots therefore stay contiguous, which the scans in
     * pickColor, recordChange and this method need, since they stop at the first empty slot. With
     * slots 1 and 2 filled, a new name goes to slot 3.
     */
    public static void registerAuthor(IWorkbook workbook, String author) {
        ChangeLog authors = workbook.getLog(600010);
        int index = 1;

        for (Object entry = authors.get(2, index); entry != null; entry = authors.get(2, index)) {
            if (author.equals(entry)) {
                return;
            }

            ++index;
        }

        authors.set(2, index, author);
    }

    /**
     * Drops the whole author column; authors registered afterwards take slots from 1 again, which
     * changes the colours pickColor gives them.
     */
    public static void clearAuthors(IWorkbook workbook) {
        ChangeLog authors = workbook.getLog(600010);
        authors.removeColumn(2);
    }

    /**
     * Row of the last record: the row count minus one, since row 0 is the summary. An empty log
     * gives 0, so findAffected's loop from a record's index + 1 runs no rounds.
     */
    public static int lastRecordIndex(IWorkbook workbook) {
        ChangeLog log = workbook.getLog(0);
        int index = log.getRowCount(20);
        if (index > 0) {
            --index;
        }

        return index;
    }

    /**
     * Records each cell whose value differs between oldSheet and newSheet as a cell edit on
     * newSheet's index, with newSheet's value as new and oldSheet's as old. Row and column
     * counters start at 1 and every read subtracts 1, and a last column of 0 counts as an empty
     * row. The first branch serves an old sheet with more rows, the second the other case, and
     * each ends with the rows only one sheet has compared against null. revisionCount is reset
     * first, and the buffer is reused by appendAndRecord for each summary text.
     */
    public static void diffSheets(Sheet oldSheet, Sheet newSheet) {
        int oldRows = oldSheet.getRowCount();
        int newRows = newSheet.getRowCount();
        int sheetIndex = newSheet.getIndex();
        revisionCount = 0;
        IWorkbook workbook = newSheet.getWorkbook();
        StringBuffer buffer = new StringBuffer();
        // Rows both sheets have are compared first; the rows only the old sheet has follow in the
        // loop further down.
        if (oldRows > newRows) {
            for (int row = 1; row <= newRows; row++) {
                int oldLast = oldSheet.getLastColumn(row - 1);
                int newLast = newSheet.getLastColumn(row - 1);
                // A row with both last columns at 0 is empty in both sheets and is skipped.
                if (oldLast != 0 || newLast != 0) {
                    int oldFirst = oldSheet.getFirstColumn(row - 1);
                    int newFirst = newSheet.getFirstColumn(row - 1);
                    // In a row that got shorter, the columns from the first of either row to the
                    // new last are compared, then the old-only tail is compared with null. A row
                    // now empty (newLast 0) compares every old cell with null.
                    if (oldLast > newLast) {
                        if (newLast == 0) {
                            Object newValue = null;
                            for (int column = oldFirst; column <= oldLast; column++) {
                                ExtendedAttribute oldCell = oldSheet.getCell(row - 1, column - 1);
                                Object oldValue = oldCell == null ? null : oldCell.getCellValue();
                                if (valuesDiffer(newValue, oldValue)) {
                                    appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                                }
                            }
                            continue;
                        }
                        for (int column = Math.min(oldFirst, newFirst); column <= newLast; column++) {
                            ExtendedAttribute newCell = newSheet.getCell(row - 1, column - 1);
                            Object newValue = newCell == null ? null : newCell.getCellValue();
                            ExtendedAttribute oldCell = oldSheet.getCell(row - 1, column - 1);
                            Object oldValue = oldCell == null ? null : oldCell.getCellValue();
                            if (valuesDiffer(newValue, oldValue)) {
                                appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                            }
                        }
                        for (int column = newLast + 1; column <= oldLast; column++) {
                            Object newValue = null;
                            ExtendedAttribute oldCell = oldSheet.getCell(row - 1, column - 1);
                            Object oldValue = oldCell == null ? null : oldCell.getCellValue();
                            if (valuesDiffer(newValue, oldValue)) {
                                appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                            }
                        }
                        continue;
                    }
                    // A row that was empty before compares every new cell with null; otherwise the
                    // columns from the first of either row to the old last are compared, then the
                    // new-only tail.
                    if (oldLast == 0) {
                        Object oldValue = null;
                        for (int column = newFirst; column <= newLast; column++) {
                            ExtendedAttribute newCell = newSheet.getCell(row - 1, column - 1);
                            Object newValue = newCell == null ? null : newCell.getCellValue();
                            if (valuesDiffer(newValue, oldValue)) {
                                appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                            }
                        }
                        continue;
                    }
                    for (int column = Math.min(oldFirst, newFirst); column <= oldLast; column++) {
                        ExtendedAttribute newCell = newSheet.getCell(row - 1, column - 1);
                        Object newValue = newCell == null ? null : newCell.getCellValue();
                        ExtendedAttribute oldCell = oldSheet.getCell(row - 1, column - 1);
                        Object oldValue = oldCell == null ? null : oldCell.getCellValue();
                        if (valuesDiffer(newValue, oldValue)) {
                            appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                        }
                    }
                    for (int column = oldLast + 1; column <= newLast; column++) {
                        ExtendedAttribute newCell = newSheet.getCell(row - 1, column - 1);
                        Object newValue = newCell == null ? null : newCell.getCellValue();
                        Object oldValue = null;
                        if (valuesDiffer(newValue, oldValue)) {
                            appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                        }
                    }
                }
            }
            // Rows only the old sheet has: each old value is compared with null, so removed
            // content is recorded.
            for (int row = newRows + 1; row <= oldRows; row++) {
                int oldFirst = oldSheet.getFirstColumn(row - 1);
                int oldLast = oldSheet.getLastColumn(row - 1);
                if (oldLast != 0) {
                    for (int column = oldFirst; column <= oldLast; column++) {
                        Object newValue = null;
                        ExtendedAttribute oldCell = oldSheet.getCell(row - 1, column - 1);
                        Object oldValue = oldCell == null ? null : oldCell.getCellValue();
                        if (valuesDiffer(newValue, oldValue)) {
                            appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                        }
                    }
                }
            }
            return;
        }
        // Same row rules as the branch above, over the old sheet's rows, since here the new sheet
        // has at least as many rows.
        for (int row = 1; row <= oldRows; row++) {
            int oldLast = oldSheet.getLastColumn(row - 1);
            int newLast = newSheet.getLastColumn(row - 1);
            if (oldLast != 0 || newLast != 0) {
                int oldFirst = oldSheet.getFirstColumn(row - 1);
                int newFirst = newSheet.getFirstColumn(row - 1);
                if (oldLast > newLast) {
                    if (newLast == 0) {
                        Object newValue = null;
                        for (int column = oldFirst; column <= oldLast; column++) {
                            ExtendedAttribute oldCell = oldSheet.getCell(row - 1, column - 1);
                            Object oldValue = oldCell == null ? null : oldCell.getCellValue();
                            if (valuesDiffer(newValue, oldValue)) {
                                appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                            }
                        }
                        continue;
                    }
                    for (int column = Math.min(oldFirst, newFirst); column <= newLast; column++) {
                        ExtendedAttribute newCell = newSheet.getCell(row - 1, column - 1);
                        Object newValue = newCell == null ? null : newCell.getCellValue();
                        ExtendedAttribute oldCell = oldSheet.getCell(row - 1, column - 1);
                        Object oldValue = oldCell == null ? null : oldCell.getCellValue();
                        if (valuesDiffer(newValue, oldValue)) {
                            appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                        }
                    }
                    for (int column = newLast + 1; column <= oldLast; column++) {
                        Object newValue = null;
                        ExtendedAttribute oldCell = oldSheet.getCell(row - 1, column - 1);
                        Object oldValue = oldCell == null ? null : oldCell.getCellValue();
                        if (valuesDiffer(newValue, oldValue)) {
                            appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                        }
                    }
                    continue;
                }
                if (oldLast == 0) {
                    Object oldValue = null;
                    for (int column = newFirst; column <= newLast; column++) {
                        ExtendedAttribute newCell = newSheet.getCell(row - 1, column - 1);
                        Object newValue = newCell == null ? null : newCell.getCellValue();
                        if (valuesDiffer(newValue, oldValue)) {
                            appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                        }
                    }
                    continue;
                }
                for (int column = Math.min(oldFirst, newFirst); column <= oldLast; column++) {
                    ExtendedAttribute newCell = newSheet.getCell(row - 1, column - 1);
                    Object newValue = newCell == null ? null : newCell.getCellValue();
                    ExtendedAttribute oldCell = oldSheet.getCell(row - 1, column - 1);
                    Object oldValue = oldCell == null ? null : oldCell.getCellValue();
                    if (valuesDiffer(newValue, oldValue)) {
                        appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                    }
                }
                for (int column = oldLast + 1; column <= newLast; column++) {
                    ExtendedAttribute newCell = newSheet.getCell(row - 1, column - 1);
                    Object newValue = newCell == null ? null : newCell.getCellValue();
                    Object oldValue = null;
                    if (valuesDiffer(newValue, oldValue)) {
                        appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                    }
                }
            }
        }
        // Rows only the new sheet has: each new value is compared with null, so added content is
        // recorded.
        for (int row = oldRows + 1; row <= newRows; row++) {
            int newLast = newSheet.getLastColumn(row - 1);
            if (newLast != 0) {
                for (int column = newSheet.getFirstColumn(row - 1); column <= newLast; column++) {
                    Object oldValue = null;
                    ExtendedAttribute newCell = newSheet.getCell(row - 1, column - 1);
                    Object newValue = newCell == null ? null : newCell.getCellValue();
                    if (valuesDiffer(newValue, oldValue)) {
                        appendAndRecord(workbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, newValue, oldValue, row - 1, column - 1, workbook), buffer);
                    }
                }
            }
        }
    }

    /**
     * Records every cell of the sheet's used area from bottom-right back to top-left, with the
     * stored value as new and the cell's current value as old. Cells outside storedValues, or in a
     * null row of it, take a null stored value. Because appendRecordAny uses canRecord, a cell
     * whose stored and current values match is still stored.
     */
    public static void undoCells(Object[][] storedValues, Sheet sheet) {
        // getMaxRow and getMaxColumn are treated as counts, so a sheet reporting 0 for either
        // records nothing and sends no change notice.
        int lastRow = sheet.getMaxRow() - 1;
        int lastColumn = sheet.getMaxColumn() - 1;
        if (lastRow >= 0 && lastColumn >= 0) {
            IWorkbook workbook = sheet.getWorkbook();
            Object storedValue = null;
            int lastStoredRow = -1;
            if (storedValues != null) {
                lastStoredRow = storedValues.length - 1;
            }

            for (int row = lastRow; row >= 0; --row) {
                // With storedValues of two rows, row 5 finds no stored row and every cell in it
                // uses a null stored value.
                boolean hasRow = lastStoredRow >= row;
                int lastStoredColumn = -1;
                if (hasRow && storedValues[row] != null) {
                    lastStoredColumn = storedValues[row].length - 1;
                }

                for (int column = lastColumn; column >= 0; --column) {
                    storedValue = null;
                    if (lastStoredColumn >= column) {
                        storedValue = storedValues[row][column];
                    }

                    Object currentValue = sheet.getValueAt(row, column);
                    ActionContext record = (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheet.getIndex(), storedValue, currentValue, row, column, sheet.getWorkbook());
                    int index = appendRecordAny(workbook, record);
                    if (index >= 0) {
                        sheet.setCellAttribute(row, column, 16249, index);
                    }
                }
            }

            sheet.notifyChange(274877906944L);
        }
    }

    /**
     * Decides whether a cell change is recorded. Both null means no change. An EmbeddedObject on
     * either side also means no change, so such cells are never recorded. One null means a change.
     * Pictures, cloneable values and formulas of the same kind are compared by their text;
     * anything else by equals.
     */
    private static boolean valuesDiffer(Object first, Object second) {
        if (first == null && second == null) {
            return false;
        } else if (!(second instanceof EmbeddedObject) && !(first instanceof EmbeddedObject)) {
            if (first != null && second != null) {
                // Only pairs of the same kind are compared by text; a picture against a string
                // falls to equals.
                if ((!(second instanceof CloneableValue) || !(first instanceof CloneableValue)) && (!(second instanceof SolidPictureContent) || !(first instanceof SolidPictureContent)) && (!(second instanceof FormulaValue) || !(first instanceof FormulaValue))) {
                    if (second.equals(first)) {
                        return false;
                    }
                } else if (valueText(second) != null && valueText(second).equals(valueText(first))) {
                    return false;
                }

                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Text used when comparing values: the string itself, a picture's resolved source path, the
     * text of a cloneable value or formula, or toString for anything else. Null gives a fixed
     * placeholder text.
     */
    private static String valueText(Object value) {
        String text = "";
        if (value == null) {
            return "<\u7a7a\u767d>";
        } else {
            if (value instanceof String) {
                text = value.toString();
            } else if (value instanceof SolidPictureContent) {
                text = ((SolidPictureContent) value).resolveSourcePath();
            } else if (value instanceof CloneableValue) {
                text = ((CloneableValue) value).getText();
            } else if (value instanceof FormulaValue) {
                text = ((FormulaValue) value).getText();
            } else {
                text = value.toString();
            }

            return text;
        }
    }

    /**
     * Lean appender for diffSheets: the caller has already checked valuesDiffer, so no needsRecord
     * test runs and the record is never highlighted. It writes through log.set and refills the
     * caller's buffer for the summary. Once limitReached is set it returns at once, so the rest of
     * a large diff does no log work.
     */
    private static void appendAndRecord(IWorkbook workbook, ActionContext record, StringBuffer buffer) {
        if (!limitReached) {
            if (isWithinLimit(record)) {
                ChangeLog log = workbook.getLog(0);
                registerAuthor(workbook, workbook.getDocument().getSystem().getLayoutHelper().getDefaultUserName());
                suspendUpdates(workbook);
                int index = log.getRowCount(20);
                if (index == 0) {
                    ++index;
                }

                if (index > 1024) {
                    if (!limitReached) {
                        MessageDialog.showErrorCode("w10375");
                        limitReached = true;
                    }
                } else {
                    setPrefix(record);
                    record.setIndex(index);
                    log.set(20, index, record);
                    buffer.setLength(0);
                    buffer.append("\u5386\u53f2\u8bb0\u5f55\u7684\u7ed3\u5c3e\u662f");
                    buffer.append(formatDate());
                    buffer.append("\u7684");
                    buffer.append(formatTime());
                    buffer.append("\u5bf9\u6240\u505a\u66f4\u6539\u8fdb\u884c\u4fdd\u5b58");
                    buffer.append("\u3002");
                    log.set(20, 0, buffer.toString());
                    ++revisionCount;
                }
            }
        }
    }

    /**
     * Builds the undoable edit recording a block moved between two clip areas. It returns null
     * when SheetOps.isReadOnly is false for both workbooks, or when the target workbook is shared
     * and no paste is running. Within one book a single range-move record is written and its row
     * is stamped on every cell of both blocks; across books each cell of each side that passes
     * isReadOnly is recorded as a cell edit.
     */
    public static CellCommand moveRangeBetween(ClipAssistant source, ClipAssistant target) {
        String sourceBook = source.getBookName();
        String targetBook = target.getBookName();
        IWorkbook sourceWorkbook = source.getWorkbook();
        IWorkbook targetWorkbook = target.getWorkbook();
        if (!SheetOps.isReadOnly(sourceWorkbook) && !SheetOps.isReadOnly(targetWorkbook)) {
            return null;
        } else if (targetWorkbook.getShareInfo().isShared() && !ClipPasteHelper.isPasting()) {
            return null;
        } else {
            int sourceIndex = source.getSheetIndex();
            int targetIndex = target.getSheetIndex();
            Sheet sourceSheet = sourceWorkbook.getSheet(sourceIndex);
            Sheet targetSheet = targetWorkbook.getSheet(targetIndex);
            int sourceRow = source.getRow();
            int sourceColumn = source.getColumn();
            int targetRow = target.getRow();
            int targetColumn = target.getColumn();
            int rowCount = source.getRowCount();
            int columnCount = source.getColumnCount();
            // Offsets let the cross-book branch find, for each target cell, the source cell it
            // came from.
            int rowOffset = targetRow - sourceRow;
            int columnOffset = targetColumn - sourceColumn;
            CompoundEdit edit = new CompoundEdit();
            // The attribute commands for both blocks enter the edit before any record is written
            // or any cell is stamped.
            edit.addEdit(new ExtAttrCommand(targetSheet, targetRow, targetColumn, rowCount + targetRow - 1, columnCount + targetColumn - 1, 16249));
            edit.addEdit(new ExtAttrCommand(sourceSheet, sourceRow, sourceColumn, rowCount + sourceRow - 1, columnCount + sourceColumn - 1, 16249));
            if (sourceBook.equals(targetBook)) {
                CellRange sourceRange = new CellRange(sourceRow, sourceColumn, sourceRow + rowCount - 1, sourceColumn + columnCount - 1);
                CellRange targetRange = new CellRange(targetRow, targetColumn, targetRow + rowCount - 1, targetColumn + columnCount - 1);
                // Same sheet: records already inside the block are shifted first, then the move
                // itself is recorded.
                if (sourceIndex == targetIndex) {
                    shiftEditedCells(sourceWorkbook, sourceIndex, sourceRow, sourceColumn, rowCount, columnCount, targetRow, targetColumn);
                    ActionContext record = (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u79fb\u52a8\u8303\u56f4", sourceIndex, null, null, sourceRange, targetRange, sourceWorkbook);
                    int index = appendRecordCounted(sourceWorkbook, record);
                    if (index >= 0) {
                        // Every cell of both blocks gets the move record's row, so describeCell
                        // finds the move from either side.
                        for (int row = rowCount - 1; row >= 0; --row) {
                            for (int column = columnCount - 1; column >= 0; --column) {
                                sourceSheet.setCellAttribute(sourceRow + row, sourceColumn + column, 16249, index);
                                targetSheet.setCellAttribute(targetRow + row, targetColumn + column, 16249, index);
                            }
                        }
                    }

                    edit.addEdit(new MoveValidationAction(sourceWorkbook, record));
                    // The counters are reset after the edit is assembled, so the next batch starts
                    // clean.
                    revisionCount = 0;
                    limitReached = false;
                    edit.end();
                    return edit;
                } else {
                    // Different sheets in one book: records of the source sheet inside the block
                    // are given the target sheet index before the move record with both indexes is
                    // written.
                    moveEditedCells(targetWorkbook, targetIndex, sourceIndex, sourceRow, sourceColumn, rowCount, columnCount, targetRow, targetColumn);
                    ActionContext record = (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u79fb\u52a8\u8303\u56f4", sourceIndex, targetIndex, null, null, sourceRange, targetRange, sourceWorkbook);
                    int index = appendRecordCounted(sourceWorkbook, record);
                    if (index >= 0) {
                        for (int row = rowCount - 1; row >= 0; --row) {
                            for (int column = columnCount - 1; column >= 0; --column) {
                                sourceSheet.setCellAttribute(sourceRow + row, sourceColumn + column, 16249, index);
                                targetSheet.setCellAttribute(targetRow + row, targetColumn + column, 16249, index);
                            }
                        }
                    }

                    edit.addEdit(new MoveValidationAction(sourceWorkbook, record));
                    revisionCount = 0;
                    limitReached = false;
                    edit.end();
                    return edit;
                }
            } else {
                // Across books each workbook is recorded only if SheetOps.isReadOnly holds for it;
                // source cells are recorded against a null old value.
                if (SheetOps.isReadOnly(sourceWorkbook)) {
                    Object previous = null;
                    EmbedHelper.suspended = true;
                    sourceWorkbook.syncEdits();
                    EmbedHelper.suspended = false;

                    for (int row = sourceRow; row < sourceRow + rowCount; ++row) {
                        for (int column = sourceColumn; column < sourceColumn + columnCount; ++column) {
                            Object value = sourceSheet.getValueAt(row, column);
                            ActionContext record = (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sourceIndex, value, previous, row, column, sourceWorkbook);
                            int index = appendRecordAny(sourceWorkbook, record);
                            if (index >= 0) {
                                sourceSheet.setCellAttribute(row, column, 16249, index);
                            }
                        }
                    }

                    // The Batch edit receives revisionCount before it is reset, so it learns how
                    // many records this side added.
                    edit.addEdit(new Batch(sourceWorkbook, revisionCount));
                    revisionCount = 0;
                    limitReached = false;
                }

                if (SheetOps.isReadOnly(targetWorkbook)) {
                    EmbedHelper.suspended = true;
                    targetWorkbook.syncEdits();
                    EmbedHelper.suspended = false;

                    for (int row = targetRow; row < targetRow + rowCount; ++row) {
                        for (int column = targetColumn; column < targetColumn + columnCount; ++column) {
                            // Each target cell's old side is the source cell it came from: with
                            // the source at (2, 3) and the target at (10, 5), target cell (11, 6)
                            // is compared with source cell (3, 4).
                            Object previous = sourceSheet.getValueAt(row - rowOffset, column - columnOffset);
                            Object value = targetSheet.getValueAt(row, column);
                            ActionContext record = (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", targetIndex, value, previous, row, column, targetWorkbook);
                            int index = appendRecordAny(targetWorkbook, record);
                            if (index >= 0) {
                                targetSheet.setCellAttribute(row, column, 16249, index);
                            }
                        }
                    }

                    edit.addEdit(new Batch(targetWorkbook, revisionCount));
                    revisionCount = 0;
                    limitReached = false;
                }

                edit.end();
                return edit;
            }
        }
    }

    /**
     * Records a sheet moved or copied onto another. In one workbook it writes a single sheet-move
     * record whose ranges cover the whole grid and gives the source sheet's cell-edit records the
     * target sheet index. Across workbooks it records differing cells on each side where
     * SheetOps.isReadOnly holds and adds a Batch edit per side. It returns null under the same
     * conditions as moveRangeBetween.
     */
    public static CellCommand exchangeSheets(Sheet source, Sheet target) {
        IWorkbook sourceWorkbook = source.getWorkbook();
        IWorkbook targetWorkbook = target.getWorkbook();
        if (!SheetOps.isReadOnly(sourceWorkbook) && !SheetOps.isReadOnly(targetWorkbook)) {
            return null;
        } else if (targetWorkbook.getShareInfo().isShared() && !ClipPasteHelper.isPasting()) {
            return null;
        } else {
            CompoundEdit edit = new CompoundEdit();
            if (sourceWorkbook == targetWorkbook) {
                int sourceIndex = source.getIndex();
                int targetIndex = target.getIndex();
                CellRange sourceRange = new CellRange(0, 0, 1048575, 16383);
                CellRange targetRange = new CellRange(0, 0, 1048575, 16383);
                ActionContext record = (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u79fb\u52a8\u7535\u5b50\u8868\u683c\u6587\u6863", sourceIndex, targetIndex, null, null, sourceRange, targetRange, sourceWorkbook);
                // Whole-grid call: every record with a range has a corner in the block and a zero
                // offset, so only its sheet index changes.
                moveEditedCells(targetWorkbook, targetIndex, sourceIndex, 0, 0, 1048576, 16384, 0, 0);
                // appendRecord leaves revisionCount untouched here; MoveValidationAction receives
                // the record instead of a count.
                appendRecord(sourceWorkbook, record);
                edit.addEdit(new MoveValidationAction(targetWorkbook, record));
                edit.end();
                revisionCount = 0;
                limitReached = false;
                return edit;
            } else {
                int sourceRows = source.getRowCount();
                int sourceColumns = source.getColumnCount();
                int targetRows = target.getRowCount();
                int targetColumns = target.getColumnCount();
                int maxRows = sourceRows > targetRows ? sourceRows : targetRows;
                int maxColumns = sourceColumns > targetColumns ? sourceColumns : targetColumns;
                if (SheetOps.isReadOnly(sourceWorkbook)) {
                    Object previous = null;
                    EmbedHelper.suspended = true;
                    sourceWorkbook.syncEdits();
                    EmbedHelper.suspended = false;
                    int sheetIndex = source.getIndex();

                    for (int row = 0; row < sourceRows; ++row) {
                        for (int column = 0; column < sourceColumns; ++column) {
                            Object value = source.getValueAt(row, column);
                            // Each source cell is compared with null, so only non-empty cells are
                            // recorded; recordChange is used because valuesDiffer has already
                            // decided.
                            if (valuesDiffer(value, previous)) {
                                recordChange(sourceWorkbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, value, previous, row, column, sourceWorkbook));
                            }
                        }
                    }

                    edit.addEdit(new Batch(sourceWorkbook, revisionCount));
                    revisionCount = 0;
                    limitReached = false;
                }

                if (SheetOps.isReadOnly(targetWorkbook)) {
                    EmbedHelper.suspended = true;
                    targetWorkbook.syncEdits();
                    EmbedHelper.suspended = false;
                    int sheetIndex = target.getIndex();

                    // The target side covers the larger row and column counts of the two sheets,
                    // so cells only one sheet has are compared as well.
                    for (int row = 0; row < maxRows; ++row) {
                        for (int column = 0; column < maxColumns; ++column) {
                            Object previous = source.getValueAt(row, column);
                            Object value = target.getValueAt(row, column);
                            if (valuesDiffer(value, previous)) {
                                recordChange(targetWorkbook, (ActionContext) DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheetIndex, value, previous, row, column, targetWorkbook));
                            }
                        }
                    }

                    edit.addEdit(new Batch(targetWorkbook, revisionCount));
                    revisionCount = 0;
                    limitReached = false;
                }

                edit.end();
                return edit;
            }
        }
    }

    /**
     * Appender without a value test, used after valuesDiffer. It registers the default user
     * itself, with the same slot scan as registerAuthor but through workbook.setEntry, then
     * follows appendRecord's steps and raises revisionCount. It does not look at limitReached
     * before writing, yet a full log still shows the dialog only once.
     */
    public static void recordChange(IWorkbook workbook, ActionContext record) {
        if (isWithinLimit(record)) {
            ChangeLog log = workbook.getLog(0);
            ChangeLog authors = workbook.getLog(600010);
            String userName = workbook.getDocument().getSystem().getLayoutHelper().getDefaultUserName();
            int authorIndex = 1;
            boolean newAuthor = true;

            for (Object author = authors.get(2, authorIndex); author != null; author = authors.get(2, authorIndex)) {
                if (((String) author).equals(userName)) {
                    newAuthor = false;
                    break;
                }

                ++authorIndex;
            }

            if (newAuthor) {
                workbook.setEntry(600010, 2, authorIndex, userName);
            }

            int index = log.getRowCount(20);
            if (index == 0) {
                ++index;
            }

            if (index > 1024) {
                if (!limitReached) {
                    MessageDialog.showErrorCode("w10375");
                    limitReached = true;
                }

            } else {
                setPrefix(record);
                record.getTargetSheetIndex();
                if (isEffective(record, workbook)) {
                    highlightRanges(workbook, record);
                }

                record.setIndex(index);
                log.set(20, index, record);
                StringBuffer buffer = new StringBuffer();
                buffer.append("\u5386\u53f2\u8bb0\u5f55\u7684\u7ed3\u5c3e\u662f");
                buffer.append(formatDate());
                buffer.append("\u7684");
                buffer.append(formatTime());
                buffer.append("\u5bf9\u6240\u505a\u66f4\u6539\u8fdb\u884c\u4fdd\u5b58");
                buffer.append("\u3002");
                log.set(20, 0, buffer.toString());
                ++revisionCount;
            }
        }
    }

    /**
     * Collects the later records, from the row after this one to the last, that touch the same
     * cells, skipping those that are both reviewed and resolved. Which ranges are compared depends
     * on whether each record has a target sheet, -1 meaning none, and only ranges on a shared
     * sheet are compared. When the start record is a cell edit, only later cell edits are
     * returned.
     */
    private static Vector findAffected(IWorkbook workbook, ActionContext record) {
        Vector affected = new Vector();
        boolean cellEditsOnly = false;
        String type = record.getType();
        if (type != null && type.equals("\u4fee\u8ba2\u5355\u5143\u683c")) {
            cellEditsOnly = true;
        }

        int first = record.getIndex() + 1;
        ChangeLog log = workbook.getLog(0);
        int last = lastRecordIndex(workbook);
        CellRange range = record.getRange();
        CellRange targetRange = record.getTargetRange();
        int sheetIndex = record.getSheetIndex();
        int targetIndex = record.getTargetSheetIndex();

        for (int index = first; index <= last; ++index) {
            boolean related = false;
            ActionContext later = (ActionContext) log.get(20, index);
            if (!later.isReviewed() || !later.isResolved()) {
                int laterSheet = later.getSheetIndex();
                int laterTarget = later.getTargetSheetIndex();
                CellRange laterRange = later.getRange();
                CellRange laterTargetRange = later.getTargetRange();
                // Neither record has a target sheet: each sits on one sheet, so the sheets must
                // match and any range of one may overlap any range of the other.
                if (targetIndex == -1 && laterTarget == -1) {
                    if (sheetIndex == laterSheet && (laterRange != null && (range != null && overlaps(laterRange, range) || targetRange != null && overlaps(laterRange, targetRange)) || laterTargetRange != null && (range != null && overlaps(laterTargetRange, range) || targetRange != null && overlaps(laterTargetRange, targetRange)))) {
                        related = true;
                    }
                } else if (targetIndex == -1) {
                    if (sheetIndex == laterSheet && sheetIndex == laterTarget) {
                        if (laterRange != null && (range != null && overlaps(laterRange, range) || targetRange != null && overlaps(laterRange, targetRange)) || laterTargetRange != null && (range != null && overlaps(laterTargetRange, range) || targetRange != null && overlaps(laterTargetRange, targetRange))) {
                            related = true;
                        }
                    } else if (sheetIndex == laterSheet) {
                        if (laterRange != null && (range != null && overlaps(laterRange, range) || targetRange != null && overlaps(laterRange, targetRange))) {
                            related = true;
                        }
                    } else if (sheetIndex == laterTarget && laterTargetRange != null && (range != null && overlaps(laterTargetRange, range) || targetRange != null && overlaps(laterTargetRange, targetRange))) {
                        related = true;
                    }
                } else if (laterTarget == -1) {
                    if (sheetIndex == laterSheet && targetIndex == laterSheet) {
                        if (laterRange != null && (range != null && overlaps(laterRange, range) || targetRange != null && overlaps(laterRange, targetRange)) || laterTargetRange != null && (range != null && overlaps(laterTargetRange, range) || targetRange != null && overlaps(laterTargetRange, targetRange))) {
                            related = true;
                        }
                    } else if (sheetIndex == laterSheet) {
                        if (laterRange != null && range != null && overlaps(laterRange, range) || laterTargetRange != null && range != null && overlaps(laterTargetRange, range)) {
                            related = true;
                        }
                    } else if (targetIndex == laterSheet) {
                        if (laterRange != null && targetRange != null && overlaps(laterRange, targetRange) || laterTargetRange != null && targetRange != null && overlaps(laterTargetRange, targetRange)) {
                            related = true;
                        }
                    }
                } else if (targetIndex == laterTarget && sheetIndex == laterSheet) {
                    if (laterRange != null && range != null && overlaps(laterRange, range) || laterTargetRange != null && targetRange != null && overlaps(laterTargetRange, targetRange)) {
                        related = true;
                    }
                }

                if (related) {
                    if (cellEditsOnly) {
                        if (later.getType().equals("\u4fee\u8ba2\u5355\u5143\u683c")) {
                            affected.add(later);
                        }
                    } else {
                        affected.add(later);
                    }
                }
            }
        }

        return affected;
    }

    /**
     * Transitive closure of findAffected: each record found is scanned in turn and new ones are
     * appended. size is refreshed after each growth, so appended records are scanned too, and the
     * loop ends once a pass over the list adds nothing. The result is sorted by row.
     */
    public static Vector findRelated(IWorkbook workbook, ActionContext record) {
        Vector related = findAffected(workbook, record);
        new Vector();
        boolean present = false;
        int size = related.size();

        for (int i = 0; i < size; ++i) {
            Vector further = findAffected(workbook, (ActionContext) related.get(i));
            if (further.size() != 0) {
                int furtherSize = further.size();
                // Candidates are compared by equals only with the records known before this scan;
                // findAffected visits each row once, so one scan adds no duplicates of its own.
                int knownSize = related.size();

                for (int j = 0; j < furtherSize; ++j) {
                    ActionContext candidate = (ActionContext) further.get(j);

                    for (int k = 0; k < knownSize; ++k) {
                        if (candidate.equals((ActionContext) related.get(k))) {
                            present = true;
                            break;
                        }
                    }

                    if (!present) {
                        related.add(candidate);
                    }

                    present = false;
                }

                size = related.size();
            }
        }

        return sortByIndex(related);
    }

    /**
     * Selection sort in place by getIndex, ascending: each pass finds the smallest index from
     * position i on, removes that element and reinserts it at i. Indexes 5, 2, 9 become 2, 5, 9
     * after the first pass. remove takes out the first element equal to the chosen one.
     */
    private static Vector sortByIndex(Vector records) {
        int size = records.size();
        if (size == 0) {
            return records;
        } else {
            ((ActionContext) records.get(0)).getIndex();

            for (int i = 0; i < size; ++i) {
                ActionContext smallest = (ActionContext) records.get(i);
                int smallestIndex = smallest.getIndex();

                for (int j = i + 1; j < size; ++j) {
                    ActionContext candidate = (ActionContext) records.get(j);
                    int candidateIndex = candidate.getIndex();
                    if (smallestIndex > candidateIndex) {
                        smallest = candidate;
                        smallestIndex = candidateIndex;
                    }
                }

                records.remove(smallest);
                records.insertElementAt(smallest, i);
            }

            return records;
        }
    }

    /**
     * Refuses records whose source or target sheet index is 100000 or more; -1, used for no target
     * sheet, passes.
     */
    private static boolean isWithinLimit(ActionContext record) {
        return record.getSheetIndex() < 100000 && record.getTargetSheetIndex() < 100000;
    }

    /**
     * True when the cell lies in a range of any effective record on this sheet: the source range
     * when this is the source sheet, the target range when it is the target sheet. Unlike
     * describeCell it scans every record instead of the one stamped in the cell, and it requires
     * SheetOps.isReadOnly to be true.
     */
    public static boolean isCellCovered(Sheet sheet, int row, int column) {
        if (sheet != null && SheetOps.isReadOnly(sheet.getWorkbook())) {
            IWorkbook workbook = sheet.getWorkbook();
            ChangeLog log = workbook.getLog(0);
            int sheetIndex = sheet.getIndex();
            int index = 1;

            for (ActionContext record = (ActionContext) log.get(20, index); record != null; record = (ActionContext) log.get(20, index)) {
                if (record.getSheetIndex() != sheetIndex && record.getTargetSheetIndex() != sheetIndex || !isEffective(record, workbook)) {
                    ++index;
                    continue;
                }

                if (sheetIndex == record.getSheetIndex()) {
                    CellRange range = record.getRange();
                    if (range != null) {
                        int startRow = range.getStartRow();
                        int startColumn = range.getStartColumn();
                        int endRow = range.getEndRow();
                        int endColumn = range.getEndColumn();
                        if (row >= startRow && row <= endRow && column >= startColumn && column <= endColumn) {
                            return true;
                        }
                    }
                }

                if (sheetIndex == record.getTargetSheetIndex()) {
                    CellRange range = record.getTargetRange();
                    if (range != null) {
                        int startRow = range.getStartRow();
                        int startColumn = range.getStartColumn();
                        int endRow = range.getEndRow();
                        int endColumn = range.getEndColumn();
                        if (row >= startRow && row <= endRow && column >= startColumn && column <= endColumn) {
                            return true;
                        }
                    }
                }

                ++index;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Puts the record's old value back into the start cell of its range, but only when
     * DoorShifter.tryRemoveDoor succeeds for that cell; a record without a range, or a refused
     * call, gives false. setCellValue then handles macros and recalculation.
     */
    public static boolean restoreValue(IWorkbook workbook, ActionContext record) {
        CellRange range = record.getRange();
        Object oldValue = record.getOldValue();
        int sheetIndex = record.getSheetIndex();
        if (range != null) {
            int row = range.getStartRow();
            int column = range.getStartColumn();
            Sheet sheet = workbook.getSheet(sheetIndex);
            if (DoorShifter.tryRemoveDoor(sheet, column, row, true)) {
                setCellValue(sheet, row, column, oldValue);
                return true;
            }
        }

        return false;
    }

    /**
     * Reverts a range-move record. When source and target blocks are the same size, content is
     * pasted between the target block and the source block, and the cell-edit records are moved
     * back with shiftEditedCells or moveEditedCells, the block now starting at the target position
     * and ending at the source. A missing range or a size mismatch gives false with nothing
     * pasted.
     */
    public static boolean moveRangeRecord(IWorkbook workbook, ActionContext record) {
        CellRange range = record.getRange();
        CellRange targetRange = record.getTargetRange();
        String bookName = workbook.getName();
        if (range != null && targetRange != null) {
            int row = range.getStartRow();
            int column = range.getStartColumn();
            int targetRow = targetRange.getStartRow();
            int targetColumn = targetRange.getStartColumn();
            int rowCount = range.getRowCount();
            int columnCount = range.getColumnCount();
            int targetRowCount = targetRange.getRowCount();
            int targetColumnCount = targetRange.getColumnCount();
            int sheetIndex = record.getSheetIndex();
            int targetIndex = record.getTargetSheetIndex();
            // EmbedHelper.suspended stays raised through the paste and the record update and is
            // lowered on both exits below.
            EmbedHelper.suspended = true;
            // Blocks must match in size for the paste; a move recorded by moveRangeBetween builds
            // both ranges from the same row and column counts.
            if (rowCount == targetRowCount && columnCount == targetColumnCount) {
                ClipAssistant destination;
                if (targetIndex != -1) {
                    destination = ClipPasteHelper.createSource(workbook.getDocument().getSystem(), bookName, sheetIndex, row, column, rowCount, columnCount);
                    ClipAssistant origin = ClipPasteHelper.createTarget(workbook.getDocument().getSystem(), bookName, targetIndex, targetRow, targetColumn, rowCount, columnCount);
                    PasteHelper.paste(origin, destination, (byte) -1);
                    // A move across sheets is reverted: the target sheet's records in the block go
                    // back to the source sheet index.
                    moveEditedCells(workbook, sheetIndex, targetIndex, targetRow, targetColumn, rowCount, columnCount, row, column);
                } else {
                    destination = ClipPasteHelper.createSource(workbook.getDocument().getSystem(), bookName, sheetIndex, row, column, rowCount, columnCount);
                    ClipAssistant origin = ClipPasteHelper.createTarget(workbook.getDocument().getSystem(), bookName, sheetIndex, targetRow, targetColumn, rowCount, columnCount);
                    PasteHelper.paste(origin, destination, (byte) -1);
                    shiftEditedCells(workbook, sheetIndex, targetRow, targetColumn, rowCount, columnCount, row, column);
                }

                EmbedHelper.suspended = false;
                return true;
            } else {
                EmbedHelper.suspended = false;
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Calls SheetCopier.copy with the target sheet and then the source sheet, then reassigns every
     * cell-edit record of the target sheet to the source sheet's index.
     */
    public static boolean swapSheets(IWorkbook workbook, ActionContext record) {
        Sheet source = workbook.getSheet(record.getSheetIndex());
        Sheet target = workbook.getSheet(record.getTargetSheetIndex());
        if (source != null && target != null) {
            EmbedHelper.suspended = true;
            SheetCopier.copySheet(target, source);
            moveEditedCells(workbook, source.getIndex(), target.getIndex(), 0, 0, 1048576, 16384, 0, 0);
            EmbedHelper.suspended = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes one cell and recalculates it. A macro component being replaced goes to bindMacro
     * first, and a new macro component is registered with insertMacro at the cell before setValue
     * stores it.
     */
    public static void setCellValue(Sheet sheet, int row, int column, Object value) {
        IWorkbook workbook = sheet.getWorkbook();
        Object current = sheet.getValueAt(row, column);
        if (current instanceof MacroComponent) {
            sheet.getMacroRegistry().bindMacro(sheet, (MacroComponent) current);
        }

        if (value instanceof MacroComponent) {
            sheet.getMacroRegistry().insertMacro(sheet, row, column, (MacroComponent) value);
        }

        sheet.setValue(row, column, value, 1);
        // Recalculation covers only this one cell's range.
        Recalc.fillRange(workbook, sheet, row, column, row, column);
    }

    /**
     * Copies attribute 16249 of the block starting at the clip's row and column into an array
     * sized by the clip's own row and column counts, so rowCount and columnCount must not exceed
     * those counts. writeCells puts such an array back.
     */
    public static int[][] readCells(ClipAssistant clip, int rowCount, int columnCount) {
        Sheet sheet = clip.getSheet();
        int row = clip.getRow();
        int column = clip.getColumn();
        int[][] indexes = new int[((CellRange) clip).rowCount][((CellRange) clip).colCount];

        for (int r = 0; r < rowCount; ++r) {
            for (int c = 0; c < columnCount; ++c) {
                indexes[r][c] = sheet.getCellAttribute(r + row, c + column, 16249);
            }
        }

        return indexes;
    }

    public static void writeCells(ClipAssistant clip, int[][] indexes, int rowCount, int columnCount) {
        Sheet sheet = clip.getSheet();
        int row = clip.getRow();
        int column = clip.getColumn();

        for (int r = 0; r < rowCount; ++r) {
            for (int c = 0; c < columnCount; ++c) {
                sheet.setCellAttribute(r + row, c + column, 16249, indexes[r][c]);
            }
        }

    }

    /**
     * Marks every given record reviewed and resolved, then stamps the last record's row into each
     * cell of its range and target range, so describeCell on those cells reads that record. Sheets
     * that do not exist are skipped, and a null or empty list does nothing.
     */
    public static void stampIndex(Vector records, IWorkbook workbook) {
        if (records != null && records.size() != 0) {
            for (int i = 0; i < records.size(); ++i) {
                ActionContext record = (ActionContext) records.get(i);
                record.setReviewed(true);
                record.setResolved(true);
            }

            // The last entry decides which cells are stamped; with a list from findRelated, sorted
            // by row, that is the record on the highest row.
            ActionContext last = (ActionContext) records.get(records.size() - 1);
            CellRange range = last.getRange();
            CellRange targetRange = last.getTargetRange();
            if (range != null) {
                int startRow = range.getStartRow();
                int startColumn = range.getStartColumn();
                int endRow = range.getEndRow();
                int endColumn = range.getEndColumn();
                Sheet sheet = workbook.getSheet(last.getSheetIndex());
                int index = last.getIndex();
                if (sheet != null) {
                    for (int row = startRow; row <= endRow; ++row) {
                        for (int column = startColumn; column <= endColumn; ++column) {
                            sheet.setCellAttribute(row, column, 16249, index);
                        }
                    }
                }
            }

            if (targetRange != null) {
                int startRow = targetRange.getStartRow();
                int startColumn = targetRange.getStartColumn();
                int endRow = targetRange.getEndRow();
                int endColumn = targetRange.getEndColumn();
                Sheet sheet = workbook.getSheet(last.getTargetSheetIndex());
                int index = last.getIndex();
                if (sheet != null) {
                    for (int row = startRow; row <= endRow; ++row) {
                        for (int column = startColumn; column <= endColumn; ++column) {
                            sheet.setCellAttribute(row, column, 16249, index);
                        }
                    }
                }
            }

        }
    }

    /**
     * Brings records from source into target, newest row first, taking those whose serial is at
     * least versions[2] of the target's entry (0, 1, 15). Each one is copied with the target's
     * serial, the cells of its range are merged by mergeRange, and when any cell was written the
     * copy is appended and its row stamped into the range and target range cells. The dialog
     * choice returned by mergeRange carries on to the next record. After any merge a message is
     * shown and versions[2] rises by one; versions[0] and [1] are then taken from the source
     * entry.
     */
    public static void mergeHistory(IWorkbook source, IWorkbook target) {
        int index = source.getLog(0).getRowCount(20);
        boolean merged = false;
        int[] versions = (int[]) target.getEntry(0, 1, 15);
        int choice = -1;
        // Starts at the last record row; the loop stops before row 0, the summary.
        index--;

        while (index > 0) {
            RangeEdit record = (RangeEdit) source.getEntry(0, 20, index);
            if (record == null) {
                index--;
                continue;
            }

            // Records with a serial below the target's versions[2] are passed over.
            if (record.getSerial() >= versions[2]) {
                RangeEdit copy = (RangeEdit) SheetUtil.deepCopy(record);
                copy.setSerial(((int[]) target.getEntry(0, 1, 15))[2]);
                CellRange range = record.getRange();
                int[] result = mergeRange(choice, source.getSheet(copy.getSheetIndex()), target.getSheet(copy.getSheetIndex()), range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn());
                choice = result[0];
                if (result[1] == 1) {
                    int recordIndex = appendRecord(target, copy);
                    int startRow = range.getStartRow();
                    int endRow = range.getEndRow();
                    int startColumn = range.getStartColumn();
                    int endColumn = range.getEndColumn();

                    for (int row = startRow; row <= endRow; ++row) {
                        for (int column = startColumn; column <= endColumn; ++column) {
                            target.getSheet(copy.getSheetIndex()).setCellAttribute(row, column, 16249, recordIndex);
                        }
                    }

                    if (record.getTargetRange() != null) {
                        CellRange targetRange = record.getTargetRange();
                        int targetStartRow = targetRange.getStartRow();
                        int targetEndRow = targetRange.getEndRow();
                        int targetStartColumn = targetRange.getStartColumn();
                        int targetEndColumn = targetRange.getEndColumn();
                        // A target sheet index of -1 stamps the target range on the copy's source
                        // sheet.
                        Sheet targetSheet = target.getSheet(copy.getTargetSheetIndex() == -1 ? copy.getSheetIndex() : copy.getTargetSheetIndex());

                        for (int row = targetStartRow; row <= targetEndRow; ++row) {
                            for (int column = targetStartColumn; column <= targetEndColumn; ++column) {
                                targetSheet.setCellAttribute(row, column, 16249, recordIndex);
                            }
                        }
                    }
                }

                if (!merged) {
                    merged = result[1] == 1;
                }

                // The target range is merged as well, on the target sheet, or on the source sheet
                // when the index is -1.
                CellRange targetRange = record.getTargetRange();
                if (targetRange != null) {
                    int sheetIndex = copy.getTargetSheetIndex() == -1 ? copy.getSheetIndex() : copy.getTargetSheetIndex();
                    mergeRange(choice, source.getSheet(sheetIndex), target.getSheet(sheetIndex), targetRange.getStartRow(), targetRange.getStartColumn(), targetRange.getEndRow(), targetRange.getEndColumn());
                }
            }

            index--;
        }

        if (merged) {
            MessageDialog.showErrorCode("c11446");
            if (versions != null) {
                ++versions[2];
                target.setEntry(0, 1, 15, versions);
            }
        }

        if (versions != null) {
            int[] sourceVersions = (int[]) source.getEntry(0, 1, 15);
            if (sourceVersions != null) {
                versions[0] = sourceVersions[0];
                versions[1] = sourceVersions[1];
                target.setEntry(0, 1, 15, versions);
            }
        }

    }

    /**
     * Copies source values into target cells over the inclusive block. result[0] returns the
     * dialog choice, and result[1] becomes 1 once any cell is written. Macro components, embedded
     * objects, charts and pictures in the source are skipped. A target cell with a value and a
     * description from describeCell is a conflict when the values differ: a choice below 2, such
     * as the initial -1, opens the dialog again; 1 or 3 takes the source value; 2 and 3 ask no
     * more, 2 keeping target cells and 3 copying every later conflict.
     */
    private static int[] mergeRange(int choice, Sheet source, Sheet target, int startRow, int startColumn, int endRow, int endColumn) {
        int[] result = new int[2];
        result[0] = choice;

        for (int row = startRow; row <= endRow; ++row) {
            for (int column = startColumn; column <= endColumn; ++column) {
                Object sourceValue = source.getValueAt(row, column);
                Object targetValue = target.getValueAt(row, column);
                if (choice == 2) {
                    result[0] = choice;
                }

                if (sourceValue == null || !(sourceValue instanceof MacroComponent) && !(sourceValue instanceof EmbeddedObject) && !(sourceValue instanceof ChartContent) && !(sourceValue instanceof SolidPictureContent)) {
                    if (targetValue != null && describeCell(target, row, column) != null) {
                        if (!targetValue.equals(sourceValue)) {
                            if (choice < 2) {
                                String[] texts = new String[4];
                                texts[0] = target.getName();
                                String targetText = describeCell(target, row, column);
                                // texts[1] is the target description from its first newline on,
                                // leaving out describeChangeDetail's header.
                                texts[1] = targetText.substring(targetText.indexOf("\n"), targetText.length());
                                String sourceText = describeCell(source, row, column);
                                if (sourceText != null) {
                                    int lineEnd = sourceText.indexOf("\n");
                                    texts[2] = sourceText;
                                    if (lineEnd >= 0) {
                                        texts[2] = sourceText.substring(0, lineEnd);
                                        texts[2] = texts[2].trim();
                                        // The source header is trimmed and its last character, the
                                        // colon, is replaced by a space: "author,date time:" with
                                        // its two trailing spaces becomes "author,date time ".
                                        texts[2] = texts[2].substring(0, texts[2].length() - 1).concat(" ");
                                    }

                                    texts[3] = sourceText.substring(lineEnd, sourceText.length());
                                }

                                ConflictResolveDialog dialog = new ConflictResolveDialog(target.getWorkbook().getDocument().getSystem().getHostFrame(), texts);
                                dialog.show();
                                choice = dialog.getChoice();
                                result[0] = choice;
                            }

                            if (choice == 1 || choice == 3) {
                                // The old content is removed before the copied value is set.
                                target.removeArea(row, column, row, column, 0);
                                target.setContent(row, column, copyCellValue(source, target, sourceValue, row, column));
                                result[1] = 1;
                            }
                        }
                    } else {
                        // A target cell without a value, or without an effective record, takes the
                        // source value without asking.
                        target.setContent(row, column, copyCellValue(source, target, sourceValue, row, column));
                        result[1] = 1;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Copies a value for another sheet. A formula of type 1 is rebuilt from the formula context
     * its first reference points to, offset by the cell's distance from that context's anchor: an
     * anchor at row 3, column 2 and a cell at row 5, column 4 give a column offset of 2 and a row
     * offset of 2. Other formulas are copied whole, and in both cases the cached result is copied
     * too.
     */
    private static Object copyCellValue(Sheet source, Sheet target, Object value, int row, int column) {
        if (value instanceof FormulaValue) {
            FormulaValue formula = (FormulaValue) value;
            Object cached = formula.getCachedValue();
            if (formula.getType() == 1) {
                ElementContext context = source.getFormulaContexts()[FormulaTokens.firstRefIndex(formula)];
                FormulaValue copy = FormulaTokens.offsetSharedFormula(context.getContent(), column - context.getColumn(), row - context.getRow(), source, row, column, true);
                copy.setCachedValue(copyValue(source, target, cached));
                return copy;
            } else {
                FormulaValue copy = (FormulaValue) copyValue(source, target, value);
                copy.setCachedValue(copyValue(source, target, cached));
                return copy;
            }
        } else {
            return copyValue(source, target, value);
        }
    }

    /**
     * DoorsObject values are cloned from the source sheet's handle to the target's; everything
     * else goes through SheetUtil.deepCopy.
     */
    private static Object copyValue(Sheet source, Sheet target, Object value) {
        if (value instanceof DoorsObject) {
            return ((DoorsObject) value).clone(source.getHandle(), -1, target.getHandle(), -1, 0);
        } else {
            return SheetUtil.deepCopy(value);
        }
    }

    /**
     * Clears versions[0] and versions[1] (versions[2] stays), detaches the tracker from each
     * tracked sheet, clears entry (0, 1, 11) and the modified flags, updates the actions and
     * saves. The flags are cleared before the save so a successful save leaves the document
     * unmodified.
     */
    public static void resetHistory(IWorkbook workbook) {
        int[] versions = (int[]) workbook.getEntry(0, 1, 15);
        versions[0] = 0;
        versions[1] = 0;
        workbook.setEntry(0, 1, 15, versions);
        Vector sheets = workbook.getSheets();
        int size = sheets.size();

        for (int i = 0; i < size; ++i) {
            Sheet sheet = (Sheet) sheets.get(i);
            if (sheet.isTracked()) {
                sheet.setTracker(null);
                if (sheet.unmarkChanged("")) {
                    // The selection flag is updated only when unmarkChanged reports a change.
                    SelectionHelper.updateSelectionFlag(sheet);
                }
            }
        }

        workbook.setEntry(0, 1, 11, null);
        AppDocument document = workbook.getDocument();
        AppSystem system = document.getSystem();
        system.getDocumentState().setModified(false);
        document.setModified(false);
        system.getActionRouter().update();
        workbook.fireChanged();

        // When the save fails, the modified flags cleared above are set again.
        try {
            if (!workbook.getFileCopier().save(document)) throw new IOException("not saved: " + document.getName());
        } catch (IOException e) {
            system.getDocumentState().setModified(true);
            document.setModified(true);
        }

        system.getViewManager().refreshAll(document);
    }

    /** The number of records in the revision log (column 20 of log 0; row 0 is the summary line). */
    public static int getRecordCount(IWorkbook workbook) {
        ChangeLog log = workbook == null ? null : workbook.getLog(0);
        if (log == null) {
            return 0;
        }
        int rows = log.getRowCount(20);
        // A row count of 4, the summary plus three records, gives 3; a count of 0 stays 0.
        return rows > 0 ? rows - 1 : 0;
    }
}
