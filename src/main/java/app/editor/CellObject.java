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
}
