/*
 * Holds the layout of one table built over a FilterSet model: its field columns, three ordered
 * field lists, a list of data fields mirrored by a Series group, a word of option bits, row
 * height, label and per-item display overrides. The block is stored as a record with fixed slots
 * on a Sheet; the record constructor reads those slots, and saveState writes them back or stores a
 * fresh record. moveItem, removeItem and addItem rearrange the lists while keeping the Series
 * placed in the second or third list whenever it holds more than one data field.
 * updateSharedModel, setItemValue and updateValues change the shared model first, then repeat the
 * change in every view that uses it and lay each view out again.
 */
package app.sheet.model;

import app.editor.CellObject;
import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula2.FormulaEvaluator;
import app.formula.eval.BorderPainter;
import app.formula.eval.DoorHitUtil;
import app.export.stream.BitFieldUtil;
import app.sheet.util.SheetUtil;
import b.g.format.Formatter;

import emo.doors.event.DoorEvent;
import emo.sheet.Cell2;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.Arrays;
import java.util.Vector;

public class ControlBlock {

    /**
     * True when level is 0 to 9, unless the stored record carries an explicit Boolean in slot 16;
     * setLevel recomputes it from the level.
     */
    public boolean compact;
    /**
     * Id of this block's record on the sheet; 0 means not stored yet, so saveState stores a new
     * record and release returns at once.
     */
    private int recordId;
    /**
     * -1 by default; a level of 0 to 9 counts as compact, which makes moveItem place the data
     * field group in tertiaryItems instead of secondaryItems.
     */
    private int level = -1;
    private int kind;
    /**
     * One bit per option, read and written through testFlag and setFlag; the constructors set bits
     * 0, 1, 7, 9 and 13, giving 1 + 2 + 128 + 512 + 8192 = 8835.
     */
    private int flags;

    private Object keyValue;
    private Object valueObject;
    private int rowHeight;
    private String label;
    /**
     * Display overrides indexed first by field index, then by item index; a null row or cell falls
     * back to the model's item name in getCellDisplayValue.
     */
    private Object[][] cellValues;
    /**
     * Series over itemList; it appears as an entry in secondaryItems or tertiaryItems and is
     * stored there as -1 by toIndexArray.
     */
    private Series group;
    /**
     * Columns whose selected index moveItem resets to -1 when they enter or leave this list (list
     * code 1).
     */
    private Vector primaryItems;
    /**
     * List code 2; also returned by getFields, and the default home of the data field group.
     */
    private Vector secondaryItems;
    private Vector tertiaryItems;
    /**
     * The data fields (list codes 4 and 5 in moveItem, 6 in getItemByRef), kept in the same order
     * as group.
     */
    private Vector itemList;
    /**
     * Every field column of the table; the lists hold references to entries of this array, matched
     * by field index.
     */
    private FilterColumn[] items;
    private FilterSet model;
    private EditorContext owner;
    AppSystem context;

    private ControlBlock(AppSystem context) {
        // Both public non-record constructors start with a row height of 60; the record
        // constructor reads it from slot 10.
        rowHeight = 60;
        primaryItems = new Vector();
        secondaryItems = new Vector();
        tertiaryItems = new Vector();
        itemList = new Vector();
        setFlagSeven(true);
        setFlagOne(true);
        setFlagZero(true);
        setFlagNine(true);
        setFlag(true, 13);
        this.context = context;
    }

    /** The model of the set for the book's application (see ControlBlock(AppSystem, FilterSet)). */
    public ControlBlock(app.editor.IWorkbook book, FilterSet model) {
        this(book == null || book.getDocument() == null ? null : book.getDocument().getSystem(), model);
    }

    /**
     * Array positions in items need not match field indexes: a matrix with rows {a, null, b}
     * yields two columns, built with indexes 0 and 2, because null rows are skipped.
     */
    public ControlBlock(AppSystem context, FilterSet model) {
        rowHeight = 60;
        this.context = context;
        this.model = model;
        Vector v = new Vector();
        items = new FilterColumn[model.getItemMatrix().length];
        int[][] sl = model.getItemMatrix();
        for (int i = 0; i < items.length; i++) {
            if (sl[i] != null) v.add(new FilterColumn(context, i, this));
        }
        items = (FilterColumn[]) v.toArray(new FilterColumn[v.size()]);
        primaryItems = new Vector();
        secondaryItems = new Vector();
        tertiaryItems = new Vector();
        itemList = new Vector();
        setFlagSeven(true);
        setFlagOne(true);
        setFlagZero(true);
        setFlagNine(true);

        setFlag(true, 13);
    }

    /**
     * Keeps the record id and resolves the model from the record's slot 13.
     */
    public ControlBlock(int recordId, Sheet sheet) {
        this(recordId, sheet, true, null);
    }

    /**
     * Record slots: 1 to 3 the three lists, 4 the data fields, 5 the column record ids, 6 flags, 7
     * kind, 8 key, 9 value, 10 row height, 11 label, 12 cell value record id, 13 model kind, 14
     * level, 15 group record id, 16 compact.
     */
    public ControlBlock(int recordId, Sheet sheet, boolean unused, FilterSet model) {
        primaryItems = new Vector();
        secondaryItems = new Vector();
        tertiaryItems = new Vector();
        itemList = new Vector();

        // When unused is false recordId stays 0, so a later saveState stores a new record instead
        // of overwriting this one; the same flag is passed on to loadItems and Series.
        if (unused) this.recordId = recordId;
        Object[] state = sheet.loadRecord(recordId);

        if (model == null) {
            model = DoorHitUtil.getCache(sheet.getWorkbook(), (Integer)state[13]);
        }
        this.model = model;
        context = sheet.getWorkbook().getSystem();
        // The columns must exist before any restoreLinks call, since restoreLinks resolves stored
        // ids by matching them against items.
        items = loadItems((int[])state[5], sheet, unused);
        // loadItems may drop stored columns; slot 5 is then rewritten with the surviving columns'
        // ids so the record matches the array.
        if (state[5] != null && items.length != ((int[])state[5]).length) {
            sheet.setRecordField(recordId, 5, saveItemsState(items, sheet, false));
        }
        restoreLinks(itemList, (int[])state[4]);

        int gid = state[15] != null ? (Integer) state[15] : -1;
        // The group must exist before the three lists are restored: restoreLinks adds group for
        // each -1 entry, which would be null otherwise.
        group = new Series(sheet, gid, itemList, unused);
        restoreLinks(primaryItems, (int[])state[1]);
        restoreLinks(secondaryItems, (int[]) state[2]);
        restoreLinks(tertiaryItems, (int[]) state[3]);

        this.flags = (Integer) state[6];
        this.kind = (Integer) state[7];
        keyValue = state[8];
        valueObject = state[9];
        rowHeight = ((Integer) state[10]).intValue();
        label = (String) state[(11)];
        // Slot 12 holds the id of a separate record whose entries are the rows of cellValues; if
        // that record cannot be loaded, the slot is cleared.
        if (state[12] instanceof Integer){
            Object[] cellRows = sheet.loadRecord((Integer) state[12]);
            if (cellRows != null){
                cellValues = new Object[cellRows.length][];
                int row = cellRows.length;
                while (row-- > 0) {
                    cellValues[row] = (Object[]) cellRows[row];
                }
            } else {
                sheet.setRecordField(recordId, 12, null);
            }
        }
        this.level = (Integer) state[14];
        // A record of 16 slots or fewer, or one without a Boolean in slot 16, derives compact from
        // level the same way setLevel does.
        if (state.length > 16 && state[16] instanceof Boolean){
            compact = (Boolean)state[16];
        } else {
            compact = level >= 0 && level < 10;
        }
        context = sheet.getWorkbook().getSystem();
    }

