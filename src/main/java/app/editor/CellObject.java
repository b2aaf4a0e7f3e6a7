package app.editor;

import app.sheet.model.ControlBlock;

/**
 * A field placed on an axis of a pivot table: a source column (FilterColumn), the group of data
 * fields (Series) or a fixed list of texts (StringArrayItem).
 */
public interface CellObject {

    /** The name shown for the field. */
    String getDisplayName();

    /** The texts of the field's items in the table. */
    String[] getItemTexts(ControlBlock block);

    /** The items of the field (for fields without item objects: the texts of its items). */
    default Object[] getItems() {
        String[] texts = getItemTexts(null);
        return texts == null ? new Object[0] : texts;
    }

    /** Flag bits of the cell object (2: holds a link, 16: link followed), kept per object. */
    java.util.Map<CellObject, Integer> KEPT_FLAGS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    default boolean hasFlag(int flag) {
        Integer v = KEPT_FLAGS.get(this);
        return v != null && (v & flag) == flag;
    }

    default void setFlag(boolean on, int flag) {
        int v = KEPT_FLAGS.getOrDefault(this, 0);
        KEPT_FLAGS.put(this, on ? v | flag : v & ~flag);
    }
}
