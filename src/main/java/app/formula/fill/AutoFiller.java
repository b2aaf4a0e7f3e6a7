/*
 * Runs a wizard that builds a nested conditional formula for one cell. The constructor checks the
 * active selection, records its reference text, opens AutoFillDialog and then restores the
 * selection. The dialog drives the rest through the protected methods: applyFill validates the
 * chosen data range and stores it with its sheet in the shared FillState, collectCellStrings and
 * getItemsForIndex list the header values and each column's distinct values, and fillCells
 * composes the formula from FillState's condition entries and writes it, or a single value, into
 * the result cell as one undoable edit. Validation failures show an error code through
 * MessageDialog and return false or null instead of throwing. FillState is created in the
 * constructor and must hold its range before the later methods read its range, column and entries.
 */
package app.formula.fill;

import app.cell.BlankValue;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.solid.image.SolidPictureContent;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.find.RangeReferenceHelper;
import app.calc.DrawUtil;
import app.calc.Recalc;
import app.formula2.FormulaEvaluator;
import app.formula.CellFormulaEngine;
import app.door.check.Batch;
import app.door.check.DoorCache;
import app.door.check.DoorCheck;
import app.door.check.RevisionTracker;
import app.editor2.SheetView;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.util.StringUtil;
import app.util.format.FormatSettings;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.event.DoorEvent;
import emo.doors.value.ErrorValue;
import emo.doors.undo.CompoundEdit;
import emo.sheet.AttributeTable;
import emo.sheet.Cell2;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.ArrayList;
import java.util.Vector;

// 条件求和向导的后台逻辑：校验所选区域，收集条件候选值，生成结果公式并写入目标单元格。
public class AutoFiller {
  /**
   * Set by buildFormula before the dialog opens; the dialog reads it through getFormula.
   */
  private String formula;	// 当前选区的引用文本
  /**
   * Shared with the dialog: created in doFill with the host sheet, later given the data range,
   * target sheet and header column order, and read for the chosen column and the condition
   * entries.
   */
  private FillState fillState;

  /**
   * The whole wizard runs from here through doFill.
   */
  public AutoFiller(IWorkbook wb) {
    doFill(wb);
  }
  
  private void doFill(IWorkbook wb) {
    Sheet sheet = wb.getActiveSheet();
    if (sheet == null)
      return;
    // Only a single selection is accepted; more than one entry from getSelection aborts with an
    // error code.
    if (wb.getSelection().length > 1) {
      MessageDialog.showErrorCode("w11301");
      return;
    }
    Vector ranges = sheet.getSelectedRanges();
    if (ranges == null) {
      MessageDialog.showErrorCode("w11308");
      return;
    }
    // A lone selected cell is widened to the merge region CellArrayUtil reports for it, and that
    // region is made the selection while the dialog is built, so the reference text covers the
    // whole merged block.
    if (isSingleCell(ranges)) {
      CellRange cellRange = (CellRange)ranges.get(0);
      CellRange mergeRange = CellArrayUtil.getMergeRegion(sheet, cellRange.getStartRow(), cellRange.getStartCol());
      buildFormula(sheet, mergeRange);
      Vector<CellRange> vector = new Vector();
      vector.add(mergeRange);
      sheet.setSelectedRanges(vector);
    } else {
      // Several cells or ranges: the reference text is formatted from every selected range.
      buildFormula(sheet, null);
    } 
    // FillState is created after the reference text and before the dialog, so the dialog can reach
    // both through getFillState and getFormula.
    this.fillState = new FillState();
    this.fillState.setSheet(sheet);
    new AutoFillDialog(sheet.getDocument().getAppSystem().getHostFrame(), (SheetView)sheet.getDocument().getAppSystem().getCurrentPage(), sheet, this);
    // 恢复原来的选区
    sheet.setSelectedRanges(ranges);
  }
  
  protected FillState getFillState() {
    return this.fillState;
  }
  
  /**
   * With a null range every selected range is formatted as a reference list; otherwise only the
   * given range is formatted from its start cell and its column and row counts. Both calls also
   * pass the current cell.
   */
  private void buildFormula(Sheet sheet, CellRange range) {
    if (range == null) {
      this.formula = RangeReferenceHelper.formatRangeList(null, null, sheet.getSelectedRanges(), sheet.getCurrentCol(), sheet.getCurrentRow(), true, EmbedHelper.enabled);
    } else {
      this.formula = SheetUtil.formatReference(sheet.getCurrentCol(), sheet.getCurrentRow(), range.getStartCol(), range.getStartRow(), range.getColCount(), range.getRowCount(), true, EmbedHelper.enabled);
    } 
  }
  
  protected String getFormula() {
    return this.formula;
  }
  
  /**
   * Turns reference text typed in the dialog into areas: a missing '=' is prefixed (A1:B5 becomes
   * =A1:B5), the text is evaluated silently relative to the current cell, and null comes back for
   * null input or when the result is not a FormulaValue.
   */
  public static RangeArea[] parseFormula(String formula, Sheet sheet) {
    if (formula == null || formula == "")
      return null;
    if (formula.length() > 0 && formula.charAt(0) != '=')
      formula = String.valueOf('=') + formula; 
    int currentRow = sheet.getCurrentRow();
    int currentCol = sheet.getCurrentCol();
    Object parsed = FormulaEvaluator.computeSilent(formula, sheet, currentRow, currentCol);
    if (!(parsed instanceof FormulaValue))
      return null; 
    FormulaValue fvalue = (FormulaValue)parsed;
    return CellFormulaEngine.rangesOf(fvalue, sheet, currentRow, currentCol);
  }
  
  /**
   * Accepts exactly one area; a null array, several areas or a null first area show an error and
   * give null. The sheet id comes from the area when getFirstSheetId finds one, otherwise from the
   * given sheet, so an unqualified reference such as A1:B5 lands on that sheet.
   */
  public static DoorEvent toRange(RangeArea[] ranges, Sheet sheet) {
    if (ranges == null || ranges.length > 1 || ranges[0] == null) {
      MessageDialog.showErrorCode("w11300");
      return null;
    } 
    DocumentManager manager = sheet.getDocument().getAppSystem().getDoorManager();
    int sheetIndex = (ranges[0].getFirstSheetId(manager) == -1) ? sheet.getSheetId() : ranges[0].getFirstSheetId(manager);
    DoorEvent range = areaEvent(sheetIndex, ranges[0]);
    return range;
  }
  
