/*
 * Moves, copies and relinks sheets between the workbooks open in one application system, and keeps
 * the sheet references of every other open workbook in step. The public entry points check
 * permissions through SheetChecks, then reach linkRangeCore directly or through relinkAll and
 * linkRangeChecked. linkRangeCore inserts the sheets, pairs source and pasted sheet ids, and
 * updates formulas, styles, charts and undo; with request 2 it also deletes the source sheets.
 * Several helpers walk the DocumentManager's document list and call each workbook's SheetRefCache.
 * Calc mode, zoom and grid lines are shared through static fields of EmbedHelper, and the last
 * group checks, locks and clears cell ranges and rewrites paths.
 */
package emo.ss1;

import emo.ss1.Sheet;
import emo.sheet.Cell2;
import app.editor.IWorkbook;
import app.desktop.components.SheetControlBinder;
import app.dialog3.FileCopier;
import app.dialog3.RangeCodec;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.consolidate.ArrayFormulas;
import app.calc.Recalc;
import app.calc.DrawUtil;
import app.formula.FormulaTokens;
import app.comment.CellExtension;
import app.sheetformat.SheetPrintPreview;
import app.door.check.DoorCheck;
import app.door.check.TableRefs;
import app.formula.eval.DoorHitUtil;
import app.autofill.DefinedNameManager;
import app.paste.ClipPasteHelper;
import app.actions.SheetRefCache;
import app.style.window.doc.SheetCopyMoveRecorder;
import app.sheet.cellvalue.CellValues;
import emo.chart.control.ChartHelper;
import emo.doors.CellOps;
import emo.doors.DocumentManager;
import emo.doors.AppDocument;
import emo.file.print.DocumentInfo;
import emo.ss1.cellops.SheetChecks;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.bridge.ChartLinkBridge;
import emo.system.link.bridge.LinkState;

import java.util.Arrays;
import java.util.Vector;

public class SheetOps {
   /**
    * Returns alternating pairs [IWorkbook, int[] ids], one pair per workbook whose cache remapped
    * references for wb. Returns null when wb is null, when no cache reported ids, and always when
    * move is false, because only the move branch fills the array.
    */
   protected static Object[] collectCellLinks(IWorkbook wb, boolean autoUpdate, boolean move) {
      if (wb == null) {
         return null;
      } else {
         DocumentManager dm = wb.getDocument().getSystem().getDoorManager();
         Vector docList = dm.getDocuments();
         int docCount = docList.size();
         // Sized for one pair per open document; slots that get no pair stay null and are dropped
         // when the result is trimmed.
         Object[] result = new Object[docCount * 2];
         int count = 0;

         // The post-decrement loop visits indices docCount-1 down to 0, so pairs are stored last
         // document first, and an empty list skips the body at once.
         for(int i = docCount; i-- > 0; ) {
            IWorkbook toWb = ((AppDocument)docList.get(i)).getWorkbook();
            // Documents without a workbook, or whose cell ops are null, are skipped; a cell ops
            // object of another type makes the cast throw ClassCastException.
            SheetRefCache rc = (SheetRefCache)(toWb != null ? toWb.getCellOps() : null);
            if (rc != null) {
               if (move) {
                  // Only a non-null id array adds a pair, and both entries of a pair are non-null,
                  // so count stays even and the trimming step can treat null as "unused".
                  int[] ids = rc.remapRefs(wb, autoUpdate);
                  if (ids != null) {
                     result[count++] = toWb;
                     result[count++] = ids;
                  }
               } else {
                  // Without move the cache only drops wb's sheets and no pair is stored, so count
                  // stays 0.
                  rc.shrinkSheetList(wb);
               }
            }
         }

         if (count == 0) {
            return null;
         } else {
            // Copies the non-null entries back to front so their order is kept. Example: three
            // documents, only index 2 reports ids; result is [wbC, idsC, null, null, null, null],
            // count 2, and the loop from index 5 fills trimmed[1] = idsC and then trimmed[0] =
            // wbC.
            Object[] trimmed = new Object[count];
            count--;
            int i = docCount * 2;

            while(i-- > 0) {
               if (result[i] != null) {
                  trimmed[count--] = result[i];
               }
            }

            return trimmed;
         }
      }
   }

   /**
    * sheetNames only serves as a guard: when it is null or empty nothing runs, and its entries are
    * never read.
    */
   protected static void refreshLinks(IWorkbook wb, String[] sheetNames) {
      if (wb != null && sheetNames != null && sheetNames.length != 0) {
         DocumentManager dm = wb.getDocument().getSystem().getDoorManager();
         Vector docList = dm.getDocuments();
         int i = docList.size();

         while(i-- > 0) {
            IWorkbook toWb = ((AppDocument)docList.get(i)).getWorkbook();
            SheetRefCache rc = (SheetRefCache)(toWb != null ? toWb.getCellOps() : null);
            if (rc != null) {
               rc.reorderSheet(wb);
            }
         }

         // Caches are cleared only after every workbook has reordered, so none keeps entries built
         // before the change.
         refreshLinkListeners(wb.getDocument().getSystem());
      }
   }

   protected static void renameLinks(IWorkbook wb, String oldName, String newName) {
      // Both names must be non-empty; otherwise no workbook is touched.
      if (wb != null && oldName != null && oldName.length() != 0 && newName != null && newName.length() != 0) {
         DocumentManager dm = wb.getDocument().getSystem().getDoorManager();
         Vector docList = dm.getDocuments();
         int i = docList.size();

         while(i-- > 0) {
            IWorkbook toWb = ((AppDocument)docList.get(i)).getWorkbook();
            SheetRefCache rc = (SheetRefCache)(toWb != null ? toWb.getCellOps() : null);
            if (rc != null) {
               rc.renameSheetRef(wb, oldName, newName);
            }

            // Runs for every document, including those skipped by the cache check above, so each
            // one's defined names are cleared after a rename.
            DefinedNameManager dnm = DefinedNameManager.findFor(toWb);
            if (dnm != null) {
               dnm.clearNames();
            }
         }
      }
   }

