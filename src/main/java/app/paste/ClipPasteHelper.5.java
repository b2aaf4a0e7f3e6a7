package app.paste;

import app.editor.ClipAssistant;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.convert.DocumentIo;
import app.exchange.links.listener.LinkNotifier;
import app.find.InsertCellDialog;
import app.door.check.DoorCheck;
import app.spreadsheet.edit.undo.SheetCompoundEdit;
import app.calc.Recalc;
import app.formula2.FormulaEvaluator;
import app.doors.shift.LinkOps;
import app.spreadsheet.table.TableManager;
import app.spreadsheet.table.TableObject;
import app.editor2.SheetView;
import app.ui.ThemeManager;
import app.paste.CellRange;
import emo.doors.Document2;
import emo.doors.undo.AtomAction;
import emo.doors.undo.CompoundEdit;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import java.util.Collection;
import java.util.Vector;

/**
 * Static paste state shared by every workbook; the busy flag decides whether a paste inserts cut
 * or copied cells, and pasteSucceeded is cleared when pasteInternalClip rejects a paste.
 */
public class ClipPasteHelper {
   protected static int pasteMode;
   private static boolean busyFlag;
   private static boolean pasteFlag = true;
   private static int splitResult;
   public static boolean pasteSucceeded = true;

   /**
    * Inserts the clipboard cells at the selection and shifts the existing cells aside. A locked
    * book does nothing, more than one selected range gives w10011, and a clip without a
    * ClipAssistant is ignored.
    */
   public static void pasteFromClipboard(Workbook2 book, Sheet sheet, Vector ranges) {
      if (!book.isLocked()) {
         if (ranges.size() > 1) {
            MessageDialog.showErrorCode("w10011");
         } else {
            ClipItem item = book.getDocument().getSystem().getClipboard().getClip(book.getDocument().getSystem());
            if (item == null || item.getAssistant() == null || !(item.getAssistant() instanceof ClipAssistant)) {
               return;
            }

            // The cell editor is closed before any cells are inserted.
            book.getDocument().closeEditor();
            pasteFlag = true;
            boolean lock = book.isSuspended();
            // Suspension is lifted for the insert and restored in the finally block, so an
            // exception cannot leave the book in a changed suspended state.
            book.setSuspended(false);

            try {
               // The static busyFlag selects the cut path; the methods below have a local of the
               // same name that holds the system busy state instead.
               if (busyFlag) {
                  insertCutCells(item, book, sheet, ranges);
               } else {
                  insertCopiedCells(item, book, sheet, ranges);
               }
            } finally {
               book.setSuspended(lock);
            }
         }
      }
   }

