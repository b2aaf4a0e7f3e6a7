/*
 * Reads, applies and clears a sheet's conditional formatting, which the sheet stores as a Vector
 * of Region objects, each an area carrying an ElementList of CellFormatRule. The reading methods
 * walk that list and keep the regions whose rectangle touches the given ranges. They group those
 * regions' rules into FormatRange entries, one entry per equal rule, each holding the areas of
 * that rule. The undoable writes snapshot the region list before changing it, then clip or add
 * regions through RegionOps, refresh links over the bounds they touched, mark the sheet dirty and
 * pass the edit to EmbedHelper under one shared label.
 */
package app.sheetformat;

import app.format.condition.FormatRuleDialog;
import app.format.condition.StatsSink;
import app.format.condition.view.FormatRange;
import app.door.check.Region;
import app.door.check.RegionOps;
import app.link.area.CellFormatRule;
import app.link.area.ElementList;
import app.actions.ConditionalFormats;
import app.doors.undo.SelectionSnapshot;
import app.doors.shift.LinkOps;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.EmbedHelper;

import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Dialogs opened here get this instance as their StatsSink, so the helper is what they report to.
 */
public class ConditionalFormatHelper implements StatsSink {
    /**
     * Used only to reach the active document in clearSelectedFormats and clearFormats; the other
     * methods work on the Sheet they are given.
     */
    private AppSystem app;
    /**
     * Parent window for the two dialogs.
     */
    private Frame frame;

    public ConditionalFormatHelper(final AppSystem app, final Frame frame) {
        this.frame = frame;
        this.app = app;
    }

    public void showNewRuleDialog(final Sheet sheet) {
        // Integer.MAX_VALUE seeds both minimums, so with an empty selection r and c reach the
        // dialog unchanged at that value.
        Vector vector = sheet.getSelectedRanges();
        int r = 2147483647;
        int c = 2147483647;
        // Row and column minimums are taken separately, so the anchor need not be a cell of any
        // range: ranges starting at (3,5) and (1,8) give r=1, c=5.
        for (Object o : vector) {
            final CellRange range = (CellRange)o;
            if (range.getStartRow() < r) {
                r = range.getStartRow();
            }
            if (range.getStartCol() < c) {
                c = range.getStartCol();
            }
        }
        // The top-left anchor and the active cell are passed separately, so the dialog gets both
        // positions.
        new FormatRuleDialog(frame, "\u65b0\u5efa\u683c\u5f0f\u89c4\u5219", this, r, c, sheet, sheet.getActiveRow(), sheet.getActiveColumn()).show();
    }

    public void showRuleManager(final Sheet sheet) {
        // This is the view package's FormatRuleDialog, a different class from the one imported for
        // new rules.
        new app.format.condition.view.FormatRuleDialog(frame, "\u6761\u4ef6\u683c\u5f0f\u89c4\u5219\u7ba1\u7406\u5668", this, sheet).show();
    }

