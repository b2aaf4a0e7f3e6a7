package app.system;

import java.util.Hashtable;

import javax.swing.Icon;

/**
 * The icons of menus and toolbars by id, loaded once (through IconLoader) and kept.
 */
public final class IconCache {
	private static final Hashtable<Integer, Object> icons = new Hashtable<Integer, Object>();

	private IconCache() {
	}

	/** The icon of the id: the one stored by put, else the one IconLoader loads for it (null if none). */
	public static Icon get(int id) {
		Object o = icons.get(id);
		if (o == null && id >= 0) {
			o = IconLoader.find(id);
			if (o != null) {
				icons.put(id, o);
			}
		}
		return o instanceof Icon ? (Icon) o : null;
	}

	/** Stores an icon under the key; replace=false keeps an icon already stored. */
	public static void put(int id, Object icon, boolean replace) {
		if (icon == null) {
			return;
		}
		if (replace || !icons.containsKey(id)) {
			icons.put(id, icon);
		}
	}
}
