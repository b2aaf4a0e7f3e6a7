package app.calc;

import app.door.check.ObjectState;
import app.editor.FormulaValue;
import app.formula2.operand.Operand;
import app.paste.CellRange;
import app.sheet.formula.token.kind.Area3DToken;
import app.sheet.formula.token.kind.AreaToken;
import app.sheet.formula.token.kind.Cell3DToken;
import app.sheet.formula.token.kind.CellToken;
import app.system.AppSystem;
import app.system.ErrorLog;
import emo.doors.AppDocument;
import emo.sheet.Cell2;
import emo.ss1.Sheet;
import emo.ss1.Workbook;
import emo.ss1.attr.ObjectValue;
import emo.ss1.cellops.SheetServices;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * The dependency store of the recalculation (which formula cells listen to which ranges) and the
 * ordering helpers of its subscription lists. Subscriptions are kept sorted by the start cell
 * of their region (row, then column), so a scan can stop at the first region that starts after
 * the point or range looked for.
 */
public class DrawUtil {

    /** Negative when the cell row/col comes before the start of the region (so no later one holds it). */
    public static int comparePoint(int row, int col, CellRange region) {
        if (row < region.getStartRow() || (row == region.getStartRow() && col < region.getStartCol())) {
            return -1;
        }
        return row > region.getEndRow() ? 1 : 0;
    }

    /** Negative when the range ends above the start of the region (so no later one meets it). */
    public static int compareRange(CellRange range, CellRange region) {
        if (range.getEndRow() < region.getStartRow()) {
            return -1;
        }
        return range.getStartRow() > region.getEndRow() ? 1 : 0;
    }

    /** Order of two subscriptions: by the start row, then the start column of their regions. */
    public static int compareSubscriptions(Subscription a, Subscription b) {
        int d = a.region.getStartRow() - b.region.getStartRow();
        return d != 0 ? d : a.region.getStartCol() - b.region.getStartCol();
    }

    /** Notes a listener registered twice for the same range. */
    public static void reportDuplicate() {
        ErrorLog.logText("DrawUtil: listener registered twice for the same range");
    }

    // ---- the store: one spatial index of subscriptions per sheet ----

    private final IdentityHashMap<Cell2, SpatialIndex> indexes = new IdentityHashMap<Cell2, SpatialIndex>();
    /** Free buckets for reuse. */
    private Bucket pool;
    /** Tail of the chain the last findDependents gave. */
    private Bucket lastFound;
    /** Shapes (data tables) met by findDependents since the last takeChangedShapes. */
    private final ArrayList changedShapes = new ArrayList();
    private final ArrayList found = new ArrayList();

    /** A bucket from the pool (or a new one) with no key, link or region. */
    public Bucket obtainBucket() {
        Bucket bucket = pool;
        if (bucket == null) {
            return new Bucket();
        }
        pool = bucket.next;
        bucket.next = null;
        bucket.key = null;
        bucket.enabled = true;
        return bucket;
    }

    public void releaseBucket(Bucket bucket) {
        if (bucket == null) {
            return;
        }
        bucket.key = null;
        bucket.next = pool;
        pool = bucket;
    }

    public Bucket getLastFound() {
        return lastFound;
    }

    /** The shapes met since the last call; the caller empties the list after use. */
    public ArrayList takeChangedShapes() {
        return changedShapes;
    }

    /** Starts a calculation run: nothing found yet. */
    public void begin() {
        lastFound = null;
        found.clear();
    }

    /** Ends a calculation run: forgets what was found (the subscriptions stay). */
    public void clear() {
        lastFound = null;
        found.clear();
    }

    /** Forgets the subscriptions to the ranges of the sheet. */
    public void clearSheet(Cell2 sheet) {
        indexes.remove(sheet);
    }

    /**
     * The cells listening to the range of the sheet, as a chain of buckets (sheet of the listener,
     * its cell or block); null when none listens. getLastFound gives the chain's tail.
     */
    public Bucket findDependents(Cell2 sheet, CellRange range, boolean collectShapes) {
        lastFound = null;
        SpatialIndex index = indexes.get(sheet);
        if (index == null || range == null) {
            return null;
        }
        found.clear();
        index.collect(range, found);
        Bucket head = null;
        for (int i = 0; i < found.size(); i++) {
            Subscription sub = (Subscription) found.get(i);
            for (ListenerNode node = sub.head; node != null; node = node.next) {
                Bucket bucket;
                if (node.listener instanceof ObjectValue) {
                    ObjectValue value = (ObjectValue) node.listener;
                    bucket = obtainBucket();
                    bucket.key = node.key;
                    int col = value.kind & 0xffff;
                    bucket.region.set(value.index, col, value.index, col);
                } else if (node.listener instanceof ObjectState) {
                    ObjectState block = (ObjectState) node.listener;
                    bucket = obtainBucket();
                    bucket.key = node.key;
                    bucket.region.set(block.getLeft(), block.getTop(), block.getRight(), block.getBottom());
                } else {
                    continue;
                }
                if (head == null) {
                    head = bucket;
                } else {
                    lastFound.next = bucket;
                }
                lastFound = bucket;
            }
        }
        found.clear();
        return head;
    }

