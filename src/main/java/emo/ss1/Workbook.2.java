package emo.ss1;

import app.editor2.ObjectStateHandler;
import app.core.grid.area.CellStyle;
import app.comment.CellExtension;
import app.solid.image.IntList;
import app.solid.image.NameEntry;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.dialog3.RangeCodec;
import app.ui.sheet.listener.ColumnChangeNotifier;
import app.ui.sheet.listener.RowChangeNotifier;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;

import emo.doors.Disposable;
import emo.doors.Document2;
import emo.doors.DoorsDocument;
import emo.doors.SparseArray;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.ss1.cellops.SheetRules;
import java.util.Vector;

public class Workbook extends SheetModelBase implements Disposable, Workbook2 {

    private Document2 document;
    private Vector cellList = new Vector<>(0, 1);
    private SparseArray cells;
    private Vector chartSheets;
    private Sheet activeCell;
    public int lastIndex = -1;

    private void disposeAll(Sheet[] arrSheet) {
        if (arrSheet == null) return;
        // Disposes from last to first and clears each slot, so the array holds no references
        // afterwards. A null array is ignored.
        for (int i = arrSheet.length - 1; i >= 0; i--) {
            arrSheet[i].dispose();
            arrSheet[i] = null;
        }
    }

    public void selectIndex(int index) {
        this.fireSelection(index);
    }

    public void fireSelection(int index) {
        String tmpTitle = null;
        // An index of -1 means no selection, and a null title is then passed on.
        if (index != -1) {
            Sheet sel = this.getItemInCurrentType(index);
            tmpTitle = sel != null ? sel.getName() : null;
        }
        // The workbook is passed both as the source and as the target of the rename.
        SheetOps.renameLinkedRange(this, this, tmpTitle);
    }

    public Object[] addRows(
            int destinationIndex,
            Sheet[] sheets,
            int templateStartId,
            boolean recordUndo) {
        // -1 means append after the last existing row item.
        if (destinationIndex == -1) {
            destinationIndex = this.chartSheets == null ? 0 : this.chartSheets.size();
        }
        Sheet added = null;
        IntList remapList = new IntList();
        boolean cloneAllFromTemplate = this.isSheetReady();
        // When the sheet is ready, ids count up from the caller's templateStartId. Otherwise they
        // start from the next free widget id.
        int currentCandidateId = cloneAllFromTemplate ? templateStartId : this.nextFreeWidgetId();
        boolean hasInsertedAny = false;
        // Iterates backwards while always inserting at the same index, so the copies end up in the
        // input order. New ids, though, are handed out in reverse: with three sheets and a start
        // id of 7, sheets[2] gets 7, sheets[1] gets 8 and sheets[0] gets 9.
        for (int i = sheets.length - 1; i >= 0; --i) {
            Sheet s = sheets[i];
            remapList.add(s.getId());
            remapList.add(currentCandidateId);
            added = (DocSheet) s.copyFor(this, currentCandidateId);
            // Every copy is named from a fixed prefix followed by its new id, whatever its
            // original name was.
            added.setName("\u5de5\u4f5c\u8868" + currentCandidateId);
            added.setSheetType((byte) 10);
            if (this.chartSheets == null) this.chartSheets = new Vector();
            hasInsertedAny = true;
            this.chartSheets.add(destinationIndex, added);
            ++currentCandidateId;
        }
        if (hasInsertedAny) {
            if (recordUndo) {
                SheetOps.detachLinks(this);
            }
            // Links are gathered again only if something was inserted. When recordUndo is set,
            // existing links are detached first.
            SheetOps.collectCellLinks(this, false, false);
        }
        this.updateAfterChange(this, 2097152L);
        this.startEditing();
        // The first element is the last copy created, which is the copy of sheets[0]. It is null
        // when sheets is empty. The second element holds flat (old id, new id) pairs in creation
        // order. Note that updateAfterChange and startEditing run even when nothing was inserted.
        return new Object[]{added, remapList.toArray()};
    }

