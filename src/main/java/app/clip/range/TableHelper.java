/*
 * Static helpers that move cell ranges between a clip source and a table in a document: they
 * gather text from shared-formula rows, walk row runs and merged ranges, group the selectable
 * columns of a copied area, copy cell styles and borders, and turn anchor and border cases into
 * integer codes. Text extraction and cell collection read change-log rows whose column 0 holds a
 * CellValue and whose later columns hold text or cells, the same layout createCellWithText builds.
 * A CellValue's attribute index, passed through BitOps.extract, selects an object of kind 89. When
 * that object exists it takes over the row, either as nested text or as a further rectangle to
 * recurse into. Style code reads a source CellStyle, changes a target CellStyle and stores the
 * target back through ClipUtil, so each target is fetched before its fields change and stored
 * afterwards. No method keeps state between calls; all data is passed in.
 */
package app.clip.range;

import app.clip.ClipUtil;
import app.clip.FillHandler;
import app.dragdrop.ZoomAnimator;
import app.editor.ClipAssistant;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.formula.shared.CellValue;
import app.formula.shared.DocumentHolder;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.formula.shared.TextRun;
import app.sheet.util.AttrReader;
import app.solid.image.BorderSet;
import app.solid.image.CellStyle;
import app.table.selection.AreaObject;
import app.richtext.attr.CellTextBuilder;
import app.table.selection.DocumentData;
import app.table.selection.DocumentModel;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.text.table.CellEntry;
import app.text.table.ItemRange;
import app.text.table.RangeBounds;
import app.text.table.RowSet;
import app.text.table.RowStyle;
import app.text.table.TableRow;
import app.tools.bits.BitOps;
import app.tools.common.TextTableUtil;
import app.tools.common.TextTableLookups;

import emo.doors.AttrStore;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.ObjectItem;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.system.link.ClipItem;

import java.util.ArrayList;
import java.util.Vector;

public class TableHelper {
  /**
   * Named integer codes from -1 to 17, each constant equal to the number in its name.
   */
  public static final int KIND_NONE = -1;
  public static final int KIND_ZERO = 0;
  public static final int KIND_ONE = 1;
  public static final int KIND_TWO = 2;
  public static final int KIND_THREE = 3;
  public static final int KIND_FOUR = 4;
  public static final int KIND_FIVE = 5;
  public static final int KIND_SIX = 6;
  public static final int KIND_SEVEN = 7;
  public static final int KIND_EIGHT = 8;
  public static final int KIND_NINE = 9;
  public static final int KIND_TEN = 10;
  public static final int KIND_ELEVEN = 11;
  public static final int KIND_TWELVE = 12;
  public static final int KIND_THIRTEEN = 13;
  public static final int KIND_FOURTEEN = 14;
  public static final int KIND_FIFTEEN = 15;
  public static final int KIND_SIXTEEN = 16;
  public static final int KIND_SEVENTEEN = 17;

  // A zero-height row gets a default height unless one of its cells has type 0 or 4.
  static void fixEmptyRowHeights(RowSet rowSet) {
    int totalRows = rowSet.getRowCount();

    for (int index = 0; index < totalRows; index++) {
      TableRow tableRow = rowSet.getRow(index);
      RowStyle rowStyle = tableRow.getFormat();
      // Only rows whose stored height is exactly zero are considered; every other row keeps its
      // height.
      if (rowStyle.getHeight() == 0.0F) {
        boolean isEmpty = true;
        int totalCells = tableRow.getCellCount();

        // The loop stops one short of the cell count, so the last cell of each row is never
        // examined; a row with a single cell always counts as empty.
        for (int i = 0; i < totalCells - 1; i++) {
          CellEntry cellEntry = tableRow.getCell(i).getEntry();
          byte cellType = cellEntry.getType();
          if (cellType == 0 || cellType == 4) {
            isEmpty = false;
          }
        }

        if (isEmpty) {
          // For example, a zero-height row whose examined cells all have type 1 or 3 ends with
          // height 75.
          rowStyle.setHeight(75.0F);
        }
      }
    }
  }

  /**
   * Picks the row used to find the sheet: the row just before the last entry when the first entry
   * is smaller than the last, otherwise the first entry. Rows {10, 25} look up 24, rows {30, 5}
   * look up 30, and a single {7} looks up 7. An empty array throws ArrayIndexOutOfBoundsException.
   */
  public static RowSet findSheetForRange(long[] rows, CalcContext ctx) {
    RowSet rowSet =
        rows[0] < rows[rows.length - 1]
            ? TextTableLookups.findSheet(rows[rows.length - 1] - 1L, ctx)
            : TextTableLookups.findSheet(rows[0], ctx);
    return rowSet;
  }

  /**
   * True when the field extracted from the cell's format attribute is 1, 2 or -48; any other
   * value, including 0, gives false.
   */
  static boolean hasEditableStyle(CalcContext ctx, CellValue cellValue) {
    int cellFormat = BitOps.extract(ctx.getDocument().getAttrStore().getAttr(268435469, cellValue.getFormatIndex()), -311);
    return cellFormat == 1 || cellFormat == 2 || cellFormat == -48;
  }