  /**
   * The event of one referenced area on sheet id: its rows, columns and absolute ($) flags,
   * and the book it names (null for the own book).
   */
  private static DoorEvent areaEvent(int id, RangeArea a) {
    return new DoorEvent(id, id, a.firstRow, a.lastRow, a.firstCol, a.lastCol,
        a.firstRowAbsolute, a.lastRowAbsolute, a.firstColAbsolute, a.lastColAbsolute,
        a.bookFile == null || a.bookFile.isEmpty() ? null : a.bookFile,
        a.bookDir == null || a.bookDir.isEmpty() ? null : a.bookDir);
  }

  /**
   * Same conversion as toRange without the checks or the error dialog; the caller must pass a
   * non-null array with a non-null first area, and areas after the first are ignored.
   */
  public static DoorEvent toRangeUnchecked(RangeArea[] ranges, Sheet sheet) {
    DocumentManager manager = sheet.getDocument().getAppSystem().getDoorManager();
    int sheetIndex = (ranges[0].getFirstSheetId(manager) == -1) ? sheet.getSheetId() : ranges[0].getFirstSheetId(manager);
    DoorEvent range = areaEvent(sheetIndex, ranges[0]);
    return range;
  }
  

  /**
   * Validates the data range chosen in the dialog and stores it with its sheet in FillState only
   * when every check passes. The first row is treated as the header and the rows below as data, so
   * the range needs a header without error values, no overlap with merged cells, neither every row
   * nor every column, at least two rows and two columns, a header row that is not all null and a
   * first column that is not all null.
   */
  protected boolean applyFill(DoorEvent range, Sheet sheet) {
    if (range == null)
      return false; 
    // The owning document is found by the range's document id followed by its sheet key as one
    // string; a missing document, workbook or sheet leaves sheet2 null.
    AppDocument document2 = sheet.getDocument().getAppSystem().getDoorManager().findDocument((new StringBuilder(String.valueOf(range.getDocumentId()))).append(range.getSheetKey()).toString());
    IWorkbook workbook2 = (document2 != null) ? document2.getWorkbook() : null;
    Sheet sheet2 = (workbook2 != null) ? workbook2.getSheetByIndex(range.getSheetIndex(sheet.getDocument().getAppSystem())) : null;
    // Protection refuses the range only when it lies on a sheet other than the host; a range on
    // the host sheet passes even if that sheet is protected.
    if (sheet2 == null || ((sheet2.isProtected() || sheet.isProtected()) && 
      sheet != sheet2)) {
      MessageDialog.showErrorCode("w10111");
      return false;
    } 
    int startRow = range.getStartRow();
    int startCol = range.getStartCol();
    int endRow = range.getEndRow();
    int endCol = range.getEndCol();
    // checkNoErrorCells shows its own error code, so none is shown here.
    if (!checkNoErrorCells(sheet2, startRow, startCol, endCol))
      return false; 
    if (overlapsMerged(sheet2, startRow, startCol, endRow, endCol)) {
      MessageDialog.showErrorCode("w11304");
      return false;
    } 
    // A range over rows 0 through 1048575 is a whole-column pick and is refused.
    if (startRow == 0 && endRow == 1048575) {
      MessageDialog.showErrorCode("w11287");
      return false;
    } 
    // Columns 0 through 16383 make a whole-row pick, also refused.
    if (startCol == 0 && endCol == 16383) {
      MessageDialog.showErrorCode("w11288");
      return false;
    } 
    // A range whose end row and end column are both -1 is refused, as is a single row, which would
    // leave no data rows under the header.
    if (endRow == -1 && endCol == -1 || startRow == endRow) {
      MessageDialog.showErrorCode("w11286");
      return false;
    } 
    if (isRangeEmptyInRow(sheet2, startRow, startCol, endCol)) {
      MessageDialog.showErrorCode("w11289");
      return false;
    } 
    if (startCol == endCol) {
      MessageDialog.showErrorCode("w11285");
      return false;
    } 
    // The first column is scanned from the header row down, so a header alone in that column is
    // enough to pass.
    if (isRangeEmptyInColumn(sheet2, startCol, startRow, endRow)) {
      MessageDialog.showErrorCode("w11290");
      return false;
    } 
    this.fillState.setRange(range);
    this.fillState.setTargetSheet(sheet2);
    return true;
  }
  
  /**
   * True only when every cell is null; a BlankValue or any other object counts as content.
   */
  private boolean isRangeEmptyInColumn(Sheet sheet, int col, int startRow, int endRow) {
    for (int n = startRow; n <= endRow; n++) {
      if (sheet.getCellValue(n, col) != null)
        return false; 
    } 
    return true;
  }
  
  private boolean isRangeEmptyInRow(Sheet sheet, int row, int startCol, int endCol) {
    for (int n = startCol; n <= endCol; n++) {
      if (sheet.getCellValue(row, n) != null)
        return false; 
    } 
    return true;
  }

  /**
   * True as soon as any merged range shares at least one cell with the rectangle; no merged ranges
   * gives false.
   */
  private boolean overlapsMerged(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
    Vector mergeRanges = sheet.getMergedRanges();
    int size;
    if (mergeRanges == null || (size = mergeRanges.size()) == 0)
      return false; 
    for (int n = 0; n < size; n++) {
      CellRange mergeRange = (CellRange)mergeRanges.get(n);
      if (!isOutsideRect(startRow, startCol, endRow, endCol, mergeRange.getStartRow(), mergeRange.getStartCol(), mergeRange.getEndRow(), mergeRange.getEndCol()))
        return true; 
    } 
    return false;
  }
  
  /**
   * Disjoint when the first rectangle lies wholly below, right of, above or left of the other;
   * e.g. rows 0–4 against a merge starting at row 5 gives r2 < otherStartRow, so true.
   */
  private boolean isOutsideRect(int r1, int c1, int r2, int c2, int otherStartRow, int otherStartCol, int otherEndRow, int otherEndCol) {
    return (r1 > otherEndRow || c1 > otherEndCol || r2 < otherStartRow || c2 < otherStartCol);
  }

