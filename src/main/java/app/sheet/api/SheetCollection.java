/*
 * Manages the workbook's defined names: defining, removing, looking up and rewriting them, and
 * applying them to the current selection. Built from a sheet it keeps that sheet; built from a
 * workbook its sheet stays null and most methods fall back to the workbook's active sheet at call
 * time. Lookups scan the workbook's name list from the end and prefer an entry scoped to the
 * current sheet's index over one whose sheet index is -1.
 */
package app.sheet.api;

import app.editor.FilterItem;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.door.check.SheetReference;
import app.autofill.DefinedNameManager;
import app.cell.naming.CellNameDialog;
import app.formula.FormulaTokens;
import app.text.NameValidator;

import app.paste.CellRange;
import emo.interfaces.ss.ma.MSheetCollection;
import emo.interfaces.ss.ma.MSheetItem;
import emo.interfaces.ss.ma.MWorksheet;

import java.util.Vector;

public class SheetCollection implements MSheetCollection {
    /**
     * Null when built from a workbook only; methods then use the active sheet.
     */
    private Sheet worksheet;
    private IWorkbook workbook;

    public SheetCollection(Sheet sheet) {
        this.worksheet = sheet;
        this.workbook = sheet.getWorkbook();
    }

    public SheetCollection(IWorkbook book) {
        this.workbook = book;
    }

    @Override public void renameSheet(String name) {
        // Returns quietly when the workbook has no "NAME" module; otherwise the name is removed
        // for this sheet or the active sheet.
        DefinedNameManager buffer = (DefinedNameManager) this.workbook.getModule("NAME");
        if (buffer == null) return;
        buffer.removeName((this.worksheet == null) ? this.workbook.getActiveSheet() : this.worksheet, name);
    }

    @Override public boolean createSheet(String name, String range) {
        // parsing only checks that the name is well formed
        try {
            new SheetReference(name);
        } catch (Exception ex) {
            return false;
        }

        // A null result from NameValidator rejects the name, checked against the active sheet even
        // when this collection holds another sheet.
        if (NameValidator.check(name, this.workbook.getActiveSheet()) == null) return false;

        DefinedNameManager.defineName(this.workbook, name, range);

        // Only a collection built from a sheet marks that sheet changed.
        if (this.worksheet != null)
            this.worksheet.markChanged(16777216L);
        return true;
    }

    @Override public boolean hasSheet(String name) {
        // True whenever the name resolves to a cell range.
        return DefinedNameManager.toCellRange(this.workbook, name) != null;
    }

    @Override public int getSheetCount() {
        Vector sheets = this.workbook.getNameList();
        if (sheets == null) return 0;
        return sheets.size();
    }

    @Override public void setPrintOptions
            (boolean repeatRows, boolean repeatCols, boolean printNotes, boolean printBlack) {
        Sheet sheet = (this.worksheet == null) ? this.workbook.getActiveSheet() : this.worksheet;
        Vector selection = sheet.getSelectedRanges();
        // A non-null result carries an int[][] at index 0 and a String[][][] at index 1; null
        // means nothing is applied. The four flags go in the order repeatRows, repeatCols,
        // printNotes, printBlack.
        Object[] rangeManager = CellNameDialog.buildRangeData(sheet, selection, true);
        if (rangeManager != null)
            CellNameDialog.applyCellNames((int[][]) rangeManager[0],
                    (String[][][]) rangeManager[1],
                    sheet, new boolean[]{repeatRows, repeatCols, printNotes, printBlack},
                    false);
    }

    @Override public String getSheetProperty(String name) {
        Vector list = this.workbook.getNameList();
        if (list == null || list.size() == 0) return null;

        Sheet sheet = (this.worksheet == null) ? this.workbook.getActiveSheet() : this.worksheet;
        int currentIndex = sheet.getIndex();

        FilterItem globalMatch = null;
        int index = list.size();
        // Names compare ignoring case. A match scoped to the current sheet returns at once,
        // matches scoped to other sheets are skipped, and a -1 match is remembered; as the scan
        // runs backward, the one nearest the list start wins. Example: list [X with -1, x for
        // sheet 2] gives the second entry's value on sheet 2 and the first's on sheet 0.
        while (index-- > 0) {
            FilterItem item = (FilterItem) list.get(index);
            if (name.equalsIgnoreCase(item.getName())) {
                if (item.getSheetIndex() != -1) {

                    if (item.getSheetIndex() == currentIndex) {

                        return item.formatValue(this.workbook);
                    }
                } else
                    globalMatch = item;
                continue;
            }
        }
        if (globalMatch != null) return globalMatch.formatValue(this.workbook);
        return null;
    }

