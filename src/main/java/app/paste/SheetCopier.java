/*
 * Moves the cells and sheet-level settings of one sheet into another and records the move as an
 * undoable edit. The public entry points build a CompoundEdit in a fixed order: a sheet exchange
 * record, an outline range swap when the source has a context, and a SheetCopyUndo. The undo
 * record is built before any change, so it captures the original settings. The copy itself then
 * runs and the edit is closed. The copy routines turn automatic calculation off and restore it in
 * a finally block. They stop early when the source holds text and the target book is read-only.
 * Afterwards they reset the source's tab, ranges and source location.
 */
package app.paste;

import app.sheet.cellvalue.ChartContent;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.base.CellRecord;
import app.formula.shared.SharedFormula;
import app.editor.FormulaValue;
import app.solid.image.SolidPictureContent;
import app.model.chart.CellObjectData;
import app.door.check.DoorCheck;
import app.door.check.RevisionTracker;
import app.doors.undo.SelectionSnapshot;
import app.calc.DrawUtil;
import app.formula.FormulaTokens;
import sheet.outline.OutlineManager;
import app.sheet.util.SheetUtil;
import emo.doors.CellOps;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.Cell2;
import emo.sheet.ExtAttrCell;
import emo.sheet.SheetModel;
import emo.ss1.cellops.SheetOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.MessageDialog;

import java.io.File;
import java.util.Vector;

/**
 * Moves the cells and settings of one {@link Sheet} into another.
 *
 * <p>{@link #copySheet} and {@link #copySheetFiltered} wrap the work in a
 * {@link CompoundEdit} together with a {@link SheetCopyUndo} record.
 * {@link #copySheetState} is also called with no edit when the copy is
 * redone. {@link #snapshotSheet} hands the source model and ranges over
 * to the target and resets the source.</p>
 */
public class SheetCopier {

  public static CellCommand copySheet(Sheet source, Sheet target) {
    CompoundEdit edit = new CompoundEdit();
    // The exchange record is added first, so it becomes the first edit inside the compound edit.
    edit.addEdit(RevisionTracker.exchangeSheets(source, target));
    if (source.getContext() != null) {
      edit.addEdit(OutlineManager.swapRanges(source, target));
    }
    // Created before copySheetState runs, so the undo record sees the target and source settings
    // as they were before the copy.
    edit.addEdit(new SheetCopyUndo(source, target));
    copySheetState(source, target, edit);
    edit.end();
    return edit;
  }

  /**
   * Works like copySheet, but copies cell by cell through copySheetCells and passes cellRecords on
   * to the final block paste.
   */
  protected static CellCommand copySheetFiltered(Sheet source, Sheet target, CellRecord[] cellRecords) {
    CompoundEdit edit = new CompoundEdit();
    edit.addEdit(RevisionTracker.exchangeSheets(source, target));
    if (source.getContext() != null) {
      edit.addEdit(OutlineManager.swapRanges(source, target));
    }
    edit.addEdit(new SheetCopyUndo(source, target));
    copySheetCells(source, target, cellRecords, edit);
    edit.end();
    return edit;
  }

