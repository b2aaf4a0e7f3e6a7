package app.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads the attributes of a chart (its elements, series and points) from the chart's store (the
 * chart document, app.core.range.ChartSelection.getChartDoc) for the format commands.
 * <p>
 * STAND-IN for the chart engine's attribute table (not in the tree): per chart document it keeps
 * and gives back what was set with the set... methods. A handle (index of an attribute set) not
 * set is -1 (none), a value not set is Integer.MAX_VALUE (not given), modes and the colour scheme
 * not set are 0, as the callers test. The boolean of the value reads (the engine's lookup option)
 * is not used here.
 */
public final class ChartAttrs {

	/** Per chart document: key (kind, numbers...) -> value. */
	private static final Map<Object, Map<String, Integer>> stores = new WeakHashMap<Object, Map<String, Integer>>();

	private ChartAttrs() {
	}

	private static synchronized int read(Object doc, int missing, Object... key) {
		Map<String, Integer> store = doc == null ? null : stores.get(doc);
		Integer v = store == null ? null : store.get(Arrays.toString(key));
		return v == null ? missing : v.intValue();
	}

	private static synchronized void write(Object doc, int value, Object... key) {
		if (doc == null) {
			return;
		}
		Map<String, Integer> store = stores.get(doc);
		if (store == null) {
			store = new HashMap<String, Integer>();
			stores.put(doc, store);
		}
		store.put(Arrays.toString(key), Integer.valueOf(value));
	}

	/** The handle of attribute attr of the chart element group (-1: none). */
	public static int getAttr(Object doc, int chartId, int group, int attr) {
		return read(doc, -1, "attr", chartId, group, attr);
	}

	public static void setAttr(Object doc, int chartId, int group, int attr, int handle) {
		write(doc, handle, "attr", chartId, group, attr);
	}

	/** Value key of the set that attribute attr of the element group names (MAX_VALUE: not given). */
	public static int getAttrValue(Object doc, int chartId, int group, int attr, int key, boolean option) {
		int handle = getAttr(doc, chartId, group, attr);
		return handle == -1 ? Integer.MAX_VALUE : read(doc, Integer.MAX_VALUE, "value", group, handle, key);
	}

	/** The handle of attribute attr of item of the element group (-1: none). */
	public static int getItemAttr(Object doc, int chartId, int group, int item, int attr) {
		return read(doc, -1, "item", chartId, group, item, attr);
	}

	public static void setItemAttr(Object doc, int chartId, int group, int item, int attr, int handle) {
		write(doc, handle, "item", chartId, group, item, attr);
	}

	/** Value key of the set that attribute attr of item names (MAX_VALUE: not given). */
	public static int getItemAttrValue(Object doc, int chartId, int group, int item, int attr, int key, boolean option) {
		int handle = getItemAttr(doc, chartId, group, item, attr);
		return handle == -1 ? Integer.MAX_VALUE : read(doc, Integer.MAX_VALUE, "value", group, handle, key);
	}

	/** Value key of the attribute set handle of row (MAX_VALUE: not given). */
	public static int getValue(Object doc, int row, int handle, int key, boolean option) {
		return read(doc, Integer.MAX_VALUE, "value", row, handle, key);
	}

	/** Sets value key of the attribute set handle of row (or of an element group). */
	public static void setValue(Object doc, int row, int handle, int key, int value) {
		write(doc, value, "value", row, handle, key);
	}

	/** The key of an item: its kind in the high 16 bits, its index in the low 16. */
	public static int getItemKind(Object doc, int chartId, int item) {
		return read(doc, 0, "kind", chartId, item);
	}

	public static void setItemKind(Object doc, int chartId, int item, int kindKey) {
		write(doc, kindKey, "kind", chartId, item);
	}

	/** The series mode of the chart. */
	public static int getSeriesMode(Object doc, int chartId) {
		return read(doc, 0, "seriesMode", chartId);
	}

	public static void setSeriesMode(Object doc, int chartId, int mode) {
		write(doc, mode, "seriesMode", chartId);
	}

	/** How the series colours are picked (passed to the series colour lookup). */
	public static int getColorMode(Object doc, int chartId) {
		return read(doc, 0, "colorMode", chartId);
	}

	public static void setColorMode(Object doc, int chartId, int mode) {
		write(doc, mode, "colorMode", chartId);
	}

	/** The chart's colour scheme (0..7). */
	public static int getColorScheme(Object doc, int chartId) {
		return read(doc, 0, "colorScheme", chartId);
	}

	public static void setColorScheme(Object doc, int chartId, int scheme) {
		write(doc, scheme, "colorScheme", chartId);
	}
}
