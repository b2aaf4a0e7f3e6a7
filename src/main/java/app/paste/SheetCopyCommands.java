/*
 * Copies one sheet's cells, row and column entries, tables, hyperlinks, file link, sizes, style
 * and flags onto another sheet and wraps the change in undoable edits. buildSheetCopy is the full
 * path. It first snapshots the target's sheet-level state in a SheetStateRestore, then calls
 * copySheetContents with its compound edit so that the clearing and copying are recorded.
 * copySheetContents called with a null edit copies only the sheet-level state, and
 * SheetStateRestore's rollback uses it that way. storeChartObjects writes chart contexts back into
 * a sheet's format data when such a snapshot is restored.
 */
package app.paste;

import app.calc.DrawUtil;
import app.calc.Recalc;
import app.door.check.Batch;
import app.door.check.DoorCheck;
import app.door.check.RevisionTracker;
import app.editor.ElementContext;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula.FormulaTokens;
import app.formula.eval.DoorHitUtil;
import app.formula.shared.SharedFormula;
import sheet.outline.OutlineManager;
import app.sheet.cellvalue.ChartContent;
import app.sheet.util.SheetUtil;
import app.solid.image.ResolvableValue;
import app.solid.image.SolidPictureContent;
import app.model.chart.CellObjectData;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.Cell2;
import emo.sheet.ExtAttrCell;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cells.CellIterator;
import emo.ss1.undo.CellChangeRecord;
import app.system.MessageDialog;

import java.io.File;
import java.util.Vector;

// Commands that copy the whole contents and state of one sheet onto another.
public class SheetCopyCommands {
    /**
     * The SheetStateRestore is added first so it captures the target before anything changes. For
     * a read-only target book, every current target cell value is kept in conflictGuard and handed
     * to RevisionTracker after the copy; the tracker's revision count then goes into a Batch and
     * is reset.
     */
    public static CellCommand buildSheetCopy(Sheet source, Sheet target) {
        CompoundEdit edit = new CompoundEdit();
        edit.add(new SheetStateRestore(source, target));
        if (source.getDocument() != null) {
            edit.add(OutlineManager.swapRanges(source, target));
        }
        Object[][] conflictGuard = null;
        if (SheetOps.isReadOnly(target.getBook())) {
            // maxRow and maxCol are zero-based last indexes; an empty target gives -1, and the
            // loop below then does not run.
            int maxRow = target.getMaxRow() - 1;
            int maxCol = target.getMaxCol() - 1;
            if (maxRow >= 0 && maxCol >= 0) {
                conflictGuard = new Object[maxRow + 1][];
            }
            for (int i = maxRow; i >= 0; i--) {
                // Row widths can differ, so each row of the grid gets its own length; a row of
                // width 0 stays null.
                int width = target.getRowWidth(i) - 1;
                if (width >= 0) {
                    conflictGuard[i] = new Object[width + 1];
                    for (int j = width; j >= 0; j--) {
                        conflictGuard[i][j] = target.getCellValue(i, j);
                    }
                }
            }
        }
        copySheetContents(source, target, edit);
        if (SheetOps.isReadOnly(target.getBook())) {
            RevisionTracker.undoCells(conflictGuard, target);
            edit.add(new Batch(source.getWorkbook(), RevisionTracker.revisionCount));
            RevisionTracker.revisionCount = 0;
            RevisionTracker.limitReached = false;
        }
        if (source.getDocument() != null) {
            RevisionTracker.refreshRecords(source.getWorkbook());
        }
        edit.finish();
        return edit;
    }