    public Object[] addColumns(
            int destinationIndex,
            Sheet[] sheets,
            int templateStartId,
            boolean recordUndo) {
        if (destinationIndex == -1) {
            destinationIndex = this.cellList == null ? 0 : this.cellList.size();
        }
        Sheet added = null;
        IntList remapList = new IntList();
        boolean cloneAllFromTemplate = this.isSheetReady();
        int currentCandidateId = cloneAllFromTemplate ? templateStartId : this.nextFreeShapeId();
        boolean hasInsertedAny = false;
        // Same reverse walk as addRows: input order is kept in cellList, while ids count up from
        // the last sheet to the first.
        for (int i = sheets.length - 1; i >= 0; --i) {
            Sheet s = sheets[i];
            remapList.add(s.getId());
            remapList.add(currentCandidateId);
            // Unlike addRows, the copy keeps its own name, made unique by adoptItem and
            // registered, rather than being renamed from its id.
            added = this.adoptItem((DocSheet) s.copyFor(this, currentCandidateId));
            if (this.cellList == null) this.cellList = new Vector();
            hasInsertedAny = true;
            this.cellList.add(destinationIndex, added);
            ++currentCandidateId;
        }
        if (hasInsertedAny) {
            if (recordUndo) {
                SheetOps.detachLinks(this);
            }
            SheetOps.collectCellLinks(this, false, false);
        }
        this.updateAfterChange(this, 2097152L);
        this.startEditing();
        return new Object[]{added, remapList.toArray()};
    }

    public void applyToSelected(Vector cells) {
        this.applyToSelectedWith(cells, false);
    }

    public void applyToSelectedWith(Vector cells, boolean cacheValuesOnly) {
        int[] selIndexes = this.getSelectedIndexes();
        for (int i = 0; i < selIndexes.length; ++i) {
            Sheet s = this.getItemInCurrentType(selIndexes[i]);
            // Selected indexes that do not resolve to an item in the current type are skipped.
            if (s == null) continue;
            s.applyCells(cells, cacheValuesOnly);
        }
    }

    public Vector getCurrentVector() {
        Sheet curItem = this.getCurrentItem();
        return curItem != null ? curItem.getSelection() : null;
    }

    public int[] getColumnIds() {
        int size = this.cellList.size();
        int[] inds = new int[size];
        for (int i = 0; i < size; ++i) {
            Sheet os = (Sheet) this.cellList.get(i);
            inds[i] = os.getId();
        }
        return inds;
    }

    public int indexOfColumn(String name) {
        if (name == null || name.length() == 0) {
            return -1;
        }
        int index = this.cellList.size();
        // Searches from the end, so when several names match under equalsIgnoreWidth, the highest
        // index is returned.
        while (index-- > 0) {
            Sheet col = (Sheet) this.cellList.get(index);
            String tmpt = col.getName();
            if (!SheetUtil.equalsIgnoreWidth(name, tmpt)) continue;
            return index;
        }
        return -1;
    }

    public Sheet getItemAt(int columnIndex) {
        CellStyle top = this.findGridAreaByIndex(columnIndex);
        return top != null ? this.getItemById(top.getSheetId()) : null;
    }

    public Sheet getCurrentItem() {
        // Recomputed on every call and cached in activeCell. When nothing is found at the current
        // index, the first column is used. The result is null only when there are no columns at
        // all.
        this.activeCell = this.getItemAt(this.getCurrentIndex2());
        if (this.activeCell == null && this.cellList != null && this.cellList.size() > 0) {
            this.activeCell = (Sheet) this.cellList.get(0);
        }
        return this.activeCell;
    }

    public Sheet findRowByName(String name) {
        return this.findByName(this.chartSheets, name);
    }

    public Sheet findColumnByName(String name) {
        return this.findByName(this.cellList, name);
    }

    private Sheet findByName(Vector items, String name) {
        if (items == null || name == null || name.length() == 0) {
            return null;
        }
        int index = items.size();
        // Searches from the end, so among names that match under equalsIgnoreWidth the last one
        // wins. A null list, or a null or empty name, gives null.
        while (index-- > 0) {
            Sheet col = (Sheet) items.get(index);
            String tmpt = col.getName();
            if (!SheetUtil.equalsIgnoreWidth(name, tmpt)) continue;
            return col;
        }
        return null;
    }

    public Vector getColumns() {
        // Returns the live list, not a copy.
        return this.cellList;
    }

