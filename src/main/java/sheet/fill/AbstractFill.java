package sheet.fill;

import app.comment.CellExtension;
import app.dialog3.RangeCodec;
import app.door.check.Batch;
import app.door.check.DoorCheck;
import app.door.check.RevisionTracker;
import app.dnd.BaseShapeView;
import app.doors.shift.DoorShifter;
import app.doors.shift.LinkOps;
import app.doors.undo.ActionRecord;
import app.editor.ActionContext;
import app.editor.ExtendedAttribute;
import app.editor.MacroRegistry;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.editor.FormulaValue;
import app.formula.FormulaTokens;
import app.formula.eval.DoorHitUtil;
import app.formula2.CellLock;
import app.paste.ClipPasteHelper;
import app.calc.Recalc;
import app.sheet.util.CellPool;
import app.sheet.util.ColorUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.sheet.validation.DataValidator;
import app.solid.image.CellStyle;
import app.style2.format.FormatUtil;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.sheet.Cell;
import emo.ss1.cellops.RowHeightUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.undo.SheetRefreshRecord;
import app.system.AppSystem;
import app.system.MessageDialog;
import sheet.outline.OutlineManager;

import java.util.Vector;

public abstract class AbstractFill {
   protected Sheet currentItem;
   protected ExtendedAttribute currentCell;
   protected Object currentValue;
   protected int currentAttrIndex = -1;
   protected static boolean exactHit = false;
   protected static int hitFlags = 0;
   protected static int colSpan = 0;
   protected static int rowSpan = 0;
   protected static boolean spanned = false;
   protected static boolean occupied = false;
   protected static CompoundEdit undoBatch = null;
   protected static boolean fillInProgress = false;
   protected static boolean batchActive = false;
   protected static int fillFlags = 0;
   protected static boolean autoFill = false;
   protected static final int MODE_NONE = 0;
   protected static final int KIND_NONE = 0;
   protected static final int MAX_CELL_COUNT = 1048575;
   protected static final int MAX_ROW_COUNT = 16383;
   protected static final int FLAG_NONE = 0;
   protected static final int FLAG_ROW = 1;
   protected static final int FLAG_COLUMN = 2;
   protected static final int FLAG_MIXED = 3;
   protected static final int FLAG_SPLIT = 6;
   protected static final int FLAG_MERGE = 4;
   protected static final int MAX_ITEM_INDEX = 127;
   protected FillSelection fillState;
   protected int[][][] results;
   protected String sheetName;
   protected IWorkbook sheet;
   protected int currentIndex;
   protected boolean changed;
   protected int offsetColumn;
   protected int startRow;
   protected int entryCount;
   protected boolean reversed;
   protected boolean descending;
   protected boolean trackChanges;
   protected static boolean refreshNeeded;
   boolean verified;

   // Decodes a packed fill command; numeric arguments travel as four chars per double in text.
   public static void applyFillCommand(int flag, IWorkbook sheet, int[] itemIds, int[][] ranges, String text) {
      FillSelection.current = new FillSelection(itemIds, ranges, true);
      int textLength = text != null?text.length():0;
      fillInProgress = true;
      if(flag < 4) {
         if(flag >= 0) {
            SimpleFill.fill(sheet, flag);
         }
      } else if(flag < 32) {
         if(textLength >= 8) {
            SeriesFill.fill(sheet, readDouble(text, 0), readDouble(text, 4), flag & 15);
         }
      } else if(flag >= 256) {
         int idx = flag & 15;
         if(idx <= 10 && textLength >= 4) {
            ReplayedFill.fill(sheet, new CellRange(text.charAt(1), text.charAt(0), text.charAt(3), text.charAt(2)), idx);
         }
      } else {
         boolean innerRows = (flag & 64) > 0;
         int idx = flag & 3;
         double orgX = 0.0D;
         double orgY = 0.0D;
         if(idx != 3 && !innerRows) {
            if(textLength >= 8) {
               orgX = readDouble(text, 0);
               orgY = readDouble(text, 4);
            } else {
               idx = -1;
            }
         }

         if(idx >= 0) {
            ColumnFill.fill(sheet, (flag & 32) > 0, idx, flag >> 2 & 3, orgX, orgY, innerRows);
         }
      }

      fillInProgress = false;
      DataValidator.resetEditState(null, null, null, false, false);
   }

   private static double readDouble(String text, int i) {
      long lo = (long)text.charAt(i) | (long)text.charAt(i + 1) << 16;
      long hi = (long)text.charAt(i + 2) | (long)text.charAt(i + 3) << 16;
      lo |= hi << 32;
      return Double.longBitsToDouble(lo);
   }

   protected void appendDouble(StringBuffer sb, double d) {
      long bits = Double.doubleToLongBits(d);
      sb.append((char)((int)bits)).append((char)((int)(bits = bits >> 16))).append((char)((int)(bits = bits >> 16))).append((char)((int)(bits >> 16)));
   }

   protected AbstractFill(IWorkbook sheet) {
      this.sheet = sheet;
   }

   protected int getKind() {
      return 0;
   }

   protected String getKindSuffix() {
      return null;
   }

   protected AbstractFill(IWorkbook sheet, boolean shift) {
      this.sheet = sheet;
      this.fillState = FillSelection.fromSelection(sheet, true, true);
      if(this.fillState != null) {
         this.fillState.setReversed(shift);
         this.reversed = shift;
      }

   }

   protected AbstractFill(IWorkbook sheet, int[] itemIds, Vector ranges, boolean reversed) {
      this.sheet = sheet;
      this.fillState = FillSelection.fromRanges(sheet, itemIds, ranges, true, true);
      if(this.fillState != null) {
         this.fillState.setReversed(reversed);
         this.reversed = reversed;
      }

   }

