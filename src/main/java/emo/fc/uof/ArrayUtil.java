package emo.fc.uof;

/** Lookups in the name tables of the file format readers. */
public class ArrayUtil {

	protected ArrayUtil() {
	}

	/** The index of the text in the table (exact match), -1 where it is absent or null. */
	public static int indexOf(String[] table, String s) {
		if (table == null || s == null) {
			return -1;
		}
		for (int i = 0; i < table.length; i++) {
			if (s.equals(table[i])) {
				return i;
			}
		}
		return -1;
	}
}
