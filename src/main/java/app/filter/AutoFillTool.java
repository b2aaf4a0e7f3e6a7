/*
 * Runs an advanced filter over a list range: a criteria range selects rows, and the matches are
 * either shown in place, by hiding the other rows, or copied to an extract range. fillRanges
 * resolves the three reference strings into sheets and ranges, and applyPlan checks them before
 * handing off to applyMatchedRows, markRows, copyRows or copyBlock. The copy paths end in
 * copyRegion, which records the operation, and copyRegionCells, which writes cells one by one at
 * one-based positions. The sheet fields, targetEmpty and cellText are shared state, so the methods
 * that set them must run before the ones that read them.
 */
package app.filter;

import app.editor.ExtendedAttribute;
import app.editor.FillPlan;
import app.editor.FilterInfo;
import app.editor.FilterItem;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.shared.SharedFormula;
import app.dialog3.RangeCodec;
import app.sheet.cellvalue.ChartContent;
import app.paste.CellRange;
import app.solid.image.CellStyle;
import app.solid.image.IntList;
import app.solid.image.SolidPictureContent;
import app.calc.Recalc;
import app.door.check.DoorCheck;
import app.events.SelectionHolder;
import app.autofill.DefinedNameManager;
import app.find.SelectionCollector;
import app.doors.shift.LinkOps;
import app.comment.CellExtension;
import app.sheet.util.CellPool;
import app.sheet.util.SheetUtil;

import emo.doors.ChangeLog;
import emo.doors.DoorsObject;
import emo.doors.event.DoorEvent;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.SheetModel;
import emo.ss1.cellops.RowHeightUtil;
import emo.ss1.cellops.SheetDbUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cells.CellIterator;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Frame;
import java.util.Vector;

/**
 * Keeps its source, criteria and target sheets in fields between calls. Later steps such as reset
 * and copyCell read those fields instead of taking the sheets as arguments.
 */
public class AutoFillTool extends FilterController implements SelectionHolder {

    /**
     * Set by validateExtractRange and true when the extract header row holds at least one value.
     * The copy methods then map each target column to a list column by matching headers, instead
     * of copying the columns in position order.
     */
    private boolean targetEmpty;
    /**
     * Sheet holding the list range; findMatchingColumn reads list headers from here, and copyCell
     * reads source cells from here.
     */
    private Sheet sourceSheet;
    /**
     * Sheet holding the criteria range; collectCriteriaValues reads the rows below the criteria
     * header from this field, whatever sheet it was passed.
     */
    private Sheet criteriaSheet;
    /**
     * Sheet receiving copied rows. It is the source sheet when no extract reference resolves.
     */
    private Sheet targetSheet;
    /**
     * Scratch output of parseOperator and of the numeric branch of buildCriteria: the condition
     * text left after any leading comparison operator is removed.
     */
    private String cellText;
    /**
     * Plan chosen by prepareFill or applyStyle; reset reapplies it.
     */
    private FillPlan fillPlan;
    /**
     * Stored by applyStyle; reset passes it to applyPlan as the copyToTarget flag.
     */
    private boolean fillFormats;
    /**
     * Stored by applyStyle; reset passes it to applyPlan as the uniqueOnly flag.
     */
    private boolean fillValues;

    /**
     * Same as fillRanges with skipRecord false, so the operation is recorded unless it copies to a
     * target.
     */
    public void startFill(Sheet sheet, String listRef, String criteriaRef, String extractRef, boolean copyToTarget, boolean uniqueOnly) {
        this.fillRanges(sheet, listRef, criteriaRef, extractRef, copyToTarget, uniqueOnly, false);
    }

    /**
     * Resolves three reference strings and runs the filter. A null sheet or an unresolvable list
     * reference ends the call with nothing changed. Missing criteria or extract references become
     * empty CellRange objects.
     */
    public void fillRanges(Sheet sheet, String listRef, String criteriaRef, String extractRef, boolean copyToTarget, boolean uniqueOnly, boolean skipRecord) {
        if (sheet == null) {
            return;
        }
        IWorkbook workbook = sheet.getWorkbook();
        // The list reference is required. Every later step needs the source sheet, which is looked
        // up through the document that this range names.
        DoorEvent listRefRange = DefinedNameManager.toCellRange(workbook, listRef);
        if (listRefRange == null) {
            return;
        }
        AppSystem system = workbook.getApplication().getSystem();
        // The range may point at another document, so the sheet comes from the document id and
        // sheet index carried by the resolved range, not from the sheet passed in.
        this.sourceSheet = system.getDoorManager().getDocument(listRefRange.getDocumentId()).getWorkbook().getSheet(listRefRange.getSheetIndex(system));
        // Clamps the resolved range to the source sheet's bounds before its corners are copied
        // into a CellRange.
        SheetDbUtil.clampRange(listRefRange, this.sourceSheet);
        // app.paste.CellRange takes (startRow, startCol, endRow, endCol).
        CellRange listRange = listRefRange == null ? new CellRange() : new CellRange(listRefRange.getStartRow(), listRefRange.getStartColumn(), listRefRange.getEndRow(), listRefRange.getEndColumn());
        DoorEvent criteriaRefRange = DefinedNameManager.toCellRange(workbook, criteriaRef);
        // When the criteria reference does not resolve, criteriaSheet keeps whatever value an
        // earlier call or setter left in it.
        if (criteriaRefRange != null) {
            this.criteriaSheet = system.getDoorManager().getDocument(criteriaRefRange.getDocumentId()).getWorkbook().getSheet(criteriaRefRange.getSheetIndex(system));
        }
        SheetDbUtil.clampRange(criteriaRefRange, this.criteriaSheet);
        CellRange criteriaRange = criteriaRefRange == null ? new CellRange() : new CellRange(criteriaRefRange.getStartRow(), criteriaRefRange.getStartColumn(), criteriaRefRange.getEndRow(), criteriaRefRange.getEndColumn());
        DoorEvent extractRefRange = DefinedNameManager.toCellRange(workbook, extractRef);
        // With no extract reference, the source sheet is also the target. That is what makes
        // isFiltering true for an in-place filter.
        if (extractRefRange == null) {
            this.targetSheet = this.sourceSheet;
        }
        else {
            this.targetSheet = system.getDoorManager().getDocument(extractRefRange.getDocumentId()).getWorkbook().getSheet(extractRefRange.getSheetIndex(system));
        }
        SheetDbUtil.clampRange(extractRefRange, this.targetSheet);
        CellRange extractRange = extractRefRange == null ? new CellRange() : new CellRange(extractRefRange.getStartRow(), extractRefRange.getStartColumn(), extractRefRange.getEndRow(), extractRefRange.getEndColumn());
        // Bundles the list, criteria and extract ranges in that order. FillPlan's getters return
        // them in applyPlan.
        FillPlan plan = new FillPlan(listRange, criteriaRange, extractRange);
        this.applyPlan(sheet, plan, copyToTarget, uniqueOnly, skipRecord);
    }

