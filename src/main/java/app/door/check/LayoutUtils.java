/*
 * Static helpers keep the objects tied to sheet cells through extended attributes 32716 and 32709
 * in step with edits to the sheet. Removal runs through removeCellsCommand, which walks a clamped
 * cell block, drops the object named by attribute 32716 from the sheet's CellExtension, clears the
 * attributes, and can gather undo edits into a CompoundEdit. The shift, insert and delete methods
 * rewrite each affected object's comment row and column and move the range of any record reached
 * through attribute 16249. The insert and delete ones first remove the band or block being taken
 * out and return that removal's edit. The query methods read which object id, if any, a cell
 * carries.
 */
package app.door.check;

import app.door.check.edits.CellExtAttrCommand;
import app.door.check.edits.CommentPointCommand;
import app.door.check.edits.ExtAttrCommand;
import app.comment.CellExtension;
import app.comment.CommentMediator;
import app.doors.shift.LinkOps;
import app.editor.model.DataTypeInfo;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.style2.format.FormatUtil;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.sheet.ExtAttrCell;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cells.CellIterator;

import java.util.Vector;

public class LayoutUtils {

    /**
     * The ExtAttrCommand for the single cell (row, col) and attribute 32716 is built before
     * groupId is written, so it is created while the cell still holds its earlier value; the sheet
     * change is already made when the command is returned.
     */
    public static CellCommand createBoxCommand(IWorkbook book, int sheet, int row, int col, int groupId) {
        Sheet theSheet = book.getSheet(sheet);
        ExtAttrCommand cmd = new ExtAttrCommand(theSheet, row, col, row, col, 32716, 1);
        theSheet.setExtAttrValue(row, col, 32716, groupId);
        return cmd;
    }

    /**
     * Applies every range in rangeList to every sheet of the book, walking sheet indexes and
     * ranges from last to first, and merges each per-range edit into one CompoundEdit. Each
     * visited sheet gets change flag 4 whether or not anything was removed. Returns null when
     * nothing was merged; otherwise calls FormatUtil.onClearComments and finishes the compound
     * edit before returning it.
     */
    public static CellCommand removeCommentsCommand(IWorkbook book, Vector rangeList) {
        int[] idxes;
        CompoundEdit mergedEdit = new CompoundEdit();
        for (int k = (idxes = book.getSheetIndexes()).length; k-- > 0; ) {
            Sheet theSheet = book.getSheetByIndex(idxes[k]);
            for (int i = rangeList.size(); i-- > 0; ) {
                mergedEdit.add(removeCommentsInRange(theSheet, (CellRange) rangeList.get(i)));
            }
            theSheet.setChangeFlags(4L);
        }
        if (mergedEdit.isEmpty()) {
            return null;
        }
        FormatUtil.onClearComments(book.getSystem());
        mergedEdit.finish();
        return mergedEdit;
    }

    /**
     * Clears the anchored objects in one range unless the lock check reports true, in which case
     * nothing changes and null is returned. Type 5 includes the value 4, so the removal collects
     * undo edits.
     */
    public static CellCommand removeCommentsInRange(Sheet sheet, CellRange range) {
        int top = range.getStartRow();
        int left = range.getStartCol();
        // right holds the end row and bottom the end column, matching the parameter order
        // removeCellsCommand expects.
        int right = range.getEndRow();
        int bottom = range.getEndCol();
        if (SheetOps.checkLocked(sheet, top, left, right, bottom, 8192, true, false)) {
            return null;
        }
        CellCommand command = LayoutUtils.removeCellsCommand(sheet, top, left, right, bottom, 5);
        // Links are refreshed over start row, start column, row count and column count; e.g. rows
        // 2..4 and columns 1..3 pass counts 3 and 3.
        LinkOps.refreshLinksInRect(top, left, right - top + 1, bottom - left + 1, sheet);
        return command;
    }