    // includeAll: every rule of the sheet; otherwise only the rules touching the selection
    public Vector collectValues(final Sheet sheet, final boolean includeAll) {
        final Vector regions = sheet.getConditionalRegions();
        final Vector<FormatRange> vector = new Vector<FormatRange>();
        int size;
        // A null or empty region list gives an empty result, not null, so callers can always take
        // size().
        if (regions == null || (size = regions.size()) == 0) {
            return vector;
        }
        // The whole-sheet path ignores the selection and does not call updateCellRanges, because
        // each region is already visited once here.
        if (includeAll) {
            for (int i = 0; i < size; ++i) {
                final Region region = (Region)regions.elementAt(i);
                final int row = region.getRow();
                final int col = region.getCol();
                final int lastRow = region.getLastRow();
                final int lastCol = region.getLastCol();
                final CellFormatRule[] rules = region.getElements().getRules();
                int length;
                if (rules == null || (length = rules.length) <= 0) {
                    continue;
                }
                for (int j = 0; j < length; ++j) {
                    if (rules[j] != null) {
                        // Clones are grouped, so editing a returned entry does not change the
                        // rules stored in the sheet's regions.
                        findOrAddCell(vector, row, col, lastRow, lastCol, (CellFormatRule)rules[j].clone());
                    }
                }
            }
            return vector;
        }
        final Vector selection = sheet.getSelectedRanges();
        for (int selectionSize = selection.size(), k = 0; k < selectionSize; ++k) {
            final CellRange cellRange = (CellRange)selection.elementAt(k);
            final Rectangle rectangle = new Rectangle(cellRange.getLeft(), cellRange.getTop(), cellRange.getColumnCount(), cellRange.getRowCount());
            for (int l = 0; l < size; ++l) {
                final Region region2 = (Region)regions.elementAt(l);
                final Rectangle rectangle2 = region2.toRectangle();
                // A region counts when its rectangle contains or overlaps the selected range's
                // rectangle; a region touching several selected ranges is visited once for each of
                // them.
                if (!rectangle2.contains(rectangle) && !rectangle2.intersects(rectangle)) {
                    continue;
                }
                final int row2 = region2.getRow();
                final int col2 = region2.getCol();
                final int lastRow2 = region2.getLastRow();
                final int lastCol2 = region2.getLastCol();
                final CellFormatRule[] rules2 = region2.getElements().getRules();
                int length2;
                if (rules2 == null || (length2 = rules2.length) <= 0) {
                    continue;
                }
                for (int index = 0; index < length2; ++index) {
                    if (rules2[index] != null) {
                        final FormatRange cell = findOrAddCell(vector, row2, col2, lastRow2, lastCol2, (CellFormatRule)rules2[index].clone());
                        // After a rule is grouped, every region of the sheet holding an equal rule
                        // is added to its entry, including regions outside the selection, so the
                        // entry lists the rule's full extent.
                        updateCellRanges(regions, cell);
                    }
                }
            }
        }
        return vector;
    }

    /**
     * Same grouping as the selection path of collectValues, but over the ranges the caller passes;
     * with cloneRules false the entries hold the sheet's own rule objects rather than copies.
     */
    public Vector collectRuleCellsFor(final Sheet sheet, final Vector vector, final boolean cloneRules) {
        final Vector regions = sheet.getConditionalRegions();
        final Vector<FormatRange> vector2 = new Vector<FormatRange>();
        int size;
        if (regions == null || (size = regions.size()) == 0) {
            return vector2;
        }
        // Each caller range becomes a Rectangle with x = left column and y = top row, matching how
        // the region rectangles are compared.
        for (int rangeCount = vector.size(), i = 0; i < rangeCount; ++i) {
            final CellRange cellRange = (CellRange)vector.elementAt(i);
            final Rectangle rectangle = new Rectangle(cellRange.getLeft(), cellRange.getTop(), cellRange.getColumnCount(), cellRange.getRowCount());
            for (int j = 0; j < size; ++j) {
                final Region region = (Region)regions.elementAt(j);
                final Rectangle rectangle2 = region.toRectangle();
                if (!rectangle2.contains(rectangle) && !rectangle2.intersects(rectangle)) {
                    continue;
                }
                final int row = region.getRow();
                final int col = region.getCol();
                final int lastRow = region.getLastRow();
                final int lastCol = region.getLastCol();
                final CellFormatRule[] rules = region.getElements().getRules();
                int length;
                if (rules == null || (length = rules.length) <= 0) {
                    continue;
                }
                for (int k = 0; k < length; ++k) {
                    if (rules[k] != null) {
                        CellFormatRule cellFormatRule = rules[k];
                        if (cloneRules) {
                            cellFormatRule = (CellFormatRule)cellFormatRule.clone();
                        }
                        final FormatRange cell = findOrAddCell(vector2, row, col, lastRow, lastCol, cellFormatRule);
                        updateCellRanges(regions, cell);
                    }
                }
            }
        }
        return vector2;
    }

