package app.system;

import java.util.ArrayList;
import java.util.List;

import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.ResourceLoader;

/**
 * The text table of the bars ("/b/a0/barCompose", and the bar tables of plug-in applications):
 * one entry per line of the chars, its index being the line number. A line holds fields separated
 * by tabs: the label shown (e.g. "常用"), the key (the bar's internal name), the flags of the bar in
 * hexadecimal, and the ids of the bar's items (hexadecimal, separated by commas). Missing fields
 * are empty (flags 0, no items).
 */
public class StringTable {
	private final int mode;
	private final String suffix;
	private final List<String[]> entries = new ArrayList<String[]>();

	/** mode: the application the table belongs to (-1 the program's own); suffix: added to labels, or null. */
	public StringTable(int mode, char[] data, String suffix) {
		this.mode = mode;
		this.suffix = suffix;
		if (data == null) {
			return;
		}
		int end = data.length;
		for (int pos = 0; pos < end;) {
			int line = ResourceLoader.findTokenEnd(data, pos, end);
			int lineEnd = line & 0xffff;
			entries.add(new String(data, pos, lineEnd - pos).split("\t", -1));
			int next = line >>> 16;
			if (next <= pos) {
				break;
			}
			pos = next;
		}
	}

	public int getMode() {
		return mode;
	}

	public int size() {
		return entries.size();
	}

	private String field(int index, int field) {
		if (index < 0 || index >= entries.size()) {
			return null;
		}
		String[] e = entries.get(index);
		return field < e.length ? e[field] : "";
	}

	/** The label of the entry (null where the table has none). */
	public String getString(int index) {
		String s = field(index, 0);
		return s != null && suffix != null && s.length() > 0 ? s + suffix : s;
	}

	/** The key (internal name) of the entry. */
	public String getAltString(int index) {
		return field(index, 1);
	}

	public int getFlags(int index) {
		String s = field(index, 2);
		try {
			return s == null || s.length() == 0 ? 0 : (int) Long.parseLong(s.trim(), 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The ids of the entry's items, or null. */
	public int[] getItems(int index) {
		String s = field(index, 3);
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		String[] parts = s.split(",");
		int[] ids = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				ids[i] = Integer.parseInt(parts[i].trim(), 16);
			} catch (NumberFormatException e) {
				ids[i] = 0;
			}
		}
		return ids;
	}

	/** source 0: the label; 1: the key; 2: the flags (Integer); 3: the item ids (int[]). */
	public Object getObject(int index, int source) {
		switch (source) {
		case 0:
			return getString(index);
		case 1:
			return getAltString(index);
		case 2:
			return Integer.valueOf(getFlags(index));
		default:
			return getItems(index);
		}
	}

	/**
	 * The index of the entry whose label (ignoring case and the "(&X)" mnemonic) or key matches;
	 * mode 1 compares the key only. -1 where none does.
	 */
	public int findIndex(String label, String key, int mode) {
		for (int i = 0; i < entries.size(); i++) {
			if (key != null && key.equalsIgnoreCase(getAltString(i))) {
				return i;
			}
			if (mode != 1 && label != null) {
				String l = field(i, 0);
				if (l != null && strip(label).equalsIgnoreCase(strip(l))) {
					return i;
				}
			}
		}
		return -1;
	}

	private static String strip(String s) {
		int p = s.indexOf('(');
		return (p > 0 ? s.substring(0, p) : s).replace("&", "").trim();
	}

	/** Puts the flags of the first count entries into flags (the rest stay as they are). */
	public void fillFlags(int[] flags, int count, MenuDataProvider host) {
		for (int i = 0; i < count && i < flags.length && i < entries.size(); i++) {
			flags[i] = getFlags(i);
		}
	}
}
