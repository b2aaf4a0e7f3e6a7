package app.dataimport.ui;

import java.util.Vector;

/**
 * Lists the ODBC data sources (DSNs) of the machine: those of the user and those of the system.
 * STAND-IN: the DSN lists live in the Windows registry and Java 17 has no ODBC bridge, so every
 * list is given empty (the dialogs then show no ODBC source).
 */
public final class OdbcStore {

	private OdbcStore() {
	}

	/** The user data sources. */
	public static Vector loadUser() throws DataException {
		return new Vector();
	}

	/** The system data sources. */
	public static Vector loadSystem() throws DataException {
		return new Vector();
	}

	/** The user and the system data sources. */
	public static Vector loadEntries() throws DataException {
		Vector all = loadUser();
		all.addAll(loadSystem());
		return all;
	}

	/** Same as loadUser. */
	public static Vector loadUserDataSources() throws DataException {
		return loadUser();
	}
}
