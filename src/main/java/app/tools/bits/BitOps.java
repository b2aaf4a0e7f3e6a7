package app.tools.bits;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the packed-attribute reader of the text/table engine (not in the tree): extract(attrs, key)
 * gives the value of attribute key (e.g. 16048: table index, -311: cell kind) of the attribute set attrs.
 * The packed layout is engine-internal, so this keeps and gives back what put() stored; -1 where none.
 */
public final class BitOps {

	private static final Map<Long, Integer> VALUES = new HashMap<Long, Integer>();

	private BitOps() {
	}

	private static Long keyOf(int attrs, int key) {
		return Long.valueOf(((long) attrs << 32) | (key & 0xFFFFFFFFL));
	}

	/** The value of attribute key in the attribute set attrs; -1 where none is stored. */
	public static synchronized int extract(int attrs, int key) {
		Integer value = VALUES.get(keyOf(attrs, key));
		return value == null ? -1 : value.intValue();
	}

	/** Stores the value of attribute key in the attribute set attrs (read back by extract). */
	public static synchronized void put(int attrs, int key, int value) {
		VALUES.put(keyOf(attrs, key), Integer.valueOf(value));
	}

	/** The value joined from the two shorts of an attribute triple (high, low). */
	public static int pack(short high, short low) {
		return ((high & 0xFFFF) << 16) | (low & 0xFFFF);
	}

	/**
	 * The value of attribute key in the (key, high, low) triples of attrs; Integer.MIN_VALUE when
	 * the key is absent.
	 */
	public static int findAttr(short[] attrs, int key) {
		if (attrs != null) {
			for (int i = 0; i + 2 < attrs.length; i += 3) {
				if (attrs[i] == (short) key) {
					return pack(attrs[i + 1], attrs[i + 2]);
				}
			}
		}
		return Integer.MIN_VALUE;
	}
}
