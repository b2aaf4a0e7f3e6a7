package emo.doors;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Base of the document objects (pictures and other cell contents) that keep their own
 * attributes as a packed short[] (read and written with CellOps) and may refer to a shared
 * attribute set of the document by index (-1: none).
 */
public class SharedAttrObject implements DoorsObject, Cloneable, Serializable {
    /** The object's own attributes (key/value pairs as packed by CellOps), or null. */
    protected short[] attributes;
    /** Index of the shared attribute set in the document's AttrStore, -1 for none. */
    protected int sharedAttrIndex = -1;

    public SharedAttrObject() {
    }

    public int getSharedAttrIndex() {
        return sharedAttrIndex;
    }

    public void setSharedAttrIndex(int index) {
        this.sharedAttrIndex = index;
    }

    public short[] getAttributes() {
        return attributes;
    }

    public void setAttributes(short[] attributes) {
        this.attributes = attributes;
    }

    /** The kind of attributes the object keeps (0: cell content). */
    public int getAttrType() {
        return 0;
    }

    /** The object leaves the entry (row, col) of sheet: its attributes are dropped. */
    public void clear(ChangeLog sheet, int row, int col) {
        attributes = null;
        sharedAttrIndex = -1;
    }

    /** Points the object at another shared attribute set of store (old index to new index). */
    public void changeSharedAttr(AttrStore store, int type, int oldIndex, int newIndex) {
        if (sharedAttrIndex == oldIndex) {
            sharedAttrIndex = newIndex;
        }
    }

    public Object clone() {
        try {
            SharedAttrObject copy = (SharedAttrObject) super.clone();
            if (attributes != null) {
                copy.attributes = (short[]) attributes.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** A copy for the entry tRow of target, made from the entry sRow of source. */
    public DoorsObject clone(ChangeLog source, int sRow, ChangeLog target, int tRow, int flags) {
        return (DoorsObject) clone();
    }

    /** Prepares the move of the object from the entry sRow of source to tRow of target. */
    public void prepareMove(ChangeLog source, int sRow, ChangeLog target, int tRow, int formatFrom, int col) {
    }

    public int getDoorsObjectType() {
        return 0;
    }

    public int getInternalType() {
        return 0;
    }

    /** The shared attribute index and the own attributes, big-endian. */
    public byte[] getBytes(ChangeLog log, int index) {
        int n = attributes == null ? 0 : attributes.length;
        byte[] b = new byte[8 + n * 2];
        putInt(b, 0, sharedAttrIndex);
        putInt(b, 4, n);
        for (int i = 0; i < n; i++) {
            b[8 + i * 2] = (byte) (attributes[i] >> 8);
            b[9 + i * 2] = (byte) attributes[i];
        }
        return b;
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    /** Values are scaled to the file's units before saving; nothing to scale here. */
    public void adjustBeforeSave(ChangeLog sheet, int operation, int col) {
    }

    public void adjustAfterSave(ChangeLog sheet, int operation, int col) {
    }

    public void adjustAfterOpen(ChangeLog sheet, int operation, int col) {
    }

    public int hashCode() {
        return super.hashCode();
    }

    /** Whether obj has the same own and shared attributes. */
    public boolean sameAttributes(SharedAttrObject obj) {
        return obj != null && obj.sharedAttrIndex == sharedAttrIndex && Arrays.equals(obj.attributes, attributes);
    }
}