   /**
    * Inserts copied cells at the first selected range. The insertion and the content paste are
    * registered as one undoable edit.
    */
   private static void insertCopiedCells(ClipItem clip, Workbook2 book, Sheet sheet, Vector oldRanges) {
      AppSystem system = sheet.getWorkbook().getSystem();
      // The system busy state is cleared while inserting and set again only after a successful
      // insert.
      boolean busyFlag = system.isBusy();
      if (busyFlag) {
         system.setBusy(false);
      }

      SheetView view = (SheetView)system.getCurrentPage();
      ClipAssistant cc = (ClipAssistant)clip.getAssistant();
      CellRange range = (CellRange)oldRanges.elementAt(0);
      int startRow = range.getStartRow();
      int startCol = range.getStartCol();
      int rowCnt = range.getRowCount();
      int colCnt = range.getColCount();
      int pasteState = 0;
      if (cc != null) {
         int cStartRow = ((CellClipAssistant)cc).startRow;
         int cStartCol = ((CellClipAssistant)cc).startCol;
         int cRowCnt = ((CellClipAssistant)cc).rowCount;
         int cColCnt = ((CellClipAssistant)cc).colCount;
         boolean insideSheet = cc.getSheet() == sheet;
         // On the source sheet, an anchor inside the copied block is rejected unless it is the
         // block's own top-left cell and the selection is a single cell, the block's size, one row
         // as wide as the block, or one column as tall as it.
         if (insideSheet && startRow >= cStartRow && startRow < cStartRow + cRowCnt && startCol >= cStartCol && startCol < cStartCol + cColCnt && (startRow != cStartRow || cStartCol != startCol || (rowCnt != 1 || colCnt != 1) && (rowCnt != cRowCnt || colCnt != cColCnt) && (rowCnt != 1 || colCnt != cColCnt) && (colCnt != 1 || rowCnt != cRowCnt))) {
            MessageDialog.showErrorCode("w10005");
         } else if (cRowCnt == 1048576 && rowCnt != 1048576 && startRow != 0 || cColCnt == 16384 && colCnt != 16384 && startCol != 0) {
            MessageDialog.showErrorCode("w10005");
         } else if (startRow + cRowCnt - 1 <= 1048575 && startCol + cColCnt - 1 <= 16383) {
            int undoState = 0;
            Vector ranges = new Vector();
            ranges.add(new CellRange(startRow, startCol, startRow + cRowCnt - 1, startCol + cColCnt - 1));
            AtomAction redo = null;
            AtomAction undo;
            boolean moveFlag;
            // Whole-column and whole-row clips skip the dialog; the insert direction follows from
            // the clip's shape.
            if (cRowCnt == 1048576) {
               if (ranges == null || !SheetOps.checkInsertType(book, 0, ranges)) {
                  return;
               }

               if ((undo = book.createCommand(false, false, ranges)) == null) {
                  book.abortPaste(oldRanges);
                  return;
               }

               moveFlag = false;
            } else if (cColCnt == 16384) {
               if (ranges == null || !SheetOps.checkInsertType(book, 1, ranges)) {
                  return;
               }

               if ((undo = book.createCommand(false, true, ranges)) == null) {
                  book.abortPaste(oldRanges);
                  return;
               }

               moveFlag = true;
            } else {
               // Its outcome is read from the InsertCellDialog static fields, so they must be read
               // only after show() returns.
               new InsertCellDialog(sheet.getWorkbook().getSystem().getFrame(), book, cStartRow, cStartCol, cRowCnt, cColCnt, startRow, startCol, insideSheet).show();
               if (InsertCellDialog.inProgress) {
                  return;
               }

               // If the clipboard now holds something other than a Document2, the paste falls back
               // to a normal paste on the view's active book.
               if (system.getClipboard().getClip(system) != null && !(system.getClipboard().getClip(system).getData() instanceof Document2)) {
                  Workbook2 book2 = view.getParentBook();
                  Sheet sheet2 = book2.getActiveSheet();
                  pasteToSelection(book2, sheet2, book2.getSelectedSheets(), sheet2.getRangeList(), -1);
                  return;
               }

               if ((undo = (AtomAction)InsertCellDialog.result) == null) {
                  book.abortPaste(oldRanges);
                  return;
               }

               moveFlag = InsertCellDialog.moveRight;
            }

            // Inserting on the source sheet moves the source block. Its coordinates are corrected
            // so the content is read from where it now sits. For example, a 3-row source at row 10
            // with an insert at row 5 is read from row 13.
            if (insideSheet && moveFlag && startRow <= cStartRow && startCol == cStartCol) {
               cStartRow += cRowCnt;
            }

            if (insideSheet && !moveFlag && startCol <= cStartCol && cStartRow == startRow) {
               cStartCol += cColCnt;
            }

            // If no content command is built, the insertion is undone and the paste aborted, so no
            // empty inserted block is left behind.
            redo = PasteCommands.previewDragCells(cStartRow, cStartCol, cRowCnt, cColCnt, startRow, startCol, cc.getWorkbook(), cc.getSheetIndex(), book);
            if (redo == null && undo != null) {
               undo.undo();
               book.abortPaste(oldRanges);
            } else {
               // The insertion is added before the content, matching the order in which they ran.
               CompoundEdit c = new CompoundEdit();
               c.add(undo);
               c.add(redo);
               c.commit();
               EmbedHelper.embedCellsRanged(book.getDocument().getSystem(), c, "\u63d2\u5165\u590d\u5236\u5355\u5143\u683c", clip.getSourceBinderName(), book.getBinderName(), book.getSelectedSheets(), book.getSelectedSheets(), true, false, false);
               // The original selection is attached to the edit just registered; the cast assumes
               // the current edit is a SheetCompoundEdit.
               CompoundEdit cur = (CompoundEdit)EmbedHelper.resolveUndoManager(book.getDocument().getSystem()).getCurrent();
               if (cur != null) {
                  ((SheetCompoundEdit)cur).attachItems(oldRanges);
               }

               if (busyFlag) {
                  sheet.getWorkbook().getSystem().setBusy(true);
               }
            }
         } else {
            MessageDialog.showErrorCode("w10005");
         }

      }
   }

