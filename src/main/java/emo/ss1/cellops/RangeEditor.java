/*
 * Keeps a sheet's doors, the CellRange entries returned by getDoors and stored back with setDoors,
 * in step with cell content and styles. Check methods widen a requested range by the doors it
 * overlaps through mergeRange, then run it past DoorHitUtil, DoorCheck, the LIST draw module and
 * findEditCell, which may prompt the user. Edit methods such as editRange, applyRangeChange and
 * applyStyleWith move content into the top left cell, restyle cells and rewrite the door list, and
 * bit 4 of their flags gathers undo into CompoundEdit objects. Insert and delete methods shift,
 * stretch, trim or remove doors, while the split methods only list doors with computed ranges in
 * the shared results field.
 */
package emo.ss1.cellops;

import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.comment.CommentMediator;
import app.door.check.CellRangeOps;
import app.door.check.DoorCheck;
import app.door.check.GridEditor;
import app.door.check.LayoutUtils;
import app.formula.eval.DoorHitUtil;
import app.paste.PasteHelper;
import app.paste.PasteRestoreAction;
import app.drawing.objects.DrawObjectList;
import app.calc.Recalc;
import app.formula.FormulaTokens;
import app.solid.image.CellStyle;
import app.solid.image.SolidPictureContent;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.AttributeTable;
import emo.ss1.cells.CellIterator;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.undo.RangeUndo;
import emo.ss1.undo.SheetUndo;
import app.system.MessageDialog;

import java.util.Enumeration;
import java.util.Vector;

/**
 * All members are static except splitByRows, splitByColumns and their two helpers, which write
 * into the results field of the instance they are called on.
 */
public class RangeEditor {

    /**
     * Output buffer of the split methods: entries are appended and never cleared by this class, so
     * repeated calls on one instance also return the earlier entries, and callers receive this
     * same Vector rather than a copy.
     */
    private Vector results = new Vector();

    /**
     * Every range is checked on every sheet with overwrite confirmation turned on; the result is
     * false as soon as one check fails.
     */
    public static boolean checkAll(Sheet[] sheets, Vector cellRanges) {
        return checkRanges(sheets, cellRanges, true);
    }

    /**
     * A null sheet array or range list counts as passing. DoorCheck.clearConflicts runs once
     * before any range is checked, then each sheet and each range are visited from last to first,
     * with bounds taken from the min and max accessors. The first failing checkRangeEdit call ends
     * the scan with false, and checks already run are not undone.
     */
    public static boolean checkRanges(Sheet[] sheets, Vector cellRanges, boolean flag) {
        if (sheets == null || cellRanges == null) {
            return true;
        }
        DoorCheck.clearConflicts();
        for (int i = sheets.length - 1; i >= 0; i--) {
            for (int j = cellRanges.size() - 1; j >= 0; j--) {
                app.paste.CellRange range = (app.paste.CellRange) cellRanges.get(j);
                if (!checkRangeEdit(sheets[i], range.getMinRow(), range.getMinCol(),
                        range.getMaxRow(), range.getMaxCol(), flag))
                    return false;
            }
        }
        return true;
    }

    /**
     * Decides whether the range may take inserted cells. The range is first widened by mergeRange;
     * a null result, meaning it equals an existing door exactly, and a widened range one column
     * wide both pass at once. A widened range hit by DoorHitUtil.sheetIntersects shows an error
     * code and fails before any row is looked at.
     */
    public static boolean canInsertCells(Sheet sheet, int startRow, int startCol,
                                         int endRow, int endCol) {
        app.paste.CellRange merged = mergeRange(sheet, startRow, startCol, endRow, endCol);
        if (merged == null) {
            return true;
        }
        int fullStartRow = merged.getStartRow();
        int fullStartCol = merged.getStartCol();
        int fullEndRow = merged.getEndRow();
        int fullEndCol = merged.getEndCol();
        if (fullStartCol == fullEndCol) {
            return true;
        }
        else if (DoorHitUtil.sheetIntersects(sheet, fullStartRow, fullStartCol,
                fullEndRow, fullEndCol)) {
            MessageDialog.showErrorCode("w10941");
            return false;
        }
        boolean alreadyChecked = false;
        // Rows past the sheet's last row are not visited: with getRowCount() 10 and fullEndRow 500
        // the loop stops at row 9, and a row count of 0 visits nothing, so the method returns
        // true.
        int maxToCheck = Math.min(sheet.getRowCount() - 1, fullEndRow);
        String bookKey = sheet.getWorkbook().getBookKey();
        for (int r = fullStartRow; r <= maxToCheck; r++) {
            // Rows whose flag is 0 or less are skipped; they take neither the move check nor the
            // content search.
            if (sheet.getRowFlag(r) - 1 < 0) {
                continue;
            }
            // Each remaining row slice across the full widened column span must pass
            // DoorCheck.checkMove; one failure rejects the whole insert.
            if (!DoorCheck.checkMove(bookKey, sheet, r, fullStartCol, r, fullEndCol)) {
                return false;
            }
            // The confirming content search runs per row until an accepted prompt has returned a
            // position that holds a cell; a refused prompt (null) rejects the insert, so the user
            // can be asked again on later rows only while no such acceptance has happened.
            if (!alreadyChecked) {
                int[] loc = findEditCell(sheet, r, fullStartCol, r, fullEndCol, true,
                        (!sheet.isLocalized()) ? "w20007" : "w21345");
                if (loc == null) {
                    return false;
                }
                if (loc.length > 2 && sheet.getCell(loc[0], loc[1]) != null) {
                    alreadyChecked = true;
                }
            }
        }
        return true;
    }

    public static boolean checkRange(Sheet sheet, int startRow, int startCol,
                                     int endRow, int endCol) {
        return checkRangeEdit(sheet, startRow, startCol, endRow, endCol, true);
    }

    /**
     * Runs the edit checks in a fixed order and stops at the first failure: sheet intersection,
     * DoorCheck.checkMove, unfinished draw objects, then the content search. A request equal to an
     * existing door returns true before any of them. With confirmOverwrite false the content
     * search cannot return null, so only the first three checks can fail.
     */
    public static boolean checkRangeEdit(Sheet sheet, int startRow, int startCol,
                                         int endRow, int endCol, boolean confirmOverwrite) {
        app.paste.CellRange merged = mergeRange(sheet, startRow, startCol, endRow, endCol);
        if (merged == null) {
            return true;
        }
        // From here every check uses the widened bounds, not the ones passed in.
        startRow = merged.getStartRow();
        startCol = merged.getStartCol();
        endRow = merged.getEndRow();
        endCol = merged.getEndCol();
        if (DoorHitUtil.sheetIntersects(sheet, startRow, startCol, endRow, endCol)) {
            MessageDialog.showErrorCode("w10941");
            return false;
        }
        String bookKey = sheet.getWorkbook().getBookKey();
        if (!DoorCheck.checkMove(bookKey, sheet, startRow, startCol, endRow, endCol)) {
            return false;
        }
        // The draw object module is looked up by the key LIST; when the workbook has none, that
        // check is skipped.
        DrawObjectList list = (DrawObjectList)
                sheet.getWorkbook().getModule("LIST");
        if (list != null && list.anyNotFinal(sheet, startRow, startCol, endRow, endCol)) {
            return false;
        }
        // A non-null result means at most one content cell was found or the user accepted the
        // prompt; null only comes from a refused prompt.
        if (findEditCell(sheet, startRow, startCol, endRow, endCol, confirmOverwrite,
                (!sheet.isLocalized()) ? "w20336" : "w21344") != null)
            return true;
        return false;
    }

    /**
     * Widens a range by the doors it overlaps and returns the result as a new CellRange, or null
     * when some door matches the current bounds exactly. Mode 2, the default, grows all four
     * bounds to the bounding box of each intersecting door. Mode 1, chosen when the range spans
     * exactly 0x100000 rows, widens only the column interval; mode 0, chosen when it spans exactly
     * 0x4000 columns and not 0x100000 rows, widens only the row interval.
     */
    private static app.paste.CellRange mergeRange(Sheet sheet, int startRow, int startCol,
                                           int endRow, int endCol) {
        int mode = 2;
        int bgLo = 0;
        int bgHi = 0;
        // The row test comes first, so a range spanning both 0x100000 rows and 0x4000 columns
        // takes mode 1.
        if (endRow - startRow + 1 == 0x100000) {
            bgLo = startCol;
            bgHi = endCol;
            mode = 1;
        }
        else if (endCol - startCol + 1 == 0x4000) {
            bgLo = startRow;
            bgHi = endRow;
            mode = 0;
        }
        Vector doors = sheet.getDoors();
        if (doors != null) {
            boolean changed = true;
            // Modes 0 and 1 repeat the pass until no bound moves, since one widening can bring
            // another door into overlap. Example, mode 0 with rows 5..7: doors on rows 3..6 and
            // 7..10 give bgLo 3 and bgHi 10 in the first pass, the second pass changes nothing,
            // and rows 3..10 are returned. In mode 2 changed is never set, so only one pass is
            // made, with each door tested against the box as grown so far.
            while (changed) {
                changed = false;
                Enumeration e = doors.elements();
                while (e.hasMoreElements()) {
                    app.paste.CellRange range = (app.paste.CellRange) e.nextElement();
                    int rStart = range.getStartRow();
                    int cStart = range.getStartCol();
                    int rEnd = range.getEndRow();
                    int cEnd = range.getEndCol();
                    // In modes 0 and 1 the four bounds do not change inside the loop, so this
                    // compares each door with the requested range; in mode 2 it compares with the
                    // box already widened by doors seen earlier in the same pass.
                    if (rStart == startRow && cStart == startCol && rEnd == endRow &&
                            cEnd == endCol)
                        return null;
                    if (mode == 0) {
                        // Door rows overlap the interval when bgLo <= rEnd and bgHi >= rStart;
                        // only then is the interval stretched to cover the door's rows.
                        if (bgLo <= rEnd && bgHi >= rStart) {
                            if (bgLo > rStart) {
                                bgLo = rStart;
                                changed = true;
                            }
                            if (bgHi < rEnd) {
                                bgHi = rEnd;
                                changed = true;
                            }
                        }
                        continue;
                    }
                    else if (mode == 1) {
                        if (bgLo <= cEnd && bgHi >= cStart) {
                            if (bgLo > cStart) {
                                bgLo = cStart;
                                changed = true;
                            }
                            if (bgHi < cEnd) {
                                bgHi = cEnd;
                                changed = true;
                            }
                        }
                        continue;
                    }
                    // Example: request (2,2)-(3,3) and a door (1,3)-(4,5) give (1,2)-(4,5).
                    if (range.intersects(startRow, startCol, endRow, endCol)) {
                        startRow = Math.min(startRow, rStart);
                        startCol = Math.min(startCol, cStart);
                        endRow = Math.max(endRow, rEnd);
                        endCol = Math.max(endCol, cEnd);
                    }
                }
            }
        }
        // Only the interval of the chosen mode is replaced; the other pair keeps the requested
        // bounds.
        if (mode == 0) {
            startRow = bgLo;
            endRow = bgHi;
        }
        else if (mode == 1) {
            startCol = bgLo;
            endCol = bgHi;
        }
        return new app.paste.CellRange(startRow, startCol, endRow, endCol);
    }