    public FilterColumn[] getItems() {
        return this.items;
    }

    public void setItems(FilterColumn[] items) {
        this.items = items;
    }

    public int getKind() {
        return this.kind;
    }

    public Vector getPrimaryItems() {
        return this.primaryItems;
    }

    public void addPrimaryItem(FilterColumn col) {
        this.primaryItems.add(col);
    }

    public Vector getSecondaryItems() {
        return this.secondaryItems;
    }

    public void addSecondaryItem(FilterColumn col) {
        this.secondaryItems.add(col);
    }

    public void insertSecondaryItem(FilterColumn col, int index) {
        this.secondaryItems.add(index, col);
    }

    public Vector getTertiaryItems() {
        return this.tertiaryItems;
    }

    public void addTertiaryItem(FilterColumn col) {
        this.tertiaryItems.add(col);
    }

    /** The row fields (the field list the row labels and grid lines of the body follow). */
    public Vector getFields() {
        return this.secondaryItems;
    }

    /** Whether total rows close the body: the row grand totals option (flag one). */
    public boolean hasTotals() {
        return isFlagOne();
    }

    /** The data fields; with several of them laid out in rows each gets its own total row. */
    public Vector getTotalRows() {
        return this.itemList;
    }

    /**
     * Same vector as getTotalRows.
     */
    public Vector getItemList() {
        return this.itemList;
    }

    /** Whether the data fields' summary block is drawn (on by default; no option turns it off here). */
    private boolean summaryShown = true;
    /** Whether the column header marker row is drawn (on by default). */
    private boolean headerShown = true;
    /** Whether a page field with several items checked hides the "(multiple items)" label (off by default). */
    private boolean multipleItemsHidden;

    public boolean isSummaryShown() {
        return summaryShown;
    }