    /**
     * Removes the objects anchored in rows top..right, columns left..bottom, and clears their
     * anchor attributes; type is passed on to clearCellAttr and to the CellExtAttrCommand for
     * attribute 32716. Returns the finished CompoundEdit when type includes 4, otherwise null.
     */
    public static CellCommand removeCellsCommand(Sheet sheet, int top, int left, int right, int bottom, int type) {
        CellExtension extension = (CellExtension) sheet.getCellExtension();
        CompoundEdit mergedEdit = null;
        // undo edits are only collected when bit 4 of type is set
        if ((type & 4) != 0) {
            mergedEdit = new CompoundEdit();
        }
        boolean changed = false;
        // The iterator bounds are clamped: for a single row (right == top) the end column is
        // capped at that row's getColCountAt, otherwise the end row is capped at getRowCount() - 1
        // and the end column at getColCount() - 1. E.g. rows 5..500, columns 0..99 on a sheet of
        // 100 rows and 20 columns walks rows 5..99, columns 0..19.
        CellIterator iterator = sheet.cellIterator(top, left, right == top ? right : Math.min(sheet.getRowCount() - 1, right), Math.min(top != right ? sheet.getColCount() - 1 : sheet.getColCountAt(top), bottom));
        while (iterator.hasNext()) {
            ExtendedAttribute cell = (ExtendedAttribute) iterator.next();
            int r = iterator.getRow();
            int col = iterator.getColumn();
            // Only ExtAttrCell cells carry the anchor attributes; any other cell is skipped.
            if (!(cell instanceof ExtAttrCell)) continue;
            int idx = cell.getExtAttrValue(32716);
            // A valid 32716 index wins: the cell's 32716 attribute is cleared even if no object is
            // found for it, and the continue leaves attribute 32709 of that cell untouched.
            // changed is set in this branch only when an object was actually removed.
            if (SheetUtil.isValidIndex(idx)) {
                ISolidObject o = sheet.getObjectById(idx);
                if (o != null) {
                    // The attribute command is added before the object removal edit and before
                    // clearCellAttr runs, so it is built while the attribute still has its value.
                    if (mergedEdit != null) {
                        mergedEdit.add(new CellExtAttrCommand(sheet, r, col, 32716, type));
                        mergedEdit.add(extension.removeObject(o, 0));
                    } else {
                        extension.removeObject(o, 0);
                    }
                    changed = true;
                }
                sheet.clearCellAttr(r, col, 32716, type);
                continue;
            }
            // Without a valid 32716 index, a valid 32709 index is cleared on its own and no object
            // is removed; its undo command is built without the type argument.
            if (SheetUtil.isValidIndex(cell.getExtAttrValue(32709))) {
                if (mergedEdit != null) {
                    mergedEdit.add(new CellExtAttrCommand(sheet, r, col, 32709));
                }
                sheet.clearCellAttr(r, col, 32709, type);
                changed = true;
            }
        }
        // After any change, flag 131072 is set; if the sheet then has no comments left, tool
        // states 389 and 410 are disabled and the system state's refreshPending is reset.
        if (changed) {
            sheet.setChangeFlags(131072L);
            if (!LayoutUtils.hasComments(sheet)) {
                sheet.getWorkbook().getSystem().getToolStates().setEnabled(389, false);
                sheet.getWorkbook().getSystem().getToolStates().setEnabled(410, false);
                sheet.getWorkbook().getSystem().getState().refreshPending = false;
            }
        }
        if (mergedEdit != null) {
            mergedEdit.finish();
        }
        return mergedEdit;
    }