    /**
     * True unless a door that overlaps columns startCol..endCol and does not end above row is cut
     * by that span instead of lying fully inside it. Doors lying wholly below row are still
     * considered, since only the door's end row is compared. Example with columns 2..5: a door on
     * columns 3..4 passes, one on columns 1..3 fails because 2 > 1, and one on columns 7..9 is
     * ignored.
     */
    public static boolean isFreeHorizontal(Sheet sheet, int row, int startCol, int endCol)
    {
        Vector doors = sheet.getDoors();
        if (doors == null) {
            return true;
        } else {
            for (int k = doors.size(); k-- > 0; ) {
                app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
                if (row > range.getMaxRow() || endCol < range.getMinCol() ||
                        startCol > range.getMaxCol())
                    continue;
                if (startCol > range.getMinCol() || endCol < range.getMaxCol())
                    return false;
            }
            return true;
        }
    }

    /**
     * Mirror of isFreeHorizontal for a row span in one column: false when a door overlapping rows
     * startRow..endRow, and not ending left of col, reaches outside that span. Example with rows
     * 4..8: a door on rows 5..6 passes, one on rows 6..10 fails because 8 < 10.
     */
    public static boolean isFreeVertical(Sheet sheet, int startRow, int col, int endRow)
    {
        Vector doors = sheet.getDoors();
        if (doors == null) {
            return true;
        } else {
            for (int k = doors.size(); k-- > 0; ) {
                app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
                if (col > range.getMaxCol() || endRow < range.getMinRow() ||
                        startRow > range.getMaxRow())
                    continue;
                if (startRow > range.getMinRow() || endRow < range.getMaxRow())
                    return false;
            }
            return true;
        }
    }