    public Vector getCellList() {
        // Returns a fresh Vector on each call, so changes to it do not reach the sparse array. It
        // is null while no type 20 items exist.
        if (this.cells != null) {
            Object[] sss = this.cells.toArray();
            Vector result = new Vector(sss.length);
            for (int i = 0; i < sss.length; ++i) {
                result.add((Sheet) sss[i]);
            }
            return result;
        }
        return null;
    }

    public Vector getRows() {
        return this.chartSheets;
    }

    public Sheet adoptItem(Sheet item) {
        String oldName = item.getName();
        String newName = this.document.getMainControl().getNameManager().uniqueName(this.getDocument(), 0, oldName, item);
        // This is a reference comparison, so setName is skipped only when the name manager hands
        // back the very same string object.
        if (oldName != newName) {
            item.setName(newName);
        }
        // Registered only after the final name has been set.
        this.registerNumber(item);
        return item;
    }

    public int getColumnIdByName(String colName) {
        Sheet ss = this.findColumnByName(colName);
        // Returns -100 when no column matches, not -1.
        return ss == null ? -100 : ss.getId();
    }

    // Type 0 items are kept in cellList, type 10 in chartSheets and type 20 in cells.
    public Sheet getItemById(int id) {
        byte itemType = SheetUtil.getLimitCode(id);
        if (itemType == 0) {
            return this.findById(this.cellList, id);
        }
        if (itemType == 20) {
            if (this.cells != null) {
                Sheet cls = (Sheet) this.cells.get(id);
                return cls;
            }
        } else if (itemType == 10) {
            return this.findById(this.chartSheets, id);
        }
        return null;
    }

    private Sheet findById(Vector vect, int id) {
        if (vect == null) {
            return null;
        }
        int index = vect.size();
        while (index-- > 0) {
            Sheet os = (Sheet) vect.get(index);
            // Null entries are skipped, and searching from the end means the last matching entry
            // wins on duplicate ids.
            if (os == null || os.getId() != id) continue;
            return os;
        }
        return null;
    }

    public int indexOfItemId(int id) {
        byte itemType = SheetUtil.getLimitCode(id);
        if (itemType == 0) {
            return this.findIndexById(this.cellList, id);
        }
        if (itemType == 10) {
            return this.findIndexById(this.chartSheets, id);
        }
        // Type 20 items live in the sparse array, which has no order, so they never have an index
        // and always give -1.
        return -1;
    }

    private int findIndexById(Vector vect, int id) {
        if (vect != null) {
            int index = vect.size();
            while (index-- > 0) {
                Sheet ss = (Sheet) vect.get(index);
                // Unlike findById, this does not skip null entries.
                if (ss.getId() != id) continue;
                return index;
            }
        }
        return -1;
    }

    public int indexOfItem(Sheet item) {
        if (item == null) {
            return -1;
        }
        if (item.isWorksheet()) {
            return this.indexOfItemIn(this.cellList, item);
        }
        if (item.isChartSheet()) {
            return this.indexOfItemIn(this.chartSheets, item);
        }
        return -1;
    }

    private int indexOfItemIn(Vector items, Sheet item) {
        if (items != null) {
            int i = items.size();
            while (i-- > 0) {
                if (items.get(i) != item) continue;
                return i;
            }
        }
        return -1;
    }

    public int getItemIdAt(int index) {
        int id = -1;
        Sheet cur = this.getCurrentItem();
        if (this.getCurrentItem() == null) {
            return id;
        }
        // The index is resolved in the list of the current item's type, not a fixed one. With no
        // current item, the result is -1.
        byte itemType = SheetUtil.getLimitCode(cur.getId());
        return this.getItemIdOfType(itemType, index);
    }

    public int getItemIdOfType(byte type, int index) {
        Sheet item = this.getItemOfType(type, index);
        return item != null ? item.getId() : -1;
    }

    public Sheet getItemInCurrentType(int index) {
        Sheet cur = this.getCurrentItem();
        if (cur != null) {
            byte itemType = SheetUtil.getLimitCode(cur.getId());
            return this.getItemOfType(itemType, index);
        }
        return null;
    }

    /**
     * Only types 0 and 10 have ordered lists. Any other type, or an index out of range, gives
     * null.
     */
    public Sheet getItemOfType(byte type, int index) {
        if (type == 0) {
            return this.getItemInList(this.cellList, index);
        }
        if (type == 10) {
            return this.getItemInList(this.chartSheets, index);
        }
        return null;
    }