    /**
     * Moves comment anchors down by rowsShift for every cell from row from to the last row, across
     * each row's own column count, and moves the row span of any record reached through attribute
     * 16249 by the same amount. Changes are made in place and no undo edit is built: null is
     * returned on every path. E.g. from 5, rowsShift 2: an object at (7, 3) gets comment row 9,
     * and a record range over rows 7..8 becomes 9..10.
     */
    public static CellCommand shiftCommentsDown(Sheet sheet, int from, int rowsShift) {
        CellExtension extension = (CellExtension) sheet.getCellExtension();
        boolean use2007Format = sheet.getDocument().getSettings().isEnabled();
        int dataTypeCount = sheet.getDocument().getSheetData(0).getInt(20);
        // Guard shared by every shift, insert and delete method: with the document setting
        // enabled, the pass is skipped only when getInt(20) of sheet data 0 is negative and there
        // are no comments; with it disabled, a missing comment list alone skips it. So with the
        // setting on, a count of 0 or more lets the pass run even with no comments.
        if (use2007Format) {
            if (dataTypeCount < 0 && extension.getComments() == null) {
                return null;
            }
        } else if (extension.getComments() == null) {
            return null;
        }
        int rows = sheet.getRowCount();
        for (int r = from; r < rows; ++r) {
            int cols = sheet.getColCountAt(r);
            for (int c = 0; c < cols; ++c) {
                ISolidObject obj = sheet.getObjectAt(r, c);
                if (obj != null) {
                    obj.setCommentRow(r + rowsShift);
                    obj.setCommentColumn(c);
                }
                // The object's position is set from the loop's (r, c), not read back from the
                // object; a negative index means the cell has no linked record, and a record that
                // cannot be found is skipped.
                int idx = sheet.getExtAttrIndex(r, c, 16249);
                if (idx < 0) continue;
                DataTypeInfo o = (DataTypeInfo) sheet.getDocument().getRecord(0, 20, idx);
                if (o == null) continue;
                // The range is edited on the object returned by getRange and then handed back
                // through setRange.
                CellRange range = o.getRange();
                range.setStartRow(range.getStartRow() + rowsShift);
                range.setEndRow(range.getEndRow() + rowsShift);
                o.setRange(range);
            }
        }
        return null;
    }

    /**
     * Moves comment columns: every cell in columns from..getCols()-1 of every row gets comment
     * column c + colsShift, and linked record ranges move their columns by colsShift. E.g. from 2,
     * colsShift 3: an object at (0, 4) gets column 7. The column bound is the sheet-wide
     * getCols(), not each row's count. Returns null.
     */
    public static CellCommand shiftCommentsUp(Sheet sheet, int from, int colsShift) {
        CellExtension extension = (CellExtension) sheet.getCellExtension();
        boolean use2007Format = sheet.getDocument().getSettings().isEnabled();
        int dataTypeCount = sheet.getDocument().getSheetData(0).getInt(20);
        if (use2007Format) {
            if (dataTypeCount < 0 && extension.getComments() == null) {
                return null;
            }
        } else if (extension.getComments() == null) {
            return null;
        }
        int rows = sheet.getRowCount();
        int cols = sheet.getCols();
        for (int r = 0; r < rows; ++r) {
            for (int c = from; c < cols; ++c) {
                ISolidObject obj = sheet.getObjectAt(r, c);
                if (obj != null) {
                    obj.setCommentRow(r);
                    obj.setCommentColumn(c + colsShift);
                }
                int idx = sheet.getExtAttrIndex(r, c, 16249);
                if (idx < 0) continue;
                DataTypeInfo o = (DataTypeInfo) sheet.getDocument().getRecord(0, 20, idx);
                if (o == null) continue;
                CellRange range = o.getRange();
                range.setStartCol(range.getStartCol() + colsShift);
                range.setEndCol(range.getEndCol() + colsShift);
                o.setRange(range);
            }
        }
        return null;
    }

    /**
     * Walks rows startRow to the last row but only columns startCol..startCol+cols-1, right to
     * left, adding rows to each comment row and to the row span of linked records; cols sets the
     * width of the band, not a shift. E.g. startRow 4, startCol 2, rows 3, cols 2: columns 3 then
     * 2 are visited, and an object at (4, 3) gets comment row 7. Returns null.
     */
    public static CellCommand shiftCommentsRight(Sheet sheet, int startRow, int startCol, int rows, int cols) {
        CellExtension extension = (CellExtension) sheet.getCellExtension();
        boolean use2007Format = sheet.getDocument().getSettings().isEnabled();
        int dataTypeCount = sheet.getDocument().getSheetData(0).getInt(20);
        if (use2007Format) {
            if (dataTypeCount < 0 && extension.getComments() == null) {
                return null;
            }
        } else if (extension.getComments() == null) {
            return null;
        }
        int totalRows = sheet.getRowCount();
        for (int r = startRow; r < totalRows; ++r) {
            for (int c = startCol + cols - 1; c >= startCol; --c) {
                ISolidObject obj = sheet.getObjectAt(r, c);
                if (obj != null) {
                    obj.setCommentRow(r + rows);
                    obj.setCommentColumn(c);
                }
                int idx = sheet.getExtAttrIndex(r, c, 16249);
                if (idx < 0) continue;
                DataTypeInfo o = (DataTypeInfo) sheet.getDocument().getRecord(0, 20, idx);
                if (o == null) continue;
                CellRange range = o.getRange();
                range.setStartRow(range.getStartRow() + rows);
                range.setEndRow(range.getEndRow() + rows);
                o.setRange(range);
            }
        }
        return null;
    }

