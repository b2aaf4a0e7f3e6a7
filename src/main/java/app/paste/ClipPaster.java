/*
 * Copies a selection from one sheet into a clipboard document and fills a clip item that describes
 * what was copied. fillClipItem picks the kind of clip: the selected drawing objects, a chart
 * value held in the sheet's change log, or the cell ranges of the current view. pasteAll works on
 * a CellRange assistant. It merges the assistant's ranges into one bounding range, then copies
 * into the binder's sheet with the same id: cell contents, row and column entries, sheet attribute
 * arrays, cell formats, view selections, selection ranges and per-cell solid objects. It then
 * copies the objects found in that range, and only this last step runs when the assistant is
 * detached.
 */
package app.paste;

import app.door.check.LayoutUtils;
import app.editor.ClipAssistant;
import app.actions.ConditionalFormats;
import app.base.CellRecord;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.ui.layout3.ScrollLayout;
import app.editor.content.ContentSource;
import app.sheet.util.SheetUtil;
import app.solid.image.ResolvableValue;
import app.formula.shared.SharedFormula;
import app.sheet.cellvalue.ChartContent;
import app.comment.CellExtension;
import app.drawing.object.DragContext;
import app.draw.group.GroupObject;
import shape.ops.CoordinateUtil;
import app.shapes.ShapeLookup;
import emo.doors.DoorRange;
import emo.doors.DoorsObject;

import emo.doors.AttrStore;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.ss1.cells.CellIterator;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.util.ArrayList;
import java.util.Vector;

public class ClipPaster {
   /**
    * Starts from ranges[0] and folds every element in with union, so the first range is merged
    * with itself once, which leaves it unchanged. An empty array throws
    * ArrayIndexOutOfBoundsException.
    */
   public static app.paste.CellRange unionRange(app.paste.CellRange[] ranges) {
      app.paste.CellRange result = ranges[0];

      for(app.paste.CellRange range : ranges) {
         result = result.union(range);
      }

      return result;
   }

   /** The union of the door ranges (an assistant's ranges) as one cell range. */
   public static app.paste.CellRange unionRange(DoorRange[] ranges) {
      // Each door range becomes a cell range with the same start and end row and column, and the
      // result is folded with the other overload.
      app.paste.CellRange[] cells = new app.paste.CellRange[ranges.length];
      for (int i = 0; i < ranges.length; i++) {
         cells[i] = new app.paste.CellRange(ranges[i].getStartRow(), ranges[i].getStartCol(), ranges[i].getEndRow(), ranges[i].getEndCol());
      }
      return unionRange(cells);
   }

   /** The grid of cell ranges as door ranges (the form a CellRange assistant takes). */
   private static DoorRange[][] toDoorRanges(app.paste.CellRange[][] grid) {
      // Keeps the grid's shape, including ragged rows, and a null cell stays null rather than
      // becoming a door range.
      DoorRange[][] doors = new DoorRange[grid.length][];
      for (int i = 0; i < grid.length; i++) {
         doors[i] = new DoorRange[grid[i].length];
         for (int j = 0; j < grid[i].length; j++) {
            app.paste.CellRange c = grid[i][j];
            doors[i][j] = c == null ? null : new DoorRange(c.getStartRow(), c.getStartCol(), c.getEndRow(), c.getEndCol());
         }
      }
      return doors;
   }

   protected static void pasteAll(CellRange assistant, AppDocument binder) {
      // Every copy step below gets the same bounding range and the same binder, and each step
      // looks up its target sheet by the source sheet's id.
      Sheet sheet = assistant.getSheet();
      app.paste.CellRange range = unionRange(assistant.getRanges());
      // A detached assistant skips all of these per-cell and per-view steps.
      if (!assistant.isDetached()) {
         copyCells(sheet, range, binder);
         copyRowColumnFormat(sheet, range, binder);
         copyAttributes(sheet, binder);
         copyCellFormats(sheet, range, binder);
         copyValidation(assistant, binder);
         copyDrawObjects(sheet, range, binder);
         copySolidObjects(assistant, range, binder);
      }

      // Runs for detached and attached assistants alike.
      copyObjectsInRange(sheet, range, binder);
   }

   private static void copyCells(Sheet source, app.paste.CellRange range, AppDocument binder) {
      copyCellContents(source, range, (Sheet)binder.getBinder(source.getId()));
   }