   /**
    * Inserts cut cells at the first selected range. On the source sheet the vacated block is
    * shifted closed, and all steps form one undoable edit.
    */
   private static void insertCutCells(ClipItem clip, Workbook2 book, Sheet sheet, Vector oldRanges) {
      AppSystem system = sheet.getWorkbook().getSystem();
      boolean busyFlag = system.isBusy();
      if (busyFlag) {
         system.setBusy(false);
      }

      SheetView view = (SheetView)system.getCurrentPage();
      ClipAssistant cc = (ClipAssistant)clip.getAssistant();
      if (cc != null) {
         CellRange range = (CellRange)oldRanges.elementAt(0);
         int startRow = range.getStartRow();
         int startCol = range.getStartCol();
         int rowCnt = range.getRowCount();
         int colCnt = range.getColCount();
         int pasteState = 0;
         int cStartRow = ((CellClipAssistant)cc).startRow;
         int cStartCol = ((CellClipAssistant)cc).startCol;
         int cRowCnt = ((CellClipAssistant)cc).rowCount;
         int cColCnt = ((CellClipAssistant)cc).colCount;
         boolean insideSheet = cc.getSheet() == sheet;
         // The anchor-inside-source rule is the same one used for copied cells.
         if (insideSheet && startRow >= cStartRow && startRow < cStartRow + cRowCnt && startCol >= cStartCol && startCol < cStartCol + cColCnt && (startRow != cStartRow || cStartCol != startCol || (rowCnt != 1 || colCnt != 1) && (rowCnt != cRowCnt || colCnt != cColCnt) && (rowCnt != 1 || colCnt != cColCnt) && (colCnt != 1 || rowCnt != cRowCnt))) {
            MessageDialog.showErrorCode("w10005");
         } else if ((!((CellClipAssistant)cc).hasMultipleSheets() || book.getSelectedSheets().length != 1) && book.getSelectedSheets().length <= 1) {
            // Blocks that fall outside the sheet or overlap the source on the same sheet give
            // w10006.
            if (!SheetRangeUtil.isOutOfSheetBounds(((CellClipAssistant)cc).rowCount, ((CellClipAssistant)cc).colCount, cRowCnt, cColCnt, startRow, startCol) && (!insideSheet || !SheetRangeUtil.isOverlapping(cRowCnt, cColCnt, cStartRow, cStartCol, startRow, startCol, false, true))) {
               // Cutting onto the block's own position is refused with w10700.
               if (insideSheet && cStartRow == startRow && cStartCol == startCol) {
                  MessageDialog.showErrorCode("w10700");
               } else if (cRowCnt == 1048576 && rowCnt != 1048576 && startRow != 0 || cColCnt == 16384 && colCnt != 16384 && startCol != 0) {
                  MessageDialog.showErrorCode("w10005");
               } else if (startRow + cRowCnt - 1 <= 1048575 && startCol + cColCnt - 1 <= 16383) {
                  int undoState = 0;
                  Vector ranges = new Vector();
                  ranges.add(new CellRange(startRow, startCol, startRow + cRowCnt - 1, startCol + cColCnt - 1));
                  Workbook2 sourceBook = cc.getWorkbook();
                  // the cut area may only hold whole tables of the source sheets
                  TableManager tables = (TableManager)sourceBook.getExtension("LIST");
                  if (tables != null) {
                     // With one selected sheet, the clip's own sheet index is checked instead of
                     // the selected one.
                     int[] indices = sourceBook.getSelectedSheets();
                     if (indices.length == 1) {
                        indices[0] = cc.getSheetIndex();
                     }

                     int length = indices.length;
                     while (--length >= 0) {
                        Sheet sourceSheet = sourceBook.getSheet(indices[length]);
                        Collection collection = tables.getTables(sourceSheet);
                        if (collection != null) {
                           for (TableObject table : (Collection<TableObject>)collection) {
                              if (table == null) {
                                 continue;
                              }

                              int overlap = table.getOverlapType(sourceSheet, cStartRow, cStartCol, cStartRow + cRowCnt, cStartCol + cColCnt);
                              // Every table on the checked sheets must have overlap type 1 or 3
                              // with the cut area; any other type aborts the whole paste with
                              // w11419.
                              if (overlap != 1 && overlap != 3) {
                                 MessageDialog.showErrorCode("w11419");
                                 return;
                              }
                           }
                        }
                     }
                  }

                  AtomAction redo = null;
                  AtomAction undo;
                  boolean moveFlag;
                  if (cRowCnt == 1048576) {
                     if (ranges == null || !SheetOps.checkInsertType(book, 0, ranges)) {
                        return;
                     }

                     if ((undo = book.createCommand(false, false, ranges)) == null) {
                        return;
                     }

                     moveFlag = false;
                  } else if (cColCnt == 16384) {
                     if (ranges == null || !SheetOps.checkInsertType(book, 1, ranges)) {
                        return;
                     }

                     if ((undo = book.createCommand(false, true, ranges)) == null) {
                        return;
                     }

                     moveFlag = true;
                  } else {
                     // A same-row move with matching height, no wider than the source, or a
                     // single-cell selection inserts directly without the dialog. The result goes
                     // into InsertCellDialog.result so that one null check below serves all three
                     // branches.
                     if (insideSheet && startRow == cStartRow && (cRowCnt == rowCnt && cColCnt >= colCnt || colCnt == rowCnt && rowCnt == 1)) {
                        if (ranges == null || !SheetOps.checkInsertType(book, 2, ranges)) {
                           return;
                        }

                        ranges = new Vector();
                        ranges.add(new CellRange(startRow, startCol, startRow + cRowCnt - 1, startCol + cColCnt - 1));
                        InsertCellDialog.result = book.createCommand(true, false, ranges);
                        moveFlag = false;
                     } else if (insideSheet && startCol == cStartCol && (cColCnt == colCnt && cRowCnt >= rowCnt || colCnt == rowCnt && colCnt == 1)) {
                        if (ranges == null || !SheetOps.checkInsertType(book, 3, ranges)) {
                           return;
                        }

                        ranges = new Vector();
                        ranges.add(new CellRange(startRow, startCol, startRow + cRowCnt - 1, startCol + cColCnt - 1));
                        InsertCellDialog.result = book.createCommand(true, true, ranges);
                        moveFlag = true;
                     } else {
                        new InsertCellDialog(sheet.getWorkbook().getSystem().getFrame(), book, cStartRow, cStartCol, cRowCnt, cColCnt, startRow, startCol, insideSheet).show();
                        if (InsertCellDialog.inProgress) {
                           return;
                        }

                        if (system.getClipboard().getClip(system) != null && !(system.getClipboard().getClip(system).getData() instanceof Document2)) {
                           Workbook2 book2 = view.getParentBook();
                           Sheet sheet2 = book2.getActiveSheet();
                           pasteToSelection(book2, sheet2, book2.getSelectedSheets(), sheet2.getRangeList(), -1);
                           return;
                        }

                        moveFlag = InsertCellDialog.moveRight;
                     }

                     if ((undo = (AtomAction)InsertCellDialog.result) == null) {
                        return;
                     }
                  }

                  // Strict comparisons are used because an anchor equal to the source start was
                  // already refused above.
                  if (insideSheet && moveFlag && startRow < cStartRow && startCol == cStartCol) {
                     cStartRow += cRowCnt;
                  }

                  if (insideSheet && !moveFlag && startCol < cStartCol && cStartRow == startRow) {
                     cStartCol += cColCnt;
                  }

                  redo = PasteHelper.pasteCut(cStartRow, cStartCol, cRowCnt, cColCnt, startRow, startCol, sourceBook, cc.getSheetIndex(), book);
                  // Unlike the copy path, a failed content command undoes the insertion without
                  // calling abortPaste.
                  if (redo == null && undo != null) {
                     undo.undo();
                  } else {
                     AtomAction originalCmd = null;
                     CellRange rangeCopy = (CellRange)range.clone();
                     Vector ranges1 = new Vector();
                     rangeCopy.setEndCol(startRow + cRowCnt - 1);
                     rangeCopy.setEndRow(startCol + cColCnt - 1);
                     CompoundEdit c;
                     // For a cut on the same sheet, originalCmd shifts the vacated source block
                     // closed. For a cut from another sheet, or when neither the row nor the
                     // column matches, it stays null.
                     if (insideSheet) {
                        if (cRowCnt == 1048576) {
                           Vector shiftRanges = new Vector();
                           shiftRanges.add(new CellRange(0, cStartCol, 1048576, cStartCol + cColCnt - 1));
                           originalCmd = book.createShiftCommand(false, false, shiftRanges);
                           if (cStartCol < startCol) {
                              rangeCopy.setStartRow(startCol - cColCnt);
                              rangeCopy.setEndRow(startCol - 1);
                           }
                        } else if (cColCnt == 16384) {
                           Vector shiftRanges = new Vector();
                           shiftRanges.add(new CellRange(cStartRow, 0, cStartRow + cRowCnt - 1, 16384));
                           originalCmd = book.createShiftCommand(false, true, shiftRanges);
                           if (cStartRow < startRow) {
                              rangeCopy.setStartCol(startRow - cRowCnt);
                              rangeCopy.setEndCol(startRow - 1);
                           }
                        } else if (startRow == cStartRow) {
                           if (cStartCol < startCol) {
                              rangeCopy.setStartRow(startCol - cColCnt);
                              rangeCopy.setEndRow(startCol - 1);
                              rangeCopy.setEndCol(startRow + cRowCnt - 1);
                           }

                           Vector shiftRanges = new Vector();
                           shiftRanges.add(new CellRange(cStartRow, cStartCol, cStartRow + cRowCnt - 1, cStartCol + cColCnt - 1));
                           originalCmd = book.createShiftCommand(true, false, shiftRanges);
                        } else if (startCol == cStartCol) {
                           if (cStartRow < startRow) {
                              rangeCopy.setStartCol(startRow - cRowCnt);
                              rangeCopy.setEndCol(startRow - 1);
                              rangeCopy.setEndRow(startCol + cColCnt - 1);
                           }

                           Vector shiftRanges = new Vector();
                           shiftRanges.add(new CellRange(cStartRow, cStartCol, cStartRow + cRowCnt - 1, cStartCol + cColCnt - 1));
                           originalCmd = book.createShiftCommand(true, true, shiftRanges);
                        }
                     }

                     ranges1.add(rangeCopy);
                     // The edit order is insertion, then move, then closing the source gap.
                     c = new CompoundEdit();
                     c.add(undo);
                     c.add(redo);
                     c.add(originalCmd);
                     c.commit();
                     // The new selection is set before the edit is registered.
                     view.setSelections(ranges1);
                     EmbedHelper.embedCellsRanged(book.getDocument().getSystem(), c, "\u63d2\u5165\u526a\u5207\u5355\u5143\u683c", clip.getSourceBinderName(), book.getBinderName(), book.getSelectedSheets(), book.getSelectedSheets(), true, false, false);
                     CompoundEdit cur = (CompoundEdit)EmbedHelper.resolveUndoManager(book.getDocument().getSystem()).getCurrent();
                     if (cur != null) {
                        ((SheetCompoundEdit)cur).attachItems(oldRanges);
                     }

                     if (busyFlag) {
                        sheet.getWorkbook().getSystem().setBusy(true);
                     }

                  }
               } else {
                  MessageDialog.showErrorCode("w10005");
               }
            } else {
               MessageDialog.showErrorCode("w10006");
            }
         } else {
            MessageDialog.showErrorCode("w10005");
         }
      }
   }