    /**
     * Walks rows startRow+rows-1 back to startRow and, in each, columns from startCol to that
     * row's column count, adding cols to each comment column and to linked record column spans;
     * rows sets the height of the band. E.g. startRow 1, rows 2, startCol 3, cols 4: rows 2 then 1
     * are visited, and an object at (1, 5) gets column 9. Returns null.
     */
    public static CellCommand shiftCommentsLeft(Sheet sheet, int startRow, int startCol, int rows, int cols) {
        CellExtension extension = (CellExtension) sheet.getCellExtension();
        boolean use2007Format = sheet.getDocument().getSettings().isEnabled();
        int dataTypeCount = sheet.getDocument().getSheetData(0).getInt(20);
        if (use2007Format) {
            if (dataTypeCount < 0 && extension.getComments() == null) {
                return null;
            }
        } else if (extension.getComments() == null) {
            return null;
        }
        for (int r = startRow + rows - 1; r >= startRow; --r) {
            int totalCols = sheet.getColCountAt(r);
            for (int c = startCol; c < totalCols; ++c) {
                ISolidObject obj = sheet.getObjectAt(r, c);
                if (obj != null) {
                    obj.setCommentRow(r);
                    obj.setCommentColumn(c + cols);
                }
                int idx = sheet.getExtAttrIndex(r, c, 16249);
                if (idx < 0) continue;
                DataTypeInfo o = (DataTypeInfo) sheet.getDocument().getRecord(0, 20, idx);
                if (o == null) continue;
                CellRange range = o.getRange();
                range.setStartCol(range.getStartCol() + cols);
                range.setEndCol(range.getEndCol() + cols);
                o.setRange(range);
            }
        }
        return null;
    }

    /**
     * Removes the anchored objects in rows from..from+rowsShift-1 across all columns, collecting
     * undo with type 4, then moves the anchors of rows from+rowsShift onward up by rowsShift, with
     * linked record row spans moved the same way. E.g. from 3, rowsShift 2: rows 3 and 4 are
     * cleared and an object at row 6 gets comment row 4. The returned edit holds only the removal;
     * the repositioning is done in place and is not recorded in it.
     */
    public static CellCommand insertRowsComments(Sheet sheet, int from, int rowsShift) {
        CellExtension extension = (CellExtension) sheet.getCellExtension();
        boolean use2007Format = sheet.getDocument().getSettings().isEnabled();
        int dataTypeCount = sheet.getDocument().getSheetData(0).getInt(20);
        if (use2007Format) {
            if (dataTypeCount < 0 && extension.getComments() == null) {
                return null;
            }
        } else if (extension.getComments() == null) {
            return null;
        }
        CellCommand command = LayoutUtils.removeCellsCommand(sheet, from, 0, from + rowsShift - 1, sheet.getColCount() - 1, 4);
        int rows = sheet.getRowCount();
        for (int r = from + rowsShift; r < rows; ++r) {
            int cols = sheet.getColCountAt(r);
            for (int c = 0; c < cols; ++c) {
                ISolidObject obj = sheet.getObjectAt(r, c);
                if (obj != null) {
                    obj.setCommentRow(r - rowsShift);
                    obj.setCommentColumn(c);
                }
                int idx = sheet.getExtAttrIndex(r, c, 16249);
                if (idx < 0) continue;
                DataTypeInfo o = (DataTypeInfo) sheet.getDocument().getRecord(0, 20, idx);
                if (o == null) continue;
                CellRange range = o.getRange();
                range.setStartRow(range.getStartRow() - rowsShift);
                range.setEndRow(range.getEndRow() - rowsShift);
                o.setRange(range);
            }
        }
        return command;
    }

