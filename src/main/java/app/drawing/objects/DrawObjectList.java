/*
 * Keeps one registry per workbook of list objects (ClickContext), grouped first by sheet and then
 * by a normalized lower-case name, stored on the workbook under the LIST property and set as an
 * external source on the workbook's DefinedNameManager. The lookup methods scan one sheet's
 * objects and test each against a cell block through contains, overlaps, liesWithin or
 * getRelation. onHintChanged receives sheet edits as numbered types and moves, resizes,
 * invalidates or removes the objects they touch, adding undo steps to the given CompoundEdit.
 * Types 14 and 15 go to applyShapeChange instead. buildToolbarState turns the same lookups into
 * enabled and disabled command ids.
 */
package app.drawing.objects;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import b.g.format.StringUtil;
import app.autofill.DefinedNameManager;
import app.calc.DrawUtil;
import app.editor2.ObjectStateHandler;
import app.solid.image.CellStyle;
import app.paste.CellRange;
import emo.doors.settings.DocumentSettings;
import emo.doors.undo.CompoundEdit;
import emo.sheet.SheetRemoveListener;
import emo.sheet.AttributeTable;
import emo.sheet.CallParams;
import emo.sheet.HintHandler;
import emo.sheet.HintListener;
import emo.sheet.ObjectInfo;
import emo.ss1.cellops.RangeEditor;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The Sheet constructor reuses the registry already stored under LIST, so objects loaded for every
 * sheet of a workbook collect in that one instance. The per-sheet tables are Hashtables, so every
 * scan below visits objects in an unspecified order.
 */
public class DrawObjectList implements HintHandler, SheetRemoveListener, HintListener {
    /**
     * Numeric suffix for generated names. It starts at 1 and only grows, so nextUniqueName never
     * hands out a number it has passed, even after that name is freed again.
     */
    private int nameCounter = 1;
    // Objects keyed by sheet, then by their lower-case name.
    private Hashtable objectsByOwner;

    /**
     * Stores itself under LIST without checking, so it replaces any registry already there. It
     * then binds to the name manager and loads no objects.
     */
    DrawObjectList(IWorkbook workbook) {
        workbook.setProperty("LIST", this);
        this.bindNameGroup(workbook);
    }

    public DrawObjectList(Sheet sheet) {
        IWorkbook workbook = sheet.getWorkbook();
        // A registry already stored on the workbook decides where the loaded objects go.
        DrawObjectList existing = (DrawObjectList) workbook.getProperty("LIST");
        if (existing == null) {
            workbook.setProperty("LIST", this);
            this.bindNameGroup(workbook);
        }

        // Read with the keys 210 and 16. The value is used only when it is an int array, and each
        // element becomes one ClickContext built with the registry that will hold it.
        Object ids = sheet.getProperty(210, 16);
        if (ids instanceof int[]) {
            int[] idArray = (int[]) ids;
            for (int index = 0; index < idArray.length; ++index) {
                // When a registry already exists, every object is added to it, and this new
                // instance stays empty and is not stored on the workbook. Each add passes
                // loading=true, so loading does not mark the sheet dirty.
                if (existing != null) {
                    existing.addObject(new ClickContext(sheet, idArray[index], existing), true);
                } else {
                    this.addObject(new ClickContext(sheet, idArray[index], this), true);
                }
            }
        }
    }

    private void bindNameGroup(IWorkbook workbook) {
        // When the workbook has nothing under NAME, a manager is built from the workbook so that
        // setExternalSource always has a target.
        DefinedNameManager names = (DefinedNameManager) workbook.getProperty("NAME");
        if (names == null) {
            names = new DefinedNameManager(workbook);
        }
        names.setExternalSource(this);
    }

    /**
     * Adds the object under its sheet, keyed by StringUtil.normalize of its name and then
     * lower-cased. "Table1" and "TABLE1" therefore share a key, and a later add with the same key
     * replaces the earlier object in that sheet's table. The outer table and the sheet's table are
     * created on demand, so this also works after dispose has set the map to null.
     */
    void addObject(ClickContext object, boolean loading) {
        if (this.objectsByOwner == null) {
            Hashtable byName = new Hashtable();
            byName.put(StringUtil.normalize(object.getName()).toLowerCase(), object);
            this.objectsByOwner = new Hashtable();
            this.objectsByOwner.put(object.getSheet(), byName);
        } else {
            Hashtable byName = (Hashtable) this.objectsByOwner.get(object.getSheet());
            if (byName == null) {
                byName = new Hashtable();
                this.objectsByOwner.put(object.getSheet(), byName);
            }
            byName.put(StringUtil.normalize(object.getName()).toLowerCase(), object);
        }
        // Adds made during loading skip markDirty, so opening a document does not mark it changed.
        // Every other add marks the sheet with the same flag that unlist and remove use.
        if (!loading) {
            object.getSheet().markDirty(65536L);
        }
    }

    void addObjectQuietly(ClickContext object) {
        // Passes loading=false, so this add marks the sheet dirty like any user edit.
        this.addObject(object, false);
    }

    /** Takes the object out of its sheet's table without releasing it (an add undone, ClickRecord). */
    void unlistObject(ClickContext object) {
        // Nothing was ever added, or dispose ran, so there is no table to take the object from.
        if (this.objectsByOwner == null) {
            return;
        }
        Hashtable byName = (Hashtable) this.objectsByOwner.get(object.getSheet());
        if (byName != null) {
            // The key must be built exactly as in addObject, or the entry stays in the table.
            byName.remove(StringUtil.normalize(object.getName()).toLowerCase());
            // Empty sheet tables are dropped, so objectsOnSheet returns null, and not an empty
            // collection, for a sheet without objects.
            if (byName.isEmpty()) {
                this.objectsByOwner.remove(object.getSheet());
            }
        }
        // The sheet is marked dirty even when no table held the object.
        object.getSheet().markDirty(65536L);
    }

