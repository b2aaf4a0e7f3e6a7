/*
 * Copies whole-row or whole-column bands from one selection to another, repeating the source band
 * until the target is filled, and builds undoable edits for the change. buildRepeatCommand and
 * buildCopyCommand choose the direction from the source size and call repeatColumnsInto or
 * repeatRowsInto. buildCopyCommand then clears the source's styles and resets its sizes and hidden
 * flags through cutRowBand or cutColumnBand. Each worker adds a CellChangeRecord before writing
 * anything. It saves the old size, hidden flag and custom-size flag of every written line in
 * arrays indexed from the target start, and wraps them in a CellRangeUndo. Auto recalculation on
 * the target book is off during the writes and is restored in a finally block.
 */
package app.paste;

import app.editor.ClipAssistant;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import emo.doors.AttrStore;
import emo.doors.undo.CellCommand;
import emo.doors.undo.Command;
import emo.doors.undo.CompoundEdit;
import emo.sheet.AttributeTable;
import emo.ss1.cellops.StyleOps;
import emo.ss1.undo.CellChangeRecord;

import java.awt.Rectangle;

public class CellRangeOps {

    /**
     * Repeats the source rows over the target rows in blocks, the last block cut short, copying
     * each source row's attribute, height and hidden flag. A source row count of zero throws
     * ArithmeticException from the division below.
     */
    protected static CellCommand repeatRowsInto(ClipAssistant source, ClipAssistant target, boolean withAttributes) {
        CompoundEdit edit = new CompoundEdit();
        boolean sameBook = source.bookIndex() == target.bookIndex();
        boolean sameSheet = sameBook && source.sheetIndex() == target.sheetIndex();
        int sourceStart = source.getStartRow();
        int sourceRows = source.getRowCount();
        int targetStart = target.getStartRow();
        int targetRows = target.getRowCount();
        // Example: 3 source rows into 8 target rows give fullCopies 2 and remainder 2, so the loop
        // writes blocks of 3, 3 and 2 rows.
        int fullCopies = targetRows / sourceRows;
        int remainder = targetRows % sourceRows;
        Sheet sourceSheet = source.getSheet();
        Sheet targetSheet = target.getSheet();
        // One slot per target row, at index row - targetStart + j, holding the old height; the
        // next two arrays hold the old hidden flag and the old custom-height flag for the undo
        // record.
        int[] undoIndexes = new int[targetRows];
        boolean[] undoFlags = new boolean[targetRows];
        boolean[] undoStates = new boolean[targetRows];
        // Recorded before any row changes; it spans all target rows and uses -1 for the columns.
        edit.add(new CellChangeRecord(targetSheet, targetStart, -1, (targetStart + targetRows) - 1, -1));
        boolean wasAutoRecalc = targetSheet.getBook().isAutoCalc();
        targetSheet.getBook().setAutoRecalc(false);
        // Rows map to the x axis of one-unit-high rectangles, so this is true when the source and
        // target row spans share at least one row.
        boolean overlap = new Rectangle(sourceStart, 0, sourceRows, 1).intersects(targetStart, 0, targetRows, 1);
        int[] sourceAttrs = source.getRowAttrs();
        // On the same sheet with overlap, writing target rows would change source rows that have
        // not been read yet, so every source attribute is snapshotted first.
        if (sameSheet && overlap) {
            sourceAttrs = new int[sourceRows];
            for (int i = 0; i < sourceRows; i++) sourceAttrs[i] = sourceSheet.getColumnAttr(i + sourceStart);
        }
        // Fallback for source rows without an attribute (-1) when pasting into another sheet: the
        // source sheet's style index, remapped into the target book's attribute store when the
        // books differ.
        int defaultAttr = -1;
        StyleTable styleTable = targetSheet.getBook().getStyleTable();
        try {
            if (sourceSheet.getStyleIndex() != -1) {
                defaultAttr = sourceSheet.getStyleIndex();
                if (!sameBook) defaultAttr = AttrStore.remapAttrIndex(sourceSheet.getDocument().getAttrStore(), targetSheet.getDocument().getAttrStore(), 268435484, defaultAttr, 0);
            }
            int offset = sourceRows;
            int i;
            int row;
            int attr;
            // Runs fullCopies + 1 times. row is computed before offset shrinks, so the short last
            // block starts right after the full ones, at targetStart + fullCopies * sourceRows.
            // With a remainder of 0 the last pass writes nothing.
            for (i = 0; i <= fullCopies; i++) {
                row = targetStart + i * offset;
                // the last pass copies only the remainder
                offset = (i == fullCopies) ? remainder : offset;
                for (int j = offset - 1; j >= 0; j--) {
                    attr = -1;
                    // Without a snapshot, each attribute is read live from the source sheet.
                    if (sourceAttrs != null) {
                        attr = sourceAttrs[j];
                    } else {
                        attr = sourceSheet.getColumnAttr(j + sourceStart);
                    }
                    // Attribute indexes belong to one book's store, so across books each index is
                    // remapped; -1 (no attribute) passes through unchanged.
                    if (attr != -1 && !sameBook) {
                        attr = AttrStore.remapAttrIndex(sourceSheet.getDocument().getAttrStore(), targetSheet.getDocument().getAttrStore(), 268435484, attr, 0);
                    }
                    // Within the same sheet -1 stays -1; on any other sheet it takes the
                    // sheet-level default.
                    if (attr == -1 && !sameSheet) {
                        attr = defaultAttr;
                    }
                    // Merges the copied attribute with the target row's current one through the
                    // style table instead of replacing it.
                    if (withAttributes) {
                        attr = ((AttributeTable) styleTable).withAttribute(attr, targetSheet.getColumnAttr(row + j), (short)8);
                    }
                    targetSheet.setColumnAttr(row + j, attr, 2);
                    // The old height and custom flag are read before setRowHeight overwrites them.
                    undoIndexes[row - targetStart + j] = targetSheet.getRowHeight(row + j, true);
                    undoStates[row - targetStart + j] = targetSheet.isCustomRowHeight(row + j);
                    targetSheet.setRowHeight(row + j, sourceSheet.getRowHeight(sourceStart + j, true));
                    // The hidden state is written only when it differs from the source row's.
                    undoFlags[row - targetStart + j] = targetSheet.isRowHidden(row + j);
                    if (undoFlags[row - targetStart + j] != sourceSheet.isRowHidden(sourceStart + j)) {
                        targetSheet.setRowHidden(row + j, sourceSheet.isRowHidden(sourceStart + j));
                    }
                }
            }
            // Row variant: it passes positive start indexes and true, while repeatColumnsInto
            // passes negated starts and false.
            CellRangeUndo undoRecord = new CellRangeUndo(targetSheet.getDocument().getSystem(), sourceStart, targetStart, fullCopies, undoIndexes, undoFlags, true, undoStates);
            undoRecord.configure(source.getSheetName(), target.getSheetName(), source.getSheetIndex(), target.getSheetIndex());
            edit.add(undoRecord);
        } finally {
            targetSheet.getBook().setAutoRecalc(wasAutoRecalc);
        }
        edit.finish();
        return edit;
    }

