/*
 * Parses tab- and newline-separated text into a grid and writes it onto a sheet as one undoable
 * edit. The instance methods resolve the target sheet from stored indices, record the paste
 * through RangeCodec, then call pasteCells. pasteCells parses the text, checks the target area
 * through checkPasteRange, writes each cell through applyCellPaste, and collects every edit in a
 * CompoundEdit. The static fields lastRange and validators are shared by every call, and lastRange
 * is only meaningful after a paste has finished.
 */
package app.paste;

import app.solid.image.CellStyle;
import app.link.area.EmbeddedObject;
import app.dialog3.RangeCodec;
import app.formula2.FormulaEvaluator;
import app.calc.Recalc;
import app.door.check.Batch;
import app.door.check.DoorCheck;
import app.door.check.RevisionTracker;
import app.doors.shift.LinkOps;
import app.editor.ActionContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.util.link.HyperlinkRecord;
import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.UndoableEdit;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.StyleOps;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.util.Vector;

public class PasteCommand {
  private String formatName;
  /**
   * Bottom-right corner of the last completed paste as {row, column}, clamped to the sheet limits;
   * it is reset to null at the start of every pasteCells call, so it stays null after empty text
   * or a cancelled paste.
   */
  private static int[] lastRange;
  /**
   * Separators are kept as int code points and compared directly against each char of the text.
   */
  private static int tabChar;
  private static int newlineChar;
  /**
   * Validation ranges of the sheet being pasted into, refreshed by every pasteCells call.
   */
  private static Vector validators;
  static {
     lastRange = null;
     PasteCommand.tabChar = (int)'\t';
     PasteCommand.newlineChar = (int)'\n';
  }
  
  public static int[] getLastRange() {
    return PasteCommand.lastRange;
  }
  
  private String text;
  private int colStart;
  private int rowStart;
  private int viewIndex;
  private int sheetIndex;
  
  /**
   * Resolves the sheet from the stored document and view indices, so those indices must still be
   * valid when this runs; the edit is always registered for undo.
   */
  public UndoableEdit paste(final AppSystem context) {
    final Sheet sheet = context.getDoorManager().getDocument(this.sheetIndex).getWorkbook().getSheet(this.viewIndex);
    RangeCodec.record(sheet.getWorkbook(), String.valueOf('G'), sheet.getWorkbook().getActiveRow(), sheet.getWorkbook().getActiveColumn(), this.text, null);
    return pasteCells(sheet, this.rowStart, this.colStart, this.text, true, this.formatName);
  }
  
  /**
   * Same as paste, but the caller decides whether the edit is registered for undo and marks the
   * workbook modified.
   */
  public UndoableEdit pasteWithFlag(final AppSystem context, final boolean registerUndo) {
    final Sheet sheet = context.getDoorManager().getDocument(this.sheetIndex).getWorkbook().getSheet(this.viewIndex);
    RangeCodec.record(sheet.getWorkbook(), String.valueOf('G'), sheet.getWorkbook().getActiveRow(), sheet.getWorkbook().getActiveColumn(), this.text, null);
    return pasteCells(sheet, this.rowStart, this.colStart, this.text, registerUndo, this.formatName);
  }
  