    private Sheet getItemInList(Vector res, int index) {
        // Rejects a null list and any index outside [0, size) instead of throwing.
        return res != null && index >= 0 && index < res.size() ? (Sheet) res.get(index) : null;
    }

    public int[] toIdArray(Sheet[] items) {
        if (items == null) {
            return null;
        }
        int size = items.length;
        int[] arr = new int[size];
        for (int i = 0; i < size; ++i) {
            arr[i] = items[i].getId();
        }
        return arr;
    }

    public int[] getIdRange(int selectedId, int itemId) {
        // Non-positive ids give an empty array.
        if (selectedId <= 0 || itemId <= 0) {
            return new int[0];
        }
        int index1 = this.indexOfItemId(selectedId);
        int index2 = this.indexOfItemId(itemId);
        // The order of the two ids does not matter. If selectedId sits at index 5 and itemId at
        // index 2, ids at indexes 2 through 5 are returned, four in all.
        if (index1 > index2) {
            int tmp = index1;
            index1 = index2;
            index2 = tmp;
        }
        int[] result = new int[index2 - index1 + 1];
        int rs = 0;
        int i = index1;
        while (i <= index2) {
            // Ids are read from the list matching the current item's type. A position outside that
            // list yields -1.
            result[rs] = this.getItemIdAt(i);
            ++i;
            ++rs;
        }
        return result;
    }

    public int getColumnCount() {
        return this.cellList != null ? this.cellList.size() : 0;
    }

    public NameEntry[] getColumnInfos() {
        int size = this.cellList.size();
        NameEntry[] entries = new NameEntry[size];
        for (int i = 0; i < size; ++i) {
            Sheet ss = (Sheet) this.cellList.get(i);
            entries[i] = new NameEntry(ss.getId(), ss.getName());
            entries[i].setVisible(ss.isVisible());
            entries[i].setTabColor(ss.getTabColor());
            entries[i].setOptions(ss.getOptions());
        }
        return entries;
    }

    public String getTitle2() {
        return this.document != null ? this.document.getTitle() : null;
    }

    public boolean isLocked() {
        // The document must be a DoorsDocument, or the cast throws.
        return ((DoorsDocument) this.document).locked;
    }

    public CellCommand applyCellsWithHeight(
            Vector list, int height, boolean isAll) {
        StringBuilder para = new StringBuilder();
        para.append((char) height);
        char ch = (char) 6;
        para.append(isAll ? "1" : "0");
        RangeCodec.recordBefore(this, String.valueOf(ch), toIdArray(getSelectedCells()),
                list, para.toString(), null);
        // Before-state is recorded first, then the change is applied with modi 261.
        return applyCellsOp(getSelectedCells(), list, height, isAll, 261);
    }

