package app.doors.build;

import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.DoorsObject;
import emo.doors.model.ByteUtil;

import java.util.ArrayList;

/**
 * Base of the built elements kept in a change log (characters, groups, tables, patterns): the
 * log it belongs to, its type, its own attribute and the index of its shared attributes.
 * Subclasses add their layout and their bytes.
 */
public class DoorObject implements DoorsObject, Cloneable, Disposable, app.core.content.ContentData {

    protected ChangeLog changeLog;
    private int type;
    private int attr;
    private int sharedAttrIndex = -1;
    /** The layout mode and flags of the element (copied when a group is cloned as a space). */
    public Object mode;
    public int flags;
    /** Caches of the element's text and label, its owner and its link; dropped on dispose. */
    public Object textCache;
    public Object labelCache;
    public Object ownerRef;
    public Object linkRef;

    public DoorObject() {
    }

    public DoorObject(ChangeLog log, int type) {
        this.changeLog = log;
        this.type = type;
    }

    public DoorObject(ChangeLog log, int type, int sharedAttrIndex) {
        this(log, type);
        this.sharedAttrIndex = sharedAttrIndex;
    }

    public ChangeLog getChangeLog() {
        return changeLog;
    }

    public int getTypeCode() {
        return type;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }

    public int getAttr() {
        return attr;
    }

    /** Sets the own attribute of the element, as chosen by a subclass from its content. */
    public void applyAttr(int attr) {
        this.attr = attr;
    }

    public int getSharedAttrIndex() {
        return sharedAttrIndex;
    }

    public void setSharedAttrIndex(int index) {
        this.sharedAttrIndex = index;
    }

    /** Takes a change of an attribute (code) to a value; returns 1 when the element changed. */
    public int handleChange(int code, int val) {
        if (code == 0) {
            attr = val;
            return 1;
        }
        return 0;
    }

    /** The table of the element's entry in its log, or -1 when the log does not hold it. */
    public int getPosX() {
        int[] at = changeLog == null ? null : changeLog.findEntry(this);
        return at == null ? -1 : at[0];
    }

    /** The index of the element's entry in its table, or -1 when the log does not hold it. */
    public int getPosY() {
        int[] at = changeLog == null ? null : changeLog.findEntry(this);
        return at == null ? -1 : at[1];
    }

    /** Converts values kept in other units into those of the file before writing; a plain element keeps none. */
    public void adjustBeforeSave(ChangeLog log, int originalType, int version) {
    }

    /** Converts the values back after writing (see adjustBeforeSave). */
    public void adjustAfterSave(ChangeLog log, int originalType, int version) {
    }

    /** Lays the element out in a cell of the size given; the base takes no room. */
    public void updateLayout(int cellWidth, int cellHeight, int x, ArrayList items, int index, ArrayList extra, int[] bounds, boolean flag) {
    }

    /** The value of an attribute of the element: its own attribute for 0, else -1. */
    public int getAttrInfo(int key) {
        return key == 0 ? attr : -1;
    }

    public int getAttrValueByType(int key, int defaultValue) {
        int v = getAttrInfo(key);
        return v == -1 ? defaultValue : v;
    }

    public float getFloatAttr(int key) {
        return getAttrInfo(key);
    }

    public float getFloatAttrPair(int a, int b) {
        return getAttrValueByType(a, b);
    }

    public Object getObjectAttr(int key) {
        return null;
    }

    /** The attribute store of the document of the element, or null. */
    protected AttrStore getStore() {
        return changeLog == null || changeLog.getDocument() == null ? null : changeLog.getDocument().getAttrStore();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** A copy of the element for the log dest. */
    @Override
    public DoorsObject clone(ChangeLog src, int srcIndex, ChangeLog dest, int destIndex, int mode) {
        DoorObject copy = (DoorObject) clone();
        copy.changeLog = dest;
        return copy;
    }

    /** Prepares the move of the entries start..end of the element from src to dest. */
    public void prepareMove(ChangeLog src, int srcIndex, ChangeLog dest, int destIndex, int start, int end) {
        this.changeLog = dest;
    }

    @Override
    public int getDoorsObjectType() {
        return type;
    }

    @Override
    public int getInternalType() {
        return type;
    }

    /** The type, own attribute and shared attribute index, four bytes each. */
    @Override
    public byte[] getBytes(ChangeLog log, int mode) {
        byte[] b = new byte[12];
        ByteUtil.putInt(b, 0, type);
        ByteUtil.putInt(b, 4, attr);
        ByteUtil.putInt(b, 8, sharedAttrIndex);
        return b;
    }

    @Override
    public void dispose() {
        changeLog = null;
    }
}