   public int doFill() {
      int[] _selRef = null;
      boolean _direction = this.sheet.isAutoRefresh();
      this.sheet.setAutoRefresh(false);

      try {
         Vector selection = this.sheet.getSelectedRanges();
         if(this.sheet.getShareManager().isShared() && !this.sheet.getShareManager().canEdit((CellRange[])selection.toArray(new CellRange[selection.size()]))) {
            return 0;
         }

         if(selection != null && selection.size() == 1) {
            CellRange selected = (CellRange)selection.get(0);
            _selRef = new int[]{selected.getStartRow(), selected.getStartColumn(), selected.getEndRow(), selected.getEndColumn()};
         }

         ClipPasteHelper.cancelCut(this.sheet.getDocument().getAppSystem());
         this.sheet.stopEditing();
         if(this.fillState == null) {
            fillFlags = 0;
            return 0;
         }

         int[] tabList = this.fillState.sheetIndices;
         int len = tabList.length;
         this.results = new int[len][][];
         this.sheetName = this.sheet.getName();
         int top = this.fillState.startRow;
         int left = this.fillState.startColumn;
         int bottom = this.fillState.endRow;
         int right = this.fillState.endColumn;
         // A fill along columns (reversed) takes the columns as its lines, so the bounds are swapped.
         if(this.reversed) {
            top = left;
            left = this.fillState.startRow;
            bottom = right;
            right = this.fillState.endRow;
         }

         CompoundEdit edit = null;
         batchActive = true;
         boolean isError = true;
         FillEdit redoState = null;
         if(!fillInProgress) {
            edit = undoBatch = new CompoundEdit();
            edit.addEdit(redoState = new FillEdit(this.sheet.getDocument().getAppSystem(), this.sheetName, tabList, null, true));
            this.trackChanges = SheetOps.isReadOnly(this.sheet);
            String kindText = String.valueOf((char)this.getKind());
            if(this.getKindSuffix() != null) {
               kindText = kindText + this.getKindSuffix();
            }

            RangeCodec.recordBefore(this.sheet, String.valueOf('\u0003'), tabList, this.fillState.ranges, kindText, null);
         }

         if(len == 1) {
            Sheet firstSheet = this.sheet.getSheet(tabList[0]);
            int[][] sourceRanges = this.fillState.ranges;
            int e = sourceRanges.length;

            while(e-- > 0) {
               int[] regRange = sourceRanges[e];
               boolean hidden;
               if(this instanceof SeriesFill) {
                  hidden = this.hasValueInRange(firstSheet, regRange[1], regRange[3], true);
                  if(!hidden) {
                     hidden = this.hasValueInRange(firstSheet, regRange[0], regRange[2], false);
                  }
               } else if(this.reversed) {
                  hidden = this.hasValueInRange(firstSheet, regRange[1], regRange[3], true);
               } else {
                  hidden = this.hasValueInRange(firstSheet, regRange[0], regRange[2], false);
               }

               if(hidden) {
                  this.verified = MessageDialog.showErrorCode("q51320") == 0;
                  break;
               }
            }
         }

         CellRange[] selectedRanges = new CellRange[selection.size()];
         selection.toArray(selectedRanges);
         ((Sheet)this.sheet).fireRangeChange(this.sheet.getActiveSheet(), selectedRanges, this.reversed, 19, true, edit);
         boolean seriesFill = false;
         if(this instanceof SeriesFill) {
            seriesFill = true;
            int[][] sourceRanges = this.fillState.ranges;

            for(int i = 0; i < len; ++i) {
               this.setCurrentIndex(this.sheet, tabList[i]);
               if(this.isCancelled()) {
                  tabList = null;
                  break;
               }

               this.results[i] = sourceRanges;
            }

            if(tabList != null && !exceedsLimit(this.results)) {
               for(int i = 0; i < len; ++i) {
                  this.setCurrentIndex(this.sheet, tabList[i]);

                  for(int j = 0; j < this.fillState.rangeCount; ++j) {
                     if(!this.fillState.isSkipped(j)) {
                        int[] emoCom = sourceRanges[j];
                        if(edit != null) {
                           edit.addEdit(this.currentItem.createRangeEdit(emoCom[1], emoCom[0], emoCom[3], emoCom[2]));
                        }

                        this.fillRegion(null, null, emoCom[0], emoCom[2], emoCom[1], emoCom[3]);
                     }
                  }
               }

               isError = false;
            }
         } else if(this.fillState.isRectangular()) {
            if((left = this.adjustRow(left, right)) >= 0 && (right = this.adjustColumn(left, right)) >= 0) {
               isError = this.fillRegion(this.sheet, tabList, top, bottom, left, right);
            }
         } else if(this.fillState.isStriped()) {
            isError = this.fillMerged(this.sheet, tabList, bottom - top + 1);
         } else {
            isError = this.fillColumns(this.sheet, tabList);
         }

         fillFlags = 0;
         undoBatch = null;
         batchActive = false;
         endBatch();
         if(isError) {
            return 0;
         }

         ((Sheet)this.sheet).fireRangeChange(this.sheet.getActiveSheet(), selectedRanges, this.reversed, 19, false, edit);
         markSystemCells(this.currentItem.getDocument().getAppSystem(), this.sheetName, tabList, this.results);
         if(edit != null) {
            if(this.trackChanges) {
               edit.addEdit(new Batch(this.sheet, RevisionTracker.revisionCount));
               RevisionTracker.revisionCount = 0;
               RevisionTracker.limitReached = false;
            }

            edit.addEdit(RowHeightUtil.applyRowHeightsByMode(this.currentItem, left, top, right, bottom, SheetUtil.getRangeKind(left, top, right, bottom), left, top));
            edit.addEdit(redoState.createEdit(this.sheet.getDocument().getAppSystem(), this.results));
            edit.addEdit(OutlineManager.buildGroupRanges(this.sheet, this.getKind()));
            edit.end();
            EmbedHelper.embedInto(edit, this.sheet, this.getUndoLabel());
            CompoundEdit lastEdit = (CompoundEdit)EmbedHelper.resolveUndoManager(this.sheet.getDocument().getAppSystem()).getLastEdit();
            int[] _newRef = this.reversed?new int[]{top, left, bottom, right}:new int[]{left, top, right, bottom};
            if(lastEdit != null && _selRef != null && _selRef != _newRef) {
               ((ActionRecord)lastEdit).updateSelection(_selRef, _newRef);
            }

            if(!seriesFill) {
               String kindText = String.valueOf((char)this.getKind());
               if(this.getKindSuffix() != null) {
                  kindText = kindText + this.getKindSuffix();
               }

               RangeCodec.recordAfter(this.sheet, String.valueOf('\u0003'), tabList, this.fillState.ranges, kindText);
            }

            this.refreshFormat(this.sheet.getDocument().getAppSystem(), this.getKind());
         }

         DataValidator.resetEditState(null, null, null, false, false);
      } finally {
         this.sheet.setAutoRefresh(_direction);
      }

      return 1;
   }

   private boolean hasValueInRange(Sheet target, int from, int to, boolean vertical) {
      if(vertical) {
         for(int i = from; i <= to; ++i) {
            if(target.isColumnHidden(i)) {
               return true;
            }
         }

         return false;
      } else {
         for(int i = from; i <= to; ++i) {
            if(target.isRowHidden(i)) {
               return true;
            }
         }

         return false;
      }
   }

   protected String getUndoLabel() {
      String label;
      if(this instanceof ReverseFill) {
         if(this.reversed) {
            label = "向上填充";
         } else {
            label = "向左填充";
         }
      } else {
         label = "填充";
      }

      return label;
   }

   protected void refreshFormat(AppSystem appSystem, int kind) {
      FormatUtil.refresh(appSystem, kind);
   }

   protected static void markSystemCells(AppSystem appSys, String doorId, int[] indices, int[][][] results) {
      AppDocument doc = appSys.getDoorManager().findDocument(doorId);
      if(doc == null) {
         return;
      }

      IWorkbook _docSheet = doc.getWorkbook();
      int i = indices.length;

      while(i-- > 0) {
         int _itemId = indices[i];
         int[][] itemRanges = results[i];
         if(itemRanges == null) {
            continue;
         }

         int j = itemRanges.length;

         while(j-- > 0) {
            int[] _range = itemRanges[j];
            if(_range != null) {
               Recalc.fillRange(appSys.getDoorManager().findDocument(doorId).getWorkbook(), appSys.getDoorManager().findDocument(doorId).getWorkbook().getSheet(_itemId), _range[1], _range[0], _range[3], _range[2]);
            }
         }

         _docSheet.getSheet(_itemId).markChanged(16777220L);
      }

   }

   protected int adjustRow(int row, int col0) {
      return row;
   }

   protected int adjustColumn(int row, int col0) {
      return col0;
   }

   protected void setCurrentIndex(IWorkbook s, int index) {
      this.currentIndex = index;
      this.currentItem = s.getSheet(index);
   }

   protected static boolean exceedsLimit(int[][][] rs) {
      long total = 0;
      int i = rs.length;

      while(i-- > 0) {
         int[][] itemRanges = rs[i];
         if(itemRanges != null) {
            int j = itemRanges.length;

            while(j-- > 0) {
               int[] range = itemRanges[j];
               if(range != null && range.length == 4) {
                  long cells = (long)(range[2] - range[0] + 1) * (range[3] - range[1] + 1);
                  if(cells > 0) {
                     total += cells;
                  }
               }
            }
         }
      }

      if(!SheetUtil.canAllocateBytes(total, true)) {
         return true;
      } else if(total > 1048575 && MessageDialog.showErrorCode("w20493") != 0) {
         return true;
      } else {
         return false;
      }
   }

   protected int getSpan(int[] s) {
      int cols = s[3];
      int rows = s[4];
      if(cols == 1 && rows == 1) {
         spanned = false;
         return 1;
      }

      spanned = true;
      rowSpan = rows;
      colSpan = cols;
      return this.reversed?rows:cols;
   }

   protected abstract void fillRange(int[] range, boolean changed, int itemId);