   /**
    * Pastes the pending in-app clip only while EmbedHelper.mode is above 0. Every exit taken in
    * mode 1 cancels the cut and resets the mode to 0, so cut mode never outlives the attempt.
    */
   public static void pasteInternalClip(Workbook2 book) {
      ClipItem clip;
      if (EmbedHelper.mode > 0) {
         clip = SheetRangeUtil.pendingItem;
         if (clip != null && clip.getData() instanceof Document2 && clip.getSourceObjectType() == 0 && clip.getAssistant() != null) {
            ClipAssistant cc = (ClipAssistant)clip.getAssistant();
            // A rowCount of -1 returns without a message.
            if (((CellClipAssistant)cc).rowCount == -1) {
               return;
            }

            Vector ranges = book.getClipItems();
            if (ranges.size() <= 1) {
               // A full-row or full-column clip whose split layout starts with 0 for the first
               // range is refused.
               if ((((CellClipAssistant)cc).rowCount == 1048576 || ((CellClipAssistant)cc).colCount == 16384) && SheetRangeUtil.computeSplitLayoutFor(((CellClipAssistant)cc).rowCount, ((CellClipAssistant)cc).colCount, (CellRange)ranges.get(0), false)[0] == 0) {
                  if (EmbedHelper.mode == 1) {
                     cancelCut(book.getDocument().getSystem());
                     EmbedHelper.setMode((byte)0);
                  }

                  MessageDialog.showErrorCode("w10005");
                  // pasteSucceeded is only ever cleared here, never set back to true.
                  pasteSucceeded = false;
               } else {
                  Sheet sheet = book.getActiveSheet();
                  dispatchPaste(book, sheet, book.getSelectedSheets(), sheet.getRangeList(), 3, 0, false, false, (byte)-1, clip);
                  if (EmbedHelper.mode == 1) {
                     cancelCut(book.getDocument().getSystem());
                     EmbedHelper.setMode((byte)0);
                  }

               }
            } else {
               if (EmbedHelper.mode == 1) {
                  cancelCut(book.getDocument().getSystem());
                  EmbedHelper.setMode((byte)0);
               }

               MessageDialog.showErrorCode("w10011");
               pasteSucceeded = false;
            }
         }
      }
   }

