/*
 * Adapts an IWorkbook to the macro API's MWorkbook. Most calls are forwarded to the book, and each
 * Sheet is given one cached BaseButton wrapper. Copying and moving sheets between books runs
 * through transferCells, which resolves the names, and then linkVectorTo, which clones each sheet
 * into the target, places it and, in move mode, deletes the originals. Workbook protection is an
 * int[2] in property (0, 1, 11) holding flag bits and a hashPassword value; setProtection writes
 * it and checkPassword clears it. setPageSettings writes revision-tracking settings into subtable
 * 600010, and processRevisions accepts or rejects the entries in subtable 0.
 */
package app.sheet.api;

import app.editor.ActionContext;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dialog3.FileCopier;
import app.door.check.RevisionTracker;
import app.ui.MenuDataFactory;
import app.find.CellFinder;
import app.sheet.dialog.find.CellTextReplacer;
import app.dialog.protect.ProtectWorkbookDialog;
import app.view.dialog.ViewManagerDialog;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.ui.LayoutItem;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.interfaces.ss.ma.MCellAccess;
import emo.interfaces.ss.ma.MSearch;
import emo.interfaces.ss.ma.MStyles;
import emo.interfaces.ss.ma.MViewManager;
import emo.interfaces.ss.ma.MWorkbook;
import emo.interfaces.ss.ma.MWorksheet;
import emo.ss1.cellops.SheetOps;

import java.util.HashMap;
import java.util.Vector;

public class SheetManager implements MWorkbook {
    private IWorkbook worksheet;
    /**
     * Maps each Sheet to its BaseButton so that the same sheet always yields the same MWorksheet
     * object. addSheet, insertSheet, getSheets and wrapSheet add entries; deleteSheets removes
     * them.
     */
    private HashMap wrapperCache = new HashMap();

    public IWorkbook getSheet() {
        return this.worksheet;
    }

    public SheetManager(IWorkbook sheet) {
        this.worksheet = sheet;
    }

    public MWorksheet addSheet() {
        // Casts the book to emo.ss1.Workbook, so any other kind of IWorkbook throws
        // ClassCastException here.
        Sheet sp = ((emo.ss1.Workbook) this.worksheet).appendSheet();
        BaseButton ws = new BaseButton(sp);
        this.wrapperCache.put(sp, ws);
        return ws;
    }

    public MWorksheet insertSheet(int index) {
        // Passes the sheet currently at index to addSheet, then wraps whichever sheet sits at
        // index afterwards.
        this.worksheet.addSheet(this.worksheet.getSheetAt(index));
        Sheet sp = this.worksheet.getSheetAt(index);
        BaseButton ws = new BaseButton(sp);
        this.wrapperCache.put(sp, ws);
        return ws;
    }

    public void deleteSheets(String[] names) {
        // Collects sheet ids, not positions, and deletes them in one call. A name that doesn't
        // resolve ends the method before that call.
        int len = names.length;
        int[] indexes = new int[len];
        for (int i = 0; i < len; i++) {
            Sheet sp2 = this.worksheet.getSheetByName(names[i]);
            if (sp2 == null) {
                return;
            }
            indexes[i] = sp2.getId();
            this.wrapperCache.remove(this.worksheet.getSheetById(indexes[i]));
        }
        this.worksheet.deleteSheetsByIndex(indexes);
    }

    public void copySheets(String[] names) {
        // Copies the named sheets into a new book. Because addSheet is true, the new book's own
        // starting sheets are deleted once the copies are in. The new book is then refreshed and
        // redrawn, and this book is marked modified.
        if (SheetOps.canCopySheets(this.worksheet)) {
            IWorkbook sheet2 = newWorkbook();
            transferCells(names, sheet2, null, true, true);
            sheet2.getDocument().refreshDocument();
            sheet2.fireChanged();
            recordChange(sheet2.getDocument(), null);
            this.worksheet.markModified();
        }
    }