   protected void fillEntries(int[][] ranges, boolean changed, int itemId) {
      this.entryCount = ranges.length;
      boolean checkDuplicates = this instanceof ColumnFill && this.entryCount <= 256;
      int i = this.entryCount;

      while(i-- > 0) {
         int[] range = ranges[i];
         if(checkDuplicates) {
            Object first;
            if(this.reversed) {
               first = this.currentItem.getValueAt(range[1], range[0]);
            } else {
               first = this.currentItem.getValueAt(range[0], range[1]);
            }

            int line = range[0];

            // Flags the fill when an earlier cell on the same line holds the very same value object.
            while(line-- > 1) {
               if(this.currentItem.getValueAt(this.reversed?range[1]:line, this.reversed?line:range[1]) == first) {
                  ((ColumnFill)this).hasDuplicate = true;
                  break;
               }
            }
         }

         if(range[3] > 0) {
            this.fillRange(range, changed, itemId);
         }
      }

   }

   protected void onBeforeSegment(int itemId, int col, int row, int regIdx, int regCount, int[][] segments) {
   }

   protected void onAfterSegment(int itemId, int left, int top, int right, int bottom) {
   }

   protected void onIndex(int count, int index) {
   }

   protected boolean isAborted() {
      return this.isCancelled();
   }

   protected int[] clipSegment(int top, int bottom, int col0, int col1, int ratio) {
      if(this.descending) {
         col1 -= ratio;
      } else {
         bottom += ratio;
      }

      if(col1 >= bottom && col0 >= top) {
         return this.reversed?new int[]{top, bottom, col0, col1}:new int[]{bottom, top, col1, col0};
      }

      return null;
   }

   protected int getStep() {
      return 1;
   }

   protected int[][] computeSegments(int[][] ranges, int left, int top, int right, int bottom, boolean rowFill) {
      return rowFill?this.computeLinear(ranges):this.makeSegment(left, top, right, bottom, this.getStep());
   }

   protected int[][] makeSegment(int top, int bottom, int col0, int col1, int ratio) {
      return new int[][]{this.clipSegment(top, bottom, col0, col1, ratio)};
   }

   protected int[][] computeLinear(int[][] ranges) {
      int i = ranges.length;
      int[][] segments = new int[i][];
      int step = this.getStep();

      while(i-- > 0) {
         int[] range = ranges[i];
         int size = range[3];
         if(size >= 0) {
            segments[i] = this.clipSegment(range[0], range[1], range[0] + (this.reversed?size:range[4]) - 1, range[2], step == 0?0:this.getSpan(range));
         }
      }

      return segments;
   }

   protected int[][] computeGrouped(int[][] ranges, int rowSpan, boolean rowFill) {
      int length = ranges.length;
      if(!rowFill) {
         int groups = length / rowSpan;
         int[][] segments = new int[groups][];

         for(int i = 0; i < groups; ++i) {
            int[] range = ranges[i];
            int ratio = 0;
            if(this.descending) {
               if(i == groups - 1) {
                  ratio = 1;
               }
            } else if(i == 0) {
               ratio = 1;
            }

            segments[i] = this.clipSegment(range[0], range[1], rowSpan + range[0] - 1, range[2], ratio);
         }

         return segments;
      } else {
         int[][] rs = new int[length][];

         while(length-- > 0) {
            int[] range = ranges[length];
            if(range[3] < 0) {
               continue;
            }

            int first = length;
            int line = range[0];

            while(--first >= 0 && line == ranges[first][0]) {
            }

            ++first;
            if(ranges[first][3] > 0) {
               int[] lead = ranges[this.descending?length:first];
               int span = this.getSpan(lead);
               int size = lead[this.reversed?3:4];
               int start = lead[0];

               for(int j = length; j >= first; --j) {
                  int[] entry = ranges[j];
                  int ratio = span;
                  if(this.descending) {
                     if(j != length) {
                        ratio = 0;
                     }
                  } else if(j != first) {
                     ratio = 0;
                  }

                  rs[j] = this.clipSegment(start, entry[1], size + start - 1, entry[2], ratio);
               }
            }

            length = first;
         }

         return rs;
      }
   }

   protected boolean fillRegion(IWorkbook s, int[] itemIds, int top, int col0, int row, int col1) {
      int count = itemIds.length;
      int[][][] targets = new int[count][][];
      boolean[] occupiedFlags = new boolean[count];
      int[] region = new int[]{top, row, col0, col1};
      this.fillState.ranges[0] = this.reversed?region:new int[]{row, top, col1, col0};

      for(int i = 0; i < count; ++i) {
         this.changed = false;
         this.setCurrentIndex(s, itemIds[i]);
         occupiedFlags[i] = occupied = this.overlapsCurrent(top, col0, row, col1);
         this.onIndex(count, i);
         int[][] segments = targets[i] = this.buildTargets(this.currentItem, top, col0, row, col1);
         if(segments == null) {
            abortFill();
            return true;
         }

         if(segments.length == 0) {
            return false;
         }

         if(this.isAborted()) {
            return true;
         }

         if(undoBatch != null) {
            if(this.reversed) {
               undoBatch.addEdit(new CellChangeRecord(s.getSheet(itemIds[i]), row, top, Math.max(col1, segments[0][2]), col0, 0));
            } else {
               undoBatch.addEdit(new CellChangeRecord(s.getSheet(itemIds[i]), top, row, col0, Math.max(col1, segments[0][2]), 0));
            }
         }

         batchActive = false;
         this.results[i] = this.computeSegments(segments, top, row, col0, col1, this.changed | occupied);
      }

      if(this.checkConflicts(-1, s, itemIds, this.results)) {
         return true;
      } else {
         for(int i = 0; i < count; ++i) {
            int[][] segments = targets[i];
            if(segments.length >= 1) {
               this.setCurrentIndex(s, itemIds[i]);
               occupied = occupiedFlags[i];
               beginBatch(this.currentItem, this.reversed, this.descending);
               if(segments[0][2] - segments[0][1] < 2) {
                  markRange(segments, false);
               } else {
                  this.applySegments(null);
               }

               if(!occupied) {
                  this.onBeforeSegment(itemIds[i], this.fillState.ranges[0][1], this.fillState.ranges[0][0], this.fillState.ranges[0][3], this.fillState.ranges[0][2], segments);
               }

               this.onAfterSegment(i, top, col0, row, col1);
               this.fillEntries(segments, occupied, itemIds[i]);
               if((fillFlags & 8) > 0) {
                  this.fillSpanObjects(top, col0, row, col1, occupied?this.maxSpanOf(segments):1, itemIds[i]);
               }
            }
         }

         return false;
      }
   }

   private void fillObjects(ISolidObject[] objects, int line, int start, int end, int step, int itemId) {
      if(step > 1 && this.descending) {
         start += (end - start + 1) % step;
      }

      SheetView view = (SheetView)this.currentItem.getDocument().getAppSystem().getCurrentPage();
      if(view == null) {
         return;
      }

      for(; end - start + 1 >= step; start += step) {
         int rowIndex = this.reversed?start:line;
         int colIndex = this.reversed?line:start;
         Sheet target = this.sheet.getSheet(itemId);

         for(int m = 0; m < objects.length; ++m) {
            int objectId = CellOps.registerObject(target.getSheetId(), 49, objects[m].getColumnNumber(), target.getSheetId(), 49, -1, 0);
            objects[m].justSave(target.getDocument().getStore(), target.getSheetId(), 49, objectId, false, 0);
            CellCommand placeEdit = (CellCommand)((CellExtension)target.getShapeLayer()).call(17, new int[]{objectId, rowIndex - this.offsetColumn, colIndex - this.startRow, 1});
            if(undoBatch != null) {
               undoBatch.addEdit(placeEdit);
            }
            ((CellExtension)target.getShapeLayer()).moveObject(objectId, rowIndex - this.offsetColumn, colIndex - this.startRow, false);
         }
      }

      ((BaseShapeView)view.getObjectMediator().getView()).setChanged(true);
   }