  /**
   * Scans only the given row (the header row when called from applyFill), looking through formula
   * results, and stops at the first ErrorValue with an error code.
   */
  private boolean checkNoErrorCells(Sheet sheet, int row, int startCol, int endCol) {
    for (int col = startCol; col <= endCol; col++) {
      Object cellValue = unwrapValue(sheet.getCellValue(row, col));
      if (cellValue instanceof ErrorValue) {
        MessageDialog.showErrorCode("w11319");
        return false;
      } 
    } 
    return true;
  }
  
  /**
   * Checks column col in the data rows of the stored range, header excluded, on FillState's host
   * sheet; the first error value, direct or as a formula result, shows an error code and gives
   * false.
   */
  protected boolean checkRowClear(int col) {
    int startRow = this.fillState.getRange().getStartRow();
    int endRow = this.fillState.getRange().getEndRow();
    Sheet sheet = this.fillState.getSheet();
    for (int row = startRow + 1; row <= endRow; row++) {
      Object cellValue = unwrapValue(sheet.getCellValue(row, col));
      if (cellValue instanceof ErrorValue) {
        MessageDialog.showErrorCode("w11302");
        return false;
      } 
    } 
    return true;
  }
  
  /**
   * Same error scan over explicit bounds, startRow included, on the sheet passed in.
   */
  protected boolean checkColumnClear(int startRow, int endRow, int col, Sheet sheet) {
    for (int row = startRow; row <= endRow; row++) {
      Object cellValue = unwrapValue(sheet.getCellValue(row, col));
      if (cellValue instanceof ErrorValue) {
        MessageDialog.showErrorCode("w11302");
        return false;
      } 
    } 
    return true;
  }
  
  /**
   * Replaces a FormulaValue by its result repeatedly until a plain value or null remains.
   */
  private Object unwrapValue(Object value) {
    return (value instanceof FormulaValue) ? unwrapValue(((FormulaValue)value).getResult()) : value;
  }
  
  /**
   * True only for exactly one range whose start and end cells coincide; an empty vector gives
   * false.
   */
  private boolean isSingleCell(Vector ranges) {
    if (ranges.size() > 1)
      return false; 
    if (ranges.size() == 1) {
      CellRange range = (CellRange)ranges.get(0);
      if (range.getStartRow() == range.getEndRow() && range.getStartCol() == range.getEndCol())
        return true; 
    } 
    return false;
  }
  
  /**
   * Builds the reference texts for fillCells: formulas[0] covers the data rows of the column
   * chosen in FillState, formulas[i+1] those of condition entry i. Each entry is an Object[] of
   * column, operator code and value text. References carry the host workbook or sheet only when it
   * differs from the target's.
   */
  private String[] buildFillFormulas(Sheet hostSheet, Sheet targetSheet, int count, int startRow, int endRow, String[] outOps, String[] outValues) {
    int currentRow = hostSheet.getCurrentRow();
    int currentCol = hostSheet.getCurrentCol();
    Vector<CellRange> vector = new Vector();
    IWorkbook workbook2 = hostSheet.getWorkbook();
    IWorkbook workbook3 = targetSheet.getWorkbook();
    String[] formulas = new String[8];
    int col = this.fillState.getColumn();
    // startRow + 1 skips the header; e.g. a range over rows 2–10 with column 3 gives rows 3–10 of
    // column 3.
    vector.add(new CellRange(startRow + 1, col, endRow, col));
    formulas[0] = RangeReferenceHelper.formatRangeList((workbook3 == workbook2) ? null : workbook2, (targetSheet == hostSheet) ? null : hostSheet, vector, currentCol, currentRow, true, EmbedHelper.enabled);
    for (int i = 0; i < count; i++) {
      // Entries are read from last to first, so with three entries i = 0 reads entry 2 and
      // outOps[0] and outValues[0] belong to the last entry.
      Object[] entry = (Object[])this.fillState.getEntries().get(count - i - 1);
      outOps[i] = operatorSymbol(((Integer)entry[1]).intValue());
      outValues[i] = (String)entry[2];
      int entryCol = ((Integer)entry[0]).intValue();
      vector.removeAllElements();
      vector.add(new CellRange(startRow + 1, entryCol, endRow, entryCol));
      formulas[i + 1] = RangeReferenceHelper.formatRangeList((workbook2 == workbook3) ? null : workbook2, (hostSheet == targetSheet) ? null : hostSheet, vector, currentCol, currentRow, true, EmbedHelper.enabled);
    } 
    return formulas;
  }

  /**
   * Gives the right-hand side of each condition. In row mode each value text becomes an expression
   * through toExpression; otherwise each is a one-cell reference to the start cell of FillState's
   * event i+1 on sheet i+1, so index 0 of those arrays is not read here.
   */
  private String[] buildSeriesFormulas(Sheet hostSheet, Sheet targetSheet, String[] values, int count) {
    int currentRow = hostSheet.getCurrentRow();
    int currentCol = hostSheet.getCurrentCol();
    Vector<CellRange> vector = new Vector();
    String[] formulas = new String[7];
    if (this.fillState.isRowMode()) {
      for (int i = 0; i < count; i++)
        formulas[i] = toExpression(values[i], hostSheet); 
      return formulas;
    } 
    Sheet[] sheets = this.fillState.getSheetArray();
    DoorEvent[] ranges = this.fillState.getEventArray();
    for (int i = 0; i < count; i++) {
      vector.clear();
      int startRow = ranges[i + 1].getStartRow();
      int startCol = ranges[i + 1].getStartCol();
      vector.add(new CellRange(startRow, startCol, startRow, startCol));
      IWorkbook workbook2 = sheets[i + 1].getWorkbook();
      formulas[i] = RangeReferenceHelper.formatRangeList((workbook2 == targetSheet.getWorkbook()) ? null : sheets[i + 1].getWorkbook(), (sheets[i + 1] == targetSheet) ? null : sheets[i + 1], vector, currentCol, currentRow, true, EmbedHelper.enabled);
    } 
    return formulas;
  }
  
  /**
   * Picks the innermost argument: cellValue when the first data cell of the chosen column holds a
   * number after unwrapping, otherwise the text "1".
   */
  private String defaultStep(Sheet sheet, String cellValue, int startRow) {
    return !((unwrapValue(sheet.getCellValue(startRow + 1, this.fillState.getColumn())) instanceof Number)) ? "1" : cellValue;
  }
  
