package emo.ss1;

import app.calc.Recalc;
import app.door.check.DoorCheck;
import app.paste.ClipPasteHelper;
import app.link.area.EmbeddedObject;
import app.door.check.grid.GridArea;
import app.ui.layout3.ScrollLayout;
import app.formula.eval.DoorHitUtil;
import app.autofill.DefinedNameManager;
import app.actions.SheetRefCache;
import app.editor.api.ColumnNames;
import app.editor.api.Sheet;
import app.events.SheetListener;
import app.editor.StyleTable;
import app.editor.Workbook2;
import app.image.CellStyle;
import app.dialog3.FileCopier;
import app.dialog3.RangeCodec;
import app.text.base.format.FormatUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.Document2;
import emo.doors.DocumentUnits;
import emo.doors.error.ErrorValue;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.RowHeightUtil;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import java.util.Vector;

/**
 * Workbook model: clearing, merging and unmerging of cell ranges, grid areas,
 * cell-reference helpers and view flags.
 */
@SuppressWarnings("rawtypes")
public class Workbook extends SheetModelBase implements Disposable, Workbook2 {
    private Document2 document;
    private ChangeLog attributes2;
    public StyleTable model;
    /**
     * Starts with capacity 0 and grows one slot at a time.
     */
    private Vector cellList = new Vector(0, 1);
    private Vector chartSheets;
    private GridArea[] formatRuns;
    public CellStyle formatParam;
    private CellStyle contextMenu;
    private FileCopier commandLog;
    /**
     * Both stay -1 until the scroll position is first computed.
     */
    public int activeColumn = -1;
    public int activeRow = -1;
    private int activeIndex;
    private short flags;
    private SheetRefCache cellOps;
    private ColumnNames cellEditor;

    public void clearCells(Sheet[] sheetArray, Vector vector) {
        // Logging is switched on and the updating state is suspended for the whole clear. The
        // finally block puts both back, so early returns and exceptions leave no stale state.
        AppSystem.setLogging(true);
        boolean bl = isUpdating();
        setUpdating(false);
        try {
            CompoundEdit compoundEdit = new CompoundEdit();
            // The checks short-circuit in this order. canAdjustRanges receives compoundEdit and
            // may add edits to it, so the edit is ended even on this early return.
            if (sheetArray == null || vector == null || !SheetOps.canMoveRanges(this, sheetArray, vector) || !SheetOps.canAdjustRanges(this, sheetArray, vector, compoundEdit)) {
                compoundEdit.end();
                return;
            }
            // The notifyBefore and notifyAfter calls use the same operation character and the same
            // sheet ids, so they bracket the change as one operation.
            RangeCodec.notifyBefore(this, String.valueOf('\u0014'), this.toIdArray(sheetArray), vector, null, null);
            // Passing 4 sets the bit that makes the collector build and return a compound edit.
            // Without that bit the sheets are still cleared, but null comes back.
            CellCommand cellCommand = this.collectClearResult(sheetArray, vector, 4);
            compoundEdit.addEdit(cellCommand);
            compoundEdit.end();
            EmbedHelper.embedInto(compoundEdit, this, "\u6e05\u9664\u5355\u5143\u683c");
            this.getCurrentItem().invalidate(32768L);
            ClipPasteHelper.cancelCut(this.document.getApplication());
            RangeCodec.notifyAfter(this, String.valueOf('\u0014'), this.toIdArray(sheetArray), vector, null);
            FormatUtil.onClearCells(this.document.getApplication());
        }
        finally {
            this.setUpdating(bl);
            AppSystem.setLogging(false);
        }
    }

    public CellCommand collectClearResult(Sheet[] sheetArray, Vector vector, int n) {
        // The undo container exists only when bit 4 of n is set. For example, n = 5 builds one and
        // n = 1 does not, yet every sheet is still cleared.
        CompoundEdit compoundEdit = (n & 4) != 0 ? new CompoundEdit() : null;
        CellCommand cellCommand = DoorCheck.createConflictView(this, 0);
        if (compoundEdit != null && cellCommand != null) {
            compoundEdit.addEdit(cellCommand);
        }
        int n2 = sheetArray.length;
        // Sheets are visited from the last array slot back to the first.
        while (n2-- > 0) {
            CellCommand cellCommand2 = sheetArray[n2].clearCells(vector, n);
            // Sheets that return no command add nothing. The conflict view above is added only
            // when it is non-null too.
            if (compoundEdit == null || cellCommand2 == null) continue;
            compoundEdit.addEdit(cellCommand2);
        }
        if (compoundEdit != null) {
            compoundEdit.end();
        }
        return compoundEdit;
    }

