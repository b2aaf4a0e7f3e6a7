/*
 * Consolidates data from one or more source ranges into the single range selected on the active
 * sheet, writing either computed aggregate values or aggregate formulas that point back at the
 * source cells. Reference text from a FormulaField is turned into SheetRange objects by
 * parseReference, resolveCellReference and buildRangeReference, and validateAreas checks that
 * list. One of four layouts then fills the target: labels across the top row and down the left
 * column (fillDown), labels across the top only (fillRight), labels down the left only (fillUp),
 * or purely by position (fillMatrix). Each layout's check flag chooses between writing formulas
 * and writing computed values. The static warningShown flag and formulaBuffer are shared by every
 * fill run. A second group of methods rewrites the stored range ids kept under sheet attribute
 * 210/13 when sheets move between workbooks, and storeArrayFormula and loadArrayFormula write and
 * read the settings.
 */
package app.consolidate;

import app.autofill.DefinedNameManager;
import app.autofill.SheetRange;
import app.calc.Recalc;
import app.dialog3.FileCopier;
import app.door.check.DoorCheck;
import app.doors.undo.UndoEntry;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.ColumnNames;
import app.formula.FormulaDispatcher;
import app.formula2.CellLock;
import app.formula2.FormulaEvaluator;
import app.link.area.EmbeddedObject;
import app.sheet.layout.CellAddress;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import b.g.format.StringUtil;
import app.core.layout.style.CellText;
import app.ui.FormulaField;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.event.DoorEvent;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.util.Vector;

public final class ArrayFormulas
{
    /**
     * Each fill*Impl sets this to true at its start. setCellValue and both span measurers show
     * w11392 for a locked target only while it is true and then clear it, so one fill run shows
     * that message at most once.
     */
    private static boolean warningShown;
    /**
     * Scratch buffer shared by all formula builders. Each builder resets it before starting a
     * cell, and evaluateFormula changes it in place by swapping the trailing separator for ')'.
     * Because the field is static, a builder must finish one cell's text before any other builder
     * touches it.
     */
    private static StringBuffer formulaBuffer = new StringBuffer(64);

    /**
     * Opens the consolidation dialog only when the active sheet has at most one selected range.
     * With two or more it shows w10011 and returns without building the dialog. eventIsNotNull and
     * book are passed to the dialog unchanged.
     */
    public static void showArrayDialog(Frame owner,
                               boolean eventIsNotNull, IWorkbook book) {
        Sheet ex = book.getSheet(book.getActiveSheetIndex());
        // This counts the selected ranges on the active sheet, not the workbook-level selections
        // that canSetArrayFormula checks.
        int areaCount = ex.getSelectedRanges().size();
        if (areaCount > 1) {
            MessageDialog.showErrorCode("w10011");
            return;
        }
        new ConsolidateDialog(owner, eventIsNotNull, book).show();
    }

    /**
     * Returns the field text with one leading '=' removed, and null when nothing is left. For
     * example "=A1:B4" gives "A1:B4", while "=" and "" both give null. Null text passes through as
     * null, and only one '=' is stripped, so "==x" gives "=x".
     */
    protected static String getFormulaText(FormulaField formulaField)
    {
        String s = formulaField.getText();
        if (s != null && s.length() > 0 && s.charAt(0) == '=')
            s = s.substring(1);
        if (s != null && s.length() == 0)
            s = null;
        return s;
    }

    /**
     * Turns typed reference text into a SheetRange, or returns null when the text ends right after
     * the quoted prefix. ref must be non-empty, because charAt(0) is read once the field has
     * evaluated to a DoorEvent. In this method bookName is the leading part of the quoted prefix
     * and sheetName the part after it.
     */
    protected static SheetRange parseReference(IWorkbook workbook,
                                       FormulaField fmField,
                                       String ref, String sheetName,
                                       String bookName, boolean showError) {

        // A field that does not evaluate to a DoorEvent goes to resolveCellReference. That method
        // evaluates the field again, gets null as well, and returns a SheetRange built straight
        // from the text.
        DoorEvent event = (DoorEvent)fmField.evaluate();
        if (event == null) {
            return resolveCellReference(workbook, fmField, ref);
        }

        // Text that stops at the closing "'!" of the prefix names nothing. It is rejected, and
        // w10653 is shown only when showError is set.
        if (ref.endsWith(sheetName + "'!")) {
            if (showError) {
                MessageDialog.showErrorCode("w10653");
            }
            return null;
        }

        // The prefix checked next has the form quote, bookName, sheetName, quote, '!'. These two
        // lengths locate each part inside it.
        int pathLength = bookName.length();
        int sheetLength = sheetName.length();
        // a quoted prefix holding both parts is followed by a defined name
        if (ref.charAt(0) == '\'' && ref.startsWith(bookName, 1) &&
            ref.startsWith(sheetName, pathLength + 1) &&
            ref.startsWith("'!", pathLength + 1 + sheetLength)) {
            // The +3 skips the opening quote and the two characters "'!". For example, with a
            // bookName of 4 characters and a sheetName of 5, the defined name starts at index 12.
            String symbolicName = ref.substring(pathLength + sheetLength + 3);
            DoorEvent range = DefinedNameManager.toCellRange(workbook, symbolicName);
            // When the name does not resolve to a cell range, the result is built from sheetName
            // joined to the name, and the bookName part is dropped.
            if (range == null)
                return new SheetRange(workbook, sheetName + symbolicName);
            // Any text that lacks the full quoted prefix is handed to SheetRange unchanged in the
            // else branch.
            return buildRangeReference(workbook, range, ref, bookName, sheetName);
        } else
            return new SheetRange(workbook, ref);
    }

    /**
     * Builds a SheetRange for a defined name that resolved to a range. ownSheet is true only when
     * sheetName equals the active workbook's name and bookName equals the directory part of its
     * path. Then the display text is built, either as a full book-qualified reference or as a
     * shorter sheet-only form.
     */
    private static SheetRange buildRangeReference(IWorkbook workbook0, DoorEvent e0, String ref, String bookName, String sheetName)
    {
        // A range that names its own book keeps the original reference text and gets no bounds
        // here.
        if (e0.getBookName() != null && !(e0.getBookName().equals("")))
            return new SheetRange(workbook0, ref);

        // A sheet index of -1 means the range sits on the active sheet. Otherwise the sheet name
        // is read from that index in the same workbook.
        int sheetIndex = e0.getSheetIndex();
        Sheet sheet0 = workbook0.getActiveSheet();
        String sheet = sheet0.getName();
        if (sheetIndex == -1) {
            sheetIndex = sheet0.getIndex();
        } else {
            sheet = workbook0.getSheet(sheetIndex).getName();
        }

        int row1 = e0.getStartRow();
        // A negative end row or end column means a single cell, so the end takes the start value.
        int row2 = (e0.getEndRow() < 0) ? row1 : e0.getEndRow();
        int column1 = e0.getStartCol();
        int column2 = (e0.getEndCol() < 0) ? column1 : e0.getEndCol();

        if (row2 == -1)
            row2 = row1;
        if (column2 == -1)
            column2 = column1;

        // ownSheet decides both the SheetRange flag and whether the short sheet-only prefix
        // replaces the book-qualified one further down.
        boolean ownSheet = false;

        String activeBookName = workbook0.getName();
        String activePath = workbook0.getPath();
        // The directory is everything before the first occurrence of the book name in its path.
        // For example, path "d/x.xls" with name "x.xls" gives "d/". The path must contain the
        // name, because substring is given the index that indexOf returns.
        int index  = activePath.indexOf(activeBookName);
        String activeDir = activePath.substring(0, index);

        // Comparing the caller's two strings with the active book's name and directory is the only
        // own-workbook test here. The DoorEvent's sheet index plays no part in it.
        if (sheetName.equals(activeBookName) && bookName.equals(activeDir))
            ownSheet = true;
        SheetRange range = new SheetRange(workbook0, workbook0.getActiveSheet().getIndex(), sheetIndex,
                row1, row2,
                column1, column2, ownSheet,
                EmbedHelper.isEnabled());
        // Default display text is bookName[sheetName]sheet!. For example, "d/", "x.xls" and
        // "Sheet1" give "d/[x.xls]Sheet1!", and the cell range text is appended to it later.
        String refText = bookName.concat("[").concat(sheetName).concat("]").concat(sheet).concat("!");
        boolean cached = false;

        // For the own workbook the prefix shrinks to "sheet!". If that exact string appears among
        // the defined name refs, the range is marked cached and the original ref is appended
        // instead of cell coordinates. The path is then reset to the active directory.
        if (ownSheet) {
            refText = sheet.concat("!");
            String names[] = DefinedNameManager.listNameRefs(workbook0);
            if (names != null) {
                for (int i = 0; i<names.length; i++) {
                    if (refText.equals(names[i])) {
                        cached = true;
                        break;
                    }
                }
            }
            if (cached) {
                refText = refText.concat(ref);
            }
            bookName = activeDir;
        }
        // A range that is not cached gets coordinate text from CellAddress. The embedded form is
        // used whenever EmbedHelper is enabled, and the same switch is passed to the SheetRange
        // constructor above.
        if (!cached) {
            if (EmbedHelper.isEnabled())
                refText = refText.concat(CellAddress.toEmbeddedRangeText(row1, column1, row2, column2));
            else
                refText = refText.concat(CellAddress.toRangeText(row1, column1, row2, column2));
        }

        // The sheetName argument is stored as the book name and bookName as the path, the same
        // pairing used in the own-workbook test above.
        range.setBookPath(refText);
        range.setBookName(sheetName);
        range.setPath(bookName);
        range.setSheetName(sheet);
        range.setCached(cached);

        return range;
    }

    // this method should be used when the reference on current sheet is a name range.
    protected static SheetRange resolveCellReference(IWorkbook workbook, FormulaField fmField, String symbolicName) {

        // Builds the SheetRange for whatever the field evaluates to. ref collects a prefix and
        // then either coordinates or, for a cached name, the name itself. When the DoorEvent has
        // no book name, the range is taken to be in this workbook.
        String ref = "";
        // The field is evaluated again here rather than receiving the caller's DoorEvent, so a
        // null result always falls back to a text-only SheetRange.
        DoorEvent range = (DoorEvent)fmField.evaluate();
        if (range == null)
            return new SheetRange(workbook, symbolicName);

        // cached becomes true only when symbolicName exactly matches a defined name ref of this
        // workbook. That check runs only in the own-workbook branch below.
        boolean cached = false;
        // to check if it reference a range on current book
        String bookName = range.getBookName();
        String book = workbook.getName();
        boolean ownSheet = true;
        // A null or empty book name keeps ownSheet true. Otherwise the name must equal this
        // workbook's name exactly.
        if (bookName != null && !(bookName.equals(""))) {
            ownSheet = book.equals(bookName);
        }

        // to get the sheet index of range it located
        Sheet sheet1 = workbook.getActiveSheet();
        int sheet = sheet1.getIndex();
        String sheetName = sheet1.getName();

        // A sheet index of -1 keeps the active sheet. Any other index is used as given, even for
        // another workbook.
        if (range.getSheetIndex() != -1)
            sheet = range.getSheetIndex();

        // A negative end row or end column collapses to the start, so an open end is read as a
        // single row or column.
        int row0 = range.getStartRow();
        int row1 = (range.getEndRow() < 0) ? row0 : range.getEndRow();
        int column0 = range.getStartCol();
        int column1 = (range.getEndCol() < 0) ? column0 : range.getEndCol();

        // For a DoorEvent that is not a range, the end is forced to the start, so only the start
        // cell is used.
        if (!(range.isRange())) {
            row1 = row0;
            column1 = column0;
        }

        SheetRange sheetRange = new SheetRange(workbook, sheet1.getIndex(), sheet,
                row0, row1,
                column0, column1, ownSheet, EmbedHelper.isEnabled());

        // In the own-workbook branch the sheet name prefix is added unless the reference is a
        // cached name or the active sheet hides sheet names. That hidden flag is read from the
        // active sheet even when the range lies on another sheet.
        if (ownSheet) {
            bookName = book;
            // A null name list leaves cached false.
            String[] names = DefinedNameManager.listNameRefs(workbook);
            if (names != null) {
                for (int i = 0; i<names.length; i++) {
                    if (symbolicName.equals(names[i])) {
                        cached = true;
                        break;
                    }
                }
            }
            // The sheet name is looked up by index only when the range is on a sheet other than
            // the active one. Otherwise the active sheet's name is already in sheetName.
            if (sheet != sheet1.getIndex())
                sheetName = workbook.getSheet(sheet).getName();
            sheetRange.setSheetName(sheetName);

            // For example, a range on sheet "Data" that is not a defined name gets the prefix
            // "Data!", and the coordinates are added after the if/else.
            if (!cached && !(sheet1.isSheetNameHidden())) {
                ref = ref.concat(sheetName).concat("!");
            }
        } else {
            // External book: it is looked up among the documents already open by its name first,
            // and opened only if it is not there.
            AppDocument doc = workbook.getMainControl().getSystem().getDoorManager().findDocument(bookName);
            if (doc == null) {
                // The current suppression flag is saved and restored, so opening the file quietly
                // does not change the caller's message setting.
                boolean b = MessageDialog.isSuppressed();
                MessageDialog.setSuppressed(true);
                // The file to open is the DoorEvent's path joined to the book name. false is
                // passed as the last argument.
                doc = FileCopier.openDocument(workbook.getMainControl().getSystem(), range.getPath().concat(bookName), false);

                MessageDialog.setSuppressed(b);
                // The document list is refreshed after the open attempt whether it succeeded or
                // not.
                workbook.getMainControl().getSystem().getDoorManager().refresh();

                if (doc == null) {
                    // When the book still cannot be opened, the range keeps the typed text as its
                    // book path and gets no sheet name. It is returned straight away, before the
                    // cached and path handling further down.
                    sheetRange.setBookName(bookName);
                    String path = range.getPath();
                    sheetRange.setBookPath(symbolicName);
                    if (path != null && !path.equals("")) {
                        sheetRange.setPath(path);
                    } else {
                        String s = workbook.getPath();
                        // With no stored path, the directory is the active workbook path with as
                        // many trailing characters removed as the external book name has. For
                        // example, "d/a.xls" with bookName "b.xls" gives "d/".
                        sheetRange.setPath(s.substring(0, s.length() - bookName.length()));
                    }
                    return sheetRange;
                }
            }
            // A document without a workbook, a missing sheet or a null sheet name makes the method
            // return null, not a partly filled range.
            IWorkbook workbook0 = doc.getWorkbook();
            if (workbook0 == null) return null;

            sheetRange.setBookName(bookName);

            Sheet sheet2 = workbook0.getSheet(sheet);
            if (sheet2 == null) return null;

            sheetName = sheet2.getName();

            if (sheetName == null) return null;

            sheetRange.setSheetName(sheetName);

            // The external prefix has the form path[book]sheet!, using the DoorEvent's path as
            // given.
            ref = ref.concat(range.getPath()).concat("[").concat(bookName).concat("]").concat(sheetName).concat("!");
        }

        // External ranges get a path again here. It is taken from the DoorEvent when non-empty,
        // and otherwise derived from the active workbook path as above.
        if (!ownSheet) {
            String s = range.getPath();
            if (s != null && !(s.equals("")))
                sheetRange.setPath(s);
            else {
                s = workbook.getPath();
                sheetRange.setPath(s.substring(0, s.length() - bookName.length()));
            }
        }
        // Cached ranges discard the prefix built so far and use the defined name text alone as
        // their book path.
        if (!cached) {
            if (EmbedHelper.isEnabled())
                ref = ref.concat(CellAddress.toEmbeddedRangeText(row0, column0, row1, column1));
            else
                ref = ref.concat(CellAddress.toRangeText(row0, column0, row1, column1));
        } else {
            ref = symbolicName;
        }
        sheetRange.setCached(cached);
        sheetRange.setBookPath(ref);

        return sheetRange;
    }