    /**
     * Wraps one rectangle in a Vector and asks SheetOps.canChangeRanges whether that area of this
     * one sheet may be changed. copyRegionCells writes nothing when this returns false.
     */
    private boolean canEditRange(Sheet sheet, int r1, int c1, int r2, int c2) {
        app.paste.CellRange range = new app.paste.CellRange(r1, c1, r2, c2);
        Vector vector = new Vector();
        vector.add(range);
        Sheet[] sheets = {sheet};
        if (!SheetOps.canChangeRanges(sheet.getWorkbook(), sheets, vector)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Opens the filter dialog only after prepareFill has set fillPlan from the active sheet. A
     * false result, from an error message or a cancelled prompt, shows no dialog.
     */
    public void showFillDialog(Frame frame, IWorkbook workbook) {
        if (this.prepareFill(workbook)) {
            // Workbook notifications are turned off while the dialog is open. The old value is
            // restored in the finally block, so an exception from the dialog cannot leave them
            // off.
            boolean notifying = workbook.isNotifying();
            workbook.setNotifying(false);

            try {
                AdvancedFilterDialog dialog = new AdvancedFilterDialog(frame, workbook, this);
                dialog.show();
            }
            finally {
                workbook.setNotifying(notifying);
            }
        }

    }

    /**
     * Returns true when no cell in the range has a value. Any non-null value stops the scan at
     * once.
     */
    private boolean isRangeBlank(Sheet sheet, CellRange range) {
        int startRow = range.startRow;
        int startCol = range.startCol;
        int endRow = range.getEndRow();
        int endCol = range.getEndCol();
        for (int row = startRow; row <= endRow; ++row) {
            for (int col = startCol; col <= endCol; ++col) {
                if (sheet.getValueAt(row, col) != null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Central driver. It records the call, validates the list, picks the criteria or no-criteria
     * path, then updates defined names and stores the plan on the sheet. Error messages end the
     * call before the plan is attached.
     */
    private void applyPlan(Sheet sheet, final FillPlan plan, boolean copyToTarget, boolean uniqueOnly, boolean skipRecord) {
        // Only in-place filters that do not skip recording are recorded here. Copy operations are
        // recorded per block in copyRegion.
        if (!skipRecord && !copyToTarget) {
            char recordType = 'R';
            IWorkbook workbook = sheet.getWorkbook();
            final Object[] args = new Object[]{plan.getListRange().toAddress(this.sourceSheet), plan.getCriteriaRange().toAddress(this.criteriaSheet), plan.getExtractRange().toAddress(this.targetSheet), copyToTarget, uniqueOnly};
            RangeCodec.record(workbook, String.valueOf(recordType), workbook.getActiveSheetIndex(), sheet.getSelection(), null, args);
        }

        CellRange listRange = plan.getListRange();
        // A list with no values at all is rejected before the single-row test.
        if (this.isRangeBlank(this.sourceSheet, listRange)) {
            MessageDialog.showErrorCode("w10377");
        }
        else if (listRange.startRow == listRange.getEndRow()) {
            MessageDialog.showErrorCode("w10314");
        }
        else {
            final CellRange extractRange = plan.getExtractRange();
            // validateExtractRange may widen the extract range and sets targetEmpty, so it must
            // run before any copy. On failure the sheet's plan and filter info are cleared.
            if (copyToTarget && !this.validateExtractRange(listRange, extractRange)) {
                sheet.setFillPlan(null);
                sheet.setFilterInfo(null);
                MessageDialog.showErrorCode("w10313");
            }
            else {
                CellRange criteriaRange = plan.getCriteriaRange();
                // Criteria apply only when the criteria range exists, holds a value, and is not
                // the list range itself on the same sheet. A criteria range equal to the list is
                // treated as having no criteria.
                if (criteriaRange.getStartRow() != -1 && !this.isRangeEmpty(this.criteriaSheet, criteriaRange.startRow, criteriaRange.getEndRow(), criteriaRange.startCol, criteriaRange.getEndCol()) && (this.criteriaSheet != this.sourceSheet || criteriaRange.startRow != listRange.startRow || criteriaRange.getEndRow() != listRange.getEndRow() || criteriaRange.startCol != listRange.startCol || criteriaRange.getEndCol() != listRange.getEndCol())) {
                    // buildCriteria may still return null, for example when no criteria cell
                    // produces an operator. applyMatchedRows then takes its no-conditions branch.
                    SearchCondition[] conditions = this.buildCriteria(this.criteriaSheet, listRange, criteriaRange);
                    this.applyMatchedRows(conditions, sheet, listRange, extractRange, copyToTarget, uniqueOnly);
                }
                else {
                    // Without criteria, the earlier row visibility state and plan are cleared
                    // before the whole list is copied or shown.
                    this.clearTarget(sheet);
                    if (copyToTarget) {
                        this.copyBlock(this.targetSheet, listRange, extractRange, uniqueOnly);
                        sheet.setFillPlan(plan);
                    }
                    else {
                        this.applyMatchedRows(null, sheet, listRange, extractRange, copyToTarget, uniqueOnly);
                    }
                }

                // Runs on every successful path so that the criteria and extract defined names
                // follow the ranges of this plan.
                this.writeFormulaLabels(sheet, plan);
                plan.attach(this);
                sheet.setFillPlan(plan);
                sheet.setFilterInfo(null);
                // Flags the sheet as changed with a fixed change mask before the application
                // redraws.
                sheet.markChanged(16777216L);
                sheet.getWorkbook().getApplication().refresh();
            }
        }
    }

    /**
     * Updates the second and third database ranges that findDbRanges returns, if they exist.
     * Otherwise it defines sheet-level names for the criteria and extract ranges.
     */
    private void writeFormulaLabels(Sheet sheet, FillPlan plan) {
		IWorkbook workbook = sheet.getWorkbook();
		FilterItem[] items = SheetDbUtil.findDbRanges(sheet);
		if(items != null && items[1] != null) {
			// Stored as a formula: "=" followed by the range address as written for this sheet.
			items[1].setRefersTo(workbook, new StringBuilder(String.valueOf('=')).append(plan.getCriteriaRange().toAddress(sheet)).toString());
		} else {
		    this.writeTagValue("Criteria", plan.getCriteriaRange().toAddress(sheet), sheet);
		}
		
		if(items != null && items[2] != null) {
			items[2].setRefersTo(workbook, new StringBuilder(String.valueOf('=')).append(plan.getExtractRange().toAddress(sheet)).toString());
		} else {
		    this.writeTagValue("Extract", plan.getExtractRange().toAddress(sheet), sheet);
		}
    }

    private void writeTagValue(String name, String address, Sheet sheet) {
        if (address != null && address.length() != 0) {
            // Builds a sheet-scoped name prefix. For a sheet named Data, the name becomes
            // 'Data'!Criteria, referring to "=" plus the address.
            String prefix = (new StringBuilder("'")).append(sheet.getName()).append('\'').append('!').toString();
            DefinedNameManager.defineName(sheet.getWorkbook(), prefix.concat(name), (new StringBuilder(String.valueOf('='))).append(address).toString());
        }
    }

    /**
     * Checks the extract range for a copy and may widen it. Returns false when a header cell does
     * not match any list column, or when a blank header row has a width that cannot take the list.
     */
    private boolean validateExtractRange(CellRange listRange, CellRange extractRange) {
        boolean headerBlank = true;
        this.targetEmpty = false;
        // A single empty target cell is widened to the list's width. For a list in columns 1..4
        // and extract cell column 10, endCol becomes 13.
        if (extractRange.startCol == extractRange.getEndCol() && extractRange.getEndRow() == extractRange.startRow && this.targetSheet.getValueAt(extractRange.startRow, extractRange.startCol) == null) {
            extractRange.setEndCol(extractRange.startCol + listRange.getEndCol() - listRange.startCol);
        }

        int headerRow = extractRange.startRow;

        // Once one header cell has held a value, every later header cell, empty ones included,
        // must match a list header. findMatchingColumn treats two nulls as equal.
        for (int col = extractRange.startCol; col <= extractRange.getEndCol(); ++col) {
            Object value = this.targetSheet.getValueAt(headerRow, col);
            if (value != null) {
                headerBlank = false;
            }

            if (!headerBlank && this.findMatchingColumn(listRange, extractRange, value, col) == -1) {
                return false;
            }
        }

        if (headerBlank) {
            // With a blank header row, the target must be a single column or exactly as wide as
            // the list.
            if (extractRange.startCol != extractRange.getEndCol() && extractRange.getEndCol() - extractRange.startCol != listRange.getEndCol() - listRange.startCol) {
                return false;
            }
        }
        else {
            // Despite its name, targetEmpty is set when the header row has content. The copy
            // methods then map columns by header.
            this.targetEmpty = true;
        }

        return true;
    }

    /**
     * Applies the result of the criteria. Null conditions mean every row matches, a lone condition
     * with operator 8 matches none, and otherwise SheetDbUtil.filterRows picks the rows. Each case
     * then copies to the target or hides rows in place.
     */
    private void applyMatchedRows(SearchCondition[] conditions, Sheet sheet, CellRange listRange, CellRange extractRange, boolean copyToTarget, boolean uniqueOnly) {
        CellExtension extension;
        int[] rows;
        if (conditions == null) {
            if (copyToTarget) {
                if (uniqueOnly) {
                    // Slot 0 stays unset here and is filled with the header row only after
                    // removeDuplicateRows. That method never compares against slot 0.
                    rows = new int[listRange.getEndRow() - listRange.startRow + 1];
                    int startRow = listRange.startRow;

                    int index;
                    for (index = 1; index < rows.length; ++index) {
                        rows[index] = startRow + index;
                    }

                    // The first two entries are always kept, so the first data row survives even
                    // when it repeats the header.
                    rows = this.removeDuplicateRows(this.sourceSheet, listRange, rows);
                    // The header row is placed first, so copyRegionCells writes it through
                    // fillRowIfEmpty at the top of the target.
                    rows[0] = listRange.startRow;
                    this.copyRows(this.targetSheet, rows, listRange, extractRange);
                    sheet.markChanged(16777216L);
                }
                else {
                    this.copyBlock(this.targetSheet, listRange, extractRange, uniqueOnly);
                }
            }
            else {
                // In-place filtering always works on the source sheet, even when the caller passed
                // another sheet.
                sheet = this.sourceSheet;
                extension = (CellExtension)sheet.getExtension();
                // Clears the highlighted range before rows are shown and hidden.
                extension.getHighlighter().setRange(null);
                if (uniqueOnly) {
                    rows = new int[listRange.getEndRow() - listRange.startRow + 1];
                    int startRow = listRange.startRow;

                    for (int index = 0; index < rows.length; ++index) {
                        rows[index] = index + startRow;
                    }

                    // Unlike the copy branch, slot 0 here already holds the header row.
                    rows = this.removeDuplicateRows(sheet, listRange, rows);
                    IntList hiddenRows = new IntList();
                    IntList shownRows = new IntList();
                    // Starts after the header entry. The kept rows rise in order, so one pointer
                    // walking alongside the data rows finds every kept row.
                    int next = 1;

                    for (int row = startRow + 1; row <= listRange.getEndRow(); ++row) {
                        // Kept rows are shown and coloured blue. Every other data row is hidden,
                        // including duplicates of earlier rows.
                        if (next < rows.length && row == rows[next]) {
                            shownRows.add(row);
                            sheet.setRowColor(row, Color.blue);
                            sheet.setRowHidden(row, false);
                            ++next;
                        }
                        else {
                            hiddenRows.add(row);
                            sheet.setRowHidden(row, true);
                        }
                    }

                    this.showFilterResult(sheet, listRange.startRow, listRange.getEndRow(), hiddenRows, shownRows);
                    // Refreshes links across the list's rows, from column 0 over 256 columns.
                    LinkOps.refreshLinksInRect(listRange.startRow, 0, listRange.getEndRow() - listRange.startRow + 1, 256, sheet);
                    // Fires a sheet event carrying the list's first and last row; the return skips
                    // the clearing steps used by the plain branch below.
                    sheet.getWorkbook().fireSheetEvent(sheet.getIndex(), 216, 1, new int[]{listRange.startRow, listRange.getEndRow()});
                    return;
                }

                // With no criteria and no uniqueness, every row stays visible: clearTarget
                // restores visibility and the sheet's database cache is reset.
                this.clearTarget(sheet);
                LinkOps.refreshLinksInRect(listRange.startRow, 0, listRange.getEndRow() - listRange.startRow + 1, 256, sheet);
                SheetDbUtil.resetCache(sheet);
            }

        }
        else if (conditions.length == 1 && conditions[0].getOperator() == 8) {
            if (!copyToTarget) {
                sheet = this.sourceSheet;
                extension = (CellExtension)sheet.getExtension();
                extension.getHighlighter().setRange(null);
                IntList hiddenRows = new IntList();

                // Hides every data row below the header, leaving only the header visible.
                for (int row = listRange.startRow + 1; row <= listRange.getEndRow(); ++row) {
                    hiddenRows.add(row);
                    sheet.setRowHidden(row, true);
                }

                LinkOps.refreshLinksInRect(listRange.startRow, 0, listRange.getEndRow() - listRange.startRow + 1, 256, sheet);
                SheetDbUtil.resetCache(sheet);
                // Passes an empty list of shown rows, since nothing matched.
                this.showFilterResult(sheet, listRange.startRow, listRange.getEndRow(), hiddenRows, new IntList());
            }
            else {
                // An empty row list copies no rows.
                this.copyRows(this.targetSheet, new int[0], listRange, extractRange);
            }

            sheet.markChanged(16777216L);
        }
        else {
            // Rows matching the conditions. With uniqueOnly the first two entries are kept without
            // comparison, as removeDuplicateRows always does.
            rows = SheetDbUtil.filterRows(conditions, sheet, listRange);
            if (uniqueOnly) {
                rows = this.removeDuplicateRows(sheet, listRange, rows);
            }

            if (copyToTarget) {
                this.copyRows(this.targetSheet, rows, listRange, extractRange);
            }
            else {
                extension = (CellExtension)sheet.getExtension();
                extension.getHighlighter().setRange(null);
                // markRows does the hiding; the highlight is cleared first, as in the other
                // in-place branches.
                this.markRows(sheet, rows, listRange);
            }
        }

    }

    /**
     * Hides the data rows that are not in rows and colours the listed ones blue. Slot 0 of rows is
     * skipped, and the rest must rise in order for the single-pointer walk to line up.
     */
    private void markRows(Sheet sheet, int[] rows, CellRange listRange) {
        int count = rows.length;
        boolean hasHidden = true;
        // every row of the list matched, so nothing gets hidden
        if (count == listRange.getEndRow() - listRange.startRow + 1) {
            // Nothing is hidden, so no event is fired and no links are refreshed.
            hasHidden = false;
        }

        if (!hasHidden) {
            return;
        }

        IWorkbook workbook = sheet.getWorkbook();
        IntList hiddenRows = new IntList();
        IntList shownRows = new IntList();
        // The event is fired before any row changes and covers the data rows only, from the row
        // after the header to the last list row.
        workbook.fireSheetEvent(sheet.getIndex(), 0, 251, new int[]{listRange.startRow + 1, listRange.getEndRow()});
        int next = 1;

        for (int row = listRange.startRow + 1; row <= listRange.getEndRow(); ++row) {
            // Example: list rows 4..8 with rows {4,6,8}: row 6 and row 8 are shown, and rows 5 and
            // 7 are hidden.
            if (next < count && rows[next] == row) {
                ++next;
                sheet.setRowColor(row, Color.blue);
                shownRows.add(row);
            }
            else {
                hiddenRows.add(row);
                sheet.setRowHidden(row, true);
            }
        }

        LinkOps.refreshLinksInRect(listRange.startRow, 0, listRange.getEndRow() - listRange.startRow + 1, 256, sheet);
        this.showFilterResult(sheet, listRange.startRow, listRange.getEndRow(), hiddenRows, shownRows);
    }

    /**
     * Copies the given source rows to the extract range. It builds a column map when needed, trims
     * rows that would run off the sheet, and hands off to copyRegion.
     */
    private void copyRows(Sheet sheet, int[] rows, CellRange listRange, CellRange extractRange) {
        int startCol = listRange.startCol;
        int endCol = listRange.getEndCol();
        int width = endCol - startCol + 1;
        int targetRow = extractRange.startRow;
        // Rejects a copy whose columns would pass column index 16384 before anything is written.
        if (extractRange.startCol + width > 16384) {
            MessageDialog.showErrorCode("w10636");
        }
        else {
            int count = rows.length;
            boolean overflow = false;
            int[] columns = (int[])null;
            // Header-mapped mode: each target header is looked up in the list's header row.
            // Unmatched target columns are skipped, so the map can hold fewer used entries than
            // its length.
            if (this.targetEmpty) {
                columns = new int[extractRange.getEndCol() - extractRange.startCol + 1];
                int index = 0;
                int headerRow = extractRange.startRow;

                for (int col = extractRange.startCol; col <= extractRange.getEndCol(); ++col) {
                    Object header = sheet.getValueAt(headerRow, col);
                    int sourceCol = this.findMatchingColumn(listRange, extractRange, header, col);
                    if (sourceCol != -1) {
                        columns[index++] = sourceCol;
                    }
                }
            }
            else {
                int targetWidth = extractRange.getEndCol() - extractRange.startCol + 1;
                // When the target is wider than the list, the list columns repeat across it. List
                // columns 2..3 into a target five wide gives {2,3,2,3,2}.
                if (listRange.getEndCol() - listRange.startCol + 1 < targetWidth) {
                    columns = new int[extractRange.getEndCol() - extractRange.startCol + 1];
                    int sourceCol = listRange.startCol;

                    // repeat the source columns across the wider target
                    for (int index = 0; index < targetWidth; ++index) {
                        columns[index] = sourceCol++;
                        if (sourceCol > endCol) {
                            sourceCol = listRange.startCol;
                        }
                    }
                }
            }

            // Rows that would pass the sheet's last row are dropped before the copy, and the
            // message follows it.
            if (targetRow + count > 1048576) {
                // Example: targetRow 1048570 with 10 rows keeps 1048575 - 1048570 + 1 = 6 rows,
                // which fill rows 1048570..1048575.
                overflow = true;
                int fitting = 1048575 - targetRow + 1;
                int[] kept = new int[fitting];
                System.arraycopy(rows, 0, kept, 0, fitting);
                rows = kept;
                count = fitting;
            }

            // The destination end row is start + count - 1, so only as many target rows as there
            // are copied rows are written.
            this.copyRegion(listRange.startRow, startCol, listRange.getEndRow(), listRange.getEndCol(), extractRange.startRow, extractRange.startRow + count - 1, extractRange.startCol, extractRange.getEndCol(), rows, columns);

            this.targetSheet.markChanged(4L);
            // The overflow message appears after the trimmed copy has been written.
            if (overflow) {
                MessageDialog.showErrorCode("w10637");
            }

        }
    }

    /**
     * Removes rows whose values in the list columns equal an earlier kept row, comparing with
     * valuesEqual. Order is kept. The first two entries are always kept, and arrays shorter than
     * two come back unchanged.
     */
    private int[] removeDuplicateRows(Sheet sheet, CellRange listRange, int[] rows) {
        int startCol = listRange.startCol;
        int endCol = listRange.getEndCol();
        int count = rows.length;
        if (count < 2) {
            return rows;
        }
        else {
            IntList kept = new IntList(count);
            kept.append(rows[0]);
            kept.append(rows[1]);

            for (int i = 2; i < count; ++i) {
                // Cells at or past a row's stored length are treated as null, so a short row
                // equals a row padded with empty cells.
                int rowLength =  sheet.getRowLength(rows[i]);
				int found = 0;
                // Compares with kept entries from the newest down to index 1. Index 0, the header
                // or placeholder, is never compared.
                for (int k = kept.size(); k-- > 1; ) {
                    boolean same = true;
                    int keptRow = kept.get(k);
                    int keptLength = sheet.getRowLength(keptRow);

                    // Each new row is compared with each kept row, so the work grows with the
                    // square of the row count.
                    for (int j = startCol; j <= endCol; ++j) {
                        Object val1 = null;
                        if (j < rowLength) {
                            val1 = sheet.getValueAt(rows[i], j);
                        }

                        Object val2 = null;
                        if (j < keptLength) {
                            val2 = sheet.getValueAt(keptRow, j);
                        }

                        if (!this.valuesEqual(val1, val2)) {
                            same = false;
                            break;
                        }
                    }

                    if (same) {
                        found = 1;
                        break;
                    }
                }

                if (found == 0) {
                    kept.append(rows[i]);
                }
            }

            return kept.toArray();
        }
    }

    /**
     * Turns a cell value into something comparable. Formula values give their result, recursively,
     * and shared formulas give their cell text with one trailing carriage return removed.
     */
    private Object normalizeCellValue(Object value) {
        if (value instanceof FormulaValue) {
            return this.normalizeCellValue(((FormulaValue)value).getResult());
        }
        else if (value instanceof SharedFormula) {
            String text = SheetUtil.getCellText((SharedFormula)value);
            if (text != null && text.length() > 0 && text.charAt(text.length() - 1) == '\r') {
                text = text.substring(0, text.length() - 1);
            }

            return text;
        }
        else {
            return value;
        }
    }

    /**
     * Equality used for duplicates and header matching. Two nulls, or the same object, are equal,
     * and one null is not. Strings compare without case. Doubles and Longs compare only with their
     * own type, so 1.0 and 1L differ.
     */
    private boolean valuesEqual(Object first, Object second) {
        if (first == second) {
            return true;
        }
        else if (first != null && second != null) {
            if (first instanceof String && second instanceof String) {
                return ((String)first).equalsIgnoreCase((String)second);
            }
            else if (first instanceof Double && second instanceof Double) {
                return ((Double)first).doubleValue() == ((Double)second).doubleValue();
            }
            else if (first instanceof Long && second instanceof Long) {
                return ((Long)first).longValue() == ((Long)second).longValue();
            }
            else {
                // Only when the fast type checks fail are both sides unwrapped, so a formula whose
                // result is "abc" matches the text "ABC".
                first = this.normalizeCellValue(first);
                second = this.normalizeCellValue(second);
                if (first instanceof String) {
                    return second instanceof String ? ((String)first).equalsIgnoreCase((String)second) : false;
                }
                else if (first instanceof Double) {
                    return second instanceof Double ? ((Double)first).doubleValue() == ((Double)second).doubleValue() : false;
                }
                else if (first instanceof Long) {
                    return second instanceof Long ? ((Long)first).longValue() == ((Long)second).longValue() : false;
                }
                else {
                    return first.equals(second);
                }
            }
        }
        else {
            return false;
        }
    }

    /**
     * Turns each row under the criteria header into SearchConditions against list columns. Returns
     * null when the criteria area is blank or no cell yields an operator.
     */
    private SearchCondition[] buildCriteria(Sheet sheet, CellRange listRange, CellRange criteriaRange) {
        // An end row of -1 means the header row alone is read.
        Object[] headers = this.collectCriteriaValues(sheet, criteriaRange.startRow, criteriaRange.getEndRow() == -1 ? criteriaRange.startRow : criteriaRange.getEndRow(), criteriaRange.startCol, criteriaRange.getEndCol());
        if (headers == null) {
            return null;
        }
        else {
            Vector conditions = new Vector();
            IWorkbook workbook = sheet.getWorkbook();

            // Data rows start under the criteria header; a criteria range of one row yields no
            // conditions.
            for (int row = criteriaRange.startRow + 1; row <= criteriaRange.getEndRow(); ++row) {
                int firstColumn = 1;
                int noConditionYet = 1;
                int index = 0;

                for (int col = criteriaRange.startCol; col <= criteriaRange.getEndCol(); ++col) {
                    int sourceCol;
                    // headers[index] is the criteria header of the current column. Index advances
                    // with col, so both stay aligned even for columns that match no list header.
                    if ((sourceCol = this.findMatchingColumn(listRange, criteriaRange, headers[index], col)) != -1) {
                        Object value = sheet.getValueAt(row, col);
                        // Formula cells use their computed result as the criteria value.
                        if (value instanceof FormulaValue) {
                            value = ((FormulaValue)value).getResult();
                        }

                        if (SheetUtil.isSimpleValue(value)) {
                            // The criteria cell's text as displayed with its own format, then
                            // trimmed, is the source of the operator and comparison text.
                            String text = SheetUtil.valueToString(workbook, value, sheet.getDisplayFormat(row, col)).trim();
                            int operator;
                            // Numbers are always exact-match conditions (operator 1), with their
                            // displayed text.
                            if (value instanceof Number) {
                                operator = 1;
                                this.cellText = text;
                            }
                            else {
                                operator = this.parseOperator(text);
                            }

                            if (operator != 0) {
                                int reserved = 0;
                                // 1 when the condition follows an earlier one in the same criteria row
                                int followsPrevious;
                                // followsPrevious becomes 1 only when an earlier column in this
                                // row already added a condition, so conditions in one row can be
                                // chained together.
                                if (firstColumn != 0) {
                                    followsPrevious = 0;
                                }
                                else if (noConditionYet != 0) {
                                    followsPrevious = 0;
                                }
                                else {
                                    followsPrevious = 1;
                                }
                                // A reference check. It differs only when parseOperator removed an
                                // operator prefix and made a substring, and only then is the value
                                // re-parsed from the remaining text. Numbers and plain text keep
                                // their original value.
                                if (text != this.cellText) {
                                    value = SheetDbUtil.parseValue(this.cellText);
                                }

                                SearchCondition condition = new SearchCondition(sourceCol, operator, this.cellText, value, followsPrevious);
                                conditions.add(condition);
                                noConditionYet = 0;
                            }
                        }
                    }

                    // Cleared after every column, whether or not it produced a condition.
                    firstColumn = 0;
                    ++index;
                }
            }

            if (conditions.size() == 0) {
                return null;
            }
            else {
                SearchCondition[] result = this.toCriteriaArray(conditions);
                return result;
            }
        }
    }

    /**
     * Reads the criteria header values. Returns null when every header is blank and no non-blank
     * string appears below it down to lastRow, which tells buildCriteria there is nothing to
     * apply.
     */
    private Object[] collectCriteriaValues(Sheet sheet, int headerRow, int lastRow, int startCol, int endCol) {
        // An end column of -1 stands for a one-column range.
        if (endCol == -1) {
            endCol = startCol;
        }

        Object[] headers = new Object[endCol - startCol + 1];
        boolean blank = true;
        int col = startCol;

        int index;
        for (index = 0; col <= endCol; ++index) {
            // Headers come from the sheet passed in, while the rows below are read from
            // criteriaSheet. buildCriteria passes criteriaSheet, so both read the same sheet.
            if ((headers[index] = sheet.getValueAt(headerRow, col)) != null && !SheetDbUtil.isBlank(headers[index].toString())) {
                blank = false;
            }

            for (int row = headerRow + 1; row <= lastRow; ++row) {
                Object value = this.criteriaSheet.getValueAt(row, col);
                // Only string values below the header count as content here. A numeric criterion
                // under a blank header leaves the area blank.
                if (value instanceof String && !SheetDbUtil.isBlank(value.toString())) {
                    blank = false;
                    break;
                }
            }

            ++col;
        }

        return blank ? null : headers;
    }

    /**
     * Copies a Vector of conditions into an array; null or empty input gives null.
     */
    private SearchCondition[] toCriteriaArray(Vector conditions) {
        int count = conditions == null ? 0 : conditions.size();
        if (count <= 0) {
            return null;
        }
        else {
            SearchCondition[] result = new SearchCondition[count];

            for (int index = 0; index < count; ++index) {
                result[index] = (SearchCondition)conditions.get(index);
            }

            return result;
        }
    }

    // Strips a leading comparison operator into cellText and returns its code (0 for empty text).
    private int parseOperator(String text) {
        // Codes returned: = 1, <> 2, > 3, >= 4, < 5, <= 6, no operator 7. Example: "<=10" leaves
        // cellText "10" and returns 6.
        if (text.length() <= 0) {
            this.cellText = "";
            return 0;
        }
        else if (text.length() < 2) {
            this.cellText = text;
            return 7;
        }
        else if (text.charAt(0) == '<') {
            if (text.charAt(1) == '=') {
                this.cellText = text.substring(2);
                return 6;
            }
            else if (text.charAt(1) == '>') {
                this.cellText = text.substring(2);
                return 2;
            }
            else {
                this.cellText = text.substring(1);
                return 5;
            }
        }
        else if (text.charAt(0) == '>') {
            // Example: ">=3" gives cellText "3" and 4, while ">3" gives "3" and 3.
            this.cellText = text.charAt(1) == '=' ? text.substring(2) : text.substring(1);
            return text.charAt(1) == '=' ? 4 : 3;
        }
        else if (text.charAt(0) == '=') {
            this.cellText = text.substring(1);
            return 1;
        }
        else {
            this.cellText = text;
            return 7;
        }
    }

    /**
     * Finds the list column whose header equals header and returns its sheet index, or -1. It
     * first tries the column at the same offset when both ranges are equally wide, then scans the
     * list header left to right.
     */
    private int findMatchingColumn(CellRange listRange, CellRange otherRange, Object header, int col) {
        int headerRow = listRange.startRow;
        int startCol = listRange.startCol;
        int endCol = listRange.getEndCol();
        int otherStart = otherRange.startCol;
        int otherEnd = otherRange.getEndCol();
        // Example: list columns 0..3 and other columns 5..8. Column 6 tries list column 1 first.
        // This column is read only when the widths match.
        int sameOffsetCol = startCol + col - otherStart;
        if (otherEnd - otherStart == endCol - startCol) {
            Object value = this.sourceSheet.getValueAt(headerRow,  sameOffsetCol);
            if (this.valuesEqual(value, header)) {
                return sameOffsetCol;
            }
        }

        int current = startCol;

        Object value;
        // A linear scan of the list's header row in sourceSheet. The first equal column wins, so
        // duplicate list headers always map to the leftmost one.
        do {
            if (current > endCol) {
                return -1;
            }

            value = this.sourceSheet.getValueAt(headerRow,  current);
            ++current;
        }
        while (!this.valuesEqual(value, header));

        return current - 1;
    }

    /**
     * Resets row visibility through updateRowVisibility and drops the sheet's fill plan; applyPlan
     * and applyMatchedRows call it before showing rows again.
     */
    public void clearTarget(Sheet sheet) {
        this.updateRowVisibility(sheet);
        sheet.setFillPlan(null);
    }

    /**
     * Copies the whole list to the extract range. With uniqueOnly it dedups all list rows, header
     * included, and goes through copyRows. Otherwise it copies the block with an optional
     * header-based column map.
     */
    private void copyBlock(Sheet sheet, CellRange listRange, CellRange extractRange, boolean uniqueOnly) {
        int startRow = listRange.getStartRow();
        int count;
        int index;
        int[] columns;
        if (uniqueOnly) {
            count = listRange.getEndRow() - startRow + 1;
            int[] rows = new int[count];

            for (index = 0; index < count; ++index) {
                rows[index] = index + startRow;
            }

            // The header row is entry 0 here, and rows equal to the first data row are dropped.
            rows = this.removeDuplicateRows(this.sourceSheet, listRange, rows);
            this.copyRows(this.targetSheet, rows, listRange, extractRange);
        }
        else {
            int startCol = listRange.getStartCol();
            int rowCount = listRange.getEndRow() - listRange.startRow + 1;
            int next;
            if (this.targetEmpty) {
                columns = new int[extractRange.getEndCol() - extractRange.startCol + 1];
                next = 0;
                int headerRow = extractRange.startRow;

                for (int col = extractRange.startCol; col <= extractRange.getEndCol(); ++col) {
                    Object header = sheet.getValueAt(headerRow, col);
                    int sourceCol = this.findMatchingColumn(listRange, extractRange, header, col);
                    if (sourceCol != -1) {
                        columns[next++] = sourceCol;
                    }
                }

                // The end row given may pass the list height; copyRegion clamps it to the source's
                // row count.
                this.copyRegion(startRow, startCol, listRange.getEndRow(), listRange.getEndCol(), extractRange.startRow, extractRange.getEndRow() + rowCount - 1, extractRange.startCol, extractRange.getEndCol(), (int[])null, columns);
            }
            else {
                // Positional copy with no row or column maps. copyRegion trims the destination to
                // the list's size.
                this.copyRegion(startRow, startCol, listRange.getEndRow(), listRange.getEndCol(), extractRange.startRow, extractRange.getEndRow() + rowCount, extractRange.startCol, extractRange.getEndCol(), (int[])null, (int[])null);
            }
        }

    }

    /**
     * Copies one cell from sourceSheet to targetSheet. Both positions are one-based and converted
     * to zero-based here, and a null source cell leaves the target untouched.
     */
    private void copyCell(int sourceRow, int sourceCol, int targetRow, int targetCol, SheetModel model) {
        ExtendedAttribute attr;
        Object value = this.sourceSheet.getValueAt(sourceRow - 1,  sourceCol - 1);
        if (value == null) {
        }
        else {
            ChangeLog owner = null;
            // Formula cells are copied as their result. For embedded pictures, macro components
            // and charts, the change log that owns the result is kept for cloning.
            if (value instanceof FormulaValue) {
                value = ((FormulaValue)value).getResult();
                if (value instanceof SolidPictureContent) {
                    owner = ((SolidPictureContent)value).getSheet();
                }
                else if (value instanceof MacroComponent) {
                    owner = ((MacroComponent)value).getParent().getChangeLog();
                }
                else if (value instanceof ChartContent) {
                    owner = ((ChartContent)value).getChangeLog();
                }
            }

            // Pictures, macro components, charts, and shared formulas moved to another sheet are
            // cloned into the target's change log. Link values become the number 0, and other
            // values are reused as they are.
            if (!(value instanceof SolidPictureContent) && !(value instanceof MacroComponent) && !(value instanceof ChartContent) && (this.sourceSheet == this.targetSheet || !(value instanceof SharedFormula))) {
                if (value instanceof LinkValue) {
                    value = Long.valueOf(0L);
                }
            }
            else {
                value = ((DoorsObject)value).clone(owner == null ? this.sourceSheet.getChangeLog() : owner, -1, this.targetSheet.getChangeLog(), -1, 0);
            }

            // Pairs the value with the source cell's attribute id through CellPool's cache, so the
            // target cell keeps the source's formatting id.
            attr = CellPool.getCachedAttrCell(value, this.sourceSheet.getCellAttrId(sourceRow - 1,  sourceCol - 1));
            if (attr.getCellValue() instanceof MacroComponent) {
                // Besides being stored in the cell, a macro component is registered with the
                // target sheet at the zero-based position.
                this.targetSheet.getMacroRegistry().insertMacro(this.targetSheet, targetCol - 1,  targetRow - 1, (MacroComponent)attr.getCellValue());
            }

            // Writes the cell at zero-based target coordinates.
            this.targetSheet.setCell(targetRow - 1, targetCol - 1, attr, 0);
        }
    }

    /**
     * Copies one row, writing target cells from right to left. With a column map, map entry i goes
     * to target column targetStartCol + i. Without one, source and target columns keep the same
     * offset from their start columns.
     */
    private void copyRowsTo(int sourceRow, int sourceStartCol, int targetRow, int targetStartCol, int targetEndCol, int[] columns, SheetModel model) {
        if (columns != null) {
            int index = columns.length;
            int targetCol = targetStartCol + columns.length;

            while (index-- > 0) {
                this.copyCell(sourceRow, columns[index] + 1, targetRow, --targetCol, model);
            }
        }
        else {
            // Example: source start 2, target columns 5..7 copy source columns 4, 3 and 2 into
            // target columns 7, 6 and 5.
            int targetCol = targetEndCol;
            int sourceCol = sourceStartCol + targetEndCol - targetStartCol;

            for (int col = targetEndCol; col >= targetStartCol; --col) {
                int current = sourceCol--;
                this.copyCell(sourceRow, current, targetRow, targetCol--, model);
            }
        }

    }

    /**
     * Copies a cell only when the target cell has no value, so values already in the target header
     * row are kept.
     */
    private void copyCellIfEmpty(int sourceRow, int sourceCol, int targetRow, int targetCol, SheetModel model) {
        if (this.targetSheet.getValueAt(targetRow - 1, targetCol - 1) != null) {
        }
        else {
            this.copyCell(sourceRow, sourceCol, targetRow, targetCol, model);
        }

    }

    /**
     * Writes the first target row, the header position, without overwriting existing values. It
     * then sets the row to its automatic height unless the row has a custom height.
     */
    private void fillRowIfEmpty(int sourceRow, int sourceStartCol, int targetRow, int targetStartCol, int targetEndCol, int[] columns, SheetModel model) {
        if (columns != null) {
            int index = columns.length;
            int targetCol = targetStartCol + columns.length;

            while (index-- > 0) {
                this.copyCellIfEmpty(sourceRow, columns[index] + 1, targetRow, --targetCol, model);
            }
        }
        else {
            int targetCol = targetEndCol;
            int sourceCol = sourceStartCol + targetEndCol - targetStartCol;

            for (int col = targetEndCol; col >= targetStartCol; --col) {
                int current = sourceCol--;
                this.copyCellIfEmpty(sourceRow, current, targetRow, targetCol--, model);
            }
        }

        if (!this.targetSheet.isCustomRowHeight(targetRow - 1)) {
            int autoHeight = RowHeightUtil.getAutoRowHeight(this.targetSheet, targetRow - 1);
            if (autoHeight != this.targetSheet.getRowHeight(targetRow - 1)) {
                this.targetSheet.setRowHeight(targetRow - 1, autoHeight, false);
            }
        }

    }

    /** True when the tool filters the rows of the sheet in place (its list is on the sheet and has no other target). */
    public boolean isFiltering(Sheet sheet) {
        return sheet != null && this.sourceSheet == sheet && this.targetSheet == sheet;
    }

    /**
     * Replaces source and target sheets together; the criteria sheet is left as it was.
     */
    public void setSheets(Sheet source, Sheet target) {
        this.sourceSheet = source;
        this.targetSheet = target;
    }

/**
 * Clamps the destination to the source's size, copies the cells, then records the copy as an int
 * array. Example: source rows 0..9 with destination rows 20..40 trims the end row to 29.
 */
private void copyRegion(int sourceStartRow, int sourceStartCol, int sourceEndRow, int sourceEndCol, final int destStartRow, int destEndRow, int destStartCol, int destEndCol, int[] rows, int[] columns) {
        if (destEndRow - destStartRow > sourceEndRow - sourceStartRow) {
            destEndRow = destStartRow + sourceEndRow - sourceStartRow;
        }

        if (destEndCol - destStartCol > sourceEndCol - sourceStartCol) {
            destEndCol = destStartCol + sourceEndCol - sourceStartCol;
        }

        this.copyRegionCells(sourceStartRow, sourceStartCol, destStartRow, destEndRow, destStartCol, destEndCol, rows, columns);
        char recordType = 'R';
		// Example: rows {0,3,5} and no columns give an array of 13 slots: record[8]=3,
		// record[9..11]=0,3,5, and record[12]=-1.
		int offset = rows != null ? rows.length : 0;
        // recorded layout: sheets, corners, then each index list prefixed by its length (-1 when absent)
        int[] record = new int[8 + offset + (columns != null ? columns.length : 0) + 2];
        record[0] = this.sourceSheet.getIndex();
        record[1] = this.targetSheet.getIndex();
        record[2] = sourceStartRow;
        record[3] = sourceStartCol;
        record[4] = destStartRow;
        record[5] = destEndRow;
        record[6] = destStartCol;
        record[7] = destEndCol;
        // After the rows block, offset points to the slot for the column count. That slot is 9
        // when rows is absent.
        if (rows != null) {
            record[8] = offset;
            System.arraycopy(rows, 0, record, 9, rows.length);
            offset += 9;
        }
        else {
            offset = 9;
            record[8] = -1;
        }

        if (columns != null) {
            record[offset] = columns.length;
            System.arraycopy(columns, 0, record, offset + 1, columns.length);
        }
        else {
            record[offset] = -1;
        }

        IWorkbook workbook = this.targetSheet.getWorkbook();
        // Recorded against the target sheet's active index and selection, with the int array as
        // arguments.
        RangeCodec.record(workbook, String.valueOf(recordType), workbook.getActiveSheetIndex(), this.targetSheet.getSelection(), null, record);
    }

    /**
     * Writes the copy into targetSheet when the destination may be edited; otherwise nothing is
     * written. Positions arrive zero-based and become one-based for copyCell and the row helpers.
     */
    public void copyRegionCells(int sourceRow, int sourceCol, int destStartRow, int destEndRow, int destStartCol, int destEndCol, int[] rows, int[] columns) {
        if (canEditRange(this.targetSheet, destStartRow, destStartCol, destEndRow, destEndCol)) {
            DoorCheck.getConflictView(this.targetSheet.getWorkbook());
            // Refreshes the destination cells before any cell is written.
            SheetOps.refreshCellsInRange(this.targetSheet, destStartRow, destStartCol, destEndRow, destEndCol);
            // switch to one-based positions
            sourceRow++;
            sourceCol++;
            destStartRow++;
            destEndRow++;
            destStartCol++;
            destEndCol++;
            // Rows are taken from the rows map when it is given, or else in sequence from
            // sourceRow.
            int row = destStartRow;
            int lastRow;
            if (rows == null) {
                lastRow = destEndRow;
            } else {
                lastRow = row + rows.length;
            }

            int lastCol;
            if (columns == null) {
                lastCol = destEndCol;
            } else {
                lastCol = destStartCol + columns.length;
            }

            SheetModel model = this.targetSheet.getModel();
            // Grows the target model, when needed, by putting a null cell at the one-based last
            // row and column.
            if (model.getRowCount() < lastRow || model.getColumnCount() < lastCol) {
                model.putCell(lastRow, lastCol, null, 0);
            }

            int index = 0;
            int targetRow;
            // The first listed row goes to the first target row without overwriting existing
            // values. Later rows overwrite.
            if (rows != null && rows.length > 0) {
                this.fillRowIfEmpty(rows[index] + 1, sourceCol, row++, destStartCol, destEndCol, columns, model);
                ++index;

                while(index < rows.length) {
                    this.copyRowsTo(rows[index] + 1, sourceCol, row, destStartCol, destEndCol, columns, model);
                    // Later rows get their automatic height when the target row has no custom
                    // height and the source height differs or is custom.
                    if (!this.targetSheet.isCustomRowHeight(row - 1)) {
                        int sourceHeight = this.sourceSheet.getRowHeight(rows[index]);
                        int targetHeight = this.targetSheet.getRowHeight(row - 1);
                        if (sourceHeight != targetHeight || this.sourceSheet.isCustomRowHeight(rows[index])) {
                            int autoHeight = RowHeightUtil.getAutoRowHeight(this.targetSheet, row - 1);
                            if (autoHeight != targetHeight) {
                                this.targetSheet.updateRowHeight(row - 1, autoHeight, false, 0);
                            }
                        }
                    }

                    ++index;
                    ++row;
                }
            } else {
                // Sequential mode: the first source row goes through fillRowIfEmpty, then source
                // and target rows advance together up to destEndRow.
                this.fillRowIfEmpty(sourceRow++, sourceCol, row++, destStartCol, destEndCol, columns, model);
                targetRow = row;

                while(targetRow <= destEndRow) {
                    this.copyRowsTo(sourceRow, sourceCol, targetRow, destStartCol, destEndCol, columns, model);
                    if (!this.targetSheet.isCustomRowHeight(targetRow - 1)) {
                        int sourceHeight = this.sourceSheet.getRowHeight(sourceRow - 1);
                        int targetHeight = this.targetSheet.getRowHeight(targetRow - 1);
                        if (sourceHeight != targetHeight || this.sourceSheet.isCustomRowHeight(sourceRow - 1)) {
                            int autoHeight = RowHeightUtil.getAutoRowHeight(this.targetSheet, targetRow - 1);
                            if (autoHeight != this.targetSheet.getRowHeight(targetRow - 1)) {
                                this.targetSheet.updateRowHeight(targetRow - 1, autoHeight, false, 0);
                            }
                        }
                    }

                    ++targetRow;
                    ++sourceRow;
                }
            }

            // Recalculates the written block, using the one-based bounds, before the sheet is
            // flagged as changed.
            Recalc.fillRange(this.targetSheet.getWorkbook(), this.targetSheet, destStartRow, destStartCol, destEndRow, destEndCol);
            this.targetSheet.markChanged(16777216L);
        }
    }
    /**
     * Reapplies the stored plan after clearing highlight, filter info and row visibility on the
     * source sheet. Needs sourceSheet, and falls back to it as the target. applyStyle must have
     * stored the plan and flags.
     */
    public void reset() {
        Sheet sheet = this.sourceSheet;
        if (this.sourceSheet == null) {
            return;
        }

        if (this.targetSheet == null) {
            this.targetSheet = this.sourceSheet;
        }

        CellExtension extension = (CellExtension)this.sourceSheet.getExtension();
        extension.getHighlighter().setRange(null);
        this.sourceSheet.setFilterInfo(null);
        this.updateRowVisibility(sheet);
        // The stored flags go in as copyToTarget and uniqueOnly, with recording on.
        this.applyPlan(sheet, this.fillPlan, this.fillFormats, this.fillValues, false);
        this.modified = this.fillFormats;
    }

    /**
     * Picks the plan for the dialog from the active sheet: an existing filter range first, then a
     * stored fill plan, then the selection. Returns false when the selection is rejected.
     */
    private boolean prepareFill(IWorkbook workbook) {
        Sheet sheet = workbook.getActiveSheet();
        FilterInfo info = sheet.getFilterInfo();
        if (info != null) {
            this.fillPlan = new FillPlan(info.getRange(), null, null);
            return true;
        } else {
            FillPlan plan = sheet.getFillPlan();
            if (plan != null) {
                this.fillPlan = plan;
                return true;
            } else {
                Vector selection = sheet.getSelectedRanges();
                // When SheetDbUtil.isSingleRange accepts the selection, the range is worked out
                // around it. Otherwise the first selected range is used as given.
                if (SheetDbUtil.isSingleRange(sheet, selection)) {
                    return this.prepareFromSelection(sheet, selection);
                } else {
                    return this.prepareTarget(sheet, (app.paste.CellRange) selection.get(0), false);
                }
            }
        }
    }

    /**
     * Returns true when a header cell after the first is empty. The first column is not checked.
     */
    private boolean hasGapInRow(Sheet sheet, int row, int startCol, int endCol) {
        for(int col = startCol + 1; col <= endCol; ++col) {
            if(sheet.getValueAt(row, col) ==  null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works out the list around the active range, starting at the first selected range's top-left
     * cell, and validates it with trimming errors suppressed.
     */
    private boolean prepareFromSelection(Sheet sheet, Vector selection) {
        app.paste.CellRange cellRange = SelectionCollector.getActiveRange(sheet);
        app.paste.CellRange cellRange2 = (app.paste.CellRange)selection.get(0);
        app.paste.CellRange cellRange3 = SheetDbUtil.trimRange(sheet, cellRange, cellRange2.getStartRow(), cellRange2.getStartColumn());
        return this.prepareTarget(sheet, cellRange3, true);
    }

    private boolean prepareTarget(Sheet sheet, app.paste.CellRange cellRange, boolean b) {
        // Works on a clone, so the caller's range is not changed. trimToContent shrinks the clone
        // to its filled cells.
        app.paste.CellRange copyCellRange = (app.paste.CellRange)cellRange.clone();
        // With b true, a range with no content goes ahead untrimmed and is caught by the checks
        // below.
        if (this.trimToContent(copyCellRange, sheet) == null && !b) {
            MessageDialog.showErrorCode("w10377");
            return false;
        } else {
            int beginRow = copyCellRange.getStartRow();
            int endRow = copyCellRange.getEndRow();
            int beginCol = copyCellRange.getStartColumn();
            int endCol = copyCellRange.getEndColumn();
            if (beginRow == endRow) {
                // A single empty cell gives a plan with no ranges, and the dialog still opens.
                if (beginCol == endCol && sheet.getValueAt(beginRow, beginCol) == null) {
                    this.fillPlan = new FillPlan(null, null, null);
                    return true;
                } else {
                    // Any other single row is refused. The message depends on whether the row
                    // holds any value.
                    boolean isEmpty = true;

                    for(int col = beginCol; col <= endCol; ++col) {
                        if (sheet.getValueAt(beginRow, col) !=  null) {
                            isEmpty = false;
                            break;
                        }
                    }

                    if (isEmpty) {
                        MessageDialog.showErrorCode("w10377");
                    } else {
                        MessageDialog.showErrorCode("w10314");
                    }

                    return false;
                }
            } else if (this.hasGapInRow(sheet, beginRow, beginCol, endCol) || !this.hasDifferingCells(sheet, beginRow, beginCol, endCol)) {
                // Asks the user when the header row has a gap or looks like data. Answer 2
                // cancels, and every other answer goes on with the same range.
                int opt = MessageDialog.showErrorCode("w20311");
                switch(opt) {
                    case 0:
                        this.fillPlan = new FillPlan(new CellRange(beginRow, beginCol, endRow, endCol), null, null);
                        return true;
                    case 2:
                        return false;
                }
            }

            this.fillPlan = new FillPlan(new CellRange(beginRow, beginCol, endRow, endCol), null, null);
            return true;
        }
    }

    /**
     * Same check as isRangeBlank but with loose bounds, given as rows first and then columns.
     */
    private boolean isRangeEmpty(Sheet sheet, int r1, int r2, int c1, int c2) {
        for(int row = r1; row <= r2; ++row) {
            for(int col = c1; col <= c2; ++col) {
                Object value =  sheet.getValueAt(row, col);
                if (value != null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Shrinks range to the bounding box of its non-null cells and returns it, or returns null when
     * no cell holds a value. In that case max_col stays -1 and the range is not changed.
     */
    private app.paste.CellRange trimToContent(app.paste.CellRange range, Sheet sheet) {
        int r1 = range.getStartRow();
        int r2 = range.getEndRow();
        int c1 = range.getStartColumn();
        int c2 = range.getEndColumn();
        int min_row = r2;
        int min_col = c2;
        int max_row = -1;
        int max_col = -1;
        // Only the cells that the sheet iterator yields are visited. A found cell at column 0
        // still passes the test below, since that test needs max_col to be set.
        CellIterator iterator = sheet.iterateCells(r1, c1, r2, c2);

        while (iterator.hasNext()) {
            ExtendedAttribute attr = (ExtendedAttribute) iterator.next();
            int row = iterator.getRow();
            int col = iterator.getColumn();
            Object value = attr.getCellValue();
            if (value != null) {
                if (min_row > row) {
                    min_row = row;
                }

                if (max_row < row) {
                    max_row = row;
                }

                if (min_col > col) {
                    min_col = col;
                }

                if (max_col < col) {
                    max_col = col;
                }
            }
        }

        if (min_col != -1 && max_col != -1) {
            range.set(min_row, min_col, max_row, max_col);
            return range;
        } else {
            return null;
        }
    }

/**
 * Compares the header row with the next row: first by the value type of the first column, then by
 * checking that every cell in both rows after the first column has the same type as the header
 * cell in the second column.
 */
private boolean hasDifferingCells(Sheet sheet, int row, int startCol, int endCol) {
    if (this.differsAt(sheet.getValueAt(row, startCol), sheet.getCellStyle(row, startCol), sheet.getValueAt(row + 1, startCol), sheet.getCellStyle(row + 1, startCol))) {
        return true;
    } else {
        int firstType = SheetDbUtil.getValueType(sheet.getValueAt(row, startCol + 1), sheet.getCellStyle(row, startCol + 1));

        for(int r = row; r <= row + 1; ++r) {
            for(int c = startCol + 1; c <= endCol; ++c) {
                int type = SheetDbUtil.getValueType(sheet.getValueAt(r, c), sheet.getCellStyle(r, c));
                if (firstType != type) {
                    return true;
                }
            }
        }

        return false;
    }
}

/**
 * True when SheetDbUtil gives the two value and style pairs different value types.
 */
private boolean differsAt(Object first, CellStyle firstStyle, Object second, CellStyle secondStyle) {
    int firstType = SheetDbUtil.getValueType(first, firstStyle);
    int secondType = SheetDbUtil.getValueType(second, secondStyle);
    return firstType != secondType;
}

    /**
     * Stores the plan and the two flags that reset later passes to applyPlan.
     */
    public void applyStyle(FillPlan plan, boolean formats, boolean values) {
        this.fillPlan = plan;
        this.fillFormats = formats;
        this.fillValues = values;
    }

    public FillPlan getStyle() {
        return this.fillPlan;
    }

    void setSourceSheet(Sheet sheet) {
        this.sourceSheet = sheet;
    }

    /**
     * Lets callers in this package set the criteria sheet directly, for example before reset,
     * which reuses it.
     */
    void setCriteriaSheet(Sheet sheet) {
        this.criteriaSheet = sheet;
    }

    void setTargetSheet(Sheet sheet) {
        this.targetSheet = sheet;
    }
}