   protected void fillSpanObjects(int top, int col0, int row, int col1, int size, int itemId) {
      int first = row;
      if(this.descending) {
         first = (col1 -= size) + 1;
      } else {
         row += size;
      }

      ISolidObject[] objects = this.findObjects((CellExtension)this.sheet.getSheet(itemId).getShapeLayer(), top, col0, first, first + size - 1);
      if(objects != null) {
         this.fillObjects(objects, top, row, col1, size, itemId);
      }

   }

   protected void fillGroupObjects(int[][] ranges, int rowSpan, int itemId) {
      int span = occupied?this.maxSpanOf(ranges):1;
      int length = ranges.length;
      int line = ranges[0][0];
      int first = this.descending?ranges[length - 1][1] - span + 1:ranges[0][1];
      ISolidObject[] objects = this.findObjects((CellExtension)this.sheet.getSheet(itemId).getShapeLayer(), line, line + rowSpan - 1, first, first + span - 1);
      if(objects != null) {
         int groups = length / rowSpan;

         for(int i = 0; i < groups; ++i) {
            int[] range = ranges[i];
            int start = range[1];
            int end = range[2];
            if(this.descending) {
               if(i == groups - 1) {
                  end -= span;
                  if(end < first) {
                     continue;
                  }
               }
            } else if(i == 0) {
               start += span;
               if(start > end) {
                  continue;
               }
            }

            this.fillObjects(objects, line, start, end, span, itemId);
         }
      }

   }

   protected ISolidObject[] findObjects(CellExtension layer, int top, int col0, int row, int col1) {
      if(layer == null) {
         return null;
      }

      if(!this.reversed) {
         int swap = top;
         top = row;
         row = swap;
         swap = col0;
         col0 = col1;
         col1 = swap;
      }

      Vector found = layer.getObjectsInRange(row, col1, top, col0, false);
      int size = found.size();
      if(size <= 0) {
         return null;
      }

      if((SheetView)this.currentItem.getDocument().getAppSystem().getCurrentPage() == null) {
         return null;
      }

      this.offsetColumn = row;
      this.startRow = top;
      ISolidObject[] objects = new ISolidObject[size];
      found.copyInto(objects);
      return objects;
   }

   private int maxSpanOf(int[][] rs) {
      int max = 1;
      int i = rs.length;

      while(i-- > 0) {
         int[] range = rs[i];
         int span = range[3];
         if(span > 0) {
            if(this.reversed) {
               span = range[4];
            }

            if(max < span) {
               max = span;
            }
         }
      }

      return max;
   }

   protected boolean fillColumns(IWorkbook s, int[] itemIds) {
      int count = itemIds.length;
      int[][][] targets = new int[count][][];
      boolean[] occupiedFlags = new boolean[count];

      for(int i = 0; i < count; ++i) {
         this.setCurrentIndex(s, itemIds[i]);
         if(this.isCancelled()) {
            return true;
         }

         occupiedFlags[i] = occupied = this.overlapsRange(this.currentItem, this.fillState.ranges);
         int[][] segments = targets[i] = this.collectTargets(this.currentItem, false);
         if(segments == null) {
            abortFill();
            return true;
         }

         this.results[i] = this.computeLinear(segments);
      }

      if(this.checkConflicts(-1, s, itemIds, this.results)) {
         return true;
      } else {
         for(int i = 0; i < count; ++i) {
            this.setCurrentIndex(s, itemIds[i]);
            occupied = occupiedFlags[i];
            int[][] segments = targets[i];
            beginBatch(this.currentItem, this.reversed, this.descending);
            this.applySegments(null);
            this.fillEntries(segments, true, itemIds[i]);
            if((fillFlags & 8) > 0 && !this.fillState.isFlat()) {
               int[][] sourceRanges = this.fillState.ranges;
               int j = sourceRanges.length;

               while(j-- > 0) {
                  int[] range = sourceRanges[j];
                  if(this.reversed) {
                     this.fillSpanObjects(range[0], range[2], range[1], range[3], 1, itemIds[i]);
                  } else {
                     this.fillSpanObjects(range[1], range[3], range[0], range[2], 1, itemIds[i]);
                  }
               }
            }
         }

         return false;
      }
   }

   protected boolean fillMerged(IWorkbook s, int[] itemIds, int rowSpan) {
      int count = itemIds.length;
      int[][][] targets = new int[count][][];
      boolean[] occupiedFlags = new boolean[count];

      for(int i = 0; i < count; ++i) {
         this.setCurrentIndex(s, itemIds[i]);
         if(this.isCancelled()) {
            return true;
         }

         occupiedFlags[i] = occupied = this.overlapsRange(this.currentItem, this.fillState.ranges);
         int[][] segments = targets[i] = this.collectTargets(this.currentItem, true);
         if(segments == null) {
            abortFill();
            return true;
         }

         if(segments.length == rowSpan) {
            int[] first = segments[0];
            int line = first[0];
            return this.fillRegion(s, itemIds, line, line + rowSpan - 1, first[1], first[2]);
         }

         this.results[i] = this.computeGrouped(segments, rowSpan, occupied);
      }

      if(this.checkConflicts(-1, s, itemIds, this.results)) {
         return true;
      } else {
         for(int i = 0; i < count; ++i) {
            this.setCurrentIndex(s, itemIds[i]);
            occupied = occupiedFlags[i];
            int[][] segments = targets[i];
            beginBatch(this.currentItem, this.reversed, this.descending);
            this.applySegments(null);
            this.fillGroups(segments, segments.length);
            if((fillFlags & 8) > 0) {
               this.fillGroupObjects(segments, rowSpan, itemIds[i]);
            }
         }

         return false;
      }
   }

   protected boolean checkConflicts(int kind, IWorkbook s, int[] itemIds, int[][][] rs) {
      if(kind < 0) {
         if(!exceedsLimit(rs) && ((fillFlags & 16) <= 0 || !this.checkConflicts(4, s, itemIds, rs))) {
            boolean script = false;
            if((fillFlags & 4) > 0 && this.checkConflicts(2, s, itemIds, rs)) {
               if(MessageDialog.showErrorCode("w20558") != 0) {
                  return true;
               }

               script = true;
            }

            if((fillFlags & 1) > 0 && this.checkConflicts(0, s, itemIds, rs)) {
               return true;
            } else {
               if(script) {
                  this.checkConflicts(127, s, itemIds, rs);
               }

               return false;
            }
         } else {
            return true;
         }
      } else {
         int state = 0;

         for(int i = 0; i < itemIds.length; ++i) {
            int[][] itemRanges = rs[i];
            if(itemRanges != null) {
               this.setCurrentIndex(s, itemIds[i]);
               int j = itemRanges.length;

               while(j-- > 0) {
                  int[] range = itemRanges[j];
                  if(range != null && range.length >= 4) {
                     state = this.applyCheck(kind, range[1], range[0], range[3], range[2], state);
                     if(state < 0) {
                        return true;
                     }
                  }
               }
            }
         }

         return false;
      }
   }

   protected int applyCheck(int kind, int top, int col0, int row, int col1, int hasModal) {
      IWorkbook book = this.currentItem.getWorkbook();
      int width = col1 - col0 + 1;
      int height = row - top + 1;
      if(kind == 4) {
         if(hasModal > 0) {
            return hasModal;
         }

         int result = SheetOps.checkTableCells(this.currentItem, top, col0, height, width);
         if(result != -1) {
            if(result == 0) {
               return 1;
            }

            return -1;
         }

         return 0;
      }

      if(kind == 0) {
         if(hasModal <= 0 && SheetOps.hasOverlappingObject(this.currentItem, top, col0, row, col1)) {
            hasModal = MessageDialog.showErrorCode("w20506") == 0?1:-1;
         }

         if(hasModal > 0) {
            SheetOps.clearRangeValues(book, this.currentItem, top, col0, height, width);
         }
      } else if(kind == 2 || kind == 127) {
         MacroRegistry registry = this.currentItem.getMacroRegistry();
         if(registry != null) {
            if(kind == 127) {
               registry.removeRange(this.currentItem, top, col0, row, col1);
               return 1;
            }

            if(registry.hitTest(top, col0, row, col1)) {
               return -1;
            }
         }
      }

      return hasModal;
   }