    public void removeObject(ClickContext object) {
        if (this.objectsByOwner == null) {
            return;
        }
        // References are updated once with the object's current formula (second flag false). Its
        // formula is then replaced with "=*NAME?" and the update runs again with the flag true.
        // Both calls come before the object leaves the table.
        DrawUtil.updateReferences(object.getSheet().getWorkbook(), object, false, false);
        object.setFormula(object.getSheet().getWorkbook(), "=*NAME?");
        DrawUtil.updateReferences(object.getSheet().getWorkbook(), object, true, false);
        Hashtable byName = (Hashtable) this.objectsByOwner.get(object.getSheet());
        if (byName != null) {
            String key = StringUtil.normalize(object.getName()).toLowerCase();
            byName.remove(key);
            // release runs only when the sheet's table exists. An object whose sheet has no table
            // keeps its resources, but its formula has already been replaced.
            object.release();
            if (byName.isEmpty()) {
                this.objectsByOwner.remove(object.getSheet());
            }
        }
        object.getSheet().markDirty(65536L);
    }

    public boolean containsName(Sheet sheet, String name) {
        // The lookup goes through findByName, which searches every sheet, so the sheet argument
        // does not narrow the result.
        if (this.findByName(name) != null) {
            return true;
        }
        return false;
    }

    /**
     * The list table of the name as a defined name (a name look-up may name a table): its name
     * refers to the table's whole range. Null when no table has the name.
     */
    public app.link.area.EmbeddedObject findName(String name) {
        // A null name gives null at once instead of reaching StringUtil.normalize.
        ClickContext table = name == null ? null : this.findByName(name);
        if (table == null) {
            return null;
        }
        // Each call builds a new EmbeddedObject with index -1 that refers to the table's range.
        // Its workbook is null when the table has no sheet.
        app.link.area.EmbeddedObject found = new app.link.area.EmbeddedObject(table.getName(), -1, null);
        found.setRefersTo(table.getSheet() == null ? null : table.getSheet().getWorkbook(), table.getRefersTo());
        return found;
    }

    public ClickContext findByName(String name) {
        if (this.objectsByOwner == null) {
            return null;
        }
        // Normalization and lower-casing follow addObject, so lookups ignore case. When two sheets
        // hold the same key, which match is returned depends on Hashtable order.
        String key = StringUtil.normalize(name).toLowerCase();
        Iterator tables = this.objectsByOwner.values().iterator();
        while (tables.hasNext()) {
            Hashtable byName = (Hashtable) tables.next();
            if (byName == null) {
                continue;
            }
            ClickContext found = (ClickContext) byName.get(key);
            if (found == null) {
                continue;
            }
            return found;
        }
        return null;
    }

    /**
     * Moves the entry from the old key to the new key in every sheet table that holds the old key.
     * An object that already uses the new key in that table is replaced. The ClickContext's own
     * name is not changed here.
     */
    void renameObject(String oldName, String newName) {
        if (this.objectsByOwner == null) {
            return;
        }
        String oldKey = StringUtil.normalize(oldName).toLowerCase();
        String newKey = StringUtil.normalize(newName).toLowerCase();
        Iterator tables = this.objectsByOwner.values().iterator();
        while (tables.hasNext()) {
            ClickContext found;
            Hashtable byName = (Hashtable) tables.next();
            if ((found = (ClickContext) byName.get(oldKey)) == null) {
                continue;
            }
            byName.remove(oldKey);
            byName.put(newKey, found);
        }
    }

    public boolean hitTestAny(Sheet sheet, CellRange[] ranges) {
        // Scans the ranges from last to first and stops at the first range that any object
        // contains.
        for (int index = ranges.length - 1; index >= 0; --index) {
            if (!this.containsPoint(sheet, ranges[index].getStartRow(), ranges[index].getStartColumn(), ranges[index].getEndRow(), ranges[index].getEndColumn())) continue;
            return true;
        }
        return false;
    }

