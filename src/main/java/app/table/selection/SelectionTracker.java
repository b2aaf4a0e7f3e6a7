/*
 * Listens to text-model changes and re-sends the affected rows and cells to the book's change
 * listener. Callbacks check the model's tracking flag, then call refreshRange or its light
 * variant. These walk the layout items in the span, notify each row's cells, then notify
 * type-coded cells. A one-cell, one-row change can be held as a pending highlight line in static
 * fields shared by all trackers, and updateHighlight refreshes it when another line or null
 * arrives. lastEndRow lets a repeat on the same single row be skipped unless the model is forced.
 * dispatchEncodedCommand parses a packed command string and applies its change to a clamped range.
 */
package app.table.selection;

import app.dialog3.FileCopier;
import app.dragdrop.ModelChecks;
import app.editor.toolstate.AppLookup;
import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.event.text.TextChangeListener;
import emo.doors.settings.DocumentSettings;
import app.ref.RangeRef;
import app.layout.item.LayoutEntry;
import app.ui.LayoutItem;
import app.tools.bits.BitOps;
import emo.file.print.UnitConverter;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.util.ArrayList;

/**
 * Refreshes the cells affected by changes in a document model.
 */
public class SelectionTracker implements TextChangeListener {
    
    /**
     * Cast to DocumentModel for the tracking and forced flags; detach sets it to null.
     */
    private CalcContext model;

    // Highlighted line [document, sheet, row] waiting to be refreshed
    private static int savedCol = -1;
    private static int savedSheet = -1;
    /**
     * A savedRow of -1 means no line is pending. The three fields are static, so every tracker and
     * the static methods share one pending line.
     */
    private static int savedRow = -1;

    /**
     * When true, onEditMessage skips flushing the profile.
     */
    public boolean suppressed;
    
    // Last ending row for incremental updates
    private int lastEndRow = -1;
    

    /**
     * Creates a new SelectionTracker
     */
    public SelectionTracker(CalcContext model) {
        this.model = model;
    }
    
    /**
     * Every callback that reads the model needs it set, so callbacks must not arrive after this.
     */
    public void detach() { this.model = null; }

    /**
     * Checks if selection tracking is enabled
     */
    public boolean isEnabled() {
        return false;
    }

    public void setPaused(boolean paused) {
    }

    /**
     * Sets the last ending row for incremental updates
     */
    public void setLastRow(int row) {
        // -1 forces the next single-row refresh to run; a row number lets a refresh of that same
        // row be skipped.
        lastEndRow = row;
    }

    @Override
    public byte getTypeCode(){
        return 18;
    }
    
    @Override
    public long onTextInput(long position, String text, FormulaDescriptor descriptor) {
        // Refreshes one position per character of text and returns the input position unchanged;
        // with tracking off nothing happens.
        if (((DocumentModel) model).isTracking()) {
            refreshRange(position, text.length());
        }
        return position;
    }

    @Override
    public void onTextInputBatch(long position, String[] texts, String text, FormulaDescriptor[] descriptors) {
        // Only the combined text is used: the per-item texts and descriptors are dropped and null
        // is passed on.
        onTextInput(position, text, null);
    }

    @Override
    public void onReplace(long position, String text, FormulaDescriptor descriptor, FormulaDescriptor previousDescriptor, int count) {
        // A replace refreshes the same span as inserting the new text; the old descriptor and
        // count are not used.
        onTextInput(position, text, descriptor);
    }

    @Override
    public void onRangeSelect(long start, long length) {
        // The forced flag is cleared after every range select, even with tracking off, so it
        // affects at most the refresh just above.
        if (((DocumentModel) model).isTracking()) {
            refreshRange(start, length);
        }
        ((DocumentModel) model).setForced(false);
    }

    @Override
    public void onPointSelect(long position, FormulaDescriptor descriptor, int count, int count2) {
        if (((DocumentModel) model).isTracking()) {
            // Resetting lastEndRow makes the one-cell refresh that follows run even if its row was
            // the last one refreshed.
            lastEndRow = -1;
            refreshRange(position, 1L);
        }
    }