    public void setSummaryShown(boolean shown) {
        this.summaryShown = shown;
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    public void setHeaderShown(boolean shown) {
        this.headerShown = shown;
    }

    public boolean hidesMultipleItems() {
        return multipleItemsHidden;
    }

    public void setHidesMultipleItems(boolean hidden) {
        this.multipleItemsHidden = hidden;
    }

    public boolean isFlagZero() {
        return testFlag(0);
    }

    public boolean isFlagOne() {
        return testFlag(1);
    }

    public boolean isFlagThree() {
        return testFlag(3);
    }

    public boolean isFlagFour() {
        return testFlag(4);
    }

    public boolean isFlagSix() {
        return testFlag(6);
    }

    public boolean isFlagSeven() {
        return testFlag(7);
    }

    public boolean isFlagEight() {
        return testFlag(8);
    }

    public boolean isFlagNine() {
        return testFlag(9);
    }

    public boolean isFlagTen() {
        return testFlag(10);
    }

    public boolean isFlagFourteen() {
        return testFlag(14);
    }

    public boolean isFlagFifteen() {
        return testFlag(15);
    }

    public void setFlagZero(boolean b) {
        setFlag(b, 0);
    }

    public void setFlagOne(boolean b) {
        setFlag(b, 1);
    }

    public void setFlagThree(boolean b) {
        setFlag(b, 3);
    }

    public void setFlagFour(boolean b) {
        setFlag(b, 4);
    }

    public void setFlagSix(boolean b) {
        setFlag(b, 6);
    }

    public void setFlagSeven(boolean b) {
        setFlag(b, 7);
    }

    public void setFlagEight(boolean b) {
        setFlag(b, 8);
    }

    public void setFlagNine(boolean b) {
        setFlag(b, 9);
    }

    public void setFlagTen(boolean b) {
        setFlag(b, 10);
    }

    public void setFlagFourteen(boolean b) {
        setFlag(b, 14);
    }

    public void setFlagFifteen(boolean b) {
        setFlag(b, 15);
    }

    /**
     * Bits 2, 5, 11 and 12 have no named accessors here; bit 13 is only set, by the constructors,
     * through setFlag directly.
     */
    private boolean testFlag(int i) {
        return BitFieldUtil.isBitSet(flags, i);
    }

    /**
     * Example: setFlag(false, 9) clears mask 512 and leaves every other bit as it was.
     */
    private void setFlag(boolean b, int i) {
        if (b) flags |= 1 << i;
        else flags &= (~(1 << i));
    }

    /**
     * Returns the same value as getKind.
     */
    public int getKindCode() {
        return kind;
    }

    public void setKind(int kinds) {
        this.kind = kinds;
    }

    public Object getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(Object value) {
        keyValue = value;
    }

    public Object getValueObject() {
        return valueObject;
    }

    /**
     * A string is evaluated as a formula; only a numeric, non-NaN result replaces it, so a null or
     * NaN result keeps the text itself as the value.
     */
    public void setValueObject(AppSystem context, Object obj) {
        if (obj instanceof String) {
            Double x = FormulaEvaluator.evaluateInSheet(context, (String) obj);
            if (x instanceof Number && !(x instanceof Double
                    && Double.isNaN(((Double) x).doubleValue()))) {
                obj = x;
            }
        }

        valueObject = obj;
    }

    public void setRowHeight(int h) {
        rowHeight = h;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Precondition: field must be below the model's item matrix length and index below the model's
     * item count for that field, since arrays are grown only to those sizes and a row keeps the
     * size it got when first created.
     */
    public void setCellValue(int field, int index, Object value) {
        if(this.cellValues == null) {
            this.cellValues = new Object[this.model.getItemMatrix().length][];
        }

        // Grows the outer array when the model gained fields after cellValues was first created;
        // existing rows are carried over by reference.
        if(field >= this.cellValues.length) {
            Object[][] grown = new Object[this.model.getItemMatrix().length][];
            System.arraycopy(this.cellValues, 0, grown, 0, this.cellValues.length);
            this.cellValues = grown;
        }

        if(this.cellValues[field] == null) {
            this.cellValues[field] = new Object[this.model.getItemCount(field)];
        }

        this.cellValues[field][index] = value;
    }

    public Object getCellValue(int field, int index) {
        return this.getCellDisplayValue(field, index, true);
    }

    /**
     * Looks up a stored override first; otherwise uses the model's item name, returning a fixed
     * placeholder string for null or empty names and, when formatted, rendering numbers through
     * Formatter with the column's data type and text (first argument 1 for Long, 0 otherwise).
     */
    public Object getCellDisplayValue(int field, int index, boolean formatted) {
        Object value;
        if(this.cellValues != null && field < this.cellValues.length && this.cellValues[field] != null && index < this.cellValues[field].length && (value = this.cellValues[field][index]) != null) {
            return value;
        } else {
            Object obj = this.model.getItemName(field, index);
            if (obj == null || "".equals(obj)) {
                return "(\u7a7a\u767d)";
            } else if (formatted && obj instanceof Number) {
                // When a numeric name is formatted, the table must hold a column for field, or il
                // is null here.
                FilterColumn il = this.findItemById(field);
                return Formatter.formatCellValue(obj instanceof Long ? 1 : 0,
                         obj, il.getDataType(), il.getText(), null, Formatter.getDefaultState(), 500
                        ,null).getDisplayText().trim();
            } else {
                return obj;
            }
        }
    }

    public FilterSet getModel() {
        return this.model;
    }

    public FilterColumn[] getItemArray() {
        return this.items;
    }

    /**
     * Scans from the end of the array, so with duplicate field indexes the highest position wins;
     * null when no column matches.
     */
    public FilterColumn findItemById(int fieldId) {
        for (int i = items.length; i-- > 0;) {
            if (items[i].getFieldIndex() == fieldId) {
                return items[i];
            }
        }
        return null;
    }

    /**
     * name must be non-null; findItemIdByName checks this before calling.
     */
    public FilterColumn findItemByName(String name) {
        for (int i = items.length; i-- > 0;) {
            if (name.equalsIgnoreCase(items[i].getDisplayName())) {
                return items[i];
            }
        }

        return null;
    }

    public int findItemIdByName(String name) {
        if (name == null || name.length() == 0) {
            return -1;
        }

        FilterColumn il = findItemByName(name);
        if (il == null) {
            return -1;
        }
        return il.getFieldIndex();
    }

    /**
     * Only empties the four lists; items, group and cellValues stay as they are.
     */
    public void clearLists() {
        primaryItems.removeAllElements();
        secondaryItems.removeAllElements();
        tertiaryItems.removeAllElements();
        itemList.removeAllElements();
    }

    // the low 4 bits select the list, the remaining bits hold the index
    public Object getItemByRef(int ref) {
        Vector l = null;
        switch (ref & 0xf) {
            case 0:
                return this.findItemById(ref >> 8);

            case 1:
                l = this.primaryItems;
                break;

            case 2:
                l = this.secondaryItems;
                break;

            case 3:
                l = this.tertiaryItems;
                break;

            case 6:
                l = this.itemList;
                break;

            default:
                return null;
        }

        int index;
        if (l == null || (index = ref >> 8) < 0 || index >= l.size()) {
            return null;
        } else {
            return l.get(index);
        }
    }

    /**
     * Inverse of getItemByRef for the three lists: an item at secondary index 3 gives (3 << 8) | 2
     * = 770. Items found in none of them, data fields included, give 0.
     */
    public int findRefOf(Object item) {
        int ref;
        if((ref = this.primaryItems.indexOf(item)) >= 0) {
            ref = ref << 8 | 1;
        } else if((ref = this.secondaryItems.indexOf(item)) >= 0) {
            ref = ref << 8 | 2;
        } else if((ref = this.tertiaryItems.indexOf(item)) >= 0) {
            ref = ref << 8 | 3;
        } else {
            ref = 0;
        }

        return ref;
    }

    /**
     * List codes 1 to 3 are the three lists and 4 or 5 the data fields; any other fromList treats
     * fromIndex as a field index. A toIndex of -1 or past the end appends. Afterwards the group's
     * placement is checked again.
     */
    public void moveItem(int fromList, int fromIndex, int toList, int toIndex) {
        // Moving an entry onto its own position does nothing.
        if(fromList != toList || fromIndex != toIndex) {
            CellObject moved = null;
            switch(fromList) {
                case 1:
                    if(fromIndex < 0 || fromIndex >= this.primaryItems.size()) {
                        return;
                    }

                    moved = (CellObject)this.primaryItems.remove(fromIndex);
                    if(moved != null && toList != 1) {
                        ((FilterColumn)moved).setSelectedIndex(-1);
                    }
                    break;
                case 2:
                    if(fromIndex < 0 || fromIndex >= this.secondaryItems.size()) {
                        return;
                    }

                    moved = (CellObject)this.secondaryItems.remove(fromIndex);
                    break;
                case 3:
                    if(fromIndex < 0 || fromIndex >= this.tertiaryItems.size()) {
                        return;
                    }

                    moved = (CellObject)this.tertiaryItems.remove(fromIndex);
                    break;
                case 4:
                case 5:
                    // Reordering inside the data fields moves the entry in group, rebuilds
                    // itemList from group's order, and returns without the placement check below.
                    if(toList != 4 && toList != 5) {
                        // Leaving the data fields removes the entry from itemList and group
                        // together, then shifts the positions other columns keep into that list.
                        if(fromIndex >= 0 && fromIndex < this.itemList.size()) {
                            moved = (CellObject)this.itemList.remove(fromIndex);
                            this.group.removeEntry(fromIndex);
                            this.shiftIndexesAfterRemove(fromIndex);
                        }
                        break;
                    } else {
                        if(fromIndex == toIndex) {
                            return;
                        }

                        this.group.moveRange(fromIndex, 1, toIndex);
                        this.itemList.removeAllElements();
                        int count = this.group.size();

                        for(int i = 0; i < count; ++i) {
                            this.itemList.add(this.group.getEntry(i));
                        }

                        return;
                    }
                default:
                    // For a column named by field index, a move into the data fields leaves it in
                    // its current list; any other destination first takes it out of the list that
                    // holds it.
                    moved = this.findItemById(fromIndex);
                    if(moved == null) {
                        return;
                    }

                    if(toList != 4 && toList != 5) {
                        if(!this.primaryItems.remove(moved)) {
                            if(!this.secondaryItems.remove(moved)) {
                                if(!this.tertiaryItems.remove(moved)) {
                                    ;
                                }
                            }
                        }
                    }
            }

            if(moved != null) {
                switch(toList) {
                    // Only the group can be dropped this way, which empties it, clears the data
                    // fields and resets every column's positions; a column moved to 0 is simply
                    // left out of all lists.
                    case 0:
                        if(moved == this.group) {
                            this.group.clear();
                            this.itemList.removeAllElements();
                            this.resetIndexes();
                        }
                        break;
                    case 1:
                        // A Series moved to list 1 is not inserted here; the check below puts it
                        // back in a list if it still holds more than one entry.
                        if(moved instanceof FilterColumn) {
                            FilterColumn column = (FilterColumn)moved;
                            if(fromList != 1) {
                                column.setSelectedIndex(-1);
                            }

                            if(toIndex != -1 && toIndex < this.primaryItems.size()) {
                                this.primaryItems.add(toIndex, column);
                            } else {
                                this.primaryItems.add(column);
                            }
                        }
                        break;
                    case 2:
                        if(toIndex != -1 && toIndex < this.secondaryItems.size()) {
                            this.secondaryItems.add(toIndex, moved);
                        } else {
                            this.secondaryItems.add(moved);
                        }
                        break;
                    case 3:
                        if(toIndex != -1 && toIndex < this.tertiaryItems.size()) {
                            this.tertiaryItems.add(toIndex, moved);
                        } else {
                            this.tertiaryItems.add(moved);
                        }
                        break;
                    case 4:
                    case 5:
                        // The group itself cannot become a data field; this returns before the
                        // placement check.
                        if(moved instanceof Series) {
                            return;
                        }

                        if(toIndex != -1 && toIndex < this.itemList.size()) {
                            this.itemList.add(toIndex, (FilterColumn)moved);
                        } else {
                            this.itemList.add((FilterColumn)moved);
                        }

                        // The first data field added while no group exists creates the group over
                        // itemList.
                        if(this.group == null) {
                            this.group = new Series(this.itemList);
                        } else {
                            this.group.insertEntry((FilterColumn)moved, toIndex);
                        }
                }

                int index;
                // Rule: a group with more than one entry appears in secondaryItems or
                // tertiaryItems, appended to tertiaryItems when level is 0 to 9 and otherwise to
                // secondaryItems; with one entry or none it is removed from both. getOrCreateGroup
                // creates the group if it is null.
                if(this.getOrCreateGroup().size() > 1) {
                    if((index = this.indexOfGroup(this.secondaryItems)) >= 0) {
                        return;
                    }

                    if((index = this.indexOfGroup(this.tertiaryItems)) >= 0) {
                        return;
                    }

                    if(this.level >= 0 && this.level < 10) {
                        this.tertiaryItems.add(this.group);
                    } else {
                        this.secondaryItems.add(this.group);
                    }
                } else {
                    if((index = this.indexOfGroup(this.secondaryItems)) >= 0) {
                        this.secondaryItems.remove(index);
                    }

                    if((index = this.indexOfGroup(this.tertiaryItems)) >= 0) {
                        this.tertiaryItems.remove(index);
                    }
                }

            }
        }
    }

    /**
     * Columns keep positions into the data field list: extent holds position + 1 with 0 for none,
     * rowOffset holds the position. With removed = 1, extent 2 is cleared along with sort mode and
     * extent 3 becomes 2; rowOffset 1 is cleared with its sort flag and rowOffset 2 becomes 1.
     */
    private void shiftIndexesAfterRemove(int removed) {
        if(this.group.size() == 0) {
            this.resetIndexes();
        } else {
            int len = this.items.length;

            while(len-- > 0) {
                int extent = this.items[len].getExtent();
                if(extent == removed + 1) {
                    this.items[len].setSortMode(0);
                    this.items[len].setExtent(0);
                } else if(extent > removed + 1) {
                    this.items[len].setExtent(extent - 1);
                }

                int rowOffset = this.items[len].getRowOffset();
                if(rowOffset == removed) {
                    this.items[len].setSortFlag(false);
                    this.items[len].setRowOffset(0);
                } else if(rowOffset > removed) {
                    this.items[len].setRowOffset(rowOffset - 1);
                }
            }

        }
    }

    /**
     * Clears every column's data field position, sort mode and sort flag, used once the group is
     * empty.
     */
    private void resetIndexes() {
        for(int len = this.items.length; len-- > 0;) {
            if(this.items[len].getExtent() != 0) {
                this.items[len].setSortMode(0);
                this.items[len].setExtent(0);
            }
            this.items[len].setSortFlag(false);
            this.items[len].setRowOffset(0);
        }

    }

    /**
     * Returns the position of the last Series in the vector, or -1.
     */
    private int indexOfGroup(Vector v) {
        int size = v.size();

        while(size-- > 0) {
            if(v.get(size) instanceof Series) {
                return size;
            }
        }

        return -1;
    }

    public void setLabel(String s) {
        this.label = s;
    }

    public String getLabel() {
        return this.label;
    }

    /** The captions of the fields (the table gives them itself, see getCaption). */
    public ControlBlock getCaptions() {
        return this;
    }

    /**
     * The caption shown for the field with the index: the display name of its column, or the
     * source's field name when the table has no column for it.
     */
    public String getCaption(int fieldIndex) {
        FilterColumn col = findItemById(fieldIndex);
        return col != null ? col.getDisplayName() : getModel().getFieldName(fieldIndex);
    }

    /**
     * Copies every column and remaps each list entry to the new column with the same field index;
     * Series entries become the copied group built over the copied itemList. The model is shared,
     * cellValues are deep-copied, and recordId and owner are not carried over, so the copy stores
     * a new record when first saved.
     */
    public ControlBlock copy() {
        ControlBlock copy = new ControlBlock(context);
        copy.summaryShown = summaryShown;
        copy.headerShown = headerShown;
        copy.multipleItemsHidden = multipleItemsHidden;
        FilterColumn[] n = new FilterColumn[items.length];
        for (int i = n.length; i-- > 0;) {
            n[i] = items[i].copy(copy);
        }

        copy.items = n;
        for (int i = 0, len = primaryItems.size(); i < len; i++) {
            // The primary and data field lists are cast to FilterColumn entry by entry; only the
            // second and third lists may hold the group.
            copy.primaryItems.add(findItemByIndex(n, ((FilterColumn) primaryItems
                    .get(i)).getFieldIndex()));
        }

        for (int i = 0, len = itemList.size(); i < len; i++) {
            copy.itemList.add(findItemByIndex(n, ((FilterColumn) itemList.get(i))
                    .getFieldIndex()));
        }
        Series cloneG = null;
        if (group != null) {
            cloneG = group.copyWith(copy.itemList);
            copy.group = cloneG;
        }

        for (int i = 0, len = secondaryItems.size(); i < len; i++) {
            CellObject il = (CellObject) secondaryItems.get(i);
            if (il instanceof FilterColumn) {
                copy.secondaryItems.add(findItemByIndex(n,
                        ((FilterColumn) il).getFieldIndex()));
            } else {
                copy.secondaryItems.add(cloneG);
            }
        }

        for (int i = 0, len = tertiaryItems.size(); i < len; i++) {
            CellObject il = (CellObject) tertiaryItems.get(i);
            if (il instanceof FilterColumn) {
                copy.tertiaryItems.add(findItemByIndex(n,
                        ((FilterColumn) il).getFieldIndex()));
            } else {
                copy.tertiaryItems.add(cloneG);
            }
        }
        copy.model = model;
        copy.label = label;
        copy.flags = flags;
        copy.kind = kind;
        copy.keyValue = keyValue;
        copy.valueObject = valueObject;
        copy.rowHeight = rowHeight;
        copy.level = level;
        copy.compact = compact;
        if (cellValues != null) {
            copy.cellValues = (Object[][]) SheetUtil.deepCopy(cellValues);
        }

        return copy;
    }

    /**
     * Same search as findItemById but over the given array, so copy can resolve against the new
     * columns.
     */
    private FilterColumn findItemByIndex(FilterColumn[] il, int index) {
        for (int i = il.length; i-- > 0;) {
            if (il[i].getFieldIndex() == index) {
                return il[i];
            }
        }
        return null;
    }

    /**
     * Within one workbook the copy keeps the shared model; across workbooks the model is cloned
     * for the source sheet and retargeted at t. Saving with renew stores fresh records on t.
     */
    public ControlBlock copyWithModel(Sheet s, Sheet t) {
        ControlBlock result = this.copy();

        if (s.getWorkbook() != t.getWorkbook()) {
            FilterSet oldModel = model;
            FilterSet newModel = oldModel.cloneFor(s.getSheetId());
            newModel.setTarget(t.getSheetId());
            result.setModel(newModel);
        }

        result.saveState(t, true);

        return result;
    }

    public int getModelKind() {
        return model.getKindId();
    }

    public int getLevel() {
        return level;
    }

    /**
     * Setting the level always recomputes compact from it, replacing any value read from the
     * record.
     */
    public void setLevel(int level) {
        compact = level >= 0 && level < 10;
        this.level = level;
    }

    public DoorEvent getStyle() {
        return model.getEventStyle();
    }

    /**
     * With renew the record id is dropped, so a new record is stored rather than the old one
     * updated. Column records are saved before the block's own, since their ids go into slot 5.
     */
    public int saveState(Sheet sheet, boolean renew) {
        if (renew) {
            recordId = 0;
        }
        int[] primaryId = toIndexArray(primaryItems);
        int[] secondaryId = toIndexArray(secondaryItems);
        int[] tertiaryId = toIndexArray(tertiaryItems);
        int[] selectIds = toIndexArray(itemList);
        int[] itemIds = saveItemsState(items, sheet, renew);
        // A model default kind of 0 is replaced by a kind resolved from the workbook's default
        // code page before storing.
        int modelId = model.getDefaultKind();
        if (modelId == 0) {
            modelId = model.resolveKind(sheet.getWorkbook()
                    .getDefaultCodePage());
        }
        // A new record is first stored with 0 in slot 0; the real id is written into slot 0 right
        // after, once storeRecord has returned it.
        if (recordId == 0) {
            Integer cellValueRecordId = (cellValues == null ? null : Integer
                    .valueOf(sheet.storeRecord(cellValues)));
            recordId = sheet
                    .storeRecord(new Object[] { recordId, primaryId,
                            secondaryId, tertiaryId, selectIds, itemIds,
                            flags, kind, keyValue, valueObject,
                            rowHeight, label, cellValueRecordId, modelId,
                            level, group == null ? -1 : group.save(sheet, renew),
                            compact });
            sheet.setIntField(recordId, 0, recordId);
        } else {
            sheet.setField(recordId, 1, primaryId, 1);
            sheet.setField(recordId, 2, secondaryId, 1);
            sheet.setField(recordId, 3, tertiaryId, 1);
            sheet.setField(recordId, 4, selectIds, 1);
            sheet.setField(recordId, 5, itemIds, 1);
            sheet.setIntField(recordId, 6, flags);
            sheet.setIntField(recordId, 7, kind);
            sheet.setField(recordId, 8, keyValue, 1);
            sheet.setField(recordId, 9, valueObject, 1);
            sheet.setIntField(recordId, 10, rowHeight);
            sheet.setField(recordId, 11, label, 1);
            // An existing cell value record is updated in place; without one, a new record is
            // stored only when cellValues is non-null.
            Object cellValueRecordId = sheet.getField(recordId, 12);
            if (cellValueRecordId != null) {
                sheet.updateRows((Integer) cellValueRecordId, cellValues);

            } else if (cellValues != null) {
                cellValueRecordId = sheet.storeRecord(cellValues);
            }
            sheet.setField(recordId, 12, cellValueRecordId, 1);
            sheet.setIntField(recordId, 13, modelId);
            sheet.setIntField(recordId, 14, level);
            if (group != null) {
                sheet.setIntField(recordId, 15, group.save(sheet, renew));
            } else {
                sheet.setIntField(recordId, 15, -1);
            }
            sheet.setBoolField(recordId, 16, compact);
        }
        return recordId;
    }

    /**
     * Entries that are not columns, namely the group, are written as -1, which restoreLinks turns
     * back into group.
     */
    private int[] toIndexArray(Vector v) {
        int[] result = new int[v.size()];
        for (int i = 0, len = result.length; i < len; i++) {
            Object obj = v.get(i);
            if (obj instanceof FilterColumn) {
                result[i] = ((FilterColumn) obj).getFieldIndex();
            } else {
                result[i] = -1;
            }
        }

        return result;
    }

    /**
     * Each column saves its own record; the returned ids keep the array order, and add is
     * forwarded to saveTo.
     */
    private int[] saveItemsState(FilterColumn[] itemList, Sheet sheet,
                                 boolean add) {
        int[] ids = new int[itemList.length];
        for (int i = 0; i < itemList.length; i++) {
            ids[i] = itemList[i].saveTo(sheet, add);
        }
        return ids;
    }

    /**
     * With no stored ids, one column is made for every matrix row, null rows included. With ids, a
     * loaded column is kept when ((field index below the matrix length and its row non-null) or
     * the column is hidden).
     */
    private FilterColumn[] loadItems(int[] ids, Sheet sheet, boolean add) {
        if (ids == null) {
            FilterColumn[] cols = new FilterColumn[model.getItemMatrix().length];
            for (int i = cols.length; --i >= 0;) {
                cols[i] = new FilterColumn(context, i, this);
            }
            return cols;
        }

        FilterColumn col;
        Vector v = new Vector();
        int[][] slots = model.getItemMatrix();
        int slotLen = slots.length;
        for (int i = 0; i < ids.length; i++) {
            try {
                col = new FilterColumn(ids[i], sheet, this, add);
                if (col.getFieldIndex() < slotLen
                        && slots[col.getFieldIndex()] != null || col.isHidden()) {
                    v.add(col);
                }
            } catch (Exception e) {
                // Any failure while loading column i is replaced by a new column built with index
                // i, but only while i is below the matrix length; otherwise that column is
                // dropped.
                if (i < slotLen) {
                    col = new FilterColumn(context, i, this);
                    v.add(col);
                }
            }
        }

        return (FilterColumn[]) v.toArray(new FilterColumn[v.size()]);
    }

    /**
     * Each -1 adds group; other ids add the column with that field index and ids with no match add
     * nothing. Ids of 10000 or more are lowered by 9744 in place before each comparison until
     * below 10000: 10005 becomes 261, 20000 becomes 10256 and then 512.
     */
    private void restoreLinks(Vector v, int[] ids) {
        if (ids == null) {
            return;
        }

        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != -1) {
                inner: for (int j = 0; j < items.length; j++) {
                    if (ids[i] >= 10000) {
                        ids[i] -= 9744;
                    }
                    if (items[j].getFieldIndex() == ids[i]) {
                        v.add(items[j]);
                        break inner;
                    }
                }
            } else {
                v.add(group);
            }
        }
    }

