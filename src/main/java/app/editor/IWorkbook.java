package app.editor;

import app.editor2.SheetView;
import app.dialog3.FileCopier;
import app.paste.CellRange;
import app.solid.image.CellStyle;
import app.system.AppSystem;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

import java.io.File;
import java.util.Vector;

/**
 * A workbook: the book of sheets of one spreadsheet document, as the editor and the
 * sheet operations see it.
 */
public interface IWorkbook {

    // ---- document and owners ----

    /** The document this workbook belongs to. */
    AppDocument getDocument();

    /** Whether the document of this workbook has been disposed (closed). */
    default boolean isDisposed() {
        AppDocument document = getDocument();
        return document != null && document.isDisposed();
    }

    /** The id of the workbook among the open ones (its document's book id; AppSystem.getWorkbooks().getById). */
    default int getId() {
        AppDocument document = getDocument();
        return document == null ? -1 : document.getBookId();
    }

    /** The document that binds this workbook (the same as getDocument). */
    AppDocument getBinder();

    /** The document that holds this workbook, as a container of the application. */
    AppDocument getContainer();

    /** The book this sheet belongs to (its getWorkbook). */
    IWorkbook getBook();

    /** The document of this workbook, as the context of actions. */
    AppDocument getContext();

    /** The document of this workbook, as its owner. */
    AppDocument getOwner();

    /** The document of this workbook, as the context of actions. */
    AppDocument getActionContext();

    /** The document of this workbook, as its main control. */
    AppDocument getMainControl();

    /** The document of this workbook, as its control. */
    AppDocument getControl();

    /** The document of this workbook, as its application context. */
    AppDocument getAppContext();

    /** The document of this workbook, as its parent. */
    AppDocument getParent();

    /** The document of this workbook, as its application. */
    AppDocument getApplication();

    AppDocument getApplicationHost();

    AppDocument getApp();

    AppDocument getDoc();

    /** The document of this workbook, as the frame that shows it. */
    AppDocument getFrame();

    /** The view that shows this workbook, or null. */
    SheetView getView();

    /** The file the workbook was read from, or null for a new one. */
    File getSourceInfo();

    /** The dialogs opened for this workbook. */
    BookDialogs getDialogManager();

    /** The status bar of the window of this workbook. */
    DocumentWindow getStatusBar();

    /** The shared editing session of this workbook. */
    ShareSession getShareSession();

    ShareSession getShareInfo();

    ShareSession getShareManager();

    /** The copy/cut state of this workbook's clipboard marks. */
    ClipboardState getClipboardState();

    // ---- names and paths ----

    String getName();

    String getBookName();

    String getBinderName();

    String getPath();

    String getFileName();

    String getFilePath();

    /** The book's table of references to other books (app.actions.SheetRefCache), or null before it is made. */
    app.events.SheetListener getCellOps();

    /** Registers a listener of the changes of the book's table (emo.sheet.SheetModelBase has it). */
    void addTableListener(ViewItem listener);

    void removeTableListener(ViewItem listener);

    /**
     * Drops the book's reference to the target of a link (app.office.kit.base.LinkRef) whose log is
     * removed. STAND-IN: the book keeps no table of such link targets here, so there is nothing to drop.
     */
    default void removeReference(Object target) {
    }

    int getBookIndex();

    int getBookId();

    int getEditSequence();

    int getDocId();

    /** The key the application keeps this workbook's document under. */
    String getDocumentKey();

    /** The file helper (open, save, copy) of this workbook's document. */
    FileCopier getFileCopier();

    /** The views that show this workbook. */
    SheetView[] getViews();

    // ---- sheets ----

    Vector getSheets();

    /** An object kept for the book under the name (the drawing object list "LIST"...), null when none. */
    default Object getAttribute(String name) {
        return BookAttributes.get(this, name);
    }

    default void setAttribute(String name, Object value) {
        BookAttributes.put(this, name, value);
    }

    /** Clears the contents (values, not formats) of the selected cells. */
    default void clearContents() {
        app.actions.CellFormatActions.clearValues(this);
    }

    /** The row and column commands on the book's active sheet. */
    default SheetControl getSheetControl() {
        return new SheetControl(getActiveSheet());
    }

    /** The chart sheets of the book (the sheets that are chart sheets), in order. */
    default Vector getChartSheets() {
        Vector out = new Vector();
        Vector all = getSheets();
        for (int i = 0; all != null && i < all.size(); i++) {
            Object s = all.elementAt(i);
            if (s instanceof emo.ss1.Sheet && ((emo.ss1.Sheet) s).isChartSheet()) {
                out.addElement(s);
            }
        }
        return out;
    }

    int getSheetCount();

    Sheet getSheet();

    Sheet getSheet(int index);

    /**
     * Tells the listeners of the book's sheets that the ranges of the sheets move to the ranges of
     * the target sheets (kind: the change, 15 a cut and paste; before: told before the move, else
     * after it): Sheet.fireMoveEvent of the active sheet, with the door ranges as cell ranges.
     */
    default void recordRangeChange(Sheet[] sheets, emo.doors.DoorRange[] ranges, Sheet[] targets,
            emo.doors.DoorRange[] targetRanges, int kind, boolean before, emo.doors.undo.CompoundEdit edit) {
        Sheet active = getActiveSheet();
        if (active != null) {
            active.fireMoveEvent(sheets, toCellRanges(ranges), targets, toCellRanges(targetRanges), kind, before, edit);
        }
    }

    /** The door ranges as cell ranges (null stays null). */
    static CellRange[] toCellRanges(emo.doors.DoorRange[] ranges) {
        if (ranges == null) {
            return null;
        }
        CellRange[] cells = new CellRange[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            cells[i] = ranges[i] == null ? null
                    : new CellRange(ranges[i].getStartRow(), ranges[i].getStartCol(), ranges[i].getEndRow(), ranges[i].getEndCol());
        }
        return cells;
    }

    /** The name of the sheet at the index, or null when the book has no sheet there. */
    default String getSheetNameByIndex(int index) {
        Sheet sheet = getSheet(index);
        return sheet == null ? null : sheet.getName();
    }

    Sheet getSheet(String name);

    Sheet getSheetAt(int index);

    Sheet getSheetById(int id);

    Sheet getSheetByName(String name);

    int indexOf(Sheet sheet);

    int indexOfSheet(Sheet sheet);

    int getSheetIndex();

    int getSheetIndex(String name);

    String getSheetName();

    int[] getSheetIds(Sheet[] sheets);

    /** The ids of all sheets of the book, in order. */
    default int[] getSheetIds() {
        Vector all = getSheets();
        Sheet[] sheets = new Sheet[all == null ? 0 : all.size()];
        for (int i = 0; i < sheets.length; i++) {
            sheets[i] = (Sheet) all.get(i);
        }
        return getSheetIds(sheets);
    }

    /** Shows the book's sheet list (tabs) again after sheets were removed or renamed. */
    default void refreshSheetList() {
        Object view = getDocument() == null || getDocument().getSystem() == null ? null
                : getDocument().getSystem().getCurrentPage();
        if (view instanceof java.awt.Component) {
            ((java.awt.Component) view).repaint();
        }
    }

    /** The edit mode of the book (0: normal; the revision dialogs set it). */
    default void setMode(int mode) {
        KEPT_MODES.put(this, Integer.valueOf(mode));
    }

    default int getMode() {
        Integer m = KEPT_MODES.get(this);
        return m == null ? 0 : m.intValue();
    }