   /**
    * Asks each open workbook's cache to refresh its entries for wb. Unlike refreshLinks, the
    * caches are not cleared afterwards.
    */
   static void detachLinks(IWorkbook wb) {
      if (wb != null) {
         AppSystem system = wb.getDocument().getSystem();
         DocumentManager dm = system.getDoorManager();
         Vector docList = dm.getDocuments();
         int size = docList.size();

         while(size-- > 0) {
            IWorkbook toWb = ((AppDocument)docList.get(size)).getWorkbook();
            SheetRefCache rc = (SheetRefCache)(toWb != null ? toWb.getCellOps() : null);
            if (rc != null) {
               rc.refreshSheet(wb);
            }
         }
      }
   }

   public static int[] linkCells(IWorkbook fromWb, IWorkbook toWb) {
      // All sheets of fromWb, with -1 for the index.
      return linkCellsTo(fromWb, fromWb.getSheets(), toWb, -1);
   }

   public static int[] linkCellsAt(IWorkbook fromWb, IWorkbook toWb, int targetIndex) {
      return linkCellsTo(fromWb, fromWb.getSheets(), toWb, targetIndex);
   }

   /**
    * targetIndex is passed to linkRangeCore as its targetLevel argument, with insert position -1,
    * request 0 and notSheetMove false; the -1 from linkCells is below the large-level limit, so
    * the ordinary branch runs.
    */
   public static int[] linkCellsTo(IWorkbook fromWb, Vector selected, IWorkbook toWb, int targetIndex) {
      if (fromWb != null && toWb != null && SheetChecks.canPasteInto(fromWb, selected, toWb)) {
         // Read before linking; the destination cache reloads below only if fromWb had cell ops at
         // this point.
         boolean hadCache = fromWb.getCellOps() != null;
         Cell2[] sheets = new Cell2[selected.size()];
         selected.toArray(sheets);
         int[] newIds = linkRangeCore(fromWb, sheets, toWb, -1, 0, false, targetIndex);
         SheetRefCache dest = (SheetRefCache)toWb.getCellOps();
         if (hadCache && dest != null) {
            dest.loadSheets();
         }

         // Recalculation runs even when the reload is skipped.
         Recalc.recalcSheet(toWb);
         return newIds;
      } else {
         // Null when either book is null or the paste check refuses; nothing is recalculated then.
         return null;
      }
   }

   /**
    * Relinks the selection of sourceWb into doc, or into a new document when doc is null.
    */
   public static void copyLinkedSheet(IWorkbook sourceWb, AppDocument doc) {
      if (SheetChecks.canDeleteSheets(sourceWb, sourceWb.getSelectedCells())) {
         AppSystem system = sourceWb.getDocument().getSystem();
         // The system stays disabled through the relink and is enabled again only after the
         // session notice.
         system.setEnabled(false);
         String title = FileCopier.getDocTitle(system);
         Sheet destWb = new Sheet(doc != null ? doc : system.getDoorManager().createDocument(title, 0));
         // take false selects request 2, so the source sheets are deleted after insertion; clear
         // true is passed as notSheetMove, which drops the clipboard temp item and refreshes the
         // whole destination document.
         relinkAll(sourceWb, destWb, "", false, true);
         AppDocument newDoc = destWb.getDocument();
         // Defaults, style registration and a window are set up only for a document created here;
         // a given doc is used as it is.
         if (doc == null) {
            newDoc.initDefaults();
            destWb.getStyleSheet().register(newDoc);
            // the new book shows in its own window, as a new book does
            FileCopier.show(system, newDoc);
         }

         system.getSessionState().notifyDocumentChanged(newDoc, null);
         system.setEnabled(true);
         // The recorder is told last, after the system is enabled again.
         SheetCopyMoveRecorder.notifyUpdated(system);
      }
   }

   /**
    * Clears the cache of each open workbook. It returns early when there is no document manager,
    * or the list is null or empty.
    */
   static void refreshLinkListeners(AppSystem system) {
      if (system.getDoorManager() == null) {
         return;
      }
      DocumentManager dm = system.getDoorManager();
      Vector docList = dm.getDocuments();
      if (docList == null || docList.size() <= 0) {
         return;
      }

      int size = docList.size();

      while (size-- > 0) {
         IWorkbook toWb = ((AppDocument) docList.get(size)).getWorkbook();
         SheetRefCache rc = (SheetRefCache) (toWb != null ? toWb.getCellOps() : null);
         if (rc != null) {
            rc.clearCaches();
         }
      }
   }

   /**
    * take true selects request 1: the source sheets stay and chart links are copied. Unlike
    * copyLinkedSheet, the system is not disabled and the recorder is notified before the relink.
    */
   public static void moveLinkedSheet(IWorkbook sourceWb, AppDocument doc) {
      if (SheetChecks.canDeleteAllSheets(sourceWb)) {
         AppSystem system = sourceWb.getDocument().getSystem();
         Sheet destWb = new Sheet(doc != null ? doc : system.getDoorManager().createDocument(FileCopier.getDocTitle(system), 0));
         SheetCopyMoveRecorder.notifyRenamed(system);
         relinkAll(sourceWb, destWb, "", true, true);
         AppDocument newDoc = destWb.getDocument();
         if (doc == null) {
            newDoc.initDefaults();
            destWb.getStyleSheet().register(newDoc);
            // the new book shows in its own window, as a new book does
            FileCopier.show(system, newDoc);
         }

         system.getSessionState().notifyDocumentChanged(newDoc, null);
      }
   }

