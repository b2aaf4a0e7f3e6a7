package app.mathautocorrect;

import app.text.search.SortedKeySearch;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The equation editor's settings kept for the session: the math autocorrect rules (TeX command ->
 * replacement, sorted by command), the two switches of the math autocorrect page, and the lists of
 * recognised function names (per store; null is the shared list). Stand-in: the file the program
 * kept them in is lost; they live in memory.
 */
final class FunctionStore {

	private FunctionStore() {
	}

	private static final Vector RULES = new Vector();
	private static boolean mathAutoCorrect;
	private static boolean texParsing = true;
	private static final Map<Object, Vector> FUNCTIONS = new HashMap<Object, Vector>();

	static {
		String[][] defaults = { { "\\alpha", "\u03b1" }, { "\\beta", "\u03b2" }, { "\\gamma", "\u03b3" },
				{ "\\delta", "\u03b4" }, { "\\infty", "\u221e" }, { "\\pi", "\u03c0" }, { "\\sum", "\u2211" },
				{ "\\times", "\u00d7" } };
		for (String[] d : defaults) {
			addRule(d[0], d[1]);
		}
	}

	/** The rules as rows {command, replacement}, sorted by command (the live list). */
	static Vector getRules() {
		return RULES;
	}

	static void addRule(String command, String replacement) {
		int row = RULES.isEmpty() ? 0 : SortedKeySearch.findRow(command, RULES, false);
		if (!RULES.isEmpty() && SortedKeySearch.keyAt(row, RULES, false).compareToIgnoreCase(command) < 0) {
			row++;
		}
		Vector r = new Vector();
		r.add(command);
		r.add(replacement);
		RULES.add(row, r);
	}

	static void replaceRule(String command, String replacement) {
		int row = SortedKeySearch.findRow(command, RULES, true);
		if (row >= 0) {
			((Vector) RULES.get(row)).set(1, replacement);
		} else {
			addRule(command, replacement);
		}
	}

	static void removeRule(String command) {
		int row = SortedKeySearch.findRow(command, RULES, true);
		if (row >= 0) {
			RULES.remove(row);
		}
	}

	static boolean isMathAutoCorrectEnabled() {
		return mathAutoCorrect;
	}

	static void setMathAutoCorrectEnabled(boolean on) {
		mathAutoCorrect = on;
	}

	static boolean isTexParsingEnabled() {
		return texParsing;
	}

	static void setTexParsingEnabled(boolean on) {
		texParsing = on;
	}

	/** The function names of the store (the live list; the common functions at first). */
	static synchronized Vector load(Object store) {
		Vector v = FUNCTIONS.get(store);
		if (v == null) {
			v = new Vector();
			for (String f : new String[] { "arccos", "arcsin", "arctan", "cos", "cosh", "cot", "coth", "csc", "exp",
					"lg", "ln", "log", "max", "min", "sec", "sin", "sinh", "tan", "tanh" }) {
				v.add(f);
			}
			FUNCTIONS.put(store, v);
		}
		return v;
	}

	static synchronized void add(String name, Object store) {
		Vector v = load(store);
		if (!v.contains(name)) {
			v.add(name);
		}
	}

	static synchronized void remove(String name, Object store) {
		load(store).remove(name);
	}
}