    /**
     * Column counterpart of repeatRowsInto: source column attributes, widths and hidden flags are
     * repeated across the target columns with the same block arithmetic (2 source columns into 5
     * give blocks of 2, 2 and 1) and the same undo arrays.
     */
    protected static CellCommand repeatColumnsInto(ClipAssistant source, ClipAssistant target, boolean withAttributes) {
        CompoundEdit edit = new CompoundEdit();
        boolean sameBook = source.bookIndex() == target.bookIndex();
        boolean sameSheet = sameBook && source.sheetIndex() == target.sheetIndex();
        int sourceStart = source.getStartColumn();
        int sourceCols = source.getColumnCount();
        int targetStart = target.getStartColumn();
        int targetCols = target.getColumnCount();
        int fullCopies = targetCols / sourceCols;
        int remainder = targetCols % sourceCols;
        Sheet sourceSheet = source.getSheet();
        Sheet targetSheet = target.getSheet();
        int[] undoIndexes = new int[targetCols];
        boolean[] undoFlags = new boolean[targetCols];
        boolean[] undoStates = new boolean[targetCols];
        edit.add(new CellChangeRecord(targetSheet, -1, targetStart, -1, (targetStart + targetCols) - 1));
        boolean wasAutoRecalc = targetSheet.getBook().isAutoCalc();
        targetSheet.getBook().setAutoRecalc(false);
        // Decides whether the source attributes must be snapshotted before the target columns are
        // written.
        boolean overlap = new Rectangle(0, sourceStart, 1, (sourceStart + sourceCols) - 1).intersects(0, targetStart, 1, (targetStart + targetCols) - 1);
        int[] sourceAttrs = source.getColAttrs();
        if (sameSheet && overlap) {
            sourceAttrs = new int[sourceCols];
            for (int i = 0; i < sourceCols; i++) sourceAttrs[i] = sourceSheet.getRowAttr(i + sourceStart);
        }
        int defaultAttr = -1;
        StyleTable styleTable = targetSheet.getBook().getStyleTable();
        try {
            if (sourceSheet.getStyleIndex() != -1) {
                defaultAttr = sourceSheet.getStyleIndex();
                if (!sameBook) defaultAttr = AttrStore.remapAttrIndex(sourceSheet.getDocument().getAttrStore(), targetSheet.getDocument().getAttrStore(), 268435484, defaultAttr, 0);
            }
            int i;
            int col;
            int attr;
            for (i = 0; i <= fullCopies; i++) {
                col = targetStart + i * sourceCols;
                // the last pass copies only the remainder
                sourceCols = (i == fullCopies) ? remainder : sourceCols;
                for (int j = sourceCols - 1; j >= 0; j--) {
                    attr = -1;
                    if (sourceAttrs != null) {
                        attr = sourceAttrs[j];
                    } else {
                        attr = sourceSheet.getRowAttr(sourceStart + j);
                    }
                    if (attr != -1 && !sameBook) {
                        attr = AttrStore.remapAttrIndex(sourceSheet.getDocument().getAttrStore(), targetSheet.getDocument().getAttrStore(), 268435484, attr, 0);
                    }
                    if (attr == -1 && !sameSheet) {
                        attr = defaultAttr;
                    }
                    if (withAttributes) {
                        attr = ((AttributeTable) styleTable).withAttribute(attr, targetSheet.getRowAttr(col + j), (short)8);
                    }
                    targetSheet.setRowAttr(col + j, attr, 2);
                    undoIndexes[col - targetStart + j] = targetSheet.getColumnWidth(col + j, true);
                    // The old width and fixed-width flag are read before setColumnWidth replaces
                    // them.
                    undoStates[col - targetStart + j] = targetSheet.isColumnWidthFixed(col + j);
                    targetSheet.setColumnWidth(col + j, sourceSheet.getColumnWidth(sourceStart + j, true));
                    undoFlags[col - targetStart + j] = targetSheet.isColumnHidden(col + j);
                    if (undoFlags[col - targetStart + j] != sourceSheet.isColumnHidden(sourceStart + j)) {
                        targetSheet.setColumnHidden(col + j, sourceSheet.isColumnHidden(sourceStart + j));
                    }
                }
            }
            CellRangeUndo undoRecord = new CellRangeUndo(targetSheet.getDocument().getSystem(), -sourceStart, -targetStart, fullCopies, undoIndexes, undoFlags, false, undoStates);
            undoRecord.configure(source.getSheetName(), target.getSheetName(), source.getSheetIndex(), target.getSheetIndex());
            edit.add(undoRecord);
        } finally {
            targetSheet.getBook().setAutoRecalc(wasAutoRecalc);
        }
        edit.finish();
        return edit;
    }