   public static void copyCellContents(Sheet source, app.paste.CellRange range, Sheet target) {
      // Only cells the iterator yields inside the inclusive corners are copied, and each lands at
      // the same row and column in the target.
      CellIterator cells = source.iterateCells(range.getTopRow(), range.getLeftCol(), range.getBottomRow(), range.getRightCol());

      while(cells.hasNext()) {
         int row = cells.getRow();
         int column = cells.getColumn();
         // copyCell returns null when nothing was copied, and such cells are skipped.
         ExtendedAttribute cell = (ExtendedAttribute)CellOps.copyCell(source, row, column, target, row, column, 1342177280);
         if (cell != null) {
            Object value = cell.getCellValue();
            // A formula value is replaced by its clone() on the copied cell.
            if (value instanceof FormulaValue) {
               cell.setCellValue(((DoorsObject)value).clone());
            } else if (value instanceof ResolvableValue) {
               // A resolvable value is resolved against the source document. The resulting cell is
               // put into the target only when the target is a different sheet.
               ExtendedAttribute resolved = cell.setCellValue(((ResolvableValue)value).resolve(source.getDocument()));
               if (target != source) {
                  target.putCell(row, column, resolved);
               }
            }
         }
      }
   }

   /**
    * The row loop covers topRow through topRow + rowSpan - 1, and the column loop covers leftCol
    * through leftCol + colSpan - 1. For example, a top row of 3 with a span of 2 visits rows 3 and
    * 4.
    */
   protected static void copyRowColumnFormat(Sheet source, app.paste.CellRange range, AppDocument binder) {
      int topRow = range.getTopRow();
      int leftCol = range.getLeftCol();
      int rowSpan = range.getRowSpan();
      int colSpan = range.getColSpan();
      Sheet target = (Sheet)binder.getBinder(source.getId());
      IWorkbook workbook = binder.getWorkbook();
      // The source sheet's normal attribute index is remapped from the source document's attribute
      // store into the target workbook's store before it is set on the target sheet.
      target.setSheetAttrIndex(AttrStore.remapAttrIndex(source.getDocument().getAttrStore(), workbook.getAttrStore(), 268435484, source.getNormalAttr(), 0));

      for(int row = 0; row < rowSpan; ++row) {
         // Calls copyCell once per row of the span, with -1 in both column positions.
         CellOps.copyCell(source, topRow + row, -1, target, topRow + row, -1, 1342177280);
      }

      for(int col = 0; col < colSpan; ++col) {
         // Calls copyCell once per column of the span, with -1 in both row positions.
         CellOps.copyCell(source, -1, leftCol + col, target, -1, leftCol + col, 1342177280);
      }
   }

   protected static void copyCellFormats(Sheet source, app.paste.CellRange range, AppDocument binder) {
      Sheet target = (Sheet)binder.getBinder(source.getId());
      // The same one-element array is passed as both the source ranges and the target ranges, so
      // formats land at identical coordinates.
      app.paste.CellRange[] ranges = new app.paste.CellRange[]{range};
      source.getDocument().moveCells(new Sheet[]{source}, ranges, new Sheet[]{target}, ranges, 13, false, null);
      // Conditional format rules are applied after moveCells has run.
      ConditionalFormats.applyRulesToRange(source, range, target);
   }

   protected static void copyAttributes(Sheet source, AppDocument binder) {
      Sheet target = (Sheet)binder.getBinder(source.getId());
      // Each array is copied only when present and non-empty, so an empty source array leaves the
      // target's array untouched. The value is cast to int[], and any other type would throw
      // ClassCastException.
      Object attrs = source.getAttrArray(216, 2);
      if (attrs != null && ((int[])attrs).length > 0) {
         target.setAttrArray(216, 2, SheetUtil.deepCopy(attrs));
      }

      Object baseAttrs = source.getAttrArray(216, 0);
      if (baseAttrs != null && ((int[])baseAttrs).length > 0) {
         target.setAttrArray(216, 0, SheetUtil.deepCopy(baseAttrs));
      }
   }