    public Series getOrCreateGroup() {
        if (group == null) {
            group = new Series(itemList);
        }
        return group;
    }

    /**
     * newRefs is sorted in place. A result of 0 from the model means no change and returns false.
     * The table at the sheet's cursor must exist and be a BorderPainter; its columns give the ref
     * list, with -1 at the column for id.
     */
    public boolean updateSharedModel(Sheet s, int id, int[] newRefs) {
        Arrays.sort(newRefs);
        int oldRef = model.getRefAt(id);
        int validate = model.applyRefs(s.getSheetId(), id, newRefs);

        if (validate == 0) {
            return false;
        }

        Vector views = FilterSet.collectViews(s
                .getSheetId(), (model));

        EditorContext view = DoorHitUtil.findTableAt(s, s.getCursorRow(), s
                .getCursorCol());
        BorderPainter sv = (BorderPainter) view;
        FilterColumn[] cols = sv.getModel().getItemArray();
        int[] refs = new int[cols.length];
        for (int j = refs.length; --j >= 0;) {
            FilterColumn col = cols[j];
            if (col.getFieldIndex() == id) {
                refs[j] = -1;
            } else {
                refs[j] = col.getFieldIndex();
            }
        }
        model.assignRefs(refs, view);

        // Result 2: each view sharing the model resets the items of its column for id and lays out
        // again.
        if (validate == 2) {
            for (int i = views.size(); i-- > 0;) {
                Object v = views.get(i);
                FilterColumn col = ((BorderPainter) v).getModel()
                        .findItemById(id);
                if (col != null) {
                    col.resetItems();
                }
                ((BorderPainter) v).layoutOn(null, null);
            }
        } else {
            // Otherwise each view puts the column for the old ref in front of the column for id
            // (second list first, then third) if it sits in no list, removes the column for id,
            // and falls back to a full prepareLayout and observer refresh when layoutOn returns
            // false.
            for (int i = views.size(); i-- > 0;) {
                Object v = views.get(i);
                ControlBlock il = ((BorderPainter) v).getModel();
                Vector rowCols = il.getSecondaryItems();
                FilterColumn col = il.findItemById(oldRef);

                if (col != null) {
                    if (!rowCols.contains(col)
                            && !(il.getTertiaryItems()).contains(col)
                            && !(il.getPrimaryItems()).contains(col)) {
                        FilterColumn t = il.findItemById(id);
                        int index;
                        if ((index = rowCols.indexOf(t)) >= 0) {
                            rowCols.insertElementAt(col, index);
                        } else if ((index = (il.getTertiaryItems())
                                .indexOf(t)) >= 0) {
                            (il.getTertiaryItems()).insertElementAt(col, index);
                        }
                    }
                }
                il.removeItem(((EditorContext) v).getSelection(), id);

                if (!((BorderPainter) v).layoutOn(null, null)) {
                    ((BorderPainter) v)
                            .prepareLayout(((BorderPainter) v).getModel(),
                                    ((EditorContext) v).getSelection(),
                                    ((EditorContext) v).getDocument(), true);
                    ((BorderPainter) v).getObserver().refresh(null);
                }
            }

        }

        return true;
    }

