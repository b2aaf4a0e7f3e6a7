package emo.doors;

/**
 * Copies document objects between stores.
 */
public final class ObjectCopier {

    private ObjectCopier() {
    }

    /**
     * Copies the object at (sourceTable, sourceIndex) of the source log into the target log at
     * targetIndex of targetTable (a negative index adds it at the end). A DoorsObject is cloned for
     * the target (flags as DoorsObject.clone takes them); any other object is stored as it is.
     * Gives the index in the target table, -1 when the source holds no object there.
     */
    public static int copyObject(ChangeLog source, int sourceTable, int sourceIndex, ChangeLog target, int targetTable,
            int targetIndex, int flags) {
        if (source == null || target == null) {
            return -1;
        }
        Object object = source.getObject(sourceTable, sourceIndex);
        if (object == null) {
            return -1;
        }
        int index = targetIndex < 0 ? target.getObjectCount(targetTable) : targetIndex;
        Object copy = object instanceof DoorsObject
                ? ((DoorsObject) object).clone(source, sourceIndex, target, index, flags) : object;
        target.setObject(targetTable, index, copy);
        return index;
    }
}