   protected static void copyValidation(CellRange assistant, AppDocument binder) {
      Sheet source = assistant.getSheet();
      Sheet target = (Sheet)binder.getBinder(source.getId());
      // The source's layout for the assistant's height value is bound to the target sheet, and the
      // later selection calls act on that bound layout.
      ScrollLayout layout = ((ScrollLayout)source.getScrollLayout(assistant.getHeightValue())).bindTo(target);
      Vector ranges = SheetRangeUtil.splitDoorsByFilter(source, source.getRangesForView(assistant.getHeightValue()));
      int flags = layout.getSplitMode();
      // When either bit 4 or bit 8 of the split mode is set, all four pane indexes 0 to 3 get the
      // same ranges. Otherwise only the layout's current pane index gets them.
      if ((flags & 12) != 0) {
         layout.setSelections(0, ranges);
         layout.setSelections(1, ranges);
         layout.setSelections(2, ranges);
         layout.setSelections(3, ranges);
      } else {
         int count = layout.getPaneIndex();
         layout.setSelections(count, ranges);
      }

      // The target records the bound layout's view id as a one-element array.
      target.setAttrArray(210, 1, new int[]{layout.getViewId()});
   }

   protected static void copyDrawObjects(Sheet source, app.paste.CellRange range, AppDocument binder) {
      Sheet target = (Sheet)binder.getBinder(source.getId());
      int topRow = range.getTopRow();
      int leftCol = range.getLeftCol();
      int rowSpan = range.getRowSpan();
      int colSpan = range.getColSpan();
      Vector ranges = null;
      if (source != null) {
         ranges = source.getSelectionRanges();
      }

      int count = 0;
      if (ranges != null) {
         count = ranges.size();
      }

      Vector inside = new Vector();

      // keep only the ranges that lie fully inside the copied area
      for(int index = 0; index < count; ++index) {
         app.paste.CellRange candidate = (app.paste.CellRange)ranges.elementAt(index);
         int startRow = candidate.getStartRow();
         int startCol = candidate.getStartCol();
         int endRow = candidate.getEndRow();
         int endCol = candidate.getEndCol();
         // The right and bottom edges are inclusive. For example, with topRow 2 and rowSpan 3 the
         // area covers rows 2 to 4, so a range over rows 3 to 4 is kept and one over rows 1 to 3
         // is dropped.
         if (startRow >= topRow && endRow <= topRow + rowSpan - 1 && startCol >= leftCol && endCol <= leftCol + colSpan - 1) {
            // Kept ranges are added as clones, not as the source's own range objects.
            inside.add((app.paste.CellRange)candidate.clone());
         }
      }

      // The target's selection becomes exactly the kept ranges, which may be an empty vector.
      target.setSelectionRanges(inside, false);
   }

   protected static void copySolidObjects(CellRange assistant, app.paste.CellRange range, AppDocument binder) {
      Sheet sheet = assistant.getSheet();
      // Runs only for assistants that report span cells, and returns early without copying when
      // the book is locked.
      if (assistant.hasSpanCells() && sheet != null) {
         if (sheet.getBook().isLocked()) {
            return;
         }

         ChangeLog changeLog = sheet.getChangeLog();
         Sheet target = (Sheet)binder.getBinder(sheet.getId());
         int topRow = range.getTopRow();
         int leftCol = range.getLeftCol();
         int rowSpan = range.getRowSpan();
         int colSpan = range.getColSpan();
         Vector sources = new Vector();
         Vector copies = new Vector();

         for(int row = 0; row < rowSpan; ++row) {
            for(int col = 0; col < colSpan; ++col) {
               // A cell with no object reports -1. Cells are scanned row by row and nothing is
               // deduplicated, so an object reported by several cells is processed once for each
               // of them.
               int objectId = LayoutUtils.getCellObjectId(sheet, topRow + row, leftCol + col);
               if (objectId != -1) {
                  ISolidObject object = ((CellExtension)sheet.getCellExt()).getObject(objectId);
                  if (object != null) {
                     int index = ((CellExtension)sheet.getCellExt()).indexOf(object);
                     // Allocates a column in the binder for the source object's index, then reads
                     // the copy back from the binder's change log at that column.
                     int column = CellOps.allocateColumn(changeLog, 49, index, binder, 49, -1, 0);
                     ISolidObject copy = (ISolidObject)binder.getBinder(changeLog.getId()).getChangeLog().get(49, column);
                     // Only copies that were actually created go into the parallel source and copy
                     // lists, so both lists stay the same length.
                     if (copy != null) {
                        copy.setColumnNumber(column);
                        sources.add(object);
                        copies.add(copy);
                     }

                     SolidContentInterface content = object.getDataByPointer();
                     // When the source holds content-source data, a record is built in the binder
                     // from its shared formula and linked to the copy's content through a flow
                     // command.
                     if (copy != null && content != null && content instanceof ContentSource) {
                        ContentSource contentSource = (ContentSource)content;
                        SharedFormula formula = contentSource.getFormula();
                        CellRecord nodeAssistant = contentSource.getOwner().createRecord(binder, formula);
                        SheetRangeUtil.createFlowCommand((ContentSource)copy.getDataByPointer(), nodeAssistant, copy, false, null);
                     }
                  }
               }
            }
         }

         int size = copies.size();
         if (size > 0) {
            int[] columns = new int[size];
            ISolidObject[] sourceArray = (ISolidObject[])sources.toArray(new ISolidObject[size]);
            ISolidObject[] copyArray = (ISolidObject[])copies.toArray(new ISolidObject[size]);

            for(int index = 0; index < size; ++index) {
               columns[index] = copyArray[index].getColumnNumber();
            }

            // The copies' column numbers are applied to the target change log in one call, and
            // then sources and copies are paired by position.
            target.getChangeLog().apply(201, 43, columns);
            CoordinateUtil.pairObjects(sourceArray, copyArray);
         }

      }
   }