    /**
     * True when some object on the sheet contains the block (ClickContext.contains). A sheet
     * without objects gives false.
     */
    public boolean containsPoint(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return false;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || !object.contains(startRow, startColumn, endRow, endColumn))
                continue;
            return true;
        }
        return false;
    }

    /**
     * Same scan as containsPoint, but it uses ClickContext.overlaps, so partial contact also
     * counts.
     */
    public boolean overlapsObject(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return false;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || !object.overlaps(startRow, startColumn, endRow, endColumn))
                continue;
            return true;
        }
        return false;
    }

    boolean anyOtherObjectBlocks(Sheet sheet, CellRange[] ranges) {
        // Runs anyOtherObjectAt for each range, last to first, and stops at the first hit.
        for (int index = ranges.length - 1; index >= 0; --index) {
            if (!this.anyOtherObjectAt(sheet, ranges[index].getStartRow(), ranges[index].getStartColumn(), ranges[index].getEndRow(), ranges[index].getEndColumn())) continue;
            return true;
        }
        return false;
    }

    /**
     * True only when some object's getRelation with the block is exactly 0. Other relation values
     * do not count.
     */
    boolean anyOtherObjectAt(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return false;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || object.getRelation(sheet, startRow, startColumn, endRow, endColumn) != 0)
                continue;
            return true;
        }
        return false;
    }

    /**
     * Counts the objects whose relation with the block is 0 or 1. For example, two objects at
     * relation 0 and one at relation 2 give a count of 2, so the result is true. A single match
     * gives false.
     */
    boolean hasMultipleObjects(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return false;
        }
        int count = 0;
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null)
                continue;
            int relation = object.getRelation(sheet, startRow, startColumn, endRow, endColumn);
            if (relation != 0 && relation != 1)
                continue;
            ++count;
        }
        if (count > 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first object, in Hashtable order, that contains the block. Several other methods
     * build on this, including the cursor lookups.
     */
    public ClickContext findObjectAt(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return null;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || !object.contains(startRow, startColumn, endRow, endColumn))
                continue;
            return object;
        }
        return null;
    }

    /**
     * Same scan as findObjectAt, but it matches objects for which liesWithin holds for the block.
     */
    public ClickContext findObjectInRange(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return null;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || !object.liesWithin(startRow, startColumn, endRow, endColumn))
                continue;
            return object;
        }
        return null;
    }

    /**
     * Returns the first object whose relation with the block is below 3, so relations 0, 1 and 2
     * all qualify.
     */
    public ClickContext findPartialObjectAt(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return null;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || object.getRelation(sheet, startRow, startColumn, endRow, endColumn) >= 3)
                continue;
            return object;
        }
        return null;
    }

    /**
     * Returns the table's live values view, not a copy. Removing objects while iterating it would
     * break the iteration, which is why onHintChanged copies it first. Returns null, not empty,
     * when the sheet has no objects.
     */
    public Collection objectsOnSheet(Sheet sheet) {
        if (this.objectsByOwner == null) {
            return null;
        }
        Hashtable byName = (Hashtable) this.objectsByOwner.get(sheet);
        if (byName == null) {
            return null;
        }
        return byName.values();
    }

    /**
     * True when some object has filter info whose hidden-row array holds at least one index.
     * Objects without filter info are skipped.
     */
    public boolean hasDataFill(Sheet sheet) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return false;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || object.getFilterInfo() == null)
                continue;
            int[] indexes = object.getFilterInfo().getHiddenRows();
            if (indexes == null || indexes.length <= 0) continue;
            return true;
        }
        return false;
    }

    public ClickContext findObjectAtCursor(IWorkbook workbook) {
        // Nothing here checks the workbook or the active sheet for null. getContext performs those
        // checks.
        Sheet sheet = workbook.getActiveSheet();
        int row = sheet.getActiveRow();
        int column = sheet.getActiveColumn();
        return this.findObjectAt(sheet, row, column, row, column);
    }

    /**
     * Returns null when nothing was ever added, but an empty array when every table was emptied,
     * since emptied tables are removed from the map.
     */
    public ClickContext[] getAllObjects() {
        if (this.objectsByOwner == null) {
            return null;
        }
        Vector all = new Vector();
        Iterator tables = this.objectsByOwner.values().iterator();
        while (tables.hasNext()) {
            Hashtable byName = (Hashtable) tables.next();
            if (byName == null) continue;
            Iterator iterator = byName.values().iterator();
            while (iterator.hasNext()) {
                ClickContext object = (ClickContext) iterator.next();
                all.add(object);
            }
        }
        ClickContext[] result = new ClickContext[all.size()];
        all.toArray(result);
        return result;
    }

    /**
     * Returns a flat list of pairs, each name followed by its relation value. Only objects whose
     * relation is below 3 are included. Two matching objects give four elements: name, relation,
     * name, relation.
     */
    public Vector collectLevels(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        int relation;
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return new Vector();
        }
        Vector result = new Vector();
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || (relation = object.getRelation(sheet, startRow, startColumn, endRow, endColumn)) >= 3)
                continue;
            result.add(object.getName());
            // The cast boxes the relation, so readers get Integer elements at the odd positions.
            result.add((Object) relation);
        }
        return result;
    }

    /**
     * Same test as findPartialObjectAt, but it only reports whether such an object exists.
     */
    public boolean anyNotFinal(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return false;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || object.getRelation(sheet, startRow, startColumn, endRow, endColumn) >= 3)
                continue;
            return true;
        }
        return false;
    }

    // Generates a name that is not yet used as a defined name.
    String nextUniqueName(IWorkbook workbook) {
        String prefix = "\u8868";
        // Counts up from the saved counter until the name is free in the name manager. For
        // example, with counter 1 and names prefix+1 and prefix+2 taken, it returns prefix+3 and
        // leaves the counter at 4. Objects already in this registry are not checked here.
        while (this.nameExists(workbook, prefix + this.nameCounter)) {
            ++this.nameCounter;
        }
        return prefix + this.nameCounter++;
    }

    boolean nameExists(IWorkbook workbook, String name) {
        // With no manager under NAME, no name counts as existing, so the first candidate is always
        // accepted.
        DefinedNameManager names = (DefinedNameManager) workbook.getProperty("NAME");
        if (names != null && names.containsName(name)) {
            return true;
        }
        return false;
    }

    public boolean consume(CallParams params, int code) {
        // Returns true for every call, whatever the params and code.
        return true;
    }

    public void onRemoveEvent(ObjectInfo info, CompoundEdit edit) {
        // An empty registry has nothing to drop, so the event is ignored.
        if (this.objectsByOwner == null || this.objectsByOwner.isEmpty()) {
            return;
        }
        // Only events whose index is 3 remove anything. The items are sheets.
        if (info.getIndex() != 3) return;
        Sheet[] sheets = info.getItems();
        for (int index = sheets.length - 1; index >= 0; --index) {
            // Drops each removed sheet's whole table. The objects are neither released nor
            // recorded in the edit.
            this.objectsByOwner.remove(sheets[index]);
        }
    }

    public void onHintChanged(CallParams params, CompoundEdit edit) {
        // Handles the numbered edit types in the switch below. Any other type leaves every object
        // unchanged.
        int type = params.getType();
        CellRange[] ranges = params.getRanges();
        // A null range array or more than one range shows error w11425 and stops. Only a
        // single-block edit is handled.
        if (ranges == null || ranges.length > 1) {
            MessageDialog.showErrorCode("w11425");
            return;
        }
        CellRange range = ranges[0];
        Sheet[] sheets = params.getSheets();
        // A null or multi-sheet edit returns quietly, without the error dialog.
        if (sheets == null || sheets.length > 1) {
            return;
        }
        Sheet sheet = sheets[0];
        // Types 14 and 15 skip the per-object switch and go to applyShapeChange with the same
        // single sheet and range.
        if (type == 14 || type == 15) {
            this.applyShapeChange(params, edit, sheet, range);
            return;
        }
        int startRow = range.getStartRow();
        int endRow = range.getEndRow();
        int startColumn = range.getStartColumn();
        int endColumn = range.getEndColumn();
        // Copies the objects first, because cases 10 and 12 call removeObject, which changes the
        // sheet's table while this loop runs.
        Vector objects = new Vector();
        Collection onSheet = this.objectsOnSheet(sheet);
        if (onSheet != null) {
            Iterator iterator = onSheet.iterator();
            while (iterator.hasNext()) {
                ClickContext object;
                if ((object = (ClickContext) iterator.next()) == null)
                    continue;
                objects.add(object);
            }
        }
        // Resolved once per call. Cases 24 and 16 read its auto-expand switch.
        DocumentSettings settings = DocumentSettings.resolve(sheet);
        for (int index = 0; index < objects.size(); ++index) {
            ClickContext object = (ClickContext) objects.get(index);
            int relation = object.getRelation(sheet, startRow, startColumn, endRow, endColumn);
            switch (type) {
                case 10: {
                    // Relation 1 removes the object. The undo command is added to the edit before
                    // removeObject runs, so undoing the edit can restore the object.
                    if (relation == 1) {
                        edit.addEdit(new ListObjectCommand(object.getOwner(), object, false));
                        this.removeObject(object);
                        break;
                    }
                    // Falls through to adjust in mode 1 only when the relation is 0 and the edit
                    // starts at or above the object's first row, or when the relation is 2 and the
                    // edit starts exactly on that row. For example, relation 0 with startRow 3 and
                    // object start 5 adjusts the object, while startRow 6 does not.
                    if (relation != 0 || startRow > object.getRange().getStartRow()) {
                        if (relation != 2 || startRow != object.getRange().getStartRow()) break;
                    }
                    object.adjust(edit, startColumn, endColumn, 1);
                    break;
                }
                case 11: {
                    // Invalidates the object unless it touches the block and its range does not
                    // lie inside the block. Objects that do not touch the block, or that lie fully
                    // inside it, become invalid.
                    if (object.touches(startRow, startColumn, endRow, endColumn) && !object.getRange().isInside(startRow, startColumn, endRow, endColumn)) break;
                    object.setValid(false);
                    break;
                }
                case 12: {
                    // Removes, with an undo command, objects that do not touch the block or that
                    // lie inside it. The rest follow the same adjust rule as type 10.
                    if (!object.touches(startRow, startColumn, endRow, endColumn) || object.getRange().isInside(startRow, startColumn, endRow, endColumn)) {
                        edit.addEdit(new ListObjectCommand(object.getOwner(), object, false));
                        this.removeObject(object);
                        break;
                    }
                    if (relation != 0 || startRow > object.getRange().getStartRow()) {
                        if (relation != 2 || startRow != object.getRange().getStartRow()) break;
                    }
                    object.adjust(edit, startColumn, endColumn, 1);
                    break;
                }
                case 13: {
                    // Objects with relation 0, 1 or 2 move to the first target sheet. The source
                    // block and the relation are passed along.
                    if (relation > 2) break;
                    object.moveToSheet(params.getTargetSheets()[0], startRow, startColumn, endRow, endColumn, relation);
                    break;
                }
                case 24: {
                    // Only the first target range is read, and it must exist for this case.
                    int targetStartRow = params.getTargetRanges()[0].getStartRow();
                    int targetStartColumn = params.getTargetRanges()[0].getStartColumn();
                    int targetEndRow = params.getTargetRanges()[0].getEndRow();
                    int targetEndColumn = params.getTargetRanges()[0].getEndColumn();
                    // The relation is computed again here, though it equals the relation already
                    // held. Columns move only when auto-expand is on in the settings.
                    if (settings.isAutoExpandEnabled() && object.getRelation(sheet, startRow, startColumn, endRow, endColumn) == 2) {
                        object.moveColumns(startColumn, targetStartRow, targetStartColumn, targetEndRow, targetEndColumn, edit);
                    }
                    // Combines the source start with the target end. For example, source 2..4 and
                    // target end row 9 test rows 2..9 against the object.
                    int targetRelation = object.getRelation(sheet, startRow, startColumn, targetEndRow, targetEndColumn);
                    // Resizing needs the object's own autoExpand flag, a combined relation below
                    // 3, and an edit that does not start above the object.
                    if (!object.autoExpand || targetRelation >= 3 || startRow < object.getRange().getStartRow()) break;
                    object.resizeTo(startRow, startColumn, targetEndRow, targetEndColumn, edit);
                    break;
                }
                case 16: {
                    // When the setting allows it and the object can take the block, expand handles
                    // it and no further step runs.
                    if (settings.isAutoExpandEnabled() && object.canExpand(startRow, endRow, startColumn, endColumn)) {
                        object.expand(startRow, endRow, startColumn, endColumn, edit, true);
                        break;
                    }
                    // Otherwise only a relation of 2 starting on the object's first row adjusts
                    // the object, in mode 3.
                    if (startRow != object.getRange().getStartRow() || relation != 2) break;
                    object.adjust(edit, startColumn, endColumn, 3);
                    break;
                }
                case 17: {
                    // A null value returns from the whole handler, so no object at all is updated,
                    // not just the current one.
                    if (params.getValue() == null) {
                        return;
                    }
                    object.updateContent(sheet, startRow, startColumn, endRow, endColumn, edit, params.isInternal());
                    break;
                }
                case 19: {
                    CellRange current = object.getRange();
                    // The value is unboxed as a Boolean, so this type must carry one.
                    boolean keepEnd = (Boolean) params.getValue();
                    if (!current.intersects(startRow, startColumn, endRow, endColumn)) break;
                    // Returns from the whole handler, leaving later objects untouched, when the
                    // end row is kept, the object keeps its last row, and the block starts on that
                    // row.
                    if (keepEnd && object.keepsLastRow && startRow == current.getEndRow()) return;
                    object.updateContent(sheet, startRow, startColumn, endRow, endColumn, edit, params.isInternal());
                    // Internal edits stop after the first object that intersects the block, so the
                    // clear below never runs for them.
                    if (params.isInternal()) return;
                    if (relation != 0 && relation != 2) break;
                    // The range is read again because updateContent may have changed it. The clear
                    // covers the updated range, and its undo step joins the edit.
                    current = object.getRange();
                    edit.addEdit(RangeEditor.clearRange(sheet, current.getStartRow(), current.getStartColumn(), current.getEndRow(), current.getEndColumn(), true));
                    break;
                }
            }
        }
    }

    /**
     * Handles types 14 and 15 in four stages: copy the objects lying fully inside the source
     * block, update the target sheet's objects, paste, and then write captured cell attributes.
     */
    private void applyShapeChange(CallParams params, CompoundEdit edit, Sheet sheet, CellRange range) {
        int startRow = range.getStartRow();
        int endRow = range.getEndRow();
        int startColumn = range.getStartColumn();
        int endColumn = range.getEndColumn();
        Vector covered = new Vector();
        Collection onSheet = this.objectsOnSheet(sheet);
        if (onSheet != null) {
            for (ClickContext object : (Collection<ClickContext>) onSheet) {
                if (object == null)
                    continue;
                CellRange objectRange = object.getRange();
                // An object is covered only when its whole range lies in the source block. Source
                // rows 2..10 cover an object at rows 3..5 but not one at rows 1..5.
                if (startRow > objectRange.getFirstRow() || endRow < objectRange.getLastRow() || startColumn > objectRange.getFirstColumn() || endColumn < objectRange.getLastColumn())
                    continue;
                covered.add(object);
            }
        }
        // Stays -1 when no value is given. The value must otherwise be an Integer, and it selects
        // the paste and attribute stages below.
        int mode = -1;
        Object value = params.getValue();
        if (value != null) {
            mode = (Integer) value;
        }
        // Pairs of (target range, copied object).
        Vector copies = new Vector();
        Vector attributes = new Vector();
        CellRange[] targetRanges = params.getTargetRanges();
        Sheet[] targetSheets = params.getTargetSheets();
        // With no target sheets, nothing is copied or changed.
        if (targetSheets == null) {
            return;
        }
        // A null target range array or more than one target range also ends the call.
        if (targetRanges == null || targetRanges.length > 1) {
            return;
        }
        Sheet targetSheet = targetSheets[0];
        CellRange targetRange = targetRanges[0];
        int targetStartRow = targetRange.getStartRow();
        int targetStartColumn = targetRange.getStartColumn();
        int targetEndRow = targetRange.getEndRow();
        int targetEndColumn = targetRange.getEndColumn();
        boolean alreadyCopied = false;
        int type = params.getType();
        for (int index = 0; index < covered.size(); ++index) {
            // Type 14 always copies, and type 15 copies only when the edit is not internal. A null
            // copy adds no pair, but the attributes may still be captured.
            if (type == 15 && !params.isInternal() || type == 14) {
                ClickContext object;
                ClickContext copy;
                if ((copy = (object = (ClickContext) covered.get(index)).copyFor(sheet, targetSheet, type, startRow, startColumn, endRow, endColumn, edit)) != null) {
                    CellRange copyRange = copy.getRange();
                    // Keeps the copy's offset from the source start. For a source start row of 2,
                    // a target start row of 20 and a copy at rows 3..5, the pair's range is rows
                    // 21..23.
                    int newStartRow = targetStartRow + (copyRange.getStartRow() - startRow);
                    int newStartColumn = targetStartColumn + (copyRange.getStartColumn() - startColumn);
                    int newEndRow = newStartRow + copyRange.getRowCount() - 1;
                    int newEndColumn = newStartColumn + copyRange.getColumnCount() - 1;
                    copies.add(new CellRange(newStartRow, newStartColumn, newEndRow, newEndColumn));
                    copies.add(copy);
                }
                if (!params.isInternal()) {
                    // A null result is still added, and the attribute stage skips null entries.
                    attributes.add(object.captureAttributes(startRow, startColumn, endRow, endColumn));
                }
            }
        }
        Vector moved = new Vector();
        onSheet = this.objectsOnSheet(targetSheet);
        if (onSheet != null) {
            for (ClickContext object : (Collection<ClickContext>) onSheet) {
                if (object == null)
                    continue;
                if (params.isInternal()) {
                    // For internal edits, a target object whose relation is 2 or less with every
                    // copy's range (or any object when there are no copies) takes updateContent
                    // over the target block and skips the range step.
                    boolean overlapsAll = true;
                    if (copies != null) {
                        for (int pair = 0; pair < copies.size() / 2; ++pair) {
                            CellRange copyRange = (CellRange) copies.get(pair * 2);
                            if (object.getRelation(((ClickContext) copies.get(pair * 2 + 1)).getSheet(), copyRange.getStartRow(), copyRange.getStartColumn(), copyRange.getEndRow(), copyRange.getEndColumn()) <= 2) continue;
                            overlapsAll = false;
                            break;
                        }
                    }
                    if (overlapsAll) {
                        object.updateContent(targetSheet, targetStartRow, targetStartColumn, targetEndRow, targetEndColumn, edit, params.isInternal());
                        continue;
                    }
                } else {
                    // For a user edit, target objects with relation 0 or 2 to the target block
                    // have their current range cleared. The clear is not added to the edit here.
                    int relation = object.getRelation(object.getSheet(), targetStartRow, targetStartColumn, targetEndRow, targetEndColumn);
                    if (relation == 0 || relation == 2) {
                        CellRange objectRange = object.getRange();
                        int clearStartRow = objectRange.getStartRow();
                        int clearStartColumn = objectRange.getStartColumn();
                        int clearEndRow = objectRange.getEndRow();
                        int clearEndColumn = objectRange.getEndColumn();
                        RangeEditor.clearRange(object.getSheet(), clearStartRow, clearStartColumn, clearEndRow, clearEndColumn, true);
                    }
                }
                CellRange previous = object.getRange();
                // Only a target object whose previous range matched the source range exactly takes
                // the target range and goes into moved; the sheet's other objects keep theirs.
                if (startRow != previous.getFirstRow() || endRow != previous.getLastRow() || startColumn != previous.getFirstColumn() || endColumn != previous.getLastColumn())
                    continue;
                object.setRange(targetRange);
                moved.add(object);
            }
        }
        // The paste stage runs only for mode 0 or when no value was given.
        if (mode == 0 || value == null) {
            boolean pasted = false;
            for (int index = 0; index < moved.size(); ++index) {
                ClickContext object = (ClickContext) moved.get(index);
                // For type 15, moved objects that are themselves copies are skipped, so a copy is
                // not pasted into itself.
                if (type == 15) {
                    alreadyCopied = false;
                    for (int pair = 0; pair < copies.size() / 2; ++pair) {
                        if (object != (ClickContext) copies.get(pair * 2 + 1)) continue;
                        alreadyCopied = true;
                    }
                    if (alreadyCopied) continue;
                }
                // The paste block has the source block's size, anchored at the target start, not
                // the target range's own size.
                boolean result = object.pasteInto(copies, targetSheet, targetStartRow, targetStartColumn, targetStartRow + range.getRowCount() - 1, targetStartColumn + range.getColumnCount() - 1, edit, params.isInternal());
                // Works as an OR: once any pasteInto returns true, pasted stays true. For results
                // false, true, false it ends true.
                pasted = !pasted && !result ? false : true;
            }
            // When no moved object pasted anything, each copy completes its own paste at its
            // offset range.
            if (copies != null && !pasted && !params.isInternal()) {
                for (int pair = 0; pair < copies.size() / 2; ++pair) {
                    ClickContext copy = (ClickContext) copies.get(pair * 2 + 1);
                    CellRange copyRange = (CellRange) copies.get(pair * 2);
                    copy.finishPaste(type, targetSheet, copyRange.getStartRow(), copyRange.getStartColumn(), copyRange.getEndRow(), copyRange.getEndColumn(), edit);
                }
            }
        }
        boolean allOutside = true;
        // True when nothing moved, or when every moved object now has relation 3 or more with the
        // pasted block.
        for (int index = 0; index < moved.size(); ++index) {
            ClickContext object = (ClickContext) moved.get(index);
            allOutside = allOutside && object.getRelation(targetSheet, targetStartRow, targetStartColumn, targetStartRow + range.getRowCount() - 1, targetStartColumn + range.getColumnCount() - 1) >= 3;
        }
        if (allOutside && attributes.size() != 0) {
            // Only modes 2, 3 and -1 (no value) write attributes, and never for internal edits.
            if (mode == 2 || mode == -1 || mode == 3) {
                if (params.isInternal()) return;
                AttributeTable table = (AttributeTable) targetSheet.getWorkbook().getStyleTable();
                for (int entry = 0; entry < attributes.size(); ++entry) {
                    if (attributes.get(entry) == null) continue;
                    // Each entry holds a row offset, a column offset, a row count and a column
                    // count, followed by one attribute id per row, starting at index 4.
                    int[] info = (int[]) attributes.get(entry);
                    int rowOffset = info[0];
                    int columnOffset = info[1];
                    int rows = info[2];
                    int columns = info[3];
                    for (int row = 0; row < rows; ++row) {
                        for (int column = 0; column < columns; ++column) {
                            int cellRow = targetStartRow + rowOffset + row;
                            int cellColumn = targetStartColumn + columnOffset + column;
                            int current;
                            // A cell that already has an id of 1 or more gets that id merged with
                            // the row's captured id through the style table. Other cells take the
                            // captured id directly.
                            if ((current = targetSheet.getCellAttrId(cellRow, cellColumn)) >= 1) {
                                targetSheet.setCellAttrId(cellRow, cellColumn, table.merge(current, ((int[]) attributes.get(entry))[4 + row], (short) 255), 0);
                                continue;
                            }
                            targetSheet.setCellAttrId(cellRow, cellColumn, ((int[]) attributes.get(entry))[4 + row], 0);
                        }
                    }
                }
            }
        }
    }

    public CellStyle findImageAt(Sheet sheet, int row, int column) {
        // Uses the first object containing the cell and asks it for the style of that row only.
        ClickContext object = this.findObjectAt(sheet, row, column, row, column);
        if (object != null) {
            return object.getCellStyle(row);
        }
        return null;
    }

    // Enables or disables the commands for the selection and returns the ids that were enabled.
    public Vector buildToolbarState(Sheet sheet, CellRange[] ranges, boolean editing) {
        // Each block below sets the same ids on the handler. A later block can undo an earlier one
        // (for example 579, 703, 223, 224, 226, 706 and 708), and the handler keeps the last call.
        // The returned list keeps every id added on the way, so it can hold an id twice or an id
        // that was later disabled.
        Vector<Integer> enabled = new Vector<Integer>();
        boolean hit = this.hitTestAny(sheet, ranges);
        AppSystem system = sheet.getContainer().getAppSystem();
        // The handler comes from the action router with null and 0. Every enable and disable below
        // goes to it.
        ObjectStateHandler handler = (ObjectStateHandler) system.getActionRouter().getHandler(null, 0);
        // The first group depends only on whether any selected range lies inside some object.
        if (hit) {
            handler.enableItem(304);
            handler.enableItem(228);
            handler.enableItem(233);
            handler.enableItem(255);
            handler.enableItem(224);
            handler.enableItem(226);
            handler.enableItem(223);
            handler.enableItem(579);
            handler.enableItem(703);
            enabled.add((Integer) 304);
            enabled.add((Integer) 228);
            enabled.add((Integer) 233);
            enabled.add((Integer) 255);
            enabled.add((Integer) 224);
            enabled.add((Integer) 226);
            enabled.add((Integer) 223);
            enabled.add((Integer) 579);
            enabled.add((Integer) 703);
        } else {
            handler.disableItem(304);
            handler.disableItem(228);
            handler.disableItem(233);
            handler.disableItem(255);
            handler.disableItem(224);
            handler.disableItem(226);
            handler.disableItem(223);
            handler.disableItem(579);
            handler.disableItem(703);
        }
        int activeRow = sheet.getActiveRow();
        int activeColumn = sheet.getActiveColumn();
        ClickContext atCursor = this.findObjectAt(sheet, activeRow, activeColumn, activeRow, activeColumn);
        // The second group depends on whether the active cell is a data cell of the object
        // containing it.
        boolean dataCell = atCursor != null ? atCursor.isDataCell(activeRow, activeColumn) : false;
        if (dataCell) {
            handler.enableItem(22);
            enabled.add((Integer) 22);
            handler.enableItem(25);
            enabled.add((Integer) 25);
            handler.enableItem(26);
            enabled.add((Integer) 26);
            handler.enableItem(29);
            enabled.add((Integer) 29);
            handler.enableItem(31);
            enabled.add((Integer) 31);
            handler.enableItem(35);
            enabled.add((Integer) 35);
            handler.enableItem(24);
            enabled.add((Integer) 24);
            handler.enableItem(52);
            enabled.add(52);
            handler.enableItem(106);
            enabled.add((Integer) 106);
            handler.enableItem(123);
            enabled.add((Integer) 123);
            handler.enableItem(223);
            enabled.add((Integer) 223);
        } else {
            handler.disableItem(22);
            handler.disableItem(25);
            handler.disableItem(26);
            handler.disableItem(29);
            handler.disableItem(31);
            handler.disableItem(35);
            handler.disableItem(24);
            handler.disableItem(52);
            handler.disableItem(106);
            handler.disableItem(123);
            handler.disableItem(223);
        }
        Collection onSheet = this.objectsOnSheet(sheet);
        // The third group depends only on whether the sheet holds any objects at all.
        if (onSheet == null || onSheet.isEmpty()) {
            handler.disableItem(83);
            handler.disableItem(173);
        } else {
            handler.enableItem(83);
            handler.enableItem(173);
            enabled.add((Integer) 83);
            enabled.add((Integer) 173);
        }
        boolean multiple = false;
        boolean allInside = true;
        boolean headerSelected = false;
        boolean spansAllColumns = false;
        boolean spansAllRows = false;
        // Bit 1: a whole column is selected, bit 2: a whole row is selected.
        short wholeSelection = 0;
        // Holds the object found for the first range that has one. Ranges are scanned from last to
        // first.
        ClickContext first = null;
        for (int index = ranges.length - 1; index >= 0; --index) {
            int startRow = ranges[index].getStartRow();
            int startColumn = ranges[index].getStartColumn();
            int endRow = ranges[index].getEndRow();
            int endColumn = ranges[index].getEndColumn();
            // Reassigned for every range, so its final value comes from the last range scanned
            // (index 0), or from the object comparison below.
            multiple = this.hasMultipleObjects(sheet, startRow, startColumn, endRow, endColumn);
            // A range with 1048576 rows sets bit 1, and one with 16384 columns sets bit 2. A
            // full-sheet selection sets both.
            if (ranges[index].getRowCount() == 1048576) {
                wholeSelection = (short) (wholeSelection | 1);
            }
            if (ranges[index].getColumnCount() == 16384) {
                wholeSelection = (short) (wholeSelection | 2);
            }
            ClickContext found;
            if ((found = this.findObjectAt(sheet, startRow, startColumn, endRow, endColumn)) != null) {
                CellRange objectRange = found.getRange();
                if (objectRange.getColumnCount() == 16384) {
                    spansAllColumns = true;
                }
                if (objectRange.getRowCount() == 1048576) {
                    spansAllRows = true;
                }
                // The header counts as selected when the object has a header row and the range
                // spans its first row.
                if (found.hasHeaderRow() && startRow <= objectRange.getStartRow() && objectRange.getStartRow() <= endRow) {
                    headerSelected = true;
                }
            } else {
                // One range outside every object is enough to clear allInside.
                allInside = false;
            }
            // When first is still null it takes the current result, which may also be null. The
            // comparison below only counts once a non-null object is held.
            if (first == null) {
                first = found;
                continue;
            }
            if (first == found) continue;
            // Ranges that fall on different objects count as multiple.
            multiple = true;
        }
        ClickContext current = this.findObjectAt(sheet, activeRow, activeColumn, activeRow, activeColumn);
        if (current != null) {
            // Check states follow the object at the active cell. Without one, they keep their
            // previous values.
            system.getToolStates().setChecked(701, 0, current.getFilterInfo() != null);
            system.getToolStates().setChecked(702, 0, current.hasHeaderRow());
            system.getToolStates().setChecked(698, 0, current.hasTotalRow());
        }
        // No selected range lies in an object, so four ids are disabled and the remaining groups
        // are skipped.
        if (first == null) {
            handler.disableItem(706);
            handler.disableItem(707);
            handler.disableItem(705);
            handler.disableItem(41);
            return enabled;
        }
        // The editing flag decides one group outright. Outside editing, id 698 also requires the
        // first object's bounds to reach row 1048575 or beyond.
        if (editing) {
            handler.enableItem(697);
            handler.enableItem(698);
            system.getToolStates().setEnabled(-72, false);
            handler.enableItem(701);
            handler.enableItem(702);
            handler.enableItem(703);
            handler.enableItem(704);
            handler.enableItem(700);
        } else {
            handler.disableItem(697);
            if (first.getBounds().getLastRow() >= 1048575) {
                handler.enableItem(698);
                enabled.add((Integer) 698);
            } else {
                handler.disableItem(698);
            }
            system.getToolStates().setEnabled(-72, true);
            handler.disableItem(701);
            handler.disableItem(702);
            handler.disableItem(703);
            handler.disableItem(704);
            handler.disableItem(700);
        }
        // Editing or any whole-row or whole-column selection enables these four ids. Otherwise
        // only 708 can stay on, through a header or full-height object.
        if (editing || wholeSelection > 0) {
            handler.enableItem(706);
            handler.enableItem(707);
            handler.enableItem(708);
            handler.enableItem(709);
            enabled.add((Integer) 706);
            enabled.add((Integer) 707);
            enabled.add((Integer) 708);
            enabled.add((Integer) 709);
        } else {
            if (!headerSelected && !spansAllRows) {
                handler.disableItem(708);
            } else {
                handler.enableItem(708);
            }
            handler.disableItem(706);
            handler.disableItem(707);
            handler.disableItem(709);
        }
        boolean editable = false;
        int remaining = ranges.length;
        // Reuses first and stops at the first range, scanned from last to first, whose object has
        // a relation other than 1 or 3 and accepts canEditRange for that range.
        while (--remaining >= 0) {
            CellRange selected = ranges[remaining];
            first = this.findObjectAt(sheet, selected.getFirstRow(), selected.getFirstColumn(), selected.getLastRow(), selected.getLastColumn());
            if (first == null) continue;
            int relation = first.getRelation(sheet, selected.getFirstRow(), selected.getFirstColumn(), selected.getLastRow(), selected.getLastColumn());
            if (relation == 1 || relation == 3 || !first.canEditRange(selected.getFirstRow(), selected.getFirstColumn(), selected.getLastRow(), selected.getLastColumn())) continue;
            editable = true;
            break;
        }
        // When whole rows or columns are selected, id 41 is disabled if bit 1 is set and enabled
        // otherwise.
        if (editable) {
            handler.enableItem(706);
            enabled.add((Integer) 706);
            handler.enableItem(708);
            enabled.add((Integer) 708);
            if (wholeSelection > 0) {
                if ((wholeSelection & 1) != 0) {
                    handler.disableItem(41);
                } else {
                    handler.enableItem(41);
                    enabled.add((Integer) 41);
                }
            }
        } else {
            handler.disableItem(706);
            handler.disableItem(708);
            handler.disableItem(705);
            handler.disableItem(41);
        }
        // Editing, multiple objects or a whole selection enable this group. Otherwise each id
        // follows the header, the object spans and the editable result.
        if (editing || multiple || wholeSelection > 0) {
            handler.enableItem(710);
            handler.enableItem(711);
            handler.enableItem(712);
            handler.enableItem(713);
            handler.enableItem(709);
            handler.enableItem(708);
            enabled.add((Integer) 710);
            enabled.add((Integer) 711);
            enabled.add((Integer) 712);
            enabled.add((Integer) 713);
            enabled.add((Integer) 709);
            enabled.add((Integer) 708);
        } else {
            if (!headerSelected && !spansAllRows) {
                handler.disableItem(712);
            } else {
                handler.enableItem(712);
                enabled.add((Integer) 712);
            }
            if (spansAllColumns) {
                handler.enableItem(710);
                handler.enableItem(711);
                enabled.add((Integer) 710);
                enabled.add((Integer) 711);
            } else {
                handler.disableItem(710);
                handler.disableItem(711);
            }
            if (spansAllRows) {
                handler.enableItem(713);
                enabled.add((Integer) 713);
            } else {
                handler.disableItem(713);
            }
            if (!editable) {
                handler.disableItem(709);
                handler.disableItem(708);
            }
        }
        // Id 699 is disabled only when not editing, with a single object, and with every range
        // inside an object.
        if (!editing && !multiple && allInside) {
            handler.disableItem(699);
        } else {
            handler.enableItem(699);
            enabled.add((Integer) 699);
        }
        // Overrides the first group's 579 and 703. Both stay on only for several objects, or for a
        // selection that hits objects but leaves some range outside them.
        if (multiple || !allInside && hit) {
            handler.enableItem(579);
            enabled.add((Integer) 579);
            handler.enableItem(703);
            enabled.add((Integer) 703);
        } else {
            handler.disableItem(579);
            handler.disableItem(703);
        }
        // Overrides the first group's 223, 224 and 226.
        if (!this.anyOtherObjectBlocks(sheet, ranges) && !multiple) {
            handler.disableItem(224);
            handler.disableItem(226);
            handler.disableItem(223);
        } else {
            handler.enableItem(224);
            handler.enableItem(226);
            handler.enableItem(223);
            enabled.add((Integer) 224);
            enabled.add((Integer) 226);
            enabled.add((Integer) 223);
        }
        // first now holds the object from the last range checked by the editable loop, not
        // necessarily the one at the cursor. It is asked whether the active cell can be sorted.
        if (first != null && first.canSortRange(activeRow, activeColumn, activeRow, activeColumn)) {
            handler.enableItem(229);
            enabled.add((Integer) 229);
        } else {
            handler.disableItem(229);
        }
        return enabled;
    }

    public CompoundEdit createEventTarget(Sheet source, Sheet target, ClickContext object) {
        // Returns null for any input.
        return null;
    }

    /**
     * Does nothing.
     */
    public void hide() {
    }

    public boolean checkNoOverlap(Sheet sheet, CellRange range) {
        // Passes when no object's relation with the range is below 3. The first conflict shows
        // error w11526 and fails.
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return true;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null || object.getRelation(sheet, range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn()) >= 3)
                continue;
            MessageDialog.showErrorCode("w11526");
            return false;
        }
        return true;
    }

    /**
     * Raises bottom to one past the end row of each object whose columns overlap
     * firstColumn..lastColumn. For example, bottom 5 and an overlapping object ending at row 9
     * give 10, while a start of 12 stays 12.
     */
    public int computeMaxBottom(Sheet sheet, int bottom, int firstColumn, int lastColumn) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return bottom;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null)
                continue;
            CellRange objectRange = object.getRange();
            if (objectRange == null || objectRange.getFirstColumn() > lastColumn || objectRange.getLastColumn() < firstColumn)
                continue;
            int next = objectRange.getEndRow() + 1;
            if (bottom >= next) continue;
            bottom = next;
        }
        return bottom;
    }

    /**
     * Column twin of computeMaxBottom. Right becomes one past the last end column among objects
     * whose rows overlap firstRow..lastRow.
     */
    public int computeMaxRight(Sheet sheet, int right, int firstRow, int lastRow) {
        Collection objects = this.objectsOnSheet(sheet);
        if (objects == null) {
            return right;
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            ClickContext object;
            if ((object = (ClickContext) iterator.next()) == null)
                continue;
            CellRange objectRange = object.getRange();
            if (objectRange == null || objectRange.getFirstRow() > lastRow || objectRange.getLastRow() < firstRow)
                continue;
            int next = objectRange.getEndColumn() + 1;
            if (right >= next) continue;
            right = next;
        }
        return right;
    }

    public void dispose() {
        // Clears and then nulls the map. Objects are not released, and a later addObject starts a
        // new map.
        if (this.objectsByOwner == null) {
            return;
        }
        this.objectsByOwner.clear();
        this.objectsByOwner = null;
    }

    /** The list of the sheet at the block (first and last rows and columns), or null (see findObjectAt). */
    public ClickContext getSelectionRange(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        // Delegates unchanged, so the first object in Hashtable order that contains the block is
        // returned.
        return findObjectAt(sheet, startRow, startColumn, endRow, endColumn);
    }

    /** The object at the active cell of the book's active sheet, or null. */
    public ClickContext getContext(app.editor.IWorkbook book) {
        // Unlike findObjectAtCursor, a null book or a missing active sheet gives null here.
        Sheet sheet = book == null ? null : book.getActiveSheet();
        if (sheet == null) {
            return null;
        }
        int r = sheet.getActiveRow();
        int c = sheet.getActiveColumn();
        return findObjectAt(sheet, r, c, r, c);
    }
}
