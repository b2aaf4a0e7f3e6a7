/*
 * Keeps each sheet's data tables as records in the sheet data, one nine-int array per table, with
 * their ids listed in sheet attribute (210, 14). loadCells and collectCells read these records
 * into maps keyed by cellKey, and applyCells writes a whole map back in place of the old records.
 * setRangeRefs and setCellRefs create tables by filling each body cell with a TABLE formula cell.
 * restoreCell recalculates a table: it puts each header value into the input cell, forces a
 * recalculation and copies the result into the body. The move, cut and copy methods apply the new
 * map at once and return before/after maps wrapped in undo commands; the static flags autoRefresh
 * and showRefMarks are shared by all calls.
 */
package app.door.check;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.layout.style.CellText;
import app.dialog3.FileCopier;
import app.paste.CellFill;
import app.calc.DrawUtil;
import app.calc.Recalc;
import app.formula.ColumnNames;
import app.formula.FormulaTokens;
import app.formula2.BoxShape;
import app.formula2.CellLock;
import app.formula2.operand.Operand;
import app.doors.shift.LinkOps;
import app.sheet.util.ColorUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import b.g.format.StringUtil;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.doors.value.ErrorValue;
import emo.sheet.Cell2;
import emo.ss1.cellops.CellUtils;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the data tables ({TABLE(...)} formulas) of the sheets and recalculates their cells.
 */
public class TableRefs {
   /**
    * Starts true only when the embed level is 0. While it is false, new tables mark the sheet
    * dirty instead of being recalculated, and refreshIfAuto and refreshIfAutoSave do nothing.
    */
   static boolean autoRefresh = EmbedHelper.getEmbedLevel() == 0;
   /**
    * Chooses the reference style buildRefText writes: "R5C3" style when true, column name plus row
    * number when false. Table creation and applyToSheet reset it from EmbedHelper.isEnabled().
    */
   private static boolean showRefMarks;
   private static final String REF_ERROR = "*REF!";
   /**
    * One buffer is shared by every cellKey call; each call clears it first, so only the returned
    * String may be kept.
    */
   private static StringBuffer keyBuilder = new StringBuffer(50);
   /**
    * Scratch map that only flushPendingCells uses; it is filled, applied and cleared within one
    * call.
    */
   private static HashMap pendingCells = new HashMap();

   /**
    * Turning the flag on from off recalculates the active sheet's kind of tables at once. The flag
    * must already be true before refreshIfAuto runs, because that method checks it. Turning it
    * off, or passing the current value, only stores the flag.
    */
   public static void setAutoRefresh(IWorkbook workbook, boolean enabled) {
      if (enabled && !autoRefresh) {
         autoRefresh = true;
         refreshIfAuto(workbook);
      }

      autoRefresh = enabled;
   }

   public static void setShowRefMarks(AppSystem system, boolean show) {
      // XOR lets the work run only when the requested style differs from the current one. Every
      // table of every open document, across both sheet vectors (kind -1), then gets its body
      // formulas re-tokenised in the new style.
      if (show ^ showRefMarks) {
         showRefMarks = show;
         HashMap cells = collectCells(system, -1);
         applyAllCells(system, cells);
      }

   }

   /**
    * Returns null when the sheet has no tables, where getCellRanges returns an empty array. Each
    * table becomes one CellLock whose first argument is 1, spanning from its anchor to its end
    * corner. The order follows HashMap iteration, so it is unspecified.
    */
   public static CellLock[] getCellRefs(AppSystem system, String name, int sheetIndex) {
      HashMap cells = loadCells(system, name, sheetIndex);
      if (cells.size() == 0) {
         return null;
      } else {
         ArrayList refs = new ArrayList(3);
         Iterator it = cells.entrySet().iterator();

         while(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            BoxShape shape = (BoxShape)entry.getValue();
            CellLock lock = new CellLock(1, shape.getStartRow(), shape.getStartCol(), shape.getEndRow(), shape.getEndCol());
            refs.add(lock);
         }

         CellLock[] result = new CellLock[refs.size()];
         result = (CellLock[])refs.toArray(result);
         return result;
      }
   }

   /**
    * Returns an empty array, never null, when the sheet has no tables or its document is not open.
    * There is one range per table, in HashMap order.
    */
   public static CellRange[] getCellRanges(AppSystem system, String name, int sheetIndex) {
      ArrayList ranges = new ArrayList(3);
      HashMap cells = loadCells(system, name, sheetIndex);
      if (cells.size() > 0) {
         Iterator it = cells.entrySet().iterator();

         while(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            BoxShape shape = (BoxShape)entry.getValue();
            CellRange range = new CellRange(shape.getStartRow(), shape.getStartCol(), shape.getEndRow(), shape.getEndCol());
            ranges.add(range);
         }
      }

      CellRange[] result = new CellRange[ranges.size()];
      result = (CellRange[])ranges.toArray(result);
      return result;
   }

   /**
    * Only a table anchored exactly at (row, col) matches; a cell inside a table's body or end
    * corner gives -1. Otherwise it returns the stored type: 0 or 1 for one input cell, 2 for two.
    */
   public static int findCellIndex(AppSystem system, String name, int sheetIndex, int row, int col) {
      HashMap cells = loadCells(system, name, sheetIndex);
      String key = cellKey(name, sheetIndex, row, col);
      if (!cells.containsKey(key)) {
         return -1;
      } else {
         BoxShape shape = (BoxShape)cells.get(key);
         return shape.getType();
      }
   }

   /**
    * Deletes the records listed in the id array, from last to first, then sets the attribute to
    * null with flags 0. After this, loadCells on the sheet returns an empty map.
    */
   public static void clearCellMarks(IWorkbook workbook, int sheetIndex) {
      int[] ids = (int[])((int[])workbook.getSheetAttr(sheetIndex, 210, 14));
      if (ids == null) {
         return;
      } else {
         int i = ids.length - 1;

         while(i >= 0) {
            workbook.getSheetData(sheetIndex).removeRecord(ids[i]);
            --i;
         }

         workbook.setSheetAttr(sheetIndex, 210, 14, (int[])null, 0);
      }
   }