   public static void linkRange(IWorkbook sourceWb, Sheet sourceSheet, IWorkbook destWb, Sheet destSheet, boolean takeOriginal) {
      // Within one book and without takeOriginal this is a plain reorder by moveSheets; a
      // protected book only shows the error and nothing moves.
      if (sourceWb == destWb && !takeOriginal) {
         if (sourceWb.isProtected()) {
            MessageDialog.showErrorCode("w11414");
         } else {
            // A null destSheet places the sheet at index getSheetCount(), after the last sheet.
            int target = destSheet != null ? sourceWb.indexOfItem(destSheet) : sourceWb.getSheetCount();
            int[] indices = new int[]{sourceWb.indexOfItem(sourceSheet)};
            sourceWb.moveSheets(target, indices);
         }
      } else {
         boolean canProceed;
         // The permission check depends on takeOriginal; nothing is inserted if it fails.
         if (takeOriginal) {
            canProceed = SheetChecks.canMoveSheetTo(sourceWb, new Sheet[]{sourceSheet}, destWb);
         } else {
            canProceed = SheetChecks.canMoveSheets(sourceWb, new Sheet[]{sourceSheet}, destWb);
         }

         if (canProceed) {
            // The sheet goes in at destSheet's index, with request 1 for takeOriginal and 2
            // otherwise.
            int pasteTarget = destWb.indexOfItem(destSheet);
            int request = takeOriginal ? 1 : 2;
            Sheet[] targets = new Sheet[]{sourceSheet};
            // The destination's next free shape id becomes targetLevel; a value of 465537 or more
            // sends linkRangeCore to linkRangeLarge.
            int targetLevel = destWb.nextFreeShapeId();
            linkRangeCore(sourceWb, targets, destWb, pasteTarget, request, false, targetLevel);
            AppSystem system = destWb.getDocument().getSystem();
            system.getSessionState().notifyDocumentChanged(destWb.getDocument(), null);
         }
      }
   }

   /**
    * Relinks the current selection of sourceWb into destWb, at the index getSheetIndex gives for
    * the rename name; take chooses request 1 over 2, and clear is passed as notSheetMove.
    */
   private static void relinkAll(IWorkbook sourceWb, IWorkbook destWb, String rename, boolean take, boolean clear) {
      AppSystem system = sourceWb.getDocument().getSystem();
      // The busy flag is cleared only while linking and set again only if it was set before.
      boolean wasBusy = system.isBusy();
      if (wasBusy) {
         system.setBusy(false);
      }

      // The sheets come from the source book's selection, not from the caller.
      Sheet[] targets = sourceWb.getSelectedCells();
      int insertPos = destWb.getSheetIndex(rename);
      int linkTypeRequest = take ? 1 : 2;
      int targetLevel = destWb.nextFreeShapeId();
      linkRangeCore(sourceWb, targets, destWb, insertPos, linkTypeRequest, clear, targetLevel);
      if (wasBusy) {
         system.setBusy(true);
      }
   }

   public static int[] linkVectorTo(IWorkbook sourceWb, Vector sourceRange, IWorkbook destWb, String destSheet, int linkTypeReq, boolean notSheetMove) {
      // No permission check runs here; an element that is not a Sheet makes toArray throw
      // ArrayStoreException.
      Sheet[] sheets = new Sheet[sourceRange.size()];
      sourceRange.toArray(sheets);
      int insertPos = destWb.getSheetIndex(destSheet);
      int targetLevel = destWb.nextFreeShapeId();
      return linkRangeCore(sourceWb, sheets, destWb, insertPos, linkTypeReq, notSheetMove, targetLevel);
   }

   public static int[] linkRangeChecked(IWorkbook sourceWb, Sheet[] sheets, IWorkbook destWb, int insertPos, int linkTypeReq, boolean notSheetMove) {
      // Only request 2 between two books is checked, and the check uses the source selection
      // rather than the sheets argument. Result 2 aborts, and result 1 aborts when the source is
      // blocked and the dialog answers 1.
      if (linkTypeReq == 2 && sourceWb != destWb) {
         Sheet[] sourceRange = sourceWb.getSelectedCells();
         int pasteResult = SheetChecks.reorderSheets(sourceWb, sourceRange, destWb);
         if (pasteResult == 2) {
            return null;
         }

         if (pasteResult == 1 && sourceWb.isBlocked() && MessageDialog.showErrorCode("q51436") == 1) {
            return null;
         }
      }

      int targetLevel = destWb.nextFreeShapeId();
      return linkRangeCore(sourceWb, sheets, destWb, insertPos, linkTypeReq, notSheetMove, targetLevel);
   }