  /**
   * Parses the text into rows of cell strings, validates the target area, then writes every cell;
   * returns null when nothing is pasted or the paste is cancelled, and otherwise the ended
   * CompoundEdit holding the clear, style, value and row-height edits.
   */
  public static UndoableEdit pasteCells(final Sheet sheet, int row, int column, String text, final boolean registerUndo, final String formatName) {
    PasteCommand.lastRange = null;
    if (text == null || text.length() == 0) {
      return null;
    }
    int length = text.length();
    final IWorkbook workbook = sheet.getWorkbook();
    final CompoundEdit compoundEdit = new CompoundEdit();
    PasteCommand.validators = sheet.getValidationRanges();
    // a trailing line break does not start another row
    if (text.charAt(length - 1) == PasteCommand.newlineChar) {
      text = text.substring(0, length - 1);
      length--;
    }
    String substring = null;
    final int startColumn = column;
    final int startRow = row;
    int maxColumnOffset = 0;
    // Index where the current cell's text begins; when a quoted cell spans a newline, segmentStart
    // - 1 points back at that newline so it is kept in the cell.
    int segmentStart = 0;
    copyCellStyle(workbook.getDefaultStyle(), workbook).merge(copyCellStyle(workbook.getCurrentStyle(), workbook));
    int endOfRow = 0;
    // Set to 1 while a cell that began with a quote has crossed a newline without its closing
    // quote.
    int inQuotes = 0;
    // Once any quoted cell spans lines, every pasted cell is given wrap-text styling.
    boolean quotedMultiline = false;
    Vector<Object> rows = null;
    Vector<Object> cells = null;
    // Trace for "a\tb\nc": the tab stores "a", the newline stores "b" and closes the row [a, b]
    // with maxColumnOffset 1, and the final char closes [c], giving two rows and two columns.
    int cellCount = 0;
    for (int i = 0; i < length; ++i) {
      final char ch = text.charAt(i);
      int isTab;
      // Ordinary characters are skipped until a separator or the last character closes the current
      // cell.
      if (ch != PasteCommand.tabChar && ch != PasteCommand.newlineChar) {
        if (i < length - 1) {
          continue;
        }
        ++cellCount;
        if (inQuotes != 0) {
          substring = substring.concat(text.substring(segmentStart - 1, length));
        }
        else {
          substring = text.substring(segmentStart, length);
        }
        // strip the enclosing quotes
        if (substring.length() > 0) {
          final int quoteOffset = substring.charAt(0) == '\"' ? 1 : 0;
          final int length3 = substring.length();
          final int end = substring.charAt(length3 - 1) == '\"' ? (length3 - 1) : length3;
          if (quoteOffset != 0 || end != length3 - 1) {
            substring = substring.substring(quoteOffset, Math.max(quoteOffset, end));
          }
        }
        isTab = 1;
        if (cells == null) {
          rows = new Vector<Object>();
          cells = new Vector<Object>();
        }
        cells.add(substring);
        // The live cells vector is added here without a copy; this branch only runs on the last
        // character, so nothing changes it afterwards.
        rows.add(cells);
        maxColumnOffset = ((maxColumnOffset < cells.size() - 1) ? (cells.size() - 1) : maxColumnOffset);
      }
      else {
        ++cellCount;
        // inside a quoted cell the previous separator belongs to the cell text
        if (inQuotes != 0) {
          substring = substring.concat(text.substring(segmentStart - 1, i));
        }
        else {
          substring = text.substring(segmentStart, i);
        }
        segmentStart = i + 1;
        final int length2 = substring.length();
        if (length2 > 0) {
          // A quoted cell can only continue across a newline; at a tab inQuotes is reset to 0, so
          // the accumulated text closes as one cell. Example: "\"x\ny\"\tz" gives the cells "x\ny"
          // and "z".
          final boolean startsQuoted = substring.charAt(0) == '\"' && ch == PasteCommand.newlineChar;
          if (startsQuoted) {
            // A lone quote, or text that does not end in a quote, means the cell carries on past
            // this newline.
            inQuotes = (substring.charAt(length2 - 1) != '\"' || length2 == 1) ? 1 : 0;
          }
          else {
            inQuotes = 0;
          }
          if (inQuotes != 0) {
            quotedMultiline = true;
            // Skips the row and column update, so the next segment is appended to this same cell.
            continue;
          }
        }
        endOfRow = ((inQuotes == 0 && ch == PasteCommand.newlineChar) ? 1 : 0);
        isTab = ((ch == PasteCommand.tabChar) ? 1 : 0);
        // strip the enclosing quotes
        if (length2 > 0) {
          final int quoteOffset = substring.charAt(0) == '\"' ? 1 : 0;
          final int length3 = substring.length();
          final int end = substring.charAt(length3 - 1) == '\"' ? (length3 - 1) : length3;
          // Text that starts with a quote loses its first and last quote; text that only ends in a
          // quote keeps it, because end then equals length - 1.
          if (quoteOffset != 0 || end != length2 - 1) {
            substring = substring.substring(quoteOffset, Math.max(quoteOffset, end));
          }
        }
        if (endOfRow == 0 && i != length - 1) {
          if (isTab != 0) {
            if (cells == null) {
              rows = new Vector<Object>();
              cells = new Vector<Object>();
            }
            cells.add(substring);
          }
        }
        else {
          if (cells == null) {
            rows = new Vector<Object>();
            cells = new Vector<Object>();
          }
          cells.add(substring);
          // A copy is stored because cells is cleared and reused for the next row.
          rows.add(cells.clone());
          maxColumnOffset = ((maxColumnOffset < cells.size() - 1) ? (cells.size() - 1) : maxColumnOffset);
          cells.clear();
        }
      }
      row = ((endOfRow != 0) ? (row + 1) : row);
      column = ((endOfRow != 0) ? startColumn : ((isTab != 0) ? (column + 1) : column));
      endOfRow = 0;
    }
    // endRow and endColumn are inclusive; rows with fewer cells than the widest row are padded
    // with empty strings later.
    final int endRow = (rows != null) ? (rows.size() - 1 + startRow) : startRow;
    final int endColumn = startColumn + maxColumnOffset;
    // Only multi-row pastes clear the target first and check it against validation ranges; a
    // single-row paste skips both.
    if (endRow - startRow > 0) {
      boolean intersects = false;
      if (PasteCommand.validators != null) {
        for (int size = PasteCommand.validators.size(), j = 0; j < size; ++j) {
          intersects = ((CellRange)PasteCommand.validators.get(j)).intersects(startRow, startColumn, endRow, endColumn);
          if (intersects) {
            break;
          }
        }
      }
      final CellCommand clearRange = RangeEditor.clearRange(sheet, startRow, startColumn, endRow, endColumn, false);
      // If clearing returns no edit while the area overlaps a validation range, the paste stops
      // before anything is written.
      if (intersects && clearRange == null) {
        MessageDialog.showErrorCode("w10005");
        return null;
      }
      compoundEdit.addEdit(clearRange);
      // For a very large area the user is asked to confirm; any non-zero answer undoes the clear
      // already recorded and cancels the paste.
      if ((endRow - startRow) * (endColumn - startColumn) > 500000 && MessageDialog.showErrorCode("w20493") != 0) {
        compoundEdit.end();
        compoundEdit.undo();
        return null;
      }
    }
    final String checkPasteRange = checkPasteRange(sheet, startRow, startColumn, endRow - startRow + 1, endColumn - startColumn + 1);
    // This code still lets the paste continue unless the dialog returns 2; rows and columns past
    // the limits are then skipped in the write loop.
    if ("w20060".equals(checkPasteRange)) {
      if (MessageDialog.showErrorCode(checkPasteRange) == 2) {
        compoundEdit.end();
        compoundEdit.undo();
        return null;
      }
    }
    else if (checkPasteRange != "CORRECT") {
      MessageDialog.showErrorCode(checkPasteRange);
      compoundEdit.end();
      compoundEdit.undo();
      return null;
    }
    // Shared workbooks take the tracking flag from ClipPasteHelper, others from the workbook's own
    // change tracking.
    final boolean trackChanges = workbook.getShareInfo().isShared() ? ClipPasteHelper.getSuppressText() : SheetOps.isTrackingChanges(workbook);
    if (rows != null) {
      final int size2 = rows.size();
      // Records the whole target block before any cell is written, so undo can restore it.
      compoundEdit.addEdit(new CellChangeRecord(sheet, startRow, startColumn, startRow + size2 - 1, endColumn));
      // Rows and columns are written from the bottom-right corner back to the start; any row past
      // 1048575 or column past 16383 is skipped rather than written.
      for (int k = size2 - 1; k >= 0; --k) {
        row = startRow + k;
        if (row <= 1048575) {
          final Vector<?> rowCells = (Vector<?>)rows.get(k);
          if (rowCells != null) {
            for (int cellTotal = rowCells.size(), offset = endColumn - startColumn; offset >= 0; --offset) {
              final int col = startColumn + offset;
              if (col <= 16383) {
                Object o;
                if (cellTotal < offset + 1) {
                  o = "";
                }
                else if (sheet.isTextCell(sheet, row, col)) {
                  o = rowCells.get(offset);
                }
                else {
                  o = ClipPasteHelper.parseCellValue((String)rowCells.get(offset), sheet, row, col);
                }
                // A parsed hyperlink also gets blue underlined font styling, added as its own edit
                // before the value is written.
                if (o instanceof HyperlinkRecord) {
                  CellStyle linkStyle = sheet.getCellStyle(row, col, 1048576);
                  if (linkStyle == null) {
                    linkStyle = new CellStyle(sheet);
                  }
                  linkStyle.fontColorSet = true;
                  linkStyle.fontColor = Color.blue;
                  linkStyle.underlineSet = true;
                  linkStyle.underlineType = 1;
                  linkStyle.underlineColorSet = true;
                  linkStyle.underlineColor = Color.blue;
                  compoundEdit.addEdit(sheet.setCellStyle(row, col, linkStyle, 0));
                }
                compoundEdit.addEdit(applyCellPaste(workbook, sheet, row, col, o, quotedMultiline, trackChanges));
              }
            }
          }
        }
      }
      // Row heights are recalculated once for the whole pasted block, clamped to the last row
      // index.
      compoundEdit.addEdit(sheet.adjustRowHeights(Math.min(startRow, 1048575), Math.min(startRow + size2 - 1, 1048575)));
      rows.clear();
    }
    Math.min(row, 1048575);
    final int min = Math.min(startRow, 1048575);
    final int min2 = Math.min(endRow, 1048575);
    final int min3 = Math.min(startColumn, 16383);
    final int min4 = Math.min(endColumn, 16383);
    compoundEdit.end();
    // Only a registered paste is embedded into the undo history and marks the sheet modified;
    // links and recalculation are refreshed in both cases.
    if (registerUndo) {
      EmbedHelper.embedInto(compoundEdit, workbook, "\u7c98\u8d34");
      sheet.markModified(0x1000000L);
    }
    LinkOps.refreshLinksInRect(min, min3, min2 - min + 1, min4 - min3 + 1, sheet);
    Recalc.fillRange(workbook, sheet, min, min3, min2, min4);
    PasteCommand.lastRange = new int[] { min2, min4 };
    return compoundEdit;
  }
  