    /**
     * With an edit, the target is cleared and all source cells, row and column entries and tables
     * are copied and recorded before the sheet-level state is copied; with null only the
     * sheet-level state is copied. Auto recalculation stays off until the finally block, which
     * also runs on the early return.
     */
    public static void copySheetContents(Sheet source, Sheet target, CompoundEdit edit) {
        boolean wasAutoRecalc = target.getBook().isAutoCalc();
        try {
            target.getBook().setAutoRecalc(false);
            // Text covering the whole source sheet, taken from the undo log; it is null when the
            // source has no document.
            String refSpec = source.getDocument() == null ? null : SheetRangeUtil.getTextInRange(source.getDocument().getUndoLog(), source.getBook().getBookName(), source.getSheetIndex(), 0, 0, 1048576, 16384);
            if (SheetOps.isReadOnly(target.getBook()) && refSpec != null) {
                // The text is read as five-character records. If the first character of any record
                // has code 2, the copy into a read-only book stops with an error dialog before
                // anything is cleared.
                for (int k = 0; k < refSpec.length() / 5; k++) {
                    if (refSpec.charAt(5 * k) == 2) {
                        MessageDialog.showErrorCode("w11031");
                        return;
                    }
                }
            }
            DrawUtil.redrawSheet(target, false);
            if (edit != null) {
                // Change records for all rows and all columns are added before the target is
                // cleared, so undo can restore them.
                edit.add(new CellChangeRecord(target, -1, -1, 1048575, -1));
                edit.add(new CellChangeRecord(target, -1, -1, -1, 16383));
                edit.add(SheetRangeUtil.clearRange(target, 0, 0, 1048575, 16383, 0));
                edit.add(DoorCheck.createConflictView(target.getWorkbook(), 0));
                DoorCheck.clearConflicts();
                DoorCheck.setValid(false);
                int[] rawNames = source.getUsedStart();
                int startRow = rawNames[0];
                int startCol = rawNames[1];
                int k = source.getRowCount() - 1;
                int ownerName = source.getColumnCount() - 1;
                // Flag set passed to CellOps.copyCell; one more bit is set when the two sheets are
                // in different books.
                int for_formula = 1342177280;
                if (source.getBook() != target.getBook()) {
                    for_formula |= 0x4000000;
                }
                // Walks only the used part of the source, from getUsedStart to the last row and
                // column.
                CellIterator cells = source.iterateCells(startRow, startCol, k, ownerName);
                while (cells.hasNext()) {
                    ExtendedAttribute cell = (ExtendedAttribute)cells.next();
                    int row = cells.getRow();
                    int col = cells.getColumn();
                    if (cell != null) {
                        // Within one book, a plain cell (not an ExtAttrCell, and holding no
                        // picture, chart, macro, shared formula or formula value) is put on the
                        // target as the same object. Every other cell goes through copyCell with
                        // the flags.
                        if (!(target.getBook() == source.getBook() && !(cell instanceof ExtAttrCell) && (cell == null || !(cell.getCellValue() instanceof SolidPictureContent)) && (cell == null || !(cell.getCellValue() instanceof ChartContent)) && (cell == null || !(cell.getCellValue() instanceof MacroComponent)) && (cell == null || !(cell.getCellValue() instanceof SharedFormula)) && (cell == null || !(cell.getCellValue() instanceof FormulaValue)))) {
                            CellOps.copyCell(source, row, col,  target, row, col, for_formula);
                        } else {
                            target.setCell(row, col, cell);
                        }
                        // Values tied to their sheet are fixed after placement. Resolvable values
                        // resolve against the source document, or are cleared when it has none;
                        // macros are registered with the target; chart data is saved into the
                        // target's change log. Formula values of type 3, and all formula values
                        // when the source has no document, are replaced by their value.
                        Object value = target.getCellValue(row, col);
                        if (value instanceof ResolvableValue) {
                            if (source.getDocument() != null) {
                                target.setCellContent(row, col, ((ResolvableValue)value).resolve(source.getDocument()));
                            } else {
                                target.setCellContent(row, col, null);
                            }
                        } else if (value instanceof MacroComponent) {
                            target.getMacroRegistry().insertMacro(target, row, col, (MacroComponent)value);
                        } else if (value instanceof ChartContent) {
                            CellObjectData objectData = ((ChartContent)value).getObjectData();
                            if (objectData != null) {
                                objectData.justSave(target.getDocument().getChangeLog(), ((ChartContent)value).getChangeLog(), ((ChartContent)value).getCellIndex(), 0, false, 0);
                            }
                        } else if (value instanceof FormulaValue && (((FormulaValue)value).getType() == 3 || source.getDocument() == null)) {
                            target.setCellContent(row, col, ((FormulaValue)value).getValue());
                        }
                    }
                }
                if (refSpec != null && refSpec.length() != 0) {
                    edit.add(DoorCheck.buildTextView(source.getDocument().getSystem(), source.getWorkbook().getFileName(), source.getSheetIndex(), target.getWorkbook().getFileName(), target.getSheetIndex()));
                }
                // After the cells, the entries at column -1 are copied for every row, and then
                // those at row -1 for every column.
                for (int i = k; i >= 0; i--) {
                    CellOps.copyCell(source, i, -1, target, i, -1, for_formula);
                }
                for (int i = ownerName; i >= 0; i--) {
                    CellOps.copyCell(source, -1, i, target, -1, i, for_formula);
                }
                DoorHitUtil.copyTables(source, target, edit);
            }
            // From here on the sheet-level state is copied whether or not an edit was given.
            source.copyStateTo(target);
            if (edit != null) {
                edit.add(DrawUtil.createShapeSnapshot(target));
            }
            target.setHyperlinks((Vector)SheetUtil.deepCopy(source.getHyperlinks()));
            String fileName = source.getFileName();
            if (fileName != null) {
                target.setFile(new File(fileName));
            } else {
                target.setSourceLocation(null);
                target.setSourceName(null);
            }
            if (edit != null) {
                Sheet[] names = { source };
                Sheet[] sheetIndices = { target };
                FormulaTokens.relinkSheets(source.getBook(), target.getBook(), names, sheetIndices,  true);
            }
            // When the default width already matches, the target is only marked dirty with 8
            // instead of being set; the row height below does the same with 4.
            if (source.getColumnWidth() != target.getColumnWidth()) {
                target.setColumnWidth(source.getColumnWidth());
            } else {
                target.markDirty(8L);
            }
            if (source.getDefaultRowHeight() != target.getDefaultRowHeight()) {
                target.setDefaultRowHeight(source.getDefaultRowHeight());
            } else {
                target.markDirty(4L);
            }
            // Hidden and frozen are only ever switched on here, so a target that is already hidden
            // or frozen keeps that state.
            if (source.isHidden()) {
                target.setHidden(true);
            }
            if (source.isFrozen()) {
                target.setFrozen(true);
            }
            // Style indexes are per book, so the source style is added to the target book's table
            // and the index that call returns is used.
            if (source.getStyleIndex() > -1) {
                target.setStyleIndex(target.getBook().getStyleTable().addStyle(source.getBook().getStyleTable().getStyleAt(source.getStyleIndex())));
            }
            Recalc.recalcLocal(target.getWorkbook(), target);
            SheetRangeUtil.copyGroupDefs(source, target, source.getWorkbook(), target.getWorkbook());
            target.setRanges((Vector)SheetUtil.deepCopy(source.getRanges()));
            target.setWrapped(source.isWrapped());
            target.setBackgroundImage(source.getBackgroundImage());
            ((Cell2)target).mergeTop = 0;
            ((Cell2)target).mergeLeft = 0;
            ((Cell2)target).mergeBottom = 0;
            ((Cell2)target).mergeRight = 0;
            target.markDirty(16777216L);
        } finally {
            target.getBook().setAutoRecalc(wasAutoRecalc);
        }
    }