   /**
    * Returns source/pasted id pairs sorted by source id, or null when sheets is null or empty.
    */
   public static int[] linkRangeCore(IWorkbook sourceWb, Sheet[] sheets, IWorkbook destWb, int insertPos, int linkTypeReq, boolean notSheetMove, int targetLevel) {
      if (sheets != null && sheets.length != 0) {
         // Large levels take linkRangeLarge, which inserts with addRows and skips the move notice,
         // formula, style and document-info relinking, print preview, recalculation and fill, and
         // showing the sheet.
         if (targetLevel >= 465537) {
            return linkRangeLarge(sourceWb, sheets, destWb, insertPos, linkTypeReq, notSheetMove, targetLevel);
         } else {
            AppSystem system = sourceWb.getDocument().getSystem();
            // With notSheetMove the clipboard temp item goes before anything is inserted.
            if (notSheetMove) {
               AppSystem.clipboard.deleteTempItem(system);
            }

            // Links are suspended only for the insertion and resumed before any reference updating
            // begins.
            LinkState.setSuspended(true);
            // result[0] is the inserted sheet, result[1] holds source/destination sheet id pairs
            Object[] result = ((Sheet)destWb).addColumns(insertPos, sheets, targetLevel, notSheetMove);
            LinkState.setSuspended(false);
            // allLinks alternates source id and pasted id; sheetsFromIndexes reads the even slots
            // from the source book and the odd slots from the destination, so the two arrays line
            // up by position.
            int[] allLinks = (int[])result[1];
            Sheet[] originalSheets = sheetsFromIndexes(sourceWb, allLinks, true);
            Sheet[] pastedSheets = sheetsFromIndexes(destWb, allLinks, false);
            SheetChecks.notifySheetMove(sourceWb, originalSheets, destWb, pastedSheets, linkTypeReq);
            // The last argument is true for every request except 2.
            FormulaTokens.relinkSheets(sourceWb, destWb, originalSheets, pastedSheets, linkTypeReq != 2);
            // Style merging, other-book relinking and source remapping run only when the two books
            // differ.
            if (sourceWb != destWb) {
               SheetChecks.mergeStyleTable(sourceWb, destWb, pastedSheets, notSheetMove);
               if (linkTypeReq == 2) {
                  FormulaTokens.relinkOtherBooks(sourceWb, destWb, originalSheets, pastedSheets, notSheetMove);
               } else if (linkTypeReq == 0) {
                  SheetChecks.mergeSheetStyles(sourceWb, destWb, originalSheets, pastedSheets);
               }

               DoorHitUtil.remapSources(allLinks, destWb);
            }

            updateRangeLinks(sourceWb, originalSheets, destWb, pastedSheets, linkTypeReq);
            // Caches are cleared after the document-info update, so they are rebuilt from the new
            // sheets.
            refreshLinkListeners(system);
            SheetChecks.renameSheetReferences(system, originalSheets, pastedSheets, linkTypeReq);
            notifyRangeChanged(destWb, true, pastedSheets, destWb.getCurrentIndex2());
            SheetPrintPreview.moveRows(originalSheets, sourceWb.getDocument(), pastedSheets, destWb.getDocument(), insertPos);
            ArrayFormulas.updateReferences(sourceWb, originalSheets, destWb, pastedSheets, linkTypeReq != 2);
            Cell2 sheet = (Cell2)result[0];
            int sheetCount = originalSheets.length;
            // Builds sortedLinks with the source ids ascending, each followed by its pasted id.
            // Example: originals with ids 9 and 4, pasted as 21 and 22, give orderedIds [4, 9] and
            // sortedLinks [4, 22, 9, 21].
            int[] orderedIds = new int[sheetCount];

            for(int i = 0; i < sheetCount; ++i) {
               orderedIds[i] = originalSheets[i].getId();
            }

            Arrays.sort(orderedIds);
            int[] sortedLinks = new int[sheetCount * 2];

            for(int i = 0; i < sheetCount; ++i) {
               int pos = SheetChecks.findSheetIndex(originalSheets, orderedIds[i]);
               // A source id that findSheetIndex does not find leaves its pair as 0, 0.
               if (pos != -1) {
                  sortedLinks[i * 2] = orderedIds[i];
                  sortedLinks[i * 2 + 1] = pastedSheets[pos].getId();
               }
            }

            // The pasted sheets are recalculated before the fill and before the whole book is
            // recalculated.
            Recalc.recalcCells(destWb, pastedSheets, false);
            // DrawUtil.fillRangeAll takes a Vector, so the array is copied into one.
            Vector pastedVector = new Vector(pastedSheets.length);

            for(int i = 0; i < pastedSheets.length; ++i) {
               pastedVector.add(pastedSheets[i]);
            }

            DrawUtil.fillRangeAll(destWb, pastedVector, true, false);
            Recalc.recalcSheet(destWb);
            // Request 1 copies chart links. Request 2 records undo, tells the control binder,
            // deletes the source sheets and moves chart links. Request 0 does neither.
            if (linkTypeReq == 1) {
               ChartLinkBridge.copyLinks(sourceWb.getDocument(), destWb.getDocument(), sortedLinks);
            } else if (linkTypeReq == 2) {
               // The source's undo step is recorded before its sheets are deleted.
               EmbedHelper.resolveUndoManager(system).recordUndo(sourceWb.getEditSequence());

               try {
                  // Binder exceptions are discarded, so the deletion still runs.
                  SheetControlBinder.beforeSheetsRemoved(sourceWb.getDocument(), originalSheets);
               } catch (Exception ignored) {
               }

               // The lock is held only while the sheets argument, not originalSheets, is deleted
               // from the source.
               LinkState.setLocked(true);
               ((Sheet)sourceWb).deleteSheetArray(sheets);
               LinkState.setLocked(false);
               // Chart links move only between different books, and only when the source has
               // sheets left.
               if (sourceWb.getSheetCount() > 0 && sourceWb != destWb) {
                  ChartLinkBridge.moveLinks(sourceWb.getDocument(), destWb.getDocument(), sortedLinks);
               }
            }

            ClipPasteHelper.cancelCutAndReset(system);

            try {
               // With notSheetMove the whole destination document is refreshed; otherwise only the
               // pasted sheets are reported. Exceptions are discarded either way.
               if (notSheetMove) {
                  SheetControlBinder.refreshDocument(destWb.getDocument());
               } else {
                  SheetControlBinder.sheetsAdded(destWb.getDocument(), pastedSheets);
               }
            } catch (Exception ignored) {
            }

            // For a destination that is not sheet-editable, the session is told (unless
            // notSheetMove), and if the book is not ready the inserted sheet's index is selected.
            if (!destWb.isSheetEditable()) {
               if (!notSheetMove) {
                  system.getSessionState().onDocumentUpdated(destWb.getDocument(), null);
               }

               if (!destWb.isSheetReady()) {
                  destWb.selectIndexesWithFlags(new int[]{destWb.indexOfItem(sheet)}, 1048576L);
               }
            }

            // Request 2 across books records an undo step for the destination; every other case
            // sends a change notice instead.
            if (sourceWb != destWb && linkTypeReq == 2) {
               EmbedHelper.resolveUndoManager(system).recordUndo(destWb.getEditSequence());
            } else {
               destWb.notifyChanged(destWb, 2097152L);
            }

            // Request 0 stops here. Within one book the operation is written through RangeCodec,
            // with insertPos and the request each packed as one char, so only their low 16 bits
            // are kept.
            if (linkTypeReq != 0) {
               if (sourceWb == destWb) {
                  String opInfo = "" + CellOps.encodeFlags(targetLevel) + (char)insertPos + (char)linkTypeReq;
                  RangeCodec.writeRangeOp(sourceWb, String.valueOf('8'), sourceWb.toIdArray(sheets), null, opInfo, destWb.getEditSequence());
                  // the pasted sheet is shown (and typed into), as a click on its tab shows it
                  system.getViewManager().showSheet(destWb.getDocument(), sheet);
               } else {
                  // Across books, both views are refreshed only in multi-view layout and when the
                  // dialog answers 0.
                  if (system.getLayoutHelper().isMultiView() && MessageDialog.showErrorCode("q51107") == 0) {
                     sourceWb.refreshView();
                     destWb.refreshView();
                  }
               }
            }

            return sortedLinks;
         }
      } else {
         return null;
      }
   }