   /**
    * Stores the map with flags 1 and suspends drawing while the records are rewritten.
    */
   public static void applyCellMap(AppSystem system, String name, int sheetIndex, HashMap cells) {
      applyCells(system, name, sheetIndex, cells, 1, true);
   }

   /**
    * Looks up the document by name and dereferences it. loadCells checks getDocument for null
    * before calling this; the other callers expect the document to exist.
    */
   static IWorkbook getSheetView(AppSystem system, String name) {
      return system.getDoorManager().getDocument(name).getWorkbook();
   }

   public static void applyCellMapFlags(AppSystem system, String name, int sheetIndex, HashMap cells, int flags) {
      applyCells(system, name, sheetIndex, cells, flags, true);
   }

   /**
    * Replaces the sheet's whole table list with the map given: it clears the old records, adds one
    * record per non-null shape, and stores the new id array with flags. Bit 1 of flags sets
    * whether the file copier is active while records are added; its earlier state is put back
    * afterwards. With redraw true, drawing is suspended for the duration. Nothing happens when the
    * workbook or its sheet data is missing.
    */
   public static void applyCells(AppSystem system, String name, int sheetIndex, HashMap cells, int flags, boolean redraw) {
      IWorkbook workbook = getSheetView(system, name);
      if (workbook != null && workbook.getSheetData(sheetIndex) != null) {
         if (redraw) {
            DrawUtil.setSuspended(workbook.getSheet(sheetIndex), true);
         }

         clearCellMarks(workbook, sheetIndex);
         FileCopier copier = workbook.getFileCopier();
         boolean wasActive = copier.isActive();
         boolean active = (flags & 1) != 0;
         if (active ^ wasActive) {
            copier.setActive(active);
         }

         Iterator it = cells.entrySet().iterator();
         int[] entryIds = new int[cells.size()];
         int count = 0;

         while(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            BoxShape shape = (BoxShape)entry.getValue();
            if (shape == null) {
               continue;
            }

            // type, table range and both input cells
            int[] data = new int[]{shape.getType(), shape.getStartRow(), shape.getStartCol(), shape.getEndRow(), shape.getEndCol(), shape.getInputRow(), shape.getInputCol(), shape.getInput2Row(), shape.getInput2Col()};
            entryIds[count++] = workbook.getSheetData(sheetIndex).addRecord(new Object[]{data});
         }

         if (active ^ wasActive) {
            copier.setActive(wasActive);
         }

         // The flags passed here are stored with the id array; the edit methods pass 0, while
         // creation and applyCellMap pass 1.
         workbook.setSheetAttr(sheetIndex, 210, 14, (int[])entryIds, flags);
         if (redraw) {
            DrawUtil.setSuspended(workbook.getSheet(sheetIndex), false);
         }

      }
   }

   /**
    * before and after hold the same shape objects, not clones, with the cut anchor missing from
    * after. The reduced map is written to the sheet right away with flags 0. The command is built
    * from both maps.
    */
   public static CellCommand cutRange(AppSystem system, String name, int sheetIndex, int row, int col) {
      HashMap before = new HashMap();
      HashMap after = new HashMap();
      HashMap cells = loadCells(system, name, sheetIndex);
      before.putAll(cells);
      cells.remove(cellKey(name, sheetIndex, row, col));
      after.putAll(cells);
      applyCellMapFlags(system, name, sheetIndex, cells, 0);
      return new TableRefCommand(system, name, sheetIndex, before, after);
   }

   /**
    * A table must be anchored at (fromRow, fromCol); otherwise clone is called on null. The shape
    * is cloned so the before map keeps the old position. The end moves by the same amount as the
    * anchor, which keeps the size. For example, a table (2,1)-(6,4) moved to (10,3) has rowSpan 4
    * and colSpan 3, so it ends at (14,6).
    */
   public static CellCommand moveRange(AppSystem system, String name, int sheetIndex, int fromRow, int fromCol, int toRow, int toCol) {
      HashMap before = new HashMap();
      HashMap after = new HashMap();
      HashMap cells = loadCells(system, name, sheetIndex);
      before.putAll(cells);
      after.putAll(cells);
      String fromKey = cellKey(name, sheetIndex, fromRow, fromCol);
      String toKey = cellKey(name, sheetIndex, toRow, toCol);
      BoxShape shape = (BoxShape)((BoxShape)cells.get(fromKey)).clone();
      int rowSpan = shape.getEndRow() - fromRow;
      int colSpan = shape.getEndCol() - fromCol;
      shape.setStartRow(toRow);
      shape.setStartCol(toCol);
      shape.setEndRow(toRow + rowSpan);
      shape.setEndCol(toCol + colSpan);
      after.remove(fromKey);
      after.put(toKey, shape);
      applyCellMapFlags(system, name, sheetIndex, after, 0);
      return new TableRefCommand(system, name, sheetIndex, before, after);
   }