    public void clearFormats() {
        AppSystem.setLogging(true);
        boolean bl = isUpdating();
        setUpdating(false);
        try {
            Sheet sheet;
            Sheet[] sheetArray = this.getSelectedCells();
            Vector vector = this.getCurrentVector();
            // A true result from validateRanges ends the command before any edit or notification
            // is made.
            if (sheetArray == null || vector == null || SheetOps.validateRanges(this, sheetArray, vector, 4, true, false)) {
                return;
            }
            CompoundEdit compoundEdit = new CompoundEdit();
            if (!SheetOps.canAdjustRanges(this, sheetArray, vector, compoundEdit)) {
                compoundEdit.end();
                return;
            }
            CellCommand cellCommand = this.collectFormatClearResult(sheetArray, vector, 4);
            compoundEdit.addEdit(cellCommand);
            compoundEdit.end();
            EmbedHelper.embedInto(compoundEdit, this, "\u6e05\u9664\u5355\u5143\u683c\u683c\u5f0f");
            sheet = this.getCurrentItem();
            if (sheet != null) {
                sheet.invalidate(32768L);
            }
            Borders.updateBorders(this.document.getApplication());
            ClipPasteHelper.cancelCut(this.document.getApplication());
            this.startEditing();
            RangeCodec.notifyAfter(this, String.valueOf('\u0016'), this.toIdArray(sheetArray), vector, null);
            RangeCodec.notifyBefore(this, String.valueOf('\u0016'), this.toIdArray(sheetArray), vector, null, null);
            FormatUtil.onClearFormats(this.document.getApplication());
        }
        finally {
            this.setUpdating(bl);
            AppSystem.setLogging(false);
        }
    }

    public CellCommand collectFormatClearResult(Sheet[] sheetArray, Vector vector, int n) {
        CompoundEdit compoundEdit = (n & 4) != 0 ? new CompoundEdit() : null;
        int n2 = sheetArray.length;
        while (n2-- > 0) {
            CellCommand cellCommand = sheetArray[n2].clearFormats(vector, n);
            // Unlike the cell-clear collector, every sheet's result is added here, with no null
            // check.
            if (compoundEdit == null) continue;
            compoundEdit.addEdit(cellCommand);
        }
        if (compoundEdit != null) {
            compoundEdit.end();
        }
        return compoundEdit;
    }

    public void clearContents() {
        AppSystem.setLogging(true);
        boolean bl = isUpdating();
        setUpdating(false);
        try {
            Sheet sheet;
            ClipPasteHelper.cancelCut(this.document.getApplication());
            Sheet[] sheetArray = this.getSelectedCells();
            Vector vector = this.getCurrentVector();
            if (sheetArray == null || vector == null) {
                return;
            }
            // When the move target is empty, only selection recalculation and a repaint happen. No
            // undo entry is recorded and no notification is sent.
            if (SheetOps.isMoveTargetEmpty(sheetArray, vector)) {
                Recalc.onSelect(this.document.getApplication(), this);
                sheet = this.getCurrentItem();
                if (sheet != null) {
                    sheet.invalidate(16777216L);
                }
                return;
            }
            if (!SheetOps.canMoveCells(this, sheetArray, vector)) {
                return;
            }
            RangeCodec.notifyBefore(this, String.valueOf('\u0015'), this.toIdArray(sheetArray), vector, null, null);
            CompoundEdit compoundEdit = new CompoundEdit();
            CellCommand cellCommand = this.collectContentClearResult(sheetArray, vector, 4);
            compoundEdit.addEdit(cellCommand);
            // The ranges are copied into an array and passed to fireEvent before end(). This lets
            // anything the event adds land in the same compound edit.
            CellRange[] cellRangeArray = new CellRange[vector.size()];
            vector.toArray(cellRangeArray);
            this.fireEvent(sheetArray, cellRangeArray, 10, compoundEdit);
            compoundEdit.end();
            this.getCurrentItem().invalidate(16384L);
            EmbedHelper.embedInto(compoundEdit, this, "\u6e05\u9664\u5355\u5143\u683c\u5185\u5bb9");
            this.startEditing();
            RangeCodec.notifyAfter(this, String.valueOf('\u0015'), this.toIdArray(sheetArray), vector, null);
            FormatUtil.onClearContents(this.document.getApplication());
        }
        finally {
            this.setUpdating(bl);
            AppSystem.setLogging(false);
        }
    }