  public PasteCommand(final int sheetIndex, final int viewIndex, final int rowStart, final int colStart, final String text, final String formatName) {
    this.sheetIndex = sheetIndex;
    this.viewIndex = viewIndex;
    this.rowStart = rowStart;
    this.colStart = colStart;
    this.text = text;
    this.formatName = formatName;
  }
  
  /**
   * Returns "CORRECT" when the area can be pasted into, or else the error code for the first check
   * that fails; the two door checks also record their result through DoorCheck.setValid.
   */
  public static String checkPasteRange(final Sheet sheet, final int startRow, final int startCol, final int rowCount, final int colCount) {
    final String userName = sheet.getWorkbook().getFileName();
    DoorCheck.clearConflicts();
    if (!DoorCheck.checkDoorRange(sheet.getDocument().getSystem(), userName, sheet.getSheetId(), startRow, startCol, startRow + rowCount - 1, startCol + colCount - 1)) {
      DoorCheck.setValid(false);
      return "w10013";
    }
    if (!DoorCheck.checkDoorRemove(sheet.getDocument().getSystem(), userName, sheet.getSheetId(), startRow, startCol, startRow + rowCount - 1, startCol + colCount - 1)) {
      DoorCheck.setValid(false);
      return "w10203";
    }
    DoorCheck.setValid(true);
    if (sheet.getWorkbook().hasMergeConflict(sheet, startRow, startCol, rowCount, colCount)) {
      return "w11392";
    }
    // The checked area runs to the farther of the sheet's current extent and the paste's end, so
    // existing cells beyond the paste area are included.
    final int max = Math.max(sheet.getRowCount() - 1, startRow + rowCount - 1);
    final int max2 = Math.max(sheet.getColumnCount() - 1, startCol + colCount - 1);
    if (max > 1048575 || max2 > 16383) {
      return "w20060";
    }
    // Scans every cell of that area for an embedded object, so the cost grows with rows times
    // columns.
    for (int i = max2; i >= startCol; --i) {
      for (int j = max; j >= startRow; --j) {
        if (sheet.getCellValue(j, i) instanceof EmbeddedObject) {
          return "w10505";
        }
      }
    }
    return "CORRECT";
  }
  
