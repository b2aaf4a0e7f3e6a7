/*
 * Keeps, for one sheet, the list of data tables (DoorSession items) whose positions are stored as
 * an int list in sheet property 219, and offers static entry points that look up a sheet's filter,
 * find the table at a cell, run or refresh tables, and react to cell edits and structural changes.
 * loadFilter rebuilds the items from the property, and addOrReplace followed by saveItemIndex
 * keeps the two lists aligned by index. updateState turns each mode into enabled or disabled tool
 * actions. Static fields hold state shared across all sheets: the hidden-range cache, the item
 * being applied, the remembered dialog answers, and the suppressed, locked and enabled switches.
 */
package app.dataimport.ui;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.util.RangeParser;
import b.g.format.StringUtil;
import app.solid.image.RangeArea;
import app.dialog3.DataStream;
import app.table.dbsync.TableDbUpdater;
import app.autofill.DefinedNameManager;
import app.sheet.source.web.CheckState;
import app.dataimport.web.WebImporter;
import app.editor2.SheetView;
import app.tools.data.history.StyleApplier;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.sheet.Cell2;
import app.system.ActionTable;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Frame;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 数据表和过滤器管理类
 * 每个工作表可以有一个AutoFilter
 */
public class AutoFilter {

    /**
     * The MODE values are used three ways: as tool-state modes for updateState, as results of
     * checkHidden, and as the op selector for selectSheets; MODE_SELECT (3) is also the fourth
     * oper code in editItems.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_ACTIVE = 1;
    public static final int MODE_FILTER = 2;
    public static final int MODE_SELECT = 3;
    public static final int MODE_HIDDEN = 4;
    /**
     * Cache for checkHidden, keyed by cachedSheet and cachedSheetId.
     */
    private static int[][] hiddenRanges = null;
    private static int cachedSheetId = -1;
    private static Sheet cachedSheet = null;
    /**
     * Answer to the w50843 question in applyIfNeeded; -1 means not yet asked, and it keeps the
     * answer until resetWarning.
     */
    private static int warningChecked = -1;
    /**
     * Read by removeMatching: while true, a removal with apply false asks c50086 before dropping
     * tables; restoreFilter clears it for the length of its own removal.
     */
    private static boolean suppressed = true;
    private IWorkbook context;
    private Sheet sheet;
    /**
     * DoorSession items of this sheet, in the same order as the index list in property 219, so
     * position n here matches entry n there.
     */
    Vector items = new Vector();
    /**
     * Item most recently started by applyToSheet or applyItem; clearCurrent releases it.
     */
    static DoorSession current;
    /**
     * When true, applyAt skips the cell lookup and puts the tools into MODE_SELECT.
     */
    static boolean locked = false;
    static final int LIMIT = 5;
    /**
     * When false, filterRows returns null without touching any table; it is also a condition for
     * the c50086 question in removeMatching.
     */
    static boolean enabled = true;

    /**
     * 获得指定表的过滤器
     */
    public static AutoFilter getFilter(IWorkbook book, Sheet sheet) {
        // Tries once without creating; only if that yields nothing is a filter created and
        // attached to the sheet, so the result is non-null for any non-null sheet.
        AutoFilter at = loadFilter(book, sheet, false);
        if (at != null) {
            return at;
        }
        return loadFilter(book, sheet, true);
    }

    /**
     * 根据活动sheet的属性设置加载Sheet的availTable
     */
    public static AutoFilter loadFilter(IWorkbook context, Sheet sheet,
            boolean createIfNone) {
        if (sheet == null) {
            return null;
        }
        // 属性219保存该表数据表的索引列表
        Object[] value = context.getSheetProperty(sheet.getSheetId(), 219);
        // With no stored index list and no request to create, the sheet's current filter is
        // returned as is, which may be null.
        if (value == null && !createIfNone) {
            return sheet.getAutoFilter();
        }

        AutoFilter at = sheet.getAutoFilter();
        if (at == null) {
            at = new AutoFilter(context, sheet);
            sheet.setAutoFilter(at);
        }

        if (value == null || value.length == 0) {
            return at;
        }

        // Element 0 of property 219 holds the int[] of stored table indices.
        int[] indexList = (int[]) (value[0]);
        if (at.items == null) {
            at.items = new Vector(indexList.length);
        }

        if (indexList == null) {
            at.items.clear();
            return at;
        }

        // The items are rebuilt only when the stored list and the item count differ in length; a
        // list of equal length is taken as already loaded.
        if (indexList.length == at.items.size()) {
            return at;
        }

        at.items.clear();
        if (indexList != null) {
            for (int i = 0; i < indexList.length; i++) {
                DoorSession dd = null;
                try {
                    // A DoorSession that fails to build from its index is skipped, so items can
                    // end up shorter than the list, and the next call then rebuilds again.
                    dd = new DoorSession(sheet, indexList[i]);
                } catch (Exception e) {
                    continue;
                }
                if (dd != null) {
                    at.items.add(dd);
                }
            }
        }
        return at;
    }

    /**
     * 查找活动sheet上的活动单元格对应的DoorSession
     */
    public static DoorSession findItemAtCell(IWorkbook context, Sheet sheet) {
        AutoFilter at = loadFilter(context, sheet, false);
        if (at == null) {
            return null;
        }
        // The sheet's own active row and column are the cell being looked up.
        return at.findItemAt(sheet.getActiveRow(), sheet.getActiveCol());
    }

