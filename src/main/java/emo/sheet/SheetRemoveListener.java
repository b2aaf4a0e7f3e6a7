package emo.sheet;

import emo.doors.undo.CompoundEdit;

/**
 * A book attribute told of sheet events (emo.ss1.Sheet.notifyListeners): the info carries the
 * sheets and the event kind as its index (3: the sheets are removed).
 */
public interface SheetRemoveListener {

	void onRemoveEvent(ObjectInfo info, CompoundEdit edit);
}
