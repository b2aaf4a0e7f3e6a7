package app.attr;

import emo.doors.ChangeLog;

/**
 * Copies the attributes of one document's attribute log (600004) into another's, as a document
 * is inserted into another: every entry of every table of the source is put into the target.
 */
public final class AttributeCopier {

	private AttributeCopier() {
	}

	public static void copy(ChangeLog source, ChangeLog target) {
		if (source == null || target == null || source == target) {
			return;
		}
		int[] tables = source.getTableIds();
		for (int t = 0; t < tables.length; t++) {
			int table = tables[t];
			int count = source.getCount(table);
			for (int i = 0; i < count; i++) {
				Object value = source.getEntryValue(table, i);
				if (value != null) {
					target.putEntry(table, i, value);
				}
			}
		}
	}
}