    public CellCommand collectContentClearResult(Sheet[] sheetArray, Vector vector, int n) {
        CompoundEdit compoundEdit = (n & 4) != 0 ? new CompoundEdit() : null;
        CellCommand cellCommand = DoorCheck.createConflictView(this, 0);
        if (compoundEdit != null) {
            compoundEdit.addEdit(cellCommand);
        }
        int n2 = sheetArray.length;
        while (n2-- > 0) {
            CellCommand cellCommand2 = sheetArray[n2].clearContents(vector, n);
            if (compoundEdit == null) continue;
            compoundEdit.addEdit(cellCommand2);
        }
        // Door regions are collected after every sheet has been cleared. They are added last and
        // end the edit.
        CellCommand cellCommand3 = DoorHitUtil.collectDoorRegions(sheetArray, vector);
        if (compoundEdit != null) {
            compoundEdit.addEdit(cellCommand3);
            compoundEdit.end();
        }
        return compoundEdit;
    }

    public void clearRange(int n, int n2, int n3, int n4) {
        AppSystem.setLogging(true);
        boolean bl = isUpdating();
        this.setUpdating(false);
        try {
            Vector<CellRange> vector = new Vector<CellRange>();
            // Sizes are turned into an inclusive end corner. A start of (2, 3) with sizes 4 and 2
            // gives an end of (5, 4).
            vector.add(new CellRange(n, n2, n + n3 - 1, n2 + n4 - 1));
            if (!SheetOps.canMoveSelection(this, vector)) {
                return;
            }
            // Notifications here carry the selected cell indexes rather than ids derived from a
            // sheet array.
            RangeCodec.notifyBefore(this, String.valueOf('\u0015'), this.getSelectedCellIndexes(), vector, null, null);
            CompoundEdit compoundEdit = new CompoundEdit();
            compoundEdit.addEdit(DoorCheck.createConflictView(this, 0));
            CellCommand cellCommand = SheetOps.buildRangeSetCopy(this.getSelectedCells(), vector);
            compoundEdit.addEdit(cellCommand);
            compoundEdit.end();
            EmbedHelper.embedInto(compoundEdit, this, "\u6e05\u9664\u5355\u5143\u683c\u5185\u5bb9");
            ClipPasteHelper.cancelCut(this.document.getApplication());
            RangeCodec.notifyAfter(this, String.valueOf('\u0015'), this.getSelectedCellIndexes(), vector, null);
            FormatUtil.onClearContents(this.document.getApplication());
        }
        finally {
            this.setUpdating(bl);
            AppSystem.setLogging(false);
        }
    }

    public void removeHyperlink() {
        CompoundEdit compoundEdit = new CompoundEdit();
        // Only the first range of the current vector is used. An empty vector makes elementAt
        // throw, so a selection must exist.
        CellRange cellRange = (CellRange)this.getCurrentVector().elementAt(0);
        // 5 has bit 4 set, so the sheet returns a command that can be added to the undo edit.
        CellCommand cellCommand = this.getCurrentItem().removeHyperlinks(cellRange.getStartRow(), cellRange.getStartColumn(), cellRange.getEndRow(), cellRange.getEndColumn(), 5);
        compoundEdit.addEdit(cellCommand);
        compoundEdit.end();
        EmbedHelper.embedInto(compoundEdit, this, "\u5220\u9664\u8d85\u94fe\u63a5");
    }

    public boolean mergeCells(Vector vector, boolean bl) {
        return this.mergeCellBlocks(this.getSelectedCells(), vector, bl);
    }

    public boolean mergeCellBlocks(Sheet[] sheetArray, Vector vector, boolean bl) {
        AppSystem.setLogging(true);
        boolean bl2 = isUpdating();
        this.setUpdating(false);
        try {
            // A refused check returns false before anything is notified or changed.
            if (!SheetOps.canDeleteRanges(sheetArray, vector)) {
                return false;
            }
            RangeCodec.notifyBefore(this, String.valueOf('('), this.toIdArray(sheetArray), vector, bl ? "1" : "0", null);
            // The cell editor is deactivated before merging so it does not hold cells that are
            // about to change.
            if (this.cellEditor != null) {
                this.cellEditor.setActive(false);
            }
            CellCommand cellCommand2 = this.collectMergeResult(sheetArray, vector, bl, 4);
            EmbedHelper.embedInto(cellCommand2, this, "\u5408\u5e76\u5355\u5143\u683c");
            ClipPasteHelper.cancelCut(this.document.getApplication());
            RangeCodec.notifyAfter(this, String.valueOf('('), this.toIdArray(sheetArray), vector, bl ? "1" : "0");
            FormatUtil.onMergeCells(this.document.getApplication(), bl);
        }
        finally {
            this.setUpdating(bl2);
            AppSystem.setLogging(false);
        }
        // The result is true whenever the check passed, even if no range actually merged.
        return true;
    }

