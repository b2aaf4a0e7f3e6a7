package app.sheet.model.pivot.data;

import app.editor.CellObject;

/**
 * The group of the data fields of a pivot table, placed on an axis as a field of its own
 * (app.sheet.model.Series): its items are the data fields (PivotFilterPopup hides them with
 * ControlBlock.executeCommand(4, index, 0, -1)).
 */
public interface FilterGroup extends CellObject {
}