    /**
     * Resets each source column to the sheet's default width and unhides it. It saves the old
     * width, fixed flag and hidden flag in a CellRangeUndo whose source and target are the same
     * columns, with a block count of 1.
     */
    private static CellCommand cutRowBand(ClipAssistant source) {
        CompoundEdit edit = new CompoundEdit();
        int sourceStart = source.getStartColumn();
        int sourceCols = source.getColumnCount();
        Sheet sheet = source.getSheet();
        int[] undoIndexes = new int[sourceCols];
        boolean[] undoFlags = new boolean[sourceCols];
        boolean[] undoStates = new boolean[sourceCols];
        for (int i = sourceCols - 1; i >= 0; i--) {
            // The old index is read before it is overwritten. As in cutColumnBand, the state is
            // read before the reset too.
            undoIndexes[i] = sheet.getColumnWidth(i + sourceStart, true);
            undoStates[i] = sheet.isColumnWidthFixed(i + sourceStart);
            sheet.setColumnWidth(i + sourceStart, sheet.getColumnWidth());
            undoFlags[i] = sheet.isColumnHidden(i + sourceStart);
            sheet.setColumnHidden(i + sourceStart, false);
        }
        CellRangeUndo undoRecord = new CellRangeUndo(sheet.getDocument().getSystem(), -sourceStart, -sourceStart, 1, undoIndexes, undoFlags, false, undoStates);
        undoRecord.configure(source.getSheetName(), source.getSheetName(), source.getSheetIndex(), source.getSheetIndex());
        edit.add(undoRecord);
        edit.finish();
        return edit;
    }