    @Override
    public void onRangeSelectEnd(long start, long length, FormulaDescriptor descriptor) {
        if (((DocumentModel) model).isTracking()) {
            lastEndRow = -1;
            // Uses the light refresh, which skips the type-coded cell pass, then passes null to
            // updateHighlight so any pending line is refreshed and cleared.
            refreshRangeLight(start, length);
            AppSystem system = model.getMainLog().getBook().getSystem();
            updateHighlight(system, null);
        }
    }

    @Override
    public void onRangeDrag(long start, long length, FormulaDescriptor descriptor) {
        if (((DocumentModel) model).isTracking()) {
            lastEndRow = -1;
            // A drag uses the full refresh, type-coded cells included, before the pending
            // highlight is flushed.
            refreshRange(start, length);
            AppSystem system = model.getMainLog().getBook().getSystem();
            updateHighlight(system, null);
        }
    }

    @Override
    public void onHover(long position, int count, int count2, FormulaDescriptor descriptor) {
        // no-op
    }

    @Override
    public void onSpanSelect(long start, long length, FormulaDescriptor descriptor) {
        if (((DocumentModel) model).isTracking()) {
            lastEndRow = -1;
            refreshRange(start, length);
        }
    }

    @Override
    public void onCancel(FormulaDescriptor descriptor) {
        // no-op
    }

    @Override
    public void onFill(long start, long length, int count) {
        if (((DocumentModel) model).isTracking()) {
            lastEndRow = -1;
            refreshRange(start, length);
        }
    }

    @Override
    public void onClearRange(long start, long length, int count) {
        if (((DocumentModel) model).isTracking()) {
            lastEndRow = -1;
            // Clearing uses the light refresh, so type-coded cells are not re-sent.
            refreshRangeLight(start, length);
        }
    }

    @Override
    public void onDeleteText(long position, FormulaDescriptor descriptor, int count, String text, int count2) {
        // no-op
    }

    @Override
    public void onSelectRows(long startRow, long rowCount, int count) {
        if (((DocumentModel) model).isTracking()) {
            lastEndRow = -1;
            refreshRange(startRow, rowCount);
        }
    }

    /**
     * Refresh the given range of cells
     * @param startPosition start position
     * @param length length of range
     */
    public void refreshRange(long startPosition, long length) {
        if (((DocumentModel) model).isTracking() == false) return;
        int[] highlightLine = null;
        // Taken before any refresh, so the type-coded pass at the end uses the log that holds
        // startPosition.
        ChangeLog layoutModel = model.getLogAt(startPosition);
        
        // Process all layout items contained within the given range
        if (ModelChecks.hasTables(model)) {
            LayoutItem[] ranges = UnitConverter.getItems(model, startPosition, startPosition + length);
            // With several items, each one except the last is refreshed over its whole extent, and
            // the parent's entry at startPosition has its rows refreshed too.
            if (ranges.length > 1) {
                // Multiple ranges - process all but the last one
                for (int i = 0, size = ranges.length - 1; i < size; i++) {
                    if (ranges[i] != null) {
                        long rangeStart = ranges[i].getStart();
                        long rangeEnd = ranges[i].getEnd();
                        applyRangeStyles(model, ranges[i], rangeStart, rangeEnd - rangeStart);
                        LayoutItem holder = (LayoutItem) ranges[i].getParentItem();
                        if (holder != null) {
                            LayoutEntry item = holder.getEntryAt(startPosition, model);
                            ArrayList oneItem = new ArrayList<>(1);
                            oneItem.add(item);
                            ChangeLog holderLog = holder.getOwner().getLog();
                            applyStyleList(model, holderLog, oneItem);
                        }
                    }
                }
                lastEndRow = -1;
            }
            else {
                // Single range
                LayoutItem range = UnitConverter.getItemAt(startPosition, model);
                // Only this single-item path can produce a highlight line, which applyRangeStyles
                // returns for a one-cell change inside one row.
                if (range != null) {
                    highlightLine = applyRangeStyles(model, range, startPosition, length);
                    lastEndRow = -1;
                }
            }
        }

        // A null line refreshes and clears any pending one. A new line refreshes the old one and
        // stores the new one, or just stores it when none is pending.
        updateHighlight(model.getMainLog().getBook().getSystem(), highlightLine);

        int startRow = TypeCodes.getRow(model, startPosition);
        int endRow = TypeCodes.getRow(model, startPosition + length);
        // Same-row skip: if start and end fall on row 7 and the last refresh also ended on row 7,
        // nothing more is sent unless the model is forced. Any layout-item work above set
        // lastEndRow to -1, which disables the skip.
        if (startRow == endRow) {
            if (endRow == lastEndRow && !((DocumentModel) model).isForced()) {
                return;
            }
        }

        // Refresh the cells of each row
        for (int i = startRow; i <= endRow; i++) {
            // Every row from startRow to endRow inclusive is re-sent; rows outside the log are
            // dropped inside refreshRowCells.
            this.refreshRowCells(i, startPosition);
        }
        int startCol = TypeCodes.getType(model, startPosition);
        // The root log gets only the position's own type; any other log gets that type and the
        // next four, so type 10 covers 10 to 14.
        int numb = layoutModel.getRoot() == layoutModel ? 0 : 4;
        // Type 23 is resolved on the root log, and only the one entry at the index decoded from
        // the position is re-sent.
        if (startCol == 23) {
            int index = decodeRowIndex(startPosition);
            Object lastCell = DocumentData.getCell(layoutModel.getRoot(), 23, index);
            layoutModel.getBook().getChangeListener().cellChanged(
                    layoutModel.getRoot().getId(), 23, index, lastCell);
            lastEndRow = endRow;
        } else {
            for (int i = startCol; i <= (startCol + numb); i++) {
                int end = layoutModel.getSize(i);
                for (int t = 0; t < end; t++) {
                    Object val = DocumentData.getCell(layoutModel, i, t);
                    // References that start before startPosition are left out; every other value
                    // of the type is re-sent.
                    if (val instanceof RangeRef) {
                        if (((RangeRef) val).getPosition(model) < startPosition) {
                            continue;
                        }
                    }
                    layoutModel.getBook().getChangeListener().cellChanged(
                            layoutModel.getId(), i, t, val);
                }
            }
            // Records the end row so that an immediate repeat on this same single row can be
            // skipped.
            lastEndRow = endRow;
        }
    }