   /**
    * All source anchors are removed in a first pass, before any table is placed. If the two steps
    * were interleaved, a table moved onto another moved table's old anchor would be deleted later.
    * Example: tables at (2,2) and (5,2) with rowOffset 3. The first moves to (5,2), and removing
    * (5,2) afterwards would erase it. Clones are taken from the untouched cells map, and every
    * position must be an anchor in it.
    */
   public static CellCommand moveRanges(AppSystem system, String name, int sheetIndex, int rowOffset, int colOffset, Vector positions) {
      HashMap before = new HashMap();
      HashMap after = new HashMap();
      HashMap cells = loadCells(system, name, sheetIndex);
      before.putAll(cells);
      after.putAll(cells);
      int size = positions.size();

      int i;
      int[] position;
      for(i = 0; i < size; ++i) {
         position = (int[])((int[])positions.get(i));
         after.remove(cellKey(name, sheetIndex, position[0], position[1]));
      }

      for(i = 0; i < size; ++i) {
         position = (int[])((int[])positions.get(i));
         int fromRow = position[0];
         int fromCol = position[1];
         int toRow = fromRow + rowOffset;
         int toCol = fromCol + colOffset;
         String fromKey = cellKey(name, sheetIndex, fromRow, fromCol);
         String toKey = cellKey(name, sheetIndex, toRow, toCol);
         BoxShape shape = (BoxShape)((BoxShape)cells.get(fromKey)).clone();
         int rowSpan = shape.getEndRow() - fromRow;
         int colSpan = shape.getEndCol() - fromCol;
         shape.setStartRow(toRow);
         shape.setStartCol(toCol);
         shape.setEndRow(toRow + rowSpan);
         shape.setEndCol(toCol + colSpan);
         after.put(toKey, shape);
      }

      applyCellMapFlags(system, name, sheetIndex, after, 0);
      return new TableRefCommand(system, name, sheetIndex, before, after);
   }

   /**
    * Every source table is cloned with the target's name and index and keeps its coordinates.
    * sourceAfter stays empty, so the source sheet loses all its tables. targetAfter holds only the
    * copies, so any tables the target sheet had before are replaced. Both writes and both commands
    * go into one CompoundEdit, which is ended before it is returned.
    */
   public static CellCommand copyRangeTo(AppSystem system, String name, int sheetIndex, String targetName, int targetIndex) {
      HashMap sourceBefore = loadCells(system, name, sheetIndex);
      HashMap sourceAfter = new HashMap();
      HashMap targetBefore = loadCells(system, targetName, targetIndex);
      HashMap targetAfter = new HashMap();
      Iterator it = sourceBefore.entrySet().iterator();

      while(it.hasNext()) {
         Map.Entry entry = (Map.Entry)it.next();
         BoxShape shape = (BoxShape)((BoxShape)entry.getValue()).clone();
         shape.setSheetName(targetName);
         shape.setSheetIndex(targetIndex);
         String key = cellKey(targetName, targetIndex, shape.getStartRow(), shape.getStartCol());
         targetAfter.put(key, shape);
      }

      CompoundEdit edit = new CompoundEdit();
      applyCellMapFlags(system, name, sheetIndex, sourceAfter, 0);
      edit.addEdit(new TableRefCommand(system, name, sheetIndex, sourceBefore, sourceAfter));
      applyCellMapFlags(system, targetName, targetIndex, targetAfter, 0);
      edit.addEdit(new TableRefCommand(system, targetName, targetIndex, targetBefore, targetAfter));
      edit.end();
      return edit;
   }

   public static void noop(Sheet sheet) {
   }

   /**
    * Keys each shape by its own sheet name, index and anchor, so shapes from different sheets stay
    * apart. The list is walked from the end, so for two shapes with the same anchor, the one
    * earlier in the list wins. If the workbook or its active sheet is null, it returns at once:
    * nothing is recalculated and the pending flags stay set.
    */
   public static void flushPendingCells(IWorkbook workbook, ArrayList shapes) {
      if (workbook == null) {
         return;
      } else {
         Sheet sheet = workbook.getActiveSheet();
         if (sheet == null) {
            return;
         } else {
            int i = shapes.size() - 1;

            while(i >= 0) {
               BoxShape shape = (BoxShape)shapes.get(i);
               String key = cellKey(shape.getSheetName(), shape.getSheetIndex(), shape.getStartRow(), shape.getStartCol());
               pendingCells.put(key, shape);
               shape.pending = false;
               --i;
            }

            // restoreCell finds each shape's own sheet by name and index; the active sheet only
            // supplies the system and receives the dirty mark.
            applyToSheet(pendingCells, sheet);
            pendingCells.clear();
         }
      }
   }

   /**
    * The active sheet's limit code is passed as kind to collectCells, so tables of all open
    * documents are recalculated, from the main sheets (0), the extra sheets (10) or none for other
    * codes, not only the active sheet.
    */
   private static void refreshTable(IWorkbook workbook) {
      if (workbook == null) {
         return;
      } else {
         Sheet sheet = workbook.getActiveSheet();
         if (sheet == null) {
            return;
         } else {
            AppSystem system = workbook.getDoc().getSystem();
            int kind = SheetUtil.getLimitCode(sheet.getIndex());
            HashMap cells = collectCells(system, kind);
            applyToSheet(cells, sheet);
         }
      }
   }

   public static void refreshIfAuto(IWorkbook workbook) {
      if (autoRefresh) {
         refreshTable(workbook);
      }

   }

   /**
    * Works the same as refreshIfAuto: it runs only while autoRefresh is true.
    */
   public static void refreshIfAutoSave(IWorkbook workbook) {
      if (autoRefresh) {
         refreshTable(workbook);
      }

   }

   /**
    * Recalculates regardless of autoRefresh.
    */
   public static void refresh(IWorkbook workbook) {
      refreshTable(workbook);
   }