   protected static void copyObjectsInRange(Sheet sheet, app.paste.CellRange range, AppDocument binder) {
      CellExtension extension = (CellExtension)sheet.getCellExt();
      // Returns without copying when there is no cell extension, no object indexes, or no objects
      // found in the range.
      if (extension == null) {
         return;
      }

      int[] indexes = extension.getObjectIndexes();
      if (indexes == null || indexes.length == 0) {
         return;
      }

      int topRow = range.getTopRow();
      int leftCol = range.getLeftCol();
      // Searches the inclusive rows topRow to topRow + rowSpan - 1 and columns leftCol to leftCol
      // + colSpan - 1.
      Vector found = extension.findObjects(topRow, topRow + range.getRowSpan() - 1, leftCol, leftCol + range.getColSpan() - 1, true);
      if (found == null) {
         return;
      }

      int size = found.size();
      if (size == 0) {
         return;
      }

      ISolidObject[] objects = new ISolidObject[size];
      found.toArray(objects);
      pasteSolidObjects(sheet, objects, binder);
   }

   protected static void pasteSolidObjects(Sheet sheet, ISolidObject[] objects, AppDocument binder) {
      ChangeLog changeLog = sheet.getChangeLog();
      Sheet target = (Sheet)binder.getBinder(sheet.getId());
      int length = objects.length;
      ISolidObject[] copies = new ISolidObject[length];
      ((CellExtension)target.getCellExt()).resize(length);
      int[] columns = new int[length];

      for(int index = 0; index < length; ++index) {
         int objectIndex = ((CellExtension)sheet.getCellExt()).indexOf(objects[index]);
         int flags = 0;
         // Objects of type 7 are allocated with flag 268435456, and all others with 0.
         if (objects[index].getObjectType() == 7) {
            flags = 268435456;
         }

         columns[index] = CellOps.allocateColumn(changeLog, 49, objectIndex, binder, 49, -1, flags);
         copies[index] = (ISolidObject)binder.getBinder(changeLog.getId()).getChangeLog().get(49, columns[index]);
         // A copy that comes back null keeps its null slot, and its allocated column still goes to
         // apply.
         if (copies[index] != null) {
            copies[index].setColumnNumber(columns[index]);
         }

         SolidContentInterface content = objects[index].getDataByPointer();
         // Content-source data on the object itself takes precedence. Only otherwise are a group's
         // children handled.
         if (copies[index] != null && content != null && content instanceof ContentSource) {
            ContentSource contentSource = (ContentSource)content;
            SharedFormula formula = contentSource.getFormula();
            CellRecord nodeAssistant = contentSource.getOwner().createRecord(binder, formula);
            SheetRangeUtil.createFlowCommand((ContentSource)copies[index].getDataByPointer(), nodeAssistant, copies[index], false, null);
         } else if (copies[index] != null && objects[index] instanceof GroupObject) {
            ISolidObject[] children = ((GroupObject)objects[index]).getObjects();
            ISolidObject[] childCopies = ((GroupObject)copies[index]).getObjects();

            // The children and their copies are matched by index, so the copied group must list
            // its members in the same order.
            for(int child = 0; child < children.length; ++child) {
               if (children[child] != null) {
                  content = children[child].getDataByPointer();
                  if (content != null && content instanceof ContentSource) {
                     ContentSource childSource = (ContentSource)content;
                     SharedFormula childFormula = childSource.getFormula();
                     CellRecord childAssistant = childSource.getOwner().createRecord(binder, childFormula);
                     SheetRangeUtil.createFlowCommand((ContentSource)childCopies[child].getDataByPointer(), childAssistant, childCopies[child], false, null);
                  }
               }
            }
         }
      }

      // As in copySolidObjects, the columns are applied in one batch and the originals are then
      // paired with their copies by position.
      target.getChangeLog().apply(201, 43, columns);
      CoordinateUtil.pairObjects(objects, copies);
   }