   /**
    * Writes a link formula to the active cell that refers to the clipboard block.
    */
   public static void createAreaLink(Workbook2 book) {
      Sheet sheet = book.getActiveSheet();
      int row = sheet.getActiveRow();
      int col = sheet.getActiveCol();
      if (SheetOps.hasSolidOverlap(sheet, row, col, row, col)) {
         MessageDialog.showErrorCode("w11392");
      } else {
         ClipItem clipItem = book.getDocument().getSystem().getClipboard().getClip(book.getDocument().getSystem());
         ClipAssistant cc = null;
         if (clipItem != null && clipItem.getAssistant() != null && clipItem.getAssistant() instanceof ClipAssistant) {
            cc = (ClipAssistant)clipItem.getAssistant();
            // A source block containing the target cell in the same binder and sheet is refused,
            // because the formula would refer to its own cell.
            if (book.getBinderName().equals(cc.getSheetName()) && sheet.getIndex() == cc.getSheetIndex() && cc.getStartRow() <= row && cc.getStartRow() + cc.getRowCount() - 1 >= row && cc.getStartCol() <= col && cc.getStartCol() + cc.getColCount() - 1 >= col) {
               MessageDialog.showErrorCode("w10091");
               return;
            }
         }

         if (cc == null) {
            return;
         }

         if (sheet.getIndex() < 100000 || sheet.getIndex() == cc.getSheet().getIndex()) {
            if (cc != null && (cc.getSheet().getIndex() < 100000 || cc.getSheet().getIndex() == book.getDocument().getSystem().getDoorManager().getSheetLayout().getSettings().getLastSheetIndex())) {
               if (DoorCheck.checkDoorRange(book.getDocument().getSystem(), book.getBinderName(), sheet.getIndex(), row, col, row, col)) {
                  if (DoorCheck.checkDoorRemove(book.getDocument().getSystem(), book.getBinderName(), sheet.getIndex(), row, col, row, col)) {
                     book.getDocument().closeEditor();
                     // The formula is "=", the function named by code 800, then "(range)". The
                     // range gets a 'folder[file]sheet'! prefix for another book, a 'sheet'!
                     // prefix for another sheet, and no prefix on the same sheet.
                     StringBuffer formulaString = new StringBuffer();
                     StringBuffer areaString = new StringBuffer();
                     formulaString.append('=');
                     formulaString.append(SheetUtil.codeToName(800));
                     formulaString.append('(');
                     if (book != cc.getWorkbook()) {
                        Workbook2 book2 = cc.getWorkbook();
                        Sheet sheet2 = cc.getSheet();
                        areaString.append('\'');
                        areaString.append(book2.getFolderPath());
                        areaString.append('[');
                        areaString.append(book2.getFileName());
                        areaString.append(']');
                        areaString.append(sheet2.getName());
                        areaString.append('\'');
                        areaString.append('!');
                     } else if (sheet.getIndex() != ((CellClipAssistant)cc).sheetIndex) {
                        Sheet sheet3 = cc.getSheet();
                        areaString.append('\'');
                        areaString.append(sheet3.getName());
                        areaString.append('\'');
                        areaString.append('!');
                     }

                     areaString.append(SheetUtil.formatCellRef(cc.getStartRow(), cc.getStartCol()) + ":");
                     areaString.append(SheetUtil.formatCellRef(cc.getStartRow() + cc.getRowCount() - 1, cc.getStartCol() + cc.getColCount() - 1));
                     formulaString.append(areaString);
                     formulaString.append(')');
                     String s = new String(formulaString);
                     Object obj = null;

                     // An evaluation failure is logged and obj stays null, so a null value is
                     // written to the cell.
                     try {
                        obj = FormulaEvaluator.computeSilent(s, sheet, row, col);
                     } catch (Exception e) {
                        ErrorLog.logError("SS004002", e);
                     }

                     CompoundEdit ce = new CompoundEdit();
                     // The cell edit, recalculation, link refresh and change notice run before the
                     // row and block edits are added to the same compound edit.
                     ce.add(sheet.createCellEdit(row, col, 1, 1, obj, 5));
                     Recalc.fillRange(book, sheet, row, col, row, col);
                     LinkOps.refreshLinksInRect(row, col, 1, 1, sheet);
                     sheet.addFlags(16777216L);
                     LinkNotifier.notifyChanged(book.getDocument().getSystem(), areaString.toString(), obj);
                     ce.add(sheet.createRowEdit(row, row, 5));
                     ce.add(sheet.createBlockEdit(col, row, col, row, 5));
                     ce.commit();
                     if (clipItem == null) {
                        EmbedHelper.embedInto(ce, book, "\u533a\u57df\u94fe\u63a5");
                     } else {
                        EmbedHelper.embedCellsRanged(book.getDocument().getSystem(), ce, "\u533a\u57df\u94fe\u63a5", clipItem.getSourceBinderName(), book.getBinderName(), book.getSelectedSheets(), book.getSelectedSheets(), true, false, false);
                     }

                     book.getView().refresh();
                  } else {
                     MessageDialog.showErrorCode("w10203");
                  }
               } else {
                  MessageDialog.showErrorCode("w10013");
               }
            } else {
               MessageDialog.showErrorCode("w10615");
            }
         } else {
            MessageDialog.showErrorCode("w10615");
         }

      }
   }

