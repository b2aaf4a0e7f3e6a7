package app.dataimport.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the saved database queries (QueryDefinition, one per name) of the external-data dialogs.
 * STAND-IN: the queries are held in memory for the session; save stores the given queries (or,
 * with delete, removes the queries of their names), load/loadSavedQueries give them back.
 */
public final class QueryStore {

	private static final Map queries = new LinkedHashMap();

	private QueryStore() {
	}

	/** The saved queries (a new Vector the caller may reorder). */
	public static synchronized Vector load(Object system) throws DataException {
		return new Vector(queries.values());
	}

	/** Same as load. */
	public static Vector loadSavedQueries(Object system) throws DataException {
		return load(system);
	}

	/** Stores the given queries under their names, or with delete removes the queries of their names. */
	public static synchronized void save(Vector list, boolean delete) throws DataException {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Object query = list.get(i);
			if (query == null) {
				continue;
			}
			if (delete) {
				queries.remove(String.valueOf(query));
			} else {
				queries.put(String.valueOf(query), query);
			}
		}
	}
}