   /**
    * The reduced path for large target levels; after insertion it keeps only the reference,
    * comment and array-formula updates, chart links, source deletion, control binder and undo
    * steps of linkRangeCore.
    */
   private static int[] linkRangeLarge(IWorkbook sourceWb, Sheet[] sheets, IWorkbook destWb, int insertPos, int linkTypeReq, boolean notSheetMove, int targetLevel) {
      AppSystem system = sourceWb.getDocument().getSystem();
      if (notSheetMove) {
         AppSystem.clipboard.deleteTempItem(system);
      }

      LinkState.setSuspended(true);
      // Inserts with addRows instead of addColumns; result[1] holds the same alternating id pairs.
      Object[] result = ((Sheet)destWb).addRows(insertPos, sheets, targetLevel, notSheetMove);
      LinkState.setSuspended(false);
      int[] links = (int[])result[1];
      Sheet[] originalSheets = sheetsFromIndexes(sourceWb, links, true);
      Sheet[] pastedSheets = sheetsFromIndexes(destWb, links, false);
      refreshLinkListeners(system);
      SheetChecks.renameSheetReferences(system, originalSheets, pastedSheets, linkTypeReq);
      notifyRangeChanged(destWb, true, pastedSheets, destWb.getCurrentIndex2());
      ArrayFormulas.updateReferences(sourceWb, originalSheets, destWb, pastedSheets, linkTypeReq != 2);
      // The same sorting of pairs as in linkRangeCore, with 0, 0 left for an id that is not found.
      int sheetCount = originalSheets.length;
      int[] orderedIds = new int[sheetCount];

      for(int i = 0; i < sheetCount; ++i) {
         orderedIds[i] = originalSheets[i].getId();
      }

      Arrays.sort(orderedIds);
      int[] sortedLinks = new int[sheetCount * 2];

      for(int i = 0; i < sheetCount; ++i) {
         int pos = SheetChecks.findSheetIndex(originalSheets, orderedIds[i]);
         if (pos != -1) {
            sortedLinks[i * 2] = orderedIds[i];
            sortedLinks[i * 2 + 1] = pastedSheets[pos].getId();
         }
      }

      if (linkTypeReq == 1) {
         ChartLinkBridge.copyLinks(sourceWb.getDocument(), destWb.getDocument(), sortedLinks);
      } else if (linkTypeReq == 2) {
         EmbedHelper.resolveUndoManager(system).recordUndo(sourceWb.getEditSequence());

         try {
            SheetControlBinder.beforeSheetsRemoved(sourceWb.getDocument(), originalSheets);
         } catch (Exception ignored) {
         }

         LinkState.setLocked(true);
         ((Sheet)sourceWb).deleteSheetArray(sheets);
         LinkState.setLocked(false);
         if (sourceWb.getSheetCount() > 0 && sourceWb != destWb) {
            ChartLinkBridge.moveLinks(sourceWb.getDocument(), destWb.getDocument(), sortedLinks);
         }
      }

      ClipPasteHelper.cancelCutAndReset(system);

      try {
         if (notSheetMove) {
            SheetControlBinder.refreshDocument(destWb.getDocument());
         } else {
            SheetControlBinder.sheetsAdded(destWb.getDocument(), pastedSheets);
         }
      } catch (Exception ignored) {
      }

      if (sourceWb != destWb && linkTypeReq == 2) {
         EmbedHelper.resolveUndoManager(system).recordUndo(destWb.getEditSequence());
      } else {
         destWb.notifyChanged(destWb, 2097152L);
      }

      if (linkTypeReq != 0) {
         if (sourceWb == destWb) {
            String opInfo = "" + CellOps.encodeFlags(targetLevel) + (char)insertPos + (char)linkTypeReq;
            RangeCodec.writeRangeOp(sourceWb, String.valueOf('8'), sourceWb.toIdArray(sheets), null, opInfo, destWb.getEditSequence());
         } else {
            if (system.getLayoutHelper().isMultiView() && MessageDialog.showErrorCode("q51107") == 0) {
               sourceWb.refreshView();
               destWb.refreshView();
            }
         }
      }

      return sortedLinks;
   }