    // Adds the range to the last entry holding an equal rule, or appends a new entry
    private FormatRange findOrAddCell(final Vector vector, final int row, final int col, final int lastRow, final int lastCol, final CellFormatRule cellFormatRule) {
        FormatRange formatRange = null;
        final int size;
        if ((size = vector.size()) != 0) {
            boolean found = false;
            // Scanning runs from the newest entry back, and the first entry whose rule equals this
            // one takes the area, so each distinct rule ends up in at most one entry.
            for (int i = size - 1; i >= 0; --i) {
                formatRange = (FormatRange)vector.get(i);
                if (formatRange.getFormat().equals(cellFormatRule)) {
                    formatRange.addRange(row, col, lastRow, lastCol);
                    found = true;
                    break;
                }
            }
            // Both new-entry branches build the same thing: a one-range Vector and a FormatRange
            // with state 0, appended at the end.
            if (!found) {
                final Vector vector2 = new Vector();
                vector2.add(new CellRange(row, col, lastRow, lastCol));
                formatRange = new FormatRange(vector2, cellFormatRule, 0);
                vector.addElement(formatRange);
            }
        }
        else {
            final Vector vector3 = new Vector();
            vector3.add(new CellRange(row, col, lastRow, lastCol));
            formatRange = new FormatRange(vector3, cellFormatRule, 0);
            vector.addElement(formatRange);
        }
        return formatRange;
    }

    /**
     * Adds to the entry every region of the list that holds a rule equal to the entry's rule,
     * whatever its position on the sheet.
     */
    private static void updateCellRanges(final Vector vector, final FormatRange formatRange) {
        if (vector == null || formatRange == null) {
            return;
        }
        final int size = vector.size();
        for (int i = 0; i < size; ++i) {
            final Region region = (Region)vector.get(i);
            final CellFormatRule[] rules = region.getElements().getRules();
            for (int j = 0; j < rules.length; ++j) {
                if (rules[j].equals(formatRange.getFormat())) {
                    formatRange.addRange(region.getRow(), region.getCol(), region.getLastRow(), region.getLastCol());
                }
            }
        }
    }