    public CellCommand collectMergeResult(Sheet[] sheetArray, Vector vector, boolean bl, int n) {
        if (sheetArray == null) {
            return null;
        }
        CompoundEdit compoundEdit = (n & 4) != 0 ? new CompoundEdit() : null;
        CellCommand cellCommand = DoorCheck.createConflictView(this, 0);
        if (compoundEdit != null) {
            compoundEdit.addEdit(cellCommand);
        }
        int n2 = vector.size();
        int n3 = sheetArray.length;
        // Every range is merged on every sheet, with sheets taken last to first. 2 sheets and 3
        // ranges give 6 merge calls.
        while (--n3 >= 0) {
            for (int i = 0; i < n2; ++i) {
                CellRange cellRange = (CellRange)vector.elementAt(i);
                int n4 = cellRange.getStartRow();
                int n5 = cellRange.getStartColumn();
                int n6 = cellRange.getEndRow();
                int n7 = cellRange.getEndColumn();
                CellCommand cellCommand2 = sheetArray[n3].merge(n4, n5, n6, n7, bl, false, n);
                if (compoundEdit == null) continue;
                compoundEdit.addEdit(cellCommand2);
            }
        }
        if (compoundEdit != null) {
            compoundEdit.end();
        }
        return compoundEdit;
    }

    /**
     * This method changes only the logging state. The updating state is left as it is.
     */
    public boolean mergeRange(int n, int n2, int n3, int n4) {
        AppSystem.setLogging(true);
        try {
            if (!SheetOps.canInsertRange(this, n, n2, n + n3 - 1, n2 + n4 - 1)) {
                return false;
            }
            RangeCodec.notifyBefore(this, String.valueOf(')'), this.getSelectedCellIndexes(), this.getCurrentVector(), null, null);
            CellCommand cellCommand = RangeEditor.buildEditAll(this.getSelectedCells(), n, n2, n + n3 - 1, n2 + n4 - 1, 4);
            ClipPasteHelper.cancelCut(this.document.getApplication());
            EmbedHelper.embedInto(cellCommand, this, "\u5408\u5e76\u5355\u5143\u683c");
            RangeCodec.notifyAfter(this, String.valueOf(')'), this.getSelectedCellIndexes(), this.getCurrentVector(), null);
            FormatUtil.onMergeRange(this.document.getApplication());
        }
        finally {
            AppSystem.setLogging(false);
        }
        return true;
    }

    public boolean unmergeCells(Vector vector, boolean bl) {
        AppSystem.setLogging(true);
        boolean bl2 = isUpdating();
        this.setUpdating(false);
        try {
            String string;
            Sheet[] sheetArray = this.getSelectedCells();
            if (sheetArray == null) {
                return false;
            }
            // One sheet-id character is appended per sheet per range, so with 2 ranges each id
            // appears twice. The id is cast to char, which keeps only its low 16 bits.
            string = "";
            CompoundEdit compoundEdit = new CompoundEdit();
            RangeCodec.notifyBefore(this, String.valueOf('*'), this.toIdArray(sheetArray), this.getCurrentVector(), null, null);
            for (int i = 0; i < sheetArray.length; ++i) {
                Sheet sheet = sheetArray[i];
                int n2 = vector.size();
                for (int j = 0; j < n2; ++j) {
                    CellRange cellRange = (CellRange)vector.elementAt(j);
                    int n4 = cellRange.getStartRow();
                    int n5 = cellRange.getStartColumn();
                    int n6 = cellRange.getEndRow();
                    int n7 = cellRange.getEndColumn();
                    CellCommand cellCommand = sheet.unmerge(n4, n5, n6, n7, bl);
                    compoundEdit.addEdit(cellCommand);
                    // Recalculation runs for each range right after that range is unmerged on that
                    // sheet.
                    Recalc.fillRange(this, sheet, n4, n5, n6, n7);
                    string = String.valueOf(string) + (char)sheet.getId();
                }
            }
            compoundEdit.end();
            // If no sheet unmerged anything, false is returned with no undo entry and no
            // after-notification.
            if (compoundEdit.isEmpty()) {
                return false;
            }
            EmbedHelper.embedTextCells(this.document.getApplication(), compoundEdit, "\u53d6\u6d88\u5355\u5143\u683c\u5408\u5e76", this.document.getKey(), string);
            ClipPasteHelper.cancelCut(this.document.getApplication());
            RangeCodec.notifyAfter(this, String.valueOf('*'), this.toIdArray(sheetArray), this.getCurrentVector(), null);
            FormatUtil.onUnmergeCells(this.document.getApplication());
            return true;
        }
        finally {
            this.setUpdating(bl2);
            AppSystem.setLogging(false);
        }
    }

