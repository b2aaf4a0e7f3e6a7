/*
 * Validates the workbook's single selected range as the source for an AutoEntryDialog, and opens
 * that dialog only if every check passes. fill rejects selections with error codes in this order:
 * no ranges or several ranges, more than 32 columns, findInRange reporting something below the
 * first row, a single row, overlapping objects, lock conflicts, intersecting selected sheets, and
 * finally checkTarget. classify sorts values into kinds. hasPattern compares the kinds in two
 * adjacent rows. findInList matches text against lists kept in table 0 of the door manager.
 */
package app.autofill;

import app.door.check.DoorCheck;
import app.drawing.objects.ClickContext;
import emo.ss1.Sheet;
import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.formula.eval.DoorHitUtil;
import app.formula.shared.SharedFormula;
import app.formula2.CellLock;
import app.sheet.util.SheetUtil;
import app.util.value.ValueWrapper;
import app.solid.image.CellStyle;
import app.stats.focus.AutoEntryDialog;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.util.Vector;

public class AutoFiller {
    public AutoFiller(Frame frame, SheetView sheet, ClickContext ctx) {
        // Construction is the action: fill runs at once and may show dialogs. The object keeps no
        // state afterwards.
        this.fill(frame, sheet, ctx);
    }

    private void fill(Frame frame, SheetView sheet, ClickContext ctx) {
        IWorkbook book = sheet.getBook();
        Vector ranges = book.getSelectedRanges();
        if (ranges != null && ranges.size() != 0) {
            if (ranges.size() > 1) {
                MessageDialog.showErrorCode("w10011");
            } else {
                // Cloning lets checkTarget's setStartRow move this copy rather than the range
                // object held in the selection list.
                CellRange range = (CellRange)((CellRange)ranges.get(0)).clone();
                int row = range.getStartRow();
                int col = range.getStartColumn();
                int rows = range.getRowCount();
                int cols = range.getColumnCount();
                Sheet cell = book.getActiveSheet();
                // A 1×1 selection, or one that reports -1 rows and -1 columns, is widened to the
                // merge region around its start cell.
                if (rows == 1 && cols == 1 || rows == -1 && cols == -1) {
                    range = CellArrayUtil.getMergeRegion(cell, row, col);
                    row = range.getStartRow();
                    col = range.getStartColumn();
                    rows = range.getRowCount();
                    cols = range.getColumnCount();
                }

                if (cols > 32) {
                    MessageDialog.showErrorCode("w10504");
                } else {
                    Sheet targetCell = book.getActiveSheet();
                    // The search covers rows row+1 through row+rows-1. For a one-row range, the
                    // start row is past the end row.
                    if (targetCell.findInRange(row + 1, col, row + rows - 1, col + cols - 1) != null) {
                        MessageDialog.showErrorCode("w10412");
                    } else if (rows > 1) {
                        if (SheetOps.hasOverlappingObject(book.getActiveSheet(), row, col, row + rows - 1, col + cols - 1)) {
                            MessageDialog.showErrorCode("w10505");
                        } else if (this.conflictsWithMerge(book, book.getActiveSheetIndex(), row, col, rows, cols)) {
                            // conflictsWithMerge shows its own message, so nothing more happens
                            // here.
                            ;
                        } else if (DoorHitUtil.selectedSheetsIntersect(sheet.getBook(), row, col, row + rows - 1, col + cols - 1)) {
                            MessageDialog.showErrorCode("w10941");
                        } else if (this.checkTarget(targetCell, range)) {
                            int sr = range.getStartRow();
                            // Counts the rows from sr to the last row in the range that holds a
                            // value, scanning only the given columns.
                            int srcRows = this.findRowSpan(targetCell, sr, range.getRowCount(), col, cols);
                            // A click context overrides the start row, column, row count and
                            // column count with the clicked range. The span computed above is
                            // discarded.
                            if (ctx != null) {
                                CellRange clicked = ctx.getRange();
                                sr = clicked.getStartRow();
                                col = clicked.getStartColumn();
                                srcRows = clicked.getRowCount();
                                cols = clicked.getColumnCount();
                            }

                            (new AutoEntryDialog(frame, sheet, targetCell, sr, col, srcRows, cols, ctx)).show();
                        }
                    } else {
                        MessageDialog.showErrorCode("w10390");
                    }
                }
            }
        } else {
            MessageDialog.showErrorCode("w10390");
        }
    }

    // Scans rows bottom-up and returns the number of rows up to the last one holding a value (at least 1).
    private int findRowSpan(Sheet cell, int startRow, int rowOffset, int startCol, int colOffset) {
        int row = startRow + rowOffset;

        rows:
        while (true) {
            if (row-- <= startRow) {
                return 1;
            }

            int col = startCol + colOffset;
            do {
                if (col-- <= startCol) {
                    continue rows;
                }
            } while (cell.getValue(row, col) == null);

            return row - startRow + 1;
        }
    }