    /**
     * Applies one rule list to every selected range; a list that filters down to no rules clears
     * the selection's formats instead.
     */
    public void setupChart(final Sheet sheet, ElementList ruleList) {
        final CompoundEdit editGroup = new CompoundEdit();
        final CellFormatRule[] rules = ruleList.getRules();
        int count = 0;
        final int length = rules.length;
        // keep only rules whose type needs no value or that carry a value
        for (int i = 0; i < length; ++i) {
            final Object firstValue = rules[i].getFirstValue();
            final Object secondValue = rules[i].getSecondValue();
            final int type = rules[i].getType();
            if (type == 0 || type == 1 || type == 2 || type == 3 || type == 6 || type == 7 || firstValue instanceof FormulaValue || (firstValue != null && firstValue.toString().length() != 0)) {
                // Compacts in place: kept rules slide down over dropped ones in the array that
                // getRules returned, and count never passes i.
                rules[count++] = rules[i];
            }
            else {
                if (firstValue instanceof FormulaValue) {
                    continue;
                }
                if (secondValue != null && secondValue.toString().length() != 0) {
                    rules[count++] = rules[i];
                }
            }
        }
        // Only when a rule was dropped is a trimmed array built and set; otherwise the list keeps
        // its own array.
        if (count != length) {
            final CellFormatRule[] kept = new CellFormatRule[count];
            System.arraycopy(rules, 0, kept, 0, count);
            ruleList.setRules(kept);
        }
        if (count == 0) {
            ruleList = null;
        }
        final IWorkbook workbook = sheet.getWorkbook();
        final AppDocument document = workbook.getDocument();
        boolean changed = false;
        final Vector selection = sheet.getSelectedRanges();
        final int size = selection.size();
        final Vector regions = sheet.getConditionalRegions();
        // The snapshot is built from the region list before any range is changed, and it is the
        // undo step added to editGroup further down.
        final SelectionSnapshot selectionSnapshot = new SelectionSnapshot(sheet, regions, 1);
        // Reads element 0 without a size check, so the selection must not be empty. The union of
        // all selected ranges becomes the reference corner for offsets and the area for the link
        // refresh.
        CellRange bounds = (CellRange)selection.elementAt(0);
        for (int j = 1; j < size; ++j) {
            bounds = bounds.union((CellRange)selection.elementAt(j));
        }
        for (int k = 0; k < size; ++k) {
            final CellRange cellRange = (CellRange)selection.elementAt(k);
            final int row = cellRange.getStartRow();
            final int col = cellRange.getStartCol();
            final int rowCount = cellRange.getRowCount();
            final int colCount = cellRange.getColumnCount();
            if (ruleList != null) {
                final ElementList copy = (ElementList)ruleList.clone();
                // Each range gets its own clone, shifted by its distance from the union's
                // top-left: with the union at row 2, col 1 and a range at row 5, col 1, the offset
                // is (3, 0).
                RegionOps.offsetGroup(copy, row - bounds.getStartRow(), col - bounds.getStartCol());
                setConditionalFormat(sheet, row, col, rowCount, colCount, copy);
                ConditionalFormats.resetRule(workbook, row, col, copy);
                changed = true;
            }
            else {
                removeConditionalFormat(sheet, row, col, rowCount, colCount);
                ConditionalFormats.resetRule(workbook, row, col, null);
                changed = true;
            }
        }
        updateConditionalFormats(sheet);
        // Links are refreshed once over the union, after all ranges are written, rather than per
        // range.
        LinkOps.refreshLinksInRect(bounds.getStartRow(), bounds.getStartCol(), bounds.getRowCount(), bounds.getColumnCount(), sheet);
        editGroup.addEdit(selectionSnapshot);
        editGroup.end();
        sheet.markDirty(16777216L);
        if (changed) {
            document.refreshView();
        }
        EmbedHelper.embedInto(editGroup, workbook, "\u6761\u4ef6\u683c\u5f0f");
    }

    /**
     * The map keys are sheets and its values are Vectors of FormatRange; every sheet's changes go
     * into one CompoundEdit so a single undo reverts them all. HashMap iteration order is
     * unspecified, so sheets are handled in no set order.
     */
    public void fillTable(final Sheet sheet, final HashMap hashMap) {
        if (hashMap == null || hashMap.isEmpty()) {
            return;
        }
        final IWorkbook workbook = sheet.getWorkbook();
        final AppDocument document = workbook.getDocument();
        final CompoundEdit editGroup = new CompoundEdit();
        for (final Sheet next : (Set<Sheet>)hashMap.keySet()) {
            final CellCommand applyCells = this.applyCells(next, (Vector)hashMap.get(next));
            // applyCells returns null for an empty or null Vector; such sheets add no undo step.
            if (applyCells != null) {
                editGroup.addEdit(applyCells);
            }
        }
        editGroup.end();
        // Only the sheet passed in is marked dirty, not the other sheets in the map.
        sheet.markDirty(16777216L);
        document.refreshView();
        EmbedHelper.embedInto(editGroup, workbook, "\u6761\u4ef6\u683c\u5f0f");
    }

