package app.dataimport.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the saved JDBC data sources (DataSourceEntry, one per key) of the external-data dialogs.
 * STAND-IN: the entries are held in memory for the session; save/saveDataSources store the given
 * entries (or, with delete, remove the entries of their keys), the load calls give them back.
 */
public final class DataSourceStore {

	private static final Map entries = new LinkedHashMap();

	private DataSourceStore() {
	}

	private static Object keyOf(Object entry) {
		if (entry instanceof DataSourceEntry) {
			return ((DataSourceEntry) entry).getKey();
		}
		return String.valueOf(entry);
	}

	/** The saved data sources (a new Vector the caller may reorder). */
	public static synchronized Vector load(Object system) throws DataException {
		return new Vector(entries.values());
	}

	/** Same as load. */
	public static Vector loadEntries(Object system) throws DataException {
		return load(system);
	}

	/** Same as load. */
	public static Vector loadDataSources(Object system) throws DataException {
		return load(system);
	}

	/** Stores the given entries under their keys, or with delete removes the entries of their keys. */
	public static synchronized void save(Vector list, boolean delete) throws DataException {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Object entry = list.get(i);
			if (entry == null) {
				continue;
			}
			if (delete) {
				entries.remove(keyOf(entry));
			} else {
				entries.put(keyOf(entry), entry);
			}
		}
	}

	/** Same as save. */
	public static void saveDataSources(Vector list, boolean delete) throws DataException {
		save(list, delete);
	}
}