    /**
     * Refresh the given range (light version)
     * @param startPosition start position
     * @param length length of range
     */
    public void refreshRangeLight(long startPosition, long length) {
        // Works like refreshRange up to the row pass, except that layout items are processed
        // without the ModelChecks gate and no type-coded cells are re-sent afterward.
        if (((DocumentModel) model).isTracking() == false) return;
        int[] highlightLine = null;
        // Process all layout items contained within the given range
        LayoutItem[] ranges = UnitConverter.getItems(model, startPosition, startPosition + length);
        if (ranges.length > 1) {
            // Multiple ranges - process all but the last one
            for (int i = 0, size = ranges.length - 1; i < size; i++) {
                if (ranges[i] != null) {
                    long rangeStart = ranges[i].getStart();
                    long rangeEnd = ranges[i].getEnd();
                    applyRangeStyles(model, ranges[i], rangeStart, rangeEnd - rangeStart);
                    LayoutItem holder = (LayoutItem) ranges[i].getParentItem();
                    if (holder != null) {
                        LayoutEntry item = holder.getEntryAt(startPosition, model);
                        ArrayList oneItem = new ArrayList<>(1);
                        oneItem.add(item);
                        ChangeLog holderLog = holder.getOwner().getLog();
                        applyStyleList(model, holderLog, oneItem);
                    }
                }
            }
            lastEndRow = -1;
        }
        else {
            // Single range
            LayoutItem range = UnitConverter.getItemAt(startPosition, model);
            if (range != null) {
                highlightLine = applyRangeStyles(model, range, startPosition, length);
                lastEndRow = -1;
            }
        }

        updateHighlight(model.getMainLog().getBook().getSystem(), highlightLine);

        int startRow = TypeCodes.getRow(model, startPosition);
        int endRow = TypeCodes.getRow(model, startPosition + length);
        if (startRow == endRow) {
            if (endRow == lastEndRow && !((DocumentModel) model).isForced()) {
                return;
            }
        }

        // Refresh the cells of each row
        for (int i = startRow; i <= endRow; i++) {
            this.refreshRowCells(i, startPosition);
        }

        lastEndRow = endRow;
    }

    /** Decode row index from encoded position. */
    private static int decodeRowIndex(long pos) {
        // Masks off the high bits with the constant, then shifts right 32: a position of
        // 0x0000000500000010 gives 5.
        return (int) ((pos & 0xfffffffffffffffL) >> 32);
    }