  private static void copySheetCells(Sheet source, Sheet target, CellRecord[] cellRecords, CompoundEdit edit) {
    // The previous setting is kept and restored in finally, which also covers the early return for
    // a read-only book.
    boolean oldAutoCalc = target.getBook().isAutoCalc();
    try {
      target.getBook().setAutoCalc(false);
      // Reads text over the full grid of 1048576 rows by 16384 columns; when any text is found and
      // the target book is read-only, an error is shown and nothing is copied.
      String regText = SheetRangeUtil.getTextInRange(source.getDocument().getSystem(), source.getWorkbook().getFileName(),
          source.getSheetIndex(), 0, 0, 1048576, 16384);
      if (regText != null && regText.length() > 0 && SheetOps.isReadOnly(target.getBook())) {
        MessageDialog.showErrorCode("w11031");
        return;
      }
      if (edit != null) {
        // Change records for the last row and last column of both sheets are added before the
        // target grid is cleared with mode 4.
        edit.addEdit(new CellChangeRecord(target, -1, -1, 1048575, -1));
        edit.addEdit(new CellChangeRecord(target, -1, -1, -1, 16383));
        edit.addEdit(new CellChangeRecord(source, -1, -1, 1048575, -1));
        edit.addEdit(new CellChangeRecord(source, -1, -1, -1, 16383));
        edit.addEdit(SheetRangeUtil.clearRange(target, 0, 0, 1048576, 16384, 4));
        // The source is scanned from its used start (row, column) up to its last row and column,
        // and cells outside that rectangle are not visited.
        int[] initMaxXY = source.getUsedStart();
        int minRow = initMaxXY[0];
        int minCol = initMaxXY[1];
        int maxRow = source.getRowCount() - 1;
        int maxCol = source.getColumnCount() - 1;
        // Base copy flags, plus an extra flag when source and target belong to different books.
        int copyFlags = 1342177280;
        if (source.getBook() != target.getBook()) {
          copyFlags |= 67108864;
        }
        // The scan runs backwards from the bottom-right corner; empty (null) source cells are
        // skipped.
        for (int row = maxRow; row >= minRow; --row) {
          for (int col = maxCol; col >= minCol; --col) {
            ExtendedAttribute originCell = source.getCell(row, col);
            if (originCell == null) continue;
            // plain cells within the same book are put over as they are;
            // everything else goes through CellOps
            boolean copyW2W = (target.getBook() == source.getBook() && !(originCell instanceof ExtAttrCell)
                && (originCell == null || !(originCell.getCellValue() instanceof SolidPictureContent))
                && (originCell == null || !(originCell.getCellValue() instanceof ChartContent))
                && (originCell == null || !(originCell.getCellValue() instanceof MacroComponent))
                && (originCell == null || !(originCell.getCellValue() instanceof SharedFormula)));
            if (!copyW2W) {
              CellOps.copyCell(source, row, col, target, row, col, copyFlags);
            } else {
              // In the same-book plain case the source cell object itself is stored in the target.
              target.setCell(row, col, originCell);
            }
            // The value is checked as it now sits in the target. A formula value is rebound to the
            // target context when the target has one. A macro is registered with the
            // target's handler. A chart cache is saved into the target's store.
            Object copiedValue = target.getValueAt(row, col);
            if (copiedValue instanceof FormulaValue) {
              if (target.getContext() != null) {
                target.setValueAt(row, col, ((FormulaValue)copiedValue).rebind(target.getContext()));
              }
            } else if (copiedValue instanceof MacroComponent) {
              target.getMacroRegistry().insertMacro(target, row, col, (MacroComponent)copiedValue);
            } else if (copiedValue instanceof ChartContent) {
              CellObjectData cache = ((ChartContent)copiedValue).getObjectData();
              if (cache != null) {
                cache.justSave(target.getContext().getChangeLog(), ((ChartContent)copiedValue).getChangeLog(),
                    ((ChartContent)copiedValue).getCellIndex(), 0, false, 0);
              }
            }
          }
        }
        // Column index -1 copies the row-level header entries, from the last row down to row 0.
        for (int row = maxRow; row >= 0; --row) {
          CellOps.copyCell(source, row, -1, target, row, -1, copyFlags);
        }
        // Row index -1 copies the column-level header entries in the same way.
        for (int col = maxCol; col >= 0; --col) {
          CellOps.copyCell(source, -1, col, target, -1, col, copyFlags);
        }
      }
      // The source is linked to the target and its own link is then cleared.
      source.linkTo(target);
      source.setLink(null);
      edit.addEdit(DoorCheck.buildCombinedTextView(source.getDocument().getSystem(),
          source.getWorkbook().getFileName(), source.getSheetIndex(),
          target.getWorkbook().getFileName(), target.getSheetIndex()));
      edit.addEdit(DrawUtil.createSnapshotCommand(target));
      // The range list is deep-copied, so later edits to the source list do not reach the target.
      target.setRangeList((Vector) SheetUtil.deepCopy(source.getRangeList()));
      // With no source path on the source sheet, the target's source name and location are cleared
      // rather than kept.
      String filePath = source.getSourcePath();
      if (filePath != null) {
        target.setSourceFile(new File(filePath));
      } else {
        target.setSourceName(null);
        target.setSourceLocation(null);
      }
      Sheet[] newSheet = new Sheet[]{source};
      Sheet[] oldSheet = new Sheet[]{target};
      // Formula references are relinked from the target sheet to the source sheet, both within the
      // book and from other books.
      FormulaTokens.relinkSheets(source.getWorkbook(), target.getWorkbook(), newSheet, oldSheet, false);
      FormulaTokens.relinkOtherBooks(source.getWorkbook(), target.getWorkbook(), newSheet, oldSheet, false);
      // The target is marked changed in both branches: the setter marks it when the width differs,
      // and markChanged(8) marks it when the width is equal.
      if (source.getDefaultWidth() != target.getDefaultWidth()) {
        target.setDefaultWidth(source.getDefaultWidth());
      } else {
        target.markChanged(8L);
      }
      if (source.getDefaultHeight() != target.getDefaultHeight()) {
        target.setDefaultHeight(source.getDefaultHeight());
      } else {
        target.markChanged(4L);
      }
      // Protection and hidden state can only be switched on here; an unprotected or visible source
      // leaves the target as it was.
      if (source.isProtected()) {
        target.setProtected(true);
      }
      if (source.isHidden()) {
        target.setHidden(true);
      }
      // The source style is added to the target book's style table, and the target gets the
      // returned index; the source index is then reset to -1.
      if (source.getStyleIndex() > -1) {
        target.setStyleIndex(target.getBook().getStyleTable().addStyle(
            source.getBook().getStyleTable().getStyle(source.getStyleIndex())));
        source.setStyleIndex(-1);
      }
      // Snapshots of the conditional regions and then of the selection are added to the edit
      // before copyGroupDefs and setSelectionList change them.
      edit.addEdit(new SelectionSnapshot(target, target.getConditionalRegions(), 1));
      SheetRangeUtil.copyGroupDefs(source, target, source.getWorkbook(), target.getWorkbook());
      edit.addEdit(new SelectionSnapshot(target, target.getSelectionList(), 0));
      target.setSelectionList((Vector) SheetUtil.deepCopy(source.getSelectionList()));
      target.setTabSelected(source.isTabSelected());
      target.setTabColor(source.getTabColor());
      // The block paste is skipped when the target document has pasting disabled.
      if (!target.getDocument().isPasteDisabled()) {
        edit.addEdit(SheetPaste.pasteBlock(source, target, cellRecords));
      }
      // The source is left as a selected tab with no color, an empty range list and no source name
      // or location.
      source.setTabSelected(true);
      source.setTabColor(null);
      source.setRangeList(new Vector());
      source.setSourceName(null);
      source.setSourceLocation(null);
      ((Cell2)target).viewRow = 0;
      ((Cell2)target).viewColumn = 0;
      ((Cell2)target).viewRowOffset = 0;
      ((Cell2)target).viewColumnOffset = 0;
      target.markChanged(16777216L);
    } finally {
      // Restores the automatic calculation setting on every exit path, including the read-only
      // return and exceptions.
      target.getBook().setAutoCalc(oldAutoCalc);
    }
  }