    public CellCommand applyCellsOp(Sheet[] items, Vector list, int height, boolean isAll, int modi) {
        if (items == null) {
            return null;
        }
        final boolean updating = isUpdating();
        // Updating is switched off for the whole batch. It is restored in finally, so an exception
        // from a sheet cannot leave it off.
        this.setUpdating(false);
        try {

            CompoundEdit acts = null;
            // Bit 4 of modi decides whether an undoable compound edit is built. 261 (256 + 4 + 1)
            // has it set, so calls from applyCellsWithHeight always produce one.
            if ((modi & 4) != 0) {
                acts = new CompoundEdit();
            }
            String exIds = "";
            for (int i = 0; i < items.length; ++i) {
                Sheet item = items[i];
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                // Each id is packed into a single char, so only its low 16 bits survive. The
                // resulting string holds one char per sheet, in items order.
                exIds += (char) item.getId();
                // Converts the height from screen units into the sheet's own units, e.g. height 30
                // at zoom 1.5 with scales 1.0 and 2.0 gives round(30 / (1.5 * 1.0)) = 20. The
                // smaller of the two scales is used.
                CellCommand commEdit = item.setRowHeight(list, Math.round(height / (item.getZoom() * Math.min(item.getScaleX(), item.getScaleY()))), isAll, modi);
                if (acts != null) {
                    acts.addEdit(commEdit);
                }
                commEdit = ((CellExtension) item.getExtension()).getCommentManager().finishRangeEdit(list, true);
                if (acts != null) {
                    acts.addEdit(commEdit);
                }
            }
            if (acts != null) {
                acts.end();
            }
            if ((modi & 4) != 0) {
                EmbedHelper.embedTextCells(this.document.getMainControl(), acts, "\u8bbe\u7f6e\u884c\u9ad8", this.document.getTitle(), exIds);
            }
            this.startEditing();
            RowChangeNotifier.heightChanged(this.getDocument().getMainControl(), list, height);
            return acts;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setRowHeight(int checkInsertRow, int height, boolean isAll) {
        this.buildRowHeightOp(this.getSelectedIndexes(), checkInsertRow, height, isAll, 0);
    }

    private CellCommand buildRowHeightOp(
            int[] indexes,
            int checkInsertRow,
            int height,
            boolean isAll,
            int modi) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = new CompoundEdit();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                comp.addEdit(item.setRowHeightFrom(checkInsertRow, Math.round(height / (item.getZoom() * Math.min(item.getScaleX(), item.getScaleY()))), isAll, modi));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishEdit());
            }
            comp.end();
            this.startEditing();
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setRowHidden(Vector list, boolean isHiddel) {
        // A null list is replaced by the current selection inside the argument itself. This way
        // the same list reaches hideItems and recordAfter.
        RangeCodec.recordBefore(this, String.valueOf('\b'), toIdArray(getSelectedCells()),
                list != null ? list : (list = this.getCurrentVector()), null, isHiddel);
        CellCommand comp = this.hideItems(getSelectedCells(), list, isHiddel, 4);
        EmbedHelper.embedInto(comp, this, isHiddel ? "\u8bbe\u7f6e\u884c\u9690\u85cf" : "\u53d6\u6d88\u884c\u9690\u85cf");
        // The after-snapshot is taken once the change has been embedded, pairing with the
        // before-snapshot taken above.
        RangeCodec.recordAfter(this, String.valueOf('\b'), toIdArray(getSelectedCells()),
                list, null, isHiddel);
    }

    public CellCommand hideItem(Sheet item, Vector nodes, boolean isHidden) {
        Sheet[] cols = new Sheet[]{item};
        return this.hideItems(cols, nodes, isHidden, 260);
    }

    public CellCommand hideItems(
            Sheet[] item,
            Vector vect,
            boolean isHidden,
            int modi) {
        if (item == null || vect == null) {
            return null;
        }
        if (isHidden && !SheetRules.canPasteObjects(item, vect, true)) {
            return null;
        }
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = null;
            if ((modi & 4) != 0) {
                comp = new CompoundEdit();
                // When an undo record is wanted, 0x100 is also set in modi before it is passed to
                // each sheet. hideItem's 260 (0x104) already carries both bits.
                modi |= 0x100;
            }
            String exIds = "";
            for (int i = 0; i < item.length; ++i) {
                Sheet ss = item[i];
                // The id is appended before the skip check, so a sheet skipped while unhiding
                // still appears in exIds.
                exIds += (char) ss.getId();
                // Unhiding only touches sheets for which ObjectStateHandler.hasNoData is true.
                // Hiding touches every sheet, but only after canPasteObjects has accepted the
                // whole batch.
                if (!isHidden && !ObjectStateHandler.hasNoData(this, ss)) continue;
                ((CellExtension) ss.getExtension()).getCommentManager().beginEdit(null);
                CellCommand commEdit = ss.setRowsHidden(vect, isHidden, modi);
                if (comp != null) {
                    comp.addEdit(commEdit);
                }
                // Without bit 4 in modi, no compound edit exists, and the comment manager's edit
                // for this sheet is not finished here.
                if (comp == null) continue;
                comp.addEdit(((CellExtension) ss.getExtension()).getCommentManager().finishEdit());
            }
            if (comp != null) {
                comp.end();
            }
            this.startEditing();
            RowChangeNotifier.hiddenChanged(this.document.getMainControl(), isHidden);
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public CellCommand applyRowOp(Vector list, boolean flag) {
        return this.applyRowOpWithFlag(list, flag, false);
    }

    public CellCommand applyRowOpWithFlag(Vector csl, boolean code, boolean ungroup) {
        if (csl == null) {
            return null;
        }
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            RangeCodec.recordBefore(this, String.valueOf('\b'), this.getSelectedCellIndexes(), csl, null, code);
            CompoundEdit comp = new CompoundEdit();
            int[] indexes = this.getSelectedIndexes();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                // With both code and ungroup false, sheets for which hasNoData is false are left
                // untouched.
                if (!code && !ungroup && !ObjectStateHandler.hasNoData(this, item)) continue;
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                comp.addEdit(item.applyRowsHidden(csl, code));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishRangeEdit(csl, true));
            }
            comp.end();
            this.startEditing();
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setColumnHidden(Vector list, boolean isHidden) {
        if (list == null) {
            list = this.getCurrentVector();
        }
        RangeCodec.recordBefore(this, String.valueOf('\t'), toIdArray(getSelectedCells()),
                list, null, isHidden);
        CellCommand comp = this.hideColumns(getSelectedCells(), list, isHidden, 4);
        EmbedHelper.embedInto(comp, this, isHidden ? "\u8bbe\u7f6e\u5217\u9690\u85cf" : "\u53d6\u6d88\u5217\u9690\u85cf");
        RangeCodec.recordAfter(this, String.valueOf('\t'), toIdArray(getSelectedCells()),
                list, null, isHidden);
    }

