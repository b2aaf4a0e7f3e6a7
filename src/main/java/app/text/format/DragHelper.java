package app.text.format;

import emo.doors.AttrStore;

/**
 * Writes the text layout record of an equation box (kind, alignment, line count, ratio) into the
 * store; the record's index. The keys are this program's own.
 */
public final class DragHelper {

	private DragHelper() {
	}

	public static int createAttr(AttrStore store, int flag, int kind, int alignment, int lineCount, float ratio) {
		int record = store.openRecord(10);
		store.setInt(record, 1, kind);
		store.setInt(record, 2, alignment);
		store.setInt(record, 3, lineCount);
		store.setFloat(record, 4, ratio);
		return store.closeRecord(record, flag, -1);
	}
}