    /** Adds (or with add false removes) the listener of the sheet key to the range of the sheet. */
    public void subscribe(Cell2 sheet, CellRange range, Cell2 key, CellListener listener, boolean add) {
        SpatialIndex index = indexes.get(sheet);
        if (index == null) {
            if (!add) {
                return;
            }
            index = new SpatialIndex();
            indexes.put(sheet, index);
        }
        index.add(range, key, listener, 0, add);
    }

    /**
     * Registers (add true) or drops the formula value of the cell (row, col) as a listener of the
     * cells its formula reads, in the store of the sheet's window; other values are left alone.
     */
    public static void updateRegistration(Cell2 sheet, int row, int col, Object value, boolean add) {
        if (!(value instanceof ObjectValue) || sheet == null) {
            return;
        }
        AppDocument doc = sheet.getHost();
        AppSystem system = doc == null ? null : doc.getSystem();
        if (system == null) {
            return;
        }
        ObjectValue formula = (ObjectValue) value;
        Operand[] tokens = ((FormulaValue) formula).getTokens();
        if (tokens == null) {
            return;
        }
        formula.host = sheet;
        formula.index = row;
        formula.kind = (short) col;
        DrawUtil store = SheetServices.getEventSink(system);
        for (Operand token : tokens) {
            Sheet target = sheet;
            CellRange range;
            if (token instanceof CellToken) {
                CellToken cell = (CellToken) token;
                range = new CellRange(cell.row, cell.col, cell.row, cell.col);
            } else if (token instanceof AreaToken) {
                AreaToken area = (AreaToken) token;
                range = new CellRange(area.firstRow, area.firstCol, area.lastRow, area.lastCol);
            } else {
                continue;
            }
            if (token instanceof Cell3DToken || token instanceof Area3DToken) {
                int refIndex = token instanceof Cell3DToken ? ((Cell3DToken) token).refIndex : ((Area3DToken) token).refIndex;
                String[] parts = sheet.getWorkbook() instanceof Workbook ? ((Workbook) sheet.getWorkbook()).getRefParts(refIndex) : null;
                target = parts == null || (parts[1] != null && parts[1].length() > 0) ? null : sheet.getWorkbook().getSheetByName(parts[2]);
            }
            if (target instanceof Cell2) {
                // dropped first, so that registering a formula twice keeps one subscription
                store.subscribe((Cell2) target, range, sheet, formula, false);
                if (add) {
                    store.subscribe((Cell2) target, range, sheet, formula, true);
                }
            }
        }
    }

    /** Registers (add true) or drops an object's formula at (row, col) as a listener (undo steps; updateRegistration). */
    public static void registerListener(Cell2 sheet, int row, int col, Object value, boolean add) {
        updateRegistration(sheet, row, col, value, add);
    }

    /** Registers (add true) or drops the formula value of the cell (SheetModel, the cell store). */
    public static void addObject(Cell2 sheet, int row, int col, ObjectValue value, boolean add) {
        updateRegistration(sheet, row, col, value, add);
    }

    /** Drops the formula value of the cell from the cells it reads. */
    public static void removeObject(Cell2 sheet, int row, int col, ObjectValue value) {
        updateRegistration(sheet, row, col, value, false);
    }

    /** Registers (add true) or drops the value just put into the cell, when it is a formula. */
    public static void applyCellValue(Cell2 sheet, int row, int col, Object value, boolean add) {
        updateRegistration(sheet, row, col, value, add);
    }

    /** Drops a formula that leaves its cell (the cell it was registered for, see updateRegistration). */
    public static void release(FormulaValue formula) {
        if (formula instanceof ObjectValue && ((ObjectValue) formula).host instanceof Cell2) {
            ObjectValue value = (ObjectValue) formula;
            updateRegistration((Cell2) value.host, value.index, value.kind & 0xffff, value, false);
        }
    }