    /**
     * Static refresh range method
     * @param model document model
     * @param startPosition start position
     * @param length length of range
     */
    public static void refreshRangeStatic(CalcContext model, long startPosition, long length) {
        // Static form used without a tracker; it never reads or sets lastEndRow, so no refresh is
        // skipped.
        if (((DocumentModel) model).isTracking() == false) return;
        int[] highlightLine = null;
        ChangeLog layoutModel = model.getLogAt(startPosition);
        // Process all layout items contained within the given range
        LayoutItem[] ranges = UnitConverter.getItems(model, startPosition, startPosition + length);
        if (ranges.length > 1) {
            // Multiple ranges - process all but the last one
            for (int i = 0, size = ranges.length - 1; i < size; i++) {
                if (ranges[i] != null) {
                    long rangeStart = ranges[i].getStart();
                    long rangeEnd = ranges[i].getEnd();
                    applyRangeStyles(model, ranges[i], rangeStart, rangeEnd - rangeStart);
                    LayoutItem holder = (LayoutItem) ranges[i].getParentItem();
                    if (holder != null) {
                        LayoutEntry item = holder.getEntryAt(startPosition, model);
                        ArrayList oneItem = new ArrayList<>(1);
                        oneItem.add(item);
                        ChangeLog holderLog = holder.getOwner().getLog();
                        applyStyleList(model, holderLog, oneItem);
                    }
                }
            }
        }
        else {
            // Single range
            LayoutItem range = UnitConverter.getItemAt(startPosition, model);
            if (range != null) {
                highlightLine = applyRangeStyles(model, range, startPosition, length);
            }
        }

        int startRow = TypeCodes.getRow(model, startPosition);
        int endRow = TypeCodes.getRow(model, startPosition + length);
        // Storing and then flushing at once means the pending line, old or new, is refreshed
        // before returning, and nothing stays pending.
        updateHighlight(model.getMainLog().getBook().getSystem(), highlightLine);
        updateHighlight(model.getMainLog().getBook().getSystem(), null);

        // Refresh cells in the given range
        for (int i = startRow; i <= endRow; i++) {
            // Stops at the first row outside the log, so rows past the end are never touched.
            if (i < 0 || i >= layoutModel.getRowCount()) {
                break;
            }
            int cols = layoutModel.getCellCount(i);
            for (int j = 0; j < cols; j++) {
                Object item = DocumentData.getCell(layoutModel, i, j);
                layoutModel.getBook().getChangeListener().cellChanged(
                        layoutModel.getId(), i, j, item);
            }
        }

        int startCol = TypeCodes.getType(model, startPosition);
        int numb = layoutModel.getRoot() == layoutModel ? 0 : 4;
        if (startCol == 23) {
            int index = decodeRowIndex(startPosition);
            Object item = DocumentData.getCell(layoutModel.getRoot(), 23, index);
            layoutModel.getBook().getChangeListener().cellChanged(
                    layoutModel.getRoot().getId(), 23, index, item);
        } else {
            for (int i = startCol; i <= (startCol + numb); i++) {
                int end = layoutModel.getSize(i);
                for (int t = 0; t < end; t++) {
                    Object val = DocumentData.getCell(layoutModel, i, t);
                    if (val instanceof RangeRef) {
                        if (((RangeRef) val).getPosition(model) < startPosition) {
                            continue;
                        }
                    }
                    layoutModel.getBook().getChangeListener().cellChanged(
                            layoutModel.getId(), i, t, val);
                }
            }
        }

    }

