package emo.doors;

/**
 * An object that can be stored inside a document: cells, shapes, links and other content. It
 * can be copied within or between change logs and written to bytes. Cloneable: the objects copy
 * themselves with Object.clone (ObjectValue, the cells' formula values, calls super.clone()).
 */
public interface DoorsObject extends Cloneable {

    Object clone();

    /**
     * A copy of this object for the entry targetIndex of target, made from the entry sourceIndex
     * of source; flags tell how the copy is made.
     */
    DoorsObject clone(ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int flags);

    /**
     * Drops what the object keeps in the log for entry (table, index) of the sheet (objects
     * that keep nothing of their own there have nothing to drop: shapes and pictures override it).
     */
    default void clear(ChangeLog log, int table, int index) {
    }

    /** The kind of object as stored in the document. */
    int getDoorsObjectType();

    int getInternalType();

    /** The bytes of this object as written for the entry index of the log. */
    byte[] getBytes(ChangeLog log, int index);

    /** Index of the shared attributes the object uses, or -1 when it uses none. */
    int getSharedAttrIndex();

    /** The attribute type of the object's attribute set in the attribute store (0: none). */
    default int getAttrType() {
        return 0;
    }
}