    /**
     * Replaces the regions of the given rules with the areas listed in each FormatRange and
     * returns the undo snapshot, or null for nothing to do.
     */
    public CellCommand applyCells(final Sheet sheet, final Vector vector) {
        if (vector == null || vector.size() == 0) {
            return null;
        }
        final Sheet eSheet = sheet;
        final IWorkbook workbook = sheet.getWorkbook();
        final Vector regions = eSheet.getConditionalRegions();
        // Taken before the old regions are removed, so undoing it brings back the list as it was.
        final SelectionSnapshot selectionSnapshot = new SelectionSnapshot(eSheet, regions, 1);
        // drop the regions that currently hold the edited rules
        for (final FormatRange formatRange : (Vector<FormatRange>)vector) {
            // Regions are found by rule id, not by equals, so a rule whose settings were edited
            // still finds its old regions.
            final Vector matches = findRegionsByRule(eSheet, formatRange.getFormat().getRuleId());
            if (matches != null) {
                final Iterator<Region> iterator2 = matches.iterator();
                while (iterator2.hasNext()) {
                    final Region next = iterator2.next();
                    // The region's log records are kept: the snapshot's undo puts the region back.
                    regions.remove(next);
                }
            }
        }
        CellRange bounds = null;
        for (final FormatRange formatRange2 : (Vector<FormatRange>)vector) {
            final Vector ranges = formatRange2.getRanges();
            final int state = formatRange2.getState();
            CellRange origin = null;
            // Only states 0 and 1 are written back; an entry in another state keeps the removal
            // above, so its rule is gone from the sheet after this call.
            if (state == 1 || state == 0) {
                for (final CellRange cellRange : (Vector<CellRange>)ranges) {
                    // The union of the entry's ranges is the origin the offsets below are measured
                    // from.
                    if (origin == null) {
                        origin = cellRange;
                    }
                    else {
                        origin = origin.union(cellRange);
                    }
                }
            }
            for (final CellRange cellRange2 : (Vector<CellRange>)ranges) {
                final int row = cellRange2.getStartRow();
                final int col = cellRange2.getStartCol();
                final int rowCount = cellRange2.getRowCount();
                final int colCount = cellRange2.getColumnCount();
                // The overall bounds take in every range, including those of entries not written
                // back, so the link refresh also covers areas that were only cleared.
                if (bounds == null) {
                    bounds = new CellRange(row, col, cellRange2.getEndRow(), cellRange2.getEndCol());
                }
                else {
                    bounds = expand(bounds, row, col, cellRange2.getEndRow(), cellRange2.getEndCol());
                }
                if (state != 1 && state != 0) {
                    continue;
                }
                // A fresh clone per range, so each area's rule can be offset on its own without
                // changing the entry's rule.
                final ElementList list = new ElementList(new CellFormatRule[] { (CellFormatRule)formatRange2.getFormat().clone() });
                RegionOps.offsetGroup(list, row - origin.getStartRow(), col - origin.getStartCol());
                setConditionalFormat(eSheet, row, col, rowCount, colCount, list);
                ConditionalFormats.resetRule(workbook, row, col, list);
            }
        }
        updateConditionalFormats(eSheet);
        // bounds is set only when some entry has a range; a Vector of entries with no ranges
        // leaves it null.
        LinkOps.refreshLinksInRect(bounds.getStartRow(), bounds.getStartCol(), bounds.getRowCount(), bounds.getColumnCount(), eSheet);
        return selectionSnapshot;
    }

    /**
     * Removes one rule from each of its areas by splitting the regions that hold an equal rule and
     * overlap the area; recordUndo chooses whether the change can be undone.
     */
    public void clearRuleCells(final Sheet sheet, final FormatRange formatRange, final boolean recordUndo) {
        final IWorkbook workbook = sheet.getWorkbook();
        final AppDocument document = workbook.getDocument();
        final Vector ranges = formatRange.getRanges();
        // The snapshot, when asked for, is taken before the region list is replaced below.
        final SelectionSnapshot selectionSnapshot = recordUndo ? new SelectionSnapshot(sheet, sheet.getConditionalRegions(), 1) : null;
        final Vector<Region> vector = new Vector<Region>();
        // A new CellRange starts empty, so the first expand call takes the first region's area as
        // it is.
        final CellRange bounds = new CellRange();
        for (final CellRange cellRange : (Vector<CellRange>)ranges) {
            final CellFormatRule format = formatRange.getFormat();
            final int row = cellRange.getStartRow();
            final int col = cellRange.getStartCol();
            final int rowCount = cellRange.getRowCount();
            final int colCount = cellRange.getColumnCount();
            final Vector matchingRules = this.findMatchingRules(sheet, format, row, col, rowCount, colCount);
            for (final Region region : (Vector<Region>)matchingRules) {
                // Bounds grow by the whole matched region, not only the overlap, since splitting
                // changes the region's entire area.
                expand(bounds, region.getRow(), region.getCol(), region.getLastRow(), region.getLastCol());
                vector.addAll(RegionOps.splitRegion(region, sheet, format, row, col, rowCount, colCount));
            }
        }
        // The sheet's region list is replaced by the pieces gathered above.
        sheet.setConditionalRegions(vector);
        LinkOps.refreshLinksInRect(bounds.getStartRow(), bounds.getStartCol(), bounds.getRowCount(), bounds.getColumnCount(), sheet);
        sheet.markDirty(16777216L);
        document.refreshView();
        if (recordUndo) {
            EmbedHelper.embedInto(selectionSnapshot, workbook, "\u6761\u4ef6\u683c\u5f0f");
        }
    }