    /**
     * Update the highlighted line, refreshing the previously saved one when it changes
     * @param appSystem application system
     * @param newHighlight new highlight array [document, sheet, row]
     */
    public static void updateHighlight(AppSystem appSystem, int[] newHighlight) {
        // A null argument flushes: when a line is pending and appSystem is given, that line is
        // refreshed through its document's sheet log and the three fields are reset to -1.
        if (newHighlight == null) {
            if (savedRow != -1 && appSystem != null) {
                // If the document or sheet log can't be found, the refresh is skipped, but the
                // saved line is still cleared.
                AppDocument document = appSystem.getDoorManager().getDocument(savedCol);
                if (document != null) {
                    ChangeLog log = document.getSheetLog(savedSheet);
                    if (log != null) {
                        refreshLine(log, savedRow);
                    }
                }
                savedCol = -1;
                savedSheet = -1;
                savedRow = -1;
            }
        }
        else {
            // With nothing pending, the new line is only stored. With a different line pending and
            // appSystem given, the old line is refreshed first and then replaced; an identical
            // line, or a null appSystem, keeps the pending one.
            if (savedRow == -1) {
                savedCol = newHighlight[0];
                savedSheet = newHighlight[1];
                savedRow = newHighlight[2];
            }
            else {
                if ((appSystem != null) && ((savedRow != newHighlight[2]) || (savedSheet != newHighlight[1]) || (savedCol != newHighlight[0]))) {
                    AppDocument document = appSystem.getDoorManager().getDocument(savedCol);
                    if (document != null) {
                        ChangeLog log = document.getSheetLog(savedSheet);
                        if (log != null) {
                            refreshLine(log, savedRow);
                        }
                    }
                    savedCol = newHighlight[0];
                    savedSheet = newHighlight[1];
                    savedRow = newHighlight[2];
                }

            }
        }
    }

    /**
     * Clear highlight of a layout item
     * @param layoutItem layout item
     * @param model document model
     */
    public static void clearHighlight(final LayoutItem layoutItem, CalcContext model) {
        if (((DocumentModel) model).isTracking() == false) return;
        // The column comes from bits of the item's flags. When the auxiliary log has an entry at
        // row 89 for that column, it is written back unchanged.
        int column = BitOps.extract(layoutItem.getAttributes().getFlags(), 16048);
        ChangeLog log = model.getAuxLog();
        Object oldVal = log.getEntry(89, column);
        if (oldVal != null) {
            log.putEntry(89, column, oldVal);
        }
    }

    /**
     * Apply range styles and return the highlight line
     * @param model document model
     * @param layoutItem layout item
     * @param startPosition start position
     * @param length length of range
     * @return highlight line [document, sheet, row], or null
     */
    public static int[] applyRangeStyles(CalcContext model, LayoutItem layoutItem, long startPosition, long length) {
        if (((DocumentModel) model).isTracking() == false) return null;
        int[] array = null;
        long end = layoutItem.getEnd();
        // Clamps the span to end before the item's last position: with end 50, start 40 and length
        // 20, 60 exceeds 49, so length becomes 9.
        if (end - 1 < (startPosition + length)) {
            length = end - 1 - startPosition;
        }
        LayoutEntry[] items = UnitConverter.getEntries(model, layoutItem, startPosition, length);
        // If there are no entries in the span, nothing is refreshed and null is returned.
        if (items == null || items.length == 0) {
            return array;
        }
        ChangeLog lwModel = UnitConverter.getLogById(layoutItem.getContainerId(), model);
        // With several entries, each one has all of its rows refreshed.
        if (items.length != 1) {
            // Multiple styles - apply each one
            for (int i = 0; i < items.length; i++) {
                applyStyleRange(model, lwModel, items[i]);
            }
        }
        else {
            if (items[0].isEmpty()) {
                return array;
            }
            RangeRef range = (RangeRef) items[0].getRange();
            int startPosition2 = UnitConverter.getRowIndex(model, lwModel, range, startPosition);
            int endPosition2 = UnitConverter.getRowIndex(model, lwModel, range, startPosition + length);
            // A single entry that stays on one row, with the model not forced, takes the short
            // path. Length 1 returns [book index, log id, row] as the new highlight line, before
            // row 23 is refreshed. Any other length refreshes just that row.
            if (startPosition2 == endPosition2 && !((DocumentModel) model).isForced()) {
                if (length == 1) {
                    return new int[]{lwModel.getBook().getIndex(), lwModel.getId(), startPosition2};
                }
                else {
                    refreshLine(lwModel, startPosition2);
                }
            }
            else {
                // An entry that spans rows, or a forced model, refreshes every row of the entry's
                // range.
                applyStyleRange(model, lwModel, items[0]);
            }
        }

        // Refresh line 23
        refreshLine(lwModel, 23);

        // Every path that reaches this line returns null; only the one-cell case above returns a
        // line.
        return array;
    }