    /**
     * False when a door that does not end left of col has a row range that overlapsSpan reports as
     * partly overlapped by startRow..endRow; null entries are skipped. Example: rows 2..5 against
     * a door on rows 4..9 overlap it partly, so the result is false, while rows 2..9 cover that
     * door and pass.
     */
    public static boolean isClearAbove(Sheet sheet, int startRow, int col, int endRow) {
        Vector doors = sheet.getDoors();
        int size;
        if (doors == null || (size = doors.size()) == 0) {
            return true;
        }
        for (int k = 0; k < size; k++) {
            app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
            if (range != null) {
                int rS = range.getStartRow();
                int rE = range.getEndRow();
                if (col <= range.getEndCol() && overlapsSpan(startRow, endRow, rS, rE)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Column counterpart of isClearAbove: false when a door that does not end above row has its
     * column range partly overlapped by startCol..endCol.
     */
    public static boolean isClearBelow(Sheet sheet, int row, int startCol, int endCol) {
        Vector doors = sheet.getDoors();
        int size;
        if (doors == null || (size = doors.size()) == 0) {
            return true;
        }
        for (int k = 0; k < size; k++) {
            app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
            if (range != null) {
                int cS = range.getStartCol();
                int rE = range.getEndRow();
                int cE = range.getEndCol();
                if (row <= rE && overlapsSpan(startCol, endCol, cS, cE)) {
                    return false;
                }
            }
        }
        return true;
    }

    // true when [start, end] overlaps [spanStart, spanEnd] without covering it whole
    private static boolean overlapsSpan(int start, int end, int spanStart, int spanEnd) {
        // Worked cases against span 3..6: 1..4 gives true, 1..6 and 1..9 give false because the
        // end is not below 6, and 1..2 gives false; 3..5 gives true and 3..6 false; any start from
        // 4 to 6 gives true whatever the end, so 4..9 is true; a start of 7 or more gives false.
        if (start < spanStart) {
            return end >= spanStart && end < spanEnd;
        }
        if (start == spanStart) {
            return end < spanEnd;
        }
        return start <= spanEnd;
    }

    /**
     * Applies editRange and then GridEditor.insertRowsChecked to each sheet from last to first,
     * then asks DoorCheck for a conflict view on the first sheet's workbook. The edits always run;
     * bit 4 of mode only decides whether their commands are gathered into the returned
     * CompoundEdit, so without it the result is null although the sheets have changed. A null
     * sheet array returns null with no effect.
     */
    public static CellCommand buildEditAll(Sheet[] sheets, int startRow, int startCol,
                                           int endRow, int endCol, int mode) {
        if (sheets == null) {
            return null;
        }
        // editRange is always called with bit 4 set, so each sheet's edit builds its own undo
        // record whatever mode holds.
        int flags = 4;
        CompoundEdit results = (((mode & 4) != 0) ? new CompoundEdit() : null);
        for (int i = sheets.length; i-- > 0; ) {
            CellCommand res = editRange(sheets[i], startRow, startCol, endRow, endCol, flags);
            if (results != null) {
                results.add(res);
            }
            // Row and column counts are inclusive: rows 3..5 and columns 1..4 pass 3 and 4.
            CellCommand result = GridEditor.insertRowsChecked(
                    sheets[i].getWorkbook(), sheets[i], startRow, startCol,
                    endRow - startRow + 1, endCol - startCol + 1);
            if (results != null) {
                results.add(result);
            }
        }
        CellCommand result = DoorCheck.createConflictView(
                sheets[0].getWorkbook(), 0);
        if (results != null) {
            results.add(result);
            results.end();
        }
        return results;
    }

    /**
     * Turns the range into one door per row. A range one column wide is instead handed to
     * clearRangeWithFlags with favor false. Otherwise a copy of the door list drops every door
     * intersecting the range while the row bounds widen to cover them, mergeCellRanges removes
     * contained doors from the live list, each row gets a new one-row door and is restyled, and
     * the copy replaces the sheet's list. Automatic calculation is off throughout.
     */
    public static CellCommand editRange(Sheet sheet, int startRow, int startCol,
                                        int endRow, int endCol, int flags) {
        if (startCol == endCol) {
            return clearRangeWithFlags(sheet, startRow, startCol, endRow, endCol, false, flags);
        }
        Vector doors = sheet.getDoors();
        Vector vect;
        if (doors == null) {
            // Without doors a fresh Vector is sized from the row count, for example 3 rows give an
            // initial capacity of 4; the size only affects allocation.
            vect = new Vector((endRow - startRow + 1) * 4 / 3);
        }
        else {
            // A clone is edited so the live list stays as it is until setDoors below;
            // mergeCellRanges changes the live list meanwhile, and that list is then replaced when
            // the clone is installed.
            vect = (Vector) doors.clone();
        }
        for (int k = vect.size(); --k >= 0; ) {
            app.paste.CellRange r = (app.paste.CellRange) vect.elementAt(k);
            // Only rows widen; columns keep the requested bounds. After a removal k is reset to
            // the new size, restarting the scan from the end, so a door that only meets the
            // widened rows is caught too. Example: range rows 5..6 with doors at index 0 on rows
            // 2..5 and index 1 on rows 1..3 in those columns: index 0 widens to 2..6, and the
            // rescan then finds the other and widens to 1..6.
            if (r != null && r.intersects(startRow, startCol, endRow, endCol)) {
                if (r.getMinRow() < startRow) {
                    startRow = r.getMinRow();
                }
                if (r.getMaxRow() > endRow) {
                    endRow = r.getMaxRow();
                }
                vect.remove(k);
                k = vect.size();
            }
        }
        // Bit 4 of flags turns on undo collection: a change record for the widened range and a
        // sheet snapshot are added before any change is made.
        CompoundEdit res = ((flags & 4) != 0) ? new CompoundEdit() : null;
        if (res != null) {
            res.add(new CellChangeRecord(sheet, startRow, startCol, endRow, endCol));
            res.add(new SheetUndo(sheet));
        }
        CellCommand cmd = mergeCellRanges(sheet, startRow, startCol, endRow, endCol, flags);
        if (res != null) {
            res.add(cmd);
        }
        // One blank style, marked valid and dirty, serves every row whose flag is 0 or less.
        CellStyle cellStyle = new CellStyle(sheet);
        cellStyle.dirty = true;
        cellStyle.valid = true;
        boolean didAll = false;
        IWorkbook workbook = sheet.getWorkbook();
        // The previous auto-calc setting is saved so the finally block can restore it even when a
        // step throws.
        boolean isASKeyEn = workbook.isAutoCalc();
        workbook.setAutoCalc(false);

        try {
            // For rows 0 through 0xFFFFF the blank style is applied to the whole range in one
            // call, and didAll then keeps the loop from restyling flagless rows one at a time.
            if (startRow == 0 && endRow == 0xFFFFF) {
                didAll = true;
                StyleOps.applyStyleToRange(workbook, sheet, startRow, startCol, endRow,
                        endCol, cellStyle, 1024);
            }

            // Rows run from last to first and each adds its own one-row door to the copy. Rows
            // with a flag of 1 or more go through applyCellStyles with delCells true, so that path
            // gathers the row's content without adding a door of its own.
            for (int k = endRow; k >= startRow; k--) {
                vect.add(new app.paste.CellRange(k, startCol, k, endCol));
                if (sheet.getRowFlag(k) - 1 < 0) {
                    if (!didAll) {
                        StyleOps.applyStyleToRange(workbook, sheet, k, startCol, k,
                                endCol, cellStyle, 1024);
                    }
                }
                else {
                    CellCommand tmp = applyCellStyles(sheet, k, startCol, k, endCol,
                            false, false, true, flags);
                    if (res != null) {
                        res.add(tmp);
                    }
                }
            }

            // The copy, now without the intersecting doors and with the new row doors, replaces
            // the sheet's list before recalculation.
            sheet.setDoors(vect);
            if (workbook.isRecalcEnabled()) {
                // Recalculation runs only when the workbook allows it, and inside the try while
                // auto-calc is still off.
                Recalc.fillRange(workbook, sheet, startRow, startCol, endRow, endCol);
            }

            if (res != null) {
                res.end();
            }

            return res;
        } finally {
            workbook.setAutoCalc(isASKeyEn);
            sheet.markChanged(4194304L);
        }
    }

    /**
     * A single cell only gets a style override when protect is set, otherwise null. A larger range
     * first runs GridEditor.insertRows, then with horizontal set is widened by mergeRange and has
     * its contained doors removed, then gets a range undo record, applyCellStyles with protect and
     * vertical passed as protect and hide, placement of any object at the top left, and
     * CellRangeOps.subtractRegion. Recalculation follows unless bit 0x10 of flags is set.
     */
    public static CellCommand applyRangeChange(Sheet sheet, int startRow, int startCol,
                                               int endRow, int endCol, boolean protect, boolean vertical,
                                               boolean horizontal, int flags) {
        CompoundEdit results = ((flags & 4) != 0) ? new CompoundEdit() : null;
        if (startRow == endRow && startCol == endCol) {
            // For one cell only protect matters: a style with override kind 2 is applied with
            // 0x400 added to the flags, and vertical and horizontal are ignored.
            if (protect) {
                CellStyle temp = new CellStyle(sheet);
                temp.hasOverride = true;
                temp.overrideKind = 2;
                CellCommand result = StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, startRow, startCol, endRow, endCol, temp, flags | 0x400);
                if (results != null) {
                    results.add(result);
                    results.end();
                }
                return results;
            }
            return null;
        }

        CellCommand command = GridEditor.insertRows(sheet.getWorkbook(), sheet, startRow, startCol, endRow - startRow + 1, endCol - startCol + 1);
        if (results != null) {
            results.add(command);
        }

        if (horizontal) {
            app.paste.CellRange merged = mergeRange(sheet, startRow, startCol, endRow, endCol);
            // A null merge means the range equals an existing door. Without protect the method
            // returns null here, after insertRows has already run, so its command is not returned;
            // with protect the override style is set through sheet.setCellStyle and the method
            // ends.
            if (merged == null) {
                if (!protect) {
                    return null;
                }
                CellStyle temp = new CellStyle(sheet);
                temp.hasOverride = true;
                temp.overrideKind = 2;
                CellCommand result = sheet.setCellStyle(startRow, startCol, endRow, endCol, temp, flags);
                if (results != null) {
                    results.add(result);
                    results.end();
                }
                return results;
            }
            else {
                // The widened bounds are used for every later step, including the door added by
                // applyCellStyles.
                startRow = merged.getStartRow();
                startCol = merged.getStartCol();
                endRow = merged.getEndRow();
                endCol = merged.getEndCol();

                CellCommand mergecommand = mergeCellRanges(sheet, startRow, startCol, endRow, endCol, flags);
                if (results != null) {
                    results.add(mergecommand);
                }
            }
        }

        if (results != null) {
            // This RangeUndo records the final range with true; the removal paths in this class
            // record with false.
            RangeUndo dummy = new RangeUndo(sheet.getWorkbook(), sheet);
            dummy.record(new app.paste.CellRange(startRow, startCol, endRow, endCol), true);
            results.add(dummy);
        }

        // Through applyStyleWith this moves the first content cell to the top left, clears the
        // rest and appends a door for the range, except that a true vertical sets bit 0x2000,
        // which skips the content step.
        CellCommand result = applyCellStyles(sheet, startRow, startCol, endRow, endCol, protect, vertical, false, flags);
        if (results != null) {
            results.add(result);
        }

        sheet.setDoors(sheet.getDoors());
        CellCommand rangecmd;
        // A solid object at the top left cell is placed through CommentMediator before the region
        // is subtracted.
        ISolidObject so = sheet.getObjectAt(startRow, startCol);
        if (so != null)
        {
            CommentMediator.placeCommentObject(sheet, so, startRow, startCol);
        }
        rangecmd = CellRangeOps.subtractRegion(startRow, startCol, endRow - startRow + 1, endCol - startCol + 1, sheet);
        if (results != null)
        {
            results.add(rangecmd);
            results.end();
        }

        if ((flags & 0x10) == 0) {
            Recalc.fillRange(sheet.getWorkbook(),
                    sheet,
                    startRow, startCol, endRow, endCol);
        }
        return results;
    }

    // Finds the first cell with content in the range; a covered first cell leaves the
    // range's top left corner as the result. When confirm is set and a second cell with
    // content exists, the user is asked with the given message key: an accepted answer
    // yields a three-element array, a refused one null.
    private static int[] findEditCell(Sheet sheet, int inRow1, int inCol1, int inRow2,
                                      int inCol2, boolean confirm, String key) {
        boolean got1 = false;
        int row = inRow1;
        int col = inCol1;
        IWorkbook workbook = sheet.getWorkbook();
        CellIterator iterator = sheet.iterateCells(inRow1, inCol1, inRow2, inCol2);
        while (iterator.hasNext()) {
            int row2 = iterator.getRow();
            int col2 = iterator.getColumn();
            // Positions with neither a cell nor a layout value are not content and are skipped.
            if (sheet.getCell(row2, col2) == null && !LayoutUtils.hasValueAt(sheet, row2, col2)) {
                continue;
            }
            if (!got1) {
                // A covered first content cell is counted but its position is not used, so the
                // result stays at inRow1, inCol1.
                if (!sheet.isCoveredCell(row2, col2)) {
                    row = row2;
                    col = col2;
                }
                got1 = true;
                continue;
            }
            // Without confirm, or in a silent workbook, further content cells are passed over and
            // the loop ends with the two-element result.
            if (confirm && !workbook.isSilent()) {
                if (MessageDialog.showErrorCode(key) == 0) {
                    // The third element stays 0; callers tell an accepted prompt from a plain
                    // result only by the array length, as canInsertCells does with loc.length > 2.
                    int[] cell1 = new int[3];
                    cell1[0] = row;
                    cell1[1] = col;
                    return cell1;
                }
                return null;
            }
        }
        int[] cell = {row, col};
        return cell;
    }

    /**
     * Restyles the range after its content has been gathered: applyStyleWith clears it and may add
     * its door, attribute 8 is set over it, and the style parts collected by
     * SheetOps.collectOuterBorders are spread to the range's edges. The returned edit is ended
     * right after applyStyleWith, so it holds only the change record and that call's command;
     * later style writes receive flags directly.
     */
    public static CellCommand applyCellStyles(Sheet sheet, int startRow, int startCol,
                                              int endRow, int endCol, boolean protect, boolean hide, boolean delCells,
                                              int flags) {
        StyleTable styles = sheet.getWorkbook().getStyleTable();
        CompoundEdit unDo = ((flags & 4) != 0) ? new CompoundEdit() : null;
        // The kind from SheetUtil.getRangeKind picks the branch: 3 applies one combined style to
        // the whole range, while 2 and 1 write the edges cell by cell and also update a row style
        // for 2 and a column style for 1.
        int rangeType = SheetUtil.getRangeKind(startRow, startCol, endRow, endCol);
        if (!delCells && unDo != null) {
            unDo.add(new CellChangeRecord(sheet, startRow, startCol, endRow, endCol));
        }

        CellStyle newSObj = new CellStyle(sheet);
        // toChange is a bitmask, and a part is copied only when its bit is clear: 0x1 font, 0x2
        // fill, 0x4 border, 0x8 pattern, 0x10 text and vertical alignment.
        int toChange = SheetOps.collectOuterBorders(sheet, startRow, startCol,
                endRow, endCol, newSObj);
        // newSObj is kept only when isEmpty() reports true; otherwise it becomes null and every
        // copy branch below is skipped, leaving only applyStyleWith, the attribute 8 pass and the
        // top left registration in effect.
        if (!newSObj.isEmpty()) {
            newSObj = null;
        }

        CellCommand styleCell = applyStyleWith(sheet, startRow, startCol, endRow, endCol, null, protect, hide, delCells, flags);
        if (unDo != null) {
            unDo.add(styleCell);
            unDo.end();
        }
        StyleOps.applyShortAttrRange(sheet, (short) 8, startRow, startCol, endRow, endCol, flags);

        CellStyle defStyle;
        CellStyle style = sheet.getCellStyle(startRow, startCol);
        if (style != null) {
            defStyle = (CellStyle) style.clone();
        }
        else {
            defStyle = new CellStyle(sheet);
            defStyle.valid = true;
            defStyle.dirty = true;
        }
        // topLeftStyle is the table index of the top left style, or of a fresh blank one; the
        // border and pattern loops compare cell indices against it.
        int topLeftStyle = styles.addStyle(defStyle);

        // Kind 3: one style built from the parts whose toChange bit is clear is applied to the
        // whole range with 0x400 added to flags.
        if (3 == rangeType) {
            CellStyle defAllStyle = new CellStyle(sheet);
            if (newSObj != null) {
                if ((toChange & 0x1) == 0) {
                    if (newSObj.hasFontSet && newSObj.fontIndex > -1) {
                        defAllStyle.copyFont(newSObj);
                    }
                }
                if ((toChange & 0x2) == 0) {
                    if (newSObj.hasFill && newSObj.fillIndex > -1) {
                        defAllStyle.copyFill(newSObj);
                    }
                }
                if ((toChange & 0x10) == 0) {
                    if ((newSObj.hasTextAlign && newSObj.textAlign > -1) ||
                            (newSObj.hasVertAlign && newSObj.vertAlign > -1)) {
                        defAllStyle.copyTextAlign(newSObj);
                        defAllStyle.copyVertAlign(newSObj);
                    }
                }
                if ((toChange & 0x4) == 0) {
                    if (newSObj.hasBorder && newSObj.borderIndex > -1) {
                        defAllStyle.copyBorder(newSObj);
                    }
                }
                if ((toChange & 0x8) == 0) {
                    if (newSObj.hasPattern && newSObj.patternIndex > -1) {
                        defAllStyle.copyPattern(newSObj);
                    }
                }
            }
            StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, startRow, startCol, endRow, endCol, defAllStyle, flags | 0x400);

        }
        else {
            if (newSObj != null) {
                if (2 == rangeType) {
                    // The edges are cut back to the used area: for kind 2, when getMaxColumnInRows
                    // returns 9, endCol becomes at most 8; kind 1 does the same for endRow with
                    // getMaxRowInColumns.
                    endCol = Math.min(endCol, sheet.getMaxColumnInRows(startRow, endRow) - 1);
                }
                else if (1 == rangeType) {
                    endRow = Math.min(endRow, sheet.getMaxRowInColumns(startCol, endCol) - 1);
                }
                // Font goes to every cell of the top row through one style built from the top left
                // style; for kind 2 the top row's row style also gets the font.
                if ((toChange & 0x1) == 0) {
                    if (newSObj.hasFontSet && newSObj.fontIndex > -1) {
                        if (rangeType == 2) {
                            CellStyle rowStyle = sheet.getRowStyle(startRow);
                            if (rowStyle == null) {
                                rowStyle = new CellStyle(sheet);
                            }
                            else {
                                rowStyle = (CellStyle) rowStyle.clone();
                            }
                            rowStyle.copyFont(newSObj);
                            sheet.setRowStyleIndex(startRow, styles.addStyle(rowStyle), flags);
                        }
                        CellStyle defFontStyle = (CellStyle) defStyle.clone();
                        defFontStyle.copyFont(newSObj);
                        int fontStyle = styles.addStyle(defFontStyle);
                        for (int k = startCol; k <= endCol; k++) {
                            sheet.setStyleIndex(startRow, k, fontStyle, flags);
                        }
                    }
                }
                // Fill goes down the left column below the top row through one style built from
                // defStyle; for kind 1 the left column's column style also gets it.
                if ((toChange & 0x2) == 0) {
                    if (newSObj.hasFill && newSObj.fillIndex > -1) {
                        if (rangeType == 1) {
                            CellStyle colStyle = sheet.getColStyle(startCol);
                            if (colStyle == null) {
                                colStyle = new CellStyle(sheet);
                            }
                            else {
                                colStyle = (CellStyle) colStyle.clone();
                            }
                            colStyle.copyFill(newSObj);
                            sheet.setColStyleIndex(startCol, styles.addStyle(colStyle), flags);
                        }
                        CellStyle defFillStyle = (CellStyle) defStyle.clone();
                        defFillStyle.copyFill(newSObj);
                        int fillStyle = styles.addStyle(defFillStyle);
                        for (int k = startRow + 1; k <= endRow; k++) {
                            sheet.setStyleIndex(k, startCol, fillStyle, flags);
                        }
                        // the top left Cell is a special case
                        CellStyle topLeftDef = sheet.getCellStyle(startRow, startCol);
                        CellStyle topLeftCell;
                        if (topLeftDef != null) {
                            topLeftCell = (CellStyle) topLeftDef.clone();
                            topLeftCell.copyFill(newSObj);
                        }
                        else {
                            topLeftCell = newSObj;

                        }
                        // The top left keeps its current style with the fill added, or takes
                        // newSObj itself when it has none, and is written with flags 0 instead of
                        // the caller's flags.
                        sheet.setStyleIndex(startRow, startCol, styles.addStyle(topLeftCell), 0);
                    }
                }
                // Alignment goes to every cell. Each cell style is cloned with the alignment
                // added, and otherStyle carries the last index written: a cell whose index is -1
                // or already equals otherStyle takes otherStyle, which starts as txtStyle.
                if ((toChange & 0x10) == 0) {
                    if ((newSObj.hasTextAlign && newSObj.textAlign > -1) ||
                            (newSObj.hasVertAlign && newSObj.vertAlign > -1)) {
                        CellStyle defTxtStyle = (CellStyle) defStyle.clone();
                        defTxtStyle.copyTextAlign(newSObj);
                        defTxtStyle.copyVertAlign(newSObj);
                        int txtStyle = styles.addStyle(defTxtStyle);
                        int otherStyle = txtStyle;
                        for (int k = startRow; k <= endRow; k++) {
                            for (int j = startCol; j <= endCol; j++) {
                                if (k == startRow && j == startCol) {
                                    continue;
                                }
                                int indx = sheet.getStyleIndex(k, j);
                                if (indx != otherStyle && indx > -1) {
                                    CellStyle temp = styles.styleAt(indx);
                                    temp = (CellStyle) temp.clone();
                                    temp.copyTextAlign(newSObj);
                                    temp.copyVertAlign(newSObj);
                                    otherStyle = styles.addStyle(temp);
                                }
                                sheet.setStyleIndex(k, j, otherStyle, flags);
                            }
                        }
                        // The top left is done last, from getStyleForCell rather than from its
                        // stored index.
                        CellStyle topLeftDef = sheet.getStyleForCell(startRow, startCol);
                        if (topLeftDef == null) {
                            sheet.setStyleIndex(startRow, startCol, txtStyle, flags);
                        }
                        else {
                            CellStyle topLeftCell = (CellStyle) topLeftDef.clone();
                            topLeftCell.copyTextAlign(newSObj);
                            topLeftCell.copyVertAlign(newSObj);
                            sheet.setStyleIndex(startRow, startCol, styles.addStyle(topLeftCell), flags);
                        }
                    }
                }
                // Border goes down the right column; for kind 1 that column's column style also
                // gets it. Cells holding topLeftStyle or index -1 take the shared borderStyle, the
                // others their own style with the border added.
                if ((toChange & 0x4) == 0) {
                    if (newSObj.hasBorder && newSObj.borderIndex > -1) {
                        if (rangeType == 1) {
                            CellStyle colStyle = sheet.getColStyle(endCol);
                            if (colStyle == null) {
                                colStyle = new CellStyle(sheet);
                            }
                            else {
                                colStyle = (CellStyle) colStyle.clone();
                            }
                            colStyle.copyBorder(newSObj);
                            sheet.setColStyleIndex(endCol, styles.addStyle(colStyle), flags);
                        }

                        CellStyle defBorderStyle = (CellStyle) defStyle.clone();
                        defBorderStyle.copyBorder(newSObj);
                        int borderStyle = styles.addStyle(defBorderStyle);
                        int currIndx;
                        for (int k = startRow; k <= endRow; k++) {
                            currIndx = sheet.getStyleIndex(k, endCol);
                            if (currIndx != topLeftStyle && currIndx > -1) {
                                CellStyle temp = styles.styleAt(currIndx);
                                temp = (CellStyle) temp.clone();
                                temp.copyBorder(newSObj);
                                sheet.setStyleIndex(k, endCol, styles.addStyle(temp), flags);
                            }
                            else {
                                sheet.setStyleIndex(k, endCol, borderStyle, flags);
                            }
                        }

                    }
                }
                // Pattern goes along the bottom row in the same way, with the bottom row's row
                // style updated for kind 2.
                if ((toChange & 0x8) == 0) {
                    if (newSObj.hasPattern && newSObj.patternIndex > -1) {
                        if (rangeType == 2) {
                            CellStyle rowStyle = sheet.getRowStyle(endRow);
                            if (rowStyle == null) {
                                rowStyle = new CellStyle(sheet);
                            }
                            else {
                                rowStyle = (CellStyle) rowStyle.clone();
                            }
                            rowStyle.copyPattern(newSObj);
                            sheet.setRowStyleIndex(endRow, styles.addStyle(rowStyle), flags);
                        }

                        CellStyle defPatternStyle = (CellStyle) defStyle.clone();
                        defPatternStyle.copyPattern(newSObj);
                        int patternStyle = styles.addStyle(defPatternStyle);
                        for (int k = startCol; k <= endCol; k++) {
                            int indx = sheet.getStyleIndex(endRow, k);
                            if (indx != topLeftStyle && indx > -1) {
                                CellStyle temp = styles.styleAt(indx);
                                temp = (CellStyle) temp.clone();
                                temp.copyPattern(newSObj);
                                sheet.setStyleIndex(endRow, k, styles.addStyle(temp), flags);
                            }
                            else {
                                sheet.setStyleIndex(endRow, k, patternStyle, flags);
                            }
                        }
                    }
                }
            }
        }
        return unDo;
    }

    // sets the style of a range of cells, adding the protect and hide flags
    public static CellCommand applyStyleWith(Sheet sheet, int startRow, int startCol,
                                             int endRow, int endCol, int[] cell, boolean protect, boolean hide,
                                             boolean delCells, int flags) {
        // Bit 0x100 is always added; protect adds 0x1000 and hide 0x2000, while a false value adds
        // 4, the bit that turns on undo collection. Example: flags 0 with protect true and hide
        // false give 0x1104, so undo is collected; with both true it is collected only if the
        // caller set bit 4. Downstream, 0x1000 forces override kind 2 with protection off and
        // 0x2000 skips moving the content.
        return applyStyleInternal(sheet, startRow, startCol, endRow, endCol, cell, delCells,
                flags | (0x100 | (protect ? 4096 : 4) | (hide ? 8192 : 4)));
    }

    // sets the style of the range of cells applying the style of the
    // cell indicated
    public static CellCommand applyStyle(Sheet sheet, int r1, int c1, int r2, int c2,
                                         int[] cell, int flag) {
        // delCell is false here, so the range gets a new door and the style override follows only
        // the caller's 0x1000 bit or an override kind 6 on the top left style.
        return applyStyleInternal(sheet, r1, c1, r2, c2, cell, false, flag);
    }

    // internal entry point
    private static CellCommand applyStyleInternal(Sheet sheet, int r1, int c1, int r2,
                                                  int c2, int[] cell, boolean delCell, int flag) {
        // The cell edit runs first; unless delCell is set, a door for exactly the given bounds is
        // then appended without looking for an equal or overlapping door, and a null list is
        // replaced by a new one.
        CompoundEdit res = ((flag & 4) != 0) ? new CompoundEdit() : null;
        CellCommand comm = applyCellEdit(sheet, r1, c1, r2, c2, cell, delCell, flag);
        if (res != null) {
            res.add(comm);
        }
        if (!delCell) {
            // add a door for the range
            Vector doors = sheet.getDoors();
            if (doors == null) {
                doors = new Vector();
            }
            doors.add(new app.paste.CellRange(r1, c1, r2, c2));
            sheet.setDoors(doors);
        }
        if (res != null) {
            res.end();
        }
        sheet.markChanged(4096L);
        return res;
    }

    /**
     * Moves the range's content into its top left cell and styles the range from that cell. Unless
     * bit 0x2000 is set, the content cell given in cell, or found by findEditCell, is read, its
     * shared formula expanded or macro moved, references to it redirected to the top left, the
     * range cleared and the object put back at the top left. The top left style is then cloned,
     * normalized and applied to the whole range.
     */
    private static CellCommand applyCellEdit(Sheet sheet, int r1, int c1, int r2, int c2,
                                             int[] cell, boolean delCell, int flag) {
        CompoundEdit command = ((flag & 4) != 0) ? new CompoundEdit() : null;
        if ((flag & 0x2000) == 0) {
            if (cell == null) {
                // Called without confirmation, so findEditCell always returns a position here: the
                // range's top left when no uncovered content comes first.
                cell = findEditCell(sheet, r1, c1, r2, c2, false,
                        (!sheet.isLocalized()) ? "w20336" : "w21344");
            }
            ExtendedAttribute sObj = null;
            if (cell != null) {
                sObj = sheet.getCellObject(cell[0], cell[1]);
                if (sObj != null) {
                    if (sObj.getCellValue() instanceof FormulaValue) {
                        FormulaValue formula = (FormulaValue) sObj.getCellValue();
                        // A formula of kind 1 is replaced by the result of
                        // FormulaTokens.expandSharedFormula for its own position, cell[0],
                        // cell[1], before it moves.
                        if (formula.getKind() == 1) {
                            sObj = sObj.setCellValue(FormulaTokens.expandSharedFormula(formula, sheet, cell[0], cell[1]));
                        }
                    }
                    else if (sObj.getCellValue() instanceof MacroComponent) {
                        sheet.getMacroRegistry().moveMacro((MacroComponent) sObj.getCellValue(), r1, c1);
                    }
                }
                // Content already at the top left, macros and pictures are only cleared at their
                // source; other content has the formulas referring to it and the formulas it holds
                // updated as a move from its cell to the top left, with a PasteRestoreAction
                // holding both result pairs for undo.
                if (cell[0] == r1 && cell[1] == c1 || sObj.getCellValue() instanceof MacroComponent ||
                        sObj.getCellValue() instanceof SolidPictureContent) {
                    sheet.setCellObject(cell[0], cell[1], null);
                }
                else {
                    app.paste.CellRange range1 = new app.paste.CellRange(sheet.getWorkbook(), sheet, cell[0], cell[1], cell[0], cell[1]);
                    app.paste.CellRange range2 = new app.paste.CellRange(sheet.getWorkbook(), sheet, r1, c1, r1, c1);
                    Vector[] ummo = PasteHelper.updateReferencingFormulas(sheet.getDocument().getSystem(), range1, range2);
                    Vector[] mmo = PasteHelper.updateMovedFormulas(sheet.getDocument().getSystem(), range1, range2);
                    if (command != null) {
                        command.add(new PasteRestoreAction(sheet.getDocument().getSystem(), new Vector[]{ummo[0], ummo[1], mmo[0], mmo[1]}));
                    }
                }
            }
            // Clearing runs after the content was read into sObj, and sObj is set back at the top
            // left only after the clear; reversing the order would lose it.
            CellCommand clear = LayoutUtils.removeCellsCommand(sheet, r1, c1, r2, c2, flag);
            if (command != null) {
                command.add(clear);
            }
            sheet.refreshRange(r1, c1, r2, c2, 1024);
            sheet.setCellObject(r1, c1, sObj);
            // With delCell set and no value left at the top left, attribute 128 is set on the
            // range.
            if (delCell && (sObj == null || sObj.getCellValue() == null)) {
                StyleOps.applyShortAttrRange(sheet, (short) 128, r1, c1, r2, c2, flag);
            }
        }
        CellStyle stl = sheet.getStyleForCell(r1, c1);
        boolean wasSet = (stl != null) ? stl.dirty : false;
        CellStyle style = (stl == null) ? new CellStyle(sheet) : (CellStyle) stl.clone();
        style.valid = true;
        style.dirty = true;
        style.normalize();
        // Unless delCell is set, the 0x1000 bit or an existing override kind 6 makes the style
        // override kind 2, and protection is turned off when the style carries a protect setting.
        if (!delCell && (((flag & 0x1000) != 0) || style.overrideKind == 6)) {
            style.hasOverride = true;
            style.overrideKind = 2;
            if (style.hasProtect) {
                style.protectOn = false;
            }
        }
        // 0x400 and 0x800 are added to the caller's flags for this range-wide style write.
        StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, r1, c1, r2, c2, style, flag | 0x400 | 0x800);
        // When the top left style was absent or not dirty before this call, a comment object tied
        // to the top left is repositioned and its command added.
        if (!wasSet) {
            IWorkbook workbook = sheet.getWorkbook();
            int cellObjID = LayoutUtils.getCellObjectId(sheet, r1, c1);
            if (cellObjID >= 0) {
                ISolidObject cmmo = LayoutUtils.getSolidObjectOfType(workbook, sheet, cellObjID);
                if (cmmo != null) {
                    CellCommand commentCommand = LayoutUtils.commentPointCommand(sheet, cmmo);
                    if (command != null) {
                        command.add(commentCommand);
                    }
                }
            }

        }
        if (command != null) {
            command.end();
        }
        return command;
    }

    // removes the doors contained in the indicated range
    private static CellCommand mergeCellRanges(Sheet sheet, int r1, int c1, int r2,
                                               int c2, int flag) {
        // Works on the sheet's live list directly, from last to first so removals do not shift
        // entries still to visit; setDoors is not called here. A null list is replaced by an empty
        // local Vector, so nothing is removed.
        IWorkbook workbook = sheet.getWorkbook();
        Vector doors = sheet.getDoors();
        if (doors == null) {
            doors = new Vector();
        }
        CompoundEdit command = ((flag & 4) != 0) ? new CompoundEdit() : null;
        RangeUndo undoDoor = (command != null) ? new RangeUndo(sheet.getWorkbook(), sheet) : null;
        app.paste.CellRange workRange = new app.paste.CellRange(r1, c1, r2, c2);
        for (int i = doors.size(); --i >= 0; ) {
            app.paste.CellRange r = (app.paste.CellRange) doors.elementAt(i);
            if (workRange.containsRange(r)) {
                // A removed door sharing the work range's top left corner but ending at a smaller
                // column gets its comment object repositioned.
                if (workRange.getMinRow() == r.getMinRow() && workRange.getMinCol() == r.getMinCol() && workRange.getMaxCol() > r.getMaxCol()) {
                    int cellObjID = LayoutUtils.getCellObjectId(sheet, r.getStartRow(), r.getStartCol());
                    if (cellObjID >= 0) {
                        ISolidObject cmmo = LayoutUtils.getSolidObjectOfType(workbook, sheet, cellObjID);
                        CellCommand commentCommand = LayoutUtils.commentPointCommand(sheet, cmmo);
                        if (command != null) {
                            command.add(commentCommand);
                        }
                    }

                }
                // Each removed door is recorded with false; the RangeUndo is added to the result
                // even when nothing was removed.
                if (undoDoor != null) {
                    undoDoor.record(r, false);
                }
                doors.remove(i);
            }
        }
        if (command != null) {
            command.add(undoDoor);
            command.end();
        }
        return command;

    }

    // shifts doors down for inserted rows, extending the doors
    // that span the insertion row
    public static CellCommand shiftRowsDown(Sheet sheet, int startRow, int height,
                                            int firstCol, int lastCol, int flags) {
        // The undo snapshot is taken before any door moves. Doors ending at row 0xFFFFF or later,
        // and doors not lying within firstCol..lastCol, are left alone. When no door moves the
        // method returns null and the snapshot is dropped.
        CellCommand res = null;
        Vector doors = sheet.getDoors();
        if (doors == null) {
            return null;
        }
        if ((flags & 4) != 0) {
            CompoundEdit cmpO = new CompoundEdit();
            SheetUndo undo = new SheetUndo(sheet);
            cmpO.add(undo);
            cmpO.end();
            res = cmpO;
        }
        boolean touched = false;
        for (int k = doors.size() - 1; k >= 0; k--) {
            app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
            int r1 = range.getStartRow();
            int r2 = range.getEndRow();
            if (r2 >= 0xFFFFF) {
                continue;
            }
            if (range.getStartCol() < firstCol || range.getEndCol() > lastCol) {
                continue;
            }
            // Example, inserting 2 rows at row 5: a door on rows 6..8 becomes 8..10, and a door on
            // rows 3..6 becomes 3..8 with rows 5..6 given a blank style across the door's columns
            // using flags 0.
            if (r1 >= startRow) {
                touched = true;
                range.setStartRow(r1 + height);
                range.setEndRow(r2 + height);
            }
            else if (r1 < startRow && r2 >= startRow) {
                touched = true;
                range.setEndRow(r2 + height);
                CellStyle style = new CellStyle(sheet);
                style.dirty = true;
                style.valid = true;
                StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, startRow, range.getStartCol(),
                        startRow + height - 1, range.getEndCol(), style, 0);
            }
        }
        if (touched) { // only sets the doors if it had to move any
            sheet.setDoors(doors);

        }
        else {
            return null;
        }
        return res;
    }