    /**
     * The compound edit is built and ended here, but it is not embedded as an undo step. That is
     * left to the caller.
     */
    private CellCommand collectCellResult(Sheet[] sheetArray, Vector vector, boolean bl) {
        if (sheetArray == null) {
            return null;
        }
        String string = "";
        RangeCodec.notifyBefore(this, String.valueOf('*'), this.toIdArray(sheetArray), vector, null, null);
        CompoundEdit compoundEdit = new CompoundEdit();
        for (int i = 0; i < sheetArray.length; ++i) {
            Sheet sheet = sheetArray[i];
            int n = vector.size();
            for (int j = 0; j < n; ++j) {
                CellRange cellRange = (CellRange)vector.elementAt(j);
                CellCommand cellCommand = sheet.unmerge(cellRange.getStartRow(), cellRange.getStartColumn(), cellRange.getEndRow(), cellRange.getEndColumn(), bl);
                compoundEdit.addEdit(cellCommand);
                string = String.valueOf(string) + (char)sheet.getId();
            }
        }
        compoundEdit.end();
        ClipPasteHelper.cancelCut(this.document.getApplication());
        RangeCodec.notifyAfter(this, String.valueOf('*'), this.toIdArray(sheetArray), vector, null);
        FormatUtil.onUnmergeCells(this.document.getApplication());
        return compoundEdit;
    }

    public int getRangeOpFlag() {
        return 16384;
    }

    public int getFormatOpFlag() {
        return 1048576;
    }

    public int getFrozenRows() {
        return this.getCurrentItem().getFrozenRowCount();
    }

    public int getFrozenColumns() {
        return this.getCurrentItem().getFrozenColumnCount();
    }

    /**
     * Returns the grid area with the given id, creating and registering it
     * with the sheets when it does not exist yet.
     */
    public GridArea addGridArea(int n) {
        int n2;
        int n3;
        int n4 = 0;
        // The limit code picks how the new area is bound: 0 means all sheets, 10 means the
        // matching chart sheet, and any other code binds the area's own id.
        byte by = SheetUtil.getLimitCode(n);
        if (this.formatRuns != null) {
            GridArea[] gridAreaArray = this.formatRuns;
            n4 = gridAreaArray.length;
            for (n3 = 0; n3 < n4; ++n3) {
                // An existing area with this id becomes active and is returned as is. With code 0
                // it is first re-registered on every sheet.
                if (n != gridAreaArray[n3].getId()) continue;
                this.activeIndex = n;
                if (by == 0) {
                    n2 = this.cellList.size();
                    while (n2-- > 0) {
                        ((Sheet) this.cellList.get(n2)).addGridArea(n);
                    }
                }
                return gridAreaArray[n3];
            }
            // Not found: the array grows by one, and the new area takes the slot at the old
            // length.
            this.formatRuns = new GridArea[n4 + 1];
            System.arraycopy(gridAreaArray, 0, this.formatRuns, 0, n4);
            if (by == 0) {
                Sheet sheet = this.getItemAt(n);
                // With code 0 the area binds to the sheet with id n, or to the current sheet if
                // there is none. Ids of 465537 or more fall back to the first listed sheet.
                n3 = sheet == null ? this.getCurrentId() : sheet.getId();
                if (n3 >= 465537) {
                    Sheet sheet2 = this.cellList != null ? (Sheet) this.cellList.get(0) : null;
                    if (sheet2 != null) {
                        n3 = sheet2.getId();
                    }
                }
            } else {
                n3 = n;
            }
        } else {
            this.formatRuns = new GridArea[1];
            // The very first area binds to sheet id 1 under code 0, and otherwise to its own id.
            n3 = by == 0 ? 1 : n;
        }
        this.formatRuns[n4] = new GridArea(this);
        this.formatRuns[n4].setId(n);
        this.formatRuns[n4].setSheetId(n3);
        this.formatRuns[n4].setSheetIndexes(new int[]{this.indexOfItemId(n3)});
        this.formatRuns[n4].setScale(0.618);
        // Code 0 registers the area on every sheet. Code 10 registers it only on the chart sheet
        // whose id equals n, and the search stops at the first match.
        if (by == 0) {
            n2 = this.cellList.size();
            while (n2-- > 0) {
                ((Sheet) this.cellList.get(n2)).addGridArea(n);
            }
        } else if (by == 10 && this.chartSheets != null) {
            n2 = this.chartSheets.size();
            do {
                if (n2-- <= 0) break;
                Sheet sheet = (Sheet) this.chartSheets.get(n2);
                if (sheet.getId() != n) continue;
                sheet.addGridArea(n);
                break;
            } while (true);
        }
        // The new area becomes current, and the id list is stored after the array is final.
        this.setCurrentIndex(n);
        this.storeItemIds();
        return this.formatRuns[n4];
    }

