package emo.file.print;

import java.util.HashMap;

/**
 * The settings of a print job: the options of each kind of document (index 0 the spreadsheet).
 */
public class PrintSettings {

	private final HashMap<Integer, PrintOptions> options = new HashMap<Integer, PrintOptions>();

	/*
	 * Named print styles of a document (StyleManageDialog): kept per document while it is open;
	 * writing them into the file belongs to the document file engine, which is not in this tree.
	 */
	private static final java.util.Map<emo.doors.Document2, java.util.List<PrintSettings>> styles =
			new java.util.WeakHashMap<emo.doors.Document2, java.util.List<PrintSettings>>();
	private static int lastStyleId;

	private String name;
	private int styleId;
	private int targetType;

	/** The name of the print style these settings are (null for the settings of a job). */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The styles of the document for the target type (0 sheets, 2 slides): [0] the names
	 * (String[]), [1] the ids (int[]) in the same order; null when there are none.
	 */
	public static synchronized Object[] listStyles(emo.doors.Document2 doc, int targetType) {
		java.util.List<PrintSettings> list = styles.get(doc);
		java.util.List<PrintSettings> found = new java.util.ArrayList<PrintSettings>();
		if (list != null) {
			for (PrintSettings ps : list) {
				if (ps.targetType == targetType) {
					found.add(ps);
				}
			}
		}
		if (found.isEmpty()) {
			return null;
		}
		String[] names = new String[found.size()];
		int[] ids = new int[found.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = found.get(i).name;
			ids[i] = found.get(i).styleId;
		}
		return new Object[] { names, ids };
	}

	/** Adds a style of that name to the document; gives the new style. */
	public static synchronized PrintSettings addStyle(emo.doors.Document2 doc, int targetType, String name) {
		java.util.List<PrintSettings> list = styles.get(doc);
		if (list == null) {
			list = new java.util.ArrayList<PrintSettings>();
			styles.put(doc, list);
		}
		PrintSettings ps = new PrintSettings();
		ps.name = name;
		ps.targetType = targetType;
		ps.styleId = ++lastStyleId;
		list.add(ps);
		return ps;
	}

	/** The style of the document with that id and target type, or null. */
	public static synchronized PrintSettings getStyle(emo.doors.Document2 doc, int id, int targetType) {
		java.util.List<PrintSettings> list = styles.get(doc);
		if (list != null) {
			for (PrintSettings ps : list) {
				if (ps.styleId == id && ps.targetType == targetType) {
					return ps;
				}
			}
		}
		return null;
	}

	/** Removes the style with that id from the document. */
	public static synchronized void removeStyle(emo.doors.Document2 doc, int id) {
		java.util.List<PrintSettings> list = styles.get(doc);
		if (list != null) {
			for (java.util.Iterator<PrintSettings> it = list.iterator(); it.hasNext();) {
				if (it.next().styleId == id) {
					it.remove();
				}
			}
		}
	}

	public PrintSettings() {
	}

	/** The options of the kind of document; made on first use. */
	public PrintOptions getOptions(int kind) {
		PrintOptions o = options.get(Integer.valueOf(kind));
		if (o == null) {
			o = new PrintOptions();
			options.put(Integer.valueOf(kind), o);
		}
		return o;
	}
}