   protected void fillGroups(int[][] ranges, int entryCount) {
      while(entryCount-- > 0) {
         int[] range = ranges[entryCount];
         if(range[3] < 0) {
            continue;
         }

         int line = range[0];
         int first = entryCount;

         while(--first >= 0 && line == ranges[first][0]) {
         }

         ++first;
         if(ranges[first][3] > 0) {
            this.applyFill(ranges, first, entryCount);
         }

         entryCount = first;
      }

   }

   protected abstract void applyFill(int[][] ranges, int first, int last);

   // Fill segments are {line, start, end, cols, rows}: line is the index across the fill direction
   // (the column of a fill down/up, the row of a fill right/left), start..end run along it.
   protected Object lineValueAt(int line, int pos) {
      return this.reversed?this.currentItem.getValueAt(pos, line):this.currentItem.getValueAt(line, pos);
   }

   /**
    * The value of the cell at pos of the line as copied to the cell distance further along it: a
    * formula with its relative references moved by the distance, as a copy moves them.
    */
   protected Object movedValue(Object value, int line, int pos, int distance) {
      if(!(value instanceof FormulaValue)) {
         return value;
      }
      return this.reversed?FormulaTokens.shiftFormula((FormulaValue)value, distance, 0, this.currentItem, pos, line, true, false)
         :FormulaTokens.shiftFormula((FormulaValue)value, 0, distance, this.currentItem, line, pos, true, false);
   }

   protected void putLineValue(int line, int pos, Object value) {
      // setCellValue takes the column first (as writeCell)
      if(this.reversed) {
         this.setCellValue(line, pos, value);
      } else {
         this.setCellValue(pos, line, value);
      }
   }

   protected ExtendedAttribute buildCell(ExtendedAttribute existing, Object value, ExtendedAttribute source) {
      if(existing == null) {
         if(source != null && ((DoorsObject)source).getDoorsObjectType() == 2822400) {
            ExtendedAttribute created = CellPool.getCachedAttrCell(value, -2);
            if(SheetUtil.isValidIndex(source.getExtAttrValue(32716))) {
               created = created.setExtAttrValue(32716, source.getExtAttrValue(32716));
            } else if(SheetUtil.isValidIndex(source.getExtAttrValue(32709))) {
               created = created.setExtAttrValue(32709, source.getExtAttrValue(32709));
            }

            return created;
         } else {
            return CellPool.getCachedAttrCell(value, -2);
         }
      } else {
         int idx = existing.getAttrIndex();
         if(((DoorsObject)existing).getDoorsObjectType() == 2818048) {
            if(source != null && ((DoorsObject)source).getDoorsObjectType() == 2822400) {
               if(SheetUtil.isValidIndex(source.getExtAttrValue(32716))) {
                  existing = existing.setExtAttrValue(32716, source.getExtAttrValue(32716));
               } else if(SheetUtil.isValidIndex(source.getExtAttrValue(32709))) {
                  existing = existing.setExtAttrValue(32709, source.getExtAttrValue(32709));
               }
            }

            return existing.setCell(value, idx == -1?-2:idx);
         } else {
            ExtendedAttribute copy;
            if(((DoorsObject)existing).getDoorsObjectType() == 2822400) {
               copy = existing.cloneOthers(this.currentItem.getChangeLog(), this.currentItem.getChangeLog(), false);
               if(source != null && ((DoorsObject)source).getDoorsObjectType() == 2822400) {
                  if(SheetUtil.isValidIndex(copy.getExtAttrValue(32716))) {
                     if(!SheetUtil.isValidIndex(source.getExtAttrValue(32716))) {
                        copy = copy.delExtAttrValue(32716);
                     } else {
                        copy = copy.setExtAttrValue(32716, source.getExtAttrValue(32716));
                     }
                  } else if(SheetUtil.isValidIndex(source.getExtAttrValue(32716))) {
                     copy = copy.setExtAttrValue(32716, source.getExtAttrValue(32716));
                  }

                  if(SheetUtil.isValidIndex(copy.getExtAttrValue(32709))) {
                     if(!SheetUtil.isValidIndex(source.getExtAttrValue(32709))) {
                        copy = copy.delExtAttrValue(32709);
                     } else {
                        copy = copy.setExtAttrValue(32709, source.getExtAttrValue(32709));
                     }
                  } else if(SheetUtil.isValidIndex(source.getExtAttrValue(32709))) {
                     copy = copy.setExtAttrValue(32709, source.getExtAttrValue(32709));
                  }
               } else {
                  if(SheetUtil.isValidIndex(copy.getExtAttrValue(32716))) {
                     copy = copy.delExtAttrValue(32716);
                  }

                  if(SheetUtil.isValidIndex(copy.getExtAttrValue(32709))) {
                     copy = copy.delExtAttrValue(32709);
                  }
               }

               if(this.trackChanges && SheetUtil.isValidIndex(copy.getExtAttrValue(32715))) {
                  copy = copy.delExtAttrValue(32715);
               }

               return copy.setCell(value, idx == -1?-2:idx);
            } else {
               if(source != null && ((DoorsObject)source).getDoorsObjectType() == 2822400) {
                  if(SheetUtil.isValidIndex(source.getExtAttrValue(32716))) {
                     existing = existing.setExtAttrValue(32716, source.getExtAttrValue(32716));
                  } else if(SheetUtil.isValidIndex(source.getExtAttrValue(32709))) {
                     existing = existing.setExtAttrValue(32709, source.getExtAttrValue(32709));
                  }
               }

               copy = existing.setCell(value, idx == -1?-2:idx);
               return copy;
            }
         }
      }
   }

   protected void ensureCell(int c1, int r1, int r2, int span) {
      int offset = r2 * span - 1;
      if(this.reversed) {
         c1 += offset;
      } else {
         r1 += offset;
      }

      this.createEmptyCell(c1, r1);
   }

   protected void createEmptyCell(int col, int row) {
      if(this.currentItem.getCell(col, row) == null) {
         this.currentItem.putCell(col, row, new Cell());
      }

   }

   protected void setCellValue(int row, int col, Object value) {
      if((this.currentCell = this.currentItem.getCell(col, row)) != null) {
         if(this.trackChanges) {
            Object oldValue = this.currentCell.getCellValue();
            this.currentCell = this.currentCell.setCellValue(value);
            this.currentItem.putCell(col, row, this.currentCell, 1025);
            this.recordCell(this.currentItem.getWorkbook(), col, row, oldValue, value);
         } else {
            this.currentCell = this.currentCell.setCellValue(value);
            this.currentItem.putCell(col, row, this.currentCell, 1025);
         }
      } else {
         this.currentItem.putCell(col, row, new Cell(value), 1025);
         if(this.trackChanges) {
            this.recordCell(this.currentItem.getWorkbook(), col, row, null, value);
         }
      }

   }

   protected void writeCell(int c1, int r1, Object value) {
      if(this.currentAttrIndex != -1) {
         this.currentCell = CellPool.getCachedAttrCell(value, this.currentAttrIndex);
      } else if(this.currentCell != null) {
         if(this.currentItem.getRowStyleIndex(r1) == -1 && this.currentItem.getColumnStyleIndex(c1) == -1) {
            this.currentCell = CellPool.getCachedCell(value);
         } else {
            this.currentCell = CellPool.getCachedAttrCell(value, -2);
         }
      }

      if(this.trackChanges) {
         Object oldValue = this.currentItem.getValueAt(r1, c1);
         this.currentItem.putCell(r1, c1, this.currentCell, 1);
         this.recordCell(this.currentItem.getWorkbook(), r1, c1, oldValue, value);
      } else {
         this.currentItem.putCell(r1, c1, this.currentCell, 1);
      }

   }