    /**
     * Drops (register false, before a defined name changes) or makes again (register true, after
     * it changed) the registration of the formula cells of the book that use the name, so that
     * they read what the name refers to now. Only defined names (FilterItem) are looked up by
     * their index in the book's names; other named objects (list tables) have none and are
     * skipped. flag is not read.
     */
    public static void updateReferences(app.editor.IWorkbook book, Object name, boolean register, boolean flag) {
        if (book == null || !(name instanceof app.editor.FilterItem)) {
            return;
        }
        int nameIndex = book.getNameIndex(((app.editor.FilterItem) name).getName());
        java.util.Vector sheets = book.getSheets();
        if (nameIndex < 0 || sheets == null) {
            return;
        }
        for (int i = 0; i < sheets.size(); i++) {
            Object item = sheets.get(i);
            if (!(item instanceof Cell2)) {
                continue;
            }
            Cell2 sheet = (Cell2) item;
            for (emo.ss1.cells.CellIterator it = sheet.cells(); it.hasNext();) {
                Object value = it.next();
                if (value instanceof ObjectValue
                        && app.formula.FormulaTokens.hasNameIndex(((FormulaValue) value).getTokens(), nameIndex)) {
                    updateRegistration(sheet, it.getRow(), it.getColumn(), value, register);
                }
            }
        }
    }

    /**
     * Registers (register true) or drops the formula cells of every sheet of the list in the
     * dependency store (sheets pasted into the book, before they are calculated). flag is not read.
     */
    public static void fillRangeAll(app.editor.IWorkbook book, java.util.Vector sheets, boolean register, boolean flag) {
        if (sheets == null) {
            return;
        }
        for (int i = 0; i < sheets.size(); i++) {
            Object item = sheets.get(i);
            if (!(item instanceof Cell2)) {
                continue;
            }
            Cell2 sheet = (Cell2) item;
            for (emo.ss1.cells.CellIterator it = sheet.cells(); it.hasNext();) {
                Object value = it.next();
                if (value instanceof ObjectValue) {
                    updateRegistration(sheet, it.getRow(), it.getColumn(), value, register);
                }
            }
        }
    }