  /**
   * Writes into the start cell of range on sheet once canFillRange passes; a target that already
   * holds a non-blank value prompts first and aborts when the prompt returns 2. Operator 4 builds
   * and evaluates the nested formula, operators 5 to 11 write one entry's value, and any other
   * operator writes nothing but still returns true.
   */
  protected boolean fillCells(Sheet sheet, int operator, DoorEvent range) {
    String result;
    if (!canFillRange(sheet, range))
      return false; 
    int row = range.getStartRow();
    int col = range.getStartCol();
    Object cellValue = sheet.getCellValue(row, col);
    if (cellValue != null && 
      !(cellValue instanceof BlankValue) && 
      MessageDialog.showErrorCode("w20009") == 2)
      return false; 
    Sheet sheet2 = this.fillState.getSheet();
    Object newValue = null;
    DoorEvent cellRange = this.fillState.getRange();
    int startRow = cellRange.getStartRow();
    int endRow = cellRange.getEndRow();
    ArrayList entries = this.fillState.getEntries();
    int count = entries.size();
    String[] op = new String[7];
    String[] refs = new String[7];
    switch (operator) {
      case 4:
        String[] step = buildFillFormulas(sheet2, sheet, count, startRow, endRow, op, refs);
        String[] series = buildSeriesFormulas(sheet2, sheet, refs, count);
        // The formula is built inside out: each pass puts the text so far in the middle argument
        // of a new call with 0 last, so with two entries it reads X(c0, X(c1, seed, 0), 0), where
        // c0 is built from the reference in step[1].
        String seed = defaultStep(sheet2, step[0], startRow);
        for (int i = count - 1; i >= 0; i--)
          seed = buildCondition(step[i + 1], op[i], series[i], seed); 
        result = wrapFormula(seed);
        // The evaluation flag depends on whether the target workbook is read-only.
        boolean readOnly = SheetOps.isReadOnly(sheet.getWorkbook());
        try {
          newValue = FormulaEvaluator.computeFlagged(result, sheet2, readOnly ? (short)0 : (short)2);
          // The value is computed at the target cell and stored in the FormulaValue; if evaluation
          // throws, the trace is printed and writing goes ahead with whatever newValue holds.
          if (newValue instanceof FormulaValue) {
            FormulaValue fv = (FormulaValue)newValue;
            Object resolved = CellFormulaEngine.cellValue(fv, sheet, row, col);
            fv.setValue(resolved);
          } 
        } catch (Exception e) {
          e.printStackTrace();
        } 
        writeFilledCell(sheet2, sheet, newValue, startRow, endRow, row, col, operator, entries, count);
        return true;
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        writeFilledCell(sheet2, sheet, newValue, startRow, endRow, row, col, operator, entries, count);
        return true;
    } 
    return true;
  }
  
  /**
   * Turns a condition value into formula text. A NaN from evaluateInCell falls back to
   * evaluateInSheet, whose number is written with Double.toString; when both give NaN the text is
   * quoted with inner quotes doubled, so ab"c becomes "ab""c". A number from evaluateInCell above
   * 1.0 goes through wrapFunctionA, otherwise wrapFunctionB.
   */
  private String toExpression(String cellValue, Sheet sheet) {
    double value = FormulaEvaluator.evaluateInCell(cellValue, sheet);
    if (Double.isNaN(value)) {
      value = FormulaEvaluator.evaluateInSheet(sheet.getDocument().getAppSystem(), cellValue);
      if (Double.isNaN(value))
        return "\"" + cellValue.replace("\"", "\"\"") + "\""; 
      return Double.toString(value);
    } 
    return (value > 1.0D) ? wrapFunctionA(cellValue) : wrapFunctionB(cellValue);
  }
  
  /**
   * Writes newValue into (row, col) of sheet as one CompoundEdit and copies a style level from the
   * data. For operators above 4 the value is one entry's text, turned into a Double when
   * findNumericValue gives a number, and its level comes from the first data row holding that
   * number, or from the first data row when none does; for operator 4 the level comes from the
   * first data row of the chosen column.
   */
  private void writeFilledCell(Sheet sheetA, Sheet sheet, Object newValue, int startRow, int endRow, int row, int col, int operator, ArrayList entries, int count) {
    CompoundEdit compoundEdit = new CompoundEdit();
    // The change record is added before the cell's attributes or value are touched.
    compoundEdit.addEdit(new CellChangeRecord(sheet, row, col, row, col));
    int level = 0;
    IWorkbook workbook2 = sheetA.getWorkbook();
    if (operator > 4) {
      // count - operator + 4 maps operator 5 to the last entry and each higher operator one entry
      // earlier; e.g. with three entries operator 5 reads index 2 and operator 7 reads index 0.
      Object[] entry = (Object[])entries.get(count - operator + 4);
      int entryCol = ((Integer)entry[0]).intValue();
      Object object = entry[2];
      if (findNumericValue(sheetA.getDocument().getAppSystem(), object) instanceof Number) {
        Object value = findNumericValue(sheetA.getDocument().getAppSystem(), object);
        int matchRow = findMatchingRow(sheetA, entryCol, startRow + 1, endRow, value);
        if (matchRow == -1) {
          level = ((AttributeTable)workbook2.getStyleTable()).getLevelOf(sheetA.getAttrIndex(startRow + 1, entryCol));
        } else {
          level = ((AttributeTable)workbook2.getStyleTable()).getLevelOf(sheetA.getAttrIndex(matchRow, entryCol));
        } 
        newValue = value;
      } else {
        newValue = object;
      } 
    } else {
      level = ((AttributeTable)workbook2.getStyleTable()).getLevelOf(sheetA.getAttrIndex(startRow + 1, this.fillState.getColumn()));
    } 
    IWorkbook workbook3 = sheet.getWorkbook();
    // Only a level of 1 or more is copied; withLevel combines it with the target's attribute index
    // and the result is set back.
    if (level >= 1) {
      int cellLevel = sheet.getAttrIndex(row, col);
      int newLevel = ((AttributeTable)workbook3.getStyleTable()).withLevel(cellLevel, level);
      sheet.setCellAttrId(row, col, newLevel, -1);
    } 
    boolean bool = SheetOps.isReadOnly(workbook3);
    // In read-only mode, unless RevisionTracker's limit is reached, the edit goes through
    // RevisionTracker; revisionCount is zeroed before and after so the Batch gets only this edit's
    // count.
    if (bool && !RevisionTracker.limitReached) {
      RevisionTracker.revisionCount = 0;
      RevisionTracker.editRange(sheet, row, col, 1, 1, newValue);
      compoundEdit.addEdit(new Batch(workbook3, RevisionTracker.revisionCount));
      RevisionTracker.revisionCount = 0;
    } 
    compoundEdit.addEdit(DoorCheck.getConflictView(workbook3));
    SheetOps.refreshCells(workbook3, sheet, row, col, row, col);
    Object oldValue = sheet.getCellValue(row, col);
    // A picture content held by the old value is cleared through the sheet's change log before
    // being replaced.
    if (oldValue instanceof SolidPictureContent)
      ((SolidPictureContent)oldValue).clear(sheet.getChangeLog(), row, col); 
    sheet.setCellValue(row, col, newValue);
    // Only a formula written by operator 4 outside read-only mode gets flag 2, a DoorCache record
    // in the edit and a redraw through DrawUtil.
    if (operator == 4 && !bool && newValue instanceof FormulaValue) {
      ((FormulaValue)newValue).setFlag(true, 2);
      compoundEdit.addEdit(DoorCache.addRecord(workbook3.getDocument().getAppSystem(), workbook3.getSheetTitle(), sheet.getSheetId(), row, col, row, col));
      DrawUtil.applyCellValue((Cell2)sheet, row, col, newValue, true);
    } 
    // The edit is finished before the cell is recalculated and before EmbedHelper receives it
    // under the label "条件求和".
    compoundEdit.finish();
    Recalc.fillRange(workbook3, sheet, row, col, row, col);
    EmbedHelper.embedCellsSimple(workbook3.getDocument().getAppSystem(), compoundEdit, "条件求和", workbook3.getSheetTitle(), new int[] { sheet.getSheetId() }, true, false);
  }
  
