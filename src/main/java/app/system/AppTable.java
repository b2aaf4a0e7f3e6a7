package app.system;

import java.util.ArrayList;
import java.util.List;

/**
 * Static look-ups of the applications by id: the three built-in ones (0 spreadsheet, 1 text,
 * 2 presentation) and the applications plug-ins add (ids (0x4000 + i) << 16, or i + 3). Plug-in
 * applications are entered with register; without any, look-ups of plug-in ids find nothing (null).
 */
public final class AppTable {
	/** The names of the built-in applications. */
	private static final String[] NAMES = { "电子表格", "文字处理", "简报制作" };

	/** A plug-in application: its key (e.g. "com.evermore.sketch"), its data by property. */
	private static final class Entry {
		final String key;
		final Object[] properties;

		Entry(String key, Object[] properties) {
			this.key = key;
			this.properties = properties;
		}
	}

	private static final List<Entry> entries = new ArrayList<Entry>();

	private AppTable() {
	}

	/** Enters a plug-in application; properties[p] is what resolve gives for property p. Gives its id. */
	public static synchronized int register(String key, Object[] properties) {
		entries.add(new Entry(key, properties != null ? properties : new Object[0]));
		return entries.size() - 1 + 3;
	}

	/** The number of plug-in applications. */
	public static synchronized int loadEntries() {
		return entries.size();
	}

	/** The number of applications (built-in and plug-in). */
	public static synchronized int getCount() {
		return entries.size() + 3;
	}

	/** The entry of an application id (i + 3 or (0x4000 + i) << 16), or null. */
	private static synchronized Entry entry(int id) {
		int index = id >= 0x4000 << 16 ? (id >> 16) - 0x4000 : id - 3;
		return index >= 0 && index < entries.size() ? entries.get(index) : null;
	}

	/**
	 * A property of the application: 0 its key, 1 its name, 3 its reference id; other properties
	 * (icons, menu data, plug-in store) as the plug-in entered them. Null where there is none.
	 */
	public static Object resolve(Object doc, int id, int property, Object context) {
		int p = property & 0xff;
		if (id >= 0 && id < 3) {
			switch (p) {
			case 0:
			case 3:
				return Integer.valueOf(id);
			case 1:
				return NAMES[id];
			default:
				return null;
			}
		}
		Entry e = entry(id);
		if (e == null) {
			return null;
		}
		switch (p) {
		case 0:
			return e.key;
		case 3:
			return Integer.valueOf(entries.indexOf(e) + 3);
		default:
			return p < e.properties.length ? e.properties[p] : null;
		}
	}

	public static Object lookup(Object doc, int id, int property, Object context) {
		return resolve(doc, id, property, context);
	}

	/** The application information of the key for the application id, or null (only plug-ins have it). */
	public static Object lookupAppInfo(AppSystem owner, int key, int id, int source) {
		Entry e = entry(id);
		return e != null && key >= 0 && key < e.properties.length ? e.properties[key] : null;
	}

	/** The row type documents use for the type: a plug-in type maps to its reference id. */
	public static int registerItem(emo.doors.AppDocument doc, int type, boolean create) {
		if (type < 3) {
			return type;
		}
		Entry e = entry(type);
		return e != null ? entries.indexOf(e) + 3 : type;
	}

	/** The id of the type as stored outside (in files): the same for built-in types. */
	public static int toExternalId(emo.doors.AppDocument doc, int type) {
		return registerItem(doc, type, false);
	}

	/** The application id of a plug-in key, or -1. */
	public static synchronized int parseId(String key) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).key.equals(key)) {
				return i + 3;
			}
		}
		return -1;
	}

	/** The application id of a reference id (the same id; -1 for none). */
	public static int parseId(int ref) {
		return ref < 3 || entry(ref) != null ? ref : -1;
	}

	/** The segment of the application's text data for the key, or null (only plug-ins have such data). */
	public static Object findSegment(int mode, Object key, int start, int length, int id) {
		Entry e = entry(id);
		if (e == null || !(key instanceof String)) {
			return null;
		}
		String s = (String) key;
		return start >= 0 && start < s.length() ? s.substring(start, length > 0 ? Math.min(s.length(), start + length) : s.length()) : null;
	}
}