    // clearAll: remove every rule of the active sheet; otherwise only those in the selection
    public void clearSelectedFormats(final boolean clearAll) {
        final AppDocument document = this.app.getDoorManager().getActiveDocument();
        final IWorkbook workbook = document.getWorkbook();
        final Sheet sheet = workbook.getActiveSheet();
        final CompoundEdit compoundEdit = new CompoundEdit();
        // With a null region list there is nothing to snapshot or clear, yet an empty CompoundEdit
        // is still ended and embedded.
        if (clearAll) {
            if (sheet.getConditionalRegions() != null) {
                // The snapshot is recorded before the list is set to null, so undo brings back
                // every region.
                compoundEdit.addEdit(new SelectionSnapshot(sheet, sheet.getConditionalRegions(), 1));
                sheet.setConditionalRegions(null);
            }
        }
        else {
            final Vector selection = sheet.getSelectedRanges();
            // The per-range clearing and link refresh run only when some region touches the
            // selection; otherwise the compound edit stays empty.
            if (this.hasIntersectingRule(sheet, selection)) {
                final CellRange bounds = new CellRange();
                for (int size = selection.size(), i = 0; i < size; ++i) {
                    final CellRange cellRange = (CellRange)selection.elementAt(i);
                    final int row = cellRange.getStartRow();
                    final int col = cellRange.getStartCol();
                    final int rowCount = cellRange.getRowCount();
                    final int colCount = cellRange.getColumnCount();
                    expand(bounds, row, col, cellRange.getEndRow(), cellRange.getEndCol());
                    // Each range adds its own snapshot of the list as it was just before that
                    // range is cleared, so undoing the compound edit steps back through them.
                    compoundEdit.addEdit(removeConditionalFormat(sheet, row, col, rowCount, colCount));
                    ConditionalFormats.resetRule(workbook, row, col, null);
                }
                LinkOps.refreshLinksInRect(bounds.getStartRow(), bounds.getStartCol(), bounds.getRowCount(), bounds.getColumnCount(), sheet);
            }
        }
        compoundEdit.end();
        sheet.markDirty(16777216L);
        document.refreshView();
        EmbedHelper.embedInto(compoundEdit, workbook, "\u6761\u4ef6\u683c\u5f0f");
    }

    /**
     * Regions overlapping the area that hold a rule equal to the given one, each listed once; a
     * null rule gives null, no regions give an empty Vector.
     */
    private Vector findMatchingRules(final Sheet sheet, final CellFormatRule cellFormatRule, final int row, final int col, final int rowCount, final int colCount) {
        if (cellFormatRule == null) {
            return null;
        }
        final Vector<Region> vector = new Vector<Region>();
        final Vector regions = sheet.getConditionalRegions();
        int size;
        if (regions == null || (size = regions.size()) == 0) {
            return vector;
        }
        // Built as (col, row, width, height), so x is the column and y is the row, as in the other
        // rectangle tests here.
        final Rectangle rectangle = new Rectangle(col, row, colCount, rowCount);
        for (int i = 0; i < size; ++i) {
            final Region region = (Region)regions.elementAt(i);
            final Rectangle rectangle2 = region.toRectangle();
            if (rectangle2.contains(rectangle) || rectangle2.intersects(rectangle)) {
                for (final CellFormatRule cellFormatRule2 : region.getElements().getRules()) {
                    if (cellFormatRule2.equals(cellFormatRule)) {
                        vector.add(region);
                        // Stops at the first equal rule, so a region is added once even if it
                        // holds several equal rules.
                        break;
                    }
                }
            }
        }
        return vector;
    }

