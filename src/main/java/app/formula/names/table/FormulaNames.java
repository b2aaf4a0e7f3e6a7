package app.formula.names.table;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of 75 font names whose index gives a font code (SheetShapeConverter: code 204 +
 * index). The names are the project's own choice, not the maker's table (which is not in the
 * tree): the five logical fonts of Java first, then the font families this JVM has
 * (GraphicsEnvironment) in their order, with empty names filling the rest of the 75.
 */
public final class FormulaNames {

	/** The number of names. */
	public static final int COUNT = 75;

	public static final String[] names = build();

	private FormulaNames() {
	}

	private static String[] build() {
		List<String> list = new ArrayList<String>();
		for (String logical : new String[] { "Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif" }) {
			list.add(logical);
		}
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (String family : families) {
			if (list.size() >= COUNT) {
				break;
			}
			if (!list.contains(family)) {
				list.add(family);
			}
		}
		while (list.size() < COUNT) {
			list.add("");
		}
		return list.toArray(new String[COUNT]);
	}
}