  /**
   * Returns the first row in [startRow, endRow] whose text, formatted with the cell's style and
   * passed through findNumericValue, equals key; a null key matches a row whose converted value is
   * null, and -1 means no match.
   */
  private int findMatchingRow(Sheet sheet, int col, int startRow, int endRow, Object key) {
    for (int row = startRow; row <= endRow; row++) {
      String str = SheetUtil.valueToString(sheet.getWorkbook(), sheet.getCellValue(row, col), sheet.getCellStyle(row, col));
      Object value = findNumericValue(sheet.getDocument().getAppSystem(), str);
      if (key == null) {
        if (value == null)
          return row; 
      } else if (key.equals(value)) {
        return row;
      } 
    } 
    return -1;
  }
  
  /**
   * Gives a Double when evaluateInSheet yields a number for the text, otherwise the key itself;
   * key is cast to String, so it must be a String or null.
   */
  private Object findNumericValue(AppSystem appSystem, Object key) {
    double value = FormulaEvaluator.evaluateInSheet(appSystem, (String)key);
    return !Double.isNaN(value) ? Double.valueOf(value) : key;
  }
  
  // 结果区域须为单个单元格，或恰好是一个合并区域
  protected boolean checkResultCell(DoorEvent range, Sheet sheet) {
    AppDocument document2 = sheet.getDocument().getAppSystem().getDoorManager().findDocument((new StringBuilder(String.valueOf(range.getDocumentId()))).append(range.getSheetKey()).toString());
    IWorkbook workbook2 = (document2 != null) ? document2.getWorkbook() : null;
    Sheet sheet2 = (workbook2 != null) ? workbook2.getSheetByIndex(range.getSheetIndex(sheet.getDocument().getAppSystem())) : null;
    // Same document, workbook and sheet lookup and the same protection rule as applyFill.
    if (sheet2 != null && (!sheet2.isProtected() && !sheet.isProtected() || sheet == sheet2)) {
      int startRow = range.getStartRow();
      int startCol = range.getStartCol();
      int endRow = range.getEndRow();
      int endCol = range.getEndCol();
      // An end row and end column of -1 are also accepted here as one cell.
      if (startRow == endRow && startCol == endCol || endRow == -1 && endCol == -1)
        return true; 
      CellRange mergeRange = sheet2.getMergedRangeAt(startRow, startCol);
      if (mergeRange != null && mergeRange.getStartRow() == startRow && mergeRange.getStartCol() == startCol && 
        mergeRange.getEndRow() == endRow && mergeRange.getEndCol() == endCol)
        return true; 
      MessageDialog.showErrorCode("w11277");
      return false;
    } 
    MessageDialog.showErrorCode("w10111");
    return false;
  }
  
  /**
   * Checks the single target cell with SheetOps.canMoveCells, then refuses a sheet named "日志" and
   * a locked sheet with error codes.
   */
  private boolean canFillRange(Sheet sheet, DoorEvent range) {
    int row = range.getStartRow();
    int col = range.getStartCol();
    CellRange cellRange = new CellRange(row, col, row, col);
    Vector<CellRange> vector = new Vector();
    vector.add(cellRange);
    Sheet[] sheets = { sheet };
    if (!SheetOps.canMoveCells(sheet.getWorkbook(), sheets, vector))
      return false; 
    if (sheet.getName().equals("日志")) {
      MessageDialog.showErrorCode("w11393");
      return false;
    }
    if (sheet.isLocked()) {
      MessageDialog.showErrorCode("w10111");
      return false;
    }
    return true;
  }
  