    /**
     * True as soon as any region's rectangle contains or overlaps any selected range; false when
     * the sheet has no regions.
     */
    private boolean hasIntersectingRule(final Sheet sheet, final Vector vector) {
        final int size = vector.size();
        final Vector regions = sheet.getConditionalRegions();
        int regionCount;
        if (regions == null || (regionCount = regions.size()) == 0) {
            return false;
        }
        for (int i = 0; i < size; ++i) {
            final CellRange cellRange = (CellRange)vector.elementAt(i);
            final Rectangle rectangle = new Rectangle(cellRange.getLeft(), cellRange.getTop(), cellRange.getColumnCount(), cellRange.getRowCount());
            for (int j = 0; j < regionCount; ++j) {
                final Region region = (Region)regions.elementAt(j);
                final Rectangle rectangle2 = region.toRectangle();
                if (rectangle2.contains(rectangle) || rectangle2.intersects(rectangle)) {
                    return true;
                }
            }
        }
        return false;
    }

    // --- The sheet-side conditional format calls (ESheet in the original), over the
    // sheet's region list (Sheet.getConditionalRegions, app.door.check.Region) ---

    /** Widens bounds (an empty CellRange, start -1, takes the area as it is) and returns it. */
    private static CellRange expand(final CellRange bounds, final int startRow, final int startCol, final int endRow, final int endCol) {
        // Any of these conditions marks bounds as empty, and then the area is copied in as it is:
        // rows 3 to 5 give start 3, count 3.
        if (bounds.getStartRow() < 0 || bounds.getStartCol() < 0 || bounds.getRowCount() <= 0 || bounds.getColumnCount() <= 0) {
            bounds.startRow = startRow;
            bounds.startCol = startCol;
            bounds.rowCount = endRow - startRow + 1;
            bounds.colCount = endCol - startCol + 1;
            return bounds;
        }
        // End rows and columns are taken before the starts change, because getEndRow and getEndCol
        // derive from the current start and count. For bounds of rows 3 to 5 widened by rows 1 to
        // 4, the start becomes 1, the end stays 5 and the count becomes 5.
        final int er = Math.max(bounds.getEndRow(), endRow);
        final int ec = Math.max(bounds.getEndCol(), endCol);
        bounds.startRow = Math.min(bounds.getStartRow(), startRow);
        bounds.startCol = Math.min(bounds.getStartCol(), startCol);
        bounds.rowCount = er - bounds.startRow + 1;
        bounds.colCount = ec - bounds.startCol + 1;
        return bounds;
    }

    /** Puts the rules on the area: regions under it are clipped, then the new region is added. */
    private static void setConditionalFormat(final Sheet sheet, final int row, final int col, final int rows, final int cols, final ElementList list) {
        Vector regions = sheet.getConditionalRegions();
        // A sheet with no region list gets an empty one first, so mergeRegion always has a list to
        // add to.
        if (regions == null) {
            regions = new Vector();
            sheet.setConditionalRegions(regions);
        }
        RegionOps.mergeRegion(regions, new Region(row, col, rows, cols, list), sheet, true);
    }