    /** updateReferences for each of the defined names (register false before they change, true after). */
    public static void refreshObjects(app.editor.IWorkbook book, app.editor.FilterItem[] names, boolean register, boolean flag) {
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            updateReferences(book, names[i], register, flag);
        }
    }

    /**
     * The undo step of the array-formula areas (elements) a sheet copy has just given the sheet:
     * it keeps them as they are now and puts them back on redo (undo leaves them to the copy's own
     * restore step); the sheet is drawn anew either way.
     */
    public static emo.doors.undo.CellCommand createSnapshotCommand(final emo.ss1.Sheet sheet) {
        final app.editor.ElementContext[] kept = sheet.getElements();
        return new emo.doors.undo.CellCommand() {
            @Override
            public boolean undo() {
                if (!super.undo()) {
                    return false;
                }
                sheet.markDirty(16777216L);
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                sheet.setElements(kept);
                sheet.markDirty(16777216L);
                return true;
            }
        };
    }

    /** The same step as createSnapshotCommand (app.paste.SheetCopyCommands' name). */
    public static emo.doors.undo.CellCommand createShapeSnapshot(emo.ss1.Sheet sheet) {
        return createSnapshotCommand(sheet);
    }

    /**
     * The undo step that has the sheet drawn anew after an undo or redo of the steps before it (and
     * now, with now true).
     */
    public static emo.doors.undo.CellCommand createRefreshEdit(final emo.ss1.Sheet sheet, boolean now) {
        if (now && sheet != null) {
            sheet.markDirty(16777216L);
        }
        return new emo.doors.undo.CellCommand() {
            @Override
            public boolean undo() {
                if (!super.undo()) {
                    return false;
                }
                if (sheet != null) {
                    sheet.markDirty(16777216L);
                }
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                if (sheet != null) {
                    sheet.markDirty(16777216L);
                }
                return true;
            }
        };
    }

    /**
     * Redraws the cells under the door ranges of a state (a map of ObjectState, as
     * DoorCache.loadRecords gives it) on the sheet of the book named; called with after false for
     * the state being left and true for the state written.
     */
    public static void refreshShapes(AppSystem system, String bookName, int sheetIndex, java.util.HashMap states, boolean after) {
        if (system == null || states == null || system.getDoorManager() == null) {
            return;
        }
        AppDocument doc = system.getDoorManager().getDocument(bookName);
        app.editor.IWorkbook book = doc != null ? doc.getWorkbook() : null;
        Sheet sheet = book != null ? book.getSheet(sheetIndex) : null;
        if (sheet == null) {
            return;
        }
        for (java.util.Iterator it = states.values().iterator(); it.hasNext();) {
            Object value = it.next();
            if (value instanceof ObjectState) {
                ObjectState state = (ObjectState) value;
                sheet.refreshRange(state.getStartRow(), state.getStartCol(), state.getEndRow(), state.getEndCol(), 1L);
            }
        }
        redrawSheet(sheet, false);
    }

    /** Sheets whose drawing is suspended (while a sheet copy is undone or redone). */
    private static final java.util.Set suspendedSheets = java.util.Collections.newSetFromMap(new IdentityHashMap());

    /** Suspends (true) or resumes the drawing of the sheet; resuming draws it anew. */
    public static void setSuspended(Sheet sheet, boolean suspended) {
        if (sheet == null) {
            return;
        }
        synchronized (suspendedSheets) {
            if (suspended) {
                suspendedSheets.add(sheet);
            } else {
                suspendedSheets.remove(sheet);
            }
        }
        if (!suspended) {
            redrawSheet(sheet, true);
        }
    }

    public static boolean isSuspended(Sheet sheet) {
        synchronized (suspendedSheets) {
            return suspendedSheets.contains(sheet);
        }
    }

    /** Marks the sheet changed and repaints its view (laid out again with layout). */
    public static void redrawSheet(Sheet sheet, boolean layout) {
        if (sheet == null) {
            return;
        }
        sheet.markChanged(1L);
        app.editor2.SheetView view = sheet.getView();
        if (view != null) {
            if (layout) {
                view.refreshLayout();
            } else {
                view.refreshView();
            }
        }
    }

    /**
     * Draws anew the block of a data table just written on the sheet (from the table's top-left
     * cell to endRow/endCol); with repaint the sheet's view is repainted as well.
     */
    public static void drawTableMark(Cell2 sheet, int endRow, int endCol, app.formula2.BoxShape shape, boolean repaint) {
        if (sheet == null || shape == null) {
            return;
        }
        sheet.refreshRange(shape.getStartRow(), shape.getStartCol(), endRow, endCol, 1L);
        if (repaint) {
            redrawSheet(sheet, false);
        }
    }

    /**
     * The sheets of the list leave the book: the dependency store of the book's window forgets
     * the subscriptions to their ranges.
     */
    public static void removeListEntries(Workbook book, java.util.Vector sheets) {
        if (book == null || sheets == null || book.getDocument() == null || book.getDocument().getSystem() == null) {
            return;
        }
        DrawUtil store = SheetServices.getEventSink(book.getDocument().getSystem());
        if (store == null) {
            return;
        }
        for (int i = 0; i < sheets.size(); i++) {
            Object item = sheets.get(i);
            if (item instanceof Cell2) {
                store.clearSheet((Cell2) item);
            }
        }
    }

    /** Redraws the sheets of the list (laid out again). */
    public static void redrawList(Workbook book, java.util.Vector sheets) {
        redrawListFlagged(book, sheets, true, true);
    }

    /** Marks the sheets of the list changed; with repaint their view is repainted (laid out again with layout). */
    public static void redrawListFlagged(Workbook book, java.util.Vector sheets, boolean layout, boolean repaint) {
        if (sheets == null) {
            return;
        }
        for (int i = 0; i < sheets.size(); i++) {
            Object item = sheets.get(i);
            if (item instanceof Sheet) {
                if (repaint) {
                    redrawSheet((Sheet) item, layout);
                } else {
                    ((Sheet) item).markChanged(1L);
                }
            }
        }
    }
    /**
     * Registers (add true) or drops the element's formula at its corner (a0 row, a1 column as the callers
     * pass them) and draws the cells it covers anew.
     */
    public static Object drawCellObject(emo.sheet.Cell2 a0, int a1, int a2, app.editor.ElementContext a3, boolean a4) {
        updateLinks(a0, a1, a2, a3, a4);
        if (a0 != null && a3 != null) {
            a0.refreshRange(a3.getTop(), a3.getLeft(), a3.getBottom(), a3.getRight(), 1L);
        }
        return null;
    }

    /**
     * The door (shape) state of the sheet of the book named: off (false) suspends its drawing while the
     * step is undone, on (true) resumes it and draws the sheet anew.
     */
    public static void setShapeState(app.system.AppSystem a0, String a1, int a2, boolean a3) {
        setSuspended(findSheet(a0, a1, a2), !a3);
    }

    /** Registers (add true) or drops the element's formula as a listener at the cell (row, column): updateRegistration. */
    public static void updateLinks(emo.sheet.Cell2 a0, int a1, int a2, app.editor.ElementContext a3, boolean a4) {
        if (a3 != null) {
            updateRegistration(a0, a1, a2, a3.getStyle(), a4);
        }
    }

    /** The sheet of the book named changed its references (undo a3 true, redo false): it is drawn anew. */
    public static void updateSheetMark(app.system.AppSystem a0, Object a1, int a2, boolean a3) {
        redrawSheet(findSheet(a0, a1 == null ? null : a1.toString(), a2), true);
    }

    /** The sheet with the index in the book of that name open in the system, or null. */
    private static Sheet findSheet(AppSystem system, String bookName, int sheetIndex) {
        if (system == null || bookName == null || system.getDoorManager() == null) {
            return null;
        }
        AppDocument doc = system.getDoorManager().getDocument(bookName);
        app.editor.IWorkbook book = doc != null ? doc.getWorkbook() : null;
        return book != null ? book.getSheet(sheetIndex) : null;
    }
}