    /**
     * Column counterpart of insertRowsComments: clears columns from..from+colsShift-1 on rows
     * 0..getRowCount()-1, then moves anchors in later columns left by colsShift. E.g. from 1,
     * colsShift 2: columns 1 and 2 are cleared and an object at column 5 gets column 3. Returns
     * the removal edit.
     */
    public static CellCommand insertColumnsComments(Sheet sheet, int from, int colsShift) {
        CellExtension extension = (CellExtension) sheet.getCellExtension();
        boolean use2007Format = sheet.getDocument().getSettings().isEnabled();
        int dataTypeCount = sheet.getDocument().getSheetData(0).getInt(20);
        if (use2007Format) {
            if (dataTypeCount < 0 && extension.getComments() == null) {
                return null;
            }
        } else if (extension.getComments() == null) {
            return null;
        }
        CellCommand command = LayoutUtils.removeCellsCommand(sheet, 0, from, sheet.getRowCount() - 1, from + colsShift - 1, 4);
        int rows = sheet.getRowCount();
        for (int r = 0; r < rows; ++r) {
            int cols = sheet.getColCountAt(r);
            for (int c = from + colsShift; c < cols; ++c) {
                ISolidObject obj = sheet.getObjectAt(r, c);
                if (obj != null) {
                    obj.setCommentRow(r);
                    obj.setCommentColumn(c - colsShift);
                }
                int idx = sheet.getExtAttrIndex(r, c, 16249);
                if (idx < 0) continue;
                DataTypeInfo o = (DataTypeInfo) sheet.getDocument().getRecord(0, 20, idx);
                if (o == null) continue;
                CellRange range = o.getRange();
                range.setStartCol(range.getStartCol() - colsShift);
                range.setEndCol(range.getEndCol() - colsShift);
                o.setRange(range);
            }
        }
        return command;
    }

    /**
     * Removes the block of rows startRow..startRow+rows-1 by columns startCol..startCol+cols-1,
     * then for each row below it moves the anchors within the block's columns up by rows, visiting
     * columns right to left. E.g. startRow 2, rows 3: rows 2..4 are cleared and an object at row 6
     * gets comment row 3. Returns the removal edit.
     */
    public static CellCommand deleteRowsComments(Sheet sheet, int startRow, int startCol, int rows, int cols) {
        CellExtension extension = (CellExtension) sheet.getCellExtension();
        boolean use2007Format = sheet.getDocument().getSettings().isEnabled();
        int dataTypeCount = sheet.getDocument().getSheetData(0).getInt(20);
        if (use2007Format) {
            if (dataTypeCount < 0 && extension.getComments() == null) {
                return null;
            }
        } else if (extension.getComments() == null) {
            return null;
        }
        CellCommand command = LayoutUtils.removeCellsCommand(sheet, startRow, startCol, startRow + rows - 1, startCol + cols - 1, 4);
        int totalRows = sheet.getRowCount();
        for (int r = startRow + rows; r < totalRows; ++r) {
            for (int c = startCol + cols - 1; c >= startCol; --c) {
                ISolidObject obj = sheet.getObjectAt(r, c);
                if (obj != null) {
                    obj.setCommentRow(r - rows);
                    obj.setCommentColumn(c);
                }
                int idx = sheet.getExtAttrIndex(r, c, 16249);
                if (idx < 0) continue;
                DataTypeInfo o = (DataTypeInfo) sheet.getDocument().getRecord(0, 20, idx);
                if (o == null) continue;
                CellRange range = o.getRange();
                range.setStartRow(range.getStartRow() - rows);
                range.setEndRow(range.getEndRow() - rows);
                o.setRange(range);
            }
        }
        return command;
    }