    /**
     * Clears the rules of the area (regions under it are clipped). The returned undo step puts
     * back a copy of the region list as it was.
     */
    private static SelectionSnapshot removeConditionalFormat(final Sheet sheet, final int row, final int col, final int rows, final int cols) {
        final Vector regions = sheet.getConditionalRegions();
        final Vector before = new Vector();
        if (regions != null) {
            // Each region is cloned, so the clipping below does not change the copies the snapshot
            // holds.
            for (final Object o : regions) {
                before.add(((Region) o).clone());
            }
        }
        // A sheet that had no list gets a snapshot of null rather than of an empty copy.
        final SelectionSnapshot snapshot = new SelectionSnapshot(sheet, regions == null ? null : before, 1);
        if (regions != null && !regions.isEmpty()) {
            // The clearing region carries an empty ElementList, so merging it removes rules from
            // the area without adding any.
            RegionOps.mergeRegion(regions, new Region(row, col, rows, cols, new ElementList()), sheet, false);
        }
        return snapshot;
    }

    /** The sheet's regions that hold a rule with this id, or null when there are none. */
    private static Vector findRegionsByRule(final Sheet sheet, final int ruleId) {
        final Vector regions = sheet.getConditionalRegions();
        if (regions == null) {
            return null;
        }
        final Vector<Region> found = new Vector<Region>();
        for (final Object o : regions) {
            final Region region = (Region) o;
            final ElementList elements = region.getElements();
            final CellFormatRule[] rules = elements == null ? null : elements.getRules();
            if (rules == null) {
                continue;
            }
            for (final CellFormatRule rule : rules) {
                // Matches on rule id alone; the break adds a region only once even if several of
                // its rules share the id.
                if (rule != null && rule.getRuleId() == ruleId) {
                    found.add(region);
                    break;
                }
            }
        }
        // Returns null rather than an empty Vector, which applyCells checks for before removing
        // anything.
        return found.isEmpty() ? null : found;
    }

    /** Marks the sheet's conditional formats changed, so the view repaints them. */
    private static void updateConditionalFormats(final Sheet sheet) {
        sheet.markDirty(16777216L);
    }

    /** Clears the conditional formats of the selection's ranges (whole sheet: all regions). */
    public void clearFormats(final boolean wholeSheet) {
        // Unlike clearSelectedFormats, this records no undo step and does not refresh links or the
        // view; it only marks the sheet dirty.
        if (app == null || app.getDoorManager() == null || app.getDoorManager().getActiveDocument() == null) return;
        final Sheet sheet = app.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
        // With no region list there is nothing to clear for a selection, but the whole-sheet case
        // still goes on and sets an empty list.
        if (sheet == null || !wholeSheet && sheet.getConditionalRegions() == null) return;
        if (wholeSheet) {
            // Sets an empty Vector rather than null, so later reads find a list with no regions.
            sheet.setConditionalRegions(new Vector());
        } else {
            final Vector kept = new Vector();
            final Vector sel = sheet.getSelectedRanges();
            for (final Object o : sheet.getConditionalRegions()) {
                final Region r = (Region) o;
                boolean hit = false;
                for (int i = 0; sel != null && i < sel.size(); i++) {
                    final CellRange c = (CellRange) sel.get(i);
                    // The overlap test uses inclusive ends: a region on rows 2 to 4 meets a
                    // selection on rows 4 to 6 because 2 <= 6 and 4 >= 4. A region hit by any
                    // selected range is dropped whole, not clipped.
                    if (r.getRow() <= c.getEndRow() && r.getLastRow() >= c.getStartRow() && r.getCol() <= c.getEndColumn() && r.getLastCol() >= c.getStartColumn()) hit = true;
                }
                if (!hit) kept.add(r);
            }
            sheet.setConditionalRegions(kept);
        }
        sheet.markDirty(16777216L);
    }

    // The format API (app.sheet.api.DrawObjectFactory) lists the records of its ranges
    public Vector findRecords(final Sheet sheet, final Vector ranges, final boolean cloneRules) {
        // Delegates to collectRuleCellsFor, so the result and the cloneRules flag behave the same
        // way there.
        return collectRuleCellsFor(sheet, ranges, cloneRules);
    }
}