    @Override public void setSheetProperty(String name, String propertyString) {
        Vector list = this.workbook.getNameList();
        if (list == null || list.size() == 0) return;

        Sheet sheet = (this.worksheet == null) ? this.workbook.getActiveSheet() : this.worksheet;

        int sheetIndex = sheet.getIndex();

        FilterItem globalMatch = null;
        int itemIndex = list.size();
        // Unlike the getter, a match scoped to this sheet does not end the scan: every such match
        // is rewritten, and a -1 match seen along the way is rewritten as well after the loop.
        while (itemIndex-- > 0) {
            FilterItem item = (FilterItem) list.get(itemIndex);
            if (name.equalsIgnoreCase(item.getName())) {
                if (item.getSheetIndex() != -1) {

                    if (item.getSheetIndex() == sheetIndex) {

                        item.setRefersTo(this.workbook, propertyString);
                    }
                } else
                    globalMatch = item;
                continue;
            }
        }
        if (globalMatch != null)
            globalMatch.setRefersTo(this.workbook, propertyString);
    }

    @Override public MSheetItem getSheet(String name) {
        Vector list = this.workbook.getNameList();
        if (list == null || list.size() == 0) return null;

        Sheet worksheet = (this.worksheet == null) ? this.workbook.getActiveSheet() : (Sheet) this.worksheet;
        int currentIndex = worksheet.getIndex();

        FilterItem globalMatch = null;
        int index = list.size();
        // Same matching as getSheetProperty, but the chosen entry is turned into a sheet item for
        // this sheet.
        while (index-- > 0) {
            FilterItem item = (FilterItem) list.get(index);
            if (name.equalsIgnoreCase(item.getName())) {
                if (item.getSheetIndex() != -1) {
                    if (item.getSheetIndex() == currentIndex) {
                        return FormulaTokens.toSheetItem(item, worksheet);
                    }
                } else
                    globalMatch = item;
                continue;
            }
        }
        if (globalMatch != null)
            return FormulaTokens.toSheetItem(globalMatch, worksheet);
        return null;
    }

    @Override public MWorksheet getWorksheet(String s) {
        MSheetItem item = getSheet(s);
        if (item != null) return item.getWorksheet();
        return null;
    }

    @Override public void purgeNames() {
        Sheet sheet = (this.worksheet == null) ? this.workbook.getActiveSheet() : this.worksheet;
        Vector cranges = sheet.getSelectedRanges();
        if (cranges == null) return;
        int index = cranges.size() - 1;
        // Any null or locked selected range ends the method before anything is cleared; lock
        // checks use inclusive counts, so rows 2 to 5 give 4 rows.
        for (; 0 <= index; index--) {
            CellRange cr = (CellRange) cranges.get(index);
            if (cr == null || sheet.isRangeLocked(sheet, cr.getStartRow(), cr.getStartColumn(), cr.getEndRow() - cr.getStartRow() + 1, cr.getEndColumn() - cr.getStartColumn() + 1)) return;

        }
        // Also reached when the selection is empty, since the loop then never runs.
        DefinedNameManager.clearSelection(sheet);
    }

    @Override public void setSheetOrder(String[] sheetNames) {
        Sheet sheet = (this.worksheet == null) ? this.workbook.getActiveSheet() : this.worksheet;
        Vector cranges = sheet.getSelectedRanges();
        // Applies the given names to the selected ranges of this or the active sheet.
        DefinedNameManager.applyNamesInRange(this.workbook, sheet, sheetNames, cranges, null);
    }

    @Override public String[] getSheetNames() {
        Vector sheetList = this.workbook.getNameList();
        if (sheetList == null || sheetList.size() == 0) return null;

        String[] names = new String[sheetList.size()];
        // Slots keep list order; a null entry leaves a null slot.
        for (int n = names.length; n-- > 0; ) {
            FilterItem sc = (FilterItem) sheetList.get(n);
            if (sc != null)
                names[n] = sc.getName();
        }
        return names;
    }

    @Override public String[] getVisibleSheetNames(String name) {
        Vector sheetList = this.workbook.getNameList();
        if (sheetList == null || sheetList.size() == 0) return null;

        // Returns null when the workbook has no sheet of that name.
        Sheet sheet = this.workbook.getSheet(name);
        if (sheet == null) return null;

        int index = sheet.getIndex();
        String[] names = new String[sheetList.size()];
        int i = 0;
        // Keeps unhidden entries plus hidden ones scoped to the named sheet. The list is read
        // backward into the front of the array, so the result runs in reverse order: [a, b hidden
        // on another sheet, c] gives [c, a].
        for (int n = names.length; n-- > 0; ) {
            FilterItem sc = (FilterItem) sheetList.get(n);
            if (sc != null)
                if (!sc.isHidden() || sc.getSheetIndex() == index)
                    names[i++] = sc.getName();
        }
        // Trims the array to the number kept when any entry was skipped.
        if (i != names.length) {
            String[] ns = new String[i];
            System.arraycopy(names, 0, ns, 0, i);
            return ns;
        }
        return names;
    }
}