   protected void recordCell(IWorkbook s, int top, int col, Object value, Object value2) {
      if(s.getShareManager().isShared()) {
         return;
      }

      int revision = RevisionTracker.appendRecordCounted(s, (ActionContext)DialogFactory.create("b.a3.j.m.p", "修订单元格", this.currentIndex, value, value2, top, col, this.currentItem.getWorkbook()));
      if(revision >= 0) {
         this.currentItem.setCellAttribute(top, col, 16249, revision);
      }

   }

   protected void writeCellObject(int c1, int r1, ExtendedAttribute o) {
      Object value = o == null?null:o.getCellValue();
      if(o == null && (this.currentItem.getRowStyleIndex(r1) != -1 || this.currentItem.getColumnStyleIndex(c1) != -1)) {
         o = CellPool.getCachedAttrCell(null, -2);
      }

      if(this.trackChanges) {
         Object oldValue = this.currentItem.getValueAt(r1, c1);
         this.currentItem.putCell(r1, c1, o, 1024);
         this.recordCell(this.currentItem.getWorkbook(), r1, c1, oldValue, value);
      } else {
         this.currentItem.putCell(r1, c1, o, 1024);
      }

   }

   protected void writeCurrent(int c1, int r1) {
      this.writeCellObject(c1, r1, this.currentCell);
   }

   protected ExtendedAttribute readCell(int c1, int r1) {
      ExtendedAttribute cell = this.currentItem.getEffectiveCell(r1, c1);
      this.currentValue = cell == null?null:cell.getCellValue();
      this.currentAttrIndex = -1;
      if(cell != null) {
         if(((DoorsObject)cell).getDoorsObjectType() == 2822144) {
            this.currentAttrIndex = cell.getAttrIndex();
         } else {
            this.currentAttrIndex = this.currentItem.getStyleIndex(r1, c1);
         }
      }

      return this.currentCell = cell;
   }

   protected ExtendedAttribute[] readCells(int col, int row, int count) {
      if(count == 0) {
         return null;
      } else {
         ExtendedAttribute[] cells = new ExtendedAttribute[count];
         if(this.reversed) {
            while(count > 0) {
               cells[count - 1] = this.currentItem.getEffectiveCell(row + count - 1, col);
               --count;
            }
         } else {
            while(count > 0) {
               cells[count - 1] = this.currentItem.getEffectiveCell(row, col + count - 1);
               --count;
            }
         }

         int i = cells.length;

         while(i-- > 0) {
            if(cells[i] != null) {
               this.currentValue = cells[i].getCellValue();
            }
         }

         return cells;
      }
   }

   protected ExtendedAttribute loadCell(int c1, int r1) {
      this.currentCell = this.currentItem.getCell(r1, c1);
      this.currentAttrIndex = -1;
      if(this.currentCell != null) {
         this.currentValue = this.currentCell.getCellValue();
         if(((DoorsObject)this.currentCell).getDoorsObjectType() == 2822144) {
            this.currentAttrIndex = this.currentCell.getAttrIndex();
         }
      } else {
         this.currentValue = null;
      }

      return this.currentCell;
   }

   protected static void checkFillTarget(AppDocument doc) {
      refreshNeeded = doc.getAppSystem().getDocumentTracker().isTracked(doc);
   }

   protected static Object toNumberValue(double value) {
      return value == (double)((long)value)?(Object)ColorUtil.fromLong((long)value):ColorUtil.fromDouble(value);
   }

   protected void finalizeSegments(int col, int row, int startTop) {
      int rows = rowSpan;
      int cols = colSpan;
      if(rows == 1 && cols == 1) {
         return;
      }

      int step = this.reversed?rows:cols;
      if(step != 1) {
         startTop -= step - 1;
      }

      CompoundEdit batch = new CompoundEdit();
      if(this.reversed) {
         batch.addEdit(new CellChangeRecord(this.currentItem, row, col, startTop + rows - 1, col + cols - 1, 0));
      } else {
         batch.addEdit(new CellChangeRecord(this.currentItem, col, row, col + rows - 1, startTop + cols - 1, 0));
      }

      batch.addEdit(new SheetRefreshRecord(this.currentItem));

      for(; startTop >= row; startTop -= step) {
         batch.addEdit(this.currentItem.createMergeEdit(this.reversed?startTop:col, this.reversed?col:startTop, rows, cols, 4, false));
      }

      batch.end();
      if(undoBatch != null) {
         undoBatch.addEdit(batch);
      }

   }

   // Finds the merged range holding the cell; sets exactHit for its top-left cell and hitFlags for the inner edges.
   protected static CellRange findFillRange(Sheet s, int col, int row) {
      Vector merged = s.getMergedRanges();
      if(merged == null) {
         return null;
      }

      CellStyle style = s.getCellStyle(col, row);
      if(style != null && style.merged) {
         exactHit = false;
         int i = merged.size();

         while(i-- > 0) {
            CellRange range = (CellRange)merged.get(i);
            int rowOffset = row - range.getStartRow();
            int colOffset = col - range.getStartColumn();
            int rowEnd = row - range.getEndRow();
            int colEnd = col - range.getEndColumn();
            if(rowOffset >= 0 && colOffset >= 0 && rowEnd <= 0 && colEnd <= 0) {
               exactHit = colOffset == 0 && rowOffset == 0;
               hitFlags = (exactHit?0:(colOffset > 0?2:0) + (rowOffset > 0?1:0)) + (rowEnd < 0?4:0) + (colEnd < 0?8:0);
               return range;
            }
         }
      }

      if(col == 0) {
         style = s.getRowStyle(row);
         if(style != null && style.merged) {
            exactHit = false;
            int i = merged.size();

            while(i-- > 0) {
               CellRange range = (CellRange)merged.get(i);
               int rowOffset = row - range.getStartRow();
               int colOffset = col - range.getStartColumn();
               int rowEnd = row - range.getEndRow();
               int colEnd = col - range.getEndColumn();
               if(rowOffset >= 0 && colOffset >= 0 && rowEnd <= 0 && colEnd <= 0) {
                  exactHit = colOffset == 0 && rowOffset == 0;
                  hitFlags = (exactHit?0:(colOffset > 0?2:0) + (rowOffset > 0?1:0)) + (rowEnd < 0?4:0) + (colEnd < 0?8:0);
                  return range;
               }
            }
         }
      }

      if(row == 0) {
         style = s.getColumnStyle(col);
         if(style != null && style.merged) {
            exactHit = false;
            int i = merged.size();

            while(i-- > 0) {
               CellRange range = (CellRange)merged.get(i);
               int rowOffset = row - range.getStartRow();
               int colOffset = col - range.getStartColumn();
               int rowEnd = row - range.getEndRow();
               int colEnd = col - range.getEndColumn();
               if(rowOffset >= 0 && colOffset >= 0 && rowEnd <= 0 && colEnd <= 0) {
                  exactHit = colOffset == 0 && rowOffset == 0;
                  hitFlags = (exactHit?0:(colOffset > 0?2:0) + (rowOffset > 0?1:0)) + (rowEnd < 0?4:0) + (colEnd < 0?8:0);
                  return range;
               }
            }

            return null;
         }
      }

      return null;
   }

   // Returns "" when no cell of the block is merged, the merged range when it covers the block exactly, else null.
   protected static Object scanRange(Sheet s, int col0, int row, int col1, int row2) {
      CellRange hit = findFillRange(s, row, col0);
      if(hit == null) {
         for(int r = row; r < row2 + row; ++r) {
            for(int c = col0; c < col1 + col0; ++c) {
               if(findFillRange(s, r, c) != null) {
                  return null;
               }
            }
         }

         return "";
      } else {
         return exactHit && col0 + col1 == hit.getEndRow() + 1 && row + row2 == hit.getEndColumn() + 1?hit:null;
      }
   }

   protected static boolean abortFill() {
      MessageDialog.showErrorCode("w10324");
      return true;
   }