    /**
     * Visits the pivot tables of every sheet; those whose model has the same dataSource object as
     * this one drop the field objectId.
     */
    private void refreshLinked(IWorkbook w, int objectId) {
        Vector sheets = w.getSheets();
        int len = sheets.size();
        while (len-- > 0) {
            Sheet s = (Sheet) sheets.get(len);
            EditorContext[] vs = ((Cell2) s).getPivotTables();
            if (vs != null) {
                for (int j = vs.length; j-- > 0;) {
                    ControlBlock il = ((BorderPainter) vs[j]).getModel();
                    if (il.getModel().dataSource == model.dataSource) {
                        il.removeItem(s, objectId);
                    }
                }
            }
        }
    }

    /**
     * Expects exactly one column with the given field index: kept has one slot fewer than items
     * and is filled in order. The column is removed from the first of the three lists holding it.
     * group must be non-null.
     */
    public void removeItem(Sheet s, int id) {
        FilterColumn[] kept = new FilterColumn[items.length - 1];
        FilterColumn old = null;
        for (int i = 0, kl = 0; i < items.length; i++) {
            if (items[i].getFieldIndex() != id) {
                kept[kl++] = items[i];
            } else {
                old = items[i];
            }
        }
        if (!secondaryItems.remove(old)) {
            if (!tertiaryItems.remove(old)) {
                primaryItems.remove(old);
            }
        }
        if (group.size() > 0) {
            int i = itemList.size();
            // Walks the data fields backwards, so a removal does not shift positions still to be
            // visited; the position fix-up matches shiftIndexesAfterRemove but runs over the kept
            // columns.
            while (i-- > 0) {
                if (itemList.get(i) == old) {
                    itemList.remove(i);
                    int len = kept.length;
                    while (len-- > 0) {
                        if (kept[len].getRowOffset() == i) {
                            kept[len].setSortFlag(false);
                            kept[len].setRowOffset(0);
                        } else if (kept[len].getRowOffset() > i) {
                            kept[len]
                                    .setRowOffset(kept[len].getRowOffset() - 1);
                        }
                        if (kept[len].getExtent() == i + 1) {
                            kept[len].setSortMode(0);
                            kept[len].setExtent(0);
                        } else if (kept[len].getExtent() > i + 1) {
                            kept[len].setExtent(kept[len].getExtent() - 1);
                        }
                    }
                }
            }

            // group keeps only the remaining data fields; once a single one is left, group leaves
            // the second or third list.
            group.retain(itemList);
            if (group.size() == 1) {
                if (!secondaryItems.remove(group)) {
                    tertiaryItems.remove(group);
                }
            }
        }
        if (old != null) {
            old.releaseStored(s);
        }
        this.items = kept;
    }