   /**
    * Attaches the extension of each non-null sheet to wb. wb is cast to Sheet and the extension to
    * CellExtension, so other types throw ClassCastException.
    */
   static void notifyRangeChanged(IWorkbook wb, boolean b, Sheet[] sheets, int sh) {
      if (sheets != null) {
         for(int i = 0; i < sheets.length; ++i) {
            if (sheets[i] != null && sheets[i].getExtension() != null) {
               ((CellExtension)sheets[i].getExtension()).attach((Sheet) wb, b, sheets[i], sh);
            }
         }

      }
   }

   /**
    * Copies document-info slots from the source sheets to the pasted sheets at the same positions,
    * so both arrays must line up and be at least as long. Skipped only for request 2 within one
    * book.
    */
   private static void updateRangeLinks(IWorkbook sourceWb, Sheet[] originalSheets, IWorkbook destWb, Sheet[] pastedSheets, int linkTypeReq) {
      if (originalSheets != null && pastedSheets != null) {
         if (linkTypeReq != 2 || sourceWb != destWb) {
            AppDocument sourceDoc = sourceWb.getDocument();
            AppDocument destDoc = destWb.getDocument();
            int i = originalSheets.length;

            while(i-- > 0) {
               Sheet sheet = originalSheets[i];
               if (sheet != null) {
                  // Only a property that is an Integer counts as a slot id; other values leave the
                  // pasted sheet unchanged.
                  Object docInfo = sourceWb.getProperty(sheet.getId(), 201, 42);
                  if (docInfo instanceof Integer) {
                     int docId = (Integer)docInfo;
                     // A free destination slot is looked up for each sheet, the source slot's
                     // state is copied into it, and its id is stored on the pasted sheet.
                     int newId = DocumentInfo.findFreeSlot(destDoc, 0);
                     DocumentInfo.copyState(DocumentInfo.slotAt(sourceDoc, docId, 0), DocumentInfo.slotAt(destDoc, newId, 0));
                     destWb.setPropertyInt(pastedSheets[i].getId(), 201, 42, newId);
                  }
               }
            }

         }
      }
   }

   /**
    * from selects the even (source) slots, otherwise the odd (pasted) slots. Example: [4, 21, 9,
    * 22] gives the sheets with ids 4 and 9, or with ids 21 and 22. An odd last id is dropped by
    * the integer division.
    */
   private static Sheet[] sheetsFromIndexes(IWorkbook wb, int[] sheetIds, boolean from) {
      if (sheetIds != null && sheetIds.length > 0) {
         int len = sheetIds.length / 2;
         Sheet[] sheets = new Sheet[len];

         for(int i = 0; i < sheets.length; ++i) {
            sheets[i] = wb.getSheetById(from ? sheetIds[i * 2] : sheetIds[i * 2 + 1]);
         }

         return sheets;
      } else {
         return null;
      }
   }

   public static void renameSheetLinks(IWorkbook sourceWb, IWorkbook destWb, String destSheet) {
      // Within one book only the tab selection moves; between books the selection is relinked with
      // request 2 and notSheetMove false.
      if (destWb == sourceWb) {
         // Within one book, the selected sheets move before that tab (selectTab). A null destSheet
         // selects the position one past the last sheet.
         int selectTo = destSheet == null ? destWb.getSheets().size() : destWb.getSheetIndex(destSheet);
         destWb.selectTab(selectTo);
         // the moved sheet stays the one shown, and typing goes to it, as a click on its tab makes it
         destWb.getDocument().getSystem().getViewManager().showSheet(destWb.getDocument(), destWb.getActiveSheet());
      } else {
         Sheet[] sourceRange = sourceWb.getSelectedCells();
         // Result 2 stops the move; result 1 stops it when the source is blocked and the dialog
         // answers 1.
         int pasteResult = SheetChecks.reorderSheets(sourceWb, sourceRange, destWb);
         if (pasteResult == 2) {
            return;
         }

         if (pasteResult == 1 && sourceWb.isBlocked() && MessageDialog.showErrorCode("q51436") == 1) {
            return;
         }

         // A destination that is not writable ends the move without a message.
         if (!FileCopier.isWritable(destWb.getDocument(), 0)) {
            return;
         }

         // Both systems are disabled, whether or not they are the same one, and each is enabled
         // again after the relink.
         sourceWb.getDocument().getSystem().setEnabled(false);
         destWb.getDocument().getSystem().setEnabled(false);
         relinkAll(sourceWb, destWb, destSheet, false, false);
         if (sourceWb != null && sourceWb.getDocument() != null) {
            // After result 1 the source document is passed to openDocument with both flags false.
            if (pasteResult == 1) {
               sourceWb.getDocument().getSystem().openDocument(sourceWb.getDocument(), false, false);
            }

            sourceWb.getDocument().getSystem().getSessionState().notifyDocumentChanged(destWb.getDocument(), null);
            sourceWb.getDocument().getSystem().setEnabled(true);
            SheetCopyMoveRecorder.notifyMoved(sourceWb, destWb.getEditSequence(), destSheet);
         }

         destWb.getDocument().getSystem().setEnabled(true);
      }
   }