   protected boolean checkRowsBlocked(Sheet s, int top, int col, int row, int col0, int row2) {
      int remaining = row - (col - 1);
      if(this.reversed) {
         while(remaining >= row2 && scanRange(s, top, col, col0, row2) != null) {
            remaining -= row2;
            col += row2;
         }
      } else {
         while(remaining >= col0 && scanRange(s, col, top, col0, row2) != null) {
            remaining -= col0;
            col += col0;
         }
      }

      if(remaining != 0) {
         return true;
      } else {
         return false;
      }
   }

   protected boolean checkRangeBlocked(Sheet s, int top, int col, int row) {
      int length = row - (col - 1);
      return length > 0 && (this.reversed?scanRange(s, top, col, 1, length):scanRange(s, col, top, length, 1)) != ""?true:false;
   }

   protected boolean removeSegment(int col, int top, int row, int[][] ranges, int i, int count) {
      int next = row + 1;

      while(i < ranges.length) {
         int[] range = ranges[i++];
         if(next == range[0] && col == range[1] && top == range[2]) {
            ++next;
            range[3] = -1;
            --count;
            if(count < 2) {
               return false;
            }
         }
      }

      return true;
   }

   protected boolean computeOverlap(int[][] ranges, int[] range, CellRange hit, int col, int top, int row, int i) {
      int endRow = hit.getEndRow();
      int endColumn = hit.getEndColumn();
      int count;
      int rowCount;
      int columnCount;
      if(this.reversed) {
         count = rowCount = endRow - (col - 1);
         columnCount = endColumn - ((this.descending?hit.getStartColumn():top) - 1);
      } else {
         count = columnCount = endColumn - (col - 1);
         rowCount = endRow - ((this.descending?hit.getStartRow():top) - 1);
      }

      if(count > 1 && this.removeSegment(top, row, col, ranges, i, count)) {
         return true;
      }

      range[3] = rowCount;
      range[4] = columnCount;
      return false;
   }