    private boolean checkTarget(Sheet cell, CellRange range) {
        int startRow = range.getStartRow();
        int endRow = range.getEndRow();
        int startCol = range.getStartColumn();
        int endCol = range.getEndColumn();
        // A single row passes only when it is one empty cell. Any other single row fails, with a
        // different code for an all-empty row and a non-empty row.
        if (startRow == endRow) {
            if (startCol == endCol && cell.getValue(startRow, startCol) == null) {
                return true;
            } else {
                boolean empty = true;

                for(int col = startCol; col <= endCol; ++col) {
                    if (cell.getValue(startRow, col) != null) {
                        empty = false;
                        break;
                    }
                }

                if (empty) {
                    MessageDialog.showErrorCode("w10377");
                } else {
                    MessageDialog.showErrorCode("w10314");
                }

                return false;
            }
        } else if (isRangeEmpty(cell, startRow, endRow, startCol, endCol)) {
            MessageDialog.showErrorCode("w10377");
            return false;
        } else {
            // This branch is entered when the first row has a blank cell after its first column,
            // or matches the next row in kind column by column. The row above is then offered
            // instead, if it exists and passes both tests.
            if (this.hasBlankCell(cell, startRow, startCol, endCol) || !this.hasPattern(cell, startRow, startCol, endCol)) {
                int result;
                if (startRow <= 0 || this.hasBlankCell(cell, startRow - 1, startCol, endCol) || !this.hasPattern(cell, startRow - 1, startCol, endCol)) {
                    result = MessageDialog.showErrorCode("w20311");
                    // Dialog result 0 proceeds and 2 stops. Any other result falls through to the
                    // final return true.
                    if (result == 0) {
                        return true;
                    }

                    if (result == 2) {
                        return false;
                    }
                } else {
                    result = MessageDialog.showErrorCode("c61049");
                    // Result 0 extends the source up by one row through range.setStartRow. Result
                    // 2 stops. Any other result keeps the range as it is and proceeds.
                    if (result == 0) {
                        --startRow;
                        range.setStartRow(startRow);
                    } else if (2 == result) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    private static boolean isRangeEmpty(Sheet cell, int startRow, int endRow, int startCol, int endCol) {
        for(int r = startRow; r <= endRow; ++r) {
            for(int c = startCol; c <= endCol; ++c) {
                if (cell.getValue(r, c) != null) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean hasPattern(Sheet cell, int row, int startCol, int endCol) {
        // True as soon as any column, the first included, has a different kind in row and row+1.
        // Identical kinds across all columns mean no pattern.
        if (differs(cell.getOwner().getSystem(), cell.getValue(row, startCol), cell.getStyle(row, startCol), cell.getValue(row + 1, startCol), cell.getStyle(row + 1, startCol))) {
            return true;
        } else {
            for(int c = startCol + 1; c <= endCol; ++c) {
                if (classify(cell.getOwner().getSystem(), cell.getValue(row, c), cell.getStyle(row, c)) != classify(cell.getOwner().getSystem(), cell.getValue(row + 1, c), cell.getStyle(row + 1, c))) {
                    return true;
                }
            }

            return false;
        }
    }

    private boolean differs(AppSystem system, Object v1, CellStyle s1, Object v2, CellStyle s2) {
        int t1 = classify(system, v1, s1);
        int t2 = classify(system, v2, s2);
        return t1 != t2;
    }

    // 0 empty, 1 boolean, 2 text, 3-5 number by format, 100 + index for an entry of a custom list.
    public static int classify(AppSystem system, Object value, CellStyle style) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else {
            int index;
            // Formula text is compared like plain text, so a formula whose text is a list entry
            // gets that entry's kind.
            if (value instanceof SharedFormula) {
                index = findInList(system, SheetUtil.getCellText((SharedFormula)value));
                return index == -1 ? 2 : 100 + index;
            } else {
                if (value instanceof String) {
                    index = findInList(system, (String)value);
                    if (index == -1) {
                        return 2;
                    }

                    return 100 + index;
                }

                // FormulaValue and ValueWrapper are unwrapped recursively with the same style. Any
                // other unrecognised type falls to 0, the same as empty.
                if (!(value instanceof Double) && !(value instanceof Long)) {
                    if (value instanceof FormulaValue) {
                        return classify(system, ((FormulaValue)value).getValue(), style);
                    }

                    return value instanceof ValueWrapper ? classify(system, ((ValueWrapper)value).getValue(), style) : 0;
                }

                index = 0;
                if (style != null && style.hasFormat) {
                    index = style.formatType;
                }

                // Only Double and Long get here. For example, a style with hasFormat set and
                // formatType 4 gives 4. formatType 7, or no style at all, gives 3.
                return index == 4 ? 4 : (index == 5 ? 5 : 3);
            }
        }
    }

    private static int findInList(AppSystem system, String text) {
        if (text != null && text.length() != 0) {
            // Cells (1,2) and (1,3) of table 0 hold the first and last list rows. The casts assume
            // Integer values.
            ChangeLog changeLog = system.getDoorManager().getTable(0);
            Object value = changeLog.getValue(1, 2);
            if (value == null) {
                return -1;
            } else {
                int start = (Integer)value;
                value = changeLog.getValue(1, 3);
                if (value == null) {
                    return -1;
                } else {
                    int end = (Integer)value;

                    int listRow = start;
                    while (listRow <= end) {
                        int listCol = 0;
                        // A row is scanned from column 0 until its first null cell, then the next
                        // row starts. Non-string entries are passed over. The match returns the
                        // row number itself, so classify gives 100 plus that row.
                        while (true) {
                            Object entry = changeLog.getValue(listRow, listCol);
                            if (entry instanceof String && SheetUtil.equalsIgnoreWidth(text, (String)entry)) {
                                return listRow;
                            }

                            if (entry == null) {
                                ++listRow;
                                break;
                            }

                            ++listCol;
                        }
                    }

                    return -1;
                }
            }
        } else {
            return -1;
        }
    }

    private boolean hasBlankCell(Sheet cell, int row, int startCol, int endCol) {
        // The first column is never tested. Both null and the empty string count as blank.
        for(int c = startCol + 1; c <= endCol; ++c) {
            if (isBlank(cell.getValue(row, c))) {
                return true;
            }
        }

        return false;
    }

    private static boolean isBlank(Object v) {
        return v == null || "".equals(v);
    }

    private boolean conflictsWithMerge(IWorkbook book, int sheet, int startRow, int startCol, int rows, int cols) {
        // Each CellLock is a rectangle from DoorCheck.getBlockedRanges, for this file and sheet
        // index.
        CellLock[] doorLocks = DoorCheck.getBlockedRanges(book.getOwner().getSystem(), book.getFileName(), sheet);
        int count = doorLocks == null ? 0 : doorLocks.length;
        if (count == 0) {
            return false;
        } else {
            boolean inside = false;

            for(int i = 0; i < count; ++i) {
                boolean crosses = true;
                // A single-row lock that lies wholly inside the range does not count as crossing.
                // For example, with rows 10–14 and columns 2–4, a lock at row 12, columns 2–3,
                // does not cross.
                if (doorLocks[i].getStartRow() >= startRow && doorLocks[i].getEndRow() < startRow + rows && doorLocks[i].getEndColumn() < startCol + cols && doorLocks[i].getStartColumn() >= startCol && doorLocks[i].getStartRow() == doorLocks[i].getEndRow()) {
                    crosses = false;
                } else {
                    // A lock lying entirely left of, above, right of or below the range does not
                    // cross. For example, a lock on rows 20–22 starts at or beyond row 10+5.
                    if (doorLocks[i].getEndColumn() < startCol) {
                        crosses = false;
                    }

                    if (doorLocks[i].getEndRow() < startRow) {
                        crosses = false;
                    }

                    if (doorLocks[i].getStartColumn() >= startCol + cols) {
                        crosses = false;
                    }

                    if (doorLocks[i].getStartRow() >= startRow + rows) {
                        crosses = false;
                    }
                }

                // Equivalent to inside = inside || crosses: once any lock crosses the range,
                // inside stays true.
                if (!inside && !crosses) {
                    inside = false;
                } else {
                    inside = true;
                }
            }

            if (inside) {
                for(int i = 0; i < count; ++i) {
                    // In the second pass, only a single-row lock is skipped, and only when both
                    // its rows or both its columns fall outside the range. The first lock that is
                    // not skipped decides the message and returns true.
                    if ((doorLocks[i].getStartRow() < startRow || doorLocks[i].getStartRow() >= startRow + rows) && (doorLocks[i].getEndRow() < startRow || doorLocks[i].getEndRow() >= startRow + rows) || (doorLocks[i].getStartColumn() < startCol || doorLocks[i].getStartColumn() >= startCol + cols) && (doorLocks[i].getEndColumn() < startCol || doorLocks[i].getEndColumn() >= startCol + cols)) {
                        if (doorLocks[i].getStartRow() == doorLocks[i].getEndRow()) {
                            continue;
                        }
                    }

                    if (DoorCheck.checkOpening(book, doorLocks[i].getStartRow(), doorLocks[i].getStartColumn()) == 0) {
                        MessageDialog.showErrorCode("w10013");
                    } else {
                        MessageDialog.showErrorCode("w10203");
                    }

                    return true;
                }

                return false;
            } else {
                return false;
            }
        }
    }
}