    /**
     * Removes the same block, then for the block's rows, bottom to top, moves anchors in the
     * columns after the block left by cols. E.g. startCol 1, cols 2: columns 1..2 are cleared and
     * an object at column 4 gets column 2. Returns the removal edit.
     */
    public static CellCommand deleteColumnsComments(Sheet sheet, int startRow, int startCol, int rows, int cols) {
        CellExtension extension = (CellExtension) sheet.getCellExtension();
        boolean use2007Format = sheet.getDocument().getSettings().isEnabled();
        int dataTypeCount = sheet.getDocument().getSheetData(0).getInt(20);
        if (use2007Format) {
            if (dataTypeCount < 0 && extension.getComments() == null) {
                return null;
            }
        } else if (extension.getComments() == null) {
            return null;
        }
        CellCommand command = LayoutUtils.removeCellsCommand(sheet, startRow, startCol, startRow + rows - 1, startCol + cols - 1, 4);
        for (int r = startRow + rows - 1; r >= startRow; --r) {
            int totalCols = sheet.getColCountAt(r);
            for (int c = startCol + cols; c < totalCols; ++c) {
                ISolidObject obj = sheet.getObjectAt(r, c);
                if (obj != null) {
                    obj.setCommentRow(r);
                    obj.setCommentColumn(c - cols);
                }
                int idx = sheet.getExtAttrIndex(r, c, 16249);
                if (idx < 0) continue;
                DataTypeInfo o = (DataTypeInfo) sheet.getDocument().getRecord(0, 20, idx);
                if (o == null) continue;
                CellRange range = o.getRange();
                range.setStartCol(range.getStartCol() - cols);
                range.setEndCol(range.getEndCol() - cols);
                o.setRange(range);
            }
        }
        return command;
    }

    /**
     * Returns the extension's object for id only when book and sheet are non-null, id is 0 or
     * more, the sheet has an extension, the object exists and its type is 10; every other case
     * gives null. book is checked for null but not otherwise used.
     */
    public static ISolidObject getSolidObjectOfType(IWorkbook book, Sheet sheet, int id) {
        if (book != null && sheet != null && id >= 0) {
            CellExtension extension = (CellExtension) sheet.getCellExtension();
            if (extension != null) {
                ISolidObject obj = extension.getObject(id);
                if (obj != null && obj.getObjectType() == 10) {
                    return obj;
                }
            }
        }
        return null;
    }

    /**
     * A sheet without a cell extension counts as having no comments.
     */
    public static boolean hasComments(Sheet sheet) {
        if (sheet.getCellExtension() != null) {
            CellExtension extension = (CellExtension) sheet.getCellExtension();
            return extension.hasComments();
        }
        return false;
    }

    /**
     * The CommentPointCommand is created from o before setSSRC(true) and the placement run, and o
     * is then placed at its own stored comment row and column.
     */
    public static CellCommand commentPointCommand(Sheet sheet, ISolidObject o) {
        CellCommand command = new CommentPointCommand(o);
        o.setSSRC(true);
        CommentMediator.placeCommentObject(sheet, o, o.getCommentRow(), o.getCommentColumn());
        return command;
    }

    public static boolean hasValueInBook(IWorkbook book, int sheetIndex, int row, int col) {
        Sheet sheet = book.getSheet(sheetIndex);
        return LayoutUtils.hasValueAt(sheet, row, col);
    }

    /**
     * True when getCellObjectId finds an anchor, that is, returns anything but -1.
     */
    public static boolean hasValueAt(Sheet sheet, int row, int col) {
        if (LayoutUtils.getCellObjectId(sheet, row, col) != -1) {
            return true;
        }
        return false;
    }

    public static int getCellObjectId(Sheet sheet, int row, int col) {
        ExtendedAttribute cell = sheet.getCell(row, col);
        return LayoutUtils.getObjectId(cell);
    }

    /**
     * Attribute 32716 takes precedence: its index is returned when valid, else the index in 32709
     * when valid. A cell that is not an ExtAttrCell, null included, or that has neither valid
     * index gives -1.
     */
    public static int getObjectId(ExtendedAttribute cell) {
        if (cell instanceof ExtAttrCell) {
            int idx = cell.getExtAttrValue(32716);
            if (SheetUtil.isValidIndex(idx)) {
                return idx;
            }
            int shortNameIdx = cell.getExtAttrValue(32709);
            if (SheetUtil.isValidIndex(shortNameIdx)) {
                return shortNameIdx;
            }
        }
        return -1;
    }

    /**
     * Resolves the sheet by index through book.getSheet and then reads the cell exactly as
     * getCellObjectId does.
     */
    public static int getCellObjectIdInBook(IWorkbook book, int sheetIndex, int row, int col) {
        Sheet sheet = book.getSheet(sheetIndex);
        return LayoutUtils.getCellObjectId(sheet, row, col);
    }
}