   public static void renameLinkedRange(IWorkbook sourceWb, IWorkbook destWb, String insertAfterSheet) {
      // Relinks with take true, which is request 1, so the source sheets stay. The busy flag is
      // cleared here first, so relinkAll finds it clear and leaves it alone; it is restored only
      // after the session notice.
      if (SheetChecks.canMoveSheet(sourceWb, destWb)) {
         if (!FileCopier.isWritable(destWb.getDocument(), 0)) {
            return;
         }

         SheetCopyMoveRecorder.notifyCopied(sourceWb, destWb.getEditSequence(), insertAfterSheet);
         boolean wasBusy = sourceWb.getDocument().getSystem().isBusy();
         if (wasBusy) {
            sourceWb.getDocument().getSystem().setBusy(false);
         }

         relinkAll(sourceWb, destWb, insertAfterSheet, true, false);
         destWb.getDocument().getSystem().getSessionState().notifyDocumentChanged(destWb.getDocument(), null);
         if (wasBusy) {
            sourceWb.getDocument().getSystem().setBusy(true);
         }
      }
   }

   /**
    * When syncFlag is false and the shared level was 1, a new mode other than 1 also reopens
    * natural recalculation, refreshes table references and repaints; the wall rule is applied with
    * newMode == 0.
    */
   public static void setCalcMode(IWorkbook modeWb, int newMode, boolean syncFlag) {
      if (!syncFlag) {
         if (EmbedHelper.embedLevel == 1 && newMode != 1) {
            EmbedHelper.embedLevel = newMode;
            Recalc.openNatural(modeWb, false);
            TableRefs.refreshIfAutoSave(modeWb);
            EmbedHelper.repaintComponents(modeWb.getDocument().getSystem());
         }

         DoorCheck.applyWallRule(modeWb, newMode == 0);
      }

      AppSystem system = modeWb.getDocument().getSystem();
      Vector docList = system.getDoorManager().getDocuments();
      DocumentManager dm = system.getDoorManager();
      // Assigned again even if set above, so the shared level always ends equal to newMode.
      EmbedHelper.embedLevel = newMode;
      dm.setOption(0, 56, 1, newMode);
      int size = docList.size();

      // Every open workbook gets the new level as its zoom; documents without a workbook are
      // skipped.
      for(int i = 0; i < size; ++i) {
         AppDocument doc = (AppDocument)docList.get(i);
         IWorkbook wb = doc.getWorkbook();
         if (wb != null) {
            wb.setZoom(EmbedHelper.embedLevel);
         }
      }

   }

   public static void updateSingleView(IWorkbook modeWb) {
      AppSystem system = modeWb.getDocument().getSystem();
      Vector docList = system.getDoorManager().getDocuments();
      // With exactly one document that is modeWb, the book's grid-line and zoom settings go into
      // the shared fields and layout options. If that document holds another book, nothing
      // changes. With no list, or zero or several documents, the shared values are applied to
      // modeWb.
      if (docList != null && docList.size() == 1) {
         AppDocument onlyDoc = (AppDocument)docList.get(0);
         if (onlyDoc.getWorkbook() != modeWb) {
            return;
         }

         EmbedHelper.enabled = modeWb.isGridLine();
         system.getLayoutHelper().setBooleanOption(system, EmbedHelper.enabled ? Boolean.TRUE : Boolean.FALSE);
         EmbedHelper.embedLevel = modeWb.getZoom();
         system.getLayoutHelper().setIntOption(system, EmbedHelper.embedLevel);
      } else {
         modeWb.setGridLine(EmbedHelper.enabled);
         modeWb.setZoom(EmbedHelper.embedLevel);
      }

   }

   public static void setFlagReady() {
      // Only sets the shared flag.
      EmbedHelper.undoPending = true;
   }

   public static IWorkbook[] findDependentCells(IWorkbook sourceWb, Sheet renameSheet) {
      AppSystem system = sourceWb != null ? sourceWb.getDocument().getSystem() : null;
      Vector docList = system != null ? system.getDoorManager().getDocuments() : null;
      // Null when sourceWb or renameSheet is missing or no document is open; otherwise the result
      // holds the other books for which canApplyCellOp is true.
      if (sourceWb != null && renameSheet != null && docList != null && docList.size() != 0) {
         IWorkbook[] result = new IWorkbook[docList.size()];
         int size = docList.size();

         while(size-- > 0) {
            AppDocument doc = (AppDocument)docList.get(size);
            IWorkbook wb = doc.getWorkbook();
            if (sourceWb != wb && wb != null && wb.canApplyCellOp(sourceWb, renameSheet)) {
               result[size] = wb;
            }
         }

         IWorkbook[] cleaned = (IWorkbook[])SheetUtil.removeNulls(result);
         // Slots left null are removed through SheetUtil.removeNulls, and a null from it becomes
         // an empty array, so callers can tell "no documents" (null) from "no dependents" (empty).
         return cleaned == null ? new IWorkbook[0] : cleaned;
      } else {
         return null;
      }
   }

   public static void resetView(AppSystem system2) {
      CellValues.refreshSheet(system2);
   }

   public static void refreshAllCharts() {
      // Repaints the charts of every AppSystem instance through an unchecked cast of the Vector.
      for(AppSystem system : (Vector<AppSystem>) AppSystem.instances) {
         ChartHelper.repaintCharts(system);
      }
   }

   /**
    * Every open workbook except sourceWb gets applyCellOpAt with the flag; sourceWb must not be
    * null.
    */
   public static void notifyDependents(IWorkbook sourceWb, boolean updated) {
      AppSystem system = sourceWb.getDocument().getSystem();
      Vector docList = system.getDoorManager().getDocuments();
      if (docList != null && docList.size() > 0) {
         int size = docList.size();

         while(size-- > 0) {
            AppDocument doc = (AppDocument)docList.get(size);
            IWorkbook wb = doc.getWorkbook();
            if (wb != null && wb != sourceWb) {
               wb.applyCellOpAt(sourceWb, updated);
            }
         }

      }
   }