    /**
     * 返回指定item对应的索引
     */
    public int indexOfItem(DoorSession item) {
        // Compares by identity, not equals, and scans from the last item, returning the position
        // in items or -1 if the item is not present.
        if (item == null || items == null || items.size() <= 0) {
            return -1;
        }
        int index = items.size();
        while (index-- > 0) {
            if (items.get(index) == item) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Copies the workbook's sheet list into an array; the variant below guards the copy with len >
     * 0.
     */
    private static Sheet[] toSheetArray(IWorkbook context) {
        Vector v = context.getSheets();
        int len = v == null ? 0 : v.size();
        Sheet[] sheets = new Sheet[len];
        System.arraycopy(v.toArray(), 0, sheets, 0, len);
        return sheets;
    }

    private static Sheet[] toSheetArraySafe(IWorkbook context) {
        Vector v = context.getSheets();
        int len = v == null ? 0 : v.size();
        Sheet[] sheets = new Sheet[len];
        if (len > 0) {
            System.arraycopy(v.toArray(), 0, sheets, 0, len);
        }
        return sheets;
    }

    /**
     * Takes one-based row and column and turns them into zero-based values before comparing. It
     * returns MODE_FILTER when the cell lies in an enabled, hidden table, MODE_ACTIVE when hidden
     * tables exist but none covers the cell, and MODE_IDLE when there are none.
     */
    public static int checkHidden(Sheet sheet, int row, int col) {
        row--;
        col--;
        // The cache is rebuilt only when the sheet object or its id changes, so changes to a
        // sheet's items are seen only after reset().
        if (cachedSheet != sheet || cachedSheetId != sheet.getSheetId()) {
            cachedSheet = sheet;
            cachedSheetId = sheet.getSheetId();
            AutoFilter af = loadFilter(sheet.getWorkbook(), sheet, false);
            if (af != null) {
                Vector items = af.items;
                if (items != null) {
                    int n = items.size();
                    // The array is sized for every item, then trimmed: for example 3 items with 1
                    // hidden table give a one-element array, and none hidden gives null.
                    hiddenRanges = new int[n][];
                    int index = 0;
                    for (int i = 0; i < n; i++) {
                        DoorSession item = (DoorSession) items.get(i);
                        CheckState la = item == null || item.doorState == null ? null : item.doorState.getCheckState();
                        if (la == null) {
                            continue;
                        }
                        if (la.isEnabled() && la.isHidden()) {
                            int[] range = item.getRange();
                            if (range != null) {
                                hiddenRanges[index++] = range;
                            }
                        }
                    }
                    if (index == 0) {
                        hiddenRanges = null;
                    } else if (index != n) {
                        int[][] array = new int[index][];
                        System.arraycopy(hiddenRanges, 0, array, 0, index);
                        hiddenRanges = array;
                    }
                }
            }
        }
        if (hiddenRanges != null) {
            int n = hiddenRanges.length;
            for (int i = 0; i < n; i++) {
                // A range is {firstRow, firstCol, rowCount, colCount}; for {4, 2, 3, 5} rows 4..6
                // and columns 2..6 match.
                if (row >= hiddenRanges[i][0]
                        && row <= (hiddenRanges[i][0] + hiddenRanges[i][2] - 1)
                        && col >= hiddenRanges[i][1]
                        && col <= (hiddenRanges[i][1] + hiddenRanges[i][3] - 1)) {
                    return MODE_FILTER;
                }
            }
            return MODE_ACTIVE;
        }
        return MODE_IDLE;
    }

    /**
     * Clears the checkHidden cache so the next call rebuilds it from the current items.
     */
    public static void reset() {
        hiddenRanges = null;
        cachedSheetId = -1;
        cachedSheet = null;
    }

    /**
     * MODE_ACTIVE takes the plain copy; every other op takes the copy that skips arraycopy when
     * there are no sheets.
     */
    private static Sheet[] selectSheets(IWorkbook context, int op) {
        Sheet[] sheets = null;
        switch (op) {
            case MODE_ACTIVE:
                sheets = toSheetArray(context);
                break;
            default:
                sheets = toSheetArraySafe(context);
                break;
        }
        return sheets;
    }

    /**
     * Returns true at the first item, on any sheet, that has a range, a target and a target sheet,
     * whose target block is not blocked, and whose check state is enabled.
     */
    public static boolean hasFilteredItems(IWorkbook context, int op) {
        Sheet[] sheets = selectSheets(context, op);
        int index;
        for (Sheet sheet : sheets) {
            AutoFilter af = loadFilter(context, sheet, false);
            if (af == null) {
                continue;
            }
            Vector v = af.items;
            if (v == null) {
                continue;
            }
            index = v.size();
            for (int j = 0; j < index; j++) {
                DoorSession item = (DoorSession) v.get(j);
                CheckState la = (item == null || item.doorState == null) ? null : item.doorState.getCheckState();
                int[] range = item.getRange();
                if (range == null || item.getTarget() == null || item.getTargetSheet() == null) {
                    continue;
                }
                if (item.getTarget().isBlocked(item.getTargetSheet(), range[0],
                        range[1], range[2], range[3])) {
                    continue;
                }
                if (la == null || !la.isEnabled()) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public static void applyIfNeeded(IWorkbook context, int op) {
        boolean old = AutoFilter.hasFilteredItems(context, op);
        if (!old) {
            return;
        }
        // The question is asked once; its answer is reused until resetWarning, and only answer 0
        // leads to applying the fixable tables.
        if (warningChecked == -1) {
            warningChecked = MessageDialog.showErrorCode("w50843");
        }
        if (warningChecked == 0) {
            applyToSheet(context, true, op);
        }
    }

    public static void resetWarning() {
        warningChecked = -1;
    }

    /**
     * 查找带有指定单元格区域的数据表的DoorSession
     */
    public DoorSession findItemInRect(int row1, int col1, int row2, int col2) {
        // Scans from the last item, so when several tables contain the rectangle the later one is
        // returned.
        if (items == null || items.size() <= 0) {
            return null;
        }
        int n = items.size();
        while (n-- > 0) {
            DoorSession item = (DoorSession) items.get(n);
            if (item == null) {
                continue;
            }
            if (item.containsRect(row1, col1, row2, col2)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Whether a data table of the sheet lies in the block of rows x cols cells at (row, col).
     */
    public static boolean intersects(Sheet sheet, int row, int col, int rows, int cols) {
        AutoFilter af = loadFilter(sheet.getWorkbook(), sheet, false);
        // Converts the size to an inclusive end: row 3 with rows 2 covers rows 3..4.
        return af != null && af.findItemInRect(row, col, row + rows - 1, col + cols - 1) != null;
    }

    AutoFilter(IWorkbook context, Sheet sheet) {
        this.context = context;
        this.sheet = sheet;
        items = new Vector();
    }

    /**
     * Releases the item last set by applyToSheet or applyItem.
     */
    public void clearCurrent() {
        current.release();
    }

    /**
     * 应用全部的过滤器DoorSession
     */
    public static void applyAll(IWorkbook context) {
        // Runs every table on the sheets chosen by MODE_SELECT, with no enabled-state filter.
        applyToSheet(context, false, MODE_SELECT);
    }

    public static void applyToSheet(IWorkbook context, boolean onlyFixable, int op) {
        if (context == null) {
            return;
        }
        Sheet[] sheets = selectSheets(context, op);
        // Items of all chosen sheets are gathered first, walking the sheets from last to first, so
        // each execute call can be given the total count and its position.
        Vector v = new Vector();
        int n = sheets.length;
        while (n-- > 0) {
            AutoFilter at = loadFilter(context, sheets[n], false);
            if (at == null) {
                continue;
            }
            if (at.items.size() <= 0) {
                continue;
            }
            v.addAll(at.items);
        }
        if (v == null || v.size() <= 0) {
            // With no tables anywhere the tools go to MODE_ACTIVE and nothing runs.
            updateState(context, MODE_ACTIVE, null);
            return;
        }
        updateState(context, MODE_SELECT, null);
        // Sets up the progress panel for a 0..100 run and marks the system busy before the items
        // execute.
        context.getAppContext().getAppSystem().primaryPanel.configure(0, 100, Color.blue, Color.lightGray, "", false, "");
        context.getAppContext().getAppSystem().setBusy(true);

        int index;
        n = v.size();
        for (index = 0; index < n; index++) {
            current = (DoorSession) v.get(index);
            // With onlyFixable set, items whose check state is not enabled are left alone.
            if (onlyFixable && !current.getLayoutItem().getCheckState().isEnabled()) {
                continue;
            }
            if (current != null) {
                int[] range = current.getRange();
                // Items whose target block is blocked are skipped.
                if (current.getTarget().isBlocked(current.getTargetSheet(),
                        range[0], range[1], range[2], range[3])) {
                    continue;
                }
                // Passes the total n and the position index so the item can report progress.
                current.execute(0, null, n, index);
            }
        }
    }

    /**
     * 应用指定的过滤器DoorSession
     */
    public void applyItem(DoorSession item, int flag) {
        current = item;
        updateState(context, MODE_SELECT, item);
        context.getAppContext().getAppSystem().primaryPanel.configure(0, 100, Color.blue, Color.lightGray, "", false, "");
        context.getAppContext().getAppSystem().setBusy(true);
        // The target's suspended flag is cleared just for this run and put back in finally, even
        // if execute throws.
        boolean old = item.getTarget().isSuspended();
        try {
            item.getTarget().setSuspended(false);
            item.execute(flag, null, 1, 0);
        } finally {
            item.getTarget().setSuspended(old);
        }
    }

    /**
     * With a selection the tools follow the active cell; without one they go to idle.
     */
    public static void handleClick(SheetView sheetView, IWorkbook context) {
        if (sheetView.hasSelection()) {
            applyAt(context, context.getActiveSheet(), sheetView.getActiveRow(), sheetView.getActiveColumn());
        } else {
            updateState(context, MODE_IDLE, null);
        }
    }

    public static void applyAt(IWorkbook context, Sheet sheet, int row, int col) {
        // While locked, the cell lookup is skipped entirely.
        if (locked) {
            updateState(context, MODE_SELECT, null);
            return;
        }
        AutoFilter af = loadFilter(context, sheet, false);
        if (af == null) {
            // A sheet without a filter may still hold a web query at the workbook cursor, found
            // through the IMPORTWEB extension; a hit gives MODE_FILTER, a miss gives idle.
            WebImporter absi = (WebImporter) context.getExtension("IMPORTWEB");
            Object item = absi == null ?
                    null : absi.findQuery(context, context.getCursorRow(),
                context.getCursorColumn());
            if (item != null) {
                updateState(context, MODE_FILTER, null);
            } else {
                updateState(context, MODE_IDLE, null);
            }
            return;
        }

        DoorSession ii = af.findItemAt(row, col);
        // MODE_FILTER, with the item, when the cell is inside a table; otherwise MODE_ACTIVE.
        updateState(context, ii == null ? MODE_ACTIVE : MODE_FILTER, ii);
    }

    /**
     * Writes the item count and then each item in order; with items null nothing is written, not
     * even the count.
     */
    public void writeTo(DataStream ds) throws IOException {
        if (items == null) {
            return;
        }
        int n = items.size();
        ds.writeInt(n);
        for (int i = 0; i < n; i++) {
            ((DoorSession) items.get(i)).writeTo(ds);
        }
    }

    /**
     * Matches by the item definition's name; name must be non-null because equals is called on it.
     */
    public boolean containsName(String name) {
        if (items != null) {
            int index = items.size();
            while (index-- > 0) {
                DoorSession item = (DoorSession) items.get(index);
                if (item != null && name.equals(item.definition.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void updateState(IWorkbook context, int mode, DoorSession item) {
        if (context == null) {
            return;
        }
        // Action 378 is enabled when any sheet of the workbook has at least one table, whatever
        // the mode.
        Vector sheets = context.getSheets();
        boolean exist = false;
        if (sheets != null) {
            for (int i = sheets.size(); i-- > 0;) {
                Object obj = sheets.get(i);
                if (!(obj instanceof Sheet)) {
                    continue;
                }
                AutoFilter af = AutoFilter.loadFilter(context, (Sheet) obj, false);
                if (af != null && af.items.size() > 0) {
                    exist = true;
                    break;
                }
            }
        }
        AppSystem system = context.getAppContext().getAppSystem();
        ActionTable tt = context.getAppContext().getAppSystem().getToolStates();
        tt.setEnabled(378, exist);

        switch (mode) {
            // MODE_IDLE and MODE_ACTIVE set the same states.
            case MODE_IDLE:
                tt.setEnabled(255, true);
                tt.setEnabled(256, false);
                tt.setEnabled(257, false);
                tt.setEnabled(376, false);
                tt.setEnabled(377, false);
                tt.setEnabled(766, false);

                system.getPageManager().filterVisible = false;
                break;
            case MODE_ACTIVE:
                tt.setEnabled(255, true);
                tt.setEnabled(256, false);
                tt.setEnabled(257, false);
                tt.setEnabled(376, false);
                tt.setEnabled(377, false);
                tt.setEnabled(766, false);

                system.getPageManager().filterVisible = false;
                break;
            case MODE_FILTER:
                tt.setEnabled(255, false);
                tt.setEnabled(256, true);
                tt.setEnabled(257, true);
                tt.setEnabled(376, true);
                tt.setEnabled(377, false);
                // Action 766 is enabled only for an item whose TableDbUpdater can update;
                // otherwise it keeps the state it had before.
                if (item != null
                        && TableDbUpdater.create(item).canUpdate()) {
                    tt.setEnabled(766, true);
                }

                system.getPageManager().filterVisible = true;
                break;
            case MODE_SELECT:
                tt.setEnabled(255, false);
                tt.setEnabled(256, false);
                tt.setEnabled(257, false);
                tt.setEnabled(376, false);
                tt.setEnabled(766, false);
                tt.setEnabled(377, true);
                system.getPageManager().filterVisible = false;
                break;
            case MODE_HIDDEN:
                tt.setEnabled(255, false);
                tt.setEnabled(256, false);
                tt.setEnabled(257, false);
                tt.setEnabled(376, false);
                tt.setEnabled(377, false);
                tt.setEnabled(766, false);

                system.getPageManager().filterVisible = true;
                break;
        }
    }

    /**
     * An item whose definition has the same name as an existing one takes its place, searched from
     * the end; otherwise it is appended. The returned position is the index saveItemIndex expects.
     */
    public int addOrReplace(DoorSession dd) {
        if (items == null) {
            items = new Vector();
        }
        int n = items.size();
        DoorSession item;
        while (n-- > 0) {
            item = (DoorSession) items.get(n);
            if (item == null) {
                continue;
            }
            if (item.definition.getName().equals(dd.definition.getName())) {
                items.setElementAt(dd, n);
                return n;
            }
        }
        items.add(dd);
        return items.size() - 1;
    }

    /**
     * Mirrors a change to items into property 219: item null removes entry index, an index at or
     * past the end appends, and any other index overwrites that entry.
     */
    public void saveItemIndex(DoorSession item, int index) {
        int sheetId = sheet.getSheetId();
        Object[] o = context.getSheetProperty(sheetId, 219);
        // With no stored list, a removal does nothing, and an item starts a one-entry list holding
        // its computed index.
        if (o == null || o.length == 0) {
            if (item == null) {
                return;
            }
            int[] indexList = {item.computeIndex(sheet.getWorkbook(), sheet.getSheetId())};
            context.setSheetProperty(sheetId, 219, 0, indexList);
        } else {
            int[] indexList = (int[]) (o[0]);
            int n = indexList == null ? 0 : indexList.length;
            if (item == null) {
                // With one entry or none, the whole list is dropped, and the single stored entry,
                // if there is one, is also removed from the sheet items.
                if (n <= 1) {
                    if (n > 0) {
                        context.removeSheetItem(sheetId, indexList[0]);
                    }
                    indexList = null;
                } else {
                    // Removes the stored entry and closes the gap: list {7, 9, 12} with index 1
                    // calls removeSheetItem with 9 and leaves {7, 12}.
                    context.removeSheetItem(sheetId, indexList[index]);
                    int[] newList = new int[n - 1];
                    System.arraycopy(indexList, 0, newList, 0, index);
                    System.arraycopy(indexList, index + 1, newList, index, n - index - 1);
                    indexList = newList;
                }
                context.setSheetProperty(sheetId, 219, 0, indexList);
            } else {
                if (index >= n) {
                    int[] newIndexList = new int[n + 1];
                    if (n > 0) {
                        System.arraycopy(indexList, 0, newIndexList, 0, n);
                    }
                    newIndexList[n] = item.computeIndex(sheet.getWorkbook(), sheet.getSheetId());
                    context.setSheetProperty(sheetId, 219, 0, newIndexList);
                } else {
                    indexList[index] = item.computeIndex(sheet.getWorkbook(), sheet.getSheetId());
                    context.setSheetProperty(sheetId, 219, 0, indexList);
                }
            }
        }
    }

    public static void showDialog(IWorkbook context, Frame frame) {
        DataSourceDialog2.showDialog(context, frame, true);
    }

    public static void openPanel(IWorkbook context, AppSystem system) {
        DataSourceDialog.chooseDataSource(context, system, true, 0);
    }

    public static void executeItem(IWorkbook context, Sheet sheet, DoorSession item) {
        // resolveTarget returns {workbook, sheet, {row, col}}, or null when the run must not
        // start.
        Object[] o = resolveTarget(context, sheet, item.doorState);
        if (o == null) {
            return;
        }
        // The target sheet's filter is created if missing before the item is attached there and
        // applied at the resolved cell.
        AutoFilter af = AutoFilter.loadFilter((IWorkbook) o[0], (Sheet) o[1], true);
        item.attachTo((IWorkbook) o[0], (Sheet) o[1]);
        af.applyRange(context.getAppContext().getAppSystem(), item, ((int[]) (o[2]))[0], ((int[]) (o[2]))[1]);

        // Kind "3" items stop after being applied; the others go on to StyleApplier.
        if ("3".equals(item.definition.getKind())) {
            return;
        }

        try {
            String url = item.definition.getSource().name;
            String name = item.definition.getSource().user;
            String pwd = item.definition.getSource().password;
            String sql = item.definition.getSql();
            // The file flag is true when the source is a DataSourceEntry. Any exception from the
            // styling step is swallowed, so the table stays applied even if styling fails.
            boolean file = item.definition.getSource() instanceof DataSourceEntry;
            StyleApplier.apply(context.getAppContext().getAppSystem(), url,
                    file, name, pwd, sql, item.doorState);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps apply in progress, busy and logging; the finally block turns logging and busy off
     * again, including on the early return for kind "3".
     */
    private void applyRange(AppSystem system, DoorSession layoutItem,
            int row, int col) {
        system.primaryPanel.configure(0, 100, Color.blue, Color.lightGray, "", false, "");
        system.setBusy(true);
        AppSystem.setLogging(true);
        try {
            // Kind "3" items are applied but never registered in items or in property 219.
            if ("3".equals(layoutItem.definition.getKind())) {
                layoutItem.apply(row, col);
                return;
            }
            // Column choices are loaded from the SQL before apply; only a successful apply adds
            // the item and saves its index, in that order, so the property position matches the
            // item position.
            loadItemCriteria(layoutItem);
            if (layoutItem.apply(row, col)) {
                int i = addOrReplace(layoutItem);
                saveItemIndex(layoutItem, i);
            }
        } finally {
            AppSystem.setLogging(false);
            system.setBusy(false);
        }
    }

    private static Object[] resolveTarget(IWorkbook context, Sheet sheet,
            DoorState item) {
        DoorEvent de;
        // A ready state is a new run: it is refused when the workbook is locked, and otherwise its
        // sheet is activated and shown, and an event anchored at 0,0 with the book name and path
        // is stored on it.
        if (item.isReady()) {
            if (context.isLocked()) {
                MessageDialog.showErrorCode("w11414");
                return null;
            }
            // Clearing ready means later runs take the else branch and reuse the stored event.
            item.setReady(false);
            context.setActiveSheet(sheet.getSheetIndex());
            sheet = context.getActiveSheet();
            de = new DoorEvent(sheet.getSheetId(), sheet.getSheetId(), 0, 0, 0, 0, context.getBookName(), context.getPath());
            item.setEvent(de);
            context.getAppContext().getAppSystem().getViewManager().showSheet(context.getAppContext(), sheet);
        } else {
            de = item.getEvent();
            String name = de.getWorkbookName();
            // A workbook name longer than one character is looked up among open documents; if none
            // is found the current workbook stays.
            if (name != null && name.length() > 1) {
                AppDocument document = context.getAppContext().getAppSystem().getDoorManager().findDocument(name);
                context = document == null ? context : document.getWorkbook();
            }
            if (context != null) {
                int index = de.getSheetIndex(context.getAppContext().getAppSystem());
                // A sheet index above 0 selects that sheet by id; otherwise the active sheet is
                // used.
                sheet = index > 0 ? context.getSheetById(index) : context.getActiveSheet();
            }
        }
        return new Object[]{context, sheet, new int[]{de.getRow(), de.getCol()}};
    }

    /**
     * Accepts a reference, with or without a leading "=", only if it names one range that resolves
     * to a cell in an open workbook, no table already covers that cell, and the sheet does not
     * have the one name that is refused; each rejection shows its own message.
     */
    public static boolean validateRange(IWorkbook context, String s) {
        if (s == null) {
            return false;
        }
        if (s.startsWith("=")) {
            s = s.substring(1);
        }
        // A reference holding the separator after its first character must parse to exactly one
        // range; a failed parse or several ranges give w10080.
        if (s.indexOf(StringUtil.getSeparator()) > 0) {
            Vector v = parseRanges(context, s);
            if (v == null || v.size() > 1) {
                MessageDialog.showErrorCode("w10080");
                return false;
            }
        }
        DoorEvent de = DefinedNameManager.toCellRange(context, s);
        if (de == null) {
            MessageDialog.showErrorCode("w10070");
            return false;
        }
        String name = de.getWorkbookName();
        if (name != null && name.length() > 1) {
            AppDocument document = context.getAppContext().getAppSystem().getDoorManager().findDocument(name);
            if (document == null) {
                MessageDialog.showErrorCode("w10111");
                return false;
            }
            context = document.getWorkbook();
        }

        Sheet targetSheet = null;
        if (context != null) {
            int index = de.getSheetIndex(context.getAppContext().getAppSystem());
            targetSheet = index > 0 ? context.getSheetById(index) : context.getActiveSheet();
        }
        // Makes sure the target sheet has a filter, creating one if needed, so findItemAt below
        // has something to search.
        AutoFilter af = loadFilter(context, targetSheet, false);
        if (af == null) {
            af = loadFilter(context, targetSheet, true);
        } else {
            af = loadFilter(context, targetSheet, false);
        }
        // Only the anchor cell is checked against existing tables.
        if (af.findItemAt(de.getRow(), de.getCol()) != null) {
            MessageDialog.showErrorCode("w10081");
            return false;
        }
        if (targetSheet.getName().equals("\u65e5\u5fd7")) {
            MessageDialog.showErrorCode("w11393");
            return false;
        }
        return true;
    }

    /**
     * Returns false only when the edited cell is the first row of a read-only table and the c51591
     * answer is 1. An unchanged value (the same reference), a sheet without tables, or a cell
     * outside every read-only table gives true.
     */
    public static boolean invalidateCell(IWorkbook context, Sheet sheet,
            int row, int col, Object value) {
        Object oldValue = sheet.getCellValue(row, col);
        if (value == oldValue) {
            return true;
        }
        AutoFilter af = loadFilter(context, sheet, false);
        if (af == null) {
            return true;
        }
        Vector v = af.items;
        if (v == null || v.size() == 0) {
            return true;
        }
        int n = v.size();
        while (--n >= 0) {
            DoorSession item = (DoorSession) v.get(n);
            if (item == null || !item.getDefinition().isReadOnly()) {
                continue;
            }
            int[] range = item.getRange();
            if (range == null) {
                continue;
            }
            // area is {firstRow, lastRow, firstCol, lastCol}: range {10, 2, 5, 3} gives {10, 14,
            // 2, 4}.
            int[] area = new int[]{range[0], range[0] + range[2] - 1, range[1], range[1] + range[3] - 1};
            if (row < area[0] || row > area[1] || col < area[2] || col > area[3]) {
                continue;
            }
            // An edit on the first row asks and, unless refused, brings the table into view and
            // stops the scan; an edit on a later row marks that row with state 3 and keeps
            // scanning.
            if (row == area[0]) {
                if (MessageDialog.showErrorCode("c51591") == 1) {
                    return false;
                }
                item.ensureVisible();
                break;
            } else {
                item.setState(row, 3);
            }
        }
        return true;
    }

    /** The last answer confirmEdit got (1 go on, 2 refused), -1 before any. */
    private static int lastConfirm = -1;

    /**
     * Whether the cell (row, col; zero-based) may be changed, as a change of a data table of the
     * sheet asks (SheetOps.checkTableCells): -1 when the cell lies in no read-only data table;
     * otherwise 1 (go on) or 2 (refused). With ask true the question (c51591, answer 1 refuses) is
     * put for the first cell of a change (first) and its answer holds for the other cells; with
     * ask false the change goes on.
     */
    public static int confirmEdit(Sheet sheet, int row, int col, boolean ask, boolean first) {
        AutoFilter af = loadFilter(sheet.getWorkbook(), sheet, false);
        if (af == null || af.items == null) {
            return -1;
        }
        // Scans from the last item, and the first read-only table containing the cell decides the
        // answer.
        for (int n = af.items.size(); --n >= 0;) {
            DoorSession item = (DoorSession) af.items.get(n);
            if (item == null || !item.getDefinition().isReadOnly()) {
                continue;
            }
            int[] range = item.getRange();
            if (range == null || row < range[0] || row > range[0] + range[2] - 1
                    || col < range[1] || col > range[1] + range[3] - 1) {
                continue;
            }
            if (!ask) {
                return 1;
            }
            if (first || lastConfirm == -1) {
                lastConfirm = MessageDialog.showErrorCode("c51591") == 1 ? 2 : 1;
            }
            return lastConfirm;
        }
        return -1;
    }

    /**
     * Moves or shrinks every table of the sheet after a structural change: oper 0, 1 and 2 go to
     * the row, column and area methods, and oper 3 to the area-cell methods. deleteAll picks the
     * edit methods, which leave the item list and property 219 alone.
     */
    public static CellCommand editItems(IWorkbook context, Sheet sheet,
            int row, int col, int rows, int cols, boolean deleteAll, int oper) {
        AutoFilter af = loadFilter(context, sheet, false);
        if (af == null) {
            return null;
        }
        Vector v = af.items;
        if (v == null || v.size() == 0) {
            return null;
        }
        CompoundEdit editList = new CompoundEdit();
        CommandManager cm = new CommandManager(af);
        editList.addEdit(cm);
        // 从后向前遍历
        int n = v.size();
        // Walks from the last item so that removing position n does not shift items not yet
        // visited.
        while (n-- > 0) {
            DoorSession item = (DoorSession) af.items.elementAt(n);
            if (item == null) {
                continue;
            }
            if (deleteAll) {
                switch (oper) {
                    case 0:
                        item.editRow(col, cols);
                        break;
                    case 1:
                        item.editColumn(row, rows);
                        break;
                    case 2:
                        item.editArea(row, col, rows, cols);
                        break;
                    case MODE_SELECT:
                        item.applyArea(row, col, rows, cols);
                        break;
                }
                continue;
            }

            int ret = 0;
            switch (oper) {
                case 0:
                    ret = item.removeRow(col, cols);
                    break;
                case 1:
                    ret = item.removeColumn(row, rows);
                    break;
                case 2:
                    ret = item.removeArea(row, col, rows, cols);
                    break;
                case MODE_SELECT:
                    ret = item.removeAreaCells(row, col, rows, cols);
                    break;
            }
            // An item left with no range has its entry n removed from property 219; otherwise
            // entry n is updated to the item's current index.
            if (item.getRange() == null) {
                af.saveItemIndex(null, n);
            } else {
                af.saveItemIndex(item, n);
            }
            // A positive result drops the item from items; when the last one goes, the sheet's
            // filter is cleared through its Cell2 form.
            if (ret > 0) {
                af.items.remove(n);
                if (af.items.size() == 0) {
                    ((Cell2) sheet).setAutoFilter(null);
                }
            }
        }
        // Tool states are refreshed at the active cell once all items are updated, before the
        // compound edit is closed.
        applyAt(context, sheet, sheet.getActiveRow(), sheet.getActiveCol());
        editList.end();
        return editList;
    }

    public static CellCommand applyFilter(IWorkbook context, Sheet sheet,
            int row, int col, int rows, int cols) {
        // apply true: every table meeting the block is removed without asking.
        return filterRows(context, sheet, row, col, rows, cols, true);
    }

    public static CellCommand removeFilter(IWorkbook context, Sheet sheet,
            int row, int col, int rows, int cols) {
        // apply false: removal may first ask c50086, which can keep the tables.
        return filterRows(context, sheet, row, col, rows, cols, false);
    }

    /**
     * Returns null when the switch is off or the sheet has no tables; otherwise it returns the
     * result of removeMatching.
     */
    public static CellCommand filterRows(IWorkbook context, Sheet sheet,
            int row, int col, int rows, int cols, boolean apply) {
        if (!enabled) {
            return null;
        }
        CellCommand ret = null;
        AutoFilter af = loadFilter(context, sheet, false);
        if (af != null && af.items != null && af.items.size() > 0) {
            ret = af.removeMatching(context.getAppContext().getAppSystem(), row, col, rows, cols, apply);
        }
        return ret;
    }

    /**
     * 选择范围与某个item有交集时，将该item从列表中移除
     */
    private CellCommand removeMatching(AppSystem system, int row, int col,
            int rows, int cols, boolean apply) {
        // Each item meeting the block of rows x cols at (row, col) is removed from items and from
        // property 219, then bound to the sheet's owner. The block is also selected in the current
        // page, which is cast to SheetView.
        if (items == null || items.size() == 0) {
            return null;
        }
        boolean keep = false;
        boolean addMsg = false;
        CommandManager removedItems = new CommandManager(this);
        int n = items.size();
        while (n-- > 0) {
            DoorSession item = (DoorSession) items.elementAt(n);
            if (item == null) {
                continue;
            }
            if (item.intersects(row, col, rows, cols)) {
                ((SheetView) system.getCurrentPage()).setSelectionRange(row, col, row + rows - 1, col + cols - 1);
                // The question is asked at most once per call, on the first intersecting item; a
                // non-zero answer keeps that item and all later intersecting ones.
                if (!addMsg && enabled && suppressed && !apply) {
                    addMsg = true;
                    if (MessageDialog.showErrorCode("c50086") != 0) {
                        keep = true;
                    }
                }
                if (!apply && keep) {
                    continue;
                }
                saveItemIndex(null, n);
                items.remove(item);
                item.bindTo(sheet.getOwner());
            }
        }
        return removedItems;
    }

    public static void restoreFilter(IWorkbook context, Sheet sheet,
            Object value) {
        // value is a String[] of {tableName, sheetName}; it acts only on the sheet of that name
        // and only if that sheet already has tables.
        if (!(value instanceof String[])) {
            return;
        }
        String sheetName = ((String[]) value)[1];
        if (!sheet.getName().equals(sheetName)) {
            return;
        }
        AutoFilter af = sheet.getAutoFilter();
        if (af == null) {
            return;
        }
        Vector v = af.items;
        if (v == null || v.size() <= 0) {
            return;
        }
        String name = ((String[]) value)[0];
        int n = v.size();
        while (n-- > 0) {
            DoorSession item = (DoorSession) v.get(n);
            if (item == null) {
                continue;
            }
            if (item.getDefinition().getName().equals(name)) {
                int[] range = item.getRange();
                // suppressed is turned off so the removal asks nothing, and the caller's setting
                // is put back afterwards.
                boolean old = suppressed;
                suppressed = false;
                removeFilter(context, sheet, range[0], range[1], range[2],
                        range[3]);
                suppressed = old;
            }
        }
    }

    /**
     * 将形如A1:B2,C3:D4之类的字符串解析成单元格区域类Vector
     */
    private static Vector parseRanges(IWorkbook context, String ref) {
        // Splits on the StringUtil separator and parses each piece; an empty text, a trailing
        // separator or a piece RangeParser cannot read gives null.
        if (ref == null || ref.length() == 0) {
            return null;
        }
        int n = countRangeSeparators(ref) + 1;

        Vector ranges = new Vector();
        for (int i = 0; i < n; i++) {
            int index = ref.indexOf(StringUtil.getSeparator());
            String range = ref;
            if (index != -1) {
                range = ref.substring(0, index);
                ref = ref.substring(index + 1, ref.length());
                if (ref.length() == 0) {
                    return null;
                }
            }
            RangeArea rd = RangeParser.parseRange(range, context, 0, 0);
            if (rd == null) {
                return null;
            }
            int r0 = rd.firstRow;
            int r1 = rd.lastRow;
            int c0 = rd.firstCol;
            int c1 = rd.lastCol;
            // A lastRow or lastCol of -1 marks a single row or column, so the first value is
            // copied to make the range one cell wide.
            r1 = (r1 == -1) ? r0 : r1;
            c1 = (c1 == -1) ? c0 : c1;
            ranges.add(new CellRange(r0, c0, r1, c1));
        }
        return ranges;
    }

    /**
     * Counts separators until the rest is empty: a text with two separators gives 2, so
     * parseRanges makes three pieces.
     */
    private static int countRangeSeparators(String ref) {
        int n = 0;
        int i = 0;
        while ((i = ref.indexOf(StringUtil.getSeparator()) + 1) != 0) {
            n++;
            ref = ref.substring(i, ref.length());
            if (ref.length() == 0) {
                break;
            }
        }
        return n;
    }

    /**
     * 寻找包含指定单元格的DoorSession
     */
    public DoorSession findItemAt(int row, int col) {
        // Scans from the last item, so when tables overlap at the cell the later one wins.
        if (items == null || items.size() <= 0) {
            return null;
        }
        int n = items.size();
        DoorSession item;
        while (n-- > 0) {
            item = (DoorSession) items.elementAt(n);
            if (item == null) {
                continue;
            }
            if (item.containsCell(row, col)) {
                return item;
            }
        }
        return null;
    }

    public static void setSuppressed(boolean suppressed) {
        AutoFilter.suppressed = suppressed;
    }

    /**
     * Applies to the item's layout the columns found by parseQuery; any parse exception is
     * swallowed, leaving the empty vector, and then nothing is applied.
     */
    private void loadItemCriteria(DoorSession item) {
        QueryDefinition qd = item.getDefinition();
        String sql = qd.getSql().trim();
        Vector v = new Vector();
        try {
            v = parseQuery(sql, new ErrorLogger(qd.getSource(), context), false, context);
        } catch (Exception e) {
        }
        if (v.size() > 0) {
            qd.getLayout().applyColumns(v);
        }
    }

    /**
     * Finds database nodes for the tables of a SELECT statement and marks those named in its
     * select list; with showName true every node of every table is returned. It returns null when
     * the logger has no connection, and it skips any table whose lookup throws.
     */
    public static Vector parseQuery(String sql, ErrorLogger er, boolean showName,
            IWorkbook context) {
        String s = extractFromClause(sql);
        int i = 0;
        Hashtable h1 = new Hashtable();
        String name;
        for (i = 0; s.length() > 0; i++) {
            if (s.indexOf(StringUtil.getSeparator()) > 0) {
                name = s.substring(0, s.indexOf(StringUtil.getSeparator())).trim();
                // Each table name drops everything up to its first '.' and everything from its
                // first space: "S.T X" becomes "T X", then "T". The Hashtable merges repeated
                // names.
                name = name.substring(name.indexOf('.') > 0 ? name.indexOf('.') + 1 : 0);
                name = name.substring(0, name.indexOf(' ') > 0 ? name.indexOf(' ') : name.length());
                h1.put(name.trim(), name.trim());
                s = s.substring(s.indexOf(StringUtil.getSeparator()) + 1).trim();
            } else {
                name = s.substring(s.indexOf('.') > 0 ? s.indexOf('.') + 1 : 0);
                name = name.substring(0, name.indexOf(' ') > 0 ? name.indexOf(' ') : name.length());
                h1.put(name.trim(), name.trim());
                break;
            }
        }
        // 解析选择的字段
        name = sql.substring(6, sql.indexOf("FROM")).trim();
        Hashtable selectedFields = new Hashtable();
        if (!showName) {
            while (name.indexOf(StringUtil.getSeparator()) > 0) {
                s = name.substring(0, name.indexOf(StringUtil.getSeparator())).trim();
                name = name.substring(name.indexOf(StringUtil.getSeparator()) + 1).trim();
                // Keys are the field texts exactly as written; the values hold the part after the
                // first '.'.
                selectedFields.put(s, s.substring(s.indexOf('.') + 1));
            }
            selectedFields.put(name, name.substring(name.indexOf('.') + 1));
        }

        Enumeration e = h1.keys();
        Vector nodes = new Vector();
        try {
            if (er.getConnection() == null) {
                return null;
            }
            while (e.hasMoreElements()) {
                name = (String) h1.get(e.nextElement());
                try {
                    DbObjectName don = new DbObjectName(name);
                    Vector v = er.lookup(don, context);
                    for (int n = 0; n < v.size(); n++) {
                        DbObjectNode dbon = (DbObjectNode) v.elementAt(n);
                        // A node is kept when its upper-cased short name or label equals one of
                        // the field texts used as keys.
                        if (showName || selectedFields.get(dbon.getShortName().toUpperCase()) != null || selectedFields.get(dbon.getLabel().toUpperCase()) != null) {
                            dbon.setSelected(true);
                            nodes.add(dbon);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            return nodes;
        } catch (Exception e1) {
        }
        return nodes;
    }

    /**
     * 返回SQL语句中FROM到WHERE / ORDER / GROUP / ;之间的字母串(表名)
     */
    public static String extractFromClause(String sql) {
        // Keywords are matched in upper case only. Without WHERE, GROUP is looked for before
        // ORDER, and ';' only when neither was found: "SELECT A FROM T ORDER BY A" gives " T ".
        String s = sql.substring(sql.indexOf("FROM") + 4);
        int i = s.indexOf("WHERE");
        if (i < 0 && s.indexOf("GROUP") > 0) {
            i = s.indexOf("GROUP");
        } else if (i < 0 && s.indexOf("ORDER") > 0) {
            i = s.indexOf("ORDER");
        }
        if (i < 0 && s.indexOf(';') > 0) {
            i = s.indexOf(';');
        }
        return (i > 0) ? s.substring(0, i) : s;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller reach this filter.
     */
    public Vector getItems() {
        return items;
    }
}