  /**
   * Writes one cell's value and style; the returned edit is non-null only when changes are
   * tracked, since the value and style calls themselves add nothing to it.
   */
  private static CellCommand applyCellPaste(final IWorkbook workbook, final Sheet sheet, final int row, final int column, final Object value, final boolean multiline, final boolean trackChanges) {
    CompoundEdit cellCommand = null;
    CellStyle cellStyle = sheet.getCellStyle(row, column);
    // Multi-line pastes force wrap text on the cell, creating a style when the cell has none.
    if (multiline) {
      if (cellStyle == null) {
        cellStyle = new CellStyle(workbook.getBook());
      }
      cellStyle.wrapText = true;
      cellStyle.wrapTextSet = true;
    }
    final Object oldValue = sheet.getCellValue(row, column);
    // An old value that is a macro component is bound to the sheet's macro registry before it is
    // overwritten.
    if (oldValue instanceof MacroComponent) {
      sheet.getMacroRegistry().bindMacro(sheet, (MacroComponent)oldValue);
    }
    // A null value clears the cell but still applies its style.
    if (value == null) {
      StyleOps.applyStyleToRange(workbook, sheet, row, column, row, column, cellStyle, 3072);
      sheet.setCellValue(row, column, null);
    }
    else {
      if (value instanceof FormulaValue && EmbedHelper.getMode() == 1) {
        ((FormulaValue)value).setState(new Integer(0));
      }
      final CellStyle stateOfCell = FormulaEvaluator.getStateOfCell(sheet);
      CellStyle mergedStyle;
      // The existing cell style is cloned before merging, so the sheet's own style object is not
      // changed here.
      if (cellStyle == null) {
        mergedStyle = stateOfCell;
      }
      else {
        mergedStyle = (CellStyle)cellStyle.clone();
        mergedStyle.merge(stateOfCell);
      }
      StyleOps.applyStyleToRange(workbook, sheet, row, column, row, column, mergedStyle, 3072);
      sheet.setCellValue(row, column, value);
    }
    // Appends a revision record for the change, stores its index on the cell when one is returned,
    // then wraps the pending revision count in a Batch and resets the tracker counters for the
    // next cell.
    if (trackChanges) {
      final int index = RevisionTracker.appendRecordCounted(workbook, (ActionContext)DialogFactory.create("b.a3.j.m.p", "\u4fee\u8ba2\u5355\u5143\u683c", sheet.getSheetId(), oldValue, value, row, column, workbook));
      if (index >= 0) {
        sheet.setCellAttribute(row, column, 16249, index);
      }
      if (cellCommand == null) {
        cellCommand = new CompoundEdit();
      }
      cellCommand.addEdit(new Batch(workbook, RevisionTracker.revisionCount));
      RevisionTracker.revisionCount = 0;
      RevisionTracker.limitReached = false;
    }
    if (cellCommand != null) {
      cellCommand.end();
    }
    return cellCommand;
  }
  