    /**
     * Rebuilds a range's display text from its current bounds and returns it. An external range
     * that is not loaded, has no bound sheet, or is cached keeps its existing book path untouched.
     * In every other case the sheet name, book path and prompt-suppression flag are written back
     * onto the range.
     */
    protected static String refreshFormula(SheetRange currentRange) {
        if (!currentRange.isOwnSheet() && (!currentRange.isLoaded() ||
                currentRange.getBoundCell() == null || currentRange.isCached()))
            return currentRange.getBookPath();

        String ref = "";

        String bookName = currentRange.getBookName();
        // A bound sheet's live name wins over the stored one, so a sheet that has been renamed
        // shows its new name.
        String sheetName = currentRange.getBoundCell() == null ? currentRange.getSheetName() : currentRange.getBoundCell().getName();

        // Only external ranges get the path[book] prefix. Own-workbook text starts with the sheet
        // name.
        if (! currentRange.isOwnSheet()) {
            ref = ref.concat(currentRange.getPath()).concat("[").concat(bookName).concat("]");
        }

        // The sheet name is left out only when a bound sheet hides sheet names. An unbound
        // own-sheet range always gets the name.
        if (currentRange.getBoundCell() == null || !(currentRange.getBoundCell().isSheetNameHidden())) {
            ref = ref.concat(sheetName).concat("!");
        }

        // The coordinates come from the stored min and max bounds. For example, a range on "Data"
        // covering rows 0 to 2 and columns 0 to 1 becomes "Data!" followed by CellAddress's text
        // for that block.
        if (EmbedHelper.isEnabled())
            ref = ref.concat(CellAddress.toEmbeddedRangeText(currentRange.getMinRow(),
                    currentRange.getMinCol(), currentRange.getMaxRow(),
                    currentRange.getMaxCol()));
        else
            ref = ref.concat(CellAddress.toRangeText(currentRange.getMinRow(),
                    currentRange.getMinCol(), currentRange.getMaxRow(),
                    currentRange.getMaxCol()));

        currentRange.setSheetName(sheetName);
        currentRange.setBookPath(ref);
        currentRange.setPromptSuppressed(EmbedHelper.isEnabled());

        return ref;
    }

    /**
     * Checks each source range in order and stops at the first failure, after showing that
     * failure's message. A null or empty list shows w10654. The active sheet must have at least
     * one selected range, because the first one is read without a size check.
     */
    protected static boolean validateAreas(IWorkbook workbook, Vector vSheetRange)
    {
        if (vSheetRange == null || vSheetRange.size() == 0) {
            MessageDialog.showErrorCode("w10654");
            return false;
        }

        int cnt = vSheetRange.size();
        Sheet sh1 = workbook.getActiveSheet();
        int sheetIndex = sh1.getIndex();
        // Only the first selected range of the active sheet is compared for overlap.
        CellRange cellrange = (CellRange)sh1.getSelectedRanges().get(0);
        for (int i = 0; i < cnt; i++) {

            SheetRange item = (SheetRange) vSheetRange.get(i);

            // The cached flag is recomputed from the current defined names, so a name added or
            // removed since parsing changes how the range is treated.
            item.setCached(isSheetName(workbook, item.getBookPath()));

            // to set the data of current range
            if (item.isCached()) {
                // Cached ranges get their bounds refreshed from the name before the loaded check,
                // so a valid name can turn an unloaded range into a loaded one.
                if (!fillRangeInfo(workbook, item)) {
                    MessageDialog.showErrorCode("w10653");
                    return false;
                }
            }

            // A range that is still unloaded, including one whose name failed to resolve, is
            // rejected with w10653.
            if (! item.isLoaded()) {
                MessageDialog.showErrorCode("w10653");
                return false;
            }

            // An external range must have its sheet. The message shows the book name.
            if (! (item.isOwnSheet())) {
                if (item.hasSheet() == false) {
                    MessageDialog.showTitledMessage("w10659", item.getBookName(), "");
                    return false;
                }
            }

            // Every range must be bound to a sheet by this point. The message uses the range's
            // display name.
            Sheet sheet0 = item.getBoundCell();
            if (sheet0 == null) {
                MessageDialog.showTitledMessage("w10659", item.getDisplayName(), "");
                return false;
            }

            // A source overlapping the target selection on the same sheet is rejected with w10655,
            // because the fill clears and overwrites the target.
            if (rangesOverlap(sheetIndex, cellrange, item)) {
                MessageDialog.showErrorCode("w10655");
                return false;
            }

        }

        return true;

    }

    /**
     * Returns true when ref equals one of the workbook's defined name refs, compared
     * case-sensitively. A null list gives false, and ref must be non-null.
     */
    static boolean isSheetName(IWorkbook workbook, String ref) {
        String names[] = DefinedNameManager.listNameRefs(workbook);

        if (names != null) {
            for (int i = 0; i<names.length; i++) {
                if (ref.equals(names[i])) return true;
            }
            return false;
        }
        return false;
   }

    /**
     * Refreshes a name-backed range from its definition: bounds and row and column counts are
     * always recomputed. Book, path, sheet index and sheet name are loaded only on the first call
     * for a range. Returns false when the text is not a defined name or does not resolve.
     */
    static boolean fillRangeInfo(IWorkbook workbook, SheetRange range) {

        String bookPath = range.getBookPath();
        if (! isSheetName(workbook, bookPath))
            return false;
        DoorEvent range0 = DefinedNameManager.toCellRange(workbook, bookPath);
        if (range0 == null) return false;

        // A negative end becomes the start. For example, start row 4 with end -1 gives rows 4 to 4
        // and a row count of 1.
        int r = range0.getStartRow();
        int r1 = (range0.getEndRow() < 0) ? r : range0.getEndRow();
        int c = range0.getStartCol();
        int c1 = (range0.getEndCol() < 0) ? c : range0.getEndCol();

        range.setMinRow(r);
        range.setMinCol(c);
        range.setMaxCol(c1);
        range.setMaxRow(r1);

        range.setRowCount(r1 - r + 1);
        range.setColCount(c1 - c + 1);

        // Later calls for an already loaded range update only the bounds and counts set above.
        if (!range.isLoaded()) {
            range.setLoaded(true);
            range.setBookName(range0.getBookName());
            range.setPath(range0.getPath());
            range.setCached(true);

            range.setSheetIndex(range0.resolveSheetIndex(workbook.getMainControl().getSystem()));
            // The name's book must be among the open documents, because the document and its
            // workbook are used here without null checks.
            range.setSheetName(workbook.getMainControl().getSystem().getDoorManager().findDocument(range0.getBookName()).getWorkbook().
                    getSheet(range0.resolveSheetIndex(workbook.getMainControl().getSystem())).getName());
        }

        return true;
    }


    /**
     * Returns true when the source range shares a cell with the target selection. Only
     * own-workbook ranges on the current sheet index are compared.
     */
    private static boolean rangesOverlap(int currentSheetIndex, CellRange cellrange,
            SheetRange range) {

        if (!range.isOwnSheet()) {
            return false;
        } else {
            if (currentSheetIndex != range.getSheetIndex())
                return false;
        }

        // The source covers columns sc to sc+cn-1 and rows sr to sr+rn-1.
        int cn = range.getColCount();
        int rn = range.getRowCount();
        int sc = range.getMinCol();
        int sr = range.getMinRow();

        // The target selection's column count is held in r and its row count in r1, with start
        // column c and start row c1.
        int r = cellrange.getColCount();
        int r1 = cellrange.getRowCount();
        int c = cellrange.getStartCol();
        int c1 = cellrange.getStartRow();

        // The two blocks are apart when either one ends at or before the other starts, on either
        // axis. For example, source columns 0 to 1 (sc 0, cn 2) against a target starting at
        // column 2 give 2 <= 2, so there is no overlap. The x+n >= x terms hold for any
        // non-negative count that does not overflow.
        if ((sc + cn >= sc && sc + cn <= c) || (sr + rn >= sr && sr + rn <= c1) ||
            (c + r >= c && c + r <= sc) || (c1 + r1 >= c1 && c1 + r1 <= sr))
            return false;

        return true;
    }

    /**
     * Returns the index at which sheetRange should be inserted so that loaded, own-workbook,
     * uncached ranges stay ordered by min row and then min column. Ranges of any other kind go to
     * the end of the list.
     */
    protected static int findInsertIndex(Vector vAreas, SheetRange sheetRange)
    {
        int cnt = vAreas.size();
        // A new range that cannot be ordered is appended at cnt.
        if (! sheetRange.isLoaded() || sheetRange.isCached() ||
                ! sheetRange.isOwnSheet())
            return cnt;
        int row = sheetRange.getMinRow();
        int col = sheetRange.getMinCol();
        // The scan runs backwards and skips entries that cannot be ordered, so they never act as
        // anchors.
        for (int i = cnt - 1; i >= 0; i--) {
            SheetRange range = (SheetRange) vAreas.get(i);
            if (! range.isLoaded() || range.isCached() ||
                    ! range.isOwnSheet())
                continue;
            int minRow = range.getMinRow();
            int minCol = range.getMinCol();

            // For example, with ordered entries at rows 2 and 5 and a new row 3, the entry at row
            // 5 is passed over and the one at row 2 gives index 1.
            if (row > minRow)
                return (i + 1);

            // On an equal start row, a larger column goes after the entry and an equal or smaller
            // one goes before it.
            if (row == minRow) {
                if (col > minCol)
                    return (i + 1);
                else
                    return i;
            }
        }
        // No orderable entry starts on or above the new row, so the new range goes first.
        return 0;
    }