    /**
     * Apply a list of styles
     * @param model document model
     * @param lwModel layout model
     * @param styles list of styles to apply
     */
    public static void applyStyleList(CalcContext model, ChangeLog lwModel, ArrayList styles) {
        if (((DocumentModel) model).isTracking() == false) return;
        for (int i = 0; i < styles.size(); i++) {
            applyStyleRange(model, lwModel, (LayoutEntry) styles.get(i));
        }
        // Refresh line 23
        refreshLine(lwModel, 23);
    }

    /**
     * Apply a single style range to the layout model
     * @param model document model
     * @param lwModel layout model
     * @param item style item
     */
    public static void applyStyleRange(CalcContext model, ChangeLog lwModel, LayoutEntry item) {
        if (((DocumentModel) model).isTracking() == false) return;
        // Empty entries, and entries without a RangeRef range, are ignored.
        if (item == null || item.isEmpty()) {
            return;
        }
        else {
            RangeRef range = (RangeRef) item.getRange();
            if (range == null) {
                return;
            }

            // Get row range and refresh all rows
            int startRow = range.getFirstRow();
            // Both row bounds are inclusive.
            int endRow = range.getLastRow();
            for (int i = startRow; i <= endRow; i++) {
                refreshLine(lwModel, i);
            }
        }
    }

    /**
     * Refresh the cells at a position
     * @param model document model
     * @param selectionPosition selection position
     */
    public static void refreshCell(CalcContext model, long selectionPosition) {
        if (model.isTracking() == false) return;
        int cols = 0;
        Object item = null;
        LayoutItem selectionRange = UnitConverter.getItemAt(selectionPosition, model);
        int startCol;
        ChangeLog lwModel;
        // A position inside a layout item is treated as type 23 in the item owner's log, and all
        // of that type's entries are re-sent; otherwise the position's own type and log are used.
        if (selectionRange != null) {
            startCol = 23;
            lwModel = selectionRange.getOwner().getLog();
        }
        else {
            startCol = TypeCodes.getType(model, selectionPosition);
            lwModel = model.getLogAt(selectionPosition);
        }
        if (startCol == 23) {
            // Type 23 outside any layout item re-sends only the root log's entry at the decoded
            // index.
            if (selectionRange == null) {
                int index = decodeRowIndex(selectionPosition);
                item = DocumentData.getCell(lwModel.getRoot(), 23, index);
                lwModel.getBook().getChangeListener().cellChanged(
                        lwModel.getRoot().getId(), 23, index, item);
            }
            else {
                int startCols = lwModel.getSize(startCol);
                for (int i = 0; i < startCols; i++) {
                    item = DocumentData.getCell(lwModel, startCol, i);
                    lwModel.getBook().getChangeListener().cellChanged(
                            lwModel.getId(), startCol, i, item);
                }
            }
        }
        else {
            // Other types always cover five consecutive types, even on the root log, whereas
            // refreshRange uses one type there.
            for (int i = startCol; i <= (startCol + 4); i++) {
                int end = lwModel.getSize(i);
                for (int t = 0; t < end; t++) {
                    item = DocumentData.getCell(lwModel, i, t);
                    if (item instanceof RangeRef) {
                        if (((RangeRef) item).getPosition(model) < selectionPosition) {
                            continue;
                        }
                    }
                    lwModel.getBook().getChangeListener().cellChanged(
                            lwModel.getId(), i, t, item);
                }
            }
        }

    }

    /**
     * Refresh all layout cells in a row
     * @param lwModel layout model
     * @param row row index
     */
    public static void refreshLine(ChangeLog lwModel, int row) {
        // Rows outside 0 to rowCount - 1 are ignored, so callers such as the row-23 refresh need
        // no bounds check.
        if (row < 0 || row >= lwModel.getRowCount()) {
            return;
        }
        int col = lwModel.getSize(row);
        for (int i = 0; i < col; i++) {
            Object item = lwModel.getEntry(row, i);
            if (item != null) {
                // Writes each non-null entry back with its own value; empty slots are not written.
                lwModel.putEntry(row, i, item);
            }
        }
    }