    public static CellCommand buildSheetDuplicate(Sheet source, Sheet target) {
        SheetStateRestore edit = new SheetStateRestore(source, target);
        // The SheetStateRestore is built before the clear, so it holds the target's earlier state.
        SheetRangeUtil.clearRange(target, 0, 0, 1048576, 16384, 0);
        int rows = source.getRowCount();
        int cols = source.getColumnCount();
        // Both loops run down to -1, so the row -1 and column -1 entries, which copySheetContents
        // copies in separate loops, are included here.
        for (int i = rows - 1; i >= -1; i--) {
            for (int j = cols - 1; j >= -1; j--) {
                CellOps.copyCell(source, i, j, target, i, j, 1342177280);
            }
        }
        target.setHyperlinks((Vector)SheetUtil.deepCopy(source.getHyperlinks()));
        return edit;
    }

    /**
     * 存储图表对象相关数据
     */
    protected static void storeChartObjects(Sheet sheet, ElementContext[] charts) {
        // With no charts, the elements are set as given and the 210/15 format data is cleared with
        // null.
        if(charts == null || charts.length == 0) {
            sheet.setElements(charts);
            sheet.setFormatData(210, 15, null);
            return;
        }
        int len = charts.length;
        int[] indexs = new int[len];
        // Each non-null context is opened and reset, then stored as its width, height, its bounds
        // as a CellRange, and its style; addFormatEntry returns the index kept in indexs. A null
        // context leaves 0 in its slot.
        for (int i = 0; i < len; i++) {
            ElementContext chartContext = charts[i];
            if(chartContext == null) {
                continue;
            }
            chartContext.setOpen(true);
            chartContext.reset();
            Object[] item = new Object[] {new Integer(chartContext.getWidth()), new Integer(chartContext.getHeight()), new CellRange(chartContext.getLeft(), chartContext.getTop(), chartContext.getRight(), chartContext.getBottom()), chartContext.getStyle()};
            indexs[i] = sheet.addFormatEntry(item);
        }
        sheet.setElements(charts);
        sheet.setFormatData(210, 15, indexs);
    }
}
