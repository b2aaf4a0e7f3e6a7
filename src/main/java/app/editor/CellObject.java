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
}