   public static void fillClipItem(AppSystem system, ClipItem item) {
      // Returns without changing the item when there is no binder, no workbook, or no sheet at
      // all. When no sheet is active, the first sheet in the workbook's list is used.
      AppDocument binder = item.getDataBinder();
      if (binder == null) {
         return;
      }

      IWorkbook workbook = binder.getWorkbook();
      if (workbook == null) {
         return;
      }

      Sheet sheet = workbook.getActiveSheet();
      if (sheet == null) {
         Vector sheets = workbook.getSheets();
         if (sheets == null || sheets.size() == 0) {
            return;
         }

         sheet = (Sheet)sheets.get(0);
         if (sheet == null) {
            return;
         }
      }

      String sourceName = binder.getSourceName();
      int sheetId = sheet.getId();
      ISolidObject[] objects = getSelectedObjects2(sheet);
      // Selected objects take priority, then a chart value in the change log, and cell ranges are
      // used only when neither is present.
      if (objects != null && objects.length > 0) {
         fillObjectClip(system, item, sheet, objects);
      } else {
         Object value = sheet.getChangeLog().getValue(202, 1);
         if (value instanceof ChartContent) {
            fillShapeClip(system, item, sheet, (ChartContent)value);
         } else {
            // When the sheet id's limit code is 10, the sheet id itself is the view index.
            // Otherwise the binder's default index is used.
            int viewIndex = SheetUtil.getLimitCode(sheetId) == 10 ? sheetId : binder.getDefaultIndex();
            Vector ranges = sheet.getRangesForView(viewIndex);
            app.paste.CellRange[][] grid = null;
            CellRange rangeAssistant;
            // Several ranges are turned into a grid with a fresh assistant. A single range reuses
            // the item's CellRange if it has one, and get(0) throws when the list is empty.
            if (ranges.size() > 1) {
               // The grid is built from a deep copy of the view's ranges, so later changes to the
               // grid do not touch the sheet's own range list.
               grid = SheetRangeUtil.toDoorGrid((Vector)SheetUtil.deepCopy(ranges));
               rangeAssistant = new CellRange(system, workbook, sheet, toDoorRanges(grid), true);
            } else {
               app.paste.CellRange first = (app.paste.CellRange)ranges.get(0);
               int topRow = first.getTopRow();
               int leftCol = first.getLeftCol();
               int bottomRow = first.getBottomRow();
               int rightCol = first.getRightCol();
               ClipAssistant clipAssistant = item.getAssistant();
               if (clipAssistant instanceof CellRange) {
                  rangeAssistant = (CellRange)clipAssistant;
                  // A reused assistant is re-initialised with the single range's corners and true.
                  rangeAssistant.initRange(workbook, sheet, topRow, leftCol, bottomRow, rightCol, true);
               } else {
                  rangeAssistant = new CellRange(workbook, sheet, topRow, leftCol, bottomRow, rightCol);
               }
            }

            rangeAssistant.setHeightValue(viewIndex);
            int rowCount = rangeAssistant.visibleRowCount;
            int colCount = rangeAssistant.visibleColCount;
            int startRow = rangeAssistant.getStartRow();
            int startCol = rangeAssistant.getStartCol();
            // The end row and column come from the visible counts, not the range's own end. For
            // example, a start row of 5 with 3 visible rows gives an end row of 7.
            int endRow = startRow + rowCount - 1;
            int endCol = startCol + colCount - 1;
            // One root holding a single seven-int record that carries the sheet id and the visible
            // corners.
            int[][][] roots = new int[][][]{{{0, 983040, sheetId, startRow, startCol, endRow, endCol}}};
            item.setRoots(roots);
            item.setAssistant(rangeAssistant);
            item.setSourceBinderName(sourceName);
            if (grid != null) {
               int rows = grid.length;
               // Every row is walked up to the first row's length, so each grid row must be at
               // least that long and must hold no null cells.
               int cols = grid[0].length;

               for(int row = 0; row < rows; ++row) {
                  for(int col = 0; col < cols; ++col) {
                     app.paste.CellRange cell = grid[row][col];
                     ClipRangeOps.addCellsToClip(sheet, rangeAssistant, cell.getStartRow(), cell.getStartCol(), cell.getEndRow(), cell.getEndCol());
                     ClipRangeOps.addObjectsToClip(sheet, item, cell.getStartRow(), cell.getStartCol(), cell.getEndRow(), cell.getEndCol(), true);
                  }
               }
            } else {
               ClipRangeOps.addCellsToClip(sheet, rangeAssistant, startRow, startCol, endRow, endCol);
               ClipRangeOps.addObjectsToClip(sheet, item, startRow, startCol, endRow, endCol, true);
            }

            // The same delay flag is set as in the object and shape branches.
            item.setDelayFlag(true);
         }

      }
   }