   /** Clears the values of the ranges (app.paste.CellRange) on every sheet, formats kept; gives one undo step for all. */
   public static emo.doors.undo.CellCommand clearRanges(Sheet[] sheets, Vector ranges) {
      // Null sheets are skipped, and a null array yields an ended edit with nothing in it.
      emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
      for (int i = 0; sheets != null && i < sheets.length; i++) {
         if (sheets[i] != null) {
            edit.add(sheets[i].clearContents(ranges, 4));
         }
      }
      edit.end();
      return edit;
   }

   /**
    * The file at oldPath is now at newPath (Sheet.replacePath): the defined names (app.editor.FilterItem)
    * and hyperlinks (app.util.link.HyperlinkRecord) among the items that name the old path name the new one.
    */
   public static void replacePath(IWorkbook book, Vector items, String oldPath, String newPath) {
      // An empty newPath is allowed and deletes every occurrence; an empty oldPath is refused.
      if (items == null || oldPath == null || newPath == null || oldPath.length() == 0) {
         return;
      }
      for (int i = items.size() - 1; i >= 0; i--) {
         Object item = items.get(i);
         if (item instanceof app.editor.FilterItem) {
            app.editor.FilterItem name = (app.editor.FilterItem) item;
            // Without a book, names are not read, so only hyperlinks can change.
            String text = book != null ? name.formatValue(book) : null;
            if (text != null && text.indexOf(oldPath) >= 0) {
               // String.replace swaps every literal occurrence, not only the first.
               name.setRefersTo(book, text.replace(oldPath, newPath));
            }
         } else if (item instanceof app.util.link.HyperlinkRecord) {
            app.util.link.HyperlinkRecord link = (app.util.link.HyperlinkRecord) item;
            // Each of the link's four value parts is checked and rewritten on its own.
            for (int part = 0; part < 4; part++) {
               String text = link.getValue(part);
               if (text != null && text.indexOf(oldPath) >= 0) {
                  link.setValue(-1, part, text.replace(oldPath, newPath));
               }
            }
         }
      }
   }

   /** Whether the range lies on the sheet (rows 0..1048575, columns 0..16383); no range counts as valid. */
   public static boolean isValid(Sheet book, app.paste.CellRange range) {
      if (range == null) {
         return true;
      }
      // Only the upper bounds of the end cells and the lower bounds of the start cells are tested.
      // Example: end row 1048576 fails, end row 1048575 passes.
      return range.getStartRow() >= 0 && range.getStartColumn() >= 0 && range.getEndRow() < 1048576
            && range.getEndColumn() < 16384;
   }

   /**
    * The lock state of the block of the sheet (as Sheet.getDisplayFlag gives its states): 0 when
    * every cell is locked on the protected sheet, 1 when none is, -1 when some are.
    */
   public static int getFlipState(Sheet sheet, int row, int col, int rowCount, int colCount) {
      // A null sheet, or one with no protection flags, counts as fully unlocked.
      if (sheet == null || sheet.getProtectionFlags() == 0) {
         return 1;
      }
      // The block is clipped to the sheet's last used row and column, but never shrinks below the
      // start cell; a count of 0 counts as 1. Example: row 2, rowCount 10, last row 5 gives
      // lastRow min(11, max(5, 2)) = 5, so rows 2 to 5 are checked.
      int lastRow = Math.min(row + Math.max(rowCount, 1) - 1, Math.max(sheet.getLastRow(), row));
      int lastCol = Math.min(col + Math.max(colCount, 1) - 1, Math.max(sheet.getLastColumn(), col));
      boolean locked = false;
      boolean free = false;
      for (int r = row; r <= lastRow; r++) {
         for (int c = col; c <= lastCol; c++) {
            if (sheet.isLockedCell(r, c)) {
               locked = true;
            } else {
               free = true;
            }
            // Stops at the first mix of locked and free cells.
            if (locked && free) {
               return -1;
            }
         }
      }
      return locked ? 0 : 1;
   }

   /** As isInvalidRangeSet, for a list of ranges (app.paste.CellRange): a null list or entry, or two that overlap. */
   public static boolean hasInvalidRanges(Vector ranges) {
      // A null list is invalid, and an entry that is not a CellRange becomes null, which
      // isInvalidRangeSet also treats as invalid.
      if (ranges == null) {
         return true;
      }
      app.paste.CellRange[] array = new app.paste.CellRange[ranges.size()];
      for (int i = 0; i < array.length; i++) {
         Object range = ranges.get(i);
         array[i] = range instanceof app.paste.CellRange ? (app.paste.CellRange) range : null;
      }
      return isInvalidRangeSet(array);
   }

   /**
    * Whether the selected ranges cannot be used together for an insert or delete: true when two
    * of them overlap (or a range is missing).
    */
   public static boolean isInvalidRangeSet(app.paste.CellRange[] ranges) {
      // Compares every pair once, so n ranges take n(n-1)/2 intersects calls; an empty array is
      // valid.
      if (ranges == null) {
         return true;
      }
      for (int i = 0; i < ranges.length; i++) {
         // A null entry is caught when the outer loop reaches it, even if an earlier range skipped
         // it in the inner loop.
         if (ranges[i] == null) {
            return true;
         }
         for (int j = i + 1; j < ranges.length; j++) {
            if (ranges[j] != null && ranges[i].intersects(ranges[j])) {
               return true;
            }
         }
      }
      return false;
   }

   /** Repaints the page (view) shown in the current window, after cell objects changed. */
   public static void refresh() {
      // Only a current page that is an AWT Component is repainted; with no system or another page
      // type nothing happens.
      app.system.AppSystem system = app.system.AppSystem.getInstance(null);
      Object page = system == null ? null : system.getCurrentPage();
      if (page instanceof java.awt.Component) {
         ((java.awt.Component) page).repaint();
      }
   }
}