    /**
     * Refresh all layout cells in a range
     * @param documentModel document model
     * @param startPosition start position
     * @param length length of range
     */
    public static void refreshRangeCells(final DocumentModel documentModel, final long startPosition, final long length) {
        if (documentModel.isTracking() == false) return;
        int startRow = TypeCodes.getRow(documentModel, startPosition);
        int endRow = TypeCodes.getRow(documentModel, startPosition + length);
        ChangeLog lwModel = documentModel.getLogAt(startPosition);
        for (int i = startRow; i <= endRow; i++) {
            // Returns at the first out-of-range row; the rows before it have already been re-sent.
            if (i < 0 || i >= lwModel.getRowCount()) {
                return;
            }
            int cols = lwModel.getCellCount(i);
            for (int j = 0; j < cols; j++) {
                Object item = DocumentData.getCell(lwModel, i, j);
                lwModel.getBook().getChangeListener().cellChanged(
                        lwModel.getId(), i, j, item);
            }
        }
    }

    /**
     * Refresh cells in a specific row
     * @param startRow row index
     * @param startPosition start position
     */
    private void refreshRowCells(int startRow, long startPosition) {
        // The log is found from startPosition, not from the row, so every row refreshed in one
        // pass comes from the same log.
        ChangeLog lwModel = model.getLogAt(startPosition);
        if (startRow < 0 || startRow >= lwModel.getRowCount()) {
            return;
        }
        int cols = lwModel.getCellCount(startRow);
        for (int j = 0; j < cols; j++) {
            Object item = DocumentData.getCell(lwModel, startRow, j);
            lwModel.getBook().getChangeListener().cellChanged(
                    lwModel.getId(), startRow, j, item);
        }
    }

    /**
     * Handle edit message for range editing
     * @param command command string
     * @param startPosition start position
     * @param endPosition end position
     * @param profile edit metadata
     */
    public void onEditMessage(String command, long startPosition, long endPosition, Object profile) {
        // Does nothing without a book. With a change listener and suppressed false, a
        // DocumentSettings profile is flushed; any other profile is ignored.
        ChangeLog lwModel = model.getLogAt(startPosition);
        if (lwModel.getBook() == null) {
            return;
        }

        if (lwModel.getBook().getChangeListener() != null) {
            if (!suppressed) {
                lwModel.getId();
                Long.toString(startPosition);
                Long.toString(endPosition);

                if (profile != null && profile instanceof DocumentSettings) {
                    ((DocumentSettings) profile).flush();
                }
            }
        }
    }

    /**
     * Static method to dispatch encoded commands
     * @param raw raw encoded command string
     * @param dataArg command metadata
     */
    public static void dispatchEncodedCommand(String raw, Object dataArg) {
        // Layout: char 3 is the command letter and chars 14 and 15 give the log index. The start
        // field begins at char 17 and its length is held in char 16. The length field begins
        // at 18 plus that value and its length is held in the char after the start field.
        int offset = 4;
        // Uses FileCopier.current to find the log; the model registered for it receives the
        // change, and an unknown log ends the call before anything is parsed.
        FileCopier copier = FileCopier.current;
        ChangeLog lwModel = copier.findLog(CellOps.decodeIndex(
                raw.charAt(offset + 10), raw.charAt(offset + 11)));
        DocumentModel model = null;
        if ((model = (DocumentModel) AppLookup.getRegistry().findModel(lwModel)) == null) {
            return;
        }

        // dispatching stays true for the whole apply and is reset in finally, also on the early
        // return for an out-of-range start and on parse exceptions.
        model.dispatching = true;
        try {

        char ch = raw.charAt(3);
        // Field lengths are the chars' numeric codes, not digits. If char 16 holds code 3, the
        // start is chars 17 to 19, char 20 holds the length field's size (say 2), and the length
        // is chars 21 and 22.
        char len1 = raw.charAt(offset + 12);
        String start = raw.substring(offset + 13, offset + 13 + len1);
        String length = raw.substring(offset + 14 + len1, offset + 14 + len1 + raw.charAt(offset + 13 + len1));

        // Both fields must be decimal longs; anything else throws NumberFormatException, and
        // finally still clears dispatching.
        long startPosition = Long.parseLong(start);
        long length2 = Long.parseLong(length);
        // Clamp the range to the end of the segment
        long endPosition = TypeCodes.getSegmentStart(model, startPosition)
                + model.getLength(startPosition);
        // Clamps to the segment end. With segment start 100 and length 50 the end is 150, so start
        // 140 with length 20 becomes length 10, start 160 is dropped, and start 150 runs with
        // length 0.
        if ((startPosition + length2) > endPosition) {
            if (startPosition > endPosition) {
                // Completely outside the allowed range - ignore it
                return;
            }
            else {
                // Partially outside the allowed range - adjust range
                if ((startPosition + length2) > endPosition) {
                    length2 = endPosition - startPosition;
                }
            }
        }

        // L, P and S apply character, paragraph or section attributes from dataArg as
        // DocumentSettings, or from new settings built on the book's system when dataArg is null.
        if (ch == 'L' || ch == 'P' || ch == 'S') {
            DocumentSettings profile = (DocumentSettings) dataArg;
            if (profile == null) {
                profile = new DocumentSettings(model.getMainLog().getBook().getSystem());
            }

            if (ch == 'L') {
                model.applyCharAttributes(startPosition, length2, profile);
            }
            else if (ch == 'P') {
                model.applyParagraphAttributes(startPosition, length2, profile);
            }
            else if (ch == 'S') {
                model.applySectionAttributes(startPosition, length2, profile);
            }
        }
        else if (ch == 'T') {
            // T and U read dataArg as an Integer index.
            model.applyStyleIndex(startPosition, length2, (Integer) dataArg);
        }
        else if (ch == 'U') {
            model.applyListIndex(startPosition, length2, (Integer) dataArg);
        }
        else if (ch == 'C') {
            // C passes the char at index 18 of the raw string.
            model.applyCharCode(startPosition, length2, raw.charAt(18));
        }
        else if (ch == 'R') {
            model.deleteRange(startPosition, length2);
        }
        else if (ch == 'c') {
            model.copyFormat(startPosition, length2, null);
        }
        else if (ch == 't') {
            model.clearFormat(startPosition, length2, null);
        }

        } finally {
            model.dispatching = false;
        }
    }