    /**
     * The model encodes the new value once; every view sharing the model then inserts the matching
     * column. When the second layoutOn returns false, the view gets a full prepareLayout and an
     * observer refresh.
     */
    public void setItemValue(IWorkbook w, int fieldId, int[] newRefs, boolean keepAnchor) {
        int newRef = model.encodeValue(fieldId, newRefs, keepAnchor);
        Vector views = FilterSet.collectViews(w, (model));
        int len = views.size();
        while (len-- > 0) {
            BorderPainter view = (BorderPainter) views.get(len);
            ControlBlock il = view.getModel();
            il.insertItemAt(newRef, fieldId, newRefs);

            view.layoutOn(null, null);

            if (!view.layoutOn(null, null)) {
                view.prepareLayout(view.getModel(), view.getSelection(),
                        view.getDocument(), true);
                view.getObserver().refresh(null);
            }

        }
    }

    /**
     * With an anchor, the model splits the field: rx[0] lists field ids to insert and rx[1] field
     * ids that linked tables must drop. Each new column goes in at the original column's position
     * in the second or third list, so ids A then B end up ordered B, A, original.
     */
    public void updateValues(IWorkbook w, int fieldId, double[] ndx, int[] anchor) {
        if (anchor != null) {
            int[][] rx = model.splitValues(fieldId, ndx, anchor);
            Vector views = FilterSet
                    .collectViews(w, (model));
            int nl = rx[0].length;
            if (nl > 0) {
                int len = views.size();
                while (len-- > 0) {
                    ControlBlock il = ((BorderPainter) views.get(len)).getModel();
                    FilterColumn col = il.findItemById(fieldId);
                    Vector vl = il.secondaryItems;
                    int index;
                    // The field must sit in the second or third list of every view; otherwise
                    // index stays -1 and the insertion fails.
                    if ((index = vl.indexOf(col)) < 0) {
                        vl = il.tertiaryItems;
                        index = vl.indexOf(col);
                    }
                    int targetField = fieldId;
                    int offset = 0;
                    // A field below the model's fixed count is itself re-pointed at the first new
                    // id, so the loop starts at the second id.
                    if (fieldId < model.getFixedCount()) {
                        col.setFieldIndex(rx[0][0]);
                        targetField = rx[0][0];
                        col.resetItems();
                        offset++;
                    }
                    for (; offset < nl; offset++) {
                        int id = rx[0][offset];
                        il.insertItemAt(id, targetField, null);
                        FilterColumn newIl = il.findItemById(id);
                        il.secondaryItems.remove(newIl);
                        il.tertiaryItems.remove(newIl);
                        il.primaryItems.remove(newIl);
                        vl.insertElementAt(il.findItemById(id), index);
                    }
                    ((BorderPainter) views.get(len)).layoutOn(null, null);
                }
            }

            for (int i = 0; i < rx[1].length; i++) {
                refreshLinked(w, rx[1][i]);
            }
            return;
        }
        // Example: ndx {0, 100000, 2} gives 50000, above 32498, so the error dialog is shown and
        // nothing changes.
        if ((ndx[1] - ndx[0]) / ndx[2] > 32498) {
            MessageDialog.showErrorCode("w11116");
            return;
        }
        int newId = model.resolveNewId(fieldId, ndx);
        Vector views = FilterSet.collectViews(w, (model));
        // If this table already has a column for the resolved id, each view clears that column's
        // sort mode and indices instead of re-pointing; every view must hold that column too.
        if (findItemById(newId) != null) {
            int len = views.size();
            while (len-- > 0) {
                ControlBlock il = ((BorderPainter) views.get(len)).getModel();
                il.findItemById(newId).setSortMode(0);
                il.findItemById(newId).removeIndices(null);
                Object view = views.get(len);
                if (!((BorderPainter) view).layoutOn(null, null)) {
                    ((BorderPainter) view).prepareLayout(((BorderPainter) view)
                                    .getModel(), ((EditorContext) view)
                                    .getSelection(),
                            ((EditorContext) view).getDocument(), true);
                    ((BorderPainter) view).getObserver()
                            .refresh(null);
                }

            }
            return;
        }
        // Otherwise each view's column for fieldId is re-pointed at newId and its items reset.
        for (int len = views.size(); len-- > 0;) {
            ControlBlock il = ((BorderPainter) views.get(len)).getModel();
            FilterColumn col = il.findItemById(fieldId);
            col.setFieldIndex(newId);
            col.resetItems();
            Object view = views.get(len);
            if (!((BorderPainter) view).layoutOn(null, null)) {
                ((BorderPainter) view).prepareLayout(((BorderPainter) view)
                        .getModel(), ((EditorContext) view).getSelection(),
                        ((EditorContext) view).getDocument(), true);
                ((BorderPainter) view).getObserver().refresh(null);
            }
        }
    }