    public void moveSheets(String[] names, String target, String before) {
        IWorkbook temSheet;
        int i;
        if (target != null) {
            // target names a document that is looked up through the door manager; null means this
            // same book.
            temSheet = this.worksheet.getSystem().getDoorManager().getDocument(target).getWorkbook();
        } else {
            temSheet = this.worksheet;
        }
        int lg = names != null ? names.length : 0;
        Sheet[] temSheetArr = new Sheet[lg];
        // Resolves every name first, from last to first. A name that doesn't resolve ends the call
        // with nothing moved.
        int sPos = lg - 1;
        while (true) {
            int sPos2 = sPos;
            if (sPos2 < 0) {
                break;
            }
            Sheet sheetItem = this.worksheet.getSheetByName(names[sPos2]);
            if (sheetItem == null) {
                return;
            }
            temSheetArr[sPos2] = sheetItem;
            sPos = sPos2 - 1;
        }
        if (SheetOps.canMoveSheets(this.worksheet, temSheetArr, temSheet)) {
            // Within one book the sheets are only reordered. Their positions are gathered and
            // moved before the sheet named before, or to the end (getSheetCount) when that name
            // isn't found.
            if (temSheet == this.worksheet) {
                int[] indexes = new int[lg];
                int i2 = 0;
                while (true) {
                    i = i2;
                    if (i >= lg) {
                        break;
                    }
                    int pos = this.worksheet.getSheetIndex(names[i]);
                    if (pos == -1) {
                        return;
                    }
                    indexes[i] = pos;
                    i2 = i + 1;
                }
                int turnto = this.worksheet.getSheetIndex(before);
                if (turnto == -1) {
                    turnto = this.worksheet.getSheetCount();
                }
                this.worksheet.moveSheets(turnto, indexes);
                return;
            }
            // Into another book the sheets are copied and then deleted from this one (mode 2). The
            // target keeps its own sheets.
            transferCells(names, temSheet, before, false, false);
        }
    }

    /**
     * Same as copySheets.
     */
    public void duplicateSheets(String[] names) {
        if (SheetOps.canCopySheets(this.worksheet)) {
            IWorkbook sheet2 = newWorkbook();
            transferCells(names, sheet2, null, true, true);
            sheet2.getDocument().refreshDocument();
            sheet2.fireChanged();
            recordChange(sheet2.getDocument(), null);
            this.worksheet.markModified();
        }
    }

    public void copySheetsTo(String[] names, String target, String before) {
        IWorkbook temSheet;
        if (target != null) {
            temSheet = this.worksheet.getSystem().getDoorManager().getDocument(target).getWorkbook();
        } else {
            temSheet = this.worksheet;
        }
        // Copies leave the originals in place (mode 1). A null target copies within this book.
        if (SheetOps.canCopyInto(this.worksheet, temSheet)) {
            transferCells(names, temSheet, before, true, false);
        }
    }


    /**
     * check is passed as selectSheet's replace flag; true makes the named sheet the only selected
     * one.
     */
    public boolean applyCellFlag(String name, boolean check) {
        Sheet sheet = this.worksheet.getSheetByName(name);
        if (sheet == null) {
            return false;
        }
        return selectSheet(sheet, check);
    }

    /**
     * Selects the sheet and makes it active; with replace the other selected sheets are let go,
     * else it joins them. False for a hidden sheet, which cannot be selected.
     */
    private boolean selectSheet(Sheet sheet, boolean replace) {
        if (sheet.isHidden()) {
            return false;
        }
        int index = this.worksheet.indexOfSheet(sheet);
        int[] selected = this.worksheet.getSelectedIndexes();
        int[] indexes = new int[] { index };
        // For example, selected {0, 2} with index 3 and replace false gives {0, 2, 3}. An index
        // that is already selected leaves the selection as it was.
        if (!replace && selected != null) {
            boolean present = false;
            for (int i = 0; i < selected.length; i++) {
                present |= selected[i] == index;
            }
            if (!present) {
                indexes = java.util.Arrays.copyOf(selected, selected.length + 1);
                indexes[selected.length] = index;
            } else {
                indexes = selected;
            }
        }
        this.worksheet.setActiveSheet(index);
        this.worksheet.selectIndexesWithFlags(indexes, 1048576L);
        return true;
    }