  // 首行各列的值按数字、文本、逻辑值、空白分组排序，并记下对应的列号
  protected String[] collectCellStrings() {
    DoorEvent cellRange = this.fillState.getRange();
    Sheet sheet = this.fillState.getSheet();
    IWorkbook workbook2 = sheet.getWorkbook();
    int startRow = cellRange.getStartRow();
    int startCol = cellRange.getStartCol();
    int endCol = cellRange.getEndCol();
    int count = endCol - startCol + 1;
    String[] result = new String[count];
    ArrayList<Number> numbers = new ArrayList();
    ArrayList<String> strings = new ArrayList();
    ArrayList<String> booleans = new ArrayList();
    int[] numIndexes = new int[count];
    int[] strIndexes = new int[count];
    int[] boolIndexes = new int[count];
    int[] nullIndexes = new int[count];
    int numIdx = 0, strIdx = 0, boolIdx = 0, nullIdx = 0;

    for (int col = startCol; col <= endCol; col++) {
      Object value = unwrapValue(sheet.getCellValue(startRow, col));
      if (value instanceof Number) {
        numbers.add((Number)value);
        numIndexes[numIdx] = col;
        numIdx++;
      } else if (value instanceof Boolean) {
        addToList(SheetUtil.valueToString(workbook2, value, new CellStyle(workbook2.getDocument())), booleans, col, boolIndexes, boolIdx);
        boolIdx++;
      } else if (value == null) {
        nullIndexes[nullIdx++] = col;
      } else {
        addToList(SheetUtil.valueToString(workbook2, value, new CellStyle(workbook2.getDocument())), strings, col, strIndexes, strIdx);
        strIdx++;
      }
    }
    if (numIdx > 1)
      sortNumbers(numbers, numIndexes, 0, numIdx - 1);
    String[] sortedStrings = new String[strIdx];
    if (strIdx > 1) {
      for (int i = 0; i < strIdx; i++)
        sortedStrings[i] = strings.get(i);
      sortStrings(sortedStrings, strIndexes, 0, strIdx - 1);
    } else if (strIdx == 1) {
      sortedStrings[0] = strings.get(0);
    }
    String[] sortedBooleans = new String[boolIdx];
    if (boolIdx > 1) {
      for (int i = 0; i < boolIdx; i++)
        sortedBooleans[i] = booleans.get(i);
      sortStrings(sortedBooleans, boolIndexes, 0, boolIdx - 1);
    } else if (boolIdx == 1) {
      sortedBooleans[0] = booleans.get(0);
    }
    // Each number is formatted with the style of the header cell it came from, since numIndexes
    // was reordered with it.
    for (int i = 0; i < numIdx; i++)
      result[i] = SheetUtil.valueToString(sheet.getWorkbook(), numbers.get(i), sheet.getCellStyle(startRow, numIndexes[i]));
    for (int i = 0; i < strIdx; i++)
      result[numIdx + i] = sortedStrings[i];
    for (int i = 0; i < boolIdx; i++)
      result[numIdx + strIdx + i] = sortedBooleans[i];
    int filled = numIdx + strIdx + boolIdx;
    if (filled < count)
      for (int i = filled; i < count; i++)
        result[i] = "";
    int[] allIndexes = new int[count];
    System.arraycopy(numIndexes, 0, allIndexes, 0, numIdx);
    System.arraycopy(strIndexes, 0, allIndexes, numIdx, strIdx);
    System.arraycopy(boolIndexes, 0, allIndexes, numIdx + strIdx, boolIdx);
    System.arraycopy(nullIndexes, 0, allIndexes, numIdx + strIdx + boolIdx, nullIdx);
    this.fillState.setRowIndexes(allIndexes);
    return result;
  }
  
  /**
   * Maps a header position to its column through the indexes stored by collectCellStrings, which
   * must have run first, then lists the distinct values in that column's data rows.
   */
  protected String[] getItemsForIndex(int index) {
    int col = (this.fillState.getRowIndexes())[index];
    DoorEvent range = this.fillState.getRange();
    return collectColumnItems(this.fillState.getSheet(), range.getStartRow() + 1, range.getEndRow(), col);
  }
  
  /**
   * Splits the column's values into numbers, booleans and everything else, null included as
   * formatted by valueToString, then sorts each group and drops duplicates. Unlike the header
   * list, booleans come before strings here. Numbers keep their rows so each distinct number is
   * shown in the style of a row holding it.
   */
  private String[] collectColumnItems(Sheet sheet, int startRow, int endRow, int col) {
    IWorkbook workbook2 = sheet.getWorkbook();
    ArrayList<Number> numbers = new ArrayList();
    ArrayList<String> strings = new ArrayList();
    ArrayList<String> booleans = new ArrayList();
    int numIdx = 0, strIdx = 0, boolIdx = 0;
    ArrayList<Integer> rowIndexes = new ArrayList();
    for (int row = startRow; row <= endRow; row++) {
      Object value = unwrapValue(sheet.getCellValue(row, col));
      if (value instanceof Number) {
        numbers.add((Number)value);
        rowIndexes.add(Integer.valueOf(row));
        numIdx++;
      } else if (value instanceof Boolean) {
        booleans.add(SheetUtil.valueToString(workbook2, value, new CellStyle(workbook2.getDocument())));
        boolIdx++;
      } else {
        strings.add(SheetUtil.valueToString(workbook2, value, new CellStyle(workbook2.getDocument())));
        strIdx++;
      }
    }
    ArrayList<String> result = new ArrayList();
    if (numIdx >= 1) {
      quickSortNumbers(numbers, rowIndexes, 0, numIdx - 1);
      String[] items = uniqueValuesWithRows(sheet, numbers, col, numIdx, rowIndexes);
      for (String s : items) result.add(s);
    }
    if (boolIdx >= 1) {
      String[] items = toStringArray(booleans, boolIdx);
      StringUtil.sortArray(items);
      items = removeConsecutiveDuplicates(items, boolIdx);
      for (String s : items) result.add(s);
    }
    if (strIdx >= 1) {
      String[] items = toStringArray(strings, strIdx);
      StringUtil.sortArray(items);
      items = removeConsecutiveDuplicates(items, strIdx);
      for (String s : items) result.add(s);
    }
    return toStringArray(result, result.size());
  }
  
  private String[] toStringArray(ArrayList<String> list, int size) {
    String[] arr = new String[size];
    for (int i = 0; i < size; i++)
      arr[i] = list.get(i);
    return arr;
  }
  
  /**
   * Keeps the first of each run of equal strings, so sorted input yields each value once; e.g. a,
   * a, b, b, b gives a, b. len must be at least 1, as input[0] is read first.
   */
  private String[] removeConsecutiveDuplicates(String[] input, int len) {
    ArrayList<String> result = new ArrayList();
    String prev = input[0];
    result.add(prev);
    for (int i = 1; i < len; i++) {
      if (!prev.equals(input[i])) {
        prev = input[i];
        result.add(prev);
      }
    }
    String[] arr = new String[result.size()];
    for (int i = 0; i < arr.length; i++)
      arr[i] = result.get(i);
    return arr;
  }
  