    /**
     * An absent column is appended, built from the base column's data type and text, and
     * cellValues gains an empty row. An existing column drops its indices, given newRefs only when
     * it is the base itself. It is then inserted before the first column with baseId in the second
     * list, else the third; with no base there it joins no list.
     */
    private void insertItemAt(int id, int baseId, int[] newRefs) {
        FilterColumn target = findItemById(id);
        if (target == null) {
            FilterColumn[] adp = new FilterColumn[items.length + 1];
            System.arraycopy(items, 0, adp, 0, items.length);
            target = new FilterColumn(context, id, this);
            target.setSelection(null);

            FilterColumn base = findItemById(baseId);
            target.reindexFrom(base, newRefs);
            if (base != null) {
                target.setTextAndType(base.getDataType(), base.getText());
            }
            adp[items.length] = target;
            items = adp;
            if (cellValues != null) {
                Object[][] temp = new Object[cellValues.length + 1][];
                System.arraycopy(cellValues, 0, temp, 0, cellValues.length);
                cellValues = temp;
            }
        } else {
            target.removeIndices(id == baseId ? newRefs : null);
        }
        // A column already in the second or third list keeps its place; one in the first list is
        // taken out before insertion.
        if (secondaryItems.contains(target) || tertiaryItems.contains(target)) {
            return;
        }
        if ((primaryItems.contains(target))) {
            primaryItems.remove(target);
        }
        for (int i = 0; i < secondaryItems.size(); i++) {
            CellObject il = (CellObject) secondaryItems.get(i);
            if (il instanceof FilterColumn
                    && ((FilterColumn) il).getFieldIndex() == baseId) {
                secondaryItems.add(i, target);
                return;
            }
        }
        for (int i = 0; i < tertiaryItems.size(); i++) {
            CellObject il = (CellObject) tertiaryItems.get(i);
            if (il instanceof FilterColumn
                    && ((FilterColumn) il).getFieldIndex() == baseId) {
                tertiaryItems.add(i, target);
                return;
            }
        }
    }