    public void hideRows(String[] names) {
        // Selects the named sheets and makes the first one active. Any name that isn't found, or
        // any locked sheet, stops the call before anything changes.
        int len = names.length;
        int[] indexes = new int[len];
        for (int i = 0; i < len; i++) {
            int index = this.worksheet.getSheetIndex(names[i]);
            if (index < 0 || this.worksheet.getSheetAt(index).isLocked()) {
                return;
            }
            indexes[i] = index;
        }
        this.worksheet.setActiveSheet(indexes[0]);
        this.worksheet.selectIndexesWithFlags(indexes, 1048576L);
    }

    public void activateSheet(int index) {
        // index is used as a sheet id: recordChange activates that sheet and fires the book's
        // change.
        recordChange(this.worksheet.getDocument(), this.worksheet.getSheetById(index));
    }

    public void activateSheetByName(String name) {
        Sheet sheet = this.worksheet.getSheetByName(name);
        if (sheet != null) {
            recordChange(this.worksheet.getDocument(), sheet);
        }
    }

    public void selectAllSheets() {
        Vector sps = this.worksheet.getSheets();
        int len = sps.size();
        int[] indexes = new int[len];
        int count = 0;
        // Locked sheets are left out. When none remain, the selection is not touched; otherwise
        // the array is trimmed to the count and the first unlocked sheet becomes active.
        for (int i = 0; i < len; i++) {
            Sheet sp = (Sheet) sps.get(i);
            if (sp.isLocked()) {
                continue;
            } else {
                indexes[count++] = this.worksheet.indexOfSheet(sp);
            }
        }
        if (count == 0) {
            return;
        }
        indexes = java.util.Arrays.copyOf(indexes, count);
        this.worksheet.setActiveSheet(indexes[0]);
        this.worksheet.selectIndexesWithFlags(indexes, 1048576L);
    }


    public boolean renameSheet(String name, String newName) {
        Sheet sp = this.worksheet.getSheetByName(name);
        // A missing sheet, or a new name that fails SheetUtil.isValidNameString, gives false
        // without calling the book. Otherwise the book's own renameSheet decides the result.
        if (sp == null || !SheetUtil.isValidNameString(newName)) {
            return false;
        }
        return this.worksheet.renameSheet(sp, newName);
    }

    public MWorksheet[] getSheets() {
        Vector sps = this.worksheet.getSheets();
        int len = sps.size();
        BaseButton[] ws = new BaseButton[len];
        // Keeps the book's sheet order, reusing cached wrappers and caching each new one.
        for (int i = 0; i < len; i++) {
            Sheet sp = (Sheet) sps.get(i);
            if (this.wrapperCache.get(sp) == null) {
                ws[i] = new BaseButton(sp);
                this.wrapperCache.put(sp, ws[i]);
            } else {
                ws[i] = (BaseButton) this.wrapperCache.get(sp);
            }
        }
        return ws;
    }

    public MWorksheet getActiveSheet() {
        return wrapSheet(this.worksheet.getActiveSheet());
    }

    public void setDisplayMode(int mode) {
        this.worksheet.setViewMode(mode);
    }

    public MViewManager createSearcher() {
        // Creates a new ViewManagerDialog on every call, with a null first argument.
        return new ViewManagerDialog(null, this.worksheet, true);
    }

    // The macro API's listeners of the book (change, selection, edit, data) are not kept: no event
    // of the book reaches a macro.
    public void setChangeListener(Object listener) {
    }

    public void setSelectionListener(Object listener) {
    }

    public void setEditListener(Object listener) {
    }

    public void setDataListener(Object listener) {
    }

    public int getSheetIndex() {
        // Returns the number of sheets in the book.
        return this.worksheet.getSheetCount();
    }