   /**
    * Picks the paste command for a clip type; cc is the source and dc the destination. A
    * dtSplitState of 0 takes the unsplit path, and an unknown type returns null.
    */
   protected static AtomAction createCommandByType(ClipItem clip, ClipAssistant dc, int type, int dtSplitState, boolean isPasteSpecial, boolean pasteContinue) {
      ClipAssistant cc = (ClipAssistant)clip.getAssistant();
      switch (type) {
         case 0:
            if (dtSplitState == 0) {
               // Types 0 and 8 use the plain range paste only when the paste is neither special
               // nor continued.
               return !isPasteSpecial && !pasteContinue ? PasteCommands.pasteRange(clip, dc) : PasteOperations.pasteCells(clip, dc, isPasteSpecial, pasteContinue, type);
            }

            return PasteOperations.pasteCellsWithType(cc.getSheet().getWorkbook().getSystem(), clip, dc, dtSplitState, isPasteSpecial, pasteContinue, type);
         case 1:
         case 2:
            return dtSplitState == 0 ? CellClipboardOps.buildPasteCommand(clip, dc, isPasteSpecial, pasteContinue, type) : PasteOperations.pasteCellsWithType(cc.getSheet().getWorkbook().getSystem(), clip, dc, dtSplitState, isPasteSpecial, pasteContinue, type);
         case 3:
            return ClipboardPaste.paste(clip, dc, isPasteSpecial, pasteContinue);
         case 4:
            return SheetPaste.paste(cc, dc, pasteContinue);
         case 5:
            return RangeTransfer.copyRange(cc, dc, pasteContinue);
         case 6:
            if (dtSplitState == 0) {
               return PasteOperations.pasteCells(clip, dc, isPasteSpecial, pasteContinue, type);
            }

            return PasteOperations.pasteCellsWithType(cc.getSheet().getWorkbook().getSystem(), clip, dc, dtSplitState, isPasteSpecial, pasteContinue, type);
         case 7:
            return CellSwap.swapValues(cc, dc, pasteContinue);
         case 8:
            if (dtSplitState == 0) {
               return !isPasteSpecial && !pasteContinue ? PasteCommands.pasteRangeWithMode(clip, dc, type, false) : PasteOperations.pasteCells(clip, dc, isPasteSpecial, pasteContinue, type);
            } else {
               return PasteOperations.pasteCellsWithType(cc.getSheet().getWorkbook().getSystem(), clip, dc, dtSplitState, isPasteSpecial, pasteContinue, type);
            }
         default:
            return null;
      }
   }