   /**
    * Returns a new mutable map that callers change freely. It is empty when the document,
    * workbook, sheet data or id array is missing. Each record's first element is the nine-int
    * array in the order applyCells writes it: type, start row/col, end row/col, first input
    * row/col, second input row/col. Each shape is keyed by its anchor.
    */
   public static HashMap loadCells(AppSystem system, String name, int sheetIndex) {
      HashMap cells = new HashMap();
      if (system.getDoorManager().getDocument(name) == null) {
         return cells;
      } else {
         IWorkbook workbook = getSheetView(system, name);
         if (workbook != null && workbook.getSheetData(sheetIndex) != null) {
            int[] ids = (int[])((int[])workbook.getSheetAttr(sheetIndex, 210, 14));
            if (ids == null) {
               return cells;
            } else {
               for(int i = 0; i < ids.length; ++i) {
                  int[] data = (int[])((int[])workbook.getSheetData(sheetIndex).getRecord(ids[i])[0]);
                  BoxShape shape = new BoxShape();
                  shape.setSheetName(name);
                  shape.setSheetIndex(sheetIndex);
                  shape.setType(data[0]);
                  shape.setStartRow(data[1]);
                  shape.setStartCol(data[2]);
                  shape.setEndRow(data[3]);
                  shape.setEndCol(data[4]);
                  shape.setInputRow(data[5]);
                  shape.setInputCol(data[6]);
                  shape.setInput2Row(data[7]);
                  shape.setInput2Col(data[8]);
                  String key = cellKey(name, sheetIndex, data[1], data[2]);
                  cells.put(key, shape);
               }

               return cells;
            }
         } else {
            return cells;
         }
      }
   }

   /**
    * Only types 0 and 1 with non-negative input coordinates are accepted; anything else returns
    * without a message. The range must pass the allocation check. Then it must be small enough, or
    * the warning dialog must return 0 for the user to go on.
    */
   public static void setRangeRefs(AppSystem system, String name, int sheetIndex, Vector ranges, int type, int inputRow, int inputCol) {
      if ((type == 0 || type == 1) && inputRow >= 0 && inputCol >= 0) {
         if (SheetUtil.canAllocateVector(1, ranges, true)) {
            if (CellFill.isSmallEnough(1, ranges, true) || MessageDialog.showErrorCode("w20493") == 0) {
               IWorkbook workbook = getSheetView(system, name);
               Sheet sheet = workbook.getSheet(sheetIndex);
               showRefMarks = EmbedHelper.isEnabled();
               // The text is built after showRefMarks is reset, so the new formulas use the
               // current style. It is built once for all ranges.
               String refText = buildRefText(type, inputRow, inputCol, 0, 0);
               HashMap cells = loadCells(system, name, sheetIndex);
               int size = ranges.size();

               for(int i = 0; i < size; ++i) {
                  CellRange range = (CellRange)ranges.get(i);
                  int startRow = range.getStartRow();
                  int endRow = range.getEndRow();
                  int startCol = range.getStartCol();
                  int endCol = range.getEndCol();
                  String key = cellKey(name, sheetIndex, startRow, startCol);
                  BoxShape shape = new BoxShape(name, sheetIndex, startRow, startCol, endRow, endCol);
                  shape.setType(type);
                  shape.setInputRow(inputRow);
                  shape.setInputCol(inputCol);
                  // A new table replaces any table with the same anchor. Tables anchored elsewhere
                  // are kept even if they overlap the new one.
                  if (cells.containsKey(key)) {
                     cells.remove(key);
                  }

                  cells.put(key, shape);
                  int outer;
                  int inner;
                  Object value;
                  // For type 0, each body row gets a formula cell whose placeholder value is that
                  // row's left-column value; for type 1, each body column gets its top-row value.
                  // Every cell gets its own clone, so no two cells share one formula object.
                  // Example: rows 3..6 and cols 1..4 fill rows 6..4 by cols 4..2, nine cells; row
                  // 3 and column 1 stay as they are.
                  if (type == 0) {
                     for(outer = endRow; outer > startRow; --outer) {
                        value = getCellValue(sheet, outer, startCol);
                        FormulaValue formula = createRefCell(workbook.getDoc().getSystem(), value, refText);

                        for(inner = endCol; inner > startCol; --inner) {
                           sheet.setCell(outer, inner, ((DoorsObject)formula).clone(), 1);
                        }
                     }
                  } else {
                     for(outer = endCol; outer > startCol; --outer) {
                        value = getCellValue(sheet, startRow, outer);
                        FormulaValue formula = createRefCell(workbook.getDoc().getSystem(), value, refText);

                        for(inner = endRow; inner > startRow; --inner) {
                           sheet.setCell(inner, outer, ((DoorsObject)formula).clone(), 1);
                        }
                     }
                  }

                  DrawUtil.drawTableMark((Cell2)sheet, endRow, endCol, shape, true);
               }

               // Writes every table of the sheet, not only the new ones, with flags 1 and no draw
               // suspension.
               applyCells(system, name, sheetIndex, cells, 1, false);
               // The map holds all the sheet's tables, so with auto refresh on, each of them is
               // recalculated, not just the new ones.
               if (autoRefresh) {
                  applyToSheet(cells, sheet);
               } else {
                  sheet.markDirty(16777216L);
               }

               workbook.refreshView();
            }
         }
      }
   }