    /**
     * Refresh the row at a cursor position
     * @param cursorPosition cursor position
     */
    public void onCursorMove(long cursorPosition) {
        if (((DocumentModel) model).isTracking() == false) return;

        // Only the row under the cursor is re-sent, and lastEndRow is neither read nor changed.
        int startRow = TypeCodes.getRow(model, cursorPosition);

        refreshRowCells(startRow, cursorPosition);
    }

    public void onScroll(long scrollDocPosition) {
        // no-op
    }

    public void refreshFrozen() {
        // Re-set value (6, 1) of the main log
        ChangeLog lwModel = model.getMainLog();
        lwModel.setValue(6, 1, lwModel.getValue(6, 1));
    }

    public void onClipboardPaste(long[] modRect, ClipItem ci) {
        // no-op
    }

    /**
     * Handle clipboard item paste
     * @param startCa start position
     * @param range clipboard item
     */
    public void onClipboardItem(long startCa, final ClipItem range) {
        // The refresh length is the span of the item's assistant, which must be a
        // BorderedComponent.
        refreshRange(startCa, ((BorderedComponent) range.getAssistant()).getSpan());
    }

    /**
     * Handle cell selection
     * @param oldRangeStart start position
     * @param descriptor formula descriptor
     */
    public void onSelectCell(long oldRangeStart, FormulaDescriptor descriptor) {
        refreshRange(oldRangeStart, 1);
        // Reset after the refresh, so the next refresh of the same single row is not skipped.
        lastEndRow = -1;
    }

    /**
     * Handle point selection
     * @param oldRangeStart start position
     */
    public void onSelectPoint(long oldRangeStart) {
        // Unlike onSelectCell, this leaves lastEndRow as refreshRange set it, so an immediate
        // repeat on the same row may be skipped.
        refreshRange(oldRangeStart, 1);
    }

    /**
     * Handle range selection
     * @param startDocPosition start position
     * @param range range length
     */
    public void onSelectRange(long startDocPosition, long range) {
        refreshRange(startDocPosition, range);
    }

    /**
     * Handle range selection given in either order
     * @param oldRangeStart start position
     * @param oldRangeEnd end position
     */
    public void onSelectRangeOrdered(long oldRangeStart, long oldRangeEnd) {
        // Orders the two ends first: (30, 10) refreshes from 10 with length 20, as does (10, 30).
        if (oldRangeStart > oldRangeEnd) {
            refreshRange(oldRangeEnd, (oldRangeStart - oldRangeEnd));
        }
        else {
            refreshRange(oldRangeStart, (oldRangeEnd - oldRangeStart));
        }
    }
}