    public void removeGridArea(int n) {
        if (this.formatRuns == null) return;
        int n2 = this.formatRuns.length;
        if (n2 == 0) {
            return;
        }
        for (int i = 0; i < n2; ++i) {
            if (this.formatRuns[i].getId() != n) continue;
            // The area's property is released through its handle before the area is dropped from
            // the array.
            this.removeProperty(0, this.formatRuns[i].getHandle());
            // The array shrinks around slot i. Length 5 with i = 2 copies slots 0–1 and 3–4 into a
            // 4-slot array.
            GridArea[] gridAreaArray = new GridArea[n2 - 1];
            System.arraycopy(this.formatRuns, 0, gridAreaArray, 0, i);
            System.arraycopy(this.formatRuns, i + 1, gridAreaArray, i, n2 - i - 1);
            this.formatRuns = gridAreaArray;
            if (this.cellList == null) break;
            int n3 = this.cellList.size();
            while (n3-- > 0) {
                ((Sheet) this.cellList.get(n3)).removeGridArea(n);
            }
            // Only the first area with this id is removed.
            break;
        }
    }

    private void replaceGridAreaIndexes(int[] nArray, int n) {
        if (this.formatRuns == null) {
            return;
        }
        int n2 = this.formatRuns.length - 1;
        // Every area whose sheet id appears in nArray is rebound to sheet n.
        while (n2 >= 0) {
            int n3 = this.formatRuns[n2].getSheetId();
            int n4 = nArray.length - 1;
            while (n4 >= 0) {
                if (n3 == nArray[n4]) {
                    this.formatRuns[n2].setSheetId(n);
                    break;
                }
                --n4;
            }
            --n2;
        }
    }

    public void renameGridArea(int n, int n2) {
        int n3;
        if (this.formatRuns == null) {
            return;
        }
        int n4 = this.formatRuns.length;
        for (n3 = 0; n3 < n4; ++n3) {
            if (this.formatRuns[n3].getId() != n) continue;
            this.formatRuns[n3].setId(n2);
            if (this.activeIndex == n) {
                this.setCurrentIndex(n2);
            }
            break;
        }
        // Sheet layouts are renamed even when no area matched. Only the first matching layout per
        // sheet is changed.
        n3 = this.cellList.size();
        while (n3-- > 0) {
            ScrollLayout[] scrollLayoutArray = (ScrollLayout[]) ((Sheet) this.cellList.get(n3)).getGridLayouts();
            for (int i = 0; i < scrollLayoutArray.length; ++i) {
                if (scrollLayoutArray[i].getAreaId() != n) continue;
                scrollLayoutArray[i].setAreaId(n2);
                break;
            }
        }
    }

    public GridArea[] refreshGridAreas(Sheet sheet) {
        // The readiness check runs only when areas exist and the sheet id is below 100000.
        if (this.formatRuns != null && sheet.getId() < 100000) {
            this.isGridReady();
        }
        return this.formatRuns;
    }

    public GridArea[] getGridAreas() {
        return this.formatRuns;
    }

    /**
     * Not ready if any slot is empty. Also not ready if property (0, 1, 8) exists and a sheet with
     * a positive id has no layout for the active area.
     */
    private boolean isGridReady() {
        int n = this.formatRuns.length;
        while (n-- > 0) {
            if (this.formatRuns[n] != null) continue;
            return false;
        }
        int n2 = this.cellList.size();
        while (n2-- > 0) {
            Sheet sheet = (Sheet) this.cellList.get(n2);
            if (sheet == null || sheet.getId() <= 0 || this.getProperty(0, 1, 8) == null || (ScrollLayout) sheet.getGridLayout(this.activeIndex) != null) continue;
            return false;
        }
        return true;
    }