   /**
    * Makes type 2 tables; all four input coordinates must be non-negative, or it returns without a
    * message. The checks and the confirmation dialog work as in setRangeRefs.
    */
   public static void setCellRefs(AppSystem system, String name, int sheetIndex, Vector ranges, int inputRow, int inputCol, int input2Row, int input2Col) {
      if (inputRow >= 0 && inputCol >= 0 && input2Row >= 0 && input2Col >= 0) {
         if (SheetUtil.canAllocateVector(1, ranges, true)) {
            if (CellFill.isSmallEnough(1, ranges, true) || MessageDialog.showErrorCode("w20493") == 0) {
               IWorkbook workbook = getSheetView(system, name);
               Sheet sheet = workbook.getSheet(sheetIndex);
               showRefMarks = EmbedHelper.isEnabled();
               String refText = buildRefText(2, inputRow, inputCol, input2Row, input2Col);
               HashMap cells = loadCells(system, name, sheetIndex);
               int size = ranges.size();

               for(int i = 0; i < size; ++i) {
                  CellRange range = (CellRange)ranges.get(i);
                  int startRow = range.getStartRow();
                  int endRow = range.getEndRow();
                  int startCol = range.getStartCol();
                  int endCol = range.getEndCol();
                  String key = cellKey(name, sheetIndex, startRow, startCol);
                  BoxShape shape = new BoxShape(name, sheetIndex, startRow, startCol, endRow, endCol);
                  shape.setType(2);
                  shape.setInputRow(inputRow);
                  shape.setInputCol(inputCol);
                  shape.setInput2Row(input2Row);
                  shape.setInput2Col(input2Col);
                  if (cells.containsKey(key)) {
                     cells.remove(key);
                  }

                  cells.put(key, shape);
                  // One formula is built from the anchor cell's current value and cloned into
                  // every body cell.
                  Object value = getCellValue(sheet, startRow, startCol);
                  FormulaValue formula = createRefCell(workbook.getDoc().getSystem(), value, refText);

                  for(int row = endRow; row > startRow; --row) {
                     for(int col = endCol; col > startCol; --col) {
                        sheet.setCell(row, col, ((DoorsObject)formula).clone(), 1);
                     }
                  }

                  DrawUtil.drawTableMark((Cell2)sheet, endRow, endCol, shape, true);
               }

               applyCells(system, name, sheetIndex, cells, 1, false);
               if (autoRefresh) {
                  applyToSheet(cells, sheet);
               } else {
                  sheet.markDirty(16777216L);
               }

               workbook.refreshView();
            }
         }
      }
   }

   /**
    * Tables anchored in the inputRow-by-inputCol block at (startRow, startCol) move by (endRow -
    * startRow, endCol - startCol). Example: start (2,2), end (10,5) and a 4-by-3 block move a
    * table anchored at (3,4) to (11,7).
    */
   public static CellCommand createRefView(AppSystem system, String name, int sheetIndex, int startRow, int startCol, int endRow, int endCol, int inputRow, int inputCol) {
      return moveRanges(system, name, sheetIndex, endRow - startRow, endCol - startCol, anchorsIn(system, name, sheetIndex, startRow, startCol, inputRow, inputCol));
   }

   /**
    * The anchors ({row, col}) of the tables of the sheet that start inside the block of rows x cols
    * cells from (row, col). createRefView (its caller, ClipPasteHelper, passes the source start,
    * the target start and the block size) moves these tables with the block.
    */
   private static Vector anchorsIn(AppSystem system, String name, int sheetIndex, int row, int col, int rows, int cols) {
      Vector positions = new Vector();
      HashMap cells = loadCells(system, name, sheetIndex);
      for (Object value : cells.values()) {
         if (value instanceof BoxShape) {
            BoxShape shape = (BoxShape) value;
            // Both bounds are half-open and only the anchor is tested, so a table that reaches
            // into the block from outside is not picked up. A count of zero gives an empty vector.
            if (shape.getStartRow() >= row && shape.getStartRow() < row + rows
                  && shape.getStartCol() >= col && shape.getStartCol() < col + cols) {
               positions.add(new int[] { shape.getStartRow(), shape.getStartCol() });
            }
         }
      }
      return positions;
   }

   /**
    * Scans every open document, and the document name is part of each key, so equal coordinates in
    * different documents or sheets don't collide. sheets is set only by cases -1, 0 and 10.
    * Because kind is fixed for the call, any other kind leaves it null and the result is empty.
    */
   protected static HashMap collectCells(AppSystem system, int kind) {
      HashMap cells = new HashMap();
      Vector documents = system.getDoorManager().getDocuments();
      if (documents == null) {
         return cells;
      } else {
         Vector sheets = null;
         int docCount = documents.size();

         for(int i = 0; i < docCount; ++i) {
            AppDocument document = (AppDocument)documents.get(i);
            IWorkbook workbook = document.getWorkbook();
            if (workbook != null) {
               String name = document.getName();
               switch(kind) {
               // Either vector may be null; the union is copied into a new Vector only when both
               // exist.
               case -1: {
                  Vector mainSheets = workbook.getSheets();
                  Vector extraSheets = workbook.getExtraSheets();
                  if (mainSheets == null) {
                     sheets = extraSheets;
                  } else if (extraSheets == null) {
                     sheets = mainSheets;
                  } else {
                     sheets = new Vector(mainSheets.size() + extraSheets.size());
                     sheets.addAll(mainSheets);
                     sheets.addAll(extraSheets);
                  }
                  break;
               }
               case 0:
                  sheets = workbook.getSheets();
                  break;
               case 10:
                  sheets = workbook.getExtraSheets();
                  break;
               default:
                  break;
               }

               if (sheets != null) {
                  int sheetCount = sheets.size();

                  for(int j = 0; j < sheetCount; ++j) {
                     Sheet sheet = (Sheet)sheets.get(j);
                     int sheetIndex = sheet.getIndex();
                     int[] ids = (int[])((int[])workbook.getSheetAttr(sheetIndex, 210, 14));
                     if (ids != null) {
                        for(int k = 0; k < ids.length; ++k) {
                           // Decodes the record exactly as loadCells does; any change to the
                           // record layout must be made in applyCells, loadCells and here
                           // together.
                           int[] data = (int[])((int[])workbook.getSheetData(sheetIndex).getRecord(ids[k])[0]);
                           BoxShape shape = new BoxShape();
                           shape.setSheetName(name);
                           shape.setSheetIndex(sheetIndex);
                           shape.setType(data[0]);
                           shape.setStartRow(data[1]);
                           shape.setStartCol(data[2]);
                           shape.setEndRow(data[3]);
                           shape.setEndCol(data[4]);
                           shape.setInputRow(data[5]);
                           shape.setInputCol(data[6]);
                           shape.setInput2Row(data[7]);
                           shape.setInput2Col(data[8]);
                           String key = cellKey(name, sheetIndex, data[1], data[2]);
                           cells.put(key, shape);
                        }
                     }
                  }
               }
            }
         }

         return cells;
      }
   }