    /**
     * Reports whether any cell in the block starting at row r and column c, r1 rows tall and c1
     * columns wide, holds an EmbeddedObject according to getCellValue.
     */
    private static boolean containsObject(Sheet sheet, int r, int c, int r1, int c1) {

        // Rows past the sheet's last used row cannot hold anything, so a block starting below it
        // returns false.
        int max = sheet.getLastRow();
        if (max < r) return false;
        // The height is cut back to the last used row. For example, r 3 with r1 10 and last row 7
        // gives r1 5, covering rows 3 to 7.
        if (r + r1 - 1 > max) r1 = max - r + 1;
        int ccount;
        for (int index = r1 - 1; index >=0; index--) {
            ccount = sheet.getLastColumn(r + index);
            if (ccount < c) continue;
            // Each row's width is cut back to that row's last used column, and rows ending before
            // column c are skipped.
            int cn = (c + c1 - 1 > ccount)? (ccount - c + 1) : c1;
            for (int i = cn - 1; i >= 0; i--) {
                Object o0 = sheet.getCellValue(index + r , i + c);
                if (o0 instanceof EmbeddedObject) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when any cell of any bound source range is an EmbeddedObject, as read through
     * getCell rather than getCellValue. Ranges with no bound sheet are skipped.
     */
    protected static boolean hasObjectInRanges(Vector vRanges) {

        int count = vRanges.size();
        SheetRange range = null;
        Sheet sheet = null;

        for (int i = 0; i < count; i++) {
            range = (SheetRange) vRanges.get(i);
            sheet = range.getBoundCell();
            if (sheet == null) continue;

            int r0 = range.getMinRow();
            int c0 = range.getMinCol();
            int r1 = range.getMaxRow();
            int c1 = range.getMaxCol();
            // Every cell from min to max is visited, so the cost grows with the full area of each
            // range.
            for (int r = r0; r <= r1; r++)
                for (int c = c0; c <= c1; c++) {
                    if (sheet.getCell(r, c) instanceof EmbeddedObject)
                        return true;
                }
        }
        return false;
    }

    // Consolidates by the top row and the left column; the checked form writes linked formulas.
    public static CellCommand fillDownChecked(IWorkbook workbook,
            Vector areas, int form) {
        // The checked form also refuses to run when any source range is bound to the active sheet,
        // showing w10665 through isSelfReferencing.
        return fillDownCore(workbook, areas, form, true);
    }

    /**
     * Unchecked form: sources may sit on the active sheet, and the target cells get computed
     * values rather than formulas.
     */
    public static CellCommand fillDown(IWorkbook workbook, Vector areas,
            int form) {
        return fillDownCore(workbook, areas, form, false);
    }

    /**
     * The Core methods always pass showError true, so an UndoEntry is built. setArrayFormula calls
     * the Impl methods directly with false, and then no UndoEntry is built and null is returned.
     */
    private static CellCommand fillDownCore(IWorkbook workbook, Vector areas,
            int form, boolean check) {
        return fillDownImpl(workbook, areas, form, check, true);
    }

    /**
     * Layout: the selection's top-left cell is a corner, the rest of its top row holds column
     * labels, and the rest of its left column holds row labels. Data cells at the label
     * intersections aggregate the matching source cells. Returns the UndoEntry, or null when
     * showError is false or the run aborts on a blocked range, embedded object or self-reference.
     */
    private static CellCommand fillDownImpl(IWorkbook workbook, Vector areas,
                                   int form, boolean check, boolean showError) {

        UndoEntry newundo = null;

        Sheet sheet = workbook.getActiveSheet();
        if (check && !isSelfReferencing(sheet, areas)) {
            return null;
        }
        CellRange cellRange = (CellRange) sheet.getSelectedRanges().get(0);
        // mCols holds the selection's row count and mRows its column count. The names are swapped
        // relative to their values, and the rest of this method keeps that pairing.
        int mCols = cellRange.getRowCount() ;
        int mRows = cellRange.getColCount() ;

        int origRow = cellRange.getStartRow() ;
        int origCol = cellRange.getStartCol() ;

        // Re-arming the flag lets this run show the locked-cell warning once.
        warningShown = true ;

        // cols is the number of row labels the fill needs down column origCol below the corner.
        // true makes the measurer skip each source's header row and leave one cell for the corner.
        int cols = measureFillColumnSpan(sheet, areas, origRow + 1,
                origCol, mCols, true);
        // rows is the number of column labels needed across row origRow to the right of the
        // corner.
        int rows = measureFillRowSpan(sheet, areas, origRow, origCol + 1,
                mRows, true);

        // endCol is the last row and endRow the last column of the result. For example, a corner
        // at row 2, column 1 with 3 row labels and 4 column labels gives endCol 5 and endRow 5.
        int endCol = origRow + cols;
        int endRow = origCol + rows;

        // If a blocked range touches any corner of the result, w10411 is shown and the would-be
        // result area is selected. The method then returns before any cell changes.
        if (overlapsMerged(workbook, origRow, origCol, endCol, endRow)) {
            MessageDialog.showErrorCode( "w10411" ) ;
            Vector temp = new Vector();
            CellRange range = new CellRange(origRow, origCol, endCol, endRow) ;
            temp.add(range);
            workbook.setSelection(temp, true) ;
            return null ;
        }

        // The undo area reaches the larger of the computed result and the current selection on
        // each axis, so it also covers selected cells that the clear below may empty.
        int lastRow = (cols >= mCols) ? endCol : cellRange.getEndRow();
        int lastCol = (rows >= mRows) ? endRow : cellRange.getEndCol();

        // The entry is built before any cell is cleared or written.
        if (showError) {
            newundo = new UndoEntry(workbook, sheet, origRow, origCol, lastRow,
                    lastCol, cellRange);
        }

        // The embedded-object test covers only the data part of the selection, with the label row
        // and column left out. Returning here drops the entry just built.
        if (containsObject(sheet, origRow + 1, origCol + 1, mCols - 1, mRows - 1)) {
            MessageDialog.showErrorCode("w10505");
            return null;
        }

        // Only the data cells are cleared. Labels already in the top row and left column stay, and
        // the label fillers and checks below read them.
        clearCells(workbook, sheet, origRow + 1, origCol + 1, mCols - 1, mRows - 1);

        // The counts include the corner, which is why 1 is added to each. If nothing in the
        // sources would be aggregated, the method shows w10658, reselects the original area and
        // recalculates it. The data cells stay cleared, and the entry is returned.
        if (!canFillGrid(sheet, areas, origRow, origCol, cols + 1, rows + 1, form)) {
            MessageDialog.showErrorCode("w10658");
            Vector vSel = new Vector();
            vSel.add(cellRange);
            workbook.setSelection(vSel, true);

            // newundo is non-null here whenever showError is set, because it was assigned under
            // the same condition above.
            if (showError)
                newundo.setResultRange(cellRange);
            // Recalculation covers the original selection, which is where the clear happened.
            Recalc.fillRange(workbook, sheet, origRow, origCol, cellRange.getEndRow(), cellRange.getEndCol());
            sheet.notifyChange(16777216L);
            return newundo;
        }

        // Labels are written before the data, because the data fillers find each cell's keys by
        // reading the label row and column.
        fillRowValues(workbook, sheet, areas, origRow, origCol + 1, rows, mRows, true);
        fillColumnValues(workbook, sheet, areas, origRow + 1, origCol, cols, mCols, true);
        // The checked path writes evaluated reference formulas. The unchecked path calls the
        // aggregate function directly on the collected values.
        if (check)
            fillGridFormulas(workbook, sheet, areas, cols, rows, form, origRow + 1, origCol + 1);
        else
            fillCrossAggregates(workbook, areas, sheet, cols, rows, form,
                    origRow + 1, origCol + 1);
        // Recalculation spans the corner to the result's far corner. The check flag is passed on
        // to Recalc.
        Recalc.fillRangeAll(workbook,sheet, origRow, origCol, endCol, endRow, check) ;
        CellRange changedCellRange = new CellRange(origRow, origCol ,endCol ,endRow);
        Vector vSel = new Vector();
        vSel.add(changedCellRange) ;
        workbook.setSelection(vSel, true);
        if (showError)
            newundo.setResultRange(changedCellRange);
        sheet.notifyChange(16777216L);
        return newundo;
    }

    /**
     * Checked form of the top-labels-only layout: sources on the active sheet are refused and
     * formulas are written.
     */
    public static CellCommand fillRightChecked(IWorkbook workbook,
            Vector areas, int form) {
        return fillRightCore(workbook, areas, form, true);
    }

    /**
     * Unchecked form of the top-labels-only layout: computed values are written, and sources may
     * be on the active sheet.
     */
    public static CellCommand fillRight(IWorkbook workbook,
            Vector areas, int form) {
        return fillRightCore(workbook, areas, form, false);
    }

    /**
     * Passes showError true, so the returned command carries an UndoEntry.
     */
    private static CellCommand fillRightCore(IWorkbook workbook, Vector areas,
                                              int form, boolean check) {
        return fillRightImpl(workbook, areas, form, check, true);
    }

    /**
     * Layout: column labels across the selection's top row, each matched against every source's
     * header row. Below each label, data row k aggregates the cells k rows beneath matching source
     * headers. Returns the UndoEntry, or null on an early abort or when showError is false.
     */
    private static CellCommand fillRightImpl(IWorkbook workbook, Vector areas,
                                   int form, boolean check, boolean showError) {

        UndoEntry newundo = null;

        Sheet sheet = workbook.getActiveSheet() ;
        // With the check flag set, a source bound to the active sheet ends the run before anything
        // changes.
        if ( check && !isSelfReferencing(sheet, areas) )
            return null ;

        CellRange cellRange = (CellRange) sheet.getSelectedRanges().get(0);
        int mCols = cellRange.getRowCount() ;
        int mRows = cellRange.getColCount() ;

        int origRow = cellRange.getStartRow() ;
        int origCol = cellRange.getStartCol() ;

        warningShown = true ;

        // A multi-row selection fixes the height. A single-row selection takes the tallest source
        // row count (header included) from maxColumnSpan, capped so it stays within row 1048575.
        int rows = mCols;
        if ( mCols == 1 )
            rows = maxColumnSpan(areas, origRow, mCols);

        // Passing false counts each source's first column too, because this layout has no corner
        // cell.
        int cols = measureFillRowSpan(sheet, areas, origRow, origCol, mRows, false);
        // Ends are inclusive here, unlike in fillDownImpl. For example, a corner at 0,0 with
        // height 6 and 3 labels gives endCol 5 and endRow 2.
        int endCol = origRow + rows - 1;
        int endRow = origCol + cols - 1;

        if (overlapsMerged(workbook, origRow, origCol, endCol, endRow)) {
            MessageDialog.showErrorCode( "w10411" ) ;
            Vector temp = new Vector();
            CellRange range = new CellRange(origRow, origCol, endCol, endRow) ;
            temp.add(range);
            workbook.setSelection(temp, true) ;
            return null ;
        }

        // Only the column extent is widened to cover the selection. The undo rows stop at endCol.
        int lastCol = (cols >= mRows) ? endRow : cellRange.getEndCol();

        if ( showError ) {
            newundo = new UndoEntry( workbook, sheet, origRow, origCol, endCol,
                    lastCol, cellRange);
        }

        // Only the cells below the label row are tested for embedded objects and then cleared.
        if (containsObject(sheet, origRow + 1, origCol, mCols - 1, mRows)) {
            MessageDialog.showErrorCode("w10505");
            return null;
        }

        clearCells(workbook, sheet, origRow + 1, origCol, mCols - 1, mRows);

        // If no source value would be aggregated, w10658 is shown, the original selection is
        // restored, and the method recalculates and returns the entry.
        if (!canFillDown(sheet, areas, origRow, origCol, rows, cols, form)) {
            MessageDialog.showErrorCode("w10658");
            Vector vSel = new Vector();
            vSel.add(cellRange);
            workbook.setSelection(vSel, true);
            if (showError)
                newundo.setResultRange(cellRange);
            Recalc.fillRange(workbook, sheet, origRow, origCol, cellRange.getEndRow(), cellRange.getEndCol());
            sheet.notifyChange(16777216L);
            return newundo;
        }

        // The labels are written first, since the data fillers use row origRow as their keys.
        fillRowValues(workbook, sheet, areas, origRow, origCol, cols, mRows, false);
        // rows - 1 data rows are produced, because the first row of the height holds labels.
        if (check)
            fillHorizontalFormulas(workbook, sheet, areas, rows - 1, cols, form,
                    origRow + 1, origCol);
        else
            fillHorizontalAggregates(workbook, sheet, areas, rows - 1, cols, form,
                    origRow + 1, origCol);
        Recalc.fillRangeAll(workbook,sheet, origRow, origCol, endCol,
                endRow, check) ;

        CellRange changedCellRange = new CellRange( origRow, origCol, endCol, endRow ) ;
        Vector vSel = new Vector() ;
        vSel.add( changedCellRange ) ;
        workbook.setSelection( vSel, true ) ;
        if (showError)
            newundo.setResultRange(changedCellRange);
        sheet.notifyChange( 16777216L ) ;
        return newundo;
    }

    /**
     * Checked form of the left-labels-only layout, writing formulas.
     */
    public static CellCommand fillUpChecked(IWorkbook workbook,
            Vector areas, int form) {
        return fillUpCore(workbook, areas, form, true);
    }

    /**
     * Unchecked form of the left-labels-only layout, writing computed values.
     */
    public static CellCommand fillUp(IWorkbook workbook,
            Vector areas, int form) {
        return fillUpCore(workbook, areas, form, false);
    }

    /**
     * Passes showError true, so an UndoEntry is built.
     */
    private static CellCommand fillUpCore(IWorkbook workbook, Vector areas,
                                              int form, boolean check) {
        return fillUpImpl(workbook, areas, form, check, true);
    }

    /**
     * Layout: row labels down the selection's left column, matched against every source's first
     * column. Data column k to the right aggregates the cells k columns past matching source
     * labels.
     */
    private static CellCommand fillUpImpl(IWorkbook workbook, Vector areas,
                                   int form, boolean check, boolean showError) {
        UndoEntry newundo = null;

        Sheet sheet = workbook.getActiveSheet() ;

        if ( check && !isSelfReferencing(sheet, areas) )
            return null ;

        CellRange cellRange = (CellRange) sheet.getSelectedRanges().get(0);
        int mCols = cellRange.getRowCount() ;
        int mRows = cellRange.getColCount() ;

        int origRow = cellRange.getStartRow() ;
        int origCol = cellRange.getStartCol() ;

        warningShown = true ;

        // A multi-column selection fixes the width. A single-column one takes the widest source
        // from maxRowSpan, capped so it stays within column 16383.
        int cols = mRows;
        if ( mRows == 1 ) {
            cols = maxRowSpan(areas, origCol, mRows);
        }

        // The label count runs down column origCol, including each source's first row.
        int rows = measureFillColumnSpan(sheet, areas, origRow, origCol, mCols, false);
        // Ends are inclusive: endCol is the last row and endRow the last column.
        int endCol = origRow + rows - 1;
        int endRow = origCol + cols - 1;

        if (overlapsMerged(workbook, origRow, origCol, endCol, endRow)) {
            MessageDialog.showErrorCode("w10411");
            Vector temp = new Vector();
            CellRange range = new CellRange(origRow, origCol, endCol, endRow) ;
            temp.add(range);
            workbook.setSelection(temp, true) ;
            return null ;
        }

        // The undo rows are widened to cover the selection. The columns stop at endRow.
        int lastRow = (rows >= mCols) ? endCol : cellRange.getEndRow();

        if (showError)
            newundo = new UndoEntry( workbook, sheet, origRow, origCol, lastRow, endRow, cellRange);

        // The embedded-object test and the clear cover the selection to the right of the label
        // column.
        if (containsObject(sheet, origRow, origCol + 1, mCols, mRows - 1)) {
            MessageDialog.showErrorCode("w10505");
            return null;
        }


        clearCells(workbook, sheet, origRow, origCol + 1, mCols, mRows - 1);

        // If no source would add a value, the run ends with w10658 after restoring the selection.
        if (!canFillRight(sheet, areas, origRow, origCol, rows, cols, form)) {
            MessageDialog.showErrorCode("w10658");
            Vector vSel = new Vector();
            vSel.add(cellRange);
            workbook.setSelection(vSel, true);
            if (showError) {
                newundo.setResultRange(cellRange);
            }
            Recalc.fillRange(workbook, sheet, origRow, origCol, cellRange.getEndRow(), cellRange.getEndCol());
            sheet.notifyChange(16777216L);
            return newundo;
        }

        // The labels are written first, since the vertical fillers read their keys from column
        // origCol.
        fillColumnValues(workbook, sheet, areas, origRow, origCol, rows, mCols, false);
        // cols - 1 data columns follow, because the first column of the width holds labels.
        if (check)
            fillVerticalFormulas(workbook, sheet, areas, cols - 1, rows, form,
                    origRow, origCol + 1);
        else
            fillVerticalAggregates(workbook, sheet, areas, cols - 1, rows, form,
                    origRow, origCol + 1);

        Recalc.fillRangeAll(workbook, sheet, origRow, origCol, endCol, endRow, check);
        CellRange changedCellRange = new CellRange( origRow, origCol, endCol, endRow ) ;
        Vector vSel = new Vector() ;
        vSel.add( changedCellRange ) ;
        workbook.setSelection( vSel, true ) ;
        if (showError) {
            newundo.setResultRange(changedCellRange);
        }

        sheet.notifyChange( 16777216L ) ;
        return newundo;
    }

    /**
     * Checked form of the positional layout, writing formulas.
     */
    public static CellCommand fillMatrixChecked(IWorkbook workbook,
            Vector areas, int form) {
        return fillMatrixCore(workbook, areas, form, true);
    }

    /**
     * Unchecked form of the positional layout, writing computed values.
     */
    public static CellCommand fillMatrix(IWorkbook workbook,
            Vector areas, int form) {
        return fillMatrixCore(workbook, areas, form, false);
    }

    /**
     * Passes showError true, so an UndoEntry is built.
     */
    private static CellCommand fillMatrixCore(IWorkbook workbook, Vector areas,
                                              int form, boolean check) {
        return fillMatrixImpl(workbook, areas, form, check, true);
    }

    /**
     * Layout without labels: the target cell at offset (i, j) aggregates the cell at offset (i, j)
     * of every source large enough to have it. Returns the UndoEntry, or null on an early abort or
     * when showError is false.
     */
    private static CellCommand fillMatrixImpl(IWorkbook workbook, Vector areas,
                                   int form, boolean check, boolean showError) {
        UndoEntry newundo = null;

        Sheet sheet = workbook.getActiveSheet() ;
        if ( check && !isSelfReferencing(sheet, areas) )
            return null ;

        CellRange cellRange = (CellRange) sheet.getSelectedRanges().get(0);
        int mCols = cellRange.getRowCount() ;
        int mRows = cellRange.getColCount() ;

        int origRow = cellRange.getStartRow() ;
        int origCol = cellRange.getStartCol() ;

        warningShown = true ;
        int rows = 0;
        int cols = 0;
        Object value = null;

        // A single-row selection grows to the tallest source and a single-column one to the
        // widest. A larger selection keeps its own size.
        if ( mCols == 1 ) {
            mCols = maxColumnSpan(areas, origRow, mCols);
        }
        if ( mRows == 1 ) {
            mRows = maxRowSpan(areas, origCol, mRows);
        }

        // These ends are exclusive, and c1 and r1 below are the inclusive last row and last
        // column.
        int endCol = origRow + mCols;
        int endRow = origCol + mRows;

        int c1 = endCol - 1;
        int r1 = endRow - 1;

        // Corner cells touching a blocked range abort with w10411 before any change.
        if (overlapsMerged(workbook, origRow, origCol, c1, r1)) {
            MessageDialog.showErrorCode("w10411");
            Vector temp = new Vector();
            CellRange range = new CellRange(origRow, origCol, c1, r1) ;
            temp.add(range);
            workbook.setSelection(temp, true) ;
            return null ;
        }

        if (showError) {
            newundo = new UndoEntry(workbook, sheet, origRow, origCol, c1, r1, cellRange);
        }

        // The whole block is tested for embedded objects, because this layout writes into every
        // cell.
        if (containsObject(sheet, origRow, origCol, mCols, mRows)) {
            MessageDialog.showErrorCode("w10505");
            return null;
        }

        // hasValueInBlock looks at each source's top-left block of the target size. If nothing
        // there would be aggregated, w10658 is shown and the run ends.
        if (!hasValueInBlock(areas, mCols, mRows, form)) {
            MessageDialog.showErrorCode("w10658");
            Vector vSel = new Vector();
            vSel.add(cellRange);
            workbook.setSelection(vSel, true);
            if (showError)
                newundo.setResultRange(cellRange);
            Recalc.fillRange(workbook, sheet, origRow, origCol, cellRange.getEndRow(), cellRange.getEndCol());
            sheet.notifyChange(16777216L);
            return newundo;
        }

        // rows and cols count the offsets from the corner and select the matching source cell for
        // each target cell.
        if (check) {
            clearCells(workbook, sheet, origRow, origCol, mCols, mRows);
            // The block is cleared once up front, then each cell receives its evaluated formula.
            for (int x = origRow; x <= c1; x++) {
                cols = 0;
                for (int y = origCol; y <= r1; y++) {
                    value = buildFormulaAt(rows, cols, areas, sheet, x, y, form);
                    setCellValue(workbook, sheet, x, y, value);
                    cols++;
                }
                rows++;
            }
        } else {
            // This branch clears each cell just before writing it, instead of clearing the whole
            // block first.
            for (int x = origRow; x <= c1; x++) {
                cols = 0;
                for (int y = origCol; y <= r1; y++) {
                    // collectSeriesValues returns an empty array when no source contributes, and
                    // then value stays null.
                    Object[] list = collectSeriesValues(rows, cols, areas, form);
                    if (list != null && list.length > 0)
                        value = FormulaDispatcher.invokeFunction(workbook.getMainControl().getSystem(), list, form);
                    clearCells(workbook, sheet, x, y, 1, 1);
                    setCellValue(workbook, sheet, x, y, value);
                    // The reset is needed because value is assigned only when the list is
                    // non-empty. Without it, a cell with no contributors would repeat the previous
                    // cell's result.
                    value = null;
                    cols++;
                }
                rows++;
            }
        }
        Recalc.fillRangeAll(workbook,sheet, origRow, origCol, c1, r1, check);
        CellRange changedCellRange = new CellRange(origRow, origCol, c1, r1);
        Vector vSel = new Vector() ;
        vSel.add(changedCellRange) ;
        workbook.setSelection( vSel, true) ;
        if (showError)
            newundo.setResultRange(changedCellRange);

        sheet.notifyChange(16777216L) ;
        return newundo;
    }

    /**
     * Returns the largest source row count. A multi-row selection smaller than that wins.
     * Otherwise the result is capped so origin plus count stays within 1048575; for example,
     * origin 1048570 with count 10 gives 6.
     */
    private static int maxColumnSpan(Vector areas, int origin, int mRows) {
        int cols = 0, rows = 0;
        int cnt = areas.size();
        SheetRange range = null;
        for (int i = 0; i < cnt; i++) {
            range = (SheetRange)areas.get(i);
            rows = range.getRowCount();
            if (cols < rows)
                cols = rows;
        }
        // A selection size above 1 and below the largest source count is returned without applying
        // the cap.
        if (mRows > 1 && mRows < cols){
            cols = mRows;
            return cols;
        }

        cols = (origin + cols <= 1048575)? cols : (1048575 - origin + 1);
        return cols;
    }

     /**
      * Returns the largest source column count. A multi-column selection smaller than that wins.
      * Otherwise the result is capped so origin plus count stays within 16383.
      */
     private static int maxRowSpan(Vector areas, int origin, int mRows) {
        int cols = 0;
        int rows = 0;
        SheetRange range = null;
        int cnt = areas.size();
        for (int i = 0; i < cnt; i++) {
            range = (SheetRange)areas.get(i);
            cols = range.getColCount();
            if (rows < cols)
                rows = cols;
        }

        // A selection size above 1 and below the widest source is returned without applying the
        // cap.
        if (mRows > 1 && mRows < rows){
            rows = mRows;
            return rows;
        }

        // For example, origin 16380 with widest source 10 gives 16383 - 16380 + 1 = 4.
        rows = (origin + rows <= 16383)? rows : (16383 - origin + 1);
        return rows;
    }

    /**
     * Collects, for the offset (rows, cols), the value at that offset from each source big enough
     * to have it, keeping only those isAggregatable accepts. For example, a 3x2 source contributes
     * at offset (2,1) but not at (3,0).
     */
    private static Object[] collectSeriesValues(int rows, int cols, Vector areas, int form) {

        int cnt = areas.size();
        Vector vValues = new Vector();
        SheetRange range = null;
        Sheet sheet = null;
        Object value = null;

        int origRow, origCol, ownRow, ownCol;

        for (int i = 0; i < cnt; i++) {
            range = (SheetRange) areas.get(i);
            sheet = range.getBoundCell();

            origRow = range.getMinRow();
            origCol = range.getMinCol();
            ownRow = range.getRowCount();
            ownCol = range.getColCount();
            // Both counts must be strictly greater than the offset, because offsets start at 0.
            if (ownRow > rows && ownCol > cols) {
                value = sheet.getCellValue(origRow + rows, origCol + cols);
                if (isAggregatable(value, form))
                    vValues.add(value);
            }
        }
        cnt = vValues.size();
        Object[] list = new Object[cnt];
        for (int i = 0; i < cnt; i++) {
            list[i] = vValues.get(i);
        }
        return list;
    }

    /**
     * A value counts when it resolves to Integer, Long, Float or Double, or for any non-null value
     * when form is 1. null never counts.
     */
    private static boolean isAggregatable(Object value, int form) {
        if (value == null) return false;
        Object obj = FormulaDispatcher.resolveValue(value);

        // Numbers are tested after resolving, so a formula cell counts by its computed result.
        if (obj instanceof Integer || obj instanceof Long || obj instanceof Float || obj instanceof Double)
            return true;
        // The function name is looked up on every call, so an unknown form (empty name) accepts
        // only numbers.
        if (aggregateFunctionName(form).equals("counta"))
            return true;
        return false;
    }

    /**
     * Computes the data under a label row. For each target column, the label above it is the key.
     * Data row step aggregates, from every source taller than step, the cells step rows below each
     * header cell equal to the key. All results are gathered first and written afterwards.
     */
    private static void fillHorizontalAggregates(IWorkbook workbook, Sheet sheet, Vector areas,
                                         int rows, int cols, int form,
                                         int origRow, int origCol) {
        Object[] list;
        Vector values = new Vector();
        int index = 0;
        int cnt = areas.size();
        SheetRange range = null;
        Sheet sheet0 = null;
        Object value = null;
        Object key = null;

        int r2 = origRow + rows;
        int c2 = origCol + cols;

        int step = 1;
        Vector results = new Vector();

        // Results are appended column by column, with the rows inside each column. The write loop
        // below uses the same order.
        for (int index0 = origCol; index0 < c2; index0++) {
            key = sheet.getCellValue(origRow - 1, index0);
            step = 1;
            // step tracks the data row. For example, with 3 data rows the steps are 1, 2 and 3.
            for (int index1 = origRow; index1 < r2; index1++) {
                for (int i = 0; i < cnt; i++) {
                    range = (SheetRange)areas.get(i);
                    // A source with rowCount rows has data only up to step rowCount - 1. For
                    // example, a 3-row source contributes to steps 1 and 2 only.
                    if (step >= range.getRowCount()) continue;
                    sheet0 = range.getBoundCell();
                    int rBeg = range.getMinRow();
                    int cBeg = range.getMinCol();
                    int cEnd = range.getMaxCol();
                    // Each header in the source's first row may match the key, so duplicate
                    // headers in one source all contribute.
                    for (int c = cBeg; c <= cEnd; c++) {
                        value = sheet0.getCellValue(rBeg, c);
                        if (value == null) continue;
                        // sameValue treats text case-insensitively, so a "north" header adds to a
                        // "North" label.
                        if (sameValue(key, value)) {
                            value = sheet0.getCellValue(rBeg + step, c);
                            if (isAggregatable(value, form))
                                values.add(value);
                        }
                    }
                }
                step++;
                index = values.size();
                list = new Object[index];
                for (int i = 0; i < index; i++) {
                    list[i] = values.get(i);
                }
                // When nothing matched, null is stored and the target cell is left empty.
                if (index == 0) {
                    value = null;
                } else {
                    value = FormulaDispatcher.invokeFunction(workbook.getMainControl().getSystem(), list, form);
                }
                results.add(value);
                values.clear();
            }
        }

        index = 0;

        // The write order, column by column with the rows inside, must match the order in which
        // results were appended.
        for (int y = origCol; y < c2; y++){
            for (int x = origRow; x < r2; x++) {
                value = results.get(index);
                setCellValue(workbook, sheet, x, y, value);
                index++;
            }
        }
    }

    /**
     * Mirror of fillHorizontalAggregates for a label column. The key is the cell left of each
     * target row, source first columns are searched for matches, and data column step takes the
     * cell step columns to the right.
     */
    private static void fillVerticalAggregates(IWorkbook workbook, Sheet sheet, Vector areas,
                                        int cols, int rows, int form,
                                        int origRow, int origCol) {

        Object[] list;
        Vector values = new Vector();
        int index = 0;
        int cnt = areas.size();
        SheetRange range = null;
        Sheet sheet0 = null;
        Object value = null;
        Object key = null;

        int r2 = origRow + rows;
        int c2 = origCol + cols;

        int step = 1;
        Vector results = new Vector();

        // Results are appended row by row, with the columns inside each row. The write loop below
        // uses the same order.
        for (int index0 = origRow; index0 < r2; index0++) {
            key = sheet.getCellValue(index0, origCol - 1);
            step = 1;
            for (int index1 = origCol; index1 < c2; index1++) {
                for (int i = 0; i < cnt; i++) {
                    range = (SheetRange)areas.get(i);
                    // A source only reaches step when it has more than step columns, with its
                    // label column counted.
                    if (step >= range.getColCount()) continue;
                    sheet0 = range.getBoundCell();
                    int rBeg = range.getMinRow();
                    int rEnd = range.getMaxRow();
                    int cBeg = range.getMinCol();
                    for (int r = rBeg; r <= rEnd; r++) {
                        value = sheet0.getCellValue(r, cBeg);
                        if (value == null) continue;
                        if (sameValue(key, value)) {
                            value = sheet0.getCellValue(r, cBeg + step);
                            if (isAggregatable(value, form))
                                values.add(value);
                        }
                    }
                }
                step++;
                index = values.size();
                list = new Object[index];
                for (int i = 0; i < index; i++) {
                    list[i] = values.get(i);
                }
                if (index == 0) {
                    value = null;
                } else {
                    value = FormulaDispatcher.invokeFunction(workbook.getMainControl().getSystem(), list, form);
                }

                results.add(value);
                values.clear();
            }
        }
        index = 0;
        // Written row by row in the same order in which results were appended.
        for (int x = origRow; x < r2; x++) {
            for (int y = origCol; y < c2; y++) {
                value = results.get(index);
                setCellValue(workbook, sheet, x, y, value);
                index++;
            }
        }
    }

    /**
     * Compares two cell values as keys. null never matches. Two equal plain values match directly.
     * Otherwise both are resolved and compared again, and CellText values also match when their
     * text is equal ignoring case. For example, Integer 1 and Double 1.0 do not match.
     */
    private static boolean sameValue(Object o0, Object o1) {
        if (o0 == null || o1 == null) return false;
        // A FormulaValue on either side forces the resolve path even when equals would have held.
        if ((o0 instanceof FormulaValue || o1 instanceof FormulaValue) ||
                ! o0.equals(o1)) {
            o0 = FormulaDispatcher.resolveValue(o0);
            o1 = FormulaDispatcher.resolveValue(o1);
            if (o0 == null || o1 == null) return false;
            if (o0.equals(o1)) return true;
            // Only two CellText values get the text comparison. Any other pair of types that are
            // not equal fails here.
            if (! (o0 instanceof CellText) || ! (o1 instanceof CellText)) {
                return false;
            }
            String s0 = SheetUtil.getCellText((CellText)o0);
            String s1 = SheetUtil.getCellText((CellText)o1);

            // Text is read through SheetUtil, then compared with equalsIgnoreCase.
            if (s0.equalsIgnoreCase(s1))
                return true;
        } else return true;
        return false;
    }

    /**
     * Returns false after showing w10665 as soon as any source is bound to the given sheet, and
     * true otherwise. Callers abort when the result is false.
     */
    private static boolean isSelfReferencing(Sheet sheet, Vector areas) {

        int cnt = areas.size();
        SheetRange range = null;

        for (int i = 0; i < cnt; i++) {
            range = (SheetRange) areas.get(i);
            if (sheet == range.getBoundCell()) {
                MessageDialog.showErrorCode("w10665");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds "=name(ref,ref,..." for one target cell from the cell at the given offset of every
     * large enough source whose value is aggregatable, then closes and evaluates it. The two
     * parameters named origCol and origRow receive the target row and column, in that order.
     */
    private static Object buildFormulaAt(int rows, int cols, Vector areas, Sheet fillingSheet,
                                         int origCol, int origRow, int form) {
        int cnt = areas.size();
        SheetRange range = null;
        Sheet sheet = null;
        Object value = null;

        int rCnt, cCnt, rBeg, cBeg;

        String ref;
        String aggName = aggregateFunctionName(form);

        // The shared buffer is cleared here, so any text left by an earlier cell is dropped.
        formulaBuffer.setLength(0);
        formulaBuffer.append('=').append(aggName).append('(');

        for (int i = 0; i < cnt; i++) {
            range = (SheetRange) areas.get(i);
            sheet = range.getBoundCell();
            rBeg = range.getMinRow();
            cBeg = range.getMinCol();
            rCnt = range.getRowCount();
            cCnt = range.getColCount();
            // A source too small for this offset is skipped, like in collectSeriesValues.
            if (rCnt <= rows || cCnt <= cols) continue;
            value = sheet.getCellValue(rBeg + rows, cBeg + cols);
            // Only cells that would count get a reference. For example, with form 0 and two
            // numeric sources the text becomes "=sum(R1,R2," and then "=sum(R1,R2)".
            if (isAggregatable(value, form)) {
                ref = buildRefText(fillingSheet.getMainControl().getSystem(), range, rows, cols,
                                    origCol, origRow);
                formulaBuffer.append(ref);
                formulaBuffer.append(StringUtil.getListSeparator());
            }
        }

        // evaluateFormula returns null when no reference was added, which empties the target cell.
        value = evaluateFormula(fillingSheet, origCol, origRow, formulaBuffer);

        return value;
    }

    /**
     * Produces reference text for the single source cell at (rows, cols) past the range's top-left
     * corner. All four parts are made absolute, and the text is built relative to the target row
     * and column passed in.
     */
    private static String buildRefText(AppSystem system, SheetRange range,
                                int rows, int cols,
                                int origCol, int origRow) {
        DoorEvent r = new DoorEvent();
        // Book and path are set only for external ranges, so own-workbook references carry just
        // the sheet index.
        if (! range.isOwnSheet()) {
            r.setBookName(range.getBookName());
            r.setPath(range.getPath());
        }
        r.setStartCol(range.getMinCol() + cols);
        r.setStartRow(range.getMinRow() + rows);
        r.setEndCol(range.getMinCol() + cols);
        r.setEndRow(range.getMinRow() + rows);
        r.setSheetIndex(range.getSheetIndex());
        // Absolute parts keep each reference pointing at the same source cell whichever target
        // cell it lands in.
        r.setEndColAbsolute(true);
        r.setStartColAbsolute( true );
        r.setEndRowAbsolute( true );
        r.setStartRowAbsolute(true);

        return ColumnNames.toReferenceText(system, r, origCol, origRow);

    }

    /**
     * Computes the label grid. Each target cell has a row key in the column to its left and a
     * column key in the row above. In every source, a data cell contributes when its row's
     * first-column label matches the row key and its column's header matches the column key. For
     * example, target "East" by "Q1" takes the source cell where row label "East" meets header
     * "Q1".
     */
    private static void fillCrossAggregates(IWorkbook workbook, Vector areas, Sheet sheet,
                                             int rows, int cols, int form,
                                             int origRow, int origCol) {
        Object[] list;
        Vector values = new Vector();

        int index = 0;
        int cnt = areas.size();
        SheetRange range = null;
        Sheet sheet0 = null;

        Object value = null;
        Object rowKey = null;
        Object key0 = null;
        Object key1 = null;

        int r1 = rows + origRow;
        int c1 = cols + origCol;

        Vector results = new Vector();
        // fillDownImpl passes its cols (row-label count) as rows and its rows (column-label count)
        // as cols, so x walks target rows and y walks target columns.
        for (int x = origRow; x < r1; x++) {
            key0 = sheet.getCellValue(x, origCol - 1);
            for (int y = origCol; y < c1; y++) {
                key1 = sheet.getCellValue(origRow - 1, y);
                for (int i = 0; i < cnt; i++) {
                    range = (SheetRange)areas.get(i);
                    sheet0 = range.getBoundCell();
                    int rBeg = range.getMinRow();
                    int rEnd = range.getMaxRow();
                    int cBeg = range.getMinCol();
                    int cEnd = range.getMaxCol();
                    // Source row and column 0 hold the labels, so the scan starts one past each.
                    for (int r = rBeg + 1; r <= rEnd; r++) {
                        rowKey = sheet0.getCellValue(r, cBeg);
                        if (rowKey == null) continue;
                        for (int c = cBeg + 1; c <= cEnd; c++) {
                            value = sheet0.getCellValue(rBeg, c);
                            // Every matching cell in every source is added, so a label repeated in
                            // one source adds all of its cells.
                            if (value != null && sameValue(key0, rowKey) &&
                                    sameValue(key1, value)) {
                                value = sheet0.getCellValue(r, c);
                                if (isAggregatable(value, form))
                                    values.add(value);
                            }

                        }
                    }
                }
                index = values.size();
                // No matches leaves the cell empty instead of calling the function on an empty
                // list.
                if (index == 0) {
                    value = null;
                } else {
                    list = new Object[index];
                    for (int index0 = 0; index0 < index; index0++) {
                        list[index0] = values.get(index0);
                    }
                    value = FormulaDispatcher.invokeFunction(workbook.getMainControl().getSystem(), list, form);
                }
                results.add(value);
                values.clear();
            }
        }

        index = 0;
        // Results are written row by row in the same order in which they were appended.
        for (int x = origRow; x < r1; x++) {
            for (int y = origCol; y < c1; y++) {
                value = results.get(index++);
                setCellValue(workbook, sheet, x, y, value);
            }
        }
    }

    /**
     * Returns how many cells the label row starting at (row, col) needs, counting labels already
     * there plus distinct new source headers that fit. relative skips each source's first column
     * and one selection cell for the corner. The scan stops at column 16383 or at the first locked
     * target cell.
     */
    private static int measureFillRowSpan(Sheet sheet, Vector areas,
                                    int row, int col, int mRows,
                                    boolean relative) {
        // A single filled cell without the relative flag needs no further labels.
        if ( ! relative && mRows == 1 && sheet.getCellValue(row, col) != null )
            return 1 ;

        // With relative, one selected cell belongs to the corner and is not counted.
        if ( relative )
            --mRows ;

        Vector vAreas = new Vector() ;

        int cntAreas = areas.size() ;
        int rowBegin = col ;
        int rowEnd = col ;
        int rows = mRows ;
        int cnt, c, cc, i, x, y ;
        boolean gotDuplicate ;
        Object value ;

        // When the selection has room, the last filled cell from the right marks where existing
        // labels end. rows then becomes the free cells after it. For example, 4 cells with labels
        // in the first two give rowEnd col+2 and rows 2.
        if ( relative ? mRows > 0 : mRows > 1) {
            for (i = mRows - 1; i >= 0; i--) {
                if (sheet.getCellValue(row, col + i) != null) {
                    rowEnd = col + i + 1;
                    rows = mRows - i - 1;
                    break;
                }
            }
        }
        // realRowEnd starts just past the existing labels and moves forward by one for each new
        // label accepted.
        int realRowEnd = rowEnd;
        for ( y = rowBegin ; y < rowEnd ; y++ ) {
            value = sheet.getCellValue( row, y ) ;
            if ( value != null ) {
                gotDuplicate = false ;
                cnt = vAreas.size() ;
                for ( i = 0 ; i < cnt && !gotDuplicate ; i++ ) {
                    if (sameValue(value, vAreas.get(i))) {
                        gotDuplicate = true ;
                    }
                }
                if ( !gotDuplicate ) {
                    vAreas.add(value) ;
                }
            }
        }
        // rowIteration is the number of distinct existing labels. New labels are counted as the
        // list size minus this.
        int rowIteration = vAreas.size() ;
        IWorkbook workbook = sheet.getWorkbook() ;
        boolean done = false ;
        for ( i = 0 ; i < cntAreas && !done ; i++ ) {
            SheetRange range = (SheetRange) areas.get( i ) ;
            Sheet range_sheet = range.getBoundCell() ;
            int sRow = range.getMinRow() ;
            int cBeg = range.getMinCol() ;
            // Source headers are taken in source order and then column order, so the first
            // distinct headers seen fill the free cells.
            for ( c = (relative ? cBeg + 1 : cBeg), cc = range.getMaxCol(); c <= cc && !done; c++ ) {
                // A label would land past column 16383, so the scan stops without adding it.
                if (realRowEnd > 16383) {
                    done = true;
                    continue;
                }
                // The test is made on the target cell that the next label would occupy. A locked
                // one ends the scan and shows w11392 once per run.
                if (!workbook.isLocked(sheet, row, realRowEnd, 1, 1)) {
                    value = range_sheet.getCellValue(sRow, c);
                    if (value == null) continue;

                    gotDuplicate = false;
                    cnt = vAreas.size();

                    // A single-cell selection has no limit. Otherwise the scan stops once the new
                    // labels fill the free cells. For example, existing "A","B" with 2 free cells
                    // and headers "B","C","D","E" add C and D, stop at E, and return 4.
                    if ((relative ? mRows == 0 : mRows == 1) || cnt - rowIteration != rows) {
                        for (x = 0; x < cnt && !gotDuplicate; x++) {
                            if (sameValue(value, vAreas.get(x)))
                                gotDuplicate = true;
                        }
                        if (!gotDuplicate) {
                            vAreas.add(value);
                            realRowEnd++;
                        }
                    } else done = true;
                } else {
                    // The flag is cleared even when the message was not shown, which keeps later
                    // locked cells quiet.
                    if (warningShown) {
                        MessageDialog.showErrorCode("w11392");
                    }
                    done = true;
                    warningShown = false;
                }
            }
        }

        // The count runs from col, so it includes the existing labels as well as the ones just
        // added.
        return realRowEnd - rowBegin ;
    }

    /**
     * Writes distinct source headers into the label row after the last existing label, up to the
     * number of free cells. Each written value is resolved first, so formula headers arrive as
     * plain values. relative skips each source's first column.
     */
    private static void fillRowValues(IWorkbook workbook, Sheet sheet, Vector areas,
                                      int row, int col, int rows, int mRows,
                                      boolean relative) {
        // A single cell that is already filled needs no label.
        if ( rows == 1 && sheet.getCellValue(row, col + rows - 1) != null )
            return ;

        Vector vAreas = new Vector() ;
        int cntAreas = areas.size() ;
        int rowEnd = col ;
        int rowIteration = rows ;
        int x,y,c,cc,y2,cnt2,cnt3,cBeg,rBeg ;
        Object value ;
        SheetRange range = null;
        Sheet range_sheet = null ;
        boolean done, stop = false ;
        // For a multi-cell selection the free count and start column come from the last filled
        // cell. A single cell starts at col with the full count.
        if ( mRows > 1 ) {
            for (x = rows - 1; x >= 0; x--) {
                if (sheet.getCellValue(row, col + x) != null) {
                    rowEnd = col + x + 1;
                    rowIteration = rows - x - 1;
                    break;
                }
            }
        }
        // Existing labels seed the duplicate list, so a source header equal to one already shown
        // is not written again.
        for ( y = col ; y < rowEnd ; y++ ) {
            value = sheet.getCellValue( row, y ) ;
            if ( value == null )
                continue ;
            done = false ;
            cnt2 = vAreas.size() ;
            for ( x = 0 ; x < cnt2 && !done ; x++ ) {
                if (sameValue(value, vAreas.get(x))) {
                    done = true ;
                }
            }
            if ( !done ) {
                vAreas.add(value) ;
            }
        }

        // cnt2 is the number of existing labels, and new labels are counted past it.
        cnt2 = vAreas.size() ;
        y2 = rowEnd ;
        for ( y = 0 ; y < cntAreas ; y++ ) {
            range = (SheetRange) areas.get(y) ;
            range_sheet = range.getBoundCell();

            rBeg = range.getMinRow() ;
            c = range.getMinCol();
            cc = range.getMaxCol();
            // Source headers are visited in source order and then column order, which fixes the
            // order in which labels are written.
            for ( cBeg = (relative ? c+1 : c) ; cBeg <= cc ; cBeg++ ) {
                value = range_sheet.getCellValue(rBeg, cBeg);
                if (value == null)
                    continue;
                cnt3 = vAreas.size();
                // The quota is checked before the duplicate test, so the scan ends as soon as
                // every free cell has a label.
                if (cnt3 - cnt2 == rowIteration) {
                    stop = true;
                    break;
                }
                // check if the same value is there in the vector
                done = false;
                for (x = 0; x < cnt3 && !done; x++) {
                    if (sameValue(value, vAreas.get(x))) {
                        done = true;
                    }
                }
                if (!done) {
                    // The resolved value is what gets written and remembered, so later duplicates
                    // are compared against it.
                    value = FormulaDispatcher.resolveValue(value);
                    setCellValue(workbook, sheet, row, y2, value);
                    vAreas.add(value);
                    y2++;
                }
            }
            // stop ends the outer loop too, so later sources are not scanned once the row is full.
            if (stop) return;
        }
    }

    /**
     * Vertical counterpart of measureFillRowSpan: counts the cells the label column starting at
     * (row, col) needs, scanning down each source's first column. The scan stops at row 1048575 or
     * at the first locked target cell.
     */
    private static int measureFillColumnSpan(Sheet sheet, Vector areas,
                                    int row, int col, int mCols,
                                    boolean relative) {
        // A single filled cell without the relative flag needs no more labels.
        if ( !relative && mCols == 1 && sheet.getCellValue(row, col) != null )
            return 1 ;

        if ( relative )
            --mCols ;

        Vector vAreas = new Vector() ;

        int cntAreas = areas.size() ;
        int colBegin = row ;
        int colEnd = row ;
        int cols = mCols ;
        int cnt, c, i, x ;
        boolean gotDuplicate ;
        Object value ;

        // With room in the selection, existing labels end at the last filled cell from the bottom,
        // and cols becomes the free cells after it.
        if ( relative ? mCols > 0 : mCols > 1) {
            for (i = mCols - 1; i >= 0; i--) {
                if (sheet.getCellValue(row + i, col) != null) {
                    colEnd = row + i + 1;
                    cols = mCols - i - 1;
                    break;
                }
            }
        }
        int realColEnd = colEnd;
        for ( x = colBegin ; x < colEnd ; x++ ) {
            value = sheet.getCellValue( x, col ) ;
            if ( value != null ) {
                gotDuplicate = false ;
                cnt = vAreas.size() ;
                for ( i = 0 ; i < cnt && !gotDuplicate ; i++ ) {
                    if (sameValue(value, vAreas.get(i))) {
                        gotDuplicate = true ;
                    }
                }
                if ( !gotDuplicate ) {
                    vAreas.add(value) ;
                }
            }
        }
        int colIteration = vAreas.size() ;
        IWorkbook workbook = sheet.getWorkbook() ;
        boolean done = false ;
        for ( i = 0 ; i < cntAreas && !done ; i++ ) {
            SheetRange range = (SheetRange) areas.get( i ) ;
            Sheet range_sheet = range.getBoundCell() ;
            int rBeg = range.getMinRow() ;
            int rows = range.getMaxRow() ;
            int cBeg = range.getMinCol() ;
            for ( c = (relative ? rBeg + 1 : rBeg ) ; c <= rows && !done ; c++ ) {
                // A label would land past row 1048575, so the scan stops.
                if (realColEnd > 1048575) {
                    done = true;
                    continue;
                }
                // The locked test is made on the target cell that the next label would use, and
                // w11392 is shown at most once per run.
                if (!workbook.isLocked(sheet, realColEnd, col, 1, 1)) {
                    value = range_sheet.getCellValue(c, cBeg );
                    if (value == null) continue;

                    gotDuplicate = false;
                    cnt = vAreas.size();

                    // A single cell has no limit. Otherwise new labels stop once they fill the
                    // free cells.
                    if ((relative ? mCols == 0 : mCols == 1) || cnt - colIteration != cols) {
                        for (x = 0; x < cnt && !gotDuplicate; x++) {
                            if (sameValue(value, vAreas.get(x)))
                                gotDuplicate = true;
                        }
                        if (!gotDuplicate) {
                            vAreas.add(value);
                            realColEnd++;
                        }
                    } else done = true;
                } else {
                    if (warningShown) {
                        MessageDialog.showErrorCode("w11392");
                    }
                    done = true;
                    warningShown = false;
                }
            }
        }
        // The count runs from row, so existing labels are included.
        return realColEnd - colBegin ;
    }

    /**
     * Writes distinct source row labels down column col below the existing ones, up to the
     * free-cell count. Each value is resolved before it is written. relative skips each source's
     * header row.
     */
    private static void fillColumnValues(IWorkbook workbook, Sheet sheet, Vector areas,
                                  int row, int col, int cols, int mCols,
                                  boolean relative) {
        // A single label cell that is already filled is left as it is.
        if ( cols == 1 && sheet.getCellValue(row, col) != null )
            return ;

        Vector vAreas = new Vector() ;
        int cntAreas = areas.size() ;
        int colEnd = row ;
        int colIteration = cols ;
        int cnt=0, i=0, h=0, y=0, x=0 ;
        int colBegin;
        boolean done = false, stop = false;
        Object value;
        Sheet range_sheet = null;
        // For a multi-cell selection, writing starts past the last filled cell, and the quota is
        // the cells left after it.
        if ( mCols > 1 ) {
            for (i = cols - 1; i >= 0; i--) {
                if (sheet.getCellValue(row + i, col) != null) {
                    colEnd = row + i + 1;
                    colIteration = cols - i - 1;
                    break;
                }
            }
        }

        for ( x = row ; x < colEnd ; x++ ) {
            value = sheet.getCellValue( x, col ) ;
            if ( value != null ) {
                done = false ;
                int cnt1 = vAreas.size() ;
                for (int z = 0; z < cnt1 && !done; z++) {
                    if (sameValue(value, vAreas.get(z))) {
                        done = true;
                    }
                }
                if ( !done ) {
                    vAreas.add(value) ;
                }
            }
        }
        // cnt0 is the number of existing distinct labels, and the quota counts past it.
        int cnt0 = vAreas.size() ;
        x = colEnd ;
        SheetRange range = null;
        for ( y = 0 ; y < cntAreas ; y++ ) {
            range = (SheetRange) areas.get(y) ;
            range_sheet = range.getBoundCell();
            colBegin = range.getMinRow() ;
            colEnd = range.getMaxRow();
            h = range.getMinCol();
            // colBegin walks the source rows here, reusing the variable. Starting one lower skips
            // the header row when relative is set.
            for (colBegin = relative ? colBegin+1 : colBegin; colBegin <= colEnd; colBegin++) {
                value = range_sheet.getCellValue(colBegin, h);
                if (value == null)
                    continue;
                cnt = vAreas.size();
                // The scan stops once the free cells are filled, before the duplicate test.
                if (cnt - cnt0 == colIteration) {
                    stop = true;
                    break;
                }
                // check if the same value is there in the vector
                done = false;
                for (i = 0; i < cnt && !done; i++) {
                    if (sameValue(value, vAreas.get(i))) {
                        done = true;
                    }
                }
                if (!done) {
                    // The resolved form is written and also kept for later duplicate checks.
                    value = FormulaDispatcher.resolveValue(value);
                    setCellValue(workbook, sheet, x, col, value);
                    vAreas.add(value);
                    x++;
                }
            }
            if (stop) return;
        }
    }

    /**
     * Formula counterpart of fillHorizontalAggregates. Each data cell gets a formula over absolute
     * references to the source cells step rows below headers that match its column's label. Each
     * formula is evaluated, and the result is stored through setCellValue.
     */
    private static void fillHorizontalFormulas(IWorkbook workbook, Sheet sheet, Vector areas, int rows,
                                 int cols, int form,
                                 int origRow, int origCol) {
        int cnt = areas.size();

        SheetRange range = null;
        Sheet sheet0 = null;
        Object value = null;
        Object value0 = null;

        int r2 = origRow + rows;
        int c2 = origCol + cols;

        // This clear covers only the first cell. Later cells are cleared by the delete after each
        // write.
        formulaBuffer.setLength(0);
        String ref;
        String aggName = aggregateFunctionName(form);

        int step = 1;
        for (int index0 = origCol; index0 < c2; index0++) {
            value0 = sheet.getCellValue(origRow - 1, index0);
            step = 1;
            for (int index1 = origRow; index1 < r2; index1++) {
                // Each cell starts a new "=name(" prefix in the empty buffer.
                formulaBuffer.append('=').append(aggName).append('(');
                for (int i = 0; i < cnt; i++) {
                    range = (SheetRange) areas.get(i);
                    // A source with only step rows or fewer has nothing step rows down and is
                    // skipped.
                    if (step >= range.getRowCount()) continue;
                    sheet0 = range.getBoundCell();
                    int rBeg = range.getMinRow();
                    int cBeg = range.getMinCol();
                    int cEnd = range.getMaxCol();
                    for (int c = cBeg; c <= cEnd; c++) {
                        value = sheet0.getCellValue(rBeg, c);
                        if (value == null) continue;
                        // The header must match the label and the cell below must be aggregatable.
                        // Cells that fail either test get no reference.
                        if (sameValue(value0, value) &&
                                isAggregatable(sheet0.getCellValue(rBeg + step, c), form)) {
                            // The offset is step rows by the header's column within the source,
                            // and the target is the current row and column.
                            ref = buildRefText(workbook.getMainControl().getSystem(), range, step, c - cBeg,
                                               index1, index0);
                            formulaBuffer.append(ref);
                            formulaBuffer.append(StringUtil.getListSeparator());
                        }
                    }
                }
                // evaluateFormula closes the formula in place, or returns null untouched when no
                // reference was added.
                value = evaluateFormula(sheet, index1, index0, formulaBuffer);
                setCellValue(workbook, sheet, index1, index0, value);
                // Clearing is required, because the buffer still holds this cell's formula and the
                // next cell would otherwise append to it.
                formulaBuffer.delete(0, formulaBuffer.length());
                step++;
            }
        }
    }

    /**
     * Formula counterpart of fillVerticalAggregates. A data cell in row index0 and column step
     * gets references to the cells step columns right of source labels that match that row's
     * label.
     */
    private static void fillVerticalFormulas(IWorkbook workbook, Sheet sheet, Vector areas, int cols,
                                       int rows, int form,
                                       int origRow, int origCol) {
        int cnt = areas.size();

        SheetRange range = null;
        Sheet sheet0 = null;
        Object value = null;
        Object value0 = null;

        int r2 = origRow + rows;
        int c2 = origCol + cols;

        formulaBuffer.setLength(0);
        String ref;
        String aggName = aggregateFunctionName(form);

        int step = 1;
        for (int index0 = origRow; index0 < r2; index0++) {
            // The key is the label cell immediately left of the data area in this row.
            value0 = sheet.getCellValue(index0, origCol - 1);
            step = 1;
            for (int index1 = origCol; index1 < c2; index1++) {
                formulaBuffer.append('=').append(aggName).append('(');
                for (int i = 0; i < cnt; i++) {
                    range = (SheetRange) areas.get(i);
                    // Sources with only step columns or fewer are skipped.
                    if (step >= range.getColCount()) continue;
                    sheet0 = range.getBoundCell();
                    int rBeg = range.getMinRow();
                    int rEnd = range.getMaxRow();
                    int cBeg = range.getMinCol();
                    for (int r = rBeg; r <= rEnd; r++) {
                        value = sheet0.getCellValue(r, cBeg);
                        if (value == null) continue;
                        if (sameValue(value0, value) &&
                                isAggregatable(sheet0.getCellValue(r, cBeg + step), form)) {
                            // The offset is the label's row within the source by step columns, and
                            // the target is (index0, index1).
                            ref = buildRefText(workbook.getMainControl().getSystem(), range, r - rBeg, step,
                                               index0, index1);
                            formulaBuffer.append(ref);
                            formulaBuffer.append(StringUtil.getListSeparator());
                        }
                    }
                }
                value = evaluateFormula(sheet, index0, index1, formulaBuffer);
                setCellValue(workbook, sheet, index0, index1, value);

                // The buffer is emptied before the next cell.
                formulaBuffer.delete(0, formulaBuffer.length());
                step++;
            }
        }
    }

    /**
     * Formula counterpart of fillCrossAggregates. Each target cell gets absolute references to
     * every source cell whose row label matches the cell's row key and whose header matches its
     * column key.
     */
    private static void fillGridFormulas(IWorkbook workbook, Sheet fillingSheet,
                                         Vector areas, int rows, int cols,
                                         int form, int origRow, int origCol) {
        int cnt = areas.size();

        SheetRange range = null;
        Sheet sheet0 = null;
        Object value = null;
        Object header = null;
        Object key0 = null;
        Object key1 = null;

        int r1 = rows + origRow;
        int c1 = cols + origCol;

        String aggName = aggregateFunctionName(form);
        formulaBuffer.setLength(0);
        String ref;

        // rows and cols here are the row-label and column-label counts that fillDownImpl passes in
        // that order.
        for (int x = origRow; x < r1; x++) {
            key0 = fillingSheet.getCellValue(x, origCol - 1);
            for (int y = origCol; y < c1; y++) {
                key1 = fillingSheet.getCellValue(origRow - 1, y);
                formulaBuffer.append('=').append(aggName).append('(');
                for (int i = 0; i < cnt; i++) {
                    range = (SheetRange) areas.get(i);
                    sheet0 = range.getBoundCell();
                    int rBeg = range.getMinRow();
                    int rEnd = range.getMaxRow();
                    int cBeg = range.getMinCol();
                    int cEnd = range.getMaxCol();
                    // Source label row and label column are skipped, and only data cells can be
                    // referenced.
                    for (int r = rBeg + 1; r <= rEnd; r++) {
                        value = sheet0.getCellValue(r, cBeg);
                        if (value == null) continue;
                        for (int c = cBeg + 1; c <= cEnd; c++) {
                            header = sheet0.getCellValue(rBeg, c);
                            // header must be non-null, and both keys must match by sameValue. The
                            // data cell must also be aggregatable.
                            if (header != null && sameValue(key0, value) &&
                                    sameValue(key1, header) &&
                                    isAggregatable(sheet0.getCellValue(r, c), form)) {
                                ref = buildRefText(workbook.getMainControl().getSystem(), range, r - rBeg, c - cBeg,
                                                        x, y);
                                formulaBuffer.append(ref);
                                formulaBuffer.append(StringUtil.getListSeparator());
                            }
                        }
                    }
                }
                // With no match, null is stored, which clears the target cell.
                value = evaluateFormula(fillingSheet, x, y, formulaBuffer);
                setCellValue(workbook, fillingSheet, x, y, value);
                // The buffer is emptied after each cell so the next one starts fresh.
                formulaBuffer.delete(0, formulaBuffer.length());
            }
        }
    }

    /**
     * Returns true when any source has an aggregatable value inside its top-left block of rows by
     * cols cells. The block is cut back to the source's own size. Unlike the positional fill, this
     * includes the source's first row and column.
     */
    private static boolean hasValueInBlock(Vector vAreas, int rows, int cols,
                                           int funIndex) {
        int cnt = vAreas.size();
        SheetRange range = null;
        Sheet sheet = null;
        Object value = null;
        int r0, r1, c0, c1, rCnt, cCnt, rBeg, cBeg;

        for (int i = 0; i < cnt; i++) {
            range = (SheetRange) vAreas.get(i);
            sheet = range.getBoundCell();
            r0 = range.getMinRow();
            c0 = range.getMinCol();
            r1 = range.getMaxRow();
            c1 = range.getMaxCol();
            rCnt = range.getRowCount();
            cCnt = range.getColCount();

            // For example, rows 2 on a 5-row source checks its first 2 rows, while a 1-row source
            // checks just its single row.
            rBeg = (rCnt > rows) ? (r0 + rows - 1) : r1;
            cBeg = (cCnt > cols) ? (c0 + cols - 1) : c1;

            for (int r = r0; r <= rBeg; r++) {
                for (int c = c0; c <= cBeg; c++) {
                    value = sheet.getCellValue(r, c);
                    if (value == null) continue;
                    if (isAggregatable(value, funIndex))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides for the top-labels layout whether any cell would get a value, returning true on the
     * first hit. fillRightImpl passes the label row as origCol and the first label column as
     * origRow. rows is the target height and cols the label cell count.
     */
    private static boolean canFillDown(Sheet sheet, Vector vAreas, int origCol,
                                       int origRow, int rows, int cols, int form) {
        // r becomes the column of the last filled label cell, or stays at the first column when
        // the row is empty.
        int r = origRow;
        for (int i = cols - 1; i >= 0; i--) {
            if (sheet.getCellValue(origCol, origRow + i) != null) {
                r = origRow + i;
                break;
            }
        }

        int cnt0, boundRow;
        boolean late;
        Object value = null;
        Vector vExclude = new Vector();

        // Each existing label is tested against the sources first, and a single hit ends the
        // method early.
        for (int r0 = origRow; r0 <= r; r0++) {
            value = sheet.getCellValue(origCol, r0);
            if (value == null) continue;
            // hasConflictInColumn returns true when a source header equals this label and has an
            // aggregatable cell in the rows the target will hold.
            if (hasConflictInColumn(vAreas, value,rows, form))
                return true;

            cnt0 = vExclude.size();
            late = false;

            for (int x = 0; x < cnt0; x++) {
                if (sameValue(value, vExclude.get(x))) {
                    late = true;
                    break;
                }
            }

            if (!late)
                vExclude.add(value);
        }

        // value holds the cell at r after the loop. It is null only when no label exists. For
        // example, 5 cells with labels in the first 2 leave 3 free cells. An empty row leaves all
        // 5.
        boundRow = (value == null) ?
                (cols - (r - origRow)) : (cols - (r - origRow + 1));

        // With no free cells and no hit on the existing labels, nothing would be written.
        if (boundRow == 0)
            return false;

        // The remaining free cells are checked against the new headers that would fill them.
        return checkRowsDown(vAreas, vExclude, boundRow, rows, form);
    }

    /**
     * Returns true when some source column whose header equals key has an aggregatable value in
     * data rows r+1 through the row limit. The limit is the first rows-1 data rows when the source
     * is taller than rows, else the source's last row.
     */
    private static boolean hasConflictInColumn(Vector vAreas, Object key, int rows, int form) {
        int cnt = vAreas.size();
        SheetRange range = null;
        Sheet sheet = null;
        Object value = null;
        int r, c, rBeg, rEnd, rStart, cEnd, rCnt;
        for (int i = 0; i < cnt; i++) {
            range = (SheetRange) vAreas.get(i);
            sheet = range.getBoundCell();
            r = range.getMinRow();
            c = range.getMinCol();
            rEnd = range.getMaxRow();
            cEnd = range.getMaxCol();
            rCnt = range.getRowCount();
            // For example, rows 4 on a 10-row source starting at row 0 checks rows 1 to 3.
            rBeg = rCnt > rows ? (r + rows - 1):rEnd;
            rStart = r + 1;
            for (int c0 = c; c0 <= cEnd; c0++) {
                value = sheet.getCellValue(r, c0);
                if (value == null) continue;
                // All matching headers in all sources are tried before false is returned.
                if (sameValue(key, value)) {
                    for (int r0 = rStart; r0 <= rBeg; r0++) {
                        value = sheet.getCellValue(r0, c0);
                        if (value != null && isAggregatable(value, form))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks the headers that would fill the free label cells. Up to boundRow non-null headers per
     * call are taken in source order, each one added to vExclude, and the data rows under it are
     * scanned. vExclude is not consulted for matches, so a header already shown still uses up a
     * free cell here.
     */
    private static boolean checkRowsDown(Vector vAreas, Vector vExclude,
                                  int boundRow, int rows, int form) {
        int cnt = vAreas.size();
        SheetRange range = null;
        Sheet sheet = null;
        Object value = null;
        int origRow, origCol, realRow, realCol, c0, cEnd,r0,r0end,cnt0;

        cnt0 = vExclude.size();

        for (int i = 0; i < cnt; i++) {
            range = (SheetRange) vAreas.get(i);
            sheet = range.getBoundCell();
            origRow = range.getMinRow();
            origCol = range.getMinCol();
            realRow = range.getMaxRow();
            realCol = range.getMaxCol();
            // cEnd holds the source's row count here, and it decides whether rows limits the scan.
            cEnd = range.getRowCount();
            r0 = origRow;

            // The header row is kept in r0, and data scanning starts one row below it.
            origRow++;
            r0end = cEnd > rows ? origRow + rows - 1 : realRow;

            // A bound of 1 is replaced by the column count of the first source reached. Because
            // the parameter is reassigned, that larger bound stays for every later source.
            boundRow = (boundRow == 1) ? range.getColCount() : boundRow;

            for (c0 = origCol; c0 <= realCol; c0++) {
                value = sheet.getCellValue(r0, c0);
                if (value == null) continue;

                // The quota counts headers taken since this method started, across all sources.
                if (vExclude.size() - cnt0 < boundRow) {
                    vExclude.add(value);
                    for (int index = origRow; index <= r0end; index++) {
                        value = sheet.getCellValue(index, c0);
                        if (value != null && isAggregatable(value, form))
                            return true;
                    }
                } else break;
            }
        }
        return false;
    }

    /**
     * Counterpart of canFillDown for the left-labels layout. fillUpImpl passes the first label row
     * as origCol and the label column as origRow. rows is the label cell count and cols the target
     * width.
     */
    private static boolean canFillRight(Sheet sheet, Vector vAreas, int origCol,
                                       int origRow, int rows, int cols, int form) {
        int c = origCol;
        for (int i = rows - 1; i >= 0; i--) {
            if (sheet.getCellValue(origCol + i, origRow) != null) {
                c = origCol + i;
                break;
            }
        }

        int cnt0, boundCol;
        boolean late;
        Object value = null;
        Vector vExclude = new Vector();

        for (int c0 = origCol; c0 <= c; c0++) {
            value = sheet.getCellValue(c0, origRow);
            if (value == null) continue;
            if (hasConflictInRow(vAreas, value, cols, form))
                return true;

            cnt0 = vExclude.size();
            late = false;

            for (int x = 0; x < cnt0; x++) {
                if (sameValue(value, vExclude.get(x))) {
                    late = true;
                    break;
                }
            }
            if (!late)
                vExclude.add(value);
        }

        // The free cells below the last filled label, or all rows when the column is empty.
        boundCol = (value == null) ?
                (rows - (c - origCol)) : (rows - (c - origCol + 1));

        if (boundCol == 0)
            return false;

        return checkColumnsRight(vAreas, vExclude, boundCol, cols, form);
    }

    /**
     * Counterpart of checkRowsDown. Up to boundCol labels from source first columns are taken in
     * order, and the cells to their right, up to cols-1 of them, are scanned for an aggregatable
     * value.
     */
    private static boolean checkColumnsRight(Vector vAreas, Vector vExclude,
                                             int boundCol, int cols, int form) {
        int cnt = vAreas.size();
        SheetRange range = null;
        Sheet sheet = null;
        Object value = null;
        int origRow, origCol, realRow, realCol, colCnt, c0, cBeg, c0end, cnt0;

        cnt0 = vExclude.size();

        for (int i = 0; i < cnt; i++) {
            range = (SheetRange) vAreas.get(i);
            sheet = range.getBoundCell();
            origRow = range.getMinRow();
            origCol = range.getMinCol();
            realRow = range.getMaxRow();
            realCol = range.getMaxCol();
            colCnt = range.getColCount();
            c0 = origCol;

            // A bound of 1 becomes the row count of the first source reached and keeps that value
            // for later sources.
            boundCol = (boundCol == 1) ? range.getRowCount() : boundCol;

            origCol++;
            c0end = colCnt > cols ? origCol + cols - 1 : realCol;

            for (cBeg = origRow; cBeg <= realRow; cBeg++) {
                value = sheet.getCellValue(cBeg, c0);
                if (value == null) continue;
                // The quota counts labels taken across all sources since the method started.
                if (vExclude.size() - cnt0 < boundCol) {
                    vExclude.add(value);
                    for (int index = origCol; index <= c0end; index++) {
                        value = sheet.getCellValue(cBeg, index);
                        if (value != null && isAggregatable(value, form))
                            return true;
                    }
                } else break;
            }
        }
        return false;
    }

    /**
     * Returns true when some source row whose first-column label equals key has an aggregatable
     * value in columns c+1 through the column limit. The limit is the first cols-1 data columns
     * when the source is wider than cols, else its last column.
     */
    private static boolean hasConflictInRow(Vector vAreas, Object key, int cols, int form) {
        int cnt = vAreas.size();
        SheetRange range = null;
        Sheet sheet = null;
        Object value = null;
        int r, c, cStart, rEnd, cBeg, cEnd, cCnt;
        for (int i = 0; i < cnt; i++) {
            range = (SheetRange) vAreas.get(i);
            sheet = range.getBoundCell();
            r = range.getMinRow();
            c = range.getMinCol();
            rEnd = range.getMaxRow();
            cEnd = range.getMaxCol();
            cCnt = range.getColCount();
            // For example, cols 3 on a 6-column source starting at column 0 checks columns 1 and
            // 2.
            cBeg = cCnt > cols ? (c + cols - 1):cEnd;
            cStart = c + 1;
            for (int r0 = r; r0 <= rEnd; r0++) {
                value = sheet.getCellValue(r0, c);
                if (value == null) continue;
                if (sameValue(key, value)) {
                    for (int c0 = cStart; c0 <= cBeg; c0++) {
                        value = sheet.getCellValue(r0, c0);
                        if (value != null && isAggregatable(value, form))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Decides for the full label grid whether any target cell would get a value. Every existing
     * row-label and column-label pair is tested first, and then the free label cells are checked
     * against new source labels. rows and cols count cells with the corner included.
     */
    private static boolean canFillGrid(Sheet sheet, Vector areas, int origRow,
                                       int origCol, int rows, int cols, int form) {
        int r = origRow;
        int c = origCol;

        // r is the last filled row-label cell down column origCol, or the corner row when none is
        // filled.
        for (int i = rows - 1; i >= 0; i--) {
            if (sheet.getCellValue(origRow + i, origCol) != null) {
                r = origRow + i;
                break;
            }
        }
        // c is the last filled column-label cell across row origRow, or the corner column when
        // none is filled.
        for (int i = cols - 1; i >= 0; i--) {
            if (sheet.getCellValue(origRow, origCol + i) != null) {
                c = origCol + i;
                break;
            }
        }

        int rBeg = origRow + 1;
        int cBeg = origCol + 1;

        Object value, value0;
        value = null;
        value0 = null;
        int cnt;
        boolean late;
        Vector v0 = new Vector();
        Vector v1 = new Vector();

        // Column labels are recorded only inside the row-label loop, so v0 stays empty when no row
        // label exists.
        for (int x = rBeg; x <= r; x++) {
            value = sheet.getCellValue(x, origCol);
            if (value == null) continue;
            for (int y = cBeg; y <= c; y++) {
                value0 = sheet.getCellValue(origRow, y);
                if (value0 == null) continue;
                // A hit on any existing pair ends the check at once.
                if (hasConflictDiagonal(areas, value0, value, form))
                    return true;
                // register the column header's value
                cnt = v0.size();
                late = false;
                for (int i = 0; i < cnt; i++) {
                    if (sameValue(value0, v0.get(i))) {
                        late = true;
                        break;
                    }
                }
                if (!late) {
                    v0.add(value0);
                }
            }
            // register the row header's value
            cnt = v1.size();
            late = false;
            for (int i = 0; i < cnt; i++) {
                if (sameValue(value, v1.get(i))) {
                    late = true;
                    break;
                }
            }
            if (!late) {
                v1.add(value);
            }
        }

        // For example, rows 4 with row labels in the next two cells gives r = origRow+2 and
        // rowBound 1. With no labels, rowBound is rows-1.
        int rowBound = rows - (r - origRow + 1);
        int colBound = cols - (c - origCol + 1);

        // With either label line full, only existing pairs could be filled, and none of them gave
        // a hit.
        if (rowBound == 0 || colBound == 0)
            return false;

        return checkGridFillCells(areas, v0, v1, rowBound, colBound, form);
    }

    /**
     * Returns true when a source has a data cell whose row label matches key1 and whose column
     * header matches key0, and that cell is aggregatable.
     */
    private static boolean hasConflictDiagonal(Vector vAreas, Object key0,
                                               Object key1, int form) {
        int cnt = vAreas.size();

        SheetRange range = null;
        Sheet sheet = null;
        Object value = null;
        int r1, c1, r2, c2, rBeg, cBeg;

        for (int i = 0; i < cnt; i++) {
            range = (SheetRange) vAreas.get(i);
            sheet = range.getBoundCell();
            r1 = range.getMinRow();
            c1 = range.getMinCol();
            r2 = range.getMaxRow();
            c2 = range.getMaxCol();
            int origCol = c1;
            int origRow = r1;
            rBeg = r1 + 1;
            cBeg = c1 + 1;

            // Row and column labels sit in the source's first column and first row, so data
            // scanning starts one past each.
            for (int r0 = rBeg; r0 <= r2; r0++) {
                value = sheet.getCellValue(r0, origCol);
                if (value == null) continue;
                if (sameValue(key1, value)) {
                    for (int c0 = cBeg; c0 <= c2; c0++) {
                        value = sheet.getCellValue(origRow, c0);
                        if (value == null) continue;
                        if (sameValue(key0, value)) {
                            value = sheet.getCellValue(r0, c0);
                            if (value != null && isAggregatable(value, form))
                                return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Walks each source's data rows. A row whose label is new and still within rowBound is added
     * to v1. Its cells are then tested under headers that are either already known or new and
     * still within colBound, and new headers are added to v0. Rows whose label is already known
     * are skipped entirely.
     */
    private static boolean checkGridFillCells(Vector vAreas, Vector v0, Vector v1,
                                       int rowBound, int colBound, int form) {
        int cnt0 = v0.size();
        int cnt1 = v1.size();
        int cntAreas = vAreas.size();
        SheetRange range = null;
        Sheet sheet = null;
        Object value = null;
        Object header = null;
        boolean done;

        int r1, c1, r2, c2, cnt, x;
        for (int i = 0; i < cntAreas; i++) {
            range = (SheetRange) vAreas.get(i);
            sheet = range.getBoundCell();
            r1 = range.getMinRow();
            c1 = range.getMinCol();
            r2 = range.getMaxRow();
            c2 = range.getMaxCol();

            // one duplicate flag serves the row and column header checks of each row
            done = false;
            for (int r0 = r1 + 1; r0 <= r2; r0++) {
                value = sheet.getCellValue(r0, c1);
                if (value == null) continue;
                done = false;
                cnt = v1.size();
                for (x = 0; x < cnt; x++) {
                    if (sameValue(value, v1.get(x))) {
                        done = true;
                        break;
                    }
                }
                // cnt - cnt1 counts only the row labels added by this method, so existing labels
                // are not charged against rowBound.
                if (done || cnt - cnt1 >= rowBound)
                    continue;
                v1.add(value);

                for (int c0 = c1 + 1; c0 <= c2; c0++) {
                    header = sheet.getCellValue(r1, c0);
                    if (header == null) continue;
                    cnt = v0.size();
                    done = false;
                    for (x = 0; x < cnt; x++) {
                        if (sameValue(header, v0.get(x))) {
                            done = true;
                            break;
                        }
                    }

                    // Known headers are always checked. New ones are checked and recorded only
                    // while column slots remain.
                    if (done) {
                        value = sheet.getCellValue(r0, c0);
                        if (value != null && isAggregatable(value, form))
                            return true;
                    } else if (cnt - cnt0 < colBound) {
                        // Once added, a header counts as known for later rows and sources.
                        v0.add(header);
                        value = sheet.getCellValue(r0, c0);
                        if (value != null && isAggregatable(value, form))
                            return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Clears the block starting at (r, c), r1 rows tall and c1 columns wide, going from the
     * bottom-right corner back to the top-left. Cells refused by clearCellSafe are skipped without
     * any message.
     */
    private static void clearCells(IWorkbook oo, Sheet mSheet,
                            int r, int c, int r1, int c1) {
        int rMax = mSheet.getRowCount() ;

        // The height is cut back to the sheet's row count. For example, rMax 10 with r 8 and r1 5
        // clears 2 rows.
        int y = (rMax - r > r1 ? r1 : rMax - r);
        // When r is at or past rMax, y is zero or negative and nothing is cleared.
        for ( int x = y - 1 ; x >= 0 ; x-- )
            for ( int z = c1 - 1 ; z >= 0 ; z-- )
                clearCellSafe(oo, mSheet, r + x, c + z, null);
    }

    /**
     * Writes contents into one cell unless the row is outside 0 to 1048575, the column outside 0
     * to 16383, the cell locked, blocked by DoorCheck, or holding an EmbeddedObject. In all of
     * those cases it quietly returns false.
     */
    private static boolean clearCellSafe(IWorkbook oo, Sheet mSheet,
                                               int row, int column,
                                               Object contents ) {
        if ( row < 0 || row > 1048575 ||
                column < 0 || column > 16383 ) {
            return false ;
        }

        if (oo.isLocked(mSheet, row, column, 1, 1 )) {
            return false ;
        }

        if ( DoorCheck.isBlockedAt( mSheet, row, column ) ) {
            return false ;
        }

        Object originalContents = mSheet.getCellValue( row, column ) ;

        if ( originalContents instanceof EmbeddedObject )
            return false;

        // The comparison is by reference, so equal but distinct objects are still written.
        if ( originalContents != contents )
            mSheet.setCell( row, column, contents, 1 ) ;

        return true ;
    }

    /**
     * Same gates as clearCellSafe, but with messages. A locked cell shows w11392 at most once per
     * run, and an embedded object shows w10505 on every call.
     */
    private static boolean setCellValue(IWorkbook oo, Sheet mSheet,
                                        int row, int column,
                                        Object contents) {
        if ( row < 0 || row > 1048575 ||
                column < 0 || column > 16383 )
            return false ;

        // The flag is cleared even when it was already false, so only the first locked cell in a
        // run is reported.
        if (oo.isLocked(mSheet, row, column, 1, 1 )) {
            if (warningShown)
                MessageDialog.showErrorCode( "w11392" ) ;
            warningShown = false ;
            return false ;
        }

        if ( DoorCheck.isBlockedAt( mSheet, row, column ) ) {
            return false ;
        }

        Object originalContents = mSheet.getCellValue( row, column ) ;

        // An EmbeddedObject is never overwritten.
        if ( originalContents instanceof EmbeddedObject ) {
            MessageDialog.showErrorCode( "w10505" ) ;
            return false ;
        }

        // Identity comparison: a new object equal to the current one is still written.
        if ( originalContents != contents )
            mSheet.setCell( row, column, contents, 1 ) ;

        return true ;
    }

    /**
     * Closes and evaluates the formula in the buffer at the target cell and returns its result, or
     * null. The buffer is changed in place. Callers must clear it before building the next cell.
     */
    private static Object evaluateFormula(Sheet sheet, int col,
                                   int row, StringBuffer formula) {
        Object obj = null;
        // The only '(' is the one after the function name. If it is still the last character, no
        // reference was added and null is returned with the buffer untouched.
        if (formula.toString().indexOf('(') == formula.length() - 1)
            return null;
        // The trailing list separator is replaced by ')'. For example, "=max(R1,R2," becomes
        // "=max(R1,R2)".
        formula.deleteCharAt(formula.length() - 1);
        formula.append(')');
        try {
            // Any exception during evaluation becomes null, which leaves the target cell empty.
            obj = FormulaEvaluator.computeSilent(formula.toString(), sheet, col, row);
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    /**
     * Maps form codes 0 to 10 to the aggregate function names used in formulas and in
     * isAggregatable. Any other code gives an empty string.
     */
    private static String aggregateFunctionName(int type) {
        String result = "";
        switch (type) {
            case 0:
                result = "sum";
                break;
            case 1:
                result = "counta";
                break;
            case 2:
                result = "average";
                break;
            case 3:
                result = "max";
                break;
            case 4:
                result = "min";
                break;
            case 5:
                result = "product";
                break;
            case 6:
                result = "count";
                break;
            case 7:
                result = "stdev";
                break;
            case 8:
                result = "stdevp";
                break;
            case 9:
                result = "var";
                break;
            case 10:
                result = "varp";
                break;
        }
        return result;
    }

    /**
     * Returns true when any of the four corner cells of the block from (r, c) to (r1, c1) falls
     * inside a blocked range of the active sheet. Only those four cells are tested.
     */
    private static boolean overlapsMerged(IWorkbook workbook, int r, int c, int r1, int c1) {

        Sheet sheet = workbook.getActiveSheet();
        int r2, r3, c2, c3;

        // The blocked ranges are looked up by the workbook path and the active sheet index. A null
        // or empty result means no overlap.
        CellLock[] cellArray = DoorCheck.getBlockedRanges(workbook.getMainControl().getSystem(), workbook.getPath(), sheet.getIndex());

        if (cellArray != null) {
            int cnt = cellArray.length;
            if (cnt > 0) {
                for (int x = 0; x < cnt; x++) {
                    r2 = cellArray[x].getStartRow();
                    // A negative end means a single row or column, so the end takes the start.
                    r3 = (cellArray[x].getEndRow() < 0)? r2 : cellArray[x].getEndRow();

                    c2 = cellArray[x].getStartCol();
                    c3 = (cellArray[x].getEndCol() < 0)? c2 : cellArray[x].getEndCol();

                    // Checks in order the top-left, top-right, bottom-left and bottom-right
                    // corner, taking r and r1 as rows and c and c1 as columns.
                    if ((r >= r2 && r <= r3) && (c >= c2 && c <= c3))
                        return true;
                    else if ((r >= r2 && r <= r3) && (c1 >= c2 && c1 <= c3))
                        return true;
                    else if ((r1 >= r2 && r1 <= r3) && (c >= c2 && c <= c3))
                        return true;
                    else if ((r1 >= r2 && r1 <= r3) && (c1 >= c2 && c1 <= c3))
                        return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Rewrites stored consolidation references after sheets pass between two workbooks. Nothing is
     * done when both books are the same object.
     */
    public static void updateReferences(IWorkbook activeBook0,
            Sheet[] actives0, IWorkbook activeBook1,
            Sheet[] actives1, boolean deleteCurrent) {
        if (activeBook0 == activeBook1)
            return;

        // In the deleteCurrent branch, every own-workbook reference on each given sheet of
        // activeBook1 becomes an external reference into activeBook0.
        if (deleteCurrent) {
            for (int index0 = 0; index0 < actives1.length; index0++) {
                clearRefsToSheet(activeBook1, actives1[index0].getIndex(), activeBook0);
            }
        } else {
            // Otherwise every open workbook is visited and references are retargeted from the
            // source sheets to their copies.
            updateReferencesAcrossSheets(actives0, actives1, activeBook0, activeBook1);
        }
    }

    /**
     * src and copied are parallel: src[s] corresponds to copied[s], and src must be at least as
     * long as copied. Each open workbook is handled by its role: the source book, the target book,
     * or any other book.
     */
    private static void updateReferencesAcrossSheets(
            Sheet[] src,
            Sheet[] copied,
            IWorkbook activeBook0,
            IWorkbook activeBook1) {
        // Documents without a workbook are skipped.
        Vector vDocs = activeBook0.getMainControl().getSystem().getDoorManager().getDocuments();
        int cnt4 = vDocs.size();
        IWorkbook workbook = null;
        for (int p = 0; p < cnt4; p++) {
            workbook = ((AppDocument) vDocs.get(p)).getWorkbook();
            if (workbook == null)
                continue;
            Vector vSheets = workbook.getSheets();
            int cnt5 = vSheets.size();
            // In the source book, each sheet that is not itself a source sheet gets its references
            // to each src sheet redirected to the matching copy.
            if (workbook == activeBook0) {
                for (int q = 0; q < cnt5; q++) {
                    Sheet processedSheet = (Sheet) vSheets.get(q);
                    // The membership test does not depend on s, so a sheet is either processed for
                    // every pair or for none.
                    for (int s = 0; s < copied.length; s++) {
                        boolean processed = true;
                        for (int s1 = 0; s1 < src.length; s1++) {
                            if (processedSheet == src[s1]) {
                                processed = false;
                                break;
                            }
                        }
                        if (processed) {
                            updateRefsOnSheetMove(workbook, processedSheet.getIndex(),
                                    activeBook0, activeBook1,
                                    src[s].getIndex(), copied[s].getIndex());
                        }
                    }
                }
            } else if (workbook == activeBook1) {
                // In the target book, a copied sheet has all its stored references remapped at
                // once. Any other sheet has references to the old book's src sheets turned into
                // own-workbook references.
                for (int q = 0; q < cnt5; q++) {
                    Sheet processedSheet = (Sheet) vSheets.get(q);
                    boolean processed = true;
                    for (int s = 0; s < copied.length; s++) {
                        if (processedSheet == copied[s]) {
                            processed = false;
                            updateRefsFromArrays(workbook, processedSheet.getIndex(),
                                    activeBook0, src, copied);
                            break;
                        }
                    }
                    // processed stays true only for sheets that are not copies.
                    if (processed) {
                        for (int o = 0; o < copied.length; o++) {
                            updateSingleRef(workbook, processedSheet.getIndex(), activeBook0,
                                    src[o].getIndex(), copied[o].getIndex());
                        }
                    }
                }
            } else {
                // Every sheet of every other open book gets its external references to the old
                // book's src sheets moved to the new book.
                for (int s = 0; s < copied.length; s++) {
                    for (int q = 0; q < cnt5; q++) {
                        Sheet processedSheet = (Sheet) vSheets.get(q);
                        updateRefsOnCopy(workbook, processedSheet.getIndex(),
                                activeBook0, activeBook1,
                                src[s].getIndex(), copied[s].getIndex());
                    }
                }
            }
        }
    }

    /**
     * On one sheet, each stored range that is external to oldWorkbook, matched by directory and
     * name, and on sheet src becomes an own-workbook reference to sheet copied with an empty book
     * and path.
     */
    private static void updateSingleRef(IWorkbook workbook,
            int sheetIndex,
            IWorkbook oldWorkbook,
            int src,
            int copied) {
        Object refsObject = workbook.getSheetAttribute(sheetIndex, 210, 13);
        if (refsObject != null) {
            int[] refs = (int[]) refsObject;
            for (int s0 = 0; s0 < refs.length; s0++) {
                SheetRange range = new SheetRange(workbook, sheetIndex, refs[s0]);
                String bookName1 = oldWorkbook.getName();
                String path1 = oldWorkbook.getPath();
                // The directory is the path with as many trailing characters removed as the book
                // name has. For example, "d/x.xls" with "x.xls" gives "d/".
                String sPath = path1.substring(0,
                        path1.length() - bookName1.length());
                // The test requires all of: an external reference, the same directory, the same
                // book name and the same sheet index.
                if (!range.isOwnSheet() &&
                    sPath.equals(range.getPath()) &&
                   bookName1.equals(range.getBookName()) &&
                   range.getSheetIndex() == src) {
                    range.setOwnSheet(true);
                    range.setSheetIndex(copied);
                    range.setBookName("");
                    range.setPath("");
                }
            }
        }
    }

    /**
     * Remaps the references on a sheet that was itself copied. References into a src sheet become
     * own-workbook references to the matching copy. Other sheets of the old book become external
     * references to oldWorkbook.
     */
    private static void updateRefsFromArrays(IWorkbook workbook, int sheetIndex,
            IWorkbook oldWorkbook,
            Sheet[] src,
            Sheet[] copied) {
        Object refsObject = workbook.getSheetAttribute(sheetIndex, 210, 13);
        if (refsObject != null) {
            int[] refs = (int[]) refsObject;
            for (int q = 0; q < refs.length; q++) {
                SheetRange range = new SheetRange(workbook, sheetIndex, refs[q]);
                String bookName1 = oldWorkbook.getName();
                String path1 = oldWorkbook.getPath();
                String sPath = path1.substring(0,
                        path1.length() - bookName1.length());
                // && binds tighter than ||, so the branch runs for any own-workbook reference, and
                // for an external one only when both the directory and the name match oldWorkbook.
                if (range.isOwnSheet() || sPath.equals(range.getPath()) &&
                    bookName1.equals(range.getBookName())) {
                    boolean external = true;
                    for (int s = 0; s < src.length; s++) {
                        if (range.getSheetIndex() == src[s].getIndex()) {
                            external = false;
                            range.setOwnSheet(true);
                            range.setSheetIndex(copied[s].getIndex());
                            range.setBookName("");
                            range.setPath("");
                            break;
                        }
                    }
                    // A reference to a sheet not among src now lives in another book, so it
                    // becomes external to oldWorkbook and keeps its sheet index.
                    if (external) {
                        range.setOwnSheet(false);
                        String bookName = oldWorkbook.getName();
                        range.setBookName(bookName);
                        String path = oldWorkbook.getPath();
                        path = path.substring(0, path.length() - bookName.length());
                        range.setPath(path);
                    }
                }
            }
        }
    }

    /**
     * On sheets of the source book, an own-workbook reference to src becomes external to
     * newWorkbook at index copied. An external reference to oldWorkbook's src sheet is also moved
     * to newWorkbook at copied.
     */
    private static void updateRefsOnSheetMove(IWorkbook workbook, int sheetIndex,
            IWorkbook oldWorkbook,
            IWorkbook newWorkbook,
            int src,
            int copied) {
        Object refsObject = workbook.getSheetAttribute(sheetIndex, 210, 13);
        if (refsObject != null) {
            int[] refs = (int[]) refsObject;
            for (int s0 = 0; s0 < refs.length; s0++) {
                SheetRange range = new SheetRange(workbook, sheetIndex, refs[s0]);
                // Own-workbook references to other sheets fall to the else branch, where they fail
                // the book name test and are left unchanged.
                if (range.isOwnSheet() &&
                    range.getSheetIndex() == src) {
                    range.setOwnSheet(false);
                    String bookName1 = newWorkbook.getName();
                    range.setBookName(bookName1);
                    String path1 = newWorkbook.getPath();
                    range.setPath(path1.substring(0, path1.length() - bookName1.length()));
                    range.setSheetIndex(copied);
                } else {
                    // The directory and name of oldWorkbook are derived the same way as in
                    // updateSingleRef.
                    String bookName1 = oldWorkbook.getName();
                    String path1 = oldWorkbook.getPath();
                    String sPath = path1.substring(0, path1.length() - bookName1.length());
                    if (bookName1.equals(range.getBookName()) && sPath.equals(range.getPath()) &&
                        range.getSheetIndex() == src) {
                        bookName1 = newWorkbook.getName();
                        range.setBookName(bookName1);
                        path1 = newWorkbook.getPath();
                        sPath = path1.substring(0, path1.length() - bookName1.length());
                        range.setPath(sPath);
                        range.setSheetIndex(copied);
                    }
                }
            }
        }
    }

    /**
     * On a book that is neither source nor target, each external reference to oldWorkbook's src
     * sheet is moved to newWorkbook at index copied.
     */
    private static void updateRefsOnCopy(IWorkbook workbook,
            int sheetIndex,
            IWorkbook oldWorkbook,
            IWorkbook newWorkbook,
            int src,
            int copied) {
        Object refsObject = workbook.getSheetAttribute(sheetIndex, 210, 13);
        if (refsObject != null) {
            int[] refs = (int[]) refsObject;
            for (int t = 0; t < refs.length; t++) {
                SheetRange range = new SheetRange(workbook, sheetIndex, refs[t]);
                String bookName1 = oldWorkbook.getName();
                String path1 = oldWorkbook.getPath();
                String sPath = path1.substring(0, path1.length() - bookName1.length());
                // Own-workbook references and references to other books or sheets are left alone.
                if (!range.isOwnSheet() && bookName1.equals(range.getBookName()) &&
                    sPath.equals(range.getPath()) && range.getSheetIndex() == src) {
                    bookName1 = newWorkbook.getName();
                    range.setBookName(bookName1);
                    path1 = newWorkbook.getPath();
                    sPath = path1.substring(0, path1.length() - bookName1.length());
                    range.setPath(sPath);
                    range.setSheetIndex(copied);
                }
            }
        }
    }

    /**
     * Every own-workbook reference on the sheet is made external to oldWorkbook, keeping its sheet
     * index. References that are already external are left as they are.
     */
    private static void clearRefsToSheet(IWorkbook workbook, int sheetIndex,
            IWorkbook oldWorkbook) {
        Object refsObject = workbook.getSheetAttribute(sheetIndex, 210, 13);
        if (refsObject != null) {
            int[] refs = (int[]) refsObject;
            for (int s0 = 0; s0 < refs.length; s0++) {
                SheetRange range = new SheetRange(workbook, sheetIndex, refs[s0]);
                // The book name and directory come from oldWorkbook, with the directory being its
                // path minus the trailing name.
                if (range.isOwnSheet()) {
                    range.setOwnSheet(false);
                    String bookName1 = oldWorkbook.getName();
                    range.setBookName(bookName1);
                    String path1 = oldWorkbook.getPath();
                    range.setPath(path1.substring(0, path1.length() - bookName1.length()));
                }
            }
        }
    }

    /**
     * Parses the range texts, validates them against the active sheet's single selection, and
     * stores the settings. The matching fill is then run without an UndoEntry. The calcType value
     * is passed on as the function code used by aggregateFunctionName. Nothing is stored or filled
     * when validation fails.
     */
    public static void setArrayFormula(IWorkbook workbook, String[] ranges,
                                       int calcType, boolean contains,
                               boolean hasHead, boolean hasCol) {
        int len = 0;
        // A null or empty array returns before any sheet attribute changes.
        if ( ranges == null || ( len = ranges.length ) == 0 )
            return ;

        Vector vRange = new Vector() ;

        for ( int i = 0 ; i < len ; i++ ) {
            // Each text becomes one SheetRange, kept in the same order as the texts.
            vRange.add(i, parseRange(workbook, ranges[i]));
        }

        // On failure the stored settings are left untouched, because this check runs before the
        // attribute writes below.
        if (!canSetArrayFormula(workbook, vRange))
            return;

        int currentSheetIndex = workbook.getActiveSheet().getIndex() ;
        // delete the original
        workbook.setSheetAttribute( currentSheetIndex, 210, 13, null ) ;
        // Attribute 221 slots 1 to 5 hold the range count, the calcType value and the three flags,
        // in that order.
        workbook.setSheetIntAttribute( currentSheetIndex, 221, 1, ranges.length );
        workbook.setSheetIntAttribute( currentSheetIndex, 221, 2, calcType );
        workbook.setSheetBooleanAttribute( currentSheetIndex, 221, 3, contains );
        workbook.setSheetBooleanAttribute( currentSheetIndex, 221, 4, hasHead );
        workbook.setSheetBooleanAttribute( currentSheetIndex, 221, 5, hasCol);

        int[] indices = new int[ len ];

        // Add new
        for ( int i = 0 ; i < len ; i++ ) {
            // Each text is parsed again, and the new object's data id is what gets stored, not an
            // object from vRange.
            indices[i] = parseRange(workbook, ranges[i]).getDataId();
        }

        workbook.setSheetAttribute( currentSheetIndex, 210, 13, indices) ;

        // contains plus hasHead picks the grid layout, contains alone the top-labels layout,
        // hasHead alone the left-labels layout, and neither the positional layout. hasCol picks
        // the formula-writing form in each. showError is false, so messages still appear but no
        // UndoEntry is built.
        if (contains && hasHead && hasCol) {
            fillDownImpl(workbook, vRange, calcType, true, false);
        } else if (contains && hasHead) {
            fillDownImpl(workbook, vRange, calcType, false, false);
        } else if (contains && hasCol) {
            fillRightImpl(workbook, vRange, calcType, true, false);
        } else if (contains) {
            fillRightImpl(workbook, vRange, calcType, false, false);
        } else if (hasHead && hasCol) {
            fillUpImpl(workbook, vRange, calcType, true, false);
        } else if (hasHead) {
            fillUpImpl(workbook, vRange, calcType, false, false);
        } else {
            if (hasCol)
                fillMatrixImpl(workbook, vRange, calcType, true, false);
            else
                fillMatrixImpl(workbook, vRange, calcType, false, false);
        }
    }

    /**
     * Turns one range text into a SheetRange. A plain cell reference on the active sheet keeps
     * just its text. Otherwise the text is resolved as a defined name into bounds, sheet name and
     * book data. Each failed lookup returns a bare SheetRange for the workbook.
     */
    private static SheetRange parseRange(IWorkbook workbook, String range) {
        // workbook is used here, so it must be non-null by the time the null test in the next
        // branch is reached.
        if (workbook.isCellReference(workbook.getActiveSheet().getIndex(), range)) {
            SheetRange sheetRange = new SheetRange(workbook);
            sheetRange.setBookPath(range);
            return sheetRange;
        } else if (workbook == null) {
            return new SheetRange();
        } else {

            // A name that does not resolve gives an empty range for the workbook rather than null.
            DoorEvent mCellRange = DefinedNameManager.toCellRange(workbook, range);
            if (mCellRange == null)
                return new SheetRange(workbook);

            // The name's book must be among the open documents, because the found document is used
            // without a null check before its workbook is read.
            IWorkbook foreignWorkbook = workbook.getMainControl().getSystem().getDoorManager().findDocument(mCellRange.getBookName()).getWorkbook();
            if (foreignWorkbook == null)
                return new SheetRange(workbook);

            Sheet secrSheet = foreignWorkbook.getSheet( mCellRange.resolveSheetIndex(workbook.getMainControl().getSystem()) );
            if (secrSheet == null)
                return new SheetRange(workbook);

            int r0 = mCellRange.getStartRow() ;
            int r1 = (mCellRange.getEndRow() < 0) ? r0 : mCellRange.getEndRow();
            int c0 = mCellRange.getStartCol() ;
            int c1 = (mCellRange.getEndCol() < 0) ? c0 : mCellRange.getEndCol();

            if (r1 == -1)
                r1 = r0;
            if (c1 == -1)
                c1 = c0;

            boolean ownSheet = false;

            // Own-workbook status is decided by equal book names alone, without comparing paths.
            String otherBook = foreignWorkbook.getName();
            if ( otherBook.equals( workbook.getName())){
                ownSheet = true;
            }

            if (workbook.getActiveSheet() == null)
                return new SheetRange(workbook);

            SheetRange sheetRange = new SheetRange(workbook, workbook.getActiveSheet().getIndex(), mCellRange.resolveSheetIndex(workbook.getMainControl().getSystem()),
                    r0, r1,
                    c0, c1, ownSheet,
                    EmbedHelper.isEnabled());
            sheetRange.setBookName(otherBook);
            String s = foreignWorkbook.getPath();
            // The directory is the foreign book's path minus its trailing name.
            sheetRange.setPath(s.substring(0, s.length() - otherBook.length()));
            sheetRange.setSheetName(secrSheet.getName());
            sheetRange.setCached(false);
            return sheetRange;
        }
    }

    /**
     * Allows the array formula only when there is an active sheet, exactly one workbook selection,
     * exactly one selected range on the sheet, and every source passes validateAreas.
     */
    private static boolean canSetArrayFormula(IWorkbook workbook, Vector vRanges) {
        Sheet sheet = workbook.getActiveSheet();
        if (sheet == null) return false;

        Vector selArea = workbook.getSelections();
        // More than one workbook selection fails without a message. The sheet-level test below
        // shows w10011.
        if (selArea.size() != 1) {
            return false;
        }

        Vector areas = sheet.getSelectedRanges();
        if (areas.size() != 1) {
          // the command cannot be used with more than one selected area
          MessageDialog.showErrorCode( "w10011" ) ;
          return false;
        }

        // validateAreas shows its own message for whichever check fails.
        if (!validateAreas(workbook, vRanges))
            return false;

        return true;
    }

    /**
     * Writes the settings as boxed sheet attributes under 221 slots 2 to 5. It then writes the
     * range count under 210 slot 1 and each SheetRange in its own slot from 13 upward, which is
     * the layout loadArrayFormula reads. With null arrays only the settings are written.
     */
    public static void storeArrayFormula(IWorkbook workbook, Sheet sheet,
                                         SheetRange[] arrays,
                                         int type,
                                         boolean contains,
                                         boolean hasHead,
                                         boolean hasCol) {
        int index = sheet.getIndex();

        // 集計タイプ
        workbook.setSheetAttribute( index, 221, 2, new Integer( type ) ) ;

        // Booleans are stored as the shared Boolean constants.
        workbook.setSheetAttribute(index, 221, 3,
                        contains  ? Boolean.TRUE : Boolean.FALSE) ;

        workbook.setSheetAttribute(index, 221, 4,
                        hasHead ? Boolean.TRUE : Boolean.FALSE) ;

        workbook.setSheetAttribute(index, 221, 5,
                        hasCol ? Boolean.TRUE : Boolean.FALSE) ;

        if ( arrays == null )
            return ;

        int len = arrays.length;

        // The count slot must match the number of range slots, because loadArrayFormula reads
        // exactly that many.
        workbook.setSheetAttribute( index, 210, 1, new Integer(len) ) ;

        // Slots are filled from the highest down while len shrinks, so slot 13+k holds arrays[k].
        // For example, with 3 ranges, slot 15 gets arrays[2], 14 gets arrays[1] and 13 gets
        // arrays[0].
        for ( int i = 13 + len - 1; i >= 13 ; i-- ) {
            workbook.setSheetAttribute( index, 210, i, arrays[ len - 1 ] ) ;
            len--;
        }
    }

    /**
     * Reads back the per-slot layout written by storeArrayFormula: the count from 210 slot 1, then
     * one SheetRange from each slot starting at 13. A missing count returns null.
     */
    public static SheetRange[] loadArrayFormula(ChangeLog oo) {
        Integer nCountObject = (Integer) oo.getAttribute( 210, 1 );

        if ( nCountObject == null )
            return null ;

        int len = nCountObject.intValue() ;
        SheetRange[] areas = new SheetRange[ len ] ;
        // Slot 13+i fills position i, so the order matches the array that was stored.
        for ( int i = 0 ; i < len ; i++ ) {
            areas[i] = (SheetRange) oo.getAttribute( 210, 13 + i ) ;
        }
        return areas ;
    }
}