    public void setPageSettings(boolean preview, int start3, int upto, String names, boolean footer, boolean order) {
        // Tracking settings live in row 1 of subtable 600010. index stops at the first row from 1
        // whose column 2 is null; for example, rows 1 to 3 filled give 4. The update runs only
        // when start3 is at most 1 and upto is at most that index.
        ChangeLog ss = this.worksheet.getSubtable(600010);
        int index = 1;
        while (ss.getCell(2, index) != null) {
            index++;
        }
        if (start3 <= 1 && upto <= index) {
            // tracking was on and is being switched off
            if (ss.getCell(1, 1) == Boolean.TRUE && !preview) {
                // Stops editing on the active sheet and clears records and authors. If the sheet
                // named 日志 is active, sheet 0 is activated instead. Updates are then suspended.
                this.worksheet.getSystem().getEditorManager().stopEditing(this.worksheet.getActiveSheet(), 0);
                RevisionTracker.clearRecords(this.worksheet);
                RevisionTracker.clearAuthors(this.worksheet);
                if (this.worksheet.getActiveSheet().getName().equals("日志")) {
                    this.worksheet.setActiveSheet(0);
                    this.worksheet.getActiveSheet();
                }
                RevisionTracker.suspendUpdates(this.worksheet);
            }
            // Row 1 columns: 1 holds preview; 2 and 8 hold whether start3 is given (above -1) and
            // its value; 3 and 9 do the same for upto, with 9 set to 0 when it is not given; 4
            // says whether names is non-empty; 5 holds footer and 6 holds order.
            ss.setCell(1, 1, preview ? Boolean.TRUE : Boolean.FALSE);
            ss.setCell(1, 2, start3 > -1 ? Boolean.TRUE : Boolean.FALSE);
            if (start3 > -1) {
                ss.setCell(1, 8, new Integer(start3));
            }
            ss.setCell(1, 3, upto > -1 ? Boolean.TRUE : Boolean.FALSE);
            if (upto > -1) {
                ss.setCell(1, 9, ColorUtil.toInteger(upto));
            } else {
                ss.setInt(1, 9, 0);
            }
            ss.setCell(1, 4, names.length() > 0 ? Boolean.TRUE : Boolean.FALSE);
            ss.setCell(1, 5, footer ? Boolean.TRUE : Boolean.FALSE);
            ss.setCell(1, 6, order ? Boolean.TRUE : Boolean.FALSE);
            // names is parsed as a range list. Its ranges, their count and the active sheet's id
            // go into columns 10, 11 and 13. An empty names clears column 10 and sets column 11 to
            // 0.
            if (names.length() > 0) {
                Sheet sheet = this.worksheet.getActiveSheet();
                Vector parsed = app.find.RangeReferenceHelper.parseRangeList(this.worksheet, names, false);
                CellRange[] rangeList = parsed == null ? new CellRange[0] : (CellRange[]) parsed.toArray(new CellRange[parsed.size()]);
                ss.setCell(1, 10, rangeList);
                ss.setCell(1, 11, ColorUtil.toInteger(rangeList.length));
                ss.setCell(1, 13, ColorUtil.toInteger(sheet.getId()));
            } else {
                ss.setCell(1, 10, (Object) null);
                ss.setCell(1, 11, ColorUtil.toInteger(0));
            }
            // The history sheet is built only when preview and footer are both true; otherwise
            // updates are suspended. Records are refreshed and components repainted in both cases.
            if (preview & footer) {
                RevisionTracker.buildHistorySheet(this.worksheet);
            } else {
                RevisionTracker.suspendUpdates(this.worksheet);
            }
            RevisionTracker.refreshRecords(this.worksheet);
            EmbedHelper.repaintComponents(this.worksheet.getSystem());
        }
    }

    public int getSheetIndexByName(String name) {
        return this.worksheet.getSheetIndex(name);
    }

    public MWorksheet getSheetAt(int index) {
        return wrapSheet(this.worksheet.getSheetAt(index));
    }

    public MWorksheet getSheetById(int id) {
        return wrapSheet(this.worksheet.getSheetById(id));
    }

    public MWorksheet getSheetByName(String name) {
        return wrapSheet(this.worksheet.getSheetByName(name));
    }

    public String[] getSheetNames() {
        // Returns the names of the selected sheets in selection order, or null as soon as a
        // selected index has no sheet.
        int[] indexes = this.worksheet.getSelectedIndexes();
        int len = indexes.length;
        String[] names = new String[len];
        for (int i = 0; i < len; i++) {
            Sheet sheet = this.worksheet.getSheetAt(indexes[i]);
            if (sheet == null) {
                return null;
            }
            names[i] = sheet.getName();
        }
        return names;
    }