    // move doors up based on the rows deleted
    public static CellCommand deleteRows(Sheet sheet, int startRow, int rows, int flags) {
        // Moves or trims doors for rows startRow..startRow+rows-1, adding an undo snapshot first
        // when bit 4 is set. Returns null when there is no list, when nothing changed, or at once
        // when a visited door ends past row 0xFFFFF.
        Vector doors = sheet.getDoors();
        if (doors == null) {
            return null;
        }
        CompoundEdit command = null;
        if ((flags & 4) != 0) {
            command = new CompoundEdit();
            command.add(new SheetUndo(sheet));
        }

        // Deleting 0x100000 rows clears the sheet's list first; if one door spans 0x100000 rows
        // and 0x4000 columns, a blank style is written over rows 0..0xFFFFF and columns 0..0x3FFF
        // and the method ends there. Otherwise the loop below still runs on the old list and may
        // install it again.
        if (rows == 0x100000) {
            sheet.setDoors(null);
            for (int i = doors.size() - 1; i >= 0; i--) {
                app.paste.CellRange range = (app.paste.CellRange) doors.get(i);
                if (range.getRowSpan() == 0x100000 && range.getColSpan() == 0x4000) {
                    CellStyle style = new CellStyle(sheet);
                    style.valid = true;
                    style.dirty = false;
                    CellCommand response =
                            StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, 0, 0, 0xFFFFF, 0x3FFF, style, flags | 0x400);
                    if (command != null) {
                        command.add(response);
                        command.end();
                    }
                    return command;

                }
            }
        }