    private GridArea findActiveGridArea() {
        int n;
        GridArea gridArea;
        if (this.formatRuns == null) {
            return null;
        }
        GridArea[] gridAreaArray = this.formatRuns;
        int n2 = gridAreaArray.length;
        for (n = 0; n < n2; ++n) {
            if (this.formatRuns[n].getId() != this.activeIndex) continue;
            gridArea = gridAreaArray[n];
            return gridArea;
        }
        return null;
    }

    public void replaceGridArea(GridArea gridArea) {
        // formatRuns must be non-null here. A replacement keeps the old area's handle, so the
        // registered property stays attached.
        int n = this.formatRuns.length - 1;
        while (n >= 0) {
            if (this.formatRuns[n].getId() == gridArea.getId()) {
                gridArea.setHandle(this.formatRuns[n].getHandle());
                this.formatRuns[n] = gridArea;
                return;
            }
            --n;
        }
        // With no matching id, nothing is stored and only the current sheet is repainted.
        Sheet sheet = this.getCurrentItem();
        if (sheet != null) {
            sheet.invalidate(150994944L);
        }
    }

    /** Finds a grid area by id; -1 stands for the active one. */
    public GridArea findGridAreaByIndex(int n) {
        if (n == -1) {
            n = this.activeIndex;
        }
        if (this.formatRuns != null) {
            int n2 = this.formatRuns.length;
            for (int i = 0; i < n2; ++i) {
                // Empty slots are skipped, so a partly filled array can still be searched.
                if (this.formatRuns[i] == null || this.formatRuns[i].getId() != n) continue;
                return this.formatRuns[i];
            }
            return null;
        }
        return null;
    }

    public void setActiveGridScale(double d) {
        GridArea gridArea = this.findActiveGridArea();
        if (gridArea != null) {
            gridArea.setScale(d);
        }
    }

    public FileCopier getStyleSheet() {
        return this.commandLog;
    }

    public StyleTable getCalcEngine2() {
        return this.model;
    }

    private void ensureCellOps() {
        Borders.resetBorders(this.document.getApplication());
        // Stores below version 39 convert their legacy references only if some kind-16 entry
        // exists. Without one, the method returns and nothing is rebuilt.
        if (this.commandLog.getVersion(0) < 39) {
            if (SheetUtil.countOfKind(this.attributes2, 16) <= 0) {
                return;
            }
            this.cellOps = new SheetRefCache(this);
            this.cellOps.convertLegacyRefs();
        }
        // A rebuild needs at least two entries in subtable 600007.
        if (SheetUtil.entryCount(this.getSubtable(600007)) < 2) {
            return;
        }
        if (this.cellOps == null) {
            this.cellOps = new SheetRefCache(this);
        }
        this.cellOps.rebuild();
    }

    public Object invokeCellOp(int n, int n2, int n3) {
        // A missing cache raises error 13 before any lookup.
        if (this.cellOps == null) {
            ErrorValue.raise(13);
        }
        return this.cellOps.lookup(n, n2, n3);
    }

    public SheetListener getCellOps() {
        return this.cellOps;
    }

    /**
     * The cache is created lazily on first demand, and the same instance is reused afterwards.
     */
    public SheetListener getOrCreateCellOps() {
        if (this.cellOps == null) {
            this.cellOps = new SheetRefCache(this);
        }
        return this.cellOps;
    }

    public int queryCellInfo(String string, String string2, String string3, String string4) {
        if (this.cellOps == null) {
            this.cellOps = new SheetRefCache(this);
        }
        return this.cellOps.register(this.document.getApplication(), string, string2, string3, string4);
    }

    public String[] getCellInfoArray(int n) {
        if (this.cellOps == null) {
            // Without a cache this always returns four entries, so callers can index it without a
            // null check.
            return new String[]{"", "", "", ""};
        }
        return this.cellOps.getInfo(n);
    }

    public boolean canApplyCellOp(Workbook2 workbook, Sheet sheet) {
        return this.cellOps != null ? this.cellOps.canApply(workbook, sheet) : false;
    }

    public void applyCellOpAt(Workbook2 workbook, boolean bl) {
        if (this.cellOps != null) {
            this.cellOps.apply(workbook, bl);
        }
    }

    public void finishCellOps() {
        if (this.cellOps != null) {
            this.cellOps.flush();
            this.cellOps.reset();
        }
    }