  /**
   * Full copy used by copySheet, and also called with a null edit when SheetCopyUndo redoes. With
   * a null edit the cell copy, text view, draw snapshot, formula relinking and source clearing are
   * skipped, and only sheet-level settings are applied again.
   */
  public static void copySheetState(Sheet source, Sheet target, CompoundEdit edit) {
    boolean oldAutoCalc = target.getBook().isAutoCalc();
    try {
      target.getBook().setAutoCalc(false);
      String regText = SheetRangeUtil.getTextInRange(source.getDocument().getSystem(), source.getWorkbook().getFileName(),
          source.getSheetIndex(), 0, 0, 1048576, 16384);
      if (regText != null && regText.length() > 0 && SheetOps.isReadOnly(target.getBook())) {
        MessageDialog.showErrorCode("w11031");
        return;
      }
      // Drawing is resumed on both sheets before any cells move.
      DrawUtil.setSuspended(source, false);
      DrawUtil.setSuspended(target, false);
      if (edit != null) {
        edit.addEdit(new CellChangeRecord(target, -1, -1, 1048575, -1));
        edit.addEdit(new CellChangeRecord(target, -1, -1, -1, 16383));
        edit.addEdit(new CellChangeRecord(source, -1, -1, 1048575, -1));
        edit.addEdit(new CellChangeRecord(source, -1, -1, -1, 16383));
        edit.addEdit(SheetRangeUtil.clearRange(target, 0, 0, 1048576, 16384, 4));
        // A conflict view of the target is recorded before the conflicts are cleared and marked
        // invalid.
        edit.addEdit(DoorCheck.createConflictView(target.getWorkbook(), 0));
        DoorCheck.clearConflicts();
        DoorCheck.setValid(false);
        int copyMaxRows = source.getRowCount();
        int copyMaxCols = source.getColumnCount();
        int copyFlags = 1342177280;
        if (source.getBook() != target.getBook()) {
          copyFlags |= 67108864;
        }
        // index -1 stands for the row and column headers
        for (int row = copyMaxRows - 1; row >= -1; --row) {
          // Every cell up to the source's row and column counts is copied, including empty ones,
          // with no used-range limit.
          for (int col = copyMaxCols - 1; col >= -1; --col) {
            CellOps.copyCell(source, row, col, target, row, col, copyFlags);
          }
        }
        edit.addEdit(DoorCheck.buildCombinedTextView(source.getDocument().getSystem(),
            source.getWorkbook().getFileName(), source.getSheetIndex(),
            target.getWorkbook().getFileName(), target.getSheetIndex()));
      }
      // Unlike copySheetCells, the source's own link is left in place here.
      source.linkTo(target);
      if (edit != null) {
        edit.addEdit(DrawUtil.createSnapshotCommand(target));
      }
      target.setRangeList((Vector) SheetUtil.deepCopy(source.getRangeList()));
      String filePath = source.getSourcePath();
      if (filePath != null) {
        target.setSourceFile(new File(filePath));
      } else {
        target.setSourceName(null);
        target.setSourceLocation(null);
      }
      Sheet[] newSheet = new Sheet[]{source};
      Sheet[] oldSheet = new Sheet[]{target};
      // Relinking runs only when an edit is recorded, so a redo does not relink formulas a second
      // time.
      if (edit != null) {
        FormulaTokens.relinkSheets(source.getWorkbook(), target.getWorkbook(), newSheet, oldSheet, false);
        FormulaTokens.relinkOtherBooks(source.getWorkbook(), target.getWorkbook(), newSheet, oldSheet, false);
      }
      if (source.getDefaultWidth() != target.getDefaultWidth()) {
        target.setDefaultWidth(source.getDefaultWidth());
      } else {
        target.markChanged(8L);
      }
      if (source.getDefaultHeight() != target.getDefaultHeight()) {
        target.setDefaultHeight(source.getDefaultHeight());
      } else {
        target.markChanged(4L);
      }
      if (source.isProtected()) {
        target.setProtected(true);
      }
      if (source.isHidden()) {
        target.setHidden(true);
      }
      if (source.getStyleIndex() > -1) {
        target.setStyleIndex(target.getBook().getStyleTable().addStyle(
            source.getBook().getStyleTable().getStyle(source.getStyleIndex())));
        source.setStyleIndex(-1);
      }
      SheetRangeUtil.copyGroupDefs(source, target, source.getWorkbook(), target.getWorkbook());
      target.setSelectionList((Vector) SheetUtil.deepCopy(source.getSelectionList()));
      target.setTabSelected(source.isTabSelected());
      target.setTabColor(source.getTabColor());
      if (edit != null) {
        // The source grid is cleared only after its content has been copied, and the clear is
        // recorded in the edit.
        edit.addEdit(SheetRangeUtil.clearRange(source, 0, 0, 1048576, 16384, 4));
        edit.addEdit(DoorCheck.createConflictView(source.getWorkbook(), 0));
      }
      source.setTabSelected(true);
      source.setTabColor(null);
      source.setRangeList(new Vector());
      source.setSourceName(null);
      source.setSourceLocation(null);
      target.markChanged(16777216L);
    } finally {
      target.getBook().setAutoCalc(oldAutoCalc);
    }
  }

  /**
   * Moves the content without copying cells: the undo record is created first, the target takes a
   * duplicate of the source model and a deep copy of its ranges, and the source gets a new empty
   * model and range list. Only the undo record is returned, not a CompoundEdit.
   */
  public static CellCommand snapshotSheet(Sheet source, Sheet target) {
    SheetCopyUndo undo = new SheetCopyUndo(source, target);
    ((Cell2)target).setModel(((Cell2)source).getModel().duplicate());
    target.setRangeList((Vector) SheetUtil.deepCopy(source.getRangeList()));
    ((Cell2)source).setModel(new SheetModel(source));
    // Leaves the source with an empty range list after its ranges have gone to the target.
    source.setRangeList(new Vector());
    return undo;
  }
}
