package app.dataimport.ui;

import java.util.Vector;

/**
 * Keeps the list of JDBC drivers (DriverInfo entries) the external-data dialogs offer.
 * STAND-IN: the list is held in memory for the session; saveDrivers keeps what it is given
 * (persist only says the caller wants it kept beyond the dialog), load/loadDrivers give it back.
 */
public final class QueryLoader {

	private static final Vector drivers = new Vector();

	private QueryLoader() {
	}

	/** The JDBC driver entries known to the application (a copy the caller may reorder). */
	public static synchronized Vector loadDrivers(Object system) throws DataException {
		return new Vector(drivers);
	}

	/** The JDBC sources offered beside the saved data sources: the known driver entries. */
	public static Vector load(Object system) throws DataException {
		return loadDrivers(system);
	}

	/** Keeps the given driver entries as the known list. */
	public static synchronized void saveDrivers(Vector list, boolean persist) throws DataException {
		drivers.clear();
		if (list != null) {
			drivers.addAll(list);
		}
	}
}