    /** The modes set on the books (weak keys). */
    java.util.Map<IWorkbook, Integer> KEPT_MODES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<IWorkbook, Integer>());

    Vector getAuxSheets();

    /** The names of the sheets (tables) in order, for the document's content list. */
    default String[] getTableNames() {
        int n = getSheetCount();
        String[] names = new String[Math.max(n, 0)];
        for (int i = 0; i < names.length; i++) {
            Sheet sheet = getSheet(i);
            names[i] = sheet == null ? "" : sheet.getName();
        }
        return names;
    }

    /** The names of the sheets in order (same as getTableNames). */
    default String[] getSheetNames() {
        return getTableNames();
    }

    /** The indexes of the selected sheets. */
    int[] getIndices();

    /** Hides or shows the sheet. */
    void setHidden(Sheet sheet, Object context, boolean hidden);

    boolean renameSheet(Sheet sheet, String name);

    // ---- active sheet, selection ----

    Sheet getActiveSheet();

    /** The selection check of the active sheet (its protection options); see RangeChecker. */
    default RangeChecker getRangeChecker() {
        return new RangeChecker(getActiveSheet());
    }

    /** The repeat (F4) history; a fill clears it when it starts. */
    default app.editor.replace.RepeatCommand.History getHistory() {
        return app.editor.replace.RepeatCommand.HISTORY;
    }

    /** The style of the book's comments (its font prints the comment pages), or null for the default. */
    app.solid.image.CellStyle getNoteStyle();

    /** Id of the window (view) that shows the book now; drawn objects record it. */
    int getViewId();

    /** The chart content of the chart sheet with the given index, or null when it is no chart sheet. */
    app.core.chart.ContentHolder getChartHolder(int sheetIndex);

    int getActiveSheetIndex();

    String getActiveSheetName();

    int getActiveRow();

    int getActiveColumn();

    int getCursorRow();

    int getCursorColumn();

    Sheet[] getSelectedSheets();

    Sheet[] getSelection();

    int[] getSelectedSheetIds();

    int[] getSelectedSheetIndexes();

    int[] getSelectedIndexes();

    Vector getSelectedRanges();

    void setSelection(Vector ranges, boolean notify);

    // ---- styles ----

    StyleTable getStyleTable();

    /** The owner new cell styles of this book are made for: the book (or sheet) itself. */
    default Object getStyleOwner() {
        return this;
    }

    /** Same as getStyleOwner: the context cell styles are made in. */
    /**
     * A named helper module of the book ("NAME" its defined names, "LIST" its lists...), or
     * null when the book has no such module; books that keep modules give them here.
     */
    default Object getModule(String name) {
        return null;
    }

    /** The check that runs last before rows, columns or cells of the book are inserted or deleted. */
    default EditChecker getEditChecker() {
        return new EditChecker();
    }

    /** One entry per sheet, in order: id, name, shown, tab colour. */
    app.solid.image.NameEntry[] getColumnInfos();

    /** An undo step that keeps the present selection, so an undo can bring it back. */
    default app.doors.undo.ActionRecord getSelectionSnapshot() {
        app.doors.undo.ActionRecord record = new app.doors.undo.ActionRecord();
        Vector selection = getSelectedRanges();
        record.setSelections(selection, selection == null ? null : new Vector(selection));
        return record;
    }

    default Object getStyleContext() {
        return getStyleOwner();
    }

    /** The formula a defined name stands for on the sheet (or the book), or null; emo.ss1.Workbook keeps the names. */
    default FormulaValue getNameFormula(Sheet sheet, String name) {
        return null;
    }

    CellStyle getDefaultStyle();

    Object getDefaultAttr();

    Vector getStyleNames();

    /** Replaces the book's list of named formats (alternately name and key, as getFormatList gives it). */
    void setFormatList(Vector list);

    void putStyleAttribute(String name, long attribute);

    long getStyleAttribute(String name);

    AttrStore getAttrStore();

    /** Applies the style to the ranges of the sheets; gives the undoable command. */
    CellCommand applyCellStyle(Sheet[] sheets, Vector ranges, CellStyle style, int option);

    /** Applies the font part (flag) of the style to the ranges of the sheets. */
    CellCommand applyFontStyle(Sheet[] sheets, Vector ranges, CellStyle style, short flag, int option);

    /** Applies the style to the selection of the active sheet. */
    CellCommand applySelectionStyle(CellStyle style, int option);

    /** Applies the style to the selection as the Normal style. */
    CellCommand applyNormalStyle(CellStyle style, int option);

    /** Applies the style to the range of the active sheet. */
    CellCommand applyRangeStyle(int startRow, int startCol, int endRow, int endCol, CellStyle style, int option);

    /** Applies the style to the selection and records the undo step under the name. */
    void applyStyleWithUndo(CellStyle style, int option, String name);

    /** Applies the font size of the style to the selection. */
    void applyFontSize(CellStyle style);

    // ---- attributes, entries, extensions ----

    Object getAttribute(int sheet, int kind, int id);

    void setAttribute(int sheet, int kind, int id, int[] values);

    Object getSheetAttr(int sheet, int kind, int id);

    Object setSheetAttr(int sheet, int kind, int id, int[] values);

    /**
     * setSheetAttr with the change flags of the write (TableRefs passes those of applyCells); the
     * in-memory attribute store keeps the values only, the flags are not kept.
     */
    default Object setSheetAttr(int sheet, int kind, int id, int[] values, int flags) {
        return setSheetAttr(sheet, kind, id, values);
    }

    Object getSheetAttribute(int sheet, int kind, int id);

    Object getProperty(int sheet, int kind, int id);

    /** A property kept with the workbook under the name (NAME: its defined names...). */
    Object getProperty(String name);

    void setProperty(String name, Object value);

    Object getEntry(int sheet, int kind, int id);

    void setEntry(int sheet, int kind, int id, Object value);

    Object getNamedObject(String name);

    Object getExtension(String name);

    Vector getNameList();

    Object getEditContext();

    // ---- change logs, protection ----

    ChangeLog getLog(int sheet);

    ChangeLog getChangeLog(int sheet);

    void clearChangeLog();

    void clearRevisionMarks();

    boolean isProtected();

    /** Whether pastes skip the overlap and protection checks; no book kind skips them. */
    default boolean isProtectionIgnored() {
        return false;
    }

    /**
     * Whether the text is a cell or range reference in A1 style ("B2", "$B$2:$D$5", with an optional
     * "Sheet!" or "[book]Sheet!" before it) rather than a defined name, as read on the sheet.
     */
    default boolean isCellReference(int sheetIndex, String text) {
        if (text == null) {
            return false;
        }
        String ref = text.trim();
        int bang = ref.lastIndexOf('!');
        if (bang >= 0) {
            ref = ref.substring(bang + 1);
        }
        return ref.matches("\\$?[A-Za-z]{1,3}\\$?[0-9]+(:\\$?[A-Za-z]{1,3}\\$?[0-9]+)?");
    }

    boolean isLocked();

    /** Whether a cell of the block (rows by columns from row, column) of the sheet is locked. */
    default boolean isLocked(Sheet sheet, int row, int column, int rows, int columns) {
        for (int r = row; sheet != null && r < row + rows; r++) {
            for (int c = column; c < column + columns; c++) {
                if (sheet.isLockedCell(r, c)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean isShared();

    boolean isSpreadsheet();

    boolean isRangeLocked(Sheet sheet, int row, int col, int rowCount, int colCount);

    boolean isCellLocked(Sheet sheet, int row, int col);

    /** 1 when the cells are protected (locked on a protected sheet), 0 otherwise. */
    int checkProtection(Sheet sheet, int row, int col, int rowCount, int colCount);

    boolean confirmChange(Sheet[] sheets, CellRange[] ranges, int kind, int flags);

    void performAction(Sheet[] sheets, int action, int flags, Object value, Object oldValue, int mode);

    void markModified();

    // ---- units, scroll bars, tabs ----

    int getUnit();

    void setUnit(int unit);

    boolean hasVerticalScrollBar(int pane);

    boolean hasHorizontalScrollBar(int pane);

    boolean hasSheetTabs(int pane);

    // ---- repaint, recalc, notification ----

    void setRepaintEnabled(boolean enabled);

    boolean isRepaintEnabled();

    void setRecalcEnabled(boolean enabled);

    boolean isRecalcEnabled();

    void setNotifying(boolean notifying);

    boolean isNotifying();

    void setUpdatesSuspended(boolean suspended);

    boolean isUpdatesSuspended();

    void setUpdating(boolean updating);

    void setUpdateEnabled(boolean enabled);

    void repaintAll();

    void refreshDisplay();

    void refreshView();

    void refreshLayout(AppSystem system);

    // ---- further members the sheet operations call ----

    AppSystem getSystem();

    /** The application system of the book (the same as getSystem). */
    default AppSystem getAppSystem() {
        return getSystem();
    }

    boolean isStructureProtected();

    /** Takes the highlight of a copied area off the book: its views are drawn anew. */
    default void clearHighlight() {
        SheetView[] views = getViews();
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                if (views[i] != null) {
                    views[i].repaint();
                }
            }
        }
    }

    /** No chart sheet may be added while the structure of the book is protected. */
    default boolean isChartDisabled() {
        return isStructureProtected();
    }

    void insertCells(boolean shiftRight, boolean wholeLine);

    void deleteCells(boolean shiftLeft, boolean wholeLine);

    void setActiveSheet(int index);

    boolean isReadOnly();

    Vector getNames();

    /** Position of the defined name in getNames(), -1 when the book has no such name. */
    default int getNameIndex(String name) {
        Vector names = getNames();
        if (names != null && name != null) {
            for (int i = 0; i < names.size(); i++) {
                Object item = names.elementAt(i);
                if (item instanceof FilterItem && ((FilterItem) item).isNamed(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Whether a defined name of the book (of any sheet) has this text. */
    default boolean isNameUsed(String name) {
        return getNameIndex(name) >= 0;
    }

    void syncEdits();

    Sheet[] getSelectedCells();

    void setModified(boolean modified);

    void setModified();

    boolean isModified();

    void setFileName(String name);

    void setProtected(boolean protect);

    void stopEditing();

    Vector getSheetList();

    int getSelectedRow();

    int[] getSheetIndexes();

    String getBookPath();

    int getSheetPosition(int id);

    void setStoredString(int sheet, int kind, int id, String value);

    void putSetting(String key, long value);

    long getSettingLong(String key);

    Vector getSettingKeys();

    Vector getSelections();

    void setAutoCalc(boolean autoCalc);

    void setSheetProperty(int sheet, int kind, int id, int[] values);

    void setSheetBooleanAttribute(int sheet, int kind, int id, boolean value);

    void setProperty(int sheet, int kind, int id, Object value);

    boolean isUpdating();

    boolean isUpdateEnabled();

    void setSelectedSheets(int[] indexes);

    void setSheetIndexes(int[] indexes);

    void abortPaste(Vector ranges);

    int nextFreeShapeId();

    ChangeLog getSheetData(int sheet);

    Object[] getSheetRecords(int sheet, Integer kind);

    void fireChanged();

    void refresh();

    /** Redraws the book after the sheet at the position changed (its cells are marked changed). */
    default void refresh(int index) {
        Sheet sheet = getSheet(index);
        if (sheet != null) {
            sheet.markChanged(1L);
        }
        refresh();
    }

    boolean hasMergeConflict(Sheet sheet, int row, int col, int rowCount, int colCount);

    Sheet getSheetByIndex(int index);

    Sheet getFirstSheet();

    int getActiveSheetId();

    int getIndexOfSheet(Sheet sheet);

    int indexOfItem(Sheet sheet);

    String getDocumentName();

    String getShortName();

    void addSheet(Sheet sheet);

    /** Adds a new worksheet after the last sheet and gives it. */
    Sheet appendSheet();

    /** Inserts a new sheet before the sheet with the id (-1: at the end); gives the new sheet. */
    Sheet insertSheet(int id);

    /** Inserts count new sheets before the sheet at the index (at the end past the last); gives them. */
    default Sheet[] insertSheets(int index, int count) {
        Sheet[] added = new Sheet[Math.max(count, 0)];
        for (int i = 0; i < added.length; i++) {
            Sheet before = index + i < getSheetCount() ? getSheet(index + i) : null;
            added[i] = insertSheet(before == null ? -1 : before.getId());
        }
        return added;
    }

    /** The application's document manager (the open books), or null without an application. */
    default emo.doors.DocumentManager getDocumentManager() {
        return getDocument() == null || getDocument().getSystem() == null ? null : getDocument().getSystem().getDoorManager();
    }

    /** The index of the sheet with the name (getSheetIndex), -1 when there is none. */
    default int getSheetIndexByName(String name) {
        return name == null ? -1 : getSheetIndex(name);
    }

    /** Selects the sheets at the indexes (the first becomes the active sheet). */
    default void selectSheets(int[] indexes) {
        if (indexes != null && indexes.length > 0 && indexes[0] >= 0) {
            setActiveSheet(indexes[0]);
        }
    }

    /** Whether no sheet can be added to the book (its structure is protected). */
    default boolean isUnavailable() {
        return isStructureProtected();
    }

    /** Inserts a new sheet before the active sheet (at the end when there is none); gives it. */
    default Sheet insertSheet() {
        Sheet active = getActiveSheet();
        return insertSheet(active == null ? -1 : active.getId());
    }

    /**
     * True when a cell of the block (rows x cols from row, col) of the sheet is locked; tip shows
     * the protection message.
     */
    default boolean checkRangeBlocked(Sheet sheet, int row, int col, int rows, int cols, boolean tip) {
        return emo.ss1.cellops.SheetOps.checkLocked(sheet, row, col, row + Math.max(rows, 1) - 1, col + Math.max(cols, 1) - 1, 0, false, tip);
    }

    void deleteSheets(int[] indexes);

    void selectIndexesWithFlags(int[] indexes, long flags);

    int getDefaultHeight();

    void setVisited(boolean visited);

    /** Whether the book was reached in the current walk over dependent books (setVisited). */
    default boolean isVisited() {
        return false;
    }

    /** Whether the book's formulas must be computed when it is opened (its file keeps no computed values). */
    default boolean needsOpenCalc() {
        return true;
    }

    /** Marks whether the book waits for an iterative calculation of circular references (Sheet keeps the flag). */
    default void setIterationPending(boolean pending) {
    }

    /** Sheets of other books whose formulas read this book; null when none are known. */
    default Vector getLinkedSheets() {
        return null;
    }

    void acceptRevisions(Vector revisions);

    int getViewState();

    int[] getActiveCell();

    int[] getSelectedArea();

    /** Whether changes of the book are tracked (revision records are written for them). */
    boolean isTrackChanges();

    void setTrackChanges(boolean on);

    /** 1 while changes are tracked, else 0. */
    int getTrackChangesState();

    // Other names callers use for members above.

    default int[] getSelectedSheetPositions() {
        return getSelectedSheetIndexes();
    }

    default int[] getSelectedIndices() {
        return getSelectedSheetIndexes();
    }

    default void setSelectedIndexes(int[] indexes) {
        setSelectedSheets(indexes);
    }

    default void setSelectedSheetIndexes(int[] indexes) {
        setSelectedSheets(indexes);
    }

    default int[] getSheetIndices() {
        return getSheetIndexes();
    }

    default void setSheetIndices(int[] indexes) {
        setSheetIndexes(indexes);
    }

    /** Codes of the sheets in the door and table records of the file: their indexes. */
    default int[] getSheetCodes() {
        return getSheetIndexes();
    }

    default int getActiveSheetCode() {
        return getActiveSheetIndex();
    }

    default int getSheetIndexOf(Sheet sheet) {
        return indexOfSheet(sheet);
    }

    /** The index of the sheet with the id, or -1. */
    default int getSheetIndex(int sheetId) {
        Sheet sheet = getSheetById(sheetId);
        return sheet == null ? -1 : indexOfSheet(sheet);
    }

    default Vector getSelectionRanges() {
        return getSelectedRanges();
    }

    default void setSelectionRanges(Vector ranges, boolean notify) {
        setSelection(ranges, notify);
    }

    /** Name of the book's file as shown in references ([file]Sheet). */
    default String getTitle() {
        return getFileName();
    }

    /** The book itself (a sheet answers its book). */
    default IWorkbook getBookModel() {
        return this;
    }

    default String getSheetTitle() {
        return getFileName();
    }

    default String getFullName() {
        return getFilePath();
    }

    /** Letters of a 0-based column (0 gives "A"). */
    default String getColumnName(int column) {
        return app.sheet.util.SheetUtil.toColumnLetters(column);
    }

    void setSuspended(boolean suspended);

    boolean isSuspended();

    void setRecalcSuspended(boolean suspended);

    /** Whether recalculation is suspended (setRecalcSuspended); a book that keeps no such state: false. */
    default boolean isRecalcSuspended() {
        return false;
    }

    void setAutoRefresh(boolean autoRefresh);

    boolean isAutoRefresh();

    /** Whether the book takes part in the embed (object linking) mode. */
    boolean isEmbedMode();

    void setEmbedMode(boolean embedMode);

    /** Asked before the embed mode is switched; false refuses the switch. */
    boolean prepareEmbedMode(boolean embedMode);

    /** Shows the book again after the embed mode was switched. */
    void refreshEmbedMode(boolean embedMode);

    void setAutoRecalc(boolean autoRecalc);

    /** Whether the book is computed anew after each change (same as isAutoCalc). */
    /** 1 while a cell of the book is being edited in its view, else 0. */
    default int getEditMode() {
        Sheet active = getActiveSheet();
        app.editor2.SheetView view = active == null ? null : active.getView();
        return view != null && view.isEditing() ? 1 : 0;
    }

    default boolean isAutoRecalc() {
        return isAutoCalc();
    }

    /** The document that shows the book: its editor and the component that has the focus. */
    /** The main window of the application the book is shown in, or null. */
    default java.awt.Frame getParentFrame() {
        emo.doors.AppDocument document = getDocument();
        return document == null || document.getSystem() == null ? null : document.getSystem().getFrame();
    }

    default emo.doors.AppDocument getViewHost() {
        return getDocument();
    }

    boolean isAutoCalc();

    boolean isLoading();

    void setUndoEnabled(boolean enabled);

    /** Log of the book's object store (addObject/getObject). */
    int OBJECT_STORE = 600012;

    /** Keeps the object in the book's store under the kind; gives its id there. */
    default int addObject(int kind, Object value) {
        ChangeLog log = getChangeLog(OBJECT_STORE);
        int id = log.getCount(kind);
        log.putEntry(kind, id, value);
        return id;
    }

    /** The object addObject kept under the kind and id, or null. */
    default Object getObject(int kind, int id) {
        return getChangeLog(OBJECT_STORE).getEntryValue(kind, id);
    }

    /** The book's own display options (kept in its object store, kind 1; made on first use). */
    default DisplayOptions getDisplayOptions() {
        Object o = getObject(1, 0);
        if (!(o instanceof DisplayOptions)) {
            o = new DisplayOptions();
            getChangeLog(OBJECT_STORE).putEntry(1, 0, o);
        }
        return (DisplayOptions) o;
    }

    /** Whether edits of the book are recorded for undo (books without the switch always record). */
    default boolean isUndoEnabled() {
        return true;
    }

    void preparePrint(Sheet sheet, String name, boolean preview);

    /** The print settings of the book (emo.ss1.Sheet keeps them), or null before the first print. */
    emo.file.print.PrintSettings getPrintSettings();

    void setPrintSettings(emo.file.print.PrintSettings settings);

    /** Whether the book can be written out now: not while it is still being read in. */
    default boolean canSave() {
        return !isLoading();
    }

    void setSheetFlags(int[] indexes, long flags);

    Vector getAllSheets();

    Vector getExtraSheets();

    Vector getColumnSelection();

    Vector getDoorRegions();

    Vector getDataVector();

    void setHistoryItem(int sheet, int kind, int id, Object value);

    /** Hides (hidden) or shows the rows of the ranges on the selected sheets; gives the undo step. */
    CellCommand applyRowOpWithFlag(Vector ranges, boolean hidden, boolean ungroup);

    /** Gives the rows of the ranges the height (isAll: every selected sheet's); gives the undo step. */
    CellCommand applyCellsWithHeight(Vector ranges, int height, boolean isAll);

    /** Fits the heights of the rows of the ranges to their contents, as one undo step. */
    void setRowHeightsFor(Vector ranges);

    /** Hides (hidden) or shows the columns of the ranges on the selected sheets; gives the undo step. */
    CellCommand applyColumnOp(Vector ranges, boolean hidden);

    /** Gives the columns of the ranges the width in pixels; gives the undo step. */
    CellCommand applyColumnWidthOp(Vector ranges, int width, boolean flag);

    /** Fits the widths of the columns of the ranges to their contents, as one undo step. */
    void setColumnWidthsFor(Vector ranges);

    CellCommand applyStyleToBlock(Sheet[] sheets, int startRow, int startCol, int endRow, int endCol, CellStyle style, int option);

    void applyStyle(CellStyle style);

    CellStyle getCurrentStyle();

    boolean deleteSheetsByIndex(int[] indexes);

    String moveSheets(int position, int[] indexes);

    /**
     * Moves (copy: copies) the sheet of this book before the sheet before (null: after the last
     * sheet) of the target book (the navigator's sheet drag). Only moves and copies within this
     * book are done here; carrying a sheet into another book is not (false).
     */
    default boolean moveSheet(Sheet sheet, IWorkbook target, Sheet before, boolean copy) {
        if (sheet == null || (target != null && target != this)) {
            return false;
        }
        if (copy) {
            if (!(this instanceof emo.ss1.Workbook)) {
                return false;
            }
            sheet = ((emo.ss1.Workbook) this).duplicateSheet(sheet);
            if (sheet == null) {
                return false;
            }
        }
        int position = before == null ? getSheetCount() : indexOfSheet(before);
        if (position < 0) {
            position = getSheetCount();
        }
        moveSheets(position, new int[] { indexOfSheet(sheet) });
        return true;
    }

    /**
     * Shows the sheet and selects the block of rows by cols cells at (row, col), the first cell
     * active (the navigator's "locate").
     */
    default void select(AppSystem system, SheetView view, int sheetIndex, int row, int col, int rows, int cols) {
        selectRange(getSheet(sheetIndex), row, col, rows, cols);
    }

    /**
     * Shows the sheet and selects the block of rows by cols cells at (row, col), the first cell
     * active (as selectRange).
     */
    default void selectRange(Sheet sheet, int row, int col, int rows, int cols) {
        if (sheet == null) {
            return;
        }
        int index = indexOfSheet(sheet);
        if (index >= 0) {
            selectTab(index);
        }
        Vector ranges = new Vector();
        ranges.add(new app.paste.CellRange(row, col, row + Math.max(rows, 1) - 1, col + Math.max(cols, 1) - 1));
        sheet.setSelection(ranges, row, col, true);
    }

    void setSheetName(Sheet sheet, String name);

    void updateSheet(Sheet sheet);

    int sectionsOf(Sheet sheet);

    int getSheetOrder(Sheet sheet);

    void activateSheet(int index);

    void setSheetIndex(int sheet, int index, boolean notify);

    Object[] getSheetObjects(int sheet, int kind);

    Object[] getStoredRow(int sheet, int row);

    Object[] getPropertyArray(int sheet, int kind);

    /** Stores the row in the first free row of the sheet's table (0: the book's); gives its number. */
    int allocateProperty(int sheet, Object[] row);

    void setPropertyArray(int sheet, int row, Object[] values);

    /** Sets one field of a stored row (see allocateProperty); a missing row or field is left alone. */
    default void setAttributeField(int sheet, int row, int field, Object value) {
        Object[] values = getStoredRow(sheet, row);
        if (values == null || field < 0 || field >= values.length) {
            return;
        }
        values = values.clone();
        values[field] = value;
        setPropertyArray(sheet, row, values);
    }

    Object[] getSheetProperty(int sheet, int kind);

    Object[] getValues(int sheet, int kind);

    Object[] getRefInfo(int sheet);

    void removeEntry(int sheet, int id);

    void removeSheetItem(int sheet, int id);

    void releaseSheetData(int sheet, int id);

    void setSheetIntAttribute(int sheet, int kind, int id, int value);

    void setSheetAttribute(int sheet, int kind, int id, Integer value);

    /** Stores any value (ids, flags, ranges) at the sheet's attribute kind/id: setEntry. */
    default void setSheetAttribute(int sheet, int kind, int id, Object value) {
        setEntry(sheet, kind, id, value);
    }

    ChangeLog getSubtable(int sheet);

    boolean isSelectionChanged();

    void setSelectionChanged(boolean changed);

    void setRowHeight(int height);

    void setColumnWidth(int width);

    boolean isBlocked();

    boolean isBlocked(Sheet sheet, int row, int col, int rowCount, int colCount);

    boolean isRangeProtected(Sheet sheet, int row, int col, int rowCount, int colCount, boolean warn);

    void applyRanges(Vector ranges, boolean notify, boolean repaint);

    void updateRevisions();

    void setActiveRow(int row);

    void setActiveColumn(int col);

    int getSelectedCol();

    void setLayoutFrozen(boolean frozen);

    void setLocked(boolean locked);

    void fireSheetEvent(int sheet, int kind, int id, int[] values);

    void fireSheetChanged(Sheet sheet, int kind, long flags);

    void fireSheetChange(int[] sheets, long flags);

    void notifyChanged(IWorkbook source, long flags);

    IWorkbook getWorkbook();

    void setZoom(int zoom);

    /** The stored zoom of the book window (0 when none is stored). */
    int getZoom();

    boolean isGridLine();

    void setGridLine(boolean shown);

    /** The index of the active sheet as kept by the book (activeIndex). */
    int getCurrentIndex2();

    int[] toIdArray(Sheet[] items);

    void selectTab(int index);

    boolean isSheetEditable();

    boolean isSheetReady();

    void setPropertyInt(int table, int row, int col, int value);

    boolean canApplyCellOp(IWorkbook workbook, Sheet sheet);

    void applyCellOpAt(IWorkbook workbook, boolean flag);

    String getBookKey();

    /** The state of the last (repeatable) paste into this workbook; made on first use. */
    app.cells.model.PasteState getPasteState();

    /**
     * Values the book keeps by name: the view and display settings that the document settings
     * read and change (emo.doors.settings.DocumentSettings) and its link handler; made on first use.
     */
    emo.doors.KeyedValues getBookValues();

    /**
     * The compound undo step that gathers the changes of the action under way in this book; a new
     * one is made when there is none or the last one was ended (committed).
     */
    default emo.doors.undo.CompoundEdit getUndoEdit() {
        Object edit = getBookValues().get("undoEdit");
        if (!(edit instanceof emo.doors.undo.CompoundEdit) || !((emo.doors.undo.CompoundEdit) edit).isInProgress()) {
            edit = new emo.doors.undo.CompoundEdit();
            getBookValues().put("undoEdit", edit);
        }
        return (emo.doors.undo.CompoundEdit) edit;
    }

    /** The undo list the steps of this book go to (the one EmbedHelper keeps for the book's application). */
    default app.sheet.util.EmbedUndoManager getUndoManager() {
        return app.sheet.util.EmbedHelper.resolveUndoManager(getDocument().getSystem());
    }

    /** The link actions of the book's cell links (one per book); made on first use. */
    default app.doors.shift.LinkHandler getLinkHandler() {
        Object handler = getBookValues().get("linkHandler");
        if (!(handler instanceof app.doors.shift.LinkHandler)) {
            handler = new app.doors.shift.LinkHandler(getWorkbook());
            getBookValues().put("linkHandler", handler);
        }
        return (app.doors.shift.LinkHandler) handler;
    }

    /** The book's link actions (its link handler) as an ActionHost. */
    default ActionHost getActionHost() {
        return getLinkHandler();
    }

    /**
     * The linked areas (app.link.area.LinkArea: pictures of a range of this book shown elsewhere)
     * registered with the book, kept in getBookValues; made on first use.
     */
    default Vector getLinks() {
        Object links = getBookValues().get("links");
        if (!(links instanceof Vector)) {
            links = new Vector();
            getBookValues().put("links", links);
        }
        return (Vector) links;
    }

    default void addLink(Object link) {
        Vector links = getLinks();
        if (link != null && !links.contains(link)) {
            links.add(link);
        }
    }

    default void removeLink(Object link) {
        getLinks().remove(link);
    }

    /** The book's link handler seen as the WorkbookLinkManager callers cast back to LinkHandler. */
    default WorkbookLinkManager getBorders() {
        return getLinkHandler();
    }

    /** The book's windows (one area per window: id, kind, active and selected sheets). */
    office.sheet.grid.area.GridArea[] getGridAreas();

    // Each getter gives what its setter (next to it, as DocumentSettings pairs them) stored;
    // a flag stored by a boolean setter reads as 1/0 where the getter gives an int.
    default int getRowCode() {
        return emo.doors.KeyedValues.asInt(getBookValues().get("rowFlag"));
    }

    default void setRowFlag(boolean enabled) {
        getBookValues().put("rowFlag", Boolean.valueOf(enabled));
    }

    default int getHeightCode() {
        return emo.doors.KeyedValues.asInt(getBookValues().get("border"));
    }

    default void setBorder(boolean enabled) {
        getBookValues().put("border", Boolean.valueOf(enabled));
    }

    default boolean isOptionEnabled() {
        return emo.doors.KeyedValues.asBoolean(getBookValues().get("option"));
    }

    default void setOptionEnabled(boolean enabled) {
        getBookValues().put("option", Boolean.valueOf(enabled));
    }

    default boolean isToolbarVisible() {
        return emo.doors.KeyedValues.asBoolean(getBookValues().get("toolbar"));
    }

    default void setToolbarVisible(boolean visible) {
        getBookValues().put("toolbar", Boolean.valueOf(visible));
    }

    default int getMarginWidth() {
        return emo.doors.KeyedValues.asInt(getBookValues().get("marginVisible"));
    }

    default void setMarginVisible(boolean visible) {
        getBookValues().put("marginVisible", Boolean.valueOf(visible));
    }

    default int getMarginHeight() {
        return emo.doors.KeyedValues.asInt(getBookValues().get("pageMargin"));
    }

    default void setPageMarginFlag(boolean enabled) {
        getBookValues().put("pageMargin", Boolean.valueOf(enabled));
    }

    /** The code page the book's texts are saved with (kept in its book values; 0: the system's). */
    default int getDefaultCodePage() {
        return emo.doors.KeyedValues.asInt(getBookValues().get("codePage"));
    }

    default void setDefaultCodePage(int codePage) {
        getBookValues().put("codePage", Integer.valueOf(codePage));
    }

    /** Drops the setting (a named style view, see putSetting); books that keep settings override it. */
    default void removeSetting(String key) {
    }

    /** The book's option bits (kept in its book values; 32: the sheet's popup menu is offered on a header press). */
    default int getOptionFlags() {
        return emo.doors.KeyedValues.asInt(getBookValues().get("optionFlags"));
    }

    default void setOptionFlags(int flags) {
        getBookValues().put("optionFlags", Integer.valueOf(flags));
    }

    /** The view settings of the book (kept in its book values: zero display, see setPageMarginFlag). */
    default emo.doors.KeyedValues getViewSettings() {
        return getBookValues();
    }

    /** The book's default font (cells and sheet controls without a font of their own). */
    default java.awt.Font getFont() {
        return emo.doors.DocumentUnits.defaultFont;
    }

    default String getFontName() {
        return emo.doors.DocumentUnits.defaultFontName;
    }

    /** The point size of the default font. */
    default int getFontSize() {
        java.awt.Font font = getFont();
        return font == null ? 12 : font.getSize();
    }

    /** True until set otherwise (DocumentSettings' default). */
    default boolean isAutoFit() {
        Object v = getBookValues().get("autoFit");
        return v == null || emo.doors.KeyedValues.asBoolean(v);
    }

    default void setAutoFit(boolean enabled) {
        getBookValues().put("autoFit", Boolean.valueOf(enabled));
    }

    /** Black until set otherwise (DocumentSettings' default). */
    default java.awt.Color getColor() {
        Object v = getBookValues().get("color");
        return v instanceof java.awt.Color ? (java.awt.Color) v : java.awt.Color.black;
    }

    default void setColor(java.awt.Color color) {
        getBookValues().put("color", color);
    }

    /** Whether the active sheet is linked (Sheet.isLinked). */
    default boolean isLinked() {
        Sheet sheet = getActiveSheet();
        return sheet != null && sheet != this && sheet.isLinked();
    }

    default void setLinked(boolean linked) {
        Sheet sheet = getActiveSheet();
        if (sheet != null && sheet != this) {
            sheet.setLinked(linked);
        }
    }

    /** Marks the active sheet as shown in the print preview (or no longer). */
    default void setPrintPreview(boolean preview) {
        Sheet sheet = getActiveSheet();
        if (sheet != null && sheet != this) {
            sheet.setPrintPreview(preview);
        }
    }

    /** Sets the view mode (0 normal, 1 page layout, 2 page break preview) of the active sheet. */
    default void setViewMode(int mode) {
        Sheet sheet = getActiveSheet();
        if (sheet != null && sheet != this) {
            sheet.setViewMode(mode);
        }
    }

    // ---- used by the clipboard paste (app.paste.ClipPasteHelper) ----

    /**
     * Inserts cells at the ranges of the active sheet; gives the undo step, or null when nothing was
     * inserted. cellsOnly false inserts whole rows (second true) or columns; cellsOnly true shifts
     * the cells down (second true) or right.
     */
    default CellCommand createCommand(boolean cellsOnly, boolean second, Vector ranges) {
        return null;
    }

    /**
     * Readies the ranges of an insert or delete: sorts them in place and trims or drops overlapping
     * ones (CellArrayUtil.sortRanges).
     */
    default void prepareRanges(Vector ranges) {
        Vector sorted = emo.ss1.cellops.CellArrayUtil.sortRanges(ranges, false, true);
        if (sorted != null && sorted != ranges) {
            ranges.clear();
            ranges.addAll(sorted);
        }
    }

    /** Deletes the cells of the ranges of the active sheet (flags as createCommand); gives the undo step or null. */
    default CellCommand createShiftCommand(boolean cellsOnly, boolean second, Vector ranges) {
        return null;
    }

    /** True while the layout of the book's views is frozen (set by setLayoutFrozen). */
    default boolean isLayoutFrozen() {
        return false;
    }

    /** The folder of the book's file with a closing separator, or "" when the book has no file. */
    default String getFolderPath() {
        String path = getFilePath();
        File parent = path == null || path.length() == 0 ? null : new File(path).getParentFile();
        return parent == null ? "" : parent.getPath() + File.separator;
    }

    /** True when the book refuses pastes (no book state of this tree does). */
    default boolean isPasteDisabled() {
        return false;
    }

    /** True when the book's operations show no messages (books of this tree always show them). */
    default boolean isSilent() {
        return false;
    }

    /** True while the application of the book is busy. */
    default boolean isBusy() {
        return getSystem() != null && getSystem().isBusy();
    }

    /**
     * True when the ranges of the sheets may take a paste: no sheet is protected. source is the
     * clip area pasted (may be null), flags and mode tell the kind of paste.
     */
    default boolean checkPaste(Sheet[] sheets, CellRange[] ranges, ClipAssistant source, int flags, int mode) {
        if (sheets != null) {
            for (Sheet sheet : sheets) {
                if (sheet != null && sheet.isProtected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The rows the book has marked, or null: a book that keeps no marks has none. */
    default Vector getMarkedRows() {
        return null;
    }

    /** An open edit session of the book that a paste must end first, or null when none is open. */
    default EditSession getEditSession() {
        return null;
    }

    /**
     * The cached chart of the sheet (charts of sheets kept in the big-table mode are cached by the
     * book), or null: no sheet of this tree is in that mode (Sheet.isBigTable).
     */
    default app.editor.cache.CacheChart getCachedChart(int sheetIndex) {
        return null;
    }

    /** Restores the view state getViewState gave (the index of the active sheet). */
    default void setViewState(int state) {
        setActiveSheet(state);
    }

    /**
     * The chart (its data object) of the chart sheet at the index, or null when the sheet shows no
     * chart of its own (the sheets of this tree keep none).
     */
    default app.core.model.CellValidator getCellValidator(int sheetIndex) {
        return null;
    }

    // ---- co-editing replay (app.door.check.RangeCommandReplay) ----

    /** The index of the current (active) sheet. */
    default int getCurrentIndex() {
        return getActiveSheetIndex();
    }

    /** Makes the sheet the active one and puts the active cell at (row, col). */
    default void moveCursor(Sheet sheet, int row, int col) {
        if (sheet != null) {
            int index = indexOfSheet(sheet);
            if (index >= 0 && index != getActiveSheetIndex()) {
                setActiveSheet(index);
            }
        }
        setActiveRow(row);
        setActiveColumn(col);
    }

    /**
     * Inserts cells for the ranges on the active sheet (see Sheet.shiftRangesCommand): cellsOnly
     * false takes whole rows (vertical) or columns. Gives the undo step.
     */
    default CellCommand insertCells(boolean cellsOnly, boolean vertical, Vector ranges) {
        Sheet sheet = getActiveSheet();
        return sheet == null ? null : sheet.shiftRangesCommand(ranges, cellsOnly, vertical, true);
    }

    /** Deletes the cells of the ranges on the active sheet; the rest shift up (vertical) or left. */
    default CellCommand removeCells(boolean cellsOnly, boolean vertical, Vector ranges) {
        Sheet sheet = getActiveSheet();
        return sheet == null ? null : sheet.shiftRangesCommand(ranges, cellsOnly, vertical, false);
    }

    /** Inserts the whole columns of the ranges on each sheet; gives one undo step. */
    default CellCommand insertColumns(Sheet[] sheets, Vector ranges, boolean keepFormats, boolean notify, boolean silent) {
        return shiftColumns(sheets, ranges, true);
    }

    /** Deletes the whole columns of the ranges on each sheet; gives one undo step. */
    default CellCommand removeColumns(Sheet[] sheets, Vector ranges, boolean keepFormats, boolean notify, int flags) {
        return shiftColumns(sheets, ranges, false);
    }

    private CellCommand shiftColumns(Sheet[] sheets, Vector ranges, boolean insert) {
        if (sheets == null) {
            return null;
        }
        emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
        for (int i = 0; i < sheets.length; i++) {
            if (sheets[i] != null) {
                edit.add(sheets[i].shiftRangesCommand(ranges, false, false, insert));
            }
        }
        edit.end();
        return edit;
    }

    /**
     * True when the ranges (door ranges, as a clip gives them) of the sheets may change: the same
     * check as confirmChange with the ranges as cell ranges. source is the clip the change comes from.
     */
    default boolean canChange(Sheet[] sheets, emo.doors.DoorRange[] ranges, ClipAssistant source, int kind, int flags) {
        CellRange[] cells = new CellRange[ranges == null ? 0 : ranges.length];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new CellRange(ranges[i].getStartRow(), ranges[i].getStartCol(), ranges[i].getEndRow(),
                    ranges[i].getEndCol());
        }
        return confirmChange(sheets, cells, kind, flags);
    }

    /** True when the value is a number (the cells it is written to are recalculated). */
    default boolean isNumericValue(Object value) {
        return value instanceof Number;
    }

    // ---- document settings (emo.doors.settings.DocumentSettings) ----

    /** Makes the book the active one of its page after a view setting changed: its view is shown anew. */
    default void activate(CommandReceiver page) {
        refreshView();
    }

    /** The books linked with this one (attach/detach), kept in getBookValues; made on first use. */
    default Vector getAttachedBooks() {
        Object books = getBookValues().get("attachedBooks");
        if (!(books instanceof Vector)) {
            books = new Vector();
            getBookValues().put("attachedBooks", books);
        }
        return (Vector) books;
    }

    /** Links the book with this one (once). */
    default void attach(IWorkbook book) {
        Vector books = getAttachedBooks();
        if (book != null && !books.contains(book)) {
            books.add(book);
        }
    }

    /** Undoes attach. */
    default void detach(IWorkbook book) {
        getAttachedBooks().remove(book);
    }

    /** Gives the chart sheet at the index the chart data (the chart engine's data object). */
    default void applyValidation(int sheetIndex, app.core.model.CellValidator validator) {
        Sheet sheet = getSheet(sheetIndex);
        if (sheet != null && (validator == null || validator instanceof app.sheet.cellvalue.ChartContent)) {
            sheet.setValidator((app.sheet.cellvalue.ChartContent) validator);
        }
    }

    /**
     * The drawn objects of the book's sheets: each sheet's data log lists its object ids (77, 1),
     * their count (78, 1) and the objects (49, id), as Sheet.computeFlags reads them.
     */
    default Vector getShapes() {
        Vector shapes = new Vector();
        Vector sheets = getSheets();
        for (int i = 0; sheets != null && i < sheets.size(); i++) {
            Object o = sheets.get(i);
            ChangeLog log = o instanceof Sheet ? ((Sheet) o).getChangeLog() : null;
            Object ids = log == null ? null : log.getAttr(77, 1);
            if (!(ids instanceof int[])) {
                continue;
            }
            Object count = log.getAttr(78, 1);
            int n = count instanceof Integer ? Math.min(((Integer) count).intValue(), ((int[]) ids).length) : 0;
            for (int k = 0; k < n; k++) {
                Object shape = log.getAttr(49, ((int[]) ids)[k]);
                if (shape != null) {
                    shapes.add(shape);
                }
            }
        }
        return shapes;
    }

    // Cell links of form controls (app.ui.splitter.CellValueModel) and the view state (ViewStateSync)

    /** What the book keeps for the cell links of its form controls. */
    final class CellLinks {
        static final java.util.Map<IWorkbook, java.util.Map<Integer, Object>> LINKS = new java.util.WeakHashMap<>();

        private CellLinks() {
        }

        static java.util.Map<Integer, Object> of(IWorkbook book) {
            synchronized (LINKS) {
                return LINKS.computeIfAbsent(book, k -> new java.util.HashMap<>());
            }
        }
    }

    /** The cell id the book keeps for an id of the given kind (10: a control's list cells); ids are kept as given. */
    default int resolveId(byte type, int id) {
        return id;
    }

    /** The cell address of a cell id (ids are the addresses themselves). */
    default int toAddress(int id) {
        return id;
    }

    /** The book whose current item gives the current cell id (getCurrentId). */
    default emo.ss1.Workbook getCellSelection() {
        IWorkbook book = getBook();
        return book instanceof emo.ss1.Workbook ? (emo.ss1.Workbook) book : (emo.ss1.Workbook) this;
    }

    /** Keeps the cell addresses linked at a control position (flags: how they are linked). */
    default void setNamedAreas(int[] refs, int position, long flags) {
        CellLinks.of(this).put(Integer.valueOf(position), refs == null ? new int[0] : refs.clone());
    }

    /** The cell addresses linked at a control position (empty when none). */
    default int[] getNamedAreas(int position) {
        Object v = CellLinks.of(this).get(Integer.valueOf(position));
        return v instanceof int[] ? (int[]) v : new int[0];
    }

    /** Keeps the value of the control at a position. */
    default void setNamedValue(int position, int value) {
        CellLinks.of(this).put(Integer.valueOf(-position - 1), Integer.valueOf(value));
    }

    /** The value of the control at a position (0 when none was set). */
    default int getNamedValue(int position) {
        Object v = CellLinks.of(this).get(Integer.valueOf(-position - 1));
        return v instanceof Integer ? ((Integer) v).intValue() : 0;
    }

    /** What a change of a linked value reports as its origin (the book's edit sequence). */
    default int getChangeSource() {
        return getEditSequence();
    }

    /** The hidden sheets of the book. */
    default Sheet[] getRangeArray() {
        java.util.List<Sheet> hidden = new java.util.ArrayList<>();
        for (int i = 0, n = getSheetCount(); i < n; i++) {
            Sheet sheet = getSheet(i);
            if (sheet != null && sheet.isHidden()) {
                hidden.add(sheet);
            }
        }
        return hidden.toArray(new Sheet[0]);
    }

    /** Whether the book is hidden (a plain book is not). */
    default boolean isHidden() {
        return false;
    }

    // ---- the accept/reject dialog of tracked changes (app.highlight.RevisionAcceptDialog) ----

    /** The user reviewing the changes: the name and its number in the book's author list. */
    final class RevisionAuthor {
        private final String name;
        private final int id;

        public RevisionAuthor(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }

    /** The current user as an author of changes (registered in the author list when missing). */
    default RevisionAuthor getCurrentAuthor() {
        String name = getDocument().getSystem().getLayoutHelper().getDefaultUserName();
        app.door.check.RevisionTracker.registerAuthor(this, name);
        ChangeLog authors = getLog(600010);
        int index = 1;
        for (Object a = authors.get(2, index); a != null && !name.equals(a); a = authors.get(2, index)) {
            ++index;
        }
        return new RevisionAuthor(name, index);
    }

    default String describeRevision(app.office.editor.TrackedChange item) {
        return item instanceof app.editor.ActionContext
                ? app.door.check.RevisionTracker.describeChange(this, (app.editor.ActionContext) item) : String.valueOf(item.getType());
    }

    default boolean matchesFilter(app.office.editor.TrackedChange item, int sheetIndex, int whenMode, int whoMode, CellRange[] ranges) {
        return item instanceof app.editor.ActionContext
                && app.door.check.RevisionTracker.matchesFilter(this, (app.editor.ActionContext) item, sheetIndex, whenMode, whoMode, ranges);
    }

    /** Shows the change's ranges marked on the sheets. */
    default void markRevision(app.office.editor.TrackedChange item) {
        if (item instanceof app.editor.ActionContext) {
            app.door.check.RevisionTracker.highlightRanges(this, (app.editor.ActionContext) item);
        }
    }

    /**
     * The later changes (records after the item in the book's change list) not yet rejected that
     * touch the item's cells on its sheet: rejecting the item rejects them too.
     */
    default Vector getDependentRevisions(app.office.editor.TrackedChange item) {
        Vector result = new Vector();
        CellRange range = item.getSourceRange();
        if (range == null) {
            return result;
        }
        ChangeLog log = getLog(0);
        for (int i = 1; log.getEntry(20, i) != null; i++) {
            Object o = log.getEntry(20, i);
            if (o instanceof app.editor.ActionContext && o != item) {
                app.editor.ActionContext r = (app.editor.ActionContext) o;
                if (r.getIndex() > item.getIndex() && !r.isRejected() && r.getSheetIndex() == item.getSheetIndex()
                        && r.getRange() != null && app.door.check.RevisionTracker.overlaps(r.getRange(), range)) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    /** Puts the value into the change list of the sheet's log (table, index). */
    default void setChangeLogValue(int sheet, int table, int index, Object value) {
        getLog(sheet).putEntry(table, index, value);
    }

    /** Puts the value into the cell of the sheet. */
    default void setCellContent(Sheet sheet, int column, int row, Object content) {
        if (sheet != null) {
            sheet.setCellValue(row, column, content);
        }
    }

    /** Rejects a cell edit: the cell gets the value it had before. */
    default boolean rejectCellRevision(app.office.editor.TrackedChange item) {
        CellRange range = item.getSourceRange();
        Sheet sheet = getSheet(item.getSheetId());
        if (range == null || sheet == null) {
            return false;
        }
        sheet.setCellValue(range.getRow(), range.getColumn(), item.getOldValue());
        return true;
    }

    /** Rejects a move of cells: they go back from the target range to the source range. */
    default boolean rejectRangeMove(app.office.editor.TrackedChange item) {
        CellRange src = item.getSourceRange();
        CellRange dest = item.getTargetRange();
        Sheet from = getSheet(item.getTargetSheetId() == -1 ? item.getSheetId() : item.getTargetSheetId());
        Sheet to = getSheet(item.getSheetId());
        if (src == null || dest == null || from == null || to == null) {
            return false;
        }
        from.moveBlockTo(to, dest.getRow(), dest.getColumn(), dest.getRowCount(), dest.getColumnCount(), src.getRow(), src.getColumn());
        return true;
    }

    /** Rejects the move of a sheet's content: it goes back from the target sheet to the source. */
    default boolean rejectSheetMove(app.office.editor.TrackedChange item) {
        Sheet from = getSheet(item.getTargetSheetId());
        Sheet to = getSheet(item.getSheetId());
        if (from == null || to == null) {
            return false;
        }
        from.copyContentTo(to);
        return true;
    }

    /** A block of a sheet as a clip: the values it held (source) or the place to paste them (target). */
    class RangeClip extends emo.system.link.ClipItem {
        private final Sheet sheet;
        private final int column;
        private final int row;
        private final int width;
        private final int height;
        private final Object[][] values;

        public RangeClip(Sheet sheet, int column, int row, int width, int height, boolean snapshot) {
            this.sheet = sheet;
            this.column = column;
            this.row = row;
            this.width = width;
            this.height = height;
            this.values = snapshot && sheet != null ? new Object[height][width] : null;
            if (values != null) {
                for (int r = 0; r < height; r++) {
                    for (int c = 0; c < width; c++) {
                        values[r][c] = sheet.getValueAt(row + r, column + c);
                    }
                }
            }
        }

        /** Puts the values of the source clip into this block (mode: which parts; all are taken). */
        public void pasteFrom(emo.system.link.ClipItem source, byte mode) {
            if (!(source instanceof RangeClip) || sheet == null || ((RangeClip) source).values == null) {
                return;
            }
            Object[][] v = ((RangeClip) source).values;
            for (int r = 0; r < Math.min(height, v.length); r++) {
                for (int c = 0; c < Math.min(width, v[r].length); c++) {
                    sheet.setCellValue(row + r, column + c, v[r][c]);
                }
            }
        }
    }

    default RangeClip createSourceClip(AppSystem app, String sheetName, int sheetId, int column, int row, int width, int height) {
        return new RangeClip(getSheet(sheetId), column, row, width, height, true);
    }

    default RangeClip createTargetClip(AppSystem app, String sheetName, int sheetId, int column, int row, int width, int height) {
        return new RangeClip(getSheet(sheetId), column, row, width, height, false);
    }

    /** Moves the block (column x, row y, w x h) of the source sheet to (ex, ey) of the target sheet. */
    default void moveCells(int sourceSheet, int targetSheet, int x, int y, int w, int h, int ex, int ey) {
        Sheet from = getSheet(sourceSheet);
        if (from != null && !(sourceSheet == targetSheet && x == ex && y == ey)) {
            from.moveBlockTo(getSheet(targetSheet), y, x, h, w, ey, ex);
        }
    }

    /** Moves the block within the active sheet. */
    default void moveCellsInSheet(int x, int y, int w, int h, int ex, int ey) {
        Sheet sheet = getActiveSheet();
        if (sheet != null) {
            sheet.moveBlockTo(sheet, y, x, h, w, ey, ex);
        }
    }

    /** Data records of the book by sheet and id (kept in memory for the book). */
    java.util.Map<IWorkbook, java.util.Map<Long, Object>> SHEET_DATA =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<IWorkbook, java.util.Map<Long, Object>>());

    /** The data record (id) of the sheet, or null. */
    default Object[] getData(int sheet, int id) {
        java.util.Map<Long, Object> m = SHEET_DATA.get(this);
        return m == null ? null : (Object[]) m.get(((long) sheet << 32) | (id & 0xFFFFFFFFL));
    }

    /** Keeps the data record as a new record of the sheet; its id (ids of records start above 250). */
    default int addData(int sheet, Object[] data) {
        int id = 251;
        while (getData(sheet, id) != null) {
            id++;
        }
        setData(sheet, id, data);
        return id;
    }

    /** Keeps (or, with null, drops) the data record (id) of the sheet. */
    default void setData(int sheet, int id, Object[] data) {
        java.util.Map<Long, Object> m = SHEET_DATA.computeIfAbsent(this, k -> new java.util.HashMap<Long, Object>());
        long key = ((long) sheet << 32) | (id & 0xFFFFFFFFL);
        if (data == null) {
            m.remove(key);
        } else {
            m.put(key, data);
        }
    }

    /** The style of the sheet's cell (resolved: the style that applies to it). */
    default CellStyle getCellStyle(Sheet sheet, int row, int col, boolean stored) {
        return sheet == null ? null : sheet.getCellStyle(row, col);
    }

    /**
     * The action of the kind and type at the index (20: the revision areas shown as outlines),
     * null past the last. The book keeps none of these here.
     */
    default Object getActionAt(int kind, int type, int index) {
        return null;
    }

    // What the chart location dialog (ChartPositionDialog) asks of a book.

    /** True while another sheet may be added (fewer than 255). */
    default boolean canAddSheet() {
        return getSheetCount() < 255;
    }

    /** The name a new sheet gets ("Sheet" and the next free number). */
    default String getNextSheetName() {
        int n = getSheetCount() + 1;
        while (getSheet("Sheet" + n) != null) {
            n++;
        }
        return "Sheet" + n;
    }

    /** The selected sheets of the book. */
    default SheetSelection getSheetSelection() {
        return new SheetSelection(this);
    }

    /** The object in the cell (row, col) of the book's sheet with the id, or null. */
    default Object getCellObject(int sheetId, int row, int col) {
        Vector all = getSheets();
        for (int i = 0; all != null && i < all.size(); i++) {
            Object s = all.elementAt(i);
            if (s instanceof Sheet && ((Sheet) s).getId() == sheetId) {
                return ((Sheet) s).getPane().getCellObject(row, col);
            }
        }
        return null;
    }

    /** True when the cell of the sheet holds an object. */
    default boolean isCellOccupied(Sheet sheet, int row, int col) {
        return sheet != null && sheet.getPane().getCellObject(row, col) != null;
    }

    /** The chart data kept for the sheet index (setChartData), or null. */
    default Object getChartData(int sheetIndex) {
        return SheetSelection.chartData(this).get(Integer.valueOf(sheetIndex));
    }

    default void setChartData(int sheetIndex, app.sheet.cellvalue.ChartContent chart) {
        SheetSelection.chartData(this).put(Integer.valueOf(sheetIndex), chart);
    }

    /** selectRange of the sheet (the book given is this one). */
    default void selectRange(IWorkbook book, Sheet sheet, int row, int col, int rows, int cols) {
        selectRange(sheet, row, col, rows, cols);
    }

    /** Inserts a new sheet before the sheet (insertSheet(id)); gives the new sheet. */
    default Sheet insertSheet(Sheet before) {
        return insertSheet(before == null ? -1 : before.getId());
    }

    /** The hidden sheets of the book, in order. */
    default emo.ss1.Sheet[] getHiddenSheets() {
        java.util.List<emo.ss1.Sheet> out = new java.util.ArrayList<>();
        Vector all = getSheets();
        for (int i = 0; all != null && i < all.size(); i++) {
            Object s = all.elementAt(i);
            if (s instanceof emo.ss1.Sheet && ((emo.ss1.Sheet) s).isHidden()) {
                out.add((emo.ss1.Sheet) s);
            }
        }
        return out.toArray(new emo.ss1.Sheet[0]);
    }

    /** Whether the cells of the sheets may take the value (a protected sheet refuses it). */
    default boolean checkRange(Sheet[] sheets, CellRange[] ranges, Object value, int kind, int flags) {
        return checkRangeFlags(sheets, ranges, kind, flags);
    }

    /** Whether the cells of the sheets may be changed (none of the sheets is protected). */
    default boolean checkRangeFlags(Sheet[] sheets, CellRange[] ranges, int kind, int flags) {
        if (sheets != null) {
            for (Sheet sheet : sheets) {
                if (sheet != null && sheet.isProtected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Rows of the ranges of the active sheet fit their content (Sheet.applyAutoFit). */
    default void applyAutoFit(Vector ranges) {
        Sheet s = getActiveSheet();
        if (s != null && s != this) {
            s.applyAutoFit(ranges);
        }
    }

    /** Rows of the ranges of the active sheet keep their heights (Sheet.removeAutoFit). */
    default void removeAutoFit(Vector ranges) {
        Sheet s = getActiveSheet();
        if (s != null && s != this) {
            s.removeAutoFit(ranges);
        }
    }

    /** The standard row height of the active sheet. */
    default void setStandardRowHeight(int height) {
        Sheet s = getActiveSheet();
        if (s != null && s != this) {
            s.setStandardRowHeight(height);
        }
    }

    /** The standard column width of the active sheet. */
    default void setStandardColumnWidth(int width) {
        Sheet s = getActiveSheet();
        if (s != null && s != this) {
            s.setStandardColumnWidth(width);
        }
    }

    // ---- For the app/chart/action handlers: book commands of the sheet menus. Per-book state is kept in
    // the book's named attributes (BookTools / BookAttributes).

    default BookTools.EditHistory getEditHistory() {
        return BookTools.kept(this, "kept.editHistory", BookTools.EditHistory::new);
    }

    default BookTools.CopyMarker getCopyMarker() {
        return BookTools.kept(this, "kept.copyMarker", BookTools.CopyMarker::new);
    }

    default BookTools.CommandLog getCommandLog() {
        return BookTools.kept(this, "kept.commandLog", BookTools.CommandLog::new);
    }

    default BookTools.MacroContainer getMacroContainer() {
        return BookTools.kept(this, "kept.macros", BookTools.MacroContainer::new);
    }

    /** The window view of the book (see BookTools.BookView). */
    default BookTools.BookView getBookView() {
        return new BookTools.BookView(this);
    }

    default BookTools.ViewManager getViewManager() {
        return new BookTools.ViewManager(this);
    }

    default BookTools.Navigator getNavigator() {
        return new BookTools.Navigator(this);
    }

    /** After a paste into the view with the given id: the book's views are drawn anew. */
    default void updateAfterPaste(int viewId) {
        getViewManager().refreshAll();
    }

    /** Starts the format painter from the selection (kept as the "formatPaint" attribute: the sheet and a copy of its ranges). */
    default void startFormatPaint() {
        setAttribute("formatPaint", new Object[] {getActiveSheet(), new Vector(getSelectedRanges())});
    }

    /**
     * The format painter's second step, when a selection made with the mouse ends: the selected cells
     * (a single cell: a block the size of the source) take the styles of the cells startFormatPaint
     * kept, repeated over them, as one undo step; the painter then stops.
     */
    default void applyFormatPaint() {
        Object[] source = (Object[]) getAttribute("formatPaint");
        Sheet target = getActiveSheet();
        if (source == null || target == null || getSelectedRanges().isEmpty() || ((Vector) source[1]).isEmpty()) {
            return;
        }
        setAttribute("formatPaint", null);
        Sheet from = (Sheet) source[0];
        CellRange src = (CellRange) ((Vector) source[1]).get(0);
        CellRange to = (CellRange) getSelectedRanges().get(0);
        int rows = src.getEndRow() - src.getStartRow() + 1;
        int cols = src.getEndCol() - src.getStartCol() + 1;
        boolean single = to.getEndRow() == to.getStartRow() && to.getEndCol() == to.getStartCol();
        int endRow = single ? to.getStartRow() + rows - 1 : to.getEndRow();
        int endCol = single ? to.getStartCol() + cols - 1 : to.getEndCol();
        emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
        edit.add(new emo.ss1.records.StyleRangeRecord(target, to.getStartRow(), to.getStartCol(), endRow, endCol, 4));
        for (int row = to.getStartRow(); row <= endRow; row++) {
            for (int col = to.getStartCol(); col <= endCol; col++) {
                target.setCellAttrId(row, col, from.getCellAttrId(src.getStartRow() + (row - to.getStartRow()) % rows,
                        src.getStartCol() + (col - to.getStartCol()) % cols), 0);
            }
        }
        edit.end();
        app.sheet.util.EmbedHelper.embedInto(edit, this, "\u683c\u5f0f\u5237");
        getDocument().refreshView();
    }

    /** Clears values and cell objects of rows x cols cells of the active sheet. */
    default void clearRange(int row, int col, int rows, int cols) {
        Sheet sheet = getActiveSheet();
        if (sheet != null) {
            sheet.clearRect(row, col, rows, cols);
        }
    }

    /** The sort settings last used on the book; null before any sort. */
    default Object getSortInfo() {
        return getAttribute("sortInfo");
    }

    /** Centres the text of the ranges across the selection (horizontal alignment 6) on sheet index. */
    default void fillCenter(int sheetIndex, Vector ranges) {
        app.solid.image.CellStyle style = new app.solid.image.CellStyle(getDocument());
        style.horizontalAlignSet = true;
        style.horizontalAlign = 6;
        Sheet sheet = getSheetAt(sheetIndex);
        if (sheet != null) {
            applyCellStyle(new Sheet[]{sheet}, ranges, style, 0);
        }
    }

    default void setGridVisible(boolean visible) {
        setAttribute("gridVisible", Boolean.valueOf(visible));
        getViewManager().refreshAll();
    }

    /** Adds a manual page break before the active row (row true) or column (row false). */
    default void insertRange(boolean column, boolean row) {
        Sheet sheet = getActiveSheet();
        if (sheet == null) return;
        if (row) sheet.setRowPageBreaks(BookTools.addBreak(sheet.getRowPageBreaks(), sheet.getActiveRow()));
        if (column || !row) sheet.setColumnPageBreaks(BookTools.addBreak(sheet.getColumnPageBreaks(), sheet.getActiveColumn()));
    }

    /** Removes the manual page breaks at the active cell's row and column. */
    default void deleteRange(boolean column, boolean row) {
        Sheet sheet = getActiveSheet();
        if (sheet == null) return;
        sheet.setRowPageBreaks(BookTools.removeBreak(sheet.getRowPageBreaks(), sheet.getActiveRow()));
        sheet.setColumnPageBreaks(BookTools.removeBreak(sheet.getColumnPageBreaks(), sheet.getActiveColumn()));
    }

    /** Sets (set true) or clears the print area to the selected ranges (the "printArea" attribute). */
    default void applyRange(boolean all, boolean set) {
        setAttribute("printArea", set ? getSelectedRanges() : null);
    }

    /** Commits the cell edits in progress in the book's views. */
    default void flushEdits() {
        SheetView[] views = getViews();
        if (views != null) for (SheetView v : views) if (v != null) v.commitEdit();
    }

    /** Removes the hyperlink of the active cell. */
    default void removeHyperlink() {
        Sheet sheet = getActiveSheet();
        if (sheet != null) sheet.setHyperlink(sheet.getActiveRow(), sheet.getActiveColumn(), null);
    }

    default int getSheetId() {
        Sheet sheet = getActiveSheet();
        return sheet == null ? -1 : sheet.getId();
    }

    default int getSheetViewId() {
        return getViewId();
    }

    default boolean canEdit() {
        return !isProtected();
    }

    /** Top-left cell of the book's data query range (the active cell). */
    default int getDbStart() {
        return getActiveRow();
    }

    default int getColStart() {
        return getActiveColumn();
    }

    // The window session of the book and its embedded range (app.dnd.ShapeTransferHandler)
    final class Session {
        private final app.system.AppSystem system;

        public Session(app.system.AppSystem system) {
            this.system = system;
        }

        public app.system.AppSystem getAppContext() {
            return system;
        }
    }

    default Session getSession() {
        return new Session(getSystem());
    }

    /** The range codes of the book's cells embedded in a text (null: the whole used range). */
    default int[] getCellRange() {
        return null;
    }
    /** The sheet state (comments present/selected...) of the window the book is shown in. */
    default app.system.SheetState getSheetState() {
        return getSystem() == null ? null : getSystem().getSheetState();
    }
    /** The store of the sheet's kept values (counts by kind). */
    default app.editor.SheetStore getSheetStore(int a0) {
        return new app.editor.SheetStore(this, a0);
    }
}