   /**
    * Does nothing for a null or empty map. Each table is recalculated on the sheet its shape
    * names; this sheet gives the system and gets the dirty mark.
    */
   private static void applyToSheet(HashMap cells, Sheet sheet) {
      if (cells != null && cells.size() != 0) {
         showRefMarks = EmbedHelper.isEnabled();
         Iterator it = cells.entrySet().iterator();

         while(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            BoxShape shape = (BoxShape)entry.getValue();
            restoreCell(sheet.getOwnerDoc().getSystem(), shape);
         }

         if (sheet != null) {
            sheet.markDirty(2L);
         }

      }
   }

   /**
    * Builds "row|col|sheetIndex|name"; for example, (4, 2, 0, "Book1") gives "4|2|0|Book1". The
    * separators keep (1,23) and (12,3) apart.
    */
   public static String cellKey(String name, int sheetIndex, int row, int col) {
      keyBuilder.setLength(0);
      keyBuilder.append(row);
      keyBuilder.append('|');
      keyBuilder.append(col);
      keyBuilder.append('|');
      keyBuilder.append(sheetIndex);
      keyBuilder.append('|');
      keyBuilder.append(name);
      String key = keyBuilder.toString();
      return key;
   }

   /**
    * Returns a copy in which every shape is cloned and the String keys are shared. A null map
    * gives null.
    */
   static HashMap cloneCellMap(HashMap cells) {
      if (cells == null) {
         return null;
      } else {
         Iterator it = cells.entrySet().iterator();

         HashMap copy;
         Map.Entry entry;
         for(copy = new HashMap(); it.hasNext(); copy.put((String)entry.getKey(), (BoxShape)((BoxShape)entry.getValue()).clone())) {
            entry = (Map.Entry)it.next();
         }

         return copy;
      }
   }

   /**
    * Rebuilds each table's TABLE text in the current style and pushes it into the body cells; the
    * cell values are left as they are.
    */
   static void applyAllCells(AppSystem system, HashMap cells) {
      Iterator it = cells.entrySet().iterator();

      while(it.hasNext()) {
         Map.Entry entry = (Map.Entry)it.next();
         BoxShape shape = (BoxShape)entry.getValue();
         String refText = buildRefText(shape.getType(), shape.getInputRow(), shape.getInputCol(), shape.getInput2Row(), shape.getInput2Col());
         setRefTypes(system, shape.getSheetName(), shape.getSheetIndex(), shape.getStartRow(), shape.getStartCol(), shape.getEndRow(), shape.getEndCol(), refText);
      }

   }

   /**
    * Walks the body from the end corner back to (startRow+1, startCol+1), using endRow as the loop
    * counter. Only FormulaValue cells whose getKind() is 3 are changed. All of them get the same
    * token array, parsed once against the sheet's document.
    */
   public static void setRefTypes(AppSystem system, String name, int sheetIndex, int startRow, int startCol, int endRow, int endCol, String refText) {
      IWorkbook workbook = getSheetView(system, name);
      Sheet sheet = workbook.getSheet(sheetIndex);
      Operand[] tokens = FormulaTokens.stringTokens(workbook.getDoc(), refText);

      while(endRow > startRow) {
         for(int col = endCol; col > startCol; --col) {
            Object cell = sheet.getCell(endRow, col);
            if (cell instanceof FormulaValue) {
               FormulaValue formula = (FormulaValue)cell;
               if (formula.getKind() == 3) {
                  formula.setTokens(tokens);
               }
            }
         }

         --endRow;
      }

   }