    public CellCommand hideColumns(
            Sheet[] items,
            Vector clazz,
            boolean bool,
            int modi) {
        if (items == null || clazz == null) {
            return null;
        }
        // Hiding is refused for the whole batch when canPasteObjects rejects it. Unhiding skips
        // this check.
        if (bool && !SheetRules.canPasteObjects(items, clazz, false)) {
            return null;
        }
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            // The undo record is built only when bit 4 of modi is set. Otherwise the sheets change
            // without one and null is returned.
            CompoundEdit comp = (modi & 4) != 0 ? new CompoundEdit() : null;
            String exIds = "";
            for (int i = 0; i < items.length; ++i) {
                Sheet item = items[i];
                exIds += (char) item.getId();
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                CellCommand commEdit = item.setColumnsHidden(clazz, bool, modi);
                if (comp != null) {
                    comp.addEdit(commEdit);
                }
                commEdit = ((CellExtension) item.getExtension()).getCommentManager().finishEdit();
                if (comp == null) continue;
                comp.addEdit(commEdit);
            }
            if (comp != null) {
                comp.end();
            }
            this.startEditing();
            ColumnChangeNotifier.hiddenChanged(this.document.getMainControl(), bool);
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public CellCommand applyColumnOp(Vector csl, boolean code) {
        if (csl == null) {
            return null;
        }
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            // Unlike setColumnHidden, this records by selected cell indexes rather than by sheet
            // ids.
            RangeCodec.recordBefore(this, String.valueOf('\t'), this.getSelectedCellIndexes(), csl, null, code);
            CompoundEdit comp = new CompoundEdit();
            int[] indexes = this.getSelectedIndexes();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                comp.addEdit(item.applyColumnsHidden(csl, code));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishRangeEdit(csl, false));
            }
            comp.end();
            this.startEditing();
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public CellCommand applyColumnWidthOp(Vector list, int width, boolean flag) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = new CompoundEdit();
            int[] indexes = this.getSelectedIndexes();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                comp.addEdit(item.setColumnWidth(list, Math.round(width / (item.getZoom() * Math.min(item.getScaleX(), item.getScaleY()))), flag, 261));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishRangeEdit(list, false));
            }
            comp.end();
            this.startEditing();
            ColumnChangeNotifier.widthChanged(this.document.getMainControl(), list, width);
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setColumnWidth(int checkkey, int width, boolean isShift) {
        this.buildColumnWidthOp(this.getSelectedIndexes(), checkkey, width, isShift);
    }

    private CellCommand buildColumnWidthOp(int[] indexes, int checkkey, int width, boolean flag) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = new CompoundEdit();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                ((CellExtension) item.getExtension()).getCommentManager().beginEdit(null);
                // 260 is 256 + 4, so each sheet receives bit 4.
                comp.addEdit(item.setColumnWidthFrom(checkkey, Math.round(width / (item.getZoom() * Math.min(item.getScaleX(), item.getScaleY()))), flag, 260));
                comp.addEdit(((CellExtension) item.getExtension()).getCommentManager().finishEdit());
            }
            // Editing is restarted before the compound edit is ended here, the reverse of the
            // other batch methods.
            this.startEditing();
            comp.end();
            return comp;
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setRowHeightsFor(Vector indexes) {
        this.applyRowHeights(indexes, true);
    }

    public void applyRowHeights(Vector indexes, boolean redo) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit edits = new CompoundEdit();
            int[] selIndexes = this.getSelectedIndexes();
            for (int i = 0; i < selIndexes.length; ++i) {
                edits.addEdit(this.getItemInCurrentType(selIndexes[i]).setRowHeights(indexes));
            }
            edits.end();
            // The range record is written only when redo is true, and only after every sheet has
            // already applied its heights.
            if (redo) {
                RangeCodec.recordBefore(this, String.valueOf('_'), this.getSelectedCellIndexes(), indexes, null, null);
            }
            EmbedHelper.embedInto(edits, this, "\u8bbe\u7f6e\u884c\u9ad8");
            RowChangeNotifier.heightsChanged(this.document.getMainControl());
        } finally {
            this.setUpdating(updating);
        }
    }

    public void setColumnWidthsFor(Vector v) {
        RangeCodec.recordBefore(this, String.valueOf('a'), this.toIdArray(this.getSelectedCells()), v, null, null);
        // 5 is 4 + 1, so bit 4 is set and the width change is embedded as a single undoable step.
        this.applyColumnWidths(v, 5);
    }

    public void applyColumnWidths(Vector list, int modi) {
        final boolean updating = isUpdating();
        this.setUpdating(false);
        try {

            CompoundEdit comp = new CompoundEdit();
            int[] indexes = this.getSelectedIndexes();
            for (int i = 0; i < indexes.length; ++i) {
                Sheet item = this.getItemInCurrentType(indexes[i]);
                comp.addEdit(item.setColumnWidths(list, modi));
            }
            comp.end();
            // Only callers that pass bit 4 in modi get the change embedded.
            if ((modi & 4) != 0) {
                EmbedHelper.embedInto(comp, this, "\u8bbe\u7f6e\u5217\u5bbd");
            }
            ColumnChangeNotifier.widthsChanged(this.document.getMainControl());
        } finally {
            this.setUpdating(updating);
        }
    }

    private boolean isSpanValid(int node, int top) {
        if (top >= 201 && top < 101 || node == 0) {
            return true;
        }
        return false;
    }

    public int getCurrentId() {
        Sheet curItem = this.getCurrentItem();
        return curItem != null ? curItem.getId() : -1;
    }

    public int getCurrentIndex() {
        return this.indexOfItem(this.getCurrentItem());
    }

    public String[] getVisibleColumnNames() {
        int index = 0;
        int size = this.cellList.size();
        int i = 0;
        // First pass counts visible columns so the result array is sized exactly. The second pass
        // fills it in list order.
        while (i < size) {
            if (((Sheet) this.cellList.get(i)).isVisible()) {
                ++index;
            }
            ++i;
        }
        String[] result = new String[index];
        index = 0;
        int k = 0;
        while (k < size) {
            if (((Sheet) this.cellList.get(k)).isVisible()) {
                result[index++] = ((Sheet) this.cellList.get(k)).getName();
            }
            ++k;
        }
        return result;
    }

    public String[] getColumnNames() {
        String[] result = new String[this.cellList.size()];
        int k = 0;
        while (k < result.length) {
            result[k] = ((Sheet) this.cellList.get(k)).getName();
            ++k;
        }
        return result;
    }

    public String[] getHiddenColumnNames() {
        int index = 0;
        int size = this.cellList.size();
        int i = 0;
        // Same two-pass scheme as getVisibleColumnNames, keeping only hidden columns.
        while (i < size) {
            if (!((Sheet) this.cellList.get(i)).isVisible()) {
                ++index;
            }
            ++i;
        }
        String[] result = new String[index];
        index = 0;
        int k = 0;
        while (k < size) {
            if (!((Sheet) this.cellList.get(k)).isVisible()) {
                result[index++] = ((Sheet) this.cellList.get(k)).getName();
            }
            ++k;
        }
        return result;
    }

}
