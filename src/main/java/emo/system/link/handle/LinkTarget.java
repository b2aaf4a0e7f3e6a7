package emo.system.link.handle;

import app.system.AppSystem;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;
import emo.system.link.model.LinkBase;

/**
 * Base of the links between a control or object and a cell range of a book (RangeLink,
 * SingleRangeLink): the book (binder) and its name, the sheet, the anchor cell, the kind of
 * link and its index. Subclasses say how the link is applied, shown and undone.
 */
public class LinkTarget implements DoorsObject, Cloneable, Disposable, LinkBase {

    protected AppSystem appSystem;
    private AppDocument binder;
    private String binderName;
    private int sheetId = -1;
    private int kind;
    private int index = -1;
    private int layer;
    private int row = -1;
    private int col = -1;
    private String name;
    private String targetName;

    public LinkTarget() {
    }

    // ---- book and sheet ----

    /** Sets the book the link reads from; its name is kept for finding it again. */
    public void setBinder(AppDocument binder) {
        this.binder = binder;
        if (binder != null) {
            this.binderName = binder.getName();
        }
    }

    public AppDocument getBinder() {
        return binder;
    }

    public String getBinderName() {
        return binderName;
    }

    public void setBinderName(String name) {
        this.binderName = name;
    }

    /** The name of the book the link reads from. */
    public String getSourceBinderName() {
        return binderName;
    }

    public int getSheetId() {
        return sheetId;
    }

    public void setSheetId(int sheetId) {
        this.sheetId = sheetId;
    }

    // ---- kind, position, names ----

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    /** The last row of the linked range (-1: the range is the anchor cell). */
    private int lastRow = -1;

    /** The last column of the linked range (-1: the range is the anchor cell). */
    private int lastCol = -1;

    public void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    public void setLastCol(int lastCol) {
        this.lastCol = lastCol;
    }

    /** The name of the book the link reads from. */
    public String getDocumentName() {
        return binderName;
    }

    /** Sets the book the link reads from (a AppDocument; anything else is ignored). */
    public void setDocument(Object document) {
        if (document instanceof AppDocument) {
            setBinder((AppDocument) document);
        }
    }

    public void setCell(int row, int col) {
        this.row = row;
        this.col = col;
    }

    /** True when the anchor cell lies in the block of rows r1..r2 and columns c1..c2. */
    public boolean isWithin(int r1, int c1, int r2, int c2) {
        return row >= r1 && row <= r2 && col >= c1 && col <= c2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    // ---- link value (LinkBase) ----

    private int targetId = -1;

    /** The table of the change log the link is kept in; subclasses give theirs. */
    public int getSlot() {
        return -1;
    }

    /** 0 for a link of one range, 1 for a link of several ranges. */
    public int getLinkType() {
        return 0;
    }

    /** The anchor cell of the link. */
    public int getSourceRow() {
        return row;
    }

    public int getSourceCol() {
        return col;
    }

    public String getLinkId() {
        return name;
    }

    /** Makes the book the link reads from the active document (when it is open). */
    public void activateBinder(AppSystem sys) {
        if (sys == null || sys.getDoorManager() == null) {
            return;
        }
        AppDocument doc = sys.getDoorManager().findBinder(getSourceBinderName());
        if (doc != null) {
            sys.getDoorManager().activate(doc);
        }
    }

    /** The row of the link log the linked object points at. */
    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    // ---- what subclasses give ----

    /** The value the link reads; the base reads none. */
    public Object getLinkValue() {
        return null;
    }

    public String getDisplayText() {
        return binderName == null ? "" : binderName;
    }

    public boolean isLinkedTo(LinkTarget handle) {
        return handle != null && handle.getSheetId() == sheetId && handle.getBinderName() != null
                && handle.getBinderName().equals(binderName);
    }

    public boolean isSameLink(LinkTarget combo) {
        return false;
    }

    /** Applies the link to the control; false when there was nothing to apply. */
    public boolean applyLink(LinkTarget combo) {
        return false;
    }

    /** Shows the linked range; the base has none. */
    public void locate() {
    }

    public void selectRange(int index) {
    }

    public void unlink(int index) {
    }

    public int getRangeCount() {
        return 0;
    }

    /** The undo step of making the link; the base changes nothing, so it gives none. */
    public CellCommand createCommand() {
        return null;
    }

    public CellCommand createAddCommand() {
        return createCommand();
    }

    public CellCommand createRemoveCommand(Object combo) {
        return null;
    }

    public CellCommand createUnlinkCommand() {
        return null;
    }

    // ---- DoorsObject ----

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    @Override
    public DoorsObject clone(ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int flags) {
        return (DoorsObject) clone();
    }

    @Override
    public int getDoorsObjectType() {
        return 0;
    }

    @Override
    public int getInternalType() {
        return getDoorsObjectType();
    }

    @Override
    public byte[] getBytes(ChangeLog log, int index) {
        return null;
    }

    @Override
    public int getSharedAttrIndex() {
        return -1;
    }

    public void adjustBeforeSave(ChangeLog log, int fromIndex, int toIndex) {
    }

    public void adjustAfterOpen(ChangeLog log, int fromIndex, int toIndex) {
    }

    @Override
    public void dispose() {
        binder = null;
        appSystem = null;
    }
    public void setSourceBinderName(String a0) {
        setBinderName(a0);
    }
}