    /**
     * Row counterpart of cutRowBand: each source row returns to the default row height and is
     * unhidden, and its old state is kept for undo.
     */
    private static CellCommand cutColumnBand(ClipAssistant source) {
        CompoundEdit edit = new CompoundEdit();
        int sourceStart = source.getStartRow();
        int sourceRows = source.getRowCount();
        Sheet sheet = source.getSheet();
        int[] undoIndexes = new int[sourceRows];
        boolean[] undoFlags = new boolean[sourceRows];
        boolean[] undoStates = new boolean[sourceRows];
        for (int i = sourceRows - 1; i >= 0; i--) {
            undoIndexes[i] = sheet.getRowHeight(sourceStart + i, true);
            undoStates[i] = sheet.isCustomRowHeight(sourceStart + i);
            sheet.setRowHeight(sourceStart + i, sheet.getDefaultRowHeight());
            undoFlags[i] = sheet.isRowHidden(sourceStart + i);
            sheet.setRowHidden(i + sourceStart, false);
        }
        CellRangeUndo undoRecord = new CellRangeUndo(sheet.getDocument().getSystem(), sourceStart, sourceStart, 1, undoIndexes, undoFlags, true, undoStates);
        undoRecord.configure(source.getSheetName(), source.getSheetName(), source.getSheetIndex(), source.getSheetIndex());
        edit.add(undoRecord);
        edit.finish();
        return edit;
    }

    /**
     * Copies a whole-column or whole-row source band to the target, then clears the source band's
     * styles, sizes and hidden flags, all in one compound edit. The copy is added first so that it
     * reads the source before the clearing steps change it. A source that spans neither all rows
     * nor all columns yields an empty finished edit; a null sheet yields null.
     */
    protected static CellCommand buildCopyCommand(ClipAssistant source, ClipAssistant target) {
        int sourceStart = source.getStartRow();
        int sourceRows = source.getRowCount();
        int sourceCol = source.getStartColumn();
        int sourceCols = source.getColumnCount();
        Sheet sheet = source.getSheet();
        if (sheet == null) {
            return null;
        }
        CompoundEdit edit = new CompoundEdit();
        // The 1048576-row case is tested first, so a source that is full in both directions is
        // handled as columns.
        if (sourceRows == 1048576) {
            edit.add(repeatColumnsInto(source, target, false));
            edit.add(StyleOps.clearRowStyles(sheet, sourceCol, (sourceCol + sourceCols) - 1, 4));
            edit.add(cutRowBand(source));
        } else if (sourceCols == 16384) {
            edit.add(repeatRowsInto(source, target, false));
            edit.add(StyleOps.clearColumnStyles(sheet, sourceStart, (sourceStart + sourceRows) - 1, 4));
            edit.add(cutColumnBand(source));
        }
        edit.finish();
        return edit;
    }

    /**
     * Makes the same band choice as buildCopyCommand but leaves the source alone and passes
     * withAttributes through. Returns null when the sheet or its document is missing, or when the
     * source is not a full band.
     */
    protected static CellCommand buildRepeatCommand(ClipAssistant source, ClipAssistant target, boolean withAttributes) {
        int sourceRows = source.getRowCount();
        int sourceCols = source.getColumnCount();
        Sheet sheet = source.getSheet();
        if (sheet == null || sheet.getDocument() == null) {
            return null;
        }
        if (sourceRows == 1048576) {
            return repeatColumnsInto(source, target, withAttributes);
        }
        if (sourceCols == 16384) {
            return repeatRowsInto(source, target, withAttributes);
        }
        return null;
    }
}
