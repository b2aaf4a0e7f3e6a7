package emo.doors;

/**
 * The record of the last operation on an attribute of a cell object, kept in table 95 of the
 * object's change log under the attribute id (CellObjectEditAction clears a stale one).
 */
public class AttributeRecord {
    private final int attributeId;
    private final Object value;

    public AttributeRecord(int attributeId, Object value) {
        this.attributeId = attributeId;
        this.value = value;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public Object getValue() {
        return value;
    }
}