    /**
     * The transfer runs only when every name resolves. isCopy selects mode 1 and otherwise mode 2.
     */
    private void transferCells(String[] names, IWorkbook sheet2, String before, boolean isCopy, boolean addSheet) {
        if (names == null || sheet2 == null) {
            return;
        }
        int len = names.length;
        Vector sps = new Vector(len);
        for (int i = 0; i < len; i++) {
            Sheet sp = this.worksheet.getSheetByName(names[i]);
            if (sp == null) {
                return;
            }
            sps.add(sp);
        }
        linkVectorTo(this.worksheet, sps, sheet2, before, isCopy ? 1 : 2, addSheet);
    }

    private MWorksheet wrapSheet(Sheet sp) {
        if (sp == null) {
            return null;
        }
        BaseButton ws = (BaseButton) this.wrapperCache.get(sp);
        if (ws == null) {
            ws = new BaseButton(sp);
            this.wrapperCache.put(sp, ws);
        }
        return ws;
    }

    public boolean hasOverlap(MSearch search) {
        // The cast requires a SearchRequest, whose ranges, text and options drive
        // CellFinder.searchCurrent.
        SearchRequest s = (SearchRequest) search;
        return new CellFinder(this.worksheet).searchCurrent(s.getRanges(), s.getText(), s.getOptions());
    }

    public void mergeRange(MSearch search) {
        SearchRequest s = (SearchRequest) search;
        // isReplace chooses replaceAll; otherwise replace runs with the same request fields.
        if (s.isReplace()) {
            new CellTextReplacer(this.worksheet).replaceAll(s.getRanges(), s.getText(), s.getOptions(), s.getReplacement(), s.getFlags(), null, null);
        } else {
            new CellTextReplacer(this.worksheet).replace(s.getRanges(), s.getText(), s.getOptions(), s.getReplacement(), s.getFlags(), null, null);
        }
    }

    public void processRevisions(boolean accept) {
        int i = 1;
        // Revision entries sit in column 20 of subtable 0, from row 1 down to the first null cell.
        ChangeLog ss = this.worksheet.getSubtable(0);
        Object session = ss.getCell(20, 1);
        if (accept) {
            // Accepting marks every entry as done and pending. Afterwards the book is darkened and
            // change 16777216L is fired on the active sheet.
            while (session != null) {
                ActionContext rs = (ActionContext) session;
                rs.setDone(true);
                rs.setPending(true);
                session = ss.getCell(20, i + 1);
                i++;
            }
            RevisionTracker.darkenAll(this.worksheet);
            this.worksheet.getActiveSheet().fireChange(16777216L);
        } else {
            while (session != null) {
                ActionContext rs2 = (ActionContext) session;
                String gv4 = rs2.getActionName();
                // Rejecting handles only entries that are not yet done, dispatching on the action
                // name. An unknown name, or a call that returns false, leaves the entry as it was.
                if (!rs2.isDone()) {
                    boolean returnFlag = false;
                    // flagE is set only for the duration of the restore call.
                    EmbedHelper.flagE = true;
                    if (gv4.equals("修订单元格")) {
                        returnFlag = RevisionTracker.restoreValue(this.worksheet, rs2);
                    } else if (gv4.equals("移动范围")) {
                        returnFlag = RevisionTracker.moveRangeRecord(this.worksheet, rs2);
                    } else if (gv4.equals("移动电子表格文档")) {
                        returnFlag = RevisionTracker.swapSheets(this.worksheet, rs2);
                    }
                    EmbedHelper.flagE = false;
                    if (returnFlag) {
                        // A successful call marks the entry as succeeded and done, and no longer
                        // pending.
                        rs2.setSucceeded(true);
                        rs2.setDone(true);
                        rs2.setPending(false);
                    }
                }
                session = ss.getCell(20, i + 1);
                i++;
            }
        }
        // This runs after both branches, so accepting darkens the book twice.
        RevisionTracker.darkenAll(this.worksheet);
    }

    public MCellAccess getCellAccess() {
        return new SheetCollection(this.worksheet);
    }

    public void reset() {
    }

    public MStyles getViewStore() {
        // Builds a new store on each call, bound to the ranges selected at that moment.
        return new NamedViewStore(this.worksheet, this.worksheet.getSelectedRanges());
    }

