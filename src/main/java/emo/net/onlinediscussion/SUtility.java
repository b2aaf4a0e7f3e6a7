package emo.net.onlinediscussion;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.system.AppSystem;

/**
 * Static helpers of the online discussion: names of the books (documents) discussed, the local
 * host, sorting of the records, and the services kept per application.
 */
public final class SUtility {
	private static final Map<AppSystem, Map<Class<?>, Object>> services = new HashMap<AppSystem, Map<Class<?>, Object>>();

	private SUtility() {
	}

	/** The key a book is known by in the discussion: its file name without folders, lower-cased. */
	public static String getBookNameKey(String bookName) {
		if (bookName == null) {
			return "";
		}
		int slash = Math.max(bookName.lastIndexOf('/'), bookName.lastIndexOf('\\'));
		return bookName.substring(slash + 1).toLowerCase();
	}

	/** True where the two names name the same book. */
	public static boolean isMatchedName(String name, String other) {
		return name != null && other != null && getBookNameKey(name).equals(getBookNameKey(other));
	}

	/** The name of this computer on the network, or null where it cannot be found. */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return null;
		}
	}

	/** The rows sorted by the column (ascending or descending; values compared as text). */
	public static Object[][] sort(Object[][] rows, final int column, final boolean ascending) {
		if (rows == null) {
			return null;
		}
		Object[][] sorted = rows.clone();
		Arrays.sort(sorted, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				String x = a == null || column >= a.length || a[column] == null ? "" : a[column].toString();
				String y = b == null || column >= b.length || b[column] == null ? "" : b[column].toString();
				return ascending ? x.compareTo(y) : y.compareTo(x);
			}
		});
		return sorted;
	}

	/** The service of the class kept for the application (made with its (AppSystem) constructor once). */
	public static synchronized Object getService(AppSystem app, Class<?> type) {
		Map<Class<?>, Object> map = services.get(app);
		if (map == null) {
			services.put(app, map = new HashMap<Class<?>, Object>());
		}
		Object service = map.get(type);
		if (service == null) {
			try {
				service = type.getConstructor(AppSystem.class).newInstance(app);
				map.put(type, service);
			} catch (Exception e) {
				app.system.ErrorLog.log(e);
			}
		}
		return service;
	}
}