    /**
     * Does nothing for a block never stored. Releases column and group records before the block's
     * own, and resets recordId so a later saveState stores a new record.
     */
    public void release(Sheet sheet) {
        if (recordId == 0) {
            return;
        }
        if (items != null) {
            FilterColumn[] il = items;
            for (FilterColumn element : il) {
                element.releaseStored(sheet);
            }
        }
        if (group != null) {
            group.release(sheet);
        }
        sheet.releaseRecord(recordId);
        recordId = 0;
    }

    /**
     * Unlike release, it calls releaseRecord without testing recordId. Afterwards the lists, items
     * and model are null, so the block cannot be used again.
     */
    public void dispose(Sheet sheet) {
        if (primaryItems != null) {
            primaryItems.clear();
            primaryItems = null;
            secondaryItems.clear();
            secondaryItems = null;
            tertiaryItems.clear();
            tertiaryItems = null;
            itemList.clear();
            itemList = null;
        }
        if ((items) != null) {
            FilterColumn[] il = items;
            for (FilterColumn element : il) {
                element.releaseStored(sheet);
            }
            items = null;
        }
        model = null;
        keyValue = null;
        valueObject = null;
        label = null;
        cellValues = null;
        if (group != null) {
            group.dispose(sheet);
            group = null;
        }
        sheet.releaseRecord(recordId);
        recordId = 0;
    }

    Object[][] getCellValues() {
        return cellValues;
    }

    void setCellValues(Object[][] cellValues) {
        this.cellValues = cellValues;
    }

    public void setModel(FilterSet model) {
        this.model = model;
    }

    /**
     * The new column gets anchor baseIndex, state 0x10 and the given name, is stored as a new
     * record, and the block is saved in place. The data field list and group change after that
     * save, so a later saveState is needed to store them.
     */
    public void addItem(Sheet sheet, int baseIndex, int id, String name, boolean selectable) {
        FilterColumn[] origin = items;
        int len = origin.length;
        FilterColumn cl = new FilterColumn(context, id, this);

        cl.setAnchor(baseIndex);
        cl.setState(0x10);
        cl.setCustomName(name);

        cl.saveTo(sheet, true);

        items = new FilterColumn[len + 1];

        System.arraycopy(origin, 0, items, 0, len);
        items[len] = cl;
        saveState(sheet, false);
        if (!selectable) {
            return;
        }
        if (itemList == null) {
            itemList = new Vector();
        }
        itemList.add(cl);
        // A newly created group over more than one data field goes into secondaryItems; an
        // existing group is extended at its end and added to secondaryItems only if neither list
        // holds it.
        if (group == null) {
            group = new Series(itemList);

            if (itemList.size() > 1) {
                secondaryItems.add(group);
            }
        } else {
            group.insertEntry(cl, group.size());
            if (itemList.size() <= 1) {
                return;
            }

            int index;
            if ((index = tertiaryItems.indexOf(group)) >= 0) {
                tertiaryItems.set(index, group);
            } else if ((index = secondaryItems.indexOf(group)) == -1) {
                secondaryItems.add(group);
            } else {
                secondaryItems.set(index, group);
            }
        }
    }

    public void addCellStyle(Sheet sheet, int index, int baseIndex, String name) {
        FilterColumn fg = items[index];
        FilterItem[] items = fg.getItems();
        int maxRef = 0;
        for (int m = items.length; --m >= 0;) {
            if (items[m] == null) {
                continue;
            }
            maxRef = Math.max(maxRef, items[m].getCount());
        }
        CellGroup cf = new CellGroup(maxRef + 1);
        cf.setGroupIndex(baseIndex);
        cf.saveTo(sheet, true);
        fg.appendItem(sheet, cf);
    }

    /**
     * index is a position in the columns array, not a field index, and is also passed to
     * removeItemsNamed.
     */
    public void setItemText(Sheet sheet, int index, String text) {
        FilterColumn fi = items[index];
        fi.removeItemsNamed(sheet, text, index);
    }

    public void setOwner(EditorContext view) {
        owner = view;
    }

    public EditorContext getOwner() {
        return owner;
    }

    public AppSystem getContext() {
        return context;
    }

    /** The field of the table whose name is the given one (case ignored), or null. */
    public FilterColumn findField(String name) {
        if (name == null || items == null) {
            return null;
        }
        for (FilterColumn field : items) {
            if (field != null && name.equalsIgnoreCase(field.getDisplayName())) {
                return field;
            }
        }
        return null;
    }

    /**
     * A change of the table's layout by command: 4 hides the data field at the index of the data
     * fields group (it leaves the table). Other commands change nothing here.
     */
    public void executeCommand(int command, int index, int arg, int flags) {
        // index is a position in the data field group; removal goes through removeItem with no
        // sheet and is bound by its preconditions.
        if (command == 4 && group != null && index >= 0 && index < group.size()) {
            FilterColumn field = group.getEntry(index);
            if (field != null) {
                removeItem(null, field.getFieldIndex());
            }
        }
    }
}