        boolean touched = false;
        int endRow = startRow + rows - 1;
        for (int k = doors.size() - 1; k >= 0; k--) {
            app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
            int r1 = range.getStartRow();
            int r2 = range.getEndRow();
            if (r2 > 0xFFFFF) {
                return null;
            }
            // Example, deleting rows 4..6 (rows 3): a door on rows 4..6 is removed, one on 2..5
            // ends at 3, one on 8..10 moves to 5..7, one on 5..9 becomes 4..6 and one on 2..9
            // becomes 2..6; doors ending above row 4 are untouched.
            if (endRow >= r2) {
                if (startRow <= r1) {
                    touched = true;
                    doors.remove(k);
                }
                else if (startRow <= r2) {
                    touched = true;
                    range.setEndRow(startRow - 1);
                }
            }
            else {
                touched = true;
                if (r1 > endRow) {
                    range.setStartRow(r1 - rows);
                }
                else if (r1 >= startRow) {
                    range.setStartRow(startRow); // NOTE that this will grow some ranges
                }

                range.setEndRow(r2 - rows);
            }
            // A door left as a single cell stops being a door: it is removed and its cell given a
            // blank style with 0x400 added to flags.
            if (range.getRowSpan() == 1 && range.getColSpan() == 1) { // erase door
                doors.remove(k);
                CellStyle style = new CellStyle(sheet);
                style.valid = true;
                style.dirty = false;
                CellCommand cmd = StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol(), style, flags | 0x400);
                if (command != null) {
                    command.add(cmd);
                }
            }
        }
        if (command != null) {
            command.end();
        }
        if (touched) {
            sheet.setDoors(doors);

        }
        else {
            return null;
        }
        return command;
    }

    // shifts doors right for inserted columns, extending the doors
    // that span the insertion column
    public static CellCommand shiftColumnsRight(Sheet sheet, int startRow, int endRow,
                                                int col, int width, int flags) {
        // Column counterpart of shiftRowsDown: doors ending at column 0x3FFF or later, or not
        // lying within rows startRow..endRow, are skipped. Example, inserting 3 columns at column
        // 4: a door on columns 5..6 moves to 8..9, and one on columns 2..4 becomes 2..7 with
        // columns 4..6 blank-styled over its rows.
        CellCommand res = null;
        Vector doors = sheet.getDoors();
        if (doors == null) {
            return null;
        }
        if ((flags & 4) != 0) {
            CompoundEdit cmpO = new CompoundEdit();
            SheetUndo undo = new SheetUndo(sheet);
            cmpO.add(undo);
            cmpO.end();
            res = cmpO;
        }
        boolean touched = false;
        for (int k = doors.size() - 1; k >= 0; k--) {
            app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
            int c1 = range.getStartCol();
            int r1 = range.getStartRow();
            int c2 = range.getEndCol();
            int r2 = range.getEndRow();
            if (c2 >= 0x3FFF) {
                continue;
            }
            if (r1 < startRow || r2 > endRow) {
                continue;
            }
            if (c1 >= col) {
                touched = true;
                range.setStartCol(c1 + width);
                range.setEndCol(c2 + width);
            }
            else if (c1 < col && c2 >= col) {
                touched = true;
                range.setEndCol(c2 + width);
                CellStyle style = new CellStyle(sheet);
                style.dirty = true;
                style.valid = true;
                StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, r1, col, r2, col + width - 1, style, 0);
            }
        }
        if (touched) { // only sets the doors if it had to move any
            sheet.setDoors(doors);

        }
        else {
            return null;
        }
        return res;
    }

    // move doors left based on the columns deleted
    public static CellCommand deleteColumns(Sheet sheet, int col, int width, int flags) {
        // Column counterpart of deleteRows without the full-width case. Example, deleting columns
        // 3..4 (width 2): a door on columns 6..8 moves to 4..6, one on 4..7 becomes 3..5, one on
        // 1..3 ends at 2, and one on 3..4 is removed. A visited door ending past column 0x3FFF
        // makes it return null at once.
        Vector doors = sheet.getDoors();
        if (doors == null) {
            return null;
        }
        CompoundEdit command = ((flags & 4) != 0) ? new CompoundEdit() : null;
        if (command != null) {
            SheetUndo undo = new SheetUndo(sheet);
            command.add(undo);
        }
        boolean touched = false;
        int endCol = col + width - 1;
        for (int k = doors.size() - 1; k >= 0; k--) {
            app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
            int c1 = range.getStartCol();
            int c2 = range.getEndCol();
            if (c2 > 0x3FFF) {
                return null;
            }
            if (endCol >= c2) {
                if (col <= c1) {
                    touched = true;
                    doors.remove(k);
                }
                else if (col <= c2) {
                    touched = true;
                    range.setEndCol(col - 1);
                }
            }
            else {
                touched = true;
                if (c1 > endCol) {
                    range.setStartCol(c1 - width);
                }
                else if (c1 >= col) {
                    range.setStartCol(col); // NOTE that this will grow some ranges
                }

                range.setEndCol(c2 - width);
            }
            if (range.getRowSpan() == 1 && range.getColSpan() == 1) { // erase door
                doors.remove(k);
                CellStyle style = new CellStyle(sheet);
                style.valid = true;
                style.dirty = false;
                CellCommand cmd = StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol(), style, flags | 0x400);
                if (command != null) {
                    command.add(cmd);
                }
            }
        }
        if (command != null) {
            command.end();
        }
        if (touched) {
            sheet.setDoors(doors);

        }
        else {
            return null;
        }
        return command;
    }

    // collects any doors overhanging range and erases them
    public static CellCommand collectColumnRanges(Sheet sheet, int row, int startCol, int endCol) {
        // Removes through removeRange each door starting at or below row whose columns overlap
        // startCol..endCol without lying fully inside them; iteration runs from the end because
        // removeRange takes the door out of the same list. Example with columns 2..5 from row 3: a
        // door on rows 4..6, columns 1..3 is removed, while one on columns 3..4 stays. Null when
        // there is no list or a door ends past row 0xFFFFF.
        Vector doors = sheet.getDoors();
        if (doors == null) {
            return null;
        }
        CompoundEdit command = new CompoundEdit();
        for (int k = doors.size() - 1; k >= 0; k--) {
            app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
            int sR = range.getStartRow();
            int sC = range.getStartCol();
            int eR = range.getEndRow();
            int eC = range.getEndCol();
            if (eR > 0xFFFFF) {
                return null;
            }
            if (row <= sR && endCol >= sC && startCol <= eC && (startCol > sC || endCol < eC)) {
                CellCommand cmd = removeRange(sheet, range);
                command.add(cmd);
            }
        }
        command.end();
        return command;
    }

    // collects any doors overhanging range and erases them
    public static CellCommand collectRowRanges(Sheet sheet, int startRow, int col, int endRow) {
        // Row counterpart of collectColumnRanges: removes each door ending at or right of col
        // whose rows overlap startRow..endRow without lying fully inside them.
        Vector doors = sheet.getDoors();
        if (doors == null) {
            return null;
        }
        CompoundEdit command = new CompoundEdit();
        for (int k = doors.size() - 1; k >= 0; k--) {
            app.paste.CellRange range = (app.paste.CellRange) doors.get(k);
            int sR = range.getStartRow();
            int eC = range.getEndCol();
            int eR = range.getEndRow();
            if (eC > 0xFFFFF) {
                return null;
            }
            if (col <= eC && endRow >= sR && startRow <= eR && (startRow > sR || endRow < eR)) {
                CellCommand cmd = removeRange(sheet, range);
                command.add(cmd);
            }
        }
        command.end();
        return command;
    }

    /**
     * Takes one door out of the sheet's list and restores its area to the top left cell's style
     * without indent. The removal and its undo record happen first; when the top left has no style
     * the method returns null and the removal stays without an undo command. Otherwise the cloned
     * style is applied over the door with flags 1028, that is 0x400 plus undo bit 4.
     */
    public static CellCommand removeRange(Sheet sheet, app.paste.CellRange range) {
        int startRow = range.getStartRow();
        int startCol = range.getStartCol();
        int rowSpan = range.getEndRow() - range.getStartRow() + 1;
        int colSpan = range.getEndCol() - range.getStartCol() + 1;
        IWorkbook workbook = sheet.getWorkbook();
        Vector cellRanges = sheet.getDoors();
        CompoundEdit command = new CompoundEdit();
        RangeUndo undoDoor = new RangeUndo(workbook, sheet);
        undoDoor.record(range, false);
        if (cellRanges != null) {
            cellRanges.remove(range);
            sheet.setDoors(cellRanges);
        }
        CellStyle style = sheet.getCellStyle(startRow, startCol);
        if (style == null) {
            return null;
        }
        short indent = 0;
        CellStyle defStyle = (CellStyle) style.clone();
        defStyle.valid = true;
        defStyle.dirty = false;
        // The indent is cleared for the whole area and put back on the top left cell alone: a top
        // left indent of 2 leaves every other cell of the area at 0.
        if (defStyle.hasIndent) {
            indent = (short) defStyle.indent;
            defStyle.hasIndent = true;
            defStyle.indent = 0;
        }
        defStyle.normalize();
        CellCommand cmd = StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, startRow, startCol, startRow + rowSpan - 1, startCol + colSpan - 1, defStyle, 1028);
        command.add(cmd);
        if (indent != 0) {
            int styleIndex = sheet.getStyleIndex(startRow, startCol);
            AttributeTable table = (AttributeTable) sheet.getAttributeTable();
            sheet.setStyleIndex(startRow, startCol, table.withAttrIndex(styleIndex, indent), 0);
        }
        if (!undoDoor.isEmpty()) {
            command.add(undoDoor);
        }
        // A comment object tied to the top left cell is repositioned after the door is gone.
        int cellObjID = LayoutUtils.getCellObjectId(sheet, startRow, startCol);
        if (cellObjID >= 0) {
            command.add(LayoutUtils.commentPointCommand(sheet, LayoutUtils.getSolidObjectOfType(workbook, sheet, cellObjID)));
        }
        command.end();
        return command;
    }


    // removes doors within cell range and erases old styles
    public static CellCommand clearRange(Sheet sheet, int startRow, int startCol, int endRow, int endCol, boolean favor) {
        // Passes flags 4, so undo is always collected.
        return clearRangeWithFlags(sheet, startRow, startCol, endRow, endCol, favor, 4);
    }

    /**
     * Removes every door intersecting the range and restores each door's area to its top left
     * style, keeping the indent on the top left cell only; favor sets override kind 0 and zeroes
     * any rotation. Returns null when no door intersects, without calling setDoors or keeping the
     * undo built so far.
     */
    public static CellCommand clearRangeWithFlags(Sheet sheet, int startRow, int startCol, int endRow, int endCol, boolean favor, int flags) {
        boolean lostAll = true; // the range overlaps no door in the sheet
        CompoundEdit command = ((flags & 4) != 0) ? new CompoundEdit() : null;
        IWorkbook workbook = sheet.getWorkbook();
        Vector doors = sheet.getDoors();
        int doorCount = (doors != null) ? doors.size() : 0;
        boolean didAll = false;
        if (startRow == 0 && endRow == 0xFFFFF) {
            // For rows 0..0xFFFFF and columns 0..0x3FFF the shortcut runs only when getRowCount()
            // is negative and doors exist: the list is set to null, one blank style is written
            // over the range, and the method ends.
            if (startCol == 0 && endCol == 0x3FFF) {
                if (sheet.getRowCount() < 0 && doorCount > 0) {
                    if (command != null) {
                        SheetUndo undo = new SheetUndo(sheet, doors);
                        command.add(undo);
                    }
                    sheet.setDoors(null);
                    CellStyle style = new CellStyle(sheet);
                    style.valid = true;
                    style.dirty = false;
                    CellCommand addr = StyleOps.applyStyleToRange(workbook, sheet, startRow, startCol, endRow, endCol, style, flags | 0x400 | 0x800);
                    if (command != null) {
                        command.add(addr);
                        command.end();
                    }
                    sheet.markChanged(8192L);
                    return command;
                }
            }
            else if (sheet.getMaxRowInColumns(startCol, endCol) <= 0) {
                didAll = true;
                CellStyle style = new CellStyle(sheet);
                style.valid = true;
                style.dirty = false;
                if (favor) {
                    style.hasOverride = true;
                    style.overrideKind = 0;
                    if (style.hasRotation) {
                        style.rotation = 0;
                    }
                }
                CellCommand addr = StyleOps.applyStyleToRange(workbook, sheet, startRow, startCol, endRow, endCol, style, flags | 0x400 | 0x800);
                if (command != null) {
                    command.add(addr);
                }
            }
        }
        if (command != null) {
            SheetUndo undo = new SheetUndo(sheet);
            command.add(undo);
        }

        // Scans from the end so removing the current door does not shift those still to visit.
        for (int i = doorCount - 1; i >= 0; i--) {
            int r1, c1, r2, c2;
            Object oRange = doors.elementAt(i);
            app.paste.CellRange range = (app.paste.CellRange) oRange;
            if (range.intersects(startRow, startCol, endRow, endCol)) {
                lostAll = false;
                doors.remove(i);
                if (!didAll) {
                    r1 = range.getStartRow();
                    r2 = range.getEndRow();
                    c1 = range.getStartCol();
                    c2 = range.getEndCol();
                    // The style comes from StyleOps.getCellStyle here, while removeRange uses
                    // sheet.getCellStyle; a door whose top left has no style is removed without
                    // restyling.
                    CellStyle style = StyleOps.getCellStyle(workbook, sheet, r1, c1);
                    if (style != null) {
                        short indent = 0;
                        CellStyle newStyle = (CellStyle) style.clone();
                        newStyle.normalize();
                        newStyle.valid = true;
                        newStyle.dirty = false;
                        if (newStyle.hasIndent) {
                            indent = (short) newStyle.indent;
                            newStyle.hasIndent = true;
                            newStyle.indent = 0;
                        }
                        if (favor) {
                            newStyle.hasOverride = true;
                            newStyle.overrideKind = 0;
                            if (newStyle.hasRotation) {
                                newStyle.rotation = 0;
                            }
                        }
                        CellCommand addr = StyleOps.applyStyleToRange(workbook, sheet, r1, c1, r2, c2, newStyle, flags | 0x400 | 0x800);
                        if (command != null) {
                            command.add(addr);
                        }
                        if (indent != 0) {
                            int styleIndex = sheet.getStyleIndex(r1, c1);
                            AttributeTable table = (AttributeTable) sheet.getAttributeTable();
                            sheet.setStyleIndex(r1, c1, table.withAttrIndex(styleIndex, indent), 0);
                        }
                        int cellObjID = LayoutUtils.getCellObjectId(sheet, r1, c1);
                        if (cellObjID >= 0) {
                            ISolidObject cmmo = LayoutUtils.getSolidObjectOfType(workbook, sheet, cellObjID);
                            if (cmmo != null) {
                                CellCommand commentCommand = LayoutUtils.commentPointCommand(sheet, cmmo);
                                if (command != null) {
                                    command.add(commentCommand);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (lostAll) {
            return null;
        }
        sheet.setDoors(doors);
        sheet.markChanged(8192L);
        if (command != null) {
            command.end();
        }
        return command;
    }

    // removes all doors that overlap a given range without changing the cell styles
    public static CellCommand clearRangesUnder(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        // Same door removal as clearRangeWithFlags, with one RangeUndo per removed door and
        // comment repositioning, but no style is written. A null list gives doorCount 0 and so a
        // null result.
        boolean lostAll = true; // the range overlaps no door in the sheet
        CompoundEdit command = new CompoundEdit();
        IWorkbook workbook = sheet.getWorkbook();
        Vector doors = sheet.getDoors();
        int doorCount = (doors != null) ? doors.size() : 0;
        for (int i = doorCount - 1; i >= 0; i--) {
            Object oRange = doors.elementAt(i);
            app.paste.CellRange range = (app.paste.CellRange) oRange;
            if (range.intersects(startRow, startCol, endRow, endCol)) {
                lostAll = false;
                RangeUndo undoDoor = new RangeUndo(workbook, sheet);
                undoDoor.record(range, false);
                doors.remove(i);
                int r1 = range.getStartRow();
                int c1 = range.getStartCol();
                if (!undoDoor.isEmpty()) {
                    command.add(undoDoor);
                }
                int cellObjID = LayoutUtils.getCellObjectId(sheet, r1, c1);
                if (cellObjID >= 0) {
                    ISolidObject cmmo = LayoutUtils.getSolidObjectOfType(workbook, sheet, cellObjID);
                    if (cmmo != null) {
                        CellCommand commentCommand = LayoutUtils.commentPointCommand(sheet, cmmo);
                        command.add(commentCommand);
                    }
                }
            }
        }
        if (lostAll) {
            return null;
        }

        sheet.setDoors(doors);
        command.end();
        sheet.markChanged(8192L);
        return command;
    }


    /**
     * Fills results without changing any door: each door overlapping columns left..left+cols-1 and
     * not ending above top adds a group, either the door with SEPARATOR, the door with a kind
     * token, or through splitRowRange the door, SEPARATOR, a range computed with rows
     * top..top+rows-1 taken out, and a token. Among doors not fully inside the columns, one
     * starting below top and crossing the left or right edge gets SEPARATOR, any other its kind
     * token.
     */
    public Vector splitByRows(Sheet sheet, int top, int left, int rows, int cols) {
        int right = left + cols - 1;
        Vector cellRanges = sheet.getDoors();
        if (cellRanges != null) {
            for (int k = cellRanges.size() - 1; k >= 0; k--) {
                app.paste.CellRange r = (app.paste.CellRange) cellRanges.get(k);
                if (r == null)
                    continue;
                if (r.getMaxCol() < left || r.getMinCol() > right || r.getMaxRow() < top)//该元素格不在选定范围内
                    continue;
                if (r.getStartCol() >= left && r.getEndCol() <= right) {//完全符合选定区域的情况
                    splitRowRange(sheet, top, rows, r);
                } else if (r.getStartRow() > top && (r.getStartCol() <= right && r.getEndCol() > right || r.getStartCol() < left && r.getEndCol() >= left))
                {
                    results.add(r);
                    results.add(ColorUtil.SEPARATOR);
                } else {
                    results.add(r);
                    // The kind token comes from the top left cell's override kind, or 0 when that
                    // cell has no style.
                    CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
                    int kind = curStyle == null ? 0 : curStyle.overrideKind;
                    results.add(ColorUtil.kindToken(kind));
                }
            }
        }
        return results;
    }

    /**
     * Column counterpart of splitByRows over rows top..top+rows-1, handing doors that lie within
     * those rows to splitColumnRange.
     */
    public Vector splitByColumns(Sheet sheet, int top, int left, int rows, int cols) {
        int bottom = top + rows - 1;
        Vector cellRanges = sheet.getDoors();
        if (cellRanges != null) {
            for (int k = cellRanges.size() - 1; k >= 0; k--) {
                app.paste.CellRange r = (app.paste.CellRange) cellRanges.get(k);
                if (r == null)
                    continue;
                if (r.getStartRow() > bottom || r.getEndRow() < top || r.getEndCol() < left)//该元素格不在选定范围内
                    continue;
                if (r.getStartRow() >= top && r.getEndRow() <= bottom) {//完全符合选定区域的情况
                    splitColumnRange(sheet, left, cols, r);
                } else if (r.getStartCol() > left && (r.getStartRow() <= bottom && r.getEndRow() > bottom || r.getStartRow() < top && r.getEndRow() >= top))
                {
                    results.add(r);
                    results.add(ColorUtil.SEPARATOR);
                } else {
                    results.add(r);
                    CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
                    int kind = curStyle == null ? 0 : curStyle.overrideKind;
                    results.add(ColorUtil.kindToken(kind));
                }
            }

        }
        return results;
    }

    /**
     * Appends the door and, where part of it remains, its range with rows top..bottom taken out.
     * Example with top 5 and rows 3, so bottom 7: rows 9..12 become 6..9, rows 6..10 become 5..7,
     * rows 3..9 become 3..6, rows 3..6 become 3..4, and rows 5..7 or 6..7 add only the door with
     * SEPARATOR.
     */
    private void splitRowRange(Sheet sheet, int top, int rows, app.paste.CellRange r) {
        int bottom = top + rows - 1;
        int oldTop = r.getStartRow();
        int oldBottom = r.getEndRow();
        int oldRows = oldBottom - oldTop + 1;
        int oldLeft = r.getStartCol();
        int oldCols = r.getEndCol() - oldLeft + 1;
        if (oldTop >= top && oldBottom > bottom) {
            if (oldTop > bottom) {
                int newTop = oldTop - rows;
                results.add(r);
                results.add(ColorUtil.SEPARATOR);
                results.add(new app.paste.CellRange(newTop, oldLeft, newTop +
                        oldRows - 1, oldLeft + oldCols - 1));
                CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
                int kind = curStyle == null ? 0 : curStyle.overrideKind;
                results.add(ColorUtil.kindToken(kind));
            } else {
                results.add(r);
                results.add(ColorUtil.SEPARATOR);
                results.add(new app.paste.CellRange(top, oldLeft, oldBottom - rows, oldLeft + oldCols - 1));
                CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
                int kind = curStyle == null ? 0 : curStyle.overrideKind;
                results.add(ColorUtil.kindToken(kind));
            }
        } else if (oldTop >= top && oldBottom <= bottom) {
            results.add(r);
            results.add(ColorUtil.SEPARATOR);
        } else if (oldTop < top && oldBottom >= bottom) {
            results.add(r);
            results.add(ColorUtil.SEPARATOR);
            results.add(new app.paste.CellRange(oldTop, oldLeft, oldRows - rows + oldTop - 1,
                    oldLeft + oldCols - 1));
            CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
            int kind = curStyle == null ? 0 : curStyle.overrideKind;
            results.add(ColorUtil.kindToken(kind));
        } else if (oldTop < top && oldBottom < bottom && oldBottom >= top) {
            results.add(r);
            results.add(ColorUtil.SEPARATOR);
            results.add(new app.paste.CellRange(oldTop, oldLeft, top - 1, oldLeft +
                    oldCols - 1));
            CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
            int kind = curStyle == null ? 0 : curStyle.overrideKind;
            results.add(ColorUtil.kindToken(kind));
        }
    }

    /**
     * Column version with the same groups. Example with left 4 and cols 2, so right 5: columns
     * 7..9 become 5..7, 5..8 become 4..6, 2..6 become 2..4, 2..4 become 2..3, and 4..5 add only
     * the door with SEPARATOR.
     */
    private void splitColumnRange(Sheet sheet, int left, int cols, app.paste.CellRange r) {
        int right = left + cols - 1;
        int oldTop = r.getStartRow();
        int oldRows = r.getEndRow() - oldTop + 1;
        int oldLeft = r.getStartCol();
        int oldRight = r.getEndCol();
        int oldCols = oldRight - oldLeft + 1;
        if (oldLeft >= left && oldRight > right) {
            if (oldLeft > right) {
                int newLeft = oldLeft - cols;
                results.add(r);
                results.add(ColorUtil.SEPARATOR);
                results.add(new app.paste.CellRange(oldTop, newLeft, oldTop +
                        oldRows - 1, newLeft + oldCols - 1));
                CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
                int kind = curStyle == null ? 0 : curStyle.overrideKind;
                results.add(ColorUtil.kindToken(kind));
            } else {
                int restCols = oldRight - right;
                results.add(r);
                results.add(ColorUtil.SEPARATOR);
                results.add(new app.paste.CellRange(oldTop, left, oldTop + oldRows - 1, left + restCols - 1));
                CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
                int kind = curStyle == null ? 0 : curStyle.overrideKind;
                results.add(ColorUtil.kindToken(kind));
            }
        } else if (oldLeft >= left && oldRight <= right) {

            results.add(r);
            results.add(ColorUtil.SEPARATOR);
        } else if (oldLeft < left && oldRight >= right) {
            results.add(r);
            results.add(ColorUtil.SEPARATOR);
            results.add(new app.paste.CellRange(oldTop, oldLeft, oldTop +
                    oldRows - 1, oldLeft + oldCols - cols - 1));
            CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
            int kind = curStyle == null ? 0 : curStyle.overrideKind;
            results.add(ColorUtil.kindToken(kind));
        } else if (oldLeft < left && oldRight < right && oldRight >= left) {
            results.add(r);
            results.add(ColorUtil.SEPARATOR);
            results.add(new app.paste.CellRange(oldTop, oldLeft, oldTop +
                    oldRows - 1, left - 1));
            CellStyle curStyle = sheet.getCellStyle(r.getStartRow(), r.getStartCol());
            int kind = curStyle == null ? 0 : curStyle.overrideKind;
            results.add(ColorUtil.kindToken(kind));
        }
    }

    //查找指定的坐标是否在元素格里面
    public static int findRangeKind(Vector cellRanges, int row, int column) {
        // Same lookup without removing any entry.
        return findRangeKindAt(cellRanges, row, column, false);
    }

    /**
     * Returns 3 for a null list or when no door holds the cell; otherwise the first door holding
     * it decides: 0 for a door on one row, 2 for one spanning several rows and columns, 1 for a
     * single column over several rows. Example at (2,3): a door (2,1)-(2,5) gives 0 and a door
     * (1,3)-(4,3) gives 1. With changed set, doors ending above row are removed from the caller's
     * Vector during the scan.
     */
    public static int findRangeKindAt(Vector cellRanges, int row, int column, boolean changed) {
        if (cellRanges == null)
            return 3;
        for (int k = 0; k < cellRanges.size(); k++) {
            app.paste.CellRange r = (app.paste.CellRange) cellRanges.get(k);
            int eRow = r.getEndRow();
            if (changed && row > eRow) {
                cellRanges.remove(k);
                k--;
            }
            if (r.getStartRow() <= row && eRow >= row && r.getStartCol() <= column && r.getEndCol() >= column) {
                if (r.getStartRow() == r.getEndRow())
                    return 0;
                if (r.getStartCol() != r.getEndCol())
                    return 2;

                return 1;

            }
        }
        return 3;
    }

    /**
     * Returns the last door in the list that holds the cell, or null for a null sheet, no list or
     * no match; bounds come from the min and max accessors.
     */
    public static app.paste.CellRange findRangeAt(Sheet sheet, int row, int column) {
        if (sheet == null)
            return null;
        Vector doors = sheet.getDoors();
        if (doors == null)
            return null;
        for (int k = doors.size() - 1; k >= 0; k--) {
            app.paste.CellRange r = (app.paste.CellRange) doors.get(k);
            if (r.getMinRow() > row || r.getMaxRow() < row || r.getMinCol() > column || r.getMaxCol() < column)
                continue;
            return r;
        }
        return null;
    }


}
