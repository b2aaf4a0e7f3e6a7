package emo.doors;

/**
 * Base of the simple document objects that only hold values: clone copies the object, a copy
 * into another log is a plain clone, and the base writes no bytes of its own.
 */
public abstract class BaseDoorsObject implements DoorsObject, Cloneable {

    /** The object's own attributes packed as shorts (key/value pairs), or null. */
    protected short[] shortArray;

    /** Reads the object's values written by writeContent; the base has none (0 bytes read). */
    public long readContent(app.dialog3.DataStream stream, long length, ChangeLog log, int index, int flags) throws java.io.IOException {
        return 0L;
    }

    /** Writes the object's values; the base writes none (0 bytes written). */
    public long writeContent(app.dialog3.DataStream stream, ChangeLog log, int index, int flags) throws java.io.IOException {
        return 0L;
    }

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

    /** The base writes nothing; subclasses append their own values. */
    @Override
    public byte[] getBytes(ChangeLog log, int index) {
        return null;
    }

    @Override
    public int getSharedAttrIndex() {
        return -1;
    }

    /** The kind of shared attributes the object uses; the base uses none (-1). */
    public int getAttrType() {
        return -1;
    }

    /** Called after the log holding the object was read; the base has nothing to set up. */
    public void adjustAfterOpen(ChangeLog log, int row, int col) {
    }

    /** Called before the object is written; the base has nothing to prepare. */
    public void adjustBeforeSave(ChangeLog log, int row, int col) {
    }

    /** Called after the object was written; the base has nothing to restore. */
    public void adjustAfterSave(ChangeLog log, int row, int col) {
    }
}
