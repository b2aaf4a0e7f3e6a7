/*
 * Treats a block of rows in a ChangeLog as one range whose column 0 holds CellText pieces with
 * start and end offsets, and maps an offset back to the row that contains it. Rows are kept as a
 * start row and an exclusive end row, with the base CellRange storing the inclusive bottom row.
 * The object holds a shared index into the document's AttrStore plus a private short array of
 * keyed attributes, and keeps the store's references in step when that index changes. register and
 * registerIn place it in row 23 of a log and write that slot number into TextRoot cells, which
 * dispose later reads to clear the slot. copyData rebuilds it in another log and, for flags 350 or
 * 10000, copies its rows as well.
 */
package app.formula.shared;

import app.tools.data.attr.BitOps;
import app.base.text.model.CalcContext;
import app.base.text.model.DocumentChangeEvent;
import app.core.layout.style.CellText;
import app.base.text.model.FormulaDescriptor;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.DoorsObject;
import emo.doors.AppDocument;
import emo.doors.model.ByteUtil;
import emo.doors.model.ByteWriter;

public class DataSource extends CellRange implements DoorsObject, Disposable {
    /**
     * Kind marker: 350 and 10000 make copyData copy rows, 350 makes dispose clear the registration
     * slot, and 10000 skips re-registration after a copy. It is written as the last two bytes of
     * getBytes.
     */
    private short flags;
    /**
     * Index into the AttrStore under type 268435468; every change to it should go through
     * updateReference or setAttr so the store's references follow.
     */
    private int sharedAttrIndex;
    /**
     * Triples of key, then two shorts that CellOps.toInt joins into an int; key 2 holds the data
     * index, 16291 the attribute count and 16362 a mode-specific attribute index.
     */
    private short[] attrData;
    /**
     * Transient, so after loading it must be set again through adjustAfterOpen, setOwner or
     * prepareMove before any row lookup.
     */
    private transient ChangeLog owner;
    /**
     * Transient per-slot side values, grown on demand by setExtra and dropped by clearExtras and
     * copyData.
     */
    private transient Object[] extras;
    /**
     * When true, registration calls insertCell instead of addCell.
     */
    private transient boolean special;
    // row found by the last findRowIndex lookup
    private transient int lastRowIndex;

    @Override
    public int getAttrType() {
        return 268435468;
    }

    @Override
    public int getSharedAttrIndex() {
        return this.sharedAttrIndex;
    }

    public DataSource() {
    }

    /**
     * A dataIndex of -1 means no data index, so nothing is stored under key 2.
     */
    public DataSource(ChangeLog document, int startRow, int endRow, int sharedIndex, short flags, int dataIndex) {
        this(document, startRow, endRow, sharedIndex, flags);
        if (dataIndex != -1) {
            this.attrData = CellOps.setInt(this.attrData, 2, dataIndex, false);
        }
    }

    public DataSource(ChangeLog document, int startRow, int endRow, int sharedIndex, short flags) {
        this(document, startRow, endRow, sharedIndex, flags, false);
    }

    /**
     * endRow is exclusive: startRow 5 and endRow 8 cover rows 5, 6 and 7, stored with bottom row
     * 7. The last step records a reference from nothing (-1) to sharedIndex for this log's id.
     */
    public DataSource(ChangeLog document, int startRow, int endRow, int sharedIndex, short flags, boolean special) {
        this.owner = document;
        set(startRow, -1, toZeroBased(endRow), -1);
        this.sharedAttrIndex = sharedIndex;
        this.flags = flags;
        this.special = special;
        document.getDocument().getAttrStore().updateReference(-1, -1, -1, 268435468, sharedIndex, document.getId());
    }

    /**
     * Returns the index of the first TextRoot found in column 0 of the range, which register set
     * to this object's slot in row 23, or -1 if none is found or there is no owner.
     */
    public int getBorderIndex() {
        if (this.owner == null) {
            return -1;
        }
        int startRow = getStartRow(null);
        int endRow = getEndRow(null);
        for (int row = startRow; row < endRow; row++) {
            Object cell = this.owner.getCell(row, 0);
            if (cell instanceof TextRoot) {
                return ((TextRoot) cell).getIndex();
            }
        }
        return -1;
    }