   private static void fillObjectClip(AppSystem system, ClipItem item, Sheet sheet, ISolidObject[] objects) {
      int length = objects.length;
      int[][][] roots = new int[1][][];
      // One seven-int record per object, built from the change log id, 49 and the object's index
      // in the sheet's extension.
      int[][] records = new int[length][7];
      boolean flagged = false;
      ArrayList textNodes = new ArrayList();

      for(int index = 0; index < length; ++index) {
         int objectIndex = ((CellExtension)sheet.getCellExt()).indexOf(objects[index]);
         records[index] = new int[]{1, 1769472, sheet.getChangeLog().getId(), 49, objectIndex, -1, -1};
         // The flag becomes true if any object, or any direct child of a group, has type 3.
         if (objects[index].getObjectType() == 3) {
            flagged = true;
         }

         SolidContentInterface content = objects[index].getDataByPointer();
         if (content != null && content instanceof ContentSource) {
            ContentSource contentSource = (ContentSource)content;
            SharedFormula formula = contentSource.getFormula();
            CellRecord nodeAssistant = contentSource.getOwner().createRecord(item.getDataBinder(), formula);
            textNodes.add(nodeAssistant);
         } else if (objects[index] instanceof GroupObject) {
            ISolidObject[] children = ((GroupObject)objects[index]).getObjects();

            for(int child = 0; child < children.length; ++child) {
               if (children[child] != null) {
                  if (children[child].getObjectType() == 3) {
                     flagged = true;
                  }

                  content = children[child].getDataByPointer();
                  if (content != null && content instanceof ContentSource) {
                     ContentSource childSource = (ContentSource)content;
                     SharedFormula childFormula = childSource.getFormula();
                     CellRecord childAssistant = childSource.getOwner().createRecord(item.getDataBinder(), childFormula);
                     textNodes.add(childAssistant);
                  }
               }
            }
         }
      }

      roots[0] = records;
      item.setRoots(roots);
      int minRow = -1;
      int minCol = -1;

      for(int index = 0; index < length; ++index) {
         // Each object contributes the smaller of its start and end, so reversed extents count as
         // well. -1 marks no value yet. For example, objects spanning rows 8 to 4 and 6 to 9 give
         // a minimum row of 4.
         minRow = minRow > Math.min(objects[index].getStartRow(), objects[index].getEndRow()) || minRow == -1 ? Math.min(objects[index].getStartRow(), objects[index].getEndRow()) : minRow;
         minCol = minCol > Math.min(objects[index].getStartColumn(), objects[index].getEndColumn()) || minCol == -1 ? Math.min(objects[index].getStartColumn(), objects[index].getEndColumn()) : minCol;
      }

      system.getClipboard().setCopyObjectType(item, objects);
      CellRange assistant = new CellRange(sheet.getBook(), sheet);
      ((CellRange)assistant).setDirty(ShapeLookup.findLinkedShape(objects[0]) != null);
      // Negative minima are clamped to 0 before being stored as the source and target indexes.
      if (minRow < 0) {
         minRow = 0;
      }

      if (minCol < 0) {
         minCol = 0;
      }

      assistant.setSourceIndex(minRow);
      assistant.setTargetIndex(minCol);
      assistant.setFlagged(flagged);
      item.setAssistant((ClipAssistant)assistant);
      item.setSourceBinderName(sheet.getDocument().getSourceName());
      if (textNodes.size() > 0) {
         item.setTextObjectNodes((CellRecord[])textNodes.toArray(new CellRecord[0]));
      }

      item.setDelayFlag(true);
   }