    public boolean canUndo() {
        return this.worksheet.getUndoManager().canUndo();
    }

    public boolean isTextFormatted() {
        return this.worksheet.isStructureProtected();
    }

    public boolean isNumberFormatted() {
        // the windows of the book are protected (the window flag of setProtection)
        int[] prop = (int[]) this.worksheet.getProperty(0, 1, 11);
        return prop != null && (prop[0] & ProtectWorkbookDialog.WINDOW_FLAG) != 0;
    }

    public void refreshView() {
        recordChange(this.worksheet.getDocument(), null);
    }

    public void refreshLayout() {
        EmbedHelper.repaintComponents(this.worksheet.getSystem());
    }

    public void setReadOnly(boolean flag) {
        this.worksheet.setUpdating(flag);
    }

    public boolean isModified() {
        return this.worksheet.isModified();
    }

    public boolean setProtection(boolean lock, boolean hide, String txt) {
        // Any existing protection property makes the call refuse and return false; checkPassword
        // is what clears it.
        if (this.worksheet.getProperty(0, 1, 11) != null) {
            return false;
        }
        // rt[0] holds the structure and window flags, and rt[1] holds the password hash or 0. rt
        // starts zeroed, so the else branches leave their bit clear.
        int[] rt = new int[2];
        if (lock) {
            rt[0] = rt[0] | ProtectWorkbookDialog.STRUCTURE_FLAG;
        } else {
            rt[0] = rt[0] & (~ProtectWorkbookDialog.STRUCTURE_FLAG);
        }
        if (hide) {
            rt[0] = rt[0] | ProtectWorkbookDialog.WINDOW_FLAG;
        } else {
            rt[0] = rt[0] & (~ProtectWorkbookDialog.WINDOW_FLAG);
        }
        if (txt != null && !txt.equals("")) {
            rt[1] = hashPassword(txt);
        }
        this.worksheet.setProperty(0, 1, 11, rt);
        return true;
    }

    public boolean checkPassword(String txt) {
        boolean returnFalse;
        int[] prop = (int[]) this.worksheet.getProperty(0, 1, 11);
        if (prop == null) {
            return false;
        }
        // prop[1] of 0 means there is no password. Only a null txt removes such protection; any
        // non-null txt, even an empty one, gives false.
        if (prop[1] == 0) {
            if (txt == null) {
                this.worksheet.setProperty(0, 1, 11, null);
                return true;
            }
            return false;
        } else if (txt == null) {
            return false;
        } else {
            // A matching hash removes the protection property and returns true; otherwise the
            // property stays.
            if (hashPassword(txt) == prop[1]) {
                this.worksheet.setProperty(0, 1, 11, null);
                returnFalse = true;
            } else {
                returnFalse = false;
            }
            return returnFalse;
        }
    }

    public void setHint(String text, int position) {
    }

    public byte[] getPreview(int sheetIndex) {
        return null;
    }

    public int getStyleCount() {
        return this.worksheet.getStyleTable().size();
    }

    public Vector listNames(String prefix, boolean wildcard) {
        return listRangeNames(prefix, wildcard);
    }

    /**
     * The defined names of the book that start with prefix (ignoring case); with wildcard the
     * prefix may hold '*' and '?' (any run of characters, any one character). All names for a null
     * or empty prefix.
     */
    private Vector listRangeNames(String prefix, boolean wildcard) {
        Vector result = new Vector();
        Vector names = this.worksheet.getNameList();
        if (names == null) {
            return result;
        }
        String pattern = null;
        if (prefix != null && prefix.length() > 0) {
            // For example, prefix "ab*" with wildcard builds (?i)\Qa\E\Qb\E.*.*, which
            // String.matches tests against the whole name, so "ABC" and "abXYZ" both match.
            // Without wildcard, the '*' is quoted and taken literally.
            StringBuilder b = new StringBuilder("(?i)");
            for (int i = 0; i < prefix.length(); i++) {
                char ch = prefix.charAt(i);
                if (wildcard && ch == '*') {
                    b.append(".*");
                } else if (wildcard && ch == '?') {
                    b.append('.');
                } else {
                    b.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
                }
            }
            pattern = b.append(".*").toString();
        }
        for (int i = 0; i < names.size(); i++) {
            Object item = names.get(i);
            // Only FilterItem entries supply names; all other entries are skipped.
            String name = item instanceof app.editor.FilterItem ? ((app.editor.FilterItem) item).getName() : null;
            if (name != null && (pattern == null || name.matches(pattern))) {
                result.add(name);
            }
        }
        return result;
    }