    public Object[][] fetchCellTable(int n, int n2, int n3, int n4, int n5) {
        if (this.cellOps == null) {
            return null;
        }
        return this.cellOps.getTable(n, n2, n3, n4, n5);
    }

    public int findCellOpIndex(int n, int n2) {
        if (this.cellOps == null) {
            return -1;
        }
        return this.cellOps.indexOf(n, n2);
    }

    public void applyCellOpValue(int n, int n2, int n3, int n4, int n5) {
        if (this.cellOps != null) {
            this.cellOps.setValue(n, n2, n3, n4, n5);
        }
    }

    public void applyCellOpRange(int n, int n2, int n3, int n4, int n5) {
        if (this.cellOps != null) {
            this.cellOps.setRange(n, n2, n3, n4, n5);
        }
    }

    public int attachCellOp(Workbook2 workbook, int n) {
        if (this.cellOps == null) {
            this.cellOps = new SheetRefCache(this);
        }
        // The other workbook's cache is cast to SheetRefCache, so it must be one. Here it may be
        // null.
        return this.cellOps.attach((SheetRefCache) workbook.getCellOps(), n);
    }

    public Object[] getCellOpInfo(int n) {
        return this.cellOps != null ? this.cellOps.getEntry(n) : null;
    }

    public boolean isCellOpEmpty() {
        if (this.cellOps == null) {
            return true;
        }
        return this.cellOps.isEmpty();
    }

    public int lookupName(String string) {
        return this.lookupNameInScope(this, null, string);
    }

    /** Resolves a defined name, if any, before looking up its index. */
    public int lookupNameInScope(Workbook2 workbook, Sheet sheet, String string) {
        DefinedNameManager definedNameManager = DefinedNameManager.getInstance(workbook != null ? workbook : this);
        EmbeddedObject embeddedObject = definedNameManager != null ? definedNameManager.findName(sheet, string) : null;
        // A defined name is replaced by its formula text before the index lookup. The model must
        // be a DoorState.
        return ((DoorState) this.model).getIndex(embeddedObject != null ? embeddedObject.getFormulaText() : string);
    }

    public String getFunctionName(int n) {
        return this.model != null ? ((DoorState) this.model).getName(n) : null;
    }

    private void updateScrollPosition() {
        // activeColumn holds the default width. activeRow holds that width scaled by the document
        // unit and aligned to 8.
        this.activeColumn = RowHeightUtil.getDefaultWidth(this.formatParam);
        this.activeRow = this.alignToEight((int) (this.activeColumn * DocumentUnits.scale));
    }

    private int alignToEight(int n) {
        // Rounds to the nearest multiple of 8, with a remainder of 4 rounding up: 11 → 8, 12 → 16,
        // 13 → 16. For negative input the remainder is negative too, so −5 goes to 0.
        int n2 = n % 8;
        return n2 > 3 ? n + (8 - n2) : n - n2;
    }

    public CellStyle getContextMenu() {
        // One instance is created on first use and kept for the workbook's lifetime.
        if (this.contextMenu == null) {
            this.contextMenu = new CellStyle(this);
        }
        return this.contextMenu;
    }

    public boolean isSheetReady() {
        // Without a document this reports false. isSheetEditable has no such guard and needs a
        // document.
        return this.document != null ? this.document.isReady() : false;
    }

    public boolean isSheetEditable() {
        return this.document.isEditable();
    }

    public void setFlagOne(boolean bl) {
        if (bl) {
            this.flags = (short) (this.flags | 1);
        } else {
            this.flags = (short) (this.flags & 0xFE);
        }
    }

    public boolean isFlagOne() {
        if ((this.flags & 1) != 0) {
            return true;
        }
        return false;
    }

    public void setFlagTwo(boolean bl) {
        if (bl) {
            this.flags = (short) (this.flags | 2);
        } else {
            this.flags = (short) (this.flags & 0xFD);
        }
    }

    public boolean isFlagTwo() {
        if ((this.flags & 2) != 0) {
            return true;
        }
        return false;
    }

    public void setFlagFour(boolean bl) {
        if (bl) {
            this.flags = (short) (this.flags | 4);
        } else {
            // This mask clears only bit 2. The short cast keeps the low 16 bits of the result.
            this.flags = (short) (this.flags & 0xFFFFFFFB);
        }
    }

    public boolean isFlagFour() {
        if ((this.flags & 4) != 0) {
            return true;
        }
        return false;
    }
}