  /**
   * Collapses runs of equal numbers, compared as doubles, and formats each kept value with the
   * style of its row; e.g. 2, 2, 5 from rows 4, 7, 3 give 2 styled as row 4 and 5 styled as row 3.
   */
  private String[] uniqueValuesWithRows(Sheet sheet, ArrayList<Number> list, int col, int count, ArrayList<Integer> rowIndexes) {
    ArrayList<Number> unique = new ArrayList();
    IWorkbook workbook2 = sheet.getWorkbook();
    double prev = ((Number)list.get(0)).doubleValue();
    unique.add(Double.valueOf(prev));
    ArrayList<Integer> uniqueIndexes = new ArrayList();
    uniqueIndexes.add(rowIndexes.get(0));
    for (int i = 1; i < count; i++) {
      if (prev != ((Number)list.get(i)).doubleValue()) {
        prev = ((Number)list.get(i)).doubleValue();
        unique.add(Double.valueOf(prev));
        uniqueIndexes.add(rowIndexes.get(i));
      }
    }
    String[] result = new String[unique.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = SheetUtil.valueToString(workbook2, unique.get(i), sheet.getCellStyle((Integer)uniqueIndexes.get(i), col));
    }
    return result;
  }
  
  /**
   * Swaps both lists at the same positions so each number stays paired with its row.
   */
  private void swapElements(ArrayList<Number> values, ArrayList<Integer> rowIndexes, int first, int second) {
    Number number = (Number)values.get(first);
    values.set(first, (Number)values.get(second));
    values.set(second, number);
    Integer rowIndex = (Integer)rowIndexes.get(first);
    rowIndexes.set(first, (Integer)rowIndexes.get(second));
    rowIndexes.set(second, rowIndex);
  }
  
  /**
   * In-place quicksort by double value with the middle element moved to high as the pivot; every
   * swap goes through swapElements so rows follow their numbers, and a side is sorted further only
   * when it holds at least two elements.
   */
  private void quickSortNumbers(ArrayList<Number> values, ArrayList<Integer> rowIndexes, int low, int high) {
    swapElements(values, rowIndexes, (low + high) / 2, high);
    int i = low - 1;
    int j = high;
    double pivot = ((Number)values.get(high)).doubleValue();
    while (true) {
      i++;
      if (!(((Number)values.get(i)).doubleValue() < pivot)) {
        while (j != 0) {
          j--;
          if (!(((Number)values.get(j)).doubleValue() > pivot))
            break; 
        } 
        swapElements(values, rowIndexes, i, j);
        if (i >= j)
          break; 
      } 
    } 
    swapElements(values, rowIndexes, i, j);
    swapElements(values, rowIndexes, i, high);
    if (i - low > 1)
      quickSortNumbers(values, rowIndexes, low, i - 1); 
    if (high - i > 1)
      quickSortNumbers(values, rowIndexes, i + 1, high); 
  }
  
  /**
   * Column of header position index, from the same array getItemsForIndex reads.
   */
  protected int getIndex(int index) {
    return (this.fillState.getRowIndexes())[index];
  }
  
  /**
   * Codes 0 to 5 follow the order of getOperators, so a position in that array serves as the code;
   * any other code gives an empty string.
   */
  private String operatorSymbol(int operator) {
    switch (operator) {
      case 0:
        return "=";
      case 1:
        return ">";
      case 2:
        return "<";
      case 3:
        return ">=";
      case 4:
        return "<=";
      case 5:
        return "<>";
    } 
    return "";
  }
  
  protected String[] getOperators() {
    String[] operators = new String[6];
    operators[0] = "=";
    operators[1] = ">";
    operators[2] = "<";
    operators[3] = ">=";
    operators[4] = "<=";
    operators[5] = "<>";
    return operators;
  }

  /**
   * Sorts around a moving pivot slot k: an element left of k that compares greater is swapped into
   * k and k moves there, and the same for a smaller element right of k, until i and j meet at k;
   * then both sides are sorted. rowIndexes is swapped in step so each string keeps its column.
   */
  private void sortStrings(String[] values, int[] rowIndexes, int low, int high) {
    if (low >= high)
      return; 
    int i = low;
    int j = high;
    int k = (i + j) / 2;
    while (i < j) {
      while (i < k) {
        if (StringUtil.compareStrings(values[i], values[k], false) == 1) {
          String str = values[i];
          values[i] = values[k];
          values[k] = str;
          int m = rowIndexes[i];
          rowIndexes[i] = rowIndexes[k];
          rowIndexes[k] = m;
          k = i;
          break;
        } 
        i++;
      } 
      while (k < j) {
        if (StringUtil.compareStrings(values[k], values[j], false) == 1) {
          String str = values[j];
          values[j] = values[k];
          values[k] = str;
          int m = rowIndexes[k];
          rowIndexes[k] = rowIndexes[j];
          rowIndexes[j] = m;
          k = j;
          break;
        } 
        j--;
      } 
    } 
    sortStrings(values, rowIndexes, low, k - 1);
    sortStrings(values, rowIndexes, k + 1, high);
  }
  
  /**
   * Same pivot scheme as sortStrings on double values; every moved value is stored back as a
   * Double whatever its original Number type.
   */
  private void sortNumbers(ArrayList<Number> numbers, int[] rowIndexes, int low, int high) {
    if (low >= high)
      return; 
    int i = low;
    int j = high;
    int k = (i + j) / 2;
    while (i < j) {
      while (i < k) {
        if (((Number)numbers.get(i)).doubleValue() > ((Number)numbers.get(k)).doubleValue()) {
          double d1 = ((Number)numbers.get(i)).doubleValue();
          numbers.set(i, (Number)numbers.get(k));
          numbers.set(k, Double.valueOf(d1));
          int m = rowIndexes[i];
          rowIndexes[i] = rowIndexes[k];
          rowIndexes[k] = m;
          k = i;
          break;
        } 
        i++;
      } 
      while (k < j) {
        if (((Number)numbers.get(k)).doubleValue() > ((Number)numbers.get(j)).doubleValue()) {
          double d1 = ((Number)numbers.get(j)).doubleValue();
          numbers.set(j, (Number)numbers.get(k));
          numbers.set(k, Double.valueOf(d1));
          int m = rowIndexes[j];
          rowIndexes[j] = rowIndexes[k];
          rowIndexes[k] = m;
          k = j;
          break;
        } 
        j--;
      } 
    } 
    sortNumbers(numbers, rowIndexes, low, k - 1);
    sortNumbers(numbers, rowIndexes, k + 1, high);
  }
  