   /**
    * Row numbers are written 1-based, and R1C1 columns are written as index + 1. Example: type 0
    * with input (4,2) gives "{TABLE(R5C3" plus the separator and ")}" in R1C1 style. In the other
    * style, the first argument is toColumnName(2) followed by 5. Type 1 puts the reference after
    * the separator instead of before it.
    */
   public static String buildRefText(int type, int inputRow, int inputCol, int input2Row, int input2Col) {
      int rowNumber = inputRow + 1;
      int colIndex = inputCol;
      int row2Number = input2Row + 1;
      int col2Index = input2Col;
      StringBuilder sb;
      if (type == 0 && (inputRow < 0 || inputCol < 0)) {
         sb = new StringBuilder("{TABLE(");
         sb.append("*REF!");
         sb.append(StringUtil.getArgSeparator());
         sb.append(")}");
         return sb.toString();
      } else if (type == 1 && (inputRow < 0 || inputCol < 0)) {
         sb = new StringBuilder("{TABLE(");
         sb.append(StringUtil.getArgSeparator());
         sb.append("*REF!");
         sb.append(")}");
         return sb.toString();
      } else if (type == 2 && (inputRow < 0 || inputCol < 0) && (input2Row < 0 || input2Col < 0)) {
         sb = new StringBuilder("{TABLE(");
         sb.append("*REF!");
         sb.append(StringUtil.getArgSeparator());
         sb.append("*REF!");
         sb.append(")}");
         return sb.toString();
      } else {
         if (showRefMarks) {
            if (type == 0) {
               sb = new StringBuilder("{TABLE(");
               sb.append("R");
               sb.append(rowNumber);
               sb.append("C");
               sb.append(colIndex + 1);
               sb.append(StringUtil.getArgSeparator());
               sb.append(")}");
               return sb.toString();
            }

            if (type == 1) {
               sb = new StringBuilder("{TABLE(");
               sb.append(StringUtil.getArgSeparator());
               sb.append("R");
               sb.append(rowNumber);
               sb.append("C");
               sb.append(colIndex + 1);
               sb.append(")}");
               return sb.toString();
            }

            // Reached for type 2, and for any type other than 0 or 1 whose first input is valid.
            if (inputRow >= 0 && inputCol >= 0) {
               if (input2Row >= 0 && input2Col >= 0) {
                  sb = new StringBuilder("{TABLE(");
                  sb.append("R");
                  sb.append(rowNumber);
                  sb.append("C");
                  sb.append(colIndex + 1);
                  sb.append(StringUtil.getArgSeparator());
                  sb.append("R");
                  sb.append(row2Number);
                  sb.append("C");
                  sb.append(col2Index + 1);
                  sb.append(")}");
                  return sb.toString();
               }

               sb = new StringBuilder("{TABLE(");
               sb.append("R");
               sb.append(rowNumber);
               sb.append("C");
               sb.append(colIndex + 1);
               sb.append(StringUtil.getArgSeparator());
               sb.append("*REF!");
               sb.append(")}");
               return sb.toString();
            }

            // Only reached when the first input is invalid but the second is valid, so the first
            // argument becomes *REF!.
            sb = new StringBuilder("{TABLE(");
            sb.append("*REF!");
            sb.append(StringUtil.getArgSeparator());
            sb.append("R");
            sb.append(row2Number);
            sb.append("C");
            sb.append(col2Index + 1);
            sb.append(")}");
            return sb.toString();
         } else {
            String colName;
            if (type == 0) {
               colName = ColumnNames.toColumnName(colIndex);
               sb = new StringBuilder("{TABLE(");
               sb.append(colName);
               sb.append(rowNumber);
               sb.append(StringUtil.getArgSeparator());
               sb.append(")}");
               return sb.toString();
            } else if (type == 1) {
               colName = ColumnNames.toColumnName(colIndex);
               sb = new StringBuilder("{TABLE(");
               sb.append(StringUtil.getArgSeparator());
               sb.append(colName);
               sb.append(rowNumber);
               sb.append(")}");
               return sb.toString();
            } else if (inputRow >= 0 && inputCol >= 0) {
               if (input2Row >= 0 && input2Col >= 0) {
                  colName = ColumnNames.toColumnName(colIndex);
                  String col2Name = ColumnNames.toColumnName(col2Index);
                  sb = new StringBuilder("{TABLE(");
                  sb.append(colName);
                  sb.append(rowNumber);
                  sb.append(StringUtil.getArgSeparator());
                  sb.append(col2Name);
                  sb.append(row2Number);
                  sb.append(")}");
                  return sb.toString();
               } else {
                  colName = ColumnNames.toColumnName(colIndex);
                  sb = new StringBuilder("{TABLE(");
                  sb.append(colName);
                  sb.append(rowNumber);
                  sb.append(StringUtil.getArgSeparator());
                  sb.append("*REF!");
                  sb.append(")}");
                  return sb.toString();
               }
            } else {
               colName = ColumnNames.toColumnName(col2Index);
               sb = new StringBuilder("{TABLE(");
               sb.append("*REF!");
               sb.append(StringUtil.getArgSeparator());
               sb.append(colName);
               sb.append(row2Number);
               sb.append(")}");
               return sb.toString();
            }
         }
      }
   }

   /**
    * A formula gives its computed value, and CellText gives its text. Any other content, including
    * null for an empty cell, is returned as it is.
    */
   private static Object getCellValue(Sheet sheet, int row, int col) {
      Object cell = sheet.getCell(row, col);
      if (cell instanceof FormulaValue) {
         FormulaValue formula = (FormulaValue)cell;
         cell = formula.getValue();
      } else if (cell instanceof CellText) {
         cell = SheetUtil.getCellText((CellText)cell);
      }

      return cell;
   }

   private static void setCellValue(Sheet sheet, int row, int col, Object value) {
      sheet.setCell(row, col, value, 0);
   }