    /** A new blank workbook document of the application (File > New), for sheets copied out of this book. */
    private IWorkbook newWorkbook() {
        emo.doors.AppDocument doc = this.worksheet.getSystem().fileHandler.openDocument(false, 0);
        return doc == null ? null : doc.getWorkbook();
    }

    /** Brings the document's book up to date after a change: the sheet (when given) is made active and the views redrawn. */
    private static void recordChange(emo.doors.AppDocument doc, Sheet sheet) {
        IWorkbook book = doc == null ? null : doc.getWorkbook();
        if (book == null) {
            return;
        }
        if (sheet != null) {
            book.activateSheet(sheet.getId());
        }
        book.fireChanged();
    }

    /**
     * Puts copies of the sheets of book into target before the sheet named before (at the end for
     * none): mode 1 copies, mode 2 moves (the sheets leave book afterwards). With addSheet the
     * target is a new book, whose own first sheets give way to the copies.
     */
    private static void linkVectorTo(IWorkbook book, Vector sheets, IWorkbook target, String before, int mode, boolean addSheet) {
        // Copies are made with the target's cloneCell, so a target that is not also a Sheet
        // receives nothing, and the sheets stay in book even in mode 2.
        if (!(target instanceof Sheet)) {
            return;
        }
        // A before name that isn't found gives -1, which leaves each copy wherever addSheet put
        // it.
        int position = before == null ? -1 : target.getSheetIndex(before);
        int[] blank = null;
        if (addSheet) {
            // Ids of the new book's sheets from before the copies arrive; they are deleted below.
            blank = new int[target.getSheetCount()];
            for (int i = 0; i < blank.length; i++) {
                blank[i] = target.getSheetAt(i).getId();
            }
        }
        int[] moved = new int[sheets.size()];
        for (int i = 0; i < sheets.size(); i++) {
            Sheet sheet = (Sheet) sheets.get(i);
            moved[i] = sheet.getId();
            Sheet copy = ((Sheet) target).cloneCell(sheet);
            copy.setName(sheet.getName());
            target.addSheet(copy);
            if (position >= 0) {
                // Copy i goes to position + i, so the copies keep their order ahead of before.
                // With before at 2, three copies land at 2, 3 and 4.
                target.moveSheets(position + i, new int[] { target.indexOfSheet(copy) });
            }
        }
        // The deletion happens only once at least one copy has been added, so the new book always
        // keeps a sheet.
        if (blank != null && blank.length > 0 && blank.length < target.getSheetCount()) {
            target.deleteSheetsByIndex(blank);
        }
        if (mode == 2) {
            // In mode 2 the originals are removed from book by id, and only after all the copies
            // are in.
            book.deleteSheetsByIndex(moved);
        }
    }

    /**
     * The number a workbook password is kept as (never the password itself): the 16-bit hash of
     * the spreadsheet formats' workbook protection, 0 only for no password.
     */
    private static int hashPassword(String password) {
        if (password == null || password.length() == 0) {
            return 0;
        }
        int hash = 0;
        // Reads the characters from last to first. Each step rotates the 15-bit value left by one,
        // with bit 14 wrapping to bit 0, and then XORs in the character.
        for (int i = password.length() - 1; i >= 0; i--) {
            hash = ((hash >> 14) & 0x01) | ((hash << 1) & 0x7FFF);
            hash ^= password.charAt(i) & 0x7FFF;
        }
        // Worked example for "a": the loop gives 97, the final rotation gives 194, XOR with the
        // length gives 195, and 195 ^ 0xCE4B is 0xCE88.
        hash = ((hash >> 14) & 0x01) | ((hash << 1) & 0x7FFF);
        hash ^= password.length();
        hash ^= 0xCE4B;
        return hash == 0 ? 0xCE4B : hash;
    }
}