  /**
   * Builds a new style holding only the font-related attributes and their set flags from a clone
   * of the given style; a null style yields a blank style for the workbook.
   */
  public static CellStyle copyCellStyle(final CellStyle cellStyle, final IWorkbook workbook) {
    final CellStyle cellStyle2 = new CellStyle(workbook.getBook());
    if (cellStyle == null) {
      return cellStyle2;
    }
    final CellStyle cellStyle3 = (CellStyle)cellStyle.clone();
    cellStyle2.fontName = cellStyle3.fontName;
    cellStyle2.fontNameSet = cellStyle3.fontNameSet;
    cellStyle2.fontSize = cellStyle3.fontSize;
    cellStyle2.bold = cellStyle3.bold;
    cellStyle2.italic = cellStyle3.italic;
    cellStyle2.strikethrough = cellStyle3.strikethrough;
    cellStyle2.doubleStrikethrough = cellStyle3.doubleStrikethrough;
    cellStyle2.boldSet = cellStyle3.boldSet;
    cellStyle2.italicSet = cellStyle3.italicSet;
    cellStyle2.strikethroughSet = cellStyle3.strikethroughSet;
    cellStyle2.fontSizeSet = cellStyle3.fontSizeSet;
    cellStyle2.fontScript = cellStyle3.fontScript;
    cellStyle2.doubleStrikethroughSet = cellStyle3.doubleStrikethroughSet;
    cellStyle2.fontScriptSet = cellStyle3.fontScriptSet;
    cellStyle2.fontFamily = cellStyle3.fontFamily;
    cellStyle2.fontColorSet = cellStyle3.fontColorSet;
    cellStyle2.fontColor = cellStyle3.fontColor;
    cellStyle2.underlineSet = cellStyle3.underlineSet;
    cellStyle2.underlineType = cellStyle3.underlineType;
    cellStyle2.underlineColorSet = cellStyle3.underlineColorSet;
    cellStyle2.underlineColor = cellStyle3.underlineColor;
    cellStyle2.shadow = cellStyle3.shadow;
    cellStyle2.shadowSet = cellStyle3.shadowSet;
    cellStyle2.outline = cellStyle3.outline;
    cellStyle2.outlineSet = cellStyle3.outlineSet;
    cellStyle2.emboss = cellStyle3.emboss;
    cellStyle2.embossSet = cellStyle3.embossSet;
    cellStyle2.engrave = cellStyle3.engrave;
    cellStyle2.engraveSet = cellStyle3.engraveSet;
    cellStyle2.hidden = cellStyle3.hidden;
    cellStyle2.hiddenSet = cellStyle3.hiddenSet;
    cellStyle2.charSpacing = cellStyle3.charSpacing;
    cellStyle2.charScale = cellStyle3.charScale;
    cellStyle2.fontFamilySet = cellStyle3.fontFamilySet;
    return cellStyle2;
  }
}