   public static ISolidObject[] getSelectedObjects2(Sheet sheet) {
      // The mode is fixed at 3, so type-16 objects are always skipped and a single type-21
      // selection is always expanded.
      int mode = 3;
      ISolidObject[] currentObjects = ((CellExtension)sheet.getCellExt()).getCurrentObjects();
      ISolidObject[] result = null;
      boolean skipType16 = (mode & 1) != 0;
      ArrayList selected = new ArrayList();
      if (currentObjects != null) {
         int length = currentObjects.length;
         int selectedCount = 0;

         for(int index = 0; index < length; ++index) {
            if (currentObjects[index].isSelected() && (!skipType16 || currentObjects[index].getObjectType() != 16)) {
               ++selectedCount;
               selected.add(currentObjects[index]);
               // Every selected object after the 1000th has border painting turned off, though it
               // is still returned.
               if (selectedCount > 1000) {
                  currentObjects[index].setPaintBorder(false);
               }
            }
         }

         // nothing selected in application type 2: fall back to selected animation paths
         if (length > 0 && currentObjects[0].getApplicationType() == 2 && selected.size() == 0) {
            for(int index = 0; index < length; ++index) {
               int[] pathPointers = currentObjects[index].getAnimationPathByPointer();
               if (pathPointers != null) {
                  int pathCount = pathPointers.length;

                  for(int path = 0; path < pathCount; ++path) {
                     ISolidObject animationPath = currentObjects[index].getAnimationPath(pathPointers[path]);
                     if (animationPath != null && animationPath.isSelected()) {
                        selected.add(animationPath);
                     }
                  }
               }
            }
         }

         if (selected.size() > 0) {
            if ((mode & 2) != 0) {
               result = extractSelectedChildren(selected);
            }

            // When extraction does not apply or returns null, the selected list itself is returned
            // as an array. The method returns null when nothing was selected.
            if (result == null) {
               result = new ISolidObject[selected.size()];
               selected.toArray(result);
            }
         }
      }

      selected.clear();
      return result;
   }

   private static ISolidObject[] extractSelectedChildren(ArrayList selected) {
      // Only a lone selection of type 21 is cast to DragContext and replaced by its selected
      // objects. Anything else yields null.
      return selected.size() == 1 && ((ISolidObject)selected.get(0)).getObjectType() == 21 ? ((DragContext)selected.get(0)).getSelectedObjects() : null;
   }

   private static void fillShapeClip(AppSystem system, ClipItem item, Sheet sheet, ChartContent chart) {
      // A single seven-int record built from the change log id with 202 and 1, the same pair
      // fillClipItem read the chart value from.
      int[] record = new int[]{0, 65536, sheet.getChangeLog().getId(), 202, 1, -1, -1};
      int[][] records = new int[][]{record};
      int[][][] roots = new int[][][]{records};
      // The assistant starts at index 0 for both source and target and is always flagged, with
      // shape type 5 set on the item.
      CellRange assistant = new CellRange(sheet.getBook(), sheet);
      assistant.setSourceIndex(0);
      assistant.setTargetIndex(0);
      assistant.setFlagged(true);
      item.setAssistant((ClipAssistant)assistant);
      item.setRoots(roots);
      item.setSourceBinderName(sheet.getDocument().getSourceName());
      item.setShapeType(5);
      item.setDelayFlag(true);
   }
}