    /**
     * Writes the index into every TextRoot in column 0 of the range, not just the first, and
     * reports each change to the document's change listener. It uses the owner even when
     * registerIn was given another log.
     */
    public void setBorderIndex(int borderIndex) {
        int startRow = getStartRow(null);
        int endRow = getEndRow(null);
        for (int row = startRow; row < endRow; row++) {
            Object cell = this.owner.getCell(row, 0);
            if (cell instanceof TextRoot) {
                TextRoot borders = (TextRoot) cell;
                borders.setIndex(borderIndex, this.owner);
                this.owner.getDocument().getChangeListener().cellChanged(this.owner.getId(), row, 0, borders);
            }
        }
    }

    /**
     * Searches row 23 by identity, so an equal but distinct range is not matched.
     */
    private int findSlot(ChangeLog document) {
        int slot = document.getColumnCount(23);
        for (int i = 0; i < slot; i++) {
            if (this == document.getCell(23, i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reuses this object's existing slot in row 23 of the given log, or else adds a new one; the
     * slot index then goes into the TextRoot cells, and a change event fires when a context is
     * given.
     */
    public int registerIn(CalcContext ctx, ChangeLog document) {
        int index = findSlot(document);
        int slot = getAttrSlot();
        if (index >= 0) {
            document.setCell(slot, index, this);
        } else {
            index = this.special ? document.insertCell(slot, this) : document.addCell(slot, this);
        }
        setBorderIndex(index);
        if (ctx != null) {
            ctx.fireEvent(new DocumentChangeEvent(ctx, this));
        }
        return index;
    }

    /**
     * Same as registerIn, but always against the owner.
     */
    public int register(CalcContext ctx) {
        int index = findSlot(this.owner);
        int slot = getAttrSlot();
        if (index >= 0) {
            this.owner.setCell(slot, index, this);
        } else {
            index = this.special ? this.owner.insertCell(slot, this) : this.owner.addCell(slot, this);
        }
        setBorderIndex(index);
        if (ctx != null) {
            ctx.fireEvent(new DocumentChangeEvent(ctx, this));
        }
        return index;
    }

    public int getAttrSlot() {
        return 23;
    }

    /**
     * Maps the data index kept under key 2 to an offset through the context.
     */
    public long getLongValue(CalcContext ctx) {
        int dataIndex = BitOps.getValue(this.attrData, 2);
        return ctx.getOffset(dataIndex);
    }

    public int getDataIndex() {
        return BitOps.getValue(this.attrData, 2);
    }

    public void setIndexValue(int i) {
        this.attrData = CellOps.setInt(this.attrData, 2, i, false);
    }

    public void setEndRow(int row) {
        setRowEnd(toZeroBased(row));
    }

    public void setRow(int row) {
        setRowStart(row);
    }

    public int getStartRow(CalcContext ctx) {
        return getTopRow();
    }

    /**
     * Adds one back to the stored bottom row, so loops over start..end-1 visit every row of the
     * range.
     */
    public int getEndRow(CalcContext ctx) {
        return toOneBased(getBottomRow());
    }

    private static int toZeroBased(int row) {
        return row - 1;
    }

    private static int toOneBased(int row) {
        return row + 1;
    }

    /**
     * Start offset of column 0 in the first row. Any failure, including a missing owner, a null
     * cell or a wrong cell type, is rethrown as IllegalStateException with per-row notes. The
     * notes stop at the first row with no cells, and a null pointer adds a note naming the first
     * row.
     */
    public long getFirstValue(CalcContext ctx) {
        try {
            CellText cell = (CellText) this.owner.getCell(getStartRow(ctx), 0);
            return cell.getStartOffset(ctx);
        } catch (Exception e) {
            String msg = this.owner + "";
            if (this.owner == null) {
                msg = msg + ";根据Sheet ID ， Sheet 取不到!";
            } else {
                int first = getStartRow(ctx);
                int last = getEndRow(ctx);
                for (int row = first; row < last; row++) {
                    int colInx = TableOps.getCellCount(this.owner, row);
                    if (colInx == 0) {
                        msg = msg + ";行:" + row + "数据空!";
                        break;
                    }
                    for (int ci = 0; ci < colInx; ci++) {
                        if (!(TableOps.getCell(this.owner, row, 0) instanceof CellText)) {
                            msg = msg + ";行:" + row + "列:" + ci + "数据不正确" + e;
                        }
                    }
                }
            }
            if (e instanceof NullPointerException) {
                int row2 = getStartRow(ctx);
                msg = msg + ";行:" + row2 + "列:" + 0 + "数据不存在" + e;
            }
            throw new IllegalStateException(msg);
        }
    }

    /**
     * End offset of column 0 in the last row (end row minus one). Failures are reported as in
     * getFirstValue, without the extra null-pointer note.
     */
    public long getLastValue(CalcContext ctx) {
        try {
            CellText cell = (CellText) this.owner.getCell(getEndRow(ctx) - 1, 0);
            return cell.getEndOffset(ctx);
        } catch (Exception e) {
            String msg = this.owner + "";
            if (this.owner == null) {
                msg = msg + ";根据Sheet ID ， Sheet 取不到!";
            } else {
                int first = getStartRow(ctx);
                int last = getEndRow(ctx);
                for (int row = first; row < last; row++) {
                    int colInx = TableOps.getCellCount(this.owner, row);
                    if (colInx == 0) {
                        msg = msg + ";行:" + row + "数据空!";
                        break;
                    }
                    for (int ci = 0; ci < colInx; ci++) {
                        if (!(TableOps.getCell(this.owner, row, 0) instanceof CellText)) {
                            msg = msg + ";行:" + row + "列:" + ci + "数据不正确" + e;
                        }
                    }
                }
            }
            throw new IllegalStateException(msg);
        }
    }

    /**
     * Length of the whole range in offsets, e.g. rows starting at 100 and ending at 160 give 60.
     */
    public long getSpan(CalcContext ctx) {
        long last = getLastValue(ctx);
        long first = getFirstValue(ctx);
        return last - first;
    }

    public FormulaDescriptor getDescriptor() {
        return new FormulaDescriptor(getAttrData());
    }

    /**
     * Looks up the attributes at the index for the context's view mode; if the store has none
     * there, falls back to the shared index.
     */
    public short[] getAttrValues(CalcContext ctx) {
        AttrStore attrStore = ctx.getAttrStore();
        int attrIndex = resolveAttrIndex(ctx.getViewMode());
        short[] values = attrStore.getAttrs(268435468, attrIndex);
        if (values != null) {
            return values;
        }
        return attrStore.getAttrs(268435468, getSharedAttrIndex());
    }

    public int getSharedIndex() {
        return this.sharedAttrIndex;
    }

    public int getAttrIndex(CalcContext ctx) {
        return resolveAttrIndex(ctx.getViewMode());
    }

    /**
     * Only view modes 2 and 3 honor a key 16362 triple, and the first such triple wins; otherwise,
     * or with no attribute data, the shared index is used.
     */
    private int resolveAttrIndex(int docMode) {
        int sharedIndex = getSharedAttrIndex();
        short[] attrs = getAttrData();
        if (attrs != null) {
            for (int i = 0; i < attrs.length; i += 3) {
                if (attrs[i] == 16362 && (docMode == 2 || docMode == 3)) {
                    return CellOps.toInt(attrs[i + 1], attrs[i + 2]);
                }
            }
            return sharedIndex;
        }
        return sharedIndex;
    }

    /**
     * Moves the store reference from the old index to the new one before the field changes, since
     * the update needs the old value; with no document only the field changes.
     */
    public void setSharedAttrIndex(int value, CalcContext ctx) {
        AppDocument document = this.owner.getDocument();
        if (document != null) {
            AttrStore attrStore = document.getAttrStore();
            int attrType = 268435468;
            int oldIndex = this.sharedAttrIndex;
            int sheetId = this.owner.getId();
            attrStore.updateReference(attrType, oldIndex, sheetId, 268435468, value, this.owner.getId());
        }
        this.sharedAttrIndex = value;
    }

    /**
     * Unlike setSharedAttrIndex, this leaves the store's references untouched.
     */
    public void setSharedIndex(int index) {
        this.sharedAttrIndex = index;
    }

    /**
     * Records a reference for the current shared index again, as the constructor does.
     */
    public void registerAttr() {
        AppDocument document = this.owner.getDocument();
        if (document != null) {
            document.getAttrStore().updateReference(-1, -1, -1, 268435468, this.sharedAttrIndex, this.owner.getId());
        }
    }

    /**
     * Applies each triple of the other object's attributes in turn, and each setAttr call may
     * return a new shared index that the next call builds on.
     */
    public void mergeAttrsFrom(DocumentSettings oldFormula, ChangeLog document) {
        short[] att = oldFormula.getAttributes(null);
        AttrStore attrStore = document.getDocument().getAttrStore();
        if (att == null) {
            return;
        }
        for (int i = 0; i < att.length; i += 3) {
            short paramType = att[i];
            int oldIndex = CellOps.toInt(att[i + 1], att[i + 2]);
            this.sharedAttrIndex = attrStore.setAttr(268435468, this.sharedAttrIndex, (int) paramType, oldIndex);
        }
    }

    /**
     * Row index, per the context, of the range's first offset.
     */
    public int getIntValue(CalcContext ctx) {
        return ctx.getRowIndex(getFirstValue(ctx));
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    /**
     * Returns the array itself, so changes by the caller alter this object.
     */
    public short[] getAttrData() {
        return this.attrData;
    }

    /**
     * Takes a copy of the given array, so the caller's later edits do not reach this object.
     */
    public void setAttrData(short[] data) {
        if (data != null) {
            this.attrData = new short[data.length];
            System.arraycopy(data, 0, this.attrData, 0, data.length);
            return;
        }
        this.attrData = null;
    }

    public byte getByteValue(CalcContext ctx) {
        return (byte) ctx.getPartType();
    }

    public byte getByteCode(CalcContext ctx) {
        return getByteValue(ctx);
    }

    public String getText() {
        StringBuffer sb = new StringBuffer();
        int startRow = getStartRow(null);
        int endRow = getEndRow(null);
        for (int row = startRow; row < endRow; row++) {
            int size = this.owner.getColumnCount(row);
            for (int col = 1; col < size; col++) {
                TextRun cell = (TextRun) this.owner.getCell(row, col);
                if (cell != null) {
                    sb.append(cell.getValueText());
                }
            }
        }
        return sb.toString();
    }

    public String getSecondaryText() {
        int startRow = getStartRow(null);
        TextRun cell = (TextRun) this.owner.getCell(startRow, 1);
        if (cell != null) {
            return cell.getText();
        }
        return null;
    }

    public ChangeLog getOwner() {
        return this.owner;
    }

    public void setOwner(ChangeLog owner) {
        this.owner = owner;
    }

    public byte getTypeCode(CalcContext ctx) {
        return 2;
    }

    /**
     * Finds the row holding the offset, then returns its column 0 cell.
     */
    public CellText getCellAt(CalcContext ctx, long i) {
        int index = (int) findRowIndex(ctx, i);
        CellText cell = (CellText) this.owner.getCell(index, 0);
        return cell;
    }

    // start row in the high 32 bits, end row in the low bits
    public long getRangeKey(CalcContext ctx) {
        long startRow = getStartRow(ctx);
        return getEndRow(ctx) + (startRow << 32);
    }

    /**
     * Returns the row whose column 0 starts at or before index while the next row, or the row's
     * own end offset for the last row, lies after it. A miss in the cached row narrows the search
     * to one side of it, so nearby lookups stay cheap. Example: rows 10..14 start at 0, 5, 9, 20,
     * 30 with cache 12; index 22 misses [9, 20), so the search covers rows 13..14 and returns 13.
     */
    public long findRowIndex(CalcContext ctx, long index) {
        int low = getStartRow(ctx);
        int high = getEndRow(ctx);
        // check the row of the previous lookup before searching
        if (low <= this.lastRowIndex && this.lastRowIndex < high) {
            CellText lastText = (CellText) this.owner.getCell(this.lastRowIndex, 0);
            long lastValue = lastText.getStartOffset(ctx);
            long nextValue = this.lastRowIndex + 1 < high ? ((CellText) this.owner.getCell(this.lastRowIndex + 1, 0)).getStartOffset(ctx) : lastText.getEndOffset(ctx);
            if (lastValue <= index && index < nextValue) {
                return (long) this.lastRowIndex;
            }
            if (index < lastValue) {
                high = this.lastRowIndex;
            } else {
                low = this.lastRowIndex + 1;
            }
        }
        // The cache split left nothing to search, so the row just below high is taken.
        if (low >= high) {
            return (long) (high - 1);
        }
        this.lastRowIndex = findRow(ctx, this.owner, low, high, index);
        return (long) this.lastRowIndex;
    }

    public long getStartIndex(CalcContext ctx) {
        return (long) getStartRow(ctx);
    }

    public long nextIndex(CalcContext ctx, long index) {
        return 1 + index;
    }

    /**
     * Inclusive last row, paired with getStartIndex for walking with nextIndex and previousIndex.
     */
    public long getLastIndex(CalcContext ctx) {
        return ((long) getEndRow(ctx)) - 1;
    }

    public long previousIndex(CalcContext ctx, long index) {
        return index - 1;
    }

    public ChangeLog getDocument(CalcContext ctx) {
        return this.owner;
    }

    public CellText getCellAtIndex(CalcContext ctx, long rowIndex) {
        return (CellText) this.owner.getCell((int) rowIndex, 0);
    }

    public void setAttrCount(int value) {
        this.attrData = CellOps.setInt(this.attrData, 16291, value, false);
    }

    /**
     * Any negative value read from key 16291 counts as 0.
     */
    public int getAttrCount() {
        int i = BitOps.getValue(this.attrData, 16291);
        return i >= 0 ? i : 0;
    }

    public void incrementAttrCount(int d) {
        setAttrCount(getAttrCount() + d);
    }

    public void addAttrCount(int delta) {
        setAttrCount(delta + getAttrCount());
    }

    public void decrementAttrCount(int delta) {
        setAttrCount(getAttrCount() - delta);
    }

    @Override
    public int getDoorsObjectType() {
        return 995328;
    }

    /**
     * 18 fixed bytes plus 4 per attribute short, e.g. 6 shorts give 42.
     */
    public int getByteSize() {
        return 18 + (this.attrData == null ? 0 : this.attrData.length * 4);
    }

    public void adjustAfterOpen(ChangeLog document, int row, int col) {
        this.owner = document;
    }

    /**
     * Replaces the shared index with the one AttrStore.mergeAttr returns after carrying the
     * attribute from the source store into the target store.
     */
    public final void mergeSharedAttr(AttrStore sourceStore, AttrStore targetStore, int newIndex, int type, int mod) {
        int attrType = 268435468;
        if (attrType > 0) {
            this.sharedAttrIndex = AttrStore.mergeAttr(attrType, this.sharedAttrIndex, type, sourceStore, attrType, newIndex, mod, targetStore);
        }
    }

    public void prepareMove(ChangeLog a, int b, ChangeLog fromDoc, int toRow, int toColumn, int mod) {
        this.owner = fromDoc;
    }

    /**
     * The copy starts at shared index 0, then takes the source index as resolved into the target
     * store, and its attribute data comes from CellOps.copyAttrs. For flags 350 or 10000, unless
     * noSubRow is set or the target's type is 3, the rows go to fresh rows after the target's last
     * table id, each cell copied at the same offset. Only flag 350 then registers the copy in the
     * target.
     */
    public DataSource copyData(ChangeLog sourceDoc, int sourceRow, ChangeLog targetDoc, int targetRow, int mod, boolean noSubRow) {
        DataSource result = (DataSource) super.clone();
        result.sharedAttrIndex = 0;
        if (this.attrData != null) {
            result.attrData = (short[]) this.attrData.clone();
        }
        int attrType = 268435468;
        if (attrType > 0) {
            AttrStore sourceStore = sourceDoc.getDocument().getAttrStore();
            AttrStore targetStore = targetDoc.getDocument().getAttrStore();
            int oAttrIndex = AttrStore.resolveIndex(sourceStore, targetStore, attrType, this.sharedAttrIndex, mod);
            result.mergeSharedAttr(sourceStore, targetStore, oAttrIndex, mod, mod);
        }
        result.attrData = CellOps.copyAttrs(this.attrData, sourceDoc.getParent(), targetDoc, mod);
        result.owner = targetDoc;
        if (isSpecialType() && !noSubRow) {
            int docType = targetDoc.getDocumentType();
            if (docType != 3) {
                int startTopRow = getStartRow(null);
                int endTopRow = getEndRow(null);
                placeRows(result, targetDoc);
                int startRow = result.getStartRow(null);
                for (int i = startTopRow; i < endTopRow; i++) {
                    int colCount = sourceDoc.getColumnCount(i);
                    // Keeps each row's offset within the range, e.g. source rows 4..6 moved to
                    // start at 20 land on 20, 21 and 22.
                    int destRow = (i + startRow) - startTopRow;
                    for (int col = 0; col < colCount; col++) {
                        targetDoc.setCell(destRow, col, CellOps.copyCell(sourceDoc.getCell(i, col), sourceDoc, i, targetDoc, destRow, mod));
                    }
                }
                if (getFlags() != 10000) {
                    result.registerIn(null, targetDoc);
                }
            }
        }
        // The copy starts without side values.
        result.extras = null;
        return result;
    }

    public int getAttrIndexResolved() {
        int attrType = 268435468;
        if (attrType > 0) {
            AttrStore attrStore = this.owner.getDocument().getAttrStore();
            return AttrStore.resolveIndex(attrStore, attrStore, attrType, this.sharedAttrIndex, -1);
        }
        return this.sharedAttrIndex;
    }

    public short[] getAttrDataCopy() {
        return CellOps.copyAttrs(this.attrData, this.owner.getParent(), this.owner.getParent(), -1);
    }

    @Override
    public DoorsObject clone(ChangeLog sourceDoc, int sourceRow, ChangeLog targetDoc, int targetRow, int mod) {
        return copyData(sourceDoc, sourceRow, targetDoc, targetRow, mod, false);
    }

    /**
     * True only for flags 350 and 10000.
     */
    private boolean isSpecialType() {
        return getFlags() == 350 || getFlags() == 10000;
    }

    /**
     * True for exactly one row holding exactly two cells.
     */
    public boolean isSingleValue() {
        return getEndRow(null) - getStartRow(null) == 1 && TableOps.getCellCount(this.owner, getStartRow(null)) == 2;
    }

    /**
     * With flag 350 the registration slot is cleared first. The range is then kept while its
     * attribute count is above zero. Otherwise its rows are removed, if the first row still has a
     * column 0 cell, and owner, attribute data and extras are dropped, so later row calls on this
     * object fail.
     */
    public void dispose() {
        if (getFlags() == 350) {
            int oindex = getBorderIndex();
            if (oindex >= 0) {
                this.owner.setCell(getAttrSlot(), oindex, (Object) null);
            }
        }
        if (this.owner == null) {
            return;
        }
        if (this.getAttrCount() > 0) {
            return;
        }

        if (this.getRowCount() > 0 && TableOps.getCell(this.owner, getTopRow(), 0) != null) {
            TableOps.removeRows(this.owner, this, getTopRow(), this.getRowCount());
        }
        this.owner = null;
        this.attrData = null;
        clearExtras();
    }

    @Override
    public String toString() {
        // Needs an owner; it lists each column 0 cell of the range after the header.
        String returnStr = "[" + this.owner.getId() + "(" + getStartRow(null) + "-" + getEndRow(null) + ")attr: " + this.sharedAttrIndex + "]";
        int startRow = getStartRow(null);
        int endRow = getEndRow(null);
        for (int i = startRow; i < endRow; i++) {
            Object cell = TableOps.getCell(this.owner, i, 0);
            returnStr = returnStr + (cell == null ? "null" : cell);
        }
        return returnStr;
    }

    public void clearExtras() {
        if (this.extras == null) {
            return;
        }
        for (int i = 0; i < this.extras.length; i++) {
            this.extras[i] = null;
        }
        this.extras = null;
    }

    public Object getExtra(int index) {
        if (this.extras == null || this.extras.length <= index) {
            return null;
        }
        return this.extras[index];
    }

    /**
     * Grows the array to exactly slot + 1 and keeps the old entries, e.g. length 2 and slot 4 give
     * length 5.
     */
    public void setExtra(int slot, Object value) {
        if (this.extras == null || this.extras.length <= slot) {
            Object[] temp = new Object[(slot + 1)];
            if (this.extras != null) {
                System.arraycopy(this.extras, 0, temp, 0, this.extras.length);
            }
            this.extras = temp;
        }
        this.extras[slot] = value;
    }

    @Override
    public byte[] getBytes(ChangeLog document, int format) {
        adjustBeforeSave(document, -1, -1);
        ByteWriter writer = new ByteWriter();
        byte[] bytes = super.getBytes(document, format);
        if (bytes != null) {
            writer.write(bytes);
        }
        writer.write(document.getDocument().getAttrStore().getAttrBytes(268435468, this.sharedAttrIndex, true, format));
        byte[] attrs = CellOps.attrsToBytes(this.attrData, document, format);
        if (attrs != null) {
            writer.write(attrs);
        }
        writer.reserve(2);
        ByteUtil.writeShort(writer.buffer, writer.position - 2, this.flags);
        adjustAfterSave(document, -1, -1);
        return writer.toByteArray();
    }

    @Override
    public void clear(ChangeLog document, int row, int col) {
        CellOps.clearRange(document, this, col);
    }

    @Override
    public int getInternalType() {
        return 995328;
    }

    /**
     * The row of low..high-1 whose column 0 starts at or before index, the next one starting after
     * it (a binary search over the rows' start offsets); low - 1 when index lies before them all.
     */
    private static int findRow(CalcContext ctx, ChangeLog owner, int low, int high, long index) {
        int found = low - 1;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (((CellText) owner.getCell(mid, 0)).getStartOffset(ctx) <= index) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return found;
    }

    /** Puts the copy over as many new rows after the last row used in the target log. */
    private void placeRows(DataSource copy, ChangeLog targetDoc) {
        int[] rows = targetDoc.getTableIds();
        int start = rows.length == 0 ? 0 : Math.max(0, rows[rows.length - 1] + 1);
        copy.set(start, -1, start + getRowCount() - 1, -1);
    }

    /** The range keeps rows and attribute indexes, nothing in the file's units: nothing to adjust around a save. */
    public void adjustBeforeSave(ChangeLog document, int row, int col) {
    }

    public void adjustAfterSave(ChangeLog document, int row, int col) {
    }

    public void recalc(CalcContext ctx) {
    }

    public void setSpecial(boolean isSpecial) {
        this.special = isSpecial;
    }

    public boolean isSpecial() {
        return this.special;
    }
}
