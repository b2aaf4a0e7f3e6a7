/*
 * Keeps a workbook's defined names in two maps keyed by the normalized, lower-cased name: one
 * Hashtable per owning sheet and one for workbook-wide names. Each manager registers itself on its
 * workbook under the "NAME" property, so the static helpers reach it through findFor and
 * getOrCreate. Lookups try the sheet map, then the global map, then any registered ObjectQuery
 * providers, then the external DrawObjectList. Names are loaded from the workbook's property array
 * (0, 21) when restore is set, and save writes them back. Static helpers turn reference or name
 * text into DoorEvent ranges, maintain the Print_Area and Print_Titles names and each sheet's
 * print flags, and rewrite cell formulas that refer to names, adding undo edits when a
 * CompoundEdit is given.
 */
package app.autofill;

import app.ui.AddressKeyListener;
import app.editor.ExtendedAttribute;
import app.editor.FilterItem;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.find.NameConflictDialog;
import app.cell.naming.NameDialog;
import app.formula.CellFormulaEngine;
import app.formula.ColumnNames;
import app.formula.FormulaTokens;
import app.formula2.CellRef;
import app.formula2.FormulaEvaluator;
import app.formula2.operand.Operand;
import app.calc.DrawUtil;
import app.calc.Recalc;
import app.editor.keyinput.FormulaBar;
import app.door.check.SheetReference;
import app.link.area.EmbeddedObject;
import app.doors.undo.ColumnUndoAction;
import app.calc.name.undo.NameEdit;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.editor2.SheetView;
import app.ui.record.macro.Highlighter;
import app.event.name.log.NameLog;
import app.solid.image.RangeArea;
import app.sheet.util.EmbedHelper;
import app.util.RangeParser;
import app.sheet.util.SheetUtil;
import app.util.SortUtil;
import app.util.format.FormulaException;
import b.g.format.StringUtil;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.doors.event.DoorEvent;
import emo.sheet.CallParams;
import emo.sheet.HintHandler;
import emo.ss1.SheetOps;
import emo.ss1.attr.ObjectValue;
import emo.ss1.cells.CellIterator;
import emo.ss1.cellops.CellValueUtil;
import emo.ss1.cellops.SheetServices;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DefinedNameManager implements HintHandler {
   public static String sheetPrefix;

   // 记录引用被更新的单元格位置，供之后重新计算
   public static Vector changedCells;

   /**
    * Holds the "='SheetName'!" text built by setRangeName for cachedSheet. Both fields are static,
    * so the cache is shared by all managers and is rebuilt only when a different Sheet object is
    * passed.
    */
   private static String cachedPrefix;
   public static Sheet cachedSheet;
   /**
    * The workbook this manager is registered on, despite the field name. dispose sets it to null.
    */
   private IWorkbook sheet;
   /**
    * Workbook-wide names keyed by StringUtil.normalize(name).toLowerCase(). It is created on the
    * first putGlobalName.
    */
   private Hashtable globalNames;
   /**
    * Maps each owning Sheet to its own Hashtable of names, keyed the same way as globalNames, so
    * one name can exist once per sheet and once globally.
    */
   private Hashtable sheetNames;
   /**
    * Extra name sources, queried in the order they were added after both maps have missed. The
    * vector is created on the first addProvider.
    */
   private Vector nameProviders = null;
   /**
    * Set at most once by setExternalSource. It is consulted last by findName and getNameAt, and it
    * also feeds listNames and getNameVectors.
    */
   private DrawObjectList externalNames;
   /**
    * When set, updateSheetNameRefs adds one ColumnUndoAction to it for each sheet whose cells were
    * rewritten.
    */
   private static CompoundEdit changeListener;
   /**
    * The same instance is returned by every updateAllNameRefs and updateSheetNameRefs call that
    * completes.
    */
   private static CompoundEdit defaultResult = new CompoundEdit();
   /**
    * Range checks picked by resolveRangeText and helpers picked by convertCell: 0 accepts any
    * range, 1 needs a span of 16384 columns, 2 needs a span of 1048576 rows.
    */
   private static final int MODE_CELLS = 0;
   private static final int MODE_COLUMNS = 1;
   private static final int MODE_ROWS = 2;
   private static final String PRINT_AREA_NAME = "Print_Area";
   private static final String PRINT_TITLES_NAME = "Print_Titles";
   /**
    * Lower-case keys that isPrintName looks for after an underscore, as in "sheet1_print_area".
    */
   private static final String PRINT_AREA_KEY = "print_area";
   private static final String PRINT_TITLES_KEY = "print_titles";

   /**
    * Registration runs before restoring, so a getOrCreate call made while names are being restored
    * already finds this instance.
    */
   public DefinedNameManager(IWorkbook book, boolean restore) {
      this.sheet = book;
      book.setProperty("NAME", this);
      if (restore) {
         this.restoreNames();
      }

   }

   public DefinedNameManager(IWorkbook book) {
      this(book, false);
   }

   /**
    * Reads the array that save stores. Walking from the end means that when two stored names share
    * a key in the same map, the one nearer the front is put last and wins. Entries that are not
    * EmbeddedObject are ignored, and the workbook is not marked modified.
    */
   private void restoreNames() {
      Object[] stored = this.sheet.getPropertyArray(0, 21);
      if (stored != null) {
         for(int index = stored.length - 1; index >= 0; --index) {
            if (stored[index] instanceof EmbeddedObject) {
               EmbeddedObject name = (EmbeddedObject)stored[index];
               Sheet owner = this.sheet.getSheetByIndex(name.getIndex());
               // A name is kept if it has no sheet index or its sheet still exists. A sheet-level
               // name whose sheet is gone is dropped.
               if (!name.hasIndex() || owner != null) {
                  if (owner != null) {
                     this.putSheetName(owner, name);
                  } else {
                     this.putGlobalName(name);
                  }
               }
            }
         }
      }

   }

   /**
    * Never creates a manager. The result is null both for a null book and for a book with no
    * registered manager.
    */
   public static DefinedNameManager findFor(IWorkbook book) {
      return book != null ? getOrCreate(book, false) : null;
   }

   /**
    * With create set, the new manager registers itself through its constructor and starts empty,
    * because restore is false.
    */
   public static DefinedNameManager getOrCreate(IWorkbook book, boolean create) {
      DefinedNameManager manager = (DefinedNameManager)book.getProperty("NAME");
      return manager != null ? manager : (create ? new DefinedNameManager(book) : null);
   }

   /**
    * Providers are queried in the order added by findName, isNameDefined, listNames,
    * getNameVectors and getNameAt.
    */
   public void addProvider(ObjectQuery provider) {
      if (this.nameProviders == null) {
         this.nameProviders = new Vector();
      }

      this.nameProviders.add(provider);
   }

   public void removeProvider(ObjectQuery provider) {
      if (this.nameProviders != null) {
         this.nameProviders.remove(provider);
      }

   }

   /**
    * Only the first assignment sticks. Later calls are ignored once a non-null source is stored.
    */
   public void setExternalSource(DrawObjectList source) {
      if (this.externalNames == null) {
         this.externalNames = source;
      }

   }

   /**
    * Counts only this manager's own sheet and global names. Providers and the external list are
    * not consulted.
    */
   public boolean hasNames() {
      Vector names = this.getAllNames();
      return names != null && names.size() > 0;
   }

   // 将引用文本解析为 DoorEvent
   public static DoorEvent parseRangeRef(IWorkbook book, Sheet sheet, String refText) {
      // Name text is first replaced by its reference and made absolute by normalizeRef. Only when
      // that yields an empty string is the raw text parsed instead. Parsing is relative to the
      // given sheet's active cell and the application's reference-style option.
      if (book == null) {
         return null;
      }

      if (refText == null || refText.length() == 0) {
         return null;
      }

      String normalizedRef = normalizeRef(book, refText);

      if (!"".equals(normalizedRef)) {
         refText = normalizedRef;
      }

      RangeArea rangeArea = RangeParser.parse(refText, sheet,
         sheet == null ? -1 : sheet.getActiveRow(),
         sheet == null ? -1 : sheet.getActiveColumn(),
         book.getDocument().getSystem().getOptions().getReferenceStyle());

      // Types 107 and 15 are the same two types that isValidName requires of a valid name, so text
      // that parses as a name rather than a range gives null here.
      if (rangeArea == null || rangeArea.getType() == 107 || rangeArea.getType() == 15) {
         return null;
      }

      DoorEvent eventCell = new DoorEvent();

      eventCell.setFileName(rangeArea.bookFile);
      eventCell.setDirectory(rangeArea.bookDir);

      int endSheetId = 0;

      DocumentManager documentManager = book.getDocument().getSystem().getDoorManager();

      // 引用未指定表时使用 sheet 的序号
      int startSheetId = rangeArea.getFirstSheetId(documentManager);
      // A first sheet id of 0 or below -1 is rejected. Id -1 means the text named no sheet, so the
      // given sheet's index is used; if that sheet is null, -1 is kept.
      if (startSheetId < -1 || startSheetId == 0) {
         return null;
      } else if (startSheetId == -1 && sheet != null) {
         startSheetId = sheet.getIndex();
      }
      eventCell.setStartSheet(startSheetId);

      endSheetId = rangeArea.getLastSheetId(documentManager);
      // When the text named no last sheet, the range ends on its start sheet. For example, "B2:C3"
      // on active sheet 2 gives start and end sheet 2.
      if (endSheetId < -1) {
         return null;
      } else if (endSheetId == -1) {
         endSheetId = eventCell.getStartSheet();
      }
      eventCell.setEndSheet(endSheetId);

      eventCell.setStartRow(rangeArea.firstRow);
      eventCell.setStartRowAbsolute(rangeArea.firstRowAbsolute);
      eventCell.setStartColumn(rangeArea.firstCol);
      eventCell.setStartColumnAbsolute(rangeArea.firstColAbsolute);
      eventCell.setEndRow(rangeArea.lastRow);
      eventCell.setEndRowAbsolute(rangeArea.lastRowAbsolute);
      eventCell.setEndColumn(rangeArea.lastCol);
      eventCell.setEndColumnAbsolute(rangeArea.lastColAbsolute);

      return eventCell;
   }

   // 以当前表为基准将引用文本解析为 DoorEvent
   public static DoorEvent toCellRange(IWorkbook book, String refText) {
      // Same steps as parseRangeRef, but it always resolves against the workbook's active sheet,
      // which must exist, and it parses without passing the reference-style option.
      if (book == null) {
         return null;
      }

      if (refText == null || refText.length() == 0) {
         return null;
      }

      Sheet currentSheet = book.getActiveSheet();
      if (currentSheet == null) {
         return null;
      }

      String normalizedRef = normalizeRef(book, refText);

      if (!"".equals(normalizedRef)) {
         refText = normalizedRef;
      }

      RangeArea rangeArea = RangeParser.parse(refText, currentSheet, currentSheet.getActiveRow(), currentSheet.getActiveColumn());

      if (rangeArea == null || rangeArea.getType() == 107 || rangeArea.getType() == 15) {
         return null;
      }

      DoorEvent eventCell = new DoorEvent();

      eventCell.setFileName(rangeArea.bookFile);
      eventCell.setDirectory(rangeArea.bookDir);

      int endSheetId = 0;
      DocumentManager documentManager = book.getDocument().getSystem().getDoorManager();

      int startSheetId = rangeArea.getFirstSheetId(documentManager);
      if (startSheetId < -1 || startSheetId == 0) {
         return null;
      } else if (startSheetId == -1) {
         startSheetId = currentSheet.getIndex();
      }
      eventCell.setStartSheet(startSheetId);

      endSheetId = rangeArea.getLastSheetId(documentManager);
      if (endSheetId < -1) {
         return null;
      } else if (endSheetId == -1) {
         endSheetId = eventCell.getStartSheet();
      }
      eventCell.setEndSheet(endSheetId);

      eventCell.setStartRow(rangeArea.firstRow);
      eventCell.setStartRowAbsolute(rangeArea.firstRowAbsolute);
      eventCell.setStartColumn(rangeArea.firstCol);
      eventCell.setStartColumnAbsolute(rangeArea.firstColAbsolute);
      eventCell.setEndRow(rangeArea.lastRow);
      eventCell.setEndRowAbsolute(rangeArea.lastRowAbsolute);
      eventCell.setEndColumn(rangeArea.lastCol);
      eventCell.setEndColumnAbsolute(rangeArea.lastColAbsolute);

      return eventCell;
   }

   /**
    * A sheet-qualified name must match the active sheet here, because defineInternal does not
    * allow auto-renaming.
    */
   public static void defineName(IWorkbook book, String name, String refersTo) {
      DefinedNameManager manager = getOrCreate(book, true);
      manager.defineInternal(book, name, refersTo, false, true);
   }

   /**
    * Builds "='Sheet'!" plus the formatted block and passes it to setName. For example, rows 1..3
    * and columns 2..4 give a column count and a row count of 3 each.
    */
   public boolean setRangeName(Sheet target, String name, int startRow, int startColumn, int endRow, int endColumn, boolean confirm) {
      String prefix;
      // The prefix is reused only when the very same Sheet object was seen last. A rename between
      // calls therefore keeps the old quoted name in the cached text.
      if (target == cachedSheet) {
         prefix = cachedPrefix;
      } else {
         prefix = "='".concat(target.getName()).concat("'!");
         cachedPrefix = prefix;
         cachedSheet = target;
      }

      int columnCount = endColumn - startColumn + 1;
      int rowCount = endRow - startRow + 1;
      prefix = prefix.concat(SheetUtil.formatRange(startColumn, startRow, columnCount, rowCount));
      return this.setName(target, name, prefix, confirm);
   }

   /**
    * Returns false only when the name cannot be parsed or the user cancels; otherwise the name
    * ends up defined.
    */
   public boolean setName(Sheet target, String name, String refersTo, boolean confirm) {
      SheetReference reference = null;
      int sheetIndex = -1;

      try {
         // A name such as "Data!Total" is split so that only "Total" is stored. The sheet index is
         // taken only when getSheetIndex returns a value above 0, otherwise the name stays global
         // (-1).
         reference = new SheetReference(name);
         if (reference.getSheetName() != null) {
            name = reference.getAddress();
            int foundIndex = this.sheet.getSheetIndex(reference.getSheetName());
            if (foundIndex > 0) {
               sheetIndex = foundIndex;
            }
         }
      } catch (Exception e) {
         return reportError();
      }

      // The reference is compiled against the workbook's active sheet, not against target, and may
      // be null when the text is empty or does not compile.
      FormulaValue formula = buildRefRange(this.sheet.getActiveSheet(), refersTo);
      EmbeddedObject existing = this.findName(target, name);
      // The lookup uses target and the stripped name, so an existing sheet-level name on target is
      // found before a global one.
      if (existing == null) {
         this.addName(new EmbeddedObject(name, sheetIndex, formula));
         return true;
      } else {
         // Without confirm the existing name is overwritten silently. With confirm, dialog result
         // 0 overwrites, 2 cancels with false, and any other result keeps the old value but still
         // returns true.
         int choice = confirm ? MessageDialog.showTitledMessage("c60042", name, "") : 0;
         if (choice == 0) {
            existing.setName(name);
            existing.setContext(formula);
         } else if (choice == 2) {
            return false;
         }

         return true;
      }
   }

   /**
    * Asks the application's FormulaBar, kept in selectionCache, to refresh with code 2. Nothing
    * happens when no bar is cached.
    */
   private static void markNamesDirty(IWorkbook book) {
      FormulaBar listener = (FormulaBar)book.getDocument().getSystem().selectionCache;
      if (listener != null) {
         listener.updateForSelection(2);
      }

   }

   /**
    * Writes the name table at the target's current selection through fillRowHeaders.
    */
   public static void clearSelection(Sheet target) {
      if (target != null) {
         fillRowHeaders(target, target.getSelectedRanges());
      }
   }

   /**
    * Works only on a single selected range and uses its top-left cell. Any other selection returns
    * with nothing written and no change event.
    */
   public static void fillRowHeaders(Sheet target, Vector selection) {
      if (target != null) {
         if (selection != null && selection.size() == 1) {
            IWorkbook book = target.getWorkbook();
            CellRange range = (CellRange)selection.elementAt(0);
            int row = range.getStartRow();
            int column = range.getStartColumn();
            DefinedNameManager manager = findFor(book);
            // Entries come from getNameVectors(false), so provider and external names are left
            // out; NameDialog.sortEntries orders them.
            Vector[] entries = manager != null ? NameDialog.sortEntries("", manager.getNameVectors(false)) : null;
            int count = entries != null ? entries[0].size() : 0;
            if (count != 0) {
               // The selection is replaced by a block that is count rows high and two columns
               // wide. For example, a start at row 2, column 1 with 4 names covers rows 2..5 and
               // columns 1..2.
               selection.clear();
               selection.add(new CellRange(row, column, row + count - 1, column + 1));

               int index;
               Object entry;
               // Writes from the last entry to the first, so the sheet shows the sorted list
               // reversed. Sheet-level entries are String[] pairs whose first element is the name.
               for(index = count - 1; index >= 0; --index) {
                  entry = entries[0].elementAt(index);
                  if (entry instanceof String[]) {
                     target.setCellValue(row++, column, ((String[])entry)[0]);
                  } else {
                     target.setCellValue(row++, column, entry.toString());
                  }
               }

               // Moves back to the first written row and one column right, so each reference lands
               // beside its name.
               row -= count;
               ++column;

               for(index = count - 1; index >= 0; --index) {
                  entry = entries[1].elementAt(index);
                  target.setCellValue(row++, column, entry.toString());
               }

               target.setSelection(selection, false);
            }

            // The change event fires for any single-range selection, even when no names were
            // written.
            target.fireChange(16777216L);
         } else {
            return;
         }
      }
   }

   /**
    * Shows message w10282 when applying the names changed no formula.
    */
   public static void applyUserNames(IWorkbook book, String[] names) {
      boolean applied = applyNamesFromArray(book, names);
      if (!applied) {
         MessageDialog.showErrorCode("w10282");
      }
   }

   /**
    * Only a sheet-level Print_Area with compiled tokens counts. The result is the first range,
    * made absolute, or "" when there is none; toCellRange later turns "" into null.
    */
   public static String getPrintAreaRef(IWorkbook book, Sheet target) {
      DefinedNameManager manager = findFor(book);
      EmbeddedObject name = manager != null ? manager.findName(target, "Print_Area") : null;
      if (name != null && name.hasIndex() && name.getContext() != null) {
         ObjectValue value = new ObjectValue();
         value.setTokens(name.getContext().getTokens());
         // The stored tokens are expanded into ranges relative to the target's active cell.
         RangeArea[] ranges = CellFormulaEngine.rangesFor(value, target, target.getActiveRow(), target.getActiveColumn(), true);
         if (ranges != null && ranges.length >= 1) {
            String text = getRangeText(target, ranges[0]);
            return text != null ? text : "";
         } else {
            return "";
         }
      } else {
         return "";
      }
   }

   /**
    * Modifies the passed range: all four edges are forced absolute before formatting. The text
    * after the last separator character found by lastIndexOf(33) is returned, or the whole text
    * when that character is absent.
    */
   private static String getRangeText(Sheet target, RangeArea range) {
      if (range == null) {
         return null;
      } else {
         range.firstRowAbsolute = true;
         range.firstColAbsolute = true;
         range.lastRowAbsolute = true;
         range.lastColAbsolute = true;
         String text = ColumnNames.formatReference(range, target, target.getActiveRow(), target.getActiveColumn());
         int separator = text.lastIndexOf(33);
         return separator >= 0 ? text.substring(separator + 1) : text;
      }
   }

   /**
    * Gives null when the sheet has no print area, because an empty reference makes toCellRange
    * return null.
    */
   public static DoorEvent getPrintAreaRange(IWorkbook book, Sheet target) {
      return toCellRange(book, getPrintAreaRef(book, target));
   }

   /**
    * Looks for the part that spans 16384 columns, the full-width row block that setPrintTitles
    * writes first. It checks the first range and then the second, and returns "" when neither
    * qualifies.
    */
   public static String getPrintTitlesRef(IWorkbook book, Sheet target) {
      DefinedNameManager manager = findFor(book);
      EmbeddedObject name = manager != null ? manager.findName(target, "Print_Titles") : null;
      if (name != null && name.hasIndex() && name.getContext() != null) {
         ObjectValue value = new ObjectValue();
         value.setTokens(name.getContext().getTokens());
         RangeArea[] ranges = CellFormulaEngine.rangesFor(value, target, target.getActiveRow(), target.getActiveColumn(), true);
         int count = ranges != null ? ranges.length : 0;
         String text = null;
         // lastCol - firstCol == 16383 means the range covers 16384 columns, the width
         // columnTitleText formats.
         if (count >= 1 && ranges[0] != null && ranges[0].lastCol - ranges[0].firstCol == 16383) {
            text = getRangeText(target, ranges[0]);
         } else if (count >= 2 && ranges[1] != null && ranges[1].lastCol - ranges[1].firstCol == 16383) {
            text = getRangeText(target, ranges[1]);
         }

         return text != null ? text : "";
      } else {
         return "";
      }
   }

   public static DoorEvent getPrintTitlesRange(IWorkbook book, Sheet target) {
      return toCellRange(book, getPrintTitlesRef(book, target));
   }

   /**
    * Looks for the part spanning 1048576 rows, the full-height block that setPrintTitles writes
    * second. The second range is checked before the first.
    */
   public static String getRowTitlesRef(IWorkbook book, Sheet target) {
      DefinedNameManager manager = findFor(book);
      EmbeddedObject name = manager != null ? manager.findName(target, "Print_Titles") : null;
      if (name != null && name.hasIndex() && name.getContext() != null) {
         ObjectValue value = new ObjectValue();
         value.setTokens(name.getContext().getTokens());
         RangeArea[] ranges = CellFormulaEngine.rangesFor(value, target, target.getActiveRow(), target.getActiveColumn(), true);
         int count = ranges != null ? ranges.length : 0;
         String text = null;
         if (count >= 2 && ranges[1] != null && ranges[1].lastRow - ranges[1].firstRow == 1048575) {
            text = getRangeText(target, ranges[1]);
         } else if (count >= 1 && ranges[0] != null && ranges[0].lastRow - ranges[0].firstRow == 1048575) {
            text = getRangeText(target, ranges[0]);
         }

         return text != null ? text : "";
      } else {
         return "";
      }
   }

   public static DoorEvent getRowTitlesRange(IWorkbook book, Sheet target) {
      return toCellRange(book, getRowTitlesRef(book, target));
   }

   /**
    * A null areaText does nothing. Text that does not resolve to a range clears the print area;
    * otherwise the sheet-level "'Sheet'!Print_Area" name is set to the absolute range.
    */
   public static void setPrintArea(IWorkbook book, Sheet target, String areaText, boolean refresh) {
      if (areaText != null) {
         // Mode 0 accepts any range. For list-separated text only the first part that resolves is
         // used.
         String range = resolveRangeText(book, areaText, 0);
         boolean clear = false;
         if (range == null || range.length() == 0) {
            clear = true;
         }

         // The sheet qualifier makes setName store the name on that sheet, provided getSheetIndex
         // gives an index above 0.
         String fullName = "'".concat(target.getName()).concat("'!").concat("Print_Area");
         if (clear) {
            DefinedNameManager manager = findFor(book);
            if (manager != null) {
               EmbeddedObject name = manager.findName(target, "Print_Area");
               // Only a sheet-level Print_Area for which isComputedFor holds is deleted. The flags
               // are reset whenever a manager exists, even if nothing was deleted.
               if (name != null && name.hasIndex() && name.isComputedFor(target)) {
                  manager.deleteName(name);
               }

               markNamesDirty(book);
               setPrintFlags(target, false, refresh);
            }
         } else if (range != null) {
            // The range is non-empty at this point, so charAt(0) is within bounds.
            if (range.charAt(0) != '=') {
               range = '=' + range;
            }

            // Unlike clearing, setting creates a manager when the book has none.
            DefinedNameManager manager = getOrCreate(book, true);
            manager.setName(target, fullName, range, false);
            markNamesDirty(book);
            setPrintFlags(target, true, refresh);
         }
      }

   }

   /**
    * Expects exactly two entries: [0] is normalized to full-width rows and [1] to full-height
    * columns. The caller's array is overwritten with the normalized texts. Unlike setPrintArea, it
    * leaves the sheet's print flags alone.
    */
   public static void setPrintTitles(IWorkbook book, Sheet target, String[] titles) {
      if (titles != null && titles.length == 2) {
         // Text that does not parse becomes "", which drops that part from the formula.
         titles[0] = columnTitleText(book, titles[0]);
         titles[1] = rowTitleText(book, titles[1]);
         String prefix = "'".concat(target.getName()).concat("'!");
         String fullName = prefix.concat("Print_Titles");
         String formula = "=".concat(prefix);
         boolean hasTitles = false;
         if (titles[0] != null && titles[0].length() > 0) {
            formula = formula.concat(titles[0]);
            hasTitles = true;
         }

         if (titles[1] != null && titles[1].length() > 0) {
            // Both parts are joined with the list separator and each is prefixed with "'Sheet'!".
            // For sheet Data this gives "='Data'!rows" + separator + "'Data'!cols".
            formula = formula.concat(hasTitles ? String.valueOf(StringUtil.getListSeparator()).concat(prefix) : "");
            formula = formula.concat(titles[1]);
            hasTitles = true;
         }

         DefinedNameManager manager;
         EmbeddedObject name;
         // With neither part present, an existing sheet-level Print_Titles for which isComputedFor
         // holds is deleted.
         if (hasTitles) {
            manager = getOrCreate(book, true);
            manager.setName(target, fullName, formula, false);
            markNamesDirty(book);
         } else {
            manager = findFor(book);
            if (manager != null) {
               name = manager.findName(target, "Print_Titles");
               if (name != null && name.hasIndex() && name.isComputedFor(target)) {
                  manager.deleteName(name);
               }

               markNamesDirty(book);
            }
         }
      }

   }

   // 将字符形式的区域转换成绝对值表示的引用
   private static String resolveRangeText(IWorkbook book, String rangeText, int mode) {
      // Only the part before the first list separator is resolved; the rest is tried only when
      // that part yields nothing. A separator at position 0 is not treated as a split. A missing
      // end row or column copies the start, so "B2" resolves to a 1 by 1 block.
      int separator = rangeText.indexOf(StringUtil.getListSeparator());
      if (separator > 0) {
         String first = resolveRangeText(book, rangeText.substring(0, separator), mode);
         if (first == null || first.length() == 0) {
            first = resolveRangeText(book, rangeText.substring(separator + 1), mode);
         }
         return first;
      } else {
         DoorEvent eventCell = toCellRange(book, rangeText);
         if (eventCell == null) {
            return "";
         } else {
            int startRow,startCol,endRow,endCol;
            startRow = eventCell.getStartRow();
            endRow = eventCell.getEndRow();
            startCol = eventCell.getStartColumn();
            endCol = eventCell.getEndColumn();
            if (endRow < 0) {
               endRow = startRow;
            }
            if (endCol < 0) {
               endCol = startCol;
            }
            // Negative start coordinates mean the text was not a cell range, and "" tells the
            // caller to clear.
            if (startRow < 0 || startCol < 0) {
               return "";
            }
            switch (mode) {
               case MODE_COLUMNS:
                  // 整行
                  if (endCol - startCol != 16383) {
                     return "";
                  }
                  break;
               case MODE_ROWS:
                  // 整列
                  if (endRow - startRow != 1048575) {
                     return "";
                  }
                  break;
               case MODE_CELLS:
               default:
                  break;
            }
            // The last four arguments are width and height as counts. For example, columns 1..3
            // and rows 4..4 give width 3 and height 1.
            return SheetUtil.formatReference(0, 0, startCol, startRow,
                                             endCol - startCol + 1, endRow - startRow + 1, true, EmbedHelper.isEnabled());
         }
      }
   }

   /**
    * Keeps only the rows of the text and widens them to all 16384 columns starting at column 0.
    * For example, rows 2..4 give a block 3 rows high. Unparsable text gives "".
    */
   private static String columnTitleText(IWorkbook book, String rowTitle) {
      DoorEvent eventCell = toCellRange(book, rowTitle);
      if (eventCell == null) {
         return "";
      } else {
         int startRow = eventCell.getStartRow();
         int endRow = eventCell.getEndRow();
         if (endRow < 0) {
            endRow = startRow;
         }
         if (startRow < 0 || endRow < 0) {
            return "";
         }
         return SheetUtil.formatReference(0, 0, 0, startRow, 16384, endRow - startRow + 1, true, EmbedHelper.isEnabled());
      }
   }

   /**
    * Keeps only the columns of the text and extends them over all 1048576 rows starting at row 0.
    * Unparsable text gives "".
    */
   private static String rowTitleText(IWorkbook book, String colTitle) {
      DoorEvent eventCell = toCellRange(book, colTitle);
      if (eventCell == null) {
         return "";
      }
      int startCol = eventCell.getStartColumn();
      int endCol = eventCell.getEndColumn();
      if (endCol < 0) {
         endCol = startCol;
      }
      if (startCol < 0 || endCol < 0) {
         return "";
      }
      return SheetUtil.formatReference(0, 0, startCol, 0, endCol - startCol + 1, 1048576, true, EmbedHelper.isEnabled());
   }

   /**
    * Both maps are emptied, then each entry is re-filed by addName according to its sheet index. A
    * null or empty vector just empties the manager without marking the workbook modified.
    */
   public void resetNames(Vector names) {
      if (this.sheetNames != null) {
         this.sheetNames.clear();
      }

      if (this.globalNames != null) {
         this.globalNames.clear();
      }

      EmbeddedObject name = null;
      int count = names != null ? names.size() : 0;

      for(int index = 0; index < count; ++index) {
         name = (EmbeddedObject)names.get(index);
         this.addName(name);
      }

   }

   /** The names this manager keeps (as getAllNames gives them). */
   public Vector getNames() {
      return this.getAllNames();
   }

   /**
    * Returns a new Vector on each call, never null: all sheet-level names first, then the global
    * ones, each group in Hashtable iteration order. Removing an entry from the result does not
    * touch the maps.
    */
   public Vector getAllNames() {
      Vector aNames = new Vector();
      if( sheetNames != null) {

         int sheetIndex = 0;
         Hashtable namesInSheet;

         for( Iterator namesInSheetsIter = sheetNames.values().iterator();
              namesInSheetsIter.hasNext();
              ++sheetIndex
         ) {
            namesInSheet = (Hashtable)namesInSheetsIter.next();
            if( namesInSheet != null) {
               int nameObjectIndexInSheet = 0;
               Iterator nameObjectsInSheetIter;
               for(
                  nameObjectsInSheetIter = namesInSheet.values().iterator();
                  nameObjectsInSheetIter.hasNext();
                  ++nameObjectIndexInSheet
               ) {
                  FilterItem nameObjectInSheet = (FilterItem)nameObjectsInSheetIter.next();
                  aNames.add(nameObjectInSheet);
               }
            }
         }
      }

      if( globalNames != null) {
         int nameObjectIndexInGlobal = 0;
         FilterItem nameObjectInGlobal;
         for(
            Iterator nameObjectsInGlobalIter = globalNames.values().iterator();
            nameObjectsInGlobalIter.hasNext();
            ++nameObjectIndexInGlobal
         ) {
            nameObjectInGlobal = (FilterItem)nameObjectsInGlobalIter.next();
            aNames.add(nameObjectInGlobal);
         }
      }
      return aNames;
   }

   /**
    * Gathers, in order, the target's sheet names and the global names for which isComputedFor
    * holds, then every external object and every provider name. Returns null when nothing was
    * found.
    */
   public String[] listNames(Sheet target) {
      Vector result = null;

      EmbeddedObject[] names = this.getSheetNameArray(target);
      int count = names != null ? names.length : 0;

      int index;
      for(index = 0; index < count; ++index) {
         if (names[index].isComputedFor(target)) {
            if (result == null) {
               result = new Vector();
            }

            result.add(names[index].getName());
         }
      }

      names = this.getGlobalNameArray();
      count = names != null ? names.length : 0;

      String nameText;
      for(index = 0; index < count; ++index) {
         // A global name is skipped when the exact same string is already listed. Names that
         // differ only in case are both kept, and external and provider names are not
         // deduplicated.
         if (names[index].isComputedFor(target)) {
            nameText = names[index].getName();
            if (result == null || !result.contains(nameText)) {
               if (result == null) {
                  result = new Vector();
               }

               result.add(nameText);
            }
         }
      }

      ClickContext[] objects = this.externalNames != null ? this.externalNames.getAllObjects() : null;
      count = objects != null ? objects.length : 0;

      EmbeddedObject[] providedNames;
      for(int objectIndex = 0; objectIndex < count; ++objectIndex) {
         if (result == null) {
            result = new Vector();
         }

         result.add(objects[objectIndex].getName());
      }

      count = this.nameProviders != null ? this.nameProviders.size() : 0;

      int providerIndex;
      for(providerIndex = 0; providerIndex < count; ++providerIndex) {
         providedNames = ((ObjectQuery)this.nameProviders.get(providerIndex)).listObjects(target);
         int providedCount = providedNames != null ? providedNames.length : 0;

         for(int nameIndex = 0; nameIndex < providedCount; ++nameIndex) {
            if (result == null) {
               result = new Vector();
            }

            result.add(providedNames[nameIndex].getName());
         }
      }

      if (result != null) {
         String[] list = new String[result.size()];
         result.toArray(list);
         return list;
      } else {
         return null;
      }
   }

   /**
    * A snapshot array of one sheet's names, or null when that sheet has none.
    */
   private EmbeddedObject[] getSheetNameArray(Sheet owner) {
      if (this.sheetNames != null) {
         Hashtable names = (Hashtable)this.sheetNames.get(owner);
         if (names != null) {
            Collection values = names.values();
            return (EmbeddedObject[])values.toArray(new EmbeddedObject[values.size()]);
         }
      }

      return null;
   }

   private EmbeddedObject[] getGlobalNameArray() {
      if (this.globalNames != null) {
         Collection values = this.globalNames.values();
         return (EmbeddedObject[])values.toArray(new EmbeddedObject[values.size()]);
      } else {
         return null;
      }
   }

   /**
    * The name's sheet index decides the map: if it resolves to a sheet, the name goes into that
    * sheet's map, otherwise into the global map. An entry with the same normalized key is
    * replaced.
    */
   public void addName(EmbeddedObject name) {
      Sheet owner = this.sheet.getSheetByIndex(name.getIndex());
      if (owner != null) {
         this.putSheetName(owner, name);
      } else {
         this.putGlobalName(name);
      }

      this.sheet.markModified();
   }

   private void putSheetName(Sheet owner, EmbeddedObject name) {
      if (this.sheetNames == null) {
         Hashtable names = new Hashtable();
         // Keys ignore case: "Sales" and "SALES" share one slot, and the later put wins.
         names.put(StringUtil.normalize(name.getName()).toLowerCase(), name);
         this.sheetNames = new Hashtable();
         this.sheetNames.put(owner, names);
      } else {
         Hashtable names = (Hashtable)this.sheetNames.get(owner);
         if (names == null) {
            names = new Hashtable();
            this.sheetNames.put(owner, names);
         }

         names.put(StringUtil.normalize(name.getName()).toLowerCase(), name);
      }

   }

   private void putGlobalName(EmbeddedObject name) {
      if (this.globalNames == null) {
         this.globalNames = new Hashtable();
      }

      this.globalNames.put(StringUtil.normalize(name.getName()).toLowerCase(), name);
   }

   /**
    * Tries the owner's map first and stops if something was removed there; otherwise it removes
    * the global entry with that key. It neither marks the workbook modified nor updates
    * references, unlike deleteName.
    */
   public void removeName(Sheet owner, String name) {
      name = StringUtil.normalize(name).toLowerCase();
      if (owner != null && this.sheetNames != null) {
         Hashtable names = (Hashtable)this.sheetNames.get(owner);
         if (names != null) {
            Object removed = names.remove(name);
            if (removed != null) {
               return;
            }
         }
      }

      if (this.globalNames != null) {
         this.globalNames.remove(name);
      }

   }

   /**
    * Before removal the name is pointed at "=*NAME?", with updateReferences called with false
    * before that change and true after it, the same pattern defineNameCore uses when rebinding a
    * global name. The entry is then removed from the map its sheet index selects.
    */
   public void deleteName(FilterItem name) {
      if (name != null) {
         DrawUtil.updateReferences(this.sheet, name, false, false);
         name.setRefersTo(this.sheet, "=*NAME?");
         DrawUtil.updateReferences(this.sheet, name, true, false);
         String key = StringUtil.normalize(name.getName()).toLowerCase();
         Sheet owner = this.sheet.getSheetByIndex(name.getIndex());
         Hashtable names;
         if (owner != null) {
            if (this.sheetNames != null) {
               names = (Hashtable)this.sheetNames.get(owner);
               names.remove(key);
               this.sheet.markModified();
            }
         } else if (this.globalNames != null) {
            this.globalNames.remove(key);
            this.sheet.markModified();
         }

      }
   }

   /**
    * Drops the whole map for that sheet, then invalidates every remaining name through clearNames.
    */
   private void removeSheetNames(Sheet owner) {
      if (this.sheetNames != null) {
         this.sheetNames.remove(owner);
      }

      this.clearNames();
   }

   /**
    * Search order is: owner's sheet map, global map, providers, external list. The name is already
    * lower-cased when providers and the external list receive it. A null owner skips the sheet
    * map.
    */
   public EmbeddedObject findName(Sheet owner, String name) {
      if (name == null) {
         return null;
      } else {
         name = StringUtil.normalize(name).toLowerCase();
         EmbeddedObject found = this.findSheetName(owner, name);
         if (found != null) {
            return found;
         } else {
            if (this.globalNames != null) {
               found = (EmbeddedObject)this.globalNames.get(name);
               if (found != null) {
                  return found;
               }
            }

            int count = this.nameProviders != null ? this.nameProviders.size() : 0;

            for(int index = 0; index < count; ++index) {
               found = ((ObjectQuery)this.nameProviders.get(index)).findObjectByName(owner, name);
               if (found != null) {
                  return found;
               }
            }

            return this.externalNames != null ? this.externalNames.findName(name) : null;
         }
      }
   }

   private EmbeddedObject findSheetName(Sheet owner, String name) {
      if (owner != null && this.sheetNames != null) {
         Hashtable names = (Hashtable)this.sheetNames.get(owner);
         return names != null ? (EmbeddedObject)names.get(name) : null;
      } else {
         return null;
      }
   }

   /**
    * Returns the first name covering exactly the given block, checking the owner's names before
    * the global ones. Within a map the first match in Hashtable iteration order wins.
    */
   private EmbeddedObject findNameAt(Sheet owner, int startRow, int startColumn, int endRow, int endColumn) {
      EmbeddedObject found;
      if (this.sheetNames != null) {
         found = this.findNameIn((Hashtable)this.sheetNames.get(owner), owner, startRow, startColumn, endRow, endColumn);
         if (found != null) {
            return found;
         }
      }

      found = this.findNameIn(this.globalNames, owner, startRow, startColumn, endRow, endColumn);
      return found;
   }

   private EmbeddedObject findNameIn(Hashtable names, Sheet owner, int startRow, int startColumn, int endRow, int endColumn) {
      if (names == null) {
         return null;
      } else {
         int position = 0;
         Iterator iterator = names.values().iterator();

         while(true) {
            while(iterator.hasNext()) {
               EmbeddedObject name = (EmbeddedObject)iterator.next();
               if (name.matchesRange(owner, startRow, startColumn, endRow, endColumn)) {
                  return name;
               }

               ++position;
            }

            return null;
         }
      }
   }

   /**
    * containsName checks the names of every sheet, not only the owner's, so a sheet-level name on
    * another sheet also counts as defined.
    */
   public boolean isNameDefined(Sheet owner, String name) {
      if (this.containsName(name)) {
         return true;
      } else if (this.externalNames != null && this.externalNames.containsName(owner, name)) {
         return true;
      } else {
         int count = this.nameProviders != null ? this.nameProviders.size() : 0;

         for(int index = 0; index < count; ++index) {
            if (((ObjectQuery)this.nameProviders.get(index)).containsObject(owner, name)) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * True when any sheet map or the global map holds the normalized, lower-cased key.
    */
   public boolean containsName(String name) {
      name = StringUtil.normalize(name).toLowerCase();
      if (this.sheetNames != null) {
         int position = 0;
         Iterator iterator = this.sheetNames.values().iterator();

         while(iterator.hasNext()) {
            Hashtable names = (Hashtable)iterator.next();
            if (names.get(name) != null) {
               return true;
            }

            ++position;
         }
      }

      return this.globalNames != null ? this.globalNames.get(name) != null : false;
   }

   /**
    * Returns three parallel vectors: names (a String, or a String[] of name and active sheet name
    * for that sheet's own names), formatted references, and each entry's index in the workbook
    * name list, or -1 for external and provider entries. Items without compiled tokens are
    * skipped.
    */
   public Vector[] getNameVectors(boolean includeExternal) {
      Vector definedNames = this.sheet.getNames();
      Vector nameList = new Vector();
      Vector refList = new Vector();
      Vector indexList = new Vector();
      int count;
      if (definedNames != null && (count = definedNames.size()) != 0) {
         // Walking from last to first, with global and sheet-level "Rate" both present, the
         // sheet-level one is kept either way: it removes an earlier plain "Rate", or a later
         // global "Rate" fails isNameUnique against its String[] entry.
         for(int index = count - 1; index >= 0; --index) {
            FilterItem item = (FilterItem)definedNames.elementAt(index);
            if (item.getContext() != null) {
               String displayName;
               // Sheet-level names of other sheets are dropped when isComputedFor holds for the
               // active sheet. Names for which it does not hold are added whenever they are
               // unique, whatever their sheet.
               if (item.isComputedFor(this.sheet.getActiveSheet())) {
                  if (item.hasIndex()) {
                     if (item.getIndex() == this.sheet.getActiveSheet().getIndex()) {
                        count = nameList.size();

                        int listIndex;
                        for(listIndex = 0; listIndex < count; ++listIndex) {
                           Object entry = nameList.elementAt(listIndex);
                           if (entry instanceof String && SheetUtil.equalsIgnoreWidth(item.getDisplayName(), (String)entry)) {
                              nameList.removeElementAt(listIndex);
                              refList.removeElementAt(listIndex);
                              indexList.removeElementAt(listIndex);
                              --count;
                           }
                        }

                        displayName = item.getDisplayName();
                        nameList.addElement(new String[]{displayName, this.sheet.getActiveSheet().getName()});
                        indexList.addElement(new Integer(index));
                        refList.addElement(item.formatValue(this.sheet));
                     }
                  } else if (isNameUnique(nameList, item.getDisplayName())) {
                     displayName = item.getDisplayName();
                     nameList.addElement(displayName);
                     indexList.addElement(new Integer(index));
                     refList.addElement(item.formatValue(this.sheet));
                  }
               } else if (isNameUnique(nameList, item.getDisplayName())) {
                  displayName = item.getDisplayName();
                  nameList.addElement(displayName);
                  refList.addElement(item.formatValue(this.sheet));
                  indexList.addElement(new Integer(index));
               }
            }
         }
      }

      // External objects are listed only for the active sheet, and provider names come from
      // listObjects(activeSheet). Neither is checked for duplicates.
      if (includeExternal) {
         Sheet activeSheet;
         Integer noIndex;
         if (this.externalNames != null) {
            activeSheet = this.sheet.getActiveSheet();
            Collection objects = this.externalNames.objectsOnSheet(activeSheet);
            if (objects != null) {
               noIndex = -1;
               int objectIndex = 0;
               Iterator iterator = objects.iterator();

               while(true) {
                  if (!iterator.hasNext()) {
                     break;
                  }

                  ClickContext object = (ClickContext)iterator.next();
                  nameList.addElement(object.getName());
                  refList.addElement(object.getRefersTo());
                  indexList.addElement(noIndex);
                  ++objectIndex;
               }
            }
         }

         if (this.nameProviders != null) {
            activeSheet = this.sheet.getActiveSheet();
            noIndex = -1;
            count = this.nameProviders.size();

            for(int providerIndex = 0; providerIndex < count; ++providerIndex) {
               ObjectQuery provider = (ObjectQuery)this.nameProviders.get(providerIndex);
               EmbeddedObject[] providedNames = provider.listObjects(activeSheet);
               if (providedNames != null) {
                  for(int nameIndex = 0; nameIndex < providedNames.length; ++nameIndex) {
                     EmbeddedObject name = providedNames[nameIndex];
                     String text = name.getName();
                     nameList.addElement(text);
                     refList.addElement(name.formatValue(this.sheet));
                     indexList.addElement(noIndex);
                  }
               }
            }
         }
      }

      Vector[] vectors = new Vector[]{nameList, refList, indexList};
      return vectors;
   }

   // 若文本是已定义的名称则换成它的引用，再转为绝对引用
   public static String normalizeRef(IWorkbook book, String refText) {
      // Returns "" when there is no active sheet. Text after '!' is looked up as a name, and a
      // quoted sheet part loses its first and last characters: "'My Sheet'!Total" gives sheet "My
      // Sheet" and name "Total". The lookup itself always uses the active sheet.
      String refText1 = "";
      Sheet sheet = book.getActiveSheet();
      if( sheet == null) {
         return refText1;
      }
      String refText2 = refText;
      DefinedNameManager nameManager = DefinedNameManager.findFor(book);
      if( nameManager != null) {
         String nameOrRef;
         int nameRefStartIndex = refText.indexOf('!');
         if( nameRefStartIndex != -1) {
            nameOrRef = refText.substring( nameRefStartIndex + 1);
            String sheetNameOrRef;
            if( refText.charAt( 0) != '\'') {
               sheetNameOrRef = refText.substring( 0, nameRefStartIndex);
            } else {
               sheetNameOrRef = refText.substring( 1, nameRefStartIndex - 1);
            }
            sheet = book.getSheetByName( sheetNameOrRef);
         } else {
            nameOrRef = refText;
         }

         // 判断是否存在该名称
         EmbeddedObject node = nameManager.findName(
            book.getActiveSheet(),
            nameOrRef
         );

         if( node != null) {
            refText1 = node.formatValue( book);
            // A sheet-level name whose value has no sheet part gets the sheet name and '!' in
            // front of it, unquoted, so value X on "My Sheet" becomes "My Sheet!X". If the
            // qualifier named no existing sheet, no prefix is added.
            if( node.hasIndex() && (refText1.indexOf('!') < 0) && (sheet != null)) {
               StringBuilder changedRef = new StringBuilder( sheet.getName());
               changedRef.append('!');
               refText1 = changedRef.toString().concat( refText1);
            }
         }
      }
      // When the text was not a known name, the original text is made absolute instead. Either
      // way, text that does not parse as a range gives "".
      if (refText1.length() > 0) {
         return toAbsoluteRef(book, refText1);
      } else {
         return toAbsoluteRef( book, refText2);
      }
   }

   // 列出当前表可见的名称，表级名称带表名前缀
   public static String[] listNameRefs(IWorkbook book) {
      // Sheet-level names appear as quoted sheet name + "!" + name, and only when their sheet
      // still exists; global names appear bare. Only names for which isComputedFor holds on the
      // active sheet and that have compiled tokens are listed. Returns null when none qualify.
      Vector definedNames = book.getNames();
      int count;
      if (definedNames != null && (count = definedNames.size()) != 0) {
         Vector refs = new Vector(count * 4 / 3 + 1);

         for(int index = 0; index < count; ++index) {
            FilterItem item = (FilterItem)definedNames.elementAt(index);
            if (item.isComputedFor(book.getActiveSheet()) && item.getContext() != null) {
               String ref;
               if (item.hasIndex()) {
                  Sheet owner = book.getSheetByIndex(item.getIndex());
                  if (owner != null) {
                     ref = ColumnNames.quoteSheetName(owner.getName());
                     ref = ref.concat("!").concat(item.getName());
                     refs.add(ref);
                  }
               } else {
                  ref = item.getName();
                  refs.add(ref);
               }
            }
         }

         count = refs.size();
         if (count == 0) {
            return null;
         } else {
            String[] list = new String[count];
            refs.toArray(list);
            return list;
         }
      } else {
         return null;
      }
   }

   /**
    * A leading '=' is dropped and any qualifier up to the last separator character is kept. The
    * whole text is parsed against the active sheet and rebuilt as an absolute block. For example,
    * "=Sheet2!B3" keeps "Sheet2!" and appends a 1 by 1 block at B3. Parse failure gives "".
    */
   private static String toAbsoluteRef(IWorkbook book, String refText) {
      boolean enabled = EmbedHelper.isEnabled();
      RangeArea range = null;
      String prefix = "";
      if (refText.startsWith("=")) {
         refText = refText.substring(1);
      }

      int separator = refText.lastIndexOf(33);
      if (separator != -1) {
         prefix = refText.substring(0, separator + 1);
      }

      range = RangeParser.parse(refText, book.getActiveSheet());
      if (range != null) {
         int startColumn = range.firstCol;
         int endColumn = range.lastCol;
         int startRow = range.firstRow;
         int endRow = range.lastRow;
         prefix = prefix.concat(SheetUtil.formatReference(0, 0, startColumn, startRow, endColumn - startColumn + 1, endRow - startRow + 1, true, enabled));
         return prefix;
      } else {
         return "";
      }
   }

   /**
    * The index refers to getAllNames order: sheet-level names first, then global. The NameEdit is
    * built from that list before the entry is taken out of it. An index out of range makes
    * Vector.remove throw.
    */
   public CellCommand removeNameAt(int index) {
      Vector names = this.getAllNames();
      NameEdit edit = new NameEdit(this.sheet, names);
      if (names != null) {
         EmbeddedObject name = (EmbeddedObject)names.remove(index);
         String displayName = name.getDisplayName();
         this.deleteName(name);
         // Removing a print name clears the print flag on the active sheet and refreshes its view.
         updatePrintRange(displayName, this.sheet, false, true);
         writeNameLog(this.sheet.getDocument().getSystem(), displayName);
      }

      return edit;
   }

   /**
    * Only print names (see isPrintName) have an effect, and the flags are set on the workbook's
    * active sheet, not on the name's own sheet.
    */
   public static void updatePrintRange(String name, IWorkbook book, boolean hasArea, boolean refresh) {
      if (isPrintName(name)) {
         setPrintFlags(book.getActiveSheet(), hasArea, refresh);
      }

   }

   /**
    * Without refresh only the flag changes. With it, page-break preview gets one change event and
    * the normal view gets updatePageView; both then get the 16777216L event that fillRowHeaders
    * also fires.
    */
   private static void setPrintFlags(Sheet target, boolean hasArea, boolean refresh) {
      target.setHasPrintArea(hasArea);
      if (refresh) {
         if (target.isPageBreakPreview()) {
            target.fireChange(536870912L);
         } else {
            target.updatePageView(hasArea);
         }

         target.fireChange(16777216L);
      }

   }

   // 列表中没有同名项时返回 true
   public static boolean isNameUnique(Vector names, String name) {
      // Entries must be String or String[], whose first element is the name; any other entry type
      // makes the cast throw. Comparison goes through SheetUtil.equalsIgnoreWidth.
      int count = names.size();
      for(int index = 0; index < count; ++index) {
         Object entry = names.elementAt(index);
         if (entry instanceof String) {
            if (SheetUtil.equalsIgnoreWidth(name, (String)entry)) {
               return false;
            }
         } else if (SheetUtil.equalsIgnoreWidth(name, ((String[])entry)[0])) {
            return false;
         }
      }

      return true;
   }

   /**
    * Active-sheet names replace a case-insensitive match already in the list, while global names
    * are always appended, so duplicates among global names survive. Names of other sheets and
    * empty display names are skipped. Requires an active sheet.
    */
   public static Vector collectNames(IWorkbook book) {
      Vector definedNames = book.getNames();
      Vector result = new Vector();
      if (definedNames == null) {
         return result;
      } else {
         int count = definedNames.size();

         for(int index = 0; index < count; ++index) {
            FilterItem item = (FilterItem)definedNames.elementAt(index);
            Object unused = null;
            String displayName;
            if (item != null && (displayName = item.getDisplayName()).length() > 0) {
               if (item.hasIndex()) {
                  if (item.getIndex() == book.getActiveSheet().getIndex()) {
                     result = addUniqueName(result, displayName, true);
                  }
               } else {
                  result = addUniqueName(result, displayName, false);
               }
            }
         }

         return sortNames(result);
      }
   }

   /**
    * Same as collectNames, but a name is included only when isComputedFor holds for the active
    * sheet.
    */
   public static Vector collectVisibleNames(IWorkbook book) {
      Vector definedNames = book.getNames();
      Vector result = new Vector();
      if (definedNames == null) {
         return result;
      } else {
         int count = definedNames.size();

         for(int index = 0; index < count; ++index) {
            FilterItem item = (FilterItem)definedNames.elementAt(index);
            Object unused = null;
            String displayName;
            if (item != null && item.isComputedFor(book.getActiveSheet()) && (displayName = item.getDisplayName()).length() > 0) {
               if (item.hasIndex()) {
                  if (item.getIndex() == book.getActiveSheet().getIndex()) {
                     result = addUniqueName(result, displayName, true);
                  }
               } else {
                  result = addUniqueName(result, displayName, false);
               }
            }
         }

         return sortNames(result);
      }
   }

   /**
    * With replace set, the first case-insensitive match takes the new spelling in place: ["rate"]
    * plus "Rate" gives ["Rate"]. Otherwise, or with no match, the name is appended. The vector
    * passed in is changed and returned.
    */
   protected static Vector addUniqueName(Vector names, String name, boolean replace) {
      int count = names.size();
      if (count == 0) {
         names.addElement(name);
      } else if (replace) {
         for(int index = 0; index < count; ++index) {
            if (((String)names.elementAt(index)).equalsIgnoreCase(name)) {
               names.setElementAt(name, index);
               return names;
            }
         }

         names.addElement(name);
      } else {
         names.addElement(name);
      }

      return names;
   }

   /**
    * Sorts in place and returns the same vector. Elements are re-added from the end of the sorted
    * array, so the final order is the reverse of SortUtil's: a sorted [a, b, c] becomes [c, b, a].
    * Lists of fewer than two are returned untouched.
    */
   public static Vector sortNames(Vector names) {
      int count = names.size();
      if (count < 2) {
         return names;
      } else {
         String[] sorted = new String[count];

         int index;
         for(index = 0; index < count; ++index) {
            sorted[index] = (String)names.get(index);
         }

         SortUtil.sort(sorted);
         names.clear();

         for(index = count - 1; index >= 0; --index) {
            names.add(sorted[index]);
         }

         return names;
      }
   }

   /**
    * Shows message w10118 and returns false, so callers can write "return reportError()".
    */
   private static boolean reportError() {
      MessageDialog.showErrorCode("w10118");
      return false;
   }

   /**
    * Defines the given name to refer to the sheet's current selection, with one undo step.
    */
   public static void setSheetPrintArea(Sheet target, String name) {
      if (target != null) {
         IWorkbook book = target.getWorkbook();
         String formula = buildNameFormula(target);
         setNameAndRecord(book, name, formula);
      }
   }

   /**
    * The CompoundEdit holding a NameEdit is ended before the name is defined. It is handed to
    * EmbedHelper only when the definition succeeded; otherwise it is discarded and false is
    * returned.
    */
   public static boolean setNameAndRecord(IWorkbook book, String name, String refersTo) {
      CompoundEdit edit = new CompoundEdit();
      NameEdit nameEdit = new NameEdit(book);
      edit.addEdit(nameEdit);
      edit.end();
      DefinedNameManager manager = getOrCreate(book, true);
      boolean defined = manager.defineInternal(book, name, refersTo, false, true);
      if (defined) {
         EmbedHelper.embedInto(edit, book, "设置单元格名称");
         return true;
      } else {
         return false;
      }
   }

   /**
    * Auto-renaming is on and refresh is off: a clash yields a "_1", "_2"... variant instead of
    * replacing the old name, and the sheet qualifier need not match the active sheet.
    */
   public static boolean defineNameOp(IWorkbook book, String name, String refersTo) {
      DefinedNameManager manager = getOrCreate(book, true);
      return manager.defineNameCore(book, name, refersTo, false, true, 0, false);
   }

   /**
    * Auto-renaming is off, so an existing name is replaced and a sheet qualifier must match the
    * active sheet.
    */
   private boolean defineInternal(IWorkbook book, String name, String refersTo, boolean printName, boolean refresh) {
      return this.defineNameCore(book, name, refersTo, printName, false, 0, refresh);
   }

   /**
    * Validates the name and, for print names, the separators in the reference. It then rebinds a
    * matching name in place or adds a new one, records the definition, and sets print flags when a
    * print name was defined.
    */
   private boolean defineNameCore(IWorkbook book, String name, String refersTo, boolean printName, boolean autoRename, int suffix, boolean refresh) {
      SheetReference reference = null;

      try {
         reference = new SheetReference(name);
      } catch (Exception e) {
         return reportError();
      }

      if (isPrintName(name)) {
         // Without "AREA" in the name (print titles), at most one separator is allowed, either the
         // list separator or the character 65292; a second one shows w10254. A print area with any
         // list separator shows w10250.
         if (name.toUpperCase().lastIndexOf("AREA") == -1) {
            char[] chars = refersTo.toCharArray();
            boolean separatorFound = false;

            for(int index = 0; index < chars.length; ++index) {
               if (chars[index] == StringUtil.getListSeparator() || chars[index] == 65292) {
                  if (separatorFound) {
                     MessageDialog.showErrorCode("w10254");
                     return false;
                  }

                  separatorFound = true;
               }
            }
         } else if (refersTo.lastIndexOf(StringUtil.getListSeparator()) != -1) {
            MessageDialog.showErrorCode("w10250");
            return false;
         }

         printName = true;
      }

      String sheetName = reference.getSheetName();
      String plainName = reference.getAddress();
      EmbeddedObject created = new EmbeddedObject();
      if (sheetName != null) {
         if (!autoRename) {
            // Unless auto-renaming, "Other!Name" while another sheet is active is rejected with
            // w10118.
            if (!SheetUtil.equalsIgnoreWidth(book.getActiveSheet().getName(), sheetName)) {
               return reportError();
            }
         }
      } else if (isPrintName(name)) {
         printName = true;
      }

      // The full name text must parse through RangeParser.parseName relative to the active sheet.
      if (RangeParser.parseName(name, book.getActiveSheet()) == null) {
         return reportError();
      } else {
         created.setSheetAndName(book.getActiveSheet().getName(), plainName);
         int activeIndex = book.getActiveSheet().getIndex();
         // A qualified name takes its sheet's index. Otherwise the new name keeps whatever index
         // EmbeddedObject starts with, which is what created.hasIndex() tests later.
         if (sheetName != null) {
            created.setIndex(book.getSheetIndex(sheetName));
         }

         created.setRefersTo(book, refersTo);
         boolean replaceGlobal = false;
         EmbeddedObject target = null;
         EmbeddedObject existing = this.findName(book.getActiveSheet(), plainName);
         if (existing != null) {
            // Each clash retries with a suffix: "Tax" becomes "Tax_1", and if that exists too, the
            // last two characters are cut and "_2" is added, giving "Tax_2". Retries pass
            // printName and refresh as false.
            if (autoRename) {
               if (suffix > 0) {
                  name = name.substring(0, name.length() - 2);
               }

               name = name + '_';
               ++suffix;
               return this.defineNameCore(book, name.concat(String.valueOf(suffix)), refersTo, false, true, suffix, false);
            }

            // A clash with a sheet-level name on the active sheet just rebinds its reference. A
            // clash between two global names rebinds the existing one below. A clash with another
            // sheet's name falls through and adds the new one beside it.
            if (existing.hasIndex()) {
               if (existing.getIndex() == activeIndex) {
                  existing.setRefersTo(book, refersTo);
                  refreshNames(book, printName, refresh);
                  return true;
               }
            } else if (!created.hasIndex()) {
               replaceGlobal = true;
               target = existing;
            }
         }

         // The global name is rebound between the two updateReferences calls, false before and
         // true after, as in deleteName.
         if (target != null && (replaceGlobal || refersTo == null || refersTo.length() == 0)) {
            DrawUtil.updateReferences(book, target, false, false);
            target.setIndex(created.getIndex());
            target.setRefersTo(book, refersTo);
            DrawUtil.updateReferences(book, target, true, false);
         } else {
            this.addName(created);
            DrawUtil.updateReferences(book, created, true, false);
         }


         // Only definitions with a non-empty reference are recorded.
         if (plainName != null && refersTo != null && refersTo.length() != 0) {
            writeNameRecord(book.getDocument().getSystem(), reference.getAddress(), refersTo);
         }

         refreshNames(book, printName, refresh);
         return true;
      }
   }

   /**
    * A print name sets the active sheet's print flag to true; refresh only controls the view
    * update.
    */
   private static void refreshNames(IWorkbook book, boolean printName, boolean refresh) {
      if (printName) {
         setPrintFlags(book.getActiveSheet(), true, refresh);
      }

   }

   // 匹配PRINT AREA TITLE以下后缀
   public static boolean isPrintName(String name) {
      // Matches "print_area" or "print_titles" ignoring case and width, or text containing
      // "_print_area" or "_print_titles" after position 0, such as "Sheet1_Print_Area".
      // "Data!Print_Area" does not match, because the key follows '!' rather than '_'.
      name = name.toLowerCase();
      return SheetUtil.equalsIgnoreWidth("print_area", name) || SheetUtil.equalsIgnoreWidth("print_titles", name) || name.indexOf("_".concat(PRINT_AREA_KEY)) > 0 || name.indexOf("_".concat(PRINT_TITLES_KEY)) > 0;
   }

   private static void writeNameRecord(AppSystem system, String name, String refersTo) {
      Highlighter.recordName(system, name, refersTo);
   }

   private static void writeNameLog(AppSystem system, String name) {
      NameLog.recordRemoval(system, name);
   }

   /**
    * Collects every name for which isComputedFor holds on target, that is global or belongs to
    * target, and that isNamed accepts for one of the texts. A name matching two texts appears
    * twice. Returns null when the workbook has no names, and an empty array when nothing matched.
    */
   private static FilterItem[] findNamesByText(Sheet target, String[] texts) {
      Vector definedNames = target.getWorkbook().getNames();
      int found = 0;
      FilterItem[] matches = new EmbeddedObject[found];
      int count;
      if (definedNames != null && (count = definedNames.size()) != 0) {
         for(int index = 0; index < count; ++index) {
            FilterItem item = (FilterItem)definedNames.elementAt(index);
            int textCount = texts.length;

            for(int textIndex = 0; textIndex < textCount; ++textIndex) {
               if (item.isComputedFor(target) && (!item.hasIndex() || item.getIndex() == target.getIndex()) && item.isNamed(texts[textIndex])) {
                  EmbeddedObject[] previous = (EmbeddedObject[])matches;
                  // The array grows by one slot per match, and earlier matches are copied over.
                  matches = new EmbeddedObject[found + 1];
                  System.arraycopy(previous, 0, matches, 0, found);
                  matches[found++] = item;
               }
            }
         }

         return matches;
      } else {
         return null;
      }
   }

   public static FormulaValue buildRefRange(Sheet target, String refersTo) {
      // Compiles relative to the sheet's active cell. Returns null for a null sheet, empty text,
      // no active cell (-1), a null compile result, or a FormulaException.
      if (target != null && refersTo != null && refersTo.length() != 0) {
         int row = target.getActiveRow();
         int column = target.getActiveColumn();
         FormulaValue formula;
         if (row != -1 && column != -1) {
            try {
               formula = FormulaEvaluator.compileDisplay(refersTo, target, row, column);
               if (formula == null) {
                  return null;
               }
            } catch (FormulaException e) {
               return null;
            }

            return formula;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Calls invalidate on every name but leaves them all in the maps. After dispose it does
    * nothing, because the workbook field is null.
    */
   public void clearNames() {
      if (this.sheet != null) {
         Vector names = this.getAllNames();
         if (names != null) {
            int index = names.size() - 1;

            while(index >= 0) {
               FilterItem name = (FilterItem)names.get(index);
               if (name != null) {
                  name.invalidate();
               }
               --index;
            }

         }
      }
   }

   /**
    * clearNames runs once per removed sheet, so all surviving names are invalidated again each
    * time.
    */
   public void removeSheets(Sheet[] sheets) {
      if (sheets != null) {
         for(int index = sheets.length - 1; index >= 0; --index) {
            this.removeSheetNames(sheets[index]);
         }

      }
   }

   /**
    * sources and targets are parallel: the names of sources[i] are copied to targets[i], with
    * tokens relinked between the books (the final flag is false only for mode 2). Global names
    * whose scope resolves to a sheet outside sources are skipped. The source names stay in place,
    * and the target manager is created on first need.
    */
   public void moveNames(Sheet[] sources, IWorkbook targetBook, Sheet[] targets, int mode) {
      DefinedNameManager targetManager = findFor(targetBook);

      int index;
      int nameIndex;
      EmbeddedObject[] names;
      EmbeddedObject copy;
      EmbeddedObject existing;
      String displayName;
      for(index = sources.length - 1; index >= 0; --index) {
         names = this.getSheetNameArray(sources[index]);
         if (names != null) {
            for(nameIndex = names.length - 1; nameIndex >= 0; --nameIndex) {
               copy = (EmbeddedObject)names[nameIndex].clone();
               FormulaTokens.relinkTokens(this.sheet, targetBook, sources, targets, copy.getContext().getTokens(), mode != 2);
               copy.setIndex(targets[index].getIndex());
               if (targetManager == null) {
                  targetManager = new DefinedNameManager(targetBook);
               }

               targetManager.addName(copy);
            }
         }
      }

      names = this.getGlobalNameArray();
      int count = names != null ? names.length : 0;

      for(nameIndex = 0; nameIndex < count; ++nameIndex) {
         EmbeddedObject name = names[nameIndex];
         int targetIndex = 0;
         // A global name for which isComputedFor does not hold on the active sheet is always
         // copied. Otherwise it is copied only when the sheet it resolves to is one of the
         // sources.
         if (name.isComputedFor(this.sheet.getActiveSheet())) {
            Sheet resolved = name.resolveTarget(this.sheet.getActiveSheet());
            targetIndex = resolved != null ? resolved.getIndex() : -1;
            if (indexOfSheet(sources, targetIndex) == -1) {
               continue;
            }
         }

         name = (EmbeddedObject)name.clone();
         displayName = name.getDisplayName();
         FormulaTokens.relinkTokens(this.sheet, targetBook, sources, targets, name.getContext().getTokens(), mode != 2);
         existing = null;
         if (targetManager != null) {
            existing = targetManager.findName((Sheet)null, displayName);
         } else {
            targetManager = new DefinedNameManager(targetBook);
         }

         // If the target book already has that global name, a copy into one target sheet becomes
         // sheet-level there. With several targets it is renamed to the first free "name_n", such
         // as "Rate_1", then "Rate_2".
         if (existing != null) {
            if (targets.length == 1) {
               name.setIndex(targets[0].getIndex());
            } else {
               name.getName();
               int counter = 1;

               while(true) {
                  displayName = name.getName() + '_' + counter++;
                  if (targetManager.findName((Sheet)null, displayName) == null) {
                     name.setName(displayName);
                     break;
                  }
               }
            }
         }

         targetManager.addName(name);
      }

   }

   /**
    * Returns the array position of the sheet whose getIndex equals sheetIndex, searching from the
    * end and skipping null entries, or -1.
    */
   private static int indexOfSheet(Sheet[] sheets, int sheetIndex) {
      int index;
      if (sheets != null) {
         for(index = sheets.length; --index >= 0; ) {
            if (sheets[index] != null && sheets[index].getIndex() == sheetIndex) {
               return index;
            }
         }
      }

      index = -1;
      return index;
   }


   /**
    * Visits every sheet of every open document except those with index 0, gathering rewritten
    * cells in changedCells. It then recalculates them, resets the view and repaints. Returns null
    * when there is no document list or it is empty.
    */
   public static CellCommand updateAllNameRefs(AppSystem sys, String nameText, FilterItem item, int operationType) {

      // 获取系统中所有文档
      Vector docs = sys.getDoorManager().getDocuments();
      AppDocument doc = null;
      IWorkbook workbook = null;
      Vector sheets = null;
      Sheet sheet = null;

      if (docs != null) {

        // 获取文档数量
        int docCount = docs.size();

        // 如果文档数量为0，则返回 null
        if (docCount == 0) return null;

        // 初始化变更单元格列表
        if (changedCells == null) {
           // The list is static, so every run starts by emptying the previous run's cells.
           changedCells = new Vector();
        } else {
           changedCells.clear();
        }

       int sheetCount = 0;
        // 遍历所有文档
        for (int i = 0; i < docCount; i++) {
           doc = (AppDocument) docs.get(i);
           if (doc == null) continue;
           workbook = doc.getWorkbook();
           if (workbook == null) continue;
           sheets = workbook.getSheets();
           if (sheets == null || (sheetCount = sheets.size()) <= 0) continue;

           // 遍历当前工作簿的所有工作表
           for (int j = 0; j < sheetCount; j++) {
              sheet = (Sheet) sheets.get(j);
              if (sheet == null) continue;
              if (sheet.getIndex() == 0) {
                continue;
              }
              updateSheetNameRefs(sheet, nameText, item, operationType);
           }
        }
      } else {
         return null;
      }

      // 修改了哪些单元格
      int changedCellCount = changedCells.size();
      // The patch list is applied with the workbook variable, which now holds the last workbook
      // the loop reached.
      if (changedCellCount > 0) {
         CellRef[] cellRefs = new CellRef[changedCellCount];
         for (int i = 0; i < changedCellCount; i++) {
            cellRefs[i] = (CellRef) changedCells.elementAt(i);
         }
         Recalc.applyPatchList(workbook, cellRefs);
      }

      SheetOps.resetView(sys);
      EmbedHelper.repaintComponents(sys);
      return defaultResult;
   }

   private static CellCommand updateSheetNameRefs(Sheet sheet, String nameText, FilterItem item, int operationType) {
      // The undo action type is 32 plus the operation type, and it is recorded only when a
      // listener is set and the sheet changed.
      if (updateCellRefs(sheet, nameText, operationType) && changeListener != null) {
         ColumnUndoAction action = new ColumnUndoAction(sheet, 32 + operationType, nameText, item);
         changeListener.addEdit(action);
      }

      return defaultResult;
   }

   public static void setChangeListener(CompoundEdit listener) {
      changeListener = listener;
   }

   public static CompoundEdit getChangeListener() {
      return changeListener;
   }

   // ：更新单元格引用
   public static boolean updateCellRefs(Sheet sheet, String nameText, int operationType) {
      // Scans every cell of the sheet. Each formula that convertCell accepts gets a new
      // ObjectValue, which is registered with the parser, stored, and added to changedCells.
      // Requires changedCells to be non-null.
      int rowCount = sheet.getRowCount();
      int columnCount = sheet.getColumnCount();
      boolean isChanged = false;

      IWorkbook workbook = sheet.getWorkbook();
      String bookName = workbook.getName();
      int nIndex = workbook.getNameIndex(nameText);
      int sheetIndex = sheet.getIndex();
      CellFormulaEngine setter = SheetServices.getFormulaParser(workbook.getDocument().getSystem());

      for (int i = 0; i < rowCount; i++) {
         for (int j = 0; j < columnCount; j++) {
            Object cellValue = sheet.getCellValue(i, j);
            if (cellValue == null) continue;
            ObjectValue temp;
            if ((cellValue instanceof ObjectValue)) {
              if ((temp = convertCell((ObjectValue) cellValue, nIndex, operationType)) != null) {
                isChanged = true;
                ObjectValue formulaValue = temp;
                setter.register(sheet, i, j, formulaValue);
                sheet.setCellValue(i, j, formulaValue);
                CellRef ref = new CellRef(bookName, sheetIndex, i, j);
                changedCells.addElement(ref);
                continue;
              }
            }
            // A value not converted from its stored tokens is reparsed from its text when its type
            // is 1, registered, and then tried again.
            if ((cellValue instanceof ObjectValue)) {
              ObjectValue objectValue = (ObjectValue) cellValue;
              if (objectValue.getType() == 1) {
                ObjectValue converted = new ObjectValue();
                Operand[] tokens = FormulaTokens.parseTokens(objectValue.getText(), i, j, sheet);
                converted.setTokens(tokens);
                setter.register(sheet, i, j, converted);
                temp = convertCell(converted, nIndex, operationType);
                if (temp != null) {
                  isChanged = true;
                  ObjectValue formulaValue = temp;
                  setter.register(sheet, i, j, formulaValue);
                  sheet.setCellValue(i, j, formulaValue);
                  CellRef ref = new CellRef(bookName, sheetIndex, i, j);
                  changedCells.addElement(ref);
                }
              }
            }
         }
      }
      return isChanged;
   }

   /**
    * Values of type 3 are left alone. A mode outside 0..2 leaves newTokens null, so the cell
    * counts as unchanged.
    */
   private static ObjectValue convertCell(ObjectValue value, int nameIndex, int mode) {
      if (value.getType() == 3) {
         return null;
      } else {
         Operand[] tokens = value.getTokens();
         Operand[] newTokens = (Operand[]) null;
         switch (mode) {
            case MODE_COLUMNS:
               newTokens = keepColumnRanges(tokens, nameIndex);
               break;
            case MODE_ROWS:
               newTokens = keepRowRanges(tokens, nameIndex);
               break;
            case MODE_CELLS:
               newTokens = keepAllRanges(tokens, nameIndex);
         }
         // All three helpers return the original tokens when the name's index occurs in them, so a
         // "converted" cell holds a fresh ObjectValue carrying the same token array.
         if (newTokens != null) {
            ObjectValue result = new ObjectValue();
            result.setTokens(newTokens);
            return result;
         } else {
            return null;
         }
      }
   }

   /**
    * Returns the tokens unchanged when they use the name index, else null.
    */
   private static Operand[] keepRowRanges(Operand[] tokens, int nameIndex) {
      return FormulaTokens.hasNameIndex(tokens, nameIndex) ? tokens : null;
   }

   private static Operand[] keepAllRanges(Operand[] tokens, int nameIndex) {
      return FormulaTokens.hasNameIndex(tokens, nameIndex) ? tokens : null;
   }

   private static Operand[] keepColumnRanges(Operand[] tokens, int nameIndex) {
      return FormulaTokens.hasNameIndex(tokens, nameIndex) ? tokens : null;
   }

   /**
    * Every element must be a String, or the cast throws. The names are applied across the active
    * sheet's current selection.
    */
   public static boolean applyNamesFromArray(IWorkbook book, Object[] names) {
      Sheet target = book.getActiveSheet();
      Vector selection = target.getSelectedRanges();
      int count = names.length;
      String[] list = new String[count];

      for(int index = 0; index < count; ++index) {
         list[index] = (String)names[index];
      }

      boolean applied = applyNames(book, target, list, selection);
      return applied;
   }

   /**
    * Only when some formula changed is the edit ended, handed to EmbedHelper as one undo step, the
    * page repainted and the formula bar's text cleared for the active cell. notifyNames runs
    * either way.
    */
   public static boolean applyNames(IWorkbook book, Sheet target, String[] names, Vector selection) {
      CompoundEdit edit = new CompoundEdit();
      boolean applied = applyNamesInRange(book, target, names, selection, edit);
      if (applied) {
         edit.end();
         EmbedHelper.embedInto(edit, book, "应用名称");
         SheetView view = (SheetView)target.getDocument().getSystem().getCurrentPage();
         if (view != null) {
            view.repaint();
            FormulaBar formulaBar = (FormulaBar)target.getDocument().getSystem().selectionCache;
            formulaBar.showCellText(target.getActiveRow(), target.getActiveColumn(), "");
         }
      }

      notifyNames(target.getDocument().getSystem(), names);
      return applied;
   }

   // 应用名称
   public static boolean applyNamesInRange(IWorkbook book, Sheet target, String[] names, Vector selection, CompoundEdit edit) {
      // Returns true only if at least one formula was replaced. An empty or null selection, no
      // matching names, or a null sheet all give false.
      if (target == null) {
         return false;
      } else {
         FilterItem[] items = findNamesByText(target, names);
         if (items == null) {
            return false;
         } else {
            int[] nameIndexes = new int[items.length];
            int index = items.length;

            // The index for each matched name is the one a name token carries, looked up by
            // display name.
            while (index-- > 0) {
               // the index a name token carries (as the formula parser gives it), not the place in getNames
               nameIndexes[index] = book instanceof emo.ss1.Workbook ? ((emo.ss1.Workbook) book).lookupName(items[index].getDisplayName())
                     : book.getNameIndex(items[index].getDisplayName());
            }

            boolean changed = false;
            CellFormulaEngine engine = SheetServices.getFormulaParser(book.getDocument().getSystem());
            int rangeCount;
            if (selection != null && (rangeCount = selection.size()) > 0) {
               for(int rangeIndex = 0; rangeIndex < rangeCount; ++rangeIndex) {
                  CellRange range = (CellRange)selection.elementAt(rangeIndex);
                  int startRow = range.getStartRow();
                  int startColumn = range.getStartColumn();
                  int endRow = range.getEndRow();
                  int endColumn = range.getEndColumn();
                  // A single one-cell selection widens the scan to the whole sheet, from 0 up to
                  // the row and column counts.
                  if (rangeCount == 1 && startRow == endRow && startColumn == endColumn) {
                     startRow = 0;
                     startColumn = 0;
                     endRow = target.getRowCount();
                     endColumn = target.getColumnCount();
                  }

                  CellIterator cells = target.cellIterator(startRow, startColumn, endRow, endColumn);
                  while (cells.hasNext()) {
                     Object cellValue = ((ExtendedAttribute)cells.next()).getCellValue();
                     if (cellValue instanceof FormulaValue) {
                        int row = cells.getRow();
                        int column = cells.getColumn();
                        // The formula is deep-copied, so a replacement never modifies the stored
                        // cell value in place.
                        FormulaValue formula = (FormulaValue)SheetUtil.deepCopy(cellValue);
                        // Type-1 formulas are reparsed from their text before names are
                        // substituted; other formulas are matched on their existing tokens.
                        if (formula.getType() == 1) {
                           FormulaValue parsed = new ObjectValue();
                           parsed.setTokens(FormulaTokens.parseTokens(formula.getText(), row, column, target));
                           FormulaValue replaced;
                           if ((replaced = FormulaTokens.replaceWithNames(book, parsed, items, nameIndexes)) != null) {
                              engine.register(target, row, column, replaced);
                              if (edit != null) {
                                 // With an edit, putFormula gets code 4 and its returned undo step
                                 // is collected. Without one it gets code 0.
                                 edit.addEdit(target.putFormula(row, column, 1, 1, replaced, 4));
                              } else {
                                 target.putFormula(row, column, 1, 1, replaced, 0);
                              }
                              changed = true;
                           }
                           continue;
                        }

                        FormulaValue replaced;
                        if ((replaced = FormulaTokens.replaceWithNames(book, formula, items, nameIndexes)) != null) {
                           engine.register(target, row, column, replaced);
                           if (edit != null) {
                              edit.addEdit(target.putFormula(row, column, 1, 1, replaced, 4));
                           } else {
                              target.putFormula(row, column, 1, 1, replaced, 0);
                           }
                           changed = true;
                        }
                     }
                  }
               }

               return changed;
            }

            return changed;
         }
      }
   }


   /**
    * Copies the names into a String[] and records them through Highlighter. A null or empty array
    * does nothing.
    */
   private static void notifyNames(AppSystem system, Object[] names) {
      int count;
      if (names != null && (count = names.length) != 0) {
         String[] list = new String[count];

         for(int index = 0; index < count; ++index) {
            list[index] = (String)names[index];
         }

         Highlighter.recordNames(system, list);
      }

   }

   /**
    * Returns the position of the first item that is global (index below 0) or belongs to the
    * active sheet and covers exactly the given block, or -1.
    */
   public static int findNameIndex(IWorkbook book, int startRow, int startColumn, int endRow, int endColumn, FilterItem[] items) {
      int count = items.length;
      Sheet activeSheet = book.getActiveSheet();

      for(int index = 0; index < count; ++index) {
         if ((items[index].getIndex() < 0 || items[index].getIndex() == activeSheet.getIndex()) && items[index].matchesRange(activeSheet, startRow, startColumn, endRow, endColumn)) {
            return index;
         }
      }

      return -1;
   }

   /**
    * Walks from the end. A name on sheetIndex returns at once, while the global match kept at the
    * end is the one nearest the front: with globals at positions 2 and 5, position 2 is returned.
    */
   public static FilterItem findNameByText(IWorkbook book, int sheetIndex, String name) {
      Vector definedNames = book.getNames();
      if (definedNames == null) {
         return null;
      } else {
         int index = definedNames.size();
         FilterItem globalMatch = null;

         while(index-- > 0) {
            FilterItem item = (FilterItem)definedNames.get(index);
            if (item.isNamed(name)) {
               int itemIndex = item.getIndex();
               if (itemIndex == sheetIndex) {
                  return item;
               }

               if (itemIndex == -1) {
                  globalMatch = item;
               }
            }
         }

         return globalMatch;
      }
   }

   // 获取名称
   public String getNameAt(Sheet owner, int startRow, int startColumn, int endRow, int endColumn) {
      // Search order is: own maps, providers, then the external list. When no provider was ever
      // added, null is returned without consulting the external list.
      if (owner == null) {
         return null;
      } else {
         EmbeddedObject found = this.findNameAt(owner, startRow, startColumn, endRow, endColumn);
         if (found != null) {
            return found.getName();
         } else if (this.nameProviders == null) {
            return null;
         } else {
            int count = this.nameProviders.size();

            for(int index = 0; index < count; ++index) {
               EmbeddedObject provided = ((ObjectQuery)this.nameProviders.get(index)).findObjectsInArea(owner, startRow, startColumn, endRow, endColumn);
               if (provided != null) {
                  return provided.getName();
               }
            }

            if (this.externalNames != null) {
               ClickContext object = this.externalNames.findObjectAt(owner, startRow, startColumn, endRow, endColumn);
               return object != null ? object.getName() : null;
            } else {
               return null;
            }
         }
      }
   }

   /**
    * A valid name is returned unchanged. Otherwise a dialog repeats until it is cancelled (null)
    * or gives trimmed text that is non-empty, has no character 33, is valid, and is neither
    * defined for owner nor used by the book. Each failure shows an error and reopens the dialog;
    * blank text reopens it silently.
    */
   public static String promptNewName(IWorkbook book, Sheet owner, String name, boolean flag) {
      if (isValidName(name, owner != null ? owner : book.getActiveSheet(), flag)) {
         return name;
      } else {
         DefinedNameManager manager = findFor(book);

         while(true) {
            NameConflictDialog dialog = new NameConflictDialog(book.getDocument().getSystem(), name);
            dialog.show();
            if (!dialog.isOK()) {
               return null;
            }

            String text = dialog.nameField.getText().trim();
            if (text.length() > 0) {
               if (text.indexOf(33) >= 0) {
                  MessageDialog.showErrorCode("w10118");
               } else if (!isValidName(text, owner != null ? owner : book.getActiveSheet(), flag)) {
                  MessageDialog.showErrorCode("w10118");
               } else {
                  if ((manager == null || manager.findName(owner, text) == null) && !book.isNameUsed(text)) {
                     return text;
                  }

                  MessageDialog.showErrorCode("w10224");
               }
            }
         }
      }
   }

   /**
    * True only when the text passes isValidCellName and parses to type 107 or 15, the types
    * parseRangeRef rejects as ranges. Any exception gives false.
    */
   private static boolean isValidName(String name, Sheet owner, boolean flag) {
      try {
         if (!SheetUtil.isValidCellName(name)) {
            return false;
         } else {
            RangeArea range = RangeParser.parseName(name, owner, flag);
            if (range == null) {
               return false;
            } else {
               return range.getType() == 107 || range.getType() == 15;
            }
         }
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Puts the quoted sheet prefix before the selection text and after every list separator, so
    * "A1:B2" + separator + "D4" on Data becomes "=" + quoted Data + "!A1:B2" + separator + quoted
    * Data + "!D4". replaceAll reads the separator as a regular expression.
    */
   public static String buildNameFormula(Sheet target) {
      if (target == null) {
         return null;
      } else {
         String prefix = ColumnNames.quoteSheetName(target.getName()) + '!';
         String separator = String.valueOf(StringUtil.getListSeparator());
         String refs = CellValueUtil.getSelectionText(target).replaceAll(separator, separator + prefix);
         return '=' + prefix + refs;
      }
   }

   /**
    * Accepts every call as handled and ignores its arguments.
    */
   public boolean consume(CallParams params, int mode) {
      return true;
   }

   /**
    * Stores getAllNames in property slot (0, 21), the slot restoreNames reads.
    */
   public void save() {
      Object[] names = this.getAllNames().toArray();
      this.sheet.setPropertyArray(0, 21, names);
   }

   /**
    * Called when the book stops listening for a while; the names show nothing that would have to
    * be hidden.
    */
   public void hide() {
   }

   /**
    * Empties and drops both maps and the workbook reference. clearNames then does nothing, while
    * methods that use the workbook directly will fail.
    */
   public void dispose() {
      if (this.sheetNames != null) {
         this.sheetNames.clear();
         this.sheetNames = null;
      }

      if (this.globalNames != null) {
         this.globalNames.clear();
         this.globalNames = null;
      }

      this.sheet = null;
   }
}