   protected boolean hasFillConflict(Sheet s, int[][] ranges) {
      for(int i = 0; i < ranges.length; ++i) {
         int[] range = ranges[i];
         if(range[3] >= 0) {
            int start = range[1];
            int end = range[2];
            int line = range[0];
            int edge = this.descending?end:start;
            CellRange hit = findFillRange(s, this.reversed?edge:line, this.reversed?line:edge);
            if(hit == null) {
               if(this.descending) {
                  --end;
               } else {
                  ++start;
               }

               if(this.checkRangeBlocked(s, line, start, end)) {
                  return true;
               }
            } else {
               if((hitFlags & (this.descending?(this.reversed?9:6):3)) != 0) {
                  return true;
               }

               if(this.computeOverlap(ranges, range, hit, line, start, end, i + 1)) {
                  return true;
               }

               int span = range[this.reversed?4:3];
               if(this.descending) {
                  end -= span;
               } else {
                  start += span;
               }

               if(this.checkRowsBlocked(s, line, start, end, range[3], range[4])) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   protected boolean checkBlockedRange(Sheet s, int[][] ranges) {
      for(int i = 0; i < ranges.length; ++i) {
         int[] range = ranges[i];
         if(this.checkRangeBlocked(s, range[0], range[1], range[2])) {
            return true;
         }
      }

      return false;
   }

   protected boolean hasConflictOnRange(Sheet s, int[][] ranges) {
      for(int i = 0; i < ranges.length; ++i) {
         int[] range = ranges[i];
         if(range[3] >= 0) {
            int start = range[1];
            int end = range[2];
            int line = range[0];
            int edge = this.descending?end:start;
            CellRange hit = findFillRange(s, this.reversed?edge:line, this.reversed?line:edge);
            if(hit == null) {
               if(this.descending) {
                  --end;
               } else {
                  ++start;
               }

               if(this.checkRangeBlocked(s, line, start, end)) {
                  return true;
               }
            } else {
               if((hitFlags & (this.descending?(this.reversed?9:6):3)) != 0) {
                  return true;
               }

               if(this.computeOverlap(ranges, range, hit, line, start, end, i + 1)) {
                  return true;
               }

               int span = range[this.reversed?4:3];
               if(this.descending) {
                  end -= span;
               } else {
                  start += span;
               }

               if(this.checkRowsBlocked(s, line, start, end, range[3], range[4])) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   protected boolean hasMergeConflict(Sheet s, int[][] ranges) {
      for(int i = 0; i < ranges.length; ++i) {
         int[] range = ranges[i];
         int line = range[0];
         if(range[3] >= 0) {
            int start = range[1];
            int end = range[2];
            CellRange hit = findFillRange(s, this.reversed?start:line, this.reversed?line:start);
            if(hit == null) {
               ++start;

               while(true) {
                  if(this.checkRangeBlocked(s, line, start, end)) {
                     return true;
                  }

                  ++i;
                  int[] next;
                  if(i >= ranges.length || (next = ranges[i])[0] != line) {
                     break;
                  }

                  if(next[3] < 0) {
                     return true;
                  }

                  start = next[1];
                  end = next[2];
               }

               --i;
               continue;
            }

            if(exactHit && !this.computeOverlap(ranges, range, hit, line, start, end, i + 1)) {
               int rows = range[3];
               int cols = range[4];
               int pos = start + (this.reversed?cols:rows);

               while(true) {
                  if(this.checkRowsBlocked(s, line, pos, end, rows, cols)) {
                     return true;
                  }

                  ++i;
                  int[] next;
                  if(i >= ranges.length || (next = ranges[i])[0] != line) {
                     break;
                  }

                  if(next[3] < 0) {
                     return true;
                  }

                  pos = next[1];
                  end = next[2];
               }

               --i;
               continue;
            }

            return true;
         }

         do {
            ++i;
         } while(i < ranges.length && ranges[i][0] == line);

         --i;
      }

      return false;
   }

   static boolean isInsideRange(Sheet s, int row, int col, int row2, int col1) {
      Vector merged = s.getMergedRanges();
      if(merged != null) {
         int i = merged.size();

         while(i-- > 0) {
            CellRange r = (CellRange)merged.get(i);
            if(row <= r.getEndRow() && row2 >= r.getStartRow() && col <= r.getEndColumn() && col1 >= r.getStartColumn()) {
               return true;
            }
         }
      }

      return false;
   }

   protected boolean overlapsRange(Sheet s, int[][] ranges) {
      Vector merged = s.getMergedRanges();
      if(merged != null) {
         int i = merged.size();

         while(i-- > 0) {
            CellRange area = (CellRange)merged.get(i);
            int j = ranges.length;

            while(j-- > 0) {
               int[] range = ranges[j];
               if(range[0] <= area.getEndRow() && range[2] >= area.getStartRow() && range[1] <= area.getEndColumn() && range[3] >= area.getStartColumn()) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   protected boolean overlapsCurrent(int top, int col, int row, int col1) {
      return this.reversed?isInsideRange(this.currentItem, top, row, col, col1):isInsideRange(this.currentItem, row, top, col1, col);
   }

   protected int[][] buildSegments(int col, int top, int row, int col0) {
      int[] template = new int[]{col, row, col0, 1, 1};
      int count = top - col + 1;
      int[][] segments = new int[count][];
      segments[0] = template;

      while(--count > 0) {
         (segments[count] = (int[])template.clone())[0] = col + count;
      }

      return segments;
   }

   protected int[][] collectSegments(boolean includeZero) {
      int[][] result = new int[10][];
      int count = 0;
      FillSelection state = this.fillState;
      int lineCount;

      for(int line = 0; (lineCount = state.loadLine(line)) >= 0; ++line) {
         for(int i = 0; i < lineCount; ++i) {
            int start = state.lineStarts[i];
            int end = state.lineEnds[i];
            if(start != end || includeZero) {
               int[] segment = new int[]{state.lineRow, start, end, 1, 1};
               if(count == result.length) {
                  int[][] old = result;
                  result = new int[count <= 32768?count * 2:(count < 1048576?1048576:count + 64)][];
                  System.arraycopy(old, 0, result, 0, count);
               }

               result[count++] = segment;
            }
         }
      }

      if(count != result.length) {
         int[][] old = result;
         result = new int[count][];
         System.arraycopy(old, 0, result, 0, count);
      }

      return result;
   }

   protected int[][] buildTargets(Sheet s, int col, int top, int row, int col0) {
      int[][] segments = this.buildSegments(col, top, row, col0);
      return occupied && this.hasFillConflict(s, segments)?null:segments;
   }

   protected int[][] collectTargets(Sheet s, boolean byGroup) {
      int[][] segments = this.collectSegments(byGroup);
      if(byGroup) {
         return occupied && this.hasMergeConflict(s, segments)?null:segments;
      }

      return occupied && this.hasConflictOnRange(s, segments)?null:segments;
   }

   protected void applySegments(int[][] segments) {
      if(segments == null) {
         markRange(this.fillState.ranges, true);
      } else {
         markRange(segments, false);
      }

   }

   protected boolean isCancelled() {
      return checkFillAllowed(this.sheetName, this.currentItem, this.fillState.ranges, true, true);
   }

   static int countCells(int[][] table, int row, int rowDiff) {
      int total = 0;

      while(row <= rowDiff) {
         int[] range = table[row++];
         total += range[2] - range[1] + 1;
      }

      return total;
   }

   static void beginBatch(Sheet s, boolean reversed, boolean descending) {
      FillMarks.bind(s, reversed, descending);
   }

   static void endBatch() {
      FillMarks.bind(null, false, false);
   }

   static void markRange(int[][] ranges, boolean single) {
      FillMarks.mark(ranges, single);
   }

   static void markRowRange(int rowSpan, int top, int bottom, int row1, int startCol) {
      FillMarks.markRows(rowSpan, top, bottom, row1 - bottom + 1, startCol);
   }

   static void markGrid(int[][] table, int startCol, int endCol, int gridSpacing) {
      FillMarks.markGrid(table, startCol, endCol, gridSpacing);
   }

   static void markPair(int[][] table, int col0, int col1) {
      FillMarks.markPair(table, col0, col1);
   }

   public static int[] findFillTarget(Sheet s, int r0, int c0, int flags) {
      CellRange hit = findFillRange(s, r0, c0);
      if(hit != null) {
         r0 = hit.getStartColumn();
         c0 = hit.getStartRow();
      }

      fillFlags = flags;
      return checkFillAllowed(s.getWorkbook().getName(), s, new int[][]{{c0, r0, c0, r0}}, true, false)?null:new int[]{r0, c0};
   }

   public static boolean checkFillAllowed(String sheetName, Sheet s, int[][] ranges, boolean checkOccupied, boolean checkBlocked) {
      int count = ranges.length;
      if(count <= 0) {
         return false;
      }

      if(checkObjectBlocks(s, ranges, checkOccupied, checkBlocked)) {
         return true;
      }

      if(checkPrimaryBlock(s, ranges, checkOccupied, checkBlocked)) {
         return true;
      }

      if(checkCellBlock(s, ranges)) {
         MessageDialog.showErrorCode("w10941");
         return true;
      }

      CellLock[] locks = DoorCheck.getBlockedRanges(s.getDocument().getAppSystem(), sheetName, s.getSheetIndex());
      int lockCount;
      if(locks != null && (lockCount = locks.length) > 0) {
         for(int i = 0; i < lockCount; ++i) {
            CellLock lock = locks[i];
            if(lock != null) {
               int startColumn = lock.getStartColumn();
               int endColumn = lock.getEndColumn();
               int startRow = lock.getStartRow();
               int endRow = lock.getEndRow();
               if(locks[i].getKind() == 1) {
                  ++startColumn;
                  ++startRow;
               }

               for(int j = 0; j < count; ++j) {
                  int[] range = ranges[j];
                  int rowStart = range[0];
                  int colStart = range[1];
                  int colEnd = range[3];
                  int rowEnd = range[2];
                  if(!checkOccupied) {
                     if(colEnd <= 0) {
                        continue;
                     }

                     int size = colEnd;
                     if(checkBlocked) {
                        colEnd = rowEnd;
                        rowEnd = rowStart + size - 1;
                     } else {
                        rowEnd = colEnd;
                        colEnd = rowStart + range[4] - 1;
                        int swap = rowStart;
                        rowStart = colStart;
                        colStart = swap;
                     }
                  }

                  if(colEnd >= startColumn && colStart <= endColumn && rowEnd >= startRow && rowStart <= endRow) {
                     MessageDialog.showErrorCode("w10329");
                     return true;
                  }
               }
            }
         }

         return false;
      }

      return false;
   }

   private static boolean checkObjectBlocks(Sheet s, int[][] ranges, boolean checkOccupied, boolean checkBlocked) {
      int i = ranges.length;

      while(i-- > 0) {
         int[] range = ranges[i];
         int rowStart = range[0];
         int colStart = range[1];
         int colEnd = range[3];
         int rowEnd = range[2];
         int width;
         int height;
         if(checkOccupied) {
            width = colEnd - (colStart - 1);
            height = rowEnd - (rowStart - 1);
         } else {
            if(colEnd <= 0) {
               continue;
            }

            int size = colEnd;
            width = rowEnd - colStart + 1;
            if(checkBlocked) {
               height = size;
            } else {
               int swap = rowStart;
               rowStart = colStart;
               colStart = swap;
               height = width;
               width = range[4];
            }
         }

         if(s.isRangeLocked(s, colStart, rowStart, width, height)) {
            MessageDialog.showErrorCode("w11392");
            return true;
         }

         if((fillFlags & 16) == 0 && fillFlags >= 0 && DoorShifter.hasDoorAt(s, colStart, rowStart, width, height)) {
            if(MessageDialog.showErrorCode("w20430") == 0) {
               fillFlags |= Integer.MIN_VALUE;
               LinkOps.clearLinkAt(s, colStart, rowStart);
               DoorShifter.clearRange(s.getWorkbook(), s, colStart, rowStart, width, height);
               continue;
            }

            return true;
         }
      }

      return false;
   }

   private static boolean checkCellBlock(Sheet s, int[][] ranges) {
      int i = ranges.length;

      do {
         if(i-- <= 0) {
            return false;
         }
      } while(!DoorHitUtil.sheetIntersects(s, ranges[i][1], ranges[i][0], ranges[i][3], ranges[i][2]));

      return true;
   }

   private static boolean checkPrimaryBlock(Sheet s, int[][] ranges, boolean checkOccupied, boolean checkBlocked) {
      int i = ranges.length;

      while(i-- > 0) {
         int[] range = ranges[i];
         int rowStart = range[0];
         int colStart = range[1];
         int colEnd = range[3];
         int rowEnd = range[2];
         if(!checkOccupied) {
            if(colEnd <= 0) {
               continue;
            }

            int size = colEnd;
            colEnd = rowEnd;
            if(checkBlocked) {
               rowEnd = size + rowStart - 1;
            } else {
               int swap = rowStart;
               rowStart = colStart;
               colStart = swap;
               rowEnd = colEnd + rowStart - 1;
               colEnd = colStart + range[4] - 1;
            }
         }

         if((fillFlags & 4) == 0) {
            MacroRegistry registry = s.getMacroRegistry();
            if(registry != null && registry.hitTest(colStart, rowStart, colEnd, rowEnd)) {
               MessageDialog.showErrorCode("w10557");
               return true;
            }
         }

         if((fillFlags & 1) == 0 && SheetOps.hasOverlappingObject(s, colStart, rowStart, colEnd, rowEnd)) {
            MessageDialog.showErrorCode("w10505");
            return true;
         }
      }

      return false;
   }

   protected void release() {
      if(this.fillState != null) {
         this.fillState.dispose();
         this.fillState = null;
      }

      this.currentItem = null;
      this.currentCell = null;
      this.currentValue = null;
   }
}