   /**
    * The raw input cells, not their values, are saved, so any formulas there come back at the end.
    * For type 0, each header column's top value goes into the input cell. After a forced
    * recalculation, each row's left-column result is copied into that column. Type 1 swaps rows
    * and columns. Type 2 puts left values into the second input and top values into the first,
    * then copies the anchor cell's result. Body cells are written only when they differ.
    */
   static void restoreCell(AppSystem system, BoxShape shape) {
      if (shape == null) {
         return;
      } else {
         String sheetName = shape.getSheetName();
         int sheetIndex = shape.getSheetIndex();
         int type = shape.getType();
         int startRow = shape.getStartRow();
         int startCol = shape.getStartCol();
         int endRow = shape.getEndRow();
         int endCol = shape.getEndCol();
         int inputRow = shape.getInputRow();
         int inputCol = shape.getInputCol();
         int input2Row = shape.getInput2Row();
         int input2Col = shape.getInput2Col();
         Object savedInput = null;
         Object savedInput2 = null;
         Object baseValue = null;
         Object current = null;
         boolean changed = false;
         IWorkbook workbook = getSheetView(system, sheetName);
         Sheet sheet = workbook.getSheet(sheetIndex);
         Object value;
         // The first input must be valid, and for type 2 the second as well; otherwise the error
         // branch fills the body.
         if (inputRow >= 0 && inputCol >= 0 && (type != 2 || input2Row >= 0 && input2Col >= 0)) {
            savedInput = sheet.getCell(inputRow, inputCol);
            if (type == 2) {
               savedInput2 = sheet.getCell(input2Row, input2Col);
            }

            int outer;
            int inner;
            if (type == 0) {
               for(outer = startCol + 1; outer <= endCol; ++outer) {
                  value = getCellValue(sheet, startRow, outer);
                  setCellValue(sheet, inputRow, inputCol, value);
                  Recalc.recalcCellForcedAt(sheet, inputRow, inputCol);

                  for(inner = startRow + 1; inner <= endRow; ++inner) {
                     baseValue = getCellValue(sheet, inner, outer);
                     current = sheet.getCell(inner, outer);
                     value = getCellValue(sheet, inner, startCol);
                     // Writing only on a difference keeps unchanged cells untouched; changed
                     // decides whether the body range is recalculated at the end. Links are
                     // refreshed only when the new value is non-null and differs from the value
                     // the cell showed before.
                     if (!CellUtils.valuesEqual(current, value)) {
                        changed = true;
                        setCellContent(sheet, inner, outer, value);
                        if (value != null && !value.equals(baseValue)) {
                           LinkOps.refreshLinksInRect(inner, outer, 1, 1, sheet);
                        }
                     }
                  }
               }

               // Putting the saved input back and recalculating makes the sheet's own formulas see
               // the original input again. Without it, the input cell would keep the last header
               // value.
               setCellValue(sheet, inputRow, inputCol, savedInput);
               Recalc.recalcCellForcedAt(sheet, inputRow, inputCol);
            } else if (type == 1) {
               for(outer = startRow + 1; outer <= endRow; ++outer) {
                  value = getCellValue(sheet, outer, startCol);
                  setCellValue(sheet, inputRow, inputCol, value);
                  Recalc.recalcCellForcedAt(sheet, inputRow, inputCol);

                  for(inner = startCol + 1; inner <= endCol; ++inner) {
                     baseValue = getCellValue(sheet, outer, inner);
                     current = sheet.getCell(outer, inner);
                     value = getCellValue(sheet, startRow, inner);
                     if (!CellUtils.valuesEqual(current, value)) {
                        changed = true;
                        setCellContent(sheet, outer, inner, value);
                        if (value != null && !value.equals(baseValue)) {
                           LinkOps.refreshLinksInRect(outer, inner, 1, 1, sheet);
                        }
                     }
                  }
               }

               setCellValue(sheet, inputRow, inputCol, savedInput);
               Recalc.recalcCellForcedAt(sheet, inputRow, inputCol);
            } else {
               baseValue = getCellValue(sheet, startRow, startCol);

               for(outer = startRow + 1; outer <= endRow; ++outer) {
                  value = getCellValue(sheet, outer, startCol);
                  setCellValue(sheet, input2Row, input2Col, value);
                  // Reads the first column's top value before the second input is recalculated;
                  // later columns read theirs inside the loop.
                  Object rowInput = getCellValue(sheet, startRow, startCol + 1);
                  Recalc.recalcCellForcedAt(sheet, input2Row, input2Col);

                  for(inner = startCol + 1; inner <= endCol; ++inner) {
                     if (inner > startCol + 1) {
                        rowInput = getCellValue(sheet, startRow, inner);
                     }

                     setCellValue(sheet, inputRow, inputCol, rowInput);
                     Recalc.recalcCellForcedAt(sheet, inputRow, inputCol);
                     current = sheet.getCell(outer, inner);
                     value = getCellValue(sheet, startRow, startCol);
                     if (!CellUtils.valuesEqual(current, value)) {
                        changed = true;
                        setCellContent(sheet, outer, inner, value);
                        if (value != null && !value.equals(baseValue)) {
                           LinkOps.refreshLinksInRect(outer, inner, 1, 1, sheet);
                        }
                     }
                  }
               }

               setCellValue(sheet, inputRow, inputCol, savedInput);
               Recalc.recalcCellForcedAt(sheet, inputRow, inputCol);
               setCellValue(sheet, input2Row, input2Col, savedInput2);
               Recalc.recalcCellForcedAt(sheet, input2Row, input2Col);
            }

            // Only the body (startRow+1, startCol+1 to the end corner) is recalculated, and only
            // when at least one cell was written.
            if (changed) {
               Recalc.applyRangeOnSheet(sheet.getOwnerDoc().getSystem(), sheetName, sheetIndex, startRow + 1, startCol + 1, endRow, endCol);
            }

         } else {
            // an input cell was lost: fill the table with an error value
            for(int col = endCol; col > startCol; --col) {
               for(int row = endRow; row > startRow; --row) {
                  value = ErrorValue.forCode(13);
                  setCellContent(sheet, row, col, value);
               }
            }

            // Unlike the normal path, the recalculation and the link refresh cover the header row
            // and column too. For rows 2..5 the link height is 5 - 2 + 1 = 4.
            Recalc.applyRangeOnSheet(sheet.getOwnerDoc().getSystem(), sheetName, sheetIndex, startRow, startCol, endRow, endCol);
            LinkOps.refreshLinksInRect(startRow, startCol, endRow - startRow + 1, endCol - startCol + 1, sheet);
         }
      }
   }

   /**
    * A null value becomes ColorUtil.EMPTY before it is stored. The tokens are parsed against the
    * current document, while setRefTypes uses the sheet's own workbook document.
    */
   public static FormulaValue createRefCell(AppSystem system, Object value, String refText) {
      if (value == null) {
         value = ColorUtil.EMPTY;
      }

      FormulaValue formula = (FormulaValue)DialogFactory.create("emo.ss1.e.c", 3);
      Operand[] tokens = FormulaTokens.stringTokens(system.getDoorManager().getCurrentDoc(), refText);
      formula.setTokens(tokens);
      formula.setValue(value);
      return formula;
   }

   /**
    * Only changes cells that already hold a formula; any other content is left as it is. So a body
    * cell overwritten with plain content is not refilled by restoreCell. A null value is stored as
    * ColorUtil.EMPTY.
    */
   private static void setCellContent(Sheet sheet, int row, int col, Object value) {
      Object cell = sheet.getCell(row, col);
      if (cell instanceof FormulaValue) {
         FormulaValue formula = (FormulaValue)cell;
         if (value == null) {
            value = ColorUtil.EMPTY;
         }

         CellUtils.cloneAndStore(formula, value);
      }

   }
}