   /**
    * Publishes the first range as a clip. A cut is marked by busyFlag, and paste-link is allowed
    * only for a single-sheet copy that is not marked no-link.
    */
   private static void storeCopyItem(Workbook2 book, Sheet sheet, Vector v, SheetView view, int action, boolean html) {
      CellRange range = (CellRange)v.elementAt(0);
      ClipItem clip = buildSheetClip(book.getDocument().getSystem(), book.getBinderName(), sheet.getIndex(), view.getViewIndex(), range.getStartRow(), range.getStartCol(), range.getRowCount(), range.getColCount(), -1, 1);
      clip.setCut(busyFlag);
      clip.setCanPasteLink(!((ClipAssistant)clip.getAssistant()).isNoLink() && !((CellClipAssistant)clip.getAssistant()).hasMultipleSheets() && !busyFlag);
      // A nonzero action goes to the system clipboard with a tooltip, plus HTML only when osType
      // is 0 and html is set. Action 0 keeps the clip in pendingItem instead.
      if (action != 0) {
         clip.setDelayFlag(true);
         clip.setTooltip(SheetRangeUtil.getClipboardText(clip));
         if (ThemeManager.osType == 0 && html) {
            clip.setData(ClipItem.HTML_DATAFLAVOR, DocumentIo.formatMessage(0, sheet));
         }

         book.getDocument().getSystem().getClipboard().addClip(book.getDocument().getSystem(), clip);
      } else {
         SheetRangeUtil.pendingItem = clip;
         finishPasteAll(AppSystem.instances);
      }

      view.addSelection((CellRange)range.clone(), false);
      view.setSheetIndex(sheet.getIndex());
      pasteMode = book.getDocument().getSystem().getViewManager().getSessionState();
   }

   /**
    * Pastes the clip into each given sheet, last to first. A protected sheet without flag 8192
    * gets w11393 and is skipped while the rest continue; the edit is committed even if no sheet
    * was pasted.
    */
   private static AtomAction buildPasteBatch(ClipItem clip, Workbook2 book, int[] indices, SheetView view) {
      CompoundEdit ce = new CompoundEdit();

      for(int i = indices.length - 1; i >= 0; --i) {
         Sheet targetSheet = book.getSheet(indices[i]);
         if (targetSheet.isProtected() && (targetSheet.getFlags() & 8192L) == 0L) {
            MessageDialog.showErrorCode("w11393");
         } else {
            AtomAction au = pasteObjectFromItem(clip, targetSheet, view);
            ce.add(au);
            targetSheet.addFlags(16777216L);
         }
      }

      ce.commit();
      if (view != null) {
         // The view's undo manager is enabled again once the batch is committed.
         view.getUndoManager().setEnabled(true);
      }

      return ce;
   }
}