  // Looks up the object bound to the cell in the given sub log, if the cell's shared attribute allows it.
  static Object findCellData(AppDocument document, ChangeLog changeLog, CellValue cellValue) {
    // If either argument is null, the lookup ends with null.
    if (document != null && changeLog != null) {
      // Only a zero field in the shared attribute allows the lookup; any other value returns null.
      if (BitOps.extract(
              document.getAttrStore().getAttr(268435469, cellValue.getSharedAttrIndex()), -311)
          == 0) {
        ChangeLog subLog = changeLog.getSubLog();
        // The object index comes from the cell's own attribute index, not the shared one; a
        // negative index or a log without a sub log gives null.
        int idx = BitOps.extract(cellValue.getAttrIndex(), 16048);
        if (idx >= 0 && subLog != null) {
          return (ObjectItem) subLog.getObject(89, idx);
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Appends to buffer the plain text of every row of the shared formula found at the given
   * position, reading the sheet's change log from the formula's start row through its end row
   * inclusive. A row bound to an object is written by ClipUtil.appendText instead of from its own
   * text runs.
   */
  static void appendRangeText(
      ClipItem clipItem, Sheet sheet, int startRow, int endRow, StringBuffer buffer) {
    SharedFormula sharedFormula = (SharedFormula) TextTableLookups.findCellAt(sheet, startRow, endRow);
    // If no shared formula is found, buffer is left unchanged.
    if (sharedFormula != null) {
      int formulaStartRow = sharedFormula.getStartRow();
      // The end row is made exclusive here, so a formula spanning rows 4 to 6 gives the loop rows
      // 4, 5 and 6.
      int formulaEndRow = sharedFormula.getEndRow() + 1;
      ChangeLog changeLog = sheet.getChangeLog();

      for (int row = formulaStartRow; row < formulaEndRow; row++) {
        CellValue cellValue = (CellValue) DocumentData.getCellAt(changeLog, row, 0);
        ChangeLog subLog = null;
        // The sub log depends only on the change log's level and header, not on the row. Outside
        // this level range it stays null, findCellData then returns null, and the row's own text
        // runs are used.
        if (changeLog.getLevel() >= 165537 && changeLog.getLevel() < 199999) {
          int regIndex = changeLog.getHeader().getIndex();
          subLog = (ChangeLog) changeLog.getRegistry().lookup(regIndex);
        }

        FillHandler fillHandler =
            (FillHandler) findCellData(clipItem.getDataBinder(), subLog, cellValue);
        if (fillHandler == null) {
          int cellCount = DocumentData.getCellCount(changeLog, row);

          for (int col = 0; col < cellCount; col++) {
            // Text cells start at column 1 because column 0 holds the CellValue read above; cells
            // that are not TextRuns are skipped.
            Object cell = DocumentData.getCellAt(changeLog, row, col + 1);
            if (cell instanceof TextRun) {
              TextRun textRun = (TextRun) cell;
              StringBuffer textBuffer = new StringBuffer(textRun.getText());
              if (textBuffer.length() > 0) {
                // Only the last row is trimmed: its final carriage return, or failing that its
                // final newline, becomes a tab, so the block ends with a tab separator. Text ab
                // followed by a carriage return is appended as ab followed by a tab.
                if (row == formulaEndRow - 1) {
                  int newlineIdx = textBuffer.lastIndexOf("\r");
                  if (newlineIdx == -1) {
                    newlineIdx = textBuffer.lastIndexOf("\n");
                  }

                  // When neither line break is present, the last backspace character is removed
                  // instead and no tab is added.
                  if (newlineIdx == -1) {
                    int backspaceIdx = textBuffer.lastIndexOf("\b");
                    if (backspaceIdx != -1) {
                      textBuffer.delete(backspaceIdx, backspaceIdx + 1);
                    }
                  }

                  if (newlineIdx != -1) {
                    textBuffer.replace(newlineIdx, newlineIdx + 1, "\t");
                  }
                }

                buffer.append(textBuffer);
              }
            }
          }
        } else {
          ClipUtil.appendText(fillHandler, clipItem.getDataBinder(), buffer);
        }
      }
    }
  }

  /**
   * Works like appendRangeText with four differences. Row bounds come from getRowStart and
   * getRowEnd with the context, the end being exclusive. Objects are looked up in the context's
   * document rather than in a sub log. Plain rows are rendered by CellTextBuilder. Backspace
   * characters are not stripped.
   */
  static void appendVisibleText(
      CalcContext calcContext, Sheet sheet, int startRow, int endRow, StringBuffer buffer) {
    SharedFormula sharedFormula =
        (SharedFormula) TextTableLookups.findCellAt(sheet, startRow, endRow);
    if (sharedFormula != null) {
      int rowStart = sharedFormula.getRowStart(calcContext);
      int rowEnd = sharedFormula.getRowEnd(calcContext);

      for (int row = rowStart; row < rowEnd; row++) {
        ChangeLog changeLog = sheet.getChangeLog();
        CellText cellText = (CellValue) DocumentData.getCellAt(changeLog, row, 0);
        int attrIndex = cellText.getAttrIndex();
        attrIndex = BitOps.extract(attrIndex, 16048);
        FillHandler fillHandler = (FillHandler) calcContext.getDocument().getObject(89, attrIndex);
        // A non-null object supplies the text for the whole row through ClipUtil.getText.
        if (fillHandler != null) {
          String text = ClipUtil.getText(fillHandler, calcContext.getDocument());
          buffer.append(text);
        } else {
          // A plain row is rendered from the row and column positions its cell reports for this
          // context.
          int rowIndex = cellText.getRowIndex(calcContext);
          int colIndex = cellText.getColIndex(calcContext);
          StringBuffer cellBuffer =
              CellTextBuilder.build(calcContext, rowIndex, colIndex, true);
          if (cellBuffer.length() > 0) {
            // Same last-row rule as appendRangeText: the final carriage return, or else the final
            // newline, becomes a tab.
            if (row == rowEnd - 1) {
              int newlineIdx = cellBuffer.lastIndexOf("\r");
              if (newlineIdx == -1) {
                newlineIdx = cellBuffer.lastIndexOf("\n");
              }

              if (newlineIdx != -1) {
                cellBuffer.replace(newlineIdx, newlineIdx + 1, "\t");
              }
            }

            buffer.append(cellBuffer);
          }
        }
      }
    }
  }

  /**
   * Returns, in order, the distinct runs met while scanning from startRow up to but not including
   * endRow. Rows that have no run are stepped over one at a time.
   */
  static ArrayList collectRuns(long startRow, long endRow, RowSet rowSet, CalcContext calcContext) {
    ArrayList runs = new ArrayList();
    ItemRange currentRun = null;

    for (long row = startRow; row < endRow; row++) {
      ItemRange itemRange = rowSet.getRangeAt(row, calcContext);
      // The identity check keeps a run from being added twice when the same run is met again on
      // the next row.
      if (itemRange != null && currentRun != itemRange) {
        runs.add(itemRange);
        currentRun = itemRange;
        // Jumps to the end of the run: with getEndRow 8 the row becomes 7, and the loop increment
        // resumes at 8, so rows inside the run are not looked up again.
        row = itemRange.getEndRow() - 1L;
      }
    }

    return runs;
  }

  /**
   * Works like collectRuns, but also adds every run linked between two consecutive runs found by
   * the scan, and records in mergedRanges the range of each such run's owner. mergedRanges may be
   * null, in which case only runs are collected.
   */
  static ArrayList collectRunsWithMerge(
      long startRow, long endRow, ArrayList mergedRanges, RowSet rowSet, CalcContext calcContext) {
    ArrayList runs = new ArrayList();
    ItemRange currentRun = null;

    for (long row = startRow; row < endRow; row++) {
      ItemRange itemRange = rowSet.getRangeAt(row, calcContext);
      if (itemRange != null && currentRun != itemRange) {
        if (currentRun != null) {
          // add the runs lying between the previous run and this one
          while ((currentRun = currentRun.getNext()) != itemRange) {
            runs.add(currentRun);
            // The walk follows getNext from the previous run and stops only on reaching itemRange,
            // so itemRange must be reachable along that chain. An owner already in runs is not
            // recorded, and an owner's range is recorded once even if several of its runs are
            // passed.
            ItemRange owner = currentRun.getOwner();
            if (!runs.contains(owner) && mergedRanges != null) {
              CellRange cellRange = owner.getRange();
              if (!mergedRanges.contains(cellRange)) {
                mergedRanges.add(cellRange);
              }
            }
          }
        }

        runs.add(itemRange);
        currentRun = itemRange;
        row = itemRange.getEndRow() - 1L;
      }
    }

    return runs;
  }

  /**
   * Returns the largest group size across all groups, or 0 when there are no groups.
   */
  static int maxItemCount(CellGroups cellGroups) {
    int total = cellGroups.groupCount;
    int maxCount = 0;

    for (int index = 0; index < total; index++) {
      int itemCount = cellGroups.getGroupSize(index);
      maxCount = Math.max(itemCount, maxCount);
    }

    return maxCount;
  }

  /**
   * Returns the column stored for a position in a repeating pattern of groups: the row modulo
   * groupSize picks the group, and the column modulo width picks the entry. For startRow 7,
   * groupSize 3, startCol 5 and width 4, entry 1 of group 1 is read; if group 1 has only one
   * entry, the result is -1. A zero groupSize or width throws ArithmeticException.
   */
  static int getItemAt(
      ClipItem clipItem,
      int startRow,
      int startCol,
      int width,
      int groupSize,
      CellGroups cellGroups) {
    int modValue = modulo(clipItem, startRow, groupSize);
    int index = startCol % width;
    int size = cellGroups.getGroupSize(modValue);
    return index >= size ? -1 : (Integer) cellGroups.getGroup(modValue).get(index);
  }

  /**
   * Plain Java remainder: clipItem is not consulted, and a negative value gives a negative result.
   */
  static int modulo(ClipItem clipItem, int value, int modulus) {
    int result = value % modulus;
    return result;
  }

  /**
   * Builds one list per row of the clip item's first root area, each list holding the Integer
   * columns that have a cell, from the area's start to end row and column inclusive. Entries 2 to
   * 6 of the root area give the sheet index, start row, start column, end row and end column.
   */
  static ArrayList buildCellGroups(ClipItem clipItem) {
    ArrayList groups = new ArrayList();
    IWorkbook workbook = clipItem.getDataBinder().getWorkbook();
    int[][][] areas = clipItem.getRoots();
    int[] area = areas[0][0];
    Sheet sheet = workbook.getSheet(area[2]);
    Vector mergedRanges = sheet.getMergedRanges();
    int startRow = area[3];
    int endRow = area[5];
    int startCol = area[4];
    int endCol = area[6];

    for (int row = startRow; row <= endRow; row++) {
      // Every row gets a list even when it has no cells, so the result's size equals the number of
      // rows.
      ArrayList rowGroup = new ArrayList();
      groups.add(rowGroup);

      nextCol:
      for (int col = startCol; col <= endCol; col++) {
        if (sheet.getCell(row, col) != null) {
          StyleTable styleTable = workbook.getStyleTable();
          CellStyle cellStyle = styleTable.getStyle(sheet.getStyleIndex(row, col));
          // Only cells with a selectable style are checked against merged ranges; all other cells
          // with content are added singly.
          if (cellStyle != null && cellStyle.isSelectable) {
            int rangeCount = mergedRanges.size();

            for (int rangeIdx = 0; rangeIdx < rangeCount; rangeIdx++) {
              CellRange cellRange = (CellRange) mergedRanges.get(rangeIdx);
              // For a merged range over columns 2 to 4 met at column 2, column 2 is added, col
              // becomes 4 and the loop resumes at 5. The skip adds the range's full width to the
              // current column, whichever column of the range that is.
              if (cellRange.contains(row, col)) {
                rowGroup.add(Integer.valueOf(col));
                // skip the remaining columns of the merged range
                col += cellRange.getEndCol() - cellRange.getStartCol();
                continue nextCol;
              }
            }
          }

          rowGroup.add(Integer.valueOf(col));
        }
      }
    }

    return groups;
  }

  /**
   * Recurses through a handler's rectangle. Every shared formula found on the handler's sheet
   * within its rows and columns, both ends inclusive, has its cells appended to result by
   * collectCells, which may call back here for nested handlers. Results come in row-major order of
   * the rectangle.
   */
  static void collectMergedCells(FillHandler fillHandler, CalcContext calcContext, ArrayList result) {
    int startRow = fillHandler.getStartRow();
    int endRow = fillHandler.getEndRow();
    int startCol = fillHandler.getStartCol();
    int endCol = fillHandler.getEndCol();
    Sheet sheet = TextTableLookups.resolveSheet(calcContext, fillHandler.getSheetId());

    for (int row = startRow; row <= endRow; row++) {
      for (int col = startCol; col <= endCol; col++) {
        Object cell = TextTableLookups.findCellAt(sheet, row, col);
        if (cell instanceof SharedFormula) {
          SharedFormula sharedFormula = (SharedFormula) cell;
          collectCells(calcContext, result, sharedFormula);
        }
      }
    }
  }

  /**
   * Adds the cells of each formula row in order. A row with no bound object contributes its
   * column-0 CellValue and every non-null cell from column 1 on. A row with an object contributes
   * nothing itself, only the cells reached through that object's rectangle.
   */
  static void collectCells(CalcContext calcContext, ArrayList result, SharedFormula sharedFormula) {
    ChangeLog changeLog = sharedFormula.getChangeLog();
    // Row bounds are taken without a context here, unlike in appendVisibleText.
    int rowStart = sharedFormula.getRowStart(null);
    int rowEnd = sharedFormula.getRowEnd(null);

    for (int row = rowStart; row < rowEnd; row++) {
      CellText cellValue = (CellValue) DocumentData.getCellAt(changeLog, row, 0);
      int attrIndex = cellValue.getAttrIndex();
      attrIndex = BitOps.extract(attrIndex, 16048);
      FillHandler fillHandler = (FillHandler) calcContext.getDocument().getObject(89, attrIndex);
      if (fillHandler == null) {
        result.add(cellValue);
        int cellCount = DocumentData.getCellCount(changeLog, row);

        for (int col = 0; col < cellCount; col++) {
          CellText cellText = (CellText) DocumentData.getCellAt(changeLog, row, col + 1);
          if (cellText != null) {
            result.add(cellText);
          }
        }
      } else {
        collectMergedCells(fillHandler, calcContext, result);
      }
    }
  }

  /**
   * A second mutually recursive pair, parallel to collectMergedCells and collectCells, that
   * collects only marker cells: each editable column-0 cell that has a bound object, followed by
   * whatever that object's rectangle yields.
   */
  static void collectMergedCellsRecursive(
      FillHandler fillHandler, CalcContext calcContext, ArrayList result) {
    int startRow = fillHandler.getStartRow();
    int endRow = fillHandler.getEndRow();
    int startCol = fillHandler.getStartCol();
    int endCol = fillHandler.getEndCol();
    Sheet sheet = TextTableLookups.resolveSheet(calcContext, fillHandler.getSheetId());

    for (int row = startRow; row <= endRow; row++) {
      for (int col = startCol; col <= endCol; col++) {
        Object cell = TextTableLookups.findCellAt(sheet, row, col);
        if (cell instanceof SharedFormula) {
          SharedFormula sharedFormula = (SharedFormula) cell;
          collectNestedCells(calcContext, result, sharedFormula);
        }
      }
    }
  }

  static void collectNestedCells(
      CalcContext calcContext, ArrayList result, SharedFormula sharedFormula) {
    ChangeLog changeLog = sharedFormula.getChangeLog();
    int rowStart = sharedFormula.getRowStart(null);
    int rowEnd = sharedFormula.getRowEnd(null);

    for (int row = rowStart; row < rowEnd; row++) {
      CellText cellText = (CellValue) DocumentData.getCellAt(changeLog, row, 0);
      // Rows that fail TextTableLookups.isEditable, and rows with no bound object, contribute
      // nothing and are not descended into.
      if (TextTableLookups.isEditable(cellText, calcContext)) {
        int attrIndex = cellText.getAttrIndex();
        attrIndex = BitOps.extract(attrIndex, 16048);
        FillHandler fillHandler = (FillHandler) calcContext.getDocument().getObject(89, attrIndex);
        if (fillHandler != null) {
          result.add(cellText);
          collectMergedCellsRecursive(fillHandler, calcContext, result);
        }
      }
    }
  }

  /**
   * Gathers the bound objects of every formula row, scanning from the last row up to the first,
   * then releases each through ClipUtil.applyRelease with true in that bottom-up order. Each
   * object is cast to RowSet, so the cast requires every object stored at these indexes to be a
   * RowSet.
   */
  static void releaseAreaObjects(
      CalcContext calcContext,
      AreaObject[][] areaObjects,
      FillHandler fillHandler,
      int startRow,
      int startCol,
      SharedFormula sharedFormula) {
    ChangeLog changeLog = sharedFormula.getChangeLog();
    int rowStart = sharedFormula.getRowStart(null);
    int rowEnd = sharedFormula.getRowEnd(null);
    ArrayList handlers = new ArrayList();

    for (int row = rowEnd - 1; row >= rowStart; row--) {
      CellValue cellValue = (CellValue) DocumentData.getCellAt(changeLog, row, 0);
      // Missing column-0 cells are skipped rather than failing.
      if (cellValue != null) {
        int attrIndex = cellValue.getAttrIndex();
        attrIndex = BitOps.extract(attrIndex, 16048);
        FillHandler nestedHandler =
            (FillHandler) calcContext.getDocument().getObject(89, attrIndex);
        if (nestedHandler != null) {
          handlers.add(nestedHandler);
        }
      }
    }

    int count = handlers.size();

    for (int index = 0; index < count; index++) {
      RowSet rowSet = (RowSet) handlers.get(index);
      ClipUtil.applyRelease(rowSet, true);
    }
  }

  /**
   * Applies the clip assistant's table style to the sheet's stored style, then mirrors the result
   * into the row set's border set. If a style exists for the assistant's id, alignment, indent,
   * rotation, format and borders are copied, and attribute 3 of group 203 receives the indent
   * scaled as in copyStyleAttributes. If not, horizontal alignment becomes 1, and the six border
   * fields flagged by copyStyle are reset to -2 or null and marked changed.
   */
  public static void applyCellFormat(
      CalcContext calcContext,
      ClipAssistant clipAssistant,
      AttrStore flags,
      StyleTable styleTable,
      StyleTable buffer,
      Sheet sheet,
      RowSet rowSet) {
    int sheetId = sheet.getId();
    CellStyle cellStyle = ClipUtil.findStyle(calcContext, sheetId);
    if (cellStyle == null) {
      // A sheet with no stored style starts from a new style bound to the context's document.
      cellStyle = new CellStyle(calcContext.getDocument());
    }

    int styleId = clipAssistant.getStyleId();
    CellStyle tableStyle = styleTable.getStyle(styleId);
    ChangeLog changeLog = sheet.getChangeLog();
    if (tableStyle != null) {
      // rowSet serves as the row bounds for text direction, so its rows receive the direction
      // attributes.
      copyStyleAttributes(calcContext, flags, sheet, rowSet, cellStyle, tableStyle);
      copyStyle(cellStyle, tableStyle);
      changeLog.setAttr(
          203, 3, (int) (1000.0F * TextTableLookups.scaleAngle(tableStyle.indent * 28)));
    } else {
      cellStyle.horizontalAlign = 1;
      cellStyle.topLineChanged = true;
      cellStyle.topLeftChanged = true;
      cellStyle.bottomRightChanged = true;
      cellStyle.diagOtherChanged = true;
      cellStyle.bottomColorChanged = true;
      cellStyle.leftColorChanged = true;
      cellStyle.topLine = -2;
      cellStyle.topLeft = -2;
      cellStyle.bottomRight = -2;
      cellStyle.diagOther = -2;
      cellStyle.bottomColor = null;
      cellStyle.leftColor = null;
    }

    ClipUtil.storeStyle(calcContext, sheet.getId(), cellStyle);
    // These two writes must come before copyCellStyle, which reads attributes 18 and 21 back as
    // the fill index and back fill, so both end as -2 rather than the default -1.
    changeLog.setAttr(203, 18, -2);
    changeLog.setAttr(203, 21, -2);
    copyCellStyle(rowSet, changeLog, cellStyle);
  }

  /**
   * Copies every border line and colour from the style into the row set's border set, then fills
   * the six fill fields from attributes 18 to 23 of group 203. Absent attributes default to -1,
   * null, 0.5, -1, null and 0.5 respectively. Attributes 19 and 22 hold integers that are
   * converted to colours. A null style leaves the border set untouched.
   */
  private static void copyCellStyle(RowSet rowSet, ChangeLog changeLog, CellStyle cellStyle) {
    BorderSet borderSet = rowSet.getBorderHolder().getBorderSet();
    if (cellStyle != null) {
      borderSet.topLeft = cellStyle.topLeft;
      borderSet.topRight = cellStyle.topRight;
      borderSet.bottomLeft = cellStyle.bottomLeft;
      borderSet.bottomRight = cellStyle.bottomRight;
      borderSet.leftLine = cellStyle.leftLine;
      borderSet.rightLine = cellStyle.rightLine;
      borderSet.topLine = cellStyle.topLine;
      borderSet.bottomLine = cellStyle.bottomLine;
      borderSet.diagLine = cellStyle.diagLine;
      borderSet.diagOther = cellStyle.diagOther;
      borderSet.diagCross = cellStyle.diagCross;
      borderSet.fillStyle = cellStyle.fillStyle;
      borderSet.leftColor = cellStyle.leftColor;
      borderSet.rightColor = cellStyle.rightColor;
      borderSet.topColor = cellStyle.topColor;
      borderSet.bottomColor = cellStyle.bottomColor;
      borderSet.diagColor = cellStyle.diagColor;
      borderSet.diagColor2 = cellStyle.diagColor2;
      Object prop18 = changeLog.getAttr(203, 18);
      Object prop19 = changeLog.getAttr(203, 19);
      Object prop20 = changeLog.getAttr(203, 20);
      Object prop21 = changeLog.getAttr(203, 21);
      Object prop22 = changeLog.getAttr(203, 22);
      Object prop23 = changeLog.getAttr(203, 23);
      borderSet.fillIndex = prop18 != null ? (Integer) prop18 : -1;
      borderSet.fillFront = prop19 != null ? TextTableLookups.toColor((Integer) prop19) : null;
      borderSet.fillFrontIdx = prop20 != null ? (Float) prop20 : 0.5F;
      borderSet.fillBack = prop21 != null ? (Integer) prop21 : -1;
      borderSet.fillBackIdx = prop22 != null ? TextTableLookups.toColor((Integer) prop22) : null;
      borderSet.fillAlpha = prop23 != null ? (Float) prop23 : 0.5F;
    }
  }

  /**
   * Resolves a style index into a CellStyle. An index of 1 or more is looked up as is. Otherwise,
   * when the assistant has a sheet, an index of -1 falls back in turn to the row style, the column
   * style and the sheet style, with the row and column offset by the assistant's start row and
   * column. The result is then translated from the sheet workbook's attribute store into
   * attrStore.
   */
  private static CellStyle resolveSheet(ClipAssistant clipAssistant, StyleTable styleTable, int styleIndex, AttrStore attrStore, int globalRow, int globalCol) {
    CellStyle cellStyle;
    if (styleIndex >= 1) {
      cellStyle = styleTable.getStyle(styleIndex);
    } else {
      Sheet sheet = clipAssistant.getSheet();
      if (sheet != null) {
        // fall back from the row style to the column style to the sheet default
        if (styleIndex == -1) {
          int rowOffset = clipAssistant.getStartRow();
          int row = rowOffset + globalRow;
          styleIndex = sheet.getRowStyleIndex(row);
        }

        // Each fallback runs only while the index is still -1, so a 0 index, or an index found at
        // an earlier step, skips the remaining steps.
        if (styleIndex == -1) {
          int colOffset = clipAssistant.getStartCol();
          int col = colOffset + globalCol;
          styleIndex = sheet.getColumnStyleIndex(col);
        }

        if (styleIndex == -1) {
          styleIndex = sheet.getStyleIndex();
        }

        styleIndex =
            AttrStore.resolveIndex(
                sheet.getWorkbook().getAttrStore(), attrStore, 268435484, styleIndex, 0);
      }

      // Without a sheet, the original index, 0 or negative, is looked up directly.
      cellStyle = styleTable.getStyle(styleIndex);
    }

    return cellStyle;
  }

  /**
   * Copies a range's styles from the clip assistant to the sheet. First, the top-left cell takes
   * the source's text direction, alignment, indent, rotation and format. Then every cell of the
   * range, both ends inclusive, takes its borders from the assistant's style at the same position,
   * or has the six flagged border fields reset when the assistant has no style there.
   */
  static void updateStyleForRange(
      CalcContext calcContext,
      ClipItem clipItem,
      AttrStore flags,
      StyleTable styleTable,
      StyleTable buffer,
      Sheet sheet,
      ItemRange itemRange) {
    ClipAssistant clipAssistant = (ClipAssistant) clipItem.getAssistant();
    AppDocument document = clipItem.getDataBinder();
    CellRange cellRange = itemRange.getRange();
    int startRow = cellRange.getStartRow();
    int startCol = cellRange.getStartCol();
    int endRow = cellRange.getEndRow();
    int endCol = cellRange.getEndCol();
    CellStyle sourceStyle = clipAssistant.getCellStyle(document, startRow, startCol);
    CellStyle targetStyle;
    if (sourceStyle != null) {
      targetStyle = TextTableLookups.getStyleAt(calcContext, sheet.getId(), startRow, startCol);
      copyStyleAttributes(calcContext, flags, sheet, itemRange, targetStyle, sourceStyle);
      ClipUtil.setCellStyle(calcContext, sheet.getId(), startRow, startCol, targetStyle);
      // An indented source also sets cell attribute 16267 to 1 on the top-left cell.
      if (sourceStyle.hasIndent) {
        int state = 1;
        TextTableLookups.setCellAttr(sheet, startRow, startCol, 16267, state);
      }
    }

    for (int row = startRow; row <= endRow; row++) {
      for (int col = startCol; col <= endCol; col++) {
        // Each cell's style is fetched again after the top-left store above, so the top-left cell
        // is written twice.
        targetStyle = TextTableLookups.getStyleAt(calcContext, sheet.getId(), row, col);
        CellStyle tempStyle = clipAssistant.getCellStyle(document, row, col);
        if (tempStyle != null) {
          copyStyle(targetStyle, tempStyle);
        } else {
          targetStyle.topLine = -2;
          targetStyle.topLeft = -2;
          targetStyle.bottomRight = -2;
          targetStyle.diagOther = -2;
          targetStyle.bottomColor = null;
          targetStyle.leftColor = null;
          targetStyle.topLineChanged = true;
          targetStyle.topLeftChanged = true;
          targetStyle.bottomRightChanged = true;
          targetStyle.diagOtherChanged = true;
          targetStyle.bottomColorChanged = true;
          targetStyle.leftColorChanged = true;
        }

        ClipUtil.setCellStyle(calcContext, sheet.getId(), row, col, targetStyle);
      }
    }
  }

  /**
   * Text direction is applied to the document rows of rangeBounds, not to target; the other steps
   * write target fields. The indent is multiplied by 28, passed through
   * TextTableLookups.scaleAngle, multiplied by 1000 and truncated. Without an indent,
   * target.indent keeps its current value.
   */
  private static void copyStyleAttributes(
      CalcContext calcContext,
      AttrStore flags,
      Sheet sheet,
      RangeBounds rangeBounds,
      CellStyle target,
      CellStyle source) {
    applyTextDirection(calcContext, rangeBounds, source);
    applyHorizontalAlign(target, source);
    target.hasIndent = source.hasIndent;
    if (source.hasIndent) {
      target.indent = (int) (TextTableLookups.scaleAngle(source.indent * 28) * 1000.0F);
    }

    applyRotationAngle(target, source);
    applyAutoFit(target, source, flags, sheet);
  }

  /**
   * Text direction 3 maps to kind 2, and directions 2 and 6 map to kind 1; any other direction
   * returns without touching the document. The context is cast to DocumentModel, so it must be
   * one. For rows 4 to 9, the attributes are set from row 4 over a count of 5.
   */
  static void applyTextDirection(CalcContext calcContext, RangeBounds rangeBounds, CellStyle cellStyle) {
    int styleType = cellStyle.textDirection;
    int textKind;
    if (styleType == 3) {
      textKind = 2;
    } else if (styleType != 2 && styleType != 6) {
      return;
    } else {
      textKind = 1;
    }

    DocumentSettings settings = new DocumentSettings();
    calcContext.getStyleSet().setTextDirection(settings, textKind);
    DocumentModel docModel = (DocumentModel) calcContext;
    int startRow = rangeBounds.getStartRow();
    int endRow = rangeBounds.getEndRow();
    docModel.setAttributes(startRow, endRow - startRow, settings);
  }

  /**
   * Alignment 2 maps to 2, alignments 1 and 3 map to 1, and every other value maps to 0.
   */
  static void applyHorizontalAlign(CellStyle target, CellStyle source) {
    int alignType = source.alignment;
    if (alignType == 2) {
      target.horizontalAlign = 2;
    } else if (alignType != 1 && alignType != 3) {
      target.horizontalAlign = 0;
    } else {
      target.horizontalAlign = 1;
    }
  }

  /**
   * An angle of -90 gives mode 3 and an angle of 90 gives mode 2; vertical text overrides either
   * with mode 1. Any other angle without vertical text leaves rotated false and rotationMode
   * unchanged.
   */
  static void applyRotationAngle(CellStyle target, CellStyle source) {
    int rotationAngle = source.rotation;
    target.rotated = false;
    if (rotationAngle == -90) {
      target.rotated = true;
      target.rotationMode = 3;
    } else if (rotationAngle == 90) {
      target.rotated = true;
      target.rotationMode = 2;
    }

    if (source.verticalText) {
      target.rotated = true;
      target.rotationMode = 1;
    }
  }

  // Copies the six border groups; a line value of -1 is stored as -2.
  static void copyStyle(CellStyle target, CellStyle source) {
    // A value of -1 in these four line fields becomes -2, the same value the reset paths in
    // applyCellFormat and updateStyleForRange write.
    if (source.topLine == -1) {
      target.topLine = -2;
    } else {
      target.topLine = source.topLine;
    }

    target.bottomLine = source.bottomLine;
    target.diagLine = source.diagLine;
    if (source.topLeft == -1) {
      target.topLeft = -2;
    } else {
      target.topLeft = source.topLeft;
    }

    target.topRight = source.topRight;
    target.bottomLeft = source.bottomLeft;
    if (source.bottomRight == -1) {
      target.bottomRight = -2;
    } else {
      target.bottomRight = source.bottomRight;
    }

    target.leftLine = source.leftLine;
    target.rightLine = source.rightLine;
    if (source.diagOther == -1) {
      target.diagOther = -2;
    } else {
      target.diagOther = source.diagOther;
    }

    target.diagCross = source.diagCross;
    target.fillStyle = source.fillStyle;
    // Both branches give target the source colour, so a null colour is copied as null.
    if (source.leftColor == null) {
      target.leftColor = null;
    } else {
      target.leftColor = source.leftColor;
    }

    target.rightColor = source.rightColor;
    target.topColor = source.topColor;
    if (source.bottomColor == null) {
      target.bottomColor = null;
    } else {
      target.bottomColor = source.bottomColor;
    }

    target.diagColor = source.diagColor;
    target.diagColor2 = source.diagColor2;
    // Each of these six fields is marked changed whether or not its value differs.
    target.topLineChanged = true;
    target.topLeftChanged = true;
    target.bottomRightChanged = true;
    target.diagOtherChanged = true;
    target.bottomColorChanged = true;
    target.leftColorChanged = true;
  }

  /**
   * Rewrites target's format index only when flags holds an attribute for the source's format
   * index whose kind is -1 or 2. The new index is that attribute translated from flags into the
   * sheet workbook's store for the sheet's id. Otherwise target's format is left unchanged.
   */
  static void applyAutoFit(
      CellStyle target, CellStyle source, AttrStore flags, Sheet sheet) {
    int propType = source.formatIndex;
    int attrType = 268435479;
    int kind = AttrReader.getKind(flags, attrType, propType);
    if (AttrReader.hasAttr(flags, attrType, propType) && (kind == -1 || kind == 2)) {
      int flipped =
          AttrStore.resolveIndex(
              flags, sheet.getWorkbook().getAttrStore(), attrType, propType, sheet.getId());
      target.formatChanged = true;
      target.formatIndex = flipped;
    }
  }

  /**
   * Rewrites the cell entry indexes of every row against the workbook's attribute store. A kind -1
   * index gets a new attribute built from its looked-up value, a kind 2 index gets one built from
   * mapFontIndex of its mapped id, and any other kind, or an absent attribute, becomes 0.
   */
  static void updateStyleIndexes(RowSet rowSet, Sheet sheet) {
    AttrStore registry = sheet.getWorkbook().getAttrStore();
    int rowCount = rowSet.getRowCount();

    for (int row = 0; row < rowCount; row++) {
      TableRow tableRow = rowSet.getRow(row);

      // Columns run from the second-to-last cell down to 0, so the last cell of each row is never
      // rewritten.
      for (int col = tableRow.getCellCount() - 2; col >= 0; col--) {
        CellEntry cellEntry = tableRow.getCell(col).getEntry();
        int index = cellEntry.getIndex();
        int attrType = 268435479;
        // Suppression for the index is lifted while it is read and rebuilt and is set again
        // afterwards, so every index visited ends suppressed.
        registry.setSuppressed(attrType, index, false);
        int newIndex;
        if (AttrReader.hasAttr(registry, attrType, index)) {
          int kind = AttrReader.getKind(registry, attrType, index);
          if (kind == -1) {
            newIndex =
                AttrReader.makeAttr(
                    registry,
                    attrType,
                    index,
                    0,
                    1,
                    null,
                    -1,
                    AttrReader.lookupValue(registry, attrType, index),
                    0);
          } else if (kind == 2) {
            int srcIndex = AttrReader.getMappedId(registry, attrType, index);
            // A mapped id outside 0 to 47 gives -1 here, and that -1 is passed on to makeMapped.
            int mapped = mapFontIndex(srcIndex);
            newIndex = AttrReader.makeMapped(registry, attrType, index, mapped);
          } else {
            newIndex = 0;
          }
        } else {
          newIndex = 0;
        }

        // An entry is written only when its index actually changes.
        if (index != newIndex) {
          cellEntry.setIndex(newIndex);
        }

        registry.setSuppressed(attrType, index, true);
      }
    }
  }

  // Maps a mapped attribute id to its replacement value; unknown ids give -1.
  private static int mapFontIndex(int value) {
    // Covers ids 0 to 47; for example, 9 maps to 15 and 40 maps to 11. The byte result widens to
    // int on return.
    byte mapped = -1;
    switch (value) {
      case 0:
        mapped = 2;
        break;
      case 1:
        mapped = 13;
        break;
      case 2:
        mapped = 25;
        break;
      case 3:
        mapped = 31;
        break;
      case 4:
        mapped = 37;
        break;
      case 5:
        mapped = 43;
        break;
      case 6:
        mapped = 49;
        break;
      case 7:
        mapped = 55;
        break;
      case 8:
        mapped = 3;
        break;
      case 9:
        mapped = 15;
        break;
      case 10:
        mapped = 26;
        break;
      case 11:
        mapped = 32;
        break;
      case 12:
        mapped = 38;
        break;
      case 13:
        mapped = 44;
        break;
      case 14:
        mapped = 50;
        break;
      case 15:
        mapped = 56;
        break;
      case 16:
        mapped = 6;
        break;
      case 17:
        mapped = 18;
        break;
      case 18:
        mapped = 27;
        break;
      case 19:
        mapped = 33;
        break;
      case 20:
        mapped = 40;
        break;
      case 21:
        mapped = 45;
        break;
      case 22:
        mapped = 51;
        break;
      case 23:
        mapped = 57;
        break;
      case 24:
        mapped = 7;
        break;
      case 25:
        mapped = 19;
        break;
      case 26:
        mapped = 28;
        break;
      case 27:
        mapped = 34;
        break;
      case 28:
        mapped = 39;
        break;
      case 29:
        mapped = 46;
        break;
      case 30:
        mapped = 52;
        break;
      case 31:
        mapped = 58;
        break;
      case 32:
        mapped = 8;
        break;
      case 33:
        mapped = 20;
        break;
      case 34:
        mapped = 29;
        break;
      case 35:
        mapped = 35;
        break;
      case 36:
        mapped = 41;
        break;
      case 37:
        mapped = 47;
        break;
      case 38:
        mapped = 53;
        break;
      case 39:
        mapped = 59;
        break;
      case 40:
        mapped = 11;
        break;
      case 41:
        mapped = 23;
        break;
      case 42:
        mapped = 30;
        break;
      case 43:
        mapped = 36;
        break;
      case 44:
        mapped = 42;
        break;
      case 45:
        mapped = 48;
        break;
      case 46:
        mapped = 54;
        break;
      case 47:
        mapped = 60;
    }

    return mapped;
  }

  /**
   * Creates a shared formula whose first row holds a number and a text: column 0 gets a CellValue
   * carrying value, and column 1 gets a TextRun with the characters of text, the layout
   * appendRangeText reads back. Three attribute arrays, each starting with -307, are allocated for
   * the text, the formula and the value. A null text throws NullPointerException at toCharArray.
   */
  static SharedFormula createCellWithText(ChangeLog changeLog, long value, String text) {
    AttrStore attrStore = changeLog.getRegistry().getAttrStore();
    short[] attrArray1 = new short[3];
    short formatId = -307;
    attrArray1[0] = formatId;
    short styleId = -1;
    attrArray1[2] = styleId;
    int id = 268435470;
    int textAttrId = attrStore.allocate(attrArray1, id);
    char[] chars = text.toCharArray();
    TextRun textRun = new TextRun(textAttrId, chars, changeLog);
    short[] attrArray2 = new short[3];
    short formatId2 = -307;
    attrArray2[0] = formatId2;
    short styleId2 = -1;
    attrArray2[2] = styleId2;
    int mask = 268435468;
    int formatId3 = attrStore.allocate(attrArray2, mask);
    SharedFormula sharedFormula =
        new SharedFormula(changeLog, -1, -1, formatId3, (short) 10000);
    // The start row is read after addRef registers the formula, and both cells are placed at that
    // row.
    DocumentData.addRef(changeLog, sharedFormula, 1, 2);
    int rowStart = sharedFormula.getRowStart(null);
    short[] attrArray3 = new short[3];
    short cellAttrId = -307;
    attrArray3[0] = cellAttrId;
    int id3 = 268435469;
    int valueAttrId = attrStore.allocate(attrArray3, id3);
    CellValue cellValue = new CellValue();
    cellValue.setValue(value);
    int level1 = changeLog.getLevel();
    int level2 = changeLog.getLevel();
    // The reference uses the log's current level for both level arguments.
    cellValue.setRef(attrStore, valueAttrId, level1, level2);
    DocumentData.setCellAt(null, changeLog, rowStart, 0, cellValue);
    DocumentData.setCellAt(null, changeLog, rowStart, 1, textRun);
    return sharedFormula;
  }

  /**
   * Runs a zoom animation around committing the holder's pending compound edit, then refreshes the
   * pane; any other command, or no command, leaves everything unchanged. The animation starts
   * inside the edit bracket and finishes only after endEdit.
   */
  static void refreshCellEditor(CalcContext calcContext) {
    DocumentHolder docHolder = (DocumentHolder) calcContext.getHolder();

    CellCommand command = docHolder.getCommand();
    if (command != null && command instanceof CompoundEdit) {
      CompoundEdit compoundEdit = (CompoundEdit) command;
      TextDocumentView documentView = ((DocumentModel) calcContext).getPane();
      compoundEdit.beginEdit();
      ZoomAnimator.start(documentView);
      compoundEdit.commitEdit();
      compoundEdit.endEdit();
      ZoomAnimator.finish(
          documentView, AppLookup.getProxyContext(documentView), false);
      documentView.refresh();
    }
  }

  /**
   * Classifies a range against its neighbor. At neighbor depth 0 the codes are 16 for a shared
   * start column, otherwise 14 when spanning and 11 when not; at any other depth they are 12, 15
   * and 13. The neighbor must be non-null.
   */
  public static int getBorderType(ItemRange itemRange) {
    if (itemRange.getNeighbor().getDepth() == 0) {
      return itemRange.getRange().getStartCol() == itemRange.getNeighbor().getRange().getStartCol()
              ? 16
              : (itemRange.isSpanning() ? 14 : 11);
    } else {
      return itemRange.getRange().getStartCol() == itemRange.getNeighbor().getRange().getStartCol()
              ? 12
              : (itemRange.isSpanning() ? 15 : 13);
    }
  }

  /**
   * Maps centerFlag and anchorPosition to an anchor code between 18 and 26, or to the default
   * anchor. Only clips with source object type 5, or type 0 with shape type -1, are classified;
   * every other clip, and every unmatched combination, returns 24.
   */
  public static int getAnchorType(
      TextDocumentView documentView,
      ClipItem clipItem,
      int centerFlag,
      int anchorPosition,
      int startRow,
      int endRow,
      long[] rowRange) {
    if (clipItem.getSourceObjectType() == 5) {
      // A flag of -2 means the flag is looked up from rowRange; a lookup result of -1 ends with
      // the default anchor.
      if (centerFlag == -2) {
        centerFlag = TextTableUtil.findAnchor(documentView, rowRange, false);
        if (centerFlag == -1) {
          return TextTableUtil.getDefaultAnchor(documentView, clipItem);
        } else {
          RangeClipAssistant rangeAssistant = (RangeClipAssistant) clipItem.getAssistant();
          // After a successful lookup, the position is replaced by the assistant's start row,
          // startRow by its start column, and endRow by the anchor range, so the later endRow <
          // startRow tests compare those values. The assistant must be a RangeClipAssistant.
          anchorPosition = rangeAssistant.getStartRow();
          startRow = rangeAssistant.getStartCol();
          endRow =
              TextTableUtil.getAnchorRange(
                  documentView, rowRange[0], rowRange[rowRange.length - 1]);
        }
      }

      if (anchorPosition == 4) {
        if (centerFlag == 12 || centerFlag == 16) {
          return 19;
        }

        if (centerFlag == 4 || centerFlag == 2) {
          return 18;
        }

        if (centerFlag == 10 || centerFlag == 14 || centerFlag == 15) {
          return 26;
        }

        if (centerFlag == 3 || centerFlag == 9) {
          return 20;
        }

        if (centerFlag == 8 || centerFlag == 13 || centerFlag == 11) {
          return 21;
        }
      } else if (anchorPosition == 2) {
        if (centerFlag == 12 || centerFlag == 16) {
          // For example, position 2, flag 12, endRow 3 and startRow 5 give 19; with endRow 5 or
          // more the result is 18.
          return endRow < startRow ? 19 : 18;
        }

        if (centerFlag == 2 || centerFlag == 4) {
          return 18;
        }

        if (centerFlag == 10 || centerFlag == 14 || centerFlag == 15) {
          return 26;
        }

        if (centerFlag == 8) {
          return 21;
        }

        if (centerFlag == 13 || centerFlag == 11) {
          return endRow < startRow ? 21 : 20;
        }

        if (centerFlag == 3 || centerFlag == 9) {
          return 20;
        }
      } else if (anchorPosition == 3) {
        if (centerFlag == 11 || centerFlag == 16) {
          return endRow < startRow ? 23 : 22;
        }

        if (centerFlag == 14) {
          return 25;
        }

        if (centerFlag == 15 || centerFlag == 10) {
          return 26;
        }

        if (centerFlag == 13 || centerFlag == 12) {
          return endRow < startRow ? 21 : 20;
        }

        if (centerFlag == 3
            || centerFlag == 2
            || centerFlag == 9
            || centerFlag == 4) {
          return 20;
        }

        if (centerFlag == 8) {
          return 21;
        }
      } else {
        // Positions 8 and 9 share one table, except that position 9 with flag 8 gives 21 first.
        // Under these positions, flags -1 and 17 fall through to 24, and other unmatched flags
        // give 20.
        if (anchorPosition == 9 && centerFlag == 8) {
          return 21;
        }

        if (anchorPosition == 9 || anchorPosition == 8) {
          if (centerFlag == 13
              || centerFlag == 12
              || centerFlag == 11
              || centerFlag == 16) {
            return endRow < startRow ? 21 : 20;
          }

          if (centerFlag == 10 || centerFlag == 14 || centerFlag == 15) {
            return 26;
          }

          if (centerFlag != -1 && centerFlag != 17) {
            return 20;
          }
        }
      }
    } else if (clipItem.getSourceObjectType() == 0 && clipItem.getShapeType() == -1) {
      if (centerFlag == -2) {
        centerFlag = TextTableUtil.findAnchor(documentView, rowRange, false);
      }

      // Unlike in the type 5 branch, a caller-supplied -1 here also returns the default anchor.
      if (centerFlag == -1) {
        return TextTableUtil.getDefaultAnchor(documentView, clipItem);
      }

      if (centerFlag == 4 || centerFlag == 2) {
        return 18;
      }

      if (centerFlag == 3 || centerFlag == 8 || centerFlag == 9) {
        return 20;
      }

      // Flags 17 and 10 give 24, the same code as the final fall-through.
      if (centerFlag == 17 || centerFlag == -1 || centerFlag == 10) {
        return 24;
      }

      if (centerFlag == 12 || centerFlag == 16) {
        return 19;
      }

      if (centerFlag == 11 || centerFlag == 13) {
        return 21;
      }

      if (centerFlag == 14 || centerFlag == 15) {
        return 26;
      }
    }

    return 24;
  }
}
