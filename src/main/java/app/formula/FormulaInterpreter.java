/*
 * Computes spreadsheet formulas stored as postfix token arrays, and turns the same tokens back
 * into formula text. The public entries prepare, evaluate and call set the cell context in the
 * shared FormulaSupport (support.sheet/row/col). run then hands the tokens to compute, which keeps
 * an operand stack: operators go to unary and binary, functions go to callFunction by their code,
 * and references are read as values through support. Referenced formulas come back through
 * computeReferenced, and the running/stack/cycle maps record circular references within one
 * outermost run, which begin opens and end closes. store writes the final value into the
 * FormulaValue; toText and leafText walk the tokens with a string stack instead.
 */
package app.formula;

import app.door.check.ObjectState;
import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.formula.eval.BorderPainter;
import app.formula2.operand.MatrixOperand;
import app.formula2.operand.Operand;
import app.sheet.formula.token.kind.Area3DToken;
import app.sheet.formula.token.kind.AreaToken;
import app.sheet.formula.token.kind.ArgMarkerToken;
import app.sheet.formula.token.kind.Cell3DToken;
import app.sheet.formula.token.kind.CellToken;
import app.sheet.formula.token.kind.CustomFunctionToken;
import app.sheet.formula.token.kind.DoubleToken;
import app.sheet.formula.token.kind.FunctionToken;
import app.sheet.formula.token.kind.LongToken;
import app.sheet.formula.token.kind.NameToken;
import app.sheet.formula.token.kind.StringToken;
import app.solid.image.RangeArea;
import emo.doors.value.ErrorValue;
import emo.ss1.Sheet;
import emo.ss1.Workbook;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The formula interpreter: computes the postfix tokens of a formula (FormulaValue.getTokens, as
 * the compiler app.formula2.Measurable writes them) on a sheet, and writes a formula's text back.
 *
 * Token codes: 0 whole number, 1 number, 3/4 cell/area of the own sheet, 17/18 cell/area of
 * another sheet (through the book's reference table), 5 FALSE, 6 TRUE, 7..13 errors, 107 name,
 * 109 text, 118 missing argument, 16 matrix. Operators: 200 +, 201 -, 202 *, 203 /, 204 ^,
 * 205 <, 206 <=, 207 =, 208 >=, 209 >, 210 <>, 211 union (,), 212 intersection (space), 213 %,
 * 214 range (:), 215 unary -, 216 unary +, 217 &, 255 parentheses. Functions have the codes of
 * FUNCTIONS below (the information functions keep the codes FormulaFunctions names them with;
 * SUBTOTAL keeps 469, the code FormulaTokens and SubtotalAction look for; the original code table of
 * the others is not in the tree, so they take free codes from 900).
 */
public class FormulaInterpreter {

	/** Function names, codes, and the least/most argument count. */
	private static final Object[][] FUNCTIONS = {
		{"ISEVEN", 710, 1, 1}, {"COUNTBLANK", 712, 1, 1}, {"ISBLANK", 715, 1, 1}, {"ISERR", 716, 1, 1},
		{"ISERROR", 717, 1, 1}, {"ISLOGICAL", 718, 1, 1}, {"ISNA", 719, 1, 1}, {"ISNONTEXT", 720, 1, 1},
		{"ISNUMBER", 721, 1, 1}, {"ISREF", 722, 1, 1}, {"ISTEXT", 723, 1, 1}, {"ISODD", 724, 1, 1},
		{"N", 725, 1, 1}, {"NA", 726, 0, 0}, {"TYPE", 727, 1, 1}, {"CELL", 711, 1, 2}, {"INFO", 714, 1, 1},
		{"IF", 792, 1, 3}, {"CHOOSE", 602, 2, 30},
		{"SUM", 900, 1, 255}, {"AVERAGE", 901, 1, 255}, {"COUNT", 902, 1, 255}, {"COUNTA", 903, 1, 255},
		{"MAX", 904, 1, 255}, {"MIN", 905, 1, 255}, {"PRODUCT", 906, 1, 255}, {"SUBTOTAL", 469, 2, 255},
		{"ABS", 910, 1, 1}, {"INT", 911, 1, 1}, {"ROUND", 912, 2, 2}, {"ROUNDUP", 913, 2, 2},
		{"ROUNDDOWN", 914, 2, 2}, {"MOD", 915, 2, 2}, {"SQRT", 916, 1, 1}, {"POWER", 917, 2, 2},
		{"PI", 918, 0, 0}, {"SIGN", 919, 1, 1}, {"EXP", 920, 1, 1}, {"LN", 921, 1, 1}, {"LOG10", 922, 1, 1},
		{"AND", 930, 1, 255}, {"OR", 931, 1, 255}, {"NOT", 932, 1, 1}, {"TRUE", 933, 0, 0},
		{"FALSE", 934, 0, 0}, {"IFERROR", 935, 2, 2},
		{"CONCATENATE", 940, 1, 255}, {"LEN", 941, 1, 1}, {"LEFT", 942, 1, 2}, {"RIGHT", 943, 1, 2},
		{"MID", 944, 3, 3}, {"UPPER", 945, 1, 1}, {"LOWER", 946, 1, 1}, {"TRIM", 947, 1, 1},
		{"NOW", 950, 0, 0}, {"TODAY", 951, 0, 0}, {"ROW", 952, 0, 1}, {"COLUMN", 953, 0, 1},
		{"ROWS", 954, 1, 1}, {"COLUMNS", 955, 1, 1},
		{"COUNTIF", 960, 2, 2}, {"SUMIF", 961, 2, 3}, {"VLOOKUP", 962, 3, 4}, {"HLOOKUP", 963, 3, 4},
		{"MATCH", 964, 2, 3}, {"INDEX", 965, 2, 3}, {"DATE", 966, 3, 3}, {"YEAR", 967, 1, 1}, {"MONTH", 968, 1, 1},
		{"DAY", 969, 1, 1}, {"VALUE", 970, 1, 1}, {"MEDIAN", 971, 1, 255}, {"STDEV", 972, 1, 255}, {"VAR", 973, 1, 255},
		{"REPT", 974, 2, 2}, {"EXACT", 975, 2, 2}, {"FIND", 976, 2, 3}, {"SEARCH", 977, 2, 3}, {"SUBSTITUTE", 978, 3, 4},
	};
	/**
	 * Both maps hold the same row arrays of FUNCTIONS: {name, code, least args, most args}; names
	 * are stored upper case.
	 */
	private static final Map<String, Object[]> BY_NAME = new HashMap<String, Object[]>();
	private static final Map<Integer, Object[]> BY_CODE = new HashMap<Integer, Object[]>();

	static {
		// A row that is filled in once can be found both by name (functionCode) and by code
		// (functionName, acceptsArgs).
		for (Object[] f : FUNCTIONS) {
			BY_NAME.put((String) f[0], f);
			BY_CODE.put((Integer) f[1], f);
		}
	}

	/** Code of the built-in function of that name (any case), -1 when there is none. */
	public static int functionCode(String name) {
		// Locale.ROOT keeps the upper-casing independent of the default locale, so "sum" finds
		// "SUM" everywhere; a null or unknown name gives -1.
		Object[] f = name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
		return f == null ? -1 : ((Integer) f[1]).intValue();
	}

	/** Name of the built-in function of that code, null when there is none. */
	public static String functionName(int code) {
		// For example 900 gives "SUM" and 469 gives "SUBTOTAL"; a code with no row gives null.
		Object[] f = BY_CODE.get(Integer.valueOf(code));
		return f == null ? null : (String) f[0];
	}

	/** Names of all built-in functions, in alphabetical order. */
	public static String[] functionNames() {
		// The keys are already upper case, so the natural String order sorts them alphabetically
		// (ABS, AND, AVERAGE, ...).
		String[] names = BY_NAME.keySet().toArray(new String[BY_NAME.size()]);
		java.util.Arrays.sort(names);
		return names;
	}

	/** Whether count arguments are allowed for the function. */
	public static boolean acceptsArgs(int code, int count) {
		// Checks count against the row's bounds: ROUND (912, 2..2) accepts 2 but not 1 or 3; an
		// unknown code is never accepted.
		Object[] f = BY_CODE.get(Integer.valueOf(code));
		return f != null && count >= ((Integer) f[2]).intValue() && count <= ((Integer) f[3]).intValue();
	}

	/** Whether the function gives a new result on every calculation (NOW, TODAY). */
	public static boolean isVolatile(int code) {
		// Only NOW (950) and TODAY (951) read the clock; every other code counts as not volatile
		// here.
		return code == 950 || code == 951;
	}

	/** Context shared with the engine: sheet, conversions, text of the last formula. */
	public FormulaSupport support;
	/**
	 * Held only for getEngine; nothing in this class computes through it.
	 */
	private CellFormulaEngine engine;
	/**
	 * The operand of the last prepare or evaluate; a reference stays a reference, so the caller
	 * can read it on the context the outermost run leaves in support.
	 */
	private Operand result;
	/**
	 * Kept from the last prepare and dropped by dispose.
	 */
	private BorderPainter border;
	/**
	 * The cell block passed to prepare; dispose drops it.
	 */
	private ObjectState area;
	/** Formulas being computed (a formula met again is a circular reference) and those done in this run. */
	private final IdentityHashMap<FormulaValue, Boolean> running = new IdentityHashMap<FormulaValue, Boolean>();
	/**
	 * Filled as formulas finish and cleared only by the outermost begin, so within one run each
	 * referenced formula is computed at most once.
	 */
	private final IdentityHashMap<FormulaValue, Boolean> done = new IdentityHashMap<FormulaValue, Boolean>();
	/**
	 * Counts open begin calls plus the formulas run is computing; 0 means that no run is open, and
	 * run reads values above 1 as nested.
	 */
	private int depth;
	/** The formulas being computed, in the order they were begun (the keys of running). */
	private final ArrayList<FormulaValue> stack = new ArrayList<FormulaValue>();
	/** The formulas of the circular references met in this run: they are not computed (0). */
	private final IdentityHashMap<FormulaValue, Boolean> cycle = new IdentityHashMap<FormulaValue, Boolean>();
	/** Set when the last formula evaluate computed is in a circular reference (Recalc warns of it). */
	boolean circular;
	/** True while the arguments of a SUBTOTAL are read (cells holding a SUBTOTAL are skipped). */
	private boolean subtotalArgs;

	/**
	 * The owner is handed to FormulaSupport (formulaText passes null), and support.reader points
	 * back to this interpreter.
	 */
	public FormulaInterpreter(Object owner) {
		support = new FormulaSupport(owner);
		support.reader = this;
	}

	/**
	 * The engine is only stored; getEngine gives it back.
	 */
	public void setEngine(CellFormulaEngine engine) {
		this.engine = engine;
	}

	public CellFormulaEngine getEngine() {
		return engine;
	}

	/** The result of the last prepare or evaluate: a value, a reference or a matrix. */
	public Operand getResult() {
		// null until the first prepare or evaluate has finished.
		return result;
	}

	/**
	 * Computes the formula of the cell (row, col) without storing the result; getResult gives
	 * it (references stay references). border is the pivot table the formula is computed for, area
	 * the cell block of the formula (both may be null).
	 */
	public void prepare(Sheet sheet, int row, int col, BorderPainter border, FormulaValue token, ObjectState area, boolean store) {
		// border and area are stored before begin, so they hold for the whole run, including
		// nested calls.
		this.border = border;
		this.area = area;
		// Only when no run is open does begin clear the circular-reference bookkeeping of an
		// earlier run.
		begin();
		try {
			// Gives the operand as compute leaves it; a reference result is not read as a value
			// here.
			result = run(sheet, row, col, token);
			// Storing is optional; with store false the FormulaValue keeps its old value and only
			// getResult changes.
			if (store && token != null) {
				store(token, result);
			}
		} finally {
			// end sits in finally, so depth drops again even when store throws, and the next
			// outermost begin still clears the maps.
			end();
		}
	}

	/** Computes the formula of the cell, stores its value in it and sets the formula's text. */
	public void evaluate(Sheet sheet, int row, int col, FormulaValue token, boolean force) {
		// A null formula changes nothing: result and support.resultText keep their earlier values.
		if (token == null) {
			return;
		}
		begin();
		try {
			// Without force, a formula that is being computed in this run (met again while
			// evaluating its own references) is not started a second time.
			if (force || !running.containsKey(token)) {
				result = run(sheet, row, col, token);
				// storeRunning keeps the formula marked as running while its value is written; a
				// cycle member gets 0 afterwards.
				storeRunning(token, result);
				// Reflects only this formula: true when a circular reference found during the run
				// included it.
				circular = cycle.containsKey(token);
				// Marked done, so a later computeReferenced of the same formula in this run does
				// not compute it again.
				done.put(token, Boolean.TRUE);
			}
			// The text is set even when the computation was skipped, so resultText always matches
			// the formula passed in.
			support.resultText = toText(token, sheet, row, col);
		} finally {
			end();
		}
	}

	/** Computes the formula of the cell again and stores its value. */
	public void recalculate(Sheet sheet, int row, int col, FormulaValue token) {
		// Forcing skips the running check, so the formula is computed even when this is reached
		// from inside its own run.
		evaluate(sheet, row, col, token, true);
	}

	/**
	 * Clears the results and the per-run maps and resets support.
	 */
	public void dispose() {
		result = null;
		border = null;
		area = null;
		running.clear();
		done.clear();
		support.reset();
	}

	/**
	 * The post-increment compares the old depth: only the call that opens a run (old depth 0)
	 * clears done, running and cycle; nested calls share the run's maps.
	 */
	private void begin() {
		if (depth++ == 0) {
			done.clear();
			running.clear();
			cycle.clear();
		}
	}

	/**
	 * Pairs with begin; callers reach it in a finally block, so the count balances.
	 */
	private void end() {
		depth--;
	}

	/** Computes a formula met in a referenced cell, once per run; a circular one keeps its value. */
	void computeReferenced(Sheet sheet, int row, int col, FormulaValue formula) {
		// The formula is still being computed, so the current chain loops back to it; it and every
		// formula begun after it are marked as a cycle.
		if (running.containsKey(formula)) {
			// a circular reference: this formula and those begun after it
			for (int i = stack.size() - 1; i >= 0; i--) {
				// Walks down from the innermost formula: with stack [A, B, C] and C referring to
				// A, the marks go to C, B and then A, where the loop stops.
				cycle.put(stack.get(i), Boolean.TRUE);
				if (stack.get(i) == formula) {
					break;
				}
			}
		}
		// Nothing is computed for a formula in a cycle, for one already done in this run, or
		// beyond 200 levels of nesting; the cell keeps whatever value it holds.
		if (running.containsKey(formula) || done.containsKey(formula) || depth > 200) {
			return;
		}
		// The caller's cell context is saved, so the context is back at the caller once the
		// referenced formula has been computed and stored.
		Sheet s = support.sheet;
		int r = support.row;
		int c = support.col;
		// the referenced formula's own arguments are no SUBTOTAL's
		boolean subtotal = subtotalArgs;
		subtotalArgs = false;
		Operand value = run(sheet, row, col, formula);
		subtotalArgs = subtotal;
		// Writes the value into the referenced formula, so the caller's reading of the cell sees
		// the new value; a cycle member is set to 0.
		storeRunning(formula, value);
		done.put(formula, Boolean.TRUE);
		support.sheet = s;
		support.row = r;
		support.col = c;
	}

	/**
	 * Saves the context before moving it to the formula's cell, for the nested case below.
	 */
	private Operand run(Sheet sheet, int row, int col, FormulaValue token) {
		Sheet s = support.sheet;
		int r = support.row;
		int c = support.col;
		// a formula computed for a referenced cell gives the context back; the outermost one keeps
		// it, so its result (a reference) is read on its sheet afterwards
		boolean nested = depth > 1;
		support.sheet = sheet;
		support.row = row;
		support.col = col;
		// A null token gives error 10 (#VALUE!), with the context already moved to the cell.
		if (token == null) {
			return Operand.ERRORS[10 - 7];
		}
		// running and stack mark the formula for circular detection while its tokens are computed;
		// finally removes both marks.
		running.put(token, Boolean.TRUE);
		stack.add(token);
		depth++;
		try {
			// Names start at depth 0; nameValue raises it for each nested name.
			return compute(tokensOf(token, sheet, row, col), 0);
		} catch (RuntimeException e) {
			return Operand.ERRORS[10 - 7];
		} finally {
			depth--;
			running.remove(token);
			stack.remove(stack.size() - 1);
			// Only nested runs put the caller's context back; see the note above on the outermost
			// one.
			if (nested) {
				support.sheet = s;
				support.row = r;
				support.col = c;
			}
		}
	}

	/** The tokens of the formula; a shared formula (type 1) gives the sheet's shared formula moved to the cell. */
	private static Operand[] tokensOf(FormulaValue formula, Sheet sheet, int row, int col) {
		// A shared formula is expanded for the cell through FormulaTokens; when that gives null,
		// the tokens are null and compute returns error 10.
		if (formula.getType() == 1 && sheet != null) {
			FormulaValue expanded = FormulaTokens.expandSharedFormula(formula, sheet, row, col);
			return expanded == null ? null : expanded.getTokens();
		}
		return formula.getTokens();
	}

	/**
	 * Stores the value while the formula still counts as being computed (a value that refers back to
	 * its cell is a circular reference); a formula of a circular reference gets 0.
	 */
	private void storeRunning(FormulaValue token, Operand value) {
		// The formula is marked running again during store, because reading a reference result can
		// compute other formulas, and one that refers back to this one is then seen as circular.
		running.put(token, Boolean.TRUE);
		stack.add(token);
		store(token, value);
		running.remove(token);
		stack.remove(stack.size() - 1);
		// Overwrites the value just stored with 0 for every member of a cycle found in this run.
		if (cycle.containsKey(token)) {
			token.setValue(Long.valueOf(0));
		}
	}

	private void store(FormulaValue token, Operand value) {
		// support.toValue reduces a reference to its cell's value; empty becomes 0 and a NaN or
		// infinite double becomes error 12.
		Object v = support.toValue(value);
		if (v == null) {
			v = Long.valueOf(0);
		} else if (v instanceof Double) {
			double d = ((Double) v).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				v = ErrorValue.forCode(12);
			}
		}
		token.setValue(v);
	}

	/** The sheet a reference of another sheet points to, through the book's reference table. */
	Sheet sheetOf(Operand token) {
		// With no current sheet there is no book to look the reference up in.
		Sheet sheet = support.sheet;
		if (sheet == null) {
			return null;
		}
		int refIndex = Workbook.refIndexOf(token);
		IWorkbook book = sheet.getWorkbook();
		if (!(book instanceof Workbook)) {
			return null;
		}
		String[] parts = ((Workbook) book).getRefParts(refIndex);
		// parts[1] names another book; a non-empty one gives null, and only parts[2], the sheet
		// name, is looked up in this book.
		if (parts == null || (parts[1] != null && parts[1].length() > 0)) {
			// references into other books are not read
			return null;
		}
		return book.getSheetByName(parts[2]);
	}

	// ---- computing ----

	private Operand compute(Operand[] tokens, int nameDepth) {
		// Empty or missing tokens give error 10.
		if (tokens == null || tokens.length == 0) {
			return Operand.ERRORS[10 - 7];
		}
		// Postfix: operands are pushed and each operator or function replaces its operands on top
		// of the stack with its result.
		ArrayList<Operand> stack = new ArrayList<Operand>();
		for (Operand t : tokens) {
			// Argument markers carry nothing to compute and are passed over.
			if (t instanceof ArgMarkerToken) {
				continue;
			}
			int code = t.getCode();
			if (t instanceof FunctionToken) {
				// argCount operands are popped in written order (see pop) and the function's
				// result takes their place.
				int n = ((FunctionToken) t).argCount;
				stack.add(callFunction(code, pop(stack, n)));
				continue;
			}
			// Custom functions are not computed: their operands are dropped and error 11 (#NAME?)
			// takes their place.
			if (t instanceof CustomFunctionToken) {
				pop(stack, t.getOperandCount());
				stack.add(Operand.ERRORS[11 - 7]);
				continue;
			}
			if (t instanceof NameToken) {
				stack.add(nameValue((NameToken) t, nameDepth));
				continue;
			}
			// Constants, references, errors and matrices are pushed as they are; references are
			// read only when an operator or function needs a value.
			if (!t.hasOperands) {
				stack.add(t);
				continue;
			}
			if (t.getOperandCount() == 1) {
				Operand a = stack.remove(stack.size() - 1);
				stack.add(unary(code, a));
			} else {
				// The right operand is popped first because it was pushed last: for A1 B1 201, a
				// is A1, b is B1 and the result is A1-B1.
				Operand b = stack.remove(stack.size() - 1);
				Operand a = stack.remove(stack.size() - 1);
				stack.add(binary(code, a, b));
			}
		}
		// The top of the stack is the result; any operands left below it are ignored, and an empty
		// stack gives error 10.
		return stack.isEmpty() ? Operand.ERRORS[10 - 7] : stack.get(stack.size() - 1);
	}

	/**
	 * Fills args from the end, so args[0] is the deepest: stack [x, y, z] with n = 2 gives {y, z};
	 * too few operands throw, which run turns into error 10.
	 */
	private static Operand[] pop(ArrayList<Operand> stack, int n) {
		Operand[] args = new Operand[n];
		for (int i = n - 1; i >= 0; i--) {
			args[i] = stack.remove(stack.size() - 1);
		}
		return args;
	}

	/**
	 * Names are computed through the book's name formulas; a depth over 32 stops names that refer
	 * to each other, and any failure gives error 11.
	 */
	private Operand nameValue(NameToken token, int nameDepth) {
		Sheet sheet = support.sheet;
		IWorkbook book = sheet == null ? null : sheet.getWorkbook();
		if (!(book instanceof Workbook) || nameDepth > 32) {
			return Operand.ERRORS[11 - 7];
		}
		// The name index is read as an unsigned 16-bit value by the mask.
		String name = ((Workbook) book).getFunctionName(token.nameIndex & 0xFFFF);
		FormulaValue named = name == null ? null : book.getNameFormula(sheet, name);
		if (named == null || named.getTokens() == null) {
			return Operand.ERRORS[11 - 7];
		}
		// The name's tokens are computed in the current cell context with the depth one higher.
		return compute(named.getTokens(), nameDepth + 1);
	}

	private Operand unary(int code, Operand a) {
		// Parentheses (255) pass the operand on unchanged, so (A1:B2) stays a reference.
		if (code == 255) {
			return a;
		}
		Object v = scalar(a);
		if (v instanceof ErrorValue) {
			return fromValue(v);
		}
		// Errors pass through; text that is not numeric gives error 10 through toNumber.
		Object n = toNumber(v);
		if (n instanceof ErrorValue) {
			return fromValue(n);
		}
		double d = ((Double) n).doubleValue();
		switch (code) {
			case 215:
				return number(-d);
			case 216:
				return number(d);
			// Percent divides by 100: 50% gives 0.5.
			case 213:
				return number(d / 100);
			default:
				return Operand.ERRORS[10 - 7];
		}
	}

	/**
	 * Union, range and intersection work on the references themselves and are handled before any
	 * value is read.
	 */
	private Operand binary(int code, Operand a, Operand b) {
		switch (code) {
			case 214:
				return rangeOf(a, b);
			case 211: {
				// Union flattens into one row of references: (A1,B1),C1 has a first operand that
				// is already a union matrix, and addRefs spreads it, giving 3 entries.
				ArrayList<Operand> refs = new ArrayList<Operand>();
				addRefs(refs, a);
				addRefs(refs, b);
				MatrixOperand list = new MatrixOperand(1, refs.size());
				for (int i = 0; i < refs.size(); i++) {
					list.setValue(0, i, refs.get(i));
				}
				return list;
			}
			case 212:
				return intersect(a, b);
			default:
				break;
		}
		// Both values are read first; an error on the left wins over one on the right.
		Object x = scalar(a);
		Object y = scalar(b);
		if (x instanceof ErrorValue) {
			return fromValue(x);
		}
		if (y instanceof ErrorValue) {
			return fromValue(y);
		}
		if (code == 217) {
			// Concatenation uses text forms: 1&"a" gives "1a".
			return new StringToken((short) 109, FormulaSupport.toText(x) + FormulaSupport.toText(y));
		}
		// Comparison goes through compare: "a"="A" is TRUE because case is ignored, and 1<"a" is
		// TRUE because numbers sort before texts.
		if (code >= 205 && code <= 210) {
			int cmp = compare(x, y);
			boolean r;
			switch (code) {
				case 205: r = cmp < 0; break;
				case 206: r = cmp <= 0; break;
				case 207: r = cmp == 0; break;
				case 208: r = cmp >= 0; break;
				case 209: r = cmp > 0; break;
				default: r = cmp != 0; break;
			}
			return r ? Operand.TRUE_VALUE : Operand.FALSE_VALUE;
		}
		// Arithmetic accepts numeric text: " 3 "+1 gives 4, while "x"+1 gives error 10.
		Object nx = toNumber(x);
		Object ny = toNumber(y);
		if (nx instanceof ErrorValue) {
			return fromValue(nx);
		}
		if (ny instanceof ErrorValue) {
			return fromValue(ny);
		}
		double p = ((Double) nx).doubleValue();
		double q = ((Double) ny).doubleValue();
		switch (code) {
			case 200:
				return number(p + q);
			case 201:
				return number(p - q);
			case 202:
				return number(p * q);
			case 203:
				// A zero divisor gives error 8 before dividing.
				return q == 0 ? Operand.ERRORS[8 - 7] : number(p / q);
			case 204:
				// number turns a NaN power such as (-8)^(1/3) into error 12.
				return number(Math.pow(p, q));
			default:
				return Operand.ERRORS[10 - 7];
		}
	}

	/**
	 * Only the first row of a matrix is read; the column count y is masked to 16 bits as
	 * everywhere in this class.
	 */
	private static void addRefs(ArrayList<Operand> refs, Operand o) {
		if (o instanceof MatrixOperand) {
			MatrixOperand m = (MatrixOperand) o;
			for (int i = 0; i < (m.y & 0xFFFF); i++) {
				Object e = m.valueAt(0, i);
				if (e instanceof Operand) {
					refs.add((Operand) e);
				}
			}
		} else {
			refs.add(o);
		}
	}

	/** The smallest area holding both references (A1:B3), on the sheet of the first. */
	private Operand rangeOf(Operand a, Operand b) {
		// B3 with A1 gives A1:B3: the smaller first row and column and the larger last ones; all
		// four absolute flags are off, and anything other than a reference gives error 10.
		int[] p = bounds(a);
		int[] q = bounds(b);
		if (p == null || q == null) {
			return Operand.ERRORS[10 - 7];
		}
		AreaToken area;
		// A 3D result keeps the sheet of the first operand only; the second operand's sheet is not
		// checked.
		if (a instanceof Cell3DToken || a instanceof Area3DToken) {
			area = new Area3DToken(Math.min(p[0], q[0]), Math.min(p[1], q[1]), Math.max(p[2], q[2]), Math.max(p[3], q[3]),
					false, false, false, false);
			((Area3DToken) area).refIndex = a instanceof Cell3DToken ? ((Cell3DToken) a).refIndex : ((Area3DToken) a).refIndex;
		} else {
			area = new AreaToken(Math.min(p[0], q[0]), Math.min(p[1], q[1]), Math.max(p[2], q[2]), Math.max(p[3], q[3]),
					false, false, false, false);
		}
		return area;
	}

	/**
	 * A1:C3 with B2:D4 gives B2:C3; areas that do not overlap give ERRORS[0], error code 7.
	 */
	private Operand intersect(Operand a, Operand b) {
		int[] p = bounds(a);
		int[] q = bounds(b);
		if (p == null || q == null) {
			return Operand.ERRORS[10 - 7];
		}
		int r1 = Math.max(p[0], q[0]), c1 = Math.max(p[1], q[1]);
		int r2 = Math.min(p[2], q[2]), c2 = Math.min(p[3], q[3]);
		if (r1 > r2 || c1 > c2) {
			return Operand.ERRORS[0];
		}
		if (a instanceof Cell3DToken || a instanceof Area3DToken) {
			Area3DToken area = new Area3DToken(r1, c1, r2, c2, false, false, false, false);
			area.refIndex = a instanceof Cell3DToken ? ((Cell3DToken) a).refIndex : ((Area3DToken) a).refIndex;
			return area;
		}
		return new AreaToken(r1, c1, r2, c2, false, false, false, false);
	}

	/** {firstRow, firstCol, lastRow, lastCol} of a reference, null for another operand. */
	private static int[] bounds(Operand o) {
		// Cell3DToken and Area3DToken are taken through these checks as well, since they are
		// stored in CellToken and AreaToken variables elsewhere in this class.
		if (o instanceof CellToken) {
			CellToken c = (CellToken) o;
			return new int[] {c.row, c.col, c.row, c.col};
		}
		if (o instanceof AreaToken) {
			AreaToken a = (AreaToken) o;
			return new int[] {a.firstRow, a.firstCol, a.lastRow, a.lastCol};
		}
		return null;
	}

	// ---- values ----

	/** The single value of an operand (a reference gives its cell's value). */
	private Object scalar(Operand o) {
		// support.toValue reads a reference's cell and a constant's own value.
		return support.toValue(o);
	}

	/**
	 * Whole values below 1e15 in magnitude become LongToken: 3.0 gives LongToken 3, 2.5 gives
	 * DoubleToken; NaN and infinity give error 12.
	 */
	private static Operand number(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return Operand.ERRORS[12 - 7];
		}
		if (d == (long) d && Math.abs(d) < 1e15) {
			return new LongToken((long) d);
		}
		return new DoubleToken(d);
	}

	/** The operand of a plain value. */
	static Operand fromValue(Object v) {
		// null becomes 0; errors, TRUE and FALSE give the shared constants; numbers go through
		// number; anything else becomes text (109) by toString.
		if (v == null) {
			return new LongToken(0);
		}
		if (v instanceof ErrorValue) {
			return Operand.ERRORS[((ErrorValue) v).getCode() - 7];
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? Operand.TRUE_VALUE : Operand.FALSE_VALUE;
		}
		if (v instanceof Number) {
			return number(((Number) v).doubleValue());
		}
		return new StringToken((short) 109, v.toString());
	}

	/** A value as a number (Double), or the error it gives: empty is 0, TRUE 1, a numeric text its number. */
	private static Object toNumber(Object v) {
		// Text is trimmed and parsed with Double.parseDouble, so "1e3" gives 1000, while "" and
		// "abc" give error 10.
		if (v == null) {
			return Double.valueOf(0);
		}
		if (v instanceof Number) {
			return Double.valueOf(((Number) v).doubleValue());
		}
		if (v instanceof Boolean) {
			return Double.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
		}
		if (v instanceof ErrorValue) {
			return v;
		}
		try {
			return Double.valueOf(Double.parseDouble(v.toString().trim()));
		} catch (NumberFormatException e) {
			return ErrorValue.forCode(10);
		}
	}

	private static String toStr(Object v) {
		return FormulaSupport.toText(v);
	}

	/** Order of two values: numbers before texts before booleans; texts ignore case; empty is 0 or "". */
	private static int compare(Object x, Object y) {
		// An empty side takes the empty value of the other side's kind: null against "b" compares
		// "" with "b"; two nulls both become 0 and compare equal.
		if (x == null) {
			x = y instanceof String ? "" : y instanceof Boolean ? Boolean.FALSE : (Object) Double.valueOf(0);
		}
		if (y == null) {
			y = x instanceof String ? "" : x instanceof Boolean ? Boolean.FALSE : (Object) Double.valueOf(0);
		}
		// Kinds order the types: 0 number, 1 text, 2 anything else; values of different kinds
		// compare by kind alone.
		int kx = x instanceof Number ? 0 : x instanceof String ? 1 : 2;
		int ky = y instanceof Number ? 0 : y instanceof String ? 1 : 2;
		if (kx != ky) {
			return kx - ky;
		}
		if (kx == 0) {
			return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
		}
		if (kx == 1) {
			return ((String) x).compareToIgnoreCase((String) y);
		}
		return Boolean.compare(((Boolean) x).booleanValue(), ((Boolean) y).booleanValue());
	}

	/**
	 * The values of an argument for the aggregate functions: a reference or matrix gives all its
	 * values (each entry marked as read from a reference), another operand its own value.
	 */
	private void collect(Operand arg, ArrayList<Object> values, ArrayList<Boolean> fromRef) {
		// References are read cell by cell, row by row, on the sheet refSheet gives for the
		// reference.
		if (arg instanceof CellToken || arg instanceof AreaToken) {
			int[] b = bounds(arg);
			Sheet s = support.refSheet(arg);
			for (int r = b[0]; r <= b[2]; r++) {
				for (int c = b[1]; c <= b[3]; c++) {
					// Inside a SUBTOTAL, cells whose formula FormulaTokens marks are skipped, so
					// one subtotal's cells are not counted again by another.
					if (subtotalArgs && s != null && s.getValueAt(r, c) instanceof FormulaValue
							&& FormulaTokens.containsMarkedFunction((FormulaValue) s.getValueAt(r, c), s)) {
						continue;
					}
					values.add(support.cellValue(s, r, c));
					fromRef.add(Boolean.TRUE);
				}
			}
			return;
		}
		// Matrix entries that are operands (the references of a union) are read again through
		// collect; plain entries count as read from a reference, so their texts are not converted.
		if (arg instanceof MatrixOperand) {
			MatrixOperand m = (MatrixOperand) arg;
			for (int r = 0; r < m.x; r++) {
				for (int c = 0; c < (m.y & 0xFFFF); c++) {
					Object e = m.valueAt(r, c);
					if (e instanceof Operand) {
						collect((Operand) e, values, fromRef);
					} else {
						values.add(e);
						fromRef.add(Boolean.TRUE);
					}
				}
			}
			return;
		}
		// A missing argument (118) adds no value at all, so SUM(1,) is 1 and COUNTA ignores the
		// gap.
		if (arg != null && arg.getCode() == 118) {
			return;
		}
		// A typed value keeps fromRef FALSE, so aggregate and statistic may read its text as a
		// number.
		values.add(support.toValue(arg));
		fromRef.add(Boolean.FALSE);
	}

	/**
	 * Kinds follow SUBTOTAL's numbering: 1 average, 2 count, 3 counta, 4 max, 5 min, 6 product, 9
	 * sum; from is 1 for SUBTOTAL to skip its kind argument.
	 */
	private Operand aggregate(int kind, Operand[] args, int from) {
		ArrayList<Object> values = new ArrayList<Object>();
		ArrayList<Boolean> fromRef = new ArrayList<Boolean>();
		for (int i = from; i < args.length; i++) {
			collect(args[i], values, fromRef);
		}
		double sum = 0, product = 1, max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY;
		int count = 0, countA = 0;
		for (int i = 0; i < values.size(); i++) {
			Object v = values.get(i);
			boolean ref = fromRef.get(i).booleanValue();
			// COUNTA counts every non-empty value before the error check, so error values count
			// for kind 3.
			if (v != null) {
				countA++;
			}
			if (v instanceof ErrorValue) {
				// COUNT and COUNTA step over errors; every other kind returns the first error met.
				if (kind == 2 || kind == 3) {
					continue;
				}
				return fromValue(v);
			}
			double d;
			// Numbers always count; a typed text or boolean is converted: SUM("3", 4) gives 7 and
			// SUM(TRUE, 1) gives 2, while text in a referenced cell is skipped.
			if (v instanceof Number) {
				d = ((Number) v).doubleValue();
			} else if (!ref && v != null) {
				// values typed as arguments count as numbers where they can be read as numbers
				Object n = toNumber(v);
				if (n instanceof ErrorValue) {
					if (kind == 2 || kind == 3) {
						continue;
					}
					return fromValue(n);
				}
				d = ((Double) n).doubleValue();
			} else {
				continue;
			}
			count++;
			sum += d;
			product *= d;
			max = Math.max(max, d);
			min = Math.min(min, d);
		}
		switch (kind) {
			case 9:
				return number(sum);
			case 1:
				// AVERAGE with no numbers gives error 8 instead of dividing by zero.
				return count == 0 ? Operand.ERRORS[8 - 7] : number(sum / count);
			case 2:
				return number(count);
			case 3:
				return number(countA);
			case 4:
				// MAX, MIN and PRODUCT give 0 when no number was found, not the starting
				// infinities or 1.
				return number(count == 0 ? 0 : max);
			case 5:
				return number(count == 0 ? 0 : min);
			case 6:
				return number(count == 0 ? 0 : product);
			default:
				return Operand.ERRORS[10 - 7];
		}
	}

	/**
	 * Computes the built-in function of that code over the arguments for the cell (row, col) of the
	 * sheet (the entry of FormulaDispatcher's function groups); an unknown code gives #NAME?, a
	 * failing call #VALUE!.
	 */
	public Operand call(Sheet sheet, int row, int col, int code, Operand[] args) {
		// The context is set to the caller's cell and is not restored afterwards; any
		// RuntimeException becomes error 10.
		support.sheet = sheet;
		support.row = row;
		support.col = col;
		try {
			return callFunction(code, args);
		} catch (RuntimeException e) {
			return Operand.ERRORS[10 - 7];
		}
	}

	/** The value of an operand as a plain value (number, text, boolean, ErrorValue or null). */
	public Object valueOf(Operand operand) {
		return support.toValue(operand);
	}

	/**
	 * Functions that work on whole arguments (references, matrices, untaken branches) are handled
	 * first; the rest further down get single values.
	 */
	private Operand callFunction(int code, Operand[] args) {
		switch (code) {
			case 711:
			case 714: {
				// CELL and INFO are computed by FormulaFunctions, which pushes its result (or error) to the listener
				FormulaCallContext listener = new FormulaCallContext(this);
				new FormulaFunctions(listener, support).dispatch(support.sheet.getApp().getSystem(), (short) code,
						new ArrayList<Operand>(java.util.Arrays.asList(args)));
				return listener.getResult() != null ? listener.getResult() : Operand.ERRORS[10 - 7];
			}
			case 900: return aggregate(9, args, 0);
			case 901: return aggregate(1, args, 0);
			case 902: return aggregate(2, args, 0);
			case 903: return aggregate(3, args, 0);
			case 904: return aggregate(4, args, 0);
			case 905: return aggregate(5, args, 0);
			case 906: return aggregate(6, args, 0);
			case 469: {
				// The kind is truncated and folded mod 100, so 109 acts as 9 (sum) and 101 as 1
				// (average); 7, 8 and anything outside 1..9 give error 10.
				Object kind = toNumber(scalar(args[0]));
				if (kind instanceof ErrorValue) {
					return fromValue(kind);
				}
				int k = (int) ((Double) kind).doubleValue() % 100;
				if (k < 1 || k > 9 || k == 7 || k == 8) {
					return Operand.ERRORS[10 - 7];
				}
				// cells that hold a SUBTOTAL themselves are left out, so nested subtotals count once
				boolean outer = subtotalArgs;
				// The flag stays set only while this SUBTOTAL reads its arguments; finally
				// restores the outer value, so nested subtotals keep the outer setting.
				subtotalArgs = true;
				try {
					return aggregate(k, args, 1);
				} finally {
					subtotalArgs = outer;
				}
			}
			case 792: {
				// IF: an error condition passes through; text must be TRUE or FALSE (else error
				// 10); a number counts as true when it is not 0, and empty counts as 0.
				Object c = scalar(args[0]);
				if (c instanceof ErrorValue) {
					return fromValue(c);
				}
				Object b = c instanceof String ? toBoolean((String) c) : toNumber(c);
				if (b instanceof ErrorValue) {
					return fromValue(b);
				}
				boolean yes = b instanceof Boolean ? ((Boolean) b).booleanValue() : ((Double) b).doubleValue() != 0;
				if (yes) {
					// Both branches are already computed (postfix); the chosen one is returned as
					// an operand, so IF can give a reference, and a missing branch (118) gives 0.
					return args.length > 1 ? missingAsZero(args[1]) : Operand.TRUE_VALUE;
				}
				return args.length > 2 ? missingAsZero(args[2]) : Operand.FALSE_VALUE;
			}
			case 602: {
				// CHOOSE truncates the index: CHOOSE(2.7,"a","b") gives "b"; an index below 1 or
				// past the last choice gives error 10.
				Object n = toNumber(scalar(args[0]));
				if (n instanceof ErrorValue) {
					return fromValue(n);
				}
				int i = (int) ((Double) n).doubleValue();
				return i >= 1 && i < args.length ? args[i] : Operand.ERRORS[10 - 7];
			}
			case 935: {
				// The first operand is returned itself when its value is no error, so a reference
				// stays a reference.
				Object v = scalar(args[0]);
				return v instanceof ErrorValue ? args[1] : args[0];
			}
			case 930:
			case 931: {
				// AND/OR read every value; numbers count as not 0, typed texts must be TRUE/FALSE,
				// and referenced texts and empty cells are skipped; AND(1,"true") gives TRUE.
				ArrayList<Object> values = new ArrayList<Object>();
				ArrayList<Boolean> fromRef = new ArrayList<Boolean>();
				for (Operand a : args) {
					collect(a, values, fromRef);
				}
				boolean all = true, any = false, seen = false;
				for (int i = 0; i < values.size(); i++) {
					Object v = values.get(i);
					if (v instanceof ErrorValue) {
						return fromValue(v);
					}
					Boolean b;
					if (v instanceof Boolean) {
						b = (Boolean) v;
					} else if (v instanceof Number) {
						b = Boolean.valueOf(((Number) v).doubleValue() != 0);
					} else if (v instanceof String && !fromRef.get(i).booleanValue()) {
						Object t = toBoolean((String) v);
						if (t instanceof ErrorValue) {
							return fromValue(t);
						}
						b = (Boolean) t;
					} else {
						continue;
					}
					seen = true;
					all &= b.booleanValue();
					any |= b.booleanValue();
				}
				// When nothing could be read as a boolean, for example only empty cells, the
				// result is error 10.
				if (!seen) {
					return Operand.ERRORS[10 - 7];
				}
				return (code == 930 ? all : any) ? Operand.TRUE_VALUE : Operand.FALSE_VALUE;
			}
			case 932: {
				// NOT converts like IF's condition and inverts the result: NOT(0) gives TRUE and
				// NOT("x") gives error 10.
				Object v = scalar(args[0]);
				Object b = v instanceof String ? toBoolean((String) v) : toNumber(v);
				if (b instanceof ErrorValue) {
					return fromValue(b);
				}
				boolean yes = b instanceof Boolean ? ((Boolean) b).booleanValue() : ((Double) b).doubleValue() != 0;
				return yes ? Operand.FALSE_VALUE : Operand.TRUE_VALUE;
			}
			case 933: return Operand.TRUE_VALUE;
			case 934: return Operand.FALSE_VALUE;
			case 918: return number(Math.PI);
			// NOW includes the time of day as a fraction, TODAY only whole days; both read the
			// default time zone's clock.
			case 950: return number(serial(new GregorianCalendar(), true));
			case 951: return number(serial(new GregorianCalendar(), false));
			case 952:
			case 953: {
				// Rows and columns are 0-based inside and shown 1-based: ROW() in the cell at row
				// index 4 gives 5, and ROW(B3:B5) gives 3; a non-reference gives error 10.
				int[] b = args.length == 0 ? new int[] {support.row, support.col} : bounds(args[0]);
				if (b == null) {
					return Operand.ERRORS[10 - 7];
				}
				return number((code == 952 ? b[0] : b[1]) + 1);
			}
			case 954:
			case 955: {
				// ROWS(A2:A6) gives 5; a matrix gives its x or y size, and any other single value
				// counts as 1.
				int[] b = bounds(args[0]);
				if (b == null) {
					if (args[0] instanceof MatrixOperand) {
						MatrixOperand m = (MatrixOperand) args[0];
						return number(code == 954 ? m.x : (m.y & 0xFFFF));
					}
					return number(1);
				}
				return number(code == 954 ? b[2] - b[0] + 1 : b[3] - b[1] + 1);
			}
			case 940: {
				// Each argument is reduced to a single value; the first error stops the join.
				StringBuilder sb = new StringBuilder();
				for (Operand a : args) {
					Object v = scalar(a);
					if (v instanceof ErrorValue) {
						return fromValue(v);
					}
					sb.append(toStr(v));
				}
				return new StringToken((short) 109, sb.toString());
			}
			// NA gives error 9.
			case 726: return Operand.ERRORS[9 - 7];
			// Counts the null values that collect gives for the argument; a typed argument counts
			// only when its value is null.
			case 712: {
				ArrayList<Object> values = new ArrayList<Object>();
				ArrayList<Boolean> fromRef = new ArrayList<Boolean>();
				collect(args[0], values, fromRef);
				int n = 0;
				for (Object v : values) {
					if (v == null) {
						n++;
					}
				}
				return number(n);
			}
			case 960:
			case 961:
				return conditional(code, args);
			case 962:
			case 963:
				return lookup(code == 962, args);
			case 964:
				return match(args);
			case 965:
				return index(args);
			case 971:
			case 972:
			case 973:
				return statistic(code, args);
			case 722:
				// ISREF looks at the operand's class, before any value is read.
				return args[0] instanceof CellToken || args[0] instanceof AreaToken ? Operand.TRUE_VALUE : Operand.FALSE_VALUE;
			default:
				break;
		}
		// The rest of the information codes in 710..727 test the value of the first argument.
		if (code >= 710 && code <= 727) {
			return information(code, scalar(args[0]));
		}
		// the remaining functions take single values
		Object[] v = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// A missing argument becomes null; the first error value among the arguments, left to
			// right, is the result.
			v[i] = args[i].getCode() == 118 ? null : scalar(args[i]);
			if (v[i] instanceof ErrorValue) {
				return fromValue(v[i]);
			}
		}
		switch (code) {
			// LEN counts the text form, so LEN(123) gives 3.
			case 941: return number(toStr(v[0]).length());
			case 942:
			case 943: {
				String s = toStr(v[0]);
				int n = 1;
				// The count defaults to 1 and is truncated; a missing second argument reads as 0,
				// so LEFT("abc",) gives "".
				if (v.length > 1) {
					Object k = toNumber(v[1]);
					if (k instanceof ErrorValue) {
						return fromValue(k);
					}
					n = (int) ((Double) k).doubleValue();
				}
				if (n < 0) {
					return Operand.ERRORS[10 - 7];
				}
				// A count past the end is clipped: LEFT("abc", 5) gives "abc"; a negative one gave
				// error 10 above.
				n = Math.min(n, s.length());
				return new StringToken((short) 109, code == 942 ? s.substring(0, n) : s.substring(s.length() - n));
			}
			case 944: {
				String s = toStr(v[0]);
				Object a = toNumber(v[1]);
				Object b = toNumber(v[2]);
				if (a instanceof ErrorValue || b instanceof ErrorValue) {
					return Operand.ERRORS[10 - 7];
				}
				// MID("abcdef", 3, 2): from is 2, and substring(2, 4) gives "cd"; a start past the
				// end gives "".
				int start = (int) ((Double) a).doubleValue();
				int len = (int) ((Double) b).doubleValue();
				if (start < 1 || len < 0) {
					return Operand.ERRORS[10 - 7];
				}
				int from = Math.min(start - 1, s.length());
				return new StringToken((short) 109, s.substring(from, Math.min(s.length(), from + len)));
			}
			case 945: return new StringToken((short) 109, toStr(v[0]).toUpperCase());
			case 946: return new StringToken((short) 109, toStr(v[0]).toLowerCase());
			// Trims outer whitespace and collapses runs of spaces: "  a   b " gives "a b".
			case 947: return new StringToken((short) 109, toStr(v[0]).trim().replaceAll(" +", " "));
			case 970: {
				// Numbers pass unchanged; text is parsed like any value ("abc" gives error 10),
				// and empty gives 0.
				if (v[0] instanceof Number) {
					return fromValue(v[0]);
				}
				Object n = toNumber(v[0]);
				return n instanceof ErrorValue ? fromValue(n) : number(((Double) n).doubleValue());
			}
			case 974: {
				// A negative count gives error 10; the count is truncated in the loop, so
				// REPT("ab", 2.9) gives "abab".
				Object k = toNumber(v[1]);
				if (k instanceof ErrorValue || ((Double) k).doubleValue() < 0) {
					return Operand.ERRORS[10 - 7];
				}
				StringBuilder sb = new StringBuilder();
				String text = toStr(v[0]);
				for (int i = 0; i < (int) ((Double) k).doubleValue(); i++) {
					sb.append(text);
				}
				return new StringToken((short) 109, sb.toString());
			}
			// Case-sensitive comparison of the text forms, so EXACT(1, "1") is TRUE.
			case 975: return toStr(v[0]).equals(toStr(v[1])) ? Operand.TRUE_VALUE : Operand.FALSE_VALUE;
			case 976:
			case 977: {
				String what = toStr(v[0]);
				String in = toStr(v[1]);
				// The start is 1-based and may be one past the end (where only an empty pattern is
				// found); FIND("b", "abcb", 3) finds index 3 and gives 4.
				int from = 1;
				if (v.length > 2 && v[2] != null) {
					Object k = toNumber(v[2]);
					if (k instanceof ErrorValue) {
						return fromValue(k);
					}
					from = (int) ((Double) k).doubleValue();
				}
				if (from < 1 || from > in.length() + 1) {
					return Operand.ERRORS[10 - 7];
				}
				// FIND is case-sensitive with no wildcards; SEARCH upper-cases both sides and
				// allows * and ?.
				int at = code == 976 ? in.indexOf(what, from - 1)
						: indexOfPattern(in.toUpperCase(), what.toUpperCase(), from - 1);
				return at < 0 ? Operand.ERRORS[10 - 7] : number(at + 1);
			}
			case 978: {
				String text = toStr(v[0]);
				String old = toStr(v[1]);
				String by = toStr(v[2]);
				// An empty old text leaves the text unchanged; without an occurrence number every
				// occurrence is replaced.
				if (old.length() == 0) {
					return new StringToken((short) 109, text);
				}
				if (v.length < 4 || v[3] == null) {
					return new StringToken((short) 109, text.replace(old, by));
				}
				Object k = toNumber(v[3]);
				if (k instanceof ErrorValue) {
					return fromValue(k);
				}
				int nth = (int) ((Double) k).doubleValue();
				if (nth < 1) {
					return Operand.ERRORS[10 - 7];
				}
				int at = -1;
				// Each search starts one past the last hit: SUBSTITUTE("a-b-c", "-", "+", 2) finds
				// 1 and then 3 and gives "a-b+c"; too few occurrences leave the text unchanged.
				for (int i = 0; i < nth; i++) {
					at = text.indexOf(old, at + 1);
					if (at < 0) {
						return new StringToken((short) 109, text);
					}
				}
				return new StringToken((short) 109, text.substring(0, at) + by + text.substring(at + old.length()));
			}
			default:
				break;
		}
		// The numeric functions need every argument as a number: non-numeric text gives error 10,
		// and empty or missing gives 0.
		double[] d = new double[v.length];
		for (int i = 0; i < v.length; i++) {
			Object n = toNumber(v[i]);
			if (n instanceof ErrorValue) {
				return fromValue(n);
			}
			d[i] = ((Double) n).doubleValue();
		}
		switch (code) {
			case 910: return number(Math.abs(d[0]));
			// INT floors toward negative infinity: INT(-2.5) gives -3.
			case 911: return number(Math.floor(d[0]));
			// The digit count is truncated toward zero by the cast before round applies the chosen
			// way.
			case 912: return number(round(d[0], (int) d[1], 0));
			case 913: return number(round(d[0], (int) d[1], 1));
			case 914: return number(round(d[0], (int) d[1], -1));
			// The result takes the divisor's sign: MOD(-7, 3) is -7 - 3 * floor(-2.33) = -7 + 9 =
			// 2.
			case 915: return d[1] == 0 ? Operand.ERRORS[8 - 7] : number(d[0] - d[1] * Math.floor(d[0] / d[1]));
			// Square roots of negatives, and logarithms of 0 or negatives, give error 12 before
			// Math is called.
			case 916: return d[0] < 0 ? Operand.ERRORS[12 - 7] : number(Math.sqrt(d[0]));
			case 917: return number(Math.pow(d[0], d[1]));
			case 919: return number(Math.signum(d[0]));
			case 920: return number(Math.exp(d[0]));
			case 921: return d[0] <= 0 ? Operand.ERRORS[12 - 7] : number(Math.log(d[0]));
			case 922: return d[0] <= 0 ? Operand.ERRORS[12 - 7] : number(Math.log10(d[0]));
			case 966: {
				// Years below 1900 are shifted: DATE(99,1,1) is in 1999; month and day are added
				// as offsets, so DATE(2020,13,1) gives 2021-01-01.
				int year = (int) Math.floor(d[0]);
				if (year < 1900) {
					year += 1900;
				}
				Calendar cal = new GregorianCalendar(year, 0, 1);
				cal.add(Calendar.MONTH, (int) Math.floor(d[1]) - 1);
				cal.add(Calendar.DAY_OF_MONTH, (int) Math.floor(d[2]) - 1);
				double serial = serial(cal, false);
				// Dates before the serial base give error 12.
				return serial < 0 ? Operand.ERRORS[12 - 7] : number(serial);
			}
			case 967:
			case 968:
			case 969: {
				// Serials count days from 1899-12-30, so serial 2 is 1900-01-01 (YEAR 1900, MONTH
				// 1, DAY 1); fractions are floored and negatives give error 12.
				if (d[0] < 0) {
					return Operand.ERRORS[12 - 7];
				}
				Calendar cal = new GregorianCalendar(1899, Calendar.DECEMBER, 30);
				cal.add(Calendar.DAY_OF_MONTH, (int) Math.floor(d[0]));
				return number(code == 967 ? cal.get(Calendar.YEAR) : code == 968 ? cal.get(Calendar.MONTH) + 1 : cal.get(Calendar.DAY_OF_MONTH));
			}
			// Codes that none of the switches handle give error 11 (#NAME?).
			default: return Operand.ERRORS[11 - 7];
		}
	}

	/** The cells of a reference (or the entries of a matrix) as a grid of values, null for another operand. */
	private Object[][] grid(Operand o) {
		// A reference gives its cells as rows by columns, on the sheet refSheet gives; matrix
		// entries that are operands are read to their values.
		if (o instanceof CellToken || o instanceof AreaToken) {
			int[] b = bounds(o);
			Sheet s = support.refSheet(o);
			Object[][] g = new Object[b[2] - b[0] + 1][b[3] - b[1] + 1];
			for (int r = 0; r < g.length; r++) {
				for (int c = 0; c < g[r].length; c++) {
					g[r][c] = support.cellValue(s, b[0] + r, b[1] + c);
				}
			}
			return g;
		}
		if (o instanceof MatrixOperand) {
			MatrixOperand m = (MatrixOperand) o;
			Object[][] g = new Object[m.x][m.y & 0xFFFF];
			for (int r = 0; r < g.length; r++) {
				for (int c = 0; c < g[r].length; c++) {
					Object e = m.valueAt(r, c);
					g[r][c] = e instanceof Operand ? support.toValue((Operand) e) : e;
				}
			}
			return g;
		}
		return null;
	}

	/**
	 * Whether the value meets the criterion of COUNTIF/SUMIF: an operator (=, <>, <, <=, >, >=) and
	 * a value, or a value alone (equal; texts ignore case and may hold * and ? wildcards).
	 */
	private static boolean meets(Object value, Object criterion) {
		// Operators are tried with the two-character ones first, so "<=5" is read as <= and not as
		// < followed by "=5".
		String op = "=";
		Object target = criterion;
		if (criterion instanceof String) {
			String c = (String) criterion;
			for (String o : new String[] {"<>", "<=", ">=", "<", ">", "="}) {
				if (c.startsWith(o)) {
					op = o;
					c = c.substring(o.length());
					break;
				}
			}
			target = c;
			Object n = toNumber(c);
			// The text after the operator becomes a number when it parses ("5" gives 5.0), a
			// boolean for TRUE/FALSE, and otherwise stays text.
			if (c.length() > 0 && n instanceof Double) {
				target = n;
			} else if (c.equalsIgnoreCase("TRUE") || c.equalsIgnoreCase("FALSE")) {
				target = Boolean.valueOf(c);
			}
		}
		// Text criteria with = or <> match whole texts ignoring case with wildcards; an empty
		// criterion matches empty cells and "".
		if (target instanceof String && (op.equals("=") || op.equals("<>"))) {
			String t = (String) target;
			boolean equal;
			if (t.length() == 0) {
				equal = value == null || "".equals(value);
			} else {
				equal = value instanceof String && wildcard(((String) value).toUpperCase(), t.toUpperCase());
			}
			return op.equals("=") == equal;
		}
		// Empty and error cells only meet <>.
		if (value == null || value instanceof ErrorValue) {
			return op.equals("<>");
		}
		// Values of another kind than the target only meet <>: ">5" never matches "abc", and "<>5"
		// does.
		boolean sameKind = (value instanceof Number) == (target instanceof Number)
				&& (value instanceof Boolean) == (target instanceof Boolean);
		if (!sameKind) {
			return op.equals("<>");
		}
		int cmp = compare(value, target);
		switch (op) {
			case "=": return cmp == 0;
			case "<>": return cmp != 0;
			case "<": return cmp < 0;
			case "<=": return cmp <= 0;
			case ">": return cmp > 0;
			default: return cmp >= 0;
		}
	}

	/** Whether the text matches the pattern with * (any run) and ? (any one character). */
	private static boolean wildcard(String text, String pattern) {
		// Builds a regular expression in which * is .*, ? is . and every other character is
		// quoted; String.matches requires the whole text to match.
		StringBuilder re = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*') {
				re.append(".*");
			} else if (c == '?') {
				re.append('.');
			} else {
				re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
		}
		return text.matches(re.toString());
	}

	/** Position of the pattern (with wildcards) in the text from the index, -1 when it is not there. */
	private static int indexOfPattern(String text, String pattern, int from) {
		// Tries every start from from and every end after it, and gives the first start with a
		// matching substring; an empty pattern matches at from itself.
		for (int i = from; i <= text.length(); i++) {
			for (int j = i; j <= text.length(); j++) {
				if (wildcard(text.substring(i, j), pattern)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** COUNTIF (960) and SUMIF (961). */
	private Operand conditional(int code, Operand[] args) {
		// The criterion is one value; the sum range defaults to the criteria range and is read at
		// the same offsets.
		Object[][] range = grid(args[0]);
		if (range == null) {
			return Operand.ERRORS[10 - 7];
		}
		Object criterion = scalar(args[1]);
		Object[][] sums = code == 961 && args.length > 2 ? grid(args[2]) : range;
		if (sums == null) {
			return Operand.ERRORS[10 - 7];
		}
		double total = 0;
		for (int r = 0; r < range.length; r++) {
			for (int c = 0; c < range[r].length; c++) {
				if (!meets(range[r][c], criterion)) {
					continue;
				}
				if (code == 960) {
					total++;
				} else if (r < sums.length && c < sums[r].length && sums[r][c] instanceof Number) {
					total += ((Number) sums[r][c]).doubleValue();
				}
			}
		}
		return number(total);
	}

	/** Position (0-based) of the value in the list by MATCH's type (1 largest not above, 0 equal, -1 smallest not below); -1 none. */
	private static int find(Object value, Object[] list, int type) {
		// Type 0 gives the first equal entry (texts by wildcard ignoring case; numbers only match
		// numbers); the other types scan in order and stop at the first entry past the value.
		int found = -1;
		for (int i = 0; i < list.length; i++) {
			Object e = list[i];
			if (type == 0) {
				if (value instanceof String && e instanceof String ? wildcard(((String) e).toUpperCase(), ((String) value).toUpperCase())
						: e != null && compare(e, value) == 0 && (e instanceof Number) == (value instanceof Number)) {
					return i;
				}
				continue;
			}
			// In approximate types, empty entries and entries of another kind (number against
			// non-number) are passed over.
			if (e == null || (e instanceof Number) != (value instanceof Number)) {
				continue;
			}
			int cmp = compare(e, value);
			// Type 1 on {1, 3, 5} with value 4 keeps index 1 and stops at 5; type -1 on {5, 3, 1}
			// with 4 keeps index 0 and stops at 3.
			if (type > 0) {
				if (cmp > 0) {
					break;
				}
				found = i;
			} else {
				if (cmp < 0) {
					break;
				}
				found = i;
			}
		}
		return found;
	}

	/** VLOOKUP (vertical) and HLOOKUP. */
	private Operand lookup(boolean vertical, Operand[] args) {
		// An error in the lookup value passes through; a table that is not a reference or a matrix
		// gives error 10.
		Object value = scalar(args[0]);
		if (value instanceof ErrorValue) {
			return fromValue(value);
		}
		Object[][] table = grid(args[1]);
		Object n = toNumber(scalar(args[2]));
		if (table == null || n instanceof ErrorValue) {
			return Operand.ERRORS[10 - 7];
		}
		int index = (int) ((Double) n).doubleValue();
		boolean approximate = true;
		if (args.length > 3 && args[3].getCode() != 118) {
			Object a = scalar(args[3]);
			// The match is approximate unless the fourth argument is FALSE or a number equal to 0;
			// text that is not numeric leaves it approximate.
			approximate = a instanceof Boolean ? ((Boolean) a).booleanValue() : !(toNumber(a) instanceof Double) || ((Double) toNumber(a)).doubleValue() != 0;
		}
		// VLOOKUP looks down the first column and counts columns for the index; HLOOKUP does the
		// reverse. An index below 1 gives error 10, one past the width gives error 13.
		int length = vertical ? table.length : table[0].length;
		int width = vertical ? table[0].length : table.length;
		if (index < 1) {
			return Operand.ERRORS[10 - 7];
		}
		if (index > width) {
			return Operand.ERRORS[13 - 7];
		}
		Object[] keys = new Object[length];
		for (int i = 0; i < length; i++) {
			keys[i] = vertical ? table[i][0] : table[0][i];
		}
		int at = find(value, keys, approximate ? 1 : 0);
		if (at < 0) {
			return Operand.ERRORS[9 - 7];
		}
		// The found row's (or column's) entry is returned as a value, not as a reference.
		return fromValue(vertical ? table[at][index - 1] : table[index - 1][at]);
	}

	/** MATCH: the position (1-based) of the value in a row or column. */
	private Operand match(Operand[] args) {
		// MATCH needs a single row or column; an area two or more cells wide and high gives error
		// 9, and so does a value that is not found.
		Object value = scalar(args[0]);
		if (value instanceof ErrorValue) {
			return fromValue(value);
		}
		Object[][] g = grid(args[1]);
		if (g == null || (g.length > 1 && g[0].length > 1)) {
			return Operand.ERRORS[9 - 7];
		}
		int type = 1;
		if (args.length > 2 && args[2].getCode() != 118) {
			Object t = toNumber(scalar(args[2]));
			if (t instanceof ErrorValue) {
				return fromValue(t);
			}
			// Only the sign of the type counts: 0.5 acts as 1 and -3 as -1; the default is 1.
			type = (int) Math.signum(((Double) t).doubleValue());
		}
		Object[] list = new Object[g.length * g[0].length];
		for (int r = 0, k = 0; r < g.length; r++) {
			for (int c = 0; c < g[r].length; c++) {
				list[k++] = g[r][c];
			}
		}
		int at = find(value, list, type);
		return at < 0 ? Operand.ERRORS[9 - 7] : number(at + 1);
	}

	/** INDEX: the cell at (row, column) of an area (a reference), or the entry of a matrix. */
	private Operand index(Operand[] args) {
		// Row and column are truncated; a missing column reads as 0, and a non-numeric one gives
		// error 10.
		Object rn = toNumber(scalar(args[1]));
		Object cn = args.length > 2 && args[2].getCode() != 118 ? toNumber(scalar(args[2])) : Double.valueOf(0);
		if (rn instanceof ErrorValue || cn instanceof ErrorValue) {
			return Operand.ERRORS[10 - 7];
		}
		int r = (int) ((Double) rn).doubleValue();
		int c = (int) ((Double) cn).doubleValue();
		int[] b = bounds(args[0]);
		if (b != null) {
			int rows = b[2] - b[0] + 1;
			int cols = b[3] - b[1] + 1;
			// On a single-row area the one number is the column: INDEX(A1:E1, 3) gives C1; a
			// single-column area with column 0 takes column 1.
			if (rows == 1 && c == 0) {
				c = r;
				r = 1;
			}
			if (c == 0 && cols == 1) {
				c = 1;
			}
			if (r < 1 || c < 1 || r > rows || c > cols) {
				return Operand.ERRORS[13 - 7];
			}
			// The result is a reference to the cell, so INDEX can feed a range; a 3D source keeps
			// its sheet through refIndex.
			CellToken cell = args[0] instanceof Cell3DToken || args[0] instanceof Area3DToken
					? new Cell3DToken(b[0] + r - 1, b[1] + c - 1, false, false) : new CellToken(b[0] + r - 1, b[1] + c - 1, false, false);
			if (cell instanceof Cell3DToken) {
				((Cell3DToken) cell).refIndex = args[0] instanceof Cell3DToken ? ((Cell3DToken) args[0]).refIndex : ((Area3DToken) args[0]).refIndex;
			}
			return cell;
		}
		Object[][] g = grid(args[0]);
		if (g == null) {
			// A single value acts as a 1x1 area: INDEX(5, 1) gives it back; any other position
			// gives error 13.
			return r == 1 && (c <= 1) ? args[0] : Operand.ERRORS[13 - 7];
		}
		if (g.length == 1 && c == 0) {
			c = r;
			r = 1;
		}
		if (c == 0) {
			c = 1;
		}
		if (r < 1 || c < 1 || r > g.length || c > g[0].length) {
			return Operand.ERRORS[13 - 7];
		}
		// Matrix entries are given as values.
		return fromValue(g[r - 1][c - 1]);
	}

	/** MEDIAN (971), STDEV (972) and VAR (973) of the numbers of the arguments. */
	private Operand statistic(int code, Operand[] args) {
		// Reads numbers like aggregate, but here an error value always ends the computation.
		ArrayList<Object> values = new ArrayList<Object>();
		ArrayList<Boolean> fromRef = new ArrayList<Boolean>();
		for (Operand a : args) {
			collect(a, values, fromRef);
		}
		ArrayList<Double> numbers = new ArrayList<Double>();
		for (int i = 0; i < values.size(); i++) {
			Object v = values.get(i);
			if (v instanceof ErrorValue) {
				return fromValue(v);
			}
			if (v instanceof Number) {
				numbers.add(Double.valueOf(((Number) v).doubleValue()));
			} else if (!fromRef.get(i).booleanValue() && v != null) {
				Object n = toNumber(v);
				if (n instanceof ErrorValue) {
					return fromValue(n);
				}
				numbers.add((Double) n);
			}
		}
		int n = numbers.size();
		if (code == 971) {
			if (n == 0) {
				return Operand.ERRORS[12 - 7];
			}
			java.util.Collections.sort(numbers);
			// MEDIAN of {8, 1, 4, 3}: sorted {1, 3, 4, 8}, an even count, so (3 + 4) / 2 = 3.5;
			// with no number the result is error 12.
			return number(n % 2 == 1 ? numbers.get(n / 2) : (numbers.get(n / 2 - 1) + numbers.get(n / 2)) / 2);
		}
		// STDEV and VAR need at least two numbers, otherwise they give error 8.
		if (n < 2) {
			return Operand.ERRORS[8 - 7];
		}
		double mean = 0;
		for (Double d : numbers) {
			mean += d.doubleValue();
		}
		mean /= n;
		double sq = 0;
		for (Double d : numbers) {
			sq += (d.doubleValue() - mean) * (d.doubleValue() - mean);
		}
		// Sample variance, divided by n - 1: {2, 4} has mean 3 and squares 2, so VAR is 2 and
		// STDEV is sqrt(2).
		double var = sq / (n - 1);
		return number(code == 973 ? var : Math.sqrt(var));
	}

	/**
	 * A missing IF branch gives 0, not an empty value.
	 */
	private static Operand missingAsZero(Operand o) {
		return o.getCode() == 118 ? new LongToken(0) : o;
	}

	/**
	 * Only "TRUE" and "FALSE", in any case; any other text gives error 10.
	 */
	private static Object toBoolean(String s) {
		if (s.equalsIgnoreCase("TRUE")) {
			return Boolean.TRUE;
		}
		if (s.equalsIgnoreCase("FALSE")) {
			return Boolean.FALSE;
		}
		return ErrorValue.forCode(10);
	}

	/** Rounds to digits places: way 0 half away from zero, 1 away from zero, -1 toward zero. */
	private static double round(double value, int digits, int way) {
		// way 0 rounds half away from zero, 1 away from zero, -1 toward zero: ROUNDUP(-1.21, 1)
		// gives -1.3, and ROUND(1234, -2) gives 1200 through the negative scale.
		java.math.RoundingMode mode = way == 0 ? java.math.RoundingMode.HALF_UP
				: way > 0 ? java.math.RoundingMode.UP : java.math.RoundingMode.DOWN;
		// Going through Double.toString keeps the shown digits: 2.675 rounds to 2.68, while the
		// exact binary value would give 2.67.
		return new java.math.BigDecimal(Double.toString(value)).setScale(digits, mode).doubleValue();
	}

	/** Serial number of the date (days since 1899-12-30), with the time of day when withTime. */
	static double serial(Calendar cal, boolean withTime) {
		// Both calendars sit at midnight; rounding the millisecond difference absorbs days of 23
		// or 25 hours where daylight saving changes.
		Calendar base = new GregorianCalendar(1899, Calendar.DECEMBER, 30);
		Calendar day = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		long days = Math.round((day.getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);
		if (!withTime) {
			return days;
		}
		// The time of day is the fraction of 86400 seconds, milliseconds ignored: 12:00:00 adds
		// 0.5.
		double time = (cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND)) / 86400.0;
		return days + time;
	}

	private Operand information(int code, Object v) {
		boolean r;
		switch (code) {
			case 710:
			case 724: {
				Object n = toNumber(v);
				if (n instanceof ErrorValue) {
					return fromValue(n);
				}
				// The number is floored first, so ISODD(-3.5) tests -4 and gives FALSE; a negative
				// odd number such as -3 leaves -1, which still counts as odd.
				long k = (long) Math.floor(((Double) n).doubleValue());
				r = (k % 2 == 0) == (code == 710);
				break;
			}
			// Only an empty value (null) is blank.
			case 715: r = v == null; break;
			// ISERR is true for every error but code 9, and ISNA only for code 9.
			case 716: r = v instanceof ErrorValue && ((ErrorValue) v).getCode() != 9; break;
			case 717: r = v instanceof ErrorValue; break;
			case 718: r = v instanceof Boolean; break;
			case 719: r = v instanceof ErrorValue && ((ErrorValue) v).getCode() == 9; break;
			// Anything but text counts, including empty cells and errors.
			case 720: r = !(v instanceof String); break;
			case 721: r = v instanceof Number; break;
			case 723: r = v instanceof String; break;
			// N gives numbers as they are, TRUE as 1 and FALSE as 0, passes errors through, and
			// gives 0 for text and empty.
			case 725:
				return v instanceof Number ? fromValue(v) : v instanceof Boolean ? number(((Boolean) v).booleanValue() ? 1 : 0)
						: v instanceof ErrorValue ? fromValue(v) : number(0);
			// TYPE: empty and numbers 1, text 2, booleans 4, anything else (errors) 16.
			case 727:
				return number(v == null || v instanceof Number ? 1 : v instanceof String ? 2 : v instanceof Boolean ? 4 : 16);
			default:
				return Operand.ERRORS[9 - 7];
		}
		return r ? Operand.TRUE_VALUE : Operand.FALSE_VALUE;
	}

	// ---- text of a formula ----

	/**
	 * The text of the formula ("=A1+B1") as written in the cell (row, col) of the sheet; an array
	 * formula (kind 2) in braces ("{=A1:A3*2}").
	 */
	public static String formulaText(FormulaValue formula, Sheet sheet, int row, int col) {
		// A new interpreter with no owner does the writing; getKind is read only when there is
		// text, so a null formula gives null.
		String text = new FormulaInterpreter(null).toText(formula, sheet, row, col);
		return text != null && formula.getKind() == 2 ? "{" + text + "}" : text;
	}

	/** The text of the formula ("=A1+B1") as written in the cell (row, col) of the sheet. */
	public String toText(FormulaValue formula, Sheet sheet, int row, int col) {
		// The same postfix walk as compute, with texts on the stack instead of operands.
		Operand[] tokens;
		try {
			tokens = formula == null ? null : tokensOf(formula, sheet, row, col);
		} catch (RuntimeException e) {
			tokens = null;
		}
		if (tokens == null) {
			return null;
		}
		ArrayList<String> stack = new ArrayList<String>();
		for (Operand t : tokens) {
			if (t instanceof ArgMarkerToken) {
				continue;
			}
			int code = t.getCode();
			// Functions take their name by code or the custom function's own name, "#NAME?" for an
			// unknown code; the arguments are joined with ',' and no spaces.
			if (t instanceof FunctionToken || t instanceof CustomFunctionToken) {
				int n = t instanceof FunctionToken ? ((FunctionToken) t).argCount : t.getOperandCount();
				String name = t instanceof FunctionToken ? functionName(code) : ((CustomFunctionToken) t).name;
				StringBuilder sb = new StringBuilder(name == null ? "#NAME?" : name).append('(');
				int first = stack.size() - n;
				for (int i = first; i < stack.size(); i++) {
					if (i > first) {
						sb.append(',');
					}
					sb.append(stack.get(i));
				}
				while (stack.size() > first) {
					stack.remove(stack.size() - 1);
				}
				stack.add(sb.append(')').toString());
				continue;
			}
			if (!t.hasOperands) {
				// Constants, references and names are written by leafText for the cell, so
				// relative references come out as seen from (row, col).
				stack.add(leafText(t, sheet, row, col));
				continue;
			}
			if (t.getOperandCount() == 1) {
				String a = stack.remove(stack.size() - 1);
				// 255 puts back the parentheses, 213 appends %, 215 writes a leading minus, and
				// any other one-operand code a leading plus.
				stack.add(code == 255 ? "(" + a + ")" : code == 213 ? a + "%" : (code == 215 ? "-" : "+") + a);
			} else {
				String b = stack.remove(stack.size() - 1);
				String a = stack.remove(stack.size() - 1);
				// Grouping comes only from 255 tokens: A1 B1 200 255 C1 202 gives "(A1+B1)*C1".
				stack.add(a + OPERATOR_TEXT[code - 200] + b);
			}
		}
		// The last text is the whole formula, with "=" in front.
		return stack.isEmpty() ? null : "=" + stack.get(stack.size() - 1);
	}

	/**
	 * Indexed by code - 200 for the operators 200..217; union is ",", intersection a space, range
	 * ":".
	 */
	private static final String[] OPERATOR_TEXT = {"+", "-", "*", "/", "^", "<", "<=", "=", ">=", ">", "<>", ",", " ", "%", ":", "-", "+", "&"};

	private String leafText(Operand t, Sheet sheet, int row, int col) {
		int code = t.getCode();
		if (t instanceof CellToken || t instanceof AreaToken) {
			// References go through RangeArea; codes 17 and 18 take their sheet, and for another
			// book also its dir and file, from the book's reference table.
			RangeArea area = RangeArea.fromOperand(t, sheet);
			if (code == 17 || code == 18) {
				IWorkbook book = sheet == null ? null : sheet.getWorkbook();
				String[] parts = book instanceof Workbook ? ((Workbook) book).getRefParts(area.refIndex) : null;
				if (parts != null && parts[2] != null) {
					// a sheet of another book: 'dir/[file]sheet'
					area.sheetName = quoteSheet(parts[1] != null && parts[1].length() > 0 ? (parts[0] == null ? "" : parts[0]) + "[" + parts[1] + "]" + parts[2] : parts[2]);
				}
			}
			String prefix = area.sheetName != null && area.sheetName.length() > 0 ? area.sheetName + "!" : "";
			// Rows 0 to 1048575 span whole columns and are written A:C.
			if (t instanceof AreaToken && area.firstRow == 0 && area.lastRow == 1048575) {
				// whole columns: A:C
				return prefix + ColumnNames.toRangeLabel(area, sheet, row, col);
			}
			// Columns 0 to 16383 span whole rows: rows 0..2 give "1:3", with $ where a row is
			// absolute.
			if (t instanceof AreaToken && area.firstCol == 0 && area.lastCol == 16383) {
				// whole rows: 1:3
				return prefix + (area.firstRowAbsolute ? "$" : "") + (area.firstRow + 1) + ":"
						+ (area.lastRowAbsolute ? "$" : "") + (area.lastRow + 1);
			}
			// the sheet as prefix holds it (quoted above); formatReference would quote it again
			area.sheetName = "";
			return prefix + ColumnNames.formatReference(area, sheet, row, col);
		}
		if (t instanceof NameToken) {
			IWorkbook book = sheet == null ? null : sheet.getWorkbook();
			// Names are written as the book gives them; an index the book does not know gives
			// "#NAME?".
			String name = book instanceof Workbook ? ((Workbook) book).getFunctionName(((NameToken) t).nameIndex & 0xFFFF) : null;
			return name == null ? "#NAME?" : name;
		}
		if (t instanceof StringToken) {
			// Text literals are written through ColumnNames.toLiteral.
			return ColumnNames.toLiteral((String) ((StringToken) t).value);
		}
		if (t instanceof MatrixOperand) {
			MatrixOperand m = (MatrixOperand) t;
			// Rows are separated by ';' and columns by ',': a 2x2 matrix gives {1,2;3,4}.
			StringBuilder sb = new StringBuilder("{");
			for (int r = 0; r < m.x; r++) {
				if (r > 0) {
					sb.append(';');
				}
				for (int c = 0; c < (m.y & 0xFFFF); c++) {
					if (c > 0) {
						sb.append(',');
					}
					Object v = m.valueAt(r, c);
					sb.append(v instanceof String ? ColumnNames.toLiteral((String) v) : FormulaSupport.toText(v));
				}
			}
			return sb.append('}').toString();
		}
		// A missing argument writes nothing, so SUM(A1,) keeps its gap.
		if (code == 118) {
			return "";
		}
		// Numbers, booleans and errors are written as their value's text.
		return FormulaSupport.toText(support.toValue(t));
	}

	/**
	 * A name holding any character other than letters, digits and '_' is put in single quotes,
	 * with inner quotes doubled: Q1 Sales gives 'Q1 Sales' and it's gives 'it''s'.
	 */
	private static String quoteSheet(String name) {
		for (int i = 0; i < name.length(); i++) {
			if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_') {
				return "'" + name.replace("'", "''") + "'";
			}
		}
		return name;
	}
}