  /**
   * Gives three preview texts: result[0] is the last entry's value in the style of its column's
   * first data cell, result[1] the first entry's value when there are two entries, "(. . .)" for
   * more and null for one, and result[2] the computed result in the chosen column's style. Unlike
   * fillCells, references have no sheet or book and entries are applied first to last, so the last
   * ends outermost.
   */
  protected String[] buildSumFormulas() {
    ArrayList entries = this.fillState.getEntries();
    int entryCount = entries.size();
    String[] result = new String[3];
    Sheet sheet = this.fillState.getSheet();
    DoorEvent cellRange = this.fillState.getRange();
    int startRow = cellRange.getStartRow();
    int endRow = cellRange.getEndRow();
    int currentRow = sheet.getCurrentRow();
    int currentCol = sheet.getCurrentCol();
    int dataStartRow = startRow + 1;
    String[] conditionValues = new String[7];
    Object[] entry = (Object[])entries.get(entryCount - 1);
    result[0] = formatValueText(sheet, dataStartRow, ((Integer)entry[0]).intValue(), (String)entry[2]);
    if (entryCount == 2) {
      Object[] entry2 = (Object[])entries.get(0);
      result[1] = formatValueText(sheet, dataStartRow, ((Integer)entry2[0]).intValue(), (String)entry2[2]);
    } else if (entryCount > 2) {
      result[1] = "(. . .)";
    }
    int col = this.fillState.getColumn();
    // The width is 1 and the height endRow - startRow, the number of data rows; a range over rows
    // 2–10 gives 8 rows starting at row 3.
    String range = SheetUtil.formatRange(col, dataStartRow, 1, endRow - startRow);
    String condition = defaultStep(sheet, range, startRow);
    for (int i = 0; i < entryCount; i++) {
      Object[] entry3 = (Object[])entries.get(i);
      int entryCol = ((Integer)entry3[0]).intValue();
      conditionValues[i] = formatCell((String)entry3[2], sheet);
      condition = buildCondition(SheetUtil.formatRange(entryCol, dataStartRow, 1, endRow - startRow), operatorSymbol(((Integer)entry3[1]).intValue()), conditionValues[i], condition);
    }
    String fullFormula = wrapFormula(condition);
    Object val = null;
    try {
      // If evaluation throws or gives no FormulaValue, val stays null and result[2] is the
      // formatting of null.
      Object computed = FormulaEvaluator.computeFlagged(fullFormula, sheet, (short)2);
      if (computed instanceof FormulaValue)
        val = CellFormulaEngine.cellValue((FormulaValue)computed, sheet, currentRow, currentCol); 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    result[2] = SheetUtil.valueToString(sheet.getWorkbook(), val, sheet.getCellStyle(startRow + 1, col));
    return result;
  }
  
  /**
   * Uses the cell's style, or a new CellStyle for the sheet when it has none; parseValue gives a
   * Double when evaluateInCellFull yields a number and keeps the text otherwise.
   */
  private String formatValueText(Sheet sheet, int startRow, int col, String cellValue) {
    CellStyle style = sheet.getCellStyle(startRow, col);
    if (style == null)
      style = new CellStyle(sheet); 
    Object parsed = parseValue(cellValue, sheet);
    return SheetUtil.valueToString(sheet.getWorkbook(), parsed, style);
  }
  
  private Object parseValue(String cellValue, Sheet sheet) {
    double value = FormulaEvaluator.evaluateInCellFull(cellValue, sheet);
    return Double.isNaN(value) ? cellValue : Double.valueOf(value);
  }
  
  /**
   * Puts '=' and the function name for code 470 around the expression, so E becomes =NAME(E) with
   * that name.
   */
  private String wrapFormula(String expression) {
    return String.valueOf('=') + SheetUtil.codeToName(470) + '(' + expression + ')';
  }
  
  /**
   * Produces NAME(range op value, fallback, 0) with the name for code 792 and the locale's list
   * separator; with ',' this reads NAME(B3:B10>5,fallback,0).
   */
  private String buildCondition(String rangeExpr, String operator, String value, String defaultVal) {
    char separator = FormatSettings.getListSeparator();
    return String.valueOf(SheetUtil.codeToName(792)) + '(' + rangeExpr + operator + value + String.valueOf(separator) + defaultVal + String.valueOf(separator) + "0)";
  }
  
  /**
   * Same as toExpression except that a number from evaluateInSheet is formatted with valueToString
   * and a new CellStyle instead of Double.toString.
   */
  private String formatCell(String cellValue, Sheet sheet) {
    double value = FormulaEvaluator.evaluateInCell(cellValue, sheet);
    if (Double.isNaN(value)) {
      value = FormulaEvaluator.evaluateInSheet(sheet.getDocument().getAppSystem(), cellValue);
      if (Double.isNaN(value))
        return "\"" + cellValue.replace("\"", "\"\"") + "\""; 
      return SheetUtil.valueToString(sheet.getWorkbook(), Double.valueOf(value), new CellStyle(sheet));
    } 
    return (value > 1.0D) ? wrapFunctionA(cellValue) : wrapFunctionB(cellValue);
  }
  
  /**
   * Places the text in double quotes as the only argument of the function named by code 382.
   */
  private String wrapFunctionA(String text) {
    return String.valueOf(SheetUtil.codeToName(382)) + "(\"" + text + "\")";
  }
  
  /**
   * Same wrapping for the function named by code 394, used when evaluateInCell gives 1.0 or less.
   */
  private String wrapFunctionB(String text) {
    return String.valueOf(SheetUtil.codeToName(394)) + "(\"" + text + "\")";
  }
  
  /**
   * Appends text and records its column at position, keeping list and indexes aligned; the caller
   * advances position.
   */
  private void addToList(String text, ArrayList<String> list, int col, int[] indexes, int position) {
    list.add(text);
    indexes[position] = col;
  }
}
